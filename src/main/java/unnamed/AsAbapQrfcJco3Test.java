/*
 * Collects qRFC queue statistics from an ABAP system over JCo: for the outbound and inbound
 * overview function modules it reads the QTABLE and QVIEW result tables, counts queues by state
 * and by how long they have been ready, running or executed, and builds per-state detail lines.
 * computeMeasures drives one sample by calling getQrfcInfo for each direction, which fetches the
 * tables through getTableViewAndData, and then merges the two result lists with
 * allMeasuresArrayList into an "All" entry. Each list holds eleven Doubles in the order of
 * debugMeasureNames, with -5 standing for no data. Row snapshots kept in asAbapQrfcCurrentData
 * between calls make each sample count only rows that changed since the previous one, so the first
 * sample per function name yields only -5 values. Detail lines build up in the per-state tables,
 * keyed by direction, until freeTest replaces them.
 */
package unnamed;

import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoDestinationManager;
import com.sap.conn.jco.JCoField;
import com.sap.conn.jco.JCoFieldIterator;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoTable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;

/**
 * Class to test outbound and inbound queues . 
 * AsAbapQrfcJco3Test defines 11 measures which are as follows :
 * 1. Queue Entries  : The total  of all queue entries for 2 status Types - (i)OutBound Queues (ii) InBound Queues
 * 2. Queues :The total of all queues for 2 status Types - (i)OutBound Queues  (ii)InBound Queues
 * 3. Queues Blocked : The total of all Queues that are " Blocked " for 2 status Types - (i)OutBound Queues  (ii)InBound Queues
 * 4. SYSFAILs : The total of all queues with status SysFails for 2 status Types - (i)OutBound Queues  (ii)InBound Queues
 * 5. SYSLOADs : The total of all queues with status SysLoads for 2 status Types - (i)OutBound Queues  (ii)InBound Queues
 * 6. CPICERRs : The total of all queues with status CpicErrors for 2 status Types - (i)OutBound Queues  (ii)InBound Queues
 * 7. WAITING : The total of all queues with status Waiting for 2 status Types - (i)OutBound Queues  (ii)InBound Queues
 * 8. Nosends:  The total of all queues with status Nosends for 2 status Types - (i)OutBound Queues  (ii)InBound Queues
 * 9. Long ready queues: This measures the number of queues with status "Ready" for a  longer period of time, the length of which is  defined by the parameter "longReadyCutoff(hrs)"
 * 10. Long running queues : This measures the number of queues with status "Running" for a  longer period of time, the length of which is  defined by the the parameter "longRunningCutoff(hrs)"
 * 11. Long duration Queues : This measures the number of queues with status "Executed" for a  longer period of time, the length of which is  defined by the parameter "longRunningCutoff(hrs)"
 */
public class AsAbapQrfcJco3Test extends AsAbapJco3Base {
    String sysnr, user, pass;
    /**
     * Only used to label the error-log entry written when executing the function module throws.
     */
    String thisServer = null;
    /**
     * The cutoffs hold hours only while the constructor parses them; from the end of the
     * constructor on they are milliseconds, e.g. 24 hours becomes 86,400,000. longRunningQCutoff
     * is the threshold for both RUNNING and EXECUTED queues.
     */
    private double longRunningQCutoff = 0.0;
    private double longReadyQCutoff = 0.0;
    /**
     * Fallback hours, used when a cutoff parameter is absent or cannot be parsed as a double.
     */
    private static final int DEFAULT_LONG_RUNNING_QUEUE_CUTTOFF_HOURS = 24;
    private static final int DEFAULT_LONG_READY_QUEUE_CUTTOFF_HOURS = 1;
    /** Default set of Performance Metrics reported. */
    private static ArrayList defaultMeasures = new ArrayList();
    /**
     * Detail tables, one per reported state: each maps a direction key (OutBound or InBound) to an
     * ArrayList of separator-joined detail lines. getQrfcInfo appends to them on every sample and
     * only freeTest replaces them with empty tables, so lines from several samples build up until
     * then.
     */
    public Hashtable asAbapQrfcSysFailHashtable = new Hashtable();
    public Hashtable asAbapQrfcSysLoadlHashtable = new Hashtable();
    public Hashtable asAbapQrfcCpicErrlHashtable = new Hashtable();
    public Hashtable asAbapQrfcWaitingHashtable = new Hashtable();
    public Hashtable asAbapQrfcNoSendsHashtable = new Hashtable();
    /**
     * The long ready, long running and long duration tables receive lines only for new rows whose
     * age passed the matching cutoff.
     */
    public Hashtable asAbapQrfcLongReadyHashtable = new Hashtable();
    public Hashtable asAbapQrfcLongRunningHashtable = new Hashtable();
    public Hashtable asAbapQrfcLongDurationHashtable = new Hashtable();
    /**
     * Holds the previous sample's rows, keyed by function name plus "AllDataTbl" or "AllDataView",
     * each an ArrayList of per-row field Hashtables; freeTest leaves it untouched, so the baseline
     * survives between samples.
     */
    public Hashtable asAbapQrfcCurrentData = new Hashtable();
    /**
     * Column separator for detail lines, shared by every instance; it starts empty, the first
     * constructor fills it, and an empty value is what marks it as not yet set.
     */
    private static String fieldSep = new String("");
    /**
     * Lock object for that one-time fill; new String makes it a distinct instance rather than an
     * interned literal that other code could also lock on.
     */
    private static String fieldSepLock = new String("x");
    /**
     * Keys of jCo3MeasureHashtable and of the detail tables; ALL keys only the merged measure
     * list.
     */
    private static final String OUT_BOUND = "OutBound";
    private static final String IN_BOUND = "InBound";
    private static final String ALL = "All";
    /** Value of Performance Measures picked in the current sample. */
    protected Hashtable jCo3MeasureHashtable = new Hashtable();
    /** Number and Names of performance measures reported. */
    public static final ArrayList debugMeasureNames = new ArrayList();
    /**
     * Static initialization block filling the names of the measures reported
     * and one default value per measure.
     */
    static {
        // Measure names.
        debugMeasureNames.add("Queue entries");
        // The order of these names is the index order of every measure list built in getQrfcInfo
        // and merged in allMeasuresArrayList, so adding or moving a name means changing those
        // lists to match.
        debugMeasureNames.add("Queues");
        debugMeasureNames.add("Queues blocked");
        debugMeasureNames.add("SYSFAILs");
        debugMeasureNames.add("SYSLOADs");
        debugMeasureNames.add("CPICERRs");
        debugMeasureNames.add("WAITING");
        debugMeasureNames.add("Nosends");
        debugMeasureNames.add("Long ready queues");
        debugMeasureNames.add("Long running queues");
        debugMeasureNames.add("Long duration queues");
        // One -5 per name, giving eleven, so defaultMeasures lines up with debugMeasureNames; -5
        // is the no-data value tested for throughout.
        for (int i = 0; i < debugMeasureNames.size(); i++) {
            defaultMeasures.add(new Double(-5));
        }
    }

    /**
     * Reads the long ready / long running cutoffs (in hours) and converts them to milliseconds.
     */
    public AsAbapQrfcJco3Test(String[] args) {
        // setMeasureCount receives eleven, the size of debugMeasureNames. A cutoff parameter that
        // parses, e.g. "2.5", becomes 2.5 × 60 × 60 × 1000 = 9,000,000 ms; a missing one or one
        // whose parsing throws falls back to the default hours before the same conversion.
        super(args);
        setMeasureCount(debugMeasureNames.size());
        String longReadyCutOffHours = getValueForParam("longReadyCutoff(hrs)");
        String longRunningCutOffHours = getValueForParam("longRunningCutoff(hrs)");
        if (longReadyCutOffHours != null) {
            try {
                longReadyQCutoff = Double.parseDouble(longReadyCutOffHours);
            } catch (Exception e) {
                longReadyQCutoff = DEFAULT_LONG_READY_QUEUE_CUTTOFF_HOURS;
            }
        } else {
            longReadyQCutoff = DEFAULT_LONG_READY_QUEUE_CUTTOFF_HOURS;
        }
        // Printed before the multiplication below, so the log shows hours, not milliseconds.
        if (debug) {
            printOut("Long Ready QCutoff in Hours  :" + longReadyQCutoff);
        }
        // Hours to milliseconds: the default of 1 hour gives 3,600,000.
        longReadyQCutoff = longReadyQCutoff * 60 * 60 * 1000;
        if (longRunningCutOffHours != null) {
            try {
                longRunningQCutoff = Double.parseDouble(longRunningCutOffHours);
            } catch (Exception e) {
                longRunningQCutoff = DEFAULT_LONG_RUNNING_QUEUE_CUTTOFF_HOURS;
            }
        } else {
            longRunningQCutoff = DEFAULT_LONG_RUNNING_QUEUE_CUTTOFF_HOURS;
        }
        if (debug) {
            printOut("Long Running QCutoff in Hours  :" + longRunningQCutoff);
        }
        // The default 24 hours become 86,400,000 ms.
        longRunningQCutoff = longRunningQCutoff * 60 * 60 * 1000;
        // Checked again inside the lock so that only the first constructor to find the separator
        // empty asks EgTesterInfo for it; once it is set, later instances skip the lock.
        if (fieldSep.length() == 0) {
            synchronized (fieldSepLock) {
                if (fieldSep.length() == 0) {
                    fieldSep = (new EgTesterInfo("agent")).getDDSeparator1();
                }
            }
        }
    }

    /**
     * Reads QDEEP as base-16 text, e.g. "1A" gives 26.0; Integer.parseInt throws
     * NumberFormatException for text that is not hex, and that exception propagates to the caller.
     */
    private double hexTodecimal(String hex) {
        return (double) Integer.parseInt(hex, 16);
    }

    /**
     * Returns the trimmed field text; any exception while reading or trimming the field leaves
     * "N/A", which then appears in the detail line.
     */
    private String getFieldNameFromRow(JCoTable tableForView, String fieldName) {
        String fieldValue = "N/A";
        try {
            fieldValue = tableForView.getString(fieldName).trim();
        } catch (Exception e) {
            // field not readable: keep "N/A"
        }
        return fieldValue;
    }

    /**
     * Age of a queue as last time stamp minus first, both turned into longs by
     * timeStampToMillsecond; getQrfcInfo compares the result with cutoffs held in milliseconds. A
     * last time earlier than the first gives a negative value, which never exceeds a cutoff of
     * zero or more.
     */
    private double getQProcessTime(String fDateTime, String lDateTime) {
        double qProcessTime = 0;
        long fDateT = timeStampToMillsecond(fDateTime);
        long lDateT = timeStampToMillsecond(lDateTime);
        qProcessTime = lDateT - fDateT;
        return qProcessTime;
    }

    /**
     * Return the queue information for the supplied qName.
     * @param qName  RFC name of the function call.
     * @param status key (OutBound / InBound) under which detail lines are stored.
     * @return ArrayList containing values of the Performance Measures, or null if the tables could not be read.
     */
    ArrayList getQrfcInfo(String qName, String status) {
        // Result order matches debugMeasureNames: entries, queues, blocked, SYSFAIL, SYSLOAD,
        // CPICERR, waiting, nosend, long ready, long running, long duration.
        ArrayList qInfoList = new ArrayList();
        ArrayList qNameList = new ArrayList();
        ArrayList qDestList = new ArrayList();
        double qEntriesCount = 0;
        double noOfQueues = 0;
        double noOfQBlocked = 0;
        double noOfSYSFAILs = 0;
        double noOfSYSLOADs = 0;
        double noOfCPICERRs = 0;
        double noOfWaitStatus = 0;
        double noOfNoSendStatus = 0;
        double aQCount = 0;
        double backLog = 0;
        double longReadyQueues = 0;
        double longRunningQueues = 0;
        double longDurationQueues = 0;
        String mandt = null;
        String qState = null;
        String fDate = null;
        String fTime = null;
        String lDate = null;
        String lTime = null;
        String qDeep = null;
        String qLockCnt = null;
        String qRfcFunctionName = null;
        String rfcUser = null;
        String dest = null;
        String qName1 = null;
        String rFCDest = null;
        String eTJobPriority = null;
        String retryNr = null;
        String errMess = null;
        String eO_CFWORKFLOW = null;
        String eO_CFOBJ_TYPE = null;
        String eO_CFOBJKEY_A = null;
        String eO_CFOBJKEY_B = null;
        String eO_COMFLAG = null;
        String eO_PRIORITY = null;
        // readyTime and runningTime are reset for each row, so a detail line shows this row's time
        // when it is a long queue, or "-".
        String runningTime = "-";
        String readyTime = "-";
        // Null, or fewer than two tables, means the destination, the function or the call failed;
        // the method then returns null, and computeMeasures falls back to defaultMeasures for that
        // direction.
        ArrayList r = getTableViewAndData(qName);
        if (r != null && r.size() >= 2) {
            JCoTable tableDetail = (JCoTable) r.get(0);
            JCoTable tableForView = (JCoTable) r.get(1);
            // The first call for a given qName takes the else branch. It only records every row as
            // a baseline and counts nothing, so that call always ends with the -5 sentinel values.
            // Later calls count only rows that differ from the rows of the previous call.
            if (asAbapQrfcCurrentData.get(qName + "AllDataTbl") != null && asAbapQrfcCurrentData.get(qName + "AllDataView") != null) {
                // The previous rows go into HashSets so membership is tested by Hashtable
                // equality, which compares field names and values rather than identity; the lists
                // are then rebuilt from this sample's rows for the next call.
                ArrayList allDataTbl = (ArrayList) asAbapQrfcCurrentData.get(qName + "AllDataTbl");
                ArrayList allDataView = (ArrayList) asAbapQrfcCurrentData.get(qName + "AllDataView");
                HashSet seenDataTbl = new HashSet(allDataTbl);
                HashSet seenDataView = new HashSet(allDataView);
                allDataTbl = new ArrayList();
                allDataView = new ArrayList();
                printOut("Number of records in " + qName + "  QTABLE table : " + tableDetail.getNumRows());
                printOut("Number of records in " + qName + "  QVIEW table : " + tableForView.getNumRows());
                int loop = 0;
                // The loop runs to the smaller of the two row counts, so QTABLE and QVIEW are read
                // at the same index i. This relies on row i of each table describing the same
                // queue.
                if (tableForView.getNumRows() < tableDetail.getNumRows()) {
                    loop = tableForView.getNumRows();
                } else {
                    loop = tableDetail.getNumRows();
                }
                for (int i = 0; i < loop; i++) {
                    tableDetail.setRow(i);
                    tableForView.setRow(i);
                    // Snapshot of row i as field name to value; a null value is stored as ""
                    // because Hashtable rejects null values, and this keeps every row comparable
                    // with the baseline.
                    Hashtable hQTable = new Hashtable();
                    JCoFieldIterator records = tableDetail.getFieldIterator();
                    while (records.hasNextField()) {
                        JCoField field = records.nextField();
                        if (tableDetail.getValue(field.getName()) != null) {
                            hQTable.put(field.getName(), tableDetail.getValue(field.getName()));
                        } else {
                            hQTable.put(field.getName(), "");
                        }
                    }
                    Hashtable hQView = new Hashtable();
                    JCoFieldIterator recordsForView = tableForView.getFieldIterator();
                    while (recordsForView.hasNextField()) {
                        JCoField field = recordsForView.nextField();
                        if (tableForView.getValue(field.getName()) != null) {
                            hQView.put(field.getName(), tableForView.getValue(field.getName()));
                        } else {
                            hQView.put(field.getName(), "");
                        }
                    }
                    String sResult = "";
                    double qEntries = 0;
                    // Every per-row variable is cleared so that nothing from the previous row
                    // leaks into this row's detail line.
                    mandt = qState = fDate = fTime = lDate = lTime = qDeep = qLockCnt = qRfcFunctionName = rfcUser = dest = qName1 = rFCDest = eTJobPriority = retryNr = errMess = eO_CFWORKFLOW = eO_CFOBJ_TYPE = eO_CFOBJKEY_A = eO_CFOBJKEY_B = eO_COMFLAG = eO_PRIORITY = null;
                    readyTime = runningTime = "-";
                    // The state and both time stamps come from QVIEW, while the other detail
                    // fields come from QTABLE.
                    qState = tableForView.getString("QSTATE".trim());
                    // Dashes and colons are stripped from the dates and times before they are
                    // joined as date_time; the joined pair gives the age, and the converted forms
                    // fTC and lTC go into the detail line.
                    fDate = removeString(tableForView.getString("FDATE"), "-");
                    fTime = removeString(tableForView.getString("FTIME"), ":");
                    lDate = removeString(tableForView.getString("LDATE"), "-");
                    lTime = removeString(tableForView.getString("LTIME"), ":");
                    String fDateTime = fDate + "_" + fTime;
                    String fTC = convertTimeStampForEG(fDateTime);
                    String lDateTime = lDate + "_" + lTime;
                    String lTC = convertTimeStampForEG(lDateTime);
                    double queueProcessTime = getQProcessTime(fDateTime, lDateTime);
                    // In this branch the long counters run for every row in range, not only for
                    // rows new since the last sample, unlike the counters further down. For
                    // example, with the default 1-hour cutoff a READY row aged 7,200,000 ms counts
                    // and sets readyTime to "7200000.0".
                    if (qState != null && qState.trim().length() > 0) {
                        if (qState.equalsIgnoreCase("READY") && queueProcessTime > longReadyQCutoff) {
                            longReadyQueues = longReadyQueues + 1;
                            readyTime = queueProcessTime + "";
                        }
                        if (qState.equalsIgnoreCase("RUNNING") && queueProcessTime > longRunningQCutoff) {
                            longRunningQueues = longRunningQueues + 1;
                            runningTime = queueProcessTime + "";
                        }
                        // EXECUTED rows are measured against the running cutoff too, and they
                        // share the runningTime column.
                        if (qState.equalsIgnoreCase("EXECUTED") && queueProcessTime > longRunningQCutoff) {
                            longDurationQueues = longDurationQueues + 1;
                            runningTime = queueProcessTime + "";
                        }
                    }
                    // Every row in range goes into the next baseline, whether it is counted or
                    // not.
                    allDataTbl.add(hQTable);
                    allDataView.add(hQView);
                    // only rows not seen in the previous sample are counted
                    if (!seenDataTbl.contains(hQTable) || !seenDataView.contains(hQView)) {
                        mandt = tableForView.getString("MANDT");
                        qDeep = tableForView.getString("QDEEP");
                        // QDEEP is read as hex, so "10" adds 16 entries; an empty QDEEP leaves
                        // qEntries at the 0 set for this row.
                        if (qDeep != null && qDeep.trim().length() > 0) {
                            qEntries = hexTodecimal(qDeep);
                        }
                        if (qState != null && qState.trim().length() > 0) {
                            // Ten states count as blocked. Every state counted separately below is
                            // among them, so a WAITING row, for instance, adds one to both
                            // noOfQBlocked and noOfWaitStatus.
                            if (qState.equalsIgnoreCase("SYSLOAD") || qState.equalsIgnoreCase("SYSFAIL") || qState.equalsIgnoreCase("CPICERR") || qState.equalsIgnoreCase("STOP") || qState.equalsIgnoreCase("WAITSTOP") || qState.equalsIgnoreCase("WAITING") || qState.equalsIgnoreCase("NOSEND") || qState.equalsIgnoreCase("WAITUPDA") || qState.equalsIgnoreCase("ANORETRY") || qState.equalsIgnoreCase("MODIFY")) {
                                noOfQBlocked++;
                            }
                            if (qState.equalsIgnoreCase("SYSFAIL")) {
                                noOfSYSFAILs++;
                            }
                            if (qState.equalsIgnoreCase("SYSLOAD")) {
                                noOfSYSLOADs++;
                            }
                            if (qState.equalsIgnoreCase("CPICERR")) {
                                noOfCPICERRs++;
                            }
                            // Three states feed the single WAITING measure.
                            if (qState.equalsIgnoreCase("WAITSTOP") || qState.equalsIgnoreCase("WAITING") || qState.equalsIgnoreCase("WAITUPDA")) {
                                noOfWaitStatus++;
                            }
                            if (qState.equalsIgnoreCase("NOSEND")) {
                                noOfNoSendStatus++;
                            }
                        }
                        qEntriesCount = qEntriesCount + qEntries;
                        qName1 = getFieldNameFromRow(tableDetail, "QNAME");
                        dest = getFieldNameFromRow(tableDetail, "DEST");
                        // Angle brackets in the destination are replaced with 'LT' and 'GT' text
                        // before the value goes into a detail line; the same is done for ERRMESS
                        // below.
                        if (dest.indexOf("<") > 0 || dest.indexOf(">") > 0) {
                            dest = replaceAll(dest, "<", " 'LT' ");
                            dest = replaceAll(dest, ">", "  'GT' ");
                            if (debug) {
                                printOut(" DEBUG  : Dest  :" + dest);
                            }
                        }
                        // These fields come from QTABLE through getFieldNameFromRow, so each is
                        // trimmed and an unreadable one reads "N/A".
                        qLockCnt = getFieldNameFromRow(tableDetail, "QLOCKCNT");
                        rfcUser = getFieldNameFromRow(tableDetail, "QRFCUSER");
                        qRfcFunctionName = getFieldNameFromRow(tableDetail, "QRFCFNAM");
                        retryNr = getFieldNameFromRow(tableDetail, "RETRYNR");
                        errMess = getFieldNameFromRow(tableDetail, "ERRMESS");
                        if (errMess.indexOf("<") > 0 || errMess.indexOf(">") > 0) {
                            errMess = replaceAll(errMess, "<", " 'LT' ");
                            errMess = replaceAll(errMess, ">", "  'GT' ");
                            if (debug) {
                                printOut(" DEBUG  : ERRMESS  :" + errMess);
                            }
                        }
                        // Each branch below builds a line of fourteen fields: the client in double
                        // quotes, then queue name, destination, QDEEP as read, lock count, user,
                        // function name, first and last time stamps, retry count, error text,
                        // readyTime, runningTime, and a last column that is "-" except in waiting
                        // lines. The line is appended to the list stored under status, and the
                        // list is created on first use.
                        if (qState.equalsIgnoreCase("SYSFAIL")) {
                            String ddLine = "\"" + mandt + "\"" + fieldSep + qName1 + fieldSep + dest + fieldSep + qDeep + fieldSep + qLockCnt + fieldSep + rfcUser + fieldSep + qRfcFunctionName + fieldSep + fTC + fieldSep + lTC + fieldSep + retryNr + fieldSep + errMess + fieldSep + readyTime + fieldSep + runningTime + fieldSep + "-";
                            if (debug) {
                                printOut("SYSFAIL DDLine  :" + ddLine);
                            }
                            // The list is changed in place; the put stores the same list under the
                            // same key again.
                            if (asAbapQrfcSysFailHashtable.containsKey(status)) {
                                ArrayList ddLineList = (ArrayList) asAbapQrfcSysFailHashtable.get(status);
                                ddLineList.add(ddLine);
                                asAbapQrfcSysFailHashtable.put(status, ddLineList);
                            } else {
                                ArrayList ddLineList = new ArrayList();
                                ddLineList.add(ddLine);
                                asAbapQrfcSysFailHashtable.put(status, ddLineList);
                            }
                        }
                        if (qState.equalsIgnoreCase("SYSLOAD")) {
                            String ddLine = "\"" + mandt + "\"" + fieldSep + qName1 + fieldSep + dest + fieldSep + qDeep + fieldSep + qLockCnt + fieldSep + rfcUser + fieldSep + qRfcFunctionName + fieldSep + fTC + fieldSep + lTC + fieldSep + retryNr + fieldSep + errMess + fieldSep + readyTime + fieldSep + runningTime + fieldSep + "-";
                            if (debug) {
                                printOut("SYSLOAD DDLine  :" + ddLine);
                            }
                            if (asAbapQrfcSysLoadlHashtable.containsKey(status)) {
                                ArrayList ddLineList = (ArrayList) asAbapQrfcSysLoadlHashtable.get(status);
                                ddLineList.add(ddLine);
                                asAbapQrfcSysLoadlHashtable.put(status, ddLineList);
                            } else {
                                ArrayList ddLineList = new ArrayList();
                                ddLineList.add(ddLine);
                                asAbapQrfcSysLoadlHashtable.put(status, ddLineList);
                            }
                        }
                        if (qState.equalsIgnoreCase("CPICERR")) {
                            String ddLine = "\"" + mandt + "\"" + fieldSep + qName1 + fieldSep + dest + fieldSep + qDeep + fieldSep + qLockCnt + fieldSep + rfcUser + fieldSep + qRfcFunctionName + fieldSep + fTC + fieldSep + lTC + fieldSep + retryNr + fieldSep + errMess + fieldSep + readyTime + fieldSep + runningTime + fieldSep + "-";
                            if (debug) {
                                printOut("CPICERR DDLine  :" + ddLine);
                            }
                            if (asAbapQrfcCpicErrlHashtable.containsKey(status)) {
                                ArrayList ddLineList = (ArrayList) asAbapQrfcCpicErrlHashtable.get(status);
                                ddLineList.add(ddLine);
                                asAbapQrfcCpicErrlHashtable.put(status, ddLineList);
                            } else {
                                ArrayList ddLineList = new ArrayList();
                                ddLineList.add(ddLine);
                                asAbapQrfcCpicErrlHashtable.put(status, ddLineList);
                            }
                        }
                        if (qState.equalsIgnoreCase("WAITSTOP") || qState.equalsIgnoreCase("WAITING") || qState.equalsIgnoreCase("WAITUPDA")) {
                            // Waiting lines end with the actual state instead of "-", which tells
                            // WAITSTOP, WAITING and WAITUPDA apart within one measure.
                            String ddLine = "\"" + mandt + "\"" + fieldSep + qName1 + fieldSep + dest + fieldSep + qDeep + fieldSep + qLockCnt + fieldSep + rfcUser + fieldSep + qRfcFunctionName + fieldSep + fTC + fieldSep + lTC + fieldSep + retryNr + fieldSep + errMess + fieldSep + readyTime + fieldSep + runningTime + fieldSep + qState;
                            if (debug) {
                                printOut("WAITING DDLine  :" + ddLine);
                            }
                            if (asAbapQrfcWaitingHashtable.containsKey(status)) {
                                ArrayList ddLineList = (ArrayList) asAbapQrfcWaitingHashtable.get(status);
                                ddLineList.add(ddLine);
                                asAbapQrfcWaitingHashtable.put(status, ddLineList);
                            } else {
                                ArrayList ddLineList = new ArrayList();
                                ddLineList.add(ddLine);
                                asAbapQrfcWaitingHashtable.put(status, ddLineList);
                            }
                        }
                        if (qState.equalsIgnoreCase("NOSEND")) {
                            String ddLine = "\"" + mandt + "\"" + fieldSep + qName1 + fieldSep + dest + fieldSep + qDeep + fieldSep + qLockCnt + fieldSep + rfcUser + fieldSep + qRfcFunctionName + fieldSep + fTC + fieldSep + lTC + fieldSep + retryNr + fieldSep + errMess + fieldSep + readyTime + fieldSep + runningTime + fieldSep + "-";
                            if (debug) {
                                printOut("NOSEND DDLine  :" + ddLine);
                            }
                            if (asAbapQrfcNoSendsHashtable.containsKey(status)) {
                                ArrayList ddLineList = (ArrayList) asAbapQrfcNoSendsHashtable.get(status);
                                ddLineList.add(ddLine);
                                asAbapQrfcNoSendsHashtable.put(status, ddLineList);
                            } else {
                                ArrayList ddLineList = new ArrayList();
                                ddLineList.add(ddLine);
                                asAbapQrfcNoSendsHashtable.put(status, ddLineList);
                            }
                        }
                        // A new READY, RUNNING or EXECUTED row is added to its detail table only
                        // when it passed the long cutoff tested above.
                        if (qState.equalsIgnoreCase("READY") && queueProcessTime > longReadyQCutoff) {
                            String ddLine = "\"" + mandt + "\"" + fieldSep + qName1 + fieldSep + dest + fieldSep + qDeep + fieldSep + qLockCnt + fieldSep + rfcUser + fieldSep + qRfcFunctionName + fieldSep + fTC + fieldSep + lTC + fieldSep + retryNr + fieldSep + errMess + fieldSep + readyTime + fieldSep + runningTime + fieldSep + "-";
                            if (debug) {
                                printOut("READY DDLine  :" + ddLine);
                            }
                            if (asAbapQrfcLongReadyHashtable.containsKey(status)) {
                                ArrayList ddLineList = (ArrayList) asAbapQrfcLongReadyHashtable.get(status);
                                ddLineList.add(ddLine);
                                asAbapQrfcLongReadyHashtable.put(status, ddLineList);
                            } else {
                                ArrayList ddLineList = new ArrayList();
                                ddLineList.add(ddLine);
                                asAbapQrfcLongReadyHashtable.put(status, ddLineList);
                            }
                        }
                        // Same cutoff test as in the counting step above, so a row lands here
                        // exactly when it was counted as long running and is new.
                        if (qState.equalsIgnoreCase("RUNNING") && queueProcessTime > longRunningQCutoff) {
                            String ddLine = "\"" + mandt + "\"" + fieldSep + qName1 + fieldSep + dest + fieldSep + qDeep + fieldSep + qLockCnt + fieldSep + rfcUser + fieldSep + qRfcFunctionName + fieldSep + fTC + fieldSep + lTC + fieldSep + retryNr + fieldSep + errMess + fieldSep + readyTime + fieldSep + runningTime + fieldSep + "-";
                            if (debug) {
                                printOut("RUNNING DDLine  :" + ddLine);
                            }
                            if (asAbapQrfcLongRunningHashtable.containsKey(status)) {
                                ArrayList ddLineList = (ArrayList) asAbapQrfcLongRunningHashtable.get(status);
                                ddLineList.add(ddLine);
                                asAbapQrfcLongRunningHashtable.put(status, ddLineList);
                            } else {
                                ArrayList ddLineList = new ArrayList();
                                ddLineList.add(ddLine);
                                asAbapQrfcLongRunningHashtable.put(status, ddLineList);
                            }
                        }
                        if (qState.equalsIgnoreCase("EXECUTED") && queueProcessTime > longRunningQCutoff) {
                            String ddLine = "\"" + mandt + "\"" + fieldSep + qName1 + fieldSep + dest + fieldSep + qDeep + fieldSep + qLockCnt + fieldSep + rfcUser + fieldSep + qRfcFunctionName + fieldSep + fTC + fieldSep + lTC + fieldSep + retryNr + fieldSep + errMess + fieldSep + readyTime + fieldSep + runningTime + fieldSep + "-";
                            if (debug) {
                                printOut("EXECUTED DDLine  :" + ddLine);
                            }
                            if (asAbapQrfcLongDurationHashtable.containsKey(status)) {
                                ArrayList ddLineList = (ArrayList) asAbapQrfcLongDurationHashtable.get(status);
                                ddLineList.add(ddLine);
                                asAbapQrfcLongDurationHashtable.put(status, ddLineList);
                            } else {
                                ArrayList ddLineList = new ArrayList();
                                ddLineList.add(ddLine);
                                asAbapQrfcLongDurationHashtable.put(status, ddLineList);
                            }
                        }
                        // noOfQueues counts only new or changed rows, not every queue in the
                        // tables.
                        noOfQueues++;
                    }
                }
                // Replaces the baseline with this sample's rows; rows beyond the shorter table's
                // length are in neither snapshot.
                asAbapQrfcCurrentData.put(qName + "AllDataTbl", allDataTbl);
                asAbapQrfcCurrentData.put(qName + "AllDataView", allDataView);
            } else {
                // Baseline branch: reads the same rows in the same way but counts nothing, so
                // every counter stays 0 and becomes -5 below.
                printOut("Number of records in " + qName + "  QTABLE table : " + tableDetail.getNumRows());
                printOut("Number of records in " + qName + "  QVIEW table : " + tableForView.getNumRows());
                int loop = 0;
                if (tableForView.getNumRows() < tableDetail.getNumRows()) {
                    loop = tableForView.getNumRows();
                } else {
                    loop = tableDetail.getNumRows();
                }
                ArrayList allDataInTbl = new ArrayList();
                ArrayList allDataInView = new ArrayList();
                for (int i = 0; i < loop; i++) {
                    Hashtable hQTable = new Hashtable();
                    tableDetail.setRow(i);
                    tableForView.setRow(i);
                    JCoFieldIterator records = tableDetail.getFieldIterator();
                    while (records.hasNextField()) {
                        JCoField field = records.nextField();
                        if (tableDetail.getValue(field.getName()) != null) {
                            hQTable.put(field.getName(), tableDetail.getValue(field.getName()));
                        } else {
                            hQTable.put(field.getName(), "");
                        }
                    }
                    allDataInTbl.add(hQTable);
                    Hashtable hQView = new Hashtable();
                    JCoFieldIterator recordsForView = tableForView.getFieldIterator();
                    while (recordsForView.hasNextField()) {
                        JCoField field = recordsForView.nextField();
                        if (tableForView.getValue(field.getName()) != null) {
                            hQView.put(field.getName(), tableForView.getValue(field.getName()));
                        } else {
                            hQView.put(field.getName(), "");
                        }
                    }
                    allDataInView.add(hQView);
                }
                // Stores the first baseline; the next call for this qName takes the counting
                // branch.
                asAbapQrfcCurrentData.put(qName + "AllDataTbl", allDataInTbl);
                asAbapQrfcCurrentData.put(qName + "AllDataView", allDataInView);
            }
            // When every counter is 0 or less, all eleven become -5, so a sample with no new rows
            // and no long queues reports no data rather than zeros; if even one counter is
            // positive, the zero ones stay 0.
            if (qEntriesCount <= 0 && noOfQueues <= 0 && noOfQBlocked <= 0 && noOfSYSFAILs <= 0 && noOfSYSLOADs <= 0 && noOfCPICERRs <= 0 && noOfWaitStatus <= 0 && noOfNoSendStatus <= 0 && longReadyQueues <= 0 && longRunningQueues <= 0 && longDurationQueues <= 0) {
                qEntriesCount = -5;
                noOfQueues = -5;
                noOfQBlocked = -5;
                noOfSYSFAILs = -5;
                noOfSYSLOADs = -5;
                noOfCPICERRs = -5;
                noOfWaitStatus = -5;
                noOfNoSendStatus = -5;
                longReadyQueues = -5;
                longRunningQueues = -5;
                longDurationQueues = -5;
            }
            if (debug) {
                printOut("qEntriesCount     :" + qEntriesCount);
                printOut("noOfQueues        :" + noOfQueues);
                printOut("noOfQBlocked      :" + noOfQBlocked);
                printOut("noOfSYSFAILs      :" + noOfSYSFAILs);
                printOut("noOfSYSLOADs      :" + noOfSYSLOADs);
                printOut("noOfCPICERRs      :" + noOfCPICERRs);
                printOut("noOfWaitStatus    :" + noOfWaitStatus);
                printOut("noOfNoSendStatus  :" + noOfNoSendStatus);
                printOut("longReadyQueues     :" + longReadyQueues);
                printOut("longRunningQueues     :" + longRunningQueues);
                printOut("longDurationQueues     :" + longDurationQueues);
            }
            // Added in the order of debugMeasureNames; computeMeasures and allMeasuresArrayList
            // read them by that index.
            qInfoList.add(new Double(qEntriesCount));
            qInfoList.add(new Double(noOfQueues));
            qInfoList.add(new Double(noOfQBlocked));
            qInfoList.add(new Double(noOfSYSFAILs));
            qInfoList.add(new Double(noOfSYSLOADs));
            qInfoList.add(new Double(noOfCPICERRs));
            qInfoList.add(new Double(noOfWaitStatus));
            qInfoList.add(new Double(noOfNoSendStatus));
            qInfoList.add(new Double(longReadyQueues));
            qInfoList.add(new Double(longRunningQueues));
            qInfoList.add(new Double(longDurationQueues));
        } else {
            // Null tells computeMeasures and allMeasuresArrayList that this direction has no data.
            qInfoList = null;
        }
        return qInfoList;
    }

    /**
     * Runs one sample. A fresh measure table is built on each call, so getMeasureHashtable returns
     * only this sample's results; outbound is queried before inbound, and both results feed the
     * merged list.
     */
    public void computeMeasures(Hashtable param) {
        jCo3MeasureHashtable = new Hashtable();
        ArrayList listToBeAdded = getQrfcInfo("TRFC_QOUT_OVERVIEW", OUT_BOUND);
        ArrayList listForInBound = getQrfcInfo("TRFC_QIN_OVERVIEW", IN_BOUND);
        // Merged before the null checks; the result is null whenever either direction is null.
        ArrayList listForAll = allMeasuresArrayList(listForInBound, listToBeAdded);
        // A failed direction gets the shared static defaultMeasures list of eleven -5 values.
        if (listToBeAdded == null) {
            jCo3MeasureHashtable.put(OUT_BOUND, defaultMeasures);
        } else {
            for (int i = 0; i < debugMeasureNames.size(); i++) {
                // These prints are not gated by debug, so every sample logs each measure by name.
                printOut((String) debugMeasureNames.get(i) + " : " + ((Double) listToBeAdded.get(i)).toString());
            }
            jCo3MeasureHashtable.put(OUT_BOUND, listToBeAdded);
        }
        if (listForInBound == null) {
            jCo3MeasureHashtable.put(IN_BOUND, defaultMeasures);
        } else {
            for (int i = 0; i < debugMeasureNames.size(); i++) {
                printOut((String) debugMeasureNames.get(i) + " : " + ((Double) listForInBound.get(i)).toString());
            }
            jCo3MeasureHashtable.put(IN_BOUND, listForInBound);
            // The All entry is set only inside the inbound branch, so when inbound data is missing
            // the table has no All key at all; when only outbound is missing, allMeasuresArrayList
            // has returned null and All gets the -5 defaults.
            if (listForAll == null) {
                jCo3MeasureHashtable.put(ALL, defaultMeasures);
            } else {
                for (int i = 0; i < debugMeasureNames.size(); i++) {
                    printOut((String) debugMeasureNames.get(i) + " : " + ((Double) listForAll.get(i)).toString());
                }
                jCo3MeasureHashtable.put(ALL, listForAll);
            }
        }
        if (debug) {
            printOut("asAbapQrfcSysFailHashtable   :" + asAbapQrfcSysFailHashtable);
            printOut("asAbapQrfcSysLoadlHashtable  :" + asAbapQrfcSysLoadlHashtable);
            printOut("asAbapQrfcCpicErrlHashtable  :" + asAbapQrfcCpicErrlHashtable);
            printOut("asAbapQrfcWaitingHashtable   :" + asAbapQrfcWaitingHashtable);
            printOut("asAbapQrfcNoSendsHashtable   :" + asAbapQrfcNoSendsHashtable);
            printOut("asAbapQrfcLongReadyHashtable  " + asAbapQrfcLongReadyHashtable);
            printOut("asAbapQrfcLongRunningHashtable " + asAbapQrfcLongRunningHashtable);
            printOut("asAbapQrfcLongDurationHashtable " + asAbapQrfcLongDurationHashtable);
        }
        printOut("===========================================================");
    }

    /**
     * Holds OutBound, InBound and, when the inbound read succeeded, All, each mapped to an
     * eleven-value list.
     */
    protected Hashtable getMeasureHashtable() {
        return jCo3MeasureHashtable;
    }

    /**
     * Returns QTABLE then QVIEW from one call of the named function module, or null when the
     * destination lookup, the function lookup or the call fails, or when the repository has no
     * such function; only destination and execution failures also go to the error log.
     */
    private ArrayList getTableViewAndData(String qName) {
        ArrayList list = new ArrayList();
        JCoDestination destination = null;
        try {
            destination = JCoDestinationManager.getDestination(destName);
        } catch (Exception e) {
            printOut("ERROR : Exception while getting destination with name " + destName + " : " + e.toString());
            logToErrorFile("ERROR", entity, "Exception while getting destination with name " + destName + " : " + e.toString());
            return null;
        }
        printOut("DEBUG : Got destination for the  " + qName + "  RFM  :" + destName);
        JCoFunction function = null;
        try {
            function = destination.getRepository().getFunction(qName);
        } catch (Exception e) {
            printOut("ERROR : Exception while getting " + qName + " function for destination name " + destName + " : " + e.toString());
            return null;
        }
        // JCo's repository returns null for a function name it does not know.
        if (function == null) {
            return null;
        }
        printOut("DEBUG : Got Function " + qName);
        function.getImportParameterList().setValue("CLIENT", "*");
        // The timing covers setSessID, the call and endSession.
        long start = System.currentTimeMillis();
        try {
            // setSessID comes before the call and endSession after it; when the call throws, the
            // method returns before endSession runs.
            setSessID();
            executeFunction(function, false);
        } catch (Exception e) {
            printOut("Error : Exception while executing " + qName + " : " + e.toString());
            logToErrorFile("ERROR", entity + " : " + thisServer, "Exception while executing " + qName + " : " + e.toString());
            e.printStackTrace();
            return null;
        }
        endSession();
        long time = System.currentTimeMillis() - start;
        printOut("DEBUG : " + qName + " successfully executed in " + time + " ms.");
        // Tables are read by name from the table parameters after the call; getQrfcInfo expects
        // the detail table first and the view second.
        JCoTable tableDetail = function.getTableParameterList().getTable("QTABLE");
        JCoTable tableForView = function.getTableParameterList().getTable("QVIEW");
        list.add(tableDetail);
        list.add(tableForView);
        return list;
    }

    /**
     * Replaces the eight detail tables so the next sample starts without old lines; the row
     * baseline in asAbapQrfcCurrentData and the measure table are kept.
     */
    public void freeTest() {
        asAbapQrfcSysFailHashtable = new Hashtable();
        asAbapQrfcSysLoadlHashtable = new Hashtable();
        asAbapQrfcCpicErrlHashtable = new Hashtable();
        asAbapQrfcWaitingHashtable = new Hashtable();
        asAbapQrfcNoSendsHashtable = new Hashtable();
        asAbapQrfcLongRunningHashtable = new Hashtable();
        asAbapQrfcLongReadyHashtable = new Hashtable();
        asAbapQrfcLongDurationHashtable = new Hashtable();
    }

    /**
     * Merges the two lists index by index, and each value equal to -5 counts as no data. Examples:
     * out 3 and in 4 give 7; out 3 and in -5 give 3; two -5 values give 0 for queue entries and
     * queues (indexes 0 and 1) but -5 for the other nine. A null or empty list on either side
     * makes the whole result null. The loop length comes from inBound, so both lists must hold the
     * same count; getQrfcInfo builds eleven whenever it returns a list.
     */
    private ArrayList allMeasuresArrayList(ArrayList inBound, ArrayList outBound) {
        ArrayList allMeasures = new ArrayList();
        double mOut = 0;
        double mIn = 0;
        if (inBound == null || inBound.size() == 0) {
            return null;
        }
        if (outBound == null || outBound.size() == 0) {
            return null;
        }
        for (int i = 0; i < inBound.size(); i++) {
            mOut = ((Double) outBound.get(i)).doubleValue();
            mIn = ((Double) inBound.get(i)).doubleValue();
            if (mOut != -5 && mIn != -5) {
                allMeasures.add(new Double(mOut + mIn));
            } else if (mOut != -5 && mIn == -5) {
                allMeasures.add(new Double(mOut));
            } else if (mOut == -5 && mIn != -5) {
                allMeasures.add(new Double(mIn));
            } else {
                if (i == 0 || i == 1) {
                    allMeasures.add(new Double(0));
                } else {
                    allMeasures.add(new Double(-5));
                }
            }
        }
        return allMeasures;
    }

    /**
     * Stand-alone run: the value after -password is replaced by the result of EgCrypt.decrypt
     * before the arguments reach the constructor.
     */
    public static void main(String[] args) {
        for (int i = 0; i < args.length; i++) {
            if (args[i].equalsIgnoreCase("-password")) {
                args[i + 1] = EgCrypt.decrypt(args[i + 1]);
                break;
            }
        }
        AsAbapQrfcJco3Test obj = new AsAbapQrfcJco3Test(args);
        // This object has no baseline yet, so when the tables are read both calls take the
        // baseline branch and return eleven -5 values each, and the merged list is 0, 0 followed
        // by nine -5 values; the detail tables stay empty, so the two printouts below find no
        // OutBound list.
        ArrayList listToBeAdded = obj.getQrfcInfo("TRFC_QOUT_OVERVIEW", OUT_BOUND);
        System.out.println("TRFC_QOUT_OVERVIEW  ArrayList  :" + listToBeAdded);
        ArrayList listForInBound = obj.getQrfcInfo("TRFC_QIN_OVERVIEW", IN_BOUND);
        System.out.println("TRFC_QIN_OVERVIEW  ArrayList  :" + listForInBound);
        ArrayList listForAll = obj.allMeasuresArrayList(listForInBound, listToBeAdded);
        System.out.println("All Measures :" + listForAll);
        obj.printOut("asAbapQrfcSysFailHashtable  DD : ");
        ArrayList outBDDList = (ArrayList) obj.asAbapQrfcSysFailHashtable.get(OUT_BOUND);
        if (outBDDList != null) {
            for (int i = 0; i < outBDDList.size(); i++) {
                obj.printOut((String) outBDDList.get(i));
            }
            obj.printOut(outBDDList + "");
        }
        obj.printOut("asAbapQrfcLongDurationHashtable  DD : ");
        ArrayList longDurationList = (ArrayList) obj.asAbapQrfcLongDurationHashtable.get(OUT_BOUND);
        if (longDurationList != null) {
            for (int i = 0; i < longDurationList.size(); i++) {
                obj.printOut((String) longDurationList.get(i));
            }
            obj.printOut(longDurationList + "");
        }
    }
}
