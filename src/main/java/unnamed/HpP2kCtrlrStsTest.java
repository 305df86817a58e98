/*
 * Turns the controller status records gathered by the helper into three numeric measures per
 * controller and keeps the text reasons for detailed diagnosis. Each computeMeasures run loads the
 * status table and maps each record's status, failed-over and health strings to codes through
 * fixed lookup tables. It passes those codes to addNewMeasure under the controller key. Non-empty
 * fail-over and health reasons are stored as key-plus-separator lines in two public tables, which
 * the diagnosis class reads by key; freeTest replaces both tables.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

public class HpP2kCtrlrStsTest extends HpP2kHelper {
    /**
     * Must match the three values added per key in computeMeasures and in setDefaultMeasures.
     */
    private static final int CONTROLLER_STATUS_MEASURE_COUNT = 3;

    public Hashtable failOverDDHashtable = new Hashtable();
    public Hashtable healthDDHashtable = new Hashtable();

    /**
     * Separator shared by all instances and fetched once; while it is empty it counts as not yet
     * loaded.
     */
    private static String fieldSep = new String("");
    /**
     * Static lock object guarding that one-time load.
     */
    private static String sync0 = new String("x");
    /**
     * Lookup tables from state text to the code reported for it, filled in the constructor.
     */
    private final HashMap STATUS = new HashMap();
    private final HashMap FAILEDOVER = new HashMap();
    private final HashMap HEALTHSTATUS = new HashMap();


    public HpP2kCtrlrStsTest(String[] args) {
        super(args);
        setMeasureCount(CONTROLLER_STATUS_MEASURE_COUNT);
        needAgentlessDD = true;

        // The length test is repeated inside the lock, so when several constructors race only the
        // first one fetches the separator.
        if (fieldSep.length() == 0) {   //for agentless DD
            synchronized (sync0) {
                if (fieldSep.length() == 0) {
                    EgTesterInfo eg = new EgTesterInfo("agent");
                    fieldSep = eg.getDDSeparator1();
                }
            }
        }

        //[Operational | Not installed | Unknown | Down]
        STATUS.put("Down", new Double(0));
        STATUS.put("Unknown", new Double(1));
        STATUS.put("Operational", new Double(2));
        STATUS.put("Not installed", new Double(3));

        FAILEDOVER.put("Yes", new Double(0));
        FAILEDOVER.put("No", new Double(1));

        HEALTHSTATUS.put("Fault", new Double(0));
        HEALTHSTATUS.put("OK", new Double(1));
        HEALTHSTATUS.put("Unknown", new Double(2));

    }

    public void computeMeasures(Hashtable h) {
        try {


            Enumeration currItems = null;
            String currKey = "";
            double currSts = 0;
            double failedSts = 0;
            String failOverReason = "";
            double healthSts = 0;

            String healthReason = "";


            Hashtable measureTable = new Hashtable();

            setStatusData();
            Hashtable statusData = this.getStatusData("CONTROLLER_STATUS");

            // With no status data nothing is reported this run, not even default values.
            if (statusData == null || statusData.size() == 0) return;

            currItems = statusData.keys();
            while (currItems.hasMoreElements()) {
                currKey = (String) currItems.nextElement();
                System.out.println("[" + entity + "]" + "Hp2   key  :" + currKey);
                HpP2kCtrlrStatus currMeasureObj = (HpP2kCtrlrStatus) statusData.get(currKey);

                // A key with no record still reports three -5 values, the not-available value used
                // in setDefaultMeasures.
                if (currMeasureObj == null) {
                    setDefaultMeasures(currKey);
                } else {
                    currSts = getStatus(currMeasureObj.status, STATUS);
                    failedSts = getStatus(currMeasureObj.failedOver, FAILEDOVER);
                    failOverReason = currMeasureObj.failOverReason;
                    healthSts = getStatus(currMeasureObj.health, HEALTHSTATUS);
                    healthReason = currMeasureObj.healthReason;

                    if (debug) {
                        System.out.println("[ " + entity + " ] status  " + currSts);
                        System.out.println("[ " + entity + " ] failedOver  " + failedSts);
                        System.out.println("[ " + entity + " ] failOverReason   " + failOverReason);
                        System.out.println("[ " + entity + " ] health   " + healthSts);
                        System.out.println("[ " + entity + " ] healthReason   " + healthReason);
                    }

                    // The order is status, failed-over, health, and it must stay in step with
                    // setDefaultMeasures.
                    ArrayList arMeasures = new ArrayList();
                    arMeasures.add(new Double(currSts));
                    arMeasures.add(new Double(failedSts));
                    arMeasures.add(new Double(healthSts));

                    if (debug) System.out.println("[" + entity + "] key ==>" + currKey + " measures ===>" + arMeasures);

                    addNewMeasure(currKey, arMeasures);

                    String failOverData = null;
                    String healthData = null;
                    ArrayList ddList;
                    String ddToUpload;

                    // A line is written only when a reason is present, so a key whose reason has
                    // cleared keeps the line from an earlier run until freeTest replaces the
                    // table.
                    if (failOverReason != null && failOverReason.trim().length() > 0) {

                        ddList = new ArrayList(); //for fail over DD
                        // For key A and reason R the line is A, then the separator, then R.
                        ddToUpload = currKey + fieldSep + failOverReason;
                        ddList.add(ddToUpload);
                        failOverDDHashtable.put(currKey, ddList);

                        if (debug) System.out.println("[ " + entity + " ] Failover DD Line  :" + ddToUpload);
                    }
                    if (healthReason != null && healthReason.trim().length() > 0) {
                        ddList = new ArrayList(); //for health DD
                        ddToUpload = currKey + fieldSep + healthReason;
                        ddList.add(ddToUpload);
                        healthDDHashtable.put(currKey, ddList);

                        if (debug) System.out.println("[ " + entity + " ] Health DD Line :" + ddToUpload);
                    }

                }

            } // while loop of currItems
        }//* end Try
        catch (Exception ex) {

            // An exception ends the loop, so keys after the failing one get no measures this run,
            // while those already added stay.
            logToErrorFile("ERROR:", entity, " Unable to collect measures " + ex.toString());
            ex.printStackTrace();
        }
    }//* end computeMeasures

    public void freeTest() {
        //Clean the failover and Health DD data
        failOverDDHashtable = new Hashtable();
        healthDDHashtable = new Hashtable();
    }

    /**
     * Same three-value layout as a full result, with every value -5.
     */
    private void setDefaultMeasures(String currKey) {
        ArrayList arMeasures = new ArrayList();
        double currSts = -5;
        double failedSts = -5;
        double healthSts = -5;

        arMeasures.add(new Double(currSts));
        arMeasures.add(new Double(failedSts));
        arMeasures.add(new Double(healthSts));

        if (debug) System.out.println("[" + entity + "]" + "NotAvaliablevalue key==>" + currKey + " value===>" + arMeasures);
        addNewMeasure(currKey, arMeasures);

    }

    /**
     * Runs one pass with an empty table as its argument.
     */
    public static void main(String[] args) {
        HpP2kCtrlrStsTest cEpt = new HpP2kCtrlrStsTest(args);
        cEpt.computeMeasures(new Hashtable());
    }
}//* end HpP2kCtrlrStsTest
