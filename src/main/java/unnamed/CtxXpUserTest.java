package unnamed;

import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Agent test that collects per-user session data. The constructor only reads parameters and
 * prepares the counter command lines; the collections below hold per-run data.
 */
public class CtxXpUserTest extends GenericTest {

    ArrayList al_userList = null;
    // user names taken from the "userNames" parameter
    ArrayList al_backUserList = null;
    public String ctxFarmName = "none";
    public String ctxFarmPort = "none";
    private EgUtilities egutil;
    private String s_serverName = null;
    Hashtable perf1 = new Hashtable();
    Hashtable sessionInstances = new Hashtable();
    /**
     * 1048576 is the number of bytes in one megabyte (2^20).
     */
    private static double bToMb = 1048576.0;
    String s_userNames = "";
    String instName = "";
    StringTokenizer st;
    long l_noOfUserSess = 0;

    public boolean isDn = false;
    public Hashtable apppidMap = new Hashtable();

    Hashtable al_patternsDn = new Hashtable();

    private int readcount = 0;
    boolean isXenApp6 = false;
    /**
     * 900000 ms is 15 minutes, the default rediscovery period.
     */
    private long rediscoverDuration = 900000;
    private long previousTime = 0;
    private boolean isFirstTime = true;
    private boolean runToAppsScript = true;
    private boolean flagIE = false;
    private static String ctxAppDiscTime = null;
    /**
     * One day in milliseconds, 86400000.
     */
    private static long diffTime = 24*60*60*1000;
    /**
     * These are the default start and end of the discovery range, replaced when
     * CtxAppDiscTimeRange parses.
     */
    private int startTime = 18;
    private int endTime = 22;
    private int execTime = 20;
    private long nextRunTime = 0;
    private boolean isAppsDiscoverOnTimeDuration = true;
    private boolean isAppsDiscoverOnTimeRange = false;
    public boolean isReportByClientName = false;
    private Hashtable clientNameHash = new Hashtable();
    private Hashtable clientSessionHash = new Hashtable();
    private Hashtable clientSessionUserHash = new Hashtable();
    private boolean ddComputaionFlag = true;
    private Hashtable sessionDDHash = new Hashtable();
    public Hashtable userNameHash = new Hashtable();
    private String runAs = "";
    public String domainUser = "";
    public String domainPwd = "";
    public String domainName = "";
    public boolean isWorker = false;
    public boolean isWorkerChk = true;
    private boolean isShowWorkerGroup = false;
    public int numberOfProcessors = EgMainAgent.numProcessors;
    private Hashtable sessionWithUserHash = new Hashtable();
    private Hashtable sessionNameHash = new Hashtable();
    private Hashtable sessionIdWithUserHash = new Hashtable();
    private boolean isReportByDomainName = false;
    private int tsClientCheckCt = 0;
    /**
     * Limit of 12 used for the terminal services client check count.
     */
    private static int maxTsClientCheckCt = 12;
    private boolean isShowProcessName = true;
    private boolean showAppNameOnly = false;
    public boolean is60Mgr = true;
    private Hashtable sessionsToAppsHash = new Hashtable();
    private boolean isAppsFromSession = false;
    private int testIniCheckCount = 0;
    private Hashtable systemDirHash = new Hashtable();
    public Hashtable browserHash = new Hashtable();
    private ArrayList iePidList = new ArrayList();
    private Hashtable sessionUserMapHash = new Hashtable();
    private boolean isICASessionObjInEnglish = true;
    private boolean isCollectExtendedMetrics = true;
    private boolean useWmiForIcaSession = false;
    private boolean use32BitCmdForIcaSession = false;
    private boolean isFirstTimeIcaValueCheck = true;
    private boolean isEnableBrowserMonitoring = false;
    private boolean isServerSpecific = false;
    private boolean isWin2003 = false;
    public ArrayList desktopOSProcessesList = new ArrayList();
    public int desktopOSCount = 3;
    public int desktopOSMaxCount = 10;
    public boolean isShowAllDesktopProcesses = true;
    private Hashtable sessionIdWithIdleTimeHash = new Hashtable();
    private Hashtable userWithIdleTimeHash = new Hashtable();
    private Hashtable userTotalSessionDurationHash = new Hashtable();
    private Hashtable userTotalIdleSessionDurationHash = new Hashtable();
    /**
     * These are static and shared by every instance of this test.
     */
    public static Hashtable sessionCpuMemoryHash = new Hashtable();
    public static Hashtable sessionUserTimeHash = new Hashtable();
    private boolean reportTotal = false;
    
    private  static String s_icaSessObject = "ICA Session";
    /**
     * These are the counters read from the "ICA Session" object. Keep this list in step with
     * execCmd.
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
     * Limit of 12 used for checkCt.
     */
    private static int maxCheckCt = 12;
    private String execStr = null;
    private boolean isExec = false;
    private int noOfcount = 1;
    private int interval = 1;
    private String realCmd = "";
    private String realCmd1 = "";
    /**
     * The object name comes first, followed by every counter in the same order as s_a_icaSessCtrs.
     * Each name is quoted because it contains spaces.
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
	
	public Vector users = new Vector();
	public Vector pids = new Vector();
	public Vector sessions = new Vector();
	public Hashtable pinfo = new Hashtable();
	public Hashtable userDD = new Hashtable();
    
	XCmdGeneric xcmdG = null;
    
	Hashtable userSessionMap = new Hashtable(); 
    
	ArrayList CtxUserInstances = null;
    
    public static int numMeasures = 17;
    public static boolean ft = true;
    boolean showPublishedDesktopsInfo = false;
    public Hashtable pdHash = new Hashtable();

	/**
	 * Each collection is replaced with a new instance rather than cleared, so any caller still
	 * holding an old reference keeps the old contents.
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
    
    public CtxXpUserTest(String[] args) {
        super (args);
        nonZeroDefault = false;

        // ft is static, so only the first instance built in this JVM reads the threshold info.
        // Later instances reuse the static numMeasures. If no measurements are returned, the
        // default of 17 stays.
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
        // This must come after the block above so the measure count reflects the threshold lookup.
        setMeasureCount(numMeasures);
        
        al_userList = new ArrayList();
        al_backUserList = new ArrayList();

        s_userNames = getValueForParam("userNames");

        // an empty farm name or port defaults to "none"
        ctxFarmName = getValueForParam("farmName");
        ctxFarmPort = getValueForParam("farmPort");
        // A null value is treated the same as an empty one.
        if(ctxFarmName==null || ctxFarmName.length() ==0 ) {
            ctxFarmName = "none";
        }
        if(ctxFarmPort==null || ctxFarmPort.length() ==0 ) {
            ctxFarmPort = "none";
        }

        String s_reportTotal = getValueForParam("reportTotal");
        if(s_reportTotal!=null && 
          (s_reportTotal.equalsIgnoreCase("yes") || s_reportTotal.equalsIgnoreCase("true"))) {
            reportTotal = true;
        }

        String s_osName = getValueForParam("os");
        s_osName = null;
        String s_appsbyname = getValueForParam("appsbyname");
        if(s_appsbyname!=null && 
          (s_appsbyname.equalsIgnoreCase("yes") || s_appsbyname.equalsIgnoreCase("true"))) {
            isDn = true;
        }
        
        // EgUtilities and the OS check are only set up when the agent runs locally.
        if(!meAgentless) { 
              egutil = com.egurkha.util.EgUtilities.createInstance();
            //getting os name the trimming and analyze
            String osName = System.getProperty("os.name").toLowerCase();
    		if(osName != null && osName.length() > 0) {
    		    osName = osName.toLowerCase();
    		    if(osName.indexOf("windows xp") > -1 ||
    			   osName.indexOf("2003") > -1) {
    			    isWin2003 = true;
    		   } //End if of osname conatins xp or 2003  
    		}

        } //End if of meAgentLess

        // Names are split on commas. StringTokenizer skips empty tokens, so "a,,b" yields a and b,
        // but surrounding spaces are kept in each name.
        if(s_userNames !=null && !s_userNames.equals("")) {
            if(s_userNames.indexOf(",")>-1) {
                st = new StringTokenizer(s_userNames,",");
                while(st.hasMoreTokens()) { 
                    String s_toktmp = st.nextToken();
                    al_backUserList.add(s_toktmp);
                }
            } else {
                // With no comma, the whole parameter value is stored as one name.
                al_backUserList.add(s_userNames);

            }
        } //end if s_userNames
		// Marks this test as one that reports dynamic info.
		isNewDynamicInfoTest = true;
        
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
        
        if(!meAgentless) {
            // XenAppHelper.versionHash caches the version flag per reportingName, so detection
            // runs once per reporting name. If the flag is still absent after setXenAppVersion,
            // isXenApp6 stays false.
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
        // The period is given in minutes and stored in milliseconds, for example 15 becomes 15 *
        // 60 * 1000 = 900000. A value that does not parse keeps the previous 900000 and still
        // selects duration mode.
        String s_ctxAppsRediscoverPeriod = getValueForParam("Apps_rediscover_period");
        if (s_ctxAppsRediscoverPeriod != null) {
            s_ctxAppsRediscoverPeriod = s_ctxAppsRediscoverPeriod.trim();
            if ((s_ctxAppsRediscoverPeriod.length() > 0) && !s_ctxAppsRediscoverPeriod.equalsIgnoreCase("none")) {
                try {
                   // period is given in minutes
                   rediscoverDuration = Long.parseLong(s_ctxAppsRediscoverPeriod);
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
        // The range is read after the period, so a valid range overrides the duration mode chosen
        // above.
        String s_ctxAppsDiscTimeRange = getValueForParam("CtxAppDiscTimeRange");
        
        if (s_ctxAppsDiscTimeRange != null) {
            s_ctxAppsDiscTimeRange = s_ctxAppsDiscTimeRange.trim();
            if ((s_ctxAppsDiscTimeRange.length() > 0) && !s_ctxAppsDiscTimeRange.equalsIgnoreCase("none")) {
                // expected as "<start>-<end>"
                StringTokenizer s_tokens = new StringTokenizer(s_ctxAppsDiscTimeRange, "-");
                if (s_tokens.countTokens() == 2) {
                    String s_startTime= s_tokens.nextToken();
                    String s_endTime = s_tokens.nextToken();
                    if (s_startTime != null) {
                        s_startTime = s_startTime.trim();
                        // A part that does not parse keeps its previous value, yet the mode below
                        // still switches to range.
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
        String reportbyclient = getValueForParam("ReportByClientName");
        if (reportbyclient != null  && (reportbyclient.equalsIgnoreCase("yes") || reportbyclient.equalsIgnoreCase("true"))) {
            isReportByClientName = true;
        } else {
            isReportByClientName = false;
        }
        String collectExtMetrics = getValueForParam("Collect_extended_metrics");
        // An absent parameter keeps the default of true; any value other than yes or true turns
        // extended metrics off.
        if (collectExtMetrics != null) {
          if (collectExtMetrics.equalsIgnoreCase("yes") || collectExtMetrics.equalsIgnoreCase("true")) {
            isCollectExtendedMetrics = true;
          } else {
            isCollectExtendedMetrics = false;
          }
        }
        System.out.println("[CtxXpUserTest] isCollectExtendedMetrics " + isCollectExtendedMetrics);
	// A manager version above 6.1 marks a newer manager directly; otherwise the version recorded
	// in eg_tests.ini decides.
	if(EgMainAgent.managerVersion > 6.1) {
            is60Mgr = false;
        } else {
            // The ini version is compared as a string, character by character. "6.2" sorts after
            // "6.1.1" and so clears is60Mgr, while "6.1" does not.
            String managerVersion = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini").getValue("MANAGER_SETTINGS", "ManagerVersion");
            if(managerVersion != null && managerVersion.length() > 0 && managerVersion.compareTo("6.1.1") > 0) {
                is60Mgr = false;
            }
        }
            
	    execStr = getValueForParam("Separate_process");
            //here measurePeriod is set in milliseconds
            if(measurePeriod >= 240000) {
                interval = 4;
            }
            else if(measurePeriod >= 180000) {
                interval = 3;
            }
            else if(measurePeriod >= 120000) {
                interval = 2;
            }
            
            // EgPerfmon takes the sample count and interval first, then the quoted object name,
            // then the counters. Without extended metrics the shorter counter list is used.
            if(isCollectExtendedMetrics) {
                realCmd = EgInstallInfo.getInstallDir()+"\\lib\\EgPerfmon.exe "+noOfcount+" "
                            +interval+" "+execCmd;
            } else {
                realCmd = EgInstallInfo.getInstallDir()+"\\lib\\EgPerfmon.exe "+noOfcount+" "
                            +interval+" "+limitedExecCmd;
            }
            // realCmd1 uses the same prefix, but its counter list comes from getExecCommand for
            // the same extended-metrics flag.
            realCmd1 = EgInstallInfo.getInstallDir()+"\\lib\\EgPerfmon.exe "+noOfcount+" "
                        +interval+" "+getExecCommand(isCollectExtendedMetrics);

            System.out.println("[CtxXpUserTest] realCmd " + realCmd);
            System.out.println("[CtxXpUserTest] realCmd1 " + realCmd1);
        
        // Empty, "NONE" and "NULL" (any case) are treated as not set, leaving the field as an
        // empty string.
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
        // When signed scripts are required, the RemoteSigned policy is used instead of ByPass.
        String policy = "ByPass";
        if (EgMainAgent.isPSSignedScriptEnabled) {
            policy = "RemoteSigned";
        }
        // prefix for running powershell commands as the configured domain user
        runAs = EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe "+domainUser+" "+EgCrypt.oldencrypt(domainPwd)+" "+domainName+" powershell.exe -InputFormat none -ExecutionPolicy "+policy+" -command ";
        String showWorkerGroups = getValueForParam("Show_worker_groups");
        if (showWorkerGroups != null && (showWorkerGroups.equalsIgnoreCase("yes") || showWorkerGroups.equalsIgnoreCase("true"))) {
            isShowWorkerGroup = true;
        } else {
            isShowWorkerGroup = false;
        }
        String reportbydomain = getValueForParam("Report_by_domain_name");
        if (reportbydomain != null  && (reportbydomain.equalsIgnoreCase("yes") || reportbydomain.equalsIgnoreCase("true"))) {
            isReportByDomainName = true;
        } else {
            isReportByDomainName = false;
        }
        String s_showAppNameOnly = getValueForParam("Show_apps_name_only");
        if (s_showAppNameOnly != null  && (s_showAppNameOnly.equalsIgnoreCase("yes") || s_showAppNameOnly.equalsIgnoreCase("true"))) {
            showAppNameOnly = true;
        } else {
            showAppNameOnly = false;
        }
        String enableBrowserMonitoring = getValueForParam("Enable_browser_monitoring");
        // The mere presence of the parameter marks the setting as server specific, whatever its
        // value.
        if (enableBrowserMonitoring != null) {
            isServerSpecific = true;
            if (enableBrowserMonitoring.equalsIgnoreCase("yes") || enableBrowserMonitoring.equalsIgnoreCase("true")) {
                isEnableBrowserMonitoring = true;
            } else {
                isEnableBrowserMonitoring = false;
            }
        }
        String s_useWmi = getValueForParam("Use_wmi");
        // An absent parameter keeps the default of false.
        if (s_useWmi != null) {
          if (s_useWmi.equalsIgnoreCase("yes") || s_useWmi.equalsIgnoreCase("true")) {
            useWmiForIcaSession = true;
          } else {
            useWmiForIcaSession = false;
          }
        }
        String s_showAllProcesses = getValueForParam("Show_all_desktop_processes");
        // An absent parameter keeps the default of true.
        if (s_showAllProcesses != null) {
          if (s_showAllProcesses.equalsIgnoreCase("yes") || s_showAllProcesses.equalsIgnoreCase("true")) {
              isShowAllDesktopProcesses = true;
          } else {
            isShowAllDesktopProcesses = false;
          }
        }
        String reportie = getValueForParam("Combined_ie_report");
        if (reportie != null  && (reportie.equalsIgnoreCase("yes") || reportie.equalsIgnoreCase("true"))) {
            flagIE = true;
        } else {
            flagIE = false;
        }
        

    } //end of the constructor CtxXpUserTest

}
