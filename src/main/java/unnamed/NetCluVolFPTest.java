/*
 * Collects per-volume block footprint figures from a storage cluster and reports them as measures
 * keyed by "vserver/volume". The constructor reads the exclusion list, the page size and the
 * debug-log size limit. computeMeasures, the agent entry point, delegates to debugComputeMeasures,
 * which pages through volume-footprint-get-iter, converts both footprint bins from bytes to GB,
 * drops excluded volumes and hands each pair to addNewMeasure. main runs the same path standalone
 * with reporting off and prints only the console table. The log helpers format one line with
 * timestamp, reportingName, entity and level, and they write to one shared file through
 * debugLogToFile, which keeps a single rollover backup.
 */
package unnamed;

import com.eg.IniFile;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import netapp.manage.NaElement;
import netapp.manage.NaServer;

class NetCluVolFPTest extends NAUSDCluBase {
    /**
     * Patterns from the exclude_volumes parameter, one per comma-separated token, trimmed; the
     * list stays empty when the parameter is missing or "none".
     */
    ArrayList excludeList = new ArrayList();
    /**
     * Page size sent as max-records on every API call; it stays "10" unless records_per_call gives
     * a value other than "none", which is then passed as given.
     */
    private String maxRecords = "10";
    String logMessage = "";
    String strLogSizeLimitInMB = null;
    protected static final String TEST_NAME = "NetCluVolFPTest";
    protected static final String LOG_FILE_NAME = "NetCluVolFPTestLog";
    protected static final String INI_ENTRY_FOR_LOG_FILE_SIZE = "NetCluVolFPTestLogSizeLimitInMB";
    protected static final String DEBUG_LOG_LOCATION = EgInstallInfo.getInstallDir() + "/agent" + "/logs/" + LOG_FILE_NAME;
    protected static final String DEBUG = "DEBUG    ";
    protected static final String ERROR = "ERROR    ";
    protected static final String INFO = "INFO     ";
    protected static final String CRITICAL = "CRITICAL ";
    protected static final String WARNING = "WARNING  ";
    private static final String EG_TIME_FORMAT = "dd/MM/yyyy HH:mm:ss";
    private static final SimpleDateFormat MY_SDF = new SimpleDateFormat(EG_TIME_FORMAT);
    /**
     * Multiplier that turns the ini limit into bytes, e.g. 5 becomes 5 * 1048576 = 5242880.
     */
    private static final double MB_TO_BYTES = (1024 * 1024);
    /**
     * Divisor from bytes to GB, e.g. 2147483648 bytes / 1073741824 = 2.0.
     */
    private static final double BYTES_TO_GB = 1024.0 * 1024.0 * 1024.0;
    private static final double DEBUG_LOG_FILE_SIZE_IN_MB = 0.0; // Default 0.0
    /**
     * Holds bytes once the constructor parses the ini value; zero or below turns off debug-file
     * logging in every log helper.
     */
    protected double debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB ;

    /**
     * Element names of the paged API call: max-records and tag go into the request, while
     * num-records, next-tag and attributes-list are read from each reply.
     */
    private static final String API_VOLUME_FOOTPRINT_GET_ITER = "volume-footprint-get-iter";
    private static final String API_MAX_RECORDS= "max-records";
    private static final String API_TAG = "tag";
    private static final String API_NUM_RECORDS = "num-records";
    private static final String API_NEXT_TAG = "next-tag";
    private static final String API_ATTRIBUTES_LIST = "attributes-list";

    public NetCluVolFPTest(String[] args) {
        super(args);
        String tag = methodNameTemplate("Constructor");
        String exList = getValueForParam("exclude_volumes");
        String recordsPerCall = getValueForParam("records_per_call");
        excludeList = new ArrayList();
        // "none" is matched case-insensitively and means no exclusions.
        if (exList != null && (!exList.equalsIgnoreCase("none"))) {
            StringTokenizer st = new StringTokenizer(exList, ",");
            // Tokens are counted first so the loop reads exactly that many; an entry such as "
            // vol1 " is stored as "vol1".
            int tc = st.countTokens();
            for (int i = 0; i < tc; i++) {
                String vol = st.nextToken().trim();
                excludeList.add(vol);
            }
        }

        if ((recordsPerCall != null) && (!recordsPerCall.equalsIgnoreCase("none")) ) {
            maxRecords = recordsPerCall;
        }

        // The debug-log limit comes from the AGENT_SETTINGS section under the key
        // NetCluVolFPTestLogSizeLimitInMB; a missing or empty value leaves the limit at 0.0.
        IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini", false);
        strLogSizeLimitInMB = iniFile.getValue("AGENT_SETTINGS", INI_ENTRY_FOR_LOG_FILE_SIZE);
        if (strLogSizeLimitInMB != null && strLogSizeLimitInMB.length() > 0) {
            strLogSizeLimitInMB = strLogSizeLimitInMB.trim();
            try {
                // Example: an entry of "2" gives 2 * 1048576 = 2097152 bytes; text such as "abc"
                // fails to parse, and the limit falls back to 0.0, which leaves file logging off.
                debugLogSizeLimitInMB = Double.parseDouble(strLogSizeLimitInMB);
                debugLogSizeLimitInMB = debugLogSizeLimitInMB * MB_TO_BYTES;
                printOut(tag + "strLogSizeLimitInMB value in bytes : " + debugLogSizeLimitInMB);
            } catch (Exception ex) {
                printOut(tag + "Conversion error for strLogSizeLimitInMB value to bytes : " + strLogSizeLimitInMB + " ,exception :" + ex.toString());
                debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB;
            }
        } else {
            debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB;
        }
    }

    public void computeMeasures(Hashtable measures) {
        debugComputeMeasures(measures, false);
    }
    /**
     * Gathers footprints page by page and reports each kept volume, then prints a console table of
     * what it kept and closes the connection. Most failures are logged and skip only the affected
     * step; a null connection or a null API reply returns early after closing the connection.
     */
    public void debugComputeMeasures(Hashtable measures, boolean debugTestFlag) {
        String methodName = methodNameTemplate("debugComputeMeasures");
        // debugTestFlag is false when run by the agent and true when run standalone from main,
        // in which case no measures are reported

        // Key: "vserver/volume", value: list of volume-blocks-footprint-bin0 and volume-blocks-footprint-bin1 in GB
        Hashtable volumeFootPrintHT = new Hashtable();
            NaServer server = null;
            try {
                server = this.getConnection();
                if (server == null) {
                    this.closeConnection(server);
                    logMessage = methodName + "Connection is null";
                    printOut(logMessage);
                    putErrorMessageToLogfile(logMessage);
                    logMessage = "";
                    return;
                }
            } catch (Exception ex) {
                logMessage = methodName + " error occured while connecting";
                printOut(logMessage + ex.toString());
                printOutStackTrace(logMessage, ex);
                logMessage = "";
            }
        try {
            NaElement inElem = new NaElement(API_VOLUME_FOOTPRINT_GET_ITER);
            NaElement outElem = null;
            // Page through the results until no next-tag is returned
            String checkNext = "";
            // checkNext starts as "" so the first request carries no tag; each reply's next-tag
            // becomes the tag of the next request, and a missing next-tag (null) ends the loop
            // once the current page is processed.
            while (checkNext != null) {
                try {
                    // A fresh element is built on each pass so that a tag from an earlier page is
                    // not repeated in the request.
                    inElem = new NaElement(API_VOLUME_FOOTPRINT_GET_ITER);
                    // passing parameter 'max-records' to the execONTAPI method
                    inElem.addNewChild(API_MAX_RECORDS, maxRecords);
                    // passing parameter 'tag' to the execONTAPI method
                    if (!checkNext.equals("")) {
                        inElem.addNewChild(API_TAG, checkNext);
                    }
                } catch (Exception ex) {
                    logMessage = methodName + "Exception while adding " + API_VOLUME_FOOTPRINT_GET_ITER + " in inElem";
                    printOut(logMessage + ex.toString());
                    printOutStackTrace(logMessage, ex);
                    logMessage = "";
                }

                // A null reply ends the whole run with a warning, so volumes on later pages are
                // not collected.
                outElem = execONTAPI(server, inElem);
                if (outElem == null) {
                    closeConnection(server);
                    logMessage = methodName + "output is null,so returning";
                    printOut(logMessage);
                    putWarningMessageToLogfile(logMessage);
                    logMessage = "";
                    return;
                }
                logMessage = methodName + "outElem from execONTAPI method:" + outElem;
                printOut(logMessage);
                logMessage = "";

                NaElement resultElem = outElem;
                int noOfRecords;
                // A missing num-records counts as 0, which stops paging just below.
                noOfRecords = resultElem.getChildIntValue(API_NUM_RECORDS, 0);
                printOut(methodName + "noOfRecords  :" + noOfRecords);
                checkNext = resultElem.getChildContent(API_NEXT_TAG);
                printOut(methodName + "checkNext for next-tag :" + checkNext);
                // Stops even when a next-tag came back, since an empty page has nothing to
                // process.
                if (noOfRecords <= 0) {
                    // No records returned, stop paging
                    printOut(methodName + "noOfRecords is zero");
                    break;
                }

                List ontapiVolumeList = null;
                try {
                    // Each child of attributes-list is one volume record carrying volume, vserver
                    // and the two footprint bins.
                    ontapiVolumeList = resultElem.getChildByName(API_ATTRIBUTES_LIST).getChildren();
                    printOut(methodName + API_ATTRIBUTES_LIST + " data :" + ontapiVolumeList);
                } catch (Exception e) {
                    logMessage = methodName + "Error while collecting the data from the " + API_ATTRIBUTES_LIST;
                    printOut(logMessage + e.toString());
                    printOutStackTrace(logMessage, e);
                    logMessage = "";
                }
                Iterator iterator = ontapiVolumeList.iterator();
                int count = 0;
                while (iterator.hasNext()) {
                    count++;
                    NaElement aggrElem = (NaElement) iterator.next();
                    printOut(methodName + "aggrElem iteration count [" +  count + "]  and value :" + aggrElem);
                    String strVolumeBlocksFootprintBin0 = null;
                    String strVolumeBlocksFootprintBin1 = null;
                    String volumeName = "";
                    String vserverName = "";
                    // Both values start at -5 so a bin whose text fails to convert is reported as
                    // -5.0 rather than 0.
                    double dValue0 = 0.0 - 5;
                    double dValue1 = 0.0 - 5;

                    try {
                        strVolumeBlocksFootprintBin0 = aggrElem.getChildContent("volume-blocks-footprint-bin0");
                    } catch (Exception e) {
                        logMessage = methodName + "Error while collecting volume-blocks-footprint-bin0";
                        printOut(logMessage + e.toString());
                        printOutStackTrace(logMessage, e);
                        logMessage = "";
                    }

                    try {
                        strVolumeBlocksFootprintBin1 = aggrElem.getChildContent("volume-blocks-footprint-bin1");
                    } catch (Exception e) {
                        logMessage = methodName + "Error while collecting volume-blocks-footprint-bin1";
                        printOut(logMessage + e.toString());
                        printOutStackTrace(logMessage, e);
                        logMessage = "";
                    }
                    // A volume is kept only when both bins are present; missing either one skips
                    // it with no measure.
                    if (((strVolumeBlocksFootprintBin0 == null
                            || strVolumeBlocksFootprintBin1 == null))) {
                        // Footprint values missing for this volume; skip it
                        printOut(methodName + "Could not get the volume footprint information in iteration [ " + count + " ]");
                        continue;
                    }
                    try {
                        volumeName = aggrElem.getChildContent("volume");
                    } catch (Exception e) {
                        logMessage = methodName + "Error while collecting volume name";
                        printOut(logMessage + e.toString());
                        printOutStackTrace(logMessage, e);
                        logMessage = "";
                    }

                    try {
                        vserverName = aggrElem.getChildContent("vserver");
                    } catch (Exception e) {
                        logMessage = methodName + "Error while collecting vserver name";
                        printOut(logMessage + e.toString());
                        printOutStackTrace(logMessage, e);
                        logMessage = "";
                    }

                    try {
                        if (strVolumeBlocksFootprintBin0 != null) {
                            printOut(methodName + "strVolumeBlocksFootprintBin0  :" + strVolumeBlocksFootprintBin0);
                            // Example: a bin of "3221225472" bytes becomes 3221225472 / 1073741824
                            // = 3.0 GB.
                            dValue0 = stringtoDouble(strVolumeBlocksFootprintBin0) / BYTES_TO_GB;
                        }
                    } catch (Exception e) {
                        logMessage = methodName + "Error while converting volume-blocks-footprint-bin0";
                        printOut(logMessage + e.toString());
                        printOutStackTrace(logMessage, e);
                        logMessage = "";
                    }

                    try {
                        if (strVolumeBlocksFootprintBin1 != null) {
                            printOut(methodName + "strVolumeBlocksFootprintBin1  :" + strVolumeBlocksFootprintBin1);
                            dValue1 = stringtoDouble(strVolumeBlocksFootprintBin1) / BYTES_TO_GB;
                        }
                    } catch (Exception e) {
                        logMessage = methodName + "Error while converting volume-blocks-footprint-bin1";
                        printOut(logMessage + e.toString());
                        printOutStackTrace(logMessage, e);
                        logMessage = "";
                    }
                    String volNameAndVserName = "";
                    // Both names must be non-blank; only the volume name is trimmed, so the key is
                    // built from the vserver text as returned, e.g. "vs1/vol1".
                    if (volumeName != null && volumeName.trim().length() > 0 && vserverName != null && vserverName.trim().length() > 0) {
                        volumeName = volumeName.trim();
                        volNameAndVserName = vserverName + "/" + volumeName;
                        printOut(methodName + "Info with VServer name   :" + volNameAndVserName);
                    } else {
                        printOut(methodName + "Error while collecting volume name and vserver name,so continuing ");
                        continue;
                    }

                    // Excluding the required volumes if present
                    if (excludeList != null && excludeList.size() > 0) {
                        boolean match = false;
                        // Each pattern is tried against the full "vserver/volume" key through
                        // isMatch; the first hit stops the scan, and the volume is then neither
                        // stored nor reported.
                        for (int i = 0; i < excludeList.size(); i++) {
                            match = isMatch(volNameAndVserName, (String) excludeList.get(i));
                            if (match) {
                                break;
                            }
                        }
                        if (match) {
                            continue;
                        }
                    }
                    // Index 0 holds bin0 in GB and index 1 holds bin1 in GB, either of which may
                    // be -5.0; the console table below reads them in that order.
                    ArrayList measureArrayList = new ArrayList();
                    Double value1 = new Double(dValue0);  // value1 : volume-blocks-footprint-bin0
                    Double value2 = new Double(dValue1);  // value2 : volume-blocks-footprint-bin1
                    measureArrayList.add(value1);
                    measureArrayList.add(value2);
                    // Adding the Volume footprint information to hashtable[volumeFootPrintHT]
                    volumeFootPrintHT.put(volNameAndVserName, measureArrayList);
                    // Standalone runs pass true, so nothing is reported and only the table below
                    // is printed.
                    if (debugTestFlag == false) {
                        this.addNewMeasure(volNameAndVserName, measureArrayList);
                    }
                    printOut(methodName + "Info :" + volNameAndVserName+ ", Measure ArrayList  :" + measureArrayList);
                } // end while iterator
            }
        } catch (Exception e) {
            logMessage = methodName + "Error occured ";
            printOut(logMessage + e.toString());
            printOutStackTrace(logMessage, e);
            logMessage = "";
        }
        // Print the collected footprint values to the console
        Enumeration ht1Keys = volumeFootPrintHT.keys();
        if (ht1Keys != null && ht1Keys.hasMoreElements()) {
            System.out.println("******************************************************************************************************************");
            System.out.println("Key  **************************** volume-blocks-footprint-bin0 ****** volume-blocks-footprint-bin1****************");
            System.out.println("******************************************************************************************************************");
            while (ht1Keys != null && ht1Keys.hasMoreElements()) {
                String key = (String) ht1Keys.nextElement();
                ArrayList getAL = (ArrayList) volumeFootPrintHT.get(key);
                if (getAL != null && !getAL.isEmpty() && getAL.size() > 0) {
                    System.out.println(key + "            " + getAL.get(0) + "            " + getAL.get(1));
                } else {
                    printOut(methodName + "[volumeFootPrintHT] ArrayList value null for the key "+ key);
                }
            }
        }
        // Reached after paging ends normally or through the outer catch; the early returns above
        // close the connection themselves.
        this.closeConnection(server);
    }

    /**
     * Standalone entry: builds the test from the command-line arguments and runs a collection with
     * the debug flag set, so results go only to the console and logs.
     */
    public static void main(String[] args) {
        NetCluVolFPTest mainNetCluVolFPTest = new NetCluVolFPTest(args);
        for (int i = 0; i < args.length; i++) {
            if (args[i].equalsIgnoreCase("-password")) {
                // Replaces the argument after -password with the value EgCrypt.decrypt returns for
                // it; only the first -password is handled.
                args[i + 1] = EgCrypt.decrypt(args[i + 1]);
                break;
            }
        }
        mainNetCluVolFPTest.debugComputeMeasures(new Hashtable(), true);
    }

    /**
     * Builds a log prefix, e.g. "debugComputeMeasures" becomes "[debugComputeMeasures] :".
     */
    protected String methodNameTemplate(String fName) {
        return new StringBuffer().append("[").append(fName).append("] :").toString();
    }

    /**
     * Writes to the debug file through the two-argument overload when the byte limit is positive,
     * and always prints the same line to the console.
     */
    public void printOut(String msg) {
        boolean printToConsole;
        printToConsole = true;
        printOut(msg, printToConsole);
        System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ " + DEBUG + " ] : >> " + msg);
    }

    /**
     * Writes to the debug file only when the byte limit is positive; console output is done by the
     * one-argument overload.
     */
    public void printOut(String msg, boolean printToConsole) {
        if (debugLogSizeLimitInMB > 0L) {
            debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ " + DEBUG + " ] : >> " + msg, debugLogSizeLimitInMB);
        }
    }

    /**
     * Error lines go to three places: the console, logToErrorFile with the prefix "ERROR :" and
     * "reportingName : entity", and the debug file when the limit is positive.
     */
    public void putErrorMessageToLogfile(String msg) {
        System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ " + ERROR + " ] : >> " + msg);
        logToErrorFile("ERROR :", reportingName + " : " + entity, msg);
        if (debugLogSizeLimitInMB > 0L) {
            debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ " + ERROR + " ] : >> " + msg, debugLogSizeLimitInMB);
        }
    }

    /**
     * Same three outputs as the error helper, tagged INFO.
     */
    public void putInfoMessageToLogfile(String msg) {
        System.out.println(">> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ " + INFO + " ] : >> " + msg);
        logToErrorFile("INFO :", reportingName + " : " + entity, msg);
        if (debugLogSizeLimitInMB > 0L) {
            debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ " + INFO + " ] : >> " + msg, debugLogSizeLimitInMB);
        }
    }

    /**
     * Same three outputs as the error helper, tagged WARNING; used when the API returns no reply.
     */
    public void putWarningMessageToLogfile(String msg) {
        System.out.println(">> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ " + WARNING + " ] : >> " + msg);
        logToErrorFile("WARNING :", reportingName + " : " + entity, msg);
        if (debugLogSizeLimitInMB > 0L) {
            debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ " + WARNING + " ] : >> " + msg, debugLogSizeLimitInMB);
        }
    }

    /**
     * Captures the full stack trace as text and sends it through the error helper, so it reaches
     * the console, the error log and the debug file.
     */
    public void printOutStackTrace(String tag, Exception ex) {
        String retStr = "[StackTrace] :"+tag+" :";
        StringWriter sw = null;
        PrintWriter pw = null;
        try {
            sw = new StringWriter();
            pw = new PrintWriter(sw);
            ex.printStackTrace(pw);
            retStr += sw.toString();
            pw.close();
        } catch (Exception e) {
            // If capturing the trace fails, only the exception's own string is appended.
            retStr += ex.toString();
        }
        putErrorMessageToLogfile(retStr);
    }

    /**
     * Static and synchronized on the class, so appends from every instance in this JVM to the one
     * shared file run one at a time, and a rollover cannot interleave with another append.
     */
    public static synchronized void debugLogToFile(String message, double limitInBytes) {
        String debugLoglocation = "";
        try {
            PrintWriter out = null;
            debugLoglocation = DEBUG_LOG_LOCATION;
            File file1 = new File(debugLoglocation);
            // Roll the log over to a single ".1" backup once it reaches the size limit
            if (file1.exists() == true && file1.length() >= limitInBytes) {
                String renameStr = debugLoglocation + ".1";
                File file2 = new File(renameStr);
                if (file2.exists() == true) {
                    file2.delete();
                }
                EgInstallInfo.fileRename(debugLoglocation, renameStr);
            }
            try {
                // Opens in append mode; if opening fails, the message is dropped without any
                // output.
                out = new PrintWriter(new FileWriter(debugLoglocation, true));
            } catch (Exception ex) {
                if (out != null) {
                    out.close();
                }
                out = null;
                return;
            }
            out.println(message);
            out.close();
        } catch (Exception ex) {
            // Other failures, such as the size check or rename throwing, are printed to the
            // console, and the message is not written.
            System.out.println("[debugLogToFile] : Exception is : " + ex.toString());
        }
    }
}
