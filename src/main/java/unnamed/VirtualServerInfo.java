/*
 * Holds one process-wide set of host and domain connection details, handed out through a lazily
 * created shared instance; callers fill fields through the setters and read them back, with
 * getDomainUser and getInsideView deriving their results.
 */
package unnamed;

public class VirtualServerInfo 
{
	private static VirtualServerInfo vsInfo = null;
	private String strHostIp = "";
	private String strHostUser = "";
	private String strHostUserPassword = "";
	private String strDomainName = "";
	private String strDomainUser = "";
	private String strDomainUserPassword = "";
	private int numberOfLoggedOnGuests = 0;
	private String strInsideView = "";
	
	/**
	 * Synchronized so that concurrent first calls create only one instance; later calls return the
	 * same object, so a value set by one caller is seen by all.
	 */
	public static synchronized VirtualServerInfo getVirtualServerInfo()
	{
		if(vsInfo == null)
			vsInfo = new VirtualServerInfo();
		
		return vsInfo;
	}

	public String getHostIp() {
		return strHostIp;
	}

	public void setHostUser(String strHostUser)  {
		this.strHostUser = strHostUser;
	}

	public String getHostUser() {
		return strHostUser;
	}

	public void setHostUserPassword(String strHostUserPwd)  {
		strHostUserPassword = strHostUserPwd;
	}
	public String getHostUserPassword() {
		return strHostUserPassword;
	}
	
	public void setDomainName(String strDomName) {
		strDomainName = strDomName;
	}
	public String getDomainName() {
		return strDomainName;
	}

	public void setDomainUser(String strDomUser) {
		strDomainUser = strDomUser;
	}
	public String getDomainUser() {
		
		return getDomainName() + "\\" + strDomainUser;
	}
	
	public void setDomainUserPassword(String strDomUserPwd) {
		strDomainUserPassword = strDomUserPwd;
	}
	public String getDomainUserPassword() {
		return strDomainUserPassword;
	}

	public void setInsideView(String strInsideView)
	{
		this.strInsideView = strInsideView;
	}
	public String getInsideView()
	{
		// Falls back to 'exe' when the value is null or empty.
		if( strInsideView != null && strInsideView.length() != 0 )
			return strInsideView;
		else
			return "exe";
	}
}
