/*
 * Counts new fault-log entries by severity between runs, keeping the start position in
 * prevLogCount. The first call only records getOracleZFSCurrentLogSize("fault") and returns. Later
 * calls, when the size has grown, fetch entries from the logs URL starting at that position, group
 * them with getLogDetails into Major, Minor and Other lists, report the three counts as one row
 * and advance the position by the number of entries fetched. The grouped lists stay in public
 * fields that OraZFSFltLogTest_DD reads after a run, so they hold the latest fetched batch;
 * freeTest replaces them with empty lists.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class OraZFSFltLogTest extends OracleZFSStorageBase
{
    /**
     * These three lists hold the entry strings getLogDetails built for the last fetched batch, one
     * per severity group, and OraZFSFltLogTest_DD reads them directly.
     */
    public ArrayList zfsMajorAlertDDArrayList = new ArrayList();

    public ArrayList zfsMinorAlertDDArrayList = new ArrayList();

    public ArrayList zfsOtherAlertDDArrayList = new ArrayList();
    private String logMessage = "";
    private static final int ORACLE_ZFS_STORAGE_FAULT_LOG_MEASURE_COUNT = 3;
    private static final String LOG_TYPE = "fault";
    /**
     * Start position in the fault log, counted in entries. The first call sets it to the log size;
     * after that it changes only by fetchedLogCount or by a reset to zero.
     */
    private double prevLogCount = 0.0D;

    /**
     * Cleared on the first call, which only records the starting position and reports nothing.
     */
    private boolean isFirstTime = true;

    public OraZFSFltLogTest(String[] argv)
    {
        super(argv);
    }

    /**
     * Only the three lists are replaced; prevLogCount and isFirstTime are kept, so position
     * tracking continues across runs.
     */
    public void freeTest()
    {
        this.zfsMajorAlertDDArrayList = new ArrayList();
        this.zfsMinorAlertDDArrayList = new ArrayList();
        this.zfsOtherAlertDDArrayList = new ArrayList();
    }

    public void computeMeasures(Hashtable testHashtable)
    {
        debugComputeMeasures(testHashtable, false);
    }

    /**
     * The two debug runs show the cycle: the first records the log size only, and the second
     * fetches entries added since then. debugMode true keeps addNewMeasure from being called.
     */
    public static void main(String[] argv)
    {
        for (int i = 0; i < argv.length; i++) {
            if (argv[i].equalsIgnoreCase("-password")) {
                argv[(i + 1)] = EgCrypt.decrypt(argv[(i + 1)]);
                break;
            }
        }

        OraZFSFltLogTest oraZFSFltLogTest = new OraZFSFltLogTest(
                argv);

        oraZFSFltLogTest.debugComputeMeasures(new Hashtable(), true);

        System.out.println("**********************");

        oraZFSFltLogTest.debugComputeMeasures(new Hashtable(), true);
    }

    /**
     * There is no catch here, so a failed cast or request exception reaches the caller. When
     * getLogDetails returns null, the method returns before reporting and before advancing
     * prevLogCount, so the next run requests the same range again.
     */
    public void debugComputeMeasures(Hashtable testHashtable, boolean debugMode)
    {
        double recentLogSize = 0.0D;
        double currentLogSize = 0.0D;

        JSONObject logObject = null;
        Hashtable logDataHashtable = new Hashtable();

        String baseURL = "/api/log/" + this.apiVersion + "/logs";
        String logMinorMsg = null;

        double logMajorMessageCount = 0.0D;
        double logMinorMessageCount = 0.0D;
        double logOtherMessageCount = 0.0D;
        double fetchedLogCount = 0.0D;

        // Requested on every call, including the first, where it becomes the starting position.
        currentLogSize = getOracleZFSCurrentLogSize("fault");

        // first run only records the current log size as the starting point
        if (this.isFirstTime) {
            this.prevLogCount = currentLogSize;

            printOut("[debugComputeMeasures] :First time collected log size information and current size for fault log :" + currentLogSize + " test returning");

            this.isFirstTime = false;

            return;
        }

        // A log smaller than the stored position was cleared or rotated, so the position restarts at
        // zero; a size of 0 may be a failed size request and leaves it as it is. Only a growth in
        // log size means new entries; zero growth reports three zero counts.
        if (currentLogSize > 0.0D && currentLogSize < this.prevLogCount) {
            this.prevLogCount = 0.0D;
        }
        // For example, a prevLogCount of 120 and a size of 126 give 6, so the fetch starts at 120.
        // With a prevLogCount of 120 and a size of 50, the reset gives 50 and the fetch starts at
        // 0.
        recentLogSize = currentLogSize - this.prevLogCount;
        if (recentLogSize > 0.0D) {
            printOut("[debugComputeMeasures] :Log size in previous measure period :" + this.prevLogCount + ",current  measure period :" + currentLogSize + " for the " + "fault" + " log");

            printOut("[debugComputeMeasures] :fault :recentLogSize  :" + recentLogSize);

            String logType = "fault";

            // The long cast drops any fraction, so a position of 120.0 is sent as start=120.
            String url = baseURL + "/" + logType + "?start=" + (long)this.prevLogCount;

            printOut("[debugComputeMeasures] :fault : href :" + url);

            logObject = getJSONObjectData(url);

            printOut("[debugComputeMeasures] :fault : Logs object :" + logObject);

            // getLogDetails returns null for a missing object or a missing or empty logs array, so
            // this early return also covers a fetch that brought nothing back.
            logDataHashtable = getLogDetails(logObject);

            if ((logDataHashtable == null) || (logDataHashtable.isEmpty()) || (logDataHashtable.size() == 0)) {
                this.logMessage = ("[debugComputeMeasures] :fault logDataHashtable is null or empty ,,So returning");

                printOut(this.logMessage, debug);
                putWarningMessageToLogfile(this.logMessage);

                this.logMessage = "";

                return;
            }

            logMajorMessageCount = 0.0D;
            logMinorMessageCount = 0.0D;
            logOtherMessageCount = 0.0D;
            // This is reached only after getLogDetails found a non-empty logs array in the same
            // object, and the count includes entries later skipped for a blank severity.
            fetchedLogCount = ((JSONArray)logObject.get("logs")).size();

            // Reset before grouping, so a severity missing from this batch ends up with an empty
            // list instead of the previous batch's entries.
            this.zfsMajorAlertDDArrayList = new ArrayList();
            this.zfsMinorAlertDDArrayList = new ArrayList();
            this.zfsOtherAlertDDArrayList = new ArrayList();

            Enumeration keysEnum = logDataHashtable.keys();

            // getLogDetails adds a key only for a group with at least one entry, so a missing
            // group keeps its count at 0.
            while ((keysEnum != null) && (keysEnum.hasMoreElements())) {
                logMinorMsg = (String)keysEnum.nextElement();

                ArrayList messageArrayList = (ArrayList)logDataHashtable.get(logMinorMsg);

                if (logMinorMsg.equalsIgnoreCase("Major")) {
                    if ((messageArrayList != null) && (!messageArrayList.isEmpty()) && (messageArrayList.size() != 0)) {
                        logMajorMessageCount = messageArrayList.size();
                        this.zfsMajorAlertDDArrayList = messageArrayList;
                    } else {
                        logMajorMessageCount = 0.0D;
                    }

                } else if (logMinorMsg.equalsIgnoreCase("Minor")) {
                    if ((messageArrayList != null) && (!messageArrayList.isEmpty()) && (messageArrayList.size() != 0)) {
                        logMinorMessageCount = messageArrayList.size();
                        this.zfsMinorAlertDDArrayList = messageArrayList;
                    } else {
                        logMinorMessageCount = 0.0D;
                    }

                } else if (logMinorMsg.equalsIgnoreCase("Other")) {
                    if ((messageArrayList != null) && (!messageArrayList.isEmpty()) && (messageArrayList.size() != 0)) {
                        logOtherMessageCount = messageArrayList.size();
                        this.zfsOtherAlertDDArrayList = messageArrayList;
                    } else {
                        logOtherMessageCount = 0.0D;
                    }
                }

            }

            printOut("[debugComputeMeasures] :Major alert count :" + logMajorMessageCount + ", zfsMajorAlertDDArrayList :" + this.zfsMajorAlertDDArrayList);

            printOut("[debugComputeMeasures] :Minor alert count :" + logMinorMessageCount + ", zfsMinorAlertDDArrayList :" + this.zfsMinorAlertDDArrayList);

            printOut("[debugComputeMeasures] :Other alert count :" + logOtherMessageCount + ", zfsOtherAlertDDArrayList :" + this.zfsOtherAlertDDArrayList);

        }
        else
        {
            // Here fetchedLogCount stays 0, so the position below does not move. This also covers
            // a size request that returned 0.
            this.logMessage = ("[debugComputeMeasures] :Log size previous measure period :" + this.prevLogCount + ",current  measure period :" + currentLogSize + ",So currently no log messages for " + "fault" + " log for the storage " + this.targetHost + ",So returning");

            printOut(this.logMessage, debug);
            putWarningMessageToLogfile(this.logMessage);

            this.logMessage = "";
        }

        // The row order is fixed as major, minor, other.
        ArrayList measureArrayList = new ArrayList();

        measureArrayList.add(new Double(logMajorMessageCount));

        measureArrayList.add(new Double(logMinorMessageCount));

        measureArrayList.add(new Double(logOtherMessageCount));

        if (!debugMode) {
            addNewMeasure(measureArrayList);
        }

        printOut("[debugComputeMeasures] :MeasureArrayList :" + measureArrayList);

        // The position moves forward by the number of fetched entries, not to currentLogSize, so
        // entries skipped for a blank severity are consumed too; for example, 120 plus 3 major plus
        // 2 minor plus 1 blank gives 126.
        this.prevLogCount += fetchedLogCount;

        this.logMessage = ("[debugComputeMeasures] :Log size starting value for next measure period  :" + this.prevLogCount);

        printOut(this.logMessage, debug);

        this.logMessage = "";
    }

    // groups the log entries by severity: "Major", "Minor" and "Other"
    private Hashtable getLogDetails(JSONObject logObject)
    {
        String methodName = methodNameTemplate("getLogDetails");

        double logRecentCount = 0.0D;

        Hashtable logMessageHashtable = new Hashtable();

        JSONObject eachLogJSONObject = null;

        String alertName = null;
        String type = null;
        String timeStamp = null;
        String faultDescription = null;
        String alertUuid = null;
        ArrayList minorArrayList = null;
        ArrayList majorArrayList = null;

        if ((logObject == null) || (logObject.isEmpty()) || (logObject.size() == 0)) {
            this.logMessage = (methodName + "JSONObject for " + "fault" + " log  is null ," + ",So returning" + " with null");

            printOut(this.logMessage, debug);
            putWarningMessageToLogfile(this.logMessage);

            this.logMessage = "";

            return null;
        }

        JSONArray logRecentJSONArray = (JSONArray)logObject.get("logs");
        if ((logRecentJSONArray == null) || (logRecentJSONArray.isEmpty()) || (logRecentJSONArray.size() == 0)) {
            this.logMessage = (methodName + "JSONArray for " + "fault" + " log  is null or empty ," + ",So returning" + " with null");

            printOut(this.logMessage, debug);
            putWarningMessageToLogfile(this.logMessage);

            this.logMessage = "";

            return null;
        }

        logRecentCount = logRecentJSONArray.size();

        if (logRecentCount <= 0.0D) {
            this.logMessage = (methodName + "JSONArray for " + "fault" + " log  size is zero  ," + ",So returning" + " with null");

            printOut(this.logMessage, debug);
            putWarningMessageToLogfile(this.logMessage);

            this.logMessage = "";

            return null;
        }

        // Entries are read in array order, so each list keeps the order the log returned.
        for (int i = 0; i < logRecentCount; i++)
        {
            // Each array element must be a JSONObject; anything else throws, and the exception
            // reaches the caller because there is no catch.
            eachLogJSONObject = (JSONObject)logRecentJSONArray.get(i);

            // Severity is matched case-insensitively below, but the stored string keeps the text
            // as received.
            alertName = validateString(getStringValueFromJSONObject(eachLogJSONObject, "severity"));

            timeStamp = validateString(getStringValueFromJSONObject(eachLogJSONObject, "timestamp"));

            // The timestamp is converted by convertTimeStampForEG before it goes into the entry
            // string.
            timeStamp = convertTimeStampForEG(timeStamp);

            faultDescription = validateString(getStringValueFromJSONObject(eachLogJSONObject, "description"));

            alertUuid = validateString(getStringValueFromJSONObject(eachLogJSONObject, "uuid"));

            type = validateString(getStringValueFromJSONObject(eachLogJSONObject, "type"));

            // A blank or "-" severity skips the entry with a warning, but debugComputeMeasures
            // still counts it in fetchedLogCount.
            if ((alertName == null) || (alertName.trim().length() <= 0) || (alertName.equalsIgnoreCase("-")))
            {
                this.logMessage = (methodName + "Severity value for " + "fault" + " log  is null or empty ," + "Skipped to add " + i + " JSONObject information ");

                printOut(this.logMessage, debug);
                putWarningMessageToLogfile(this.logMessage);

                this.logMessage = "";
            }
            else
            {
                // "Minor" and "Major" match in any case; any other non-blank severity, such as
                // "Critical", falls to the "Other" group.
                if (alertName.equalsIgnoreCase("Minor")) {
                    if (logMessageHashtable.containsKey("Minor")) {
                        minorArrayList = (ArrayList)logMessageHashtable.get("Minor");

                        // Every branch builds the same layout: severity, type, timestamp,
                        // description and uuid, joined by fieldSep.
                        minorArrayList.add(alertName + fieldSep + type + fieldSep + timeStamp + fieldSep + faultDescription + fieldSep + alertUuid);
                    }
                    else
                    {
                        minorArrayList = new ArrayList();
                        minorArrayList.add(alertName + fieldSep + type + fieldSep + timeStamp + fieldSep + faultDescription + fieldSep + alertUuid);

                        logMessageHashtable.put("Minor", minorArrayList);
                    }
                }
                else if (alertName.equalsIgnoreCase("Major")) {
                    if (logMessageHashtable.containsKey("Major")) {
                        majorArrayList = (ArrayList)logMessageHashtable.get("Major");

                        majorArrayList.add(alertName + fieldSep + type + fieldSep + timeStamp + fieldSep + faultDescription + fieldSep + alertUuid);
                    }
                    else
                    {
                        majorArrayList = new ArrayList();
                        majorArrayList.add(alertName + fieldSep + type + fieldSep + timeStamp + fieldSep + faultDescription + fieldSep + alertUuid);

                        logMessageHashtable.put("Major", majorArrayList);
                    }
                }
                else if (logMessageHashtable.containsKey("Other")) {
                    // The minorArrayList variable is reused here and holds the "Other" list.
                    minorArrayList = (ArrayList)logMessageHashtable.get("Other");

                    minorArrayList.add(alertName + fieldSep + type + fieldSep + timeStamp + fieldSep + faultDescription + fieldSep + alertUuid);
                }
                else
                {
                    minorArrayList = new ArrayList();
                    minorArrayList.add(alertName + fieldSep + type + fieldSep + timeStamp + fieldSep + faultDescription + fieldSep + alertUuid);

                    logMessageHashtable.put("Other", minorArrayList);
                }

            }

        }

        return logMessageHashtable;
    }
}
