package unnamed;

import com.egurkha.util.EgUtilities;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

/**
 * User-environment test of the local Windows host. Each run reads the new records of the group
 * policy and user profile service event logs (UserEnvironBase), the sessions of "query user" and
 * the session owners listed by TSClientUserNames.exe, and reports logon, group policy, logoff,
 * client-side extension and profile load measures per user (Report_for_each_user) or for all
 * users together under "Total". The detail tables are read by UserEnvironTest_DD. The record
 * handling is the one VmgUserEnvTestHelper applies to the users inside VM guests.
 */
public class UserEnvironTest extends UserEnvironBase {

	public Hashtable currClientInfoHash = new Hashtable();

	public Hashtable prevHash = new Hashtable();

	public Hashtable logoffInfoHash = new Hashtable();

	public Hashtable profileTimes = new Hashtable();

	public Hashtable sysPolicyTimes = new Hashtable();

	public Hashtable grpPolicyTimes = new Hashtable();

	public ArrayList profileLoadFails = new ArrayList();

	public Hashtable userAcctDiscTimes = new Hashtable();

	public Hashtable domainCtrlDiscTimes = new Hashtable();

	public Hashtable CSEExtentionDetails = new Hashtable();

	// user -> (client-side extension id -> extension name)
	public Hashtable totCSEDispName = new Hashtable();

	public Hashtable userProfileTimes = new Hashtable();

	// login and logoff profile information
	public Hashtable loginProfileDetails = new Hashtable();

	public Hashtable logoffProfileDetails = new Hashtable();

	/*Test configuration values*/
	boolean reportForEachUser = false;

	boolean reportByUnknown = false;

	boolean reportByDomainName = false;

	public boolean debugOn = false;

	public static com.eg.EgDateInfo dateInfo = new com.eg.EgDateInfo();

	/**
	 * Profile-load records whose session could not yet be matched to a user, keyed by the host.
	 * They are merged back in on a later run by processResultsFor2008.
	 */
	public Hashtable preUserProfHash = new Hashtable();

	public Hashtable currHash = new Hashtable();

	EgUtilities egUtil = EgUtilities.createInstance();

	String queryUserCommand = "query user";

	String tsClientCommand = EgInstallInfo.getInstallDir() + "/lib/TSClientUserNames.exe localhost";

	public UserEnvironTest(String[] args)
	{
		super(args);
		setMeasureCount(measureCount);

		String rep = getValueForParam("Report_for_each_user");
		String dom = getValueForParam("Report_by_domain_name");
		String unk = getValueForParam("Report_unknown");

		// An absent parameter leaves the flag at its default false; any value other than yes or
		// true also sets false.
		if(rep != null)
		{
			if(rep.equalsIgnoreCase("yes") || rep.equalsIgnoreCase("true"))
			{
				reportForEachUser = true;
			}else{
				reportForEachUser = false;
			}
		}
		if(dom != null)
		{
			if(dom.equalsIgnoreCase("yes") || dom.equalsIgnoreCase("true"))
			{
				reportByDomainName = true;
			}else{
				reportByDomainName = false;
			}
		}
		if(unk != null)
		{
			if(unk.equalsIgnoreCase("yes") || unk.equalsIgnoreCase("true"))
			{
				reportByUnknown = true;
			}else {
				reportByUnknown = false;
			}
		}
		if(isDebugOn) debugOn = true;
	}

	public void computeMeasures(Hashtable params)
	{
		// The per-run detail tables are replaced on each call, so results from a previous cycle
		// never carry over.
		profileTimes = new Hashtable();
		sysPolicyTimes = new Hashtable();
		grpPolicyTimes = new Hashtable();
		profileLoadFails = new ArrayList();
		userAcctDiscTimes = new Hashtable();
		domainCtrlDiscTimes = new Hashtable();
		CSEExtentionDetails = new Hashtable();
		totCSEDispName = new Hashtable();
		userProfileTimes = new Hashtable();
		loginProfileDetails = new Hashtable();
		logoffProfileDetails = new Hashtable();

		ArrayList queryList = null;
		ArrayList userData = null;

		try
		{
			// query.exe is a Windows command: where it cannot be started the test has nothing to
			// report.
			ArrayList queryOut = egUtil.getExecOutputLines(queryUserCommand);
			if(queryOut == null)
			{
				String msg = "Unable to run the command " + queryUserCommand + " on " + targetHost;
				System.out.println("[UserEnvironTest] " + msg);
				setErrorMessage(msg);
				logToErrorFile("Error", "UserEnvironTest.computeMeasures", msg);
				return;
			}
			if(queryOut.size() > 0)
			{
				queryList = (ArrayList)queryOut.get(0);
			}

			ArrayList tsOut = egUtil.getExecOutputLines(tsClientCommand);
			if(tsOut != null && tsOut.size() > 0)
			{
				userData = (ArrayList)tsOut.get(0);
			}

			if(debugOn)
			{
				System.out.println("[UserEnvironTest] queryUserOutput =====>" + queryList);
				System.out.println("[UserEnvironTest] userData =====>" + userData);
			}

			// The first call only records where the event logs end; records are read from the
			// second run on.
			boolean haveEntries = false;
			try
			{
				haveEntries = readLog();
			}
			catch(Exception e)
			{
				e.printStackTrace();
				logToErrorFile("Error", "UserEnvironTest.computeMeasures", "Error while reading the event logs: " + e);
				haveEntries = false;
			}
			if(!haveEntries)
			{
				return;
			}

			Vector allEntries = (Vector)getLogEntries().get("all");
			if(debugOn)
			{
				System.out.println("[UserEnvironTest] event records =====>" + allEntries);
			}
			if(allEntries == null || allEntries.size() == 0)
			{
				return;
			}

			ArrayList eventList = new ArrayList();
			for(int i = 0; i < allEntries.size(); i++)
			{
				String rec = (String)allEntries.get(i);
				if(rec == null || rec.trim().length() == 0)
				{
					continue;
				}
				eventList.add(rec.trim());
			}

			String machine = reportingName;
			if(machine == null)
			{
				machine = "localhost";
			}

			Hashtable machinePair = new Hashtable();
			machinePair.put(machine, eventList);

			processResultsFor2008(machinePair, queryList, reportForEachUser,
					reportByDomainName, reportByUnknown, userData, machine);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error", "UserEnvironTest.computeMeasures", "" + e);
		}
	}

	@SuppressWarnings("unchecked")
	public void processResultsFor2008(Hashtable eventLogData,
			ArrayList ddArray, boolean reportByFolder,
			boolean reportByMachineName,
			boolean reportByPrinters, ArrayList loginGroupInfo,
			String machine) {

		Hashtable htTable = new Hashtable();

		if (debugOn) {
			System.out.println(
					"[UserEnvironTest] newContents =====>" + eventLogData);
		}

		if (eventLogData != null && eventLogData.containsKey(machine)) {

			if (preUserProfHash != null && preUserProfHash.size() > 0
					&& preUserProfHash.containsKey(machine)) {

				if (debugOn) {
					System.out.println("[UserEnvironTest] "
							+ "previous userprofile having the values preUserProfHash ->"
							+ preUserProfHash);
				}

				ArrayList currUserProfList = (ArrayList) eventLogData
						.get(machine);
				ArrayList prevUserProfList = (ArrayList) preUserProfHash
						.get(machine);

				if (currUserProfList != null && currUserProfList.size() > 0
						&& prevUserProfList != null
						&& prevUserProfList.size() > 0) {

					currUserProfList.addAll(prevUserProfList);
					htTable.put(machine, currUserProfList);

					preUserProfHash.remove(machine);
				}
			}
		}

		if (htTable != null && htTable.size() > 0 && htTable.containsKey(machine)) {
			// After a merge, eventLogData holds only this machine's entry.
			eventLogData = (Hashtable) htTable.clone();

			if (debugOn) {
				System.out.println("[UserEnvironTest] "
						+ "newContents while include user profile table =====>"
						+ eventLogData);
			}

		}

		Hashtable newData = new Hashtable();
		newData = reportByUserName(eventLogData, reportByMachineName,
				reportByPrinters, loginGroupInfo, ddArray, machine);

		if (debugOn) {
			System.out.println("[UserEnvironTest] newData =====>" + newData);
		}

		// The records of all users are copied under "Total" before the per-user pass, which may
		// append or park the lists of single users.
		Hashtable totalData = new Hashtable();
		if (!reportByFolder && newData != null && newData.size() > 0) {
			ArrayList allRecords = new ArrayList();
			for (Enumeration en = newData.elements(); en.hasMoreElements();) {
				ArrayList userRecords = (ArrayList) en.nextElement();
				if (userRecords != null) {
					allRecords.addAll(userRecords);
				}
			}
			if (allRecords.size() > 0) {
				totalData.put("Total", allRecords);
			}
		}

		// The per-user pass always fills the detail tables read by UserEnvironTest_DD; it reports
		// one descriptor per user only when Report_for_each_user is set.
		parseByUserName(newData, true, reportByFolder);

		if (!reportByFolder) {
			parseByUserName(totalData, false, true);
		}

	}

	@SuppressWarnings("unchecked")
	private double getUserProfileTime(Hashtable sessionIDHt) {

		Enumeration keys = sessionIDHt.keys();

		double result = 0;

		while (keys.hasMoreElements()) {

			String sessionID = (String) keys.nextElement();

			if (sessionID == null || sessionID.length() == 0)
				continue;

			ArrayList currList = (ArrayList) sessionIDHt.get(sessionID);

			if (currList == null || currList.size() == 0)
				continue;

			String strLine = null;
			double ElapsedTime = 0;
			String TimeCreated;
			String userKey = "";

			double endTime = 0;
			double startTime = 0;
			double profileLoadTime = 0;

			for (int i = 0; i < currList.size(); i++) {

				strLine = (String) currList.get(i);
				if (strLine == null || strLine.length() == 0)
					continue;

				strLine = strLine.trim();

				if (strLine.startsWith("Userkey")) {

					int ind = strLine.indexOf("=");

					userKey = strLine.substring(ind + 1);
					userKey = userKey.trim();
				}

				if (strLine.startsWith("StartTime")) {

					int ind = strLine.indexOf("=");

					TimeCreated = strLine.substring(ind + 1).trim();
					startTime = convertTimeToLong(TimeCreated);

					continue;
				}
				if (strLine.startsWith("EndTime")) {
					int ind = strLine.indexOf("=");
					TimeCreated = strLine.substring(ind + 1).trim();
					endTime = convertTimeToLong(TimeCreated);
					continue;
				}
			}

			// The session id itself is parsed as a number here. A non-numeric id yields 0.
			profileLoadTime = getProfileTime(sessionID);

			if ((startTime > 0) && (endTime > 0)) {
				if (EgMainAgent.isReportByMsecs == true) {
					ElapsedTime = (endTime - startTime);
				} else {
					ElapsedTime = ((endTime - startTime) / 1000);

				}
			} else {
				ElapsedTime = 0;
			}

			if (userKey.length() > 0) {
				ArrayList lt = null;
				if (this.userProfileTimes.containsKey(userKey)) {
					lt = (ArrayList) this.userProfileTimes.get(userKey);
				}

				if (lt == null) {
					lt = new ArrayList();
					// Entries are stored as "profileLoad#elapsed", for example "3.0#5.0".
					String tempStr = profileLoadTime + "#" + ElapsedTime;
					lt.add(tempStr);
					this.userProfileTimes.put(userKey, lt);
				} else {
					String tempStr = profileLoadTime + "#" + ElapsedTime;
					lt.add(tempStr);
					this.userProfileTimes.put(userKey, lt);
				}

			}

			result += ElapsedTime;

		}

		if (debugOn) {

			System.out.println("[UserEnvironTest] result ===>" + result);

		}

		return result;

	}

	/**
	 * Parses the trimmed text as a double. Null, blank or unparsable text gives 0.
	 */
	private double getProfileTime(String groupLine) {

		double result = 0;

		if (groupLine == null || groupLine.trim().length() == 0)
			return 0;

		String str = groupLine.trim();

		try {

			result = Double.parseDouble(str);

		} catch (Exception e) {
			result = 0;
		}

		return result;

	}

	@SuppressWarnings("unchecked")
	private String CheckGroupPolicyCompleted(ArrayList grpLoadList) {

		String totCheck = "0";

		try {

			boolean group_User_Policy = false;

			boolean group_machine_user_policy = false;

			int groupLoadSize = 0;

			groupLoadSize = grpLoadList.size();

			for (int i = 0; i < groupLoadSize; i++) {

				String groupLoadLine = (String) grpLoadList.get(i);

				if (groupLoadLine == null
						|| groupLoadLine.trim().length() == 0) {
					continue;
				}

				ArrayList chkList = myTokenizer(groupLoadLine.trim(), "~*~");

				if (chkList == null || chkList.size() < 3)
					continue;

				String chkIdStr = (String) chkList.get(2);

				if (chkIdStr == null || chkIdStr.length() == 0)
					continue;

				String chkID = chkIdStr.trim();

				int chkInt = 0;
				try {
					chkInt = Integer.parseInt(chkID);
				} catch (Exception ee) {
					EgInstallInfo.getStackTraceAsString(ee);
					chkInt = 0;
				}

				System.out.println("IDVal ->" + chkInt);

				if (chkInt > 0) {

					if ((chkInt == 4000) || (chkInt == 4001)) {

						group_User_Policy = true;

					} else if ((chkInt == 8001) || (chkInt == 7001)
							|| (chkInt == 6001)) {

						group_machine_user_policy = true;
					}

				}

			}

			if ((group_User_Policy == true)
					&& (group_machine_user_policy == true)) {

				totCheck = "100";

			} else if ((group_User_Policy == true)
					&& (group_machine_user_policy == false)) {

				totCheck = "4001";
			}

			else if ((group_machine_user_policy == true)
					&& (group_User_Policy == false)) {

				totCheck = "8001";
			} else {

				totCheck = "0";
			}

		} catch (Exception ee) {

			ee.printStackTrace();
		}

		System.out.println("[UserEnvironTest] totCheck ->"
				+ totCheck);

		return totCheck;
	}

	/**
	 * Lists holding only the user-policy half, keyed like htTable. A later run that reports "8001"
	 * for the same key appends them.
	 */
	public Hashtable previousHashTable = new Hashtable();

	@SuppressWarnings("unchecked")
	public void parseByUserName(Hashtable htTable, boolean withDetails, boolean withMeasures) {

		ArrayList list = null;

		if (htTable == null || htTable.size() <= 0)
			return;

		Enumeration itr = htTable.keys();

		while (itr.hasMoreElements()) {

			String key = (String) itr.nextElement();
			if (key == null || key.length() == 0)
				continue;

			list = (ArrayList) htTable.get(key);
			if (list == null || list.size() == 0)
				continue;

			String totStr = CheckGroupPolicyCompleted(list);

			if (totStr.equalsIgnoreCase("4001")) {
				// only the user policy part arrived; keep it for the next run
				previousHashTable.put(key, list);
				continue;
			}

			if (totStr.equalsIgnoreCase("8001")
					&& (previousHashTable != null)
					&& previousHashTable.containsKey(key)) {

				List preList = (List) previousHashTable.get(key);

				if (preList != null && preList.size() > 0) {

					// The parked user-policy records are appended after the current ones. That
					// puts them later in the order in which logon and logoff times are taken.
					list.addAll(preList);
					previousHashTable.remove(key);

				}

			}

			// The key is the user name built by reportByUserName, or "Total". The detail tables are
			// keyed by user only; for the "Total" pass userKey stays null so nothing is stored twice.
			String userKey = withDetails ? key : null;

			double logonSuccessCount = 0;
			double policyCompletedCount = 0;
			double logonNotificationCount = 0;
			double logOffCount = 0;
			double logoffPendingCount = 0;
			double machinePolicySum = 0;
			double userPolicyEventCount = 0;
			double gpPolicyCount = 0;
			double logonNotificationPercent = 0;
			double logoffPendingPercent = 0;
			double machinePolicyTimeSum = 0;
			double maxPolicyCompletedTime = 0;
			double MaxPolicyBackground = 0;
			double pendingLogonCount = 0;
			double appPolicyLogonTotCount = 0;
			double appPolicyLogonSum = 0;
			double MaxPolicyIndividual = 0;
			double AverageApplicationPolicyTime = 0;
			double userAcctDiscSum = 0;
			double domainPolicySum = 0;
			double cseElapsedSum = 0;
			double cseCount = 0;
			double pendingLogonPolicySum = 0;
			double AverageLoginDuration = 0;
			double sidLuaSum = 0;
			double logOnPercentageCount = 0;
			// Starts at -5 so that the profile-only branch below is taken only when
			// getUserProfileTime actually ran.
			double TotalUserProfileTime = -5;

			String profileLoadsessionID = null;
			Hashtable userProfhash = new Hashtable();

			long logOffTime = 0;
			long logOnTime = 0;

			int count = list.size();
			for (int i = 0; i < count; i++) {

				String line = (String) list.get(i);

				if (line == null || line.trim().length() == 0)
					continue;

				ArrayList lineList = myTokenizer(line.trim(), "~*~");

				if (lineList == null)
					continue;

				int liTokSize = lineList.size();

				// Records with fewer than 5 fields are skipped. Later branches still read fixed
				// indices up to 16, which readData records always have.
				if (liTokSize < 5)
					continue;

				String idStr = (String) lineList.get(2);

				if (idStr == null || idStr.trim().length() == 0)
					continue;

				idStr = idStr.trim();

				long longIdStr = -1;
				try {
					longIdStr = Long.parseLong(idStr);
				} catch (Exception l) {
					l.printStackTrace();
				}

				if (longIdStr < 0)
					continue;

				if ((longIdStr == 4000)
						|| (longIdStr == 4001)) {

					userPolicyEventCount += 1;

					if (longIdStr == 4000) {
						pendingLogonCount += 1;
					} else if (longIdStr == 4001) {
						logonSuccessCount += 1;
						logOnPercentageCount += 1;

						String s_logOnTime = (String) lineList.get(0);
						if (s_logOnTime != null && s_logOnTime.length() > 0) {

							// Only the last 4001 record seen sets logOnTime, and only the last
							// 8001 record sets logOffTime.
							logOnTime = convertTimeToLong(s_logOnTime);

						}
					}

				}
				else if ((longIdStr == 8000)
						|| (longIdStr == 8001)) {

					gpPolicyCount += 1;

					if (longIdStr == 8000) {

						appPolicyLogonTotCount += 1;

						if (liTokSize >= 6) {

							String lastStr = (String) lineList.get(4);

							double lastInt = getProfileTime(lastStr);

							if (EgMainAgent.isReportByMsecs) {
								// Field 4 is in seconds, so it is scaled to ms when reporting in
								// ms.
								lastInt = lastInt * 1000;
							}
							appPolicyLogonSum += lastInt;
							if (lastInt > MaxPolicyIndividual) {
								MaxPolicyIndividual = lastInt;
							}

							if (userKey != null) {
								userKey = userKey.trim();

								if (userKey.length() > 0) {

									ArrayList tl = (ArrayList) this.sysPolicyTimes
											.get(userKey);

									if (tl == null) {

										ArrayList newList = new ArrayList();
										newList.add(new Double(lastInt));
										this.sysPolicyTimes
												.put(userKey, newList);
									} else {

										tl.add(new Double(lastInt));
										this.sysPolicyTimes
												.put(userKey, tl);
									}
								}
							}
						}
					}

					else if (longIdStr == 8001) {

						policyCompletedCount += 1;

						String logoffStr = (String) lineList.get(0);

						if ((logoffStr != null) && logoffStr.length() > 0) {

							logOffTime = convertTimeToLong(logoffStr);
						}

						if (liTokSize >= 6) {

							double lastInt = getProfileTime((String) lineList
									.get(4));

							if (EgMainAgent.isReportByMsecs) {
								lastInt = lastInt * 1000;
							}

							machinePolicySum += lastInt;
							if (lastInt > maxPolicyCompletedTime) {
								maxPolicyCompletedTime = lastInt;
							}

							machinePolicyTimeSum += lastInt;
							if (lastInt > MaxPolicyBackground) {
								MaxPolicyBackground = lastInt;
							}

						}

					}
				} else if ((longIdStr == 7001) || (longIdStr == 6001)) {

					logonNotificationCount += 1;

				}
				else if (longIdStr == 5324) {

					// Counts a logoff only when notification type (field 7) is "2". Field 8, the
					// session id, selects the first-seen time recorded by getClientDetailsForDD.
					if (liTokSize >= 6 && ((String) lineList.get(7)).equals("2")) {

						logOffCount += 1;

						String sysID = (String) lineList.get(8);

						try {

							if (userKey != null && this.currClientInfoHash
									.containsKey(sysID)) {

								Long logoffsessionLongTime = (Long) this.currClientInfoHash
										.get(sysID);

								if (logoffsessionLongTime != null) {

									long logoffTime = logoffsessionLongTime;

									// The stored time is first-seen minus 150000 ms, so
									// subtracting 150000 again gives minutes since first seen. For
									// example, a session first seen 10 minutes ago gives
									// "10.0000".
									String ElapsedTimeInMin = round(
											(System.currentTimeMillis()
													- 150000L - logoffTime)
													/ 60000.0, 4);

									// Removing the session means a second logoff record for it in
									// the same run is counted but gets no details.
									this.currClientInfoHash
											.remove(sysID);

									if (userKey != null) {

										userKey = userKey.trim();

										String dateString = (String) this.logoffInfoHash
												.get(sysID);
										double profLoadTime = getProfileTime(sysID);

										if (userKey.length() > 0) {

											ArrayList profDet = new ArrayList();
											profDet.add(profLoadTime + "#"
													+ dateString + "#"
													+ ElapsedTimeInMin);

											this.logoffProfileDetails
													.put(userKey, profDet);

										}

									}

									this.logoffInfoHash.remove(userKey);

								}

							}

						}

						catch (Exception e) {
							e.printStackTrace();
						}

					}

				}
				else if (longIdStr == 7324
						|| longIdStr == 6324) {

					logoffPendingCount += 1;

				}
				else if (longIdStr == 5017) {

					String policyType = (String) lineList.get(9);

					// Field 9 selects which sum receives the milliseconds from field 10. Other
					// values are ignored.
					if (policyType.equalsIgnoreCase("%%4118")) {
						double dp_time = getProfileTime((String) lineList
								.get(10));

						if (EgMainAgent.isReportByMsecs == false)
							dp_time = (dp_time / 1000);

						userAcctDiscSum = userAcctDiscSum + dp_time;

						if (userKey != null) {
							userKey = userKey.trim();
							if (userKey.length() > 0) {
								ArrayList udt = (ArrayList) this.userAcctDiscTimes
										.get(userKey);

								if (udt == null) {

									ArrayList newList = new ArrayList();

									newList.add(new Double(dp_time));

									this.userAcctDiscTimes.put(userKey, newList);

								} else {

									udt.add(new Double(dp_time));

									this.userAcctDiscTimes.put(userKey, udt);
								}
							}
						}

					}

					else if (policyType.equalsIgnoreCase("%%4120")) {
						double dcd_time = getProfileTime((String) lineList
								.get(10));

						if (EgMainAgent.isReportByMsecs == false)
							dcd_time = (dcd_time / 1000);

						pendingLogonPolicySum = pendingLogonPolicySum
								+ dcd_time;
					} else if (policyType.equalsIgnoreCase("%%4132")) {
						double devLockTime = getProfileTime((String) lineList
								.get(10));

						if (EgMainAgent.isReportByMsecs == false)
							devLockTime = (devLockTime / 1000);

						sidLuaSum = sidLuaSum + devLockTime;
					}

				}
				else if (longIdStr == 5016 || longIdStr == 6016
						|| longIdStr == 7016) {

					cseCount += 1;

					// Field 12 holds the CSE time in ms and is divided down to seconds unless
					// reporting in ms.
					double cseInt = getProfileTime((String) lineList.get(12));

					if (EgMainAgent.isReportByMsecs == false) {
						cseInt = cseInt / 1000;
					}

					cseElapsedSum += cseInt;

					double extensionTime = getProfileTime((String) lineList
							.get(13));

					String extensionName = (String) lineList.get(14);

					String extensionId = (String) lineList.get(15);

					if (userKey != null) {

						userKey = userKey.trim();

						if (userKey.length() > 0) {

							ArrayList cset = (ArrayList) this.CSEExtentionDetails
									.get(userKey);

							if (cset == null) {

								ArrayList newList = new ArrayList();

								newList.add(cseInt + "#" + extensionTime + "#"
										+ extensionName + "#" + extensionId);

								this.CSEExtentionDetails
										.put(userKey, newList);

							} else {

								cset.add(cseInt + "#" + extensionTime + "#"
										+ extensionName + "#" + extensionId);
								this.CSEExtentionDetails.put(userKey,
										cset);

							}

							// extension id -> extension name, the display name the detail
							// routine looks up by the fourth field
							Hashtable dispNames = (Hashtable) this.totCSEDispName
									.get(userKey);
							if (dispNames == null) {
								dispNames = new Hashtable();
							}
							if (extensionId != null && extensionName != null) {
								dispNames.put(extensionId, extensionName);
							}
							this.totCSEDispName.put(userKey, dispNames);

						}

					}

				}
				else if (longIdStr == 5326) {

					double dcTime = getProfileTime((String) lineList.get(11));

					if (EgMainAgent.isReportByMsecs == false)
						dcTime = (dcTime / 1000);

					domainPolicySum += dcTime;

					if (userKey != null) {
						userKey = userKey.trim();
						if (userKey.length() > 0) {
							ArrayList dpt = (ArrayList) this.domainCtrlDiscTimes
									.get(userKey);

							if (dpt == null) {

								ArrayList newList = new ArrayList();

								// The running sum for this key is stored, not just this record's
								// value. Values in the list therefore grow with each record.
								newList.add(new Double(domainPolicySum));

								this.domainCtrlDiscTimes.put(userKey, newList);

							} else {

								dpt.add(new Double(domainPolicySum));

								this.domainCtrlDiscTimes.put(userKey, dpt);
							}
						}

					}

				}
				// profile load start (1) and end (2)
				else if (longIdStr == 1
						|| longIdStr == 2) {

					String sessionId = null;
					String locTimeVal = "";
					String UserKey = null;

					// Start and end records for a session are grouped by field 16. The first
					// record of a session also stores the "Userkey =" line.
					if (longIdStr == 1) {
						sessionId = (String) lineList.get(16);
						locTimeVal = "StartTime =" + (String) lineList.get(0);

					}

					else if (longIdStr == 2) {

						sessionId = (String) lineList.get(16);

						// The last end record seen decides which session loginInfoForDD uses.
						profileLoadsessionID = sessionId;

						locTimeVal = "EndTime =" + (String) lineList.get(0);

					}

					if (userKey != null) {
						UserKey = "Userkey =" + userKey;

					}

					ArrayList locList;
					if (userProfhash.containsKey(sessionId)) {
						locList = (ArrayList) userProfhash.get(sessionId);

						locList.add(locTimeVal);

					} else {

						locList = new ArrayList();

						locList.add(UserKey);

						locList.add(locTimeVal);

					}
					userProfhash.put(sessionId, locList);

				}

			}

			double totalLogoff_count = logOffCount + logoffPendingCount;

			if (totalLogoff_count > 0) {

				// Share of logoffs still pending. For example, 1 pending out of 4 total gives 25.
				logoffPendingPercent = ((logoffPendingCount * 100) / totalLogoff_count);

				if (logoffPendingPercent >= 100) {
					logoffPendingPercent = 100;
				}
			}

			if (appPolicyLogonTotCount > 0) {

				if (EgMainAgent.isReportByMsecs) {
					AverageApplicationPolicyTime = appPolicyLogonSum / appPolicyLogonTotCount;
				} else {
					AverageApplicationPolicyTime = appPolicyLogonSum / appPolicyLogonTotCount;
				}
			}

			if (gpPolicyCount > 0) {

				if ((logOnTime >= 0) && (logOffTime >= 0)
						&& (logOffTime >= logOnTime)) {
					double duration = (logOffTime - logOnTime);

					if (EgMainAgent.isReportByMsecs) {
						AverageLoginDuration = duration / logOnPercentageCount;
					} else {
						AverageLoginDuration = (duration / 1000) / logOnPercentageCount;
					}

				}

				else if (EgMainAgent.isReportByMsecs) {
					AverageLoginDuration = machinePolicyTimeSum / logOnPercentageCount;
				} else {
					AverageLoginDuration = machinePolicyTimeSum / logOnPercentageCount;
				}

			}

			if (policyCompletedCount > 0) {

				if (EgMainAgent.isReportByMsecs) {
					double averagePolicyCompletedTime = machinePolicySum / logOnPercentageCount;
				} else {
					double averagePolicyCompletedTime = machinePolicySum / logOnPercentageCount;
				}
			}

			double totalLogonNotifications = policyCompletedCount + logonNotificationCount;
			if (totalLogonNotifications > 0) {
				// For example, 3 notifications and 1 completed policy give 75.
				logonNotificationPercent = (logonNotificationCount * 100)
						/ totalLogonNotifications;

				if (logonNotificationPercent >= 100) {
					logonNotificationPercent = 100;
				}

			}

			if (cseCount > 0) {
				double averageCseTime = cseElapsedSum / cseCount;
			}

			if (userProfhash != null && userProfhash.size() > 0) {

				TotalUserProfileTime = getUserProfileTime(userProfhash);
			}

			if (debugOn) {
				System.out.println("[UserEnvironTest] avgLogOnDuration "
						+ AverageLoginDuration + " for user key->" + userKey);
				System.out.println("[UserEnvironTest] userProfileTime "
						+ TotalUserProfileTime + " for user key->" + userKey);
			}

			// The larger of the login duration and the total profile time is reported.
			if (TotalUserProfileTime > AverageLoginDuration) {

				AverageLoginDuration = TotalUserProfileTime;
			}

			// Every branch below adds exactly 27 values in one fixed order, and -5 marks a measure
			// with no value. The positions are what addNewMeasure reads, so all four branches must
			// stay aligned.
			ArrayList vect = new ArrayList();

			if ((logonSuccessCount > 0) && (totalLogoff_count > 0)
					&& (policyCompletedCount > 0)) {

				if ((profileLoadsessionID != null)
						&& (profileLoadsessionID.length() > 0)
						&& (userKey != null) && (userKey.length() > 0)) {

					loginInfoForDD(profileLoadsessionID, userKey);

				}

				vect.add(new Double(logonSuccessCount));

				vect.add(new Double(policyCompletedCount));

				vect.add(new Double(logonNotificationCount));

				vect.add(new Double(logonNotificationPercent));

				vect.add(new Double(-5));

				vect.add(new Double(-5));

				vect.add(new Double(pendingLogonCount));

				vect.add(new Double(appPolicyLogonTotCount));

				vect.add(new Double(AverageApplicationPolicyTime));

				vect.add(new Double(MaxPolicyIndividual));

				vect.add(new Double(userPolicyEventCount));

				vect.add(new Double(gpPolicyCount));

				vect.add(new Double(AverageLoginDuration));

				vect.add(new Double(-5));

				vect.add(new Double(totalLogoff_count));

				vect.add(new Double(logOffCount));

				vect.add(new Double(logoffPendingCount));

				vect.add(new Double(logoffPendingPercent));

				vect.add(new Double(-5));

				vect.add(new Double(-5));

				vect.add(new Double(userAcctDiscSum));

				vect.add(new Double(pendingLogonPolicySum));

				vect.add(new Double(cseCount));

				vect.add(new Double(cseElapsedSum));

				vect.add(new Double(domainPolicySum));

				vect.add(new Double(sidLuaSum));

				vect.add(new Double(TotalUserProfileTime));

			} else if ((logonSuccessCount > 0) && (policyCompletedCount > 0)) {

				if ((profileLoadsessionID != null)
						&& (profileLoadsessionID.length() > 0)
						&& (userKey != null) && (userKey.length() > 0)) {

					loginInfoForDD(profileLoadsessionID, userKey);

				}

				vect.add(new Double(logonSuccessCount));

				vect.add(new Double(policyCompletedCount));

				vect.add(new Double(logonNotificationCount));

				vect.add(new Double(logonNotificationPercent));

				vect.add(new Double(-5));

				vect.add(new Double(-5));

				vect.add(new Double(pendingLogonCount));

				vect.add(new Double(appPolicyLogonTotCount));

				vect.add(new Double(AverageApplicationPolicyTime));

				vect.add(new Double(MaxPolicyIndividual));

				vect.add(new Double(userPolicyEventCount));

				vect.add(new Double(gpPolicyCount));

				vect.add(new Double(AverageLoginDuration));

				vect.add(new Double(-5));

				vect.add(new Double(-5));

				vect.add(new Double(-5));

				vect.add(new Double(-5));

				vect.add(new Double(-5));

				vect.add(new Double(-5));

				vect.add(new Double(-5));

				vect.add(new Double(userAcctDiscSum));

				vect.add(new Double(pendingLogonPolicySum));

				vect.add(new Double(cseCount));

				vect.add(new Double(cseElapsedSum));

				vect.add(new Double(domainPolicySum));

				vect.add(new Double(sidLuaSum));

				vect.add(new Double(TotalUserProfileTime));

			}

			else if (totalLogoff_count > 0) {

				vect.add(new Double(-5));

				vect.add(new Double(-5));

				vect.add(new Double(-5));

				vect.add(new Double(-5));

				vect.add(new Double(-5));

				vect.add(new Double(-5));

				vect.add(new Double(pendingLogonCount));

				vect.add(new Double(appPolicyLogonTotCount));

				vect.add(new Double(AverageApplicationPolicyTime));

				vect.add(new Double(MaxPolicyIndividual));

				vect.add(new Double(-5));

				vect.add(new Double(-5));

				vect.add(new Double(-5));

				vect.add(new Double(-5));

				vect.add(new Double(totalLogoff_count));

				vect.add(new Double(logOffCount));

				vect.add(new Double(logoffPendingCount));

				vect.add(new Double(logoffPendingPercent));

				vect.add(new Double(-5));

				vect.add(new Double(-5));

				vect.add(new Double(-5));

				vect.add(new Double(-5));

				vect.add(new Double(cseCount));

				vect.add(new Double(cseElapsedSum));

				vect.add(new Double(-5));

				vect.add(new Double(-5));

				vect.add(new Double(-5));

			} else if (TotalUserProfileTime >= 0) {

				vect.add(new Double(-5));

				vect.add(new Double(-5));

				vect.add(new Double(-5));

				vect.add(new Double(-5));

				vect.add(new Double(-5));

				vect.add(new Double(-5));

				vect.add(new Double(-5));

				vect.add(new Double(-5));

				vect.add(new Double(-5));

				vect.add(new Double(-5));

				vect.add(new Double(-5));

				vect.add(new Double(-5));

				vect.add(new Double(-5));

				vect.add(new Double(-5));

				vect.add(new Double(-5));

				vect.add(new Double(-5));

				vect.add(new Double(-5));

				vect.add(new Double(-5));

				vect.add(new Double(-5));

				vect.add(new Double(-5));

				vect.add(new Double(userAcctDiscSum));

				vect.add(new Double(pendingLogonPolicySum));

				vect.add(new Double(cseCount));

				vect.add(new Double(cseElapsedSum));

				vect.add(new Double(domainPolicySum));

				vect.add(new Double(sidLuaSum));

				vect.add(new Double(TotalUserProfileTime));

			}

			if (debugOn) {

				System.out.println("[UserEnvironTest] logoffProfileDetails=key ="
						+ userKey + "===>" + this.logoffProfileDetails);
				System.out.println(
						"[UserEnvironTest] loginProfileDetails= key =" + userKey
								+ "===>" + this.loginProfileDetails);
				System.out.println("[UserEnvironTest] userProfileTimes ===="
						+ "key =" + userKey + "===>" + this.userProfileTimes);
				System.out.println("[UserEnvironTest] grpPolicyTimes ======key ="
						+ userKey + "===>" + this.grpPolicyTimes);
				System.out.println(
						"[UserEnvironTest] domainCtrlDiscTimes==key =" + userKey
								+ "===>" + this.domainCtrlDiscTimes);
				System.out
						.println("[UserEnvironTest] CSEExtentionDetails==key ="
								+ userKey + "===>" + this.CSEExtentionDetails);
				System.out.println("[UserEnvironTest] userAcctDiscTimes===="
						+ "key =" + userKey + "===>" + this.userAcctDiscTimes);

				System.out.println("[UserEnvironTest] key =============>" + userKey);

				System.out.println("[UserEnvironTest] measureList =====>" + vect);

			}
			// When no branch matches, an empty list is still passed on.
			if (withMeasures) {
				this.addNewMeasure(key, vect);
			}
		}

	}

	@SuppressWarnings("unchecked")
	private Hashtable reportByUserName(Hashtable gpoAppTable,
			boolean rebootThemeFlag, boolean reportByDisplayDriver,
			ArrayList loginGroupInfo, ArrayList ddArray, String instanceName) {

		Hashtable htTable = new Hashtable();
		Hashtable admTable = new Hashtable();
		ArrayList dataList = new ArrayList();

		if (gpoAppTable == null || gpoAppTable.size() <= 0)
			return htTable;

		// Both calls must run before the loop. They rebuild currHash and loginInfoHash, which the
		// lookups below read.
		setUsernameWithID(loginGroupInfo);

		getClientDetailsForDD(ddArray);

		Enumeration itr = gpoAppTable.keys();

		while (itr.hasMoreElements()) {

			String key = (String) itr.nextElement();

			if (key == null || key.length() == 0)
				continue;

			dataList = (ArrayList) gpoAppTable.get(key);

			if (dataList == null || dataList.size() == 0)
				continue;

			// Maps activity id (field 3) to user name (field 6) from this same list. The event
			// kinds below use it to find their user by activity id.
			admTable = getUserIdInfo(dataList);

			int count = dataList.size();
			for (int i = 0; i < count; i++) {

				String userName = null;

				String rec = (String) dataList.get(i);

				if (rec == null || rec.trim().length() == 0)
					continue;

				rec = rec.trim();

				ArrayList list = myTokenizer(rec, "~*~");

				if (list == null)
					continue;

				int cnt = list.size();

				String idStr = (String) list.get(2);

				if (idStr == null || idStr.trim().length() == 0)
					continue;

				idStr = idStr.trim();

				long lval = -1;
				try {
					lval = Long.parseLong(idStr);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (lval < 0)
					continue;

				if ((lval == 4000) || (lval == 4001)) {

					if (cnt >= 6)
						userName = (String) list.get(6);

				}
				else if ((lval == 8000) || (lval == 8001)) {

					if (cnt >= 6) {

						userName = (String) list.get(6);

					}

				}

				else if ((lval == 7001) || (lval == 6001)) {

					if (cnt >= 6)
						userName = (String) list.get(6);

				}

				else if (lval == 5324) {

					if (cnt >= 6) {

						String str = (String) list.get(7);

						// Only logoff notifications of type "2" are kept; other types are dropped.
						if (!str.equals("2")) {
							continue;
						}

						str = (String) list.get(8);

						if (str != null) {

							if (this.prevHash.containsKey(str)) {

								userName = (String) this.prevHash.get(str);

								// The entry is removed so that each ended session is attributed
								// only once.
								this.prevHash.remove(str);

							}

							else if (reportByDisplayDriver == true) {

								userName = "unknown user";

							} else {
								continue;

							}

						}

					}

				} else if (lval == 7324) {

					if (cnt >= 6) {

						String str = (String) list.get(7);

						if (!str.equals("2")) {
							continue;
						}

						str = (String) list.get(8);

						if (str != null) {

							if (this.prevHash.containsKey(str)) {

								userName = (String) this.prevHash.get(str);

								this.prevHash.remove(str);

							}

							else if (reportByDisplayDriver == true) {

								userName = "unknown user";

							}

							else {
								continue;
							}

						}

					}
				}

				else if (lval == 5017) {
					String str = (String) list.get(9);

					if (str.equals("%%4118")) {

						str = (String) list.get(3);

						if (admTable.containsKey(str)) {

							userName = (String) admTable.get(str);

						}

					}

					else if (str.equals("%%4120")) {

						str = (String) list.get(3);

						if (admTable.containsKey(str)) {

							userName = (String) admTable.get(str);

						}
					}

					else if (str.equals("%%4132")) {

						str = (String) list.get(3);

						if (admTable.containsKey(str)) {

							userName = (String) admTable.get(str);

						}
					} else {

						continue;

					}

				}

				else if ((lval == 5016) || (lval == 6016) || (lval == 7016)) {

					String str = (String) list.get(3);

					if (admTable.containsKey(str)) {

						userName = (String) admTable.get(str);

					}

				} else if (lval == 5326) {
					String str = (String) list.get(3);

					if (admTable.containsKey(str)) {

						userName = (String) admTable.get(str);

					}

				} else if (lval == 1) {

					String sessionID = (String) list.get(16);

					if (sessionID != null) {

						if (currHash.containsKey(sessionID)) {

							userName = (String) currHash.get(sessionID);

						}

						else {

							// keep the profile record until the session's user is known
							if (preUserProfHash != null
									&& preUserProfHash
											.containsKey(instanceName)) {

								ArrayList vec = (ArrayList) preUserProfHash
										.get(instanceName);

								if (vec == null) {
									vec = new ArrayList();
								}

								vec.add(rec);
								preUserProfHash.put(instanceName, vec);

							} else {

								ArrayList vec = new ArrayList();

								vec.add(rec);

								preUserProfHash.put(instanceName, vec);

							}

						}

					}

				} else if (lval == 2) {

					String sessionID = (String) list.get(16);

					if (sessionID != null) {

						if (currHash.containsKey(sessionID)) {

							userName = (String) currHash.get(sessionID);

						}

						else if ((preUserProfHash != null)
								&& preUserProfHash
										.containsKey(instanceName)) {

							ArrayList vec = (ArrayList) preUserProfHash
									.get(instanceName);

							if (vec == null) {
								vec = new ArrayList();
							}

							vec.add(rec);
							preUserProfHash.put(instanceName, vec);

						}

						else {

							ArrayList vec = new ArrayList();

							vec.add(rec);

							preUserProfHash.put(instanceName, vec);

						}

					}

				} else {
					continue;
				}

				if (userName == null || userName.length() <= 0)
					continue;

				else {
					// User names are lowercased, so keys for the same user match regardless of
					// case.
					userName = userName.toLowerCase();
				}

				if (rebootThemeFlag == false) {

					if (userName.indexOf("\\") > -1)

					{
						userName = userName
								.substring(userName.indexOf("\\") + 1);
					}
				}

				// For example, user "dom\Bob" gives "bob" when rebootThemeFlag is false.
				String fKey = userName;

				if (htTable.containsKey(fKey)) {

					ArrayList tVec = (ArrayList) htTable.get(fKey);
					tVec.add(rec);
					htTable.put(fKey, tVec);

				} else {

					ArrayList tVec = new ArrayList();
					tVec.add(rec);

					htTable.put(fKey, tVec);

				}

			}

			if (currHash != null) {
				// The sessions seen now become the lookup for the next run. A session that has
				// ended by then can still be mapped to its user.
				this.prevHash = (Hashtable) currHash.clone();
			}

			if (debugOn) {

				System.out.println(
						"[UserEnvironTest] reportByUserName-ht_table == > "
								+ htTable);
				System.out.println(
						"[UserEnvironTest] reportByUserName-prevHash == > "
								+ this.prevHash);
			}

			return htTable;

		}

		return htTable;

	}


	@SuppressWarnings("unchecked")
	private void loginInfoForDD(String profileLoadsessionID, String userKey) {

		if (this.currClientInfoHash != null
				&& this.currClientInfoHash.size() > 0
				&& loginInfoHash != null && loginInfoHash.size() > 0
				&& loginInfoHash.containsKey(profileLoadsessionID)) {
			String dateString = (String) loginInfoHash
					.get(profileLoadsessionID);

			double profLoadTime = getProfileTime(profileLoadsessionID);

			this.logoffInfoHash.put(profileLoadsessionID,
					dateString);

			if (userKey == null) {
				return;
			}

			userKey = userKey.trim();
			ArrayList profDet = new ArrayList();
			if (userKey.length() > 0) {
				String loadTime = profLoadTime + "#" + dateString;

				profDet.add(loadTime);

				this.loginProfileDetails.put(userKey,
						profDet);
			}

		}

	}

	/**
	 * Parses "yyyy-MM-ddTHH:mm:ss" as UTC and returns epoch ms. Text after the seconds, such as
	 * fractions or 'Z', is ignored because parse stops at the pattern end. An unparsable value
	 * makes d null, and the catch returns -1.
	 */
	private long convertTimeToLong(String timestamp) {

		long timevalue = 0;
		try {
			String timeZone = TimeZone.getDefault().getDisplayName();
			String fromTimeZone = "UTC";
			String toTimeZone = "PST";

			TimeZone tZone = TimeZone.getDefault();

			if ((fromTimeZone != null)
					&& fromTimeZone.equalsIgnoreCase("Custom")) {
				fromTimeZone = tZone.getDisplayName();
			}

			if (timeZone.indexOf("India Standard Time") != -1) {
				toTimeZone = "IST";
			}

			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			df.setTimeZone(TimeZone.getTimeZone(fromTimeZone));

			Date d = df.parse(timestamp, new ParsePosition(0));
			SimpleDateFormat df1 = new SimpleDateFormat(
					"MM/dd/yyyy hh:mm:ss aa");
			df1.setTimeZone(TimeZone.getTimeZone(toTimeZone));

			df1.format(d);

			timevalue = d.getTime();

		} catch (Exception e) {

			System.out.println(e);

			return -1;
		}

		return timevalue;
	}

	@SuppressWarnings("unchecked")
	private Hashtable getUserIdInfo(ArrayList dataList) {

		// Maps activity id (field 3) to user name (field 6) for the policy events
		// 4000/4001/8000/8001. A later record overwrites an earlier one with the same id. Empty
		// input returns null, not an empty table.
		Hashtable usrTab = new Hashtable();

		if (dataList == null || dataList.size() == 0)
			return null;

		int count = dataList.size();
		for (int i = 0; i < count; i++) {
			String rec = (String) dataList.get(i);

			if (rec == null || rec.trim().length() == 0)
				continue;

			rec = rec.trim();

			ArrayList list = myTokenizer(rec, "~*~");

			if (list == null)
				continue;

			int cnt = list.size();

			String idStr = (String) list.get(2);

			if (idStr == null || idStr.trim().length() == 0)
				continue;

			idStr = idStr.trim();

			long lval = -1;
			try {
				lval = Long.parseLong(idStr);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (lval < 0)
				continue;

			if ((lval == 4000) || (lval == 4001)) {

				if (cnt >= 6) {

					String userName = (String) list.get(6);

					String userId = (String) list.get(3);

					usrTab.put(userId, userName);

				}

			}

			else if ((lval == 8000)
					|| (lval == 8001)) {

				if (cnt >= 6) {

					String userName = (String) list.get(6);

					String userId = (String) list.get(3);

					usrTab.put(userId, userName);

				}

			}

		}

		if (debugOn) {

			System.out.println("[UserEnvironTest] eventUserID == > " + usrTab);

		}

		return usrTab;

	}

	@SuppressWarnings("unchecked")
	private void setUsernameWithID(ArrayList loginGroupInfo) {

		// currHash is replaced on every call, so only sessions listed in this run can be matched.
		currHash = new Hashtable();
		if (loginGroupInfo == null || loginGroupInfo.size() == 0) {
			System.out.println("Failed to run TSClientNames.exe");
			return;
		}

		int count = loginGroupInfo.size();
		for (int i = 0; i < count; i++) {

			String line = (String) loginGroupInfo.get(i);

			line = line.trim();

			if (line.indexOf("Services") > -1)
				continue;

			StringTokenizer st = new StringTokenizer(line, ";");

			// Lines must be exactly "sessionId;name;user". Lines containing "Services" are
			// skipped.
			if (st.countTokens() != 3)
				continue;

			String sessionID = st.nextToken();
			// session name is not used
			st.nextToken();
			String userName = st.nextToken();

			userName = userName.toLowerCase();

			currHash.put(sessionID, userName);

		}

		if (debugOn) {

			System.out.println(
					"[UserEnvironTest] [setUsernameWithID ] currHash =====>"
							+ currHash);

		}

	}

	private Hashtable loginInfoHash = new Hashtable();

	@SuppressWarnings("unchecked")
	private void getClientDetailsForDD(ArrayList ddv) {

		try {

			String userName = null;
			String sessionId = null;
			String state = null;
			String logonTime = null;

			String data = null;

			loginInfoHash = new Hashtable();

			if (ddv == null || ddv.size() <= 0) {
				return;
			}

			int count = ddv.size();

			for (int i = 0; i < count; i++) {

				data = (String) ddv.get(i);
				data = data.trim();

				if (data.startsWith("USERNAME")) {
					continue;
				}

				if (data.indexOf('#') < 0)
					continue;

				if (data.startsWith(">")) {
					data = data.substring(1);
				}

				StringTokenizer stData = new StringTokenizer(data, " ");

				if (stData.countTokens() < 5) {
					continue;
				}

				userName = stData.nextToken();
				String scMac = stData.nextToken().trim();

				// user names may contain spaces; the session name holds a '#'
				while (scMac.indexOf('#') < 0 && stData.hasMoreTokens()) {
					userName = userName + " " + scMac;

					scMac = stData.nextToken().trim();
				}

				if (stData.countTokens() < 2) {
					continue;
				}

				if (scMac.equalsIgnoreCase("console")) {
					continue;
				}

				sessionId = stData.nextToken();
				state = stData.nextToken().trim();

				if (!state.equalsIgnoreCase("Active")) {
					continue;
				}

				// idle time is not used
				stData.nextToken();
				logonTime = "";
				while (stData.hasMoreTokens()) {
					logonTime += stData.nextToken() + ' ';
				}
				logonTime.trim();

				// Stored 150000 ms before now. The round call in parseByUserName subtracts the
				// same amount back out.
				long csTime = System.currentTimeMillis() - 150000;
				Long sessionTime = new Long(csTime);
				String dateString = dateInfo.egetDateUS();
				// Only the first sighting is kept, so the stored time is when the session was
				// first seen. loginInfoHash is set only for sessions new in this run.
				if (!this.currClientInfoHash.containsKey(sessionId)) {
					this.currClientInfoHash.put(sessionId, sessionTime);
					loginInfoHash.put(sessionId, dateString);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void main(String args[])
	{
		new UserEnvironTest(args).computeMeasures(new Hashtable());
	}
}
