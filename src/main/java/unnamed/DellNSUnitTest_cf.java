/*
 * Collects per-unit configuration over SNMP. Four columns keyed by unit index are polled into
 * tables and merged into one measure per unit, keyed as StackUnit-<index>. getMeasure stores "-"
 * for blank values while building each table. The unit-name column alone decides which rows exist.
 * Numeric type and role codes are turned into text, and unknown codes pass through as their raw
 * strings. The constructor sets the config-info flag to true before reading the SNMP parameters.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class DellNSUnitTest_cf extends EgSnmpGenericTest
{
    private static final int DELLNSUNITTEST_MEASURECOUNT = 5;

    public DellNSUnitTest_cf(String arg[])
    {
        super(arg);
        setConfigInfoTestFlag(true);
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
        setMeasureCount(DELLNSUNITTEST_MEASURECOUNT);
    }

    public static void main(String args[])
    {
        Hashtable data = new Hashtable();
        DellNSUnitTest_cf dellnsunittest = new DellNSUnitTest_cf(args);
        dellnsunittest.computeMeasures(data);
    }

    public void computeMeasures(Hashtable data)
    {
        Hashtable unitNameList = null;
        Hashtable modelNameList = null;
        Hashtable unitTypeList = null;
        Hashtable unitRoleList = null;

        String nameKey = null;

        ArrayList measureList = null;

        try
        {
            unitNameList = getMeasure(".1.3.6.1.4.1.674.10895.5000.2.6132.1.1.13.2.2.1.15");
            modelNameList = getMeasure(".1.3.6.1.4.1.674.10895.5000.2.6132.1.1.13.2.2.1.19");
            unitTypeList = getMeasure(".1.3.6.1.4.1.674.10895.5000.2.6132.1.1.13.2.2.1.6");
            unitRoleList = getMeasure(".1.3.6.1.4.1.674.10895.5000.2.6132.1.1.13.2.2.1.26");

            // Only the name column is checked for data; the other three are already polled and may
            // be empty, in which case their lookups give null.
            if((unitNameList == null) || (unitNameList.isEmpty()) || (unitNameList.size() == 0))
            {
                logToErrorFile("Info:", ",No data available for Info", targetHost);
                return;
            }

            // The loop variable unitName holds the row key, not a name; for example, key "1" whose
            // name value is "U1" gives label "StackUnit-1" with "U1" as the first value.
            for(Enumeration measureName = unitNameList.keys();  (measureName != null) && measureName.hasMoreElements(); )
            {
                nameKey = "";

                String unitName = null;

                String measureValue = "";

                String unitModelName = null;

                String unitType = null;

                String unitRole = null;

                unitName = (String)measureName.nextElement();

                if((unitName == null) || (unitName.trim().length()== 0))
                {
                    continue;
                }

                nameKey = "StackUnit-"+unitName;

                // Always found, since the key comes from this same table, and already "-" if it
                // was blank.
                measureValue = (String)unitNameList.get(unitName);

                // A row missing from the model column leaves null in the list; only type and role
                // receive the "-" default.
                unitModelName = (String)modelNameList.get(unitName);

                // A row missing from the type or role column is reported as "-", like a blank
                // value.
                unitType = (String)unitTypeList.get(unitName);
                if(unitType == null)
                {
                    unitType = "-";
                }

                unitRole = (String)unitRoleList.get(unitName);
                if(unitRole == null)
                {
                    unitRole = "-";
                }

                // Type codes 1, 2 and 3 map to ManagementUnit, StackUnit and ManagementUnassigned;
                // any other value, such as "-", stays as it is.
                if(unitType.trim().equals("1" ))
                {
                    unitType = "ManagementUnit";
                }
                else
                {
                    if (unitType.trim().equals("2"))
                    {
                        unitType = "StackUnit";
                    }
                    else
                    {
                        if (unitType.trim().equals("3"))
                        {
                            unitType = "ManagementUnassigned";
                        }
                    }
                }

                // Role codes 1, 2 and 3 map to Unassigned, Standby-opr and Standby-cfg; any other
                // code is kept as the raw string.
                if(unitRole.trim().equals("1"))
                {
                    unitRole = "Unassigned";
                    
                }
                
                else if(unitRole.trim().equals("2"))
                {
                    unitRole = "Standby-opr";
                }
                else
                {
                    if(unitRole.trim().equals("3"))
                    {
                        unitRole = "Standby-cfg";
                    }
                }

                // Value order per unit is name, model, type, role.
                measureList = new ArrayList();
                measureList.add(measureValue);
                measureList.add(unitModelName);
                measureList.add(unitType);
                measureList.add(unitRole);

                System.out.println(entity + ",info==>" + nameKey + ",measureList===>" + measureList);

                if((nameKey != null) && (nameKey.trim().length() > 0))
                {
                    addNewMeasure(nameKey, measureList);
                }
            }

        }
        catch (Exception exception)
        {
            logToErrorFile("Error:", entity+",Error occur in the computeMeasure", exception.toString());
            exception.printStackTrace();
        }
    }

    /**
     * Builds a table of row key to value from one walk, skipping keys that start with '.' and
     * storing "-" for a null or blank value. A failed walk gives an empty table. There is no catch
     * here, so an exception reaches the catch in computeMeasures.
     */
    private Hashtable getMeasure(String snmpOid)
    {
        Hashtable mTable = new Hashtable();

        String key = null;
        String measureValue = null;

        boolean validp = runSnmpCmdForOid(snmpOid);

        if( validp )
        {
            for( int i = 0; i < lhs.length; i++ )
            {
                if ( !( lhs[i].startsWith( "." ) ) )
                {
                    key = lhs[i];
                    if((rhs[i] != null ) && ( rhs[i].trim().length() > 0 ) )
                    {
                        measureValue = rhs[i];
                    }
                    else
                    {

                        measureValue = "-";
                    }
                    mTable.put(key, measureValue);
                }
            }
        }

        return mTable;
    }
}
