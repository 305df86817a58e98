/*
 * Runs a scheduled logon simulation against a web site and its published resources for each
 * configured user, and turns the simulator's log into availability and timing measures. The
 * constructor parses the test parameters into per-user lists, where position i of each list
 * belongs to the same user, and builds fixed paths under the install directory. computeMeasures
 * finds the console session id, then for every user and resource fills the shared logon fields and
 * calls runScript. runScript deletes the previous log and launches either the IE PowerShell script
 * or the Chrome simulator in that session, then parses the log, handles screenshots and adds one
 * measure row per resource. logHash and logSummaryHash are rebuilt on every run, while the
 * screenshot counters and names persist across runs.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;
import com.egurkha.util.LogFileReader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * The logon details of the current user and resource live in fields, so runScript only works after
 * computeMeasures has set them for the current pair.
 */
public class CtxXcXALogonSimTest extends GenericTest
{
	//Variables to hold the parameter values
	private String siteURL = "";
	private String pubishedAppName = "";
	private String appWindowTitle = "";
	private String appFolderName = "";
	private String logonUsername = "";
	private String logonPassword = "";
	private String logonDomainname = "";
	private String logon2FA = "";
	private String consoleUsername = "";
	private String consoleDomainname = "";
	private String screenshotFilePath = "";
	private String logFileLocation = "";
	/**
	 * Name of the log file the simulator writes in logFileLocation; runScript deletes it before
	 * each launch so that only the current run's lines are parsed.
	 */
	private String logFileName = "SFLauncher.log";
	private String runCmdInSession32BitCmd = "";
	private String runCmdInSessionCmd = "";
	private String logonScriptFile = "";
	private String powerShell32BitCmd = "";
	/**
	 * Charset used by readFromLogFile; the constructor replaces it with Encoding_format, or with
	 * UTF-16 for IE and UTF-8 for Chrome when that parameter is empty.
	 */
	private String encode = "UTF-16";
	private String browserType = "chrome";
	private String screenshotFileName = "";
	private int timeToWaitForApp = 90;
	private int timeToWaitForLogoff = 30;
	private int disclaimerTimeout = 30;
	/**
	 * Passed to the script as -UseICA; 1 when Use_ica is "true" or "yes", otherwise 0.
	 */
	private int useIca = 0;
	private int consoleUserId = 0;
	/**
	 * A success screenshot is kept once for every this many successful launches of a resource,
	 * counted in successScreenHash.
	 */
	private int successScreenShotFreq = 5;
	private boolean isPrompt = false;
	private boolean isDisclaimer = false;
	private boolean isCitrixCloudWorkSpace = false;
	private boolean isScreenshot = false;
	private boolean isSuccessScreenshot = false;
	/**
	 * One comma-separated entry per user, each holding that user's resources joined by "~#~";
	 * indexed in step with usersList.
	 */
	private ArrayList appsList = new ArrayList();
	private ArrayList usersList = new ArrayList();
	/**
	 * Passwords and 2FA values are split on "#~#" rather than on commas, and each piece is
	 * trimmed.
	 */
	private ArrayList pwdsList = new ArrayList();
	private ArrayList domainsList = new ArrayList();
	private ArrayList twoFAList = new ArrayList();
	private ArrayList disclaimerList = new ArrayList();

	/**
	 * Keyed by trimmed resource name, holds a copy of the parsed log lines; replaced with an empty
	 * table at the start of each computeMeasures and in freeTest.
	 */
	public Hashtable logHash = new Hashtable();
	/**
	 * Keyed by resource name, holds the site, user, logon date, resource name, active server and
	 * screenshot name, in that order.
	 */
	public Hashtable logSummaryHash = new Hashtable();
	/**
	 * Keyed by reportingName + ":" + resource, counts successful launches since the last kept
	 * success screenshot; survives across runs and is cleared for a resource on failure.
	 */
	public Hashtable successScreenHash = new Hashtable();
	/**
	 * Same key as successScreenHash; remembers the last kept success screenshot name so that later
	 * runs without a new copy can still report it.
	 */
	public Hashtable screenShotNameHash = new Hashtable();

	/**
	 * Reads every test parameter once; a missing or blank parameter leaves the field default in
	 * place.
	 */
	public CtxXcXALogonSimTest(String args[])
	{
		super(args);

		//Defining number of measures here
		setMeasureCount(measureCount);

		String tempStr = getValueForParam("Site_url");

		//Retrieving the site url
		if ((tempStr != null) && (tempStr.trim().length() > 0))
		{
			siteURL = tempStr.trim();
		}

		// Comma split with StringTokenizer, which returns no empty tokens, so "a,,b" gives two
		// entries; the same holds for users, domains and disclaimers.
		String tempAppsList = getValueForParam("Published_resources");

		if ((tempAppsList != null) && (tempAppsList.trim().length() > 0))
		{
			StringTokenizer strToken = new StringTokenizer(tempAppsList, ",");

			while (strToken.hasMoreTokens())
			{
				String tmpStr = strToken.nextToken();

				appsList.add(tmpStr);
			}
		}

		String tempUserNames = getValueForParam("Username");
		if ((tempUserNames != null) && (tempUserNames.trim().length() > 0))
		{
			StringTokenizer strToken = new StringTokenizer(tempUserNames, ",");

			while (strToken.hasMoreTokens())
			{
				String tmpStr = strToken.nextToken();

				usersList.add(tmpStr);
			}
		}

		String tempPasswd = getValueForParam("Password");

		if ( (tempPasswd != null) && (tempPasswd.trim().length() > 0) )
		{
			// Unlike the comma lists, an empty segment between separators is kept as an empty
			// string, e.g. "a#~#b#~##~#" gives "a", "b", "" and "".
			pwdsList = myTokenizer(tempPasswd, "#~#");
		}

		String tempDomains = getValueForParam("Domain");
		if ((tempDomains != null) && (tempDomains.trim().length() > 0))
		{
			StringTokenizer strToken = new StringTokenizer(tempDomains, ",");

			while (strToken.hasMoreTokens())
			{
				String tmpStr = strToken.nextToken();

				domainsList.add(tmpStr);
			}
		}

		String temp2FA = getValueForParam("Two_factor_auth_password");

		if ( (temp2FA != null) && (temp2FA.trim().length() > 0) )
		{
			twoFAList = myTokenizer(temp2FA, "#~#");
		}
		
		String tempDisclaimer = getValueForParam("Disclaimer");
		if ( (tempDisclaimer != null) && (tempDisclaimer.trim().length() > 0) )
		{
		   StringTokenizer strToken = new StringTokenizer(tempDisclaimer, ",");

			while (strToken.hasMoreTokens())
			{
				String tmpStr = strToken.nextToken();

				disclaimerList.add(tmpStr);
			}
		}

		String tempConsole = getValueForParam("Receiver_console_username");

		if ((tempConsole != null) && (tempConsole.trim().length() > 0))
		{
			consoleUsername = tempConsole;
		}
		
		tempConsole = getValueForParam("Receiver_console_domain");

		if ((tempConsole != null) && (tempConsole.trim().length() > 0))
		{
			consoleDomainname= tempConsole;
		}

		String tempTimeout = getValueForParam("Launch_timeout");

		if ((tempTimeout != null) && (tempTimeout.trim().length() > 0))
		{
			try
			{
				// A non-numeric value falls back to the default of 90 instead of failing
				// construction; the logoff delay and the screenshot frequency below work the same
				// way.
				timeToWaitForApp = Integer.parseInt(tempTimeout.trim());
			}
			catch(Exception ex)
			{
				timeToWaitForApp = 90;
			}
		}
		
		//Setting the retry value to 1/3 of timeout value
		int retry = timeToWaitForApp/3;
		
		if (retry < 30)
		{
			retry = 30;
		}

		tempTimeout = getValueForParam("Web_logoff_delay");

		if ( (tempTimeout != null) && (tempTimeout.trim().length() > 0) )
		{
			try
			{
				timeToWaitForLogoff = Integer.parseInt(tempTimeout.trim());
			}
			catch(Exception ex)
			{
				timeToWaitForLogoff = 30;
			}
		}

		String tempPrompt = getValueForParam("Prompt");

		// Accepts only "true" or "yes", ignoring case and surrounding spaces; any other value, or
		// none, gives false. The switches that follow use the same rule.
		if ((tempPrompt != null) && ((tempPrompt.trim().equalsIgnoreCase("true")) || (tempPrompt.trim().equalsIgnoreCase("yes"))))
		{
			isPrompt = true;
		}
		else
		{
			isPrompt = false;
		}

		String tempUseICA = getValueForParam("Use_ica");

		if ((tempUseICA != null) && ((tempUseICA.trim().equalsIgnoreCase("true")) || (tempUseICA.trim().equalsIgnoreCase("yes"))))
		{
			useIca = 1;
		}
		else
		{
			useIca = 0;
		}
		
		String tempCCWS = getValueForParam("Citrix_cloud_workspace");

		if ((tempCCWS != null) && ((tempCCWS.trim().equalsIgnoreCase("true")) || (tempCCWS.trim().equalsIgnoreCase("yes"))))
		{
			isCitrixCloudWorkSpace = true;
		}
		else
		{
			isCitrixCloudWorkSpace = false;
		}

		String tempScreenshotRequired = getValueForParam("Screenshot_required");

		if ((tempScreenshotRequired != null) && ((tempScreenshotRequired.trim().equalsIgnoreCase("true")) || (tempScreenshotRequired.trim().equalsIgnoreCase("yes"))))
		{
			isScreenshot = true;
		}
		else
		{
			isScreenshot = false;
		}

		tempScreenshotRequired = getValueForParam("Success_screenshot_required");

		if ((tempScreenshotRequired != null) && ((tempScreenshotRequired.trim().equalsIgnoreCase("true")) || (tempScreenshotRequired.trim().equalsIgnoreCase("yes"))))
		{
			isSuccessScreenshot = true;
		}
		else
		{
			isSuccessScreenshot = false;
		}

		tempScreenshotRequired = getValueForParam("Success_screenshot_frequency");

		if ((tempScreenshotRequired != null) && (tempScreenshotRequired.trim().length() > 0))
		{
			try
			{
				successScreenShotFreq = Integer.parseInt(tempScreenshotRequired.trim());
			}
			catch(Exception ex)
			{
				successScreenShotFreq = 5;
			}
		}
		
		String tempBrowserType = getValueForParam("Browser_type");

		// Only "IE" and "Chrome" are recognised; any other non-null value leaves the field at its
		// initial "chrome".
		if ( tempBrowserType != null )
		{
			if ( tempBrowserType.trim().equalsIgnoreCase("IE") )
			{
				browserType = "ie";
			}
			else if ( tempBrowserType.trim().equalsIgnoreCase("Chrome") )
			{
				browserType = "chrome";
			}
		}
		else
		{
			//By default it is chrome browser
			browserType = "chrome";
		}
		
		String tempEncodeType = getValueForParam("Encoding_format");

		if ( (tempEncodeType != null) && (tempEncodeType.trim().length() > 0) )
		{
			// The configured value is used as given, without trimming.
			encode = tempEncodeType;
		}
		else 
		{
			if (browserType.equalsIgnoreCase("ie"))
			{
				encode = "UTF-16";
			}
			else if (browserType.equalsIgnoreCase("chrome"))
			{
				encode = "UTF-8";
			}
		}

		// All working paths are fixed under the agent install directory.
		screenshotFilePath = EgInstallInfo.getInstallDir() + "/agent/ImageData";
		logFileLocation = EgInstallInfo.getInstallDir() + "/agent/logs";
		runCmdInSession32BitCmd  = EgInstallInfo.getInstallDir() + "/lib/RunCmdInSession32.exe";
		runCmdInSessionCmd  = EgInstallInfo.getInstallDir() + "/lib/RunCmdInSession.exe";
		logonScriptFile = EgInstallInfo.getInstallDir() + "/lib/ICALogonSimulation.ps1";
		
		String osArch = System.getProperty("os.arch");
		String winDir = System.getenv("windir");
		
		// windir and os.arch must both be present; otherwise powerShell32BitCmd stays empty.
		if ( (osArch != null) && (winDir != null) )
		{
			//OS is either Windows 32 bit or Windows 64 bit
			if (osArch.indexOf("64") >= 0)
			{
				//Windows 64 bit, hence shift from normal location of powershell to "SysWOW64" location for running the powershell command
				powerShell32BitCmd =  winDir + "/Syswow64/WindowsPowerShell/v1.0/powershell.exe";
			}
			else
			{
				powerShell32BitCmd =  winDir + "/System32/WindowsPowerShell/v1.0/powershell.exe";
			}
		}
	}

	/**
	 * Drops only the per-run log tables; the screenshot tables keep their counts.
	 */
	@Override
	public void freeTest()
	{
		logHash = new Hashtable();
		logSummaryHash = new Hashtable();
	}

	/**
	 * Runs every configured resource for every user one after another, in list order; each
	 * runScript call adds its own measure row.
	 */
	@Override
	public void computeMeasures(Hashtable appTable)
	{
		logHash = new Hashtable();
		logSummaryHash = new Hashtable();

		int userListSize = usersList.size();
		int twoFAListSize = twoFAList.size();
		int disclaimerListSize = disclaimerList.size();

		// Creates only the last folder level, so the parent agent folder must already exist.
		if (isScreenshot)
		{
			File imgFolder = new File(screenshotFilePath);

			if ( (imgFolder != null) && (!imgFolder.exists()) )
			{
				imgFolder.mkdir();
			}
		}

		//To get logged in console user session id to run the UI simulation test
		consoleUserId = getConsoleUserID();

		// getConsoleUserID also returns zero when no session matches or the id does not parse, so
		// any of these cases ends the run with only an error entry and no measures.
		if (consoleUserId <= 0)
		{
			String msgField = "";

			//Do error handling as there is no active user session availble for this user
			if ( (consoleUsername.length() > 0) && (!consoleUsername.equalsIgnoreCase("none")) )
			{
				String tmpUserName = consoleDomainname + "\\" + consoleUsername;

				msgField = "No active user session availble for this user " +tmpUserName+ " for logon simulation." ;
			}
			else
			{
				msgField = "No active session availble for logon simulation.";
			}

			logToErrorFile("ERROR", entity, msgField);

			//Exiting here as active user console session not availble for running UI simulation test
			return;
		}

		// Tracks the users already run in this cycle, which decides the wait before each launch.
		ArrayList runningTestList = new ArrayList();

		for (int i=0; i<userListSize; ++i)
		{
			//Getting the required parameter values from parameters list
			logonUsername = ((String) usersList.get(i));
			// Passwords and domains are read at the same index as the user, so each of those lists
			// must have at least as many entries as usersList.
			logonPassword = ((String) pwdsList.get(i));
			logonDomainname = ((String) domainsList.get(i));

			//Check for the array size bound checks
			if (twoFAListSize >= userListSize)
			{
				logon2FA = ((String) twoFAList.get(i));
			}
			else
			{
				logon2FA = "none";
			}

			String applicationName = "";
			
			// Same rule for disclaimers: a shorter list turns the disclaimer off for every user.
			if (disclaimerListSize >= userListSize)
			{
			String disclaimer = ((String) disclaimerList.get(i));
			
			if ((disclaimer != null) && ((disclaimer.trim().equalsIgnoreCase("true")) || (disclaimer.trim().equalsIgnoreCase("yes"))))
			{
				isDisclaimer = true;
			}
			else
			{
				isDisclaimer = false;
			}
			}
			else
			{
				isDisclaimer = false;
			}

			// appsList is indexed by user, so user i runs the resources in entry i.
			String tmpAppList = ((String) appsList.get(i));

			//Tokenize the application list based on the delimeter "~#~"
			ArrayList tmpAppsList = myTokenizerWithoutTrim(tmpAppList, "~#~");

			int appsListSize = tmpAppsList.size();

			for (int j = 0; j < appsListSize; ++j)
			{
				String tempApp = (String) tmpAppsList.get(j);

				// These defaults are reset for each resource so that a previous resource's title
				// or folder never carries over.
				appWindowTitle = "none";
				appFolderName = "FAVORITES";

				/* String should be in the format "folder-name\published-application-name:window-title"
				 * where, folder-name is optional
				 */
				int idx = tempApp.indexOf(":");

				// The first colon splits off the window title, and the first backslash then splits
				// off the folder, e.g. "Apps\Notepad:Untitled - Notepad" gives folder "APPS",
				// resource "Notepad" and title "Untitled - Notepad"; without a colon the title
				// stays "none", and without a backslash the folder stays "FAVORITES".
				if (idx >= 0)
				{
					appWindowTitle = tempApp.substring(idx+1);
					tempApp = tempApp.substring(0, idx);
				}

				idx = tempApp.indexOf("\\");

				if (idx >= 0)
				{
					appFolderName = tempApp.substring(0, idx);

					appFolderName = appFolderName.toUpperCase();

					tempApp = tempApp.substring(idx+1);
				}

				// IE wraps the name and title in single quotes for the PowerShell command line,
				// while Chrome replaces each space with "~$~" so that each value stays a single
				// argument.
				if (browserType.equalsIgnoreCase("ie"))
				{
					pubishedAppName = "'" + tempApp + "'";
					appWindowTitle = "'" + appWindowTitle + "'";
				}
				else if (browserType.equalsIgnoreCase("chrome"))
				{
					pubishedAppName = findAndReplaceInfoString(tempApp, " ", "~$~");
					appWindowTitle = findAndReplaceInfoString(appWindowTitle, " ", "~$~");
				}

				//Increasing the sleep based on user name
				int sleepTime = 5000;

				//Finding if the user, if present in user list already.. then increase sleep to wait for session to disconnect before login
				if (runningTestList.contains(logonUsername))
				{
					//User already running, so wait for existing user session to disconnect before starting other user
					sleepTime = 120000;
				}
				else
				{
					//New user name, so decrease sleep time and add that user to the list
					sleepTime = 5000;

					runningTestList.add(logonUsername);
				}

				// The first resource of a user waits 5 seconds and every later one for that user
				// waits 120 seconds, so with users A and B each owning two resources the waits are
				// 5, 120, 5, 120.
				try
				{
					System.out.println("[CtxXcXALogonSimTest] Sleep before simulate the resource[" + tempApp + "] in " + (sleepTime/1000) + " Secs.");

					// An interrupted sleep is ignored and the launch goes ahead.
					Thread.sleep(sleepTime);
				}
				catch(Exception ex)
				{}

				// runScript receives the resource name with the title and folder removed but
				// before any quoting or space encoding; that bare name becomes the measure name.
				runScript(tempApp);
			}
		}
	}

	/**
	  * Runs the logon simulation for the given resource and reports its measures
	  */
	private void runScript(String applicationName)
	{
		// Any exception in the run is logged with its stack trace and ends this resource without a
		// measure row; the loop in computeMeasures then continues with the next resource.
		try
		{
			boolean isCopyScreenshot = false;

			// Key for the screenshot tables, so that counts are kept per test and resource.
			String tempApplicationName = reportingName + ":" + applicationName;

			String logFile = logFileLocation + "/" + logFileName;

			//Delete log file if exist
			File logFileObj = new File(logFile);

			// Removing the previous log keeps stale lines from being parsed as this run's results.
			if ( (logFileObj != null) && (logFileObj.exists()) )
			{
				logFileObj.delete();
			}

			//Deleing old screen shots if exist in the log files folder
			File dirObj = new File(logFileLocation);

			if ( (dirObj != null) && (dirObj.exists()) && (dirObj.isDirectory()) )
			{
				File[] listOfFiles = dirObj.listFiles();

				if ( (listOfFiles != null) && (listOfFiles.length > 0) )
				{
					for (File file: listOfFiles)
					{
						if ( (file != null) && (file.isFile()) && (file.getName().endsWith(".jpg")) )
						{
							String tmpScreenShotName = file.getName();

							if (tmpScreenShotName != null)
							{
								int tmpIndx = tmpScreenShotName.lastIndexOf("_");
								int tmpIndx2 = tmpScreenShotName.lastIndexOf(".jpg");

								// Only names ending in "_<number>.jpg" are removed, e.g.
								// "x_app_12345.jpg"; when the part after the last underscore is
								// not a number, the parse throws and the file is kept.
								if (tmpIndx != -1 && tmpIndx2 != -1 && tmpIndx2 >= tmpIndx)
								{
									try
									{
										long tmpTime = Long.parseLong(tmpScreenShotName.substring(tmpIndx+1, tmpIndx2));

										Date tmpTimeDate = new Date(tmpTime);

										System.out.println("[CtxXcXALogonSimTest] Going to delete screenshot - " + file.getName() + " from " + logFileLocation + " folder.");

										file.delete();
									}
									catch(Exception ex)
									{}
								}
							}
						}
					}
				}
			}

			//Getting 85% of configured test frequency to check & kill the running process if it exceeds that much time
			long currentTimeforKill = (long)(measurePeriod * 0.85);

			// Each browser path clears leftover browser processes before launching, and the same
			// kill runs again after the measures are added.
			if (browserType.equalsIgnoreCase("ie"))
			{
				killIEProcesses();

				// With signed scripts enabled, the script path is switched for this run and for
				// all later runs, since the field is not reset.
				if (EgMainAgent.isPSSignedScriptEnabled)
				{
					logonScriptFile = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/ICALogonSimulation.ps1";
				}

				String tempDomain = logonDomainname + "\\" + logonUsername;

				if (!logon2FA.equalsIgnoreCase("none"))
				{
					tempDomain = logonUsername;
				}

				if (logonDomainname.equalsIgnoreCase("none"))
				{
					tempDomain = logonUsername;
				}

				// RunCmdInSession32 is given "1" and the console session id as its first
				// arguments, ahead of the PowerShell command.
				String tempRunCmdInSession32BitCmd  = runCmdInSession32BitCmd + " 1 " + consoleUserId;

				// The password goes through EgCrypt.oldencrypt before reaching the command line;
				// the resource name and window title are already single-quoted.
				String scriptParams = "-SiteURL \"" +siteURL+ "\" -UserName \"" + tempDomain + "\" -Password " + EgCrypt.oldencrypt(logonPassword) + " -TimeToWaitForApp " + timeToWaitForApp +
					" -TimeToWaitForLogoff " + timeToWaitForLogoff + " -Prompt " + isPrompt + " -LogFilePath " + logFileLocation + " -LogFileName " + logFileName + " " +
					pubishedAppName + " -SID " + consoleUserId + " -UseICA " + useIca + " -IsDisclaimer " + isDisclaimer + 
					" -DisclaimerTimeout " + disclaimerTimeout + " -WindowTitle " + appWindowTitle + " -TabName " +appFolderName;

				// -TwoFactorAuth is added only for a non-empty value other than "none", and that
				// value is also passed through EgCrypt.oldencrypt.
				if ( (logon2FA != null) && (logon2FA.trim().length() > 0) && (!logon2FA.equalsIgnoreCase("none")) )
				{
					scriptParams = scriptParams + " -TwoFactorAuth " + EgCrypt.oldencrypt(logon2FA);
				}

				String execCmd = logonScriptFile + " " + scriptParams;

				//Credentials are left out of the logged command
				System.out.println("[CtxXcXALogonSimTest] execCmd " + logonScriptFile);

				EgUtilities utilities = EgUtilities.createInstance();

				// The thread object receives 85% of measurePeriod, e.g. 255 for a period of 300;
				// its isKillDone flag is read after the command returns to report an overrun.
				CtxXcXALogonSimTestThread thread = new CtxXcXALogonSimTestThread(currentTimeforKill, false);

				// The command's output is not used; results are read only from the log file.
				utilities.getExecOutputLinesFor32BitPSCommand("none", execCmd, tempRunCmdInSession32BitCmd);
				
				if (thread.isKillDone)
				{
					String msgField = "Script execution is taking more than 85% configured test frequency for " + applicationName + ".";
					
					logToErrorFile("ERROR", entity, msgField);
				}

				//When exec script is completed, killed the thread
				thread.isScriptDone = true;
			}
			else if (browserType.equalsIgnoreCase("chrome"))
			{
				killChromeProcesses();

				String srcFolder = EgInstallInfo.getInstallDir() + "/lib";
				String chromeDriver =  srcFolder + "/ICALogonSimulator.exe";
				
				// For a cloud workspace a different simulator executable is used, with the same
				// arguments.
				if(isCitrixCloudWorkSpace){
					chromeDriver =  srcFolder + "/ICAWorkspaceLogonSimulator.exe";
				}
				String phantomDriver =  srcFolder + "/chromedriver.exe";

				//Getting encoded value of 2FA password if available
				String twoFactAuthPassword = logon2FA;

				// "none" is passed through unencrypted, so -TwoFactorAuth always carries a value
				// on the Chrome command line.
				if ( (twoFactAuthPassword != null) && (twoFactAuthPassword.trim().length() > 0) && (!twoFactAuthPassword.equalsIgnoreCase("none")) )
				{
					twoFactAuthPassword = EgCrypt.oldencrypt(twoFactAuthPassword);
				}

				// Replacing space in path with ~$~ to represent like 'space'
				String tempDriverPath = findAndReplaceInfoString(srcFolder, " ", "~$~");
				String tempLogFileLocation = findAndReplaceInfoString(logFileLocation, " ", "~$~");

				String tempRunCmdInSessionCmd  = runCmdInSessionCmd + " 1 " + consoleUserId;

				System.out.println("[CtxXcXALogonSimTest] tempRunCmdInSessionCmd " + tempRunCmdInSessionCmd);

				// Chrome receives the user and domain as separate arguments, with the resource and
				// window title quoted and the spaces in both encoded as "~$~".
				String scriptParams = "-SiteURL " +siteURL+ " -UserName " + logonUsername + " -Password " + EgCrypt.oldencrypt(logonPassword) + " -Domain " +
					logonDomainname + " -TimeToWaitForApp " + timeToWaitForApp + " -TimeToWaitForLogoff " + timeToWaitForLogoff + " -Prompt " + isPrompt +
					" -Browser " + browserType + " -DriverPath " + tempDriverPath + " -LogFilePath " + tempLogFileLocation + " -LogFileName " + logFileName +
					" -ResourceName \"" + pubishedAppName + "\" -SID " + consoleUserId + " -TwoFactorAuth " + twoFactAuthPassword + " -TabName " + appFolderName +
					" -UseICA " + useIca + " -IsDisclaimer " + isDisclaimer + " -DisclaimerTimeout " + disclaimerTimeout + " -WindowTitle \"" + appWindowTitle + "\"";

				// Cleared on each run so that a screenshot name from an earlier resource is never
				// copied.
				screenshotFileName = "";
				
				String execCmd = "";

				if (isScreenshot)
				{
					//Paramstring to create screenshot
					long currentTime = System.currentTimeMillis();
					// copyScreenshot and the dashboard use the name built from the plain resource;
					// the simulator is given it with spaces encoded as "~$~".
					screenshotFileName = reportingName + "_" + measurementHost + "_"+ applicationName + "_" + currentTime + ".jpg";

					String tempScreenshotFileName = reportingName + "_" + measurementHost + "_"+ pubishedAppName +  "_" + currentTime + ".jpg";
					tempScreenshotFileName = "\"" + tempScreenshotFileName + "\"";

					// The simulator writes its screenshot into the logs folder; copyScreenshot
					// later moves it to ImageData.
					scriptParams = scriptParams + " -ScreenshotFilePath " + tempLogFileLocation + " -ScreenshotFileName " + tempScreenshotFileName;

					if (isSuccessScreenshot)
					{
						scriptParams = scriptParams + " -SuccessScreenshot true";
					}
					else
					{
						scriptParams = scriptParams + " -SuccessScreenshot false";
					}
				}
				else
				{
					// The "none" placeholders keep the argument list the same shape when
					// screenshots are off.
					scriptParams = scriptParams + " -ScreenshotFilePath none -ScreenshotFileName none -SuccessScreenshot false";

					//Making screenshotFileName is "" as there is no screen shot required
					screenshotFileName = "";
				}

				// chromedriver.exe is started first in the console session and handed to a
				// CtxXcXALogonSimTestThread; a fixed 2-second pause follows before the simulator
				// itself is launched.
				execCmd = tempRunCmdInSessionCmd + " " + phantomDriver;

				//Running the chrome driver in the console user session on a separate thread
				new CtxXcXALogonSimTestThread(true, execCmd);
				
				try
				{
					Thread.sleep(2000);
				}
				catch(Exception ex)
				{}
				
				//Creating the exec command to run the test
				execCmd = tempRunCmdInSessionCmd + " " + chromeDriver + " " + scriptParams;

				//Credentials are left out of the logged command
				System.out.println("[CtxXcXALogonSimTest] Chrome execCmd " + tempRunCmdInSessionCmd + " " + chromeDriver);

				EgUtilities utilities = EgUtilities.createInstance();

				// Same overrun check as in the IE path, using 85% of measurePeriod.
				CtxXcXALogonSimTestThread thread = new CtxXcXALogonSimTestThread(currentTimeforKill, true);

				utilities.getExecOutputLinesFor32BitCmd(execCmd);
				
				if (thread.isKillDone)
				{
					String msgField = "Script execution is taking more than 85% configured test frequency for " + applicationName + ".";
					
					logToErrorFile("ERROR", entity, msgField);
				}

				//When exec script is completed, killed the thread
				thread.isScriptDone = true;
			}

			try
			{
				//Sleep for 5 secs to let the log file be written
				Thread.sleep(5000);
			}
			catch(Exception ex)
			{}

			//Creating variables to hold the parameter values
			double loadIEPageTimeTaken = -5;
			// -5 marks a value not found in the log; only totalTimeTaken starts at 0, because it
			// is a running sum.
			double loginTimeTaken = -5;
			double appLaunchTimeTaken = -5;
			double logoffTimeTaken = -5;
			double latencyTimeTaken = -5;
			double receiverAvailability = -5.0;
			double totalTimeTaken = 0.0;
			double portalAvailability = -5.0;
			double appAvailability = -5.0;
			double sessionInBandwidth = -5;
			double sessionOutBandwidth = -5;
			double sessionInFrames = -5;
			double sessionOutFrames = -5;
			String loadIETime = "";
			String appToLaunchTime = "";
			String logoutTime = "";
			String logoffInfo = "";
			String scriptStartTime = "";
			String scriptEndTime = "";
			boolean isPortalLoaded = false;
			String siteLink = siteURL;
			String userName = logonDomainname + "\\" + logonUsername;
			String logonDate = "";
			String activeXenAppServer = "";	     
			
			// With 2FA the reported user is the bare user name, matching what the IE script
			// received.
			if (!logon2FA.equalsIgnoreCase("none"))
			{
				userName = logonUsername;
			}
		
			//Reading the whole content of log file to do required parsing
			ArrayList fileContent = readFromLogFile();
			
			// A missing or unreadable log gives an empty list, so every measure keeps its -5
			// default and the logon counts as failed.
			if (fileContent == null)
			{
				fileContent = new ArrayList();
			}
		
			int arrSize = fileContent.size();
		 
			// Each line matches at most one branch, checked in this order, and a later matching
			// line overwrites an earlier one, so the last occurrence of each marker is the one
			// used.
			for(int i=0; i<arrSize; ++i)
			{
				String line = (String) fileContent.get(i);

				if((line != null) && (line.trim().length() != 0))
				{
					line = line.trim();

					//Checking for the words and getting the timings
					if(line.indexOf("[SUCCESS] Time taken to logon process is:") > -1)
					{
						//Extract the time from the log line e.g.[10.10.16.230] Time taken to logon process is:3.770 secs
						String temp = line.substring(line.indexOf("is:")+3);
						temp = temp.trim();
						// Takes the text between "is:" and the next space, e.g. "...logon process
						// is:3.770 secs" gives "3.770".
						temp = temp.substring(0, temp.indexOf(" "));

						try
						{
							loginTimeTaken = EgLangInfo.getDoubleValue(temp);
						}
						catch(Exception ex)
						{
							loginTimeTaken = -5.0;
						}
						
						// The first bracketed part of the logon line is kept as the logon date
						// shown on the dashboard.
						int fIdx = line.indexOf("[");
						int lIdx = line.indexOf("]");

						if ( (fIdx >= 0) && (lIdx > 0) && (lIdx >= fIdx) )
						{
							logonDate = line.substring(fIdx+1, lIdx);
						}
					}
					else if(line.indexOf("[SUCCESS] Time taken to launch App is:") > -1)
					{
						//Extract the time from the log line e.g.[10.10.16.230] Time taken to launch App is:3.770 secs
						String temp = line.substring(line.indexOf("is:")+3);
						temp = temp.trim();
						temp = temp.substring(0, temp.indexOf(" "));

						try
						{
							appLaunchTimeTaken = EgLangInfo.getDoubleValue(temp);
						}
						catch(Exception ex)
						{
							appLaunchTimeTaken = -5.0;
						}
					}
					else if( line.indexOf("[SUCCESS] Testing ") > -1)
					{
						// Only the whole line is stored here; getTime later reads its bracketed
						// timestamp.
						loadIETime = line;
					}
					else if( (line.indexOf("[INFO] Try #") > -1) && (line.indexOf("RESOURCE SUCCESS") > -1) )
					{
						// Reaching this marker is what counts the portal as loaded.
						appToLaunchTime = line;
						isPortalLoaded = true;
					}
					else if( (line.indexOf("[INFO] Getting log off link") > -1) || (line.indexOf("[INFO] Sending Logoff Command") > -1) )
					{
						logoutTime = line;
					}
					else if( (line.indexOf("[INFO] Quitting Internet Explorer") > -1) || (line.indexOf("[INFO] Quitting Chrome Browser") > -1) )
					{
						logoffInfo = line;
					}
					else if(line.indexOf("[INFO] Script started at") > -1)
					{
						scriptStartTime = line;
					}
					else if(line.indexOf("[INFO] Script end date") > -1)
					{
						scriptEndTime = line;
					}
					else if(line.indexOf("[SUCCESS] Active XenApp Server is:") > -1)
					{
						// Keeps everything after the first "is:" as the server name.
						activeXenAppServer = line.substring(line.indexOf("is:")+3);
						activeXenAppServer = activeXenAppServer.trim();
					}
					else if (line.indexOf("[INFO] SessionAverageLatency") > -1)
					{
						//Converting miliseconds to sec, rounded to four decimal places
						latencyTimeTaken = EgLangInfo.getDoubleValue(round(getDoubleValue(line)/1000.0, 4));
					}
					else if (line.indexOf("[INFO] SessionIncomingBytes") > -1)
					{
						//Converting bytes to KB, rounded to two decimal places
						sessionInBandwidth = EgLangInfo.getDoubleValue(round(getDoubleValue(line)/1024.0, 2));
					}
					else if (line.indexOf("[INFO] SessionOutgoingBytes") > -1)
					{
						//Converting bytes to KB, rounded to two decimal places
						sessionOutBandwidth = EgLangInfo.getDoubleValue(round(getDoubleValue(line)/1024.0, 2));
					}
					else if (line.indexOf("[INFO] SessionIncomingFrames") > -1)
					{
						// Frame counts are taken as logged, with no unit conversion or rounding,
						// whereas a latency of 96 ms above becomes 0.096 s and 2048 bytes become
						// 2.0 KB.
						sessionInFrames = getDoubleValue(line);
					}
					else if (line.indexOf("[INFO] SessionOutgoingFrames") > -1)
					{
						sessionOutFrames = getDoubleValue(line);
					}
				}
			}

			// Calculate the time taken to load the portal and to log off
			// Get the start time and end time of both the events and subtract to get timetaken
			long loadIELongTime = getTime(loadIETime);
			// getTime returns -1 for an empty or unparseable line, which the checks below use to
			// skip a duration.
			long portallauchtime = getTime(appToLaunchTime);
			long logoffStartTime = getTime(logoutTime);
			long logoffEndTime = getTime(logoffInfo);
			long startTime = getTime(scriptStartTime);
			long endTime = getTime(scriptEndTime);
			
			// Compares the script's own start and end stamps in milliseconds with measurePeriod
			// and only logs an error; measuring continues.
			if ((endTime >= startTime) && (endTime - startTime >= measurePeriod))
			{
				logToErrorFile("ERROR",entity,"Script execution is taking more than configured test frequency!. Please increase the test frequency.");
			}
			
			//Converting milliseconds to seconds
			if ( (loadIELongTime > -1) && (portallauchtime > -1) && (portallauchtime > loadIELongTime) )
			{
				// E.g. stamps 1500 ms apart give 1.5 seconds; equal or reversed stamps leave the
				// value at -5.
				loadIEPageTimeTaken = (portallauchtime -  loadIELongTime) / 1000.0;
			}
			
			if ( (logoffStartTime > -1) && (logoffEndTime > -1) && (logoffEndTime > logoffStartTime) )
			{
				logoffTimeTaken = (logoffEndTime -  logoffStartTime) / 1000.0;
			}
			
			// A parsed logon time, including 0, means a receiver availability of 100; otherwise it
			// is 0.
			if (loginTimeTaken >= 0)
			{
				receiverAvailability = 100.0;
			}
			else
			{
				receiverAvailability = 0.0;
			}
			
			// The portal counts as available only when its load time was computed and the RESOURCE
			// SUCCESS marker was seen.
			if ( (loadIEPageTimeTaken >= 0) && (isPortalLoaded) )
			{
				portalAvailability = 100.0;
			}
			else
			{
				portalAvailability = 0.0;
			}
			
			// Application availability is 100 or 0 only when the portal was available; otherwise
			// it stays at -5.
			if(portalAvailability > 0)
			{
				if (appLaunchTimeTaken >= 0)
				{
					appAvailability = 100.0;
				}
				else
				{
					appAvailability = 0.0;
				}
			}
			else
			{
				appAvailability = -5;
			}

			// Only positive timings are rounded to two places and added to the total, e.g. 3.77 +
			// 2.5 + 4.1 + 1.2 gives 11.57; timings still at -5 are left out of the sum.
			if(loginTimeTaken > 0)
			{
				loginTimeTaken = EgLangInfo.getDoubleValue(round(loginTimeTaken, 2));
				totalTimeTaken = loginTimeTaken;
			}
			if(loadIEPageTimeTaken > 0)
			{
				loadIEPageTimeTaken = EgLangInfo.getDoubleValue(round(loadIEPageTimeTaken, 2));
				totalTimeTaken = totalTimeTaken + loadIEPageTimeTaken;
			}
			if(appLaunchTimeTaken > 0)
			{
				appLaunchTimeTaken = EgLangInfo.getDoubleValue(round(appLaunchTimeTaken, 2));
				totalTimeTaken = totalTimeTaken + appLaunchTimeTaken;
			}
			if(logoffTimeTaken > 0)
			{
				logoffTimeTaken = EgLangInfo.getDoubleValue(round(logoffTimeTaken, 2));
				totalTimeTaken = totalTimeTaken + logoffTimeTaken;
			}

			if(totalTimeTaken > 0)
			{
				totalTimeTaken = EgLangInfo.getDoubleValue(round(totalTimeTaken, 2));		   
			}

			//After completion of measure, check for the isCopyScreenshot true or false
			if (isScreenshot)
			{
				// Success screenshots are throttled here; the else branch runs whenever success
				// screenshots are off or the launch time is not positive.
				if ( (isSuccessScreenshot) && (appLaunchTimeTaken > 0) )
				{
					//Getting the current success screenshot frequency for the test
					Integer tempSuccessScrnshotFreq = (Integer) successScreenHash.get(tempApplicationName);

					int successScreenShotFreqForTest = 1;

					if (tempSuccessScrnshotFreq != null)
					{
						successScreenShotFreqForTest = tempSuccessScrnshotFreq.intValue();
					}

					//Found getting the current count for success  screenshot frequency is max for the test then copy the succesfull screenshot
					if ( (tempSuccessScrnshotFreq == null) || (successScreenShotFreqForTest >= successScreenShotFreq) )
					{
						successScreenShotFreqForTest = 1;

						copyScreenshot(screenshotFileName);

						isCopyScreenshot = true;

						successScreenHash.put(tempApplicationName, new Integer(successScreenShotFreqForTest));

						screenShotNameHash.put(tempApplicationName, screenshotFileName);
					}
					else
					{
						//Increasing the count by one for the test
						++successScreenShotFreqForTest;

						successScreenHash.put(tempApplicationName, new Integer(successScreenShotFreqForTest));
					}
				}
				else
				{
					//Copy the latest screen shot as there is a failure
					screenshotFileName = copyScreenshot(screenshotFileName);

					if (screenshotFileName == null)
					{
						screenshotFileName = "-";
					}

					isCopyScreenshot = true;

					//Remove the test key for success screen shot frequency which helps to copy current success screen for reset the count
					successScreenHash.remove(tempApplicationName);

					//Removing the test key for screenshot name from hash table
					screenShotNameHash.remove(tempApplicationName);
				}
			}
			else
			{
				screenshotFileName = "-";
			}

			//Setting the log information to hash table for DashBoard
			String measureName = applicationName.trim();

			// A separate list is stored, so that later changes to fileContent's list do not alter
			// the stored one.
			ArrayList tempLogList = (ArrayList) fileContent.clone();

			// The key is the resource name alone, so resources with the same name for different
			// users overwrite each other here.
			logHash.put(measureName, tempLogList);

			ArrayList tempLogInfoList = new ArrayList();

			tempLogInfoList.add(siteLink);
			tempLogInfoList.add(userName);
			tempLogInfoList.add(logonDate);
			tempLogInfoList.add(measureName);
			tempLogInfoList.add(activeXenAppServer);
			
			// When no new file was kept on this run, the last kept success screenshot name from
			// screenShotNameHash is shown instead, or "-" if there is none.
			if (isCopyScreenshot)
			{
				tempLogInfoList.add(screenshotFileName);
			}
			else
			{
				//Updating hash table as there is no new screen shot copied this time, whcih force dashboard to show old screenshot name
				String tempScreenShotFolder = (String) screenShotNameHash.get(tempApplicationName);

				//Updating value as "-" if screenshot file value is null
				if ( (tempScreenShotFolder == null) || (tempScreenShotFolder.trim().length() == 0) )
				{
					tempScreenShotFolder = "-";
				}

				tempLogInfoList.add(tempScreenShotFolder);
			}			
			logSummaryHash.put(measureName, tempLogInfoList);

			ArrayList measureList = new ArrayList();

			//If the logon failed
			if(receiverAvailability <= 0)
			{
				// A failed logon reports 0 availability followed by -5 for every other measure,
				// keeping the row the same length as a successful one.
				measureList.add(new Double(0.0));
				measureList.add(new Double(-5));
				measureList.add(new Double(-5));	
				measureList.add(new Double(-5));
				measureList.add(new Double(-5));
				measureList.add(new Double(-5));
				measureList.add(new Double(-5));
				measureList.add(new Double(-5));

				// The five session measures are added only when measureCount exceeds 8, matching
				// the count set in the constructor.
				if (measureCount > 8)
				{
					measureList.add(new Double(-5));
					measureList.add(new Double(-5));
					measureList.add(new Double(-5));
					measureList.add(new Double(-5));
					measureList.add(new Double(-5));
				}
			}
			else
			{
				// The order of measures is: receiver, portal and application availability; then
				// logon, portal load, launch, logoff and total times; then latency, incoming and
				// outgoing KB, and incoming and outgoing frames.
				measureList.add(new Double(receiverAvailability));
				measureList.add(new Double(portalAvailability));
				measureList.add(new Double(appAvailability));
				measureList.add(new Double(loginTimeTaken));
				measureList.add(new Double(loadIEPageTimeTaken));
				measureList.add(new Double(appLaunchTimeTaken));
				measureList.add(new Double(logoffTimeTaken));
				measureList.add(new Double(totalTimeTaken));

				if (measureCount > 8)
				{
					measureList.add(new Double(latencyTimeTaken));
					measureList.add(new Double(sessionInBandwidth));
					measureList.add(new Double(sessionOutBandwidth));
					measureList.add(new Double(sessionInFrames));
					measureList.add(new Double(sessionOutFrames));
				}
			}
			System.out.println("[CtxXcXALogonSimTest] applicationName " + measureName + " measureList " + measureList);
			addNewMeasure(measureName, measureList);

			// Browser processes are killed again so the next resource starts clean; this step is
			// skipped if an exception occurred earlier.
			if (browserType.equalsIgnoreCase("ie"))
			{
				killIEProcesses();
			}
			else if (browserType.equalsIgnoreCase("chrome"))
			{
				killChromeProcesses();
			}
		}
		catch(Exception e)
		{
			System.out.println("[CtxXcXALogonSimTest] Exception occured while calling the computeMeasures method : " + e);

			String msgField = EgInstallInfo.getStackTraceAsString(e);

			logToErrorFile("ERROR", entity, msgField);
			
			e.printStackTrace();
		}
	}
	
	private int getConsoleUserID()
	{
		String consoleUser = consoleDomainname + "\\" + consoleUsername;
		int sessionId = 0;
		ArrayList matchingPids = new ArrayList();
		
		String execCmd = EgInstallInfo.getInstallDir()+"/lib/TSClientUserNames.exe localhost";
	
		EgUtilities eu = EgUtilities.createInstance();
		
		ArrayList result = eu.getExecOutputLines(execCmd);
		
		// A result with fewer than two elements is treated as having no sessions.
		if ((result != null) && (result.size() >= 2))
		{
			// The first element in the result array list will contain a ArryList containing session ID, Username and server name details in lines
			ArrayList output = (ArrayList) result.get(0);

			if ((output != null) && (output.size() != 0))
			{
				String sessId = "";
				
				int s = output.size();
				
				for (int i = 0; i < s; ++i)
				{
					String line = (String) output.get(i);
					
					if ((line != null) && (line.trim().length() != 0))
					{
						line = line.trim();
						line = line.toLowerCase();
						
						StringTokenizer lnTknzr = new StringTokenizer(line, ";");
						
						// Lines with fewer than three fields are skipped.
						if (lnTknzr.countTokens() >= 3)
						{
							String strSessId = lnTknzr.nextToken();
							String sessDomain = lnTknzr.nextToken();
							String sessUser = lnTknzr.nextToken();
							
							if (consoleUsername.equalsIgnoreCase("none"))
							{
								//Skipping the "-" & services, which are not required in Citrix user login session
								if ( (!sessUser.equalsIgnoreCase("-")) && (!sessDomain.equalsIgnoreCase("services")) && (!sessDomain.equalsIgnoreCase("-")) ) 
								{
									sessId = strSessId;
									break;
								}
							}
							else if (consoleUser.equalsIgnoreCase(sessUser))
							{
								sessId = strSessId;
								break;
							}
						}
					}
				}
				
				try
				{
					sessionId = Integer.parseInt(sessId.trim());
				}
				catch(Exception ex)
				{
					sessionId = 0;
				}
			}
		}

		return sessionId;
	}

	/**
	 * Reads the whole log from offset 0 with the configured encoding; returns null when the file
	 * is absent or reading throws, so callers must handle null.
	 */
	public ArrayList readFromLogFile()
	{
		String logFile = logFileLocation + "/" + logFileName;

		ArrayList lines = null;

		//Check for the file exists
		File logFileObj = new File(logFile);

		if ( (logFileObj != null) && (logFileObj.exists()) )
		{
			LogFileReader logFileReader = null;

			try
			{
				logFileReader = new LogFileReader(logFile, 0, encode);

				lines = logFileReader.readAllLines();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		return lines;
	}
	
	/**
	 * Parses the first bracketed text of a log line as a MM/dd/yyyy or MM-dd-yyyy stamp with
	 * milliseconds, trying the slash form first, and returns epoch milliseconds in the default
	 * time zone; a null line, or one without brackets or a matching stamp, gives -1.
	 */
	private long getTime(String strTime)
	{
		long retTime = -1;

		try
		{
			int fIdx = strTime.indexOf("[");
			int lIdx = strTime.indexOf("]");

			if ( (fIdx >= 0) && (lIdx > 0) && (lIdx >= fIdx) )
			{
				String timeStr = strTime.substring(fIdx+1, lIdx);

				String[] patterns = {"MM/dd/yyyy HH:mm:ss.SSS", "MM-dd-yyyy HH:mm:ss.SSS"};

				Date dateObj = null;

				for (String pattern : patterns) 
				{ 
					// A new formatter is built for each pattern, and the first pattern that parses
					// ends the loop.
					SimpleDateFormat sdf2 = new SimpleDateFormat(pattern); 
					
					try 
					{ 
						dateObj = sdf2.parse(timeStr.trim());  
						break; 
					} 
					catch (Exception pe) 
					{ 
						//Try the next pattern
					}
				}

				if (dateObj != null)
				{
					retTime = dateObj.getTime();
				}
			}
		}
		catch(Exception e)
		{
			retTime = -1;

			e.printStackTrace();
		}
		return retTime;
	}

	/**
	 * Force-kills iexplore.exe and RunCmdInSession32.exe together with their child process trees;
	 * the TASKKILL output is ignored.
	 */
	private void killIEProcesses()
	{
		System.out.println("[CtxXcXALogonSimTest] Going to kill IE related processes at " + new Date());

		String killIECmd = "TASKKILL.exe /F /IM iexplore.exe /T";

		String killRunCmdInSessionCmd = "TASKKILL.exe /F /IM RunCmdInSession32.exe /T";

		EgUtilities utilities = EgUtilities.createInstance();

		utilities.getExecOutputLines(killIECmd);

		utilities.getExecOutputLines(killRunCmdInSessionCmd);
	}

	/**
	 * Same for the Chrome path: chrome.exe, RunCmdInSession.exe and chromedriver.exe, each with /T
	 * so that child processes are killed too.
	 */
	private void killChromeProcesses()
	{
		System.out.println("[CtxXcXALogonSimTest] Going to kill Chrome related processes at " + new Date());

		String killChromeCmd = "TASKKILL.exe /F /IM chrome.exe /T";

		String killRunCmdInSessionCmd = "TASKKILL.exe /F /IM RunCmdInSession.exe /T";

		String killPhantomDriverCmd = "TASKKILL.exe /F /IM chromedriver.exe /T";

		EgUtilities utilities = EgUtilities.createInstance();

		utilities.getExecOutputLines(killChromeCmd);

		utilities.getExecOutputLines(killRunCmdInSessionCmd);

		utilities.getExecOutputLines(killPhantomDriverCmd);
	}

	/**
	 * Splits on a multi-character delimiter and trims each piece; unlike StringTokenizer it keeps
	 * empty pieces and always adds the text after the last delimiter, so "a#~#" gives "a" and "".
	 * Null or empty input gives an empty list.
	 */
	private ArrayList myTokenizer(String inputStr, String delim)
	{
		//Check for string empty
		if ( (inputStr == null) || (inputStr.length() == 0) )
		{
			return new ArrayList();
		}

		ArrayList tempList = new ArrayList();

		String tokenStr = null;

		int startIndex = 0;

		int index = inputStr.indexOf(delim);

		while (index >= 0)
		{
			tokenStr = inputStr.substring(startIndex, index).trim();

			tempList.add(tokenStr);

			startIndex = index + delim.length();

			index = inputStr.indexOf(delim, startIndex);
		}

		tokenStr = inputStr.substring(startIndex).trim();

		tempList.add(tokenStr);

		return tempList;
	}

	/**
	 * Same splitting without trimming, so leading or trailing spaces in resource entries reach the
	 * name parsing, e.g. " Notepad~#~Calc" gives " Notepad" and "Calc".
	 */
	private ArrayList myTokenizerWithoutTrim(String inputStr, String delim)
	{
		//Check for string empty
		if ( (inputStr == null) || (inputStr.length() == 0) )
		{
			return new ArrayList();
		}

		ArrayList tempList = new ArrayList();

		String tokenStr = null;

		int startIndex = 0;

		int index = inputStr.indexOf(delim);

		while (index >= 0)
		{
			tokenStr = inputStr.substring(startIndex, index);

			tempList.add(tokenStr);

			startIndex = index + delim.length();

			index = inputStr.indexOf(delim, startIndex);
		}

		tokenStr = inputStr.substring(startIndex);

		tempList.add(tokenStr);

		return tempList;
	}

	/**
	 * Moves the named screenshot from the logs folder to the ImageData folder with renameTo;
	 * returns the name whenever the file existed, regardless of renameTo's result, and null
	 * otherwise.
	 */
	private String copyScreenshot(String screenshotFileName)
	{
		String tmpFileName =  null;

		try
		{
			//Getting the screenshot file in the temp file in agent/logs folder
			File scrFile = new File(logFileLocation+"\\"+screenshotFileName);

			//Copying the screenshot file from agent/logs to agent/ImageData folder
			if ( (scrFile != null) && (scrFile.exists()) && (scrFile.isFile()) )
			{
				//Copy the current screenshot file to final location for storing the succesfull screenshot
				scrFile.renameTo(new File(screenshotFilePath + "\\" + screenshotFileName));

				//Deleting the original alive run screenshot file
				scrFile.delete();

				//Updating file name from screenshot
				tmpFileName = screenshotFileName;
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

		return tmpFileName;
	}

	/**
	 * Takes the text after the last colon of the trimmed line and converts it with
	 * EgLangInfo.getDoubleValue; a line with no colon after its first character gives -5.
	 */
	private double getDoubleValue(String tempValue)
	{
		double doubleValue = -5;

		tempValue = tempValue.trim();

		//Extact the value from line e.g. [host.example] SessionAverageLatency: 96 msec
		int lastIdx = tempValue.lastIndexOf(":");

		if (lastIdx > 0)
		{
			doubleValue = EgLangInfo.getDoubleValue(tempValue.substring(lastIdx+1));
		}

		return doubleValue;
	}

}
