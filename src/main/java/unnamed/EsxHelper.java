/*
 * Gathers per-guest data for a list of virtual machine guests and keeps most of it in static,
 * time-stamped tables keyed by reporting name and a numeric choice: logged-on users, user
 * information, OS details, IP addresses, process data and the output of single commands.
 * setESXInfo or setESX3iInfo first copies credentials and filter settings onto each guest. Each
 * collector then skips filtered guests and sends every other guest down one of three paths: a
 * VmRequestThread, output pushed into the VmgTestBase tables, or a Command object. Two pools each
 * hold at most a bounded number of workers, and both are drained before performCache stores what
 * the shared parser gathered. Around these sit local process helpers, pid lookup, SmbCopy-based
 * file copying and password masking for log lines.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Callers obtain the single instance from getEsxHelper. Every field is static, so all instances
 * and all callers share the same cache tables, install directories and host-OS flags, and results
 * stored for one reporting name are visible to every other caller that uses that name.
 */
public class EsxHelper
{
    /**
     * Created lazily by getEsxHelper while holding the class lock, and never replaced afterwards.
     */
    private static EsxHelper helper = null;
    /**
     * Shell that getShell hands to getCommandOutputLines on hosts that are not Windows. The
     * constructor empties it when the host OS name contains 'win', and it is not changed anywhere
     * else.
     */
    private static String strShell = "/bin/sh";
    /**
     * Cached results keyed by reportingName + ':' + choice. For example, OS info for reporting
     * name 'hostA' is stored under 'hostA:3'. Values are exactly the objects passed to
     * performCache, and all readers share them.
     */
    private static Hashtable htCache = new Hashtable();
    /**
     * Store time in epoch milliseconds for each htCache key. getFromCache measures an entry's age
     * against this stamp, and a missing or zero stamp counts as no entry even when htCache still
     * holds a value.
     */
    private static Hashtable htCacheLastTime = new Hashtable();
    /**
     * Install directory + '/lib'; getLocalDirectory builds its per-guest-type vmgfiles folders
     * under it.
     */
    private static String libDirectory = "";
    private static String configDirectory = "";
    /**
     * True when the host os.name contains 'win'. It switches the shell handling, the classpath
     * separator, the kill command and the pid-listing program.
     */
    private static boolean isWindows = false;
    /**
     * Guards the one-time static setup in the constructor. It is cleared only after that setup has
     * finished.
     */
    private static boolean firstTime = true;
    /**
     * Monitor for the one-time setup. Because it is created with new String, it is a distinct
     * object and not the interned literal 'helper'.
     */
    private static String sync = new String("helper");
    /**
     * Becomes false on hosts whose OS name contains '2003' or 'xp'. Pid lookup then runs the
     * install-dir bin/apppid program instead of the apppid.vbs script under cscript.exe.
     */
    private static boolean useScript = true;

    /**
     * Fills the static fields once per class loading, using a double check on firstTime. The test
     * outside the lock lets later constructions skip the lock entirely, and the test inside it
     * stops a thread that was waiting on the lock from repeating the setup.
     */
    private EsxHelper()
    {
        if (firstTime)
        {
            synchronized (sync)
            {
                if (firstTime)
                {
                    libDirectory = EgInstallInfo.getInstallDir() + "/lib";
                    configDirectory = EgInstallInfo.getInstallDir() + "/agent/config";

                    // toLowerCase runs before the null test, so os.name must be set. For example,
                    // 'windows xp' sets isWindows and clears useScript, while 'linux' leaves all
                    // three flags at their defaults.
                    String OSName = System.getProperty("os.name").toLowerCase();
                    if ((OSName != null) &&
                        (OSName.indexOf("win") >= 0))
                    {
                        isWindows = true;
                        // Emptied because Windows commands are started by Runtime.exec without a
                        // shell wrapper. getShell returns 'cmd /c ' on Windows before it ever
                        // looks at this field.
                        strShell = "";
                        if ((OSName.indexOf("2003") >= 0) ||
                            (OSName.indexOf("xp") >= 0))
                        {
                            useScript = false;
                        }
                    }
                    // Cleared last, while still inside the lock, so a thread that enters the lock
                    // after the setup skips it.
                    firstTime = false;
                }
            }
        }
    }

    /**
     * Copies connection and filter settings from esxInfo onto every non-null guest in vmgs. The
     * collectors read them back from each guest: user, inside-view method, NT flag, and the ignore
     * and exclude lists. A null or empty list returns at once.
     */
    public void setESXInfo(ArrayList vmgs, ESX3iInfo esxInfo)
    {
        if (vmgs == null || vmgs.size() == 0)
            return;

        int size = vmgs.size();

        if (size <= 0)
            return;

        for (int i = 0; i < size; i++)
        {
            VmGuest vmGuest = (VmGuest)vmgs.get(i);
            if (vmGuest != null)
            {
                // The flag is copied as the string 'true' or 'false', which is never empty, so the
                // guard further down always lets setToIgnoreWindowsNt run.
                boolean flag = esxInfo.isToIgnoreWindowsNt();
                String toIgnoreWindowsNt = "" + flag;
                String domain = esxInfo.getAdminDomain();
                String userName = esxInfo.getAdminUser();
                String password = esxInfo.getAdminPassword();
                String insideViewCommandExecMethod = esxInfo.getInsideView();
                String ignoreVms = esxInfo.getIgnoreVms();
                ArrayList excludeVms = esxInfo.getExcludeVms();
                // Credentials are copied only for a real user. A null user, '' or 'none' in any
                // case leaves the guest's user, domain and password as they were. Domain and
                // password are each copied only when non-empty.
                if ( (userName != null && !(userName.equalsIgnoreCase("")) )
                      && !(userName.equalsIgnoreCase("none")))
                {
                    vmGuest.setUser(userName);
                    if (domain != null && !(domain.equalsIgnoreCase("")))
                        vmGuest.setDomain(domain);
                        
                    if (password != null && !(password.equalsIgnoreCase("")))
                        vmGuest.setPassword(password);                        
                }
                // The SSH port is copied for every guest, even when the credentials were skipped.
                vmGuest.setSSHPort(esxInfo.getSSHPort());
                if (insideViewCommandExecMethod != null && !(insideViewCommandExecMethod.equalsIgnoreCase("")))
                    vmGuest.setInsideView(insideViewCommandExecMethod);
                if (toIgnoreWindowsNt != null && !(toIgnoreWindowsNt.equalsIgnoreCase("")))
                        vmGuest.setToIgnoreWindowsNt(toIgnoreWindowsNt);
                // An empty or null ignore string keeps whatever ignore list the guest already had.
                // An empty exclude list below does the same for its list.
                if (ignoreVms != null && !(ignoreVms.equalsIgnoreCase("")))
                    vmGuest.setIgnoreVms(ignoreVms);
                if (excludeVms != null && excludeVms.size() > 0)
                    vmGuest.setExcludeVms(excludeVms);
            }
        }
    }

    /**
     * Synchronized on the class, so two concurrent first calls still create only one instance.
     * Every later call returns that same instance.
     */
    public static synchronized EsxHelper getEsxHelper()
    {

        if (helper == null)
        {
            helper = new EsxHelper();
        }
        return helper;

    }

    /**
     * Lookup that enforces the per-choice age limit; the three-argument form does the work.
     */
    public static Object getFromCache(int choice,String reportingName)
    {
       return getFromCache(choice,reportingName,false);
    }

    /**
     * Returns the object that performCache stored under reportingName + ':' + choice. When
     * hasToRreturn is set, the age is ignored and the stored value, or null, comes back directly.
     * Otherwise the entry must be younger than a limit chosen per choice. Choices used in this
     * class: 1 guest list, 2 logged-on users, 3 OS info, 4 registered guests, 5 addresses of
     * guests that are not type 0, 6 user information.
     */
    public static Object getFromCache(int choice,String reportingName,boolean hasToRreturn)
    {
        String key = reportingName + ":" + choice;

        if (hasToRreturn)
        {
            if (htCache == null)
            {
                return null;
            }
            else
            {
                return htCache.get(key);
            }
        }

        // The age check needs a store time. With no stamp, or a zero stamp, the lookup is a miss.
        Long l_lastTime = (Long)htCacheLastTime.get(key);

        if ((l_lastTime == null) || (l_lastTime.longValue() == 0))
        {
            return null;
        }

        // The limits are in minutes and come from VmInfo. An unlisted choice keeps 0, so it only
        // hits when it was stored in the same millisecond.
        double timeLimitMins = 0;

        switch(choice)
        {
            case 3:
                timeLimitMins = VmInfo.CACHE_PERIOD_getOsInfo;
                break;
            case 2:
                timeLimitMins = VmInfo.CACHE_PERIOD_getLoggedOnUsers;
                break;
            case 6:
                timeLimitMins = VmInfo.CACHE_PERIOD_getUserInfos;
                break;
            case 1:
                // Guest lists (1) and registered guests (4) live for half the guest-info period.
                // For example, a period of 10 minutes gives 5.
                timeLimitMins = VmInfo.CACHE_PERIOD_getVmGuestsInfo / 2;
                break;
            case 4:
                timeLimitMins = VmInfo.CACHE_PERIOD_getVmGuestsInfo / 2;
                break;
            case 5:
                // IP addresses (5) are kept for twice the OS-info period. For example, 15 minutes
                // becomes 30.
                timeLimitMins = 2 * VmInfo.CACHE_PERIOD_getOsInfo;
                break;
            default:
                break;
        }

        long curTime = System.currentTimeMillis();
        long l_value = l_lastTime.longValue();

        // Minutes are converted to milliseconds with EgConfigInfo.msecPerMin and truncated to
        // long. For example, 2.5 minutes at 60000 per minute gives a 150000 ms limit.
        long timeLimitMills = (long)(timeLimitMins * EgConfigInfo.msecPerMin);

        // The test is <=, so an entry exactly at the limit still counts as fresh.
        if ((curTime - l_value) <= timeLimitMills)
        {

            return htCache.get(key);

        }
        else
        {

            Long curTimeL = (Long)htCacheLastTime.get(key);
            long curTimeVal = 0;
            if (curTimeL != null)
            {
                curTimeVal = curTimeL.longValue();
            }

            curTime = System.currentTimeMillis();

            // Stale path. If a value is still stored, its stamp is reset to now, and null is
            // returned so that the caller rebuilds the data. If the rebuild yields null,
            // performCache stores nothing, and the restamped old value is served for another full
            // period.
            if (((curTime - l_value) > timeLimitMills))
            {

                if (htCache.containsKey(key))
                {
                    Long curTimeObj = new Long(curTime);
                    htCacheLastTime.put(key, curTimeObj);
                }

                return null;
            }
            else
            {
                return htCache.get(key);
            }
        }
    }

    /**
     * Stores a non-null result under reportingName + ':' + choice, stamps it with the current
     * time, and returns the same object, so callers can write return performCache(...). A null
     * result stores nothing and leaves any earlier entry and its stamp untouched.
     */
    public Object performCache(int choice,String reportingName, Object obj)
    {
        if (obj != null)
        {
            String key = reportingName + ":" + choice;
            htCache.put(key, obj);
            Long curTimeObj = new Long(System.currentTimeMillis());
            htCacheLastTime.put(key, curTimeObj);
        }
        return obj;

    }

    /**
     * Same list as getVmGuestsInfo. When esxInfo.fromInsideView is false, that includes its
     * cache-only behaviour.
     */
    public ArrayList getAllVmGuests(ESX3iInfo esxInfo)
    {
        return getVmGuestsInfo(esxInfo);
    }

    /**
     * Returns a map from VM name to the list of logged-on users, and as a side effect sets each
     * guest's user information through findAndSetUserInfos. Cached maps for choices 6 and 2 are
     * used first. On a choice-2 miss, every guest that passes the filters is queried, and all
     * three paths feed one VmGgLoggedOnUsers parser. Both parser maps are cached only after every
     * worker has ended. The map returned is a clone of the cached one.
     */
    public Hashtable getLoggedOnUsers(ArrayList vmgs,String reportingName)
    {
        // User information is applied from cache on its own, so a fresh choice-6 entry still
        // updates the guests when the choice-2 entry has expired.
        Object obj1 = getFromCache(6,reportingName);
        if (obj1 != null)
        {
            findAndSetUserInfos(vmgs,(Hashtable)obj1);
        }

        Object obj = getFromCache(2,reportingName);
        if (obj != null)
        {
            System.out.println("Returning value from cache for getLoggedOnUsers...............");
            // Hashtable.clone is shallow. Callers can add or remove keys without affecting the
            // cache, but the user lists inside are the cached objects themselves.
            return (Hashtable)(((Hashtable)obj).clone());
        }

        // No cached map and no guests gives null, not an empty map.
        if ((vmgs == null) || (vmgs.size() == 0))
        {
            System.out.println("[EsxHelper][getLoggedOnUsers] Could not discover VM Guests");
            return null;
        }

        int length = vmgs.size();

        // Bound applied separately to each pool: vmgThreads and threads may each hold up to
        // maxThreadsInUse entries at once.
        int maxThreadsInUse = VmInfo.maxVmgThreads;

        ArrayList threads = new ArrayList();
        ArrayList vmgThreads = new ArrayList();

        String vmName = "";
        String vmIp = "";
        VmCommands commands = null;
        // One parser collects results from request threads, pushed output and Commands alike. Its
        // maps are read only after both pools have drained.
        VmgLoggedOnUsers parser = new VmgLoggedOnUsers();

        // Makes the bound adjustment below happen once per call. The first guest that passes all
        // filters decides it.
        boolean isToIncrementMaxThreads = false;

        for(int i = 0; i < length; i++)
        {

            VmGuest guest = (VmGuest)vmgs.get(i);
            // A guest flagged to ignore NT is skipped when its OS string contains 'winntguest' in
            // any case, for example 'winNTGuest'. A guest whose OS string is null is never skipped
            // by this test.
            if (guest.isToIgnoreWindowsNt())
            {
                String os = guest.getOs();
                if (os != null)
                {
                    os = os.toLowerCase();
                    if ((os.indexOf("winntguest") >= 0) || (os.equalsIgnoreCase("winntguest")))
                    {
                        continue;
                    }
                }
            }

                boolean excludeVmName = false;
                vmName = guest.getVmName();
                String s_ignoreVmNames = guest.getIgnoreVms();
                // Ignore list: comma-separated patterns, each trimmed and lowercased, matched
                // against the lowercased VM name with EgUtilities.isMatch. The first match skips
                // the guest silently. For example, ' Web1 , db2' gives the patterns 'web1' and
                // 'db2'. An empty string or 'none' turns the filter off.
                if ( (s_ignoreVmNames != null) && (s_ignoreVmNames.length() > 0) && !(s_ignoreVmNames.equalsIgnoreCase("none")) )
                {
                    StringTokenizer stTok = new StringTokenizer(s_ignoreVmNames,",");
                    int tokensCount = stTok.countTokens();
                    vmName = vmName.toLowerCase();
                    String tempName = "";
                    String name = "";
                    if (tokensCount > 0)
                    {
                        while(stTok.hasMoreTokens())
                        {
                            tempName = stTok.nextToken();
                            if (tempName != null)
                            {
                                name = tempName.toLowerCase();
                                name = name.trim();
                                if (EgUtilities.isMatch(vmName,name))
                                {
                                    excludeVmName = true;
                                    break;
                                }
                            }
                        }
                    }
                }

                if (excludeVmName)
                {
                    continue;
                }

                excludeVmName = false;
                // Second filter, from the exclude list. Both sides are lowercased here because
                // vmName was lowercased above only when an ignore list was present. Guests skipped
                // here are logged, unlike those skipped by the ignore list.
                ArrayList l_excludeVmsList = guest.getExcludeVms();
                if ( (l_excludeVmsList != null) && (l_excludeVmsList.size() > 0) )
                {
                    int length1 = l_excludeVmsList.size();
                    String name = "";
                    for (int idx = 0; idx < length1; idx++)
                    {
                        name = (String)l_excludeVmsList.get(idx);
                        if ( (name != null) && (EgUtilities.isMatch(vmName.toLowerCase(),name.toLowerCase()) ))
                        {
                            excludeVmName = true;
                            break;
                        }
                    }
                }

                if (excludeVmName)
                {
                    System.out.println(" [EsxHelper] getLoggedOnUsers exclude vm contains " + vmName + "\tso continue ");
                    continue;
                }

            String userName = guest.getUser();
            // The command is built before the path is chosen. The request-thread and push paths
            // use only its command string, while the Command path uses the whole object.
            CommandInfo cmdInfo = VmCommands.getLoggedOnUsersCommand(guest);

                String insideViewCommandExecMethod = guest.getInsideView();
                // One-time bound adjustment: 'exe' raises the bound to at least 3, and any other
                // method doubles it. With VmInfo.maxVmgThreads at 4, 'exe' keeps 4 and 'wmi' gives
                // 8. With 1, 'exe' gives 3 and 'wmi' gives 2.
                if (!(isToIncrementMaxThreads))
                {
                    if ( (insideViewCommandExecMethod != null) && (insideViewCommandExecMethod.equalsIgnoreCase("exe")) )
                    {
                        if (maxThreadsInUse < 3)
                        {
                            maxThreadsInUse = 3;
                        }
                        isToIncrementMaxThreads = true;
                    }
                    else
                    {
                        if (!(isToIncrementMaxThreads))
                        {
                            maxThreadsInUse = 2 * maxThreadsInUse;
                        }
                    isToIncrementMaxThreads = true;                    }
                }

                // getInsideView must be non-null here. Type-0 guests using 'wmi' or 'tcp' get a
                // VmRequestThread, unless their reporting name is a key of
                // VmgTestBase.ht_HypervisorsVmagentPush, in which case pushed output is read
                // instead. Every other guest goes to the Command path.
                if ( (insideViewCommandExecMethod.equalsIgnoreCase("wmi") || (insideViewCommandExecMethod.equalsIgnoreCase("tcp"))) && (guest.isOperatingSystem(0)))
                {

                    if ( !(VmgTestBase.ht_HypervisorsVmagentPush.containsKey(guest.reportingName)))
                    {


                        // Throttle for the request pool. While it is full, finished or
                        // kill-flagged threads are reaped, and if no slot was freed the thread
                        // waits 300 ms and sweeps again. The call blocks here until a slot opens.
                        while(vmgThreads.size() >= maxThreadsInUse)
                        {

                            for(int tCount = 0; tCount < vmgThreads.size(); tCount++)
                            {

                                VmRequestThread vmgTest = (VmRequestThread)vmgThreads.get(tCount);
                                // A finished request thread is parsed here, with its guest passed
                                // under the key 'vmg' so that the parser can attribute the output.
                                // outResult is passed on as it is, even when null.
                                if (vmgTest.isDone)
                                {

                                    Hashtable hash = new Hashtable();
                                    hash.put("vmg", vmgTest.vmg);
                                    parser.parse(vmgTest.outResult, hash);
                                    // The post-decrement after remove keeps tCount on the element
                                    // that shifted into this slot, so the next element is not
                                    // skipped.
                                    vmgThreads.remove(tCount--);


                                }
                                else
                                {

                                    // A thread flagged hasToKill is interrupted, given a 5 ms
                                    // pause, and dropped without being parsed, so its guest gets
                                    // no entry from this run. Exceptions from interrupt are
                                    // swallowed.
                                    if (vmgTest.hasToKill())
                                    {
                                        try
                                        {

                                            vmgTest.interrupt();

                                        }
                                        catch (Exception e)
                                        {
                                            ;
                                        }

                                        try
                                        {
                                            Thread.currentThread().sleep(5);
                                        }
                                        catch (Exception e)
                                        {
                                            ;
                                        }

                                        vmgThreads.remove(tCount--);
                                    }
                                }
                            }

                            // Re-checked after the sweep, so the 300 ms wait happens only when the
                            // sweep freed no slot.
                            if (vmgThreads.size() >= maxThreadsInUse)
                            {
                                try
                                {
                                    Thread.currentThread().sleep(300);
                                }
                                catch (Exception exce)
                                {
                                    ;
                                }
                            }
                            else
                            {
                                break;
                            }
                        }


                        String strIp = guest.getIpAddress();
                        int intPort = (int) EgMainAgent.WmiInsideViewPort;
                        String strCommandToExec = cmdInfo.getCommand();
                        // Added only after the throttle, so the pool never exceeds
                        // maxThreadsInUse. The thread gets the guest's IP,
                        // EgMainAgent.WmiInsideViewPort and the command string, and is reaped in
                        // later sweeps or in the final drain.
                        vmgThreads.add(new VmRequestThread(strIp, intPort, strCommandToExec,guest));
                    }
                    else
                    {
                        // Pushed outputs are keyed by the trimmed, lowercased command text. For
                        // example, ' CMD /x ' looks up 'cmd /x'.
                        String strCommandToExec = cmdInfo.getCommand();
                        strCommandToExec = strCommandToExec.trim().toLowerCase();
                        String l_vmName = guest.getVmName();
                        ArrayList out = null;
                        // Key for both VmgTestBase tables: the guest's reporting name and VM name
                        // joined by '^#~'.
                        String val = guest.reportingName + "^#~" + l_vmName;
                        if (VmConstants.isDebugEnabled())
                        {
                            System.out.println(reportingName + " [EsxHelper] in getLoggedOnUsers comp&vmName =" + val +"\tcommand =" + strCommandToExec);
                            System.out.println(reportingName + " [EsxHelper] in getLoggedOnUsers ht_VmAgentOutputUpdatedTime =" + VmgTestBase.ht_VmAgentOutputUpdatedTime);
                            System.out.println(reportingName + " [EsxHelper] in getLoggedOnUsers ht_CommandOutputsFromVmAgent =" + VmgTestBase.ht_CommandOutputsFromVmAgent);
                        }
                        if (val != null)
                        {
                            Long l_updateTime = null;
                            Hashtable ht_cmdsAndOutputs = null;
                            l_updateTime = (Long)VmgTestBase.ht_VmAgentOutputUpdatedTime.get(val);
                            ht_cmdsAndOutputs = (Hashtable)VmgTestBase.ht_CommandOutputsFromVmAgent.get(val);
                            if (VmConstants.isDebugEnabled())
                            {
                                System.out.println(reportingName + " [EsxHelper] getLoggedOnUsers l_updateTime =" + l_updateTime);
                                System.out.println(reportingName + " [EsxHelper] getLoggedOnUsers ht_cmdsAndOutputs =" + ht_cmdsAndOutputs);
                            }

                            long currentTime = System.currentTimeMillis();
                            long timeDiff = 0;
                            if (l_updateTime != null)
                            {
                                timeDiff = l_updateTime.longValue();
                            }
                            // currentTime now holds the age in milliseconds of the last push. When
                            // no time was recorded, timeDiff stays 0.
                            currentTime = currentTime - timeDiff;
                            // Pushed outputs are rejected when none are stored for the key, or
                            // when a recorded push is more than 300000 ms old. For example, 240000
                            // ms passes and 360000 ms fails. With no recorded time, the stored
                            // outputs are used whatever their age.
                            ArrayList outPut = null;
                            // output pushed by the vm agent is used only if it is not older than 5 minutes
                            if ( ( (timeDiff != 0) && ((ht_cmdsAndOutputs == null) || (currentTime > 300000L)) ) || ( (ht_cmdsAndOutputs == null) ) )
                            {
                                outPut = null;
                            }
                            else
                            {
                                outPut = (ArrayList)ht_cmdsAndOutputs.get(strCommandToExec);
                            }
                            // The stored value must be a list with at least two entries, whose
                            // first element is the output lines. A shorter list leaves out null.
                            if ( (outPut != null) && (outPut.size() >= 2))
                            {
                                out = (ArrayList)outPut.get(0);
                            }
                        }
                        Hashtable hash  = new Hashtable();
                        hash.put("vmg", guest);
                        // Parsed synchronously in this thread. When nothing usable was pushed, out
                        // is null and is still handed to the parser for this guest.
                        parser.parse(out, hash);
                    }
                }
                else
                {

                    // Same throttle for the Command pool, but with a different sweep. Finished
                    // Commands are only removed, because each one was given the parser when it was
                    // built. Kill-flagged ones are killed, interrupted and dropped.
                    while(threads.size() >= maxThreadsInUse)
                    {

                        for(int tCount = 0; tCount < threads.size(); tCount++)
                        {

                            Command thread = (Command)threads.get(tCount);
                            if (thread.isDone())
                            {

                                threads.remove(tCount--);

                            }
                            else
                            {

                                if (thread.hasToKill())
                                {
                                    thread.kill();
                                    try
                                    {

                                        thread.interrupt();

                                    }
                                    catch (Exception ex)
                                    {
                                        ;
                                    }

                                    try
                                    {
                                        Thread.currentThread().sleep(5);
                                    }
                                    catch (Exception ex)
                                    {
                                        ;
                                    }
                                    threads.remove(tCount--);
                                }
                            }
                        }

                        if (threads.size() >= maxThreadsInUse)
                        {
                            try
                            {
                                Thread.currentThread().sleep(300);
                            }
                            catch (Exception e)
                            {
                                ;
                            }
                        }
                        else
                        {
                            break;
                        }
                    }


                    // A Command is created only for a guest whose user is non-empty and not
                    // 'none'. Otherwise the guest is left out without a message, after any
                    // throttle wait has already been spent.
                    if ( (userName != null) && (userName.length() != 0) && !(userName.equalsIgnoreCase("none")) )
                    {

                        threads.add(new Command(parser, cmdInfo, guest));

                    }
                }

        }

        // Drains the Command pool, polling every 300 ms until every Command has finished or been
        // killed, so the parser is complete before anything is cached.
        while(threads.size() > 0)
        {

            for (int i =0; i < threads.size(); i++)
            {

                Command thread = (Command)threads.get(i);
                if (thread.isDone())
                {
                    threads.remove(i--);
                }
                else
                {
                    if (thread.hasToKill())
                    {
                        thread.kill();
                        try
                        {

                            thread.interrupt();

                        }
                        catch (Exception e)
                        {
                            ;
                        }

                        try
                        {
                            Thread.currentThread().sleep(5);
                        }
                        catch (Exception e)
                        {
                            ;
                        }

                        threads.remove(i--);
                    }
                }
            }

            if ( (threads != null) && (threads.size() != 0))
            {
                try
                {
                    Thread.currentThread().sleep(300);
                }
                catch (Exception e)
                {
                    ;
                }
            }
            else
            {
                break;
            }
        }

        // Then drains the request threads, parsing each one as it finishes. This runs after the
        // Command drain, so request threads that finished earlier wait in the list until this loop
        // reaches them.
        while(vmgThreads.size() > 0)
        {
            for(int tCount = 0; tCount < vmgThreads.size(); tCount++)
            {
                VmRequestThread vmgTest = (VmRequestThread)vmgThreads.get(tCount);
                if (vmgTest.isDone)
                {

                    Hashtable hash = new Hashtable();
                    hash.put("vmg", vmgTest.vmg);
                    parser.parse(vmgTest.outResult, hash);
                    vmgThreads.remove(tCount--);


                }
                else
                {

                    if (vmgTest.hasToKill())
                    {
                        try
                        {
                            vmgTest.interrupt();
                        }
                        catch (Exception e)
                        {
                            ;
                        }

                        try
                        {
                            Thread.currentThread().sleep(5);
                        }
                        catch (Exception e)
                        {
                            ;
                        }

                        vmgThreads.remove(tCount--);
                    }
                }
            }

            if ( (vmgThreads != null) && (vmgThreads.size() != 0))
            {
                try
                {
                    Thread.currentThread().sleep(300);
                }
                catch (Exception e)
                {
                    ;
                }
            }
            else
            {
                break;
            }
        }

        // Caches the user information under choice 6 and applies it to the guests. When the parser
        // returns null, nothing is cached and findAndSetUserInfos does nothing.
        findAndSetUserInfos(vmgs,(Hashtable)performCache(6,reportingName, parser.getUserInfos()));
        // Caches the logged-on map under choice 2 and returns a clone of it, or null if the parser
        // produced none.
        Hashtable ui = (Hashtable)performCache(2,reportingName, parser.getLoggedOnUsers());
        if (ui != null)
        {
            return (Hashtable)(ui.clone());
        }
        else
        {
            return null;
        }
    }

    /**
     * Sets each guest's user information to the list stored under its VM name. A guest without an
     * entry gets null, which replaces any earlier value. A null or empty vmgs, or a null map,
     * changes nothing.
     */
    public void findAndSetUserInfos(ArrayList vmgs, Hashtable userInfos)
    {
        if ( (vmgs != null) && (vmgs.size() > 0) && (userInfos != null))
        {
            VmGuest vmg = null;
            int length = vmgs.size();
            for (int i = 0; i < length; i++)
            {
                vmg = (VmGuest)vmgs.get(i);
                vmg.setUserInformations((ArrayList)userInfos.get(vmg.getVmName()));
            }
        }
    }

    /**
     * Works in two modes. When esxInfo.fromInsideView is false, the list comes only from cache
     * choice 4, whatever its age, and null comes back if nothing was ever stored. Otherwise
     * EsxGuestsMonitor fetches the registered guests, and the result is cached and returned.
     */
    public ArrayList getRegisteredVmGuests(ESX3iInfo esxInfo)
    {
        if (!(esxInfo.fromInsideView))
        {
            ArrayList l_vmGuests = (ArrayList)getFromCache(4,esxInfo.reportingName,true);
            if (VmConstants.isDebugEnabled())
            System.out.println("[EsxHelper][getRegisteredVmGuests] data from cache =" + l_vmGuests);
            if (l_vmGuests == null)
            {
                return null;
            }
            else
            {
                // A clone of the cached list. The guest objects inside are the same ones the cache
                // holds.
                return (ArrayList)(l_vmGuests.clone());
            }
        }
        EsxGuestsMonitor escRegisteredGuests = new EsxGuestsMonitor(esxInfo);
        ArrayList vmgs = escRegisteredGuests.getRegisteredVmGuests();
        // A null result from the monitor leaves the previous choice-4 entry as it was.
        if (vmgs == null)
        {
            if (VmConstants.isDebugEnabled())
            {
                EgDateInfo rdi = new EgDateInfo();
                System.out.println("[EsxHelper][getRegisteredVmGuests]End at " + rdi.egetDate(false) + ";return null for registered vm guests....");
            }
            return null;
        }
        // Returned directly, so the caller holds the very list object kept under choice 4. The
        // cache branch above returns a clone instead.
        ArrayList ret = (ArrayList)performCache(4,esxInfo.reportingName, vmgs);
        if (VmConstants.isDebugEnabled())
        {
            System.out.println(esxInfo.reportingName + " EsxHelper.getRegisteredVmGuests returns " + ret);
        }
        return ret;
    }

    /**
     * Same two modes as getRegisteredVmGuests, using cache choice 1 and
     * EsxGuestsMonitor.getVmGuests. A freshly fetched list is also returned as a clone.
     */
    private ArrayList getVmGuestsInfo(ESX3iInfo esxInfo)
    {

        if (!(esxInfo.fromInsideView))
        {
            // Age is ignored because the third argument is true. Within this class choice 1 is
            // filled only by the fromInsideView branch below, so this mode returns whatever that
            // branch stored last.
            ArrayList l_vmGuests = (ArrayList)getFromCache(1,esxInfo.reportingName,true);
            if (VmConstants.isDebugEnabled())
                System.out.println("[EsxHelper][getVmGuestsInfo] data from cache =" + l_vmGuests);
            if (l_vmGuests == null)
            {
                return null;
            }
            else
            {
                return (ArrayList)(l_vmGuests.clone());
            }
        }

        // With debug on, timing messages bracket the monitor query.
        if (VmConstants.isDebugEnabled())
        {
            EgDateInfo rdi = new EgDateInfo();
            System.out.println("[EsxHelper][getVmGuestsInfo]Start at " + rdi.egetDate(false));
        }
        EsxGuestsMonitor escRegisteredGuests = new EsxGuestsMonitor(esxInfo);
        ArrayList vmgs = escRegisteredGuests.getVmGuests();
        // A null list leaves the earlier cache entry untouched and returns null.
        if (vmgs == null)
        {
            if (VmConstants.isDebugEnabled())
            {
                EgDateInfo rdi = new EgDateInfo();
                System.out.println("[EsxHelper][getVmGuestsInfo]End at " + rdi.egetDate(false) + ";return null for vm guests....");
            }
            return null;
        }
        ArrayList ret = (ArrayList)performCache(1,esxInfo.reportingName, vmgs);
        ArrayList retVal = null;
        if (ret != null)
        {
            retVal = (ArrayList)ret.clone();
        }
        if (VmConstants.isDebugEnabled())
            System.out.println(esxInfo.reportingName + " EsxHelper.getVmGuestsInfo returns " + retVal);

        return retVal;
    }

    /**
     * Performs the same copy as setESXInfo (credentials, SSH port, inside-view method, NT flag,
     * ignore and exclude lists), except that the password is set before the domain. A null list,
     * or one with no entries, returns without change.
     */
    public void setESX3iInfo(ArrayList vmgs, ESX3iInfo esxInfo)
    {
        if (vmgs == null)
            return;
        int size = vmgs.size();

        if (size <= 0)
            return;

        for (int i = 0; i < size; i++)
        {
            VmGuest vmGuest = (VmGuest)vmgs.get(i);
            if (vmGuest != null)
            {

                boolean flag = esxInfo.isToIgnoreWindowsNt();
                String toIgnoreWindowsNt = "" + flag;
                String domain = esxInfo.getAdminDomain();
                String userName = esxInfo.getAdminUser();
                String password = esxInfo.getAdminPassword();
                String insideViewCommandExecMethod = esxInfo.getInsideView();
                String ignoreVms = esxInfo.getIgnoreVms();
                ArrayList excludeVms = esxInfo.getExcludeVms();

                if ( (userName != null && !(userName.equalsIgnoreCase("")) )
                      && !(userName.equalsIgnoreCase("none")))
                {
                    vmGuest.setUser(userName);
                    if (password != null && !(password.equalsIgnoreCase("")))
                        vmGuest.setPassword(password);
                    if (domain != null && !(domain.equalsIgnoreCase("")))
                        vmGuest.setDomain(domain);
                }
                vmGuest.setSSHPort(esxInfo.getSSHPort());
                if (insideViewCommandExecMethod != null && !(insideViewCommandExecMethod.equalsIgnoreCase("")))
                    vmGuest.setInsideView(insideViewCommandExecMethod);
                if (toIgnoreWindowsNt != null && !(toIgnoreWindowsNt.equalsIgnoreCase("")))
                        vmGuest.setToIgnoreWindowsNt(toIgnoreWindowsNt);
                if (ignoreVms != null && !(ignoreVms.equalsIgnoreCase("")))
                    vmGuest.setIgnoreVms(ignoreVms);
                if (excludeVms != null && excludeVms.size() > 0)
                    vmGuest.setExcludeVms(excludeVms);
            }
        }

    }

    /**
     * True only when the guest has a non-empty IP address and its state equals
     * 'VM_EXECUTION_STATE_ON', ignoring case. For example, an empty IP, or the state
     * 'VM_EXECUTION_STATE_OFF', gives false. The state must be non-null whenever an IP is present.
     */
    public boolean validateVmGuestInfo(VmGuest vmg)
    {
        String ip = vmg.getIpAddress();
        String powerState = vmg.getState();

        if (!(ip == null || ip.length() == 0 || !(powerState.equalsIgnoreCase("VM_EXECUTION_STATE_ON"))))
        {
            return true;
        }
        return false;
    }


    /**
     * Logs and returns when no guests are given.
     */
    public void findAndSetLoggedOnUsers(ESX3iInfo esxInfo, ArrayList vmgs)
    {
        if ( (vmgs == null) || (vmgs.size() == 0))
        {
            System.out.println("[EsxHelper][findAndSetLoggedOnUsers]Could not discover VM Guests");
            return;
        }

        // Uses esxInfo's reporting name, so the result comes from, and lands in, the same cache
        // entries as any other call for that name.
        Hashtable loggedOnUsers = getLoggedOnUsers(vmgs,esxInfo.reportingName);

        if (loggedOnUsers == null)
        {
            System.out.println("[EsxHelper][findAndSetLoggedOnUsers]Could not discover VM Guests's OS Names; ");
            return;
        }

        int size = vmgs.size();

        int number = 0;

        // Each guest's list is replaced, with null when the map has no entry, before isLoggedOn is
        // tested. The number of guests that test true becomes esxInfo's logged-on guest count; for
        // example, 3 of 5 guests logged on sets 3.
        for (int i = 0; i < size; i++)
        {
            VmGuest vm = (VmGuest)vmgs.get(i);
            vm.setLoggedOnUsers((ArrayList)loggedOnUsers.get(vm.getVmName()));

            if (vm.isLoggedOn())
            {
                number++;
            }
        }

        esxInfo.setNumberOfLoggedOnGuests(number);

    }

    /**
     * OS info is applied to the guests inside getOsInfo. This method only reports failures and
     * compares counts.
     */
    public void findAndSetOsInfo(ArrayList vmgs,String reportingName)
    {
        if ( (vmgs == null) || (vmgs.size() == 0))
        {
            System.out.println("[EsxHelper][findAndSetOsInfo]Could not discover VM Guests");
            return;
        }

        Hashtable info = getOsInfo(vmgs,reportingName);

        if (info == null)
        {
            System.out.println("[EsxHelper][findAndSetOsInfo]Could not discover VM Guests's OS Names; ");
            return;
        }

        // The map holds one entry per guest the parser produced data for. When that count differs
        // from the guest count, both numbers are printed and nothing else happens.
        int sizeInfo = info.size();
        int sizeVmGuests = vmgs.size();
        if (sizeInfo != sizeVmGuests)
        {
            System.out.println("[EsxHelper][findAndSetOsInfo]sizeInfo is " + sizeInfo);
            System.out.println("[EsxHelper][findAndSetOsInfo]sizeVmGuests is " + sizeVmGuests);
        }

    }

    /**
     * Extracts addresses from an interface listing in which each interface header starts at column
     * 0 and its detail lines are indented. The text after 'inet addr:' up to the next space is
     * taken. Addresses are joined with ', '. None found gives '-', and a null list gives ''.
     */
    public String getIpAddresses(ArrayList out)
    {

        if (out == null)
        {
            return "";
        }

        String ips = "-";
        int size = out.size();
        String str = null;
        String tmp = "";
        String tmpIp = "";
        int index1 = 0;
        int index2 = 0;
        boolean loopback = false;
        for (int i = 0; i < size; i++)
        {
            str = (String)out.get(i);
            if ( (str == null) || (str.length() == 0))
            {
                continue;
            }

            // A line that is not indented starts a new interface block, and it decides whether the
            // whole block is skipped.
            if (!(str.startsWith(" ")))
            {
                // the loopback interface's lines are skipped; interfaces after it still count
                loopback = str.startsWith("lo");
                continue;
            }
            if (loopback)
            {
                continue;
            }

            tmp = str.trim();
            if (tmp.startsWith("inet addr"))
            {
                // Example: 'inet addr:A  Bcast:B' yields A, the text between the first ':' and the
                // space after it. A line with no ':' after position 0, or no space after the ':',
                // contributes nothing.
                index1 = tmp.indexOf(":");
                if (index1 > 0)
                {
                    index2 = tmp.indexOf(" ", index1);
                    if (index2 > 0)
                    {
                        tmpIp = tmp.substring(index1 + 1, index2);
                        // '-' means no address yet. The first address replaces it, and later ones
                        // are appended after ', '.
                        if (ips == "-" || (ips.equals("-")))
                        {
                            ips = tmpIp;
                        }
                        else
                        {
                            ips = ips + ", " + tmpIp;
                        }
                    }
                    else
                    {
                        continue;
                    }
                }
                else
                {
                    continue;
                }
            }
        }
        return ips;
    }

    public String getIpAddressesOfNonWindowsVm(ArrayList out)
    {
        try
        {
            if ( (out == null) || (out.size() == 0))
            {
                return null;
            }

            String ips = "-";
            int size = out.size();
            String str = null;
            String tmp = "";
            String onlyIp = "";
            StringTokenizer stTok = null;
            int tokenCount = 0;
            for (int i = 0; i < size; i++)
            {

                str = (String)out.get(i);
                if ( (str == null) || (str.trim().length() == 0) || (str.startsWith("FATAL ERROR:")))
                {
                    continue;
                }

                tmp = str.trim();
                if (tmp.startsWith("inet"))
                {
                    stTok = new StringTokenizer(tmp);
                    tokenCount = stTok.countTokens();
                    // At least two tokens are required, so nextToken below always has an address
                    // to read.
                    if (tokenCount >= 2)
                    {
                        str = stTok.nextToken();
                        if (str != null && (str.trim().equalsIgnoreCase("inet")))
                        {
                            onlyIp = stTok.nextToken().trim();
                            // Only the exact loopback text is dropped; any other address,
                            // including other 127.x values, is kept.
                            if (!(onlyIp.equalsIgnoreCase("127.0.0.1")))
                            {
                                if ( (ips == "-") || (ips.equals("-")))
                                {
                                    ips = onlyIp;
                                }
                                else
                                {
                                    ips = ips + ", " + onlyIp;
                                }
                            }
                        }
                    }
                }
            }
            System.out.println(" [EsxHelper] getIpAddressesOfNonWindowsVm returns " + ips);
            return ips;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Linear search for the first non-null guest whose VM name equals vmName, ignoring case.
     * Returns null when vmgs is null or nothing matches. Each guest's VM name must be non-null.
     */
    public VmGuest getVmGuestByVmName(ArrayList vmgs, String vmName)
    {
        if (vmgs == null)
        {
            return null;
        }

        VmGuest vm = null;
        VmGuest vmg = null;
        int size = vmgs.size();
        for (int i = 0; i < size; i++)
        {
            vm = (VmGuest)vmgs.get(i);
            if ( (vm != null) && (vm.getVmName().equalsIgnoreCase(vmName)))
            {
                vmg = vm;
                break;
            }
        }

        return vmg;
    }

    /**
     * Searches getAllVmGuests, so when esxInfo.fromInsideView is false only the cached guest list
     * is searched.
     */
    public VmGuest getVmGuestByVmName(ESX3iInfo esxInfo, String vmName)
    {
        ArrayList vmgs = getAllVmGuests(esxInfo);
        return getVmGuestByVmName(vmgs, vmName);
    }

     /**
      * Builds a map from VM name to address string for guests that are not type 0, using cache
      * choice 5 first. It applies the same NT, ignore and exclude filters as the collectors.
      * Guests are queried one after another through getCommandOutput, not through a pool, and the
      * output parser is chosen by guest type.
      */
     private Hashtable getNonWindowsVmIpaddress(ArrayList vmgs,String reportingName)
    {
        Object obj1 = getFromCache(5,reportingName);
        if (obj1 != null)
        {
            System.out.println((new Date()) + " [EsxHelper][getNonWindowsVmIpaddress] output return from cache ");
            return (Hashtable)(((Hashtable)obj1).clone());
        }

        if ( (vmgs == null) || (vmgs.size() == 0))
        {
            return null;
        }

        Hashtable output = new Hashtable();
        int length = vmgs.size();

        for (int i = 0; i < length; i++)
        {

            VmGuest guest = (VmGuest)vmgs.get(i);

            // NT filter identical to the collectors: an OS string containing 'winntguest' in any
            // case skips the guest when its flag is set.
            if (guest.isToIgnoreWindowsNt())
            {
                String os = guest.getOs();
                if (os != null)
                {
                    os = os.toLowerCase();
                    if ((os.indexOf("winntguest") >= 0) || (os.equalsIgnoreCase("winntguest")))
                    {
                        continue;
                    }
                }
            }

                boolean excludeVmName = false;
                String vmName = guest.getVmName();
                String s_ignoreVmNames = guest.getIgnoreVms();
                if ( (s_ignoreVmNames != null) && (s_ignoreVmNames.length() > 0) && !(s_ignoreVmNames.equalsIgnoreCase("none")) )
                {
                    StringTokenizer stTok = new StringTokenizer(s_ignoreVmNames,",");
                    int tokensCount = stTok.countTokens();
                    vmName = vmName.toLowerCase();
                    String tempName = "";
                    String name = "";
                    if (tokensCount > 0)
                    {
                        while(stTok.hasMoreTokens())
                        {
                            tempName = stTok.nextToken();
                            if (tempName != null)
                            {
                                name = tempName.toLowerCase();
                                name = name.trim();
                                if (EgUtilities.isMatch(vmName,name))
                                {
                                    excludeVmName = true;
                                    break;
                                }
                            }
                        }
                    }
                }

                if (excludeVmName)
                {
                    continue;
                }

                excludeVmName = false;
                ArrayList l_excludeVmsList = guest.getExcludeVms();
                if ( (l_excludeVmsList != null) && (l_excludeVmsList.size() > 0) )
                {
                    int length1 = l_excludeVmsList.size();
                    String name = "";
                    for (int idx = 0; idx < length1; idx++)
                    {
                        name = (String)l_excludeVmsList.get(idx);
                        if ( (name != null) && (EgUtilities.isMatch(vmName.toLowerCase(),name.toLowerCase()) ))
                        {
                            excludeVmName = true;
                            break;
                        }
                    }
                }

                if (excludeVmName)
                {
                    System.out.println(" [EsxHelper] getNonWindowsVmIpaddress exclude vm contains " + vmName + "\tso continue ");
                    continue;
                }

            String l_vmName = guest.getVmName();
            // Type-0 guests are left out entirely; no addresses are collected for them here.
            if (!(guest.isOperatingSystem(0)))
            {

                // Runs synchronously: each guest waits for its command to finish or be killed
                // before the next guest starts, and a guest without a usable user yields null
                // output.
                ArrayList out = getCommandOutput(guest, VmCommands.getIpAddressesCommand(guest));
                String ipaddresses = null;
                // Type 1 output goes to getIpAddresses, types 4 and 2 to
                // getIpAddressesOfNonWindowsVm. Any other type leaves ipaddresses null and adds
                // nothing.
                if (guest.isOperatingSystem(1))
                {
                    ipaddresses = getIpAddresses(out);
                }
                else if (guest.isOperatingSystem(4) || guest.isOperatingSystem(2) )
                {
                    ipaddresses = getIpAddressesOfNonWindowsVm(out);
                }
                // '-' means no address was found and is not stored.
                if ( (ipaddresses != null) && !(ipaddresses.equals("-")))
                {
                    output.put(l_vmName, ipaddresses);
                }

            }
        }
        // The map here is never null, so it is always cached, even when empty. An empty map then
        // counts as a hit for the whole choice-5 period.
        Object temp = performCache(5,reportingName, output);
        if (temp == null)
        {
            return null;
        }
        else
		{
            return (Hashtable)(((Hashtable)temp).clone());
        }
    }

    /**
     * Returns a map from VM name to VmGuestOsInfo and sets each guest's OS info. A choice-3 cache
     * hit is applied to the guests directly. Otherwise guests are queried with the same filters,
     * pools and pushed-output rules as getLoggedOnUsers, polling every 250 ms. The result is
     * cached, and addresses from getNonWindowsVmIpaddress are merged into the OS info of guests
     * that are not type 0.
     */
    private Hashtable getOsInfo(ArrayList vmgs,String reportingName)
    {

        Object obj = getFromCache(3,reportingName);
        if (obj != null)
        {

            // On a hit, a guest with no entry in the cached map keeps whatever OS info it already
            // had.
            if (vmgs != null)
            {
                int length = vmgs.size();

                VmGuest vmGuest = null;
                for (int i = 0; i < length; i++)
                {
                    vmGuest = (VmGuest)vmgs.get(i);
                    String vmName = vmGuest.getVmName();
                    Hashtable info = (Hashtable)obj;

                    if (info != null)
                    {

                        Object dataObj = info.get(vmName);
                        if (dataObj != null)
                        {

                            VmGuestOsInfo vi = (VmGuestOsInfo)dataObj;
                            if (vi != null)
                            {
                                vmGuest.setOsInfo(vi);
                            }
                        }
                    }
                }
            }

            // The clone protects the cached key set; the VmGuestOsInfo objects are shared with the
            // cache and with the guests.
            return (Hashtable)(((Hashtable)obj).clone());
        }

        // No cached map and no guests gives null.
        if ( (vmgs == null) || (vmgs.size() == 0))
        {
            return null;
        }

        int length = vmgs.size();
        int maxThreadsInUse = VmInfo.maxVmgThreads;

        ArrayList threads = new ArrayList();
        ArrayList vmgThreads = new ArrayList();

        String vmName = "";
        String vmIp = "";
        VmCommands commands = null;
        // Parser for OS data. Its map is read only after both pools have drained.
        VmgOsInfoParser parser = new VmgOsInfoParser();

        boolean isToIncrementMaxThreads = false;

        for(int i = 0; i < length; i++)
        {
            VmGuest guest = (VmGuest)vmgs.get(i);

            if (guest.isToIgnoreWindowsNt())
            {
                String os = guest.getOs();
                if (os != null)
                {
                    os = os.toLowerCase();
                    if ((os.indexOf("winntguest") >= 0) || (os.equalsIgnoreCase("winntguest")))
                    {
                        continue;
                    }
                }
            }

                boolean excludeVmName = false;
                vmName = guest.getVmName();
                String s_ignoreVmNames = guest.getIgnoreVms();
                if ( (s_ignoreVmNames != null) && (s_ignoreVmNames.length() > 0) && !(s_ignoreVmNames.equalsIgnoreCase("none")) )
                {
                    StringTokenizer stTok = new StringTokenizer(s_ignoreVmNames,",");
                    int tokensCount = stTok.countTokens();
                    vmName = vmName.toLowerCase();
                    String tempName = "";
                    String name = "";
                    if (tokensCount > 0)
                    {
                        while(stTok.hasMoreTokens())
                        {
                            tempName = stTok.nextToken();
                            if (tempName != null)
                            {
                                name = tempName.toLowerCase();
                                name = name.trim();
                                if (EgUtilities.isMatch(vmName,name))
                                {
                                    excludeVmName = true;
                                    break;
                                }
                            }
                        }
                    }
                }

                if (excludeVmName)
                {
                    continue;
                }

                excludeVmName = false;
                ArrayList l_excludeVmsList = guest.getExcludeVms();
                if ( (l_excludeVmsList != null) && (l_excludeVmsList.size() > 0) )
                {
                    int length1 = l_excludeVmsList.size();
                    String name = "";
                    for (int idx = 0; idx < length1; idx++)
                    {
                        name = (String)l_excludeVmsList.get(idx);
                        if ( (name != null) && (EgUtilities.isMatch(vmName.toLowerCase(),name.toLowerCase()) ))
                        {
                            excludeVmName = true;
                            break;
                        }
                    }
                }

                if (excludeVmName)
                {
                    System.out.println(" [EsxHelper] getOsInfo exclude vm contains " + vmName + "\tso continue ");
                    continue;
                }

            String userName = guest.getUser();
            CommandInfo cmdInfo = VmCommands.getOsInfoCommand(guest);

                String insideViewCommandExecMethod = guest.getInsideView();
                // Bound adjusted once per call, as in getLoggedOnUsers: 'exe' raises it to at
                // least 3, and any other method doubles it.
                if (!(isToIncrementMaxThreads))
                {
                    if ( (insideViewCommandExecMethod != null) && (insideViewCommandExecMethod.equalsIgnoreCase("exe")) )
                    {
                        if (maxThreadsInUse < 3)
                        {
                            maxThreadsInUse = 3;
                        }
                        isToIncrementMaxThreads = true;
                    }
                    else
                    {
                        if (!(isToIncrementMaxThreads))
                        {
                            maxThreadsInUse = 2 * maxThreadsInUse;
                        }
                    isToIncrementMaxThreads = true;                    }
                }

                // Type-0 guests using 'wmi' or 'tcp' take the request-thread or pushed-output
                // path. Every other guest takes the Command path.
                if ( (insideViewCommandExecMethod.equalsIgnoreCase("wmi") || (insideViewCommandExecMethod.equalsIgnoreCase("tcp"))) && (guest.isOperatingSystem(0)))
                {

                    if ( !(VmgTestBase.ht_HypervisorsVmagentPush.containsKey(guest.reportingName)))
                    {


                        // Throttle for the request pool. Finished threads are parsed, kill-flagged
                        // ones are dropped, and the thread waits 250 ms while no slot is free.
                        while(vmgThreads.size() >= maxThreadsInUse)
                        {

                            for(int tCount = 0; tCount < vmgThreads.size(); tCount++)
                            {

                                VmRequestThread vmgTest = (VmRequestThread)vmgThreads.get(tCount);
                                if (vmgTest.isDone)
                                {

                                    Hashtable hash = new Hashtable();
                                    hash.put("vmg", vmgTest.vmg);
                                    // The guest travels under 'vmg' so that the parser files the
                                    // result under that guest.
                                    parser.parse(vmgTest.outResult, hash);
                                    vmgThreads.remove(tCount--);


                                }
                                else
                                {

                                    if (vmgTest.hasToKill())
                                    {
                                        try
                                        {

                                            vmgTest.interrupt();

                                        }
                                        catch (Exception e)
                                        {
                                            ;
                                        }

                                        try
                                        {
                                            Thread.currentThread().sleep(5);
                                        }
                                        catch (Exception e)
                                        {
                                            ;
                                        }

                                        // Kill-flagged request threads are dropped without
                                        // parsing, so that guest gets no OS entry from this run.
                                        vmgThreads.remove(tCount--);
                                    }
                                }
                            }

                            if (vmgThreads.size() >= maxThreadsInUse)
                            {
                                try
                                {
                                    Thread.currentThread().sleep(250);
                                }
                                catch (Exception exce)
                                {
                                    ;
                                }
                            }
                            else
                            {
                                break;
                            }
                        }


                        String strIp = guest.getIpAddress();
                        int intPort = (int) EgMainAgent.WmiInsideViewPort;
                        String strCommandToExec = cmdInfo.getCommand();
                        // Added only after a slot is free, so at most maxThreadsInUse request
                        // threads are in flight.
                        vmgThreads.add(new VmRequestThread(strIp, intPort, strCommandToExec,guest));
                    }
                    else
                    {
                        String strCommandToExec = cmdInfo.getCommand();
                        strCommandToExec = strCommandToExec.trim().toLowerCase();
                        String l_vmName = guest.getVmName();
                        ArrayList out = null;
                        // Pushed output uses the same key, the same lowercased command lookup and
                        // the same 300000 ms rule as in getLoggedOnUsers. A push with no recorded
                        // time is used whatever its age.
                        String val = guest.reportingName + "^#~" + l_vmName;
                        if (VmConstants.isDebugEnabled())
                        {
                            System.out.println(reportingName + " [EsxHelper] in getOsInfo comp&vmName =" + val +"\tcommand =" + strCommandToExec);
                            System.out.println(reportingName + " [EsxHelper] in getOsInfo ht_VmAgentOutputUpdatedTime =" + VmgTestBase.ht_VmAgentOutputUpdatedTime);
                            System.out.println(reportingName + " [EsxHelper] in getOsInfo ht_CommandOutputsFromVmAgent =" + VmgTestBase.ht_CommandOutputsFromVmAgent);
                        }
                        if (val != null)
                        {
                            Long l_updateTime = null;
                            Hashtable ht_cmdsAndOutputs = null;
                            l_updateTime = (Long)VmgTestBase.ht_VmAgentOutputUpdatedTime.get(val);
                            ht_cmdsAndOutputs = (Hashtable)VmgTestBase.ht_CommandOutputsFromVmAgent.get(val);
                            if (VmConstants.isDebugEnabled())
                            {
                                System.out.println(reportingName + " [EsxHelper] getOsInfo l_updateTime =" + l_updateTime);
                                System.out.println(reportingName + " [EsxHelper] getOsInfo ht_cmdsAndOutputs =" + ht_cmdsAndOutputs);
                            }

                            long currentTime = System.currentTimeMillis();
                            long timeDiff = 0;
                            if (l_updateTime != null)
                            {
                                timeDiff = l_updateTime.longValue();
                            }
                            currentTime = currentTime - timeDiff;
                            ArrayList outPut = null;
                            // Example: a push recorded 200000 ms ago is read, one recorded 400000
                            // ms ago is not, and with no stored outputs nothing is read.
                            if ( ( (timeDiff != 0) && ((ht_cmdsAndOutputs == null) || (currentTime > 300000L)) ) || ( (ht_cmdsAndOutputs == null) ) )
                            {
                                outPut = null;
                            }
                            else
                            {
                                outPut = (ArrayList)ht_cmdsAndOutputs.get(strCommandToExec);
                            }
                            if ( (outPut != null) && (outPut.size() >= 2))
                            {
                                out = (ArrayList)outPut.get(0);
                            }
                        }
                        Hashtable hash  = new Hashtable();
                        hash.put("vmg", guest);
                        parser.parse(out, hash);
                    }
                }
                else
                {

                    // Throttle for the Command pool. Each Command delivers to the parser itself,
                    // so finished ones are only removed; kill-flagged ones are killed, interrupted
                    // and removed.
                    while(threads.size() >= maxThreadsInUse)
                    {

                        for(int tCount = 0; tCount < threads.size(); tCount++)
                        {

                            Command thread = (Command)threads.get(tCount);
                            if (thread.isDone())
                            {

                                threads.remove(tCount--);

                            }
                            else
                            {

                                if (thread.hasToKill())
                                {
                                    thread.kill();
                                    try
                                    {

                                        thread.interrupt();

                                    }
                                    catch (Exception ex)
                                    {
                                        ;
                                    }

                                    try
                                    {
                                        Thread.currentThread().sleep(5);
                                    }
                                    catch (Exception ex)
                                    {
                                        ;
                                    }
                                    threads.remove(tCount--);
                                }
                            }
                        }

                        if (threads.size() >= maxThreadsInUse)
                        {
                            try
                            {
                                Thread.currentThread().sleep(250);
                            }
                            catch (Exception e)
                            {
                                ;
                            }
                        }
                        else
                        {
                            break;
                        }
                    }


                    // Guests without a usable user get no Command and so no OS entry.
                    if ( (userName != null) && (userName.length() != 0) && !(userName.equalsIgnoreCase("none")) )
                    {

                        threads.add(new Command(parser, cmdInfo, guest));

                    }
                }
        }

        // Drains the Commands first, polling every 250 ms until each has finished or been killed.
        while(threads.size() > 0)
        {

            for (int i =0; i < threads.size(); i++)
            {

                Command thread = (Command)threads.get(i);
                if (thread.isDone())
                {
                    threads.remove(i--);
                }
                else
                {
                    if (thread.hasToKill())
                    {
                        thread.kill();
                        try
                        {

                            thread.interrupt();

                        }
                        catch (Exception e)
                        {
                            ;
                        }

                        try
                        {
                            Thread.currentThread().sleep(5);
                        }
                        catch (Exception e)
                        {
                            ;
                        }

                        threads.remove(i--);
                    }
                }
            }

            if ( (threads != null) && (threads.size() != 0))
            {
                try
                {
                    Thread.currentThread().sleep(250);
                }
                catch (Exception e)
                {
                    ;
                }
            }
            else
            {
                break;
            }
        }

        // Then drains the request threads, parsing each one that has finished and dropping
        // kill-flagged ones.
        while(vmgThreads.size() > 0)
        {
            for(int tCount = 0; tCount < vmgThreads.size(); tCount++)
            {
                VmRequestThread vmgTest = (VmRequestThread)vmgThreads.get(tCount);
                if (vmgTest.isDone)
                {

                    Hashtable hash = new Hashtable();
                    hash.put("vmg", vmgTest.vmg);
                    parser.parse(vmgTest.outResult, hash);
                    vmgThreads.remove(tCount--);


                }
                else
                {

                    if (vmgTest.hasToKill())
                    {
                        try
                        {
                            vmgTest.interrupt();
                        }
                        catch (Exception e)
                        {
                            ;
                        }

                        try
                        {
                            Thread.currentThread().sleep(5);
                        }
                        catch (Exception e)
                        {
                            ;
                        }

                        vmgThreads.remove(tCount--);
                    }
                }
            }

            if ( (vmgThreads != null) && (vmgThreads.size() != 0))
            {
                try
                {
                    Thread.currentThread().sleep(250);
                }
                catch (Exception e)
                {
                    ;
                }
            }
            else
            {
                break;
            }
        }

        // Caches the parser's map under choice 3 and continues with a clone. The address merge
        // below therefore changes VmGuestOsInfo objects that the cache also holds, but not the
        // cached key set.
        Hashtable ui = (Hashtable)performCache(3,reportingName, parser.getOsInfo());
        ui = (Hashtable)ui.clone();
        // Addresses are fetched only after OS info is cached. The call may itself answer from
        // cache choice 5, and it runs its own synchronous command per guest otherwise.
        Hashtable nonWindowsVmsIpAddressess = getNonWindowsVmIpaddress(vmgs,reportingName);
        length = vmgs.size();
        for (int i = 0; i < length; i++)
        {
            VmGuest vmGuest = (VmGuest)vmgs.get(i);
            String vmNm = vmGuest.getVmName();
            if (ui != null)
            {
                Object dataObj = ui.get(vmNm);
                if (dataObj != null)
                {

                    VmGuestOsInfo vi = (VmGuestOsInfo)dataObj;
                    if (vi != null)
                    {
                        // Only guests that are not type 0 and have an address string other than
                        // '-' get the addresses set into their OS info. Type-0 guests keep their
                        // OS info's addresses unchanged.
                        if ( !(vmGuest.isOperatingSystem(0)) && (nonWindowsVmsIpAddressess != null) && (nonWindowsVmsIpAddressess.containsKey(vmNm)))
                        {
                            String ipAddresses = (String)nonWindowsVmsIpAddressess.get(vmNm);
                            if ( (ipAddresses != null) && !(ipAddresses.equals("-")))
                            {
                                vi.setIpAddresses(ipAddresses);
                            }
                        }
                        vmGuest.setOsInfo(vi);
                    }
                }
            }
        }
        return ui;
    }

    // *******************proc info
    public Hashtable getProcessInfo(ArrayList vmgs)
    {
        // Collects process data into a VmgProcessInfoParser using the same filters, pools and
        // pushed-output rules as getOsInfo. Nothing is cached, guest OS info is not touched, and
        // the bound adjustment raises 'exe' to at least 2 rather than 3. Null or empty vmgs gives
        // null.
        if ( (vmgs == null) || (vmgs.size() == 0))
        {
            return null;
        }

        int length = vmgs.size();
        int maxThreadsInUse = VmInfo.maxVmgThreads;

        ArrayList threads = new ArrayList();
        ArrayList vmgThreads = new ArrayList();

        String vmName = "";
        String vmIp = "";
        CommandInfo cmdInfo = null;
        VmgProcessInfoParser parser = new VmgProcessInfoParser();

        boolean isToIncrementMaxThreads = false;

        for(int i = 0; i < length; i++)
        {
            VmGuest guest = (VmGuest)vmgs.get(i);

            if (guest.isToIgnoreWindowsNt())
            {
                String os = guest.getOs();
                if (os != null)
                {
                    os = os.toLowerCase();
                    if ((os.indexOf("winntguest") >= 0) || (os.equalsIgnoreCase("winntguest")))
                    {
                        continue;
                    }
                }
            }

                boolean excludeVmName = false;
                vmName = guest.getVmName();
                String s_ignoreVmNames = guest.getIgnoreVms();
                if ( (s_ignoreVmNames != null) && (s_ignoreVmNames.length() > 0) && !(s_ignoreVmNames.equalsIgnoreCase("none")) )
                {
                    StringTokenizer stTok = new StringTokenizer(s_ignoreVmNames,",");
                    int tokensCount = stTok.countTokens();
                    vmName = vmName.toLowerCase();
                    String tempName = "";
                    String name = "";
                    if (tokensCount > 0)
                    {
                        while(stTok.hasMoreTokens())
                        {
                            tempName = stTok.nextToken();
                            if (tempName != null)
                            {
                                name = tempName.toLowerCase();
                                name = name.trim();
                                if (EgUtilities.isMatch(vmName,name))
                                {
                                    excludeVmName = true;
                                    break;
                                }
                            }
                        }
                    }
                }

                if (excludeVmName)
                {
                    continue;
                }

                excludeVmName = false;
                ArrayList l_excludeVmsList = guest.getExcludeVms();
                if ( (l_excludeVmsList != null) && (l_excludeVmsList.size() > 0) )
                {
                    int length1 = l_excludeVmsList.size();
                    String name = "";
                    for (int idx = 0; idx < length1; idx++)
                    {
                        name = (String)l_excludeVmsList.get(idx);
                        if ( (name != null) && (EgUtilities.isMatch(vmName.toLowerCase(),name.toLowerCase()) ))
                        {
                            excludeVmName = true;
                            break;
                        }
                    }
                }

                if (excludeVmName)
                {
                    System.out.println(" [EsxHelper] getProcessInfo exclude vm contains " + vmName + "\tso continue ");
                    continue;
                }

            String userName = guest.getUser();
            // One command object per guest. On the Command path it is rewritten below before use.
            cmdInfo = VmCommands.getGetCpuCommand(guest);

                String insideViewCommandExecMethod = guest.getInsideView();
                if (!(isToIncrementMaxThreads))
                {
                    if ( (insideViewCommandExecMethod != null) && (insideViewCommandExecMethod.equalsIgnoreCase("exe")) )
                    {
                        // Here 'exe' raises the bound to at least 2; any other method still
                        // doubles it once.
                        if (maxThreadsInUse < 2)
                        {
                            maxThreadsInUse = 2;
                        }
                        isToIncrementMaxThreads = true;
                    }
                    else
                    {
                        if (!(isToIncrementMaxThreads))
                        {
                            maxThreadsInUse = 2 * maxThreadsInUse;
                        }
                    isToIncrementMaxThreads = true;                    }
                }

                // Routing matches getOsInfo: type-0 guests using 'wmi' or 'tcp' go to request
                // threads or pushed output, and all others go to Commands.
                if ( (insideViewCommandExecMethod.equalsIgnoreCase("wmi") || (insideViewCommandExecMethod.equalsIgnoreCase("tcp"))) && (guest.isOperatingSystem(0)))
                {

                    if ( !(VmgTestBase.ht_HypervisorsVmagentPush.containsKey(guest.reportingName)))
                    {

                        while(vmgThreads.size() >= maxThreadsInUse)
                        {

                            for(int tCount = 0; tCount < vmgThreads.size(); tCount++)
                            {

                                VmRequestThread vmgTest = (VmRequestThread)vmgThreads.get(tCount);
                                if (vmgTest.isDone)
                                {

                                    Hashtable hash = new Hashtable();
                                    hash.put("vmg", vmgTest.vmg);
                                    parser.parse(vmgTest.outResult, hash);
                                    vmgThreads.remove(tCount--);


                                }
                                else
                                {

                                    if (vmgTest.hasToKill())
                                    {
                                        try
                                        {
                                            vmgTest.interrupt();
                                        }
                                        catch (Exception exce)
                                        {
                                            ;
                                        }

                                        try
                                        {
                                            Thread.currentThread().sleep(5);
                                        }
                                        catch (Exception exce)
                                        {
                                            ;
                                        }

                                        vmgThreads.remove(tCount--);
                                    }
                                }
                            }

                            if (vmgThreads.size() >= maxThreadsInUse)
                            {
                                try
                                {
                                    Thread.currentThread().sleep(250);
                                }
                                catch (Exception exce)
                                {
                                    ;
                                }
                            }
                            else
                            {
                                break;
                            }
                        }

                        String strIp = guest.getIpAddress();
                        int intPort = (int) EgMainAgent.WmiInsideViewPort;
                        String strCommandToExec = cmdInfo.getCommand();
                        vmgThreads.add(new VmRequestThread(strIp, intPort, strCommandToExec,guest));
                    }
                    else
                    {
                        String strCommandToExec = cmdInfo.getCommand();
                        strCommandToExec = strCommandToExec.trim().toLowerCase();
                        String l_vmName = guest.getVmName();
                        ArrayList out = null;
                        String val = guest.reportingName + "^#~" + l_vmName;
                        if (VmConstants.isDebugEnabled())
                        {
                            // Debug lines use the guest's reporting name because this method has
                            // no reportingName parameter.
                            System.out.println(guest.reportingName + " [EsxHelper] in getProcessInfo comp&vmName =" + val +"\tcommand =" + strCommandToExec);
                            System.out.println(guest.reportingName + " [EsxHelper] in getProcessInfo ht_VmAgentOutputUpdatedTime =" + VmgTestBase.ht_VmAgentOutputUpdatedTime);
                            System.out.println(guest.reportingName + " [EsxHelper] in getProcessInfo ht_CommandOutputsFromVmAgent =" + VmgTestBase.ht_CommandOutputsFromVmAgent);
                        }
                        if (val != null)
                        {
                            Long l_updateTime = null;
                            Hashtable ht_cmdsAndOutputs = null;
                            l_updateTime = (Long)VmgTestBase.ht_VmAgentOutputUpdatedTime.get(val);
                            ht_cmdsAndOutputs = (Hashtable)VmgTestBase.ht_CommandOutputsFromVmAgent.get(val);
                            if (VmConstants.isDebugEnabled())
                            {
                                System.out.println(guest.reportingName + " [EsxHelper] getProcessInfo l_updateTime =" + l_updateTime);
                                System.out.println(guest.reportingName + " [EsxHelper] getProcessInfo ht_cmdsAndOutputs =" + ht_cmdsAndOutputs);
                            }

                            long currentTime = System.currentTimeMillis();
                            long timeDiff = 0;
                            if (l_updateTime != null)
                            {
                                timeDiff = l_updateTime.longValue();
                            }
                            currentTime = currentTime - timeDiff;
                            ArrayList outPut = null;
                            // Same freshness rule as the other collectors: stored outputs are used
                            // when a recorded push is at most 300000 ms old, or when no time was
                            // recorded at all.
                            if ( ( (timeDiff != 0) && ((ht_cmdsAndOutputs == null) || (currentTime > 300000L)) ) || ( (ht_cmdsAndOutputs == null) ) )
                            {
                                outPut = null;
                            }
                            else
                            {
                                outPut = (ArrayList)ht_cmdsAndOutputs.get(strCommandToExec);
                            }
                            if ( (outPut != null) && (outPut.size() >= 2))
                            {
                                out = (ArrayList)outPut.get(0);
                            }
                        }
                        Hashtable hash  = new Hashtable();
                        hash.put("vmg", guest);
                        parser.parse(out, hash);
                    }
                }
                else
                {

                    while(threads.size() >= maxThreadsInUse)
                    {

                        for(int tCount = 0; tCount < threads.size(); tCount++)
                        {

                            Command thread = (Command)threads.get(tCount);
                            if (thread.isDone())
                            {

                                threads.remove(tCount--);

                            }
                            else
                            {

                                if (thread.hasToKill())
                                {
                                    thread.kill();
                                    try
                                    {

                                        thread.interrupt();

                                    }
                                    catch (Exception ex)
                                    {
                                        ;
                                    }

                                    try
                                    {
                                        Thread.currentThread().sleep(5);
                                    }
                                    catch (Exception ex)
                                    {
                                        ;
                                    }
                                    threads.remove(tCount--);
                                }
                            }
                        }

                        if (threads.size() >= maxThreadsInUse)
                        {
                            try
                            {
                                Thread.currentThread().sleep(250);
                            }
                            catch (Exception e)
                            {
                                ;
                            }
                        }
                        else
                        {
                            break;
                        }
                    }


                    if ( (userName != null) && (userName.length() != 0) && !(userName.equalsIgnoreCase("none")) )
                    {
                        // On the Command path the command is set to 'GetCpu' with file
                        // 'GetCpu.exe', and checkAvailability(true) is called on it, whatever
                        // VmCommands returned for this guest.
                        cmdInfo.setCommand("GetCpu");
                        cmdInfo.setCommandFileName("GetCpu.exe");
                        cmdInfo.checkAvailability(true);

                        threads.add(new Command(parser, cmdInfo, guest));

                    }
                }
        }

        // Drains the Commands, polling every 250 ms.
        while(threads.size() > 0)
        {

            for (int i =0; i < threads.size(); i++)
            {

                Command thread = (Command)threads.get(i);
                if (thread.isDone())
                {
                    threads.remove(i--);
                }
                else
                {
                    if (thread.hasToKill())
                    {
                        thread.kill();
                        try
                        {

                            thread.interrupt();

                        }
                        catch (Exception e)
                        {
                            ;
                        }

                        try
                        {
                            Thread.currentThread().sleep(5);
                        }
                        catch (Exception e)
                        {
                            ;
                        }

                        threads.remove(i--);
                    }
                }
            }

            if ( (threads != null) && (threads.size() != 0))
            {
                try
                {
                    Thread.currentThread().sleep(250);
                }
                catch (Exception e)
                {
                    ;
                }
            }
            else
            {
                break;
            }
        }

        // Drains the request threads, parsing each one as it finishes.
        while(vmgThreads.size() > 0)
        {
            for(int tCount = 0; tCount < vmgThreads.size(); tCount++)
            {
                VmRequestThread vmgTest = (VmRequestThread)vmgThreads.get(tCount);
                if (vmgTest.isDone)
                {

                    Hashtable hash = new Hashtable();
                    hash.put("vmg", vmgTest.vmg);
                    parser.parse(vmgTest.outResult, hash);
                    vmgThreads.remove(tCount--);

                }
                else
                {

                    if (vmgTest.hasToKill())
                    {
                        try
                        {
                            vmgTest.interrupt();
                        }
                        catch (Exception e)
                        {
                            ;
                        }

                        try
                        {
                            Thread.currentThread().sleep(5);
                        }
                        catch (Exception e)
                        {
                            ;
                        }

                        vmgThreads.remove(tCount--);
                    }
                }
            }

            if ( (vmgThreads != null) && (vmgThreads.size() != 0))
            {
                try
                {
                    Thread.currentThread().sleep(250);
                }
                catch (Exception e)
                {
                    ;
                }
            }
            else
            {
                break;
            }
        }
        // Read only after both drains, so it holds results from every worker that finished. Killed
        // workers add nothing.
        return parser.getProcessInfo();
    }

    /**
     * Filters getAllVmGuests to the guests whose VM name is in vmGuestNames. The match uses
     * equals, so it is case-sensitive, unlike getVmGuestByVmName. Order follows the guest list,
     * and vmGuestNames must be non-null.
     */
    public ArrayList getVmGuestsByVmNames(ESX3iInfo esxInfo, ArrayList vmGuestNames)
    {
        ArrayList vmgs = getAllVmGuests(esxInfo);

        if (vmgs == null)
        {
            return null;
        }
        else
        {
            ArrayList outputs = new ArrayList();
            VmGuest vmg = null;

            int length = vmgs.size();
            for(int i = 0; i< length; i++)
            {
                vmg = (VmGuest)vmgs.get(i);
                if (vmg != null)
                {
                    if (vmGuestNames.contains(vmg.getVmName()))
                    {
                        outputs.add(vmg);
                    }
                }
            }
            return outputs;
        }
    }

    /**
     * Single-name form of the list version. It returns the output list stored under exactly that
     * name, or null with a log line when the guest was not found, had no usable user, or produced
     * nothing.
     */
    public ArrayList getCommandOutput(ESX3iInfo esxInfo,String vmGuestName, CommandInfo cmd)
    {
        if (vmGuestName == null)
        {
            return null;
        }
        ArrayList vmNames = new ArrayList();
        vmNames.add(vmGuestName);

        Hashtable output = getCommandOutput(esxInfo,vmNames, cmd);

        if (output == null)
        {
            System.out.println("[EsxHelper][getCommandOutput] output is null for vmGuestNames=" + vmNames);
            return null;
        }

        ArrayList outtt = (ArrayList)output.get(vmGuestName);
        if (outtt == null)
        {
            System.out.println("[EsxHelper][getCommandOutput] no output for " + vmGuestName);
        }
        return outtt;
    }

    /**
     * Runs without an ESX3iInfo, so the get64agent check after the command is skipped.
     */
    public ArrayList getCommandOutput(VmGuest guest, CommandInfo cmd)
    {
        return getCommandOutput(null,guest,cmd);
    }

    /**
     * Runs cmd on one guest through a Command and waits in the calling thread. A guest without a
     * usable user gets null at once. Otherwise the result is the list stored under the guest's VM
     * name in a fresh CommandOutput, or null.
     */
    public ArrayList getCommandOutput(ESX3iInfo esxInfo,VmGuest guest, CommandInfo cmd)
    {
        CommandOutput output = null;
        output = new CommandOutput();
        String userName = guest.getUser();

        if ((userName == null) || (userName.length() == 0) || (userName.equalsIgnoreCase("none")))
        {
            return null;
        }

        Command thread = new Command(output, cmd, guest);

        // wait for the command to finish, doubling the poll interval up to one second

                    long waitTime = 50;

                    // Polling sequence: sleeps of 50, 100, 200, 400 and 800 ms, then 1000 ms each.
                    // Checks therefore happen at about 50, 150, 350, 750 and 1550 ms, and then
                    // every second.
                    while (!(thread.isDone()))
                    {
                        try
                        {
                            Thread.currentThread().sleep(waitTime);
                        }
                        catch (Exception e)
                        {
                            ;
                        }

                        // A kill-flagged Command is killed, interrupted and the wait ends.
                        // Whatever output it stored before that is still read below.
                        if (thread.hasToKill())
                        {
                            thread.kill();
                            try
                            {
                                thread.interrupt();
                            }
                            catch (Exception e)
                            {
                                ;
                            }

                            try
                            {
                                Thread.currentThread().sleep(10);
                            }
                            catch (Exception e)
                            {
                                ;
                            }
                            break;
                        }
                        else
                        {
                            waitTime *= 2;
                            if (waitTime > 1000)
                            {
                                waitTime = 1000;
                            }
                        }
                    }
        Hashtable hash = output.getOutput();
        String name = guest.getVmName();

        boolean apushAgent = false;
        if(esxInfo != null)
        {
            apushAgent = esxInfo.get64agent();
        }
        // When stdout is empty and esxInfo reports get64agent, the error lines for this VM name
        // are searched with findWin32Errors, and the guest's setUseWin32 flag takes the result.
        // Without error lines the flag is left alone.
        if ((hash == null) || (hash.size() == 0))
        {
            Hashtable errout = output.getErroutput();
            ArrayList out = (ArrayList)errout.get(name);
            if (apushAgent && (out != null && out.size() > 0))
            {
                guest.setUseWin32(findWin32Errors(out));
            }
        }

        ArrayList out = (ArrayList)hash.get(name);
        return out;
    }

    /**
     * True as soon as one error line contains any of the four fixed message fragments. False for a
     * null or empty list or when nothing matches. Each entry must be a non-null String.
     */
    private boolean findWin32Errors(ArrayList errout)
    {
        boolean isFound = false;
        if (errout == null)
        {
            return isFound;
        }
        int sizee = errout.size();
        if (sizee == 0)
        {
            return isFound;
        }
        String errStr = "";
        for(int x = 0; x < sizee; x++)
        {
            errStr = (String)errout.get(x);
            if ((errStr.indexOf("is not a valid Win32") >= 0) || (errStr.indexOf("but is for a machine type other than") >= 0) || (errStr.indexOf("is not compatible with the version of Windows") >= 0) || (errStr.indexOf("Check your computer's system information to see whether you need") >= 0))
            {
                isFound = true;
                return isFound;
            }
        }

        return isFound;
    }

    /**
     * Runs one command on the named guests and returns CommandOutput's map from VM name to output
     * lines. Unlike the collectors it applies no NT, ignore or exclude filter. Guests come from
     * getVmGuestsByVmNames and are routed by the same method, push and user rules, with a bound of
     * at least 2 for 'exe'. Returns null when none of the names is found.
     */
    public Hashtable getCommandOutput(ESX3iInfo esxInfo, ArrayList vmNames, CommandInfo cmd)
    {
        ArrayList vmgs = getVmGuestsByVmNames(esxInfo, vmNames);

        if (VmConstants.isDebugEnabled())
            System.out.println("[EsxHelper][getCommandOutput]vmGuests=" + vmgs);

        if ((vmgs == null) || (vmgs.size() == 0))
        {
            return null;
        }

        int length = vmgs.size();
        int maxThreadsInUse = VmInfo.maxVmgThreads;

        ArrayList threads = new ArrayList();
        ArrayList vmgThreads = new ArrayList();


        String vmName = "";
        String vmIp = "";
        CommandOutput output = null;
        // One CommandOutput gathers results from request threads, pushed output and Commands, so
        // all of them land in the single map returned at the end.
        output = new CommandOutput();

        boolean isToIncrementMaxThreads = false;

        for(int i = 0; i < length; i++)
        {

            VmGuest guest = (VmGuest)vmgs.get(i);
            String userName = guest.getUser();

            String insideViewCommandExecMethod = guest.getInsideView();
            if (!(isToIncrementMaxThreads))
            {
                if ( (insideViewCommandExecMethod != null) && (insideViewCommandExecMethod.equalsIgnoreCase("exe")) )
                {
                    if (maxThreadsInUse < 2)
                    {
                        maxThreadsInUse = 2;
                    }
                    isToIncrementMaxThreads = true;
                }
                else
                {
                    if (!(isToIncrementMaxThreads))
                    {
                        maxThreadsInUse = 2 * maxThreadsInUse;
                    }
                    isToIncrementMaxThreads = true;                    }
            }

            // Type-0 guests using 'wmi' or 'tcp' go to a request thread, or to pushed output when
            // their reporting name is registered for pushes. Every other guest goes to a Command.
            if ( (insideViewCommandExecMethod.equalsIgnoreCase("wmi") || (insideViewCommandExecMethod.equalsIgnoreCase("tcp"))) && (guest.isOperatingSystem(0)))
            {

                if ( !(VmgTestBase.ht_HypervisorsVmagentPush.containsKey(guest.reportingName)))
                {

                    // Throttle for the request pool, with a 250 ms wait while it is full. Finished
                    // threads are parsed into output here.
                    while(vmgThreads.size() >= maxThreadsInUse)
                    {

                        for(int tCount = 0; tCount < vmgThreads.size(); tCount++)
                        {

                            VmRequestThread vmgTest = (VmRequestThread)vmgThreads.get(tCount);
                            if (vmgTest.isDone)
                            {

                                Hashtable hash = new Hashtable();
                                hash.put("vmg", vmgTest.vmg);
                                output.parse(vmgTest.outResult, hash);
                                vmgThreads.remove(tCount--);

                            }
                            else
                            {

                                if (vmgTest.hasToKill())
                                {
                                    try
                                    {
                                        vmgTest.interrupt();
                                    }
                                    catch (Exception exce)
                                    {
                                        ;
                                    }

                                    try
                                    {
                                        Thread.currentThread().sleep(5);
                                    }
                                    catch (Exception exce)
                                    {
                                        ;
                                    }

                                    vmgThreads.remove(tCount--);
                                }
                            }
                        }

                        if (vmgThreads.size() >= maxThreadsInUse)
                        {
                            try
                            {
                                Thread.currentThread().sleep(250);
                            }
                            catch (Exception exce)
                            {
                                ;
                            }
                        }
                        else
                        {
                            break;
                        }
                    }


                    String strIp = guest.getIpAddress();
                    int intPort = (int) EgMainAgent.WmiInsideViewPort;
                    String strCommandToExec = cmd.getCommand();
                    vmgThreads.add(new VmRequestThread(strIp, intPort, strCommandToExec,guest));
                }

                else
                {
                    // Pushed output: lowercased command lookup, '^#~' key and the 300000 ms rule,
                    // as in the collectors.
                    String strCommandToExec = cmd.getCommand();
                    strCommandToExec = strCommandToExec.trim().toLowerCase();
                    String l_vmName = guest.getVmName();
                    ArrayList out = null;
                    String val = guest.reportingName + "^#~" + l_vmName;
                    if (VmConstants.isDebugEnabled())
                    {
                        System.out.println(guest.reportingName + " [EsxHelper] in getCommandOutput comp&vmName =" + val +"\tcommand =" + strCommandToExec);
                        System.out.println(guest.reportingName + " [EsxHelper] in getCommandOutput ht_VmAgentOutputUpdatedTime =" + VmgTestBase.ht_VmAgentOutputUpdatedTime);
                        System.out.println(guest.reportingName + " [EsxHelper] in getCommandOutput ht_CommandOutputsFromVmAgent =" + VmgTestBase.ht_CommandOutputsFromVmAgent);
                    }
                    if (val != null)
                    {
                        Long l_updateTime = null;
                        Hashtable ht_cmdsAndOutputs = null;
                        l_updateTime = (Long)VmgTestBase.ht_VmAgentOutputUpdatedTime.get(val);
                        ht_cmdsAndOutputs = (Hashtable)VmgTestBase.ht_CommandOutputsFromVmAgent.get(val);
                        if (VmConstants.isDebugEnabled())
                        {
                            System.out.println(guest.reportingName + " [EsxHelper] getCommandOutput l_updateTime =" + l_updateTime);
                            System.out.println(guest.reportingName + " [EsxHelper] getCommandOutput ht_cmdsAndOutputs =" + ht_cmdsAndOutputs);
                        }

                        long currentTime = System.currentTimeMillis();
                        long timeDiff = 0;
                        if (l_updateTime != null)
                        {
                            timeDiff = l_updateTime.longValue();
                        }
                        currentTime = currentTime - timeDiff;
                        ArrayList outPut = null;
                        if ( ( (timeDiff != 0) && ((ht_cmdsAndOutputs == null) || (currentTime > 300000L)) ) || ( (ht_cmdsAndOutputs == null) ) )
                        {
                            outPut = null;
                        }
                        else
                        {
                            outPut = (ArrayList)ht_cmdsAndOutputs.get(strCommandToExec);
                        }
                        if ( (outPut != null) && (outPut.size() >= 2))
                        {
                            out = (ArrayList)outPut.get(0);
                        }
                    }
                    Hashtable hash  = new Hashtable();
                    hash.put("vmg", guest);
                    output.parse(out, hash);
                }
            }
            else
            {

                // Throttle for the Command pool. Finished Commands have already written into
                // output, so they are only removed.
                while(threads.size() >= maxThreadsInUse)
                {

                    for(int tCount = 0; tCount < threads.size(); tCount++)
                    {

                        Command thread = (Command)threads.get(tCount);
                        if (thread.isDone())
                        {
                            threads.remove(tCount--);
                        }
                        else
                        {
                            if (thread.hasToKill())
                            {
                                thread.kill();
                                try
                                {
                                    thread.interrupt();
                                }
                                catch (Exception ex)
                                {
                                    ;
                                }

                                try
                                {
                                    Thread.currentThread().sleep(5);
                                }
                                catch (Exception ex)
                                {
                                    ;
                                }
                                threads.remove(tCount--);
                            }
                        }
                    }

                    if (threads.size() >= maxThreadsInUse)
                    {
                        try
                        {
                            Thread.currentThread().sleep(250);
                        }
                        catch (Exception e)
                        {
                            ;
                        }
                    }
                    else
                    {
                        break;
                    }
                }


                // A guest without a usable user gets no Command and so no entry in the returned
                // map.
                if ( (userName != null) && (userName.length() != 0) && !(userName.equalsIgnoreCase("none")) )
                {
                    threads.add(new Command(output, cmd, guest));
                }
            }
        }

        // Drains the Commands every 250 ms until all have finished or been killed.
        while(threads.size() > 0)
        {
            for (int i =0; i < threads.size(); i++)
            {
                Command thread = (Command)threads.get(i);
                if (thread.isDone())
                {
                    threads.remove(i--);
                }
                else
                {
                    if (thread.hasToKill())
                    {
                        thread.kill();
                        try
                        {
                            thread.interrupt();
                        }
                        catch (Exception e)
                        {
                            ;
                        }

                        try
                        {
                            Thread.currentThread().sleep(5);
                        }
                        catch (Exception e)
                        {
                            ;
                        }

                        threads.remove(i--);
                    }
                }
            }

            if ( (threads != null) && (threads.size() != 0))
            {
                try
                {
                    Thread.currentThread().sleep(250);
                }
                catch (Exception e)
                {
                    ;
                }
            }
            else
            {
                break;
            }
        }

        // Then drains the request threads, parsing each one as it finishes.
        while(vmgThreads.size() > 0)
        {

            for(int tCount = 0; tCount < vmgThreads.size(); tCount++)
            {
                VmRequestThread vmgTest = (VmRequestThread)vmgThreads.get(tCount);
                if (vmgTest.isDone)
                {
                    Hashtable hash = new Hashtable();
                    hash.put("vmg", vmgTest.vmg);
                    output.parse(vmgTest.outResult, hash);
                    vmgThreads.remove(tCount--);


                }
                else
                {
                    if (vmgTest.hasToKill())
                    {
                        try
                        {
                            vmgTest.interrupt();
                        }
                        catch (Exception exce)
                        {
                            ;
                        }

                        try
                        {
                            Thread.currentThread().sleep(5);
                        }
                        catch (Exception exce)
                        {
                            ;
                        }

                        vmgThreads.remove(tCount--);
                    }
                }
            }

            if ( (vmgThreads != null) && (vmgThreads.size() != 0))
            {
                try
                {
                    Thread.currentThread().sleep(250);
                }
                catch (Exception exce)
                {
                    ;
                }
            }
            else
            {
                break;
            }
        }
        // Read only after both drains. A killed worker leaves its guest without an entry.
        return output.getOutput();
    }

    /**
     * Chooses the folder by guest type alone, without forcing the win folder.
     */
    public String getLocalDirectory(VmGuest guest)
    {
        return getLocalDirectory(guest,false);
    }

    /**
     * Local folder holding the files for a guest: forceWindows or type 0 gives lib/vmgfiles/win,
     * type 1 gives lib/vmgfiles/linux, type 2 gives lib/vmgfiles/sunos, and any other type a fixed
     * absolute path. For example, with install directory D, a type-1 guest gets
     * D/lib/vmgfiles/linux.
     */
    public String getLocalDirectory(VmGuest guest,boolean forceWindows)
    {
        String localDir = "";
        String os_name = "";

        VmGuestOsInfo info = guest.getOsInfo();

        if (info != null)
        {
            os_name = info.getOsName();
        }

        if ((forceWindows) || (guest.isOperatingSystem(0)))
        {
            localDir = libDirectory + "/vmgfiles/win";
        }
        else if (guest.isOperatingSystem(1))
        {
            localDir = libDirectory + "/vmgfiles/linux";

        }
        else if (guest.isOperatingSystem(2))
        {
            localDir = libDirectory + "/vmgfiles/sunos";

        }
        else
        {
            localDir = "/opt/egurkha/lib/vmgfiles";
        }
        return localDir;
    }

    // masks the given secret in a command before the command is logged
    private String hideSecret(String command, String secret)
    {
        // Replaces every literal occurrence with '*****'. A null command, null secret or empty
        // secret returns the command unchanged; an empty secret is excluded because String.replace
        // with an empty target would insert stars between every character.
        if ((command == null) || (secret == null) || (secret.length() == 0))
        {
            return command;
        }
        return command.replace(secret, "*****");
    }

    /**
     * Copies cmd's executable, plus extra files for four named executables, from the local win
     * folder to folder 'eg' on the guest's ADMIN$ share by running unnamed.SmbCopy in a child JVM,
     * once per file. Returns true only when the last copy run returned an output pair whose error
     * list is empty. Returns false when copying is switched off, the guest has no usable user, the
     * architecture is unknown for one of five executables, or no usable result came back.
     */
    public boolean copyFile(CommandInfo cmd, VmGuest guest)
    {
        if (!(EgMainAgent.isToCopyInsideViewExeToVms))
        {
            System.out.println("[EsxHelper] isToCopyInsideViewExeToVms flag value is " + EgMainAgent.isToCopyInsideViewExeToVms + " so dont copy the files");
            return false;
        }

        String userName = guest.getUser();
        if ( (userName == null) || (userName.length() == 0) || (userName.equalsIgnoreCase("none")) )
        {
            return false;
        }

        // Forced to the win folder whatever the guest's type.
        String localDir = getLocalDirectory(guest,true);

        String OS_Name = System.getProperty("os.name");
        String java_version = System.getProperty("java.version");
        
        String javaOptions = null;
        boolean isToUseSplitDirectory = false;
        if (java_version.compareTo("1.5") > 0)
        {
            isToUseSplitDirectory = true;
        }
        
        String strArch = System.getProperty("os.arch");
        
        // Version strings are compared as text. '11.0.2' is above '10.0' because '1' follows '0'
        // at the second character, so it gets the core-dump option. '1.8.0_202' is below '10.0'
        // because '.' sorts before '0', but above '1.7', so it gets the minidump option.
        // '1.6.0_45' is above '1.6' only by length and gets the third set, and '1.5.0' gets none.
        if (java_version.compareTo("10.0") > 0)
        {
            javaOptions = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateCoredumpOnCrash";
            // Windows hosts use NUL instead of /dev/null as the discard target for error and heap
            // dump files.
            if ( (OS_Name != null) &&
                 (OS_Name.toLowerCase().indexOf("win") >= 0) )
            {
                javaOptions = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash";
            }
        }
        else if (java_version.compareTo("1.7") > 0)
        {
             javaOptions = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateMinidumpOnCrash";
            if ( (OS_Name != null) &&
                 (OS_Name.toLowerCase().indexOf("win") >= 0) )
            {
                javaOptions = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateMinidumpOnCrash";
            }
        }
        else if (java_version.compareTo("1.6") > 0)
        {
             javaOptions = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null";
            if ( (OS_Name != null) &&
                 (OS_Name.toLowerCase().indexOf("win") >= 0) )
            {
                javaOptions = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL";
            }
        }
        else
        {
            javaOptions = null;
        }

        // The child JVM gets the jcifs.resolveOrder system property set to DNS, followed by any
        // crash-file options chosen above.
        String pref = "java -Djcifs.resolveOrder=DNS ";
        if (javaOptions != null)
        {
            pref += javaOptions + " ";
        }
        
        String fileName = cmd.getCommandFileName();
        String strOsArch=null;
        
        // strOsArch stays null unless the guest's OS info was set earlier, for example by
        // getOsInfo.
        if(guest.getOsInfo()!=null)
               strOsArch =guest.getOsInfo().getOsArch();


        
        // For five named executables, an architecture string containing '64' switches the source
        // folder to localDir + '/vmg64'. For example, 'x64' switches and 'x86' does not. All other
        // files keep localDir.
        if((fileName.equalsIgnoreCase("VmgBlastTest.exe") || fileName.equalsIgnoreCase("HorizonViewClientDetails.exe") || 
            (fileName.equalsIgnoreCase("VmgICASessionTest.exe")) || (fileName.equalsIgnoreCase("VmgPCoIPSession.exe")) || (fileName.equalsIgnoreCase("VmgCtxProfileMgmt.exe")) )
            && (strOsArch != null) && (strOsArch.indexOf("64")>-1))
        {
               localDir = localDir + "/vmg64";
               System.out.println("[EsxHelper] strArch for vmname " + guest.getVmName() + " arch " + strOsArch);

            System.out.println("[EsxHelper][Modified directory]" + localDir);    
        }
        else if((strOsArch == null || strOsArch.equals("-")) && (fileName!=null) )
        {
              // For those same five executables, an unknown architecture (null or '-') means no
              // copy is attempted and false is returned. Any other file name continues with
              // localDir.
              if(fileName.equalsIgnoreCase("VmgBlastTest.exe") || fileName.equalsIgnoreCase("HorizonViewClientDetails.exe") || 
                (fileName.equalsIgnoreCase("VmgICASessionTest.exe")) || (fileName.equalsIgnoreCase("VmgPCoIPSession.exe")) || (fileName.equalsIgnoreCase("VmgCtxProfileMgmt.exe")) )
              {
                 System.out.println("[EsxHelper] strArch is null or - for vmname " + guest.getVmName() +" arch "+ strOsArch);
                 return false;

              }
        }

        // Computed once and handed to every SmbCopy run in its environment, not on its command line.
        String encryptedPassword = EgCrypt.oldencrypt(guest.getPassword());
        String[] envp = {"EG_SMBCOPY_PASSWORD=" + encryptedPassword};

        String a_path = EgInstallInfo.getInstallDir();
        // Classpath separator for the child JVM: ':' normally, ';' on Windows hosts.
        String pathSeparator = ":";
        if (isWindows)
            pathSeparator = ";";

        // a_path becomes one command line: the install-dir JVM with its options, then -cp and nine
        // jars joined by the separator, then the SmbCopy class and its arguments.
        a_path = a_path + "/jre/bin/" + pref;
        // Arguments: domain, user, an empty password (the password is in the environment), guest IP,
        // share ADMIN$, remote folder "eg", local folder, then the file name. Values are quoted so
        // names containing spaces survive the shell split.
        a_path = a_path + "-cp " + EgInstallInfo.getInstallDir() + "/lib/eg_agent.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/lib/dnsjava.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/agent/lib/smbj.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/lib/Azure/slf4j-api.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/agent/lib/mbassador.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/lib/bouncycastle.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/lib/bcpkix.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/lib/eg_util.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/lib/samba.jar" ;
        // Arguments follow in a fixed order, and every later SmbCopy run below repeats it with
        // only the file name changed.
        a_path = a_path + " unnamed.SmbCopy \"";
        a_path = a_path + guest.getDomain() + "\" \"" + guest.getUser();
        a_path = a_path + "\" \"\" " + guest.getIpAddress();
        a_path = a_path + " ADMIN$ \"eg\" \"" + localDir + "\" \"" + cmd.getCommandFileName();

        ArrayList out = null;

        EgUtilities utils = EgUtilities.createInstance();

        // The log line goes through hideSecret with the encrypted value, so that value is masked
        // wherever it appears in the logged text.
        System.out.println("**** [EsxHelper] Copy Command is " + hideSecret(a_path, encryptedPassword));
        // The result is read below as a pair [stdout lines, stderr lines]. The password reaches
        // SmbCopy only through envp.
        out = utils.getExecOutputLinesForUnix(a_path, envp);
        System.out.println("[EsxHelper] Copy Output is -------------- " + out);

        // Matched by equalsIgnoreCase or by a case-sensitive substring. BrowserUtil.exe is
        // followed by five more SmbCopy runs, one per extra file. out ends up holding only the
        // last run's result, and the earlier results are only logged.
        if ((cmd.getCommandFileName().equalsIgnoreCase("BrowserUtil.exe")) || (cmd.getCommandFileName().indexOf("BrowserUtil.exe") > -1))
        {
            a_path = EgInstallInfo.getInstallDir() + "/jre/bin/" + pref;
            a_path = a_path + "-cp " + EgInstallInfo.getInstallDir() + "/lib/eg_agent.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/lib/dnsjava.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/agent/lib/smbj.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/lib/Azure/slf4j-api.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/agent/lib/mbassador.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/lib/bouncycastle.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/lib/bcpkix.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/lib/eg_util.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/lib/samba.jar" ;
            a_path = a_path + " unnamed.SmbCopy \"";
            a_path = a_path + guest.getDomain() + "\" \"" + guest.getUser();
            a_path = a_path + "\" \"\" " + guest.getIpAddress();
            a_path = a_path + " ADMIN$ \"eg\" \"" + localDir + "\" \"" + "ProcessStarter.exe" + "\"";
            System.out.println("**** [VmHelper] Copy Command is " + hideSecret(a_path, encryptedPassword));
            ArrayList out1 = utils.getExecOutputLinesForUnix(a_path, envp);
            System.out.println("[VmHelper] Copy Output is -------------- " + out1 + " for this VM " + guest.getIpAddress() + " cmd is " + hideSecret(a_path, encryptedPassword));

            a_path = EgInstallInfo.getInstallDir() + "/jre/bin/" + pref;
            a_path = a_path + "-cp " + EgInstallInfo.getInstallDir() + "/lib/eg_agent.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/lib/dnsjava.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/agent/lib/smbj.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/lib/Azure/slf4j-api.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/agent/lib/mbassador.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/lib/bouncycastle.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/lib/bcpkix.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/lib/eg_util.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/lib/samba.jar" ;
            a_path = a_path + " unnamed.SmbCopy \"";
            a_path = a_path + guest.getDomain() + "\" \"" + guest.getUser();
            a_path = a_path + "\" \"\" " + guest.getIpAddress();
            a_path = a_path + " ADMIN$ \"eg\" \"" + localDir + "\" \"" + "Microsoft.mshtml.dll" + "\"";
            System.out.println("**** [VmHelper] Copy Command is " + hideSecret(a_path, encryptedPassword));
            ArrayList out2 = utils.getExecOutputLinesForUnix(a_path, envp);
            System.out.println("[VmHelper] Copy Output is -------------- " + out2 + " for this VM " + guest.getIpAddress() + " cmd is " + hideSecret(a_path, encryptedPassword));

            a_path = EgInstallInfo.getInstallDir() + "/jre/bin/" + pref;
            a_path = a_path + "-cp " + EgInstallInfo.getInstallDir() + "/lib/eg_agent.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/lib/dnsjava.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/agent/lib/smbj.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/lib/Azure/slf4j-api.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/agent/lib/mbassador.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/lib/bouncycastle.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/lib/bcpkix.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/lib/eg_util.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/lib/samba.jar" ;
            a_path = a_path + " unnamed.SmbCopy \"";
            a_path = a_path + guest.getDomain() + "\" \"" + guest.getUser();
            a_path = a_path + "\" \"\" " + guest.getIpAddress();
            a_path = a_path + " ADMIN$ \"eg\" \"" + localDir + "\" \"" + "Interop.UIAutomationCore.dll" + "\"";
            System.out.println("**** [VmHelper] Copy Command is " + hideSecret(a_path, encryptedPassword));
            ArrayList out3 = utils.getExecOutputLinesForUnix(a_path, envp);
            System.out.println("[VmHelper] Copy Output is -------------- " + out3 + " for this VM " + guest.getIpAddress() + " cmd is " + hideSecret(a_path, encryptedPassword));

            a_path = EgInstallInfo.getInstallDir() + "/jre/bin/" + pref;
            a_path = a_path + "-cp " + EgInstallInfo.getInstallDir() + "/lib/eg_agent.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/lib/dnsjava.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/agent/lib/smbj.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/lib/Azure/slf4j-api.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/agent/lib/mbassador.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/lib/bouncycastle.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/lib/bcpkix.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/lib/eg_util.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/lib/samba.jar" ;
            a_path = a_path + " unnamed.SmbCopy \"";
            a_path = a_path + guest.getDomain() + "\" \"" + guest.getUser();
            a_path = a_path + "\" \"\" " + guest.getIpAddress();
            a_path = a_path + " ADMIN$ \"eg\" \"" + localDir + "\" \"" + "ProcessStarter.exe.config" + "\"";
            System.out.println("**** [VmHelper] Copy Command is " + hideSecret(a_path, encryptedPassword));
            ArrayList out4 = utils.getExecOutputLinesForUnix(a_path, envp);
            System.out.println("[VmHelper] Copy Output is -------------- " + out4 + " for this VM " + guest.getIpAddress() + " cmd is " + hideSecret(a_path, encryptedPassword));

            a_path = EgInstallInfo.getInstallDir() + "/jre/bin/" + pref;
            a_path = a_path + "-cp " + EgInstallInfo.getInstallDir() + "/lib/eg_agent.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/lib/dnsjava.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/agent/lib/smbj.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/lib/Azure/slf4j-api.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/agent/lib/mbassador.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/lib/bouncycastle.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/lib/bcpkix.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/lib/eg_util.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/lib/samba.jar" ;
            a_path = a_path + " unnamed.SmbCopy \"";
            a_path = a_path + guest.getDomain() + "\" \"" + guest.getUser();
            a_path = a_path + "\" \"\" " + guest.getIpAddress();
            a_path = a_path + " ADMIN$ \"eg\" \"" + localDir + "\" \"" + "BrowserUtil.exe.config" + "\"";
            System.out.println("**** [VmHelper] Copy Command is " + hideSecret(a_path, encryptedPassword));
            out = utils.getExecOutputLinesForUnix(a_path, envp);
            System.out.println("[VmHelper] Copy Output is -------------- " + out + " for this VM " + guest.getIpAddress() + " cmd is " + hideSecret(a_path, encryptedPassword));
        }
        else if ( (cmd.getCommandFileName().equalsIgnoreCase("UserIdleTime.exe")) || (cmd.getCommandFileName().indexOf("UserIdleTime.exe") > -1))
        {
            // For UserIdleTime.exe the executable is copied a second time and then
            // RunCmdInSession.exe; out keeps the result of that second run.
            a_path = EgInstallInfo.getInstallDir() + "/jre/bin/" + pref;
            a_path = a_path + "-cp " + EgInstallInfo.getInstallDir() + "/lib/eg_agent.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/lib/dnsjava.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/agent/lib/smbj.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/lib/Azure/slf4j-api.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/agent/lib/mbassador.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/lib/bouncycastle.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/lib/bcpkix.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/lib/eg_util.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/lib/samba.jar" ;
            a_path = a_path + " unnamed.SmbCopy \"";
            a_path = a_path + guest.getDomain() + "\" \"" + guest.getUser();
            a_path = a_path + "\" \"\" " + guest.getIpAddress();
            a_path = a_path + " ADMIN$ \"eg\" \"" + localDir + "\" \"" + "UserIdleTime.exe" + "\"";
            System.out.println("**** [EsxHelper] Copy Command is " + hideSecret(a_path, encryptedPassword));
            ArrayList out1 = utils.getExecOutputLinesForUnix(a_path, envp);
            System.out.println("[EsxHelper] Copy Output is -------------- " + out1 + " for this VM " + guest.getIpAddress() + " cmd is " + hideSecret(a_path, encryptedPassword));

            a_path = EgInstallInfo.getInstallDir() + "/jre/bin/" + pref;
            a_path = a_path + "-cp " + EgInstallInfo.getInstallDir() + "/lib/eg_agent.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/lib/dnsjava.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/agent/lib/smbj.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/lib/Azure/slf4j-api.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/agent/lib/mbassador.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/lib/bouncycastle.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/lib/bcpkix.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/lib/eg_util.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/lib/samba.jar" ;
            a_path = a_path + " unnamed.SmbCopy \"";
            a_path = a_path + guest.getDomain() + "\" \"" + guest.getUser();
            a_path = a_path + "\" \"\" " + guest.getIpAddress();
            a_path = a_path + " ADMIN$ \"eg\" \"" + localDir + "\" \"" + "RunCmdInSession.exe" + "\"";
            System.out.println("**** [EsxHelper] Copy Command is " + hideSecret(a_path, encryptedPassword));
            out = utils.getExecOutputLinesForUnix(a_path, envp);
            System.out.println("[EsxHelper] Copy Output is -------------- " + out + " for this VM " + guest.getIpAddress() + " cmd is " + hideSecret(a_path, encryptedPassword));
        }
        else if ( (cmd.getCommandFileName().equalsIgnoreCase("VmgApplicationTest.exe")) || (cmd.getCommandFileName().indexOf("VmgApplicationTest.exe") > -1))
        {
            // For VmgApplicationTest.exe the executable is copied again, then its .config file;
            // out keeps the .config run.
            a_path = EgInstallInfo.getInstallDir() + "/jre/bin/" + pref;
            a_path = a_path + "-cp " + EgInstallInfo.getInstallDir() + "/lib/eg_agent.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/lib/dnsjava.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/agent/lib/smbj.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/lib/Azure/slf4j-api.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/agent/lib/mbassador.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/lib/bouncycastle.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/lib/bcpkix.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/lib/eg_util.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/lib/samba.jar" ;
            a_path = a_path + " unnamed.SmbCopy \"";
            a_path = a_path + guest.getDomain() + "\" \"" + guest.getUser();
            a_path = a_path + "\" \"\" " + guest.getIpAddress();
            a_path = a_path + " ADMIN$ \"eg\" \"" + localDir + "\" \"" + "VmgApplicationTest.exe" + "\"";
            System.out.println("**** [EsxHelper] Copy Command is " + hideSecret(a_path, encryptedPassword));
            ArrayList out1 = utils.getExecOutputLinesForUnix(a_path, envp);
            System.out.println("[EsxHelper] Copy Output is -------------- " + out1 + " for this VM " + guest.getIpAddress() + " cmd is " + hideSecret(a_path, encryptedPassword));

            a_path = EgInstallInfo.getInstallDir() + "/jre/bin/" + pref;
            a_path = a_path + "-cp " + EgInstallInfo.getInstallDir() + "/lib/eg_agent.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/lib/dnsjava.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/agent/lib/smbj.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/lib/Azure/slf4j-api.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/agent/lib/mbassador.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/lib/bouncycastle.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/lib/bcpkix.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/lib/eg_util.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/lib/samba.jar" ;
            a_path = a_path + " unnamed.SmbCopy \"";
            a_path = a_path + guest.getDomain() + "\" \"" + guest.getUser();
            a_path = a_path + "\" \"\" " + guest.getIpAddress();
            a_path = a_path + " ADMIN$ \"eg\" \"" + localDir + "\" \"" + "VmgApplicationTest.exe.config" + "\"";
            System.out.println("**** [EsxHelper] Copy Command is " + hideSecret(a_path, encryptedPassword));
            out = utils.getExecOutputLinesForUnix(a_path, envp);
            System.out.println("[EsxHelper] Copy Output is -------------- " + out + " for this VM " + guest.getIpAddress() + " cmd is " + hideSecret(a_path, encryptedPassword));
        }
        else if ( (cmd.getCommandFileName().equalsIgnoreCase("TSClientUserNames.exe")) || (cmd.getCommandFileName().indexOf("TSClientUserNames.exe") > -1))
        {
            // For TSClientUserNames.exe the executable is copied again, then its .config file; out
            // keeps the .config run.
            a_path = EgInstallInfo.getInstallDir() + "/jre/bin/" + pref;
            a_path = a_path + "-cp " + EgInstallInfo.getInstallDir() + "/lib/eg_agent.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/lib/dnsjava.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/agent/lib/smbj.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/lib/Azure/slf4j-api.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/agent/lib/mbassador.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/lib/bouncycastle.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/lib/bcpkix.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/lib/eg_util.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/lib/samba.jar" ;
            a_path = a_path + " unnamed.SmbCopy \"";
            a_path = a_path + guest.getDomain() + "\" \"" + guest.getUser();
            a_path = a_path + "\" \"\" " + guest.getIpAddress();
            a_path = a_path + " ADMIN$ \"eg\" \"" + localDir + "\" \"" + "TSClientUserNames.exe" + "\"";
            System.out.println("**** [EsxHelper] Copy Command is " + hideSecret(a_path, encryptedPassword));
            ArrayList out1 = utils.getExecOutputLinesForUnix(a_path, envp);
            System.out.println("[EsxHelper] Copy Output is -------------- " + out1 + " for this VM " + guest.getIpAddress() + " cmd is " + hideSecret(a_path, encryptedPassword));

            a_path = EgInstallInfo.getInstallDir() + "/jre/bin/" + pref;
            a_path = a_path + "-cp " + EgInstallInfo.getInstallDir() + "/lib/eg_agent.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/lib/dnsjava.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/agent/lib/smbj.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/lib/Azure/slf4j-api.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/agent/lib/mbassador.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/lib/bouncycastle.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/lib/bcpkix.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/lib/eg_util.jar" + pathSeparator + EgInstallInfo.getInstallDir() + "/lib/samba.jar" ;
            a_path = a_path + " unnamed.SmbCopy \"";
            a_path = a_path + guest.getDomain() + "\" \"" + guest.getUser();
            a_path = a_path + "\" \"\" " + guest.getIpAddress();
            a_path = a_path + " ADMIN$ \"eg\" \"" + localDir + "\" \"" + "TSClientUserNames.exe.config" + "\"";
            System.out.println("**** [EsxHelper] Copy Command is " + hideSecret(a_path, encryptedPassword));
            out = utils.getExecOutputLinesForUnix(a_path, envp);
            System.out.println("[EsxHelper] Copy Output is -------------- " + out + " for this VM " + guest.getIpAddress() + " cmd is " + hideSecret(a_path, encryptedPassword));
        }

        // Only the last run decides. A null or empty error list means success, and any error line
        // means failure. For example, one stderr line from the final .config copy gives false even
        // though the executable itself was copied.
        if (out != null && out.size() >=2)
        {
            ArrayList first = (ArrayList)out.get(0);
            ArrayList second = (ArrayList)out.get(1);
            if ((second != null) && (second.size() != 0))
            {
                return false;
            }
            else
            {
                return true;
            }
        }

        // Reached when the run gave no two-part result. With debug on, the copy parameters are
        // printed without the password.
        if (VmConstants.isDebugEnabled())
            System.out.println("[EsxHelper][copyFile]command= SmbClient.put ("+guest.getDomain()+" "+guest.getUser()+
                " "+guest.getIpAddress()+" ADMIN$ "+localDir+" "+cmd.getCommandFileName()+" "+"eg");

        return false;
    }

    /**
     * Runs the command held in file through getCommandOutputLines with the shell requested, then
     * scans the trimmed lines in order. A line starting with fileName gives true, a line starting
     * with 'NT_STATUS_NO_SUCH_FILE' gives false, and whichever of the two appears first decides.
     * No output, or no such line, gives false.
     */
    public boolean findFile(String file, String fileName)
    {
        ArrayList out = getCommandOutputLines(file,true);

        if (out == null)
        {
            return false;
        }

        int size = out.size();

        String line = "";
        for (int i = 0; i < size; i++)
        {
            line = (String)out.get(i);
            line = line.trim();

            if (line.startsWith(fileName))
            {
                return true;
            }
            else if (line.startsWith("NT_STATUS_NO_SUCH_FILE"))
            {
                return false;
            }
        }
        return false;
    }

    /**
     * Prints name, IP and OS name for each guest returned by getVmGuestsInfo. Each guest needs OS
     * info set, because getOsName is called on it directly.
     */
    public void printVmGuests(ESX3iInfo esxInfo)
    {
        ArrayList vmgs = getVmGuestsInfo(esxInfo);

        if ( (vmgs == null) || (vmgs.size() == 0))
        {
            return;
        }

        int size = vmgs.size();

        for (int i = 0; i < size; i++)
        {
            VmGuest guest = (VmGuest)vmgs.get(i);
            System.out.println("[name=" + guest.getVmName() + "][ip=" + guest.getIpAddress() + "][os-name=" + guest.getOsInfo().getOsName() + "]");
        }
    }


    /**
     * Runs command through EgUtilities and returns its stderr lines, the second element of the
     * result. When the result has fewer than two parts, a message is printed and null is returned.
     */
    private ArrayList getCommandError(String command)
    {
        EgUtilities utils = EgUtilities.createInstance();
        ArrayList out = utils.getExecOutputLines(command);
        ArrayList erroutput = null;

        if ((out != null) && (out.size() >= 2))
        {
            erroutput = (ArrayList)out.get(1);
        }
        else
        {
            System.out.println("Cannot run the command : " + command);
            return null;
        }
        return erroutput;
    }

    /**
     * Returns stdout lines only when the command wrote nothing to stderr. Any error line, or a
     * result with fewer than two parts, gives null along with a printed message.
     */
    public ArrayList getCommandOutput(String cmd)
    {
        EgUtilities utils = EgUtilities.createInstance();
        ArrayList out = utils.getExecOutputLines(cmd);

        if (out == null || out.size() < 2)
        {
            System.out.println("Cannot run the command : " + cmd);
            return null;
        }

        ArrayList output = (ArrayList)out.get(0);
        ArrayList erroutput = (ArrayList)out.get(1);

        if ((erroutput != null) && (erroutput.size() > 0))
        {
            System.err.println(" [EsxHelper] Errer occured while running the command " + cmd + ". so returning null");
            return null;
        }
        return output;
    }

    /**
     * Shell requested, though still subject to EgMainAgent.useShellForRemoteWindows; stdout is
     * returned.
     */
    public ArrayList getCommandOutputLines(String cmd)
    {
        return getCommandOutputLines(cmd, true, false);
    }

    /**
     * useShell is passed on as forceShell, and stdout is returned.
     */
    public ArrayList getCommandOutputLines(String cmd, boolean useShell)
    {
        return getCommandOutputLines(cmd, useShell, false);
    }


    /**
     * Runs cmd and returns its stdout lines, or its stderr lines when getErrStream is set.
     * Commands without a pipe after position 0 run directly through EgUtilities unless a shell is
     * forced. All others start a process (through 'shell -c' on hosts other than Windows, as a
     * single string on Windows) and read the chosen stream to its end.
     */
    public ArrayList getCommandOutputLines(String cmd, boolean forceShell, boolean getErrStream)
    {
        EgUtilities utils = EgUtilities.createInstance();
        ArrayList ret = null;
        // A caller's request for a shell is honoured only while
        // EgMainAgent.useShellForRemoteWindows is true. A false from the caller always stays
        // false.
        if (forceShell)
            forceShell = EgMainAgent.useShellForRemoteWindows;
        // Example: 'ps -ef | grep x' has '|' at index 6 and goes through the shell, while 'ls -l'
        // runs directly. The direct result's first element is stdout and its second is stderr, and
        // an empty result gives null.
        if ((cmd.indexOf("|") <= 0) && !(forceShell))
        {
            ArrayList out = utils.getExecOutputLines(cmd);
            if ((out == null) || (out.size() == 0))
            {
                return null;
            }
            if (!(getErrStream))
            {
                ret = (ArrayList)out.get(0);
            }
            else
            {
                ret = (ArrayList)out.get(1);
            }
            return ret;
        }
        String shell = getShell(utils);
        ret = new ArrayList();
        String line = null;
        Process p = null;
        boolean winError = false;
        Runtime env = Runtime.getRuntime();
        BufferedReader in = null;
        try
        {
            if (!isWindows)
            {
                // The arguments are passed as an array, so the whole cmd string reaches the shell
                // as the single -c argument, and the shell handles pipes and quoting.
                p = env.exec(new String[]{shell, "-c", cmd});
            }
            else
            {
                // On Windows, Runtime.exec splits the string on whitespace itself, and the shell
                // from getShell is not used.
                p = env.exec(cmd);
            }

            if (!(getErrStream))
            {
                // Decodes as UTF-8 when EgUtilities.useUTF8 is set, and with the platform default
                // charset otherwise. The stderr branch below follows the same rule.
                if(EgUtilities.useUTF8)
                {
                    in = new BufferedReader(new InputStreamReader(p.getInputStream(),"UTF-8"));
                }
                else
                {
                    in = new BufferedReader(new InputStreamReader(p.getInputStream()));
                }
            }
            else
            {
                if(EgUtilities.useUTF8)
                {
                    in = new BufferedReader(new InputStreamReader(p.getErrorStream(),"UTF-8"));
                }
                else
                {
                    in = new BufferedReader(new InputStreamReader(p.getErrorStream()));
                }
            }

            line = null;
            while((line = in.readLine()) != null)
            {
                // Windows output filtering: lines containing 'Ok' or the end marker, and blank
                // lines, are dropped. A 'Failed' line without '=' sets winError, after which no
                // further line is added.
                if (isWindows)
                {
                    if ((line.indexOf("Ok") >= 0) || (line.indexOf("EgDone") >= 0))
                    {
                        continue;
                    }

                    if (line.trim().length() == 0)
                    {
                        continue;
                    }

                    if (line.indexOf("Failed") >= 0)
                    {
                        // A 'Failed' line that contains '=' is kept as ordinary output.
                        if (line.indexOf("=") >= 0)
                        {
                        }
                        else
                        {
                            winError = true;
                        }
                    }
                }
                if (!(winError))
                {
                    ret.add(line);
                }
            }


        }

        catch(Exception e)
        {
            // An exception is printed, and the lines read so far are still returned, unless
            // winError was set.
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (p != null)
                {
                    // The process is destroyed after reading ends or fails, and the reader is then
                    // closed. Errors from either step are ignored.
                    p.destroy();
                    p= null;
                }
            }
            catch (Exception ec)
            {

            }
            try
            {
                if (in != null)
                {
                    in.close();
                    in = null;
                }
            }
            catch (Exception ec)
            {

            }
        }
        // One unqualified 'Failed' line discards everything. For example, ['a', 'Failed x']
        // returns an empty list, not null.
        if (winError)
        {
            ret = new ArrayList();
        }

        return ret;
    }


    /**
     * Shell for getCommandOutputLines: 'cmd /c ' on Windows, otherwise strShell ('/bin/sh' unless
     * emptied). Only when strShell is empty is the first stdout line of '/usr/bin/which sh' used,
     * and ' ' is returned when that lookup yields nothing.
     */
    public String getShell(EgUtilities utils)
    {
        if (isWindows)
        {
            return "cmd /c ";
        }

        if (strShell.length() != 0)
        {
            return strShell;
        }

        ArrayList temp = null;

        temp = utils.getExecOutputLines("/usr/bin/which sh");
        if ((temp == null) || (temp.size() == 0))
        {
            System.out.println("Could not get shell....");
            return " ";
        }

        temp = (ArrayList)temp.get(0);

        if ((temp == null) || (temp.size() == 0))
        {
            return " ";
        }

        return (String)temp.get(0);
    }

    /**
     * Kills each non-empty pid with its own command: install-dir bin/processkill -p on Windows
     * hosts, kill -9 elsewhere. Each command runs through getCommandOutputLines and its output is
     * ignored. A null or empty list does nothing.
     */
    public void killProcesses(ArrayList pids)
    {
        if ( (pids == null) || (pids.size() == 0))
        {
            return;
        }

        String pid = "";
        String cmd = "";
        int size = pids.size();
        for (int i =0; i < size; i++)
        {

            pid = (String)pids.get(i);
            if ( (pid == null) || (pid.length() == 0))
            {
                continue;
            }
            cmd = "";
            if (isWindows)
            {
                cmd = EgInstallInfo.getInstallDir() + "/bin/processkill -p " + pid;
            }
            else
            {
                cmd = "kill -9 " + pid;
            }
            System.out.println("[EsxHelper][killProcesses]Going to kill " + pid);
            getCommandOutputLines(cmd);
        }

    }

    /**
     * Returns ids of running processes taken from a listing command. On Windows the listing comes
     * from apppid.vbs under cscript.exe or from bin/apppid (see useScript). Only lines containing
     * both fixed substrings checked below are used; each is split on '#~#' and field 1 is the pid,
     * so 'x#~#1234#~#y' gives '1234'. Elsewhere VmCommands supplies the listing command and the
     * first space-delimited token of each line is the pid.
     */
    public ArrayList getPidsOfRunningProcesses(int commandType)
    {
        if (isWindows)
        {
            String cmd = "";
            if (useScript)
            {
                cmd = "cscript.exe  //Nologo " + EgInstallInfo.getInstallDir() + "/lib/apppid.vbs";
            }
            else
            {
                cmd = EgInstallInfo.getInstallDir() + "/bin/apppid";
            }

            ArrayList out = getCommandOutputLines(cmd);

            if (out == null)
            {
                return null;
            }

            int size = out.size();
            ArrayList pids = new ArrayList();
            String str = "";
            String pid = "";
            String tmp = "";
            for (int i =0; i < size; i++)
            {

                str = (String)out.get(i);
                if (str == null)
                {
                    continue;
                }

                tmp = str.trim();
                if ( (tmp.indexOf("eGRemote") >= 0) && (tmp.indexOf("/user:") >= 0))
                {
                    ArrayList temp = tokenizeByCustomTokenizer(tmp,"#~#");
                    // At least three fields are required, so a line with fewer than two '#~#'
                    // separators adds nothing.
                    if ( (temp != null) && (temp.size() >= 3))
                    {
                        pid = (String)temp.get(1);
                        if (pid != null)
                        {
                            pids.add(pid);
                        }
                    }
                }
            }
            return pids;
        }
        else
        {
            // On this branch commandType only selects the listing command, while the Windows
            // branch never reads it.
            String psCmd = "";
            psCmd = VmCommands.getPidsOfRunningProcesses(commandType);
            ArrayList out = getCommandOutputLines(psCmd);
            // Lines mentioning either grep form are skipped, so a grep over /vmgfiles that shows
            // up in the listing never contributes a pid.
            String grep1 = "grep \"/vmgfiles";
            String grep2 = "grep /vmgfiles";
            if (out == null)
            {
                return null;
            }

            int size = out.size();
            // A listing with no lines gives null here, whereas the Windows branch returns an empty
            // list.
            if (size <= 0)
            {
                return null;
            }
            ArrayList pids = new ArrayList();
            String tmp = "";
            String pid = "";
            int index = -1;
            String str = "";
            for (int i =0; i < size; i++)
            {
                str = (String)out.get(i);
                if (str == null)
                {
                    continue;
                }
                tmp = str.trim();

                if ((tmp.indexOf(grep1)>=0)||(tmp.indexOf(grep2)>=0))
                {
                    continue;
                }

                // Example: '4321 sh -c run' gives '4321'. A line with no space at all adds
                // nothing.
                index = tmp.indexOf(' ');
                if (index > 0)
                {
                    try
                    {
                        pid = tmp.substring(0, index);
                        pids.add(pid);
                    }
                    catch (Exception e)
                    {
                        continue;
                    }
                }
            }
            if (VmConstants.isDebugEnabled())
                System.out.println("[EsxHelper][getPidsOfRunningProcesses]pids=" + pids);

            return pids;
        }
    }


    /**
     * Same as the one-argument form, except that for commandType 0 with a usable ipAddress
     * (non-empty, not '-') only lines containing the address are kept. The address is prefixed
     * with two backslashes on Windows or '//' elsewhere and followed by a space; for example,
     * ipAddress ' h ' becomes '//h '.
     */
    public ArrayList getPidsOfRunningProcesses(int commandType,String ipAddress)
    {
        boolean useIpAddress = false;
        String ipStr = "";
        // The address is trimmed before use, and '-' counts as no address, so the filter is then
        // off.
        if ((ipAddress != null) && (ipAddress.trim().length() > 0) && !(ipAddress.trim().equals("-")))
        {
            useIpAddress = true;

            if (isWindows)
            {
                ipStr = "\\\\" + ipAddress.trim() + " ";
            }
            else
            {
                ipStr = "//" + ipAddress.trim() + " ";
            }
        }
        if (isWindows)
        {
            String cmd = "";
            if (useScript)
            {
                cmd = "cscript.exe  //Nologo " + EgInstallInfo.getInstallDir() + "/lib/apppid.vbs";
            }
            else
            {
                cmd = EgInstallInfo.getInstallDir() + "/bin/apppid";
            }

            ArrayList out = getCommandOutputLines(cmd);

            if (out == null)
            {
                return null;
            }

            int size = out.size();
            ArrayList pids = new ArrayList();
            String str = "";
            String pid = "";
            String tmp = "";
            for (int i =0; i < size; i++)
            {

                str = (String)out.get(i);
                if (str == null)
                {
                    continue;
                }

                tmp = str.trim();
                if ( (tmp.indexOf("eGRemote") >= 0) && (tmp.indexOf("/user:") >= 0))
                {
                    // Applied before tokenizing, so lines for other addresses are dropped even
                    // when they would parse.
                    if (useIpAddress && (commandType == 0) && !(tmp.indexOf(ipStr) >= 0))
                    {
                        continue;
                    }
                    ArrayList temp = tokenizeByCustomTokenizer(tmp,"#~#");
                    if ( (temp != null) && (temp.size() >= 3))
                    {
                        pid = (String)temp.get(1);
                        if (pid != null)
                        {
                            pids.add(pid);
                        }
                    }
                }
            }
            return pids;
        }
        else
        {
            String psCmd = "";
            psCmd = VmCommands.getPidsOfRunningProcesses(commandType);
            ArrayList out = getCommandOutputLines(psCmd);
            String grep1 = "grep \"/vmgfiles";
            String grep2 = "grep /vmgfiles";
            if (out == null)
            {
                return null;
            }

            int size = out.size();
            if (size <= 0)
            {
                return null;
            }
            ArrayList pids = new ArrayList();
            String tmp = "";
            String pid = "";
            int index = -1;
            String str = "";
            for (int i =0; i < size; i++)
            {
                str = (String)out.get(i);
                if (str == null)
                {
                    continue;
                }
                tmp = str.trim();

                if ((tmp.indexOf(grep1)>=0) || (tmp.indexOf(grep2)>=0))
                {
                    continue;
                }

                // Same address filter on the listing path, applied after the grep lines are
                // removed.
                if (useIpAddress && (commandType == 0) && !(tmp.indexOf(ipStr) >= 0))
                {
                    continue;
                }

                index = tmp.indexOf(' ');
                if (index > 0)
                {
                    try
                    {
                        pid = tmp.substring(0, index);
                        pids.add(pid);
                    }
                    catch (Exception e)
                    {
                        continue;
                    }
                }
            }
            if (VmConstants.isDebugEnabled())
                System.out.println("[EsxHelper][getPidsOfRunningProcesses]pids=" + pids);

            return pids;
        }
    }

    /**
     * Extracts a VM name from a value of the form [+]prefix_on_name:rest. With hasToParse, the
     * value is cut at the first ':' only when it lies after position 0, then the text after the
     * first '_on_' (if that lies after position 0) is kept. Without it, the value is cut at any
     * ':' including position 0. A leading '+' is removed last. vmGuestName must be non-null.
     */
    public String findVmName(String vmGuestName,boolean hasToParse)
    {
        String name = "";

        if (hasToParse)
        {
            // Example: '+web_on_vm1:x' becomes '+web_on_vm1', then 'vm1'. '+vm1:x' becomes '+vm1',
            // and the '+' is then removed to give 'vm1'.
            int sep = vmGuestName.indexOf(":");
            if (VmConstants.isDebugEnabled())
                System.out.println("[EsxHelper][findVmName]info1=" + vmGuestName);
            if (sep > 0)
            {
                vmGuestName = vmGuestName.substring(0, sep);
                if (VmConstants.isDebugEnabled())
                    System.out.println("[EsxHelper][findVmName]info2=" + vmGuestName);
                int index = vmGuestName.indexOf("_on_");
                if (index > 0)
                {
                    vmGuestName = vmGuestName.substring(index + "_on_".length());
                    if (VmConstants.isDebugEnabled())
                        System.out.println("[EsxHelper][findVmName]info3=" + vmGuestName);
                }
            }
        }
        else
        {
            // Without parsing, ':abc' is cut at index 0 and gives '', whereas the parsing branch
            // would leave it whole.
            int sep = vmGuestName.indexOf(":");
            if (sep >= 0)
            {
                vmGuestName = vmGuestName.substring(0, sep);
            }
        }

        // Only one leading '+' is removed, so '++a' gives '+a'.
        if (vmGuestName.startsWith("+"))
        {
            name = vmGuestName.substring(1);
        }
        else
        {
            name = vmGuestName;
        }
        return name;
    }

    /**
     * Parsing form, for values that carry the '_on_' prefix.
     */
    public String findVmName(String value)
    {
        return findVmName(value,true);
    }

    /**
     * Runs both listing types and discards the results; only their side effects, such as debug
     * output, remain.
     */
    public void test_getPidsOfRunningProcesses()
    {
        ArrayList temp = getPidsOfRunningProcesses(0);

        temp = getPidsOfRunningProcesses(1);
    }

    /**
     * Chooses a masking rule from markers in the command, checked in order, and the first match
     * wins. A command containing both the type-2 marker and 'smbclient' is masked as type 2. A
     * command with no marker is returned unchanged.
     */
    public String hidePassword(String command)
    {
        if (command.indexOf("/winexe") >= 0)
        {
            return hidePassword(2, command);
        }

        if (command.indexOf("/plink") >= 0)
        {
            return hidePassword(3, command);
        }

        if (command.indexOf("smbclient") >= 0)
        {
            return hidePassword(1, command);
        }

        if ((command.indexOf("\\eGRemote") >= 0) || (command.indexOf("/eGRemote") >= 0))
        {
            return hidePassword(4, command);
        }
        return command;
    }

    /**
     * Masks a password in command according to cmdType and returns the new string. Type 0 and any
     * unlisted type return the command unchanged. Each rule needs its marker after position 0 and
     * a space after the password.
     */
    public String hidePassword(int cmdType, String command)
    {
        int index1 = -1;
        int index2 = -1;

        String str = command;

        String temp = command;

        StringBuffer sb = new StringBuffer(command);
        switch(cmdType)
        {
            case 0:
                str = command;
                break;
            // Type 1: the password follows '%' after '-U' and ends at the next space. For example,
            // 'x -U d/u%pw h' becomes 'x -U d/u%***** h'.
            case 1:
                // the password follows "%" after the -U option and ends at the next space

                index1 = command.indexOf("-U");

                // index1 must be above 0, so a command that starts with '-U' is returned as it is.
                if (index1 > 0)
                {
                    index2 = command.indexOf("%",index1);
                    if (index2 > 0)
                    {
                        int paramIndex = command.indexOf(" ", index2);
                        if (paramIndex > 0)
                        {
                            sb.replace(index2 + 1, paramIndex, "*****");
                            str = sb.toString();
                        }
                        else
                        {
                            str = temp;
                        }
                    }
                    else
                    {
                        str = temp;
                    }
                }
                else
                {
                    str = temp;
                }
                break;
            // Type 2 masks the '-U' value first, then the value after '%' following '--runas' in
            // that result. For example, 'x -U d/u%p1 --runas d/v%p2 h' becomes 'x -U d/u%*****
            // --runas d/v%***** h'.
            case 2:

                index1 = command.indexOf("-U");

                if (index1 > 0)
                {
                    index2 = command.indexOf("%",index1);
                    if (index2 > 0)
                    {
                        int paramIndex = command.indexOf(" ", index2);
                        if (paramIndex > 0)
                        {
                            sb.replace(index2 + 1, paramIndex, "*****");
                            str = sb.toString();
                        }
                        else
                        {
                            str = temp;
                        }
                    }
                    else
                    {
                        str = temp;
                    }
                }
                else
                {
                    str = temp;
                }

                // The second pass works on the result of the first, so its indexes refer to the
                // already masked text.
                temp = str;
                sb = new StringBuffer(temp);
                index1 = temp.indexOf("--runas");

                if (index1 > 0)
                {
                    index2 = temp.indexOf("%",index1);
                    if (index2 > 0)
                    {
                        int paramIndex = temp.indexOf(" ", index2);
                        if (paramIndex > 0)
                        {
                            sb.replace(index2 + 1, paramIndex, "*****");
                            str = sb.toString();
                        }
                        else
                        {
                            str = temp;
                        }
                    }
                    else
                    {
                        str = temp;
                    }
                }
                else
                {
                    str = temp;
                }
                break;
            // Type 3: the value starts 4 characters after '-pw', that is after '-pw ' with one
            // space. For example, 'c -pw abc h' becomes 'c -pw ***** h'.
            case 3:

                index1 = command.indexOf("-pw");

                if (index1 > 0)
                {
                    int paramIndex = command.indexOf(" ", index1+4);
                    if (paramIndex > 0)
                    {
                        sb.replace(index1 + 4, paramIndex, "*****");
                        str = sb.toString();
                    }
                    else
                    {
                        str = temp;
                    }
                }
                else
                {
                    str = temp;
                }
                break;

            // Type 4: masks from after the ':' of '/pwd:' up to the next space. For example, 'r
            // /pwd:xyz /x' becomes 'r /pwd:***** /x'.
            case 4:


                index1 = command.indexOf("/pwd:");

                if (index1 > 0)
                {
                    index2 = command.indexOf(":", index1);
                    if (index2 > 0)
                    {
                        int fullStop = command.indexOf(" ",index2);
                        if (fullStop > 0)
                        {
                            sb.replace(index2 + 1, fullStop, "*****");
                            str = sb.toString();
                        } else {
                            str = temp;
                        }
                    }
                    else
                    {
                        str = temp;
                    }
                }
                else
                {
                    str = temp;
                }
                break;


        }
        return str;
    }

    /**
     * Splits value on every occurrence of the literal delimiter, which is neither a regex nor a
     * character set. Empty fields are kept, and the text after the last delimiter is always added.
     * For example, 'a#~##~#b' gives ['a', '', 'b'], and 'abc' gives ['abc']. A null or empty value
     * gives null.
     */
    public ArrayList tokenizeByCustomTokenizer(String value, String delimiter)
    {
        if ( (value == null) || (value.length() ==0))
        {
            return null;
        }
        ArrayList out = new ArrayList();
        int start = 0;
        int end = 0;
        String str = null;
        end = value.indexOf(delimiter);
        int delimiterLength = delimiter.length();
        while(end >= 0)
        {
            str = value.substring(start,end);
            out.add(str);
            start = end + delimiterLength;
            end = value.indexOf(delimiter,start);
        }
        out.add(value.substring(start));
        return out;
    }

    /**
     * Sends one fixed process id to killProcesses. On the host it runs on, that kills whatever
     * process currently has that id.
     */
    public void test_killProcesses()
    {
        ArrayList pids = new ArrayList();
        pids.add("9111");
        killProcesses(pids);
    }
}
