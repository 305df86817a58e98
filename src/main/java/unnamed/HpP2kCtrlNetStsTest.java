/*
 * Turns controller network records into one health measure per key and keeps any health reason for
 * the detail step. The constructor sets the count to one, loads the class-wide separator once and
 * fills a two-entry health map. computeMeasures loads status data, reads the
 * "CONTROLLER_NETWORK_STATUS" table and, for each key, reports the coded health and stores a
 * non-blank reason as a line in healthDDHashtable for HpP2kCtrlNetStsTest_DD; freeTest swaps in a
 * new table.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

public class HpP2kCtrlNetStsTest extends HpP2kHelper {

    /**
     * One value per key: the health code from computeMeasures or the -5.0 from setDefaultMeasures.
     */
    private static final int CONTROLLER_NETWORK_STATUS_MEASURE_COUNT = 1;
    /**
     * Key to a one-element list of key, separator and reason, read by the detail class through the
     * test object.
     */
    public Hashtable healthDDHashtable = new Hashtable();
    /**
     * Empty means not yet fetched; shared by every instance of this class.
     */
    private static String fieldSep = new String("");
    private static String sync0 = new String("x");

    private final HashMap HEALTHSTATUS = new HashMap();

    public HpP2kCtrlNetStsTest(String[] testInfo) {
        super(testInfo);
        setMeasureCount(CONTROLLER_NETWORK_STATUS_MEASURE_COUNT);
        needAgentlessDD = true;
        // The second check inside the lock stops concurrent constructors from fetching the
        // separator twice.
        if (fieldSep.length() == 0) {
            synchronized (sync0) {
                if (fieldSep.length() == 0) {
                    EgTesterInfo testerInfo = new EgTesterInfo("agent");
                    fieldSep = testerInfo.getDDSeparator1();
                }
            }
        }
        // Only two health words are mapped: "Degraded" to 0 and "OK" to 1.
        HEALTHSTATUS.put("Degraded", new Double(0));
        HEALTHSTATUS.put("OK", new Double(1));
    }

    public void computeMeasures(Hashtable gatherInfo) {
        try {
            Hashtable entityhashtable = new Hashtable();
            String key = null;
            String healthDDLine = null;
            ArrayList values = null;
            double health = 0;
            String healthReason = "";
            // Loads the data before the table lookup below.
            setStatusData();
            entityhashtable = getStatusData("CONTROLLER_NETWORK_STATUS");

            // With no rows, no measure is added and stored reasons are left untouched.
            if (entityhashtable == null || entityhashtable.size() == 0) {
                return;
            }
            Enumeration keys = entityhashtable.keys();
            while (keys.hasMoreElements()) {
                key = (String) keys.nextElement();
                System.out.println("[" + entity + "]Hp2   key  :" + key);
                HpP2kNetworkStatus hps = (HpP2kNetworkStatus) entityhashtable.get(key);
                // Missing record: report -5.0 and skip the reason step.
                if (hps == null) {
                    setDefaultMeasures(key);
                    continue;
                } else {
                    health = getStatus(hps.health, HEALTHSTATUS);
                    healthReason = hps.healthReason;

                    if (debug) {
                        System.out.println("[ " + entity + " ] health   " + health);
                        System.out.println("[ " + entity + " ] healthReason   " + healthReason);
                    }
                }
                // A key whose health is "OK" yields [1.0].
                values = new ArrayList();
                values.add(new Double(health));
                if (debug) {
                    System.out.println("[" + entity + "] key ==>" + key + " measures ===>" + values);
                }
                addNewMeasure(key, values);
                healthDDLine = null;
                // A blank reason adds nothing and leaves any earlier line for the key in place.
                if (healthReason != null && healthReason.trim().length() > 0) {
                    ArrayList healthDDLines = new ArrayList();
                    // Key "N1" with reason "link down" gives "N1" followed by the separator and
                    // "link down".
                    healthDDLine = key + fieldSep + healthReason;
                    healthDDLines.add(healthDDLine);
                    healthDDHashtable.put(key, healthDDLines);
                    if (debug) {
                        System.out.println("[ " + entity + " ] Health DD Line :" + healthDDLine);
                    }
                }

            }
        } catch (Exception e) {
            // An exception stops the loop; keys already reported keep their measures.
            logToErrorFile("ERROR:", entity, " Unable to collect measures " + e.toString());
            e.printStackTrace();
        }
    }

    public void freeTest() {
        // A new table rather than a cleared one.
        healthDDHashtable = new Hashtable();
    }

    /**
     * A single -5.0 value, matching the one-measure count.
     */
    private void setDefaultMeasures(String key) {
        ArrayList values = new ArrayList();
        values.add(new Double(-5.0));
        if (debug) {
            System.out.println("[" + entity + "]NotAvaliablevalue key==>" + key + " value===>" + values);
        }
        addNewMeasure(key, values);

    }

    /**
     * Runs once with command-line test info and an empty gather table.
     */
    public static void main(String[] args) {
        new HpP2kCtrlNetStsTest(args).computeMeasures(new Hashtable());
    }
}
