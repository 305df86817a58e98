/*
 * Finds the guests of a virtual server, caches them, runs commands on them and picks apart command
 * output. Guest lists come from the VsGuestMonitor singleton, and setVsInfo stamps each guest with
 * the domain, user, password and inside-view setting from a VirtualServerInfo. getAllVsGuests
 * keeps that list in the static tables htCache and htCacheLastTime under cache id 1, and
 * getFromCache can expire entries by per-id periods taken from VsInfo. Commands run through
 * EgUtilities.getExecOutputLines, and the code reads element 0 of its result as output lines and
 * element 1 as error output. main reads login details from the agent config file and builds a
 * delete command for each guest found by parsing command output.
 */
package unnamed;

import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class VsHelper
{
    private int isExist = 0;

    /**
     * Holds the domain most recently parsed by getVmLoginInfo.
     */
    private String domainNames = null;

    private com.eg.EgDateInfo dateInfo = new com.eg.EgDateInfo();

    /**
     * Created lazily by getHelperInstance; being public, callers can also read it directly.
     */
    public static VsHelper VsObj = null;

    /**
     * Keyed by the cache id turned into a string (id 1 becomes "1"); htCacheLastTime keeps the
     * store time in milliseconds under the same key for expiry checks.
     */
    private static Hashtable htCache = new Hashtable();

    private static Hashtable htCacheLastTime = new Hashtable();

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized VsHelper getHelperInstance()
    {
        if (VsObj == null)
            VsObj = new VsHelper();
        return VsObj;
    }

    /**
     * Returns element 0 (the output lines) only when the result has at least two elements; a null
     * executable or a shorter result gives null.
     */
    public static ArrayList getCommandOutput(String executable)
    {
        EgUtilities egUtil = EgUtilities.createInstance();
        ArrayList cmdOut = null;
        if (executable != null)
            cmdOut = egUtil.getExecOutputLines(executable);
        if (cmdOut != null && cmdOut.size() >= 2)
            return (ArrayList) cmdOut.get(0);
        else
            return null;
    }

    public ArrayList getVmGuestsInfo(VsGuestMonitor vsGuestMon)
    {
        ArrayList vsGuests = vsGuestMon.getVsGuests();
        return vsGuests;
    }

    /**
     * Prints each guest through its toString; a null or empty list prints nothing.
     */
    public void printVmGuests(VsGuestMonitor vsGuestMon)
    {
        ArrayList vsGuests = getVmGuestsInfo(vsGuestMon);
        if (vsGuests == null || vsGuests.size() == 0)
            return;
        int len = vsGuests.size();
        for (int i = 0; i < len; i++)
        {
            System.out.println(vsGuests.get(i));
        }
    }

    /**
     * Runs the command file on the guest through eGRemote and reports success when it wrote
     * nothing to its error output; a guest whose address is null or "-" is skipped and counts as
     * success.
     */
    public static boolean copyFile(VsGuest vmGuest, VsCommandInfo cmdInfo)
    {
        String dOut = null;
        String errorMessage = null;
        String ip = vmGuest.getIpAddress();
        String host = ip;
        String passwd = vmGuest.getGuestUsrPassword();
        // Escapes quotes so the password can sit inside the quoted /PWD argument: a"b becomes
        // a\"b.
        passwd = findAndReplaceString(passwd, "\"", "\\\"");
        // "-" is the address getVMGuests assigns when no IP was found.
        if (ip != null && !ip.trim().equals("-"))
        {
            dOut = "eGRemote \\\\" + host + " /T:" + cmdInfo.getCommandTimeOut() + " /C "
                    + cmdInfo.getCommandFileName() + " /R" + " /USER:\"" + vmGuest.getGuestUser()
                    + "\" /PWD:\"" + passwd + "\"";
            ArrayList cmdOut = EgUtilities.createInstance().getExecOutputLines(dOut);
            // An empty error list prints as "[]"; any other text is kept as the failure message.
            if (cmdOut != null && cmdOut.size() >= 2 && !cmdOut.get(1).toString().equals("[]"))
                errorMessage = cmdOut.get(1).toString();
        }
        return errorMessage == null;
    }

    public ArrayList getCommandOutput(VirtualServerInfo vsInfo, VsGuest guest,
            VsCommandInfo cmdInfo)
    {
        ArrayList result = null;
        VsCommandOutput cmdOutput = new VsCommandOutput();
        VsCommand command = new VsCommand(cmdOutput, cmdInfo, guest);
        // Polls every 10 ms with no time limit, so the call blocks for as long as the command
        // reports not done; interruptions are ignored.
        while (!command.isDone())
        {
            try
            {
                Thread.currentThread().sleep(10);
            }
            catch (Exception e)
            {
            }
        }
        Hashtable ht = cmdOutput.getOutput();
        // The output table is keyed by display name; this gives null if the command stored nothing
        // for this guest.
        result = (ArrayList) ht.get(guest.getDisplayName());
        return result;
    }

    /**
     * Synchronized on the helper; unlike getAllVsGuests it always goes to the monitor and skips
     * the cache.
     */
    public synchronized ArrayList getAllVmGuests(VirtualServerInfo vsInfo)
    {
        ArrayList vsGuests = getVsGuestsInfo(vsInfo);
        return vsGuests;
    }

    public ArrayList getVsGuestsInfo(VirtualServerInfo vsInfo)
    {
        VsGuestMonitor vsGuestMon = VsGuestMonitor.getVsGuestsMonitor();
        ArrayList vsGuests = vsGuestMon.getVsGuests();
        // setVsInfo tolerates a null list itself, so it can run before the null check.
        setVsInfo(vsGuests, vsInfo);
        if (vsGuests == null)
            return null;
        return vsGuests;
    }

    /**
     * Overwrites the credentials of the guest objects in the list in place; null entries are
     * skipped.
     */
    public void setVsInfo(ArrayList vsGuests, VirtualServerInfo vsInfo)
    {
        if (vsGuests == null)
            return;
        int len = vsGuests.size();
        if (len <= 0)
            return;
        for (int i = 0; i < len; i++)
        {
            VsGuest guest = ((VsGuest) vsGuests.get(i));
            if (guest != null)
            {
                guest.setDomainName(vsInfo.getDomainName());
                guest.setGuestUser(vsInfo.getDomainUser());
                guest.setGuestUsrPassword(vsInfo.getDomainUserPassword());
                guest.setInsideView(vsInfo.getInsideView());
            }
        }
    }

    /**
     * Matching uses contains, so names must match exactly, case included; returns an empty list
     * when nothing matches and null when the monitor returned null.
     */
    public ArrayList getVsGuestsByVmNames(VirtualServerInfo vsInfo, ArrayList vmNames)
    {
        ArrayList mappedVsGuests = null;
        ArrayList vsGuests = getVsGuestsInfo(vsInfo);
        if (vsGuests == null)
            return null;
        mappedVsGuests = new ArrayList();
        VsGuest guest = null;
        int len = vsGuests.size();
        for (int i = 0; i < len; i++)
        {
            guest = ((VsGuest) vsGuests.get(i));
            if (guest != null && vmNames.contains(guest.getDisplayName()))
            {
                mappedVsGuests.add(guest);
            }
        }
        return mappedVsGuests;
    }

    /**
     * Returns the error lines when there are any, otherwise the output lines; null or empty
     * results give null.
     */
    public ArrayList getCommandOutputLines(String executble)
    {
        EgUtilities egUtil = EgUtilities.createInstance();
        ArrayList cmdOut = egUtil.getExecOutputLines(executble);
        if (cmdOut == null || cmdOut.size() == 0)
            return null;
        ArrayList outputLines = null;
        if (cmdOut.get(1).toString().equals("[]"))
            outputLines = (ArrayList) cmdOut.get(0);
        else
            outputLines = (ArrayList) cmdOut.get(1);
        return outputLines;
    }

    public static void print(String str)
    {
        System.out.println(str);
    }

    /**
     * Reads the cached list without expiry and reuses it while the monitor reports no update;
     * otherwise it fetches, stamps credentials and stores a fresh list. A cached list keeps the
     * credentials of the call that stored it, so a different vsInfo on a later call is not applied
     * to it.
     */
    public synchronized ArrayList getAllVsGuests(VirtualServerInfo vsInfo)
    {
        ArrayList vsGuests = null;
        ArrayList vsGuestsCached = (ArrayList) getFromCache(1, true);
        VsGuestMonitor vsGuestMon = VsGuestMonitor.getVsGuestsMonitor();
        if (!vsGuestMon.isUpdated(vsGuestsCached))
        {
            vsGuests = vsGuestsCached;
        }
        else
        {
            vsGuests = vsGuestMon.getVsGuests();
            if (vsGuests == null)
                return null;
            setVsInfo(vsGuests, vsInfo);
            vsGuests = (ArrayList) performCache(1, vsGuests);
        }
        return vsGuests;
    }

    /**
     * A null object is not stored, so any earlier entry for the id stays; the object is returned
     * so callers can store and use it in one step.
     */
    public Object performCache(int cacheId, Object obj)
    {
        if (obj != null)
        {
            String sCacheId = cacheId + "";
            htCache.put(sCacheId, obj);
            Long curTime = new Long(System.currentTimeMillis());
            htCacheLastTime.put(sCacheId, curTime);
        }
        return obj;
    }

    /**
     * With hasChild, text from the first ":" onward is dropped and then everything up to and
     * including "_on_"; "guest_on_+vs1:cpu" gives "+vs1" and then "vs1". A ":" at position 0 is
     * left alone when hasChild is true but empties the name when it is false.
     */
    public String findVsName(String vsName, boolean hasChild)
    {
        String result = "";
        if (hasChild)
        {
            int index = vsName.indexOf(":");
            if (index > 0)
            {
                vsName = vsName.substring(0, index);
                index = vsName.indexOf("_on_");
                if (index > 0)
                    vsName = vsName.substring(index + "_on_".length());
            }
        }
        else
        {
            int index = vsName.indexOf(":");
            if (index >= 0)
                vsName = vsName.substring(0, index);
        }
        if (vsName.startsWith("+"))
            result = vsName.substring(1);
        else
            result = vsName;
        return result;
    }

    public String findVsName(String vsName)
    {
        return findVsName(vsName, true);
    }

    /**
     * Returns the first guest whose display name matches ignoring case, or null; each non-null
     * guest must have a non-null display name.
     */
    public VsGuest getVsGuestByVsName(ArrayList vsGuests, String vsName)
    {
        VsGuest vsGuest = null;
        if (vsGuests == null)
        {
            return null;
        }
        VsGuest guest = null;
        int len = vsGuests.size();
        for (int i = 0; i < len; i++)
        {
            guest = ((VsGuest) vsGuests.get(i));
            if (guest != null)
            {
                if (guest.getDisplayName().equalsIgnoreCase(vsName))
                {
                    vsGuest = guest;
                    break;
                }
            }
        }
        return vsGuest;
    }

    /**
     * Goes through the cached guest list from getAllVsGuests.
     */
    public VsGuest getVsGuestByVsName(VirtualServerInfo vsInfo, String vsName)
    {
        ArrayList vsGuests = getAllVsGuests(vsInfo);
        return getVsGuestByVsName(vsGuests, vsName);
    }

    /**
     * With isStatic the entry is returned whatever its age. Otherwise a missing or zero store time
     * gives null, and the entry expires once its age exceeds the period in minutes times
     * EgConfigInfo.msecPerMin; id 1 with 10 minutes expires after ten minutes' worth of
     * milliseconds. Ids 1 and 4 share the guests period, and an unknown id gets period 0, so it
     * expires after any positive age.
     */
    public static Object getFromCache(int cacheId, boolean isStatic)
    {
        String sCacheId = cacheId + "";
        if (isStatic)
        {
            if (htCache == null)
                return null;
            else
                return htCache.get(sCacheId);
        }
        Long diskLastTime = (Long) htCacheLastTime.get(sCacheId);
        if (diskLastTime == null || diskLastTime.longValue() == 0)
            return null;
        long curTime = System.currentTimeMillis();
        long diff = curTime - diskLastTime.longValue();
        double cachePeriod = 0;
        switch (cacheId)
        {
        case 1:
            cachePeriod = VsInfo.CACHE_PERIOD_getVsGuestsInfo;
            break;
        case 2:
            cachePeriod = VsInfo.CACHE_PERIOD_getLoggedOnUsers;
            break;
        case 3:
            cachePeriod = VsInfo.CACHE_PERIOD_getOsInfo;
            break;
        case 4:
            cachePeriod = VsInfo.CACHE_PERIOD_getVsGuestsInfo;
            break;
        default:
            break;
        }
        if (diff > (long) (cachePeriod * EgConfigInfo.msecPerMin))
            return null;
        return htCache.get(sCacheId);
    }

    /**
     * Each output line that starts with "Machine Name:" must split on "~!~" into exactly three
     * key:value parts; "Machine Name:vm1 ~!~ OS:Win ~!~ X:y" gives display name "vm1" and OS
     * "Win". The IP comes from the IPAddressParser map by trimmed display name, with "-" when
     * absent.
     */
    private ArrayList getVMGuests()
    {
        IPAddressParser ipparser = new IPAddressParser();
        ArrayList result = getCommandOutput(VsCommands.getVsInfo());
        if (result == null)
            return new ArrayList();
        int len = result.size();
        String line = null;
        int len2 = -1;
        ArrayList vmGuests = new ArrayList();
        VsGuest guest = null;
        final int LINE_LEN = 3;
        final String TOKEN = "~!~";
        HashMap ipAddresses = null;
        try
        {
            ipAddresses = ipparser.getIpAddresses();
        }
        catch (Exception ex)
        {
        }
        for (int i = 0; i < len; i++)
        {
            line = ((String) result.get(i)).trim();
            ArrayList keyAndVal = myTokenizer(line, TOKEN);
            if (line.startsWith("Machine Name:"))
            {
                len2 = (keyAndVal != null ? keyAndVal.size() : -1);
                if (len2 == LINE_LEN)
                {
                    int index = -1;
                    String key = "";
                    String val = "";
                    String val2 = null;
                    guest = new VsGuest();
                    for (int k = 0; k < len2; k++)
                    {
                        line = (String) keyAndVal.get(k);
                        index = line.indexOf(":");
                        if (index > 0)
                        {
                            key = line.substring(0, index);
                            val = line.substring(index + 1);
                            if (key.equals("Machine Name"))
                                guest.setDisplayName(val);
                            else if (key.equals("OS"))
                                guest.setOSName(val);
                            // The lookup repeats for every part; because the line begins with
                            // Machine Name, the display name is set before the first lookup.
                            val2 = (String) ipAddresses.get(guest.getDisplayName().trim());
                            if (val2 == null)
                                val2 = "-";
                            guest.setIpAddress(val2);
                        }
                    }
                    // only guests with a resolved IP address are kept
                    if (val2 != null && val2.indexOf("-") == -1)
                        vmGuests.add(guest);
                }
            }
        }
        return vmGuests;
    }

    /**
     * Loads login details for a fixed server list, then builds a VsCommand with the delete-files
     * command from VsCommands for each guest that getVMGuests returns.
     */
    private void deleteVMFiles()
    {
        String virSvrs[] = new String[] { "virtual_svr119" };
        getVmLoginInfo(virSvrs);
        ArrayList vmGuests = getVMGuests();
        int len = vmGuests.size();
        VsCommandOutput cmdOut = null;
        VsGuest vmGuest = null;
        VsCommandInfo cmdInfo = null;
        VsCommand cmd = null;
        for (int i = 0; i < len; i++)
        {
            vmGuest = (VsGuest) vmGuests.get(i);
            cmdInfo = VsCommands.getCommandToDeleteVMFiles(vmGuest);
            cmdOut = new VsCommandOutput();
            cmd = new VsCommand(cmdOut, cmdInfo, vmGuest);
        }
    }

    public static void main(String[] args)
    {
        VsHelper vsHelper = VsHelper.getHelperInstance();
        vsHelper.deleteVMFiles();
    }

    /**
     * These fields are filled by getVmLoginInfo and hold the last values it parsed.
     */
    private IniFile file = null;

    private String passPwds = null;

    private String userNames = null;

    private String[] subjects = null;

    private String[] variables = null;

    /**
     * Within each config section, the first value containing "-domain" is cut at the markers
     * -domain, -admin_user, -admin_password and -mCount, which must appear in that order; the
     * added 7, 11 and 15 are the marker lengths. "-domain CORP -admin_user adm -admin_password XYZ
     * -mCount 2" adds "CORP", "adm" and the decrypted "XYZ". The break leaves only the inner loop,
     * so every matching section adds its own three entries.
     */
    public ArrayList getVmLoginInfo(String[] strVirtureSvr)
    {
        try
        {
            file = new IniFile(VsConstants.Agent_Config_File);
        }
        catch (Exception e)
        {
            System.out.println("error = =>" + e);
        }
        ArrayList vmLogInfo = new ArrayList();

        String password = null;
        subjects = file.getSubjects();
        for (int i = 0; i < subjects.length; i++)
        {
            variables = file.getVariables(subjects[i]);
            for (int j = 0; j < variables.length; j++)
            {
                password = file.getValue(subjects[i], variables[j]);
                if (password.indexOf("-domain") > -1)
                {
                    domainNames = password.substring(password.indexOf("-domain") + 7,
                            password.indexOf("-admin_user")).trim();
                    userNames = password.substring(password.indexOf("-admin_user") + 11,
                            password.indexOf("-admin_password")).trim();
                    passPwds = password.substring(password.indexOf("-admin_password") + 15,
                            password.indexOf("-mCount")).trim();
                    vmLogInfo.add(domainNames);
                    vmLogInfo.add(userNames);
                    vmLogInfo.add(EgCrypt.decrypt(passPwds));
                    break;
                }
            }
        }
        return vmLogInfo;
    }

    /**
     * Splits on the literal token and trims each piece: "a ~!~ b ~!~" gives "a", "b" and "". Null
     * or empty input gives an empty list.
     */
    private static ArrayList myTokenizer(String theLine, String TOKEN)
    {
        if (theLine == null || theLine.length() == 0)
            return new ArrayList();
        ArrayList lines = new ArrayList();
        String token = null;
        int curPos = 0;
        int endPos = 0;
        int tokenPos = theLine.indexOf(TOKEN);
        while (tokenPos >= 0)
        {
            endPos = tokenPos;
            token = theLine.substring(curPos, endPos).trim();
            lines.add(token);
            curPos = endPos + TOKEN.length();
            tokenPos = theLine.indexOf(TOKEN, curPos);
        }
        endPos = theLine.length();
        token = theLine.substring(curPos, endPos).trim();
        lines.add(token);
        return lines;
    }

    /**
     * Replaces every occurrence from left to right: a"b with quote to \" gives a\"b.
     */
    private static String findAndReplaceString(String theLine, String oldStr, String newStr)
    {
        int index = -1;
        StringBuffer buf = new StringBuffer();
        while ((index = theLine.indexOf(oldStr)) > -1)
        {
            buf.append((theLine.substring(0, theLine.indexOf(oldStr))) + newStr);
            theLine = theLine.substring(
                    theLine.indexOf(oldStr) + oldStr.length(),
                    theLine.length());
        }
        // Only a non-empty remainder after the last match is appended.
        if (theLine.length() > 0)
            buf.append(theLine);
        return buf.toString();
    }
}
