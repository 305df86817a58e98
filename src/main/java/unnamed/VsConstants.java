/*
 * Holds shared constants: the OS codes compared by VsGuest.isOperatingSystem, directory and
 * separator names, API ids, and the agent config path, which is built from the install dir at
 * class load.
 */
package unnamed;

public class VsConstants 
{

	public static final int 	OS_WINDOWS = 0;
	public static final int 	OS_LINUX = 1;
	public static final int 	OS_SUNOS = 2;
	public static final int 	OS_OTHERS= 3;
	
	public static final String	EG_REMOTE_DIRECTORY = "eg";
	public static final String  EG_TOOLS_DIR = "/vmgfiles";
	public static final String  EG_TOOLS_DIR_WIN = "/vmgfiles/win";
	
	/**
	 * Fixed at true, so isDebugEnabled always returns true and the debug output it guards is
	 * always printed.
	 */
	public static final boolean	DEBUG = true;
	
	
	// Define API ids of VsGuestsInfo
	public static final int 	API_ID_getVsGuestsInfo = 1;
	public static final int 	API_ID_getLoggedOnUsers = 2;
	public static final int 	API_ID_getOsInfo = 3;
	public static final int 	API_ID_getRegisteredVsGuests = 4;
		
	
	
	public static final String  DOMAIN_USER_SEPARATOR = "\\";
	public static final String  USER_VMNAME_SEPARATOR = "_on_";
	public static final String  IP_DELIMITER = "computer_name";          
	
	public static final String	Agent_Config_File = EgInstallInfo.getInstallDir() + "\\agent\\config\\eg_agents.ini"; 
	
	public boolean toDelete = false;
	
	public static boolean isDebugEnabled(){
		return VsConstants.DEBUG;
	}
		 		
}
