/*
 * Reads a name column and a speed column over SNMP, joins them on the shared row index and reports
 * one speed value per fan, named after the matching name entry. getMeasure builds each
 * index-to-value table from the lhs/rhs arrays filled by runSnmpCmdForOid and keeps the raw,
 * untrimmed strings.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class CisNexusFanTest extends EgSnmpGenericTest
{
    /**
     * Lets the empty-name error be logged only once per instance.
     */
    boolean isFirst = true;
    public CisNexusFanTest(String parameters[])
    {
        super(parameters);
        setMeasureCount(1);
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity"); 
        isNewDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable obj)
    {
        try {
            Hashtable fanName= getMeasure(".1.3.6.1.2.1.47.1.1.1.1.7");
            Hashtable fanSpeed= getMeasure(".1.3.6.1.4.1.9.9.117.1.4.1.1.1");
            if((fanName == null) || (fanName.size() == 0)){
                if (isFirst) {
                    logToErrorFile("Error :","CisNexusFanTest error occured in getMeasure for targetHost:",targetHost);
                    isFirst = false;
                }
                return;
            }

            // The speed table drives the loop, so a row present only in the name table produces no
            // measure.
            Enumeration errKeys = fanSpeed.keys();
            while(errKeys.hasMoreElements()) {
                String oid_index = (String)errKeys.nextElement();
                String fanNameS = (String)fanName.get(oid_index);
                String fanSpeedS = (String)fanSpeed.get(oid_index); 
                System.out.println(entity+"Key==>"+oid_index);
                // A missing speed is reported as -5. A non-blank value must be plain numeric text,
                // because new Double throws on anything else and the outer catch then ends the
                // whole pass.
                if((fanSpeedS == null) || (fanSpeedS.trim().length() == 0))
                     fanSpeedS = "-5";
                ArrayList values = new ArrayList();
                values.add(new Double(fanSpeedS));
                System.out.println(entity+"MeasureList===>"+values);
                addNewMeasure(fanNameS,values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public Hashtable getMeasure(String oid)
    {
        boolean retstatus = runSnmpCmdForOid(oid);
        Hashtable fanvalues = new Hashtable();
        String name= "", value="";
        try {
            if(retstatus)
            {
                for(int i = 0; i < lhs.length; i++)
                {
                    // Rows whose left side starts with a dot are left out of the table.
                    if(!(lhs[i].startsWith(".")))
                        fanvalues.put(lhs[i],rhs[i]);
                }
            }
        } catch (Exception e) {
            logToErrorFile("Error :","CisNexusFanTest error occured in getMeasure",e.toString());
            e.printStackTrace();
        }
        return fanvalues;
    }

} //end class
