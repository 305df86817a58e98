/*
 * Static settings: a thread limit, cache lifetimes in minutes read by VsHelper.getFromCache, a
 * command timeout, and a script file name.
 */
package unnamed;

public class VsInfo
{
    public static int maxVsgThreads = 10;

    public static long CACHE_PERIOD_getVsGuestsInfo = 10; // in mins

    public static double CACHE_PERIOD_getLoggedOnUsers = 5; // in mins

    public static long CACHE_PERIOD_getOsInfo = 10; // in mins

    public static int commandTimeOut = 180;

    public static String strVsGuestsScriptFile = "***.vbs";

    public static void print()
    {
    }

}
