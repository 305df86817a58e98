package unnamed;

import com.eg.IniFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * The tester and agent settings, read from the tests file of the agent or the manager
 * (eg_tests.ini in agent/config or manager/config; the manager sends the agent its copy). Most
 * settings are in the AGENT_SETTINGS section; the manager's version is in MANAGER_SETTINGS, and
 * the lists keyed by test or server type have sections of their own. A setting that is missing or
 * cannot be read gives the default the agent uses without it.
 *
 * The file is read once per process and again when its time or size changes.
 */
public class EgTesterInfo
{
	public static final String AGENT_SETTINGS = "AGENT_SETTINGS";
	public static final String MANAGER_SETTINGS = "MANAGER_SETTINGS";
	public static final String SMART_TESTS = "SMART_TESTS";
	public static final String TESTERS = "TESTERS";
	public static final String JMX_PROVIDERS = "JMX_PROVIDERS";
	public static final String JMX_SERVICE_URL_PREFIX = "JMX_SERVICE_URL_PREFIX";
	public static final String WILDFLY_URI = "WILDFLY_URI";
	public static final String PROCESS_PATTERNS = "PROCESS_PATTERNS";
	public static final String PROCESS_DESCRIPTION = "PROCESS_DESCRIPTION";
	public static final String DESCRIPTOR_DETAILS = "DESCRIPTOR_DETAILS";
	public static final String EXCLUDE_APPLICATIONS = "EXCLUDE_APPLICATIONS";

	/** The JMX service URL that a server type without a setting of its own uses. */
	private static final String defaultJmxServiceUrlPrefix = "service:jmx:rmi:///jndi/rmi://";

	/** File name to its IniFile, and to the time and size it had when read. */
	private static Hashtable iniFiles = new Hashtable();
	private static Hashtable fileTimes = new Hashtable();
	private static Hashtable fileSizes = new Hashtable();
	private static String sync = new String("EgTesterInfo");

	private String testsFileName = null;

	/**
	 * @param whoami "agent" reads the agent's copy of the tests file, anything else the manager's.
	 */
	public EgTesterInfo(String whoami)
	{
		this.testsFileName = new EgConfigInfo(whoami).getTestsFile(whoami);
	}

	/**
	 * Returns the file, read again when it changed; null when there is no file.
	 */
	private IniFile getIniFile()
	{
		synchronized (sync) {
			File file = new File(testsFileName);
			if (!file.exists()) {
				iniFiles.remove(testsFileName);
				return null;
			}
			IniFile ini = (IniFile)iniFiles.get(testsFileName);
			Long time = (Long)fileTimes.get(testsFileName);
			Long size = (Long)fileSizes.get(testsFileName);
			if (ini == null || time == null || size == null || time.longValue() != file.lastModified() || size.longValue() != file.length()) {
				fileTimes.put(testsFileName, new Long(file.lastModified()));
				fileSizes.put(testsFileName, new Long(file.length()));
				ini = new IniFile(testsFileName);
				iniFiles.put(testsFileName, ini);
			}
			return ini;
		}
	}

	/**
	 * Returns the trimmed value of a setting, or null when it is not set.
	 */
	public String getValueFor(String section, String key)
	{
		if (section == null || key == null) {
			return null;
		}
		IniFile ini = getIniFile();
		if (ini == null) {
			return null;
		}
		String value = null;
		synchronized (sync) {
			value = ini.getValue(section, key);
		}
		if (value == null) {
			return null;
		}
		value = value.trim();
		if (value.length() == 0) {
			return null;
		}
		return value;
	}

	/**
	 * Returns the names of the settings in a section, or null when it has none.
	 */
	public String[] getAllVars(String section)
	{
		IniFile ini = getIniFile();
		if (ini == null) {
			return null;
		}
		String[] vars = null;
		synchronized (sync) {
			vars = ini.getVariables(section);
		}
		if (vars == null || vars.length == 0) {
			return null;
		}
		return vars;
	}

	private String getString(String section, String key, String defaultValue)
	{
		String value = getValueFor(section, key);
		return (value == null) ? defaultValue : value;
	}

	/**
	 * "true" and "yes" are true and "false" and "no" are false, in any case.
	 */
	private boolean getBoolean(String section, String key, boolean defaultValue)
	{
		String value = getValueFor(section, key);
		if (value == null) {
			return defaultValue;
		}
		if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes")) {
			return true;
		}
		if (value.equalsIgnoreCase("false") || value.equalsIgnoreCase("no")) {
			return false;
		}
		return defaultValue;
	}

	private int getInt(String section, String key, int defaultValue)
	{
		String value = getValueFor(section, key);
		if (value == null) {
			return defaultValue;
		}
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			System.out.println("EgTesterInfo: " + key + " = " + value + " is not a number");
			return defaultValue;
		}
	}

	private long getLong(String section, String key, long defaultValue)
	{
		String value = getValueFor(section, key);
		if (value == null) {
			return defaultValue;
		}
		try {
			return Long.parseLong(value);
		} catch (NumberFormatException e) {
			System.out.println("EgTesterInfo: " + key + " = " + value + " is not a number");
			return defaultValue;
		}
	}

	private double getDouble(String section, String key, double defaultValue)
	{
		String value = getValueFor(section, key);
		if (value == null) {
			return defaultValue;
		}
		try {
			return Double.parseDouble(value);
		} catch (NumberFormatException e) {
			System.out.println("EgTesterInfo: " + key + " = " + value + " is not a number");
			return defaultValue;
		}
	}

	/**
	 * A comma separated list; empty when the setting is not set.
	 */
	private ArrayList getList(String section, String key)
	{
		ArrayList list = new ArrayList();
		String value = getValueFor(section, key);
		if (value == null) {
			return list;
		}
		StringTokenizer st = new StringTokenizer(value, ",");
		while (st.hasMoreTokens()) {
			String item = st.nextToken().trim();
			if (item.length() > 0) {
				list.add(item);
			}
		}
		return list;
	}

	/**
	 * All settings of a section, name to value.
	 */
	private Hashtable getSection(String section)
	{
		Hashtable table = new Hashtable();
		String[] vars = getAllVars(section);
		if (vars == null) {
			return table;
		}
		for (int i = 0; i < vars.length; i++) {
			String value = getValueFor(section, vars[i]);
			if (value != null) {
				table.put(vars[i], value);
			}
		}
		return table;
	}

	/**
	 * The manager's version as major.minor, from a setting like 5.6.1. The agent assumes 5.6
	 * when it is not known.
	 */
	public double getManagerVersion()
	{
		String value = getValueFor(MANAGER_SETTINGS, "ManagerVersion");
		if (value == null) {
			return 5.6;
		}
		int dot = value.indexOf('.');
		if (dot >= 0) {
			int second = value.indexOf('.', dot + 1);
			if (second >= 0) {
				value = value.substring(0, second);
			}
		}
		try {
			return Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return 5.6;
		}
	}

	/**
	 * The first manager version that can send gzip compressed replies. Without the setting no
	 * version is known to, so the agent asks for plain replies.
	 */
	public double getGZIPSupportedVersion()
	{
		return getDouble(MANAGER_SETTINGS, "GZIPSupportedVersion", Double.MAX_VALUE);
	}

	/**
	 * The class of the smart test that runs for a test name, or null when the test has none.
	 */
	public String getSmartTest(String testName)
	{
		return getValueFor(SMART_TESTS, testName);
	}

	/**
	 * The names of all tests that have a smart test.
	 */
	public String[] getAllSmartTests()
	{
		return getAllVars(SMART_TESTS);
	}

	/**
	 * The mode and tester of a test, as "mode,tester", or null when the test has no entry.
	 */
	public String getTesterForTest(String testName)
	{
		return getValueFor(TESTERS, testName);
	}

	/**
	 * The JMX protocol provider packages for a server type, or null to use the platform's.
	 */
	public String getJmxProvider(String serverType)
	{
		return getValueFor(JMX_PROVIDERS, serverType);
	}

	/**
	 * The start of the JMX service URL for a server type; host and port follow it.
	 */
	public String getJmxServiceUrlPrefix(String serverType)
	{
		return getString(JMX_SERVICE_URL_PREFIX, serverType, defaultJmxServiceUrlPrefix);
	}

	/**
	 * The management URIs of a JBoss/WildFly test for a server version, separated by #~#. The
	 * setting for test#version is taken before the one for the test alone; empty when neither is
	 * set.
	 */
	public String getCorrectWildFlyURI(String testName, int version)
	{
		String value = getValueFor(WILDFLY_URI, testName + "#" + version);
		if (value == null) {
			value = getValueFor(WILDFLY_URI, testName);
		}
		return (value == null) ? "" : value;
	}

	/**
	 * The process patterns for a test's (EG_RUNTIME) argument. The most specific setting wins:
	 * test:scope:os, then scope:os, then scope. Empty when none is set.
	 */
	public String getProcessPattern(String osType, String scope, String testName)
	{
		String value = getValueFor(PROCESS_PATTERNS, testName + ":" + scope + ":" + osType);
		if (value == null) {
			value = getValueFor(PROCESS_PATTERNS, scope + ":" + osType);
		}
		if (value == null) {
			value = getValueFor(PROCESS_PATTERNS, scope);
		}
		return (value == null) ? "" : value;
	}

	/**
	 * Process name, in lower case, to the description shown for it.
	 */
	public Hashtable getProcessDescription()
	{
		Hashtable descriptions = new Hashtable();
		Hashtable section = getSection(PROCESS_DESCRIPTION);
		for (Enumeration e = section.keys(); e.hasMoreElements(); ) {
			String name = (String)e.nextElement();
			descriptions.put(name.toLowerCase(), section.get(name));
		}
		return descriptions;
	}

	/**
	 * The applications left out of the application tests, in lower case and without extension,
	 * as the tests compare them.
	 */
	public ArrayList getExcludedApps()
	{
		ArrayList apps = new ArrayList();
		ArrayList list = getList(EXCLUDE_APPLICATIONS, "ExcludedApps");
		for (int i = 0; i < list.size(); i++) {
			String app = ((String)list.get(i)).toLowerCase();
			int dot = app.indexOf('.');
			if (dot >= 0) {
				app = app.substring(0, dot);
			}
			if (app.length() > 0 && !apps.contains(app)) {
				apps.add(app);
			}
		}
		return apps;
	}

	/**
	 * All descriptor details, key name:port[:sid]#test#descriptor to value.
	 */
	public Hashtable getDescriptorDetailsInTest()
	{
		return getSection(DESCRIPTOR_DETAILS);
	}

	public String getDescriptorDetailsInTest(String key)
	{
		return getValueFor(DESCRIPTOR_DETAILS, key);
	}

	/**
	 * The file types that end the name of an executable, comma separated; null when not set.
	 */
	public String[] getKnownTypes()
	{
		ArrayList list = getList(AGENT_SETTINGS, "KnownTypes");
		if (list.size() == 0) {
			return null;
		}
		String[] types = new String[list.size()];
		list.toArray(types);
		return types;
	}

	/**
	 * The SSH ports tried on virtual machines, comma separated; 22 when not set.
	 */
	public int[] getJavaSshPortForVm()
	{
		ArrayList list = getList(AGENT_SETTINGS, "JavaSshPortForVm");
		ArrayList ports = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			try {
				ports.add(new Integer(Integer.parseInt((String)list.get(i))));
			} catch (NumberFormatException e) {
				System.out.println("EgTesterInfo: JavaSshPortForVm " + list.get(i) + " is not a port");
			}
		}
		if (ports.size() == 0) {
			return new int[] { 22 };
		}
		int[] result = new int[ports.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = ((Integer)ports.get(i)).intValue();
		}
		return result;
	}

	public boolean isRunAsRemoteAgent()
	{
		return getBoolean(AGENT_SETTINGS, "RunAsRemoteAgent", false);
	}

	public boolean readRemoteAgentXmxChangeRequiredFlag()
	{
		return getBoolean(AGENT_SETTINGS, "RemoteAgentXmxChangeRequired", false);
	}

	public boolean getvSphereFailureRestartRequired()
	{
		return getBoolean(AGENT_SETTINGS, "vSphereFailureRestartRequired", false);
	}

	public boolean getVmConnPoolUseUsedPool()
	{
		return getBoolean(AGENT_SETTINGS, "VmConnPoolUseUsedPool", false);
	}

	public boolean isEsxnetworkReport()
	{
		return getBoolean(AGENT_SETTINGS, "EsxNetworkReportDelta", false);
	}

	public boolean getAllowHashInDescriptor()
	{
		return getBoolean(AGENT_SETTINGS, "AllowHashInDescriptor", false);
	}

	public boolean getInsideViewDebugs()
	{
		return getBoolean(AGENT_SETTINGS, "InsideViewDebugs", false);
	}

	public boolean getIntersectingThresholds()
	{
		return getBoolean(AGENT_SETTINGS, "IntersectingThresholds", false);
	}

	public boolean getPreciseWindow()
	{
		return getBoolean(AGENT_SETTINGS, "PreciseWindow", false);
	}

	public boolean getVCClusterReservations()
	{
		return getBoolean(AGENT_SETTINGS, "VCClusterReservations", false);
	}

	public boolean isDDb4Measure()
	{
		return getBoolean(AGENT_SETTINGS, "DDBeforeMeasure", true);
	}

	public boolean getSpaceInDescriptor()
	{
		return getBoolean(AGENT_SETTINGS, "SpaceInDescriptor", false);
	}

	public boolean isUseShellForRemoteWindows()
	{
		return getBoolean(AGENT_SETTINGS, "UseShellForRemoteWindows", false);
	}

	public boolean getRunNbtTest()
	{
		return getBoolean(AGENT_SETTINGS, "RunNbtTest", false);
	}

	public boolean getEncryptUsingAES()
	{
		return getBoolean(AGENT_SETTINGS, "EncryptUsingAES", false);
	}

	public boolean isVmwareExecForInternalAgent()
	{
		return getBoolean(AGENT_SETTINGS, "VmwareExecForInternalAgent", false);
	}

	public boolean isReportClusterPerformance()
	{
		return getBoolean(AGENT_SETTINGS, "ReportClusterPerformance", true);
	}

	public boolean isVmwareExecForRemoteAgent()
	{
		return getBoolean(AGENT_SETTINGS, "VmwareExecForRemoteAgent", false);
	}

	public boolean isToCopyInsideViewExeToVms()
	{
		return getBoolean(AGENT_SETTINGS, "CopyInsideViewExeToVms", true);
	}

	public boolean FindCtxXpUser()
	{
		return getBoolean(AGENT_SETTINGS, "CtxXpUser", false);
	}

	public boolean FindTermUser()
	{
		return getBoolean(AGENT_SETTINGS, "TermUser", false);
	}

	public boolean isAgentRestart()
	{
		return getBoolean(AGENT_SETTINGS, "AgentRestart", false);
	}

	public boolean isDDOptimizationEnabled()
	{
		return getBoolean(AGENT_SETTINGS, "DDOptimization", false);
	}

	public boolean isVmCombinedExecEnabled()
	{
		return getBoolean(AGENT_SETTINGS, "VmCombinedExec", false);
	}

	public boolean isCaseSensitiveConfigCompare()
	{
		return getBoolean(AGENT_SETTINGS, "CaseSensitiveConfigCompare", true);
	}

	public boolean isManagerConfigEnabled()
	{
		return getBoolean(AGENT_SETTINGS, "ManagerConfig", false);
	}

	public boolean isCacheResultEnabled()
	{
		return getBoolean(AGENT_SETTINGS, "CacheResult", false);
	}

	public boolean isUseIPEnabled()
	{
		return getBoolean(AGENT_SETTINGS, "UseIPForWinAgentless", false);
	}

	public boolean isMoreInfoForXen()
	{
		return getBoolean(AGENT_SETTINGS, "MoreInfoForXen", true);
	}

	public boolean isPSSignedScriptEnabled()
	{
		return getBoolean(AGENT_SETTINGS, "PSSignedScript", false);
	}

	public boolean isAgentHeartbeatEnabled()
	{
		return getBoolean(AGENT_SETTINGS, "AgentHeartbeat", false);
	}

	public boolean isReportNewInfoForXD7()
	{
		return getBoolean(AGENT_SETTINGS, "ReportNewInfoForXD7", false);
	}

	public boolean isEnableBrowserMonitoring()
	{
		return getBoolean(AGENT_SETTINGS, "EnableBrowserMonitoring", false);
	}

	public boolean isReportByMsecs()
	{
		return getBoolean(AGENT_SETTINGS, "ReportByMsecs", false);
	}

	public boolean isShowFullName()
	{
		return getBoolean(AGENT_SETTINGS, "ShowFullName", false);
	}

	public boolean isShowUsernameInLowercase()
	{
		return getBoolean(AGENT_SETTINGS, "ShowUsernameInLowercase", false);
	}

	public boolean isComputeForAllTest()
	{
		return getBoolean(AGENT_SETTINGS, "ComputeForAllTest", false);
	}

	public boolean isProxyForAllAgentCommunication()
	{
		return getBoolean(AGENT_SETTINGS, "ProxyForAllAgentCommunication", false);
	}

	public boolean isInsideViewEnabled()
	{
		return getBoolean(AGENT_SETTINGS, "InsideViewEnabled", true);
	}

	public boolean isReportVmWithoutUserName()
	{
		return getBoolean(AGENT_SETTINGS, "ReportVmWithoutUserName", true);
	}

	public boolean isResetHardwareForEsx()
	{
		return getBoolean(AGENT_SETTINGS, "ResetHardwareForEsx", true);
	}

	public boolean hasIPChangedToRestartAgent()
	{
		return getBoolean(AGENT_SETTINGS, "IPChangedToRestartAgent", true);
	}

	public boolean isEvaluateICANetworkLatency()
	{
		return getBoolean(AGENT_SETTINGS, "EvaluateICANetworkLatency", false);
	}

	public boolean isAppPidOptimization()
	{
		return getBoolean(AGENT_SETTINGS, "AppPidOptimization", false);
	}

	public boolean isCitrixGeoEnabled()
	{
		return getBoolean(AGENT_SETTINGS, "CitrixGeo", false);
	}

	public boolean isShowProcessDescription()
	{
		return getBoolean(AGENT_SETTINGS, "ShowProcessDescription", false);
	}

	public boolean hasToUseJavaSshForRemoteAgent()
	{
		return getBoolean(AGENT_SETTINGS, "UseJavaSshForRemoteAgent", false);
	}

	public boolean hasToReportVmNameInLowerCase()
	{
		return getBoolean(AGENT_SETTINGS, "ReportVmNameInLowerCase", false);
	}

	public boolean isToRefreshEsxDatastore()
	{
		return getBoolean(AGENT_SETTINGS, "RefreshEsxDatastore", true);
	}

	public boolean isVmDebugEnabled()
	{
		return getBoolean(AGENT_SETTINGS, "VmDebug", true);
	}

	public boolean hasToUseJavaSshForVm()
	{
		return getBoolean(AGENT_SETTINGS, "UseJavaSshForVm", true);
	}

	public boolean hasToUseDnsNameForVmGetInfo()
	{
		return getBoolean(AGENT_SETTINGS, "UseDnsNameForVmGetInfo", false);
	}

	public boolean hasToEncryptVmAgentData()
	{
		return getBoolean(AGENT_SETTINGS, "EncryptVmAgentData", true);
	}

	public boolean isRemoteAgentPortEnabled()
	{
		return getBoolean(AGENT_SETTINGS, "RemoteAgentPortEnabled", false);
	}

	public boolean getJvmBlockedThreadRestartRequired()
	{
		return getBoolean(AGENT_SETTINGS, "JvmBlockedThreadRestartRequired", false);
	}

	public boolean getChgMgrIPorDNSRestartRequired()
	{
		return getBoolean(AGENT_SETTINGS, "ChgMgrIPorDNSRestartRequired", false);
	}

	public boolean getNetworkCorrelation()
	{
		return getBoolean(AGENT_SETTINGS, "NetworkCorrelation", false);
	}

	public boolean isAgentInstalledInCloudInfra()
	{
		return getBoolean(AGENT_SETTINGS, "AgentInstalledInCloudInfra", false);
	}

	public boolean getRemoteDetailed()
	{
		return getBoolean(AGENT_SETTINGS, "RemoteDetailed", false);
	}

	public boolean getVMWareDetailed()
	{
		return getBoolean(AGENT_SETTINGS, "VMWareDetailed", false);
	}

	public boolean capCpu100()
	{
		return getBoolean(AGENT_SETTINGS, "CapCpu100", true);
	}

	public boolean divideNumProcessors()
	{
		return getBoolean(AGENT_SETTINGS, "DivideNumProcessors", false);
	}

	public boolean allImmediateThresholds()
	{
		return getBoolean(AGENT_SETTINGS, "AllImmediateThresholds", false);
	}

	public int getXmxAllocationPercentage()
	{
		return getInt(AGENT_SETTINGS, "XmxAllocationPercentage", 75);
	}

	public int getEventCount()
	{
		return getInt(AGENT_SETTINGS, "EventCount", 250);
	}

	public int getMaxRdpClientThreads()
	{
		return getInt(AGENT_SETTINGS, "MaxRdpClientThreads", 0);
	}

	public int getMaxIcaClientThreads()
	{
		return getInt(AGENT_SETTINGS, "MaxIcaClientThreads", 0);
	}

	public int getAgentRestartMemoryPct()
	{
		return getInt(AGENT_SETTINGS, "AgentRestartMemoryPct", 40);
	}

	public int getAgentHeartbeatFrequency()
	{
		return getInt(AGENT_SETTINGS, "AgentHeartbeatFrequency", 300);
	}

	public int getMaxVmgThreads()
	{
		return getInt(AGENT_SETTINGS, "MaxVmgThreads", 10);
	}

	public int getVmgCommandTimeOut()
	{
		return getInt(AGENT_SETTINGS, "VmgCommandTimeOut", 180);
	}

	public int getLparCommandTimeOut()
	{
		return getInt(AGENT_SETTINGS, "LparCommandTimeOut", 180);
	}

	public int getMaxDockerThreads()
	{
		return getInt(AGENT_SETTINGS, "MaxDockerThreads", 8);
	}

	public int getRemoteAgentPort()
	{
		return getInt(AGENT_SETTINGS, "RemoteAgentPort", 60010);
	}

	public int getVmAgentRequestTimeout()
	{
		return getInt(AGENT_SETTINGS, "VmAgentRequestTimeout", 10000);
	}

	public int getJvmBlockedCount()
	{
		return getInt(AGENT_SETTINGS, "JvmBlockedCount", -1);
	}

	public int getSNMPRetries()
	{
		return getInt(AGENT_SETTINGS, "SNMPRetries", 0);
	}

	public int getTestThreads()
	{
		return getInt(AGENT_SETTINGS, "TestThreads", 1);
	}

	public int getRemoteTestThreads()
	{
		return getInt(AGENT_SETTINGS, "RemoteTestThreads", 1);
	}

	public int getNBTReDisc()
	{
		return getInt(AGENT_SETTINGS, "NBTReDisc", 3);
	}

	public int getNetworkDDHops()
	{
		return getInt(AGENT_SETTINGS, "NetworkDDHops", 30);
	}

	public int getNetworkDDWaitTime()
	{
		return getInt(AGENT_SETTINGS, "NetworkDDWaitTime", 2);
	}

	public int getWebServerDiscoveryContentSize()
	{
		return getInt(AGENT_SETTINGS, "WebServerDiscoveryContentSize", 50);
	}

	public long getvSphereFailureRestartTime()
	{
		return getLong(AGENT_SETTINGS, "vSphereFailureRestartTime", 3600000);
	}

	public long getTimeoutforVMusedPool()
	{
		return getLong(AGENT_SETTINGS, "TimeoutForVMUsedPool", 900000);
	}

	public long getCFTestDelayTime()
	{
		return getLong(AGENT_SETTINGS, "CFTestDelayTime", 900000);
	}

	public long getMeasureTimeOutForDD()
	{
		return getLong(AGENT_SETTINGS, "MeasureTimeOutForDD", 60000);
	}

	public long getMaxParalleleGRemote()
	{
		return getLong(AGENT_SETTINGS, "MaxParallelEgRemote", 10);
	}

	public long getWorkingVmIpCachePeriod()
	{
		return getLong(AGENT_SETTINGS, "WorkingVmIpCachePeriod", 3600000);
	}

	public long getWmiInsideViewPort()
	{
		return getLong(AGENT_SETTINGS, "WmiInsideViewPort", 60001);
	}

	public long getMaxConnsForVmConnPool()
	{
		return getLong(AGENT_SETTINGS, "MaxConnsForVmConnPool", 20);
	}

	public long getMaxConcurrentConnsForVmConnPool()
	{
		return getLong(AGENT_SETTINGS, "MaxConcurrentConnsForVmConnPool", 0);
	}

	public long getVCOutStandingTaskMaxTime()
	{
		return getLong(AGENT_SETTINGS, "VCOutStandingTaskMaxTime", 1800000);
	}

	public long getMaxDDLength()
	{
		return getLong(AGENT_SETTINGS, "MaxDDLength", 200000);
	}

	public long getNetstatCacheTime()
	{
		return getLong(AGENT_SETTINGS, "NetstatCacheTime", 10);
	}

	public long getMaxLineCount()
	{
		return getLong(AGENT_SETTINGS, "MaxLineCount", 3000);
	}

	public long getDDMaxLineSize()
	{
		return getLong(AGENT_SETTINGS, "DDMaxLineSize", 1000000);
	}

	public long getDDMaxSizePerFile()
	{
		return getLong(AGENT_SETTINGS, "DDMaxSizePerFile", 5242880);
	}

	public long getMaxBurst()
	{
		return getLong(AGENT_SETTINGS, "MaxBurst", 50);
	}

	public long getTesterSuspendPeriod()
	{
		return getLong(AGENT_SETTINGS, "TesterSuspendPeriod", 500);
	}

	public long getAgentHandleCount()
	{
		return getLong(AGENT_SETTINGS, "AgentHandleCount", -1);
	}

	public long getVmCombinedCachePeriod()
	{
		return getLong(AGENT_SETTINGS, "VmCombinedCachePeriod", 240000);
	}

	public long getEgRemoteTimeout()
	{
		return getLong(AGENT_SETTINGS, "EgRemoteTimeout", 60);
	}

	public long getPublishedAppsRediscoverPeriod()
	{
		return getLong(AGENT_SETTINGS, "PublishedAppsRediscoverPeriod", 4320000);
	}

	public long getEgAgentPerfThreadRecheckTime()
	{
		return getLong(AGENT_SETTINGS, "EgAgentPerfThreadRecheckTime", 900000);
	}

	public long getvSphreRefreshRate()
	{
		return getLong(AGENT_SETTINGS, "vSphereRefreshRate", 1800000);
	}

	public long getGetCpuExecMemory()
	{
		return getLong(AGENT_SETTINGS, "GetCpuExecMemory", 256);
	}

	public long getBrowserUtilRefresh()
	{
		return getLong(AGENT_SETTINGS, "BrowserUtilRefresh", 120000);
	}

	public long getMaxTimer()
	{
		return getLong(AGENT_SETTINGS, "MaxTimer", 0);
	}

	public long getTimeOutForJavaSsh()
	{
		return getLong(AGENT_SETTINGS, "TimeOutForJavaSsh", 60);
	}

	public long getTimeOutForVmAPI()
	{
		return getLong(AGENT_SETTINGS, "TimeOutForVmAPI", 120);
	}

	public long getTimeOutForVmConnPool()
	{
		return getLong(AGENT_SETTINGS, "TimeOutForVmConnPool", 1800);
	}

	public long getTimeOutForEsxHealthCheck()
	{
		return getLong(AGENT_SETTINGS, "TimeOutForEsxHealthCheck", 1800);
	}

	public long getFailedVMBrokenTimeOut()
	{
		return getLong(AGENT_SETTINGS, "FailedVMBrokenTimeOut", 20000);
	}

	public long getFailedVmCachePeriod()
	{
		return getLong(AGENT_SETTINGS, "FailedVmCachePeriod", 600000);
	}

	public long getWaitTimeForVmConnPool()
	{
		return getLong(AGENT_SETTINGS, "WaitTimeForVmConnPool", 60000);
	}

	public long getTimeOutForUptime()
	{
		return getLong(AGENT_SETTINGS, "TimeOutForUptime", 3600);
	}

	public long getCachePeriod_VmGuestsInfo()
	{
		return getLong(AGENT_SETTINGS, "CachePeriodVmGuestsInfo", 10);
	}

	public long getCachePeriod_VCVmGuestsInfo()
	{
		return getLong(AGENT_SETTINGS, "CachePeriodVCVmGuestsInfo", 10);
	}

	public long getCachePeriod_OsInfo()
	{
		return getLong(AGENT_SETTINGS, "CachePeriodOsInfo", 10);
	}

	public long getTimeOutForLparSsh()
	{
		return getLong(AGENT_SETTINGS, "TimeOutForLparSsh", 60);
	}

	public long getChgMgrIPorDNSRestartRequiredTime()
	{
		return getLong(AGENT_SETTINGS, "ChgMgrIPorDNSRestartRequiredTime", 600000);
	}

	public long getTimeout()
	{
		return getLong(AGENT_SETTINGS, "Timeout", 10);
	}

	public long getRemoteTimeout()
	{
		return getLong(AGENT_SETTINGS, "RemoteTimeout", 10);
	}

	public long getCtxProcsRefreshRate()
	{
		return getLong(AGENT_SETTINGS, "CtxProcsRefreshRate", 30000);
	}

	public long getProcessInfoRefreshRate()
	{
		return getLong(AGENT_SETTINGS, "ProcessInfoRefreshRate", 30000);
	}

	public long getDataUploadPeriod()
	{
		return getLong(AGENT_SETTINGS, "DataUploadPeriod", 5000);
	}

	public double getVmgGetCpuCachePeriod()
	{
		return getDouble(AGENT_SETTINGS, "VmgGetCpuCachePeriod", 20);
	}

	public double getWinpcapRestart()
	{
		return getDouble(AGENT_SETTINGS, "WinpcapRestart", 0);
	}

	public double getCachePeriod_LoggedOnUsers()
	{
		return getDouble(AGENT_SETTINGS, "CachePeriodLoggedOnUsers", 5.0);
	}

	public double getEgTimesyncforEsxUptime()
	{
		return getDouble(AGENT_SETTINGS, "EgTimesyncForEsxUptime", 5);
	}

	public double getMaxSleep()
	{
		return getDouble(AGENT_SETTINGS, "MaxSleep", 0);
	}

	public double getDbccupdateinterval()
	{
		return getDouble(AGENT_SETTINGS, "DbccUpdateInterval", 0);
	}

	public String getCScriptOptionalParams()
	{
		return getString(AGENT_SETTINGS, "CScriptOptionalParams", "");
	}

	public String getDsRefreshXmxValue()
	{
		return getString(AGENT_SETTINGS, "DsRefreshXmxValue", "256M");
	}

	public String getEgJavaSSHKeyFile()
	{
		return getString(AGENT_SETTINGS, "EgJavaSSHKeyFile", "none");
	}

	public String getVmGuestsScript()
	{
		return getString(AGENT_SETTINGS, "VmGuestsScript", "getinfo.sh");
	}

	public String getDDSeparator1()
	{
		return getString(AGENT_SETTINGS, "DDSeparator1", "~!~");
	}

	public String getDDSeparator2()
	{
		return getString(AGENT_SETTINGS, "DDSeparator2", "~#~");
	}

	public String getJmxDomainName()
	{
		return getString(AGENT_SETTINGS, "JmxDomainName", null);
	}

	public ArrayList getWinpcapTests()
	{
		return getList(AGENT_SETTINGS, "WinpcapTests");
	}

	public ArrayList getNoThresholdTests()
	{
		return getList(AGENT_SETTINGS, "NoThresholdTests");
	}

	public ArrayList getVMHarddiskName()
	{
		return getList(AGENT_SETTINGS, "VMHarddiskName");
	}

	public ArrayList getTeststoComputeMsmtTimeAfterTestExecution()
	{
		return getList(AGENT_SETTINGS, "TestsToComputeMsmtTimeAfterTestExecution");
	}

	public ArrayList getThresholdTests()
	{
		return getList(AGENT_SETTINGS, "ThresholdTests");
	}

	public ArrayList getImmediateThresholds()
	{
		return getList(AGENT_SETTINGS, "ImmediateThresholds");
	}
}
