/*
 * Runs one agent-side test against every guest VM of a hypervisor. In-guest data is gathered
 * either by asking each VM's agent over a socket or by reading output that VM agents pushed
 * earlier. The constructor turns the test parameters into two connection descriptors (esx and
 * esxi), picks the hypervisor kind and registers esxi in that kind's shared esxHash.
 * computeMeasures then keeps just one descriptor and calls execute, which lists the guests,
 * filters them and runs one VmgTestThread per guest under a concurrency limit. Subclasses supply
 * parse and computeMeasuresFor, and several static maps are shared by every instance in the JVM,
 * keyed by component name, VM name or both.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgLangInfo;
import com.eg.IniFile;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

public abstract class VmgTestBase extends GenericTest implements OutputParser {

	/**
	 * Both descriptors get the same settings in the constructor; after the first computeMeasures
	 * call one of them is set to null, and the rest of the class uses esx when it is non-null and
	 * esxi otherwise.
	 */
	public ESXInfo esx = null;
	public ESX3iInfo esxi = null;
	/**
	 * Lock object shared by all instances, built with new String so it is a distinct object rather
	 * than the interned literal; it guards the one-time 64-bit check and updates to the VM agent
	 * upgrade list.
	 */
	public static String strSyc = new String("strSyc");

	/**
	 * Set only when inside view goes through "wmi" or "tcp"; it triples the thread limit in
	 * execute and turns on feeding guest IPs to the agent upgrade thread.
	 */
	private boolean isInsideViewAgent = false;
	/**
	 * Defaults to true, so guests whose OS string contains "winntguest" are skipped unless
	 * ignore_winNT holds some non-empty value other than yes or true.
	 */
	private boolean isToIgnoreWinNt = true;
	/**
	 * Lower-cased, trimmed entries from ignore_vms (or ignore_vms_inside_view); execute checks
	 * each VM name against them with isPatternMatch and skips matches without logging.
	 */
	private ArrayList ignoreVmList = new ArrayList();
	/**
	 * Same format, built from exclude_vms; unlike the ignore list it is also passed to both
	 * descriptors, and each skipped VM is logged.
	 */
	private ArrayList excludeVmList = new ArrayList();

	/**
	 * When true (Report_Powered_Os is yes or true), every guest is measured even with
	 * report-by-user on; canGetMeasureFrom and getDescriptorToReport both branch on it.
	 */
	protected boolean reportByPoweredOs = false;
	/**
	 * Rebuilt from EgMainAgent.ipAddresses on each computeMeasures call, and only when this agent
	 * runs on Windows; entries are trimmed and blank ones dropped.
	 */
	public ArrayList eGAgentIpAddressList = new ArrayList();
	public boolean isMyOsWindows = false;

	/**
	 * Both flags are static, so the install-directory probe in the constructor happens once per
	 * JVM and every later instance copies the stored result into its descriptors.
	 */
	private static boolean win32CheckDone = false;
	private static boolean isit64agent = false;
	/**
	 * Collected during a run; for pSeriesCpuTest, execute passes a copy to getTotalProcess and
	 * clears this table so the next run starts empty.
	 */
	public Hashtable lparProcess = new Hashtable();

	/**
	 * Per-VM cache shared by all instances: VM name maps to a one-entry Hashtable from a Long time
	 * in milliseconds to the stored message list, written by addToCache and read by getFromCache
	 * and getValidOutput.
	 */
	public static Hashtable vmgGetCpuHash = new Hashtable();
	/**
	 * Per-run table for VmgApplicationTest; execute hands a copy to VmgApplicationTestHelper and
	 * clears it after all guest threads are done.
	 */
	public Hashtable cpuUtilHash = new Hashtable();// Application
													// test

	public Hashtable ddHash = new Hashtable();

	/**
	 * Cache lifetime in milliseconds used by getTimeDiff; it defaults to one minute (60000) and
	 * computeMeasures recomputes it from GetCpuCachePeriod for three test names.
	 */
	private long vmgGetCpuCachePeriod = 1 * 60 * 1000;
	public static Hashtable GPUUtilizations=new Hashtable();
	public static Hashtable FBMemoryDetails=new Hashtable();
	/**
	 * Read from ShowOnlyGPUUtilProcess only for VmgGPUTest; just no or false turns it off, and any
	 * other non-empty value turns it back on.
	 */
	public boolean showOnlyGPUUtilDD=true;

	/**
	 * Failed VM agent connections shared by all instances: the key is
	 * component#~#vmName#~#ipAddresses and the value is the error text taken from
	 * VmRequestThread.errorMsg.
	 */
	public static Hashtable ht_vmAgentFailedVms = new Hashtable();
	/**
	 * Starts ten minutes in the past, so the 15-minute check in getVmgTestResult first passes five
	 * minutes after class load; e.g. a request at load time plus 5 minutes gives a 15-minute
	 * difference and calls updateVmAgentConnectionStatus.
	 */
	public static long egVmIniLastUpdatedTime = System.currentTimeMillis()
			- (10 * 60 * 1000);

	public static String vmAgentSync = new String("vmAgent");
	private static ServerSocket ss = null;

	/**
	 * Pushed outputs: the key is reportingName^#~vmName and the value is a Hashtable from command
	 * text to a list whose element 0 is the output list; getVmgTestResult accepts only lists with
	 * at least two elements.
	 */
	public static Hashtable ht_CommandOutputsFromVmAgent = new Hashtable();
	/**
	 * Same key as the pushed outputs, mapped to a Long time in milliseconds; getVmgTestResult
	 * ignores pushed output older than measurePeriod.
	 */
	public static Hashtable ht_VmAgentOutputUpdatedTime = new Hashtable();
	/**
	 * When a component's reportingName is a key here, getVmgTestResult reads pushed outputs for it
	 * and never opens a connection to the guest.
	 */
	public static Hashtable ht_HypervisorsVmagentPush = new Hashtable();
	public static Hashtable ht_vmInfoWithOsAndIp = new Hashtable();
	/**
	 * Upper bound in milliseconds for the random pause getNextSleep puts before starting each
	 * guest thread.
	 */
	public static long maxSleepTime = 175;

	/**
	 * Per-test hooks each subclass must supply: parse turns raw output lines into name/value
	 * pairs, and computeMeasuresFor handles one guest.
	 */
	public abstract boolean parse(ArrayList msgsToPass, Hashtable nameValues)
			throws Exception;

	public abstract void computeMeasuresFor(VmGuest vm);

	/**
	 * Prints to standard output only while VmConstants.isDebugEnabled() is true.
	 */
	public static void show(String strToPrint) {
		if (VmConstants.isDebugEnabled()) {
			System.out.println(strToPrint);
		}
	}

	/**
	 * Maps rand.nextDouble() from [0,1) linearly onto [start,end); e.g. start 0.1, end 1.0 and a
	 * draw of 0.5 give 0.1 + 0.9 × 0.5 = 0.55. The initial -5 is always overwritten.
	 */
	public static double getRandom(double start, double end, Random rand) {
		double current = -5;
		current = start + (end - start) * rand.nextDouble();
		return current;
	}

	/**
	 * Gives a pause between 17 and 174 ms: a factor in [0.1,1.0) times maxSleepTime 175, truncated
	 * to long; e.g. factor 0.5 gives 87. execute sleeps this long before each new guest thread,
	 * which spreads out thread starts.
	 */
	private long getNextSleep() {
		Random rand = new Random();
		double nextDouble = VmgTestBase.getRandom(0.1, 1.0, rand);
		long sleepTime = (long) (nextDouble * (double) maxSleepTime);
		if (sleepTime > maxSleepTime) {
			sleepTime = maxSleepTime;
		}
		return sleepTime;
	}

	/**
	 * Returns a new list with the same elements in random order by drawing an index from a
	 * shrinking copy and moving that element across. A null list or one with fewer than two
	 * elements comes back as the same object, and any exception also returns the input. Example:
	 * with 4 elements left and factor 0.6, index (int)(0.6 × 4) = 2 is taken next.
	 */
	private static ArrayList shuffle(ArrayList vmList) {

		if (vmList == null || vmList.size() <= 1) {
			return vmList;
		}
		try {
			// Working copy, so removing drawn elements never changes the caller's list.
			ArrayList l1 = new ArrayList();
			int len = vmList.size();
			for (int i = 0; i < vmList.size(); i++) {
				l1.add(vmList.get(i));
			}
			ArrayList l2 = new ArrayList();
			for (int i = 0; i < len; i++) {
				int l12size = l1.size();
				Random rand = new Random();
				double nextDouble = VmgTestBase.getRandom(0.1, 1.0, rand);
				int index = (int) (nextDouble * (double) l12size);
				// Keeps the drawn index below the current size before get and remove.
				if (index >= l1.size()) {
					index--;
				}
				l2.add(l1.get(index));
				l1.remove(index);
			}
			return l2;
		} catch (Exception e) {
			return vmList;
		}
	}

	/**
	 * Called at the end of execute, including the early return when no guests are found; empty
	 * here so a subclass can override it.
	 */
	public void finishWork() {
	}

	/**
	 * Removes this component's entries from the three VM-info stores through deleteVmInfo using
	 * the prefix reportingName#~#. It then deletes only the matching keys from the shared
	 * failed-VM map, so other components' entries stay.
	 */
	public void stopTest() {
		deleteVmInfo("Vmagent_failed_vms", reportingName + "#~#", false);
		deleteVmInfo("Insideview_failed_vms", reportingName + "#~#", false);
		deleteVmInfo("VMs_valid_user", reportingName + "#~#", false);
		if (ht_vmAgentFailedVms != null && ht_vmAgentFailedVms.size() > 0) {
			Enumeration enumerationK;
			enumerationK = ht_vmAgentFailedVms.keys();
			while (enumerationK.hasMoreElements()) {
				String key = (String) enumerationK.nextElement();
				if (key != null && key.startsWith(reportingName + "#~#")) {
					ht_vmAgentFailedVms.remove(key);
				}
			}
		}
	}

	/**
	 * Reads the test parameters and applies each one to both esx and esxi. The hypervisor kind
	 * comes from the first matching branch of one long if/else chain, so the order of that chain
	 * decides ties.
	 */
	public VmgTestBase(String[] args) {
		super(args);

		needAgentlessDD = true;

		// esx comes from ESXInfo.getESXInfo() while esxi is built new for this reportingName; both
		// are marked fromInsideView, which the esxHash registration at the end depends on.
		esx = ESXInfo.getESXInfo();
		esxi = new ESX3iInfo(reportingName);

		esxi.fromInsideView = true;
		esx.fromInsideView = true;

		String strAdminDomain = getValueForParam("domain");
		show("[" + entity + "]strAdminDomain=" + strAdminDomain);
		if (strAdminDomain != null && strAdminDomain.length() != 0) {
			esx.setAdminDomain(strAdminDomain);
			esxi.setAdminDomain(strAdminDomain);
		}
		// Any os.name containing "win" in any case counts as Windows; this gates the agent IP
		// refresh in computeMeasures.
		String strMyOperatingSystem = System.getProperty("os.name");
		if (strMyOperatingSystem != null && strMyOperatingSystem.toLowerCase().indexOf("win") >= 0) {
			isMyOsWindows = true;
		} else {
			isMyOsWindows = false;
		}

		String strAdminUser = getValueForParam("admin_user");
		show("[" + entity + "]strAdminUser=" + strAdminUser);
		if (strAdminUser != null && strAdminUser.length() != 0 ) {
			esx.setAdminUser(strAdminUser);
			esxi.setAdminUser(strAdminUser);
		}

		String strAdminPassword = getValueForParam("admin_password");
		if (strAdminPassword != null && strAdminPassword.length() != 0 ) {
			esx.setAdminPassword(strAdminPassword);
			esxi.setAdminPassword(strAdminPassword);
		}

		// yes or true in any case turns report-by-user on for both descriptors; any other
		// non-empty value turns it off, and a missing or empty one leaves the descriptors' own
		// setting.
		String strReportByUser = getValueForParam("Report_By_User");
		show("[" + entity + "]strReportByUser=" + strReportByUser);
		if (strReportByUser != null && strReportByUser.length() != 0 ) {
			esx.reportByUser(strReportByUser.equalsIgnoreCase("true")
					|| strReportByUser.equalsIgnoreCase("yes"));
			esxi.reportByUser(strReportByUser.equalsIgnoreCase("true")
					|| strReportByUser.equalsIgnoreCase("yes"));
		}

		String strReportByPoweredOs = getValueForParam("Report_Powered_Os");
		show("[" + entity + "]strReportPoweredOs=" + strReportByPoweredOs);
		if (strReportByPoweredOs != null
				&& (strReportByPoweredOs.equalsIgnoreCase("yes") || strReportByPoweredOs
						.equalsIgnoreCase("true"))) {
			reportByPoweredOs = true;
		} else {
			reportByPoweredOs = false;
		}

		// Credentials for every hypervisor kind are read up front; the chain further down decides
		// which user is applied, and the password blocks apply each one that is set.
		String strEsxUser = getValueForParam("Esx_user");
		String strEsxPassword = getValueForParam("Esx_password");

		String strXenUser = getValueForParam("Xen_user");
		String strXenPassword = getValueForParam("Xen_password");

		// Inside_view_by is read only when Inside_view_using is absent (null), not when it is
		// empty.
		String strInsideView = getValueForParam("Inside_view_using");
		
		if (strInsideView == null) {
			strInsideView = getValueForParam("Inside_view_by");
		}
		String strSsl = getValueForParam("ssl");
		String strHyperv = getValueForParam("Hyperv");

		String strWebPort = getValueForParam("webPort");
		String strLdomsSsl = getValueForParam("isLdoms");

		String strLparHmcServerName = getValueForParam("real_ServerName");
		String strLparHmcTargetHost = getValueForParam("is_managed_by");

		String strLparServerAddress = getValueForParam("management_server");
		String strOraHypervisorUser = getValueForParam("oracle_hypervisor_user");
		String strOraHypervisorPw = getValueForParam("oracle_hypervisor_password");

		// For LPAR access, each management_* value falls back to its hmc_* counterpart when
		// missing, empty or "none".
		if (strLparServerAddress == null || strLparServerAddress.length() == 0
				|| strLparServerAddress.equalsIgnoreCase("none")) {
			strLparServerAddress = getValueForParam("hmc_server");
		}
		String strLparHmcAdmin = getValueForParam("management_user");
		if (strLparHmcAdmin == null || strLparHmcAdmin.length() == 0
				|| strLparHmcAdmin.equalsIgnoreCase("none")) {
			strLparHmcAdmin = getValueForParam("hmc_user");
		}
		String strLparHmcPw = getValueForParam("management_password");
		if (strLparHmcPw == null || strLparHmcPw.length() == 0
				|| strLparHmcPw.equalsIgnoreCase("none")) {
			strLparHmcPw = getValueForParam("hmc_password");
		}

		// Start for RHEL Manager Host

		String strMgrHostAddress = getValueForParam("Rhel_mgr_host");
		// The RHEL manager host counts only when present and not "none" or "null"; it is trimmed
		// before use.
		if (strMgrHostAddress != null && strMgrHostAddress.length() > 0
				&& !strMgrHostAddress.equalsIgnoreCase("none")
				&& !strMgrHostAddress.equalsIgnoreCase("null")) {
			strMgrHostAddress = strMgrHostAddress.trim();
			esxi.setRhelMgrHostIp(strMgrHostAddress);
		}

		String strMgrUser = getValueForParam("Rhel_mgr_user");
		String strMgrPassword = getValueForParam("Rhel_mgr_password");
		String strMgrUserDomain = getValueForParam("Rhel_mgr_domain");
		// Oracle VM Manager Host
		String strOVMMgrHostAddress = getValueForParam("Oracle_vm_mgr");
		String strOVMMgrUser = getValueForParam("Oracle_vm_mgr_user");
		String strOVMMgrPassword = getValueForParam("Oracle_vm_mgr_pass");
		
		String strNutanixCVMAddress = getValueForParam("Prism_IP");
		String strNutanixUser       = getValueForParam("Prism_user");
		String strNutanixPassword   = getValueForParam("Prism_password");
		
		
		if (strOVMMgrHostAddress != null && strOVMMgrHostAddress.length() > 0
				&& !strOVMMgrHostAddress.equalsIgnoreCase("none")
				&& !strOVMMgrHostAddress.equalsIgnoreCase("null")) {
			strOVMMgrHostAddress = strOVMMgrHostAddress.trim();
			esxi.setOVMMgrHostIP(strOVMMgrHostAddress);
		}

		String strQvdUser = getValueForParam("qvd_user");
		String strQvdPassword = getValueForParam("qvd_password");
		String iskvm = getValueForParam("KVM");

		if (strMgrUser != null && strMgrUser.length() > 0
				&& !strMgrUser.equalsIgnoreCase("none")
				&& !strMgrUser.equalsIgnoreCase("none") 
				&& strMgrUserDomain != null
				&& strMgrUserDomain.length() > 0) {
			strMgrUser = strMgrUser.trim();
			strMgrUserDomain = strMgrUserDomain.trim();
			strMgrUserDomain = strMgrUser + "@" + strMgrUserDomain;
		}

		String strMgrPort = getValueForParam("Rhel_mgr_port");

		// End for RHEL Manager Host

		String tempVal = getValueForParam("isCloudVms");
		// isCloudVms yes or true marks esxi as a cloud VM host; getDescriptorToReport then skips
		// its non-desktop shortcut for such hosts.
		if ((tempVal != null)
				&& (tempVal.equalsIgnoreCase("true") || tempVal
						.equalsIgnoreCase("yes"))) {
			esxi.isCloudVM = true;
			esxi.setESX3i(true);
		}
		// A non-blank node name other than "none" switches esxi into Proxmox mode. ESXInfo.isEsx3i
		// is static and is assigned again in the credential chain below, so its final value comes
		// from that chain.
		String proxmoxNodeName = getValueForParam("Proxmox_node_name");
		if ((proxmoxNodeName != null) && (proxmoxNodeName.trim().length() > 0)
				&& (!proxmoxNodeName.equalsIgnoreCase("none"))) {
			ESXInfo.isEsx3i = true;
			esxi.isProxmox = true;
			esxi.setNodeName(proxmoxNodeName);
			esxi.setESX3i(true);
			esxi.meAgentless = meAgentless;
		}

		// targetHost is applied first; a management_server (or hmc_server) address set further
		// down overwrites it, and the Xen branch may replace it with the resolved IP.
		if (targetHost != null && targetHost.length() != 0
				&& !targetHost.equalsIgnoreCase("none")) {
			esx.setEsxHostIp(targetHost);
			esxi.setEsxHostIp(targetHost);
		}
		/** LPAR HMC settings */
		if (strLparHmcServerName != null && strLparHmcServerName.length() > 0
				&& !strLparHmcServerName.equalsIgnoreCase("none")
				&& !strLparHmcServerName.equalsIgnoreCase("null")) {
			// The server name is wrapped in double quotes, e.g. Frame1 becomes "Frame1"; without a
			// usable real_ServerName the reportingName is quoted instead.
			strLparHmcServerName = strLparHmcServerName.trim();
			strLparHmcServerName = "\"" + strLparHmcServerName + "\"";
			esxi.setRealServerName(strLparHmcServerName);
		} else {
			String hmcServerName = reportingName;
			hmcServerName = "\"" + hmcServerName + "\"";
			esxi.setRealServerName(hmcServerName);
		}
		// A value equal to ivm in any case, or containing lowercase ivm, selects IVM; every other
		// value, and a missing one, selects HMC, so exactly one of the two flags is set.
		if (strLparHmcTargetHost != null && strLparHmcTargetHost.length() > 0) {
			if (strLparHmcTargetHost.equalsIgnoreCase("ivm")
					|| strLparHmcTargetHost.indexOf("ivm") > -1) {
				esxi.isIvm = true;
			} else {
				esxi.isHmc = true;
			}
		} else {
			esxi.isHmc = true;
		}
		if (strLparServerAddress != null && strLparServerAddress.length() != 0
				&& !strLparServerAddress.equalsIgnoreCase("none")) {
			esx.setEsxHostIp(strLparServerAddress);
			esxi.setEsxHostIp(strLparServerAddress);
		}
		// A missing value defaults to "exe"; wmi and tcp also set isInsideViewAgent, and any other
		// value leaves both descriptors' inside-view mode as it was.
		if (strInsideView == null) {
			esx.setInsideView("exe");
			esxi.setInsideView("exe");
		} else if (strInsideView.equalsIgnoreCase("exe")) {
			esx.setInsideView("exe");
			esxi.setInsideView("exe");
		} else if (strInsideView.equalsIgnoreCase("wmi")) {
			esx.setInsideView("wmi");
			esxi.setInsideView("wmi");
			isInsideViewAgent = true;
		} else if (strInsideView.equalsIgnoreCase("tcp")) {
			esx.setInsideView("tcp");
			esxi.setInsideView("tcp");
			isInsideViewAgent = true;
		}

		// Only the first branch whose parameter is set takes effect, in this order: Esx_user,
		// Xen_user, isLdoms, Hyperv, HMC admin, Oracle hypervisor user, RHEL manager user, QVD
		// user, KVM, Oracle VM manager user, Prism_user. With none set, the static ESXInfo.isEsx3i
		// is cleared.
		if (strEsxUser != null && strEsxUser.length() != 0 && !strEsxUser.equalsIgnoreCase("none")) {
			esx.setRootUser(strEsxUser);
			ESXInfo.isEsx3i = true;
			esxi.setRootUser(strEsxUser);
			esxi.setESX3i(true);
		} else if (strXenUser != null && strXenUser.length() != 0 && !strXenUser.equalsIgnoreCase("none")) {
			esx.setRootUser(strXenUser);
			ESXInfo.isEsx3i = true;
			esxi.setRootUser(strXenUser);
			esxi.setESX3i(true);
			// Xen starts on port 80; the ssl and webPort handling below may change it.
			esxi.xen_port = 80;
			esxi.isXenServer = true;

			// A Xen target given as a host name is resolved to its address; if the lookup throws
			// or returns an empty address, the name itself is used.
			if (targetHost != null && targetHost.length() != 0
					&& !targetHost.equalsIgnoreCase("none")) {
				String targetServerIp = "";
				InetAddress hostInfo = null;
				if (isIpAddress(targetHost)) {
					System.out.println("[VmgTestBase] Server is managed by IP Address "
							+ targetHost + " for " + reportingName);
					targetServerIp = targetHost;
					esx.setEsxHostIp(targetServerIp);
					esxi.setEsxHostIp(targetServerIp);
				} else {
					try {
						hostInfo = InetAddress.getByName(targetHost);
						targetServerIp = hostInfo.getHostAddress();
						System.out.println("[VmgTestBase] Server is managed by Hostname/FQDN - Managed name is "
								+ targetHost
								+ " IP Address found for this is "
								+ targetServerIp
								+ " for "
								+ reportingName);
						if (targetServerIp != null
								&& targetServerIp.length() > 0) {
							esx.setEsxHostIp(targetServerIp);
							esxi.setEsxHostIp(targetServerIp);
						} else {
							esx.setEsxHostIp(targetHost);
							esxi.setEsxHostIp(targetHost);
						}
					} catch (Exception exception) {
						esx.setEsxHostIp(targetHost);
						esxi.setEsxHostIp(targetHost);
						System.out.println("[VmgTestBase] Server is managed by Hostname/FQDN - Exception occured "
								+ exception);
					}
				}
			}
		} else if (strLdomsSsl != null && (strLdomsSsl.equalsIgnoreCase("yes") || strLdomsSsl.equalsIgnoreCase("true"))) {
			ESXInfo.isEsx3i = true;
			esxi.setESX3i(true);
			esxi.isLdoms = true;
			esxi.meAgentless = meAgentless;
		} else if (strHyperv != null 	&& (strHyperv.equalsIgnoreCase("yes") || strHyperv.equalsIgnoreCase("true"))) {
				ESXInfo.isEsx3i = true;
				esxi.setESX3i(true);
				esxi.isHyperV = true;
				esxi.meAgentless = meAgentless;
		} else if (strLparHmcAdmin != null && strLparHmcAdmin.length() != 0 && !strLparHmcAdmin.equalsIgnoreCase("none")) {
			esx.setRootUser(strLparHmcAdmin);
			ESXInfo.isEsx3i = true;
			esxi.setRootUser(strLparHmcAdmin);
			esxi.setESX3i(true);
			esxi.isLpar = true;
		} else if (strOraHypervisorUser != null && strOraHypervisorUser.length() != 0
				&& !strOraHypervisorUser.equalsIgnoreCase("none")) {
			esx.setRootUser(strOraHypervisorUser);
			ESXInfo.isEsx3i = true;
			esxi.setRootUser(strOraHypervisorUser);
			esxi.setESX3i(true);
			esxi.isOraHypervisor = true;
			esxi.meAgentless = meAgentless;
		} else if (strMgrUser != null && strMgrUser.length() != 0	&& !strMgrUser.equalsIgnoreCase("none")) {
			esx.setRootUser(strMgrUser);
			ESXInfo.isEsx3i = true;
			esxi.setRootUser(strMgrUser);
			esxi.setESX3i(true);
			esxi.isRHELHyperV = true;
		} else if (strQvdUser != null && strQvdUser.length() != 0 	&& !strQvdUser.equalsIgnoreCase("none")) {
			esx.setRootUser(strQvdUser);
			ESXInfo.isEsx3i = true;
			esxi.setRootUser(strQvdUser);
			esxi.setESX3i(true);
			esxi.isQVD = true;
		} else if (iskvm != null && (iskvm.equalsIgnoreCase("yes")|| iskvm.equalsIgnoreCase("true"))) {
			ESXInfo.isEsx3i = true;
			esxi.setESX3i(true);
			esxi.isKVM = true;
			esxi.meAgentless = meAgentless;
		}
		else if ((strOVMMgrUser != null)	&& (strOVMMgrUser.length() != 0) // Oracle VM Server for X86
				&& (!strOVMMgrUser.equalsIgnoreCase("none"))) {
			this.esx.setRootUser(strOVMMgrUser);
			ESXInfo.isEsx3i = true;
			esxi.setRootUser(strOVMMgrUser);
			esxi.setEsx3i(true);
			esxi.isOVMServer = true;
		}
		else if ((strNutanixUser != null)	&& (strNutanixUser.length() != 0) 
				&& (!strNutanixUser.equalsIgnoreCase("none"))) {
			this.esx.setRootUser(strNutanixUser);
			ESXInfo.isEsx3i = true;
			this.esxi.setRootUser(strNutanixUser);
			this.esxi.setEsx3i(true);
			this.esxi.isAcropolisServer = true;
		} else {
			ESXInfo.isEsx3i = false;
		}

		// Passwords are applied in sequence with no else, so when several are set the last one
		// that passes its check wins; e.g. with both Esx_password and Prism_password set, both
		// descriptors keep the Prism one.
		if (strEsxPassword != null && strEsxPassword.length() != 0 && !strEsxPassword.equalsIgnoreCase("none")) {
			esx.setRootPassword(strEsxPassword);
			esxi.setRootPassword(strEsxPassword);
		}
		if (strXenPassword != null && strXenPassword.length() != 0 && !strXenPassword.equalsIgnoreCase("none")) {
			esx.setRootPassword(strXenPassword);
			esxi.setRootPassword(strXenPassword);
		}
		if (strLparHmcPw != null && strLparHmcPw.length() != 0 && !strLparHmcPw.equalsIgnoreCase("none")) {
			esx.setRootPassword(strLparHmcPw);
			esxi.setRootPassword(strLparHmcPw);
		}
		if (strOraHypervisorPw != null && strOraHypervisorPw.length() != 0 && !strOraHypervisorPw.equalsIgnoreCase("none")) {
			esx.setRootPassword(strOraHypervisorPw);
			esxi.setRootPassword(strOraHypervisorPw);
		}
		if (strMgrPassword != null && strMgrPassword.length() != 0 && !strMgrPassword.equalsIgnoreCase("none") && !strMgrPassword.equalsIgnoreCase("null")) {
			esx.setRootPassword(strMgrPassword);
			esxi.setRootPassword(strMgrPassword);
		}
		if (strQvdPassword != null && strQvdPassword.length() != 0 && !strQvdPassword.equalsIgnoreCase("none")) {
			esx.setRootPassword(strQvdPassword);
			esxi.setRootPassword(strQvdPassword);
		}if (strOVMMgrPassword != null && strOVMMgrPassword.length() != 0 && !strOVMMgrPassword.equalsIgnoreCase("none")) {
			esx.setRootPassword(strOVMMgrPassword);
			esxi.setRootPassword(strOVMMgrPassword);
		}if (strNutanixPassword != null && strNutanixPassword.length() != 0 && !strNutanixPassword.equalsIgnoreCase("none")) {
			esx.setRootPassword(strNutanixPassword);
			esxi.setRootPassword(strNutanixPassword);
		}
		if (strMgrUserDomain != null && strMgrUserDomain.length() != 0	&& !strMgrUserDomain.equalsIgnoreCase("none")) {
			esxi.setRhelDomain(strMgrUserDomain);
		}
		// Start for RHEL mgr port
		if (strMgrPort != null && strMgrPort.length() > 0 && !strMgrPort.equalsIgnoreCase("none") && !strMgrPort.equalsIgnoreCase("null")) {
			// A non-numeric port is logged to the error file with its stack trace, and the manager
			// port is left unset.
			strMgrPort = strMgrPort.trim();
			try {
				int lMgrPort = Integer.parseInt(strMgrPort);
				esxi.setRhelPort(lMgrPort);
			} catch (Exception exception) {
				String stacktrace = EgInstallInfo.getStackTraceAsString(exception);
				logToErrorFile(entity, "Error", stacktrace);
			}
		}

		// End for RHEL mgr port
		if (strSsl != null && strSsl.length() != 0 && !strSsl.equalsIgnoreCase("none")) {
			esx.setSsl(strSsl);
			esxi.setSsl(strSsl);
		}
		// SSL moves the Xen port to 443 before webPort is read, so a numeric webPort still
		// overrides it.
		if (esxi.isSsl()) {
			esxi.xen_port = 443;
		}
		if (strWebPort != null && strWebPort.length() != 0 && !strWebPort.equalsIgnoreCase("none")) {
			esx.setWebPort(strWebPort);
			esxi.setWebPort(strWebPort);
			if (esxi.isXenServer) {
				// For Xen, "default" picks 443 or 80 by SSL, a number is used as given, and a
				// non-numeric value falls back to the same SSL-based choice after printing the
				// exception; e.g. webPort "abc" with SSL gives 443.
				if (strWebPort.equalsIgnoreCase("default")) {
					if (esxi.isSsl()) {
						esxi.xen_port = 443;
					} else {
						esxi.xen_port = 80;
					}
				} else {
					int lWebPort = 0;
					try {
						lWebPort = Integer.parseInt(strWebPort);
					} catch (Exception e) {
						if (esxi.isSsl()) {
							lWebPort = 443;
						} else {
							lWebPort = 80;
						}
						e.printStackTrace();
					}
					esxi.xen_port = lWebPort;
				}
			}
		}

		String strVirtualCenterHost = getValueForParam("virtual_center");
		if (strVirtualCenterHost != null && strVirtualCenterHost.length() != 0 && !strVirtualCenterHost.equalsIgnoreCase("none")) {
			esx.setVirtualCenterHostIp(strVirtualCenterHost);
			esxi.setVirtualCenterHostIp(strVirtualCenterHost);
		}
		
		if (strNutanixCVMAddress != null && strNutanixCVMAddress.length() > 0
				&& !strNutanixCVMAddress.equalsIgnoreCase("none") && !strNutanixCVMAddress.equalsIgnoreCase("null")) {
			esx.setNutanixCVMIP(strNutanixCVMAddress.trim());
			esxi.setNutanixCVMIP(strNutanixCVMAddress.trim());
		}
		
		// The raw text goes to both descriptors; only yes or true keep isToIgnoreWinNt on, other
		// non-empty values turn it off, and a missing or "none" value leaves it on.
		String strIgnoreWinNt = getValueForParam("ignore_winNT");
		if (strIgnoreWinNt != null && strIgnoreWinNt.length() != 0 && !strIgnoreWinNt.equalsIgnoreCase("none")) {
			esx.setToIgnoreWindowsNt(strIgnoreWinNt);
			esxi.setToIgnoreWindowsNt(strIgnoreWinNt);
			if ((strIgnoreWinNt.equalsIgnoreCase("yes") || strIgnoreWinNt.equalsIgnoreCase("true"))) {
				this.isToIgnoreWinNt = true;
			} else {
				this.isToIgnoreWinNt = false;
			}
		} else {
			this.isToIgnoreWinNt = true;
		}
		/** for Ignoring VMs values */
		String strIgnoreVms = getValueForParam("ignore_vms");
		// ignore_vms_inside_view is used only when ignore_vms is missing, empty or "none".
		if (strIgnoreVms == null || strIgnoreVms.length() == 0 || strIgnoreVms.equalsIgnoreCase("none")) {
			strIgnoreVms = getValueForParam("ignore_vms_inside_view");
		}
		if (strIgnoreVms != null && strIgnoreVms.length() > 0 && !strIgnoreVms.equalsIgnoreCase("none")) {
			esx.setIgnoreVms(strIgnoreVms);
			esxi.setIgnoreVms(strIgnoreVms);
			ignoreVmList = new ArrayList();
			String strTempVmList = strIgnoreVms;
			// Comma-separated entries are lower-cased and then trimmed, e.g. " WebVm,DB01" gives
			// ["webvm", "db01"]; StringTokenizer skips empty entries between adjacent commas.
			StringTokenizer parser = new StringTokenizer(strTempVmList, ",");
			int n = parser.countTokens();
			if (n > 0) {
				while (parser.hasMoreTokens()) {
					strIgnoreVms = parser.nextToken();
					if (strIgnoreVms != null
							&& !strIgnoreVms.equalsIgnoreCase("none")) {
						strIgnoreVms = strIgnoreVms.toLowerCase().trim();
						ignoreVmList.add(strIgnoreVms);
					}
				}
			}
		}

		String strExcludeVms = getValueForParam("exclude_vms");
		if (strExcludeVms != null && strExcludeVms.length() > 0
				&& !strExcludeVms.equalsIgnoreCase("none")) {
			excludeVmList = new ArrayList();
			String tempVmList = strExcludeVms;
			StringTokenizer parser = new StringTokenizer(tempVmList, ",");
			int n = parser.countTokens();
			if (n > 0) {
				while (parser.hasMoreTokens()) {
					strExcludeVms = parser.nextToken();
					if (strExcludeVms != null && strExcludeVms.length() > 0
							&& !strExcludeVms.equalsIgnoreCase("none")) {
						strExcludeVms = strExcludeVms.toLowerCase().trim();
						excludeVmList.add(strExcludeVms);
					}
				}
			}
			// The descriptors receive the finished list, which is the same list object execute
			// filters with.
			esx.setExcludeVms(excludeVmList);
			esxi.setExcludeVms(excludeVmList);
		}
		// A missing or "none" Exclude_IP passes null to both descriptors, clearing any IP
		// exclusion they held.
		String strExcludeIps = getValueForParam("Exclude_IP");
		if (strExcludeIps != null && strExcludeIps.length() > 0
				&& !strExcludeIps.equalsIgnoreCase("none")) {
			esx.setExcludeIps(strExcludeIps);
			esxi.setExcludeIps(strExcludeIps);
		} else {
			esx.setExcludeIps(null);
			esxi.setExcludeIps(null);
		}
		// The sudo command is set statically on both descriptor classes and defaults to "sudo".
		String strSudoCommand = getValueForParam("sudocmd");
		if (strSudoCommand == null || strSudoCommand.length() == 0
				|| strSudoCommand.equalsIgnoreCase("none")) {
			strSudoCommand = "sudo";
		}
		ESXInfo.setSudoCmd(strSudoCommand);
		ESX3iInfo.setSudoCmd(strSudoCommand);
		esx.meAgentless = meAgentless;
		isNewDynamicInfoTest = true;
		esxi.isItInsideViewTest = true;
		esx.isItInsideViewTest = true;
		// Double-checked under strSyc so only the first constructed instance probes the file
		// system; later instances reuse the static result.
		if (!win32CheckDone) {
			synchronized (strSyc) {
				if (!win32CheckDone) {
					win32CheckDone = true;
					String installDir = EgInstallInfo.getInstallDir();
					// the 32-bit remote exe exists only in a 64-bit agent install
					File eGRemote32BitExe = new File(installDir + "/bin/eGRemote32.exe");
					isit64agent = eGRemote32BitExe.exists();
				}
			}
		}

		esx.set64agent(isit64agent);
		esxi.set64agent(isit64agent);

		// Registers esxi in the esxHash of the base class for its hypervisor kind, keyed by
		// reportingName, so computeMeasures can find it. VmEsx3iBase.esxHash is checked first, and
		// if it already holds an entry only that map is considered. In every map an existing entry
		// is replaced only when its fromInsideView is false; one made by another inside-view test
		// is kept.
		if (esxi.getESX3i()) {
			ESX3iInfo esxinfo = (ESX3iInfo) VmEsx3iBase.esxHash.get(reportingName);
			if (esxinfo == null) {
				if (esxi.isXenServer) {
					ESX3iInfo esxXeninfo = (ESX3iInfo) XenGuestTestBase.esxHash.get(reportingName);
					if (esxXeninfo == null) {
						XenGuestTestBase.esxHash.put(reportingName, esxi);
					} else if (!esxXeninfo.fromInsideView) {
						XenGuestTestBase.esxHash.put(reportingName, esxi);
					}
				} else if (esxi.isHyperV) {
					ESX3iInfo esxHyperVinfo = (ESX3iInfo) HypervTestBase.esxHash.get(reportingName);
					if (esxHyperVinfo == null) {
						HypervTestBase.esxHash.put(reportingName, esxi);
					} else if (!esxHyperVinfo.fromInsideView) {
						HypervTestBase.esxHash.put(reportingName, esxi);
					}
				}else if (esxi.isLdoms) {
					ESX3iInfo esxLdomsinfo = (ESX3iInfo) LdomsTestBase.esxHash.get(reportingName);
					if (esxLdomsinfo == null) {
						LdomsTestBase.esxHash.put(reportingName, esxi);
					} else if (!esxLdomsinfo.fromInsideView) {
						LdomsTestBase.esxHash.put(reportingName, esxi);
					}
				} else if (esxi.isLpar) {
					ESX3iInfo esxLparinfo = (ESX3iInfo) LparTestBase.esxHash.get(reportingName);
					if (esxLparinfo == null) {
						LparTestBase.esxHash.put(reportingName, esxi);
					} else if (!esxLparinfo.fromInsideView) {
						LparTestBase.esxHash.put(reportingName, esxi);
					}
				} else if (esxi.isOraHypervisor) {
					ESX3iInfo esxinfo2 = (ESX3iInfo) OraVdiVMBoxTestBase.esxHash.get(reportingName);
					if (esxinfo2 == null) {
						OraVdiVMBoxTestBase.esxHash.put(reportingName, esxi);
					} else if (!esxinfo2.fromInsideView) {
						OraVdiVMBoxTestBase.esxHash.put(reportingName, esxi);
					}
				} else if (esxi.isRHELHyperV) {
					ESX3iInfo esxrheinfo = (ESX3iInfo) RHEVHyperVTestBase.esxHash.get(reportingName);
					if (esxrheinfo == null) {
						RHEVHyperVTestBase.esxHash.put(reportingName, esxi);
					} else if (!esxrheinfo.fromInsideView) {
						RHEVHyperVTestBase.esxHash.put(reportingName, esxi);
					}
				} else if (esxi.isQVD) {
					ESX3iInfo esxinfo2 = (ESX3iInfo) QVDTestBase.esxHash.get(reportingName);
					if (esxinfo2 == null) {
						QVDTestBase.esxHash.put(reportingName, esxi);
					} else if (!esxinfo2.fromInsideView) {
						QVDTestBase.esxHash.put(reportingName, esxi);
					}
				} else if (esxi.isKVM) {
					ESX3iInfo esxkvminfo = (ESX3iInfo) KVMTestBase.esxHash
							.get(reportingName);
					if (esxkvminfo == null) {
						KVMTestBase.esxHash.put(reportingName, esxi);
					} else if (!esxkvminfo.fromInsideView) {
						KVMTestBase.esxHash.put(reportingName, esxi);
					}
				}else if (esxi.isAcropolisServer) // Acropolis Server
				{
					ESX3iInfo esxinfo3=(ESX3iInfo) NutanixAcropolisBase.esxHash.get(reportingName);
					if(esxinfo3==null){
						NutanixAcropolisBase.esxHash.put(reportingName, esxi);
					}else if(!esxinfo3.fromInsideView ){
						NutanixAcropolisBase.esxHash.put(reportingName, esxi);
					}
				}else if (esxi.isOVMServer)	// Oracle VM Server for X86
				{
					ESX3iInfo esxinfo4=(ESX3iInfo) OVMServerBase.esxHash.get(reportingName);
					if(esxinfo4==null){
						OVMServerBase.esxHash.put(reportingName, esxi);
					}else if(!esxinfo4.fromInsideView ){
						OVMServerBase.esxHash.put(reportingName, esxi);
					}
				} else if (esxi.isProxmox) {
					ESX3iInfo esxinfo5 = (ESX3iInfo) ProxmoxTestBase.esxHash.get(reportingName);
					if (esxinfo5 == null) {
						ProxmoxTestBase.esxHash.put(reportingName, esxi);
					} else if (!esxinfo5.fromInsideView) {
						ProxmoxTestBase.esxHash.put(reportingName, esxi);
					}
				} else {
					VmEsx3iBase.esxHash.put(reportingName, esxi);
				}
			} else {
				if (!esxinfo.fromInsideView) {
					VmEsx3iBase.esxHash.put(reportingName, esxi);
				}
			}
		}
		
		// Only the getInstance call matters here; the returned reference is discarded.
		if(EgMainAgent.isAgentListenOnPort) {
			@SuppressWarnings("unused")
			EgAgentSocketOpen agent = EgAgentSocketOpen.getInstance();
		}
	}//constructor

	/**
	 * Builds the instance name a guest's measures are reported under: the plain VM name, or
	 * user_on_vmName when report-by-user applies and exactly one user is logged on; e.g. user1 on
	 * vm01 gives "user1_on_vm01". esx is consulted when non-null, else esxi.
	 */
	public String getDescriptorToReport(VmGuest vm) {
		String descriptor = vm.getVmName();
		boolean reportByUser = false;
		if (esx != null) {
			reportByUser = esx.hasToReportByUser();
		} else {
			reportByUser = esxi.hasToReportByUser();
		}

		if (!reportByUser) {
			if (VmConstants.isDebugEnabled()) {
				System.out.println("[" + entity + "]Getting descriptor for "
						+ descriptor + "; Report by user is " + reportByUser
						+ ";Descriptor is " + descriptor);
			}
			/** Returning just vm Name */
			return descriptor;
		}

		if (reportByUser) {
			// Only a count of exactly 0 takes the early return; the initial -1 is overwritten by
			// whichever descriptor is in use.
			int NumberOfLoggedOnGuests = -1;
			if (esx != null) {
				NumberOfLoggedOnGuests = esx.getNumberOfLoggedOnGuests();
			} else {
				NumberOfLoggedOnGuests = esxi.getNumberOfLoggedOnGuests();
			}
			if (NumberOfLoggedOnGuests == 0) {
				if (VmConstants.isDebugEnabled()) {
					System.out.println("[" + entity
							+ "]Getting descriptor for " + descriptor
							+ "; Report by user is " + reportByUser
							+ "; NumberOfLoggedOnGuests="
							+ NumberOfLoggedOnGuests + "; Descriptor is "
							+ descriptor);
				}
				/** Returning just vm Name */
				return descriptor;
			}
			// With reportByPoweredOs, guests with no logged-on user keep the plain VM name, and
			// logged-on guests go on to the user checks below.
			if (reportByPoweredOs) {
				if (vm.isLoggedOn()) {

				} else {
					if (VmConstants.isDebugEnabled()) {
						System.out.println("[" + entity
								+ "]Getting descriptor for " + descriptor
								+ "; Report by user is " + reportByUser
								+ "; Report by user os  is   "
								+ reportByPoweredOs + "; Descriptor is "
								+ descriptor);
					}
					/** Returning just vm Name */
					return descriptor;
				}
			}
		}

		if (!vm.isLoggedOn()) {
			if (VmConstants.isDebugEnabled()) {
				System.out.println("[" + entity + "]Getting descriptor for "
						+ descriptor + "; Report by user is " + reportByUser
						+ "; LoggedOn = false; Descriptor is " + descriptor);
			}
			return descriptor;
		}
		ArrayList loggedInUsers = vm.getLoggedOnUsers();
		// No users or several users both keep the plain VM name; only a single user goes into the
		// descriptor.
		if (loggedInUsers == null || loggedInUsers.size() == 0
				|| loggedInUsers.size() > 1) {
			if (VmConstants.isDebugEnabled()) {
				System.out
						.println("[VmgTestBase] for Test  ["
								+ entity
								+ "]Getting descriptor for "
								+ descriptor
								+ "; Report by user is "
								+ reportByUser
								+ "; Logged on user="
								+ loggedInUsers
								+ "; Descriptor is "
								+ descriptor);
			}
			/** Returning just vm Name */
			return descriptor;
		}
//-------Start Citrix VM Windows Desktop Core Count Used by vm Name not with username----------------------------
		if(EgMainAgent.isReportVmWithoutUserName && !(esxi != null && esxi.isCloudVM)) {
			// When the agent reports VMs without user names and the host is not a cloud VM host,
			// non-desktop guests keep the plain name unless their OS info has desktop experience
			// enabled; a null OS info counts as an empty OS name without desktop experience.
			VmGuestOsInfo osInfo = vm.getOsInfo();
			String vmOsName = "";
			if(osInfo == null) {
				vmOsName = "";
			} else {
				vmOsName = osInfo.getOsName();
			}
			boolean isDesktop = isDesktopOperatingSystem(vmOsName);
			if(!isDesktop) {
				if (VmConstants.isDebugEnabled()) {
					System.out.println("[VmgTestBase] for Test "
							+ "[" + entity
							+ "]Getting descriptor for " + descriptor
							+ "; isReportVmWithoutUserName =" + EgMainAgent.isReportVmWithoutUserName
							+ "; VM os =" + vmOsName + ";Descriptor is "
							+ descriptor);
				}
				boolean onlyRemoteDesktop = false;
				
				if(osInfo != null) {			
					onlyRemoteDesktop = osInfo.getDesktopExperienceEnabled();					
				} 

				if(!onlyRemoteDesktop) {
					return descriptor;
				}
			} 
		}
//---------- End-----------------------------------		
		//Citrix VM Windows Desktop Core Count Used by vm Name_with using "user_on_VmName"
			String loggedInUser = (String) loggedInUsers.get(0);
			if (VmConstants.isDebugEnabled()) {
				System.out.println("[" + entity + "]Getting descriptor for "
						+ descriptor + ";Report by user is " + reportByUser
						+ ";Logged on user=" + loggedInUsers + ";Descriptor is "
						+ loggedInUser + "_on_" + descriptor);
			}			
			return loggedInUser + "_on_" + descriptor;
		}

	/**
	 * Decides whether execute starts a thread for a guest. The answer is true when report-by-user
	 * is off or reportByPoweredOs is on, and false when the descriptor reports 0 logged-on guests.
	 * Otherwise it depends on whether this guest is logged on; e.g. report-by-user on, powered-OS
	 * off, 3 logged-on guests and this VM not logged on gives false.
	 */
	public boolean canGetMeasureFrom(VmGuest vm) {
		boolean reportByUser = false;
		if (esx != null) {
			reportByUser = esx.hasToReportByUser();
		} else {
			reportByUser = esxi.hasToReportByUser();
		}
		if (!reportByUser) {
			return true;
		}
		if (reportByPoweredOs) {
			return true;
		}
		int NumberOfLoggedOnGuests = -1;
		if (esx != null) {
			NumberOfLoggedOnGuests = esx.getNumberOfLoggedOnGuests();
		} else {
			NumberOfLoggedOnGuests = esxi.getNumberOfLoggedOnGuests();
		}
		if (NumberOfLoggedOnGuests == 0) {
			return false;
		}

		if (vm.isLoggedOn()) {
			return true;
		}

		return false;
	}

	/**
	 * Does nothing while inside view is disabled agent-wide; otherwise it refreshes settings,
	 * settles the descriptor and calls execute with a new empty table, not with currValues.
	 */
	public void computeMeasures(Hashtable currValues) {
		if (!EgMainAgent.isInsideviewEnabled) {
			return;
		}

		// The list is rebuilt only when EgMainAgent.ipAddresses has entries; otherwise the
		// previous list stays.
		if (isMyOsWindows) {
			String[] agentIps = EgMainAgent.ipAddresses;
			if (agentIps != null && agentIps.length > 0) {
				eGAgentIpAddressList = new ArrayList();
				for (int i = 0; i < agentIps.length; i++) {
					String ipC = agentIps[i].trim();
					if (ipC != null && ipC.length() > 0) {
						eGAgentIpAddressList.add(ipC);
					}
				}
			}
			agentIps = null;
		}
		
		if (entity.equalsIgnoreCase("VmgSystemTest")
				|| entity.equalsIgnoreCase("VmgApplicationTest")
				|| entity.equalsIgnoreCase("VmgOsMemoryTest")) {
			String iniFileName = EgInstallInfo.getInstallDir()+ "/agent/config/eg_tests.ini";
			IniFile ini = new IniFile(iniFileName, false);
			String strAgentSettingValue = ini.getValue("EXCLUDE_APPLICATIONS","GetCpuCachePeriod");

			if (strAgentSettingValue != null && strAgentSettingValue.length() > 0) {
				strAgentSettingValue = strAgentSettingValue.trim();
				try {
					// the setting is a percentage of the measure period
					double oneHundered = 100;
					double Dblvmg_Cachperiod = Long.parseLong(strAgentSettingValue) / oneHundered;

					// Worked example: a setting of 50 with a measurePeriod of 300000 gives 0.5 ×
					// 300000 = 150000 ms; a value that is not a whole number is ignored and the
					// previous period kept.
					long vmgGetCPUCachePd = (long) (measurePeriod * Dblvmg_Cachperiod);
					this.vmgGetCpuCachePeriod = vmgGetCPUCachePd;
				} catch (Exception e) {
				}
			}
		}
		else if (entity.equalsIgnoreCase("VmgGPUTest")) {
			String iniFileName = EgInstallInfo.getInstallDir()+ "/agent/config/eg_tests.ini";
			IniFile ini = new IniFile(iniFileName, false);
			String strAgentSettingValue = ini.getValue("AGENT_SETTINGS","ShowOnlyGPUUtilProcess");
			if (strAgentSettingValue != null && strAgentSettingValue.length() > 0) {
				strAgentSettingValue = strAgentSettingValue.trim();
				if(strAgentSettingValue.equalsIgnoreCase("no") || strAgentSettingValue.equalsIgnoreCase("false"))
				{
					this.showOnlyGPUUtilDD=false;
				}else{
					this.showOnlyGPUUtilDD=true;
				}
			}				
      }
		
		// Runs only while both descriptors are still set, which is the first call. If an esxHash
		// entry for reportingName exists, esx is dropped; otherwise esxi is dropped and the
		// ESXInfo path is used from then on. After VmEsx3iBase.esxHash, and
		// XenGuestTestBase.esxHash for Xen, only the maps matching esxi's own kind flags are
		// searched.
		if (esx != null && esxi != null) {
			ESX3iInfo esxinfo = (ESX3iInfo) VmEsx3iBase.esxHash.get(reportingName);
			if (esxinfo == null) {
				if (esxi.isXenServer) {
					esxinfo = (ESX3iInfo) XenGuestTestBase.esxHash.get(reportingName);
				}
			}
			if (esxinfo == null) {
				if (esxi.isLdoms) {
					esxinfo = (ESX3iInfo) LdomsTestBase.esxHash.get(reportingName);
					if (esxinfo != null) {
						esxi.isLdoms = true;
						esxi.setESX3i(true);
					}
				}
			}
			if (esxinfo == null) {
				if (esxi.isHyperV) {
					esxinfo = (ESX3iInfo) HypervTestBase.esxHash.get(reportingName);
					if (esxinfo != null) {
						esxi.isHyperV = true;
						esxi.setESX3i(true);
					}
				}
			}
			if (esxinfo == null) {
				if (esxi.isLpar) {
					esxinfo = (ESX3iInfo) LparTestBase.esxHash.get(reportingName);
					if (esxinfo != null) {
						esxi.isLpar = true;
						esxi.setESX3i(true);
					}
				}
			}
			if (esxinfo == null) {
				if (esxi.isOraHypervisor) {
					esxinfo = (ESX3iInfo) OraVdiVMBoxTestBase.esxHash.get(reportingName);
					if (esxinfo != null) {
						esxi.isOraHypervisor = true;
						esxi.setESX3i(true);
					}
				}
			}
			if (esxinfo == null) {
				if (esxi.isRHELHyperV) {
					esxinfo = (ESX3iInfo) RHEVHyperVTestBase.esxHash.get(reportingName);
					if (esxinfo != null) {
						esxi.isRHELHyperV = true;
						esxi.setESX3i(true);
					}
				}
			}
			if (esxinfo == null) {
				if (esxi.isQVD) {
					esxinfo = (ESX3iInfo) QVDTestBase.esxHash.get(reportingName);
					if (esxinfo == null) {
						esxi.isQVD = true;
						esxi.setESX3i(true);
					}
				}
			}
			if (esxinfo == null) {
				if (esxi.isKVM) {
					esxinfo = (ESX3iInfo) KVMTestBase.esxHash.get(reportingName);
					if (esxinfo != null) {
						esxi.isKVM = true;
						esxi.setESX3i(true);
					}
				}
			}if(esxinfo==null)
			{
				if(esxi.isAcropolisServer){
					esxinfo=(ESX3iInfo) NutanixAcropolisBase.esxHash.get(reportingName);
					if(esxinfo != null)
					{
						esxi.isAcropolisServer=true;
						esxi.setESX3i(true);
					}
				}
			}if(esxinfo==null)
			{
				if(esxi.isOVMServer)	// Oracle VM Server for X86
				{
					esxinfo=(ESX3iInfo) OVMServerBase.esxHash.get(reportingName);
					if(esxinfo != null)
					{
						esxi.isOVMServer=true;
						esxi.setESX3i(true);
					}
				}
			}
			if (esxinfo == null) {
				if (esxi.isProxmox) {
					esxinfo = (ESX3iInfo) ProxmoxTestBase.esxHash.get(reportingName);
					if (esxinfo != null) {
						esxi.isProxmox = true;
						esxi.setESX3i(true);
					}
				}
			}
			// The found entry serves only as a presence check; the instance's own esxi object is
			// the one kept.
			if (esxinfo == null) {
				esxi = null;
			} else {
				esx = null;
			}
		}
		Hashtable newHash = new Hashtable();
		execute(newHash);
	}//computedmeasures[

	/**
	 * Lists the guests through VmHelper (esx) or EsxHelper (esxi) and optionally resolves
	 * logged-on users. It then runs one VmgTestThread per eligible guest with at most maxLimit in
	 * flight, and returns once every thread is done or has been interrupted for running too long.
	 * Per-test aggregation and finishWork follow.
	 */
	public void execute(Hashtable currValues) {
		int maxLimit = VmInfo.maxVmgThreads;
		if (VmConstants.isDebugEnabled()) {
			System.out.println("[" + entity + "]maxVmgThread=" + maxLimit);
		}
		ArrayList allVmList = null;

		if (esx != null) {
			VmHelper vmHelper = VmHelper.getVmHelper();
			allVmList = vmHelper.getAllVmGuests(esx);

			// A null or empty guest list still calls finishWork before returning.
			if (allVmList == null || allVmList.size() == 0) {
				finishWork();
				return;
			}
			boolean mustReportByUser = esx.hasToReportByUser();
			// Logged-on users are looked up for the whole guest list only when report-by-user is
			// on, and before any thread starts.
			if (mustReportByUser) {
				vmHelper.findAndSetLoggedOnUsers(esx, allVmList);
			}
		} else {
			EsxHelper helper = EsxHelper.getEsxHelper();
			allVmList = helper.getAllVmGuests(esxi);

			if (allVmList == null || allVmList.size() == 0) {
				finishWork();
				return;
			}
			boolean mustReportByUser = esxi.hasToReportByUser();
			if (mustReportByUser) {
				helper.findAndSetLoggedOnUsers(esxi, allVmList);
			}
		}

		// Without inside view the limit is at least 2 threads; with wmi or tcp it is three times
		// VmInfo.maxVmgThreads, e.g. 5 becomes 15.
		if (!isInsideViewAgent) {
			if (maxLimit < 2) {
				maxLimit = 2;
			}
		} else {
			maxLimit = maxLimit * 3;
		}
		// For inside-view agents, guests are added to the upgrade thread's VM agent list by IP,
		// once each, when they are connected, pass isOperatingSystem(0) or (1) and match neither
		// the ignore nor the exclude list. The guest list is shuffled first, and that shuffled
		// order is also the order in which threads start below.
		if (allVmList != null && allVmList.size() > 0 && isInsideViewAgent) {
			if (EgMainAgent.VmAgentUpgThread != null) {
				Vector vmAgentUpgList = null;
				vmAgentUpgList = EgMainAgent.VmAgentUpgThread.getVmAgents();
				if (vmAgentUpgList == null) {
					vmAgentUpgList = new Vector();
				}
				allVmList = shuffle(allVmList);

				for (int i = 0; i < allVmList.size(); i++) {
					VmGuest vmAgentObj = (VmGuest) allVmList.get(i);
					String os = vmAgentObj.getOs();
					String vmConnectionState = vmAgentObj.getVmConnectionState();
					String vmName = vmAgentObj.getVmName();
					if (vmName != null) { // vmConnectionState
						// A null or empty connection state counts as connected here, as in the
						// main loop below.
						if ((vmConnectionState == null || vmConnectionState.length() <= 0 || vmConnectionState.equalsIgnoreCase("connected"))
								&& os != null) {
							os.toLowerCase();
							if(vmAgentObj.isOperatingSystem(0) || vmAgentObj.isOperatingSystem(1)){
								boolean isToIgnore = false;
								if (ignoreVmList != null && ignoreVmList.size() > 0) {
									vmName = vmName.toLowerCase();
	
									int size1 = ignoreVmList.size();
									for (int l = 0; l < size1; l++) {
										String tempIsToIgnoreName = (String) ignoreVmList.get(l);
										if (tempIsToIgnoreName != null && isPatternMatch(vmName.toLowerCase(), tempIsToIgnoreName)) {
											isToIgnore = true;
											break;
										}
									}
								}
								if (isToIgnore) {
									System.out.println(reportingName + "\t[VmgTestBase] ignoreVmList contains "
													+ vmName
													+ "\tso it is not added"+ " in vmagent upgrade thread");
									continue;
								}
	
								if (excludeVmList != null && excludeVmList.size() > 0) {
									int size1 = excludeVmList.size();
									for (int l = 0; l < size1; l++) {
										String tempExcludeVmName = (String) excludeVmList.get(l);
										if (tempExcludeVmName != null && isPatternMatch(vmName.toLowerCase(), tempExcludeVmName)) {
											isToIgnore = true;
											break;
										}
									}
								}
								if (isToIgnore) {
									System.out.println(reportingName+ "\t[VmgTestBase] excludeVmList contains "+ vmName + "\tso it is not added in vmagent upgrade thread");
									continue;
								}
	
								String vmIp = vmAgentObj.getIpAddress();
								// Re-checked under strSyc before adding, so the check and the add
								// happen as one step for code holding that lock.
								if (!vmAgentUpgList.contains(vmIp)) {
									synchronized (strSyc) {
										if (!vmAgentUpgList.contains(vmIp)) {
											vmAgentUpgList.add(vmIp);
										}
									}
								}
							}
						}
					}
				}// for loop
				// The updated list is handed back to the upgrade thread under strSyc.
				if (vmAgentUpgList != null) {
					synchronized (strSyc) {
						EgMainAgent.VmAgentUpgThread.setVmAgents(vmAgentUpgList);
					}
					vmAgentUpgList = null;
				}
			}// if VmAgentUpgThread != null
		}
		int nvms = allVmList.size();
		Vector vTestThreads = new Vector();
		VmgTestThread vTestThread;
		long curr = 0;

		for (int i = 0; i < nvms; i++) {
			VmGuest vm = (VmGuest) allVmList.get(i);

			// Filter order: WinNT guests when they are ignored, nameless guests, guests not
			// connected, then ignore and exclude matches; only exclusions are logged.
			if (isToIgnoreWinNt) {
				String os = vm.getOs();
				if (os != null) {
					os = os.toLowerCase();
					if ((os.indexOf("winntguest") >= 0 || os.equalsIgnoreCase("winntguest"))) {
						continue;
					}
				}
			}
			String vmName = vm.getVmName();
			if (vmName == null) {
				continue;
			}

			String vmConnectionState = vm.getVmConnectionState();
			if (vmConnectionState != null && vmConnectionState.length() > 0 && !vmConnectionState.equalsIgnoreCase("connected")) {
				continue;
			}

			boolean isToIgnore = false;
			if (ignoreVmList != null && ignoreVmList.size() > 0) {
				vmName = vmName.toLowerCase();
				int size1 = ignoreVmList.size();
				for (int j = 0; j < size1; j++) {
					String tempVmName = (String) ignoreVmList.get(j);
					if (tempVmName != null && isPatternMatch(vmName.toLowerCase(), tempVmName)) {
						isToIgnore = true;
						break;
					}
				}
			}
			if (isToIgnore) {
				continue;
			}
			boolean isToExclude = false;

			if (excludeVmList != null && excludeVmList.size() > 0) {
				int size1 = excludeVmList.size();
				for (int m = 0; m < size1; m++) {
					String tempVmName = (String) excludeVmList.get(m);
					if (tempVmName != null && isPatternMatch(vmName.toLowerCase(), tempVmName)) {
						isToExclude = true;
						break;
					}
				}
			}
			if (isToExclude) {
				System.out.println(reportingName	+ "\t[VmgTestBase] excludeVmList contains " + vmName + "\tso continue");
				continue;
			}

			curr = System.currentTimeMillis();
			// A thread counts as stuck after twice VmInfo.commandTimeOut seconds, e.g. 60 gives
			// 120000 ms; stuck threads are interrupted and dropped from the list, which frees
			// their slot whether or not they stop.
			long maxRunThreadTime = 2 * VmInfo.commandTimeOut * 1000;
			long slowThreadTime = curr - maxRunThreadTime;

			// Blocks while the limit is reached, removing finished or stuck threads and sleeping
			// 100 ms between passes; j-- keeps the index on the element that shifts into the
			// removed slot.
			while (vTestThreads.size() >= maxLimit) {
				for (int j = 0; j < vTestThreads.size(); j++) {
					vTestThread = (VmgTestThread) vTestThreads.get(j);
					if (vTestThread.isDone()) {
						vTestThreads.remove(j);
						j--;
					} else {
						curr = System.currentTimeMillis();
						slowThreadTime = curr - maxRunThreadTime;
						if (vTestThread.startTime < slowThreadTime) {
							try {
								vTestThread.interrupt();
							} catch (Exception exp) {
							}
							vTestThreads.remove(j);
							j--;
						}
					}
				}// for

				if (vTestThreads.size() >= maxLimit) {
					// sleep for sometime
					try {
						Thread.currentThread();
						Thread.sleep(100);
					} catch (Exception exp) {
					}
				}
			}// while
			// A guest rejected by canGetMeasureFrom gets no thread, although it already waited for
			// a free slot above.
			boolean canGetThrdMeasure = canGetMeasureFrom(vm);
			if (canGetThrdMeasure) {

				long sleepTime = getNextSleep();
				if (sleepTime > 0) {
					try {
						Thread.currentThread();
						Thread.sleep(sleepTime);
					} catch (Exception exp) {
					}
				}
				// Each thread receives whichever descriptor survived computeMeasures, this test
				// and the guest.
				if (esx != null) {
					vTestThread = new VmgTestThread(esx, this, vm);
				} else {
					vTestThread = new VmgTestThread(esxi, this, vm);
				}

				vTestThreads.add(vTestThread);
			}
		}
		curr = System.currentTimeMillis();
		long maxRunThreadTime = 2 * VmInfo.commandTimeOut * 1000;

		// Drain phase: the same finished-or-stuck sweep every 100 ms until no thread is left, so
		// execute does not return while any thread is still within its time limit.
		while (vTestThreads.size() > 0) {
			curr = System.currentTimeMillis();
			long slowThreadTime = curr - maxRunThreadTime;
			for (int j = 0; j < vTestThreads.size(); j++) {
				vTestThread = (VmgTestThread) vTestThreads.get(j);
				if (vTestThread.isDone()) {
					vTestThreads.remove(j);
					j--;
				} else if (vTestThread.startTime < slowThreadTime) {
					try {
						vTestThread.interrupt();
					} catch (Exception exp) {
					}
					vTestThreads.remove(j);
					j--;
				}
			}
			if (vTestThreads == null || vTestThreads.size() == 0) {
				break;
			}

			try {
				Thread.currentThread();
				Thread.sleep(100);
			} catch (Exception exp) {
			}
		}
		// Aggregation runs after all guests are done; the shared table is copied and cleared
		// before the copy is processed, so the next run starts from an empty table.
		if (this.entity.equalsIgnoreCase("pSeriesCpuTest")) {
			pSeriesCpuTest pSeriesObj = (pSeriesCpuTest) this;
			Hashtable cloned = (Hashtable) lparProcess.clone();
			lparProcess.clear();
			pSeriesObj.getTotalProcess(cloned);
		}
		// aggregated application test
		else if(this.entity.equalsIgnoreCase("VmgApplicationTest")) {
			VmgApplicationTest appTestObj = (VmgApplicationTest)this;
			VmgApplicationTestHelper helper = new VmgApplicationTestHelper(appTestObj);
			Hashtable cloned = (Hashtable)cpuUtilHash.clone();
			cpuUtilHash.clear();
			helper.addToaddNewMeasure(cloned);
		}
		finishWork();
	}

	/**
	 * Splits on a literal delimiter string and, unlike StringTokenizer, keeps empty tokens; e.g.
	 * "a##b####c" with "##" gives ["a", "b", "", "c"]. Null or empty input returns null rather
	 * than an empty list.
	 */
	public ArrayList myTokenizer(String str, String delim) {
		if (str == null || str.length() == 0) {
			return null;
		}

		ArrayList tokens = new ArrayList();
		String temp = null;

		int start = 0;
		int pos = str.indexOf(delim);
		int delimLen = delim.length();
		while (pos >= 0) {
			temp = str.substring(start, pos);
			tokens.add(temp);
			start = pos + delimLen;
			pos = str.indexOf(delim, start);
		}
		temp = str.substring(start);
		tokens.add(temp);
		return tokens;
	}

	// for Parsing vm agent response->new Socket logic
	public ArrayList getVmgTestResult(VmGuest vm, CommandInfo cmdInfo) {
		// Returns a command's output lines for one guest. Components listed in
		// ht_HypervisorsVmagentPush read pushed output, while the rest send the command to the
		// guest's agent at its IP on EgMainAgent.WmiInsideViewPort and wait. Null means no usable
		// output in either path; an exception in the connection path returns an empty list
		// instead.
		String cmd = cmdInfo.getCommand();
		String vmName = vm.getVmName().trim();
		if (ht_HypervisorsVmagentPush.containsKey(reportingName)) {
			// This one registry query is looked up by its exact text; every other command is
			// trimmed and lower-cased before the lookup in the pushed outputs.
			if(cmd.equals("Reg query  \"HKLM\\SOFTWARE\\VMWARE, INC.\\VMWARE VDM\\SESSIONDATA\" /S"))
			{
				
			}else{
				cmd = cmd.trim().toLowerCase();
			}
			ArrayList result = null;
			String compAndVmName = reportingName + "^#~" + vmName;
			 
			if (VmConstants.isDebugEnabled()) {
				System.out
						.println(reportingName + " [VmgTestBase] in getVmgTestResult comp&vmName = " + compAndVmName + "\tcommand =" + cmd);
				System.out.println(reportingName + " [VmgTestBase] ht_VmAgentOutputUpdatedTime ="
								+ ht_VmAgentOutputUpdatedTime);
				System.out.println(reportingName + " [VmgTestBase] ht_CommandOutputsFromVmAgent ="
								+ ht_CommandOutputsFromVmAgent);
			}
			if (compAndVmName != null) {
				Long l_updateTime = null;
				Hashtable ht_cmdsAndOutputs = null;
				ArrayList compAndVmOutput = null;
				l_updateTime = (Long) ht_VmAgentOutputUpdatedTime .get(compAndVmName);
				ht_cmdsAndOutputs = (Hashtable) ht_CommandOutputsFromVmAgent .get(compAndVmName);

				if (VmConstants.isDebugEnabled()) {
					System.out.println(reportingName+" [VmgTestBase] l_updateTime =" + l_updateTime);
					System.out.println(reportingName+" [VmgTestBase] ht_cmdsAndOutputs =" + ht_cmdsAndOutputs);
				}
				long curtime = System.currentTimeMillis();
				long lastUpdateTime = 0;
				if (l_updateTime != null) {
					lastUpdateTime = l_updateTime.longValue();
				}
				long timeDiff = curtime - lastUpdateTime;
				// Pushed output is used when it has no timestamp or is at most measurePeriod old;
				// e.g. with measurePeriod 300000, output updated 200000 ms ago counts and output
				// updated 400000 ms ago does not.
				if (ht_cmdsAndOutputs != null && (lastUpdateTime == 0 || timeDiff <= measurePeriod)) {
					compAndVmOutput = (ArrayList) ht_cmdsAndOutputs.get(cmd);
				}
				// Element 0 of a stored entry with at least two elements is the output list
				// returned.
				if (compAndVmOutput != null && compAndVmOutput.size() >= 2) {
					result = (ArrayList) compAndVmOutput.get(0);
				}
			}
			return result;
		} else {
			ArrayList result = new ArrayList();
			String ipAddrs = vm.getIpAddresses();
			// Key for the failed-VM map and VmRequestThread.errorMsg: component, VM name and IP
			// addresses joined by #~#.
			String strXXX = vm.reportingName + "#~#" + vmName + "#~#" + ipAddrs;
			long l_startTime = System.currentTimeMillis();

			try {
				String ipAddr = vm.getIpAddress();
				
				VmRequestThread vmThread = new VmRequestThread(ipAddr,
						EgMainAgent.WmiInsideViewPort, cmd, vm);
				// Polls every 10 ms until the request thread is done or asks to be killed; in the
				// kill case it is interrupted and given 10 more ms before the result check below.
				for (;;) {
					if (vmThread.isDone) {
						break;
					} else if (vmThread.hasToKill()) {
						try {
							vmThread.interrupt();
						} catch (Exception exp) {
						}
						try {
							Thread.currentThread();
							Thread.sleep(10);
						} catch (Exception exp) {
						}
						break;
					} else {
						try {
							Thread.currentThread();
							Thread.sleep(10);
						} catch (Exception exp) {
						}
					}
				}// for
				// Success needs both a connection and completion; the guest's failure records are
				// then cleared and its output returned. On failure the error text, when
				// VmRequestThread has one, is recorded. In both cases the failed-VM store is
				// rewritten at most once per 15 minutes, measured from egVmIniLastUpdatedTime.
				if (vmThread.isConnected && vmThread.isDone) {
					ht_vmAgentFailedVms.remove(strXXX);
					deleteVmInfo("Vmagent_failed_vms", vm.reportingName + "#~#"+ vm.getVmName().trim(), false);
					if ((l_startTime - egVmIniLastUpdatedTime) >= (EgConfigInfo.msecPerMin * 15)) {
						updateVmAgentConnectionStatus();
					}
					return (vmThread.outResult);
				} else {
					String errorMsg = (String) VmRequestThread.errorMsg.get(strXXX);
					if (strXXX != null && errorMsg != null) {
						ht_vmAgentFailedVms.put(strXXX, errorMsg);
					}
					if ((l_startTime - egVmIniLastUpdatedTime) >= (EgConfigInfo.msecPerMin * 15)) {
						updateVmAgentConnectionStatus();
					}
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
	}

	public static double getDoubleValue(String strValue) {
		return EgLangInfo.getDoubleValue(strValue);
	}

	/**
	 * Default error hook that handles nothing and returns false; subclasses may override it.
	 */
	public boolean putErr(ArrayList vmAgentTokens, Hashtable currValues) {
		return false;
	}

	/**
	 * Replaces any cached entry for vmName with a one-entry table mapping the current time to
	 * msgs; a null msgs leaves the old entry in place.
	 */
	public void addToCache(String vmName, ArrayList msgs) {
		Hashtable pstable;
		Object obj;
		try {
			if (msgs != null) {
				pstable = new Hashtable();
				long curtime = System.currentTimeMillis();
				obj = new Long(curtime);
				pstable.put(obj, msgs);
				vmgGetCpuHash.put(vmName, pstable);
			}
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}

	/**
	 * Returns the list stored for vmName without checking its age, which is the last cached list
	 * given the one-entry tables from addToCache. For a VM with no entry, pstable is null, the
	 * exception is printed and null is returned.
	 */
	public ArrayList getFromCache(String vmName) {
		ArrayList res = null;
		try {
			Hashtable pstable = (Hashtable) vmgGetCpuHash.get(vmName);
			Enumeration enumK = pstable.keys();
			Long lTime;
			while (enumK.hasMoreElements()) {
				lTime = (Long) enumK.nextElement();
				res = (ArrayList) pstable.get(lTime);
			}
		} catch (Exception exp) {
			exp.printStackTrace();
		}

		return res;
	}

	/**
	 * True only when vmName has a cached entry whose time is within vmgGetCpuCachePeriod; e.g.
	 * with the default 60000 ms, an entry stored 30000 ms ago is valid and one stored 90000 ms ago
	 * is not.
	 */
	public boolean getValidOutput(String vmName) {
		boolean valid = false;
		if(vmgGetCpuHash.containsKey(vmName)) {
			Hashtable pstable = (Hashtable)vmgGetCpuHash.get(vmName);
			if(pstable == null || pstable.size() == 0) {
				return valid;
			}
			Enumeration enumK = pstable.keys();
			Long lTime;
			ArrayList pst;		
			if(enumK.hasMoreElements()) {
				lTime = (Long)enumK.nextElement();
				pst = (ArrayList)pstable.get(lTime);	
				
				if(getTimeDiff(lTime)) {
					return valid;
				} else {
					return true;
				}
			}
		}
		return valid;
	}

	/**
	 * Returns true when sTime is older than vmgGetCpuCachePeriod, meaning expired; a null time
	 * counts as 0 and so is always expired.
	 */
	public boolean getTimeDiff(Long sTime) {
		long curTime = 0;
		long startTime = 0;
		boolean valid = false;
		curTime = System.currentTimeMillis();
		if(sTime != null) {
			startTime = sTime.longValue();
		}
		if((curTime - startTime) > vmgGetCpuCachePeriod) {
			valid = true;
		}
		return valid;
	}

	/**
	 * Takes a copy of the shared failed-VM map and clears it, then writes the non-null key and
	 * message pairs as two parallel vectors to the Vmagent_failed_vms store. The timestamp is
	 * reset even when nothing failed, which restarts the 15-minute interval.
	 */
	public void updateVmAgentConnectionStatus() {
		Hashtable tmpHash = (Hashtable) ht_vmAgentFailedVms.clone();
		ht_vmAgentFailedVms.clear();
		if (tmpHash != null && tmpHash.size() > 0) {
			Enumeration enumK;
			enumK = tmpHash.keys();
			Vector vmAgentFailedVms = new Vector();
			Vector failedReasons = new Vector();
			while (enumK.hasMoreElements()) {
				String key = (String) enumK.nextElement();
				if (key == null) {
					continue;
				}
				String msg = (String) tmpHash.get(key);
				if (msg == null) {
					continue;
				}
				vmAgentFailedVms.add(key);
				failedReasons.add(msg);
			}// while
			if (vmAgentFailedVms.size() > 0) {
				setVmInfo("Vmagent_failed_vms", vmAgentFailedVms, failedReasons);
			} 
		}
		egVmIniLastUpdatedTime = System.currentTimeMillis();
	}
}// VmgTestBase
