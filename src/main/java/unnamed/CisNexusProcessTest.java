/*
 * Reports per-process figures read over SNMP. A name column and three value columns are fetched as
 * index-to-value tables and joined on the row index taken from the name table. For each name, a
 * five-value list is built from the CPU reading and the average memory size and added as a measure
 * named after the process. findString here turns null into "-5" and strips a "Gauge: " prefix;
 * getDoubleValue parses with -5.0 on failure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class CisNexusProcessTest extends  EgSnmpGenericTest
{
    /**
     * Limits the empty-name error to one log entry per instance.
     */
    boolean isFirst = true;
    public CisNexusProcessTest(String parameters[])
    {
        super(parameters);
        setMeasureCount(5);
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
        isNewDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable obj)
    {
        try {
            Hashtable moduleNames = getMeasure(".1.3.6.1.4.1.9.9.109.1.2.1.1.2");
            Hashtable reportCPU = getMeasure(".1.3.6.1.4.1.9.9.109.1.2.3.1.7");
            Hashtable avgMem = getMeasure(".1.3.6.1.4.1.9.9.109.1.2.3.1.1");
            Hashtable memUtilP = getMeasure(".1.3.6.1.4.1.9.9.109.1.2.3.1.2");
            // With no names there are no rows to join, so the pass ends after the one-time log
            // entry.
            if((moduleNames == null) || (moduleNames.size() == 0)){
                if (isFirst) {
                    logToErrorFile("Error :","CisNexusProcessTest error occured in getMeasure for targetHost:",targetHost);
                    isFirst = false;
                }
                return;
            }
            Enumeration errKeys = moduleNames.keys();
            while(errKeys.hasMoreElements()) {
                String oid_index = (String)errKeys.nextElement();
                String moduleName = (String)moduleNames.get(oid_index);
                String cpuUtil = (String)reportCPU.get(oid_index);
                String avgMemSize = (String)avgMem.get(oid_index);
                String availFreeSize = (String)memUtilP.get(oid_index);
                if((cpuUtil == null) || (cpuUtil.trim().length() == 0))
                    cpuUtil = "-5";
                // findString already returns "-5" for a null reading, so missing memory values
                // need no separate check here.
                String x_CPUUtilization = findString(cpuUtil);
                 String x_AverageMemSize = findString(avgMemSize);
                 String availFree = findString(availFreeSize);
                double x_5minRevCpu = -5;
                double x_ModuleCPUUsage = -5;
                double x_AverageMemorySize = -5;
                double x_FreeBufferSize = -5;
                double x_AvailableFreeBufferSize = -5;
                x_AverageMemorySize = getDoubleValue(x_AverageMemSize);
                // Positive sizes are divided by 1024*1024; zero, negative or unparsable sizes are
                // all reported as -5. Example: 2097152 becomes 2.0.
                if(x_AverageMemorySize > 0 ){
                    x_AverageMemorySize = x_AverageMemorySize/(1024*1024);
                }else
                    x_AverageMemorySize = -5;
                // Order is the CPU reading, then the average memory size, then the three values
                // initialised to -5 above.
                ArrayList cpuValues = new ArrayList();
                // new Double throws on non-numeric text, and the outer catch then ends the pass,
                // leaving later rows unreported.
                cpuValues.add(new Double(x_CPUUtilization));
                cpuValues.add(new Double(x_AverageMemorySize));
                cpuValues.add(new Double(x_FreeBufferSize));
                cpuValues.add(new Double(x_AvailableFreeBufferSize));
                cpuValues.add(new Double(x_5minRevCpu));
                addNewMeasure(moduleName, cpuValues);
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private String findString(String index)
    {	if(index==null)return "-5";
        String resstring = "-5";
        try{
            if(index.trim().indexOf("Gauge:") >= 0)
            {
                resstring = index.substring(index.indexOf("Gauge: ")+7);
            }else
            {
                resstring = index;
            }
        }catch(Exception e)
        {
                e.printStackTrace();
        }
        return resstring;
    }

    private double getDoubleValue(String indexval)
    {
        double fvalue = -5.0;
        try {
                fvalue = Double.parseDouble(indexval);
        } catch (Exception e) {
                System.out.println("Exception in getDoubleValueMethod:"+e);
                e.printStackTrace();
        }
        return fvalue;
    }


    public Hashtable getMeasure(String oid)
    {
        boolean retstatus = runSnmpCmdForOid(oid);
        Hashtable prochash = new Hashtable();
        String name= "", value="";
        try {
        if(retstatus)
        {
            for(int i = 0; i < lhs.length; i++)
            {
                // Keys and values are kept untrimmed, so the joined tables must return identical
                // index text.
                if(!(lhs[i].startsWith(".")))
                    prochash.put(lhs[i],rhs[i]);
            }
        }
        } catch (Exception e) {
            logToErrorFile("Error :","CisNexusProcessTest error occured in getMeasure",e.toString());
            e.printStackTrace();
        }
        return prochash;
    }

}
