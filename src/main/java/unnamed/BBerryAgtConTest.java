/*
 * Reports three agent-level values, each taken from the last row of its own SNMP walk: user count,
 * failed connections and a response value divided by 1000. The constructor reads the SNMP port,
 * version and community, and a debug switch, from test parameters. computeMeasures also stores
 * every value of a fourth walk in the public ddList, which BBerryAgtConTest_DD reads afterwards to
 * upload detail lines.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class BBerryAgtConTest extends EgSnmpGenericTest
{

    public BBerryAgtConTest(String args[])
    {
        super(args);
        ddList = new ArrayList();
        isNewDynamicInfoTest = true;
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
        // Debug is turned on only for "true" or "yes" in any case. Any other non-null value leaves
        // it as it was.
        String tmpDebugStr = getValueForParam("debug");
        if(tmpDebugStr == null)
            debug = false;
        if(tmpDebugStr != null && (tmpDebugStr.equalsIgnoreCase("true") || tmpDebugStr.equalsIgnoreCase("yes")))
            debug = true;
        setMeasureCount(3);
    }

    @Override
    public void computeMeasures(Hashtable staticInfoTable)
    {
        String tmp_users = getMeasure(".1.3.6.1.4.1.3530.6.7.10.80.10.1.4");
        String tmp_fails = getMeasure(".1.3.6.1.4.1.3530.6.7.10.80.15.1.6");
        String tmp_response = getMeasure(".1.3.6.1.4.1.3530.6.7.10.80.20.1.6");
        double user_response = -5D;
        if (tmp_response != null && tmp_response.length() > 0)
        {
            try {
                // E.g. "2500" becomes 2.5. An empty, missing or non-numeric value stays -5.0.
                user_response = Double.parseDouble(tmp_response) / 1000D;
            } catch (NumberFormatException e) {
                user_response = -5D;
            }
        }
        // Replaces ddList with every value of this walk, to be read later by the detail class.
        ddList = getDDList(".1.3.6.1.4.1.3530.6.7.10.70.10.1.2");
        
        if(debug) {
            System.out.println("[BBerryAgtConTest] No BB Usrs==>" + tmp_users);
            System.out.println("[BBerryAgtConTest] Failed_Connections ===>" + tmp_fails);
            System.out.println("[BBerryAgtConTest] Avg Res Time===>" + tmp_response);
        }
        ArrayList values = new ArrayList();
        // Order matches setMeasureCount(3): users, failed connections, response.
        values.add(new Double(tmp_users));
        values.add(new Double(tmp_fails));
        values.add(new Double(user_response));
        if(debug)
            System.out.println("[BBerryAgtConTest] value====>" + values);
        addNewMeasure(values);
    }

    /**
     * Discards the detail values of the last run.
     */
    public void freetest()
    {
        ddList = new ArrayList();
    }

    /**
     * Collects the rhs of every row, giving an empty list when the walk fails.
     */
    public ArrayList getDDList(String oid)
    {
        ArrayList dds_list = new ArrayList();
        boolean status = runSnmpCmdForOid(oid);
        String snmp_ver = "";
        String value = "";
        if(status)
        {
			for(int i = 0; i < lhs.length; i++)
            {
				dds_list.add(rhs[i]);
            }

        }
        return dds_list;
    }

    /**
     * Returns the rhs of the last row only, since each pass overwrites value. Returns an empty
     * string when the walk fails or yields no rows.
     */
    public String getMeasure(String oid)
    {
        boolean status = runSnmpCmdForOid(oid);
        String snmp_ver = "";
        String value = "";
        if(status)
        {

			for(int i = 0; i < lhs.length; i++)
            {
                value = rhs[i];
            }

        }
        return value;
    }

    /**
     * Runs one measurement with an empty static info table, using the command-line arguments as
     * test parameters.
     */
    public static void main(String args[])
    {
        BBerryAgtConTest test1 = new BBerryAgtConTest(args);
        Hashtable staticInfo = new Hashtable();
        test1.computeMeasures(staticInfo);
    }

    public ArrayList ddList;
}
