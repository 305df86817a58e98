package unnamed;

import com.vmware.vim25.ArrayOfHostService;
import com.vmware.vim25.ArrayOfManagedObjectReference;
import com.vmware.vim25.ArrayOfPerfCounterInfo;
import com.vmware.vim25.DynamicProperty;
import com.vmware.vim25.HostService;
import com.vmware.vim25.ManagedObjectReference;
import com.vmware.vim25.ObjectContent;
import com.vmware.vim25.PerfCounterInfo;
import com.vmware.vim25.PerfEntityMetricBase;
import com.vmware.vim25.PerfEntityMetricCSV;
import com.vmware.vim25.PerfMetricId;
import com.vmware.vim25.PerfMetricSeriesCSV;
import com.vmware.vim25.PerfQuerySpec;

import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Collects, through the vSphere SDK, the data of one ESX host (and its VMs) that the ESX tests
 * report: the real-time performance counters of the host and its VMs, the host hardware and
 * services, its resource pools, and (from VmGetInfo and EsxHostMap) the VM and host
 * configuration tables. All tests of one reportingName share one collection per measure period.
 *
 * Performance tables: entity ("host" or VM name) -> counter group key ("cpu", "mem", ...) ->
 * "label#unit#instance" -> Double; the label is the one VmConstants gives the counter, else the
 * counter's own label. -5 is a value that could not be had.
 */
class VmEsx3iBaseReal extends GenericTest {

	public long lastRunTime = 0;
	public ESX3iInfo esx = null;
	public boolean isConnectedThroughVC = false;
	public VCHelper vcHelper = null;

	public static Hashtable esxHash = new Hashtable();
	public static Hashtable vmgAppHash = new Hashtable();
	/** reportingName -> Boolean: an EsxStoragePathTest runs for the host, so the storage path counters are collected. */
	public static Hashtable ht_removeStoragePath = new Hashtable();
	public static Hashtable numCpuCoresHash = new Hashtable();
	public static Hashtable hostCpuMhzHash = new Hashtable();
	public static Hashtable numCpuProcHash = new Hashtable();
	/** Last time a connection to each vSphere URL (through a virtual center) was requested. */
	public static Hashtable ht_vSphereURLActiveTime = new Hashtable();
	/** Last time each vSphere URL (through a virtual center) gave performance data. */
	public static Hashtable ht_vSphereURLSuccessTime = new Hashtable();
	private static String syncStrForVSphere = new String("vSphere");

	private static Vector syncFlag = new Vector();
	private static Hashtable syncVecs = new Hashtable();
	private static Hashtable ht_lastUpdateHash = new Hashtable();
	/** reportingName -> Hashtable of the collected tables (see loadTables) */
	private static Hashtable ht_CollectedData = new Hashtable();
	private static Hashtable ht_Status = new Hashtable();

	public String hostName = "";
	public int numCpuCores = 0;
	public int hostCpuMhz = 0;
	public int numCpuProcesses = 0;
	public double serviceConsoleMemory = -5;

	public boolean reportbyuser = false;
	public boolean reportbypoweredOs = false;
	public boolean reportAvailability = false;
	public boolean aggregateUserSession = false;

	public Hashtable measuresHash = new Hashtable();
	public Hashtable htVmHardDiskSize = new Hashtable();
	public Hashtable htVmStoageDetails = new Hashtable();
	public Hashtable resPoolMeasuresHash = new Hashtable();
	public Hashtable htResourcePoolChildRps = new Hashtable();
	public Hashtable htResourcePoolChildVms = new Hashtable();
	public Hashtable htResourcePoolChildVmsPoweredOn = new Hashtable();
	public Hashtable htVmSystemDetails = new Hashtable();

	/** resource pool -> counter group key -> "Group label Counter label" -> Double */
	protected Hashtable htResourcePoolPerfByGroup = new Hashtable();
	/** resource pool -> [compute resource name, reservation used (Long), unreserved for pool (Long)] */
	protected Hashtable htResourcePoolDetails = new Hashtable();
	/** VM name -> Double power state (1 on, 0 off, 2 suspended) */
	protected Hashtable htVmPowerState = new Hashtable();

	private Hashtable htVmStoragePerf = new Hashtable();
	private Hashtable htVmDiskPerf = new Hashtable();
	private Hashtable htVmNetworkPerf = new Hashtable();
	private Hashtable htVmVirtualDiskPerf = new Hashtable();
	private Hashtable htDatastoreIdMapping = new Hashtable();
	private Hashtable htServiceInfo = new Hashtable();
	private Hashtable htVmRefs = new Hashtable();
	private Hashtable htAllVmRefs = new Hashtable();
	private Hashtable htVmConfig = new Hashtable();
	private Hashtable htVmDevices = new Hashtable();
	private Hashtable htVmTools = new Hashtable();
	private Hashtable htVmNetworkRefs = new Hashtable();
	private Hashtable htVmNetworkIds = new Hashtable();
	private Hashtable htVmDataStores = new Hashtable();
	private Hashtable htVmVirtualDisks = new Hashtable();
	private Hashtable htVmSnapShots = new Hashtable();
	private Hashtable htVmDiskSpace = new Hashtable();
	private Hashtable htHostNetworkRefs = new Hashtable();
	private Hashtable htHostSwitches = new Hashtable();
	private Hashtable htHostDistributedSwitches = new Hashtable();
	private Hashtable htHostNics = new Hashtable();
	private Hashtable htHostMultiPaths = new Hashtable();
	private Hashtable htHostLuns = new Hashtable();
	private Hashtable htHostHbas = new Hashtable();
	private Hashtable htHostGPU = new Hashtable();
	private Hashtable htHostActiveDirectory = new Hashtable();
	private Hashtable htHostCurrentTime = new Hashtable();

	/** counters that are collected besides those VmConstants names: key "group.name.ROLLUP" -> label */
	private static Hashtable htExtraCounters = new Hashtable();
	static {
		htExtraCounters.put("cpu.usage.MAXIMUM", "cpu usage (maximum)");
		htExtraCounters.put("cpu.capacity.usage.AVERAGE", "capacity usage");
		htExtraCounters.put("cpu.capacity.entitlement.AVERAGE", "capacity entitlement");
		htExtraCounters.put("cpu.capacity.demand.AVERAGE", "capacity demand");
		htExtraCounters.put("cpu.capacity.contention.AVERAGE", "capacity contention");
		htExtraCounters.put("cpu.corecount.provisioned.AVERAGE", "core count provisioned");
		htExtraCounters.put("cpu.corecount.contention.AVERAGE", "core count contention");
	}

	/** resource pool measures (getResourcePoolPerformanceData) from counters: key -> measure name */
	private static Hashtable htResPoolCounters = new Hashtable();
	static {
		htResPoolCounters.put("cpu.usagemhz.AVERAGE", "CpuUsageInMhz");
		htResPoolCounters.put("mem.active.AVERAGE", "MemoryActive");
		htResPoolCounters.put("mem.zero.AVERAGE", "MemoryZero");
		htResPoolCounters.put("mem.swapped.AVERAGE", "MemorySwapped");
		htResPoolCounters.put("mem.overhead.AVERAGE", "MemoryOverhead");
		htResPoolCounters.put("mem.vmmemctl.AVERAGE", "BalloonMemory");
		htResPoolCounters.put("mem.shared.AVERAGE", "SharedMemory");
		htResPoolCounters.put("mem.granted.AVERAGE", "MemoryGranted");
		htResPoolCounters.put("mem.usage.AVERAGE", "MemoryUsage");
		htResPoolCounters.put("cpu.corecount.provisioned.AVERAGE", "CpuCoreCountProvisioned");
		htResPoolCounters.put("cpu.corecount.contention.AVERAGE", "CpuCoreCountContention");
		htResPoolCounters.put("cpu.capacity.usage.AVERAGE", "CpuCapacityUsage");
		htResPoolCounters.put("cpu.capacity.entitlement.AVERAGE", "CpuCapacityEntitlement");
		htResPoolCounters.put("cpu.capacity.demand.AVERAGE", "CpuCapacityDemand");
		htResPoolCounters.put("cpu.capacity.contention.AVERAGE", "CpuCapacityContention");
	}

	// the real-time interval of the host statistics, in seconds; resource pools have only the
	// 5 minute one
	private static final int REALTIME_INTERVAL = 20;
	private static final int POOL_INTERVAL = 300;

	private URL up = null;
	private Vm25Connection vc = null;
	private String syncString = null;

	// filled by toMonitorVmPerformance (the collection thread)
	private Hashtable perfByMor = null;
	private Hashtable vmMorNames = null;
	private boolean isPerfCollected = false;

	public VmEsx3iBaseReal(String[] args) {
		super(args);

		needAgentlessDD = true;
		isNewDynamicInfoTest = true;

		String esxUser = getValueForParam("Esx_user");
		String esxPassword = getValueForParam("Esx_password");
		String sslValue = getValueForParam("ssl");
		String vcValue = getValueForParam("virtual_center");
		String webPort = getValueForParam("webPort");
		String domain = getValueForParam("domain");
		String adminUser = getValueForParam("admin_user");
		String adminPassword = getValueForParam("admin_password");
		String ignoreVms = getValueForParam("ignore_vms");
		String ignoreWinNt = getValueForParam("ignore_winNT");
		String excludeVms = getValueForParam("exclude_vms");
		String insideView = getValueForParam("Inside_view_using");
		if (insideView == null) {
			insideView = getValueForParam("Inside_view_by");
		}
		if (ignoreVms == null || ignoreVms.length() == 0 || ignoreVms.equalsIgnoreCase("none")) {
			ignoreVms = getValueForParam("ignore_vms_inside_view");
		}

		reportbyuser = isYes(getValueForParam("Report_By_User"));
		reportbypoweredOs = isYes(getValueForParam("Report_Powered_Os"));
		reportAvailability = isYes(getValueForParam("Report_Powered_On"));
		aggregateUserSession = isYes(getValueForParam("Aggregate_user_sessions"));

		// one ESX3iInfo and one lock per reportingName, shared by all the tests of the host
		synchronized (syncFlag) {
			if (esxHash.get(reportingName) == null) {
				esxHash.put(reportingName, new ESX3iInfo(reportingName));
			}
			if (syncVecs.get(reportingName) == null) {
				syncVecs.put(reportingName, new String(reportingName));
			}
			if (numCpuCoresHash.get(reportingName) == null) {
				numCpuCoresHash.put(reportingName, new Integer(0));
				hostCpuMhzHash.put(reportingName, new Integer(0));
				numCpuProcHash.put(reportingName, new Integer(0));
			}
			syncString = (String) syncVecs.get(reportingName);
			esx = (ESX3iInfo) esxHash.get(reportingName);
		}

		if (esxUser != null && esxUser.length() != 0 && !esxUser.equalsIgnoreCase("none")) {
			esx.setRootUser(esxUser);
			esx.setESX3i(true);
		}
		if (esxPassword != null && esxPassword.length() != 0 && !esxPassword.equalsIgnoreCase("none")) {
			// the password is given encrypted
			esx.setRootPassword(EgCrypt.decrypt(esxPassword));
		}
		if (targetHost != null && targetHost.length() != 0 && !targetHost.equalsIgnoreCase("none")) {
			esx.setEsxHostIp(targetHost);
		}
		if (sslValue != null && sslValue.length() != 0 && !sslValue.equalsIgnoreCase("none")) {
			esx.setSsl(sslValue);
		}
		if (webPort != null && webPort.length() != 0 && !webPort.equalsIgnoreCase("none")) {
			esx.setWebPort(webPort);
		}
		if (vcValue != null && vcValue.length() != 0 && !vcValue.equalsIgnoreCase("none")) {
			esx.setVirtualCenterHostIp(vcValue);
			isConnectedThroughVC = true;
		} else {
			esx.setVirtualCenterHostIp("");
			isConnectedThroughVC = false;
		}
		if (domain != null && domain.length() != 0 && !domain.equalsIgnoreCase("none")) {
			esx.setAdminDomain(domain.trim());
		}
		if (adminUser != null && adminUser.length() != 0 && !adminUser.equalsIgnoreCase("none")) {
			esx.setAdminUser(adminUser.trim());
		}
		if (adminPassword != null && adminPassword.length() != 0 && !adminPassword.equalsIgnoreCase("none")) {
			esx.setAdminPassword(adminPassword);
		}
		if (ignoreVms != null && ignoreVms.length() > 0 && !ignoreVms.equalsIgnoreCase("none")) {
			esx.setIgnoreVms(ignoreVms.trim());
		}
		if (ignoreWinNt != null && ignoreWinNt.length() > 0 && !ignoreWinNt.equalsIgnoreCase("none")) {
			esx.setToIgnoreWindowsNt(ignoreWinNt);
		}
		if (excludeVms != null && excludeVms.length() > 0 && !excludeVms.equalsIgnoreCase("none")) {
			ArrayList excludeVmList = new ArrayList();
			StringTokenizer st = new StringTokenizer(excludeVms, ",");
			while (st.hasMoreTokens()) {
				String vm = st.nextToken();
				if (vm != null && vm.trim().length() > 0 && !vm.trim().equalsIgnoreCase("none")) {
					excludeVmList.add(vm.toLowerCase().trim());
				}
			}
			esx.setExcludeVms(excludeVmList);
		}
		if (insideView != null) {
			if (insideView.equalsIgnoreCase("exe") || insideView.equalsIgnoreCase("wmi") || insideView.equalsIgnoreCase("tcp")) {
				esx.setInsideView(insideView.toLowerCase());
			}
		}
		esx.meAgentless = this.meAgentless;

		// the collection may take longer than one period
		this.timeout = 2 * this.measurePeriod;
		lastRunTime = System.currentTimeMillis();
	}

	private boolean isYes(String value) {
		return value != null && (value.trim().equalsIgnoreCase("yes") || value.trim().equalsIgnoreCase("true"));
	}

	/**
	 * Makes the tables of this host current: they are collected again when the last collection
	 * for this reportingName is older than 80% of the measure period, else the shared ones are
	 * taken. Returns false when the collection failed.
	 */
	public boolean getRealData() {
		synchronized (syncString) {
			long lastUpdate = 0;
			Long value = (Long) ht_lastUpdateHash.get(reportingName);
			if (value != null) {
				lastUpdate = value.longValue();
			}
			if (System.currentTimeMillis() - lastUpdate < (0.80 * measurePeriod) && ht_CollectedData.get(reportingName) != null) {
				loadTables((Hashtable) ht_CollectedData.get(reportingName));
				Boolean status = (Boolean) ht_Status.get(reportingName);
				return status != null && status.booleanValue();
			}
			ht_lastUpdateHash.put(reportingName, new Long(System.currentTimeMillis()));

			boolean status = false;
			Hashtable tables = new Hashtable();
			try {
				status = collect(tables);
			} catch (Exception e) {
				logToErrorFile(entity, "Error", reportingName + " : " + EgInstallInfo.getStackTraceAsString(e));
				status = false;
			}
			ht_CollectedData.put(reportingName, tables);
			ht_Status.put(reportingName, new Boolean(status));
			ht_lastUpdateHash.put(reportingName, new Long(System.currentTimeMillis()));
			loadTables(tables);
			return status;
		}
	}

	/**
	 * One collection: the host tables of EsxHostMap (which also names the host), the
	 * performance data and host details through a connection of our own, then the VM tables of
	 * VmGetInfo.
	 */
	private boolean collect(Hashtable tables) {
		System.out.println(reportingName + " [VmEsx3iBaseReal] collection starts at " + new Date());
		String index = esx.getEsxHostIp();
		if (index == null || index.length() == 0 || index.equalsIgnoreCase("none")) {
			index = esx.getVirtualCenterHostIp();
		}

		// the host map: its name for this host, and the network/storage tables of the host
		lastRunTime = -1;
		EsxHostMap map = new EsxHostMap();
		map.updateEsxMap(esx, false);
		lastRunTime = System.currentTimeMillis();
		String strHostName = findHostName(map.getNameIpMap(index), esx.getEsxHostIp());
		if (strHostName == null) {
			lastRunTime = -1;
			map.updateEsxMap(esx, true);
			lastRunTime = System.currentTimeMillis();
			strHostName = findHostName(map.getNameIpMap(index), esx.getEsxHostIp());
		}
		if (strHostName == null) {
			strHostName = esx.getEsxHostIp();
		}
		hostName = strHostName;
		tables.put("hostName", strHostName);
		tables.put("hostNetworkRefs", getHostEntry(map.getNetworkRefs(index), strHostName));
		tables.put("hostSwitches", getHostEntry(map.getSwitchInfo(index), strHostName));
		tables.put("hostDistributedSwitches", getHostEntry(map.getDistributedSwitchInfo(index), strHostName));
		tables.put("hostNics", getHostEntry(map.getNameNetworkMap(index), strHostName));
		tables.put("hostMultiPaths", getHostEntry(map.getHostMultiPaths(index), strHostName));
		tables.put("hostHbas", getHostEntry(map.getHostHbas(index), strHostName));
		tables.put("hostGPU", getHostEntry(map.getHostGpuDetails(index), strHostName));
		Hashtable hostRefs = map.getHostRefs(index);
		if (hostRefs != null) {
			Object hostRef = getEntryIgnoreCase(hostRefs, strHostName);
			if (hostRef instanceof ManagedObjectReference) {
				tables.put("hostLuns", getHostEntry(map.getHostLunDetails(index), ((ManagedObjectReference) hostRef).getValue()));
			}
		}
		if (!tables.containsKey("hostLuns")) {
			tables.put("hostLuns", new Hashtable());
		}
		Hashtable activeDirectory = new Hashtable();
		Hashtable adDetails = map.getHostActiveDirectoryDetails(index);
		if (adDetails != null) {
			Object domainName = getEntryIgnoreCase(adDetails, strHostName);
			if (domainName != null) {
				activeDirectory.put("ActiveDirectory", domainName);
			}
		}
		tables.put("hostActiveDirectory", activeDirectory);
		Hashtable currentTime = new Hashtable();
		Hashtable timeDetails = map.getHostCurrentTime(index);
		if (timeDetails != null) {
			Object time = getEntryIgnoreCase(timeDetails, strHostName);
			if (time != null) {
				currentTime.put("CurrentTime", time);
			}
		}
		tables.put("hostCurrentTime", currentTime);

		// the VM tables
		lastRunTime = -1;
		VmGetInfo vmInfo = new VmGetInfo(esx.getEsxHostIp(), esx.getRootUser(), esx.getRootPassword(), esx.isSsl(),
				esx.getVirtualCenterHostIp(), esx.meAgentless, esx.getWebPort());
		tables.put("vmRefs", notNull(vmInfo.getVmRefs()));
		tables.put("allVmRefs", notNull(vmInfo.getAllVmRefs()));
		tables.put("vmConfig", notNull(vmInfo.getVmConfig()));
		tables.put("vmDevices", notNull(vmInfo.getVmHardware()));
		tables.put("vmTools", notNull(vmInfo.getVmToolsDetails()));
		tables.put("vmSystem", notNull(vmInfo.getVmSystemDetails()));
		tables.put("vmNetworkRefs", notNull(vmInfo.getVmNetDetails()));
		tables.put("vmNetworkIds", notNull(vmInfo.getVmNetworkDetails()));
		tables.put("vmDataStores", notNull(vmInfo.getDataStoreInfo()));
		tables.put("vmHardDiskSize", notNull(vmInfo.getDiskInfo()));
		tables.put("vmVirtualDisks", notNull(vmInfo.getVmVirtualDiskIds()));
		tables.put("vmSnapShots", notNull(vmInfo.getVmSnapShot()));
		tables.put("vmDiskSpace", notNull(vmInfo.getVmDiskSpaceDetails()));
		lastRunTime = System.currentTimeMillis();

		// the availability of each VM's datastores
		Hashtable vmStorage = new Hashtable();
		Hashtable vmDataStores = (Hashtable) tables.get("vmDataStores");
		Enumeration vms = vmDataStores.keys();
		while (vms.hasMoreElements()) {
			Object vmName = vms.nextElement();
			Object dsDetails = vmDataStores.get(vmName);
			if (!(dsDetails instanceof Hashtable)) {
				continue;
			}
			Hashtable availability = new Hashtable();
			Enumeration dsNames = ((Hashtable) dsDetails).keys();
			while (dsNames.hasMoreElements()) {
				Object dsName = dsNames.nextElement();
				Object details = ((Hashtable) dsDetails).get(dsName);
				if (details instanceof Hashtable && ((Hashtable) details).get("Availability") != null) {
					availability.put(dsName, ((Hashtable) details).get("Availability"));
				}
			}
			vmStorage.put(vmName, availability);
		}
		tables.put("vmStorage", vmStorage);

		// the performance data and the host details, through our own connection
		perfByMor = new Hashtable();
		vmMorNames = new Hashtable();
		isPerfCollected = false;
		lastRunTime = System.currentTimeMillis();
		VmEsxConnectionThread thread = new VmEsxConnectionThread(esx, this, false);
		boolean isDone = checkForTimeout(thread);
		if (!isDone || !thread.done || !thread.status || !isPerfCollected) {
			System.out.println(reportingName + " [VmEsx3iBaseReal] performance data not collected at " + new Date());
			return false;
		}

		// VMs are named as VmGetInfo names them
		Hashtable vmRefs = (Hashtable) tables.get("vmRefs");
		Enumeration names = vmRefs.keys();
		while (names.hasMoreElements()) {
			Object name = names.nextElement();
			Object mor = vmRefs.get(name);
			if (mor instanceof ManagedObjectReference) {
				vmMorNames.put(((ManagedObjectReference) mor).getValue(), name);
			}
		}
		buildPerformanceTables(tables);
		tables.put("numCpuCores", new Integer(numCpuCores));
		tables.put("hostCpuMhz", new Integer(hostCpuMhz));
		tables.put("numCpuProcesses", new Integer(numCpuProcesses));
		tables.put("serviceConsoleMemory", new Double(serviceConsoleMemory));
		numCpuCoresHash.put(reportingName, new Integer(numCpuCores));
		hostCpuMhzHash.put(reportingName, new Integer(hostCpuMhz));
		numCpuProcHash.put(reportingName, new Integer(numCpuProcesses));

		if (isConnectedThroughVC && up != null) {
			synchronized (syncStrForVSphere) {
				ht_vSphereURLSuccessTime.put(up.toString(), new Long(System.currentTimeMillis()));
			}
		}
		System.out.println(reportingName + " [VmEsx3iBaseReal] collection ends at " + new Date());
		return true;
	}

	private Hashtable notNull(Hashtable table) {
		if (table == null) {
			return new Hashtable();
		}
		return table;
	}

	/**
	 * The name of the host the map knows for this address: the entry whose name, or one of whose
	 * addresses, is the address (ignoring case); null when there is none.
	 */
	private String findHostName(Hashtable nameIpMap, String address) {
		if (nameIpMap == null || address == null) {
			return null;
		}
		Enumeration names = nameIpMap.keys();
		while (names.hasMoreElements()) {
			String name = (String) names.nextElement();
			if (name.equalsIgnoreCase(address)) {
				return name;
			}
			Object ips = nameIpMap.get(name);
			if (ips instanceof List) {
				List ipList = (List) ips;
				for (int i = 0; i < ipList.size(); i++) {
					Object ip = ipList.get(i);
					if (ip != null && ip.toString().equalsIgnoreCase(address)) {
						return name;
					}
				}
			}
		}
		return null;
	}

	private Object getEntryIgnoreCase(Hashtable table, String key) {
		if (table == null || key == null) {
			return null;
		}
		Object value = table.get(key);
		if (value != null) {
			return value;
		}
		Enumeration keys = table.keys();
		while (keys.hasMoreElements()) {
			Object k = keys.nextElement();
			if (k != null && k.toString().equalsIgnoreCase(key)) {
				return table.get(k);
			}
		}
		return null;
	}

	private Hashtable getHostEntry(Hashtable table, String key) {
		Object value = getEntryIgnoreCase(table, key);
		if (value instanceof Hashtable) {
			return (Hashtable) value;
		}
		return new Hashtable();
	}

	/**
	 * Puts the tables of one collection into the fields the tests read.
	 */
	private void loadTables(Hashtable tables) {
		if (tables == null) {
			return;
		}
		Object name = tables.get("hostName");
		if (name != null) {
			hostName = (String) name;
		}
		Integer value = (Integer) tables.get("numCpuCores");
		if (value != null) {
			numCpuCores = value.intValue();
		}
		value = (Integer) tables.get("hostCpuMhz");
		if (value != null) {
			hostCpuMhz = value.intValue();
		}
		value = (Integer) tables.get("numCpuProcesses");
		if (value != null) {
			numCpuProcesses = value.intValue();
		}
		Double memory = (Double) tables.get("serviceConsoleMemory");
		if (memory != null) {
			serviceConsoleMemory = memory.doubleValue();
		}
		measuresHash = getTable(tables, "performance");
		htVmHardDiskSize = getTable(tables, "vmHardDiskSize");
		htVmStoageDetails = getTable(tables, "vmStorage");
		resPoolMeasuresHash = getTable(tables, "resourcePools");
		htResourcePoolChildRps = getTable(tables, "resourcePoolChildRps");
		htResourcePoolChildVms = getTable(tables, "resourcePoolChildVms");
		htResourcePoolChildVmsPoweredOn = getTable(tables, "resourcePoolChildVmsPoweredOn");
		htResourcePoolPerfByGroup = getTable(tables, "resourcePoolPerformance");
		htResourcePoolDetails = getTable(tables, "resourcePoolDetails");
		htVmPowerState = getTable(tables, "vmPowerState");
		htVmSystemDetails = getTable(tables, "vmSystem");
		htVmStoragePerf = getTable(tables, "vmStoragePerf");
		htVmDiskPerf = getTable(tables, "vmDiskPerf");
		htVmNetworkPerf = getTable(tables, "vmNetworkPerf");
		htVmVirtualDiskPerf = getTable(tables, "vmVirtualDiskPerf");
		htDatastoreIdMapping = getTable(tables, "datastoreIds");
		htServiceInfo = getTable(tables, "services");
		htVmRefs = getTable(tables, "vmRefs");
		htAllVmRefs = getTable(tables, "allVmRefs");
		htVmConfig = getTable(tables, "vmConfig");
		htVmDevices = getTable(tables, "vmDevices");
		htVmTools = getTable(tables, "vmTools");
		htVmNetworkRefs = getTable(tables, "vmNetworkRefs");
		htVmNetworkIds = getTable(tables, "vmNetworkIds");
		htVmDataStores = getTable(tables, "vmDataStores");
		htVmVirtualDisks = getTable(tables, "vmVirtualDisks");
		htVmSnapShots = getTable(tables, "vmSnapShots");
		htVmDiskSpace = getTable(tables, "vmDiskSpace");
		htHostNetworkRefs = getTable(tables, "hostNetworkRefs");
		htHostSwitches = getTable(tables, "hostSwitches");
		htHostDistributedSwitches = getTable(tables, "hostDistributedSwitches");
		htHostNics = getTable(tables, "hostNics");
		htHostMultiPaths = getTable(tables, "hostMultiPaths");
		htHostLuns = getTable(tables, "hostLuns");
		htHostHbas = getTable(tables, "hostHbas");
		htHostGPU = getTable(tables, "hostGPU");
		htHostActiveDirectory = getTable(tables, "hostActiveDirectory");
		htHostCurrentTime = getTable(tables, "hostCurrentTime");
	}

	private Hashtable getTable(Hashtable tables, String name) {
		Hashtable table = (Hashtable) tables.get(name);
		if (table == null) {
			return new Hashtable();
		}
		return table;
	}

	public boolean getEsxConnection(URL url, String userName, String password) {
		if (isConnectedThroughVC && url != null) {
			synchronized (syncStrForVSphere) {
				ht_vSphereURLActiveTime.put(url.toString(), new Long(System.currentTimeMillis()));
			}
		}
		up = url;
		vc = Vm25ConnectionPool.getConnection(url, userName, password);
		if (vc == null) {
			return false;
		}
		vcHelper = new VCHelper(vc);
		lastRunTime = System.currentTimeMillis();
		return true;
	}

	public void disconnectEsx() {
		Vm25ConnectionPool.freeConnection(up, vc);
		vc = null;
		vcHelper = null;
	}

	/**
	 * Run by the connection thread while connected: the host details, its services, its
	 * resource pools and the performance counters of the host, its VMs and its pools.
	 */
	public void toMonitorVmPerformance(boolean flag) {
		try {
			lastRunTime = System.currentTimeMillis();
			if (vcHelper == null) {
				return;
			}
			ManagedObjectReference hostMor = null;
			ManagedObjectReference computeResource = null;
			List hostVms = null;
			List hostStores = null;
			String[] hostProps = { "name", "parent", "vm", "summary.hardware.cpuMhz", "summary.hardware.numCpuCores",
					"summary.hardware.numCpuThreads", "config.consoleReservation.serviceConsoleReserved", "config.service.service", "datastore" };
			ObjectContent[] hosts = vcHelper.getObjectContent("HostSystem", hostProps);
			lastRunTime = System.currentTimeMillis();
			if (hosts == null || hosts.length == 0) {
				System.out.println(reportingName + " [VmEsx3iBaseReal] no host found");
				return;
			}
			Hashtable services = new Hashtable();
			for (int i = 0; i < hosts.length; i++) {
				Hashtable props = getProperties(hosts[i]);
				String name = (String) props.get("name");
				// through a virtual center only the host of this test; an ESX server has one host
				if (hosts.length > 1 && (name == null || !(name.equalsIgnoreCase(hostName) || name.equalsIgnoreCase(esx.getEsxHostIp())))) {
					continue;
				}
				hostMor = hosts[i].getObj();
				computeResource = (ManagedObjectReference) props.get("parent");
				hostVms = getMorList(props.get("vm"));
				hostStores = getMorList(props.get("datastore"));
				numCpuCores = getInt(props.get("summary.hardware.numCpuCores"));
				hostCpuMhz = getInt(props.get("summary.hardware.cpuMhz"));
				numCpuProcesses = getInt(props.get("summary.hardware.numCpuThreads"));
				Object consoleMemory = props.get("config.consoleReservation.serviceConsoleReserved");
				serviceConsoleMemory = (consoleMemory instanceof Number) ? ((Number) consoleMemory).doubleValue() : -5;
				Object serviceList = props.get("config.service.service");
				List hostServices = null;
				if (serviceList instanceof ArrayOfHostService) {
					hostServices = ((ArrayOfHostService) serviceList).getHostService();
				} else if (serviceList instanceof List) {
					hostServices = (List) serviceList;
				}
				if (hostServices != null) {
					for (int j = 0; j < hostServices.size(); j++) {
						HostService service = (HostService) hostServices.get(j);
						if (service == null) {
							continue;
						}
						Boolean running = new Boolean(service.isRunning());
						if (service.getKey() != null) {
							services.put(service.getKey(), running);
						}
						if (service.getLabel() != null) {
							services.put(service.getLabel(), running);
						}
					}
				}
				if (hostName == null || hostName.length() == 0) {
					hostName = name;
				}
				break;
			}
			if (hostMor == null) {
				System.out.println(reportingName + " [VmEsx3iBaseReal] host " + hostName + " not found");
				return;
			}
			perfByMor.put("services", services);

			// the datastores of the host: name -> the uuid that names them in the datastore counters
			Hashtable datastoreIds = new Hashtable();
			if (hostStores != null && hostStores.size() > 0) {
				ManagedObjectReference[] storeRefs = (ManagedObjectReference[]) hostStores.toArray(new ManagedObjectReference[hostStores.size()]);
				ObjectContent[] stores = vcHelper.getObjectContentForSpecifiedMorefs("Datastore", storeRefs, new String[] { "name", "summary.url" });
				lastRunTime = System.currentTimeMillis();
				for (int i = 0; stores != null && i < stores.length; i++) {
					Hashtable props = getProperties(stores[i]);
					if (props.get("name") != null && props.get("summary.url") != null) {
						datastoreIds.put(props.get("name"), getDatastoreId(props.get("summary.url").toString()));
					}
				}
			}
			perfByMor.put("datastoreIds", datastoreIds);

			// the VMs of the host: names and power states
			Hashtable vmPower = new Hashtable();
			Vector vmEntities = new Vector();
			if (hostVms != null && hostVms.size() > 0) {
				ManagedObjectReference[] vmRefs = (ManagedObjectReference[]) hostVms.toArray(new ManagedObjectReference[hostVms.size()]);
				ObjectContent[] vms = vcHelper.getObjectContentForSpecifiedMorefs("VirtualMachine", vmRefs, new String[] { "name", "runtime.powerState" });
				lastRunTime = System.currentTimeMillis();
				if (vms != null) {
					for (int i = 0; i < vms.length; i++) {
						Hashtable props = getProperties(vms[i]);
						String name = (String) props.get("name");
						if (name == null) {
							continue;
						}
						vmMorNames.put(vms[i].getObj().getValue(), name);
						String state = "" + props.get("runtime.powerState");
						double powerState = 0;
						if (state.equalsIgnoreCase("poweredOn") || state.equalsIgnoreCase("powered_on")) {
							powerState = 1;
							vmEntities.add(vms[i].getObj());
						} else if (state.equalsIgnoreCase("suspended")) {
							powerState = 2;
						}
						vmPower.put(vms[i].getObj().getValue(), new Double(powerState));
					}
				}
			}
			perfByMor.put("vmPowerState", vmPower);

			// the resource pools of the host's compute resource
			collectResourcePools(computeResource);

			// the counters
			ManagedObjectReference perfMgr = vcHelper.getServiceContent().getPerfManager();
			Hashtable counters = getCounters(perfMgr);
			lastRunTime = System.currentTimeMillis();
			if (counters.size() == 0) {
				System.out.println(reportingName + " [VmEsx3iBaseReal] no performance counters");
				return;
			}
			boolean withStoragePath = ht_removeStoragePath.containsKey(reportingName);
			Vector hostIds = new Vector();
			Vector vmIds = new Vector();
			Vector poolIds = new Vector();
			Enumeration keys = counters.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				PerfCounterInfo pci = (PerfCounterInfo) counters.get(key);
				String group = pci.getGroupInfo().getKey();
				boolean wanted = VmConstants.getEsxPerformanceCounters().containsKey(key) || htExtraCounters.containsKey(key);
				if (wanted && (withStoragePath || !group.equalsIgnoreCase("storagePath"))) {
					hostIds.add(newMetricId(pci.getKey()));
				}
				if (wanted || group.equalsIgnoreCase("virtualDisk")) {
					vmIds.add(newMetricId(pci.getKey()));
				}
				if (htResPoolCounters.containsKey(key)) {
					poolIds.add(newMetricId(pci.getKey()));
				}
			}

			Vector specs = new Vector();
			specs.add(newSpec(hostMor, hostIds, REALTIME_INTERVAL));
			for (int i = 0; i < vmEntities.size(); i++) {
				specs.add(newSpec((ManagedObjectReference) vmEntities.get(i), vmIds, REALTIME_INTERVAL));
			}
			Hashtable hostAndVmPerf = queryPerformance(perfMgr, specs, counters);
			lastRunTime = System.currentTimeMillis();

			Hashtable poolPerf = new Hashtable();
			Vector pools = (Vector) perfByMor.get("poolRefs");
			if (pools != null && pools.size() > 0 && poolIds.size() > 0) {
				Vector poolSpecs = new Vector();
				for (int i = 0; i < pools.size(); i++) {
					poolSpecs.add(newSpec((ManagedObjectReference) pools.get(i), poolIds, POOL_INTERVAL));
				}
				poolPerf = queryPerformance(perfMgr, poolSpecs, counters);
				lastRunTime = System.currentTimeMillis();
			}
			perfByMor.put("hostMor", hostMor.getValue());
			perfByMor.put("perf", hostAndVmPerf);
			perfByMor.put("poolPerf", poolPerf);
			isPerfCollected = true;
		} catch (Exception e) {
			logToErrorFile(entity, "Error", reportingName + " : " + EgInstallInfo.getStackTraceAsString(e));
		}
	}

	private PerfMetricId newMetricId(int counterId) {
		PerfMetricId id = new PerfMetricId();
		id.setCounterId(counterId);
		id.setInstance("*");
		return id;
	}

	private PerfQuerySpec newSpec(ManagedObjectReference entity, Vector metricIds, int interval) {
		PerfQuerySpec spec = new PerfQuerySpec();
		spec.setEntity(entity);
		spec.getMetricId().addAll(metricIds);
		spec.setMaxSample(new Integer(1));
		spec.setIntervalId(new Integer(interval));
		spec.setFormat("csv");
		return spec;
	}

	/**
	 * The counters of the performance manager: "group.name.ROLLUP" -> PerfCounterInfo.
	 */
	private Hashtable getCounters(ManagedObjectReference perfMgr) {
		Hashtable counters = new Hashtable();
		if (perfMgr == null) {
			return counters;
		}
		Object value = vcHelper.getDynamicProperty(perfMgr, "perfCounter");
		List list = null;
		if (value instanceof ArrayOfPerfCounterInfo) {
			list = ((ArrayOfPerfCounterInfo) value).getPerfCounterInfo();
		} else if (value instanceof List) {
			list = (List) value;
		}
		if (list == null) {
			return counters;
		}
		for (int i = 0; i < list.size(); i++) {
			PerfCounterInfo pci = (PerfCounterInfo) list.get(i);
			if (pci == null || pci.getGroupInfo() == null || pci.getNameInfo() == null) {
				continue;
			}
			counters.put(pci.getGroupInfo().getKey() + "." + pci.getNameInfo().getKey() + "." + pci.getRollupType(), pci);
		}
		return counters;
	}

	/**
	 * Queries the specs; returns entity MOR value -> counter id (Integer) + "#" + instance -> Double,
	 * using the latest sample (-5 when there is none).
	 */
	private Hashtable queryPerformance(ManagedObjectReference perfMgr, Vector specs, Hashtable counters) throws Exception {
		Hashtable result = new Hashtable();
		List values = vcHelper.getService().queryPerf(perfMgr, specs);
		if (values == null) {
			return result;
		}
		for (int i = 0; i < values.size(); i++) {
			PerfEntityMetricBase base = (PerfEntityMetricBase) values.get(i);
			if (!(base instanceof PerfEntityMetricCSV) || base.getEntity() == null) {
				continue;
			}
			Hashtable entityValues = new Hashtable();
			List series = ((PerfEntityMetricCSV) base).getValue();
			for (int j = 0; series != null && j < series.size(); j++) {
				PerfMetricSeriesCSV csv = (PerfMetricSeriesCSV) series.get(j);
				if (csv == null || csv.getId() == null) {
					continue;
				}
				double value = -5;
				String text = csv.getValue();
				if (text != null && text.trim().length() > 0) {
					text = text.trim();
					int last = text.lastIndexOf(",");
					if (last >= 0) {
						text = text.substring(last + 1).trim();
					}
					try {
						value = Double.parseDouble(text);
					} catch (Exception e) {
						value = -5;
					}
				}
				String instance = csv.getId().getInstance();
				if (instance == null) {
					instance = "";
				}
				entityValues.put(csv.getId().getCounterId() + "#" + instance, new Double(value));
			}
			result.put(base.getEntity().getValue(), entityValues);
		}
		// the counter infos by id, to name the values
		Hashtable byId = new Hashtable();
		Enumeration e = counters.elements();
		while (e.hasMoreElements()) {
			PerfCounterInfo pci = (PerfCounterInfo) e.nextElement();
			byId.put(new Integer(pci.getKey()), pci);
		}
		result.put("#counters", byId);
		return result;
	}

	/**
	 * The resource pools owned by the compute resource of the host: their children, VMs,
	 * reservations and usage.
	 */
	private void collectResourcePools(ManagedObjectReference computeResource) {
		Vector poolRefs = new Vector();
		Hashtable poolNames = new Hashtable();
		Hashtable poolProps = new Hashtable();
		String[] props = { "name", "owner", "parent", "resourcePool", "vm", "runtime.cpu.reservationUsed",
				"runtime.cpu.unreservedForPool", "runtime.cpu.maxUsage", "runtime.cpu.overallUsage",
				"runtime.memory.reservationUsed", "runtime.memory.unreservedForPool", "runtime.memory.overallUsage",
				"config.cpuAllocation.reservation", "config.cpuAllocation.limit", "config.memoryAllocation.reservation",
				"config.memoryAllocation.limit" };
		ObjectContent[] pools = vcHelper.getObjectContent("ResourcePool", props);
		lastRunTime = System.currentTimeMillis();
		String ownerName = "";
		if (computeResource != null) {
			Object name = vcHelper.getDynamicProperty(computeResource, "name");
			if (name != null) {
				ownerName = name.toString();
			}
		}
		for (int i = 0; pools != null && i < pools.length; i++) {
			Hashtable p = getProperties(pools[i]);
			ManagedObjectReference owner = (ManagedObjectReference) p.get("owner");
			if (computeResource != null && owner != null && !owner.getValue().equals(computeResource.getValue())) {
				continue;
			}
			poolRefs.add(pools[i].getObj());
			poolNames.put(pools[i].getObj().getValue(), p.get("name") == null ? pools[i].getObj().getValue() : p.get("name"));
			poolProps.put(pools[i].getObj().getValue(), p);
		}
		perfByMor.put("poolRefs", poolRefs);
		perfByMor.put("poolNames", poolNames);
		perfByMor.put("poolProps", poolProps);
		perfByMor.put("poolOwner", ownerName);
	}

	/**
	 * Turns the data of the connection thread into the tables of the tests.
	 */
	private void buildPerformanceTables(Hashtable tables) {
		Hashtable perf = (Hashtable) perfByMor.get("perf");
		if (perf == null) {
			perf = new Hashtable();
		}
		Hashtable byId = (Hashtable) perf.get("#counters");
		Hashtable counterLabels = VmConstants.getEsxPerformanceCounters();
		String hostMor = (String) perfByMor.get("hostMor");

		Hashtable performance = new Hashtable();
		Hashtable vmStoragePerf = new Hashtable();
		Hashtable vmDiskPerf = new Hashtable();
		Hashtable vmNetworkPerf = new Hashtable();
		Hashtable vmVirtualDiskPerf = new Hashtable();
		Enumeration entities = perf.keys();
		while (entities.hasMoreElements()) {
			String mor = (String) entities.nextElement();
			if (mor.equals("#counters")) {
				continue;
			}
			boolean isHost = mor.equals(hostMor);
			String entityName = isHost ? "host" : (String) vmMorNames.get(mor);
			if (entityName == null) {
				entityName = mor;
			}
			Hashtable groups = new Hashtable();
			Hashtable values = (Hashtable) perf.get(mor);
			Enumeration ids = values.keys();
			while (ids.hasMoreElements()) {
				String id = (String) ids.nextElement();
				int sep = id.indexOf("#");
				PerfCounterInfo pci = (PerfCounterInfo) byId.get(new Integer(id.substring(0, sep)));
				if (pci == null) {
					continue;
				}
				String instance = id.substring(sep + 1);
				String group = pci.getGroupInfo().getKey();
				String key = group + "." + pci.getNameInfo().getKey() + "." + pci.getRollupType();
				String label = (String) counterLabels.get(key);
				if (label == null) {
					label = (String) htExtraCounters.get(key);
				}
				if (label == null) {
					label = pci.getNameInfo().getLabel();
				}
				String unit = pci.getUnitInfo() == null ? "" : pci.getUnitInfo().getKey();
				Double value = (Double) values.get(id);
				Hashtable groupValues = (Hashtable) groups.get(group);
				if (groupValues == null) {
					groupValues = new Hashtable();
					groups.put(group, groupValues);
				}
				groupValues.put(label + "#" + unit + "#" + instance, value);

				// the per-instance tables of the VMs
				if (!isHost && instance.length() > 0) {
					if (group.equalsIgnoreCase("datastore")) {
						putValue(vmStoragePerf, instance, entityName, label, value);
					} else if (group.equalsIgnoreCase("disk")) {
						putValue(vmDiskPerf, instance, entityName, label, value);
					} else if (group.equalsIgnoreCase("net")) {
						putValue(vmNetworkPerf, instance, entityName, label, value);
					} else if (group.equalsIgnoreCase("virtualDisk")) {
						putValue(vmVirtualDiskPerf, entityName, instance, label, value);
					}
				}
			}
			performance.put(entityName, groups);
		}
		tables.put("performance", performance);
		tables.put("vmStoragePerf", vmStoragePerf);
		tables.put("vmDiskPerf", vmDiskPerf);
		tables.put("vmNetworkPerf", vmNetworkPerf);
		tables.put("vmVirtualDiskPerf", vmVirtualDiskPerf);
		Hashtable services = (Hashtable) perfByMor.get("services");
		tables.put("services", services == null ? new Hashtable() : services);

		Hashtable vmPower = new Hashtable();
		Hashtable power = (Hashtable) perfByMor.get("vmPowerState");
		if (power != null) {
			Enumeration mors = power.keys();
			while (mors.hasMoreElements()) {
				String mor = (String) mors.nextElement();
				String name = (String) vmMorNames.get(mor);
				vmPower.put(name == null ? mor : name, power.get(mor));
			}
		}
		tables.put("vmPowerState", vmPower);

		// the datastores by the instance the datastore counters use (the datastore uuid)
		Hashtable datastoreIds = new Hashtable();
		Object storeIds = perfByMor.get("datastoreIds");
		if (storeIds instanceof Hashtable) {
			datastoreIds.putAll((Hashtable) storeIds);
		}
		tables.put("datastoreIds", datastoreIds);

		buildResourcePoolTables(tables);
	}

	/**
	 * The uuid in a datastore url such as "ds:///vmfs/volumes/4e1b.../": the last path element.
	 */
	private String getDatastoreId(String url) {
		String id = url;
		while (id.endsWith("/")) {
			id = id.substring(0, id.length() - 1);
		}
		int index = id.lastIndexOf("/");
		if (index >= 0) {
			id = id.substring(index + 1);
		}
		return id;
	}

	private void putValue(Hashtable table, String first, String second, String label, Double value) {
		Hashtable level1 = (Hashtable) table.get(first);
		if (level1 == null) {
			level1 = new Hashtable();
			table.put(first, level1);
		}
		Hashtable level2 = (Hashtable) level1.get(second);
		if (level2 == null) {
			level2 = new Hashtable();
			level1.put(second, level2);
		}
		level2.put(label, value);
	}

	private void buildResourcePoolTables(Hashtable tables) {
		Hashtable measures = new Hashtable();
		Hashtable childRps = new Hashtable();
		Hashtable childVms = new Hashtable();
		Hashtable childVmsOn = new Hashtable();
		Hashtable perfByGroup = new Hashtable();
		Hashtable details = new Hashtable();
		Hashtable poolNames = (Hashtable) perfByMor.get("poolNames");
		Hashtable poolProps = (Hashtable) perfByMor.get("poolProps");
		Hashtable poolPerf = (Hashtable) perfByMor.get("poolPerf");
		Hashtable power = (Hashtable) perfByMor.get("vmPowerState");
		String owner = (String) perfByMor.get("poolOwner");
		if (poolNames == null || poolProps == null) {
			tables.put("resourcePools", measures);
			return;
		}
		Hashtable byId = poolPerf == null ? null : (Hashtable) poolPerf.get("#counters");
		Enumeration mors = poolProps.keys();
		while (mors.hasMoreElements()) {
			String mor = (String) mors.nextElement();
			Hashtable p = (Hashtable) poolProps.get(mor);
			String name = (String) poolNames.get(mor);

			Hashtable values = new Hashtable();
			putNumber(values, "RPCpuReservationUsed", p.get("runtime.cpu.reservationUsed"));
			putNumber(values, "RPCpuUnreservedForPool", p.get("runtime.cpu.unreservedForPool"));
			putNumber(values, "RPCpuCycles", p.get("runtime.cpu.maxUsage"));
			putNumber(values, "RPCpuReservation", p.get("config.cpuAllocation.reservation"));
			putNumber(values, "RPCpuLimit", p.get("config.cpuAllocation.limit"));
			putNumber(values, "RPMemoryReservationUsed", p.get("runtime.memory.reservationUsed"));
			putNumber(values, "RPMemoryUnreservedForPool", p.get("runtime.memory.unreservedForPool"));
			putNumber(values, "RPMemoryUsed", p.get("runtime.memory.overallUsage"));
			putNumber(values, "RPMemoryReservation", p.get("config.memoryAllocation.reservation"));
			putNumber(values, "RPMemoryLimit", p.get("config.memoryAllocation.limit"));

			Hashtable groups = new Hashtable();
			Hashtable counterValues = poolPerf == null ? null : (Hashtable) poolPerf.get(mor);
			if (counterValues != null && byId != null) {
				Enumeration ids = counterValues.keys();
				while (ids.hasMoreElements()) {
					String id = (String) ids.nextElement();
					int sep = id.indexOf("#");
					PerfCounterInfo pci = (PerfCounterInfo) byId.get(new Integer(id.substring(0, sep)));
					if (pci == null || id.substring(sep + 1).length() > 0) {
						continue;
					}
					String key = pci.getGroupInfo().getKey() + "." + pci.getNameInfo().getKey() + "." + pci.getRollupType();
					Double value = (Double) counterValues.get(id);
					String measure = (String) htResPoolCounters.get(key);
					if (measure != null) {
						values.put(measure, value);
					}
					Hashtable group = (Hashtable) groups.get(pci.getGroupInfo().getKey());
					if (group == null) {
						group = new Hashtable();
						groups.put(pci.getGroupInfo().getKey(), group);
					}
					group.put(pci.getGroupInfo().getLabel() + " " + pci.getNameInfo().getLabel(), value);
				}
			}
			measures.put(name, values);
			perfByGroup.put(name, groups);

			Vector children = new Vector();
			List childPools = getMorList(p.get("resourcePool"));
			for (int i = 0; childPools != null && i < childPools.size(); i++) {
				Object child = poolNames.get(((ManagedObjectReference) childPools.get(i)).getValue());
				if (child != null) {
					children.add(child);
				}
			}
			childRps.put(name, children);

			Vector vms = new Vector();
			Vector vmsOn = new Vector();
			List poolVms = getMorList(p.get("vm"));
			for (int i = 0; poolVms != null && i < poolVms.size(); i++) {
				String vmMor = ((ManagedObjectReference) poolVms.get(i)).getValue();
				String vmName = (String) vmMorNames.get(vmMor);
				if (vmName == null) {
					continue;
				}
				vms.add(vmName);
				Double state = power == null ? null : (Double) power.get(vmMor);
				if (state != null && state.doubleValue() == 1) {
					vmsOn.add(vmName);
				}
			}
			childVms.put(name, vms);
			childVmsOn.put(name, vmsOn);

			ArrayList poolDetails = new ArrayList();
			poolDetails.add(owner == null ? "" : owner);
			poolDetails.add(new Long(getLong(p.get("runtime.cpu.reservationUsed"))));
			poolDetails.add(new Long(getLong(p.get("runtime.cpu.unreservedForPool"))));
			details.put(name, poolDetails);
		}
		tables.put("resourcePools", measures);
		tables.put("resourcePoolChildRps", childRps);
		tables.put("resourcePoolChildVms", childVms);
		tables.put("resourcePoolChildVmsPoweredOn", childVmsOn);
		tables.put("resourcePoolPerformance", perfByGroup);
		tables.put("resourcePoolDetails", details);
	}

	private void putNumber(Hashtable table, String name, Object value) {
		if (value instanceof Number) {
			table.put(name, new Double(((Number) value).doubleValue()));
		}
	}

	private long getLong(Object value) {
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		return 0;
	}

	private int getInt(Object value) {
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		return 0;
	}

	private List getMorList(Object value) {
		if (value instanceof ArrayOfManagedObjectReference) {
			return ((ArrayOfManagedObjectReference) value).getManagedObjectReference();
		} else if (value instanceof List) {
			return (List) value;
		}
		return null;
	}

	/**
	 * The properties of an object: name -> value.
	 */
	private Hashtable getProperties(ObjectContent oc) {
		Hashtable props = new Hashtable();
		List dps = oc.getPropSet();
		for (int i = 0; dps != null && i < dps.size(); i++) {
			DynamicProperty dp = (DynamicProperty) dps.get(i);
			if (dp != null && dp.getName() != null && dp.getVal() != null) {
				props.put(dp.getName(), dp.getVal());
			}
		}
		return props;
	}

	/**
	 * Waits for the connection thread; false when it has not ended within the vSphere timeout
	 * since its last progress (lastRunTime).
	 */
	private boolean checkForTimeout(VmEsxConnectionThread thread) {
		long timeout = EgMainAgent.TIME_OUT_VmAPI * 1000L;
		if (timeout <= 0) {
			timeout = 5 * EgConfigInfo.msecPerMin;
		}
		while (true) {
			if (thread.done) {
				return true;
			}
			try {
				Thread.sleep(50);
			} catch (Exception e) {
			}
			if (lastRunTime < 0) {
				continue;
			}
			if (System.currentTimeMillis() - lastRunTime > timeout) {
				break;
			}
		}
		System.err.println(new EgDateInfo().egetDate() + " " + reportingName + " [VmEsx3iBaseReal] VmEsxConnectionThread timed out");
		thread.interrupt();
		if (vc != null) {
			vc.isAnyTimeout = true;
		}
		return false;
	}

	public Hashtable getPerformanceData() {
		return measuresHash;
	}

	public Hashtable getResourcePoolPerformanceData() {
		return resPoolMeasuresHash;
	}

	public Hashtable getResPoolChildRP() {
		return htResourcePoolChildRps;
	}

	public Hashtable getResPoolChildVm() {
		return htResourcePoolChildVms;
	}

	public Hashtable getResPoolChildVmPoweredOn() {
		return htResourcePoolChildVmsPoweredOn;
	}

	/** VM name -> ManagedObjectReference */
	public Hashtable getVmRefs() {
		return htVmRefs;
	}

	/** VM reference value -> {"vmname", "state", "TemplateVm", "OrphanedVm", ...} */
	public Hashtable getAllVmRefs() {
		return htAllVmRefs;
	}

	/** VM name -> ArrayList of "name : value" lines */
	public Hashtable getVMConfigDetails() {
		return htVmConfig;
	}

	/** VM name -> {"CDDrive", "FDrive", "HardDisk", "VirtualController", "DiskFile", "vSphereDiskFiles", ...} */
	public Hashtable getVMVirtualDevices() {
		return htVmDevices;
	}

	/** VM name -> {"vSphereDiskFiles": file -> [type, size]} (the device tables) */
	public Hashtable getDatastoreFileDetails() {
		return htVmDevices;
	}

	/** VM name -> Double tools status */
	public Hashtable getVmToolsDetails() {
		return htVmTools;
	}

	/** VM name -> {"Powerstate", "ConfiguredMemory", "MemoryLimited", ...} */
	public Hashtable getVmSystemDetails() {
		return htVmSystemDetails;
	}

	/** VM reference value -> ArrayList of the reference values of its networks */
	public Hashtable getVMNetworkRefs() {
		return htVmNetworkRefs;
	}

	/** VM name -> {network adapter key -> port group} */
	public Hashtable getVmNetworkIDDetails() {
		return htVmNetworkIds;
	}

	/** VM name -> {datastore -> {"Capacity", "Committed", "Uncommitted", "Unshared", "Availability", ...}} */
	public Hashtable getVmDataStoreDetails() {
		return htVmDataStores;
	}

	/** VM name -> Double hard disk size */
	public Hashtable getVmHardDiskDetails() {
		return htVmHardDiskSize;
	}

	/** VM name -> ArrayList of "controller:unit" of its hard disks */
	public Hashtable getVmVirtualDiskDetails() {
		return htVmVirtualDisks;
	}

	/** VM name -> Vector of snapshot details */
	public Hashtable getVmSnapShotDetails() {
		return htVmSnapShots;
	}

	/** VM name -> guest disk details */
	public Hashtable getVmDiskSpaceDetails() {
		return htVmDiskSpace;
	}

	/** datastore instance -> VM name -> counter label -> Double */
	public Hashtable getVmStoragePerfDetails() {
		return htVmStoragePerf;
	}

	/** datastore name -> datastore instance of the datastore counters */
	public Hashtable getDatastoreIdMapping() {
		return htDatastoreIdMapping;
	}

	/** disk (LUN) instance -> VM name -> counter label -> Double */
	public Hashtable getVmDiskPerfDetails() {
		return htVmDiskPerf;
	}

	/** network adapter instance -> VM name -> counter label -> Double */
	public Hashtable getVmNetworkPerfDetails() {
		return htVmNetworkPerf;
	}

	/** VM name -> virtual disk instance -> counter label -> Double */
	public Hashtable getVmVirtualDiskPerfDetails() {
		return htVmVirtualDiskPerf;
	}

	/** service key and label -> Boolean running */
	public Hashtable getServiceInfoMapping() {
		return htServiceInfo;
	}

	/** network reference value -> network name, for the host */
	public Hashtable getHostNetworkRefs() {
		return htHostNetworkRefs;
	}

	/** switch name -> [port groups, physical nics, port groups in use] */
	public Hashtable getHostSwitchDetails() {
		return htHostSwitches;
	}

	public Hashtable getHostDistributedSwitchDetails() {
		return htHostDistributedSwitches;
	}

	/** physical nic -> Double speed */
	public Hashtable getHostNetworkDetails() {
		return htHostNics;
	}

	public Hashtable getHostMultiPathDetails() {
		return htHostMultiPaths;
	}

	public Hashtable getHostLunDetails() {
		return htHostLuns;
	}

	public Hashtable getHostHbaDetails() {
		return htHostHbas;
	}

	public Hashtable getHostGPUData() {
		return htHostGPU;
	}

	/** {"ActiveDirectory": domain the host joined} */
	public Hashtable getHostActiveDirectory() {
		return htHostActiveDirectory;
	}

	/** {"CurrentTime": XMLGregorianCalendar of the host} */
	public Hashtable getHostCurrentTime() {
		return htHostCurrentTime;
	}
}
