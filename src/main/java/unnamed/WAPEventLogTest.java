/*
 * Counts entries in an access point's event log by severity and keeps a detail line for each.
 * computeMeasures walks four event-table columns through getMeasures, which keys rows by position
 * as "event0", "event1" and so on. It sorts each row into one of eight severities by a substring
 * of its level text. The first poll counts every row; later polls count only rows beyond the row
 * count of the previous poll, kept as the size of prevHash. Running counts go to addNewMeasure in
 * a fixed eight-slot order, and each per-severity list holds sourceInfo, messageInfo and
 * eventSpecInfo joined by fieldSep.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class WAPEventLogTest extends EgSnmpGenericTest {

    /**
     * Limits the no-log message to the first empty poll of this instance.
     */
    boolean isFirst = true;
    /**
     * True until the first poll with rows, which counts every row instead of only the new ones.
     */
    boolean isFirstTime = true;
    boolean isCurrHashSizeHigh = true;
    /**
     * Copy of the level column from the last poll with rows; only its size is used, as the number
     * of rows already seen.
     */
    private Hashtable prevHash = new Hashtable();
    /**
     * Shared by all instances and filled once from EgTesterInfo by the first constructor that
     * finds it empty.
     */
    private static String fieldSep = new String("");
    /**
     * Used only as the lock object while fieldSep is filled.
     */
    private static String sync0 = new String("x");
    /**
     * Per-severity detail lines for the current poll, rebuilt at the start of each poll that has
     * rows and by freeTest.
     */
    public ArrayList ddInfoList = new ArrayList();
    public ArrayList ddDebugList = new ArrayList();
    public ArrayList ddNoticeList = new ArrayList();
    public ArrayList ddCriticalList = new ArrayList();
    public ArrayList ddWarnList = new ArrayList();
    public ArrayList ddErrorList = new ArrayList();
    public ArrayList ddEmergyList = new ArrayList();
    public ArrayList ddAlertList = new ArrayList();

    public WAPEventLogTest(String[] args) {
        super(args);
        isNewDynamicInfoTest = true;
        // Eight matches the counters info, debug, notice, warn, error, critical, alert and
        // emergency in every list passed to addNewMeasure.
        setMeasureCount(8);
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
        // The check is repeated inside the lock so that a thread that waited does not read the
        // separator again after another thread has set it.
        if (fieldSep.length() == 0) {
            synchronized (sync0) {
                if (fieldSep.length() == 0) {
                    EgTesterInfo info = new EgTesterInfo("agent");
                    fieldSep = info.getDDSeparator1();
                }
            }
        }
    }

    @Override
    public void computeMeasures(Hashtable sysProperties) {
        // All four walks use positional keys, so the same key picks the same row position in each
        // table.
        Hashtable logLevelTable = getMeasures(".1.3.6.1.4.1.9.6.1.104.1.3.2.1.2");
        Hashtable sourceTable = getMeasures(".1.3.6.1.4.1.9.6.1.104.1.3.2.1.3");
        Hashtable eventSpecTable = getMeasures(".1.3.6.1.4.1.9.6.1.104.1.3.2.1.4");
        Hashtable eventLevelTable = getMeasures(".1.3.6.1.4.1.9.6.1.104.1.3.2.1.5");

        if (logLevelTable != null && logLevelTable.size() != 0) {


            String logLevelInfo = "";
            String sourceInfo = "";
            String messageInfo = "";
            String eventSpecInfo = "";
            String eventLevelInfo = "";
            String ddLine = "";
            ddInfoList = new ArrayList();
            ddDebugList = new ArrayList();
            ddNoticeList = new ArrayList();
            ddCriticalList = new ArrayList();
            ddWarnList = new ArrayList();
            ddErrorList = new ArrayList();
            ddEmergyList = new ArrayList();
            ddAlertList = new ArrayList();
            int info = 0;
            int debug = 0;
            int notice = 0;
            int warn = 0;
            int error = 0;
            int critical = 0;
            int alert = 0;
            int emergency = 0;


            // First poll: every row is counted.
            if (this.isFirstTime) {
                Enumeration currKeys = logLevelTable.keys();
                while (currKeys.hasMoreElements()) {
                    logLevelInfo = "";
                    sourceInfo = "";
                    messageInfo = "";
                    eventSpecInfo = "";
                    eventLevelInfo = "";
                    String key = (String) currKeys.nextElement();
                    logLevelInfo = (String) logLevelTable.get(key);
                    sourceInfo = (String) sourceTable.get(key);
                    messageInfo = (String) eventSpecTable.get(key);
                    eventSpecInfo = (String) eventLevelTable.get(key);
                    ddLine = "";
                    // A key missing from one of the other columns is concatenated as the text
                    // null.
                    ddLine = sourceInfo + fieldSep + messageInfo + fieldSep + eventSpecInfo;

                    // The first matching substring wins, in this order, and matching is
                    // case-sensitive. "error" counts as an error through "err", while "INFO" or
                    // the "-5" stored for a blank value matches nothing and is counted nowhere,
                    // though a measure is still added.
                    if (logLevelInfo.indexOf("info") > -1) {
                        info++;
                        ddInfoList.add(ddLine);
                    } else if (logLevelInfo.indexOf("debug") > -1) {
                        debug++;
                        ddDebugList.add(ddLine);
                    } else if (logLevelInfo.indexOf("notice") > -1) {
                        notice++;
                        ddNoticeList.add(ddLine);
                    } else if (logLevelInfo.indexOf("warn") > -1) {
                        warn++;
                        ddWarnList.add(ddLine);
                    } else if (logLevelInfo.indexOf("err") > -1) {
                        error++;
                        ddErrorList.add(ddLine);
                    } else if (logLevelInfo.indexOf("crit") > -1) {
                        critical++;
                        ddCriticalList.add(ddLine);
                    } else if (logLevelInfo.indexOf("alert") > -1) {
                        alert++;
                        ddAlertList.add(ddLine);
                    } else if (logLevelInfo.indexOf("emerg") > -1) {
                        emergency++;
                        ddEmergyList.add(ddLine);
                    }
                    System.out.println(entity + " First Time Current Hash == >" + logLevelTable);

                    // Counters are cumulative within the poll and a list is added after every row.
                    // Rows at info, warn, info give 1,0,0,0,0,0,0,0, then 1,0,0,1,0,0,0,0, then
                    // 2,0,0,1,0,0,0,0.
                    java.util.ArrayList l = new java.util.ArrayList();
                    l.add(new Double(info));
                    l.add(new Double(debug));
                    l.add(new Double(notice));
                    l.add(new Double(warn));
                    l.add(new Double(error));
                    l.add(new Double(critical));
                    l.add(new Double(alert));
                    l.add(new Double(emergency));
                    System.out.println(entity + " DDLine == >" + ddLine);
                    System.out.println(entity + " First Time MeasureList == >" + l);
                    addNewMeasure(l);
                }
                this.isFirstTime = false;
            } else {
                System.out.println(entity + " Current Hash == >" + logLevelTable);
                System.out.println(entity + " Previous Hash == >" + prevHash);
                // Only growth is counted; a log that keeps its size or shrinks, as when it was
                // cleared, takes the else branch.
                if (prevHash != null && prevHash.size() < logLevelTable.size()) {
                    int prevHashSize = prevHash.size();
                    int currHashSize = logLevelTable.size();
                    int alertCount = currHashSize - prevHashSize;
                    System.out.println(entity + "Current Hash Size == >" + currHashSize);
                    System.out.println(entity + " Previous Hash Size == >" + prevHashSize);
                    System.out.println(entity + " Current Key Size == >" + alertCount);

                    // Keys are rebuilt from the previous size onwards, the new rows at the end.
                    // This relies on getMeasures numbering rows by position.
                    for (int i = 0; i < alertCount; i++) {
                        logLevelInfo = "";
                        sourceInfo = "";
                        messageInfo = "";
                        eventSpecInfo = "";
                        eventLevelInfo = "";
                        // With 5 rows last poll and 8 now, alertCount is 3 and keys event5, event6
                        // and event7 are read.
                        String key = Integer.toString(prevHashSize + i);
                        if (key != null) {
                            key = "event" + key;
                        }
                        System.out.println(entity + " Key Value in else part == >" + key);
                        logLevelInfo = (String) logLevelTable.get(key);
                        sourceInfo = (String) sourceTable.get(key);
                        messageInfo = (String) eventSpecTable.get(key);
                        eventSpecInfo = (String) eventLevelTable.get(key);
                        ddLine = "";
                        ddLine = sourceInfo + fieldSep + messageInfo + fieldSep + eventSpecInfo;
                        if (logLevelInfo.indexOf("info") > -1) {
                            info++;
                            ddInfoList.add(ddLine);
                        } else if (logLevelInfo.indexOf("debug") > -1) {
                            debug++;
                            ddDebugList.add(ddLine);
                        } else if (logLevelInfo.indexOf("notice") > -1) {
                            notice++;
                            ddNoticeList.add(ddLine);
                        } else if (logLevelInfo.indexOf("warn") > -1) {
                            warn++;
                            ddWarnList.add(ddLine);
                        } else if (logLevelInfo.indexOf("err") > -1) {
                            error++;
                            ddErrorList.add(ddLine);
                        } else if (logLevelInfo.indexOf("crit") > -1) {
                            critical++;
                            ddCriticalList.add(ddLine);
                        } else if (logLevelInfo.indexOf("alert") > -1) {
                            alert++;
                            ddAlertList.add(ddLine);
                        } else if (logLevelInfo.indexOf("emerg") > -1) {
                            emergency++;
                            ddEmergyList.add(ddLine);
                        }

                        java.util.ArrayList l = new java.util.ArrayList();
                        l.add(new Double(info));
                        l.add(new Double(debug));
                        l.add(new Double(notice));
                        l.add(new Double(warn));
                        l.add(new Double(error));
                        l.add(new Double(critical));
                        l.add(new Double(alert));
                        l.add(new Double(emergency));
                        System.out.println(entity + " DDLine == >" + ddLine);
                        System.out.println(entity + "MeasureList == >" + l);
                        addNewMeasure(l);

                    }

                } else {
                    // No new rows, so the detail lists are emptied and a single all-zero list is
                    // reported.
                    freeTest();
                    java.util.ArrayList l = new java.util.ArrayList();
                    l.add(new Double(0));
                    l.add(new Double(0));
                    l.add(new Double(0));
                    l.add(new Double(0));
                    l.add(new Double(0));
                    l.add(new Double(0));
                    l.add(new Double(0));
                    l.add(new Double(0));
                    System.out.println(entity + "MeasureList == >" + l);
                    addNewMeasure(l);

                }
            }
            // Updated after every poll with rows, including one that shrank, so growth after a
            // clear is counted from the smaller size. For example, 20 rows, then 4, then 6 reports
            // 2 new rows.
            prevHash = (Hashtable) logLevelTable.clone();
            System.out.println(entity + " ddInfoList:" + ddInfoList);
            System.out.println(entity + " ddDebugList:" + ddDebugList);
            System.out.println(entity + " ddNoticeList:" + ddNoticeList);
            System.out.println(entity + " ddCriticalList:" + ddCriticalList);
            System.out.println(entity + " ddWarnList:" + ddWarnList);
            System.out.println(entity + " ddErrorList:" + ddErrorList);
            System.out.println(entity + " ddEmergyList:" + ddEmergyList);
            System.out.println(entity + " ddAlertList:" + ddAlertList);
        } else {
            // isFirst is never set back to true, so this is logged at most once per instance.
            if (isFirst) {
                logToErrorFile("Info", "WAPEventLogTest No Radio found for this Accesspoint :", targetHost);
                isFirst = false;
            }
        }
    }

    /**
     * Replaces all eight detail lists with new empty ones rather than clearing the existing ones.
     */
    @Override
    public void freeTest() {
        this.ddInfoList = new ArrayList();
        this.ddDebugList = new ArrayList();
        this.ddNoticeList = new ArrayList();
        this.ddCriticalList = new ArrayList();
        this.ddWarnList = new ArrayList();
        this.ddErrorList = new ArrayList();
        this.ddEmergyList = new ArrayList();
        this.ddAlertList = new ArrayList();
    }

    /**
     * Returns parsed Measures from the snmpwalk output as hashtable with key and
     * values pairs
     */
    private Hashtable getMeasures(String oid) {
        final String errorString = "";
        final String instance = "";
        String value;
        String key;
        final Hashtable tmpHash = new Hashtable();

        // If the walk fails the table stays empty, and computeMeasures then takes its no-log
        // branch.
        boolean isOk = runSnmpCmdForOid(oid);

        try {
            if (isOk) {
                int len = this.lhs.length;
                for (int i = 0; i < len; i++) {
                    // Keys depend only on row position, not on lhs, so row i of every column gets
                    // the key "event" + i; a blank value is stored as "-5".
                    key = "event" + Integer.toString(i);
                    if (this.rhs[i] != null && this.rhs[i].trim().length() > 0) {
                        value = this.rhs[i].trim();
                    } else {
                        value = "-5";
                    }
                    tmpHash.put(key, value);
                }
            }
        } catch (Exception e) {
            // Rows read before an error are kept in the returned table.
            logToErrorFile("Error", "WAPEventLogTest error occured in getMeasures for targetHost :", targetHost);
            e.printStackTrace();
        }
        return (tmpHash);
    }

    public static void main(String[] args) {

        // Runs a single poll, which takes the first-time path and counts every row.
        EgSnmpGenericTest engine = new WAPEventLogTest(args);
        engine.computeMeasures(new Hashtable());
    }
}
