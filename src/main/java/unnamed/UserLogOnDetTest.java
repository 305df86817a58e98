package unnamed;

import com.eg.EgLangInfo;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Logon details of the users of this Windows host. Every run reads the group policy and security
 * event logs of the host from the record IDs saved on the previous run (UserLogOnQueryParser),
 * groups the group policy events per user logon and, once a logon's policy processing is complete,
 * reports one measure row per user: logon duration, network provider, user profile, group policy
 * and logon script times, pre-shell and shell times, client side extension results, link and
 * profile size details. On a Horizon desktop the timings of the VMware logon monitor log are added.
 * The per-user detail tables (cesHash_DD and the others) are read by UserLogOnDetTest_DD.
 */
public class UserLogOnDetTest extends GenericTest {
	boolean debugOn = false;

	// event logs queried by the parser
	private String grpPolicy = "Microsoft-Windows-GroupPolicy/Operational";
	private String secPolicy = "Security";

	/**
	 * Last processed group policy and security record IDs; both stay "" until the first pass has
	 * read the newest record of each log.
	 */
	private String gpIDval = "";
	private String secIDval = "";

	/**
	 * True until the parser has taken the current end of the Horizon log as its start offset.
	 */
	public boolean firstTime = true;

	// Measure out put Hash variables, keyed by the user descriptor
	public Hashtable cesHash_DD = new Hashtable();
	public Hashtable totalTrimHash = new Hashtable();
	public Hashtable tot_cseDispName = new Hashtable();
	public Hashtable userDisc_DD = new Hashtable();
	public Hashtable ObjFileHash_DD = new Hashtable();
	public Hashtable slowLnkThresh_DD = new Hashtable();
	public Hashtable tot_file_DD = new Hashtable();
	// GPO id => GPO name, filled by the parser from the 5312 events
	public Hashtable gpoIdHash = new Hashtable();
	public Hashtable tot_gpoIdHash = new Hashtable();

	/**
	 * Horizon logon monitor timings: user => the ten timings the parser stores in its fixed order.
	 */
	public Hashtable readLogHash = new Hashtable();
	// Horizon session GUID => user and session id => user, kept across runs
	public Hashtable userNameFromSessionGuidHash = new Hashtable();
	public Hashtable userNameFromSessionIdHash = new Hashtable();
	// Windows session id => user, from the sessions of this host
	public Hashtable sessionIdUsernameHash = new Hashtable();

	// corrID => user
	private Hashtable userMappingHash = new Hashtable();
	/**
	 * Holds partial group policy and security data for a user between runs, keyed "user:GP" and
	 * "user:SEC", until a run reports that policy processing has finished for that user.
	 */
	private Hashtable PreviousHashTable = new Hashtable();

	private boolean procCreation = false;
	private boolean procTerm = false;
	private int logCheckCounter = 1;
	private static int maxLogCheckPeriod = 10;

	public boolean is623Mgr = false;
	public long timeOut = 1L * EgConfigInfo.msecPerMin;

	/**
	 * Profile size limit in megabytes, compared against the summed profile size.
	 */
	private double ProfileSizeLimit = 100.0d;
	/**
	 * Size in megabytes above which a profile file is counted and listed.
	 */
	private double thresholdQuota = 10.0d; // 10 MB default
	public String excludeProfileDir = "";
	private ArrayList excludeFolders = new ArrayList();
	private String profileRootDir = "";
	// folder of the Horizon agent logs (debug-*.log)
	private String logFilePath = "";

	public UserLogOnDetTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		if (EgMainAgent.managerVersion > 6.2)
			is623Mgr = true;
		else {
			IniFile egTsstIni = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
			String mv = egTsstIni.getValue("MANAGER_SETTINGS", "ManagerVersion");
			if (mv != null && mv.length() > 0 && mv.compareTo("6.2.3") > 0)
				is623Mgr = false;
		}
		if (debugOn)
			System.out.println("is623Mgr ==>" + is623Mgr);

		String profLmitStr = this.getValueForParam("ProfileSizeLimit");
		if (profLmitStr != null && !profLmitStr.equalsIgnoreCase("none") && profLmitStr.length() != 0) {
			try { ProfileSizeLimit = Double.parseDouble(profLmitStr); } catch (Exception e) { ProfileSizeLimit = 100.0d; }
		} else { ProfileSizeLimit = 100.0d; }
		System.out.println("[UserLogOnDetTest] ProfileSizeLimit is " + ProfileSizeLimit);

		String threshStr = this.getValueForParam("FileSizeLimit");
		if (threshStr != null && !threshStr.equalsIgnoreCase("none") && threshStr.length() != 0) {
			try { thresholdQuota = Double.parseDouble(threshStr); } catch (Exception e) { thresholdQuota = 10.0d; }
		} else { thresholdQuota = 10.0D; }
		System.out.println("[UserLogOnDetTest] thresholdQuota is " + thresholdQuota);

		String excludeProDirs = this.getValueForParam("Exclude_folders");
		if (excludeProDirs != null && !excludeProDirs.equalsIgnoreCase("none") && !excludeProDirs.equalsIgnoreCase("null")) {
			ArrayList tokens = myTokenizer(excludeProDirs.trim().toLowerCase(), ",");
			if (tokens != null && tokens.size() > 0) {
				int sz = tokens.size();
				for (int ii = 0; ii < sz; ii++) {
					String token = (String) tokens.get(ii);
					if (token != null && token.trim().length() != 0) {
						String tmpToken = token.trim();
						if (tmpToken.equalsIgnoreCase("Recycle.Bin"))
							tmpToken = "$" + tmpToken;
						excludeFolders.add(tmpToken);
						if (ii == 0)
							excludeProfileDir = tmpToken;
						else
							excludeProfileDir += "~!~" + tmpToken;
					}
				}
			}
		}
		System.out.println("[UserLogOnDetTest] excludeProfileDir is " + excludeProfileDir);

		String profRoot = this.getValueForParam("ProfileRootDir");
		if (profRoot != null && profRoot.trim().length() > 0 && !profRoot.equalsIgnoreCase("none"))
			profileRootDir = profRoot.trim();

		// The Horizon agent log folder: the configured one, else the agent's default folder when
		// it exists on this host.
		String logPath = this.getValueForParam("LogFilePath");
		if (logPath != null && logPath.trim().length() > 0 && !logPath.equalsIgnoreCase("none")) {
			logFilePath = logPath.trim();
		} else {
			String progData = System.getenv("ProgramData");
			if (progData != null && progData.trim().length() > 0) {
				String defPath = progData.trim() + "\\VMware\\VDM\\logs";
				if (new File(defPath).isDirectory())
					logFilePath = defPath;
			}
		}
		System.out.println("[UserLogOnDetTest] logFilePath is " + logFilePath);
	}

	/**
	 * Only the per-run result tables are replaced; the saved record IDs and the cached partial
	 * logons survive.
	 */
	public void freeTest() {
		cesHash_DD = new Hashtable();
		totalTrimHash = new Hashtable();
		tot_cseDispName = new Hashtable();
		userDisc_DD = new Hashtable();
		ObjFileHash_DD = new Hashtable();
		slowLnkThresh_DD = new Hashtable();
		tot_file_DD = new Hashtable();
		tot_gpoIdHash = new Hashtable();
	}

	public void computeMeasures(Hashtable params) {
		// the detail tables hold only this run's logons
		freeTest();
		try {
			// Horizon logon monitor timings first, so they can go with this run's logons
			readHorizonLogonLog();

			// First run: the newest record of each log becomes the starting point.
			if (gpIDval == null || gpIDval.length() == 0 || secIDval == null || secIDval.length() == 0) {
				callEvtForFirstTime();
				return;
			}

			checkLogsEnabled();

			// GPO names of this run's 5312 events
			gpoIdHash.clear();
			UserLogOnQueryParser qpObject = new UserLogOnQueryParser(grpPolicy, gpIDval, secPolicy, secIDval);
			qpObject.timeOut = timeOut;
			if (!qpObject.executeGPAndSecNextTime(this)) {
				logToErrorFile("Error", this.entity, "Not able to read or execute the event queries in query parser ");
				return;
			}
			ArrayList gpCachedOut = qpObject.getCachedGPOutputs();
			Hashtable secCachedOut = qpObject.getCachedSectyOutputs();
			if (debugOn) {
				System.out.println("[" + this.entity + "] group policy output ->" + gpCachedOut);
				System.out.println("[" + this.entity + "] security policy output ->" + secCachedOut);
			}

			if (gpCachedOut != null && gpCachedOut.size() > 0) {
				Hashtable gpFormattedOut = getformatGPPolicyOut(gpCachedOut);
				if (debugOn)
					System.out.println("[" + this.entity + "] group policy formatted output ->" + gpFormattedOut);
				if (gpFormattedOut != null && gpFormattedOut.size() > 0) {
					Enumeration enumObj = gpFormattedOut.keys();
					while (enumObj.hasMoreElements()) {
						String uKey = (String) enumObj.nextElement();
						if (uKey == null || uKey.trim().length() == 0)
							continue;
						uKey = uKey.trim();
						// Keys are "user:corrID"
						StringTokenizer stk = new StringTokenizer(uKey, ":");
						String user = "";
						String corrID = "";
						if (stk.countTokens() == 2) {
							user = stk.nextToken().trim().toLowerCase();
							corrID = stk.nextToken();
						}
						if (user.length() == 0)
							continue;
						ArrayList gpDataList = (ArrayList) gpFormattedOut.get(uKey);
						if (debugOn)
							System.out.println("[" + this.entity + "] corrID ->" + corrID + " user ->" + user
									+ " and the output ->" + gpDataList);
						if (gpDataList == null || gpDataList.size() == 0)
							continue;

						String gpCompleted = CheckGroupPolicyCompleted(gpDataList);
						if (debugOn)
							System.out.println("[" + this.entity + "] group policy completed ->" + gpCompleted
									+ " for user key ->" + user);
						if (gpCompleted == null || gpCompleted.trim().length() == 0)
							continue;
						gpCompleted = gpCompleted.trim();

						ArrayList secuList = (ArrayList) getIgnoreCase(secCachedOut, user);

						// "100": the user's policy run is complete in this output
						if (gpCompleted.equalsIgnoreCase("100")) {
							reportUser(qpObject, user, gpDataList, secuList);
							if (userMappingHash.containsKey(corrID))
								userMappingHash.remove(corrID);
						} else if (gpCompleted.equalsIgnoreCase("4001")) {
							// started but not finished: kept for the next run
							Hashtable tempHash = new Hashtable();
							tempHash.put(corrID + ":" + "GP", gpDataList);
							PreviousHashTable.put(user + ":" + "GP", tempHash);
							if (secuList != null && secuList.size() > 0) {
								tempHash.put(corrID + ":" + "SEC", secuList);
								PreviousHashTable.put(user + ":" + "SEC", tempHash);
							}
							if (debugOn)
								System.out.println("[" + this.entity + "] partially started with 4001 ->" + PreviousHashTable);
						} else if (gpCompleted.equalsIgnoreCase("0")) {
							// neither start nor end: added to the cached start if there is one
							Hashtable tempHash = (Hashtable) PreviousHashTable.get(user + ":" + "GP");
							if (tempHash != null && tempHash.containsKey(corrID + ":" + "GP")) {
								ArrayList cachedUserList = (ArrayList) tempHash.get(corrID + ":" + "GP");
								if (cachedUserList != null && cachedUserList.size() > 0) {
									gpDataList.addAll(cachedUserList);
									tempHash.put(corrID + ":" + "GP", gpDataList);
									PreviousHashTable.put(user + ":" + "GP", tempHash);
								}
							}
							if (debugOn)
								System.out.println("[" + this.entity + "] partially started with 0 ->" + PreviousHashTable);
						} else if (gpCompleted.equalsIgnoreCase("8001")) {
							// the end of a logon whose start came in an earlier run
							ArrayList cursecLogOutput = new ArrayList();
							Hashtable tempHash = (Hashtable) PreviousHashTable.get(user + ":" + "GP");
							if (tempHash != null && tempHash.containsKey(corrID + ":" + "GP")) {
								ArrayList cachedUserList = (ArrayList) tempHash.get(corrID + ":" + "GP");
								if (cachedUserList != null && cachedUserList.size() > 0)
									gpDataList.addAll(cachedUserList);
							}
							tempHash = (Hashtable) PreviousHashTable.get(user + ":" + "SEC");
							if (tempHash != null && tempHash.containsKey(corrID + ":" + "SEC")) {
								ArrayList cachedUserList = (ArrayList) tempHash.get(corrID + ":" + "SEC");
								if (cachedUserList != null && cachedUserList.size() > 0)
									cursecLogOutput.addAll(cachedUserList);
							}
							// The security events of a logon whose start was cached were cached with it;
							// otherwise they are the ones read in this run.
							if (cursecLogOutput.size() == 0 && secuList != null && secuList.size() > 0)
								cursecLogOutput.addAll(secuList);
							if (debugOn) {
								System.out.println("[" + this.entity + "] gpList ->" + gpDataList);
								System.out.println("[" + this.entity + "] cursecLogOutput ->" + cursecLogOutput);
							}
							reportUser(qpObject, user, gpDataList, cursecLogOutput);
							PreviousHashTable.remove(user + ":" + "GP");
							PreviousHashTable.remove(user + ":" + "SEC");
							if (userMappingHash.containsKey(corrID))
								userMappingHash.remove(corrID);
						}
					}
				}
			}

			String gpLast = qpObject.getGPLastRecID();
			String secLast = qpObject.getSecurityLastRecID();
			if (gpLast != null && gpLast.trim().length() > 0)
				gpIDval = gpLast.trim();
			if (secLast != null && secLast.trim().length() > 0)
				secIDval = secLast.trim();
			if (debugOn)
				System.out.println("[UserLogOnDetTest] gpIDval ->" + gpIDval + " secIDval ->" + secIDval);
		} catch (Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", this.entity, errMsg);
		}
	}

	/**
	 * Runs the first query and keeps the last record IDs of both logs. When either stays empty the
	 * logs could not be read and nothing is reported.
	 */
	private void callEvtForFirstTime() {
		UserLogOnQueryParser qp = new UserLogOnQueryParser(grpPolicy, secPolicy);
		qp.timeOut = timeOut;
		Hashtable outlIdHash = qp.executeQueryFirstTime(this);
		if (outlIdHash != null && outlIdHash.size() != 0) {
			String gpid = (String) outlIdHash.get(grpPolicy);
			String secid = (String) outlIdHash.get(secPolicy);
			if (gpid != null && gpid.trim().length() != 0 && secid != null && secid.trim().length() != 0) {
				gpIDval = gpid.trim();
				secIDval = secid.trim();
				if (debugOn)
					System.out.println("[" + entity + "] first time ID values gp ->" + gpIDval + " sec ->" + secIDval);
			} else {
				String errMsg = "policy related last record ID is not available: group policy ->" + gpid
						+ " security ->" + secid;
				logToErrorFile("Error", entity, errMsg);
			}
		} else {
			String errMsg = "There is no event log output when it first time executed !!!";
			logToErrorFile("Error", entity, errMsg);
		}
	}

	/**
	 * Reads the script, network provider, profile, group policy script and userinit timings of the
	 * user's logon events and adds the user's measures.
	 */
	private void reportUser(UserLogOnQueryParser qpObject, String user, ArrayList gpDataList, ArrayList secuList) {
		ArrayList startup_Scrt_ScriptList = null;
		ArrayList secuN_PL_Users_list = null;
		ArrayList secuU_PL_Users_list = null;
		ArrayList secuGP_Scripts_list = null;
		ArrayList secu_User_Init_list = null;
		if (secuList != null && secuList.size() > 0) {
			qpObject.executeScriptFrmSecurtiy(secuList, procCreation, procTerm);
			Hashtable startup_Hash = qpObject.getstartupScriptHash();
			Hashtable NPLHash = qpObject.getNPHash();
			Hashtable UPLHash = qpObject.getUPHash();
			Hashtable GPLHash = qpObject.getGPHash();
			Hashtable User_Init_Hash = qpObject.getUsrInitHash();
			if (debugOn) {
				System.out.println("[" + this.entity + "] security log starting hash ->" + startup_Hash);
				System.out.println("[" + this.entity + "] NPQOutput ->" + NPLHash);
				System.out.println("[" + this.entity + "] UPQOutput ->" + UPLHash);
				System.out.println("[" + this.entity + "] GPScriptOutput ->" + GPLHash);
				System.out.println("[" + this.entity + "] UserInitOutput ->" + User_Init_Hash);
			}
			startup_Scrt_ScriptList = (ArrayList) getIgnoreCase(startup_Hash, user);
			secuN_PL_Users_list = (ArrayList) getIgnoreCase(NPLHash, user);
			secuU_PL_Users_list = (ArrayList) getIgnoreCase(UPLHash, user);
			secuGP_Scripts_list = (ArrayList) getIgnoreCase(GPLHash, user);
			secu_User_Init_list = (ArrayList) getIgnoreCase(User_Init_Hash, user);
		}
		addAllMeasuresValues(user, gpDataList, startup_Scrt_ScriptList, secuN_PL_Users_list, secuU_PL_Users_list,
				secuGP_Scripts_list, secu_User_Init_list);
	}

	/**
	 * The security log writes the user as "DOMAIN\name" in its own case, the group policy log in
	 * another; the lookup ignores case.
	 */
	private Object getIgnoreCase(Hashtable hash, String key) {
		if (hash == null || hash.size() == 0 || key == null)
			return null;
		if (hash.containsKey(key))
			return hash.get(key);
		Enumeration en = hash.keys();
		while (en.hasMoreElements()) {
			String k = (String) en.nextElement();
			if (k != null && k.trim().equalsIgnoreCase(key.trim()))
				return hash.get(k);
		}
		return null;
	}

	/**
	 * Process creation and termination auditing is needed for the mpnotify, group policy script
	 * and userinit queries. The audit policy is read once every maxLogCheckPeriod runs.
	 */
	private void checkLogsEnabled() {
		try {
			if (logCheckCounter >= maxLogCheckPeriod)
				logCheckCounter = 1;
			if (logCheckCounter == 1) {
				procCreation = false;
				procTerm = false;
				ArrayList resultList = EgUtilities.createInstance().getExecOutputLines("Auditpol /get /category:*");
				if (debugOn)
					System.out.println("[" + entity + "] auditpol list ->" + resultList);
				if (resultList != null && resultList.size() > 0) {
					int sz = resultList.size();
					int foundCount = 0;
					for (int ii = 0; ii < sz; ii++) {
						String tok = (String) resultList.get(ii);
						if (tok != null && tok.trim().length() != 0) {
							String tokArr = tok.trim().toLowerCase();
							if (tokArr.indexOf("process termination") > -1 && tokArr.indexOf("success and failure") > -1) {
								procTerm = true;
								foundCount++;
							} else if (tokArr.indexOf("process creation") > -1 && tokArr.indexOf("success and failure") > -1) {
								foundCount++;
								procCreation = true;
							}
							if (foundCount == 2)
								break;
						}
					}
				}
				if (debugOn)
					System.out.println("[" + entity + "] procCreation =>" + procCreation + " and procTerm ->" + procTerm);
			}
			logCheckCounter++;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the new lines of the Horizon agent log into readLogHash. The Windows sessions of the
	 * host give the user of a logon monitor session id.
	 */
	private void readHorizonLogonLog() {
		if (logFilePath == null || logFilePath.length() == 0)
			return;
		try {
			getSessionUsers();
			UserLogOnQueryParser parser = new UserLogOnQueryParser(this, logFilePath);
			parser.execute();
			if (debugOn)
				System.out.println("[UserLogOnDetTest] readLogHash ->" + readLogHash);
		} catch (Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", this.entity, errMsg);
		}
	}

	/**
	 * Fills sessionIdUsernameHash (session id => lowercased user) from "quser". A line reads
	 * "[>]USERNAME [SESSIONNAME] ID STATE ..."; the first number after the name is the id.
	 */
	private void getSessionUsers() {
		try {
			ArrayList lines = EgUtilities.createInstance().getExecOutputLines("quser");
			if (lines == null || lines.size() == 0)
				return;
			Hashtable tempHash = new Hashtable();
			int sz = lines.size();
			for (int i = 0; i < sz; i++) {
				String line = (String) lines.get(i);
				if (line == null || line.trim().length() == 0)
					continue;
				line = line.trim();
				if (line.toUpperCase().startsWith("USERNAME"))
					continue;
				if (line.startsWith(">"))
					line = line.substring(1);
				StringTokenizer st = new StringTokenizer(line);
				if (st.countTokens() < 3)
					continue;
				String uName = st.nextToken().trim();
				while (st.hasMoreTokens()) {
					String tok = st.nextToken().trim();
					boolean isNum = tok.length() > 0;
					for (int c = 0; c < tok.length(); c++) {
						if (!Character.isDigit(tok.charAt(c))) {
							isNum = false;
							break;
						}
					}
					if (isNum) {
						tempHash.put(tok, uName.toLowerCase());
						break;
					}
				}
			}
			sessionIdUsernameHash = tempHash;
			if (debugOn)
				System.out.println("[UserLogOnDetTest] sessionIdUsernameHash ->" + sessionIdUsernameHash);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The ten Horizon logon monitor timings of the user, or null. The log names the user without
	 * or with its domain, so both are tried.
	 */
	private ArrayList getHorizonTimings(String keyUser) {
		if (readLogHash == null || readLogHash.size() == 0)
			return null;
		String user = keyUser.toLowerCase();
		String shortName = user;
		if (shortName.indexOf("\\") > -1)
			shortName = shortName.substring(shortName.indexOf("\\") + 1);
		String key = null;
		if (readLogHash.containsKey(user))
			key = user;
		else if (readLogHash.containsKey(shortName))
			key = shortName;
		if (key == null)
			return null;
		ArrayList list = (ArrayList) readLogHash.get(key);
		// reported once, with the logon it belongs to
		readLogHash.remove(key);
		return list;
	}

	/**
	 * Measures are appended in a fixed order. Absent or zero values are reported as -5 rather
	 * than 0. Any exception aborts the user and only logs a stack trace.
	 */
	private void addAllMeasuresValues(String keyUser, ArrayList eventLog, ArrayList curStartList, ArrayList npqList,
			ArrayList upqList, ArrayList gpsqList, ArrayList userIniList) {
		try {
			double logOnDur = 0;
			double npq = 0;
			double upq = 0;
			double gpoTime = 0;
			double gpsq = 0;
			double preShlTotal = 0;
			double shlTotal = 0;
			double logonType = 0;
			double perft_KeyLockedRestored = 0;
			double perft_KeySavedUnRestored = 0;
			double perft_KeyRestoreTotalTrim = 0;
			double perft_KeyRollback = 0;
			double warning = 0;
			double error = 0;
			double success = 0;
			double detailedErrorNum = 0;
			double ErrExecutionTime_6016 = 0;
			String groupPolStrtTrim = "";
			long gpoStartTime = 0;
			long gpoEndTime = 0;
			double lnkDesc = -5;
			double bandwidth = -5;
			double dwnmode = -5;
			double asynmode = -5;
			long lstGroupEndTime = 0;
			long grppolScriptStrt = 0;

			ArrayList cesList = new ArrayList();
			Hashtable cesDispName = new Hashtable();
			ArrayList warnEvtlst_CSE = new ArrayList();
			ArrayList error5310lst_DD = new ArrayList();
			ArrayList userDiscLst = new ArrayList();
			ArrayList ObjFileDiscLst = new ArrayList();
			ArrayList slowLnkThresh = new ArrayList();
			ArrayList tot_file_LST = new ArrayList();

			if (keyUser == null || keyUser.length() == 0)
				return;

			System.out.println("the keyUser ==>" + keyUser);

			// user profile size, leaving out the configured folders
			ArrayList usrPrflSzLst = null;
			UserLogOnQueryParser prflParser = new UserLogOnQueryParser(keyUser, excludeFolders, profileRootDir);
			prflParser.timeOut = timeOut;
			ArrayList prflOut = prflParser.getUserProfileSize(keyUser);
			if (prflOut != null && prflOut.size() > 0)
				usrPrflSzLst = (ArrayList) prflOut.get(0);

			double maxSize = thresholdQuota;
			double totProfileSize = -5;
			int numOfFile = -5;
			int numFileQuoto = -5;

			if (usrPrflSzLst != null && usrPrflSzLst.size() > 0) {
				totProfileSize = 0;
				numOfFile = 0;
				numFileQuoto = 0;
				int len = usrPrflSzLst.size();
				for (int j = 0; j < len; j++) {
					String recdStr = (String) usrPrflSzLst.get(j);
					if (recdStr == null || recdStr.length() == 0)
						continue;
					recdStr = recdStr.trim();
					int poundPos = recdStr.lastIndexOf("#");
					if (poundPos < 0)
						continue;
					String fileName = recdStr.substring(0, poundPos);
					String strSize = recdStr.substring(poundPos + 1);
					numOfFile++;
					double iSize = Double.parseDouble(strSize);
					if (iSize <= 0)
						continue;
					// convert bytes into Megabytes
					iSize = iSize / ((double) 1024 * 1024);
					if (iSize > maxSize) {
						numFileQuoto++;
						fileName = EgTest.getValidValue(fileName, 512);
						tot_file_LST.add(fileName + "~!~" + iSize);
					}
					totProfileSize += iSize;
				}
			}

			if (debugOn)
				System.out.println("totProfSize =>" + totProfileSize + " totNumFile =>" + numOfFile + " numFileQuoto =>" + numFileQuoto);

			if (eventLog != null && eventLog.size() > 0) {
				int len = eventLog.size();
				for (int i = 0; i < len; i++) {
					String temp = (String) eventLog.get(i);
					if (temp == null || temp.length() == 0)
						continue;
					temp = temp.trim();
					ArrayList tempList = myTokenizer(temp, "~!~");
					// the parser writes 30 fields per event
					if (tempList == null || tempList.size() < 30)
						continue;
					String errlogstr = (String) tempList.get(3);
					if (errlogstr == null || errlogstr.length() == 0)
						continue;
					errlogstr = errlogstr.trim();
					int errlogId = 0;
					try {
						errlogId = Integer.parseInt(errlogstr);
					} catch (Exception ecp) {
						errlogId = 0;
					}
					if (errlogId == 0)
						continue;

					if (errlogId == 6001 || errlogId == 8000 || errlogId == 8001) {
						if (errlogId == 6001) {
							logonType = 2;
						} else if (errlogId == 8000 || errlogId == 8001) {
							logonType = 1;
							if (errlogId == 8001) {
								gpoEndTime = convertTimeToLong((String) tempList.get(1));
								lstGroupEndTime = gpoEndTime;
							}
						}
					}
					if (errlogId == 7001) {
						logonType = 3;
					}

					// group policy start: background and asynchronous mode
					if (errlogId == 4000 || errlogId == 4001) {
						if (errlogId == 4001) {
							gpoStartTime = convertTimeToLong((String) tempList.get(1));
							String backGround = (String) tempList.get(19);
							if (backGround != null && backGround.length() > 0) {
								backGround = backGround.trim();
								if (backGround.equalsIgnoreCase("true"))
									dwnmode = 1;
								else if (backGround.equalsIgnoreCase("false"))
									dwnmode = 2;
							}
							String async = (String) tempList.get(20);
							if (async != null && async.length() > 0) {
								async = async.trim();
								if (async.equalsIgnoreCase("true"))
									asynmode = 2;
								else if (async.equalsIgnoreCase("false"))
									asynmode = 1;
							}
						}
					}

					if (errlogId == 5017) {
						String instanceID = (String) tempList.get(10);
						String detailedRes = (String) tempList.get(11);
						if (instanceID != null && instanceID.length() > 0) {
							instanceID = instanceID.trim();
							if (instanceID.equalsIgnoreCase("%%4118")) {
								double tempnpq = EgLangInfo.getDoubleValue(detailedRes.trim());
								perft_KeyLockedRestored = getDecimalValue(tempnpq, 2);
							} else if (instanceID.equalsIgnoreCase("%%4120")) {
								double tempupq = EgLangInfo.getDoubleValue(detailedRes.trim());
								perft_KeySavedUnRestored = getDecimalValue(tempupq, 2);
							} else if (instanceID.equalsIgnoreCase("%%4132")) {
								double errres = EgLangInfo.getDoubleValue(detailedRes.trim());
								detailedErrorNum = detailedErrorNum + getDecimalValue(errres, 2);
								String filname = (String) tempList.get(25);
								String ErrComp = (String) tempList.get(11);
								String localId = (String) tempList.get(14);
								String fullval = filname + "~!~" + ErrComp + "~!~" + localId;
								ObjFileDiscLst.add(fullval);
							}
						}
					} else if (errlogId == 5326) {
						String runtime = (String) tempList.get(12);
						if (runtime != null && runtime.length() > 0) {
							double tempruntime = EgLangInfo.getDoubleValue(runtime.trim());
							perft_KeyRestoreTotalTrim = getDecimalValue(tempruntime, 2);
						}
					} else if (errlogId == 4016) {
						perft_KeyRollback = perft_KeyRollback + 1;
						String cseNum = (String) tempList.get(16);
						String cseName = (String) tempList.get(18);
						if (cseNum != null && cseNum.length() > 0 && cseName != null && cseName.length() > 0)
							cesDispName.put(cseNum, cseName);
					}
					// CSE execution results: 5016 success, 6016 warning, 7016 error.
					else if (errlogId == 5016 || errlogId == 6016 || errlogId == 7016) {
						String error_desc = "";
						if (errlogId == 5016) {
							success = success + 1;
							error_desc = "Success";
						} else if (errlogId == 6016) {
							warning = warning + 1;
							error_desc = "Warning";
						} else if (errlogId == 7016) {
							error = error + 1;
							error_desc = "Error";
						}
						double ErrExecutionTime = EgLangInfo.getDoubleValue(((String) tempList.get(13)).trim());
						ErrExecutionTime = getDecimalValue(ErrExecutionTime, 2);
						ErrExecutionTime_6016 = ErrExecutionTime_6016 + ErrExecutionTime;
						String locId = (String) tempList.get(15);
						String cseVal = (String) tempList.get(16);
						String dupl_error_desc = (String) tempList.get(14);
						String fullval = locId + "~!~" + ErrExecutionTime + "~!~" + cseVal + "~!~" + dupl_error_desc;
						if (debugOn)
							System.out.println("[" + entity + "] the CSE value ==>" + fullval);
						cesList.add(fullval);
						if (error_desc.equalsIgnoreCase("Warning"))
							warnEvtlst_CSE.add(fullval);
						else if (error_desc.equalsIgnoreCase("Error"))
							error5310lst_DD.add(fullval);
					} else if (errlogId == 5310) {
						String Accountnme = (String) tempList.get(21);
						String sourceLocation = (String) tempList.get(22);
						String destiLocation = (String) tempList.get(23);
						String errdesc = (String) tempList.get(24);
						String TABSep = destiLocation + "~!~" + errdesc + "~!~" + Accountnme + "~!~" + sourceLocation;
						userDiscLst.add(TABSep);
					} else if (errlogId == 5314) {
						String lnkdec = (String) tempList.get(29);
						if (lnkdec != null && (lnkdec.equalsIgnoreCase("%%4113") || lnkdec.equalsIgnoreCase("%%4112"))) {
							String bndwdth = (String) tempList.get(26);
							bandwidth = EgLangInfo.getDoubleValue(bndwdth.trim());
							String slowlnkthresh = (String) tempList.get(27);
							if (slowlnkthresh != null && slowlnkthresh.trim().length() > 0) {
								slowlnkthresh = slowlnkthresh.trim();
								if (slowlnkthresh.equalsIgnoreCase("true"))
									lnkDesc = 1;
								else if (slowlnkthresh.equalsIgnoreCase("false"))
									lnkDesc = 2;
							}
							String slownlm = (String) tempList.get(28);
							slowLnkThresh.add(slownlm);
						}
					}
				}
			}

			// group policy duration
			if (gpoEndTime > 0 && gpoStartTime > 0) {
				if (gpoEndTime > gpoStartTime) {
					gpoTime = gpoEndTime - gpoStartTime;
					gpoTime = getDecimalValue(gpoTime, 2);
					groupPolStrtTrim = gpoEndTime + "~" + gpoStartTime;
				}
			}

			if (npqList != null && npqList.size() > 0)
				npq = getDiffValue(npqList);
			if (upqList != null && upqList.size() > 0)
				upq = getDiffValue(upqList);
			if (gpsqList != null && gpsqList.size() > 0) {
				String temp = (String) gpsqList.get(0);
				if (temp != null && temp.length() > 0) {
					StringTokenizer stTemp = new StringTokenizer(temp, "~");
					if (stTemp.countTokens() == 2) {
						String tmpGpsqStartTym = stTemp.nextToken();
						grppolScriptStrt = Long.parseLong(tmpGpsqStartTym.trim());
					}
				}
				gpsq = getDiffValue(gpsqList);
			}

			// Startup & Logon duration
			if (userIniList != null && userIniList.size() > 0) {
				int len = userIniList.size();
				for (int i = 0; i < len; i++) {
					String temp = (String) userIniList.get(i);
					if (temp == null || temp.length() == 0)
						continue;
					StringTokenizer st = new StringTokenizer(temp, "~");
					if (st.countTokens() != 5)
						continue;
					long strshllckStart = Long.parseLong(st.nextToken().trim());
					long strshllckEnd = Long.parseLong(st.nextToken().trim());
					if (strshllckEnd > 0 && strshllckStart > 0 && strshllckEnd > strshllckStart)
						preShlTotal = preShlTotal + (strshllckEnd - strshllckStart);
					// the third field is parsed but not used
					Long.parseLong(st.nextToken().trim());
					shlTotal = shlTotal + Long.parseLong(st.nextToken().trim());
					logOnDur = logOnDur + Long.parseLong(st.nextToken().trim());
				}
				preShlTotal = getDecimalValue(preShlTotal, 2);
				shlTotal = getDecimalValue(shlTotal, 2);
				logOnDur = getDecimalValue(logOnDur, 2);
			}

			// Logon duration falls back to (group-policy end minus first start)
			if (curStartList != null && curStartList.size() > 0 && logOnDur <= 0) {
				Long stTym = (Long) curStartList.get(0);
				if (stTym != null)
					logOnDur = getDecimalValue(gpoEndTime - stTym.longValue(), 2);
			}
			if (debugOn)
				System.out.println("logOnDur =>" + logOnDur + " and gpolicyTime ->" + gpoTime + "  for user =>" + keyUser);
			if (gpoTime > logOnDur)
				logOnDur = gpoTime;

			double interimNpq = 0;
			double interimUpq = 0;
			double interimGpq = 0;
			double interimGpsq = 0;
			double preshltotlTime = 0;
			double shltotlTime = 0;

			String interimLogOnVal = getInterimDelay(keyUser, curStartList, npqList, upqList, groupPolStrtTrim, gpsqList, userIniList);
			if (debugOn)
				System.out.println("[" + entity + "] interim delay ->" + interimLogOnVal + " user =>" + keyUser);
			if ((interimLogOnVal != null) && (interimLogOnVal.length() > 0)) {
				ArrayList intliList = myTokenizer(interimLogOnVal, "~");
				if (intliList != null && intliList.size() >= 6) {
					interimNpq = Double.parseDouble((String) intliList.get(0));
					interimUpq = Double.parseDouble((String) intliList.get(1));
					interimGpq = Double.parseDouble((String) intliList.get(2));
					interimGpsq = Double.parseDouble((String) intliList.get(3));
					preshltotlTime = Double.parseDouble((String) intliList.get(4));
					shltotlTime = Double.parseDouble((String) intliList.get(5));
				}
			}

			// totalTrimHash keeps the interim part under "<user>~<KEY>"
			if (npq >= 0 && interimNpq >= 0) {
				npq = npq + interimNpq;
				if (npq > 0) totalTrimHash.put(keyUser + "~" + "NPQ", Double.toString(interimNpq));
			}
			if (upq >= 0 && interimUpq >= 0) {
				upq = upq + interimUpq;
				if (upq > 0) totalTrimHash.put(keyUser + "~" + "UPQ", Double.toString(interimUpq));
			}
			if (gpoTime >= 0 && interimGpq >= 0) {
				gpoTime = gpoTime + interimGpq;
				if (gpoTime > 0) totalTrimHash.put(keyUser + "~" + "GPQ", Double.toString(interimGpq));
			}
			if (gpsq >= 0 && interimGpsq >= 0) {
				gpsq = gpsq + interimGpsq;
				if (gpsq > 0) totalTrimHash.put(keyUser + "~" + "GPSQ", Double.toString(interimGpsq));
			}
			if (preShlTotal >= 0 && preshltotlTime >= 0) {
				preShlTotal = preShlTotal + preshltotlTime;
				if (preShlTotal > 0) totalTrimHash.put(keyUser + "~" + "PRESHL", Double.toString(preshltotlTime));
			}
			if (shlTotal >= 0 && shltotlTime >= 0) {
				shlTotal = shlTotal + shltotlTime;
				if (shlTotal > 0) totalTrimHash.put(keyUser + "~" + "SHL", Double.toString(shltotlTime));
			}

			if (success == 0) success = -5;
			if (warning == 0) warning = -5;
			if (error == 0) error = -5;

			if (cesList.size() > 0)
				cesHash_DD.put(keyUser, cesList);
			if (warnEvtlst_CSE.size() > 0)
				cesHash_DD.put(keyUser + ":Warning", warnEvtlst_CSE);
			if (error5310lst_DD.size() > 0)
				cesHash_DD.put(keyUser + ":Error", error5310lst_DD);
			if (cesDispName.size() > 0)
				tot_cseDispName.put(keyUser, cesDispName);
			if (userDiscLst.size() > 0)
				userDisc_DD.put(keyUser, userDiscLst);
			if (ObjFileDiscLst.size() > 0)
				ObjFileHash_DD.put(keyUser, ObjFileDiscLst);
			if (slowLnkThresh.size() > 0)
				slowLnkThresh_DD.put(keyUser, slowLnkThresh);
			if (tot_file_LST.size() > 0)
				tot_file_DD.put(keyUser, tot_file_LST);
			if (gpoIdHash != null && gpoIdHash.size() > 0)
				tot_gpoIdHash.put(keyUser, gpoIdHash.clone());

			// Script time is added to logon duration only when the scripts started after the last
			// group-policy end.
			if (grppolScriptStrt > lstGroupEndTime) {
				if (procCreation == false && procTerm == false) {
					logOnDur = logOnDur + gpsq;
				}
			}

			if (npq == 0) npq = -5;
			if (upq == 0) upq = -5;
			if (gpsq == 0) gpsq = -5;
			if (preShlTotal == 0) preShlTotal = -5;
			if (shlTotal == 0) shlTotal = -5;

			ArrayList measureList = new ArrayList();
			measureList.add(new Double(logOnDur));
			measureList.add(new Double(npq));
			measureList.add(new Double(upq));
			measureList.add(new Double(gpoTime));
			measureList.add(new Double(gpsq));
			measureList.add(new Double(preShlTotal));
			measureList.add(new Double(shlTotal));
			measureList.add(new Double(logonType));
			measureList.add(new Double(perft_KeyLockedRestored));
			measureList.add(new Double(perft_KeySavedUnRestored));
			measureList.add(new Double(perft_KeyRestoreTotalTrim));
			measureList.add(new Double(detailedErrorNum));
			measureList.add(new Double(perft_KeyRollback));
			measureList.add(new Double(success));
			measureList.add(new Double(warning));
			measureList.add(new Double(error));
			measureList.add(new Double(ErrExecutionTime_6016));

			if (measureCount > 17) {
				measureList.add(new Double(bandwidth));
				measureList.add(new Double(lnkDesc));
				if (totProfileSize > 0 && totProfileSize >= ProfileSizeLimit)
					measureList.add(new Double(1));
				else
					measureList.add(new Double(0));
				measureList.add(new Double(totProfileSize));
				measureList.add(new Double(numOfFile));
				measureList.add(new Double(numFileQuoto));
				measureList.add(new Double(dwnmode));
				measureList.add(new Double(asynmode));
			}
			// Horizon logon monitor timings, in the parser's order: client wait, profile,
			// profile sync, hive load, GPO, shell, app load, user script, protocol startup,
			// connect wait.
			if (measureCount > 25) {
				ArrayList horizonList = getHorizonTimings(keyUser);
				for (int i = 0; i < 10; i++) {
					double val = -5;
					if (horizonList != null && horizonList.size() > i) {
						String sVal = (String) horizonList.get(i);
						if (sVal != null && sVal.trim().length() > 0) {
							try {
								val = Double.parseDouble(sVal.trim());
							} catch (Exception e) {
								val = -5;
							}
						}
					}
					measureList.add(new Double(val));
				}
			}
			if (measureCount > 35) {
				for (int i = 0; i < 7; i++)
					measureList.add(new Double(-5));
			}

			if (debugOn)
				System.out.println("[" + entity + "] user ===>" + keyUser + "  measureList =>" + measureList
						+ " totalTrimHash =>" + totalTrimHash);
			addNewMeasure(keyUser, measureList);
		} catch (Exception ex) {
			String stackTrace = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("Error", entity, stackTrace);
		}
	}

	/**
	 * "100" when the events hold both a policy start (4000/4001) and an end (8001/7001/6001),
	 * "4001" for a start only, "8001" for an end only, "0" for neither, "" on failure.
	 */
	private String CheckGroupPolicyCompleted(ArrayList elst) {
		String res = "";
		try {
			int gpsqEvt = 0;
			int Sevt = 0;
			int errId = 0;
			for (int i = 0, len = elst.size(); i < len; i++) {
				String temp = (String) elst.get(i);
				if (temp == null || temp.trim().length() == 0)
					continue;
				ArrayList tempList = myTokenizer(temp.trim(), "~!~");
				if (tempList == null || tempList.size() < 4)
					continue;
				String vallog = (String) tempList.get(3);
				if (vallog == null || vallog.length() == 0)
					continue;
				try {
					errId = Integer.parseInt(vallog.trim());
				} catch (Exception exe) {
					errId = 0;
				}
				if (errId > 0) {
					if (errId == 4000 || errId == 4001)
						gpsqEvt = 1;
					else if (errId == 8001 || errId == 7001 || errId == 6001)
						Sevt = 1;
				}
			}
			if (gpsqEvt != 0 && Sevt != 0)
				res = "100";
			else if (gpsqEvt != 0 && Sevt == 0)
				res = "4001";
			else if (Sevt != 0 && gpsqEvt == 0)
				res = "8001";
			else
				res = "0";
		} catch (Exception e) {
			e.printStackTrace();
			res = "";
		}
		return (res);
	}

	/**
	 * Divides by 1000 and rounds to count places, for example 12340 gives 12.34. Non-positive
	 * input returns 0.
	 */
	private double getDecimalValue(double tmpVar, int count) {
		double resVal = 0;
		try {
			if (tmpVar > 0) {
				tmpVar = tmpVar / 1000;
				String resDouble = round(tmpVar, count);
				if (resDouble != null && resDouble.length() > 0)
					resVal = EgLangInfo.getDoubleValue(resDouble.trim());
			}
		} catch (Exception e) {
			e.printStackTrace();
			resVal = 0;
		}
		return (resVal);
	}

	/**
	 * Sums the differences of all "first~second" time pairs in the list.
	 */
	private double getDiffValue(ArrayList list) {
		double diffValue = 0;
		try {
			if (list != null && list.size() > 0) {
				int sz = list.size();
				for (int i = 0; i < sz; i++) {
					String myRec = (String) list.get(i);
					if (myRec == null || myRec.length() == 0)
						continue;
					StringTokenizer st = new StringTokenizer(myRec.trim(), "~");
					if (st.countTokens() == 2) {
						long time1 = Long.parseLong(st.nextToken().trim());
						long time2 = Long.parseLong(st.nextToken().trim());
						diffValue += (time1 - time2);
					}
				}
				diffValue = getDecimalValue(diffValue, 2);
			}
		} catch (Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, errMsg);
		}
		return diffValue;
	}

	/**
	 * Computes the delays between the logon stages. Each list entry holds "~"-separated times;
	 * when a stage has no time, the start time of the previous stage is passed on.
	 */
	private String getInterimDelay(String typeOfLogon, ArrayList LoginTimeList, ArrayList scriptStartTimeList,
			ArrayList userLogonTimeList, String shellLoadTime, ArrayList userProfileTimeList,
			ArrayList userPolicyTimeList) {
		String retList = "";
		try {
			if (LoginTimeList == null || LoginTimeList.size() == 0)
				return "";
			double machineActivity = 0;
			double scriptExecution = 0;
			double userlogon = 0;
			double shellLoadDelay = 0;
			double userProfileDelay = 0;
			double userProfilePolicy = 0;

			int sz = LoginTimeList.size();
			for (int i = 0; i < sz; i++) {
				Long logOnTime = (Long) LoginTimeList.get(i);
				if (logOnTime == null)
					continue;
				long machineActivityTime = logOnTime.longValue();
				long scriptStartTime = 0;
				long scriptEventTime = 0;
				if (scriptStartTimeList != null && scriptStartTimeList.size() > 0) {
					int sz2 = scriptStartTimeList.size();
					for (int j = 0; j < sz2; j++) {
						String scriptTimeVal = (String) scriptStartTimeList.get(j);
						if (scriptTimeVal == null || scriptTimeVal.length() == 0)
							continue;
						StringTokenizer st = new StringTokenizer(scriptTimeVal, "~");
						scriptStartTime = Long.parseLong(st.nextToken().trim());
						scriptEventTime = Long.parseLong(st.nextToken().trim());
					}
				}
				if (scriptEventTime > 0 && machineActivityTime > 0) {
					machineActivity = getDecimalValue(scriptEventTime - machineActivityTime, 2);
				} else {
					scriptStartTime = machineActivityTime;
				}

				long userLogonTime = 0;
				long userLogonEventTime = 0;
				if (userLogonTimeList != null && userLogonTimeList.size() > 0) {
					int sz2 = userLogonTimeList.size();
					for (int j = 0; j < sz2; j++) {
						String userLogonVal = (String) userLogonTimeList.get(j);
						if (userLogonVal == null || userLogonVal.length() == 0)
							continue;
						StringTokenizer st = new StringTokenizer(userLogonVal, "~");
						userLogonTime = Long.parseLong(st.nextToken().trim());
						userLogonEventTime = Long.parseLong(st.nextToken().trim());
					}
				}
				if (userLogonEventTime > 0 && scriptStartTime > 0) {
					scriptExecution = getDecimalValue(userLogonEventTime - scriptStartTime, 2);
				} else {
					userLogonTime = scriptStartTime;
				}

				long shellStartTime = 0;
				long shellEventTime = 0;
				if (shellLoadTime != null && shellLoadTime.length() > 0) {
					StringTokenizer st = new StringTokenizer(shellLoadTime, "~");
					shellStartTime = Long.parseLong(st.nextToken().trim());
					shellEventTime = Long.parseLong(st.nextToken().trim());
				}
				if (shellEventTime > 0 && userLogonTime > 0) {
					userlogon = getDecimalValue(shellEventTime - userLogonTime, 2);
				} else {
					shellStartTime = userLogonTime;
				}

				long profileStart = 0;
				long profileEventTime = 0;
				if (userProfileTimeList != null && userProfileTimeList.size() > 0) {
					int sz2 = userProfileTimeList.size();
					for (int j = 0; j < sz2; j++) {
						String userProfileVal = (String) userProfileTimeList.get(j);
						if (userProfileVal == null || userProfileVal.length() == 0)
							continue;
						StringTokenizer st = new StringTokenizer(userProfileVal, "~");
						profileStart = Long.parseLong(st.nextToken().trim());
						profileEventTime = Long.parseLong(st.nextToken().trim());
					}
				}
				if (profileEventTime > 0 && shellStartTime > 0) {
					shellLoadDelay = getDecimalValue(profileEventTime - shellStartTime, 2);
				} else {
					profileStart = shellStartTime;
				}

				long profileEnd = 0;
				long policyStartTime = 0;
				long policyEndTime = 0;
				if (userPolicyTimeList != null && userPolicyTimeList.size() > 0) {
					int sz2 = userPolicyTimeList.size();
					for (int j = 0; j < sz2; j++) {
						String userPolicyVal = (String) userPolicyTimeList.get(j);
						if (userPolicyVal == null || userPolicyVal.length() == 0)
							continue;
						StringTokenizer st = new StringTokenizer(userPolicyVal, "~");
						profileEnd = Long.parseLong(st.nextToken().trim());
						policyStartTime = Long.parseLong(st.nextToken().trim());
						policyEndTime = Long.parseLong(st.nextToken().trim());
						Long.parseLong(st.nextToken().trim());
					}
				}
				if (profileEnd > 0 && profileStart > 0) {
					userProfileDelay = getDecimalValue(profileEnd - profileStart, 2);
				} else {
					policyStartTime = profileStart;
				}
				if (policyStartTime > 0 && policyEndTime > 0) {
					userProfilePolicy = getDecimalValue(policyEndTime - policyStartTime, 2);
				}
				retList = machineActivity + "~" + scriptExecution + "~" + userlogon + "~" + shellLoadDelay + "~"
						+ userProfileDelay + "~" + userProfilePolicy;
			}
		} catch (Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, errMsg);
		}
		return retList;
	}

	/**
	 * Fills userMappingHash with correlation ID => user for the records with code 4001 or 8001.
	 */
	private void getUserMappingValues(ArrayList list) {
		try {
			int sz = list.size();
			for (int i = 0; i < sz; i++) {
				String myRec = (String) list.get(i);
				if (myRec == null || myRec.trim().length() == 0)
					continue;
				ArrayList tRecList = myTokenizer(myRec.trim(), "~!~");
				if (tRecList == null || tRecList.size() < 18)
					continue;
				int LogonCode = 0;
				String sLogonCode = (String) tRecList.get(3);
				if (sLogonCode == null || sLogonCode.length() == 0)
					continue;
				try {
					LogonCode = Integer.parseInt(sLogonCode.trim());
				} catch (Exception excep) {
					LogonCode = 0;
				}
				if (LogonCode <= 0)
					continue;
				if (LogonCode == 4001 || LogonCode == 8001) {
					String userDispName = (String) tRecList.get(7);
					String corrId = (String) tRecList.get(4);
					if (userDispName == null || userDispName.trim().length() == 0
							|| userDispName.trim().equalsIgnoreCase("null"))
						continue;
					userMappingHash.put(corrId, userDispName.trim());
				}
			}
			if (debugOn)
				System.out.println("[" + entity + "] [getUserMappingValues] userMappingHash ==>" + userMappingHash);
		} catch (Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, errMsg);
		}
	}

	/**
	 * Groups the records of the listed logon codes by "user:corrID".
	 */
	private Hashtable getformatGPPolicyOut(ArrayList list) {
		Hashtable retHash = new Hashtable();
		try {
			getUserMappingValues(list);
			if (userMappingHash == null || userMappingHash.size() == 0)
				return null;
			int sz = list.size();
			for (int i = 0; i < sz; i++) {
				String myRec = (String) list.get(i);
				if (myRec == null || myRec.trim().length() == 0)
					continue;
				myRec = myRec.trim();
				ArrayList tRecList = myTokenizer(myRec, "~!~");
				if (tRecList == null || tRecList.size() < 18)
					continue;
				int LogonCode = 0;
				String sLogonCode = (String) tRecList.get(3);
				if (sLogonCode == null || sLogonCode.length() == 0)
					continue;
				try {
					LogonCode = Integer.parseInt(sLogonCode.trim());
				} catch (Exception excep) {
					LogonCode = 0;
				}
				if (LogonCode <= 0)
					continue;
				if (LogonCode != 4000 && LogonCode != 4001 && LogonCode != 8000 && LogonCode != 8001
						&& LogonCode != 6001 && LogonCode != 7001 && LogonCode != 4016 && LogonCode != 5016
						&& LogonCode != 5017 && LogonCode != 5326 && LogonCode != 6016 && LogonCode != 7016
						&& LogonCode != 5310 && LogonCode != 5314)
					continue;
				String corrId = (String) tRecList.get(4);
				if (userMappingHash.containsKey(corrId)) {
					String displayName = (String) userMappingHash.get(corrId);
					if (displayName == null || displayName.length() == 0)
						continue;
					displayName = displayName.trim();
					ArrayList tempList = (ArrayList) retHash.get(displayName + ":" + corrId);
					if (tempList == null)
						tempList = new ArrayList();
					tempList.add(myRec);
					retHash.put(displayName + ":" + corrId, tempList);
				}
			}
		} catch (Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, errMsg);
		}
		return retHash;
	}

	/**
	 * Splits on the whole delimiter and keeps empty fields, each trimmed.
	 */
	public ArrayList myTokenizer(String tString, String delim) {
		if (tString == null || tString.length() == 0)
			return new ArrayList();
		ArrayList list = new ArrayList();
		try {
			int indexFirst = tString.indexOf(delim);
			int nextIndex = 0;
			while (indexFirst >= 0) {
				list.add(tString.substring(nextIndex, indexFirst).trim());
				nextIndex = indexFirst + delim.length();
				indexFirst = tString.indexOf(delim, nextIndex);
			}
			list.add(tString.substring(nextIndex).trim());
		} catch (Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, errMsg);
		}
		return list;
	}

	/**
	 * Cuts the fraction to milliseconds and parses the event time stamp; returns -1 on failure.
	 */
	private long convertTimeToLong(String StrDate) {
		long timeinMillies = 0;
		try {
			String StrDate2 = StrDate.substring(0, StrDate.lastIndexOf(".") + 4);
			String StrDate3 = StrDate.substring(StrDate.indexOf("Z"));
			StrDate = StrDate2 + StrDate3;
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
			Date date = df.parse(StrDate);
			timeinMillies = date.getTime();
		} catch (Exception e) {
			System.out.println(e);
			timeinMillies = -1;
		}
		return timeinMillies;
	}
}
