package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Represents a VM guest. The information included consistes of the name, IP address, domain name, user name, password,
 * configuration state and Guest OS.
 */
public class VmGuest {
	public String reportingName = "";

	public VmGuest() {
	}

	public VmGuest(String reportingName) {
		this.reportingName = reportingName;
	}

	public String strOSArch = "";

	private String strVmName = "";

	/**
	 * Set the VM name.
	 * 
	 * @param strVmName The VM name.
	 */
	public void setVmName(String strVmName) {
		this.strVmName = strVmName;
	}

	/**
	 * Get the VM name.
	 * 
	 * @return The VM name.
	 */

	public String getVmName() {
		return strVmName;
	}

	private String strTemplateVmName = "";

	/**
	 * Set the Template name.
	 * 
	 * @param strTemplateVmName The Template name.
	 */
	public void setTemplateVmName(String strTemplateVmName) {
		this.strTemplateVmName = strTemplateVmName;
	}

	/**
	 * Get the Template name.
	 * 
	 * @return The Template name.
	 */

	public String getTemplateVmName() {
		return strTemplateVmName;
	}

	private String strOrphenedVmName = "";

	/**
	 * Set the Orphaned VM name.
	 * 
	 * @param strOrphenedVmName The Orphaned VM name.
	 */
	public void setOrphenedVmName(String strOrphenedVmName) {
		this.strOrphenedVmName = strOrphenedVmName;
	}

	/**
	 * Get the Orphaned VM name.
	 * 
	 * @return The Orphaned VM name.
	 */
	public String getOrphenedVmName() {
		return strOrphenedVmName;
	}

	private String strVmConnState = "";

	/**
	 * Set the VM connection state.
	 * 
	 * @param strVmConnState The VM Connection State.
	 */
	public void setVmConnectionState(String strVmConnState) {
		this.strVmConnState = strVmConnState;
	}

	/**
	 * Get the VM Connection State.
	 * 
	 * @return The VM Connection State.
	 */
	public String getVmConnectionState() {
		return strVmConnState;
	}

	private String strNotConnVmName = "";

	/**
	 * Set the Not Connected VM name.
	 * 
	 * @param strNotConnVmName The Not Connected VM name.
	 */
	public void setNotConnectedVmName(String strNotConnVmName) {
		this.strNotConnVmName = strNotConnVmName;
	}

	/**
	 * Get the VM Not Connected VM name.
	 * 
	 * @return The Not Connected VM name.
	 */
	public String getNotConnectedVmName() {
		return strNotConnVmName;
	}

	private String strIpAddress = "";

	/**
	 * Set the IP address.
	 * 
	 * @param strIpAddress The IP address.
	 */
	public void setIpAddress(String strIpAddress) {
		this.strIpAddress = strIpAddress;
	}

	/**
	 * Get the IP address.
	 * 
	 * @return The IP address.
	 */
	public String getIpAddress() {
		return strIpAddress;
	}
	
	/**
	 * A comma-separated list, where "-" means none; setOsInfo merges new values into it.
	 */
	private String strIpAddresses = "-";

	/**
	 * Set the IP addresses.
	 * 
	 * @param strIpAddresses The IP addresses.
	 */
	public void setIpAddresses(String strIpAddresses) {
		this.strIpAddresses = strIpAddresses;
	}

	/**
	 * Get the IP addresses.
	 * 
	 * @return The IP addresses.
	 */
	public String getIpAddresses() {
		return strIpAddresses;
	}
	
	private VmGuestOsInfo vmGuestOsInfo = null;

	/**
	 * Merges the guest's reported IP list into strIpAddresses. An empty or "-" report leaves it
	 * unchanged. If the current list has no usable entries, it also stays unchanged, including
	 * "-". When the new set is a subset of the old, the old list is kept; when it is a superset,
	 * the new string replaces it. Otherwise, addresses present in both lists are added to the
	 * suspected-IP lists of both monitors, and only the old addresses missing from the new list
	 * are kept. For example, old "a,b" and new "b,c" gives "a", with b marked suspected.
	 */
	public void setOsInfo(VmGuestOsInfo vmGuestOsInfo) {
		this.vmGuestOsInfo = vmGuestOsInfo;

		if (vmGuestOsInfo != null) {
			// getIpAddresses() must return non-null, because equals is called on its result below.
			strOSArch = vmGuestOsInfo.getOsArch();
			String strNewIPAddresses = vmGuestOsInfo.getIpAddresses();
			
			if(strNewIPAddresses.equals("-") || strNewIPAddresses.length() == 0) {
				// Do Nothing
				strIpAddresses = strIpAddresses;
			}else {
				// Tokens are trimmed and "-" tokens are dropped, so " a , -" gives just [a].
				StringTokenizer st = new StringTokenizer(strIpAddresses, ",");
				int count = st.countTokens();
				Vector oldIPV = new Vector();
				if(count > 0) {
					for(int stcount = 0; stcount < count; stcount ++) {
						String strToken = st.nextToken();
						if(strToken != null && !strToken.equals("-") && strToken.length() != 0) {
							oldIPV.add(strToken.trim());
						}
					}
				}
				
				Collections.sort(oldIPV);
				StringTokenizer strNewIp = new StringTokenizer(strNewIPAddresses, ",");
				int newIPCount = strNewIp.countTokens();
				Vector newIPV = new Vector();
				if(newIPCount > 0) {
					for(int stcount = 0; stcount < newIPCount; stcount ++) {
						String strToken = strNewIp.nextToken();
						if(strToken != null && !strToken.equals("-") && strToken.length() != 0) {
							newIPV.add(strToken.trim());
						}
					}
				}
				
				Collections.sort(newIPV);
				
				if(oldIPV.size() > 0) {
					if((oldIPV.containsAll(newIPV) && newIPV.containsAll(oldIPV)) || oldIPV.containsAll(newIPV)) {
						strIpAddresses = strIpAddresses;
					}else if(newIPV.containsAll(oldIPV)) {
						strIpAddresses = strNewIPAddresses;					
					}else {
						String strMatchedIP = "";
						int newSize = oldIPV.size();
						for(int newTcount = 0; newTcount < newSize; newTcount ++) {
							String oldIp = (String) oldIPV.get(newTcount);
							if(newIPV.contains(oldIp)) {
								// The lock is taken on the VM name string; both suspected-IP lists
								// are shared with other guests.
								synchronized (strVmName) {
									if(!EsxGuestsMonitor.v_SuspectedIps.contains(oldIp)) {
										EsxGuestsMonitor.v_SuspectedIps.add(oldIp);
									}
									if(!VmGuestsMonitor.v_SuspectedIps.contains(oldIp)) {
										VmGuestsMonitor.v_SuspectedIps.add(oldIp);
									}
								}
							}else {
								if (strMatchedIP.length() == 0) {
									strMatchedIP = oldIp;
								} else {
									strMatchedIP = strMatchedIP + "," + oldIp;
								}
							}
						}
						// If every old address is in the new list, strMatchedIP stays empty and
						// the list is left unchanged.
						if (strMatchedIP.length() > 0) {
							strIpAddresses = strMatchedIP;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Get the VmGuest OS.
	 * 
	 * @return The VmGuestOS.
	 */
	public VmGuestOsInfo getOsInfo() {
		return vmGuestOsInfo;
	}

	private String strDomain = "";

	/**
	 * Set the domain.
	 * 
	 * @param strDomain The domain.
	 */
	public void setDomain(String strDomain) {
		this.strDomain = strDomain;
	}

	/**
	 * Get the domain.
	 * 
	 * @return The domain.
	 */
	public String getDomain() {
		return strDomain;
	}

	private String strUser = "";

	/**
	 * Set the user.
	 * 
	 * @param strUser The user.
	 */
	public void setUser(String strUser) {
		this.strUser = strUser;
	}

	/**
	 * Get the user.
	 * 
	 * @return The user.
	 */
	public String getUser() {
		return strUser;
	}

	private String strPassword = "";

	/**
	 * Set the password.
	 * 
	 * @param strPassword The password.
	 */
	public void setPassword(String strPassword) {
		this.strPassword = strPassword;
	}

	/**
	 * Get the password.
	 * 
	 * @return The password.
	 */
	public String getPassword() {
		return strPassword;
	}

	private String strState = "";

	/**
	 * Set the VM state.
	 * 
	 * @param strState The VM state.
	 */
	public void setState(String strState) {
		this.strState = strState;
	}

	/**
	 * Get the VM state.
	 * 
	 * @return The VM state.
	 */
	public String getState() {
		return strState;
	}
	
	private String strDnsName = "";

	/**
	 * Set the DNS name.
	 * 
	 * @param strDnsName The DNS name.
	 */
	public void setDnsName(String strDnsName) {
		this.strDnsName = strDnsName;
	}

	/**
	 * Get the DNS name.
	 * 
	 * @return The DNS name.
	 */
	public String getDnsName() {
		return strDnsName;
	}

	/**
	 * OS group code: 0 for Windows, 1 for Linux, Unix or unknown, 2 for Solaris, 4 for AIX or VIO,
	 * and -1 before setOs. Code 3 is never assigned here.
	 */
	private int os = -1;

	private String strOs = "";

	/**
	 * Set the operating system.
	 * 
	 * @param strOs The operating system.
	 */
	public void setOs(String strOs) {
		this.strOs = strOs;
		// strOs must be non-null. The checks are substring checks tried in this order, so any name
		// containing "win" maps to 0 before the Linux tests run; for example, "darwin" gives 0.
		String lowerCaseOsName = strOs.toLowerCase();
		if (lowerCaseOsName.startsWith("win") || lowerCaseOsName.indexOf("win") >= 0
				|| lowerCaseOsName.indexOf("microsoft") >= 0) {
			os = 0;
		} else if (lowerCaseOsName.startsWith("sles") || lowerCaseOsName.startsWith("rhel")
				|| lowerCaseOsName.startsWith("oes") || lowerCaseOsName.startsWith("otherlinux")
				|| lowerCaseOsName.startsWith("redhat") || lowerCaseOsName.startsWith("freebsd")
				|| lowerCaseOsName.startsWith("suse") || lowerCaseOsName.startsWith("ubuntu")
				|| lowerCaseOsName.startsWith("centos") || lowerCaseOsName.indexOf("linux") >= 0) {
			os = 1;
		} else if (lowerCaseOsName.startsWith("solaris") || lowerCaseOsName.indexOf("sun") >= 0
				|| lowerCaseOsName.indexOf("solaris") >= 0) {
			os = 2;
		} else if (lowerCaseOsName.startsWith("aix") || lowerCaseOsName.indexOf("aix") > -1
				|| lowerCaseOsName.startsWith("vio") || lowerCaseOsName.indexOf("vio") > -1) {
			os = 4;
		} else {
			// Unrecognised systems are treated like the Linux/Unix group
			os = 1;
		}
		if (VmConstants.isDebugEnabled()) {
			System.out.println("[VmGuest] os id for " + strVmName + " is "
					+ lowerCaseOsName + ";" + os);
		}
	}

	/**
	 * Get the operating system.
	 * 
	 * @return The operating system.
	 */
	public String getOs() {
		return strOs;
	}

	int sshPort = 22;

	public void setSSHPort(int sshPort) {
		this.sshPort = sshPort;
	}

	public int getSSHPort() {
		return this.sshPort;
	}

	private ArrayList alLoggedOnUsers = null;

	public void setLoggedOnUsers(ArrayList alLoggedOnUsers) {
		this.alLoggedOnUsers = alLoggedOnUsers;
	}

	public ArrayList getLoggedOnUsers() {
		return alLoggedOnUsers;
	}

	private ArrayList userInfList = null;

	public void setUserInformations(ArrayList userInfList) {
		this.userInfList = userInfList;
	}

	public ArrayList getUserInformations() {
		return this.userInfList;
	}

	/**
	 * The first entry "No one is", matched case-insensitively, is treated as a sentinel that means
	 * no users are logged on.
	 */
	public boolean isLoggedOn() {
		if (alLoggedOnUsers == null) {
			return false;
		}
		if (alLoggedOnUsers.size() == 0) {
			return false;
		}
		String firstElement = (String) alLoggedOnUsers.get(0);
		if (firstElement.equalsIgnoreCase("No one is")) {
			return false;
		}
		return true;
	}

	public boolean isOperatingSystem(int i) {
		return os == i;
	}

	public void setLoginInfo(VmCommandLoginInfo info) {
		// info.getDomain() must be non-null. A domain of "none", in any case, is stored as "".
		String domain = info.getDomain().trim();
		if (domain.equalsIgnoreCase("none")) {
			domain = "";
		}
		setDomain(domain);
		setUser(info.getUser());
		setPassword(info.getPassword());
	}

	@Override
	public String toString() {
		// Returns only the IP address, so anything that prints or concatenates a guest shows just
		// its IP.
		return strIpAddress;
	}

	public void print() {
		System.out.println("Name=" + strVmName);
		System.out.println("IpAddress=" + strIpAddress);
		System.out.println("Domain=" + strDomain);
		System.out.println("User=" + strUser);
	}

	public static void main(String argv[]) {
		System.out.println("Hello World!");
	}

	private String strInsideView = "";

	public void setInsideView(String strInsideView) {
		this.strInsideView = strInsideView;
	}

	public String getInsideView() {
		return strInsideView;
	}

	private boolean useWin32 = false;

	/**
	 * @param useWin32 the useWin32 to set
	 */
	public void setUseWin32(boolean useWin32) {
		this.useWin32 = useWin32;
	}

	/**
	 * @return the useWin32
	 */
	public boolean getUseWin32() {
		return useWin32;
	}

	/**
	 * Defaults to true, but a null argument to the setter sets it to false; only "yes" or "true",
	 * in any case, set it to true.
	 */
	private boolean isToIgnoreWinNt = true;

	public void setToIgnoreWindowsNt(String toIgnoreWin) {
		if (toIgnoreWin == null) {
			this.isToIgnoreWinNt = false;
			return;
		}
		this.isToIgnoreWinNt = toIgnoreWin.equalsIgnoreCase("yes")
				|| toIgnoreWin.equalsIgnoreCase("true");
	}

	public boolean isToIgnoreWindowsNt() {
		return this.isToIgnoreWinNt;
	}

	private String strIgnoreVms = "";

	public void setIgnoreVms(String strIgnoreVms) {
		this.strIgnoreVms = strIgnoreVms;
	}

	public String getIgnoreVms() {
		// A null or empty value is reported as "none".
		if (this.strIgnoreVms == null || this.strIgnoreVms.length() == 0) {
			return "none";
		}
		return this.strIgnoreVms;
	}

	private ArrayList arrExcludedVms = new ArrayList();

	public void setExcludeVms(ArrayList excludeVms) {
		arrExcludedVms = excludeVms;
	}

	public ArrayList getExcludeVms() {
		return arrExcludedVms;
	}

	private String lparEnv = "";

	public void setLparEnvi(String lparEnvi) {
		this.lparEnv = lparEnvi;
	}

	public String getLparEnvi() {
		return lparEnv;
	}

	private ArrayList validIpList = new ArrayList();

	public void setValidIps(ArrayList ips) {
		this.validIpList = ips;
	}

	public ArrayList getValidIps() {
		return this.validIpList;
	}

	private boolean isMultipleIp = false;

	public void setMultipleIps(boolean multipleIps) {
		this.isMultipleIp = multipleIps;
	}

	public boolean isMultipleIps() {
		return this.isMultipleIp;
	}

	private boolean isQVDVm = false;

	public void setQVDVm(boolean isQVDVm) {
		this.isQVDVm = isQVDVm;
	}

	public boolean getQVDVm() {
		return this.isQVDVm;
	}
	
	
	private boolean isCloudVm = false;

	public void setCloudVm(boolean isCloudVm) {
		this.isCloudVm = isCloudVm;
	}

	public boolean isCloudVm() {
		return this.isCloudVm;
	}

}
