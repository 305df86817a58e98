package unnamed;

/**
 * Represents a VM guests's Operating System. The information included consistes of the Local Operating System Name,
 * Language ID, Language Code and Primary Language Code.
 */
public class VmGuestOsInfo {
	private String strOsName = "";

	/**
	 * Set the VmGuest Local Operating System Name.
	 * 
	 * @param strOsName The VmGuest Local Operating System Name.
	 */
	public void setOsName(String strOsName) {
		this.strOsName = strOsName;
	}

	/**
	 * Get Local Operating System Name.
	 * 
	 * @return The VmGuest Local Operating System Name.
	 */
	public String getOsName() {
		return strOsName;
	}

	private String strLanguageID = "";

	/**
	 * Set the VmGuest Language ID.
	 * 
	 * @param strLanguageID The VmGuest Language ID.
	 */
	public void setLanguageID(String strLanguageID) {
		this.strLanguageID = strLanguageID;
	}

	/**
	 * Get the VmGuest Language ID.
	 * 
	 * @return The VmGuest Language ID.
	 */
	public String getLanguageID() {
		return strLanguageID;
	}

	private String strLanguageCode = "";

	/**
	 * Set the VmGuest Language Code.
	 * 
	 * @param strLanguageCode The VmGuest Language Code.
	 */
	public void setLanguageCode(String strLanguageCode) {
		this.strLanguageCode = strLanguageCode;
	}

	/**
	 * Get the VmGuest Language Code.
	 * 
	 * @return The VmGuest Language Code.
	 */
	public String getLanguageCode() {
		return strLanguageCode;
	}

	private String strPrimaryLanguageCode = "";

	/**
	 * Set the VmGuest Primary Language Code.
	 * 
	 * @param strPrimaryLanguageCode The VmGuest Primary Language Code.
	 */
	public void setPrimaryLanguageCode(String strPrimaryLanguageCode) {
		this.strPrimaryLanguageCode = strPrimaryLanguageCode;
	}

	/**
	 * Get the VmGuest Primary Language Code.
	 * 
	 * @return The VmGuest Primary Language Code.
	 */
	public String getPrimaryLanguageCode() {
		return strPrimaryLanguageCode;
	}

	/**
	 * A comma-separated list, where "-" means none. VmGuest.setOsInfo calls equals on this value,
	 * so it must not be set to null.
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
	
	/**
	 * Starts as "-", and VmGuest.setOsInfo copies it into the guest's strOSArch unchanged.
	 */
	private String strOSArch = "-";

	/**
	 * Set the Operating System architecture.
	 * 
	 * @param strOSArch The Operating System architecture.
	 */
	public void setOsArch(String strOSArch) {
		this.strOSArch = strOSArch;
	}

	/**
	 * Get the Operating System architecture.
	 * 
	 * @return The Operating System architecture.
	 */
	public String getOsArch() {
		return strOSArch;
	}

	/**
	 * Broker used to create Vms
	 */
	private String vmBrokeredBy = "Unknown";

	/**
	 * Set the BROKER used to create Vms
	 * @param brokeredBy The broker name.
	 */
	public void setBrokeredBy(String brokeredBy) {
		this.vmBrokeredBy = brokeredBy;
	}

	/**
	 * GET the BROKER used to create Vms
	 */
	public String getBrokeredBy() {
		return vmBrokeredBy;
	}
	
	private boolean isDesktopExperienceEnabled = false;
	
	public void setDesktopExperienceEnabled(boolean isEnabled) {
		this.isDesktopExperienceEnabled = isEnabled;
	}
	
	public boolean getDesktopExperienceEnabled() {
		return this.isDesktopExperienceEnabled;
	}
	
	public static void main(String argv[]) {
		System.out.println("Hello World!");
	}
}
