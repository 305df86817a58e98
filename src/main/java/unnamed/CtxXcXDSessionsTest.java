/*
 * Counts the sessions of each delivery group by state and reports them as measures.
 * computeMeasures() first clears the nine per-state maps, then calls collectMetrics(), and then
 * reads two tables from siteOutputHash: "Delivery Groups" gives each group's session support and
 * "Sessions" gives the group's session rows. Each group gets a nine-value measure under a name
 * that may carry a machine-type prefix. Groups are then summed either per machine type or into one
 * "All" row, depending on the Report_by_machine_type parameter. The maps are public fields,
 * rebuilt on every run, and keep the session rows from the latest run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxXcXDSessionsTest extends CtxXcXDODataBase {
	
	// key=object name, value=ArrayList of sessions
	public Hashtable activeSessionsHash      = new Hashtable();
	/**
	 * Each of these nine maps has the same shape as the one above: the key is the possibly
	 * prefixed object name used in addNewMeasure, and the value is the list of raw session rows in
	 * that state.
	 */
	public Hashtable connectedSessionsHash   = new Hashtable();
	public Hashtable disconnectedSesssionsHash = new Hashtable();
	public Hashtable preparingSessionsHash    = new Hashtable();
	public Hashtable reconnectingSessionsHash = new Hashtable();
	public Hashtable nonBrokeredSessionsHash  = new Hashtable();
	public Hashtable pendingSessionsHash      = new Hashtable();
	public Hashtable otherSessionsHash     = new Hashtable();
	public Hashtable unknownSessionsHash    = new Hashtable();
	/**
	 * The constructor always overwrites this initial value, so the parameter alone decides it.
	 */
	private boolean isReportByMachineType = true;
	/**
	 * These two flags are reset at the start of every computeMeasures() call. They record whether
	 * any SingleSession or MultiSession group was seen, which decides whether each per-type "All"
	 * row is emitted.
	 */
	private boolean isFoundDesktopOSMachines = false;
	private boolean isFoundServerOSMachines  = false;
	
	/**
	 * The flag is true only for a Report_by_machine_type value of "true" or "yes", after trimming
	 * and ignoring case. For example, " Yes " gives true, while null or "1" gives false.
	 */
	public CtxXcXDSessionsTest(String[] parameters) {
		super(parameters);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		
		String value = getValueForParam("Report_by_machine_type");
		if (value != null && (value.trim().equalsIgnoreCase("true") || value.trim().equalsIgnoreCase("yes"))) {
			isReportByMachineType = true;;
		} else {
			isReportByMachineType = false;
		}
	}

	/**
	 * Replaces every per-state map with an empty one, dropping the session rows kept from the last
	 * run.
	 */
	public void freeTest() {

		activeSessionsHash      = new Hashtable();
		connectedSessionsHash   = new Hashtable();
		disconnectedSesssionsHash = new Hashtable();
		preparingSessionsHash    = new Hashtable();
		reconnectingSessionsHash = new Hashtable();
		nonBrokeredSessionsHash  = new Hashtable();
		pendingSessionsHash      = new Hashtable();
		otherSessionsHash        = new Hashtable();
		unknownSessionsHash      = new Hashtable();
	}
	
	public void computeMeasures(Hashtable hashtable) {

		try {
			// Fresh maps are built before any early return. A run that finds no data therefore
			// leaves all nine empty, not holding the previous run's rows.
			activeSessionsHash      = new Hashtable();
			connectedSessionsHash   = new Hashtable();
			disconnectedSesssionsHash = new Hashtable();
			preparingSessionsHash    = new Hashtable();
			reconnectingSessionsHash = new Hashtable();
			nonBrokeredSessionsHash  = new Hashtable();
			pendingSessionsHash      = new Hashtable();
			otherSessionsHash     = new Hashtable();
			unknownSessionsHash      = new Hashtable();
			
			isFoundDesktopOSMachines = false;
			isFoundServerOSMachines = false;
			
			// siteOutputHash is checked only after this call, so the order must stay as it is.
			collectMetrics();
			
			if (siteOutputHash == null || siteOutputHash.size() == 0) {
				return;
			}
			Hashtable deliveryGroupHash = (Hashtable) siteOutputHash.get(reportingName + ":Delivery Groups");
			if (deliveryGroupHash == null || deliveryGroupHash.size() == 0) {
				return;
			}
			// Maps each group name (column 1 of a delivery-group row) to its session-support
			// string, derived from column 5. The session loop uses it to choose a machine type.
			Hashtable objectSupportHash = new Hashtable();
			
			Enumeration keys = deliveryGroupHash.keys();
			while (keys.hasMoreElements()) {
				Object key = keys.nextElement();
				if (key == null || ((String)key).trim().length() == 0) {
					continue;
				}
				ArrayList oneObject = (ArrayList) deliveryGroupHash.get( (String)key );
				// Rows with fewer than 8 columns are skipped, even though only columns 1 and 5 are
				// read here.
				if (oneObject == null || oneObject.size() < 8) {
					continue;
				}
				// Hashtable rejects null keys and values, so a null name or support value throws
				// here and ends the run through the catch. A group name that appears twice keeps
				// the last entry the enumeration reaches.
				objectSupportHash.put((String)oneObject.get(1), getSessionSupport((Integer)oneObject.get(5)));
			}
			
			// These totals feed the single "All" row, which is emitted only when machine-type
			// reporting is off.
			double totalActiveSessions = 0;
			double totalConnectedSessions = 0;
			double totalDisconnectedSessions = 0;
			double totalPreparingSessions = 0;
			double totalReconnectingSessions = 0;
			double totalNonBrokeredSessions = 0;
			double totalPendingSessions = 0;
			double totalOtherSessions = 0;
			double totalUnknownSessions = 0;
			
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
			
			// key=object name, value=ArrayList of columns for all of the sessions for this one group name.
			Hashtable sessionHash = (Hashtable) siteOutputHash.get(reportingName + ":Sessions");
			// Measures added for earlier groups stay in place if a later step throws, but an empty
			// session table adds nothing at all.
			if (sessionHash == null || sessionHash.size() == 0) {
				return;
			}
			Enumeration sessionKeys = sessionHash.keys();
			while (sessionKeys.hasMoreElements()) {
				String currObjectName= (String) sessionKeys.nextElement();
				ArrayList allSessionsForOneObject = (ArrayList) sessionHash.get(currObjectName);
				if (allSessionsForOneObject == null) {
					continue;
				}

				// The counts and lists below are per group and are reset for each key.
				double activeSessions = 0;
				double connectedSessions = 0;
				double disconnectedSessions = 0;
				double preparingSessions = 0;
				double reconnectingSessions = 0;
				double nonBrokeredSessions = 0;
				double pendingSessions = 0;
				double otherSessions= 0;
				double unknownSessions= 0;

				ArrayList activeList = new ArrayList();
				ArrayList connectedList = new ArrayList();
				ArrayList disconnectedList = new ArrayList();
				ArrayList preparingList = new ArrayList();
				ArrayList reconnectingList = new ArrayList();
				ArrayList nonBrokeredList = new ArrayList();
				ArrayList pendingList = new ArrayList();
				ArrayList otherList = new ArrayList();
				ArrayList unknownList = new ArrayList();
				
				int size = allSessionsForOneObject.size();
				for (int i=0; i<size; i++) {
					ArrayList oneSession = (ArrayList) allSessionsForOneObject.get(i);
					// Session rows need at least 19 columns. Column 1 holds the raw state, which
					// getSessionState maps to a code.
					if (oneSession == null || oneSession.size() < 19) {
						continue;
					}
					// Codes 0, 1, 2, 4, 5, 6, 7, 8 and 9 each go to one bucket. Any other code,
					// such as 3, is counted nowhere and stored in no list.
					int state = getSessionState((Integer) oneSession.get(1));
					if (state == 0) {
						unknownSessions++;
						unknownList.add(oneSession);
					} else if (state == 1) {
						connectedSessions++;
						connectedList.add(oneSession);
					} else if (state == 2) {
						disconnectedSessions++;
						disconnectedList.add(oneSession);
					} else if (state == 4) {
						preparingSessions++;
						preparingList.add(oneSession);
					} else if (state == 5) {
						activeSessions++;
						activeList.add(oneSession);
					} else if (state == 6) {
						reconnectingSessions++;
						reconnectingList.add(oneSession);
					} else if (state == 7) {
						nonBrokeredSessions++;
						nonBrokeredList.add(oneSession);
					} else if (state == 8) {
						otherSessions++;
						otherList.add(oneSession);
					} else if (state == 9) {
						pendingSessions++;
						pendingList.add(oneSession);
					}
				}
				String objectName = currObjectName;
				String sessionSupport = (String) objectSupportHash.get(currObjectName);
				// A group is prefixed and added to a machine-type sum only when reporting by type
				// and its support is known. If the support is some other string, the group gets no
				// prefix and is added to no sum. With reporting off, or with no support found, it
				// is added to the totals.
				if (isReportByMachineType && sessionSupport != null) {
					// Example: group "G1" with SingleSession support and rows in states 5, 5 and 2
					// becomes "Desktop OS Machines:G1" (or "Windows Client OS:G1" under the old
					// descriptor). Its measure is [2, 0, 1, 0, 0, 0, 0, 0, 0].
					if (sessionSupport.equalsIgnoreCase("SingleSession")) {
						isFoundDesktopOSMachines = true;
						if (isReportByNewDescriptor) {
							objectName = "Desktop OS Machines" + ":" + currObjectName;
						} else {
							objectName = "Windows Client OS" + ":" + currObjectName;
						}
						desktopActiveSessions += activeSessions;
						desktopConnectedSessions += connectedSessions;
						desktopDisconnectedSessions += disconnectedSessions;
						desktopPreparingSessions += preparingSessions;
						desktopReconnectingSessions += reconnectingSessions;
						desktopNonBrokeredSessions += nonBrokeredSessions;
						desktopPendingSessions += pendingSessions;
						desktopOtherSessions += otherSessions;
						desktopUnknownSessions += unknownSessions;
						
					} else if (sessionSupport.equalsIgnoreCase("MultiSession")) {
						isFoundServerOSMachines = true;
						if (isReportByNewDescriptor) {
							objectName = "Server OS Machines" + ":" + currObjectName;;
						} else {
							objectName = "Windows Server OS" + ":" + currObjectName;;
						}
						serverActiveSessions += activeSessions;
						serverConnectedSessions += connectedSessions;
						serverDisconnectedSessions += disconnectedSessions;
						serverPreparingSessions += preparingSessions;
						serverReconnectingSessions += reconnectingSessions;
						serverNonBrokeredSessions += nonBrokeredSessions;
						serverPendingSessions += pendingSessions;
						serverOtherSessions += otherSessions;
						serverUnknownSessions += unknownSessions;
					}
				} else {
					totalActiveSessions += activeSessions;
					totalConnectedSessions += connectedSessions;
					totalDisconnectedSessions += disconnectedSessions;
					totalPreparingSessions += preparingSessions;
					totalReconnectingSessions += reconnectingSessions;
					totalNonBrokeredSessions += nonBrokeredSessions;
					totalPendingSessions += pendingSessions;
					totalOtherSessions += otherSessions;
					totalUnknownSessions += unknownSessions;
				}
				// The key is the same prefixed name as the measure, so the stored rows line up
				// with the reported row.
				activeSessionsHash.put(objectName, activeList);
				connectedSessionsHash.put(objectName, connectedList);
				disconnectedSesssionsHash.put(objectName, disconnectedList);
				preparingSessionsHash.put(objectName, preparingList);
				reconnectingSessionsHash.put(objectName, reconnectingList);
				nonBrokeredSessionsHash.put(objectName, nonBrokeredList);
				pendingSessionsHash.put(objectName, pendingList);
				otherSessionsHash.put(objectName, otherList);
				unknownSessionsHash.put(objectName, unknownList);
				
				// The fixed order is active, connected, disconnected, preparing, reconnecting,
				// nonBrokered, pending, other, unknown. Every addNewMeasure call in this method
				// uses this order.
				ArrayList measures = new ArrayList();
				measures.add(new Double(activeSessions));
				measures.add(new Double(connectedSessions));
				measures.add(new Double(disconnectedSessions));
				measures.add(new Double(preparingSessions));
				measures.add(new Double(reconnectingSessions));
				measures.add(new Double(nonBrokeredSessions));
				measures.add(new Double(pendingSessions));
				measures.add(new Double(otherSessions));
				measures.add(new Double(unknownSessions));
				addNewMeasure(objectName, measures);
			}
			// Each per-type "All" row is emitted only if at least one group of that type was
			// found. If neither type was found, no summary row is added.
			if (isReportByMachineType) {
				ArrayList desktopMeasures = new ArrayList();
				if (isFoundDesktopOSMachines) {
					desktopMeasures.add(new Double(desktopActiveSessions));
					desktopMeasures.add(new Double(desktopConnectedSessions));
					desktopMeasures.add(new Double(desktopDisconnectedSessions));
					desktopMeasures.add(new Double(desktopPreparingSessions));
					desktopMeasures.add(new Double(desktopReconnectingSessions));
					desktopMeasures.add(new Double(desktopNonBrokeredSessions));
					desktopMeasures.add(new Double(desktopPendingSessions));
					desktopMeasures.add(new Double(desktopOtherSessions));
					desktopMeasures.add(new Double(desktopUnknownSessions));
				
					if (isReportByNewDescriptor) {
						addNewMeasure("Desktop OS Machines:All", desktopMeasures);
					} else {
						addNewMeasure("Windows Client OS:All", desktopMeasures);
					}
				}
				if (isFoundServerOSMachines) {
					ArrayList serverMeasures = new ArrayList();
					serverMeasures.add(new Double(serverActiveSessions));
					serverMeasures.add(new Double(serverConnectedSessions));
					serverMeasures.add(new Double(serverDisconnectedSessions));
					serverMeasures.add(new Double(serverPreparingSessions));
					serverMeasures.add(new Double(serverReconnectingSessions));
					serverMeasures.add(new Double(serverNonBrokeredSessions));
					serverMeasures.add(new Double(serverPendingSessions));
					serverMeasures.add(new Double(serverOtherSessions));
					serverMeasures.add(new Double(serverUnknownSessions));
				
					if (isReportByNewDescriptor) {
						addNewMeasure("Server OS Machines:All", serverMeasures);
					} else {
						addNewMeasure("Windows Server OS:All", serverMeasures);
					}
				}
			} else {
				// The same nine-value order is used, summed over every group.
				ArrayList measures = new ArrayList();
				measures.add(new Double(totalActiveSessions));
				measures.add(new Double(totalConnectedSessions));
				measures.add(new Double(totalDisconnectedSessions));
				measures.add(new Double(totalPreparingSessions));
				measures.add(new Double(totalReconnectingSessions));
				measures.add(new Double(totalNonBrokeredSessions));
				measures.add(new Double(totalPendingSessions));
				measures.add(new Double(totalOtherSessions));
				measures.add(new Double(totalUnknownSessions));
				addNewMeasure("All", measures);
			}
		} catch (Exception e) {
			// Any exception, such as a cast failure on an unexpected column type, is logged with
			// its stack trace instead of being thrown to the caller.
			String msg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, msg);
        }
	}

	/**
	 * Prints a fixed greeting and does not build or run the test.
	 */
	public static void main(String[] args) {
		System.out.println("Hello World!");
	}
}
