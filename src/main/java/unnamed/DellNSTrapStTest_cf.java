/*
 * Reads three single SNMP values, turns codes 1 and 2 into Enable and Disable, and reports the
 * three strings together as one measure with no row label. getMeasure reduces each walk to one
 * string and falls back to "-", so computeMeasures never gets null. The constructor clears the
 * config-info flag before reading the SNMP settings.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class DellNSTrapStTest_cf extends EgSnmpGenericTest
{
    /**
     * Three values, one per polled object, in the order they are added to the list.
     */
    private static final int DELLNSTRAPTEST_MEASURECOUNT = 3;

    public DellNSTrapStTest_cf(String arg[])
    {
        super(arg);
        setConfigInfoTestFlag(false);
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
        setMeasureCount(DELLNSTRAPTEST_MEASURECOUNT);
    }

    public static void main(String args[])
    {
        Hashtable data = new Hashtable();
        DellNSTrapStTest_cf dellnstraptest = new DellNSTrapStTest_cf(args);
        dellnstraptest.computeMeasures(data);
    }

    public void computeMeasures(Hashtable data)
    {
        String sysValidState = null;
        String sysEventGen = null;
        String trapVersion = null;

        ArrayList measureList = null;

        try
        {
            sysValidState = getMeasure(".1.3.6.1.4.1.674.10895.5000.2.6132.1.1.43.1.3");
            sysEventGen = getMeasure(".1.3.6.1.4.1.674.10895.5000.2.6132.1.1.43.1.4");
            trapVersion = getMeasure(".1.3.6.1.4.1.674.10895.5000.2.6132.1.1.43.1.5");

            // Codes other than 1 and 2, including the "-" fallback, are reported as the raw
            // string.
            if(sysValidState.trim().equals("1"))
            {
                sysValidState = "Enable";
            }
            else if(sysValidState.trim().equals("2"))
            {
                sysValidState = "Disable";
            }

            if(sysEventGen.trim().equals("1"))
            {
                sysEventGen = "Enable";
            }
            else if(sysEventGen.trim().equals("2"))
            {
                sysEventGen = "Disable";
            }

            if(trapVersion.trim().equals("1"))
            {
                trapVersion = "Enable";
            }
            else if(trapVersion.trim().equals("2"))
            {
                trapVersion = "Disable";
            }

            measureList = new ArrayList();
            // List order is sysValidState, sysEventGen, trapVersion.
            measureList.add(sysValidState);
            measureList.add(sysEventGen);
            measureList.add(trapVersion);

            System.out.println(entity + "measureList===>," + measureList);
            // This one-argument form adds the values without a row key.
            addNewMeasure(measureList);
        }
        catch (Exception exception)
        {
            logToErrorFile("Error:", entity+",error occur in the computeMeasure", exception.toString());
            exception.printStackTrace();
        }
    }

    /**
     * When several rows without a leading '.' come back, each overwrites result, so the last one
     * wins. A null or blank value on that row gives "-".
     */
    private String getMeasure(String objectId)
    {
        String result = null;

        boolean validp = runSnmpCmdForOid(objectId);

        if( validp )
        {
            for( int j = 0; j < lhs.length; j++ )
            {
                if ( !( lhs[j].startsWith( "." ) ) )
                {
                    if((rhs[j] != null) && ( rhs[j].trim().length() > 0 ) )
                    {
                        result = rhs[j];
                    }
                    else
                    {
                        result = "-";
                    }
                }
            }
        }

        // Covers a failed walk, or one whose keys all start with '.', where result is still null.
        if((result == null) || (result.trim().length()==0))
        {
            result = "-";
        }

        return result;
    }
}
