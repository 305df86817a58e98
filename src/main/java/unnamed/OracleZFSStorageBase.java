package unnamed;

import com.sun.net.ssl.internal.ssl.Provider;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.codec.binary.Base64;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import sun.net.www.protocol.https.Handler;

/**
 * @file Oracle ZFS Storage Appliance base class
 */
public class OracleZFSStorageBase extends GenericTest {

    /**
     * Pattern used for two things: MY_SDF uses it to timestamp every console line in printOut, and
     * convertTimeStampForEG rewrites each analytics sample's startTime into it. Timestamps in this
     * pattern show month, day and four-digit year, then a 24-hour clock with seconds.
     */
    private static final String EG_TIME_FORMAT = "MM/dd/yyyy HH:mm:ss";
    /**
     * One formatter is shared by all instances because the field is static. In the code shown it
     * is used only to format the current time in printOut.
     */
    private static final SimpleDateFormat MY_SDF = new SimpleDateFormat(EG_TIME_FORMAT);
    /**
     * Request method, header names and header values applied by getJSONDataFromURL to every
     * connection it opens: a GET with a JSON content type, a Basic authorization header, and
     * caching turned off.
     */
    private static final String REQUEST_TYPE_GET = "GET";
    private static final String CONTENT_TYPE = "Content-Type";
    private static final String CONTENT_TYPE_APPLICATION_JSON = "application/json";
    private static final String AUTHORIZATION = "Authorization";
    private static final String BASIC = "Basic ";
    private static final String CACHE_CONTROL = "Cache-Control";
    private static final String NO_CACHE = "no-cache";

    /**
     * Compact GMT pattern with two jobs. getOracleZFSLastMeasurementTime uses it to format the
     * start query parameter of analytics requests, and convertTimeStampForEG uses it to parse each
     * sample's startTime back.
     */
    private static final String ORACLE_ZFS_STORAGE_ISO_8601_TIME_FORMAT = "yyyyMMdd'T'HH:mm:ss";
    /**
     * Pattern for the boot_time text after everything from "GMT+" onward has been cut off. It is
     * parsed with Locale.US, so English weekday and month abbreviations are read correctly
     * whatever the host locale is.
     */
    private static final String ORACLE_ZFS_STORAGE_BOOT_TIME_FORMAT = "EEE MMM d yyyy HH:mm:ss";

    /**
     * Pairs of a label and a dataset name. The label only appears in console and log lines. The
     * dataset name becomes the path segment after /datasets/ in getOracleZFSGetDataSetInfo.
     */
    private static final String FTP_BYTES = "FTP Kilobytes";
    private static final String FTP_KILOBYTES_URI = "ftp.kilobytes";

    private static final String FIBER_CHANNEL_BYTES = "Fiber channel bytes";
    private static final String FC_BYTES_URI = "fc.bytes";
    private static final String FIBER_CHANNEL_OPERATIONS = "Fiber channel operations";
    private static final String FC_OPS_URI = "fc.ops";
    private static final String HTTP_REQUESTS = "HTTP Requests";
    private static final String HTTP_REQS_URI = "http.reqs";

    private static final String ISCSI_BYTES = "iSCSI bytes";
    private static final String ISCSI_BYTES_URI = "iscsi.bytes";
    private static final String ISCSI_OPERATIONS = "iSCSI Operations";
    private static final String ISCSI_OPS_URI = "iscsi.ops";
    private static final String NDMP_DISK_TRANSFERS = "NDMP disk transfers";
    private static final String NDMP_DISKKB_URI = "ndmp.diskkb";

    private static final String SFTP_BYTES = "SFTP Kilobytes";
    private static final String SFTP_KILOBYTES_URI = "sftp.kilobytes";

    /**
     * JSON keys of the component arrays inside a chassis object. getOracleZFSChassisHardwareStatus
     * also uses them as the keys of the table it builds.
     */
    private static final String CHASSIS = "chassis";
    private static final String CPU = "cpu";
    private static final String DISK = "disk";
    private static final String MEMORY = "memory";
    private static final String CARD = "card";
    private static final String FAN = "fan";
    private static final String PSU = "psu";

    protected static final String NOW = "now";
    protected static final int COUNTER = 5;
    /**
     * Analytics dataset names. The bracketed forms are passed to getOracleZFSStatisticsUsageBy,
     * which reads a nested data array of key/value pairs from each sample. The matching _INFO
     * strings only label console and log lines.
     */
    protected static final String CPU_UTILIZATION = "cpu.utilization";
    protected static final String CPU_UTILIZATION_BY_APPLICATION_NAME = "cpu.utilization[application]";
    protected static final String CPU_UTILIZATION_BY_APPLICATION_NAME_INFO = "CPU utilization by application";
    protected static final String CPU_UTILIZATION_BY_CPU_IDENTIFIER = "cpu.utilization[cpu]";
    protected static final String CPU_UTILIZATION_BY_CPU_IDENTIFIER_INFO = "CPU utilization by CPU";
    protected static final String CPU_UTILIZATION_BY_CPU_MODE = "cpu.utilization[mode]";
    protected static final String CPU_UTILIZATION_BY_CPU_MODE_INFO = "CPU utilization by mode";
    protected static final String CPU_UTILIZATION_BY_PROCESS_IDENTIFIER = "cpu.utilization[pid]";
    protected static final String CPU_UTILIZATION_BY_PROCESS_IDENTIFIER_INFO = "CPU utilization by pid";
    protected static final String CPU_UTILIZATION_BY_USER_NAME = "cpu.utilization[user]";
    protected static final String CPU_UTILIZATION_BY_USER_NAME_INFO = "CPU utilization by user";

    /**
     * The plain io.ops and io.bytes names are averaged by getOracleZFSGetDataSetInfo. The
     * bracketed [disk] and [op] names feed the per-key readers in getDiskIOPSStatisticsData and
     * getDiskIOBandwidthStatisticsData.
     */
    protected static final String DISK_IOPS = "Disk IOPS";
    protected static final String DISK_IO_OPS_URI = "io.ops";
    protected static final String DISK_IOPS_BY_DISK_INFO = "Disk IOPS by disk";
    protected static final String DISK_IO_OPS_BY_DISK_URI = "io.ops[disk]";
    protected static final String DISK_IO_BYTES = "Disk IO bytes";
    protected static final String DISK_IO_BYTES_URI = "io.bytes";
    protected static final String DISK_IO_BYTES_BY_OP_URI = "io.bytes[op]";
    protected static final String DISK_IO_BYTES_BY_OP_INFO = "IO Bytes by operation";
    protected static final String DISK_IOPS_BY_OP_URI = "io.ops[op]";
    protected static final String DISK_IOPS_BY_OP_INFO = "IOPS by operation";

    /**
     * NIC, NFS and SMB dataset names follow the same label and name scheme. The by-device and
     * by-direction NIC names are read split up in getNICStatisticsData.
     */
    protected static final String NIC_BYTES = "NIC bytes";
    protected static final String NIC_KILOBYTES_URI = "nic.kilobytes";
    protected static final String NIC_BYTES_BY_DEVICE = "nic.kilobytes[device]";
    protected static final String NIC_BYTES_BY_DEVICE_INFO = "Network bandwidth utilization by device";
    protected static final String NIC_BYTES_BY_DIRECTION = "nic.kilobytes[direction]";
    protected static final String NIC_BYTES_BY_DIRECTION_INFO = "Network bandwidth utilization by direction";
    protected static final String NFS2_OPERATIONS = "NFS2 Operations";
    protected static final String NFS2_OPS_URI = "nfs2.ops";
    protected static final String NFS2_OPS_BY_OP_INFO = "NFS2 Operations by operation";
    protected static final String NFS2_OPS_BY_OP = "nfs2.ops[op]";
    protected static final String NFS3_OPERATIONS = "NFS3 Operations";
    protected static final String NFS3_OPS_URI = "nfs3.ops";
    protected static final String NFS3_OPS_BY_OP_INFO = "NFS3 Operations by operation";
    protected static final String NFS3_OPS_BY_OP = "nfs3.ops[op]";
    protected static final String NFS4_OPERATIONS = "NFS4 Operations";
    protected static final String NFS4_OPS_URI = "nfs4.ops";
    protected static final String NFS4_OPS_BY_OP_INFO = "NFS4 Operations by operation";
    protected static final String NFS4_OPS_BY_OP = "nfs4.ops[op]";

    protected static final String SMB2_OPERATIONS = "SMB2 Operations";
    protected static final String SMB2_OPS_URI = "smb2.ops";
    protected static final String SMB2_OPS_BY_OP_INFO = "SMB2 Operations by operation";
    protected static final String SMB2_OPS_BY_OP = "smb2.ops[op]";
    protected static final String SMB3_OPERATIONS = "SMB3 Operations";
    protected static final String SMB3_OPS_URI = "smb3.ops";
    protected static final String SMB3_OPS_BY_OP_INFO = "SMB3 Operations by operation";
    protected static final String SMB3_OPS_BY_OP = "smb3.ops[op]";

    protected static final String DNLC_ACCESSES_BY_HITS_MISSES_URI = "dnlc.accesses[hit/miss]";
    protected static final String DNLC_ACCESSES_BY_HITS_MISSES_INFO = "DNLC accesses";

    protected static final String ARC_SIZE_URI = "arc.size";
    protected static final String ARC_SIZE_INFO = "ARC Size";
    protected static final String ARC_SIZE_BY_COMPONENT_URI = "arc.size[component]";
    protected static final String ARC_SIZE_BY_COMPONENT_INFO = "ARC Size by component";

    protected static final String ARC_HIT_RATIO_URI = "arc.hitratio";
    protected static final String ARC_HIT_RATIO_INFO = "L1ARC hit ratio";

    protected static final String ARC_ACCESSES_BY_HITS_MISSES_URI = "arc.accesses[hit/miss]";
    protected static final String ARC_ACCESSES_BY_HITS_MISSES_INFO = "ARC accesses";
    protected static final String L2ARC_ACCESSES_BY_HITS_MISSES_URI = "arc.l2_accesses[hit/miss]";
    protected static final String L2ARC_ACCESSES_BY_HITS_MISSES_INFO = "L2 ARC accesses";

    protected static final String LOG_TYPE_AUDIT = "audit";
    protected static final String LOG_TYPE_FAULT = "fault";
    protected static final String LOG_TYPE_PHONE_HOME = "phone-home";
    protected static final String LOG_TYPE_SYSTEM = "system";
    protected static final String LOG_TYPE_ALERT = "alert";
    /**
     * Key of the array in the /logs reply. All three log methods read it.
     */
    protected static final String LOGS = "logs";
    protected static final String SEVERITY_MAJOR = "Major";
    protected static final String SEVERITY_MINOR = "Minor";
    protected static final String SEVERITY_OTHER = "Other";

    protected static final String PRIORITY_ERROR = "error";
    protected static final String PRIORITY_WARNING = "warning";
    protected static final String PRIORITY_NOTICE = "notice";
    protected static final String PRIORITY_OTHER = "Other";

    /**
     * Placeholder that validateString returns for blank, "null" or "none" text. The split loops
     * and getMaxValueForUtilFromArrayListFirstElement compare against it to skip such strings.
     */
    protected static final String HYPHEN = "-";
    /**
     * Millisecond limits for HttpURLConnection's connect and per-read waits. The overall wait for
     * a whole reply is the separate timeout field, in seconds, which checkForTimeout enforces.
     */
    protected static final int DEFAULT_CONNECTION_TIMEOUT = 15000;
    protected static final int DEFAULT_READ_TIMEOUT = 60000;
    protected static final String DEBUG_COMPUTE_MEASURE_METHOD_NAME = "[debugComputeMeasures] :";
    protected static final String OUTPUT_NULL_OR_EMPTY_INFO_MESSAGE = "command output null or size is zero or empty for ";
    protected static final String RETURNING_INFO_MESSAGE = ",So returning";

    /**
     * Scratch text for building a message. Methods fill it, print and log it, then reset it to an
     * empty string, so its value between calls means nothing.
     */
    protected String logMessage = null;
    /**
     * Version segment inserted into most API paths; with the default, memory is read from
     * /api/system/v1/memory.
     */
    protected String apiVersion = "v1";
    /**
     * isSSL gates enableSSLForOracleZFSRESTAPI. isSSLEnabaled records that this instance has
     * already installed its socket factory, so later requests skip the setup.
     */
    protected boolean isSSL = true;
    protected boolean isSSLEnabaled = false;
    /**
     * Basic-auth credentials from the username and password parameters. For each request they are
     * joined as user:pass and Base64-encoded.
     */
    protected String zfsUser = null;
    protected String zfsPass = null;
    /**
     * Kept as text because getJSONDataFromURL concatenates it straight into the URL after the host
     * and a colon.
     */
    protected String port = "215";
    /**
     * Seconds that checkForTimeout waits for a reply before it stops the connection thread. The
     * constructor replaces the 120 default from the timeout_seconds parameter.
     */
    protected long timeout = 120;
    /**
     * Set in the constructor from num_DD_Messages. Blank or non-numeric input falls back to 10.
     */
    protected long numDDMessages = 10;

    /**
     * -5 is the sentinel for a value that could not be read or computed. divide returns it, and
     * many counters start from it so an untouched value is recognisable.
     */
    protected static final double DEFAULT_MINUS_FIVE = -5.0;
    protected static final double DEFAULT_MINUS_ONE = -1.0;
    /**
     * Binary multipliers. BYTES_TO_GB is 1024 cubed, 1073741824, so 3221225472 bytes convert to
     * 3.0 in getOracleZFSBytesToGBConverter.
     */
    protected static final double BYTES_TO_KB = 1024.0;
    protected static final double BYTES_TO_MB = BYTES_TO_KB * BYTES_TO_KB;
    protected static final double BYTES_TO_GB = BYTES_TO_MB * BYTES_TO_KB;
    protected static final double KB_TO_MB = 1024.0;
    protected static final double MB_TO_GB = 1024.0;
    /**
     * The shorter getOracleZFSStatisticsUsageBy overloads pass ONE as the divisor, so each
     * split-up value is stored unchanged.
     */
    protected static final double ONE = 1.0;
    /**
     * Separator placed between sample time, split-up key and value in every composed string;
     * readers take those strings apart with lastIndexOf. Because the field is static, one value
     * serves all instances. It starts empty and the first constructor fills it.
     */
    protected static String fieldSep = new String("");
    /**
     * Lock for the one-time fieldSep load. new String makes it a distinct object rather than the
     * interned literal "x".
     */
    protected static String sync0 = new String("x");
    /**
     * Maps a log name to the size seen last time. It is kept per instance across calls to
     * getOracleZFSLogs: an entry is added the first time a log appears and overwritten on every
     * later call.
     */
    private Hashtable prevLogSizeHashtable = new Hashtable();

    /**
     * Constructor
     * @param args Arguments from agent
     */
    public OracleZFSStorageBase(String[] args) {
        super(args);
        // We need to get data from DD.cfg
        this.needAgentlessDD = true;
        this.isNewDynamicInfoTest = true;
        // tmpFunctionName is only the "[name] :" prefix for console and log lines. Most methods
        // below start with the same two steps.
        String tmpFunctionName = "Constructor";
        tmpFunctionName = methodNameTemplate(tmpFunctionName);
        // Getting Oracle ZFS REST API user name from the parameters
        zfsUser = getValueForParam("username");
        // Blank, "null" and "none" in any case all count as not supplied. Only a warning is
        // logged: the raw value still stays in zfsUser and construction continues.
        if (zfsUser == null || zfsUser.trim().length() == 0 || zfsUser.equalsIgnoreCase("null") || zfsUser.equalsIgnoreCase("none")) {
            logMessage = tmpFunctionName + "Oracle ZFS REST API User name is null or empty ";
            printOut(logMessage);
            putWarningMessageToLogfile(logMessage);
            logMessage = "";
        } else {
            logMessage = tmpFunctionName + "Oracle ZFS REST API User name :" + zfsUser;
            printOut(logMessage);
        }
        // Getting Oracle ZFS REST API password from the parameters
        zfsPass = getValueForParam("password");
        if (zfsPass == null || zfsPass.trim().length() == 0 || zfsPass.equalsIgnoreCase("null") || zfsPass.equalsIgnoreCase("none")) {
            logMessage = tmpFunctionName + "Oracle ZFS REST API password is null or empty ";
            printOut(logMessage);
            putWarningMessageToLogfile(logMessage);
            logMessage = "";
        } else {
            // The password is printed here only as a masked placeholder, never as its value.
            logMessage = tmpFunctionName + "Oracle ZFS REST API Password  :" + "*******";
            printOut(logMessage);
        }
        // Oracle ZFS storage REST API timeout in seconds
        String timeoutSecondsReceived = getValueForParam("timeout_seconds");
        printOut(tmpFunctionName + "Timeout string value in constructor : " + timeoutSecondsReceived);
        // Default value is 120 seconds, 300 seconds when the value can't be parsed
        if (timeoutSecondsReceived == null || timeoutSecondsReceived.trim().length() == 0) {
            timeout = 120;
        } else {
            try {
                // Long.parseLong accepts only whole numbers. "90" gives 90, while "1.5" or "abc"
                // ends up in the catch.
                timeout = Long.parseLong(timeoutSecondsReceived);
            } catch (Exception E) {
                timeout = 300;
            }
        }
        // Number of DD messages to be sent
        String numDDMsgReceived = getValueForParam("num_DD_Messages");
        printOut(tmpFunctionName + "Number of DD messages string value in constructor : " + numDDMsgReceived);
        // Default value is 10
        if (numDDMsgReceived == null || numDDMsgReceived.trim().length() == 0) {
            numDDMessages = 10;
            printOut(tmpFunctionName + "Number of DD messages assinged as default value : " + numDDMessages);
        } else {
            try {
                // A value such as "20" gives 20. "ten" falls back to 10, the same as a blank
                // value.
                numDDMessages = Long.parseLong(numDDMsgReceived);
            } catch (Exception E) {
                numDDMessages = 10;
            }
        }
        printOut(tmpFunctionName + "Number of DD messages string value in constructor after parsed : " + numDDMessages);
        // Getting the DD Separator1 value.
        if (fieldSep.length() == 0) {
            synchronized (sync0) {
                if (fieldSep.length() == 0) {
                    EgTesterInfo td = new EgTesterInfo("agent");
                    // getDDSeparator1 on an EgTesterInfo built with "agent" supplies the value. It
                    // is stored in the static field, so every later instance reuses it.
                    fieldSep = td.getDDSeparator1();
                }
            }
        }
    }

    /**
     * For testing purposes only
     * @param args
     */
    public static void main(String[] args) {
        // Before the constructor reads parameters from args, the argument after "-password" is
        // replaced in place with its EgCrypt.decrypt result. The loop stops at the first match.
        for (int i = 0; i < args.length; i++) {
            if (args[i].equalsIgnoreCase("-password")) {
                // Decrypting the password
                args[i + 1] = EgCrypt.decrypt(args[i + 1]);
                break;
            }
        }
        OracleZFSStorageBase testClient = new OracleZFSStorageBase(args);
        // Runs one collection pass with an empty parameter table, writing its results to the
        // console.
        Hashtable paramHash = new Hashtable();
        boolean verbose = true;
        testClient.debugComputeMeasures(paramHash, verbose);
    }

    /**
     * Main method to generate data to Dynamic Discovery
     * @param hashtable
     */
    public void computeMeasures(Hashtable hashtable) {
        // Scheduled entry point. It passes the table through and runs the same pass as the debug
        // path with verbose set to false.
        debugComputeMeasures(hashtable, false);
    }

    /**
     * Collects memory and all performance statistics
     * @param args
     */
    public void debugComputeMeasures(Hashtable args, boolean verbose) {
        String tmpFunctionName = "debugComputeMeasures";
        tmpFunctionName = methodNameTemplate(tmpFunctionName);
        // Memory is collected first, then every analytics dataset the API lists, over a fixed
        // 300-second window ending now.
        getOracleZFSMemory();
        getOracleZFSGetAllPerformanceStatisticsData(300);
    }

    /*----------------------------------------------------------------------------------
     * Measurement related methods for Overview
     *----------------------------------------------------------------------------------*/
    /**
     * Method to get Oracle ZFS Cluster state
     * @return
     */
    protected double getOracleZFSClusterState() {
        String tmpFunctionName = "getOracleZFSClusterState";
        tmpFunctionName = methodNameTemplate(tmpFunctionName);
        // If the parse result is null, parsedJSON.get throws. The catch turns that into a warning,
        // and the empty-object test below then returns -1.
        String apiURL = "/api/hardware/" + apiVersion + "/cluster";
        JSONObject parsedJSON = getJSONObjectData(apiURL);
        JSONObject clusterObject = null;
        try {
            clusterObject = (JSONObject) parsedJSON.get("cluster");
        } catch (Exception e) {
            logMessage = tmpFunctionName + OUTPUT_NULL_OR_EMPTY_INFO_MESSAGE + targetHost + RETURNING_INFO_MESSAGE;
            printOut(logMessage);
            putWarningMessageToLogfile(logMessage);
            logMessage = "";
        }
        if (clusterObject == null || clusterObject.isEmpty() || clusterObject.size() == 0) {
            printOut(tmpFunctionName + "clusterObject object null for cluster status,so returned with null");
            return -1;
        }
        // Concatenating with "" turns a missing state into the text "null". That text passes the
        // blank check, falls through to the final else, and gives -1.
        String clusterStateString = "" + clusterObject.get("state");
        if (clusterStateString == null || clusterStateString.trim().length() == 0) {
            printOut(tmpFunctionName + " State string is null");
            return -1;
        }
        printOut(tmpFunctionName + " State " + clusterStateString);
        String clusterDescriptionString = "" + clusterObject.get("description");
        printOut(tmpFunctionName + " Description " + clusterDescriptionString);
        double clusterStateInDouble = -1;
        // Matching ignores case, so "akcs_owner" also gives 2. An unrecognised state gives -1, the
        // same number as a missing cluster object, so callers cannot tell the two cases apart.
        if (clusterStateString.equalsIgnoreCase("AKCS_UNCONFIGURED")) {
            clusterStateInDouble = 1;
        } else if (clusterStateString.equalsIgnoreCase("AKCS_OWNER")) {
            clusterStateInDouble = 2;
        } else if (clusterStateString.equalsIgnoreCase("AKCS_STRIPPED")) {
            clusterStateInDouble = 3;
        } else if (clusterStateString.equalsIgnoreCase("AKCS_CLUSTERED")) {
            clusterStateInDouble = 10;
        } else {
            clusterStateInDouble = -1;
        }
        return clusterStateInDouble;
    }

    /**
     * Method to get Oracle ZFS boot time
     * @return
     */
    protected long getOracleZFSBootTime() {
        String tmpFunctionName = "getOracleZFSBootTime";
        tmpFunctionName = methodNameTemplate(tmpFunctionName);
        // Boot time comes from the version object. Every failure path in this method returns 0.
        String apiURL = "/api/system/" + apiVersion + "/version";
        long bootTimeInLong = 0;
        JSONObject parsedJSON = getJSONObjectData(apiURL);
        JSONObject versionObject = null;
        try {
            versionObject = (JSONObject) parsedJSON.get("version");
        } catch (Exception e) {
            logMessage = tmpFunctionName + OUTPUT_NULL_OR_EMPTY_INFO_MESSAGE + targetHost + RETURNING_INFO_MESSAGE;
            printOut(logMessage);
            putWarningMessageToLogfile(logMessage);
            logMessage = "";
        }
        if (versionObject == null || versionObject.isEmpty() || versionObject.size() == 0) {
            printOut(tmpFunctionName + "Version object null for boot time,so returned with null");
            return bootTimeInLong;
        }
        String bootTimeString = "" + versionObject.get("boot_time");
        if (bootTimeString == null || bootTimeString.trim().length() == 0) {
            printOut(tmpFunctionName + " BootTime string is null");
            return bootTimeInLong;
        }
        printOut(tmpFunctionName + " Boot time " + bootTimeString);
        // Cut off the time zone part starting at "GMT+"
        int gmtIndex = bootTimeString.indexOf("GMT+");
        if (gmtIndex >= 0) {
            bootTimeString = bootTimeString.substring(0, gmtIndex);
        }
        if (bootTimeString == null || bootTimeString.trim().length() == 0) {
            printOut(tmpFunctionName + " Boot time after subString is null ");
            return bootTimeInLong;
        }
        printOut(tmpFunctionName + " Boot time after subString  :" + bootTimeString);
        // The String overload returns epoch milliseconds, or 0 when the text cannot be parsed.
        bootTimeInLong = getOracleZFSBootTime(bootTimeString);
        printOut(tmpFunctionName + " Boot time after parsed as double   :" + bootTimeInLong);
        return bootTimeInLong;
    }

    /**
     * This method returns memory details of Oracle ZFS storage
     * @return as ArrayList
     */
    protected ArrayList getOracleZFSMemory() {
        String tmpFunctionName = "getOracleZFSMemory";
        tmpFunctionName = methodNameTemplate(tmpFunctionName);
        // Reads five byte counters from the memory object and reports them in GB. It returns null
        // when the object is missing; otherwise it returns a seven-element list.
        String apiURL = "/api/system/" + apiVersion + "/memory";
        double percentOfMemoryUnused = -5;
        double totalMemory = -5;
        double percentUnused = -5;
        ArrayList memoryArrayList = new ArrayList();
        JSONObject parsedJSON = getJSONObjectData(apiURL);
        JSONObject memoryObject = null;
        try {
            memoryObject = (JSONObject) parsedJSON.get("memory");
        } catch (Exception e) {
            logMessage = tmpFunctionName + OUTPUT_NULL_OR_EMPTY_INFO_MESSAGE + targetHost + RETURNING_INFO_MESSAGE;
            printOut(logMessage);
            putWarningMessageToLogfile(logMessage);
            logMessage = "";
        }
        if (memoryObject == null || memoryObject.isEmpty() || memoryObject.size() == 0) {
            printOut(tmpFunctionName + "Memory object null,so returned with null");
            return null;
        }
        // otherMemory holds the "cache" key and cacheMemory holds the "other" key. The log labels
        // and list positions below follow the keys, not the variable names.
        double otherMemory = getValueFromJSONObject(memoryObject, "cache");
        double unusedMemory = getValueFromJSONObject(memoryObject, "unused");
        double managementMemory = getValueFromJSONObject(memoryObject, "management");
        double cacheMemory = getValueFromJSONObject(memoryObject, "other");
        double kernelMemory = getValueFromJSONObject(memoryObject, "kernel");
        // The total is computed only when all five reads succeeded, so a -5 from a failed read is
        // never summed in. Otherwise totalMemory stays at -5.
        if (otherMemory >= 0 && unusedMemory >= 0 && managementMemory >= 0 && cacheMemory >= 0 && kernelMemory >= 0) {
            totalMemory = otherMemory + unusedMemory + managementMemory + cacheMemory + kernelMemory;
        }
        // Example: in bytes, cache 4 GB, unused 8 GB, management 1 GB, other 2 GB and kernel 1 GB
        // give a 16 GB total. divide returns 0.5, so percentUnused is 50.
        if (totalMemory > 0) {
            percentOfMemoryUnused = divide(unusedMemory, totalMemory);
            percentUnused = percentOfMemoryUnused * 100;
        }
        // The converter leaves zero and negative inputs unchanged, so a -5 read reaches the list
        // as -5.
        double otherMemoryInGB = getOracleZFSBytesToGBConverter(otherMemory);
        double unusedMemoryInGB = getOracleZFSBytesToGBConverter(unusedMemory);
        double managementMemoryInGB = getOracleZFSBytesToGBConverter(managementMemory);
        double cacheMemoryInGB = getOracleZFSBytesToGBConverter(cacheMemory);
        double kernelMemoryInGB = getOracleZFSBytesToGBConverter(kernelMemory);
        // The total is converted and then rounded to 4 places. A -5 total comes through as -5.0,
        // because roundDouble only removes digits beyond the requested places.
        totalMemory = roundDouble(getOracleZFSBytesToGBConverter(totalMemory), 4);
        percentUnused = roundDouble(percentUnused);
        printOut(tmpFunctionName + "Total memory :" + totalMemory + " GB");
        printOut(tmpFunctionName + "Unused(Free) :" + unusedMemoryInGB + " GB");
        printOut(tmpFunctionName + "Unused(Free) :" + percentUnused + " %");
        printOut(tmpFunctionName + "Cache        :" + otherMemoryInGB + " GB");
        printOut(tmpFunctionName + "Management   :" + managementMemoryInGB + " GB");
        printOut(tmpFunctionName + "Other        :" + cacheMemoryInGB + " GB");
        printOut(tmpFunctionName + "Kernel       :" + kernelMemoryInGB + " GB");
        // List order that callers index into: 0 total GB, 1 unused GB, 2 unused percent, 3 cache
        // GB, 4 management GB, 5 other GB, 6 kernel GB.
        memoryArrayList.add(new Double(totalMemory));
        memoryArrayList.add(new Double(unusedMemoryInGB));
        memoryArrayList.add(new Double(percentUnused));
        memoryArrayList.add(new Double(otherMemoryInGB));
        memoryArrayList.add(new Double(managementMemoryInGB));
        memoryArrayList.add(new Double(cacheMemoryInGB));
        memoryArrayList.add(new Double(kernelMemoryInGB));
        return memoryArrayList;
    }

    protected double getOracleZFSBytesToGBConverter(double bytesIn) {
        // Divides by 1024 cubed and rounds to 4 places, but only for positive inputs, so 0 stays 0
        // and -5 stays -5. Example: 1610612736 bytes give 1.5.
        double gbOut = bytesIn;
        if (bytesIn > 0) {
            gbOut = roundDouble(bytesIn / BYTES_TO_GB, 4);
        }
        return gbOut;
    }

    /**
     * This method returns pools and its details as Hashtable for Oracle ZFS storage array
     * @return as Hashtable
     */
    protected Hashtable getOracleZFSPools() {
        String tmpFunctionName = "getOracleZFSPools";
        tmpFunctionName = methodNameTemplate(tmpFunctionName);
        // Builds a table keyed "owner#name" with one six-number list per pool. It returns null
        // when the pools array is missing or empty.
        String apiURL = "/api/storage/" + apiVersion + "/pools";
        Hashtable allPoolsHashtable = new Hashtable();
        JSONObject parsedJSON = getJSONObjectData(apiURL);
        JSONArray poolArrayObject = null;
        int poolArraySize = 0;
        try {
            // A null reply or a missing pools key makes one of these two calls throw.
            // poolArraySize then stays 0 and the method returns null below.
            poolArrayObject = (JSONArray) parsedJSON.get("pools");
            poolArraySize = poolArrayObject.size();
        } catch (Exception e) {
            logMessage = tmpFunctionName + OUTPUT_NULL_OR_EMPTY_INFO_MESSAGE + targetHost;
            printOut(logMessage);
            putWarningMessageToLogfile(logMessage);
            logMessage = "";
        }
        printOut(tmpFunctionName + "Pool size " + poolArraySize);
        if (poolArraySize <= 0) {
            logMessage = tmpFunctionName + "Pool size value zero or negative value for the  " + targetHost + RETURNING_INFO_MESSAGE;
            printOut(logMessage);
            putWarningMessageToLogfile(logMessage);
            logMessage = "";
            return null;
        }
        String poolName = null;
        String poolProfile = null;
        String poolOwner = null;
        String poolStatusString = null;
        double poolStatusInDouble = 0;
        JSONObject poolObject = null;
        JSONObject usageObject = null;
        double usageTotal = 0;
        double available = 0; // Free space
        double usedSpace = -5;
        double freeSpace = -5;
        double totalSpace = -5;
        double usedSpacePercentage = -5;
        double freeSpacePercentage = -5;
        ArrayList poolArrayList = null;
        for (int i = 0; i < poolArraySize; i++) {
            poolArrayList = new ArrayList();
            // The three derived values are reset for every pool, so a pool whose usage cannot be
            // read does not inherit the previous pool's figures. usedSpace and freeSpace need no
            // reset because they are reassigned on every pass.
            totalSpace = -5;
            usedSpacePercentage = -5;
            freeSpacePercentage = -5;
            try {
                poolObject = (JSONObject) poolArrayObject.get(i);
            } catch (Exception e) {
                logMessage = tmpFunctionName + "Pool object  value null    " + targetHost;
                printOut(logMessage);
                putWarningMessageToLogfile(logMessage);
                logMessage = "";
                continue;
            }
            if (poolObject == null || poolObject.isEmpty() || poolObject.size() <= 0) {
                logMessage = tmpFunctionName + "Pool object  value null in  inner for loop  code  " + targetHost + RETURNING_INFO_MESSAGE;
                logMessage = tmpFunctionName + OUTPUT_NULL_OR_EMPTY_INFO_MESSAGE + targetHost;
                printOut(logMessage);
                putWarningMessageToLogfile(logMessage);
                logMessage = "";
                continue;
            }
            poolName = getStringValueFromJSONObject(poolObject, "name");
            poolProfile = getStringValueFromJSONObject(poolObject, "profile");
            poolOwner = getStringValueFromJSONObject(poolObject, "owner");
            // Pool status
            poolStatusString = getStringValueFromJSONObject(poolObject, "status");
            poolStatusInDouble = getPoolStatus(poolName, poolStatusString);
            // Both byte counters come from the nested usage object. If it is absent,
            // getValueFromJSONObject returns -5 for each, the total stays -5, and both percentages
            // stay -5.
            usageObject = (JSONObject) poolObject.get("usage");
            usageTotal = getValueFromJSONObject(usageObject, "usage_total");
            available = getValueFromJSONObject(usageObject, "available");
            if (available >= 0 && usageTotal >= 0) {
                totalSpace = available + usageTotal;
            }
            usedSpace = getOracleZFSBytesToGBConverter(usageTotal);
            freeSpace = getOracleZFSBytesToGBConverter(available);
            totalSpace = getOracleZFSBytesToGBConverter(totalSpace);
            // Percentages are taken from the rounded GB figures. Example: usage_total of 300 GB
            // and available of 700 GB give a total of 1000, so used is 30.0 and free is 70.0.
            if (totalSpace > 0) {
                if (usedSpace >= 0) {
                    usedSpacePercentage = usedSpace / totalSpace * 100;
                    usedSpacePercentage = roundDouble(usedSpacePercentage, 2);
                }
                if (freeSpace >= 0) {
                    freeSpacePercentage = freeSpace / totalSpace * 100;
                    freeSpacePercentage = roundDouble(freeSpacePercentage, 2);
                }
            }
            // Per-pool list order: 0 status number, 1 used GB, 2 free GB, 3 total GB, 4 used
            // percent, 5 free percent.
            poolArrayList.add(new Double(poolStatusInDouble));
            poolArrayList.add(new Double(usedSpace));
            poolArrayList.add(new Double(freeSpace));
            poolArrayList.add(new Double(totalSpace));
            poolArrayList.add(new Double(usedSpacePercentage));
            poolArrayList.add(new Double(freeSpacePercentage));
            printOut(tmpFunctionName + "Pool name             :" + poolName);
            printOut(tmpFunctionName + "Profile               :" + poolProfile);
            printOut(tmpFunctionName + "Pool status           :" + poolStatusString + ", Pool status in double :" + poolStatusInDouble);
            printOut(tmpFunctionName + "Pool used space       :" + usedSpace + " GB");
            printOut(tmpFunctionName + "Pool free space       :" + freeSpace + " GB");
            printOut(tmpFunctionName + "Pool total space      :" + totalSpace + " GB");
            printOut(tmpFunctionName + "Pool used space (%)   :" + usedSpacePercentage + " %");
            printOut(tmpFunctionName + "Pool free space (%)   :" + freeSpacePercentage + " %");
            // Pools without a name are printed but not stored. If two pools share the same owner
            // and name, only the later one stays in the table.
            if (poolName == null || poolName.trim().length() <= 0) {
                printOut(tmpFunctionName + "Pool name null or empty ");
            } else {
                allPoolsHashtable.put((poolOwner + "#" + poolName), poolArrayList);
            }
        }
        return allPoolsHashtable;
    }

    private double getPoolStatus(String debugPoolName, String poolStatusString) {
        // Blank or null text gives -5. Unrecognised text gives 50, which sits between exported
        // (60) and offline (0), and is logged with the pool name so new states show up in the log.
        double poolStatusInDouble = -5;
        if (poolStatusString == null || poolStatusString.trim().length() == 0) {
            poolStatusInDouble = -5;
        } else if (poolStatusString.equalsIgnoreCase("online")) {// Healthy
            poolStatusInDouble = 100;
        } else if (poolStatusString.equalsIgnoreCase("degraded")) {
            poolStatusInDouble = 90;
        } else if (poolStatusString.equalsIgnoreCase("faulted")) {
            poolStatusInDouble = 80;
        } else if (poolStatusString.equalsIgnoreCase("unavailable")) {
            poolStatusInDouble = 70;
        } else if (poolStatusString.equalsIgnoreCase("exported")) {
            poolStatusInDouble = 60;
        } else if (poolStatusString.equalsIgnoreCase("offline")) {// Critical
            poolStatusInDouble = 0;
        } else {
            putInfoMessageToLogfile(debugPoolName + ":New status message found for the pool :" + '"' + poolStatusString + '"');
            poolStatusInDouble = 50;
        }
        return poolStatusInDouble;
    }

    /*----------------------------------------------------------------------------------
     * Measurement related methods for Services
     *----------------------------------------------------------------------------------*/

    protected Hashtable getOracleZFSServices() {
        String tmpFunctionName = "getOracleZFSServices";
        tmpFunctionName = methodNameTemplate(tmpFunctionName);
        // Builds a table keyed by the "Category#Label" name from getServiceDisplayName. Each value
        // is a one-element list holding the status number. The method returns null when the
        // services list is missing or empty.
        String apiURL = "/api/service/" + apiVersion + "/services";
        Hashtable allServicesHashtable = new Hashtable();
        JSONObject parsedJSON = getJSONObjectData(apiURL);
        JSONArray servicesArrayObject = null;
        int servicesArraySize = 0;
        try {
            servicesArrayObject = (JSONArray) parsedJSON.get("services");
            servicesArraySize = servicesArrayObject.size();
        } catch (Exception e) {
            logMessage = tmpFunctionName + OUTPUT_NULL_OR_EMPTY_INFO_MESSAGE + targetHost;
            printOut(logMessage);
            putWarningMessageToLogfile(logMessage);
            logMessage = "";
        }
        printOut(tmpFunctionName + "No. of service: " + servicesArraySize);
        if (servicesArraySize <= 0) {
            logMessage = tmpFunctionName + "Services size value zero or negative value for the  " + targetHost + RETURNING_INFO_MESSAGE;
            printOut(logMessage);
            putWarningMessageToLogfile(logMessage);
            logMessage = "";
            return null;
        }
        String serviceName = null;
        String serviceStatusString = null;
        double serviceStatusInDouble = -5;
        String serviceCategoryString = null;
        ArrayList serviceArrayList = null;
        JSONObject servicesObject = null;
        for (int i = 0; i < servicesArraySize; i++) {
            // Each array element is cast straight to JSONObject. An empty element is skipped with
            // a warning, and the loop moves on to the next service.
            servicesObject = (JSONObject) servicesArrayObject.get(i);
            if (servicesObject == null || servicesObject.isEmpty() || servicesObject.size() <= 0) {
                logMessage = tmpFunctionName + "Service  object  value null in  inner for loop  code  " + targetHost
                        + RETURNING_INFO_MESSAGE;
                logMessage = tmpFunctionName + OUTPUT_NULL_OR_EMPTY_INFO_MESSAGE + targetHost;
                printOut(logMessage);
                putWarningMessageToLogfile(logMessage);
                logMessage = "";
                continue;
            }
            serviceName = getStringValueFromJSONObject(servicesObject, "name");
            serviceCategoryString = getServiceDisplayName(serviceName);
            // The status is read from a key spelled literally "<status>", angle brackets included.
            serviceStatusString = getStringValueFromJSONObject(servicesObject, "<status>");
            serviceStatusInDouble = getServiceStatus(serviceName, serviceStatusString);
            printOut(tmpFunctionName + "Service name             :" + serviceName + ",Service display name :" + serviceCategoryString);
            printOut(tmpFunctionName + "Service status           :" + serviceStatusString + ", Service status in double :"
                    + serviceStatusInDouble);
            serviceArrayList = new ArrayList();
            serviceArrayList.add(new Double(serviceStatusInDouble));
            // Only a blank name is filtered out. A name that getServiceDisplayName does not
            // recognise maps to the empty key, so all such services share one entry and the last
            // one wins.
            if (serviceName == null || serviceName.trim().length() <= 0) {
                printOut(tmpFunctionName + "Service name null or empty ");
            } else {
                allServicesHashtable.put(serviceCategoryString, serviceArrayList);
            }
        }
        return allServicesHashtable;
    }

    private double getServiceStatus(String debugServiceName, String serviceStatusString) {
        // Unrecognised text scores 85, below maintenance (90) and above offline (0), and is logged
        // with the service name. Blank or null text scores -5.
        double serviceStatusInDouble = -5;
        if (serviceStatusString == null || serviceStatusString.trim().length() == 0) {
            serviceStatusInDouble = -5;
        } else if (serviceStatusString.equalsIgnoreCase("online")) {
            serviceStatusInDouble = 100;
        } else if (serviceStatusString.equalsIgnoreCase("disabled")) {
            serviceStatusInDouble = 95;
        } else if (serviceStatusString.equalsIgnoreCase("maintenance")) {
            serviceStatusInDouble = 90;
        } else if (serviceStatusString.equalsIgnoreCase("offline")) {// Critical
            serviceStatusInDouble = 0;
        } else {
            putInfoMessageToLogfile(debugServiceName + ":New status message found for the service :" + '"' + serviceStatusString + '"');
            serviceStatusInDouble = 85;
        }
        return serviceStatusInDouble;
    }

    protected String getServiceDisplayName(String serviceNameInOracleZFS) {
        // Example: "nfs" gives "Data Services#NFS" and "scrk" gives "System Settings#Phone Home".
        // Null or an unrecognised name gives the empty string. The outer condition picks the
        // category and the inner chain picks the label, so a name added to one list also needs a
        // branch in the other; otherwise the result is the bare category followed by "#".
        String serviceDisplayName = "";
        if (serviceNameInOracleZFS == null) {
            return serviceDisplayName;
        }
        if (serviceNameInOracleZFS.equalsIgnoreCase("ad") || serviceNameInOracleZFS.equalsIgnoreCase("nis")
                || serviceNameInOracleZFS.equalsIgnoreCase("idmap") || serviceNameInOracleZFS.equalsIgnoreCase("ldap")) {
            serviceDisplayName = "Directory Services" + "#";
            if (serviceNameInOracleZFS.equalsIgnoreCase("ad")) {
                serviceDisplayName += "Active Directory";
            } else if (serviceNameInOracleZFS.equalsIgnoreCase("nis")) {
                serviceDisplayName += "NIS";
            } else if (serviceNameInOracleZFS.equalsIgnoreCase("idmap")) {
                serviceDisplayName += "Identity Mapping";
            } else if (serviceNameInOracleZFS.equalsIgnoreCase("ldap")) {
                serviceDisplayName += "LDAP";
            }
        } else if (serviceNameInOracleZFS.equalsIgnoreCase("nfs") || serviceNameInOracleZFS.equalsIgnoreCase("iscsi")
                || serviceNameInOracleZFS.equalsIgnoreCase("smb") || serviceNameInOracleZFS.equalsIgnoreCase("ftp") ||
                serviceNameInOracleZFS.equalsIgnoreCase("http") || serviceNameInOracleZFS.equalsIgnoreCase("ndmp") ||
                serviceNameInOracleZFS.equalsIgnoreCase("replication") || serviceNameInOracleZFS.equalsIgnoreCase("shadow")
                || serviceNameInOracleZFS.equalsIgnoreCase("sftp") || serviceNameInOracleZFS.equalsIgnoreCase("srp") ||
                serviceNameInOracleZFS.equalsIgnoreCase("tftp") || serviceNameInOracleZFS.equalsIgnoreCase("vscan")) {
            serviceDisplayName = "Data Services" + "#";
            if (serviceNameInOracleZFS.equalsIgnoreCase("nfs")) {
                serviceDisplayName += "NFS";
            } else if (serviceNameInOracleZFS.equalsIgnoreCase("iscsi")) {
                serviceDisplayName += "iSCSI";
            } else if (serviceNameInOracleZFS.equalsIgnoreCase("smb")) {
                serviceDisplayName += "SMB";
            } else if (serviceNameInOracleZFS.equalsIgnoreCase("ftp")) {
                serviceDisplayName += "FTP";
            } else if (serviceNameInOracleZFS.equalsIgnoreCase("http")) {
                serviceDisplayName += "HTTP";
            } else if (serviceNameInOracleZFS.equalsIgnoreCase("ndmp")) {
                serviceDisplayName += "NDMP";
            } else if (serviceNameInOracleZFS.equalsIgnoreCase("replication")) {
                serviceDisplayName += "Remote Replication";
            } else if (serviceNameInOracleZFS.equalsIgnoreCase("shadow")) {
                serviceDisplayName += "Shadow Migration";
            } else if (serviceNameInOracleZFS.equalsIgnoreCase("sftp")) {
                serviceDisplayName += "SFTP";
            } else if (serviceNameInOracleZFS.equalsIgnoreCase("srp")) {
                serviceDisplayName += "SRP";
            } else if (serviceNameInOracleZFS.equalsIgnoreCase("tftp")) {
                serviceDisplayName += "TFTP";
            } else if (serviceNameInOracleZFS.equalsIgnoreCase("vscan")) {
                serviceDisplayName += "Virus Scan";
            }
        } else if (serviceNameInOracleZFS.equalsIgnoreCase("dns") || serviceNameInOracleZFS.equalsIgnoreCase("ipmp") ||
                serviceNameInOracleZFS.equalsIgnoreCase("kerberos") || serviceNameInOracleZFS.equalsIgnoreCase("ntp") ||
                serviceNameInOracleZFS.equalsIgnoreCase("dynrouting") || serviceNameInOracleZFS.equalsIgnoreCase("tags") ||
                serviceNameInOracleZFS.equalsIgnoreCase("smtp") || serviceNameInOracleZFS.equalsIgnoreCase("snmp") ||
                serviceNameInOracleZFS.equalsIgnoreCase("syslog") || serviceNameInOracleZFS.equalsIgnoreCase("identity")
                || serviceNameInOracleZFS.equalsIgnoreCase("scrk")) {
            serviceDisplayName = "System Settings" + "#";
            if (serviceNameInOracleZFS.equalsIgnoreCase("dns")) {
                serviceDisplayName += "DNS";
            } else if (serviceNameInOracleZFS.equalsIgnoreCase("ipmp")) {
                serviceDisplayName += "IPMP";
            } else if (serviceNameInOracleZFS.equalsIgnoreCase("kerberos")) {
                serviceDisplayName += "Kerberos";
            } else if (serviceNameInOracleZFS.equalsIgnoreCase("ntp")) {
                serviceDisplayName += "NTP";
            } else if (serviceNameInOracleZFS.equalsIgnoreCase("dynrouting")) {
                serviceDisplayName += "Dynamic Routing";
            } else if (serviceNameInOracleZFS.equalsIgnoreCase("tags")) {
                serviceDisplayName += "Service Tags";
            } else if (serviceNameInOracleZFS.equalsIgnoreCase("smtp")) {
                serviceDisplayName += "SMTP";
            } else if (serviceNameInOracleZFS.equalsIgnoreCase("snmp")) {
                serviceDisplayName += "SNMP";
            } else if (serviceNameInOracleZFS.equalsIgnoreCase("syslog")) {
                serviceDisplayName += "Syslog";
            } else if (serviceNameInOracleZFS.equalsIgnoreCase("identity")) {
                serviceDisplayName += "System Identity";
            } else if (serviceNameInOracleZFS.equalsIgnoreCase("scrk")) {
                serviceDisplayName += "Phone Home";
            }
        } else if (serviceNameInOracleZFS.equalsIgnoreCase("ssh") || serviceNameInOracleZFS.equalsIgnoreCase("rest") ||
                serviceNameInOracleZFS.equalsIgnoreCase("https")) {
            serviceDisplayName = "Remote Access" + "#";
            if (serviceNameInOracleZFS.equalsIgnoreCase("ssh")) {
                serviceDisplayName += "SSH";
            } else if (serviceNameInOracleZFS.equalsIgnoreCase("rest")) {
                serviceDisplayName += "REST";
            } else if (serviceNameInOracleZFS.equalsIgnoreCase("https")) {
                serviceDisplayName += "HTTPS";
            }
        }
        return serviceDisplayName;
    }

    /*----------------------------------------------------------------------------------
     * Measurement related methods for Performance CPU tab
     *----------------------------------------------------------------------------------*/
    /**
     * Method to collect all CPU related info
     * @param timeSinceLastTest
     * @param counter
     * @return
     */
    protected ArrayList getOracleZFSAllCPUInfo(double timeSinceLastTest, double counter) {
        double cpuUtilizationByCPU = -5;
        double cpuUtilizationByApplication = -5;
        double cpuUtilizationByMode = -5;
        double cpuUtilizationByPid = -5;
        double cpuUtilizationByUser = -5;
        String tmpFunctionName = "getOracleZFSAllCPUInfo";
        tmpFunctionName = methodNameTemplate(tmpFunctionName);
        // The window is truncated to whole seconds for the seconds query parameter, so 299.7
        // becomes 299.
        long timeDurationInSeconds = (long) timeSinceLastTest;
        ArrayList cpuInfo = null;
        ArrayList allCPUInfoArrayList = new ArrayList();
        Double zeroValue = new Double(0);
        Double minusFiveValue = new Double(-5);
        // The start time is now minus the window. It is null only for a negative window, and in
        // that case the method returns null.
        String startTime = getOracleZFSLastMeasurementTime(timeSinceLastTest);
        printOut(tmpFunctionName + "Back time for CPU util :" + startTime);
        if (startTime == null || startTime.trim().length() == 0) {
            logMessage = tmpFunctionName + "back time value  is null or empty for the  " + targetHost + RETURNING_INFO_MESSAGE;
            printOut(logMessage);
            putWarningMessageToLogfile(logMessage);
            logMessage = "";
            return null;
        }
        // Average and maximum CPU utilization
        cpuInfo = getOracleZFSCPUUtilization(startTime, timeDurationInSeconds);
        // When the overall utilization cannot be read, index 0 gets 0 and index 1 gets -5, so the
        // list still has its full layout.
        if (cpuInfo == null || cpuInfo.isEmpty() || cpuInfo.size() == 0) {
            allCPUInfoArrayList.add(zeroValue);
            allCPUInfoArrayList.add(minusFiveValue);
        } else {
            allCPUInfoArrayList.add((Double) cpuInfo.get(0));
            allCPUInfoArrayList.add((Double) cpuInfo.get(1));
        }
        // "CPU utilization by CPU"
        cpuInfo = getOracleZFSStatisticsUsageBy(CPU_UTILIZATION_BY_CPU_IDENTIFIER, CPU_UTILIZATION_BY_CPU_IDENTIFIER_INFO, startTime,
                timeDurationInSeconds, counter);
        // Each split-up call returns strings sorted by value, highest first, so the first entry
        // holds the highest single value in the window. A failed or empty read gives -5.
        cpuUtilizationByCPU = getMaxValueForUtilFromArrayListFirstElement(cpuInfo);
        // "CPU utilization by application"
        cpuInfo = getOracleZFSStatisticsUsageBy(CPU_UTILIZATION_BY_APPLICATION_NAME, CPU_UTILIZATION_BY_APPLICATION_NAME_INFO,
                startTime, timeDurationInSeconds, counter);
        cpuUtilizationByApplication = getMaxValueForUtilFromArrayListFirstElement(cpuInfo);
        // "CPU utilization by mode"
        cpuInfo = getOracleZFSStatisticsUsageBy(CPU_UTILIZATION_BY_CPU_MODE, CPU_UTILIZATION_BY_CPU_MODE_INFO, startTime,
                timeDurationInSeconds, counter);
        cpuUtilizationByMode = getMaxValueForUtilFromArrayListFirstElement(cpuInfo);
        // "CPU utilization by pid"
        cpuInfo = getOracleZFSStatisticsUsageBy(CPU_UTILIZATION_BY_PROCESS_IDENTIFIER, CPU_UTILIZATION_BY_PROCESS_IDENTIFIER_INFO,
                startTime, timeDurationInSeconds, counter);
        cpuUtilizationByPid = getMaxValueForUtilFromArrayListFirstElement(cpuInfo);
        // "CPU utilization by user"
        cpuInfo = getOracleZFSStatisticsUsageBy(CPU_UTILIZATION_BY_USER_NAME, CPU_UTILIZATION_BY_USER_NAME_INFO, startTime,
                timeDurationInSeconds, counter);
        cpuUtilizationByUser = getMaxValueForUtilFromArrayListFirstElement(cpuInfo);
        cpuInfo = null;
        // Index 0, 1: average and maximum CPU utilization; index 2 .. 6: detailed CPU utilization
        allCPUInfoArrayList.add(new Double(cpuUtilizationByCPU));
        allCPUInfoArrayList.add(new Double(cpuUtilizationByApplication));
        allCPUInfoArrayList.add(new Double(cpuUtilizationByMode));
        allCPUInfoArrayList.add(new Double(cpuUtilizationByPid));
        allCPUInfoArrayList.add(new Double(cpuUtilizationByUser));
        printOut(tmpFunctionName + " allCPUInfoArrayList  :" + allCPUInfoArrayList);
        return allCPUInfoArrayList;
    }

    /**
     * Method to get CPU Utilization percentage
     * @param debugStartTime
     * @param timeDurationInSeconds
     * @return array list of average and maximum CPU utilization
     */
    protected ArrayList getOracleZFSCPUUtilization(String debugStartTime, long timeDurationInSeconds) {
        String tmpFunctionName = "getOracleZFSCPUUtilization";
        tmpFunctionName = methodNameTemplate(tmpFunctionName);
        ArrayList cpuUtiArrayList = null;
        // Queries the plain cpu.utilization dataset for the window. It returns null when the reply
        // or its data array is missing; otherwise it returns [average, maximum].
        String apiURL = "/api/analytics/" + apiVersion + "/datasets/" + CPU_UTILIZATION + "/data?start=" + debugStartTime
                + "&seconds=" + timeDurationInSeconds;
        JSONObject parsedJSON = getJSONObjectData(apiURL);
        if (parsedJSON == null || parsedJSON.isEmpty()) {
            logMessage = tmpFunctionName + "Total result object  value for CPU is null or empty for the  " + targetHost
                    + RETURNING_INFO_MESSAGE;
            printOut(logMessage);
            putWarningMessageToLogfile(logMessage);
            logMessage = "";
            return null;
        } else {//valid data set
            JSONArray childArrayObject = null;
            int childArraySize = 0;
            try {
                childArrayObject = (JSONArray) parsedJSON.get("data");
                childArraySize = childArrayObject.size();
            } catch (Exception e) {
                logMessage = tmpFunctionName + "JSONArray object for CPU util   value  is null or empty for the  " + targetHost
                        + RETURNING_INFO_MESSAGE;
                printOut(logMessage);
                putWarningMessageToLogfile(logMessage);
                logMessage = "";
                return null;
            }
            printOut("CPU utilizaton array  size :" + childArraySize);
            JSONObject childObject = null;
            JSONObject dataObject = null;
            String currentValueString = null;
            double totalCPUUtiCounterValue = 0;
            double avgCPUUtiCounterValue = -5;
            double currentCPUUtiCounterValue = 0;
            double maxCPUUtiCounterValue = -5;
            for (int tmpCounter = 0; tmpCounter < childArraySize; tmpCounter++) {
                childObject = (JSONObject) childArrayObject.get(tmpCounter);
                if (childObject == null || childObject.isEmpty()) {
                    logMessage = tmpFunctionName + "CPUutil object  value  is null or empty for the  " + targetHost + " loop continue";
                    printOut(logMessage);
                    putWarningMessageToLogfile(logMessage);
                    logMessage = "";
                    continue;
                }
                dataObject = null;
                try {
                    dataObject = (JSONObject) childObject.get("data");
                } catch (Exception e) {
                    logMessage = tmpFunctionName
                            + "Exception raised while fetching object value for CPUutil value  is null or empty for the  "
                            + targetHost + " loop continue";
                    printOut(logMessage);
                    putWarningMessageToLogfile(logMessage);
                    logMessage = "";
                    continue;
                }
                if (dataObject == null || dataObject.isEmpty()) {
                    logMessage = tmpFunctionName + "Data object value for CPUutil value  is null or empty for the  " + targetHost
                            + " loop continue";
                    printOut(logMessage);
                    putWarningMessageToLogfile(logMessage);
                    logMessage = "";
                    continue;
                }
                try {
                    currentValueString = "" + dataObject.get("value");
                } catch (Exception e) {
                    logMessage = tmpFunctionName + "Exception raised while collect the value for CPUutil value   " + targetHost
                            + " loop continue";
                    printOut(logMessage);
                    putWarningMessageToLogfile(logMessage);
                    logMessage = "";
                    continue;
                }
                currentCPUUtiCounterValue = convertToDouble(currentValueString);
                // Each sample's value is added to the running total and checked against the
                // maximum. Example: samples of 10, 30 and 20 give an average of 20 and a maximum
                // of 30.
                totalCPUUtiCounterValue += currentCPUUtiCounterValue;
                // The first sample seeds the maximum, so a run of negative values can still
                // produce a maximum. If that sample was skipped, the -5 starting value stays as
                // the baseline.
                if (tmpCounter == 0) {
                    maxCPUUtiCounterValue = currentCPUUtiCounterValue;
                }
                if (maxCPUUtiCounterValue < currentCPUUtiCounterValue) {
                    maxCPUUtiCounterValue = currentCPUUtiCounterValue;
                }
            }
            // The divisor is the full array length, so skipped samples count as zero in the
            // average. An empty array leaves both results at -5.
            if (childArraySize > 0) {
                avgCPUUtiCounterValue = totalCPUUtiCounterValue / childArraySize;
            }
            // Only positive results are rounded to 2 places, which leaves the -5 sentinel and 0
            // unchanged.
            if (avgCPUUtiCounterValue > 0) {
                avgCPUUtiCounterValue = roundDouble(avgCPUUtiCounterValue);
            }
            if (maxCPUUtiCounterValue > 0) {
                maxCPUUtiCounterValue = roundDouble(maxCPUUtiCounterValue);
            }
            printOut(tmpFunctionName + "Average CPU utilizaton value " + avgCPUUtiCounterValue);
            printOut(tmpFunctionName + "Maximum CPU utilizaton value " + maxCPUUtiCounterValue);
            cpuUtiArrayList = new ArrayList();
            cpuUtiArrayList.add(new Double(avgCPUUtiCounterValue));
            cpuUtiArrayList.add(new Double(maxCPUUtiCounterValue));
            return cpuUtiArrayList;
        }
    }

    /**
     * Method to collect each CPU utilization counter and get its current counter value
     * @param debugStartTime
     * @param timeDurationInSeconds
     * @return  double value of CPU Utilization (%) 
     */
    protected double getOracleZFSCurrentCPUUtilization(String debugStartTime, long timeDurationInSeconds) {
        String tmpFunctionName = "getOracleZFSCurrentCPUUtilization";
        tmpFunctionName = methodNameTemplate(tmpFunctionName);
        // Same request and sample walk as getOracleZFSCPUUtilization, but only the average is
        // returned. The result is -5 when the reply or data array is missing or the array is
        // empty.
        String apiURL = "/api/analytics/" + apiVersion + "/datasets/" + CPU_UTILIZATION + "/data?start=" + debugStartTime
                + "&seconds=" + timeDurationInSeconds;
        JSONObject parsedJSON = getJSONObjectData(apiURL);
        double totalCPUUtiCounterValue = 0;
        double avgCPUUtiCounterValue = -5;
        if (parsedJSON == null || parsedJSON.isEmpty()) {
            logMessage = tmpFunctionName + "Total result object  value for CPU is null or empty for the  " + targetHost
                    + RETURNING_INFO_MESSAGE;
            printOut(logMessage);
            putWarningMessageToLogfile(logMessage);
            logMessage = "";
            return avgCPUUtiCounterValue;
        } else {//valid data set
            JSONArray childArrayObject = null;
            int childArraySize = 0;
            try {
                childArrayObject = (JSONArray) parsedJSON.get("data");
                childArraySize = childArrayObject.size();
            } catch (Exception e) {
                logMessage = tmpFunctionName + "JSONArray object for CPU util   value  is null or empty for the  " + targetHost
                        + RETURNING_INFO_MESSAGE;
                printOut(logMessage);
                putWarningMessageToLogfile(logMessage);
                logMessage = "";
                return avgCPUUtiCounterValue;
            }
            printOut("CPU utilizaton array  size :" + childArraySize);
            JSONObject childObject = null;
            JSONObject dataObject = null;
            String currentValueString = null;
            for (int tmpCounter = 0; tmpCounter < childArraySize; tmpCounter++) {
                childObject = (JSONObject) childArrayObject.get(tmpCounter);
                if (childObject == null || childObject.isEmpty()) {
                    logMessage = tmpFunctionName + "CPUutil object  value  is null or empty for the  " + targetHost + " loop continue";
                    printOut(logMessage);
                    putWarningMessageToLogfile(logMessage);
                    logMessage = "";
                    continue;
                }
                dataObject = null;
                try {
                    dataObject = (JSONObject) childObject.get("data");
                } catch (Exception e) {
                    logMessage = tmpFunctionName
                            + "Exception raised while fetching object value for CPUutil value  is null or empty for the  "
                            + targetHost + " loop continue";
                    printOut(logMessage);
                    putWarningMessageToLogfile(logMessage);
                    logMessage = "";
                    continue;
                }
                if (dataObject == null || dataObject.isEmpty()) {
                    logMessage = tmpFunctionName + "Data object value for CPUutil value  is null or empty for the  " + targetHost
                            + " loop continue";
                    printOut(logMessage);
                    putWarningMessageToLogfile(logMessage);
                    logMessage = "";
                    continue;
                }
                try {
                    currentValueString = "" + dataObject.get("value");
                } catch (Exception e) {
                    logMessage = tmpFunctionName + "Exception raised while collect the value for CPUutil value   " + targetHost
                            + " loop continue";
                    printOut(logMessage);
                    putWarningMessageToLogfile(logMessage);
                    logMessage = "";
                    continue;
                }
                // A missing or non-numeric value adds 0, but that sample still counts in the
                // divisor below.
                totalCPUUtiCounterValue += convertToDouble(currentValueString);
            }
            if (childArraySize > 0) {
                avgCPUUtiCounterValue = totalCPUUtiCounterValue / childArraySize;
            }
            if (avgCPUUtiCounterValue > 0) {
                avgCPUUtiCounterValue = roundDouble(avgCPUUtiCounterValue);
            }
            printOut(tmpFunctionName + "Current CPU utilizaton value " + avgCPUUtiCounterValue);
            return avgCPUUtiCounterValue;
        }
    }

    /**
     * This method returns the sorted split up data for the given data set
     * @param dataSetValueString
     * @param infoString
     * @param debugStartTime
     * @param timeDurationInSeconds
     * @param samplePeriodCounterValue
     * @return sorted array list, highest value at index 0
     */
    protected ArrayList getOracleZFSStatisticsUsageBy(String dataSetValueString, String infoString, String debugStartTime,
            long timeDurationInSeconds, double samplePeriodCounterValue) {
        // Uses ONE as the divisor, so split-up values are kept as the API reports them.
        return getOracleZFSStatisticsUsageBy(dataSetValueString, infoString, debugStartTime, timeDurationInSeconds,
                samplePeriodCounterValue, ONE);
    }

    /**
     * This method returns the sorted split up data for the given data set
     * @param dataSetValueString
     * @param infoString
     * @param debugStartTime
     * @param timeDurationInSeconds
     * @param samplePeriodCounterValue
     * @param valueDivisor each split up value is divided by this value when it is positive
     * @return sorted array list, highest value at index 0
     */
    protected ArrayList getOracleZFSStatisticsUsageBy(String dataSetValueString, String infoString, String debugStartTime,
            long timeDurationInSeconds, double samplePeriodCounterValue, double valueDivisor) {
        ArrayList utilSortedArrayList = null;
        // samplePeriodCounterValue becomes the cap in getOracleZFSHashtableSorting, which keeps
        // one entry fewer than this number.
        Hashtable tmpHashtable = getOracleZFSStatisticsUsageBy(dataSetValueString, infoString, debugStartTime, timeDurationInSeconds,
                samplePeriodCounterValue, true, valueDivisor);
        // Sorted in descending order of value
        utilSortedArrayList = getOracleZFSHashtableSorting(tmpHashtable, infoString, samplePeriodCounterValue);
        return utilSortedArrayList;
    }

    /**
     * Generic method to get split up data set information
     * @param dataSetValueString
     * @param infoString
     * @param debugStartTime
     * @param timeDurationInSeconds
     * @param samplePeriodCounterValue
     * @param isSplitUp
     * @param valueDivisor each split up value is divided by this value when it is positive
     * @return Hashtable[sample period start time + fieldseparator1 + split up key , split up value]
     */
    protected Hashtable getOracleZFSStatisticsUsageBy(String dataSetValueString, String infoString, String debugStartTime,
            long timeDurationInSeconds, double samplePeriodCounterValue, boolean isSplitUp, double valueDivisor) {
        String tmpFunctionName = "getOracleZFSStatisticsUsageBy";
        tmpFunctionName = methodNameTemplate(tmpFunctionName);
        // Reads a data array of samples. Each sample has a startTime and a data object holding the
        // sample's total value plus a nested data array of key/value pairs.
        String apiURL = "/api/analytics/" + apiVersion + "/datasets/" + dataSetValueString + "/data?start=" + debugStartTime
                + "&seconds=" + timeDurationInSeconds;
        JSONObject parsedJSON = getJSONObjectData(apiURL);
        // Maps sampleTime + fieldSep + key to that key's value. The sample time comes from
        // convertTimeStampForEG.
        Hashtable currentUtiHashtable = new Hashtable();
        JSONObject childObject = null;
        JSONObject dataObject = null;
        // To cover the datavalues empty condition
        boolean isDataEmpty = false;
        //Using AL for storing the empty time stamps
        ArrayList emptyDataTimeStampsAL = new ArrayList();
        if (parsedJSON == null || parsedJSON.isEmpty() || parsedJSON.size() == 0) {
            logMessage = tmpFunctionName + "Total result object  value for " + infoString + " is null or empty for the  storage "
                    + targetHost + RETURNING_INFO_MESSAGE;
            printOut(logMessage);
            putWarningMessageToLogfile(logMessage);
            logMessage = "";
            // null means no usable reply. An empty table returned later means the reply held no
            // split-up data. getOracleZFSHashtableSorting returns null in both cases.
            return null;
        } else {//valid data set
            JSONArray childArrayObject = null;
            int childArraySize = 0;
            try {
                childArrayObject = (JSONArray) parsedJSON.get("data");
                childArraySize = childArrayObject.size();
            } catch (Exception e) {
                logMessage = tmpFunctionName + "JSONArray object for " + infoString + "   value  is null or empty for the  storage "
                        + targetHost + RETURNING_INFO_MESSAGE;
                printOut(logMessage);
                putWarningMessageToLogfile(logMessage);
                logMessage = "";
                return null;
            }
            printOut(tmpFunctionName + "" + infoString + " counter :" + childArraySize);
            for (int tmpCounter = 0; tmpCounter < childArraySize; tmpCounter++) {
                childObject = (JSONObject) childArrayObject.get(tmpCounter);
                if (childObject == null || childObject.isEmpty()) {
                    logMessage = tmpFunctionName + infoString + " object  value  is null or empty for the  storage " + targetHost
                            + " loop continue";
                    printOut(logMessage);
                    putWarningMessageToLogfile(logMessage);
                    logMessage = "";
                    continue;
                }
                dataObject = null;
                try {
                    dataObject = (JSONObject) childObject.get("data");
                } catch (Exception e) {
                    logMessage = tmpFunctionName + "Exception raised while fetching object value for " + infoString
                            + " value  is null or empty for the  storage " + targetHost + " loop continue";
                    printOut(logMessage);
                    putWarningMessageToLogfile(logMessage);
                    logMessage = "";
                    continue;
                }
                if (dataObject == null || dataObject.isEmpty()) {
                    logMessage = tmpFunctionName + "Data object value for " + infoString + " value  is null or empty for the  storage "
                            + targetHost + " loop continue";
                    printOut(logMessage);
                    putWarningMessageToLogfile(logMessage);
                    logMessage = "";
                    continue;
                }
                try {
                    // An unreadable startTime becomes "-", so every key from that sample then
                    // starts with "-".
                    String timeStamp = convertTimeStampForEG("" + childObject.get("startTime"));
                    // Zero value means no split up data for this sample period
                    if (convertToDouble("" + dataObject.get("value")) == 0) {
                        // Samples whose total is zero add nothing to the table. Their times are
                        // collected for the single warning printed after the loop.
                        isDataEmpty = true;
                        emptyDataTimeStampsAL.add(timeStamp);
                    } else {
                        JSONArray dataArrayObject = (JSONArray) dataObject.get("data");//This will have split up by data
                        // A non-zero total without a nested array is logged, and the sample adds
                        // nothing.
                        if (dataArrayObject == null || dataArrayObject.isEmpty() || dataArrayObject.size() == 0) {
                            logMessage = tmpFunctionName + "Data object value for " + infoString
                                    + " split up value  is null or empty for the  storage " + targetHost + " loop continue";
                            printOut(logMessage);
                            putWarningMessageToLogfile(logMessage);
                            logMessage = "";
                        } else {
                            JSONObject dataObjectVal = null;//Contains value and key property
                            String dataResoureKeyString = null;
                            String dataResoureValueString = null;
                            int utilDataValueSize = dataArrayObject.size();
                            for (int tmpArrayLoopVal = 0; tmpArrayLoopVal < utilDataValueSize; tmpArrayLoopVal++) {
                                dataObjectVal = (JSONObject) dataArrayObject.get(tmpArrayLoopVal);
                                dataResoureKeyString = "" + dataObjectVal.get("key");
                                dataResoureValueString = "" + dataObjectVal.get("value");
                                // sample period start time + fieldseparator1 + split up key
                                String splitUpByResource = timeStamp + fieldSep + dataResoureKeyString;
                                double dataResoureValueDouble = convertToDouble(dataResoureValueString);
                                // Example: a value of 2048 with valueDivisor 1024 is stored as
                                // 2.0. A divisor of zero or less leaves the value as reported.
                                if (valueDivisor > 0) {
                                    dataResoureValueDouble = dataResoureValueDouble / valueDivisor;
                                }
                                // The key includes the sample time, so the same split-up key from
                                // different samples keeps separate entries. A repeat within one
                                // sample replaces the earlier value.
                                currentUtiHashtable.put(splitUpByResource, new Double(dataResoureValueDouble));
                            }
                        }
                    }
                } catch (Exception e) {
                    // A failure inside one sample, such as a cast error on its nested array, drops
                    // the rest of that sample. Entries already stored from it are kept, and the
                    // loop goes on with the next sample.
                    logMessage = tmpFunctionName + "Exception raised while collect the value for " + infoString
                            + " value(Split up by ) for the storage " + targetHost + " loop continue";
                    printOut(logMessage);
                    putWarningMessageToLogfile(logMessage);
                    logMessage = "";
                }
            }
            // This message goes to the console only, not to the log file.
            if (isDataEmpty == true) {
                logMessage = "[WARNING :]" + tmpFunctionName + infoString
                        + " value for  split up value  is zero for the some of sample periods for the  storage " + targetHost
                        + ",So loop continue ,here the empty data timestamps : " + emptyDataTimeStampsAL;
                printOut(logMessage);
                logMessage = "";
            }
            printOut(tmpFunctionName + infoString + " Raw data  :" + currentUtiHashtable);
            return currentUtiHashtable;
        }
    }

    /**
     * Used for making ArrayList for the used or split up by for each sample period
     * @param currentUtiHashtable
     * @return each sample period data with descending order of value
     */
    protected ArrayList getOracleZFSHashtableSorting(Hashtable currentUtiHashtable, String infoString, double samplePeriodCounterValue) {
        String tmpFunctionName = "getOracleZFSHashtableSorting";
        tmpFunctionName = methodNameTemplate(tmpFunctionName);
        ArrayList utilSortedArrayList = new ArrayList();
        // A null or empty table gives null. getMaxValueForUtilFromArrayListFirstElement turns that
        // into -5.
        if (currentUtiHashtable == null || currentUtiHashtable.isEmpty() || currentUtiHashtable.size() == 0) {
            logMessage = tmpFunctionName + "Hashtable raw data for  " + infoString + "   is null or empty for the  storage " + targetHost
                    + RETURNING_INFO_MESSAGE;
            printOut(logMessage);
            putWarningMessageToLogfile(logMessage);
            logMessage = "";
            return null;
        }
        // Entries are copied into a list because a Hashtable has no order. The comparator then
        // puts the highest value first.
        ArrayList list = new ArrayList(currentUtiHashtable.entrySet());
        Collections.sort(list, new OracleZFSComparator());
        Iterator itr = list.iterator();
        String counterKeyValue = "";
        double counterTemp = 0;
        double tmpTemp = 0;
        while (itr.hasNext()) {
            // counterTemp is incremented before the test. So a cap of 5 keeps the first four
            // entries, a cap of 1 keeps none, and a cap of 300 keeps up to 299.
            counterTemp++;
            Map.Entry e = (Map.Entry) itr.next();
            counterKeyValue = (String) e.getKey();
            tmpTemp = (Double) e.getValue();
            // Each kept entry becomes key + fieldSep + value. The key already holds time +
            // fieldSep + split-up key, so the string has two separators, and readers take the
            // value after the last one.
            String tmpStringContainer = counterKeyValue + fieldSep + tmpTemp;
            if (counterTemp < samplePeriodCounterValue) {
                utilSortedArrayList.add(tmpStringContainer);
            }
        }
        printOut(tmpFunctionName + infoString + " UtilSortedArrayList :" + utilSortedArrayList);
        return utilSortedArrayList;
    }

    /**
     * Sorts Map.Entry objects holding Double values from highest to lowest. Equal values fall back
     * to the String keys compared ignoring case. Example: values 7 and 5 put the 7 first; two
     * entries of 5 keyed "b" and "A" come out "A" then "b".
     */
    class OracleZFSComparator implements Comparator {

        // Compare 2 Map.Entry values here
        public int compare(Object ob1, Object ob2) {
            int result = 0;
            Map.Entry e1 = (Map.Entry) ob1;
            Map.Entry e2 = (Map.Entry) ob2;
            Double val1Double = (Double) e1.getValue();
            Double val2Double = (Double) e2.getValue();
            // Double.compareTo ranks NaN above every number and 0.0 above -0.0. Because the order
            // is reversed, a NaN value parsed from the text "NaN" sorts first.
            if (val1Double.compareTo(val2Double) == 0) {
                result = ((String) e1.getKey()).compareToIgnoreCase((String) e2.getKey());//ascending order of key
            } else {
                result = val2Double.compareTo(val1Double);//descending order of value
            }

            return result;
        }
    }

    /*----------------------------------------------------------------------------------
     * Measurement related methods for Performance Disks tab
     *----------------------------------------------------------------------------------*/
    /**
     * Method to get Fibre channel statistics performance data
     * @param timeSinceLastTest
     * @return
     */
    protected ArrayList getFCStatisticsData(double timeSinceLastTest) {
        double zfsFCBandwidthString = 0;
        double zfsFCOperationsString = 0;
        String tmpFunctionName = "getFCStatisticsData";
        tmpFunctionName = methodNameTemplate(tmpFunctionName);
        ArrayList disksFCArrayList = new ArrayList();
        // Same start-time guard as the other single-dataset readers: the start time is null only
        // for a negative window.
        String startTime = getOracleZFSLastMeasurementTime(timeSinceLastTest);
        if (startTime == null || startTime.trim().length() == 0) {
            logMessage = tmpFunctionName + "back time value  is null or empty for the  " + targetHost + RETURNING_INFO_MESSAGE;
            printOut(logMessage);
            putWarningMessageToLogfile(logMessage);
            logMessage = "";
            return null;
        }
        printOut(tmpFunctionName + "Back time  :" + startTime + " ,Time since last test :" + timeSinceLastTest + " seconds ");
        // Both values are window averages from getOracleZFSGetDataSetInfo: -5 when the reply or
        // data array is missing, 0 for an empty array. List order: 0 fc.bytes, 1 fc.ops.
        zfsFCBandwidthString = getOracleZFSGetDataSetInfo(FIBER_CHANNEL_BYTES, FC_BYTES_URI, startTime, (long) timeSinceLastTest);
        zfsFCOperationsString = getOracleZFSGetDataSetInfo(FIBER_CHANNEL_OPERATIONS, FC_OPS_URI, startTime, (long) timeSinceLastTest);
        disksFCArrayList.add(new Double(zfsFCBandwidthString));
        disksFCArrayList.add(new Double(zfsFCOperationsString));
        return disksFCArrayList;
    }

    /**
     * Method to get FTP statistics performance data
     * @param timeSinceLastTest
     * @return
     */
    protected ArrayList getFTPStatisticsData(double timeSinceLastTest) {
        double zfsFTPUtilDouble = 0;
        String tmpFunctionName = "getFTPStatisticsData";
        tmpFunctionName = methodNameTemplate(tmpFunctionName);
        ArrayList disksFTPArrayList = new ArrayList();
        String startTime = getOracleZFSLastMeasurementTime(timeSinceLastTest);
        if (startTime == null || startTime.trim().length() == 0) {
            logMessage = tmpFunctionName + "back time value  is null or empty for the  " + targetHost + RETURNING_INFO_MESSAGE;
            printOut(logMessage);
            putWarningMessageToLogfile(logMessage);
            logMessage = "";
            return null;
        }
        printOut(tmpFunctionName + "Back time  :" + startTime + " ,Time since last test :" + timeSinceLastTest + " seconds ");
        // One-element list holding the ftp.kilobytes window average.
        zfsFTPUtilDouble = getOracleZFSGetDataSetInfo(FTP_BYTES, FTP_KILOBYTES_URI, startTime, (long) timeSinceLastTest);
        disksFTPArrayList.add(new Double(zfsFTPUtilDouble));
        return disksFTPArrayList;
    }

    /**
     * Method to get HTTP statistics performance data
     * @param timeSinceLastTest
     * @return
     */
    protected ArrayList getHTTPStatisticsData(double timeSinceLastTest) {
        double zfsHTTPUtilDouble = 0;
        String tmpFunctionName = "getHTTPStatisticsData";
        tmpFunctionName = methodNameTemplate(tmpFunctionName);
        ArrayList disksHTTPArrayList = new ArrayList();
        String startTime = getOracleZFSLastMeasurementTime(timeSinceLastTest);
        if (startTime == null || startTime.trim().length() == 0) {
            logMessage = tmpFunctionName + "back time value  is null or empty for the  " + targetHost + RETURNING_INFO_MESSAGE;
            printOut(logMessage);
            putWarningMessageToLogfile(logMessage);
            logMessage = "";
            return null;
        }
        printOut(tmpFunctionName + "Back time  :" + startTime + " ,Time since last test :" + timeSinceLastTest + " seconds ");
        // One-element list holding the http.reqs window average.
        zfsHTTPUtilDouble = getOracleZFSGetDataSetInfo(HTTP_REQUESTS, HTTP_REQS_URI, startTime, (long) timeSinceLastTest);
        disksHTTPArrayList.add(new Double(zfsHTTPUtilDouble));
        return disksHTTPArrayList;
    }

    /**
     * Method to get Disk statistics performance data
     * @param timeSinceLastTest
     * @return
     */
    protected ArrayList getDiskStatisticsData(double timeSinceLastTest) {
        double zfsDiskUtilDouble = 0;
        String tmpFunctionName = "getDiskStatisticsData";
        tmpFunctionName = methodNameTemplate(tmpFunctionName);
        ArrayList disksPerfArrayList = new ArrayList();
        String startTime = getOracleZFSLastMeasurementTime(timeSinceLastTest);
        if (startTime == null || startTime.trim().length() == 0) {
            logMessage = tmpFunctionName + "back time value  is null or empty for the  " + targetHost + RETURNING_INFO_MESSAGE;
            printOut(logMessage);
            putWarningMessageToLogfile(logMessage);
            logMessage = "";
            return null;
        }
        printOut(tmpFunctionName + "Back time  :" + startTime + " ,Time since last test :" + timeSinceLastTest + " seconds ");
        // One-element list holding the io.ops window average.
        zfsDiskUtilDouble = getOracleZFSGetDataSetInfo(DISK_IOPS, DISK_IO_OPS_URI, startTime, (long) timeSinceLastTest);
        disksPerfArrayList.add(new Double(zfsDiskUtilDouble));
        return disksPerfArrayList;
    }

    /**
     * Splits the io.ops[op] dataset into read and write series keyed by sample time. For each
     * series it derives an average per second of the window, the peak sample, and the topN highest
     * samples. The by-disk list is sorted and capped at topN minus one entries.
     */
    protected ArrayList getDiskIOPSStatisticsData(double timeSinceLastTest, double topN) {
        double maxIOPSValue = -5;
        String tmpFunctionName = "getDiskIOPSStatisticsData";
        tmpFunctionName = methodNameTemplate(tmpFunctionName);
        ArrayList zfsIOPSWithDDArrayList = new ArrayList();
        String startTime = getOracleZFSLastMeasurementTime(timeSinceLastTest);
        if (startTime == null || startTime.trim().length() == 0) {
            logMessage = tmpFunctionName + "back time value  is null or empty for the  " + targetHost + RETURNING_INFO_MESSAGE;
            printOut(logMessage);
            putWarningMessageToLogfile(logMessage);
            logMessage = "";
            return null;
        }
        printOut(tmpFunctionName + "Back time  :" + startTime + " ,Time since last test :" + timeSinceLastTest + " seconds ");
        getOracleZFSGetDataSetInfo(DISK_IOPS, DISK_IO_OPS_URI, startTime, (long) timeSinceLastTest);
        // Disk IOPS by disk
        ArrayList zfsIOPSByDiskUtilArrayList = getOracleZFSStatisticsUsageBy(DISK_IO_OPS_BY_DISK_URI, DISK_IOPS_BY_DISK_INFO, startTime,
                (long) timeSinceLastTest, topN);
        // The first entry of the sorted by-disk list is the busiest disk in any sample of the
        // window, or -5 when nothing was read.
        maxIOPSValue = getMaxValueForUtilFromArrayListFirstElement(zfsIOPSByDiskUtilArrayList);
        printOut(DEBUG_COMPUTE_MEASURE_METHOD_NAME + "Maximum disk IOPS by disk(%) :" + maxIOPSValue);
        printOut(DEBUG_COMPUTE_MEASURE_METHOD_NAME + "Top " + topN + " disk IOPS by disk :" + zfsIOPSByDiskUtilArrayList);
        // Disk IOPS by operation
        Hashtable zfsIOPSByOpHT = getOracleZFSStatisticsUsageBy(DISK_IOPS_BY_OP_URI, DISK_IOPS_BY_OP_INFO, startTime,
                (long) timeSinceLastTest, timeSinceLastTest, false, ONE);
        // A null table (no usable reply) gives a null enumeration, which the loop condition treats
        // as nothing to split.
        Enumeration en = zfsIOPSByOpHT == null ? null : zfsIOPSByOpHT.keys();
        Hashtable currentReadZFSOpsHT = new Hashtable();
        Hashtable currentWriteZFSOpsHT = new Hashtable();
        String tmpEntityString = null;
        double avgReadZFSIOPSValue = -5;
        double avgWriteZFSIOPSValue = -5;
        double maxReadZFSIOPSValue = -5;
        double maxWriteZFSIOPSValue = -5;
        // Each key is [sample period start time + fieldSep + operation]; split them into read and write tables
        while (en != null && en.hasMoreElements()) {
            tmpEntityString = (String) en.nextElement();
            tmpEntityString = validateString(tmpEntityString);
            // validateString maps blank keys to the hyphen, and those are skipped. Keys without
            // fieldSep cannot be split and are skipped too.
            if (tmpEntityString.equalsIgnoreCase(HYPHEN)) {
                continue;
            }
            if (tmpEntityString.indexOf(fieldSep) <= -1) {
                continue;
            }
            try {
                // The operation is the text after the last fieldSep, and the prefix before it is
                // the sample time. Example: time + fieldSep + "read" goes into the read table
                // under that time.
                String propertyString = validateString(tmpEntityString.substring(tmpEntityString.lastIndexOf(fieldSep) + fieldSep.length()));
                Double entityValue = (Double) zfsIOPSByOpHT.get(tmpEntityString);
                String entityKeyString = tmpEntityString.substring(0, tmpEntityString.lastIndexOf(fieldSep));
                // If property is READ, then put value into currentReadZFSOpsHT
                if (!propertyString.equalsIgnoreCase(HYPHEN) && propertyString.equalsIgnoreCase("read")) {
                    currentReadZFSOpsHT.put(entityKeyString, entityValue);
                }
                // If property is WRITE, then put value into currentWriteZFSOpsHT
                if (!propertyString.equalsIgnoreCase(HYPHEN) && propertyString.equalsIgnoreCase("write")) {
                    currentWriteZFSOpsHT.put(entityKeyString, entityValue);
                }
            } catch (Exception e) {
                continue;
            }
        }
        // Sorting uses timeSinceLastTest as the cap, so up to that many minus one samples remain.
        // The average divides their sum by the window length in seconds, not by the number of
        // samples.
        ArrayList zfsReadIOPSArrayList = getOracleZFSHashtableSorting(currentReadZFSOpsHT, DISK_IOPS_BY_OP_INFO + "_Read", timeSinceLastTest);
        avgReadZFSIOPSValue = getOracleZFSAverageValueFromArrayList(zfsReadIOPSArrayList, DISK_IOPS_BY_OP_INFO + "_Read",
                timeSinceLastTest);
        // The list is sorted highest first, so its first entry is the peak read sample.
        maxReadZFSIOPSValue = getMaxValueForUtilFromArrayListFirstElement(zfsReadIOPSArrayList);
        avgReadZFSIOPSValue = roundDouble(avgReadZFSIOPSValue);
        maxReadZFSIOPSValue = roundDouble(maxReadZFSIOPSValue);
        ArrayList zfsWriteIOPSArrayList = getOracleZFSHashtableSorting(currentWriteZFSOpsHT, DISK_IOPS_BY_OP_INFO + "_Write",
                timeSinceLastTest);
        avgWriteZFSIOPSValue = getOracleZFSAverageValueFromArrayList(zfsWriteIOPSArrayList, DISK_IOPS_BY_OP_INFO + "_Write",
                timeSinceLastTest);
        maxWriteZFSIOPSValue = getMaxValueForUtilFromArrayListFirstElement(zfsWriteIOPSArrayList);
        avgWriteZFSIOPSValue = roundDouble(avgWriteZFSIOPSValue);
        maxWriteZFSIOPSValue = roundDouble(maxWriteZFSIOPSValue);
        // getOracleZFSTopNDataFromArrayList keeps the first topN entries, so unlike the sorting
        // cap, a topN of 5 keeps five.
        ArrayList zfsReadIOPSDDArrayList = getOracleZFSTopNDataFromArrayList(zfsReadIOPSArrayList, DISK_IOPS_BY_OP_INFO + "_Read",
                topN);
        ArrayList zfsWriteIOPSDDArrayList = getOracleZFSTopNDataFromArrayList(zfsWriteIOPSArrayList, DISK_IOPS_BY_OP_INFO + "_Write",
                topN);
        printOut(tmpFunctionName + DISK_IOPS_BY_OP_INFO + "_Total Hashtable :" + zfsIOPSByOpHT);
        printOut(tmpFunctionName + DISK_IOPS_BY_OP_INFO + "_Read Hashtable  :" + currentReadZFSOpsHT);
        printOut(tmpFunctionName + DISK_IOPS_BY_OP_INFO + "_Write Hashtable :" + currentWriteZFSOpsHT);
        printOut(tmpFunctionName + DISK_IOPS_BY_OP_INFO + " avgReadIOPS  :" + avgReadZFSIOPSValue);
        printOut(tmpFunctionName + DISK_IOPS_BY_OP_INFO + " peakReadIOPS :" + maxReadZFSIOPSValue);
        printOut(tmpFunctionName + DISK_IOPS_BY_OP_INFO + " avgWriteIOPS  :" + avgWriteZFSIOPSValue);
        printOut(tmpFunctionName + DISK_IOPS_BY_OP_INFO + " peakWriteIOPS :" + maxWriteZFSIOPSValue);
        printOut(tmpFunctionName + DISK_IOPS_BY_OP_INFO + " zfsReadIOPSDDArrayList  :" + zfsReadIOPSDDArrayList);
        printOut(tmpFunctionName + DISK_IOPS_BY_OP_INFO + " zfsWriteIOPSDDArrayList :" + zfsWriteIOPSDDArrayList);
        return zfsIOPSWithDDArrayList;
    }

    /**
     * Same read/write split and derivation as getDiskIOPSStatisticsData, applied to io.bytes[op].
     * The returned list holds one value, the io.bytes window average, at index 0.
     */
    protected ArrayList getDiskIOBandwidthStatisticsData(double timeSinceLastTest, double topN) {
        String tmpFunctionName = "getDiskIOBandwidthStatisticsData";
        tmpFunctionName = methodNameTemplate(tmpFunctionName);
        ArrayList zfsDiskIOBandwidthArrayList = new ArrayList();
        String startTime = getOracleZFSLastMeasurementTime(timeSinceLastTest);
        if (startTime == null || startTime.trim().length() == 0) {
            logMessage = tmpFunctionName + "back time value  is null or empty for the  " + targetHost + RETURNING_INFO_MESSAGE;
            printOut(logMessage);
            putWarningMessageToLogfile(logMessage);
            logMessage = "";
            return null;
        }
        printOut(tmpFunctionName + "Back time  :" + startTime + " ,Time since last test :" + timeSinceLastTest + " seconds ");
        double zfsDiskIOBandwidthUtilInKB = getOracleZFSGetDataSetInfo(DISK_IO_BYTES, DISK_IO_BYTES_URI, startTime,
                (long) timeSinceLastTest);
        printOut(tmpFunctionName + DISK_IO_BYTES_BY_OP_INFO + " diskIOBytes  :" + zfsDiskIOBandwidthUtilInKB);
        zfsDiskIOBandwidthArrayList.add(new Double(zfsDiskIOBandwidthUtilInKB));
        // Disk IO bandwidth by operation
        Hashtable zfsIOBandwidthByOpHT = getOracleZFSStatisticsUsageBy(DISK_IO_BYTES_BY_OP_URI, DISK_IO_BYTES_BY_OP_INFO, startTime,
                (long) timeSinceLastTest, timeSinceLastTest, false, ONE);
        // A null table from a failed read gives a null enumeration, so the read and write tables
        // stay empty.
        Enumeration en = zfsIOBandwidthByOpHT == null ? null : zfsIOBandwidthByOpHT.keys();
        Hashtable currentIOBytesReadZFSHT = new Hashtable();
        Hashtable currentIOBytesWriteZFSHT = new Hashtable();
        String tmpEntityString = null;
        double avgReadZFSIOBandWidthValue = -5;
        double avgWriteZFSIOBandWidthValue = -5;
        double maxReadZFSIOBandWidthValue = -5;
        double maxWriteZFSIOBandWidthValue = -5;
        // Each key is [sample period start time + fieldSep + operation]; split them into read and write tables
        while (en != null && en.hasMoreElements()) {
            tmpEntityString = (String) en.nextElement();
            tmpEntityString = validateString(tmpEntityString);
            if (tmpEntityString.equalsIgnoreCase(HYPHEN)) {
                continue;
            }
            if (tmpEntityString.indexOf(fieldSep) <= -1) {
                continue;
            }
            try {
                // The operation is the text after the last fieldSep, and the sample-time prefix
                // becomes the key in the read or write table.
                String propertyString = validateString(tmpEntityString.substring(tmpEntityString.lastIndexOf(fieldSep) + fieldSep.length()));
                Double entityValue = (Double) zfsIOBandwidthByOpHT.get(tmpEntityString);
                String entityKeyString = tmpEntityString.substring(0, tmpEntityString.lastIndexOf(fieldSep));
                // If property is READ, then put value into currentIOBytesReadZFSHT
                if (!propertyString.equalsIgnoreCase(HYPHEN) && propertyString.equalsIgnoreCase("read")) {
                    currentIOBytesReadZFSHT.put(entityKeyString, entityValue);
                }
                // If property is WRITE, then put value into currentIOBytesWriteZFSHT
                if (!propertyString.equalsIgnoreCase(HYPHEN) && propertyString.equalsIgnoreCase("write")) {
                    currentIOBytesWriteZFSHT.put(entityKeyString, entityValue);
                }
            } catch (Exception e) {
                continue;
            }
        }
        // As for IOPS: the cap is timeSinceLastTest minus one, the average is the sum divided by
        // the window length, and the peak is the first entry.
        ArrayList zfsReadIOBandwidthArrayList = getOracleZFSHashtableSorting(currentIOBytesReadZFSHT,
                DISK_IO_BYTES_BY_OP_INFO + "_Read", timeSinceLastTest);
        avgReadZFSIOBandWidthValue = getOracleZFSAverageValueFromArrayList(zfsReadIOBandwidthArrayList, DISK_IO_BYTES_BY_OP_INFO
                + "_Read", timeSinceLastTest);
        maxReadZFSIOBandWidthValue = getMaxValueForUtilFromArrayListFirstElement(zfsReadIOBandwidthArrayList);
        avgReadZFSIOBandWidthValue = roundDouble(avgReadZFSIOBandWidthValue);
        maxReadZFSIOBandWidthValue = roundDouble(maxReadZFSIOBandWidthValue);
        ArrayList zfsWriteIOBandwidthArrayList = getOracleZFSHashtableSorting(currentIOBytesWriteZFSHT, DISK_IO_BYTES_BY_OP_INFO
                + "_Write", timeSinceLastTest);
        avgWriteZFSIOBandWidthValue = getOracleZFSAverageValueFromArrayList(zfsWriteIOBandwidthArrayList, DISK_IO_BYTES_BY_OP_INFO
                + "_Write", timeSinceLastTest);
        maxWriteZFSIOBandWidthValue = getMaxValueForUtilFromArrayListFirstElement(zfsWriteIOBandwidthArrayList);
        avgWriteZFSIOBandWidthValue = roundDouble(avgWriteZFSIOBandWidthValue);
        maxWriteZFSIOBandWidthValue = roundDouble(maxWriteZFSIOBandWidthValue);
        ArrayList zfsReadIOBandwidthDDArrayList = getOracleZFSTopNDataFromArrayList(zfsReadIOBandwidthArrayList,
                DISK_IO_BYTES_BY_OP_INFO + "_Read", topN);
        ArrayList zfsWriteIOBandwidthDDArrayList = getOracleZFSTopNDataFromArrayList(zfsWriteIOBandwidthArrayList,
                DISK_IO_BYTES_BY_OP_INFO + "_Write", topN);
        printOut(tmpFunctionName + DISK_IO_BYTES_BY_OP_INFO + "_Total Hashtable :" + zfsIOBandwidthByOpHT);
        printOut(tmpFunctionName + DISK_IO_BYTES_BY_OP_INFO + "_Read Bytes Hashtable  :" + currentIOBytesReadZFSHT);
        printOut(tmpFunctionName + DISK_IO_BYTES_BY_OP_INFO + "_Write Bytes Hashtable :" + currentIOBytesWriteZFSHT);
        printOut(tmpFunctionName + DISK_IO_BYTES_BY_OP_INFO + " avgReadBandwidth  :" + avgReadZFSIOBandWidthValue);
        printOut(tmpFunctionName + DISK_IO_BYTES_BY_OP_INFO + " peakReadBandwidth :" + maxReadZFSIOBandWidthValue);
        printOut(tmpFunctionName + DISK_IO_BYTES_BY_OP_INFO + " avgWriteBandwidth  :" + avgWriteZFSIOBandWidthValue);
        printOut(tmpFunctionName + DISK_IO_BYTES_BY_OP_INFO + " peakWriteBandwidth :" + maxWriteZFSIOBandWidthValue);
        printOut(tmpFunctionName + DISK_IO_BYTES_BY_OP_INFO + " zfsReadBandwidthDDArrayList  :"
                + zfsReadIOBandwidthDDArrayList);
        printOut(tmpFunctionName + DISK_IO_BYTES_BY_OP_INFO + " zfsWriteBandwidthDDArrayList :"
                + zfsWriteIOBandwidthDDArrayList);
        return zfsDiskIOBandwidthArrayList;
    }

    /**
     * Method to get average value from Array list
     * @param debugUtiArrayList
     * @param infoString
     * @param timeSinceLastTest
     * @return
     */
    protected double getOracleZFSAverageValueFromArrayList(ArrayList debugUtiArrayList, String infoString, double timeSinceLastTest) {
        // Sums the value after the last fieldSep of each string and divides by timeSinceLastTest,
        // giving a per-second figure over the window rather than the mean of the entries. Example:
        // two strings ending in 300.0 and 600.0 over a 300-second window give 900 / 300 = 3.0. A
        // null or empty list gives 0.
        String tmpFunctionName = "getOracleZFSAverageValueFromArrayList";
        tmpFunctionName = methodNameTemplate(tmpFunctionName);
        double sizeDouble = 0;
        double totalUtilDouble = 0;
        double temp = 0;
        double resultDouble = 0;
        String tmpUtilString = null;
        if (debugUtiArrayList == null || debugUtiArrayList.isEmpty() || debugUtiArrayList.size() == 0) {
            return resultDouble;
        } else {//Valid ArrayList
            sizeDouble = debugUtiArrayList.size();
            for (int tempCounter = 0; tempCounter < sizeDouble; tempCounter++) {
                tmpUtilString = (String) debugUtiArrayList.get(tempCounter);
                // Value is after the last field separator
                temp = convertToDouble(tmpUtilString.substring(tmpUtilString.lastIndexOf(fieldSep) + fieldSep.length()));
                totalUtilDouble += temp;
            }
            resultDouble = totalUtilDouble / timeSinceLastTest;
            printOut(tmpFunctionName + infoString + " Total value :" + totalUtilDouble + ",ArrayList size :" + sizeDouble
                    + ",Counter :" + timeSinceLastTest + ", Average value :" + resultDouble);
            return resultDouble;
        }
    }

    /**
     * Method to get top N elements
     * @param debugUtiArrayList
     * @param infoString
     * @param topN
     * @return
     */
    protected ArrayList getOracleZFSTopNDataFromArrayList(ArrayList debugUtiArrayList, String infoString, double topN) {
        // Copies the first topN entries in their current order, which is highest first when the
        // list came from the sorting method. A null or empty input gives null rather than an empty
        // list. The index is compared with a double, so a topN of 2.5 keeps three entries.
        String tmpFunctionName = "getOracleZFSTopNDataFromArrayList";
        tmpFunctionName = methodNameTemplate(tmpFunctionName);
        double sizeDouble = 0;
        String tmpUtilString = null;
        ArrayList topNDDArrayList = new ArrayList();
        if (debugUtiArrayList == null || debugUtiArrayList.isEmpty() || debugUtiArrayList.size() == 0) {
            return null;
        } else {//Valid ArrayList
            sizeDouble = debugUtiArrayList.size();
            for (int tempCounter = 0; tempCounter < sizeDouble; tempCounter++) {
                tmpUtilString = (String) debugUtiArrayList.get(tempCounter);
                if (tempCounter < topN) {
                    topNDDArrayList.add(tmpUtilString);
                }
            }
            return topNDDArrayList;
        }
    }

    /*----------------------------------------------------------------------------------
     * Measurement related methods for Performance iSCSI tab
     *----------------------------------------------------------------------------------*/
    /**
     * Method to get iSCSI performance statistics data
     * @param timeSinceLastTest
     * @return
     */
    protected ArrayList getISCSIStatisticsData(double timeSinceLastTest) {
        ArrayList disksISCSIStatArrayList = new ArrayList();
        String tmpFunctionName = "getISCSIStatisticsData";
        tmpFunctionName = methodNameTemplate(tmpFunctionName);
        String startTime = getOracleZFSLastMeasurementTime(timeSinceLastTest);
        if (startTime == null || startTime.trim().length() == 0) {
            logMessage = tmpFunctionName + "back time value  is null or empty for the  " + targetHost + RETURNING_INFO_MESSAGE;
            printOut(logMessage);
            putWarningMessageToLogfile(logMessage);
            logMessage = "";
            return null;
        }
        printOut(tmpFunctionName + "Back time  :" + startTime + " ,Time since last test :" + timeSinceLastTest + " seconds ");
        // List order: 0 is the iscsi.bytes average and 1 the iscsi.ops average. Each is -5 when
        // its read fails.
        double zfsISCSIBytesStat = getOracleZFSGetDataSetInfo(ISCSI_BYTES, ISCSI_BYTES_URI, startTime, (long) timeSinceLastTest);
        double zfsISCSIOperations = getOracleZFSGetDataSetInfo(ISCSI_OPERATIONS, ISCSI_OPS_URI, startTime, (long) timeSinceLastTest);
        disksISCSIStatArrayList.add(new Double(zfsISCSIBytesStat));
        disksISCSIStatArrayList.add(new Double(zfsISCSIOperations));
        return disksISCSIStatArrayList;
    }

    /*----------------------------------------------------------------------------------
     * Measurement related methods for Performance NDMP tab
     *----------------------------------------------------------------------------------*/
    /**
     * Method to get NDMP statistics performance data
     * @param timeSinceLastTest
     * @return NDMP Disk Transfers
     */
    protected ArrayList getNDMPStatisticsData(double timeSinceLastTest) {
        double zfsNDMPDiskTransferDouble = 0;
        String tmpFunctionName = "getNDMPStatisticsData";
        tmpFunctionName = methodNameTemplate(tmpFunctionName);
        ArrayList disksFCArrayList = new ArrayList();
        String startTime = getOracleZFSLastMeasurementTime(timeSinceLastTest);
        if (startTime == null || startTime.trim().length() == 0) {
            logMessage = tmpFunctionName + "back time value  is null or empty for the  " + targetHost + RETURNING_INFO_MESSAGE;
            printOut(logMessage);
            putWarningMessageToLogfile(logMessage);
            logMessage = "";
            return null;
        }
        printOut(tmpFunctionName + "Back time  :" + startTime + " ,Time since last test :" + timeSinceLastTest + " seconds ");
        // One-element list holding the ndmp.diskkb window average.
        zfsNDMPDiskTransferDouble = getOracleZFSGetDataSetInfo(NDMP_DISK_TRANSFERS, NDMP_DISKKB_URI, startTime,
                (long) timeSinceLastTest);
        disksFCArrayList.add(new Double(zfsNDMPDiskTransferDouble));
        return disksFCArrayList;
    }

    /*----------------------------------------------------------------------------------
     * Measurement related methods for Performance NFS2 tab
     *----------------------------------------------------------------------------------*/
    /**
     * Method to get NFS2 statistics performance data
     * @param timeSinceLastTest
     */
    protected ArrayList getNFS2StatisticsData(double timeSinceLastTest) {
        double zfsNFS2Operation = 0;
        String tmpFunctionName = "getNFS2StatisticsData";
        tmpFunctionName = methodNameTemplate(tmpFunctionName);
        ArrayList nfs2OperationsArrayList = new ArrayList();
        String startTime = getOracleZFSLastMeasurementTime(timeSinceLastTest);
        if (startTime == null || startTime.trim().length() == 0) {
            logMessage = tmpFunctionName + "back time value  is null or empty for the  " + targetHost + RETURNING_INFO_MESSAGE;
            printOut(logMessage);
            putWarningMessageToLogfile(logMessage);
            logMessage = "";
            return null;
        }
        printOut(tmpFunctionName + "Back time  :" + startTime + " ,Time since last test :" + timeSinceLastTest + " seconds ");
        // One-element list holding the nfs2.ops window average.
        zfsNFS2Operation = getOracleZFSGetDataSetInfo(NFS2_OPERATIONS, NFS2_OPS_URI, startTime, (long) timeSinceLastTest);
        nfs2OperationsArrayList.add(new Double(zfsNFS2Operation));
        return nfs2OperationsArrayList;
    }

    /*----------------------------------------------------------------------------------
     * Measurement related methods for Performance NFS3 tab
     *----------------------------------------------------------------------------------*/
    /**
     * Method to get NFS3 statistics performance data
     * @param timeSinceLastTest
     */
    protected ArrayList getNFS3StatisticsData(double timeSinceLastTest) {
        double zfsNFS3Operation = 0;
        String tmpFunctionName = "getNFS3StatisticsData";
        tmpFunctionName = methodNameTemplate(tmpFunctionName);
        ArrayList nfs3OperationsArrayList = new ArrayList();
        String startTime = getOracleZFSLastMeasurementTime(timeSinceLastTest);
        if (startTime == null || startTime.trim().length() == 0) {
            logMessage = tmpFunctionName + "back time value  is null or empty for the  " + targetHost + RETURNING_INFO_MESSAGE;
            printOut(logMessage);
            putWarningMessageToLogfile(logMessage);
            logMessage = "";
            return null;
        }
        printOut(tmpFunctionName + "Back time  :" + startTime + " ,Time since last test :" + timeSinceLastTest + " seconds ");
        // One-element list holding the nfs3.ops window average.
        zfsNFS3Operation = getOracleZFSGetDataSetInfo(NFS3_OPERATIONS, NFS3_OPS_URI, startTime, (long) timeSinceLastTest);
        nfs3OperationsArrayList.add(new Double(zfsNFS3Operation));
        return nfs3OperationsArrayList;
    }

    /*----------------------------------------------------------------------------------
     * Measurement related methods for Performance NFS4 tab
     *----------------------------------------------------------------------------------*/
    /**
     * Method to get NFS4 statistics performance data
     * @param timeSinceLastTest
     */
    protected ArrayList getNFS4StatisticsData(double timeSinceLastTest) {
        double zfsNFS4Operation = 0;
        String tmpFunctionName = "getNFS4StatisticsData";
        tmpFunctionName = methodNameTemplate(tmpFunctionName);
        ArrayList nfs4OperationsArrayList = new ArrayList();
        String startTime = getOracleZFSLastMeasurementTime(timeSinceLastTest);
        if (startTime == null || startTime.trim().length() == 0) {
            logMessage = tmpFunctionName + "back time value  is null or empty for the  " + targetHost + RETURNING_INFO_MESSAGE;
            printOut(logMessage);
            putWarningMessageToLogfile(logMessage);
            logMessage = "";
            return null;
        }
        printOut(tmpFunctionName + "Back time  :" + startTime + " ,Time since last test :" + timeSinceLastTest + " seconds ");
        // One-element list holding the nfs4.ops window average.
        zfsNFS4Operation = getOracleZFSGetDataSetInfo(NFS4_OPERATIONS, NFS4_OPS_URI, startTime, (long) timeSinceLastTest);
        nfs4OperationsArrayList.add(new Double(zfsNFS4Operation));
        return nfs4OperationsArrayList;
    }

    /*----------------------------------------------------------------------------------
     * Measurement related methods for Performance SMB2 tab
     *----------------------------------------------------------------------------------*/
    /**
     * Method to get SMB2 statistics performance data
     * @param timeSinceLastTest
     */
    protected ArrayList getSMB2StatisticsData(double timeSinceLastTest) {
        double zfsSMB2Operation = 0;
        String tmpFunctionName = "getSMB2StatisticsData";
        tmpFunctionName = methodNameTemplate(tmpFunctionName);
        ArrayList smb2OperationsArrayList = new ArrayList();
        String startTime = getOracleZFSLastMeasurementTime(timeSinceLastTest);
        if (startTime == null || startTime.trim().length() == 0) {
            logMessage = tmpFunctionName + "back time value  is null or empty for the  " + targetHost + RETURNING_INFO_MESSAGE;
            printOut(logMessage);
            putWarningMessageToLogfile(logMessage);
            logMessage = "";
            return null;
        }
        printOut(tmpFunctionName + "Back time  :" + startTime + " ,Time since last test :" + timeSinceLastTest + " seconds ");
        // One-element list holding the smb2.ops window average.
        zfsSMB2Operation = getOracleZFSGetDataSetInfo(SMB2_OPERATIONS, SMB2_OPS_URI, startTime, (long) timeSinceLastTest);
        smb2OperationsArrayList.add(new Double(zfsSMB2Operation));
        return smb2OperationsArrayList;
    }

    /*----------------------------------------------------------------------------------
     * Measurement related methods for Performance SMB3 tab
     *----------------------------------------------------------------------------------*/
    /**
     * Method to get SMB3 statistics performance data
     * @param timeSinceLastTest
     */
    protected ArrayList getSMB3StatisticsData(double timeSinceLastTest) {
        double zfsSMB3Operation = 0;
        String tmpFunctionName = "getSMB3StatisticsData";
        tmpFunctionName = methodNameTemplate(tmpFunctionName);
        ArrayList smb3OperationsArrayList = new ArrayList();
        String startTime = getOracleZFSLastMeasurementTime(timeSinceLastTest);
        if (startTime == null || startTime.trim().length() == 0) {
            logMessage = tmpFunctionName + "back time value  is null or empty for the  " + targetHost + RETURNING_INFO_MESSAGE;
            printOut(logMessage);
            putWarningMessageToLogfile(logMessage);
            logMessage = "";
            return null;
        }
        printOut(tmpFunctionName + "Back time  :" + startTime + " ,Time since last test :" + timeSinceLastTest + " seconds ");
        // One-element list holding the smb3.ops window average.
        zfsSMB3Operation = getOracleZFSGetDataSetInfo(SMB3_OPERATIONS, SMB3_OPS_URI, startTime, (long) timeSinceLastTest);
        smb3OperationsArrayList.add(new Double(zfsSMB3Operation));
        return smb3OperationsArrayList;
    }

    /*----------------------------------------------------------------------------------
     * Measurement related methods for Performance NIC tab
     *----------------------------------------------------------------------------------*/
    /**
     * Method to get NIC statistics performance data
     * @param timeSinceLastTest
     */
    protected ArrayList getNICStatisticsData(double timeSinceLastTest) {
        double zfsNICKB = 0;
        String tmpFunctionName = "getNICStatisticsData";
        tmpFunctionName = methodNameTemplate(tmpFunctionName);
        ArrayList nicOperationsArrayList = new ArrayList();
        String startTime = getOracleZFSLastMeasurementTime(timeSinceLastTest);
        if (startTime == null || startTime.trim().length() == 0) {
            logMessage = tmpFunctionName + "back time value  is null or empty for the  " + targetHost + RETURNING_INFO_MESSAGE;
            printOut(logMessage);
            putWarningMessageToLogfile(logMessage);
            logMessage = "";
            return null;
        }
        printOut(tmpFunctionName + "Back time  :" + startTime + " ,Time since last test :" + timeSinceLastTest + " seconds ");
        // The returned list holds this nic.kilobytes average at index 0. The split-up reads below
        // add nothing to it.
        zfsNICKB = getOracleZFSGetDataSetInfo(NIC_BYTES, NIC_KILOBYTES_URI, startTime, (long) timeSinceLastTest);
        nicOperationsArrayList.add(new Double(zfsNICKB));
        // Network bandwidth utilization by device
        double maxNICByDeviceValue = -5;
        long timeDurationInSeconds = (long) timeSinceLastTest;
        // timeSinceLastTest also serves as the sorting cap here, so a 300-second window keeps up
        // to 299 split-up entries.
        ArrayList zfsNICByDeviceArrayList = getOracleZFSStatisticsUsageBy(NIC_BYTES_BY_DEVICE, NIC_BYTES_BY_DEVICE_INFO, startTime,
                timeDurationInSeconds, timeSinceLastTest);
        maxNICByDeviceValue = getMaxValueForUtilFromArrayListFirstElement(zfsNICByDeviceArrayList);
        printOut(DEBUG_COMPUTE_MEASURE_METHOD_NAME + "Maximum NIC utilization by device(%) :" + maxNICByDeviceValue);
        printOut(DEBUG_COMPUTE_MEASURE_METHOD_NAME + "Top " + timeSinceLastTest + " NIC utilization by device :"
                + zfsNICByDeviceArrayList);
        // Network bandwidth utilization by direction
        double maxNICByDirectionValue = -5;
        ArrayList zfsNICByDirectionArrayList = getOracleZFSStatisticsUsageBy(NIC_BYTES_BY_DIRECTION, NIC_BYTES_BY_DIRECTION_INFO,
                startTime, timeDurationInSeconds, timeSinceLastTest);
        maxNICByDirectionValue = getMaxValueForUtilFromArrayListFirstElement(zfsNICByDirectionArrayList);
        printOut(DEBUG_COMPUTE_MEASURE_METHOD_NAME + "Maximum NIC utilization by direction (%) :" + maxNICByDirectionValue);
        printOut(DEBUG_COMPUTE_MEASURE_METHOD_NAME + "Top " + timeSinceLastTest + " NIC utilization by direction :"
                + zfsNICByDirectionArrayList);
        return nicOperationsArrayList;
    }

    /*----------------------------------------------------------------------------------
     * Measurement related methods for Performance SFTP tab
     *----------------------------------------------------------------------------------*/
    /**
     * Method to get SFTP statistics performance data
     * @param timeSinceLastTest
     */
    protected ArrayList getSFTPStatisticsData(double timeSinceLastTest) {
        double zfsSFTPKB = 0;
        String tmpFunctionName = "getSFTPStatisticsData";
        tmpFunctionName = methodNameTemplate(tmpFunctionName);
        ArrayList sftpOperationsArrayList = new ArrayList();
        String startTime = getOracleZFSLastMeasurementTime(timeSinceLastTest);
        if (startTime == null || startTime.trim().length() == 0) {
            logMessage = tmpFunctionName + "back time value  is null or empty for the  " + targetHost + RETURNING_INFO_MESSAGE;
            printOut(logMessage);
            putWarningMessageToLogfile(logMessage);
            logMessage = "";
            return null;
        }
        printOut(tmpFunctionName + "Back time  :" + startTime + " ,Time since last test :" + timeSinceLastTest + " seconds ");
        // One-element list holding the sftp.kilobytes window average.
        zfsSFTPKB = getOracleZFSGetDataSetInfo(SFTP_BYTES, SFTP_KILOBYTES_URI, startTime, (long) timeSinceLastTest);
        sftpOperationsArrayList.add(new Double(zfsSFTPKB));
        return sftpOperationsArrayList;
    }

    /*----------------------------------------------------------------------------------
     * Measurement related methods for performance all data
     *----------------------------------------------------------------------------------*/
    protected void getOracleZFSGetAllPerformanceStatisticsData(double timeSinceLastTest) {
        String tmpFunctionName = "getOracleZFSGetAllPerformanceStatisticsData";
        tmpFunctionName = methodNameTemplate(tmpFunctionName);
        // A zero window is replaced by 300 seconds, so the query covers the last five minutes
        // instead of an empty span.
        if (timeSinceLastTest == 0) {
            timeSinceLastTest = 5 * 60;
            logMessage = tmpFunctionName
                    + "Counter value is zero ,so assingned 300 seconds by default back time for   "
                    + targetHost + RETURNING_INFO_MESSAGE;
            printOut(logMessage);
            putWarningMessageToLogfile(logMessage);
            logMessage = "";
        }
        long timeDurationInSeconds = (long) timeSinceLastTest;
        String startTime = getOracleZFSLastMeasurementTime(timeSinceLastTest);
        if (startTime == null || startTime.trim().length() == 0) {
            logMessage = tmpFunctionName + "back time value  is null or empty for the  " + targetHost + RETURNING_INFO_MESSAGE;
            printOut(logMessage);
            putWarningMessageToLogfile(logMessage);
            logMessage = "";
        }
        printOut(tmpFunctionName + "Back time for all :" + startTime + " ,Time since last test :" + timeSinceLastTest + " seconds ");
        // The table maps each dataset name to its grouping. Each dataset is averaged over the same
        // window, with "grouping/name" as the label for log lines and the name alone in the
        // request path.
        Hashtable allDataSetsHT = getOracleZFSAllDataSetInfo();
        if (allDataSetsHT == null || allDataSetsHT.isEmpty() || allDataSetsHT.size() <= 0) {
            logMessage = tmpFunctionName + "Could not get dataset information for this  " + targetHost + RETURNING_INFO_MESSAGE;
            printOut(logMessage);
            putWarningMessageToLogfile(logMessage);
            logMessage = "";
        } else {
            // Hashtable enumeration order is unspecified, so datasets are queried in no fixed
            // order.
            Enumeration eEnumeration = allDataSetsHT.keys();
            while (eEnumeration != null && eEnumeration.hasMoreElements()) {
                String tmpKey = (String) eEnumeration.nextElement();// dataset name
                String categoryName = (String) allDataSetsHT.get(tmpKey);
                getOracleZFSGetDataSetInfo((categoryName + "/" + tmpKey), tmpKey, startTime, timeDurationInSeconds);
            }
        }
    }

    /**
     * Get Data set list from Oracle ZFS storage
     * @return data set name to grouping name
     */
    protected Hashtable getOracleZFSAllDataSetInfo() {
        String tmpFunctionName = "getOracleZFSAllDataSetInfo";
        tmpFunctionName = methodNameTemplate(tmpFunctionName);
        // The version in this path is fixed to v1 and does not follow apiVersion.
        String apiURL = "/api/analytics/v1/datasets";
        Hashtable allDataSetHT = new Hashtable();
        try {
            printOut(tmpFunctionName + "URI for the calling method  :" + apiURL);
            // The raw text is parsed here rather than through getJSONObjectData. If parsing fails,
            // obj stays null, the next get throws, and the outer catch returns whatever was added
            // so far.
            String datasetList = getJSONDataFromURL(apiURL);
            if (datasetList != null && datasetList.length() > 0) {
                JSONParser parser = new JSONParser();
                Object obj = null;
                try {
                    obj = parser.parse(datasetList);
                } catch (ParseException e) {
                    printOutStackTrace(tmpFunctionName + "Error 1 ", e);
                }
                JSONObject jsonObject = (JSONObject) obj;
                JSONArray datasetArray = (JSONArray) jsonObject.get("datasets");
                for (int i = 0; i < datasetArray.size(); i++) {
                    JSONObject types = (JSONObject) datasetArray.get(i);
                    String categoryName = (String) types.get("grouping");
                    String dataSetName = (String) types.get("name");
                    // Entries missing either grouping or name are skipped. A repeated dataset name
                    // keeps the grouping of its last occurrence.
                    if (categoryName == null || categoryName.trim().length() <= 0 || dataSetName == null || dataSetName.trim().length() <= 0) {
                        continue;
                    }
                    allDataSetHT.put(dataSetName, categoryName);
                }
            }
        } catch (Exception e) {
            printOutStackTrace(tmpFunctionName + "Error 2 ", e);
        }
        printOut(tmpFunctionName + "allDataSetHT result  " + allDataSetHT);
        return allDataSetHT;
    }

    /**
     * This method is used to get the average value of a data set
     * @param infoString
     * @param dataSetValueString
     * @param startTime
     * @param timeDurationInSeconds
     * @return
     */
    protected double getOracleZFSGetDataSetInfo(String infoString, String dataSetValueString, String startTime,
            long timeDurationInSeconds) {
        String tmpFunctionName = "getOracleZFSGetDataSetInfo";
        tmpFunctionName = methodNameTemplate(tmpFunctionName);
        // Averages the value of every sample in the window. The result is -5 when the reply or
        // data array is missing and 0 when the array is empty.
        String apiURL = "/api/analytics/" + apiVersion + "/datasets/" + dataSetValueString + "/data?start=" + startTime + "&seconds="
                + timeDurationInSeconds;
        JSONObject parsedJSON = getJSONObjectData(apiURL);
        double totalValue = 0;
        double currentValue = 0;
        double avgValue = 0;
        JSONObject childObject = null;
        JSONObject dataObject = null;
        double resultDouble = -5;
        if (parsedJSON == null || parsedJSON.isEmpty()) {
            logMessage = tmpFunctionName + "Total result object  value for " + infoString + " is null or empty for the  " + targetHost
                    + RETURNING_INFO_MESSAGE;
            printOut(logMessage);
            putWarningMessageToLogfile(logMessage);
            logMessage = "";
            return resultDouble;
        } else {//valid data set
            JSONArray childArrayObject = null;
            int childArraySize = 0;
            try {
                childArrayObject = (JSONArray) parsedJSON.get("data");
                childArraySize = childArrayObject.size();
            } catch (Exception e) {
                logMessage = tmpFunctionName + "JSONArray object for  " + infoString + "  value  is null or empty for the  "
                        + targetHost + RETURNING_INFO_MESSAGE;
                printOut(logMessage);
                putWarningMessageToLogfile(logMessage);
                logMessage = "";
                return resultDouble;
            }
            printOut(tmpFunctionName + infoString + " sample(s) count :" + childArraySize);
            for (int tmpCounter = 0; tmpCounter < childArraySize; tmpCounter++) {
                childObject = (JSONObject) childArrayObject.get(tmpCounter);
                if (childObject == null || childObject.isEmpty()) {
                    logMessage = tmpFunctionName + infoString + " object  value  is null or empty for the  " + targetHost
                            + " loop continue";
                    printOut(logMessage);
                    putWarningMessageToLogfile(logMessage);
                    logMessage = "";
                    continue;
                }
                dataObject = null;
                try {
                    dataObject = (JSONObject) childObject.get("data");
                } catch (Exception e) {
                    logMessage = tmpFunctionName + " Exception raised for sampledata  " + infoString + " for   " + targetHost
                            + " loop continue";
                    printOut(logMessage);
                    putWarningMessageToLogfile(logMessage);
                    logMessage = "";
                    continue;
                }
                // A sample with an empty data object counts as 0. So does a skipped sample,
                // because the divisor is the full array length. Example: samples of 10, empty and
                // 20 give 30 / 3 = 10.
                if (dataObject == null || dataObject.isEmpty() || dataObject.size() <= 0) {
                    printOut(tmpFunctionName + infoString + " sampleDataObject is empty ,so assigning value zero ");
                    currentValue = 0;
                } else {// It has valid json object
                    // Concatenation turns a missing value into the text "null", and
                    // convertToDouble reads that as 0.
                    currentValue = convertToDouble("" + dataObject.get("value"));
                }
                totalValue += currentValue;
            }
            if (childArraySize > 0) {
                avgValue = totalValue / childArraySize;
            }
            if (avgValue > 0) {
                avgValue = roundDouble(avgValue);
            }
            printOut(tmpFunctionName + "Average value for " + infoString + " :" + avgValue);
            return avgValue;
        }
    }

    /*----------------------------------------------------------------------------------
     * Measurement related methods for Logs tab
     *----------------------------------------------------------------------------------*/
    /**
     * This method returns current log size
     * @param logName
     * @return
     */
    protected double getOracleZFSCurrentLogSize(String logName) {
        String tmpFunctionName = "getOracleZFSCurrentLogSize";
        tmpFunctionName = methodNameTemplate(tmpFunctionName);
        // Returns the size field of the log whose name matches logName ignoring case. The result
        // is 0 when the list is missing, empty or has no match.
        String apiURL = "/api/log/" + apiVersion + "/logs";
        String logNameString = null;
        String logSizeString = null;
        double logSizeDouble = 0;
        JSONObject parsedJSON = null;
        JSONArray logJSONArray = null;
        JSONObject logObject = null;
        int logArrayCounter = 0;
        parsedJSON = getJSONObjectData(apiURL);
        if (parsedJSON != null && !parsedJSON.isEmpty() && parsedJSON.size() > 0) {
            logJSONArray = (JSONArray) parsedJSON.get(LOGS);
            logArrayCounter = logJSONArray.size();
        }
        if (logArrayCounter == 0) {
            logMessage = tmpFunctionName + logName + " :Log size value is zero for " + targetHost + RETURNING_INFO_MESSAGE;
            printOut(logMessage);
            putWarningMessageToLogfile(logMessage);
            logMessage = "";
            return logSizeDouble;
        }
        for (int i = 0; i < logArrayCounter; i++) {
            logObject = (JSONObject) logJSONArray.get(i);
            if (logObject == null || logObject.isEmpty()) {
                logMessage = tmpFunctionName + logName + " :Log object is null or empty  for " + targetHost + " loop continue";
                printOut(logMessage);
                putWarningMessageToLogfile(logMessage);
                logMessage = "";
                continue;
            }
            // Concatenation turns a missing name or size into the text "null", which passes the
            // blank test. A "null" size then reads as 0.
            logNameString = "" + logObject.get("name");
            logSizeString = "" + logObject.get("size");
            if (logNameString == null || logNameString.trim().length() == 0 || logSizeString == null
                    || logSizeString.trim().length() == 0) {
                logMessage = tmpFunctionName + logName + " :Log name or log size  is null or empty  for " + targetHost
                        + " loop continue";
                printOut(logMessage);
                putWarningMessageToLogfile(logMessage);
                logMessage = "";
                continue;
            }
            // The first matching entry wins, and later entries with the same name are not
            // examined.
            if (logName.equalsIgnoreCase(logNameString)) {// name matching
                logSizeDouble = convertToDouble(logSizeString);
                break;
            }
        }
        return logSizeDouble;
    }

    /**
     * Compares the recent log size with the previous log size and fetches the new log entries
     * @return It returns the logs data only when the recent log size is bigger than the previous one
     */
    protected Hashtable getOracleZFSLogs() {
        String tmpFunctionName = "getOracleZFSLogs";
        tmpFunctionName = methodNameTemplate(tmpFunctionName);
        // Returns a table mapping each log that grew since this instance's previous call to its
        // newly fetched entries. It returns null when the log list is missing or empty.
        String apiURL = "/api/log/" + apiVersion + "/logs";
        String logNameString = null;
        String logSizeString = null;
        String logHREFString = null;
        double logSizeDouble = 0;
        double logRecentSizeDouble = 0;
        double logPrevSizeDouble = 0;
        JSONObject parsedJSON = null;
        JSONArray logJSONArray = null;
        JSONObject logObject = null;
        Hashtable zfsLogsHashtable = new Hashtable();
        int logArrayCounter = 0;
        parsedJSON = getJSONObjectData(apiURL);
        if (parsedJSON != null && !parsedJSON.isEmpty() && parsedJSON.size() > 0) {
            logJSONArray = (JSONArray) parsedJSON.get(LOGS);
            logArrayCounter = logJSONArray.size();
        }
        if (logArrayCounter == 0) {
            logMessage = tmpFunctionName + "Log size value is zero for " + targetHost + RETURNING_INFO_MESSAGE;
            printOut(logMessage);
            putWarningMessageToLogfile(logMessage);
            logMessage = "";
            return null;
        }
        for (int i = 0; i < logArrayCounter; i++) {
            logObject = (JSONObject) logJSONArray.get(i);
            if (logObject == null || logObject.isEmpty()) {
                logMessage = tmpFunctionName + "Log object is null or empty  for " + targetHost + " loop continue";
                printOut(logMessage);
                putWarningMessageToLogfile(logMessage);
                logMessage = "";
                continue;
            }
            logNameString = "" + logObject.get("name");
            logSizeString = "" + logObject.get("size");
            if (logNameString == null || logNameString.trim().length() == 0 || logSizeString == null
                    || logSizeString.trim().length() == 0) {
                logMessage = tmpFunctionName + "Log name or log size  is null or empty  for " + targetHost + " loop continue";
                printOut(logMessage);
                putWarningMessageToLogfile(logMessage);
                logMessage = "";
                continue;
            }
            // The listed size is used directly: the previous size becomes the start query value
            // for fetching new entries.
            logSizeDouble = convertToDouble(logSizeString);
            // The first time a log is seen, only its size is recorded and nothing is fetched. From
            // the next call on, a fetch happens only when the log has grown.
            if (prevLogSizeHashtable.containsKey(logNameString)) {
                logPrevSizeDouble = ((Double) prevLogSizeHashtable.get(logNameString)).doubleValue();
                // The stored size is updated before the growth test, so a log that shrank becomes
                // the new baseline. Example: 100 then 130 fetches with start=100; 130 then 40
                // fetches nothing; a later 55 fetches with start=40.
                prevLogSizeHashtable.put(logNameString, new Double(logSizeDouble));//Update the value of Hash table
                logRecentSizeDouble = logSizeDouble - logPrevSizeDouble;
                if (logRecentSizeDouble <= 0) {//zero or negative
                    continue;
                }
                printOut(tmpFunctionName + logNameString + " :recentLogSize  :" + logRecentSizeDouble);
                logHREFString = "" + logObject.get("href");
                printOut(tmpFunctionName + logNameString + " : href :" + logHREFString);
                // Fetch the entries after the previous log size
                apiURL = logHREFString + "?start=" + (long) logPrevSizeDouble;
                zfsLogsHashtable.put(logNameString, getJSONObjectData(apiURL));
            } else {
                prevLogSizeHashtable.put(logNameString, new Double(logSizeDouble));//Updating hashtable
            }
        }
        printOut(tmpFunctionName + " prevLogSizeHashtable  :" + prevLogSizeHashtable);
        printOut(tmpFunctionName + " zfsLogsHashtable  :" + zfsLogsHashtable);
        return zfsLogsHashtable;
    }

    /**
     * Returns the log data of the given log type starting at the given position
     * @param logTypeString
     * @param startValue
     * @return
     */
    protected Hashtable getOracleZFSLogsAll(String logTypeString, int startValue) {
        String tmpFunctionName = "getOracleZFSLogsAll";
        tmpFunctionName = methodNameTemplate(tmpFunctionName);
        String apiURL = "/api/log/" + apiVersion + "/logs";
        String logNameString = null;
        String logSizeString = null;
        String logHREFString = null;
        double logSizeDouble = 0;
        // Lists every log but fetches only the one named logTypeString (ignoring case), starting
        // at startValue. The other logs get a placeholder string, so table values are either
        // parsed JSON or a String.
        JSONObject jsonObject = getJSONObjectData(apiURL);
        // The response must contain a "logs" array. A failed request gives a null object, and an
        // empty table is returned then.
        if (jsonObject == null) {
            printOut(tmpFunctionName + "Log list response is null for " + targetHost + RETURNING_INFO_MESSAGE);
            // A null reply, from a failed request or unparsable text, gives an empty table rather
            // than null.
            return new Hashtable();
        }
        JSONArray logArray = (JSONArray) jsonObject.get(LOGS);
        int LogArraySize = logArray.size();
        printOut(tmpFunctionName + "Number of Logs array size " + LogArraySize);
        Hashtable zfsLogsHashtable = new Hashtable();
        JSONObject types = null;
        for (int i = 0; i < LogArraySize; i++) {
            types = (JSONObject) logArray.get(i);
            logNameString = (String) types.get("name");
            logSizeString = "" + types.get("size");
            logHREFString = "" + types.get("href");
            logSizeDouble = convertToDouble(logSizeString);
            printOut(tmpFunctionName + "Log name :" + logNameString + ", Total log size :" + logSizeString + ", href :"
                    + logHREFString);
            // Logs with size 0 or an unreadable size get the "No log information" text even when
            // their name matches, so no request is made for them.
            if (logSizeDouble > 0) {
                if (logNameString.equalsIgnoreCase(logTypeString)) {
                    apiURL = logHREFString + "?start=" + startValue;
                    zfsLogsHashtable.put(logNameString, getJSONObjectData(apiURL));
                } else {
                    zfsLogsHashtable.put(logNameString, "No more log information for this type");
                }
            } else {
                zfsLogsHashtable.put(logNameString, "No log information for this type");
            }
        }
        printOut(tmpFunctionName + "zfsLogsHashtable  :" + zfsLogsHashtable);
        return zfsLogsHashtable;
    }

    /*----------------------------------------------------------------------------------
     * Measurement related methods for Hardware tab
     *----------------------------------------------------------------------------------*/
    /**
     * Method to get all chassis information
     * @return
     */
    protected Hashtable getOracleZFSChassisInfo() {
        String tmpFunctionName = "getOracleZFSChassisInfo";
        tmpFunctionName = methodNameTemplate(tmpFunctionName);
        // Works in two stages. The chassis list gives a name-to-href table, then each href is
        // fetched and its value in the same table is replaced by that chassis's component table.
        String apiURL = "/api/hardware/" + apiVersion + "/chassis";
        Hashtable chassisHrefHashtable = getChassisDataHashtable(apiURL);
        if (chassisHrefHashtable == null || chassisHrefHashtable.isEmpty() || chassisHrefHashtable.size() == 0) {
            logMessage = tmpFunctionName + "Chassis HREF table is null or empty  for " + targetHost + RETURNING_INFO_MESSAGE;
            printOut(logMessage);
            putWarningMessageToLogfile(logMessage);
            logMessage = "";
            return null;
        }
        printOut(tmpFunctionName + "Chassis href Hashtable   :" + chassisHrefHashtable);
        String chassisStr = null;
        String chassisHrefString = null;
        JSONObject chassisObject = null;
        Hashtable zfsHardwareHashtable = null;
        // Replacing the value of a key that is already present adds no keys, so walking keys()
        // while putting visits each chassis once. A chassis whose fetch fails keeps its href
        // String as its value.
        for (Enumeration eChassis = chassisHrefHashtable.keys(); eChassis.hasMoreElements();) {
            chassisStr = (String) eChassis.nextElement();
            chassisHrefString = (String) chassisHrefHashtable.get(chassisStr);
            chassisObject = getJSONObjectData(chassisHrefString);
            if (chassisObject == null || chassisObject.isEmpty() || chassisObject.size() == 0) {
                logMessage = tmpFunctionName + "Chassis total object  is null or empty  for " + targetHost + " loop continue";
                printOut(logMessage);
                putWarningMessageToLogfile(logMessage);
                logMessage = "";
                continue;
            }
            printOut(tmpFunctionName + "Chassis info :" + chassisObject);
            // A chassis with no readable components gets a fresh empty Hashtable, so every chassis
            // that was fetched maps to a Hashtable.
            if (chassisObject != null && !chassisObject.isEmpty() && chassisObject.size() > 0) {
                zfsHardwareHashtable = getOracleZFSChassisHardwareStatus(chassisObject);
                if (zfsHardwareHashtable != null && !zfsHardwareHashtable.isEmpty() && zfsHardwareHashtable.size() > 0) {
                    chassisHrefHashtable.put(chassisStr, zfsHardwareHashtable);
                } else {
                    chassisHrefHashtable.put(chassisStr, new Hashtable());
                }
            }
        }
        printOut(tmpFunctionName + "Oracle ZFS Chassis info hashtable :" + chassisHrefHashtable);
        return chassisHrefHashtable;
    }

    /**
     * Parses the chassis list at the given path into a name-to-href table. Entries missing either
     * field are skipped, and a repeated name keeps its last href. Any failure returns what was
     * collected so far, usually an empty table.
     */
    protected Hashtable getChassisDataHashtable(String paramString) {
        String locString = null;
        String tmpFunctionName = "getChassisDataHashtable";
        tmpFunctionName = methodNameTemplate(tmpFunctionName);
        String chassisDataMsg = null;
        String chassisNameStrng = null;
        Hashtable chassisHashTable = new Hashtable();
        try {
            printOut(tmpFunctionName + "Param for the calling method  :" + paramString);
            locString = getJSONDataFromURL(paramString);
            if (locString != null && locString.length() > 0) {
                JSONParser parser = new JSONParser();
                Object obj = null;
                try {
                    obj = parser.parse(locString);
                } catch (ParseException e) {
                    printOutStackTrace(tmpFunctionName + "Error 1 ", e);
                }
                JSONObject jsonObject = (JSONObject) obj;
                JSONArray chassisArray = (JSONArray) jsonObject.get("chassis");
                for (int i = 0; i < chassisArray.size(); i++) {
                    JSONObject types = (JSONObject) chassisArray.get(i);
                    chassisDataMsg = (String) types.get("href");
                    chassisNameStrng = (String) types.get("name");
                    if (chassisDataMsg == null || chassisDataMsg.trim().length() <= 0 || chassisNameStrng == null
                            || chassisNameStrng.trim().length() <= 0) {
                        continue;
                    }
                    chassisHashTable.put(chassisNameStrng, chassisDataMsg);
                }
            }
        } catch (Exception e) {
            printOutStackTrace(tmpFunctionName + "Error 2 ", e);
        }
        printOut(tmpFunctionName + "getTypeDataHashtable result  " + chassisHashTable);
        return chassisHashTable;
    }

    /**
     * Builds a table keyed by the six component types cpu, disk, memory, card, fan and psu from
     * the chassis object's arrays. A missing or empty array maps to an empty Hashtable, so a
     * lookup by any of the six types finds a table.
     */
    protected Hashtable getOracleZFSChassisHardwareStatus(JSONObject jsonObjet) {
        String tmpFunctionName = "getOracleZFSChassisHardwareStatus";
        tmpFunctionName = methodNameTemplate(tmpFunctionName);
        // 1st json CHASSIS level
        if (jsonObjet == null || jsonObjet.isEmpty() || jsonObjet.size() <= 0) {
            logMessage = tmpFunctionName + "Chassis hardware status json object  is null or empty  for " + targetHost
                    + RETURNING_INFO_MESSAGE;
            printOut(logMessage);
            putWarningMessageToLogfile(logMessage);
            logMessage = "";
            return null;
        }
        Hashtable zfsHardwareHashtable = new Hashtable();
        // JSONObject Chassis level
        JSONObject chassisObject = (JSONObject) jsonObjet.get("chassis");
        // JSONArray of each hardware type (CPU,Disk,...)
        JSONArray cpuArrayObject = (JSONArray) chassisObject.get(CPU);
        JSONArray diskArrayObject = (JSONArray) chassisObject.get(DISK);
        JSONArray memoryArrayObject = (JSONArray) chassisObject.get(MEMORY);
        JSONArray cardArrayObject = (JSONArray) chassisObject.get(CARD);
        JSONArray fanArrayObject = (JSONArray) chassisObject.get(FAN);
        JSONArray psuArrayObject = (JSONArray) chassisObject.get(PSU);
        printOut(tmpFunctionName + "chassisObject  :" + chassisObject);
        printOut(tmpFunctionName + "cpuArrayObject  :" + cpuArrayObject);
        printOut(tmpFunctionName + "diskArrayObject  :" + diskArrayObject);
        printOut(tmpFunctionName + "memoryArrayObject  :" + memoryArrayObject);
        printOut(tmpFunctionName + "cardArrayObject  :" + cardArrayObject);
        printOut(tmpFunctionName + "fanArrayObject  :" + fanArrayObject);
        printOut(tmpFunctionName + "psuArrayObject  :" + psuArrayObject);
        if (cpuArrayObject == null || cpuArrayObject.isEmpty() || cpuArrayObject.size() <= 0) {
            zfsHardwareHashtable.put(CPU, new Hashtable());
        } else {
            zfsHardwareHashtable.put(CPU, getOracleZFSChassisHardwareAvailability(CPU, cpuArrayObject));
        }
        if (diskArrayObject == null || diskArrayObject.isEmpty() || diskArrayObject.size() <= 0) {
            zfsHardwareHashtable.put(DISK, new Hashtable());
        } else {
            zfsHardwareHashtable.put(DISK, getOracleZFSChassisHardwareAvailability(DISK, diskArrayObject));
        }
        if (memoryArrayObject == null || memoryArrayObject.isEmpty() || memoryArrayObject.size() <= 0) {
            zfsHardwareHashtable.put(MEMORY, new Hashtable());
        } else {
            zfsHardwareHashtable.put(MEMORY, getOracleZFSChassisHardwareAvailability(MEMORY, memoryArrayObject));
        }
        if (cardArrayObject == null || cardArrayObject.isEmpty() || cardArrayObject.size() <= 0) {
            zfsHardwareHashtable.put(CARD, new Hashtable());
        } else {
            zfsHardwareHashtable.put(CARD, getOracleZFSChassisHardwareAvailability(CARD, cardArrayObject));
        }
        if (fanArrayObject == null || fanArrayObject.isEmpty() || fanArrayObject.size() <= 0) {
            zfsHardwareHashtable.put(FAN, new Hashtable());
        } else {
            zfsHardwareHashtable.put(FAN, getOracleZFSChassisHardwareAvailability(FAN, fanArrayObject));
        }
        if (psuArrayObject == null || psuArrayObject.isEmpty() || psuArrayObject.size() <= 0) {
            zfsHardwareHashtable.put(PSU, new Hashtable());
        } else {
            zfsHardwareHashtable.put(PSU, getOracleZFSChassisHardwareAvailability(PSU, psuArrayObject));
        }
        printOut(tmpFunctionName + "zfsHardwareHashtable  :" + zfsHardwareHashtable);
        return zfsHardwareHashtable;
    }

    /**
     * Maps each present component's label to [present, faulted], where each number is 100 for
     * "true" and 0 otherwise. Components whose present field is not "true" are left out. One empty
     * element in the array makes the whole type return null. Example: present true and faulted
     * false give [100.0, 0.0].
     */
    protected Hashtable getOracleZFSChassisHardwareAvailability(String hardwareTypeString, JSONArray hardwareValueObject) {
        String tmpFunctionName = "getOracleZFSChassisHardwareAvailability";
        tmpFunctionName = methodNameTemplate(tmpFunctionName);
        if (hardwareValueObject == null || hardwareValueObject.isEmpty()) {
            logMessage = tmpFunctionName + "Chassis hardware Availability json object  is null or empty  for " + targetHost
                    + RETURNING_INFO_MESSAGE;
            printOut(logMessage);
            putWarningMessageToLogfile(logMessage);
            logMessage = "";
            return null;
        }
        Hashtable zfsHardwareAvailHashtable = new Hashtable();
        int hardwareArraySize = hardwareValueObject.size();
        JSONObject hardwareObject = null;
        String hardwareName = null;
        String presentString = null;
        String faultedString = null;
        for (int counter = 0; counter < hardwareArraySize; counter++) {
            hardwareObject = (JSONObject) hardwareValueObject.get(counter);
            if (hardwareObject == null || hardwareObject.isEmpty() || hardwareObject.size() <= 0) {
                logMessage = tmpFunctionName + "Chassis hardware status each json object  is null or empty  for " + targetHost
                        + RETURNING_INFO_MESSAGE;
                printOut(logMessage);
                putWarningMessageToLogfile(logMessage);
                logMessage = "";
                return null;
            }
            // Concatenation turns missing fields into the text "null". A component without present
            // is therefore treated as absent, one without faulted counts as not faulted, and a
            // missing label files the component under the key "null".
            hardwareName = "" + hardwareObject.get("label");
            presentString = "" + hardwareObject.get("present");
            faultedString = "" + hardwareObject.get("faulted");
            // Only hardware which is present is considered for monitoring
            if (presentString.equalsIgnoreCase("true")) {
                ArrayList hardwareAvailabilityCompStrngArrayList = new ArrayList();
                hardwareAvailabilityCompStrngArrayList.add(new Double(getgetOracleZFSChassisHWStatusInBoolean(presentString)));
                hardwareAvailabilityCompStrngArrayList.add(new Double(getgetOracleZFSChassisHWStatusInBoolean(faultedString)));
                zfsHardwareAvailHashtable.put(hardwareName, hardwareAvailabilityCompStrngArrayList);
            }
        }
        printOut(tmpFunctionName + hardwareTypeString.toUpperCase() + " : zfsHardwareAvailHashtable  :" + zfsHardwareAvailHashtable);
        return zfsHardwareAvailHashtable;
    }

    protected double getgetOracleZFSChassisHWStatusInBoolean(String hardwareAvailabilityString) {
        // Only "true", trimmed and ignoring case, gives 100. "false", blank, null, "none" and any
        // other text give 0.
        double hwAvalFlagDouble = 0;
        if (hardwareAvailabilityString == null || hardwareAvailabilityString.trim().length() == 0
                || hardwareAvailabilityString.equalsIgnoreCase("null") || hardwareAvailabilityString.equalsIgnoreCase("none")) {
            return hwAvalFlagDouble;
        }
        if (hardwareAvailabilityString.trim().equalsIgnoreCase("true")) {
            hwAvalFlagDouble = 100;//true
        }
        return hwAvalFlagDouble;
    }

    /**
     * Get the value from the first element of the ArrayList
     * @param resultArrayList  : key + FieldSep1 + Value
     * @return returns maximum value
     */
    protected double getMaxValueForUtilFromArrayListFirstElement(ArrayList resultArrayList) {
        // Reads the value after the last fieldSep of the first string; on a list sorted highest
        // first that is the maximum. It returns -5 for a null or empty list, a blank first entry,
        // or an entry without the separator. A non-numeric tail gives 0 through convertToDouble.
        String tmpFunctionName = "getMaxValueForUtilFromArrayListFirstElement";
        tmpFunctionName = methodNameTemplate(tmpFunctionName);
        String utiEntString = null;
        String tempUtiString = null;
        double maxUtiDouble = -5;
        if (resultArrayList == null || resultArrayList.isEmpty() || resultArrayList.size() <= 0) {
            return maxUtiDouble;
        } else {//first Array list
            utiEntString = (String) resultArrayList.get(0);
            utiEntString = validateString(utiEntString);
            if (utiEntString.equalsIgnoreCase(HYPHEN)) {
                return maxUtiDouble;
            }
            if (utiEntString.indexOf(fieldSep) <= -1) {
                return maxUtiDouble;
            }
            try {
                tempUtiString = utiEntString.substring(utiEntString.lastIndexOf(fieldSep) + fieldSep.length());
            } catch (Exception e) {
                return maxUtiDouble;
            }
            maxUtiDouble = convertToDouble(tempUtiString);
        }
        return maxUtiDouble;
    }

    /*----------------------------------------------------------------------------------
     * General methods, which are called internally
     *----------------------------------------------------------------------------------*/

    protected JSONObject getJSONObjectData(String strURL) {
        String tmpFunctionName = "getJSONObjectData";
        tmpFunctionName = methodNameTemplate(tmpFunctionName);
        // Returns null when the request failed, the body was empty (as after a timeout), the text
        // was not JSON, or the top-level value was not an object. In the last case the cast error
        // reaches the outer catch, because the inner catch takes only ParseException.
        JSONObject jsonObj = null;
        try {
            printOut(tmpFunctionName + "Param for the calling method  :" + strURL);
            String versionFromAPI = getJSONDataFromURL(strURL);
            if (versionFromAPI != null && versionFromAPI.length() > 0) {
                JSONParser parser = new JSONParser();
                try {
                    jsonObj = (JSONObject) parser.parse(versionFromAPI);
                } catch (ParseException e) {
                    printOutStackTrace(tmpFunctionName + "ParseException ", e);
                }
            }
        } catch (Exception e) {
            printOutStackTrace(tmpFunctionName + "Error", e);
        }
        return jsonObj;
    }

    /**
     * This method used to get JSON data from URL
     * @param paramAfterPort path and query appended after the port
     */
    public String getJSONDataFromURL(String paramAfterPort) {
        String tmpFunctionName = "getJSONDataFromURL";
        tmpFunctionName = methodNameTemplate(tmpFunctionName);

        // paramAfterPort is appended directly after host and port, so it must begin with a slash.
        String urlOfREST = "https://" + targetHost + ":" + port + paramAfterPort;
        printOut(tmpFunctionName + "URL String   :" + urlOfREST);
        URL url = null;
        String returnString = null;
        try {
            // Enables Oracle ZFS SSL Connection
            enableSSLForOracleZFSRESTAPI();
            // Passing a Handler instance ties this URL to that https handler directly, instead of
            // leaving the choice to the handler lookup URL would otherwise perform.
            url = new URL(null, urlOfREST, new Handler());
            // The credentials are joined by a colon and Base64-encoded with commons-codec.
            // getBytes uses the platform default charset.
            byte[] base64encodedBytes = Base64.encodeBase64((zfsUser + ":" + zfsPass).getBytes());
            String base64encodedString = new String(base64encodedBytes);
            HttpURLConnection con;
            con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod(REQUEST_TYPE_GET);
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setConnectTimeout(DEFAULT_CONNECTION_TIMEOUT);
            con.setReadTimeout(DEFAULT_READ_TIMEOUT);
            con.addRequestProperty(CONTENT_TYPE, CONTENT_TYPE_APPLICATION_JSON);
            con.setRequestProperty(AUTHORIZATION, BASIC + base64encodedString);
            con.setRequestProperty(CACHE_CONTROL, NO_CACHE);
            // After connecting, the reply is taken from the ConnectionThread's code and data
            // fields once checkForTimeout reports that its done flag is set.
            con.connect();
            unnamed.ConnectionThread conThread = new unnamed.ConnectionThread(con, false);
            int respCode = 0;
            // Waits up to timeout seconds. false means the thread was stopped, so the buffer stays
            // empty and the method returns an empty string rather than null.
            boolean retval = checkForTimeout(conThread, timeout);
            StringBuilder sb = new StringBuilder();
            if (retval) {
                respCode = conThread.code;
                // A non-200 reply is logged, but its body is still collected and returned, so
                // callers may parse an error body.
                if (respCode != 200) {
                    printOut(tmpFunctionName + "REST url connection error ,Response code :" + respCode);
                    putErrorMessageToLogfile(tmpFunctionName + "REST url connection error , ,Response code :" + respCode);
                }
                ArrayList data = conThread.data;
                if (data == null || data.isEmpty() || data.size() == 0) {
                    putWarningMessageToLogfile(tmpFunctionName + "Data null or empty data");
                    printOut(tmpFunctionName + "Data null or empty data");
                }
                // Lines are joined with no separator. JSON does not depend on line breaks, so the
                // parse result is unchanged.
                for (int i = 0; i < data.size(); i++) {
                    String currLine = (String) data.get(i);
                    sb.append(currLine);
                }
            }
            if (!retval || respCode != 200) {
                putWarningMessageToLogfile(tmpFunctionName + "Timing out or invalid response code:" + respCode);
            }
            returnString = sb.toString();
        } catch (Exception e) {
            // null here means the request itself failed, as opposed to the empty string returned
            // after a timeout.
            returnString = null;
            printOutStackTrace(tmpFunctionName + "Error", e);
        }
        return returnString;
    }

    private boolean checkForTimeout(unnamed.ConnectionThread ct, long tim) {
        long elapsed = 0, prevElapsed = 0;
        String tmpFunctionName = "checkForTimeout";
        tmpFunctionName = methodNameTemplate(tmpFunctionName);
        // Polls ct.done in sleeps that start at 250 ms, raised to EgAgentCommon.minimumSleep when
        // that is larger, and adds each sleep to elapsed. It returns true as soon as done is set;
        // once tim seconds have passed it interrupts and stops the thread and returns false.
        // Example: tim 120 gives 120000 ms, about 480 polls at 250 ms.
        long timeMsec = 250;
        long tim1 = tim * 1000;
        printOut(tmpFunctionName + "Timeout value(in milli seconds) :" + tim1);
        while (true) {
            if (timeMsec < EgAgentCommon.minimumSleep) {
                timeMsec = EgAgentCommon.minimumSleep;
            }
            // done is first checked only after one sleep, so even an immediate reply costs one
            // polling interval.
            suspendForPeriod(timeMsec);
            if (ct.done) { //Return immediately
                return true;
            }
            elapsed = elapsed + timeMsec;
            if (elapsed >= tim1) {
                putWarningMessageToLogfile(tmpFunctionName + " Timed out and hence going to kill the thread :"
                        + System.currentTimeMillis());
                ct.interrupt();
                Thread.yield();
                putWarningMessageToLogfile(tmpFunctionName + " Timed out and killed the thread :" + System.currentTimeMillis());
                ct.stop();
                return false;
            }
            // The next sleep is cut to the time remaining, so the last wait ends at the limit;
            // with 100 ms left, the sleep becomes 100. The minimum at the top of the loop is
            // applied again after this.
            prevElapsed = timeMsec;
            if (((tim1 - elapsed) < prevElapsed)) {
                prevElapsed = (tim1 - elapsed);
            }
            timeMsec = prevElapsed;
            if (timeMsec <= 0) {
                putWarningMessageToLogfile(tmpFunctionName + " sleepTime less than zero in checkForTimeout :"
                        + System.currentTimeMillis());
                ct.interrupt();
                Thread.yield();
                ct.stop();
                return false;
            }
        }
    }

    private void suspendForPeriod(long period) {
        // Sleeps until the absolute wake time even if Thread.sleep returns early, recomputing the
        // remaining period after each wake-up. An interrupt is printed and the wait resumes, so
        // interruption does not cut the period short.
        long wakeTime = System.currentTimeMillis() + period;
        while (period > 0) {
            try {
                Thread.sleep(period);
            } catch (Exception e) {
                System.out.println(e);
            }
            period = wakeTime - System.currentTimeMillis();
        }
    }

    /**
     * Accepts every host name
     */
    class OracleZFSHostnameVerifier implements HostnameVerifier {

        public boolean verify(String url, SSLSession session) {
            return true;
        }

        public boolean verify(String host, String session) {
            return true;
        }
    }

    /**
     * Passes every certificate check to the platform's default X509 manager, found by initializing
     * the default TrustManagerFactory with a null KeyStore, which selects the JVM's default
     * certificate store. If none can be loaded, both checks throw CertificateException and no
     * issuers are reported.
     */
    class OracleZFSX509TrustManager implements X509TrustManager {

        /**
         * Resolved once, when this manager is constructed. It is null if the factory failed or
         * offered no X509 manager.
         */
        private final X509TrustManager platformTrustManager = loadPlatformTrustManager();

        private X509TrustManager loadPlatformTrustManager() {
            try {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init((KeyStore) null);
                TrustManager[] managers = tmf.getTrustManagers();
                for (int i = 0; i < managers.length; i++) {
                    if (managers[i] instanceof X509TrustManager) {
                        return (X509TrustManager) managers[i];
                    }
                }
            } catch (Exception e) {
                printOutStackTrace("[OracleZFSX509TrustManager]", e);
            }
            return null;
        }

        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // Without a platform manager every chain is rejected with a CertificateException, not
            // accepted.
            if (platformTrustManager == null) {
                throw new CertificateException("No X509 trust manager available");
            }
            platformTrustManager.checkClientTrusted(chain, authType);
        }

        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            if (platformTrustManager == null) {
                throw new CertificateException("No X509 trust manager available");
            }
            platformTrustManager.checkServerTrusted(chain, authType);
        }

        public X509Certificate[] getAcceptedIssuers() {
            if (platformTrustManager == null) {
                return new X509Certificate[0];
            }
            return platformTrustManager.getAcceptedIssuers();
        }
    }

    /**
     * Enables SSL connection for Oracle ZFS storage REST API
     */
    void enableSSLForOracleZFSRESTAPI() {
        // Runs once per instance. It adds the security provider, sets the handler package
        // property, builds an SSL context with no key managers (so no client certificate is
        // offered) and with the delegating trust manager, and installs that context's factory as
        // the HttpsURLConnection default. That default is JVM-wide, so it applies to every HTTPS
        // connection opened afterwards in the process. A second instance repeats the setup because
        // the flag belongs to each instance.
        if (isSSL == true && isSSLEnabaled == false) {
            Security.addProvider(new Provider());
            System.setProperty("java.protocol.handler.pkgs", "com.sun.net.ssl.internal.www.protocol");
            SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
            SSLSocketFactory f = null;

            OracleZFSX509TrustManager ztm = new OracleZFSX509TrustManager();
            KeyManager[] km = null;
            TrustManager[] tm = { ztm };
            SSLContext ctx = null;

            try {
                ctx = SSLContext.getInstance("SSL");
            } catch (NoSuchAlgorithmException e) {
                logMessage = "[enableSSLForOracleZFSRESTAPI]";
                printOutStackTrace(logMessage, e);
            }

            try {
                ctx.init(km, tm, new SecureRandom());
            } catch (KeyManagementException e) {
                logMessage = "[enableSSLForOracleZFSRESTAPI]";
                printOutStackTrace(logMessage, e);
            }

            f = ctx.getSocketFactory();
            // This setter changes the factory used by HttpsURLConnection objects created from now
            // on. Connections that are already open keep their factory.
            HttpsURLConnection.setDefaultSSLSocketFactory(f);
            isSSLEnabaled = true;
        }
    }

    /**
     * This method is used to get a string value from a JSON object
     * @param jsonObject => JSON object
     * @param jsonParameter =>  It is paramter
     * @return value of the  parameter
     */
    protected String getStringValueFromJSONObject(JSONObject jsonObject, String jsonParameter) {
        String tmpFunctionName = "getValueFromJSONObject";
        tmpFunctionName = methodNameTemplate(tmpFunctionName);
        // Returns the trimmed text of the field. It returns null for a null or empty object, a
        // missing key (concatenation gives "null"), a blank value, or "none" or "null" in any
        // case. Example: " pool1 " gives "pool1".
        String returnValue = null;
        String tmpValue = null;
        try {
            if (jsonObject == null || jsonObject.isEmpty()) {
                printOut(tmpFunctionName + "jsonObject is  null or empty for the parameter :" + jsonParameter);
                return returnValue;
            }
            try {
                tmpValue = "" + jsonObject.get(jsonParameter);
            } catch (Exception e) {
                printOut(tmpFunctionName + "Exception raised while parsing json object for the parmeter :" + jsonParameter
                        + " , Exception message :" + e.toString());
            }
            if (tmpValue == null || tmpValue.trim().length() == 0 || tmpValue.equalsIgnoreCase("none")
                    || tmpValue.equalsIgnoreCase("null")) {
                returnValue = null;
            } else {
                returnValue = tmpValue.trim();
            }
        } catch (Exception e) {
            printOutStackTrace(tmpFunctionName + "Exception ", e);
        }
        return returnValue;
    }

    /**
     * This method is used to get JSON data in double format
     * @param jsonObject
     * @param jsonParameter
     * @return  It returns the JSON object value in double format, -5 if it is missing or invalid
     */
    protected double getValueFromJSONObject(JSONObject jsonObject, String jsonParameter) {
        String tmpFunctionName = "getValueFromJSONObject";
        tmpFunctionName = methodNameTemplate(tmpFunctionName);
        // Parses the field as a double. It returns -5 for a null or empty object, a missing key, a
        // blank value, "none" or "null" text, or non-numeric text. Example: "1024" gives 1024.0
        // and "abc" gives -5.
        double returnValue = -5;
        String tmpValue = null;
        try {
            if (jsonObject == null || jsonObject.isEmpty()) {
                printOut(tmpFunctionName + "jsonObject is  null or empty for the parameter :" + jsonParameter);
                return returnValue;
            }
            try {
                tmpValue = "" + jsonObject.get(jsonParameter);
            } catch (Exception e) {
                printOut(tmpFunctionName + "Exception raised while parsing json object for the parmeter :" + jsonParameter
                        + " , Exception message :" + e.toString());
            }
            if (tmpValue == null || tmpValue.trim().length() == 0 || tmpValue.equalsIgnoreCase("none")
                    || tmpValue.equalsIgnoreCase("null")) {
                returnValue = -5;
            } else {
                try {
                    // Double.parseDouble ignores leading and trailing whitespace itself, so " 12 "
                    // still parses to 12.0 without an explicit trim.
                    returnValue = Double.parseDouble(tmpValue);
                } catch (Exception e) {
                    returnValue = -5;
                }
            }
        } catch (Exception e) {
            printOutStackTrace(tmpFunctionName + "Exception ", e);
        }
        return returnValue;
    }

    /**
     * Parses text made of weekday, month, day, year and clock time as GMT, using US English names,
     * and returns epoch milliseconds. It returns 0 when parsing fails. Text after the matched
     * pattern is ignored by SimpleDateFormat.parse.
     */
    protected long getOracleZFSBootTime(String debugBootTimeString) {
        String tmpFunctionName = "getOracleZFSBootTime";
        tmpFunctionName = methodNameTemplate(tmpFunctionName);
        SimpleDateFormat sdf1 = new SimpleDateFormat(ORACLE_ZFS_STORAGE_BOOT_TIME_FORMAT, Locale.US);
        sdf1.setTimeZone(TimeZone.getTimeZone("GMT"));
        printOut(tmpFunctionName + "Current time in GMT : " + sdf1.format(new Date()));
        long timeMilliSeconds = 0;
        Date date = null;
        try {
            date = sdf1.parse(debugBootTimeString);
        } catch (java.text.ParseException e) {
            logMessage = tmpFunctionName + "Exception happened while  parsing the time string  ";
            printOutStackTrace(logMessage, e);
            logMessage = "";
        }
        if (date != null) {
            try {
                timeMilliSeconds = date.getTime();
            } catch (Exception e) {
                logMessage = tmpFunctionName + "Exception happened while  getTime()  ";
                printOutStackTrace(logMessage, e);
                logMessage = "";
            }
        }
        return timeMilliSeconds;
    }

    /**
     * Calculate previous time used for getting data from analytics API
     * @param timeInSeconds
     * @return String back time before now, It will be used as value for "start" parameter in REST API
     */
    protected String getOracleZFSLastMeasurementTime(double timeInSeconds) {
        String tmpFunctionName = "getOracleZFSLastMeasurementTime";
        tmpFunctionName = methodNameTemplate(tmpFunctionName);
        // A negative window gives null. Most callers then return null themselves.
        if (timeInSeconds < 0) {
            return null;
        }
        // The window is truncated to whole seconds, so 299.9 behaves as 299.
        long timeSinceLastTest = (long) timeInSeconds;
        String timeFormatString = ORACLE_ZFS_STORAGE_ISO_8601_TIME_FORMAT;
        SimpleDateFormat sdf1 = new SimpleDateFormat(timeFormatString, Locale.US);
        sdf1.setTimeZone(TimeZone.getTimeZone("GMT"));
        printOut(tmpFunctionName + "Current time in GMT : " + sdf1.format(new Date()));
        long parsedEndTime = 0;
        // Current time
        String currentTimeString = sdf1.format(new Date());
        Date d;
        try {
            d = sdf1.parse(currentTimeString);
            parsedEndTime = d.getTime();
        } catch (java.text.ParseException e) {
            logMessage = tmpFunctionName + "Exception happened while  parsing the time string  ";
            printOutStackTrace(logMessage, e);
            logMessage = "";
        }
        Calendar timeSinceCal = Calendar.getInstance();
        // The Calendar only carries the millisecond value. The result is formatted with the GMT
        // formatter, so the Calendar's own zone does not affect it.
        timeSinceCal.setTimeInMillis(parsedEndTime - timeSinceLastTest * 1000);
        String backTimeToConsider = sdf1.format(timeSinceCal.getTime());
        logMessage = tmpFunctionName + "Back time in GMT for message test input :" + backTimeToConsider
                + ", time since last test(seconds) :" + timeInSeconds;
        printOut(logMessage);
        logMessage = "";
        return backTimeToConsider;
    }

    /**
     * Convert String to double
     * @param strVal
     * @return double value of the given string value
     */
    protected double convertToDouble(String strVal) {
        String tmpFunctionName = "convertToDouble";
        tmpFunctionName = methodNameTemplate(tmpFunctionName);
        // Null, blank or unparsable text gives 0, so a zero reading looks the same as a missing
        // one. Input is trimmed before parsing.
        double returnVal = 0;
        if (strVal != null && strVal.trim().length() > 0) {
            strVal = strVal.trim();
            try {
                returnVal = Double.parseDouble(strVal);
            } catch (Exception e) {
                returnVal = 0;
            }
        }
        return returnVal;
    }

    /**
     * Converts Oracle ZFS storage time stamp to eG time string
     * @param oracleZFSTimeString
     * @return converted eG understandable time string
     */
    protected String convertTimeStampForEG(String oracleZFSTimeString) {
        String tmpFunctionName = "convertTimeStampForEG";
        tmpFunctionName = methodNameTemplate(tmpFunctionName);
        // Rewrites compact sample times into EG_TIME_FORMAT. Both formatters use the default time
        // zone, so the clock digits carry over unchanged. Blank text, "-", or text that does not
        // parse gives "-"; a missing startTime arrives as "null" and fails the parse.
        String converedTimeString = "-";
        String tmpString = "-";
        if (oracleZFSTimeString.trim().length() == 0 || oracleZFSTimeString.equalsIgnoreCase('-' + "")) {
            return converedTimeString;
        }
        SimpleDateFormat inputTimeSDF = null;
        inputTimeSDF = new SimpleDateFormat(ORACLE_ZFS_STORAGE_ISO_8601_TIME_FORMAT);
        SimpleDateFormat egTimeSDF = new SimpleDateFormat(EG_TIME_FORMAT);
        try {
            // converting Oracle ZFS storage time format to eG supported time string
            tmpString = egTimeSDF.format(inputTimeSDF.parse(oracleZFSTimeString));
            converedTimeString = tmpString;
        } catch (Exception e) {
            logMessage = tmpFunctionName + " Error  while convert Oracle ZFS storage time to eG time format ";
            printOutStackTrace(logMessage, e);
            logMessage = "";
            converedTimeString = "-";
        }
        return converedTimeString;
    }

    /**
     * Validating the string value, null, empty, "null" or "none" are replaced by "-"
     * @param stringValueToValidate
     * @return it returns string value after validating the string value
     */
    protected String validateString(String stringValueToValidate) {
        // The hyphen is the fallback, which the split loops test for to skip bad strings.
        return validateString(stringValueToValidate, HYPHEN);
    }

    /**
     * Validating the string value, null, empty, "null" or "none" are replaced by the default value
     * @param stringValueToValidate
     * @param defaultValue
     * @return it returns string value after validating the string value
     */
    protected String validateString(String stringValueToValidate, String defaultValue) {
        // Returns the trimmed input, or defaultValue for null, blank, or "null" or "none" in any
        // case. Example: " read " gives "read".
        String returnVal = defaultValue;
        if (stringValueToValidate == null || stringValueToValidate.trim().length() == 0
                || stringValueToValidate.equalsIgnoreCase("null") || stringValueToValidate.equalsIgnoreCase("none")) {
            returnVal = defaultValue;
        } else {
            try {
                returnVal = stringValueToValidate.trim();
            } catch (Exception e) {
                returnVal = defaultValue;
            }
        }
        return returnVal;
    }

    /**
     * Returns val1 / val2 only for a positive divisor and a non-negative dividend. Anything else,
     * including a -5 sentinel on either side, gives -5. Example: 8 / 16 gives 0.5.
     */
    protected double divide(double val1, double val2) {
        if (val2 > 0 && val1 >= 0) {
            return val1 / val2;
        }
        return DEFAULT_MINUS_FIVE;
    }

    protected double roundDouble(double resultDouble) {
        // Rounds to two places by default.
        return roundDouble(resultDouble, 2);
    }

    /**
     * Rounds given double value
     * @param val
     * @param roundPlaces
     * @return
     */
    protected double roundDouble(double val, int roundPlaces) {
        String tmpFunctionName = "roundDouble";
        tmpFunctionName = methodNameTemplate(tmpFunctionName);

        // Builds the rounded number as text and parses it back. It returns 0 when the text parses
        // to NaN or when any step throws; in that case the error is printed and logged.
        double returnVal = 0;
        try {
            String valInString = "";
            if (roundPlaces <= 0) {
                // Zero places rounds half away from zero: 2.5 gives 3 and -2.5 gives -3, because
                // the int cast truncates toward zero after the half is added.
                valInString += "" + (int) (val + (val > 0 ? .5 : -.5));
            } else {
                // The sign is written first and the rest of the work uses the magnitude, so
                // rounding is symmetric around zero.
                if (val < 0) {
                    valInString = valInString + "-";
                    val = -val;
                }
                //Add a constant to trim the lesser values beyond Decimal Place that the user asked for
                val += .5 * Math.pow(10, -roundPlaces);
                // Example with 2 places: 3.14159 plus 0.005 is 3.14659, so the integer part 3 is
                // written and 0.14659 remains.
                if (val >= 1) {
                    valInString += (int) val;
                    val -= (int) val;
                } else {
                    valInString += "0";
                }
                if (val > 0) {
                    // The leading "1" keeps the leading zeros of the fraction and is cut off again
                    String fractionString = "" + (int) ((val + 1) * Math.pow(10, roundPlaces));
                    // Continuing the example: (0.14659 + 1) * 100 is 114.659, which casts to 114,
                    // and its digits after the leading one give "3.14". An input of 0.004 gives
                    // "0.00" the same way.
                    valInString = valInString + "." + fractionString.substring(1);
                }
                // The text is passed through EgDbInfo.formatValue, and that result is used unless
                // it comes back null or blank.
                String expOrginalVal = EgDbInfo.formatValue(valInString);
                if (expOrginalVal == null || expOrginalVal.trim().length() == 0) {
                    expOrginalVal = valInString;
                }
                valInString = expOrginalVal;
            }
            Double tempDouble = new Double(valInString);
            if (tempDouble.isNaN()) {
                returnVal = 0;
            } else {
                returnVal = tempDouble;
            }
        } catch (Exception e) {
            printOut(tmpFunctionName + "Error in  roundDouble method :" + e.toString());
            putErrorMessageToLogfile("Error in  roundDouble method :" + e.toString());
        }
        return returnVal;
    }

    protected String methodNameTemplate(String methodName) {
        // Example: "roundDouble" becomes "[roundDouble] :", the prefix on that method's console
        // and log lines.
        return "[" + methodName + "] :";
    }

    /**
     * Method prints the given message to the output
     * @param messageToLog
     */
    public void printOut(String messageToLog) {
        // The one-argument form always prints; the two-argument form lets a caller turn printing
        // off.
        printOut(messageToLog, true);
    }

    /**
     * Method prints the given message to the output when verbose is set
     * @param messageToLog
     * @param verboseGiven
     */
    public void printOut(String messageToLog, boolean verboseGiven) {
        if (verboseGiven) {
            // Each console line carries reportingName, entity and the current time formatted by
            // the shared MY_SDF.
            System.out.println(" >> [ " + reportingName + " ] : [ " + entity + " ] : [ " + MY_SDF.format(new Date()) + " ] : >> "
                    + messageToLog);
        }
    }

    /**
     * This method logs the given error message to error log file
     * @param errorMessage
     */
    public void putErrorMessageToLogfile(String errorMessage) {
        // All three log helpers pass reportingName and entity to logToErrorFile and differ only in
        // their level prefix.
        logToErrorFile("ERROR :", (reportingName + " : " + entity), errorMessage);
    }

    /**
     * This method logs the given Info message to error log file
     * @param infoMessage
     */
    public void putInfoMessageToLogfile(String infoMessage) {
        logToErrorFile("INFO :", (reportingName + " : " + entity), infoMessage);
    }

    /**
     * This method logs the given Warning message to error log file
     * @param warningMessage
     */
    public void putWarningMessageToLogfile(String warningMessage) {
        logToErrorFile("WARNING :", (reportingName + " : " + entity), warningMessage);
    }

    /**
     * This method logs the given exception message to Log file
     * @param stackTraceMesasge => One important message to explain about the stack log
     * @param ex => Exception object
     */
    public void printOutStackTrace(String stackTraceMesasge, Exception ex) {
        String exceptionMessage = "[StackTrace] :" + stackTraceMesasge + " :";
        String errorStacktrace = null;
        // The full stack trace goes to the error log, while the console gets only the message and
        // ex.toString(). If writing the trace fails, the log gets ex.toString() instead.
        try {
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            ex.printStackTrace(printWriter);
            errorStacktrace = stringWriter.toString();
            printWriter.close();
        } catch (Exception e1) {
            errorStacktrace = ex.toString();
        }
        printOut(exceptionMessage + ex.toString());
        putErrorMessageToLogfile(exceptionMessage + errorStacktrace);
    }
}
