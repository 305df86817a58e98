/*
 * Holds static, process-wide settings (thread limit, cache periods, command and SSH timeouts,
 * script name and feature switches) that other classes read and change directly; print does
 * nothing and main only prints a greeting.
 */
package unnamed;

import java.util.Hashtable;

public class VmInfo
{
	public static int maxVmgThreads = 10;
	public static long CACHE_PERIOD_getVmGuestsInfo = 10;
    public static long CACHE_PERIOD_getVCVmGuestsInfo = 10;
    public static double CACHE_PERIOD_getLoggedOnUsers = 5.0;
	public static long	CACHE_PERIOD_getOsInfo = 10;
	public static int	commandTimeOut = 180;
    public static int	lparCommandTimeOut = 180;
	public static String strVmGuestsScriptFile = "getinfo.sh";
	public static boolean bDebugEnabled = true;
	public static long	JavaSshTimeOut = 60;
	public static long	LparSshTimeOut = 60;
	public static boolean bUseJavaSsh = true;
	public static boolean isToRefreshCache = false;
	public static boolean bUseDnsNameForVmGetInfo = false;
	public static boolean isToEncryptVmAgentData = true;
	/**
	 * Created once when the class loads and shared by every user of VmInfo.
	 */
	public static Hashtable isToRefreshEsxCache = new Hashtable();
    
	public static long CACHE_PERIOD_getUserInfos = 5L;
	
	public static void print() {
	}
	
	public static void main(String[] args) {
		System.out.println("Hello World!");
	}
}
