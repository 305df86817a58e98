package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Counts the sessions of a Citrix Cloud site by state, application state and kind, grouped by
 * protocol (HDX, RDP) and, when asked, by machine type ("Server OS Machines:HDX", ...), with an
 * "All" row per group. The session rows of each count are kept, under the same names, in the
 * public tables read by CtxCdSessionTest_DD, and catalogZoneHashMap maps catalogs to zones.
 */
public class CtxCdSessionTest extends CtxCdSiteTestBase
{
	public Hashtable activeSessionsHash = new Hashtable();
	public Hashtable connectedSessionsHash = new Hashtable();
	public Hashtable disconnectedSessionsHash = new Hashtable();
	public Hashtable reconnectingSessionsHash = new Hashtable();
	public Hashtable preparingSessionsHash = new Hashtable();
	public Hashtable nonBrokeredSessionsHash = new Hashtable();
	public Hashtable unknownSessionsHash = new Hashtable();
	public Hashtable otherSessionsHash = new Hashtable();
	public Hashtable hiddenSessionsHash = new Hashtable();
	public Hashtable autonomouslyBrokeredSessionsHash = new Hashtable();
	public Hashtable preLogonAppStateHash = new Hashtable();
	public Hashtable preLaunchAppStateHash = new Hashtable();
	public Hashtable activeAppStateHash = new Hashtable();
	public Hashtable lingerAppStateHash = new Hashtable();
	public Hashtable noAppsAppStateHash = new Hashtable();
	public Hashtable desktopSessionHash = new Hashtable();
	public Hashtable mobileSessionHash = new Hashtable();
	public Hashtable anonymousUserHash = new Hashtable();

	/** Catalog name -> zone name of this site. */
	public Hashtable catalogZoneHashMap = new Hashtable();

	/** Server (MultiSession) first, then Client (SingleSession). */
	private static String newMachineType[] = {"Server OS Machines", "Desktop OS Machines"};
	private static String descriptor[] = {"HDX", "RDP", "All"};
	private boolean isReportByMachineType = true;

	/*
	 * Columns of a session row: 18 protocol, 19 session state, 27 hidden, 28 autonomously
	 * brokered, 32 session support, 35 application state, 36 session type, 37 anonymous user,
	 * 41 mobile session.
	 */
	private static final int PROTOCOL = 18;
	private static final int SESSION_STATE = 19;
	private static final int HIDDEN = 27;
	private static final int AUTONOMOUSLY_BROKERED = 28;
	private static final int SESSION_SUPPORT = 32;
	private static final int APP_STATE = 35;
	private static final int SESSION_TYPE = 36;
	private static final int ANONYMOUS = 37;
	private static final int MOBILE = 41;

	public CtxCdSessionTest(String args[])
	{
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		String reportByMachineType = getValueForParam("Report_by_machine_type");
		if(reportByMachineType != null && (reportByMachineType.trim().equalsIgnoreCase("true") || reportByMachineType.trim().equalsIgnoreCase("yes")))
			isReportByMachineType = true;
		else
			isReportByMachineType = false;
	}

	public void freeTest()
	{
		clearTables();
	}

	private Hashtable[] getTables()
	{
		return new Hashtable[] { activeSessionsHash, connectedSessionsHash, disconnectedSessionsHash, reconnectingSessionsHash,
				preparingSessionsHash, nonBrokeredSessionsHash, unknownSessionsHash, otherSessionsHash, hiddenSessionsHash,
				autonomouslyBrokeredSessionsHash, preLogonAppStateHash, preLaunchAppStateHash, activeAppStateHash,
				lingerAppStateHash, noAppsAppStateHash, desktopSessionHash, mobileSessionHash, anonymousUserHash };
	}

	private void clearTables()
	{
		Hashtable[] tables = getTables();
		for(int i = 0; i < tables.length; i++)
			tables[i].clear();
	}

	public void computeMeasures(Hashtable parameters)
	{
		try
		{
			collectMetrics();
			if(ctxCdOutputHash == null || ctxCdOutputHash.size() == 0)
				return;
			catalogZoneHashMap = (Hashtable)cdCatalogZoneHash.get(reportingName);
			if(catalogZoneHashMap == null)
				catalogZoneHashMap = new Hashtable();
			clearTables();

			ArrayList sessions = (ArrayList)ctxCdOutputHash.get(reportingName + ":Sessions");
			if(sessions == null)
				sessions = new ArrayList();

			// group name -> sessions of that group
			Hashtable groups = new Hashtable();
			String[] prefixes = isReportByMachineType ? newMachineType : new String[] { null };
			for(int i = 0; i < prefixes.length; i++)
			{
				for(int j = 0; j < descriptor.length; j++)
				{
					groups.put(getGroupName(prefixes[i], descriptor[j]), new ArrayList());
				}
			}
			for(int i = 0; i < sessions.size(); i++)
			{
				ArrayList s = (ArrayList)sessions.get(i);
				if(s == null || s.size() < 42)
					continue;
				String protocol = getString(s, PROTOCOL);
				String proto = (protocol.equalsIgnoreCase("ICA") || protocol.equalsIgnoreCase("HDX")) ? "HDX" : "RDP";
				String prefix = null;
				if(isReportByMachineType)
				{
					String support = getString(s, SESSION_SUPPORT);
					if(support.equalsIgnoreCase("MultiSession"))
						prefix = newMachineType[0];
					else if(support.equalsIgnoreCase("SingleSession"))
						prefix = newMachineType[1];
					else
						continue;
				}
				((ArrayList)groups.get(getGroupName(prefix, proto))).add(s);
				((ArrayList)groups.get(getGroupName(prefix, "All"))).add(s);
			}

			ArrayList names = new ArrayList(groups.keySet());
			for(int i = 0; i < names.size(); i++)
			{
				String name = (String)names.get(i);
				addNewMeasure(name, countSessions(name, (ArrayList)groups.get(name)));
			}
		}
		catch(Exception e)
		{
			logToErrorFile("ERROR", entity, EgInstallInfo.getStackTraceAsString(e));
		}
	}

	private String getGroupName(String prefix, String desc)
	{
		return (prefix == null) ? desc : prefix + ":" + desc;
	}

	/**
	 * Measures of one group, in order: total, the session states (active, connected,
	 * disconnected, reconnecting, preparing, non brokered, unknown, other), hidden, autonomously
	 * brokered, the application states (pre logon, pre launch, active, lingering, no apps),
	 * desktop, mobile and anonymous sessions; the rows of each count go to its table.
	 */
	private ArrayList countSessions(String name, ArrayList sessions)
	{
		Hashtable[] tables = getTables();
		ArrayList[] lists = new ArrayList[tables.length];
		for(int i = 0; i < lists.length; i++)
			lists[i] = new ArrayList();
		String[] states = { "Active", "Connected", "Disconnected", "Reconnecting", "PreparingSession", "NonBrokeredSession", "Unknown", "Other" };
		String[] appStates = { "PreLogon", "PreLaunch", "Active", "Lingering", "NoApps" };
		for(int i = 0; i < sessions.size(); i++)
		{
			ArrayList s = (ArrayList)sessions.get(i);
			String state = getString(s, SESSION_STATE);
			for(int k = 0; k < states.length; k++)
			{
				if(state.equalsIgnoreCase(states[k]))
					lists[k].add(s);
			}
			if(getString(s, HIDDEN).equalsIgnoreCase("True"))
				lists[8].add(s);
			if(getString(s, AUTONOMOUSLY_BROKERED).equalsIgnoreCase("True"))
				lists[9].add(s);
			String appState = getString(s, APP_STATE);
			for(int k = 0; k < appStates.length; k++)
			{
				if(appState.equalsIgnoreCase(appStates[k]) || (k == 3 && appState.equalsIgnoreCase("Linger")))
					lists[10 + k].add(s);
			}
			if(getString(s, SESSION_TYPE).equalsIgnoreCase("Desktop"))
				lists[15].add(s);
			if(getString(s, MOBILE).equalsIgnoreCase("True"))
				lists[16].add(s);
			if(getString(s, ANONYMOUS).equalsIgnoreCase("True"))
				lists[17].add(s);
		}
		ArrayList measures = new ArrayList();
		measures.add(new Double(sessions.size()));
		for(int i = 0; i < lists.length; i++)
		{
			tables[i].put(name, lists[i]);
			measures.add(new Double(lists[i].size()));
		}
		return measures;
	}

	private String getString(ArrayList s, int index)
	{
		Object value = (index < s.size()) ? s.get(index) : null;
		return (value == null) ? "" : value.toString().trim();
	}
}
