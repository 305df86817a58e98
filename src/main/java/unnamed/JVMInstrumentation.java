package unnamed;

import com.eg.EgUtils;
import com.eg.IPV6Helper;
import com.eg.apm.APMComponentIDRepository;
import com.eg.apm.APMUtils;
import com.eg.apm.JVMDataRepository;
import com.egurkha.util.EgUtilities;

import java.lang.management.ClassLoadingMXBean;
import java.lang.management.CompilationMXBean;
import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.MemoryType;
import java.lang.management.MemoryUsage;
import java.lang.management.RuntimeMXBean;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.TabularData;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

/**
 * Base of the JVM tests (threads, memory, GC, CPU, uptime, classes, file descriptors,
 * configuration), the Confluence and ActiveMQ JMX tests and the heap dump tests. A test reads its
 * target JVM in one of these modes (parameter Mode):
 * <ul>
 * <li>Jmx: JvmHelperThread connects to the JMX agent of the JVM (connectToJVM) and calls the pull
 * method of the test, which reads the platform MXBeans;</li>
 * <li>Jar: the eG JVM agent jar running inside the target JVM sends its data to the agent
 * (com.eg.apm); getJarModeData takes what was sent for this JVM (its GUID, getJvmGuid) and this
 * test;</li>
 * <li>Snmp: the JVM's SNMP agent (JVM-MANAGEMENT-MIB), walked with runSnmpCmdForOid.</li>
 * </ul>
 * Counters reported per measure period keep their last reading with setCurrentValue and read it
 * back with getPreviousValue.
 */
public abstract class JVMInstrumentation extends EgSnmpGenericTest {

	/** Jmx, Jar, Snmp (also "Log File" and "Local" in some tests) */
	public String mode_type = "Jmx";

	/** JMX service URL and credentials of the target JVM */
	public String urlStr = null;
	public String userName = "none";
	public String password = "none";
	private String jmxProvider = null;

	public boolean isJmxSuccess = false;
	public boolean isSnmpSuccess = false;
	public boolean isJarSuccess = false;

	/** lower-case OS name of the target JVM, such as "linux", "aix", "sunos", "windows 10" */
	public String targetJVMOsName = "";

	/** the connection to the target JVM, set by connectToJVM */
	public MBeanServerConnection beanServerConn = null;
	private JMXConnector jmxConnector = null;

	/** GUID of the JVM in Jar mode */
	public String jvmGuid = null;

	/** true when the CPU of an AIX JVM could be read against its LPAR */
	public boolean isLpar = false;

	/** detailed diagnosis of JvmThreadTest: one record per thread, 12 "~" separated fields */
	public ArrayList threads_runnable_info = null;
	public ArrayList threads_waiting_info = null;
	public ArrayList threads_blocked_info = null;
	public ArrayList threads_timed_waiting_info = null;
	public ArrayList threads_cpu_utils_high_info = null;
	public ArrayList threads_cpu_utils_medium_info = null;
	public ArrayList threads_cpu_utils_low_info = null;
	public ArrayList deadlock_threads_info = null;
	/** ids of the threads that own a lock another thread waits for */
	public HashSet blockingThreadsId = new HashSet();

	/** CPU utilization (%) from which a thread counts as low, medium or high */
	public double threads_Cpu_Util_Low = 0;
	public double threads_Cpu_Util_Medium = 50;
	public double threads_Cpu_Util_High = 70;
	private double lowCpuMin = 0;
	/** number of threads kept in the detailed diagnosis lists, -1 for all */
	public int no_Of_Top_Threads = -1;

	/** JvmMemoryDetailsTest: heap histogram settings and rows ("class^instances^MB") */
	public String jmappath = null;
	public String heapOnOff = null;
	public String include = null;
	public String exclude = null;
	public String useSudo = null;
	public String targetProcessUserName = null;
	public ArrayList heap_histo_info = null;
	/** descriptors "Heap Memory:Total", "Heap Memory:Memory Pool X" instead of "Heap Memory Usage", "Memory Pool X(Heap)" */
	public boolean showNewMemoryDescriptor = false;
	/**
	 * The memory attributes the jar sends: heap and non-heap usage, then the flag that the usage
	 * crossed its threshold, the committed delta, committed and used bytes and the threshold.
	 */
	public String[] memoryAttribute = {"HeapMemoryUsage", "NonHeapMemoryUsage", "UsageThresholdExceeded", "CommittedDelta", "Committed", "Used", "UsageThreshold"};

	/** JvmUptimeTest: "#" separated line about a restart of the JVM */
	public String jvmUptimeDDLine = "";

	/** last readings of the tests, entity:reportingName:port to value */
	private static Hashtable previousValues = new Hashtable();

	/** GC notification listeners and the connections they live on, per reportingName:port */
	private static Hashtable gcListenerTable = new Hashtable();
	private static Hashtable gcConnectorTable = new Hashtable();

	private static final String OS_BEAN_NAME = "java.lang:type=OperatingSystem";

	private static final String[] webThreadPatterns = {"http", "ajp", "exec-", "webcontainer", "executethread", "tp-processor", "qtp", "jetty", "catalina", "servlet", "undertow", "default task", "worker"};
	private static final String[] rmiThreadPatterns = {"rmi", "jmx"};

	public JVMInstrumentation(String[] args) {
		super(args);
		String value = getValueForParam("Mode");
		if (value != null && value.trim().length() > 0 && !value.equalsIgnoreCase("none")) {
			mode_type = value.trim();
		}

		value = getValueForParam("timeout");
		if (value != null) {
			try {
				timeout = Long.parseLong(value.trim()) * 1000;
			} catch (Exception e) {
			}
		}
		if (timeout <= 0) {
			timeout = 2 * com.eg.EgConfigInfo.msecPerMin;
		}

		// JMX settings, as in EgJMXBase
		String jmxPort = getValueForParam("Jmx_Remote_Port");
		if (jmxPort == null || jmxPort.trim().length() == 0 || jmxPort.equalsIgnoreCase("none")) {
			jmxPort = portNo;
		}
		String jndiName = getValueForParam("Jndi_Name");
		if (jndiName == null || "None".equalsIgnoreCase(jndiName) || "Null".equalsIgnoreCase(jndiName)) {
			jndiName = "jmxrmi";
		}
		userName = getValueForParam("Jmx_user");
		if (userName == null || userName.equalsIgnoreCase("none")) {
			userName = getValueForParam("user");
		}
		if (userName == null) {
			userName = "none";
		}
		password = getValueForParam("Jmx_password");
		if (password == null || password.equalsIgnoreCase("none")) {
			password = getValueForParam("password");
		}
		if (password == null) {
			password = "none";
		}
		String serverType = getValueForParam("server_type_name");
		if (serverType == null || serverType.length() == 0) {
			serverType = "Default";
		}
		String tempHost = IPV6Helper.getValidIPAddress(targetHost);
		jmxProvider = testerInfo.getJmxProvider(serverType);
		urlStr = testerInfo.getJmxServiceUrlPrefix(serverType) + tempHost + ":" + jmxPort + "/" + jndiName;

		value = getValueForParam("Target_OS");
		if (value != null && value.trim().length() > 0 && !value.equalsIgnoreCase("none")) {
			targetJVMOsName = value.trim().toLowerCase();
		} else if (meAgentless && alos != null && !alos.equalsIgnoreCase("none")) {
			targetJVMOsName = alos.trim().toLowerCase();
		} else {
			targetJVMOsName = System.getProperty("os.name").toLowerCase();
		}

		threads_Cpu_Util_Low = getDoubleParam("Pct_Low_Cpu_Util_Threads", threads_Cpu_Util_Low);
		threads_Cpu_Util_Medium = getDoubleParam("Pct_Medium_Cpu_Util_Threads", threads_Cpu_Util_Medium);
		threads_Cpu_Util_High = getDoubleParam("Pct_High_Cpu_Util_Threads", threads_Cpu_Util_High);
		lowCpuMin = threads_Cpu_Util_Low;
		no_Of_Top_Threads = (int) getDoubleParam("No_Of_Top_Threads", no_Of_Top_Threads);

		value = getValueForParam("Show_New_Memory_Descriptor");
		showNewMemoryDescriptor = value != null && value.trim().equalsIgnoreCase("true");
	}

	private double getDoubleParam(String name, double defaultValue) {
		String value = getValueForParam(name);
		if (value == null) {
			return defaultValue;
		}
		try {
			return Double.parseDouble(value.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/*--------------------------------------------------------------*/
	/* Common helpers                                               */
	/*--------------------------------------------------------------*/

	public void suspendForPeriod(long period) {
		if (period <= 0) {
			return;
		}
		try {
			Thread.sleep(period);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * Reports every measure of the test as -5.
	 */
	public void setUnknownMeasure(int count) {
		ArrayList values = new ArrayList();
		for (int i = 0; i < count; i++) {
			values.add(new Double(-5));
		}
		addNewMeasure(values);
	}

	/**
	 * The value of row i of the last SNMP walk.
	 */
	public String getRHS(int i) {
		if (rhs == null || i < 0 || i >= rhs.length || rhs[i] == null) {
			return null;
		}
		return rhs[i].trim();
	}

	private String getPreviousKey() {
		return entity + ":" + reportingName + ":" + portNo;
	}

	/**
	 * The reading the test kept at its last run, or null.
	 */
	public String getPreviousValue() {
		return (String) previousValues.get(getPreviousKey());
	}

	public void setCurrentValue(String value) {
		if (value == null) {
			previousValues.remove(getPreviousKey());
		} else {
			previousValues.put(getPreviousKey(), value);
		}
	}

	/**
	 * Bytes to MB.
	 */
	protected String changeUnit(double value) {
		return EgUtils.convertMemoryValues(Double.toString(value), "B", "MB");
	}

	protected String changeUnit(long value) {
		return EgUtils.convertMemoryValues(Long.toString(value), "B", "MB");
	}

	public String formatValue(double value) {
		return new DecimalFormat("0.##").format(value);
	}

	/**
	 * A CPU share for the measure: a negative share is 0 and a share above 100 is 100.
	 */
	public double getPercentage(double value, String measureName) {
		double percentage = value;
		if (percentage < 0) {
			percentage = 0;
		}
		if (percentage > 100) {
			percentage = 100;
		}
		if (debug) {
			System.out.println(entity + " : " + reportingName + " : " + measureName + " = " + percentage + " (" + value + ")");
		}
		return percentage;
	}

	/**
	 * The CPU utilization from which a thread counts as a low CPU thread; an idle thread (0%) is
	 * never one.
	 */
	public double getLowCpuMin() {
		if (lowCpuMin > 0) {
			return lowCpuMin;
		}
		return Double.MIN_VALUE;
	}

	/**
	 * 1 for a thread of the web container, 2 for an RMI thread, 0 for any other.
	 */
	public int getThreadCategory(String threadName) {
		if (threadName == null) {
			return 0;
		}
		String name = threadName.toLowerCase();
		for (int i = 0; i < rmiThreadPatterns.length; i++) {
			if (name.indexOf(rmiThreadPatterns[i]) > -1) {
				return 2;
			}
		}
		for (int i = 0; i < webThreadPatterns.length; i++) {
			if (name.indexOf(webThreadPatterns[i]) > -1) {
				return 1;
			}
		}
		return 0;
	}

	/**
	 * CPU use of a thread (or the process) since the last run: [utilization %, CPU time used in
	 * ns]. CPU times are in ns and the elapsed time in ms. On an LPAR the share of the thread in
	 * the CPU time of all threads is applied to the utilization of the LPAR.
	 */
	public double[] getThreadCpuPercent(long cpuTime, long prevCpuTime, boolean lpar, long totalCpuTimeDiff, long elapsedTime, int processors, double lparValue) {
		double[] result = new double[2];
		long used = 0;
		if (cpuTime < prevCpuTime) {
			used = cpuTime;
		} else {
			used = cpuTime - prevCpuTime;
		}
		if (used < 0) {
			used = 0;
		}
		double percent = 0;
		if (lpar) {
			if (totalCpuTimeDiff > 0) {
				percent = ((double) used / totalCpuTimeDiff) * lparValue;
			}
		} else if (elapsedTime > 0 && processors > 0) {
			percent = used / (elapsedTime * 10000.0 * processors);
		}
		if (percent > 100) {
			percent = 100;
		}
		result[0] = percent;
		result[1] = used;
		return result;
	}

	/**
	 * Clears the detailed diagnosis of the threads when a run got no data.
	 */
	public void makeFalse() {
		threads_runnable_info = null;
		threads_waiting_info = null;
		threads_blocked_info = null;
		threads_timed_waiting_info = null;
		threads_cpu_utils_high_info = null;
		threads_cpu_utils_medium_info = null;
		threads_cpu_utils_low_info = null;
		deadlock_threads_info = null;
		blockingThreadsId = new HashSet();
	}

	/**
	 * Joins the path entries the SNMP agent gives one per row.
	 */
	public StringBuffer formatString(ArrayList list) {
		StringBuffer buffer = new StringBuffer();
		if (list == null) {
			return buffer;
		}
		String separator = targetJVMOsName != null && targetJVMOsName.startsWith("win") ? ";" : ":";
		for (int i = 0; i < list.size(); i++) {
			if (i > 0) {
				buffer.append(separator);
			}
			buffer.append(String.valueOf(list.get(i)));
		}
		return buffer;
	}

	/**
	 * A path for the configuration measures: "-" when there is none.
	 */
	public String pathString(String path) {
		if (path == null || path.trim().length() == 0) {
			return "-";
		}
		return path.trim();
	}

	/*--------------------------------------------------------------*/
	/* Jar mode                                                     */
	/*--------------------------------------------------------------*/

	/**
	 * Finds the GUID the eG JVM agent jar of this JVM reports with (Jar mode only); it is looked up
	 * once, under serverType^host^reportingName^port.
	 */
	public void getJvmGuid() {
		if (!mode_type.equalsIgnoreCase("Jar")) {
			return;
		}
		if (jvmGuid != null && jvmGuid.length() > 0) {
			return;
		}
		try {
			String componentType = getValueForParam("serverType");
			if (componentType == null || componentType.trim().length() == 0) {
				componentType = "Not_Found";
			}
			String guidKey = componentType + "^" + targetHost + "^" + reportingName + "^" + portNo;
			jvmGuid = APMUtils.readJvmGUID(guidKey);
			if (jvmGuid != null && jvmGuid.length() > 0) {
				APMComponentIDRepository.registerJavaComponent(jvmGuid, entity);
			} else {
				System.out.println(entity + " : JVM GUID is not available for " + guidKey);
			}
		} catch (Exception e) {
			System.out.println(entity + " : Unable to get the JVM GUID for " + reportingName + " : " + e.getMessage());
		}
	}

	/**
	 * What the jar sent for this JVM and test since the last run, or null.
	 */
	public ArrayList getJarModeData() {
		if (jvmGuid == null || jvmGuid.length() == 0) {
			return null;
		}
		return JVMDataRepository.getData(jvmGuid, entity);
	}

	/*--------------------------------------------------------------*/
	/* JMX connection                                               */
	/*--------------------------------------------------------------*/

	public boolean connectToJVM(String url, String user, String pass) {
		// The GC notification listener needs its connection: it is kept open and used again.
		if ("JVMGCTest".equals(entity)) {
			String nodeId = reportingName + ":" + portNo;
			JMXConnector kept = (JMXConnector) gcConnectorTable.get(nodeId);
			if (kept != null && gcListenerTable.get(nodeId) != null) {
				try {
					MBeanServerConnection conn = kept.getMBeanServerConnection();
					conn.getMBeanCount();
					jmxConnector = kept;
					beanServerConn = conn;
					return true;
				} catch (Exception e) {
					gcListenerTable.remove(nodeId);
					gcConnectorTable.remove(nodeId);
					try {
						kept.close();
					} catch (Exception ex) {
					}
				}
			}
		}
		try {
			JMXServiceURL serviceUrl = new JMXServiceURL(url);
			Map env = new HashMap();
			if (jmxProvider != null && jmxProvider.length() > 0) {
				env.put(JMXConnectorFactory.PROTOCOL_PROVIDER_PACKAGES, jmxProvider);
			}
			if (user != null && pass != null && !user.equalsIgnoreCase("none") && !pass.equalsIgnoreCase("none")) {
				env.put(JMXConnector.CREDENTIALS, new String[] {user, pass});
			}
			jmxConnector = JMXConnectorFactory.connect(serviceUrl, env);
			beanServerConn = jmxConnector.getMBeanServerConnection();
			if (beanServerConn == null) {
				System.out.println(entity.toUpperCase() + " : Connection to JVM is not established for Host : " + reportingName);
				closeJVMConn();
				return false;
			}
			try {
				Object osName = beanServerConn.getAttribute(new ObjectName(OS_BEAN_NAME), "Name");
				if (osName != null) {
					targetJVMOsName = osName.toString().toLowerCase();
				}
			} catch (Exception e) {
			}
			return true;
		} catch (Exception e) {
			System.out.println(entity.toUpperCase() + " : Connection to JVM is not established for Host : " + reportingName + " : " + e.getMessage());
			closeJVMConn();
			return false;
		}
	}

	public void closeJVMConn() {
		try {
			if (jmxConnector != null) {
				jmxConnector.close();
			}
		} catch (Exception e) {
		}
		jmxConnector = null;
	}

	/**
	 * The connection of JVMGCTest stays open while its GC listener is attached to it.
	 */
	public boolean isGCNotificationJMXConnectionClose() {
		String nodeId = reportingName + ":" + portNo;
		return !(gcListenerTable.get(nodeId) != null && jmxConnector != null && gcConnectorTable.get(nodeId) == jmxConnector);
	}

	public static ListenerThread getGCNotificationListenerTable(String moduleName) {
		if (moduleName == null) {
			return null;
		}
		return (ListenerThread) gcListenerTable.get(moduleName);
	}

	private Object getAttribute(String objectName, String attribute) {
		try {
			return beanServerConn.getAttribute(new ObjectName(objectName), attribute);
		} catch (Exception e) {
			return null;
		}
	}

	private long getLongAttribute(String objectName, String attribute, long defaultValue) {
		Object value = getAttribute(objectName, attribute);
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		return defaultValue;
	}

	private RuntimeMXBean getRuntimeBean() throws Exception {
		return ManagementFactory.newPlatformMXBeanProxy(beanServerConn, ManagementFactory.RUNTIME_MXBEAN_NAME, RuntimeMXBean.class);
	}

	private int getAvailableProcessors() {
		Object value = getAttribute(OS_BEAN_NAME, "AvailableProcessors");
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		return 0;
	}

	/**
	 * The process id of the target JVM (the part of the runtime name before '@').
	 */
	public String getPID() {
		try {
			String name = getRuntimeBean().getName();
			if (name != null && name.indexOf("@") > 0) {
				return name.substring(0, name.indexOf("@"));
			}
		} catch (Exception e) {
		}
		return null;
	}

	public boolean isIBMJvmRunning() {
		try {
			RuntimeMXBean runtime = getRuntimeBean();
			String vendor = String.valueOf(runtime.getVmVendor()).toLowerCase();
			String vmName = String.valueOf(runtime.getVmName()).toLowerCase();
			return vendor.indexOf("ibm") > -1 || vmName.indexOf("j9") > -1;
		} catch (Exception e) {
			return false;
		}
	}

	/*--------------------------------------------------------------*/
	/* JMX pulls                                                    */
	/*--------------------------------------------------------------*/

	/**
	 * Reboot (1 when the JVM restarted since the last run), Uptime (seconds up during the last
	 * period) and TotalUptime (minutes since the start). mode "jmx" reads the uptime (ms) from
	 * the JVM; "Jar" and "snmp" pass the uptime they read.
	 */
	public Hashtable pullUptimeStatistics(String mode, long uptime) throws Exception {
		Hashtable result = new Hashtable();
		if (mode != null && mode.equalsIgnoreCase("jmx")) {
			uptime = getRuntimeBean().getUptime();
		}
		long prevUptime = -1;
		String prev = getPreviousValue();
		if (prev != null && prev.length() > 0) {
			try {
				prevUptime = Long.parseLong(prev.trim());
			} catch (Exception e) {
			}
		}
		double reboot = 0;
		double uptimeInPeriod = 0;
		jvmUptimeDDLine = "";
		if (prevUptime < 0) {
			uptimeInPeriod = Math.min(uptime, measurePeriod) / 1000.0;
		} else if (uptime < prevUptime) {
			reboot = 1;
			uptimeInPeriod = uptime / 1000.0;
			SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
			jvmUptimeDDLine = format.format(new Date(System.currentTimeMillis() - uptime)) + "#" + formatValue(prevUptime / 60000.0);
		} else {
			uptimeInPeriod = (uptime - prevUptime) / 1000.0;
		}
		setCurrentValue(String.valueOf(uptime));
		result.put("Reboot", new Double(reboot));
		result.put("Uptime", new Double(uptimeInPeriod));
		result.put("TotalUptime", new Double(uptime / 60000.0));
		return result;
	}

	public Hashtable pullClassLoadingStatistics() throws Exception {
		Hashtable result = new Hashtable();
		ClassLoadingMXBean bean = ManagementFactory.newPlatformMXBeanProxy(beanServerConn, ManagementFactory.CLASS_LOADING_MXBEAN_NAME, ClassLoadingMXBean.class);
		result.put("NumberOfClassesLoaded", new Double(bean.getLoadedClassCount()));
		result.put("NumberOfClassesUnloaded", new Double(bean.getUnloadedClassCount()));
		result.put("TotalNumberOfClassesLoaded", new Double(bean.getTotalLoadedClassCount()));
		return result;
	}

	/**
	 * CpuUsage: the CPU utilization (%) of the JVM process since the last run, from its CPU time
	 * against the uptime and the processors (kept as "uptime|processtime").
	 */
	public Hashtable pullResourcesStatistics() throws Exception {
		Hashtable result = new Hashtable();
		long processTime = getLongAttribute(OS_BEAN_NAME, "ProcessCpuTime", -1);
		long uptime = getRuntimeBean().getUptime();
		int processors = getAvailableProcessors();
		double percentage = -5;

		if (targetJVMOsName.equalsIgnoreCase("aix") && isIBMJvmRunning()) {
			String pid = getPID();
			if (pid != null) {
				Double ret = getPercentCpuFromLPAR(pid);
				if (ret != null && ret.doubleValue() >= 0) {
					result.put("CpuUsage", ret);
					return result;
				}
			}
		}
		if (processTime < 0) {
			result.put("CpuUsage", new Double(percentage));
			return result;
		}
		long oldUptime = 0, oldProcessTime = 0;
		String prev = getPreviousValue();
		if (prev != null && prev.indexOf("|") > -1) {
			try {
				oldUptime = Long.parseLong(prev.substring(0, prev.indexOf("|")));
				oldProcessTime = Long.parseLong(prev.substring(prev.indexOf("|") + 1));
			} catch (Exception e) {
			}
		}
		setCurrentValue(uptime + "|" + processTime);
		long cpuSinceLastMonitored = (uptime < oldUptime) ? uptime : uptime - oldUptime;
		double[] cpu = getThreadCpuPercent(processTime, oldProcessTime, false, 0, cpuSinceLastMonitored, processors, 0);
		if (cpuSinceLastMonitored > 0 && processors > 0) {
			percentage = Math.min(99.9, cpu[0]);
		}
		result.put("CpuUsage", new Double(percentage));
		return result;
	}

	public Hashtable pullFileDescriptorStatistics() throws Exception {
		Hashtable result = new Hashtable();
		Object open = getAttribute(OS_BEAN_NAME, "OpenFileDescriptorCount");
		Object max = getAttribute(OS_BEAN_NAME, "MaxFileDescriptorCount");
		if (open instanceof Number && max instanceof Number) {
			result.put("OpenFileDescriptorCount", new Long(((Number) open).longValue()));
			result.put("MaxFileDescriptorCount", new Long(((Number) max).longValue()));
		}
		return result;
	}

	/**
	 * Collector name to "name#collections#seconds in GC#% of the period in GC" since the last run.
	 */
	public Hashtable pullGCStatistics() throws Exception {
		Hashtable result = new Hashtable();
		long jvmUpTime = getRuntimeBean().getUptime();
		String previousValue = getPreviousValue();
		long lastJVMUpTime = 0;
		if (previousValue != null && previousValue.indexOf("#") > -1) {
			try {
				lastJVMUpTime = Long.parseLong(previousValue.substring(0, previousValue.indexOf("#")).trim());
			} catch (Exception e) {
			}
		}
		long upTimeDiff = (jvmUpTime < lastJVMUpTime) ? jvmUpTime : jvmUpTime - lastJVMUpTime;
		StringBuffer currentValues = new StringBuffer();
		currentValues.append(jvmUpTime);
		List collectors = ManagementFactory.getPlatformMXBeans(beanServerConn, GarbageCollectorMXBean.class);
		boolean appendTilde = false;
		for (int i = 0; i < collectors.size(); i++) {
			GarbageCollectorMXBean gc = (GarbageCollectorMXBean) collectors.get(i);
			if (appendTilde) {
				currentValues.append("~");
			}
			String name = gc.getName();
			String resultString = measureComputationGC(new Long(gc.getCollectionTime()), new Long(gc.getCollectionCount()), name, previousValue, currentValues, upTimeDiff, appendTilde);
			appendTilde = true;
			result.put(name, resultString);
		}
		return result;
	}

	/**
	 * The GC measures of one collector against the kept state "uptime#name|time:count~...":
	 * appends this collector's state to currentValues, keeps it, and returns
	 * "name#collections#seconds#percentage".
	 */
	public String measureComputationGC(Long collectionTimeL, Long gcCountL, String collectionName, String previousValue, StringBuffer currentValues, long upTimeDiff, boolean appendTilde) {
		long collectionTime = collectionTimeL == null ? 0 : collectionTimeL.longValue();
		long gcCount = gcCountL == null ? 0 : gcCountL.longValue();
		long previousGCTime = 0;
		long previousGCCount = 0;
		if (previousValue != null && previousValue.indexOf("#") > -1) {
			try {
				StringTokenizer st = new StringTokenizer(previousValue.substring(previousValue.indexOf("#") + 1), "~");
				while (st.hasMoreTokens()) {
					String token = st.nextToken();
					if (token.indexOf("|") > -1 && token.substring(0, token.indexOf("|")).equals(collectionName)) {
						String counters = token.substring(token.indexOf("|") + 1);
						previousGCTime = Long.parseLong(counters.substring(0, counters.indexOf(":")));
						previousGCCount = Long.parseLong(counters.substring(counters.indexOf(":") + 1));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		long timeDifference;
		double collectionSeconds = 0.0;
		if (collectionTime < previousGCTime) {
			timeDifference = collectionTime;
		} else {
			timeDifference = collectionTime - previousGCTime;
			collectionSeconds = timeDifference / 1000.0;
		}
		double percentage = 0.0;
		if (upTimeDiff > 0) {
			percentage = (double) timeDifference / upTimeDiff * 100.0;
		}
		if (percentage > 100.0) {
			percentage = 100.0;
		}
		long countDifference = (previousGCCount > gcCount) ? gcCount : gcCount - previousGCCount;
		if (appendTilde) {
			currentValues.append(collectionName + "|" + collectionTime + ":" + gcCount);
		} else {
			currentValues.append("#" + collectionName + "|" + collectionTime + ":" + gcCount);
		}
		setCurrentValue(currentValues.toString());
		return collectionName + "#" + countDifference + "#" + collectionSeconds + "#" + percentage;
	}

	/**
	 * Collector name to its last collection: startTime and endTime (ms of uptime),
	 * CollectionCount (collections since the last run), memoryBeforeGc and memoryAfterGc (pool to
	 * init/used/committed/max bytes).
	 */
	public Hashtable pullFullGCStatistics() throws Exception {
		Hashtable result = new Hashtable();
		HashMap lastCounts = new HashMap();
		String prev = getPreviousValue();
		if (prev != null && prev.length() > 0) {
			StringTokenizer tokenizer = new StringTokenizer(prev, "#");
			while (tokenizer.hasMoreTokens()) {
				String token = tokenizer.nextToken();
				if (token.indexOf("|") > -1) {
					lastCounts.put(token.substring(0, token.indexOf("|")), token.substring(token.indexOf("|") + 1));
				}
			}
		}
		StringBuilder counts = new StringBuilder();
		Set names = beanServerConn.queryNames(new ObjectName(ManagementFactory.GARBAGE_COLLECTOR_MXBEAN_DOMAIN_TYPE + ",*"), null);
		for (Iterator it = names.iterator(); it.hasNext();) {
			ObjectName name = (ObjectName) it.next();
			String collectorName = name.getKeyProperty("name");
			long collectionCount = 0;
			Object countObj = getAttribute(name.toString(), "CollectionCount");
			if (countObj instanceof Number) {
				collectionCount = ((Number) countObj).longValue();
			}
			long lastCount = 0;
			try {
				if (lastCounts.get(collectorName) != null) {
					lastCount = Long.parseLong((String) lastCounts.get(collectorName));
				}
			} catch (Exception e) {
			}
			long diff = 0;
			if (lastCount > 0 && lastCount <= collectionCount) {
				diff = collectionCount - lastCount;
			}
			if (counts.length() > 0) {
				counts.append("#");
			}
			counts.append(collectorName).append("|").append(collectionCount);

			Hashtable poolData = new Hashtable();
			poolData.put("CollectionCount", new Long(diff));
			Object lastGcInfo = getAttribute(name.toString(), "LastGcInfo");
			Hashtable fullGcTable = new Hashtable();
			if (lastGcInfo instanceof CompositeData) {
				CompositeData cd = (CompositeData) lastGcInfo;
				String[] items = {"startTime", "endTime", "memoryUsageBeforeGc", "memoryUsageAfterGc"};
				for (int i = 0; i < items.length; i++) {
					Object item = cd.containsKey(items[i]) ? cd.get(items[i]) : null;
					if (item != null) {
						fullGcTable.put(items[i], item);
					}
				}
			}
			result.put(collectorName, getDataFromFullGCTable(fullGcTable, poolData));
		}
		setCurrentValue(counts.toString());
		return result;
	}

	/**
	 * Puts the last collection of a collector into memoryPoolData: startTime and endTime (Long,
	 * 0 when there was none) and memoryBeforeGc/memoryAfterGc as pool name to a Hashtable of
	 * init/used/committed/max (Long bytes). The usages may come as TabularData, Maps of
	 * CompositeData or MemoryUsage, or Hashtables already in that form.
	 */
	public Hashtable getDataFromFullGCTable(Hashtable fullGcTable, Hashtable memoryPoolData) {
		if (memoryPoolData == null) {
			memoryPoolData = new Hashtable();
		}
		if (fullGcTable == null) {
			fullGcTable = new Hashtable();
		}
		memoryPoolData.put("startTime", new Long(toLong(fullGcTable.get("startTime"))));
		memoryPoolData.put("endTime", new Long(toLong(fullGcTable.get("endTime"))));
		Object before = fullGcTable.get("memoryBeforeGc");
		if (before == null) {
			before = fullGcTable.get("memoryUsageBeforeGc");
		}
		Object after = fullGcTable.get("memoryAfterGc");
		if (after == null) {
			after = fullGcTable.get("memoryUsageAfterGc");
		}
		Hashtable beforeTable = toPoolUsageTable(before);
		Hashtable afterTable = toPoolUsageTable(after);
		if (beforeTable.size() > 0 && afterTable.size() > 0) {
			memoryPoolData.put("memoryBeforeGc", beforeTable);
			memoryPoolData.put("memoryAfterGc", afterTable);
		}
		return memoryPoolData;
	}

	private long toLong(Object value) {
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		if (value != null) {
			try {
				return Long.parseLong(value.toString().trim());
			} catch (Exception e) {
			}
		}
		return 0;
	}

	private Hashtable toPoolUsageTable(Object usages) {
		Hashtable table = new Hashtable();
		if (usages == null) {
			return table;
		}
		if (usages instanceof TabularData) {
			Collection rows = ((TabularData) usages).values();
			for (Iterator it = rows.iterator(); it.hasNext();) {
				CompositeData row = (CompositeData) it.next();
				Object key = row.get("key");
				Hashtable usage = toUsage(row.get("value"));
				if (key != null && usage != null) {
					table.put(key.toString(), usage);
				}
			}
		} else if (usages instanceof Map) {
			Map map = (Map) usages;
			for (Iterator it = map.keySet().iterator(); it.hasNext();) {
				Object key = it.next();
				Hashtable usage = toUsage(map.get(key));
				if (key != null && usage != null) {
					table.put(key.toString(), usage);
				}
			}
		}
		return table;
	}

	private Hashtable toUsage(Object value) {
		if (value == null) {
			return null;
		}
		Hashtable usage = new Hashtable();
		if (value instanceof MemoryUsage) {
			MemoryUsage mu = (MemoryUsage) value;
			usage.put("init", new Long(mu.getInit()));
			usage.put("used", new Long(mu.getUsed()));
			usage.put("committed", new Long(mu.getCommitted()));
			usage.put("max", new Long(mu.getMax()));
		} else if (value instanceof CompositeData) {
			CompositeData cd = (CompositeData) value;
			usage.put("init", new Long(toLong(cd.get("init"))));
			usage.put("used", new Long(toLong(cd.get("used"))));
			usage.put("committed", new Long(toLong(cd.get("committed"))));
			usage.put("max", new Long(toLong(cd.get("max"))));
		} else if (value instanceof Map) {
			Map map = (Map) value;
			usage.put("init", new Long(toLong(map.get("init"))));
			usage.put("used", new Long(toLong(map.get("used"))));
			usage.put("committed", new Long(toLong(map.get("committed"))));
			usage.put("max", new Long(toLong(map.get("max"))));
		} else {
			return null;
		}
		return usage;
	}

	/**
	 * Attaches the GC notification listener to the JVM on the first call and returns the
	 * collections it recorded since the last call under "gcResult".
	 */
	public Hashtable pullFullGCNotification() throws Exception {
		Hashtable result = new Hashtable();
		String nodeId = reportingName + ":" + portNo;
		ListenerThread listener = (ListenerThread) gcListenerTable.get(nodeId);
		if (listener == null) {
			// one missed poll is allowed before the repository drops the listener
			listener = new ListenerThread(nodeId, beanServerConn, 2 * measurePeriod);
			listener.run();
			if (listener.isListenerFaildToAttach()) {
				listener.removeExistingNotification();
				return result;
			}
			gcListenerTable.put(nodeId, listener);
			gcConnectorTable.put(nodeId, jmxConnector);
		}
		ArrayList batches = JVMGCDataRepository.JVMGetRepository(nodeId);
		ArrayList gcResult = new ArrayList();
		if (batches != null) {
			for (int i = 0; i < batches.size(); i++) {
				Object batch = batches.get(i);
				if (batch instanceof ArrayList) {
					gcResult.addAll((ArrayList) batch);
				}
			}
		}
		if (gcResult.size() > 0) {
			result.put("gcResult", gcResult);
		}
		return result;
	}

	/*--------------------------------------------------------------*/
	/* Memory                                                       */
	/*--------------------------------------------------------------*/

	/**
	 * Memory of the JVM: descriptor to "name#init#used#committed#free#max#used %" in MB (free and
	 * max -5 when the JVM sets no maximum); with more than six measures, the flag that used passed
	 * max and five -5 follow. Fills heap_histo_info when heap analysis is on.
	 */
	public Hashtable pullMemoryStatistics() throws Exception {
		Hashtable result = new Hashtable();
		MemoryMXBean memoryBean = ManagementFactory.newPlatformMXBeanProxy(beanServerConn, ManagementFactory.MEMORY_MXBEAN_NAME, MemoryMXBean.class);
		String heapName = showNewMemoryDescriptor ? "Heap Memory:Total" : "Heap Memory Usage";
		String nonHeapName = showNewMemoryDescriptor ? "Non-Heap Memory:Total" : "Non-Heap Memory Usage";
		result.put(heapName, getMemoryLine(heapName, memoryBean.getHeapMemoryUsage()));
		result.put(nonHeapName, getMemoryLine(nonHeapName, memoryBean.getNonHeapMemoryUsage()));

		List pools = ManagementFactory.getPlatformMXBeans(beanServerConn, MemoryPoolMXBean.class);
		for (int i = 0; i < pools.size(); i++) {
			MemoryPoolMXBean pool = (MemoryPoolMXBean) pools.get(i);
			boolean heap = pool.getType() == MemoryType.HEAP;
			String name;
			if (showNewMemoryDescriptor) {
				name = (heap ? "Heap Memory:Memory Pool " : "Non-Heap Memory:Memory Pool ") + pool.getName();
			} else {
				name = "Memory Pool " + pool.getName() + (heap ? "(Heap)" : "(Non-Heap)");
			}
			MemoryUsage usage = pool.getUsage();
			if (usage != null) {
				result.put(name, getMemoryLine(name, usage));
			}
		}

		heap_histo_info = null;
		if (heapOnOff != null && heapOnOff.equals("true") && !(targetJVMOsName.equalsIgnoreCase("aix") && isIBMJvmRunning())) {
			String pid = getPID();
			if (pid != null) {
				heap_histo_info = getJmapResult(pid);
			}
		}
		return result;
	}

	private String getMemoryLine(String name, MemoryUsage usage) {
		ArrayList values = compositeResultList(usage);
		StringBuffer line = getHeapBufferDetails(values, name);
		if (numOutputFields > 6) {
			double used = usage.getUsed();
			double max = usage.getMax();
			line.append("#").append((max > 0 && used > max) ? "1.0" : "0.0");
			for (int i = 0; i < 5; i++) {
				line.append("#-5.0");
			}
		}
		return line.toString();
	}

	/**
	 * The six memory measures of a usage (MemoryUsage, its CompositeData or a Map of
	 * init/used/committed/max bytes), as strings in MB: init, used, committed, free (max - used),
	 * max and used % of max; free, max and % are -5 when no maximum is set.
	 */
	public ArrayList compositeResultList(Object usage) {
		Hashtable table = toUsage(usage);
		if (table == null) {
			return null;
		}
		return getUsageList(((Long) table.get("init")).longValue(), ((Long) table.get("used")).longValue(), ((Long) table.get("committed")).longValue(), ((Long) table.get("max")).longValue());
	}

	/**
	 * The same six measures from the four values the jar sends for a Zing memory area.
	 */
	public ArrayList getZingMemoryDetails(Object init, Object used, Object committed, Object max) {
		return getUsageList(toLong(init), toLong(used), toLong(committed), toLong(max));
	}

	private ArrayList getUsageList(long init, long used, long committed, long max) {
		ArrayList list = new ArrayList();
		list.add(init >= 0 ? changeUnit(init) : "-5.0");
		list.add(changeUnit(used));
		list.add(changeUnit(committed));
		if (max > 0) {
			list.add(changeUnit(max - used));
			list.add(changeUnit(max));
			list.add(String.valueOf(EgUtils.round(((double) used / max) * 100.0, 2)));
		} else {
			list.add("-5.0");
			list.add("-5.0");
			list.add("-5.0");
		}
		return list;
	}

	/**
	 * "name#v1#v2..." of the measures in the list.
	 */
	public StringBuffer getHeapBufferDetails(ArrayList values, String name) {
		StringBuffer buffer = new StringBuffer(name);
		if (values != null) {
			for (int i = 0; i < values.size(); i++) {
				buffer.append("#").append(String.valueOf(values.get(i)));
			}
		}
		return buffer;
	}

	/**
	 * Pool name to "Heap Memory|Non-Heap Memory#memory managers"; heapOnly leaves the non-heap
	 * pools out.
	 */
	public Hashtable pullMemoryPoolStatistics(boolean heapOnly) throws Exception {
		Hashtable result = new Hashtable();
		List pools = ManagementFactory.getPlatformMXBeans(beanServerConn, MemoryPoolMXBean.class);
		for (int i = 0; i < pools.size(); i++) {
			MemoryPoolMXBean pool = (MemoryPoolMXBean) pools.get(i);
			boolean heap = pool.getType() == MemoryType.HEAP;
			if (heapOnly && !heap) {
				continue;
			}
			String[] managers = pool.getMemoryManagerNames();
			StringBuffer mgrNames = new StringBuffer();
			for (int j = 0; managers != null && j < managers.length; j++) {
				if (j > 0) {
					mgrNames.append(", ");
				}
				mgrNames.append(managers[j]);
			}
			if (mgrNames.length() == 0) {
				mgrNames.append("-");
			}
			result.put(pool.getName(), (heap ? "Heap Memory" : "Non-Heap Memory") + "#" + mgrNames.toString());
		}
		return result;
	}

	/**
	 * The heap histogram of the process (jmap -histo of Java_Home), as rows
	 * "class^instances^MB".
	 */
	public ArrayList getJmapResult(String pid) {
		StringBuffer command = new StringBuffer();
		if (useSudo != null && useSudo.equalsIgnoreCase("true")) {
			command.append("sudo ");
			if (targetProcessUserName != null && targetProcessUserName.trim().length() > 0 && !targetProcessUserName.equalsIgnoreCase("none")) {
				command.append("-u ").append(targetProcessUserName.trim()).append(" ");
			}
		}
		if (jmappath != null && jmappath.trim().length() > 0 && !jmappath.equalsIgnoreCase("none")) {
			String sep = targetJVMOsName.startsWith("win") ? "\\" : "/";
			command.append(jmappath.trim()).append(sep).append("bin").append(sep);
		}
		command.append("jmap -histo ").append(pid.trim());
		ArrayList lines = null;
		try {
			if (meAgentless && isSSH) {
				ArrayList out = null;
				if (EgMainAgent.bUseJavaSshForRemoteAgent) {
					ArrayList list = new EgJavaSSH(targetHost, sshPort, aluser, alpassword, EgMainAgent.TIME_OUT_JavaSsh).executeCommand(command.toString());
					if (list != null && list.size() == 2) {
						out = (ArrayList) list.get(0);
					}
				} else {
					out = EgSSHUtil.getExecResults(targetHost, sshPort, aluser, alpassword, command.toString());
				}
				lines = out;
			} else {
				lines = EgUtilities.createInstance().getCommandOutputLines(command.toString(), true);
			}
		} catch (Exception e) {
			logToErrorFile("Error", "JVMInstrumentation.getJmapResult", command + " : " + e.getMessage());
		}
		if (lines == null || lines.size() == 0) {
			return new ArrayList();
		}
		return processJmapResult(lines);
	}

	/**
	 * Rows "class^instances^MB" from the lines of jmap -histo ("  1:  1234  567890  class"),
	 * filtered by Include_Packages and Exclude_Packages.
	 */
	public ArrayList processJmapResult(ArrayList lines) {
		ArrayList rows = new ArrayList();
		if (lines == null) {
			return rows;
		}
		for (int i = 0; i < lines.size(); i++) {
			String line = String.valueOf(lines.get(i)).trim();
			int colon = line.indexOf(":");
			if (colon <= 0) {
				continue;
			}
			try {
				Integer.parseInt(line.substring(0, colon).trim());
			} catch (Exception e) {
				continue;
			}
			StringTokenizer st = new StringTokenizer(line.substring(colon + 1));
			if (st.countTokens() < 3) {
				continue;
			}
			String instances = st.nextToken();
			String bytes = st.nextToken();
			String className = st.nextToken();
			try {
				Long.parseLong(instances);
				Long.parseLong(bytes);
			} catch (Exception e) {
				continue;
			}
			if (!isPackageIncluded(className, include, exclude)) {
				continue;
			}
			rows.add(className + "^" + instances + "^" + changeUnit(Long.parseLong(bytes)));
		}
		return rows;
	}

	/**
	 * Include_Packages and Exclude_Packages are comma separated package prefixes; "none" or an
	 * empty value leaves the filter out. MatHelperThread filters its rows with it too.
	 */
	static boolean isPackageIncluded(String className, String include, String exclude) {
		if (exclude != null && exclude.trim().length() > 0 && !exclude.equalsIgnoreCase("none")) {
			StringTokenizer st = new StringTokenizer(exclude, ",");
			while (st.hasMoreTokens()) {
				if (className.startsWith(st.nextToken().trim())) {
					return false;
				}
			}
		}
		if (include != null && include.trim().length() > 0 && !include.equalsIgnoreCase("none") && !include.equals("*")) {
			StringTokenizer st = new StringTokenizer(include, ",");
			while (st.hasMoreTokens()) {
				if (className.startsWith(st.nextToken().trim())) {
					return true;
				}
			}
			return false;
		}
		return true;
	}

	/*--------------------------------------------------------------*/
	/* Configuration                                                */
	/*--------------------------------------------------------------*/

	public Hashtable pullJvmInfoStatistics() throws Exception {
		Hashtable result = new Hashtable();
		RuntimeMXBean runtime = getRuntimeBean();
		putText(result, "Virtual_machine", runtime.getVmName());
		putText(result, "Version", runtime.getVmVersion());
		putText(result, "Vendor", runtime.getVmVendor());
		try {
			CompilationMXBean compiler = ManagementFactory.newPlatformMXBeanProxy(beanServerConn, ManagementFactory.COMPILATION_MXBEAN_NAME, CompilationMXBean.class);
			putText(result, "JIT_compiler", compiler.getName());
		} catch (Exception e) {
			putText(result, "JIT_compiler", null);
		}
		StringBuffer arguments = new StringBuffer();
		List args = runtime.getInputArguments();
		for (int i = 0; args != null && i < args.size(); i++) {
			if (i > 0) {
				arguments.append(" ");
			}
			arguments.append(args.get(i));
		}
		putText(result, "VM_arguments", arguments.length() > 0 ? arguments.toString() : " ");
		putText(result, "Classpath", runtime.getClassPath());
		putText(result, "Librarypath", runtime.getLibraryPath());
		String bootClassPath = null;
		try {
			if (runtime.isBootClassPathSupported()) {
				bootClassPath = runtime.getBootClassPath();
			}
		} catch (Exception e) {
		}
		putText(result, "Boot_classpath", bootClassPath == null ? "Unavailable" : bootClassPath);
		MemoryMXBean memoryBean = ManagementFactory.newPlatformMXBeanProxy(beanServerConn, ManagementFactory.MEMORY_MXBEAN_NAME, MemoryMXBean.class);
		long maxHeap = memoryBean.getHeapMemoryUsage().getMax();
		putText(result, "Max_heap_size", maxHeap > 0 ? String.valueOf(maxHeap) : null);
		Map props = runtime.getSystemProperties();
		putText(result, "Java_version", props == null ? null : (String) props.get("java.version"));
		String arch = null;
		if (props != null) {
			arch = (String) props.get("os.arch");
			String model = (String) props.get("sun.arch.data.model");
			if (model != null && arch != null) {
				arch = arch + " (" + model + " bit)";
			}
		}
		putText(result, "Java_architecture", arch);
		return result;
	}

	private void putText(Hashtable table, String key, String value) {
		table.put(key, (value == null || value.trim().length() == 0) ? "-" : value);
	}

	/*--------------------------------------------------------------*/
	/* Threads                                                      */
	/*--------------------------------------------------------------*/

	/**
	 * Thread counts and CPU shares of the JVM since the last run, and the detailed diagnosis
	 * records of the threads. The kept state is "uptime|started#id|cpu:blocked:waited~...$$process
	 * CPU time", as in Jar mode.
	 */
	public Hashtable pullThreadStatistics() throws Exception {
		Hashtable result = new Hashtable();
		ThreadMXBean threadBean = ManagementFactory.newPlatformMXBeanProxy(beanServerConn, ManagementFactory.THREAD_MXBEAN_NAME, ThreadMXBean.class);
		long uptime = getRuntimeBean().getUptime();
		int available = getAvailableProcessors();
		long processTime = getLongAttribute(OS_BEAN_NAME, "ProcessCpuTime", -1);
		boolean cpuUtil = false;
		boolean contention = false;
		try {
			cpuUtil = threadBean.isThreadCpuTimeSupported() && threadBean.isThreadCpuTimeEnabled();
		} catch (Exception e) {
		}
		try {
			contention = threadBean.isThreadContentionMonitoringSupported() && threadBean.isThreadContentionMonitoringEnabled();
		} catch (Exception e) {
		}
		int liveThreads = threadBean.getThreadCount();
		int peakThreads = threadBean.getPeakThreadCount();
		int daemonThreads = threadBean.getDaemonThreadCount();
		long totalStarted = threadBean.getTotalStartedThreadCount();
		long[] deadlocked = threadBean.findDeadlockedThreads();
		if (deadlocked != null) {
			Arrays.sort(deadlocked);
		}
		long[] ids = threadBean.getAllThreadIds();
		ThreadInfo[] infos = threadBean.getThreadInfo(ids, Integer.MAX_VALUE);

		// the last run
		long prevUptime = 0;
		long prevStarted = 0;
		long prevProcessTime = 0;
		Hashtable prevThreadValues = new Hashtable();
		String prevData = getPreviousValue();
		if (prevData != null && prevData.length() > 0) {
			try {
				String head = prevData.indexOf("#") > -1 ? prevData.substring(0, prevData.indexOf("#")) : prevData;
				if (head.indexOf("$$") > -1) {
					head = head.substring(0, head.indexOf("$$"));
				}
				if (head.indexOf("|") > -1) {
					prevUptime = Long.parseLong(head.substring(0, head.indexOf("|")).trim());
					prevStarted = Long.parseLong(head.substring(head.indexOf("|") + 1).trim());
				}
				if (prevData.indexOf("$$") > -1) {
					prevProcessTime = Long.parseLong(prevData.substring(prevData.indexOf("$$") + 2).trim());
				}
				if (prevData.indexOf("#") > -1) {
					String threadData = prevData.substring(prevData.indexOf("#") + 1);
					if (threadData.indexOf("$$") > -1) {
						threadData = threadData.substring(0, threadData.indexOf("$$"));
					}
					StringTokenizer st = new StringTokenizer(threadData, "~");
					while (st.hasMoreTokens()) {
						String token = st.nextToken();
						if (token.indexOf("|") > -1) {
							prevThreadValues.put(token.substring(0, token.indexOf("|")).trim(), token.substring(token.indexOf("|") + 1));
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		long timeDiff = (uptime < prevUptime) ? uptime : uptime - prevUptime;
		long startedDiff = (prevStarted == 0 || totalStarted < prevStarted) ? totalStarted : totalStarted - prevStarted;

		StringBuilder nextRecord = new StringBuilder();
		nextRecord.append(uptime).append("|").append(totalStarted);

		threads_runnable_info = new ArrayList();
		threads_waiting_info = new ArrayList();
		threads_blocked_info = new ArrayList();
		threads_timed_waiting_info = new ArrayList();
		threads_cpu_utils_high_info = new ArrayList();
		threads_cpu_utils_medium_info = new ArrayList();
		threads_cpu_utils_low_info = new ArrayList();
		deadlock_threads_info = new ArrayList();
		blockingThreadsId = new HashSet();
		threads_Cpu_Util_Low = getLowCpuMin();

		int running = 0, blocked = 0, waiting = 0, timedWaiting = 0;
		int lowCount = 0, mediumCount = 0, highCount = 0;
		double lowCpu = 0, mediumCpu = 0, highCpu = 0, webCpu = 0, rmiCpu = 0, otherCpu = 0, totalCpu = 0;
		boolean firstEntry = true;

		for (int i = 0; infos != null && i < infos.length; i++) {
			ThreadInfo info = infos[i];
			if (info == null) {
				continue;
			}
			long threadId = info.getThreadId();
			String threadName = info.getThreadName();
			String state = String.valueOf(info.getThreadState());

			long prevCpu = 0, prevBlocked = 0, prevWaited = 0;
			String prevValues = (String) prevThreadValues.get(String.valueOf(threadId));
			if (prevValues != null) {
				StringTokenizer st = new StringTokenizer(prevValues, ":");
				if (st.countTokens() == 3) {
					try {
						String cpuStr = st.nextToken();
						String blockedStr = st.nextToken();
						String waitedStr = st.nextToken();
						if (cpuUtil && !cpuStr.equals("None")) {
							prevCpu = Long.parseLong(cpuStr);
						}
						if (contention && !blockedStr.equals("None")) {
							prevBlocked = Long.parseLong(blockedStr);
							prevWaited = Long.parseLong(waitedStr);
						}
					} catch (Exception e) {
					}
				}
			}

			nextRecord.append(firstEntry ? "#" : "~").append(threadId).append("|");
			firstEntry = false;

			double cpuPercent = 0;
			String cpuSecs = "Not Available";
			if (cpuUtil) {
				long cpuTime = threadBean.getThreadCpuTime(threadId);
				if (cpuTime < 0) {
					cpuTime = 0;
				}
				double[] cpu = getThreadCpuPercent(cpuTime, prevCpu, false, 0, timeDiff, available, 0);
				cpuPercent = cpu[0];
				cpuSecs = formatValue((long) cpu[1] / 1000000L / 1000.0);
				nextRecord.append(cpuTime);
			} else {
				nextRecord.append("None");
			}

			String blockedSecs = "Not Available";
			String waitedSecs = "Not Available";
			double blockedPercent = 0, waitedPercent = 0;
			if (contention) {
				long blockedTime = Math.max(0, info.getBlockedTime());
				long waitedTime = Math.max(0, info.getWaitedTime());
				long blockedDiff = blockedTime < prevBlocked ? blockedTime : blockedTime - prevBlocked;
				long waitedDiff = waitedTime < prevWaited ? waitedTime : waitedTime - prevWaited;
				if (timeDiff > 0) {
					blockedPercent = Math.min(100, (double) blockedDiff / timeDiff * 100);
					waitedPercent = Math.min(100, (double) waitedDiff / timeDiff * 100);
				}
				blockedSecs = formatValue(blockedDiff / 1000.0);
				waitedSecs = formatValue(waitedDiff / 1000.0);
				nextRecord.append(":").append(blockedTime).append(":").append(waitedTime);
			} else {
				nextRecord.append(":None:None");
			}

			StringBuffer stack = new StringBuffer();
			StackTraceElement[] elements = info.getStackTrace();
			for (int e = 0; elements != null && e < elements.length; e++) {
				stack.append(elements[e].toString()).append(";").append("  ");
			}
			String stackInfo = stack.toString();
			boolean stackAbsent = false;
			if (stackInfo.trim().length() <= 3) {
				stackInfo = "-";
				stackAbsent = true;
			}

			StringBuffer stateInfo = new StringBuffer(state);
			if (info.getLockName() != null && info.getLockName().length() > 0) {
				stateInfo.append(" on ").append(info.getLockName());
			}
			if (info.getLockOwnerName() != null && info.getLockOwnerName().length() > 0) {
				stateInfo.append(" owned by: ").append(info.getLockOwnerName());
				if (info.getLockOwnerId() >= 0) {
					stateInfo.append("(").append(info.getLockOwnerId()).append(")");
					blockingThreadsId.add(String.valueOf(info.getLockOwnerId()));
				}
			}
			if (threadName == null) {
				threadName = "-";
			}
			if (threadName.length() > 512) {
				threadName = threadName.substring(0, 507) + "...";
			}
			String record = threadName + "~" + threadId + "~" + stateInfo + "~" + cpuSecs + "~" + formatValue(cpuPercent) + "~" + info.getBlockedCount() + "~" + blockedSecs + "~" + formatValue(blockedPercent) + "~" + info.getWaitedCount() + "~" + waitedSecs + "~" + formatValue(waitedPercent) + "~" + stackInfo;

			if (state.equalsIgnoreCase("RUNNABLE")) {
				running++;
				threads_runnable_info.add(record);
			} else if (state.equalsIgnoreCase("BLOCKED")) {
				blocked++;
				threads_blocked_info.add(record);
			} else if (state.equalsIgnoreCase("WAITING")) {
				waiting++;
				threads_waiting_info.add(record);
			} else if (state.equalsIgnoreCase("TIMED_WAITING")) {
				timedWaiting++;
				threads_timed_waiting_info.add(record);
			}
			if (deadlocked != null && Arrays.binarySearch(deadlocked, threadId) >= 0) {
				deadlock_threads_info.add(record);
			}
			if (cpuPercent > 0) {
				if (!stackAbsent) {
					int category = getThreadCategory(threadName);
					if (category == 1) {
						webCpu += cpuPercent;
					} else if (category == 2) {
						rmiCpu += cpuPercent;
					}
				}
				totalCpu += cpuPercent;
			}
			if (cpuPercent >= threads_Cpu_Util_Low && cpuPercent < threads_Cpu_Util_Medium) {
				lowCount++;
				lowCpu += cpuPercent;
				threads_cpu_utils_low_info.add(record);
			} else if (cpuPercent >= threads_Cpu_Util_Medium && cpuPercent < threads_Cpu_Util_High) {
				mediumCount++;
				mediumCpu += cpuPercent;
				threads_cpu_utils_medium_info.add(record);
			} else if (cpuPercent >= threads_Cpu_Util_High) {
				highCount++;
				highCpu += cpuPercent;
				threads_cpu_utils_high_info.add(record);
			}
		}

		// CPU of the threads that are neither web nor RMI threads
		otherCpu = totalCpu - (webCpu + rmiCpu);
		if (otherCpu < 0) {
			otherCpu = 0;
		}
		double gcCpu = -5;
		if (processTime >= 0) {
			double[] processCpu = getThreadCpuPercent(processTime, prevProcessTime, false, 0, timeDiff, available, 0);
			gcCpu = processCpu[0] - (webCpu + rmiCpu + otherCpu);
			if (gcCpu < 0) {
				gcCpu = 0;
			}
			nextRecord.append("$$").append(processTime);
		}
		setCurrentValue(nextRecord.toString());

		result.put("TotalNumberOfThreads", new Double(liveThreads));
		result.put("NumberOfThreadsRunning", new Double(running));
		result.put("NumberOfThreadsBlocked", new Double(blocked));
		result.put("NumberOfThreadsWaiting", new Double(waiting));
		result.put("NumberOfThreadsTimedWaiting", new Double(timedWaiting));
		result.put("NumberOfLowCpuUtil", new Double(lowCount));
		result.put("NumberOfMiddleCpuUtil", new Double(mediumCount));
		result.put("NumberOfHighCpuUtil", new Double(highCount));
		result.put("NumberOfPeakThreadCount", new Double(peakThreads));
		// as in Jar mode: the threads started in the period, then the daemon threads
		result.put("TotalStartedThreadCount", new Double(startedDiff));
		result.put("TotalDaemonThreadCount", new Double(daemonThreads));
		result.put("DeadLockThreadCount", new Double(deadlocked == null ? 0 : deadlocked.length));
		result.put("LowCpuThreadPercentage", new Double(getPercentage(lowCpu, "LowCpuThreadPercentage")));
		result.put("MediumCpuThreadPercentage", new Double(getPercentage(mediumCpu, "MediumCpuThreadPercentage")));
		result.put("HighCpuThreadPercentage", new Double(getPercentage(highCpu, "HighCpuThreadPercentage")));
		result.put("WebThreadCpuPercentage", new Double(getPercentage(webCpu, "webThreadCpuPercentage")));
		result.put("RMIThreadCpuPercentage", new Double(getPercentage(rmiCpu, "rmiThreadCpuPercentage")));
		result.put("OtherThreadCpuPercentage", new Double(getPercentage(otherCpu, "otherThreadCpuPercentage")));
		result.put("GCThreadCpuPercentage", new Double(gcCpu < 0 ? gcCpu : getPercentage(gcCpu, "gcThreadCpuPercentage")));
		return result;
	}

	/**
	 * The CPU utilization (%) of a process of an AIX LPAR: ps gives the process's share, lparstat
	 * tells whether the host is an LPAR. -1 when it is not an LPAR or the commands fail.
	 */
	public Double getPercentCpuFromLPAR(String pid) {
		if (pid == null || !pid.trim().matches("\\d+")) {
			isLpar = false;
			return new Double(-1);
		}
		ArrayList lparLines = runCommand("lparstat -i");
		boolean lpar = false;
		if (lparLines != null) {
			for (int i = 0; i < lparLines.size(); i++) {
				String line = String.valueOf(lparLines.get(i));
				if (line.startsWith("Partition Number") || line.startsWith("Partition Name")) {
					lpar = true;
					break;
				}
			}
		}
		if (!lpar) {
			isLpar = false;
			return new Double(-1);
		}
		ArrayList psLines = runCommand("ps -o pcpu -p " + pid.trim());
		if (psLines != null && psLines.size() > 1) {
			try {
				double value = Double.parseDouble(String.valueOf(psLines.get(1)).trim());
				isLpar = true;
				return new Double(value);
			} catch (Exception e) {
			}
		}
		isLpar = false;
		return new Double(-1);
	}

	/**
	 * Runs a command on the target host: over SSH in agentless mode, locally otherwise.
	 */
	private ArrayList runCommand(String command) {
		try {
			if (meAgentless) {
				if (!isSSH) {
					return null;
				}
				if (EgMainAgent.bUseJavaSshForRemoteAgent) {
					ArrayList list = new EgJavaSSH(targetHost, sshPort, aluser, alpassword, EgMainAgent.TIME_OUT_JavaSsh).executeCommand(command);
					if (list != null && list.size() == 2) {
						return (ArrayList) list.get(0);
					}
					return null;
				}
				return EgSSHUtil.getExecResults(targetHost, sshPort, aluser, alpassword, command);
			}
			return EgUtilities.createInstance().getCommandOutputLines(command, true);
		} catch (Exception e) {
			System.out.println("Problem while executing the command " + command + " for " + targetHost);
		}
		return null;
	}

	/*--------------------------------------------------------------*/
	/* Confluence, JIRA                                             */
	/*--------------------------------------------------------------*/

	/**
	 * The attributes (name to value) of the first MBean the name or pattern matches.
	 */
	public Hashtable confluenceContainerMetrics(String objectName) throws Exception {
		Hashtable result = new Hashtable();
		Set names = beanServerConn.queryNames(new ObjectName(objectName), null);
		if (names == null || names.size() == 0) {
			return result;
		}
		ObjectName name = (ObjectName) names.iterator().next();
		putAttributes(name, result);
		return result;
	}

	/**
	 * DatabaseExampleLatency of the Confluence system information MBean, as text ("" when it is
	 * not there).
	 */
	public String confluenceDatabaseLatency(String objectName) throws Exception {
		Set names = beanServerConn.queryNames(new ObjectName(objectName), null);
		if (names == null || names.size() == 0) {
			return "";
		}
		Object value = beanServerConn.getAttribute((ObjectName) names.iterator().next(), "DatabaseExampleLatency");
		return value == null ? "" : value.toString();
	}

	/**
	 * Mail server name to the attributes of its MBean (Confluence:name=MailServer-...).
	 */
	public Hashtable confluenceMailServerMetrics() throws Exception {
		Hashtable result = new Hashtable();
		Set names = beanServerConn.queryNames(new ObjectName("Confluence:name=MailServer*"), null);
		for (Iterator it = names.iterator(); it.hasNext();) {
			ObjectName name = (ObjectName) it.next();
			String server = name.getKeyProperty("name");
			if (server.startsWith("MailServer-")) {
				server = server.substring("MailServer-".length());
			}
			Hashtable attributes = new Hashtable();
			putAttributes(name, attributes);
			if (attributes.size() > 0) {
				result.put(server, attributes);
			}
		}
		return result;
	}

	/**
	 * JIRA entity MBean name to its numeric attributes (Double), for the MBeans the pattern
	 * matches.
	 */
	public Hashtable getJiraJMXEntityMetrics(String pattern) throws Exception {
		Hashtable result = new Hashtable();
		Set names = beanServerConn.queryNames(new ObjectName(pattern), null);
		for (Iterator it = names.iterator(); it.hasNext();) {
			ObjectName name = (ObjectName) it.next();
			Hashtable attributes = new Hashtable();
			putAttributes(name, attributes);
			Hashtable numeric = new Hashtable();
			for (Iterator keys = attributes.keySet().iterator(); keys.hasNext();) {
				Object key = keys.next();
				Object value = attributes.get(key);
				if (value instanceof Number) {
					numeric.put(key, new Double(((Number) value).doubleValue()));
				}
			}
			String key = name.getKeyProperty("name");
			if (key == null) {
				key = name.getKeyPropertyListString();
			}
			if (numeric.size() > 0) {
				result.put(key, numeric);
			}
		}
		return result;
	}

	private void putAttributes(ObjectName name, Hashtable table) throws Exception {
		MBeanInfo info = beanServerConn.getMBeanInfo(name);
		MBeanAttributeInfo[] attrs = info.getAttributes();
		String[] attrNames = new String[attrs.length];
		for (int i = 0; i < attrs.length; i++) {
			attrNames[i] = attrs[i].getName();
		}
		AttributeList list = beanServerConn.getAttributes(name, attrNames);
		for (int i = 0; list != null && i < list.size(); i++) {
			Attribute attr = (Attribute) list.get(i);
			if (attr.getValue() != null) {
				table.put(attr.getName(), attr.getValue());
			}
		}
	}
}
