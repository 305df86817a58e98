package unnamed;

import com.eg.AgentDiscoveryHelper;
import com.egurkha.util.EgUtilities;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class EgMainAgent extends EgAgentCommon {

	/*
	 * Specifies the timeout for which VM wil be kept in the used pool in the
	 * VM connection pool, to keep the VM connection used for this much time.
	 */
	public static long timeoutforVMusedpool = 15 * 60000;

	/*
	 * Time period along with number of EgAgentPerfthreads will be computed and the
	 * eG remote process will be revived, if not, after this much time.
	 */
	public static long egAgentPerfThreadTime = 15 * 60000;

	/*
	 * This flag indicates whether synchronization message for a measure should be
	 * computed using resedues for all tests or only those specified in the eG manager.
	 */
	public static boolean isComputeForAllTest = false;

	public static boolean esxnetwork_reportDelta = false;

	public static int evtCount = 250;

	/*
	 * Set to true to allow a descriptor to be represented in Hash format e.g. 12 = ABC.
	 */
	public static boolean allowHashInDesc = false;

	/*
	 * Set to true to allow descriptor separated by space e.g. describe C:\
	 */
	public static boolean useSpaceInDescriptor = false;

	/*
	 * Time for which the successful connections to VM are cached in agent
	 */
	public static long workingVmIpCachePeriod = 60 * 60000;

	/*
	 * Maximum no of parallel g-remote exec threads
	 */
	public static long maxParalleleGRemote = 10;

	public static boolean runNbtTest = false;

	/*
	 * Time (in millisecs) for which netstat output is cached
	 */
	public static long netstatCacheTime = 10000L;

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

	/**
	 * Stores who am I.
	 */
	private String whoami = local;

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

	/*
	 * Maximum length of a DD
	 */
	public static long maxDDLength = 200000;

	/*
	 * Delay for CF Test
	 */
	public static long cfDelayTime = 15 * 60000;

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

	/**
	 * testerSuspendPeriod is the number of minutes for which when an agent checks
	 * for availability of a tester, it excludes the tester that has been reported
	 * to be not available earlier. This ensures that we do not check availability
	 * of a tester every time when an agent wants a tester.
	 */
	public long testerSuspendPeriod = 500L;

	/**
	 * testerForTest is a hashtable of testers.
	 */
	public Hashtable testerForTest =  new Hashtable();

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
	 * The default line count limit is 3,000.
	 */
	public static long maxLineCount = 3 * 1000;
	/**
	 * The default for the longest allowed line is 1,000,000.
	 */
	public static long ddMaxLineSize = 1000 * 1000;
	/**
	 * The default per-file size limit is 5 * 1024 * 1024 = 5,242,880 bytes.
	 */
	public static long ddMaxSizePerFile = 1024 * 1024 * 5;

	/**
	 * Max agent burst to be used by NT during agent start up
	 */
	public static long agentMaxBurst = 50;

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

	/**
	 * Tests that do not measure thresholds and denumerator metrics
	 */
	public static ArrayList noThresholdTests = new ArrayList();

	/**
	 * Tests that use Windows Pcaps
	 */
	public static ArrayList winpcapTests = new ArrayList();
	/**
	 * Holds a period in milliseconds, computed from a configured number of days in getTestInfo.
	 * The default is 0.
	 */
	public static long winpCapRestart = 0;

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
	 *  TimeOut value when a VM to be used to VM ConnPool
	 */
	public static long TIME_OUT_VmConnPool = 30 * 60 * 1000L;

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

	/*
	 * TRUE to run get_exec.pl & wmiexec.pl using the egDirExec.exe
	 */
	public static boolean useShellForRemoteWindows = false;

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

	/*
	 * combinedCache time is used for Combined VM getGuestsinfo call
	 */
	public static long   vmCombinedCachePeriod = 4 * 60 * 1000;//4 mins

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

	/*
	 * This field stores whether the domain name should be shown in the logged on users 
	 */
	public static boolean isShowFullName = false;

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
				// "EgFooTester", looked up by that bare name with no package prefix added.
				className =testName + "er";
				try {
					// Only loadability is checked here; no instance is made. Any failure to load,
					// not just a missing class, falls through to the tester lookup below.
					Class.forName(className);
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

}
