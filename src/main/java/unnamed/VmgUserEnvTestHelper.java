/*
 * Turns event-log output gathered from one VM guest into per-user logon measures and the detail
 * tables of the owning VmgUserEnvTest. parseWindowsOutput checks the raw tables, and readData
 * turns XML event chunks into flat "~*~" records. processResultsFor2008 then adds profile records
 * parked by the previous run, and reportByUserName groups records under "instance:user" keys using
 * session maps that setUsernameWithID and getClientDetailsForDD rebuild on every call.
 * parseByUserName counts and times each group, fills the owner's detail tables and hands a
 * 27-value list to parentObj.addNewMeasure. The static tables preUserProfHash and
 * previousHashTable, and the owner's prevHash and currClientInfoHash, carry partial data from one
 * run to the next.
 */
package unnamed;

import java.io.StringReader;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class VmgUserEnvTestHelper {

	/**
	 * Static, so all helpers share it; getClientDetailsForDD takes the date text for each newly
	 * seen session from egetDateUS.
	 */
	public static com.eg.EgDateInfo dateInfo = new com.eg.EgDateInfo();

	/**
	 * Maps an instance name to the profile records (IDs 1 and 2) whose session had no known user
	 * yet. It is static, so it outlives a helper instance: reportByUserName adds to it, and
	 * processResultsFor2008 on a later run appends the entry to that machine's records and removes
	 * it.
	 */
	public static Hashtable preUserProfHash = new Hashtable();

	/**
	 * Owner whose flags and tables this helper reads and fills; nearly every method dereferences
	 * it, so it must not be null.
	 */
	private VmgUserEnvTest parentObj = null;

	public VmgUserEnvTestHelper(VmgUserEnvTest parentObj) {

		this.parentObj = parentObj;
	}

	@SuppressWarnings("unchecked")
	public boolean validateVmGuest(VmGuest uvmg) {

		if (uvmg == null) {
			System.out.println("[" + this.getClass().getName() + "]"
					+ "[VmGuest is null.............]");

			return false;
		} else {
			return true;
		}
	}

	@SuppressWarnings("unchecked")
	public boolean validateOutput(ArrayList out, String instanceName) {

		if (out == null) {

			System.out.println("[" + this.getClass().getName() + "]"
					+ "[out is null for " + instanceName + "]");

			return false;
		} else if (out.size() == 0) {

			System.out.println("[" + this.getClass().getName() + "]"
					+ "[size of out is 0 for " + instanceName + "]");

			return false;
		} else {

			boolean valid = true;
			for (int i = 0; i < out.size(); i++) {

				String line = (String) out.get(i);
				line = line.trim();

				if (line.startsWith("Failed to")
						|| line.startsWith("The system cannot")
						|| line.startsWith("Couldn't connect")) {
					valid = false;
					break;
				}

			}

			return valid;

		}

	}

	@SuppressWarnings("unchecked")
	public void parseWindowsOutput(Hashtable machines, ArrayList gpoAppTable,
			ArrayList gpoWinTable, ArrayList groupTable, Hashtable gpoCSEtable,
			boolean reportByScripts, boolean reportByFolder,
			boolean machineSpecified, boolean reportByMachineName,
			boolean reportByPrinters, Hashtable logonTable,
			ArrayList WmiTable, Hashtable ddTable) {

		Hashtable machinePair = new Hashtable();

		ArrayList eventList = new ArrayList();

		Hashtable machineData = new Hashtable();

		// machines must map "vmg" to a VmGuest; a missing or null entry ends the method with
		// nothing stored.
		VmGuest uvmg = (VmGuest) machines.get("vmg");
		if (!validateVmGuest(uvmg)) {

			return;

		}

		// The descriptor becomes the only key of machinePair and the machine argument below, so
		// both must use the same value.
		String key = parentObj.getDescriptorToReport(uvmg);

		String instanceName = uvmg.getVmName();

		ArrayList appEvents = null;
		ArrayList winEvents = null;
		ArrayList groupInfo = null;
		ArrayList wmiInfo = null;

		// A table that fails validateOutput leaves its variable null, and every later use checks
		// for that.
		if (validateOutput(gpoAppTable, instanceName)) {
			appEvents = readData(gpoAppTable);
		}

		if (validateOutput(gpoWinTable, instanceName)) {
			winEvents = readData(gpoWinTable);
		}

		if (validateOutput(groupTable, instanceName)) {
			groupInfo = groupTable;
		}

		if (validateOutput(WmiTable, instanceName)) {
			wmiInfo = WmiTable;
		}

		// Non-script path: machineData keeps an event name to record ID pair taken from the first
		// record of each table.
		if (!reportByScripts) {

			if (appEvents != null && appEvents.size() > 0) {

				String mainRec = (String) appEvents.get(0);

				if ((mainRec != null) && mainRec.length() > 0) {

					mainRec = mainRec.trim();

					// StringTokenizer splits on every '~' or '*' character and drops empty pieces.
					// readData writes absent values as the text "null", so no field is empty, and
					// skipping 17 tokens reaches eventRecordID (field 17) and then eventName
					// (field 18).
					StringTokenizer st = new StringTokenizer(mainRec, "~*~");

					if (st.countTokens() >= 17) {

						// skip the fields before the event record id
						for (int t = 0; t < 17; t++) {
							st.nextToken();
						}

						String eventRecordID = st.nextToken();
						String EventName = st.nextToken();

						if (eventRecordID != null) {
							// Keyed by event name, so a later table whose first record has the
							// same name replaces the earlier ID.
							machineData.put(EventName, eventRecordID);
						}

					}

				}

			}

			// With no system events the method returns before outListHash is updated and before
			// processResultsFor2008 runs.
			if (winEvents == null || winEvents.size() <= 0) {
				return;
			}

			String mainRec = (String) winEvents.get(0);

			if ((mainRec != null) && mainRec.length() > 0) {

				mainRec = mainRec.trim();

				StringTokenizer stWin = new StringTokenizer(mainRec, "~*~");

				if (stWin.countTokens() >= 17) {

					// skip the fields before the event record id
					for (int t = 0; t < 17; t++) {
						stWin.nextToken();
					}

					String eventRecordID = stWin.nextToken();
					String EventName = stWin.nextToken();

					if (eventRecordID != null) {
						machineData.put(EventName, eventRecordID);
					}

				}

			}

			// The owner's outListHash is keyed by VM name, not by the descriptor key.
			parentObj.outListHash.put(instanceName, machineData);

		} else {

			// Script path: without application events nothing is reported, even if system events
			// exist.
			if (appEvents == null || appEvents.size() <= 0) {
				return;
			}

			int uCount = appEvents.size();

			for (int i = 0; i < uCount; i++) {

				String rec = (String) appEvents.get(i);

				if (rec != null && rec.length() != 0) {

					rec = rec.trim();

					// Only the first record of each table gives a record ID; every non-empty
					// record is appended to eventList, application records before system ones.
					if (i == 0) {

						StringTokenizer stApp = new StringTokenizer(rec,
								"~*~");

						if (stApp.countTokens() >= 17) {

							// skip the fields before the event record id
							for (int t = 0; t < 17; t++) {
								stApp.nextToken();
							}

							String eventRecordID = stApp.nextToken();
							machineData.put(stApp.nextToken(), eventRecordID);

						}

					}

					eventList.add(rec);

				}

			}

			if (winEvents != null && winEvents.size() > 0) {

				int vmCount = winEvents.size();

				for (int l = 0; l < vmCount; l++) {

					// System records are trimmed without a null or length check before being kept.
					String rec = ((String) winEvents.get(l)).trim();

					if (l == 0) {

						StringTokenizer stWin = new StringTokenizer(rec,
								"~*~");

						if (stWin.countTokens() >= 17) {

							// skip the fields before the event record id
							for (int t = 0; t < 17; t++) {
								stWin.nextToken();
							}

							String eventRecordID = stWin.nextToken();
							machineData.put(stWin.nextToken(), eventRecordID);

						}

					}

					eventList.add(rec);

				}

			}

			parentObj.outListHash.put(instanceName, machineData);
			// The single entry key to eventList is the eventLogData that processResultsFor2008
			// receives.
			machinePair.put(key, eventList);

		}

		// The arguments shift by position: groupInfo arrives as ddArray, wmiInfo as
		// loginGroupInfo, and reportByMachineName and reportByPrinters fill the next two flags.
		processResultsFor2008(machinePair, groupInfo, reportByFolder,
				machineSpecified, reportByMachineName, reportByPrinters,
				wmiInfo, key);

	}

	@SuppressWarnings("unchecked")
	public ArrayList readData(ArrayList WinEvents) {

		ArrayList WinEventsArr = new ArrayList();
		try {

			String EventStr = "<Event xmlns=";

			ArrayList eventVec = new ArrayList();

			if (WinEvents != null && WinEvents.size() > 0) {

				int start = 0;
				int j = 0;

				// Sized to the line count so every marker index fits; start counts how many slots
				// are used.
				int[] eventPos = new int[WinEvents.size()];

				for (int t = 0; t < WinEvents.size(); t++) {
					String rawData = (String) WinEvents.get(t);
					if (rawData.startsWith(EventStr)) {
						start++;
						eventPos[start - 1] = t;
					}
				}

				String str = "";

				if (eventPos[0] != 0) {

					for (int k = 0; k < eventPos[0]; k++) {
						str = str + " " + (String) WinEvents.get(k);
					}

					eventVec.add(new String(str));

				}

				// Each pass builds the chunk running from marker j-1 up to the next marker; the
				// last marker's chunk runs to the end of the list.
				for (; j < start;) {

					str = " ";
					j++;

					if (j == start) {

						for (int k = eventPos[j - 1]; k < WinEvents.size(); k++) {
							str = str + " " + (String) WinEvents.get(k);
						}

						eventVec.add(new String(str));

						break;

					}

					{

						for (int k = eventPos[j - 1]; k < eventPos[j]; k++) {
							str = str + " " + (String) WinEvents.get(k);
						}

						eventVec.add(new String(str));

					}

				}

			} else {

				return WinEventsArr;

			}

			if (eventVec == null || eventVec.size() == 0) {

				return WinEventsArr;

			}

			int tCount = eventVec.size();

			for (int g = 0; g < tCount; g++) {

				String principalSamName = null;

				String policyElapsTimeSec = null;

				String notificationType = null;

				String SessionId = null;

				String OperationDescription = null;

				String operElapTimeMs = null;

				String DCDiscoverTimeMs = null;

				String cseElapTimeMs = null;

				String errorCode = null;

				String CSEExtentionName = null;

				String CSEExtentionId = null;

				String Session = null;

				// Trimming removes the spaces the chunk joins add at the front, so the text starts
				// at "<Event".
				String rawData = ((String) eventVec.get(g)).trim();
				if (rawData == null || rawData.length() == 0)
					continue;

				try {
					DocumentBuilderFactory factory = DocumentBuilderFactory
							.newInstance();
					// The parser refuses any chunk containing a DOCTYPE declaration, so such a
					// chunk throws and falls to the catch below. A parser that does not support
					// this feature throws too, and then every chunk is skipped.
					factory.setFeature(
							"http://apache.org/xml/features/disallow-doctype-decl",
							true);
					DocumentBuilder builder = factory.newDocumentBuilder();
					InputSource is = new InputSource();
					is.setCharacterStream(new StringReader(rawData));
					Document doc = builder.parse(is);
					// A chunk with several Event elements gives one record for each, all sharing
					// the Data values gathered so far, because the Data fields are declared
					// outside this loop.
					NodeList nl = doc.getElementsByTagName("Event");
					for (int l = 0; l < nl.getLength(); l++) {
						Element e = (Element) nl.item(l);

						String eventName = getElementValue(e, "Provider",
								"Name");

						String eventID = getXmlParsing(e, "EventID");
						String level = getXmlParsing(e, "Level");
						String eventRecordID = getXmlParsing(e,
								"EventRecordID");
						String activityID = getElementValue(e,
								"Correlation", "ActivityID");

						String computerName = getXmlParsing(e, "Computer");
						String timeCreated = getElementValue(e,
								"TimeCreated", "SystemTime");

						// Data elements are matched by their Name attribute without regard to
						// case, and only the first child node's value is kept; a later element
						// with the same name overwrites an earlier one.
						NodeList nl_data = e.getElementsByTagName("Data");
						for (int n = 0; n < nl_data.getLength(); n++) {

							Node node1 = nl_data.item(n);
							if (node1 == null)
								continue;

							if (node1.getNodeType() == Node.ELEMENT_NODE) {

								Element e_data = (Element) nl_data.item(n);
								if (e_data == null)
									continue;

								String name = e_data
										.getAttribute("Name");
								if (name != null
										&& name.trim().length() != 0) {
									name = name.trim();
								} else {
									continue;
								}
								// A Data element with no child leaves its field null, which the
								// concatenation below writes as "null".
								if (e_data.getFirstChild() == null)
									continue;

								name = name.trim();
								if (name.equalsIgnoreCase("PrincipalSamName")) {
									principalSamName = (e_data
											.getFirstChild()).getNodeValue();

								} else if (name
										.equalsIgnoreCase("PolicyElaspedTimeInSeconds")) {

									policyElapsTimeSec = (e_data
											.getFirstChild()).getNodeValue();

								} else if (name
										.equalsIgnoreCase("NotificationType")) {
									notificationType = (e_data
											.getFirstChild()).getNodeValue();

								} else if (name.equalsIgnoreCase("SessionId")) {
									SessionId = (e_data.getFirstChild())
											.getNodeValue();

								} else if (name
										.equalsIgnoreCase("OperationDescription")) {
									OperationDescription = (e_data
											.getFirstChild()).getNodeValue();

								} else if (name
										.equalsIgnoreCase("OperationElaspedTimeInMilliSeconds")) {
									operElapTimeMs = (e_data.getFirstChild())
											.getNodeValue();

								} else if (name
										.equalsIgnoreCase("DCDiscoveryTimeInMilliSeconds")) {
									DCDiscoverTimeMs = (e_data.getFirstChild())
											.getNodeValue();

								} else if (name
										.equalsIgnoreCase("CSEElaspedTimeInMilliSeconds")) {
									cseElapTimeMs = (e_data.getFirstChild())
											.getNodeValue();

								} else if (name.equalsIgnoreCase("ErrorCode")) {
									errorCode = (e_data.getFirstChild())
											.getNodeValue();

								} else if (name
										.equalsIgnoreCase("CSEExtensionName")) {
									CSEExtentionName = (e_data.getFirstChild())
											.getNodeValue();

								} else if (name
										.equalsIgnoreCase("CSEExtensionId")) {
									CSEExtentionId = (e_data.getFirstChild())
											.getNodeValue();

								} else if (name.equalsIgnoreCase("Session")) {
									Session = (e_data.getFirstChild())
											.getNodeValue();

								}
							}
						}
						// The record layout is positional and later code indexes it: 0
						// timeCreated, 1 level, 2 eventID, 3 activityID, 4 policy seconds, 5
						// computer, 6 principal, 7 notification type, 8 SessionId, 9 description,
						// 10 to 12 times in ms, 13 errorCode, 14 and 15 extension name and id, 16
						// Session, 17 record ID, 18 provider name.
						WinEventsArr
								.add(timeCreated + "~*~" + level + "~*~"
										+ eventID + "~*~" + activityID + "~*~"
										+ policyElapsTimeSec + "~*~"
										+ computerName + "~*~"
										+ principalSamName + "~*~"
										+ notificationType + "~*~"
										+ SessionId + "~*~"
										+ OperationDescription + "~*~"
										+ operElapTimeMs + "~*~"
										+ DCDiscoverTimeMs + "~*~"
										+ cseElapTimeMs + "~*~"
										+ errorCode + "~*~"
										+ CSEExtentionName + "~*~"
										+ CSEExtentionId + "~*~"
										+ Session + "~*~"
										+ eventRecordID + "~*~" + eventName);

					}
				} catch (Exception ee) {

					// Any failure while parsing a chunk is only printed, and the loop goes on with
					// the next chunk.
					System.out.println("[" + this.getClass().getName()
							+ "]  Error in  readData() " + ee);
				}

			}

			return WinEventsArr;
		}

		catch (Exception e) {
			// The outer catch prints the trace and still returns the records built so far.
			e.printStackTrace();
		}

		return WinEventsArr;

	}

	/**
	 * Returns the attParameter value of the last element named tagName under parent, or null when
	 * there is no such element. Every match is visited, so a later element with a blank attribute
	 * resets the value to null.
	 */
	private String getElementValue(Element parent, String tagName,
			String attName) {
		String value = null;
		try {
			NodeList nl = parent.getElementsByTagName(tagName);
			if (nl == null) {
				return null;
			}
			for (int i = 0; i < nl.getLength(); i++) {
				Node node = nl.item(i);
				if (node == null) {
					continue;
				}
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element e = (Element) node;
					if (e == null) {
						continue;
					}
					// DOM getAttribute returns an empty string for an absent attribute; the check
					// below turns that into null.
					value = e.getAttribute(attName);
					if (value == null || value.trim().length() == 0) {
						value = null;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			value = null;
		}

		return value;
	}

	/**
	 * Returns the trimmed value of the first child node of the first element named tagName, e.g.
	 * "<EventID>4001</EventID>" gives "4001". It returns null when there is no such element or
	 * child, and logs through EgInstallInfo if an exception occurs.
	 */
	private String getXmlParsing(Element e, String tagName) {

		String value = null;

		try {

			NodeList nl = e.getElementsByTagName(tagName);
			if (nl != null) {

				int n = nl.getLength();
				for (int i = 0; i < n; i++) {
					Node element = nl.item(i);
					Element ele = (Element) element;
					if (ele == null) {
						continue;
					}
					NodeList child = ele.getChildNodes();
					if (child == null) {
						continue;
					}
					int m = child.getLength();
					for (int j = 0; j < m; j++) {
						Node node = child.item(j);
						if (node == null) {
							continue;
						}
						value = node.getNodeValue();
						if (value == null || value.trim().length() == 0) {
							value = null;
						}
						value = value.trim();
						return value;
					}
				}
			}
		} catch (Exception ee) {
			EgInstallInfo.getStackTraceAsString(ee);
		}

		return value;

	}

	@SuppressWarnings("unchecked")
	public void processResultsFor2008(Hashtable eventLogData,
			ArrayList ddArray, boolean reportByFolder,
			boolean machineSpecified, boolean reportByMachineName,
			boolean reportByPrinters, ArrayList loginGroupInfo,
			String machine) {

		Hashtable htTable = new Hashtable();

		if (parentObj.debugOn) {
			System.out.println(
					"[VmgUserEnvironTestHelper] newContents =====>" + eventLogData);
		}

		if (eventLogData != null && eventLogData.containsKey(machine)) {

			if (preUserProfHash != null && preUserProfHash.size() > 0
					&& preUserProfHash.containsKey(machine)) {

				if (parentObj.debugOn) {
					System.out.println("[VmgUserEnvironTestHelper] "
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

					// Parked records are added after the current ones, and the same list object
					// placed in eventLogData grows in place.
					currUserProfList.addAll(prevUserProfList);
					htTable.put(machine, currUserProfList);

					preUserProfHash.remove(machine);
				}
			}
		}

		if (htTable != null && htTable.size() > 0 && htTable.containsKey(machine)) {
			// Swaps in a copy holding only the machine key and its merged list.
			eventLogData = (Hashtable) htTable.clone();

			if (parentObj.debugOn) {
				System.out.println("[VmgUserEnvironTestHelper] "
						+ "newContents while include user profile table =====>"
						+ eventLogData);
			}

		}

		// With reportByFolder false nothing is measured or stored here.
		if (reportByFolder) {

			Hashtable newData = new Hashtable();
			newData = reportByUserName(eventLogData, reportByMachineName,
					reportByPrinters, loginGroupInfo, ddArray, machine);

			if (parentObj.debugOn) {
				System.out.println("[UserEnvironTest] newData =====>" + newData);
			}

			parseByUserName(newData);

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

				// Each value is taken from after the first '=' and trimmed; when the StartTime or
				// EndTime label appears more than once, the last one wins.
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

			// The session ID itself is parsed as a number by getProfileTime; text that is not
			// numeric gives 0.
			profileLoadTime = getProfileTime(sessionID);

			// Example: a start at 10:00:00 and an end at 10:00:04 give 4000 in millisecond mode or
			// 4.0 otherwise. A session missing either time, or whose time failed to parse to -1,
			// contributes 0.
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
				// The list under userKey grows on each call, holding one entry per session per
				// run.
				if (parentObj.userProfileTimes.containsKey(userKey)) {
					lt = (ArrayList) parentObj.userProfileTimes.get(userKey);
				}

				if (lt == null) {
					lt = new ArrayList();
					String tempStr = profileLoadTime + "#" + ElapsedTime;
					lt.add(tempStr);
					parentObj.userProfileTimes.put(userKey, lt);
				} else {
					String tempStr = profileLoadTime + "#" + ElapsedTime;
					lt.add(tempStr);
					parentObj.userProfileTimes.put(userKey, lt);
				}

			}

			result += ElapsedTime;

		}

		if (parentObj.debugOn) {

			System.out.println("[UserEnvironTest] result ===>" + result);

		}

		return result;

	}

	/**
	 * Parses trimmed text as a double; null, blank or non-numeric text, such as the "null" written
	 * by readData, gives 0. Example: " 2.5 " gives 2.5.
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

				// myTokenizer keeps empty fields, so field 2 is always the third "~*~" field.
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

		System.out.println("VmgUserEnvTestHelper] totCheck ->"
				+ totCheck);

		return totCheck;
	}

	/**
	 * Static per-key store of lists whose check result was "4001"; parseByUserName joins such a
	 * list with a later "8001" list for the same key.
	 */
	public static Hashtable previousHashTable = new Hashtable();

	@SuppressWarnings("unchecked")
	public void parseByUserName(Hashtable htTable) {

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

					// Held records go after the current ones. A "100" or "0" result does not look
					// at previousHashTable, so an entry held for that key stays there.
					list.addAll(preList);
					previousHashTable.remove(key);

				}

			}

			// Keys from reportByUserName always contain a colon. The part before the last one is
			// the instance name passed there, e.g. "vmA:alice" gives "vmA", and that part is the
			// key for every detail table below.
			String userKey = key.substring(0, key.lastIndexOf(":"));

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
			// Starts at -5 and keeps that value unless profile records exist; the fourth branch
			// below depends on this through its ">= 0" test.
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

				// The later branches index fields up to 16, so records are expected in readData's
				// 19-field layout; at least 5 fields are needed to go on.
				ArrayList lineList = myTokenizer(line.trim(), "~*~");

				if (lineList == null)
					continue;

				int liTokSize = lineList.size();

				if (liTokSize < 5)
					continue;

				String idStr = (String) lineList.get(2);

				if (idStr == null || idStr.trim().length() == 0)
					continue;

				idStr = idStr.trim();

				// A non-numeric ID such as "null" prints a trace and leaves -1, which skips the
				// record.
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

						// logOnTime ends up as the time of the last 4001 record in the list, and
						// logOffTime below as that of the last 8001 record.
						String s_logOnTime = (String) lineList.get(0);
						if (s_logOnTime != null && s_logOnTime.length() > 0) {

							logOnTime = convertTimeToLong(s_logOnTime);

						}
					}

				}
				else if ((longIdStr == 8000)
						|| (longIdStr == 8001)) {

					gpPolicyCount += 1;

					if (longIdStr == 8000) {

						appPolicyLogonTotCount += 1;

						// Field 4 is a seconds value; in millisecond mode it is scaled, e.g. "2.5"
						// becomes 2500.
						if (liTokSize >= 6) {

							String lastStr = (String) lineList.get(4);

							double lastInt = getProfileTime(lastStr);

							if (EgMainAgent.isReportByMsecs) {
								lastInt = lastInt * 1000;
							}
							appPolicyLogonSum += lastInt;
							if (lastInt > MaxPolicyIndividual) {
								MaxPolicyIndividual = lastInt;
							}

							if (userKey != null) {
								userKey = userKey.trim();

								if (userKey.length() > 0) {

									// One entry is appended under userKey for each 8000 record, so
									// the list grows across runs.
									ArrayList tl = (ArrayList) parentObj.sysPolicyTimes
											.get(userKey);

									if (tl == null) {

										ArrayList newList = new ArrayList();
										newList.add(new Double(lastInt));
										parentObj.sysPolicyTimes
												.put(userKey, newList);
									} else {

										tl.add(new Double(lastInt));
										parentObj.sysPolicyTimes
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

							// Both sums receive the same value; the second one feeds the fallback
							// for AverageLoginDuration.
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

					// Field 7 must be "2", and field 8 is the session ID used to look up the time
					// stored by getClientDetailsForDD.
					if (liTokSize >= 6 && ((String) lineList.get(7)).equals("2")) {

						logOffCount += 1;

						String sysID = (String) lineList.get(8);

						try {

							if (parentObj.currClientInfoHash
									.containsKey(sysID)) {

								Long logoffsessionLongTime = (Long) parentObj.currClientInfoHash
										.get(sysID);

								if (logoffsessionLongTime != null) {

									long logoffTime = logoffsessionLongTime;

									// getClientDetailsForDD stored the collection time minus
									// 150000, so the offsets cancel. A session seen at T and
									// logging off at T+600000 gives 600000 / 60000 = 10.0 minutes.
									String ElapsedTimeInMin = round(
											(System.currentTimeMillis()
													- 150000L - logoffTime)
													/ 60000.0, 4);

									parentObj.currClientInfoHash
											.remove(sysID);

									if (userKey != null) {

										userKey = userKey.trim();

										// dateString is the date that loginInfoForDD stored under
										// this session ID; it is null when that call did not
										// happen.
										String dateString = (String) parentObj.logoffInfoHash
												.get(sysID);
										double profLoadTime = getProfileTime(sysID);

										if (userKey.length() > 0) {

											ArrayList profDet = new ArrayList();
											profDet.add(profLoadTime + "#"
													+ dateString + "#"
													+ ElapsedTimeInMin);

											// put replaces the list, so each user key keeps only
											// the latest logoff detail.
											parentObj.logoffProfileDetails
													.put(userKey, profDet);

										}

									}

									parentObj.logoffInfoHash.remove(userKey);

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

					// Field 9 picks which sum receives the time in field 10, given in
					// milliseconds; in seconds mode "1500" adds 1.5. Descriptions other than the
					// three listed are ignored.
					String policyType = (String) lineList.get(9);

					if (policyType.equalsIgnoreCase("%%4118")) {
						double dp_time = getProfileTime((String) lineList
								.get(10));

						if (EgMainAgent.isReportByMsecs == false)
							dp_time = (dp_time / 1000);

						userAcctDiscSum = userAcctDiscSum + dp_time;

						if (userKey != null) {
							userKey = userKey.trim();
							if (userKey.length() > 0) {
								ArrayList udt = (ArrayList) parentObj.userAcctDiscTimes
										.get(userKey);

								if (udt == null) {

									ArrayList newList = new ArrayList();

									newList.add(new Double(dp_time));

									parentObj.userAcctDiscTimes.put(userKey, newList);

								} else {

									udt.add(new Double(dp_time));

									parentObj.userAcctDiscTimes.put(userKey, udt);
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

					// Field 12 is the elapsed time in ms, and fields 13 to 15 are appended as text
					// to each details entry.
					cseCount += 1;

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

							ArrayList cset = (ArrayList) parentObj.CSEExtentionDetails
									.get(userKey);

							if (cset == null) {

								ArrayList newList = new ArrayList();

								newList.add(cseInt + "#" + extensionTime + "#"
										+ extensionName + "#" + extensionId);

								parentObj.CSEExtentionDetails
										.put(userKey, newList);

							} else {

								cset.add(cseInt + "#" + extensionTime + "#"
										+ extensionName + "#" + extensionId);
								parentObj.CSEExtentionDetails.put(userKey,
										cset);

							}

						}

					}

				}
				else if (longIdStr == 5326) {

					// Field 11 is the discovery time in ms, divided by 1000 in seconds mode.
					double dcTime = getProfileTime((String) lineList.get(11));

					if (EgMainAgent.isReportByMsecs == false)
						dcTime = (dcTime / 1000);

					domainPolicySum += dcTime;

					if (userKey != null) {
						userKey = userKey.trim();
						if (userKey.length() > 0) {
							ArrayList dpt = (ArrayList) parentObj.domainCtrlDiscTimes
									.get(userKey);

							if (dpt == null) {

								ArrayList newList = new ArrayList();

								// The running total is appended, not the single time: times 2 and
								// 3 add the entries 2 and then 5.
								newList.add(new Double(domainPolicySum));

								parentObj.domainCtrlDiscTimes.put(userKey, newList);

							} else {

								dpt.add(new Double(domainPolicySum));

								parentObj.domainCtrlDiscTimes.put(userKey, dpt);
							}
						}

					}

				}
				// profile load start (1) and end (2)
				else if (longIdStr == 1
						|| longIdStr == 2) {

					// Both profile record types take the session from field 16, and only an end
					// record sets profileLoadsessionID for loginInfoForDD.
					String sessionId = null;
					String locTimeVal = "";
					String UserKey = null;

					if (longIdStr == 1) {
						sessionId = (String) lineList.get(16);
						locTimeVal = "StartTime =" + (String) lineList.get(0);

					}

					else if (longIdStr == 2) {

						sessionId = (String) lineList.get(16);

						profileLoadsessionID = sessionId;

						locTimeVal = "EndTime =" + (String) lineList.get(0);

					}

					if (userKey != null) {
						UserKey = "Userkey =" + userKey;

					}

					// A session's list starts with the "Userkey =" line and then holds time lines
					// in record order, which is the form getUserProfileTime reads.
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

			// Example: 3 logoffs and 1 pending give 1 * 100 / 4 = 25 percent.
			double totalLogoff_count = logOffCount + logoffPendingCount;

			if (totalLogoff_count > 0) {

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

				// Example: a 4001 record at 10:00:00 and an 8001 at 10:00:30 with one logon give
				// 30000 ms or 30 s. When the logoff time is earlier, the machine policy sum
				// divided by the logon count is used instead.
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

			// Example: 3 completed policies and 1 notification give 25 percent.
			double totalLogonNotifications = policyCompletedCount + logonNotificationCount;
			if (totalLogonNotifications > 0) {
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

			if (parentObj.debugOn) {
				System.out.println("[VmgUserEnvTest] avgLogOnDuration "
						+ AverageLoginDuration + " for user key->" + userKey);
				System.out.println("[VmgUserEnvTest] userProfileTime "
						+ TotalUserProfileTime + " for user key->" + userKey);
			}

			// The whole-session profile time replaces the average when it is larger, so -5 never
			// wins over a computed average.
			if (TotalUserProfileTime > AverageLoginDuration) {

				AverageLoginDuration = TotalUserProfileTime;
			}

			// Each branch fills 27 positions in the same order, so a position means the same
			// across cases. Positions a case does not compute get -5. When no condition holds the
			// list stays empty but is still passed to addNewMeasure.
			ArrayList vect = new ArrayList();

			// Logons, logoffs and completed policies are all present, so every position is
			// computed.
			if ((logonSuccessCount > 0) && (totalLogoff_count > 0)
					&& (policyCompletedCount > 0)) {

				if ((profileLoadsessionID != null)
						&& (profileLoadsessionID.length() > 0)
						&& (userKey != null) && (userKey.length() > 0)) {

					// Runs only when a profile end record supplied a session ID; it records the
					// session's login date for a later logoff match.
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

				// Logons without logoffs: the five logoff-related positions are filled with -5.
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

				// Only logoff-type events: the logon positions get -5, while pending, application
				// policy, logoff and CSE values are kept.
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

				// Only profile records produced a time; the logon and logoff positions all get -5.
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

			if (parentObj.debugOn) {

				System.out.println("[VmgUserEnvTest] logoffProfileDetails=key ="
						+ userKey + "===>" + parentObj.logoffProfileDetails);
				System.out.println(
						"[VmgUserEnvTest] loginProfileDetails= key =" + userKey
								+ "===>" + parentObj.loginProfileDetails);
				System.out.println("[VmgUserEnvTest] userProfileTimes ===="
						+ "key =" + userKey + "===>" + parentObj.userProfileTimes);
				System.out.println("[VmgUserEnvTest] grpPolicyTimes ======key ="
						+ userKey + "===>" + parentObj.grpPolicyTimes);
				System.out.println(
						"[VmgUserEnvTest] domainCtrlDiscTimes==key =" + userKey
								+ "===>" + parentObj.domainCtrlDiscTimes);
				System.out
						.println("[VmgUserEnvTest] CSEExtentionDetails==key ="
								+ userKey + "===>" + parentObj.CSEExtentionDetails);
				System.out.println("[VmgUserEnvTest] userAcctDiscTimes===="
						+ "key =" + userKey + "===>" + parentObj.userAcctDiscTimes);

				System.out.println("[VmgUserEnvTest] key =============>" + userKey);

				System.out.println("[VmgUserEnvTest] measureList =====>" + vect);

			}
			// Called once per key that reaches this point, and userKey here is the instance part
			// of the key.
			parentObj.addNewMeasure(userKey, vect);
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

		// Both session maps are rebuilt first, because the lookups below read currHash and the
		// owner's currClientInfoHash.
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

			// Maps activity IDs (field 3) to principal names (field 6) so that records without a
			// user field can borrow one.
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

					// Field 7 must be "2", and field 8 is a session looked up in the owner's
					// prevHash, the previous run's currHash. The entry is removed once used, so
					// each session gives a user once. An unknown session becomes "unknown user"
					// when reportByDisplayDriver is set and is skipped otherwise.
					if (cnt >= 6) {

						String str = (String) list.get(7);

						if (!str.equals("2")) {
							continue;
						}

						str = (String) list.get(8);

						if (str != null) {

							if (parentObj.prevHash.containsKey(str)) {

								userName = (String) parentObj.prevHash.get(str);

								parentObj.prevHash.remove(str);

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

							if (parentObj.prevHash.containsKey(str)) {

								userName = (String) parentObj.prevHash.get(str);

								parentObj.prevHash.remove(str);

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
					// Only the three listed description codes in field 9 get a user through the
					// activity ID in field 3; any other code skips the record.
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

					// A session known in currHash gives the user. Otherwise the record is parked
					// under instanceName and dropped from this run, because userName stays null.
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

				// User names are lower-cased so keys differing only in case merge.
				if (userName == null || userName.length() <= 0)
					continue;

				else {
					userName = userName.toLowerCase();
				}

				// When rebootThemeFlag is false the prefix up to the first backslash is dropped,
				// e.g. "dom\\alice" becomes "alice".
				if (rebootThemeFlag == false) {

					if (userName.indexOf("\\") > -1)

					{
						userName = userName
								.substring(userName.indexOf("\\") + 1);
					}
				}

				// Example: instance "vmA" and user "alice" give "vmA:alice", which parseByUserName
				// splits at the last colon.
				String fKey = instanceName + ":" + userName;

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

			// Snapshot of this run's sessions, used by the 5324 and 7324 lookups on the next call.
			if (currHash != null) {
				parentObj.prevHash = (Hashtable) currHash.clone();
			}

			if (parentObj.debugOn) {

				System.out.println(
						"[UserEnvironTest] reportByUserName-ht_table == > "
								+ htTable);
				System.out.println(
						"[UserEnvironTest] reportByUserName-prevHash == > "
								+ parentObj.prevHash);
			}

			// Returns after the first key with data; processResultsFor2008 only ever passes a
			// table with the machine key.
			return htTable;

		}

		return htTable;

	}

	public Hashtable prevHash = new Hashtable();
	/**
	 * Session ID to lower-cased user name, rebuilt by setUsernameWithID on each grouping call.
	 */
	public Hashtable currHash = new Hashtable();

	@SuppressWarnings("unchecked")
	private void loginInfoForDD(String profileLoadsessionID, String userKey) {

		if (parentObj.currClientInfoHash != null
				&& parentObj.currClientInfoHash.size() > 0
				&& loginInfoHash != null && loginInfoHash.size() > 0
				&& loginInfoHash.containsKey(profileLoadsessionID)) {
			String dateString = (String) loginInfoHash
					.get(profileLoadsessionID);

			double profLoadTime = getProfileTime(profileLoadsessionID);

			parentObj.logoffInfoHash.put(profileLoadsessionID,
					dateString);

			if (userKey == null) {
				return;
			}

			userKey = userKey.trim();
			ArrayList profDet = new ArrayList();
			if (userKey.length() > 0) {
				String loadTime = profLoadTime + "#" + dateString;

				profDet.add(loadTime);

				parentObj.loginProfileDetails.put(userKey,
						profDet);
			}

		}

	}

	/**
	 * Parses a "yyyy-MM-dd'T'HH:mm:ss" timestamp read as UTC and returns epoch milliseconds;
	 * characters after the seconds are ignored. Text that does not match makes parse return null,
	 * the next call throws, and -1 is returned.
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
	public ArrayList myTokenizer(String str, String delim) {

		if (str == null || str.length() == 0)
			return new ArrayList();

		ArrayList tokVec = new ArrayList();

		int j;
		int st = 0;

		j = str.indexOf(delim);

		while (j >= 0) {

			tokVec.add(str.substring(st, j).trim());
			st = j + delim.length();
			j = str.indexOf(delim, st);
		}

		tokVec.add(str.substring(st).trim());

		return (tokVec);
	}

	@SuppressWarnings("unchecked")
	private Hashtable getUserIdInfo(ArrayList dataList) {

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

		if (parentObj.debugOn) {

			System.out.println("[UserEnvironTest] eventUserID == > " + usrTab);

		}

		return usrTab;

	}

	@SuppressWarnings("unchecked")
	private void setUsernameWithID(ArrayList loginGroupInfo) {

		// Replaced before the input check, so an empty input leaves no sessions from earlier runs.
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

			if (st.countTokens() != 3)
				continue;

			String sessionID = st.nextToken();
			// session name is not used
			st.nextToken();
			String userName = st.nextToken();

			userName = userName.toLowerCase();

			currHash.put(sessionID, userName);

		}

		if (parentObj.debugOn) {

			System.out.println(
					"[UserEnvironTest] [setUsernameWithID ] currHash =====>"
							+ currHash);

		}

	}

	/**
	 * Session ID to date text for sessions first seen in the current getClientDetailsForDD call;
	 * loginInfoForDD reads it.
	 */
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

				// The stored time is the current time minus 150000 ms; the 5324 handling subtracts
				// the same offset, so the two cancel.
				long csTime = System.currentTimeMillis() - 150000;
				Long sessionTime = new Long(csTime);
				String dateString = dateInfo.egetDateUS();
				// A session already held by the owner keeps its first time and gets no new
				// loginInfoHash entry in this run.
				if (!parentObj.currClientInfoHash.containsKey(sessionId)) {
					parentObj.currClientInfoHash.put(sessionId, sessionTime);
					loginInfoHash.put(sessionId, dateString);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Rounds half up on the magnitude to scale decimals and builds the text by hand. For example,
	 * round(1.23456, 4) adds 0.00005 to get 1.23461, then writes "1" and "2346", giving "1.2346".
	 * Magnitudes below 1 after the half unit get a "0" integer part. The result is passed through
	 * EgDbInfo.formatValue, and the raw text is kept when that returns blank.
	 */
	public String round(double d, int scale) {
		// With no decimals it rounds half away from zero, e.g. 2.5 gives "3" and -2.5 gives "-3".
		if (scale <= 0) {
			return "" + (int) (d + (d > 0 ? 0.5 : -0.5));
		}

		String value = "";
		// The sign is written first and the rest works on the magnitude, so rounding is symmetric.
		if (d < 0) {
			value += "-";
			d = -d;
		}

		d += 0.5 * Math.pow(10, -scale);

		if (d >= 1) {
			long v = (long) d;
			value += v;
			d -= v;
		} else {
			value += "0";
		}

		if (d > 0) {
			// Adding 1 before scaling keeps leading zeros: a fraction of 0.05 at scale 2 gives
			// 105, and dropping the first digit leaves "05".
			String decimal = "" + (long) ((d + 1) * Math.pow(10, scale));
			value += "." + decimal.substring(1);
		}

		// The external formatter gets the final say, and the hand-built text is used only when it
		// returns blank.
		String retVal = EgDbInfo.formatValue(value);
		if (retVal == null || retVal.trim().length() == 0) {
			retVal = value;
		}

		return retVal;
	}

}
