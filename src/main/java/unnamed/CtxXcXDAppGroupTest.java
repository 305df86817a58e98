/*
 * Runs a PowerShell script and turns its output into measures for each application group, plus
 * lookup tables for detail reports. The script runs either directly or through a run-as helper
 * under the configured credentials. Its standard output is split into three sections by marker
 * lines. Each data line is a ';'-separated row, and many fields hold '#'-separated lists.
 * Broker-machine and published-application rows fill tables keyed by app, each application-group
 * row yields eight numeric measures, and a final pass joins everything per published app into
 * groupNameReportTable. computeMeasures never clears these tables and parseString appends to
 * existing lists, so freeTest is what makes a run start empty.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CtxXcXDAppGroupTest extends GenericTest {

	public String username = "";
	public String password = "";
	public String domainName = "";

	/**
	 * Group name to the list of group ids parsed for it; the final join keys its records by the
	 * first id.
	 */
	Hashtable appGroupWithNameHash = new Hashtable();
	Hashtable appGroupWithRestrictTagHash = new Hashtable();
	/**
	 * Keyed by each '#' token of a broker row's column 3; values are that row's connected-session
	 * tokens with '-' entries dropped.
	 */
	Hashtable appNameWithUsersHash = new Hashtable();
	Hashtable appNameWithServerHash = new Hashtable();
	/**
	 * Same column-3 keys, mapped to the '#' tokens of the broker row's column 2.
	 */
	Hashtable appNameWithDesktopGroupHash = new Hashtable();
	Hashtable publishedGroupWithNameHash = new Hashtable();
	/**
	 * Keyed by published application name, not group id; values are the '#' tokens of that app's
	 * column-4 field.
	 */
	Hashtable groupIdWithTagHash = new Hashtable();
	Hashtable groupNameReportTable = new Hashtable(); // key : groupId
														// value - array of
														// all rows for the
														// remaining fields -
														// correspond to
														// individual
														// publishedApp of
														// the said group

	Hashtable appDisplayNameHash = new Hashtable();// key - AppName value -
													// displayName

	Hashtable tagReportTable = new Hashtable(); // key : groupId value - array
												// list with 1st element being
												// restrictTag and 2nd element
												// being TagUsage

	public static String command = EgInstallInfo.getInstallDir()
			+ "/lib/XcXenDesktopAppGroups.ps1";
	public static String eGRunAs = EgInstallInfo.getInstallDir()
			+ "/bin/eGRunAS.exe";

	public CtxXcXDAppGroupTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;

		// Null, or "Null" or "None" in any case and ignoring surrounding spaces, keeps the empty
		// default. A set username also turns on agent discovery and selects the run-as path in
		// computeMeasures.
		String user = getValueForParam("Username");
		if (user != null && !user.trim().equalsIgnoreCase("Null")
				&& !user.trim().equalsIgnoreCase("None")) {
			username = user;
			AgentDiscovery.isToRunDiscovery = true;
		}
		String passWord = getValueForParam("Password");
		if (passWord != null && !passWord.trim().equalsIgnoreCase("Null")
				&& !passWord.trim().equalsIgnoreCase("None")) {
			password = passWord;

		}
		String domain = getValueForParam("Domain");
		if (domain != null && !domain.trim().equalsIgnoreCase("Null")
				&& !domain.trim().equalsIgnoreCase("None")) {
			domainName = domain;
		}

		// command is static, so switching to the signed-script path here affects every instance
		// from then on.
		if (EgMainAgent.isPSSignedScriptEnabled)
			command = EgInstallInfo.getInstallDir()
					+ "/bin/PSSignedScripts/lib/XcXenDesktopAppGroups.ps1";
	}

	/**
	 * Replaces each of the ten tables with an empty one so the next run does not append to lists
	 * left from the previous run.
	 */
	public void freeTest() {
		appGroupWithNameHash = new Hashtable();
		appNameWithUsersHash = new Hashtable();
		appNameWithServerHash = new Hashtable();
		appNameWithDesktopGroupHash = new Hashtable();
		publishedGroupWithNameHash = new Hashtable();
		groupIdWithTagHash = new Hashtable();
		groupNameReportTable = new Hashtable();
		appGroupWithRestrictTagHash = new Hashtable();
		tagReportTable = new Hashtable();
		appDisplayNameHash = new Hashtable();
	}

	/**
	 * An exception is logged with its stack trace and ends the run, leaving the tables partly
	 * filled.
	 */
	public void computeMeasures(Hashtable mTable) {
		try {
			if (meAgentless) {
				return;
			}
			ArrayList<?> valueList = null;
			Object[] values = null;
			EgUtilities egUtil = EgUtilities.createInstance();
			ArrayList measureList = null;
			if (username.length() > 0) {
				String scriptExecutionPolicy = "ByPass";
				if (EgMainAgent.isPSSignedScriptEnabled)
					scriptExecutionPolicy = "RemoteSigned";
				// The helper gets user, the password passed through EgCrypt.oldencrypt, and domain
				// before the PowerShell command line; quoting the script path keeps a space in the
				// install directory within one argument.
				String PSCommand = eGRunAs + " " + username + " "
						+ EgCrypt.oldencrypt(password) + " " + domainName
						+ " powershell.exe -InputFormat none "
						+ "-ExecutionPolicy " + scriptExecutionPolicy
						+ " -command ";
				measureList = egUtil.getExecOutputLinesFromeGRunas(PSCommand
						+ "\"" + command + "\"");
			} else
				measureList = egUtil.getExecOutputLinesForPSCommand(command);

			if (measureList == null || measureList.size() == 0)
				return;

			// Index 0 holds the standard-output lines and index 1 the error lines; any error line
			// aborts the run after logging a hint and the raw errors.
			if (measureList != null && measureList.size() > 0)
				valueList = (ArrayList<?>) measureList.get(0);

			if (measureList != null && measureList.size() > 1) {
				ArrayList<?> errorOutput = (ArrayList<?>) measureList.get(1);
				if (errorOutput != null && errorOutput.size() > 0) {
					String errors = errorOutput.toString();
					logToErrorFile(
							"ERROR",
							"CtxXcXDAppGroupTest",
							"Could not execute powershell command. Please ensure that Citrix Powershell SDK is installed.");
					logToErrorFile("ERROR", "CtxXcXDAppGroupTest", errors);
					return;
				}
			}
			if (valueList == null || valueList.size() == 0) {
				return;
			}

			ArrayList appGroupRows;
			ArrayList brokerMachineRows;
			ArrayList publishedAppRows;

			/*
			 * 1.Trimming measureList and dividing appGropuRows,brokerRows and
			 * publishedAppRows
			 */
			int applicationGroupsIndex = valueList
					.indexOf("Application Groups");
			// getExactParticularList skips each marker and the line after it, and a section ends
			// at the next marker, so the script must emit Application Groups, Broker Machines and
			// Published Applications in that order.
			int brokerMachinesIndex = valueList.indexOf("Broker Machines");
			int publishedApplicationsIndex = valueList
					.indexOf("Published Applications");
			int size = valueList.size();
			appGroupRows = getExactParticularList(applicationGroupsIndex,
					brokerMachinesIndex, valueList);
			brokerMachineRows = getExactParticularList(brokerMachinesIndex,
					publishedApplicationsIndex, valueList);
			publishedAppRows = getExactParticularList(
					publishedApplicationsIndex, size, valueList);

			/*
			 * 2.filling associated hashtables with DisplayName,broker_machine
			 * name , server name , users related data. all the parsing related
			 * to broker is over here
			 */
			int brokerSize = brokerMachineRows.size();
			// Broker rows with fewer than 8 fields are skipped. Each app listed in column 3 gets
			// this row's sessions, server and column-2 values; for example, column 3 'Word#Excel'
			// with sessions 'u1#-' gives Word and Excel each [u1].
			for (int index = 0; index < brokerSize; ++index) {
				ArrayList temp = (ArrayList) brokerMachineRows.get(index);
				if (temp == null || temp.size() < 8)
					continue;
				String serverName = (String) temp.get(0);// serverName
				String adminUserName = (String) temp.get(1);// AdminUserName
				String usbRedirection = (String) temp.get(2);// usbRedirection
				String associateWith = (String) temp.get(3);// associateWith
				String connectedSessions = (String) temp.get(4);// connectedSessions
				String disConnectedSessions = (String) temp.get(5);// disconnectedSesson
				// parsing associateName and connectedSessions and storing it in
				// ApplicationNameWithUsersHash
				parseString(associateWith, connectedSessions,
						appNameWithUsersHash, true);
				// parsing associateName and serverName and storing it in
				// ApplicationNameWithServerHash
				parseString(associateWith, serverName, appNameWithServerHash);
				// parsing associateName and Desktopgroup to which this
				// application belongs .desktopGroup is identified by
				// usbRedirection
				parseString(associateWith, usbRedirection,
						appNameWithDesktopGroupHash);
			}

			int appSize = publishedAppRows.size();
			// Rows whose group is blank or '-' are skipped before any table is touched, so their
			// display names are never recorded; a group field like 'G1#G2' lists the app under
			// both groups.
			for (int index = 0; index < appSize; ++index) {
				ArrayList temp = (ArrayList) publishedAppRows.get(index);
				if (temp == null || temp.size() < 8)
					continue;
				String appName = (String) temp.get(0);// appName
				String displayName = (String) temp.get(1); // displayName
				String applicationGroup = (String) temp.get(2);// applicationGroupName
				String applicationType = (String) temp.get(3);// ApplicationType
				String restrictTag = (String) temp.get(4);// HandisRestriction
															// - tag
				if (applicationGroup == null
						|| applicationGroup.trim().length() == 0
						|| applicationGroup.trim().equals("-"))
					continue;

				/*
				 * hash with appName v/s displayName
				 */

				appDisplayNameHash.put(appName, displayName);
				/*
				 * hash with publishedgroupname v/s publishedappname
				 */
				parseString(applicationGroup, appName,
						publishedGroupWithNameHash);
				/*
				 * this hash is made to consider ..tags which are associated with
				 * the application in this case and not Application Groups
				 */
				parseString(appName, restrictTag, groupIdWithTagHash);
			}

			// Group rows need 13 fields.
			int appGroupsSize = appGroupRows.size();
			for (int index = 0; index < appGroupsSize; ++index) {
				ArrayList temp = (ArrayList) appGroupRows.get(index);
				if (temp == null || temp.size() < 13)
					continue;
				String appGroupName = (String) temp.get(0);// GroupName
				String appGroupId = (String) temp.get(1);// GroupID
				String apps = (String) temp.get(2);// no - of - apps
				String scope = (String) temp.get(3);// scope
				String desktops = (String) temp.get(4);// desktops
				String desktopsGroups = (String) temp.get(5);// desktopGroups
				String brokerMachines = (String) temp.get(6);// brokerMachine
																// names
				String cpuSpeed = (String) temp.get(7);// CPUSpeed
				String memSpeed = (String) temp.get(8);// memSpeed
				String restrictionTag = (String) temp.get(9);
				String numApplicationUsers = (String) temp.get(10);
				String numReceiverSpecifiedRestriction = (String) temp.get(11);
				String numIpSpecifiedRestrction = (String) temp.get(12);
				String copyOfRestirctionTag = restrictionTag; // keeping
																// restrictionTag
																// as a backup

				/*
				 * this hash is needed to report tags associated with
				 * applicationGroup
				 */
				ArrayList tempList = new ArrayList();
				// The entry is stored before the name check below, so groups with a blank or '-'
				// name still get one; its first element is column 11 and its second is column 9.
				tempList.add(numReceiverSpecifiedRestriction);
				tempList.add(restrictionTag);
				tagReportTable.put(appGroupId, tempList);

				appGroupName = appGroupName.trim();
				if (appGroupName == null || appGroupName.length() == 0
						|| appGroupName.equals("-"))
					continue;

				double value1 = 0;
				double value2 = 0;
				double value3 = 0;
				double value4 = 0;
				double value5 = 0;
				double value6 = 0;
				double value7 = 0;
				double ifTagAssociatedWithAppGroup = 0;

				// Any tag other than '-' sets the eighth measure to 1 and records the tag's '#'
				// tokens under the group name.
				if (restrictionTag != null && !restrictionTag.equals("-")) {
					ifTagAssociatedWithAppGroup = 1;
					parseString(appGroupName, copyOfRestirctionTag,
							appGroupWithRestrictTagHash);
				}

				/*
				 * appGroupWithNameHash maps the appGroup name to its group id
				 */
				parseString(appGroupName, appGroupId, appGroupWithNameHash);

				// Example: fields 'True', 'false', '-', 'True', '3', '2400', '8' give 1, 0, -5, 1,
				// 3, 2400, 8, where -5 marks a blank, '-' or unparsable value.
				value1 = getBooleanValueOfString(apps);
				value2 = getBooleanValueOfString(scope);
				value3 = getBooleanValueOfString(desktops);
				value4 = getBooleanValueOfString(desktopsGroups);
				value5 = getDoubleValueOfString(brokerMachines);
				value6 = getDoubleValueOfString(cpuSpeed);
				value7 = getDoubleValueOfString(memSpeed);

				ArrayList value = new ArrayList();
				value.add(new Double(value1));
				value.add(new Double(value2));
				value.add(new Double(value3));
				value.add(new Double(value4));
				value.add(new Double(value5));
				value.add(new Double(value6));
				value.add(new Double(value7));
				value.add(new Double(ifTagAssociatedWithAppGroup));

				// The group id keys the measure; the same id keys tagReportTable and, through
				// appGroupWithNameHash, groupNameReportTable.
				addNewMeasure(appGroupId, value);

			}

			// Each record holds seven lists in this order: display name, group ids for the group
			// name, desktop groups, app tags, servers, users and group tags.
			// CtxXcXDAppGroupTest_DD reads them by position, and lookups that find nothing become
			// empty lists so all positions exist.
			Enumeration enum1 = publishedGroupWithNameHash.keys();
			// keys represent pulbished group name
			while (enum1.hasMoreElements()) {
				String appGroupName = (String) enum1.nextElement();
				if (appGroupName == null || appGroupName.length() == 0
						|| appGroupName.equals("-"))
					continue;
				appGroupName = appGroupName.trim();

				// value of particular key is the list of all published app
				// names related to AppGroup made out of the key
				ArrayList temp = (ArrayList) publishedGroupWithNameHash
						.get(appGroupName);
				int tempSize = temp.size();
				for (int index = 0; index < tempSize; ++index) {
					String appName = (String) temp.get(index);
					if (appName == null || appName.trim().length() == 0)
						continue;
					ArrayList applicationDisplayName = new ArrayList();
					applicationDisplayName.add((String) appDisplayNameHash
							.get(appName));
					if (applicationDisplayName == null)
						applicationDisplayName = new ArrayList();

					ArrayList numApplicationsInAppGroup = (ArrayList) appGroupWithNameHash
							.get(appGroupName);
					if (numApplicationsInAppGroup == null)
						numApplicationsInAppGroup = new ArrayList();

					ArrayList applicationTag = (ArrayList) groupIdWithTagHash
							.get(appName);
					if (applicationTag == null)
						applicationTag = new ArrayList();

					ArrayList appGroupTags = (ArrayList) appGroupWithRestrictTagHash
							.get(appGroupName);
					if (appGroupTags == null)
						appGroupTags = new ArrayList();

					ArrayList desktopGroups = (ArrayList) appNameWithDesktopGroupHash
							.get(appName);
					if (desktopGroups == null)
						desktopGroups = new ArrayList();

					ArrayList servers = (ArrayList) appNameWithServerHash
							.get(appName);
					if (servers == null)
						servers = new ArrayList();

					ArrayList users = (ArrayList) appNameWithUsersHash
							.get(appName);
					if (users == null)
						users = new ArrayList();

					// The first id stored for the group name is the key; a group name with no id
					// is skipped.
					if (numApplicationsInAppGroup.isEmpty())
						continue;
					String key = (String) numApplicationsInAppGroup.get(0);
					ArrayList value = new ArrayList();
					ArrayList data = new ArrayList();

					value.add(applicationDisplayName);
					value.add(numApplicationsInAppGroup);
					value.add(desktopGroups);
					value.add(applicationTag);
					value.add(servers);
					value.add(users);
					value.add(appGroupTags);

					if (groupNameReportTable.containsKey(key))
						data = (ArrayList) groupNameReportTable.get(key);

					data.add(value);
					groupNameReportTable.put(key, data);
				}

			}

		} catch (Exception e) {
			String data = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, data);
		}

	}

	/**
	 * Splits a row on ';' into trimmed fields and pads with '-' up to size. StringTokenizer drops
	 * empty fields, so 'a;;b' counts as two, and 'a;b' with size 4 gives [a, b, -, -]. A row with
	 * no tokens returns null.
	 */
	private ArrayList getValueOfString(String val, int size) {
		ArrayList values = new ArrayList();
		StringTokenizer st = null;
		try {
			st = new StringTokenizer(val, ";");
			int count = st.countTokens();
			if (count == 0)
				return null;
			if (count >= size) {
				for (int i = 0; i < count; i++)
					values.add(st.nextToken().trim());
			}
			// in this case a value may be missing and that should be marked as
			// "-"
			else {
				for (int i = 0; i < count; i++)
					values.add(st.nextToken().trim());
				for (int i = 0; i < size - count; i++)
					values.add("-");
			}
		} catch (Exception e) {
			logToErrorFile("ERROR", "CtxXcXDTestBase",
					EgInstallInfo.getStackTraceAsString(e));
		}
		return values;
	}

	/**
	 * Returns -5 for null, blank, '-' or text Double.parseDouble rejects, and otherwise the parsed
	 * number, so ' 12.5 ' gives 12.5.
	 */
	protected double getDoubleValueOfString(String value) {
		double currentValue = -5;
		if (value == null || value.trim().length() == 0)
			return currentValue;
		value = value.trim();
		if (value.equals("-"))
			return currentValue;
		try {
			currentValue = Double.parseDouble(value);

		} catch (Exception ex) {
			currentValue = -5;
		}
		return currentValue;
	}

	/**
	 * 'True' in any case gives 1, any other non-blank text except '-' gives 0 (so 'yes' gives 0),
	 * and null, blank or '-' give -5.
	 */
	protected double getBooleanValueOfString(String value) {
		double currentValue = -5;
		double returnValue = -5;
		if (value == null || value.trim().length() == 0)
			return currentValue;
		value = value.trim();
		if (value.equals("-"))
			return currentValue;
		try {
			if (value.equalsIgnoreCase("True"))
				returnValue = 1;
			else
				returnValue = 0;
		} catch (Exception ex) {
			returnValue = -5;
		}
		return returnValue;
	}

	/** get the appropriate list(appGroupRows,.....) from the ValueList */

	public ArrayList getExactParticularList(int start, int end,
			ArrayList tempList) {
		// Starts at start+2 to skip the marker line and the one after it, and stops before end.
		// Blank lines and lines without tokens are dropped, and each kept row is padded to
		// measureCount fields.
		ArrayList list = new ArrayList();
		for (int i = start + 2; i < end; i++) {
			String temp = (String) tempList.get(i);
			if (temp == null || temp.length() == 0)
				continue;
			temp = temp.trim();
			ArrayList vars = getValueOfString(temp, measureCount);
			if (vars == null || vars.size() == 0)
				continue;
			list.add(vars);
		}
		return list;
	}

	/**
	 * parse the string - key)value and make it a array list and put it in hash
	 */
	public void parseString(String key, String value, Hashtable hash) {
		parseString(key, value, hash, false);
	}

	/**
	 * general parser to put ArrayList after parsing into the hash
	 */
	public void parseString(String key, String value, Hashtable hash,
			boolean trimmApp) {
		// Each '#' token of key gets the value's tokens appended, duplicates kept. Key 'A#B' with
		// value 'x#y' gives A:[x,y] and B:[x,y], and a later value 'z' makes A:[x,y,z].
		ArrayList tempList = myTokenizer(value, "#", trimmApp);
		if (key == null || value.trim().length() == 0)
			return;
		StringTokenizer st = new StringTokenizer(key, "#");
		while (st.hasMoreTokens()) {
			String nextToken = st.nextToken();
			if (nextToken == null || nextToken.trim().length() == 0)
				continue;
			nextToken = nextToken.trim();
			ArrayList tempValue = (ArrayList) hash.get(nextToken);
			if (tempValue == null)
				tempValue = new ArrayList();
			tempValue.addAll(tempList);
			hash.put(nextToken, tempValue);
		}
		return;
	}

	/** method to parser the string into ArrayList using 'mystr' delimiter */
	private ArrayList myTokenizer(String data, String myStr, boolean trimmApp) {
		// Splits on every myStr, trimming pieces and keeping empty ones; with trimmApp, pieces
		// equal to '-' are dropped. So 'a # - #b' gives [a, -, b], or [a, b] with trimmApp.
		if (data == null || data.length() == 0)
			return new ArrayList();
		ArrayList values = new ArrayList();
		int index = 0, start = 0;

		while ((index = data.indexOf(myStr, start)) >= 0) {
			String infoData = data.substring(start, index).trim();
			if (trimmApp) {
				if (!infoData.equalsIgnoreCase("-"))
					values.add(infoData);
			} else {
				values.add(infoData);
			}
			start = index + myStr.length();
		}
		String data1 = data.substring(start).trim();
		if (trimmApp) {
			if (!data1.equalsIgnoreCase("-"))
				values.add(data1);
		} else {
			values.add(data1);
		}
		if (values == null)
			values = new ArrayList();

		return values;
	}
}
