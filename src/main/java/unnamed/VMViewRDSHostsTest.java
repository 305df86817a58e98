/*
 * Turns collected text lists into session measures per key, taking one of two paths in each
 * computeMeasures run. When the "rdsfarm" list has rows, each host row is parsed,
 * getNewPoolUsageMeasures groups the "PoolsUsage" session lines by pool name, and
 * getNewTotalSessions sorts the lines for the host's farm into the instance lists. Otherwise each
 * TerminalService row of "Pools" is expanded into desktop rows, and getTotalSessions sorts the
 * remote and local lines that getPoolUsageMeasures grouped. In both paths the scratch ArrayList
 * fields must get new lists before a helper appends to them; computeMeasures then reads their
 * sizes and files the lists in the public Hashtables under the same key it passes to
 * addNewMeasure. Sessions are sorted by protocol text ("PCOIP", "BLAST", "RDP") and by desktop or
 * application kind crossed with connected or disconnected state.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgLangInfo;

import java.net.Socket;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Each key is reported as a list of Double values whose length depends on measureCount: six base
 * values, three more from 9, two more from 11 and one more from 12.
 */
public class VMViewRDSHostsTest extends VMwareViewBase
{
	/**
	 * Maps an operation key to a one-element list holding "poolGroup#~#host#~#tenant"; it is
	 * filled only on the pool path.
	 */
	public Hashtable	hostDetails_DD					= new Hashtable();
	/**
	 * Given a new empty table at the start of each computeMeasures run, along with hostDetails_DD.
	 */
	public Hashtable	totalDesktops_DD				= new Hashtable();

	/**
	 * Maps a key (host~farm on the host path, poolGroup~desktop on the pool path) to the list of
	 * session strings for that key. Hashtable keeps a reference, so a later reassignment of the
	 * scratch field does not alter a list that has already been filed.
	 */
	public Hashtable	remoteSessionHash_DD		= new Hashtable();
	/**
	 * The five tables from here down file the connected-desktop, disconnected-desktop,
	 * connected-application, disconnected-application and local session lists under the same keys
	 * as remoteSessionHash_DD.
	 */
	public Hashtable	activeDesktopHash_DD		= new Hashtable();
	public Hashtable	inActiveDesktopHash_DD	= new Hashtable();
	public Hashtable	activeAppHash_DD				= new Hashtable();
	public Hashtable	inactiveAppHash_DD			= new Hashtable();
	public Hashtable	localSessionHash_DD			= new Hashtable();

	/**
	 * Protocol tables; a session goes into at most one of them, chosen by a case-insensitive match
	 * of its protocol text.
	 */
	public Hashtable	pcoipSessionHash_DD			= new Hashtable();
	public Hashtable	blastSessionHash_DD			= new Hashtable();
	public Hashtable	rdpSessionHash_DD				= new Hashtable();

	/**
	 * Scratch lists that the helper methods append to and computeMeasures reads back. They are
	 * instance fields, so they must be replaced before each host or desktop row; otherwise the
	 * counts would carry over from the previous one.
	 */
	private ArrayList	activeDesktop						= new ArrayList();
	private ArrayList	inActiveDesktop					= new ArrayList();

	private ArrayList	activeApp								= new ArrayList();
	private ArrayList	inActiveApp							= new ArrayList();

	private ArrayList	pcoipSession						= new ArrayList();
	private ArrayList	blastSession						= new ArrayList();
	private ArrayList	rdpSession							= new ArrayList();

	/**
	 * Holds every session line matched to the current host on the host path; its size becomes the
	 * total-sessions measure.
	 */
	private ArrayList	totRemote_list					= new ArrayList();
	/**
	 * Used only on the pool path, where getTotalSessions appends to one of these two according to
	 * its "Remote" or "Local" argument.
	 */
	private ArrayList	remoteSession						= new ArrayList();
	private ArrayList	localSession						= new ArrayList();

	/**
	 * Hands the arguments to the base class, then registers the measure count kept in the base
	 * field measureCount and sets the base flag isNewDynamicInfoTest.
	 */
	public VMViewRDSHostsTest(String[] parts)
	{
		super(parts);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	/**
	 * Replaces eight of the session tables with empty ones, so the lists from the last run are no
	 * longer referenced from here.
	 */
	public void freeTest()
	{
		remoteSessionHash_DD = new Hashtable();
		inActiveDesktopHash_DD = new Hashtable();
		activeAppHash_DD = new Hashtable();
		inactiveAppHash_DD = new Hashtable();
		localSessionHash_DD = new Hashtable();
		pcoipSessionHash_DD = new Hashtable();
		blastSessionHash_DD = new Hashtable();
		rdpSessionHash_DD = new Hashtable();
	}

	/**
	 * Builds a measure list for each host or desktop row and hands it to addNewMeasure. Any
	 * exception is caught at the bottom and logged, and measures already added before it stay
	 * added.
	 */
	public void computeMeasures(Hashtable oldDataHash)
	{
		// Stays -5 on the host path; on the pool path it takes the local-session count, and a
		// count of 0 is turned back into -5.
		double availability = -5;
		double totalSessions = 0;
		double reconnected = 0;
		double activeDesktops = 0;
		double activeApps = 0;
		double blastSessions = 0;
		double pcoipSessions = 0;
		double rdpSessions = 0;
		double activeSessions = 0;
		// Nothing below assigns this, so slot 6 is always reported as -5.
		double availabilityStatus = -5;
		// Declared outside the host loop and not reset for each host; it starts at 0 and changes
		// only when a provisioning state name matches.
		double provisionStatus = 0;
		// Like provisionStatus, this is not reset for each row; an empty source field leaves the
		// previous row's value in place.
		double sessionProtocol = 0;
		// set from the reported state but not reported as a measure
		double availableState = 0;

		// New tables each run, so keys for hosts or desktops no longer reported drop out of most
		// of the tables.
		hostDetails_DD = new Hashtable();
		totalDesktops_DD = new Hashtable();
		remoteSessionHash_DD = new Hashtable();
		inActiveDesktopHash_DD = new Hashtable();
		activeAppHash_DD = new Hashtable();
		inactiveAppHash_DD = new Hashtable();
		localSessionHash_DD = new Hashtable();

		pcoipSessionHash_DD = new Hashtable();
		blastSessionHash_DD = new Hashtable();
		rdpSessionHash_DD = new Hashtable();

		ArrayList pools = new ArrayList();
		// Both stay null when there is no usage data, and the helpers then find no sessions, so
		// every count stays 0.
		Hashtable remoteSessionPF = null;
		Hashtable localSessionPF = null;

		// Session id to protocol text, as stored in the base previousHash under
		// "PreviousSessions:" plus reportingName; it stays empty when that entry is absent.
		Hashtable previousSessions = new Hashtable();

		try
		{
			// Called before the getData lookups below.
			computeValues();
			// A non-empty "rdsfarm" list selects the host path; a null or empty one selects the
			// pool path below.
			ArrayList rdshosts_list = getData("rdsfarm");
			ArrayList poolUseList = getData("PoolsUsage");

			if (previousHash != null && previousHash.containsKey("PreviousSessions:" + reportingName))
			{
				previousSessions = (Hashtable) previousHash.get("PreviousSessions:" + reportingName);
			}
			// data for RDS hosts
			if (rdshosts_list != null && rdshosts_list.size() != 0)
			{
				if (poolUseList != null && poolUseList.size() > 0)
				{
					// Groups the usage lines that begin with "remotesessions starts" under their
					// fourth '#' field, which getNewTotalSessions then matches against each host's
					// farm name.
					remoteSessionPF = getNewPoolUsageMeasures(poolUseList, "remotesessions starts");
				}

				for (int k = 0, hostsize = rdshosts_list.size(); k < hostsize; k++)
				{
					// Fresh lists for every host, so the sizes read below cover only the sessions
					// that getNewTotalSessions appends for this host.
					activeDesktop = new ArrayList();
					inActiveDesktop = new ArrayList();
					activeApp = new ArrayList();
					inActiveApp = new ArrayList();
					pcoipSession = new ArrayList();
					blastSession = new ArrayList();
					rdpSession = new ArrayList();
					totRemote_list = new ArrayList();

					String info = (String) rdshosts_list.get(k);
					if (info == null || info.trim().length() == 0)
						continue;
					info = info.trim();

					// A host row needs at least 11 '#' fields: host, max sessions, current
					// sessions, farm, mode, two version strings, a session string, a provisioning
					// state, an availability flag and a numeric value. StringTokenizer skips empty
					// fields, so a blank field between two '#' shifts every later field one place
					// left.
					StringTokenizer tizer = new StringTokenizer(info, "#");
					if (tizer.countTokens() < 11)
					{
						System.out.println("[" + entity + " ] If token count is less than 11 so it will continue for line =>");
						continue;
					}
					String rds_host = tizer.nextToken();
					// nextToken never returns an empty token, so in practice this catches a host
					// field that is only whitespace.
					if (rds_host == null || rds_host.trim().length() == 0)
					{
						System.out.println("[ " + entity + " ] farm name is empty so it will return for line =>");
						continue;
					}
					rds_host = rds_host.trim();

					String max_sessions = tizer.nextToken();
					String current_sessions = tizer.nextToken();
					String farm_name = tizer.nextToken();
					String mode = tizer.nextToken();
					String software_version = tizer.nextToken();
					String agent_version = tizer.nextToken();

					String horizonSessionStr = tizer.nextToken();
					String reconProvisioStr = tizer.nextToken();
					String reconAvaiStr = tizer.nextToken();
					String reconSalveTimeStr = tizer.nextToken();

					// Compared after trimming and ignoring case; any other non-empty text, such as
					// "false", gives 1.
					if (reconAvaiStr != null && reconAvaiStr.length() > 0)
					{
						if (reconAvaiStr.trim().equalsIgnoreCase("True"))
						{
							availableState = 0; // 0
						}
						else
						{
							availableState = 1; // 1
						}
					}

					// Maps a provisioning state name, ignoring case, to a number from 23 down to 1
					// in the order written; for example "connected" gives 21. A name that matches
					// none of them leaves provisionStatus as it was.
					if (reconProvisioStr != null && reconProvisioStr.length() > 0)
					{
						reconProvisioStr = reconProvisioStr.trim();
						if (reconProvisioStr.equalsIgnoreCase("PROVISIONED"))
						{ // 23
							provisionStatus = 23;
						}
						else if (reconProvisioStr.equalsIgnoreCase("AVAILABLE"))
						{ // 22
							provisionStatus = 22;
						}
						else if (reconProvisioStr.equalsIgnoreCase("CONNECTED"))
						{ // 21
							provisionStatus = 21;
						}
						else if (reconProvisioStr.equalsIgnoreCase("DISCONNECTED"))
						{ // 20
							provisionStatus = 20;
						}
						else if (reconProvisioStr.equalsIgnoreCase("PROVISIONING"))
						{ // 19
							provisionStatus = 19;
						}
						else if (reconProvisioStr.equalsIgnoreCase("CUSTOMISING"))
						{ // 18
							provisionStatus = 18;
						}
						else if (reconProvisioStr.equalsIgnoreCase("WAITING_FOR_AGENT"))
						{ // 17
							provisionStatus = 17;
						}
						else if (reconProvisioStr.equalsIgnoreCase("DELETING"))
						{ // 16
							provisionStatus = 16;
						}
						else if (reconProvisioStr.equalsIgnoreCase("MAINTENANCE"))
						{ // 15
							provisionStatus = 15;
						}
						else if (reconProvisioStr.equalsIgnoreCase("STARTUP"))
						{ // 14
							provisionStatus = 14;
						}
						else if (reconProvisioStr.equalsIgnoreCase("AGENT_DISABLED"))
						{ // 13
							provisionStatus = 13;
						}
						else if (reconProvisioStr.equalsIgnoreCase("AGENT_UNREACHABLE"))
						{ // 12
							provisionStatus = 12;
						}
						else if (reconProvisioStr.equalsIgnoreCase("INVALID_IP"))
						{ // 11
							provisionStatus = 11;
						}
						else if (reconProvisioStr.equalsIgnoreCase("AGENT_NEEDS_REBOOT"))
						{ // 10
							provisionStatus = 10;
						}
						else if (reconProvisioStr.equalsIgnoreCase("PROTOCOL_FAILURE"))
						{ // 9
							provisionStatus = 9;
						}
						else if (reconProvisioStr.equalsIgnoreCase("DOMAIN_FAILURE"))
						{ // 8
							provisionStatus = 8;
						}
						else if (reconProvisioStr.equalsIgnoreCase("ALREADY_USED"))
						{ // 7
							provisionStatus = 7;
						}
						else if (reconProvisioStr.equalsIgnoreCase("CONFIGURATION_ERROR"))
						{ // 6
							provisionStatus = 6;
						}
						else if (reconProvisioStr.equalsIgnoreCase("PROVISIONING_ERROR"))
						{ // 5
							provisionStatus = 5;
						}
						else if (reconProvisioStr.equalsIgnoreCase("ERROR"))
						{ // 4
							provisionStatus = 4;
						}
						else if (reconProvisioStr.equalsIgnoreCase("UNASSIGNED_USER_CONNECTED"))
						{ // 3
							provisionStatus = 3;
						}
						else if (reconProvisioStr.equalsIgnoreCase("UNASSIGNED_USER_DISCONNECTED"))
						{ // 2
							provisionStatus = 2;
						}
						else if (reconProvisioStr.equalsIgnoreCase("UNKNOWN"))
						{ // 1
							provisionStatus = 1;
						}
					}

					// The trimmed last host field becomes the slot-8 value.
					if (reconSalveTimeStr != null && reconSalveTimeStr.length() > 0)
					{
						sessionProtocol = EgLangInfo.getDoubleValue(reconSalveTimeStr.trim());
					}

					// The measure key for this host; for example host "rds01" in farm "FarmA"
					// gives "rds01~FarmA".
					String hostDomain = rds_host + "~" + farm_name;
					// Matches usage keys against farm_name only, ignoring case; rds_host is
					// written into each session string and does not take part in the match.
					getNewTotalSessions(farm_name, rds_host, remoteSessionPF, previousSessions);

					// The counters below are declared outside the host loop and are reset here
					// for each host, so a host with no sessions of a kind reports zero.
					activeDesktops = 0;
					reconnected = 0;
					activeApps = 0;
					activeSessions = 0;
					pcoipSessions = 0;
					blastSessions = 0;
					rdpSessions = 0;
					totalSessions = 0;
					if (activeDesktop != null && activeDesktop.size() > 0)
					{
						activeDesktops = activeDesktop.size();
						activeDesktopHash_DD.put(hostDomain, activeDesktop);
					}
					if (inActiveDesktop != null && inActiveDesktop.size() > 0)
					{
						reconnected = inActiveDesktop.size();
						inActiveDesktopHash_DD.put(hostDomain, inActiveDesktop);
					}
					if (activeApp != null && activeApp.size() > 0)
					{
						activeApps = activeApp.size();
						activeAppHash_DD.put(hostDomain, activeApp);
					}
					if (inActiveApp != null && inActiveApp.size() > 0)
					{
						// The disconnected-application count is what goes into slot 5.
						activeSessions = inActiveApp.size();
						inactiveAppHash_DD.put(hostDomain, inActiveApp);
					}

					if (pcoipSession != null && pcoipSession.size() > 0)
					{
						pcoipSessions = pcoipSession.size();
						pcoipSessionHash_DD.put(hostDomain, pcoipSession);
					}

					if (blastSession != null && blastSession.size() > 0)
					{
						blastSessions = blastSession.size();
						blastSessionHash_DD.put(hostDomain, blastSession);
					}
					if (rdpSession != null && rdpSession.size() > 0)
					{
						rdpSessions = rdpSession.size();
						rdpSessionHash_DD.put(hostDomain, rdpSession);
					}

					if (totRemote_list != null && totRemote_list.size() > 0)
					{
						totalSessions = totRemote_list.size();
						remoteSessionHash_DD.put(hostDomain, totRemote_list);
					}

					// Slot order on the host path; slot 7 is the provisioning number, whereas the
					// pool path puts the host probe result there.
					ArrayList measureList = new ArrayList();
					measureList.add(new Double(availability)); // 0
					measureList.add(new Double(totalSessions)); // 1
					measureList.add(new Double(activeDesktops)); // 2
					measureList.add(new Double(reconnected)); // 3
					measureList.add(new Double(activeApps)); // 4
					measureList.add(new Double(activeSessions)); // 5
					// The thresholds are cumulative; for example measureCount 10 gives 9 values
					// and measureCount 12 gives all 12.
					if (measureCount >= 9)
					{
						measureList.add(new Double(availabilityStatus)); // 6
						measureList.add(new Double(provisionStatus)); // 7
						measureList.add(new Double(sessionProtocol)); // 8
					}
					if (measureCount >= 11)
					{
						measureList.add(new Double(pcoipSessions));
						measureList.add(new Double(blastSessions));
					}
					if (measureCount >= 12)
					{
						measureList.add(new Double(rdpSessions));
					}

					if (isDebugOn)
					{
						System.out.println("[HrznPODHostTest] info --> " + hostDomain + " measureList --> " + measureList);
					}

					// Reported under host~farm, the same key used for the tables above.
					addNewMeasure(hostDomain, measureList);
				}
			} // if rdshosts_list
			else
			{
				// If "Pools" is null, the size() call below throws, and the outer catch logs the
				// exception, so no pool measures are produced.
				ArrayList noPools = getData("Pools");
				if (isDebugOn)
				{
					System.out.println("[" + entity + "] pool resultList : " + noPools);
					System.out.println("[" + entity + "]  poolUseList :" + poolUseList);
				}
				if (poolUseList != null && poolUseList.size() > 0)
				{
					// Two maps built from the same usage data: the remote lines and the local
					// lines, each grouped by the name getInfoName pulls from their second '#'
					// field.
					remoteSessionPF = getPoolUsageMeasures(poolUseList, "remotesessions starts");
					localSessionPF = getPoolUsageMeasures(poolUseList, "localsessions starts");
				}

				for (int k = 0, poolsize = noPools.size(); k < poolsize; k++)
				{
					pools = new ArrayList();
					// Clears the scratch lists for the pool row; they are cleared again for each
					// desktop row further down.
					newSessionLists();

					String info = (String) noPools.get(k);
					if (info == null || info.length() == 0)
						continue;
					info = info.trim();

					// StringTokenizer treats '*' and '%' as separate delimiters rather than as the
					// three-character sequence, so any run of those characters splits the row. The
					// first part holds the pool details, the second is skipped and the third holds
					// the desktop list.
					StringTokenizer tizer = new StringTokenizer(info, "*%*");
					if (tizer.countTokens() < 3)
					{
						continue;
					}
					String rds_host = tizer.nextToken();
					if (rds_host == null || rds_host.length() == 0)
						continue;
					rds_host = rds_host.trim();

					tizer.nextToken(); // ignored
					String desktop_name = tizer.nextToken();

					// The pool details need at least 7 '#' fields: server, host name, tenant, pool
					// and pool group come first, and the rest are not read.
					StringTokenizer tizer1 = new StringTokenizer(rds_host, "#");
					if (tizer1.countTokens() < 7)
					{
						continue;
					}
					String hori_server = tizer1.nextToken(); // hori_server

					String host_name = tizer1.nextToken(); // host_name

					String tenant_name = tizer1.nextToken(); // tenant_name

					String pool_name = tizer1.nextToken(); // ignored

					String pool_grp_details = tizer1.nextToken(); // pool_group

					if (pool_grp_details == null || pool_grp_details.length() == 0)
						continue;
					pool_grp_details = pool_grp_details.trim();

					// Only rows whose pool group equals "TerminalService", ignoring case, are
					// expanded into desktop measures.
					if (pool_grp_details.equalsIgnoreCase("TerminalService") && !pool_grp_details.equalsIgnoreCase("-"))
					{
						// Splits the desktop details into rows and drops the marker rows and "-"
						// rows.
						ArrayList t_Desktop = getTotalDestopRegisterd(desktop_name);
						if (isDebugOn)
						{
							System.out.println("[" + entity + "] t_Desktop ->" + t_Desktop);
						}
						if (t_Desktop != null && t_Desktop.size() > 0)
						{
							for (int r = 0, tsize = t_Desktop.size(); r < tsize; r++)
							{
								ArrayList infoList = new ArrayList();

								String tInfo = (String) t_Desktop.get(r);
								if (tInfo == null || tInfo.length() == 0)
									continue;
								tInfo = tInfo.trim();

								// A desktop row needs at least 11 '#' fields. The name comes
								// first, fields 2 to 5 are read but not used, 6 and 7 are skipped,
								// 8 is the name looked up in the session maps, 9 is the pool group
								// entry, 10 is a "0"/"1" state and 11 is a numeric value.
								tizer1 = new StringTokenizer(tInfo, "#");
								if (tizer1.countTokens() < 11)
									continue;

								String cnName = tizer1.nextToken();
								String tDesktopName = cnName;
								String st = tizer1.nextToken();
								String et = tizer1.nextToken();
								String eTime = tizer1.nextToken();
								String availableStr = tizer1.nextToken();
								tizer1.nextToken();
								tizer1.nextToken();

								String rds_operation = tizer1.nextToken();

								if (rds_operation == null || rds_operation.length() == 0)
									continue;
								rds_operation = rds_operation.trim();

								String rds_host1 = tizer1.nextToken();
								if (rds_host1 == null || rds_host1.length() == 0)
									continue;
								rds_host1 = rds_host1.trim();

								// Keeps the text after the first '=' of the first comma-separated
								// part; for example "CN=Pool1,OU=Farms" gives "Pool1".
								rds_host1 = getPoolGrpName(rds_host1);

								// sessionstate
								String sessionStateStr = tizer1.nextToken();

								// Only "0" and "1" change availableState; any other text leaves
								// the previous value.
								if (sessionStateStr != null && sessionStateStr.length() > 0)
								{
									sessionStateStr = sessionStateStr.trim();
									if (sessionStateStr.equalsIgnoreCase("0"))
									{
										availableState = 0;
									}
									else if (sessionStateStr.equalsIgnoreCase("1"))
									{
										availableState = 1;
									}
								}

								// horizonstr
								String horizonSessionStr = tizer1.nextToken();

								if (horizonSessionStr != null && horizonSessionStr.length() > 0)
								{
									sessionProtocol = EgLangInfo.getDoubleValue(horizonSessionStr.trim());
								}

								// Measure key for this desktop; for example pool group "Pool1" and
								// name "desk01" give "Pool1~desk01".
								String operation_key = rds_host1 + "~" + cnName;

								infoList.add(rds_host1 + "#~#" + host_name + "#~#" + tenant_name);

								// Clears the scratch lists so the lists that getTotalSessions
								// files under this key start empty.
								newSessionLists();

								// Remote lines are processed before local ones. Both calls append
								// to the same protocol and desktop/application lists, and both
								// file all nine lists under operation_key, so those counts combine
								// the remote and local sessions of this row.
								if (remoteSessionPF != null && remoteSessionPF.size() > 0)
								{
									getTotalSessions(rds_operation, remoteSessionPF, "Remote", operation_key);
								}
								if (localSessionPF != null && localSessionPF.size() > 0)
								{
									getTotalSessions(rds_operation, localSessionPF, "Local", operation_key);
								}

								// The lists come from fields that are reset per desktop row, so
								// counts found under this key cover only this row.
								if (localSessionHash_DD != null && localSessionHash_DD.size() > 0 && localSessionHash_DD.containsKey(operation_key))
								{
									ArrayList a_List = (ArrayList) localSessionHash_DD.get(operation_key);
									if (a_List != null)
										availability = a_List.size();
								}
								if (remoteSessionHash_DD != null && remoteSessionHash_DD.size() > 0 && remoteSessionHash_DD.containsKey(operation_key))
								{
									ArrayList a_List = (ArrayList) remoteSessionHash_DD.get(operation_key);
									if (a_List != null)
										totalSessions = a_List.size();
								}
								if (activeDesktopHash_DD != null && activeDesktopHash_DD.size() > 0 && activeDesktopHash_DD.containsKey(operation_key))
								{
									ArrayList a_List = (ArrayList) activeDesktopHash_DD.get(operation_key);
									if (a_List != null)
										activeDesktops = a_List.size();
								}
								if (inActiveDesktopHash_DD != null && inActiveDesktopHash_DD.size() > 0 && inActiveDesktopHash_DD.containsKey(operation_key))
								{
									ArrayList a_List = (ArrayList) inActiveDesktopHash_DD.get(operation_key);
									if (a_List != null)
										reconnected = a_List.size();
								}
								if (activeAppHash_DD != null && activeAppHash_DD.size() > 0 && activeAppHash_DD.containsKey(operation_key))
								{
									ArrayList a_List = (ArrayList) activeAppHash_DD.get(operation_key);
									if (a_List != null)
										activeApps = a_List.size();
								}
								if (inactiveAppHash_DD != null && inactiveAppHash_DD.size() > 0 && inactiveAppHash_DD.containsKey(operation_key))
								{
									ArrayList a_List = (ArrayList) inactiveAppHash_DD.get(operation_key);
									if (a_List != null)
										activeSessions = a_List.size();
								}
								if (pcoipSessionHash_DD != null && pcoipSessionHash_DD.size() > 0 && pcoipSessionHash_DD.containsKey(operation_key))
								{
									ArrayList a_List = (ArrayList) pcoipSessionHash_DD.get(operation_key);
									if (a_List != null)
										pcoipSessions = a_List.size();
								}

								if (blastSessionHash_DD != null && blastSessionHash_DD.size() > 0 && blastSessionHash_DD.containsKey(operation_key))
								{
									ArrayList a_List = (ArrayList) blastSessionHash_DD.get(operation_key);
									if (a_List != null)
										blastSessions = a_List.size();
								}

								if (rdpSessionHash_DD != null && rdpSessionHash_DD.size() > 0 && rdpSessionHash_DD.containsKey(operation_key))
								{
									ArrayList a_List = (ArrayList) rdpSessionHash_DD.get(operation_key);
									if (a_List != null)
										rdpSessions = a_List.size();
								}

								if (infoList != null && infoList.size() > 0)
								{
									hostDetails_DD.put(operation_key, infoList);
								}
								// The local-session count is used as availability; for example 3
								// local sessions give 3, while none give 0, which becomes -5.
								if (availability == 0)
									availability = -5;

								// Probes the host named by the desktop row's first field; see
								// getHostStatus for the 100, 0 and -5 results.
								double hostStatus = getHostStatus(tDesktopName);

								// Same layout as on the host path, except that slot 7 carries the
								// host probe result.
								ArrayList measureList = new ArrayList();
								measureList.add(new Double(availability)); // 0
								measureList.add(new Double(totalSessions)); // 1
								measureList.add(new Double(activeDesktops)); // 2
								measureList.add(new Double(reconnected)); // 3
								measureList.add(new Double(activeApps)); // 4
								measureList.add(new Double(activeSessions)); // 5
								if (measureCount >= 9)
								{
									measureList.add(new Double(availabilityStatus)); // 6
									measureList.add(new Double(hostStatus)); // 7
									measureList.add(new Double(sessionProtocol)); // 8
								}
								if (measureCount >= 11)
								{
									measureList.add(new Double(pcoipSessions));
									measureList.add(new Double(blastSessions));
								}
								if (measureCount >= 12)
								{
									measureList.add(new Double(rdpSessions));
								}

								if (isDebugOn)
								{
									System.out.println("[" + entity + "] infoValue ->" + operation_key + " measureList ->" + measureList + "  Size ->" + measureList.size());
								}

								// Reported under poolGroup~desktop, the same key used for
								// hostDetails_DD and the session tables.
								addNewMeasure(operation_key, measureList);
							}
						}
					} // if TerminalService
				} // for poolList
			} // else poolList
		}
		catch (Exception e)
		{
			// One failure anywhere ends the rest of the run; rows handled before it keep the
			// measures they already added.
			String error = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, error);
		}
	}// end of computeMeasures

	/** Gives every session list a new empty list. */
	private void newSessionLists()
	{
		activeDesktop = new ArrayList();
		inActiveDesktop = new ArrayList();
		activeApp = new ArrayList();
		inActiveApp = new ArrayList();
		pcoipSession = new ArrayList();
		blastSession = new ArrayList();
		rdpSession = new ArrayList();
		remoteSession = new ArrayList();
		localSession = new ArrayList();
	}

	/**
	 * Returns 100 when a TCP connection to the short host name on port 4172 opens, 0 when it
	 * fails, and -5 when the name has no '.' or the input is null. For example "abc.def" is probed
	 * as "abc", while "abc" alone returns -5 without connecting.
	 */
	private double getHostStatus(String host)
	{
		String hostRDS = "";
		double hostStatus = -5;
		try
		{
			// Only the text before the first '.' is used; a name starting with '.' yields an empty
			// part and therefore -5.
			if (host.indexOf(".") > -1)
			{
				int index = host.indexOf(".");
				hostRDS = host.substring(0, index);
			}

			if (hostRDS == null || hostRDS.length() == 0)
				return -5;

			if (isDebugOn)
			{
				System.out.println("[" + entity + "] host_name of the RDS host ->" + hostRDS);
			}
			Socket s = null;
			try
			{
				long sT = System.currentTimeMillis();
				// This Socket constructor connects at once and sets no timeout of its own, so an
				// unreachable host can hold the run until the system gives up; any failure is
				// logged and the result becomes 0.
				s = new Socket(hostRDS, 4172);
				long eT = System.currentTimeMillis();
				long connectionTime = eT - sT;
			}
			catch (Exception e)
			{
				String error = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("Error", entity, error);
				s = null;
			}
			if (s != null)
			{
				hostStatus = 100;
				try
				{
					s.close();
				}
				catch (Exception closeError)
				{
					// the host was reachable; a failed close does not change that
				}
			}
			else
				hostStatus = 0;
		}
		catch (Exception ee)
		{
			// A null host throws inside indexOf, lands here and leaves hostStatus at -5.
			ee.printStackTrace();
		}
		if (isDebugOn)
		{
			System.out.println("[" + entity + "] host_name of the RDS host availability ->" + hostStatus);
		}
		return hostStatus;
	}

	/**
	 * Returns the text after the first '=' in the first comma-separated part, or "" when there is
	 * no '=' past position 0; for example "a=b=c,d" gives "b=c".
	 */
	private String getPoolGrpName(String info)
	{
		String pool_grp_name = "";
		try
		{
			StringTokenizer tizer = new StringTokenizer(info, ",");
			if (tizer.countTokens() > 0)
			{
				String v_type = tizer.nextToken();
				int index_val = v_type.indexOf("=");
				if (index_val > 0)
					pool_grp_name = v_type.substring(index_val + 1);
			}
		}
		catch (Exception e)
		{
			String error = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error", error);
		}
		return pool_grp_name;
	}

	/**
	 * Appends each usage line filed under a key equal to domain_name (ignoring case, after
	 * trimming) to the scratch lists, then files all nine lists under entity_id. The argument key
	 * chooses between the remote and local list; every other category is shared between the two
	 * calls.
	 */
	private void getTotalSessions(String domain_name, Hashtable input_DD, String key, String entity_id)
	{
		try
		{
			for (Enumeration en = input_DD.keys(); en.hasMoreElements();)
			{
				String hostName = (String) en.nextElement();
				if (hostName == null || hostName.length() == 0)
					continue;
				hostName = hostName.trim();
				if (!hostName.equalsIgnoreCase(domain_name))
					continue;

				ArrayList result_list = (ArrayList) input_DD.get(hostName);
				if (result_list == null || result_list.size() == 0)
					continue;

				for (int i = 0, m = result_list.size(); i < m; i++)
				{
					String line = (String) result_list.get(i);
					if (line == null && line.length() == 0)
						continue;

					// tokenize the output in equal no. of fields
					StringTokenizer tener = new StringTokenizer(line, "#");
					// A session line needs 8 '#' fields: user, client address, two time values, a
					// session detail, a state, a protocol and one more state, in that order.
					if (tener.countTokens() < 8)
						continue;
					// userName
					String temp = tener.nextToken();
					if (temp == null || temp.length() == 0 || temp.equals("-"))
						continue;
					String user = temp.trim();
					String nameStr = "";
					String domainStr = "";
					if (user.indexOf("\\") > -1)
					{
						int ind = user.indexOf("\\");
						String domain = user.substring(0, ind);
						if (domain != null && domain.length() > 0)
						{
							domain = domain.trim();
							if (domain.indexOf(".") > -1)
							{
								domain = domain.substring(0, domain.indexOf("."));
							}
							domainStr = domain;
						}
						nameStr = user.substring(ind + 1);
					}
					if (domainStr != null && domainStr.length() > 0 && nameStr != null && nameStr.length() > 0)
					{
						user = domainStr + "\\" + nameStr;
					}

					String clientAddre = tener.nextToken();
					String ttlTime = tener.nextToken();
					String seescnTime = tener.nextToken();
					String sessionDetail = tener.nextToken();
					String sessionState = tener.nextToken();
					String horizonStr = tener.nextToken();

					// Lines with an empty protocol are dropped before the client address is read,
					// so they count in no list at all.
					if (horizonStr == null || horizonStr.length() == 0)
						continue;
					horizonStr = horizonStr.trim();

					String sesOtherState = tener.nextToken();
					if (clientAddre == null || clientAddre.length() == 0)
						continue;
					String clientAddress = clientAddre.trim();
					// The session string carries the name taken from the client address rather
					// than the full address.
					String ddInfoName = getDDInfoName(clientAddress);

					// append all the values with "#~#" symbol
					String infoStr = user + "#~#" + ddInfoName + "#~#" + ttlTime + "#~#" + seescnTime + "#~#" + sessionDetail + "#~#" + sessionState + "#~#" + horizonStr + "#~#"
							+ sesOtherState + "#~#" + hostName;

					// add the strings intto the List
					if (key.equalsIgnoreCase("Remote"))
					{
						remoteSession.add(infoStr);
					}
					else if (key.equalsIgnoreCase("Local"))
					{
						localSession.add(infoStr);
					}

					if (horizonStr.equalsIgnoreCase("PCOIP"))
					{
						pcoipSession.add(infoStr);
					}
					else if (horizonStr.equalsIgnoreCase("BLAST"))
					{
						blastSession.add(infoStr);
					}
					else if (horizonStr.equalsIgnoreCase("RDP"))
					{
						rdpSession.add(infoStr);
					}

					// The text after the last ':' of the client address decides desktop versus
					// application; combined with "connected" or "disconnected" it picks one of the
					// four state lists, and any other state text adds to none of them.
					String appOrDesktop = getStringAppsOrDesktop(clientAddress);
					if (appOrDesktop.equalsIgnoreCase("desktop"))
					{
						if (sessionState.equalsIgnoreCase("connected"))
						{
							activeDesktop.add(infoStr);
						}
						else if (sessionState.equalsIgnoreCase("disconnected"))
						{
							inActiveDesktop.add(infoStr);
						}
					}
					else if (appOrDesktop.equalsIgnoreCase("application"))
					{
						if (sessionState.equalsIgnoreCase("connected"))
						{
							activeApp.add(infoStr);
						}
						else if (sessionState.equalsIgnoreCase("disconnected"))
						{
							inActiveApp.add(infoStr);
						}
					}
				}
			}
			if (isDebugOn)
			{
				System.out.println("[" + entity + "] remoteSession --" + remoteSession + "  and size ->" + remoteSession.size());
				System.out.println("[" + entity + "] localSession --" + localSession + "  and size ->" + localSession.size());
				System.out.println(" [" + entity + "] activeDesktop --" + activeDesktop + "  and size ->" + activeDesktop.size());
				System.out.println("[" + entity + "] inActiveDesktop --" + inActiveDesktop + "  and size ->" + inActiveDesktop.size());
				System.out.println("[" + entity + "] activeApp --" + activeApp + "  and size ->" + activeApp.size());
				System.out.println("[" + entity + "] inActiveApp --" + inActiveApp + "  and size ->" + inActiveApp.size());
				System.out.println("[" + entity + "]blastSession --" + blastSession + "  and blastSession ->" + blastSession.size());
				System.out.println("[" + entity + "]pcoipSession --" + pcoipSession + "  and size ->" + pcoipSession.size());
				System.out.println("[" + entity + "]rdpSession --" + rdpSession + "  and size ->" + rdpSession.size());
			}
			// All nine lists are filed even when they are empty, so containsKey(entity_id) is true
			// afterwards and a zero count is read back rather than a stale one.
			remoteSessionHash_DD.put(entity_id, remoteSession);
			localSessionHash_DD.put(entity_id, localSession);
			activeDesktopHash_DD.put(entity_id, activeDesktop);
			inActiveDesktopHash_DD.put(entity_id, inActiveDesktop);
			activeAppHash_DD.put(entity_id, activeApp);
			inactiveAppHash_DD.put(entity_id, inActiveApp);

			pcoipSessionHash_DD.put(entity_id, pcoipSession);
			blastSessionHash_DD.put(entity_id, blastSession);
			rdpSessionHash_DD.put(entity_id, rdpSession);
		}
		catch (Exception exception)
		{
			String error = EgInstallInfo.getStackTraceAsString(exception);
			logToErrorFile(entity, "Error", error);
		}
	}

	/**
	 * Finds the first comma-separated part that contains ".cn" after its first character and
	 * returns the text after that part's last '='; it returns "" when no part qualifies or the
	 * part has no such '='.
	 */
	private String getDDInfoName(String input)
	{
		String str = "";
		try
		{
			StringTokenizer tizer = new StringTokenizer(input, ",");
			String element = "";
			// A countTokens() greater than zero here works the same as hasMoreTokens().
			while (tizer.countTokens() > 0)
			{
				String key = tizer.nextToken();
				if (key.indexOf(".cn") > 0)
				{
					element = key;
					break;
				}
			}
			if (element != null && element.length() > 0 && element.indexOf(".cn") > 0)
			{
				int index_val = element.lastIndexOf("=");
				if (index_val > 0)
				{
					str = element.substring(index_val + 1);
					return str;
				}
			}
			return str;
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
		return str;
	}

	/**
	 * Returns the text after the last ':' of the trimmed input; for example "a:b:desktop" gives
	 * "desktop", while input without a ':' past position 0, empty input or null gives "".
	 */
	private String getStringAppsOrDesktop(String str)
	{
		String suffix = "";
		try
		{
			if (str != null && str.length() > 0)
			{
				str = str.trim();
				int index_str1 = str.lastIndexOf(":");
				if (index_str1 > 0)
				{
					suffix = str.substring(index_str1 + 1);
				}
			}
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
		return suffix;
	}

	/**
	 * Splits on the characters '^' and '!' separately, as StringTokenizer does, so a '!' inside a
	 * row also splits it. Marker tokens starting with "Desktops starts" or "Desktops stops" are
	 * dropped, along with "-" entries.
	 */
	private ArrayList getTotalDestopRegisterd(String desktop_details)
	{
		ArrayList result_list = new ArrayList();
		try
		{
			if (desktop_details != null && desktop_details.length() > 0)
			{
				StringTokenizer tizer = new StringTokenizer(desktop_details, "^!^");
				while (tizer.hasMoreTokens())
				{
					String token = tizer.nextToken();
					if (token == null || token.length() == 0)
						continue;
					token = token.trim();
					if (token.startsWith("Desktops starts") || token.startsWith("Desktops stops"))
						continue;
					if (token.equals("-"))
						continue;
					result_list.add(token);
				}
			}
		}
		catch (Exception e)
		{
			String error = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error", error);
		}
		return result_list;
	}

	/**
	 * Only usage lines that begin with findLine are read. Each of their '^'/'!'-separated entries
	 * with at least 8 '#' fields is filed under the name getInfoName pulls from its second field,
	 * and entries sharing a name are collected in one list, in input order.
	 */
	private Hashtable getPoolUsageMeasures(ArrayList usage_list, String findLine)
	{
		Hashtable PFDataMottadata = new Hashtable();
		try
		{
			for (int k = 0, lsize = usage_list.size(); k < lsize; k++)
			{
				String line = (String) usage_list.get(k);
				if (line == null || line.length() == 0)
					continue;
				line = line.trim();
				if (!line.startsWith(findLine))
					continue;

				// start a new list
				ArrayList all_sessions = new ArrayList();

				// tokenize the output through ^!^
				StringTokenizer tener = new StringTokenizer(line, "^!^");
				while (tener.hasMoreTokens())
				{
					String lToken = tener.nextToken();
					if (lToken == null || lToken.length() == 0)
						continue;
					lToken = lToken.trim();
					// Drops the marker token at either end of the block, in addition to empty and
					// "-" entries.
					if (lToken.startsWith(findLine) || lToken.endsWith(findLine))
						continue;
					if (lToken.equals("-"))
						continue;
					// add eqch string into the new List
					all_sessions.add(lToken);
				}
				if (isDebugOn)
				{
					System.out.println("[" + entity + "] session " + findLine + " all_sessions ->" + all_sessions);
				}

				if (all_sessions != null && all_sessions.size() > 0)
				{
					for (int j = 0, s = all_sessions.size(); j < s; j++)
					{
						String usage_line = (String) all_sessions.get(j);
						if (usage_line == null || usage_line.length() == 0)
							continue;
						usage_line = usage_line.trim();
						StringTokenizer tizer = new StringTokenizer(usage_line, "#");
						if (tizer.countTokens() < 8)
							continue;
						// userName
						String temp = tizer.nextToken();
						if (temp == null || temp.length() == 0 || temp.equals("-"))
							continue;
						temp.trim();

						String poolName = tizer.nextToken();
						if (poolName == null || poolName.length() == 0)
							continue;
						poolName = poolName.trim();
						// An entry whose second field yields no "@cn" name is skipped, so it
						// reaches no session count.
						poolName = getInfoName(poolName);
						if (poolName == null || poolName.length() == 0)
							continue;
						poolName = poolName.trim();

						ArrayList al = null;
						// Both branches end with the entry appended to the list for poolName,
						// which is created on first sight of the name.
						if (PFDataMottadata != null && PFDataMottadata.size() > 0 && PFDataMottadata.containsKey(poolName))
						{
							al = (ArrayList) PFDataMottadata.get(poolName);
							if (al == null)
								al = new ArrayList();
							al.add(usage_line);
							PFDataMottadata.put(poolName, al);
						}
						else
						{
							al = new ArrayList();
							al.add(usage_line);
							PFDataMottadata.put(poolName, al);
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			String error = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error", error);
		}

		if (isDebugOn)
		{
			System.out.println("[" + entity + "] [getPoolUsageMeasures] findLine ->" + findLine + " total session outputs ->" + PFDataMottadata + " and size ->" + PFDataMottadata.size());
		}
		return PFDataMottadata;
	}

	/**
	 * Appends each usage line filed under a key equal to domain_name (ignoring case, after
	 * trimming) to totRemote_list and to the matching protocol and state lists. The key argument
	 * is only copied into the built string, and with null input_DD nothing is added.
	 */
	private void getNewTotalSessions(String domain_name, String key, Hashtable input_DD, Hashtable previousSessions)
	{
		try
		{
			if (input_DD != null && input_DD.size() > 0)
			{
				for (Enumeration en = input_DD.keys(); en.hasMoreElements();)
				{
					String hostName = (String) en.nextElement();
					if (hostName == null || hostName.length() == 0)
						continue;
					hostName = hostName.trim();
					if (!hostName.equalsIgnoreCase(domain_name))
						continue;

					ArrayList result_list = (ArrayList) input_DD.get(hostName);
					if (result_list == null || result_list.size() == 0)
					{
						System.out.println("[" + entity + "] there is no usage is available in host =>" + hostName);
						continue;
					}

					for (int i = 0, m = result_list.size(); i < m; i++)
					{
						String line = (String) result_list.get(i);
						if (line == null || line.trim().length() == 0)
							continue;
						line = line.trim();

						// tokenize the output in equal no. of fields
						StringTokenizer tener = new StringTokenizer(line, "#");
						// A usage line needs at least 10 '#' fields: an ignored first field, then
						// user, client address, login time, idle milliseconds, session type,
						// status, protocol, application-or-desktop and a session string.
						if (tener.countTokens() < 10)
							continue;
						tener.nextToken(); // ignored
						// userName
						String userName = tener.nextToken();
						String clientaddre = tener.nextToken();
						String loginTime = tener.nextToken();
						String temp_idle = tener.nextToken();
						String sesstype = tener.nextToken();
						String sessionStatus = tener.nextToken();
						String remote_protocol = tener.nextToken();
						String appOrDesktop = tener.nextToken();
						String agent_version = tener.nextToken();

						String idletime = "-";
						if (temp_idle != null && temp_idle.trim().length() > 0)
						{
							// The idle time arrives in milliseconds and is shown as hours and
							// minutes, dropping the remainder. For example, 5,430,000 ms is 90
							// minutes, shown as "1 hours 30 minutes". A non-numeric value leaves
							// idletime as "-".
							try
							{
								long inactive_time = Long.parseLong(temp_idle) / 1000 / 60;
								long hrs = inactive_time / 60;
								long mins = inactive_time % 60;
								idletime = hrs + " hours " + mins + " minutes";
							}
							catch (NumberFormatException nfe)
							{
							}
						}

						// The session id is the text after the first '/' when the session string
						// contains "Session/"; for example "Session/42" gives "42". Without it the
						// id stays "unknown".
						String session_key = "unknown";
						if (agent_version != null && agent_version.trim().length() > 0)
						{
							agent_version = agent_version.trim();
							if (agent_version.indexOf("Session/") > -1)
							{
								session_key = agent_version.substring(agent_version.indexOf("/") + 1);
							}
						}

						// a disconnected session keeps the protocol recorded for it in the previous run
						if (sessionStatus != null && sessionStatus.trim().length() > 0 && previousSessions != null)
						{
							sessionStatus = sessionStatus.trim();
							if (sessionStatus.equalsIgnoreCase("disconnected"))
							{
								if (session_key != null && previousSessions.containsKey(session_key))
								{
									remote_protocol = (String) previousSessions.get(session_key);
								}
							}
						}
						// append all the values with "~!~" symbol
						String infoStr = userName + "~!~" + key + "~!~" + clientaddre + "~!~" + loginTime + "~!~" + idletime + "~!~" + sessionStatus + "~!~" + remote_protocol + "~!~"
								+ appOrDesktop + "~!~" + sesstype;

						// add the strings intto the List
						totRemote_list.add(infoStr);
						// A protocol that matches none of the three texts still counts in
						// totRemote_list but in no protocol list.
						if (remote_protocol != null && remote_protocol.trim().length() > 0)
						{
							remote_protocol = remote_protocol.trim();
							if (remote_protocol.equalsIgnoreCase("PCOIP"))
							{
								pcoipSession.add(infoStr);
							}
							else if (remote_protocol.equalsIgnoreCase("BLAST"))
							{
								blastSession.add(infoStr);
							}
							else if (remote_protocol.equalsIgnoreCase("RDP"))
							{
								rdpSession.add(infoStr);
							}
						}

						// Both fields must be non-empty; the state comparison ignores case, and
						// any state other than "connected" or "disconnected" adds to no state
						// list.
						if (appOrDesktop != null && appOrDesktop.trim().length() > 0 && sessionStatus != null && sessionStatus.trim().length() > 0)
						{
							appOrDesktop = appOrDesktop.trim();
							if (appOrDesktop.equalsIgnoreCase("desktop"))
							{
								if (sessionStatus.equalsIgnoreCase("connected"))
								{
									activeDesktop.add(infoStr);
								}
								else if (sessionStatus.equalsIgnoreCase("disconnected"))
								{
									inActiveDesktop.add(infoStr);
								}
							}
							else if (appOrDesktop.equalsIgnoreCase("application"))
							{
								if (sessionStatus.equalsIgnoreCase("connected"))
								{
									activeApp.add(infoStr);
								}
								else if (sessionStatus.equalsIgnoreCase("disconnected"))
								{
									inActiveApp.add(infoStr);
								}
							}
						}
					}
				}
			}
		}
		catch (Exception exception)
		{
			String error = EgInstallInfo.getStackTraceAsString(exception);
			logToErrorFile("ERROR", entity, error);
		}
	}

	private String getInfoName(String input)
	{
		String infoName = "";
		try
		{
			StringTokenizer tokener = new StringTokenizer(input, ",");
			String element = "";
			while (tokener.countTokens() > 0)
			{
				String token = tokener.nextToken();
				if (token.indexOf("@cn") > 0)
				{
					element = token;
					break;
				}
			}

			if (element != null && element.length() > 0 && element.indexOf("@cn") > 0)
			{
				int index_val = element.lastIndexOf("=");
				if (index_val > 0)
				{
					infoName = element.substring(index_val + 1);
					return infoName;
				}
			}
			return infoName;
		}
		catch (Exception exception)
		{
			String error = EgInstallInfo.getStackTraceAsString(exception);
			logToErrorFile(entity, "Error", error);
		}
		return infoName;
	}

	/**
	 * Selects usage lines that begin with findLine and files each of their '^'/'!'-separated
	 * entries with at least 9 '#' fields under its trimmed fourth field, used as it stands. The
	 * key then matches a farm name in getNewTotalSessions.
	 */
	private Hashtable getNewPoolUsageMeasures(ArrayList usage_list, String findLine)
	{
		Hashtable PFDataMottadata = new Hashtable();
		try
		{
			for (int k = 0, lsize = usage_list.size(); k < lsize; k++)
			{
				String line = (String) usage_list.get(k);
				if (line == null || line.length() == 0)
					continue;
				line = line.trim();
				if (!line.startsWith(findLine))
					continue;

				// start a new list
				ArrayList all_sessions = new ArrayList();
				// tokenize the output through ^!^
				StringTokenizer tener = new StringTokenizer(line, "^!^");

				while (tener.hasMoreTokens())
				{
					String lToken = tener.nextToken();
					if (lToken == null || lToken.length() == 0)
						continue;
					lToken = lToken.trim();
					// Drops the leading marker, any token ending in "remotesesions stops", and "-"
					// entries.
					if (lToken.startsWith(findLine) || lToken.endsWith("remotesesions stops") || lToken.equals("-"))
						continue;
					// add eqch string into the new List
					all_sessions.add(lToken);
				}
				if (isDebugOn)
				{
					System.out.println("[" + entity + "] session " + findLine + " all_sessions ->" + all_sessions);
				}

				if (all_sessions != null && all_sessions.size() > 0)
				{
					for (int j = 0, s = all_sessions.size(); j < s; j++)
					{
						String usage_line = (String) all_sessions.get(j);
						if (usage_line == null || usage_line.length() == 0)
							continue;
						usage_line = usage_line.trim();
						StringTokenizer tizer = new StringTokenizer(usage_line, "#");
						if (tizer.countTokens() < 9)
							continue;
						// userName
						String userName = tizer.nextToken();
						String loginTime = tizer.nextToken();
						String desktopStr = tizer.nextToken();
						String poolName = tizer.nextToken();
						if (poolName == null || poolName.trim().length() == 0)
							continue;
						poolName = poolName.trim();

						ArrayList al = null;
						if (PFDataMottadata != null && PFDataMottadata.size() > 0 && PFDataMottadata.containsKey(poolName))
						{
							al = (ArrayList) PFDataMottadata.get(poolName);
							if (al == null)
								al = new ArrayList();
							al.add(usage_line);
							PFDataMottadata.put(poolName, al);
						}
						else
						{
							al = new ArrayList();
							al.add(usage_line);
							PFDataMottadata.put(poolName, al);
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			String error = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error", error);
		}
		if (isDebugOn)
		{
			System.out.println("[" + entity + "] [getNewPoolUsageMeasures] findLine ->" + findLine + " total session outputs ->" + PFDataMottadata + " and size ->" + PFDataMottadata.size());
		}
		return PFDataMottadata;
	}

	/**
	 * Runs one measurement pass from the command-line arguments, with an empty table for the old
	 * data.
	 */
	public static void main(String a[])
	{
		VMViewRDSHostsTest rdsSessionTest = new VMViewRDSHostsTest(a);
		rdsSessionTest.computeMeasures(new Hashtable());
	}
}
