package unnamed;

import java.util.ArrayList;

/**
 * Connection settings of the ESX server for the inside view tests of the older (service console)
 * kind: getESXInfo gives each test its own object, and VmGuestsMonitor keeps the one it works
 * with (an inside view one replaces one that is not). Whether the host is an ESX3i (reached
 * through the VI SDK) is one setting for the whole agent.
 */
public class ESXInfo {

	public static boolean isEsx3i = false;

	public boolean fromInsideView = false;
	public boolean isItInsideViewTest = false;
	public boolean meAgentless = false;

	protected static String sudoCmd = "sudo";

	protected String strEsxHostIp = "";
	protected String strVirtualCenterHostIp = "";
	protected String strRootUser = "";
	protected String strRootPassword = "";
	protected boolean isSsl = false;
	protected String strWebPort = "default";
	protected int sshPort = 22;

	protected String strAdminDomain = "";
	protected String strAdminUser = "";
	protected String strAdminPassword = "";
	protected boolean reportByUser = false;
	protected String strInsideView = "";
	protected boolean isToIgnoreWinNt = true;
	protected String strIgnoreVms = "";
	protected ArrayList arrExcludedVms = new ArrayList();
	protected String strExcludeIps = null;
	protected int numberOfLoggedOnGuests = 0;
	protected boolean is64agent = false;
	protected String strNutanixCVMIP = "";

	public static ESXInfo getESXInfo() {
		return new ESXInfo();
	}

	public boolean getEsx3i() {
		return isEsx3i;
	}

	public void setEsxHostIp(String strEsxHostIp) {
		this.strEsxHostIp = strEsxHostIp;
	}

	public String getEsxHostIp() {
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

	public void setNutanixCVMIP(String strNutanixCVMIP) {
		this.strNutanixCVMIP = strNutanixCVMIP;
	}
}
