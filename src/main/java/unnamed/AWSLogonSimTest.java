/*
 * Runs a scripted browser logon simulation against a configured site for each configured user and
 * each of that user's published resources, and turns the simulator's log into measures. The
 * constructor parses parameters into parallel per-user lists. computeMeasures first finds a target
 * session, then calls runScript for every user and resource. runScript deletes the old log, starts
 * the driver and simulator inside that session under a timeout watchdog, reads the new log, and
 * pulls durations and timestamps from marker lines. It records the log lines, a summary row and
 * six measure values under the resource name, and kills browser processes before and after each
 * run.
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

public class AWSLogonSimTest extends GenericTest {

	private String siteURL = "";

	private String logonUsername = "";

	private String logonPassword = "";

	private String domain = "";

	/**
	 * Character encoding used when readFromLogFile reads the simulator log.
	 */
	private String encode = "UTF-8";

	private String logonDomainname = "";

	private String consoleUsername = "";

	private String consoleDomainname = "";

	private String pubishedAppName = "";

	/**
	 * Holds the decrypted registration code of the user currently being simulated; runScript
	 * re-encrypts it for the command line.
	 */
	private String Register_code = "";

	private String logFileLocation = "";

	private String logFileName = "AmazonWorkspaceLauncher.log";

	private String browserType = "Chrome";

	private String runCmdInSessionCmd = "";

	/**
	 * This and the other wait values below are passed to the simulator unchanged as its
	 * -TimeToWaitFor arguments.
	 */
	private int timeToWaitForApp = 90;

	private int timeToWaitForLogoff = 30;
	
	private int disclaimerTimeout = 30;

	private int timeToWaitForLogon = 30;
	
	/**
	 * Session id found by getConsoleUserID; zero or less means no session was found, and
	 * computeMeasures then stops.
	 */
	private int consoleUserId = 0;

	/**
	 * Enables console tracing; traced commands have the password value replaced with asterisks.
	 */
	private boolean debugOn = true;

	/**
	 * One entry per user; each entry is split again on "~#~" into that user's resources.
	 */
	private ArrayList appsList = new ArrayList();

	/**
	 * usersList, pwdsList, regList and domainsList are read by the same index, so entry i of each
	 * belongs to user i.
	 */
	private ArrayList usersList = new ArrayList();

	private ArrayList pwdsList = new ArrayList();

	private ArrayList regList = new ArrayList();

	private ArrayList domainsList = new ArrayList();

	/**
	 * Rebuilt on each computeMeasures call; it maps a resource name to a copy of that run's log
	 * lines.
	 */
	public Hashtable logHash = new Hashtable();

	public Hashtable logSummaryHash = new Hashtable();

	/**
	 * Each parameter is applied only when it is present and not blank; otherwise the field keeps
	 * its initial value.
	 */
	public AWSLogonSimTest(String[] arguments) {
		super(arguments);

		setMeasureCount(measureCount);

		String str = getValueForParam("Site_url");
		if (str != null) {
			if (str.trim().length() > 0) {
				this.siteURL = str.trim();
			}
		}

		// Split on commas so that entry i lines up with user i.
		str = getValueForParam("Published_resources");
		if (str != null) {
			if (str.trim().length() > 0) {
				StringTokenizer st = new StringTokenizer(str, ",");
				while (st.hasMoreTokens()) {
					String _appname = st.nextToken();
					appsList.add(_appname);
				}
			}
		}

		str = getValueForParam("Username");
		if (str != null) {
			if (str.trim().length() > 0) {
				StringTokenizer st = new StringTokenizer(str, ",");
				while (st.hasMoreTokens()) {
					String username = st.nextToken();
					usersList.add(username);
				}
			}
		}

		// Passwords are split on "#~#" instead of commas, so a password may contain commas;
		// myTokenizer trims each piece.
		str = getValueForParam("Password");
		if (str != null) {
			if (str.trim().length() > 0) {
				pwdsList = myTokenizer(str, "#~#");
			}
		}

		// The whole parameter is decrypted once here and split on "#~#"; each piece is decrypted
		// again per user in computeMeasures.
		str = getValueForParam("Registration_code");
		if (str != null) {
			if (str.trim().length() > 0) {
				String decryptedCode = EgCrypt.decrypt(str.trim());
				if (decryptedCode != null && decryptedCode.trim().length() > 0) {
					regList = myTokenizer(decryptedCode, "#~#");
				}
			}
		}

		str = getValueForParam("Domain");
		if (str != null) {
			if (str.trim().length() > 0) {
				StringTokenizer st = new StringTokenizer(str, ",");
				while (st.hasMoreTokens()) {
					String _domain = st.nextToken();
					domainsList.add(_domain);
				}
			}
		}

		str = getValueForParam("Console_username");
		if (str != null) {
			if (str.trim().length() > 0) {
				consoleUsername = str;
			}
		}

		str = getValueForParam("Console_domain");
		if (str != null) {
			if (str.trim().length() > 0) {
				consoleDomainname = str;
			}
		}


		// A non-numeric value falls back to the default, so "abc" leaves 90.
		str = getValueForParam("Launch_timeout");
		if (str != null) {
			if (str.trim().length() > 0) {
				try {
					timeToWaitForApp = Integer.parseInt(str.trim());
				} catch (Exception e) {
					timeToWaitForApp = 90;
				}
			}
		}

		str = getValueForParam("Logoff_delay");
		if (str != null) {
			if (str.trim().length() > 0) {
				try {
					timeToWaitForLogoff = Integer.parseInt(str.trim());
				} catch (Exception e) {
					timeToWaitForLogoff = 30;
				}
			}
		}

		str = getValueForParam("Logon_delay");
		if (str != null) {
			if (str.trim().length() > 0) {
				try {
					timeToWaitForLogon = Integer.parseInt(str.trim());
				} catch (Exception e) {
					timeToWaitForLogon = 30;
				}
			}
		}
		
		// Every branch sets "chrome", so runScript always takes its Chrome path.
		str = getValueForParam("Browser_type");
		if (str != null) {
			if (str.trim().equalsIgnoreCase("Chrome")) {
				browserType = "chrome";
			} else {
				browserType = "chrome";
			}
		} else {
			browserType = "chrome";
		}

		// runScript deletes and rereads the log at this location, and prefixes each command with
		// the session helper path.
		logFileLocation = EgInstallInfo.getInstallDir() + "/agent/logs";

		runCmdInSessionCmd = EgInstallInfo.getInstallDir() + "/lib/RunCmdInSession.exe";

	}

	@Override
	public void computeMeasures(Hashtable table) {

		// The hashes are reset so they hold only the resources from this call.
		logHash = new Hashtable();

		logSummaryHash = new Hashtable();

		int usersCount = usersList.size();

		int appCount = appsList.size();
		// The session lookup comes first because the driver and simulator are launched into that
		// session; without one, an error naming the configured console user (if any) is logged and
		// no measures are added.
		consoleUserId = getConsoleUserID();
		if (consoleUserId <= 0) {
			String consoleDomain = "";
			String consoleUser = "";
			if (consoleUsername.length() > 0 && !consoleUsername.equalsIgnoreCase("none")) {
				consoleDomain = consoleDomainname;
				consoleUser = consoleDomainname + "\\" + consoleUsername;
				String msg = "No active user session availble for this user " + consoleUser + " for logon simulation.";

				logToErrorFile("ERROR", entity, msg);
			} else {
				String msg = "No active session availble for logon simulation."; 
				logToErrorFile("ERROR", entity, msg);
			}
			return;
		}

		ArrayList alreadyProcMems = new ArrayList();
		// Each of pwdsList, domainsList, regList and appsList needs at least as many entries as
		// usersList; otherwise get throws IndexOutOfBoundsException out of computeMeasures.
		for (int i = 0; i < usersCount; i++) {
			
			this.logonUsername = (String) usersList.get(i);

			this.logonPassword = (String) pwdsList.get(i);

			this.logonDomainname = (String) domainsList.get(i);

			this.Register_code = EgCrypt.decrypt((String) regList.get(i));

			String publishedAppNames = (String) appsList.get(i);
			ArrayList _appsList = myTokenizer(publishedAppNames, "~#~");
			int _appCount = _appsList.size();
			for (int j = 0; j < _appCount; j++) {
				String applicationName = (String) _appsList.get(j);
				// The field gets spaces replaced with "~$~", while runScript receives the
				// unmodified name.
				this.pubishedAppName = findAndReplaceInfoString(applicationName, " ", "~$~");

				// A user that was already simulated in this run waits longer before the next resource
				long delay = 5000;
				// A user's first resource waits 5000 ms; every later resource for the same user
				// waits 4 * 30 * 1000 = 120000 ms, i.e. 120 s.
				if (alreadyProcMems.contains(this.logonUsername))
					delay = 4 * 30 * 1000;
				else
					alreadyProcMems.add(this.logonUsername);

				try {
					System.out.println("[" + this.entity + " ] Sleep before simulate the resource[" + applicationName
							+ "] in " + delay / 1000 + " Secs.");
					// An interrupted sleep is ignored, and the resource still runs.
					Thread.sleep(delay);
				} catch (Exception ee) {
				}

				runScript(applicationName);
			}

		}

	}

	/**
	 * The whole body is wrapped, so any failure logs a stack trace and that resource gets no
	 * measure, while computeMeasures continues with the next one.
	 */
	private void runScript(String applicationName) {
		try {
			String filePath = this.logFileLocation + "/" + logFileName;

			// The previous log is removed so that readFromLogFile sees only this run's output.
			File logFile = new File(filePath);
			if ((logFile != null) && (logFile.exists())) {
				logFile.delete();
			}

			// The watchdog kills the browser processes after 85% of the test period
			long timeout = (long) (this.measurePeriod * 0.85D);

			if (browserType.equalsIgnoreCase("Chrome")) {

				ArrayList list = new ArrayList();

				// Leftover browser, driver and session-helper processes from an earlier run are
				// killed before a new one starts.
				this.killChromeProcesses();

				String path = EgInstallInfo.getInstallDir() + "/lib";
				String command = path + "/AmazonWorkspaceLogonSimulator.exe";
				String chromeDriverExecPath = path + "/chromedriver.exe";

				// Each command is prefixed with the session helper, "1" and the console session
				// id, so the driver and the simulator run inside that session.
				String tempRunCmdInSessionCmd = runCmdInSessionCmd + " 1 " + consoleUserId;
				chromeDriverExecPath = tempRunCmdInSessionCmd + " " + chromeDriverExecPath;
				

				// The password and registration code are passed re-encrypted with oldencrypt; the
				// trace replaces the " -Password value " pair with asterisks.
				String encPassword = EgCrypt.oldencrypt(this.logonPassword);
				String args = " -SiteURL " + this.siteURL + " -UserName \"" + this.logonUsername + "\" -Password "
						+ encPassword + " -Domain " + this.logonDomainname + " -DriverPath "
						+ path + " -RegCode " + EgCrypt.oldencrypt(this.Register_code) + " -ResourceName \""
						+ applicationName + "\" -TimeToWaitForLogon " + this.timeToWaitForLogon + " -TimeToWaitForLogoff "
						+ this.timeToWaitForLogoff + " -TimeToWaitForApp " + this.timeToWaitForApp + " -LogFilePath "
						+ this.logFileLocation + " -LogFileName " + this.logFileName;

				if (debugOn) {
					System.out.println("[AWSLogonSimTest] tempRunCmdInSessionCmd =>" + tempRunCmdInSessionCmd);
					System.out.println("[AWSLogonSimTest] chromeDriverExecPath ===>" + chromeDriverExecPath);
					System.out.println("[AWSLogonSimTest] args ===>" + args.replace(" -Password " + encPassword + " ", " -Password **** "));
				}

				
				// The two-argument constructor starts chromedriver on its own thread, so it keeps
				// running while this method continues; the 2 s sleep gives it time to start before
				// the simulator needs it.
				AWSLogonSimTestThread simTestThread = new AWSLogonSimTestThread(true, chromeDriverExecPath);

				try {
					Thread.sleep(2 * 1000);
				} catch (Exception exx) {
				}

				command = tempRunCmdInSessionCmd + " " + command + " " + args;

				EgUtilities utils = EgUtilities.createInstance();
				// The watchdog starts timing at construction, just before the blocking exec; with
				// measurePeriod 300000 it kills the browser processes after 255000 if isScriptDone
				// is still false.
				AWSLogonSimTestThread thread = new AWSLogonSimTestThread(timeout);
				
				// Blocks until the simulator exits or the watchdog kills its processes.
				list = utils.getExecOutputLines(command);

				if (debugOn) {
					System.out.println("[AWSLogonSimTest] command to execute  ===>" + command.replace(" -Password " + encPassword + " ", " -Password **** ") + " and output =>" + list);
				}

				// Only the watchdog sets isKillDone, after its timeout has passed; the log is
				// still read and measured afterwards.
				if (thread.isKillDone == true) {
					String message = "Script execution is taking more than 85% configured test frequency for " + applicationName + ".";
					logToErrorFile("ERROR", entity, message);
				}

				// Tells the watchdog to return on its next poll, at most about 4 s later.
				thread.isScriptDone = true;

			}

			try {
				Thread.sleep(5000L);
			} catch (Exception localException3) {
			}

			// The -5.0 values stay in place for any duration whose marker line is missing or
			// cannot be parsed.
			double loginTotalTime = -5.0D;
			double publishAppTotalTime = -5.0D;
			double criticalpublishAppTotalTime = -5.0D;
			double logOffTotalTime = -5.0D;
			double rdsLifecycleTime = -5.0D;
			String loginStartTimeStr = "";
			String publishAppStartTimeStr = "";
			String criticalpublishAppStartTimeStr = "";
			String channelResetStartTimeStr = "";
			String channelResetEndTimeStr = "";
			String endOfLifeCycleStr = "";
			int index = 0;

			String _siteURL = this.siteURL;

			String _logonDomainname = this.logonDomainname;
			String _logonUserName = this.logonUsername;

			String theUserName = _logonDomainname + "\\" + _logonUserName;

			String clientName = "";
			String horizonServer = "";
			String sessionType = "";

			// This is null when the log is missing; it is then treated as empty, so every value
			// keeps its default and the logon counts as failed.
			ArrayList outList1 = this.readFromLogFile();
			if (debugOn) {
				System.out.println("[AWSLogonSimTest] outList from read logs" + outList1);
			}

			if (outList1 == null) {
				outList1 = new ArrayList();
			}

			int size = outList1.size();
			for (int i = 0; i < size; i++) {

				String line = (String) outList1.get(i);

				if ((line == null) || (line.trim().length() == 0)) {
					continue;
				}

				line = line.trim();
				if (debugOn) {
					System.out.println("[AWSLogonSimTest] line " + line);
				}

				// For a line ending "is: 12.5 secs", the text after "is:" is "12.5 secs", cut at
				// its first space to "12.5". A value with no following space makes substring
				// throw; the outer catch logs it, and no measure is added.
				if (line.indexOf("[SUCCESS] Time taken to logon process is:") > -1) {

					int ind3 = line.indexOf("is:") + 3;
					String tempStr = line.substring(ind3).trim();
					int ind4 = tempStr.indexOf(" ");
					tempStr = tempStr.substring(0, ind4);
					try {
						loginTotalTime = Double.parseDouble(tempStr);
					} catch (Exception e) {
						loginTotalTime = -5.0D;
					}

					// The client name is the text between the line's first '[' and first ']'.
					int startTimeSt = line.indexOf("[");
					int endTimeEnd = line.indexOf("]");

					if (startTimeSt >= 0 && endTimeEnd > 0 && endTimeEnd >= startTimeSt) {
						clientName = line.substring(startTimeSt + 1, endTimeEnd);
					}

				} else if (line.indexOf("[SUCCESS] Time taken to launch App is:") > -1) {

					int ind3 = line.indexOf("is:") + 3;
					String tempStr = line.substring(ind3).trim();
					int ind4 = tempStr.indexOf(" ");
					tempStr = tempStr.substring(0, ind4);
					try {
						publishAppTotalTime = Double.parseDouble(tempStr);
					} catch (Exception e) {
						publishAppTotalTime = -5.0D;
					}

				}  else if (line.indexOf("[SUCCESS] Testing ") > -1) {

					// Only the whole line is kept; getTime reads its bracketed timestamp later.
					loginStartTimeStr = line;

				}  else if (line.indexOf("[INFO] Try #") > -1 && line.indexOf("RESOURCE SUCCESS") > -1) {

					// The resource-success line is kept for its timestamp.
					publishAppStartTimeStr = line;
					index = 1;

				} else if (line.indexOf("[INFO] Getting log off link") > -1) {

					// The log-off start line and the browser-quit line bound rdsLifecycleTime.
					channelResetStartTimeStr = line;

				} else if (line.indexOf("[INFO] Quitting Chrome Browser") > -1) {

					channelResetEndTimeStr = line;

				} else if (line.indexOf("[INFO] Script started at") > -1) {

					// The script start and end lines are used to check the run length against
					// measurePeriod.
					criticalpublishAppStartTimeStr = line;

				} else if (line.indexOf("[INFO] Script end date") > -1) {

					endOfLifeCycleStr = line;

				} else if (line.indexOf("[SUCCESS] Active Horizon Server is:") > -1) {

					int ind3 = line.indexOf("is:") + 3;
					horizonServer = line.substring(ind3).trim();

				}
			}

			// The clone keeps the stored list separate from outList1.
			ArrayList keyList = (ArrayList) outList1.clone();
			logHash.put(applicationName, keyList);

			ArrayList adapterKeyList = new ArrayList();
			adapterKeyList.add(_siteURL);
			adapterKeyList.add(theUserName);
			adapterKeyList.add(clientName);
			adapterKeyList.add(applicationName);
			adapterKeyList.add(horizonServer);
			logSummaryHash.put(applicationName, adapterKeyList);

			if (debugOn) {
				System.out.println("[AWSLogonSimTest] applicationName " + applicationName + " logHash " + logHash);
				System.out.println(
						"[AWSLogonSimTest] applicationName " + applicationName + " logSummaryHash " + logSummaryHash);
			}

			// getTime returns -1 for an empty or unparsable line, so a missing marker disables the
			// checks that use it.
			long lastReadLogTime = this.getTime(loginStartTimeStr);
			long loginStartTime = this.getTime(publishAppStartTimeStr);
			lastReadLogTime = this.getTime(channelResetStartTimeStr);
			long channelResetEndTime = this.getTime(channelResetEndTimeStr);
			long scriptStartTime = this.getTime(criticalpublishAppStartTimeStr);
			long endOfLifeCycle = this.getTime(endOfLifeCycleStr);

			// Runs only when the end is not before the start; for example, timestamps 400000 ms
			// apart with measurePeriod 300000 log the error.
			if ((endOfLifeCycle >= scriptStartTime) && ((endOfLifeCycle - scriptStartTime) >= measurePeriod)) {
				logToErrorFile("ERROR", entity, "Script execution is taking more than configured test frequency!. Please increase the test frequency.");

			}

			if ((lastReadLogTime > -1L) && (channelResetEndTime > -1L) && (channelResetEndTime > lastReadLogTime)) {
				rdsLifecycleTime = (channelResetEndTime - lastReadLogTime) / 1000.0D;
			}

			// Availability is 100 whenever a duration was parsed (zero or more), and 0 otherwise.
			double loginPropertyValue = loginTotalTime >= 0.0D ? 100.0D : 0.0D;

			double publishAppPropertyValue = publishAppTotalTime >= 0.0D ? 100.0D : 0.0D;

			double totalRespTime = 0.0D;

			// Only positive durations are rounded to two places and summed; for example, 12.5 +
			// 8.25 + 3.5 gives 24.25.
			if (loginTotalTime > 0.0D) {
				loginTotalTime = EgLangInfo.getDoubleValue(round(loginTotalTime, 2));
				totalRespTime = loginTotalTime;
			}

			if (publishAppTotalTime > 0.0D) {
				publishAppTotalTime = EgLangInfo.getDoubleValue(round(publishAppTotalTime, 2));
				totalRespTime += publishAppTotalTime;
			}

			
			if (rdsLifecycleTime > 0.0D) {
				rdsLifecycleTime = EgLangInfo.getDoubleValue(round(rdsLifecycleTime, 2));
				totalRespTime += rdsLifecycleTime;
			}

			if (totalRespTime > 0.0D) {
				totalRespTime = EgLangInfo.getDoubleValue(round(totalRespTime, 2));

			}

			ArrayList measureList = new ArrayList();
			// The six measures are ordered as logon availability, launch availability, logon time,
			// launch time, log-off time and total. Without a parsed logon time, the first is 0 and
			// the other five are -5, whatever else was found.
			if (loginPropertyValue <= 0.0D) {

				measureList.add(new Double(0.0D));
				measureList.add(new Double(-5.0D));
				measureList.add(new Double(-5.0D));
				measureList.add(new Double(-5.0D));
				measureList.add(new Double(-5.0D));
				measureList.add(new Double(-5.0D));

			} else {

				measureList.add(new Double(loginPropertyValue));
				measureList.add(new Double(publishAppPropertyValue));
				measureList.add(new Double(loginTotalTime));
				measureList.add(new Double(publishAppTotalTime));
				measureList.add(new Double(rdsLifecycleTime));
				measureList.add(new Double(totalRespTime));

			}

			if (debugOn) {
				System.out.println("[AWSLogonSimTest] applicationName " + applicationName + " measureList " + measureList);
			}

			this.addNewMeasure(applicationName, measureList);

			// Kills the processes again so none are left running for the next resource.
			this.killChromeProcesses();

		} catch (Exception e) {
			System.out.println(
					"[AWSLogonSimTest] Exception occured while calling the computeMeasures method : " + e);
			String fullStackTrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, fullStackTrace);
			e.printStackTrace();
		}
	}

	
	
	/**
	 * Runs the session-listing helper and expects at least two returned elements, the first being
	 * the list of output lines. Each line is lowercased and split on ';' into session id, session
	 * name and user field.
	 */
	private int getConsoleUserID() {
		int consoleId = 0;
	
		String consoleUser = consoleDomainname + "\\" + consoleUsername;
		consoleId = 0;
		ArrayList outList = new ArrayList();
		String command = EgInstallInfo.getInstallDir() + "/lib/TSClientUserNames.exe localhost";
		EgUtilities utils = EgUtilities.createInstance();
		outList = utils.getExecOutputLines(command);

		if ((outList != null) && (outList.size() >= 2)) {
			ArrayList servicesLines = (ArrayList) outList.get(0);
			if ((servicesLines != null) && (servicesLines.size() != 0)) {
				
				String consoleIdStr = "";
				int size = servicesLines.size();
				for (int i = 0; i < size; i++) {
					String lineStr = (String) servicesLines.get(i);
					if ((lineStr == null) || (lineStr.trim().length() == 0)) {
						continue;
					}

					String sid = "", sname = "", han = "";
					lineStr = lineStr.trim().toLowerCase();
					if (debugOn) {
						System.out.println("[AWSLogonSimTest] tsclient line " + lineStr);
					}

					// Lines with fewer than three fields are skipped; only the first three fields
					// are read.
					StringTokenizer boolString = new StringTokenizer(lineStr, ";");
					if (boolString.countTokens() < 3) {
						continue;
					}

					sid = boolString.nextToken();
					sname = boolString.nextToken();
					han = boolString.nextToken();
					if (consoleUsername.equalsIgnoreCase("none")) {
						if (!han.equalsIgnoreCase("-") && !sname.equalsIgnoreCase("services")
								&& !sname.equalsIgnoreCase("-")) {

							consoleIdStr = sid;
							break;
						}

					} else if (consoleUser.equalsIgnoreCase(han)) {
						consoleIdStr = sid;
						break;
					}
				}

				// With no match the id stays empty, parsing fails, and 0 is returned, which stops
				// computeMeasures.
				try {
					consoleId = Integer.parseInt(consoleIdStr.trim());
				} catch (Exception eee) {
					consoleId = 0;
				}

			}
			
			
		}

		return consoleId;
	}

	
	
	/**
	 * Returns every line from offset 0, or null when the file is missing or reading fails; errors
	 * are only printed.
	 */
	public ArrayList readFromLogFile() {
		ArrayList outList1 = null;

		try {
			String filePath = this.logFileLocation + "/" + logFileName;

			File logFile = new File(filePath);
			if ((logFile == null) || (!logFile.exists())) {
			} else {

				try {

					LogFileReader bgReader = new LogFileReader(filePath, 0L, this.encode);
					outList1 = bgReader.readAllLines();
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		return outList1;
	}

	
	
	/**
	 * The text between the first '[' and first ']' is parsed with the pattern MM/dd/yyyy
	 * HH:mm:ss.SSS into epoch milliseconds. A line without brackets returns -1 silently; bad text
	 * or a null line prints a stack trace and returns -1.
	 */
	private long getTime(String line) {
		Date evtDate = null;
		long evtTime = -1L;

		try {
			int startTimeSt = line.indexOf("[");
			int endTimeEnd = line.indexOf("]");

			if (startTimeSt >= 0 && endTimeEnd > 0 && endTimeEnd >= startTimeSt) {
				String evtTimeStr = line.substring(startTimeSt + 1, endTimeEnd);
				String pattern = "MM/dd/yyyy HH:mm:ss.SSS";
				SimpleDateFormat formatter = new SimpleDateFormat(pattern);
				evtDate = formatter.parse(evtTimeStr.trim());
				if (evtDate != null) {
					evtTime = evtDate.getTime();
				}
				
				
			}
		} catch (Exception e) {
			evtTime = -1L;
			e.printStackTrace();
		}

		return evtTime;
	}

	
	
	

	/**
	 * Forcibly kills each image name together with its child processes (/F /T); the outputs are
	 * only traced.
	 */
	private void killChromeProcesses() {
		String command1 = "TASKKILL.exe /F /IM RunCmdInSession.exe /T";
		String command2 = "TASKKILL.exe /F /IM chrome.exe /T";
		String command3 = "TASKKILL.exe /F /IM chromedriver.exe /T";
		EgUtilities utils = EgUtilities.createInstance();
		ArrayList runCmdList = utils.getExecOutputLines(command1);
		ArrayList chromeList = utils.getExecOutputLines(command2);
		ArrayList chromeDriverList = utils.getExecOutputLines(command3);
		if (debugOn) {
			System.out.println("[AWSLogonSimTest] killChromeProcesses runCmdInSessionList " + runCmdList);
			System.out.println("[AWSLogonSimTest] killChromeProcesses chromeBrowList " + chromeList);
			System.out.println("[AWSLogonSimTest] killChromeProcesses chromeDriverList " + chromeDriverList);
		}
	}

	/**
	 * With the separator "#~#", the input "a #~# b#~#" gives ["a", "b", ""]. A trailing separator
	 * yields an empty last token, input without the separator yields one element, and null or
	 * empty input yields an empty list.
	 */
	private ArrayList myTokenizer(String data, String token) {
		if ((data == null) || (data.length() == 0)) {
			return new ArrayList();
		}

		ArrayList tokens = new ArrayList();
		String t = null;
		int start = 0;
		int index = data.indexOf(token);
		while (index >= 0) {
			t = data.substring(start, index).trim();
			tokens.add(t);
			start = index + token.length();
			index = data.indexOf(token, start);
		}

		tokens.add(data.substring(start).trim());

		return tokens;
	}

	/**
	 * Builds the test from command-line arguments and runs one pass; computeMeasures does not read
	 * the passed table.
	 */
	public static void main(String[] args) {
		AWSLogonSimTest test = new AWSLogonSimTest(args);

		Hashtable table = new Hashtable();

		test.computeMeasures(table);
	}

}
