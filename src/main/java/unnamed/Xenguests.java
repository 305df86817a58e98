package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Holds one guest VM's details and usage figures; most fields are plain values, but a few getters
 * substitute defaults or derive their result from other fields.
 */
public class Xenguests {
	
	private String hostIp = null; 
	private String ipAddress = null;
	private String vmName = null;
	private String vmDesc = null; 
	private String bootPolicy = null; 
	private String vmInstallDate = null; 
	private String shutdown = null; 
	private String reboot = null; 
	private String crash = null; 
	private String vmStatus = null;
	private String osName = null;
	private String hostName = null;
	private String netLabel = null;
	private HashMap diskUtil = null;
	private HashMap netUtil = null;
	private String xenTools = null;
	private Double[] cpuUtil = null;
	private Double[] memUtil = null;
	private double diskCapacity = 0;
	private double memoryStaticMax = 0; 
	private double actualMemory = 0;
	private String uuid = null; 
	private int vCpu = 1; 
	private int platformId = -1;
	private long domainId = -1;
	private boolean isXenToolUptoDate = false;
	private ArrayList snapshotList = null;	     

	/**
	 * @param vmDesc the vmDesc to set
	 */
	public void setVmDesc(String vmDesc) {
		this.vmDesc = vmDesc;
	}

	/**
	 * @return the vmDesc
	 */
	public String getVmDesc() {
		return this.vmDesc;
	}
	
	
	/**
	 * @param bootPolicy the bootPolicy to set
	 */
	public void setHvmBootPolicy(String bootPolicy) {
		this.bootPolicy = bootPolicy;
	}

	/**
	 * @return the bootPolicy
	 */
	public String getHvmBootPolicy() {
		return bootPolicy;
	}
	
	
	/**
	 * @param vmInstallDate the vmInstallDate to set
	 */
	public void setVmInstallDate(String vmInstallDate) {
		this.vmInstallDate = vmInstallDate;
	}

	/**
	 * @return the vmInstallDate
	 */
	public String getVmInstallDate() {
		return vmInstallDate;
	}
	
	
	/**
	 * @param shutdown the shutdown to set
	 */
	public void setShutdown(String shutdown) {
		this.shutdown = shutdown;
	}

	/**
	 * @return the shutdown
	 */
	public String getShutdown() {
		return shutdown;
	}
	
	/**
	 * @param reboot the reboot to set
	 */
	public void setReboot(String reboot) {
		this.reboot = reboot;
	}
	
	/**
	 * @return the reboot
	 */
	public String getReboot() {
		return reboot;
	}
	
	/**
	 * @param crash the crash to set
	 */
	public void setCrash(String crash) {
		this.crash = crash;
	}

	/**
	 * @return the crash
	 */
	public String getCrash() {
		return crash;
	}
	
	/**
	 * @param actualMemory the actualMemory to set
	 */
	public void setVmActualMemory(double actualMemory) {
		this.actualMemory = actualMemory;
	}

	/**
	 * @return the actualMemory
	 */
	public double getVmActualMemory() {
		return actualMemory;
	}
	
	
	
	/**
	 * @return the hostIp
	 */
	public String getHostIp() {
		// An unset or empty value is replaced by "-" and stored, so later reads and the field
		// itself hold "-" rather than null.
		if((hostIp == null) || (hostIp.length() == 0))
			hostIp = "-";
		return hostIp;
	}

	/**
	 * @param hostIp the hostIp to set
	 */
	public void setHostIp(String hostIp) {
		this.hostIp = hostIp;
	}
	
	

	/**
	 * @return the ip
	 */
	public String getIpAddress() {
		// An unset or empty value is stored as "-", so getGuestDt only sees "-" if this getter ran
		// first; otherwise it puts the raw field, which may be null.
		if((this.ipAddress == null) || (this.ipAddress.length() == 0))
			this.ipAddress = "-";
		return this.ipAddress;
	}

	/**
	 * Sets the ip from the distinct map values, joined with commas.
	 */
	public void setIpAddress(Map ipAddr) {
		String tempOS = getOsName();
		ArrayList ipAddrList = new ArrayList();
		// The map values must all be Strings or the cast in getIpAddrlist fails; keys are ignored.
		// Repeated addresses appear once.
		ArrayList resultList = getIpAddrlist(ipAddr.values().iterator());
		
		if(tempOS!= null)
			tempOS = tempOS.toLowerCase();
		if(resultList.size() == 1)
			
			this.ipAddress = (String)resultList.get(0);
		else{
			String resultString = "";
			for(int i=0; i<resultList.size();i++){
				if(resultString.length() == 0)
					resultString = (String)resultList.get(i);
				else
					resultString = resultString + "," + (String)resultList.get(i);
			}
			// Can only trigger when the last address itself ends with a comma, and then strips
			// that comma.
			if(resultString.endsWith(","))
				resultString = resultString.substring(0, resultString.length()-1);
		
			this.ipAddress = resultString;
		}
	}
	
	/**
	 * Keeps the first occurrence of each value in iteration order. The contains check makes this
	 * quadratic in the number of values.
	 */
	public ArrayList getIpAddrlist(Iterator ite){
		ArrayList ipList = new ArrayList();
		while(ite.hasNext())
		{
			String ipAdd = (String)ite.next();
			if(! ipList.contains(ipAdd))
				ipList.add(ipAdd);
		}
		return ipList;
	}

	
	/**
	 * @return the osName
	 */
	public String getOsName() {
		// Same default as the other getters: null or empty becomes a stored "-". getPlatformId
		// relies on this to call toLowerCase without a null check.
		if((osName == null) || (osName.length() == 0))
			osName = "-";
		return osName;
	}

	/**
	 * @param osName the osName to set
	 */
	public void setOsName(String osName) {
		// Keeps only the text before the first "|", e.g. "Windows 7|C:\\Windows" becomes "Windows
		// 7". An empty result is later shown as "-".
		if((osName != null) && (osName.indexOf("|") > -1))
			osName = osName.substring(0, osName.indexOf("|"));
		this.osName = osName;
	}
	
	
	/**
	 * @return the vmName
	 */
	public String getVmName() {
		return vmName;
	}

	/**
	 * @param vmName the vmName to set
	 */
	public void setVmName(String vmName) {
		this.vmName = vmName;
	}

	/**
	 * @return the vmStatus
	 */
	public int getVmStatus() {
		// Maps the status text to a code, ignoring case: null gives 0, running 1, halted 2,
		// suspended 3, and any other text -5.
		if(vmStatus == null){
			return 0;
		}
	  	if (vmStatus.equalsIgnoreCase("running"))
	  		return 1;
	  	else if (vmStatus.equalsIgnoreCase("halted"))
	  		return 2;
	  	else if (vmStatus.equalsIgnoreCase("suspended"))
	  		return 3;
	  	return -5;
	}

	/**
	 * @param vmStatus the vmStatus to set
	 */
	public void setVmStatus(String vmStatus) {
		this.vmStatus = vmStatus;
	}
	
	/**
	* @return the hostName
	*/
	public String getHostName() {
		return hostName;
	}

	/**
	 * @param hostName the hostName to set
	 */
	public void setHostName(String hostName) {
		this.hostName = hostName;
	}
	
	
	/**
	 * @return the xenTools
	 */
	public String getXenTools() {
		return xenTools;
	}

	/**
	 * @param xenTools the xenTools to set
	 */
	public void setXenTools(String xenTools) {
		this.xenTools = xenTools;
	}

	/**
	 * @return the xenToolUptoDate
	 */
	public boolean getXenToolsUptoDate() {
		return isXenToolUptoDate;
	}
	/**
	 * @param isXenToolUptoDate the xenToolUptoDate to set
	 */
	public void setXenToolsUptoDate(boolean isXenToolUptoDate) {
		this.isXenToolUptoDate = isXenToolUptoDate;
	}

	/**
	 * @return the platformId
	 */
	public int getPlatformId() {
		// Recomputed from the OS name on every call, so a value given to setPlatformId only
		// survives when the name has neither "microsoft", "win" nor "linux" in it. Matching "win"
		// also catches any name containing that text. Never null here, since getOsName returns "-"
		// when unset.
		String tempOS = getOsName().toLowerCase();
		if(((tempOS.indexOf("microsoft") > -1) || (tempOS.indexOf("win") > -1)))
			platformId = 1;
		else if(tempOS.indexOf("linux") > -1)
			platformId = 2;
		return platformId;
	}

	/**
	 * @param platformId the platformId to set
	 */
	public void setPlatformId(int platformId) {
		this.platformId = platformId;
	}

	/**
	 * @return the cpuUtil
	 */
	public Double[] getCpuUtil() {
		return cpuUtil;
	}

	/**
	 * @param cpuUtil the cpuUtil to set
	 */
	public void setCpuUtil(Double[] cpuUtil) {
		this.cpuUtil = cpuUtil;
	}
	
	
	public HashMap getDiskUtil() {
		return diskUtil;
	}
	
	
	public void setDiskUtil(HashMap diskUtil) {
		this.diskUtil = diskUtil;
	}
	
	public HashMap getNetUtil() {
		return netUtil;
	}

	public void setNetUtil(HashMap netUtil) {
		this.netUtil = netUtil;
	}
	
	/**
	 * @return the netLabel
	 */
	public String getNetLabel() {
		return netLabel;
	}

	/**
	 * @param netLabel the netLabel to set
	 */
	public void setNetLabel(String netLabel) {
		this.netLabel = netLabel;
	}
	
	
	/**
	 * Puts the raw fields, not the getter results, so osName and ipAddress may be null or not yet
	 * defaulted. The arrays and maps are shared with this object, not copied.
	 */
	public Map getGuestDt(){
		Map guestDetails = new HashMap();
		guestDetails.put("vmName", vmName);
		guestDetails.put("vmStatus", vmStatus);
		guestDetails.put("osName", osName);
		guestDetails.put("hostName", hostName);
		guestDetails.put("cpuUtil", cpuUtil);
		guestDetails.put("diskUtil", diskUtil);
		guestDetails.put("netUtil", netUtil);
		guestDetails.put("ipAddress", ipAddress);
		guestDetails.put("memoryStaticMax", new Double(memoryStaticMax));
		guestDetails.put("uuid", uuid);
		guestDetails.put("vCpu", new Integer(vCpu));
		return guestDetails;
	}



	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}



	/**
	 * @return the memUtil
	 */
	public Double[] getMemUtil() {
		return memUtil;
	}



	/**
	 * @param memUtil the memUtil to set
	 */
	public void setMemUtil(Double[] memUtil) {
		this.memUtil = memUtil;
	}



	/**
	 * @return the diskCapacity
	 */
	public double getDiskCapacity() {
		return diskCapacity;
	}



	/**
	 * @param diskCapacity the diskCapacity to set
	 */
	public void setDiskCapacity(double diskCapacity) {
		this.diskCapacity = diskCapacity;
	}



	/**
	 * @return the memoryStaticMax
	 */
	public double getMemoryStaticMax() {
		return memoryStaticMax;
	}



	/**
	 * @param memoryStaticMax the memoryStaticMax to set
	 */
	public void setMemoryStaticMax(double memoryStaticMax) {
		this.memoryStaticMax = memoryStaticMax;
	}



	/**
	 * @return the uuid
	 */
	public String getUuid() {
		return uuid;
	}



	/**
	 * @param uuid the uuid to set
	 */
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}



	/**
	 * @return the vCpu
	 */
	public int getVCPUs() {
		return vCpu;
	}



	/**
	 * @param cpu the vCpu to set
	 */
	public void setVCPUs(int cpu) {
		vCpu = cpu;
	}

	public long getDomainId() {
		return domainId;
	}
	
	/**
	 * A null id resets the domain to -1, the same value as before any id is set.
	 */
	public void setDomainId(Long id) {
		try {
			if (id != null) {
				domainId = id.longValue();
			} else {
				domainId = -1;
			}
		} catch (Exception ex) {
		}
	}
	
	/**
	 * Returns the list given to setSnapshotInfo, or null if none was set.
	 */
	public ArrayList getSnapshotInfo() {
		return snapshotList;
	}

	public void setSnapshotInfo(ArrayList snapshots) {
		this.snapshotList = snapshots;
	}
	
	
	
}
