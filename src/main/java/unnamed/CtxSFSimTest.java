/*
 * Runs an external simulator executable once for each configured resource name, then reads the log
 * it writes to get a status and a response time for each stage of a site logon and resource lookup
 * sequence. The constructor reads and normalizes the test parameters. computeMeasures clears old
 * .ica files, then for each resource deletes the previous log, builds and runs the command, and
 * reads the log back through readFromLogFile. It scans the log lines for stage markers, taking
 * each stage's time from the line that follows through getResponseTime, and getTotalResponseTime
 * adds the times together. logSummaryHash is rebuilt on every run and maps each resource name to
 * its server, user and resource name, which CtxSFSimTest_DD reads when it uploads detail lines.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;
import com.egurkha.util.LogFileReader;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Measure Citrix StoreFront full site simulation
 * 
 */
public class CtxSFSimTest extends GenericTest {
	
	/**
	 * Normalized so that it ends in "Web", and empty when the parameter is missing; it is passed
	 * as -URL and also stored as the server column of each summary record.
	 */
	private String siteURL = "";
	private String pubishedAppName = "";
	private String logonUsername = "";
	private String logonPassword = "";
	private String logonDomainname = "";
	/**
	 * Passed to the simulator as -WebRequestTimeout; 30 is the default and is also used when the
	 * parameter does not parse as an integer.
	 */
	private int webRequestTimeout = 30;
	/**
	 * Directory that holds the simulator log and the .ica files, set in the constructor to the
	 * agent logs folder under the install directory.
	 */
	private String logFileLocation = "";
	private String encode = "UTF-8";
	private boolean isDownloadIcaFile = false;
	/**
	 * The simulator receives this name through -LogFileName, and readFromLogFile reads the file
	 * back from logFileLocation.
	 */
	private String logFileName = "SFSimulator.log";

	/**
	 * Resource names in configured order; each one is a separate simulator run and the key of one
	 * measure row.
	 */
	private ArrayList appsList = new ArrayList();

	/**
	 * Public because CtxSFSimTest_DD reads it directly; each value is a three-element list of
	 * server, user and resource name.
	 */
	public Hashtable logSummaryHash = new Hashtable();

	public CtxSFSimTest(String[] args) {
		
		super(args);

		setMeasureCount(measureCount);

		isNewDynamicInfoTest = true;

		String SiteURLStringText = getValueForParam("StoreFront_url");
		if((SiteURLStringText != null) && (SiteURLStringText.trim().length() > 0)){

			SiteURLStringText = SiteURLStringText.trim();
			
			// Only one trailing separator is removed, and only when it directly follows "web", in
			// either case, as a backslash or a forward slash.
			if(SiteURLStringText.toLowerCase().endsWith("web\\"))
			{
				SiteURLStringText = SiteURLStringText.substring(0, (SiteURLStringText.length() -1));
			}
			else if(SiteURLStringText.toLowerCase().endsWith("web/"))
			{
				SiteURLStringText = SiteURLStringText.substring(0, (SiteURLStringText.length() -1));
			}
			
			if((SiteURLStringText.length() > 0) && (!SiteURLStringText.toLowerCase().endsWith("web")))
			{
				SiteURLStringText +="Web";
			}
			
			siteURL = SiteURLStringText;
		}
		
		String publishedAppsStringText = getValueForParam("Published_Resource_names");
		if ((publishedAppsStringText != null)&& (publishedAppsStringText.trim().length() > 0)) {
			
			// Commas separate the names and the tokens are not trimmed, so " Notepad" keeps its
			// leading space; StringTokenizer skips empty tokens such as the one between ",,"; a
			// name given twice is run twice and shares one summary key.
			StringTokenizer stringTokenizer = new StringTokenizer(publishedAppsStringText, ",");
			
			while (stringTokenizer.hasMoreTokens()) {
				String appName = stringTokenizer.nextToken();				
				appsList.add(appName);
			}
		}
		
		String usernameStringText = getValueForParam("Username");
		if((usernameStringText != null) && (usernameStringText.trim().length() > 0)){

			usernameStringText = usernameStringText.trim();
			logonUsername = usernameStringText;
		}
		
		String passwordStringText = getValueForParam("Password");
		if((passwordStringText != null) && (passwordStringText.trim().length() > 0)){

			// Leading and trailing spaces are dropped from the password too, not only from the
			// user and domain.
			passwordStringText = passwordStringText.trim();
			logonPassword = passwordStringText;
		}
		
		String domainnameStringText = getValueForParam("Domain");
		if((domainnameStringText != null) && (domainnameStringText.trim().length() > 0)){

			domainnameStringText = domainnameStringText.trim();
			logonDomainname = domainnameStringText;
		}
		
		String waitTimeStringText = getValueForParam("Web_request_timeout");
		if((waitTimeStringText != null) && (waitTimeStringText.trim().length() > 0)){

			waitTimeStringText = waitTimeStringText.trim();
			
			try
			{
				// Zero and negative values are accepted as given; only text that fails to parse
				// falls back to 30.
				webRequestTimeout = Integer.parseInt(waitTimeStringText);
			}
			catch (Exception e) {
				webRequestTimeout = 30;
			}
		}
		
		String downloadICAFileStringText = getValueForParam("Download_ica_file");
		if((downloadICAFileStringText != null) && (downloadICAFileStringText.trim().length() > 0)){

			downloadICAFileStringText = downloadICAFileStringText.trim();
			
			// Only "true" or "yes", in any case, turns the ICA download on; any other non-empty
			// value turns it off.
			if(downloadICAFileStringText.equalsIgnoreCase("true") || downloadICAFileStringText.equalsIgnoreCase("yes"))
			{
				isDownloadIcaFile = true;
			}
			else
			{
				isDownloadIcaFile = false;
			}
		}
		
		logFileLocation = EgInstallInfo.getInstallDir() + "/agent/logs";
		
	}

	public void freeTest() {		
		// Clearing the summary makes CtxSFSimTest_DD return without adding a detail line.
		logSummaryHash = new Hashtable();
	}

	public void computeMeasures(Hashtable paramHashInfo) {
		
		try {
			
			// A fresh table on each run keeps entries for resources removed from the configuration
			// from being uploaded.
			logSummaryHash = new Hashtable();
						
			String logFilePath = logFileLocation + "/" + logFileName;
						
			String libdir = EgInstallInfo.getInstallDir() + "/lib";
			String execCmd = libdir + "/SFSimulator.exe";
			String execOptions = "";
			
			// Clears .ica files left in the logs folder before the runs; the same cleanup runs
			// again after the loop, but only when no exception occurs.
			deleteICAFile();

			int listCount = appsList.size();
			
			ArrayList measureList;
			
			for (int i=0; i < listCount; i++) {
				
				// -5 means the stage line never appeared in the log, 0 means it appeared without
				// "Success", and 100 means it succeeded.
				double homePageStatus = -5;
				double homePageTime = -5;
				double authMethodStatus = -5;
				double authMethodTime = -5;
				double authLoginMethodStatus = -5;
				double authLoginMethodTime = -5;
				double authPostLoginStatus = -5;
				double authPostLoginTime = -5;
				
				double loginAttemptMethodStatus = -5;
				double loginAttemptMethodTime = -5;
				double resourceListStatus = -5;
				double resourceListTime = -5;
				double downloadICAFileStatus = -5;
				double downloadICAFileTime = -5;
				
				double totalResponseTime = -5;
			
				String ctxServer = "";
				String ctxUser = "";
				String ctxAppName = "";
				
				String appName = (String)appsList.get(i);
				
				// Deleting the previous log means that a run which writes no log gives -5 measures
				// instead of the results of the previous resource.
				File logFile = new File(logFilePath);
				if ((logFile != null) && logFile.exists()) {
					logFile.delete();
				}
				
				try {
					// Waits two seconds before each run; an interruption is only printed and the
					// run goes on.
					Thread.sleep(2000);
				} catch (Exception exc) {
					exc.printStackTrace();
				}

				// The log path and the resource name go through findAndReplaceInfoString with a
				// space and the token ~$~ before they are put on the command line.
				String msLogFileLocation = findAndReplaceInfoString(logFileLocation, " ", "~$~");
				String msAppName = findAndReplaceInfoString(appName, " ", "~$~");
				
				// Only the output of EgCrypt.oldencrypt goes on the command line; the plain
				// password is never added to it.
				String encryptedPassword = EgCrypt.oldencrypt(logonPassword);
				// Produces, for example, "...SFSimulator.exe -URL <site> -UserName "<user>"
				// -Password <enc> -Domain <dom> -LogFilePath <dir> -LogFileName SFSimulator.log
				// -ResourceName "<app>" -WebRequestTimeout 30 -DownloadICAFile false".
				execOptions = (" -URL " + siteURL + " -UserName \"" + logonUsername + "\" -Password " + encryptedPassword) + " -Domain " + logonDomainname 
						+ " -LogFilePath " + msLogFileLocation + " -LogFileName " + logFileName + " -ResourceName \"" + msAppName + "\" -WebRequestTimeout " + webRequestTimeout 
						+ " -DownloadICAFile " + isDownloadIcaFile;
				String fullCmd = execCmd + execOptions;

				/*******Start***DEBUGGER INFORMATION *****/
				//Display the executing cmd, without the password
				System.out.println("[CtxSFSimTest] execCmd is " + fullCmd.replace(" -Password " + encryptedPassword + " ", " -Password ****** "));
				// execute the following command
				EgUtilities egUtilities = EgUtilities.createInstance();
				ArrayList linesList = egUtilities.getExecOutputLines(fullCmd);
				/*******End***DEBUGGER INFORMATION*******/
				
				ctxServer = siteURL;
				// With an empty domain the user column is "\" followed by the user name.
				ctxUser = logonDomainname + "\\" + logonUsername;
				ctxAppName = appName;
				
				ArrayList summaryInfoList = new ArrayList();
				summaryInfoList.add(ctxServer);
				summaryInfoList.add(ctxUser);
				summaryInfoList.add(ctxAppName);
				
				// The record order of server, user and resource name is read by position in
				// CtxSFSimTest_DD, under the same key that addNewMeasure uses.
				logSummaryHash.put(appName, summaryInfoList);
				
				// When the log is missing or cannot be read, an empty list leaves every stage at
				// -5 and the total at 0.
				ArrayList logList = readFromLogFile();
				if (logList == null) {
					logList = new ArrayList();
				} 
				
				int logListCount = logList.size();
				String logString;
				int index;
				int endIndex;
				String indexString;
				for (int j=0; j < logListCount; j++) {

					logString = (String)logList.get(j); 
					if (logString != null && logString.trim().length() != 0) {
						logString = logString.trim();
						
						// Lines without a colon are skipped; the text after the last colon is the
						// status word that is compared with "Success".
						index = logString.lastIndexOf(":");
						if (index >= 0) {
							// Markers are matched as substrings and checked in this else-if order,
							// so each line updates at most one stage.
							if (logString.indexOf("Load StoreFront Site Status") > -1) {
								homePageStatus = 0;
								indexString = logString.substring((index+1)).trim();
								if (indexString.equalsIgnoreCase("Success")) {
									homePageStatus = 100;
									// The time is taken from the line right after the status line,
									// for example "...: 1534 ms".
									homePageTime = getResponseTime((String)logList.get(j+1));
								}
							} else if (logString.indexOf("Get Home Configuration Status") > -1) {
								authMethodStatus = 0;
								indexString = logString.substring((index+1)).trim();
								if (indexString.equalsIgnoreCase("Success")) {
									authMethodStatus = 100;
									authMethodTime = getResponseTime((String)logList.get(j+1));
								}
							} else if (logString.indexOf("Get Authentication Methods Status") > -1) {
								authLoginMethodStatus = 0;
								indexString = logString.substring((index+1)).trim();
								if (indexString.equalsIgnoreCase("Success")) {
									authLoginMethodStatus = 100;
									authLoginMethodTime = getResponseTime((String)logList.get(j+1));
								}
							} else if (logString.indexOf("Get Explicit Authentication Login Method Status") > -1) {
								authPostLoginStatus = 0;
								indexString = logString.substring((index+1)).trim();
								if (indexString.equalsIgnoreCase("Success")) {
									authPostLoginStatus = 100;
									authPostLoginTime = getResponseTime((String)logList.get(j+1));
								}
							} else if (logString.indexOf("Explicit Login Attempt Method Status") > -1) {
								loginAttemptMethodStatus = 0;
								indexString = logString.substring((index+1)).trim();
								if (indexString.equalsIgnoreCase("Success")) {
									loginAttemptMethodStatus = 100;
									loginAttemptMethodTime = getResponseTime((String)logList.get(j+1));
								}
							} else if (logString.indexOf("Get Resource List After Login Status") > -1) {
								resourceListStatus = 0;
								indexString = logString.substring((index+1)).trim();
								if (indexString.equalsIgnoreCase("Success")) {
									// The time is recorded on "Success", but the status becomes
									// 100 only when the line two below the status line contains
									// "Resource found"; otherwise it stays 0.
									resourceListTime = getResponseTime((String)logList.get(j+1));
									
									String resourceSuccessString = (String)logList.get(j+2);									
									if (resourceSuccessString.indexOf("Resource found") > -1) {
										resourceListStatus = 100;
									}
								}
							} else if (logString.indexOf("Download ICA File Status") > -1) {
								downloadICAFileStatus = 0;
								indexString = logString.substring((index+1)).trim();
								if (indexString.equalsIgnoreCase("Success")) {
									downloadICAFileStatus = 100;
									downloadICAFileTime = getResponseTime((String)logList.get(j+1));
								}
							}
						}						
					}
				}
								
				double[] timesList = new double[] {homePageTime, authMethodTime, authLoginMethodTime, authPostLoginTime, loginAttemptMethodTime, resourceListTime, downloadICAFileTime};
				// Entries of -5 and 0 are left out of the sum, so a failed stage adds nothing to
				// the total.
				totalResponseTime = getTotalResponseTime(timesList);				
				
				// Seven status and time pairs in stage order, followed by the total, 15 values in
				// all; position is the only thing that ties each value to its measure.
				measureList= new ArrayList();
				measureList.add(new Double(homePageStatus));
				measureList.add(new Double(homePageTime));
				measureList.add(new Double(authMethodStatus));
				measureList.add(new Double(authMethodTime));
				measureList.add(new Double(authLoginMethodStatus));
				measureList.add(new Double(authLoginMethodTime));
				measureList.add(new Double(authPostLoginStatus));
				measureList.add(new Double(authPostLoginTime));				
				measureList.add(new Double(loginAttemptMethodStatus));
				measureList.add(new Double(loginAttemptMethodTime));				
				measureList.add(new Double(resourceListStatus));
				measureList.add(new Double(resourceListTime));
				measureList.add(new Double(downloadICAFileStatus));
				measureList.add(new Double(downloadICAFileTime));
				measureList.add(new Double(totalResponseTime));

				addNewMeasure(appName, measureList);
			}
			
			deleteICAFile();
			
		} catch (Exception exc) {
			// An exception stops the remaining resources and skips the final .ica cleanup.
			exc.printStackTrace();
		}
		
	}
	
	/**
	 * Takes the text between the last colon and the first "ms", turns a positive value from
	 * milliseconds into seconds and passes it to round with 2. Example: "Time: 1534 ms" gives
	 * "1534", then 1.534, then round(1.534, 2). It returns -5 for null, or when no "ms" follows
	 * the last colon, for example when "ms" appears only before it.
	 */
	public double getResponseTime(String infoText) {
	
		double responseTime = -5;
		
		if (infoText == null) {
			return responseTime;
		}
		
		int toIndex = infoText.lastIndexOf(":");
		int fromIndex = infoText.indexOf("ms");
		
		String infoFinalText;
		if (fromIndex > toIndex) {
			infoFinalText = infoText.substring(toIndex+1, fromIndex);
			if ((infoFinalText != null) && (infoFinalText.trim().length() > 0)) {
				
				double tempTime = EgLangInfo.getDoubleValue(infoFinalText.trim());
				// Zero and negative values are not divided and go to round unchanged.
				if (tempTime > 0) {
					//convert in to seconds
					tempTime = tempTime/1000;
				}
				
				responseTime = EgLangInfo.getDoubleValue(round(tempTime, 2));
			}
		}
		
		return responseTime;
	}
	
	/**
	 * Adds only positive entries, so -5 markers are ignored; when every stage is missing the total
	 * is 0, not -5.
	 */
	public double getTotalResponseTime(double[] timesList) {
		
		double totalTime = 0;		
		
		for (double time : timesList) {
			if (time > 0) {
				totalTime += time;
			}
		}
		
		return EgLangInfo.getDoubleValue(round(totalTime, 2));
	}

	/**
	 * Reads the whole simulator log from offset 0 using the encoding in encode; returns null when
	 * the file does not exist or reading throws.
	 */
	public ArrayList readFromLogFile() {
		
		String logFilePath = logFileLocation + "/" + logFileName;
		
		ArrayList logList = null;

		File logFile = new File(logFilePath);
		if ((logFile != null) && logFile.exists()) {

			LogFileReader logFileReader = null;
			try {
				logFileReader = new LogFileReader(logFilePath, 0L, encode);								
				logList = logFileReader.readAllLines();
			} catch (Exception exc) {
				exc.printStackTrace();
			}
		}
		
		return logList;
	}
	
	/**
	 * Deletes regular files in the logs folder whose extension is "ica". The first check is
	 * case-sensitive, so "x.ICA" is kept; "x.ica.bak" passes the first check but has the extension
	 * "bak" and is kept too.
	 */
	public void deleteICAFile() {
		
		File[] directoryFiles = new File(logFileLocation).listFiles();
		
		File tempFile;
		String tempString;
		String icaFilePath;
		String icaFileExtn;
		
		for (File directoryFile : directoryFiles) {
			if (!directoryFile.isDirectory()) {
				if(directoryFile.isFile()) {
					tempString = directoryFile.getName();
					if ((tempString != null) && (tempString.trim().length() > 0) && (tempString.indexOf(".ica") > 0)) {							
						icaFilePath = logFileLocation + "/" + tempString;		
						tempFile = new File(icaFilePath);
						icaFileExtn = getFileExtension(tempFile);
						if (icaFileExtn.equalsIgnoreCase("ica")) {
							tempFile.delete();	
						}
					}
				}
			}
		}
	}
	
	/**
	 * Returns the text after the last dot, or an empty string when there is no dot or the only dot
	 * is the first character, so ".ica" has no extension and is not deleted.
	 */
	private String getFileExtension(File file) {
		
		String fileName = file.getName();
		String fileExtn = "";
		int index = fileName.lastIndexOf(".");
		
		if (index > 0) {
        	fileExtn = fileName.substring(index+1);
        }
		
		return fileExtn;
	}
	
}
