/*
 * Turns controller port records into two numeric measures per port, status then health, and keeps
 * any health reason for the detail step. The constructor fixes the count at two, loads the
 * class-wide separator once and fills the status and health maps. computeMeasures loads status
 * data, reads the "CONTROLLER_PORT_STATUS" table and, for each key, reports coded values through
 * addNewMeasure. A non-blank reason becomes a line in healthDDHashtable, read later by
 * HpP2kCtrlPortStTest_DD and replaced by freeTest.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

public class HpP2kCtrlPortStTest extends HpP2kHelper {

    /**
     * Matches the two values, status and health, added for every key.
     */
    private static final int CONTROLLER_PORT_STATUS_MEASURE_COUNT = 2;
    /**
     * Key to a one-element list of key, separator and reason; public so the detail class can reach
     * it.
     */
    public Hashtable healthDDHashtable = new Hashtable();
    /**
     * Empty until the first constructor fetches it; shared by every instance of this class.
     */
    private static String fieldSep = new String("");
    private static String sync0 = new String("x");
    private final HashMap STATUS = new HashMap();
    private final HashMap HEALTHSTATUS = new HashMap();

    public HpP2kCtrlPortStTest(String[] testInfo) {
        super(testInfo);
        setMeasureCount(CONTROLLER_PORT_STATUS_MEASURE_COUNT);
        needAgentlessDD = true;
        // Rechecked inside the lock so concurrent constructors fetch the separator only once.
        if (fieldSep.length() == 0) {
            synchronized (sync0) {
                if (fieldSep.length() == 0) {
                    EgTesterInfo testerInfo = new EgTesterInfo("agent");
                    fieldSep = testerInfo.getDDSeparator1();
                }
            }
        }
        // Status words to codes; "Up" is 4.0 and "Not Present" 5.0.
        STATUS.put("Error", new Double(0));
        STATUS.put("Disconnected", new Double(1));
        STATUS.put("Warning", new Double(2));
        STATUS.put("Unknown", new Double(3));
        STATUS.put("Up", new Double(4));
        STATUS.put("Not Present", new Double(5));
        // No "Unknown" entry here, so "OK" is 2 and "N/A" 3, unlike the expander port test.
        HEALTHSTATUS.put("Fault", new Double(0));
        HEALTHSTATUS.put("Degraded", new Double(1));
        HEALTHSTATUS.put("OK", new Double(2));
        HEALTHSTATUS.put("N/A", new Double(3));
    }

    public void computeMeasures(Hashtable gatherInfo) {
        try {
            Hashtable entityhashtable = new Hashtable();
            String key = null;
            String healthDDLine = null;
            ArrayList values = null;
            double status = 0;
            double health = 0;
            String healthReason = "";
            // Must come before the table lookup below.
            setStatusData();
            entityhashtable = getStatusData("CONTROLLER_PORT_STATUS");

            // With no rows nothing is reported and healthDDHashtable keeps its entries.
            if (entityhashtable == null || entityhashtable.size() == 0) {
                return;
            }
            Enumeration keys = entityhashtable.keys();
            while (keys.hasMoreElements()) {
                key = (String) keys.nextElement();
                if (debug) {
                    System.out.println("[" + entity + "]Hp2   key  :" + key);
                }
                HpP2kCtrlPortStatus hps = (HpP2kCtrlPortStatus) entityhashtable.get(key);
                // Missing record: -5.0 for both measures, and the reason step is skipped.
                if (hps == null) {
                    setDefaultMeasures(key);
                    continue;
                } else {
                    status = getStatus(hps.status, STATUS);
                    health = getStatus(hps.health, HEALTHSTATUS);
                    healthReason = hps.healthReason;

                    if (debug) {
                        System.out.println("[ " + entity + " ] status  " + status);
                        System.out.println("[ " + entity + " ] health   " + health);
                        System.out.println("[ " + entity + " ] healthReason   " + healthReason);
                    }
                }
                // Status first, then health: Warning with OK gives [2.0, 2.0].
                values = new ArrayList();
                values.add(new Double(status));
                values.add(new Double(health));
                if (debug) {
                    System.out.println("[" + entity + "] key ==>" + key + " measures ===>" + values);
                }
                addNewMeasure(key, values);
                healthDDLine = null;

                // A blank reason neither adds nor removes an entry, so an older line for this key
                // remains until freeTest.
                if (healthReason != null && healthReason.trim().length() > 0) {
                    ArrayList healthDDLines = new ArrayList();
                    // Key "C1" with reason "cable" gives "C1" followed by the separator and
                    // "cable".
                    healthDDLine = key + fieldSep + healthReason;
                    healthDDLines.add(healthDDLine);
                    healthDDHashtable.put(key, healthDDLines);
                    if (debug) {
                        System.out.println("[ " + entity + " ] Health DD Line :" + healthDDLine);
                    }
                }

            }
        } catch (Exception e) {
            // An exception ends the loop; earlier keys keep the measures already added.
            logToErrorFile("ERROR:", entity, " Unable to collect measures " + e.toString());
            e.printStackTrace();
        }
    }

    public void freeTest() {
        // Swaps in a new table rather than clearing the old one.
        healthDDHashtable = new Hashtable();
    }

    /**
     * -5.0 for both measures, the default the record class gives status and health.
     */
    private void setDefaultMeasures(String key) {
        ArrayList values = new ArrayList();
        values.add(new Double(-5.0));
        values.add(new Double(-5.0));
        if (debug) {
            System.out.println("[" + entity + "]NotAvaliablevalue key==>" + key + " value===>" + values);
        }
        addNewMeasure(key, values);

    }

    public static void main(String[] args) {
        // One run with command-line test info and an empty gather table.
        HpP2kCtrlPortStTest test = new HpP2kCtrlPortStTest(args);
        test.computeMeasures(new Hashtable());
    }
}
