/*
 * Reports metrics of ICA sessions on a Windows server as measures, one row per monitored user,
 * client name or domain user, plus an optional "Total" row. Each computeMeasures call lists
 * sessions with query user, then reads ICA Session counters in one of two ways: by parsing the
 * "#"-separated output of EgPerfmon.exe or a script into resultCollector, or through EgJNIUtil
 * handles kept per user in perf1. It also loads per-process figures from CpuUtil into pinfo. The
 * parallel users, pids and sessions vectors tie processes to users, and their summed figures and
 * sorted process rows fill the measures and userDD. Agentless runs do the same work on a remote
 * host through XCmdGeneric.
 */
package unnamed;

import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import com.eg.EgLangInfo;
import com.egurkha.util.EgJNIUtil;
import java.util.Date;
import java.util.Enumeration;
import java.util.Collections;
import java.util.Calendar;
import java.util.Random;



/**
 * Builds its rows with addNewMeasure, one per reported name, from parameters read through
 * getValueForParam. Static fields such as numMeasures, ft, sessionCpuMemoryHash and
 * sessionUserTimeHash are shared by every instance in the JVM. The first constructor call
 * therefore fixes numMeasures for all later instances.
 */
public class CtxXpUserTest extends GenericTest {

    /**
     * Names reported on in the current run. It is rebuilt from al_backUserList at the start of
     * each computeMeasures call and, when "all" is configured, replaced by the users that query
     * user returns. stopTest walks this list to release the counter handles held in perf1.
     */
    ArrayList al_userList = null;
    // user names taken from the "userNames" parameter
    ArrayList al_backUserList = null;
    public String ctxFarmName = "none";
    public String ctxFarmPort = "none";
    /**
     * Helper for running local commands and PowerShell scripts. It is only created when
     * meAgentless is false, so the code paths that use it are guarded by the same check.
     */
    private EgUtilities egutil;
    /**
     * getPublishedApps uses this field to choose a section of the discovery output. While it is
     * null, the first line starting with "#" opens the section to read. Otherwise only the line
     * "#" followed by this name does.
     */
    private String s_serverName = null;
    /**
     * EgJNIUtil counter handles kept from one run to the next, keyed by user name, or by the name
     * without its domain in addToReportByDomainName. Only the path without a separate process
     * (isExec false) fills it. stopForUser stops a handle and removes it.
     */
    Hashtable perf1 = new Hashtable();
    /**
     * Full instance names seen for each user in the previous run. When the current list differs,
     * the user's handle in perf1 is stopped and replaced, so the counter query matches the new set
     * of sessions.
     */
    Hashtable sessionInstances = new Hashtable();
    /**
     * Divisor of 2^20 that getValue uses to turn byte counts into megabytes; for example, 3145728
     * becomes 3.0.
     */
    private static double bToMb = 1048576.0;
    String s_userNames = "";
    String instName = "";
    StringTokenizer st;
    /**
     * Session count of the row being built. It is reset to 0 before each user, client or domain
     * user, and the averaged counters are divided by it.
     */
    long l_noOfUserSess = 0;

    /**
     * Set by the appsbyname parameter. When true, published application names are discovered each
     * run and shown in place of, or next to, the process names in the detail rows.
     */
    public boolean isDn = false;
    /**
     * Process id to executable path, replaced from CpuUtil in getProcessInfo. getDistinguishedName
     * compares these paths with the values in al_patternsDn to find an application name.
     */
    public Hashtable apppidMap = new Hashtable();

    /**
     * Published application key to command path. getPublishedApps clears and refills it whenever
     * the discovery output has at least two parts; otherwise the previous content is kept.
     */
    Hashtable al_patternsDn = new Hashtable();

    private int readcount = 0;
    /**
     * Selects PowerShell scripts instead of the cscript and WSF scripts for discovery. The value
     * comes from XenAppHelper.versionHash, which caches one flag per reportingName, so the version
     * is only detected once per name.
     */
    boolean isXenApp6 = false;
    /**
     * Milliseconds between published-application discoveries in duration mode. The default of
     * 900000 is 15 minutes, and a numeric Apps_rediscover_period replaces it.
     */
    private long rediscoverDuration = 900000;
    private long previousTime = 0;
    /**
     * Forces a discovery on the first getPublishedApps call in either mode. After that, duration
     * mode compares the current time with the previousTime copied from CtxAppsDiscover.
     */
    private boolean isFirstTime = true;
    private boolean runToAppsScript = true;
    private boolean flagIE = false;
    private static String ctxAppDiscTime = null;
    /**
     * One day in milliseconds, 24*60*60*1000 = 86400000. getTimes adds it so the next time-range
     * discovery falls on the following day.
     */
    private static long diffTime = 24*60*60*1000;
    private int startTime = 18;
    /**
     * Hour window for time-range discovery. Because getRandomTime truncates, the defaults 18 and
     * 22 give a start hour from 18 to 21.
     */
    private int endTime = 22;
    private int execTime = 20;
    /**
     * Epoch milliseconds after which the next time-range discovery runs. It is set by getTimes
     * each time a discovery runs in that mode.
     */
    private long nextRunTime = 0;
    private boolean isAppsDiscoverOnTimeDuration = true;
    /**
     * After the constructor, exactly one of these two flags is true. Duration mode is the default;
     * time-range mode applies when CtxAppDiscTimeRange has two parts separated by '-'.
     */
    private boolean isAppsDiscoverOnTimeRange = false;
    /**
     * When true, rows are built per client name from clientNameHash instead of per user, and the
     * configured user list is not compared with the counter instances.
     */
    public boolean isReportByClientName = false;
    /**
     * Filled by setClientDetailsInfo from the client-name script, with all keys and values in
     * lower case. clientNameHash maps a client to its session names, clientSessionHash maps a
     * session to its client, and clientSessionUserHash maps a session to its user.
     */
    private Hashtable clientNameHash = new Hashtable();
    private Hashtable clientSessionHash = new Hashtable();
    private Hashtable clientSessionUserHash = new Hashtable();
    /**
     * Set to true before each client-name run. getMemCpuForClient then builds sessionDDHash on its
     * first call of that run and reuses it for the other clients.
     */
    private boolean ddComputaionFlag = true;
    /**
     * Session name to the process ids running in it. It is built once per client-name run and
     * shared by every client row of that run.
     */
    private Hashtable sessionDDHash = new Hashtable();
    /**
     * Process id to user name for client-name reporting, derived from clientSessionUserHash.
     */
    public Hashtable userNameHash = new Hashtable();
    /**
     * Command prefix built in the constructor. It runs PowerShell through eGRunAS.exe as the
     * configured domain user, and discovery scripts are appended to it in double quotes when
     * isWorker is set.
     */
    private String runAs = "";
    public String domainUser = "";
    public String domainPwd = "";
    public String domainName = "";
    public boolean isWorker = false;
    /**
     * isWorker is set when the XenAppDetect.ps1 output contains "Worker". isWorkerChk makes that
     * check run at most once per instance.
     */
    public boolean isWorkerChk = true;
    /**
     * When true, published application keys that carry a worker group are reported as "group:key".
     */
    private boolean isShowWorkerGroup = false;
    /**
     * Processor count used to scale per-user CPU for the measure that follows position 33.
     * Agentless perfmon runs replace it with the remote host's count each cycle.
     */
    public int numberOfProcessors = EgMainAgent.numProcessors;
    /**
     * Filled by setClientNameWithUserName from TSClientUserNames.exe. sessionWithUserHash maps a
     * user to that user's session names, sessionNameHash maps a session name to its user, and
     * sessionIdWithUserHash maps a session id to its user.
     */
    private Hashtable sessionWithUserHash = new Hashtable();
    private Hashtable sessionNameHash = new Hashtable();
    private Hashtable sessionIdWithUserHash = new Hashtable();
    /**
     * When true, computeMeasures hands the rows to addToReportByDomainName, and the user names
     * keep their domain part in setClientDetailsInfo and setIdleDurations.
     */
    private boolean isReportByDomainName = false;
    private int tsClientCheckCt = 0;
    /**
     * tsClientCheckCt counts remote runs of TSClientUserNames.exe. The helper is only checked and
     * copied when the count is 0, and the count resets after a random 6 to 17 runs drawn from
     * getRandom(12).
     */
    private static int maxTsClientCheckCt = 12;
    /**
     * From the ini key ShowProcessNameInUserTestDD. When true, a detail row shows "AppName
     * (process)"; when false, it shows only the application name.
     */
    private boolean isShowProcessName = true;
    /**
     * Shortens published application keys to their last path part, for example "Office/Word" to
     * "Word".
     */
    private boolean showAppNameOnly = false;
    /**
     * Cleared when the manager version is above 6.1, or when the ini ManagerVersion sorts after
     * "6.1.1".
     */
    public boolean is60Mgr = true;
    /**
     * Built by getSessionDetails: the lower-case first field of each line mapped to the process
     * names listed with it. The two-argument getDistinguishedName searches only these names.
     */
    private Hashtable sessionsToAppsHash = new Hashtable();
    /**
     * From the ini key CtxAppsUsingSameExe. When set, application names are chosen per session, so
     * one executable shared by several published applications can map to different names.
     */
    private boolean isAppsFromSession = false;
    /**
     * Counts calls between ini rereads. It cycles from 0 to 5, and the ini is read when it is 0.
     */
    private int testIniCheckCount = 0;
    /**
     * Cache of expanded Windows folder paths keyed by the lower-case "%name%" form.
     * getPublishedApps uses it to resolve command lines that start with an environment variable.
     */
    private Hashtable systemDirHash = new Hashtable();
    /**
     * Process id to a list of [exe, version] pairs for browser processes, rebuilt by
     * setBrowserDetails.
     */
    public Hashtable browserHash = new Hashtable();
    /**
     * Ids of iexplore processes collected by getProcessInfo. setBrowserDetails gives each of them
     * a default entry when BrowserUtil reports nothing for it.
     */
    private ArrayList iePidList = new ArrayList();
    /**
     * Maps "ICA-<session> ()" in upper case to "ICA-<SESSION> (user)". Counter lines whose
     * instance ends in "()" are renamed through this table, and lines with no entry are dropped.
     */
    private Hashtable sessionUserMapHash = new Hashtable();
    /**
     * Starts true, so the English counter command runs first. It is cleared for good once the
     * English command returns no data and the localized command does.
     */
    private boolean isICASessionObjInEnglish = true;
    /**
     * Selects the 30-counter set over the 16-counter set. The counters missing from the short set
     * are reported as -5.
     */
    private boolean isCollectExtendedMetrics = true;
    /**
     * useWmiForIcaSession runs CtxXpUserTest.vbs instead of EgPerfmon.exe.
     * use32BitCmdForIcaSession switches that script to the 32-bit runner after the first WMI
     * sample shows a negative value at index 4.
     */
    private boolean useWmiForIcaSession = false;
    private boolean use32BitCmdForIcaSession = false;
    /**
     * Makes the WMI value check run only on the first parsed instance line.
     */
    private boolean isFirstTimeIcaValueCheck = true;
    private boolean isEnableBrowserMonitoring = false;
    /**
     * Set when Enable_browser_monitoring is present at all. The server-level value then overrides
     * EgMainAgent.isEnableBrowserMonitoring.
     */
    private boolean isServerSpecific = false;
    /**
     * Set when os.name contains "windows xp" or "2003". Browser details are never gathered on such
     * a host.
     */
    private boolean isWin2003 = false;
    public ArrayList desktopOSProcessesList = new ArrayList();
    /**
     * Defaults of 3 and 10, refreshed from DesktopOSCount and DesktopOSMaxCount in the
     * EXCLUDE_APPLICATIONS section with every ini reread. A value that fails to parse resets the
     * field to its default.
     */
    public int desktopOSCount = 3;
    public int desktopOSMaxCount = 10;
    public boolean isShowAllDesktopProcesses = true;
    /**
     * Raw idle text from query user, keyed by session id and cleared at every getCtxUsers call.
     * setIdleDurations turns it into minutes per user.
     */
    private Hashtable sessionIdWithIdleTimeHash = new Hashtable();
    /**
     * Summed idle minutes per user for the current run.
     */
    private Hashtable userWithIdleTimeHash = new Hashtable();
    /**
     * Running totals carried from one run to the next. getIdleDurations adds to them, and
     * setIdleDurations removes users that no longer have an idle entry.
     */
    private Hashtable userTotalSessionDurationHash = new Hashtable();
    private Hashtable userTotalIdleSessionDurationHash = new Hashtable();
    /**
     * Static and keyed by reportingName: the last run's total CPU, total memory and summed process
     * figures. sessionUserTimeHash holds the time they were stored, so other code can read the
     * latest values per server.
     */
    public static Hashtable sessionCpuMemoryHash = new Hashtable();
    public static Hashtable sessionUserTimeHash = new Hashtable();
    /**
     * From the reportTotal parameter. A "Total" row is only added when this is set and "all" users
     * are monitored.
     */
    private boolean reportTotal = false;
    
    private  static String s_icaSessObject = "ICA Session";
    /**
     * Counter names in the order their values are indexed throughout the code. Index 0 is Latency
     * - Last Recorded, 3 and 4 are input and output session bandwidth, 5 and 6 are the line
     * speeds, and 29 is Resource Shares.
     */
    private  static String s_a_icaSessCtrs[] = {
                "Latency - Last Recorded",
                "Latency - Session Average",
                "Latency - Session Deviation",
                "Input Session Bandwidth",
                "Output Session Bandwidth",
                "Input Session Line Speed",
                "Output Session Line Speed", 
                "Input Session Compression",
                "Output Session Compression",
                "Input Audio Bandwidth", 
                "Output Audio Bandwidth",
                "Input COM Bandwidth",
                "Output COM Bandwidth",
                "Input Drive Bandwidth",
                "Output Drive Bandwidth",
                "Input HDX MediaStream for Flash Data Bandwidth",
                "Output HDX MediaStream for Flash Data Bandwidth",
                "Input Printer Bandwidth",
                "Output Printer Bandwidth",
                "Input SpeedScreen Data Channel Bandwidth",
                "Output SpeedScreen Data Channel Bandwidth",
                "Input HDX MediaStream for Flash v2 Data Bandwidth",
                "Output HDX MediaStream for Flash v2 Data Bandwidth",
                "Input PN Bandwidth",
                "Output PN Bandwidth",
                "Input ThinWire Bandwidth",
                "Output ThinWire Bandwidth",
                "Input Seamless Bandwidth",
                "Output Seamless Bandwidth",
                "Resource Shares"
                }; 
    
    private static String s_termSrvSessObject = "Terminal Services Session";
    private  static String s_a_termSrvSessCtrs[] = {
                "Working Set",
                "% Processor Time" };
    
    private int checkCt = 0;
    /**
     * checkCt counts agentless runs between checks for EgPerfmon.exe on the remote host. It resets
     * after a random 6 to 17 runs, so the check happens again from time to time.
     */
    private static int maxCheckCt = 12;
    private String execStr = null;
    /**
     * Decided at each computeMeasures call. When true, counters come from one EgPerfmon.exe or
     * script run per cycle; when false, they come from EgJNIUtil queries per user.
     */
    private boolean isExec = false;
    /**
     * Sample count passed to EgPerfmon.exe ahead of the interval; interval is set from
     * measurePeriod in the constructor.
     */
    private int noOfcount = 1;
    private int interval = 1;
    /**
     * Local EgPerfmon.exe command with the English counter names. realCmd1 uses names localized
     * through EgLangInfo.getPerfmonCounter.
     */
    private String realCmd = "";
    private String realCmd1 = "";
    /**
     * Object and counter names quoted for the command line, in the same order as s_a_icaSessCtrs,
     * so the 30 returned values land at the same indexes.
     */
    private static String execCmd = "\"ICA Session\" "+
						"\"Latency - Last Recorded\" "+
						"\"Latency - Session Average\" "+
						"\"Latency - Session Deviation\" "+
						"\"Input Session Bandwidth\" "+
						"\"Output Session Bandwidth\" "+
						"\"Input Session Line Speed\" "+
						"\"Output Session Line Speed\" "+
						"\"Input Session Compression\" "+
						"\"Output Session Compression\" "+
						"\"Input Audio Bandwidth\" "+
						"\"Output Audio Bandwidth\" "+
						"\"Input COM Bandwidth\" "+
						"\"Output COM Bandwidth\" "+
						"\"Input Drive Bandwidth\" "+
						"\"Output Drive Bandwidth\" "+ 
						"\"Input HDX MediaStream for Flash Data Bandwidth\" "+
						"\"Output HDX MediaStream for Flash Data Bandwidth\" "+
						"\"Input Printer Bandwidth\" "+
						"\"Output Printer Bandwidth\" "+
						"\"Input SpeedScreen Data Channel Bandwidth\" "+
						"\"Output SpeedScreen Data Channel Bandwidth\" "+
						"\"Input HDX MediaStream for Flash v2 Data Bandwidth\" "+
						"\"Output HDX MediaStream for Flash v2 Data Bandwidth\" "+
						"\"Input PN Bandwidth\" "+
						"\"Output PN Bandwidth\" "+
						"\"Input ThinWire Bandwidth\" "+
						"\"Output ThinWire Bandwidth\" "+
						"\"Input Seamless Bandwidth\" "+
						"\"Output Seamless Bandwidth\" "+
						"\"Resource Shares\"";
    
    // reduced counter set used when extended metrics are not collected
    private static String limitedExecCmd = "\"ICA Session\" "+
						"\"Latency - Last Recorded\" "+
						"\"Latency - Session Average\" "+
						"\"Input Session Bandwidth\" "+
						"\"Output Session Bandwidth\" "+
						"\"Input Session Line Speed\" "+
						"\"Output Session Line Speed\" "+
						"\"Input Session Compression\" "+
						"\"Output Session Compression\" "+
						"\"Input Audio Bandwidth\" "+
						"\"Output Audio Bandwidth\" "+
						"\"Input HDX MediaStream for Flash Data Bandwidth\" "+
						"\"Output HDX MediaStream for Flash Data Bandwidth\" "+
						"\"Input Printer Bandwidth\" "+
						"\"Output Printer Bandwidth\" "+
						"\"Input HDX MediaStream for Flash v2 Data Bandwidth\" "+
						"\"Output HDX MediaStream for Flash v2 Data Bandwidth\"" ;
    
    private String execCmd1 = "";
	
	/**
	 * users, pids and sessions are parallel: entry i of each describes the same process. Code that
	 * reads them together relies on equal lengths, which computeMeasures checks before use.
	 */
	public Vector users = new Vector();
	public Vector pids = new Vector();
	public Vector sessions = new Vector();
	/**
	 * Process id to an Object[11] built by getProcessInfo: name, CPU, memory, then text fields
	 * parsed later. It is null when CpuUtil returned nothing.
	 */
	public Hashtable pinfo = new Hashtable();
	/**
	 * Row name to its list of formatted process strings, filled by the getMemCpu methods as the
	 * detail data for each row.
	 */
	public Hashtable userDD = new Hashtable();
    
	/**
	 * Remote command runner for agentless runs. It is created lazily from nbtName and set to null
	 * when the NetBIOS name cannot be found.
	 */
	XCmdGeneric xcmdG = null;
    
	/**
	 * User name to that user's session names, from getCtxUsers. The key "all" holds each user
	 * once.
	 */
	Hashtable userSessionMap = new Hashtable(); 
    
	/**
	 * Instance names of the form "ICA-<session> (user)" built by getCtxUsers. They serve as
	 * counter instances when EgMainAgent.CtxXpUser is set.
	 */
	ArrayList CtxUserInstances = null;
    
    /**
     * Defaults to 17. The thresholds checked below (17, 33, 34, 40, 45) each add a group of
     * values, so a row holds 17, 33, 34, 40, 45 or 47 entries.
     */
    public static int numMeasures = 17;
    public static boolean ft = true;
    boolean showPublishedDesktopsInfo = false;
    /**
     * Process id to published desktop name, rebuilt by populatePublishedDesktopInfos.
     */
    public Hashtable pdHash = new Hashtable();

	/**
	 * Replaces the per-run tables with empty ones. perf1, sessionInstances and the running idle
	 * totals are left untouched, so counter handles and duration sums survive.
	 */
	public void freeTest() {
        pdHash = new Hashtable();
        userSessionMap = new Hashtable();
		users = new Vector();
		pids = new Vector();
		pinfo = new Hashtable();
		sessions = new Vector();
		userDD = new Hashtable();
		apppidMap = new Hashtable();
        userNameHash = new Hashtable();
        clientNameHash = new Hashtable();
        clientSessionHash = new Hashtable();
        clientSessionUserHash = new Hashtable();
        sessionDDHash = new Hashtable();
        sessionWithUserHash = new Hashtable();
        sessionIdWithUserHash = new Hashtable();
        browserHash = new Hashtable();
        sessionNameHash = new Hashtable();
        sessionsToAppsHash = new Hashtable();
        sessionUserMapHash = new Hashtable();
        sessionIdWithIdleTimeHash = new Hashtable();
 	}
    
    /**
     * Reads every parameter once; later runs only reread the ini settings. Yes/true flags compare
     * without regard to case and keep their initial value when the parameter is missing. The
     * EgPerfmon.exe command lines are also fixed here from measurePeriod.
     */
    public CtxXpUserTest(String[] args) {
        super (args);
        nonZeroDefault = false;

        // ft is static, so only the first instance in the JVM asks EgThresholdInfo for the measure
        // list. Later instances reuse the static count, which stays 17 when no list comes back.
        if (ft) {
            ft = false;
            // the number of measures is read once from the agent threshold info
            EgThresholdInfo egti = new EgThresholdInfo("agent");
            String[] s_a2d = egti.getMeasurementsForTest("CtxXpUserTest");
            egti = null;
            if (s_a2d != null) 
                numMeasures = s_a2d.length;
            egti = null;
            s_a2d = null;
        }
        // Tells the base class how many values each row carries; every row list built in
        // computeMeasures is sized to this count.
        setMeasureCount(numMeasures);
        
        al_userList = new ArrayList();
        al_backUserList = new ArrayList();

        // Comma-separated names, or "all" to report every active session user.
        s_userNames = getValueForParam("userNames");

        // an empty farm name or port defaults to "none"
        ctxFarmName = getValueForParam("farmName");
        ctxFarmPort = getValueForParam("farmPort");
        if(ctxFarmName==null || ctxFarmName.length() ==0 ) {
            ctxFarmName = "none";
        }
        if(ctxFarmPort==null || ctxFarmPort.length() ==0 ) {
            ctxFarmPort = "none";
        }

        // Both "yes" and "true" enable the Total row; any other value leaves it off.
        String s_reportTotal = getValueForParam("reportTotal");
        if(s_reportTotal!=null && 
          (s_reportTotal.equalsIgnoreCase("yes") || s_reportTotal.equalsIgnoreCase("true"))) {
            reportTotal = true;
        }

        String s_osName = getValueForParam("os");
        s_osName = null;
        // appsbyname turns on published application naming through isDn.
        String s_appsbyname = getValueForParam("appsbyname");
        if(s_appsbyname!=null && 
          (s_appsbyname.equalsIgnoreCase("yes") || s_appsbyname.equalsIgnoreCase("true"))) {
            isDn = true;
        }
        
        // The os.name check only makes sense for a local agent, so it is skipped when meAgentless
        // is set.
        if(!meAgentless) { 
              egutil = com.egurkha.util.EgUtilities.createInstance();
            //getting os name the trimming and analyze
            String osName = System.getProperty("os.name").toLowerCase();
    		if(osName != null && osName.length() > 0) {
    		    osName = osName.toLowerCase();
    		    // Both an XP name and any name containing "2003" count. Browser monitoring is then
    		    // skipped in computeMeasures.
    		    if(osName.indexOf("windows xp") > -1 ||
    			   osName.indexOf("2003") > -1) {
    			    isWin2003 = true;
    		   } //End if of osname conatins xp or 2003  
    		}

        } //End if of meAgentLess

        // The names are split on commas: "bob,amy" gives two names, and "bob,,amy" also gives two
        // because StringTokenizer skips empty pieces. Tokens are not trimmed, so "bob, amy" keeps
        // the leading space in " amy".
        if(s_userNames !=null && !s_userNames.equals("")) {
            if(s_userNames.indexOf(",")>-1) {
                st = new StringTokenizer(s_userNames,",");
                while(st.hasMoreTokens()) { 
                    String s_toktmp = st.nextToken();
                    al_backUserList.add(s_toktmp);
                }
            } else {
                al_backUserList.add(s_userNames);

            }
        } //end if s_userNames
		isNewDynamicInfoTest = true;
        
        // A missing parameter and any value other than yes or true both leave published desktop
        // discovery off.
        String s_reqIndiInstance = getValueForParam("ShowPublishedDesktops");
        if (s_reqIndiInstance == null) {
            showPublishedDesktopsInfo = false;
        }
        if(((s_reqIndiInstance != null) &&
           (s_reqIndiInstance.equalsIgnoreCase("yes") ||
           s_reqIndiInstance.equalsIgnoreCase("true")))
           ) {
          showPublishedDesktopsInfo = true;
        } else {
          showPublishedDesktopsInfo = false;
        }
        
        // The version flag is detected once per reportingName and cached in the static
        // XenAppHelper.versionHash. Every other instance for the same name reuses it without
        // running detection.
        if(!meAgentless) {
            Boolean isXenApp6T = (Boolean)(XenAppHelper.versionHash.get(reportingName));
            if(isXenApp6T == null) {
                new XenAppHelper(reportingName,meAgentless).setXenAppVersion();
                isXenApp6T = (Boolean)(XenAppHelper.versionHash.get(reportingName));
                if(isXenApp6T != null) {
                    isXenApp6 = isXenApp6T;
                }
            } else {
                isXenApp6 = isXenApp6T;
            }

        }
        // Empty text or "none" keeps the 15-minute default. Text that does not parse also keeps
        // 900000, because the exception is caught before the multiplication.
        String s_ctxAppsRediscoverPeriod = getValueForParam("Apps_rediscover_period");
        if (s_ctxAppsRediscoverPeriod != null) {
            s_ctxAppsRediscoverPeriod = s_ctxAppsRediscoverPeriod.trim();
            if ((s_ctxAppsRediscoverPeriod.length() > 0) && !s_ctxAppsRediscoverPeriod.equalsIgnoreCase("none")) {
                try {
                   // period is given in minutes
                   rediscoverDuration = Long.parseLong(s_ctxAppsRediscoverPeriod);
                   // For example, "30" becomes 30 * 60 * 1000 = 1800000 milliseconds.
                   rediscoverDuration = (rediscoverDuration * 60L * 1000L);
                   isAppsDiscoverOnTimeDuration = true;
                   isAppsDiscoverOnTimeRange = false;
                } catch (Exception e) {
                   isAppsDiscoverOnTimeDuration = true;
                   isAppsDiscoverOnTimeRange = false;
                }
                System.out.println("[CtxXpUserTest] Discover application in time duration");
            }
        }
        // Read after Apps_rediscover_period, so a valid range overrides a period given at the same
        // time.
        String s_ctxAppsDiscTimeRange = getValueForParam("CtxAppDiscTimeRange");
        
        if (s_ctxAppsDiscTimeRange != null) {
            s_ctxAppsDiscTimeRange = s_ctxAppsDiscTimeRange.trim();
            if ((s_ctxAppsDiscTimeRange.length() > 0) && !s_ctxAppsDiscTimeRange.equalsIgnoreCase("none")) {
                // expected as "<start>-<end>"
                StringTokenizer s_tokens = new StringTokenizer(s_ctxAppsDiscTimeRange, "-");
                // Exactly two parts are needed: "18-22" gives start 18 and end 22, while "9-12-3"
                // leaves the mode unchanged. A part that fails to parse keeps its default hour,
                // but the mode still switches to time range.
                if (s_tokens.countTokens() == 2) {
                    String s_startTime= s_tokens.nextToken();
                    String s_endTime = s_tokens.nextToken();
                    if (s_startTime != null) {
                        s_startTime = s_startTime.trim();
                        try {
                            startTime = Integer.parseInt(s_startTime);
                        } catch (Exception e) {
                        }
                    }
                    if (s_endTime != null) {
                        s_endTime = s_endTime.trim();
                        try {
                           endTime = Integer.parseInt(s_endTime);
                        } catch (Exception e) {
                        }
                    }
                    isAppsDiscoverOnTimeDuration = false;
                    isAppsDiscoverOnTimeRange = true;
                }
                System.out.println("[CtxXpUserTest] Discover application in time range : startTime is " + startTime + " endTime is " + endTime);
            }
            System.out.println("[CtxXpUserTest] isAppsDiscoverOnTimeDuration " + isAppsDiscoverOnTimeDuration + " isAppsDiscoverOnTimeRange " + isAppsDiscoverOnTimeRange);
        }
        // Anything other than yes or true turns client-name reporting off.
        String reportbyclient = getValueForParam("ReportByClientName");
        if (reportbyclient != null  && (reportbyclient.equalsIgnoreCase("yes") || reportbyclient.equalsIgnoreCase("true"))) {
            isReportByClientName = true;
        } else {
            isReportByClientName = false;
        }
        // Only an explicit value other than yes or true turns extended metrics off; a missing
        // parameter keeps them on.
        String collectExtMetrics = getValueForParam("Collect_extended_metrics");
        if (collectExtMetrics != null) {
          if (collectExtMetrics.equalsIgnoreCase("yes") || collectExtMetrics.equalsIgnoreCase("true")) {
            isCollectExtendedMetrics = true;
          } else {
            isCollectExtendedMetrics = false;
          }
        }
        System.out.println("[CtxXpUserTest] isCollectExtendedMetrics " + isCollectExtendedMetrics);
	// Above 6.1 the manager counts as newer. Otherwise the ini ManagerVersion is compared as text
	// with "6.1.1", so "6.2" counts as newer and "6.1.1" does not.
	if(EgMainAgent.managerVersion > 6.1) {
            is60Mgr = false;
        } else {
            String managerVersion = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini").getValue("MANAGER_SETTINGS", "ManagerVersion");
            if(managerVersion != null && managerVersion.length() > 0 && managerVersion.compareTo("6.1.1") > 0) {
                is60Mgr = false;
            }
        }
            
	    // Separate_process is interpreted in computeMeasures: none, null, auto or missing chooses
	    // by operating system, yes or true forces a separate process, and anything else disables
	    // it.
	    execStr = getValueForParam("Separate_process");
            //here measurePeriod is set in milliseconds
            if(measurePeriod >= 240000) {
                // With measurePeriod 300000 this branch gives 4, 200000 gives 3 and 150000 gives
                // 2. Anything below 120000 keeps 1.
                interval = 4;
            }
            else if(measurePeriod >= 180000) {
                interval = 3;
            }
            else if(measurePeriod >= 120000) {
                interval = 2;
            }
            
            // The counter set is fixed here; a later change of isCollectExtendedMetrics does not
            // rebuild realCmd.
            if(isCollectExtendedMetrics) {
                realCmd = EgInstallInfo.getInstallDir()+"\\lib\\EgPerfmon.exe "+noOfcount+" "
                            +interval+" "+execCmd;
            } else {
                realCmd = EgInstallInfo.getInstallDir()+"\\lib\\EgPerfmon.exe "+noOfcount+" "
                            +interval+" "+limitedExecCmd;
            }
            // Counter names localized through EgLangInfo, used when the English names give no
            // data.
            realCmd1 = EgInstallInfo.getInstallDir()+"\\lib\\EgPerfmon.exe "+noOfcount+" "
                        +interval+" "+getExecCommand(isCollectExtendedMetrics);

            System.out.println("[CtxXpUserTest] realCmd " + realCmd);
            System.out.println("[CtxXpUserTest] realCmd1 " + realCmd1);
        
        // NONE and NULL, in any case, are treated like a missing value, so domainUser stays empty.
        // Worker detection then does not run.
        String domainUserTmp = getValueForParam("domain_user");
        if (domainUserTmp != null && domainUserTmp.length() > 0 && !domainUserTmp.equalsIgnoreCase("NONE") && !domainUserTmp.equalsIgnoreCase("NULL")) {
            domainUser = domainUserTmp;
        }
        String domainPwdTmp = getValueForParam("domain_password");
        if (domainPwdTmp != null && domainPwdTmp.length() > 0 && !domainPwdTmp.equalsIgnoreCase("NONE") && !domainPwdTmp.equalsIgnoreCase("NULL")) {
            domainPwd = domainPwdTmp;
        }
        String domainNameTmp = getValueForParam("domain_name");
        if (domainNameTmp != null && domainNameTmp.length() > 0 && !domainNameTmp.equalsIgnoreCase("NONE") && !domainNameTmp.equalsIgnoreCase("NULL")) {
            domainName = domainNameTmp;
        }
        // The execution policy placed in runAs is RemoteSigned when signed scripts are enabled and
        // ByPass otherwise. runAs wraps eGRunAS.exe with the domain user, the password passed
        // through EgCrypt.oldencrypt and the domain name.
        String policy = "ByPass";
        if (EgMainAgent.isPSSignedScriptEnabled) {
            policy = "RemoteSigned";
        }
        // prefix for running powershell commands as the configured domain user
        runAs = EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe "+domainUser+" "+EgCrypt.oldencrypt(domainPwd)+" "+domainName+" powershell.exe -InputFormat none -ExecutionPolicy "+policy+" -command ";
        // Worker group prefixes are only added when this is yes or true.
        String showWorkerGroups = getValueForParam("Show_worker_groups");
        if (showWorkerGroups != null && (showWorkerGroups.equalsIgnoreCase("yes") || showWorkerGroups.equalsIgnoreCase("true"))) {
            isShowWorkerGroup = true;
        } else {
            isShowWorkerGroup = false;
        }
        // Report_by_domain_name sends row building to addToReportByDomainName and keeps domain
        // parts in user names.
        String reportbydomain = getValueForParam("Report_by_domain_name");
        if (reportbydomain != null  && (reportbydomain.equalsIgnoreCase("yes") || reportbydomain.equalsIgnoreCase("true"))) {
            isReportByDomainName = true;
        } else {
            isReportByDomainName = false;
        }
        // Show_apps_name_only shortens application keys to their last path part in both published
        // app and desktop discovery.
        String s_showAppNameOnly = getValueForParam("Show_apps_name_only");
        if (s_showAppNameOnly != null  && (s_showAppNameOnly.equalsIgnoreCase("yes") || s_showAppNameOnly.equalsIgnoreCase("true"))) {
            showAppNameOnly = true;
        } else {
            showAppNameOnly = false;
        }
        // Any value, even "no", marks the setting as server-specific, so it overrides the
        // agent-wide flag in both directions.
        String enableBrowserMonitoring = getValueForParam("Enable_browser_monitoring");
        if (enableBrowserMonitoring != null) {
            isServerSpecific = true;
            if (enableBrowserMonitoring.equalsIgnoreCase("yes") || enableBrowserMonitoring.equalsIgnoreCase("true")) {
                isEnableBrowserMonitoring = true;
            } else {
                isEnableBrowserMonitoring = false;
            }
        }
        // Use_wmi only changes the local separate-process path; agentless runs always use
        // EgPerfmon.exe.
        String s_useWmi = getValueForParam("Use_wmi");
        if (s_useWmi != null) {
          if (s_useWmi.equalsIgnoreCase("yes") || s_useWmi.equalsIgnoreCase("true")) {
            useWmiForIcaSession = true;
          } else {
            useWmiForIcaSession = false;
          }
        }
        // Show_all_desktop_processes keeps its default of true unless the parameter is present
        // with another value.
        String s_showAllProcesses = getValueForParam("Show_all_desktop_processes");
        if (s_showAllProcesses != null) {
          if (s_showAllProcesses.equalsIgnoreCase("yes") || s_showAllProcesses.equalsIgnoreCase("true")) {
              isShowAllDesktopProcesses = true;
          } else {
            isShowAllDesktopProcesses = false;
          }
        }
        // Combined_ie_report makes every process named iexplore show as "Internet Explorer" in the
        // detail rows, instead of its application name.
        String reportie = getValueForParam("Combined_ie_report");
        if (reportie != null  && (reportie.equalsIgnoreCase("yes") || reportie.equalsIgnoreCase("true"))) {
            flagIE = true;
        } else {
            flagIE = false;
        }
        

    } //end of the constructor CtxXpUserTest

	/**
	 * Agentless counterpart of EgCtxProcs. It runs query process * remotely and fills users, pids
	 * and sessions with one entry per process line. When the command output has fewer than two
	 * parts it stops early and leaves the vectors empty.
	 */
	private void getCtxProcs() {
		String command= "query process *";
		users=new Vector();
		pids=new Vector();
		sessions=new Vector();
		Vector appNames=new Vector();
		userNameHash=new Hashtable();
		ArrayList main =xcmdG.executeRemoteCommand(command  );
		// executeRemoteCommand results hold the output lines in element 0; fewer than two elements
		// is treated as failure.
		if (main ==null || main.size ()<2) {
			System.out.println( "Failed to run"  + command  );
			return ; 
		}
		ArrayList res =   (ArrayList)main.get(0);
		// Header lines start with the localized USER column name and are skipped.
		String errorString =  EgLangInfo.getAgentCommandSearch("query process *","USER") ;
		if(res != null && res.size() > 0) {
			int size = res.size();
			for(int i=0; i< size; i++) {
				String line = ((String)res.get(i)).trim();
				if(!line.startsWith(errorString)) {
					// A leading ">" marks the current session and is removed before splitting.
					if (line.startsWith(">")){
						line=line.substring(1);
					} 
					// For a line like "bob ica-tcp#3 3 4520 winword.exe", the result is user bob,
					// session ica-tcp#3, pid 4520 and image winword.exe. A line with exactly four
					// tokens has no session name, and sess stays empty.
					StringTokenizer st = new StringTokenizer(line);
					int ntocks= st.countTokens();
					if (ntocks >=4) {
						String username = st.nextToken();
						String sess="";
						if (ntocks>4) {
							sess = st.nextToken();
							// Tokens before the first one containing '#' are joined into the user
							// name, so "john smith ica-tcp#4 ..." gives the user "john smith".
							while (sess.indexOf("#")<0) {
								if (st.hasMoreTokens()){
									username= username + " " + sess;
									sess=st.nextToken();
								} else {
									break;
								}
							}
							if(sess.toLowerCase().startsWith("rdp") || sess.equalsIgnoreCase("console")){
								continue;
							}
						}
						// Three tokens must remain after the session: the id, which is skipped,
						// the pid and the image. If the expected pid is not numeric, the next
						// token is tried; if neither parses, the line is dropped.
						if(st.countTokens()>=3) {
							st.nextToken();
							String pid   = st.nextToken().trim();
							try {
								Long.parseLong(pid);
							} catch (Exception pe) {
								if (st.countTokens()<2) continue;
								pid= st.nextToken().trim();
								try {
									Long.parseLong(pid);
								} catch (Exception ppe) {
									continue;
								}
							}
							String aname = st.nextToken().trim();
							while (st.hasMoreTokens()) {
								aname =aname + " " + st.nextToken();

							}
							// Only image names containing "." are kept, so lines without an
							// extension leave no entry in any of the four vectors.
							if(aname.indexOf(".")>=0) {
								users.add(username);
								appNames.add(aname);
								sessions.add(sess);
								pids.add(pid);
								// Links the process to the client-reported user of its session
								// when client details were loaded earlier in the run.
								if(clientSessionUserHash!=null && clientSessionUserHash.containsKey(sess)) {
									String user=(String)clientSessionUserHash.get(sess);
									userNameHash.put(pid,user);
								}
							}
						} // if - st.countTokens >= 3
					}     // if - st.countTokens >= 4
				}         // if - line errorString
			}             //loop for res.size()
		}
	}


	/**
	 * Returns user name mapped to the list of that user's active, non-RDP session names, plus the
	 * key "all" holding each user once in first-seen order. It also refills
	 * sessionIdWithIdleTimeHash, CtxUserInstances and sessionUserMapHash. Any exception yields an
	 * empty table. Agentless runs without isPerfmon return only "all" with an empty list.
	 */
	private Hashtable getCtxUsers()
	{
		String command= "query user";
		ArrayList res =null;
		Hashtable ret = new Hashtable();
		// Idle texts are rebuilt from scratch, so sessions that ended since the last call drop
		// out.
		sessionIdWithIdleTimeHash = new Hashtable();
		if (!meAgentless) {
			EgCtxUsers EgCtxUsers= new EgCtxUsers() ;
			EgCtxUsers.execute();
			// The local path uses EgCtxUsers; the agentless path runs query user through xcmdG and
			// returns an empty table if that fails.
			res =  EgCtxUsers.getLines();
		} else {
			if (isPerfmon) {
				ArrayList main =xcmdG.executeRemoteCommand(command  );
				if (main ==null || main.size ()<2) {
					System.out.println( "Failed to run"  + command  );
					return new Hashtable(); 
				}
				res =   (ArrayList)main.get(0);
			}
		} 

		try {
			ArrayList list = new ArrayList();
			CtxUserInstances = new ArrayList();
			if(res != null && res.size() > 0) {
				int size = res.size();
				String errorString =  " " +EgLangInfo.getAgentCommandSearch("query user","USERNAME"); 
				String activeString =  EgLangInfo.getAgentCommandSearch("query user","Active"); 
				for(int i=0; i< size; i++) {
					String line = ((String)res.get(i)).trim();
					if(!line.startsWith(errorString)) {
						// Lines without a '#' session name, such as the column header, are
						// skipped.
						if (line.indexOf("#") <0 ) continue;
						if (line.startsWith(">"))
							line=line.substring(1);
						// For "bob ica-tcp#3 3 Active 5 ...", the result is user bob, session
						// ica-tcp#3, id 3, state Active and idle text "5".
						st = new StringTokenizer(line);
						if (st.countTokens() >=4) {
							String uname = st.nextToken();
							String sess = st.nextToken().trim();
							while (sess.indexOf("#")<0) {
								if (st.hasMoreTokens()) {
									uname = uname + " " + sess;
									sess=st.nextToken().trim();
								} else {
									break;
								}
							}
							// At least the id and state must follow the session. RDP sessions are
							// left out so that only ICA sessions are counted.
							if(st.countTokens() <2 || sess.toLowerCase().startsWith("rdp"))
								continue;
							String sessId = st.nextToken();
							String state = st.nextToken().trim();
							// The state is compared with the localized word for Active, so
							// disconnected sessions never reach the tables.
							if(!state.equalsIgnoreCase(activeString))
								continue;
							// With no token after the state the idle time is missing and stays
							// empty.
							String idleTime = st.hasMoreTokens() ? st.nextToken().trim() : "";
							// The idle text is stored per session id; setIdleDurations later joins
							// it with TSClientUserNames output on that id.
							if(sessId !=null && idleTime!=null) {
								sessionIdWithIdleTimeHash.put(sessId, idleTime);
							}

							if (!list.contains(uname))
								list.add(uname);
							// For session "ica-tcp#3" and user bob, sessName is "ica-tcp 3" and
							// sessNo is "tcp 3". The instance becomes "ICA-tcp 3 (bob)", and
							// sessionUserMapHash maps "ICA-TCP 3 ()" to "ICA-TCP 3 (bob)".
							String sessName=sess.replace('#',' ');
							int hyphenIndex = sessName.indexOf("-");
							if (hyphenIndex >0) {
								String sessNo= sessName.substring(hyphenIndex+1);
								String sessNo1=sessNo;
								String distinctCtxInstance = "ICA-"+sessNo+" ("+uname+")";
								if (!CtxUserInstances.contains(distinctCtxInstance))
									CtxUserInstances.add(distinctCtxInstance);
								String key = ("ICA-"+sessNo1+" ("+")").toUpperCase();
								String sessionUser = "ICA-"+sessNo1.toUpperCase()+" ("+uname+")";
								sessionUserMapHash.put(key, sessionUser);
							}
							// A user with several active sessions ends up with all of them in one
							// list.
							ArrayList templist =(ArrayList)ret.get(uname);
							if (templist ==null) {
								templist= new ArrayList();
							}
							templist.add(sess);
							ret.put(uname,templist);
						} 
					}
				}
			} 
			// The "all" entry is added even when no line matched, so callers always find the key
			// on the non-exception path.
			ret.put("all",list);
			return ret;
		}catch (Exception e) {
			e.printStackTrace(); 
			return new Hashtable();
		} 
	}


	/**
	 * Runs the client-name script and fills the three client tables from its lines. The script is
	 * PowerShell for isXenApp6 (through runAs on workers), a WSF through cscript otherwise, or the
	 * WSF on the remote host for agentless runs. Lines are lower-cased and deduplicated first, so
	 * every key is lower case. When the NetBIOS lookup fails, the tables stay empty and an error
	 * message is set.
	 */
	private void setClientDetailsInfo(){
		clientNameHash=new Hashtable();
		clientSessionHash=new Hashtable();
		clientSessionUserHash=new Hashtable();
		ArrayList resList = null;
		// command that runs the client name script
		String file = "cscript.exe " + EgInstallInfo.getInstallDir() + "/lib/CtxClientName.wsf //Nologo";
		if (!meAgentless) {
			if(isXenApp6) {
				String psPath = EgInstallInfo.getInstallDir() + "/lib/CtxClientName.ps1";
				if(EgMainAgent.isPSSignedScriptEnabled)
					psPath = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/CtxClientName.ps1";
				if(isWorker)
					resList = egutil.getExecOutputLinesFromeGRunas(runAs+"\"" + psPath + "\"");
				else     
					resList = egutil.getExecOutputLinesForPSCommand(psPath);
			} else{
				resList = egutil.getExecOutputLines(file);
			}
		} else {
			if (isPerfmon) {
				checkNbt();
				// Without a NetBIOS name no remote command can run, so xcmdG is dropped and the
				// method returns with the tables empty.
				if (nbtName ==null) {
					errorMsg ="Failed to get the NETBios name for  "  +  targetHost ;
					setErrorMessage (errorMsg) ;
					xcmdG=null;
					return ;
				}
				// Agentless runs detect the version here through the remote host, caching it per
				// reportingName like the constructor does locally.
				Boolean b = (Boolean)XenAppHelper.versionHash.get(reportingName);
				if (b== null) {
					XenAppHelper xah = new XenAppHelper(nbtName, reportingName,true);
					xah.setXenAppVersion();
					b = (Boolean)XenAppHelper.versionHash.get(reportingName);
					if(b!=null) {
						isXenApp6= b;
					}
				} else { isXenApp6 = b; }
				try {
					if (xcmdG==null) {
						xcmdG = new XCmdGeneric (nbtName);
					}
					// The WSF is copied to the remote host only when missing, then run from the
					// XCmd remote directory.
					if (!xcmdG.checkForExeOnRemote("CtxClientName.wsf") ) {
						xcmdG.copyExeToRemote(EgInstallInfo.getInstallDir() + "/lib/CtxClientName.wsf", true) ;
					} 
					resList=xcmdG.executeRemoteCommand("cscript.exe "+  EgInstallInfo.getXCmdRemoteDirectory() + "CtxClientName.wsf //nologo") ;

				} catch (Exception ue) {
					ue.printStackTrace();
					resList = null;
				}
			}
		}
		// Element 0 of the command result holds the output lines; a missing result leaves resList1
		// empty and the tables stay empty.
		ArrayList resList1= new ArrayList();
		if(resList!=null && resList.size()>0) 
			resList1 =(ArrayList)resList.get(0);

		ArrayList resString= new ArrayList();
		if(resList1!=null && resList1.size()>0) {
			int size =  resList1.size();
			for (int i=0;i < size;i++) {            
				String listItem=(String)resList1.get(i);
				if(listItem!=null) {
					listItem=listItem.toLowerCase();
					// Duplicate lines are dropped after lower-casing, so the same client, session
					// and user listed twice are counted once.
					if (!resString.contains(listItem))
						resString.add(listItem);
				}
			}    
		}
		if(resString!=null && resString.size()>0) {
			int resSize= resString.size();

			for(int j=0;j<resSize;j++){
				String var=(String)resString.get(j);
				if(var!=null) {
					var=var.trim();
					// Lines look like "client=session:user", for example
					// "pc01=ica-tcp#2:dom\\bob". That line gives client "pc01", session
					// "ica-tcp#2" and user "dom\\bob". Lines lacking "=" or ":" are ignored.
					if(var.length()>0 && var.indexOf("=")>-1 && var.indexOf(":")>-1) {
						var=var.toLowerCase();
						int delIndex=var.indexOf("=");
						int delIndex1=var.indexOf(":");
						String domainName=var.substring(0,delIndex);
						String clientSessionName=var.substring(delIndex+1,delIndex1);
						String userName=var.substring(delIndex1+1);
						// RDP and console sessions are skipped, so only ICA sessions reach the
						// client tables.
						if(clientSessionName==null || clientSessionName.trim().length()==0||clientSessionName.startsWith("rdp-")||clientSessionName.startsWith("console"))
							continue;
						// By default "dom\\bob" becomes "bob". When reporting by domain name, only
						// text after a further ':' is removed, and the domain is kept.
						if(isReportByDomainName){
							if(userName.indexOf(":")>-1)
								userName=userName.substring(userName.indexOf(":")+1);
						}else{
							if(userName.indexOf("\\")>-1)
								userName=userName.substring(userName.indexOf("\\")+1);

						}
						ArrayList temp =null;
						// A client with several sessions collects them in one list, while each
						// session maps back to a single client and user.
						if(clientNameHash!=null && clientNameHash.containsKey(domainName)) {
							temp=(ArrayList)clientNameHash.get(domainName);
							if(temp!=null) {
								temp.add(clientSessionName);
								clientNameHash.put(domainName,temp);
								clientSessionHash.put(clientSessionName,domainName);
								clientSessionUserHash.put(clientSessionName,userName);
							}
						} else {
							temp=new ArrayList();
							temp.add(clientSessionName);
							clientNameHash.put(domainName,temp);
							clientSessionHash.put(clientSessionName,domainName);
							clientSessionUserHash.put(clientSessionName,userName);
						}
					}
				}
			}

		}
	
	}
   
   /**
    * Runs one measurement cycle, and the order matters. The ini refresh, worker detection and
    * isExec choice come first. getCtxUsers must run before the counters are parsed, because
    * instance names ending in "()" are renamed through sessionUserMapHash. Process data is read
    * once the instances are known, and rows are then built by domain user, by user or by client.
    * Early returns skip the static totals stored at the end.
    */
   @Override
   public void computeMeasures(Hashtable h)
   {
        double t_cpu=0;
        double t_mem=0;
        double t_processMem=0;

        // This is the same list object as EgMainAgent.excludedAppsList, so changes through this
        // field are seen there as well.
        desktopOSProcessesList = EgMainAgent.excludedAppsList;
        // The ini settings are re-read once every six runs
        if(testIniCheckCount == 0) {
            IniFile iniProp = new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini", false);
            String showProcessInfo = iniProp.getValue("AGENT_SETTINGS","ShowProcessNameInUserTestDD");
            // Only non-empty values change the flags, so removing a key from the ini keeps the
            // value from the previous read.
            if(showProcessInfo != null && showProcessInfo.length() > 0) {
                showProcessInfo = showProcessInfo.trim();
                if(showProcessInfo.equalsIgnoreCase("yes") || showProcessInfo.equalsIgnoreCase("true")) {
                    isShowProcessName = true;
                } else {
                    isShowProcessName = false;
                }
            }

            // CtxAppsUsingSameExe takes effect through getSessionDetails, which only runs for a
            // local agent on an isXenApp6 host.
            String appsFromSession = iniProp.getValue("AGENT_SETTINGS","CtxAppsUsingSameExe");
            if(appsFromSession != null && appsFromSession.length() > 0) {
                appsFromSession = appsFromSession.trim();
                if(appsFromSession.equalsIgnoreCase("yes") || appsFromSession.equalsIgnoreCase("true")) {
                    isAppsFromSession = true;
                } else {
                    isAppsFromSession = false;
                }
            }

            // An absent key keeps the current count. A value that fails to parse resets it to the
            // default of 3, or 10 for the maximum.
            String desktopOSProcesses = iniProp.getValue("EXCLUDE_APPLICATIONS","DesktopOSCount");
            if(desktopOSProcesses != null) {
                try {
                    desktopOSCount = Integer.parseInt(desktopOSProcesses.trim());
                } catch(Exception e) {
                    desktopOSCount = 3;
                }
            }

            String desktopOSMaxProcesses = iniProp.getValue("EXCLUDE_APPLICATIONS","DesktopOSMaxCount");
            if(desktopOSMaxProcesses != null) {
                try {
                    desktopOSMaxCount = Integer.parseInt(desktopOSMaxProcesses.trim());
                } catch(Exception e) {
                    desktopOSMaxCount = 10;
                }
            }
        }
        // The counter goes 1, 2, 3, 4, 5 and then back to 0, so the ini is read on calls 1, 7, 13
        // and so on.
        testIniCheckCount ++;
        if(testIniCheckCount >= 6) {
            testIniCheckCount = 0;
        }

        // Detect once whether this XenApp 6 server is a worker
        if (!meAgentless && isWorkerChk && isXenApp6 && domainUser.length() > 0) {
            // The signed-script copy under PSSignedScripts replaces the plain script when signed
            // PowerShell scripts are enabled.
            String icaSessionScriptFile = EgInstallInfo.getInstallDir()+"/lib/XenAppDetect.ps1";
            if (EgMainAgent.isPSSignedScriptEnabled) {
                icaSessionScriptFile = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/XenAppDetect.ps1";
            }

            ArrayList outputList = egutil.getExecOutputLinesForPSCommand(icaSessionScriptFile);
            if (outputList != null && outputList.size() >= 2)
            {
                ArrayList counterValues = (ArrayList) outputList.get(0);
                if (counterValues != null && counterValues.size() > 0)
                {
                    int size = counterValues.size();
                    for (int j = 0; j < size; j++)
                    {
                        String instLine = (String) counterValues.get(j);
                        if(instLine == null )
                        {
                            continue;
                        }
                        instLine = instLine.trim();
                        if(instLine.length() == 0 )
                        {
                            continue;
                        }
                        // Any line containing "Worker" marks this host as a worker; the first part
                        // of the condition adds nothing beyond the second.
                        if(instLine.startsWith("Worker") || instLine.indexOf("Worker") > -1)
                        {
                            isWorker = true;
                        }
                    }
                }
            }
            // Cleared even when the script returned nothing, so detection is never retried for
            // this instance.
            isWorkerChk = false;
        }

        // With no explicit choice, WindowsOsHelper decides: a name containing "2003" uses the
        // in-process counters, and any other name uses a separate process.
        if(execStr == null || execStr.equalsIgnoreCase("none") || execStr.equalsIgnoreCase("null") || execStr.equalsIgnoreCase("auto")) {
            String osName = "";
            if(!meAgentless) {
                osName = new WindowsOsHelper(reportingName, meAgentless).setOs();
            } else {
                checkNbt();
                // A remote host without a NetBIOS name cannot be queried. The cached OS entry is
                // removed so the next attempt detects it again, and the test is stopped.
                if(nbtName == null){
                    System.out.println("Failed to get NbtName for " + targetHost);
                    WindowsOsHelper.osNameHash.remove(reportingName);
                    this.stopTest();
                    return;
                }
                osName = new WindowsOsHelper(nbtName, reportingName, meAgentless).setOs();
            }
            if(osName != null && osName.indexOf("2003") > -1 ) {
                isExec = false;
            } else {
                isExec = true;
            }
        } else if(execStr.equalsIgnoreCase("true") || execStr.equalsIgnoreCase("yes")) {
            isExec = true;
        } else {
            isExec = false;
        }

        // Client details are reloaded every cycle, and ddComputaionFlag is set so the
        // session-to-pid map is rebuilt once for this cycle.
        if(isReportByClientName)
        {
            ddComputaionFlag = true;
            setClientDetailsInfo();
        }

        // Session-to-application details are only available locally on isXenApp6 hosts and only
        // gathered when CtxAppsUsingSameExe is on.
        if(isAppsFromSession && !meAgentless && isXenApp6) {
            getSessionDetails();
        }

        // The per-run collections are cleared here so that an early return below leaves no data
        // from the previous cycle.
        boolean al_isAllUsers = false;
        userSessionMap=new Hashtable();
        users = new Vector();
        pids = new Vector();
        pinfo = new Hashtable();
        sessions = new Vector();
        userDD = new Hashtable();

        // Agentless perfmon runs refresh the processor count, the version flag and the remote
        // helpers every cycle before any counter work.
        if(isPerfmon)
        {
            checkNbt();
            if(nbtName == null){
                errorMsg = "Failed to get the NETBios name for  " + this.targetHost;
                setErrorMessage(errorMsg);
                xcmdG = null;
                return;
            }
            numberOfProcessors = EgMainAgent.numProcessors(nbtName);
            Boolean isXenApp6Obj = (Boolean) XenAppHelper.versionHash.get(reportingName);
            if(isXenApp6Obj == null) {
                XenAppHelper xenHelper = new XenAppHelper(nbtName,reportingName, true);
                xenHelper.setXenAppVersion();
                isXenApp6Obj = (Boolean) XenAppHelper.versionHash.get(reportingName);
                if(isXenApp6Obj != null) {
                    isXenApp6 = isXenApp6Obj.booleanValue();
                }
            } else {
                isXenApp6 = isXenApp6Obj.booleanValue();
            }

            if(xcmdG == null)
            {
                xcmdG=new XCmdGeneric(nbtName);
            }
            // The published desktop script is copied to the remote host when missing, even if
            // desktops are not requested.
            if(!xcmdG.checkForExeOnRemote("getpublisheddesktops.wsf"))
            {
                xcmdG.copyExeToRemote(EgInstallInfo.getInstallDir()+ "/lib/getpublisheddesktops.wsf",true);
            }
        }

        // With no configured names there is nothing to report, and no measures are added for this
        // cycle.
        if(al_backUserList == null || this.al_backUserList.size() ==0 )
        {
            return;
        }

        // Names are copied until "all" is met, inclusive. For example, "bob,all,amy" gives [bob,
        // all] with al_isAllUsers true, and "amy" is never used. The previous list is kept in
        // al_templist so departed users can be released.
        ArrayList  al_templist=al_userList;
        al_userList = new ArrayList();
        for(int i=0; i< this.al_backUserList.size();i++)
        {
            al_userList.add((String)this.al_backUserList.get(i));
            if( (((String)this.al_backUserList.get(i)).equalsIgnoreCase("all")))
            {
                al_isAllUsers=true;
                break;
            }
        }

        // Published desktops and applications are refreshed before the process rows are built,
        // because pdHash and al_patternsDn feed the names shown in those rows.
        if(showPublishedDesktopsInfo)
        {
            populatePublishedDesktopInfos();
        }
        if(isDn)
        {
            getPublishedApps();
        }

        if(al_isAllUsers)
        {
            userSessionMap = getCtxUsers();
            // Must follow getCtxUsers, which fills the idle texts that setIdleDurations converts
            // to minutes per user.
            setIdleDurations();
            al_userList =(ArrayList) userSessionMap.get("all");
            if(al_userList == null)
            {
                al_userList = new ArrayList();
            }
            // Users monitored last cycle but no longer active have their counter handles stopped.
            if(al_templist != null && al_templist.size() > 0)
            {
                int tsize=al_templist.size();
                for(int i=0;i<tsize;i++)
                {
                    String mon_name=(String)al_templist.get(i);
                    if(!mon_name.equalsIgnoreCase("all"))
                    {
                        int idx=al_userList.indexOf(mon_name);
                        if(idx < 0)
                        {
                            stopForUser(mon_name);
                        }
                    }
                }
            }
            if((al_userList==null) || (al_userList!=null && al_userList.size()==0))
            {
                if(reportTotal)
                {
                    // Placeholder Total row for a cycle with no users. It holds -5 where no value
                    // exists and 0 for the bandwidth and process sums, at the positions the real
                    // Total row uses. The nested checks add 16, 1, 6, 5 and 2 entries, so the
                    // length matches 17, 33, 34, 40, 45 or 47 measures.
                    ArrayList measureList = new ArrayList();
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(0));
                    measureList.add(new Double(0));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(0));
                    measureList.add(new Double(0));
                    measureList.add(new Double(0));
                    measureList.add(new Double(0));
                    measureList.add(new Double(0));
                    if(numMeasures > 17) {
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        if(numMeasures > 33) {
                            measureList.add(new Double(-5));
                            if(numMeasures > 34) {
                                measureList.add(new Double(-5));
                                measureList.add(new Double(-5));
                                measureList.add(new Double(-5));
                                measureList.add(new Double(-5));
                                measureList.add(new Double(-5));
                                measureList.add(new Double(-5));
                                if(numMeasures > 40) {
                                    measureList.add(new Double(-5));
                                    measureList.add(new Double(-5));
                                    measureList.add(new Double(-5));
                                    measureList.add(new Double(-5));
                                    measureList.add(new Double(-5));
                                    if(numMeasures > 45) {
                                        measureList.add(new Double(-5));
                                        measureList.add(new Double(-5));
                                    }
                                }
                            }
                        }
                    }
                    addNewMeasure("Total",measureList);
                }
                return ;
            }
        }
        else
        {
            // Named users still refresh sessions and idle times, because the measures and idle
            // durations below read both tables.
            userSessionMap = getCtxUsers();
            setIdleDurations();
        }
        // Keeps the lookup below safe if the table was never created in this cycle.
        if(sessionUserMapHash == null) {
            sessionUserMapHash = new Hashtable();
        }

        // Counter instance names found this cycle. Null or empty means no ICA session was seen,
        // and every user is stopped below.
        String[] instances=null;
        // Counter values per ICA session instance, filled from the command output
        Hashtable resultCollector = new Hashtable();

        if(!meAgentless)
        {
            if(isExec)
            {
                ArrayList outputList;
                if(useWmiForIcaSession){
                    // The script takes an extra "0" argument when extended metrics are on. The
                    // same parse below expects 30 or 16 values depending on that flag.
                    String icaSessionScriptFile= "cscript.exe //nologo "+ EgInstallInfo.getInstallDir()+"/lib/CtxXpUserTest.vbs";
                    if(isCollectExtendedMetrics) {
                        icaSessionScriptFile = "cscript.exe //nologo "+ EgInstallInfo.getInstallDir()+"/lib/CtxXpUserTest.vbs" + " 0" ;
                    }
                    System.out.println("[CtxXpUserTest] icaSessionScriptFile " + icaSessionScriptFile);
                    if(use32BitCmdForIcaSession){
                        outputList=egutil.getExecOutputLinesFor32BitCmd(icaSessionScriptFile);
                    } else{
                        outputList=egutil.getExecOutputLines(icaSessionScriptFile);
                    }
                } else if(isICASessionObjInEnglish) {
                    // The English command is tried first. If its output is empty and the localized
                    // command returns data, isICASessionObjInEnglish is cleared and later cycles
                    // go straight to realCmd1.
                    outputList=egutil.getExecOutputLines(realCmd);
                    if(outputList != null && outputList.size() >= 2) {
                        ArrayList counterValues=(ArrayList)outputList.get(0);
                        if(counterValues == null || counterValues.size() == 0) {
                            outputList=egutil.getExecOutputLines(realCmd1);
                            if(outputList != null && outputList.size() >= 2) {
                                ArrayList retryValues=(ArrayList)outputList.get(0);
                                if(retryValues != null && retryValues.size() > 0)
                                {
                                    isICASessionObjInEnglish = false;
                                }
                            }
                        }
                    }
                } else {
                    outputList=egutil.getExecOutputLines(realCmd1);
                }

                // An empty or failed counter run ends the cycle without stopping users or adding
                // rows.
                if(outputList==null || outputList.size()<2)
                {
                    return;
                }

                ArrayList counterValues=(ArrayList)outputList.get(0);
                if(counterValues==null || counterValues.size()==0)
                {
                    return;
                }

                int csize=counterValues.size();
                ArrayList instanceList = new ArrayList();
                for(int m=0;m<csize;m++)
                {
                    String s_counterOutput=(String)counterValues.get(m);
                    if(s_counterOutput == null ) {
                        continue;
                    }
                    s_counterOutput = s_counterOutput.trim();
                    // A line must contain "=", "(" and ")", and a '#' that is not its first
                    // character; other lines, such as headers, are skipped.
                    if(s_counterOutput.length() == 0 || s_counterOutput.indexOf("=") == -1 || s_counterOutput.indexOf("(") == -1
                            || s_counterOutput.indexOf(")") == -1 || s_counterOutput.indexOf("#") <= 0) {
                        continue;
                    }

                    // For "ICA Session#ICA-tcp 3 (bob)=12#34#...", the instance is the text
                    // between the first '#' and the first '=', here "ICA-tcp 3 (bob)". The values
                    // follow the '=' and are separated by '#'.
                    int baseindex =s_counterOutput.indexOf("#");
                    int ind=s_counterOutput.indexOf("=");
                    String instanceName=s_counterOutput.substring(baseindex+1,ind);

                    // An instance without a user, such as "ICA-tcp 3 ()", takes its user from
                    // sessionUserMapHash. Lines that cannot be mapped are dropped.
                    if(instanceName.endsWith("()")) {
                        String instKey = instanceName.toUpperCase();
                        String update_instance = (String) sessionUserMapHash.get(instKey);
                        if(update_instance == null || update_instance.trim().length() == 0 ) {
                            continue;
                        }
                        instanceName = update_instance;
                    }

                    StringTokenizer tokenizer=new StringTokenizer(s_counterOutput.substring(ind+1),"#");
                    int tokens=tokenizer.countTokens();
                    double[] counters = new double[30];
                    if(isCollectExtendedMetrics) {
                        // With extended metrics a line needs all 30 values; shorter lines are
                        // dropped rather than padded.
                        if(tokens < 30) {
                            continue;
                        }
                        for(int k=0;k<30;k++) {
                            counters[k] = EgLangInfo.getDoubleValue(tokenizer.nextToken().trim());
                        }
                    } else {
                        // The short counter set returns 16 values in limitedExecCmd order, so at
                        // least 16 tokens are needed.
                        if(tokens < 16) {
                            continue;
                        }
                        double value0 = EgLangInfo.getDoubleValue(tokenizer.nextToken().trim());
                        double value1 = EgLangInfo.getDoubleValue(tokenizer.nextToken().trim());
                        double value2 = EgLangInfo.getDoubleValue(tokenizer.nextToken().trim());
                        double value3 = EgLangInfo.getDoubleValue(tokenizer.nextToken().trim());
                        double value4 = EgLangInfo.getDoubleValue(tokenizer.nextToken().trim());
                        double value5 = EgLangInfo.getDoubleValue(tokenizer.nextToken().trim());
                        double value6 = EgLangInfo.getDoubleValue(tokenizer.nextToken().trim());
                        double value7 = EgLangInfo.getDoubleValue(tokenizer.nextToken().trim());
                        double value8 = EgLangInfo.getDoubleValue(tokenizer.nextToken().trim());
                        double value9 = EgLangInfo.getDoubleValue(tokenizer.nextToken().trim());
                        double value10 = EgLangInfo.getDoubleValue(tokenizer.nextToken().trim());
                        double value11 = EgLangInfo.getDoubleValue(tokenizer.nextToken().trim());
                        double value12 = EgLangInfo.getDoubleValue(tokenizer.nextToken().trim());
                        double value13 = EgLangInfo.getDoubleValue(tokenizer.nextToken().trim());
                        double value14 = EgLangInfo.getDoubleValue(tokenizer.nextToken().trim());
                        double value15 = EgLangInfo.getDoubleValue(tokenizer.nextToken().trim());
                        // The 16 values are spread over the 30 positions of s_a_icaSessCtrs. The
                        // deviation (2), COM and drive (11-14), SpeedScreen (19-20) and PN to
                        // Resource Shares (23-29) positions get -5, and the later sums skip
                        // negative values.
                        counters[0] = value0;
                        counters[1] = value1;
                        counters[2] = -5;
                        counters[3] = value2;
                        counters[4] = value3;
                        counters[5] = value4;
                        counters[6] = value5;
                        counters[7] = value6;
                        counters[8] = value7;
                        counters[9] = value8;
                        counters[10] = value9;
                        counters[11] = -5;
                        counters[12] = -5;
                        counters[13] = -5;
                        counters[14] = -5;
                        counters[15] = value10;
                        counters[16] = value11;
                        counters[17] = value12;
                        counters[18] = value13;
                        counters[19] = -5;
                        counters[20] = -5;
                        counters[21] = value14;
                        counters[22] = value15;
                        counters[23] = -5;
                        counters[24] = -5;
                        counters[25] = -5;
                        counters[26] = -5;
                        counters[27] = -5;
                        counters[28] = -5;
                        counters[29] = -5;
                    }
                    // An instance seen twice keeps its last values in resultCollector but is
                    // listed twice in instances.
                    instanceList.add(instanceName);
                    resultCollector.put(instanceName, counters);

                    // Switch to the 32-bit command when the first WMI sample has no valid value
                    if(isFirstTimeIcaValueCheck && useWmiForIcaSession) {
                        // Index 4 is Output Session Bandwidth. A negative first WMI sample
                        // switches later runs to the 32-bit runner.
                        if(counters[4] < 0) {
                            use32BitCmdForIcaSession = true;
                        }
                        isFirstTimeIcaValueCheck = false;
                    }
                }
                int instCount = instanceList.size();
                instances = new String[instCount];
                for(int k=0;k<instCount;k++) {
                    instances[k] = (String) instanceList.get(k);
                }
            }
            else if(!EgMainAgent.CtxXpUser)
            {
                // Without a separate process, and unless EgMainAgent.CtxXpUser is set, the
                // instances come from the ICA Session counter object itself.
                instances = EgJNIUtil.discoverInstances(s_icaSessObject);
            }
            else
            {
                // With CtxXpUser set, the instances are the names getCtxUsers builds from query
                // user, for example "ICA-tcp 3 (bob)".
                userSessionMap = getCtxUsers();
                if(CtxUserInstances != null) {
                    int size = CtxUserInstances.size();
                    instances = new String[size];
                    for(int k=0;k<size;k++) {
                        instances[k] = ((String) CtxUserInstances.get(k)).trim();
                    }
                }
            }
        }
        else if(isPerfmon)
        {
            if(isExec)
            {
                XCmdGeneric generic = new XCmdGeneric(nbtName);
                String perfmonExe = EgInstallInfo.getInstallDir() + "/lib/EgPerfmon.exe";
                // The presence of the perfmon helper on the remote host is re-checked at a random interval
                try {
                    // The remote copy check runs only when checkCt is 0. getRandom(12) draws a new
                    // threshold from 6 to 17 each call, so checks come at irregular intervals.
                    if(checkCt == 0 && !generic.checkForExeOnRemote("EgPerfmon.exe")) {
                        generic.copyExeToRemote(perfmonExe, true);
                    }
                    checkCt++;
                    if(checkCt >= getRandom(maxCheckCt)) {
                        checkCt = 0;
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
                ArrayList outputList;
                if(isCollectExtendedMetrics) {
                    // The remote run uses the English counter names, unlike the local path, which
                    // can fall back to localized names.
                    outputList = generic.executeRemoteCommand(EgInstallInfo.getXCmdRemoteDirectory() + "EgPerfmon.exe "
                            + noOfcount + " " + interval + " " + execCmd);
                } else {
                    outputList = generic.executeRemoteCommand(EgInstallInfo.getXCmdRemoteDirectory() + "EgPerfmon.exe "
                            + noOfcount + " " + interval + " " + limitedExecCmd);
                }
                if(outputList == null || outputList.size() < 2) {
                    return;
                }
                ArrayList counterValues = (ArrayList) outputList.get(0);
                if(counterValues == null || counterValues.size() == 0) {
                    return;
                }
                int csize = counterValues.size();
                ArrayList instanceList = new ArrayList();
                for(int m=0;m<csize;m++)
                {
                    String s_counterOutput=(String)counterValues.get(m);
                    if(s_counterOutput == null ) {
                        continue;
                    }
                    s_counterOutput = s_counterOutput.trim();
                    // Same line format and counter layout as the local parse above, except that
                    // instance names ending in "()" are kept as they are and not renamed.
                    if(s_counterOutput.length() == 0 || s_counterOutput.indexOf("=") == -1 || s_counterOutput.indexOf("(") == -1
                            || s_counterOutput.indexOf(")") == -1 || s_counterOutput.indexOf("#") <= 0) {
                        continue;
                    }

                    int baseindex =s_counterOutput.indexOf("#");
                    int ind=s_counterOutput.indexOf("=");
                    String instanceName=s_counterOutput.substring(baseindex+1,ind);

                    StringTokenizer tokenizer=new StringTokenizer(s_counterOutput.substring(ind+1),"#");
                    int tokens=tokenizer.countTokens();
                    double[] counters = new double[30];
                    if(isCollectExtendedMetrics) {
                        if(tokens < 30) {
                            continue;
                        }
                        for(int k=0;k<30;k++) {
                            counters[k] = EgLangInfo.getDoubleValue(tokenizer.nextToken().trim());
                        }
                    } else {
                        if(tokens < 16) {
                            continue;
                        }
                        double value0 = EgLangInfo.getDoubleValue(tokenizer.nextToken().trim());
                        double value1 = EgLangInfo.getDoubleValue(tokenizer.nextToken().trim());
                        double value2 = EgLangInfo.getDoubleValue(tokenizer.nextToken().trim());
                        double value3 = EgLangInfo.getDoubleValue(tokenizer.nextToken().trim());
                        double value4 = EgLangInfo.getDoubleValue(tokenizer.nextToken().trim());
                        double value5 = EgLangInfo.getDoubleValue(tokenizer.nextToken().trim());
                        double value6 = EgLangInfo.getDoubleValue(tokenizer.nextToken().trim());
                        double value7 = EgLangInfo.getDoubleValue(tokenizer.nextToken().trim());
                        double value8 = EgLangInfo.getDoubleValue(tokenizer.nextToken().trim());
                        double value9 = EgLangInfo.getDoubleValue(tokenizer.nextToken().trim());
                        double value10 = EgLangInfo.getDoubleValue(tokenizer.nextToken().trim());
                        double value11 = EgLangInfo.getDoubleValue(tokenizer.nextToken().trim());
                        double value12 = EgLangInfo.getDoubleValue(tokenizer.nextToken().trim());
                        double value13 = EgLangInfo.getDoubleValue(tokenizer.nextToken().trim());
                        double value14 = EgLangInfo.getDoubleValue(tokenizer.nextToken().trim());
                        double value15 = EgLangInfo.getDoubleValue(tokenizer.nextToken().trim());
                        counters[0] = value0;
                        counters[1] = value1;
                        counters[2] = -5;
                        counters[3] = value2;
                        counters[4] = value3;
                        counters[5] = value4;
                        counters[6] = value5;
                        counters[7] = value6;
                        counters[8] = value7;
                        counters[9] = value8;
                        counters[10] = value9;
                        counters[11] = -5;
                        counters[12] = -5;
                        counters[13] = -5;
                        counters[14] = -5;
                        counters[15] = value10;
                        counters[16] = value11;
                        counters[17] = value12;
                        counters[18] = value13;
                        counters[19] = -5;
                        counters[20] = -5;
                        counters[21] = value14;
                        counters[22] = value15;
                        counters[23] = -5;
                        counters[24] = -5;
                        counters[25] = -5;
                        counters[26] = -5;
                        counters[27] = -5;
                        counters[28] = -5;
                        counters[29] = -5;
                    }
                    instanceList.add(instanceName);
                    resultCollector.put(instanceName, counters);
                }
                int instCount = instanceList.size();
                instances = new String[instCount];
                for(int k=0;k<instCount;k++) {
                    instances[k] = (String) instanceList.get(k);
                }
            }
            else if(!EgMainAgent.CtxXpUser)
            {
                instances = EgJNIUtil.discoverPdhInstances(s_icaSessObject, nbtName);
            }
            else
            {
                userSessionMap = getCtxUsers();
                if(CtxUserInstances != null) {
                    int size = CtxUserInstances.size();
                    instances = new String[size];
                    for(int k=0;k<size;k++) {
                        instances[k] = ((String) CtxUserInstances.get(k)).trim();
                    }
                }
            }
        }

        // Client-name reporting does not use the configured user list, so instance matching and
        // stopping only apply to user reporting.
        if(!isReportByClientName)
        {
            if(instances == null || instances.length == 0)
            {
                // No instances means no sessions: every listed user's handle is released and no
                // user rows are added.
                for(int i=0;i<al_userList.size();i++)
                {
                    stopForUser((String) al_userList.get(i));
                }
                if(al_isAllUsers && reportTotal)
                {
                    // Same placeholder Total row as in the all-users branch, sent when no counter
                    // instance was found.
                    ArrayList measureList = new ArrayList();
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(0));
                    measureList.add(new Double(0));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(0));
                    measureList.add(new Double(0));
                    measureList.add(new Double(0));
                    measureList.add(new Double(0));
                    measureList.add(new Double(0));
                    if(numMeasures > 17) {
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        if(numMeasures > 33) {
                            measureList.add(new Double(-5));
                            if(numMeasures > 34) {
                                measureList.add(new Double(-5));
                                measureList.add(new Double(-5));
                                measureList.add(new Double(-5));
                                measureList.add(new Double(-5));
                                measureList.add(new Double(-5));
                                measureList.add(new Double(-5));
                                if(numMeasures > 40) {
                                    measureList.add(new Double(-5));
                                    measureList.add(new Double(-5));
                                    measureList.add(new Double(-5));
                                    measureList.add(new Double(-5));
                                    measureList.add(new Double(-5));
                                    if(numMeasures > 45) {
                                        measureList.add(new Double(-5));
                                        measureList.add(new Double(-5));
                                    }
                                }
                            }
                        }
                    }
                    addNewMeasure("Total",measureList);
                }
                return;
            }
            // The match is by substring and ignores case, so "bob" survives when an instance reads
            // "ICA-tcp 3 (bobby)". The loop below then needs the exact name inside the
            // parentheses. Removing an entry steps i back so the next name is not skipped.
            for(int i=0;i<al_userList.size();i++)
            {
                String mon_name=(String) al_userList.get(i);
                if(!isPartOfArrayElementsIgnoreCase(instances, mon_name))
                {
                    stopForUser(mon_name);
                    al_userList.remove(i);
                    i--;
                }
            }
            if(al_userList.size() == 0)
            {
                if(al_isAllUsers && reportTotal)
                {
                    // Same placeholder when every configured name was dropped for lack of a
                    // matching instance.
                    ArrayList measureList = new ArrayList();
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(0));
                    measureList.add(new Double(0));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(0));
                    measureList.add(new Double(0));
                    measureList.add(new Double(0));
                    measureList.add(new Double(0));
                    measureList.add(new Double(0));
                    if(numMeasures > 17) {
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        if(numMeasures > 33) {
                            measureList.add(new Double(-5));
                            if(numMeasures > 34) {
                                measureList.add(new Double(-5));
                                measureList.add(new Double(-5));
                                measureList.add(new Double(-5));
                                measureList.add(new Double(-5));
                                measureList.add(new Double(-5));
                                measureList.add(new Double(-5));
                                if(numMeasures > 40) {
                                    measureList.add(new Double(-5));
                                    measureList.add(new Double(-5));
                                    measureList.add(new Double(-5));
                                    measureList.add(new Double(-5));
                                    measureList.add(new Double(-5));
                                    if(numMeasures > 45) {
                                        measureList.add(new Double(-5));
                                        measureList.add(new Double(-5));
                                    }
                                }
                            }
                        }
                    }
                    addNewMeasure("Total",measureList);
                }
                return;
            }
        }

        if(!meAgentless)
        {
            EgCtxProcs procs = new EgCtxProcs();
            procs.execute();
            users = procs.getUsers();
            pids = procs.getPids();
            sessions = procs.getSessions();
            // The three vectors must line up entry by entry. A size mismatch ends the cycle,
            // because the getMemCpu methods index them together.
            if(users == null || pids == null || sessions == null || users.size() != pids.size()
                    || users.size() != sessions.size())
            {
                return;
            }
            // For client-name reporting, each pid is linked to the client-reported user of its
            // session, using clientSessionUserHash from setClientDetailsInfo.
            if(isReportByClientName)
            {
                userNameHash = new Hashtable();
                int sessionCount = sessions.size();
                int pidCount = pids.size();
                for(int k=0;k<pidCount;k++)
                {
                    if(k < sessionCount)
                    {
                        String pid = (String) pids.get(k);
                        String session = (String) sessions.get(k);
                        if(pid != null && session != null && clientSessionUserHash != null
                                && clientSessionUserHash.containsKey(session))
                        {
                            String sessionUser = (String) clientSessionUserHash.get(session);
                            userNameHash.put(pid, sessionUser);
                        }
                    }
                }
            }
            // The local process table also replaces apppidMap, which the application-name lookups
            // read later in the same cycle.
            pinfo = getProcessInfo(false);
        }
        else if(isPerfmon)
        {
            getCtxProcs();
            if(users == null || pids == null || users.size() != pids.size())
            {
                return;
            }
            // The agentless path checks only users against pids, since getCtxProcs appends to all
            // three vectors together.
            pinfo = getProcessInfo(true);
        }

        // A server-specific setting overrides the agent-wide browser monitoring flag
        boolean browserMonitoring = false;
        // Agent-wide monitoring is on by default only through EgMainAgent. A server-specific
        // parameter overrides it either way.
        if(EgMainAgent.isEnableBrowserMonitoring) {
            browserMonitoring = true;
        }
        if(isServerSpecific) {
            if(isEnableBrowserMonitoring) {
                browserMonitoring = true;
            } else {
                browserMonitoring = false;
            }
        }
        // Browser details need pinfo to have been read first, because iePidList is filled while
        // parsing the process data.
        if(browserMonitoring && !isWin2003) {
            setBrowserDetails();
        }

        if(!isReportByClientName)
        {
            if(isReportByDomainName)
            {
                // Domain-name rows are built and stored entirely by addToReportByDomainName,
                // including the static totals, so this cycle ends here.
                addToReportByDomainName(instances, resultCollector, al_isAllUsers);
                return;
            }
            double totalCtr4Kb = 0;
            double totalCtr3Kb = 0;
            double totalMemCpu6 = 0;
            double totalMemCpu5 = 0;
            double totalMemCpu4 = 0;
            double totalMemCpu3 = 0;
            double totalMemCpu2 = 0;
            double totalMemCpu7 = 0;
            double totalMemCpu8 = 0;
            for(int userIndex=0; userIndex<al_userList.size(); userIndex++)
            {
                String userName = (String) al_userList.get(userIndex);
                System.out.println("Perf for user " + userIndex + " " + userName + " " + reportingName + " " + new Date());
                EgJNIUtil util = null;
                boolean isNewUtil = false;
                // Handles are only needed for in-process counters. A new handle is marked so that
                // the session-change check below does not stop it straight away.
                if(!isExec)
                {
                    if(perf1.containsKey(userName)) {
                        util = (EgJNIUtil) perf1.get(userName);
                    } else {
                        util = new EgJNIUtil();
                        perf1.put(userName, util);
                        isNewUtil = true;
                    }
                }
                Vector shortNames = new Vector();
                Vector fullNames = new Vector();
                // An instance belongs to the user when its parenthesized part equals the name,
                // ignoring case. For "ICA-tcp 3 (bob)", the short name is "ICA-tcp 3" with the
                // space before "(" removed.
                for(int k=0;k<instances.length;k++)
                {
                    if(instances[k].toLowerCase().indexOf(userName.toLowerCase()) != -1)
                    {
                        int open = instances[k].indexOf("(");
                        if(open >= 0)
                        {
                            int close = instances[k].indexOf(")");
                            if(close >= 0)
                            {
                                String inner = instances[k].substring(open + 1, close);
                                if(userName.equalsIgnoreCase(inner))
                                {
                                    shortNames.add(instances[k].substring(0, instances[k].indexOf("(" + inner + ")") - 1));
                                    fullNames.add(instances[k]);
                                }
                            }
                        }
                    }
                }
                // A changed set of sessions needs a fresh counter query for the user
                if(!isExec && !isNewUtil)
                {
                    // When the user's instance list differs from the previous cycle's, the old
                    // handle is stopped and a new one is created for the current list.
                    Vector previous = (Vector) sessionInstances.get(userName);
                    if(previous != null && !previous.equals(fullNames))
                    {
                        stopForUser(userName);
                        util = new EgJNIUtil();
                        perf1.put(userName, util);
                    }
                }
                sessionInstances.put(userName, fullNames);
                String[] shortInstances = new String[shortNames.size()];
                String[] userInstances = new String[fullNames.size()];
                shortNames.copyInto(shortInstances);
                fullNames.copyInto(userInstances);
                double[][] values = null;
                try
                {
                    // Exceptions from the counter calls are swallowed, so values stays null and
                    // the user is stopped below.
                    if(!meAgentless)
                    {
                        if(isExec)
                        {
                            int length = userInstances.length;
                            values = new double[length][30];
                            // An instance missing from resultCollector keeps a row of zeros, which
                            // still adds 0 to every sum.
                            for(int k=0;k<length;k++)
                            {
                                String inst = userInstances[k];
                                if(resultCollector.containsKey(inst))
                                {
                                    values[k] = (double[]) resultCollector.get(inst);
                                }
                            }
                        }
                        else
                        {
                            values = util.getCounterValue(s_icaSessObject, userInstances, s_a_icaSessCtrs);
                        }
                    }
                    else if(isPerfmon)
                    {
                        if(isExec)
                        {
                            int length = userInstances.length;
                            values = new double[length][30];
                            for(int k=0;k<length;k++)
                            {
                                String inst = userInstances[k];
                                if(resultCollector.containsKey(inst))
                                {
                                    values[k] = (double[]) resultCollector.get(inst);
                                }
                            }
                        }
                        else
                        {
                            long startTime = System.currentTimeMillis();
                            values = util.getCounterValue(s_icaSessObject, userInstances, s_a_icaSessCtrs, nbtName, "perfmon");
                            long elapsed = System.currentTimeMillis() - startTime;
                            System.out.println("Time for user " + userIndex + " " + userName + " " + reportingName + " " + elapsed);
                        }
                    }
                }
                catch(Exception e) {}
                boolean hasValues = true;
                // Without values the user's handle is released, and the counter measures below
                // become -5 while the session count is still reported.
                if(values == null)
                {
                    stopForUser(userName);
                    hasValues = false;
                }
                l_noOfUserSess = 0;
                double ctrSum0 = 0;
                double ctrSum1 = 0;
                double ctrSum2 = 0;
                double ctrSum3 = 0;
                double ctrSum4 = 0;
                double ctrSum5 = 0;
                double ctrSum6 = 0;
                double ctrSum7 = 0;
                double ctrSum8 = 0;
                double ctrSum9 = 0;
                double ctrSum10 = 0;
                double ctrSum11 = 0;
                double ctrSum12 = 0;
                double ctrSum13 = 0;
                double ctrSum14 = 0;
                double ctrSum15 = 0;
                double ctrSum16 = 0;
                double ctrSum17 = 0;
                double ctrSum18 = 0;
                double ctrSum19 = 0;
                double ctrSum20 = 0;
                double ctrSum21 = 0;
                double ctrSum22 = 0;
                double ctrSum23 = 0;
                double ctrSum24 = 0;
                double ratioPct = 0;
                double ctrSum25 = 0;
                double ctrSum26 = 0;
                double ctrSum27 = 0;
                double ctrSum28 = 0;
                double ctrSum29 = 0;
                double kbSum = 0;
                ArrayList measureList = new ArrayList();
                for(int k=0;k<userInstances.length;k++)
                {
                    if(userInstances[k].toLowerCase().indexOf(userName.toLowerCase()) != -1)
                    {
                        l_noOfUserSess += 1;
                        // Negative values, such as the -5 fillers, are skipped, so a sum covers
                        // only sessions that reported that counter.
                        if(values != null && values.length > k && values[k] != null)
                        {
                            int length = values[k].length;
                            if(length > 0 && values[k][0] >= 0) {
                                ctrSum0 += values[k][0];
                            }
                            if(length > 1 && values[k][1] >= 0) {
                                ctrSum1 += values[k][1];
                            }
                            if(length > 2 && values[k][2] >= 0) {
                                ctrSum2 += values[k][2];
                            }
                            if(length > 3 && values[k][3] >= 0) {
                                ctrSum3 += values[k][3];
                            }
                            if(length > 4 && values[k][4] >= 0) {
                                ctrSum4 += values[k][4];
                            }
                            if(length > 5 && values[k][5] >= 0) {
                                ctrSum5 += values[k][5];
                            }
                            if(length > 6 && values[k][6] >= 0) {
                                ctrSum6 += values[k][6];
                            }
                            if(length > 7 && values[k][7] >= 0) {
                                ctrSum7 += values[k][7];
                            }
                            if(length > 8 && values[k][8] >= 0) {
                                ctrSum8 += values[k][8];
                            }
                            if(length > 9 && values[k][9] >= 0) {
                                ctrSum9 += values[k][9];
                            }
                            if(length > 10 && values[k][10] >= 0) {
                                ctrSum10 += values[k][10];
                            }
                            if(length > 11 && values[k][11] >= 0) {
                                ctrSum11 += values[k][11];
                            }
                            if(length > 12 && values[k][12] >= 0) {
                                ctrSum12 += values[k][12];
                            }
                            if(length > 13 && values[k][13] >= 0) {
                                ctrSum13 += values[k][13];
                            }
                            if(length > 14 && values[k][14] >= 0) {
                                ctrSum14 += values[k][14];
                            }
                            if(length > 15 && values[k][15] >= 0) {
                                ctrSum15 += values[k][15];
                            }
                            if(length > 16 && values[k][16] >= 0) {
                                ctrSum16 += values[k][16];
                            }
                            if(length > 17 && values[k][17] >= 0) {
                                ctrSum17 += values[k][17];
                            }
                            if(length > 18 && values[k][18] >= 0) {
                                ctrSum18 += values[k][18];
                            }
                            if(length > 19 && values[k][19] >= 0) {
                                ctrSum19 += values[k][19];
                            }
                            if(length > 20 && values[k][20] >= 0) {
                                ctrSum20 += values[k][20];
                            }
                            if(length > 21 && values[k][21] >= 0) {
                                ctrSum21 += values[k][21];
                            }
                            if(length > 22 && values[k][22] >= 0) {
                                ctrSum22 += values[k][22];
                            }
                            if(length > 23 && values[k][23] >= 0) {
                                ctrSum23 += values[k][23];
                            }
                            if(length > 24 && values[k][24] >= 0) {
                                ctrSum24 += values[k][24];
                            }
                            if(length > 25 && values[k][25] >= 0) {
                                ctrSum25 += values[k][25];
                            }
                            if(length > 26 && values[k][26] >= 0) {
                                ctrSum26 += values[k][26];
                            }
                            if(length > 27 && values[k][27] >= 0) {
                                ctrSum27 += values[k][27];
                            }
                            if(length > 28 && values[k][28] >= 0) {
                                ctrSum28 += values[k][28];
                            }
                            if(length > 29 && values[k][29] >= 0) {
                                ctrSum29 += values[k][29];
                            }
                        }
                    }
                }
                double ctrKb3 = 0;
                double ctrKb4 = 0;
                double ctrAvg5 = 0;
                double ctrAvg6 = 0;
                double ctrAvg7 = 0;
                double ctrAvg8 = 0;
                double ctrAvg9 = 0;
                double ctrAvg10 = 0;
                double ctrAvg11 = 0;
                double ctrAvg12 = 0;
                double ctrAvg13 = 0;
                double ctrAvg14 = 0;
                double ctrAvg15 = 0;
                double ctrAvg16 = 0;
                double ctrAvg17 = 0;
                double ctrAvg18 = 0;
                double ctrAvg19 = 0;
                double ctrAvg20 = 0;
                double ctrAvg21 = 0;
                double ctrAvg22 = 0;
                double ctrAvg23 = 0;
                double ctrAvg24 = 0;
                double ctrAvg25 = 0;
                double ctrAvg26 = 0;
                double ctrAvg27 = 0;
                double ctrAvg28 = 0;
                // Bandwidth sums are divided by 1000 but not by the session count; the other
                // counters are averaged. Take two sessions with input bandwidth 30000 and 10000
                // and input line speed 500000 and 300000: ctrKb3 = 40 and ctrAvg5 = 800000 / 1000
                // / 2 = 400.
                if(ctrSum3 > 0 && l_noOfUserSess > 0) {
                    ctrKb3 = ctrSum3 / 1000.0;
                }
                if(ctrSum4 > 0 && l_noOfUserSess > 0) {
                    ctrKb4 = ctrSum4 / 1000.0;
                }
                if(ctrSum5 > 0 && l_noOfUserSess > 0) {
                    ctrAvg5 = ctrSum5 / 1000.0 / l_noOfUserSess;
                }
                if(ctrSum6 > 0 && l_noOfUserSess > 0) {
                    ctrAvg6 = ctrSum6 / 1000.0 / l_noOfUserSess;
                }
                if(ctrSum9 > 0 && l_noOfUserSess > 0) {
                    ctrAvg9 = ctrSum9 / 1000.0 / l_noOfUserSess;
                }
                if(ctrSum10 > 0 && l_noOfUserSess > 0) {
                    ctrAvg10 = ctrSum10 / 1000.0 / l_noOfUserSess;
                }
                if(ctrSum11 > 0 && l_noOfUserSess > 0) {
                    ctrAvg11 = ctrSum11 / 1000.0 / l_noOfUserSess;
                }
                if(ctrSum12 > 0 && l_noOfUserSess > 0) {
                    ctrAvg12 = ctrSum12 / 1000.0 / l_noOfUserSess;
                }
                if(ctrSum13 > 0 && l_noOfUserSess > 0) {
                    ctrAvg13 = ctrSum13 / 1000.0 / l_noOfUserSess;
                }
                if(ctrSum14 > 0 && l_noOfUserSess > 0) {
                    ctrAvg14 = ctrSum14 / 1000.0 / l_noOfUserSess;
                }
                if(ctrSum15 > 0 && l_noOfUserSess > 0) {
                    ctrAvg15 = ctrSum15 / 1000.0 / l_noOfUserSess;
                }
                if(ctrSum16 > 0 && l_noOfUserSess > 0) {
                    ctrAvg16 = ctrSum16 / 1000.0 / l_noOfUserSess;
                }
                if(ctrSum17 > 0 && l_noOfUserSess > 0) {
                    ctrAvg17 = ctrSum17 / 1000.0 / l_noOfUserSess;
                }
                if(ctrSum18 > 0 && l_noOfUserSess > 0) {
                    ctrAvg18 = ctrSum18 / 1000.0 / l_noOfUserSess;
                }
                if(ctrSum19 > 0 && l_noOfUserSess > 0) {
                    ctrAvg19 = ctrSum19 / 1000.0 / l_noOfUserSess;
                }
                if(ctrSum20 > 0 && l_noOfUserSess > 0) {
                    ctrAvg20 = ctrSum20 / 1000.0 / l_noOfUserSess;
                }
                if(ctrSum21 > 0 && l_noOfUserSess > 0) {
                    ctrAvg21 = ctrSum21 / 1000.0 / l_noOfUserSess;
                }
                if(ctrSum22 > 0 && l_noOfUserSess > 0) {
                    ctrAvg22 = ctrSum22 / 1000.0 / l_noOfUserSess;
                }
                if(ctrSum23 > 0 && l_noOfUserSess > 0) {
                    ctrAvg23 = ctrSum23 / 1000.0 / l_noOfUserSess;
                }
                if(ctrSum24 > 0 && l_noOfUserSess > 0) {
                    ctrAvg24 = ctrSum24 / 1000.0 / l_noOfUserSess;
                }
                if(ctrSum25 > 0 && l_noOfUserSess > 0) {
                    ctrAvg25 = ctrSum25 / 1000.0 / l_noOfUserSess;
                }
                if(ctrSum26 > 0 && l_noOfUserSess > 0) {
                    ctrAvg26 = ctrSum26 / 1000.0 / l_noOfUserSess;
                }
                if(ctrSum27 > 0 && l_noOfUserSess > 0) {
                    ctrAvg27 = ctrSum27 / 1000.0 / l_noOfUserSess;
                }
                if(ctrSum28 > 0 && l_noOfUserSess > 0) {
                    ctrAvg28 = ctrSum28 / 1000.0 / l_noOfUserSess;
                }
                // Row layout: session count, three latency values, memory, CPU, two bandwidths,
                // two line speeds, two compressions, then five process figures. That makes 17
                // entries; the later groups extend it to the larger measure counts.
                measureList.add(new Double(l_noOfUserSess));
                if(l_noOfUserSess != 0 && hasValues)
                {
                    // Latency averages over sessions after dividing by 1000. For 120 and 80, that
                    // is 200 / (2 * 1000) = 0.1.
                    measureList.add(new Double(ctrSum0 / (l_noOfUserSess * 1000.0)));
                    measureList.add(new Double(ctrSum1 / (l_noOfUserSess * 1000.0)));
                    if(isCollectExtendedMetrics) {
                        measureList.add(new Double(ctrSum2 / (l_noOfUserSess * 1000.0)));
                    } else {
                        measureList.add(new Double(-5));
                    }
                }
                else
                {
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                }
                // Without extended metrics, the counters that were never collected are forced to
                // -5 rather than reported as 0.
                if(!isCollectExtendedMetrics)
                {
                    ctrAvg11 = -5;
                    ctrAvg12 = -5;
                    ctrAvg13 = -5;
                    ctrAvg14 = -5;
                    ctrAvg19 = -5;
                    ctrAvg20 = -5;
                    ctrAvg23 = -5;
                    ctrAvg24 = -5;
                    ctrAvg25 = -5;
                    ctrAvg26 = -5;
                    ctrAvg27 = -5;
                    ctrAvg28 = -5;
                    ctrSum29 = -5;
                }
                // Positions 0 and 1 are memory and CPU. The remaining process figures are appended
                // below, after the bandwidth group.
                double[] memCpuForUser = getMemCpuForUser(userName);
                measureList.add(new Double(memCpuForUser[0]));
                measureList.add(new Double(memCpuForUser[1]));
                if(l_noOfUserSess != 0 && hasValues)
                {
                    if(al_isAllUsers && reportTotal)
                    {
                        if(ctrKb3 > 0 && l_noOfUserSess > 0) {
                            totalCtr3Kb += ctrKb3;
                        }
                        if(ctrKb4 > 0 && l_noOfUserSess > 0) {
                            totalCtr4Kb += ctrKb4;
                        }
                    }
                    measureList.add(new Double(ctrKb3));
                    measureList.add(new Double(ctrKb4));
                    measureList.add(new Double(ctrAvg5));
                    measureList.add(new Double(ctrAvg6));
                    // Compression values are averaged per session without dividing by 1000. For
                    // example, 4 and 6 give 10 / 2 = 5.
                    if(ctrSum7 > 0 && l_noOfUserSess > 0) {
                        measureList.add(new Double(ctrSum7 / l_noOfUserSess));
                    } else {
                        measureList.add(new Double(ctrAvg7));
                    }
                    if(ctrSum8 > 0 && l_noOfUserSess > 0) {
                        measureList.add(new Double(ctrSum8 / l_noOfUserSess));
                    } else {
                        measureList.add(new Double(ctrAvg8));
                    }
                }
                else
                {
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                }
                double memCpuExtra7 = 0;
                double memCpuExtra8 = 0;
                // Figures 2 to 6 fill the row up to numMeasures. Figures 7 and 8 are held back for
                // positions 45 and 46, and the loop stops as soon as the row is full.
                if(measureList.size() < numMeasures)
                {
                    for(int k=2;k<memCpuForUser.length;k++)
                    {
                        if(al_isAllUsers && reportTotal)
                        {
                            if(k == 2 && memCpuForUser[k] > 0) {
                                totalMemCpu2 += memCpuForUser[k];
                            } else if(k == 3 && memCpuForUser[k] > 0) {
                                totalMemCpu3 += memCpuForUser[k];
                            } else if(k == 4 && memCpuForUser[k] > 0) {
                                totalMemCpu4 += memCpuForUser[k];
                            } else if(k == 5 && memCpuForUser[k] > 0) {
                                totalMemCpu5 += memCpuForUser[k];
                            } else if(k == 6 && memCpuForUser[k] > 0) {
                                totalMemCpu6 += memCpuForUser[k];
                            } else if(k == 7 && memCpuForUser[k] > 0) {
                                memCpuExtra7 = memCpuForUser[k];
                                totalMemCpu7 += memCpuExtra7;
                            } else if(k == 8 && memCpuForUser[k] > 0) {
                                memCpuExtra8 = memCpuForUser[k];
                                totalMemCpu8 += memCpuExtra8;
                            }
                        }
                        if(k == 7) {
                            memCpuExtra7 = memCpuForUser[k];
                        } else if(k == 8) {
                            memCpuExtra8 = memCpuForUser[k];
                        } else {
                            if((k == 2 || k == 3) && memCpuForUser[k] >= 0) {
                                t_processMem += memCpuForUser[k];
                            }
                            measureList.add(new Double(memCpuForUser[k]));
                            if(measureList.size() >= numMeasures) {
                                break;
                            }
                        }
                    }
                }
                // Above 17 measures the remaining averaged counters follow in counter order, 9 to
                // 24.
                if(numMeasures > 17)
                {
                    if(l_noOfUserSess != 0 && hasValues)
                    {
                        measureList.add(new Double(ctrAvg9));
                        measureList.add(new Double(ctrAvg10));
                        measureList.add(new Double(ctrAvg11));
                        measureList.add(new Double(ctrAvg12));
                        measureList.add(new Double(ctrAvg13));
                        measureList.add(new Double(ctrAvg14));
                        measureList.add(new Double(ctrAvg15));
                        measureList.add(new Double(ctrAvg16));
                        measureList.add(new Double(ctrAvg17));
                        measureList.add(new Double(ctrAvg18));
                        measureList.add(new Double(ctrAvg19));
                        measureList.add(new Double(ctrAvg20));
                        measureList.add(new Double(ctrAvg21));
                        measureList.add(new Double(ctrAvg22));
                        measureList.add(new Double(ctrAvg23));
                        measureList.add(new Double(ctrAvg24));
                        if(numMeasures > 33)
                        {
                            // CPU scaled by the processor count, capped at 100
                            double scaledCpu = memCpuForUser[1];
                            // CPU is multiplied by the processor count and capped at 100. For
                            // example, 30 on 4 processors gives 120, which is reported as 100. A
                            // negative value such as -5 is kept as is.
                            if(scaledCpu >= 0) {
                                scaledCpu *= (double) numberOfProcessors;
                                if(scaledCpu >= 100) {
                                    scaledCpu = 100;
                                }
                            }
                            measureList.add(new Double(scaledCpu));
                            if(numMeasures > 34)
                            {
                                // Output bandwidth as a percentage of the average output line
                                // speed, capped at 100. For example, ctrKb4 20 against ctrAvg6 50
                                // gives 40.
                                if(ctrKb4 > 0 && ctrAvg6 > 0) {
                                    ratioPct = ctrKb4 / ctrAvg6 * 100.0;
                                    if(ratioPct >= 100) {
                                        ratioPct = 100;
                                    }
                                }
                                // Input plus output bandwidth, reported after the idle durations
                                // when more than 40 measures are configured.
                                if(ctrKb3 > 0) {
                                    kbSum += ctrKb3;
                                }
                                if(ctrKb4 > 0) {
                                    kbSum += ctrKb4;
                                }
                                measureList.add(new Double(ratioPct));
                                measureList.add(new Double(ctrAvg25));
                                measureList.add(new Double(ctrAvg26));
                                measureList.add(new Double(ctrAvg27));
                                measureList.add(new Double(ctrAvg28));
                                measureList.add(new Double(ctrSum29));
                                if(numMeasures > 40)
                                {
                                    // getIdleDurations returns four values: total session time,
                                    // active percentage, current idle time and accumulated idle
                                    // time.
                                    ArrayList idleDurations = getIdleDurations(userName);
                                    if(idleDurations != null && idleDurations.size() >= 4)
                                    {
                                        Double firstIdle = (Double) idleDurations.get(0);
                                        Double secondIdle = (Double) idleDurations.get(1);
                                        Double thirdIdle = (Double) idleDurations.get(2);
                                        Double fourthIdle = (Double) idleDurations.get(3);
                                        measureList.add(firstIdle);
                                        measureList.add(secondIdle);
                                        measureList.add(thirdIdle);
                                        measureList.add(fourthIdle);
                                    }
                                    else
                                    {
                                        measureList.add(new Double(-5));
                                        measureList.add(new Double(-5));
                                        measureList.add(new Double(-5));
                                        measureList.add(new Double(-5));
                                    }
                                    measureList.add(new Double(kbSum));
                                    if(numMeasures > 45)
                                    {
                                        measureList.add(new Double(memCpuExtra7));
                                        measureList.add(new Double(memCpuExtra8));
                                    }
                                }
                            }
                        }
                    }
                    else
                    {
                        // Sixteen -5 values cover counters 9 to 24, followed by the optional
                        // scaled CPU and ratio groups. This branch adds nothing past position 40,
                        // so such rows end early.
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        if(numMeasures > 33)
                        {
                            measureList.add(new Double(-5));
                            if(numMeasures > 34)
                            {
                                measureList.add(new Double(-5));
                                measureList.add(new Double(-5));
                                measureList.add(new Double(-5));
                                measureList.add(new Double(-5));
                                measureList.add(new Double(-5));
                                measureList.add(new Double(-5));
                            }
                        }
                    }
                }
                // Only positive memory and CPU go into the totals stored in sessionCpuMemoryHash
                // at the end of the cycle.
                if(memCpuForUser[0] > 0) {
                    t_mem += memCpuForUser[0];
                }
                if(memCpuForUser[1] > 0) {
                    t_cpu += memCpuForUser[1];
                }
                addNewMeasure(userName, measureList);
            }
            // The Total row holds the summed bandwidths and process figures at the same positions
            // as a user row. Averages and latencies have no meaningful total and are -5.
            if(al_isAllUsers && reportTotal)
            {
                ArrayList measureList = new ArrayList();
                measureList.add(new Double(-5));
                measureList.add(new Double(-5));
                measureList.add(new Double(-5));
                measureList.add(new Double(-5));
                measureList.add(new Double(-5));
                measureList.add(new Double(-5));
                measureList.add(new Double(totalCtr3Kb));
                measureList.add(new Double(totalCtr4Kb));
                measureList.add(new Double(-5));
                measureList.add(new Double(-5));
                measureList.add(new Double(-5));
                measureList.add(new Double(-5));
                measureList.add(new Double(totalMemCpu2));
                measureList.add(new Double(totalMemCpu3));
                measureList.add(new Double(totalMemCpu4));
                measureList.add(new Double(totalMemCpu5));
                measureList.add(new Double(totalMemCpu6));
                if(numMeasures > 17) {
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    if(numMeasures > 33) {
                        measureList.add(new Double(-5));
                        if(numMeasures > 34) {
                            measureList.add(new Double(-5));
                            measureList.add(new Double(-5));
                            measureList.add(new Double(-5));
                            measureList.add(new Double(-5));
                            measureList.add(new Double(-5));
                            measureList.add(new Double(-5));
                            if(numMeasures > 40) {
                                measureList.add(new Double(-5));
                                measureList.add(new Double(-5));
                                measureList.add(new Double(-5));
                                measureList.add(new Double(-5));
                                measureList.add(new Double(-5));
                                if(numMeasures > 45) {
                                    measureList.add(new Double(totalMemCpu7));
                                    measureList.add(new Double(totalMemCpu8));
                                }
                            }
                        }
                    }
                }
                addNewMeasure("Total",measureList);
            }
        }
        else
        {
            // Client-name reporting reads all instances in a single query instead of one per user.
            System.out.println("[CtxXpUserTest] Enter into isReportByClientName ....");
            double[][] values = null;
            EgJNIUtil util = null;
            try
            {
                if(!meAgentless)
                {
                    if(isExec)
                    {
                        int length = instances.length;
                        values = new double[length][30];
                        for(int k=0;k<length;k++)
                        {
                            String inst = instances[k];
                            if(resultCollector.containsKey(inst))
                            {
                                values[k] = (double[]) resultCollector.get(inst);
                            }
                        }
                    }
                    else
                    {
                        util = new EgJNIUtil();
                        // This handle is made for the current cycle and stopped just below, so
                        // nothing is kept in perf1 on this path.
                        values = util.getCounterValue(s_icaSessObject, instances, s_a_icaSessCtrs);
                    }
                }
                else if(isPerfmon)
                {
                    if(isExec)
                    {
                        int length = instances.length;
                        values = new double[length][30];
                        for(int k=0;k<length;k++)
                        {
                            String inst = instances[k];
                            if(resultCollector.containsKey(inst))
                            {
                                values[k] = (double[]) resultCollector.get(inst);
                            }
                        }
                    }
                    else
                    {
                        util = new EgJNIUtil();
                        long startTime = System.currentTimeMillis();
                        values = util.getCounterValue(s_icaSessObject, instances, s_a_icaSessCtrs, nbtName, "perfmon");
                        long elapsed = System.currentTimeMillis() - startTime;
                        System.out.println("[CtxXpUserTest] isPerfmon time taken " + reportingName + " " + elapsed);
                    }
                }
            }
            catch(Exception e) {}
            if(util != null)
            {
                util.stop();
            }
            // Counter values per session, keyed by the lower-case text before "("
            Hashtable clientCounterHash = new Hashtable();
            if(instances != null)
            {
                int length = instances.length;
                for(int k=0;k<length;k++)
                {
                    // Instances are keyed by their lower-case text before "(". For example,
                    // "ICA-tcp 2 (bob)" gives "ica-tcp 2", which is how client sessions are
                    // matched below.
                    String inst = instances[k].toLowerCase();
                    if(inst.indexOf("(") >= 0)
                    {
                        String clientKey = inst.substring(0, inst.indexOf("(")).trim();
                        double instCtr0 = 0;
                        double instCtr1 = 0;
                        double instCtr2 = 0;
                        double instCtr3 = 0;
                        double instCtr4 = 0;
                        double instCtr5 = 0;
                        double instCtr6 = 0;
                        double instCtr7 = 0;
                        double instCtr8 = 0;
                        double instCtr9 = 0;
                        double instCtr10 = 0;
                        double instCtr11 = 0;
                        double instCtr12 = 0;
                        double instCtr13 = 0;
                        double instCtr14 = 0;
                        double instCtr15 = 0;
                        double instCtr16 = 0;
                        double instCtr17 = 0;
                        double instCtr18 = 0;
                        double instCtr19 = 0;
                        double instCtr20 = 0;
                        double instCtr21 = 0;
                        double instCtr22 = 0;
                        double instCtr23 = 0;
                        double instCtr24 = 0;
                        double instCtr25 = 0;
                        double instCtr26 = 0;
                        double instCtr27 = 0;
                        double instCtr28 = 0;
                        double instCtr29 = 0;
                        // Negative values are left out, so a slot stays 0 when the counter was
                        // missing for this instance.
                        if(values != null && values.length > k && values[k] != null)
                        {
                            int valueCount = values[k].length;
                            if(valueCount > 0 && values[k][0] >= 0) {
                                instCtr0 += values[k][0];
                            }
                            if(valueCount > 1 && values[k][1] >= 0) {
                                instCtr1 += values[k][1];
                            }
                            if(valueCount > 2 && values[k][2] >= 0) {
                                instCtr2 += values[k][2];
                            }
                            if(valueCount > 3 && values[k][3] >= 0) {
                                instCtr3 += values[k][3];
                            }
                            if(valueCount > 4 && values[k][4] >= 0) {
                                instCtr4 += values[k][4];
                            }
                            if(valueCount > 5 && values[k][5] >= 0) {
                                instCtr5 += values[k][5];
                            }
                            if(valueCount > 6 && values[k][6] >= 0) {
                                instCtr6 += values[k][6];
                            }
                            if(valueCount > 7 && values[k][7] >= 0) {
                                instCtr7 += values[k][7];
                            }
                            if(valueCount > 8 && values[k][8] >= 0) {
                                instCtr8 += values[k][8];
                            }
                            if(valueCount > 9 && values[k][9] >= 0) {
                                instCtr9 += values[k][9];
                            }
                            if(valueCount > 10 && values[k][10] >= 0) {
                                instCtr10 += values[k][10];
                            }
                            if(valueCount > 11 && values[k][11] >= 0) {
                                instCtr11 += values[k][11];
                            }
                            if(valueCount > 12 && values[k][12] >= 0) {
                                instCtr12 += values[k][12];
                            }
                            if(valueCount > 13 && values[k][13] >= 0) {
                                instCtr13 += values[k][13];
                            }
                            if(valueCount > 14 && values[k][14] >= 0) {
                                instCtr14 += values[k][14];
                            }
                            if(valueCount > 15 && values[k][15] >= 0) {
                                instCtr15 += values[k][15];
                            }
                            if(valueCount > 16 && values[k][16] >= 0) {
                                instCtr16 += values[k][16];
                            }
                            if(valueCount > 17 && values[k][17] >= 0) {
                                instCtr17 += values[k][17];
                            }
                            if(valueCount > 18 && values[k][18] >= 0) {
                                instCtr18 += values[k][18];
                            }
                            if(valueCount > 19 && values[k][19] >= 0) {
                                instCtr19 += values[k][19];
                            }
                            if(valueCount > 20 && values[k][20] >= 0) {
                                instCtr20 += values[k][20];
                            }
                            if(valueCount > 21 && values[k][21] >= 0) {
                                instCtr21 += values[k][21];
                            }
                            if(valueCount > 22 && values[k][22] >= 0) {
                                instCtr22 += values[k][22];
                            }
                            if(valueCount > 23 && values[k][23] >= 0) {
                                instCtr23 += values[k][23];
                            }
                            if(valueCount > 24 && values[k][24] >= 0) {
                                instCtr24 += values[k][24];
                            }
                            if(valueCount > 25 && values[k][25] >= 0) {
                                instCtr25 += values[k][25];
                            }
                            if(valueCount > 26 && values[k][26] >= 0) {
                                instCtr26 += values[k][26];
                            }
                            if(valueCount > 27 && values[k][27] >= 0) {
                                instCtr27 += values[k][27];
                            }
                            if(valueCount > 28 && values[k][28] >= 0) {
                                instCtr28 += values[k][28];
                            }
                            if(valueCount > 29 && values[k][29] >= 0) {
                                instCtr29 += values[k][29];
                            }
                        }
                        ArrayList counterList = new ArrayList();
                        counterList.add(new Double(instCtr0));
                        counterList.add(new Double(instCtr1));
                        counterList.add(new Double(instCtr2));
                        counterList.add(new Double(instCtr3));
                        counterList.add(new Double(instCtr4));
                        counterList.add(new Double(instCtr5));
                        counterList.add(new Double(instCtr6));
                        counterList.add(new Double(instCtr7));
                        counterList.add(new Double(instCtr8));
                        counterList.add(new Double(instCtr9));
                        counterList.add(new Double(instCtr10));
                        counterList.add(new Double(instCtr11));
                        counterList.add(new Double(instCtr12));
                        counterList.add(new Double(instCtr13));
                        counterList.add(new Double(instCtr14));
                        counterList.add(new Double(instCtr15));
                        counterList.add(new Double(instCtr16));
                        counterList.add(new Double(instCtr17));
                        counterList.add(new Double(instCtr18));
                        counterList.add(new Double(instCtr19));
                        counterList.add(new Double(instCtr20));
                        counterList.add(new Double(instCtr21));
                        counterList.add(new Double(instCtr22));
                        counterList.add(new Double(instCtr23));
                        counterList.add(new Double(instCtr24));
                        counterList.add(new Double(instCtr25));
                        counterList.add(new Double(instCtr26));
                        counterList.add(new Double(instCtr27));
                        counterList.add(new Double(instCtr28));
                        counterList.add(new Double(instCtr29));
                        clientCounterHash.put(clientKey, counterList);
                    }
                }
            }
            double totalCtr4Kb = 0;
            double totalCtr3Kb = 0;
            double totalMemCpu6 = 0;
            double totalMemCpu5 = 0;
            double totalMemCpu4 = 0;
            double totalMemCpu3 = 0;
            double totalMemCpu2 = 0;
            double totalMemCpu7 = 0;
            double totalMemCpu8 = 0;
            // Each client from setClientDetailsInfo becomes one row, and clients with no sessions
            // are skipped.
            Enumeration clientNames = clientNameHash.keys();
            while(clientNames.hasMoreElements())
            {
                String clientName = (String) clientNames.nextElement();
                ArrayList clientSessions = (ArrayList) clientNameHash.get(clientName);
                if(clientSessions != null && clientSessions.size() != 0)
                {
                    l_noOfUserSess = 0;
                    double ctrSum0 = 0;
                    double ctrSum1 = 0;
                    double ctrSum2 = 0;
                    double ctrSum3 = 0;
                    double ctrSum4 = 0;
                    double ctrSum5 = 0;
                    double ctrSum6 = 0;
                    double ctrSum7 = 0;
                    double ctrSum8 = 0;
                    double ctrSum9 = 0;
                    double ctrSum10 = 0;
                    double ctrSum11 = 0;
                    double ctrSum12 = 0;
                    double ctrSum13 = 0;
                    double ctrSum14 = 0;
                    double ctrSum15 = 0;
                    double ctrSum16 = 0;
                    double ctrSum17 = 0;
                    double ctrSum18 = 0;
                    double ctrSum19 = 0;
                    double ctrSum20 = 0;
                    double ctrSum21 = 0;
                    double ctrSum22 = 0;
                    double ctrSum23 = 0;
                    double ctrSum24 = 0;
                    double ratioPct = 0;
                    double ctrSum25 = 0;
                    double ctrSum26 = 0;
                    double ctrSum27 = 0;
                    double ctrSum28 = 0;
                    double ctrSum29 = 0;
                    double kbSum = 0;
                    ArrayList measureList = new ArrayList();
                    int sessionCount = clientSessions.size();
                    for(int k=0;k<sessionCount;k++)
                    {
                        String session = (String) clientSessions.get(k);
                        if(session.indexOf("#") >= 0)
                        {
                            int hashIndex = session.indexOf("#");
                            // A session like "ica-tcp#2" becomes "ica-tcp 2" so it matches the
                            // instance keys built above.
                            String sessionKey = session.substring(0, hashIndex) + " " + session.substring(hashIndex + 1);
                            if(clientCounterHash != null && clientCounterHash.containsKey(sessionKey))
                            {
                                ArrayList counterList = (ArrayList) clientCounterHash.get(sessionKey);
                                if(counterList != null)
                                {
                                    l_noOfUserSess += 1;
                                    int counterCount = counterList.size();
                                    if(counterCount > 0) {
                                        Double boxed = (Double) counterList.get(0);
                                        if(boxed != null && boxed.doubleValue() >= 0) {
                                            ctrSum0 += boxed.doubleValue();
                                        }
                                    }
                                    if(counterCount > 1) {
                                        Double boxed = (Double) counterList.get(1);
                                        if(boxed != null && boxed.doubleValue() >= 0) {
                                            ctrSum1 += boxed.doubleValue();
                                        }
                                    }
                                    if(counterCount > 2) {
                                        Double boxed = (Double) counterList.get(2);
                                        if(boxed != null && boxed.doubleValue() >= 0) {
                                            ctrSum2 += boxed.doubleValue();
                                        }
                                    }
                                    if(counterCount > 3) {
                                        Double boxed = (Double) counterList.get(3);
                                        if(boxed != null && boxed.doubleValue() >= 0) {
                                            ctrSum3 += boxed.doubleValue();
                                        }
                                    }
                                    if(counterCount > 4) {
                                        Double boxed = (Double) counterList.get(4);
                                        if(boxed != null && boxed.doubleValue() >= 0) {
                                            ctrSum4 += boxed.doubleValue();
                                        }
                                    }
                                    if(counterCount > 5) {
                                        Double boxed = (Double) counterList.get(5);
                                        if(boxed != null && boxed.doubleValue() >= 0) {
                                            ctrSum5 += boxed.doubleValue();
                                        }
                                    }
                                    if(counterCount > 6) {
                                        Double boxed = (Double) counterList.get(6);
                                        if(boxed != null && boxed.doubleValue() >= 0) {
                                            ctrSum6 += boxed.doubleValue();
                                        }
                                    }
                                    if(counterCount > 7) {
                                        Double boxed = (Double) counterList.get(7);
                                        if(boxed != null && boxed.doubleValue() >= 0) {
                                            ctrSum7 += boxed.doubleValue();
                                        }
                                    }
                                    if(counterCount > 8) {
                                        Double boxed = (Double) counterList.get(8);
                                        if(boxed != null && boxed.doubleValue() >= 0) {
                                            ctrSum8 += boxed.doubleValue();
                                        }
                                    }
                                    if(counterCount > 9) {
                                        Double boxed = (Double) counterList.get(9);
                                        if(boxed != null && boxed.doubleValue() >= 0) {
                                            ctrSum9 += boxed.doubleValue();
                                        }
                                    }
                                    if(counterCount > 10) {
                                        Double boxed = (Double) counterList.get(10);
                                        if(boxed != null && boxed.doubleValue() >= 0) {
                                            ctrSum10 += boxed.doubleValue();
                                        }
                                    }
                                    if(counterCount > 11) {
                                        Double boxed = (Double) counterList.get(11);
                                        if(boxed != null && boxed.doubleValue() >= 0) {
                                            ctrSum11 += boxed.doubleValue();
                                        }
                                    }
                                    if(counterCount > 12) {
                                        Double boxed = (Double) counterList.get(12);
                                        if(boxed != null && boxed.doubleValue() >= 0) {
                                            ctrSum12 += boxed.doubleValue();
                                        }
                                    }
                                    if(counterCount > 13) {
                                        Double boxed = (Double) counterList.get(13);
                                        if(boxed != null && boxed.doubleValue() >= 0) {
                                            ctrSum13 += boxed.doubleValue();
                                        }
                                    }
                                    if(counterCount > 14) {
                                        Double boxed = (Double) counterList.get(14);
                                        if(boxed != null && boxed.doubleValue() >= 0) {
                                            ctrSum14 += boxed.doubleValue();
                                        }
                                    }
                                    if(counterCount > 15) {
                                        Double boxed = (Double) counterList.get(15);
                                        if(boxed != null && boxed.doubleValue() >= 0) {
                                            ctrSum15 += boxed.doubleValue();
                                        }
                                    }
                                    if(counterCount > 16) {
                                        Double boxed = (Double) counterList.get(16);
                                        if(boxed != null && boxed.doubleValue() >= 0) {
                                            ctrSum16 += boxed.doubleValue();
                                        }
                                    }
                                    if(counterCount > 17) {
                                        Double boxed = (Double) counterList.get(17);
                                        if(boxed != null && boxed.doubleValue() >= 0) {
                                            ctrSum17 += boxed.doubleValue();
                                        }
                                    }
                                    if(counterCount > 18) {
                                        Double boxed = (Double) counterList.get(18);
                                        if(boxed != null && boxed.doubleValue() >= 0) {
                                            ctrSum18 += boxed.doubleValue();
                                        }
                                    }
                                    if(counterCount > 19) {
                                        Double boxed = (Double) counterList.get(19);
                                        if(boxed != null && boxed.doubleValue() >= 0) {
                                            ctrSum19 += boxed.doubleValue();
                                        }
                                    }
                                    if(counterCount > 20) {
                                        Double boxed = (Double) counterList.get(20);
                                        if(boxed != null && boxed.doubleValue() >= 0) {
                                            ctrSum20 += boxed.doubleValue();
                                        }
                                    }
                                    if(counterCount > 21) {
                                        Double boxed = (Double) counterList.get(21);
                                        if(boxed != null && boxed.doubleValue() >= 0) {
                                            ctrSum21 += boxed.doubleValue();
                                        }
                                    }
                                    if(counterCount > 22) {
                                        Double boxed = (Double) counterList.get(22);
                                        if(boxed != null && boxed.doubleValue() >= 0) {
                                            ctrSum22 += boxed.doubleValue();
                                        }
                                    }
                                    if(counterCount > 23) {
                                        Double boxed = (Double) counterList.get(23);
                                        if(boxed != null && boxed.doubleValue() >= 0) {
                                            ctrSum23 += boxed.doubleValue();
                                        }
                                    }
                                    if(counterCount > 24) {
                                        Double boxed = (Double) counterList.get(24);
                                        if(boxed != null && boxed.doubleValue() >= 0) {
                                            ctrSum24 += boxed.doubleValue();
                                        }
                                    }
                                    if(counterCount > 25) {
                                        Double boxed = (Double) counterList.get(25);
                                        if(boxed != null && boxed.doubleValue() >= 0) {
                                            ctrSum25 += boxed.doubleValue();
                                        }
                                    }
                                    if(counterCount > 26) {
                                        Double boxed = (Double) counterList.get(26);
                                        if(boxed != null && boxed.doubleValue() >= 0) {
                                            ctrSum26 += boxed.doubleValue();
                                        }
                                    }
                                    if(counterCount > 27) {
                                        Double boxed = (Double) counterList.get(27);
                                        if(boxed != null && boxed.doubleValue() >= 0) {
                                            ctrSum27 += boxed.doubleValue();
                                        }
                                    }
                                    if(counterCount > 28) {
                                        Double boxed = (Double) counterList.get(28);
                                        if(boxed != null && boxed.doubleValue() >= 0) {
                                            ctrSum28 += boxed.doubleValue();
                                        }
                                    }
                                    if(counterCount > 29) {
                                        Double boxed = (Double) counterList.get(29);
                                        if(boxed != null && boxed.doubleValue() >= 0) {
                                            ctrSum29 += boxed.doubleValue();
                                        }
                                    }
                                }
                            }
                        }
                    }
                    double ctrKb3 = 0;
                    double ctrKb4 = 0;
                    double ctrAvg5 = 0;
                    double ctrAvg6 = 0;
                    double ctrAvg7 = 0;
                    double ctrAvg8 = 0;
                    double ctrAvg9 = 0;
                    double ctrAvg10 = 0;
                    double ctrAvg11 = 0;
                    double ctrAvg12 = 0;
                    double ctrAvg13 = 0;
                    double ctrAvg14 = 0;
                    double ctrAvg15 = 0;
                    double ctrAvg16 = 0;
                    double ctrAvg17 = 0;
                    double ctrAvg18 = 0;
                    double ctrAvg19 = 0;
                    double ctrAvg20 = 0;
                    double ctrAvg21 = 0;
                    double ctrAvg22 = 0;
                    double ctrAvg23 = 0;
                    double ctrAvg24 = 0;
                    double ctrAvg25 = 0;
                    double ctrAvg26 = 0;
                    double ctrAvg27 = 0;
                    double ctrAvg28 = 0;
                    if(ctrSum3 > 0 && l_noOfUserSess > 0) {
                        ctrKb3 = ctrSum3 / 1000.0;
                    }
                    if(ctrSum4 > 0 && l_noOfUserSess > 0) {
                        ctrKb4 = ctrSum4 / 1000.0;
                    }
                    if(ctrSum5 > 0 && l_noOfUserSess > 0) {
                        ctrAvg5 = ctrSum5 / 1000.0 / l_noOfUserSess;
                    }
                    if(ctrSum6 > 0 && l_noOfUserSess > 0) {
                        ctrAvg6 = ctrSum6 / 1000.0 / l_noOfUserSess;
                    }
                    if(ctrSum9 > 0 && l_noOfUserSess > 0) {
                        ctrAvg9 = ctrSum9 / 1000.0 / l_noOfUserSess;
                    }
                    if(ctrSum10 > 0 && l_noOfUserSess > 0) {
                        ctrAvg10 = ctrSum10 / 1000.0 / l_noOfUserSess;
                    }
                    if(ctrSum11 > 0 && l_noOfUserSess > 0) {
                        ctrAvg11 = ctrSum11 / 1000.0 / l_noOfUserSess;
                    }
                    if(ctrSum12 > 0 && l_noOfUserSess > 0) {
                        ctrAvg12 = ctrSum12 / 1000.0 / l_noOfUserSess;
                    }
                    if(ctrSum13 > 0 && l_noOfUserSess > 0) {
                        ctrAvg13 = ctrSum13 / 1000.0 / l_noOfUserSess;
                    }
                    if(ctrSum14 > 0 && l_noOfUserSess > 0) {
                        ctrAvg14 = ctrSum14 / 1000.0 / l_noOfUserSess;
                    }
                    if(ctrSum15 > 0 && l_noOfUserSess > 0) {
                        ctrAvg15 = ctrSum15 / 1000.0 / l_noOfUserSess;
                    }
                    if(ctrSum16 > 0 && l_noOfUserSess > 0) {
                        ctrAvg16 = ctrSum16 / 1000.0 / l_noOfUserSess;
                    }
                    if(ctrSum17 > 0 && l_noOfUserSess > 0) {
                        ctrAvg17 = ctrSum17 / 1000.0 / l_noOfUserSess;
                    }
                    if(ctrSum18 > 0 && l_noOfUserSess > 0) {
                        ctrAvg18 = ctrSum18 / 1000.0 / l_noOfUserSess;
                    }
                    if(ctrSum19 > 0 && l_noOfUserSess > 0) {
                        ctrAvg19 = ctrSum19 / 1000.0 / l_noOfUserSess;
                    }
                    if(ctrSum20 > 0 && l_noOfUserSess > 0) {
                        ctrAvg20 = ctrSum20 / 1000.0 / l_noOfUserSess;
                    }
                    if(ctrSum21 > 0 && l_noOfUserSess > 0) {
                        ctrAvg21 = ctrSum21 / 1000.0 / l_noOfUserSess;
                    }
                    if(ctrSum22 > 0 && l_noOfUserSess > 0) {
                        ctrAvg22 = ctrSum22 / 1000.0 / l_noOfUserSess;
                    }
                    if(ctrSum23 > 0 && l_noOfUserSess > 0) {
                        ctrAvg23 = ctrSum23 / 1000.0 / l_noOfUserSess;
                    }
                    if(ctrSum24 > 0 && l_noOfUserSess > 0) {
                        ctrAvg24 = ctrSum24 / 1000.0 / l_noOfUserSess;
                    }
                    if(ctrSum25 > 0 && l_noOfUserSess > 0) {
                        ctrAvg25 = ctrSum25 / 1000.0 / l_noOfUserSess;
                    }
                    if(ctrSum26 > 0 && l_noOfUserSess > 0) {
                        ctrAvg26 = ctrSum26 / 1000.0 / l_noOfUserSess;
                    }
                    if(ctrSum27 > 0 && l_noOfUserSess > 0) {
                        ctrAvg27 = ctrSum27 / 1000.0 / l_noOfUserSess;
                    }
                    if(ctrSum28 > 0 && l_noOfUserSess > 0) {
                        ctrAvg28 = ctrSum28 / 1000.0 / l_noOfUserSess;
                    }
                    // The row layout matches the per-user rows, with a client's sessions in place
                    // of a user's.
                    measureList.add(new Double(l_noOfUserSess));
                    if(l_noOfUserSess == 0)
                    {
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                    }
                    else
                    {
                        measureList.add(new Double(ctrSum0 / (l_noOfUserSess * 1000.0)));
                        measureList.add(new Double(ctrSum1 / (l_noOfUserSess * 1000.0)));
                        if(isCollectExtendedMetrics) {
                            measureList.add(new Double(ctrSum2 / (l_noOfUserSess * 1000.0)));
                        } else {
                            measureList.add(new Double(-5));
                        }
                    }
                    // Process figures come from the pids of the client's sessions, via the
                    // sessionDDHash map built once per cycle.
                    double[] memCpuForClient = getMemCpuForClient(clientName, clientSessions);
                    measureList.add(new Double(memCpuForClient[0]));
                    measureList.add(new Double(memCpuForClient[1]));
                    if(l_noOfUserSess == 0)
                    {
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                    }
                    else
                    {
                        // Totals accumulate only in all-users mode with reportTotal on.
                        if(al_isAllUsers && reportTotal)
                        {
                            if(ctrKb3 > 0 && l_noOfUserSess > 0) {
                                totalCtr3Kb += ctrKb3;
                            }
                            if(ctrKb4 > 0 && l_noOfUserSess > 0) {
                                totalCtr4Kb += ctrKb4;
                            }
                        }
                        measureList.add(new Double(ctrKb3));
                        measureList.add(new Double(ctrKb4));
                        measureList.add(new Double(ctrAvg5));
                        measureList.add(new Double(ctrAvg6));
                        if(ctrSum7 > 0 && l_noOfUserSess > 0) {
                            measureList.add(new Double(ctrSum7 / l_noOfUserSess));
                        } else {
                            measureList.add(new Double(ctrAvg7));
                        }
                        if(ctrSum8 > 0 && l_noOfUserSess > 0) {
                            measureList.add(new Double(ctrSum8 / l_noOfUserSess));
                        } else {
                            measureList.add(new Double(ctrAvg8));
                        }
                    }
                    double memCpuExtra7 = 0;
                    double memCpuExtra8 = 0;
                    if(measureList.size() < numMeasures)
                    {
                        for(int k=2;k<memCpuForClient.length;k++)
                        {
                            if(al_isAllUsers && reportTotal)
                            {
                                if(k == 2 && memCpuForClient[k] > 0) {
                                    totalMemCpu2 += memCpuForClient[k];
                                } else if(k == 3 && memCpuForClient[k] > 0) {
                                    totalMemCpu3 += memCpuForClient[k];
                                } else if(k == 4 && memCpuForClient[k] > 0) {
                                    totalMemCpu4 += memCpuForClient[k];
                                } else if(k == 5 && memCpuForClient[k] > 0) {
                                    totalMemCpu5 += memCpuForClient[k];
                                } else if(k == 6 && memCpuForClient[k] > 0) {
                                    totalMemCpu6 += memCpuForClient[k];
                                } else if(k == 7 && memCpuForClient[k] > 0) {
                                    memCpuExtra7 = memCpuForClient[k];
                                    totalMemCpu7 += memCpuExtra7;
                                } else if(k == 8 && memCpuForClient[k] > 0) {
                                    memCpuExtra8 = memCpuForClient[k];
                                    totalMemCpu8 += memCpuExtra8;
                                }
                            }
                            if(k == 7) {
                                memCpuExtra7 = memCpuForClient[k];
                            } else if(k == 8) {
                                memCpuExtra8 = memCpuForClient[k];
                            } else {
                                if((k == 2 || k == 3) && memCpuForClient[k] >= 0) {
                                    t_processMem += memCpuForClient[k];
                                }
                                measureList.add(new Double(memCpuForClient[k]));
                                if(measureList.size() >= numMeasures) {
                                    break;
                                }
                            }
                        }
                    }
                    if(!isCollectExtendedMetrics)
                    {
                        ctrAvg11 = -5;
                        ctrAvg12 = -5;
                        ctrAvg13 = -5;
                        ctrAvg14 = -5;
                        ctrAvg19 = -5;
                        ctrAvg20 = -5;
                        ctrAvg23 = -5;
                        ctrAvg24 = -5;
                        ctrAvg25 = -5;
                        ctrAvg26 = -5;
                        ctrAvg27 = -5;
                        ctrAvg28 = -5;
                        ctrSum29 = -5;
                    }
                    if(numMeasures > 17)
                    {
                        if(l_noOfUserSess == 0)
                        {
                            measureList.add(new Double(-5));
                            measureList.add(new Double(-5));
                            measureList.add(new Double(-5));
                            measureList.add(new Double(-5));
                            measureList.add(new Double(-5));
                            measureList.add(new Double(-5));
                            measureList.add(new Double(-5));
                            measureList.add(new Double(-5));
                            measureList.add(new Double(-5));
                            measureList.add(new Double(-5));
                            measureList.add(new Double(-5));
                            measureList.add(new Double(-5));
                            measureList.add(new Double(-5));
                            measureList.add(new Double(-5));
                            measureList.add(new Double(-5));
                            measureList.add(new Double(-5));
                            if(numMeasures > 33)
                            {
                                measureList.add(new Double(-5));
                                if(numMeasures > 34)
                                {
                                    measureList.add(new Double(-5));
                                    measureList.add(new Double(-5));
                                    measureList.add(new Double(-5));
                                    measureList.add(new Double(-5));
                                    measureList.add(new Double(-5));
                                    measureList.add(new Double(-5));
                                }
                            }
                        }
                        else
                        {
                            measureList.add(new Double(ctrAvg9));
                            measureList.add(new Double(ctrAvg10));
                            measureList.add(new Double(ctrAvg11));
                            measureList.add(new Double(ctrAvg12));
                            measureList.add(new Double(ctrAvg13));
                            measureList.add(new Double(ctrAvg14));
                            measureList.add(new Double(ctrAvg15));
                            measureList.add(new Double(ctrAvg16));
                            measureList.add(new Double(ctrAvg17));
                            measureList.add(new Double(ctrAvg18));
                            measureList.add(new Double(ctrAvg19));
                            measureList.add(new Double(ctrAvg20));
                            measureList.add(new Double(ctrAvg21));
                            measureList.add(new Double(ctrAvg22));
                            measureList.add(new Double(ctrAvg23));
                            measureList.add(new Double(ctrAvg24));
                            if(numMeasures > 33)
                            {
                                // CPU scaled by the processor count, capped at 100
                                double scaledCpu = memCpuForClient[1];
                                if(scaledCpu >= 0) {
                                    scaledCpu *= (double) numberOfProcessors;
                                    if(scaledCpu >= 100) {
                                        scaledCpu = 100;
                                    }
                                }
                                measureList.add(new Double(scaledCpu));
                                if(numMeasures > 34)
                                {
                                    if(ctrKb4 > 0 && ctrAvg6 > 0) {
                                        ratioPct = ctrKb4 / ctrAvg6 * 100.0;
                                        if(ratioPct >= 100) {
                                            ratioPct = 100;
                                        }
                                    }
                                    if(ctrKb3 > 0) {
                                        kbSum += ctrKb3;
                                    }
                                    if(ctrKb4 > 0) {
                                        kbSum += ctrKb4;
                                    }
                                    measureList.add(new Double(ratioPct));
                                    measureList.add(new Double(ctrAvg25));
                                    measureList.add(new Double(ctrAvg26));
                                    measureList.add(new Double(ctrAvg27));
                                    measureList.add(new Double(ctrAvg28));
                                    measureList.add(new Double(ctrSum29));
                                    if(numMeasures > 40)
                                    {
                                        // Client rows carry no idle durations, so positions 40 to
                                        // 43 are -5. The input plus output bandwidth still follows
                                        // them.
                                        measureList.add(new Double(-5));
                                        measureList.add(new Double(-5));
                                        measureList.add(new Double(-5));
                                        measureList.add(new Double(-5));
                                        measureList.add(new Double(kbSum));
                                        if(numMeasures > 45)
                                        {
                                            measureList.add(new Double(memCpuExtra7));
                                            measureList.add(new Double(memCpuExtra8));
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if(memCpuForClient[0] > 0) {
                        t_mem += memCpuForClient[0];
                    }
                    if(memCpuForClient[1] > 0) {
                        t_cpu += memCpuForClient[1];
                    }
                    addNewMeasure(clientName, measureList);
                }
            }
            // Same Total layout as the per-user branch, built from the client sums.
            if(al_isAllUsers && reportTotal)
            {
                ArrayList measureList = new ArrayList();
                measureList.add(new Double(-5));
                measureList.add(new Double(-5));
                measureList.add(new Double(-5));
                measureList.add(new Double(-5));
                measureList.add(new Double(-5));
                measureList.add(new Double(-5));
                measureList.add(new Double(totalCtr3Kb));
                measureList.add(new Double(totalCtr4Kb));
                measureList.add(new Double(-5));
                measureList.add(new Double(-5));
                measureList.add(new Double(-5));
                measureList.add(new Double(-5));
                measureList.add(new Double(totalMemCpu2));
                measureList.add(new Double(totalMemCpu3));
                measureList.add(new Double(totalMemCpu4));
                measureList.add(new Double(totalMemCpu5));
                measureList.add(new Double(totalMemCpu6));
                if(numMeasures > 17) {
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    if(numMeasures > 33) {
                        measureList.add(new Double(-5));
                        if(numMeasures > 34) {
                            measureList.add(new Double(-5));
                            measureList.add(new Double(-5));
                            measureList.add(new Double(-5));
                            measureList.add(new Double(-5));
                            measureList.add(new Double(-5));
                            measureList.add(new Double(-5));
                            if(numMeasures > 40) {
                                measureList.add(new Double(-5));
                                measureList.add(new Double(-5));
                                measureList.add(new Double(-5));
                                measureList.add(new Double(-5));
                                measureList.add(new Double(-5));
                                if(numMeasures > 45) {
                                    measureList.add(new Double(totalMemCpu7));
                                    measureList.add(new Double(totalMemCpu8));
                                }
                            }
                        }
                    }
                }
                addNewMeasure("Total",measureList);
            }
        }

        // Stores this cycle's totals under reportingName in the static tables with the current
        // time, so other code can read the latest CPU and memory for this server.
        ArrayList arraylist=new ArrayList();
        arraylist.add(new Double(t_cpu));
        arraylist.add(new Double(t_mem));
        arraylist.add(new Double(t_processMem));

        sessionCpuMemoryHash.put(reportingName,arraylist);

        sessionUserTimeHash.put(reportingName,new Long(System.currentTimeMillis()));
   }
	/**
	 * Sums process figures for one user and stores the user's process rows in userDD. It returns
	 * nine values: memory, capped CPU, private bytes/1024, page bytes/1024, I/O, total bytes in
	 * MB, the pinfo[7] figure, disk duration in MB and the matched pid count. All nine stay -5
	 * when pinfo is null or no matched process has both CPU and memory at 0 or above.
	 */
	private double[] getMemCpuForUser(String name) {

		double arr[] = new double[9];
		for (int i = 0; i < arr.length; i++) {
			arr[i] = -5;
		}

		if (pinfo == null) {
			return arr;
		}
		ArrayList p1 = new ArrayList();
		int userlen = users.size();
		int pidlen = pids.size();
		Hashtable sessPidsMap = new Hashtable();
		ArrayList uSessionList = null;		
		if(userSessionMap!=null){
			uSessionList = (ArrayList) userSessionMap.get(name);
		}
		boolean isUserSession = false;
		// The user's sessions from getCtxUsers also pull in processes run there under other
		// accounts.
		if(uSessionList!=null && uSessionList.size()>0){
			isUserSession = true;
		}

		for (int i = 0; i < userlen; i++) {
			String u = (String) users.get(i);
			if (u.equalsIgnoreCase(name)) {
				// The i < pidlen guard skips a user entry that has no pid at the same position.
				if (i < pidlen) {
					Object pid = pids.get(i);
					p1.add(pid);
					if (isAppsFromSession) {
						String s = (String) sessions.get(i);
						// A session written with a space is converted to the '#' form. For
						// example, "ica-tcp 3" becomes "ica-tcp#3", so it compares with names from
						// query user.
						int indx = s.indexOf(" ");
						if (indx >= 0) {
							s = s.substring(0, indx) + "#" + s.substring(indx + 1);
						}
						sessPidsMap.put(pid, s);
					}
				}
			} else {
				// processes of other users that run in one of this user's sessions
				if (isUserSession) {
					String sessionName = (String) sessions.get(i);
					int indx = sessionName.indexOf(" ");
					if (indx >= 0) {
						sessionName = sessionName.substring(0, indx) + "#" + sessionName.substring(indx + 1);
					}
					if (uSessionList.contains(sessionName)) {
						if (i < pidlen) {
							Object pid = pids.get(i);
							p1.add(pid);
							if (isAppsFromSession) {
								sessPidsMap.put(pid, sessionName);
							}
						}
					}
				}
			}

		}

		ArrayList al = new ArrayList();
		double memp = 0;
		double cpuSum = 0;
		double privBytes = 0;
		double pageBytes = 0;
		double ioBytes = 0;
		double totalBytes = 0;
        double diskVal=0;
		double socklen = 0;

		// Counts every matched pid, including ones missing from pinfo, so it can exceed the number
		// of detail rows.
		double pcount = p1.size();

		boolean hasValidMemVal = false;
		boolean hasValidCpuVal = false;
		 Object inst[] = null;
		String pids[] = new String[p1.size()];
		double cpuvals[] = new double[p1.size()];
		int cputail = 0;
		int Bvalue=2;
		long h;
		for (int i = 0; i < p1.size(); i++) {
			String maxpid = (String) p1.get(i);
			 inst = (Object[])pinfo.get(maxpid);
			 // Entries with fewer than 11 fields are skipped and leave a null row, which the
			 // sorting below works around.
			 if(inst!=null && inst.length>=11) {
				String pname = (String) inst[0];
				double mempval = ((Double) inst[2]).doubleValue();
				double cpupval = ((Double) inst[1]).doubleValue();
				// The text fields pass through getValue. For example, "2048" with divisor 1024
				// gives 2.0, and text that fails to parse gives -5, which the checks below leave
				// out of the sums.
				double pval = getValue((String) inst[3], 1024);
				double pageval = getValue((String) inst[4], 1024);
				double ioval = getValue((String) inst[5]);
				double bvalue=getValue((String) inst[10],bToMb);
				double sockval=getValue((String) inst[7]);
				 // Field 8 is kept as a whole number in the row text, without rounding.
				 h=(long)getValue((String) inst[8]);
				 double diskduration=getValue((String) inst[9] ,bToMb);
				
				
				
				cputail++;

				if(cpupval > 0) {
					cpuSum +=  cpupval;
				}
				if(mempval > 0) {
					memp +=  mempval;
				}
                if(sockval > 0) {
                	socklen += sockval;
				}
				if(pval > 0) {
					privBytes +=  pval;
				}
				if(pageval > 0) {
					pageBytes +=  pageval;
				}
				if(ioval > 0) {
					ioBytes +=  ioval;
				}
				if(bvalue > 0) {
					totalBytes +=  bvalue;
				}
				if(diskduration > 0) {
					diskVal +=  diskduration;
				}

				// One process with CPU and memory both at 0 or above is enough to publish the
				// figures and the detail rows.
				if(mempval >= 0 && cpupval >= 0) {
					hasValidMemVal = true;
				}
				if(cpupval > 0) {
					hasValidCpuVal = true;
				}
				cpuvals[i] = cpupval;
				// The executable path from CpuUtil is matched against the published applications.
				// With isAppsFromSession, only the applications of the process's session are
				// searched.
				if(isDn && apppidMap!=null) {
					String df = (String) apppidMap.get(maxpid);
					if(df!=null) {
						String dn = null;
						if(isAppsFromSession){
							String sessionName = (String) sessPidsMap.get(maxpid);
							if(sessionName!=null) {
								dn = getDistinguishedName(df.trim(), sessionName);
							}
						} else{
							dn = getDistinguishedName(df.trim());
						}
						// Only a process name equal to "iexplore", without an extension, is
						// renamed. An application name found for it is not used.
						if(flagIE == true && pname.equalsIgnoreCase("iexplore")){ 
							pname = "Internet Explorer";
						}
					
						else if(dn!=null && dn.trim().length()>0) {
							if(isShowProcessName) {
								pname = dn + " (" + pname + ")";
							}else {
								pname = dn ;
							}
						}
					}
				}
				// Row format: pid;name;cpu;mem;private;page;io;total;field7;field8;disk. Values
				// use 4 decimals, except I/O, total and disk, which use 2.
				pids[i] = maxpid + ";" + pname + ";" + round(cpupval, 4) + ";" + round(mempval, 4) + ";" + round(pval, 4) + ";" + round(pageval, 4) + ";" + round(ioval, Bvalue) + ";" + round(bvalue, Bvalue)+ ";" + round(sockval,4)+ ";" + h+ ";" + round(diskduration,Bvalue);	
			}
		}
		 
		// When no process used CPU, rows are sorted as text, which orders them by pid characters.
		// For example, "1200;..." comes before "900;...".
		if(!hasValidCpuVal) {
			al = new ArrayList();
			for (int j = 0; pids != null && j < pids.length; j++) {
				if(pids[j]!=null)
					al.add(pids[j]);
				 
			}
			if(al.size()>0)
				Collections.sort(al);
			
		} else {
			// order the process entries by descending cpu usage
			for (int m = 0; cputail > 0 && m < cpuvals.length; m++) {
				// Pairwise swaps order by CPU from highest to lowest. For example, [1, 5, 3]
				// becomes [5, 1, 3] and then [5, 3, 1]. Null rows are never moved.
				for (int n = 0; n < m; n++) {
					if(pids[m]!=null && pids[n]!=null)
						if(cpuvals[m] > cpuvals[n]) {
							double tmp = cpuvals[m];
							cpuvals[m] = cpuvals[n];
							cpuvals[n] = tmp;
							String stmp = pids[m];
							pids[m] = pids[n];
							pids[n] = stmp;
						}
				}
			}
			al = new ArrayList();
			for (int k = 0; k < pids.length; k++) {
				al.add(pids[k]);
			}
		}
		// Figures stay -5 unless at least one process had valid values; userDD gets the rows only
		// in that case.
		if(hasValidMemVal) {
			userDD.put(name, al);
			arr[0] = memp;
			arr[1] = EgMainAgent.checkCpuCap(cpuSum);
			arr[2] = privBytes;
			arr[3] = pageBytes;
			arr[4] = ioBytes;
			arr[5] = totalBytes;
			arr[6] = socklen;
			arr[7] = diskVal;
			arr[8] = pcount;
		}
		return arr;
	}



	/**
	 * Client version of getMemCpuForUser. p1 is the client's session list, and the pids come from
	 * sessionDDHash. It returns the same nine values and stores the rows in userDD under the
	 * client name.
	 */
	private double[] getMemCpuForClient(String clientName, ArrayList p1) {

		double arr[] = new double[9];
		for (int i = 0; i < arr.length; i++) {
			arr[i] = -5;
		}

		if (pinfo == null) {
			return arr;
		}

		ArrayList al = new ArrayList();
		int userlen = users.size();
		int pidlen = pids.size();
		int sessionlen = sessions.size();
		
		// A client without sessions keeps all nine values at -5.
		if(p1 == null || p1.size() == 0)
			return arr;


		Hashtable sessPidsMap = new Hashtable();
		// build the session to pids map only once
		if(ddComputaionFlag) {
			// Runs once per cycle, on the first client. Later clients reuse sessionDDHash and skip
			// this block.
			System.out.println("[CtxXpUserTest] DD Computation for client " + new Date());
			ddComputaionFlag = false;
			sessionDDHash = new Hashtable();
			for (int i = 0; i < sessionlen; i++) {
				String sessionName = (String)sessions.get(i);
				if(i<pidlen) {	
					if(sessionDDHash!=null && sessionDDHash.containsKey(sessionName)) {
						ArrayList pl = (ArrayList)sessionDDHash.get(sessionName);
						if(pl!=null) {
							pl.add(pids.get(i));
							sessionDDHash.put(sessionName, pl);
							if(isAppsFromSession){
								sessPidsMap.put(pids.get(i), sessionName);
							}
						}
					} else {
						ArrayList pl = new ArrayList();
						pl.add(pids.get(i));
						sessionDDHash.put(sessionName, pl);
						if(isAppsFromSession){
							sessPidsMap.put(pids.get(i), sessionName);
						}
					}
				}
			}
		}

		int p1len = p1.size();
		for (int i = 0; i < p1len; i++) {
			String wpid = (String) p1.get(i);
			// The pid lists of all the client's sessions are joined, so a process appears once per
			// session it is listed under.
			if(sessionDDHash!=null && sessionDDHash.containsKey(wpid)) {
				ArrayList sl = (ArrayList)sessionDDHash.get(wpid);
				if(sl!=null) {
					al.addAll(sl);
				}
			}

		}


		ArrayList limitedAl = new ArrayList();
		double memp = 0;
		double cpuSum = 0;
		double privBytes = 0;
		double pageBytes = 0;
		double ioBytes = 0;
		double totalBytes = 0;
        double diskVal=0;
		double socklen = 0;

		// Counts every collected pid, including ones missing from pinfo.
		double pcount = al.size();

		boolean hasValidMemVal = false;
		boolean hasValidCpuVal = false;
		Object inst[]=null;
		String pids[] = new String[al.size()];
		double cpuvals[] = new double[al.size()];
		int cputail = 0;
		int Bvalue=2;
		long h;
		for (int i = 0; i < al.size(); i++) {
			String maxpid = (String) al.get(i);
			inst =(Object[])pinfo.get(maxpid);
			if(inst!=null &&inst.length>=11) {
				String pname = (String) inst[0];	
				double mempval = ((Double) inst[2]).doubleValue();
				double cpupval = ((Double) inst[1]).doubleValue();
				double pval = getValue((String) inst[3],1024);
				double pageval = getValue((String) inst[4],1024);
				double ioval = getValue((String) inst[5]);
				double bvalue=getValue((String) inst[10],bToMb);
				double sockval=getValue((String) inst[7]);
				 h=(long)getValue((String) inst[8]);
				 double diskduration=getValue((String) inst[9] ,bToMb);
								
				cputail++;
				
				if(cpupval > 0) {
					cpuSum +=  cpupval;
				}
				if(mempval > 0) {
					memp +=  mempval;
				}
				if(sockval > 0) {
					socklen +=  sockval;
				}
				if(pval > 0) {
					privBytes +=  pval;
				}
				if(pageval > 0) {
					pageBytes +=  pageval;
				}
				if(ioval > 0) {
					ioBytes +=  ioval;
				}
				if(bvalue > 0) {
					totalBytes +=  bvalue;
				}
              if(diskduration > 0) {
					diskVal +=  diskduration;
				}


               
				if(mempval >= 0 && cpupval >= 0) {
					hasValidMemVal = true;
				}
				if(cpupval > 0) {
					hasValidCpuVal = true;
				}
				cpuvals[i] = cpupval;
				if(isDn && apppidMap!=null) {
					String df = (String) apppidMap.get(maxpid);
					if(df!=null) {
						String dn = null;
						if(isAppsFromSession){
							String sessionName = (String) sessPidsMap.get(maxpid);
							dn = getDistinguishedName(df.trim(), sessionName);
						} else{
							dn = getDistinguishedName(df.trim());
						}
						if(dn!=null && dn.trim().length()>0) {
							if(isShowProcessName) {
								pname = dn + " (" + pname + ")";
							}else {
								pname = dn ;
							}
						}
					}
				}
				pids[i] = maxpid + ";" + pname + ";" + round(cpupval, 4) + ";" + round(mempval, 4) + ";" + round(pval, 4) + ";" + round(pageval, 4) + ";" + round(ioval, Bvalue) + ";" + round(bvalue, Bvalue)+ ";" + round(sockval,4)+ ";" + h+ ";" + round(diskduration,Bvalue);	
			}
		}
		
       
	
		// Same ordering rules as for users: text order when no CPU was used, otherwise highest CPU
		// first.
		if(!hasValidCpuVal) {
			
			limitedAl = new ArrayList();
			for (int j = 0; pids != null && j < pids.length; j++) {
				if(pids[j]!=null)
					limitedAl.add(pids[j]);
			}
			if(limitedAl.size()>0)
				Collections.sort(limitedAl);
			
		}else {
			// order the process entries by descending cpu usage
			for (int m = 0; cputail > 0 && m < cpuvals.length; m++) {
				for (int n = 0; n < m; n++) {
					if(pids[m]!=null && pids[n]!=null)
						if(cpuvals[m] > cpuvals[n]) {
							double tmp = cpuvals[m];
							cpuvals[m] = cpuvals[n];
							cpuvals[n] = tmp;
							String stmp = pids[m];
							pids[m] = pids[n];
							pids[n] = stmp;
						}
				}
			}
			
			
			limitedAl = new ArrayList();
			for (int j = 0; j < pids.length; j++) {
				limitedAl.add(pids[j]);
			}
		}
		
		if(hasValidMemVal) {
			userDD.put(clientName, limitedAl);
			arr[0] = memp;
			arr[1] = EgMainAgent.checkCpuCap(cpuSum);
			arr[2] = privBytes;
			arr[3] = pageBytes;
			arr[4] = ioBytes;
			arr[5] = totalBytes;
			arr[6] = socklen;
			arr[7] = diskVal;
			arr[8] = pcount;
		}

		return arr;
	}

	/**
	 * Formats a number as text. With decp 0 or less it rounds half away from zero: 2.4 gives "2"
	 * and -2.6 gives "-3". Otherwise it adds half a unit in the last place and keeps decp digits:
	 * 3.14159 with 2 gives "3.14", and 2.0 with 2 gives "2.00".
	 */
	@Override
	public String round(double data, int decp) {
		if(decp <= 0) {
			Double ddata = new Double(data);
			if(ddata > 0) {
				data += 0.5;
			} else {
				data += (-0.5);
			}

			return (int)(data) + "";

		}
		String round="";
		if(data < 0) {
			round += "-";
			data = data * (-1);
		} 
		// Adding 0.5 * 10^-decp before truncating rounds half up. For 3.14159 and decp 2, data1
		// becomes 3.14659.
		double data1 = data + 0.5*Math.pow(10, -decp);

		if(data1 >= 1) {
			int ival = (int) data1;
			round += ival + "";
			data1 = data1 - ival;
		} else {
			round += "0";
		}

		if(data1 > 0) {
			// Adding 1 before scaling keeps the leading zeros. For fraction 0.14659 and decp 2,
			// (int)(1.14659 * 100) = 114, and dropping the "1" leaves ".14".
			String dstr = (int) ((data1 + 1) * Math.pow(10, decp)) + "";
			round +=  "." + dstr.substring(1);
		}

		return round;

	}

	/**
	 * Stops and forgets the user's counter handle and instance list. Names without a handle are
	 * ignored, so calling it twice is harmless.
	 */
	private void stopForUser(String username) {
		if (perf1.containsKey(username)) {
			EgJNIUtil eg = (EgJNIUtil) perf1.get(username);
			if (eg != null) {
				eg.stop();
			}
			perf1.remove(username);
			sessionInstances.remove(username);
		}
	}

	
	/**
	 * Exact, case-sensitive membership test. A null array, null key or empty key gives false.
	 */
	private  boolean arrayContains(String stringArray[],String key){
		if( stringArray == null || key == null || key.equals("")){
			return false;
		}
		else{
			for(int i=0;i<stringArray.length;i++){
				if(stringArray[i].equals(key)){
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Case-insensitive version of arrayContains, with the same null and empty rules.
	 */
	private  boolean arrayContainsIgnoreCase(String stringArray[],String key){
		if( stringArray == null || key == null || key.equals("")){
			return false;
		}
		else{
			for(int i=0;i<stringArray.length;i++){
				if(stringArray[i].equalsIgnoreCase(key)){
					return true;
				}
			}
			return false;
		}
	}


	/**
	 * Counts exact matches. A null array, null key or empty key gives 0.
	 */
	private  int arrayContainsNoOf(String stringArray[],String key){
		if( stringArray == null || key == null || key.equals("")){
			return 0;
		}
		else{
			int elements = 0;
			for(int i=0;i<stringArray.length;i++){
				if(stringArray[i].equals(key)){
					elements++;
				}
			}
			return elements;
		}
	}

	/**
	 * Case-insensitive count, with the same null and empty rules.
	 */
	private  int arrayContainsNoOfIgnoreCase(String stringArray[],String key){
		if( stringArray == null || key == null || key.equals("")){
			return 0;
		}
		else{
			int elements = 0;
			for(int i=0;i<stringArray.length;i++){
				if(stringArray[i].equalsIgnoreCase(key)){
					elements++;
				}
			}
			return elements;
		}
	}

	/**
	 * True when any element contains key as a substring. For example, "bob" is found in "ICA-tcp 3
	 * (bobby)".
	 */
	private  boolean isPartOfArrayElements(String stringArray[],String key){
		if( stringArray == null || key == null || key.equals("")){
			return false;
		}
		else{
			int index=-1;
			for(int i=0;i<stringArray.length;i++){
				if(stringArray[i].indexOf(key)!=-1){
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Case-insensitive substring test used to check configured names against counter instances.
	 */
	private  boolean isPartOfArrayElementsIgnoreCase(String stringArray[],String key){
		if( stringArray == null || key == null || key.equals("")){
			return false;
		}
		else{
			int index=-1;
			for(int i=0;i<stringArray.length;i++){
				if(indexOfIgnoreCase(stringArray[i],key)!=-1){
					return true;
				}
			}
			return false;
		}
	}
	/**
	 * Index of the first exact match, or -1 for no match, a null array or an empty key.
	 */
	private  int indexOfArrayElements(String stringArray[],String key){
		if( stringArray == null || key == null || key.equals("")){
			return -1;
		}
		else{
			for(int i=0;i<stringArray.length;i++){
				if(stringArray[i].equals(key)){
					return i;
				}
			}
			return -1;
		}
	}

	/**
	 * Case-insensitive version of indexOfArrayElements.
	 */
	private  int indexOfArrayElementsIgnoreCase(String stringArray[],String key){
		if( stringArray == null || key == null || key.equals("")){
			return -1;
		}
		else{
			for(int i=0;i<stringArray.length;i++){				
				if(stringArray[i].equalsIgnoreCase(key)){
					return i;
				}
			}
			return -1;
		}
	}

	/**
	 * Both strings are upper-cased before searching. Null or empty input gives -1 rather than 0.
	 */
	private  int indexOfIgnoreCase(String source,String key){
		if( source == null || key == null || source.equals("") || key.equals("")){
			return -1;
		}
		else{
			source = source.toUpperCase();
			key = key.toUpperCase();
			int index = -1;
			index = source.indexOf(key);
			return index;
		}
	}


	/**
	 * Releases the counter handles of every currently listed user. Handles kept under other keys,
	 * such as domain-stripped names, are not touched.
	 */
	@Override
	public void stopTest() {
		for (int i = 0; i < al_userList.size(); i++) {
			String uname = (String) al_userList.get(i);
			stopForUser(uname);
		}
	}


	/**
	 * Runs CpuUtil locally or against nbtName and parses its '|'-separated lines into pid mapped
	 * to Object[11]. It also replaces apppidMap and iePidList. It returns null when CpuUtil gives
	 * no lines, and the getMemCpu methods then return all -5.
	 */
	private Hashtable getProcessInfo(boolean isNbt) {
		Hashtable pinfo = new Hashtable();
		iePidList = new ArrayList();
		ArrayList results = null;
		if(!isNbt){
			String osName=System.getProperty("os.name");	
		 CpuUtil cpu=new CpuUtil(true);
		 cpu.setOS(osName);
		 results = cpu.execute(isNbt);
		 apppidMap = CpuUtil.getPidMap();
		}
		else{
			CpuUtil cpu=new CpuUtil(nbtName,true);
			 cpu.setOS(alos);
			 results = cpu.execute(isNbt);
			 apppidMap = CpuUtil.getPidMap(nbtName);
		}
		if(results == null || results.size() == 0){
			return null;
		}

		int cnt = 0;
		String token = null;
		StringTokenizer st1 = null;
		if(results!=null){
			for(int i=0;i<results.size();i++){
				String result = (String) results.get(i);
				if (results != null && result.length()>0) {
					// Field order: name, CPU, memory, pid, a value kept at [7], two skipped
					// fields, [3], [4] and [5], a skipped field, [6], [10], two skipped fields,
					// then [9] and [8]. A line needs at least four fields to be read.
					st1 = new StringTokenizer(result, "|");
					cnt = 4;
					if (st1.countTokens() >= cnt) {
						token = st1.nextToken();
						String pid = "";
						if (token != null) {
							Object values []=new Object[11];
							String pname = token.toLowerCase();
							values[0]=pname;
							token = st1.nextToken();
							if(token!=null) {
								double pcpu = (new Double(token)).doubleValue();									

								// CPU above 100 is capped to 100 for each process before any
								// summing.
								if(pcpu > 100) {
									pcpu = 100;
								}

								values[1]=new Double(pcpu);

								token = st1.nextToken();
								if(token!=null) {
									double pmem = (new Double(token)).doubleValue();
									values[2]=new Double(pmem);
									pid = st1.nextToken();
									String socklen = st1.nextToken();
									st1.nextToken();
									st1.nextToken();
									values[3] = st1.nextToken();		//private bytes
									values[4] = st1.nextToken();		//page bytes
									values[5] = st1.nextToken();		//io
									values[7] = socklen;
									st1.nextToken();
									values[6] = st1.nextToken();
									values[10] = st1.nextToken();		//total bytes
									st1.nextToken();
									st1.nextToken();
									values[9] = st1.nextToken();		//disk duration
									values[8] = st1.nextToken();
									
									pinfo.put(pid, values);

									// Process names are lower-cased at index 0, so iexplore.exe is
									// recognized in either case for the browser check.
									if(pname.equalsIgnoreCase("iexplore.exe") || pname.equalsIgnoreCase("iexplore")){
										iePidList.add(pid);
									}
								}
							}
						}
					}
				}
			}
		}


		return pinfo;
	}

	/**
	 * Parses text to a number, returning -5 for null or unparseable text.
	 */
	private double getValue(String value) {
		try {
		return Double.parseDouble(value);
		} catch(Exception e) {
			return -5;
		}
	}
	/**
	 * Divides non-negative values by num and returns negative ones unchanged. For example, "2048"
	 * with num 1024 gives 2.0 and "-1" gives -1; failure gives -5.
	 */
	private double getValue(String value,double num) {
		double val ;
	    try {
		 val = 	Double.parseDouble(value);
		if(val >= 0) {
			return val/num;
		} else {
			return val;
		}
		} catch(Exception e) {
			return -5;
		}
	}

	
	/**
	 * Refreshes al_patternsDn from published-application discovery, using a period or a daily time
	 * window. Between scheduled runs the local agent reads the cached CtxAppsDiscover result.
	 * Agentless runs in duration mode get no result between runs, and the table is kept. Output
	 * lines inside the chosen "#" section are parsed into key and command path.
	 */
	private void getPublishedApps()
	{
		ArrayList results   = null;

		if (isAppsDiscoverOnTimeDuration)
		{
			runToAppsScript = true;
			if (!isFirstTime)
			{
				long currentTime = System.currentTimeMillis();
				// The time since the last discovery is measured from CtxAppsDiscover.previousTime,
				// which is static and so shared by every instance.
				previousTime    = CtxAppsDiscover.previousTime;

				if ((currentTime - previousTime) >= rediscoverDuration) {
					runToAppsScript = true;
				} else {
					runToAppsScript = false;
				}
			}

			if (runToAppsScript) {
				if (isFirstTime) {
					isFirstTime     = false;
				}

				if (!meAgentless) {
					results = getExecuteAppsCommandOnHost(true);
				} else if (meAgentless && isPerfmon) {
					results = getExecuteAppsCommandOnRemote();
				}
			} else {   //call the stored results
				if (!meAgentless) {
					results = getExecuteAppsCommandOnHost(false);
				} 
			}
		} else if (isAppsDiscoverOnTimeRange) {
			if (!meAgentless) {
				if (isFirstTime) {
					isFirstTime     = false;
					System.out.println("[CtxXpUserTest] Going to execute first time " + new Date());
					nextRunTime   = getTimes(startTime,endTime);
					results = getExecuteAppsCommandOnHost(true);
				} else {
					// In time-range mode a discovery runs on the first call, then each time the
					// clock passes nextRunTime. Each run draws a fresh random time for the next
					// day.
					if (System.currentTimeMillis() > nextRunTime) {
						System.out.println("[CtxXpUserTest] Going to execute next time " + new Date());
						nextRunTime   = getTimes(startTime,endTime);
						results = getExecuteAppsCommandOnHost(true);
					} else {
						results = getExecuteAppsCommandOnHost(false);	
					}
				}
			} else if (meAgentless && isPerfmon) {
				// Agentless time-range runs skip discovery on isXenApp6 hosts, and no schedule
				// applies, so every call runs the remote script.
				if (!isXenApp6) {
					results = getExecuteAppsCommandOnRemote();
				}
			}
		}

		if (results != null  && results.size() >= 2)
		{
			if (al_patternsDn != null)
			{
				// The old table is cleared only after a result with at least two parts arrived, so
				// a failed run keeps the previous names.
				al_patternsDn.clear();
			}

			ArrayList al = null;
			int k = 0;
			boolean foundserver = false;

			try {
				al = (ArrayList) results.get(0);

				// counting al_patternsDn
				if (al != null && al.size() > 0)
				{
					int aSize = al.size();
					for(int i = 0; i < aSize; i++){
						String line = ((String) al.get(i)).trim();

						if (!foundserver) {

							// Lines up to the selected "#" line are skipped. With s_serverName
							// null, the first "#" line opens the section.
							if (s_serverName == null && line.startsWith("#")) {
								foundserver = true;
							} else if (s_serverName != null && line.equalsIgnoreCase("#" + s_serverName)) {
								foundserver = true;
							}
							continue;
						} else if (foundserver) {  //parse entries and put into hashmap

							//read applications by server
							if (line.startsWith("#")) {
								// The next "#" line closes the section, and the lines after it are
								// skipped until another match.
								foundserver = false;
								continue;
							}


							// Lines without "^" carry no entry and are skipped.
							int k_fo = line.indexOf("^");
							String key = "";
							String value = "";
							if (k_fo < 0) continue;
							key = line.substring(0, k_fo);
							// An "Applications" key keeps the text after its first separator, for
							// example "Applications/Office/Word" gives "Office/Word". With
							// showAppNameOnly a further level is removed, giving "Word". A key
							// with no separator is skipped.
							if(key.startsWith("Applications")){
								String compare = "";
								int k_str = 0;
								if(key.indexOf("/") > -1){
									compare = "/";
								}else{
									compare = "\\";
								}
								k_str = key.indexOf(compare);

								//forming key
								if(k_str > -1){
									key = key.substring(k_str + 1);
									if (showAppNameOnly)
									{
										k_str = 0;
										compare = "/";
										if (key.indexOf("\\")> 0) {
											compare = "\\";
										} 
										k_str = key.indexOf(compare);
										if (k_str > 0) {
											key = key.substring(k_str + 1);
										}
									}
								}else{
									continue;
								}
							}
							k = line.lastIndexOf("^");
							String workerGroupName = null;
							boolean hasWorkerGroup = false;
							// Entries look like "key^^value" or "key^^group^^value". For
							// "K^^WG^^V", the first caret is at 1 and the last at 6, so the group
							// is "WG" and the value is "V". With "K^^V" the carets are adjacent,
							// and the value follows them.
							if(k_fo != k - 1){	//checking for worker groups
								workerGroupName = line.substring(k_fo + 2, (k - 1));
								// A "WorkerGroups/WG1" group is shortened to "WG1" before it is
								// used as a prefix.
								if(workerGroupName.startsWith("WorkerGroups")){
									String compare = "";
									int k_str = 0;
									if(workerGroupName.indexOf("/") > -1){
										compare = "/";
									}else if(workerGroupName.indexOf("\\") > -1){
										compare = "\\";
									}else{
										compare = "";
									}
									k_str = workerGroupName.indexOf(compare);

									if(k_str > 0){
										workerGroupName = workerGroupName.substring(k_str + 1);
									}
								}
								hasWorkerGroup = true;
								value = line.substring(k + 1);
							}else{
								value = line.substring(k_fo + 2);
							}
							if(isShowWorkerGroup && hasWorkerGroup){
								if(workerGroupName != null && key != null){
									key = workerGroupName + ":" + key;
								}
							}

							if (value != null && !value.trim().equals("") && !value.equalsIgnoreCase("null")) {
								value = value.trim();

								// Windows folder variables are read once into systemDirHash, keyed
								// as "%name%" in lower case.
								if(systemDirHash == null || systemDirHash.size() == 0){									
									String windir = System.getenv("windir");
									String systemRoot = System.getenv("SystemRoot");
									String systemDrive = System.getenv("SystemDrive");
									String programFiles = System.getenv("ProgramFiles");
									String programFilesX86 = System.getenv("ProgramFiles(x86)");

									if(windir != null && windir.length() > 0){
										systemDirHash.put("%windir%", windir);
									}
									if(systemRoot != null && systemRoot.length() > 0){
										systemDirHash.put("%systemroot%", systemRoot);
									}
									if(systemDrive != null && systemDrive.length() > 0){
										systemDirHash.put("%systemdrive%", systemDrive);
									}
									if(programFiles != null && programFiles.length() > 0){
										systemDirHash.put("%programfiles%", programFiles);
									}
									if(programFilesX86 != null && programFilesX86.length() > 0){
										systemDirHash.put("%programfiles(x86)%", programFilesX86);
									}									
								}

								// A path like "%windir%\\notepad.exe" becomes the windir value
								// followed by "\\notepad.exe". Variables missing from the cache
								// are read from the environment and cached.
								if(value.startsWith("%") && value.indexOf("%\\") > -1){
									int k_str = value.indexOf("%\\");
									String keyPart = value.substring(0, k_str);
									String valuePart = value.substring(k_str + 1);

									keyPart = keyPart + "%";
									keyPart = keyPart.toLowerCase();

									String originalValue = (String)systemDirHash.get(keyPart);
									if(originalValue == null || originalValue.length() == 0){
										String dynamicPart = keyPart.substring(1, keyPart.length() - 1);
										originalValue = System.getenv(dynamicPart);
										if(originalValue != null && originalValue.length() > 0){
											systemDirHash.put(keyPart, originalValue);
										}
									}

									value = originalValue + "" + valuePart;
								}

								// Trailing argument placeholders are removed: "\"%**\"" (5
								// characters) or "\"%*\"" (4 characters).
								if (value.endsWith("\"%**\"")) {
									value = value.substring(0, (value.length() - 5));
								} else if (value.endsWith("\"%*\"")) {
									value = value.substring(0, (value.length() - 4));
								}
								al_patternsDn.put(key, value);
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			System.out.println(entity + " Failed to run getpublishedapps script....");
		}

	}	

	// returns the application key whose path equals the given path, ignoring quotes
	private String getDistinguishedName(String path){

		// Returns the first key, in Hashtable order, whose path equals the given one, ignoring
		// case and double quotes. For example, a stored "\"C:\\a.exe\"" matches C:\\a.exe. Returns
		// null when nothing matches.
		String key = path;
		if(al_patternsDn.size() == 0) return null;

		Enumeration en = al_patternsDn.keys();
		boolean result = false;
		while(en.hasMoreElements()){
			key = (String)en.nextElement();
			String tempValue = ((String)al_patternsDn.get(key)).trim();

			if (tempValue.equalsIgnoreCase(path)) {
				result = true;
				break;
			} else {
				tempValue = tempValue.replace("\"", "").trim();
				if (tempValue.equalsIgnoreCase(path)) {
					result = true;
					break;
				}
			}
		}

		if(result == false) key = null;
		return key;		
	}
	/**
	 * Returns the application key whose path equals the given path, considering
	 * only the applications listed for the given session.
	 */
	private String getDistinguishedName(String path , String session){

		// Limits the search to keys that end with an application name stored for the session in
		// sessionsToAppsHash. A missing session, an empty table or an empty list all give null.
		String key = path;
		if(al_patternsDn.size() == 0) return null;

		if(session == null || session.trim().length() == 0){
			return null;
		}

		if(sessionsToAppsHash == null || sessionsToAppsHash.size() == 0){
			return null;
		}

		ArrayList appNames = (ArrayList)sessionsToAppsHash.get(session);
		if(appNames == null || appNames.size() == 0){
			return null;
		}

		boolean result = false;

		for(int i = 0, size = appNames.size(); i < size; i++){
			String applicationName = (String)appNames.get(i);
			if(applicationName == null || applicationName.length() == 0){
				continue;
			}

			Enumeration en = al_patternsDn.keys();
			while(en.hasMoreElements()){
				key = (String)en.nextElement();

				if((key.endsWith("\\" + applicationName) || key.endsWith(applicationName))){
					String tempValue = ((String)al_patternsDn.get(key)).trim();

					tempValue = tempValue.replace("\"", "").trim();
					if (tempValue.equalsIgnoreCase(path)) {
						result = true;
						break;
					}
				}
			}

			if(result){
				break;
			}
		}

		if(result == false) key = null;
		return key;		
	}

	/**
	 * Maps process ids to published desktop names in pdHash. It discovers desktops, joins them
	 * with query process * output in getProcessForDesktops, and reads the joined lines in order.
	 * Each "applications/..." line sets the current name, and each following "text;id" line maps
	 * that id to it.
	 */
	public void populatePublishedDesktopInfos(){
		String command = "cscript.exe " + EgInstallInfo.getInstallDir() + "/lib/getpublisheddesktops.wsf //nologo";

		pdHash = new Hashtable();
		ArrayList resultRemote = null;
		if (!meAgentless){
			if(isXenApp6){
				command = EgInstallInfo.getInstallDir() + "/lib/getpublisheddesktops.ps1";

				if (EgMainAgent.isPSSignedScriptEnabled) {
					command = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/getpublisheddesktops.ps1";
				}

				if(isWorker){
					command = runAs + "\"" + command + "\"";
				}				
			}
			// The constructor runs the discovery, and the result is read back through the static
			// getValue.
			new CtxDesktopsDiscover(isXenApp6, command, isWorker);
			ArrayList resultDesktopsDiscovery = CtxDesktopsDiscover.getValue();

			EgCtxProcs proc = new EgCtxProcs();
			proc.execute();
			
			// The desktop list and the local process lines are joined so that each desktop's
			// session processes follow its name.
			resultRemote = getProcessForDesktops(resultDesktopsDiscovery, proc.getLines());
		} else {
			if (isPerfmon && !isXenApp6){
				try {
					/** XCmd startup for submitting this command on remote box */
					if (xcmdG == null){
						xcmdG    = new XCmdGeneric(nbtName);
					}
					// Agentless runs skip isXenApp6 hosts and use the WSF copied to the remote
					// host in computeMeasures.
					ArrayList pdlResults = xcmdG.executeRemoteCommand("cscript.exe " + EgInstallInfo.getXCmdRemoteDirectory() + "getpublisheddesktops.wsf //nologo");

					//We need to get "query process" information
					ArrayList procList = xcmdG.executeRemoteCommand("query process *");
					if (procList != null && procList.size() > 0)
					{
						procList = (ArrayList) procList.get(0);
					}

					resultRemote = getProcessForDesktops(pdlResults, procList);
				} catch (Exception e) {
					e.printStackTrace();
					resultRemote = null;
				}
			}
		}

		if (resultRemote == null || resultRemote.size() == 0){
			System.out.println("Failed to run getpublisheddesktops.wsf");
			return;
		}

		String appproxy = "";

		String key = "";
		String barcode = "";

		try
		{
			if(resultRemote != null && resultRemote.size() > 0){
				for(int i = 0, size = resultRemote.size(); i < size; i++){
					String tempStr = ((String)resultRemote.get(i)).trim().toLowerCase();

					// For "applications/desk1" the name is "desk1". With
					// "applications/desk1^^workergroups/wg1", the group becomes "wg1", giving
					// "wg1:desk1" when isShowWorkerGroup is set and "desk1" otherwise.
					if(tempStr.startsWith("applications")){
						appproxy = "";
						int k_str = tempStr.indexOf("/");
						if(k_str > 0){
							appproxy =tempStr.substring(k_str + 1);

							int worGro = 0;
							boolean isWorkerGrouping = false;
							worGro = appproxy.indexOf("^");
							if(worGro > 0){
								key = appproxy.substring(0, worGro);

								if (showAppNameOnly && key.indexOf("/")> 0) {
									key = key.substring(key.lastIndexOf("/") + 1);
								}

								String partualStr = appproxy.substring(worGro + 2);								

								if (partualStr != null && partualStr.startsWith("workergroups")) {
									String compare = "";
									int k_pos = 0;
									if (partualStr.indexOf("/") > -1) {
										compare = "/";
										k_pos = partualStr.indexOf(compare);
									} else if (partualStr.indexOf("\\") > -1) {
										compare = "\\";
										k_pos = partualStr.indexOf(compare);
									}

									if(k_pos > 0){
										partualStr = partualStr.substring(k_pos + 1);
									}
									isWorkerGrouping = true;
								}

								if(isShowWorkerGroup && isWorkerGrouping){						
									if(partualStr != null && key != null){
										appproxy = partualStr + ":" + key;
									}else{
										continue;
									}
								}else{
									appproxy = key;
								}					
							}else{								
								if (showAppNameOnly && appproxy.indexOf("/")> 0) {
									appproxy =  appproxy.substring(appproxy.lastIndexOf("/") + 1);
								}
							}
							continue;
						}
					}

					// Lines like "ica-tcp#2:bob" with exactly two ':' parts name a session, not a
					// process, and are skipped.
					if(tempStr.startsWith("ica")){
						StringTokenizer st = new StringTokenizer(tempStr , ":");
						int tokenSize = st.countTokens();
						if(tokenSize == 2){
							st.nextToken();
							st.nextToken();
							continue;
						}							
					}

					// desktop entries are mapped to the application name read last
					StringTokenizer st = new StringTokenizer(tempStr , ";");
					int tokenSize = st.countTokens();
					// For "winword.exe;4520", pdHash maps "4520" to the last desktop name read.
					// Entries seen before any "applications" line map to an empty name.
					if(tokenSize >= 2){
						st.nextToken();
						barcode = st.nextToken();
						pdHash.put(barcode, appproxy);
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * When isPublishedAppsNeeded is true it runs discovery through CtxAppsDiscover, choosing the
	 * PowerShell or VBS script. When false it returns the cached CtxAppsDiscover value, or an
	 * empty list if nothing was cached. Exceptions give null, and the caller then keeps its
	 * previous table.
	 */
	private ArrayList getExecuteAppsCommandOnHost(boolean isPublishedAppsNeeded){
		ArrayList result = new ArrayList();

		try{

			if (isPublishedAppsNeeded)
			{
				String command = "cscript.exe " + EgInstallInfo.getInstallDir() + "/bin/getpublishedapps.vbs";

				if(isXenApp6){
					String command6_64 = EgInstallInfo.getInstallDir() + "/bin/getpublishedapps.ps1";

					if (EgMainAgent.isPSSignedScriptEnabled) {
						command6_64 = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/bin/getpublishedapps.ps1";
					}

					if(isWorker){
						command6_64 = runAs + "\"" + command6_64 + "\"";
					}

					new CtxAppsDiscover(isXenApp6, command6_64, isWorker);
					result = CtxAppsDiscover.getValue();
				}else{
					new CtxAppsDiscover(isXenApp6, command, isWorker);
					result = CtxAppsDiscover.getValue();
				}				
			} else if (CtxAppsDiscover.valueList != null) {
				result = CtxAppsDiscover.getValue();
				System.out.println("[CtxXpUserTest] published apps values from cache " + result);
			}			
		} catch(Exception e)
		{
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * Copies getpublishedapps.vbs to the remote host when missing and runs it there. Returns the
	 * raw command result, or null on an exception.
	 */
	private ArrayList getExecuteAppsCommandOnRemote(){

		ArrayList results = new ArrayList();

		try {
			/** XCmd startup for submitting this command on remote box */
			if (xcmdG == null){
				xcmdG = new XCmdGeneric(nbtName);
			}
			if (!xcmdG.checkForExeOnRemote("getpublishedapps.vbs")) {
				xcmdG.copyExeToRemote(EgInstallInfo.getInstallDir() + "/bin/getpublishedapps.vbs",true);
			}

			results = xcmdG.executeRemoteCommand("cscript.exe "+ EgInstallInfo.getXCmdRemoteDirectory() + "getpublishedapps.vbs");

		} catch (Exception e){
			e.printStackTrace();
			results = null;
		}
		return results;
	}

	/**
	 * Picks a random time on the following day inside the hour window. With start 18 and end 22,
	 * the hour is 18 to 21 and the minute and second are 0 to 58. The result is today's date at
	 * that time plus diffTime.
	 */
	private long getTimes(int startTime,int endTime) {

		double sT, eT;

		sT = startTime;
		eT = endTime;

		long startTimei = getRandomTime(sT, eT);

		int Minute = getRandomTime(0, 59 );
		int second = getRandomTime(0, 59 );

		Calendar c = Calendar.getInstance();

		int year  = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day   = c.get(Calendar.DAY_OF_MONTH);
		int hour  = (int)startTimei;
		int min   = Minute;
		int sec   = second;

		c.set( year, month, day, hour, min, sec);

		Date df = c.getTime();
		long nextTime1 = df.getTime();
		nextTime1 = nextTime1 + diffTime;
		return nextTime1;

	}

	/**
	 * Returns a value from startTime up to but not including endTime, truncated to an int. For 0
	 * and 59 that is 0 to 58, because nextDouble never reaches 1.0.
	 */
	private int getRandomTime(double startTime,double endTime)
	{
		double eTime = endTime;
		double randomValue = 0;

		Random randomGenerator = new Random();
		randomValue = startTime+ (eTime - startTime) * randomGenerator.nextDouble();  //Generate 0 to 1.0, exclusive of 1.0

		return (int)randomValue;
	}

	private ArrayList getProcessForDesktops(ArrayList resultDesktops, ArrayList procList){

		ArrayList result = new ArrayList();
		if(resultDesktops == null || resultDesktops.size() < 2){
			return result;
		}

		ArrayList al = null;

		al = (ArrayList)resultDesktops.get(0);
		if(al == null || al.size() == 0){
			return result;
		}

		if(procList == null || procList.size() == 0){
			return result;
		}

		ArrayList processedProcList = new ArrayList();
		String processIndicator = "query process *";
		processIndicator = EgLangInfo.getAgentCommandSearch(processIndicator , "USER");

		for(int i = 0, size = procList.size(); i < size; i++){
			String line = (String)procList.get(i);
			if(line == null || line.trim().length() == 0) continue;

			line = line.trim();
			if(line.startsWith(processIndicator)) continue;
			// Process lines are parsed as in getCtxProcs. Tokens before the one with '#' form the
			// first column, RDP and console sessions are skipped, and the numeric token falls back
			// to the next one.
			if(line.startsWith(">")) line = line.substring(1);
			StringTokenizer st =new StringTokenizer(line);
			int tokenSize = st.countTokens();

			if(tokenSize < 4) continue;

			String processName = st.nextToken();
			String sessionName = "";
			if(tokenSize > 4){
				sessionName = st.nextToken();
				while(sessionName.indexOf("#") < 0){
					if(st.hasMoreTokens()){
						processName = processName + " " + sessionName;
						sessionName = st.nextToken();
					}else{
						break;
					}
				}
				if((sessionName.toLowerCase().startsWith("rdp")) || sessionName.equalsIgnoreCase("console")){
					continue;
				}				
			}

			if(st.countTokens() >= 3){
				st.nextToken();
				String t = st.nextToken().trim();
				try{
					Long.parseLong(t);
				}catch(Exception e){
					if(st.countTokens() >= 2){
						t = st.nextToken().trim();
						try{
							Long.parseLong(t);
						}catch(Exception e1){
							continue;	
						}						
					}else{
						continue;
					}				
				}

				String userName = st.nextToken().trim();
				while(st.hasMoreTokens()){
					userName = userName + " " + st.nextToken();
				}				

				// Only trailing text containing "." and lines with a session are kept, stored as
				// "first;session;trailing;number".
				if(userName.indexOf(".") < 0 || sessionName == null || sessionName.trim().length() == 0){
					continue;
				}
				processedProcList.add(processName + ";" + sessionName + ";" + userName + ";" + t);
			}
		}

		if(processedProcList == null || processedProcList.size() == 0){
			return result;
		}

		Hashtable serverHashForUser = new Hashtable();
		//put session name against each user and their processes
		String t;
		String processName;
		String sessionName;
		String userName;
		for(int i = 0, size = processedProcList.size(); i < size; i++){
			String value = (String)processedProcList.get(i);
			if(value == null || value.trim().length() == 0) continue;

			value = value.trim();

			StringTokenizer st = new StringTokenizer(value, ";");
			int countToken = st.countTokens();
			if(countToken < 4) continue;

			processName = st.nextToken();
			sessionName = st.nextToken();
			userName    = st.nextToken();
			t           = st.nextToken();

			// Keys are "session:first column" in lower case, for example "ica-tcp#2:bob", with
			// every matching process collected under them.
			String key = (sessionName + ":" + processName).toLowerCase();

			value = userName + ";" + t;

			if(serverHashForUser != null && serverHashForUser.containsKey(key)){
				ArrayList userGroup = (ArrayList)serverHashForUser.get(key);
				if(userGroup != null){
					userGroup.add(value);
					serverHashForUser.put(key, userGroup);
				}
			}else{
				ArrayList userGroup     = new ArrayList();
				userGroup.add(value);
				serverHashForUser.put(key, userGroup);
			}
		}

		for(int i = 0, size = al.size(); i < size; i++){
			String tempStr = (String)al.get(i);

			if(tempStr == null || tempStr.trim().length() == 0) continue;

			tempStr = tempStr.trim();
			String key = "";
			t = "";

			if(tempStr.indexOf(":") >= 0){
				int k = tempStr.indexOf(":");
				key = tempStr.substring(0, k);
				t = tempStr.substring(k + 1);

				result.add(key);
				if (isReportByDomainName) {
					result.add(t.toLowerCase());
				}
				
				String tempT = t.toLowerCase();
				// "ica-tcp#2:dom\\bob" becomes "ica-tcp#2:bob", matching the keys built above.
				if (tempT.indexOf("\\") > -1) {
					key = tempT.substring(0, tempT.indexOf(":"));
					t = tempT.substring(tempT.indexOf("\\") + 1);
					tempT = key + ":" + t;		
					t = tempT;
				}
				if (!isReportByDomainName) {
					result.add(t);
				}

				if(serverHashForUser != null && serverHashForUser.containsKey(tempT)){
					ArrayList temp = (ArrayList)serverHashForUser.get(tempT);
					if(temp == null || temp.size() <= 0) continue;

					result.addAll(temp);
				}
			}			
		}
		return result;
	}

	/**
	 * Returns a random value between half and one and a half times randomTime. For 12 that is 6 up
	 * to 18, truncated, using the agent's random source.
	 */
	public long getRandom(int randomTime) {
		double factor = 1.5;
		double maxVal = factor * randomTime;
		double minVal = 0.5 * randomTime;
		double seed = EgMainAgent.getRandom();
		double actValue = minVal + (seed * (maxVal - minVal));
		return (long) actValue;
	}

	/**
	 * Builds one row per user from TSClientUserNames output, keeping the domain in the row name.
	 * Instance names are formed as "SESSION (user)", and the counters are read as in the per-user
	 * path. It stores the static CPU and memory totals itself and adds a Total row when addTotal
	 * and reportTotal are both set.
	 */
	private void addToReportByDomainName(String[] userNames, Hashtable perfMonDataHash, boolean addTotal)
		{
		double cpuTotal = 0.0d;
		double memTotal = 0.0d;
		double lAppCPUTime = 0.0d;
	    // Refreshes the session tables here, because they are the only source of users for this
	    // path.
	    setClientNameWithUserName();

	    // running totals for the "Total" measure
	    double samp4SecTot = 0, samp3SecTot = 0;
	    double proc6Tot = 0, proc5Tot = 0, proc4Tot = 0, proc3Tot = 0, proc2Tot = 0, proc7Tot = 0, proc8Tot = 0;

	    Enumeration keys = sessionWithUserHash.keys();
	    while (keys.hasMoreElements())
	    	{
			String lKey = (String)keys.nextElement();
			ArrayList lSessionList = (ArrayList)sessionWithUserHash.get(lKey);

			if (lSessionList == null || lSessionList.size() == 0)
				continue;

			String lClientDomainNameStr = lKey;
			String lClientUserNameStr = lClientDomainNameStr.toLowerCase();
			// strip the domain prefix from the user name
			int ixs = lClientDomainNameStr.indexOf("\\");
    		// The row name keeps the domain, for example "dom\\bob", while instance names and
    		// perf1 keys use only "bob".
    		if(ixs>=0)
	    		{
	    		lClientDomainNameStr = lClientDomainNameStr.substring(ixs+1);
	    		}
			Vector measureNames = new Vector();
			Vector perfmonMeasureNames = new Vector();
			int vecSize2 = lSessionList.size();

			for (int index = 0; index < vecSize2; index++)
				{
				// Session "ICA-tcp#5" of "dom\\bob" gives the instance "ICA-TCP 5 (bob)", which
				// must match a resultCollector key exactly when isExec is set.
				String measureNameStr = ((String)lSessionList.get(index)).replace('#',' ');
				measureNameStr = measureNameStr.toUpperCase();

				String measureName = measureNameStr+" ("+lClientDomainNameStr+")";

				measureNames.add(measureName);
				perfmonMeasureNames.add(measureName);
				}
			String lMeasureNames[] = new String[measureNames.size()];
			String lPerfMeasureNames[] = new String[perfmonMeasureNames.size()];
			measureNames.copyInto(lMeasureNames);
			perfmonMeasureNames.copyInto(lPerfMeasureNames);
			EgJNIUtil jniUtil = null;
			boolean isInsert = false;

			if (!isExec)
				{
        		// Handles are keyed by the name without its domain, so two domains with the same
        		// user name share one handle.
        		if(perf1.containsKey(lClientDomainNameStr))
	                {
	                jniUtil = (EgJNIUtil)perf1.get(lClientDomainNameStr);
	                }else
		                {
		                jniUtil = new EgJNIUtil();
                        perf1.put(lClientDomainNameStr,jniUtil);
		                isInsert = true;
		                }
				}
			double [][] measureNameValues = (double [][])null;
			double [][] perfCounter = (double [][])null;

			try
				{
				if (!meAgentless)
					{
					if (isExec)
						{
						int length = lPerfMeasureNames.length;
						measureNameValues = new double[length][30];
						for (int i=0;i<length;i++)
							{
							String measureName = lPerfMeasureNames[i];
							if (perfMonDataHash.containsKey(measureName))
								measureNameValues[i] = (double [])perfMonDataHash.get(measureName);
							}
						}
					else
						measureNameValues = jniUtil.getCounterValue(s_icaSessObject,lPerfMeasureNames,s_a_icaSessCtrs);
					}
				else if (isPerfmon)
					{
					if (isExec)
						{
						int length = lPerfMeasureNames.length;
						measureNameValues = new double[length][30];
						for (int i=0;i<length;i++)
							{
							String measureName = lPerfMeasureNames[i];
							if (perfMonDataHash.containsKey(measureName))
								measureNameValues[i] = (double [])perfMonDataHash.get(measureName);
							}
						}
					else
						{
                        long time=System.currentTimeMillis();
                        measureNameValues = jniUtil.getCounterValue(s_icaSessObject,lPerfMeasureNames,s_a_icaSessCtrs,nbtName, "perfmon");
                        long time2=System.currentTimeMillis() - time;
						}
					}
				}
			catch (Exception ex)
				{
				}
			boolean lMeasureFlagBoo = true;
			// Without values the handle is released, and the counter positions below become -5.
			if (measureNameValues == null)
				{
				stopForUser(lClientDomainNameStr);
				lMeasureFlagBoo = false;
				}
			l_noOfUserSess = 0;
			double samp0 =				0.0d;
			double samp1 =				0.0d;
			double samp2 =				0.0d;
			double samp3 =				0.0d;
			double samp4 =				0.0d;
			double samp5 =				0.0d;
			double samp6 =				0.0d;
			double samp7 =				0.0d;
			double samp8 =				0.0d;
			double samp9 =				0.0d;
			double samp10 =				0.0d;
			double samp11 =				0.0d;
			double samp12 =				0.0d;
			double samp13 =				0.0d;
			double samp14 =				0.0d;
			double samp15 =				0.0d;
			double samp16 =				0.0d;
			double samp17 =				0.0d;
			double samp18 =				0.0d;
			double samp19 =				0.0d;
			double samp20 =				0.0d;
			double samp21 =				0.0d;
			double samp22 =				0.0d;
			double samp23 =				0.0d;
			double samp24 =				0.0d;
			double samp25 =				0.0d;
			double samp26 =				0.0d;
			double samp27 =				0.0d;
			double samp28 =				0.0d;
			double samp29 =				0.0d;
			double cpuMem =				0.0d;
			double elapsedTotal =		0.0d;

			ArrayList objArray1 = new ArrayList();
			// sum the counters of all sessions belonging to this user
			for (int i=0; i<lPerfMeasureNames.length; i++)
				{
				// Every built name contains the user part, so each session counts once here.
				if (lPerfMeasureNames[i].toLowerCase().indexOf(lClientDomainNameStr.toLowerCase()) != -1)
					{
					l_noOfUserSess = l_noOfUserSess + 1;
					if (measureNameValues != null && measureNameValues.length > i && measureNameValues[i] != null)
						{
						int lMeasureSize = measureNameValues[i].length;

						if ((lMeasureSize > 0) && (measureNameValues[i][0] >= 0)) samp0 = samp0 + measureNameValues[i][0];
						if ((lMeasureSize > 1) && (measureNameValues[i][1] >= 0)) samp1 = samp1 + measureNameValues[i][1];
						if ((lMeasureSize > 2) && (measureNameValues[i][2] >= 0)) samp2 = samp2 + measureNameValues[i][2];
						if ((lMeasureSize > 3) && (measureNameValues[i][3] >= 0)) samp3 = samp3 + measureNameValues[i][3];
						if ((lMeasureSize > 4) && (measureNameValues[i][4] >= 0)) samp4 = samp4 + measureNameValues[i][4];
						if ((lMeasureSize > 5) && (measureNameValues[i][5] >= 0)) samp5 = samp5 + measureNameValues[i][5];
						if ((lMeasureSize > 6) && (measureNameValues[i][6] >= 0)) samp6 = samp6 + measureNameValues[i][6];
						if ((lMeasureSize > 7) && (measureNameValues[i][7] >= 0)) samp7 = samp7 + measureNameValues[i][7];
						if ((lMeasureSize > 8) && (measureNameValues[i][8] >= 0)) samp8 = samp8 + measureNameValues[i][8];
						if ((lMeasureSize > 9) && (measureNameValues[i][9] >= 0)) samp9 = samp9 + measureNameValues[i][9];
						if ((lMeasureSize > 10) && (measureNameValues[i][10] >= 0)) samp10 = samp10 + measureNameValues[i][10];
						if ((lMeasureSize > 11) && (measureNameValues[i][11] >= 0)) samp11 = samp11 + measureNameValues[i][11];
						if ((lMeasureSize > 12) && (measureNameValues[i][12] >= 0)) samp12 = samp12 + measureNameValues[i][12];
						if ((lMeasureSize > 13) && (measureNameValues[i][13] >= 0)) samp13 = samp13 + measureNameValues[i][13];
						if ((lMeasureSize > 14) && (measureNameValues[i][14] >= 0)) samp14 = samp14 + measureNameValues[i][14];
						if ((lMeasureSize > 15) && (measureNameValues[i][15] >= 0)) samp15 = samp15 + measureNameValues[i][15];
						if ((lMeasureSize > 16) && (measureNameValues[i][16] >= 0)) samp16 = samp16 + measureNameValues[i][16];
						if ((lMeasureSize > 17) && (measureNameValues[i][17] >= 0)) samp17 = samp17 + measureNameValues[i][17];
						if ((lMeasureSize > 18) && (measureNameValues[i][18] >= 0)) samp18 = samp18 + measureNameValues[i][18];
						if ((lMeasureSize > 19) && (measureNameValues[i][19] >= 0)) samp19 = samp19 + measureNameValues[i][19];
						if ((lMeasureSize > 20) && (measureNameValues[i][20] >= 0)) samp20 = samp20 + measureNameValues[i][20];
						if ((lMeasureSize > 21) && (measureNameValues[i][21] >= 0)) samp21 = samp21 + measureNameValues[i][21];
						if ((lMeasureSize > 22) && (measureNameValues[i][22] >= 0)) samp22 = samp22 + measureNameValues[i][22];
						if ((lMeasureSize > 23) && (measureNameValues[i][23] >= 0)) samp23 = samp23 + measureNameValues[i][23];
						if ((lMeasureSize > 24) && (measureNameValues[i][24] >= 0)) samp24 = samp24 + measureNameValues[i][24];
						if ((lMeasureSize > 25) && (measureNameValues[i][25] >= 0)) samp25 = samp25 + measureNameValues[i][25];
						if ((lMeasureSize > 26) && (measureNameValues[i][26] >= 0)) samp26 = samp26 + measureNameValues[i][26];
						if ((lMeasureSize > 27) && (measureNameValues[i][27] >= 0)) samp27 = samp27 + measureNameValues[i][27];
						if ((lMeasureSize > 28) && (measureNameValues[i][28] >= 0)) samp28 = samp28 + measureNameValues[i][28];
						if ((lMeasureSize > 29) && (measureNameValues[i][29] >= 0)) samp29 = samp29 + measureNameValues[i][29];
						}
					}
				}

			double samp3Sec = 0, samp4Sec = 0;
       		double samp5PerSec = 0, samp6PerSec = 0, samp7PerSec = 0, samp8PerSec = 0, samp9PerSec = 0, samp10PerSec = 0,
       	       samp11PerSec = 0, samp12PerSec = 0, samp13PerSec = 0, samp14PerSec = 0, samp15PerSec = 0, samp16PerSec = 0,
       	       samp17PerSec = 0, samp18PerSec = 0, samp19PerSec = 0, samp20PerSec = 0, samp21PerSec = 0, samp22PerSec = 0,
       	       samp23PerSec = 0, samp24PerSec = 0, samp25PerSec = 0, samp26PerSec = 0, samp27PerSec = 0, samp28PerSec = 0;

     		// Same derivation as in computeMeasures: bandwidths are summed and divided by 1000,
     		// and the other counters are averaged per session.
     		if(samp3 > 0 && l_noOfUserSess > 0 )
     			samp3Sec = samp3/1000.0;
     		if(samp4 > 0 && l_noOfUserSess > 0 )
     			samp4Sec = samp4/1000.0;
     		if(samp5 > 0 && l_noOfUserSess > 0 )
     			samp5PerSec = samp5/1000.0/l_noOfUserSess;
     		if(samp6 > 0 && l_noOfUserSess > 0 )
     			samp6PerSec = samp6/1000.0/l_noOfUserSess;
     		if(samp9 > 0 && l_noOfUserSess > 0 )
     			samp9PerSec = samp9/1000.0/l_noOfUserSess;
     		if(samp10 > 0 && l_noOfUserSess > 0 )
     			samp10PerSec = samp10/1000.0/l_noOfUserSess;
     		if(samp11 > 0 && l_noOfUserSess > 0 )
     			samp11PerSec = samp11/1000.0/l_noOfUserSess;
     		if(samp12 > 0 && l_noOfUserSess > 0 )
     			samp12PerSec = samp12/1000.0/l_noOfUserSess;
     		if(samp13 > 0 && l_noOfUserSess > 0 )
     			samp13PerSec = samp13/1000.0/l_noOfUserSess;
     		if(samp14 > 0 && l_noOfUserSess > 0 )
     			samp14PerSec = samp14/1000.0/l_noOfUserSess;
     		if(samp15 > 0 && l_noOfUserSess > 0 )
     			samp15PerSec = samp15/1000.0/l_noOfUserSess;
     		if(samp16 > 0 && l_noOfUserSess > 0 )
     			samp16PerSec = samp16/1000.0/l_noOfUserSess;
     		if(samp17 > 0 && l_noOfUserSess > 0 )
     			samp17PerSec = samp17/1000.0/l_noOfUserSess;
     		if(samp18 > 0 && l_noOfUserSess > 0 )
     			samp18PerSec = samp18/1000.0/l_noOfUserSess;
     		if(samp19 > 0 && l_noOfUserSess > 0 )
     			samp19PerSec = samp19/1000.0/l_noOfUserSess;
     		if(samp20 > 0 && l_noOfUserSess > 0 )
     			samp20PerSec = samp20/1000.0/l_noOfUserSess;
     		if(samp21 > 0 && l_noOfUserSess > 0 )
     			samp21PerSec = samp21/1000.0/l_noOfUserSess;
     		if(samp22 > 0 && l_noOfUserSess > 0 )
     			samp22PerSec = samp22/1000.0/l_noOfUserSess;
     		if(samp23 > 0 && l_noOfUserSess > 0 )
     			samp23PerSec = samp23/1000.0/l_noOfUserSess;
     		if(samp24 > 0 && l_noOfUserSess > 0 )
     			samp24PerSec = samp24/1000.0/l_noOfUserSess;
     		if(samp25 > 0 && l_noOfUserSess > 0 )
     			samp25PerSec = samp25/1000.0/l_noOfUserSess;
     		if(samp26 > 0 && l_noOfUserSess > 0 )
     			samp26PerSec = samp26/1000.0/l_noOfUserSess;
     		if(samp27 > 0 && l_noOfUserSess > 0 )
     			samp27PerSec = samp27/1000.0/l_noOfUserSess;
     		if(samp28 > 0 && l_noOfUserSess > 0 )
     			samp28PerSec = samp28/1000.0/l_noOfUserSess;

		    objArray1.add(new Double(l_noOfUserSess));
            if (l_noOfUserSess != 0 && lMeasureFlagBoo) {
               objArray1.add(new Double(samp0/(l_noOfUserSess *1000.0)));
               objArray1.add(new Double(samp1/(l_noOfUserSess *1000.0)));
               if (isCollectExtendedMetrics)
                 objArray1.add(new Double(samp2/(l_noOfUserSess *1000.0)));
               else
                 objArray1.add(new Double(-5));
            }else {
               objArray1.add(new Double(-5));
               objArray1.add(new Double(-5));
               objArray1.add(new Double(-5));
            }

			// Process figures are matched by session name, not by user column, through the
			// two-argument getMemCpuForUser.
			double[] cpuTimeMemoryArray = getMemCpuForUser(lClientUserNameStr,lSessionList);

			objArray1.add(new Double(cpuTimeMemoryArray[0]));
			objArray1.add(new Double(cpuTimeMemoryArray[1]));

			if (l_noOfUserSess != 0 && lMeasureFlagBoo)
				{
				if (addTotal && reportTotal)
					{
					if (samp3Sec > 0.0 && l_noOfUserSess > 0)
						samp3SecTot += samp3Sec;
					if (samp4Sec > 0.0 && l_noOfUserSess > 0)
						samp4SecTot += samp4Sec;
					}

				objArray1.add(new Double(samp3Sec));
				objArray1.add(new Double(samp4Sec));
	            objArray1.add(new Double(samp5PerSec));
	            objArray1.add(new Double(samp6PerSec));
                if (samp7 > 0 && l_noOfUserSess > 0){
                  objArray1.add(new Double(samp7/l_noOfUserSess));
                }
                else{
                  objArray1.add(new Double(samp7PerSec));
                }
                if (samp8 > 0 && l_noOfUserSess > 0){
                  objArray1.add(new Double(samp8/l_noOfUserSess));
                }
                else {
                  objArray1.add(new Double(samp8PerSec));
                }
				}
            else
                {
            	objArray1.add(new Double(-5));
            	objArray1.add(new Double(-5));
            	objArray1.add(new Double(-5));
            	objArray1.add(new Double(-5));
            	objArray1.add(new Double(-5));
            	objArray1.add(new Double(-5));
                }

			double proc7 = 0.0d;
			double proc8 = 0.0d;
			double[] tempMeasureArray = cpuTimeMemoryArray;
			if(objArray1.size() < numMeasures)
			{
			for (int j=2; j<tempMeasureArray.length; j++)
				{
				if(addTotal && reportTotal)
					{
						// Totals collect positive figures only. Figures 7 and 8 are summed as well
						// and reported at the end of the Total row.
						if(j == 2 && tempMeasureArray[j] > 0) proc2Tot += tempMeasureArray[j];
						else if(j == 3  && tempMeasureArray[j] > 0) proc3Tot += tempMeasureArray[j];
						else if(j == 4 && tempMeasureArray[j] > 0) proc4Tot += tempMeasureArray[j];
						else if(j == 5 && tempMeasureArray[j] > 0) proc5Tot += tempMeasureArray[j];
						else if(j == 6 && tempMeasureArray[j] > 0) proc6Tot += tempMeasureArray[j];
						else if(j == 7  && tempMeasureArray[j] > 0) proc7Tot += tempMeasureArray[j];
						else if(j == 8 && tempMeasureArray[j] > 0) proc8Tot += tempMeasureArray[j];
					}

				// values 7 and 8 are reported at the end of the list
				if(j == 7)
				  proc7 = tempMeasureArray[j];
				else if(j == 8)
				  proc8 = tempMeasureArray[j];
				else
					{
					// Figures 2 and 3 add to the process-level sum stored in sessionCpuMemoryHash.
					if((j == 2 || j == 3) && tempMeasureArray[j] >= 0)
						lAppCPUTime += tempMeasureArray[j];
					objArray1.add(new Double(tempMeasureArray[j]));
					if(objArray1.size() >= numMeasures)
						break;
					}
				}
			}

			if(!isCollectExtendedMetrics)
			{
			 	samp11PerSec = -5;
	    	    samp12PerSec = -5;
	    	    samp13PerSec = -5;
	    	    samp14PerSec = -5;
	    	    samp19PerSec = -5;
	    	    samp20PerSec = -5;
	    	    samp23PerSec = -5;
	    	    samp24PerSec = -5;
	    	   	samp25PerSec = -5;
	    	   	samp26PerSec = -5;
	    	   	samp27PerSec = -5;
	    	   	samp28PerSec = -5;
	    	   	samp29 = -5;
			}
			if (numMeasures>17)
				{
				if (l_noOfUserSess != 0 && lMeasureFlagBoo)
					{
					objArray1.add(new Double(samp9PerSec));
					objArray1.add(new Double(samp10PerSec));
					objArray1.add(new Double(samp11PerSec));
					objArray1.add(new Double(samp12PerSec));
					objArray1.add(new Double(samp13PerSec));
					objArray1.add(new Double(samp14PerSec));
					objArray1.add(new Double(samp15PerSec));
					objArray1.add(new Double(samp16PerSec));
					objArray1.add(new Double(samp17PerSec));
					objArray1.add(new Double(samp18PerSec));
					objArray1.add(new Double(samp19PerSec));
					objArray1.add(new Double(samp20PerSec));
					objArray1.add(new Double(samp21PerSec));
					objArray1.add(new Double(samp22PerSec));
					objArray1.add(new Double(samp23PerSec));
					objArray1.add(new Double(samp24PerSec));

					if(numMeasures>33)
						{
						// CPU percentage scaled by the number of processors
						double cpupercent = tempMeasureArray[1];
					   	// Scaled by the processor count and capped at 100, as in the per-user
					   	// rows.
					   	if(cpupercent >=0) {
						   cpupercent = cpupercent*numberOfProcessors;
						   if (cpupercent >= 100) cpupercent = 100;
					   	}
                        objArray1.add(new Double(cpupercent));

						if(numMeasures > 34) {
	                        // Output bandwidth over average output line speed as a percentage. For
	                        // example, 20 against 50 gives 40, and values are capped at 100.
	                        if(samp4Sec > 0 && samp6PerSec > 0)  {
                               cpuMem = (samp4Sec/samp6PerSec)*100;
                               if ( cpuMem > 100 ){
                                  cpuMem =  100;
                               }
                            }
           	                if(samp3Sec > 0)
	                        	elapsedTotal += samp3Sec;
		                    if (samp4Sec > 0)
			                    elapsedTotal += samp4Sec;

       						objArray1.add(new Double(cpuMem));
                    		objArray1.add(new Double(samp25PerSec));
	                        objArray1.add(new Double(samp26PerSec));
							objArray1.add(new Double(samp27PerSec));
	                        objArray1.add(new Double(samp28PerSec));
	                        objArray1.add(new Double(samp29));

							if(numMeasures > 40 ) {
								// Idle durations are looked up under the lower-case name with its
								// domain, matching setIdleDurations when reporting by domain name.
								ArrayList instanceVector1 = getIdleDurations(lClientUserNameStr);
					        	if(instanceVector1 != null && instanceVector1.size() >= 3 )
					        	{
									Double idleShortDbl = (Double)instanceVector1.get(0);
									Double idleMediumDbl = (Double)instanceVector1.get(1);
									Double idleLongDbl = (Double)instanceVector1.get(2);
									Double idleMaxDbl = (Double)instanceVector1.get(3);

									objArray1.add(idleShortDbl);
									objArray1.add(idleMediumDbl);
									objArray1.add(idleLongDbl);
									objArray1.add(idleMaxDbl);
								}else{
									objArray1.add(new Double(-5));
									objArray1.add(new Double(-5));
									objArray1.add(new Double(-5));
									objArray1.add(new Double(-5));
								}
								objArray1.add(new Double(elapsedTotal));
					   		    if ( numMeasures > 45) {
						   		    objArray1.add(new Double(proc7));
						   		    objArray1.add(new Double(proc8));
					   		    }
							}
						}
						}
					}
				else
					{
					objArray1.add(new Double(-5));
					objArray1.add(new Double(-5));
					objArray1.add(new Double(-5));
					objArray1.add(new Double(-5));
					objArray1.add(new Double(-5));
					objArray1.add(new Double(-5));
					objArray1.add(new Double(-5));
					objArray1.add(new Double(-5));
					objArray1.add(new Double(-5));
					objArray1.add(new Double(-5));
					objArray1.add(new Double(-5));
					objArray1.add(new Double(-5));
					objArray1.add(new Double(-5));
					objArray1.add(new Double(-5));
					objArray1.add(new Double(-5));
					objArray1.add(new Double(-5));
					if(numMeasures > 33) {
						objArray1.add(new Double(-5));
						if(numMeasures > 34) {
							objArray1.add(new Double(-5));
							objArray1.add(new Double(-5));
							objArray1.add(new Double(-5));
							objArray1.add(new Double(-5));
							objArray1.add(new Double(-5));
							objArray1.add(new Double(-5));
						}
					}
					}
				}
			// Running totals grow with each user and are written to the static tables inside the
			// loop, so the last write holds the sums of all users.
			if(cpuTimeMemoryArray[0] > 0 )
				memTotal += cpuTimeMemoryArray[0];
			if(cpuTimeMemoryArray[1] > 0 )
				cpuTotal += cpuTimeMemoryArray[1];

			addNewMeasure(lClientUserNameStr,objArray1);

			ArrayList  cpuTotalArray = new ArrayList();
			cpuTotalArray.add(new Double(cpuTotal));
			cpuTotalArray.add(new Double(memTotal));
			cpuTotalArray.add(new Double(lAppCPUTime));
			sessionCpuMemoryHash.put(reportingName,cpuTotalArray);
			sessionUserTimeHash.put(reportingName,(new Long(System.currentTimeMillis())));
		    }
		// Total row with summed bandwidths and process figures, and -5 elsewhere, in the same
		// layout as computeMeasures.
		if (addTotal && reportTotal)
			{
			ArrayList objArray1 = new ArrayList();
			objArray1.add(new Double(-5));
            objArray1.add(new Double(-5));
            objArray1.add(new Double(-5));
            objArray1.add(new Double(-5));
            objArray1.add(new Double(-5));
            objArray1.add(new Double(-5));

			objArray1.add(new Double(samp3SecTot));
            objArray1.add(new Double(samp4SecTot));
            objArray1.add(new Double(-5));
            objArray1.add(new Double(-5));
            objArray1.add(new Double(-5));
            objArray1.add(new Double(-5));
            objArray1.add(new Double(proc2Tot));
            objArray1.add(new Double(proc3Tot));
            objArray1.add(new Double(proc4Tot));
            objArray1.add(new Double(proc5Tot));
            objArray1.add(new Double(proc6Tot));
		   if(numMeasures > 17)
		   {
            objArray1.add(new Double(-5));
            objArray1.add(new Double(-5));
            objArray1.add(new Double(-5));
            objArray1.add(new Double(-5));
            objArray1.add(new Double(-5));
            objArray1.add(new Double(-5));
            objArray1.add(new Double(-5));
            objArray1.add(new Double(-5));
            objArray1.add(new Double(-5));
            objArray1.add(new Double(-5));
            objArray1.add(new Double(-5));
            objArray1.add(new Double(-5));
            objArray1.add(new Double(-5));
            objArray1.add(new Double(-5));
            objArray1.add(new Double(-5));
            objArray1.add(new Double(-5));
            if(numMeasures > 33) {
               objArray1.add(new Double(-5));
               if(numMeasures > 34) {
                   objArray1.add(new Double(-5));
                   objArray1.add(new Double(-5));
                   objArray1.add(new Double(-5));
                   objArray1.add(new Double(-5));
                   objArray1.add(new Double(-5));
                   objArray1.add(new Double(-5));

                   if(numMeasures > 40 ) {
	                  objArray1.add(new Double(-5));
	                  objArray1.add(new Double(-5));
	                  objArray1.add(new Double(-5));
	                  objArray1.add(new Double(-5));
	                  objArray1.add(new Double(-5));

	                   if ( numMeasures > 45) {
	                       objArray1.add(new Double(proc7Tot));
	                       objArray1.add(new Double(proc8Tot));
	                   }
                   }
               }
            }
          }
		   addNewMeasure("Total",objArray1);
		   }
		}

    /**
     * Session-based variant for domain reporting. It collects pids whose session entry equals one
     * of sids, ignoring case. It returns the same nine figures as the single-argument version and
     * stores the rows in userDD under userName. Entries with fewer than 10 fields are skipped.
     */
    private double[] getMemCpuForUser(String userName, ArrayList sids) {
	double[] utilAr = new double[9]; 
	for (int i = 0; i < utilAr.length; i++)	{
	    utilAr[i] = -5.0;
	}
	if (pinfo == null)
	    return utilAr;
	ArrayList userPids = new ArrayList();
	int numOfSids = sids.size(), numPids = pids.size();
	Hashtable<String, String> pidUserHash = new Hashtable<String, String>();
	for (int i = 0; i < numOfSids; i++) {
	    String sid = (String)sids.get(i);
	    int sSize = sessions.size();
	    for (int j = 0; j < sSize; j++)	{
		String user = (String)sessions.get(j);
		// A session listed in sids twice adds its pids twice.
		if (sid.equalsIgnoreCase(user) && j < numPids) {
		    userPids.add(pids.get(j));
		    if (isAppsFromSession)  {
			pidUserHash.put((String)pids.get(j), user);
		    }
		}
	    }
	}			

	ArrayList pids = new ArrayList();
	double userServerCpu = 0.0, diskIoRSum = 0.0, diskIoWSum = 0.0, sessionCpuTime = 0.0, cachedServerCpu = 0.0;
	double commitMBlocal = 0.0, handleCntLocal = 0.0, threadCntLocal = 0.0;
	// Counts every collected pid, including ones missing from pinfo.
	double pid_cpu = userPids.size();
	int zeroProcess = 0, cpuProcess = 0;
	int pidsSize = userPids.size();
	String[] usersProcsAr = new String[pidsSize];
	double[] sortProcsTime = new double[pidsSize];
	int count = 0;
	for (int j = 0; j < userPids.size(); j++) {
	    String pid = (String)userPids.get(j);
	    Object[] procUtilAr = (Object[])pinfo.get(pid);
	    if (procUtilAr == null || procUtilAr.length < 10)
		continue;
	    String pName = (String)procUtilAr[0];
	    
	    double procCpu = (Double)procUtilAr[1];
	    double cacheCpu = (Double)procUtilAr[2];
	    double commitMB = getValue((String)procUtilAr[3], 1024.0);
	    double handleCnt = getValue((String)procUtilAr[4], 1024);
	    double threadCnt = getValue((String)procUtilAr[5]);
	    double cyclesSec = getValue((String)procUtilAr[10], bToMb);
	    double sessionCpu = getValue((String)procUtilAr[7]);
	    double cachedMem = getValue((String)procUtilAr[8]);
	    double privMem = getValue((String)procUtilAr[9], bToMb);

	    count++;
	    if (procCpu > 0)	{
		userServerCpu += procCpu;
	    }
	    if (cacheCpu > 0)	{
		cachedServerCpu += cacheCpu;
	    }		
	    if (sessionCpu > 0)	{
		sessionCpuTime += sessionCpu;
	    }
	    if (commitMB > 0)	{
		commitMBlocal += commitMB;
	    }
	    if (handleCnt > 0)	{
		handleCntLocal += handleCnt;
	    }
	    if (threadCnt > 0)	{
		threadCntLocal += threadCnt;
	    }
	    if (cyclesSec > 0)	{
		diskIoRSum += cyclesSec;
	    }
	    if (privMem > 0)	{
		diskIoWSum += privMem;
	    }

	    // One process with CPU and memory both at 0 or above is enough for the figures to be
	    // published.
	    if (procCpu >= 0 && cacheCpu >= 0)	{
		zeroProcess = 1;
	    }
	    if (procCpu > 0)	{
		cpuProcess = 1;
	    }
	    sortProcsTime[j] = procCpu;
	    if (isDn && apppidMap != null) {
		String dispName = (String)apppidMap.get(pid);
		if (dispName != null) {
		    Object[] ob = null;
		    String appDispName = null;
		    if (isAppsFromSession) {
			// With isAppsFromSession the lookup uses the process's own session name, recorded in
			// pidUserHash above.
			String session = pidUserHash.get(pid);
			appDispName = getDistinguishedName(dispName.trim(), session);
		    }
		    else {	
  			appDispName = getDistinguishedName(dispName.trim());
		    }
		    if (flagIE && pName.equalsIgnoreCase("iexplore")) {
			pName = "Internet Explorer";
		    }
		    else if (appDispName != null && appDispName.trim().length() > 0) {
			if (isShowProcessName) {
				pName = appDispName+ " ("+pName+")";
			}
			else {
				pName = appDispName;
			}
		    }
		}
	    }
	    // Same row format as the other getMemCpu methods, so detail rows look alike whichever path
	    // built them.
	    usersProcsAr[j] = pid+";"+
		    pName+";"+round(procCpu, 4)+";"+round(cacheCpu, 4)+";"+
		    round(commitMB, 4)+";"+round(handleCnt, 4)+";"+round(threadCnt, 2)+";"+
		    round(cyclesSec, 2)+";"+round(sessionCpu, 4)+";"+(long)cachedMem+";"+
		    round(privMem, 2);
	}
	ArrayList usersProcs = null;
	if (cpuProcess == 0) {
	    usersProcs = new ArrayList();
	    for (int i = 0; i < usersProcsAr.length; i++)	{
		if (usersProcsAr[i] != null)
		    usersProcs.add(usersProcsAr[i]);
	    }
	    if (usersProcs.size() > 0) {
		Collections.sort(usersProcs); // no process uses cpu, so simply sort the entries as strings
	    }
	}
	else	{
	    // Highest CPU first, using the same pairwise swaps as the other methods. Rows that are
	    // null are not moved.
	    if (count > 0) {
		for (int i = 0; i < sortProcsTime.length; i++) {
		    for (int j = 0; j < i; j++) {
			if (usersProcsAr[i] == null || usersProcsAr[j] == null)
				continue;
			if (sortProcsTime[i] > sortProcsTime[j]) {
			    double tmpDb = sortProcsTime[i];
			    sortProcsTime[i] = sortProcsTime[j];
			    sortProcsTime[j] = tmpDb;
			
			    String tmpStr = usersProcsAr[i];
			    usersProcsAr[i] = usersProcsAr[j];
			    usersProcsAr[j] = tmpStr;
			}
		    }
		}
	    }
	    usersProcs = new ArrayList();
	    for (int i = 0; i < usersProcsAr.length; i++) {
		usersProcs.add(usersProcsAr[i]);
	    }	
	}
	if (zeroProcess != 0)	 {
	    userDD.put(userName, usersProcs);
	    utilAr[0] = cachedServerCpu;
	    utilAr[1] = EgMainAgent.checkCpuCap(userServerCpu);
	    utilAr[2] = commitMBlocal;
	    utilAr[3] = handleCntLocal;
	    utilAr[4] = threadCntLocal;
	    utilAr[5] = diskIoRSum;
	    utilAr[6] = sessionCpuTime;
	    utilAr[7] = diskIoWSum;
	    utilAr[8] = pid_cpu;
	}			
	return utilAr;
    }

    /// setting session names and session ids with username wrt ICA user sessions..
    private void setClientNameWithUserName() {
	// Rebuilds the three session tables from TSClientUserNames.exe output, keeping only ica-tcp
	// lines of the form "id;session;user". Values of "-" mean no session or no user and are
	// skipped. Agentless runs copy the helper to the remote host at random intervals and leave the
	// tables empty when the command fails.
	sessionWithUserHash = new Hashtable();
	sessionNameHash = new Hashtable();
	sessionIdWithUserHash = new Hashtable();
    	ArrayList clientNames = new ArrayList();
	if (!meAgentless) {
    		String cmd = EgInstallInfo.getInstallDir() + "/lib/TSClientUserNames.exe localhost";
    		EgCtxClient clientNameU = new EgCtxClient(cmd);
    		clientNameU.execute();
    		clientNames =  clientNameU.getLines();
    	}
    	else {
    		if (xcmdG == null) {
    			xcmdG = new XCmdGeneric(nbtName);
    		}
    		if (tsClientCheckCt == 0) {
    			if (!xcmdG.checkForExeOnRemote("TSClientUserNames.exe")) {
    				xcmdG.copyExeToRemote(EgInstallInfo.getInstallDir() + "/lib/TSClientUserNames.exe", true);
    			}
    		}
    		tsClientCheckCt++;
    		// getRandom(12) gives a threshold from 6 to 17, so the remote helper check repeats at
    		// irregular intervals.
    		if (tsClientCheckCt >= getRandom(maxTsClientCheckCt)) {
    			tsClientCheckCt = 0;
    		}
    		ArrayList res = xcmdG.executeRemoteCommand(EgInstallInfo.getXCmdRemoteDirectory() + "TSClientUserNames.exe localhost");
    		if (res == null || res.size() < 2) {
    			return;
    		}
    		clientNames = (ArrayList)res.get(0);			
    	}
	if (clientNames == null || clientNames.size() == 0) {
	    return;
	}
	for (int i = 0, sze = clientNames.size(); i < sze; i++) {
	    String line = (String)clientNames.get(i);
	    if (line == null || line.trim().length() == 0) 
		continue;
	    // The search ignores case, so "ICA-tcp" lines also pass.
	    if (line.toLowerCase().indexOf("ica-tcp") < 0)
		continue;
			 	
	    StringTokenizer toker = new StringTokenizer(line, ";");
	    if (toker.countTokens() >= 3) {
		String sessionId = toker.nextToken();
		String sesName = toker.nextToken();
		String userName = toker.nextToken();
		if (sesName.equals("-") || userName.equals("-")) 
		    continue;
		
		// sessionName and UserName - Key, Value
		sessionNameHash.put(sesName, userName);
		// Session ids join these users to the idle texts from query user in setIdleDurations.
		if (sessionId != null && userName != null) { 
			sessionIdWithUserHash.put(sessionId, userName);
		}
				
		// A user with several sessions collects them all in one list.
		ArrayList clientNameWithUlist = (ArrayList)sessionWithUserHash.get(userName);
		if (clientNameWithUlist == null)
		    clientNameWithUlist = new ArrayList<String>();
		clientNameWithUlist.add(sesName);
		sessionWithUserHash.put(userName, clientNameWithUlist);
	    }
	}
    }

    /// Getting the total, active and idle session durations of a user...... 
    private ArrayList getIdleDurations(String userName) {
	// Updates and returns a user's session durations: total time, active percentage, current idle
	// time and accumulated idle time. Take testCycleTime 300 and idleness 2. The first call gives
	// [5, 60, 2, 5], because 120 is below 300, the idle share is 40 and the active share 60. A
	// second call with the same idleness gives [10, 60, 2, 7].
	double totalSessionDur =  -5.0, idleSessionDur = -5.0, testCycleSessionDur = -5.0, idleness = -5.0;
	double idlenessInSti = 0;

	double testCycleTime = timeSinceLastTest;
	// timeSinceLastTest of -1 means no previous run, so the configured period is used instead.
	if (testCycleTime == -1)	
	    testCycleTime = ((double)(measurePeriod))/60000d; // No of minutes

	Double idleness_PD = (Double)userWithIdleTimeHash.get(userName);  // returns in minutes
	if (idleness_PD != null) 	{
	    idleness = idleness_PD.doubleValue();
	}
	// A missing user keeps idleness at -5 and idlenessInSti at 0, so the whole cycle counts as
	// active.
	if (idleness >= 0) {	
	    idlenessInSti = idleness * 60;
	}
	Double totalSessionDur_PD = (Double)userTotalSessionDurationHash.get(userName);
	if (totalSessionDur_PD == null) {
	    // On a user's first call, an idle time longer than one cycle becomes the starting total;
	    // otherwise the total starts at one cycle.
	    if (idlenessInSti > testCycleTime) {
		totalSessionDur = idleness; 
	    }
	    else 
		totalSessionDur = (testCycleTime)/60.0;
	}
	else	{
	    totalSessionDur = totalSessionDur_PD.doubleValue();
	    if (totalSessionDur >= 0) {
		// Every later call adds one cycle to the total, whether the user was idle or not.
		totalSessionDur += (testCycleTime)/60.0; // always testing cycle time.... increasing by testing cycle time....
	    }
	    else {
		totalSessionDur = (testCycleTime)/60.0;
	    }
	}
		
	Double idleSessionDur_PD = (Double)userTotalIdleSessionDurationHash.get(userName);
	if (idleSessionDur_PD == null) {
	    if (idlenessInSti > testCycleTime) {
		idleSessionDur = idleness;
	    }
	    else {
		idleSessionDur = (testCycleTime)/60.0;	
	    }
	}	
	else {
	    double idlenessCycleInMin = (testCycleTime)/60.0; // in minutes;
	    // Accumulated idle time grows by the idle part of this cycle, at most one whole cycle.
	    if (idlenessInSti > testCycleTime) {
		idlenessCycleInMin = (testCycleTime)/60.0; // in minutes;
	    }
	    else {
		idlenessCycleInMin = (idlenessInSti)/60.0; // in minutes;
	    }
	    idleSessionDur = idleSessionDur_PD.doubleValue();
	    if (idleSessionDur >= 0) {
		idleSessionDur += idlenessCycleInMin;
	    }
	    else {
		idleSessionDur = idlenessCycleInMin;
	    }

	}

	// The idle share is capped at 100, and the active share is its complement.
	if (idlenessInSti > testCycleTime) 	{
	    testCycleSessionDur = 100.0;
	}
	else {
	    testCycleSessionDur = (idlenessInSti/testCycleTime) * 100; // (Idlesession minutes/per testing cycle) * 100 - %age
	}
			
	if (testCycleSessionDur > 100)
	    testCycleSessionDur = 100;
			
	double activeSessionDur_pd = (100 - testCycleSessionDur);	// Sending %age values
	// The accumulated idle time is never below the current idle time, and the total is never below
	// the accumulated idle time.
	if (idleness > idleSessionDur)
	    idleSessionDur = idleness;
	if (idleSessionDur > totalSessionDur) {
	    totalSessionDur = idleSessionDur;
	}
	// Stored for the next call; setIdleDurations removes users who no longer have idle data.
	userTotalSessionDurationHash.put(userName, new Double(totalSessionDur));	// Always update to the hashtable...
	userTotalIdleSessionDurationHash.put(userName, new Double(idleSessionDur));

	ArrayList durations = new ArrayList();
	durations.add(new Double(totalSessionDur));
	durations.add(new Double(activeSessionDur_pd));
	durations.add(new Double(idleness));
	durations.add(new Double(idleSessionDur));
	return durations;
    }

    // Total idle time of each user, summed over the user's sessions....
    private void setIdleDurations() {
	// Turns the per-session idle texts into minutes summed per user. The user comes from
	// sessionIdWithUserHash, lower-cased and domain-stripped unless reporting by domain. It also
	// drops running totals for users who have gone. Must run after getCtxUsers, which supplies the
	// idle texts.
	try {
	userWithIdleTimeHash = new Hashtable();
	Hashtable userIdleTimes = new Hashtable();
	setClientNameWithUserName();
	// With no sessions found, the running totals are cleared so a returning user starts again.
	if (sessionIdWithUserHash == null || sessionIdWithUserHash.size() == 0) {
		userTotalSessionDurationHash = new Hashtable(); // Clearing it...
		userTotalIdleSessionDurationHash = new Hashtable(); // Clearing it....
	}
	Enumeration enu = sessionIdWithUserHash.keys();
	while (enu.hasMoreElements()) {	    
		String sessionId = (String)enu.nextElement();
		String userName = (String)sessionIdWithUserHash.get(sessionId);
		sessionId = sessionId.trim();
		userName = userName.trim().toLowerCase();
		if (!isReportByDomainName) {
			if (userName.indexOf("\\") > -1) {
				userName = userName.substring(userName.indexOf("\\") + 1);
			}
		}
		String idleDuration = (String)sessionIdWithIdleTimeHash.get(sessionId);
		// Sessions without an idle text are left out of the user's sum.
		if (idleDuration == null || idleDuration.trim().length() == 0) {
			continue;
		}
		double totalDurations = 0.0;	
		try {
			double days = 0.0, hours = 0.0, mins = 0.0;
			String trimmedIdletime = idleDuration.trim();
			int lindexOfText = trimmedIdletime.indexOf("+");
			// For "1+02:30", the parts are 1 day, 2 hours and 30 minutes, giving 24 * 1 * 60 + 2 *
			// 60 + 30 = 1590 minutes. Plain "5" gives 5, and "." or "none" gives 0.
			if (lindexOfText > -1) {
				String day = trimmedIdletime.substring(0, lindexOfText);
				trimmedIdletime = trimmedIdletime.substring(lindexOfText + 1);
				days = convertToDouble(day);
			}
			lindexOfText = trimmedIdletime.indexOf(":");
			if (lindexOfText > -1) {
				String hrs = trimmedIdletime.substring(0, lindexOfText);
				trimmedIdletime = trimmedIdletime.substring(lindexOfText + 1);
				hours = convertToDouble(hrs);
			}			
			if (trimmedIdletime.equals(".") || trimmedIdletime.equalsIgnoreCase("none")) {
				mins = 0.0;
			}
			else {
				mins = convertToDouble(trimmedIdletime);
			}
			totalDurations = (24 * days * 60) + (hours * 60) + mins;
		}
		catch(Exception ex) {
			// do nothing..
		}

		ArrayList durations = (ArrayList)userIdleTimes.get(userName);
		if (durations == null) {
			durations = new ArrayList();
		}
		durations.add(new Double(totalDurations));
		userIdleTimes.put(userName, durations);
	}
	// With no idle data for any user, both running totals are cleared.
	if (userIdleTimes == null || userIdleTimes.size() == 0) {
		userTotalSessionDurationHash = new Hashtable(); // Clearing it...
		userTotalIdleSessionDurationHash = new Hashtable(); // Clearing it....
		return;
	}
	else {
		Enumeration sEnu = userIdleTimes.keys();
		while (sEnu.hasMoreElements()) {
			String userName = (String)sEnu.nextElement();
			ArrayList uDurations = (ArrayList)userIdleTimes.get(userName);
			if (uDurations == null || uDurations.size() == 0) {
				continue;
			}
			double uDuration = 0.0;	
			for (int i = 0, sz = uDurations.size(); i < sz; i++) {
				// A user with two sessions idle for 5 and 10 minutes gets 15.
				uDuration +=  ((Double)uDurations.get(i)).doubleValue();
			}
			userWithIdleTimeHash.put(userName, new Double(uDuration));
		}			

		// Now remove users from total session duration if it is not in idle hash....
		Enumeration userNamesEnu = userTotalSessionDurationHash.keys();
		while (userNamesEnu.hasMoreElements()) {
			String userName = (String)userNamesEnu.nextElement();
			if (!userWithIdleTimeHash.containsKey(userName)) {
				userTotalSessionDurationHash.remove(userName);
			}
		}
		userNamesEnu = userTotalIdleSessionDurationHash.keys();
		while (userNamesEnu.hasMoreElements()) {
			String userName = (String)userNamesEnu.nextElement();
			if (!userWithIdleTimeHash.containsKey(userName)) {
				userTotalIdleSessionDurationHash.remove(userName);
			}
		}
	}
   }
   catch(Exception ex) {
	ex.printStackTrace();
   }
  }

  public double convertToDouble(String str) {
	double valToReturn = 0.0;
	try {
		// Parses through EgLangInfo and turns negative results and failures into 0, so missing
		// idle parts add nothing.
		valToReturn = EgLangInfo.getDoubleValue(str);
		if (valToReturn < 0) {
			valToReturn = 0.0;
		}
	}
	catch(Exception e) {
		//do nothing...
	}
	return valToReturn;
  }
	
  ///// Getting sessions and their running application info...
  private void getSessionDetails() {
	// Runs CtxSessionDetails.ps1 and maps the lower-case first field of each line, with ten or
	// more ';' fields, to the list of third-field names. A worker without a domain user runs the
	// script without runAs. Output with fewer than two parts leaves the table empty.
	sessionsToAppsHash = new Hashtable();
	ArrayList details = new ArrayList();		
	EgUtilities.createInstance();
	String script = EgInstallInfo.getInstallDir() + "/lib/CtxSessionDetails.ps1";
	if (EgMainAgent.isPSSignedScriptEnabled) {
		script = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/CtxSessionDetails.ps1";
	}
	Object obj = null;
	CtxSessionsDiscover clientNameU = null;
	if (isWorker) {
	    if (domainUser.length() > 0) {
		String cmd = runAs + "\"" + script + "\"";
		clientNameU = new CtxSessionsDiscover(isXenApp6, cmd, isWorker);
	    }
	    else {
		clientNameU = new CtxSessionsDiscover(isXenApp6, script, false);
	    }
	}
	else {
		clientNameU = new CtxSessionsDiscover(isXenApp6, script, isWorker);
	}
	obj = clientNameU.getValue();
	if (obj == null || ((ArrayList)obj).size() < 2) {
		return ;
	}
	ArrayList sessionDetails = (ArrayList)((ArrayList)obj).get(0);	
	if (sessionDetails == null || sessionDetails.size() == 0) {
		return;
	}
	for (int i = 0, sz = sessionDetails.size(); i < sz; i++) {
		String line = (String)sessionDetails.get(i);
		if (line == null) 
			continue;
		line = line.trim();
		if (line.length() == 0) 
			continue;
		StringTokenizer toker = new StringTokenizer(line, ";");
		if (toker.countTokens() < 10) {
			continue;
		}
		// Only the first three fields are read: name, session and process; the rest are ignored.
		String userName = (toker.nextToken()).trim().toLowerCase();
		String sessionName = (toker.nextToken()).trim();
		String processName = (toker.nextToken()).trim();
		ArrayList appProcList = (ArrayList)sessionsToAppsHash.get(userName);
		if (appProcList == null) {
			appProcList = new ArrayList();
		}
		appProcList.add(processName);
		sessionsToAppsHash.put(userName, appProcList);	
	}		
  }

	
    /**
     * Fills browserHash with [exe, version] pairs per process id from BrowserUtil. It needs .NET
     * 3.5 or later locally or on the remote host, and otherwise logs a warning and returns. Remote
     * runs copy the helper files when missing.
     */
    private void setBrowserDetails() {			
    	double dotnetLatestVer = 0.0;
    	String script1 = EgInstallInfo.getInstallDir() + "/lib/ProcessStarter.exe";
    	String script2 = EgInstallInfo.getInstallDir() + "/lib/BrowserUtil.exe";
    	String mshtmDll = EgInstallInfo.getInstallDir() + "/lib/Microsoft.mshtml.dll";
		browserHash = new Hashtable();
		ArrayList browserList = null;
		if (meAgentless) {
    		checkNbt();    		
    		if (nbtName == null) {
    			return;
    		}
    		try {
    			EgDotNetHelper dotNetHelper = new EgDotNetHelper(nbtName, reportingName, meAgentless);
	    		dotNetHelper.setDotNetVersions();		
	    		dotnetLatestVer = dotNetHelper.getLatestDotNetVersion();
	    		// Versions below 3.5 stop here, and browserHash stays empty for this cycle.
	    		if (dotnetLatestVer < 3.5) {
	    			logToErrorFile("WARN", entity, "Required the .Net version 3.5 and above to get Browser details!");
	    			return;
	    		}
	    		XCmdGeneric xcmd = new XCmdGeneric(nbtName);
	    		boolean isFileExists = xcmd.checkForExeOnRemote("BrowserUtil.exe");		    		
	    		if (!isFileExists) {
	    			xcmd.copyExeToRemote(script2, true);
	    		}
	    		isFileExists = xcmd.checkForExeOnRemote("Microsoft.mshtml.dll");
	    		if (!isFileExists) {
	    			xcmd.copyExeToRemote(mshtmDll, true);
	    		}
	    		isFileExists = xcmd.checkForExeOnRemote("ProcessStarter.exe");
	    		if (!isFileExists) {
	    			xcmd.copyExeToRemote(script1, true);
	    		}
	    		ArrayList res = xcmd.executeRemoteCommand(EgInstallInfo.getXCmdRemoteDirectory() + "ProcessStarter.exe " + EgInstallInfo.getXCmdRemoteDirectory() + "BrowserUtil.exe");
	    		if (res == null || res.size() < 2) {
	    			return;
	    		}
	    		browserList = (ArrayList)res.get(0);
	    	}
    		catch(Exception ex) {
    			// do nothing
    		}			
		}
		else {
			EgDotNetHelper dotNetHelper = new EgDotNetHelper();
			dotNetHelper.setDotNetVersions();		
			dotnetLatestVer = dotNetHelper.getLatestDotNetVersion();
			System.out.println("[CtxXpUserTest] latestDotNetVersion " + dotnetLatestVer);
			if (dotnetLatestVer < 3.5) {
				logToErrorFile("WARN", entity, "Required the .Net version 3.5 and above to get Browser details!");
				return;
			}
			String script = script1 + " " + script2;			
			EgBrowserUtil browser = new EgBrowserUtil(script);	
			browser.execute();
			browserList = browser.getLines();
    	}
	    if (browserList == null || browserList.size() == 0) {
			return;
		}
		for (int i = 0, sz = browserList.size(); i < sz; i++) {
			String line = (String)browserList.get(i);
			if (line == null) {
				continue;
			}
			line = line.trim();
			if (line.length() == 0) {
				continue;
			}
			// Only lines starting with "IE_PID" are used. Fields split by "~!!~" give the process
			// id in field 1, the exe in field 2 and the version in field 3.
			if (!line.startsWith("IE_PID")) continue;
			ArrayList tokens = myTokenizer(line, "~!!~");
			if (tokens == null || tokens.size() < 4) continue;
			String name = (String)tokens.get(0);
			String pidName = (String)tokens.get(1);
			String exeName = (String)tokens.get(2);
			String exeVersion = (String)tokens.get(3);
			ArrayList browserDetailsList = (ArrayList)browserHash.get(pidName);
			if (browserDetailsList == null) {
				browserDetailsList = new ArrayList();
			}
			ArrayList details = new ArrayList();
			details.add(exeName);
			details.add(exeVersion);
			browserDetailsList.add(details);
			browserHash.put(pidName, browserDetailsList);
		}
		// iexplore processes that BrowserUtil did not report all share one list holding
		// ["IEFrame", "-"].
		if (iePidList != null && iePidList.size() > 0)	{
			ArrayList browserDetailsList = new ArrayList();
			ArrayList details = new ArrayList();
			details.add("IEFrame");
			details.add("-");	// Version can be added...
			browserDetailsList.add(details);	
			for (int i = 0, sz = iePidList.size(); i < sz; i++) {
				String pidName = (String)iePidList.get(i);
				if (pidName == null || pidName.trim().length() == 0) {
					continue;
				}
				ArrayList alreadyAdded = (ArrayList)browserHash.get(pidName);
				if (alreadyAdded == null) {
					browserHash.put(pidName, browserDetailsList);
				}
			}
		}
	}

    /**
     * Splits on a literal multi-character delimiter, trimming each part and keeping empty ones.
     * For example, "a~!!~b~!!~" gives ["a", "b", ""], and null or empty text gives an empty list.
     */
    public ArrayList myTokenizer(String text, String token) {
	if (text == null || text.length() == 0) {
	    return (new ArrayList());
	}
	ArrayList list = new ArrayList();
	String tok = null;
	int indexOf = text.indexOf(token);
	int lastIndexOf = 0;
	int tokenLength = token.length();
	while (indexOf >= 0) {
	    tok = text.substring(lastIndexOf, indexOf);
	    list.add(tok.trim());
	    lastIndexOf = indexOf + tokenLength;
	    indexOf = text.indexOf(token, lastIndexOf);
	}  
	tok = text.substring(lastIndexOf);
	list.add(tok.trim());
	return list;
    }

	
	// Builds the quoted perfmon object and counter list for ICA sessions;
	// the full counter set is used when xppm is set, a reduced set otherwise.
	private String getExecCommand(boolean xppm) {
		String imaReqCntrStr = "";
	    String ICA_SESSION = "ICA Session";
	    // Object and counter names are localized through EgLangInfo, so the command matches a
	    // non-English counter set.
	    String icaSession = EgLangInfo.getPerfmonObject("ICA Session");
	    String latencyLastRecorded = EgLangInfo.getPerfmonCounter(ICA_SESSION, "Latency - Last Recorded");
	    String latencySession = EgLangInfo.getPerfmonCounter(ICA_SESSION, "Latency - Session Average");
	    String latencySessionDev = EgLangInfo.getPerfmonCounter(ICA_SESSION, "Latency - Session Deviation");
	    String sessionSpeed = EgLangInfo.getPerfmonCounter(ICA_SESSION, "Input Session Bandwidth");	    
	    String sessionSpeedOut = EgLangInfo.getPerfmonCounter(ICA_SESSION, "Output Session Bandwidth");
	    String sessionLineSpeedIn  = EgLangInfo.getPerfmonCounter(ICA_SESSION, "Input Session Line Speed");
	    String sessionLineSpeedOut  = EgLangInfo.getPerfmonCounter(ICA_SESSION, "Output Session Line Speed");
	    String sessionCompressionIn = EgLangInfo.getPerfmonCounter(ICA_SESSION, "Input Session Compression");
	    String sessionCompressionOut = EgLangInfo.getPerfmonCounter(ICA_SESSION, "Output Session Compression");
	    String audioSpeedIn = EgLangInfo.getPerfmonCounter(ICA_SESSION, "Input Audio Bandwidth");
	    String audioSpeedOut = EgLangInfo.getPerfmonCounter(ICA_SESSION, "Output Audio Bandwidth");
	    String comSpeedIn = EgLangInfo.getPerfmonCounter(ICA_SESSION, "Input COM Bandwidth");
	    String comSpeedOut = EgLangInfo.getPerfmonCounter(ICA_SESSION, "Output COM Bandwidth");
	    String driveSpeedIn = EgLangInfo.getPerfmonCounter(ICA_SESSION, "Input Drive Bandwidth");
	    String driveSpeedOut = EgLangInfo.getPerfmonCounter(ICA_SESSION, "Output Drive Bandwidth");
	    String hdxFlashSpeedIn = EgLangInfo.getPerfmonCounter(ICA_SESSION, "Input HDX MediaStream for Flash Data Bandwidth");
	    String hdxFlashSpeedOut = EgLangInfo.getPerfmonCounter(ICA_SESSION, "Output HDX MediaStream for Flash Data Bandwidth");
	    String printerSpeedIn = EgLangInfo.getPerfmonCounter(ICA_SESSION, "Input Printer Bandwidth");
	    String printerSpeedOut = EgLangInfo.getPerfmonCounter(ICA_SESSION, "Output Printer Bandwidth");
	    String speedScreenSpeedIn = EgLangInfo.getPerfmonCounter(ICA_SESSION, "Input SpeedScreen Data Channel Bandwidth");
	    String speedScreenSpeedOut = EgLangInfo.getPerfmonCounter(ICA_SESSION, "Output SpeedScreen Data Channel Bandwidth");
	    String hdxFlashV2SpeedIn = EgLangInfo.getPerfmonCounter(ICA_SESSION, "Input HDX MediaStream for Flash v2 Data Bandwidth");
	    String hdxFlashV2SpeedOut = EgLangInfo.getPerfmonCounter(ICA_SESSION, "Output HDX MediaStream for Flash v2 Data Bandwidth");
	    String pnSpeedIn = EgLangInfo.getPerfmonCounter(ICA_SESSION, "Input PN Bandwidth");
	    String pnSpeedOut = EgLangInfo.getPerfmonCounter(ICA_SESSION, "Output PN Bandwidth");
	    String thinWireSpeedIn = EgLangInfo.getPerfmonCounter(ICA_SESSION, "Input ThinWire Bandwidth");
	    String thinWireSpeedOut = EgLangInfo.getPerfmonCounter(ICA_SESSION, "Output ThinWire Bandwidth");
	    String seamlessSpeedIn = EgLangInfo.getPerfmonCounter(ICA_SESSION, "Input Seamless Bandwidth");
	    String seamlessSpeedOut = EgLangInfo.getPerfmonCounter(ICA_SESSION, "Output Seamless Bandwidth");
	    String resourceShares = EgLangInfo.getPerfmonCounter(ICA_SESSION, "Resource Shares");
	    
	    // The full list has 30 counters in s_a_icaSessCtrs order, and the short list has the 16 of
	    // limitedExecCmd. The parse in computeMeasures relies on exactly these orders.
	    if (xppm) {
		    imaReqCntrStr = "\"" + icaSession + "\" " + "\"" + 
		    	latencyLastRecorded + "\" " + "\"" + latencySession + "\" " + "\"" + 
		    	latencySessionDev + "\" " + "\"" + sessionSpeed + "\" " + "\"" + 
		    	sessionSpeedOut + "\" " + "\"" + sessionLineSpeedIn + "\" " + "\"" + sessionLineSpeedOut + "\" " + "\"" + 
		    	sessionCompressionIn + "\" " + "\"" + sessionCompressionOut + "\" " + "\"" + audioSpeedIn + "\" " + "\"" + 
		    	audioSpeedOut + "\" " + "\"" + comSpeedIn + "\" " + "\"" + comSpeedOut + "\" " + "\"" + 
		    	driveSpeedIn + "\" " + "\"" + driveSpeedOut + "\" "+ "\"" + hdxFlashSpeedIn + "\" " + "\"" + hdxFlashSpeedOut + "\" " + "\"" +
		    	printerSpeedIn + "\" " + "\"" + printerSpeedOut + "\" " + "\"" + speedScreenSpeedIn + "\" " + "\"" + 
		    	speedScreenSpeedOut + "\" " + "\"" + hdxFlashV2SpeedIn + "\" " + "\"" + hdxFlashV2SpeedOut + "\" "+
		    	"\"" + pnSpeedIn + "\" " + "\"" + pnSpeedOut + "\" "+ "\"" + thinWireSpeedIn + "\" " + "\"" + 
		    	thinWireSpeedOut + "\" " + "\"" + seamlessSpeedIn + "\" " + "\"" + seamlessSpeedOut + "\" " +
		    	"\"" + resourceShares + "\"";
	    } else {
		    imaReqCntrStr = "\"" + icaSession + "\" " + "\"" + 
	    	latencyLastRecorded + "\" " + "\"" + latencySession + "\" " + "\"" + 
	    	sessionSpeed + "\" " + "\"" + sessionSpeedOut + "\" " + "\"" + 
	    	sessionLineSpeedIn + "\" " + "\"" + sessionLineSpeedOut + "\" " + "\"" + sessionCompressionIn + "\" " + "\"" +
	    	sessionCompressionOut + "\" " + "\"" + audioSpeedIn + "\" " + "\"" + audioSpeedOut + "\" " + "\"" + 
	    	hdxFlashSpeedIn + "\" " + "\"" + hdxFlashSpeedOut + "\" " + "\"" + printerSpeedIn + "\" " + "\"" + 
	    	printerSpeedOut + "\" " + "\"" + hdxFlashV2SpeedIn + "\" " + "\"" + hdxFlashV2SpeedOut + "\"";
	    }
	    return imaReqCntrStr;
	}

}
