/*
 * Computes per-pool measures for virtual desktop pools. computeMeasures reads pool records and
 * usage records through getData. getDesktopVmsStatus runs a PowerShell script that sorts machines
 * by state. getPoolUsageMeasures groups remote and local sessions by user, and getTotalSessions
 * sorts them into connected and disconnected desktop and application lists for each pool. Each
 * pool is then reported with addNewMeasure as a list of doubles. Seventeen public hashtables carry
 * state between these methods. The session tables are rebuilt at the start of computeMeasures, and
 * the VM-state tables are rebuilt by getDesktopVmsStatus, which must run before the per-pool loop
 * reads them.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class PoolsUsageTest extends VMwareViewBase {

	/**
	 * Keyed by pool name. Each value is the table returned by getTotalDestopRegisterd for that
	 * pool, stored only when the pool has at least one registered desktop.
	 */
	public Hashtable totalDesktops_DD = new Hashtable();
	/**
	 * This table and the next three map a pool name to a list of session strings whose fields are
	 * joined with "#~#". getTotalSessions writes them, and computeMeasures reads only their sizes.
	 */
	public Hashtable activeDesktopHash_DD = new Hashtable();
	public Hashtable inActiveDesktopHash_DD = new Hashtable();
	public Hashtable activeAppHash_DD = new Hashtable();
	public Hashtable inactiveAppHash_DD = new Hashtable();
	/**
	 * Holds a pool only when no session list was stored for it. The value is that pool's
	 * registered desktop table.
	 */
	public Hashtable idleDesktopHash_DD = new Hashtable();
	/**
	 * This table and the VM-state tables after it map the resource name taken from a script output
	 * line to a list of "dns;machine;resource;user" strings. getDesktopVmsStatus builds them
	 * through addingVmdetails.
	 */
	public Hashtable Readyvms = new Hashtable();
	public Hashtable Errorvms = new Hashtable();
	public Hashtable Maintenancevms = new Hashtable();
	public Hashtable Deletingvms = new Hashtable();
	public Hashtable Customizingvms = new Hashtable();
	public Hashtable Cloningvms = new Hashtable();
	public Hashtable Provisionedvms = new Hashtable();
	public Hashtable CloningErrorvms = new Hashtable();
	public Hashtable Undefinedvms = new Hashtable();
	/**
	 * Availablevms and UnAvailablevms are filled only for READY machines, from the optional fifth
	 * script field being "0" or "1".
	 */
	public Hashtable Availablevms = new Hashtable();
	public Hashtable UnAvailablevms = new Hashtable();
	
	/**
	 * Passes the entity array to the base class, then hands the inherited measureCount to
	 * setMeasureCount. measureCount later decides how many values each pool reports.
	 */
	public PoolsUsageTest(String entity[]) {
		super(entity);
		setMeasureCount(measureCount);
		this.isNewDynamicInfoTest = true;

	}

	/**
	 * Replaces all seventeen tables with empty ones, so nothing from an earlier pass stays
	 * referenced.
	 */
	public void freeTest() {
		totalDesktops_DD = new Hashtable();
		activeDesktopHash_DD = new Hashtable();
		inActiveDesktopHash_DD = new Hashtable();
		activeAppHash_DD = new Hashtable();
		inactiveAppHash_DD = new Hashtable();
		idleDesktopHash_DD = new Hashtable();
		
		Readyvms = new Hashtable();
		Errorvms = new Hashtable();
		Maintenancevms = new Hashtable();
		Deletingvms = new Hashtable();
		Customizingvms = new Hashtable();
		Cloningvms = new Hashtable();
		Provisionedvms = new Hashtable();
		CloningErrorvms = new Hashtable();
		Undefinedvms = new Hashtable();
		Availablevms = new Hashtable();
		UnAvailablevms = new Hashtable();
		
	}

	/**
	 * Runs one collection pass. Each pool's list has a fixed order: total, active, inactive, idle
	 * and inactive percentage come first. The active percentage follows when measureCount is at
	 * least 6. Nine VM-state slots follow when it is at least 7, and four more slots when it
	 * exceeds 15, so a full list has 19 entries. The inline numbers on the locals give each
	 * value's position in that list.
	 */
	public void computeMeasures(Hashtable map) {
		double total_desktops = -5.0;// 0
		double active_desktops = -5.0;// 1
		double inactive_desktops = -5.0;// 2
		double idle_desktops = -5.0;// 3
		double inactive_percentage = -5.0;// 4
		double active_percentage = -5.0;// 5
		double active_appplications = -5.0;// 15
		double inactive_appplications = -5.0;// 16
		double ready_vm_desktops = -5.0;// 6
		double error_vm_desktops = -5.0;// 7
		double maintenance = -5.0;// 8
		double deleting = -5.0;// 9
		double customizing = -5.0;// 10
		double cloning = -5.0;// 11
		double provisioned = -5.0;// 12
		double cloningError = -5.0;// 13
		double undefined = -5.0;// 14
		double available = -5.0;// 17
		double unAvailable = -5.0;// 18

		// The session tables are rebuilt on every pass so that lists from a previous call cannot
		// be counted again. getTotalSessions adds to them pool by pool.
		totalDesktops_DD = new Hashtable();
		activeDesktopHash_DD = new Hashtable();
		inActiveDesktopHash_DD = new Hashtable();
		activeAppHash_DD = new Hashtable();
		inactiveAppHash_DD = new Hashtable();

		idleDesktopHash_DD = new Hashtable();
		try {
			ArrayList resultList = null;
			ArrayList poolUseList = null;

			computeValues();
			resultList = getData("Pools");
			if (isDebugOn) {
				System.out.println("[" + entity + "] pool resultList : "
						+ resultList);
			}
			// With no pool records, nothing is reported and the state script is not run, so the
			// VM-state tables keep what the last pass left in them.
			if (resultList != null && resultList.size() != 0) {
				// Fills the eleven VM-state tables before the loop reads them for each pool.
				getDesktopVmsStatus();
				poolUseList = getData("PoolsUsage");
				if (isDebugOn) {
					System.out.println("[" + entity + "]  poolUseList :"
							+ poolUseList);
				}
				Hashtable totalPool_RemoteSessionHash = null;
				Hashtable totalPool_LocalSessionHash = null;

				// Both maps stay null when there are no usage lines. Session counting is then
				// skipped, and every pool with registered desktops is marked idle.
				if (poolUseList != null && poolUseList.size() > 0) {
					totalPool_RemoteSessionHash = getPoolUsageMeasures(
							poolUseList, "remotesessions starts");
					totalPool_LocalSessionHash = getPoolUsageMeasures(
							poolUseList, "localsessions starts");
				}
				int size = resultList.size();
				for (int i = 0; i < size; i++) {
					total_desktops = 0.0D;
					active_desktops = 0.0D;
					inactive_desktops = 0.0D;
					idle_desktops = 0.0D;
					// The percentages restart at -5, so a pool with no matching sessions or no
					// registered desktops reports -5 instead of the previous pool's ratio.
					inactive_percentage = -5.0;
					active_percentage = -5.0;
					active_appplications = 0.0D;
					inactive_appplications = 0.0D;
					ready_vm_desktops = 0.0D;
					error_vm_desktops = 0.0D;
					maintenance = 0.0D;
					deleting = 0.0D;
					customizing = 0.0D;
					cloning = 0.0D;
					provisioned = 0.0D;
					cloningError = 0.0D;
					undefined = 0.0D;
					available = 0.0D;
					unAvailable = 0.0D;

					String str_pool_desktop = (String) resultList.get(i);
					// A pool record is skipped, with no measures, when it is empty, has fewer than
					// three pieces, has a blank attributes piece, has fewer than seven attributes,
					// or has a blank name.
					if (str_pool_desktop != null && str_pool_desktop.length() != 0) {
						str_pool_desktop = str_pool_desktop.trim();
						// StringTokenizer treats "*%*" as a set of delimiter characters, so any
						// '*' or '%' splits the record. The first piece holds the pool attributes,
						// the second is ignored, and the third is the desktop list.
						StringTokenizer st_main = new StringTokenizer(
								str_pool_desktop, "*%*");
						if (st_main != null && st_main.countTokens() >= 3) {
							String str_poolAttributes = st_main.nextToken();
							if (str_poolAttributes == null
									|| str_poolAttributes.length() == 0) {
								continue;
							}
							str_poolAttributes = str_poolAttributes.trim();
							st_main.nextToken();
							String str_desktoNames = st_main.nextToken();
							// Attributes are '#'-separated. Field 0 is the pool name, fields 1 to
							// 3 are skipped, and field 4 is the pool type checked later for
							// TerminalService.
							StringTokenizer st_pool = new StringTokenizer(
									str_poolAttributes, "#");
							if (st_pool == null || st_pool.countTokens() < 7) {
								continue;
							}
							String poolname = st_pool.nextToken();

							if (poolname == null || poolname.length() == 0) {
								continue;
							}
							poolname = poolname.trim();
							st_pool.nextToken();
							st_pool.nextToken();
							st_pool.nextToken();

							String poolType = st_pool.nextToken();

							// A pool with no registered desktops keeps a total of 0, gets no
							// session counting and is never marked idle.
							Hashtable totalDestopRegHash_DD = getTotalDestopRegisterd(str_desktoNames);
							if (totalDestopRegHash_DD != null
									&& totalDestopRegHash_DD.size() > 0) {
								total_desktops = totalDestopRegHash_DD.size();
								totalDesktops_DD.put(poolname,
										totalDestopRegHash_DD);
								// Each call stores a list for this pool in the four session
								// tables. When both remote and local maps exist, the local call
								// runs second and adds its sessions to the remote lists for the pool.
								if (totalPool_RemoteSessionHash != null
										&& totalPool_RemoteSessionHash.size() > 0) {
									getTotalSessions(totalDestopRegHash_DD,
											totalPool_RemoteSessionHash,
											"Remote", poolname);
								}
								if (totalPool_LocalSessionHash != null
										&& totalPool_LocalSessionHash.size() > 0) {
									getTotalSessions(totalDestopRegHash_DD,
											totalPool_LocalSessionHash,
											"Local", poolname);
								}
								// A pool counts as idle when no session list is stored for it.
								// Because getTotalSessions stores lists even when nothing matched,
								// a pool whose getTotalSessions call completed is not idle.
								// idle_desktops is reset for each pool and raised once, so it is
								// always 0 or 1.
								if ((activeDesktopHash_DD.size() != 0 && activeDesktopHash_DD
										.containsKey(poolname))
										|| (inActiveDesktopHash_DD.size() != 0 && inActiveDesktopHash_DD
												.containsKey(poolname))) {
								} else {
									idle_desktops++;
									idleDesktopHash_DD.put(poolname,
											totalDestopRegHash_DD);
								}
							}
							// After both session calls, each list holds the remote entries
							// followed by the local ones, so these counts cover both kinds of
							// session.
							if (activeDesktopHash_DD != null
									&& activeDesktopHash_DD.size() > 0
									&& activeDesktopHash_DD
											.containsKey(poolname)) {
								ArrayList list1 = (ArrayList) activeDesktopHash_DD
										.get(poolname);
								if (list1 != null) {
									active_desktops = list1.size();
								}

							}

							if (inActiveDesktopHash_DD != null
									&& inActiveDesktopHash_DD.size() > 0
									&& inActiveDesktopHash_DD
											.containsKey(poolname)) {
								ArrayList list2 = (ArrayList) inActiveDesktopHash_DD
										.get(poolname);
								if (list2 != null) {
									inactive_desktops = list2.size();
								}
							}
							if (activeAppHash_DD != null
									&& activeAppHash_DD.size() > 0
									&& activeAppHash_DD.containsKey(poolname)) {
								ArrayList activeList = (ArrayList) activeAppHash_DD
										.get(poolname);
								if (activeList != null) {
									active_appplications = activeList.size();
								}

							}
							if (inactiveAppHash_DD != null
									&& inactiveAppHash_DD.size() > 0
									&& inactiveAppHash_DD.containsKey(poolname)) {
								ArrayList inactiveList = (ArrayList) inactiveAppHash_DD
										.get(poolname);
								if (inactiveList != null) {
									inactive_appplications = inactiveList
											.size();
								}
							}

							if (Readyvms != null && Readyvms.size() > 0
									&& Readyvms.containsKey(poolname)) {
								ArrayList readyList = (ArrayList) Readyvms
										.get(poolname);
								if (readyList != null) {
									ready_vm_desktops = readyList.size();
								}
							}
							if (Errorvms != null && Errorvms.size() > 0
									&& Errorvms.containsKey(poolname)) {
								ArrayList errorList = (ArrayList) Errorvms
										.get(poolname);
								if (errorList != null) {
									error_vm_desktops = errorList.size();
								}

							}
							// Unlike the Ready and Error lookups, these skip containsKey. get
							// returns null for a missing pool, which leaves the count at 0, so the
							// result is the same.
							if (Maintenancevms != null
									&& Maintenancevms.size() > 0) {
								ArrayList maintenanceList = (ArrayList) Maintenancevms
										.get(poolname);
								if (maintenanceList != null) {
									maintenance = maintenanceList.size();
								}
							}
							if (Deletingvms != null && Deletingvms.size() > 0) {
								ArrayList DeletingList = (ArrayList) Deletingvms
										.get(poolname);
								if (DeletingList != null) {
									deleting = DeletingList.size();
								}
							}
							if (Customizingvms != null
									&& Customizingvms.size() > 0) {
								ArrayList CustomizingList = (ArrayList) Customizingvms
										.get(poolname);
								if (CustomizingList != null) {
									customizing = CustomizingList.size();
								}
							}
							if (Cloningvms != null && Cloningvms.size() > 0) {
								ArrayList CloningList = (ArrayList) Cloningvms
										.get(poolname);
								if (CloningList != null) {
									cloning = CloningList.size();
								}
							}
							if (Provisionedvms != null
									&& Provisionedvms.size() > 0) {
								ArrayList ProvisionedList = (ArrayList) Provisionedvms
										.get(poolname);
								if (ProvisionedList != null) {
									provisioned = ProvisionedList.size();
								}
							}
							if (CloningErrorvms != null
									&& CloningErrorvms.size() > 0) {
								ArrayList CloningErrorList = (ArrayList) CloningErrorvms
										.get(poolname);
								if (CloningErrorList != null) {
									cloningError = CloningErrorList.size();
								}
							}
							if (Undefinedvms != null
									&& Undefinedvms.size() > 0) {
								ArrayList UndefinedList = (ArrayList) Undefinedvms
										.get(poolname);
								if (UndefinedList != null) {
									undefined = UndefinedList.size();
								}
							}
							if (Availablevms != null
									&& Availablevms.size() > 0) {
								ArrayList AvailableList = (ArrayList) Availablevms
										.get(poolname);
								if (AvailableList != null) {
									available = AvailableList.size();
								}
							}
							if (UnAvailablevms != null
									&& UnAvailablevms.size() > 0) {
								ArrayList UnAvailableList = (ArrayList) UnAvailablevms
										.get(poolname);
								if (UnAvailableList != null) {
									unAvailable = UnAvailableList.size();
								}
							}
							// Example: 2 disconnected sessions against 8 registered desktops gives
							// 25.0. round returns a string that is parsed back, and a null string
							// leaves the unrounded value in place.
							if ((inactive_desktops > 0.0D)
									&& (total_desktops > 0.0D)) {
								inactive_percentage = inactive_desktops * 100.0D
										/ total_desktops;
								String temp_inAct_Perc = round(
										inactive_percentage, 2);
								if (temp_inAct_Perc != null) {
									inactive_percentage = Double
											.parseDouble(temp_inAct_Perc);
								}

							}
							// Example: 3 connected sessions against 8 registered desktops gives
							// 37.5.
							if ((active_desktops > 0.0D)
									&& (total_desktops > 0.0D)) {
								active_percentage = active_desktops * 100.0D
										/ total_desktops;
								String temp_Act_Perc = round(active_percentage,
										2);
								if (temp_Act_Perc != null) {
									active_percentage = Double
											.parseDouble(temp_Act_Perc);
								}
							}
							ArrayList measureList = new ArrayList();
							measureList.add(new Double(total_desktops));
							measureList.add(new Double(active_desktops));
							measureList.add(new Double(inactive_desktops));
							measureList.add(new Double(idle_desktops));
							measureList.add(new Double(inactive_percentage));
							if (measureCount >= 6) {
								measureList.add(new Double(active_percentage));
							}
							if (measureCount >= 7) {
								// A TerminalService pool gets -5 in the nine VM-state slots. When
								// measureCount exceeds 15, it gets its application counts at
								// positions 15 and 16 and -5 at 17 and 18. Other pools get the
								// VM-state counts, -5 at 15 and 16, and the availability counts at
								// 17 and 18.
								if (poolType != null
										&& poolType.length() > 0
										&& poolType.trim().equalsIgnoreCase(
												"TerminalService")) {
									measureList.add(new Double(-5));
									measureList.add(new Double(-5));
									measureList.add(new Double(-5));
									measureList.add(new Double(-5));
									measureList.add(new Double(-5));
									measureList.add(new Double(-5));
									measureList.add(new Double(-5));
									measureList.add(new Double(-5));
									measureList.add(new Double(-5));
									if (measureCount > 15) {
										measureList.add(new Double(
												active_appplications));
										measureList.add(new Double(
												inactive_appplications));
										measureList.add(new Double(-5));
										measureList.add(new Double(-5));
									}
								} else {
									measureList.add(new Double(
											ready_vm_desktops));
									measureList
											.add(new Double(error_vm_desktops));
									measureList.add(new Double(maintenance));
									measureList.add(new Double(deleting));
									measureList.add(new Double(customizing));
									measureList.add(new Double(cloning));
									measureList.add(new Double(provisioned));
									measureList.add(new Double(cloningError));
									measureList.add(new Double(undefined));
									if (measureCount > 15) {
										measureList.add(new Double(-5));
										measureList.add(new Double(-5));
										measureList.add(new Double(available));
										measureList
												.add(new Double(unAvailable));
									}
								}
							}

							if (isDebugOn) {
								System.out.println("[" + entity
										+ "] info_measure ->" + poolname
										+ " and measureList ->" + measureList
										+ " and size ->" + measureList.size());
							}
							// Reports the list under the pool name. A pool whose record failed a
							// check above reports nothing in this pass.
							addNewMeasure(poolname, measureList);
							measureList = null;

						}
					}
				}
			}

		} catch (Exception e) {
			// Any exception ends the pass. Pools already passed to addNewMeasure stay reported.
			String exception = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error", exception);
		}
	}

	/**
	 * Builds a map from user name to the raw '#'-separated session strings found in every usage
	 * line that starts with sessionType. Each line is split on '^' and '!' characters, and the
	 * marker and "-" tokens are dropped. A session is kept only if it has at least eight fields, a
	 * first field other than "-", and a second field from which getInfoName extracts a non-empty
	 * name. Sessions of one user from several lines end up in one list. On an exception, the
	 * partly filled map is returned.
	 */
	private Hashtable getPoolUsageMeasures(ArrayList poolUseList,
			String sessionType) {
		Hashtable sessionsHash_DD = new Hashtable();
		try {
			int size = poolUseList.size();
			for (int i = 0; i < size; i++) {
				String str_msgCode = (String) poolUseList.get(i);
				if (str_msgCode == null || str_msgCode.length() == 0) {
					continue;
				}
				str_msgCode = str_msgCode.trim();
				if (str_msgCode.startsWith(sessionType)) {
					ArrayList all_sessions = new ArrayList();
					StringTokenizer st = new StringTokenizer(str_msgCode, "^!^");
					String token = null;
					while (st.hasMoreTokens()) {

						token = st.nextToken();
						if (token != null && token.length() != 0) {
							token = token.trim();
							if ((!token.startsWith(sessionType))
									&& (!token.startsWith(sessionType))
									&& (!token.equals("-"))) {
								all_sessions.add(token);
							}
						}
					}
					if (isDebugOn)
						System.out.println("[" + entity + "] session "
								+ sessionType + " all_sessions ->"
								+ all_sessions);
					int sessionSize = 0;
					if ((all_sessions != null) && (all_sessions.size() > 0)) {
						sessionSize = all_sessions.size();
						for (int j = 0; j < sessionSize; j++) {
							String sessionToken = (String) all_sessions.get(j);
							if (sessionToken == null
									|| sessionToken.length() == 0)
								continue;
							sessionToken = sessionToken.trim();
							st = new StringTokenizer(sessionToken, "#");
							if ((st == null || st.countTokens() < 8))
								continue;
							String sessionId = st.nextToken();
							if (sessionId == null || sessionId.length() == 0
									|| sessionId.equals("-"))
								continue;
							sessionId = sessionId.trim();
							String sessionUser = st.nextToken();
							if ((sessionUser == null)
									|| (sessionUser.length() == 0))
								continue;
							sessionUser = getInfoName(sessionUser.trim());
							if (sessionUser == null
									|| sessionUser.length() == 0)
								continue;
							sessionUser = sessionUser.trim();

							// Appends to the user's existing list or starts a new one. Repeated
							// session strings are all kept and counted again later.
							if (sessionsHash_DD != null
									&& sessionsHash_DD.size() > 0
									&& sessionsHash_DD
											.containsKey(sessionUser)) {
								ArrayList sessionsList = (ArrayList) sessionsHash_DD
										.get(sessionUser);
								if (sessionsList == null) {
									sessionsList = new ArrayList();
								}
								sessionsList.add(sessionToken);
								sessionsHash_DD.put(sessionUser, sessionsList);
								sessionsList = null;
							} else {
								ArrayList sessionsList = new ArrayList();
								sessionsList.add(sessionToken);
								sessionsHash_DD.put(sessionUser, sessionsList);
								sessionsList = null;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			String exception = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error", exception);
		}
		return sessionsHash_DD;
	}

	/**
	 * Sorts the sessions of users whose keys also appear in the pool's registered desktop table
	 * into connected and disconnected desktop and application lists. It then stores the lists in
	 * the four shared tables under the pool name. Lists already stored for the pool are placed in
	 * front, so the second call adds to what the first call stored.
	 */
	private void getTotalSessions(Hashtable totalDestopRegHash_DD,
			Hashtable totalPool_SessionHash, String sessionType, String poolname) {
		ArrayList activeDesktopList = new ArrayList();
		ArrayList inActiveDesktopList = new ArrayList();
		ArrayList activeAppList = new ArrayList();
		ArrayList inActiveAppList = new ArrayList();
		ArrayList tempList = new ArrayList();
		ArrayList idleList = new ArrayList();
		try {
			Enumeration enumerator = totalPool_SessionHash.keys();
			String userName = null;
			while (enumerator.hasMoreElements()) {
				userName = (String) enumerator.nextElement();
				if (userName == null || userName.length() == 0) {
					continue;
				}
				userName = userName.trim();
				// Only session-map keys that are also keys of the registered desktop table are
				// counted, so a match needs the same key text on both sides.
				if (totalDestopRegHash_DD.containsKey(userName)) {
					tempList = (ArrayList) totalPool_SessionHash.get(userName);
					if (tempList == null || tempList.size() == 0) {
						continue;
					}
					int tempSize = tempList.size();
					for (int j = 0; j < tempSize; j++) {
						String tempValue = (String) tempList.get(j);
						if (tempValue == null && tempValue.length() == 0) {
							continue;
						}
						StringTokenizer st_temp = new StringTokenizer(
								tempValue, "#");
						if (st_temp == null)
							continue;
						if (st_temp.countTokens() < 8)
							continue;
						String sessionId = null;
						String sessionInfo = null;
						String sessionProtocol = null;
						String version = null;
						String lapse = null;
						String sessionType_DD = null;
						String sessionStatus = null;

						// The fields are, in order: name, info, id, protocol, version, status,
						// lapse and type. The name must not be "-", and fields after the eighth
						// are ignored.
						String sessionname = st_temp.nextToken();
						if (sessionname == null || sessionname.length() == 0
								|| sessionname.equals("-"))
							continue;
						sessionname = sessionname.trim();
						sessionInfo = st_temp.nextToken();
						sessionId = st_temp.nextToken();
						sessionProtocol = st_temp.nextToken();
						version = st_temp.nextToken();
						sessionStatus = st_temp.nextToken();
						lapse = st_temp.nextToken();
						sessionType_DD = st_temp.nextToken();
						if (sessionInfo == null || sessionInfo.length() == 0)
							continue;
						String resource_Type = sessionInfo.trim();
						sessionInfo = getDDInfoName(resource_Type);
						// Rebuilds the session string with "#~#" separators, replacing the info
						// field with getDDInfoName's result.
						sessionId = sessionname + "#~#" + sessionInfo + "#~#"
								+ sessionId + "#~#" + sessionProtocol + "#~#"
								+ version + "#~#" + sessionStatus + "#~#"
								+ lapse + "#~#" + sessionType_DD;
						// Classification uses the raw info field. For "name=p1.cn,type:desktop",
						// the text after the last ':' is "desktop", while getDDInfoName gave
						// "p1.cn". Statuses other than connected or disconnected, and types other
						// than desktop or application, are dropped.
						resource_Type = getStringAppsOrDesktop(resource_Type);
						if (resource_Type.equalsIgnoreCase("desktop")) {
							if (sessionStatus.equalsIgnoreCase("connected")) {
								activeDesktopList.add(sessionId);
							} else if (sessionStatus
									.equalsIgnoreCase("disconnected")) {
								inActiveDesktopList.add(sessionId);
							}
						} else if (resource_Type.equalsIgnoreCase("application")) {
							if (sessionStatus.equalsIgnoreCase("connected")) {
								activeAppList.add(sessionId);
							} else if (sessionStatus
									.equalsIgnoreCase("disconnected")) {
								inActiveAppList.add(sessionId);
							}
						}
					}

				}

			}
			if (isDebugOn) {
				System.out.println("activeDesktop --" + activeDesktopList
						+ "  and size ->" + activeDesktopList.size());
				System.out.println("inActiveDesktop --" + inActiveDesktopList
						+ "  and size ->" + inActiveDesktopList.size());
				System.out.println("activeApp --" + activeAppList
						+ "  and size ->" + activeAppList.size());
				System.out.println("inActiveApp --" + inActiveAppList
						+ "  and size ->" + inActiveAppList.size());
			}
			// addAll at index 0 keeps earlier entries first. After the remote call and then the
			// local call, each list holds the remote sessions followed by the local ones.
			if (activeDesktopHash_DD.get(poolname) != null)
				activeDesktopList.addAll(0, (ArrayList) activeDesktopHash_DD.get(poolname));
			if (inActiveDesktopHash_DD.get(poolname) != null)
				inActiveDesktopList.addAll(0, (ArrayList) inActiveDesktopHash_DD.get(poolname));
			if (activeAppHash_DD.get(poolname) != null)
				activeAppList.addAll(0, (ArrayList) activeAppHash_DD.get(poolname));
			if (inactiveAppHash_DD.get(poolname) != null)
				inActiveAppList.addAll(0, (ArrayList) inactiveAppHash_DD.get(poolname));
			activeDesktopHash_DD.put(poolname, activeDesktopList);
			inActiveDesktopHash_DD.put(poolname, inActiveDesktopList);
			activeAppHash_DD.put(poolname, activeAppList);
			inactiveAppHash_DD.put(poolname, inActiveAppList);

		} catch (Exception e) {
			String exception = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error", exception);
		}
	}

	/**
	 * Returns the text after the last '=' of the first comma-separated piece that contains ".cn"
	 * after its first character. Returns "" when no piece qualifies or when the piece has no '='
	 * after position 0.
	 */
	private String getDDInfoName(String inputStr) {
		String str_InfoName = "";
		try {
			StringTokenizer st_info = new StringTokenizer(inputStr, ",");
			String resourceName = "";
			while (st_info.countTokens() > 0) {
				String val = st_info.nextToken();
				if (val.indexOf(".cn") > 0) {
					resourceName = val;
					break;
				}
			}
			if (resourceName != null && resourceName.length() > 0
					&& resourceName.indexOf(".cn") > 0) {
				int infoIndex = resourceName.lastIndexOf("=");
				if (infoIndex > 0) {
					str_InfoName = resourceName.substring(infoIndex + 1);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return str_InfoName;
	}

	/**
	 * Returns what follows the last ':' in the trimmed input. Returns "" for null or empty input,
	 * for input with no colon, or when the only colon is at position 0.
	 */
	private String getStringAppsOrDesktop(String res) {
		String str_InfoName = "";
		try {
			if (res != null && res.length() > 0) {
				res = res.trim();
				int infoIndex = res.lastIndexOf(":");
				if (infoIndex > 0) {
					str_InfoName = res.substring(infoIndex + 1);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return str_InfoName;
	}

	private String getInfoName(String inputStr) {
		String str_InfoName = "";
		try {
			StringTokenizer st_info = new StringTokenizer(inputStr, ",");
			String resourceName = "";
			while (st_info.countTokens() > 0) {
				String val = st_info.nextToken();
				if (val.indexOf("@cn") > 0) {
					resourceName = val;
					break;
				}
			}
			if (resourceName != null && resourceName.length() > 0
					&& resourceName.indexOf("@cn") > 0) {
				int infoIndex = resourceName.lastIndexOf("=");
				if (infoIndex > 0) {
					str_InfoName = resourceName.substring(infoIndex + 1);
				}
			}
		} catch (Exception e) {
			String exception = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error", exception);
		}
		return str_InfoName;
	}

	/**
	 * Parses a pool's desktop list into a table keyed by the trimmed eighth '#' field. The list is
	 * split on '^' and '!' characters, and the start and stop markers and "-" are dropped. Each
	 * entry needs at least eight fields, and its value joins the first eight with "#~#". Entries
	 * with the same eighth field overwrite each other, so the table size, used as the pool's
	 * total, counts distinct keys.
	 */
	private Hashtable getTotalDestopRegisterd(String str_desktoNames) {
		Hashtable totalDestopRegHash_DD = new Hashtable();
		try {
			if (str_desktoNames != null && str_desktoNames.length() > 0) {
				StringTokenizer st = new StringTokenizer(str_desktoNames, "^!^");
				String token = null;
				ArrayList desktopList = new ArrayList();
				while (st.hasMoreTokens()) {

					token = st.nextToken();
					if (token != null && token.length() != 0) {
						token = token.trim();
						if ((!token.startsWith("Desktops starts"))
								&& (!token.startsWith("Desktops stops"))
								&& (!token.equals("-"))) {
							desktopList.add(token);
						}
					}
				}
				int desktopListSize = 0;
				if ((desktopList != null) && (desktopList.size() > 0)) {
					desktopListSize = desktopList.size();
					String str_desktopMsg = null;
					for (int i = 0; i < desktopListSize; i++) {

						str_desktopMsg = (String) desktopList.get(i);
						if (str_desktopMsg == null
								|| str_desktopMsg.length() == 0)
							continue;
						str_desktopMsg = str_desktopMsg.trim();
						StringTokenizer st_desktop = new StringTokenizer(
								str_desktopMsg, "#");

						if ((st_desktop == null || st_desktop.countTokens() < 8))
							continue;
						String str_machineName = st_desktop.nextToken();// machine
																		// name

						String str_disabled = st_desktop.nextToken();// disabled

						String str_accessGroup = st_desktop.nextToken();// access
																		// group

						String str_userAssign = st_desktop.nextToken();// user
																		// assign

						String str_sesClst = st_desktop.nextToken();// session
																	// cluster
						String str_agentVer = st_desktop.nextToken();// agent
																		// version

						String str_class = st_desktop.nextToken();// class

						String str_ip = st_desktop.nextToken();
						if (str_ip == null || str_ip.length() == 0)
							continue;

						String str_ipName = str_ip.trim();
						String str_ipStatus = st_desktop.hasMoreTokens() ? st_desktop.nextToken() : null;
						totalDestopRegHash_DD.put(str_ipName, str_machineName
								+ "#~#" + str_disabled + "#~#" + str_accessGroup
								+ "#~#" + str_userAssign + "#~#" + str_sesClst
								+ "#~#" + str_agentVer + "#~#" + str_class
								+ "#~#" + str_ipName);
					}
				}
			}
		} catch (Exception e) {
			String exception = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error", exception);
		}
		if (isDebugOn)
			System.out.println("[" + entity
					+ "] total desktops  totalDesktopHash->"
					+ totalDestopRegHash_DD);
		return totalDestopRegHash_DD;
	}
	
	
	/**
	 * Runs the desktop-state script and sorts its lines that start with "VM" into the VM-state
	 * tables. Each line splits on ';' into at least four fields: machine text, state, user and
	 * resource, plus an optional fifth field for availability. The tables are replaced first, so
	 * each pass starts empty even when the script returns no output.
	 */
	private void getDesktopVmsStatus() {
		Readyvms = new Hashtable();
		Errorvms = new Hashtable();
		Maintenancevms = new Hashtable();
		Deletingvms = new Hashtable();
		Customizingvms = new Hashtable();
		Cloningvms = new Hashtable();
		Provisionedvms = new Hashtable();
		CloningErrorvms = new Hashtable();
		Undefinedvms = new Hashtable();
		Availablevms = new Hashtable();
		UnAvailablevms = new Hashtable();

		try {

			// running Powershell script
			ArrayList arrayList = null;
			String scriptFilePath = EgInstallInfo.getInstallDir()
					+ "/lib/ViewDesktopState.ps1";
			if (EgMainAgent.isPSSignedScriptEnabled) {
				// use the signed copy of the script
				scriptFilePath = EgInstallInfo.getInstallDir()
						+ "/bin/PSSignedScripts/lib/ViewDesktopState.ps1";
			}

			arrayList = executeCmd(scriptFilePath);
			if (isDebugOn) {
				System.out.println("[" + entity + "] view desktop state output ->"
						+ arrayList);
			}

			if (arrayList == null || arrayList.size() == 0)
				return;
			String str_output = null;
			int size = arrayList.size();
			for (int i = 0; i < size; i++) {
				str_output = (String) arrayList.get(i);
				if (str_output != null && str_output.length() != 0) {
					str_output = str_output.trim();

					if ((!str_output.startsWith("Total"))
							&& (str_output.startsWith("VM"))) {
						StringTokenizer st_output = new StringTokenizer(
								str_output, ";");

						if (st_output != null && st_output.countTokens() >= 4) {
							String str_machineName = st_output.nextToken();// machine
																			// name
							if (str_machineName == null)
								continue;
							str_machineName = str_machineName.trim();
							// Lines whose first field lacks "DNS Name" are skipped. Example: "VM
							// host1 DNS Name x" gives the DNS name "VM host1" and the machine name
							// "DNS Name x".
							int dnsIndex = str_machineName.indexOf("DNS Name");
							if (dnsIndex < 0)
								continue;
							String str_dnsName = str_machineName
									.substring(0, dnsIndex);
							str_dnsName = str_dnsName.trim();
							str_machineName = str_machineName
									.substring(dnsIndex);
							str_machineName = str_machineName.trim();
							String str_state = st_output.nextToken().trim();
							String str_userName = st_output.nextToken().trim();
							String str_res = st_output.nextToken().trim();
							String str_availability = st_output.hasMoreTokens() ? st_output.nextToken()
									.trim() : "";
							StringTokenizer st_res = new StringTokenizer(str_res,
									",");
							String str_resName = null;
							// The resource field needs at least five comma pieces. Only the first
							// is used, and its text after the first '=' becomes the table key;
							// without an '=', the whole piece is the key. Example: "k=p1,a,b,c,d"
							// gives "p1".
							if (st_res.countTokens() >= 5) {
								str_resName = st_res.nextToken();
							}
							if (str_resName == null)
								continue;
							str_resName = str_resName.trim();
							str_resName = str_resName.substring(
									str_resName.indexOf("=") + 1,
									str_resName.length());
							String str_resAllValues = str_dnsName + ";"
									+ str_machineName + ";" + str_resName + ";"
									+ str_userName;
							// State matching ignores case, and a state outside the listed ones
							// leaves the line unrecorded. Availability is checked only for READY
							// lines.
							if (str_state.equalsIgnoreCase("READY")) {

								Readyvms = addingVmdetails(str_resName,str_resAllValues, Readyvms);
								 if(str_availability.equalsIgnoreCase("0")){
									 Availablevms = addingVmdetails(str_resName,str_resAllValues, Availablevms); 
							 } 
							 else if(str_availability.equalsIgnoreCase("1")){
								 UnAvailablevms = addingVmdetails(str_resName,str_resAllValues,UnAvailablevms);
								   } 
							} 
							else if(str_state.equalsIgnoreCase("ERROR")){ Errorvms =
							addingVmdetails(str_resName,str_resAllValues, Errorvms);
							 } else if(str_state.equalsIgnoreCase("MAINTENANCE")){
							 Maintenancevms = addingVmdetails(str_resName,str_resAllValues,
							 Maintenancevms); } else if(str_state.equalsIgnoreCase("DELETING"))
							 { Deletingvms = addingVmdetails(str_resName,str_resAllValues,
							 Deletingvms); } else
							 if(str_state.equalsIgnoreCase("CUSTOMIZING")){
							 Customizingvms = addingVmdetails(str_resName,str_resAllValues,
							 Customizingvms); } else if(str_state.equalsIgnoreCase("CLONING")){
							 Cloningvms = addingVmdetails(str_resName,str_resAllValues,
							 Cloningvms); } else if(str_state.equalsIgnoreCase("PRE_PROVISIONED"))
							 { Provisionedvms =
							 addingVmdetails(str_resName,str_resAllValues,
							 Provisionedvms); } else
							 if(str_state.equalsIgnoreCase("CLONINGERROR")){
							 CloningErrorvms = addingVmdetails(str_resName,str_resAllValues,
							 CloningErrorvms); } else if(str_state.equalsIgnoreCase("UNDEFINED"))
							 { Undefinedvms =
							 addingVmdetails(str_resName,str_resAllValues,
							 Undefinedvms); }
							
						}
					}
				}
			}
		} catch (Exception e) {
			String exception = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error", exception);
		}
	}
	
	/**
	 * Appends the value to the list under the key, creating the list on first use. It returns the
	 * same table it was given, so the callers' reassignments keep the same object.
	 */
	private Hashtable addingVmdetails(String str_resName,String str_resAllValues,Hashtable hashrefrence){
		try {
			ArrayList str_ipAddressList = null;
			 if(hashrefrence.containsKey(str_resName)){
				 str_ipAddressList = (ArrayList)hashrefrence.get(str_resName);
				 str_ipAddressList.add(str_resAllValues);
			 } else {
				str_ipAddressList = new ArrayList();
				str_ipAddressList.add(str_resAllValues); 
			 }
			hashrefrence.put(str_resName, str_ipAddressList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		 return hashrefrence;
	}
	
	/**
	 * Runs the script through EgUtilities. When the result has at least two elements, element 0 is
	 * returned as the output lines and element 1 is treated as error lines, which are only
	 * printed. Returns null when the result is shorter or an exception occurs.
	 */
	public ArrayList executeCmd(String scriptFilePath) {
		ArrayList error_inputList = null;
		try {
			ArrayList arrayList = EgUtilities.createInstance()
					.getExecOutputLinesForPSCommand(scriptFilePath);
			if (arrayList != null && arrayList.size() >= 2) {
				error_inputList = (ArrayList) arrayList.get(0);
				ArrayList errList = (ArrayList) arrayList.get(1);
				if (errList != null && errList.size() > 0) {
					String errMsg = errList.toString();
					System.out.println("errMsg:"+errMsg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return error_inputList;
	}
	

	 

	/**
	 * Uses the command-line arguments as the entity array and runs a single pass.
	 */
	public static void main(String args[]) {
		new PoolsUsageTest(args).computeMeasures(new Hashtable());
	}
}
