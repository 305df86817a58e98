/*
 * Collects storage statistics from a remote array over SSH and publishes them in static tables
 * keyed by reportingName. setData lets at most one collection per reportingName start within about
 * 95% of measurePeriod, and then calls collectMeasures. The first run of collectMeasures only
 * issues the start-statistics command and recreates the local dump folder. Later runs list the
 * nodes, pick each node's newest dump set, copy sets from non-config nodes to the config node,
 * fetch them with scp over JSch, sort them by name into four kinds and parse each kind with its
 * SAX handler. Subclasses then read the tables through getData and compare periods with
 * diffHashtable.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;
import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.UserInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.StringTokenizer;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Implements JSch's UserInfo so that jSchExecCommand can hand this object to its session: the
 * session takes the password from getPassword, and each prompt method returns true. Instance
 * fields hold one test's configuration and its per-cycle file lists. The static tables are shared
 * by every instance in the JVM.
 */
public class IBMV7000Base extends GenericTest implements UserInfo {

    /**
     * Login for the array, used for every remote command and for the scp session. The constructor
     * copies them from aluser and alpassword and turns null, "NULL" or "none" (in any case) into
     * an empty string.
     */
    protected String userName = "";
    protected String password = "";
    /**
     * Chooses the status query in getStartStatsStatus: true sends lssystem and false sends svcinfo
     * lscluster. Only the one-time probe there clears it, when an error line contains "command not
     * found".
     */
    private boolean isLSSystemCommand = true;
    /**
     * When true, getStartStatsStatus runs the lssystem probe once and then sets this back to
     * false.
     */
    private boolean isFirstTimeLSSystemCommand = false;
    private String dumpDirName = "V7000DumpFiles";
    private String fileSeperator = System.getProperty("file.separator");
    private final String eGurkhaHome = EgInstallInfo.getInstallDir();
    /**
     * Local folder that receives downloaded dump files. The constructor appends the file separator
     * and reportingName, so tests with different reporting names never share a folder, and
     * createDumpFolder can wipe one folder without touching another.
     */
    private String homeDir = eGurkhaHome + fileSeperator + "tmp" + fileSeperator + dumpDirName;
    private String remoteDirPath = "/dumps/iostats";
    /**
     * Lists dump file names under remoteDirPath without a header row. getDumpFileListFromHost
     * appends a space and a node name so that one node is queried at a time.
     */
    private String LSDUMPS_CMD = " svcinfo lsdumps -nohdr -prefix " + remoteDirPath;
    /**
     * The constructor appends the interval in whole minutes, so a measurePeriod of 300000 ms
     * yields this command ending in "-interval  5".
     */
    private String START_STATS_CMD = " svctask startstats  -interval  ";
    /**
     * Pattern for the stamp that findSubTimeFormat rebuilds from the last two underscore-separated
     * parts of a dump file name. Parsing uses the JVM default time zone, and the parsed values are
     * only compared and subtracted.
     */
    private final String timeFormat = "yyMMdd_HHmmss";
    protected String remoteType = "ssh";
    /**
     * File names fetched in the last successful download. collectMeasures ends a cycle early when
     * any newly selected name is already in this list, which is the case when no newer set has
     * been written since.
     */
    private ArrayList previousDumpFileArrayList = new ArrayList();
    /**
     * Distinct file names selected this cycle across all nodes. It is built from
     * downloadFilesHashtable through a HashSet, so its order is unspecified.
     */
    private ArrayList downloadFilesArrayList = new ArrayList();
    /**
     * Maps each node name to that node's files that carry its newest stamp, as returned by
     * listOfRecentFiles. Nodes with fewer than four such files are absent.
     */
    private Hashtable downloadFilesHashtable = new Hashtable();
    private Hashtable previousDumpFileHashtable = new Hashtable();
    /**
     * Maps each reportingName to the String used as that name's lock in setData. Every instance
     * sharing a reporting name therefore serialises on the same object, even though the instances
     * themselves are separate.
     */
    private static Hashtable syncHash = new Hashtable();
    /**
     * Holds two entries per reportingName. Under the bare name it holds the Long time of the last
     * admitted collection. Under the name plus "_startstatsStatus" it holds a Boolean that stays
     * true until the start-statistics command has been sent.
     */
    private static Hashtable ht_lastTime = new Hashtable();
    /**
     * Boolean per reportingName. It is set true at the start of each admitted cycle and cleared
     * when the gap between the previous and current dump stamps exceeds one and a half intervals;
     * it is read through isSetCurr.
     */
    private static Hashtable ht_setCurr = new Hashtable();
    /**
     * Integer per reportingName that counts later collection cycles from 1 to 10. Reaching 10
     * triggers a check of the array's statistics status and restarts the count.
     */
    private static Hashtable ht_StatsCounter = new Hashtable();
    /**
     * Lock monitors. Each is built with new String, so each is its own object: syncString2 and
     * syncFlag_2 hold equal text yet are separate monitors, and none of them is an interned
     * literal.
     */
    private static final String syncString = new String("IBMV7000Storewise");
    private static final String syncString2 = new String("IBM7000Storewise");
    private static final String syncFlag_2 = new String("IBM7000Storewise");
    /**
     * Statistics interval in minutes, derived from measurePeriod. It is used in the start command,
     * in getStartStatsStatus's frequency check and in the 1.5-interval gap test.
     */
    private int startStatsInterval;
    private boolean needStartStats = false;
    protected static final int BYTES_TO_KB = 1024;
    protected static final int BYTES_TO_MB = 1024 * 1024;
    protected static final int MILLI_SECONDS = 1000;
    protected static final int MINUTES = 60;
    private static final int DEFAULT_CMD_TIME_OUT_SECONDS = 60;
    /**
     * Seconds passed to EgJavaSSH for each command. It is set from the "timeout" parameter and
     * falls back to 60 when that parameter is absent or not an integer.
     */
    protected int cmd_time_out = DEFAULT_CMD_TIME_OUT_SECONDS;
    /**
     * Block size units reported by the last handler to parse each kind. These are static, so each
     * value comes from whichever instance parsed that kind most recently, whatever its
     * reportingName.
     */
    private static int mDiskBlockSizeInUnits = 1;
    private static int driveBlockSizeInUnits = 1;
    private static int vDiskBlockSizeInUnits = 1;

    /**
     * Attribute keys that diffHashtable reads from each drive's inner table when this list is
     * passed as keyArrayList; keys not listed never appear in the result.
     */
    private static final String[] driveAttributes = {
            "ro",
            "wo",
            "rb",
            "wb",
            "re",
            "we",
            "pre",
            "pwe",
            "pro",
            "pwo"
    };

    public static final ArrayList driveKeyArrayList = new ArrayList(Arrays.asList(driveAttributes));

    /**
     * Subset of the drive keys whose current value is copied rather than subtracted when
     * diffHashtable runs with ifAllStringValue true. The other six drive keys are still
     * differenced.
     */
    private static final String[] driveNoDiffAttributes = {
            "pre",
            "pwe",
            "pro",
            "pwo"
    };
    public static final ArrayList driveNoDiffKeyArrayList = new ArrayList(Arrays.asList(driveNoDiffAttributes));

    private static final String[] managedDiskAttributes = {
            "ro",
            "wo",
            "rb",
            "wb",
            "re",
            "we",
            "pre",
            "pwe",
            "pro",
            "pwo"
    };

    public static final ArrayList managedDiskKeyArrayList = new ArrayList(Arrays.asList(managedDiskAttributes));

    /**
     * Same split as for drives: these four managed disk keys pass through as current values, and
     * the remaining six of the ten are differenced.
     */
    private static final String[] managedDiskNoDiffAttributes = {
            "pre",
            "pwe",
            "pro",
            "pwo"
    };
    public static final ArrayList managedDiskNoDiffKeyArrayList = new ArrayList(Arrays.asList(managedDiskNoDiffAttributes));

    /**
     * Virtual disk keys. Of these nine, rlw and wlw are also in vDiskNoDiffAttributes and can pass
     * through undifferenced; the other seven are subtracted.
     */
    private static final String[] vDiskAttr = {
            "ro",
            "wo",
            "rb",
            "wb",
            "rl",
            "wl",
            "xl",
            "rlw",
            "wlw"
    };

    public static final ArrayList vDiskKeysArrayList = new ArrayList(Arrays.asList(vDiskAttr));

    private static final String[] vDiskNoDiffAttributes = {
            "rlw",
            "wlw"
    };
    public static final ArrayList vDiskNoDiffKeyArrayList = new ArrayList(Arrays.asList(vDiskNoDiffAttributes));

    /**
     * Per-volume cache keys. Of these fourteen, only cm and cv are listed as no-diff, so the other
     * twelve are always subtracted.
     */
    private static final String[] vDiskCacheAttr = {
            "ctrs",
            "ctws",
            "ctps",
            "ctrhs",
            "ctrhps",
            "ctrms",
            "ctds",
            "ctwfts",
            "ctwwts",
            "ctwfws",
            "ctwfwshs",
            "ctwhs",
            "cm",
            "cv"
    };

    public static final ArrayList vDiskCacheKeysArrayList = new ArrayList(Arrays.asList(vDiskCacheAttr));

    private static final String[] vDiskCacheNoDiffAttributes = {
            "cm",
            "cv"
    };
    public static final ArrayList vDiskCacheNoDiffKeyArrayList = new ArrayList(Arrays.asList(vDiskCacheNoDiffAttributes));

    private static final String[] nodeCPUAttributes = {
            "busy"
    };
    public static final ArrayList nodeCPUKeyArrayList = new ArrayList(Arrays.asList(nodeCPUAttributes));

    private static final String[] nodeNodeAttributes = {
            "ro",
            "wo",
            "rb",
            "wb",
            "re",
            "we",
            "rq",
            "wq"
    };

    public static final ArrayList nodeNodeKeyArrayList = new ArrayList(Arrays.asList(nodeNodeAttributes));

    private static final String[] nodePortAttributes = {
            "hbt",
            "hbr",
            "cbt",
            "cbr",
            "cet",
            "her",
            "lf",
            "lsy",
            "lsi",
            "pspe",
            "itw",
            "icrc",
            "bbcz"
    };

    public static final ArrayList nodePortKeyArrayList = new ArrayList(Arrays.asList(nodePortAttributes));

    private static final String[] nodeCacheAttributes = {
            "drll",
            "gcll",
            "mll",
            "dlcn",
            "dlav",
            "dlmn",
            "dlmx",
            "plcn",
            "plav",
            "plmn",
            "plmx",
            "slcn",
            "slav",
            "slmn",
            "slmx",
            "cfcn",
            "cfav",
            "cfmn",
            "cfmx",
            "wcfcn",
            "wcfav",
            "wcfmn",
            "wcfmx",
            "dtcn",
            "dtav",
            "dtmn",
            "dtmx",
            "tacn",
            "taav",
            "tamn",
            "tamx",
            "tlcn",
            "tlav",
            "tlmn",
            "tlmx"
    };

    public static final ArrayList nodeCacheKeyArrayList = new ArrayList(Arrays.asList(nodeCacheAttributes));

    /**
     * Twenty-seven of the thirty-five node cache keys. With ifAllStringValue true, the eight left
     * out (cfcn, wcfcn, wcfav, wcfmn, dtav, dtmn, taav and tlav) are subtracted, and the rest pass
     * through as current values.
     */
    private static final String[] nodeCacheNoDiffAttributes = {
            "drll",
            "gcll",
            "mll",
            "dlcn",
            "dlav",
            "dlmn",
            "dlmx",
            "plcn",
            "plav",
            "plmn",
            "plmx",
            "slcn",
            "slav",
            "slmn",
            "slmx",
            "cfav",
            "cfmn",
            "cfmx",
            "wcfmx",
            "dtcn",
            "dtmx",
            "tacn",
            "tamn",
            "tamx",
            "tlcn",
            "tlmn",
            "tlmx"
    };

    public static final ArrayList nodeCacheNoDiffKeyArrayList = new ArrayList(Arrays.asList(nodeCacheNoDiffAttributes));

    private static final String[] nodePartitionAttributes = {
            "dlcn",
            "dlav",
            "dlmn",
            "dlmx",
            "plcn",
            "plav",
            "plmn",
            "plmx",
            "slcn",
            "slav",
            "slmn",
            "slmx",
            "mifcn",
            "mifav",
            "mifmn",
            "mifmx",
            "mifgcn",
            "mifgav",
            "mifgmn",
            "mifgmx",
            "tlcn",
            "tlav",
            "tlmn",
            "tlmx",
            "tacn",
            "taav",
            "tamn",
            "tamx",
            "pfcn",
            "pfav",
            "pfmn",
            "pfmx"
    };

    public static final ArrayList nodePartitionKeyArrayList = new ArrayList(Arrays.asList(nodePartitionAttributes));

    /**
     * Twenty-six of the thirty-two partition keys. With ifAllStringValue true, the six left out
     * (mifmn, tlav, taav, pfcn, pfav and pfmn) are subtracted, and the rest pass through as
     * current values.
     */
    private static final String[] nodePartitionNoDiffAttributes = {
            "dlcn",
            "dlav",
            "dlmn",
            "dlmx",
            "plcn",
            "plav",
            "plmn",
            "plmx",
            "slcn",
            "slav",
            "slmn",
            "slmx",
            "mifcn",
            "mifav",
            "mifmx",
            "mifgcn",
            "mifgav",
            "mifgmn",
            "mifgmx",
            "tlcn",
            "tlmn",
            "tlmx",
            "tacn",
            "tamn",
            "tamx",
            "pfmx"
    };
    public static final ArrayList nodePartitionNoDiffKeyArrayList = new ArrayList(Arrays.asList(nodePartitionNoDiffAttributes));


    /**
     * Node names from the latest svcinfo lsnode listing, replaced on each later cycle.
     */
    private ArrayList nameOfNodesArrayList = new ArrayList();
    /**
     * Name of the node whose lsnode row holds yes in field 7. It is empty when no row does, and
     * then every node's files are copied.
     */
    private String configNode = "";

    /**
     * Type codes accepted by getData. Any other value, including 5 and 6, returns null.
     */
    public static final int VDISK = 0;
    public static final int DRIVE = 1;
    public static final int MDISK = 2;
    public static final int CPU = 3;
    public static final int NODE = 4;
    public static final int PORT = 7;
    public static final int VDISKCACHE = 8;


    /**
     * Per-reportingName result tables; each value is the table built by one handler. setData
     * replaces them with empty tables when a cycle is admitted, so a cycle that ends early leaves
     * readers with empty tables rather than the previous period's data.
     */
    public static Hashtable vdiskHashtable = new Hashtable();
    public static Hashtable driveHashtable = new Hashtable();
    public static Hashtable mdiskHashtable = new Hashtable();
    public static Hashtable cpuHashtable = new Hashtable();
    public static Hashtable nodeHashtable = new Hashtable();
    public static Hashtable portHashtable = new Hashtable();

    public static Hashtable vdiskCacheHashtable = new Hashtable();


    /**
     * True when setData decided that this call came too soon and skipped collection.
     */
    private boolean ibmDataStatus = false;

    public IBMV7000Base(String[] args) {
        super(args);
        this.fixedTestPeriod = true;
        homeDir += fileSeperator + reportingName;
        userName = aluser;
        password = alpassword;

        // A missing or non-numeric timeout leaves the 60-second default. A negative number is
        // accepted as is.
        String cmdTimeoutStr = getValueForParam("timeout");
        if (cmdTimeoutStr != null) {
            try {
                this.cmd_time_out = Integer.parseInt(cmdTimeoutStr);
            } catch (Exception e) {
                this.cmd_time_out = DEFAULT_CMD_TIME_OUT_SECONDS;
            }
        } else {
            this.cmd_time_out = DEFAULT_CMD_TIME_OUT_SECONDS;
        }

        if (userName == null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none")) {
            userName = "";
        }
        if (password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none")) {
            password = "";
        }
        // The cast binds to measurePeriod before the division, so this is integer division in
        // minutes: 300000 ms gives 5, 90000 ms gives 1, and anything under 60000 ms gives 0.
        startStatsInterval = (int) this.measurePeriod / 60000;
        System.out.println("measurePeriod  :" + this.measurePeriod);
        System.out.println("startStatsInterval :" + startStatsInterval);
        START_STATS_CMD = START_STATS_CMD + startStatsInterval;
    }

    /**
     * Reports whether the current cycle's dump stamps were no more than one and a half intervals
     * apart. The flag is put by setData, so calling this for a name that setData has not handled
     * yet unboxes null and throws NullPointerException.
     */
    protected boolean isSetCurr() {
        synchronized (syncString2) {
            return ((Boolean) ht_setCurr.get(reportingName)).booleanValue();
        }
    }

    /**
     * Runs one collection cycle while setData holds this reportingName's lock. The first cycle
     * only starts statistics and empties the dump folder. Each later cycle downloads, sorts,
     * parses and deletes one dump set, and returns early when no new set exists.
     */
    public void collectMeasures() {
        long totalCollectStartTime = System.currentTimeMillis();
        if (debug) {
            System.out.println(reportingName + " collectMeasures  StartTime   :" + new Date());
        }
        int i = 0;
        int j = 0;

        ArrayList driveXMLDumpArrayList = new ArrayList();         //For Drive XML files
        ArrayList mdiskXMLDumpArrayList = new ArrayList();    //For Manage Disk XML files
        ArrayList vDiskXMLDumpArrayList = new ArrayList();    //For Virtual Disk XML files
        ArrayList nodeXMLDumpArrayList = new ArrayList();       //For Node XML files


        String prveFileTimeFormat = "";
        String currFileTimeFormat = "";
        boolean isFirstTime = false;

        // setData put this flag before calling here. It stays true until start-statistics has been
        // sent once for this reportingName.
        synchronized (syncFlag_2) {
            isFirstTime = ((Boolean) this.ht_lastTime.get(this.reportingName + "_startstatsStatus")).booleanValue();
            if (debug) {
                System.out.println("Inside Sync block get isFirstTime " + isFirstTime);
            }
        }
        // The first cycle downloads nothing, so the parse tables stay as the empty ones setData
        // just put. The first dump set is fetched on the next admitted cycle.
        if (isFirstTime) { // Runs only first time
            System.out.println(reportingName + " First time startstats ");
            // startStatsProcess returns true once the command has been sent, so the flag is
            // cleared on this path whatever the array replied.
            if (!startStatsProcess(START_STATS_CMD)) {
                return;
            }
            isFirstTime = false;
            synchronized (syncFlag_2) {
                this.ht_lastTime.put(this.reportingName + "_startstatsStatus", new Boolean(isFirstTime));
            }

            // Deletes whatever an earlier run left in homeDir and recreates it. A failure is only
            // logged, because downloadFileFromRemote tries mkdirs again on each cycle.
            if (!createDumpFolder()) {
                System.out.println("Unable to Create Dump file folder");
                logToErrorFile("ERROR  :", this.reportingName, "Unable to Create Dump file folder at eGurkha location");
            }

        } else { // Runs on every later collection

            if (this.nameOfNodesArrayList != null) {
                this.nameOfNodesArrayList.clear();
            }

            // The result is a two-element list: index 0 holds the config node name (possibly
            // empty) and index 1 holds the list of node names.
            ArrayList listOfNodeArrayList = listOfAvailableNodes();
            this.configNode = (String) listOfNodeArrayList.get(0);
            this.nameOfNodesArrayList = (ArrayList) listOfNodeArrayList.get(1);
            System.out.println(this.reportingName + "    Test else block");

            // The map is then replaced by listOfRecentFiles, which maps each node to its newest
            // dump set and leaves out nodes without at least four files sharing their newest
            // stamp.
            if (this.downloadFilesHashtable != null) {
                this.downloadFilesHashtable.clear();
            }

            //Latest time stamp based stats files selection
            this.downloadFilesHashtable = listOfRecentFiles(this.nameOfNodesArrayList);

            Enumeration keys = this.downloadFilesHashtable.keys();
            String nodeName;

            this.downloadFilesArrayList = new ArrayList();
            Set downloadFilesHashSet = new HashSet();
            while (keys.hasMoreElements()) {

                nodeName = (String) keys.nextElement();

                ArrayList fileNames = (ArrayList) this.downloadFilesHashtable.get(nodeName);
                if (debug) {
                    System.out.println(reportingName + "     copyFilesToConfigNode    Node name :" + nodeName);
                    System.out.println(reportingName + "     copyFilesToConfigNode    ArrayList  :" + fileNames);
                }

                // With the config node unknown, every node's files are copied. Otherwise the
                // config node's own set is skipped and only the other nodes' sets are copied with
                // svctask cpdumps.
                if (this.configNode.equalsIgnoreCase("")) { //Config node unknown, so copy the files anyway
                    copyFilesToConfigNode(fileNames, nodeName);
                } else {
                    if (this.configNode.equalsIgnoreCase(nodeName)) {      //Files are already on the config node
                        if (debug) {
                            System.out.println("This is Config node ,No need to copy same node ");
                        }
                    } else {

                        copyFilesToConfigNode(fileNames, nodeName);
                    }
                }
                // The set merges names from all nodes and drops duplicates before they become
                // downloadFilesArrayList.
                downloadFilesHashSet.addAll(fileNames);
            }

            if (downloadFilesHashSet != null && !downloadFilesHashSet.isEmpty()) {
                this.downloadFilesArrayList = new ArrayList(downloadFilesHashSet);
            }
            if (debug) {
                System.out.println("downloadFilesArrayList    :" + downloadFilesArrayList);
                System.out.println("previousDumpFileArrayList   :" + previousDumpFileArrayList);
            }

            if (this.downloadFilesArrayList != null) {
                // The comparison only runs once a previous set exists. A name already seen in the
                // last downloaded set means no newer set has appeared, so the cycle ends here
                // without parsing, and readers see the empty tables setData put.
                if (this.previousDumpFileArrayList != null && !this.previousDumpFileArrayList.isEmpty()) {
                    // Each stamp is taken from whichever name sits first in its list, and after
                    // the HashSet that position is unspecified. Names from one node share one
                    // stamp.
                    prveFileTimeFormat = findSubTimeFormat((String) previousDumpFileArrayList.get(0));
                    currFileTimeFormat = findSubTimeFormat((String) downloadFilesArrayList.get(0));
                    if (debug) {
                        System.out.println("prveFileTimeFormat  :" + prveFileTimeFormat);
                        System.out.println("currFileTimeFormat    :" + currFileTimeFormat);
                    }

                    for (int k = 0; k < this.downloadFilesArrayList.size(); k++) {
                        if (this.previousDumpFileArrayList.contains((String) downloadFilesArrayList.get(k))) {
                            System.out.println(reportingName + "   File already contains  ......");
                            logToErrorFile("INFO :", this.reportingName, "Due to Some reasons  XML file not available");
                            return;
                        }
                    }


                }
            } else {
                System.out.println(reportingName + "   downloadFilesArrayList    is empty ");
                logToErrorFile("ERROR :", this.reportingName, "downloadFilesArrayList    is empty ");

                this.previousDumpFileArrayList = null;

                return;

            }

            SimpleDateFormat sdf = new SimpleDateFormat(timeFormat);
            long prevTime = 0;
            long currTime = 0;
            if (prveFileTimeFormat != null) {
                if (prveFileTimeFormat.trim().length() > 0) {
                    if (currFileTimeFormat != null) {
                        if (currFileTimeFormat.trim().length() > 0) {
                            prevTime = timeStampToMillsecond(prveFileTimeFormat, sdf);
                            currTime = timeStampToMillsecond(currFileTimeFormat, sdf);

                            System.out.println("Inside file misscheck diff");
                        }
                    }
                }
            }
            // Gap between the two stamps in whole minutes; it is zero when either stamp is
            // missing. With startStatsInterval 5 the threshold is 7.5, so a gap of 10 minutes
            // clears the setCurr flag and a gap of 5 keeps it.
            long diffTime = (currTime - prevTime) / MILLI_SECONDS / MINUTES;


            if (diffTime > ((startStatsInterval) * 1.5)) {
                System.out.println("Diff Time   :" + diffTime);
                System.out.println("startStats interval  diff time exceed ");
                logToErrorFile("WARNING", "IBMV7000Base", "StartStats interval  diff time exceed");
                synchronized (syncString2) {
                    ht_setCurr.put(reportingName, new Boolean(false));
                }
            }

            // Downloads into homeDir. On failure the four lists stay empty, but the parse steps
            // below still run and publish empty tables.
            boolean isDownloaded = downloadFileFromRemote(this.downloadFilesArrayList);
            if (isDownloaded) {

                int size = this.downloadFilesArrayList.size();
                String fileName = "";
                String dirPath = "";


                // Sorts each name by substring, tested in the order Nd, Nm, Nv, Nn. A name
                // containing more than one goes to the first match, and a name containing none is
                // downloaded but never parsed or deleted.
                for (i = 0; i < size; i++) {
                    fileName = (String) this.downloadFilesArrayList.get(i);

                    //For Drive xml file collection
                    if (fileName.indexOf("Nd") != -1) {
                        driveXMLDumpArrayList.add(fileName);
                    }
                    //For MDisk xml file collection
                    else if (fileName.indexOf("Nm") != -1) {
                        mdiskXMLDumpArrayList.add(fileName);
                    }

                    //For Virtual xml file collection
                    else if (fileName.indexOf("Nv") != -1) {
                        vDiskXMLDumpArrayList.add(fileName);
                    }
                    //For Node xml file collection
                    else if (fileName.indexOf("Nn") != -1) {
                        nodeXMLDumpArrayList.add(fileName);
                    }
                }

                // Only a successful download updates the reference set, so after a failure the
                // next cycle still compares against the last set that was fetched.
                previousDumpFileArrayList = downloadFilesArrayList;
            } else {
                System.out.println(reportingName + "    :Error in while Remote file download proceess now this is  else part ");
                logToErrorFile("ERROR  :", this.reportingName, "Error in while Remote file download proceess");

            }

            //Parsing of drive  XML files to collect stratistics
            boolean isDriveFilesParsed = parseDriveXMLFiles(driveXMLDumpArrayList, this.homeDir);
            // The parse result only goes to the console. The handler's tables are published even
            // when parsing stopped part way through.
            System.out.println("Drive XML file parsing process result  :" + isDriveFilesParsed);

            // Each kind is deleted right after it is parsed, so homeDir keeps none of the sorted
            // files between cycles.
            boolean isDriveFilesDelete = deleteLocalDumpFile(driveXMLDumpArrayList);
            driveXMLDumpArrayList = new ArrayList();


           //Parsing of Virtual disk XML files to collect stratistics
            boolean isVirtualFilesParsed = parseVirtualDiskXMLFiles(vDiskXMLDumpArrayList, this.homeDir);
            System.out.println("VDisk XML file parsing process result  :" + isVirtualFilesParsed);

            boolean vDiskXMLFilesDelete = deleteLocalDumpFile(vDiskXMLDumpArrayList);
            vDiskXMLDumpArrayList = new ArrayList();

            //Parsing of Node xml files to collect stratistics
            boolean isNodeFilesParsed = parseNodeXMLFiles(nodeXMLDumpArrayList, this.homeDir);
            System.out.println("Node XML file parsing process result  :" + isNodeFilesParsed);


            boolean isNodeFilesDelete = deleteLocalDumpFile(nodeXMLDumpArrayList);
            nodeXMLDumpArrayList = new ArrayList();

            //Parsing of MDisk xml files to collect stratistics
            boolean isMDiskFilesParsed = parseManagedDiskXMLFiles(mdiskXMLDumpArrayList, this.homeDir);
            System.out.println("MDisk XML file parsing process result  :" + isMDiskFilesParsed);

            boolean mDiskXMLFilesDelete = deleteLocalDumpFile(mdiskXMLDumpArrayList);
            mdiskXMLDumpArrayList = new ArrayList();


            // Counts later cycles per reportingName. A missing entry stores 1, values 1 to 9 are
            // incremented, and a value of 10 resets the count to 1 and checks statistics status.
            // The eleventh later cycle therefore makes the first check, and every tenth cycle
            // after that repeats it.
            int startsStatsCounter;
            try {
                startsStatsCounter = ((Integer) this.ht_StatsCounter.get(reportingName)).intValue();
            } catch (Exception e) {
                startsStatsCounter = 0;
            }
            if (startsStatsCounter == 0) {
                this.ht_StatsCounter.put(reportingName, new Integer(1));
            } else if (startsStatsCounter < 10) {
                startsStatsCounter += 1;
                this.ht_StatsCounter.put(reportingName, new Integer(startsStatsCounter));
            } else {
                this.ht_StatsCounter.put(reportingName, new Integer(1));
                // When statistics are off or run at another frequency, they are started again with
                // this test's interval.
                this.needStartStats = getStartStatsStatus();
                if (needStartStats) {
                    boolean isStartStats = startStatsProcess(START_STATS_CMD);
                    if (!isStartStats) {
                        System.out.println("Startstats not executed ");
                        return;
                    }
                    if (this.previousDumpFileHashtable != null) {
                        this.previousDumpFileHashtable.clear();
                    }
                }
            }
        }
        long collectTaskDiffTime = System.currentTimeMillis() - totalCollectStartTime;
        if (debug) {
            System.out.println("collectMeasures  EndTime   :" + new Date());
        }
        System.out.println(this.reportingName + "    Total time(millis) of collectMeasures  method process " + collectTaskDiffTime);
    }


    /**
     * Sends the given command through cmdExecToIBM and only logs the returned lines. It returns
     * true once the command has been sent, whatever the output.
     */
    private boolean startStatsProcess(String startStatsCommand) {
        long startStatsProcessStartTime = System.currentTimeMillis();
        if (debug) {
            System.out.println(this.reportingName + "  startStatsProcess  StartTime   :" + new Date());
        }


        ArrayList stratStatisArrayList = null;


        System.out.println(this.reportingName + "   Startstats  started ");
        stratStatisArrayList = cmdExecToIBM(this.remoteType, this.targetHost, this.sshPort, this.userName, this.password, startStatsCommand);
        if (debug) {
            System.out.println(this.reportingName + "    Startstats Logs  :\n" + stratStatisArrayList);
        }
        long startStatsProcessDiffTime = System.currentTimeMillis() - startStatsProcessStartTime;
        if (debug) {
            System.out.println(this.reportingName + "  startStatsProcess  EndTime   :" + new Date());
        }
        System.out.println(this.reportingName + "    Total time(millis) of startstats   process " + startStatsProcessDiffTime);

        return true;
    }


    /**
     * Makes sure homeDir exists, then fetches one dump set with jSchExecCommand. Returns false
     * when the folder cannot be made or the list is empty; otherwise it returns the scp result.
     */
    private boolean downloadFileFromRemote(ArrayList fileArrylst) {
        if (debug) {
            System.out.println(this.reportingName + " downloadFileFromRemote  StartTime   :" + new Date());
        }
        long downloadFileFromRemoteStartTime = System.currentTimeMillis();
        boolean isDownloaded = false;
        int i = 0;
        String completeFileName = "";

        boolean isExists = false;

        File dumpDir = new File(this.homeDir);
        if (dumpDir.exists()) {
            isExists = true;
            if (debug) {
                System.out.println(this.reportingName + "     :Dump Dir Exists");
            }
        } else {
            System.out.println(this.reportingName + "     :Dump Dir not found ,Now folder recreating process starts");
            if (dumpDir.mkdirs()) {
                isExists = true;
                if (debug) {
                    System.out.println(this.reportingName + "   Successfully created  dump directory at eGurkha" + fileSeperator + "tmp location");
                }
            } else {
                isExists = false;
                logToErrorFile("ERROR :", this.reportingName, "Failed  to create dump directory at eGurkha" + fileSeperator + "tmp location");
                System.out.println("Failed  to create dump directory at eGurkha" + fileSeperator + "tmp location");
            }

        }


        if (isExists) {

            String copyCommand = eGurkhaHome + fileSeperator + "bin" + fileSeperator + "pscp -q -unsafe -scp -l " + userName + " -pw " + password + " " + this.targetHost + ":" + this.remoteDirPath;
            String fileName = "";
            if (fileArrylst != null && fileArrylst.size() != 0) {
                fileName = (String) fileArrylst.get(0);
                // Only the first name's stamp is used. The pattern "*<stamp>" passed to scp -f
                // names every file in remoteDirPath that ends with that stamp.
                String subFileName = findSubTimeFormat(fileName);
                fileName = "*" + subFileName;

                completeFileName = copyCommand + "/\"" + fileName + "\"  " + homeDir;

                isDownloaded = jSchExecCommand(this.remoteDirPath + "/" + fileName);

                if (isDownloaded) {
                    System.out.println(this.reportingName + "    Files from remote to local successfully copied ");
                }
            } else {
                System.out.println("Downloadable files ArrayList is empty ");
                return isDownloaded;
            }

        }

        long downloadFileFromRemoteDiffTime = System.currentTimeMillis() - downloadFileFromRemoteStartTime;
        if (debug) {
            System.out.println(this.reportingName + "  downloadFileFromRemote  EndTime   :" + new Date());
        }
        System.out.println(this.reportingName + "    Total time(millis) of downloadFileFromRemote method process   " + downloadFileFromRemoteDiffTime);
        return isDownloaded;
    }


    /**
     * Empties homeDir by deleting it recursively and creating it again, so the first cycle starts
     * with no leftover dumps. Returns whether mkdirs succeeded.
     */
    private boolean createDumpFolder() {
        boolean isCreated = false;
        int i = 0;
        String completeFileName = "";

        File dumpDir = new File(this.homeDir);
        if (dumpDir.exists()) {
            if (debug) {
                System.out.println(this.reportingName + " :Dump Dir Exists");
            }
            boolean isFilesDelete = deleteFolder(dumpDir);
            if (isFilesDelete) {
                System.out.println(this.reportingName + "   Dump files delete process  successfully completed");
            }
        }

        if (dumpDir.mkdirs()) {
            isCreated = true;
            if (debug) {
                System.out.println(this.reportingName + "   Successfully created  dump directory at eGurkha" + fileSeperator + "tmp location");
            }
        } else {
            isCreated = false;
            logToErrorFile("ERROR :", this.reportingName, "Failed  to create dump directory at eGurkha" + fileSeperator + "tmp location");
            System.out.println("Failed  to create dump directory at eGurkha" + fileSeperator + "tmp location");
        }
        return isCreated;
    }


    /**
     * Deletes each named file in homeDir, but the result reflects only the last file, and an empty
     * list returns false. With [a, b], where a is missing and b is deleted, the result is true.
     */
    private boolean deleteLocalDumpFile(ArrayList deleteFileArrayList) {

        if (debug) {
            System.out.println(this.reportingName + "   Inside deleteLocalDumpFile method ");
            System.out.println(this.reportingName + "   To be deleted files  :" + deleteFileArrayList);

        }

        boolean isDumpfileDeleted = false;
        int size = deleteFileArrayList.size();
        String dumpFileName = "";
        for (int i = 0; i < size; i++) {
            dumpFileName = (String) deleteFileArrayList.get(i);
            isDumpfileDeleted = fileDelete(dumpFileName);

        }

        return isDumpfileDeleted;
    }

    /**
     * Deletes files depth first, then the folder itself. Individual delete results are ignored,
     * and the method returns true in every case.
     */
    private boolean deleteFolder(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File f = files[i];
                if (f.isDirectory()) {
                    deleteFolder(f);
                } else {
                    f.delete();
                }
            }
        }
        dir.delete();
        return true;
    }

    /**
     * Deletes homeDir/filename. A missing file is logged as an error and returns false, the same
     * as a failed delete.
     */
    private synchronized boolean fileDelete(String filename) {
        boolean deleteSuccessFully = false;

        String completeFileName = this.homeDir + fileSeperator + filename;
        File file = new File(completeFileName);
        if (file.exists()) {
            deleteSuccessFully = file.delete();
            if (deleteSuccessFully) {
                if (debug) {
                    System.out.println(this.reportingName + "   " + filename + "  File  successfully  deleted ");
                }

            } else {
                System.out.println(this.reportingName + "    " + filename + "  File  delete process failed  ");
            }
        } else {
            logToErrorFile("ERROR :", this.reportingName, "File Delete process : " + filename + "  File Not Found");
            System.out.println("Error :File Delete process : " + filename + "  File Not Found");
        }

        return deleteSuccessFully;
    }


    /**
     * Feeds every listed file in dumpPath to one SAX parser with the same handler, so the handler
     * collects data across files. Returns true for an empty list, and false on the first missing
     * file or parse exception; data already gathered from earlier files stays in the handler
     * either way.
     */
    private boolean parseAllXMLFiles(ArrayList fileNameArrayList, String dumpPath, DefaultHandler handler) {

        String fileName = "";
        SAXParserFactory spf = SAXParserFactory.newInstance();
        SAXParser saxParser = null;

        int totalFiles = fileNameArrayList.size();

        String fullPath = "";
        File innerXmlFile = null;
        String tagName1 = "";

        // Keep external entities and DTDs from being resolved
        try {
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (Exception e) {
            // parser does not support these features, defaults stay
        }

        // A parser that cannot be built ends the call with false before any file is read.
        try {
            saxParser = spf.newSAXParser();
        } catch (ParserConfigurationException e1) {
            e1.printStackTrace();
            return false;
        } catch (SAXException e1) {
            e1.printStackTrace();
            return false;
        }


        boolean flag = true;
        for (int i = 0; i < totalFiles; i++) {

            fileName = (String) fileNameArrayList.get(i);

            fullPath = dumpPath + fileSeperator + fileName;
            innerXmlFile = new File(fullPath);


            if (innerXmlFile.exists()) {
                try {
                    saxParser.parse(innerXmlFile, handler);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            } else {
                logToErrorFile("ERROR :", reportingName, fileName + "   File not found!");
                System.out.println(reportingName + "     " + fileName + "   File not found!");
                flag = false;
                break;
            }
        }

        fileName = "";
        spf = null;
        saxParser = null;
        fullPath = "";
        innerXmlFile = null;

        return flag;
    }


    /**
     * Parses drive files with a fresh handler, then publishes its table under reportingName and
     * its block size, both under syncString2. The table is published even when parsing failed, so
     * it may hold data from only some of the files.
     */
    private boolean parseDriveXMLFiles(ArrayList driverXMLArrayList, String dumpPath) {
        long startTime = System.currentTimeMillis();
        if (debug) {
            System.out.println(this.reportingName + "  parseDriveXMLFiles  StartTime   :" + new Date());
        }
        int i = 0;
        if (debug) {
            System.out.println(this.reportingName + "    driveXMLFile Path    :" + dumpPath);
        }
        System.out.println(this.reportingName + "    Drive xmlFileArrayList     :" + driverXMLArrayList);

        boolean flag = false;
        IBMV7000DriveHandler driveHandler = new IBMV7000DriveHandler();
        flag = parseAllXMLFiles(driverXMLArrayList, dumpPath, driveHandler);

        synchronized (this.syncString2) {
            driveHashtable.put(this.reportingName, driveHandler.getDriveDataHashtable());
            driveBlockSizeInUnits = driveHandler.getSizeInUnits();
        }

        long diffTime = System.currentTimeMillis() - startTime;
        if (debug) {
            System.out.println("parseDriveXMLFiles  EndTime   :" + new Date());
        }
        System.out.println(this.reportingName + "    Total time(millis) of parseDriveXMLFiles  method process " + diffTime);
        return flag;
    }

    /**
     * Returns the static value set by the most recent drive parse in any instance.
     */
    protected int getDriveBlockSizeInUnits() {
        return driveBlockSizeInUnits;
    }


    /**
     * Same flow as parseDriveXMLFiles. One handler fills two tables, the volume table and the
     * volume cache table, and both are published together with the block size.
     */
    private boolean parseVirtualDiskXMLFiles(ArrayList virtualXMLArrayList, String dumpPath) {
        long startTime = System.currentTimeMillis();
        if (debug) {
            System.out.println("parseVirtualXMLFiles  StartTime   :" + new Date());
        }
        int i = 0;
        if (debug) {
            System.out.println(this.reportingName + "    virtualDiskXMLFile Path    :" + dumpPath);
        }
        System.out.println(this.reportingName + "    VDisk xmlFileArrayList     :" + virtualXMLArrayList);

        boolean flag = false;
        IBMV7000VirtualDiskHandler vDiskHandler = new IBMV7000VirtualDiskHandler();
        flag = parseAllXMLFiles(virtualXMLArrayList, dumpPath, vDiskHandler);

        synchronized (this.syncString2) {
            vdiskHashtable.put(this.reportingName, vDiskHandler.getVDiskDataHashtable());
            vdiskCacheHashtable.put(this.reportingName, vDiskHandler.getVDiskCacheDataHashtable());
            vDiskBlockSizeInUnits = vDiskHandler.getSizeInUnits();
        }

        long diffTime = System.currentTimeMillis() - startTime;
        if (debug) {
            System.out.println("parseVirtualDiskXMLFiles  EndTime   :" + new Date());
        }
        System.out.println(this.reportingName + "    Total time(millis) of parseVirtualDiskXMLFiles  method process " + diffTime);
        return flag;
    }

    /**
     * Returns the static value set by the most recent virtual disk parse in any instance.
     */
    protected int getVDiskBlockSizeInUnits() {
        return vDiskBlockSizeInUnits;
    }


    /**
     * Same flow for managed disk files, publishing one table and the managed disk block size.
     */
    private boolean parseManagedDiskXMLFiles(ArrayList mdiskXMLArrayList, String dumpPath) {
        long startTime = System.currentTimeMillis();
        if (debug) {
            System.out.println("parseManageDiskXMLFiles  StartTime   :" + new Date());
        }
        int i = 0;
        if (debug) {
            System.out.println(this.reportingName + "    managedDiskXMLFile  Path    :" + dumpPath);
        }
        System.out.println(this.reportingName + "    MDisk xmlFileArrayList     :" + mdiskXMLArrayList);

        boolean flag = false;
        IBMV7000ManagedDiskHandler mDiskHandler = new IBMV7000ManagedDiskHandler();
        flag = parseAllXMLFiles(mdiskXMLArrayList, dumpPath, mDiskHandler);

        synchronized (this.syncString2) {
            mdiskHashtable.put(this.reportingName, mDiskHandler.getMDiskDataHashtable());
            mDiskBlockSizeInUnits = mDiskHandler.getSizeInUnits();
        }


        long diffTime = System.currentTimeMillis() - startTime;
        if (debug) {
            System.out.println("parseManageDiskXMLFiles  EndTime   :" + new Date());
        }
        System.out.println(this.reportingName + "    Total time(millis) of parseManageDiskXMLFiles  method process " + diffTime);
        return flag;
    }

    /**
     * Returns the static value set by the most recent managed disk parse in any instance.
     */
    protected int getMDiskBlockSizeInUnits() {
        return mDiskBlockSizeInUnits;
    }


    /**
     * Node files yield three tables from one handler (CPU, node and port), published together
     * under syncString2. No block size is taken from this handler.
     */
    private boolean parseNodeXMLFiles(ArrayList nodeXMLArrayList, String dumpPath) {
        long startTime = System.currentTimeMillis();
        if (debug) {
            System.out.println("parseNodeXMLFiles  StartTime   :" + new Date());
        }
        int i = 0;
        if (debug) {
            System.out.println(this.reportingName + "    nodeXMLFile  Path    :" + dumpPath);
        }
        System.out.println(this.reportingName + "    Node xmlFileArrayList     :" + nodeXMLArrayList);

        boolean flag = false;
        IBMV7000NodeHandler nodeHandler = new IBMV7000NodeHandler();
        flag = parseAllXMLFiles(nodeXMLArrayList, dumpPath, nodeHandler);

        synchronized (this.syncString2) {
            cpuHashtable.put(this.reportingName, nodeHandler.getCPUDataHashtable());
            nodeHashtable.put(this.reportingName, nodeHandler.getNodeDataHashtable());
            portHashtable.put(this.reportingName, nodeHandler.getPortDataHashtable());
        }

        long diffTime = System.currentTimeMillis() - startTime;
        if (debug)
            System.out.println("parseNodeXMLFiles  EndTime   :" + new Date());
        System.out.println(this.reportingName + "    Total time(millis) of parseNodeXMLFiles  method process " + diffTime);
        return flag;
    }


    /**
     * Subtracts the previous values from the current values for the given attributes, per key. Negative or
     * missing differences become -5; attributes in noDiffKeyArrayList take the current value when
     * ifAllStringValue is set.
     *
     * @param prevHashtable
     * @param currHashtable
     * @param keyArrayList
     * @param ifAllStringValue
     * @param noDiffKeyArrayList
     * @return Hashtable, or null when the two tables differ in size
     */
    protected Hashtable diffHashtable(Hashtable prevHashtable, Hashtable currHashtable, ArrayList keyArrayList, boolean ifAllStringValue, ArrayList noDiffKeyArrayList) {
        long diffHSTStartTime = System.currentTimeMillis();

        Hashtable diffHashtable = new Hashtable();
        if (debug) {
            System.out.println(this.reportingName + "    Inside diffHashtable method  ");
            System.out.println(this.reportingName + "    Previous Hashtable   :" + prevHashtable);
            System.out.println(this.reportingName + "    currHashtable        :" + currHashtable);
        }
        // Keys are walked from prevHashtable, so a key found only in currHashtable is never
        // reported. Outer tables of unequal size return null before any key is examined.
        Enumeration keys = prevHashtable.keys();


        if (prevHashtable.size() != currHashtable.size()) {
            System.out.println(this.reportingName + "    prevHashtable and currHashtable size are not equal ");
            return null;
        }

        while (keys.hasMoreElements()) {
            String keyValue = (String) keys.nextElement();
            Hashtable differedhst = new Hashtable();
            Hashtable prevDataHstbyKey = (Hashtable) prevHashtable.get(keyValue);
            Hashtable currDataHstbyKey = (Hashtable) currHashtable.get(keyValue);
            // A previous key missing from the current table is logged and left out of the result.
            // currDataHstbyKey is null on this path and is not touched.
            if (!currHashtable.containsKey(keyValue)) {
                String logDescription = "Attention: The previous key missed while processing the difference between current and previous measure period data, So skipping difference making  logic for this key ";
                System.out.println(logDescription);
                logToErrorFile("WARNING", this.reportingName, logDescription);
            } else {
                // Inner tables of unequal size still get an entry in the result, but an empty one,
                // because the put below runs after both branches.
                if (prevDataHstbyKey.size() != currDataHstbyKey.size()) {
                    System.out.println(this.reportingName + "    prevHT and currHT size are not equal ");

                } else {
                    // Without ifAllStringValue, every listed key is subtracted and
                    // noDiffKeyArrayList is ignored. With prev "100" and curr "250" the entry is
                    // 150.0; with prev "250" and curr "100" the drop turns it into -5.0.
                    if (!ifAllStringValue) {
                        int keyArrayListSize = keyArrayList.size();
                        for (int k = 0; k < keyArrayListSize; k++) {
                            String attributeName = (String) keyArrayList.get(k);
                            double diffVal = 0d;
                            String beforeIDSval = "";
                            String afterTestVal = "";

                            try {
                                double beforeIDSval1 = 0d;
                                double afterTestVal1 = 0d;
                                beforeIDSval = (String) prevDataHstbyKey.get(attributeName);
                                afterTestVal = (String) currDataHstbyKey.get(attributeName);
                                if (beforeIDSval != null && afterTestVal != null) {
                                    beforeIDSval1 = EgLangInfo.getDoubleValue(beforeIDSval);
                                    afterTestVal1 = EgLangInfo.getDoubleValue(afterTestVal);
                                    diffVal = afterTestVal1 - beforeIDSval1;
                                    if (diffVal < 0) {
                                        if (debug) {
                                            System.out.println(this.reportingName + "    (NoDiffFlag = false block) Diff value less than zero ,So current value is assigned to diff value ");
                                        }
                                        diffVal = -5d;
                                    }
                                } else {
                                    diffVal = -5d;
                                }
                            } catch (Exception e) {
                                diffVal = -5d;
                            }

                            differedhst.put(attributeName, new Double(diffVal));
                        }
                    } else {
                        int keyArrayListSize = keyArrayList.size();
                        for (int i1 = 0; i1 < keyArrayListSize; i1++) {
                            String keyName = (String) keyArrayList.get(i1);
                            if (noDiffKeyArrayList.contains(keyName)) {
                                // No-diff keys take the current value alone: curr "42" stores 42.0
                                // whatever the previous value was.
                                double diffValue = EgLangInfo.getDoubleValue((String) currDataHstbyKey.get(keyName));
                                differedhst.put(keyName, new Double(diffValue));

                            } else {
                                // Other keys follow the same subtraction and -5 rules as the
                                // branch above.
                                double diffVal = 0d;
                                String beforeIDSval = "";
                                String afterTestVal = "";

                                try {
                                    double beforeIDSval1 = 0d;
                                    double afterTestVal1 = 0d;
                                    beforeIDSval = (String) prevDataHstbyKey.get(keyName);
                                    afterTestVal = (String) currDataHstbyKey.get(keyName);
                                    if (beforeIDSval != null && afterTestVal != null) {
                                        beforeIDSval1 = EgLangInfo.getDoubleValue(beforeIDSval);
                                        afterTestVal1 = EgLangInfo.getDoubleValue(afterTestVal);
                                        diffVal = afterTestVal1 - beforeIDSval1;
                                        if (diffVal < 0) {
                                            if (debug) {
                                                System.out.println(this.reportingName + "    (NoDiffFlag = True block) Diff value less than zero ,So current value is assigned to diff value ");
                                            }
                                            diffVal = -5d;
                                        }
                                    } else {
                                        diffVal = -5d;
                                    }
                                } catch (Exception e) {
                                    diffVal = -5d;
                                }
                                differedhst.put(keyName, new Double(diffVal));

                            }
                        }

                    }
                }

                diffHashtable.put(keyValue, differedhst);
            }
        }

        long diffHSTDiffTime = System.currentTimeMillis() - diffHSTStartTime;
        if (debug) {
            System.out.println(this.reportingName + "    diffHashtable     :" + diffHashtable);
        }
        System.out.println(this.reportingName + " [ " + this.entity + " ]   Total time(millis) of diffHashtable  method process " + diffHSTDiffTime);

        return diffHashtable;
    }


    /**
     * Runs a local command through EgUtilities and logs its lines. The code reads error lines from
     * index 0 and output lines from index 1. The call counts as a success only when both are
     * empty, because any output line sets the flag back to false.
     */
    private boolean cmdOutput(String command) {
        long cmdOutputStartTime = System.currentTimeMillis();
        ArrayList outputArrayList = new ArrayList();
        EgUtilities egUtil = EgUtilities.createInstance();
        ArrayList cmdOutputInnArrayList = new ArrayList();
        ArrayList errorArrayList = new ArrayList();
        boolean isCommandSuccess = false;
        ArrayList innerArrayList = new ArrayList();

        System.out.println("IBMV70000Base  cmdOutput()Command   :" + command);

        // Get the error and output lines associated with command's output
        outputArrayList = egUtil.getExecOutputLines(command);
        System.out.println("IBMV70000Base  cmdOutput() Command Output values :" + outputArrayList);
        if (outputArrayList != null) {
            errorArrayList = (ArrayList) outputArrayList.get(0);
            cmdOutputInnArrayList = (ArrayList) outputArrayList.get(1);
            if (errorArrayList.size() == 0) {
                isCommandSuccess = true;
                innerArrayList = cmdOutputInnArrayList;
            }
            // To handle the ssh outputs
            if (cmdOutputInnArrayList.size() > 0) {
                isCommandSuccess = false;
                innerArrayList = cmdOutputInnArrayList;
            }
        }


        if (innerArrayList != null && innerArrayList.size() != 0) {
            int aint = innerArrayList.size();
            String sval = "";
            if (debug) {
                System.out.println("IBMV70000Base  Outputs:");
                for (int i3 = 0; i3 < aint; i3++) {

                    sval = ((String) (innerArrayList.get(i3))).trim();
                    if (sval.length() != 0) {
                        System.out.println(sval);

                    }

                }
            }
        } else {
            if (debug) {
                System.out.println("IBMV70000Base cmdOutput()  -->outputArrayList size is zero");
            }
        }
        outputArrayList = null;

        long cmdOutputDiffTime = System.currentTimeMillis() - cmdOutputStartTime;
        System.out.println(this.reportingName + "    Total time(millis) of cmdOutput   method process " + cmdOutputDiffTime);
        return isCommandSuccess;
    }

    /**
     * Same logic as the overload above, with timeOut and newPath passed to getExecOutputLines
     * together with false.
     */
    private boolean cmdOutput(String command, long timeOut, String newPath, boolean winFlag) {
        long startTime = System.currentTimeMillis();
        if (debug) {
            System.out.println("cmdOutput(with timeout) StartTime   :" + new Date());
        }
        boolean isCommandSuccess = false;
        ArrayList outputArrayList = new ArrayList();
        EgUtilities egUtil = EgUtilities.createInstance();
        ArrayList cmdOutputInnArrayList = new ArrayList();
        ArrayList errorArrayList = new ArrayList();
        ArrayList innerArrayList = new ArrayList();


        // Get the error and output lines associated with command's output

        outputArrayList = egUtil.getExecOutputLines(command, timeOut, newPath, false);
        System.out.println(this.reportingName + "  cmdOutput() Command Output values :" + outputArrayList);
        if (outputArrayList != null) {
            errorArrayList = (ArrayList) outputArrayList.get(0);
            cmdOutputInnArrayList = (ArrayList) outputArrayList.get(1);
            if (errorArrayList.size() == 0) {
                isCommandSuccess = true;
                innerArrayList = cmdOutputInnArrayList;
            }
            // To handle the ssh outputs
            if (cmdOutputInnArrayList.size() > 0) {
                isCommandSuccess = false;
                innerArrayList = cmdOutputInnArrayList;
            }
        }


        if (innerArrayList != null && innerArrayList.size() != 0) {
            int aint = innerArrayList.size();
            String sval = "";
            if (debug) {
                System.out.println("IBMV70000Base  Outputs:");
                for (int i3 = 0; i3 < aint; i3++) {

                    sval = ((String) (innerArrayList.get(i3))).trim();
                    if (sval.length() != 0) {
                        System.out.println(sval);

                    }

                }
            }
        } else {
            if (debug) {
                System.out.println("IBMV70000Base cmdOutput()  -->outputArrayList size is zero");
            }
        }
        outputArrayList = null;

        long cmdOutputDiffTime = System.currentTimeMillis() - startTime;
        if (debug) {
            System.out.println(" cmdOutput(with timout) EndTime   :" + new Date());
        }
        System.out.println(this.reportingName + "    Total time(millis) of cmdoutput with timeout  method process " + cmdOutputDiffTime);
        return isCommandSuccess;
    }

    /**
     * For each node, lists its dumps, finds the newest stamp and keeps the files whose names
     * contain it. A node with fewer than four such files is left out. A failed listing for any
     * node returns null, discarding the results for nodes already handled.
     */
    private Hashtable listOfRecentFiles(ArrayList nodeArrayList) {
        long startTime = System.currentTimeMillis();
        if (debug) {
            System.out.println("listRecentFiles  StartTime   :" + new Date());
        }

        if (debug) {
            System.out.println(this.reportingName + "    Entering List of Recent files ");
        }
        ArrayList recentFileArrayList = new ArrayList();
        ArrayList fileListArrayList = new ArrayList();
        Hashtable nodeLatestFileListHst = new Hashtable();
        SimpleDateFormat sdf = new SimpleDateFormat(timeFormat);
        System.out.println(this.reportingName + "    Node ArrayList   : " + nodeArrayList);
        int size = nodeArrayList.size();
        String nodeName = "";
        long prevTime = 0;
        long currTime = 0;
        int k = 0;
        String prevTimeFrmt = "";
        String currTimeFormat = "";
        ArrayList allFileLst = null;


        for (int i = 0; i < size; i++) {

            recentFileArrayList = new ArrayList();
            fileListArrayList = new ArrayList();
            nodeName = (String) nodeArrayList.get(i);
            if (debug) {
                System.out.println(this.reportingName + "    Node Name   :" + nodeName);
            }

            allFileLst = new ArrayList();
            allFileLst = getDumpFileListFromHost(nodeName);
            if (allFileLst == null) {
                System.out.println("Inside listOfRecentFiles() arrayList is null");
                logToErrorFile("WARN  :", this.reportingName, "List of recent files arraylist size is null");
                return null;
            }

            if (debug) {
                System.out.println(reportingName + "     " + nodeName + "  All  files  :" + allFileLst);
            }
            String latestTimeFormat = "";
            long latestTime = 0;
            int size1 = allFileLst.size();
            String sval = "";
            String sval1 = "";
            long currTime1 = 0;
            if (debug) {
                System.out.println(this.reportingName + "    File Names List :");
            }


            for (int j = 0; j < size1; j++) {

                currTimeFormat = findSubTimeFormat((String) allFileLst.get(j));
                currTime = 0;
                // The first file seeds latestTime, and currTime1 is zero on that pass so it cannot
                // replace it. Stamps that fail to parse become 0 and never win unless they come
                // first. With stamps T1, T2, T2, where T2 is later, latestTimeFormat ends as T2.
                if (j == 0) {
                    latestTime = timeStampToMillsecond(currTimeFormat, sdf);
                    latestTimeFormat = currTimeFormat;
                    currTime1 = 0;
                } else {
                    currTime1 = timeStampToMillsecond(currTimeFormat, sdf);
                }


                if (latestTime < currTime1) {
                    latestTime = currTime1;
                    latestTimeFormat = currTimeFormat;

                }
            }

            if (debug) {
                System.out.println("Latest time stamp  :" + latestTimeFormat);
            }
            if (recentFileArrayList != null) {
                recentFileArrayList.clear();
            }
            String filenaString = "";

            //Collecting the dump files that carry the latest time stamp
            for (int f = 0; f < size1; f++) {
                filenaString = (String) (allFileLst.get(f));
                // Matching is by substring, so any file whose name contains the newest stamp is
                // kept, whatever its kind.
                if (((String) (allFileLst.get(f))).indexOf(latestTimeFormat) != -1) {
                    System.out.println(filenaString);
                    recentFileArrayList.add(filenaString);
                }
            }
            // Fewer than four matching files discard this node's set entirely.
            if (recentFileArrayList.size() < 4) {
                recentFileArrayList = null;
            }

            System.out.println(this.reportingName + "    Node   :" + nodeName + " Recently generated stats files   :" + recentFileArrayList);
            if (recentFileArrayList != null && !recentFileArrayList.isEmpty() && recentFileArrayList.size() != 0) {
                nodeLatestFileListHst.put(nodeName, recentFileArrayList);
            } else {
                System.out.println(this.reportingName + "    recentFileArrayList    is null ");
            }
            currTimeFormat = "";

            currTime = 0;
            k = 0;
            prevTimeFrmt = "";
            currTimeFormat = "";
        }
        nodeArrayList = null;
        allFileLst = null;
        recentFileArrayList = null;
        fileListArrayList = null;
        if (debug) {
            System.out.println(this.reportingName + "   Recently generated files for all node   :" + nodeLatestFileListHst);
        }
        long diffTime = System.currentTimeMillis() - startTime;
        if (debug) {
            System.out.println("listOfRecentFiles EndTime   :" + new Date());
        }
        System.out.println(this.reportingName + "    Total time(millis) of listofRecentFiles method process " + diffTime);

        return nodeLatestFileListHst;
    }


    /**
     * Parses a stamp with the given pattern and returns epoch milliseconds, or returns 0 after
     * logging when parsing fails.
     */
    private long timeStampToMillsecond(String timeFormat, SimpleDateFormat sdf) {
        long milliSecond = 0;
        try {
            Date date = sdf.parse(timeFormat);
            milliSecond = date.getTime();
        } catch (Exception e) {
            System.out.println(this.reportingName + "    Error  in timeStampToMillsecond()  :" + e.getMessage().toString());
            logToErrorFile("Error  ", this.reportingName, "Error  in timeStampToMillsecond()  :" + e.getMessage().toString());
        }
        return milliSecond;
    }


    /**
     * Lists one node's files in remoteDirPath with svcinfo lsdumps. Each output line is cut at its
     * first "N" and trimmed, so a line "12 Nv_x_A_B" becomes "Nv_x_A_B", and lines without an "N"
     * are dropped. Returns null whenever cmdExecToIBM does, including when a node produces no
     * output at all.
     */
    private ArrayList getDumpFileListFromHost(String nodeName) {
        long startTime = System.currentTimeMillis();
        if (debug) {
            System.out.println("getDumpFileListFromHost  StartTime   :" + new Date());
        }

        int i = 0;
        String fileName = "";
        String lsdumpsCommand = this.LSDUMPS_CMD + " " + nodeName;
        ArrayList listDumpFilesArrayList = cmdExecToIBM(this.remoteType, this.targetHost, this.sshPort, this.userName, this.password, lsdumpsCommand);
        if (listDumpFilesArrayList == null) {
            System.out.println(this.reportingName + "    Could not get list of dump files! Please verify the username/password or network ");
            logToErrorFile("WARNING  :", this.reportingName, "Could not get list of dump files! Please verify the username/password or network ");
            return null;
        }
        if (debug) {
            System.out.println(this.reportingName + "    [ getDumpFileListFromHost ] lsdumps Output ArrayList  :\n" + listDumpFilesArrayList);
        }
        ArrayList dumpFileNameList = new ArrayList();
        int size = listDumpFilesArrayList.size();

        for (i = 0; i < size; i++) {
            fileName = (String) listDumpFilesArrayList.get(i);
            String completeFileName = "";
            if (fileName.indexOf("N") != -1) {
                completeFileName = fileName.substring(fileName.indexOf("N"));
                if (debug) {
                    System.out.println("File Name is " + completeFileName);
                }
                dumpFileNameList.add(completeFileName.trim());
            }
        }
        listDumpFilesArrayList = null;
        if (debug) {
            System.out.println(this.reportingName + "    Obtained list of dump files : " + dumpFileNameList);
        }
        long diffTime = System.currentTimeMillis() - startTime;
        if (debug) {
            System.out.println("getDumpFileListFromHost  End Time   :" + new Date());
        }
        System.out.println(this.reportingName + "    Total time(millis) of getDumpFileListFromHost method process " + diffTime);
        return dumpFileNameList;
    }


    /**
     * Uses the filtered form, which returns the output lines only, or null.
     */
    private ArrayList cmdExecToIBM(String type, String host, int sshport, String username, String password, String command) {
        return this.cmdExecToIBM(type, host, sshport, username, password, command, false);
    }

    /**
     * Runs one command on the array by the transport named in type. With
     * EgMainAgent.bUseJavaSshForRemoteAgent set, the code reads output from index 0 and error
     * lines from index 1 of EgJavaSSH's result. If getResultWithError is set, that pair is
     * returned as is and the checks below are skipped; otherwise errors are logged and only the
     * output is kept. A type other than ssh or rexec leaves the result null.
     */
    private ArrayList cmdExecToIBM(String type, String host, int sshport, String username, String password, String command, boolean getResultWithError) {
        long startTime = System.currentTimeMillis();
        if (debug) {
            System.out.println("cmdExecToIBM  Start Time   :" + new Date());
        }
        ArrayList execResultslst = null;
        try {
            if (type.equalsIgnoreCase("ssh")) {
                if (EgMainAgent.bUseJavaSshForRemoteAgent) {
                    ArrayList sshOutputs = new EgJavaSSH(host, sshport, username, password, cmd_time_out).executeCommand(command);
                    if (getResultWithError) {
                        return sshOutputs;
                    }

                    ArrayList errorMessages = null;
                    if (sshOutputs != null) {
                        execResultslst = (ArrayList) sshOutputs.get(0);
                        errorMessages = (ArrayList) sshOutputs.get(1);
                        if (errorMessages != null && errorMessages.size() > 0) {
                            this.logToErrorFile("ERROR :", this.reportingName, "Error Message :" + errorMessages);
                            System.out.println("Result Message  :" + execResultslst + "      Error Message  :" + errorMessages);
                        }
                    }
                } else {
                    execResultslst = EgSSHUtil.getExecResults(host, sshport, username, password, command);
                }
            } else if (type.equalsIgnoreCase("rexec")) {
                execResultslst = EgRexecUtil.getExecResults(host, sshport, username, password, command);
            }

            // Null and empty results both come back as null, so callers cannot tell a command that
            // printed nothing from one that failed. Exceptions also end as null after logging.
            if (execResultslst == null) {
                System.out.println(this.reportingName + "    Could not execute the command, Please verify the username/password or network ");
                logToErrorFile("WARN  :", this.reportingName, "Could not execute the command, Please verify the username/password or network ");
                return null;
            } else if (execResultslst.size() == 0) {
                System.out.println(this.reportingName + "    ArrayList size is  less than zero   " + command + " for " + this.targetHost);
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(this.reportingName + "    Problem while executing the command " + command + " for " + this.targetHost);
            logToErrorFile("ERROR  :", this.reportingName, "Problem while executing the command " + command + " for " + this.targetHost);
            execResultslst = null;
        }

        long diffTime = System.currentTimeMillis() - startTime;
        if (debug) {
            System.out.println("cmdExecToIBM  End Time   :" + new Date() + " Command " + command);
        }
        System.out.println(this.reportingName + "    Total time(millis) of cmdExeToIBM  method process " + diffTime + "  for the command  " + command);
        return execResultslst;
    }

    /**
     * Rebuilds the stamp from the last two underscore-separated parts of a name: "Nn_x_A_B" gives
     * "A_B", and "A_B" alone also gives "A_B". A name without an underscore makes substring throw;
     * that is logged, and the result is empty.
     */
    private String findSubTimeFormat(String fileName) {
        String timeFormat = "";
        try {
            String dateStr = fileName.substring(fileName.lastIndexOf("_") + 1);
            String restFileName = fileName.substring(0, fileName.lastIndexOf("_"));
            String timeStr = restFileName.substring(restFileName.lastIndexOf("_") + 1);
            timeFormat = timeStr + "_" + dateStr;

        } catch (Exception e) {
            logToErrorFile("ERROR", this.entity, "Exception in findSubTimeFormat : fileName is " + fileName);

        }
        return timeFormat;
    }

    /**
     * Builds a test from command-line arguments and runs one setData pass.
     */
    public static void main(String[] args) {
        IBMV7000Base obj = new IBMV7000Base(args);
        obj.setData();
    }

    /**
     * Rounds to four decimal places through the overload below.
     */
    protected double roundDouble(double paramVal) {
        double dval = 0.0;
        return roundDouble(paramVal, 4);
    }


    /**
     * Rounds by building the digits as text. A precision of 0 or less rounds half away from zero
     * to an int, so 2.5 gives 3 and -2.5 gives -3. Otherwise the sign is set aside, half a unit of
     * the last place is added, and the integer and fraction parts are written separately. For
     * example, 2.345678 at precision 2 becomes 2.350678: the integer part is 2, and the fraction
     * is int(1.350678 × 100) = 135 with its leading 1 dropped, giving "2.35".
     */
    protected double roundDouble(double paramVal, int paramPrecision) {
        double dval = 0.0;
        String sVal = "";
        if (paramPrecision <= 0) {
            sVal = "" + (int) (paramVal + (paramVal > 0 ? 0.5 : -0.5));
        } else {
            String signStr = "";

            // fix the sign so that rest of the operations work right
            if (paramVal < 0) {
                signStr += "-";
                paramVal = -paramVal;
            }

            // round off the passed value up to required precision
            paramVal = paramVal + 0.5 * Math.pow(10, -paramPrecision);
            if (paramVal >= 1)        // check if unit's value is set
            {
                // extract the unit's data separately
                int ival = (int) paramVal;
                paramVal -= ival;

                signStr += ival;
            } else {
                signStr += "0";   // precision may be less than a unit
            }


            // check if any fraction has been populated
            if (paramVal > 0) {
                // extract the given precise number
                // Note hack to preserve leading zeroes while getting integer part !!!
                sVal = "" + (int) ((1 + paramVal) * Math.pow(10, paramPrecision));

                // Set the precise value to main string
                signStr += "." + sVal.substring(1);  // skip one digit from left being 1
            }

            // EgDbInfo.formatValue reformats the text. A null or blank answer falls back to the
            // text built here.
            sVal = EgDbInfo.formatValue(signStr);
            if (sVal == null || sVal.trim().length() == 0) {
                sVal = signStr;
            }
        }

        // Note double value is not suitable to compare/(round off)
        // leaves unwanted data for e.g. 56.54999999  shows up
        Double dObj = new Double(sVal);
        // A NaN result becomes 0.
        if (dObj.isNaN()) {
            dval = 0;
        } else {
            dval = dObj.doubleValue();
        }


        return dval;
    }

    /**
     * Entry point for one test run. It serialises all instances with this reportingName on a
     * shared lock and decides whether this call is due; if so, it resets the shared tables and
     * runs collectMeasures. Instances that arrive within the window skip collection and rely on
     * the tables the collecting instance filled.
     */
    protected void setData() {
        long setDataStartTime = System.currentTimeMillis();
        System.out.println("setData  Start Time   :" + new Date());
        String obj = null;
        boolean isTimeToSetData = false;
        System.out.println("IBMV7000Base  setData outside mySync    :" + obj);
        synchronized (syncString) {
            // The first caller for a name stores a String as its lock. Later callers from any
            // instance fetch that same object, which is why locking on it serialises them.
            obj = (String) syncHash.get(reportingName);
            if (obj == null || obj.trim().length() == 0) {
                syncHash.put(reportingName, new String(reportingName));
                obj = new String(reportingName);
            }
            System.out.println("IBMV7000Base   Test   " + reportingName + "  entered  ");
        }

        synchronized (obj) {
            if (debug) {
                System.out.println("IBMV7000Base   setData inside mySync    :" + obj);
            }

            System.out.println("[" + reportingName + "].setData() STARTS ===> SanBox ===>Reporting Name " + reportingName + "  Target host " + targetHost);

            long timeNow = System.currentTimeMillis();
            Long LO = null;

            synchronized (syncString2) {
                try {
                    LO = (Long) ht_lastTime.get(reportingName);
                } catch (Exception e) {
                }
                // On first sight of a name the start-statistics flag is set, so collectMeasures
                // starts statistics before doing anything else.
                if (ht_lastTime.containsKey(reportingName + "_startstatsStatus") == false) {
                    ht_lastTime.put(reportingName + "_startstatsStatus", new Boolean(true));
                }
            }
            long timeBefore = 0;
            if (LO != null) {
                timeBefore = LO.longValue();
            }

            long diffTestEvent = timeNow - timeBefore;
            System.out.println("measurePeriod    :" + measurePeriod);
            System.out.println(reportingName + " diff time  " + diffTestEvent + " 95 % measure period " + (measurePeriod * 0.95d));
            // The call is due when at least 95% of measurePeriod has passed since the last
            // admitted run. With 300000 ms the bar is 285000, so a call 290000 ms later collects
            // and one 200000 ms later does not. The very first call compares against 0 and always
            // collects.
            if (diffTestEvent >= measurePeriod * .95d) {
                ibmDataStatus = false;

                long currTime = timeNow;
                // The time is recorded before collecting, so a cycle that fails still uses up its
                // slot. The tables are emptied so that readers never mix this period's data with
                // the last period's.
                synchronized (syncString2) {
                    try {
                        ht_lastTime.put(this.reportingName, new Long(currTime));
                        ht_setCurr.put(this.reportingName, new Boolean(true));
                        driveHashtable.put(reportingName, new Hashtable());
                        vdiskHashtable.put(reportingName, new Hashtable());
                        driveHashtable.put(reportingName, new Hashtable());
                        mdiskHashtable.put(reportingName, new Hashtable());
                        cpuHashtable.put(reportingName, new Hashtable());
                        nodeHashtable.put(reportingName, new Hashtable());
                        portHashtable.put(reportingName, new Hashtable());
                        vdiskCacheHashtable.put(reportingName, new Hashtable());

                    } catch (Exception e) {
                        // Leaves the method, and with it the per-name lock, without collecting.
                        return;
                    }
                }
            } else {
                ibmDataStatus = true;
            }
            System.out.println("ibmDataStatus    :" + ibmDataStatus);

            if (ibmDataStatus == false) {

                // Any exception from the cycle is logged with the entity and not rethrown, so
                // setData returns normally once a cycle is admitted.
                try
                {

                    if (debug) {
                        System.out.println("------------------invoke IBMV7000Base collectMeasures()------------------");
                        System.out.println("IBMV7000Base   Measures collects For the test  " + reportingName + "  Reportname : " + reportingName + "  Time   :" + new Date());
                    }

                    long collectMeasureStartTime = System.currentTimeMillis();
                    collectMeasures();
                    long collectMeasureDiffTime = System.currentTimeMillis() - collectMeasureStartTime;
                    System.out.println(this.reportingName + "    Total time(millis) of collectMeasures method process " + collectMeasureDiffTime + " for Reporting name  :" + reportingName);
                    if (debug) {
                        System.out.println("------------------end of  IBMV7000Base collectMeasures()------------------  Reportname : " + reportingName + "  Time   :" + new Date());
                    }

                } catch (Exception ex)
                {
                    logToErrorFile("Error", "[" + reportingName + "].setData", entity + "  Measures not found :" + ex.toString());
                }

            }

            if (debug) {
                System.out.println("[" + reportingName + "].setData() ENDS ===> Reporting name " + reportingName);
            }
        } // synchronized end
        long diffTime = System.currentTimeMillis() - setDataStartTime;
        System.out.println("setData  End Time   :" + new Date());
        System.out.println(this.reportingName + "    Total time(millis) of setData method process " + diffTime);
    }

    /**
     * Returns the shared table for this reportingName and type, not a copy. A caller holding it
     * keeps the old table after setData puts a new one. Returns null for an unknown type, or
     * before setData has run for the name.
     */
    protected Hashtable getData(int dataType) {
        synchronized (this.syncString2) {
            switch (dataType) {
                case VDISK:
                    return (Hashtable) vdiskHashtable.get(this.reportingName);
                case DRIVE:
                    return (Hashtable) driveHashtable.get(this.reportingName);
                case MDISK:
                    return (Hashtable) mdiskHashtable.get(this.reportingName);
                case CPU:
                    return (Hashtable) cpuHashtable.get(this.reportingName);
                case NODE:
                    return (Hashtable) nodeHashtable.get(this.reportingName);
                case PORT:
                    return (Hashtable) portHashtable.get(this.reportingName);
                case VDISKCACHE:
                    return (Hashtable) vdiskCacheHashtable.get(this.reportingName);
                default:
                    return null;
            }
        }
    }

    /**
     * Asks the array whether statistics need restarting. A statistics_status other than on returns
     * true at once. statistics_frequency returns false only when it equals startStatsInterval and
     * status was on earlier in the output. With status on and frequency 5 against an interval of 5
     * the answer is false, while frequency 15 gives true. Exceptions, such as a non-numeric
     * frequency, are logged, and the value reached so far is returned.
     */
    private boolean getStartStatsStatus() {


        ArrayList statsStatisLogs = new ArrayList();
        String command = null;
        boolean isNeedStartStats = false;
        int isOn = 0;

        try {

            if (isFirstTimeLSSystemCommand) {
                command = "lssystem -delim :";
                ArrayList outputArrayList;
                outputArrayList = cmdExecToIBM(this.remoteType, this.targetHost, this.sshPort, this.userName, this.password, command, true);
                if (outputArrayList != null && outputArrayList.size() > 0) {
                    ArrayList errorList = (ArrayList) outputArrayList.get(1);
                    if (errorList != null && errorList.size() > 0) {
                        for (int i = 0; i < errorList.size(); i++) {
                            String errorMsg = (String) errorList.get(i);
                            if (errorMsg.toLowerCase().indexOf("command not found") > -1) {
                                isLSSystemCommand = false;
                                break;
                            }
                        }
                    }
                }
                isFirstTimeLSSystemCommand = false;
            }

            if (isLSSystemCommand) {
                command = "lssystem -delim :";
            }
            if (!isLSSystemCommand) {
                command = "svcinfo lscluster -delim :";
            }

            statsStatisLogs = cmdExecToIBM(this.remoteType, this.targetHost, this.sshPort, this.userName, this.password, command);
            if (statsStatisLogs != null && statsStatisLogs.size() > 0) {

                if (debug) {
                    System.out.println("Collecting   getStartStatsStatus flag ");
                }
                String sbuf = "";
                for (int i = 0; i < (statsStatisLogs.size()); i++) {
                    sbuf = (String) statsStatisLogs.get(i);

                    StringTokenizer stk = new StringTokenizer(sbuf, ":");
                    // Only lines that split into exactly two ":" fields are read as key and value.
                    // A value that itself contains ":" gives more than two tokens and is ignored.
                    if (stk.countTokens() == 2) {
                        while (stk.hasMoreTokens()) {
                            String key = null;
                            String val = null;
                            String token = stk.nextToken();
                            if (token != null) {
                                key = token.trim();
                                token = stk.nextToken();
                                if (token != null) {
                                    val = token.trim();

                                    if (key.equalsIgnoreCase("statistics_status")) {
                                        if (!val.equalsIgnoreCase("on")) {
                                            if (debug) {
                                                System.out.println(this.reportingName + "    statistics_status  :" + key + "  " + val);
                                            }
                                            return true;
                                        }
                                        isOn = 1;
                                        if (debug) {
                                            System.out.println(this.reportingName + "    statistics_status  :" + key + "  " + val);
                                        }
                                    }
                                    if (key.equalsIgnoreCase("statistics_frequency")) {
                                        if (Integer.parseInt(val) == startStatsInterval && isOn == 1) {
                                            if (debug) {
                                                System.out.println(this.reportingName + "    statistics_frequency  :" + key + "  " + val);
                                            }
                                            isNeedStartStats = false;
                                            // The break only leaves the token loop; later lines
                                            // are still read.
                                            break;
                                        }
                                        if (debug) {
                                            System.out.println(this.reportingName + "    statistics_frequency  :" + key + "  " + val);
                                        }
                                        isNeedStartStats = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(this.reportingName + "    Exception happened getStartStatsStatus  method ");
            logToErrorFile("ERROR :", this.reportingName, "Exception happened getStartStatsStatus  method ");
        }
        return isNeedStartStats;
    }


    /**
     * Runs svcinfo lsnode and returns [configNode, node names]. The first line is skipped as the
     * header. Each later line is split with myTokenizer: field 1 is the name, and field 7 equal to
     * yes (in any case) marks the config node. A line with fewer fields throws; that is logged,
     * and the lines read so far are kept.
     */
    private ArrayList listOfAvailableNodes() {

        ArrayList execResults = null;
        ArrayList namesofNodeArrayList = new ArrayList();
        ArrayList fileNamesLst = new ArrayList();

        String tempFilepath = "";

        String lsnodeCommand = "svcinfo lsnode -delim :";
        String configNode = "";


        String value = "";
        try {
            execResults = cmdExecToIBM(this.remoteType, this.targetHost, this.sshPort, this.userName, this.password, lsnodeCommand);

            if (execResults != null && execResults.size() > 0) {
                int elementsLength = 0;
                String elementData = "";
                String nodName = "";

                for (int i = 1; i < execResults.size(); i++) {
                    elementData = (String) execResults.get(i);
                    System.out.println("listOfAvailableNodes line    :" + elementData);
                    ArrayList tokenElement = myTokenizer(elementData, ":");
                    elementData = "";
                    nodName = "";

                    System.out.println("listOfAvailableNodes tokenArrayList    :" + tokenElement);
                    nodName = (String) tokenElement.get(1);
                    if (nodName != null && nodName.trim().length() > 0) {
                        namesofNodeArrayList.add(nodName);
                    }
                    value = (String) tokenElement.get(7);
                    System.out.println("Node :" + nodName + " , configNodeYes  :" + value);
                    if (value != null && value.trim().length() > 0) {
                        if (value.equalsIgnoreCase("yes")) {
                            if (nodName != null && nodName.trim().length() > 0) {
                                configNode = nodName;
                                System.out.println("configNode  :" + configNode);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(this.reportingName + "    Exception happened getStartStatsStatus  method ");
            logToErrorFile("ERROR :", this.reportingName, "Exception happened getStartStatsStatus  method ");
        }
        execResults = null;
        if (debug) {
            System.out.println("Node  Names   : " + namesofNodeArrayList);
            System.out.println("Config node   :" + configNode);
        }

        ArrayList result = new ArrayList();
        result.add(configNode);
        result.add(namesofNodeArrayList);

        return result;
    }

    // Copies the given node's stats files with the same time stamp to the config node (svctask cpdumps)
    void copyFilesToConfigNode(ArrayList fileNamesLst, String nodName) {
        long startTime = System.currentTimeMillis();
        ArrayList tmpList = new ArrayList();
        String fileName = "";
        String completeFileName = "";
        String executeCommand = "";

        String region = "*";
        String regionsValue = "";

        // fileNamesLst must not be empty; listOfRecentFiles only hands over lists of four or more
        // names. The first name's stamp forms the pattern "*<stamp>", which copies that node's
        // whole set in one command.
        String subFileName = findSubTimeFormat((String) fileNamesLst.get(0));
        fileName = region + subFileName;
        System.out.println("File Names  :" + fileName);

        executeCommand = "svctask cpdumps -prefix " + this.remoteDirPath + "/" + "\"" + fileName + "\"  " + nodName;
        if (debug) {
            System.out.println(this.reportingName + "    cpdumps command for " + nodName + ":  command  : " + executeCommand);
        }
        ArrayList errorList = cmdExecToIBM(this.remoteType, this.targetHost, this.sshPort, this.userName, this.password, executeCommand);

        System.out.println("Files copied from  non config node   to config node");
        long copyFileDiffTime = System.currentTimeMillis() - startTime;
        System.out.println(this.reportingName + "    Total time(millis) of copyFilesToConfigNode  method process " + copyFileDiffTime);
    }

    /**
     * Returns value trimmed, or nullVal when value is null, empty or only whitespace.
     */
    protected String getElementValue(String value, String nullVal) {
        String retValue = nullVal;
        if (value == null || value.trim().length() == 0) {
            return retValue;
        }
        try {
            retValue = value.trim();
        } catch (Exception e) {
            retValue = nullVal;
        }
        return retValue;
    }

    /**
     * Splits on every occurrence of ch and, unlike StringTokenizer, keeps empty fields: "a::b"
     * gives [a, , b] and "a:" gives [a, ]. This keeps field positions fixed, which
     * listOfAvailableNodes depends on when it reads fields 1 and 7. A null or empty input gives an
     * empty list.
     */
    protected ArrayList myTokenizer(String strF, String ch) {
        if (strF == null || strF.length() == 0) {
            return new ArrayList();
        }
        ArrayList al = new ArrayList();
        String out = null;
        int a = 0;
        int index = strF.indexOf(ch);
        int clen = ch.length();
        while (index >= 0) {
            al.add(strF.substring(a, index));
            a = index + clen;
            index = strF.indexOf(ch, a);
        }
        al.add(strF.substring(a));
        return al;
    }

    /**
     * Returns value trimmed, or an empty string when it is null or blank.
     */
    protected String getStringValue(String value) {
        String retValue = "";
        if (value == null || value.trim().length() == 0) {
            return retValue;
        }
        try {
            retValue = value.trim();
        } catch (Exception e) {
            retValue = "";
        }
        return retValue;
    }

    /**
     * Divides a numeric string by 1024 and formats the result with ".##". Positive values are
     * divided, so "512" gives ".5" because the pattern has no required integer digit. Zero and
     * negative values are formatted without dividing. The sentinel "-5.0" and blank input return
     * "-5.0". The decimal separator follows the default locale.
     */
    protected String unitConverter(String val) {
        String retValue = "";
        String nullVal = "-5.0";
        double cvalue = -5.0;
        if (val.equalsIgnoreCase(nullVal)) {
            return nullVal;
        }

        val = getElementValue(val, nullVal);
        if (val.equalsIgnoreCase(nullVal)) {
            return nullVal;
        }

        cvalue = EgLangInfo.getDoubleValue(val);
        if (cvalue > 0.0d) {
            cvalue = cvalue / BYTES_TO_KB;
        }
        DecimalFormat decimalformat = new DecimalFormat(".##");
        retValue = decimalformat.format(cvalue);
        return retValue;
    }


    /**
     * Supplies the password that JSch asks for after promptPassword returns true.
     */
    public String getPassword() {
        return password;
    }

    /**
     * Answers yes to any yes/no question JSch raises while connecting.
     */
    public boolean promptYesNo(String str) {
        return true;
    }

    /**
     * No key passphrase is offered, so authentication goes through the password.
     */
    public String getPassphrase() {
        return null;
    }

    public boolean promptPassphrase(String message) {
        return true;
    }

    public boolean promptPassword(String message) {
        return true;
    }

    /**
     * JSch messages are dropped.
     */
    public void showMessage(String message) {
    }


    /**
     * Receives files over a JSch exec channel that runs "scp -f <pattern>" on targetHost, writing
     * each file into homeDir. It acknowledges with a zero byte, then loops over 'C' header lines
     * (mode, size and name). For each file it validates the name, acknowledges, copies exactly the
     * announced number of bytes, checks the trailing status and acknowledges again. Returns false
     * on a bad name, a bad status or any exception; otherwise it returns true once the remote side
     * stops sending headers.
     */
    public  boolean jSchExecCommand(String fileName) {
        FileOutputStream fos = null;

        try {
            String prefix = null;
            if (new File(homeDir).isDirectory()) {
                prefix = homeDir + File.separator;
            }
            JSch jsch = new JSch();

            // The port comes from portNo and falls back to 22 when it does not parse; the other
            // remote commands use sshPort instead.
            int sshport =22;
            try{
                sshport = Integer.parseInt(portNo);
            }catch (Exception e){
            }

            // known_hosts is read from the .ssh folder in the user's home.
            jsch.setKnownHosts(System.getProperty("user.home") + File.separator + ".ssh" + File.separator + "known_hosts");
            Session session = jsch.getSession(userName, targetHost, sshport);
            // a host listed in known_hosts must show the key listed there; a host not listed yet is accepted and added, the file made when missing
            session.setConfig("StrictHostKeyChecking", jsch.getHostKeyRepository().getHostKey(sshport == 22 ? targetHost : "[" + targetHost + "]:" + sshport, null).length > 0 ? "yes" : "no");
            UserInfo ui = this;
            session.setUserInfo(ui);
            // Logs in with the password, which JSch obtains through the UserInfo methods above.
            session.connect();


            // exec 'scp -f rfile' remotely
            String command = "scp -f " + fileName;
            Channel channel = session.openChannel("exec");
            ((ChannelExec) channel).setCommand(command);

            // get I/O streams for remote scp
            OutputStream out = channel.getOutputStream();
            InputStream in = channel.getInputStream();

            channel.connect();

            byte[] buf = new byte[1024];

            // send '\0'
            buf[0] = 0;
            // This first zero byte tells the remote scp to start sending.
            out.write(buf, 0, 1);
            out.flush();

            while (true) {
                // Each file begins with a 'C' header. Any other byte, including the end of the
                // stream, stops the loop.
                int c = checkAck(in);
                if (c != 'C') {
                    break;
                }

                // read '0644 '
                in.read(buf, 0, 5);

                // The five bytes of mode and its space were skipped just above. The size is then
                // read as decimal digits up to the next space, so for "2048 " it grows 2, 20, 204,
                // 2048.
                long filesize = 0l;
                while (true) {
                    if (in.read(buf, 0, 1) < 0) {
                        // error
                        break;
                    }
                    if (buf[0] == ' ') break;
                    filesize = filesize * 10l + (long) (buf[0] - '0');
                }

                String file = null;
                // Reads the file name byte by byte until a newline. A name longer than the
                // 1024-byte buffer throws and ends the call with false.
                for (int i = 0; ; i++) {
                    in.read(buf, i, 1);
                    if (buf[i] == (byte) 0x0a) {
                        file = new String(buf, 0, i);

                        break;
                    }
                }

                // Refuses names that are empty, are a dot entry or contain a path separator, so a
                // reply cannot place a file outside homeDir.
                if (!isPlainFileName(file)) {
                    System.out.println("Could not complete the download, invalid file name received : " + file);
                    return false;
                }

                // send '\0'
                buf[0] = 0;
                // Acknowledges the header, after which the remote side sends the content.
                out.write(buf, 0, 1);
                out.flush();

                // read a content of lfile
                fos = new FileOutputStream(prefix == null ? homeDir : prefix + file);
                int foo;
                // Reads at most 1024 bytes at a time and never past the announced size. When each
                // read fills its request, 2500 bytes arrive in reads of 1024, 1024 and 452.
                while (true) {
                    if (buf.length < filesize) foo = buf.length;
                    else foo = (int) filesize;
                    foo = in.read(buf, 0, foo);
                    if (foo < 0) {
                        // error
                        break;
                    }
                    fos.write(buf, 0, foo);
                    filesize -= foo;
                    if (filesize == 0L) break;
                }
                fos.close();
                fos = null;

                // After the content the remote side sends a status byte, and anything other than 0
                // aborts the download.
                if (checkAck(in) != 0) {
                    System.out.println("Could not complete the download");
                    return false;
                }

                // send '\0'
                buf[0] = 0;
                // Acknowledges the file so that the remote side sends the next header.
                out.write(buf, 0, 1);
                out.flush();
            }

            channel.disconnect();
            session.disconnect();

        } catch (JSchException jschE){
            // Connection and channel errors from JSch end the call with false.
            System.out.println("Timeout  :" + jschE.toString());
            return false;
        } catch (Exception e) {
            System.out.println("Exeception  :" + e.getMessage());

            e.printStackTrace();
            return false;
        } finally {
            // Closes a file left open when an exception interrupted a copy.
            try {
                if (fos != null) fos.close();
            } catch (Exception ex) {
            }
        }
        return true;
    }

    /**
     * True only for a non-empty name that is not "." or ".." and contains no '/', no '\' and no
     * platform separator. For example, "a.xml" passes, while "../a.xml" and "dir/a.xml" fail.
     */
    private boolean isPlainFileName(String name) {
        return name != null && name.length() > 0
                && !name.equals(".") && !name.equals("..")
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0
                && name.indexOf(File.separatorChar) < 0;
    }

    /**
     * Reads one status byte from the scp stream. 0 and -1 are returned at once. 1 and 2 are
     * followed by a message, which is read up to a newline and printed before the code is
     * returned. Any other byte, such as 'C', is returned without reading further.
     */
    int checkAck(InputStream in) throws IOException {
        int b = in.read();
        // b may be 0 for success,
        //          1 for error,
        //          2 for fatal error,
        //          -1
        if (b == 0) return b;
        if (b == -1) return b;

        if (b == 1 || b == 2) {
            StringBuffer sb = new StringBuffer();
            int c;
            do {
                c = in.read();
                sb.append((char) c);
            }
            while (c != '\n');
            if (b == 1) { // error
                System.out.print(sb.toString());
            }
            if (b == 2) { // fatal error
                System.out.print(sb.toString());
            }
        }
        return b;
    }

}
