/*
 * Turns the per-session drill-down tables held by a CtxCdLoginTest into field-separated lines and
 * then uploads them through the inherited uploadResults. Current_sessions_dd and
 * Logout_sessions_dd each cast the test object and pick its current-session or logout-session
 * Hashtable. They strip a leading '+' from info to get the lookup key and hand the table to
 * setUploadData before uploading. setUploadData reads each ArrayList row by fixed index,
 * normalises durations, session type, zone and published apps, and passes one line per row to
 * addLine. The shared obj field is set by the entry method before setUploadData runs, because
 * setUploadData reaches catalogZoneHashMap through it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This test will be used to upload the current sessions and logout sessions
 * page DD.
 *
 */

public class CtxCdLoginTest_DD extends EgTest_DD {

	/**
	 * Replaced with a fresh empty list at the start of every setUploadData call.
	 */
	private ArrayList siteDataList = new ArrayList();
	/**
	 * Test object cast from av_obj by each entry method and kept until the next call;
	 * setUploadData reads catalogZoneHashMap through it, so it has to be set first.
	 */
	private CtxCdLoginTest obj = null;
	public CtxCdLoginTest_DD(String confFileName) {
		super(confFileName);
	}

	/**
	 * Gates the two bulk modes of setUploadData (drillFor "All" and the "...:All" machine-group
	 * keys); while false, those keys are looked up as ordinary entries of the drill-down table
	 * instead.
	 */
	private boolean reportDDForAllInfo = false;

	/**
	 * Result of the latest uploadResults call from either entry method; it keeps its old value
	 * when that call throws before assigning.
	 */
	boolean uploadStatus = false;

	/**
	 * This method will be used to upload current sessions page DD
	 **/
	public void Current_sessions_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest av_obj) {
		// Any exception in this block, such as a failed cast of av_obj or a null info, is
		// swallowed, and execution still continues to the upload below.
		try{
			obj = (CtxCdLoginTest) av_obj;
			Hashtable currentSessionDDHash = obj.currentSessionDDHash;
			// An empty or missing table returns from the whole method, so uploadResults is not
			// called at all in that case.
			if(currentSessionDDHash == null || currentSessionDDHash.size() == 0){
				return;
			}
			// the drill key may arrive with a leading '+'
			String drillFor = info;
			// Only the key used for the lookup loses the '+'. uploadResults still receives info
			// unchanged.
			if(info.startsWith("+")){
				// Example: info "+Server OS Machines:All" gives the lookup key "Server OS
				// Machines:All".
				drillFor = info.substring(1, info.length());
			}
			// The label "Current Sessions" never equals the logout label checked in setUploadData,
			// so maxConnection stays "-5.0" on every current-session line.
			setUploadData(currentSessionDDHash, drillFor, "Current Sessions");
		}catch(Exception e){
		}

		try{
			// Runs even when the block above threw, because it sits in its own try.
			uploadStatus = uploadResults(methodName,  measureName,  reportingName,  portNo,  siteName,  info,  msmtHost,  msmtTime, state);

			if(uploadStatus){

			}else{

			}
		}catch(Exception e){
			// Upload failures are printed and logged but not rethrown to the caller.
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

	}//Current_sessions_dd

	/**
	 * This method will be used to upload logout sessions page DD
	 **/
	public void Logout_sessions_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest av_obj) {
		try{
			// Same flow as Current_sessions_dd but with logoutSessionDDHash; exceptions in this
			// block are swallowed, and the upload below still runs.
			obj = (CtxCdLoginTest) av_obj;
			Hashtable logoutSessionDDHash = obj.logoutSessionDDHash;
			if(logoutSessionDDHash == null || logoutSessionDDHash.size() == 0){
				return;
			}
			// the drill key may arrive with a leading '+'
			String drillFor = info;
			// Only the lookup key loses the '+'. uploadResults still receives the original info.
			if(info.startsWith("+")){
				drillFor = info.substring(1, info.length());
			}
			// This label has to stay equal, ignoring case, to the literal compared at the
			// maxConnection step of setUploadData; only then is entry 42 of a row reported instead
			// of "-5.0".
			setUploadData(logoutSessionDDHash, drillFor, "Logout Seesions");
		}catch(Exception e){
		}

		try{
			uploadStatus = uploadResults(methodName,  measureName,  reportingName,  portNo,  siteName,  info,  msmtHost,  msmtTime, state);

			if(uploadStatus){

			}else{

			}
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

	}//Logout_sessions_dd


	/**
	 * This method will be used to prepare current sessions/logout sessions upload data string  
	 * @param ddHash hashtable containing drill down data 
	 * @param drillFor drill down key to report
	 * @param drillName either current sessions or logout sessions
	 */
	private void setUploadData(Hashtable ddHash, String drillFor, String drillName) {
		// Cleared first, so each call starts from an empty list whether or not any line is added.
		siteDataList = new ArrayList();
		try{
			// One local per reported column, reassigned for each row and shared by all three
			// branches below.
			String userName;
			String serverName;
			String publishedApps;
			String machineName;
			String loginTime;
			String logingTimeStr;
			String sessionDuration;
			String sessionType;
			String idletime;
			String protocol;
			String deliverygroup;
			String connection;
			String sessionID;
			String numGroups;
			String clientAddress;
			String clientversion;
			String clientname;
			String clientPlatform;
			String licenseType;
			String eventResolverStatus;
			String workflowId;
			String lbserver;
			String agentversion;
			String org;	
			String site;
			String siteCode;
			String logoffTime;
			String disconnetTime;
			String poolMode;
			String type;
			String machineType;
			String ipaddress;
			String signature;
			String hostedApp;
			String idleSsnClientAddr;
			String idleSsnClientVer;
			String idleSsnClientName;
			String sessionKeyVal;
			String isHostedApplication;
			String maxConnection;
			// Only zoneName starts with a value; every row overwrites it from catalogZoneHashMap
			// before use.
			String zoneName = "-";

			// Mode one: with drillFor "All" (any case) and the flag on, rows under every outer key
			// are reported and the method returns. Otherwise control falls through to the
			// machine-group check.
			if(drillFor.equalsIgnoreCase("All") && reportDDForAllInfo){
				for (Enumeration all = ddHash.keys(); all.hasMoreElements();) {
					String sites = (String) all.nextElement();

					Hashtable ddKeys = (Hashtable) ddHash.get(sites);
					// Outer values are themselves Hashtables of row lists; a missing or empty one
					// is skipped rather than ending the loop.
					if (ddKeys == null || ddKeys.size() == 0) continue;

					for (Enumeration keys = ddKeys.keys(); keys.hasMoreElements();) {
						// Inner keys are cast to String and used only to fetch their row, which is
						// cast to ArrayList.
						ArrayList siteValues = (ArrayList) ddKeys.get((String) keys.nextElement());

						// Rows need at least 41 entries because index 40 is the highest index
						// always read; shorter rows are skipped silently, and indices 35 to 37 are
						// never read.
						if ((siteValues != null) && (siteValues.size() >= 41)) {

							site = (String) siteValues.get(0);
							org = (String) siteValues.get(1);
							siteCode = (String) siteValues.get(2);
							deliverygroup = (String) siteValues.get(3);
							machineName  = (String) siteValues.get(4);
							serverName = (String) siteValues.get(5); 
							machineType  = (String) siteValues.get(6); 
							type = (String) siteValues.get(7);
							poolMode = (String) siteValues.get(8);
							numGroups = (String) siteValues.get(9);
							lbserver = (String) siteValues.get(10);
							sessionID = (String) siteValues.get(11);
							userName = (String) siteValues.get(12); 
							sessionKeyVal = (String) siteValues.get(13); 
							connection = (String) siteValues.get(14); 
							protocol = (String) siteValues.get(15); 
							loginTime = (String) siteValues.get(16); 
							logingTimeStr = (String) siteValues.get(17); 
							logoffTime  = (String) siteValues.get(18); 
							disconnetTime = (String) siteValues.get(19); 
							sessionDuration = (String) siteValues.get(20); 
							idletime = (String) siteValues.get(21); 
							clientAddress  = (String) siteValues.get(22); 
							clientname = (String) siteValues.get(23); 
							clientPlatform = (String) siteValues.get(24); 
							agentversion = (String) siteValues.get(25); 
							clientversion = (String) siteValues.get(26); 
							ipaddress  = (String) siteValues.get(27); 
							signature = (String) siteValues.get(28); 
							licenseType = (String) siteValues.get(29); 
							eventResolverStatus = (String) siteValues.get(30); 
							workflowId = (String) siteValues.get(31); 
							sessionType = (String) siteValues.get(32); 
							isHostedApplication = (String) siteValues.get(33); 
							hostedApp = (String) siteValues.get(34); 
							// Indices 38 to 40 hold the idle-session client address, version and
							// name, but the output line below orders them version, name, address.
							idleSsnClientAddr = (String) siteValues.get(38);
							idleSsnClientVer = (String) siteValues.get(39);
							idleSsnClientName = (String) siteValues.get(40);

							// The zone comes from the test object's catalog map, keyed by server
							// name; a null or blank result becomes "-".
							zoneName = (String) obj.catalogZoneHashMap.get(serverName);
							if(zoneName == null || zoneName.trim().length() == 0){
								zoneName = "-";
							}

							// The default "-5.0" equals the sentinel that getDoubleValueOfString
							// returns for unusable text. Index 42 is taken only when the row has
							// more than 42 entries and drillName is the logout label, so a row of
							// exactly 42 entries still reports "-5.0".
							maxConnection = "-5.0";
							if(siteValues.size() > 42 && drillName.equalsIgnoreCase("Logout Seesions")){
								maxConnection = (String) siteValues.get(42);
							}

							// Durations are divided by 1000: "90500" becomes "90.5" and "0"
							// becomes "0.0". Blank, "-" or unparseable text yields -5.0, and then
							// the original string is kept, as is any negative number.
							double sessionDurationDbl = getDoubleValueOfString(sessionDuration);
							if(sessionDurationDbl >= 0){
								sessionDuration = (sessionDurationDbl / 1000) + "";
							}

							// Idle time follows the same rule, so "1500" becomes "1.5".
							double idletimeDbl = getDoubleValueOfString(idletime);
							if(idletimeDbl >= 0){
								idletime = (idletimeDbl / 1000) + "";
							}

							// Case-insensitive rename of the two known session types; any other
							// value passes through unchanged. A null value throws, which the catch
							// at the end turns into a stack trace, and the remaining rows are not
							// processed.
							if(sessionType.equalsIgnoreCase("SingleSession"))
								sessionType = "Single Session";
							else if(sessionType.equalsIgnoreCase("MultiSession"))
								sessionType = "Multiple Sessions";

							// Reduces the '#'-separated hosted-app text to comma-separated names;
							// see getPublishedApps.
							publishedApps = getPublishedApps(hostedApp);

							// Forty columns joined with the inherited fieldSep; the three addLine
							// calls in this method build the same column order.
							addLine(
									site + fieldSep + 
									org + fieldSep + 
									siteCode + fieldSep + 
									deliverygroup + fieldSep + 
									machineName + fieldSep + 
									serverName + fieldSep + 
									machineType + fieldSep + 
									type + fieldSep + 
									poolMode + fieldSep + 
									numGroups + fieldSep + 
									lbserver + fieldSep + 
									sessionID + fieldSep + 
									userName + fieldSep + 
									sessionKeyVal + fieldSep + 
									connection + fieldSep + 
									protocol + fieldSep + 
									loginTime + fieldSep + 
									logingTimeStr + fieldSep + 
									logoffTime + fieldSep + 
									disconnetTime + fieldSep + 
									sessionDuration + fieldSep + 
									idletime + fieldSep + 
									clientAddress + fieldSep + 
									clientname + fieldSep + 
									clientPlatform + fieldSep + 
									agentversion + fieldSep + 
									clientversion + fieldSep + 
									ipaddress + fieldSep + 
									signature + fieldSep + 
									licenseType + fieldSep + 
									eventResolverStatus + fieldSep + 
									workflowId + fieldSep + 
									sessionType + fieldSep + 
									isHostedApplication + fieldSep + 
									publishedApps + fieldSep + 
									maxConnection + fieldSep + 
									zoneName + fieldSep + 
									idleSsnClientVer + fieldSep + 
									idleSsnClientName + fieldSep + 
									idleSsnClientAddr
							);

						}

					}
				}
				// Returning here keeps the single-key lookup below from also running after a bulk
				// pass.
				return;
			}

			//flags for reporting all Server OS machines or all Desktop OS machines
			boolean serverOSFlag =  false;
			boolean desktopOSFlag = false;
			boolean serverDesktopFlag = false;
			// Matched case-insensitively, so "server os machines:all" also selects the Server OS
			// mode.
			if(drillFor.equalsIgnoreCase("Server OS Machines:All")){
				serverOSFlag = true;
				serverDesktopFlag = true;
			}else if(drillFor.equalsIgnoreCase("Desktop OS Machines:All")){
				desktopOSFlag = true;
				serverDesktopFlag = true;
			}
			//keys of the other machine group are skipped
			if(serverDesktopFlag && reportDDForAllInfo){
				//iterate through the hashtable to get drilldown page info
				for (Enumeration all = ddHash.keys(); all.hasMoreElements();) {
					// Outer keys are cast to String, so a non-String key throws and ends the whole
					// build.
					Object sites = all.nextElement();
					String skey = (String)sites;
					// Only keys with the other group's prefix are skipped; keys with neither
					// prefix are reported in both modes.
					if(serverOSFlag && skey.startsWith("Desktop OS Machines:")){
						continue;
					}else if(desktopOSFlag && skey.startsWith("Server OS Machines:")){
						continue;
					}

					Hashtable ddKeys = (Hashtable) ddHash.get(sites);
					if (ddKeys == null || ddKeys.size() == 0) continue;

					for (Enumeration keys = ddKeys.keys(); keys.hasMoreElements();) {
						ArrayList siteValues = (ArrayList) ddKeys.get((String) keys.nextElement());

						// Unlike the other two branches, this one requires 42 entries, so rows of
						// exactly 41 are skipped here.
						if ((siteValues != null) && (siteValues.size() >= 42)) {

							site = (String) siteValues.get(0);
							org = (String) siteValues.get(1);
							siteCode = (String) siteValues.get(2);
							deliverygroup = (String) siteValues.get(3);
							machineName  = (String) siteValues.get(4);
							serverName = (String) siteValues.get(5); 
							machineType  = (String) siteValues.get(6); 
							type = (String) siteValues.get(7);
							poolMode = (String) siteValues.get(8);
							numGroups = (String) siteValues.get(9);
							lbserver = (String) siteValues.get(10);
							sessionID = (String) siteValues.get(11);
							userName = (String) siteValues.get(12); 
							sessionKeyVal = (String) siteValues.get(13); 
							connection = (String) siteValues.get(14); 
							protocol = (String) siteValues.get(15); 
							loginTime = (String) siteValues.get(16); 
							logingTimeStr = (String) siteValues.get(17); 
							logoffTime  = (String) siteValues.get(18); 
							disconnetTime = (String) siteValues.get(19); 
							sessionDuration = (String) siteValues.get(20); 
							idletime = (String) siteValues.get(21); 
							clientAddress  = (String) siteValues.get(22); 
							clientname = (String) siteValues.get(23); 
							clientPlatform = (String) siteValues.get(24); 
							agentversion = (String) siteValues.get(25); 
							clientversion = (String) siteValues.get(26); 
							ipaddress  = (String) siteValues.get(27); 
							signature = (String) siteValues.get(28); 
							licenseType = (String) siteValues.get(29); 
							eventResolverStatus = (String) siteValues.get(30); 
							workflowId = (String) siteValues.get(31); 
							sessionType = (String) siteValues.get(32); 
							isHostedApplication = (String) siteValues.get(33); 
							hostedApp = (String) siteValues.get(34); 
							idleSsnClientAddr = (String) siteValues.get(38);
							idleSsnClientVer = (String) siteValues.get(39);
							idleSsnClientName = (String) siteValues.get(40);

							zoneName = (String) obj.catalogZoneHashMap.get(serverName);
							if(zoneName == null || zoneName.trim().length() == 0){
								zoneName = "-";
							}

							maxConnection = "-5.0";
							if(siteValues.size() > 42 && drillName.equalsIgnoreCase("Logout Seesions")){
								maxConnection = (String) siteValues.get(42);
							}

							double sessionDurationDbl = getDoubleValueOfString(sessionDuration);
							if(sessionDurationDbl >= 0){
								sessionDuration = (sessionDurationDbl / 1000) + "";
							}

							double idletimeDbl = getDoubleValueOfString(idletime);
							if(idletimeDbl >= 0){
								idletime = (idletimeDbl / 1000) + "";
							}

							if(sessionType.equalsIgnoreCase("SingleSession"))
								sessionType = "Single Session";
							else if(sessionType.equalsIgnoreCase("MultiSession"))
								sessionType = "Multiple Sessions";

							publishedApps = getPublishedApps(hostedApp);

							addLine(
									site + fieldSep + 
									org + fieldSep + 
									siteCode + fieldSep + 
									deliverygroup + fieldSep + 
									machineName + fieldSep + 
									serverName + fieldSep + 
									machineType + fieldSep + 
									type + fieldSep + 
									poolMode + fieldSep + 
									numGroups + fieldSep + 
									lbserver + fieldSep + 
									sessionID + fieldSep + 
									userName + fieldSep + 
									sessionKeyVal + fieldSep + 
									connection + fieldSep + 
									protocol + fieldSep + 
									loginTime + fieldSep + 
									logingTimeStr + fieldSep + 
									logoffTime + fieldSep + 
									disconnetTime + fieldSep + 
									sessionDuration + fieldSep + 
									idletime + fieldSep + 
									clientAddress + fieldSep + 
									clientname + fieldSep + 
									clientPlatform + fieldSep + 
									agentversion + fieldSep + 
									clientversion + fieldSep + 
									ipaddress + fieldSep + 
									signature + fieldSep + 
									licenseType + fieldSep + 
									eventResolverStatus + fieldSep + 
									workflowId + fieldSep + 
									sessionType + fieldSep + 
									isHostedApplication + fieldSep + 
									publishedApps + fieldSep + 
									maxConnection + fieldSep + 
									zoneName + fieldSep + 
									idleSsnClientVer + fieldSep + 
									idleSsnClientName + fieldSep + 
									idleSsnClientAddr
							);

						}

					}
				}
				return;
			}

			//iterate through the hastable to get drilldown page info 
			Hashtable ddKeys = (Hashtable) ddHash.get(drillFor);
			// Default mode: a direct, case-sensitive Hashtable lookup of drillFor. It also handles
			// "All" and the ":All" keys as plain keys whenever reportDDForAllInfo is false; a
			// missing or empty entry adds no lines.
			if (ddKeys == null || ddKeys.size() == 0) return;

			for (Enumeration keys = ddKeys.keys(); keys.hasMoreElements();) {
				ArrayList siteValues = (ArrayList) ddKeys.get((String) keys.nextElement());

				if (siteValues != null && siteValues.size() >= 41){

					site = (String) siteValues.get(0);
					org = (String) siteValues.get(1);
					siteCode = (String) siteValues.get(2);
					deliverygroup = (String) siteValues.get(3);
					machineName  = (String) siteValues.get(4);
					serverName = (String) siteValues.get(5); 
					machineType  = (String) siteValues.get(6); 
					type = (String) siteValues.get(7);
					poolMode = (String) siteValues.get(8);
					numGroups = (String) siteValues.get(9);
					lbserver = (String) siteValues.get(10);
					sessionID = (String) siteValues.get(11);
					userName = (String) siteValues.get(12); 
					sessionKeyVal = (String) siteValues.get(13); 
					connection = (String) siteValues.get(14); 
					protocol = (String) siteValues.get(15); 
					loginTime = (String) siteValues.get(16); 
					logingTimeStr = (String) siteValues.get(17); 
					logoffTime  = (String) siteValues.get(18); 
					disconnetTime = (String) siteValues.get(19); 
					sessionDuration = (String) siteValues.get(20); 
					idletime = (String) siteValues.get(21); 
					clientAddress  = (String) siteValues.get(22); 
					clientname = (String) siteValues.get(23); 
					clientPlatform = (String) siteValues.get(24); 
					agentversion = (String) siteValues.get(25); 
					clientversion = (String) siteValues.get(26); 
					ipaddress  = (String) siteValues.get(27); 
					signature = (String) siteValues.get(28); 
					licenseType = (String) siteValues.get(29); 
					eventResolverStatus = (String) siteValues.get(30); 
					workflowId = (String) siteValues.get(31); 
					sessionType = (String) siteValues.get(32); 
					isHostedApplication = (String) siteValues.get(33); 
					hostedApp = (String) siteValues.get(34); 
					idleSsnClientAddr = (String) siteValues.get(38);
					idleSsnClientVer = (String) siteValues.get(39);
					idleSsnClientName = (String) siteValues.get(40);

					zoneName = (String) obj.catalogZoneHashMap.get(serverName);
					// Here only null falls back to "-"; a blank zone string is reported as it is,
					// unlike in the two bulk branches.
					if(zoneName == null){
						zoneName = "-";
					}

					maxConnection = "-5.0";
					if(siteValues.size() > 42 && drillName.equalsIgnoreCase("Logout Seesions")){
						maxConnection = (String) siteValues.get(42);
					}

					double sessionDurationDbl = getDoubleValueOfString(sessionDuration);
					if(sessionDurationDbl >= 0){
						sessionDuration = (sessionDurationDbl / 1000) + "";
					}

					double idletimeDbl = getDoubleValueOfString(idletime);
					if(idletimeDbl >= 0){
						idletime = (idletimeDbl / 1000) + "";
					}

					if(sessionType.equalsIgnoreCase("SingleSession"))
						sessionType = "Single Session";
					else if(sessionType.equalsIgnoreCase("MultiSession"))
						sessionType = "Multiple Sessions";

					publishedApps = getPublishedApps(hostedApp);

					addLine(
							site + fieldSep + 
							org + fieldSep + 
							siteCode + fieldSep + 
							deliverygroup + fieldSep + 
							machineName + fieldSep + 
							serverName + fieldSep + 
							machineType + fieldSep + 
							type + fieldSep + 
							poolMode + fieldSep + 
							numGroups + fieldSep + 
							lbserver + fieldSep + 
							sessionID + fieldSep + 
							userName + fieldSep + 
							sessionKeyVal + fieldSep + 
							connection + fieldSep + 
							protocol + fieldSep + 
							loginTime + fieldSep + 
							logingTimeStr + fieldSep + 
							logoffTime + fieldSep + 
							disconnetTime + fieldSep + 
							sessionDuration + fieldSep + 
							idletime + fieldSep +               
							clientAddress + fieldSep +
							clientname + fieldSep +
							clientPlatform + fieldSep +
							agentversion + fieldSep +
							clientversion + fieldSep + 
							ipaddress + fieldSep +
							signature + fieldSep +
							licenseType + fieldSep +
							eventResolverStatus + fieldSep +
							workflowId + fieldSep +
							sessionType + fieldSep +
							isHostedApplication + fieldSep +
							publishedApps + fieldSep +
							maxConnection + fieldSep +
							zoneName + fieldSep +
							idleSsnClientVer + fieldSep +
							idleSsnClientName + fieldSep +
							idleSsnClientAddr 
							);

				}	

			}//for
		}catch(Exception e){
			// Any runtime failure, such as a non-String entry or a null session type, ends the
			// method after printing the trace; rows after the failing one are not processed.
			e.printStackTrace();
		}
	}//setUploadData

	/**
	 * This method return published apps for the given hosted app (corresponding to each session)
	 * Format of the pubapp = appl1(anonymous)#appl2(shared) => appl1,appl2
	 * @param hostedPubAppsStr
	 */
	private String getPublishedApps(String hostedPubAppsStr){
		String publishedAppsValue = "";

		// myTokenizer trims each piece and keeps empty ones, so "a##b" yields "a", "", "b".
		ArrayList tokKn = myTokenizer(hostedPubAppsStr, "#");
		if(tokKn == null || tokKn.size() == 0){
			// Reached only for null or empty input. Input made only of separators, such as "#",
			// gives blank tokens that are all skipped, so "" is returned rather than "-".
			return "-";
		}
		int size = tokKn.size();
		String value;
		for(int i = 0; i < size; i++){
			value = (String)tokKn.get(i);
			if(value == null ||(value != null && value.trim().length() == 0)){
				continue;
			}
			int pos = value.indexOf("(");
			// Text from the first '(' onward is cut, but only when '(' is not the first character:
			// "appl1(anonymous)" gives "appl1", while "(x)" is kept whole.
			if(pos > 0){
				value = value.substring(0, pos); 
			}
			if(publishedAppsValue.trim().length() == 0){
				publishedAppsValue = value;
			}else{
				// Commas go only between kept names, so blank tokens leave no empty entries in the
				// result.
				publishedAppsValue = publishedAppsValue + "," + value;
			}
		}
		return publishedAppsValue;
	}

	/**
	 * Splits str on every literal occurrence of delim, not a regex, and trims each piece. Empty
	 * pieces are kept, and the text after the last delimiter is always added: "a # b#" gives "a",
	 * "b", "", and a string without delim gives one element.
	 */
	private ArrayList myTokenizer(String str, String delim) {
		if (str == null || str.length() == 0)
			return new ArrayList();

		ArrayList vec = new ArrayList();
		String substr = null;
		int start = 0, end = str.indexOf(delim);

		while (end >= 0) {
			substr = str.substring(start, end);
			substr = substr.trim();
			vec.add(substr);
			start = end + delim.length();
			end = str.indexOf(delim, start);
		} // end while

		substr = str.substring(start);
		substr = substr.trim();
		vec.add(substr);
		return vec;
	}//myTokenizer

	private double getDoubleValueOfString(String str) {
		// -5.0 marks "no usable number"; setUploadData treats any negative result as a reason to
		// keep the raw text.
		double retVal = -5.0;
		if (str == null || str.trim().length() == 0)
			return retVal;
		str = str.trim();
		// A lone "-" counts as empty instead of going to the parser.
		if (str.equals("-"))
			return retVal;
		try {
			retVal = Double.parseDouble(str);
		} catch (Exception e) {
			// Any parse failure, such as "12ms", also maps to -5.0.
			retVal = -5.0;
		}
		return retVal;
	}


}// end of class
