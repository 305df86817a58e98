package unnamed;

/**
 * Shared constants for the Xen tests. Only the mutable statics near the end can be changed at run
 * time.
 */
public class XenConstants {

    // Constants for Xen Guest Constants
    public static final String EG_TOOLS_DIR = "/xenfiles";
    public static final String EG_TOOLS_DIR_WIN = "/xenfiles/win";
    public static final String EG_TOOLS_DIR_LINUX = "/xenfiles/linux";
    public static final String EG_TOOLS_DIR_SUNOS = "/xenfiles/sunos";
    /**
     * Worked out once when the class loads, from the install directory followed by
     * "/lib/xenfiles".
     */
    public static final String EG_VMGFILES_DIR_PATH = EgInstallInfo.getInstallDir() + "/lib" + XenConstants.EG_TOOLS_DIR;
    public static final String EG_DEFAULT_INSTALL_DIR = "/opt/egurkha";
    public static final String EG_REMOTE_DIRECTORY = "eg";
    public static final int INTERNAL_COMMAMD = 0; // Search the Embedded Command
    public static final int EXTERNAL_COMMAMD = 1; // SMBClient Command
    public static final String DOMAIN_USER_SEPARATOR = "\\"; // e.g. <<domain>>\\<<user>>
    public static final String USER_VMNAME_SEPARATOR = "_on_"; // e.g user_on_myvm
    public static final int API_ID_getVmGuestsInfo = 1;
    public static final int API_ID_getLoggedOnUsers = 2;
    public static final int API_ID_getOsInfo = 3;
    public static final int API_ID_getRegisteredVmGuests = 4;
    public static final String RESOURCE_FILE_NAME = "XenResources";
    public static final String COMMAND_SEARCH_STRING_DELIMITER = "#";
    /**
     * Measured in minutes.
     */
    public static final int RESOURCE_RELOAD_PERIOD = 15;  // 15minutes - Time period for which the resource config file will be reloaded

    public static final String MS_WINDOWS = "Windows";
    public static final int OS_WINDOWS = 1;
    public static final int OS_LINUX = 2;
    public static final int OS_SUNOS = 3;
    public static final int OS_OTHERS = 4;


    /**
     * Connection types for guest access. Only CT_PLINK is for Linux, and the others are Windows
     * variants.
     */
    public static final int CT_NO_CHANGE = 0;       // 'No change to the Connection Type' - Connection type is Windows  and can use either SMBCLIENT or WINEXE
    public static final int CT_SMBCLIENT = 1;     // 'Connection Type' = SMBCLIENT / Windows
    public static final int CT_WINEXE = 2;            // 'Connection Type' = WINEXE / Windows
    public static final int CT_PLINK = 3;                // Linux
    public static final String PWD_HIDER = "*****";
    public static final String SEPARATOR_DOMAINS = ",";
    public static final String SEPARATOR_USERS = ",";
    /**
     * Passwords use a multi-character separator instead of a comma, likely so that commas inside a
     * password are not split.
     */
    public static final String SEPARATOR_PASSWORDS = "#~#";


    //reference file variables
    public static final short RF_FIRST_TIME = 0; // Execute the method for the first time and load all the commands
    public static final short RF_EXECUTE = 1; // Reference file fine, load the commands from new location
    public static final short RF_NOT_EXECUTE = 2; // Nothing to be done
    public static final short RF_EXECUTING_AGAIN = 3; // Execute the method to reload resources
    public static final String Agent_Config_File = "eg_agents.ini";

    public boolean toDelete = false;

    /**
     * These statics are public and not final, so any class can change them for the whole JVM.
     */
    public static int maxVmgThreads = 10;
    public static String[] DELIMITER = {"%", "#"};
    /**
     * 60 * 3 gives 180; the unit is not stated here.
     */
    public static long commandTimeOut = 60 * 3;

    /**
     * These indexes select entries in xenAPIs, so for example API_ID_PIF = 2 names
     * "com.xensource.xenapi.PIF". Both must be changed together.
     */
    public static int API_ID_HostCpu = 0;
    public static int API_ID_HostMetrics = 1;
    public static int API_ID_PIF = 2;

    public static String[] xenAPIs = {"com.xensource.xenapi.HostCpu", "com.xensource.xenapi.HostMetrics", "com.xensource.xenapi.PIF"};


    /**
     * getDomainsSeparator method returns the Domains separator
     *
     * @return String - Returns Domains separator
     */
    public static String getDomainsSeparator() {
        return SEPARATOR_DOMAINS;

    }

    /**
     * getUsersSeparator method returns the Users separator
     *
     * @return String - Returns Users separator
     */

    public static String getUsersSeparator() {
        return SEPARATOR_USERS;

    }

    /**
     * getPasswordsSeparator method returns the Passwords separator
     *
     * @return String - Returns Passwords separator
     */

    public static String getPasswordsSeparator() {
        return SEPARATOR_PASSWORDS;
    }


    public static void main(String[] args) {
        System.out.println("Hello World!"); // Display the string.
    }
}
