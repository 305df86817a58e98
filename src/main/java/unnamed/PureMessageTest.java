/*
 * Counts Pure Storage audit, warning and critical messages raised since the previous measurement
 * and keeps a detailed-diagnosis line for each one. The first run fetches the API version and a
 * start time. Later runs derive the start time from timeSinceLastTest. Audit messages all go to
 * one list. Flagged messages go to the warning or critical list by their severity and are
 * otherwise dropped. Each run adds a single three-value row, and PureMessageTest_DD reads the
 * three public lists to emit the lines. freeTest swaps in empty lists.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class PureMessageTest extends PureStorageBase {

    /**
     * Matches the three counts put in countsAL: audit, warning, critical, in that order.
     */
    private static final int PURE_STORAGE_MESSAGE_MEASURE_COUNT = 3;
    /**
     * Public so the detailed-diagnosis class can read it; lines are appended each run and only
     * freeTest replaces the list.
     */
    public ArrayList pureStorageAuditMessageDDArrayList = new ArrayList();
    public ArrayList pureStorageWarningDDArrayList = new ArrayList();
    public ArrayList pureStorageCriticalDDArrayList = new ArrayList();
    /**
     * Shared by all instances and empty until the first constructor loads the separator from
     * EgTesterInfo.
     */
    private static String fieldSep = new String("");
    /**
     * A distinct String object created with new, so locking on it does not share a monitor with
     * the interned "x" literal.
     */
    private static String sync0 = new String("x");
    private boolean isFirstTime = true;
    private String apiVersion = "1.0";
    /**
     * Start of the message window passed to both message queries.
     */
    private String messageLastTime = null;

    public PureMessageTest(String[] args) {
        super(args);
        setMeasureCount(PURE_STORAGE_MESSAGE_MEASURE_COUNT);
        // Double-checked so only the first constructor to get the lock creates an EgTesterInfo;
        // later constructors see a non-empty separator and skip the lock.
        if (fieldSep.length() == 0) {
            synchronized (sync0) {
                if (fieldSep.length() == 0) {
                    EgTesterInfo instance = new EgTesterInfo("agent");
                    fieldSep = instance.getDDSeparator1();
                }
            }
        }
    }

    /**
     * Runs with debug false so the counts row is added as a measure.
     */
    public void computeMeasures(Hashtable dataHt) {

        debugComputeMeasures(dataHt, false);
    }

    /**
     * Replaces all three lists, discarding every line gathered so far.
     */
    public void freeTest() {
        this.pureStorageAuditMessageDDArrayList = new ArrayList();
        this.pureStorageWarningDDArrayList = new ArrayList();
        this.pureStorageCriticalDDArrayList = new ArrayList();
    }

    public void debugComputeMeasures(Hashtable dataHt, boolean debug) {

        try {
            if (isFirstTime) {
                apiVersion = getAPIVersion();
                messageLastTime = getPureStorageMessageTime();
                printOut("[debugComputeMeasures] :API Version :" + apiVersion, this.debug);
                printOut("[debugComputeMeasures] :First time collected time for message(10 mins back time  - Time format is GMT) :" + messageLastTime, this.debug);
                // While the version stays blank isFirstTime stays true, so the next run also takes
                // its start time from getPureStorageMessageTime rather than from
                // timeSinceLastTest.
                isFirstTime = (apiVersion == null) || (apiVersion.trim().length() <= 0);
            } else {
                // Once a version is known, each run's window starts timeSinceLastTest seconds
                // back.
                messageLastTime = getPureStorageLastMeasurementMessageTime(this.timeSinceLastTest);
                printOut("[debugComputeMeasures] :After first time collected time for message(" + this.timeSinceLastTest + " seconds delayed - Time format is GMT) :" + messageLastTime, this.debug);

            }

            // A blank API version leaves this branch empty, so the run adds no measures at all.
            if ((apiVersion == null) || (apiVersion.trim().length() <= 0)) {
            } else {
                String pureStorageAuditMessageDataStr = "";

                Object pureStorageAuditMessageTimeStamp = null;
                double pureStorageAuditMessageCount = 0;

                double pureStorageWarningMessageCount = 0;
                double pureStorageCriticalMessageCount = 0;
                ArrayList countsAL = new ArrayList();

                //Audit Messages Count
                Hashtable pureStorageAuditMessageDataHT = getPureStorageAuditMessages(apiVersion, messageLastTime, debug);

                // Empty audit data only logs a warning; the run does not return here. The audit
                // count stays 0 and flagged messages are still queried.
                if (pureStorageAuditMessageDataHT == null || pureStorageAuditMessageDataHT.size() == 0 || pureStorageAuditMessageDataHT.isEmpty()) {

                    logMessage = "[debugComputeMeasures] :command output null or size is zero or empty for  Audit messages " + this.targetHost + ",So test returning";
                    printOut(logMessage, this.debug);
                    putWarningMessageToLogfile(logMessage);
                    logMessage = "";
                }

                printOut("[debugComputeMeasures] :Audit messages :  pureStorageAuditMessageDataHT :" + pureStorageAuditMessageDataHT, this.debug);
                if (!(pureStorageAuditMessageDataHT == null || pureStorageAuditMessageDataHT.isEmpty() || pureStorageAuditMessageDataHT.size() <= 0)) {
                    Iterator iterator = pureStorageAuditMessageDataHT.keySet().iterator();
                    String id = "";
                    String displayId = "";
                    String eventType = "";
                    String severity = "";
                    String action = "";
                    String dueDate = "";
                    String recoveryAction = "";

                    // These audit-line fields are fixed at "-" and pad the line. Every line then
                    // has 11 fields: key, time, array name, severity, action, due date, state, key
                    // id, component id, message id, recovery action.
                    String arrayName = "-";
                    String state = "-";
                    String keyId = "-";
                    String componentId = "-";
                    String messageId = "-";

                    // DD lines built during this run only
                    ArrayList auditMessageDDLines = new ArrayList();

                    while (iterator.hasNext()) {
                        String elementKey = (String) iterator.next();

                        ArrayList pureStorageAuditMessageDataAL = (ArrayList) pureStorageAuditMessageDataHT.get(elementKey);

                        printOut("[debugComputeMeasures] :pureStorageAuditMessageDataAL  :" + pureStorageAuditMessageDataAL, this.debug);

                        // Audit entry positions: 0 id, 1 timestamp, 2 severity, 3 action, 4 due
                        // date, 5 recovery action; each is passed through getElementValue with "-"
                        // as the fallback argument.
                        id = pureStorageAuditMessageDataAL.get(0) + "";
                        id = getElementValue(id, "-");

                        String sourceStr = getElementValue((String) pureStorageAuditMessageDataAL.get(1), "-");
                        // The raw timestamp is converted to the format the line needs before it is
                        // joined.
                        sourceStr = convertTimeStampForEG(sourceStr);

                        severity = getElementValue((String) pureStorageAuditMessageDataAL.get(2), "-");

                        action = getElementValue((String) pureStorageAuditMessageDataAL.get(3), "-");

                        dueDate = getElementValue((String) pureStorageAuditMessageDataAL.get(4), "-");
                        recoveryAction = getElementValue((String) pureStorageAuditMessageDataAL.get(5), "-");

                        StringBuffer bufferPure = new StringBuffer();
                        bufferPure.append(elementKey + fieldSep + sourceStr + fieldSep + arrayName + fieldSep + severity);
                        bufferPure.append(fieldSep + action + fieldSep + dueDate + fieldSep + state);
                        bufferPure.append(fieldSep + keyId + fieldSep + componentId + fieldSep + messageId + fieldSep + recoveryAction);

                        String ddLine = bufferPure.toString();

                        // The per-run list exists only to count this run's audit messages; the
                        // shared list below also gets the line for the detailed-diagnosis step.
                        auditMessageDDLines.add(ddLine);
                        printOut("[debugComputeMeasures] :Audit Message DD Line :" + ddLine, this.debug);
                        pureStorageAuditMessageDDArrayList.add(ddLine);
                    }
                    if ((!(auditMessageDDLines == null)) && (!auditMessageDDLines.isEmpty()) && (auditMessageDDLines.size() > 0)) {
                        // The audit count covers this run only, e.g. three audit keys give 3.0.
                        pureStorageAuditMessageCount = auditMessageDDLines.size();
                    }
                }

                // Added even when there was no audit data, so the row always has its audit slot
                // first.
                countsAL.add(new Double(pureStorageAuditMessageCount));

                //Flagged Messages Count for both Warning & Critical
                Hashtable pureStorageFlaggedMessageDataHT = getPureStorageFlaggedMessages(apiVersion, messageLastTime, debug);
                if (pureStorageFlaggedMessageDataHT == null || pureStorageFlaggedMessageDataHT.size() == 0 || pureStorageFlaggedMessageDataHT.isEmpty()) {

                    logMessage = "[debugComputeMeasures] :command output null or size is zero or empty for  Flagged messages " + this.targetHost + ",So test returning";
                    printOut(logMessage, this.debug);
                    putWarningMessageToLogfile(logMessage);
                    logMessage = "";

                }

                printOut("[debugComputeMeasures] :Flagged messages :  pureStorageFlaggedMessageDataHT :" + pureStorageFlaggedMessageDataHT);

                if (!(pureStorageFlaggedMessageDataHT == null || pureStorageFlaggedMessageDataHT.isEmpty() || pureStorageFlaggedMessageDataHT.size() <= 0)) {
                    Iterator iterator = pureStorageFlaggedMessageDataHT.keySet().iterator();
                    String id = "";
                    String arrayName = "";
                    String displayId = "";
                    String eventType = "";
                    String severity = "";
                    String action = "";
                    String dueDate = "";
                    String recoveryAction = "";
                    String componentName = "";
                    String componentType = "";
                    String state = "";

                    ArrayList pureStorageflaggedMessageDataAL = new ArrayList();

                    while (iterator.hasNext()) {
                        String elementKey = (String) iterator.next();

                        // Flagged entry positions: 0 timestamp, 1 id, 2 array name, 3 action, 4
                        // due date, 5 severity, 6 recovery action, 7 component name, 8 component
                        // type, 9 state.
                        pureStorageflaggedMessageDataAL = (ArrayList) pureStorageFlaggedMessageDataHT.get(elementKey);

                        // The second argument is true here, so this print does not depend on
                        // this.debug.
                        printOut("[debugComputeMeasures] :pureStorageFlaggedMessageDataAL  :" + pureStorageflaggedMessageDataAL, true);

                        String sourceStr = (String) pureStorageflaggedMessageDataAL.get(0);
                        sourceStr = convertTimeStampForEG(getElementValue(sourceStr, "-"));

                        // String concatenation turns any element type, or null, into a String; the
                        // later elements are cast instead and must already be Strings.
                        id = pureStorageflaggedMessageDataAL.get(1) + "";
                        id = getElementValue(id, "-");

                        arrayName = (String) pureStorageflaggedMessageDataAL.get(2);
                        arrayName = getElementValue(arrayName, "-");

                        action = getElementValue((String) pureStorageflaggedMessageDataAL.get(3), "-");

                        dueDate = getElementValue((String) pureStorageflaggedMessageDataAL.get(4), "-");

                        severity = getElementValue((String) pureStorageflaggedMessageDataAL.get(5), "-");
                        recoveryAction = getElementValue((String) pureStorageflaggedMessageDataAL.get(6), "-");

                        componentName = getElementValue((String) pureStorageflaggedMessageDataAL.get(7), "-");
                        componentType = getElementValue((String) pureStorageflaggedMessageDataAL.get(8), "-");

                        state = getElementValue((String) pureStorageflaggedMessageDataAL.get(9), "-");

                        StringBuffer bufferPure = new StringBuffer();
                        // Flagged lines also have 11 fields, but in their own order: key, time,
                        // id, array name, action, due date, severity, recovery action, component
                        // name, component type, state.
                        bufferPure.append(elementKey + fieldSep + sourceStr + fieldSep + id + fieldSep + arrayName);
                        bufferPure.append(fieldSep + action + fieldSep + dueDate + fieldSep + severity);
                        bufferPure.append(fieldSep + recoveryAction + fieldSep + componentName + fieldSep + componentType + fieldSep + state);

                        String ddLine = bufferPure.toString();

                        //Filtering Based on Severity Parameter here
                        // Warning
                        if (!severity.equalsIgnoreCase("-") && severity.equalsIgnoreCase("warning")) {
                            pureStorageWarningDDArrayList.add(ddLine);
                            printOut("[debugComputeMeasures] :Warning Message DD Line :" + ddLine, this.debug);
                        }
                        // Critical
                        if (!severity.equalsIgnoreCase("-") && severity.equalsIgnoreCase("critical")) {
                            pureStorageCriticalDDArrayList.add(ddLine);
                            printOut("[debugComputeMeasures] :Critical Message DD Line :" + ddLine, this.debug);
                        }

                    }

                    // These counts are sizes of the shared lists, so they include lines left from
                    // earlier runs until freeTest replaces the lists.
                    if ((!(pureStorageWarningDDArrayList == null)) && (!pureStorageWarningDDArrayList.isEmpty()) && (pureStorageWarningDDArrayList.size() > 0)) {
                        pureStorageWarningMessageCount = pureStorageWarningDDArrayList.size();

                    }

                    if ((!(pureStorageCriticalDDArrayList == null)) && (!pureStorageCriticalDDArrayList.isEmpty()) && (pureStorageCriticalDDArrayList.size() > 0)) {
                        pureStorageCriticalMessageCount = pureStorageCriticalDDArrayList.size();

                    }

                }
                countsAL.add(new Double(pureStorageWarningMessageCount));
                countsAL.add(new Double(pureStorageCriticalMessageCount));

                if (!debug) {
                    // Added with no descriptor key, so the test reports one row of three counts
                    // per run.
                    addNewMeasure(countsAL);
                }

                printOut("[debugComputeMeasures] :Audit Message Count   :" + pureStorageAuditMessageCount);
                printOut("[debugComputeMeasures] :Warning Message Count :" + pureStorageWarningMessageCount);
                printOut("[debugComputeMeasures] :Critical Message Count   :" + pureStorageCriticalMessageCount);

            }
        } catch (Exception e) {
            logMessage = "[debugComputeMeasures] :Exception occured ";
            printOutStackTrace(logMessage, e);
            logMessage = "";
            e.printStackTrace();
        }
    }

    public static void main(String[] args) {
        PureMessageTest iobj = new PureMessageTest(args);
        // Debug run with an empty table: counts and lines are printed, and no measure is added.
        iobj.debugComputeMeasures(new Hashtable(), true);
    }
}
