/*
 * Reads three scalar SNMP values as measures. When the first is positive, it also collects one
 * table's values into ddList, each followed by a separator, for the detailed-diagnosis class to
 * read. fieldSep is shared by all instances and loaded once, inside a lock on gSeperatorLock.
 * ddList is public and is replaced only on runs where the first value is positive, so a reader
 * sees the last list built.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class RZDDevInfoTest extends EgSnmpGenericTest {
    /**
     * An empty string means the separator has not been loaded yet; the constructor fills it the
     * first time an instance is built.
     */
    private static String fieldSep = new String("");
    private static String gSeperatorLock = new String("x");

    public ArrayList ddList = new ArrayList();
    private static final int RUCKUS_DeviceInfo_MEASURE_COUNT = 3;

    public RZDDevInfoTest(String[] args) {
        super(args);
        setMeasureCount(RUCKUS_DeviceInfo_MEASURE_COUNT);
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
        isNewDynamicInfoTest = true;
        // The length is tested again inside the lock, so two constructors that both pass the first
        // test still load the separator only once.
        if (fieldSep.length() == 0) {
            synchronized (gSeperatorLock) {
                if (fieldSep.length() == 0) {
                    EgTesterInfo ti = new EgTesterInfo("agent");
                    fieldSep = ti.getDDSeparator1();
                }
            }
        }
    }

    public static void main(String args[]) {
        String xargs[] = {"-host", "192.168.8.247", "-port", "NULL", "-snmpPort", "161",
                "-snmpversion", "v1", "-snmpCommunity", "public"};
        RZDDevInfoTest t = new RZDDevInfoTest(xargs);
        Hashtable remHash = new Hashtable();
        t.computeMeasures(remHash);
    }

    public void computeMeasures(Hashtable remHash) {
        try {
            double apEntityValue = getMeasure(".1.3.6.1.4.1.25053.1.2.1.1.1.15.1.0");
            double staEntityValue = getMeasure(".1.3.6.1.4.1.25053.1.2.1.1.1.15.2.0");
            double apSTEentityValue = getMeasure(".1.3.6.1.4.1.25053.1.2.1.1.1.15.3.0");

            // The table is queried even when apEntityValue is not positive, but its result is used
            // only inside the branch below.
            Hashtable oidMeasures0 = getMeasures(".1.3.6.1.4.1.25053.1.2.2.1.1.2.1.1.1");
            String line = "";
            if (apEntityValue > 0) {
                ddList = new ArrayList();
                // Hashtable enumeration order is unspecified, so ddList lines come out in no fixed
                // order.
                Enumeration e = oidMeasures0.keys();
                while (e.hasMoreElements()) {
                    String key = (String) e.nextElement();
                    // Each line is the row value followed by fieldSep. For example, value "ap1"
                    // with separator ";" gives "ap1;".
                    line = (String) oidMeasures0.get(key) + fieldSep;
                    if (line != null)
                        ddList.add(line);
                }
            }
            // The three measures are added whether or not the table was read; ddList keeps its
            // earlier contents when apEntityValue is zero or -5.0.
            ArrayList measureValues = new ArrayList();
            measureValues.add(new Double(apEntityValue));
            measureValues.add(new Double(staEntityValue));
            measureValues.add(new Double(apSTEentityValue));
            addNewMeasure(measureValues);
        } catch (Exception e) {
            logToErrorFile("Error :", "RZDDeviceInfo error occured in computeMeasure", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Returns a map from each returned name to its value, skipping names that begin with ".". A
     * failed query gives an empty map.
     */
    public Hashtable getMeasures(String commOID) {
        String lastMismatchMemSize = "";
        String lastMismatchAudioDetails = "";
        Hashtable resultHash = new Hashtable();
        boolean flag = runSnmpCmdForOid(commOID);
        try {
            if (flag) {
                for (int i = 0; i < lhs.length; i++) {
                    if (!lhs[i].startsWith(".")) {
                        resultHash.put(lhs[i], rhs[i]);
                    }
                }
            }
        } catch (Exception e) {
            logToErrorFile("Error :", entity + "error occured in computeMeasures", e.toString());
            e.printStackTrace();
        }
        return resultHash;
    }

    /**
     * Parses each returned value in turn; the last one decides the result, and a failed query or
     * parse gives -5.0.
     */
    public double getMeasure(String commOID) {
        double details = -5.0;
        Hashtable resultMap = null;
        if (runSnmpCmdForOid(commOID)) {
            for (int i = 0; i < lhs.length; i++) {
                String value = rhs[i];
                try {
                    details = Double.parseDouble(value);
                } catch (Exception e) {
                    details = -5.0;
                    logToErrorFile("Error :", entity + "error occured in getMeasure", e.toString());
                    e.printStackTrace();
                }
            }
        }
        return details;
    }

}
