package unnamed;

import java.util.ArrayList;

/**
 * Connection settings of one virtualization host (ESX/ESXi, Xen, Hyper-V, LPAR, KVM, OVM,
 * Nutanix ...) as a test reads them from its parameters. One object is kept per reportingName
 * in the esxHash of the test bases; the inside view monitors read the host address, the
 * credentials and the guest login settings from it.
 */
public class ESX3iInfo {

	public String reportingName = "";

	// kind of host; set by the test bases
	public boolean isEsx3i = false;
	public boolean isXenServer = false;
	public boolean isHyperV = false;
	public boolean isLpar = false;
	public boolean isIvm = false;
	public boolean isHmc = false;
	public boolean isHMCHighSecure = false;
	public boolean isLdoms = false;
	public boolean isOraHypervisor = false;
	public boolean isRHELHyperV = false;
	public boolean isQVD = false;
	public boolean isKVM = false;
	public boolean isOVMServer = false;
	public boolean isAcropolisServer = false;
	public boolean isCloudVM = false;
	public boolean isProxmox = false;

	public boolean fromInsideView = false;
	public boolean isItInsideViewTest = false;
	public boolean meAgentless = false;
	public int xen_port = 80;

	private static String sudoCmd = "sudo";

	private String strEsxHostIp = "";
	private String strVirtualCenterHostIp = "";
	private String strRootUser = "";
	private String strRootPassword = "";
	private boolean isSsl = false;
	private String strWebPort = "default";
	private int sshPort = 22;

	private String strAdminDomain = "";
	private String strAdminUser = "";
	private String strAdminPassword = "";
	private boolean reportByUser = false;
	private String strInsideView = "";
	private boolean isToIgnoreWinNt = true;
	private String strIgnoreVms = "";
	private ArrayList arrExcludedVms = new ArrayList();
	private String strExcludeIps = null;
	private int numberOfLoggedOnGuests = 0;
	private boolean is64agent = false;

	private String strRealServerName = "";
	private String strNutanixCVMIP = "";
	private String strOVMMgrHostIP = "";
	private String strRhelMgrHostIp = "";
	private String strRhelDomain = "";
	private int rhelPort = 443;
	private String strNodeName = "";

	public ESX3iInfo(String reportingName) {
		this.reportingName = reportingName;
	}

	public void setEsxHostIp(String strEsxHostIp) {
		this.strEsxHostIp = strEsxHostIp;
	}

	public String getEsxHostIp() {
		return strEsxHostIp;
	}

	/**
	 * The address of the monitored host (for a Nutanix Acropolis host, the host itself; the
	 * Prism controller is getNutanixCVMIP).
	 */
	public String getHostIp() {
		return strEsxHostIp;
	}

	public void setVirtualCenterHostIp(String strVirtualCenterHostIp) {
		this.strVirtualCenterHostIp = strVirtualCenterHostIp;
	}

	public String getVirtualCenterHostIp() {
		return strVirtualCenterHostIp;
	}

	public void setRootUser(String strRootUser) {
		this.strRootUser = strRootUser;
	}

	public String getRootUser() {
		return strRootUser;
	}

	public void setRootPassword(String strRootPassword) {
		this.strRootPassword = strRootPassword;
	}

	public String getRootPassword() {
		return strRootPassword;
	}

	public void setESX3i(boolean isEsx3i) {
		this.isEsx3i = isEsx3i;
	}

	public void setEsx3i(boolean isEsx3i) {
		this.isEsx3i = isEsx3i;
	}

	public boolean getESX3i() {
		return isEsx3i;
	}

	public boolean getEsx3i() {
		return isEsx3i;
	}

	/**
	 * Only "yes" or "true", in any case, turn SSL on.
	 */
	public void setSsl(String strSsl) {
		if (strSsl == null) {
			this.isSsl = false;
			return;
		}
		strSsl = strSsl.trim();
		this.isSsl = strSsl.equalsIgnoreCase("yes") || strSsl.equalsIgnoreCase("true");
	}

	public boolean isSsl() {
		return isSsl;
	}

	public void setWebPort(String strWebPort) {
		this.strWebPort = strWebPort;
	}

	public String getWebPort() {
		return strWebPort;
	}

	public void setSSHPort(int sshPort) {
		this.sshPort = sshPort;
	}

	public int getSSHPort() {
		return sshPort;
	}

	public static void setSudoCmd(String strSudoCmd) {
		sudoCmd = strSudoCmd;
	}

	public static String getSudoCmd() {
		return sudoCmd;
	}

	/**
	 * The admin domain, user and password are the logins used inside the guests (several may be
	 * given, separated as VmConstants says). The Windows admin setters set the same values.
	 */
	public void setAdminDomain(String strAdminDomain) {
		this.strAdminDomain = strAdminDomain;
	}

	public String getAdminDomain() {
		return strAdminDomain;
	}

	public void setAdminUser(String strAdminUser) {
		this.strAdminUser = strAdminUser;
	}

	public String getAdminUser() {
		return strAdminUser;
	}

	public void setAdminPassword(String strAdminPassword) {
		this.strAdminPassword = strAdminPassword;
	}

	public String getAdminPassword() {
		return strAdminPassword;
	}

	public void setWindowsAdminDomain(String strDomain) {
		setAdminDomain(strDomain);
	}

	public void setWindowsAdminUser(String strUser) {
		setAdminUser(strUser);
	}

	public void setWindowsAdminPassword(String strPassword) {
		setAdminPassword(strPassword);
	}

	public VmConfigLoginInfo getConfigLoginInfo() {
		return new VmConfigLoginInfo(strAdminDomain, strAdminUser, strAdminPassword);
	}

	public void reportByUser(boolean reportByUser) {
		this.reportByUser = reportByUser;
	}

	public boolean hasToReportByUser() {
		return reportByUser;
	}

	public void setInsideView(String strInsideView) {
		this.strInsideView = strInsideView;
	}

	public String getInsideView() {
		return strInsideView;
	}

	/**
	 * A null argument sets it to false; only "yes" or "true", in any case, set it to true.
	 */
	public void setToIgnoreWindowsNt(String toIgnoreWin) {
		if (toIgnoreWin == null) {
			this.isToIgnoreWinNt = false;
			return;
		}
		this.isToIgnoreWinNt = toIgnoreWin.equalsIgnoreCase("yes")
				|| toIgnoreWin.equalsIgnoreCase("true");
	}

	public boolean isToIgnoreWindowsNt() {
		return isToIgnoreWinNt;
	}

	public void setIgnoreVms(String strIgnoreVms) {
		this.strIgnoreVms = strIgnoreVms;
	}

	public String getIgnoreVms() {
		// A null or empty value is reported as "none".
		if (strIgnoreVms == null || strIgnoreVms.length() == 0) {
			return "none";
		}
		return strIgnoreVms;
	}

	public void setExcludeVms(ArrayList excludeVms) {
		this.arrExcludedVms = excludeVms;
	}

	public ArrayList getExcludeVms() {
		return arrExcludedVms;
	}

	public void setExcludeIps(String strExcludeIps) {
		this.strExcludeIps = strExcludeIps;
	}

	public String getExcludeIps() {
		return strExcludeIps;
	}

	public void setNumberOfLoggedOnGuests(int numberOfLoggedOnGuests) {
		this.numberOfLoggedOnGuests = numberOfLoggedOnGuests;
	}

	public int getNumberOfLoggedOnGuests() {
		return numberOfLoggedOnGuests;
	}

	public void set64agent(boolean is64agent) {
		this.is64agent = is64agent;
	}

	public boolean get64agent() {
		return is64agent;
	}

	/**
	 * LPAR: the managed server name as the HMC knows it (stored with surrounding quotes).
	 */
	public void setRealServerName(String strRealServerName) {
		this.strRealServerName = strRealServerName;
	}

	public String getRealServerName() {
		return strRealServerName;
	}

	public void setNutanixCVMIP(String strNutanixCVMIP) {
		this.strNutanixCVMIP = strNutanixCVMIP;
	}

	public String getNutanixCVMIP() {
		return strNutanixCVMIP;
	}

	public void setOVMMgrHostIP(String strOVMMgrHostIP) {
		this.strOVMMgrHostIP = strOVMMgrHostIP;
	}

	public String getOVMMgrHostIP() {
		return strOVMMgrHostIP;
	}

	public void setRhelMgrHostIp(String strRhelMgrHostIp) {
		this.strRhelMgrHostIp = strRhelMgrHostIp;
	}

	public String getRhelMgrHostIp() {
		return strRhelMgrHostIp;
	}

	public void setRhelDomain(String strRhelDomain) {
		this.strRhelDomain = strRhelDomain;
	}

	public String getRhelDomain() {
		return strRhelDomain;
	}

	public void setRhelPort(int rhelPort) {
		this.rhelPort = rhelPort;
	}

	public int getRhelPort() {
		return rhelPort;
	}

	/**
	 * Proxmox: the node name of the host in its cluster.
	 */
	public void setNodeName(String strNodeName) {
		this.strNodeName = strNodeName;
	}

	public String getNodeName() {
		return strNodeName;
	}
}
