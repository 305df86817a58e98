/*
 * Reads five scalar system values over SNMP (description, object ID, contact, name, location) and
 * reports them as one unkeyed row. The constructor parses host, port, SNMP port and community from
 * its arguments into inherited fields. computeMeasures calls initTest first, then fetches each
 * value through getMeasure, which yields "-" for a failed or empty read. The row is kept unless
 * all five values are "-".
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class NetworkSystemTest_cf extends EgSnmpGenericTest {
    public NetworkSystemTest_cf(String[] args) {
        super(args);
        this.setMeasureCount(5);
        // A missing or misplaced -host ends the JVM with status -1 instead of throwing.
        if (args.length < 2 || !args[0].equalsIgnoreCase("-host")) {
            System.err.println("Usage: DominoMemTest -host <targetHost> " + "-port <port>" + "-snmpPort <snmpPort> " + "-snmpCommunity <community>");
            System.exit(-1);
        }
        this.targetHost = new String(args[1]);
        // Options after the host are read as flag-value pairs in any order; unknown tokens are
        // skipped, and a final flag with no value prints usage and returns, leaving that field at
        // its inherited value.
        if (args.length > 2) {
            for (int i = 2; i < args.length; ++i) {
                if (args[i].equalsIgnoreCase("-port")) {
                    ++i;
                    if (i >= args.length) {
                        System.err.println("Usage: DominoMemTest -host <targetHost> " + "-port <port>" + "-snmpPort <snmpPort> " + "-snmpCommunity <community>");
                        return;
                    }
                    this.portNo = new String(args[i]);
                    continue;
                }
                if (args[i].equalsIgnoreCase("-snmpPort")) {
                    ++i;
                    if (i >= args.length) {
                        System.err.println("Usage: DominoMemTest -host <targetHost> " + "-port <port>" + "-snmpPort <snmpPort> " + "-snmpCommunity <community>");
                        return;
                    }
                    this.snmpPortNo = new String(args[i]);
                    continue;
                }
                if (!args[i].equalsIgnoreCase("-snmpCommunity")) continue;
                ++i;
                if (i >= args.length) {
                    System.err.println("Usage: DominoMemTest -host <targetHost> " + "-port <port>" + "-snmpPort <snmpPort> " + "-snmpCommunity <community>");
                    return;
                }
                this.community = new String(args[i]);
            }
        }
    }

    public void computeMeasures(Hashtable hashtable) {
        String descr = ".1.3.6.1.2.1.1.1";
        String objId = ".1.3.6.1.2.1.1.2";
        String contact = ".1.3.6.1.2.1.1.4";
        String name = ".1.3.6.1.2.1.1.5";
        String location = ".1.3.6.1.2.1.1.6";
        boolean missingValue = false;
        this.initTest();
        ArrayList<String> ntList = new ArrayList<String>();
        String str = "";
        String strValue = "";
        str = this.getMeasure(descr);
        // The description may span several lines; each line is trimmed and the lines are joined
        // with no separator, so "ab\n  cd" becomes "abcd".
        StringTokenizer st = new StringTokenizer(str, "\n");
        while (st.hasMoreTokens()) {
            str = st.nextToken();
            str = str.trim();
            strValue = strValue + str;
        }
        str = strValue;
        // The list order is description, object ID, contact, name, location.
        ntList.add(str);
        str = this.getMeasure(objId);
        ntList.add(str);
        str = this.getMeasure(contact);
        ntList.add(str);
        str = this.getMeasure(name);
        ntList.add(str);
        str = this.getMeasure(location);
        ntList.add(str);
        // missingValue becomes true once any value is not "-", so the row is reported unless every
        // fetch came back empty.
        for (int i = 0; i < ntList.size(); ++i) {
            if (ntList.get(i).equals("-")) continue;
            missingValue = true;
            break;
        }
        if (missingValue) {
            this.addNewMeasure(ntList);
        }
    }

    private String getMeasure(String oid) {
        // When several instances come back, only the last right-hand value is kept.
        String value = "";
        if (this.runSnmpCmdForOid(oid)) {
            for (int i = 0; i < this.lhs.length; ++i) {
                value = this.rhs[i];
            }
        }
        if (value == null || value.length() == 0) {
            value = "-";
        }
        return value;
    }

    /**
     * Runs executeTest against three fixed SNMP targets, each with a new instance.
     */
    public static void main(String[] args) {
        String[] arguments1 = new String[]{"-host", "203.0.113.253", "-port", "161", "-snmpPort", "161", "-snmpCommunity", "examplecommunity"};
        NetworkSystemTest_cf networktest = new NetworkSystemTest_cf(arguments1);
        networktest.executeTest();
        String[] arguments2 = new String[]{"-host", "203.0.113.10", "-port", "161", "-snmpPort", "161", "-snmpCommunity", "public"};
        networktest = new NetworkSystemTest_cf(arguments2);
        networktest.executeTest();
        String[] arguments3 = new String[]{"-host", "203.0.113.5", "-port", "161", "-snmpPort", "161", "-snmpCommunity", "public"};
        networktest = new NetworkSystemTest_cf(arguments3);
        networktest.executeTest();
    }
}
