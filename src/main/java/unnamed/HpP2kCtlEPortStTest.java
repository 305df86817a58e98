/*
 * Turns controller expander port records into two numeric measures per port, status then health,
 * and keeps any health reason for a later detail step. The constructor fixes the measure count,
 * loads the class-wide field separator once and fills the two word-to-code maps. computeMeasures
 * has the helper load status data, reads the table under "CONTROLLER_EXP_PORT_STATUS" and reports
 * coded values for each key through addNewMeasure. Keys with a non-blank reason also get a detail
 * line in healthDDHashtable, which HpP2kCtlEPortStTest_DD reads through the test object and
 * freeTest replaces.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

public class HpP2kCtlEPortStTest extends HpP2kHelper {

    /**
     * Matches the two values, status and health, added for every key in computeMeasures and
     * setDefaultMeasures.
     */
    private static final int CONTROLLER_EXP_PORT_STATUS_MEASURE_COUNT = 2;
    /**
     * Maps each port key to a one-element list holding key, separator and health reason; public so
     * the detail class can read it through the test object.
     */
    public Hashtable healthDDHashtable = new Hashtable();
    /**
     * Starts empty so the constructor can tell the separator has not been fetched yet; shared by
     * every instance of this class.
     */
    private static String fieldSep = new String("");
    /**
     * Lock object for the one-time separator load.
     */
    private static String sync0 = new String("x");

    private final HashMap STATUS = new HashMap();
    private final HashMap HEALTHSTATUS = new HashMap();

    public HpP2kCtlEPortStTest(String[] testInfo) {
        super(testInfo);
        setMeasureCount(CONTROLLER_EXP_PORT_STATUS_MEASURE_COUNT);
        needAgentlessDD = true;
        // Checked again inside the lock so two constructors running at once do not both fetch the
        // separator; later instances skip the lock entirely.
        if (fieldSep.length() == 0) {
            synchronized (sync0) {
                if (fieldSep.length() == 0) {
                    EgTesterInfo testerInfo = new EgTesterInfo("agent");
                    fieldSep = testerInfo.getDDSeparator1();
                }
            }
        }
        // Status words to the codes handed to getStatus; for example "Up" maps to 4.0 and "Error"
        // to 0.0.
        STATUS.put("Error", new Double(0));
        STATUS.put("Disconnected", new Double(1));
        STATUS.put("Warning", new Double(2));
        STATUS.put("Unknown", new Double(3));
        STATUS.put("Up", new Double(4));
        STATUS.put("Not Present", new Double(5));
        // This port type's health codes include "Unknown" at 2, so "OK" is 3 here, unlike the
        // controller port test where it is 2.
        HEALTHSTATUS.put("Fault", new Double(0));
        HEALTHSTATUS.put("Degraded", new Double(1));
        HEALTHSTATUS.put("Unknown", new Double(2));
        HEALTHSTATUS.put("OK", new Double(3));
        HEALTHSTATUS.put("N/A", new Double(4));
    }

    public void computeMeasures(Hashtable gatherInfo) {
        try {
            // Runs before getStatusData so the table for this run is loaded.
            setStatusData();
            Hashtable entityhashtable = new Hashtable();
            entityhashtable = getStatusData("CONTROLLER_EXP_PORT_STATUS");
            // With no data nothing is reported and healthDDHashtable keeps whatever it already
            // held.
            if (entityhashtable == null || entityhashtable.size() == 0) {
                return;
            }
            Enumeration keys = entityhashtable.keys();
            String key = null;
            String healthDDLine = null;
            double status = 0;
            double health = 0;
            String healthReason = "";

            while (keys.hasMoreElements()) {
                key = (String) keys.nextElement();
                System.out.println("[" + entity + "]Hp2   key  :" + key);
                ArrayList values = null;
                HpP2kCtrlrExpanderPortStatus hps = (HpP2kCtrlrExpanderPortStatus) entityhashtable.get(key);
                // A missing record still yields a row filled with -5.0 values, so the key is not
                // dropped.
                if (hps == null) {
                    setDefaultMeasures(key);
                    continue;
                } else {
                    status = getStatus(hps.status, STATUS);
                    health = getStatus(hps.health, HEALTHSTATUS);
                    // A blank reason adds no entry and removes none, so a line stored for this key
                    // in an earlier run stays until freeTest.
                    healthReason = hps.healthReason;
                    if (debug) {
                        System.out.println("[ " + entity + " ] status  " + status);
                        System.out.println("[ " + entity + " ] health   " + health);
                        System.out.println("[ " + entity + " ] healthReason   " + healthReason);
                    }
                }

                // Order matters: status first, health second, so Up with Degraded gives [4.0,
                // 1.0].
                values = new ArrayList();
                values.add(new Double(status));
                values.add(new Double(health));
                if (debug) {
                    System.out.println("[" + entity + "] key ==>" + key + " measures ===>" + values);
                }
                addNewMeasure(key, values);
                healthDDLine = null;
                if (healthReason != null && healthReason.trim().length() > 0) {
                    ArrayList healthDDLines = new ArrayList();
                    // For key "P1" and reason "fan", the stored line is "P1" followed by the
                    // separator and "fan".
                    healthDDLine = key + fieldSep + healthReason;
                    healthDDLines.add(healthDDLine);
                    healthDDHashtable.put(key, healthDDLines);
                    if (debug) {
                        System.out.println("[ " + entity + " ] Health DD Line :" + healthDDLine);
                    }
                }
            }

        } catch (Exception e) {
            // Any exception ends the loop; measures already added for earlier keys stay.
            logToErrorFile("ERROR:", entity, " Unable to collect measures " + e.toString());
            e.printStackTrace();
        }
    }

    public void freeTest() {
        // Swaps in a new table rather than clearing the old one.
        healthDDHashtable = new Hashtable();
    }

    /**
     * Reports -5.0 for both measures, the same value the record class uses as its default status
     * and health.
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

    /**
     * Runs one collection with the command-line arguments as test info and an empty gather table.
     */
    public static void main(String[] args) {
        new HpP2kCtlEPortStTest(args).computeMeasures(new Hashtable());
    }
}
