package unnamed;

import com.egurkha.util.LogFileReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Monitors and collects CouchDB log file lines and metrics such as file size,
 * growth rate, and counts of different log message types (alert, warning, error, etc.).
 * Reads new lines from the log file since the last check, categorizes them, and uploads stats.
 */
public class CouchDBLogsTest extends CouchDBBase {

    // List to hold new log lines read during this test run
    ArrayList al_logFileLines = new ArrayList();

    // Path to the CouchDB log file
    private String logFilePath = "";
    // String to indicate UTF encoding type ("UTF-16" or "UTF-8")
    private String UTFString = "";
    // Flag indicating if the log file is in UTF-16 encoding
    private boolean isUTF16 = false;

    // Field separator characters for building the log message strings
    private static String fieldSep = new String("");
    // Object used for synchronizing access to fieldSep
    private static String fieldSepLock = new String("x");

    // Lists to collect categorized log messages
    public ArrayList alertMsgList = new ArrayList();
    public ArrayList warningMsgList = new ArrayList();
    public ArrayList errorMsgList = new ArrayList();
    public ArrayList cricticalMsgList = new ArrayList();
    public ArrayList emergencyMsgList = new ArrayList();

    private double file_sizeMB = 0;   // Current log file size in MB
    private double growth_Rate = 0;   // Log file growth rate
    private long oldFileSize = 0;     // File size at last read
    private long prevFileSize = 0;    // File size at previous test run

    boolean nextLineAvailable = false;

    /**
     * Constructor initializes the test with command-line arguments.
     * Reads parameters like file path and encoding.
     *
     * @param args Command line arguments for configuration.
     */
    public CouchDBLogsTest(String args[]) {
        // The base constructor runs first, so the fields it sets, such as measureCount, are ready
        // for the lines below.
        super(args);

        // Set measure count
        int msrCount = measureCount;
        setMeasureCount(msrCount);

        // Get log file path and encoding info from parameters
        logFilePath = getValueForParam("filePath");
        UTFString = getValueForParam("isUTF16");
        // Only "yes" or "true", in any case, select UTF-16. Null or any other value falls back to
        // UTF-8.
        if (UTFString != null && (UTFString.equalsIgnoreCase("yes")
                || UTFString.equalsIgnoreCase("true"))) {
            UTFString = "UTF-16";
            isUTF16 = true;
        } else {
            UTFString = "UTF-8";
            isUTF16 = false;
        }

        // Initialize field separator by thread-safe lock
        int fs = fieldSep.length();
        // fieldSep is static and shared by all instances, so only the first instance to get here
        // fetches it. The second check inside the lock stops a thread that waited on the lock from
        // fetching it again.
        if (fs == 0)
            synchronized (fieldSepLock) {
                fs = fieldSep.length();
                if (fs == 0) {
                    EgTesterInfo egIntr = new EgTesterInfo("agent");
                    fieldSep = egIntr.getDDSeparator1();
                }
            }

        // Mark this test as dynamic info type test
        isNewDynamicInfoTest = true;
    }

    /**
     * Debug version of computeMeasures method.
     * Performs the core logic of reading new log lines, categorizing messages,
     * and adding measurement data for upload.
     *
     * @param debugMetrics Dummy Hashtable for interface compliance
     * @param DebugRun     true if running in debug/test mode (addMeasure then skips uploading)
     */
    public void debugComputeMeasures(Hashtable debugMetrics, boolean DebugRun) {

        String mName = "[debugComputeMeasures]";
        Object lcObject = null;
        Object mrkob = null;
        long currentFileSize = 0;
        long beforeFileLength = 0;

        try {
            // Validate log file path
            if (logFilePath == null || logFilePath.equalsIgnoreCase("NULL")
                    || logFilePath.equalsIgnoreCase("none")) {
                // A missing path, or the literal "NULL" or "none" in any case, counts as unset. No
                // measures are added for this run.
                logToErrorFile("Error : ", "[" + getClass().getName() + "]  ", " Failed to find LogFilePath ");
                return;
            } else {
                File file = new File(logFilePath);

                // Check if file exists
                if (!file.exists()) {
                    logToErrorFile("Error : ", "[" + getClass().getName() + "]  ", logFilePath + " - File Not Found ");
                    return;
                }

                // Get current file size in bytes and convert to MB
                long fileLength = file.length();
                currentFileSize = fileLength;
                // This is long division, so only whole megabytes are kept. For example, 1,572,864
                // bytes (1.5 MB) gives 1.0, and anything under 1 MB gives 0.
                file_sizeMB = (fileLength / (1024 * 1024)); // MB

                printOut("currentFileSize :" + currentFileSize);
                printOut("file_sizeMB :" + file_sizeMB);

                // Calculate growth rate based on change in file size since last run
                if (!firstTime) {
                    long file_size = 0;
                    // This local shadows the file_sizeMB field, so the size reported in measures
                    // is unaffected.
                    double file_sizeMB = 0;
                    // A file that shrank or stayed the same gives file_size 0, which sets
                    // growth_Rate to 0.
                    if (currentFileSize > prevFileSize) {
                        file_size = (currentFileSize - prevFileSize);
                    }
                    if (file_size > 0) {
                        // Also whole megabytes. Growth of 3 MB over a timeSinceLastTest of 5 gives
                        // 0.6, but growth under 1 MB gives 0. A non-positive interval skips the
                        // division and leaves growth_Rate as it was.
                        file_sizeMB = file_size / (1024 * 1024);
                        if (timeSinceLastTest > 0) {
                            growth_Rate = (file_sizeMB / timeSinceLastTest);
                        }
                    } else {
                        growth_Rate = 0;
                    }
                }

                // Update prevFileSize for next run
                prevFileSize = currentFileSize;

                // Get last modified time (currently unused)
                long lastModifiedOn = file.lastModified();

                // Equivalent to file.length()
                long afterFileLength = file.length();

                // On the first run the offset is set to the current end of the file. Existing
                // content is skipped, and only lines written after the first run are read.
                if (firstTime) {
                    oldFileSize = afterFileLength;
                    firstTime = false;
                }

                // If no growth in file size, add default measures
                if (afterFileLength <= oldFileSize) {
                    defaultMeasure();
                }

                // Calculate size of newly added part of file to read new log lines
                long new_size = (afterFileLength - oldFileSize);

                // Read new lines from log file using LogFileReader utility
                LogFileReader lread = new LogFileReader(logFilePath, oldFileSize, UTFString);
                al_logFileLines = lread.readAllLines();

                // Update oldFileSize to current size
                oldFileSize = afterFileLength;

                if (al_logFileLines == null) {
                    return; // No lines read, exit
                }

                // Add measures if lines are available
                if (al_logFileLines.size() > 0) {
                    addMeasure(DebugRun);
                } else {
                    defaultMeasure();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any exception, including one thrown from addMeasure, ends the run here, so no
            // measures are added for it.
            putErrorMessageToLogfile(mName + " " + "Exception while uploading " +
                    "targetHost:" + reportingName + ":" + targetHost + ":" + portNo
                    + ex.toString());
        }
    }


    /**
     * Processes the list of new log lines, categorizing them by log level.
     * Counts overall lines and counts per log type.
     * Adds measurements either to upload list or for debugging only.
     *
     * @param isDebugRun If true, skip uploading measures and just print debug info.
     */
    private void addMeasure(boolean isDebugRun) {

        int totalLines = 0;
        int noticeLines = 0;
        int warningLines = 0;
        int emergencyLines = 0;
        int criticalLines = 0;
        int errorLines = 0;
        int debugLines = 0;
        int infoLines = 0;
        int alertLines = 0;

        // Iterate over each line in the new log lines
        for (int lcounter = 0; lcounter < al_logFileLines.size(); lcounter++) {
            // A line is counted only if it contains all of "[", "]", "<" and ">". Other lines are
            // skipped and do not add to totalLines.
            String line = (String) al_logFileLines.get(lcounter);

            if (line != null && line.trim().length() != 0
                    && line.indexOf("[") > -1 && line.indexOf("]") > -1
                    && line.indexOf("<") > -1 && line.indexOf(">") > -1) {

                StringTokenizer tkns = null;
                tkns = new StringTokenizer(line);

                String tk = "";
                String message = "";
                String timestamp = "";
                String server = "";
                String nodeName = null;
                String multiLineMsg = "";
                StringBuffer buffer = new StringBuffer();

                if (tkns.hasMoreTokens()) {
                    // The tokens are split on whitespace in the order level, timestamp, server,
                    // node. A line that qualifies but has fewer than four tokens throws
                    // NoSuchElementException, which ends the run in the caller's catch.
                    tk = tkns.nextToken();         // Log level token
                    timestamp = tkns.nextToken();   // Timestamp token
                    if (timestamp.indexOf(".") > -1) {
                        // This keeps the dot and two digits after it. A fraction of .123456
                        // becomes .12, which the SSS pattern reads as 12 ms. If parsing fails,
                        // timestamp becomes "".
                        timestamp = getDateFormat(timestamp.substring(0, timestamp.indexOf(".") + 3));
                    }
                    server = tkns.nextToken();      // Server token (unused)
                    String nodeToken = tkns.nextToken().trim().toString(); // Node name token
                    nodeName = "";
                    // Extract node name between "<" and ">"
                    if (nodeToken.startsWith("<") && nodeToken.endsWith(">")) {
                        nodeName = nodeToken;
                    } else {
                        if (line.indexOf("<") > -1 && line.indexOf(">") > -1) {
                            nodeName = line.substring(line.indexOf("<"), line.indexOf(">") + 1);
                        }
                    }
                }

                // Extract message content after node name
                if (line.indexOf("<") > -1 && line.indexOf(">") > -1) {
                    // The message is everything after the first ">", including any leading space.
                    // getValue trims it later.
                    message = line.substring(line.indexOf(">") + 1, line.length());
                }

                // Look ahead at the following lines
                nextLineAvailable = false;
                for (int a = lcounter + 1; a < al_logFileLines.size(); a++) {
                    String nextLogMsg = (String) al_logFileLines.get(a);
                    if (nextLogMsg != null && nextLogMsg.trim().length() != 0) {
                        if (nextLogMsg.indexOf("[") != -1 && nextLogMsg.indexOf("]") != -1) {
                            // Line contains brackets; append it to the message
                            buffer.append(message);
                            String nextMsg = "";
                            buffer.append(nextLogMsg);
                            multiLineMsg = buffer.toString();
                            nextLineAvailable = true;
                        } else {
                            // Line without brackets; stop looking ahead
                            lcounter = (a - 1);
                            a = al_logFileLines.size();
                        }
                    }
                }

                // Categorize log line by log level and increment counters
                if (tk.equalsIgnoreCase("[notice]")) {
                    noticeLines = noticeLines + 1;
                } else if (tk.equalsIgnoreCase("[warning]")) {
                    if (nextLineAvailable) {
                        String warningTime = getValue(timestamp);
                        String warningnodeName = getValue(nodeName);
                        message = getValue(multiLineMsg);
                        // Each stored entry has three fields, time, node and message, joined by
                        // fieldSep. getValue turns an empty field into "-", so none is ever blank.
                        message = warningTime + fieldSep + warningnodeName + fieldSep + message;
                        printOut("ddLine :" + message);
                        warningMsgList.add(message);
                        nextLineAvailable = false;
                    } else {
                        String warningTime = getValue(timestamp);
                        String warningnodeName = getValue(nodeName);
                        message = getValue(message);
                        message = warningTime + fieldSep + warningnodeName + fieldSep + message;
                        printOut("ddLine :" + message);
                        warningMsgList.add(message);
                    }
                    warningLines = warningLines + 1;
                } else if (tk.equalsIgnoreCase("[emergency]")) {
                    if (nextLineAvailable) {
                        String emergencyTime = getValue(timestamp);
                        String emergencynodeName = getValue(nodeName);
                        message = getValue(multiLineMsg);
                        message = emergencyTime + fieldSep + emergencynodeName + fieldSep + message;
                        printOut("ddLine :" + message);
                        emergencyMsgList.add(message);
                        nextLineAvailable = false;
                    } else {
                        String emergencyTime = getValue(timestamp);
                        String emergencynodeName = getValue(nodeName);
                        message = getValue(message);
                        message = emergencyTime + fieldSep + emergencynodeName + fieldSep + message;
                        printOut("ddLine :" + message);
                        emergencyMsgList.add(message);
                    }
                    emergencyLines = emergencyLines + 1;
                } else if (tk.equalsIgnoreCase("[critical]")) {
                    if (nextLineAvailable) {
                        String criticalTime = getValue(timestamp);
                        String criticalnodeName = getValue(nodeName);
                        message = getValue(multiLineMsg);
                        message = criticalTime + fieldSep + criticalnodeName + fieldSep + message;
                        printOut("ddLine :" + message);
                        cricticalMsgList.add(message);
                        nextLineAvailable = false;
                    } else {
                        String criticalTime = getValue(timestamp);
                        String criticalnodeName = getValue(nodeName);
                        message = getValue(message);
                        message = criticalTime + fieldSep + criticalnodeName + fieldSep + message;
                        printOut("ddLine :" + message);
                        cricticalMsgList.add(message);
                    }
                    criticalLines = criticalLines + 1;
                } else if (tk.equalsIgnoreCase("[error]")) {
                    if (nextLineAvailable) {
                        String errorTime = getValue(timestamp);
                        String errornodeName = getValue(nodeName);
                        message = getValue(multiLineMsg);
                        message = errorTime + fieldSep + errornodeName + fieldSep + message;
                        errorMsgList.add(message);
                        nextLineAvailable = false;
                    } else {
                        String errorTime = getValue(timestamp);
                        String errornodeName = getValue(nodeName);
                        message = getValue(message);
                        message = errorTime + fieldSep + errornodeName + fieldSep + message;
                        errorMsgList.add(message);
                    }
                    errorLines = errorLines + 1;
                } else if (tk.equalsIgnoreCase("[debug]")) {
                    debugLines = debugLines + 1;
                } else if (tk.equalsIgnoreCase("[info]")) {
                    infoLines = infoLines + 1;
                } else if (tk.equalsIgnoreCase("[alert]")) {
                    if (nextLineAvailable) {
                        String alertTime = getValue(timestamp);
                        String alertnodeName = getValue(nodeName);
                        message = getValue(multiLineMsg);
                        message = alertTime + fieldSep + alertnodeName + fieldSep + message;
                        printOut("ddLine :" + message);
                        alertMsgList.add(message);
                        nextLineAvailable = false;
                    } else {
                        String alertTime = getValue(timestamp);
                        String alertnodeName = getValue(nodeName);
                        message = getValue(message);
                        message = alertTime + fieldSep + alertnodeName + fieldSep + message;
                        printOut("ddLine :" + message);
                        alertMsgList.add(message);
                    }
                    alertLines = alertLines + 1;
                }
                totalLines = totalLines + 1;
            }
        }

        // Build list of measures to upload
        ArrayList measurelist = new ArrayList();
        Double mDoubleObj = null;

        mDoubleObj = new Double(totalLines);
        measurelist.add(mDoubleObj);

        mDoubleObj = new Double(alertLines);
        measurelist.add(mDoubleObj);

        mDoubleObj = new Double(criticalLines);
        measurelist.add(mDoubleObj);

        mDoubleObj = new Double(debugLines);
        measurelist.add(mDoubleObj);

        mDoubleObj = new Double(emergencyLines);
        measurelist.add(mDoubleObj);

        mDoubleObj = new Double(infoLines);
        measurelist.add(mDoubleObj);

        mDoubleObj = new Double(errorLines);
        measurelist.add(mDoubleObj);

        mDoubleObj = new Double(noticeLines);
        measurelist.add(mDoubleObj);

        mDoubleObj = new Double(warningLines);
        measurelist.add(mDoubleObj);

        mDoubleObj = new Double(file_sizeMB);
        measurelist.add(mDoubleObj);

        mDoubleObj = new Double(growth_Rate);
        measurelist.add(mDoubleObj);

        printOut(" measureList :" + measurelist);

        // In a debug run the message lists are still filled. Only the upload of counts is skipped.
        if (!isDebugRun)
            addNewMeasure(measurelist);
    }


    /**
     * Called at the end of a test run to free or reset any temporary lists or resources.
     */
    @Override
    public void freeTest() {
        // New lists are made so that messages from one run are not reported again in the next.
        warningMsgList = new ArrayList();
        errorMsgList = new ArrayList();
        emergencyMsgList = new ArrayList();
        alertMsgList = new ArrayList();
        cricticalMsgList = new ArrayList();
    }

    /**
     * Returns the size of the log file in bytes.
     *
     * @return file size in bytes
     * @throws IOException if file does not exist
     */
    public long getFileSize() throws IOException {

        long fileSize = 0l;
        File logFile = new File(logFilePath);
        if (logFile.exists()) {
            fileSize = logFile.length();
            return fileSize;
        } else {
            // FileNotFoundException is a subclass of IOException, so it fits the declared throws
            // clause.
            throw new FileNotFoundException();
        }
    }

    /**
     * Returns the trimmed string or a default hyphen "-" if string is empty or null.
     *
     * @param value String value to normalize
     * @return trimmed string or "-" if invalid
     */
    @Override
    public String getValue(String value) {
        // "-" stands in for null, empty or whitespace-only values, so a joined line never has an
        // empty field.
        if (value == null || value.trim().length() == 0)
            value = "-";
        else
            value = value.trim();
        return value;
    }

    /**
     * Adds default measure data when no new log lines are found.
     * Measures file size and growth rate; others set to zero.
     */
    private void defaultMeasure() {
        ArrayList defaultlist = new ArrayList();
        Double mDoubleObj = null;
        // This adds one value per measure. Indices 9 and 10 carry size and growth, matching
        // addMeasure's order. If measureCount is under 11, those two are left out.
        for (int i = 0; i < measureCount; i++) {
            if (i == 9) {
                mDoubleObj = new Double(file_sizeMB);
                defaultlist.add(mDoubleObj);
            } else if (i == 10) {
                mDoubleObj = new Double(growth_Rate);
                defaultlist.add(mDoubleObj);
            } else {
                mDoubleObj = new Double(0);
                defaultlist.add(mDoubleObj);
            }
        }
        addNewMeasure(defaultlist);
    }

    /**
     * Converts a timestamp string from ISO format "yyyy-MM-dd'T'HH:mm:ss.SSS"
     * to a format consistent with the tool's SimpleDateFormat.
     *
     * @param str Timestamp string to format
     * @return formatted date string or empty string on failure
     */
    public String getDateFormat(String str) {

        String bString = str;
        String newBstring = "";
        try {
            Date bDt = null;
            bDt = new Date();
            // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
            SimpleDateFormat logSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
            bDt = logSDF.parse(bString);
            // Output uses the inherited mySDF pattern. On any failure the result is "", which
            // getValue later shows as "-".
            newBstring = mySDF.format(bDt);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(getClass().getName() + ".getDateFormat() method : " + e.toString());
        }
        return newBstring.trim();
    }


    // ---------- EgTest Overriding ----------
    @Override
    public void computeMeasures(Hashtable debugMetrics) {
        debugComputeMeasures(debugMetrics, false /* debugRun */);
    }

    public static void main(String args[]) {
        CouchDBLogsTest tst = new CouchDBLogsTest(args);
        int i = 0;
        while (true) {
            i++;
            try {
                // This is a stand-alone loop that polls every 10 seconds in debug mode.
                Thread.sleep(10 * 1000);
            } catch (Exception e) {
            }
            tst.debugComputeMeasures(new Hashtable(), true /* DebugRun */);
        }
    }
}
