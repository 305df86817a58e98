/*
 * Turns the per-category session and application-state tables held by a CtxXcXDCSessionTest into
 * detailed-diagnosis lines and uploads them. Each public *_dd method casts its inputObject, picks
 * one Hashtable from it, strips a leading "+" from clientVersion to get a group, and calls
 * setUploadData. setUploadData formats each row into one fieldSep-joined line for addLine and,
 * when a site is configured, also keeps the line in siteDataList. The method then calls
 * uploadResults under testName "CtxXcXDCSessionTest". Only if that returns true and a site is
 * configured does it replay the kept lines and upload again under "CtxXcXDSSessionTest" with a
 * controller-prefixed group. The fields obj, siteDataList and testName are shared, so overlapping
 * calls on one instance would overwrite each other's state.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Holds per-call state in instance fields; each *_dd method reassigns obj and testName before
 * using them, so no state needs to be set up after construction.
 */
public class CtxXcXDCSessionTest_DD extends EgTest_DD {

	/**
	 * Lines built by the latest setUploadData call. A line is kept here only while
	 * obj.isCtxSiteConfigured is true. setUploadData swaps in a fresh empty list at its start, and
	 * each *_dd method replays the list into addLine before the second upload.
	 */
	private ArrayList siteDataList = new ArrayList();

	/**
	 * Assigned from the inputObject argument at the top of every *_dd method. setUploadData reads
	 * obj.catalogZoneHashMap and obj.isCtxSiteConfigured through it, so it must be assigned before
	 * setUploadData runs.
	 */
	private CtxXcXDCSessionTest obj = null;

	/**
	 * Gates both merging branches of setUploadData. While it is false, a group such as "All" or
	 * "Server OS Machines:All" is not merged; it is looked up as a literal key of the table
	 * instead.
	 */
	private boolean reportDDForAllInfo = false;

	/**
	 * Result of the most recent uploadResults call. A false value from the first upload ends the
	 * calling method before any site data is sent.
	 */
	boolean uploadStatus = false;

	/**
	 * Passes luid unchanged to EgTest_DD. All fields of this class start at their declared initial
	 * values.
	 */
	public CtxXcXDCSessionTest_DD(java.lang.String luid) {
		super(luid);
	}

	/**
	 * Reports rows from obj.activeSessionsHash in two stages. The first try block builds the lines
	 * and swallows any exception. The second try block performs up to two uploads and logs its own
	 * exceptions. The clientName argument is not passed on to either upload.
	 */
	public void Active_sessions_dd(String sessionID, String sessionStartTime,
			String clientName, String deviceID, String uid,
			String clientPlatform, String clientVersion, String clientIP,
			String clientAddress, String clientTCP, EgTest inputObject) {
		// Failures anywhere in this block are swallowed by the empty catch, and execution
		// continues into the upload block below.
		try {
			obj = (CtxXcXDCSessionTest) inputObject;
			Hashtable activeSessionsHash = obj.activeSessionsHash;
			// A null or empty table means the return leaves the whole method, so neither upload is
			// attempted for this category.
			if (activeSessionsHash == null || activeSessionsHash.size() == 0) {
				return;
			}
			// Example: clientVersion "+Server OS Machines:All" gives group "Server OS
			// Machines:All". A value without a leading "+" is used unchanged as the table key.
			String group = clientVersion;
			if (clientVersion.startsWith("+")) {
				group = clientVersion.substring(1, clientVersion.length());
			}
			// Rebuilds siteDataList and sends each formatted row to addLine. It must run before
			// the uploads, because the replay loop below depends on the list it leaves.
			setUploadData(activeSessionsHash, group);
		} catch (Exception ex) {

		}

		try {
			// testName is set before each of the two uploadResults calls, since the two uploads
			// report under different names.
			testName = "CtxXcXDCSessionTest";
			uploadStatus = uploadResults(sessionID, sessionStartTime, deviceID,
					uid, clientPlatform, clientVersion, clientIP,
					clientAddress, clientTCP);
			// A failed first upload returns without logging anything, and the site upload is
			// skipped.
			if (!uploadStatus) {
				return;
			}
			// Without a configured site, setUploadData kept nothing in siteDataList, so there is
			// nothing to replay and the second upload is skipped.
			if (!obj.isCtxSiteConfigured) {
				return;
			}
			// Replays every line kept by setUploadData into addLine, so the site-level upload
			// carries the same detail rows as the first one.
			int siteDataCnt = siteDataList.size();
			String linex = "";
			for (int i1 = 0; i1 < siteDataCnt; i1++) {
				linex = (String) siteDataList.get(i1);
				addLine(linex);
			}
			testName = "CtxXcXDSSessionTest";
			// Example: hostNameOfController "ddc01" and clientVersion "+Desktop OS Machines:All"
			// give "+ddc01:Desktop OS Machines:All". substring(1) removes the first character
			// whether or not it is "+".
			String group = "+" + CtxXcXDCSessionTest.hostNameOfController + ":"
					+ clientVersion.substring(1);
			String siteName = obj.ctxSiteName;
			String publishingSite = obj.ctxSitePort;
			// Same nine-argument shape as the first call. The site name goes in the deviceID slot,
			// ctxSitePort in the uid slot, the prefixed group in the clientVersion slot, and the
			// site name again in the clientIP slot.
			uploadStatus = uploadResults(sessionID, sessionStartTime,
					obj.ctxSiteName, publishingSite, clientPlatform, group,
					siteName, clientAddress, clientTCP);
			if (!uploadStatus) {
				// A failed site upload is only printed to standard output; nothing is retried or
				// logged to the error file.
				System.out.println("failed to upload the measures for "
						+ testName);
			}
		} catch (Exception e) {
			// Unlike the data-building block, exceptions here are both printed and written through
			// logToErrorFile.
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Same two-stage flow as Active_sessions_dd, reading obj.connectedSessionsHash instead. An
	 * empty table ends the method before any upload is attempted.
	 */
	public void Connected_sessions_dd(String sessionID,
			String sessionStartTime, String clientName, String deviceID,
			String uid, String clientPlatform, String clientVersion,
			String clientIP, String clientAddress, String clientTCP,
			EgTest inputObject) {
		try {
			obj = (CtxXcXDCSessionTest) inputObject;
			Hashtable connectedSessionsHash = obj.connectedSessionsHash;
			if (connectedSessionsHash == null
					|| connectedSessionsHash.size() == 0) {
				// No connected-session rows means no upload at all for this category, not an
				// upload of an empty result.
				return;
			}
			String group = clientVersion;
			if (clientVersion.startsWith("+")) {
				group = clientVersion.substring(1, clientVersion.length());
			}
			// The stripped group chooses which entry of connectedSessionsHash is formatted, unless
			// reportDDForAllInfo enables one of the merging branches.
			setUploadData(connectedSessionsHash, group);
		} catch (Exception ex) {

		}

		try {
			testName = "CtxXcXDCSessionTest";
			uploadStatus = uploadResults(sessionID, sessionStartTime, deviceID,
					uid, clientPlatform, clientVersion, clientIP,
					clientAddress, clientTCP);
			if (!uploadStatus) {
				return;
			}
			if (!obj.isCtxSiteConfigured) {
				return;
			}
			int siteDataCnt = siteDataList.size();
			String linex = "";
			for (int i1 = 0; i1 < siteDataCnt; i1++) {
				linex = (String) siteDataList.get(i1);
				addLine(linex);
			}
			testName = "CtxXcXDSSessionTest";
			String group = "+" + CtxXcXDCSessionTest.hostNameOfController + ":"
					+ clientVersion.substring(1);
			String siteName = obj.ctxSiteName;
			String publishingSite = obj.ctxSitePort;
			uploadStatus = uploadResults(sessionID, sessionStartTime,
					obj.ctxSiteName, publishingSite, clientPlatform, group,
					siteName, clientAddress, clientTCP);
			if (!uploadStatus) {
				System.out.println("failed to upload the measures for "
						+ testName);
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Uploads obj.disconnectedSessionsHash through the same path. The site upload happens only
	 * when the first upload succeeds and obj.isCtxSiteConfigured is true.
	 */
	public void Disconnected_sessions_dd(String sessionID,
			String sessionStartTime, String clientName, String deviceID,
			String uid, String clientPlatform, String clientVersion,
			String clientIP, String clientAddress, String clientTCP,
			EgTest inputObject) {
		try {
			obj = (CtxXcXDCSessionTest) inputObject;
			// This table is read from obj just after obj is reassigned from inputObject, so it
			// always belongs to the object passed in this call.
			Hashtable disconnectedSessionsHash = obj.disconnectedSessionsHash;
			if (disconnectedSessionsHash == null
					|| disconnectedSessionsHash.size() == 0) {
				return;
			}
			String group = clientVersion;
			if (clientVersion.startsWith("+")) {
				group = clientVersion.substring(1, clientVersion.length());
			}
			setUploadData(disconnectedSessionsHash, group);
		} catch (Exception ex) {

		}

		try {
			testName = "CtxXcXDCSessionTest";
			uploadStatus = uploadResults(sessionID, sessionStartTime, deviceID,
					uid, clientPlatform, clientVersion, clientIP,
					clientAddress, clientTCP);
			if (!uploadStatus) {
				return;
			}
			if (!obj.isCtxSiteConfigured) {
				return;
			}
			int siteDataCnt = siteDataList.size();
			String linex = "";
			for (int i1 = 0; i1 < siteDataCnt; i1++) {
				linex = (String) siteDataList.get(i1);
				addLine(linex);
			}
			// The name is switched only after the first upload, so the first upload always reports
			// as "CtxXcXDCSessionTest".
			testName = "CtxXcXDSSessionTest";
			String group = "+" + CtxXcXDCSessionTest.hostNameOfController + ":"
					+ clientVersion.substring(1);
			String siteName = obj.ctxSiteName;
			String publishingSite = obj.ctxSitePort;
			uploadStatus = uploadResults(sessionID, sessionStartTime,
					obj.ctxSiteName, publishingSite, clientPlatform, group,
					siteName, clientAddress, clientTCP);
			if (!uploadStatus) {
				System.out.println("failed to upload the measures for "
						+ testName);
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Handles obj.reconnectingSessionsHash. Other than the table read, the steps match
	 * Active_sessions_dd line for line.
	 */
	public void Reconnecting_sessions_dd(String sessionID,
			String sessionStartTime, String clientName, String deviceID,
			String uid, String clientPlatform, String clientVersion,
			String clientIP, String clientAddress, String clientTCP,
			EgTest inputObject) {
		try {
			obj = (CtxXcXDCSessionTest) inputObject;
			Hashtable reconnectingSessionsHash = obj.reconnectingSessionsHash;
			if (reconnectingSessionsHash == null
					|| reconnectingSessionsHash.size() == 0) {
				return;
			}
			// Example: "+Windows Server OS:All" becomes "Windows Server OS:All". With the merging
			// flag set, that name keeps only server-family groups.
			String group = clientVersion;
			if (clientVersion.startsWith("+")) {
				group = clientVersion.substring(1, clientVersion.length());
			}
			setUploadData(reconnectingSessionsHash, group);
		} catch (Exception ex) {

		}

		try {
			testName = "CtxXcXDCSessionTest";
			uploadStatus = uploadResults(sessionID, sessionStartTime, deviceID,
					uid, clientPlatform, clientVersion, clientIP,
					clientAddress, clientTCP);
			if (!uploadStatus) {
				return;
			}
			if (!obj.isCtxSiteConfigured) {
				return;
			}
			// The loop count is read once. addLine does not touch siteDataList in the shown code,
			// so the size stays fixed during the loop.
			int siteDataCnt = siteDataList.size();
			String linex = "";
			for (int i1 = 0; i1 < siteDataCnt; i1++) {
				linex = (String) siteDataList.get(i1);
				addLine(linex);
			}
			testName = "CtxXcXDSSessionTest";
			String group = "+" + CtxXcXDCSessionTest.hostNameOfController + ":"
					+ clientVersion.substring(1);
			String siteName = obj.ctxSiteName;
			String publishingSite = obj.ctxSitePort;
			uploadStatus = uploadResults(sessionID, sessionStartTime,
					obj.ctxSiteName, publishingSite, clientPlatform, group,
					siteName, clientAddress, clientTCP);
			if (!uploadStatus) {
				System.out.println("failed to upload the measures for "
						+ testName);
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Processes obj.preparingSessionsHash the same way. Exceptions raised while building lines are
	 * ignored, and the upload block still runs.
	 */
	public void Preparing_sessions_dd(String sessionID,
			String sessionStartTime, String clientName, String deviceID,
			String uid, String clientPlatform, String clientVersion,
			String clientIP, String clientAddress, String clientTCP,
			EgTest inputObject) {
		try {
			obj = (CtxXcXDCSessionTest) inputObject;
			Hashtable preparingSessionsHash = obj.preparingSessionsHash;
			if (preparingSessionsHash == null
					|| preparingSessionsHash.size() == 0) {
				return;
			}
			String group = clientVersion;
			if (clientVersion.startsWith("+")) {
				group = clientVersion.substring(1, clientVersion.length());
			}
			// When setUploadData catches its own exception, it prints the trace and returns
			// normally. The lines already passed to addLine remain, and siteDataList is left
			// partly filled.
			setUploadData(preparingSessionsHash, group);
		} catch (Exception ex) {

		}

		try {
			testName = "CtxXcXDCSessionTest";
			uploadStatus = uploadResults(sessionID, sessionStartTime, deviceID,
					uid, clientPlatform, clientVersion, clientIP,
					clientAddress, clientTCP);
			if (!uploadStatus) {
				return;
			}
			if (!obj.isCtxSiteConfigured) {
				return;
			}
			int siteDataCnt = siteDataList.size();
			String linex = "";
			for (int i1 = 0; i1 < siteDataCnt; i1++) {
				linex = (String) siteDataList.get(i1);
				addLine(linex);
			}
			testName = "CtxXcXDSSessionTest";
			String group = "+" + CtxXcXDCSessionTest.hostNameOfController + ":"
					+ clientVersion.substring(1);
			String siteName = obj.ctxSiteName;
			String publishingSite = obj.ctxSitePort;
			uploadStatus = uploadResults(sessionID, sessionStartTime,
					obj.ctxSiteName, publishingSite, clientPlatform, group,
					siteName, clientAddress, clientTCP);
			if (!uploadStatus) {
				System.out.println("failed to upload the measures for "
						+ testName);
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Handles obj.nonBrokeredSessionsHash with the shared two-upload sequence and the
	 * controller-prefixed group for the site upload.
	 */
	public void Non_brokered_sessions_dd(String sessionID,
			String sessionStartTime, String clientName, String deviceID,
			String uid, String clientPlatform, String clientVersion,
			String clientIP, String clientAddress, String clientTCP,
			EgTest inputObject) {
		try {
			obj = (CtxXcXDCSessionTest) inputObject;
			Hashtable nonBrokeredSessionsHash = obj.nonBrokeredSessionsHash;
			if (nonBrokeredSessionsHash == null
					|| nonBrokeredSessionsHash.size() == 0) {
				return;
			}
			String group = clientVersion;
			if (clientVersion.startsWith("+")) {
				group = clientVersion.substring(1, clientVersion.length());
			}
			// This call fills siteDataList only for rows that pass the 41-column check in
			// setUploadData. Shorter rows produce no line in either upload.
			setUploadData(nonBrokeredSessionsHash, group);
		} catch (Exception ex) {

		}

		try {
			testName = "CtxXcXDCSessionTest";
			uploadStatus = uploadResults(sessionID, sessionStartTime, deviceID,
					uid, clientPlatform, clientVersion, clientIP,
					clientAddress, clientTCP);
			if (!uploadStatus) {
				return;
			}
			if (!obj.isCtxSiteConfigured) {
				return;
			}
			int siteDataCnt = siteDataList.size();
			String linex = "";
			for (int i1 = 0; i1 < siteDataCnt; i1++) {
				linex = (String) siteDataList.get(i1);
				addLine(linex);
			}
			testName = "CtxXcXDSSessionTest";
			String group = "+" + CtxXcXDCSessionTest.hostNameOfController + ":"
					+ clientVersion.substring(1);
			String siteName = obj.ctxSiteName;
			String publishingSite = obj.ctxSitePort;
			uploadStatus = uploadResults(sessionID, sessionStartTime,
					obj.ctxSiteName, publishingSite, clientPlatform, group,
					siteName, clientAddress, clientTCP);
			if (!uploadStatus) {
				System.out.println("failed to upload the measures for "
						+ testName);
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Processes obj.unknownSessionsHash. A null or empty table ends the method silently.
	 */
	public void Unknown_sessions_dd(String sessionID,
			String sessionStartTime, String clientName, String deviceID,
			String uid, String clientPlatform, String clientVersion,
			String clientIP, String clientAddress, String clientTCP,
			EgTest inputObject) {
		try {
			obj = (CtxXcXDCSessionTest) inputObject;
			Hashtable unknownSessionsHash = obj.unknownSessionsHash;
			if (unknownSessionsHash == null
					|| unknownSessionsHash.size() == 0) {
				return;
			}
			String group = clientVersion;
			if (clientVersion.startsWith("+")) {
				group = clientVersion.substring(1, clientVersion.length());
			}
			setUploadData(unknownSessionsHash, group);
		} catch (Exception ex) {

		}

		try {
			testName = "CtxXcXDCSessionTest";
			uploadStatus = uploadResults(sessionID, sessionStartTime, deviceID,
					uid, clientPlatform, clientVersion, clientIP,
					clientAddress, clientTCP);
			if (!uploadStatus) {
				return;
			}
			if (!obj.isCtxSiteConfigured) {
				return;
			}
			int siteDataCnt = siteDataList.size();
			String linex = "";
			for (int i1 = 0; i1 < siteDataCnt; i1++) {
				linex = (String) siteDataList.get(i1);
				addLine(linex);
			}
			// The second test name is fixed regardless of which session category is being
			// processed.
			testName = "CtxXcXDSSessionTest";
			String group = "+" + CtxXcXDCSessionTest.hostNameOfController + ":"
					+ clientVersion.substring(1);
			String siteName = obj.ctxSiteName;
			String publishingSite = obj.ctxSitePort;
			uploadStatus = uploadResults(sessionID, sessionStartTime,
					obj.ctxSiteName, publishingSite, clientPlatform, group,
					siteName, clientAddress, clientTCP);
			if (!uploadStatus) {
				System.out.println("failed to upload the measures for "
						+ testName);
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Processes obj.otherSessionsHash with the same build, upload and optional site-upload
	 * sequence.
	 */
	public void Other_sessions_dd(String sessionID, String sessionStartTime,
			String clientName, String deviceID, String uid,
			String clientPlatform, String clientVersion, String clientIP,
			String clientAddress, String clientTCP, EgTest inputObject) {
		try {
			obj = (CtxXcXDCSessionTest) inputObject;
			Hashtable otherSessionsHash = obj.otherSessionsHash;
			if (otherSessionsHash == null || otherSessionsHash.size() == 0) {
				return;
			}
			String group = clientVersion;
			if (clientVersion.startsWith("+")) {
				group = clientVersion.substring(1, clientVersion.length());
			}
			setUploadData(otherSessionsHash, group);
		} catch (Exception ex) {

		}

		try {
			testName = "CtxXcXDCSessionTest";
			uploadStatus = uploadResults(sessionID, sessionStartTime, deviceID,
					uid, clientPlatform, clientVersion, clientIP,
					clientAddress, clientTCP);
			if (!uploadStatus) {
				return;
			}
			if (!obj.isCtxSiteConfigured) {
				return;
			}
			int siteDataCnt = siteDataList.size();
			String linex = "";
			for (int i1 = 0; i1 < siteDataCnt; i1++) {
				linex = (String) siteDataList.get(i1);
				addLine(linex);
			}
			testName = "CtxXcXDSSessionTest";
			// The group is rebuilt from the raw clientVersion argument, not from the stripped
			// group used for the table lookup.
			String group = "+" + CtxXcXDCSessionTest.hostNameOfController + ":"
					+ clientVersion.substring(1);
			String siteName = obj.ctxSiteName;
			String publishingSite = obj.ctxSitePort;
			uploadStatus = uploadResults(sessionID, sessionStartTime,
					obj.ctxSiteName, publishingSite, clientPlatform, group,
					siteName, clientAddress, clientTCP);
			if (!uploadStatus) {
				System.out.println("failed to upload the measures for "
						+ testName);
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Processes obj.hiddenSessionsHash the same way as the other session categories.
	 */
	public void Hidden_sessions_dd(String sessionID, String sessionStartTime,
			String clientName, String deviceID, String uid,
			String clientPlatform, String clientVersion, String clientIP,
			String clientAddress, String clientTCP, EgTest inputObject) {
		try {
			obj = (CtxXcXDCSessionTest) inputObject;
			Hashtable hiddenSessionsHash = obj.hiddenSessionsHash;
			if (hiddenSessionsHash == null || hiddenSessionsHash.size() == 0) {
				return;
			}
			String group = clientVersion;
			if (clientVersion.startsWith("+")) {
				group = clientVersion.substring(1, clientVersion.length());
			}
			setUploadData(hiddenSessionsHash, group);
		} catch (Exception ex) {

		}

		try {
			testName = "CtxXcXDCSessionTest";
			uploadStatus = uploadResults(sessionID, sessionStartTime, deviceID,
					uid, clientPlatform, clientVersion, clientIP,
					clientAddress, clientTCP);
			if (!uploadStatus) {
				return;
			}
			if (!obj.isCtxSiteConfigured) {
				return;
			}
			int siteDataCnt = siteDataList.size();
			String linex = "";
			for (int i1 = 0; i1 < siteDataCnt; i1++) {
				linex = (String) siteDataList.get(i1);
				addLine(linex);
			}
			testName = "CtxXcXDSSessionTest";
			String group = "+" + CtxXcXDCSessionTest.hostNameOfController + ":"
					+ clientVersion.substring(1);
			String siteName = obj.ctxSiteName;
			String publishingSite = obj.ctxSitePort;
			// Note that obj.ctxSiteName is read twice: once directly and once through siteName.
			uploadStatus = uploadResults(sessionID, sessionStartTime,
					obj.ctxSiteName, publishingSite, clientPlatform, group,
					siteName, clientAddress, clientTCP);
			if (!uploadStatus) {
				System.out.println("failed to upload the measures for "
						+ testName);
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Processes obj.autonomouslyBrokeredSessionsHash, using the same column layout and upload
	 * order as the other categories.
	 */
	public void Auto_brokered_sessions_dd(String sessionID,
			String sessionStartTime, String clientName, String deviceID,
			String uid, String clientPlatform, String clientVersion,
			String clientIP, String clientAddress, String clientTCP,
			EgTest inputObject) {
		try {
			obj = (CtxXcXDCSessionTest) inputObject;
			// Each category has its own table on obj. The rows in every table are formatted by the
			// same 41-column reader in setUploadData.
			Hashtable autonomouslyBrokeredSessionsHash = obj.autonomouslyBrokeredSessionsHash;
			if (autonomouslyBrokeredSessionsHash == null
					|| autonomouslyBrokeredSessionsHash.size() == 0) {
				return;
			}
			String group = clientVersion;
			if (clientVersion.startsWith("+")) {
				group = clientVersion.substring(1, clientVersion.length());
			}
			setUploadData(autonomouslyBrokeredSessionsHash, group);
		} catch (Exception ex) {

		}

		try {
			testName = "CtxXcXDCSessionTest";
			uploadStatus = uploadResults(sessionID, sessionStartTime, deviceID,
					uid, clientPlatform, clientVersion, clientIP,
					clientAddress, clientTCP);
			if (!uploadStatus) {
				return;
			}
			if (!obj.isCtxSiteConfigured) {
				return;
			}
			int siteDataCnt = siteDataList.size();
			String linex = "";
			for (int i1 = 0; i1 < siteDataCnt; i1++) {
				linex = (String) siteDataList.get(i1);
				addLine(linex);
			}
			testName = "CtxXcXDSSessionTest";
			String group = "+" + CtxXcXDCSessionTest.hostNameOfController + ":"
					+ clientVersion.substring(1);
			String siteName = obj.ctxSiteName;
			String publishingSite = obj.ctxSitePort;
			uploadStatus = uploadResults(sessionID, sessionStartTime,
					obj.ctxSiteName, publishingSite, clientPlatform, group,
					siteName, clientAddress, clientTCP);
			if (!uploadStatus) {
				System.out.println("failed to upload the measures for "
						+ testName);
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Processes obj.preLogonAppStateHash, an application-state table. Its rows go through the same
	 * session-row formatter as the session tables.
	 */
	public void App_prelogon_dd(String sessionID, String sessionStartTime,
			String clientName, String deviceID, String uid,
			String clientPlatform, String clientVersion, String clientIP,
			String clientAddress, String clientTCP, EgTest inputObject) {
		try {
			obj = (CtxXcXDCSessionTest) inputObject;
			Hashtable preLogonAppStateHash = obj.preLogonAppStateHash;
			if (preLogonAppStateHash == null
					|| preLogonAppStateHash.size() == 0) {
				return;
			}
			String group = clientVersion;
			if (clientVersion.startsWith("+")) {
				group = clientVersion.substring(1, clientVersion.length());
			}
			// App-state rows produce the same 39-field lines as session rows, since setUploadData
			// does not tell the tables apart.
			setUploadData(preLogonAppStateHash, group);
		} catch (Exception ex) {

		}

		try {
			testName = "CtxXcXDCSessionTest";
			uploadStatus = uploadResults(sessionID, sessionStartTime, deviceID,
					uid, clientPlatform, clientVersion, clientIP,
					clientAddress, clientTCP);
			if (!uploadStatus) {
				return;
			}
			if (!obj.isCtxSiteConfigured) {
				return;
			}
			int siteDataCnt = siteDataList.size();
			String linex = "";
			for (int i1 = 0; i1 < siteDataCnt; i1++) {
				linex = (String) siteDataList.get(i1);
				addLine(linex);
			}
			testName = "CtxXcXDSSessionTest";
			String group = "+" + CtxXcXDCSessionTest.hostNameOfController + ":"
					+ clientVersion.substring(1);
			String siteName = obj.ctxSiteName;
			String publishingSite = obj.ctxSitePort;
			uploadStatus = uploadResults(sessionID, sessionStartTime,
					obj.ctxSiteName, publishingSite, clientPlatform, group,
					siteName, clientAddress, clientTCP);
			if (!uploadStatus) {
				System.out.println("failed to upload the measures for "
						+ testName);
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Processes obj.preLaunchAppStateHash with the shared build and two-stage upload.
	 */
	public void App_prelaunched_dd(String sessionID, String sessionStartTime,
			String clientName, String deviceID, String uid,
			String clientPlatform, String clientVersion, String clientIP,
			String clientAddress, String clientTCP, EgTest inputObject) {
		try {
			obj = (CtxXcXDCSessionTest) inputObject;
			Hashtable preLaunchAppStateHash = obj.preLaunchAppStateHash;
			if (preLaunchAppStateHash == null
					|| preLaunchAppStateHash.size() == 0) {
				return;
			}
			String group = clientVersion;
			if (clientVersion.startsWith("+")) {
				group = clientVersion.substring(1, clientVersion.length());
			}
			setUploadData(preLaunchAppStateHash, group);
		} catch (Exception ex) {

		}

		try {
			testName = "CtxXcXDCSessionTest";
			uploadStatus = uploadResults(sessionID, sessionStartTime, deviceID,
					uid, clientPlatform, clientVersion, clientIP,
					clientAddress, clientTCP);
			if (!uploadStatus) {
				return;
			}
			if (!obj.isCtxSiteConfigured) {
				return;
			}
			// Because siteDataList was replaced by this call's setUploadData, only this category's
			// lines are replayed.
			int siteDataCnt = siteDataList.size();
			String linex = "";
			for (int i1 = 0; i1 < siteDataCnt; i1++) {
				linex = (String) siteDataList.get(i1);
				addLine(linex);
			}
			testName = "CtxXcXDSSessionTest";
			String group = "+" + CtxXcXDCSessionTest.hostNameOfController + ":"
					+ clientVersion.substring(1);
			String siteName = obj.ctxSiteName;
			String publishingSite = obj.ctxSitePort;
			uploadStatus = uploadResults(sessionID, sessionStartTime,
					obj.ctxSiteName, publishingSite, clientPlatform, group,
					siteName, clientAddress, clientTCP);
			if (!uploadStatus) {
				System.out.println("failed to upload the measures for "
						+ testName);
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Processes obj.activeAppStateHash with the shared build and two-stage upload.
	 */
	public void App_active_dd(String sessionID, String sessionStartTime,
			String clientName, String deviceID, String uid,
			String clientPlatform, String clientVersion, String clientIP,
			String clientAddress, String clientTCP, EgTest inputObject) {
		try {
			obj = (CtxXcXDCSessionTest) inputObject;
			Hashtable activeAppStateHash = obj.activeAppStateHash;
			if (activeAppStateHash == null || activeAppStateHash.size() == 0) {
				return;
			}
			String group = clientVersion;
			if (clientVersion.startsWith("+")) {
				group = clientVersion.substring(1, clientVersion.length());
			}
			setUploadData(activeAppStateHash, group);
		} catch (Exception ex) {

		}

		try {
			testName = "CtxXcXDCSessionTest";
			uploadStatus = uploadResults(sessionID, sessionStartTime, deviceID,
					uid, clientPlatform, clientVersion, clientIP,
					clientAddress, clientTCP);
			if (!uploadStatus) {
				return;
			}
			if (!obj.isCtxSiteConfigured) {
				return;
			}
			int siteDataCnt = siteDataList.size();
			String linex = "";
			for (int i1 = 0; i1 < siteDataCnt; i1++) {
				linex = (String) siteDataList.get(i1);
				addLine(linex);
			}
			testName = "CtxXcXDSSessionTest";
			String group = "+" + CtxXcXDCSessionTest.hostNameOfController + ":"
					+ clientVersion.substring(1);
			String siteName = obj.ctxSiteName;
			String publishingSite = obj.ctxSitePort;
			// The site port, stored as publishingSite, goes in the position the first upload used
			// for uid.
			uploadStatus = uploadResults(sessionID, sessionStartTime,
					obj.ctxSiteName, publishingSite, clientPlatform, group,
					siteName, clientAddress, clientTCP);
			if (!uploadStatus) {
				System.out.println("failed to upload the measures for "
						+ testName);
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Processes obj.lingerAppStateHash the same way. A missing table ends the call quietly.
	 */
	public void App_lingering_dd(String sessionID, String sessionStartTime,
			String clientName, String deviceID, String uid,
			String clientPlatform, String clientVersion, String clientIP,
			String clientAddress, String clientTCP, EgTest inputObject) {
		try {
			obj = (CtxXcXDCSessionTest) inputObject;
			Hashtable lingerAppStateHash = obj.lingerAppStateHash;
			if (lingerAppStateHash == null || lingerAppStateHash.size() == 0) {
				return;
			}
			String group = clientVersion;
			if (clientVersion.startsWith("+")) {
				group = clientVersion.substring(1, clientVersion.length());
			}
			setUploadData(lingerAppStateHash, group);
		} catch (Exception ex) {

		}

		try {
			testName = "CtxXcXDCSessionTest";
			uploadStatus = uploadResults(sessionID, sessionStartTime, deviceID,
					uid, clientPlatform, clientVersion, clientIP,
					clientAddress, clientTCP);
			if (!uploadStatus) {
				return;
			}
			if (!obj.isCtxSiteConfigured) {
				return;
			}
			int siteDataCnt = siteDataList.size();
			String linex = "";
			for (int i1 = 0; i1 < siteDataCnt; i1++) {
				linex = (String) siteDataList.get(i1);
				addLine(linex);
			}
			testName = "CtxXcXDSSessionTest";
			String group = "+" + CtxXcXDCSessionTest.hostNameOfController + ":"
					+ clientVersion.substring(1);
			String siteName = obj.ctxSiteName;
			String publishingSite = obj.ctxSitePort;
			uploadStatus = uploadResults(sessionID, sessionStartTime,
					obj.ctxSiteName, publishingSite, clientPlatform, group,
					siteName, clientAddress, clientTCP);
			if (!uploadStatus) {
				System.out.println("failed to upload the measures for "
						+ testName);
			}
		} catch (Exception e) {
			// Any exception in the upload block, including one from the site upload, ends the
			// method after it is logged.
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Processes obj.noAppsAppStateHash with the same build and upload order as the other
	 * categories.
	 */
	public void App_noapps_dd(String sessionID, String sessionStartTime,
			String clientName, String deviceID, String uid,
			String clientPlatform, String clientVersion, String clientIP,
			String clientAddress, String clientTCP, EgTest inputObject) {
		try {
			obj = (CtxXcXDCSessionTest) inputObject;
			Hashtable noAppsAppStateHash = obj.noAppsAppStateHash;
			if (noAppsAppStateHash == null || noAppsAppStateHash.size() == 0) {
				return;
			}
			String group = clientVersion;
			if (clientVersion.startsWith("+")) {
				group = clientVersion.substring(1, clientVersion.length());
			}
			setUploadData(noAppsAppStateHash, group);
		} catch (Exception ex) {

		}

		try {
			testName = "CtxXcXDCSessionTest";
			uploadStatus = uploadResults(sessionID, sessionStartTime, deviceID,
					uid, clientPlatform, clientVersion, clientIP,
					clientAddress, clientTCP);
			if (!uploadStatus) {
				return;
			}
			if (!obj.isCtxSiteConfigured) {
				return;
			}
			int siteDataCnt = siteDataList.size();
			String linex = "";
			for (int i1 = 0; i1 < siteDataCnt; i1++) {
				linex = (String) siteDataList.get(i1);
				addLine(linex);
			}
			// This is the last category handled here. Like the rest, it uploads twice only when a
			// site is configured.
			testName = "CtxXcXDSSessionTest";
			String group = "+" + CtxXcXDCSessionTest.hostNameOfController + ":"
					+ clientVersion.substring(1);
			String siteName = obj.ctxSiteName;
			String publishingSite = obj.ctxSitePort;
			uploadStatus = uploadResults(sessionID, sessionStartTime,
					obj.ctxSiteName, publishingSite, clientPlatform, group,
					siteName, clientAddress, clientTCP);
			if (!uploadStatus) {
				System.out.println("failed to upload the measures for "
						+ testName);
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Formats the rows of reportersHash into detail lines. reportersHash maps a group name to a
	 * list of rows, and each row is a list of at least 41 strings. There are three modes: merge
	 * every group for "All"; merge one OS family for the family ":All" names, both only when
	 * reportDDForAllInfo is true; otherwise read the single key groupName. Each line is passed to
	 * addLine and, with a site configured, kept in siteDataList.
	 */
	private void setUploadData(Hashtable reportersHash, String groupName) {
		// A fresh list per call means the replay in the caller sees only lines built in this call.
		siteDataList = new ArrayList();

		try {
			// The "All" match ignores case, but it runs only when reportDDForAllInfo is true.
			// Otherwise "All" falls through to the lookups below.
			if (groupName.equalsIgnoreCase("All") && reportDDForAllInfo) {
				Enumeration enm1 = reportersHash.keys();
				String groupNam = null;
				ArrayList siteDataAList = null;
				int cnt = 0;
				ArrayList dataAList = null;
				String line = "";
				String sessionID = "";
				String sessionCreationTime = "";
				String clientName = "";
				String deviceID = "";
				String logonTime = "";
				String catalogName = "";
				String userAgent = "";
				String clientAddress = "";
				String clientVersion = "";
				String userId = "";
				String sessionState = "";
				String applicationsInUseCount = "";
				String applicationsInUse = "";
				String applicationCountLimit = "";
				String connectionState = "";
				String protocol = "";
				String protocolDlVer = "";
				String logonDuration = "";
				String authenticationDuration = "";
				String gatheringDuration = "";
				String brokeringDuration = "";
				String ugAppLaunchDuration = "";
				String toadfileXfrTime = "";
				String toadLaunchDuration = "";
				String clientTCPAdd = "";
				String receiverInActivity = "";
				String senderInActivity = "";
				String tcpConnId = "";
				String HDX = "";
				String beaconConfig = "";
				String beaconAddr = "";
				String reconnectCount = "";
				String sessionSupport = "";
				String transportReconnectCount = "";
				String launchedApps = "";

				String catalogZone = "";
				String uploadGroup = "";
				String dataAppPlatform = "";
				String dataTransType = "";
				// Hashtable key enumeration order is unspecified, so lines from different groups
				// reach addLine in no guaranteed order.
				while (enm1.hasMoreElements()) {
					groupNam = (String) enm1.nextElement();
					siteDataAList = (ArrayList) reportersHash.get(groupNam);
					// Groups with no rows are skipped without producing any line.
					if (siteDataAList == null || siteDataAList.size() == 0) {
						continue;
					}
					cnt = siteDataAList.size();
					for (int i1 = 0; i1 < cnt; i1++) {
						dataAList = (ArrayList) siteDataAList.get(i1);
						// Columns up to index 40 are read, so any row with fewer than 41 entries
						// is skipped whole. For example, a 40-entry row yields no line at all.
						if (dataAList == null || dataAList.size() < 41) {
							continue;
						}

						// Columns 0–34 and 38–40 are read here; columns 35–37 are never read by
						// this method.
						sessionID = (String) dataAList.get(0);
						sessionCreationTime = (String) dataAList.get(1);
						clientName = (String) dataAList.get(2);
						deviceID = (String) dataAList.get(3);
						logonTime = (String) dataAList.get(4);
						catalogName = (String) dataAList.get(5);
						userAgent = (String) dataAList.get(6);
						clientAddress = (String) dataAList.get(7);
						clientVersion = (String) dataAList.get(8);
						userId = (String) dataAList.get(9);
						sessionState = (String) dataAList.get(10);
						applicationsInUseCount = (String) dataAList.get(11);
						applicationsInUse = (String) dataAList.get(12);
						applicationCountLimit = (String) dataAList.get(13);
						connectionState = (String) dataAList.get(14);
						protocol = (String) dataAList.get(15);
						protocolDlVer = (String) dataAList.get(16);
						logonDuration = (String) dataAList.get(17);
						authenticationDuration = (String) dataAList.get(18);
						gatheringDuration = (String) dataAList.get(19);
						brokeringDuration = (String) dataAList.get(20);
						ugAppLaunchDuration = (String) dataAList.get(21);
						toadfileXfrTime = (String) dataAList.get(22);
						toadLaunchDuration = (String) dataAList.get(23);
						clientTCPAdd = (String) dataAList.get(24);
						receiverInActivity = (String) dataAList.get(25);
						senderInActivity = (String) dataAList.get(26);
						tcpConnId = (String) dataAList.get(27);
						HDX = (String) dataAList.get(28);
						beaconConfig = (String) dataAList.get(29);
						beaconAddr = (String) dataAList.get(30);
						reconnectCount = (String) dataAList.get(31);
						sessionSupport = (String) dataAList.get(32);
						transportReconnectCount = (String) dataAList.get(33);
						launchedApps = (String) dataAList.get(34);

						uploadGroup = (String) dataAList.get(38);
						dataAppPlatform = (String) dataAList.get(39);
						dataTransType = (String) dataAList.get(40);

						// Maps the catalog name to a zone through obj.catalogZoneHashMap. A
						// missing or blank zone is written as "-".
						catalogZone = (String) obj.catalogZoneHashMap
								.get(catalogName);
						if (catalogZone == null
								|| catalogZone.trim().length() == 0) {
							catalogZone = "-";
						}

						// milliseconds to seconds
						double brokeringDurationValue = getDoubleValueOfString(
								brokeringDuration);
						// Example: "2500" parses to 2500.0 and becomes "2.5", and "1000" becomes
						// "1.0". "-", blank text, text that does not parse, or a negative value
						// such as "-300" make the test fail, so the original string is kept
						// unchanged.
						if (brokeringDurationValue >= 0) {
							brokeringDuration = (brokeringDurationValue / 1000)
									+ "";
						}
						double ugAppLaunchDurationValue = getDoubleValueOfString(
								ugAppLaunchDuration);
						if (ugAppLaunchDurationValue >= 0) {
							ugAppLaunchDuration = (ugAppLaunchDurationValue
									/ 1000) + "";
						}
						// Only these two values are relabeled, ignoring case; any other value,
						// such as "-", is written as it is.
						if (sessionSupport.equalsIgnoreCase("SingleSession")) {
							sessionSupport = "Single Session";
						} else if (sessionSupport
								.equalsIgnoreCase("MultiSession")) {
							sessionSupport = "Multiple Sessions";
						}
						//setting user friendly applications published name
						String publishedApps = getPublishedApps(launchedApps);
						// Builds 39 fields in a fixed order, ending with uploadGroup with no
						// trailing separator. A change of order here must be matched in all three
						// copies of this block.
						line = sessionID + fieldSep;
						line += sessionCreationTime + fieldSep;
						line += clientName + fieldSep;
						line += deviceID + fieldSep;
						line += logonTime + fieldSep;
						line += catalogName + fieldSep;
						line += userAgent + fieldSep;
						line += clientAddress + fieldSep;
						line += clientVersion + fieldSep;
						line += userId + fieldSep;
						line += sessionState + fieldSep;
						line += applicationsInUseCount + fieldSep;
						line += applicationsInUse + fieldSep;
						line += applicationCountLimit + fieldSep;
						line += connectionState + fieldSep;
						line += protocol + fieldSep;
						line += protocolDlVer + fieldSep;
						line += logonDuration + fieldSep;
						line += authenticationDuration + fieldSep;
						line += gatheringDuration + fieldSep;
						line += brokeringDuration + fieldSep;
						line += ugAppLaunchDuration + fieldSep;
						line += toadfileXfrTime + fieldSep;
						line += toadLaunchDuration + fieldSep;
						line += clientTCPAdd + fieldSep;
						line += receiverInActivity + fieldSep;
						line += senderInActivity + fieldSep;
						line += tcpConnId + fieldSep;
						line += HDX + fieldSep;
						line += beaconConfig + fieldSep;
						line += beaconAddr + fieldSep;
						line += reconnectCount + fieldSep;
						line += sessionSupport + fieldSep;
						line += transportReconnectCount + fieldSep;
						line += publishedApps + fieldSep;
						line += catalogZone + fieldSep;
						line += dataAppPlatform + fieldSep;
						line += dataTransType + fieldSep;
						line += uploadGroup;
						// Every line goes to addLine, and it is also kept for the site replay when
						// a site is configured.
						addLine(line);
						if (obj.isCtxSiteConfigured) {
							siteDataList.add(line);
						}
					}
				}
				// Returning here keeps the "All" case from also running the OS-family or
				// single-key modes.
				return;
			}
			boolean reportServerOS = false;
			boolean reportClientOS = false;
			boolean reportAll = false;
			// Example: "Desktop OS Machines:All" or "Windows Client OS:All" sets reportClientOS.
			// Any other name leaves both flags false and reaches the single-key lookup.
			if (groupName.equalsIgnoreCase("Windows Server OS:All")
					|| groupName.equalsIgnoreCase("Server OS Machines:All")) {
				reportServerOS = true;
				reportAll = true;
			} else if (groupName.equalsIgnoreCase("Windows Client OS:All")
					|| groupName.equalsIgnoreCase("Desktop OS Machines:All")) {
				reportClientOS = true;
				reportAll = true;
			}

			// Merges all groups of one OS family, but only when reportDDForAllInfo is true.
			// Without the flag, the ":All" name is looked up as a literal key.
			if (reportAll && reportDDForAllInfo) {
				Enumeration enm1 = reportersHash.keys();
				String groupNam = null;
				ArrayList siteDataAList = null;
				int cnt = 0;
				ArrayList dataAList = null;
				String line = "";
				String sessionID = "";
				String sessionCreationTime = "";
				String clientName = "";
				String deviceID = "";
				String logonTime = "";
				String catalogName = "";
				String userAgent = "";
				String clientAddress = "";
				String clientVersion = "";
				String userId = "";
				String sessionState = "";
				String applicationsInUseCount = "";
				String applicationsInUse = "";
				String applicationCountLimit = "";
				String connectionState = "";
				String protocol = "";
				String protocolDlVer = "";
				String logonDuration = "";
				String authenticationDuration = "";
				String gatheringDuration = "";
				String brokeringDuration = "";
				String ugAppLaunchDuration = "";
				String toadfileXfrTime = "";
				String toadLaunchDuration = "";
				String clientTCPAdd = "";
				String receiverInActivity = "";
				String senderInActivity = "";
				String tcpConnId = "";
				String HDX = "";
				String beaconConfig = "";
				String beaconAddr = "";
				String reconnectCount = "";
				String sessionSupport = "";
				String transportReconnectCount = "";
				String launchedApps = "";

				String catalogZone = "";
				String uploadGroup = "";
				String dataAppPlatform = "";
				String dataTransType = "";
				while (enm1.hasMoreElements()) {
					groupNam = (String) enm1.nextElement();
					// In server mode, keys starting with a client-family prefix are dropped, and
					// in client mode the server-family ones are dropped. Keys with neither prefix
					// are kept in both modes.
					if (reportServerOS
							&& (groupNam.startsWith("Windows Client OS:")
									|| groupNam.startsWith("Desktop OS Machines:"))) {
						continue;
					} else if (reportClientOS
							&& (groupNam.startsWith("Windows Server OS:")
									|| groupNam.startsWith("Server OS Machines:"))) {
						continue;
					}
					siteDataAList = (ArrayList) reportersHash.get(groupNam);
					if (siteDataAList == null || siteDataAList.size() == 0) {
						continue;
					}
					cnt = siteDataAList.size();
					for (int i1 = 0; i1 < cnt; i1++) {
						dataAList = (ArrayList) siteDataAList.get(i1);
						// The same 41-entry minimum applies, since this branch reads the same
						// column indexes as the "All" branch.
						if (dataAList == null || dataAList.size() < 41) {
							continue;
						}

						sessionID = (String) dataAList.get(0);
						sessionCreationTime = (String) dataAList.get(1);
						clientName = (String) dataAList.get(2);
						deviceID = (String) dataAList.get(3);
						logonTime = (String) dataAList.get(4);
						catalogName = (String) dataAList.get(5);
						userAgent = (String) dataAList.get(6);
						clientAddress = (String) dataAList.get(7);
						clientVersion = (String) dataAList.get(8);
						userId = (String) dataAList.get(9);
						sessionState = (String) dataAList.get(10);
						applicationsInUseCount = (String) dataAList.get(11);
						applicationsInUse = (String) dataAList.get(12);
						applicationCountLimit = (String) dataAList.get(13);
						connectionState = (String) dataAList.get(14);
						protocol = (String) dataAList.get(15);
						protocolDlVer = (String) dataAList.get(16);
						logonDuration = (String) dataAList.get(17);
						authenticationDuration = (String) dataAList.get(18);
						gatheringDuration = (String) dataAList.get(19);
						brokeringDuration = (String) dataAList.get(20);
						ugAppLaunchDuration = (String) dataAList.get(21);
						toadfileXfrTime = (String) dataAList.get(22);
						toadLaunchDuration = (String) dataAList.get(23);
						clientTCPAdd = (String) dataAList.get(24);
						receiverInActivity = (String) dataAList.get(25);
						senderInActivity = (String) dataAList.get(26);
						tcpConnId = (String) dataAList.get(27);
						HDX = (String) dataAList.get(28);
						beaconConfig = (String) dataAList.get(29);
						beaconAddr = (String) dataAList.get(30);
						reconnectCount = (String) dataAList.get(31);
						sessionSupport = (String) dataAList.get(32);
						transportReconnectCount = (String) dataAList.get(33);
						launchedApps = (String) dataAList.get(34);

						uploadGroup = (String) dataAList.get(38);
						dataAppPlatform = (String) dataAList.get(39);
						dataTransType = (String) dataAList.get(40);

						// Column handling from here on matches the "All" branch: zone lookup,
						// millisecond-to-second conversion, relabeling and the 39-field line.
						catalogZone = (String) obj.catalogZoneHashMap
								.get(catalogName);
						if (catalogZone == null
								|| catalogZone.trim().length() == 0) {
							catalogZone = "-";
						}

						// milliseconds to seconds
						double brokeringDurationValue = getDoubleValueOfString(
								brokeringDuration);
						if (brokeringDurationValue >= 0) {
							brokeringDuration = (brokeringDurationValue / 1000)
									+ "";
						}
						double ugAppLaunchDurationValue = getDoubleValueOfString(
								ugAppLaunchDuration);
						if (ugAppLaunchDurationValue >= 0) {
							ugAppLaunchDuration = (ugAppLaunchDurationValue
									/ 1000) + "";
						}
						if (sessionSupport.equalsIgnoreCase("SingleSession")) {
							sessionSupport = "Single Session";
						} else if (sessionSupport
								.equalsIgnoreCase("MultiSession")) {
							sessionSupport = "Multiple Sessions";
						}
						//setting user friendly applications published name
						String publishedApps = getPublishedApps(launchedApps);
						line = sessionID + fieldSep;
						line += sessionCreationTime + fieldSep;
						line += clientName + fieldSep;
						line += deviceID + fieldSep;
						line += logonTime + fieldSep;
						line += catalogName + fieldSep;
						line += userAgent + fieldSep;
						line += clientAddress + fieldSep;
						line += clientVersion + fieldSep;
						line += userId + fieldSep;
						line += sessionState + fieldSep;
						line += applicationsInUseCount + fieldSep;
						line += applicationsInUse + fieldSep;
						line += applicationCountLimit + fieldSep;
						line += connectionState + fieldSep;
						line += protocol + fieldSep;
						line += protocolDlVer + fieldSep;
						line += logonDuration + fieldSep;
						line += authenticationDuration + fieldSep;
						line += gatheringDuration + fieldSep;
						line += brokeringDuration + fieldSep;
						line += ugAppLaunchDuration + fieldSep;
						line += toadfileXfrTime + fieldSep;
						line += toadLaunchDuration + fieldSep;
						line += clientTCPAdd + fieldSep;
						line += receiverInActivity + fieldSep;
						line += senderInActivity + fieldSep;
						line += tcpConnId + fieldSep;
						line += HDX + fieldSep;
						line += beaconConfig + fieldSep;
						line += beaconAddr + fieldSep;
						line += reconnectCount + fieldSep;
						line += sessionSupport + fieldSep;
						line += transportReconnectCount + fieldSep;
						line += publishedApps + fieldSep;
						line += catalogZone + fieldSep;
						line += dataAppPlatform + fieldSep;
						line += dataTransType + fieldSep;
						line += uploadGroup;
						addLine(line);
						if (obj.isCtxSiteConfigured) {
							siteDataList.add(line);
						}
					}
				}
				// Returns so that a family ":All" name is not also looked up as a literal key.
				return;
			}
			// Direct lookup is case-sensitive, unlike the equalsIgnoreCase tests above. An unknown
			// group leaves siteDataList empty and produces no lines.
			ArrayList siteDataAList = (ArrayList) reportersHash.get(groupName);
			if (siteDataAList == null || siteDataAList.size() == 0) {
				return;
			}

			int cnt = siteDataAList.size();
			ArrayList dataAList = null;
			String line = "";
			String sessionID = "";
			String sessionCreationTime = "";
			String clientName = "";
			String deviceID = "";
			String logonTime = "";
			String catalogName = "";
			String userAgent = "";
			String clientAddress = "";
			String clientVersion = "";
			String userId = "";
			String sessionState = "";
			String applicationsInUseCount = "";
			String applicationsInUse = "";
			String applicationCountLimit = "";
			String connectionState = "";
			String protocol = "";
			String protocolDlVer = "";
			String logonDuration = "";
			String authenticationDuration = "";
			String gatheringDuration = "";
			String brokeringDuration = "";
			String ugAppLaunchDuration = "";
			String toadfileXfrTime = "";
			String toadLaunchDuration = "";
			String clientTCPAdd = "";
			String receiverInActivity = "";
			String senderInActivity = "";
			String tcpConnId = "";
			String HDX = "";
			String beaconConfig = "";
			String beaconAddr = "";
			String reconnectCount = "";
			String sessionSupport = "";
			String transportReconnectCount = "";
			String launchedApps = "";

			String catalogZone = "";
			String uploadGroup = "";
			String dataAppPlatform = "";
			String dataTransType = "";
			for (int i = 0; i < cnt; i++) {
				dataAList = (ArrayList) siteDataAList.get(i);
				// Null or short rows are passed over, so fewer lines than rows can result.
				if (dataAList == null || dataAList.size() < 41) {
					continue;
				}
				sessionID = (String) dataAList.get(0);
				sessionCreationTime = (String) dataAList.get(1);
				clientName = (String) dataAList.get(2);
				deviceID = (String) dataAList.get(3);
				logonTime = (String) dataAList.get(4);
				catalogName = (String) dataAList.get(5);
				userAgent = (String) dataAList.get(6);
				clientAddress = (String) dataAList.get(7);
				clientVersion = (String) dataAList.get(8);
				userId = (String) dataAList.get(9);
				sessionState = (String) dataAList.get(10);
				applicationsInUseCount = (String) dataAList.get(11);
				applicationsInUse = (String) dataAList.get(12);
				applicationCountLimit = (String) dataAList.get(13);
				connectionState = (String) dataAList.get(14);
				protocol = (String) dataAList.get(15);
				protocolDlVer = (String) dataAList.get(16);
				logonDuration = (String) dataAList.get(17);
				authenticationDuration = (String) dataAList.get(18);
				gatheringDuration = (String) dataAList.get(19);
				brokeringDuration = (String) dataAList.get(20);
				ugAppLaunchDuration = (String) dataAList.get(21);
				toadfileXfrTime = (String) dataAList.get(22);
				toadLaunchDuration = (String) dataAList.get(23);
				clientTCPAdd = (String) dataAList.get(24);
				receiverInActivity = (String) dataAList.get(25);
				senderInActivity = (String) dataAList.get(26);
				tcpConnId = (String) dataAList.get(27);
				HDX = (String) dataAList.get(28);
				beaconConfig = (String) dataAList.get(29);
				beaconAddr = (String) dataAList.get(30);
				reconnectCount = (String) dataAList.get(31);
				sessionSupport = (String) dataAList.get(32);
				transportReconnectCount = (String) dataAList.get(33);
				launchedApps = (String) dataAList.get(34);

				uploadGroup = (String) dataAList.get(38);
				dataAppPlatform = (String) dataAList.get(39);
				dataTransType = (String) dataAList.get(40);

				// A catalog name that is null as a key is not accepted by a Hashtable; any
				// exception here is caught at the end of the method.
				catalogZone = (String) obj.catalogZoneHashMap.get(catalogName);
				if (catalogZone == null || catalogZone.trim().length() == 0) {
					catalogZone = "-";
				}

				// milliseconds to seconds
				double brokeringDurationValue = getDoubleValueOfString(
						brokeringDuration);
				// Only the brokering and application-launch durations are converted; the other
				// duration columns are copied as received.
				if (brokeringDurationValue >= 0) {
					brokeringDuration = (brokeringDurationValue / 1000) + "";
				}
				double ugAppLaunchDurationValue = getDoubleValueOfString(
						ugAppLaunchDuration);
				if (ugAppLaunchDurationValue >= 0) {
					ugAppLaunchDuration = (ugAppLaunchDurationValue / 1000)
							+ "";
				}
				if (sessionSupport.equalsIgnoreCase("SingleSession")) {
					sessionSupport = "Single Session";
				} else if (sessionSupport.equalsIgnoreCase("MultiSession")) {
					sessionSupport = "Multiple Sessions";
				}
				//setting user friendly applications published name
				String publishedApps = getPublishedApps(launchedApps);
				line = sessionID + fieldSep;
				line += sessionCreationTime + fieldSep;
				line += clientName + fieldSep;
				line += deviceID + fieldSep;
				line += logonTime + fieldSep;
				line += catalogName + fieldSep;
				line += userAgent + fieldSep;
				line += clientAddress + fieldSep;
				line += clientVersion + fieldSep;
				line += userId + fieldSep;
				line += sessionState + fieldSep;
				line += applicationsInUseCount + fieldSep;
				line += applicationsInUse + fieldSep;
				line += applicationCountLimit + fieldSep;
				line += connectionState + fieldSep;
				line += protocol + fieldSep;
				line += protocolDlVer + fieldSep;
				line += logonDuration + fieldSep;
				line += authenticationDuration + fieldSep;
				line += gatheringDuration + fieldSep;
				line += brokeringDuration + fieldSep;
				line += ugAppLaunchDuration + fieldSep;
				line += toadfileXfrTime + fieldSep;
				line += toadLaunchDuration + fieldSep;
				line += clientTCPAdd + fieldSep;
				line += receiverInActivity + fieldSep;
				line += senderInActivity + fieldSep;
				line += tcpConnId + fieldSep;
				line += HDX + fieldSep;
				line += beaconConfig + fieldSep;
				line += beaconAddr + fieldSep;
				line += reconnectCount + fieldSep;
				line += sessionSupport + fieldSep;
				line += transportReconnectCount + fieldSep;
				line += publishedApps + fieldSep;
				line += catalogZone + fieldSep;
				line += dataAppPlatform + fieldSep;
				line += dataTransType + fieldSep;
				line += uploadGroup;
				// Lines are emitted one row at a time, so an exception on a later row leaves
				// earlier lines already passed to addLine.
				addLine(line);
				if (obj.isCtxSiteConfigured) {
					siteDataList.add(line);
				}
			}

		} catch (Exception ex) {
			// The exception is printed and the method returns normally, so the caller continues
			// with whatever lines were produced.
			ex.printStackTrace();
		}
	}
	
	/**
	 * Turns a "#"-separated application list into comma-separated names. Example:
	 * "Notepad(a1)#Calc(a2)" gives "Notepad,Calc". The result is "-" only for null or empty input.
	 * Input made only of separators, such as "#", gives "".
	 */
	private String getPublishedApps(String applications ){
		String publishedAppsName="";
		
		
		// The tokenizer keeps empty tokens and trims each one, so blank entries are filtered in
		// the loop below.
		ArrayList publishedApps = myTokenizer(applications, "#");
		// myTokenizer returns an empty list only for null or empty input; any other string yields
		// at least one token.
		if(publishedApps == null || publishedApps.size() == 0){
			return "-";
		}
		int cnt2=publishedApps.size();
		
		for(int i=0;i<cnt2;i++){
			String x =(String) publishedApps.get(i); 
			if(x==null || x.trim().length() == 0){
				continue;
			}
			// The cut applies only when "(" is found after position 0. "(x)" stays whole, and
			// "Calc (x)" becomes "Calc " with the space kept, since the cut part is not trimmed.
			int i1 = x.indexOf("(");
			if(i1>0){
				x = x.substring(0,i1);
			}
			// The first name starts the result and later names are prefixed with a comma, so there
			// is no leading or trailing comma.
			if(publishedAppsName.trim().length() == 0){
				publishedAppsName = x;
			}else{
				publishedAppsName+=","+x;
			}
		}
		
		return publishedAppsName;
		
	}
	/**
	 * Splits str on every occurrence of delim, keeping empty tokens and trimming each token.
	 * Example with "#": "a##b" gives ["a","","b"], "a#" gives ["a",""], and "x" gives ["x"]. Null
	 * or empty input gives an empty list.
	 */
	private ArrayList myTokenizer(String str, String delim) {
		ArrayList list = new ArrayList();
		if (str == null || str.length() == 0) {
			return list;
		}
		String token = null;
		int start = 0;
		// Each search starts just past the previous delimiter, so multi-character delimiters are
		// handled by delim.length() and matches do not overlap.
		int pos = str.indexOf(delim);
		while (pos >= 0) {
			list.add(str.substring(start, pos).trim());
			start = pos + delim.length();
			pos = str.indexOf(delim, start);
		}
		// The text after the last delimiter is always added, which is why a trailing delimiter
		// yields a final empty token.
		list.add(str.substring(start).trim());
		return list;
	}

	/**
	 * Parses a decimal number, returning -5 for null, blank, "-" or text that does not parse.
	 * Callers test for a value of at least 0, so the sentinel and any real negative value both
	 * leave the original text in place.
	 */
	private double getDoubleValueOfString(String str) {
		double d = -5;
		if (str == null || str.trim().length() == 0) {
			return d;
		}
		// Surrounding spaces are trimmed first, so " 250 " parses as 250.0 and " - " counts as
		// "-".
		str = str.trim();
		if (str.equals("-")) {
			return d;
		} else {
			try {
				d = Double.parseDouble(str);
			} catch (Exception e) {
				d = -5;
			}
		}
		return d;
	}
	
}
