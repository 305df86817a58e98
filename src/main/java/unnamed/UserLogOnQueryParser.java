/*
 * Collects Windows logon timing data from three sources: event-log queries run through
 * wevtutil.exe on UserLogOnThread workers, a walk of one user's profile folder, and the newest
 * "debug-" text log in a directory. The event queries remember the last group-policy and security
 * record IDs, so each later call fetches only newer records, and they cache per-user results in
 * Hashtables that callers read through the getters. The text-log path runs collectLogs, then
 * getFormattedLogList to cut lines into per-user sessions, then execute to pull stage durations
 * into test.readLogHash. Text-log read offsets live in static Hashtables shared by every instance
 * in the JVM.
 */
package unnamed;

import com.egurkha.util.LogFileReader;

import java.io.File;
import java.io.StringReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class UserLogOnQueryParser {

	/**
	 * When true, the methods print commands, thread names and intermediate results to standard
	 * output; nothing in this class sets it.
	 */
	private boolean isDebug = false;
	/**
	 * Event log names spliced unchanged into the wevtutil.exe command lines, so a name containing
	 * spaces must arrive already quoted.
	 */
	private String grpPolicy = "";
	private String secPolicy = "";

	/**
	 * Last seen EventRecordID of each log, kept as text; it is "" until executeQueryFirstTime or
	 * the four-argument constructor sets it, and it becomes the lower bound in the XPath filters
	 * of the next query.
	 */
	private String grpPolicyID = "";
	private String secPolicyID = "";

	private String user = "";

	/**
	 * Directory searched for "debug-" log files by collectLogs; when it is empty, collectLogs
	 * returns null.
	 */
	private String logFilePath = "";

	public ArrayList cachedGPOutputs = new ArrayList();
	public Hashtable cachedSectyOutputs = new Hashtable();

	/**
	 * Quoted because the names contain spaces, so each stays a single argument on the wevtutil.exe
	 * command line.
	 */
	protected static String uprofileLogType = "\"Microsoft-Windows-User Profile Service/Operational\"";
	protected static String citrixProfMgmt = "\"Citrix Profile management/Operational\"";

	Hashtable startupScriptHash = new Hashtable();
	Hashtable npHash = new Hashtable();
	Hashtable ctxHash = new Hashtable();
	Hashtable upHash = new Hashtable();
	Hashtable gpHash = new Hashtable();
	Hashtable usrInitHash = new Hashtable();

	/**
	 * Longest wait for one worker in checkForTimeout, in milliseconds, compared against the summed
	 * sleep time; set to one unit of EgConfigInfo.msecPerMin.
	 */
	public long timeOut = 1l * EgConfigInfo.msecPerMin;
	private String encodingFormat = null;

	/**
	 * Profile entries that listContents may descend into: a directory under the profile folder is
	 * entered only if its path starts with the profile path plus one of these names, or it is in
	 * inculdeProfileDirTemp.
	 */
	static String profileDir[] = { "AppData", "Contacts", "Desktop", "Documents", "Favorites", "Downloads", "Links",
			"Music", "Pictures", "Saved Games", "Searches", "Start Menu", "Videos", "NTUSER.DAT", "ntuser.dat.LOG" };

	/**
	 * Lowercased, forward-slash absolute paths of the profileDir entries that exist, rebuilt on
	 * each getUserProfileSize call so they compare equal to the same normalised form used in
	 * listContents.
	 */
	Vector inculdeProfileDirTemp = new Vector();
	private String profileRootDir = "";

	/**
	 * The caller's excludeFolders in that same normalised form; listContents checks it before the
	 * include rules, so an excluded directory is never entered.
	 */
	Vector excludeProfileDirTemp = new Vector();

	ArrayList excludeFolders = new ArrayList();
	/**
	 * Collects "path#size" entries while listContents walks; getUserProfileSize hands the list out
	 * and then replaces it, so one call's entries do not appear in the next.
	 */
	ArrayList prflList = new ArrayList();

	/**
	 * Static, so shared across all instances: fileHash maps a log path to the byte offset the next
	 * collectLogs read starts from, lastFileSizeHash holds the offset the latest read started
	 * from, and previousFileSizeHash holds what lastFileSizeHash held one cycle earlier.
	 */
	private static Hashtable fileHash = new Hashtable();
	private static Hashtable lastFileSizeHash = new Hashtable();
	private static Hashtable previousFileSizeHash = new Hashtable();

	/**
	 * Shared state for the text-log and group-policy paths: firstTime and the user maps are read
	 * from it, and readLogHash, gpoIdHash and the user maps are written into it.
	 */
	UserLogOnDetTest test = null;

	/**
	 * Set once setPrevSizeToFileHash has run during the current getFormattedLogList pass, so the
	 * offset is rewound at most once per pass however many sessions lack a user.
	 */
	boolean isPrevSizeSetToFileHash = false;

	/**
	 * Set-up for the first event query; both record IDs start as "", and executeQueryFirstTime
	 * replaces them with the newest IDs.
	 */
	public UserLogOnQueryParser(String grpPolicy, String secPolicy) {
		this.grpPolicy = grpPolicy;
		this.secPolicy = secPolicy;
	}

	/**
	 * Resumes from record IDs saved earlier, so executeGPAndSecNextTime can run without a
	 * preceding executeQueryFirstTime.
	 */
	public UserLogOnQueryParser(String grpPolicy, String grpPolicyID, String secPolicy, String secPolicyID) {
		this.grpPolicy = grpPolicy;
		this.grpPolicyID = grpPolicyID;

		this.secPolicy = secPolicy;
		this.secPolicyID = secPolicyID;
	}

	/**
	 * Set-up for profile sizing: excludeFolders are names relative to the profile folder, and an
	 * empty profileRootDir makes getUserProfileSize look under the system drive's Users folder
	 * instead.
	 */
	public UserLogOnQueryParser(String user, ArrayList excludeFolders, String profileRootDir) {
		this.user = user;
		this.excludeFolders = excludeFolders;
		this.profileRootDir = profileRootDir;
	}

	/**
	 * Set-up for text-log collection through execute; the test supplies firstTime, the user maps
	 * and readLogHash.
	 */
	public UserLogOnQueryParser(UserLogOnDetTest test, String logFilePath) {
		this.test = test;
		this.logFilePath = logFilePath;
	}

	/**
	 * Leaves logFilePath and both policy names empty, so collectLogs returns null and execute
	 * returns at once.
	 */
	public UserLogOnQueryParser(UserLogOnDetTest test) {
		this.test = test;
	}

	/**
	 * Fetches only the newest record of each log and keeps its record ID as the baseline for later
	 * incremental queries. Group-policy output goes through getParsedGPLogOutput, whose records
	 * begin with the record ID; the security worker's output is used directly as "~!~" strings
	 * that also begin with it. Returns log name → record ID; a log whose query times out or yields
	 * nothing keeps its previous ID, and an exception before the puts returns an empty map.
	 */
	public Hashtable executeQueryFirstTime(UserLogOnDetTest test) {

		String grpFinalCmd = "wevtutil.exe qe " + grpPolicy + " /c:1  /rd:true /f:xml";
		String secFinalCmd = "wevtutil.exe qe " + secPolicy + " /c:1  /rd:true /f:xml";

		Hashtable idValHash = new Hashtable();

		ArrayList grpPolicyOutput = null;
		ArrayList secPolicyOutput = null;

		try {

			// Both workers are created before either is awaited; q1 is waited on first, then q2,
			// each for up to timeOut.
			UserLogOnThread q1 = new UserLogOnThread(encodingFormat, timeOut, grpFinalCmd);
			UserLogOnThread q2 = new UserLogOnThread(encodingFormat, timeOut, secFinalCmd, "SecurityLogs");

			ArrayList tempFinalList = timeOutAndReadData(q1);

			if (checkForTimeout(q2))
				secPolicyOutput = q2.output;

			if (tempFinalList != null && tempFinalList.size() > 0) {

				grpPolicyOutput = getParsedGPLogOutput(tempFinalList, test);

			}

			if (isDebug) {
				System.out.println("[UserLogOnQuery] first time parsed GPolicy Output ->" + grpPolicyOutput);
				System.out.println("[UserLogOnQuery] first time parsed Security log Output ->" + secPolicyOutput);
			}

			if (grpPolicyOutput != null && grpPolicyOutput.size() > 0) {

				String output = (String) grpPolicyOutput.get(0);

				if (output != null && output.trim().length() > 0) {

					output = output.trim();

					// StringTokenizer treats "~" and "!" each as single-character delimiters and
					// skips empty fields, so the first token is the leading record ID:
					// "812~!~x~!~y" gives "812".
					StringTokenizer st = new StringTokenizer(output, "~!~");
					if (st.countTokens() > 0)
						grpPolicyID = st.nextToken();

				}

			}

			if (secPolicyOutput != null && secPolicyOutput.size() > 0) {

				String output = (String) secPolicyOutput.get(0);

				if (output != null && output.trim().length() > 0) {

					output = output.trim();

					StringTokenizer st = new StringTokenizer(output, "~!~");
					if (st.countTokens() > 0)
						secPolicyID = st.nextToken();

				}

			}

			// Keyed by the log names exactly as given, so callers look the IDs up with the same
			// quoted strings they passed to the constructor.
			idValHash.put(grpPolicy, grpPolicyID);
			idValHash.put(secPolicy, secPolicyID);

		} catch (Exception e) {

			String errMsg = EgInstallInfo.getStackTraceAsString(e);

			System.err.println("Error [executeQueryFirstTime] message ->" + errMsg);
		}

		if (isDebug)
			System.out.println("[UserLogOnQueryParser] idValHash ->" + idValHash);

		return idValHash;
	}

	public boolean executeGPAndSecNextTime(UserLogOnDetTest test) {

		// Replaced with new objects rather than cleared, so collections handed out by the getters
		// on an earlier call keep their contents.
		cachedGPOutputs = new ArrayList();
		cachedSectyOutputs = new Hashtable();

		ArrayList grpPolicyOutput = null;
		ArrayList secPolicyOutput = null;
		// Security logons are kept only when ProcessName equals this exact path string.
		String winpath = "c:\\windows\\system32\\winlogon.exe";

		try {

			// The XPath filter is wrapped in double quotes so wevtutil.exe receives it as one
			// argument; only records with EventRecordID above the saved grpPolicyID are returned.
			String grpFinalCmd = "wevtutil.exe qe  " + grpPolicy + "  /rd:true /f:xml /q:" + "\""
					+ "*[System[(EventRecordID >" + grpPolicyID + ")]]" + "\"";

			// Every clause must hold: event ID 4624, record ID above secPolicyID, LogonType 2, 10
			// or 11, and ProcessName equal to winpath.
			String secFinalCmd = "wevtutil.exe qe " + secPolicy + " /rd:true /f:xml /q:" + "\""
					+ "*[System[(EventID=4624) and EventRecordID>" + secPolicyID + "]]"
					+ " and *[EventData[Data[@Name='LogonType'] and (Data='2' or Data='10' or Data='11')]]"
					+ " and *[EventData[Data[@Name='ProcessName'] and (Data='" + winpath + "')]]" + "\"";

			UserLogOnThread q3 = new UserLogOnThread(encodingFormat, timeOut, grpFinalCmd);
			UserLogOnThread q4 = new UserLogOnThread(encodingFormat, timeOut, secFinalCmd, "SecurityLogs");

			if (isDebug) {
				System.out.println("[UserLogOnQueryParser] group policy command ->" + grpFinalCmd);
				System.out.println("[UserLogOnQueryParser] q3 thread name ->" + q3.getName());
				System.out.println("[UserLogOnQueryParser] security log command ->" + secFinalCmd);
				System.out.println("[UserLogOnQueryParser] q4 thread name ->" + q4.getName());
			}

			ArrayList tempFinalList = timeOutAndReadData(q3);

			if (checkForTimeout(q4))
				secPolicyOutput = q4.output;

			if (isDebug) {
				System.out.println("[executeQueryNextTime] group policy output ->" + tempFinalList);
				System.out.println("[executeQueryNextTime] security log ouput ->" + secPolicyOutput);
			}

			if (tempFinalList != null && tempFinalList.size() > 0) {

				ArrayList parsedLogList = getParsedGPLogOutput(tempFinalList, test);

				if (parsedLogList != null && parsedLogList.size() > 0) {

					int size = parsedLogList.size();

					for (int i = 0; i < size; i++) {

						String logText = (String) parsedLogList.get(i);

						if (logText == null || logText.length() == 0)
							continue;

						logText = logText.trim();

						// Index 0 is the newest record because /rd:true reads newest first, so its
						// ID becomes the new lower bound; if that first record is null or empty
						// the continue skips it and grpPolicyID stays unchanged.
						if (i == 0) {

							StringTokenizer st = new StringTokenizer(logText, "~!~");

							if (st.countTokens() > 0)
								grpPolicyID = st.nextToken();

						}

						cachedGPOutputs.add(logText);
					}

				}

			}

			if (isDebug)
				System.out.println("[UserLogOnQueryParser] cachedGPOutputs ->" + cachedGPOutputs);

			if (secPolicyOutput != null && secPolicyOutput.size() > 0) {

				int secPolicyLen = secPolicyOutput.size();

				for (int i = 0; i < secPolicyLen; i++) {

					String secPolicyData = (String) secPolicyOutput.get(i);

					if (secPolicyData == null || secPolicyData.trim().length() == 0)
						continue;

					secPolicyData = secPolicyData.trim();

					// myTokenizer splits on the whole "~!~" string and keeps empty fields, so
					// positions stay fixed: field 4 is the user and field 5 the domain in the
					// nine-field layout executeScriptFrmSecurtiy reads (record ID, task category,
					// SID, logon ID, user, domain, logon time, process ID, process name).
					ArrayList secLogList = myTokenizer(secPolicyData, "~!~");

					// Records with fewer than nine fields are dropped without any message.
					if (secLogList.size() >= 9) {

						String user = (String) secLogList.get(4);
						String domain = (String) secLogList.get(5);

						String key = domain + "\\" + user;

						ArrayList prevLogList = null;

						if (cachedSectyOutputs != null && cachedSectyOutputs.size() > 0
								&& cachedSectyOutputs.containsKey(key)) {

							prevLogList = (ArrayList) cachedSectyOutputs.get(key);

							if (prevLogList == null)
								prevLogList = new ArrayList();

							prevLogList.add(secPolicyData);

							cachedSectyOutputs.put(key, prevLogList);

						} else {

							prevLogList = new ArrayList();
							prevLogList.add(secPolicyData);

							cachedSectyOutputs.put(key, prevLogList);
						}
					}

				}

			}

		} catch (Exception e) {

			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			System.err.println("Error message [UserLogOnQueryParser] [executeQueryNextTime] errMsg ->" + errMsg);
		}

		return true;

	}

	/**
	 * Splits on the whole delimiter string, trims each piece and keeps empty pieces, unlike
	 * StringTokenizer. "a ~!~~!~ b" with "~!~" gives ["a", "", "b"]; text without the delimiter
	 * gives a one-item list; null or empty input gives an empty list.
	 */
	public ArrayList myTokenizer(String content, String delimiter) {

		if (content == null || content.length() == 0)
			return new ArrayList();

		ArrayList logList = new ArrayList();

		String line = null;
		int begin = 0;

		try {

			int logLen = content.indexOf(delimiter);

			while (logLen >= 0) {

				line = content.substring(begin, logLen).trim();

				logList.add(line);

				begin = logLen + delimiter.length();
				logLen = content.indexOf(delimiter, begin);

			}

			line = content.substring(begin).trim();

			logList.add(line);

		} catch (Exception e1) {

			EgInstallInfo.getStackTraceAsString(e1);

		}

		return logList;

	}

	public boolean executeScriptFrmSecurtiy(ArrayList secPolicyOutput, boolean avProcessMonitorScript,
			boolean aVProcessMonitor) {

		String mpNotifyProcess = "c:\\windows\\system32\\mpnotify.exe";
		String userInitProcess = "C:\\Windows\\System32\\userinit.exe";

		ArrayList npQList = new ArrayList();
		ArrayList ctxQList = new ArrayList();
		ArrayList upQList = new ArrayList();
		ArrayList gpQList = new ArrayList();
		ArrayList usrInitList = new ArrayList();

		// All six result tables start empty on each run, so a user absent from this batch has no
		// entry afterwards.
		startupScriptHash = new Hashtable();
		npHash = new Hashtable();
		ctxHash = new Hashtable();
		upHash = new Hashtable();
		gpHash = new Hashtable();
		usrInitHash = new Hashtable();

		try {

			int size = secPolicyOutput.size();

			for (int i = 0; i < size; i++) {

				String secPolicyData = (String) secPolicyOutput.get(i);

				if (secPolicyData == null || secPolicyData.trim().length() == 0)
					continue;

				secPolicyData = secPolicyData.trim();

				// StringTokenizer skips empty fields, so these positional reads assume all nine
				// fields are present and non-empty; fewer than nine tokens drops the record.
				StringTokenizer st = new StringTokenizer(secPolicyData, "~!~");

				if (st.countTokens() < 9) {
					continue;
				}

				String recId = st.nextToken();
				// task category
				st.nextToken();

				String sid = st.nextToken();
				String logonId = st.nextToken();
				String user = st.nextToken();
				String domain = st.nextToken();
				String logonTime = st.nextToken();
				String processId = st.nextToken();
				// process name
				st.nextToken();

				// convertTimeToLong gives -1 for a time it cannot parse, and that -1 is stored
				// like any other logon time.
				long logonTimeInMs = convertTimeToLong(logonTime);

				String key = domain + "\\" + user;

				ArrayList scriptList = null;

				if (startupScriptHash != null && startupScriptHash.containsKey(key)) {

					scriptList = (ArrayList) startupScriptHash.get(key);

					if (scriptList == null)
						scriptList = new ArrayList();

					scriptList.add(new Long(logonTimeInMs));

					startupScriptHash.put(key, scriptList);

				} else {

					scriptList = new ArrayList();
					scriptList.add(new Long(logonTimeInMs));

					startupScriptHash.put(key, scriptList);
				}

				// The four extra queries are built only when both monitor flags are true.
				if (avProcessMonitorScript && aVProcessMonitor) {

					// Matches records newer than this logon's record whose ProcessId equals the
					// logon's process ID and whose NewProcessName is mpnotify.exe; /c:1 with
					// /rd:true returns the newest such record.
					String finalCmd = "wevtutil.exe qe Security /c:1 /rd:true /f:xml /q:" + "\"*[System[(EventID=4688)"
							+ " and (EventRecordID>" + recId + ")" + "]]" + " and *[EventData[Data[@Name='ProcessId']"
							+ " and (Data='" + processId + "')" + "]]"
							+ " and *[EventData[Data[@Name='NewProcessName']" + " and (Data='" + mpNotifyProcess + "')"
							+ "]]\"";

					UserLogOnThread temp = new UserLogOnThread(encodingFormat, timeOut, finalCmd, "NPQuery", key);
					npQList.add(temp);

					// recId numbers security-log records, so this query on a different log bounds
					// by TimeCreated at or after logonTime instead, and matches events whose data
					// contains the bare user name.
					finalCmd = "wevtutil.exe qe " + citrixProfMgmt + " /c:1" + " /rd:true /f:xml /q:"
							+ "\"*[System[(EventID=10)" + " and TimeCreated[@SystemTime>='" + logonTime + "']]]"
							+ " and *[EventData[Data and (Data='" + user + "')" + "]]\"";

					temp = new UserLogOnThread(encodingFormat, timeOut, finalCmd, logonId, logonTime, "CTXQuery", key);

					ctxQList.add(temp);

					finalCmd = "wevtutil.exe qe " + grpPolicy + " /c:1" + " /rd:true /f:xml /q:"
							+ "\"*[System[(EventID='4018') and TimeCreated[@SystemTime>='" + logonTime + "']]]"
							+ " and *[EventData[Data[@Name='PrincipalSamName']" + " and (Data='" + key + "')]]"
							+ " and *[EventData[Data[@Name='ScriptType'] and (Data='1')]]" + "\"";

					temp = new UserLogOnThread(encodingFormat, timeOut, grpPolicy, finalCmd, logonTime, domain, user,
							"GPQuery", key);

					gpQList.add(temp);

					// This query carries no EventRecordID bound; it matches on the logon's process
					// ID and the userinit.exe path alone.
					finalCmd = "wevtutil.exe qe Security /c:1 /rd:true /f:xml /q:" + "\"*[System[(EventID='4688')]]"
							+ " and *[EventData[Data[@Name='ProcessId']" + " and (Data='" + processId + "')" + "]]"
							+ " and *[EventData[Data[@Name='NewProcessName']" + " and (Data='" + userInitProcess
							+ "')]]" + "\"";

					temp = new UserLogOnThread(encodingFormat, timeOut, finalCmd, logonId, logonTime, "Userinit", key);
					usrInitList.add(temp);

				}

				// Built for every record whatever the flags; matches user-profile events at or
				// after the logon whose Security UserID equals the logon's SID.
				String finalCmd = "wevtutil.exe qe " + uprofileLogType + " /c:1 /rd:true /f:xml /q:"
						+ "\"*[System[(EventID=1)" + " and TimeCreated[@SystemTime>='" + logonTime + "']]]"
						+ " and *[System[Security[@UserID='" + sid + "']]]" + "\"";

				UserLogOnThread temp = new UserLogOnThread(encodingFormat, timeOut, uprofileLogType, finalCmd, logonTime,
						sid, "UserProfileQuery", key);

				upQList.add(temp);

				// Drains the list: checkForTimeout blocks until a worker is done or timeOut
				// passes, a done worker's result is filed and the worker removed, and j-- keeps
				// the index on the element that shifted into the freed slot. The outer while
				// repeats the pass until the list is empty.
				while (npQList.size() > 0) {

					for (int j = 0; j < npQList.size(); j++) {

						temp = (UserLogOnThread) npQList.get(j);

						if (checkForTimeout(temp)) {

							// NPDifftime holds the worker's result text; null or empty results are
							// dropped, so a user without a result gets no entry in npHash.
							String tempRes = temp.NPDifftime;

							if (tempRes != null && tempRes.length() > 0) {

								String userId = temp.getUserName();
								ArrayList resultList = null;

								// Appends to the user's existing list or starts a new one, so
								// several logons by the same user collect in record order.
								if (npHash != null && npHash.containsKey(userId)) {

									resultList = (ArrayList) npHash.get(userId);

									if (resultList == null)
										resultList = new ArrayList();

									resultList.add(tempRes);

									npHash.put(userId, resultList);

								} else {

									resultList = new ArrayList();
									resultList.add(tempRes);

									npHash.put(userId, resultList);
								}
							}

							npQList.remove(j--);
						} else {
							if (npQList == null || npQList.size() == 0)
								break;
						}
					}
				}

				// Same drain pattern as npQList, filing CtxDifftime results into ctxHash.
				while (ctxQList.size() > 0) {
					for (int j = 0; j < ctxQList.size(); j++) {

						temp = (UserLogOnThread) ctxQList.get(j);

						if (checkForTimeout(temp)) {

							String tempRes = temp.CtxDifftime;

							if (tempRes != null && tempRes.length() > 0) {

								String userId = temp.getUserName();
								ArrayList resultList = null;

								if (ctxHash != null && ctxHash.containsKey(userId)) {

									resultList = (ArrayList) ctxHash.get(userId);

									if (resultList == null)
										resultList = new ArrayList();

									resultList.add(tempRes);

									ctxHash.put(userId, resultList);

								} else {

									resultList = new ArrayList();
									resultList.add(tempRes);

									ctxHash.put(userId, resultList);
								}
							}

							ctxQList.remove(j--);
						} else {
							if (ctxQList == null || ctxQList.size() == 0)
								break;
						}

					}

				}

				// Same drain pattern, filing UPDifftime results into upHash; this list is
				// non-empty for every record.
				while (upQList.size() > 0) {
					for (int j = 0; j < upQList.size(); j++) {

						temp = (UserLogOnThread) upQList.get(j);

						if (checkForTimeout(temp)) {

							String tempRes = temp.UPDifftime;

							if (tempRes != null && tempRes.length() > 0) {

								String userId = temp.getUserName();
								ArrayList resultList = null;

								if (upHash != null && upHash.containsKey(userId)) {

									resultList = (ArrayList) upHash.get(userId);

									if (resultList == null)
										resultList = new ArrayList();

									resultList.add(tempRes);

									upHash.put(userId, resultList);

								} else {

									resultList = new ArrayList();
									resultList.add(tempRes);

									upHash.put(userId, resultList);
								}
							}

							upQList.remove(j--);
						} else {
							if (upQList == null || upQList.size() == 0)
								break;
						}

					}

				}

				// Same drain pattern, filing GPDifftime results into gpHash.
				while (gpQList.size() > 0) {
					for (int j = 0; j < gpQList.size(); j++) {

						temp = (UserLogOnThread) gpQList.get(j);

						if (checkForTimeout(temp)) {

							String tempRes = temp.GPDifftime;

							if (tempRes != null && tempRes.length() > 0) {

								String userId = temp.getUserName();
								ArrayList resultList = null;

								if (gpHash != null && gpHash.containsKey(userId)) {

									resultList = (ArrayList) gpHash.get(userId);

									if (resultList == null)
										resultList = new ArrayList();

									resultList.add(tempRes);

									gpHash.put(userId, resultList);

								} else {

									resultList = new ArrayList();
									resultList.add(tempRes);

									gpHash.put(userId, resultList);
								}
							}

							gpQList.remove(j--);
						} else {
							if (gpQList == null || gpQList.size() == 0)
								break;
						}

					}

				}

				// Same drain pattern, filing totalUserInit results into usrInitHash.
				while (usrInitList.size() > 0) {
					for (int j = 0; j < usrInitList.size(); j++) {

						temp = (UserLogOnThread) usrInitList.get(j);

						if (checkForTimeout(temp)) {

							String tempRes = temp.totalUserInit;

							if (tempRes != null && tempRes.length() > 0) {

								String userId = temp.getUserName();
								ArrayList resultList = null;

								if (usrInitHash != null && usrInitHash.containsKey(userId)) {

									resultList = (ArrayList) usrInitHash.get(userId);

									if (resultList == null)
										resultList = new ArrayList();

									resultList.add(tempRes);

									usrInitHash.put(userId, resultList);

								} else {

									resultList = new ArrayList();
									resultList.add(tempRes);

									usrInitHash.put(userId, resultList);
								}
							}

							usrInitList.remove(j--);
						} else {
							if (usrInitList == null || usrInitList.size() == 0)
								break;
						}

					}

				}

			}

			if (isDebug) {
				System.out.println("[UserLogOnQueryParser] npHash ->" + npHash);
				System.out.println("[UserLogOnQueryParser] upHash ->" + upHash);
				System.out.println("[UserLogOnQueryParser] gpHash ->" + gpHash);
			}

			// Reads the newest security record ID after all records are handled, so the next
			// executeGPAndSecNextTime query starts after it, including any record logged since
			// secPolicyOutput was fetched.
			String secFinalCmd = "wevtutil.exe qe " + secPolicy + " /c:1  /rd:true /f:xml";

			UserLogOnThread q2 = new UserLogOnThread(encodingFormat, timeOut, secFinalCmd, "SecurityLogs");

			if (isDebug)
				System.out.println("[UserLogOnQuery] secFinalCmd ->" + q2.getName());

			if (checkForTimeout(q2)) {

				ArrayList secOutput = q2.output;

				if (secOutput != null && secOutput.size() > 0) {

					String output = (String) secOutput.get(0);

					if (output != null && output.trim().length() > 0) {

						output = output.trim();

						StringTokenizer st = new StringTokenizer(output, "~!~");
						if (st.countTokens() > 0)
							secPolicyID = st.nextToken();

					}

				}

			}

		} catch (Exception e) {

			String errMsg = EgInstallInfo.getStackTraceAsString(e);

			System.err.println("[getSecurityLogQueries] error message ->" + errMsg);
		}

		return true;

	}

	/**
	 * Sizes one user's profile: it finds the profile folder, lists every reachable file with its
	 * length, and returns a two-item list [entries, empty list] whose entries are
	 * "lowercased/forward-slash path#bytes". Returns an empty list when the folder does not exist
	 * or the system drive cannot be read.
	 */
	public ArrayList getUserProfileSize(String user) {

		String systemDrivecmd = "Echo %SystemDrive%";
		ArrayList dataList = new ArrayList();
		Hashtable filesHash = new Hashtable();
		String systemDrive = "";
		String profilePath = "";
		String profileName = "";

		try {

			// Drops a domain prefix and one trailing quote, e.g. CORP\alice" becomes alice.
			if (user.indexOf("\\") > -1)
				profileName = user.substring(user.indexOf("\\") + 1);
			else
				profileName = user;

			if (profileName.endsWith("\""))
				profileName = profileName.substring(0, profileName.length() - 1);

			user = profileName;

			if (isDebug)
				System.out.println("[getUserProfileSize] user =>" + user);

			if (profileRootDir == null || profileRootDir.trim().length() == 0) {

				// Asks the shell for %SystemDrive%; the worker's output must have at least two
				// elements, the first being a list of output lines whose first line is the drive.
				UserLogOnThread q1 = new UserLogOnThread(encodingFormat, timeOut, systemDrivecmd, "UserProfileSize");

				if (checkForTimeout(q1)) {

					ArrayList tempList = q1.output;

					if (tempList == null || tempList.size() < 2) {
						return new ArrayList();
					}

					ArrayList tempList1 = (ArrayList) tempList.get(0);

					if (isDebug)
						System.out.println("[getUserProfileSize] sysDriveOut =>" + tempList1);

					if (tempList1 == null || tempList1.size() == 0) {
						return new ArrayList();
					}

					String temp = (String) tempList1.get(0);

					if (temp == null || temp.length() == 0) {
						return new ArrayList();
					} else
						systemDrive = temp.trim();

					// E.g. drive C: and user alice give C:/Users/alice.
					profilePath = systemDrive + "/Users" + "/" + user;

				}

			} else
				profilePath = profileRootDir + "/" + user;

			if (isDebug)
				System.out.println("[getUserProfileSize] directoryName =>" + profilePath);

			File rootdir = new File(profilePath);

			if (!rootdir.exists()) {
				return new ArrayList();
			}

			// Both sets are built from the folders that exist now, before the walk, so
			// listContents compares against this profile's own paths.
			setIncludeProfileDirs(rootdir);
			setExcludeProfileDirs(rootdir);

			listContents(rootdir, user, profilePath);
			ArrayList daList = new ArrayList();
			// prflList is handed out and then replaced; the second element is always an empty
			// list.
			dataList.add(prflList);
			dataList.add(daList);
			prflList = new ArrayList();

		} catch (Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);

			System.err.println("Error [executeQueryFirstTime] message ->" + errMsg);
		}

		if (isDebug)
			System.out.println("[getUserProfileSize] listofDatas ==>" + dataList);

		return dataList;
	}

	/**
	 * E.g. root C:\Users\alice and "Music" give "c:/users/alice/music", kept only if that path
	 * exists.
	 */
	private void setIncludeProfileDirs(File rootdir) {

		String temp = "";
		String inludeProfile = null;

		inculdeProfileDirTemp = new Vector();

		int size = profileDir.length;

		for (int i = 0; i < size; i++) {

			temp = rootdir.getAbsolutePath() + "/" + profileDir[i];

			inludeProfile = temp.trim().toLowerCase().replace('\\', '/');

			File file = new File(inludeProfile);

			if (file == null || !file.exists())
				continue;
			inculdeProfileDirTemp.add(inludeProfile);

		}

	}

	/**
	 * Same normalisation for excludeFolders, resolved relative to the profile folder; names that
	 * do not exist are dropped.
	 */
	private void setExcludeProfileDirs(File rootdir) {

		String temp = "";
		String extangleProfile = null;

		excludeProfileDirTemp = new Vector();

		int excLen = excludeFolders.size();

		for (int i = 0; i < excLen; i++) {

			String excFolder = (String) excludeFolders.get(i);

			temp = rootdir.getAbsolutePath() + "/" + excFolder;

			extangleProfile = temp.trim().toLowerCase().replace('\\', '/');

			File file = new File(extangleProfile);

			if (file == null || !file.exists())
				continue;

			excludeProfileDirTemp.add(extangleProfile);

		}

	}

	/**
	 * Walks dir recursively. Every file reached is recorded as "path#length", including files
	 * directly in the profile folder; a subdirectory is entered only if it is not excluded and is
	 * either an included path or starts with rootdir plus a profileDir name. An empty or
	 * unlistable directory ends that branch; an exception is printed and ends the walk of the
	 * current directory.
	 */
	private void listContents(File dir, String profileName, String rootdir) {
		int rootDirLen = 0;
		try {
			String logFile = "";

			String[] children = dir.list();

			if (children == null || children.length <= 0)
				return;

			rootDirLen = profileDir.length;
			String absoulutePath = "";
			int chilLen = children.length;

			for (int i = 0; i < chilLen; i++) {

				File file1 = new File(dir, children[i]);
				if (isDebug)
					System.out.println("the file1 =>" + file1);
				if (file1.isDirectory()) {

					absoulutePath = file1.getAbsolutePath().toLowerCase().replace('\\', '/');

					// Exclusion is checked first, so it wins over inclusion: an excluded
					// c:/users/alice/appdata/local is skipped although it starts with the AppData
					// prefix.
					if (excludeProfileDirTemp.contains(absoulutePath))
						continue;

					boolean isReq = false;

					if (inculdeProfileDirTemp.contains(absoulutePath))
						isReq = true;

					else {

						for (int j = 0; j < rootDirLen; j++) {

							// Prefix test, so nested folders are reached: rootdir C:/Users/alice
							// with AppData matches c:/users/alice/appdata/roaming. rootdir is
							// lowercased here but its backslashes are not converted, so it matches
							// only when built with forward slashes.
							if (absoulutePath.startsWith((rootdir + "/" + profileDir[j]).toLowerCase()))
								isReq = true;
						}
					}

					if (isReq)
						listContents(file1, profileName, rootdir);

				} else {
					// The length is read through the lowercased path, which resolves to the same
					// file on a case-insensitive file system.
					logFile = file1.getAbsolutePath().replace('\\', '/').toLowerCase();
					long fileLength = new File(logFile).length();

					logFile = logFile + "#" + fileLength;

					prflList.add(logFile);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}// end method listContents

	public void setEncodingFormat(String encodingFormat) {
		this.encodingFormat = encodingFormat;
	}

	public ArrayList getCachedGPOutputs() {
		return this.cachedGPOutputs;
	}

	public Hashtable getCachedSectyOutputs() {
		return this.cachedSectyOutputs;
	}

	public Hashtable getstartupScriptHash() {
		return startupScriptHash;
	}

	public Hashtable getNPHash() {
		return npHash;
	}

	public Hashtable getCtxHash() {
		return ctxHash;
	}

	public Hashtable getUPHash() {
		return upHash;
	}

	public Hashtable getGPHash() {
		return gpHash;
	}

	public Hashtable getUsrInitHash() {
		return usrInitHash;
	}

	public String getGPLastRecID() {
		return grpPolicyID;
	}

	public String getSecurityLastRecID() {
		return secPolicyID;
	}

	/**
	 * Regroups the worker's raw lines into one string per event: a group begins at each line
	 * starting with "<Event xmlns=", lines are joined with spaces, and lines before the first
	 * event form a leading group of their own. E.g. [h, <Event xmlns=… a, b, <Event xmlns=… c]
	 * gives " h", "  <Event… a b" and "  <Event… c". With no event line, eventXmlIdxList[0] stays
	 * 0, so the result is empty. Returns null for missing or empty input.
	 */
	private ArrayList getFormattedOutput(ArrayList tempFinalList) {

		ArrayList formattedOutput = new ArrayList();

		try {

			if (tempFinalList == null || tempFinalList.size() == 0)
				return null;

			// Only the first element is read: the list holding the worker's output lines.
			ArrayList logList = (ArrayList) tempFinalList.get(0);

			if (logList == null || logList.size() == 0)
				return null;

			String log = null;
			int eventXmlCount = 0;

			// Sized to the line count, which bounds the number of event starts.
			int[] eventXmlIdxList = new int[logList.size()];

			for (int i = 0; i < logList.size(); i++) {

				log = (String) logList.get(i);

				if (log.startsWith("<Event xmlns=")) {

					eventXmlCount++;

					eventXmlIdxList[eventXmlCount - 1] = i;

				}
			}

			String grpLog = "";

			if (eventXmlIdxList[0] != 0) {

				for (int k = 0; k < eventXmlIdxList[0]; k++)
					grpLog = grpLog + " " + logList.get(k);

				grpLog = new String(grpLog);

				formattedOutput.add(grpLog);
			}

			for (int i = 0; i < eventXmlCount; i++) {

				grpLog = " ";

				if (i + 1 == eventXmlCount) {

					for (int k = eventXmlIdxList[i]; k < logList.size(); k++)
						grpLog = grpLog + " " + (String) logList.get(k);

					grpLog = new String(grpLog);
					formattedOutput.add(grpLog);

					break;

				}

				for (int k = eventXmlIdxList[i]; k < eventXmlIdxList[i + 1]; k++)

					grpLog = grpLog + " " + (String) logList.get(k);

				grpLog = new String(grpLog);
				formattedOutput.add(grpLog);
			}

		} catch (Exception e) {

			String errMsg = EgInstallInfo.getStackTraceAsString(e);

			System.err.println("[getFormattedOutput] errMsg ->" + errMsg);

		}

		return formattedOutput;
	}

	/**
	 * Turns each event group into a 30-field "~!~" record in the fixed order built at the end:
	 * record ID, timestamp, level, event ID, activity ID, then the named Data values. Fields not
	 * found stay null and appear as the text "null". GPO ID and name pairs from GPOInfoList data
	 * also go into test.gpoIdHash. Returns null when no groups were formed; a group that fails to
	 * parse is printed and skipped, so the others still yield records.
	 */
	public ArrayList getParsedGPLogOutput(ArrayList tempFinalList, UserLogOnDetTest test) {

		ArrayList resultList = new ArrayList();
		Document dc;

		try {

			ArrayList formattedOutput = getFormattedOutput(tempFinalList);

			if (formattedOutput == null || formattedOutput.size() == 0)
				return null;

			String grpLog = null;

			int eventLen = formattedOutput.size();

			String logDetailType = null;

			String eventId = null;
			String recId = null;
			String level = null;
			String systemTimeStamp = null;
			String machineName = null;
			String activityId = null;

			String user = null;

			String policyProcessingElapsedTime = null;
			String notificationType = null;
			String sessionId = null;
			String operationName = null;
			String operationTimeElapsed = null;
			String dcDiscoveryTimeElapsed = null;
			String cseElapsedTime = null;
			String cseStatus = null;
			String cseName = null;
			String cseId = null;
			String session = null;
			String errMsg = null;

			String isBackgroundPolicyProcessing = null;
			String isAsyncPolicyProcessing = null;

			String user_CN_Name = null;
			String userDomainName = null;
			String dcServerName = null;
			String dcDomainName = null;

			String interactiveSession = null;
			String usedBandwidthInKbps = null;
			String isSlowLink = null;
			String recommendedBandwithInKbps = null;
			String policyProcessingResult = null;

			// Every field is reset per group so values from one group do not carry into the next.
			for (int i = 0; i < eventLen; i++) {

				eventId = null;
				recId = null;
				level = null;
				systemTimeStamp = null;
				machineName = null;
				activityId = null;

				user = null;

				policyProcessingElapsedTime = null;
				notificationType = null;
				sessionId = null;
				operationName = null;
				operationTimeElapsed = null;
				dcDiscoveryTimeElapsed = null;
				cseElapsedTime = null;
				cseStatus = null;
				cseName = null;
				cseId = null;
				session = null;
				errMsg = null;

				isBackgroundPolicyProcessing = null;
				isAsyncPolicyProcessing = null;

				user_CN_Name = null;
				userDomainName = null;
				dcServerName = null;
				dcDomainName = null;

				interactiveSession = null;
				usedBandwidthInKbps = null;
				isSlowLink = null;
				recommendedBandwithInKbps = null;
				policyProcessingResult = null;

				grpLog = (String) formattedOutput.get(i);

				if (grpLog == null || grpLog.length() == 0)
					continue;

				grpLog = grpLog.trim();

				// The worker's text may carry escaped angle brackets; they are turned back into <
				// and > so the parser sees elements, while other entities such as &amp; are left
				// as they are.
				if (grpLog.indexOf("&lt;") > -1 || grpLog.indexOf("&gt;") > -1) {

					grpLog = replace(grpLog, "&lt;", "<");
					grpLog = replace(grpLog, "&gt;", ">");

				}

				try {

					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					// event XML never carries a DOCTYPE; refusing one keeps external entities out
					dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					DocumentBuilder db = dbf.newDocumentBuilder();
					InputSource is = new InputSource();
					is.setCharacterStream(new StringReader(grpLog));
					dc = db.parse(is);

					NodeList nodes = dc.getElementsByTagName("Event");

					for (int j = 0; j < nodes.getLength(); j++) {

						Element eventElement = (Element) nodes.item(j);

						if (eventElement == null)
							continue;

						// System fields are found by descendant search, so the first EventID,
						// Level or EventRecordID anywhere in the event is used.
						eventId = getXmlParsing(eventElement, "EventID");

						level = getXmlParsing(eventElement, "Level");

						recId = getXmlParsing(eventElement, "EventRecordID");

						activityId = getElementValue(eventElement, "Correlation", "ActivityID");

						machineName = getXmlParsing(eventElement, "Computer");

						systemTimeStamp = getElementValue(eventElement, "TimeCreated", "SystemTime");

						// Get data element

						NodeList dataNodeLst = eventElement.getElementsByTagName("Data");

						// Data elements without a child node or without a Name attribute are
						// skipped; Name is matched case-insensitively and unknown names are
						// ignored.
						for (int k = 0; k < dataNodeLst.getLength(); k++) {

							Node node = dataNodeLst.item(k);

							if (node == null || node.getNodeType() != Node.ELEMENT_NODE)
								continue;

							Element dataElement = (Element) node;

							if (dataElement == null || dataElement.getFirstChild() == null)
								continue;

							logDetailType = dataElement.getAttribute("Name");

							if (logDetailType == null || logDetailType.trim().length() == 0)
								continue;

							logDetailType = logDetailType.trim();

							if (logDetailType.equalsIgnoreCase("PrincipalSamName")) {

								// Lowercased, matching the lowercased user names stored by the
								// session parsers.
								user = dataElement.getFirstChild().getNodeValue().toLowerCase();

							} else if (logDetailType.equalsIgnoreCase("PolicyElaspedTimeInSeconds")) {

								policyProcessingElapsedTime = dataElement.getFirstChild().getNodeValue();

							} else if (logDetailType.equalsIgnoreCase("NotificationType")) {

								notificationType = dataElement.getFirstChild().getNodeValue();

							} else if (logDetailType.equalsIgnoreCase("SessionId")) {

								sessionId = dataElement.getFirstChild().getNodeValue();

							} else if (logDetailType.equalsIgnoreCase("OperationDescription")) {

								operationName = dataElement.getFirstChild().getNodeValue();

							} else if (logDetailType.equalsIgnoreCase("OperationElaspedTimeInMilliSeconds")) {

								operationTimeElapsed = dataElement.getFirstChild().getNodeValue();

							} else if (logDetailType.equalsIgnoreCase("DCDiscoveryTimeInMilliSeconds")) {

								dcDiscoveryTimeElapsed = dataElement.getFirstChild().getNodeValue();

							} else if (logDetailType.equalsIgnoreCase("CSEElaspedTimeInMilliSeconds")) {

								cseElapsedTime = dataElement.getFirstChild().getNodeValue();

							} else if (logDetailType.equalsIgnoreCase("ErrorCode")) {

								cseStatus = dataElement.getFirstChild().getNodeValue();

							} else if (logDetailType.equalsIgnoreCase("CSEExtensionName")) {

								cseName = dataElement.getFirstChild().getNodeValue();

							} else if (logDetailType.equalsIgnoreCase("CSEExtensionId")) {

								cseId = dataElement.getFirstChild().getNodeValue();

							} else if (logDetailType.equalsIgnoreCase("Session")) {

								session = dataElement.getFirstChild().getNodeValue();

							} else if (logDetailType.equalsIgnoreCase("DescriptionString")) {

								errMsg = dataElement.getFirstChild().getNodeValue();

							} else if (logDetailType.equalsIgnoreCase("IsBackgroundProcessing")) {

								isBackgroundPolicyProcessing = dataElement.getFirstChild().getNodeValue();

							} else if (logDetailType.equalsIgnoreCase("IsAsyncProcessing")) {

								isAsyncPolicyProcessing = dataElement.getFirstChild().getNodeValue();

							} else if (logDetailType.equalsIgnoreCase("PrincipalCNName"))

								user_CN_Name = dataElement.getFirstChild().getNodeValue();

							else if (logDetailType.equalsIgnoreCase("PrincipalDomainName"))

								userDomainName = dataElement.getFirstChild().getNodeValue();

							else if (logDetailType.equalsIgnoreCase("DCName"))

								dcServerName = dataElement.getFirstChild().getNodeValue();

							else if (logDetailType.equalsIgnoreCase("DCDomainName"))

								dcDomainName = dataElement.getFirstChild().getNodeValue();

							else if (eventId.equalsIgnoreCase("5017") && logDetailType.equalsIgnoreCase("Parameter"))
								interactiveSession = dataElement.getFirstChild().getNodeValue();

							else if (logDetailType.equalsIgnoreCase("BandwidthInkbps"))

								usedBandwidthInKbps = dataElement.getFirstChild().getNodeValue();

							else if (logDetailType.equalsIgnoreCase("IsSlowLink"))

								isSlowLink = dataElement.getFirstChild().getNodeValue();

							else if (logDetailType.equalsIgnoreCase("ThresholdInkbps"))

								recommendedBandwithInKbps = dataElement.getFirstChild().getNodeValue();

							else if (eventId.equalsIgnoreCase("5314") && logDetailType.equalsIgnoreCase("LinkDescription"))

								policyProcessingResult = dataElement.getFirstChild().getNodeValue();

							else if (eventId.equalsIgnoreCase("5312") && logDetailType.equalsIgnoreCase("GPOInfoList")) {

								// Every GPO element in the whole event is read; entries with a
								// blank ID or Name are skipped, and a later entry with the same ID
								// replaces the earlier name.
								NodeList gpoLst = eventElement.getElementsByTagName("GPO");

								if (gpoLst == null)
									continue;

								for (int m = 0; m < gpoLst.getLength(); m++) {

									node = gpoLst.item(m);
									if (node == null)
										continue;

									Element gpoElement = (Element) node;

									String id = gpoElement.getAttribute("ID");

									String gpoName = getXmlParsing(gpoElement, "Name");

									if (id == null || id.trim().length() <= 0 || gpoName == null
											|| gpoName.trim().length() <= 0)
										continue;

									id = id.trim();
									gpoName = gpoName.trim();

									test.gpoIdHash.put(id, gpoName);

								}
							}

						}

						// Field order is positional; the record ID comes first, and that leading
						// token is what executeQueryFirstTime and executeGPAndSecNextTime take as
						// the newest ID.
						resultList.add(recId + "~!~" + systemTimeStamp + "~!~" + level
								+ "~!~" + eventId + "~!~" + activityId + "~!~" + policyProcessingElapsedTime + "~!~"
								+ machineName + "~!~" + user + "~!~" + notificationType + "~!~"

								+ sessionId + "~!~" + operationName + "~!~" + operationTimeElapsed + "~!~"

								+ dcDiscoveryTimeElapsed + "~!~" + cseElapsedTime + "~!~" + cseStatus + "~!~" + cseName
								+ "~!~" + cseId + "~!~"

								+ session + "~!~" + errMsg + "~!~" + isBackgroundPolicyProcessing + "~!~"

								+ isAsyncPolicyProcessing + "~!~" + user_CN_Name + "~!~" + userDomainName + "~!~"

								+ dcServerName + "~!~" + dcDomainName + "~!~" + interactiveSession + "~!~"

								+ usedBandwidthInKbps + "~!~" + isSlowLink + "~!~" + recommendedBandwithInKbps
								+ "~!~" + policyProcessingResult);
					}

				} catch (Exception ex) {

					System.out.println("[" + this.getClass().getName() + "]  Error in  readData() " + ex);
					ex.printStackTrace();

				}

			}

		} catch (Exception e) {

			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			System.out.println("[getParsedGPLogOutput] errMsg ->" + errMsg);
		}

		return resultList;
	}

	/**
	 * Waits for the worker and returns its output, or null if it timed out or the wait threw.
	 */
	private ArrayList timeOutAndReadData(UserLogOnThread temp) {

		ArrayList outputList = null;

		try {

			boolean bTimeOut = checkForTimeout(temp);

			if (isDebug)
				System.out.println("[UserLogOnQueryParser] timeOutAndReadData flag ->" + bTimeOut);

			if (bTimeOut)
				outputList = temp.output;

		} catch (Exception e) {

			String errMsg = EgInstallInfo.getStackTraceAsString(e);

			System.err.println("The error message in =>" + errMsg);
		}

		if (isDebug)
			System.out.println("[UserLogOnQueryParser] timeOutAndReadData outputList -:" + outputList);

		return outputList;
	}

	/**
	 * Polls temp.done after each sleep of delta ms (250, or EgAgentCommon.minimumSleep if larger)
	 * and returns true once it is set, so even a finished worker costs one sleep. When the summed
	 * sleep reaches timeOut it interrupts and stops the worker and returns false. E.g. timeOut
	 * 1100 and delta 250: checks at 250, 500, 750 and 1000, then the last step shrinks to 100 (if
	 * minimumSleep allows) and the worker is stopped at 1100.
	 */
	private boolean checkForTimeout(UserLogOnThread temp) {

		long elapsedTime = 0;
		long delta = 250;

		while (true) {

			if (delta < EgAgentCommon.minimumSleep) {
				delta = EgAgentCommon.minimumSleep;
			}
			suspendForPeriod(delta);
			if (temp.done) {

				return true;

			}

			elapsedTime += delta;

			if (elapsedTime >= timeOut) {
				temp.interrupt();
				Thread.currentThread();
				Thread.yield();
				temp.stop();
				break;
			}

			// Shrinks the final step so the summed sleep lands on timeOut rather than past it; the
			// minimumSleep raise at the top of the loop can still lengthen it.
			delta = (timeOut - elapsedTime < delta) ? timeOut - elapsedTime : delta;

			if (delta <= 0) {
				temp.interrupt();
				Thread.currentThread();
				Thread.yield();
				temp.stop();
				break;
			}
		}

		return false;

	}

	/**
	 * Sleeps until milli ms from now have passed, recomputing the remainder after each wake, so an
	 * interrupt or early wake does not shorten the pause.
	 */
	protected void suspendForPeriod(long milli) {

		long endTime = System.currentTimeMillis() + milli;

		while (milli > 0) {
			try {
				Thread.sleep(milli);
			} catch (Exception e) {
			}

			milli = endTime - System.currentTimeMillis();
		}

	}

	/**
	 * Returns the attribute from the last matching element among all descendants of eventElement;
	 * a blank or missing value becomes null. E.g. key TimeCreated with SystemTime gives the
	 * event's timestamp text.
	 */
	private String getElementValue(Element eventElement, String key, String attribute) {

		String value = null;

		try {

			NodeList eventNodeLst = eventElement.getElementsByTagName(key);

			if (eventNodeLst == null)
				return null;

			for (int j = 0; j < eventNodeLst.getLength(); j++) {

				Node evtNode = eventNodeLst.item(j);
				if (evtNode == null || evtNode.getNodeType() != Node.ELEMENT_NODE)
					continue;

				Element evtElement = (Element) evtNode;

				if (evtElement == null)
					continue;

				value = evtElement.getAttribute(attribute);

				if (value == null || value.trim().length() == 0)
					value = null;

			}

		} catch (Exception e) {
			EgInstallInfo.getStackTraceAsString(e);
		}

		return value;
	}

	/**
	 * Returns the trimmed value of the first child node of the first matching element that has
	 * children, searching descendants, so key "Name" under a GPO element gives that GPO's name.
	 */
	private String getXmlParsing(Element eventElement, String key) {

		String value = null;

		try {
			NodeList eventNodeLst = eventElement.getElementsByTagName(key);
			if (eventNodeLst != null) {
				int eventNodeLstLength = eventNodeLst.getLength();

				for (int j = 0; j < eventNodeLstLength; j++) {

					Element evtElement = (Element) eventNodeLst.item(j);
					if (evtElement == null)
						continue;

					NodeList cNodeList = evtElement.getChildNodes();
					if (cNodeList != null) {
						int cNodeLstLength = cNodeList.getLength();

						for (int k = 0; k < cNodeLstLength; k++) {

							Node cNode = cNodeList.item(k);
							if (cNode == null)
								continue;

							value = cNode.getNodeValue();

							if (value == null || value.trim().length() == 0)
								value = null;

							value = value.trim();

							return value;

						}
					}
				}
			}

		} catch (Exception e) {
			EgInstallInfo.getStackTraceAsString(e);
		}

		return value;
	}

	/**
	 * Converts an event-log timestamp to epoch milliseconds. The fraction is cut to 3 digits to
	 * fit the SSS pattern, so a value ending ":30.1234567Z" becomes ":30.123Z". It returns -1 if
	 * the string cannot be cut or parsed. The 'Z' is read as a literal, so the time is taken in the
	 * local zone, as UserLogOnThread and UserLogOnDetTest take theirs; only differences are used.
	 */
	private long convertTimeToLong(String logonTime) {

		Date currTime = null;
		long logonTimeInMs = 0;

		try {

			String pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

			String localTime = logonTime.substring(0, logonTime.lastIndexOf(".") + 4);
			localTime = localTime + logonTime.substring(logonTime.indexOf("Z"));

			if (localTime == null)
				return logonTimeInMs;

			DateFormat dfLT = new SimpleDateFormat(pattern);

			currTime = null;

			try {
				currTime = dfLT.parse(localTime);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			logonTimeInMs = currTime.getTime();

		} catch (Exception e) {
			System.out.println(e);
			logonTimeInMs = -1;
		}

		return logonTimeInMs;

	}

	/**
	 * Runs the text-log path: collectLogs returns the new lines, getFormattedLogList groups them
	 * into one session line list per user, and each list is scanned for stage markers whose
	 * duration is read. Ten durations go into test.readLogHash under the user key in a fixed
	 * order, with "-5" for a stage whose duration was not found. Nothing is written when no new
	 * lines arrived; an exception is printed and ends the run, keeping entries already stored.
	 */
	public void execute() {

		try {

			ArrayList originalLogList = collectLogs();

			if (originalLogList == null || originalLogList.size() == 0)
				return;

			Hashtable userSessionHash = getFormattedLogList(originalLogList);

			String dataRes = "";
			String key = "";

			String appLaunch = "-5";
			String MicroAppLoad = "-5";
			String prefDirLoad = "-5";
			String hiveLoad = "-5";
			String shellLoad = "-5";
			String desktopLoad = "-5";
			String userScriptLoad = "-5";
			String hiveWait = "-5";
			String prefDirLoadLate = "-5";
			String Interactive_session_ready = "-5";

			Enumeration keyList = userSessionHash.keys();

			while (keyList.hasMoreElements()) {

				key = (String) keyList.nextElement();

				if (key == null || key.trim().length() == 0)
					continue;

				key = key.trim();

				ArrayList sessionList = (ArrayList) userSessionHash.get(key);

				if (isDebug)
					System.out.println("the sessionList [execute] ==>" + sessionList);

				if (sessionList == null || sessionList.size() == 0)
					continue;

				int len = sessionList.size();

				String data = "";
				String tempInitTime = "";

				String zfarmWaitForClient = "";
				String userProfile = "";
				String profileSync = "";
				String hiveLoadtime = "";
				String userGpo = "";
				String ttshellLoad = "";
				String appConnectWaitForClient = "";
				String ttappLoad = "";
				String userScript = "";
				String appLoadTime = "";

				// Reset per user so one user's durations do not carry into another user's list.
				zfarmWaitForClient = "-5";
				userProfile = "-5";
				profileSync = "-5";
				hiveLoadtime = "-5";
				userGpo = "-5";
				ttshellLoad = "-5";
				ttappLoad = "-5";
				userScript = "-5";
				appLoadTime = "-5";
				appConnectWaitForClient = "-5";

				for (int i = 0; i < len; i++) {

					// Markers are tested in the fixed else-if order below; the first marker a line
					// contains decides which duration it fills.
					data = (String) sessionList.get(i);

					if (data == null || data.trim().length() == 0)
						continue;

					dataRes = "";
					tempInitTime = null;

					ArrayList logTokenList = new ArrayList();

					data = data.trim();

					// A marker's duration line follows directly or one line later, so i+1 is tried
					// before i+2. E.g. a next line duration = "1234" splits on "=" into
					// ["duration", "\"1234\""] and gives 1234 once quotes are removed.
					if (data.indexOf("clientLogon") > -1) {

						data = (String) sessionList.get(i + 1);

						if (data != null && data.indexOf("duration") > -1) {

							logTokenList = myTokenizer(data, "=");

							if (logTokenList != null && logTokenList.size() >= 2) {

								tempInitTime = (String) logTokenList.get(1);

								tempInitTime = tempInitTime.trim();

								zfarmWaitForClient = replace(tempInitTime, "\"", "");

							}

						} else {

							data = (String) sessionList.get(i + 2);

							if (data != null && data.indexOf("duration") > -1) {

								logTokenList = myTokenizer(data, "=");

								if (logTokenList != null && logTokenList.size() >= 2) {

									tempInitTime = (String) logTokenList.get(1);

									tempInitTime = tempInitTime.trim();

									zfarmWaitForClient = replace(tempInitTime, "\"", "");

								}

							}

						}

					}

					else if (data.indexOf("userProfile") > -1) {

						data = (String) sessionList.get(i + 1);

						if (data != null && data.indexOf("duration") > -1) {

							logTokenList = myTokenizer(data, "=");

							if (logTokenList != null && logTokenList.size() >= 2) {

								tempInitTime = (String) logTokenList.get(1);

								tempInitTime = tempInitTime.trim();

								userProfile = replace(tempInitTime, "\"", "");

							}

						} else {

							data = (String) sessionList.get(i + 2);

							if (data != null && data.indexOf("duration") > -1) {

								logTokenList = myTokenizer(data, "=");

								if (logTokenList != null && logTokenList.size() >= 2) {

									tempInitTime = (String) logTokenList.get(1);

									tempInitTime = tempInitTime.trim();

									userProfile = replace(tempInitTime, "\"", "");

								}

							}

						}

					}

					else if (data.indexOf("profileSync") > -1) {

						data = (String) sessionList.get(i + 1);

						if (data != null && data.indexOf("duration") > -1) {

							logTokenList = myTokenizer(data, "=");

							if (logTokenList != null && logTokenList.size() >= 2) {

								tempInitTime = (String) logTokenList.get(1);

								tempInitTime = tempInitTime.trim();

								profileSync = replace(tempInitTime, "\"", "");

							}

						} else {

							data = (String) sessionList.get(i + 2);

							if (data != null && data.indexOf("duration") > -1) {

								logTokenList = myTokenizer(data, "=");

								if (logTokenList != null && logTokenList.size() >= 2) {

									tempInitTime = (String) logTokenList.get(1);

									tempInitTime = tempInitTime.trim();

									profileSync = replace(tempInitTime, "\"", "");

								}

							}

						}

					}

					else if (data.indexOf("hiveLoad") > -1) {

						data = (String) sessionList.get(i + 1);

						if (data != null && data.indexOf("duration") > -1) {

							logTokenList = myTokenizer(data, "=");

							if (logTokenList != null && logTokenList.size() >= 2) {

								tempInitTime = (String) logTokenList.get(1);

								tempInitTime = tempInitTime.trim();

								hiveLoadtime = replace(tempInitTime, "\"", "");

							}

						} else {

							data = (String) sessionList.get(i + 2);

							if (data != null && data.indexOf("duration") > -1) {

								logTokenList = myTokenizer(data, "=");

								if (logTokenList != null && logTokenList.size() >= 2) {

									tempInitTime = (String) logTokenList.get(1);

									tempInitTime = tempInitTime.trim();

									hiveLoadtime = replace(tempInitTime, "\"", "");

								}

							}

						}

					}

					else if (data.indexOf("userGpo") > -1) {

						data = (String) sessionList.get(i + 1);

						if (data != null && data.indexOf("duration") > -1) {

							logTokenList = myTokenizer(data, "=");

							if (logTokenList != null && logTokenList.size() >= 2) {

								tempInitTime = (String) logTokenList.get(1);

								tempInitTime = tempInitTime.trim();

								userGpo = replace(tempInitTime, "\"", "");

							}

						} else {

							data = (String) sessionList.get(i + 2);

							if (data != null && data.indexOf("duration") > -1) {

								logTokenList = myTokenizer(data, "=");

								if (logTokenList != null && logTokenList.size() >= 2) {

									tempInitTime = (String) logTokenList.get(1);

									tempInitTime = tempInitTime.trim();

									userGpo = replace(tempInitTime, "\"", "");

								}

							}

						}

					}

					else if (data.indexOf("shellLoad") > -1) {

						data = (String) sessionList.get(i + 1);

						if (data != null && data.indexOf("duration") > -1) {

							logTokenList = myTokenizer(data, "=");

							if (logTokenList != null && logTokenList.size() >= 2) {

								tempInitTime = (String) logTokenList.get(1);

								tempInitTime = tempInitTime.trim();

								ttshellLoad = replace(tempInitTime, "\"", "");

							}

						} else {

							data = (String) sessionList.get(i + 2);

							if (data != null && data.indexOf("duration") > -1) {

								logTokenList = myTokenizer(data, "=");

								if (logTokenList != null && logTokenList.size() >= 2) {

									tempInitTime = (String) logTokenList.get(1);

									tempInitTime = tempInitTime.trim();

									ttshellLoad = replace(tempInitTime, "\"", "");

								}

							}

						}

					}

					else if (data.indexOf("userScript") > -1) {

						data = (String) sessionList.get(i + 1);

						if (data != null && data.indexOf("duration") > -1) {

							logTokenList = myTokenizer(data, "=");

							if (logTokenList != null && logTokenList.size() >= 2) {

								tempInitTime = (String) logTokenList.get(1);

								tempInitTime = tempInitTime.trim();

								userScript = replace(tempInitTime, "\"", "");

							}

						} else {

							data = (String) sessionList.get(i + 2);

							if (data != null && data.indexOf("duration") > -1) {

								logTokenList = myTokenizer(data, "=");

								if (logTokenList != null && logTokenList.size() >= 2) {

									tempInitTime = (String) logTokenList.get(1);

									tempInitTime = tempInitTime.trim();

									userScript = replace(tempInitTime, "\"", "");

								}

							}

						}

					}

					else if (data.indexOf("protocolStartup") > -1) {

						data = (String) sessionList.get(i + 1);

						if (data != null && data.indexOf("duration") > -1) {

							logTokenList = myTokenizer(data, "=");

							if (logTokenList != null && logTokenList.size() >= 2) {

								tempInitTime = (String) logTokenList.get(1);

								tempInitTime = tempInitTime.trim();

								ttappLoad = replace(tempInitTime, "\"", "");

							}

						} else {

							data = (String) sessionList.get(i + 2);

							if (data != null && data.indexOf("duration") > -1) {

								logTokenList = myTokenizer(data, "=");

								if (logTokenList != null && logTokenList.size() >= 2) {

									tempInitTime = (String) logTokenList.get(1);

									tempInitTime = tempInitTime.trim();

									ttappLoad = replace(tempInitTime, "\"", "");

								}

							}

						}

						// protocolStartup also fills appLoadTime from the line seven after the
						// marker, used only if that line holds a duration.
						data = (String) sessionList.get(i + 7);

						if (data != null && data.indexOf("duration") > -1) {

							logTokenList = myTokenizer(data, "=");

							if (logTokenList != null && logTokenList.size() >= 2) {

								tempInitTime = (String) logTokenList.get(1);

								tempInitTime = tempInitTime.trim();

								appLoadTime = replace(tempInitTime, "\"", "");

							}

						}

					}

					else if (data.indexOf("clientConnectWait") > -1) {

						data = (String) sessionList.get(i + 1);

						if (data != null && data.indexOf("duration") > -1) {

							logTokenList = myTokenizer(data, "=");

							if (logTokenList != null && logTokenList.size() >= 2) {

								tempInitTime = (String) logTokenList.get(1);

								tempInitTime = tempInitTime.trim();

								appConnectWaitForClient = replace(tempInitTime, "\"", "");

							}

						} else {

							data = (String) sessionList.get(i + 2);

							if (data != null && data.indexOf("duration") > -1) {

								logTokenList = myTokenizer(data, "=");

								if (logTokenList != null && logTokenList.size() >= 2) {

									tempInitTime = (String) logTokenList.get(1);

									tempInitTime = tempInitTime.trim();

									appConnectWaitForClient = replace(tempInitTime, "\"", "");

								}

							}

						}

					}

				}

				// This order, not the scanning order, is what readers of readLogHash get:
				// clientLogon, userProfile, profileSync, hiveLoad, userGpo, shellLoad, the
				// protocolStartup app time, userScript, protocolStartup, clientConnectWait.
				ArrayList logTimeList = new ArrayList();

				logTimeList.add(new String(zfarmWaitForClient));
				logTimeList.add(new String(userProfile));
				logTimeList.add(new String(profileSync));
				logTimeList.add(new String(hiveLoadtime));
				logTimeList.add(new String(userGpo));
				logTimeList.add(new String(ttshellLoad));
				logTimeList.add(new String(appLoadTime));
				logTimeList.add(new String(userScript));
				logTimeList.add(new String(ttappLoad));
				logTimeList.add(new String(appConnectWaitForClient));

				// A later run with the same user key replaces the earlier list.
				test.readLogHash.put(key, logTimeList);

			}

			if (isDebug)
				System.out.println("[UserLogOnDetTest] test.readLogHash ->" + test.readLogHash);

		}

		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cuts the new lines into sessions keyed by user. A session starts at a logon-complete line
	 * with sessionId= or an application-launch line with sessionGuid=, each carrying logon
	 * duration=; it collects lines until an "appLaunch =" line, then takes the following lines up
	 * to and including "endPosixTimeMs =". User names come from the maps getUserFromSessionGUID
	 * fills first. An unknown user on a start line rewinds the stored read offset once, so those
	 * lines are read again on a later call.
	 */
	private Hashtable getFormattedLogList(ArrayList originalLogList) {

		Hashtable log = new Hashtable();

		// Cleared per pass so the first unresolved session of this pass can rewind the offset
		// again.
		isPrevSizeSetToFileHash = false;

		try {

			if (originalLogList == null || originalLogList.size() == 0)
				return new Hashtable();

			int origLen = originalLogList.size();

			boolean bFlag = false;
			ArrayList tempSessionList = new ArrayList();
			String line = null;
			String user = "";

			getUserFromSessionGUID(originalLogList);

			if (isDebug) {
				System.out.println("[UserLogOnDetTest] test.userNameFromSessionGuidHash ->"
						+ test.userNameFromSessionGuidHash);
				System.out.println("[UserLogOnDetTest] test.userNameFromSessionIdHash ->"
						+ test.userNameFromSessionIdHash);
			}

			for (int i = 0; i < origLen; i++) {

				line = (String) originalLogList.get(i);

				if (line == null || line.trim().length() == 0)
					continue;

				String logLine = line;
				int index = 0;
				int index2 = 0;
				int index3 = 0;
				String sGUIDPart = "";
				String processIdPart = "";
				String guid = "";

				if ((logLine.indexOf("Logon Monitor report logon complete,") > -1)
						&& (logLine.indexOf("sessionId=") > -1) && (logLine.indexOf("logon duration=") > -1)) {

					// E.g. "…sessionId=7, logon duration=…" gives guid 7: the value runs from the
					// first "=" after sessionId to the next comma.
					index = logLine.indexOf("sessionId=");
					if (index > 0) {

						sGUIDPart = logLine.substring(index);
						processIdPart = "";
						index2 = sGUIDPart.indexOf("=");
						index3 = sGUIDPart.indexOf(",");
						if (index2 < 0 || index3 < 0)
							continue;

						processIdPart = sGUIDPart.substring(index2 + 1, index3);
						if ((processIdPart == null) || (processIdPart.trim().length() == 0))
							continue;

						guid = processIdPart.trim();

						// Looked up first in the test's sessionIdUsernameHash, then in the map
						// getUserFromSessionId built from CONNECTED lines.
						if (test.sessionIdUsernameHash != null && test.sessionIdUsernameHash.containsKey(guid))
							user = (String) test.sessionIdUsernameHash.get(guid);

						if (user == null || user.trim().length() == 0) {

							String userName = (String) test.userNameFromSessionIdHash.get(guid);
							if (userName != null && userName.trim().length() != 0) {

								user = userName.trim();

							} else {

								// setPrevSizeToFileHash sets the stored offset back to an earlier
								// read start, so the next collectLogs call returns these lines
								// again.
								if (!isPrevSizeSetToFileHash)
									setPrevSizeToFileHash();
								System.out.println("[UserLogOnDetTest] User not available for session id : "
										+ guid + ". Hence Return!!");
								continue;

							}
						}

						// bFlag marks an open session; a new start line discards any lines
						// collected for an unfinished one.
						bFlag = true;
						tempSessionList = new ArrayList();
					}
				}

				if ((logLine.indexOf("Application launch completed,") > -1) && (logLine.indexOf("sessionGuid=") > -1)
						&& (logLine.indexOf("logon duration=") > -1)) {

					index = logLine.indexOf("sessionGuid=");
					if (index > 0) {

						sGUIDPart = logLine.substring(index);
						processIdPart = "";
						index2 = sGUIDPart.indexOf("=");
						index3 = sGUIDPart.indexOf(",");
						if (index2 < 0 || index3 < 0)
							continue;

						processIdPart = sGUIDPart.substring(index2 + 1, index3);
						if ((processIdPart == null) || (processIdPart.trim().length() == 0))
							continue;

						guid = processIdPart.trim();

						if (test.userNameFromSessionGuidHash != null
								&& test.userNameFromSessionGuidHash.containsKey(guid))
							user = (String) test.userNameFromSessionGuidHash.get(guid);

						if (isDebug)
							System.out.println("[UserLogOnDetTest] userName--->" + user);

						if (user == null || user.trim().length() == 0) {

							if (!isPrevSizeSetToFileHash)
								setPrevSizeToFileHash();
							System.out.println("[UserLogOnDetTest] User not available for session Guid : "
									+ guid + ". Hence Return!!");
							continue;
						}

						user = user.trim();
						bFlag = true;
						tempSessionList = new ArrayList();
					}
				}

				// Placed after the start checks so the start line itself becomes the first line of
				// the session.
				if (bFlag)
					tempSessionList.add(line);

				if (line.indexOf("appLaunch =") > -1 && bFlag) {

					int j = 0;

					// Non-empty lines are trimmed and appended; without an end marker the session
					// takes every remaining line.
					for (j = i + 1; j < origLen; j++) {

						line = (String) originalLogList.get(j);

						if (line == null || line.trim().length() == 0)
							continue;

						line = line.trim();

						tempSessionList.add(line);

						if (line.indexOf("endPosixTimeMs =") > -1) {
							System.out.println("[userlogondettest] user session completed!!!");
							break;
						}

					}

					// Stored under the user; a later session of the same user in this batch
					// replaces it.
					log.put(user, tempSessionList);

					tempSessionList = new ArrayList();
					bFlag = false;
					user = "";

					// Moves i to the end-marker line (or to origLen) so the outer loop's i++
					// resumes just past it.
					i = j;
					continue;

				}

			}

		} catch (Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			test.logToErrorFile("Error", test.entity, errMsg);
		}
		return log;
	}

	/**
	 * Fills test.userNameFromSessionGuidHash: it collects braced IDs from StartSession lines plus
	 * the portal-logon and SESSIONGUID lines, then for each braced ID takes the GUID and user from
	 * lines containing that ID. Each line also goes to getUserFromSessionId, filling the
	 * session-ID map in the same pass. A pair is stored only when both parts were found, with the
	 * user lowercased.
	 */
	private void getUserFromSessionGUID(ArrayList originalLogList) {

		ArrayList sessionList = new ArrayList();
		ArrayList sessionDataList = new ArrayList();

		try {

			if (originalLogList == null || originalLogList.size() == 0)
				return;

			int origLen = originalLogList.size();

			String logLine = "";

			for (int i = 0; i < origLen; i++) {

				logLine = (String) originalLogList.get(i);

				if (logLine == null || logLine.trim().length() == 0)
					continue;

				logLine = logLine.trim();

				getUserFromSessionId(logLine);

				{
					if ((logLine.indexOf("DesktopManager got a StartSession message") > -1)) {
						int index2 = 0;
						int index3 = 0;
						String sessionIdPart = "";
						System.out.println(logLine);
						sessionIdPart = logLine
								.substring(logLine.indexOf("DesktopManager got a StartSession message"));
						String sessionId = "";
						index2 = sessionIdPart.indexOf("{");
						index3 = sessionIdPart.indexOf("}");
						if (index2 > 0 && index3 > 0) {
							// Keeps the braces, e.g. "{abc}", and the data lines are later
							// searched for that exact text.
							sessionId = sessionIdPart.substring(index2, index3 + 1);
							if (sessionId != null && sessionId.trim().length() > 0)
								sessionList.add(sessionId);
						}

					} else if ((logLine.indexOf("startSession added portal logon for user") > -1)) {
						sessionDataList.add(logLine);
					} else if ((logLine.indexOf("<SESSIONGUID>") > -1) && (logLine.indexOf("</SESSIONGUID>") > -1)
							&& (logLine.indexOf("{SESSION:") > -1)) {
						sessionDataList.add(logLine);
					}

				}

			}

			System.out.println("[UserLogONDetTest] sessionDataList -->" + sessionDataList);
			System.out.println("[UserLogONDetTest] sessionIdList -->" + sessionList);
			int sesLen = sessionList.size();
			for (int i = 0; i < sesLen; i++) {
				String sId = (String) sessionList.get(i);
				if (sId == null || sId.trim().length() == 0)
					continue;
				sId = sId.trim();
				String sGUID = "";
				String uName = "";
				int sessionLen = sessionDataList.size();
				for (int j = 0; j < sessionLen; j++) {
					String data = (String) sessionDataList.get(j);
					if (data == null || data.trim().length() == 0)
						continue;
					data = data.trim();
					if ((data.indexOf("<SESSIONGUID>") > -1) && (data.indexOf("</SESSIONGUID>") > -1)
							&& (data.indexOf(sId) > -1)) {
						// 13 is the length of "<SESSIONGUID>", so this takes the text between the
						// tags; when several lines match, the last one wins.
						sGUID = data.substring(data.indexOf("<SESSIONGUID>") + 13, data.indexOf("</SESSIONGUID>"));
					}
					if ((data.indexOf("startSession added portal logon for user") > -1)
							&& (data.indexOf(sId) > -1)) {
						// The marker is 40 characters long, so +41 also skips the one character
						// after it; the name runs to the first comma in the line.
						uName = data.substring(data.indexOf("startSession added portal logon for user") + 41,
								data.indexOf(","));
					}
				}
				if (sGUID.trim().length() > 0 && uName.trim().length() > 0) {
					test.userNameFromSessionGuidHash.put(sGUID, uName.trim().toLowerCase());
				}
			}

		} catch (Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			test.logToErrorFile("Error", test.entity, errMsg);
		}
	}

	/**
	 * Maps a session ID to a lowercased user name from a CONNECTED line. E.g. "Session CONNECTED:
	 * sessionId=3, user alice, …" gives 3 → alice: the ID lies between the first "=" and first
	 * comma after "CONNECTED:", and the name between "user" and the next comma, taken only when
	 * the text after that first comma starts with "user". Lines failing any check are ignored.
	 */
	private void getUserFromSessionId(String line) {

		try {

			if ((line.indexOf("Session CONNECTED:") == -1) || (line.indexOf("sessionId=") == -1)
					|| (line.indexOf("user") == -1))
				return;

			String sessionIdPart = line.substring(line.indexOf("CONNECTED:"));
			if (sessionIdPart == null || sessionIdPart.trim().length() == 0)
				return;
			sessionIdPart = sessionIdPart.trim();
			int index1 = sessionIdPart.indexOf("=");
			int index2 = sessionIdPart.indexOf(",");

			if (index1 < 0 || index2 <= 0)
				return;
			String sId = sessionIdPart.substring(index1 + 1, index2);
			if (sId == null || sId.trim().length() == 0)
				return;
			sId = sId.trim();
			String token = sessionIdPart.substring(index2 + 1);
			if (token == null || token.trim().length() == 0)
				return;
			if (!token.trim().startsWith("user"))
				return;
			token = token.trim();
			int uIndex = token.indexOf("user");
			index2 = token.indexOf(",");
			if (uIndex < 0 || index2 <= 0)
				return;
			String uName = token.substring(uIndex + 4, index2);
			if (uName == null || uName.trim().length() == 0)
				return;
			uName = uName.trim();
			test.userNameFromSessionIdHash.put(sId, uName.toLowerCase());

		} catch (Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			test.logToErrorFile("Error", test.entity, errMsg);
		}
	}

	/******************* log collecting method **************************/
	public ArrayList collectLogs() {

		// Returns only the lines added to the newest "debug-" file since the previous call. The
		// first call records the file's length and returns an empty list. Later calls read from
		// the stored offset and store the new length; when a newer file has appeared, the unread
		// rest of the previous file is read, then the new file in full, and only the new file
		// stays tracked. Returns null when logFilePath is empty.
		ArrayList logFileList = null;
		String errMsg = null;

		try {

			if (logFilePath == null || logFilePath.length() == 0) {
				errMsg = "logFilePath is not found !!!";
				return null;
			}

			String currlogFileName = getLatestLogFile(logFilePath);

			if (isDebug)
				System.out.println("[userlogondettest] current log file name ->" + currlogFileName);

			File currLogFile = new File(currlogFileName);

			if (isDebug)
				System.out.println("[userlogondettest] is current file exists ---> " + currLogFile.exists());

			if (!currLogFile.exists()) {
				return new ArrayList();
			}

			File currf = null;
			currf = new File(currlogFileName);

			String prevFileName = "";

			long prevFileLength = 0;

			long lsize = 0;

			if (isDebug)
				System.out.println("[userlogondettest] fileHash---> " + fileHash);

			// firstTime belongs to the test and is cleared here, so the baseline is taken once per
			// test even though fileHash is shared.
			if (test.firstTime) {

				if (isDebug)
					System.out.println("[" + test.entity + "] first Time called ");

				if (fileHash == null)
					fileHash = new Hashtable();

				fileHash.put(currlogFileName, new Long(currf.length()));

				test.firstTime = false;

				return new ArrayList();

			}

			else if (fileHash != null && fileHash.containsKey(currlogFileName)) {
				if (isDebug) {
					System.out.println("[" + test.entity + "] next Time called ");
				}
				// E.g. the file at 100, 200 and 300 bytes on three calls: the first stores 100,
				// the second reads 100→200, the third reads 200→300; afterwards fileHash holds
				// 300, lastFileSizeHash 200 and previousFileSizeHash 100, because
				// updatePrevFileSizeHash runs before lastFileSizeHash is overwritten.
				lsize = ((Long) fileHash.get(currlogFileName)).longValue();
				logFileList = (new LogFileReader(currf, lsize)).readAllLines();

				fileHash.put(currlogFileName, new Long(currf.length()));
				updatePrevFileSizeHash(currlogFileName);
				lastFileSizeHash.put(currlogFileName, new Long(lsize));
			}

			else if (fileHash != null && !fileHash.containsKey(currlogFileName)) {

				if (isDebug)
					System.out.println("[" + test.entity + "] when new file is created ");

				prevFileName = "";
				ArrayList prevFileList = null;
				prevFileName = getPreviousLogFileName(logFilePath, currlogFileName);

				if (isDebug)
					System.out.println("[" + test.entity + "] prevFileName==>" + prevFileName);
				if (prevFileName != null && prevFileName.length() > 0) {
					if (isDebug)
						System.out.println("[" + test.entity + "] when new file is created previous file loop");
					if (fileHash != null && fileHash.containsKey(prevFileName)) {
						lsize = ((Long) fileHash.get(prevFileName)).longValue();
						// Reads the previous file's unread tail from its stored offset, then stops
						// tracking that file.
						prevFileList = (new LogFileReader(prevFileName, lsize)).readAllLines();

						fileHash.remove(prevFileName);
					} else {
						prevFileLength = new File(prevFileName).length();

						// read at most the last 2 MB of an untracked previous file
						if (prevFileLength > 2097152L)
							prevFileLength = prevFileLength - 2097152L;
						else
							prevFileLength = 0;

						prevFileList = (new LogFileReader(prevFileName, prevFileLength)).readAllLines();
					}

					if (isDebug)
						System.out.println("[" + test.entity + "] prevFileList==>" + prevFileList);
				}

				if (isDebug)
					System.out.println("[" + test.entity + "] when new file is created new file loop");
				ArrayList newFileList = null;
				lsize = 0;
				currf = new File(currlogFileName);
				newFileList = (new LogFileReader(currf, lsize)).readAllLines();

				if (isDebug)
					System.out.println("[" + test.entity + "] newFileList==>" + newFileList);

				if (fileHash == null)
					fileHash = new Hashtable();

				// Cleared so only the newest file is tracked; the new file was read from 0, so 0
				// is what goes into lastFileSizeHash.
				fileHash.clear();
				fileHash.put(currlogFileName, new Long(currf.length()));
				updatePrevFileSizeHash(currlogFileName);
				lastFileSizeHash.put(currlogFileName, new Long(lsize));
				logFileList = getNewAndPrevFileEntries(prevFileList, newFileList);

				currf = null;
				newFileList = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		if (isDebug)
			System.out.println("logFileList--->" + logFileList + "  and size is ->" + logFileList.size());

		return logFileList;

	}

	/**
	 * Rewinds the read offset: fileHash gets previousFileSizeHash's value for the current file,
	 * else for the previous file, else 0 for the current file; a stored 0 counts as missing. With
	 * the 100/200/300 trace in collectLogs, the next read starts at 100 and returns the last two
	 * reads' lines again.
	 */
	private void setPrevSizeToFileHash() {

		String currLogFileName = "";
		String prevLogFileName = "";

		try {

			isPrevSizeSetToFileHash = true;

			currLogFileName = getLatestLogFile(logFilePath);
			Long siz = (Long) previousFileSizeHash.get(currLogFileName);
			if (siz != null) {
				long l = siz.longValue();
				if (l > 0) {
					fileHash.put(currLogFileName, new Long(l));
					return;
				}
			}

			prevLogFileName = getPreviousLogFileName(logFilePath, currLogFileName);
			siz = (Long) previousFileSizeHash.get(prevLogFileName);
			if (siz != null) {
				long l = siz.longValue();
				if (l > 0) {
					fileHash.put(prevLogFileName, new Long(l));
					return;
				}
			}

			fileHash.put(currLogFileName, new Long(0l));
			return;

		} catch (Exception eSDATP) {
			eSDATP.printStackTrace();
		}
	}

	private void setLastSizeToFileHash() {

		String currLogFileName = "";
		String prevLogFileName = "";
		long appLogSize = 0L;

		try {
			currLogFileName = getLatestLogFile(logFilePath);
			Long siz = (Long) lastFileSizeHash.get(currLogFileName);
			if (siz != null) {
				long l = siz.longValue();
				if (l > 0) {
					fileHash.put(currLogFileName, new Long(l));
					return;
				}
			}

			prevLogFileName = getPreviousLogFileName(logFilePath, currLogFileName);
			siz = (Long) lastFileSizeHash.get(prevLogFileName);
			if (siz != null) {
				long l = siz.longValue();
				if (l > 0) {
					fileHash.put(prevLogFileName, new Long(l));
					return;
				}
			}

			fileHash.put(currLogFileName, new Long(appLogSize));
			return;
		} catch (Exception eSDATP) {
			eSDATP.printStackTrace();
		}
	}

	/**
	 * Copies the last read start into previousFileSizeHash before collectLogs overwrites it,
	 * trying the current file first and then the previous one; missing or zero values fall through
	 * to 0 for the current file.
	 */
	private void updatePrevFileSizeHash(String currLogFileName) {
		String prevLogFileName = "";

		try {

			Long siz = (Long) lastFileSizeHash.get(currLogFileName);
			if (siz != null) {
				long l = siz.longValue();
				if (l > 0) {

					previousFileSizeHash.put(currLogFileName, new Long(l));
					return;
				}
			}

			prevLogFileName = getPreviousLogFileName(logFilePath, currLogFileName);
			siz = (Long) lastFileSizeHash.get(prevLogFileName);
			if (siz != null) {
				long l = siz.longValue();
				if (l > 0) {
					previousFileSizeHash.put(prevLogFileName, new Long(l));
					return;
				}
			}

			previousFileSizeHash.put(currLogFileName, new Long(0l));
			return;
		} catch (Exception est) {
			est.printStackTrace();

		}
	}

	/**
	 * Picks the regular file in logFilePath whose name starts with "debug-" and whose modification
	 * time is newest. The name is taken after the last backslash, so paths without one are
	 * skipped. Returns "" when logFilePath is not a directory or nothing matches, and null when
	 * logFilePath is empty or the listing is null or empty.
	 */
	private String getLatestLogFile(String logFilePath) {
		String currLogFileName = "";
		try {

			if (logFilePath == null || logFilePath.length() <= 0)
				return null;

			File file = new File(logFilePath);

			if (!file.isDirectory())
				return currLogFileName;

			File[] fList = file.listFiles();

			if (fList == null || fList.length <= 0)
				return null;

			int fListLen = fList.length;
			File fileLog = null;
			String fileLogPath = null;
			String fileName = null;
			int index = 0;
			long maxModied = 0;
			long tempModified = 0;

			for (int i = 0; i < fListLen; i++) {

				fileLog = fList[i];
				if (!fileLog.exists() || !fileLog.isFile())
					continue;

				fileLogPath = fileLog.getPath();
				if (fileLogPath == null || fileLogPath.length() <= 0)
					continue;

				fileLogPath = fileLogPath.trim();

				index = fileLogPath.lastIndexOf("\\");
				if (index < 0)
					continue;

				fileName = fileLogPath.substring(index + 1);
				if (fileName == null || fileName.length() <= 0)
					continue;

				if (fileName.trim().startsWith("debug-")) {
					tempModified = fileLog.lastModified();
					// Strictly greater, so among equal times the first listed file is kept, and a
					// file whose lastModified is 0 is never picked.
					if (tempModified > maxModied) {
						maxModied = tempModified;
						currLogFileName = fileLogPath;
					}
				}

			}

			return currLogFileName;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return currLogFileName;
	}

	/**
	 * Same selection as getLatestLogFile, but skips any "debug-" file whose name appears inside
	 * currLogFileName, giving the newest other log or "" when there is none.
	 */
	private String getPreviousLogFileName(String logFilePath, String currLogFileName) {
		String previousFileName = "";
		try {

			if (logFilePath == null || logFilePath.length() <= 0)
				return null;

			File file = new File(logFilePath);

			if (!file.isDirectory())
				return previousFileName;

			File[] fList = file.listFiles();

			if (fList == null || fList.length <= 0)
				return null;

			int fListLen = fList.length;
			File fileLog = null;
			String fileLogPath = null;
			String fileName = null;

			int index = 0;
			long maxModied = 0;
			long tempModified = 0;

			for (int i = 0; i < fListLen; i++) {

				fileLog = fList[i];
				if (!fileLog.exists() || !fileLog.isFile())
					continue;

				fileLogPath = fileLog.getPath();
				if (fileLogPath == null || fileLogPath.length() <= 0)
					continue;

				fileLogPath = fileLogPath.trim();
				index = fileLogPath.lastIndexOf("\\");
				if (index < 0)
					continue;

				fileName = fileLogPath.substring(index + 1);
				if (fileName == null || fileName.length() <= 0)
					continue;

				fileName = fileName.trim();

				if (!fileName.startsWith("debug-"))
					continue;

				if (currLogFileName.indexOf(fileName) != -1)
					continue;

				tempModified = fileLog.lastModified();
				if (tempModified > maxModied) {
					maxModied = tempModified;
					previousFileName = fileLogPath;
				}

			}

			return previousFileName;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return previousFileName;
	}

	/**
	 * Puts the previous file's lines before the new file's, trimming each and dropping null or
	 * empty ones.
	 */
	private ArrayList getNewAndPrevFileEntries(ArrayList prevFileList, ArrayList newFileList) {

		ArrayList finalList = new ArrayList();

		try {

			String strTemp = null;
			int intTemp = 0;

			if (prevFileList != null && prevFileList.size() > 0) {

				intTemp = prevFileList.size();

				for (int i = 0; i < intTemp; i++) {

					strTemp = (String) prevFileList.get(i);
					if (strTemp == null || strTemp.length() <= 0)
						continue;
					strTemp = strTemp.trim();

					finalList.add(strTemp);

				}
			}

			if (newFileList != null && newFileList.size() > 0) {

				intTemp = newFileList.size();

				for (int i = 0; i < intTemp; i++) {

					strTemp = (String) newFileList.get(i);
					if (strTemp == null || strTemp.length() <= 0)
						continue;
					strTemp = strTemp.trim();

					finalList.add(strTemp);

				}

			}
		} catch (Exception e) {
		}

		return finalList;
	}

	/**
	 * Replaces every literal occurrence of sOld with sNew. This is not a regex, so characters like
	 * "." and "\" are taken as they are. "a&lt;b&lt;" with "&lt;" → "<" gives "a<b<".
	 */
	public static String replace(String sInput, String sOld, String sNew) {
		StringBuffer sNewBuffer = new StringBuffer();
		while (sInput.indexOf(sOld) > -1) {
			sNewBuffer.append(sInput.substring(0, sInput.indexOf(sOld)) + sNew);
			sInput = sInput.substring(sInput.indexOf(sOld) + sOld.length(), sInput.length());
		}
		if (sInput.length() > 0)
			sNewBuffer.append(sInput);
		return sNewBuffer.toString();
	}

	public static void main(String[] args) {

	}

}
