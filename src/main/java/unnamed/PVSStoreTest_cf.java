/*
 * Collects the configuration of Citrix Provisioning Services stores by running mcli.exe commands
 * and turning their text output into one measure row per store. Each computeMeasures call first
 * resolves the mcli.exe path through setRealCmd, then either asks mcli for every server name or
 * uses the local host name. For each server it calls findMeasure, which runs "get store" and
 * parses the field lines into store rows. Every command goes through the runAs prefix built once
 * in the constructor, and any failed or error-marked output sets configError and ends that run
 * early.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Hashtable;

public class PVSStoreTest_cf extends GenericTest
{

    /**
     * Rebuilt by setRealCmd at the start of every computeMeasures call, so a changed registry
     * value or parameter is picked up on the next run.
     */
    private String mcli_path = "";
    private String paramCmd = "";
    private boolean isLocalhostOnly = false;
    /**
     * Together with serverName, caches the local host name in localhost-only mode; it stays true
     * if the lookup throws, so the lookup is retried on the next run.
     */
    private boolean isFirstTime = true;
    private String runAs = "";
    private String domainUser = "";
    private String domainPwd = "";
    private String domainName = "";
    private String serverName = "";
    
    EgUtilities egu = EgUtilities.createInstance();

    /**
     * Domain parameters that are empty, "NONE" or "NULL" (any case) stay as "", so runAs then has
     * empty arguments in their places. Localhost_only counts as set only for "Yes" or "True",
     * trimmed and in any case.
     */
    public PVSStoreTest_cf(String args[])
    {
        super(args);
        setMeasureCount(measureCount);       
        setConfigInfoTestFlag(true);
        paramCmd = getValueForParam("MCLI_path");
        String temp = getValueForParam("Localhost_only");
        if (temp != null && (temp.trim().equalsIgnoreCase("Yes") || temp.trim().equalsIgnoreCase("True"))){
            isLocalhostOnly = true;
        }else
            isLocalhostOnly = false;

        temp = getValueForParam("domain_user");
        if (temp != null && temp.length() > 0 && !temp.equalsIgnoreCase("NONE") && !temp.equalsIgnoreCase("NULL"))
        {
            domainUser = temp;
        }
        
       temp = getValueForParam("domain_password");
       if (temp != null && temp.length() > 0 && !temp.equalsIgnoreCase("NONE") && !temp.equalsIgnoreCase("NULL"))
        {
            domainPwd = temp;
        }

       temp = getValueForParam("domain_name");
       if (temp != null && temp.length() > 0 && !temp.equalsIgnoreCase("NONE") && !temp.equalsIgnoreCase("NULL"))
        {
            domainName = temp;
        }
       
       // The prefix ends in a space so a quoted mcli command can be appended directly, giving for
       // example <installDir>/bin/eGRunAS.exe user <encrypted pwd> domain "<mcli> get server -f
       // serverName".
       runAs = EgInstallInfo.getInstallDir() + "/bin/" + "eGRunAS.exe" + " " + domainUser + " " + EgCrypt.oldencrypt(domainPwd) + " " + domainName + " ";
    }

    @Override
    public void computeMeasures(Hashtable htmlTableData)
    {
    
        String cmd = "";
        // Must run before any command is built here or in findMeasure, since both read mcli_path.
        setRealCmd();
        ArrayList store_measures;

        if (!isLocalhostOnly)
        {
            cmd = runAs + "\"" + mcli_path + " get server -f serverName\"";
            store_measures = getMeasures(cmd);
            if (store_measures == null || store_measures.size() == 0)
            {
                configError = true;
                return;
            }

            String a_rec = "";
            // This local shadows the serverName field, which is only used in the localhost-only
            // branch.
            String serverName = "";
            int count = store_measures.size();
            boolean flag = true;
            ArrayList serverNames = new ArrayList();

            for (int r = 0; r < count; r++)
            {
                a_rec = (String) store_measures.get(r);
                // Banner and record-header lines from mcli are skipped before trimming, so only
                // field lines of the form name:value are looked at.
                if ((a_rec == null) || a_rec.length() == 0 || a_rec.startsWith("Executing") || a_rec.startsWith("Get succeeded") || a_rec.startsWith("Record"))
                {
                    continue;
                }
                a_rec = a_rec.trim();
                // One error line anywhere discards every server name already collected and marks
                // the whole run as a configuration error.
                if (a_rec.startsWith("***Error,") || a_rec.indexOf("***Error,") > -1)
                {
                    flag = false;
                    break;
                }
                int index = a_rec.indexOf(":");
                if (index > 0)
                {
                    if (a_rec.startsWith("serverName:"))
                    {
                        serverName = a_rec.substring(index + 1);
                        // The empty check runs before trimming, so a value of only spaces trims to
                        // "" and is later skipped by the loop below rather than queried.
                        if (serverName == null || serverName.length() == 0)
                        {
                            serverName = "-";
                        }

                        serverNames.add(serverName.trim());
                    }
                }
            }
            if (!flag)
            {
                configError = true;
                return;
            }
            int sCount = serverNames.size();
            for (int u = 0; u < sCount; u++)
            {
                String server_name = (String) serverNames.get(u);
                if ((server_name == null) || server_name.length() == 0)
                {
                    continue;
                }
                findMeasure(server_name.trim());
            }//for u
        }//if
        else
        {
            if (isFirstTime)
            {
                try
                {
                    serverName = InetAddress.getLocalHost().getHostName();
                    isFirstTime = false;
                }catch (Exception ex){}
            }
            // If the host name lookup failed, serverName is still "" and nothing is measured this
            // run.
            if (serverName != null && serverName.trim().length() > 0)
            {
                serverName = serverName.trim();
                findMeasure(serverName);
            }
        }
    }

    private void findMeasure(String serverName)
    {

        // Each server costs one mcli call; an empty or too-short result sets configError, which
        // also affects the servers queried before it in the same run.
        String real_cmd = runAs + "\"" + mcli_path + " get store -p serverName=" + serverName + "\"";
        String a_rec;
        boolean flag = true;
        ArrayList rec_list = getMeasures(real_cmd);

        if (rec_list == null || rec_list.size() == 0)
        {
            configError = true;
            return;
        }
        ArrayList storeNames = new ArrayList();
        ArrayList descriptions = new ArrayList();
        ArrayList siteNames = new ArrayList();
        ArrayList paths = new ArrayList();
        ArrayList roles = new ArrayList();

        // descFlag and pathFlag mark that a multi-line description or cache path is still being
        // collected, so unlabelled lines that follow are appended to it.
        boolean descFlag = false;
        boolean pathFlag = false;

        String path = "";
        String desc = "";
        int index;

        int count = rec_list.size();
        for (int r = 0; r < count; r++)
        {
            a_rec = (String) rec_list.get(r);
            if ((a_rec == null) || a_rec.length() == 0 || a_rec.startsWith("Executing") || a_rec.startsWith("Get succeeded") || a_rec.startsWith("Record"))
            {
                continue;
            }
            a_rec = a_rec.trim();
            if (a_rec.startsWith("***Error,") || a_rec.indexOf("***Error,") > -1)
            {
                flag = false;
                break;
            }
            index = a_rec.indexOf(":");
            if (index > 0)
            {
                if (a_rec.startsWith("storeName:"))
                {
                    String value = a_rec.substring(index + 1);
                    if (value == null || value.length() == 0)
                    {
                        value = "-";
                    }

                    storeNames.add(value.trim());
                }else if (a_rec.startsWith("siteName:"))
                {
                    String value = a_rec.substring(index + 1);
                    if (value == null || value.length() == 0)
                    {
                        value = "-";
                    }
                    siteNames.add(value.trim());
                }else if (a_rec.startsWith("description:"))
                {
                    // The description is not stored yet; it is completed and added to descriptions
                    // only when the next "path:" line arrives, so continuation lines between the
                    // two are joined with single spaces.
                    descFlag = true;
                    String value = a_rec.substring(index + 1);
                    if (value == null || value.length() == 0)
                    {
                        value = "-";
                    }
                    desc = value.trim();
                    continue;
                }else if (a_rec.startsWith("path:"))
                {
                    descFlag = false;
                    descriptions.add(desc);
                    String value = a_rec.substring(index + 1);
                    if (value == null || value.length() == 0)
                    {
                        value = "-";
                    }
                    paths.add(value.trim());
                }else if (a_rec.startsWith("cachePath:"))
                {
                    // Like the description, the cache path is held open until the "role:" line;
                    // continuation lines are concatenated with no separator, so a path wrapped as
                    // "C:\Cache" then "Dir" becomes "C:\CacheDir".
                    pathFlag = true;
                    String value = a_rec.substring(index + 1);
                    if (value == null || value.length() == 0)
                    {
                        value = "-";
                    }
                    path = value.trim();
                    continue;
                }else if (a_rec.startsWith("role:"))
                {
                    pathFlag = false;
                    // The roles list receives the accumulated cache path text, not the value after
                    // "role:"; that text ends up as the fifth column of each row.
                    roles.add(path);
                }
            }
            // description and cache path may continue over the following lines
            if (descFlag)
            {
                desc += " " + a_rec;
            }
            if (pathFlag)
            {
                path += a_rec;
            }
        }
        if (!flag)
        {
            configError = true;
            return;
        }

        int sCount = storeNames.size();
        int dCount = descriptions.size();
        int sNCount = siteNames.size();
        int pCount = paths.size();
        int rCount = roles.size();

        // Rows are matched by position, so every list must have the same length; if any record is
        // missing one field, none of this server's stores are reported and no error is set.
        // Example: two stores giving five lists of two entries each produce two addNewMeasure
        // calls.
        if (sCount == dCount && dCount == sNCount && sNCount == pCount && pCount == rCount)
        {
            for (int u = 0; u < sCount; u++)
            {
                String storeName = (String) storeNames.get(u);
                String store_desc = (String) descriptions.get(u);
                String siteName = (String) siteNames.get(u);
                String store_path = (String) paths.get(u);
                String store_role = (String) roles.get(u);
                // Column order is description, site, server, path, then the value collected in
                // roles; the store name is the row key passed to addNewMeasure.
                ArrayList one_measure_data = new ArrayList();
                one_measure_data.add(store_desc);
                one_measure_data.add(siteName);              
                one_measure_data.add(serverName);
                one_measure_data.add(store_path);
                one_measure_data.add(store_role);
                addNewMeasure(storeName, one_measure_data);
            }
        }
    }

    private ArrayList getMeasures(String command)
    {
        // Only the first element of the result, a list of output lines, is used; fewer than two
        // elements or an empty first list gives null, which callers treat as a configuration
        // error.
        ArrayList execOutput = egu.getExecOutputLines(command);
        if ((execOutput == null) || (execOutput.size() < 2))
        {
            return null;
        }
        ArrayList elem = (ArrayList) execOutput.get(0);
        if ((elem == null) || (elem.size() <= 0))
        {
            return null;
        }
        return elem;
    }

    private void setRealCmd()
    {

        if (paramCmd != null && paramCmd.length() > 0 && !paramCmd.equalsIgnoreCase("none") && !paramCmd.equalsIgnoreCase("default") && !paramCmd.equalsIgnoreCase("null"))
        {
            // A trailing separator is cut before "\mcli.exe" is appended, e.g. "C:\Citrix\PVS\"
            // becomes "C:\Citrix\PVS\mcli.exe". Because paramCmd itself is changed, later calls
            // find no trailing separator and keep the value as it is.
            if (paramCmd.endsWith("\\") || paramCmd.endsWith("/"))
            {
                int index = paramCmd.lastIndexOf("\\");
                if (index > 0)
                {
                    paramCmd = paramCmd.substring(0, index);
                }
                else
                {
                    index = paramCmd.lastIndexOf("/");
                    if (index > 0)
                    {
                        paramCmd = paramCmd.substring(0, index);
                    }
                }
            }
            mcli_path = paramCmd + "\\mcli.exe";
        }
        else
        {
            String tmpPath = "";
            // With no usable parameter, the mcli directory comes from
            // CitrixHomeHelper.citrixHomeHash keyed by reportingName, filled by a registry query
            // only on a cache miss. Agentless monitoring that is not perfmon leaves tmpPath as "",
            // giving just "\mcli.exe".
            if (!meAgentless)
            {
                String loc_ntName = reportingName;
                String buffer = (String) CitrixHomeHelper.citrixHomeHash.get(loc_ntName);
                if (buffer == null)
                {
                    CitrixHomeHelper obj = new CitrixHomeHelper(loc_ntName, meAgentless);
                    obj.getPathFromRegistry("PvsMcliPath.vbs");
                    tmpPath = (String) CitrixHomeHelper.citrixHomeHash.get(loc_ntName);
                    if (tmpPath == null)
                    {
                        tmpPath = "";
                    }
                }
                else
                {
                    tmpPath = buffer;
                }

            }
            else if (isPerfmon)
            {
                // The agentless perfmon case needs the NetBIOS name to query the remote registry;
                // if it cannot be found, the method returns without setting mcli_path, so the
                // value from an earlier call (initially "") is used for this run's commands.
                checkNbt();
                if (nbtName == null)
                {
                    errorMsg = "Failed to get the NETBios name for  " + reportingName;
                    setErrorMessage(errorMsg);
                    return;
                }
                String buffer = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
                if (buffer == null)
                {
                    CitrixHomeHelper obj = new CitrixHomeHelper(nbtName, reportingName, true);
                    obj.getPathFromRegistry("PvsMcliPath.vbs");
                    tmpPath = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
                    if (tmpPath == null)
                    {
                        tmpPath = "";
                    }
                }
                else
                {
                    tmpPath = buffer;
                }

            }
            mcli_path = tmpPath + "\\mcli.exe";
        }
    }

    public static void main(String args[])
    {
        System.out.println("Hello World!");
    }
}
