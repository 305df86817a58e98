/*
 * Holds one virtual guest's name, IP, state, OS name, domain and credentials as strings, each ""
 * until set, plus an OS code that only setOSName derives. VsCommands reads the IP, state, guest
 * user, password and OS code to decide whether and how to build a remote command.
 */
package unnamed;

public class VsGuest 
{

	/**
	 * Stays -1 until setOSName is called, so until then isOperatingSystem is false for each
	 * VsConstants OS code.
	 */
	private int os = -1;
	private String strName;
	private String strIpAddress;
	private String strStatus;
	private String strOSName;
	private String strDomainName;
	private String strGuestUser;
	private String strGuestUsrPassword;
	
	public VsGuest() 
	{
		strName  		= "";
		strIpAddress 	= "";
		strStatus 		= "";
		strOSName 		= "";
		strDomainName	= "";
		strGuestUser	= "";
		strGuestUsrPassword	= "";
	}
	
	public void setDisplayName(String strName){
		this.strName = strName;
	}
	
	public void setIpAddress(String strIpAddress){
		this.strIpAddress = strIpAddress;
	}
	
	public void setState(String strStatus){
		this.strStatus = strStatus;
	}
	
	public void setOSName(String strOSName){
		// A case-insensitive "win" match sets OS_WINDOWS and anything else sets OS_OTHERS; e.g.
		// "Windows 2003" gives OS_WINDOWS and "Linux" gives OS_OTHERS, so OS_LINUX and OS_SUNOS
		// are never set here. A null name throws NullPointerException.
		this.strOSName = strOSName;
		
		//find out the OS.
		if(strOSName.toLowerCase().indexOf("win") > -1)
			os = VsConstants.OS_WINDOWS;
		else 
			os = VsConstants.OS_OTHERS;
	}
	
	public void setDomainName(String strDomainName){
		this.strDomainName = strDomainName;
	}
	
	public void setGuestUser(String strGuestUser){
		this.strGuestUser = strGuestUser;
	}
	
	public void setGuestUsrPassword(String strGuestUsrPassword){
		this.strGuestUsrPassword = strGuestUsrPassword;
	}
	
	public String getDisplayName(){
		return this.strName;
	}
	
	public String getIpAddress(){
		return this.strIpAddress;
	}
	
	public String getState(){
		return this.strStatus;
	}
	
	public String getOSName(){
		return this.strOSName;
	}
	
	public String getDomainName(){
		return strDomainName;
	}
	
	public String getGuestUser(){
		return this.strGuestUser;
	}
	
	public String getGuestUsrPassword(){
		return this.strGuestUsrPassword;
	}
	
	public boolean isOperatingSystem(int os){
		return this.os == os;
	}
	
	/**
	 * Separate from strDomainName, strGuestUser and strGuestUsrPassword; getCommand in VsCommands
	 * reads only the guest user and guest password pair.
	 */
	private String strDomain = "";
	public void setDomain(String domain){
		strDomain = domain;
	}
	public String getDomain(){
		return strDomain;
	}
	
	private String strUser = "";
	public void setUser(String user){
		strUser = user;		
	}
	public String getUser(){
		return strUser;
	}
	
	private String strPassword = "";
	public void setPassword(String pwd){
		strPassword = pwd;
	}
	public String getPassword(){
		return strPassword;
	}
	
	private String  strInsideView = "";
	public void setInsideView (String isVal){
		strInsideView = isVal;
	}
	public String getInsideView (){
		return strInsideView;	
	}
}
