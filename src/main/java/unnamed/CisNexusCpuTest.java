/*
 * Polls three SNMP table columns for each processor, joins them row by row on their shared index
 * and reports a used and an available value per row. computeMeasures calls getMeasure once per
 * column, and getMeasure turns the lhs/rhs result of runSnmpCmdForOid into an index-to-value
 * table. findString strips a "Gauge: " prefix before the text becomes a Double. Each row becomes
 * one two-value measure, named after the description column when that column answered.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class CisNexusCpuTest extends EgSnmpGenericTest
{
    /**
     * Cleared after the first empty poll, so the error log gets a single entry per instance rather
     * than one per poll.
     */
    boolean isFirst = true;
    public CisNexusCpuTest(String parameters[])
    {
        super(parameters);
        setMeasureCount(2);
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity"); 
        isNewDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable obj)
    {
        try {
            Hashtable cpuName = getMeasure(".1.3.6.1.4.1.9.9.109.1.1.1.1.2");
            Hashtable cpuUsedTemp = getMeasure(".1.3.6.1.4.1.9.9.109.1.1.1.1.7");
            Hashtable cpuAvailTemp = getMeasure(".1.3.6.1.4.1.9.9.109.1.1.1.1.8");
            boolean isRowTestEnabled = false;
            Enumeration errKeys = null;
            // Without the used column there is nothing to report, so the poll ends without adding
            // any measure.
            if(((cpuUsedTemp == null) || (cpuUsedTemp.size() == 0))){
                if (isFirst) {
                    logToErrorFile("Error :","CisNexusCpuTest error occured in getMeasure for targetHost:",targetHost);
                    isFirst = false;
                }
                return;
            }
            // Keys come from the description column when it has rows, so each row can be named;
            // otherwise the used column drives the loop and measures go out unnamed.
            if(cpuName != null && cpuName.size() > 0){
                errKeys = cpuName.keys();
                isRowTestEnabled = true;
            }else{ 
                errKeys = cpuUsedTemp.keys();
            }
            while(errKeys.hasMoreElements()) {
                String oid_index = (String)errKeys.nextElement();
                String cpuDesc = (String)cpuName.get(oid_index);
                String cpuUsedString = (String)cpuUsedTemp.get(oid_index); 
                String cpuAvailString = (String)cpuAvailTemp.get(oid_index); 
                // A missing or blank reading is reported as -5, which passes through findString
                // unchanged and parses to -5.0.
                if((cpuUsedString == null) || (cpuUsedString.trim().length() == 0))
                    cpuUsedString = "-5";
                if((cpuAvailString == null) || (cpuAvailString.trim().length() == 0))
                    cpuAvailString = "-5";
                // For example "Gauge: 12" becomes "12"; text without the prefix passes through as
                // it is.
                String cpuUsed = findString(cpuUsedString);
                String cpuAvail = findString(cpuAvailString);
                ArrayList cpuValues = new ArrayList();
                cpuValues.add(new Double(cpuUsed));
                cpuValues.add(new Double(cpuAvail));
                if(isRowTestEnabled){
                    addNewMeasure("CPU-"+cpuDesc, cpuValues);
                }else
                    addNewMeasure(cpuValues);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public Hashtable getMeasure(String oid)
    {
        boolean retstatus = runSnmpCmdForOid(oid);
        Hashtable cpuvalues = new Hashtable();
        String name= "", value="";
        try {
        if(retstatus)
        {
            for(int i = 0; i < lhs.length; i++)
            {
                if(!(lhs[i].startsWith(".")))
                    cpuvalues.put(lhs[i].trim(),rhs[i].trim());
            }
        }
        } catch (Exception e) {
            logToErrorFile("Error :","CisNexusCpuTest error occured in getMeasure",e.toString());
            e.printStackTrace();
        }
        return cpuvalues;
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
}
