/*
 * Counts, for each monitored Windows shared folder, the file deletions recorded in the Security
 * event log, split into successful and failed attempts. Share names are first resolved to
 * lowercase local paths with `net share`. Each computeMeasures call then runs wevtutil, splits its
 * XML output into single events and parses each one into a twelve-field string array whose meaning
 * is fixed by position. processEvents pairs a 4663 delete-access record with a 4660 record for the
 * same handle whose record id is exactly one higher, or records an unmatched 4659 record as a
 * finished deletion, and sorts finished deletions by share and outcome; computeMeasures turns
 * those lists into per-share counts. Between calls the instance keeps the last record id read and
 * the 4663 items still unpaired, and the first call reads only the newest record to set that id.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.File;
import java.io.PrintStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * Extends GenericTest, which receives the argument array and supplies getValueForParam,
 * setMeasureCount, addNewMeasure, executeTest and logToErrorFile as used here. One instance
 * carries its pointer, pending items and result maps from one computeMeasures call to the next,
 * and nothing in it synchronises access to that state.
 */
public class AudShrdFoldTest extends GenericTest
{

    // Debug variables
    boolean isDebug = false; // For development purpose
    /**
     * Separate from isDebug: this flag prints only the Entered and Exited trace lines, while
     * isDebug prints argument values and intermediate results. main sets both from its first two
     * arguments, but only after the constructor has run.
     */
    boolean isDebug_methodEntryExit = false;

    // Global variables

    private static EgUtilities egutil = EgUtilities.createInstance(); // For
                                                                        // entire

    // class
    private static final String egInstallDir = EgInstallInfo.getInstallDir(); // For
                                                                                // entire
                                                                                // class

    // Constants

    private static final String dateTimePattern = "MM/dd/yyyy HH:mm:ss a";

    /**
     * Access-list token that a 4659 record must contain before processEvents matches it to a
     * pending item with the same object and handle; it is searched as plain text inside the
     * extracted access list.
     */
    private static final String CONST_AL_1537_DELETE = "%%1537";

    // Constant
    private static final String CONST_ACC_MSK_0X10000_DELETE = "0x10000";
    /**
     * Status labels stored at index 9 of each parsed event array; processEvents sends a finished
     * deletion to the success map only when that field equals CONST_SUCCESS, and to the failure
     * map otherwise.
     */
    private static final String CONST_SUCCESS = "Success";
    private static final String CONST_FAILURE = "Failure";
    /**
     * Exact keywords text that marks an event as Success; any other text, including an absent
     * keywords element, gives Failure in extractDataForCurrentEvnt.
     */
    private static final String CONST_SUCCESS_KW_CODE = "0x8020000000000000";

    /**
     * The three event ids that processEvents tells apart. The same ids are also written literally
     * into the incremental XPath filter in extractDataForAllEvnts, so a change here must be made
     * there as well.
     */
    private static final String CONST_EVENT_ID_4659 = "4659";
    private static final String CONST_EVENT_ID_4660 = "4660";
    private static final String CONST_EVENT_ID_4663 = "4663";

    /**
     * Tag pairs are searched in the lowercased event text, so every literal must itself be
     * lowercase or it never matches.
     */
    private static final String CONST_XML_STRT_EVNTID = "<eventid>";
    private static final String CONST_XML_END_EVNTID = "</eventid>";

    private static final String CONST_XML_STRT_KW = "<keywords>";
    private static final String CONST_XML_END_KW = "</keywords>";

    /**
     * The start marker includes the attribute name and the opening single quote, and the end
     * marker the closing quote and the self-closing bracket, so the text between them is the raw
     * systemtime value.
     */
    private static final String CONST_XML_STRT_EVNTTIME = "<timecreated systemtime='";
    private static final String CONST_XML_END_EVNTTIME = "'/>";

    private static final String CONST_XML_STRT_EVNTRCRDID = "<eventrecordid>";
    private static final String CONST_XML_END_EVNTRCRDID = "</eventrecordid>";

    private static final String CONST_XML_STRT_CMPTR = "<computer>";
    private static final String CONST_XML_END_CMPTR = "</computer>";

    /**
     * Markers for data elements found by their name attribute in the lowercased XML. Each one ends
     * with the closing bracket, so the extracted value starts right after it and runs to the next
     * </data>. They match only single-quoted attribute values.
     */
    private static final String CONST_XML_ATRB_SUBUN = "'subjectusername'>";
    private static final String CONST_XML_ATRB_SUBDN = "'subjectdomainname'>";
    private static final String CONST_XML_ATRB_OBJNM = "'objectname'>";
    private static final String CONST_XML_ATRB_HNDLID = "'handleid'>";
    private static final String CONST_XML_ATRB_ACLIST = "'accesslist'>";
    private static final String CONST_XML_ATRB_ACMSK = "'accessmask'>";

    /**
     * Marker lengths are passed to extractValue so it can step from the start of a marker to the
     * first character of the value behind it.
     */
    private static final int CONST_XML_STRT_EVNTID_LENGTH = CONST_XML_STRT_EVNTID.length();
    private static final int CONST_XML_STRT_KW_LENGTH = CONST_XML_STRT_KW.length();
    private static final int CONST_XML_STRT_EVNTTIME_LENGTH = CONST_XML_STRT_EVNTTIME.length();
    private static final int CONST_XML_STRT_EVNTRCRDID_LENGTH = CONST_XML_STRT_EVNTRCRDID.length();
    private static final int CONST_XML_STRT_CMPTR_LENGTH = CONST_XML_STRT_CMPTR.length();
    private static final int CONST_XML_ATRB_SUBUN_LENGTH = CONST_XML_ATRB_SUBUN.length();
    private static final int CONST_XML_ATRB_SUBDN_LENGTH = CONST_XML_ATRB_SUBDN.length();
    private static final int CONST_XML_ATRB_OBJNM_LENGTH = CONST_XML_ATRB_OBJNM.length();
    private static final int CONST_XML_ATRB_HNDLID_LENGTH = CONST_XML_ATRB_HNDLID.length();
    private static final int CONST_XML_ATRB_ACLIST_LENGTH = CONST_XML_ATRB_ACLIST.length();
    private static final int CONST_XML_ATRB_ACMSK_LENGTH = CONST_XML_ATRB_ACMSK.length();

    /**
     * Shared end marker for the value of every named data element.
     */
    private static final String CONST_XML_END_DATA = "</data>";
    private static final String CONST_DEBUG = "DEBUG";
    private static final String CONST_EXCEPTION = "EXCEPTION";
    private static final String CONST_ERROR = "ERROR";

    /**
     * Parser for the systemtime value once convertRoundTripTime has cut its fraction to
     * milliseconds. The Z is a quoted literal in this pattern, so the zone comes from the
     * constructor, which sets it to UTC.
     */
    private DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

    // UI Constants
    private static final String CONST_UI_FOLD_NAME_SEPARATOR = "~|~";

    /**
     * Sentinel share list that selects every host share whose name does not end in $, instead of a
     * named list; it is compared case-insensitively after trimming.
     */
    private static final String CONST_UI_ALL_SHARED_FOLDERS = "A:L:L";

    // Global Variables

    private boolean isFirstTimeExecution = true;

    /**
     * Base wevtutil query against the live Security log with XML output, where /e:Events wraps the
     * events in one root element. main replaces it with a query on a saved event file.
     * computeMeasures copies it into wevtutilCommand on every call before any options are
     * appended.
     */
    private String wevtutilCmdInitlPrt = "wevtutil.exe qe Security /f:xml /e:Events ";

    /**
     * Rebuilt from wevtutilCmdInitlPrt at the start of each computeMeasures call, so the options
     * that extractDataForAllEvnts appends never pile up across calls.
     */
    private StringBuffer wevtutilCommand = null;

    String is_DD_Required_For_Success = null;
    String is_DD_Required_For_Failure = null;

    /**
     * Map from lowercase share name to its lowercase local path ending in a backslash. A null or
     * empty map means computeMeasures adds no measures.
     */
    private Map shrdFldrsToBeMonitored = null;

    /**
     * Record id of the last event handled in the previous batch, used as the exclusive lower bound
     * of the next incremental query. It starts at "0", so without a first-run sample the query
     * would cover every matching record.
     */
    private String eventRecordIdPointer = "0"; // For entire class

    /**
     * Per-share lists of successful deletions finished in the current call, each entry a
     * twelve-field event array; replaced with an empty table at the start of each computeMeasures
     * call.
     */
    Map shrdFolSuccDeleteAttmptEvntDetails = new Hashtable();

    /**
     * Failure counterpart of the success map, keyed and reset the same way.
     */
    Map shrdFolFailDeleteAttmptEvntDetails = new Hashtable();

    /**
     * Pending items left unpaired after the previous processEvents call. Each is a HashMap keyed
     * by the curSlctd and curInterimEvnt names used in processEvents, and each survives into
     * exactly one later call.
     */
    private List prevSlctdItmsSts = new ArrayList();

    /**
     * Main method for testing the current test script
     * 
     * @param args
     */
    public static void main(String args[])
    {

        // Runs the test from the command line. Positional arguments are the debug flag, the
        // entry/exit trace flag, the share list, the output log path and a saved event file path;
        // each may be left off from the right. Output is redirected to a file and two measurement
        // passes run against the saved event file.
        System.out.println("Inside main method");

        String securityEvntLgFilePath = null; // To hold the security event
                                                // file path

        String outputLogPath = null;

        // Kept so the console stream can be restored after output has been sent to the log file.
        PrintStream psOriginal = System.out;
        PrintStream ps = null;

        // Built before any flag is parsed, so its constructor runs with both debug flags false and
        // resolves shares from the Shared_folders parameter; the branches below, for up to five
        // arguments, replace that map.
        AudShrdFoldTest audShrdFoldTest = new AudShrdFoldTest(args);
        try
        {
            // Set debug levels
            if (args == null || args.length == 0)
            {

                // With no arguments every host share whose name does not end in $ is monitored,
                // and both the output file and the event file take their defaults under the
                // install directory.
                audShrdFoldTest.isDebug = false; // Debug disabled by default

                audShrdFoldTest.isDebug_methodEntryExit = false; // Initialize
                                                                 // debug method
                                                                 // entry exit
                                                                 // tree

                audShrdFoldTest.shrdFldrsToBeMonitored = audShrdFoldTest.getShrdFldrNamesFromUIForAudit(CONST_UI_ALL_SHARED_FOLDERS);

                outputLogPath = egInstallDir + "/agent/logs/AudShrdFoldTestOutput.txt";

                securityEvntLgFilePath = egInstallDir + "/agent/logs/savedSecurityEventLog.evtx";

            } else if (args.length == 1)
            {
                // Only TRUE or YES, in any case, turn a flag on; any other text, or null, leaves
                // it false.
                audShrdFoldTest.isDebug = (args[0] != null && ("TRUE".equalsIgnoreCase(args[0]) || "YES".equalsIgnoreCase(args[0]))) ? true : false;

                audShrdFoldTest.isDebug_methodEntryExit = false;

                // With one or two arguments a fixed list of three share names is used, joined with
                // the UI separator so getShrdFldrNamesFromUIForAudit splits it exactly as it would
                // a parameter value.
                audShrdFoldTest.shrdFldrsToBeMonitored = audShrdFoldTest.getShrdFldrNamesFromUIForAudit("share" + CONST_UI_FOLD_NAME_SEPARATOR + "test shared folders"
                        + CONST_UI_FOLD_NAME_SEPARATOR + "newshare");

                outputLogPath = egInstallDir + "/agent/logs/AudShrdFoldTestOutput.txt";

                securityEvntLgFilePath = egInstallDir + "/agent/logs/savedSecurityEventLog.evtx";

            } else if (args.length == 2)
            {
                audShrdFoldTest.isDebug = (args[0] != null && ("TRUE".equalsIgnoreCase(args[0]) || "YES".equalsIgnoreCase(args[0]))) ? true : false;

                audShrdFoldTest.isDebug_methodEntryExit = (args[1] != null && ("TRUE".equalsIgnoreCase(args[1]) || "YES".equalsIgnoreCase(args[1]))) ? true
                        : false;

                audShrdFoldTest.shrdFldrsToBeMonitored = audShrdFoldTest.getShrdFldrNamesFromUIForAudit("share" + CONST_UI_FOLD_NAME_SEPARATOR + "test shared folders"
                        + CONST_UI_FOLD_NAME_SEPARATOR + "newshare");

                outputLogPath = egInstallDir + "/agent/logs/AudShrdFoldTestOutput.txt";

                securityEvntLgFilePath = egInstallDir + "/agent/logs/savedSecurityEventLog.evtx";

            } else if (args.length == 3)
            {
                audShrdFoldTest.isDebug = (args[0] != null && ("TRUE".equalsIgnoreCase(args[0]) || "YES".equalsIgnoreCase(args[0]))) ? true : false;

                audShrdFoldTest.isDebug_methodEntryExit = (args[1] != null && ("TRUE".equalsIgnoreCase(args[1]) || "YES".equalsIgnoreCase(args[1]))) ? true
                        : false;

                // A null third argument gives an empty map, which the check after these branches
                // turns into an early return.
                audShrdFoldTest.shrdFldrsToBeMonitored = (args[2] != null) ? audShrdFoldTest.getShrdFldrNamesFromUIForAudit(args[2]) : new HashMap();

                outputLogPath = egInstallDir + "/agent/logs/AudShrdFoldTestOutput.txt";

                securityEvntLgFilePath = egInstallDir + "/agent/logs/savedSecurityEventLog.evtx";

            } else if (args.length == 4)
            {
                audShrdFoldTest.isDebug = (args[0] != null && ("TRUE".equalsIgnoreCase(args[0]) || "YES".equalsIgnoreCase(args[0]))) ? true : false;

                audShrdFoldTest.isDebug_methodEntryExit = (args[1] != null && ("TRUE".equalsIgnoreCase(args[1]) || "YES".equalsIgnoreCase(args[1]))) ? true
                        : false;

                audShrdFoldTest.shrdFldrsToBeMonitored = (args[2] != null) ? audShrdFoldTest.getShrdFldrNamesFromUIForAudit(args[2]) : new HashMap();

                // An empty or null fourth argument falls back to the default output file under the
                // install directory.
                outputLogPath = (args[3] == null || "".equals(args[3])) ? egInstallDir + "/agent/logs/AudShrdFoldTestOutput.txt" : args[3];

                // Default Security event log file path
                securityEvntLgFilePath = egInstallDir + "/agent/logs/savedSecurityEventLog.evtx";

            } else if (args.length == 5)
            {
                audShrdFoldTest.isDebug = (args[0] != null && ("TRUE".equalsIgnoreCase(args[0]) || "YES".equalsIgnoreCase(args[0]))) ? true : false;

                audShrdFoldTest.isDebug_methodEntryExit = (args[1] != null && ("TRUE".equalsIgnoreCase(args[1]) || "YES".equalsIgnoreCase(args[1]))) ? true
                        : false;

                audShrdFoldTest.shrdFldrsToBeMonitored = (args[2] != null) ? audShrdFoldTest.getShrdFldrNamesFromUIForAudit(args[2]) : new HashMap();

                outputLogPath = (args[3] == null || "".equals(args[3])) ? egInstallDir + "/agent/logs/AudShrdFoldTestOutput.txt" : args[3];

                // Only this branch lets the event file be chosen; a null fifth argument becomes an
                // empty path, which ends the run just below.
                securityEvntLgFilePath = (args[4] != null) ? args[4] : "";

            } else
            {
                // do nothing
            }

            // Check for dependent parameters
            if (audShrdFoldTest.shrdFldrsToBeMonitored == null || audShrdFoldTest.shrdFldrsToBeMonitored.size() == 0)
            {
                // These early returns happen before output is redirected, so the messages still
                // reach the console.
                System.out.println("At least one shared folders to be monitored should be available.");
                return;
            }
            if ("".equals(securityEvntLgFilePath))
            {
                System.out.println("Unable to continue due to no event log file path");
                return;
            } else if (!"".equals(securityEvntLgFilePath) && !new File(securityEvntLgFilePath).exists())
            {
                System.out.println("The given event log file '" + securityEvntLgFilePath + "' does not exists.");
                return;
            }

            // From here on everything printed through System.out, including every debug trace,
            // goes to the output file until the stream is restored after the loop.
            ps = new PrintStream(new File(outputLogPath));

            System.setOut(ps);

            if (audShrdFoldTest.isDebug_methodEntryExit)
            {
                System.out.println("DEBUG AudShrdFoldTest.main Entered");
            }

            audShrdFoldTest.is_DD_Required_For_Success = "yes";

            audShrdFoldTest.is_DD_Required_For_Failure = "yes";

            if (!"".equals(securityEvntLgFilePath))
            {
                // Points the query at the saved file: -lf:true makes wevtutil treat the quoted
                // argument as a log file path rather than a log name. This form no longer includes
                // /e:Events.
                audShrdFoldTest.wevtutilCmdInitlPrt = "wevtutil.exe qe \"" + securityEvntLgFilePath + "\" -lf:true /f:xml ";
            }

            // Two passes. The first sets isFirstTimeExecution so only the newest record is read
            // and its id becomes the pointer. The second resets the pointer to "0", so it reads
            // every 4659, 4660 and 4663 record in the file. Example: a file whose last record id
            // is 5000 leaves the pointer at 5000 after pass one, yet pass two still queries
            // EventRecordID>0.
            for (int i = 0; i < 2; i++)
            {

                if (i == 0)
                {

                    audShrdFoldTest.isFirstTimeExecution = true;

                } else if (i > 0)
                {

                    audShrdFoldTest.isFirstTimeExecution = false;

                    audShrdFoldTest.eventRecordIdPointer = "0";
                }
                // executeTest comes from GenericTest; computeMeasures is then called directly with
                // an empty table.
                audShrdFoldTest.executeTest();

                audShrdFoldTest.computeMeasures(new Hashtable());

                System.out.println("Before sleep");
                Thread.sleep(1000);
            }

        } catch (Exception e)
        {
            System.err.println(CONST_EXCEPTION + " " + "AudShrdFoldTest.main" + " " + e.getMessage() + "\n" + e.getStackTrace().toString());
        }

        if (audShrdFoldTest.isDebug_methodEntryExit)
        {
            System.out.println("DEBUG AudShrdFoldTest.main Exited");
        }

        // Restored outside the try block, so the closing messages reach the console even after an
        // exception.
        System.setOut(psOriginal);

        System.out.println("Logs available at " + outputLogPath);
        System.out.println(" main method completed");
    }

    /**
     * Constructor to assign the required passed arguments
     * 
     * @param args
     */
    public AudShrdFoldTest(String args[])
    {
        // Receives the same argument array as main; parameter values are read back from the
        // superclass through getValueForParam.
        super(args);

        // When the object is built from main, both debug flags are still false here, so this block
        // and the debug blocks below print nothing; main sets the flags only after construction.
        if (this.isDebug_methodEntryExit)
        {
            System.out.println("DEBUG AudShrdFoldTest.AudShrdFoldTest Entered");
        }

        setMeasureCount(this.measureCount);

        // Must happen before any timestamp is parsed, because the systemtime values end in a
        // literal Z that the pattern of fmt does not read as a zone.
        fmt.setTimeZone(TimeZone.getTimeZone("UTC"));

        if (this.isDebug)
        {
            System.out.println("DEBUG AudShrdFoldTest.AudShrdFoldTest shrdFldrNamesFromUI : " + this.getValueForParam("Shared_folders"));

            System.out.println("DEBUG AudShrdFoldTest.AudShrdFoldTest is_DD_Required_For_Success : " + this.getValueForParam("Is_DD_Required_For_Success"));

            System.out.println("DEBUG AudShrdFoldTest.AudShrdFoldTest is_DD_Required_For_Failure : " + this.getValueForParam("Is_DD_Required_For_Failure"));
        }

        try
        {
            // A null Shared_folders value is treated as an empty list by
            // getShrdFldrNamesFromUIForAudit, which gives an empty map. Any exception here is
            // logged, and the fields not yet assigned keep their earlier values.
            this.shrdFldrsToBeMonitored = this.getShrdFldrNamesFromUIForAudit(this.getValueForParam("Shared_folders"));

            this.is_DD_Required_For_Success = this.getValueForParam("Is_DD_Required_For_Success");

            this.is_DD_Required_For_Failure = this.getValueForParam("Is_DD_Required_For_Failure");

        } catch (Exception e)
        {
            this.logToErrorFile(CONST_EXCEPTION, "AudShrdFoldTest.AudShrdFoldTest", e.getMessage() + "\n" + e.getStackTrace().toString());
        }

        if (this.isDebug && this.shrdFldrsToBeMonitored != null)
        {
            System.out.println("DEBUG AudShrdFoldTest.AudShrdFoldTest Number of Shared Folders to be Monitored:" + this.shrdFldrsToBeMonitored.size());

            System.out.println("DEBUG AudShrdFoldTest.AudShrdFoldTest Shared Folders to be Monitored:");
            // Lists every name that survived resolution together with its path, in key-set order.
            Object[] shrdFolds = this.shrdFldrsToBeMonitored.keySet().toArray();
            String shrdFldrName;
            for (int i = 0; i < shrdFolds.length; i++)
            {
                shrdFldrName = (String) shrdFolds[i];
                System.out.println("DEBUG AudShrdFoldTest.AudShrdFoldTest " + "\t" + "Shared Folder Name: " + shrdFldrName + ", Shared Folder Path: "
                        + this.shrdFldrsToBeMonitored.get(shrdFldrName));
            }
        }

        if (this.isDebug_methodEntryExit)
        {
            System.out.println("DEBUG AudShrdFoldTest.AudShrdFoldTest Exited");
        }

    }

    /**
     * Resolves the shared folder names given from the UI to their paths in
     * the windows machine
     * 
     * @return Map containing shared folder names and respective paths
     */
    private Map getShrdFldrNamesFromUIForAudit(String shrdFldrNamesFromUI)
    {

        // Builds the name-to-path map. The sentinel value returns all host shares; otherwise each
        // listed name is trimmed, lowercased and resolved, and names that resolve to no path are
        // dropped. An exception is logged and the entries collected so far are returned, so the
        // result is never null.
        if (this.isDebug_methodEntryExit)
        {
            System.out.println("DEBUG AudShrdFoldTest.getShrdFldrNamesFromUIForAudit Entered");
        }

        if (this.isDebug)
        {
            System.out.println("DEBUG AudShrdFoldTest.getShrdFldrNamesFromUIForAudit Arguments -> shrdFldrNamesFromUI : " + shrdFldrNamesFromUI);
        }

        Map uniqueShrdFldrNms = new HashMap();

        try
        {
            // Null input is treated as an empty list, which yields an empty map.
            shrdFldrNamesFromUI = (shrdFldrNamesFromUI != null) ? shrdFldrNamesFromUI : "";

            if (CONST_UI_ALL_SHARED_FOLDERS.equalsIgnoreCase(shrdFldrNamesFromUI.trim()))
            {

                uniqueShrdFldrNms = this.getAllWindowsSharedFolderDet();

            } else
            {
                // StringTokenizer treats each character of the separator as a delimiter on its
                // own, so a '~' or '|' anywhere in a name splits it, and runs of delimiters give
                // no empty tokens. Example: "Docs~|~ Pics " gives "docs" and "pics".
                StringTokenizer tokens = new StringTokenizer(shrdFldrNamesFromUI, CONST_UI_FOLD_NAME_SEPARATOR);

                String token;
                String sf;
                while (tokens.hasMoreTokens())
                {
                    token = tokens.nextToken();

                    sf = (token != null && !"".equals(token.trim())) ? token.trim().toLowerCase() : "";

                    if ("".equals(sf))
                    {
                        continue;
                    }

                    if (this.isDebug)
                    {
                        System.out.println("DEBUG AudShrdFoldTest.getShrdFldrNamesFromUIForAudit sf : " + sf);
                    }

                    String windowsSharedFolderPath = this.getWindowsSharedFolderPath(sf);

                    if ("".equals(windowsSharedFolderPath))
                    {
                        continue;
                    }

                    // Keys are lowercase, so a share listed twice in different case ends up as one
                    // entry.
                    uniqueShrdFldrNms.put(sf, windowsSharedFolderPath);
                }

            }

            if (this.isDebug)
            {
                System.out.println("DEBUG AudShrdFoldTest.getShrdFldrNamesFromUIForAudit uniqueShrdFldrNms size: " + uniqueShrdFldrNms.size());
            }
        } catch (Exception e)
        {
            this.logToErrorFile(CONST_EXCEPTION, "AudShrdFoldTest.getShrdFldrNamesFromUIForAudit", e.getMessage() + "\n" + e.getStackTrace().toString());
        }

        if (this.isDebug_methodEntryExit)
        {
            System.out.println("DEBUG AudShrdFoldTest.getShrdFldrNamesFromUIForAudit Exited");
        }

        return uniqueShrdFldrNms;
    }

    /**
     * Returns the shared folder path in the windows machine
     * 
     * @return Shared folder path
     */
    private String getWindowsSharedFolderPath(String shrdFldrName)
    {

        // Resolves one share name to its local path by running net share with the quoted name and
        // reading the Share name and Path lines. It returns an empty string when the name is empty
        // or rejected, when no matching line is found or when the output cannot be read. The path
        // is lowercased and ends in a backslash, so isPartOfShrdFldrsToBeMntrd can match lowercase
        // object names by prefix.
        if (this.isDebug_methodEntryExit)
        {
            System.out.println("DEBUG AudShrdFoldTest.getWindowsSharedFolderPath Entered");
        }

        if (this.isDebug)
        {
            System.out.println("DEBUG AudShrdFoldTest.getWindowsSharedFolderPath Arguments -> sharedFolderName : " + shrdFldrName);
        }

        String shrdPath = "";

        try
        {
            shrdFldrName = (shrdFldrName != null && !"".equals(shrdFldrName.trim())) ? shrdFldrName.trim().toLowerCase() : "";

            // isValidShareName is checked before the name is placed between quotes on the command
            // line, so no name holding a quote or a line break reaches that quoted argument.
            if (!"".equals(shrdFldrName) && isValidShareName(shrdFldrName))
            {
                String command = "net share " + "\"" + shrdFldrName.trim() + "\"";

                if (this.isDebug)
                {
                    System.out.println("DEBUG AudShrdFoldTest.getWindowsSharedFolderPath command : " + command);
                }

                // The result is walked as a list of line lists, and each inner list is examined on
                // its own.
                ArrayList eol_execGlobHANodeIps = egutil.getExecOutputLines(command); // returns
                                                                                        // each
                                                                                        // individual
                                                                                        // line
                                                                                        // of
                                                                                        // output
                                                                                        // from
                                                                                        // command

                if (eol_execGlobHANodeIps != null && eol_execGlobHANodeIps.size() > 0)
                {

                    int i;
                    for (Iterator iter = eol_execGlobHANodeIps.iterator(); iter.hasNext();)
                    {
                        ArrayList nodeIpList = (ArrayList) iter.next();
                        if (nodeIpList != null && nodeIpList.size() > 0)
                        {
                            if (this.isDebug)
                            {
                                // Print for testing
                                for (i = 0; i < nodeIpList.size(); i++)
                                {
                                    System.out.println("DEBUG AudShrdFoldTest.getWindowsSharedFolderPath " + i + " : " + nodeIpList.get(i));
                                }
                            }

                            // Only the first line of each inner list is checked; once trimmed and
                            // lowercased it must begin with "share name".
                            String eachLine = (nodeIpList.get(0) != null && !"".equals(((String) nodeIpList.get(0)).trim())) ? ((String) nodeIpList.get(0)).trim()
                                    .toLowerCase() : "";

                            if ("".equals(eachLine))
                            {
                                continue;
                            }

                            String searchStr = "share name";

                            if (eachLine.startsWith(searchStr))
                            {
                                // The text after the label, trimmed, must equal the requested
                                // name, and the Path line is then read from index 1. Example:
                                // "Share name   Docs" and "Path   C:\Data\Docs" give
                                // "c:\data\docs\".
                                String nm = eachLine.split(searchStr)[1].trim();

                                if (nm.equalsIgnoreCase(shrdFldrName))
                                {

                                    shrdPath = ((String) nodeIpList.get(1)).toLowerCase().split("path")[1].trim();

                                    // The trailing backslash stops the prefix test from matching a
                                    // sibling folder whose name merely begins the same way, such
                                    // as c:\data\docs2 against c:\data\docs.
                                    shrdPath = (shrdPath.endsWith("\\")) ? shrdPath : shrdPath + "\\";

                                }
                                if (this.isDebug)
                                {
                                    System.out.println("DEBUG AudShrdFoldTest.getWindowsSharedFolderPath path : " + shrdPath);
                                }
                            }
                        }

                    }
                }

            }
        } catch (Exception e)
        {
            // Any failure, including a missing Path line, is logged and leaves the path empty, so
            // the caller drops the share.
            this.logToErrorFile(CONST_EXCEPTION, "AudShrdFoldTest.getWindowsSharedFolderPath", e.getMessage() + "\n" + e.getStackTrace().toString());
        }

        if (this.isDebug_methodEntryExit)
        {
            System.out.println("DEBUG AudShrdFoldTest.getWindowsSharedFolderPath Exited");
        }

        return shrdPath;
    }

    /**
     * Windows share names cannot contain double quotes or line breaks
     */
    private static boolean isValidShareName(String shrdFldrName)
    {
        // Used only as a guard: it neither trims nor lowercases, and it accepts every other
        // character.
        return shrdFldrName.indexOf('"') == -1 && shrdFldrName.indexOf('\r') == -1 && shrdFldrName.indexOf('\n') == -1;
    }

    /**
     * Populates the measures in presentation format Descriptor : Measures
     * (string: short string seperated by :) Eg: Descriptor1, Descriptor2,... :
     * Measure1, Measure2,...., MeasureN
     *
     */
    @Override
    public void computeMeasures(Hashtable results)
    {

        // Runs one polling cycle. It stops on older Windows versions, queries and parses new
        // events, pairs them into deletions and adds one measure row per monitored share, plus a
        // summary row when there are several shares.
        ArrayList measureList = null;

        // Totals across shares for the summary row; a share with no events adds nothing here, not
        // the -5 placeholder.
        int totalSuccessCnt = 0;
        int totalFailureCnt = 0;

        if (this.isDebug_methodEntryExit)
        {
            System.out.println("DEBUG AudShrdFoldTest.computeMeasures Entered");
        }

        if (this.isDebug)
        {
            System.out.println("DEBUG AudShrdFoldTest.computeMeasures isFirstTimeExecution : " + this.isFirstTimeExecution);

            System.out.println("DEBUG AudShrdFoldTest.computeMeasures eventRecordIdPointer : " + this.eventRecordIdPointer);
        }

        // Check for OS
        String osName = System.getProperties().getProperty("os.name").toLowerCase();

        if (this.isDebug)
        {
            System.out.println("DEBUG AudShrdFoldTest.computeMeasures OSName : " + osName);
        }

        // An os.name that contains xp, 2003 or 2000 ends the cycle before any query. The pointer
        // and isFirstTimeExecution stay unchanged and no measures are added.
        if ((osName == null || osName.length() <= 0)
                || ((osName.indexOf("xp") >= 0) || osName.indexOf("2003") >= 0 || osName.indexOf("2000") >= 0))
        {
            this.logToErrorFile(CONST_ERROR, "AudShrdFoldTest.computeMeasures", osName
                    + " does not support to generate the required events. Minimum OS Requirement : Windows Vista, Windows Server 2008");
            return;
        }

        if (this.shrdFldrsToBeMonitored != null && this.shrdFldrsToBeMonitored.size() > 0)
        {

            // initialize
            this.shrdFolSuccDeleteAttmptEvntDetails = new Hashtable();
            // Both maps are emptied each cycle, so the counts cover only deletions finished during
            // this call, not a running total.
            this.shrdFolFailDeleteAttmptEvntDetails = new Hashtable();

            // A fresh command buffer each cycle; extractDataForAllEvnts then appends either the
            // first-run or the incremental options.
            this.wevtutilCommand = new StringBuffer(this.wevtutilCmdInitlPrt);

            List allRequiredFieldsData = null;
            try
            {
                // Extraction must come before processing. processEvents also moves the pointer to
                // the last record of the batch, which the next cycle's query starts after.
                allRequiredFieldsData = extractDataForAllEvnts();
                processEvents(allRequiredFieldsData);
            } catch (Exception e)
            {

                this.isFirstTimeExecution = true;
                e.printStackTrace();
            }

            // A share's list exists only once it holds an entry, so a share never reports 0 for an
            // outcome; it reports this value instead.
            int defaultValue = -5;

            Object[] shrdFolds = this.shrdFldrsToBeMonitored.keySet().toArray();
            String shrdFldrName;
            for (int i = 0; i < shrdFolds.length; i++)
            {

                shrdFldrName = (String) shrdFolds[i];
                measureList = new ArrayList();

                // //////////////////////////////////////////////////////////////
                // For Delete Attempts
                // //////////////////////////////////////////////////////////////

                // -----------------------
                // Success count
                // -----------------------
                if (this.shrdFolSuccDeleteAttmptEvntDetails.get(shrdFldrName) != null)
                {
                    // Row order is success count, then failure count. Example: two successful and
                    // no failed deletions under docs give [2.0, -5.0].
                    measureList.add(new Double(((ArrayList) this.shrdFolSuccDeleteAttmptEvntDetails.get(shrdFldrName)).size()));

                    totalSuccessCnt += ((ArrayList) this.shrdFolSuccDeleteAttmptEvntDetails.get(shrdFldrName)).size();

                } else
                {
                    measureList.add(new Double(defaultValue));
                }

                // -----------------------
                // Failure count
                // -----------------------
                if (this.shrdFolFailDeleteAttmptEvntDetails.get(shrdFldrName) != null)
                {
                    measureList.add(new Double(((ArrayList) this.shrdFolFailDeleteAttmptEvntDetails.get(shrdFldrName)).size()));

                    totalFailureCnt += ((ArrayList) this.shrdFolFailDeleteAttmptEvntDetails.get(shrdFldrName)).size();
                } else
                {
                    measureList.add(new Double(defaultValue));
                }

                if (this.isDebug)
                {
                    System.out.println("DEBUG AudShrdFoldTest.computeMeasures shrdFldrName : " + shrdFldrName + " , measureList : " + measureList);
                }

                // The descriptor is the lowercase share name used as the map key.
                this.addNewMeasure(shrdFldrName, measureList);
            }

            // ----------------------------
            // Summary info
            // ----------------------------

            if (this.shrdFldrsToBeMonitored.size() > 1)
            {
                // Added only when more than one share is monitored. Example: docs [2.0, -5.0] and
                // pics [-5.0, 1.0] give the summary [2.0, 1.0], because placeholders never enter
                // the totals.
                measureList = new ArrayList();

                measureList.add(new Double(totalSuccessCnt));

                measureList.add(new Double(totalFailureCnt));

                if (this.isDebug)
                {
                    System.out.println("DEBUG AudShrdFoldTest.computeMeasures descriptor : " + "summary" + ", measureList : " + measureList);
                }

                this.addNewMeasure("summary", measureList);
            }

        } else
        {

            System.out.println(CONST_ERROR + " " + "AudShrdFoldTest.computeMeasures " + "No valid shared folders provided to monitor.");

        }

        // From the next cycle on, extractDataForAllEvnts issues the incremental query for records
        // after eventRecordIdPointer.
        this.isFirstTimeExecution = false;

        if (this.isDebug_methodEntryExit)
        {
            System.out.println("DEBUG AudShrdFoldTest.computeMeasures Exited");
        }

    }

    /**
     * Seeds the current list with the previous cycle's pending items. The same HashMap objects are
     * added, so changes made while processing also show in the entries held by prevSlctdItmsSts.
     */
    private void populatePrevSlctdItmsStsToCur(List prevSlctdItmsSts, List curSlctdItmsSts)
    {

        if (prevSlctdItmsSts != null && prevSlctdItmsSts.size() > 0 && curSlctdItmsSts != null)
        {

            for (int i = 0; i < prevSlctdItmsSts.size(); i++)
            {
                curSlctdItmsSts.add(prevSlctdItmsSts.get(i));
            }
        }
    }

    /**
     * For each previous item, removes the first current item with the same record id. Because it
     * runs after finished deletions have been removed, it drops carried-over items that are still
     * pending. Example: item 1200, carried in and still unpaired, is removed here, while item
     * 1300, added this cycle, stays.
     */
    private void removePrevSlctdItmsStsFrmCur(List prevSlctdItmsSts, List curSlctdItmsSts)
    {

        if (prevSlctdItmsSts != null && prevSlctdItmsSts.size() > 0 && curSlctdItmsSts != null)
        {
            String prevSlctdEvntRcrdId;
            String curSlctdEvntRcrdId;

            for (int i = 0; i < prevSlctdItmsSts.size(); i++)
            {
                prevSlctdEvntRcrdId = (String) ((HashMap) prevSlctdItmsSts.get(i)).get("curSlctdEvntRcrdId");

                for (int j = 0; j < curSlctdItmsSts.size(); j++)
                {
                    curSlctdEvntRcrdId = (String) ((HashMap) curSlctdItmsSts.get(j)).get("curSlctdEvntRcrdId");

                    if (prevSlctdEvntRcrdId != null && prevSlctdEvntRcrdId.equals(curSlctdEvntRcrdId))
                    {
                        // The break matters: removal shifts the later entries, and each previous
                        // id must remove at most one current entry.
                        curSlctdItmsSts.remove(j);

                        break;
                    }
                }
            }

        }

    }

    /**
     * Runs a small state machine over the parsed events in order, then moves finished deletions
     * into the per-share maps. Items live in curSlctdItmsSts as HashMaps: a 4663 delete item
     * starts as CRT_REN_DLT_MV with sub-status 4663_1537_FIRST_INCDNT and becomes DELETE/DELETED
     * once paired. A null list skips the whole method and leaves the pointer and the pending items
     * unchanged.
     */
    private void processEvents(List allRequiredFieldsData) throws Exception
    {

        if (allRequiredFieldsData != null)
        {

            List curSlctdItmsSts = new ArrayList();

            populatePrevSlctdItmsStsToCur(this.prevSlctdItmsSts, curSlctdItmsSts);

            // States are compared with equals against these literals, so each literal must stay
            // the same everywhere it is set and tested.
            String interimEvntStatus = "CRT_REN_DLT_MV";
            String interimEvntStatus_DELETE = "DELETE";

            // Phase 1
            String interimEvntSubStatus_4663_1537_FIRST_INCDNT = "4663_1537_FIRST_INCDNT";

            // Phase 2
            String interimEvntSubStatus_DELETED = "DELETED";

            // Extensions that are never counted as deletions. They are compared with the
            // lowercased text after the last dot of the file name, so "Report.TMP" is skipped.
            List excludedFileExtns = new ArrayList();
            excludedFileExtns.add("tmp");
            excludedFileExtns.add("rgt");
            excludedFileExtns.add("mta");
            excludedFileExtns.add("tlg");
            excludedFileExtns.add("nd");
            excludedFileExtns.add("ps");
            excludedFileExtns.add(":zone.identifier");
            excludedFileExtns.add("crdownload");
            excludedFileExtns.add("ds_store");
            excludedFileExtns.add(":afp_afpinfo");
            excludedFileExtns.add(":afp_resource");

            for (int i = 0; i < allRequiredFieldsData.size(); i++)
            {

                // Field positions follow the array built in extractDataForCurrentEvnt: 0 record
                // id, 1 event id, 7 object name, 8 access list, 10 handle id, 11 access mask.
                String[] recordData = (String[]) allRequiredFieldsData.get(i);

                String eventRecordId = recordData[0];
                String eventId = recordData[1];

                String accessList = recordData[8];
                String accessMask = recordData[11];
                String objectName = recordData[7];
                String handleId = recordData[10];

                if (CONST_EVENT_ID_4663.equals(eventId))
                {
                    // //////////////////////////////////////////////////////////////////////////
                    // eventid = 4663
                    // Phase : CRT_REN_DLT
                    // //////////////////////////////////////////////////////////////////////////

                    if (CONST_ACC_MSK_0X10000_DELETE.equals(accessMask))
                    {
                        // Only 4663 records whose access mask is exactly 0x10000 start an item.
                        // The file name is the text after the last backslash and the extension the
                        // text after its last dot; an object with no backslash or no dot gets an
                        // empty extension and is kept.
                        String fileName = (objectName.indexOf("\\") != -1) ? objectName.substring(objectName.lastIndexOf("\\") + 1) : "";
                        String fExt = (fileName.indexOf(".") != -1) ? fileName.substring(fileName.lastIndexOf(".") + 1) : "";

                        if (excludedFileExtns.contains(fExt.toLowerCase()))
                        {
                            // The continue skips the pointer update at the end of the loop body,
                            // so that update is repeated here in case this is the last record.
                            if (i == allRequiredFieldsData.size() - 1)
                            {
                                this.eventRecordIdPointer = recordData[0];
                            }
                            continue;
                        }

                        String curSlctdEvntRcrdId;
                        String curInterimEvntStatus;
                        String curInterimEvntSubStatus;
                        String curSlctdObjName;
                        String curSlctdHndlId;

                        boolean isInsert = true;

                        HashMap curSlctdItmSts = null;
                        // Searched newest first. An existing item with the same object name and
                        // handle id means this record is a repeat, and nothing is added.
                        for (int j = curSlctdItmsSts.size() - 1; j >= 0; j--)
                        {

                            curSlctdItmSts = (HashMap) curSlctdItmsSts.get(j);

                            curSlctdEvntRcrdId = (String) curSlctdItmSts.get("curSlctdEvntRcrdId");

                            curInterimEvntStatus = (String) curSlctdItmSts.get("curInterimEvntStatus");
                            curInterimEvntSubStatus = (String) curSlctdItmSts.get("curInterimEvntSubStatus");
                            curSlctdObjName = (String) curSlctdItmSts.get("curSlctdObjName");
                            curSlctdHndlId = (String) curSlctdItmSts.get("curSlctdHndlId");

                            // for duplicates
                            // ---------------------------------
                            if (objectName != null && handleId != null && objectName.equals(curSlctdObjName) && handleId.equals(curSlctdHndlId))
                            {

                                isInsert = false;
                                break;
                            }
                            // ---------------------------------

                        }

                        if (isInsert)
                        {
                            // The new item stores the whole 4663 record as its event data. That
                            // record is what is later counted, so its own status decides success
                            // or failure.
                            HashMap curSlctdItmsSts_New = new HashMap();

                            curSlctdItmsSts_New.put("curSlctdEvntRcrdId", eventRecordId);

                            curSlctdItmsSts_New.put("curSlctdObjName", objectName);

                            curSlctdItmsSts_New.put("curSlctdHndlId", handleId);

                            curSlctdItmsSts_New.put("curSlctdCurEvntData", recordData);

                            curSlctdItmsSts_New.put("curInterimEvntStatus", interimEvntStatus);

                            curSlctdItmsSts_New.put("curInterimEvntSubStatus", interimEvntSubStatus_4663_1537_FIRST_INCDNT);

                            curSlctdItmsSts.add(curSlctdItmsSts_New);
                        }

                    }

                } else if (CONST_EVENT_ID_4660.equals(eventId))
                {
                    // //////////////////////////////////////////////////////////////////////////
                    // eventid = 4660
                    // //////////////////////////////////////////////////////////////////////////

                    String curSlctdEvntRcrdId;
                    String curInterimEvntStatus;
                    String curInterimEvntSubStatus;
                    String curSlctdObjName;
                    String curSlctdHndlId;

                    boolean isInsert = true;

                    HashMap curSlctdItmSts = null;
                    // Pairs a 4660 with a pending 4663 item of the same handle id only when its
                    // record id is exactly one higher. Example: 4663 id 1200 followed by 4660 id
                    // 1201 marks the item deleted, while a 4660 with id 1203 leaves it pending. A
                    // 4660 never adds an item.
                    for (int j = curSlctdItmsSts.size() - 1; j >= 0; j--)
                    {

                        curSlctdItmSts = (HashMap) curSlctdItmsSts.get(j);

                        curSlctdEvntRcrdId = (String) curSlctdItmSts.get("curSlctdEvntRcrdId");

                        curInterimEvntStatus = (String) curSlctdItmSts.get("curInterimEvntStatus");
                        curInterimEvntSubStatus = (String) curSlctdItmSts.get("curInterimEvntSubStatus");
                        curSlctdObjName = (String) curSlctdItmSts.get("curSlctdObjName");
                        curSlctdHndlId = (String) curSlctdItmSts.get("curSlctdHndlId");

                        if (handleId != null && handleId.equals(curSlctdHndlId) && interimEvntStatus.equals(curInterimEvntStatus)
                                && interimEvntSubStatus_4663_1537_FIRST_INCDNT.equals(curInterimEvntSubStatus))
                        {

                            try
                            {

                                // A non-numeric record id throws NumberFormatException, which is
                                // caught below, and the search goes on with older items.
                                if (eventRecordId != null && curSlctdEvntRcrdId != null && Long.parseLong(eventRecordId) - Long.parseLong(curSlctdEvntRcrdId) == 1)
                                {
                                    isInsert = true;

                                    // Only the two status fields change; the stored event data
                                    // stays the 4663 record, including its share name and outcome.
                                    curSlctdItmSts.put("curInterimEvntStatus", interimEvntStatus_DELETE);

                                    curSlctdItmSts.put("curInterimEvntSubStatus", interimEvntSubStatus_DELETED);

                                    break;
                                }

                            } catch (NumberFormatException nfe)
                            {
                                isInsert = false;
                            }

                        }

                    }

                } else if (CONST_EVENT_ID_4659.equals(eventId))
                {

                    String curSlctdEvntRcrdId;
                    String curInterimEvntStatus;
                    String curInterimEvntSubStatus;
                    String curSlctdObjName;
                    String curSlctdHndlId;

                    boolean isInsert = true;

                    HashMap curSlctdItmSts = null;
                    // Matches a pending item with the same object name and handle id, but only
                    // when this 4659 record's access list contains the 1537 token.
                    for (int j = curSlctdItmsSts.size() - 1; j >= 0; j--)
                    {

                        curSlctdItmSts = (HashMap) curSlctdItmsSts.get(j);

                        curSlctdEvntRcrdId = (String) curSlctdItmSts.get("curSlctdEvntRcrdId");

                        curInterimEvntStatus = (String) curSlctdItmSts.get("curInterimEvntStatus");
                        curInterimEvntSubStatus = (String) curSlctdItmSts.get("curInterimEvntSubStatus");
                        curSlctdObjName = (String) curSlctdItmSts.get("curSlctdObjName");
                        curSlctdHndlId = (String) curSlctdItmSts.get("curSlctdHndlId");

                        if (objectName != null && handleId != null && objectName.equals(curSlctdObjName) && handleId.equals(curSlctdHndlId)
                                && accessList.indexOf(CONST_AL_1537_DELETE) != -1)
                        {

                            isInsert = false;
                            curInterimEvntStatus = interimEvntStatus_DELETE;

                            curInterimEvntSubStatus = interimEvntSubStatus_DELETED;

                            // On a match the item's event data is replaced by this 4659 record.
                            // The item's status fields in the map are not written here, since the
                            // two assignments above change only local variables.
                            curSlctdItmSts.put("curSlctdCurEvntData", recordData);
                            break;
                        }

                    }

                    // A 4659 record that matches nothing, whatever its access list holds, is added
                    // already in the DELETE/DELETED state, so it is counted in this same call.
                    if (isInsert)
                    {
                        HashMap curSlctdItmsSts_New = new HashMap();
                        curSlctdItmsSts_New.put("curSlctdEvntRcrdId", eventRecordId);
                        curSlctdItmsSts_New.put("curInterimEvntStatus", interimEvntStatus_DELETE);

                        curSlctdItmsSts_New.put("curInterimEvntSubStatus", interimEvntSubStatus_DELETED);
                        curSlctdItmsSts_New.put("curSlctdObjName", objectName);
                        curSlctdItmsSts_New.put("curSlctdHndlId", handleId);
                        curSlctdItmsSts_New.put("curSlctdCurEvntData", recordData);

                        curSlctdItmsSts.add(curSlctdItmsSts_New);
                    }

                }

                // The pointer follows the last record of the batch, whatever its event id.
                if (i == allRequiredFieldsData.size() - 1)
                {
                    this.eventRecordIdPointer = recordData[0];
                }

                // Each processed slot is cleared to drop its reference while the rest of the batch
                // is handled.
                allRequiredFieldsData.set(i, null);

            }

            // Move completed deletions to the success / failure details
            String curStatus;
            String curSubStatus;
            String[] curEvntData;
            HashMap curSelctdItmSts;
            for (int i = 0; i < curSlctdItmsSts.size(); i++)
            {
                curSelctdItmSts = (HashMap) curSlctdItmsSts.get(i);
                curStatus = (String) curSelctdItmSts.get("curInterimEvntStatus");
                curSubStatus = (String) curSelctdItmSts.get("curInterimEvntSubStatus");

                curEvntData = (String[]) curSelctdItmSts.get("curSlctdCurEvntData");

                if (interimEvntStatus_DELETE.equals(curStatus) && interimEvntSubStatus_DELETED.equals(curSubStatus))
                {

                    // The time field is rewritten in place into the dateTimePattern form; a value
                    // that cannot be parsed becomes empty.
                    curEvntData[2] = convertRoundTripTime(curEvntData[2], dateTimePattern);

                    // The outcome comes from field 9 of the stored record: anything other than
                    // Success goes to the failure map.
                    if (CONST_SUCCESS.equals(curEvntData[9]))
                    {
                        this.updateSegrgatedEvntData(this.shrdFolSuccDeleteAttmptEvntDetails, curEvntData);
                    } else
                    {
                        this.updateSegrgatedEvntData(this.shrdFolFailDeleteAttmptEvntDetails, curEvntData);
                    }

                    // The index steps back after a removal so the entry that shifted into this
                    // slot is not skipped.
                    curSlctdItmsSts.remove(i);
                    i--;
                }
            }

            // print current Selected Items
            System.out.println("curSlctdItmsSts before removal of prev: " + curSlctdItmsSts);
            // Must run after finished items are removed, so that only items still pending are
            // checked against the previous list.
            this.removePrevSlctdItmsStsFrmCur(this.prevSlctdItmsSts, curSlctdItmsSts);

            // What remains are items first seen in this cycle and still pending; they become the
            // carry-over for the next call.
            this.prevSlctdItmsSts = curSlctdItmsSts;
            System.out.println("curSlctdItmsSts after removal of prev: " + curSlctdItmsSts);

            // Like the two list prints above, this prints whatever the debug flags are set to.
            System.out.println("last event record id pointer: " + this.eventRecordIdPointer);

            if (this.isDebug)
            {
                printResults();
            }

        }
    }

    /**
     * Appends an event array to the list stored under its share name at index 6, creating the list
     * on first use; the put in the first branch stores the same list object again.
     */
    private void updateSegrgatedEvntData(Map info, String[] curEvntData)
    {

        ArrayList curEvntsList;
        if (info.get(curEvntData[6]) != null)
        {
            curEvntsList = (ArrayList) info.get(curEvntData[6]);

            curEvntsList.add(curEvntData);

            info.put(curEvntData[6], curEvntsList);
        } else
        {

            curEvntsList = new ArrayList();

            curEvntsList.add(curEvntData);

            info.put(curEvntData[6], curEvntsList);
        }

    }

    /**
     * Completes the wevtutil command, runs it and joins the output lines into one string per
     * event, keeping each event for which extractDataForCurrentEvnt returns an array. It appends
     * to wevtutilCommand, so it must run only once per buffer that computeMeasures has freshly
     * built.
     */
    private List extractDataForAllEvnts() throws Exception
    {
        if (this.isDebug_methodEntryExit)
        {
            System.out.println("DEBUG AudShrdFoldTest.extractDataForAllEvnts Entered");
        }

        if (this.isFirstTimeExecution)
        {
            // First run: /rd:true reads newest first and /c:1 stops after one event, so at most
            // the latest record is returned. If that record survives parsing, processEvents sets
            // the pointer to its id; otherwise the pointer stays as it was.
            this.wevtutilCommand.append(" /rd:true  " + " /c:1 ");
        } else
        {
            // Later runs read oldest first with an XPath filter on record ids above the pointer
            // and on the three event ids. Example: pointer 5000 yields EventRecordID>5000.
            this.wevtutilCommand.append(" /rd:false  " + "\"/q:*[System[EventRecordID>" + this.eventRecordIdPointer
                    + " and (EventID=4659 or EventID=4660 or EventID=4663) ]] \"");
        }

        if (this.isDebug)
        {
            System.out.println("DEBUG AudShrdFoldTest.processSecurityEvents wevtutilCommand : " + this.wevtutilCommand);
        }

        List allRequiredFieldsData = new ArrayList();

        ArrayList eol_execGlobOutput = egutil.getExecOutputLines(this.wevtutilCommand.toString());

        // Parsing runs only when the second list of the result is empty and the first holds lines;
        // the first list is read as the command's output lines.
        if (eol_execGlobOutput != null && eol_execGlobOutput.size() > 0 && ((ArrayList) eol_execGlobOutput.get(1)).size() == 0 && ((ArrayList) eol_execGlobOutput.get(0)).size() > 0)
        {

            ArrayList events = (ArrayList) eol_execGlobOutput.get(0);

            StringBuilder eventInfo = new StringBuilder();

            String line;

            String[] eachEvntInfo = null;

            ArrayList eventDateInfoRshpPlc = new ArrayList();

            for (int i = 0; i < events.size(); i++)
            {

                line = (String) events.get(i);

                // Lines are trimmed and joined with no separator until one contains </event> in
                // any case; the text gathered up to that point is one event.
                eventInfo.append(line.trim());

                if (line.toLowerCase().indexOf("</event>") != -1)
                {
                    if (this.isDebug)
                    {
                    }

                    eachEvntInfo = extractDataForCurrentEvnt(eventInfo.toString());

                    if (eachEvntInfo != null)
                    {
                        allRequiredFieldsData.add(eachEvntInfo);
                    }

                    // A fresh builder for each event, so no text carries into the next record.
                    eventInfo = new StringBuilder();
                }

                // Consumed lines are blanked in the result list so their text can be released
                // while parsing goes on.
                events.set(i, "");

            }

        }

        if (this.isDebug)
        {
            System.out.println("DEBUG AudShrdFoldTest.extractDataForAllEvnts allRequiredFieldsData size: " + allRequiredFieldsData.size());
        }

        if (this.isDebug_methodEntryExit)
        {
            System.out.println("DEBUG AudShrdFoldTest.extractDataForAllEvnts Exited");
        }

        return allRequiredFieldsData;
    }

    /**
     * Finds startTag in the lowercased text, then the first endTag at or after it, and returns
     * what lies between them. With isMixedCase true the value comes from the lowercased copy;
     * otherwise it is cut from the original at the same offsets, which needs both strings to line
     * up. It returns an empty string when either tag is missing or on any exception.
     */
    private String extractValue(String input, String inputInLCase, String startTag, int startTagLength, String endTag, int startIndex, boolean isMixedCase)
    {
        String resultStr = "";
        try
        {
            int xxxInx = -1;
            int xxxEnInx = -1;

            // A startIndex of -1 searches from the beginning; every caller here passes -1.
            xxxInx = (startIndex != -1) ? inputInLCase.indexOf(startTag, startIndex) : inputInLCase.indexOf(startTag);

            if (xxxInx != -1)
            {
                xxxEnInx = inputInLCase.indexOf(endTag, xxxInx);

                if (xxxEnInx != -1)
                {

                    if (isMixedCase)
                    {
                        resultStr = inputInLCase.substring(xxxInx + startTagLength, xxxEnInx);
                    } else
                    {
                        resultStr = input.substring(xxxInx + startTagLength, xxxEnInx);
                    }

                }

            }
        } catch (Exception e)
        {
            resultStr = "";
        }
        return resultStr;
    }

    /**
     * Parses the XML of one event into a twelve-field array in the order record id, event id, time
     * created, subject user name, subject domain, computer, share name, object name, access list,
     * status, handle id and access mask. Fields not found stay empty. It returns null only for a
     * 4659 or 4663 event whose object lies outside every monitored share.
     */
    private String[] extractDataForCurrentEvnt(String eventInfo) throws Exception
    {
        String[] curEvntInfo;

        curEvntInfo = null;

        String eventInfoInLCase = eventInfo.toLowerCase();

        String eventId;
        String timeCreated;
        String computer;
        String subjectUsername;
        String subjectDomain;
        String objectName;
        String handleId;
        String accessList;
        String accessMask;
        String status;

        String eventRecordId = "";
        String dateTime = "";
        timeCreated = "";
        status = "";
        computer = "";

        subjectUsername = "";
        subjectDomain = "";
        objectName = "";

        handleId = "";
        accessList = "";

        accessMask = "";

        String shrdFldrName = "";

        int xxxInx = -1;
        int xxxEnInx = -1;

        // Both stay -1, so every lookup below searches the whole event text.
        xxxInx = -1;
        xxxEnInx = -1;

        // ---------------------------------------------------
        // Event Id
        // ---------------------------------------------------
        eventId = this.extractValue(eventInfo, eventInfoInLCase, CONST_XML_STRT_EVNTID, CONST_XML_STRT_EVNTID_LENGTH, CONST_XML_END_EVNTID, xxxInx, false);

        if (CONST_EVENT_ID_4659.equals(eventId) || CONST_EVENT_ID_4663.equals(eventId))
        {
            // ---------------------------------------------------
            // Object Name
            // ---------------------------------------------------
            objectName = this.extractValue(eventInfo, eventInfoInLCase, CONST_XML_ATRB_OBJNM, CONST_XML_ATRB_OBJNM_LENGTH, CONST_XML_END_DATA, xxxInx, true);

            // The object name was read from the lowercased text, so it can be matched by prefix
            // against the lowercase share paths.
            shrdFldrName = this.isPartOfShrdFldrsToBeMntrd(objectName);

            if ("".equals(shrdFldrName))
            {
                return null;
            }

        }

        // An event with no event id still gives an array, with every field empty.
        if (!("".equals(eventId)))
        {

            // Status
            String keywords = this.extractValue(eventInfo, eventInfoInLCase, CONST_XML_STRT_KW, CONST_XML_STRT_KW_LENGTH, CONST_XML_END_KW, xxxInx, false);
            if (CONST_SUCCESS_KW_CODE.equals(keywords))
            {
                status = CONST_SUCCESS;
            } else
            {
                status = CONST_FAILURE;
            }

            // Time Created
            timeCreated = this.extractValue(eventInfo, eventInfoInLCase, CONST_XML_STRT_EVNTTIME, CONST_XML_STRT_EVNTTIME_LENGTH, CONST_XML_END_EVNTTIME, xxxInx,
                    false);

            // Event Record Id
            eventRecordId = this.extractValue(eventInfo, eventInfoInLCase, CONST_XML_STRT_EVNTRCRDID, CONST_XML_STRT_EVNTRCRDID_LENGTH, CONST_XML_END_EVNTRCRDID, xxxInx,
                    false);

            // Computer
            computer = this.extractValue(eventInfo, eventInfoInLCase, CONST_XML_STRT_CMPTR, CONST_XML_STRT_CMPTR_LENGTH, CONST_XML_END_CMPTR, xxxInx, false);

            // Subject Username
            subjectUsername = this.extractValue(eventInfo, eventInfoInLCase, CONST_XML_ATRB_SUBUN, CONST_XML_ATRB_SUBUN_LENGTH, CONST_XML_END_DATA, xxxInx, false);

            // Subject Domain
            subjectDomain = this.extractValue(eventInfo, eventInfoInLCase, CONST_XML_ATRB_SUBDN, CONST_XML_ATRB_SUBDN_LENGTH, CONST_XML_END_DATA, xxxInx, false);

            // 4660 records take only a handle id beyond the common fields. Their share name and
            // object name stay empty, and processEvents pairs them by handle id and record id
            // alone.
            if (CONST_EVENT_ID_4663.equals(eventId) || CONST_EVENT_ID_4659.equals(eventId))
            {
                // Handle ID
                handleId = this.extractValue(eventInfo, eventInfoInLCase, CONST_XML_ATRB_HNDLID, CONST_XML_ATRB_HNDLID_LENGTH, CONST_XML_END_DATA, xxxInx, false);

                // Access List
                accessList = this.extractValue(eventInfo, eventInfoInLCase, CONST_XML_ATRB_ACLIST, CONST_XML_ATRB_ACLIST_LENGTH, CONST_XML_END_DATA, xxxInx, false);

                // Access Mask
                accessMask = this.extractValue(eventInfo, eventInfoInLCase, CONST_XML_ATRB_ACMSK, CONST_XML_ATRB_ACMSK_LENGTH, CONST_XML_END_DATA, xxxInx, false);

            } else if (CONST_EVENT_ID_4660.equals(eventId))
            {
                // Handle ID
                handleId = this.extractValue(eventInfo, eventInfoInLCase, CONST_XML_ATRB_HNDLID, CONST_XML_ATRB_HNDLID_LENGTH, CONST_XML_END_DATA, xxxInx, false);
            }

        }

        // processEvents, updateSegrgatedEvntData and printResults all read this array by index, so
        // the order may change only together with them.
        curEvntInfo = new String[] { eventRecordId, eventId, timeCreated, subjectUsername, subjectDomain, computer, shrdFldrName, objectName, accessList, status,
                handleId, accessMask };

        return curEvntInfo;
    }

    /**
     * Returns the first monitored share, in key-set order, whose path is a prefix of the given
     * lowercase object path, or an empty string when none is. With nested shares the winner
     * depends on HashMap iteration order. A null map or path throws inside the try block, is
     * logged, and gives the empty result.
     */
    private String isPartOfShrdFldrsToBeMntrd(String shrdPath)
    {

        if (this.isDebug_methodEntryExit)
        {
            System.out.println("DEBUG AudShrdFoldTest.isPartOfShrdFldrsToBeMntrd Entered");
        }

        if (this.isDebug)
        {
            System.out.println("DEBUG AudShrdFoldTest.isPartOfShrdFldrsToBeMntrd Arguments -> shrdPath : " + shrdPath);
        }

        String shrdFldrName = "";
        String matchingShrdFldrName = shrdFldrName;
        try
        {

            Object[] shrdFolds = this.shrdFldrsToBeMonitored.keySet().toArray();
            for (int i = 0; i < shrdFolds.length; i++)
            {

                shrdFldrName = (String) shrdFolds[i];

                // //////////////////////////////////////////////////////
                if (this.isDebug)
                {
                    System.out.println("DEBUG shrdPath: " + shrdPath + ", shrdFldrsToBeMonitored.get(shrdFldrName): " + this.shrdFldrsToBeMonitored.get(shrdFldrName)
                            + ", shrdPath.startsWith((shrdFldrsToBeMonitored.get(shrdFldrName)+\"\\\\\")): "
                            + shrdPath.startsWith((this.shrdFldrsToBeMonitored.get(shrdFldrName) + "\\")));
                }
                // //////////////////////////////////////////////////////
                if (shrdPath.startsWith(((String) this.shrdFldrsToBeMonitored.get(shrdFldrName))))
                {
                    matchingShrdFldrName = shrdFldrName;
                    break;
                }
            }

        } catch (Exception e)
        {
            this.logToErrorFile(CONST_EXCEPTION, "AudShrdFoldTest.isPartOfShrdFldrsToBeMntrd", e.getMessage() + "\n" + e.getStackTrace().toString());
        }

        if (this.isDebug)
        {
            System.out.println("DEBUG AudShrdFoldTest.isPartOfShrdFldrsToBeMntrd matchingShrdFldrName : " + matchingShrdFldrName);
        }

        if (this.isDebug_methodEntryExit)
        {
            System.out.println("DEBUG AudShrdFoldTest.isPartOfShrdFldrsToBeMntrd Exited");
        }

        return matchingShrdFldrName;
    }

    /*
     * Converts one date format to another date format irrespective of
     * time.zone.defaul. dateTimeStr : date need to be converted
     * dateTimePattern : date format as expected
     * 
     * result : converted date as expected
     */
    private String convertRoundTripTime(String dateTimeStr, String dateTimePattern)
    {
        // Turns a systemtime value into dateTimePattern text. The fraction is cut to three digits
        // and the trailing Z kept, then fmt parses the result as UTC and a new formatter prints it
        // in the JVM's default zone. Example: a value ending ".1234567Z" becomes ".123Z" before
        // parsing. Empty or null input, or any parse failure, gives an empty string, and failures
        // are logged.
        if (this.isDebug_methodEntryExit)
        {
            System.out.println("DEBUG AudShrdFoldTest.convertRoundTripTime Entered");
        }

        String converted = "";

        try
        {
            if (dateTimeStr != null && !"".equals(dateTimeStr))
            {
                dateTimeStr = dateTimeStr.substring(0, dateTimeStr.lastIndexOf(".") + 4) + dateTimeStr.substring(dateTimeStr.indexOf("Z"));

                converted = new SimpleDateFormat(dateTimePattern).format(fmt.parse(dateTimeStr));

            }
        } catch (Exception e)
        {
            this.logToErrorFile(CONST_EXCEPTION, "AudShrdFoldTest.convertRoundTripTime", e.getMessage() + "\n" + e.getStackTrace().toString());
        }

        if (this.isDebug_methodEntryExit)
        {
            System.out.println("DEBUG AudShrdFoldTest.convertRoundTripTime Exited");
        }

        return converted;

    }

    /**
     * Debug listing of successful deletions only: each share name, then the object names held in
     * field 7 of its entries; failures are not printed. Errors are logged with the message only.
     */
    private void printResults()
    {
        if (this.isDebug)
        {
            try
            {

                String printableData;
                System.out.println("DEBUG AudShrdFoldTest.printResults " + "\t" + "Delete results:");
                Object[] shrdFolds = this.shrdFolSuccDeleteAttmptEvntDetails.keySet().toArray();
                for (int i = 0; i < shrdFolds.length; i++)
                {
                    System.out.println("DEBUG AudShrdFoldTest.printResults " + "\t" + "\t" + (String) shrdFolds[i]);

                    for (int j = 0; j < ((ArrayList) this.shrdFolSuccDeleteAttmptEvntDetails.get((String) shrdFolds[i])).size(); j++)
                    {
                        String[] recordData = (String[]) ((ArrayList) this.shrdFolSuccDeleteAttmptEvntDetails.get((String) shrdFolds[i])).get(j);

                        printableData = recordData[7];
                        System.out.println("DEBUG AudShrdFoldTest.printResults " + "\t" + "\t" + "\t" + printableData);
                    }
                }

            } catch (Exception e)
            {
                this.logToErrorFile(CONST_EXCEPTION, "AudShrdFoldTest.printResults", e.getMessage());
            }
        }
    }

    /**
     * Returns the available shared folders in the windows machine
     * 
     * @return Map containing shared folder names and respective paths
     */
    private Map getAllWindowsSharedFolderDet()
    {

        // Lists all shares with a plain net share, takes a share name from each table row, skips
        // names ending in $, and resolves each remaining name through its own net share call,
        // keeping only names that have a path. It returns an empty map when nothing resolves or
        // when an exception is logged.
        if (this.isDebug_methodEntryExit)
        {
            System.out.println("DEBUG AudShrdFoldTest.getAllWindowsSharedFolderDet Entered");
        }

        Map uniqueShrdFldrNms = new HashMap();

        try
        {

            String command = "net share ";

            if (this.isDebug)
            {
                System.out.println("DEBUG AudShrdFoldTest.getAllWindowsSharedFolderDet command : " + command);
            }

            ArrayList eol_execGlobHANodeIps = egutil.getExecOutputLines(command); // returns
                                                                                    // each
                                                                                    // individual
                                                                                    // line
                                                                                    // of
                                                                                    // output
                                                                                    // from
                                                                                    // command

            if (eol_execGlobHANodeIps != null && eol_execGlobHANodeIps.size() > 0)
            {

                int i;
                for (Iterator iter = eol_execGlobHANodeIps.iterator(); iter.hasNext();)
                {
                    ArrayList nodeIpList = (ArrayList) iter.next();
                    if (nodeIpList != null && nodeIpList.size() > 0)
                    {

                        String eachLine;
                        // The first four lines of each line list are skipped as heading text
                        // before the rows are read.
                        for (i = 4; i < nodeIpList.size(); i++)
                        {
                            if (this.isDebug)
                            {
                                System.out.println("DEBUG AudShrdFoldTest.getAllWindowsSharedFolderDet " + i + " : " + nodeIpList.get(i));
                            }

                            eachLine = (String) nodeIpList.get(i);

                            // Skip empty and invalid lines
                            eachLine = (eachLine != null && !("".equals(eachLine.trim())) && !(eachLine.startsWith("------")) && !(eachLine.toLowerCase().startsWith("the command completed")))
                                    ? eachLine.toLowerCase() : "";

                            if ("".equals(eachLine))
                            {
                                continue;
                            }

                            String nm = "";

                            // A row holding a drive path: the name is the text before the drive
                            // letter, since indexOf(":\\") - 1 points at the letter itself.
                            // Example: "docs   c:\data\docs" gives "docs". Indented lines fall
                            // through to the skip below.
                            if (eachLine.contains(":\\") && !(eachLine.startsWith(" ")))
                            {
                                nm = eachLine.substring(0, eachLine.indexOf(":\\") - 1).trim();
                            } else if (!(eachLine.startsWith(" ")) && !(eachLine.contains(":\\")))
                            {
                                // A non-indented line with no drive path is taken whole as a name
                                // and then checked by the lookup below.
                                nm = eachLine.trim();
                            } else
                            {
                                continue;
                            }

                            if (nm.endsWith("$") || "".equals(nm))
                            { // skip ipc$ and admin$
                                continue;
                            }

                            // Each candidate is confirmed with its own net share call, and a name
                            // that does not resolve to a path is dropped.
                            String windowsSharedFolderPath = this.getWindowsSharedFolderPath(nm);

                            if ("".equals(windowsSharedFolderPath))
                            {
                                continue;
                            }

                            // Keys are lowercase because the line was lowercased above, matching
                            // the keys built from a named list.
                            uniqueShrdFldrNms.put(nm, windowsSharedFolderPath);

                        }

                    }

                }
            }
        } catch (Exception e)
        {
            this.logToErrorFile(CONST_EXCEPTION, "AudShrdFoldTest.getAllWindowsSharedFolderDet", e.getMessage() + "\n" + e.getStackTrace().toString());
        }

        if (this.isDebug_methodEntryExit)
        {
            System.out.println("DEBUG AudShrdFoldTest.getAllWindowsSharedFolderDet Exited");
        }

        return uniqueShrdFldrNms;

    }
}
