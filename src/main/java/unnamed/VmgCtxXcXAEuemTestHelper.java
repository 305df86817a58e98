/*
 * Turns command output collected from Windows virtual machines into per-user logon measures for
 * the owning test, and tracks Windows group-policy event records from one poll to the next.
 * parseWindowsOutput splits sectioned, semicolon-separated script output into per-session tables
 * and joins them on console sessions. It adds profile-size query results and any group-policy
 * breakdown stored earlier, then passes a list of 29, 49 or 50 values to test.addNewMeasure. On
 * the group-policy side, getFormattedOutput and getParsedGPLogOutput turn raw event XML into
 * 30-field "~!~" records; parseOutFirstTime keeps the first record ID, and parseOutNextTime groups
 * later batches by user and activity ID and stores each breakdown in test.CSEListHash_dd, where
 * parseWindowsOutput reads it back by report key. gpLastRecordIDval, userMappingHash, gpoIdHash
 * and the test's hash tables carry state across calls.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class VmgCtxXcXAEuemTestHelper {

	/**
	 * Owning test. This helper reads its thresholds (maxSCSD, maxLogonDuration, thresholdQuota,
	 * ProfileSizeLimit, measureCount) and writes results into its shared tables (ddHash,
	 * reconnectHash, CSEListHash_dd, idValHash, previousHashTable and others).
	 */
	private VmgCtxXcXAEuemTest test = null;

	/**
	 * Gates most of the diagnostic printing in the group-policy methods; it starts as true, so
	 * that printing happens unless a caller changes the field.
	 */
	boolean isDebug = true;

	/**
	 * Maps an event's ActivityID (record field 4) to the principal SAM name (record field 7).
	 * getUserMappingValues fills it, and parseOutNextTime removes an entry only once that activity
	 * has been fully handled, so a mapping learned in one call still groups the same activity's
	 * events in later calls.
	 */
	private Hashtable userMappingHash = new Hashtable();

	private String encodingFormat = null;

	private long timeOut = EgConfigInfo.msecPerMin * 1L;

	/**
	 * Record ID taken from the first record of the most recent parse. parseOutFirstTime and
	 * executeGPAndSecNextTime set it, and parseOutNextTime and getformatGPPolicyOut copy it into
	 * test.idValHash. It is not cleared when a batch yields no records, so the old value is stored
	 * again.
	 */
	public String gpLastRecordIDval = null;

	/**
	 * GPO ID to GPO name, collected from 5312 events while parsing. parseOutNextTime replaces it
	 * with a new table at the start of each call and puts the same table object into every
	 * per-user list it stores during that call.
	 */
	private Hashtable gpoIdHash = new Hashtable();

	/**
	 * Binds the helper to its test and resolves the encoding name.
	 * EgLanguageHelper.getEncodingFormat runs only while EgLanguageHelper.isDone is false, so the
	 * lookup is done once and later helpers reuse EgLanguageHelper.encoding.
	 */
	public VmgCtxXcXAEuemTestHelper(VmgCtxXcXAEuemTest test) {
		this.test = test;
		// Need to get the encoding format
		if (!EgLanguageHelper.isDone) {
			EgLanguageHelper.getEncodingFormat();
		}
		encodingFormat = EgLanguageHelper.encoding;
		if ((encodingFormat != null) && (encodingFormat.length() > 0)) {
			// Only "cp850" (any case) is renamed to ISO-8859-1. Any other name, and a null or
			// empty one, is kept as EgLanguageHelper gave it.
			if (encodingFormat.equalsIgnoreCase("cp850")) {
				encodingFormat = "ISO-8859-1";
			}
		}
	}

	/**
	 * Decides whether command output is usable. It returns false for a null or empty list, or when
	 * any line begins with one of three failure prefixes. Every element must be a String.
	 */
	public boolean validateOutput(ArrayList out, String key) {
		if (out == null) {
			System.out.println("[" + getClass().getName() + "][out is null for " + key + "]");
			return false;
		}
		if (out.size() == 0) {
			System.out.println("[" + getClass().getName() + "][size of out is 0 for " + key + "]");
			return false;
		}
		boolean flag = true;

		for (int i = 0; i < out.size(); i++) {
			String data = (String) out.get(i);
			// The prefixes are case-sensitive and must start the line with no leading space. The
			// first match ends the scan.
			if (data.startsWith("Failed") || data.startsWith("The system cannot")
					|| data.startsWith("Couldn't connect")) {
				flag = false;
				break;
			}
		}

		return flag;
	}

	public void parseWindowsOutput(ArrayList out, Hashtable test_info_h, boolean isUnix, String report_key, String key,
			String guestToken, String domainName) {

		try {
			// The VmGuest under "vmg" supplies the VM name for logging and geo keys, the
			// inside-view mode and the target for the profile-size commands.
			VmGuest vm = (VmGuest) test_info_h.get("vmg");

			if (!validateOutput(out, key)) {
				return;
			}
			if (VmConstants.isDebugEnabled()) {
				System.out.println("Parsing [" + test.entity + "] output for " + key + " = " + out);
			}
			// A report key without "_on_" stops here after validation. This also guarantees that
			// userKey below is always taken from the part before "_on_".
			if (report_key.indexOf("_on_") == -1) { // key without username can be
													// skipped
				return;
			}
			System.out.println("Parsing [" + test.entity + "] output for " + key + " = " + out);
			Hashtable clientConnectHash = new Hashtable();
			Hashtable clientStartupHash = new Hashtable();
			Hashtable serverStartupHash = new Hashtable();
			Hashtable sessionLogonHash = new Hashtable();
			Hashtable winLogonHash = new Hashtable();
			Hashtable profHash = new Hashtable();
			// Each header must equal an entire output line exactly. indexOf gives -1 for a missing
			// header, and each section then covers the lines strictly between its header and the
			// next one.
			int indexClientConnect = out.indexOf("Client Connect");
			int indexClientStartup = out.indexOf("Client Startup");
			int indexServerStartup = out.indexOf("Server Startup");
			int indexSessionLogon = out.indexOf("Session Logon Timings");
			int indexWinLogon = out.indexOf("Windows Logon Timings");
			int indexProf = out.indexOf("Profile Info");
			int outSize = out.size();
			// With no "Profile Info" header, the Windows Logon section runs to the end of the
			// output, and the profile loop starts at outSize + 1 and so never runs.
			if (indexProf < 0) {
				indexProf = outSize;
			}
			if ((indexServerStartup > 0) && (indexSessionLogon > 0) && (indexSessionLogon - indexServerStartup <= 1)) {
				test.alreadyReportedVMHash.put(key, guestToken);
				System.out.println(
						"[VmgCtxXcXAEuemTest] Script produces unexpected result for VM : " + key + ", hence return!!");
				return;
			}
			// Client Connect rows are sessionId;sessionName;start;connect;disconnect;loginTime.
			// Only console rows are kept, keyed by sessionId.
			for (int i = (indexClientConnect + 1); i < indexClientStartup; i++) {
				String aProfile = (String) out.get(i);
				// if the profile is empty then continue
				if ((aProfile == null) || (aProfile.trim().length() == 0)) {
					continue;
				}
				aProfile = aProfile.trim().toLowerCase();
				// StringTokenizer merges consecutive ';' characters, so an empty field does not
				// produce a token. "3;;console;..." yields "3","console",..., the remaining fields
				// shift left, and a row with too many empty fields falls below the token minimum
				// and is skipped.
				StringTokenizer st = new StringTokenizer(aProfile, ";");
				if (st.countTokens() < 6) {
					continue;
				}
				String sessionId = st.nextToken().trim();
				String sessionName = st.nextToken().trim();
				String startTime = st.nextToken().trim();
				String connectTime = st.nextToken().trim();
				String disConnectTime = st.nextToken().trim();
				String loginTime = st.nextToken().trim();
				// The row was lowercased above, so this matches "console" in any original case. A
				// row without a session ID is dropped.
				if ((sessionName.equalsIgnoreCase("Console")) && (sessionId.length() != 0)) {
					if (sessionName.length() == 0) {
						sessionName = "-";
					}
					if (startTime.length() == 0) {
						startTime = "-";
					}
					if (connectTime.length() == 0) {
						connectTime = "-";
					}
					if (disConnectTime.length() == 0) {
						disConnectTime = "-";
					}
					if (loginTime.length() == 0) {
						loginTime = "-";
					}
					ArrayList infoToken = new ArrayList();
					infoToken.add(sessionId);
					infoToken.add(sessionName);
					infoToken.add(startTime);
					infoToken.add(connectTime);
					infoToken.add(disConnectTime);
					infoToken.add(loginTime);
					// A repeated session ID replaces the earlier row, so the last row in the
					// section wins.
					clientConnectHash.put(sessionId, infoToken);
				}
			}
			// Client Startup rows need at least 18 fields: the session ID, 14 durations and three
			// text fields (version, start time, end time). They are stored as an 18-element list
			// that the aggregation loop reads by position 1-17.
			for (int i = (indexClientStartup + 1); i < indexServerStartup; i++) {
				String aProfile = (String) out.get(i);
				// if the profile is empty then continue
				if ((aProfile == null) || (aProfile.trim().length() == 0)) {
					continue;
				}
				aProfile = aProfile.trim().toLowerCase();
				StringTokenizer st = new StringTokenizer(aProfile, ";");
				if (st.countTokens() < 18) {
					continue;
				}
				String sessionId = st.nextToken().trim();
				String allUsers = st.nextToken().trim();
				String allPrnts = st.nextToken().trim();
				String applns = st.nextToken().trim();
				String baseProf = st.nextToken().trim();
				String clientDrives = st.nextToken().trim();
				String clientPrntrs = st.nextToken().trim();
				String comspool = st.nextToken().trim();
				String failedConnection = st.nextToken().trim();
				String idleConnection = st.nextToken().trim();
				String disconnected = st.nextToken().trim();
				String initProf = st.nextToken().trim();
				String licensing = st.nextToken().trim();
				String logonscripts = st.nextToken().trim();
				String loginsc = st.nextToken().trim();
				String clientVersion = st.nextToken().trim();
				String clientStartTime = st.nextToken().trim();
				String clientEndTime = st.nextToken().trim();
				if (clientVersion.length() == 0) {
					clientVersion = "-";
				}
				if (clientStartTime.length() == 0) {
					clientStartTime = "-";
				}
				if (clientEndTime.length() == 0) {
					clientEndTime = "-";
				}

				ArrayList infoToken = new ArrayList();
				infoToken.add(sessionId);
				// The one-argument getDoubleValue turns a positive millisecond count into seconds
				// ("2500" gives 2.5) and gives -5 for blank or unparseable text. The allPrnts
				// field uses the two-argument form and is kept unscaled.
				infoToken.add(new Double(getDoubleValue(allUsers)));
				infoToken.add(new Double(getDoubleValue(allPrnts, false)));
				infoToken.add(new Double(getDoubleValue(applns)));
				infoToken.add(new Double(getDoubleValue(baseProf)));
				infoToken.add(new Double(getDoubleValue(clientDrives)));
				infoToken.add(new Double(getDoubleValue(clientPrntrs)));
				infoToken.add(new Double(getDoubleValue(comspool)));
				infoToken.add(new Double(getDoubleValue(failedConnection)));
				infoToken.add(new Double(getDoubleValue(idleConnection)));
				infoToken.add(new Double(getDoubleValue(disconnected)));
				infoToken.add(new Double(getDoubleValue(initProf)));
				infoToken.add(new Double(getDoubleValue(licensing)));
				infoToken.add(new Double(getDoubleValue(logonscripts)));
				infoToken.add(new Double(getDoubleValue(loginsc)));
				infoToken.add(clientVersion);
				infoToken.add(clientStartTime);
				infoToken.add(clientEndTime);
				clientStartupHash.put(sessionId, infoToken);
			}
			// Server Startup rows need at least 13 fields: the session ID, ten durations converted
			// to seconds and two timestamps. They are stored as a 13-element list keyed by session
			// ID.
			for (int i = (indexServerStartup + 1); i < indexSessionLogon; i++) {
				String aProfile = (String) out.get(i);
				// if the profile is empty then continue
				if ((aProfile == null) || (aProfile.trim().length() == 0)) {
					continue;
				}
				aProfile = aProfile.trim().toLowerCase();
				StringTokenizer st = new StringTokenizer(aProfile, ";");
				if (st.countTokens() < 13) {
					continue;
				}
				String sessionId = st.nextToken().trim();
				String connect = st.nextToken().trim();
				String ldapDisc = st.nextToken().trim();
				String ldapCreation = st.nextToken().trim();
				String ldapSearch = st.nextToken().trim();
				String xloadProfile = st.nextToken().trim();
				String profileDownload = st.nextToken().trim();
				String profileForConsole = st.nextToken().trim();
				String profileForSpecialFolder = st.nextToken().trim();
				String userActDisc = st.nextToken().trim();
				String xscripts = st.nextToken().trim();
				String logonStartTime = st.nextToken().trim();
				String logonEndTime = st.nextToken().trim();
				ArrayList infoToken = new ArrayList();
				infoToken.add(sessionId);
				infoToken.add(new Double(getDoubleValue(connect)));
				infoToken.add(new Double(getDoubleValue(ldapDisc)));
				infoToken.add(new Double(getDoubleValue(ldapCreation)));
				infoToken.add(new Double(getDoubleValue(ldapSearch)));
				infoToken.add(new Double(getDoubleValue(xloadProfile)));
				infoToken.add(new Double(getDoubleValue(profileDownload)));
				infoToken.add(new Double(getDoubleValue(profileForConsole)));
				infoToken.add(new Double(getDoubleValue(profileForSpecialFolder)));

				infoToken.add(new Double(getDoubleValue(userActDisc)));

				infoToken.add(new Double(getDoubleValue(xscripts)));
				infoToken.add(logonStartTime);
				infoToken.add(logonEndTime);
				serverStartupHash.put(sessionId, infoToken);
			}
			// Session Logon rows hold a session ID and seven timestamps in the
			// yyyyMMddHHmmss.ffffff±mmm form. Each timestamp becomes epoch milliseconds, or -5
			// when it cannot be read.
			for (int i = (indexSessionLogon + 1); i < indexWinLogon; i++) {
				String aProfile = (String) out.get(i);
				// if the profile is empty then continue
				if ((aProfile == null) || (aProfile.trim().length() == 0)) {
					continue;
				}
				aProfile = aProfile.trim().toLowerCase();
				StringTokenizer st = new StringTokenizer(aProfile, ";");
				if (st.countTokens() < 8) {
					continue;
				}
				String sessionId = st.nextToken().trim();
				String totalTimeValue = st.nextToken().trim();
				String ginaInit = st.nextToken().trim();
				String waitforcred = st.nextToken().trim();
				String waitCredentials = st.nextToken().trim();
				String loadUserProfile = st.nextToken().trim();
				String customShell = st.nextToken().trim();
				String desktopSwitch = st.nextToken().trim();

				// Convert the following strings to millisecs
				long lTotalTimeValue = getMilliSecsFromString(totalTimeValue);
				// List positions 1 to 7 hold the converted second through eighth fields in their
				// original order. The aggregation loop subtracts pairs (2-3, 4-5, 6-7) by
				// position, whatever the local variable names say.
				long lGinaInit = getMilliSecsFromString(ginaInit);
				long lWaitforcred = getMilliSecsFromString(waitforcred);
				long lCustomShell = getMilliSecsFromString(waitCredentials);
				long lDesktopSwitch = getMilliSecsFromString(loadUserProfile);
				long lStartReal = getMilliSecsFromString(customShell);
				long lEndReal = getMilliSecsFromString(desktopSwitch);
				ArrayList infoToken = new ArrayList();
				infoToken.add(sessionId);
				infoToken.add(new Long(lTotalTimeValue));
				infoToken.add(new Long(lGinaInit));
				infoToken.add(new Long(lWaitforcred));
				infoToken.add(new Long(lCustomShell));
				infoToken.add(new Long(lDesktopSwitch));
				infoToken.add(new Long(lStartReal));
				infoToken.add(new Long(lEndReal));
				sessionLogonHash.put(sessionId, infoToken);
			}
			// Windows Logon rows map a session ID to one converted timestamp. Rows with a blank ID
			// or value are skipped.
			for (int i = (indexWinLogon + 1); i < indexProf; i++) {
				String aProfile = (String) out.get(i);
				// if the profile is empty then continue
				if ((aProfile == null) || (aProfile.trim().length() == 0)) {
					continue;
				}
				aProfile = aProfile.trim().toLowerCase();
				StringTokenizer st = new StringTokenizer(aProfile, ";");
				if (st.countTokens() < 2) {
					continue;
				}
				String sessionId = st.nextToken().trim();
				String totalTimeValue = st.nextToken().trim();
				if ((sessionId == null) || (sessionId.length() == 0) || (totalTimeValue == null)
						|| (totalTimeValue.length() == 0)) {
					continue;
				}
				// Convert the following strings to millisecs
				long lTotalTimeValue = getMilliSecsFromString(totalTimeValue);
				winLogonHash.put(sessionId, new Long(lTotalTimeValue));
			}
			// Profile Info rows give a session ID and two numbers, stored as a three-element list
			// that the aggregation reads only when its size is exactly 3.
			for (int i = (indexProf + 1); i < outSize; i++) {
				String aProfile = (String) out.get(i);
				// if the profile is empty then continue
				if ((aProfile == null) || (aProfile.trim().length() == 0)) {
					continue;
				}
				aProfile = aProfile.trim().toLowerCase();
				StringTokenizer st = new StringTokenizer(aProfile, ";");
				if (st.countTokens() < 3) {
					continue;
				}
				String sessionId = st.nextToken().trim();
				String durDay = st.nextToken().trim();
				String freshDay = st.nextToken().trim();
				if ((sessionId == null) || (sessionId.length() == 0)) {
					continue;
				}
				ArrayList infoToken = new ArrayList();
				infoToken.add(sessionId);
				// These call EgLangInfo.getDoubleValue directly, with no scaling and no local try
				// block. Any exception it throws goes to the outer catch and ends the whole parse.
				infoToken.add(new Double(EgLangInfo.getDoubleValue(durDay)));
				infoToken.add(new Double(EgLangInfo.getDoubleValue(freshDay)));
				profHash.put(sessionId, infoToken);
			}

			// geoTokens and all the accumulators are declared once, outside the session loop.
			// Values not reassigned for a later console session keep what an earlier session set,
			// and each session appends to the same geoTokens list.
			ArrayList geoTokens = new ArrayList();
			double loginCount = 0.0;
			double ginaTime = 0.0;
			double shellReadyTime = 0.0;
			double credTime = 0.0;
			double clientAllDrivesTime = 0.0;
			double clientAllPrintsTime = 0.0;
			double clientApplicationsTime = 0.0;
			double basicProfiledTime = 0.0;
			double connectionFailedTime = 0.0;
			double conIdleTime = 0.0;
			double disConnectTime = 0.0;
			double initialProfileTime = 0.0;
			double licensingTime = 0.0;
			double logonScriptTime = 0.0;
			double loginScTime = 0.0;
			double stopTime = 0.0;
			double stsDrivesTime = 0.0;
			double ldapDiscoveryTime = 0.0;
			double connect_time = 0.0;
			double ldapCreation = 0.0;
			double ldapSearch = 0.0;
			double profileDownloadTime = 0.0;
			double profileForConsole = 0.0;
			double profileForSpecialFolder = 0.0;
			double userPreference = 0.0;
			// -5 is the placeholder for "no value" throughout. Counters and flags that start at -5
			// are set only when their data is found.
			double userPreferenceCompleteElapsedTime = -5;
			double gpExecutionTime = 0.0;
			double durD = -5;
			double freshD = -5;
			double maxAllDrive = -5;
			double maxAllPrt = -5;
			double maxProfload = -5;
			double maxBaseProf = -5;
			double maxCompleteIdle = -5;
			double maxCOMSpool = -5;
			double maxDisConnectedConnection = -5;
			double maxInitProf = -5;
			double maxLicense = -5;
			double maxLgnScript = -5;
			double maxStartProf = -5;
			double maxLoginScript = -5;
			double maxStop = -5;
			double maxStst = -5;
			double profSize = -5;
			int maxProfileFileCount = -5;
			int tot_files = -5;
			double profLmtExcdFlg = -5;
			double isSessionReconnected = -5;
			String userKey = "";

			if (report_key.indexOf("_on_") > -1) {
				userKey = report_key.substring(0, report_key.indexOf("_on_"));
			}

			// With no console rows from the Client Connect section, nothing is reported and
			// alreadyReportedVMHash is left unchanged.
			if ((clientConnectHash == null) || (clientConnectHash.size() == 0)) {
				return;
			}
			// Each console session is joined to the other tables. Client and Server Startup rows
			// are matched by the same session ID, while Session Logon and Profile rows are matched
			// by the connect row's sixth field (loginTime).
			Enumeration allValues = clientConnectHash.keys();
			while (allValues.hasMoreElements()) {
				String sessionId = (String) allValues.nextElement();
				ArrayList clientStartupInfo = (ArrayList) clientStartupHash.get(sessionId);
				ArrayList servStartupInfo = (ArrayList) serverStartupHash.get(sessionId);
				ArrayList clintConnetInfo = (ArrayList) clientConnectHash.get(sessionId);
				ArrayList sessLogonInfo = null;
				ArrayList profInfo = null;
				String sessionIdWithKey = "";

				// The first four geoTokens entries are user key, connect time, disconnect time and
				// login time. Later appends depend on this size.
				if ((clintConnetInfo != null) && (clintConnetInfo.size() >= 6)) {
					String connectTime = (String) clintConnetInfo.get(3);
					String disconnectTime = (String) clintConnetInfo.get(4);
					String loginTime = (String) clintConnetInfo.get(5);
					geoTokens.add(userKey);
					geoTokens.add(connectTime);
					geoTokens.add(disconnectTime);
					geoTokens.add(loginTime);
					if ((loginTime != null) && (loginTime.trim().length() > 0)) {
						// The login-time field is used as the key into the Session Logon and
						// Profile tables, and it also becomes the second half of sessionIdWithKey
						// ("sessionId~!~loginTime") for the reconnection check.
						sessLogonInfo = (ArrayList) sessionLogonHash.get(loginTime);
						profInfo = (ArrayList) profHash.get(loginTime);
						sessionIdWithKey = sessionId + "~!~" + loginTime;
					}

				}
				// The three intervals are differences between epoch-millisecond pairs. For
				// example, values 1,000,500 and 1,000,000 give 500 ms, which becomes 0.5 s when
				// divided below.
				if ((sessLogonInfo != null) && (sessLogonInfo.size() >= 8)) {
					long ginaInit = ((Long) sessLogonInfo.get(2)).longValue();
					long waitforcred = ((Long) sessLogonInfo.get(3)).longValue();
					long waitForCredentials = ((Long) sessLogonInfo.get(4)).longValue();
					long loadUserProfile = ((Long) sessLogonInfo.get(5)).longValue();
					long startRealTimeValue = ((Long) sessLogonInfo.get(6)).longValue();
					long endRealTimeValue = ((Long) sessLogonInfo.get(7)).longValue();

					// A -5 from a failed timestamp parse fails the >= 0 test, so that interval
					// keeps its previous value instead of being computed from a placeholder.
					if ((ginaInit >= 0) && (waitforcred >= 0)) {
						shellReadyTime = ginaInit - waitforcred;
					}
					if ((waitForCredentials >= 0) && (loadUserProfile >= 0)) {
						credTime = waitForCredentials - loadUserProfile;
					}
					if ((startRealTimeValue >= 0) && (endRealTimeValue >= 0)) {
						ginaTime = startRealTimeValue - endRealTimeValue;
					}
				}
				// A session is counted only when it has a full Client Startup row. loginCount is
				// the first reported value.
				if ((clientStartupInfo != null) && (clientStartupInfo.size() >= 18)) {
					loginCount += 1.0;
					// getDuration gives back the Double stored at parse time, or -5 for a missing
					// or non-Double entry.
					clientAllDrivesTime = getDuration(clientStartupInfo.get(1));
					clientAllPrintsTime = getDuration(clientStartupInfo.get(2));
					clientApplicationsTime = getDuration(clientStartupInfo.get(3));
					basicProfiledTime = getDuration(clientStartupInfo.get(4));
					connectionFailedTime = getDuration(clientStartupInfo.get(5));
					conIdleTime = getDuration(clientStartupInfo.get(6));
					disConnectTime = getDuration(clientStartupInfo.get(7));
					initialProfileTime = getDuration(clientStartupInfo.get(8));
					licensingTime = getDuration(clientStartupInfo.get(9));
					logonScriptTime = getDuration(clientStartupInfo.get(10));
					loginScTime = getDuration(clientStartupInfo.get(11));
					double startProfTime = getDuration(clientStartupInfo.get(12));
					stopTime = getDuration(clientStartupInfo.get(13));
					stsDrivesTime = getDuration(clientStartupInfo.get(14));
					if ((test.maxSCSD > 0) && (startProfTime >= test.maxSCSD)) {
						System.out.println("[VmgCtxXcXAEuemTestHelper] startupClient " + (-5.0)
								+ " is greater than maximum value. So add -5 for this measure!");
					}
					// The client version and client start and end times are appended only after
					// the four connect entries exist, which keeps their positions fixed at 4 to 6
					// for the first session.
					if (geoTokens.size() >= 4) {
						String version = (String) clientStartupInfo.get(15);
						String clientStartTime = (String) clientStartupInfo.get(16);
						String clientEndTime = (String) clientStartupInfo.get(17);
						// For Unix-side collection, timestamps are converted by getMgrTime, and
						// anything it cannot parse becomes "-".
						if (isUnix) {
							clientStartTime = getMgrTime(clientStartTime);
							clientEndTime = getMgrTime(clientEndTime);
						}
						geoTokens.add(version);
						geoTokens.add(clientStartTime);
						geoTokens.add(clientEndTime);
					}
				}

				// The Server Startup block fills the ten server durations and, where found, the
				// two profile values.
				if ((servStartupInfo != null) && (servStartupInfo.size() >= 13)) {
					ldapDiscoveryTime = getDuration(servStartupInfo.get(1));
					connect_time = getDuration(servStartupInfo.get(2));
					ldapCreation = getDuration(servStartupInfo.get(3));
					ldapSearch = getDuration(servStartupInfo.get(4));
					profileDownloadTime = getDuration(servStartupInfo.get(5));
					profileForConsole = getDuration(servStartupInfo.get(6));
					profileForSpecialFolder = getDuration(servStartupInfo.get(7));
					userPreference = getDuration(servStartupInfo.get(8));
					userPreferenceCompleteElapsedTime = getDuration(servStartupInfo.get(9));
					gpExecutionTime = getDuration(servStartupInfo.get(10));

					// When maxSCSD is positive, a value at or above it is reset to the -5
					// placeholder.
					if ((test.maxSCSD > 0) && (userPreferenceCompleteElapsedTime >= test.maxSCSD)) {
						userPreferenceCompleteElapsedTime = -5;
					}
					// an implausible total is rebuilt from its positive parts
					if (gpExecutionTime >= test.maxLogonDuration) {
						System.out.println("[VmgCtxXcXAEuemTestHelper] SSSD is " + gpExecutionTime
								+ ". And compute from all other measures!");
						// Only parts above zero are summed. For example, ldap discovery 0.5 and
						// connect 1.2 with every other part at -5 give a new total of 1.7.
						double computedTotal = 0.0;
						if (ldapDiscoveryTime > 0) {
							computedTotal += ldapDiscoveryTime;
						}
						if (connect_time > 0) {
							computedTotal += connect_time;
						}
						if (ldapCreation > 0) {
							computedTotal += ldapCreation;
						}
						if (ldapSearch > 0) {
							computedTotal += ldapSearch;
						}
						if (profileDownloadTime > 0) {
							computedTotal += profileDownloadTime;
						}
						if (profileForConsole > 0) {
							computedTotal += profileForConsole;
						}
						if (profileForSpecialFolder > 0) {
							computedTotal += profileForSpecialFolder;
						}
						if (userPreference > 0) {
							computedTotal += userPreference;
						}
						if (userPreferenceCompleteElapsedTime > 0) {
							computedTotal += userPreferenceCompleteElapsedTime;
						}
						gpExecutionTime = computedTotal;
						System.out.println(
								"[VmgCtxXcXAEuemTestHelper] After compute the SSSD from all other measures is "
										+ gpExecutionTime);
					}
					// The logon start and end times go at positions 7 and 8, and only when the
					// client entries made the list at least seven long.
					if (geoTokens.size() >= 7) {
						String logonStartTime = (String) servStartupInfo.get(11);
						String logonEndTime = (String) servStartupInfo.get(12);
						if (isUnix) {
							logonStartTime = getMgrTime(logonStartTime);
							logonEndTime = getMgrTime(logonEndTime);
						}
						geoTokens.add(logonStartTime);
						geoTokens.add(logonEndTime);
					}
					// Profile values are read only inside this block, so a session without a
					// Server Startup row leaves durD and freshD at their previous values.
					if ((profInfo != null) && (profInfo.size() == 3)) {
						durD = getDuration(profInfo.get(1));
						freshD = getDuration(profInfo.get(2));
					}
				}

				// loginCount is never reset inside the loop, so this skip applies only while no
				// earlier session has had a Client Startup row.
				if (loginCount == 0.0) {
					continue;
				}
				System.out.println(
						"[" + test.entity + "] sessionIdWithKey  =>" + sessionIdWithKey + " for the vm name =>"
								+ vm.getVmName());

				// The reconnection check needs a login time and is skipped for the "exe" inside
				// view. In those cases isSessionReconnected keeps its previous value, which is -5
				// for the first session.
				if ((sessionIdWithKey != null) && (sessionIdWithKey.trim().length() > 0)
						&& !vm.getInsideView().equalsIgnoreCase("exe")) {
					String logOnSessionID = sessionIdWithKey.trim();
					boolean isReconnected = test.checkReconnectedSession(vm, logOnSessionID);
					System.out.println("[" + test.entity + "] isReconnected  =>" + isReconnected
							+ "  for the vm name =>" + vm.getVmName());
					// isSessionReconnected is 0 - getting single data, 1 - getting
					// reconnected data
					if (isReconnected) {
						isSessionReconnected = 1;
						test.reconnectHash.put(report_key, geoTokens);
					} else {
						isSessionReconnected = 0;
					}
				}

				System.out.println("[" + test.entity + "] isSessionReconnected  =>" + isSessionReconnected
						+ "  for the vm name =>" + vm.getVmName());

				// The geoTokens list object itself is stored, so entries appended for later
				// sessions in this loop also appear under this report key.
				test.ddHash.put(report_key, geoTokens);
				// A login-script time at or above a positive maxSCSD is counted as 0 before it
				// enters the sum.
				if ((test.maxSCSD > 0) && (loginScTime >= test.maxSCSD)) {
					loginScTime = 0.0;
				}
				// The client total adds twelve of the thirteen client durations. basicProfiledTime
				// is reported separately and is not part of the sum.
				double totalSum = clientAllPrintsTime + clientAllDrivesTime + clientApplicationsTime
						+ connectionFailedTime + conIdleTime + disConnectTime + initialProfileTime + stopTime
						+ loginScTime + stsDrivesTime + licensingTime + logonScriptTime;
				double totalServerSTime = totalSum;
				double totalUserDuration = gpExecutionTime + totalSum;

				// parseOutNextTime stores per-user lists here under strDescriptor, so a breakdown
				// is found only when that descriptor equals this report key.
				ArrayList userLastStatsHash = (ArrayList) test.CSEListHash_dd.get(report_key);
				System.out.println("[" + test.entity + "] test.CSEListHash_dd  =>" + test.CSEListHash_dd);
				System.out.println("[" + test.entity + "] listHash  =>" + userLastStatsHash);
				if ((userLastStatsHash != null) && (userLastStatsHash.size() >= 6)) {

					ArrayList infoToken = (ArrayList) userLastStatsHash.get(2);
					// When parseOutNextTime stored this list, element 2 is its 14-value breakdown,
					// so these fields take gpStatus through asyncProcessing in order. For example,
					// maxAllDrive receives gpStatus and maxLgnScript receives the CSE total time.
					if ((infoToken != null) && (infoToken.size() == 14)) {
						maxAllDrive = (Double) infoToken.get(0);
						maxAllPrt = (Double) infoToken.get(1);
						maxProfload = (Double) infoToken.get(2);
						maxBaseProf = (Double) infoToken.get(3);
						maxCompleteIdle = (Double) infoToken.get(4);
						maxCOMSpool = (Double) infoToken.get(5);
						maxDisConnectedConnection = (Double) infoToken.get(6);
						maxInitProf = (Double) infoToken.get(7);
						maxLicense = (Double) infoToken.get(8);

						maxLgnScript = (Double) infoToken.get(9);
						maxLoginScript = (Double) infoToken.get(10);
						maxStartProf = (Double) infoToken.get(11);
						maxStop = (Double) infoToken.get(12);
						maxStst = (Double) infoToken.get(13);
					}

				}

				// A non-empty query result resets the profile figures from -5 to 0 before
				// counting. Each line is "path#sizeInBytes".
				ArrayList appEntitlesInfo = getUserProfileSize(vm, report_key, domainName);
				System.out.println("[VmgCtxXcXAEuemTest] userPrflList   -->" + appEntitlesInfo);
				if ((appEntitlesInfo != null) && (appEntitlesInfo.size() > 0)) {
					profSize = 0;
					maxProfileFileCount = 0;
					tot_files = 0;
					int resultSize = appEntitlesInfo.size();
					ArrayList maxFileListVal = new ArrayList();
					for (int count = 0; count < resultSize; count++) {
						String line = (String) appEntitlesInfo.get(count);
						if ((line == null) || (line.length() == 0)) {
							continue;
						}
						String fileNameWithPrflSize = line.trim();
						// lastIndexOf lets '#' appear inside the path. Only the text after the
						// last '#' is taken as the size.
						int index = fileNameWithPrflSize.lastIndexOf("#");
						if (index >= 0) {
							String filename = fileNameWithPrflSize.substring(0, index);
							String sizeAsStr = fileNameWithPrflSize.substring(index + 1).trim();
							maxProfileFileCount++;
							// Every line containing '#' counts toward maxProfileFileCount, even
							// with a zero size. A size that Double.parseDouble rejects throws and
							// ends the whole parse in the outer catch.
							double currSize = Double.parseDouble(sizeAsStr);
							if (currSize <= 0) {
								continue;
							}
							// Bytes become MiB: 2,097,152 gives 2.0. Files above
							// test.thresholdQuota are counted and listed as "name~!~sizeMiB".
							currSize = currSize / 1048576;
							if (currSize > test.thresholdQuota) {
								tot_files++;
								String nVal = EgTest.getValidValue(filename, 128);
								String nVal1 = nVal + "~!~" + currSize;
								maxFileListVal.add(nVal1);
							}
							profSize = profSize + currSize;
						}
					}
					// The flag is 1 when the summed size exceeds test.ProfileSizeLimit and 0
					// otherwise. It stays -5 when no profile data came back.
					if (profSize > test.ProfileSizeLimit) {
						profLmtExcdFlg = 1;
					} else {
						profLmtExcdFlg = 0;
					}
					// The oversized-file list is stored under the report key even when it is
					// empty.
					test.tot_file_DD.put(report_key, maxFileListVal);
				}

				// Converts milliseconds to seconds. If the stored breakdown's CSE total time is
				// larger, it replaces this value.
				shellReadyTime = shellReadyTime / 1000;
				if (maxLgnScript > shellReadyTime) {
					shellReadyTime = maxLgnScript;
				}
				// The first 29 entries are fixed: loginCount, totalUserDuration, ginaTime,
				// shellReadyTime, credTime, totalServerSTime, thirteen client durations, then ten
				// server durations ending with gpExecutionTime. The append order differs from the
				// parse order, so any change must keep these positions.
				ArrayList rawValueToken = new ArrayList();
				rawValueToken.add(new Double(loginCount));
				rawValueToken.add(new Double(totalUserDuration));
				if (ginaTime > 0) {
					ginaTime = ginaTime / 1000;
				}
				rawValueToken.add(new Double(ginaTime));
				rawValueToken.add(new Double(shellReadyTime));
				if (credTime > 0) {
					credTime = credTime / 1000;
				}
				rawValueToken.add(new Double(credTime));
				rawValueToken.add(new Double(totalServerSTime));
				rawValueToken.add(new Double(clientAllPrintsTime));
				rawValueToken.add(new Double(clientAllDrivesTime));
				rawValueToken.add(new Double(clientApplicationsTime));
				rawValueToken.add(new Double(basicProfiledTime));
				rawValueToken.add(new Double(connectionFailedTime));
				rawValueToken.add(new Double(conIdleTime));
				rawValueToken.add(new Double(disConnectTime));
				rawValueToken.add(new Double(initialProfileTime));
				rawValueToken.add(new Double(stopTime));
				rawValueToken.add(new Double(loginScTime));
				rawValueToken.add(new Double(stsDrivesTime));
				rawValueToken.add(new Double(licensingTime));
				rawValueToken.add(new Double(logonScriptTime));
				rawValueToken.add(new Double(userPreferenceCompleteElapsedTime));
				rawValueToken.add(new Double(ldapCreation));
				rawValueToken.add(new Double(connect_time));
				rawValueToken.add(new Double(userPreference));
				rawValueToken.add(new Double(ldapDiscoveryTime));
				rawValueToken.add(new Double(profileForSpecialFolder));
				rawValueToken.add(new Double(profileDownloadTime));
				rawValueToken.add(new Double(ldapSearch));
				rawValueToken.add(new Double(profileForConsole));
				rawValueToken.add(new Double(gpExecutionTime));
				// Above 29 measures, 20 more values follow: two profile values, 14 breakdown
				// values or placeholders, and four profile-size figures. That gives 49 entries.
				// Above 49, the reconnection flag makes 50.
				if (test.measureCount > 29) {
					rawValueToken.add(new Double(durD));
					rawValueToken.add(new Double(freshD));
					// maxAllDrive stays -5 when no breakdown was read, so the 14 stored values are
					// used only when one was found with a positive first entry and the session is
					// not a reconnection. Otherwise 14 placeholders keep the later positions
					// fixed.
					if (!(maxAllDrive <= 0) && (isSessionReconnected != 1.0)) {
						rawValueToken.add(new Double(maxAllDrive));
						rawValueToken.add(new Double(maxAllPrt));
						rawValueToken.add(new Double(maxProfload));
						rawValueToken.add(new Double(maxBaseProf));
						rawValueToken.add(new Double(maxCompleteIdle));
						rawValueToken.add(new Double(maxCOMSpool));
						rawValueToken.add(new Double(maxDisConnectedConnection));
						rawValueToken.add(new Double(maxInitProf));
						rawValueToken.add(new Double(maxLicense));
						rawValueToken.add(new Double(maxLgnScript));
						rawValueToken.add(new Double(maxLoginScript));
						rawValueToken.add(new Double(maxStartProf));
						rawValueToken.add(new Double(maxStop));
						rawValueToken.add(new Double(maxStst));
					} else {
						for (int count = 0; count < 14; count++) {
							rawValueToken.add(new Double(-5.0));
						}
					}
					rawValueToken.add(new Double(profLmtExcdFlg));
					rawValueToken.add(new Double(profSize));
					rawValueToken.add(new Double(maxProfileFileCount));
					rawValueToken.add(new Double(tot_files));
				}
				if (test.measureCount > 49) {
					rawValueToken.add(new Double(isSessionReconnected));
				}

				// The geo summary is keyed "reportingName:vmName", holds the login count and total
				// user duration, and is stamped with the current time.
				ArrayList geoinfoList = new ArrayList();
				geoinfoList.add(new Double(loginCount));
				geoinfoList.add(new Double(totalUserDuration));
				String geoCurrHashKey = test.reportingName + ":" + vm.getVmName();
				test.geoInfoHash.put(geoCurrHashKey, geoinfoList);
				test.geoInfoHashLastUpdateTime.put(geoCurrHashKey, new Long(System.currentTimeMillis()));

				// The measures are handed to the test, and the VM is marked as reported under key
				// with this guestToken. parseOutNextTime may later clear that mark.
				test.addNewMeasure(report_key, rawValueToken);
				test.alreadyReportedVMHash.put(key, guestToken);
			}
		} catch (Exception e) {
			// Any failure ends processing of the remaining sessions. Results already written to
			// the test's tables for earlier sessions stay.
			String errStackTrace = EgInstallInfo.getStackTraceAsString(e);
			test.logToErrorFile("Error", test.entity, errStackTrace);
		}

	}

	/**
	 * Runs the profile-size query for the user named in the report key and returns its output
	 * lines, or an empty list when the VM's mode does not allow the query or the query fails.
	 */
	private ArrayList getUserProfileSize(VmGuest vm, String xcUserName, String domainName) {
		ArrayList appEntitlesInfo = new ArrayList();
		try {
			ArrayList username = myTokenizer(xcUserName, "_on_");

			if (!(username == null) && (username.size() > 0)) {
				String info1 = (String) username.get(0);
				System.out.println("[" + test.entity + "] user at info1  =>" + info1);
				if (!(info1 == null) && (info1.length() > 0)) {
					String testToken = info1.trim();
					// Strips a leading "domain\" from the user part. If there is no backslash,
					// the user part is used as it is.
					int index = testToken.indexOf("\\");
					// A backslash at position 0 is not stripped, because the test requires index >
					// 0.
					if (index > 0) {
						xcUserName = testToken.substring(index + 1);
					} else {
						xcUserName = testToken;
					}
				}
				// The ExcludeDirectory policy query, run with the domain name, runs first. Its
				// result is not kept here.
				CommandInfo xaProfileCmd = VmCommands.policyQueryCommand(vm, "ExcludeDirectory", domainName);
				// Both commands run only for the "wmi" or "tcp" inside view on a VM where
				// isOperatingSystem(0) is true.
				if ((vm.getInsideView().equalsIgnoreCase("wmi") || vm.getInsideView().equalsIgnoreCase("tcp"))
						&& vm.isOperatingSystem(0)) {
					test.getVmgTestResult(vm, xaProfileCmd);
					xaProfileCmd.getCommand();
				}
				CommandInfo xaProfileCmdQuery = VmCommands.policyQueryCommand(vm, "UserProfileSize", xcUserName);
				if ((vm.getInsideView().equalsIgnoreCase("wmi") || vm.getInsideView().equalsIgnoreCase("tcp"))
						&& vm.isOperatingSystem(0)) {
					appEntitlesInfo = test.getVmgTestResult(vm, xaProfileCmdQuery);
					xaProfileCmdQuery.getCommand();
				}
			}

		} catch (Exception e) {
			String errStackTrace = EgInstallInfo.getStackTraceAsString(e);
			test.logToErrorFile("Error", test.entity, errStackTrace);
		}
		return appEntitlesInfo;
	}

	/**
	 * Reads a number stored at parse time. Any value that is not a Double, such as a Long, fails
	 * the cast and gives -5, just like a null value.
	 */
	private double getDuration(Object valueObj) {
		double retValue = -5;
		if (valueObj == null) {
			return retValue;
		}
		try {
			retValue = ((Double) valueObj).doubleValue();
		} catch (Exception ee) {// Silently take care of any exception
			retValue = -5;
		}
		return retValue;
	}

	/**
	 * Parses text with EgLangInfo and converts a positive millisecond value to seconds. "1500"
	 * gives 1.5, "0" stays 0, and blank or unparseable text gives -5.
	 */
	private double getDoubleValue(String p_text) {
		double retValue = -5;
		if ((p_text == null) || (p_text.trim().length() == 0)) {
			return retValue;
		}
		try {
			retValue = EgLangInfo.getDoubleValue(p_text);
		} catch (Exception ee) {// Silently take care of any exception
			retValue = -5;
		}
		if (retValue > 0) {
			retValue = retValue / 1000;
		}
		return retValue;
	}

	/**
	 * Same parsing with no scaling. The value is returned unchanged whatever toConvert is.
	 */
	private double getDoubleValue(String p_text, boolean toConvert) {
		double retValue = -5;
		if ((p_text == null) || (p_text.trim().length() == 0)) {
			return retValue;
		}
		try {
			retValue = EgLangInfo.getDoubleValue(p_text);
		} catch (Exception ee) {// Silently take care of any exception
			retValue = -5;
		}
		return retValue;
	}

	/**
	 * Converts a timestamp of the form yyyyMMddHHmmss.ffffff±mmm into epoch milliseconds, and
	 * returns -5 for blank, placeholder or unsplittable text.
	 */
	private long getMilliSecsFromString(String dateAndTimeStr) {
		long ret = -5;
		if ((dateAndTimeStr == null) || (dateAndTimeStr.trim().length() == 0)) {
			return ret;
		}
		// e.g. 20071101104126.232970+330
		if (dateAndTimeStr.startsWith("00010101000000")) {
			return ret;
		}
		int minLoc = 0;
		// '+' is looked for first. A '-' is used only if there is no '+', and minLoc marks that
		// the offset must be added rather than subtracted.
		int zoneLoc = dateAndTimeStr.indexOf("+");
		if (zoneLoc < 0) {
			zoneLoc = dateAndTimeStr.indexOf("-");
			if (zoneLoc > 0) {
				minLoc = 1;
			}
		}
		if (zoneLoc < 0) {
			return ret;
		}
		// mainStr holds date, time and fraction, and minStr holds the offset in minutes.
		String mainStr = dateAndTimeStr.substring(0, zoneLoc);
		String minStr = dateAndTimeStr.substring(zoneLoc + 1);
		int milliLoc = mainStr.indexOf(".");
		if (milliLoc < 0) {
			milliLoc = mainStr.indexOf(",");
		}
		if (milliLoc < 0) {
			return ret;
		}
		// Either '.' or ',' may separate the fraction. Without one, the value is -5.
		String dateAndTime = mainStr.substring(0, milliLoc);
		String milliStr = mainStr.substring(milliLoc + 1);
		try {
			java.util.Date today;
			// SimpleDateFormat reads the fourteen digits in the JVM's default time zone. The
			// offset in the text is applied afterwards.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			today = sdf.parse(dateAndTime);
			System.out.println(today);
			if (today == null) {
				return ret;
			}
			long milliSecsValue = 0;
			long milliValue = 0;
			try {
				milliSecsValue = today.getTime();
				if (milliStr.length() > 0) {
					milliValue = Long.parseLong(milliStr);
				}
				if (milliValue > 0) {
					// A six-digit fraction is microseconds, so 232970 becomes 232 ms.
					milliValue = milliValue / 1000;
				}
			} catch (Exception ignoreEx) {
			}
			long secsValue = milliSecsValue + milliValue;
			long minValue = 0;
			try {
				if (minStr.length() > 0) {
					minValue = Long.parseLong(minStr);
				}
				if (minValue > 0) {
					// An offset of 330 becomes 19,800,000 ms.
					minValue = minValue * 60 * 1000; // to convert into milli secs
				}
			} catch (Exception ignoreEx) {
				minValue = 0;
			}
			// A "+330" value subtracts 19,800,000 ms, and a "-060" value adds 3,600,000 ms.
			if (minLoc != 0) {
				ret = secsValue + minValue;
			} else {
				ret = secsValue - minValue;
			}
		} catch (Exception e) {
			ret = -5;
		}
		return ret;
	}

	// converts a time string into the manager's date format
	private String getMgrTime(String aTime) {
		// Null or "-" input gives back "-". Text that java.util.Date cannot parse, or an empty
		// formatted result, also gives "-".
		String maxLogonTime = "-";
		if ((aTime != null) && (!aTime.trim().equals("-"))) {
			EgDateInfo di = new EgDateInfo();
			try {
				// The String constructor of java.util.Date throws for text it cannot read, and
				// that throw is caught below.
				Date date = new Date(aTime);
				if (date != null) {
					maxLogonTime = di.egetMgrDate(date);
				}
			} catch (Exception e) {
			}
			if ((maxLogonTime == null) || (maxLogonTime.trim().length() == 0)) {
				maxLogonTime = "-";
			}
		}
		return maxLogonTime;
	}

	/**
	 * Records where the next poll should resume. The first token of the first parsed record, its
	 * EventRecordID, is saved in gpLastRecordIDval and under key in test.idValHash.
	 */
	public void parseOutFirstTime(ArrayList dataOut, String key) {

		ArrayList gpEventData = null;
		try {
			if ((dataOut != null) && (dataOut.size() > 0)) {
				gpEventData = getParsedGPLogOutput(dataOut);
			}
			if (isDebug) {
				System.out.println("[VmgCtxXcXAEuemTestHelper] first time parsed GPolicy Output ->" + gpEventData);
			}
			if ((gpEventData != null) && (gpEventData.size() > 0)) {
				String nval = (String) gpEventData.get(0);
				if ((nval != null) && (nval.trim().length() > 0)) {
					String trimedData = nval.trim();
					// StringTokenizer treats '~' and '!' as separate delimiter characters, not the
					// three-character sequence. The first token is still the record ID whenever
					// the ID contains neither character.
					StringTokenizer st = new StringTokenizer(trimedData, "~!~");
					if (st.countTokens() > 0) {
						gpLastRecordIDval = st.nextToken();
						if (isDebug) {
							System.out.println("[VmgCtxXcXAEuemTestHelper] first time gp LastRecordID value ->"
									+ gpLastRecordIDval);
						}
					}
					// This put runs for any non-blank first record, even when no token was found,
					// so a value left from an earlier call is stored again.
					test.idValHash.put(key, gpLastRecordIDval);
				}
			}
		} catch (Exception ex) {
			String errMsg = EgInstallInfo.getStackTraceAsString(ex);
			System.err.println("Error [VmgCtxXcXAEuemTestHelper] [parseOutFirstTime] message ->" + errMsg);
		}
	}

	/**
	 * Converts raw event-log output into one "~!~"-joined record per Event element, in document
	 * order. It returns null when there is no input chunk to parse.
	 */
	public ArrayList getParsedGPLogOutput(ArrayList outputData) {

		ArrayList rawDataList = new ArrayList();
		try {
			ArrayList formattedDataList = getFormattedOutput(outputData);
			if (formattedDataList == null || formattedDataList.size() == 0) {
				return null;
			}
			int dataSize = formattedDataList.size();
			for (int i = 0; i < dataSize; i++) {

				// declaration for all the fields
				String principalSamName = null;
				String policyElaspedTimeInSeconds = null;
				String notificationType = null;
				String sessionId = null;
				String operationDescription = null;
				String operationElaspedTimeInMilliSeconds = null;
				String dCDiscoveryTimeInMilliSeconds = null;
				String cSEElaspedTimeInMilliSeconds = null;
				String errorCode = null;
				String cSEExtensionName = null;
				String cSEExtensionId = null;
				String session = null;
				String descriptionString = null;
				String isBackgroundProcessing = null;
				String isAsyncProcessing = null;
				String principalCNName = null;
				String principalDomainName = null;
				String dcName = null;
				String dcDomainName = null;
				String parameter = null;
				String bandwidthInKbps = null;
				String isSlowLink = null;
				String thresholdInKbps = null;
				String linkDescription = null;

				String aLn = (String) formattedDataList.get(i);
				if ((aLn == null) || (aLn.length() == 0)) {
					continue;
				}
				aLn = aLn.trim();
				// Escaped angle brackets are turned back into markup before parsing, so escaped
				// event XML parses the same way as plain XML.
				if (aLn.indexOf("&lt;") > -1 || aLn.indexOf("&gt;") > -1) {
					aLn = replace(replace(aLn, "&lt;", "<"), "&gt;", ">");
				}
				try {
					// A new factory is built for each chunk, with external general entities,
					// external parameter entities and external DTD loading turned off before
					// parsing.
					DocumentBuilderFactory db = DocumentBuilderFactory.newInstance();
					db.setFeature("http://xml.org/sax/features/external-general-entities", false);
					db.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					db.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
					DocumentBuilder builder = db.newDocumentBuilder();
					InputSource is = new InputSource();
					is.setCharacterStream(new StringReader(aLn));
					Document doc = builder.parse(is);
					// Every Event element in a chunk produces one record, so a chunk holding
					// several events yields several records.
					NodeList nl = doc.getElementsByTagName("Event");
					for (int k = 0; k < nl.getLength(); k++) {
						Element aEle = (Element) nl.item(k);
						if (aEle != null) {
							// EventID, Level, EventRecordID and Computer are text values.
							// ActivityID and SystemTime come from attributes of Correlation and
							// TimeCreated.
							String eventID = getXmlParsing(aEle, "EventID");
							String levelId = getXmlParsing(aEle, "Level");
							String eventRecordId = getXmlParsing(aEle, "EventRecordID");
							String logsActivityId = getElementValue(aEle, "Correlation", "ActivityID");
							String computer = getXmlParsing(aEle, "Computer");
							String eventTimeCreated = getElementValue(aEle, "TimeCreated", "SystemTime");
							NodeList nlData = null;
							nlData = aEle.getElementsByTagName("Data");
							for (int m = 0; m < nlData.getLength(); m++) {
								Node workingNode = nlData.item(m);
								if (workingNode == null) {
									continue;
								}
								if (workingNode.getNodeType() != Node.ELEMENT_NODE) {
									continue;
								}
								Element workingElem = (Element) workingNode;
								if (workingElem != null) {
									String gpDataName = workingElem.getAttribute("Name");
									// A Data element with no Name or no child text is ignored, so
									// its field stays null.
									if (gpDataName == null || gpDataName.trim().length() == 0 || workingElem.getFirstChild() == null) {
										continue;
									}
									String nval = gpDataName;
									nval = nval.trim();
									// The SAM name is lowercased so that it matches consistently
									// as a map value and as a grouping key.
									if (nval.equalsIgnoreCase("PrincipalSamName")) {
										principalSamName = workingElem.getFirstChild().getNodeValue().toLowerCase();
									} else if (nval.equalsIgnoreCase("PolicyElaspedTimeInSeconds")) {
										policyElaspedTimeInSeconds = workingElem.getFirstChild().getNodeValue();
									} else if (nval.equalsIgnoreCase("NotificationType")) {
										notificationType = workingElem.getFirstChild().getNodeValue();
									} else if (nval.equalsIgnoreCase("SessionId")) {
										sessionId = workingElem.getFirstChild().getNodeValue();
									} else if (nval.equalsIgnoreCase("OperationDescription")) {
										operationDescription = workingElem.getFirstChild().getNodeValue();
									} else if (nval.equalsIgnoreCase("OperationElaspedTimeInMilliSeconds")) {
										operationElaspedTimeInMilliSeconds = workingElem.getFirstChild().getNodeValue();
									} else if (nval.equalsIgnoreCase("DCDiscoveryTimeInMilliSeconds")) {
										dCDiscoveryTimeInMilliSeconds = workingElem.getFirstChild().getNodeValue();
									} else if (nval.equalsIgnoreCase("CSEElaspedTimeInMilliSeconds")) {
										cSEElaspedTimeInMilliSeconds = workingElem.getFirstChild().getNodeValue();
									} else if (nval.equalsIgnoreCase("ErrorCode")) {
										errorCode = workingElem.getFirstChild().getNodeValue();
									} else if (nval.equalsIgnoreCase("CSEExtensionName")) {
										cSEExtensionName = workingElem.getFirstChild().getNodeValue();
									} else if (nval.equalsIgnoreCase("CSEExtensionId")) {
										cSEExtensionId = workingElem.getFirstChild().getNodeValue();
									} else if (nval.equalsIgnoreCase("Session")) {
										session = workingElem.getFirstChild().getNodeValue();
									} else if (nval.equalsIgnoreCase("DescriptionString")) {
										descriptionString = workingElem.getFirstChild().getNodeValue();
									} else if (nval.equalsIgnoreCase("IsBackgroundProcessing")) {
										isBackgroundProcessing = workingElem.getFirstChild().getNodeValue();
									} else if (nval.equalsIgnoreCase("IsAsyncProcessing")) {
										isAsyncProcessing = workingElem.getFirstChild().getNodeValue();
									} else if (nval.equalsIgnoreCase("PrincipalCNName")) {
										principalCNName = workingElem.getFirstChild().getNodeValue();
									} else if (nval.equalsIgnoreCase("PrincipalDomainName")) {
										principalDomainName = workingElem.getFirstChild().getNodeValue();
									} else if (nval.equalsIgnoreCase("DCName")) {
										dcName = workingElem.getFirstChild().getNodeValue();
									} else if (nval.equalsIgnoreCase("DCDomainName")) {
										dcDomainName = workingElem.getFirstChild().getNodeValue();
									} else if (eventID.equalsIgnoreCase("5017") && nval.equalsIgnoreCase("Parameter")) {
										parameter = workingElem.getFirstChild().getNodeValue();
									} else if (nval.equalsIgnoreCase("BandwidthInkbps")) {
										bandwidthInKbps = workingElem.getFirstChild().getNodeValue();
									} else if (nval.equalsIgnoreCase("IsSlowLink")) {
										isSlowLink = workingElem.getFirstChild().getNodeValue();
									} else if (nval.equalsIgnoreCase("ThresholdInkbps")) {
										thresholdInKbps = workingElem.getFirstChild().getNodeValue();
									} else if (eventID.equalsIgnoreCase("5314")
											&& nval.equalsIgnoreCase("LinkDescription")) {
										linkDescription = workingElem.getFirstChild().getNodeValue();
									} else if (eventID.equalsIgnoreCase("5312")
											&& nval.equalsIgnoreCase("GPOInfoList")) {
										System.out.println("[VmgLOgOnDetTest] Log GPO ID came inside 5312");
										// Every GPO element under the whole event is read, not
										// only those inside this Data element. A GPO needs both an
										// ID attribute and a Name to be recorded.
										NodeList nlGPO = aEle.getElementsByTagName("GPO");
										if (nlGPO != null) {
											for (int index = 0; index < nlGPO.getLength(); index++) {
												Node tempNode = nlGPO.item(index);
												if (tempNode == null) {
													continue;
												}
												Element tempElement = (Element) tempNode;
												// here I wanted to get two
												// values of ID and Name
												String gpoId = tempElement.getAttribute("ID");
												String gpoName = getXmlParsing(tempElement, "Name");
												if (gpoId != null && gpoId.trim().length() > 0 && gpoName != null && gpoName.trim().length() > 0) {
													String wn_gpoId = gpoId.trim();
													String wn_gpoName = gpoName.trim();
													// A repeated GPO ID replaces the earlier name. The
													// table grows until parseOutNextTime replaces it.
													gpoIdHash.put(wn_gpoId, wn_gpoName);
												}
											}
										}
									} // gpo info ends

								}
							}
							// Field positions, which the later readers use: 0 record ID, 1 time
							// created, 2 level, 3 event ID, 4 activity ID, 7 SAM name, 10
							// operation, 11 operation ms, 12 DC discovery ms, 13 CSE ms, 14 error
							// code, 15 CSE name, 16 CSE ID, 18 description, 19 background, 20
							// async, 21-24 principal and DC names, 25 parameter, 26 bandwidth, 27
							// slow link, 28 threshold, 29 link description. A missing value
							// appears as the text "null".
							rawDataList.add(eventRecordId + "~!~" + eventTimeCreated + "~!~"
									+ levelId + "~!~" + eventID + "~!~" + logsActivityId
									+ "~!~" + policyElaspedTimeInSeconds + "~!~" + computer
									+ "~!~" + principalSamName + "~!~" + notificationType
									+ "~!~" + sessionId + "~!~" + operationDescription
									+ "~!~" + operationElaspedTimeInMilliSeconds + "~!~"
									+ dCDiscoveryTimeInMilliSeconds + "~!~" + cSEElaspedTimeInMilliSeconds
									+ "~!~" + errorCode + "~!~" + cSEExtensionName
									+ "~!~" + cSEExtensionId + "~!~" + session
									+ "~!~" + descriptionString + "~!~"
									+ isBackgroundProcessing + "~!~" + isAsyncProcessing + "~!~"
									+ principalCNName + "~!~" + principalDomainName + "~!~"
									+ dcName + "~!~" + dcDomainName + "~!~" + parameter
									+ "~!~" + bandwidthInKbps + "~!~" + isSlowLink
									+ "~!~" + thresholdInKbps + "~!~" + linkDescription);
						}
					}
				} catch (Exception ex) {
					// A chunk that fails to parse is logged and skipped, and the remaining chunks
					// are still processed.
					System.out.println("[" + getClass().getName() + "]  Error in  readData() " + ex);
					ex.printStackTrace();
				}
			}
		} catch (Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			System.err.println("[VmgCtxXcXAEuemTestHelper] [getParsedGPLogOutput] errMsg ->" + errMsg);
		}
		return rawDataList;
	}

	// joins the output lines into one string per "<Event xmlns=" record
	private ArrayList getFormattedOutput(ArrayList dataOut) {

		// Groups output lines into chunks for XML parsing. Each chunk starts at a line beginning
		// with "<Event xmlns=" and runs up to the next such line. Lines are joined with spaces.
		// Null or empty input returns null.
		ArrayList outList = new ArrayList();
		try {
			if ((dataOut == null) || (dataOut.size() == 0)) {
				return null;
			}
			int sessionCount = 0;
			int arrStartIdx[] = new int[dataOut.size()];
			for (int i = 0; i < dataOut.size(); i++) {
				String liveData = (String) dataOut.get(i);
				// The marker must be at the very start of the line. An indented line does not
				// start a new chunk.
				if (liveData.startsWith("<Event xmlns=")) {
					sessionCount++;
					arrStartIdx[sessionCount - 1] = i;
				}
			}
			String buffer = "";
			// Lines before the first marker form one leading chunk of their own. With no markers
			// at all, arrStartIdx[0] is 0 and the result is an empty list.
			if (arrStartIdx[0] != 0) {
				for (int v = 0; v < arrStartIdx[0]; v++) {
					buffer = buffer + " " + dataOut.get(v);
				}
				outList.add(new String(buffer));
			}
			for (int counter = 0; counter < sessionCount; counter++) {
				String tempString = " ";
				// The last chunk takes every remaining line. For lines [h, E1, a, E2, b], the
				// chunks are " h", "  E1 a" and "  E2 b".
				if ((counter + 1) == sessionCount) {
					for (int p = arrStartIdx[counter]; p < dataOut.size(); p++) {
						tempString = tempString + " " + dataOut.get(p);
					}
					outList.add(new String(tempString));
					break;
				}
				for (int k = arrStartIdx[counter]; k < arrStartIdx[counter + 1]; k++) {
					String stringBuf = (String) dataOut.get(k);
					tempString = tempString + " " + stringBuf;
				}
				outList.add(new String(tempString));
			}
		} catch (Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			System.err.println("[VmgCtxXcXAEuemTestHelper] [getFormattedOutput] errMsg ->" + errMsg);
		}
		return outList;
	}

	/**
	 * Returns the trimmed text of the first child of the first tName descendant that has children.
	 * Blank text gives null.
	 */
	private String getXmlParsing(Element anEle, String tName) {

		String val = null;
		try {
			NodeList nl = anEle.getElementsByTagName(tName);
			if (nl != null) {
				int tLen = nl.getLength();
				for (int l = 0; l < tLen; l++) {
					Element el = (Element) nl.item(l);
					if (el != null) {
						NodeList nodelList = el.getChildNodes();
						if (nodelList != null) {
							int sz = nodelList.getLength();
							int itr = 0;
							while (itr < sz) {
								Node aNode = nodelList.item(itr);
								if (aNode == null) {
									itr++;
									continue;
								}
								// Only the first child node is used, so text split around a
								// comment or CDATA section is cut short.
								val = aNode.getNodeValue();
								if (val == null || val.trim().length() == 0) {
									val = null;
								}
								val = val.trim();
								return val;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			System.err.println("[VmgCtxXcXAEuemTestHelper] [getXmlParsing] errMsg ->" + errMsg);
		}
		return (val);
	}

	/**
	 * Every matching element is visited and each one overwrites the result, so the attribute from
	 * the last match is returned. A missing or blank attribute gives null.
	 */
	private String getElementValue(Element anEle, String elemName, String itemName) {

		String ctxElementValue = null;
		try {
			NodeList nl = anEle.getElementsByTagName(elemName);
			if (nl == null) {
				return null;
			}
			for (int v = 0; v < nl.getLength(); v++) {
				Node aNode = nl.item(v);
				if (aNode == null) {
					continue;
				}
				if (aNode.getNodeType() != Node.ELEMENT_NODE) {
					continue;
				}
				Element anEle1 = (Element) aNode;
				if (anEle1 != null) {
					ctxElementValue = anEle1.getAttribute(itemName);
					if (ctxElementValue == null || ctxElementValue.trim().length() == 0) {
						ctxElementValue = null;
					}

				}
			}
		} catch (Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			System.err.println("[VmgCtxXcXAEuemTestHelper] [getElementValue] errMsg ->" + errMsg);
		}
		return ctxElementValue;
	}

	/**
	 * Processes a later batch of group-policy records. Records are grouped by "user:activityId",
	 * and each group's completion state decides whether it is held back, merged with held data or
	 * turned into a breakdown. Finished breakdowns are stored under strDescriptor in
	 * test.CSEListHash_dd.
	 */
	public void parseOutNextTime(ArrayList dataOut, String key, String strDescriptor, String isValid) {

		Hashtable prevHash = new Hashtable();
		// A new table each call means GPO names collected while parsing this batch are the only
		// ones passed on with this call's breakdowns.
		gpoIdHash = new Hashtable();
		try {
			ArrayList gpPolicyOutput = executeGPAndSecNextTime(dataOut, key);
			if (isDebug) {
				System.out.println(" [VmgCtxXcXAEuemTestHelper] gpPolicyOutput =>" + gpPolicyOutput + " for strDescriptor ->" + strDescriptor);
			}
			// With no new records, the last known record ID is stored again, so the resume
			// position in idValHash does not move.
			if (gpPolicyOutput == null || gpPolicyOutput.size() == 0) {
				System.out.println(" [VmgCtxXcXAEuemTestHelper] gpPolicyOutput  is null for ->" + strDescriptor);
				if (gpLastRecordIDval != null && gpLastRecordIDval.length() > 0) {
					test.idValHash.put(key, gpLastRecordIDval);
				}
				return;
			}
			// Keys are "user:activityId", and values are the raw records of that activity.
			Hashtable userWiseFormattedData = getformatGPPolicyOut(gpPolicyOutput, key);
			if (isDebug) {
				System.out.println(" [VmgCtxXcXAEuemTestHelper] group policy formatted output ->" + userWiseFormattedData + " strDescriptor =>" + strDescriptor);
			}
			if (userWiseFormattedData == null || userWiseFormattedData.size() == 0) {
				System.out.println(" [VmgCtxXcXAEuemTestHelper] group policy formatted output is null for ->" + strDescriptor);
				if ((gpLastRecordIDval != null) && (gpLastRecordIDval.length() > 0)) {
					test.idValHash.put(key, gpLastRecordIDval);
				}
				return;
			}
			Enumeration nKey = userWiseFormattedData.keys();
			while (nKey.hasMoreElements()) {
				String userLogonId = (String) nKey.nextElement();
				if ((userLogonId == null) || (userLogonId.trim().length() == 0)) {
					continue;
				}
				String trimedUserILogonId = userLogonId.trim();
				// If either part contains ':', the token count is not 2 and both names stay empty.
				StringTokenizer aToken = new StringTokenizer(trimedUserILogonId, ":");
				String uName = "";
				String corrID = "";
				if (aToken.countTokens() == 2) {
					uName = aToken.nextToken();
					corrID = aToken.nextToken();
				}
				ArrayList gpPolicyFileOut = (ArrayList) userWiseFormattedData.get(trimedUserILogonId);
				if (isDebug) {
					System.out.println("[VmgCtxXcXAEuemTestHelper] corrID ->" + corrID + " user ->" + uName + " and the output ->" + gpPolicyFileOut);
				}
				if (gpPolicyFileOut == null || gpPolicyFileOut.size() == 0) {
					continue;
				}
				// The result is "100" for start and end events, "4001" for start only, "8001" for
				// end only, "0" for neither, and "" if checking failed.
				String gpCompleted = CheckGroupPolicyCompleted(gpPolicyFileOut);
				if (isDebug) {
					System.out.println("[VmgCtxXcXAEuemTestHelper] gpCompleted ==>" + gpCompleted);
				}
				if (gpCompleted == null || gpCompleted.trim().length() == 0) {
					continue;
				}
				String trimedGPCompleted = gpCompleted.trim();
				if (trimedGPCompleted.equalsIgnoreCase("4001")) { // still gp processing, so keep
																	// this data in the previous
																	// hash table
					prevHash.put(uName, gpPolicyFileOut);
					// prevHash is new on each call, so this put replaces whatever table
					// previousHashTable held for key from earlier calls, and only the users held
					// back in this call remain.
					test.previousHashTable.put(key, prevHash);
					continue;
				} else if (trimedGPCompleted.equalsIgnoreCase("0")) {
					// A group with neither a start nor an end event is not reported. If records
					// are held for this user, the new records get the held ones appended and are
					// held again.
					if (test.previousHashTable != null && test.previousHashTable.containsKey(key)) {
						Hashtable prevHashtableData = (Hashtable) test.previousHashTable.get(key);
						if (prevHashtableData == null || prevHashtableData.size() == 0) {
							continue;
						}
						ArrayList previousOut = (ArrayList) prevHashtableData.get(uName);
						if (previousOut != null && previousOut.size() > 0) {
							// addAll appends the held records after the new ones. It is true only
							// when the held list added something.
							boolean gpStatus = gpPolicyFileOut.addAll(previousOut);
							if (gpStatus) {
								prevHash.put(uName, gpPolicyFileOut);
								test.previousHashTable.put(key, prevHash);
								if (isDebug) {
									System.out.println("[VmgCtxXcXAEuemTestHelper] still group policy processing so previousHashTable =>"
											+ test.previousHashTable);
								}
							}
						}
					}
					continue;
				}
				if (trimedGPCompleted.equalsIgnoreCase("8001")) { // add previous data to the
																	// following data for that
																	// user
					if (test.previousHashTable != null && test.previousHashTable.containsKey(key)) {
						Hashtable prevHashtableData = (Hashtable) test.previousHashTable.get(key);
						if (prevHashtableData == null || prevHashtableData.size() == 0) {
							continue;
						}
						ArrayList previousOut = (ArrayList) prevHashtableData.get(uName);
						if (previousOut != null && previousOut.size() > 0) {
							// Held records from the start of the activity are appended so the
							// breakdown covers the whole activity.
							boolean gpStatus = gpPolicyFileOut.addAll(previousOut);
							if (gpStatus) {
								// processing is complete, so drop the previous data
								test.previousHashTable.remove(key);
							}
						}
					}
				}
				// Groups that reach this point are "100" (complete in this batch) or "8001"
				// (merged with held records if any). An empty-string result also falls through to
				// here.
				if (gpPolicyFileOut == null || gpPolicyFileOut.size() <= 0) {
					continue;
				}

				// processing each user and the corresponding data
				ArrayList CSEListOut = new ArrayList();
				ArrayList redirectionParameters = new ArrayList();
				ArrayList folderRedirectionData = new ArrayList();
				ArrayList cseExecutions = new ArrayList();
				Hashtable cseNameHash = new Hashtable();

				// Durations and flags start at -5. The four counters start at 0 and become -5
				// after the loop if still 0.
				double gpStatus = -5;
				double userActDisc = -5;
				double ldapDisc = -5;
				double dcDiscoveryTime = -5;
				double netAccessTime = -5;
				double cseCount = 0;
				double cseSuccessCount = 0;
				double cseWarningCount = 0;
				double cseErrorCount = 0;
				double cseTotalTime = -5;
				double slowLink = -5;
				double bandwidth = -5;
				double backgroundProcessing = -5;
				double asyncProcessing = -5;
				int gpPolicyArray = gpPolicyFileOut.size();
				for (int i = 0; i < gpPolicyArray; i++) {
					String linedata = (String) gpPolicyFileOut.get(i);
					if ((linedata == null) || (linedata.length() == 0)) {
						continue;
					}
					// myTokenizer splits on the exact "~!~" sequence and keeps empty fields, so
					// field positions match the layout built in getParsedGPLogOutput.
					ArrayList eventTokens = myTokenizer(linedata.trim(), "~!~");

					// Records from getParsedGPLogOutput always have 30 fields when no value
					// contains "~!~", so indexes up to 29 below exist.
					if ((eventTokens == null) || (eventTokens.size() < 18)) {
						continue;
					}
					String enventId = (String) eventTokens.get(3);
					if ((enventId == null) || (enventId.length() == 0)) {
						continue;
					}
					String info = enventId.trim();
					int eventIDVal = 0;
					try {
						eventIDVal = Integer.parseInt(info);
					} catch (Exception ex) {
						eventIDVal = 0;
					}
					if (eventIDVal == 0) {
						continue;
					}
					// Background processing is 1 for true and 2 for false. Async processing uses
					// the reverse: 2 for true and 1 for false.
					if (eventIDVal == 4001) {
						String background = (String) eventTokens.get(19);
						if ((background != null) && (background.length() > 0)) {
							String trimedBackground = background.trim();
							if (trimedBackground.equalsIgnoreCase("true")) {
								backgroundProcessing = 1;
							} else if (trimedBackground.equalsIgnoreCase("false")) {
								backgroundProcessing = 2;
							}
						}
						String async = (String) eventTokens.get(20);
						if ((async != null) && (async.length() > 0)) {
							String trimedAsync = async.trim();
							if (trimedAsync.equalsIgnoreCase("true")) {
								asyncProcessing = 2;
							} else if (trimedAsync.equalsIgnoreCase("false")) {
								asyncProcessing = 1;
							}
						}
					} else if (eventIDVal == 4016) {
						// Every 4016 event counts as a CSE start. A CSE ID with a display name is
						// recorded, and a later one with the same ID replaces it.
						cseCount += 1;
						String cseId = (String) eventTokens.get(16);
						String cseDisplayName = (String) eventTokens.get(18);
						if (isDebug) {
							System.out.println("[VmgCtxXcXAEuemTestHelper]  cse ID ->" + cseId + " and cse Display Name ->" + cseDisplayName);
						}
						if ((cseId != null) && (cseId.length() > 0) && (cseDisplayName != null)
								&& (cseDisplayName.length() > 0)) {
							cseNameHash.put(cseId, cseDisplayName);
						}
					} else if ((eventIDVal == 5016) || (eventIDVal == 6016) || (eventIDVal == 7016)) {
						// The CSE time in milliseconds becomes seconds rounded to two places, so
						// 1234 gives 1.23. Non-positive times give 0.
						String cseTime = (String) eventTokens.get(13);
						double decimalValue = getDecimalValue(EgLangInfo.getDoubleValue(cseTime.trim()), 2);
						if (decimalValue >= 0) {
							// The first value replaces the -5 placeholder and later ones add to
							// it. Two CSEs of 1.23 and 0.50 give 1.73.
							if (cseTotalTime >= 0) {
								cseTotalTime += decimalValue;
							} else {
								cseTotalTime = decimalValue;
							}
						}
						String errorCode = (String) eventTokens.get(14);
						String cseExtensionName = (String) eventTokens.get(15);
						String cseExtId = (String) eventTokens.get(16);
						if (isDebug) {
							System.out.println("[VmgCtxXcXAEuemTestHelper]  cseTime ->" + cseTime + " cseExtensionName =>"
									+ cseExtensionName + "cse_extID ->" + cseExtId);
						}
						String cseStatus = "";
						if (eventIDVal == 5016) {
							cseSuccessCount += 1;
							cseStatus = "Success";
						} else if (eventIDVal == 6016) {
							cseWarningCount += 1;
							cseStatus = "Warning";
						} else if (eventIDVal == 7016) {
							cseErrorCount += 1;
							cseStatus = "Error";
						}
						// Each finished CSE adds "name~!~seconds text~!~status~!~error~!~id". A
						// missing ID appears as the text "null", which is not empty, so it is
						// still added.
						if ((cseExtId != null) && (cseExtId.length() > 0)) {
							CSEListOut.add(cseExtensionName + "~!~" + cseTime + "~!~" + cseStatus + "~!~" + errorCode
									+ "~!~" + cseExtId);
						}
					} else if ((eventIDVal == 8000) || (eventIDVal == 8001)) {
						// Later status events override earlier ones in record order: 1 for 8000 or
						// 8001, 2 for 6001, 3 for 7001.
						gpStatus = 1;
					} else if (eventIDVal == 6001) {
						gpStatus = 2;
					} else if (eventIDVal == 7001) {
						gpStatus = 3;
					} else if (eventIDVal == 5017) {
						// The operation code in field 10 selects the target: %%4118 fills
						// userActDisc, %%4120 fills ldapDisc, and %%4132 adds to netAccessTime.
						// Other codes are ignored.
						String operation = (String) eventTokens.get(10);
						String operationTime = (String) eventTokens.get(11);
						if ((operation != null) && (operation.length() > 0)) {
							String trimedOperation = operation.trim();
							if (trimedOperation.equalsIgnoreCase("%%4118")) {
								userActDisc = getDecimalValue(EgLangInfo.getDoubleValue(operationTime.trim()), 2);
							} else if (trimedOperation.equalsIgnoreCase("%%4120")) {
								ldapDisc = getDecimalValue(EgLangInfo.getDoubleValue(operationTime.trim()), 2);
							} else if (trimedOperation.equalsIgnoreCase("%%4132")) {
								double decimalValue = getDecimalValue(EgLangInfo.getDoubleValue(operationTime.trim()), 2);
								if (decimalValue >= 0) {
									if (netAccessTime >= 0) {
										netAccessTime += decimalValue;
									} else {
										netAccessTime = decimalValue;
									}
								}
								// Each %%4132 operation also records "parameter~!~elapsed
								// ms~!~error" for the per-execution list.
								String parameter = (String) eventTokens.get(25);
								String elapsedTime = (String) eventTokens.get(11);
								String errorCode = (String) eventTokens.get(14);
								String prsnlValue = EgTest.getValidValue(parameter, 128);
								cseExecutions.add(prsnlValue + "~!~" + elapsedTime + "~!~" + errorCode);
							}
							if (isDebug) {
								System.out.println("[GroupPolicyHelper]userActDisc ==>" + userActDisc);
								System.out.println("[GroupPolicyHelper]ldapDisc ==>" + ldapDisc);
							}
						}
					} else if (eventIDVal == 5326) {
						// A later 5326 event replaces the DC discovery time set by an earlier one.
						String dcTime = (String) eventTokens.get(12);
						if ((dcTime != null) && (dcTime.length() > 0)) {
							dcDiscoveryTime = getDecimalValue(EgLangInfo.getDoubleValue(dcTime.trim()), 2);
						}
						if (isDebug) {
							System.out.println("[GroupPolicyHelper]dcDiscoveryTime ==>" + dcDiscoveryTime);
						}
					} else if (eventIDVal == 5314) {
						// Only link descriptions %%4113 and %%4112 are used. Bandwidth is kept
						// unscaled, and slow link is 1 for true and 2 for false.
						String lnkdec = (String) eventTokens.get(29);
						if (isDebug) {
							System.out.println("lnkdec ==============>" + lnkdec);
						}
						if (lnkdec.equalsIgnoreCase("%%4113") || lnkdec.equalsIgnoreCase("%%4112")) {
							String bandwidthStr = (String) eventTokens.get(26);
							if (isDebug) {
								System.out.println("bandwidth ==============>" + bandwidthStr);
							}
							bandwidth = EgLangInfo.getDoubleValue(bandwidthStr.trim());
							String slowLinkStr = (String) eventTokens.get(27);
							if (isDebug) {
								System.out.println("slowlink ==============>" + slowLinkStr);
							}
							if ((slowLinkStr != null) && (slowLinkStr.trim().length() > 0)) {
								String trimedSlowLink = slowLinkStr.trim();
								if (trimedSlowLink.equalsIgnoreCase("true")) {
									slowLink = 1;
								} else if (trimedSlowLink.equalsIgnoreCase("false")) {
									slowLink = 2;
								}
							}
							redirectionParameters.add((String) eventTokens.get(28));
							if (isDebug) {
								System.out.println("slowLnkThresh ==============>" + redirectionParameters);
							}
						}
					} else if (eventIDVal == 5310) {
						// Each 5310 event adds
						// "dcName~!~dcDomain~!~principalCN~!~principalDomain".
						String principalCNName = (String) eventTokens.get(21);
						String principalDomainName = (String) eventTokens.get(22);
						String dcName = (String) eventTokens.get(23);
						String dcDomainName = (String) eventTokens.get(24);
						String prsnlValue = EgTest.getValidValue(principalCNName, 128);
						folderRedirectionData.add(dcName + "~!~" + dcDomainName + "~!~" + prsnlValue + "~!~"
								+ principalDomainName);
					}
				}
				// A zero count becomes -5, so "none" is stored as the placeholder, not as 0.
				if (cseSuccessCount == 0) {
					cseSuccessCount = -5;
				}
				if (cseWarningCount == 0) {
					cseWarningCount = -5;
				}
				if (cseErrorCount == 0) {
					cseErrorCount = -5;
				}
				if (cseCount == 0) {
					cseCount = -5;
				}
				// The order of these 14 values is what parseWindowsOutput reads back by position
				// from element 2 of the stored list. Changing it shifts every value read there.
				ArrayList gpBrkUpList = new ArrayList();
				gpBrkUpList.add(new Double(gpStatus));
				gpBrkUpList.add(new Double(userActDisc));
				gpBrkUpList.add(new Double(ldapDisc));
				gpBrkUpList.add(new Double(dcDiscoveryTime));
				gpBrkUpList.add(new Double(netAccessTime));
				gpBrkUpList.add(new Double(cseCount));
				gpBrkUpList.add(new Double(cseSuccessCount));
				gpBrkUpList.add(new Double(cseWarningCount));
				gpBrkUpList.add(new Double(cseErrorCount));
				gpBrkUpList.add(new Double(cseTotalTime));
				gpBrkUpList.add(new Double(bandwidth));
				gpBrkUpList.add(new Double(slowLink));
				gpBrkUpList.add(new Double(backgroundProcessing));
				gpBrkUpList.add(new Double(asyncProcessing));
				System.out.println("[GroupPolicyHelper]  uKey ==>" + uName + " and gpBrkUpList ==>" + gpBrkUpList);
				// The stored list has seven elements: CSE results, CSE names, breakdown, DC data,
				// slow-link thresholds, CSE executions and GPO names.
				ArrayList gpListHash = new ArrayList();
				gpListHash.add(CSEListOut);
				gpListHash.add(cseNameHash);
				gpListHash.add(gpBrkUpList);
				gpListHash.add(folderRedirectionData);
				gpListHash.add(redirectionParameters);
				gpListHash.add(cseExecutions);
				gpListHash.add(gpoIdHash);
				if (isDebug) {
					System.out.println("[VmgCtxXcXAEuemTestHelper]  strDescriptor ==>" + strDescriptor + " and listHash ==>" + gpListHash);
				}
				uName.toLowerCase();
				// Every user group in one call is stored under the same strDescriptor, so the
				// group processed last replaces the others.
				test.CSEListHash_dd.put(strDescriptor, gpListHash);
				System.out.println("[" + test.entity + "] test.CSEListHash_dd  =>" + test.CSEListHash_dd);

				// The "_on_" marker must come after at least one character. For such keys, a
				// reported mark whose token differs from isValid is cleared, and the resume record
				// ID is saved.
				if (strDescriptor.indexOf("_on_") > 0) {
					String loggedData = (String) test.alreadyReportedVMHash.get(key);
					if ((loggedData != null) && (!isValid.equalsIgnoreCase(loggedData))) {
						test.alreadyReportedVMHash.remove(key);
					}

					test.idValHash.put(key, gpLastRecordIDval);
					System.out.println("[VmgCtxXcXAEuemTest] VM: " + key + " gpLastRecordIDval is updated");
				}
				// Dropping the handled activity keeps its mapping from grouping records in later
				// calls. Activities that are held back keep their mappings.
				if ((userMappingHash != null) && userMappingHash.containsKey(corrID)) {
					if (isDebug) {
						System.out.println("[VmgCtxXcXAEuemTestHelper] userMappingHash before remove ->" + userMappingHash);
					}
					userMappingHash.remove(corrID);
					if (isDebug) {
						System.out.println("[VmgCtxXcXAEuemTestHelper] userMappingHash after remove ->" + userMappingHash);
					}
				}
			}
		} catch (Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			System.err.println("Error message [VmgCtxXcXAEuemTestHelper] [getformatGPPolicyOut] errMsg ->" + errMsg);
		}
	}

	/**
	 * Parses the batch, returns the trimmed non-blank records in order, and updates
	 * gpLastRecordIDval from record 0.
	 */
	private ArrayList executeGPAndSecNextTime(ArrayList dataOut, String key) {

		ArrayList gpoutList = new ArrayList();
		try {
			if (isDebug) {
				System.out.println("[parseOutNextTime] [executeGPAndSecNextTime] group policy output ->" + dataOut);
			}
			if ((dataOut != null) && (dataOut.size() > 0)) {
				ArrayList parsedGPLogOutput = getParsedGPLogOutput(dataOut);
				if ((parsedGPLogOutput != null) && (parsedGPLogOutput.size() > 0)) {
					int len = parsedGPLogOutput.size();
					for (int i = 0; i < len; i++) {
						String d = (String) parsedGPLogOutput.get(i);
						if ((d == null) || (d.length() == 0)) {
							continue;
						}
						String trimedData = d.trim();
						// Only a non-blank record at index 0 sets the ID. If that record is blank,
						// the previous value is kept.
						if (i == 0) {// last recordID value is taken only from the
										// first record
							StringTokenizer st = new StringTokenizer(trimedData, "~!~");
							if (st.countTokens() > 0) {
								gpLastRecordIDval = st.nextToken(); // parse out the RecordID
							}
						}
						gpoutList.add(trimedData);
					}
				}
			}
			if (isDebug) {
				System.out.println("[VmgCtxXcXAEuemTestHelper] [executeGPAndSecNextTime] last record ID value ->" + gpLastRecordIDval);
				System.out.println("[VmgCtxXcXAEuemTestHelper] [executeGPAndSecNextTime] GPOutputs ->" + gpoutList);
			}
		} catch (Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			System.err.println("Error message [VmgCtxXcXAEuemTestHelper] [executeGPAndSecNextTime] errMsg ->" + errMsg);
			test.logToErrorFile("ERROR", "VmgCtxXcXAEuemTestHelper", errMsg);
		}
		return gpoutList;
	}

	/**
	 * Builds "user:activityId" groups from records whose event ID is one of the fourteen handled
	 * here. A record whose activity ID has no user in userMappingHash is dropped.
	 */
	private Hashtable getformatGPPolicyOut(ArrayList dataOut, String key) {

		Hashtable formatedResult = new Hashtable();
		try {

			getUserMappingValues(dataOut);
			// With no user mappings at all, the resume ID is saved and an empty table is returned,
			// so parseOutNextTime stops early.
			if (userMappingHash == null || userMappingHash.size() == 0) {
				if (gpLastRecordIDval != null && gpLastRecordIDval.length() > 0) {
					test.idValHash.put(key, gpLastRecordIDval);
				}
				return formatedResult;
			}

			int dataLen = dataOut.size();
			for (int i = 0; i < dataLen; i++) {
				String lineData = (String) dataOut.get(i); // corr ID comes with
															// the lineData
				if ((lineData == null) || (lineData.trim().length() == 0)) {
					continue;
				}
				String trimedlineData = lineData.trim();
				ArrayList dataTokens = myTokenizer(trimedlineData, "~!~");
				if ((dataTokens == null) || (dataTokens.size() < 18)) {
					continue;
				}
				String eventID = (String) dataTokens.get(3);
				if ((eventID == null) || (eventID.length() == 0)) {
					continue;
				}
				String temp = eventID.trim();
				int nIval = -1;
				try {
					nIval = Integer.parseInt(temp);
				} catch (Exception ex) {
					EgInstallInfo.getStackTraceAsString(ex);
					nIval = -1;
				}
				if (nIval <= 0) {
					continue;
				}
				// Event IDs outside this list are skipped before the user lookup.
				switch (nIval) {
				case 4000:
				case 4001:
				case 4016:
				case 5016:
				case 5017:
				case 5310:
				case 5314:
				case 5326:
				case 6001:
				case 6016:
				case 7001:
				case 7016:
				case 8000:
				case 8001:
					break;
				default:
					continue;
				}
				// Field 4 is the ActivityID, the same key getUserMappingValues stores.
				String corrID = (String) dataTokens.get(4);
				if ((userMappingHash == null) || (!userMappingHash.containsKey(corrID))) {
					continue;
				}
				String userName = (String) userMappingHash.get(corrID);
				if ((userName == null) || (userName.length() == 0)) {
					continue;
				}
				String trimedUserName = userName.trim();

				// Records keep their batch order within each group.
				if ((formatedResult != null) && formatedResult.containsKey(trimedUserName + ":" + corrID)) {
					ArrayList prevData = (ArrayList) formatedResult.get(trimedUserName + ":" + corrID);
					if (prevData == null) {
						prevData = new ArrayList();
					}
					prevData.add(trimedlineData);
					formatedResult.put(trimedUserName + ":" + corrID, prevData);
				} else {
					ArrayList newList = new ArrayList();
					newList.add(trimedlineData);
					formatedResult.put(trimedUserName + ":" + corrID, newList);
				}
			}
		} catch (Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			System.err.println("Error message [VmgCtxXcXAEuemTestHelper] [getformatGPPolicyOut] errMsg ->" + errMsg);
		}
		return formatedResult;
	}

	/**
	 * Reports whether a group contains a start event (4000, 4001), an end event (6001, 7001,
	 * 8001), both or neither. It returns "100", "4001", "8001" or "0", or "" on failure.
	 */
	private String CheckGroupPolicyCompleted(ArrayList dataOut) {

		String totCheck = "";
		try {
			int gp = 0;
			int gpSv = 0;
			int arrLen = dataOut.size();
			for (int i = 0; i < arrLen; i++) {
				String lineData = (String) dataOut.get(i);
				if ((lineData == null) || (lineData.trim().length() == 0)) {
					continue;
				}
				ArrayList dataTokens = myTokenizer(lineData.trim(), "~!~");
				if ((dataTokens == null) || (dataTokens.size() < 3)) {
					continue;
				}
				String eventIDVal = (String) dataTokens.get(3);
				if ((eventIDVal == null) || (eventIDVal.length() == 0)) {
					continue;
				}
				String temp = eventIDVal.trim();
				int eventId = 0;
				try {
					eventId = Integer.parseInt(temp);
				} catch (Exception ex) {
					EgInstallInfo.getStackTraceAsString(ex);
					eventId = 0;
				}
				if (eventId <= 0) {
					continue;
				}
				switch (eventId) {
				case 4000:
				case 4001:
					gp = 1;
					break;
				case 6001:
				case 7001:
				case 8001:
					gpSv = 1;
					break;
				default:
					break;
				}
			}
			// For example, records with events 4001, 5016 and 8001 give "100", 4001 and 5016 give
			// "4001", 8001 alone gives "8001", and 5016 alone gives "0".
			if ((gp != 0) && (gpSv != 0)) {
				totCheck = "100";
			} else if ((gp != 0) && (gpSv == 0)) {
				totCheck = "4001";
			} else if ((gpSv != 0) && (gp == 0)) {
				totCheck = "8001";
			} else {
				totCheck = "0";
			}
		} catch (Exception e) {
			e.printStackTrace();
			totCheck = "";
		}
		if (isDebug) {
			System.out.println(" [VmgCtxXcXAEuemTestHelper] totCheck ->" + totCheck);
		}
		return totCheck;
	}

	/**
	 * Splits on the exact delimiter string and trims each piece, keeping empty pieces. "a~!~~!~b"
	 * gives ["a", "", "b"]. Null or empty input gives an empty list, and any other input gives at
	 * least one element.
	 */
	public ArrayList myTokenizer(String str, String delim) {

		if (str == null || str.length() == 0) {
			return new ArrayList();
		}

		ArrayList infoValues = new ArrayList();
		// current position is the starting position of the string or the next
		// delimiter to a string
		String currentString = null;
		int currentPosition = 0;
		try {
			int delimPosition = str.indexOf(delim);
			while (delimPosition >= 0) {
				currentString = str.substring(currentPosition, delimPosition).trim();
				infoValues.add(currentString);
				currentPosition = delimPosition + delim.length(); // go to the next location
				delimPosition = str.indexOf(delim, currentPosition);
			}
			currentString = str.substring(currentPosition).trim();
			infoValues.add(currentString);
		} catch (Exception ex) {
			EgInstallInfo.getStackTraceAsString(ex);
		}
		return infoValues;
	}

	/**
	 * Adds to userMappingHash from the start and end events of a batch. Existing entries are kept,
	 * and a repeated ActivityID is overwritten.
	 */
	private void getUserMappingValues(ArrayList dataOut) {

		try {
			int outLen = dataOut.size();
			for (int i = 0; i < outLen; i++) {
				String lineToBeParsed = (String) dataOut.get(i);
				if ((lineToBeParsed == null) || (lineToBeParsed.trim().length() == 0)) {
					continue;
				}
				ArrayList eventDetails = myTokenizer(lineToBeParsed.trim(), "~!~");
				if ((eventDetails == null) || (eventDetails.size() < 18)) {
					continue;
				}
				String eventID = (String) eventDetails.get(3);
				if ((eventID == null) || (eventID.length() == 0)) {
					continue;
				}
				String temp = eventID.trim();
				int eventIdVal = -1;
				try {
					eventIdVal = Integer.parseInt(temp);
				} catch (Exception ex) {
					EgInstallInfo.getStackTraceAsString(ex);
					eventIdVal = -1;
				}
				if (eventIdVal <= 0) {
					continue;
				}
				// Only 4001 and 8001 events create mappings. Other events of the same activity are
				// later grouped through these entries.
				switch (eventIdVal) {
				case 4001:
				case 8001:
					break;
				default:
					continue;
				}
				String corrID = (String) eventDetails.get(7);
				String userLogonID = (String) eventDetails.get(4);
				// The key is field 4 (ActivityID) and the value is field 7 (lowercased SAM name),
				// whatever the local variable names say.
				userMappingHash.put(userLogonID, corrID);
			}
			if (isDebug) {
				System.out.println("[getUserMappingValues] userMappingHash ==>" + userMappingHash);
			}
		} catch (Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			System.err.println("Error message [VmgCtxXcXAEuemTestHelper] [getUserMappingValues] errMsg ->" + errMsg);
		}
	}

	/**
	 * Converts a positive millisecond value to seconds rounded to decimalPlaces, by way of round
	 * and EgLangInfo. Zero or negative input, and any failure, give 0.
	 */
	private double getDecimalValue(double line, int decimalPlaces) {

		double dbl = 0;
		try {
			if (line > 0) {
				line = line / 1000;
				String doubleData = round(line, decimalPlaces);
				if ((doubleData == null) && (doubleData.length() <= 0)) {
					return dbl;
				}
				doubleData = doubleData.trim();
				dbl = EgLangInfo.getDoubleValue(doubleData);
			}
		} catch (Exception exp) {
			exp.printStackTrace();
			dbl = 0;
		}
		return dbl;
	}

	/**
	 * Formats val with places decimals, rounding half away from zero, and then passes the text
	 * through EgDbInfo.formatValue when that returns something non-blank.
	 */
	public String round(double val, int places) {
		if (places <= 0) {
			// With no decimals, 2.5 gives "3" and -2.5 gives "-3".
			int signFinder = (val > 0) ? 1 : -1;
			return "" + (int) (val + signFinder * 0.5);
		}
		String outStr = "";
		if (val < 0) {
			outStr += "-";
			val = -val;
		}
		// Adding half of the last unit before truncating does the rounding: 1.234 with two places
		// becomes 1.239, integer part "1".
		val += 0.5 * Math.pow(10, -places);
		long longpart = 0;
		// Values below 1 after the half-unit is added print as "0" plus the fraction.
		if (val >= 1) {
			longpart = (long) val;
			outStr += longpart;
			val = val - longpart;
		} else {
			outStr += "0";
		}
		if (val > 0) {
			// Adding 1 before scaling keeps leading zeros. A fraction of 0.055 becomes 105, and
			// dropping the "1" gives "05", so 0.05 prints as "0.05".
			String str = "" + (long) ((val + 1) * Math.pow(10, places));
			outStr += "." + str.substring(1);
		}
		// The formatted text replaces the raw digits only when EgDbInfo.formatValue returns
		// something non-blank.
		String formatStr = EgDbInfo.formatValue(outStr);
		if (formatStr != null && formatStr.trim().length() != 0) {
			outStr = formatStr;
		}
		return outStr;
	}

	/**
	 * Runs the first-time group-policy command and returns the first record's ID, or "" when none
	 * is found. Unlike parseOutFirstTime, it changes no helper or test state.
	 */
	public String executeQueryForChecking(VmGuest vm) {

		String policyId = "";
		ArrayList dataOut = new ArrayList();
		try {
			CommandInfo xaProfileCmd = VmCommands.getVmgEuemGPCmdForFirstTime(vm);
			if ((vm.getInsideView().equalsIgnoreCase("wmi") || vm.getInsideView().equalsIgnoreCase("tcp"))
					&& vm.isOperatingSystem(0)) {
				dataOut = test.getVmgTestResult(vm, xaProfileCmd);
				String mycmd = xaProfileCmd.getCommand();
				System.out.println("[VmgUserLogVmcommands] mycmd-->" + mycmd + "  gp_out==>" + dataOut);

			}
			ArrayList gpEventData = null;
			if ((dataOut != null) && (dataOut.size() > 0)) {
				gpEventData = getParsedGPLogOutput(dataOut);
			}
			if (isDebug) {
				System.out.println("[VmgUserLogOnQueryParser] first time parsed GPolicy Output ->" + gpEventData);
			}
			if ((gpEventData != null) && (gpEventData.size() > 0)) {
				String nval = (String) gpEventData.get(0);
				if ((nval != null) && (nval.trim().length() > 0)) {
					String trimedData = nval.trim();
					StringTokenizer st = new StringTokenizer(trimedData, "~!~");
					if (st.countTokens() > 0) {
						policyId = st.nextToken();
					}
				}
			}
		} catch (Exception ex) {
			String errMsg = EgInstallInfo.getStackTraceAsString(ex);
			System.err.println("Error [executeQueryFirstTime] message ->" + errMsg);
		}
		if (isDebug) {
			System.out.println("[VmgUserLogOnQueryParser] policyId during checking->" + policyId);
		}
		return policyId;
	}

	/**
	 * Returns the SystemTime of the last Event element that parses, "" when none parses, or null
	 * when there is no chunk. Unlike getParsedGPLogOutput, it does not turn escaped angle brackets
	 * back into markup.
	 */
	public String getParsedGPQueryFirstTime(ArrayList gpRawData) {

		String timeStampVal = "";
		try {
			ArrayList formattedDataList = getFormattedOutput(gpRawData);
			if (formattedDataList == null || formattedDataList.size() == 0) {
				return null;
			}
			int dataSize = formattedDataList.size();
			for (int i = 0; i < dataSize; i++) {

				String eventTimeCreated = null;
				String aLn = (String) formattedDataList.get(i);
				if ((aLn == null) || (aLn.trim().length() == 0)) {
					continue;
				}
				String trimGpData = aLn.trim();
				try {
					DocumentBuilderFactory db = DocumentBuilderFactory.newInstance();
					db.setFeature("http://xml.org/sax/features/external-general-entities", false);
					db.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					db.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
					DocumentBuilder builder = db.newDocumentBuilder();
					InputSource is = new InputSource();
					is.setCharacterStream(new StringReader(trimGpData));
					Document doc = builder.parse(is);
					NodeList nl = doc.getElementsByTagName("Event");
					for (int k = 0; k < nl.getLength(); k++) {
						Element aEle = (Element) nl.item(k);
						if (aEle != null) {
							eventTimeCreated = getElementValue(aEle, "TimeCreated", "SystemTime");
							// Each Event overwrites the value, so the last event in the output
							// wins.
							timeStampVal = eventTimeCreated;
						}
					}
				} catch (Exception ex) {
					System.out.println("[" + getClass().getName() + "]  Error in  readData() " + ex);
					ex.printStackTrace();
				}
			}
		} catch (Exception ee) {
		}
		return timeStampVal;
	}

	/**
	 * Replaces every non-overlapping occurrence from left to right: replace("a&lt;b&lt;", "&lt;",
	 * "<") gives "a<b<".
	 */
	public static String replace(String source, String oldString, String newString) {
		StringBuffer output = new StringBuffer();
		while (source.indexOf(oldString) > -1) {
			output.append(source.substring(0, source.indexOf(oldString)) + newString);
			source = source.substring(source.indexOf(oldString) + oldString.length(), source.length());
		}
		if (source.length() > 0) {
			output.append(source);
		}
		return output.toString();
	}
}
