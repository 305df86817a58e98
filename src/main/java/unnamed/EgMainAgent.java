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

public class EgMainAgent extends EgAgentCommon {

	public static Hashtable ht_TesterDetailHash = new Hashtable();

	public static long timeoutforVMusedpool = 900000L;

	public static Hashtable ht_AgentSelfTestInfo = new Hashtable();
	public static boolean is_eGAgentMonitoringEnabled = false;
	public static Hashtable ht_TotalTimeHash = new Hashtable();
	public static Hashtable ht_FinalTotalTimeHash = new Hashtable();
	public static long egAgentPerfThreadTime = 900000L;
	public static Hashtable ht_SleepStartTimeHash = new Hashtable();
	public static Hashtable ht_TotalSleepTimeHash = new Hashtable();
	public static Hashtable ht_FinalTotalSleepTimeHash = new Hashtable();
	public static boolean isComputeForAllTest = false;

	public static boolean esxnetwork_reportDelta = false;
	public static String syncMgrUpload = new String("kimu");

	public static int evtCount = 250;
	public static boolean allowHashInDesc = false;
	public static boolean useSpaceInDescriptor = false;
	public static long workingVmIpCachePeriod = 3600000L;
	public static long maxParalleleGRemote = 10L;

	// to run NBT test
	public static boolean runNbtTest = false;
	public long nextRouteTime = 0;

	public static long netstatCacheTime = 10000L;

	public boolean debug = EgDebugInfo.getAgentdebug();

	public static EgMainAgent me = null;
	public static String downloadSync = "down";
	public static String controlSync = "ctrl";
	public static String testFileSync = "tests";
	public ArrayList runningThread = new ArrayList();
	public ArrayList deleteThread = new ArrayList();
	public int runningTesters = 0;
	public String measHosts = "";
	public static String mgrIp, port = "8080";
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
	public static boolean insideViewDebugs = false;
	public static boolean vcClusterReservation = false;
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
	private String whoami = local;

	private String[] testNames;
	private String[] testClasses;
	private String[] testModes;
	private String[] testVals;
	public String[] testsToRun;
	public ArrayList currentTestNames = new ArrayList();

	private boolean needToDownload = false;
	private String egAgentTempConfigFile;
	public static long maxDDLength = 200000;

	private boolean threadsRunning = false;
	public DownloadTest downloadTest;
	public long downloadTestUpdateTime;
	public long downloadTestFileTime;
	public long downloadAPMFileTime;
	public long downloadAutoUpgradeFileTime;
	public long downloadWebServiceFileTime;
	public long downloadDiscoveryHelperFileTime;
	public long downloadExcaliburFileTime;
	public long downloadGeoXmlFileTime;
	public long downloadservicsFileTime;
	public static long maintenanceUpdateTime = 0;
	public String os;

	public String hostName = getHostName();
	public static String[] ipAddresses;
	public static String urlString = "";
	public static String ipStr = "";
	public String idDigestStr = null;

	public static long cfDelayTime = 900000L;
	ThreadGroup group = new ThreadGroup("EgTests");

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

	public int maxTestThreads = 1;
	public long activityTimeout = 10 * 1000;

	public long aggFileDownloadTime = 0;
	public long compositeFileDownloadTime = 0;
	public long dbFileDownloadTime = 0;
	public long testerSuspendPeriod = 500;

	public long threshFileDownloadTime = 0;
	public long infoGroupFileDownloadTime = 0;

	public Hashtable lastUpdateForTest = new Hashtable();
	public Hashtable testerForTest = new Hashtable();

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

	public int maxRemoteTestThreads = 1;
	public long remoteTimeout = 10;

	public int maxDiscCount = 3;

	public static long maxLineCount = 3000;
	public static long ddMaxLineSize = 1000000;
	public static long ddMaxSizePerFile = 5242880;
	public static long agentMaxBurst = 50;
	public long downloadMgrConfigFileTime;

	AgentClusterHelper helper = null;

	private boolean doPerfmonCheck = true;
	private boolean isEnglish = true;

	public static long ctxProcsRefresh = 30 * 1000 ;

	public static long processInfoRefresh = 30 * 1000;

	public static boolean CtxXpUser = false;
	public static boolean TermUser = false;

	public static boolean isRemoteDetailed = false;
	public static boolean isVMWareDetailed = false;
	public static boolean isVmwareExecForInternalAgent = false;
	public static boolean isVmwareExecForAgentless = false;
	public static boolean isReportClusterPerformance = true;

	private boolean maxSleepSet = false;
	public static boolean capCpu100 = true;

	public static boolean divideNumProcessors = false;
	public static int numProcessors = -1;
	private static Hashtable remoteProcessors = new Hashtable();
	private static Hashtable lastCheckTime = new Hashtable();
	private static long maxCheckTime = -1;

	public static ArrayList noThresholdTests = new ArrayList();

	private static boolean _isDesktopAgent = false;
	private EgDesktopAgent desktopAgent = null;
	private long lastTimeDesktopRequest = 0;

	public static ArrayList winpcapTests = new ArrayList();
	public static boolean isRunningWinpcap = false;
	public static long winpCapRestart = 0;
	public static long agentStartTime = System.currentTimeMillis();

	public static boolean isRemoteAgent = false;

	public static boolean remoteAgentXmxChangeRequired = false;

	public static int xmxAllocationPercentageFromFreememory = 75;

	public static boolean vSphereFailureRestartRequired = false;
	public static long vSphereFailureRestartTime = 3600000L;

	public static boolean vmConnPoolUseUsedPool = false;
	private UploadAgentInfo uploadAgentInfo = null;
	private boolean writeAgentConfig = false;

	public static int maxRdpClientThreads = 0;

	public static int maxIcaClientThreads = 0;

	public static long maxTimer = 0;
	private static String javaver = System.getProperty("java.version");
	public static String strCScriptOptionalParamters = "";

	public static boolean bUseJavaSshForRemoteAgent = false;
	public static boolean bReportVmNameInLowerCase = false;

	public static long TIME_OUT_JavaSsh = 60;
	public static long TIME_OUT_UPTIME = 3600;
	public static long TIME_OUT_VmAPI = 120;
	/**
	 * 30 × 60 × 1000 = 1 800 000 ms, which is 30 minutes.
	 */
	public static long  TIME_OUT_VmConnPool = (30 *60 * 1000);
	public static long TIME_OUT_EsxHealthCheck = (30 *60) ;		//In Seconds
	public static String Xmx_Value = "256M" ;

	public static int[] Ssh_Port = { 22 } ;
	public static boolean bRefreshEsxDatastore = true ;
	public static ArrayList al_VMDiskSizeNames = new ArrayList() ;

	public static String Ssh_key_file_location = "none";
	public static long TIME_OUT_BrokenVm = 20 * 1000   ;  		// 20 Seconds
	public static long FailedVmCachePeriod =  10 * 60 * 1000    ;				// 10 minutes Default
	public static long VmConnPoolWaitTime =  60 * 1000			// 1 minute Default
	;
	public static boolean setProxyForAllAgentCommunication = false;
	public static boolean isInsideviewEnabled = true;
	public static boolean isReportVmWithoutUserName = true;
	public static boolean isToResetHardwareForESX = true;
	public static long timeToResetHardwarESX = (30 * 60 *1000 );
	public static long maxVmConns = 20 ;
	public static long maxConCurrVmConns = 0 ;
	public static long WmiInsideViewPort = 60001;

	/**
	 * This is a string comparison, so a version such as "1.10" would compare lower than "1.5".
	 */
	public static boolean java15Version = ((javaver.compareTo("1.5") >= 0) ? true
			: false);
	public static EgVmAgentThread VmAgentUpgThread = null;

	public static boolean useShellForRemoteWindows = false;

	private int sleepTimeIncreaseAfterDays = 2;

	public static boolean isDDB4Measure = true;

	public static long measureTimeOutForDD = 60 * 1000;
	public static boolean isRestartAgent = false;
	public static int agentRestartMemoryPct = 40;
	public static long jsHandleCount = -1;

	public static double vmgGetCpuCachePeriod = 20;
	public static boolean isDDOptimized = false;

	public static boolean isVmCombinedExec = false;
	/**
	 * 300 000 − 60 000 = 240 000 ms, which is four minutes.
	 */
	public static long vmCombinedCachePeriod = 300 * 1000 - (60 * 1000);

	public static boolean isCaseSensitiveConfigCompare = true;

	public static boolean isManagerConfigEnabled = false;

	//caching of results
	public static boolean isCacheResultEnabled = false;
	public static long eGRemoteTimeout = 60;

	public static double managerVersion = 5.6;

	public static boolean isMoreInfoForXen = true;

	public static String ip_sep = null;
	public static String ipV6Identifier=null;

	//Support for using IP for logging in win Persistent Agent
	public static boolean isUseIPForWinAgentless = false;

	//Published Apps Re-Discover Period
	public static long publishedAppsRediscoverPeriod = 4320000L;

	//Support for threshold intersection
	public static boolean intersectingThresholds = false;

	public static boolean isPreciseWindow = false;

	//Exclusion of Published apps
	public static ArrayList excludedAppsList = new ArrayList();

	public static boolean isPSSignedScriptEnabled = false;

	public static int agentHeartbeatFreq = 300;
	public static boolean isAgentHeartbeatEnabled = false;

	public static boolean isReportNewInfoForXD7 = false;
	public static boolean isEnableBrowserMonitoring = false;
	public static boolean isReportByMsecs = false;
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

	private static String geoLocalFileName = EgInstallInfo.getInstallDir()
			+ "/agent/config/eg_geolocalmapxml.ini";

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

}
