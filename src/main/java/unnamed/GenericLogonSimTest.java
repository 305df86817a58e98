/*
 * Runs configured browser logon simulation scripts for each listed user inside an active console
 * session and turns the simulator's log into measures. The constructor parses parameters into a
 * user-to-script-file map, a browser choice, screenshot and encoding settings, and
 * install-relative paths. computeMeasures looks up the console session, downloads a script again
 * when its landing-server update time changes, and calls playSimulation once per script; every two
 * days it prunes script files that have not run recently. playSimulation launches the driver and
 * simulator, reads the log, splits it into transactions with getParseLog, times them with getTime
 * and adds one measure list per transaction plus a Total. The static maps and the delete time are
 * shared by every instance in the process, while ddHash and ddSummaryHash are rebuilt on each
 * computeMeasures call.
 */
package unnamed;

import com.eg.EgConfigInfo;
import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;
import com.egurkha.util.LogFileReader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class GenericLogonSimTest extends GenericTest{
	
	private String consoleUsername = "";
	private String consoleDomainname = "";
	private String eGLibSyntheticPath = "";
	private String eGSyntheticScriptLocation = "";
	private String screenshotFilePath = "";
	private String logFileLocation = "";
	private String screenshotLocation = "";
	private String logFileName = "Simulator.log";
	private String runCmdInSessionCmd = "";
	private String encode = "UTF-8";
	private String browserType = "chrome";
	private String screenshotFileName = "";
	
	private int consoleUserId = 0;
	private int successScreenShotFreq = 5;
	
	private boolean isScreenshot = true;
	private boolean isSuccessScreenshot = false;
	
	/**
	 * Static, so one two-day cleanup timer serves every instance; it starts at 0, so the first
	 * computeMeasures call in a process always runs the cleanup.
	 */
	private static long lastScriptDeleteTime = 0;
	
	/**
	 * Static map from user name to the list of script file names run within the last two days;
	 * deleteScriptFiles keeps only these files. It is rebuilt only during the two-day cleanup.
	 */
	private static Hashtable runningScriptsHash = new Hashtable();
	/**
	 * Static map from user name to a Hashtable of script file name to the start time (millis) of
	 * the pass that last ran it, filled at the end of each user's pass in computeMeasures.
	 */
	private static Hashtable runningScriptsLastRunTimeHash = new Hashtable();
	
	/**
	 * User name to the ArrayList of script file names parsed from Script_name; computeMeasures
	 * iterates this map.
	 */
	private Hashtable userXmlFileHash = new Hashtable();
	
	/**
	 * Per-instance map from user name to a HashMap of script file name to the last landing-server
	 * update time already downloaded; an empty or absent entry forces a download.
	 */
	private HashMap previousScriptLastUpdateTimeHash = new HashMap();
	
	/**
	 * Keyed by "displayName:Total" with a copy of the raw log lines of that script's run; reset at
	 * the start of each computeMeasures and by freeTest.
	 */
	public Hashtable ddHash = new Hashtable();
	/**
	 * Keyed like ddHash, holding [user, machine, screenshot file name or "-"] read from the log.
	 */
	public Hashtable ddSummaryHash = new Hashtable();
	
	/**
	 * Counts consecutive all-success runs per "reportingName:displayName" key so that a success
	 * screenshot is kept only once every successScreenShotFreq runs.
	 */
	public Hashtable successScreenHash = new Hashtable();
	/**
	 * Remembers the last kept screenshot name per key, so runs that skip the copy can still report
	 * it.
	 */
	public Hashtable screenShotNameHash = new Hashtable();
	
	public GenericLogonSimTest(String[] args)
	{
		super(args);
		setMeasureCount(measureCount);
			
		// Any value other than IE, Chrome, Firefox or Edge (case-insensitive), and a missing
		// value, fall back to "chrome".
		String browserStr = getValueForParam("Browser_type");
		if(browserStr != null)
		{
			browserStr = browserStr.trim();
			if(browserStr.equalsIgnoreCase("IE"))
			{
				browserType = "ie";
			}
			else if(browserStr.equalsIgnoreCase("Chrome"))
			{
				browserType = "chrome";
			}
			else if(browserStr.equalsIgnoreCase("Firefox"))
			{
				browserType = "firefox";
			}
			else if(browserStr.equalsIgnoreCase("Edge"))
			{
				browserType = "edge";
			}
			else
			{
				
				browserType = "chrome";
			}
		}
		else
		{
			browserType = "chrome";
		}

		if(runningScriptsHash == null)
		{
			runningScriptsHash = new Hashtable();
		}
		
		userXmlFileHash = new Hashtable();
		
		// Script_name holds comma-separated entries of the form user#^#file~#~file. For example
		// "user1#^#a.xml~#~b.xml,user2#^#c.xml" gives {user1=[a.xml, b.xml], user2=[c.xml]}. Blank
		// entries, entries without "#^#", and entries with an empty file part are skipped; a
		// repeated user replaces the earlier list.
		String scriptNameStr = getValueForParam("Script_name");
		
		if(scriptNameStr != null)
		{
			String userEntry = null;
			
			StringTokenizer userSt = new StringTokenizer(scriptNameStr, ",");
			int userScriptCount = userSt.countTokens();
			
			for(int i = 0; i < userScriptCount; i++)
			{
				userEntry = userSt.nextToken();
				if(userEntry == null || userEntry.trim().length() == 0)
				{
					continue;
				}
				
				// myTokenizer always returns at least one element for non-empty input, so the size
				// check rejects entries that have no "#^#" separator.
				ArrayList userList = myTokenizer(userEntry.trim(), "#^#");
				if(userList == null || userList.size() < 2)
				{
					continue;
				}
				
				String userId = (String) userList.get(0);
				String xmlFileStr = (String) userList.get(1);
				
				if(xmlFileStr == null || xmlFileStr.trim().length() == 0)
				{
					continue;
				}
				
				ArrayList xmlFileList = myTokenizer(xmlFileStr, "~#~");
				if(xmlFileList == null)
				{
					xmlFileList = new ArrayList();
				}
				
				userXmlFileHash.put(userId, xmlFileList);
			}
		}
		
		System.out.println("[GenericLogonSimTest] userXmlFileHash  " + userXmlFileHash);
		System.out.println("[GenericLogonSimTest] currently running scripts on this agent runningScriptsHash  " + runningScriptsHash);
		
		// An empty or missing value leaves screenshots on; any non-empty value other than true/yes
		// turns them off.
		String screenshotStr = getValueForParam("Screenshot_required");
		if(screenshotStr != null && screenshotStr.trim().length() > 0)
		{
			if(screenshotStr.trim().equalsIgnoreCase("true") || screenshotStr.trim().equalsIgnoreCase("yes"))
			{
				isScreenshot = true;
			}
			else
			{
				isScreenshot = false;
			}
		}
		else
		{
			isScreenshot = true;
		}
		
		String successScreenShotStr = getValueForParam("Success_screenshot_required");
		if(successScreenShotStr != null && (successScreenShotStr.trim().equalsIgnoreCase("true") || successScreenShotStr.trim().equalsIgnoreCase("yes")))
		{
			isSuccessScreenshot = true;
		}
		else
		{
			isSuccessScreenshot = false;
		}
		
		// A non-numeric value resets the frequency to 5; zero or negative values are kept as
		// given.
		String successScreenShotFreqStr = getValueForParam("Success_screenshot_frequency");
		if(successScreenShotFreqStr != null && successScreenShotFreqStr.trim().length() > 0)
		{	
			try{
				successScreenShotFreq = Integer.parseInt(successScreenShotFreqStr.trim());
			}
			catch(Exception e)
			{
				successScreenShotFreq = 5;
			}
		}
		
		String consoleUsernameStr = getValueForParam("Console_username");
		if(consoleUsernameStr != null && consoleUsernameStr.trim().length() > 0)
		{
			consoleUsername = consoleUsernameStr;
		}
		
		String consoleDomainnameStr = getValueForParam("Console_domain");
		if(consoleDomainnameStr != null && consoleDomainnameStr.trim().length() > 0)
		{
			consoleDomainname = consoleDomainnameStr;
		}
		
		// An explicit Encoding_format wins; otherwise IE logs are read as UTF-16 and all other
		// browsers as UTF-8. This is the encoding readFromLogFile passes to LogFileReader.
		String encodeStr = getValueForParam("Encoding_format");		
		if(encodeStr != null && encodeStr.trim().length() > 0)
		{
			encode = encodeStr;
		}
		else
		{
			if(browserType.equalsIgnoreCase("ie"))
			{
				encode = "UTF-16";
			}
			else
			{
				encode = "UTF-8";
			}			
		}
		
		
		
		// Every working path hangs off the install directory; the constructor must finish before
		// computeMeasures uses these fields.
		String installDir = EgInstallInfo.getInstallDir();
		
	    eGLibSyntheticPath = installDir + "/lib/Synthetic";
	    eGSyntheticScriptLocation = installDir + "/lib/Synthetic/SyntheticScripts";
		screenshotFilePath = installDir + "/agent/ImageData";
		logFileLocation = eGLibSyntheticPath + "/Logs";
		screenshotLocation = installDir + "/agent/logs";		
		runCmdInSessionCmd = installDir + "/lib/RunCmdInSession.exe";
				
				
	}
	
	/**
	 * Drops the detail and summary maps built by the last run.
	 */
	public void freeTest(){
		ddHash=new Hashtable();
		ddSummaryHash=new Hashtable();
	}
	
	/**
	 * The parameter hObj is not read. The result maps are cleared first, so they only ever hold
	 * the scripts of this call.
	 */
	public void computeMeasures(Hashtable hObj)
	{	
		ddHash=new Hashtable();
		ddSummaryHash=new Hashtable();
		
		// Each mkdir creates only the last path element, so these folders appear only when their
		// parent directories already exist.
		if(isScreenshot)
		{
			File d = new File(screenshotFilePath);
			if(d != null)
			{
				if(!d.exists())
				{
					d.mkdir();
				}
			}
		}
		
		File logFolder = new File(logFileLocation);
		if(logFolder != null && !logFolder.exists())
		{
			logFolder.mkdir();
		}
		
		File scriptFolder = new File(eGSyntheticScriptLocation);
		if(scriptFolder != null && !scriptFolder.exists())
		{
			scriptFolder.mkdir();
		}

		// A value of 0 or less means no matching session was found (getConsoleUserID returns 0 on
		// any failure). The whole call then logs one error and returns without running any script
		// or the cleanup.
		consoleUserId = getConsoleUserID();
						
		if(consoleUserId <= 0)
		{			
			String consoleNameStr = "";
			String errorMsg = "";
			
			if(consoleUsername.length() > 0 && !consoleUsername.equalsIgnoreCase("none"))
			{
				consoleNameStr = consoleDomainname + "\\" + consoleUsername;
				
				errorMsg = "No active user session availble for this user " + consoleNameStr + " for logon simulation.";
			}
			else
			{
				errorMsg = "No active session availble for logon simulation.";
			}
			
			logToErrorFile("ERROR", entity, errorMsg);
			return;
		}
		
		
		Enumeration userEnum = userXmlFileHash.keys();
		String userName = "";
		GenericLogonSimScriptDownload genericLogonSimScriptDownload = null;
		ArrayList scriptNameList = null;
		String scriptFileName = "";
		
		while(userEnum.hasMoreElements())
		{
			userName = (String) userEnum.nextElement();
			
			scriptNameList = (ArrayList) userXmlFileHash.get(userName);
			if(scriptNameList == null || scriptNameList.size() == 0)
			{
				continue;
			}
			
			// A fresh download helper per user supplies the landing-server update times;
			// getLastUpdatedTime is called before getLastUpdatedTimeDetails is read. A null result
			// becomes an empty map, so no update time is recorded after a download.
			genericLogonSimScriptDownload = new GenericLogonSimScriptDownload(userName);
			
			
			genericLogonSimScriptDownload.getLastUpdatedTime();
			
			HashMap latestScriptLastUpdateTimeHash = genericLogonSimScriptDownload.getLastUpdatedTimeDetails();
			if(latestScriptLastUpdateTimeHash == null)
			{
				latestScriptLastUpdateTimeHash = new HashMap();
			}
			
			Hashtable scriptLastRunTimeHash = new Hashtable();
			
			// One start time per user pass; every script of this user that exists on disk is
			// stamped with it, whatever its own run time.
			long startTimeForRun = System.currentTimeMillis();
			
			String displayName = "";
			String xmlFilePath = "";
	
			int scriptCount = scriptNameList.size();	
			for(int i = 0; i < scriptCount; i++)
			{
				xmlFilePath = "";
				displayName = "";
				scriptFileName = (String) scriptNameList.get(i);
				if(scriptFileName == null || scriptFileName.trim().length() == 0)
				{
					continue;
				}
				
				// A script name needs an extension; "login.xml" gives the display name "login",
				// and a name without "." is skipped.
				int index = scriptFileName.lastIndexOf(".");
				
				if(index < 0)
				{
					continue;
				}
				
				displayName = scriptFileName.substring(0, index);
				
				String eGSyntheticScriptLocationForUser = eGSyntheticScriptLocation + "/" + userName;
				
				File userFolder = new File(eGSyntheticScriptLocationForUser);
				if(userFolder != null && !userFolder.exists())
				{
					userFolder.mkdir();
				}
				xmlFilePath = eGSyntheticScriptLocationForUser + "/" + scriptFileName;
				
				boolean isDownloadScript = false;
				
				// Download rules: an empty history for the user downloads every script; a script
				// missing from the history downloads; a known script downloads only when both
				// times exist and differ. A known script whose landing-server time is now null is
				// not downloaded again.
				HashMap previousScriptLastUpdateTimeHashForUser = (HashMap) previousScriptLastUpdateTimeHash.get(userName);
				if(previousScriptLastUpdateTimeHashForUser == null)
				{
					previousScriptLastUpdateTimeHashForUser = new HashMap();
				}
				
				Long landingServerLastUpdateTime = null;
				Long previousLastUpdateTime = null;
				
				if(previousScriptLastUpdateTimeHashForUser.size() == 0)
				{
					isDownloadScript = true;
				}
				else
				{
					landingServerLastUpdateTime = (Long) latestScriptLastUpdateTimeHash.get(scriptFileName);
					
					previousLastUpdateTime = (Long) previousScriptLastUpdateTimeHashForUser.get(scriptFileName);
					
					if(previousLastUpdateTime == null)
					{
						isDownloadScript = true;
					}
					if(landingServerLastUpdateTime != null && previousLastUpdateTime !=null)
					{
						if(landingServerLastUpdateTime.longValue() != previousLastUpdateTime.longValue())
						{
							isDownloadScript = true;
							previousScriptLastUpdateTimeHashForUser.put(scriptFileName, landingServerLastUpdateTime);
							previousScriptLastUpdateTimeHash.put(userName, previousScriptLastUpdateTimeHashForUser);
						}
					}
				}
				System.out.println("[GenericLogonSimTest] isDownloadScript is " +isDownloadScript + " displayName is "+  displayName + " for this user " + userName +". The xmlFilePath  is " + xmlFilePath );
				
				if(isDownloadScript)
				{
					GenericLogonSimScriptDownload genericLogonSimScriptDownloadObj = new GenericLogonSimScriptDownload(userName, scriptFileName, xmlFilePath);
					genericLogonSimScriptDownloadObj.downlaodScript();
					
					// The history is updated only when the landing server reports a time for the
					// file, so scripts with no reported time are downloaded on every pass while
					// the user's history stays empty.
					landingServerLastUpdateTime = (Long) latestScriptLastUpdateTimeHash.get(scriptFileName);
					if(landingServerLastUpdateTime != null)
					{
						previousScriptLastUpdateTimeHashForUser.put(scriptFileName, landingServerLastUpdateTime);
						previousScriptLastUpdateTimeHash.put(userName, previousScriptLastUpdateTimeHashForUser);
					}
				}
				
				// Scripts run only if the file is on disk after the optional download; a failed
				// download with no earlier copy is logged and skipped.
				boolean isScriptExist = isScriptExists(xmlFilePath);				
				if(isScriptExist)
				{		
					scriptLastRunTimeHash.put(scriptFileName, new Long(startTimeForRun));
					playSimulation(displayName, scriptFileName, userName);
				}
				else
				{
					String msg = "[GenericLogonSimTest] Script does not exists in " + scriptFileName + " location.";
					logToErrorFile("ERROR", entity, msg);
				}
			}
			
			// Merges this pass's start times into the static per-user history instead of replacing
			// it, so scripts dropped from the configuration keep their last time until it ages
			// past two days.
			Hashtable lastRunCompleteTimeHash = (Hashtable) runningScriptsLastRunTimeHash.get(userName);
			if(lastRunCompleteTimeHash == null)
			{
				lastRunCompleteTimeHash = new Hashtable();
			}
			
			Enumeration scriptEnum = scriptLastRunTimeHash.keys();	
			String scriptName = "";
			Long lastRunTimeLongObj = null;
			
			while(scriptEnum.hasMoreElements())
			{
				scriptName = (String) scriptEnum.nextElement();
				if(scriptName == null || scriptName.trim().length() == 0)
				{
					continue;
				}
				lastRunTimeLongObj = (Long) scriptLastRunTimeHash.get(scriptName);
				if(lastRunTimeLongObj == null)
				{
					continue;
				}
				
				lastRunCompleteTimeHash.put(scriptName, lastRunTimeLongObj);
			}
			
			runningScriptsLastRunTimeHash.put(userName, lastRunCompleteTimeHash);
		}
		
		long currentTime = System.currentTimeMillis();
			
		// 2 * msecPerDay is a two-day window. The first call runs the cleanup because
		// lastScriptDeleteTime starts at 0; after that it runs at most once every two days for the
		// whole process.
		long timeDiff = currentTime - lastScriptDeleteTime;
		if(timeDiff >= (2 * EgConfigInfo.msecPerDay))
		{
			
			String userLogonName = "";
			long lastRunTimeMillis = 0;
			
			Enumeration runningScriptsLastRunTimeHashEnum =	runningScriptsLastRunTimeHash.keys();
			while(runningScriptsLastRunTimeHashEnum.hasMoreElements())
			{
				userLogonName = (String) runningScriptsLastRunTimeHashEnum.nextElement();
				if(userLogonName == null)
				{
					continue;
				}
				
				// Only scripts whose last run is under two days old are kept. For example, with a
				// run stamped 50 hours ago the difference exceeds 48 hours, so that file is left
				// out and becomes deletable.
				ArrayList scriptList = new ArrayList();
				Hashtable runningScriptsLastRunTimeHashForUser = (Hashtable) runningScriptsLastRunTimeHash.get(userLogonName);
				if(runningScriptsLastRunTimeHashForUser == null)
				{
					runningScriptsLastRunTimeHashForUser = new Hashtable();
				}
				
				Enumeration runningScriptsLastRunTimeHashForUserEnum = runningScriptsLastRunTimeHashForUser.keys();
				while(runningScriptsLastRunTimeHashForUserEnum.hasMoreElements())
				{
					scriptFileName = (String) runningScriptsLastRunTimeHashForUserEnum.nextElement();
					if(scriptFileName == null)
					{
						continue;
					}
					
					Long lastRunTimeLongObj = (Long) runningScriptsLastRunTimeHashForUser.get(scriptFileName);
					if(lastRunTimeLongObj == null)
					{
						continue;
					}
					lastRunTimeMillis = lastRunTimeLongObj.longValue();
					
					timeDiff = currentTime - lastRunTimeMillis;
					if(timeDiff < (2 * EgConfigInfo.msecPerDay))
					{
						scriptList.add(scriptFileName);
					}
				}
				
				// Overwrites the user's entry, so runningScriptsHash always holds the list from
				// the latest cleanup; a user whose scripts all aged out gets an empty list, which
				// makes every file in that folder deletable.
				runningScriptsHash.put(userLogonName, scriptList);
			}
			
			System.out.println("[GenericLogonSimTest] Going to delete folders and files at  is " + new Date());
			System.out.println("[GenericLogonSimTest] currently running scripts on this agent runningScriptsHash  " + runningScriptsHash);
			deleteScriptFiles();
			
			lastScriptDeleteTime = currentTime;
		}
		
	}
	
	/**
	 * All errors are caught at the end and logged through logToErrorFile, so one failing script
	 * does not stop the remaining scripts of the loop in computeMeasures.
	 */
	private void playSimulation(String displayName, String scriptFileName, String userName)
	{
		try
		{	
			boolean isLatestScreenshot = false;
			
			// Per-script key used by the success screenshot counters and the remembered screenshot
			// names.
			String reportingNameKey = reportingName + ":" + displayName;
						
			String logFile = logFileLocation + "/" + logFileName;
			// The old log is deleted first, so readFromLogFile sees only the output of this run,
			// or nothing if no simulator ran.
			File logFileObj = new File(logFile);
			if(logFileObj != null && logFileObj.exists())
			{
				logFileObj.delete();
			}
			
			// Deletes every .jpg left in the shared screenshot folder whose name ends in "_" plus
			// a number. "rep_host_login_1234.jpg" yields "1234" and is deleted; "snap.jpg" has no
			// "_" and is kept; "a_b.jpg" fails Long.parseLong and is kept. The parsed Date is only
			// built and not used.
			File screenshotLocationFile = new File(screenshotLocation);
			if(screenshotLocationFile != null && screenshotLocationFile.exists() && screenshotLocationFile.isDirectory())
			{
				File[] files = screenshotLocationFile.listFiles();
				if(files != null && files.length > 0)
				{
					String fileName = "";
					int fromIndex = -1;
					int toIndex = -1;
					String timestampStr = "";
					long timestampLong = 0;
					
					int count = files.length;	
					for(int i = 0; i < count; i++)
					{		
						if(files[i] != null && files[i].isFile() && files[i].getName().endsWith(".jpg"))
						{
							fileName = files[i].getName();
							if(fileName == null)
							{
								continue;
							}
							
							fromIndex = fileName.lastIndexOf("_");
							toIndex = fileName.lastIndexOf(".jpg");
							
							if(fromIndex == -1 || toIndex == -1 || toIndex < fromIndex)
							{
								continue;
							}
							
							try
							{
								timestampStr = fileName.substring(fromIndex + 1, toIndex);
								timestampLong = Long.parseLong(timestampStr);
								Date modifiedDate = new Date(timestampLong);
								
								System.out.println("[GenericLogonSimTest] Going to delete screenshot - " + files[i].getName() + " from " + screenshotLocation 
										+" folder.");
								
								files[i].delete();
							}
							catch(Exception e)
							{
								continue;
							}						
						}
					}
				}
			}	
			
			// The watchdog limit is 85% of measurePeriod, which is compared below with millisecond
			// differences; for 300000 it is 255000.
			long execTimeOut = (long) (measurePeriod * 0.85);
			
			// Only the chrome branch launches a process; for other browser types the method goes
			// straight to the wait and reads a log that was deleted above, so it reports empty
			// results.
			if(browserType.equalsIgnoreCase("chrome"))
			{						
				// Kills leftover chrome, chromedriver and RunCmdInSession processes before each
				// launch so a hung previous run cannot hold the browser or the driver.
				killChromeProcesses();				
				
				String webAppSimulatorExe = eGLibSyntheticPath + "/WebAppSimulator.exe";
				String chromeDriverExe = eGLibSyntheticPath + "/chromedriver.exe";
				
				String xmlFileLocation = eGSyntheticScriptLocation+"/"+userName;
				String scriptName = scriptFileName;
				
				// Spaces in paths are replaced with a placeholder understood by the simulator
				String driverFilePath = findAndReplaceInfoString(eGLibSyntheticPath, " ", "~$~");
				String screenshotPath = findAndReplaceInfoString(screenshotLocation, " ", "~$~");
				String xmlFilePath = findAndReplaceInfoString(xmlFileLocation, " ", "~$~");
				String xmlFileName = findAndReplaceInfoString(scriptName, " ", "~$~");
				
				// The XML folder path is quoted, while the other values rely on the space
				// placeholder.
				String execCmd = " -Browser "+ browserType
						+ " -DriverPath "+ driverFilePath
						+ " -XmlFilePath \""+ xmlFilePath + "\""
						+ " -XmlFileName "+ xmlFileName;
				
				
				// Reset per script so a name from an earlier script is never reported for this
				// one.
				screenshotFileName = ""; 
				if(isScreenshot == true)
				{					
					String adapterName = reportingName;
					long timestamp = System.currentTimeMillis();
					
					//if there are any failures,then screenshot will be taken irrespective of configured freq.
					screenshotFileName = adapterName + "_" + measurementHost + "_" + displayName + "_" + timestamp + ".jpg";
					String quotedScreenshotFileName = "\"" + screenshotFileName + "\"";
					
					execCmd = execCmd + " -ScreenshotFilePath "+ screenshotPath
								+ " -ScreenshotFileName "+ quotedScreenshotFileName;
					if(isSuccessScreenshot == true)
					{
						execCmd = execCmd + " -SuccessScreenshot true";
					}
					else
					{
						execCmd = execCmd + " -SuccessScreenshot false";
					}
				}
				else
				{										
					// With screenshots off, the simulator receives the literal "none" for both
					// screenshot options.
					execCmd = execCmd + " -ScreenshotFilePath none -ScreenshotFileName none -SuccessScreenshot false";
					
				}
					
				
				// Both the driver and the simulator are launched through RunCmdInSession.exe with
				// the console session id found in computeMeasures, so they run in that user's
				// session.
				String leftPart = runCmdInSessionCmd + " " + "1" + " " + consoleUserId;
				String chromeDriverCmd = leftPart + " " + chromeDriverExe;
				
				// The driver is started on its own thread; the two-second sleep gives it a head
				// start before the simulator command runs.
				new GenericLogonSimThread(true, chromeDriverCmd);
				
				try
				{
					Thread.sleep(2000);
				}
				catch (Exception e) {}
				
				execCmd = leftPart + " " + webAppSimulatorExe + " " + execCmd;
				System.out.println("[GenericLogonSimTest] Chrome execCmd " + execCmd);
				
				EgUtilities egUtil = EgUtilities.createInstance();
				
				// This thread acts as a watchdog with the 85% limit. The command below blocks
				// until the simulator exits; isKillDone is then checked to report a timeout, and
				// isScriptDone is set to signal completion.
				GenericLogonSimThread genericLogonThreadObj = new GenericLogonSimThread(execTimeOut);
				
				egUtil.getExecOutputLinesFor32BitCmd(execCmd);
				
				if(genericLogonThreadObj.isKillDone)
				{
					String msg = "Script execution is taking more than 85% configured test frequency for "+scriptFileName+".";
					logToErrorFile("ERROR", entity, msg);
				}
				genericLogonThreadObj.isScriptDone  = true;
			}
			
			// A fixed five-second pause after the run, before the log is read.
			try
		    {
				Thread.sleep(5000);
		    }
		    catch(Exception e){}
		    
		    String userStr = "";
		    String machineStr = "";
		  
		    String sTimeOfExecution = "";
		    String eTimeOfExecution = "";
		    
		    double noOfCommands = 0.0;		   
		    double success = 0.0;
		    double failed = 0.0;
		    double sumdelay = 0.0;	    
		    long cSTime = 0;
		    long cETime = 0;
		    long totalSumTime = 0;
		    double totalsucPercent = 0.0;
		    double totalSection_status = 0;
		    int allTransSuccess = 0;
		    
		    ArrayList logRecords = readFromLogFile();
		    if(logRecords == null)
			{
		    	logRecords = new ArrayList();
			}
		    	    
		    int logSize = logRecords.size();	
		    String tempStr = "";
		    int startIndex = -1;
		    for(int i = 0; i < logSize; i++)
		    {
		    	tempStr = (String) logRecords.get(i);
		    	if(tempStr == null || tempStr.trim().length() == 0)
		    	{
		    		continue;
		    	}
		    	
		    	tempStr = tempStr.trim();
		    	
		    	startIndex = -1;
		    	// Each match requires the marker to sit after position 0, that is, after the
		    	// leading bracketed timestamp that getTime reads. For User and FQDN lines the
		    	// value is the text after the last ":".
		    	if((startIndex = tempStr.indexOf("[INFO] User:")) > 0)
		    	{
		    		userStr = tempStr.substring(tempStr.lastIndexOf(":") + 1).trim();
		    	}
		    	else if((startIndex = tempStr.indexOf("[INFO] FQDN:")) > 0)
		    	{
		    		machineStr = tempStr.substring(tempStr.lastIndexOf(":") + 1).trim();
		    	}
		    	else if((startIndex = tempStr.indexOf("[INFO] Script started at local time")) > 0)
		    	{
		    		// Start and end lines are kept whole because getTime reads their bracketed
		    		// timestamps.
		    		sTimeOfExecution = tempStr;
		    	}
		    	else if((startIndex = tempStr.indexOf("[INFO] Script ended at local time is")) > 0)
		    	{
		    		eTimeOfExecution = tempStr;
		    	}
		    	else if((startIndex = tempStr.indexOf("[SUCCESS] # ALL TRANSACTIONS SUCCESS")) > 0)
		    	{
		    		allTransSuccess = 1;
		    	}
		    }
		    
			
			// getTime returns -1 when a line is missing or unparsable. The length warning fires
			// when the run takes at least measurePeriod; for example, stamps 10:00:00.000 and
			// 10:05:30.000 give 330000, which is at least a 300000 period.
			cSTime=getTime(sTimeOfExecution);
			cETime=getTime(eTimeOfExecution);
			
			long scriptExecTime = 0;			
			
			if(cETime >= cSTime)
			{
				scriptExecTime = cETime - cSTime;
				
				System.out.println("[GenericLogonSimTest] scriptExecTime " + scriptExecTime + " measurePeriod " + measurePeriod);
								
				if(scriptExecTime >= measurePeriod)
				{
					String msg = "Script execution is taking more than configured test frequency!. Please increase the test frequency.";
					logToErrorFile("ERROR", entity, msg);
				}
			}
			
			
			if(isScreenshot)
			{

				// With frequency 5, the first success copies and sets the count to 1; the next
				// four raise it to 5; the sixth finds 5, not below 5, copies again and resets to
				// 1. So runs 1, 6, 11 and so on keep a screenshot.
				if(isSuccessScreenshot && allTransSuccess == 1)
				{
					Integer count = (Integer) successScreenHash.get(reportingNameKey);
					if(count != null && count.intValue() < successScreenShotFreq)
					{
						successScreenHash.put(reportingNameKey, new Integer(count.intValue() + 1));
					}
					else
					{
						successScreenHash.put(reportingNameKey, new Integer(1));
						
						copyScreenshot(screenshotFileName);
						isLatestScreenshot = true;
						screenShotNameHash.put(reportingNameKey, screenshotFileName);						
					}
				}
				else 
				{
					// A failure, or success screenshots turned off, always moves the screenshot
					// and clears the counters, so the next success is copied again. A missing file
					// becomes "-".
					screenshotFileName = copyScreenshot(screenshotFileName);

					if(screenshotFileName == null)
					{
						screenshotFileName = "-";					
					}

					isLatestScreenshot = true;
					successScreenHash.remove(reportingNameKey);
					screenShotNameHash.remove(reportingNameKey);
				}
			}
			else
			{
				screenshotFileName = "-";
			}
			
			String snapShotKey=displayName+":"+"Total";
			
			// The log list is cloned so the stored detail is not tied to the list being parsed.
			ArrayList clog=(ArrayList)logRecords.clone();
			ddHash.put(snapShotKey, clog);
			
			ArrayList summaryList = new ArrayList();
			
			summaryList.add(userStr);
			summaryList.add(machineStr);
			
			if(isLatestScreenshot)
			{
				summaryList.add(screenshotFileName);
			}
			else
			{
				// On a success run that skipped the copy, the summary reports the last kept
				// screenshot for this script, or "-" if there is none.
				String latestScreenshotFileName = (String) screenShotNameHash.get(reportingNameKey);
				if(latestScreenshotFileName == null || latestScreenshotFileName.trim().length() == 0)
				{
					latestScreenshotFileName = "-";
				}
				
				summaryList.add(latestScreenshotFileName);
			}
			
			ddSummaryHash.put(snapShotKey, summaryList);
			
			// Log lines grouped by transaction name; each group becomes its own measure named
			// "displayName:transaction".
			Hashtable cDetailedLog = getParseLog(logRecords);
			
			if(cDetailedLog == null)
			{
				cDetailedLog = new Hashtable();
			}
			
			Enumeration  compEnu = cDetailedLog.keys();
			
			
			String key = "";
			ArrayList splitDetailsLog = null;
			int splitDetailsLogSize = 0;
			
			while(compEnu.hasMoreElements())
			{
				key = (String) compEnu.nextElement();
				if(key == null)
				{
					continue;
				}
				
				splitDetailsLog = (ArrayList) cDetailedLog.get(key);
				if(splitDetailsLog == null)
				{
					splitDetailsLog = new ArrayList();
				}
				
				
				long stTime=0;
				long eTime=0;
				double sTransTime = 0;
				 
				double availability_status = 0;
				double noOfTrans = 0;
				double sTrans = 0;
				double fTrans = 0;
				double transAvailability = 0;
				
				splitDetailsLogSize = splitDetailsLog.size();				
				
				for(int j = 0; j < splitDetailsLogSize; j++)
				{
					tempStr = (String) splitDetailsLog.get(j);
					if(tempStr == null)
					{
						continue;
					}
					
					// A Command line starts a timed step and a Success or Failed line ends it. For
					// a command at 10:00:00.000 that succeeds at 10:00:01.500, 1.5 seconds are
					// added.
					if(tempStr.indexOf("INFO] Activity <Command>") > 0)
					{		
						noOfTrans += 1;
						stTime = getTime(tempStr);	
					}
					else if(tempStr.indexOf("[SUCCESS] Status: Success") > 0)
					{  
						sTrans += 1;
						eTime = getTime(tempStr);						
					}
					else if(tempStr.indexOf("[ERROR] Status: Failed") > 0)
					{
						fTrans += 1;
						eTime = getTime(tempStr);
					}
					
					// This runs after every line; both stamps are cleared once the time is added,
					// so time is added once per command pair.
					if(stTime > 0 && eTime > 0 && eTime >= stTime)
					{
						sTransTime = sTransTime + (eTime - stTime)/1000.0;
						stTime = 0;
						eTime = 0;
					}
				}
				
				// Percentage of successful commands, capped at 100; for 3 commands and 2 successes
				// it is 66.67, while a transaction with no commands keeps 0.
				if(noOfTrans > 0 && sTrans >= 0)
				{
					transAvailability = (sTrans/ noOfTrans) * 100;
					
					if(transAvailability >= 100)
					{
						transAvailability = 100;
					}
				}
				
				// Availability is all or nothing: 2 of 3 gives 0. A transaction with no commands
				// and no successes counts as 100.
				if(noOfTrans == sTrans)
				{
					availability_status = 100;
				} 
				else
				{
					availability_status = 0;
				}

				if(sTransTime > 0)
				sumdelay = sumdelay + sTransTime;

				if(noOfTrans > 0)
				noOfCommands = noOfCommands + noOfTrans;
				
				if(sTrans > 0)
				success = success + sTrans;
				
				if(fTrans > 0)
				failed = failed + fTrans;
				
				// Measure order is availability, summed response seconds, commands, successes,
				// failures, success percentage, then -5.0 in the last slot, which only the Total
				// list fills with real seconds.
				ArrayList eachScriptDetailsList = new ArrayList();
				
				eachScriptDetailsList.add(new Double(availability_status));
				eachScriptDetailsList.add(new Double(sTransTime));
				eachScriptDetailsList.add(new Double(noOfTrans));
				eachScriptDetailsList.add(new Double(sTrans));
				eachScriptDetailsList.add(new Double(fTrans));
				eachScriptDetailsList.add(new Double(transAvailability));
				eachScriptDetailsList.add(new Double(-5.0));

				String transName = displayName + ":" + key;
				
				int displaynameLength = displayName.length();
				int keyLength = key.length();
				int transNameLength = transName.length();
				
				int charInc = -1;
				int inc = -1;
				
				String keyName = "";
				String longTransName = "";
				
				// Overlong transaction names are shortened to "..." plus the tail of the key
				if(transNameLength > 118)
				{
					keyName = "";
					charInc = 118 - displaynameLength;
					inc = keyLength - charInc;
					if(inc > 0)
					{
						keyName = key.substring(inc + 3);
					}
					else
					{
						keyName = key.substring(3);
					}
						
					longTransName = "...";
					longTransName = longTransName + keyName;
					transName = displayName + ":" + longTransName;
				}
				
				addNewMeasure(transName, eachScriptDetailsList);
			}
			
			// The Total row uses the sums over all transactions: 100 only when there was at least
			// one command and all succeeded, otherwise 0, unlike the per-transaction rule where
			// zero commands counts as 100.
			if(noOfCommands > 0 && success >= 0)
			{
				totalsucPercent = (success / noOfCommands) * 100;
				
				if(totalsucPercent >= 100)
				{
					totalsucPercent = 100;
				}
			}

			if(noOfCommands > 0 && noOfCommands == success)
			{
				totalSection_status = 100;
			}

			double seconds =0;
			
			// Total seconds come from the script start and end lines; a negative span, as when
			// only the start line parsed, is reported as -5.
			totalSumTime = cETime - cSTime;
			
			if(totalSumTime < 0)
			{
				seconds = -5;
			}
			else
			{
				seconds = totalSumTime / 1000.0;
			}
			
			ArrayList totalCompList = new ArrayList();
			
			totalCompList.add(new Double(totalSection_status));
			totalCompList.add(new Double(sumdelay));
			totalCompList.add(new Double(noOfCommands));
			totalCompList.add(new Double(success));
			totalCompList.add(new Double(failed));
			totalCompList.add(new Double(totalsucPercent));
			totalCompList.add(new Double(seconds));
						
			addNewMeasure(snapShotKey, totalCompList);
			
			// Chrome processes are killed again after the results are recorded, so none outlive
			// the script.
			if(browserType.equalsIgnoreCase("chrome"))
			{	
				killChromeProcesses();				
				
			}
		}	
		catch(Exception e)
		{
			System.out.println("[GenericLogonSimTest] Exception occured while calling the computeMeasures method : "+e);
			String msg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, msg);
			e.printStackTrace();
		}		
	}
	
	/**
	 * Groups lines between "Transaction <Start>:" and "Transaction <End>:" markers under the
	 * start's name. For "[ts] [INFO] Transaction <Start>: Login" the key is "Login", the text two
	 * characters past the first ">". Groups with no lines, or with no end marker, are dropped, and
	 * a repeated name keeps only its last group.
	 */
	private Hashtable getParseLog(ArrayList logRecords)
	{
		Hashtable compHash = new Hashtable();
		
		String str = "";
		
		ArrayList dmList = new ArrayList();
		
		boolean started = false;
		
		String key = "";
		
		int logSize = logRecords.size();
		
		for(int i = 0; i < logSize; i++)
		{
			str = (String) logRecords.get(i);
			
			if(str == null || str.trim().length() == 0)
			{
				continue;
			}
			
			str = str.trim();
			
			int startIndex = -1;
			if((startIndex = str.indexOf("[INFO] Transaction <Start>:")) > 0)
			{
				dmList = new ArrayList();
				key = str.substring(str.indexOf(">") + 2).trim();
				started = true;
			}
			else if((startIndex = str.indexOf("[INFO] Transaction <End>:")) > 0)
			{
				if(dmList != null && dmList.size() > 0 && key.length() > 0)
				{
					compHash.put(key, dmList);
				}
				dmList = new ArrayList();
				key = "";
				started = false;
			}
			else if(started)
			{
				dmList.add(str);
			}
		}
		
		return compHash;
		
	}
	
	/**
	 * Runs TSClientUserNames.exe and expects a list whose first element is the list of output
	 * lines; results with fewer than two elements return 0. Each line is lower-cased and split on
	 * ";" into id, session name and user.
	 */
	private int getConsoleUserID()
	{
		String consoleNameStr = consoleDomainname + "\\" + consoleUsername;
		int consoleID = 0;
		ArrayList execOutputLinesList = new ArrayList(); 
		
		String s = EgInstallInfo.getInstallDir();
		
		String execCmd = s + "/lib/TSClientUserNames.exe localhost";
		
		EgUtilities egUtil = EgUtilities.createInstance();
		
		execOutputLinesList = egUtil.getExecOutputLines(execCmd);
				
		if(execOutputLinesList == null || execOutputLinesList.size() < 2)
		{
			return consoleID;
		}
		
		ArrayList execOutputLinesArrayList;
		String tempStr = "";
		
		execOutputLinesArrayList = (ArrayList)execOutputLinesList.get(0);
		
		if(execOutputLinesArrayList == null || execOutputLinesArrayList.size() == 0)
		{
			return consoleID;
		}
		
		String sessionID = "";
		
		int noOfLines = execOutputLinesArrayList.size();
		
		for (int lineCount = 0; lineCount < noOfLines; lineCount++)
		{
			tempStr = (String) execOutputLinesArrayList.get(lineCount);
			
			if(tempStr != null && tempStr.trim().length() != 0)
			{
				tempStr = tempStr.trim().toLowerCase();
								
				StringTokenizer tempSt = new StringTokenizer(tempStr, ";");
				int tempStCount = tempSt.countTokens();
				if(tempStCount >= 3)
				{
					String id = tempSt.nextToken();
					String sessionName = tempSt.nextToken();
					String userName = tempSt.nextToken();
					
					if(consoleUsername.equalsIgnoreCase("none"))
					{
						if(!userName.equalsIgnoreCase("-") && !sessionName.equalsIgnoreCase("services") && !sessionName.equalsIgnoreCase("-"))
						{
							sessionID = id;
							break;
						}
					}
					else
					{
						if(consoleNameStr.equalsIgnoreCase(userName))
						{
							sessionID = id;
							break;
						}
					}
				}
			}
		}
		
		// No match leaves sessionID empty, so parseInt fails and 0 is returned.
		try
		{
			consoleID = Integer.parseInt(sessionID.trim());
		}
		catch(Exception e)
		{
			consoleID = 0;
		}
		
		return consoleID;
	}
	
	/**
	 * Returns null when the log file is absent or reading fails; callers turn null into an empty
	 * list. The file is read from offset 0 in the configured encoding.
	 */
	public ArrayList readFromLogFile()
	{
		String filePath = logFileLocation + "/" + logFileName;
		ArrayList logLines = null;
		
		File ferror = new File(filePath);
		if(ferror != null)
		{
			if(ferror.exists())
			{
				LogFileReader r = null;
				
				try
				{
					r = new LogFileReader(filePath, 0L, encode);					
					logLines = r.readAllLines();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}			
			}
		}
				
		return logLines;
	}
	
	/**
	 * Parses the text between the first "[" and the first "]" as "MM/dd/yyyy HH:mm:ss.SSS", then
	 * as "MM-dd-yyyy HH:mm:ss.SSS". For "[01/02/2000 10:00:01.500] ..." it returns that moment in
	 * millis. It returns -1 when neither format parses.
	 */
	private long getTime(String logLine)
	{
		long longTime = -1;
		
		Date date = null;
		
		try
		{
			int openBraceIndex = logLine.indexOf("[");
			int closeBraceIndex = logLine.indexOf("]");
			
			if(openBraceIndex >= 0 && closeBraceIndex > 0 && closeBraceIndex >= openBraceIndex)
			{
				String timeStampStr = logLine.substring(openBraceIndex + 1, closeBraceIndex);
				
				String[] formats = {"MM/dd/yyyy HH:mm:ss.SSS", "MM-dd-yyyy HH:mm:ss.SSS"};
				
				SimpleDateFormat sdf = null;
				
				for(String format : formats)
				{
					try
					{
						sdf = new SimpleDateFormat(format);
						date = sdf.parse(timeStampStr.trim());
						break;
					}
					catch(Exception e)
					{
						continue;
					}
				}
				
				if(date != null)
				{
					longTime = date.getTime();
				}
			}
		}
		catch(Exception e)
		{
			longTime = -1;
			e.printStackTrace();
		} 
		
		
		
		return longTime;
	}
	
	/**
	 * TASKKILL /F /T forcibly ends every matching process along with its child processes; the
	 * output is ignored.
	 */
	private void killChromeProcesses()
	{
		System.out.println("[GenericLogonSimTest] Going to kill Chrome related processes at " + new Date());
		
		String chromeExe = "TASKKILL.exe /F /IM chrome.exe /T";
		String runCmdInSessionExe = "TASKKILL.exe /F /IM RunCmdInSession.exe /T";
		String chromeDriverExe = "TASKKILL.exe /F /IM chromedriver.exe /T";
		
		EgUtilities egUtil = EgUtilities.createInstance();
		
		ArrayList execOutputLines = null;
		
		execOutputLines = egUtil.getExecOutputLines(chromeExe);
		execOutputLines = egUtil.getExecOutputLines(runCmdInSessionExe);
		execOutputLines = egUtil.getExecOutputLines(chromeDriverExe);
	}
	
	/**
	 * Splits on a multi-character delimiter and trims each piece, keeping empty pieces. "a~#~~#~b"
	 * gives [a, "", b], a trailing delimiter adds a final "", and null or empty input gives an
	 * empty list.
	 */
	private ArrayList  myTokenizer(String strC, String delimiter)
	{
		if(strC == null || strC.length() == 0)
		{
			return new ArrayList();
		}
		
		ArrayList value = new ArrayList();
		
		String their="",resultStr=strC;
		int delimeterLen=delimiter.length();
		int pos=resultStr.indexOf(delimiter);
		int prev=0;
		
		while(pos>=0)
		{
			their=resultStr.substring(prev,pos).trim();
			value.add(their);
			prev=pos+delimeterLen;
			pos=resultStr.indexOf(delimiter,prev);
		}
		resultStr=resultStr.substring(prev);
		their=resultStr.trim();
		value.add(resultStr.trim());
		
		return value;
	}
	
	private ArrayList  myTokenizerWithoutTrim(String strC, String delimiter)
	{
		if(strC == null || strC.length() == 0)
		{
			return new ArrayList();
		}
		
		ArrayList value = new ArrayList();		
		String their = "", resultStr = strC;
		int delimeterLen = delimiter.length();
		int pos = resultStr.indexOf(delimiter);
		int prev = 0;
		
		while(pos>=0)
		{
			their=resultStr.substring(prev,pos);
			value.add(their);
			prev=pos+delimeterLen;
			pos=resultStr.indexOf(delimiter,prev);
		}
		resultStr=resultStr.substring(prev);
		their=resultStr;
		value.add(resultStr);
		
		return value;
	}
	
	/**
	 * Moves the named screenshot from the shared agent logs folder into ImageData and returns the
	 * same name; it returns null when the source file is absent.
	 */
	private String copyScreenshot(String screenshotFileName)
	{
		String screenshotName = null;
		
		try
		{
			File sourceFile = new File(screenshotLocation + "\\" + screenshotFileName);
			if(sourceFile != null && sourceFile.exists() && sourceFile.isFile())
			{
				sourceFile.renameTo(new File(screenshotFilePath + "\\" + screenshotFileName));
				sourceFile.delete();
				return screenshotFileName;
			}			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return screenshotName;
	}
	
	/**
	 * Reads the number after the last ":" of a line, or -5.0 when the line has no ":" after
	 * position 0.
	 */
	private double getDoubleValue(String resultLine)
	{
		double retValue = -5.0;
		
		resultLine = resultLine.trim();
		
		int index = -1;
		
		index = resultLine.lastIndexOf(":");
		
		if(index > 0)
		{
			retValue = EgLangInfo.getDoubleValue(resultLine.substring(index + 1));
		}
		
		return retValue;
	}
	
	private boolean isScriptExists(String xmlFilePath)
	{
		boolean exists = false;
		
		if(xmlFilePath == null || xmlFilePath.length() == 0)
		{
			return exists;
		}
		
		File fileObj = new File(xmlFilePath);
		
		if(fileObj != null && fileObj.exists() && fileObj.isFile())
		{
			exists = true;
		}
		
		return exists;
	}
	
	/**
	 * Walks each user folder under SyntheticScripts: loose files and empty folders are deleted,
	 * folders of users absent from runningScriptsHash lose their files and then the folder, and
	 * otherwise only files not in that user's recent-run list are deleted.
	 */
	private void deleteScriptFiles()
	{
		try
		{			
			String userLogonName = "";
			
			File eGSyntheticScriptLocationFile = new File(eGSyntheticScriptLocation);
			if(!eGSyntheticScriptLocationFile.exists())
			{
				return;
			}
			
			File[] userFolderFileObjs = eGSyntheticScriptLocationFile.listFiles();
			if(userFolderFileObjs == null || userFolderFileObjs.length == 0)
			{
				return;
			}
			
			int userFolderCount = userFolderFileObjs.length;	
			for(int i = 0; i < userFolderCount; i++)
			{
				if(userFolderFileObjs[i] == null || !userFolderFileObjs[i].exists())
				{
					continue;
				}
				
				userLogonName = userFolderFileObjs[i].getName();
				if(userLogonName == null || userLogonName.trim().length() == 0)
				{
					continue;
				}
				
				if(userFolderFileObjs[i].isFile())
				{
					userFolderFileObjs[i].delete();
				}
				else
				{
					File[] scriptFileObjs = userFolderFileObjs[i].listFiles();
					
					if(scriptFileObjs == null)
					{
						continue;
					}
					
					if(scriptFileObjs.length == 0)
					{
						userFolderFileObjs[i].delete();
					}					
					else if(!runningScriptsHash.containsKey(userLogonName))
					{
						for(File scriptFileObj : scriptFileObjs)
						{
							if(scriptFileObj != null && scriptFileObj.exists() && !scriptFileObj.isDirectory())
							{
								scriptFileObj.delete();
							}
						}
						userFolderFileObjs[i].delete();
					}
					else
					{
						ArrayList currentRunningScriptNameList = (ArrayList) runningScriptsHash.get(userLogonName);
						if(currentRunningScriptNameList == null)
						{
							currentRunningScriptNameList = new ArrayList();
						}
						
						String eGSyntheticScriptLocationForUser = eGSyntheticScriptLocation + "/" + userLogonName;
						File userFolder = new File(eGSyntheticScriptLocationForUser);
						if(userFolder == null || !userFolder.exists() || !userFolder.isDirectory())
						{
							continue;
						}
						
						File[] scriptFileObjs1 = userFolder.listFiles();
						if(scriptFileObjs1 == null)
						{
							continue;
						}
						
						if(scriptFileObjs1.length == 0)
						{
							userFolder.delete();
							continue;
						}
						
						String scriptFileName = "";
						int scriptFileObjLen = scriptFileObjs1.length;
						for(int j = 0; j < scriptFileObjLen; j++)
						{
							if(scriptFileObjs1[j] == null || !scriptFileObjs1[j].exists())
							{
								continue;
							}
							
							scriptFileName = scriptFileObjs1[j].getName();
							
							if(!currentRunningScriptNameList.contains(scriptFileName))
							{
								scriptFileObjs1[j].delete();
							}
						}
						
					}
				}
			}
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
    
    public static void main(String args[]) 
    {
    	// Builds the test from command-line arguments and runs a single measurement pass.
    	new GenericLogonSimTest(args).computeMeasures(new Hashtable());
    }
}
