/*
 * Runs a site-reporting PowerShell script, splits its text output into six sections and publishes
 * each section as a list of row lists in the static outputHash, keyed by the reporting name plus a
 * section suffix. The constructor registers shared per-reporting-name state in static tables (a
 * lock object, a generated name, a last-run time) and reads the Username, Password and Domain
 * parameters. Each collectMetrics call takes that shared lock, reloads a lowercase-user setting
 * from an ini file at most once a day, and runs executePSScript only when about 90% of the measure
 * period has passed since the last recorded run.
 */
package unnamed;

import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CtxXcXDSiteTestBase extends GenericTest
{
    /**
     * Time of the last script run for this instance; it is reloaded from lastTimeHash before every
     * check, so instances with the same reporting name share it.
     */
    private long lastTime = 0L;

    private String vm = new String("XcXenDesktopSite");

    /**
     * Single static monitor that guards first-time registration in the static tables below.
     */
    private static String sync = new String("gk");

    /**
     * Suffix for generated names: the first reporting name registered gets "XcXenDesktopSite_0",
     * the next "_1". It only changes inside the sync block.
     */
    public static int xdCount = 0;

    private boolean isCollectDataStatus = false;

    public String lockstr = new String("XcXDSite");

    /**
     * Maps each reporting name to one String object that all instances with that name synchronize
     * on in collectMetrics.
     */
    public static Hashtable syncStringHash = new Hashtable();

    public static Hashtable vmHash = new Hashtable();

    private static Hashtable lastTimeHash = new Hashtable();

    /**
     * Section results read by other code; keys look like reportingName + ":Site", and each value
     * is a list of row lists of column strings.
     */
    public static Hashtable outputHash = new Hashtable();

    public static boolean isReportByNewDescriptor = EgMainAgent.isReportNewInfoForXD7;

    /**
     * These script paths are static, so the signed-script switch in the constructor changes them
     * for every instance.
     */
    public static String command = EgInstallInfo.getInstallDir()
            + "/lib/XcXenDesktopSite.ps1";

    public static String eGRunAs = EgInstallInfo.getInstallDir()
            + "/bin/eGRunAS.exe";

    public static String appCommand = EgInstallInfo.getInstallDir()
            + "/lib/XcXenDesktopSiteApps.ps1";

    public String username = "";

    public String password = "";

    public String domainName = "";
    
    private static boolean reportUserNameWithLowerCase = false;
    
    private static final long iniCheckTimeLimit = 24L * EgConfigInfo.msecPerHour;
    
    /**
     * Starts at zero so the first collectMetrics call in the process always reads the ini file.
     */
    private static long lastIniCheckTime = 0;

    public CtxXcXDSiteTestBase(String[] args)
    {
        super(args);

        synchronized (sync)
        {
            if ((String) syncStringHash.get(reportingName) == null)
            {
                // new String always yields a distinct object, so the lock is never the
                // reporting-name string itself.
                String strName = new String(reportingName);
                syncStringHash.put(reportingName, strName);

                String vmName = new String("XcXenDesktopSite_" + xdCount);
                xdCount++;
                vmHash.put(reportingName, vmName);
                lastTimeHash.put(reportingName, new Long(0));
            }

            // Every instance with the same reporting name ends up holding the same lock object,
            // which serializes their script runs.
            lockstr = (String) syncStringHash.get(reportingName);
        }

        String key = "Username";
        String value = getValueForParam(key);
        // A value is kept only when present and not the literal "Null" or "None" (any case).
        // Otherwise the field stays empty, and an empty username makes executePSScript run the
        // script directly without run-as.
        if (value != null && !(value.trim().equalsIgnoreCase("Null"))
                && !(value.trim().equalsIgnoreCase("None")))
            username = value;

        key = "Password";
        value = getValueForParam(key);
        if (value != null && !(value.trim().equalsIgnoreCase("Null"))
                && !(value.trim().equalsIgnoreCase("None")))
            password = value;

        key = "Domain";
        value = getValueForParam(key);
        if (value != null && !(value.trim().equalsIgnoreCase("Null"))
                && !(value.trim().equalsIgnoreCase("None")))
            domainName = value;
        
    	if(EgMainAgent.isPSSignedScriptEnabled)
		{
			command = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/XcXenDesktopSite.ps1";
			appCommand = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/XcXenDesktopSiteApps.ps1";
		}
        
        // Writes this instance's lastTime, which is 0 here, into the shared table. The next
        // collectMetrics for this reporting name will therefore run the script whatever earlier
        // instances recorded.
        setLastExectionTime();
    }

    public void collectMetrics()
    {
    	isReportByNewDescriptor = EgMainAgent.isReportNewInfoForXD7;
        synchronized (lockstr)
        {
        	long time = System.currentTimeMillis();
            // lastIniCheckTime is updated even when reading the file throws, so a failed read is
            // retried only after another 24 hours.
            if (time - lastIniCheckTime > iniCheckTimeLimit) 
            {
        		try 
        		{
					IniFile objIni = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
					String uplpperCaseValue = objIni.getValue("AGENT_SETTINGS", "CitrixUsersToReportLowerCase");
					if(uplpperCaseValue != null && uplpperCaseValue.trim().length() > 0) 
					{
						uplpperCaseValue = uplpperCaseValue.trim();
						// "yes", "true" or "y" in any case turns lowercasing on, and any other
						// non-blank value turns it off. A missing or blank value keeps the
						// previous setting.
						if(uplpperCaseValue.equalsIgnoreCase("yes") || uplpperCaseValue.equalsIgnoreCase("true") || uplpperCaseValue.equalsIgnoreCase("y")) 
							reportUserNameWithLowerCase  = true;
						else 
						{
							reportUserNameWithLowerCase = false;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
        		lastIniCheckTime = time;
        		
            }
        	
            getLastExectionTime();

            long currentTime = System.currentTimeMillis();
            // With measurePeriod 300000, the script runs once currentTime - lastTime reaches
            // 270000. The 10% slack lets a slightly early scheduler tick still collect.
            if ((currentTime - lastTime) >= (0.9 * measurePeriod))
            {
                isCollectDataStatus = true;
                lastTime = currentTime;
                // Stores the start time in the shared table before the script runs. The finish
                // time set after the run stays only in this field and is overwritten by
                // getLastExectionTime on the next call.
                setLastExectionTime();
            }
            else
            {
                isCollectDataStatus = false;
            }

            if (isCollectDataStatus)
            {
                executePSScript();
                lastTime = System.currentTimeMillis();
            }

        }
    }

    private void setLastExectionTime()
    {
        lastTimeHash.put(reportingName, new Long(lastTime));
    }

    private void getLastExectionTime()
    {
        lastTime = ((Long) lastTimeHash.get(reportingName)).longValue();
    }

    /**
     * Runs the site script through the run-as wrapper when a username is set, otherwise directly.
     * It then slices the output between the known section headers into the six outputHash entries
     * and builds the apps discovery command.
     */
    private void executePSScript()
    {
        ArrayList outputLines = null;
        ArrayList errorLines = new ArrayList();
        String strOutput = null;
        EgUtilities egUtility = EgUtilities.createInstance();

        ArrayList commandOutput;

		if(username.length() > 0) {
			String psExecutionPolicy = "ByPass";
			if(EgMainAgent.isPSSignedScriptEnabled)
			{
				psExecutionPolicy = "RemoteSigned";
			}

            // Wrapper arguments in order: user, encrypted password, domain, then the powershell
            // invocation, with the quoted script path appended below.
            String egrunascommand = eGRunAs + " " + username + " "
                    + EgCrypt.oldencrypt(password) + " " + domainName
					+" powershell.exe -InputFormat none -ExecutionPolicy " + psExecutionPolicy + " -command ";

            commandOutput = egUtility
                    .getExecOutputLinesFromeGRunas(egrunascommand + "\""
                            + command + "\"");
        }
        else
        {
			commandOutput = egUtility
					.getExecOutputLinesForPSCommand(command);
        }

        // Element 0 of the result holds the output lines and element 1 holds the error lines.
        if (commandOutput != null && commandOutput.size() > 0)
        {
            outputLines = (ArrayList) commandOutput.get(0);
        }

        if (commandOutput != null && commandOutput.size() > 1)
        {
            errorLines = (ArrayList) commandOutput.get(1);

            // Errors are logged, but any output lines that came back are still parsed.
            if (errorLines != null && errorLines.size() > 0)
            {
                strOutput = errorLines.toString();

                String progName = "CtxXcXDSiteTestBase";
                String strLine = "Could not execute powershell command. Please ensure that Citrix Excalibur Powershell SDK is installed. Also make sure that the command "
                        + "'Set-ExecutionPolicy RemoteSigned' has been issued to set the Powershell policy.";

                logToErrorFile("ERROR", progName, strLine);
                logToErrorFile("ERROR", progName, strOutput);
            }
        }

        // Empty output replaces every section with an empty list, so readers don't keep showing
        // the previous cycle's rows.
        if ((outputLines == null) || (outputLines.size() == 0))
        {
            clearObjects();
            return;
        }

        int maxLineCount = outputLines.size();

        // Each section runs from two lines after its header up to the next header, so the headers
        // must appear in this order. If a later header came first, its section's loop would not
        // run and that section would be published empty.
        int siteLineIndex = outputLines.indexOf("Site");

        int hypervisorDetailsLineIndex = outputLines
                .indexOf("Hypervisor Details");

        int controllersLineIndex = outputLines.indexOf("Controllers");

        int controllerServicesLineIndex = outputLines
                .indexOf("Controller Services");

        int machinesLineIndex = outputLines.indexOf("Machine Catalogs");

        int zonesLineIndex = outputLines.indexOf("Zones");

        // lineHeader is the minimum column count per section; getValueOfString pads shorter rows
        // with "-" up to it.
        int lineHeader = 10;
        ArrayList siteOutputList = new ArrayList();

        int count = siteLineIndex + 2;

        for (int i = count; i < hypervisorDetailsLineIndex; i++)
        {
            String str = (String) outputLines.get(i);
            if (str == null || str.length() == 0)
                continue;

            str = str.trim();

            ArrayList objList = getValueOfString(str, lineHeader);
            if (objList == null || objList.size() == 0)
                continue;

            siteOutputList.add(objList);
        }

        lineHeader = 11;
        ArrayList hypervisorOutputList = new ArrayList();

        count = hypervisorDetailsLineIndex + 2;
        for (int i = count; i < controllersLineIndex; i++)
        {
            String str = (String) outputLines.get(i);
            if (str == null || str.length() == 0)
                continue;

            str = str.trim();

            ArrayList objList = getValueOfString(str, lineHeader);
            if (objList == null || objList.size() == 0)
                continue;

            // Column index 8, the ninth column, of each hypervisor row is lowercased when the ini
            // setting asks for it. Blank or "null" values become "-".
            if(reportUserNameWithLowerCase && objList.size() >= 9) 
            {
            	String strUserName = (String)objList.get(8);
        		strUserName = convertToLowerCase(strUserName);
        		objList.set(8, strUserName);
            }
            hypervisorOutputList.add(objList);
        }

        lineHeader = 10;
        ArrayList controllerOutputList = new ArrayList();

        count = controllersLineIndex + 2;
        for (int i = count; i < controllerServicesLineIndex; i++)
        {
            String str = (String) outputLines.get(i);
            if (str == null || str.length() == 0)
                continue;

            str = str.trim();

            ArrayList objList = getValueOfString(str, lineHeader);
            if (objList == null || objList.size() == 0)
                continue;

            controllerOutputList.add(objList);
        }

        lineHeader = 10;
        ArrayList controllerServiceOutputList = new ArrayList();

        count = controllerServicesLineIndex + 2;
        for (int i = count; i < machinesLineIndex; i++)
        {
            String str = (String) outputLines.get(i);
            if (str == null || str.length() == 0)
                continue;

            str = str.trim();

            ArrayList objList = getValueOfString(str, lineHeader);
            if (objList == null || objList.size() == 0)
                continue;

            controllerServiceOutputList.add(objList);
        }

        // Catalog rows are padded to 17 columns. Zones, the last section, runs to the end of the
        // output with 2 columns.
        lineHeader = 17;
        ArrayList machineOutputList = new ArrayList();

        count = machinesLineIndex + 2;
        for (int i = count; i < zonesLineIndex; i++)
        {
            String str = (String) outputLines.get(i);
            if (str == null || str.length() == 0)
                continue;

            str = str.trim();

            ArrayList objList = getValueOfString(str, lineHeader);
            if (objList == null || objList.size() == 0)
                continue;

            machineOutputList.add(objList);
        }

        lineHeader = 2;
        ArrayList zonesOutputList = new ArrayList();

        count = zonesLineIndex + 2;
        for (int i = count; i < maxLineCount; i++)
        {
            String str = (String) outputLines.get(i);
            if (str == null || str.length() == 0)
                continue;

            str = str.trim();

            ArrayList objList = getValueOfString(str, lineHeader);
            if (objList == null || objList.size() == 0)
                continue;

            zonesOutputList.add(objList);
        }

        outputHash.put(reportingName + ":Site", siteOutputList);
        outputHash.put(reportingName + ":Hypervisor", hypervisorOutputList);
        outputHash.put(reportingName + ":Controllers", controllerOutputList);
        outputHash.put(reportingName + ":ControllerServices",
                controllerServiceOutputList);
        outputHash.put(reportingName + ":Catalogs", machineOutputList);
        outputHash.put(reportingName + ":Zones", zonesOutputList);

        // The apps command is always built in run-as form with the same credentials and policy as
        // above, whatever the username is.
        String psExecutionPolicy = "ByPass";
		if(EgMainAgent.isPSSignedScriptEnabled)
		{
			psExecutionPolicy = "RemoteSigned";
		}
		
        String egrunascommand = eGRunAs + " " + username + " "
                + EgCrypt.oldencrypt(password) + " " + domainName
                + " powershell.exe -InputFormat none -ExecutionPolicy " + psExecutionPolicy + " -command ";
        egrunascommand += "\"" + appCommand + "\"";

        CtxXcXDAppsDiscover discover = new CtxXcXDAppsDiscover(egrunascommand,
                reportingName);
    }

    /**
     * Publishes empty lists for all six sections of this reporting name.
     */
    private void clearObjects()
    {
        outputHash.put(reportingName + ":Site", new ArrayList());
        outputHash.put(reportingName + ":Hypervisor", new ArrayList());
        outputHash.put(reportingName + ":Controllers", new ArrayList());
        outputHash.put(reportingName + ":ControllerServices", new ArrayList());
        outputHash.put(reportingName + ":Catalogs", new ArrayList());
        outputHash.put(reportingName + ":Zones", new ArrayList());
    }

    /**
     * Splits a row on ';' and trims each token, then pads with "-" up to lineHeaderValue; for
     * example "a; b" with 4 gives [a, b, -, -]. Longer rows keep all their tokens. StringTokenizer
     * skips empty tokens, so "a;;b" yields only two columns. It returns null only when there are
     * no tokens, and it returns a partial list if an exception is logged.
     */
    private ArrayList getValueOfString(String str, int lineHeaderValue)
    {
        ArrayList<String> objlist = new ArrayList<String>();
        StringTokenizer objTokenizor = null;

        try
        {
            objTokenizor = new StringTokenizer(str, ";");
            int count = objTokenizor.countTokens();
            if (count == 0)
                return null;

            if (count < lineHeaderValue)
            {
                for (int i = 0; i < count; i++)
                {
                    objlist.add(objTokenizor.nextToken().trim());
                }

                for (int i = 0; i < (lineHeaderValue - count); i++)
                {
                    objlist.add("-");
                }
            }
            else
            {
                for (int i = 0; i < count; i++)
                {
                    objlist.add(objTokenizor.nextToken().trim());
                }
            }

        }
        catch (Exception e)
        {
            String progName = "CtxXcXDSiteTestBase";
            String str1 = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR", progName, str1);
        }

        return objlist;
    }

    /**
     * Returns -5.0 for null, blank, the "-" padding or unparseable text; otherwise it returns the
     * parsed number.
     */
    protected double getDoubleValueOfString(String value)
    {
        double dValue = -5.0;
        if (value == null || value.trim().length() == 0)
            return dValue;

        value = value.trim();
        if (value.equals("-"))
            return dValue;
        try
        {
            dValue = Double.parseDouble(value);
        }
        catch (Exception cne)
        {
            dValue = -5.0;
        }

        return dValue;
    }

    /**
     * Returns 1.0 for "True" in any case, 0.0 for any other real value, and -5.0 for null, blank
     * or "-".
     */
    protected double getBooleanValueOfString(String value)
    {
        double bValue = -5.0;
        if (value == null || value.trim().length() == 0)
            return bValue;

        value = value.trim();
        if (value.equals("-"))
            return bValue;

        if (value.equalsIgnoreCase("True"))
        {
            bValue = 1.0;
        }
        else
        {
            bValue = 0.0;
        }

        return bValue;
    }
    
    /**
     * Returns "-" for null, blank or the literal "null", and the lowercased text otherwise.
     */
    private String convertToLowerCase(String strText) 
	{
		 String strResult = "-";
		 
		 try 
		 {
			 if(strText == null || strText.trim().length() == 0 || strText.trim().equalsIgnoreCase("null")) 
				 return strResult;
			 
			 strResult = strText.toLowerCase();		 
		 }
		 catch(Exception ex) 
		 {
			ex.printStackTrace();
		 }
		 
		 return strResult;
	}

    public static void main(String[] args)
    {
        System.out.println("Hello World!");
    }
}
