package unnamed;

import java.util.ArrayList;

/**
 * Connection settings of one virtualization host (ESX/ESXi, Xen, Hyper-V, LPAR, KVM, OVM,
 * Nutanix ...) as a test reads them from its parameters. One object is kept per reportingName
 * in the esxHash of the test bases; the inside view monitors read the host address, the
 * credentials and the guest login settings from it.
 */
public class ESX3iInfo extends ESXInfo {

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

	public int xen_port = 80;




	private String strRealServerName = "";
	private String strOVMMgrHostIP = "";
	private String strRhelMgrHostIp = "";
	private String strRhelDomain = "";
	private int rhelPort = 443;
	private String strNodeName = "";

	public ESX3iInfo(String reportingName) {
		this.reportingName = reportingName;
	}

	/**
	 * The address of the monitored host (for a Nutanix Acropolis host, the host itself; the
	 * Prism controller is getNutanixCVMIP).
	 */
	public String getHostIp() {
		return strEsxHostIp;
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

	public void setSSHPort(int sshPort) {
		this.sshPort = sshPort;
	}

	public String getExcludeIps() {
		return strExcludeIps;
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
