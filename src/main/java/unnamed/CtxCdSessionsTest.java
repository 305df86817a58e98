/*
 * Counts sessions per delivery group by state and reports a measure of nine counts for each group,
 * plus totals. computeMeasures first replaces the nine per-state hashtables. It then calls
 * collectMetrics to fill siteOutputHash and maps each delivery group to its session support. Next
 * it walks the sessions table, sorting each group's session records by state code. Each state's
 * records go into the matching public hashtable, under the same key as the group's measure. The
 * totals are either one overall row or one row per machine type, depending on the
 * Report_by_machine_type parameter.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxCdSessionsTest extends CtxCdODataBase
{
	public Hashtable activeSessionsHash = new Hashtable();//Key=DG Name(or DG Key); Value=ArrayList of sessions
	/**
	 * This hashtable and the seven below have the same layout as activeSessionsHash, one per
	 * session state. All nine are replaced at the start of computeMeasures and in freeTest.
	 */
	public Hashtable connectedSessionsHash = new Hashtable();
	public Hashtable disconnectedSesssionsHash = new Hashtable();
	public Hashtable preparingSessionsHash = new Hashtable();
	public Hashtable reconnectingSessionsHash = new Hashtable();
	public Hashtable nonBrokeredSessionsHash = new Hashtable();
	public Hashtable pendingSessionsHash = new Hashtable();
	public Hashtable otherSessionsHash = new Hashtable();
	public Hashtable unknownSessionsHash = new Hashtable();
	
	private boolean isReportByMachineType = true;
	/**
	 * These two flags are reset on every run. Each is set once a group of that type is counted,
	 * and it decides whether that type's ":All" total row is added.
	 */
	private boolean isFoundDesktopOSMachines = false;
	private boolean isFoundServerOSMachines = false;

	public CtxCdSessionsTest(String[] parms)
	{
		super(parms);
		setMeasureCount(measureCount);

		//It is a DD test. 
		isNewDynamicInfoTest = true;
		
		//Need agentless DD for this test.
		needAgentlessDD = true;
		
		//Get Report by machine support type
		String localStr = getValueForParam("Report_by_machine_type");
		// Only "true" or "yes" (any case) turns reporting by type on. A missing parameter or any
		// other text, including "1", turns it off.
		if(localStr != null && (localStr.trim().equalsIgnoreCase("true") || localStr.trim().equalsIgnoreCase("yes")))
			isReportByMachineType = true;
		else
			isReportByMachineType = false;
	}

	
	//Resets the session details held by this instance.
	public void freeTest()
	{
		//Always initialize it, so that next instance should not have it.
		activeSessionsHash = new Hashtable();
		connectedSessionsHash = new Hashtable();
		disconnectedSesssionsHash = new Hashtable();
		preparingSessionsHash = new Hashtable();
		reconnectingSessionsHash = new Hashtable();
		nonBrokeredSessionsHash = new Hashtable();
		pendingSessionsHash = new Hashtable();
		otherSessionsHash = new Hashtable();
		unknownSessionsHash = new Hashtable();
	}
	

	public void computeMeasures(Hashtable serviceInstanceHash)
	{
		try
		{
			//Always initialize it, so that next instance should not have it.
			activeSessionsHash = new Hashtable();
			connectedSessionsHash = new Hashtable();
			disconnectedSesssionsHash = new Hashtable();
			preparingSessionsHash = new Hashtable();
			reconnectingSessionsHash = new Hashtable();
			nonBrokeredSessionsHash = new Hashtable();
			pendingSessionsHash = new Hashtable();
			otherSessionsHash = new Hashtable();
			unknownSessionsHash = new Hashtable();
			
			isFoundDesktopOSMachines = false;
			isFoundServerOSMachines = false;
		  	
			// collectMetrics fills siteOutputHash. Each table read below is stored under
			// reportingName followed by ":" and the table name. If it is empty, the run ends with
			// no measures.
			collectMetrics();

			//Just Sanity Check
			if(siteOutputHash == null || siteOutputHash.size() == 0)
				return;

			//Deliver groups
			Hashtable deliveryGroupsHash = (Hashtable)siteOutputHash.get(reportingName+":Delivery Groups");
			// Without delivery groups the run ends before any session is counted, so no measures
			// are added.
			if(deliveryGroupsHash == null || deliveryGroupsHash.size() == 0)
				return;
			
			//We need multiSession/singleSession support of each DG
			Hashtable tableGrpSupportHash = new Hashtable(); //Key=DG DisplayName(or DG Key); Value=Multi Session/Single Session

			ArrayList valList2;
			Enumeration enumeration = deliveryGroupsHash.keys();
			String dgName;
			while(enumeration.hasMoreElements())
			{
				dgName = (String)enumeration.nextElement();
				
				if(dgName == null || dgName.trim().length() == 0) //sanity on Key
					continue;
				
				valList2 = (ArrayList)deliveryGroupsHash.get(dgName);
				// A group row needs at least eight fields. Field 1 becomes the key and field 5, an
				// Integer, gives the session support. Hashtable.put rejects a null key or value,
				// and the outer catch would then end the run.
				if(valList2 == null || valList2.size() < 8)
					continue;
				
				tableGrpSupportHash.put((String)valList2.get(1), getSessionSupport((Integer)valList2.get(5)));
			}
			
			// Three sets of nine totals. The plain ones are reported only when not reporting by
			// type. The desktop and server ones grow only for groups whose support is known while
			// reporting by type.
			double activeSessions = 0; 
			double connectedSessions = 0;
			double disconnectedSessions = 0;
			double preparingSessions = 0;
			double reconnectingSessions = 0; 
			double nonBrokeredSessions = 0; 
			double pendingSessions = 0;
			double otherSessions = 0;
			double unknownSessions = 0;
			
			double desktopActiveSessions = 0; 
			double desktopConnectedSessions = 0;
			double desktopDisconnectedSessions = 0;
			double desktopPreparingSessions = 0;
			double desktopReconnectingSessions = 0; 
			double desktopNonBrokeredSessions = 0; 
			double desktopPendingSessions = 0;
			double desktopOtherSessions = 0;
			double desktopUnknownSessions = 0;
			
			double serverActiveSessions = 0; 
			double serverConnectedSessions = 0;
			double serverDisconnectedSessions = 0;
			double serverPreparingSessions = 0;
			double serverReconnectingSessions = 0; 
			double serverNonBrokeredSessions = 0; 
			double serverPendingSessions = 0;
			double serverOtherSessions = 0;
			double serverUnknownSessions = 0;
			
			
			//Sessions
			Hashtable tableA = (Hashtable)siteOutputHash.get(reportingName+":Sessions");
			// A missing sessions table ends the run before any per-group or total measure is
			// added.
			if(tableA == null || tableA.size() == 0)
				return;
			
			ArrayList valList;
			enumeration = tableA.keys();
			String dgKey;
			ArrayList srList; 

			double activeSessionsVal;
			double connectedSessionsVal;
			double disconnectedSessionsVal;
			double preparingSessionsVal;
			double reconnectingSessionsVal;
			double nonBrokeredSessionsVal;
			double pendingSessionsVal;
			double otherSessionsVal;
			double unknownSessionsVal;
			String supportKey;
			
			int tt;
			ArrayList activeSessionsList = null;
			ArrayList connectedSessionsList = null;
			ArrayList disconnectedSessionsList = null;
			ArrayList preparingSessionsList = null;
			ArrayList reconnectingSessionsList = null;
			ArrayList nonBrokeredSessionsList = null;
			ArrayList pendingSessionsList = null;
			ArrayList otherSessionsList = null;
			ArrayList unknownSessionsList = null;
				
			while(enumeration.hasMoreElements())
			{
				dgKey = (String)enumeration.nextElement();
				// Each value is the list of session records for one group, and each record is
				// itself a list of fields.
				valList = (ArrayList)tableA.get(dgKey);
				if(valList == null)
					continue;
				
				activeSessionsVal = 0;
				connectedSessionsVal = 0;
				disconnectedSessionsVal = 0;
				preparingSessionsVal = 0;
				reconnectingSessionsVal = 0;
				nonBrokeredSessionsVal = 0;
				pendingSessionsVal = 0;
				otherSessionsVal = 0;
				unknownSessionsVal = 0;
				
				activeSessionsList = new ArrayList();
				connectedSessionsList = new ArrayList();
				disconnectedSessionsList = new ArrayList();
				preparingSessionsList = new ArrayList();
				reconnectingSessionsList = new ArrayList();
				nonBrokeredSessionsList = new ArrayList();
				pendingSessionsList = new ArrayList();
				otherSessionsList = new ArrayList();
				unknownSessionsList = new ArrayList();
				
				//Values from valList
				for(tt=0; tt < valList.size(); tt++)
				{
					srList = (ArrayList)valList.get(tt);
					// Records with fewer than 19 fields are skipped and counted nowhere. Field 1
					// holds the state code.
					if(srList == null || srList.size() < 19)
						continue;
					
					// Code 3 and any code not listed match no case, so the record is not counted.
					// For example, codes 1, 1, 3, 5 give connected 2 and active 1, and the third
					// record counts nowhere.
					switch (getSessionState((Integer)srList.get(1)))
					{
						case 0:// Unknown
						{
							unknownSessionsVal = unknownSessionsVal + 1;
							unknownSessionsList.add(srList);
							break;
						}
						case 1: // Connected
						{
							connectedSessionsVal = connectedSessionsVal + 1;
							connectedSessionsList.add(srList);
							break;
						}
						case 2: // Disconnected
						{
							disconnectedSessionsVal = disconnectedSessionsVal + 1;
							disconnectedSessionsList.add(srList);
							break;
						}
						case 4: // Preparing
						{
							preparingSessionsVal = preparingSessionsVal + 1;
							preparingSessionsList.add(srList);
							break;
						}
						case 5: // Active
						{
							activeSessionsVal = activeSessionsVal + 1;
							activeSessionsList.add(srList);
							break;
						}
						case 6: // Reconnecting
						{
							reconnectingSessionsVal = reconnectingSessionsVal + 1;
							reconnectingSessionsList.add(srList);
							break;
						}
						case 7: // NonBrokered
						{
							nonBrokeredSessionsVal = nonBrokeredSessionsVal + 1;
							nonBrokeredSessionsList.add(srList);
							break;
						}
						case 8: // Other
						{
							otherSessionsVal = otherSessionsVal + 1;
							otherSessionsList.add(srList);
							break;
						}
						case 9: // Pending
						{
							pendingSessionsVal = pendingSessionsVal + 1;
							pendingSessionsList.add(srList);
							break;
						}
					} //End switch
				}

				//If Report by machine support type is true
				//Delivery group key
				String skey = dgKey;
				// This lookup uses the sessions table key. It finds a type only when that key
				// equals field 1 of some delivery group row.
				supportKey = (String)tableGrpSupportHash.get(dgKey);
				// When reporting by type, a group whose support is unknown, or is neither value,
				// keeps the bare key. Its counts then reach no total, because the plain totals are
				// only reported when reporting by type is off.
				if(isReportByMachineType && supportKey != null)
				{
					if(supportKey.equalsIgnoreCase("SingleSession"))
					{
						skey = "Desktop OS Machines" + ":" + dgKey;
						
						desktopActiveSessions += activeSessionsVal;
						desktopConnectedSessions += connectedSessionsVal;
						desktopDisconnectedSessions += disconnectedSessionsVal;
						desktopPreparingSessions += preparingSessionsVal;
						desktopReconnectingSessions += reconnectingSessionsVal;
						desktopNonBrokeredSessions += nonBrokeredSessionsVal;
						desktopPendingSessions += pendingSessionsVal;
						desktopOtherSessions += otherSessionsVal;
						desktopUnknownSessions += unknownSessionsVal;
						
						isFoundDesktopOSMachines = true;
					}
					else if(supportKey.equalsIgnoreCase("MultiSession"))
					{
						skey = "Server OS Machines" + ":" + dgKey;
						
						serverActiveSessions += activeSessionsVal;
						serverConnectedSessions += connectedSessionsVal;
						serverDisconnectedSessions += disconnectedSessionsVal;
						serverPreparingSessions += preparingSessionsVal;
						serverReconnectingSessions += reconnectingSessionsVal;
						serverNonBrokeredSessions += nonBrokeredSessionsVal;
						serverPendingSessions += pendingSessionsVal;
						serverOtherSessions += otherSessionsVal;
						serverUnknownSessions += unknownSessionsVal;
						
						isFoundServerOSMachines = true;
					}
				}
				else
				{
					activeSessions += activeSessionsVal;
					connectedSessions += connectedSessionsVal;
					disconnectedSessions += disconnectedSessionsVal;
					preparingSessions += preparingSessionsVal;
					reconnectingSessions += reconnectingSessionsVal;
					nonBrokeredSessions += nonBrokeredSessionsVal;
					pendingSessions += pendingSessionsVal;
					otherSessions += otherSessionsVal;
					unknownSessions += unknownSessionsVal;
				}
				
				// The record lists are stored under skey, so the keys here match the measure keys,
				// including the machine-type prefix.
				activeSessionsHash.put(skey, activeSessionsList);
				connectedSessionsHash.put(skey, connectedSessionsList);
				disconnectedSesssionsHash.put(skey, disconnectedSessionsList);
				preparingSessionsHash.put(skey, preparingSessionsList);
				reconnectingSessionsHash.put(skey, reconnectingSessionsList);
				nonBrokeredSessionsHash.put(skey, nonBrokeredSessionsList);
				pendingSessionsHash.put(skey, pendingSessionsList);
				otherSessionsHash.put(skey, otherSessionsList);
				unknownSessionsHash.put(skey, unknownSessionsList);
				
				// Values go in this order: active, connected, disconnected, preparing,
				// reconnecting, non-brokered, pending, other, unknown. The switch above uses a
				// different code order. All total rows follow this same order.
				valList = new ArrayList();
				valList.add(new Double(activeSessionsVal));
				valList.add(new Double(connectedSessionsVal));
				valList.add(new Double(disconnectedSessionsVal));
				valList.add(new Double(preparingSessionsVal));
				valList.add(new Double(reconnectingSessionsVal));
				valList.add(new Double(nonBrokeredSessionsVal));
				valList.add(new Double(pendingSessionsVal));
				valList.add(new Double(otherSessionsVal));
				valList.add(new Double(unknownSessionsVal));

				addNewMeasure(skey, valList);
			}
			
			// Only one path runs. Either the single "All" row is added, or a row for each machine
			// type actually seen is added. With no typed groups, no total row is added at all.
			if(isReportByMachineType == false)
			{
				valList = new ArrayList();
				valList.add(new Double(activeSessions));
				valList.add(new Double(connectedSessions));
				valList.add(new Double(disconnectedSessions));
				valList.add(new Double(preparingSessions));
				valList.add(new Double(reconnectingSessions));
				valList.add(new Double(nonBrokeredSessions));
				valList.add(new Double(pendingSessions));
				valList.add(new Double(otherSessions));
				valList.add(new Double(unknownSessions));
				addNewMeasure("All", valList);
			}
			else
			{
				if(isFoundDesktopOSMachines)
				{
					valList = new ArrayList();
					valList.add(new Double(desktopActiveSessions));
					valList.add(new Double(desktopConnectedSessions));
					valList.add(new Double(desktopDisconnectedSessions));
					valList.add(new Double(desktopPreparingSessions));
					valList.add(new Double(desktopReconnectingSessions));
					valList.add(new Double(desktopNonBrokeredSessions));
					valList.add(new Double(desktopPendingSessions));
					valList.add(new Double(desktopOtherSessions));
					valList.add(new Double(desktopUnknownSessions));
					addNewMeasure("Desktop OS Machines:All", valList);
				}
				
				if(isFoundServerOSMachines)
				{
					valList = new ArrayList();
					valList.add(new Double(serverActiveSessions));
					valList.add(new Double(serverConnectedSessions));
					valList.add(new Double(serverDisconnectedSessions));
					valList.add(new Double(serverPreparingSessions));
					valList.add(new Double(serverReconnectingSessions));
					valList.add(new Double(serverNonBrokeredSessions));
					valList.add(new Double(serverPendingSessions));
					valList.add(new Double(serverOtherSessions));
					valList.add(new Double(serverUnknownSessions));
					addNewMeasure("Server OS Machines:All", valList);
				}
			}
		} 
		catch (Exception ex) 
		{
			// Any failure, such as a bad cast of table contents, is logged with its stack trace.
			// Measures added before the failure are not removed here.
			String error = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("ERROR", entity, error);
		}
	}
	
	/**
	 * This entry point only prints a fixed line and does not create or run the test.
	 */
	public static void main(String[] args)
	{
		System.out.println("Hello World!");
	}
}
