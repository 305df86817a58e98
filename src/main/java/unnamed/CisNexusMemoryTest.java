/*
 * Reports per-module memory figures read over SNMP. A name column, a used column and an available
 * column are fetched, joined on their row index, and turned into four values: total, used,
 * available and used percent. getMeasure builds the index tables, findString drops a "Gauge: "
 * prefix, and getDoubleValue parses the text, giving -5.0 when parsing fails. Rows are named
 * "MemoryModule-" plus the module name when the name column answered, and go out unnamed
 * otherwise.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class CisNexusMemoryTest extends  EgSnmpGenericTest
{
    public CisNexusMemoryTest(String parameters[])
    {
        super(parameters);
        setMeasureCount(4);
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
        isNewDynamicInfoTest = true;
    }


    public void computeMeasures(Hashtable obj)
    {
        try {
            Hashtable memModule	= getMeasure(".1.3.6.1.4.1.9.9.109.1.1.1.1.2");
            Hashtable usedMemory= getMeasure(".1.3.6.1.4.1.9.9.109.1.1.1.1.12");
            Hashtable availMemory	= getMeasure(".1.3.6.1.4.1.9.9.109.1.1.1.1.13");
            boolean isRowTestAvl = false;
            Enumeration errKeys = null;
            	// When names are available the name column drives the loop; otherwise the used
            	// column's keys are walked.
            	if((memModule != null) && (memModule.size() > 0)){
                   isRowTestAvl = true;
                   errKeys = memModule.keys();
                }else
                   errKeys = usedMemory.keys();
             while(errKeys.hasMoreElements()) {
                String oid_index = (String)errKeys.nextElement();
                String memModuleName = (String)memModule.get(oid_index);
                String availMemString = (String)availMemory.get(oid_index);
                String usedMemString = (String)usedMemory.get(oid_index);
                // Blank or missing readings become -5, so they parse to -5.0 and fail the positive
                // checks below.
                if((availMemString == null) || (availMemString.trim().length() == 0))
                     availMemString = "-5";
            	if((usedMemString == null) || (usedMemString.trim().length() == 0))
                     usedMemString = "-5";
                String AvailableMemory = findString(availMemString);
                String UsedMemory = findString(usedMemString);
                double totalMemory = 0.0;
                double x_AvailableMemory = -5.0;
                double x_MemoryUsedPercent = -5.0;
                double x_AvailableMemorySize =getDoubleValue(AvailableMemory);
                double x_UsedMemorySize=getDoubleValue(UsedMemory);
                // Total is formed only when both parts are positive; otherwise it stays 0.0 and
                // the percent stays -5.0.
                if(x_AvailableMemorySize > 0 && x_UsedMemorySize>0){
                    totalMemory = x_AvailableMemorySize + x_UsedMemorySize;
                }
                // All three sizes are divided by 1024*1024 only when positive, so -5.0 readings
                // pass through unchanged. Example: available 3145728 and used 1048576 give total
                // 4.0, used 1.0 and available 3.0.
                if(totalMemory > 0 ){
                    totalMemory = totalMemory/(1024*1024);
                }
                if(x_AvailableMemorySize > 0){
                    x_AvailableMemorySize = x_AvailableMemorySize/(1024*1024);
                }
                if(x_UsedMemorySize > 0){
                    x_UsedMemorySize = x_UsedMemorySize/(1024*1024);
                }
                // Percent uses the already scaled values; in the example, 1.0/4.0*100 = 25.0.
                if(totalMemory > 0){
                    x_MemoryUsedPercent =(x_UsedMemorySize/totalMemory)*100;
                }
                // Value order is total, used, available, percent, which fills the four measures
                // set in the constructor.
                ArrayList memValues = new ArrayList();
                memValues.add(new Double(totalMemory));
                memValues.add(new Double(x_UsedMemorySize));
                memValues.add(new Double(x_AvailableMemorySize));
                memValues.add(new Double(x_MemoryUsedPercent));
                if(isRowTestAvl)
                    addNewMeasure("MemoryModule-"+memModuleName,memValues);
                else
                    addNewMeasure(memValues);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String findString(String index)
    {
        String resstring = null;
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

    /**
     * Any parse failure, including a null argument, is caught and -5.0 is returned.
     */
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
        Hashtable memvalues = new Hashtable();
        String name= "", value="";
        try {
            if(retstatus)
            {
                for(int i = 0; i < lhs.length; i++)
                {
                    // Keys and values are trimmed so that lookups across the three tables match on
                    // the same index text.
                    if(!(lhs[i].startsWith(".")))
                        memvalues.put(lhs[i].trim(),rhs[i].trim());
                }
            }
        } catch (Exception e) {
            logToErrorFile("Error :","CisNexusMemoryTest error occured in getMeasure",e.toString());
            e.printStackTrace();
        }
        return memvalues;
    }

} //end class
