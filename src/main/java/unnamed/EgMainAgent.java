package unnamed;
import com.eg.EgDebugInfo;
import com.eg.EgJarFileLoader;
import com.eg.EgLangInfo;
import com.eg.EgMaintenanceInfo;
import com.eg.IPV6Helper;
import com.eg.IniFile;
import com.egurkha.util.EgJNIUtil;
import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;
import com.eg.BlockedThreadFinder;
import com.eg.EgManagerInfo;
import com.eg.EgSetupInfo;
import com.egurkha.util.EgUtilities;
import java.io.FileOutputStream;
import java.lang.management.ManagementFactory;
import java.net.Authenticator;
import java.util.Date;
import java.util.List;
import com.eg.AgentDiscoveryHelper;
import java.util.Enumeration;
import java.io.BufferedReader;
import java.io.FileReader;
import com.eg.downloadJarFile;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import unnamed.ConnectionThread;
import com.eg.EgAgentInfo;
import com.eg.EgConfigInfo;
import java.lang.reflect.Constructor;
import java.util.Random;
import com.eg.EgSSL;
import java.lang.reflect.Method;
import java.security.SecureRandom;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * Agent main loop: downloads manager config files at startup, then polls forever, refreshing
 * settings, rotating logs, syncing time and restarting testers when their config changes. Every
 * exit path in this class ends the process through System.exit.
 */

/**
 * Agent that fetches configuration files from the manager over HTTP and keeps local copies and
 * their update times current.
 */


public class EgMainAgent extends EgAgentCommon {

	public static Hashtable ht_TesterDetailHash = new Hashtable();


	/*
	 * Specifies the timeout for which VM wil be kept in the used pool in the
	 * VM connection pool, to keep the VM connection used for this much time.
	 */
	public static long timeoutforVMusedpool = 15 * 60000;

	public static Hashtable ht_AgentSelfTestInfo = new Hashtable();
	public static boolean is_eGAgentMonitoringEnabled = false;
	public static Hashtable ht_TotalTimeHash = new Hashtable();
	public static Hashtable ht_FinalTotalTimeHash = new Hashtable();

	/*
	 * Time period along with number of EgAgentPerfthreads will be computed and the
	 * eG remote process will be revived, if not, after this much time.
	 */
	public static long egAgentPerfThreadTime = 15 * 60000;
	public static Hashtable ht_SleepStartTimeHash = new Hashtable();
	public static Hashtable ht_TotalSleepTimeHash = new Hashtable();
	public static Hashtable ht_FinalTotalSleepTimeHash = new Hashtable();

	/*
	 * This flag indicates whether synchronization message for a measure should be
	 * computed using resedues for all tests or only those specified in the eG manager.
	 */
	public static boolean isComputeForAllTest = false;

	public static boolean esxnetwork_reportDelta = false;
	public static String syncMgrUpload = new String("kimu");

	public static int evtCount = 250;

	/*
	 * Set to true to allow a descriptor to be represented in Hash format e.g. 12 = ABC.
	 */
	public static boolean allowHashInDesc = false;

	/*
	 * Set to true to allow descriptor separated by space e.g. describe C:\
	 */
	public static boolean useSpaceInDescriptor = false;

    /**
     * One hour in msec (3600000).
     */
    public static long workingVmIpCachePeriod = 3600000;

	/*
	 * Maximum no of parallel g-remote exec threads
	 */
	public static long maxParalleleGRemote = 10;

	// to run NBT test
	public static boolean runNbtTest = false;
	public long nextRouteTime = 0;

    /**
     * Held in msec; the loop reads the setting in seconds and multiplies by 1000, so 10 here means
     * 10000.
     */
    public static long netstatCacheTime = 10000;

	public boolean debug = EgDebugInfo.getAgentdebug();

	public static EgMainAgent me = null;
	public static String downloadSync = "down";
	public static String controlSync = "ctrl";
	public static String testFileSync = "tests";

  //Maintains the thread names for running threads
  public ArrayList runningThread = new ArrayList();

  //Maintains the thread names for threads to be removed from the runningThreads.
  public ArrayList deleteThread = new ArrayList();
	public int runningTesters = 0;
	public String measHosts = "";

  /**
   * Name of the HTTP Server
   */
  public static String mgrIp;

  /**
   * Port no. on which HTTP Server runs.
   */
  public static String port = "8080";
	public static boolean controlMode = false;
	public static boolean isProxySet = false;
	public static boolean isAuthenticationRequired = false;
	public static String proxyHost;
	public static String proxyPort;
	public static String proxyUsername;
	public static String proxyPassword;

	//security configuration
	public static boolean isEncryptionRequired = false;

	public long lastErrorFileChangeTime = 0;

	/*
	 * Used as flag to get the whether to enable logging of insideview tests.
	 */
	public static boolean insideViewDebugs = false;

	/*
	 * flag to enable ESX cluster reservation
	 */
	public static boolean vcClusterReservation = false;

	/*
	 * Specifies whether to encrypt some selected files
	 * */
	public static boolean aesEncrypt = false;

	public long sleepPeriod;
	public long totalSleepPeriod = 0;
	public long lastConnectionTime;
	public static String encodeString;
	public boolean highSecurity = false;
	public long lastVirtualReported = 0;
	public String ipList;
	public com.eg.EgConfigInfo configInfo;

	public String local = "agent";
	public String remote = "manager";
	public String entity = "EgMainAgent";
    /**
     * Passed to EgTesterInfo so settings are read from the agent side of the config.
     */
    private String whoami = local;    // to indicate that the request is from an agent

	/**
	 * TestSet is a String array containing the names of all the tests specified
	 * for this agent in the eG manager.
	 */
	private String[] testNames;

	/**
	 * TestSet is a String array containing the class names of all the tests
	 * specified for this agent in the eG manager.
	 */
	private String[] testClasses;

	/**
	 * TestSet is a String array containing the mode for all the tests specified
	 * for this agent in the eG manager.
	 */
	private String[] testModes;
	private String[] testVals;

  /*Hold the list of Java/Exe to be run on the agent machine*/
  public String [] testsToRun ;

  //Holds the list of running testers
  public ArrayList currentTestNames = new ArrayList();

	private boolean needToDownload = false;
	private String egAgentTempConfigFile;

	/*
	 * Maximum length of a DD
	 */
	public static long maxDDLength = 200000;

  //Check whether the Agent Thread has started anything
  private boolean threadsRunning = false;
	public DownloadTest downloadTest;
	public long downloadDiscoveryHelperFileTime;
	public long downloadExcaliburFileTime;
	public long downloadGeoXmlFileTime;
	public long downloadTestUpdateTime;
	public long downloadWebServiceFileTime;
	public long downloadservicsFileTime;
	public long downloadAPMFileTime;
	public long downloadAutoUpgradeFileTime;
	public long downloadTestFileTime;
	public static long maintenanceUpdateTime = 0;
	public String os;

	public String hostName = getHostName();
	public static String[] ipAddresses;
	public static String urlString = "";
	public static String ipStr = "";
	public String idDigestStr = null;

	/*
	 * Delay for CF Test
	 */
	public static long cfDelayTime = 15 * 60000;

  /**
   * Threadgroup in which all testers exist
   */
  ThreadGroup group = new ThreadGroup( "EgTests" );

	private long speriod;
	private long lperiod;

	private boolean startedThresholding = false;
	public Thresholder thresholder;
	public TestInfoThread testInfoThread;
	private String agent_File;
	private String agent_TempFile;
	public String[] configFile;
	public String testInfoFile;
	public long[] configUpdateTime;
	public long testInfoFileUpdateTime;
	public long lastMgrFileDownloadTime;
	public long lastUpdateTime;
	private EgDateInfo dateInfo;
	private long sleepThreadPeriod = 5000;

	public ArrayList filesToUpdate = new ArrayList();

	public Hashtable argumentsForTest = new Hashtable();
	public Hashtable measurePeriodForTest = new Hashtable();

	/**
	 * maxTestThreads is the maximum number of threads of control used by an agent
	 * to run tests with a specified name and/or class.
	 */
	public int maxTestThreads = 1;

	/**
	 * activityTimeout is the timeout value in milliseconds for any communication
	 * eG agent does with and eG test.
	 */
	public long activityTimeout = 10*1000;

	public long aggFileDownloadTime = 0;
	public long compositeFileDownloadTime = 0;
	public long dbFileDownloadTime = 0;

	/**
	 * testerSuspendPeriod is the number of minutes for which when an agent checks
	 * for availability of a tester, it excludes the tester that has been reported
	 * to be not available earlier. This ensures that we do not check availability
	 * of a tester every time when an agent wants a tester.
	 */
	public long testerSuspendPeriod = 500L;

	// Times of the last threshold and info group file downloads
	public long threshFileDownloadTime = 0;
	public long infoGroupFileDownloadTime = 0;

	public Hashtable lastUpdateForTest = new Hashtable();

	/**
	 * testerForTest is a hashtable of testers.
	 */
	public Hashtable testerForTest =  new Hashtable();

	public EgAgentTimer timer;
	private long lastTimerUpdate = 0;
	private long lastEncryptUpdate = 0;

	public String osType = "";

	public static Hashtable ddHash = new Hashtable();
	public static String managerIp = "";
	public static String managerPort = "";
	public static boolean ddEnabled = false;
	public static int normalFreq = 0;
	public static int badFreq = 0;
	public static boolean badFlag = false;
	public String ddMode = "";
	public long lastDDUpdate = 0;
	private boolean useNick = false;
	private String nickName = null;
	private String[] allNicks = null;
	public static String sslFlag = null;
	public static EgMgrUpload mgrUpload = null;
	private long downloadTestInterval = 0L;

	public static boolean isExternalAgent = false;

	public static Boolean synch = new Boolean(true);

	public static boolean startedMainAgent = false;
	private static EgCorrectiveScriptDownloader correctiveScriptDownloader;
	public static EgMaintenanceInfo maintenancePeriod = null;

	private static ArrayList perfObjs = new ArrayList();
	private static ArrayList perfCounters = new ArrayList();

	/**
	 * maxRemoteTestThreads is the maximum number of threads of control used by 
	 * eG remote agent.
	 */
	public int maxRemoteTestThreads = 1;

	/**
	 * remoteTimeout is the timeout value for any communication eG agent does 
	 * with and eG test. Unit is in Millisec
	 */
	public long remoteTimeout = 10;

	/**
	 * NBT Re Discovery Counter
	 */
	public int maxDiscCount = 3;
    /**
     * Each DD limit here is a default that the loop overwrites on every pass.
     */
    public static long maxLineCount = 3000;    // Max DD line count
	/**
	 * The default for the longest allowed line is 1,000,000.
	 */
	public static long ddMaxLineSize = 1000 * 1000;
    /**
     * 5 * 1024 * 1024 = 5242880 bytes.
     */
    public static long ddMaxSizePerFile = 5 * 1024 * 1024; // Max DD bytes per file

	/**
	 * Max agent burst to be used by NT during agent start up
	 */
	public static long agentMaxBurst = 50;
	public long downloadMgrConfigFileTime;

	AgentClusterHelper helper = null;

	private boolean doPerfmonCheck = true;
	private boolean isEnglish = true;

	/**
	 * The default refresh period is 30000, and getTestInfo overwrites it with the configured rate.
	 */
	public static long ctxProcsRefresh = 30000;

	/**
	 * The default refresh period is 30000, and getTestInfo overwrites it with the configured rate.
	 */
	public static long processInfoRefresh = 30000;

	/**
	 * set to true if citrix test should be run as a non-admin User.
	 * Only applicable for citrix XP, not for 2K, 2K3.
	 */
	public static boolean CtxXpUser = false;
	public static boolean TermUser = false;

	public static boolean isRemoteDetailed = false;
	public static boolean isVMWareDetailed = false;

	/*
	 * Used as flag to get the vmware_exec has to be used as internal
	 * agent not used as Agentless.
	 */
	public static boolean isVmwareExecForInternalAgent = false;

	/*
	 * Used as flag to get the vmware_exec has to be used as Agentless 
	 * not used as Internal agent.
	 */
	public static boolean isVmwareExecForAgentless = false;

	/*
	 * Disable the reporting of Cluster Metrics for all Clustered NT
	 * Servers and Blades in Egurkha Web UI 
	 */
	public static boolean isReportClusterPerformance = true;

	/**
	 * While this stays false, getTestInfo always recomputes maxSleep from the tester
	 * configuration.
	 */
	private boolean maxSleepSet = false;
	public static boolean capCpu100 = true;

	public static boolean divideNumProcessors = false;
	public static int numProcessors = -1;
	private static Hashtable remoteProcessors = new Hashtable();
	private static Hashtable lastCheckTime = new Hashtable();
	private static long maxCheckTime = -1;

	/**
	 * Tests that do not measure thresholds and denumerator metrics
	 */
	public static ArrayList noThresholdTests = new ArrayList();

	private static boolean _isDesktopAgent = false;
	private EgDesktopAgent desktopAgent = null;
	private long lastTimeDesktopRequest = 0;

	/**
	 * Tests that use Windows Pcaps
	 */
	public static ArrayList winpcapTests = new ArrayList();
	public static boolean isRunningWinpcap = false;
	/**
	 * Holds a period in milliseconds, computed from a configured number of days in getTestInfo.
	 * The default is 0.
	 */
	public static long winpCapRestart = 0;
	public static long agentStartTime = System.currentTimeMillis();

	/**
	 * Set from the tester configuration each time getTestInfo runs.
	 */
	public static boolean isRemoteAgent = false;

	public static boolean remoteAgentXmxChangeRequired = false;

	/**
	 * Used for setting the percentage allocation of available free memory for Xmx value
	 */
	public static int xmxAllocationPercentageFromFreememory = 75;

	/**
	 * Used as flag to restart agent when vCenter fails during vmwinfo discovery process
	 */
	public static boolean vSphereFailureRestartRequired = false;

	/**
	 * Used to set the time(msecs) for which threads would wait before restarting agent 
	 * when vCenter fails during vmwinfo discovery process
	 */
	public static long vSphereFailureRestartTime = 1 * 60 * 60000;

	/**
	 * Used as flag to use only used pool connections when using connection pool
	 * for the provided app id.
	 */
	public static boolean vmConnPoolUseUsedPool = false;
	private UploadAgentInfo uploadAgentInfo = null;
	private boolean writeAgentConfig = false;

	/**
	 * Used to set the max no of rdpclient test running at any time
	 */
	public static int maxRdpClientThreads = 0;

	/**
	 * Used to set the max no of ica client test running at any time
	 */
	public static int maxIcaClientThreads = 0;

	/**
	 * Used to restart the eG remote agent/process when the time exceeds the given value.
	 * e.g. when the value is 30, the remote agent will restart after every 30 mins.
	 */
	public static long maxTimer = 0;
	private static String javaver = System.getProperty("java.version");

	/**
	 * Used to set the optional parameters for cscript
	 */
	public static String strCScriptOptionalParamters = "";

	/**
	 *  Set to true if JavaSSH has to be used for polling of VM
	 */
	public static boolean bUseJavaSshForRemoteAgent = false;

	/**
	 *  set to true if VMname has to be reported in lower letters
	 */
	public static boolean bReportVmNameInLowerCase = false;

	/**
	 *  TimeOut value when JavaSsh has to be used for polling of VM
	 */
	public static long TIME_OUT_JavaSsh = 60;

	/**
	 *  TimeOut value when uptime has to be calculated
	 */
	public static long TIME_OUT_UPTIME = 60 * 60;

	/**
	 *  TimeOut value when VM API to be used to get VMGuests info
	 */
	public static long TIME_OUT_VmAPI = 2 * 60;
    /**
     * Held in msec (1800 s * 1000); the loop converts the setting the same way, unlike the other
     * TIME_OUT values, which stay in seconds.
     */
    public static long TIME_OUT_VmConnPool = 1800 * 1000;

	/**
	 *  TimeOut value when an ESX to health check to be done
	 */
	public static long TIME_OUT_EsxHealthCheck = 30 * 60;

	/**
	 *  Xmx_Value for Esx Datastore ( Free or Used )
	 */
	public static String Xmx_Value = "256M";

	/**
	 *  Port number for Esx Datastore ( Free or Used )
	 */
	public static int []Ssh_Port = {22};

	/**
	 * If TRUE (and if an ESX failed to report for the last polling attempt)
	 * the VMs of that ESX will fetch all the DS information (as in the script) 
	 * from the DataStoreName mentioned in the VmConnPool
	 */
	public static boolean bRefreshEsxDatastore = true;

	/**
	 *  Names of the Harddisk in ESX servers
	 */
	public static ArrayList al_VMDiskSizeNames = new ArrayList();

	/**
	 * Contains the location of the Ssh Key file location for Java Ssh method
	 */
	public static String Ssh_key_file_location = "none";

	/**
	 * The VM is considered as as BROKEN VM (not responding) if it is not responding for
	 * this amount time)
	 */
	public static long TIME_OUT_BrokenVm = 20000L;//20 secs

	/**
	 * The time eG manager should not attempt to get info from VMs which once failed
	 */
	public static long FailedVmCachePeriod = 10 * 60 * 1000;//10 mins

	/**
	 * If VmConnPool for a VM failed for this much time VMs will go to lookup mode
	 */
	public static long VmConnPoolWaitTime = 1 * 60 * 1000;//1 mins

	/**
	 * Contains whether establish a proxy to establish eg-r & eg-we
	 * communication
	 */
	public static boolean setProxyForAllAgentCommunication = false;

	/*
	 * Used as flag to get the whether to enable insideview tests.
	 */
	public static boolean isInsideviewEnabled = true;

	/*
	 * Only for esx 3.5 monitoring - returns only IP, Name (i.e.Description) 
	 * and CPU Speed. If this is set FALSE vm will be reported only if it
	 * has a USER Name in agent
	 * */
	public static boolean isReportVmWithoutUserName = true;

	/*
	 * FALSE will avoid the agent attempting to re-discover host information.
	 * */
	public static boolean isToResetHardwareForESX = true;

	/*
	 * Time to reset Hardware information of ESX servers. Really useful only when
	 * connected to vCenter.
	 * */
	public static long timeToResetHardwarESX = 30 * 60000;

	/*
	 * Set to number of connecitons to be allowed in the VmConNPool. Default is 20.
	 */
	public static long maxVmConns = 20;

	/*
	 * Set to number of concurrent connecitons to be allowed in the VmConNPool.
	 */
	public static long maxConCurrVmConns = 0;

	/*
	 * vSphere port to be used for running Native WMI commands
	 */
	public static long WmiInsideViewPort = 60001;

	/**
	 * This is a string comparison, so a version such as "1.10" would compare lower than "1.5".
	 */
	public static boolean java15Version = ((javaver.compareTo("1.5") >= 0) ? true
			: false);
	public static EgVmAgentThread VmAgentUpgThread = null;

	/*
	 * TRUE to run get_exec.pl & wmiexec.pl using the egDirExec.exe
	 */
	public static boolean useShellForRemoteWindows = false;

	private int sleepTimeIncreaseAfterDays = 2;

	/**
	 * Set from the tester configuration in getTestInfo, replacing the default of true.
	 */
	public static boolean isDDB4Measure = true;

	/**
	 * The default is 60000, which is replaced by the configured value in getTestInfo.
	 */
	public static long measureTimeOutForDD = 60000;

	/*
	 * Used as flag to restart agent when memory utilization check
	 *  as an inernal utility method
	 */
	public static boolean isRestartAgent = false;

	/*
	 * Used as flag to restart agent when memory utilization is 
	 * above defined percentage
	 */
	public static int agentRestartMemoryPct = 40;

	/*
	 * Set the given value of the jsHandleCount
	 */
	public static long jsHandleCount = -1;

	/*
	 * Used to set the time frame(in secs) to receive consecutive kstat call
	 * defaults to 20secs
	 */
	public static double vmgGetCpuCachePeriod = 20;

	/*
	 * Flag to set whether ESX datastore optimization is enabled
	 */
	public static boolean isDDOptimized = false;

	/*
	 * Used as flag to use combined vmgetguestinfo data.
	 */
	public static boolean isVmCombinedExec = false;
	/**
	 * 300 000 − 60 000 = 240 000 ms, which is four minutes.
	 */
	public static long vmCombinedCachePeriod = 300 * 1000 - (60 * 1000);

	/*
	 * Set to true to compare the configuration string in a case-sensitive manner.
	 * Set to false to compare must be case-insensitive
	 * */
	public static boolean isCaseSensitiveConfigCompare = true;

	/*
	 * Used as flag to get the whether to enable manager step for agent configuration
	 */
	public static boolean isManagerConfigEnabled = false;

	/*
	 * Used as flag to get the whether to enable agent caching the results.
	 */
	public static boolean isCacheResultEnabled = false;

	/*
	 * timeout to sleep while interrupt the agent and get EG-Remote for new configuration
	 */
	public static long eGRemoteTimeout = 60;

	/*
	 * get eGurkha version of the manager (used in EgInsideview to use subDirectory version)
	 */
	public static double managerVersion = 5.6;

	/*
	 * get boolean info for moreinfo for xenapp result in egurkha result pattern
	 * boolean info is eGurkha result pattern
	 */
	public static boolean isMoreInfoForXen = true;

	public static String ip_sep = null;
	public static String ipV6Identifier=null;

	/*
	 * Use IP address instead of DNS name for communication with a windows
	 * agentless component.
	 * */
	public static boolean isUseIPForWinAgentless = false;

	/*
	 * Time Period for rediscovering the available applications in a 
	 * Terminal Server in Citrix Virtualized Environment.
	 * */
	public static long publishedAppsRediscoverPeriod = 4320000L;

	/*
	 * Used as flag to check whether intersecting thresholds will be used for an agent.
	 */
	public static boolean intersectingThresholds = false;

	/*
	 * Used as flag to extend the  minutes for precision upto 24 hours for an agent.
	 */
	public static boolean isPreciseWindow = false;

	//Exclusion of Published apps
	public static ArrayList excludedAppsList = new ArrayList();

	public static boolean isPSSignedScriptEnabled = false;

	public static int agentHeartbeatFreq = 300;
	public static boolean isAgentHeartbeatEnabled = false;

	public static boolean isReportNewInfoForXD7 = false;
	public static boolean isEnableBrowserMonitoring = false;
	public static boolean isReportByMsecs = false;

	/*
	 * This field stores whether the domain name should be shown in the logged on users 
	 */
	public static boolean isShowFullName = false;
	public static boolean isShowUsernameInLowercase = false;
	public static boolean hasIPChangedToRestartAgent = true;

	//Docker Test
	public static long getCpuExecMemory = 256;
	public static int maxDockerThreads = 8;

	//Time diff sync support in Esx up time script
	public static double EgTimesyncforEsxUptime = 5 ;

	public static boolean isEvaluateICANetworkLatency = false;

	public static boolean isAppPidOptimization = false;
	public static boolean isCitrixGeoEnabled = false;
	public static boolean isAgentListenOnPort = false;
	public static int remoteAgentPort = 60010;

	private static long agentDelayStartTime = 0;

	public static String uaid = null;

	public static int vmAgentRequestTimeout = 10000;

	public static boolean isToCopyInsideViewExeToVms = true;

	public static long vcOutStandTaskTimeout = 1800000L;

	public static boolean isShowProcessDesc = false;

	public static Hashtable processNameDescHash = new Hashtable();

	//Agent Auto Restart on Mgr Ip/DNS change
	public static boolean hasChgMgrIPorDNSRestartRequired = false;
	public static long hasChgMgrIPorDNSRestartRequiredTime = 600000L;

	// Browser Utilization
	public static long browserUtilRefresh = 120000L;

	/** Location of the geo map xml ini files. */
	private static String geoFileName = EgInstallInfo.getInstallDir()
			+ "/agent/config/eg_geomapxml.ini";
    private static String geoLocalFileName = new StringBuffer()
            .append(EgInstallInfo.getInstallDir())
            .append("/agent/config/eg_geolocalmapxml.ini").toString();

	IniFile egGeoIni = new IniFile(EgMainAgent.geoFileName);

	/** List of tests whose measurement time is updated after test execution. */
	public static ArrayList msmtTimeAfterTestExecution = new ArrayList();

	public static String mgrModel = "enterprise";

	public static int snmpRetries = 0;

	public static ArrayList uniqueNicks = new ArrayList();

	public static boolean jvmBlockedThreadRestartRequired = false;

	public static int maxJvmThreadBlockedCount = -1;

	String fileSeparator = System.getProperty("file.separator");

	public static boolean isNetStatExistsOnLinux = true;

	public static boolean isDesktopAgent() {
		return _isDesktopAgent;
	}

	/**
	 * Returns an empty string when the local host cannot be resolved.
	 */
	public String getHostName() {
		String name = "";
		try {
			name = InetAddress.getLocalHost().getHostName();
		} catch (Exception e) {}
		return name;
	}

	/**
	 * Returns the canonical host name, or an empty string when the lookup fails, gives nothing, or
	 * only resolves to an IPv4 or IPv6 address literal.
	 */
	public String getFullyQualifiedDomainName() {
		String canonicalHostName;
		try {
			canonicalHostName = InetAddress.getLocalHost().getCanonicalHostName();
		} catch (Exception e) {
			canonicalHostName = "";
		}
		if (canonicalHostName != null && canonicalHostName.length() > 0) {
			// an address instead of a name is not a domain name
			boolean validateIPV4 = IPV6Helper.validateIPV4(canonicalHostName);
			boolean validateIPV6 = IPV6Helper.validateIPV6(canonicalHostName);
			if (validateIPV4 || validateIPV6) {
				canonicalHostName = "";
			}
		} else {
			canonicalHostName = "";
		}
		return canonicalHostName;
	}

 public static EgCorrectiveScriptDownloader getCorrectiveScriptDownloaderHandle(){
  return correctiveScriptDownloader;
 }

 /**
  * Rebuilds the agent's identity string from the host's addresses and refreshes ipAddresses,
  * ipList, ipStr, the nick fields and idDigestStr. Nothing changes when there are no addresses, or
  * when every address is 0.0.0.0.
  */
 private void checkIpAddress() {
		String[] _ipAddresses = getIpAddressesOfHost();

		if ((_ipAddresses != null) && (_ipAddresses.length > 0)) {
		  boolean isMultihomedNode = false;
		  ipAddresses = _ipAddresses;

		  // at least one address other than 0.0.0.0 is needed
		  for (int l = 0; l < ipAddresses.length; l++) {
		   String l_ip = ipAddresses[l];

		   if (l_ip.equals("0.0.0.0")) {
			   isMultihomedNode = false;
		   } else {
			   isMultihomedNode = true;
			   break;
		   }
		  }
		  if (!isMultihomedNode) return;

		  ipStr ="";
				for (int m = 0; m < ipAddresses.length; m++) {
			 	    if ( m == (ipAddresses.length - 1) ) {
			 	    	ipStr += ipAddresses[m];
			 	        break;
			 	    }
					ipStr = ipStr + ipAddresses[m] + ip_sep;
			 	}
	 	    // ipList holds only the addresses. ipStr goes on to get a name appended.
	 	    ipList = ipStr;

	 	    	EgNick nick = new EgNick(null);
	 	    	nickName = nick.getNick();
	 	    	this.useNick = false;
	 	    	// With no nick, the host name is appended instead. A single space is used when the
	 	    	// host name is empty, so the name field is always present after the last
	 	    	// separator.
	 	    	if ((nickName == null) || (nickName.equals(""))) {
	 	    		if ((hostName != null) && (!hostName.equals("")))
	 	    			ipStr += ip_sep + hostName;
	 	    		else
	 	    			ipStr += ip_sep + " ";
	 	    	}
	 	    	else {
	 	    		ipStr += ip_sep + nickName;
		 	    	useNick = true;
		 	    	// A nick may hold several names separated by ip_sep. Each one is kept in
		 	    	// allNicks.
		 	    	StringTokenizer st = new StringTokenizer(nickName,ip_sep);
		 	    	allNicks = new String[st.countTokens()];
		 	    	for (int shs=0; shs<allNicks.length; shs++)
		 	    		allNicks[shs] = st.nextToken();
		 	    }

		 	    // The identifier is prefixed only after the whole string is built. The digest is
		 	    // taken from the first address alone.
		 	    ipStr = ipV6Identifier+ipStr;
		 	    idDigestStr = generateMD(ipAddresses[0]);
		   }
		}

 /**
  * Accepts the arguments only when there are at least six and the sixth names an existing path. It
  * then records that path as the install directory, both as a system property and in
  * EgInstallInfo.
  */
 public static boolean setInstallInfo(String[] args){
			if(args == null || args.length < 6 ) return false;

			File fObj = new File(args[5]);
			if(!fObj.exists()){
				return false;
			}

			System.setProperty("egurkhaInstallDir", args[5]);
			EgInstallInfo.setInstallDir(args[5]);
		return true;

 }

 /**
  * Returns the processor count of the given host. It is found through the number of Processor
  * perfmon instances, and each result is kept per host for one hour. If discovery returns nothing,
  * the last cached count is reused when one exists, and 1 is returned otherwise. A failed
  * discovery does not refresh the timestamp, so the next call tries again.
  */
 public static int numProcessors(String mgrIP) {
		long currentTime = System.currentTimeMillis();
		Long chkTime = (Long)lastCheckTime.get(mgrIP);
		// A cached count is only used while it is younger than one hour. An entry in lastCheckTime
		// always has a matching entry in remoteProcessors, because both are written together
		// below.
		if ((chkTime != null) &&
			(currentTime-chkTime.longValue() < EgConfigInfo.msecPerHour))
			return ((Integer)remoteProcessors.get(mgrIP)).intValue();

		String[] discVals = EgJNIUtil.discoverPdhInstances(
				EgLangInfo.getPerfmonObject("Processor"), mgrIP);

		if ((discVals == null)  || (discVals.length == 0)) {
			if (chkTime != null) return ((Integer)remoteProcessors.get(mgrIP)).intValue();
			return 1;
		}

		// Both maps are updated only after a non-empty discovery, so an empty result never
		// overwrites a good count.
		remoteProcessors.put(mgrIP, new Integer(discVals.length));
		lastCheckTime.put(mgrIP, new Long(currentTime));
		return (discVals.length);
	}

 /**
  * Limits a value to 100 only while capCpu100 is on. Values below 100 pass through unchanged.
  */
 public static double checkCpuCap(double val) {
		if ((capCpu100) && (val > 100)) val = 100;
		return val;
		}

 public static double reportCpu(double val) {
		return reportCpu(val, false);
	}

 /**
  * The local processor count divides the value only when it is needed for a measure and
  * divideNumProcessors is on. The cap is applied after the division. For example, 300 with 4
  * processors gives 75.
  */
 public static double reportCpu(double val, boolean neededForMeasure) {
		double cpuval = val;
		if (neededForMeasure) {
			if (divideNumProcessors) cpuval = cpuval/numProcessors;
		}
		if ((capCpu100) && (cpuval > 100)) cpuval = 100;
		return cpuval;
	}

 public static double reportCpu(double val, String mgrIP) {
		return reportCpu(val, mgrIP, false);
	}

/**
 * With neededForMeasure set and divideNumProcessors on, the value is divided by the processor
 * count of the host named by mgrIP, not by the local count. The cap at 100 is applied after the
 * division. For example, 380 over 4 remote processors gives 95, and the cap leaves it unchanged.
 */
public static double reportCpu(double val, String mgrIP,
		boolean neededForMeasure) {
	double cpuval = val;
	if (neededForMeasure) {
		if (divideNumProcessors)
			cpuval = cpuval / numProcessors(mgrIP);
	}
	if ((capCpu100) && (cpuval > 100))
		cpuval = 100;
	return cpuval;
}

/**
 * The separators and processor count must be set before the agent is constructed, because the
 * constructor and checkIpAddress read ip_sep and ipV6Identifier.
 */
public static void main(String args[]) {
	boolean bArgs = setInstallInfo(args);
	numProcessors = EgInstallInfo.numProcessors();
	ip_sep = EgInstallInfo.ipV6Sep;
	ipV6Identifier = EgInstallInfo.ipV6Identifier;

	maxCheckTime = (1 * EgConfigInfo.msecPerHour);
	// The maxSleep field inherited from the base class and defaultMaxSleep both start at 15
	// minutes. maxSleep also caps each sleep chunk below.
	EgMainAgent.maxSleep = 15*EgConfigInfo.msecPerMin;
	defaultMaxSleep = 15*EgConfigInfo.msecPerMin;
	new EgJarFileLoader("agent");
    EgMainAgent m=new EgMainAgent(args);

	// The agent is still constructed before an invalid install directory is rejected, so that the
	// error can be written to the agent's error log.
	if( !bArgs ){
		m.logToErrorFile("ERROR",m.entity,"Install directory " +args[5]+ " is not a valid Directory");
		System.exit(-1);
	}
		maintenancePeriod = new EgMaintenanceInfo("agent");

		// Downloading recent corrective scripts
		correctiveScriptDownloader = new EgCorrectiveScriptDownloader();
		// Waits 30 minutes before the first script download. The wait is done in chunks of at most
		// maxSleep, which is 15 minutes by default, so two 15-minute sleeps are taken.
		long sleepTime = EgConfigInfo.msecPerMin*30;
		long sleepTimeEachEntry=sleepTime;

		if( sleepTimeEachEntry > EgAgentCommon.maxSleep )
			sleepTimeEachEntry = EgAgentCommon.maxSleep;

		// The loop counts planned time, not measured time. An interrupted sleep still counts as a
		// full chunk.
		for(long timeSlept=0; timeSlept<sleepTime; timeSlept
				+=sleepTimeEachEntry){
			try{
				Thread.currentThread();
				Thread.sleep(sleepTimeEachEntry);
			}
			catch(Exception e){}
		}

		// Runs forever. Scripts are downloaded, then the thread waits half a day. Any exception is
		// swallowed so the loop keeps going.
		while(true){
			try{
				System.out.println("***************  EGMAIN AGENT **********************");
				System.out.println("downloadRecentScripts");
				correctiveScriptDownloader.downloadRecentScripts();

				// Half a day is 12 hours. With the 15-minute default chunk, that is 48 sleeps.
				sleepTime = (long) (0.5*EgConfigInfo.msecPerDay);
				sleepTimeEachEntry = EgAgentCommon.maxSleep;

				for(long timeSlept=0; timeSlept<sleepTime; timeSlept
						+=sleepTimeEachEntry){
					try{
						Thread.currentThread();
						Thread.sleep(sleepTimeEachEntry);
					}
					catch(Exception e){
					}
				}
			}
			catch(Exception e){
			}
		}//end of while

	}
	
	public  EgMainAgent( String[] args )
	{
        System.setProperty("https.protocols", "SSLv3,TLSv1,TLSv1.1,TLSv1.2");
        me = this;
		logToErrorFile("INFO",entity,"Started at "+new Date());

		//kill all agent processes before start
		try {
			String command = EgInstallInfo.getInstallDir() + "/bin/KillAgentExecProcesses.bat";
			EgUtilities.createInstance().getExecOutputLines(command);
		} catch(Exception e) {

		} 
		
		/* 
		 * remove eg_vm.ini and eg_vcentermapping.ini on agent
		 */
		File vmIniFile = null;
		File vMapFile = null;
		try {
			vmIniFile = new File(new String(EgInstallInfo.getInstallDir()+ "/agent/logs/eg_vm.ini"));
			if (vmIniFile != null && vmIniFile.exists())
				vmIniFile.delete();

			vMapFile = new File(new String(EgInstallInfo.getInstallDir()+ "/agent/logs/eg_vcentermapping.ini"));
			if (vMapFile != null && vMapFile.exists())
				vMapFile.delete();
		} catch(Exception ee) {	}
		
		
		/* Call "SetAutoNick.bat" script, if nick is not already defined */
		try {
			String nickFile = EgInstallInfo.getInstallDir()+"/agent/config/eg_nick.ini";
			IniFile nickF = new IniFile(nickFile);
			if (nickF != null) {
				String nick = nickF.getValue("NICKNAME","Nick");
				if (nick == null || nick.trim().length() == 0) {
					String setNickScript = EgInstallInfo.getInstallDir()+"/lib/SetAutoNick.bat";
					File f= new File(setNickScript);				
					if (f != null && f.exists()) {
						EgUtilities.createInstance().getExecOutputLines(setNickScript);
					}
				}
			}
		}
		catch (Exception e) {
		}
		
		/*
		 * This block is to set netStat.exists() flag to true for Linux
		 */
		if (System.getProperty("os.name").indexOf("linux") >= 0)
			setNetStatExistsOnLinux();
		
		/*
		 * Write the agent JVM parameters to eg_jvmparameter.properties
		 */

		List jvmArgs = ManagementFactory.getRuntimeMXBean().getInputArguments();
		System.out.println("Agent JVM Settings = " + jvmArgs);
		
		if (jvmArgs != null && jvmArgs.size() > 0) {
			FileOutputStream fos = null;
			try {
				fos = null;
				File temp = null;
				int jvmSize = jvmArgs.size();
				temp = new File(EgInstallInfo.getInstallDir() + "/agent/config/eg_jvmparameter.properties");
				fos = new FileOutputStream(temp);
				for (int i = 0; i < jvmSize; i++) {
					String eachArg = (String) jvmArgs.get(i);
					if (eachArg != null) {
						fos.write(eachArg.getBytes());
						fos.write("\n".getBytes());
					}
				}
				
			} catch (Exception ee) {
				ee.printStackTrace();
			}
			finally {
				try {
					if (fos != null)
						fos.close();
					fos = null;
				} catch (Exception eee) {
				}
			}		
		}
		
		if(args.length == 0)
		{
			System.out.println("Usage " + entity + " EgMainAgent " +
					"-manager <managerHost> -port <port> -dir <path> -speriod <shortPeriod> -lperiod <longPeriod> -ssl <ssl>" );
			System.exit(-1);


		}

		downloadTestInterval = 3 * EgConfigInfo.msecPerHour;
		if(args.length > 4)
		{   
			if( (!args[0].equalsIgnoreCase("-manager")) || (!args[2].equalsIgnoreCase("-port")) ||
					(!args[4].equalsIgnoreCase("-dir")) )
			{
					System.out.println("Usage " + entity + " EgMainAgent " +
						"-manager <managerHost> -port <port> -dir <path> -speriod <shortPeriod> -lperiod <longPeriod> -ssl <ssl>" );
				System.exit(-1);
			}
			mgrIp = new String( args[1] );
			port = new String( args[3] );
			
			EgAgentTimer tmp = new EgAgentTimer(this);
			osType = tmp.getOSName();

			configInfo	=	new com.eg.EgConfigInfo( "agent" ) ;
			downloadMgrConfigFileTime = 0;
			
			speriod	= configInfo.retryPeriod;
			lperiod = configInfo.agentUpdatePeriod ;

			for( int i = 6; i < args.length; i++ )
			{
				if(args[i].equals("-ssl"))
				{
					i++;
					if(i<args.length)
						sslFlag = args[i];
					else
					{
						System.out.println("Usage "+entity+" EgMainAgent "+
								"-manager <managerHost> -port <port> -dir <path> -speriod <shortPeriod> -lperiod <longPeriod> -ssl <ssl>" );
						System.exit(-1);
					}
				}
				else if(args[i].equals("-perfmonCheck")) {
					i++;
					
					if (i < args.length) {
						if (args[i].equalsIgnoreCase("no"))
							doPerfmonCheck = false;
						else if (args[i].equalsIgnoreCase("yes"))
							doPerfmonCheck = true;
					}
				}
				//to enter proxy hostname
				else if(args[i].equals("-proxyHost"))
				{
					i++;
					if(i<args.length)
						proxyHost= args[i];
					else
					{
						System.out.println("Usage "+entity+" EgMainAgent "+
								"-manager <managerHost> -port <port> -dir <path> -ssl <ssl> -proxyHost <proxyHost> -proxyPort <proxyPort> -proxyUserName <proxyusername> -proxyPassword <proxypassword>" );
						System.exit(-1);
					}
				}
				//to enter proxy portnumber
				else if(args[i].equals("-proxyPort"))
				{
					i++;
					if(i<args.length)
					{	proxyPort= args[i];
						isProxySet = true;
					}
					else
					{
						System.out.println("Usage "+entity+" EgMainAgent "+
								"-manager <managerHost> -port <port> -dir <path> -ssl <ssl> -proxyHost <proxyHost> -proxyPort <proxyPort> -proxyUserName <proxyusername> -proxyPassword <proxypassword>" );
						System.exit(-1);
					}
				}
				else if(args[i].equals("-highSecurity"))
				{
					i++;
					if(i < args.length) {
						if (args[i].equalsIgnoreCase("true"))
							highSecurity = true;
					}
					else
					{
						System.out.println("Usage "+entity+" EgMainAgent "+
								"-manager <managerHost> -port <port> -dir <path> -ssl <ssl> -proxyHost <proxyHost> -proxyPort <proxyPort> -proxyUserName <proxyusername> -proxyPassword <proxypassword>" );
						System.exit(-1);
					}
				}
				else if(args[i].equals("-isDesktop"))
				{
					i++;
					if(i < args.length) {
						if (args[i].equalsIgnoreCase("true"))
							_isDesktopAgent = true;
					}
					else
					{
						System.out.println("Usage "+entity+" EgMainAgent "+
								"-manager <managerHost> -port <port> -dir <path> -ssl <ssl> -proxyHost <proxyHost> -proxyPort <proxyPort> -proxyUserName <proxyusername> -proxyPassword <proxypassword>" );
						System.exit(-1);
					}
				}
				//to enter username for proxy
				else if(args[i].equals(("-proxyUsername")))
				{
					i++;
					if(i<args.length)
						proxyUsername= args[i];
					else
					{
						System.out.println("Usage "+entity+" EgMainAgent "+
								"-manager <managerHost> -port <port> -dir <path> -ssl <ssl> -proxyHost <proxyHost> -proxyPort <proxyPort> -proxyUserName <proxyusername> -proxyPassword <proxypassword>" );
						System.exit(-1);
					}
				}
				//to enter password for proxy
				else if(args[i].equals(("-proxyPassword")))
				{
					i++;
					if(i<args.length)
					{	proxyPassword= args[i];
						proxyPassword = EgCrypt.decrypt(proxyPassword);
						isAuthenticationRequired = true;
					}
					else
					{
						System.out.println("Usage "+entity+" EgMainAgent "+
								"-manager <managerHost> -port <port> -dir <path> -ssl <ssl> -proxyHost <proxyHost> -proxyPort <proxyPort> -proxyUserName <proxyusername> -proxyPassword <proxypassword>" );
						System.exit(-1);
					}
				}
				//to enter maxSleep
				else if(args[i].equals(("-maxSleep")))
				{
					i++;
					if(i<args.length)
					{	
						double sleep = 15d;

						try {
							sleep = Double.parseDouble(args[i]);
						} catch (Exception e) {
							sleep = 15d;
						}
						
						maxSleep = (long) (sleep * EgConfigInfo.msecPerMin);
						maxSleepSet = true;
					}
				}
			}
		}
		else
		{
			System.out.println("Usage "+entity+" EgMainAgent "+
					"-manager <managerHost> -port <port> -dir <path> -ssl <ssl> -speriod <shortPeriod> -lperiod <longPeriod>" );
			System.exit(-1);
		}

		if (_isDesktopAgent) {
		
			desktopAgent = new EgDesktopAgent(this);
		}
		
		if (java15Version) {
			
			VmAgentUpgThread = EgVmAgentThread.getInstance();
			VmAgentUpgThread.setMainAgent(this);
			VmAgentUpgThread.start();
		}
		
		// Instantiate the blocked thread finder
		BlockedThreadFinder.getInstance();

		
		EgSetupInfo setUpInfo = new EgSetupInfo();
		Hashtable mgrData = setUpInfo.getMgrInfo();
		
		if (mgrData != null && mgrData.size() > 0) {
			
			mgrIp = (String) mgrData.get("manager");
			port = (String) mgrData.get("port");
			sslFlag = (String) mgrData.get("ssl");
			
			if ((sslFlag == null) ||(sslFlag.length() == 0 ) || (sslFlag.equalsIgnoreCase("n") )
					||(sslFlag.equalsIgnoreCase("no")) || sslFlag.equalsIgnoreCase("false") )
				sslFlag = "false";
			else
				sslFlag = "true";

			proxyHost = (String) mgrData.get("proxyHost");
			proxyPort =	(String) mgrData.get("proxyPort");

			if ((proxyHost != null) && (proxyPort != null) ) {
				isProxySet = true;
			} else
				isProxySet = false;

			String highSecurityStr = (String) mgrData.get("highSecurity");
			if (highSecurityStr != null && highSecurityStr.equalsIgnoreCase("true"))
				highSecurity = true;
			else
				highSecurity = false;
			
			proxyUsername = (String) mgrData.get("proxyUsername");
			proxyPassword = (String) mgrData.get("proxyPassword");

			if ((proxyUsername != null) && (proxyPassword != null) ) {
				isAuthenticationRequired = true;
			} else
				isAuthenticationRequired = false;
			
			System.out.println("Manager: " + mgrIp + " Port: " + port 
					+ " SslFlag: " + sslFlag + " proxyHost: " + proxyHost
					+ " proxyPort: " + proxyPort + " proxyUser: " + proxyUsername
					+ " proxyPassword: " + (proxyPassword == null ? null : "******") + " highSecurity: " 
					+ highSecurity);
		}
		else {
			
			String filePathName = EgInstallInfo.getInstallDir()	+ "/agent/config/eg_setup.ini" ;
			try {
				File sf = new File(filePathName);
				sf.delete();
			}
			catch(Exception e) 	{	}
			
			IniFile setupFile = new IniFile(filePathName,true);
			setupFile.setValue(mgrIp+":"+port, "manager", mgrIp);
			setupFile.setValue(mgrIp+":"+port, "port", port);
			setupFile.setValue(mgrIp+":"+port, "ssl", sslFlag);
			setupFile.setValue(mgrIp+":"+port, "highSecurity", highSecurity+"");

			if (isProxySet) {
				setupFile.setValue(mgrIp+":"+port, "proxyHost", proxyHost);
				setupFile.setValue(mgrIp+":"+port, "proxyPort", proxyPort);
				if (isAuthenticationRequired) {
					setupFile.setValue(mgrIp+":"+port, "proxyUsername", proxyUsername);
					setupFile.setValue(mgrIp+":"+port, "proxyPassword", EgCrypt.encrypt(proxyPassword,true));
				}
			}

			setupFile.saveFile();
		}

		//read UAID from eg_uaid.ini
		String ipFileStr = EgInstallInfo.getInstallDir() + "/agent/config/eg_uaid.ini";
		File uaidFile = new File(ipFileStr);
		if (!uaidFile.exists()) {
			uaid =  "";			
		} else {
			IniFile uaidF =   new IniFile(ipFileStr);
			uaid = uaidF.getValue("UAID","UID");
			if(uaid != null) {
				if (uaid.length() == 0 || uaid.equalsIgnoreCase("null"))
					uaid = "DummyUID";
			} else
				uaid = "DummyUID";
		}
		
		EgManagerInfo.isAgentProxySet = isProxySet;
		EgManagerInfo.agentProxyHost = proxyHost;
		EgManagerInfo.agentProxyPort = proxyPort;
		EgManagerInfo.agentProxyUserName = proxyUsername;
		EgManagerInfo.agentProxyPassword = proxyPassword;

		if ((sslFlag == null) ||(sslFlag.length() == 0 ) || (sslFlag.equalsIgnoreCase("n") )
				||(sslFlag.equalsIgnoreCase("no")) || sslFlag.equalsIgnoreCase("false") )
			sslFlag = "false";
		else
			sslFlag = "true";

		System.setProperty("sslValue", sslFlag);
		EgInstallInfo.setSSLFlag( sslFlag ) ;
		EgInstallInfo.setUrlPrefix(); 

		if( sslFlag.equalsIgnoreCase("true")|| sslFlag.equalsIgnoreCase("y") 
				|| sslFlag.equalsIgnoreCase( "yes") )
			enableSSL();
		
		if(isProxySet) {}

		if(isProxySet && isAuthenticationRequired)
		{
			Authenticator.setDefault(new EgMainAgentClosure(this));
		}

		MainAgentHelper.checkForDebugOnOff();


		System.out.println("Set classpath to " + System.getProperty("java.class.path"));
		System.out.println("Uaid is " + uaid);

		timer = new EgAgentTimer(this);

		os  = getOsOfHost();
		
		/* differentiate between English and non-English systems */
		EgLangInfo langInfo = new EgLangInfo("agent");
		EgLangInfo eg21 = langInfo;
		boolean isLang = EgLangInfo.isLang;
		
		int langCtr = 0;
		dateInfo = new EgDateInfo();
		while( true )
		{
			langCtr++;
			ipAddresses	= getIpAddressesOfHost();
			if((ipAddresses == null) || (ipAddresses.length == 0))
			{
				if (isLang && langCtr == 1) {
					System.out.println("Starting perfmon check ...");
					eg21 = langInfo;
					eg21.unsetLang();
					
					String[] processInstances = EgJNIUtil.discoverInstances("Process");
					
					System.out.println("After perfmon check ...");
					
					if (processInstances == null || processInstances.length <= 0 ) {
						isEnglish = false;
					}
					else
						isEnglish = true;
					
					if (!isEnglish) {
						eg21 = langInfo;
						eg21.unsetLang();
						langInfo = new EgLangInfo("agent");
					}
					continue;
				}
				else {
					if (isLang) {
						langInfo = new EgLangInfo("agent");
						isEnglish = true;
						langCtr=0;
					}
					
					logToErrorFile("ERROR",entity," Failed to find IP address of host ...") ;
					threadSleep( speriod );
					continue;
				}
			}
			boolean realIP = false;
			for(int i=0;i<ipAddresses.length;i++) {
				if(!ipAddresses[i].equals("0.0.0.0")) {
					realIP = true;
					break;
				}
			}
			if( !realIP ) {
				if (isLang && langCtr == 1) {
					System.out.println("Starting perfmon check ...");
					eg21 = langInfo;
					eg21.unsetLang();
					
					String[] processInstances = EgJNIUtil.discoverInstances("Process");
					
					System.out.println("After perfmon check ...");
					
					if (processInstances == null || processInstances.length <= 0 ) {
						isEnglish = false;
					}
					else
						isEnglish = true;
					
					if (!isEnglish) {
						eg21 = langInfo;
						eg21.unsetLang();
						langInfo = new EgLangInfo("agent");
					}
					continue;
				}
				else  {
					if (isLang) {
						langInfo = new EgLangInfo("agent");
						isEnglish = true;
						langCtr = 0;
					}
					logToErrorFile("ERROR",entity," Failed to find IP address of host ..." ) ;
					threadSleep( speriod );
					continue ;
				}
			}

			sleepPeriod = configInfo.initialSleepPeriod ;


			helper = AgentClusterHelper.getInstance();
			EgManagerInfo mgrObj = null;
			boolean syncTime = false;

			mgrObj = helper.getManagerToUpload(this);
			syncTime = timer.syncAgentTime();
			
			
			if(mgrObj != null && !syncTime) {
				do {
					syncTime = timer.syncAgentTime();
					if(syncTime) 
						break;
					else {
						helper.switchManager();
						if(!helper.managerChangeOccured)
							waitForManagerStartup();
					}
				} while(true);
			}
			else if(!syncTime) {
				do {
					syncTime = timer.syncAgentTime();
					if(syncTime)
						break;
					else {
						waitForManagerStartup();
					}
				} while(true);
			}
			reinitSleepTimes();

			idDigestStr	= generateMD(ipAddresses[0]);

			configFile = new String[2];
			configFile[0]		= com.eg.EgConfigInfo.egAgentConfigFile;
			configFile[1]		= com.eg.EgConfigInfo.egTopologyConfigFile;
			testInfoFile = com.eg.EgConfigInfo.egTestInfoFile;

			configUpdateTime	=	new long[2];

			filesToUpdate.add(configFile[1]);
			filesToUpdate.add(configFile[0]);

			lastUpdateTime = System.currentTimeMillis();

			if (_isDesktopAgent) {
			
				reinitSleepTimes();
				int mgrErrCode = validateSendingDesktopInfo();

				if (EgInstallInfo.isClusterSupported && mgrErrCode == -1) {
					do {
						mgrErrCode = validateSendingDesktopInfo();
						if (mgrErrCode != -1) {
							break;
						}
						else {
							helper.switchManager();
							if (!helper.managerChangeOccured)
								waitForManagerStartup();
						}
					} while(true);
				} 
			}

			// For the MSP manager model, get a valid nick for the agent from the manager
			reinitSleepTimes();
			if (mgrModel != null) {
				IniFile np = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_nick.ini");
				String configuredNick = np.getValue("NICKNAME","Nick");

				System.out.println("*******  Manager Model " + mgrModel + " Nick Name is " + configuredNick);

				if (mgrModel.equalsIgnoreCase("msp")) {

					String nick = "";

					if (configuredNick == null || configuredNick.trim().length() == 0)
						nick = hostName;
					else
						nick = configuredNick;

					do {

						String domainName = getFullyQualifiedDomainName();
						System.out.println("*******  FQDN " + domainName);
						System.out.println("*******  UAID "  + uaid);
						String updNick = timer.getValidNickForAgent(uaid,nick,domainName);

						if (updNick != null && updNick.length() > 0) {

							if (!updNick.equalsIgnoreCase("INVALID_NICK")) {
								EgNick nIdSaver = new EgNick();
								nIdSaver.setNick(updNick,true);
								System.out.println("*******  Setting nick of agent to "  + updNick);
								reinitSleepTimes();
								break;
							}
						}
						if (EgInstallInfo.isClusterSupported) {
							helper.switchManager();
							if (!helper.managerChangeOccured)
								waitForManagerStartup();
						}
						else
							waitForManagerStartup();
						

					} while (true) ; //forever loop - exit can be done only when manager responds
				}
			}

			// build the list of IP addresses followed by the nicks or the host name
			ipStr = "";
			for (int i = 0; i < ipAddresses.length; i++) {
				if (i == ipAddresses.length - 1) {
					ipStr = ipStr + ipAddresses[i];
					break;
				}
				ipStr = ipStr + ipAddresses[i] + ip_sep;
			}
			ipList = ipStr;
			nickName = new EgNick(null).getNick();
			useNick = false;
			if (nickName != null && !nickName.equals("")) {
				useNick = true;
				StringTokenizer nickTokens = new StringTokenizer(nickName, ip_sep);
				allNicks = new String[nickTokens.countTokens()];
				for (int i = 0; i < allNicks.length; i++) {
					allNicks[i] = nickTokens.nextToken();
					ipStr = ipStr + ip_sep + allNicks[i];
				}
			}
			else if (hostName != null && !hostName.equals(""))
				ipStr = ipStr + ip_sep + hostName;
			else
				ipStr = ipStr + ip_sep + " ";
			ipStr = ipV6Identifier + ipStr;
			System.out.println("Agent's ipStr is " + ipStr);
			new AgentDiscovery(this).start();
			new EgNetStatDependencyThread(this).start();
			
			int validated = 	validateAgent();

			if(EgInstallInfo.isClusterSupported && validated == -1){
				do
				{
					if (validateAgent() != -1)
						break;
                    helper.switchManager();
                    if (!helper.managerChangeOccured)
                    	waitForManagerStartup();
				} while(true);
			}
			
			if (_isDesktopAgent) {
				if (validated == 0 || validated == 2 || validated == 3) {
					System.exit(-1);  //Just shutdown the agent.
				}
			} 

			reinitSleepTimes();
			
			if(EgInstallInfo.isClusterSupported) {
				do {
                	boolean status = getHttpFileFromMgr( configInfo.getManagerIniFile(remote),
                		configInfo.getManagerIniFile(local) );
                	if(status)
                		break;
                	else {
                		helper.switchManager();
                		if (!helper.managerChangeOccured)
                			waitForManagerStartup();
                	}
                } while(true);
			}



			reinitSleepTimes();
			isEncryptionRequired = timer.getEncryption();
			lastTimerUpdate = System.currentTimeMillis();
			lastEncryptUpdate = lastTimerUpdate ;
			lastErrorFileChangeTime = lastTimerUpdate;

			synchronized (syncMgrUpload) {
				if (mgrUpload == null) {
					mgrUpload = new EgMgrUpload(this);
				}
			}
			
			uploadAgentInfo = new UploadAgentInfo(this);
			
			boolean uploadStatus = uploadAgentInfo.upload(); //Uploading agent info directly from here 
			
			if (EgInstallInfo.isClusterSupported && !uploadStatus) {
				do {
					uploadStatus = uploadAgentInfo.upload();
					if (uploadStatus)
						break;
					else {
						helper.switchManager();
						if (!helper.managerChangeOccured)
							waitForManagerStartup();
					}
				} while (true);
			} 
			
			reinitSleepTimes();

			try
			{
				String tempPath = com.eg.EgConfigInfo.tmpDir;
				egAgentTempConfigFile = File.createTempFile("Eg_",".ini",new File(tempPath)).getAbsolutePath();
			}
			catch( Exception e )
			{
				e.printStackTrace();
				logToErrorFile("ERROR",entity," Failed to create temp file ");
				System.exit(-1);
			}

			if (doPerfmonCheck) {
				
				perfObjs = new ArrayList();
				perfCounters = new ArrayList();
				String[] processorInstances = EgJNIUtil.discoverInstances("Processor");

				if (processorInstances != null && processorInstances.length > 0) {
					perfObjs.add("Processor");
					perfCounters.add("% Processor Time");
				}
			}

			MainAgentHelper mainHelper = new MainAgentHelper(doPerfmonCheck, perfObjs, perfCounters);
			DDDataUploader ddDataUploader = new DDDataUploader(this, mainHelper);
			DDImageUploader ddImageUploader = new DDImageUploader(this, mainHelper);
			ddDataUploader.start();
			ddImageUploader.start();
            DDProfilerDumpUploader ddProfilerDumpUploader = new DDProfilerDumpUploader(this, mainHelper);
            ddProfilerDumpUploader.start();
			
			this.start();

			break;
		}
		
	}

    // checks with the manager whether this main agent runs as a desktop agent:
    // 1 = valid, 2 = disallowed, 3 = not applicable, -1 = no or unknown response
    private int validateDesktopAgent()
    {
      int rv = -1;
      boolean isValid = false;
      int isAllowed = 0;
      int isNA = 0;
      List list = sendRequestToDesktopServlet();
      if(list==null || list.size()<=0){
        return -1;
      }
      int rsize = list.size();
      int index = -1;
      // The first "ok=" line decides the result, and any later lines are ignored. An "ok" value
      // other than true, disallowed or na also stops the loop and gives -1.
      for(int i=0;i<rsize;++i){
        String response = (String)list.get(i);
        int indexEq = response.indexOf("=");
        // Lines without '=' or with an empty key are skipped.
        if(indexEq>0){
          String key = response.substring(0,indexEq).trim();
          String value = response.substring(indexEq+1).trim();
          if(key.equals("ok")){
            // this means we got response
            if(value.equals("true")){
              isValid = true;
              break;
            }else if(value.equals("disallowed")){
              isAllowed = 1;
              break;
            }else if(value.equals("na")){
              isNA = 1;
              break;
            }else{
              break;
            }
          }
        }
      }
      if(isValid){
        rv = 1;
      }else if(isAllowed != 0){
        rv = 2;
      }else if(isNA != 0){
        rv = 3;
      }
      return rv;
    }
    // sends a "running" request for this host to the DesktopServlet
    public List sendRequestToDesktopServlet()
    {
      // The request time is stamped before the desktop-agent check, so it is updated even when no
      // request is sent.
      lastTimeDesktopRequest = System.currentTimeMillis();
      if(!_isDesktopAgent || desktopAgent==null){
        return null;
      }
      List list = null; 
      Hashtable params = new Hashtable();
      if(nickName==null || nickName.trim().length()==0){
        params.put("host-name", hostName);
      }else{
        // Only the part before the first ':' is sent as the host name. A nickName that starts with
        // ':' is sent whole, because the index must be greater than 0.
        int idxDot = nickName.indexOf(":");
        if(idxDot > 0){
          params.put("host-name", nickName.substring(0,idxDot));
        }else{
          params.put("host-name", nickName);
        }
      }
      try{
        list = desktopAgent.sendRequest("running",params);
      }catch(Exception e){
        logToErrorFile("Warn",entity,"Error in sending request from desktop agent to manager............");
        return null;
      }
      return list;
    } 
    // sends a "register" request for this desktop agent to the DesktopServlet;
    // returns 1 on a response, -1 otherwise
    public int sendDesktopInfo() 
    {
      if(!_isDesktopAgent || desktopAgent==null){
        return -1;
      }
      Hashtable params = new Hashtable();
      if(nickName==null || nickName.trim().length()==0){
        params.put("host-name", hostName);
      }else{
        int idxDot = nickName.indexOf(":");
        if(idxDot > 0){
          params.put("host-name", nickName.substring(0,idxDot));
        }else{
          params.put("host-name", nickName);
        }
      }
      List list = null; 
      try{
        list = desktopAgent.sendRequest("register",params);
      }catch(Exception e){
        logToErrorFile("Warn",entity,"Error in sending request from desktop agent to manager............");
        return -1;
      }
      // Any non-null response counts as success, even an empty list.
      if(list != null){
        return 1;
      }
      return -1;
    } 
    /**
     * Retries until a register request gets a non-null response, except in a cluster setup where
     * the first failure is returned at once. The loop has no other exit, so outside a cluster it
     * blocks until the manager answers.
     */
    public int validateSendingDesktopInfo() 
    {
      int rc = -1;
      do {
        rc = sendDesktopInfo();
        if(rc!=-1){
          return rc;
        }
        if(EgInstallInfo.isClusterSupported){
          // in a cluster setup, return without retrying
          return rc;
        }
        logToErrorFile("WARN",entity,"Manager could notbe contacted."+" Waiting ...");
        threadSleep(sleepPeriod);
        totalSleepPeriod += sleepPeriod;
        // Backoff grows by half each round, e.g. 10000 ms, then 15000, then 22500, and is capped
        // at EgConfigInfo.msecPerHour. totalSleepPeriod keeps the sum of all waits.
        sleepPeriod = (long)(1.5*sleepPeriod);
        if(sleepPeriod > EgConfigInfo.msecPerHour){
          sleepPeriod = EgConfigInfo.msecPerHour;
        }
      }while (true);

    }

    // integrates various threads and works as normal agent thread
    public void run() {

        // Both flags start true, so the first pass fetches both the topology and the agents file.
        boolean agentsConfigChgd = true;
        boolean testsConfigChgd = true;
        // Stays 0 until an agents file download fails, so the first download is never delayed by
        // speriod.
        long last = 0; //serves as a timer for regular updation from manager of agent config file
        // 6 hours in msec; passed as the cap to every threadSleep call.
        long maxSleepTime = EgConfigInfo.msecPerHour * 6;

        try {
            File file1 = new File(configInfo.tmpDir);

            // A failed temp file here makes the agent exit, since later steps depend on both
            // paths.
            agent_File = File.createTempFile("Eg_", ".ini", file1).getAbsolutePath();
            agent_TempFile = File.createTempFile("Eg_", ".ini", file1).getAbsolutePath();
        }
        catch (Exception e) {
            logToErrorFile("ERROR", entity, " Failed to create temp file ");
            System.exit(-1);
        }

        // Clears files left from an earlier run; egAgentTempConfigFile is still null at this
        // point.
        removeFile(egAgentTempConfigFile);
        removeFile(agent_TempFile);
        removeFile(agent_File);

        // Getting the database information from the manager
        while (!getHttpFileFromMgr(configInfo.getDbFile(remote), configInfo.getDbFile(local))) {


            if (EgInstallInfo.isClusterSupported) {

                helper.switchManager();
                if (helper.managerChangeOccured) {
                    continue;
                }


            }

            waitForManagerStartup();
        }
        dbFileDownloadTime = lastMgrFileDownloadTime;

        // Getting the topology & thresholds information from the manager
        while (!getHttpFileFromMgr(configInfo.getThresholdsFile(remote), configInfo.getThresholdsFile(local)) || !getHttpFileFromMgr(configInfo.getTestsFile(remote), configInfo.getTestsFile(local)) ||
                !getHttpFileFromMgr(configInfo.getApmFile(remote), configInfo.getApmFile(local)) || !getHttpFileFromMgr(configInfo.getAggregateFile(remote), configInfo.getAggregateFile(local)) ||
                !getHttpFileFromMgr(configInfo.getCompositeFile(remote), configInfo.getCompositeFile(local)) || !getHttpFileFromMgr(configInfo.getAutoUpgradeFile(remote), configInfo.getAutoUpgradeFile(local)) ||
                !getHttpFileFromMgr(configInfo.getMaintenancePeriodsFile(remote), configInfo.getMaintenancePeriodsFile(local))) {

            if (EgInstallInfo.isClusterSupported) {

                helper.switchManager();
                if (helper.managerChangeOccured) {
                    continue;
                }

            }

            waitForManagerStartup();
        }

        // Built only after the maintenance periods file has been downloaded.
        maintenancePeriod = new EgMaintenanceInfo("agent");

        // These downloads are best effort; their results are ignored and startup goes on.
        getHttpFileFromMgr(configInfo.getWebServiceFile(remote), configInfo.getWebServiceFile(local));
        getHttpFileFromMgr(configInfo.getDiscoveryHelperFile(remote), configInfo.getDiscoveryHelperFile(local));


        // All three take the time of the last successful download, which is the maintenance file
        // or a later best-effort one, not their own download.
        aggFileDownloadTime = lastMgrFileDownloadTime;
        compositeFileDownloadTime = lastMgrFileDownloadTime;
        threshFileDownloadTime = lastMgrFileDownloadTime;

        // Getting the excalibur information from the manager
        getHttpFileFromMgr(configInfo.getExcaliburFile(remote), configInfo.getExcaliburFile(local));

        getHttpFileFromMgr(configInfo.getInfoGroupFile(remote), configInfo.getInfoGroupFile(local));

        // Getting the geo information from the manager
        getHttpFileFromMgr(configInfo.getGeoFile(remote), configInfo.getGeoFile(local));

        getHttpFileFromMgr(configInfo.getServicesFile(remote), configInfo.getServicesFile(local));
        downloadservicsFileTime = lastMgrFileDownloadTime;

        // re-init the times for assessing agent properties received after this initialization
        reinitSleepTimes();

        // agent delay start time
        try {

            // Identify whether the entry exists, if not use zero(0) as default.
            IniFile iniF = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
            if (iniF != null) {
                String s = iniF.getValue("AGENT_SETTINGS", "AgentDelayedStartTime");
                if (s != null && (s.trim()).length() > 0) {
                    String delayStr = s.trim();
                    long value = 0;
                    try {
                        value = Long.parseLong(delayStr);
                    }
                    catch (Exception e) {
                    }
                    // The setting is in seconds, for example 30 gives 30000 ms. A value that does
                    // not parse gives 0, which means no delay.
                    agentDelayStartTime = value * 1000;
                }
            }
        }
        catch (Exception ex) {
            agentDelayStartTime = 0;
        }
        // Sync agent time only when a delayed start greater than 0 msec is configured
        if (agentDelayStartTime > 0) {


            try {
                logToErrorFile("Info", "EgMainAgent", "Agent delay start applied with secs =>" + (agentDelayStartTime / 1000) + " and Current system time =>" + new Date());
                // Sleeps before any tester starts, so several agents can be staggered.
                Thread.currentThread().sleep(agentDelayStartTime);
                logToErrorFile("Info", "EgMainAgent", "Agent delay start end with secs =>" + (agentDelayStartTime / 1000) + " and Current system time =>" + new Date());
            }
            catch (Exception ex) {
            }


            // After the delay the clock is synced before tests run. If a manager to upload to is
            // known, sync failures switch managers; otherwise they only wait.
            EgManagerInfo mgrInfo1 = helper.getManagerToUpload(this);
            boolean isSyncd = this.timer.syncAgentTime();

            if (mgrInfo1 != null && isSyncd == false) {
                while (!this.timer.syncAgentTime()) {

                    helper.switchManager();
                    if (helper.managerChangeOccured == false) {

                        waitForManagerStartup();
                    }
                }
            }
            else if (isSyncd == false) {
                while (!this.timer.syncAgentTime()) {


                    waitForManagerStartup();

                }
            }
        }

        // Set only once startup downloads and any delayed-start sync are done.
        startedMainAgent = true;


        testInfoThread = new TestInfoThread(this);
        testInfoThread.start();


        downloadTest = new DownloadTest(this);
        downloadTest.reset();

        // Starts the change-check clocks at now, so files fetched at startup are not fetched again
        // at once.
        downloadTestFileTime = downloadAutoUpgradeFileTime = downloadWebServiceFileTime = downloadDiscoveryHelperFileTime = downloadExcaliburFileTime = downloadGeoXmlFileTime = downloadAPMFileTime = infoGroupFileDownloadTime = System.currentTimeMillis();

        ddEnabled = timer.getDetailedDiagnosis();
        if (ddEnabled) {
            managerIp = mgrIp;
            managerPort = port;
            lastDDUpdate = System.currentTimeMillis();
            ddMode = timer.getMode(ddEnabled);
            // The mode is expected as "normal,bad" frequencies, for example "0,5". A normal
            // frequency of 0 sets badFlag, so DD runs only on bad state. Here anything other than
            // two tokens is only logged.
            StringTokenizer st = new StringTokenizer(ddMode, ",");

            if (st.countTokens() != 2) {
                logToErrorFile("Warn", entity, "Detailed diagnosis mode != 2 problem");
            }
            else {
                // parseInt throws on a token that is not a number, and nothing in this method
                // catches it.
                normalFreq = Integer.parseInt(st.nextToken());
                badFreq = Integer.parseInt(st.nextToken());

                if (normalFreq == 0) {
                    badFlag = true;
                }
                else badFlag = false;
            }
        }
        else {
            logToErrorFile("Warn", entity, "Detailed Diagnosis is not enabled with this agent");
        }


        getTestInfo();

        if (isProxySet && setProxyForAllAgentCommunication) {
            setProxy(proxyHost, proxyPort);
        }

        String logFile = EgInstallInfo.getInstallDir() + "/agent/logs/error_log";

        // Each pass first reloads every tunable from the tests config, so edits take effect
        // without a restart.
        while (true) {

            // Retries a failed upload from an earlier pass until it succeeds.
            if (writeAgentConfig) {
                if (uploadAgentInfo.upload()) {
                    writeAgentConfig = false;
                }
            }
            long c = System.currentTimeMillis();

            downloadNewClasses();

            File f1 = new File(logFile);

            if (f1.exists()) {
                // Rolls error_log over to error_log.1 once it reaches about 5 MB, and resets the
                // 7-day rotation clock.
                if (f1.length() >= 5000000) {
                    EgInstallInfo.fileRename(logFile, logFile + ".1");
                    lastErrorFileChangeTime = c;
                    logToErrorFile("INFO", entity, "log recreated at " + new Date());
                }
            }

            unnamed.EgTesterInfo testerInfo = null;

            testerInfo = new unnamed.EgTesterInfo(whoami);
            isRemoteAgent = testerInfo.isRunAsRemoteAgent();
            remoteAgentXmxChangeRequired = testerInfo.readRemoteAgentXmxChangeRequiredFlag();
            xmxAllocationPercentageFromFreememory = testerInfo.getXmxAllocationPercentage();

            vSphereFailureRestartRequired = testerInfo.getvSphereFailureRestartRequired();
            vSphereFailureRestartTime = testerInfo.getvSphereFailureRestartTime();
            vmConnPoolUseUsedPool = testerInfo.getVmConnPoolUseUsedPool();
            timeoutforVMusedpool = testerInfo.getTimeoutforVMusedPool();

            cfDelayTime = testerInfo.getCFTestDelayTime();
            esxnetwork_reportDelta = testerInfo.isEsxnetworkReport();
            evtCount = testerInfo.getEventCount();
            allowHashInDesc = testerInfo.getAllowHashInDescriptor();

            insideViewDebugs = testerInfo.getInsideViewDebugs();

            intersectingThresholds = testerInfo.getIntersectingThresholds();

            isPreciseWindow = testerInfo.getPreciseWindow();
            vcClusterReservation = testerInfo.getVCClusterReservations();

            isDDB4Measure = testerInfo.isDDb4Measure();
            measureTimeOutForDD = testerInfo.getMeasureTimeOutForDD();
            useSpaceInDescriptor = testerInfo.getSpaceInDescriptor();
            maxParalleleGRemote = testerInfo.getMaxParalleleGRemote();
            workingVmIpCachePeriod = testerInfo.getWorkingVmIpCachePeriod();
            useShellForRemoteWindows = testerInfo.isUseShellForRemoteWindows();
            WmiInsideViewPort = testerInfo.getWmiInsideViewPort();
            runNbtTest = testerInfo.getRunNbtTest();
            aesEncrypt = testerInfo.getEncryptUsingAES();

            maxVmConns = testerInfo.getMaxConnsForVmConnPool();
            maxConCurrVmConns = testerInfo.getMaxConcurrentConnsForVmConnPool();

            winpcapTests = testerInfo.getWinpcapTests();
            // The setting is in days and may be fractional; for example 0.5 gives 43200000 ms.
            winpCapRestart = (long)(testerInfo.getWinpcapRestart() * EgConfigInfo.msecPerDay);
            isVmwareExecForInternalAgent = testerInfo.isVmwareExecForInternalAgent();
            isReportClusterPerformance = testerInfo.isReportClusterPerformance();
            isVmwareExecForAgentless = testerInfo.isVmwareExecForRemoteAgent();
            isToCopyInsideViewExeToVms = testerInfo.isToCopyInsideViewExeToVms();
            vcOutStandTaskTimeout = testerInfo.getVCOutStandingTaskMaxTime();
            maxRdpClientThreads = testerInfo.getMaxRdpClientThreads();
            maxIcaClientThreads = testerInfo.getMaxIcaClientThreads();

            maxDDLength = testerInfo.getMaxDDLength();
            // Seconds to msec, for example 10 gives 10000.
            netstatCacheTime = testerInfo.getNetstatCacheTime() * 1000L;
            maxLineCount = testerInfo.getMaxLineCount();
            ddMaxLineSize = testerInfo.getDDMaxLineSize();
            ddMaxSizePerFile = testerInfo.getDDMaxSizePerFile();

            agentMaxBurst = testerInfo.getMaxBurst();
            noThresholdTests = testerInfo.getNoThresholdTests();
            CtxXpUser = testerInfo.FindCtxXpUser();
            TermUser = testerInfo.FindTermUser();

            testerSuspendPeriod = testerInfo.getTesterSuspendPeriod();

            isRestartAgent = testerInfo.isAgentRestart();
            agentRestartMemoryPct = testerInfo.getAgentRestartMemoryPct();
            jsHandleCount = testerInfo.getAgentHandleCount();

            vmgGetCpuCachePeriod = testerInfo.getVmgGetCpuCachePeriod();
            isDDOptimized = testerInfo.isDDOptimizationEnabled();
            isVmCombinedExec = testerInfo.isVmCombinedExecEnabled();
            vmCombinedCachePeriod = testerInfo.getVmCombinedCachePeriod();

            isCaseSensitiveConfigCompare = testerInfo.isCaseSensitiveConfigCompare();
            isManagerConfigEnabled = testerInfo.isManagerConfigEnabled();
            isCacheResultEnabled = testerInfo.isCacheResultEnabled();
            eGRemoteTimeout = testerInfo.getEgRemoteTimeout();
            managerVersion = testerInfo.getManagerVersion();

            isUseIPForWinAgentless = testerInfo.isUseIPEnabled();
            //XenServer log request
            isMoreInfoForXen = testerInfo.isMoreInfoForXen();

            publishedAppsRediscoverPeriod = testerInfo.getPublishedAppsRediscoverPeriod();
            excludedAppsList = testerInfo.getExcludedApps();

            //PS signed scripts
            isPSSignedScriptEnabled = testerInfo.isPSSignedScriptEnabled();
            // Mirrored into helper classes that keep their own static copy of this flag.
            AgentDiscoveryHelper.isPSSignedScriptEnabled = isPSSignedScriptEnabled;
            EgUtilities.isPSSignedScriptEnabled = isPSSignedScriptEnabled;

            //Agent heartbeat
            agentHeartbeatFreq = testerInfo.getAgentHeartbeatFrequency();
            isAgentHeartbeatEnabled = testerInfo.isAgentHeartbeatEnabled();
            isReportNewInfoForXD7 = testerInfo.isReportNewInfoForXD7();

            isEnableBrowserMonitoring = testerInfo.isEnableBrowserMonitoring();

            isReportByMsecs = testerInfo.isReportByMsecs();
            isShowFullName = testerInfo.isShowFullName();
            isShowUsernameInLowercase = testerInfo.isShowUsernameInLowercase();
            egAgentPerfThreadTime = testerInfo.getEgAgentPerfThreadRecheckTime();
            isComputeForAllTest = testerInfo.isComputeForAllTest();

            setProxyForAllAgentCommunication = testerInfo.isProxyForAllAgentCommunication();
            isInsideviewEnabled = testerInfo.isInsideViewEnabled();

            isReportVmWithoutUserName = testerInfo.isReportVmWithoutUserName();

            isToResetHardwareForESX = testerInfo.isResetHardwareForEsx();
            timeToResetHardwarESX = testerInfo.getvSphreRefreshRate();

            hasIPChangedToRestartAgent = testerInfo.hasIPChangedToRestartAgent();
            getCpuExecMemory = testerInfo.getGetCpuExecMemory();

            isEvaluateICANetworkLatency = testerInfo.isEvaluateICANetworkLatency();

            isAppPidOptimization = testerInfo.isAppPidOptimization();

            isCitrixGeoEnabled = testerInfo.isCitrixGeoEnabled();
            isShowProcessDesc = testerInfo.isShowProcessDescription();
            processNameDescHash = testerInfo.getProcessDescription();
            browserUtilRefresh = testerInfo.getBrowserUtilRefresh();
            maxTimer = testerInfo.getMaxTimer();
            strCScriptOptionalParamters = testerInfo.getCScriptOptionalParams();
            bUseJavaSshForRemoteAgent = testerInfo.hasToUseJavaSshForRemoteAgent();
            bReportVmNameInLowerCase = testerInfo.hasToReportVmNameInLowerCase();
            TIME_OUT_JavaSsh = testerInfo.getTimeOutForJavaSsh();
            TIME_OUT_VmAPI = testerInfo.getTimeOutForVmAPI();
            // Seconds to msec, unlike TIME_OUT_JavaSsh and TIME_OUT_VmAPI, which are kept as
            // given.
            TIME_OUT_VmConnPool = testerInfo.getTimeOutForVmConnPool() * 1000L;
            TIME_OUT_EsxHealthCheck = testerInfo.getTimeOutForEsxHealthCheck();

            Xmx_Value = testerInfo.getDsRefreshXmxValue();
            Ssh_Port = testerInfo.getJavaSshPortForVm();
            bRefreshEsxDatastore = testerInfo.isToRefreshEsxDatastore();
            al_VMDiskSizeNames = testerInfo.getVMHarddiskName();
            Ssh_key_file_location = testerInfo.getEgJavaSSHKeyFile();

            TIME_OUT_BrokenVm = testerInfo.getFailedVMBrokenTimeOut();
            FailedVmCachePeriod = testerInfo.getFailedVmCachePeriod();
            VmConnPoolWaitTime = testerInfo.getWaitTimeForVmConnPool();
            TIME_OUT_UPTIME = testerInfo.getTimeOutForUptime();

            VmInfo.maxVmgThreads = testerInfo.getMaxVmgThreads();
            VmInfo.CACHE_PERIOD_getVmGuestsInfo = testerInfo.getCachePeriod_VmGuestsInfo();
            VmInfo.CACHE_PERIOD_getVCVmGuestsInfo = testerInfo.getCachePeriod_VCVmGuestsInfo();
            VmInfo.CACHE_PERIOD_getLoggedOnUsers = testerInfo.getCachePeriod_LoggedOnUsers();
            VmInfo.CACHE_PERIOD_getOsInfo = testerInfo.getCachePeriod_OsInfo();
            VmInfo.commandTimeOut = testerInfo.getVmgCommandTimeOut();
            VmInfo.lparCommandTimeOut = testerInfo.getLparCommandTimeOut();
            VmInfo.strVmGuestsScriptFile = testerInfo.getVmGuestsScript();
            VmInfo.bDebugEnabled = testerInfo.isVmDebugEnabled();
            VmInfo.JavaSshTimeOut = testerInfo.getTimeOutForJavaSsh();
            VmInfo.LparSshTimeOut = testerInfo.getTimeOutForLparSsh();
            VmInfo.bUseJavaSsh = testerInfo.hasToUseJavaSshForVm();
            VmInfo.bUseDnsNameForVmGetInfo = testerInfo.hasToUseDnsNameForVmGetInfo();
            VmInfo.isToEncryptVmAgentData = testerInfo.hasToEncryptVmAgentData();
            VmInfo.print();


            maxDockerThreads = testerInfo.getMaxDockerThreads();

            EgTimesyncforEsxUptime = testerInfo.getEgTimesyncforEsxUptime();
            
            isAgentListenOnPort  = testerInfo.isRemoteAgentPortEnabled();
            remoteAgentPort      = testerInfo.getRemoteAgentPort();
            vmAgentRequestTimeout= testerInfo.getVmAgentRequestTimeout();
            maxJvmThreadBlockedCount =testerInfo.getJvmBlockedCount();
            jvmBlockedThreadRestartRequired = testerInfo.getJvmBlockedThreadRestartRequired();
            msmtTimeAfterTestExecution = testerInfo.getTeststoComputeMsmtTimeAfterTestExecution();
            hasChgMgrIPorDNSRestartRequiredTime = testerInfo.getChgMgrIPorDNSRestartRequiredTime();
            hasChgMgrIPorDNSRestartRequired = testerInfo.getChgMgrIPorDNSRestartRequired();
            snmpRetries = testerInfo.getSNMPRetries();
            
            // Exit when the agent time differs from the manager time by more than maxTimer secs
            if (maxTimer > 0 && (Math.abs(dateInfo.getTimeDiff()) / 1000) > maxTimer) {
                System.out.println("OOps!! Agent failed to get valid time from eG Manager!!!!");
                System.exit(0);
            }


            // nextRouteTime stays 0, so when network correlation is on, this runs on every pass.
            if (c >= nextRouteTime) {
                int rc = 0;

                boolean useRouteCommand = testerInfo.getNetworkCorrelation();

                if (useRouteCommand)
                    new EgAgentRoute(this);
            }

            int validity = -1;
            if (_isDesktopAgent) {
                long diff = c - lastTimeDesktopRequest;
                // Desktop agents check again at most once a minute. On a cluster an invalid result
                // (-1) loops through managers until one accepts. On a non-cluster, codes 0, 2 and
                // 3 end the process.
                if (diff >= (configInfo.msecPerMin)) {

                    reinitSleepTimes();
                    validity = validateAgent();

                    if (EgInstallInfo.isClusterSupported && validity == -1) {

                        while (true) {

                            validity = validateAgent();
                            if (validity != -1) {
                                break;
                            }

                            //switch manager
                            helper.switchManager();
                            if (helper.managerChangeOccured == false) {

                                waitForManagerStartup();
                            }
                        }

                    }
                    else if (validity == 0 || validity == 2 || validity == 3) {
                        System.exit(-1);
                    }
                }

            } //end of if

            // Trys to update the client system time with that of manager system time once in every hour
            if ((c - lastTimerUpdate) >= (configInfo.msecPerHour)) {
                timer.syncAgentTime();
                if (maxTimer > 0 && (Math.abs(dateInfo.getTimeDiff()) / 1000) > maxTimer) {
                    System.out.println("OOps!! Agent failed to get valid time from eG Manager!!!!");
                    System.exit(0);
                }
                lastTimerUpdate = c;


                // Locked so testers cannot change the map while it is being scanned.
                synchronized (lastUpdateForTest) {
                    Enumeration en = lastUpdateForTest.keys();

                    long maxTime = 30 * configInfo.msecPerMin;     // 30 mins
                    while (en.hasMoreElements()) {
                        String key = (String) en.nextElement();
                        Long lastUpdate = (Long) lastUpdateForTest.get(key);
                        if (lastUpdate != null) {
                            // A value of 0 means the tester has no update time yet, so it is
                            // skipped.
                            if (lastUpdate.longValue() == 0) {
                                continue;
                            }
                        }
                        // A null value is not skipped here, so unboxing it would throw.
                        long tDiff = c - lastUpdate.longValue();

                        if (tDiff >= maxTime) {

                            //Restarting tester
                            restartTester(key, tDiff);
                        }
                    }
                }
            }

            // The license check period comes from getNextPeriod given 1.5 days and 0.5 days.
            long sleepPeriod = getNextPeriod(1.5 * configInfo.msecPerDay, 0.5 * configInfo.msecPerDay);

            // Periodic license check
            if (c - lastConnectionTime >= sleepPeriod) {

                checkLicense();
            }

            // Weekly rotation: the old .1 file is dropped and the current log moves to .1. The
            // clock resets only if the rename succeeds, so a failed rename is tried again on the
            // next pass.
            if ((c - lastErrorFileChangeTime) >= 7 * configInfo.msecPerDay) //log rotation every 7 days
            {
                try {
                    File f = new File(configInfo.egAgentErrorFile);
                    // delete the existing one
                    File oldLog = new File(configInfo.egAgentErrorFile + ".1");

                    if (oldLog.exists()) oldLog.delete();
                    // rename the error log file
                    if (EgInstallInfo.fileRename(f, new File(configInfo.egAgentErrorFile + ".1"))) {
                        try {
                            File delfile = new File(configInfo.egAgentErrorFile);
                            delfile.delete();
                            logToErrorFile("INFO", entity, "log recreated at " + new Date());
                        }
                        catch (Exception e) {
                        }

                        lastErrorFileChangeTime = c;
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if ((c - lastEncryptUpdate) >= (configInfo.msecPerDay))         //every 24 hours
            {
                isEncryptionRequired = timer.getEncryption();
                lastEncryptUpdate = c;
            }


            // Daily refresh of the DD mode. Unlike at startup, extra tokens are allowed and
            // ignored, and fewer than two keep the old frequencies.
            if ((c - lastDDUpdate) >= (configInfo.msecPerDay)) {
                ddEnabled = timer.getDetailedDiagnosis();
                lastDDUpdate = c;

                if (ddEnabled) {
                    // Locked on timer while the mode and frequencies change together.
                    synchronized (timer) {


                        ddMode = timer.getMode(ddEnabled);
                        StringTokenizer st = new StringTokenizer(ddMode, ",");
                        if (st.countTokens() >= 2)
                        {
                            normalFreq = Integer.parseInt(st.nextToken());
                            badFreq = Integer.parseInt(st.nextToken()); //for now ignore rest of the parse

                            if (normalFreq == 0) badFlag = true;
                            else badFlag = false;
                        }
                    }


                }

            }

            // Sent every 6 hours (a quarter of a day).
            if ((c - lastVirtualReported) >= (configInfo.msecPerDay / 4))
            {
                timer.sendVirtualInfo(ipList, configInfo);
                lastVirtualReported = c;
            }

            if (filesToUpdate.size() == 0) {

                threadSleep(lperiod, maxSleepTime);
                continue;
            }
            // Only changes to the topology or agents file set flags. Other entries are dropped
            // when the list is replaced below.
            for (int j1 = 0; j1 < filesToUpdate.size(); j1++) {
                String updatedFile = (String) filesToUpdate.get(j1);
                if (updatedFile.equals(configInfo.egTopologyConfigFile)) testsConfigChgd = true;
                else if (updatedFile.equals(configInfo.egAgentConfigFile)) agentsConfigChgd = true;
            }
            synchronized (this) {
                // Replaced under this object's lock, which other threads adding entries are
                // expected to share.
                filesToUpdate = new ArrayList();
            }

            if (!agentsConfigChgd && !testsConfigChgd) {
                threadSleep(lperiod, maxSleepTime);
                continue;
            }


            if (testsConfigChgd) {
                // On failure the flag stays true, so the download is tried again next pass.
                if (getNewTopologyFile()) {

                    // then proceed with agents file
                    testsConfigChgd = false;
                }
            }

            if (!agentsConfigChgd) {
                threadSleep(lperiod, maxSleepTime);
                continue;
            }

            long currentTime2 = System.currentTimeMillis();
            // Agents file downloads are held back for speriod after a failure; last is only set on
            // failure.
            if ((currentTime2 - last) >= speriod) {
                try {
                    File temp = new File(configInfo.tmpDir);
                    egAgentTempConfigFile = File.createTempFile("Eg_", ".ini", temp).getAbsolutePath();

                }
                catch (Exception e) {
                    logToErrorFile("ERROR", entity, " Failed to create temp file " + e.toString());
                    System.exit(-1);
                }

                // Downloads to a fresh temp file so the local agents file is replaced only when
                // the download succeeds.
                if (getHttpFileFromMgr(configInfo.getAgentsFile(remote), egAgentTempConfigFile)) {

                    agentsConfigChgd = false;

                    processAgentsFile(egAgentTempConfigFile);
                    boolean isCloudEnvironment = false;
                    unnamed.EgTesterInfo eg_tests = new unnamed.EgTesterInfo(whoami);

                    isCloudEnvironment = eg_tests.isAgentInstalledInCloudInfra();
                    // With no tester threads running, the new file is always installed and the
                    // section applied. If no testers start, both config files are queued again so
                    // the next pass retries.
                    if (!threadsRunning) {
                        EgInstallInfo.fileRename(egAgentTempConfigFile, configInfo.getAgentsFile(local));
                        if (isCloudEnvironment) {
                            EgCloudAgentCheck cloudAgentCheck = new EgCloudAgentCheck(this);
                            cloudAgentCheck.checkCloudAndUpdate();

                        }
                        processSectionForThisAgent(hostName, ipAddresses);
                        if (runningTesters <= 0) {
                            filesToUpdate.add(configFile[1]);
                            filesToUpdate.add(configFile[0]);
                            threadSleep(lperiod, maxSleepTime);
                            checkIpAddress();
                        }
                        else {

                            threadSleep(lperiod, maxSleepTime);

                            checkForDownloadThreshFile();
                        }
                    }
                    else {
                        //checking for same ini files
                        if (diffFile(egAgentTempConfigFile, configInfo.getAgentsFile(local)) == 1) {

                            if (debug) {
                                System.out.println("SOME DIFF EXISTS!");
                            }

                            if (diffIniFile(configInfo.getAgentsFile(local), egAgentTempConfigFile)) {

                                if (debug) {
                                    System.out.println("OUR DIFF EXISTS! -- STOPPING & STARTING");
                                }

                                EgInstallInfo.fileRename(egAgentTempConfigFile, configInfo.getAgentsFile(local));
                                if (isCloudEnvironment) {
                                    EgCloudAgentCheck cloudAgentCheck = new EgCloudAgentCheck(this);
                                    cloudAgentCheck.checkCloudAndUpdate();

                                }

                                processSectionForThisAgent(hostName, ipAddresses);
                                lastUpdateTime = System.currentTimeMillis();

                                // Removes the local temp files made at startup, now that the
                                // config has been applied.
                                removeFile(agent_File);
                                removeFile(agent_TempFile);

                                // A failed upload sets writeAgentConfig so the top of the loop
                                // retries it.
                                boolean uploadStatus = uploadAgentInfo.upload();

                                if (uploadStatus) {
                                    writeAgentConfig = false;
                                }
                                else {
                                    writeAgentConfig = true;
                                }

                                if (runningTesters <= 0) {
                                    filesToUpdate.add(configFile[1]);
                                    filesToUpdate.add(configFile[0]);
                                    threadSleep(lperiod, maxSleepTime);
                                    checkIpAddress();
                                    // Goes straight to the next pass so the queued files are
                                    // handled without the sleep at the end of this branch.
                                    continue;
                                }
                                else {

                                    checkForDownloadThreshFile();
                                }

                            }
                            else {
                                EgInstallInfo.fileRename(egAgentTempConfigFile, configInfo.getAgentsFile(local));
                                if (isCloudEnvironment) {
                                    EgCloudAgentCheck cloudAgentCheck = new EgCloudAgentCheck(this);
                                    cloudAgentCheck.checkCloudAndUpdate();

                                }

                                removeFile(agent_File);
                                removeFile(agent_TempFile);
                            }

                            threadSleep(lperiod, maxSleepTime);
                        }
                        else {
                            removeFile(egAgentTempConfigFile);
                            if (runningTesters <= 0) {
                                filesToUpdate.add(configFile[1]);
                                filesToUpdate.add(configFile[0]);
                                threadSleep(lperiod, maxSleepTime);
                                checkIpAddress();
                            }
                            else {

                                threadSleep(lperiod, maxSleepTime);
                            }
                        }
                    }

                }
                else {
                    last = System.currentTimeMillis();
                    removeFile(egAgentTempConfigFile);
                    if (!threadsRunning) {
                        /**
                         * If no longer allocated
                         */
                        if (!new File(configInfo.getAgentsFile(local)).exists()) {
                            filesToUpdate.add(configFile[1]);
                            filesToUpdate.add(configFile[0]);
                            threadSleep(speriod, maxSleepTime);
                            continue;
                        }
                        /*
                        added to check ip and make agentsConfig stale
                         */
                        else {
                            processSectionForThisAgent(hostName, ipAddresses);
                            if (runningTesters <= 0) {
                                filesToUpdate.add(configFile[1]);
                                filesToUpdate.add(configFile[0]);
                                threadSleep(speriod, maxSleepTime);
                                checkIpAddress();
                            }
                            else {
                                threadSleep(lperiod, maxSleepTime);
                                checkForDownloadThreshFile();
                            }

                            continue;
                        }

                    }
                    else {
                        threadSleep(lperiod, maxSleepTime);
                    }
                }
            }
            else {
                // wait until speriod has elapsed since the last failed download
                threadSleep(last + speriod - currentTime2, maxSleepTime);
            }

        } // while (true)

    }

    /**
     * Loads the tester settings into the static fields, then rewrites every test entry in the
     * agents ini file at path and saves it. Each value has the form "first, args, period". The
     * args part gets placeholders expanded and -egMeasHost/-egMeasPeriod filled in. One failing
     * setting aborts the rest of the settings block, but the file rewrite still runs.
     */
    private void processAgentsFile (String path) {
        EgTesterInfo egti = new EgTesterInfo (local);
        cfDelayTime = egti.getCFTestDelayTime ();
        try {
            isRemoteAgent = egti.isRunAsRemoteAgent ();
            remoteAgentXmxChangeRequired = egti.readRemoteAgentXmxChangeRequiredFlag ();
            xmxAllocationPercentageFromFreememory = egti.getXmxAllocationPercentage ();
            vSphereFailureRestartRequired = egti.getvSphereFailureRestartRequired ();
            vSphereFailureRestartTime = egti.getvSphereFailureRestartTime ();
            vmConnPoolUseUsedPool = egti.getVmConnPoolUseUsedPool ();
            timeoutforVMusedpool = egti.getTimeoutforVMusedPool ();
            insideViewDebugs = egti.getInsideViewDebugs ();
            esxnetwork_reportDelta = egti.isEsxnetworkReport ();
            vcClusterReservation = egti.getVCClusterReservations ();
            intersectingThresholds = egti.getIntersectingThresholds ();
            isPreciseWindow = egti.getPreciseWindow ();
            evtCount = egti.getEventCount ();
            allowHashInDesc = egti.getAllowHashInDescriptor ();
            isDDB4Measure = egti.isDDb4Measure ();
            measureTimeOutForDD = egti.getMeasureTimeOutForDD ();
            useSpaceInDescriptor = egti.getSpaceInDescriptor ();
            maxParalleleGRemote = egti.getMaxParalleleGRemote ();
            workingVmIpCachePeriod = egti.getWorkingVmIpCachePeriod ();
            WmiInsideViewPort = egti.getWmiInsideViewPort ();
            useShellForRemoteWindows = egti.isUseShellForRemoteWindows ();
            runNbtTest = egti.getRunNbtTest ();
            maxVmConns = egti.getMaxConnsForVmConnPool ();
            maxConCurrVmConns = egti.getMaxConcurrentConnsForVmConnPool ();
            aesEncrypt = egti.getEncryptUsingAES ();
            setProxyForAllAgentCommunication = egti.isProxyForAllAgentCommunication ();
            isInsideviewEnabled = egti.isInsideViewEnabled ();
            isReportVmWithoutUserName = egti.isReportVmWithoutUserName ();
            isToResetHardwareForESX = egti.isResetHardwareForEsx ();
            timeToResetHardwarESX = egti.getvSphreRefreshRate ();
            bUseJavaSshForRemoteAgent = egti.hasToUseJavaSshForRemoteAgent ();
            bReportVmNameInLowerCase = egti.hasToReportVmNameInLowerCase ();
            isVmwareExecForInternalAgent = egti.isVmwareExecForInternalAgent ();
            isReportClusterPerformance = egti.isReportClusterPerformance ();
            isVmwareExecForAgentless = egti.isVmwareExecForRemoteAgent ();
            isToCopyInsideViewExeToVms = egti.isToCopyInsideViewExeToVms ();
            vcOutStandTaskTimeout = egti.getVCOutStandingTaskMaxTime ();
            TIME_OUT_JavaSsh = egti.getTimeOutForJavaSsh ();
            TIME_OUT_EsxHealthCheck = egti.getTimeOutForEsxHealthCheck ();
            Xmx_Value = egti.getDsRefreshXmxValue ();
            Ssh_Port = egti.getJavaSshPortForVm ();
            bRefreshEsxDatastore = egti.isToRefreshEsxDatastore ();
            al_VMDiskSizeNames = egti.getVMHarddiskName ();
            Ssh_key_file_location = egti.getEgJavaSSHKeyFile ();
            TIME_OUT_BrokenVm = egti.getFailedVMBrokenTimeOut ();
            FailedVmCachePeriod = egti.getFailedVmCachePeriod ();
            VmConnPoolWaitTime = egti.getWaitTimeForVmConnPool ();
            testerSuspendPeriod = egti.getTesterSuspendPeriod ();
            isRestartAgent = egti.isAgentRestart ();
            agentRestartMemoryPct = egti.getAgentRestartMemoryPct ();
            jsHandleCount = egti.getAgentHandleCount ();
            vmgGetCpuCachePeriod = egti.getVmgGetCpuCachePeriod ();
            isDDOptimized = egti.isDDOptimizationEnabled ();
            isVmCombinedExec = egti.isVmCombinedExecEnabled ();
            vmCombinedCachePeriod = egti.getVmCombinedCachePeriod ();
            isCaseSensitiveConfigCompare = egti.isCaseSensitiveConfigCompare ();
            isManagerConfigEnabled = egti.isManagerConfigEnabled ();
            isCacheResultEnabled = egti.isCacheResultEnabled ();
            eGRemoteTimeout = egti.getEgRemoteTimeout ();
            maxLineCount = egti.getMaxLineCount ();
            ddMaxLineSize = egti.getDDMaxLineSize ();
            ddMaxSizePerFile = egti.getDDMaxSizePerFile ();
            agentMaxBurst = egti.getMaxBurst ();
            managerVersion = egti.getManagerVersion ();
            isUseIPForWinAgentless = egti.isUseIPEnabled ();
            isMoreInfoForXen = egti.isMoreInfoForXen ();
            publishedAppsRediscoverPeriod = egti.getPublishedAppsRediscoverPeriod ();
            excludedAppsList = egti.getExcludedApps ();
            isPSSignedScriptEnabled = egti.isPSSignedScriptEnabled ();
            // The same flag is copied into the two helper classes so their own checks follow this
            // setting.
            AgentDiscoveryHelper.isPSSignedScriptEnabled = isPSSignedScriptEnabled;
            EgUtilities.isPSSignedScriptEnabled = isPSSignedScriptEnabled;
            agentHeartbeatFreq = egti.getAgentHeartbeatFrequency ();
            isAgentHeartbeatEnabled = egti.isAgentHeartbeatEnabled ();
            isReportNewInfoForXD7 = egti.isReportNewInfoForXD7 ();
            isEnableBrowserMonitoring = egti.isEnableBrowserMonitoring ();
            isReportByMsecs = egti.isReportByMsecs ();
            isShowFullName = egti.isShowFullName ();
            isShowUsernameInLowercase = egti.isShowUsernameInLowercase ();
            egAgentPerfThreadTime = egti.getEgAgentPerfThreadRecheckTime ();
            isComputeForAllTest = egti.isComputeForAllTest ();
            hasIPChangedToRestartAgent = egti.hasIPChangedToRestartAgent ();
            getCpuExecMemory = egti.getGetCpuExecMemory ();
            isEvaluateICANetworkLatency = egti.isEvaluateICANetworkLatency ();
            isAppPidOptimization = egti.isAppPidOptimization ();
            isCitrixGeoEnabled = egti.isCitrixGeoEnabled ();
            isShowProcessDesc = egti.isShowProcessDescription ();
            processNameDescHash = egti.getProcessDescription ();
            browserUtilRefresh = egti.getBrowserUtilRefresh ();
            maxDockerThreads = egti.getMaxDockerThreads ();
            TIME_OUT_UPTIME = egti.getTimeOutForUptime ();
            EgTimesyncforEsxUptime = egti.getEgTimesyncforEsxUptime ();
            isAgentListenOnPort = egti.isRemoteAgentPortEnabled ();
            remoteAgentPort = egti.getRemoteAgentPort ();
            vmAgentRequestTimeout = egti.getVmAgentRequestTimeout ();
            msmtTimeAfterTestExecution = egti.getTeststoComputeMsmtTimeAfterTestExecution ();
            hasChgMgrIPorDNSRestartRequiredTime = egti.getChgMgrIPorDNSRestartRequiredTime ();
            hasChgMgrIPorDNSRestartRequired = egti.getChgMgrIPorDNSRestartRequired ();
            snmpRetries = egti.getSNMPRetries ();
        } catch (Exception e) {
            e.printStackTrace ();
            logToErrorFile ("ERROR", entity, "Exception processing processAgentsFile. Exception is: " + e.toString ());
        }
        
        IniFile inifile = new IniFile (path, true);
        String genHost;
        String[] h = inifile.getSubjects ();
        // If there are no hosts, nothing is written unless heartbeats are on. In that case a dummy
        // entry on host EgDummy is set, reporting at the heartbeat frequency.
        if ((h == null) || (h.length == 0)) {
            if (!isAgentHeartbeatEnabled)
                return;
            genHost = "EgDummy"; 
            inifile.setValue (genHost, "EgDummyTest" + "::" + "EgDummyHost", "-auto, -host EgDummyHost -rptName EgDummyHost -mCount 1 -egMeasHost EgDummy -egMeasPeriod " + agentHeartbeatFreq + ", " + agentHeartbeatFreq);
        }
        measHosts = "";
        // measHosts joins every host name with "~|~". For hosts A and B it becomes "A~|~B".
        for (int i = 0; i < h.length; i++) {
            genHost = h[i];
            measHosts += genHost;
            if (i != (h.length - 1))
                measHosts += "~|~";
            String[] t = inifile.getVariables (genHost);
            if ((t == null) || (t.length == 0))
                continue;
            for (int j = 0; j < t.length; j++) {
                try {
                    String val = inifile.getValue (genHost, t[j]);
                    // The value is split at its first and last comma, so commas inside the args
                    // are kept. For example "x, -a 1,2 , 300" gives v[0]="x", v[1]=" -a 1,2 ",
                    // v[2]=" 300". An entry with fewer than two commas is left unchanged.
                    int index = val.indexOf (',');
                    if (index < 0)
                        continue;
                    String[] v = new String[3];
                    v[0] = val.substring (0, index);
                    int index2 = val.lastIndexOf (',');
                    if ((index2 < 0) || (index2 <= index))
                        continue;
                    v[2] = val.substring (index2 + 1);
                    v[1] = val.substring (index + 1, index2);
                    
                    // The key is read as "test:scope:...". The test name comes before the first
                    // colon and the scope is between the first and second colons. Without a second
                    // colon, (EG_RUNTIME) is left unexpanded.
                    if (v[1].indexOf ("(EG_RUNTIME)") >= 0) {
                        String testPlusScope = t[j];
                        int indexInside = testPlusScope.indexOf (":");
                        if (indexInside >= 0) {
                            String testname = testPlusScope.substring (0, indexInside);
                            String scope = testPlusScope.substring (indexInside + 1);
                            indexInside = scope.indexOf (":");
                            if (indexInside >= 0) {
                                scope = scope.substring (0, indexInside);
                                String runtime = "";
                                
                                if (scope.equalsIgnoreCase ("oracle_server")) {
                                    // try to see if there is process instance in there
                                    indexInside = t[j].lastIndexOf (":");
                                    if (indexInside != -1)
                                        runtime = t[j].substring (indexInside + 1);
                                }
                                // Each entry starts from the agent-wide osType. An -os flag
                                // changes only this entry.
                                String locOsType = osType;
                                if (v[1].indexOf ("-agentless") >= 0) {
                                    // an "-os" flag on an agentless test takes precedence over
                                    // the os info of the target host
                                    StringTokenizer st = new StringTokenizer (v[1]);
                                    boolean getNext = false;
                                    while (st.hasMoreTokens ()) {
                                        String tok = st.nextToken ();
                                        if (tok.equalsIgnoreCase ("-os")) {
                                            getNext = true;
                                        } else {
                                            if (getNext) {
                                                if (tok.equalsIgnoreCase ("2008"))
                                                    locOsType = "Windows2008";
                                                else if (tok.equalsIgnoreCase ("2012"))
                                                    locOsType = "Windows2012";
                                                else if (tok.equalsIgnoreCase ("2016"))
                                                    locOsType = "Windows2016";
                                                else if (tok.equalsIgnoreCase ("2019"))
                                                    locOsType = "Windows2019";                                                    
                                                else if (tok.equalsIgnoreCase ("2003"))
                                                    locOsType = "Windows2003";
                                                else if (tok.equalsIgnoreCase ("w2k"))
                                                    locOsType = "Windows2000";
                                                else if (tok.equalsIgnoreCase ("nt"))
                                                    locOsType = "WindowsNT";
                                                else if (tok.equalsIgnoreCase ("solaris"))
                                                    locOsType = "Solaris";
                                                else if (tok.equalsIgnoreCase ("linux"))
                                                    locOsType = "Linux";
                                                // Only the first token after -os is examined. An
                                                // unrecognised value leaves locOsType unchanged, and
                                                // scanning stops either way.
                                                break;
                                            } 
                                        }
                                    }
                                }
                              
                                String runtimepatterns = egti.getProcessPattern (locOsType, scope, testname);
                                if (scope.equalsIgnoreCase ("oracle_server") && (runtime.trim().length () > 0)) {
                                    // now do $sid substitution
                                    runtimepatterns = replace (runtimepatterns, "$sid", runtime);
                                } 

                                // Every occurrence of the placeholder is replaced by the pattern
                                // chosen for this OS, scope and test.
                                v[1] = replace (v[1], "(EG_RUNTIME)", runtimepatterns);
                            }
                        }
                    }
                    if (v[1].indexOf ("(EG_HOME_DIR)") >= 0) {
                        String homedir = EgInstallInfo.getInstallDir();
                        v[1] = replace (v[1], "(EG_HOME_DIR)", homedir);
                    }
                    // The flags are appended only when absent, so an explicit host or period in
                    // the entry wins and a second run over the same file adds no duplicates. The
                    // period defaults to the entry's third field.
                    if (v[1].indexOf ("-egMeasHost") == -1)
                        v[1] += " -egMeasHost " + h[i];
                    
                    if (v[1].indexOf ("-egMeasPeriod") == -1)
                        v[1] += " -egMeasPeriod " + v[2];
                    
                    // The separators are normalised to ", " and " , ". The parse above still
                    // splits this form at the same two commas.
                    String newval = v[0] + ", " + v[1] + " , " + v[2];
                    
                    inifile.setValue (h[i], t[j], newval);
                } catch (Exception e) {
                    e.printStackTrace ();
                    // A failing entry is logged with its current value and skipped. The other
                    // entries of the host are still processed.
                    logToErrorFile ("ERROR", entity, "Exception processing " + h[i] + " " + t[j] + " val = " + inifile.getValue (h[i], t[j]) + ". Exception is: " + e.toString ());
                }
            }
            // always add dummy to make sure there is at least one measurement.
            inifile.setValue (h[i], "EgDummyTest" + "::" + "EgDummyHost", "-auto, -host EgDummyHost -rptName EgDummyHost -mCount 1 -egMeasHost " + h[i] + " -egMeasPeriod 300, 300");
        }
        // All rewrites so far are in memory only. Nothing reaches disk before this save.
        inifile.saveFile ();
        
        inifile = null;
    }

    /**
     * Starts the thresholder once. The unlocked check skips the lock on later calls. The second
     * check under syncFlag makes sure only one caller sets startWork and interrupts the thread.
     */
    private void updateThresholder () {
        if (thresholder != null) {
            if (!thresholder.startWork) {
                synchronized (thresholder.syncFlag) {
                    if (!thresholder.startWork) {
                        thresholder.startWork = true;
                        thresholder.interrupt ();
                    }
                }
            }
        }
    }

    /**
     * Compares two ini files by content, not by layout: true means they differ. Subjects and
     * variables are matched by name in any order, so reordering alone never counts as a change.
     * The count checks come first, so a name present in one file and missing from the other is
     * caught either by the count check or by the name search.
     */
    private boolean diffIniFile (String original, String latest) {
        IniFile ini = new IniFile (original);
        IniFile inilatest = new IniFile (latest);
        String[] subj = ini.getSubjects ();
        String[] subjlatest = inilatest.getSubjects ();
        // If the counts match and every original subject is found in the latest file, the two
        // subject sets are the same, so the per-subject lookups below can use subj[i] on both
        // files.
        if (subj.length != subjlatest.length)
            return true;
        for (int i = 0; i < subj.length; i++) {
            int j = 0;
            while ((j < subjlatest.length) && (!subj[i].equals (subjlatest[j])))
                j++;
            if (j == subjlatest.length)
                return true;
        }
        String[] var;
        String[] varlatest;
        for (int i = 0; i < subj.length; i++) {
            var = ini.getVariables (subj[i]);
            varlatest = inilatest.getVariables (subj[i]);
            if (var.length != varlatest.length)
                return true;
            for (int j = 0; j < var.length; j++) {
                int k = 0;
                while ((k < varlatest.length) && (!var[j].equals (varlatest[k])))
                    k++;
                if (k == varlatest.length)
                    return true;
            }
            // This value pass runs only after the variable names have matched, so both getValue
            // calls refer to an existing key.
            for (int j = 0; j < var.length; j++) {
                String val1 = ini.getValue (subj[i], var[j]);
                String val2 = inilatest.getValue (subj[i], var[j]);
                if (!val1.equals (val2))
                    return true;
            }
        }
        return false;
    }

    /**
     * Returns 0 when the files have identical text lines, 1 when they differ, and -1 when reading
     * fails. It compares line by line, so line-ending differences the reader strips are ignored,
     * but the byte-length check below still sees them.
     */
    public int diffFile (String f1, String f2) {
        BufferedReader fin1 = null;
        BufferedReader fin2 = null;
        String l1 = null;
        String l2 = null;
        try {
            File file1 = new File (f1);
            File file2 = new File (f2);
            if ((file1 == null) && (file2 != null))
                return 1;
            if ((file1 != null) && (file2 == null))
                return 1;
            if ((file1 == null) && (file2 == null))
                return 0;
            // This is a cheap early exit: files of different byte size are reported as different
            // without being opened.
            if (file1.length() != file2.length())
                return 1;
            fin1 = new BufferedReader (new FileReader (file1));
            fin2 = new BufferedReader (new FileReader (file2));
            // The && short-circuits, so once fin1 reaches end of file, fin2 is not read in that
            // round. The code after the loop makes that extra read so that a longer second file is
            // still detected.
            while (((l1 = fin1.readLine()) != null) && ((l2 = fin2.readLine()) != null)) {
                if (!l1.equals (l2)) {
                    fin1.close();
                    fin2.close();
                    return 1;
                }
            }

            // Here fin1 is exhausted. The files are equal only if fin2 is exhausted too.
            if (l1 == null) {
                fin1.close();
                l2 = fin2.readLine();
                if (l2 == null) {
                    fin2.close();
                    return 0;
                } else {
                    fin2.close();
                    return 1;
                }
            } else {
                fin1.close();
                fin2.close();
                return 1;
            }
            
        } catch (Exception e) {
            e.printStackTrace ();
            logToErrorFile ("Warn", entity, "Exception in Diff!");
            // Either reader may still be null if opening failed. The empty catches absorb that so
            // the -1 result is still returned.
            try { fin1.close(); } catch (Exception e1) {}
            try { fin2.close(); } catch (Exception e1) {}
            l1 = l2 = null;
            return -1;
        }
    }

    /**
     * Copies the sections of ini_in that belong to this host, plus any non-empty extra_sections,
     * into ini_out. The output file is always saved, even when no section matched. extra_sections
     * must not be null.
     */
    private void getSectionsForHost(String ini_in, String ini_out, String[] extra_sections) {
        IniFile myIni_in = new IniFile(ini_in);
        IniFile myIni_out = new IniFile(ini_out, true);

        Object subjectObj[] = null;
        Object variableObj[] = null;

        ArrayList temp_subjects = new ArrayList();
        // Without nicknames, an exact section named after hostName wins. Only a hostname with no
        // dot falls back to prefix matching, so "web1" matches "web1.corp.net" and every other
        // subject that starts with "web1.".
        if (!useNick) {
            if ((hostName != null) && (!(hostName.equals("")))) {
                String variables[] = myIni_in.getVariables(hostName);
                if ((variables != null) && (variables.length > 0)) {
                    temp_subjects.add(hostName);
                } else if (hostName.indexOf(".") == -1) {
                    //Look for hostName.domain.net
                    //assumes that hostname is unique enough and only goes one level deep
                String subjects[] = myIni_in.getSubjects();
                String host = new String(hostName + ".");
                for (int i = 0; i < subjects.length; i++) {
                    if (subjects[i].startsWith(host)) {
                        temp_subjects.add(subjects[i]);
                    }
                }

                }
            }
        } else {
            if (allNicks != null) {
                for (int i = 0; i < allNicks.length; i++) {
                    String variables[] = myIni_in.getVariables(allNicks[i]);
                    if (variables != null && variables.length > 0) {
                        // With nicknames, each non-empty nick section is added once, even if the
                        // nick is listed twice.
                        if (temp_subjects.indexOf(allNicks[i]) < 0) {
                            temp_subjects.add(allNicks[i]);
                        }
                    }
                }
            }
        }

        for (int i = 0; i < extra_sections.length; i++) {
            String variables[] = myIni_in.getVariables(extra_sections[i]);
            if (variables != null && variables.length > 0) {
                // Extra sections are not checked against the host sections, so a name that appears
                // in both lists is copied twice; the second copy writes the same values again.
                temp_subjects.add(extra_sections[i]);
            }
        }

        //Copy the collected sections to the output ini
        String sec_var;
        String sec_val;
        if (temp_subjects.size() > 0) {
            for (int i = 0; i < temp_subjects.size(); i++) {
                sec_var = (String) temp_subjects.get(i);
                String[] sec_vars = myIni_in.getVariables(sec_var);
                String values[] = new String[sec_vars.length];
                for (int j = 0; j < sec_vars.length; j++) {
                    values[j] = new String(myIni_in.getValue(sec_var, sec_vars[j]));
                    myIni_out.setValue(sec_var, sec_vars[j], values[j]);
                }
            }

        }//end if
        myIni_out.saveFile();
    }

    /* deletes a single file */
    private void removeFile(String fileName) {
        File file = new File(fileName);
        file.delete();
    }

    /* copies a single file */
    private void copyFile(File s, File t) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(s);
            out = new FileOutputStream(t);

            // Copies in 1024-byte chunks until read reports end of stream.
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    /**
     * Returns the text before the first comma of an XMLs entry, for example "a.xml,3" gives
     * "a.xml". It returns null when the entry is missing or blank, has no comma, or the lookup
     * throws.
     */
    public String getGeoFilename(IniFile myIni, String var) {
        String retVal = null;
        try {
            String val = myIni.getValue("XMLs", var);
            if (val != null && val.trim().length() > 0 && val.indexOf(",") != -1) {
                retVal = val.substring(0, val.indexOf(","));
            }
        } catch (Exception ex) {
            return null;
        }
        return retVal;
    }

    /**
     * Keeps the GeoXmlFiles directory in step with eg_geomapxml.ini. eg_geolocalmapxml.ini is the
     * copy from the last successful sync. If the local copy is absent, every listed XML is
     * requested from the manager; otherwise only the changed entries are requested and the removed
     * entries are deleted.
     */
    public boolean downloadGeoFiles() {

        try {

            File localGeoFile = new File(geoLocalFileName);
            File mainFile = new File(geoFileName);

            if (!localGeoFile.exists()) {
                egGeoIni = new IniFile(geoFileName);
                String[] variables = egGeoIni.getVariables("XMLs");
                String url = new StringBuffer().append(EgInstallInfo.urlPrefix)
                        .append("//").append(mgrIp)
                        .append(":").append(port).append(com.eg.EgConfigInfo.egMgrUrl)
                        .append("com.eg.sendGeoFiles").toString();
                ArrayList xmlFileNames = new ArrayList();
                if (variables != null && variables.length > 0) {
                    for (int j = 0; j < variables.length; j++) {
                        String fileName = getGeoFilename(egGeoIni, variables[j]);
                        if (fileName != null) {
                            xmlFileNames.add(fileName);
                        }
                    }
                }
                // If no entry yields a filename, there is nothing to request and no local copy is
                // created, so the next call repeats the full download.
                if (xmlFileNames.size() == 0) {
                    return false;
                }
                boolean res = getJarFileFromManager(url, xmlFileNames);
                if (res) {
                    extractJarFile();
                    // The local copy is written only after the download succeeds, so a failed
                    // first sync is retried in full next time.
                    localGeoFile.createNewFile();
                    copyFile(mainFile, localGeoFile);

                    File geoJarDir = new File(new StringBuffer()
                            .append(EgConfigInfo.egAgentConfigDir).append("/GeoJar").toString());
                    if (geoJarDir.exists()) {
                        deleteDir(geoJarDir);
                    }

                }
            } else {

                IniFile localFileIni = new IniFile(geoLocalFileName);
                String[] local_vars = localFileIni.getVariables("XMLs");
                Hashtable localpath = new Hashtable();
                // This loop needs an XMLs section in the local ini. If getVariables returns null,
                // the loop throws and the outer catch ends the method.
                for (int i = 0; i < local_vars.length; i++) {
                    String val = localFileIni.getValue("XMLs", local_vars[i]);
                    localpath.put(local_vars[i], val);
                }


                egGeoIni = new IniFile(geoFileName);
                String[] main_vars = egGeoIni.getVariables("XMLs");
                Hashtable mainpath = new Hashtable();
                for (int i = 0; i < main_vars.length; i++) {
                    String val = egGeoIni.getValue("XMLs", main_vars[i]);
                    mainpath.put(main_vars[i], val);
                }

                Hashtable comparelist = compareOldAndnewFiles(localpath, mainpath);

                ArrayList metriclist = null;

                if (comparelist != null) {
                    if (comparelist.containsKey("FilestoDownload")) {
                        metriclist = (ArrayList) comparelist.get("FilestoDownload");
                        String url = new StringBuffer().append(EgInstallInfo.urlPrefix)
                                .append("//").append(mgrIp)
                                .append(":").append(port).append(com.eg.EgConfigInfo.egMgrUrl)
                                .append("com.eg.sendGeoFiles").toString();
                        ArrayList xmlFileNames = new ArrayList();

                        for (int i = 0; i < metriclist.size(); i++) {
                            String fileName = getGeoFilename(egGeoIni, (String) metriclist.get(i));
                            if (fileName != null) {
                                xmlFileNames.add(fileName);
                            }
                        }

                        boolean res = getJarFileFromManager(url, xmlFileNames);
                        if (res) {
                            extractJarFile();
                            // After a download, the main ini becomes the new baseline so those
                            // keys are not treated as changed again.
                            copyFile(mainFile, localGeoFile);
                        }
                    }
                    if (comparelist.containsKey("removeList")) {

                        ArrayList removeList = (ArrayList) comparelist.get("removeList");
                        // The directory is built with the platform's own separator, so it matches
                        // the path extractJarFile uses when it writes these files.
                        String directoryname = new StringBuffer().append(EgConfigInfo.egAgentConfigDir).append("GeoXmlFiles\\").toString();
                        if (fileSeparator.equals("/")) {
                            directoryname = new StringBuffer().append(EgConfigInfo.egAgentConfigDir).append("GeoXmlFiles/").toString();
                        }
                        for (int i = 0; i < removeList.size(); i++) {
                            String filename = null;
                            try {
                                // Removed names are resolved through the old local ini, because
                                // the main ini no longer holds those keys.
                                filename = getGeoFilename(localFileIni, (String) removeList.get(i));
                                if (filename != null && filename.trim().length() != 0) {
                                    filename = new StringBuffer().append(directoryname).append(filename).toString();
                                    File remfile = new File(filename);
                                    if (remfile.exists()) {
                                        remfile.delete();
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        copyFile(mainFile, localGeoFile);
                    }
                }

                // The downloaded jar is only a transfer file and is deleted once its contents are
                // extracted.
                File geoJarDir = new File(new StringBuffer()
                        .append(EgConfigInfo.egAgentConfigDir).append("/GeoJar").toString());
                if (geoJarDir.exists()) {
                    deleteDir(geoJarDir);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Deletes a file, or a directory and everything beneath it, depth first. It stops and returns
     * false at the first child that cannot be deleted.
     */
    public static boolean deleteDir(File dir) {
        try {
            if (dir.isDirectory()) {
                String[] children = dir.list();
                for (int i = 0; i < children.length; i++) {
                    boolean success = deleteDir(new File(dir, children[i]));
                    if (!success) {
                        return false;
                    }
                }
            }
            return dir.delete();
        } catch (Exception ex) {
            return false;
        }
    }

    public boolean isEmpty(Hashtable table) {
        if (table == null || table.size() == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds the sync plan for the geo XML list. Both tables map an XMLs key to its ini value. The
     * result holds "FilestoDownload" for keys that are new or whose value changed, and
     * "removeList" for keys that exist only in the old table. A key is present in the result only
     * when its list is non-empty. It returns null when both tables are empty or when comparing
     * throws.
     */
    public Hashtable compareOldAndnewFiles(Hashtable oldTable, Hashtable newTable) {
        Hashtable tmpfilesList = new Hashtable();
        ArrayList fileTodownload = new ArrayList();
        ArrayList fileTodelete = new ArrayList();
        try {
            // When exactly one table is empty, that whole side is seeded here. The loops below
            // still run over both tables, so the same keys can be added twice; the HashSet step at
            // the end removes those duplicates.
            if (isEmpty(oldTable) && isEmpty(newTable)) {
                return null;
            } else if (isEmpty(oldTable) && !isEmpty(newTable)) {
                fileTodownload = new ArrayList(newTable.keySet());
            } else if (!isEmpty(oldTable) && isEmpty(newTable)) {
                fileTodelete = new ArrayList(oldTable.keySet());
            }
            // A null table reaches this loop only when the other table is non-empty; the
            // NullPointerException that follows is caught, and the method returns null.
            for (Map.Entry<String, String> entry : ((Set<Map.Entry<String, String>>) oldTable.entrySet())) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (newTable.containsKey(key)) {
                    // A changed value is caught by both loops; one entry is enough, because the
                    // lists are deduplicated below.
                    if (!(((String) newTable.get(key)).equals(value))) {
                        fileTodownload.add(key);
                    }

                } else {
                    fileTodelete.add(key);
                }
            }

            for (Map.Entry<String, String> entry : ((Set<Map.Entry<String, String>>) newTable.entrySet())) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (oldTable.containsKey(key)) {
                    if (!(value.equals((String) oldTable.get(key)))) {
                        fileTodownload.add(key);
                    }

                } else {
                    fileTodownload.add(key);
                }
            }


        } catch (Exception ex) {
            return null;
        }
        if (fileTodownload != null && fileTodownload.size() > 0) {
            // Going through a HashSet removes duplicates but loses insertion order, so callers
            // must not rely on the order of keys.
            HashSet hs = new HashSet(fileTodownload);
            ArrayList copyList = new ArrayList(hs);
            tmpfilesList.put("FilestoDownload", copyList);
        }
        if (fileTodelete != null && fileTodelete.size() > 0) {
            HashSet hs = new HashSet(fileTodelete);
            ArrayList copyList = new ArrayList(hs);
            tmpfilesList.put("removeList", copyList);
        }
        return tmpfilesList;
    }

    /**
     * Unpacks GeoJar/xmls.jar into GeoXmlFiles, keeping only the last path segment of each entry,
     * so entries with the same name in different folders overwrite each other. It returns false if
     * opening or reading the jar fails.
     */
    public boolean extractJarFile() {

        String jarFileName = null;
        BufferedOutputStream destFile = null;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        JarInputStream zis = null;

        jarFileName = new StringBuffer().append(EgConfigInfo.egAgentConfigDir)
                .append("GeoJar/xmls.jar").toString();

        String outputDir = new String();
        File outFile = null;
        String fileName = null;

        boolean xmlOk = true;

        try {
            File outputDirtmp = new File(new StringBuffer().append(EgConfigInfo.egAgentConfigDir)
                    .append("GeoXmlFiles").toString());
            if (!outputDirtmp.exists()) {
                outputDirtmp.mkdir();
            }
            fis = new FileInputStream(jarFileName);
            zis = new JarInputStream(fis);
            final int bufferSize = 1024;
            byte data[] = new byte[bufferSize];

            String entryName = new String();

            String tmp = new String();
            String outfileName = new String();
            JarEntry zipEntry = null;
            try {
                while ((zipEntry = zis.getNextJarEntry()) != null) {
                    entryName = zipEntry.getName();
                    // Entry names are split on the platform separator: '/' on Unix-like systems
                    // and '\' otherwise.
                    if (fileSeparator.equals("/")) {
                        tmp = entryName.substring(entryName.lastIndexOf(fileSeparator)
                                + 1);
                        outfileName = new StringBuffer().append(EgConfigInfo.egAgentConfigDir)
                                .append("GeoXmlFiles").append(fileSeparator).append(tmp).toString();
                    } else {
                        tmp = entryName.substring(Math.max(entryName.lastIndexOf("\\"), entryName.lastIndexOf("/")) + 1);
                        outfileName = new StringBuffer().append(EgConfigInfo.egAgentConfigDir)
                                .append("GeoXmlFiles\\").append(tmp).toString();
                    }

                    outFile = new File(outfileName);
                    int last = outfileName.lastIndexOf(fileSeparator);
                    String newdirStruct = outfileName.substring(0, last);
                    File leafFile = new File(newdirStruct);
                    if (!leafFile.exists()) {
                        leafFile.mkdirs();
                    }

                    // A new stream is opened for each entry and closed at the end of the loop; the
                    // finally block closes only the last one.
                    fos = new FileOutputStream(outFile);

                    destFile = new BufferedOutputStream(fos, bufferSize);
                    int count = 0;

                    // JarInputStream.read returns -1 at the end of the current entry, not at the
                    // end of the jar.
                    while ((count = zis.read(data, 0, bufferSize)) != -1) {
                        destFile.write(data, 0, count);
                    }
                    destFile.close();
                    fos.close();

                }
            } catch (Exception ex) {
                ex.printStackTrace();
                xmlOk = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            xmlOk = false;
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (fos != null) {
                    fos.close();
                }
                if (destFile != null) {
                    destFile.close();
                }
                if (zis != null) {
                    zis.close();
                }
            } catch (Exception ex) {
                ;
            }
        }

        return xmlOk;
    }

    /**
     * Posts a request to the manager naming "agent" and the wanted XML files. downloadJarFile
     * writes the reply under GeoJar. The call succeeds only if checkForTimeout reports completion,
     * the HTTP code is 200 and a jar was produced.
     */
    public boolean getJarFileFromManager(String url, ArrayList fileNames) {


        HttpURLConnection conn = null;
        URL url1 = null;
        boolean ret = false;
        try {
            url1 = new URL(url);
            conn = (HttpURLConnection) url1.openConnection();
            conn.setRequestMethod("POST");

            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "text/html;charset=UTF-8");

            ArrayList contents = new ArrayList();
            contents.add("agent");
            contents.add(fileNames);
            String dirName = new StringBuffer().append(EgConfigInfo.egAgentConfigDir)
                    .append("/GeoJar").toString();

            String jarFileName = new StringBuffer().append(EgConfigInfo.egAgentConfigDir)
                    .append("/GeoJar/xmls.jar").toString();
            downloadJarFile download = new downloadJarFile(conn, true, contents, dirName, jarFileName);
            // On timeout, code stays 0, so the 200 check below returns false.
            boolean success = checkForTimeout(download, true);
            int code = 0;
            boolean isJarGenerated = false;

            if (success) {
                code = download.code;
                isJarGenerated = download.isJarGenerated;
            }
            if (code != 200) {
                return false;
            }
            if (!isJarGenerated) {
                return false;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        ret = false;
        return true;
    }

    private boolean getFile(HttpURLConnection con) {

        File file = null;
        DataInputStream dis = null;
        InputStream in = null;
        FileOutputStream fos = null;
        boolean ret = false;
        try {
            in = con.getInputStream();
            if (in == null) {
                return false;
            }
            byte bodyBuffer[] = new byte[1];
            dis = new DataInputStream(in);
            // the length of the jar precedes the body, terminated by '$'
            StringBuffer lengthStr = new StringBuffer();
            while (true) {
                dis.read(bodyBuffer);
                String inf = new String(bodyBuffer);
                if (inf.equals("$")) {
                    break;
                }
                lengthStr.append(inf);
            }
            // The digits collected before the '$' must form a valid long, for example "2048$"
            // gives 2048; anything else throws NumberFormatException and lands in the catch below.
            long jarFileLength = Long.parseLong(lengthStr.toString());
            int len;
            File fdir = new File(new StringBuffer().append(EgConfigInfo.egAgentConfigDir)
                    .append("/GeoJar").toString());
            if (!fdir.exists()) {
                fdir.mkdir();
            }

            String xmlFileName = new StringBuffer().append(EgConfigInfo.egAgentConfigDir)
                    .append("/GeoJar/xmls.jar").toString();
            file = new File(xmlFileName);
            fos = new FileOutputStream(file);
            // Every byte after the '$' up to end of stream is treated as jar content and written
            // to GeoJar/xmls.jar.
            while ((len = dis.read()) != -1) {
                fos.write(len);
            }
            fos.close();
            dis.close();
            // The length sent in the header is compared with the size of the file actually
            // written.
            if (jarFileLength != file.length()) {
                return true;
            }


        } catch (Exception ex) {
            ex.printStackTrace();
            return true;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (fos != null) {
                    fos.close();
                }
                if (dis != null) {
                    dis.close();
                }
            } catch (Exception ex) {
                ;
            }
        }
        return ret;
    }

    public boolean getHttpFileFromMgr(String fileName, String jarPath) {
        return getHttpFileFromMgr(fileName, jarPath, true);
    }

    /**
     * Downloads the manager's file targetFile and replaces the local copy sourceLocatinName only
     * when the content differs.
     * Returns true on a replacement, on an unchanged file, and when the auto-upgrade config file
     * is absent on the manager; otherwise false. targetFile must start with configInfo.homeDir,
     * since that prefix is cut off to form the relative path sent to the manager.
     */
    private boolean getHttpFileFromMgr(String targetFile,
                                        String sourceLocatinName,
                                        boolean isSchemaFile)
    {
        String entryChkFlag = "";
        boolean isGeoRelatedFiles = false;

        // The geo map file triggers the extra geo download after a replacement and sends the
        // target host list.
        if (sourceLocatinName.equals(geoFileName))
        {
            isGeoRelatedFiles = true;
        }

        PrintWriter outFile = null;
        File outInfo = null;
        URL theUrl = null;
        String relfilePath = targetFile.substring(configInfo.homeDir.length());

        try
        {
            entryChkFlag = "";
            // Any "java.version" containing "1.3" adds AESencrypt=false to the query, so the
            // manager is asked not to encrypt the response for such runtimes.
            if (javaver.indexOf("1.3") > -1)
            {
                entryChkFlag = "AESencrypt=false";
            }

            // A null host name would otherwise appear as the text "null" in the query string.
            if(hostName == null)
                hostName = "";

            if (_isDesktopAgent)
            {
                if (entryChkFlag.length() == 0)
                    theUrl = new URL(EgInstallInfo.urlPrefix + "//" + mgrIp
                        + ":" + port + configInfo.egMgrUrl
                        + "com.eg.download?isDesktop=true&hostname="+hostName+"&gzip=true");
                else
                    theUrl = new URL(EgInstallInfo.urlPrefix + "//" + mgrIp
                        + ":" + port + configInfo.egMgrUrl
                        + "com.eg.download?isDesktop=true&hostname="+hostName+"&" + entryChkFlag + "&gzip=true");
            } else
            {
                if (entryChkFlag.length() == 0)
                    theUrl = new URL(EgInstallInfo.urlPrefix + "//" + mgrIp
                        + ":" + port + configInfo.egMgrUrl
                        + "com.eg.download?hostname="+hostName+"&gzip=true");
                else
                    theUrl = new URL(EgInstallInfo.urlPrefix + "//" + mgrIp
                        + ":" + port + configInfo.egMgrUrl
                        + "com.eg.download?hostname="+hostName+"&" + entryChkFlag + "&gzip=true");
            }
        } catch (MalformedURLException me)
        {
            if (_isDesktopAgent)
                logToErrorFile("ERROR", entity, "Invalid url "
                    + EgInstallInfo.urlPrefix + "//" + mgrIp + ":" + port
                    + configInfo.egMgrUrl + "com.eg.download?isDesktop=true");
            else
                logToErrorFile("ERROR", entity, "Invalid url "
                    + EgInstallInfo.urlPrefix + "//" + mgrIp + ":" + port
                    + configInfo.egMgrUrl + "com.eg.download");

            return false;
        }

        boolean ret = false;
        try
        {
            HttpURLConnection httpConnection = null;

            if(isProxySet)
            {
                // A missing or unparsable proxy port leaves portNum at 0 rather than aborting the
                // download.
                int portNum = 0;
                try
                {
                    if(proxyPort != null)
                        portNum = Integer.parseInt(proxyPort.trim());
                }
                catch(Exception ex){}

                InetSocketAddress addr = new InetSocketAddress(proxyHost, portNum);
                Proxy proxy = new Proxy(Proxy.Type.HTTP, addr);
                httpConnection = (HttpURLConnection)theUrl.openConnection(proxy);
            }
            else
            {
                httpConnection = (HttpURLConnection) theUrl.openConnection();
            }
            
            httpConnection.setRequestMethod("POST");
            httpConnection.setDoOutput(true);
            httpConnection.setDoInput(true);
            httpConnection.setRequestProperty("Content-Type", "text/html;charset=UTF-8");

            ArrayList content = new ArrayList();
            content.add("Ip=" + ipStr);
            content.add("File=" + relfilePath);
            // idDigestStr is added as it stands, so a null value goes into the request content as
            // a null entry.
            content.add(idDigestStr);
            if (relfilePath != null
                && relfilePath.endsWith("eg_agents.ini"))
            {
                // Only the agents file request carries the agent UID.
                content.add("UID=" + uaid);
            }

            if(isGeoRelatedFiles
               || relfilePath.endsWith("eg_thresholds.ini")
               || relfilePath.endsWith("eg_infogroup.ini"))
            {
                String targetHosts="";
                // size() runs before the null test, so a null uniqueNicks throws here and the
                // later check never guards anything.
                int hnsize = uniqueNicks.size();
                if(uniqueNicks == null || hnsize <= 0)
                {
                    // When the cache is empty it is filled from the comma-separated list, and the
                    // list is sent unchanged; later calls rebuild it from the cache.
                    targetHosts = getUniqueNicks();
                                StringTokenizer stk = new StringTokenizer(
                                                                          targetHosts, ",");
                    while (stk.hasMoreTokens())
                    {
                        uniqueNicks.add(stk.nextToken());
                    }
                }
                else
                {
                    for (int i = 0; i < hnsize; i++)
                    {
                        // Each entry is prefixed with a comma, e.g. [a, b] gives ",a,b", and the
                        // leading comma is stripped below to give "a,b".
                        targetHosts += "," + (String) uniqueNicks.get(i);
                    }
                    if (targetHosts != null && targetHosts.startsWith(","))
                    {
                        targetHosts = targetHosts.substring(1);
                    }
                }
                content.add("TargetHosts=" + targetHosts);
            }
            
            unnamed.ConnectionThread connection = new unnamed.ConnectionThread(
                httpConnection, false, content);
            
            // wait for the connection thread; give up when it times out
            // so that the call does not block.
            boolean isRespRecvd = checkForTimeout(connection, true);
            // code and data are read only after a response arrived, so a timed-out thread's fields
            // are never used.
            int retCode = 0;
            ArrayList data = null;
            if(isRespRecvd)
            {
                retCode = connection.code;
                data = connection.data;
            }
            
            if (!isRespRecvd)
            {
                logToErrorFile("Warn", entity,
                    "URL Connection timed out ... ");
                return ret;
            } else
            {
                if (retCode == 200)
                {
                    // A 200 response with no lines is treated as a failure and leaves the target
                    // untouched.
                    if (data == null || data.size() == 0)
                    {
                        return ret;
                    }

                    // write response to an temp file.
                    File tmpDir = new File(configInfo.tmpDir);
                    String tmpFileName = null;

                    try
                    {
                        // The response goes to a temp file first so the target is replaced only
                        // with a fully written copy.
                        outInfo = File.createTempFile("Eg_a_", ".ini", tmpDir);
                        tmpFileName = outInfo.getAbsolutePath();
                        outFile = new PrintWriter(new OutputStreamWriter(
                            new FileOutputStream(outInfo), "UTF-8"));
                    } catch (Exception e)
                    {
                        String ErrMsg = "Cannot open output file " + tmpFileName
                            + " " + e.toString();
                        logToErrorFile("ERROR", entity, ErrMsg);
                        if (outFile != null)
                            outFile.close();
                        if (outInfo != null)
                        {
                            try
                            {
                                outInfo.delete();
                            } catch (Exception ex)
                            {

                            }
                        }
                        return ret;
                    }

                    // Line 0 holds the "name=time" update entry and is not written; lines from 1
                    // onward are the file body.
                    String timeEntry = (String)data.get(0);

                   for(int i = 1; i < data.size(); i++)
                    {
                        outFile.println((String)data.get(i));
                        // PrintWriter swallows IO errors, so checkError is the only way to detect
                        // a failed write; the partial temp file is removed.
                        if (outFile.checkError())
                        {
                            outFile.close();
                            outFile = null;
                            try
                            {
                                outInfo.delete();
                            } catch (Exception ex)
                            {

                            }
                            return false;
                        }
                    }

                    if (outFile != null)
                        outFile.close();

                    // A result of 1 means the files differ, 0 means they match, and a negative
                    // value is an error; the temp file is deleted in the last two cases.
                    int diffReturn = diffFile(tmpFileName, sourceLocatinName);

                    if (diffReturn == 1)
                    {
                        EgInstallInfo.fileRename(tmpFileName, sourceLocatinName);

                        if (isGeoRelatedFiles)
                        {
                            // Geo files depending on the geo map are fetched only after the map
                            // itself has changed.
                            downloadGeoFiles();
                        }
                    } else if (diffReturn == 0)
                    {
                        try
                        {
                            outInfo.delete();
                        } catch (Exception ex)
                        {
                        }
                    } else if (diffReturn < 0)
                    {
                        try
                        {
                            outInfo.delete();
                        } catch (Exception ex)
                        {
                        }
                        return false;
                    }
                    
                    // The update time is recorded even when the content was unchanged, so the
                    // stored time reflects the last successful check. A non-numeric value after
                    // "=" throws and ends in the outer catch with false.
                    if (timeEntry != null)
                    {
                        int pos = -1;
                        if ((pos = timeEntry.indexOf("=")) >= 0)
                        {
                            String time = timeEntry.substring(pos + 1);
                            long updateTime = Long.parseLong(time);

                            lastMgrFileDownloadTime = updateTime;

                            for (int i = 0; i < configFile.length; i++)
                            {
                                // Only the first configFile entry that the relative path ends with
                                // gets the time. Writes hold the instance lock so readers of
                                // configUpdateTime see a consistent value.
                                if (relfilePath.endsWith(configFile[i]))
                                {
                                    synchronized (this)
                                    {
                                        configUpdateTime[i] = updateTime;
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    ret = true;
                } else
                {
                    int retNum = retCode;
                    if (null != relfilePath
                        && relfilePath.indexOf(configInfo.egAgentAutoUpgradeConfigFile) > -1 )
                    {
                        logToErrorFile("Warn", entity, configInfo.egAgentAutoUpgradeConfigFile
                            + " File was not found in the manager side, Please check it...");
                        ret = true;
                    }
                    else
                    {
                        logToErrorFile("Warn", entity, "URL Connection "
                                       + "returned bad response; "
                                       + "Error Code " + retNum
                                       + ". ipStr is " + ipStr);
                    }
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            logToErrorFile("Warn", entity,
                "UrlConnection Failed to " + theUrl.toString());
            ret = false;

            if (outFile != null)
                outFile.close();

            if (outInfo != null)
            {
                try
                {
                    outInfo.delete();
                } catch (Exception ex)
                {

                }
            }
        }
        return ret;
    }

    /**
     * Sets both the HTTP and HTTPS proxy system properties, which affect every connection in the
     * JVM that uses them. Each group is restored to its earlier values if setting it fails. The
     * result reflects only the HTTPS step, since that step overwrites ret.
     */
    public boolean setProxy(String host, String port)
    {
        String ps = null,ph=null, pp=null;
        String hps = null,hph=null, hpp=null;
        boolean ret = false;
        try
        {
            ps = (String)System.getProperties().get("proxySet");
            ph = (String)System.getProperties().get("proxyHost");
            pp = (String)System.getProperties().get("proxyPort");
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

        try
        {
            System.getProperties().put("proxySet", "true");
            System.getProperties().put("proxyHost", host);
            System.getProperties().put("proxyPort", port);
            ret = true;
        }
        catch(Exception ex)
        {
            ret = false;
            ex.printStackTrace();
            // Restoring a property that was absent puts null into Properties, which throws; that
            // exception leaves this method.
            System.getProperties().put("proxySet", ps);
            System.getProperties().put("proxyHost", ph);
            System.getProperties().put("proxyPort", pp);
        }

        try
        {
            hph = (String)System.getProperties().get("https.proxyHost");
            hpp = (String)System.getProperties().get("https.proxyPort");
            hps = (String)System.getProperties().get("https.proxySet");
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

        try
        {
            System.getProperties().put("https.proxySet", "true");
            System.getProperties().put("https.proxyHost", host);
            System.getProperties().put("https.proxyPort", port);
            ret = true;
        }
        catch(Exception ex)
        {
            ret = false;
            ex.printStackTrace();
            System.getProperties().put("https.proxySet", hps);
            System.getProperties().put("https.proxyHost", hph);
            System.getProperties().put("https.proxyPort", hpp);
        }

        return ret;
    }

	public void getTestInfo(){
		// This method reloads every agent setting from the threshold and tester configuration on
		// each call. It overwrites the static fields shared by the whole process, so the latest
		// call wins. The last part rebuilds the parallel arrays of test names, tester classes and
		// run modes.
		EgThresholdInfo teststoRun = new EgThresholdInfo(whoami);
		String[] tmpArr = teststoRun.getAllTests();

		EgTesterInfo egTester = new EgTesterInfo(whoami);

		//Get agent to be run as remote agent flag
		isRemoteAgent = egTester.isRunAsRemoteAgent();
		remoteAgentXmxChangeRequired = egTester.readRemoteAgentXmxChangeRequiredFlag();

		//Get the percentage of allocation of Xmx for remote agent from free memory
		xmxAllocationPercentageFromFreememory = egTester.getXmxAllocationPercentage();

		//Get the vSphere failure restart flag.
		vSphereFailureRestartRequired = egTester.getvSphereFailureRestartRequired();

		//Get the vSphere failure restart Time.
		vSphereFailureRestartTime = egTester.getvSphereFailureRestartTime();

		//Get the flag to use the used pool for the vm connection pool
		vmConnPoolUseUsedPool = egTester.getVmConnPoolUseUsedPool();

		//Get the timeout for VM used pool connect. 
		timeoutforVMusedpool = egTester.getTimeoutforVMusedPool();

		/** CF Test Wait Tome */
		cfDelayTime = egTester.getCFTestDelayTime();

		// The event count replaces the default of 250 with the configured value.
		evtCount = egTester.getEventCount();

		esxnetwork_reportDelta = egTester.isEsxnetworkReport();

		allowHashInDesc = egTester.getAllowHashInDescriptor();

		insideViewDebugs = egTester.getInsideViewDebugs();

		intersectingThresholds = egTester.getIntersectingThresholds();

		isPreciseWindow = egTester.getPreciseWindow();

		vcClusterReservation = egTester.getVCClusterReservations();

		isDDB4Measure = egTester.isDDb4Measure();

		measureTimeOutForDD = egTester.getMeasureTimeOutForDD();

		useSpaceInDescriptor = egTester.getSpaceInDescriptor();

		// The configured value becomes the cap on parallel remote exec threads, replacing the
		// default of 10.
		maxParalleleGRemote = egTester.getMaxParalleleGRemote();

		workingVmIpCachePeriod = egTester.getWorkingVmIpCachePeriod();

		WmiInsideViewPort = egTester.getWmiInsideViewPort();

		//Get the Maximum no of connections for the VmConnPool
		maxVmConns = egTester.getMaxConnsForVmConnPool();

		//Get the Maximum no of concurrent connections for the VmConnPool
		maxConCurrVmConns = egTester.getMaxConcurrentConnsForVmConnPool();

		useShellForRemoteWindows = egTester.isUseShellForRemoteWindows();

		//Get whether the NBT test is to be run
		runNbtTest = egTester.getRunNbtTest();

		aesEncrypt = egTester.getEncryptUsingAES();

		winpcapTests = egTester.getWinpcapTests();

		// The restart period is configured in days and stored in milliseconds. A fractional value
		// such as 0.5 becomes half of msecPerDay, and any fraction of a millisecond is dropped by
		// the cast to long.
		winpCapRestart = (long)(egTester.getWinpcapRestart() * EgConfigInfo.msecPerDay);

		isVmwareExecForInternalAgent = egTester.isVmwareExecForInternalAgent();

		//Used to get whether to report cluster performance for clustered NT.
		isReportClusterPerformance = egTester.isReportClusterPerformance();

		isVmwareExecForAgentless = egTester.isVmwareExecForRemoteAgent();

		/** Whether to copy InsideView exe for NT win2k3 & upwards */
		isToCopyInsideViewExeToVms = egTester.isToCopyInsideViewExeToVms();

		vcOutStandTaskTimeout = egTester.getVCOutStandingTaskMaxTime();

		maxDDLength = egTester.getMaxDDLength();

		//convert to millisec from secs
		netstatCacheTime = egTester.getNetstatCacheTime()*1000L;

		CtxXpUser = egTester.FindCtxXpUser();

		TermUser = egTester.FindTermUser();

		//Get the maximum thread count to be used by agent
		maxTestThreads = egTester.getTestThreads();

		//Get the timeout for any communication the agent does with an eG test.
		activityTimeout = egTester.getTimeout()* 1000 ;

		//Get the names of tests that do not measure thresholds
		noThresholdTests = egTester.getNoThresholdTests();

		//Get the maximum thread count that will be used by remote egurkha
		//agent to execute the tests for agents. 
		maxRemoteTestThreads = egTester.getRemoteTestThreads();

		//Get the time out for any communication the remote egurkha agent
		//running in windows machine does.
		remoteTimeout = egTester.getRemoteTimeout() * 1000;

		//Get the number of times cache is updated due to changes in DNS
		//for every 30 minute cycle
		maxDiscCount = egTester.getNBTReDisc();

		//Get maximum line count
		maxLineCount = egTester.getMaxLineCount();

		//Get maximum line size for a DD
		ddMaxLineSize = egTester.getDDMaxLineSize();

		//Get maximum size of DD for a file
		ddMaxSizePerFile = egTester.getDDMaxSizePerFile();

		//Get max burst
		agentMaxBurst = egTester.getMaxBurst();

		//Get Citrix temp process refresh rate
		ctxProcsRefresh = egTester.getCtxProcsRefreshRate();

		//Get Process info refresh rate
		processInfoRefresh = egTester.getProcessInfoRefreshRate();

		//Get the minutes for which an agent should not check for a tester
		//for which it has already received an "not available" response
		testerSuspendPeriod = egTester.getTesterSuspendPeriod();

		//Used as flag to restart agent when memory utilization check
		//as an internal utility method
		isRestartAgent = egTester.isAgentRestart();

		//Used as flag to restart agent when memory utilization is
		//above defined percentage
		agentRestartMemoryPct = egTester.getAgentRestartMemoryPct();

		//Set the given value of the handle count
		jsHandleCount = egTester.getAgentHandleCount();

		//Used to set the time frame(in secs) to receive consecutive kstat call
		vmgGetCpuCachePeriod = egTester.getVmgGetCpuCachePeriod();

		//Flag to set whether ESX datastore optimization is enabled
		isDDOptimized = egTester.isDDOptimizationEnabled();

		//Used as flag to use combined vmgetguestinfo data.
		isVmCombinedExec = egTester.isVmCombinedExecEnabled();

		//combinedCache time is used for Combined VM getGuestsinfo call
		vmCombinedCachePeriod = egTester.getVmCombinedCachePeriod();

		//Case-sensitive configuration match
		isCaseSensitiveConfigCompare = egTester.isCaseSensitiveConfigCompare();

		//Used as flag to get the whether to enable manager step for agent configuration
		isManagerConfigEnabled = egTester.isManagerConfigEnabled();

		//Used as flag to get the whether to enable agent caching the results.
		isCacheResultEnabled = egTester.isCacheResultEnabled();

		//timeout to sleep while interrupt the agent and get EG-Remote for new configuration
		eGRemoteTimeout = egTester.getEgRemoteTimeout();

		//eG Manager version is the base version(ex:5.5) but not 5.5.51(this is build version)
		managerVersion = egTester.getManagerVersion();

		//Use IP address instead of DNS name for communication with a windows
		//agentless component.
		isUseIPForWinAgentless = egTester.isUseIPEnabled();

		//get details for XenApp Test
		isMoreInfoForXen = egTester.isMoreInfoForXen();

		//Time Period for rediscovering the available applications in a 
		//Terminal Server in Citrix Virtualized Environment.
		publishedAppsRediscoverPeriod = egTester.getPublishedAppsRediscoverPeriod();

		//Get the list of excluded applications
		excludedAppsList = egTester.getExcludedApps();  

		//Used as flag to get the whether to use PowerShell Signed Script 
		isPSSignedScriptEnabled = egTester.isPSSignedScriptEnabled();
		// The same flag is copied into the two helper classes so that code reading their static
		// fields sees the value just loaded. It must stay assigned after isPSSignedScriptEnabled
		// is read.
		AgentDiscoveryHelper.isPSSignedScriptEnabled = isPSSignedScriptEnabled;
		EgUtilities.isPSSignedScriptEnabled = isPSSignedScriptEnabled;

		//Heartbeat settings
		agentHeartbeatFreq = egTester.getAgentHeartbeatFrequency();
		isAgentHeartbeatEnabled = egTester.isAgentHeartbeatEnabled();

		//Used for showing the TS version as a parameter under Launching the Desktop Session Test
		isReportNewInfoForXD7 = egTester.isReportNewInfoForXD7();

		//Used for enabling or disabling the browser activity for UEM
		isEnableBrowserMonitoring = egTester.isEnableBrowserMonitoring();

		// Load the value of REPORT ONLY CHANGEd ENTIRE MSECs
		isReportByMsecs = egTester.isReportByMsecs();
		isShowFullName = egTester.isShowFullName();
		isShowUsernameInLowercase = egTester.isShowUsernameInLowercase();

		//Used for setting the percentage of CPU & PROCESS MEMORY utilized by eG ENT or eG Remote(msecs)
		egAgentPerfThreadTime = egTester.getEgAgentPerfThreadRecheckTime();

		//Used as a flag to compute synch messager for measures only if it is specified
		isComputeForAllTest = egTester.isComputeForAllTest();

		setProxyForAllAgentCommunication = egTester.isProxyForAllAgentCommunication();

		// set the flag to get whether the insideview tests are enabled or not.
		isInsideviewEnabled = egTester.isInsideViewEnabled();

		// set the flag to get whether ESX violation will be reported only for vm with
		// USER Name
		isReportVmWithoutUserName = egTester.isReportVmWithoutUserName();

		// set the flag to get whether Hardware information of the ESX server will be reset.
		isToResetHardwareForESX = egTester.isResetHardwareForEsx();

		// set time to reset for vSphere when connected to vCenter
		timeToResetHardwarESX = egTester.getvSphreRefreshRate();

		//Used as a flag to restart agent if IP changed
		hasIPChangedToRestartAgent = egTester.hasIPChangedToRestartAgent();

		/*
		 *If <code>specifyExecMemory</code> is specified in the egtester xml
		 *then populate the <code>getCpuExecMemory</code> with the <code> specifyExecMemory</code> value
		 */
		getCpuExecMemory = egTester.getGetCpuExecMemory();

		//Used as a flag to get network latency for Managed ICA sessions
		isEvaluateICANetworkLatency = egTester.isEvaluateICANetworkLatency();

		//Used as a flag to get application PID (instead of UNKNOWN) for Citrix
		isAppPidOptimization = egTester.isAppPidOptimization();

		//Used as a flag to get this value to enable or disable citrix geo reports.
		isCitrixGeoEnabled = egTester.isCitrixGeoEnabled();

		//Used as a flag to show the description for every process
		isShowProcessDesc = egTester.isShowProcessDescription();

		//Get the process name to description mappings
		processNameDescHash = egTester.getProcessDescription();

		//get the value of time for which agent should not attempt to run API sources to get browser util(secs)
		browserUtilRefresh = egTester.getBrowserUtilRefresh();

		//Used as a flag to get the configurable thread for different Remotes
		isRemoteDetailed = egTester.getRemoteDetailed();

		//Used as a flag to get the configurable thread for different VMWare
		isVMWareDetailed = egTester.getVMWareDetailed();

		//Set the max no of rdpclient test running at any time
		maxRdpClientThreads = egTester.getMaxRdpClientThreads();

		//Set the max no of ica client test running at any time
		maxIcaClientThreads = egTester.getMaxIcaClientThreads();

		//Set the max time for which the eg agent/remote agent to be restarted.
		//specified as minutes. 
		maxTimer = egTester.getMaxTimer();

		//Set the optional parameters for cscript
		strCScriptOptionalParamters = egTester.getCScriptOptionalParams();

		//Check if Web Services to be used using JavaSsh
		bUseJavaSshForRemoteAgent   = egTester.hasToUseJavaSshForRemoteAgent();

		// set the flag - if VMname has to be reported in lower letters
		bReportVmNameInLowerCase = egTester.hasToReportVmNameInLowerCase();

		//Get the TimeOut value forJavaSsh
		TIME_OUT_JavaSsh = egTester.getTimeOutForJavaSsh();

		//Get the TimeOut value for VM API
		TIME_OUT_VmAPI = egTester.getTimeOutForVmAPI();

		//Get the TimeOut value for VM Conn Pool
		TIME_OUT_VmConnPool = egTester.getTimeOutForVmConnPool() * 1000L;

		//Get the TimeOut value for Esx Helath Check
		TIME_OUT_EsxHealthCheck = egTester.getTimeOutForEsxHealthCheck();

		/** Get Xmx_Value for Esx Datastore ( Free or Used ) */
		Xmx_Value = egTester.getDsRefreshXmxValue();

		/** Get Ssh Port for JavaSSh */
		Ssh_Port = egTester.getJavaSshPortForVm();

		//Get the boolean value if ESX datastore details has to be refreshed
		bRefreshEsxDatastore   = egTester.isToRefreshEsxDatastore();

		/** get the VM DISK SiZE name in a string array fro VMDiskSize collectors */
		al_VMDiskSizeNames = egTester.getVMHarddiskName();

		/** get the Ssh Key file location for Java Ssh method*/
		Ssh_key_file_location = egTester.getEgJavaSSHKeyFile();

		/** get the timeout of BROKEN VM */
		TIME_OUT_BrokenVm = egTester.getFailedVMBrokenTimeOut();

		/** get the timeout for which VMs should not be checked for Broken */
		FailedVmCachePeriod = egTester.getFailedVmCachePeriod();

		/** get the wait time for the VmConnPool */
		VmConnPoolWaitTime = egTester.getWaitTimeForVmConnPool();

		//Get the TimeOut value for uptime
		TIME_OUT_UPTIME = egTester.getTimeOutForUptime();

		//Get the max no of threads for VMgettin agent info
		VmInfo.maxVmgThreads = egTester.getMaxVmgThreads();

		//Get the getVMGuestInfo value
		VmInfo.CACHE_PERIOD_getVmGuestsInfo = egTester.getCachePeriod_VmGuestsInfo();

		//Get the getVCVMGuestInfo value
		VmInfo.CACHE_PERIOD_getVCVmGuestsInfo = egTester.getCachePeriod_VCVmGuestsInfo();

		//Get the getLoggedOnUsers info
		VmInfo.CACHE_PERIOD_getLoggedOnUsers = egTester.getCachePeriod_LoggedOnUsers();

		//Get the getOsInfo value
		VmInfo.CACHE_PERIOD_getOsInfo = egTester.getCachePeriod_OsInfo();

		//get the vmg command timeout value
		VmInfo.commandTimeOut = egTester.getVmgCommandTimeOut();

		//get the VM guests script file
		VmInfo.strVmGuestsScriptFile = egTester.getVmGuestsScript();

		// These VmInfo settings are all loaded before VmInfo.print, so the printed summary
		// reflects the values just read.
		VmInfo.bDebugEnabled = egTester.isVmDebugEnabled();

		// VmInfo keeps the raw JavaSsh timeout value here, with no unit conversion applied at this
		// point.
		VmInfo.JavaSshTimeOut = egTester.getTimeOutForJavaSsh();

		VmInfo.bUseJavaSsh = egTester.hasToUseJavaSshForVm();

		VmInfo.bUseDnsNameForVmGetInfo = egTester.hasToUseDnsNameForVmGetInfo();

		VmInfo.isToEncryptVmAgentData = egTester.hasToEncryptVmAgentData();

		//print parameters collected ...
		VmInfo.print();

		/*Get the value of Maximum Docker Threads from EgTester xml file.*/
		maxDockerThreads = egTester.getMaxDockerThreads();

		EgTimesyncforEsxUptime = egTester.getEgTimesyncforEsxUptime();

		//Used as a flag to enable EG Remote Agent Port 
		isAgentListenOnPort = egTester.isRemoteAgentPortEnabled();

		//Get the the remote agent port
		remoteAgentPort = egTester.getRemoteAgentPort();

		//get the timeout for VM Agent request
		vmAgentRequestTimeout = egTester.getVmAgentRequestTimeout();

		//get the tests for which additional time to be added
		msmtTimeAfterTestExecution = egTester.getTeststoComputeMsmtTimeAfterTestExecution();

		//get the time to restart agent when there is change in manager IP or DNS name
		hasChgMgrIPorDNSRestartRequiredTime = egTester.getChgMgrIPorDNSRestartRequiredTime();
		hasChgMgrIPorDNSRestartRequired = egTester.getChgMgrIPorDNSRestartRequired();

		//Get the SNMP retry count
		snmpRetries = egTester.getSNMPRetries();

		// The maximum sleep is only loaded from the tester config when it has not been set
		// already. A positive value is in minutes and is converted to milliseconds, so 1.5 becomes
		// 1.5 * msecPerMin. Zero or a negative value falls back to defaultMaxSleep.
		if (!maxSleepSet) {
			double dSleep = egTester.getMaxSleep();
			if (dSleep > 0) {
				maxSleep = (long) (dSleep * EgConfigInfo.msecPerMin);
			} else {
				maxSleep = defaultMaxSleep;
			}
		}

		capCpu100 = egTester.capCpu100();
		divideNumProcessors = egTester.divideNumProcessors();
		System.out.println("MaxSleep is " + maxSleep);
		System.out.println("capCpu100 is " + capCpu100);
		System.out.println("divideNumProcessors is " + divideNumProcessors);

		ArrayList testsExisting = new ArrayList();
		ArrayList testersExisting = new ArrayList();
		ArrayList modesExisting = new ArrayList();

		int i;
		if (tmpArr != null && tmpArr.length > 0) {
			/**
			 * For every test specified, check if a java implementation exists
			 * with a class name of the test name specified suffixed by 'er'.
			 * If it does not exist, then find out the tester. If the tester does
			 * not have an entry in the eg tester xml file, then it is treated as
			 *  GREEN test and is assigned the class 'EgHelperContext'.
			 */

			String className;
			// Each test name is trimmed in place before lookup, so surrounding spaces from the
			// manager never reach Class.forName or the tester lookup. The three lists grow
			// together, one entry each per kept test, so index i in one always matches index i in
			// the others.
			for( i = 0; i< tmpArr.length; i++) {
				tmpArr[i] = tmpArr[i].trim();

				String testName = tmpArr[i];
				// A test runs through its own implementation when a class named after the test
				// plus the suffix "er" loads. For a test named "EgFooTest" the class tried is
				// "EgFooTester", looked up in package unnamed.
				className =testName + "er";
				try {
					// Only loadability is checked here; no instance is made. Any failure to load,
					// not just a missing class, falls through to the tester lookup below.
					Class.forName("unnamed." + className);
					//yes, the implementation exists
					testsExisting.add(testName);
					testersExisting.add(className);
					modesExisting.add("java");
				} catch(Exception ex) {
					/** the test is either GREEN or a winperfmon or a citrix test */
					String strTester = egTester.getTesterForTest(tmpArr[i]);
					// A null or empty tester entry means no mapping exists, and the test is
					// handled below as a plain test on the default testers.
					if (strTester != null && ! strTester.equals("")){
						/** Ex: foo = ctx,EgCtxPerf */
						StringTokenizer stParts = new StringTokenizer(strTester,",");
						// The entry must hold at least a mode and a tester separated by a comma,
						// as in "ctx,EgCtxPerf". The first token becomes the mode and the second
						// the tester class, and any further tokens are ignored. With fewer than
						// two tokens the test is dropped entirely, because nothing is added to any
						// of the three lists.
						if ( stParts.countTokens() >= 2 ) {
							testsExisting.add(testName);
							// The mode is added before the tester here, the reverse of the other
							// branches, but each list still gets exactly one entry, so the indexes
							// stay aligned.
							modesExisting.add(stParts.nextToken().trim());
							testersExisting.add(stParts.nextToken().trim());
						}
					} else {
						/** the test is an eGreen test */
						testsExisting.add(testName);
						modesExisting.add("java");
						//GenericTester is the tester for all smart tests
						if (testName.endsWith("_ex")) {
							testersExisting.add("GenericTester");
						} else {
							testersExisting.add("EgHelperContext");
						}
					}
				} // end of catch
			} //done with processing of all specified tests
			// EgDummyTest is appended once after all configured tests, but only when the manager
			// listed at least one test. With an empty or null list, no dummy entry is added.
			testsExisting.add("EgDummyTest");
			modesExisting.add("java");
			testersExisting.add("EgHelperContext");
		} //done with processing if test names are specified

		/** Take care of smart tests */
		String []tmpTests = egTester.getAllSmartTests();

		if (tmpTests != null && tmpTests.length > 0) {
			/**
			 *  For a smart test, tester should have been specified in the eg
			 * tester xml file. Hence, if an impl exists, it is definitely
			 * GenericTester. It follows that for GREEN Smart tests, merely add
			 * a 'GenericTester' in such cases.
			 */
			for (i = 0; i < tmpTests.length; i++) {
				// A smart test already taken from the manager list keeps the tester found above.
				// Only smart tests not yet present are added, on GenericTester, so no name appears
				// twice from this step. The lookup is exact and case-sensitive, and it runs
				// against the trimmed names.
				if ( testsExisting.indexOf(tmpTests[i]) < 0) {
					testsExisting.add(tmpTests[i]);
					modesExisting.add("java");
					testersExisting.add("GenericTester");
				}
			}
		}

		/** create the test vector according to the contents. */
		testNames = new String[testsExisting.size()];
		// All three arrays are sized from testsExisting. This relies on the tester and mode lists
		// having the same length, which every add path above keeps. If either list came up
		// shorter, the get calls in the loop would throw.
		testClasses = new String[testsExisting.size()];
		testModes   = new String[testsExisting.size()];
		for(i = 0; i< testsExisting.size(); i++) {
			testNames[i] = (String)testsExisting.get(i);
			testClasses[i] = (String)testersExisting.get(i);
			testModes[i]   = (String)modesExisting.get(i);
		}
	}

  /**
  * Reloads the agent's test configuration, starts new testers and removes the ones
  * that are no longer configured.
  */
  public void processSectionForThisAgent(String subjectName, String [] fileLines){
      int testsGenerated = 0;

      isExternalAgent = new EgAgentInfo("agent").isExternalAgent();

      String testList[] = null;

      // Remove the lock file before updating the parameters.
      removeFile( EgConfigInfo.webAdapterLockFile ) ;

      //run the IniFile
      IniFile pfile = new IniFile(configInfo.getAgentsFile(local)); //The new file

      //Define an array list which will keep track of the currently running tests
      ArrayList currentRunningTests  = new ArrayList();
      // One flag per entry of currentTestNames, at the same index; testGenerator sets a flag to
      // true for each test that is still configured, and every entry left false is torn down
      // below.
      for( int m = 0 ; m < currentTestNames.size() ; m++ )
        currentRunningTests.add( new Boolean( false ) );


    // Subjects come from the freshly read agents file, so tests removed from that file drop out on
    // this pass.
    String[] cs = pfile.getSubjects(); //The new subjects

    testsToRun  =  new EgAgentInfo("agent").getAllTestsFor(cs);

    String[] cc = null;

    // Forcing the download flag means each reload attempts to fetch new classes before any tester
    // is created from them.
    needToDownload = true;

    //Download the new Java and jar file if it is necessary
    downloadNewClasses();

    /*Get the test names,class names,  arguments and period for tests*/
    boolean testsLoaded = testGenerator(pfile, cs,
                                        testNames, testClasses, testModes,
                                        currentRunningTests , testsToRun);

    if (testsLoaded) testsGenerated = 1;

    String name = "";

      for( int m =  0 ; m < currentRunningTests.size() ; m++){
        // A false flag means the test is no longer configured for this agent, so all of its
        // per-test state is dropped.
        if( ! ( (Boolean) currentRunningTests.get(m)).booleanValue() ){
          name = (String) currentTestNames.get(m);

          testerForTest.remove(name);
          // The removals share the lastUpdateForTest lock, which is the lock testGenerator takes
          // when it resets that entry.
          synchronized (lastUpdateForTest) {
            argumentsForTest.remove(name);
            measurePeriodForTest.remove(name);
            lastUpdateForTest.remove(name);
            ht_AgentSelfTestInfo.remove(name);
            ht_TotalTimeHash.remove(name);
            ht_FinalTotalTimeHash.remove(name);
            ht_SleepStartTimeHash.remove(name);
            ht_TotalSleepTimeHash.remove(name);
            ht_FinalTotalSleepTimeHash.remove(name);
            ht_TesterDetailHash.remove(name);
          }

          if( debug )
            System.out.println("Removing test "+name);

          // Both lists are shrunk at the same index to keep them parallel, and m is stepped back
          // so the next entry, now shifted into slot m, is not skipped.
          currentRunningTests.remove(m);
          currentTestNames.remove(m);
          m--;
          int size = runningThread.size();

          // Tester thread names start with the test name and a colon, so "Ping:" matches "Ping:1"
          // but not "PingX:1"; only the first match is moved to deleteThread.
          String matchName = name+":" ;

          for( int k = 0 ; k < size ; k++){
            String thrName = (String) runningThread.get(k);

            if( thrName.startsWith( matchName) ){
              synchronized (this) {
                runningThread.remove(k);
                deleteThread.add( thrName );
              }
              break;
            } //if

          } //for
          synchronized (this) {
            runningTesters--;
          }
        } //if
      } //for

    if( debug )
      System.out.println("Running Testers "+runningTesters);

    // threadsRunning follows the counter: it is true only while at least one tester is counted.
    if( runningTesters > 0 ){
      threadsRunning = true;
    } else{
      threadsRunning = false;
    }

    if( testsGenerated == 1 ){
      updateThresholder();
    }

    // The Thresholder is built once, on the first pass that has any test, and is kept on later
    // passes even if the list empties.
    if ( currentTestNames.size() > 0 ) {
      if( ! startedThresholding ){
        //start thresholding only if there are running tests

        thresholder = new Thresholder(this);
        startedThresholding = true;
      } //if
    } //if

    if( currentTestNames.size() > 0 ){
      // The flag is cleared only when no current test is in winpcapTests, and set only when one
      // is; with no current tests it is left as it was.
      if( isRunningWinpcap ){

        boolean runningWinpcap = false;
        for (int i = 0; i<currentTestNames.size(); i++) {
          if (winpcapTests.contains((String) currentTestNames.get(i))) {
            runningWinpcap = true;
            break;
          } //if
        } //for

        if( runningWinpcap == false ){
          isRunningWinpcap = false;
        } //if
      } else{
        boolean needToRun = false;
        for (int i = 0; i<currentTestNames.size(); i++) {
          if (winpcapTests.contains((String) currentTestNames.get(i))) {
            needToRun = true;
              break;
          } //if
        } //for

        if( needToRun ){
          isRunningWinpcap = true;
        } //if

      } //if

    } //if

    //Kill AppLaunch if none of the AppLaunch tests is running
    boolean killAppLaunch =  true;
    // Any one of these three names keeps AppLaunch alive; otherwise the kill runs on every reload
    // and any failure, such as no process to kill, is ignored.
    if (currentTestNames.contains( "AppLaunchTest" ) || currentTestNames.contains( "TermAppLaunchTest" ) ||
        currentTestNames.contains( "VTAppLaunchTest" )){
      killAppLaunch =  false;
    }

    if( killAppLaunch == true ){
      try{
        EgUtilities.createInstance().getExecOutputLines( "TASKKILL.EXE /F /T /IM AppLaunch.exe" );
        AppLaunchTestThread.isThreadStarted = false;
      } catch( Exception ex ){
      }
    }

  } //processSectionForThisAgent()


  /**
   * Scales nextDouble, which lies in [0, 1), onto [min, max); for min 0.1 and max 1 a draw of 0.5
   * gives 0.55.
   */
  public static double getRandom(double min,double max , Random random){
    double x = -5;
    return (max - min) * random.nextDouble() + min;
  } //getRandom()


  /**
   * Null and single-entry arrays are returned as they are; if anything throws, the input order is
   * returned.
   */
  private static String[] shuffle(String[] in){

    if( in == null || in.length == 1 ) return in;

    try{
      ArrayList al = new ArrayList();
      for ( int k = 0 ; k < in.length ; k++ ){
        al.add( in[k] );
      }

      ArrayList outAL = new ArrayList();

      // Move the entries one at a time, picked at random, into the output list
      for( int k = 0 ; k < in.length ; k++ ){
        int i = al.size();

        double d = 0.0;

        // d lies in [0.1, 1), so with 5 entries left and d 0.95 the index is (int)(4.75) = 4.
        d = getRandom( 0.1 , 1d , new Random() );

        int recNo = (int)( i * d );

        // Keeps the index inside the remaining list.
        if( recNo >= al.size() ) recNo--;

        String js = (String) al.get( recNo );

        outAL.add( js ); //outArrayList
        al.remove( recNo );

      }

      String outTemp[] = new String[ outAL.size() ];

      for( int k = 0 ; k < outTemp.length ; k++ ){
        outTemp[ k ] = (String) outAL.get( k );
      }

      return outTemp;
    } //try
    catch(Exception e){
    }

    return in;
  } //shuffle

  /**
   * Each config value is read as "-auto or other flag, arguments, period in seconds"; variables
   * from all subjects are gathered into one list, shuffled within each subject.
   */
  public boolean testGenerator( IniFile pfile , String[] cs, String[] testNames,
                                String[] testClasses, String[] testModes,
                                ArrayList currentRunningTests , String[] testsToRun ) {

    int LABEL = 1;
    int exeLabelHeight = 10;
    int exelabelWidth = 10;
    boolean generated = false;

      ArrayList recievedTests = new ArrayList(); //as received from agent.csv file
      if( testsToRun != null )
        for( int i = 0; i < testsToRun.length; i++ )
          recievedTests.add( testsToRun[ i ] );

      // Keep one list of variables from all PLF subjects.  Add it in shuffled order
      ArrayList testVariables = new ArrayList();
      ArrayList variableSubjects = new ArrayList();
      for( int i = 0; i < cs.length; i++ )
      {
        String [] ds = pfile.getVariables(cs[i]);
        ds = shuffle(ds);
        for( int j = 0; j < ds.length; j++ )
        {
          testVariables.add(ds[j]);
          variableSubjects.add(cs[i]);
        }
      }

      String [] tempTestVar = new String[testVariables.size()];
      String [] tempVarSubject = new String[testVariables.size()];
      for (int i = 0; i < tempTestVar.length; i++)
      {
        tempTestVar[i] = (String)testVariables.get(i);
        tempVarSubject[i] = (String)variableSubjects.get(i);
      }

      String[] tss = new String[tempTestVar.length];
      String[] tts = new String[tempTestVar.length];
      String[] bts = new String[tempTestVar.length];

      int[] dsc = new int[tempTestVar.length]; //this is related to "period" in agents.ini file
      boolean[] auto = new boolean[tempTestVar.length];

      for( int i = 0; i < tempTestVar.length; i++ )
      {
        tss[ i ] = new String( tempTestVar[i] );

        tts[i] = pfile.getValue( tempVarSubject[i] , tss[i] );
        tts[i].trim();
        String candidateString = tts[i];

        StringTokenizer browsertokenizer = new StringTokenizer( candidateString, "," );

        int bb = browsertokenizer.countTokens();
        // An empty value is skipped, leaving its argument slot unset.
        if( bb == 0 ) continue;

        String excl = browsertokenizer.nextToken().trim();
        if( excl.equalsIgnoreCase( "-auto" ) ) auto[ i ] = true;
        else auto[ i ] = false;

        int firstComma = candidateString.indexOf( ',' );
        int lastComma = candidateString.lastIndexOf( ',' );
        bts[ i ] = new String( ( lastComma > firstComma ? candidateString.substring( firstComma + 1, lastComma ) : browsertokenizer.nextToken() ).trim() );

                //Decrypt the password parameters
                if(bts[i]!=null && bts[i].toLowerCase().indexOf("password")!=-1){
                  String decryptedParams = "";
                  ArrayList paramList     = getParameterList(bts[i]);
                  if ( paramList !=  null && !paramList.isEmpty()){
                    for(int count0 = 0; count0 < paramList.size(); count0 += 2){
                      String nameT   = (String)paramList.get(count0);
                      String valueT  = (String)paramList.get(count0+1);
                      if(nameT.toLowerCase().endsWith("password")){
                    String pass        = valueT;
                        String tempPass = "";
                        int countPass = 0;
                        if (pass.indexOf("|") > -1){
                          StringTokenizer passwordtokenizer = new StringTokenizer(pass, "|");
                          while(passwordtokenizer.hasMoreTokens()){
                            if (countPass == 0){
                              tempPass = EgCrypt.decrypt(passwordtokenizer.nextToken());
                            } else {
                              tempPass = tempPass + "~p@ss~" + EgCrypt.decrypt(passwordtokenizer.nextToken());
                            }
                            countPass++;
                          }
                        pass = tempPass;
                      } else{
                        pass = EgCrypt.decrypt(pass);
                      }
                      valueT = pass;
                      }
                // The pairs are rebuilt as "name value " and trimmed, so the argument string keeps
                // its space-separated form.
                decryptedParams = decryptedParams+nameT+" "+valueT+" ";
                    }
                    bts[i] = decryptedParams.trim();
                  }
                }

        String ddsc = "";
        try {
          ddsc = ( lastComma > firstComma ? candidateString.substring( lastComma + 1 ) : browsertokenizer.nextToken() ).trim();
          dsc[ i ] = Integer.parseInt( ddsc );

        } catch ( Exception e ){
          // A missing or non-numeric period falls back to 300 seconds.
          dsc[ i ] = 300;
        }

      }

      for ( int k = 0 ; k < testNames.length ; k++ ){

        //Only handle the tests the agent was asked to run
        if ( recievedTests.contains( testNames[ k ] ) ) {
          //Store the name
          String name=testNames[k];

          ArrayList newargs = new ArrayList();
          ArrayList intrvl = new ArrayList();
          for ( int i = 0 ; i < tss.length ; i++ ){
            if ( tss[ i ].startsWith( testNames[k]+":" ) ){ //if it is applicable interim test
              // An "-auto" entry whose arguments still contain " $" is left out; every other entry
              // for the test is kept.
              if( ! auto[ i ] || bts[ i ].indexOf(" $") < 0 ) {
                newargs.add( bts[ i ] );
                intrvl.add( new Integer( dsc[ i ] ) );
              }
            } //if
          } //for

          if( newargs.size() != 0 ){ //if the arguments where found then create a string[] of them

            String[] arg = new String[ newargs.size() ];
            for ( int i = 0 ; i < newargs.size() ; i++ ){
              arg[ i ] = ((String) newargs.get(i));
            }

            //Get the tester period/updatemagnitude.
            Object[] periods = intrvl.toArray();
            // When a test has several entries, the smallest period wins; periods 300, 60 and 120
            // give 60.
            int resetTime = ((Integer) periods[0]).intValue();
            if (periods.length > 1){  //multiple tests of this type are applicable, find smallest interval
              for (int i = 1; i < periods.length; i++){
                if (((Integer) periods[i]).intValue() < resetTime){
                  resetTime = ((Integer) periods[i]).intValue();
                }
              }
            }

            //Store the arguments for this test with the test name as the key
            argumentsForTest.put(name, arg);
            synchronized( lastUpdateForTest ){
              lastUpdateForTest.put(name, new Long(0));
            } //synchronized
            // The period is stored in milliseconds.
            measurePeriodForTest.put(name, new Integer(resetTime * 1000));

            //Now, do this next bit only if the name isn't already present, else you risk starting multiple instances
            //of the same test, which is very undesirable
            int xIndex = currentTestNames.indexOf( name );

            // An already running test only has its flag set to true, so its arguments and period
            // are updated but no second tester is created.
            if ( xIndex >= 0 ){
              currentRunningTests.set( xIndex, new Boolean( true ) );
              if( debug )
                System.out.println("Test "+name+" is already running!");
            }
            else {
              if( debug )
              System.out.println("Test "+name+" is not running yet!");


              //Create the main tester
              try{
                // The name is recorded before the tester is built, so a test whose mode is neither
                // java nor jre, or whose construction throws, still counts as current.
                currentTestNames.add( name );
                currentRunningTests.add( new Boolean( true ) );

              if( debug )
                System.out.println("ADDING "+testNames[k]);
                //Now add the Java test
                if( testModes[ k ].equalsIgnoreCase( "java" ) || testModes[ k ].equalsIgnoreCase( "jre" )  ){
                    // Tester classes need a public constructor taking (ThreadGroup, String,
                    // EgMainAgent, String, String, Long) and a startTester(String[], Integer)
                    // method.
                    Class sbc1 = Class.forName("unnamed." + testClasses[ k ] );

                    //Define an array for the arguments to be passed to the test
                    Class[] paramType = new Class[6];
                    paramType[0] = Class.forName("java.lang.ThreadGroup");
                    paramType[1] = Class.forName("java.lang.String");
                    paramType[2] = Class.forName("unnamed.EgMainAgent");
                    paramType[3] = Class.forName("java.lang.String");
                    paramType[4] = Class.forName("java.lang.String");
                    paramType[5] = Class.forName("java.lang.Long");

                    //Get the constructor of the java class
                    Constructor co = sbc1.getConstructor(paramType);

                    //Copy of the test name passed to the tester
                    String name2 = new String(name);

                    Long l = new Long( lperiod );
                    //Create the tester instance
                    Object ob = co.newInstance(new Object[]{ this.group, name2 , this,
                                                             mgrIp, port, l });
                    //Register the tester for this test
                    testerForTest.put(name2, ob);

                    Class paramClassType[] = new Class[2];
                    paramClassType[0] = Class.forName("[Ljava.lang.String;");
                    paramClassType[1] = Class.forName("java.lang.Integer");
                    Object paramValueTemp[] = new Object[2];
                    paramValueTemp[0] = arg;
                    paramValueTemp[1] = new Integer( resetTime * 1000 );
                    try{
                      // A failure in startTester is logged, but the tester stays registered and is
                      // still counted in runningTesters below.
                      sbc1.getMethod("startTester", paramClassType).invoke(ob, paramValueTemp);
                    } //try
                    catch( Exception e ){
                      logToErrorFile( "Warn", entity, e.toString() + " for " + name2);
                      System.err.println("Exception for test - " + name2 );
                      e.printStackTrace();
                    } //catch
                    synchronized (this) {
                      runningTesters++;
                      generated = true;
                    }

                    try{
                      // Pauses testerSuspendPeriod, 500 ms by default, between tester starts.
                      Thread.currentThread().sleep( testerSuspendPeriod );
                    } //try
                    catch( Exception e ){
                    } //catch
                  }  //if

                }//try
              catch ( Exception e ){
                logToErrorFile("WARN", entity, e.toString() );
              } //catch

              } //else
            } //if
          } //if
        } //for

        return generated;

  } //testGenerator

//Sleeps for the shorter of the two periods
private void threadSleep( long time1, long time2 )
{
  if( time1 < time2 ) threadSleep( time1 );
  else threadSleep( time2 );
}

/**
 * Sleeps in slices clamped to minimumSleep and maxSleep until the end time, returning early as
 * soon as startWork is set; an interrupt is recorded in isInterrupted, not thrown.
 */
private void threadSleep( long period )
{
  long endTime = System.currentTimeMillis() + period ;
  long updatePeriod;

  // Both flags are reset under syncFlag before sleeping, so a startWork set before this call does
  // not cut this sleep short.
  synchronized(syncFlag) {
    startWork = false;
    isInterrupted = false;
    updatePeriod = period;
  }

  while( updatePeriod > 0  )
  {
    if( updatePeriod < minimumSleep ) updatePeriod = minimumSleep;
    else if (updatePeriod > maxSleep) updatePeriod = maxSleep;
    try{
      Thread.currentThread().sleep(updatePeriod );
    } catch ( InterruptedException e ){
        synchronized(syncFlag) {
          isInterrupted = true;
        } //synchronized
    } //catch
    if (startWork) return;
    updatePeriod = ( endTime - System.currentTimeMillis() );
  } //while
  // Reached only when the full period ran out without startWork being set.
  synchronized(syncFlag) { startWork = true; } //update flag
} //threadSleep()

  /**
   * Uses the last two digits of the clock in ms: 1234567 ms gives 0.67, and 1234505 gives 0.05,
   * which is raised to 0.1, so the result lies in [0.1, 0.99].
   */
  public static double getRandom(){
    // return a number between 0.1 and 0.99

    double x = ((double)(System.currentTimeMillis()%100))*0.01;

    if( x < 0.1 ) x = 0.1;
    return x;
  } //getRandom()


  /**
   * For period 300 the bounds are 240 and 360; with getRandom at 0.5 the result is 300, and the
   * range actually reached is 252 to 358.
   */
  public static long getNextPeriod(int period){

    //returns a period within 20% of the given period

    double maxPeriod = 0.2, minPeriod = 0.2;

    maxPeriod += 1d;
    minPeriod = 1d - minPeriod;

    maxPeriod *= period;
    minPeriod *= period;

    double x = minPeriod + getRandom() * (maxPeriod - minPeriod ) ;


    long ld = (long) x;
    return ld;
  } //getNextPeriod()

  /**
   * Takes bounds already in milliseconds and returns a value between them, truncated to a whole
   * number.
   */
  public long getNextPeriod( double maxPeriod , double minPeriod ){
    // For period received in ms
    // only give max and min periods

    double x = minPeriod + getRandom() * (maxPeriod - minPeriod ) ;

    long ld = (long) x;
    return ld;

  } //getNextPeriod()


  public boolean getNewTopologyFile(){
    String remoteFile = configInfo.getTopologyFile(remote);
    String localFile = configInfo.getTopologyFile(local);
    return getHttpFileFromMgr( remoteFile, localFile );
  } //getNewTopologyFile()


  /**
   * Polls every 250 ms until the thread sets done or the summed elapsed time reaches the timeout;
   * the last slice is shortened to what remains, and a negative elapsed time ends the wait at
   * once.
   */
  public boolean checkForTimeout( ConnectionThread inThread ){
    //This function is used to check responseCode timeout and javaDownload timeout

    long timeout = EgConfigInfo.getResponseCodeTimeout;
    long currentTime = 0;
    long timePeriod = 250; //check every 250ms
    long startTime;
    long timeSpent;

    // This form always waits at least one slice and uses the configured timeout with no lower
    // bound.
    do {
      startTime = System.currentTimeMillis();

      //Carefully break out of this sleep
      threadSleep( timePeriod );

      if( inThread.done ) //we have received responseCode
        return true;

      timeSpent = System.currentTimeMillis() - startTime;
      currentTime += timeSpent;

      if( timeSpent < 0 ){ //oops - timer has done a wraparound in the middle!
        break;
      }
      if( ( timeout - currentTime) < timePeriod ) timePeriod = (timeout - currentTime);
      if( timePeriod <= 0 ) break;

    } while( currentTime < timeout );

    //timeout occured!
    inThread.interrupt();
    Thread.currentThread().yield();
    inThread.stop();

    return false;
  } //checkForTimeout()

  /**
   * Same polling as above, but the timeout is never less than 3 minutes; useMax does not change
   * the behaviour.
   */
  public boolean checkForTimeout( ConnectionThread inThread, boolean useMax ){
    //This function is used to check responseCode timeout and javaDownload timeout

    long timeout = EgConfigInfo.getResponseCodeTimeout;
    long minTimeout = 3 * EgConfigInfo.msecPerMin;

    //Make sure the timeout is not too small. If it is set to 3 minutes.
    if( timeout < minTimeout ){
      timeout = minTimeout;
    }

    long currentTime = 0;
    long timePeriod = 250; //check every 250ms
    long startTime;
    long timeSpent;

    while( currentTime < timeout ){
      startTime = System.currentTimeMillis();

      //Carefully break out of this sleep
      threadSleep( timePeriod );

      if( inThread.done ) //we have received responseCode
        return true;

      timeSpent = System.currentTimeMillis() - startTime;
      currentTime += timeSpent;

      if( timeSpent < 0 ){ //oops - timer has done a wraparound in the middle!
        break;
      }
      if( ( timeout - currentTime) < timePeriod ) timePeriod = (timeout - currentTime);
      if( timePeriod <= 0 ) break;

    } //while

    //timeout occured!
    inThread.interrupt();
    Thread.currentThread().yield();
    inThread.stop();

    return false;
  } //checkForTimeout()

  /**
   * Same 3-minute floor and polling for a jar download thread.
   */
  public boolean checkForTimeout( downloadJarFile inThread, boolean useMax ){
    //This function is used to check responseCode timeout and javaDownload timeout

    long timeout = EgConfigInfo.getResponseCodeTimeout;
    long minTimeout = 3 * EgConfigInfo.msecPerMin;

    //Make sure the timeout is not too small. If it is set to 3 minutes.
    if( timeout < minTimeout ){
      timeout = minTimeout;
    }

    long currentTime = 0;
    long timePeriod = 250; //check every 250ms
    long startTime;
    long timeSpent;

    while( currentTime < timeout ){
      startTime = System.currentTimeMillis();

      //Carefully break out of this sleep
      threadSleep( timePeriod );

      if( inThread.done ) //we have received responseCode
        return true;

      timeSpent = System.currentTimeMillis() - startTime;
      currentTime += timeSpent;

      if( timeSpent < 0 ){ //oops - timer has done a wraparound in the middle!
        break;
      }
      if( ( timeout - currentTime) < timePeriod ) timePeriod = (timeout - currentTime);
      if( timePeriod <= 0 ) break;

    } //while

    //timeout occured!
    inThread.interrupt();
    Thread.currentThread().yield();
    inThread.stop();

    return false;
  } //checkForTimeout()

	private int validateAgent () {
		String ipV6Identifier = com.eg.EgInstallInfo.ipV6Identifier;
		int ver = -1;

		String nick = new String ();
		while (!_isDesktopAgent) {
			ver = timer.isValid (ipStr);
			lastConnectionTime = System.currentTimeMillis ();
			if (ver == 0) {
				logToErrorFile ("ERROR", entity, "Incompatible product version! Please check your Product License...");
				System.exit(-1);
			} else if (ver == 2) {
				logToErrorFile("WARN", entity, "Applications executing on this server are not currently monitored by  the manager. Waiting ... " + ipStr);
				// Register external and remote agents on the manager
				String agentType = EgConfigureAgent.getAgentType ();
				String agentDefStatus = EgConfigureAgent.getMgrDefaultAgent ();				
				String emuStatus = EgConfigureAgent.getCliEmuStatus ();
				if (agentDefStatus == null || agentDefStatus.trim ().length () == 0) {
					agentDefStatus = "no";
				} 
				else {
					if (agentDefStatus.equalsIgnoreCase ("false") ) {
						agentDefStatus = "no";
					}
				}				
				
				if (emuStatus == null || emuStatus.trim ().length () == 0) {
					emuStatus = "no";
				} 
				else {
					if (emuStatus.equalsIgnoreCase ("false") ) {
						emuStatus = "no";
					}
				}

				if (agentType != null && 
					(agentType.equalsIgnoreCase ("external") || 
					 agentType.equalsIgnoreCase ("remote")
					) &&
					agentDefStatus.equalsIgnoreCase ("no")
				) {
					String agentFile = EgInstallInfo.getInstallDir() + "/agent/config/eg_nick.ini";
					IniFile nickConfig = new IniFile(agentFile);
					nick = "";
					String agentNickFile = nickConfig.getValue("NICKNAME", "Nick");

					if(agentNickFile == null || agentNickFile.trim().length() == 0) {
						nick = hostName;
						int len = nick.length();
						if(len > 32) {
							nick = nick.substring(0, 32);
						}
					}
					else {
						int index = agentNickFile.indexOf(":");
						if(index != -1) {
							nick = agentNickFile.substring(0, index);
						}
						else {
							nick = agentNickFile;
						}
					}
					timer.registerAgentOnTheManager (
						agentType, hostName, nick, uaid, emuStatus
					);
				}
				threadSleep (sleepPeriod);
				// Update the sleep period for wait (for ever) in some specific interval
				try {
					String sleepTimeIncreaseStr = new EgTesterInfo (local).getValueFor("AGENT_SETTINGS", "IncreaseAgentSleepTimeAfter");
					sleepTimeIncreaseAfterDays = Integer.parseInt(sleepTimeIncreaseStr);
				}
				catch(Exception e) {
					sleepTimeIncreaseAfterDays = 2;
				}		
				long startTime = readAgentStartTime(agentStartTime);
				if(lastConnectionTime - startTime > sleepTimeIncreaseAfterDays*EgConfigInfo.msecPerDay) {
					sleepPeriod = (long)(1.5 * sleepPeriod);
					if(sleepPeriod > EgConfigInfo.msecPerHour) {//increase only till 1 hour
						sleepPeriod = EgConfigInfo.msecPerHour;
					}
				}			
				else {
					sleepPeriod = (long)(1.5 * sleepPeriod);
					if(sleepPeriod > 10*60*1000) {//increase only till 10 min
						sleepPeriod = 10*60*1000;
					}
				}
				totalSleepPeriod += sleepPeriod;
				checkIpAddress ();
			} else if (ver < 0) {
				if(EgInstallInfo.isClusterSupported) return ver;
				logToErrorFile ("WARN", entity, "Manager could notbe contacted. Waiting ...");
				threadSleep (sleepPeriod);
				totalSleepPeriod += sleepPeriod;
				sleepPeriod = (long)(1.5 * sleepPeriod);
				if(sleepPeriod > EgConfigInfo.msecPerHour) {//increase only till 1 hour
					sleepPeriod = EgConfigInfo.msecPerHour;
				}
				checkIpAddress ();
			} else if(ver == 3) {	
				logToErrorFile ("ERROR", entity, "Invalid unique agent ID...");
				threadSleep (sleepPeriod);				
				totalSleepPeriod += sleepPeriod;
				sleepPeriod = (long)(1.5 * sleepPeriod);				
				if(sleepPeriod > EgConfigInfo.msecPerHour) {//increase only till 1 hour
					sleepPeriod = EgConfigInfo.msecPerHour;
				}				
			}
			else {
				break;
			}
		}//End while (!_isDesktopAgent)

		while (_isDesktopAgent) {
			ver = validateDesktopAgent();
			if(ver == 0) {
				logToErrorFile ("ERROR", entity, "Invalid license!!!!, eG Desktop Agent is terminated");				
				return ver;
			}
			else if(ver == 2) {
				logToErrorFile ("ERROR", entity, "Disallowed!!!!, eG Desktop Agent is terminated");				
				return ver;
			}
			else if(ver == 3) {
				logToErrorFile ("ERROR", entity, "Could not allow automatically!!!!, eG Desktop Agent is terminated");				
				return ver;
			}
			else if(ver == -1) {
				if(EgInstallInfo.isClusterSupported) {
					return ver;
				}
				logToErrorFile ("WARN", entity, "Manager could notbe contacted. Waiting ...");
				threadSleep (sleepPeriod);
				totalSleepPeriod += sleepPeriod;
				sleepPeriod = (long)(1.5 * sleepPeriod);
				if(sleepPeriod > EgConfigInfo.msecPerHour) {//increase only till 1 hour
					sleepPeriod = EgConfigInfo.msecPerHour;
				}
			}
			else {
				break;
			}
		}
		sleepPeriod = configInfo.initialSleepPeriod;
		totalSleepPeriod = 0;

		return ver;
	}

	private void reinitSleepTimes() {
		sleepPeriod = configInfo.initialSleepPeriod;
		totalSleepPeriod = 0;
	}
	
	private void checkLicense () {		
		int ver = timer.isValid (ipStr);
		lastConnectionTime = System.currentTimeMillis ();
		if (ver == 0) {
			logToErrorFile ("ERROR", entity, "Incompatible product version! Please check your Product License...");
			System.exit(-1);
		}
		
	}
	
	private void restartTester (String name, long elapsed) {
		if (testNames == null) return;
		
		Object obj = null;
		if (testerForTest.containsKey (name)) {
			obj = testerForTest.get (name);
			EgTester tester = (EgTester)obj;
			// restart the tester only if it has been running for at least 9 measure periods
			if (elapsed < (9 * tester.measurePeriod)) 
				return;
			// Stop all the underlying tests belonging to the tester
			if (tester.tests != null) {
				for (int jj=0; jj<tester.tests.length; jj++) {
					if (tester.tests[jj] != null)  {
						tester.tests[jj].stopTest ();
						tester.tests[jj] = null;
					}
				}
				
				tester.tests = null;
			}

			for (int jj=0; jj<2; jj++) {
				if (tester.inSync) {
					// Try to interrupt several times to make sure to come out of problematic code
					// Hope that 10 times is sufficient
					for (int j=0; j<10; j++) {
						try { tester.interrupt (); } catch (Exception e) {}
						try { Thread currentThread = Thread.currentThread();
								currentThread.sleep (testerSuspendPeriod); 
						} catch (Exception e) {}

						// If the interrupted thread comes out of sync then break
						if (!tester.inSync) break;
					}
				} else {
					try { tester.interrupt (); } catch (Exception e) {}
					try {
						Thread currentThread = Thread.currentThread();
						currentThread.sleep (testerSuspendPeriod); 
					} catch (Exception e) {}
				}
			}

			EgTester.dataFileSync.remove (name);
			EgTester.threshFileSync.remove (name);
			
			Thread t = (Thread)obj;
			t.stop ();

		}

		for (int ii=0; ii<testNames.length; ii++) {
			if (testNames[ii].equalsIgnoreCase (name)) {
				// Run tester only if it is in java mode
				if (!testModes[ii].equalsIgnoreCase ("java") && !testModes[ii].equalsIgnoreCase("jre")) continue;
				
				// Try to execute the tester
				try {
					String tname = new String (name);
					Class tc = Class.forName ("unnamed." + testClasses[ii]);

					// Find appropriate constructor
					Class argTypes[] = new Class[] {
						Class.forName ("java.lang.ThreadGroup"),
						Class.forName ("java.lang.String"),
						Class.forName ("unnamed.EgMainAgent"),
						Class.forName ("java.lang.String"),
						Class.forName ("java.lang.String"),
						Class.forName ("java.lang.Long")
					};

					Constructor ctor = tc.getConstructor (argTypes);
					Long ldummy = new Long (lperiod);
					// Now use the constructor to create object
					Object t = ctor.newInstance (new Object[] {group, tname,
								this, mgrIp, port, ldummy});
					testerForTest.put (name, t);
					
					Class cargTypes[] = new Class[] {
						Class.forName ("[Ljava.lang.String;"),
						Class.forName ("java.lang.Integer")
					};
					
					// Start tester with appropriate method
					Object args[] = new Object[] { 
						(Object[]) argumentsForTest.get (name), 
						(Integer) measurePeriodForTest.get (name) 
					};
					
					System.out.println ("Restarting .... " + name + " " + new Date ());
					
					try {
						Method cmethod = tc.getMethod ("startTester", cargTypes);
						Object object = cmethod.invoke (t, args);
					} catch (Exception exx) {
						logToErrorFile ("Warn", entity, exx.toString ());
						exx.printStackTrace ();
					}
					return;
				} catch (Exception e) {
					e.printStackTrace ();
				}
			}
		}
	}

	public static String replace(String str, String pattern, String replace) 
	{
		int s = 0;
		int e = 0;
		StringBuffer result = new StringBuffer(); 
		while ( (e = str.indexOf(pattern, s)) > -1 ) 
		{   
			result.append(str.substring(0, e));   
			result.append(replace);   
			str = str.substring(e+pattern.length(), str.length());  
		}
		
		if (str.length () > 0) result.append (str);
	
		return result.toString(); 
	} 	

	private static String getClasspath (String jarpath, String path, String col) {
		path = replace (path, "\\", "/");
		jarpath = replace (jarpath, "\\", "/");

		// Pick up jar/zip files from jar dir
		File file = new File (jarpath);
		String [] files = file.list ();
		if (files == null || files.length == 0)	return null;
		ArrayList jars = new ArrayList ();
		for (int i=0; i<files.length; i++) {
			if (files[i].endsWith (".jar") || files[i].endsWith (".zip")){
				String jar = jarpath + "/" + files[i];
				if (!jars.contains (jar)) jars.add (jar);
			}
		}
	
		// Now jar location is known. Construct complete classpath
		ArrayList al = new ArrayList ();
		StringTokenizer st = new StringTokenizer (path, col);
		String token;
		while (st.hasMoreTokens ()) {
			token = st.nextToken ();
			if (!al.contains (token)) al.add (token);
		}
	
		// Add entries in al, which do not exist in the path already
		for (int i=0; i<jars.size (); i++) {
			if (!al.contains ((String)jars.get (i)))
				al.add ((String)jars.get (i));
		}
		
		String cp = "";
		for (int i=0; i<al.size (); i++) {
			cp += (String)al.get (i);
			if (i < al.size () - 1) 
				cp += col;
		}
	
		return replace (cp, "\\", "/");
	}

	public void enableSSL () {
		// Enable SSL
		if (sslFlag != null && sslFlag.equals ("true")) {
			EgSSL.getInstance ();
			
			// Enable secure sockets
			EgSSL.enableSSL ();
		
			SSLSocketFactory sslSocketFactory = null;
			SSLSocketFactory sslService = (SSLSocketFactory) SSLSocketFactory
					.getDefault();
	
			if (!highSecurity) {
				// Create a TrustManager
				try {
					MyX509TrustManager myTrustManager = new MyX509TrustManager ();
					KeyManager [] keyManagers = null;
					TrustManager [] trustAllCerts = new TrustManager[] {myTrustManager};
										
					// Create the SSL Context
					SSLContext sslContext = SSLContext.getInstance ("SSL");
					
					sslContext.init (keyManagers, trustAllCerts, new SecureRandom ());
			 		HttpsURLConnection.setDefaultSSLSocketFactory (sslContext.getSocketFactory ());
					
					MyHostnameVerifier hv = new MyHostnameVerifier ();
	
					HttpsURLConnection.setDefaultHostnameVerifier (hv);
				} catch (Exception e) {
					e.printStackTrace ();
				}
			}
		}
	}

	private void downloadNewClasses () {
		int maxAttempts = 3;
		long now = System.currentTimeMillis();
		long downloadTestInterval2 = now - downloadTestUpdateTime;
		if (needToDownload || downloadTestInterval2 >= downloadTestInterval) {
			if (testsToRun == null || testsToRun.length <= 0)	return;
		} else {
			return;
		}

		synchronized (downloadSync) {
			downloadTestInterval2 = now - downloadTestUpdateTime;
			if (needToDownload || (downloadTestInterval2 >= downloadTestInterval && downloadTestUpdateTime != 0)) {
				for (int iter = 0; iter < maxAttempts; iter++) {
					if (downloadTest.download (testsToRun)) {
						needToDownload = false;
						break;
					}
				}
			}
		}
	}

	private void waitForManagerStartup () {
			logToErrorFile ("WARN", entity, "Manager could notbe contacted. Waiting ...");
			threadSleep (sleepPeriod);
			totalSleepPeriod += sleepPeriod;
			sleepPeriod = (long)(1.5 * sleepPeriod);
			if(sleepPeriod > EgConfigInfo.msecPerHour) {//increase only till 1 hour
				sleepPeriod = EgConfigInfo.msecPerHour;
			}
			checkIpAddress ();
	}
	
	private long readAgentStartTime(long currentTime) {
		long firstRunTime = 0;
		try {
			String agentTimeFile = EgInstallInfo.getInstallDir() + "/agent/logs/eg_agentTime.ini";
			IniFile timeConfig = new IniFile(agentTimeFile);
			String datetime = timeConfig.getValue("AGENT_STARTTIME", "AgentFirstStartTime");
			if(datetime != null && datetime.trim().length() > 0) {
				firstRunTime = Long.parseLong(datetime);
			}
			else {
				timeConfig = new IniFile(agentTimeFile, true);		
				timeConfig.setValue("AGENT_STARTTIME", "AgentFirstStartTime", currentTime+"");
				timeConfig.saveFile();
				firstRunTime = currentTime;
			}
		}
		catch(Exception e) {
			try {
				IniFile timeConfig = new IniFile(EgInstallInfo.getInstallDir() + "/agent/logs/eg_agentTime.ini", true);		
				timeConfig.setValue("AGENT_STARTTIME", "AgentFirstStartTime", currentTime+"");
				timeConfig.saveFile();
				firstRunTime = currentTime;
			}
			catch(Exception ee) {

			}
		}
		return firstRunTime;
	}	
	
	private ArrayList getParameterList(String toolOptions) {
		String separator = " -";
		ArrayList parameterList = new ArrayList();	
		String lastNege = "";		
		String str = toolOptions.substring(toolOptions.indexOf("-"));		
		int separatorIndex = str.indexOf(separator);	
		while(separatorIndex != -1) {
			String no = str.substring(0, separatorIndex);			
			if((no.trim()).indexOf(" ") == -1) {
				String no1 = str.substring(no.length()+1);				
				if(no1.indexOf(separator) == -1) {
					// the last name and its dash value are read after the loop
					break;
				}
				String no2 = no1.substring(0,no1.indexOf(separator));
				no += " "+no2;
				separatorIndex = no.length();
			}
			if(no.indexOf("\"") != -1 && no.indexOf("\"") == no.lastIndexOf("\"")) {
				String temp = str.substring(separatorIndex);
				String temp1 = temp.substring(0, temp.indexOf("\"")+1);
				temp1 = no+temp1;
				String nam = temp1.substring(0, temp1.indexOf(" "));
				String val = temp1.substring(temp1.indexOf(" ")+1);
				parameterList.add(nam.trim());
				parameterList.add(val.trim());			
				str = temp.substring(temp.indexOf("\"")+1).trim();
				if(str.length() == 0) {
					separatorIndex = -1;
				}
				else {
					separatorIndex = str.indexOf(separator);
				}
			}
			else {
				String nam;
				String val;
				if(no.startsWith("- ")) {
					int index = parameterList.indexOf(lastNege);
					String val1 = (String) parameterList.get(index+1);
					val1 = val1+" "+no;
					parameterList.remove(index+1);
					parameterList.add(val1);
					str = str.substring(no.length()+1);
				}
				else {					
					nam = no.substring(0, no.indexOf(" "));
					val = no.substring(no.indexOf(" ")+1);
					parameterList.add(nam.trim());
					parameterList.add(val.trim());
					lastNege = nam.trim();
					str = str.substring(separatorIndex+1);
				}				
				separatorIndex = str.indexOf(separator);
			}			
		}
		
		if(str.length() > 0) {
			if(str.startsWith("- ")) {
				int index = parameterList.indexOf(lastNege);
				String val = (String) parameterList.get(index+1);
				val = val+" "+str;
				parameterList.remove(index+1);
				parameterList.add(val);
			}
			else {
				String nam = str.substring(0, str.indexOf(" "));			
				String val = str.substring(str.indexOf(" ")+1);
				parameterList.add(nam.trim());
				parameterList.add(val.trim());
			}
		}	
		
		return parameterList;
	}	
	
	public String getUniqueNicks () {		
		String hostNicks = "";
		EgAgentInfo agentInfo = new EgAgentInfo ("agent");
		String[] hosts = agentInfo.getUniqueHosts (true);
		
		if (hosts != null) {
			int n = hosts.length;
			if (n > 0) {
				String hostNick = null;
				for (int i=0; i<n; i++) {
					hostNick = hosts[i];
					if (!hostNick.startsWith ("EgDummyHost")) {
						hostNicks += ("," +	hostNick.substring (0, hostNick.indexOf (":")));
					}
				}		
			}
		}
		
		if (hostNicks != null && hostNicks.startsWith (",")) 
			hostNicks = hostNicks.substring (1);
		return hostNicks;		
	}
	
	public void checkForDownloadThreshFile () {
		final String nickString = getUniqueNicks ();
		ArrayList nickNames = new ArrayList ();
		StringTokenizer stringTokenizer = new StringTokenizer (nickString, ",");
		while (stringTokenizer.hasMoreTokens ()) {
			nickNames.add (stringTokenizer.nextToken ());
		}
		int currCount = uniqueNicks.size ();
		int newCount = nickNames.size ();
		if ( (currCount != newCount) || 
			 (currCount == newCount && !uniqueNicks.containsAll (nickNames)) ) {
			uniqueNicks = (ArrayList)nickNames.clone ();
			
			getHttpFileFromMgr (configInfo.getThresholdsFile (remote),
					configInfo.getThresholdsFile (local));
			
			getHttpFileFromMgr (configInfo.getInfoGroupFile (remote),
					configInfo.getInfoGroupFile (local));
			
			threshFileDownloadTime = lastMgrFileDownloadTime;
			infoGroupFileDownloadTime = lastMgrFileDownloadTime;
			
			getHttpFileFromMgr (
				configInfo.getGeoFile (remote), 
				configInfo.getGeoFile (local)
			);
			downloadGeoXmlFileTime = lastMgrFileDownloadTime;			
		} 
	}

	public static void setNetStatExistsOnLinux() {
		boolean isExists = true;
		try {
			EgUtilities egUtilities = EgUtilities.createInstance();			
			ArrayList resultSetValues = egUtilities.getExecOutputLines("which netstat");			 			
			if(resultSetValues != null && resultSetValues.size() >= 2) {				
				ArrayList errors = (ArrayList)resultSetValues.get(0);
				ArrayList output  = (ArrayList)resultSetValues.get(1);
				if(output != null && output.size() > 0) {
					int size = output.size();
					for(int i=0; i<size; i++) {		
						String value = (String) output.get(i);
						if(value != null && value.trim().length() != 0 && ((value.trim()).indexOf("no netstat in") >= 0) ) {
							isExists = false;
							break;
						}
					}
				}
			}
		}
		catch(Exception e) {
			isExists = true;
			e.printStackTrace();
		}		
		isNetStatExistsOnLinux = isExists;
	}

} //class
