/*
 * Turns each poll's delivery-group rows and virtual-machine rows into numeric measures: one list
 * per delivery group, plus summary rows. computeMeasures drives the poll. It calls collectMetrics
 * and maps each group name to a machine-type prefix. setDDInformation then sorts every machine row
 * into per-group lists held in the public Hashtable fields, and the measure loop turns those list
 * sizes into counts. Three lists of machine keys carry over between polls, so a failure is
 * reported as recent only when it was absent from the poll before. A first-poll flag and
 * removePreviousData reset that carry-over whenever a poll yields no data.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

import com.eg.EgConfigInfo;

/**
 * Measure lists are positional, so every list built here keeps the same slot order. -5 fills slots
 * that have no value for that row, and -1 marks recent-failure counts on a first poll.
 */
public class CtxXcXDCGroupTest extends CtxXcXDTestBase {
	/**
	 * Holds the raw delivery-group row for each group key of the current poll, stored whole rather
	 * than as a count.
	 */
	public Hashtable enabledHash;
	/**
	 * Every machine row of a delivery group, keyed by the same group key the measure loop uses.
	 * Its list size gives the group's total machine count.
	 */
	public Hashtable totalDesktopsHash;
	/**
	 * Machines whose summary state is Available. Emptied after counting unless
	 * Show_available_machines_dd is set.
	 */
	public Hashtable availableDesktopHash;
	/**
	 * Machines whose summary state is Disconnected. Together with InUse machines they make up the
	 * usage percentage.
	 */
	public Hashtable disConnectedDesktopHash;
	/**
	 * Machines whose summary state is InUse.
	 */
	public Hashtable usedDesktopsHash;
	/**
	 * Machines whose pending-update column is True.
	 */
	public Hashtable pendingUpdateDesktopsHash;
	/**
	 * Machines whose maintenance-mode column is True, counted per machine rather than from the
	 * group's own flag.
	 */
	public Hashtable maintenaceModeDesktopsHash;
	/**
	 * Machines whose registration state is Registered. Emptied after counting unless
	 * Show_registered_machines_dd is set.
	 */
	public Hashtable registeredDesktopsHash;
	/**
	 * Machines whose registration state is Unregistered.
	 */
	public Hashtable unRegisteredDesktopsHash;
	/**
	 * Machines in AgentError state plus any registration state that is neither Registered nor
	 * Unregistered.
	 */
	public Hashtable agentErrorDesktopsHash;
	/**
	 * Machines whose load-factor columns name CPU. A machine may also appear in the latency and
	 * profile maps below.
	 */
	public Hashtable highCpuDesktopsHash;
	/**
	 * Machines whose load-factor columns name ICALatency.
	 */
	public Hashtable highLatencyDesktopsHash;
	/**
	 * Machines whose load-factor columns name UPMLogonTime.
	 */
	public Hashtable highProfileDesktopsHash;
	/**
	 * Machines that are On, TurningOn or Resuming. Emptied after counting unless
	 * Show_poweredon_machines_dd is set.
	 */
	public Hashtable poweredOnDesktopsHash;
	/**
	 * Machines that are Suspending or Suspended.
	 */
	public Hashtable suspendedDesktopsHash;
	/**
	 * Machines that are Off or TurningOff.
	 */
	public Hashtable poweredOffDesktopsHash;
	/**
	 * Machines whose power state is Unavailable or Unknown.
	 */
	public Hashtable unavailableDesktopsHash;
	/**
	 * Machines whose power-action-pending column is True.
	 */
	public Hashtable powerActionPendingDesktopsHash;
	/**
	 * Machines whose power state is Unmanaged.
	 */
	public Hashtable unManagedMachinesHash;
	/**
	 * Machines with a last connection failure other than None or -.
	 */
	public Hashtable lastConnFailedDesktopsHash;
	/**
	 * The subset of the above whose key was not in the previous poll's failure list. Emptied on a
	 * first poll.
	 */
	public Hashtable recentLastConnFailedDesktopsHash;
	/**
	 * Machines with any last deregistration reason other than -.
	 */
	public Hashtable lastDeregistrationDesktopsHash;
	/**
	 * The subset of deregistered machines that were not in the previous poll's deregistration
	 * list.
	 */
	public Hashtable recentLastDeregistrationDesktopsHash;
	/**
	 * Machines with any last error reason other than -.
	 */
	public Hashtable lastErrorDesktopsHash;
	/**
	 * The subset of error machines that were not in the previous poll's error list.
	 */
	public Hashtable recentLastErrorDesktopsHash;
	/**
	 * Zone lookup for this reporting name. It is taken from the inherited dgZoneHash each poll, or
	 * is an empty map when that has no entry.
	 */
	public Hashtable dgZoneMap;
	/**
	 * Machines whose last connection is at least unusedMachineInDays old. The values are machine
	 * rows, not times.
	 */
	public Hashtable machineLastConnectionTimeHash;
	
	/**
	 * Keys (group key, "#~#", DNS name) of machines that had a connection failure in the last poll
	 * that reached the end of setDDInformation. New failures are found by comparing against this
	 * list.
	 */
	private ArrayList prevRecentConnFailedDesktopsList;
	/**
	 * Keys of machines with a deregistration reason in the last completed machine sort.
	 */
	private ArrayList prevRecentDeregistrationDesktopsList;
	/**
	 * Keys of machines with an error reason in the last completed machine sort.
	 */
	private ArrayList prevRecentErrorDesktopsList;
	/**
	 * Date/time format list from the poll output. Only its first entry is read, as the pattern for
	 * last connection times.
	 */
	private ArrayList dateTimeList;
	
	/**
	 * Maps a delivery group name to its machine-type prefix. Rebuilt each poll before
	 * setDDInformation reads it.
	 */
	private Hashtable machineTypeHash;
	/**
	 * When true, group keys and summary rows are split by machine-type prefix. It is set from
	 * Report_by_machine_type and is false unless that parameter is true or yes.
	 */
	private boolean isReportByMachineType;
	
	/**
	 * Each of these three flags keeps its detail map filled after counting. When a flag is false,
	 * its map is swapped for an empty one.
	 */
	private boolean isShowAvailableMachineDD;
	private boolean isShowRegMachinesDD;
	private boolean isShowPoweredOnMachinesDD;
	
	/**
	 * True until one poll completes its measure loop, and true again after removePreviousData.
	 */
	private boolean isFirstTime;
	/**
	 * Age threshold in milliseconds, not days. It stays 0 when Unused_machines_in_days is absent,
	 * so then any parseable past connection time counts as unused.
	 */
	private long unusedMachineInDays;
	
	/**
	 * Builds empty maps and lists, then reads the test parameters. Every boolean parameter counts
	 * as set only for true or yes, ignoring case and surrounding spaces.
	 */
	public CtxXcXDCGroupTest(String[] args) {
		super(args);
		enabledHash = new Hashtable();
		totalDesktopsHash = new Hashtable();
		availableDesktopHash = new Hashtable();
		disConnectedDesktopHash = new Hashtable();
		usedDesktopsHash = new Hashtable();
		pendingUpdateDesktopsHash = new Hashtable();
		maintenaceModeDesktopsHash = new Hashtable();
		registeredDesktopsHash = new Hashtable();
		unRegisteredDesktopsHash = new Hashtable();
		agentErrorDesktopsHash = new Hashtable();
		highCpuDesktopsHash = new Hashtable();
		highLatencyDesktopsHash = new Hashtable();
		highProfileDesktopsHash = new Hashtable();
		poweredOnDesktopsHash = new Hashtable();
		suspendedDesktopsHash = new Hashtable();
		poweredOffDesktopsHash = new Hashtable();
		unavailableDesktopsHash = new Hashtable();
		unManagedMachinesHash = new Hashtable();
		powerActionPendingDesktopsHash = new Hashtable();
		lastConnFailedDesktopsHash = new Hashtable();
		recentLastConnFailedDesktopsHash = new Hashtable();
		lastDeregistrationDesktopsHash = new Hashtable();
		recentLastDeregistrationDesktopsHash = new Hashtable();
		lastErrorDesktopsHash = new Hashtable();
		recentLastErrorDesktopsHash = new Hashtable();
		dgZoneMap = new Hashtable();
		machineLastConnectionTimeHash = new Hashtable();
		
		prevRecentConnFailedDesktopsList = new ArrayList();
		prevRecentDeregistrationDesktopsList = new ArrayList();
		prevRecentErrorDesktopsList = new ArrayList();
		dateTimeList = new ArrayList();
		machineTypeHash = new Hashtable();
		
		// Overwritten below from the parameter, so this default only holds until then.
		isReportByMachineType = true;
		isShowAvailableMachineDD = false;
		isShowRegMachinesDD = false;
		isShowPoweredOnMachinesDD = false;
		isFirstTime = true;
		
		unusedMachineInDays = 0;
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		
		String temp = getValueForParam("Report_by_machine_type");
		if(temp != null && (temp.trim().equalsIgnoreCase("true") || temp.trim().equalsIgnoreCase("yes"))) {
			isReportByMachineType = true;
		} else {
			isReportByMachineType = false;
		}
		
		temp = getValueForParam("Show_available_machines_dd");
		if(temp != null && (temp.trim().equalsIgnoreCase("true") || temp.trim().equalsIgnoreCase("yes"))) {
			isShowAvailableMachineDD = true;
		} else {
			isShowAvailableMachineDD = false;
		}
		
		temp = getValueForParam("Show_registered_machines_dd");
		if(temp != null && (temp.trim().equalsIgnoreCase("true") || temp.trim().equalsIgnoreCase("yes"))) {
			isShowRegMachinesDD = true;
		} else {
			isShowRegMachinesDD = false;
		}
		
		temp = getValueForParam("Show_poweredon_machines_dd");
		if(temp != null && (temp.trim().equalsIgnoreCase("true") || temp.trim().equalsIgnoreCase("yes"))) {
			isShowPoweredOnMachinesDD = true;
		} else {
			isShowPoweredOnMachinesDD = false;
		}
		
		temp = getValueForParam("Unused_machines_in_days");
		if(temp != null) {
			try {
				// The threshold is days times EgConfigInfo.msecPerDay, so "7" gives 7 *
				// msecPerDay.
				unusedMachineInDays = Integer.parseInt(temp) * EgConfigInfo.msecPerDay;
			} catch(Exception ex) {
				// Integer.parseInt does not trim. So " 7", "7.5" or any text falls back to a
				// 30-day threshold here.
				unusedMachineInDays = 30L * EgConfigInfo.msecPerDay;
			}
		}
	}
	
	/**
	 * Drops all per-group maps, the zone map and the date format list. It keeps the previous-poll
	 * key lists, isFirstTime and machineTypeHash, so failure history survives a free.
	 */
	public void freeTest() {
		enabledHash = new Hashtable();
		totalDesktopsHash = new Hashtable();
		availableDesktopHash = new Hashtable();
		disConnectedDesktopHash = new Hashtable();
		usedDesktopsHash = new Hashtable();
		pendingUpdateDesktopsHash = new Hashtable();
		maintenaceModeDesktopsHash = new Hashtable();
		registeredDesktopsHash = new Hashtable();
		unRegisteredDesktopsHash = new Hashtable();
		agentErrorDesktopsHash = new Hashtable();
		highCpuDesktopsHash = new Hashtable();
		highLatencyDesktopsHash = new Hashtable();
		highProfileDesktopsHash = new Hashtable();
		poweredOnDesktopsHash = new Hashtable();
		suspendedDesktopsHash = new Hashtable();
		poweredOffDesktopsHash = new Hashtable();
		unavailableDesktopsHash = new Hashtable();
		unManagedMachinesHash = new Hashtable();
		powerActionPendingDesktopsHash = new Hashtable();
		lastConnFailedDesktopsHash = new Hashtable();
		recentLastConnFailedDesktopsHash = new Hashtable();
		lastDeregistrationDesktopsHash = new Hashtable();
		recentLastDeregistrationDesktopsHash = new Hashtable();
		lastErrorDesktopsHash = new Hashtable();
		recentLastErrorDesktopsHash = new Hashtable();
		dgZoneMap = new Hashtable();
		machineLastConnectionTimeHash = new Hashtable();
		
		dateTimeList = new ArrayList();
	}
	
	/**
	 * Runs one poll in a fixed order: clear the per-group maps, collect data, build
	 * machineTypeHash, let setDDInformation fill the maps, count each group, then emit the summary
	 * rows. Data is read from this.outputHash after collectMetrics returns. Any exception is
	 * logged and the rest of the poll is skipped.
	 */
	public void computeMeasures(Hashtable outputHash) {
		try {
			// Cleared at the start of each poll so list sizes count only this poll's machines. The
			// previous-poll key lists are not cleared, because they must survive to the next poll.
			enabledHash = new Hashtable();
			totalDesktopsHash = new Hashtable();
			availableDesktopHash = new Hashtable();
			disConnectedDesktopHash = new Hashtable();
			usedDesktopsHash = new Hashtable();
			pendingUpdateDesktopsHash = new Hashtable();
			maintenaceModeDesktopsHash = new Hashtable();
			registeredDesktopsHash = new Hashtable();
			unRegisteredDesktopsHash = new Hashtable();
			agentErrorDesktopsHash = new Hashtable();
			highCpuDesktopsHash = new Hashtable();
			highLatencyDesktopsHash = new Hashtable();
			highProfileDesktopsHash = new Hashtable();
			poweredOnDesktopsHash = new Hashtable();
			suspendedDesktopsHash = new Hashtable();
			poweredOffDesktopsHash = new Hashtable();
			unavailableDesktopsHash = new Hashtable();
			unManagedMachinesHash = new Hashtable();
			powerActionPendingDesktopsHash = new Hashtable();
			lastConnFailedDesktopsHash = new Hashtable();
			recentLastConnFailedDesktopsHash = new Hashtable();
			lastDeregistrationDesktopsHash = new Hashtable();
			recentLastDeregistrationDesktopsHash = new Hashtable();
			lastErrorDesktopsHash = new Hashtable();
			recentLastErrorDesktopsHash = new Hashtable();
			machineLastConnectionTimeHash = new Hashtable();
			
			dateTimeList = new ArrayList();
			
			// Fetches this poll's data. Every lookup below reads from this.outputHash and, in
			// setDDInformation, from this.controllerOutputHash.
			collectMetrics();
			// No output means no baseline, so the failure history is reset and the next poll
			// starts as a first poll.
			if(this.outputHash == null || this.outputHash.size() == 0) {
				removePreviousData();
				return;
			}
			
			// Both the group rows and the date format list are keyed by reportingName plus a
			// suffix. dateTimeList must be set here, before setDDInformation parses connection
			// times with it.
			ArrayList dgList = (ArrayList) this.outputHash.get(reportingName + ":DeliveryGroups");
			dateTimeList = (ArrayList) this.outputHash.get(reportingName + ":DateTimeFormat");
			if(dgList == null || dgList.size() == 0) {
				removePreviousData();
				return;
			}
			
			dgZoneMap = (Hashtable) dgZoneHash.get(reportingName);
			if(dgZoneMap == null) {
				dgZoneMap = new Hashtable();
			}
			
			// Must be rebuilt before setDDInformation, which prefixes machine rows with these
			// values so that both sides key the same group the same way.
			machineTypeHash = new Hashtable();
			
			int size = dgList.size();
			for(int i = 0; i < size; i++) {
				ArrayList sList = (ArrayList) dgList.get(i);
				// Only rows with at least 18 columns get a prefix. The measure loop below needs
				// 24, so a row with 18 to 23 columns is mapped but never measured.
				if(sList != null && sList.size() >= 18) {
					String key = (String) sList.get(0);
					// Column 13 holds the session type. Only SingleSession and MultiSession, in
					// any case, get a prefix, and its wording depends on isReportByNewDescriptor.
					String dgType = (String) sList.get(13);
					// Types other than SingleSession and MultiSession get an empty prefix. This
					// value must match the prefixes built in the measure loop below.
					if(dgType.equalsIgnoreCase("SingleSession")) {
						if(isReportByNewDescriptor) {
							dgType = "Desktop OS Machines:";
						} else {
							dgType = "Windows Client OS:";
						}
					} else if(dgType.equalsIgnoreCase("MultiSession")) {
						if(isReportByNewDescriptor) {
							dgType = "Server OS Machines:";
						} else {
							dgType = "Windows Server OS:";
						}
					} else {
						dgType = "";
					}
					
					// If a group name repeats, the last row's prefix wins.
					machineTypeHash.put(key, dgType);
				}
			}
			
			// Empty when no group row had 18 columns, which is treated like having no data at all.
			if(machineTypeHash == null || machineTypeHash.size() == 0) {
				removePreviousData();
				return;
			}
			
			// Fills the per-group maps from the machine rows. The counts below are sizes of those
			// lists, so this must run before the loop.
			setDDInformation();
			
			// Accumulators numbered by measure: 1 total, 2 available, 3 in use, 4 usage percent, 5
			// disconnected, 7 pending update, 8 maintenance, 9 registered, 10 unregistered, 11
			// agent error, 13-15 high CPU, latency, profile, 16-19 on, suspended, off,
			// unavailable, 20 unmanaged, 21 power pending, 22-27 failure and recent pairs, 29-32
			// session values, 33 unused. Only total* is used when not split by type; otherwise the
			// client and server sets are.
			double total1 = 0, total2 = 0, total3 = 0, total4 = 0, total5 = 0, total7 = 0, total8 = 0, total9 = 0, total10 = 0, total11 = 0, total13 = 0, total14 = 0, total15 = 0, total16 = 0, total17 = 0, total18 = 0, total19 = 0, total20 = 0, total21 = 0, total22 = 0, total23 = 0, total24 = 0, total25 = 0, total26 = 0, total27 = 0, total29 = 0, total30 = 0, total31 = 0, total32 = 0, total33 = 0;
			double windowsClientTotal1 = 0, windowsClientTotal2 = 0, windowsClientTotal3 = 0, windowsClientTotal4 = 0, windowsClientTotal5 = 0, windowsClientTotal7 = 0, windowsClientTotal8 = 0, windowsClientTotal9 = 0, windowsClientTotal10 = 0, windowsClientTotal11 = 0, windowsClientTotal13 = 0, windowsClientTotal14 = 0, windowsClientTotal15 = 0, windowsClientTotal16 = 0, windowsClientTotal17 = 0, windowsClientTotal18 = 0, windowsClientTotal19 = 0, windowsClientTotal20 = 0, windowsClientTotal21 = 0, windowsClientTotal22 = 0, windowsClientTotal23 = 0, windowsClientTotal24 = 0, windowsClientTotal25 = 0, windowsClientTotal26 = 0, windowsClientTotal27 = 0, windowsClientTotal29 = 0, windowsClientTotal30 = 0, windowsClientTotal31 = 0, windowsClientTotal32 = 0, windowsClientTotal33 = 0;
			double windowsServerTotal1 = 0, windowsServerTotal2 = 0, windowsServerTotal3 = 0, windowsServerTotal4 = 0, windowsServerTotal5 = 0, windowsServerTotal7 = 0, windowsServerTotal8 = 0, windowsServerTotal9 = 0, windowsServerTotal10 = 0, windowsServerTotal11 = 0, windowsServerTotal13 = 0, windowsServerTotal14 = 0, windowsServerTotal15 = 0, windowsServerTotal16 = 0, windowsServerTotal17 = 0, windowsServerTotal18 = 0, windowsServerTotal19 = 0, windowsServerTotal20 = 0, windowsServerTotal21 = 0, windowsServerTotal22 = 0, windowsServerTotal23 = 0, windowsServerTotal24 = 0, windowsServerTotal25 = 0, windowsServerTotal26 = 0, windowsServerTotal27 = 0, windowsServerTotal29 = 0, windowsServerTotal30 = 0, windowsServerTotal31 = 0, windowsServerTotal32 = 0, windowsServerTotal33 = 0;
			
			for(int i = 0; i < size; i++) {
				ArrayList sList = (ArrayList) dgList.get(i);
				// Needs 24 columns because index 23 is read. Column 18 is never read.
				if(sList != null && sList.size() >= 24) {
					String deliveryGroup = (String) sList.get(0);
					String dgTotalDesktops = (String) sList.get(1);
					String dgEnabled = (String) sList.get(2);
					String dgInMaintananceMode = (String) sList.get(3);
					String dgSessionsSupport = (String) sList.get(4);
					String dgIsPublished = (String) sList.get(5);
					String dgAllowAnonymousAccess = (String) sList.get(6);
					String dgOutOfSyncWithAD = (String) sList.get(7);
					String dgDeliveryType = (String) sList.get(8);
					String dgSessionRecordingEnabled = (String) sList.get(9);
					String dgShadowingEnabled = (String) sList.get(10);
					String dgZone = (String) sList.get(11);
					String autoUpdad = (String) sList.get(12);
					String dgType = (String) sList.get(13);
					String dgCurrentVersion = (String) sList.get(14);
					String dgImageDeliveryEnabled = (String) sList.get(15);
					String dgPublishedApplicationType = (String) sList.get(16);
					String dgTotalPublishedApplications = (String) sList.get(17);
					String dgTotalCurrentSessions = (String) sList.get(19);
					String dgCurrentActiveSessions = (String) sList.get(20);
					String dgCurrentSessionUtilization = (String) sList.get(21);
					String dgCurrentSessionUtilizationPer = (String) sList.get(22);
					String dgCTXClusteringEnabled = (String) sList.get(23);
					
					// dgKey must equal the key setDDInformation built for the same group: prefix
					// plus name when split by type, the plain name otherwise. An unknown type gets
					// the empty prefix on both sides.
					String dgKey = deliveryGroup;
					String machineType = "";
					// This repeats the first pass's prefix choice instead of reading
					// machineTypeHash. The two must stay in step, or group rows would find no
					// machines.
					if(isReportByMachineType) {
						if(dgType.equalsIgnoreCase("SingleSession")) {
							if(isReportByNewDescriptor) {
								machineType = "Desktop OS Machines:";
							} else {
								machineType = "Windows Client OS:";
							}
						} else if(dgType.equalsIgnoreCase("MultiSession")) {
							if(isReportByNewDescriptor) {
								machineType = "Server OS Machines:";
							} else {
								machineType = "Windows Server OS:";
							}
						}
						dgKey = machineType + dgKey;
					}
					enabledHash.put(dgKey, sList);
					
					// Counters start at 0 for every group, so a group with no machine rows reports
					// zeros (apart from the first-poll -1s).
					double dgAvailableMachines = 0;
					double dgTotalMachines = 0;
					double dgUsedMachines = 0;
					double totalUsagePercentage = 0;
					double dgDisconnectedMachines = 0;
					double dgPendingUpdateMachines = 0;
					double dgMaintenaceModeMachines = 0;
					double dgRegisteredMachines = 0;
					double dgUnregisteredMachines = 0;
					double dgAgentErrorMachines = 0;
					double dgLastConnFailedMachines = 0;
					double dgRecentConnFailedMachines = 0;
					double dgHighCpuUsageMachines = 0;
					double dgHighLatencyMachines = 0;
					double dgHighProfileLoadTimeMachines = 0;
					double dgPoweredOnMachines = 0;
					double dgSuspendedMachines = 0;
					double dgPoweredOffMachines = 0;
					double dgUnavailableMachines = 0;
					double dgDeregistrationFailedMachines = 0;
					double dgRecentDeregistrationFailedMachines = 0;
					double dgErrorMachines = 0;
					double dgRecentErrorMachines = 0;
					double dgPowerActionPendingMachines = 0;
					double dgTotalBrokeringRequests = 0;
					double dgSuccessratePerfromance = 0;
					double dgSuccessrateBrokeringRequests = 0;
					double dgSuccessrateBrokeringRequestsPer = 0;
					double dgTotalClusteredSessions = 0;
					double dgUnManagedMachines = 0;
					double dgUnUsedMachines = 0;
					
					double dgEnabledState = getBooleanValueOfString(dgEnabled);
					double dgMaintenanceModeState = getBooleanValueOfString(dgInMaintananceMode);
					// Session values come from the group row itself, not from machine rows. They
					// are summed as-is into the summary rows, percentages included.
					double dgAvgLaunched = getDoubleValueOfString(dgTotalCurrentSessions);
					double dgAvgConnected = getDoubleValueOfString(dgCurrentActiveSessions);
					double dgSessionUsage = getDoubleValueOfString(dgCurrentSessionUtilization);
					double dgSessionUsagePercenatage = getDoubleValueOfString(dgCurrentSessionUtilizationPer);
					double ctxClusteringEnabled = getBooleanValueOfString(dgCTXClusteringEnabled);
					
					// Each count is the size of the group's list, or 0 when setDDInformation saw
					// no machine of that kind for this key.
					ArrayList dgAgentList = (ArrayList) totalDesktopsHash.get(dgKey);
					if(dgAgentList != null) {
						dgTotalMachines = dgAgentList.size();
					}
					dgAgentList = (ArrayList) availableDesktopHash.get(dgKey);
					if(dgAgentList != null) {
						dgAvailableMachines = dgAgentList.size();
					}
					dgAgentList = (ArrayList) usedDesktopsHash.get(dgKey);
					if(dgAgentList != null) {
						dgUsedMachines = dgAgentList.size();
					}
					dgAgentList = (ArrayList) disConnectedDesktopHash.get(dgKey);
					if(dgAgentList != null) {
						dgDisconnectedMachines = dgAgentList.size();
					}
					// Usage counts InUse plus Disconnected machines. Example: 10 machines, 3 in
					// use and 2 disconnected give (5 / 10) * 100 = 50. With no machines it stays 0
					// instead of dividing by zero.
					double dgInUseMachines = dgUsedMachines + dgDisconnectedMachines;
					if(dgTotalMachines > 0 && dgInUseMachines > 0) {
						totalUsagePercentage = (dgInUseMachines / dgTotalMachines) * 100;
					}
					
					dgAgentList = (ArrayList) pendingUpdateDesktopsHash.get(dgKey);
					if(dgAgentList != null) {
						dgPendingUpdateMachines = dgAgentList.size();
					}
					dgAgentList = (ArrayList) maintenaceModeDesktopsHash.get(dgKey);
					if(dgAgentList != null) {
						dgMaintenaceModeMachines = dgAgentList.size();
					}
					dgAgentList = (ArrayList) registeredDesktopsHash.get(dgKey);
					if(dgAgentList != null) {
						dgRegisteredMachines = dgAgentList.size();
					}
					dgAgentList = (ArrayList) unRegisteredDesktopsHash.get(dgKey);
					if(dgAgentList != null) {
						dgUnregisteredMachines = dgAgentList.size();
					}
					dgAgentList = (ArrayList) agentErrorDesktopsHash.get(dgKey);
					if(dgAgentList != null) {
						dgAgentErrorMachines = dgAgentList.size();
					}
					dgAgentList = (ArrayList) highCpuDesktopsHash.get(dgKey);
					if(dgAgentList != null) {
						dgHighCpuUsageMachines = dgAgentList.size();
					}
					dgAgentList = (ArrayList) highLatencyDesktopsHash.get(dgKey);
					if(dgAgentList != null) {
						dgHighLatencyMachines = dgAgentList.size();
					}
					dgAgentList = (ArrayList) highProfileDesktopsHash.get(dgKey);
					if(dgAgentList != null) {
						dgHighProfileLoadTimeMachines = dgAgentList.size();
					}
					dgAgentList = (ArrayList) poweredOnDesktopsHash.get(dgKey);
					if(dgAgentList != null) {
						dgPoweredOnMachines = dgAgentList.size();
					}
					dgAgentList = (ArrayList) suspendedDesktopsHash.get(dgKey);
					if(dgAgentList != null) {
						dgSuspendedMachines = dgAgentList.size();
					}
					dgAgentList = (ArrayList) poweredOffDesktopsHash.get(dgKey);
					if(dgAgentList != null) {
						dgPoweredOffMachines = dgAgentList.size();
					}
					dgAgentList = (ArrayList) unavailableDesktopsHash.get(dgKey);
					if(dgAgentList != null) {
						dgUnavailableMachines = dgAgentList.size();
					}
					dgAgentList = (ArrayList) powerActionPendingDesktopsHash.get(dgKey);
					if(dgAgentList != null) {
						dgPowerActionPendingMachines = dgAgentList.size();
					}
					dgAgentList = (ArrayList) lastConnFailedDesktopsHash.get(dgKey);
					if(dgAgentList != null) {
						dgLastConnFailedMachines = dgAgentList.size();
					}
					// Recent maps hold only machines whose key was absent from the previous poll's
					// list, as decided in setDDInformation.
					dgAgentList = (ArrayList) recentLastConnFailedDesktopsHash.get(dgKey);
					if(dgAgentList != null) {
						dgRecentConnFailedMachines = dgAgentList.size();
					}
					dgAgentList = (ArrayList) lastDeregistrationDesktopsHash.get(dgKey);
					if(dgAgentList != null) {
						dgDeregistrationFailedMachines = dgAgentList.size();
					}
					dgAgentList = (ArrayList) recentLastDeregistrationDesktopsHash.get(dgKey);
					if(dgAgentList != null) {
						dgRecentDeregistrationFailedMachines = dgAgentList.size();
					}
					dgAgentList = (ArrayList) lastErrorDesktopsHash.get(dgKey);
					if(dgAgentList != null) {
						dgErrorMachines = dgAgentList.size();
					}
					dgAgentList = (ArrayList) recentLastErrorDesktopsHash.get(dgKey);
					if(dgAgentList != null) {
						dgRecentErrorMachines = dgAgentList.size();
					}
					// Counts machines past the unused threshold, not connection times.
					dgAgentList = (ArrayList) machineLastConnectionTimeHash.get(dgKey);
					if(dgAgentList != null) {
						dgUnUsedMachines = dgAgentList.size();
					}
					dgAgentList = (ArrayList) unManagedMachinesHash.get(dgKey);
					if(dgAgentList != null) {
						dgUnManagedMachines = dgAgentList.size();
					}
					
					// Client-type keys add to the client sums. Every other key, including groups
					// with the empty prefix, adds to the server sums.
					if(isReportByMachineType) {
						if(machineType.equalsIgnoreCase("Windows Client OS:") || machineType.equalsIgnoreCase("Desktop OS Machines:")) {
							windowsClientTotal1 = windowsClientTotal1 + dgTotalMachines;
							windowsClientTotal2 = windowsClientTotal2 + dgAvailableMachines;
							windowsClientTotal3 = windowsClientTotal3 + dgUsedMachines;
							windowsClientTotal5 = windowsClientTotal5 + dgDisconnectedMachines;
							windowsClientTotal7 = windowsClientTotal7 + dgPendingUpdateMachines;
							windowsClientTotal8 = windowsClientTotal8 + dgMaintenaceModeMachines;
							windowsClientTotal9 = windowsClientTotal9 + dgRegisteredMachines;
							windowsClientTotal10 = windowsClientTotal10 + dgUnregisteredMachines;
							windowsClientTotal11 = windowsClientTotal11 + dgAgentErrorMachines;
							windowsClientTotal13 = windowsClientTotal13 + dgHighCpuUsageMachines;
							windowsClientTotal14 = windowsClientTotal14 + dgHighLatencyMachines;
							windowsClientTotal15 = windowsClientTotal15 + dgHighProfileLoadTimeMachines;
							windowsClientTotal16 = windowsClientTotal16 + dgPoweredOnMachines;
							windowsClientTotal17 = windowsClientTotal17 + dgSuspendedMachines;
							windowsClientTotal18 = windowsClientTotal18 + dgPoweredOffMachines;
							windowsClientTotal19 = windowsClientTotal19 + dgUnavailableMachines;
							windowsClientTotal20 = windowsClientTotal20 + dgUnManagedMachines;
							windowsClientTotal21 = windowsClientTotal21 + dgPowerActionPendingMachines;
							windowsClientTotal22 = windowsClientTotal22 + dgLastConnFailedMachines;
							windowsClientTotal23 = windowsClientTotal23 + dgRecentConnFailedMachines;
							windowsClientTotal24 = windowsClientTotal24 + dgDeregistrationFailedMachines;
							windowsClientTotal25 = windowsClientTotal25 + dgRecentDeregistrationFailedMachines;
							windowsClientTotal26 = windowsClientTotal26 + dgErrorMachines;
							windowsClientTotal27 = windowsClientTotal27 + dgRecentErrorMachines;
							windowsClientTotal29 = windowsClientTotal29 + dgAvgLaunched;
							windowsClientTotal30 = windowsClientTotal30 + dgAvgConnected;
							windowsClientTotal31 = windowsClientTotal31 + dgSessionUsage;
							windowsClientTotal32 = windowsClientTotal32 + dgSessionUsagePercenatage;
							windowsClientTotal33 = windowsClientTotal33 + dgUnUsedMachines;
						} else {
							windowsServerTotal1 = windowsServerTotal1 + dgTotalMachines;
							windowsServerTotal2 = windowsServerTotal2 + dgAvailableMachines;
							windowsServerTotal3 = windowsServerTotal3 + dgUsedMachines;
							windowsServerTotal5 = windowsServerTotal5 + dgDisconnectedMachines;
							windowsServerTotal7 = windowsServerTotal7 + dgPendingUpdateMachines;
							windowsServerTotal8 = windowsServerTotal8 + dgMaintenaceModeMachines;
							windowsServerTotal9 = windowsServerTotal9 + dgRegisteredMachines;
							windowsServerTotal10 = windowsServerTotal10 + dgUnregisteredMachines;
							windowsServerTotal11 = windowsServerTotal11 + dgAgentErrorMachines;
							windowsServerTotal13 = windowsServerTotal13 + dgHighCpuUsageMachines;
							windowsServerTotal14 = windowsServerTotal14 + dgHighLatencyMachines;
							windowsServerTotal15 = windowsServerTotal15 + dgHighProfileLoadTimeMachines;
							windowsServerTotal16 = windowsServerTotal16 + dgPoweredOnMachines;
							windowsServerTotal17 = windowsServerTotal17 + dgSuspendedMachines;
							windowsServerTotal18 = windowsServerTotal18 + dgPoweredOffMachines;
							windowsServerTotal19 = windowsServerTotal19 + dgUnavailableMachines;
							windowsServerTotal20 = windowsServerTotal20 + dgUnManagedMachines;
							windowsServerTotal21 = windowsServerTotal21 + dgPowerActionPendingMachines;
							windowsServerTotal22 = windowsServerTotal22 + dgLastConnFailedMachines;
							windowsServerTotal23 = windowsServerTotal23 + dgRecentConnFailedMachines;
							windowsServerTotal24 = windowsServerTotal24 + dgDeregistrationFailedMachines;
							windowsServerTotal25 = windowsServerTotal25 + dgRecentDeregistrationFailedMachines;
							windowsServerTotal26 = windowsServerTotal26 + dgErrorMachines;
							windowsServerTotal27 = windowsServerTotal27 + dgRecentErrorMachines;
							windowsServerTotal29 = windowsServerTotal29 + dgAvgLaunched;
							windowsServerTotal30 = windowsServerTotal30 + dgAvgConnected;
							windowsServerTotal31 = windowsServerTotal31 + dgSessionUsage;
							windowsServerTotal32 = windowsServerTotal32 + dgSessionUsagePercenatage;
							windowsServerTotal33 = windowsServerTotal33 + dgUnUsedMachines;
						}
					} else {
						total1 = total1 + dgTotalMachines;
						total2 = total2 + dgAvailableMachines;
						total3 = total3 + dgUsedMachines;
						total5 = total5 + dgDisconnectedMachines;
						total7 = total7 + dgPendingUpdateMachines;
						total8 = total8 + dgMaintenaceModeMachines;
						total9 = total9 + dgRegisteredMachines;
						total10 = total10 + dgUnregisteredMachines;
						total11 = total11 + dgAgentErrorMachines;
						total13 = total13 + dgHighCpuUsageMachines;
						total14 = total14 + dgHighLatencyMachines;
						total15 = total15 + dgHighProfileLoadTimeMachines;
						total16 = total16 + dgPoweredOnMachines;
						total17 = total17 + dgSuspendedMachines;
						total18 = total18 + dgPoweredOffMachines;
						total19 = total19 + dgUnavailableMachines;
						total20 = total20 + dgUnManagedMachines;
						total21 = total21 + dgPowerActionPendingMachines;
						total22 = total22 + dgLastConnFailedMachines;
						total23 = total23 + dgRecentConnFailedMachines;
						total24 = total24 + dgDeregistrationFailedMachines;
						total25 = total25 + dgRecentDeregistrationFailedMachines;
						total26 = total26 + dgErrorMachines;
						total27 = total27 + dgRecentErrorMachines;
						total29 = total29 + dgAvgLaunched;
						total30 = total30 + dgAvgConnected;
						total31 = total31 + dgSessionUsage;
						total32 = total32 + dgSessionUsagePercenatage;
						total33 = total33 + dgUnUsedMachines;
					}
					
					// Without a previous poll there is nothing to compare against, so the recent counts are marked -1
					if(isFirstTime == true) {
						dgRecentConnFailedMachines = -1;
						dgRecentDeregistrationFailedMachines = -1;
						dgRecentErrorMachines = -1;
					}
					// Desktop usage measures are not reported for server OS delivery groups
					if(dgKey.startsWith("Windows Server OS:") || dgKey.startsWith("Server OS Machines:")) {
						dgAvailableMachines = -5;
						dgUsedMachines = -5;
						totalUsagePercentage = -5;
						dgDisconnectedMachines = -5;
					}
					
					// Slot order of a group's measure list: 0 enabled, 1 maintenance state, 2
					// total, 3 available, 4 in use, 5 usage percent, 6 disconnected, 7 -5, 8
					// pending update, 9 maintenance machines, 10 registered, 11 -5, 12 agent
					// error, 13 -5, 14-16 high CPU, latency, profile, 17-20 on, suspended, off,
					// unavailable, 21 power pending, 22-27 the three failure and recent pairs.
					ArrayList subList = new ArrayList();
					subList.add(new Double(dgEnabledState));
					subList.add(new Double(dgMaintenanceModeState));
					subList.add(new Double(dgTotalMachines));
					subList.add(new Double(dgAvailableMachines));
					subList.add(new Double(dgUsedMachines));
					subList.add(new Double(totalUsagePercentage));
					subList.add(new Double(dgDisconnectedMachines));
					subList.add(new Double(-5));
					subList.add(new Double(dgPendingUpdateMachines));
					subList.add(new Double(dgMaintenaceModeMachines));
					subList.add(new Double(dgRegisteredMachines));
					subList.add(new Double(-5));
					subList.add(new Double(dgAgentErrorMachines));
					subList.add(new Double(-5));
					subList.add(new Double(dgHighCpuUsageMachines));
					subList.add(new Double(dgHighLatencyMachines));
					subList.add(new Double(dgHighProfileLoadTimeMachines));
					subList.add(new Double(dgPoweredOnMachines));
					subList.add(new Double(dgSuspendedMachines));
					subList.add(new Double(dgPoweredOffMachines));
					subList.add(new Double(dgUnavailableMachines));
					subList.add(new Double(dgPowerActionPendingMachines));
					subList.add(new Double(dgLastConnFailedMachines));
					subList.add(new Double(dgRecentConnFailedMachines));
					subList.add(new Double(dgDeregistrationFailedMachines));
					subList.add(new Double(dgRecentDeregistrationFailedMachines));
					subList.add(new Double(dgErrorMachines));
					subList.add(new Double(dgRecentErrorMachines));
					// The tail grows with measureCount. Up to 28 the list has 28 slots. From 29 to
					// 33 it has 33, adding the session values and clustering. Exactly 34 adds
					// unused machines, and above 34 it also adds unmanaged machines for 35 slots.
					if(measureCount > 28) {
						subList.add(new Double(dgAvgLaunched));
						subList.add(new Double(dgAvgConnected));
						subList.add(new Double(dgSessionUsage));
						subList.add(new Double(dgSessionUsagePercenatage));
						subList.add(new Double(ctxClusteringEnabled));
						if(measureCount > 33) {
							subList.add(new Double(dgUnUsedMachines));
							if(measureCount > 34) {
								subList.add(new Double(dgUnManagedMachines));
							}
						}
					}
					
					// Group rows are emitted in dgList order, before any summary row.
					addNewMeasure(dgKey, subList);
				}
			}
			
			// Applies the first-poll rule to the summary rows. It then empties the recent maps,
			// because every failure looked new against an empty history, and clears the flag so
			// the next poll compares against this one.
			if(isFirstTime == true) {
				total23 = -1;
				total25 = -1;
				total27 = -1;
				
				windowsClientTotal23 = -1;
				windowsClientTotal25 = -1;
				windowsClientTotal27 = -1;
				
				windowsServerTotal23 = -1;
				windowsServerTotal25 = -1;
				windowsServerTotal27 = -1;
				
				recentLastConnFailedDesktopsHash = new Hashtable();
				recentLastDeregistrationDesktopsHash = new Hashtable();
				recentLastErrorDesktopsHash = new Hashtable();
				isFirstTime = false;
			}
			
			// Runs after all counts are taken. These flags only change the maps left in the
			// fields, never the reported numbers.
			if(isShowAvailableMachineDD == false) {
				availableDesktopHash = new Hashtable();
			}
			if(isShowRegMachinesDD == false) {
				registeredDesktopsHash = new Hashtable();
			}
			if(isShowPoweredOnMachinesDD == false) {
				poweredOnDesktopsHash = new Hashtable();
			}
			
			// Summary rows use the group slot order. Enabled and maintenance state are -5 because
			// they describe a single group, and slots 7, 11 and 13 stay -5 as in group rows.
			if(isReportByMachineType) {
				// Example: client sums of 4 in use and 2 disconnected over 12 machines give (6 /
				// 12) * 100 = 50, computed from sums rather than by averaging group percentages.
				double windowsClientTotal34 = windowsClientTotal3 + windowsClientTotal5;
				if(windowsClientTotal34 > 0 && windowsClientTotal1 > 0) {
					windowsClientTotal4 = (windowsClientTotal34 / windowsClientTotal1) * 100;
				}
				
				ArrayList subList = new ArrayList();
				subList.add(new Double(-5));
				subList.add(new Double(-5));
				subList.add(new Double(windowsClientTotal1));
				subList.add(new Double(windowsClientTotal2));
				subList.add(new Double(windowsClientTotal3));
				subList.add(new Double(windowsClientTotal4));
				subList.add(new Double(windowsClientTotal5));
				subList.add(new Double(-5));
				subList.add(new Double(windowsClientTotal7));
				subList.add(new Double(windowsClientTotal8));
				subList.add(new Double(windowsClientTotal9));
				subList.add(new Double(-5));
				subList.add(new Double(windowsClientTotal11));
				subList.add(new Double(-5));
				subList.add(new Double(windowsClientTotal13));
				subList.add(new Double(windowsClientTotal14));
				subList.add(new Double(windowsClientTotal15));
				subList.add(new Double(windowsClientTotal16));
				subList.add(new Double(windowsClientTotal17));
				subList.add(new Double(windowsClientTotal18));
				subList.add(new Double(windowsClientTotal19));
				subList.add(new Double(windowsClientTotal21));
				subList.add(new Double(windowsClientTotal22));
				subList.add(new Double(windowsClientTotal23));
				subList.add(new Double(windowsClientTotal24));
				subList.add(new Double(windowsClientTotal25));
				subList.add(new Double(windowsClientTotal26));
				subList.add(new Double(windowsClientTotal27));
				if(measureCount > 28) {
					subList.add(new Double(windowsClientTotal29));
					subList.add(new Double(windowsClientTotal30));
					subList.add(new Double(windowsClientTotal31));
					subList.add(new Double(windowsClientTotal32));
					// The clustering slot is -5 in every summary row.
					subList.add(new Double(-5));
					if(measureCount > 33) {
						subList.add(new Double(windowsClientTotal33));
						if(measureCount > 34) {
							subList.add(new Double(windowsClientTotal20));
						}
					}
				}
				
				// The summary key uses the same prefix wording as the group keys, so it follows
				// isReportByNewDescriptor.
				if(isReportByNewDescriptor) {
					addNewMeasure("Desktop OS Machines:All", subList);
				} else {
					addNewMeasure("Windows Client OS:All", subList);
				}
				
				double windowsServerTotal34 = windowsServerTotal3 + windowsServerTotal5;
				if(windowsServerTotal34 > 0 && windowsServerTotal1 > 0) {
					windowsServerTotal4 = (windowsServerTotal34 / windowsServerTotal1) * 100;
				}
				
				// The server summary puts -5 in the available, in-use, usage-percent and
				// disconnected slots, matching group rows with a server prefix.
				subList = new ArrayList();
				subList.add(new Double(-5));
				subList.add(new Double(-5));
				subList.add(new Double(windowsServerTotal1));
				subList.add(new Double(-5));
				subList.add(new Double(-5));
				subList.add(new Double(-5));
				subList.add(new Double(-5));
				subList.add(new Double(-5));
				subList.add(new Double(windowsServerTotal7));
				subList.add(new Double(windowsServerTotal8));
				subList.add(new Double(windowsServerTotal9));
				subList.add(new Double(-5));
				subList.add(new Double(windowsServerTotal11));
				subList.add(new Double(-5));
				subList.add(new Double(windowsServerTotal13));
				subList.add(new Double(windowsServerTotal14));
				subList.add(new Double(windowsServerTotal15));
				subList.add(new Double(windowsServerTotal16));
				subList.add(new Double(windowsServerTotal17));
				subList.add(new Double(windowsServerTotal18));
				subList.add(new Double(windowsServerTotal19));
				subList.add(new Double(windowsServerTotal21));
				subList.add(new Double(windowsServerTotal22));
				subList.add(new Double(windowsServerTotal23));
				subList.add(new Double(windowsServerTotal24));
				subList.add(new Double(windowsServerTotal25));
				subList.add(new Double(windowsServerTotal26));
				subList.add(new Double(windowsServerTotal27));
				if(measureCount > 28) {
					subList.add(new Double(windowsServerTotal29));
					subList.add(new Double(windowsServerTotal30));
					subList.add(new Double(windowsServerTotal31));
					subList.add(new Double(windowsServerTotal32));
					subList.add(new Double(-5));
					if(measureCount > 33) {
						subList.add(new Double(windowsServerTotal33));
						if(measureCount > 34) {
							subList.add(new Double(windowsServerTotal20));
						}
					}
				}
				
				if(isReportByNewDescriptor) {
					addNewMeasure("Server OS Machines:All", subList);
				} else {
					addNewMeasure("Windows Server OS:All", subList);
				}
			} else {
				// A single summary keyed All, used when rows are not split by type, built in the
				// same slot order.
				double total34 = total3 + total5;
				if(total34 > 0 && total1 > 0) {
					total4 = (total34 / total1) * 100;
				}
				
				ArrayList subList = new ArrayList();
				subList.add(new Double(-5));
				subList.add(new Double(-5));
				subList.add(new Double(total1));
				subList.add(new Double(total2));
				subList.add(new Double(total3));
				subList.add(new Double(total4));
				subList.add(new Double(total5));
				subList.add(new Double(-5));
				subList.add(new Double(total7));
				subList.add(new Double(total8));
				subList.add(new Double(total9));
				subList.add(new Double(-5));
				subList.add(new Double(total11));
				subList.add(new Double(-5));
				subList.add(new Double(total13));
				subList.add(new Double(total14));
				subList.add(new Double(total15));
				subList.add(new Double(total16));
				subList.add(new Double(total17));
				subList.add(new Double(total18));
				subList.add(new Double(total19));
				subList.add(new Double(total21));
				subList.add(new Double(total22));
				subList.add(new Double(total23));
				subList.add(new Double(total24));
				subList.add(new Double(total25));
				subList.add(new Double(total26));
				subList.add(new Double(total27));
				if(measureCount > 28) {
					subList.add(new Double(total29));
					subList.add(new Double(total30));
					subList.add(new Double(total31));
					subList.add(new Double(total32));
					subList.add(new Double(-5));
					if(measureCount > 33) {
						subList.add(new Double(total33));
						if(measureCount > 34) {
							subList.add(new Double(total20));
						}
					}
				}
				addNewMeasure("All", subList);
			}
		} catch(Exception e) {
			String errDesc = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, errDesc);
		}
	}
	
	/**
	 * Sorts each machine row of this poll into the per-group maps by summary state, registration
	 * state, power state and several flags. It also records which machines currently show a
	 * connection failure, deregistration or error. A row can land in several maps, but in at most
	 * one each for summary, registration and power state. The current key lists replace the
	 * previous ones only if the method reaches its end, so a poll with no machine rows leaves the
	 * history as it was.
	 */
	private void setDDInformation() {
		// Reads controllerOutputHash, not outputHash, under reportingName plus ":VirtualDesktops".
		ArrayList list = (ArrayList) this.controllerOutputHash.get(reportingName + ":VirtualDesktops");
		if(list == null || list.size() == 0) {
			return;
		}
		
		// Fresh lists for this poll's failing machines. They become the previous lists at the end.
		ArrayList recentLastConnFailedDesktopsList = new ArrayList();
		ArrayList recentLastDeregistrationDesktopsList = new ArrayList();
		ArrayList recentLastErrorDesktopsList = new ArrayList();
		
		if(prevRecentConnFailedDesktopsList == null) {
			prevRecentConnFailedDesktopsList = new ArrayList();
		}
		if(prevRecentDeregistrationDesktopsList == null) {
			prevRecentDeregistrationDesktopsList = new ArrayList();
		}
		if(prevRecentErrorDesktopsList == null) {
			prevRecentErrorDesktopsList = new ArrayList();
		}
		
		int size = list.size();
		for(int i = 0; i < size; i++) {
			ArrayList sList = (ArrayList) list.get(i);
			// Rows with fewer than 36 columns are skipped entirely and count in no map. A null in
			// any column compared directly below throws, which ends the whole poll in the caller's
			// catch.
			if(sList != null && sList.size() >= 36) {
				String dnsname = (String) sList.get(0);
				String assignedPolicies = (String) sList.get(1);
				String machineInspectionState = (String) sList.get(2);
				String machineKerberosState = (String) sList.get(3);
				String architecture = (String) sList.get(4);
				String powerState = (String) sList.get(5);
				String registrationState = (String) sList.get(6);
				String summaryState = (String) sList.get(7);
				String deliveryGroup = (String) sList.get(8);
				String domain = (String) sList.get(9);
				String hypervisorConnection = (String) sList.get(10);
				String cpuStatus = (String) sList.get(11);
				String isPreparing = (String) sList.get(12);
				String inMaintenanceMode = (String) sList.get(13);
				String loadIndex = (String) sList.get(14);
				String machineCatalog = (String) sList.get(15);
				String memoryMb = (String) sList.get(16);
				String lastConnectionFailure = (String) sList.get(17);
				String pendingUpdate = (String) sList.get(18);
				String lastConnectionTime = (String) sList.get(19);
				String osType = (String) sList.get(20);
				String totalVcpucount = (String) sList.get(21);
				String serviceLevel = (String) sList.get(22);
				String powerActionPending = (String) sList.get(23);
				String receiver = (String) sList.get(24);
				String lastDeregistrationReason = (String) sList.get(25);
				String lastDeregistrationTimeUtc = (String) sList.get(26);
				String lastErrorReason = (String) sList.get(27);
				String lastErrorTime = (String) sList.get(28);
				String currentUserWorkload = (String) sList.get(29);
				String datacenter = (String) sList.get(30);
				String vdaName = (String) sList.get(31);
				String currentPowerState = (String) sList.get(32);
				String agentVersion = (String) sList.get(33);
				String currentSessionCount = (String) sList.get(34);
				String highLoadFactorEnabled = (String) sList.get(35);
				
				String deliveryGroupName = deliveryGroup;
				// When the group is absent from machineTypeHash the bare name is used. Such
				// machines are then counted only under a group key that has no prefix.
				if(isReportByMachineType) {
					String machineType = (String) machineTypeHash.get(deliveryGroup);
					if(machineType != null) {
						deliveryGroupName = machineType + deliveryGroupName;
					}
				}
				
				ArrayList metricList = null;
				
				// Every map here follows the same pattern: fetch the group's list, create it on
				// first use, append the row, and put it back. The put matters only for a new list.
				metricList = (ArrayList) totalDesktopsHash.get(deliveryGroupName);
				if(metricList != null) {
					metricList.add(sList);
				} else {
					metricList = new ArrayList();
					metricList.add(sList);
				}
				totalDesktopsHash.put(deliveryGroupName, metricList);
				
				// Summary states other than Available, Disconnected and InUse count only toward
				// the total.
				if(summaryState.equalsIgnoreCase("Available")) {
					metricList = (ArrayList) availableDesktopHash.get(deliveryGroupName);
					if(metricList != null) {
						metricList.add(sList);
					} else {
						metricList = new ArrayList();
						metricList.add(sList);
					}
					availableDesktopHash.put(deliveryGroupName, metricList);
				} else if(summaryState.equalsIgnoreCase("Disconnected")) {
					metricList = (ArrayList) disConnectedDesktopHash.get(deliveryGroupName);
					if(metricList != null) {
						metricList.add(sList);
					} else {
						metricList = new ArrayList();
						metricList.add(sList);
					}
					disConnectedDesktopHash.put(deliveryGroupName, metricList);
				} else if(summaryState.equalsIgnoreCase("InUse")) {
					metricList = (ArrayList) usedDesktopsHash.get(deliveryGroupName);
					if(metricList != null) {
						metricList.add(sList);
					} else {
						metricList = new ArrayList();
						metricList.add(sList);
					}
					usedDesktopsHash.put(deliveryGroupName, metricList);
				}
				
				// Every row lands in one of these three maps. Anything not Registered or
				// Unregistered, including unexpected values, is counted as agent error.
				if(registrationState.equalsIgnoreCase("Registered")) {
					metricList = (ArrayList) registeredDesktopsHash.get(deliveryGroupName);
					if(metricList != null) {
						metricList.add(sList);
					} else {
						metricList = new ArrayList();
						metricList.add(sList);
					}
					registeredDesktopsHash.put(deliveryGroupName, metricList);
				} else if(registrationState.equalsIgnoreCase("Unregistered")) {
					metricList = (ArrayList) unRegisteredDesktopsHash.get(deliveryGroupName);
					if(metricList != null) {
						metricList.add(sList);
					} else {
						metricList = new ArrayList();
						metricList.add(sList);
					}
					unRegisteredDesktopsHash.put(deliveryGroupName, metricList);
				} else if(registrationState.equalsIgnoreCase("AgentError")) {
					metricList = (ArrayList) agentErrorDesktopsHash.get(deliveryGroupName);
					if(metricList != null) {
						metricList.add(sList);
					} else {
						metricList = new ArrayList();
						metricList.add(sList);
					}
					agentErrorDesktopsHash.put(deliveryGroupName, metricList);
				} else {
					metricList = (ArrayList) agentErrorDesktopsHash.get(deliveryGroupName);
					if(metricList != null) {
						metricList.add(sList);
					} else {
						metricList = new ArrayList();
						metricList.add(sList);
					}
					agentErrorDesktopsHash.put(deliveryGroupName, metricList);
				}
				
				// Power states are grouped into on, suspended, off, unavailable and unmanaged. Any
				// other value goes into none of these but still counts in the total.
				if(powerState.equalsIgnoreCase("On") || powerState.equalsIgnoreCase("TurningOn") || powerState.equalsIgnoreCase("Resuming")) {
					metricList = (ArrayList) poweredOnDesktopsHash.get(deliveryGroupName);
					if(metricList != null) {
						metricList.add(sList);
					} else {
						metricList = new ArrayList();
						metricList.add(sList);
					}
					poweredOnDesktopsHash.put(deliveryGroupName, metricList);
				} else if(powerState.equalsIgnoreCase("Suspending") || powerState.equalsIgnoreCase("Suspended")) {
					metricList = (ArrayList) suspendedDesktopsHash.get(deliveryGroupName);
					if(metricList != null) {
						metricList.add(sList);
					} else {
						metricList = new ArrayList();
						metricList.add(sList);
					}
					suspendedDesktopsHash.put(deliveryGroupName, metricList);
				} else if(powerState.equalsIgnoreCase("Off") || powerState.equalsIgnoreCase("TurningOff")) {
					metricList = (ArrayList) poweredOffDesktopsHash.get(deliveryGroupName);
					if(metricList != null) {
						metricList.add(sList);
					} else {
						metricList = new ArrayList();
						metricList.add(sList);
					}
					poweredOffDesktopsHash.put(deliveryGroupName, metricList);
				} else if(powerState.equalsIgnoreCase("Unavailable") || powerState.equalsIgnoreCase("Unknown")) {
					metricList = (ArrayList) unavailableDesktopsHash.get(deliveryGroupName);
					if(metricList != null) {
						metricList.add(sList);
					} else {
						metricList = new ArrayList();
						metricList.add(sList);
					}
					unavailableDesktopsHash.put(deliveryGroupName, metricList);
				} else if(powerState.equalsIgnoreCase("Unmanaged")) {
					metricList = (ArrayList) unManagedMachinesHash.get(deliveryGroupName);
					if(metricList != null) {
						metricList.add(sList);
					} else {
						metricList = new ArrayList();
						metricList.add(sList);
					}
					unManagedMachinesHash.put(deliveryGroupName, metricList);
				}
				
				// Only the literal True, in any case, counts as pending.
				if(powerActionPending.equalsIgnoreCase("True")) {
					metricList = (ArrayList) powerActionPendingDesktopsHash.get(deliveryGroupName);
					if(metricList != null) {
						metricList.add(sList);
					} else {
						metricList = new ArrayList();
						metricList.add(sList);
					}
					powerActionPendingDesktopsHash.put(deliveryGroupName, metricList);
				}
				
				// Column 35 gates the check: when it is null or -, no high-load map is touched
				// even if column 36 or 37 is set. Otherwise, any of the three columns naming CPU,
				// ICALatency or UPMLogonTime adds the machine to that map, so one machine can be
				// in all three.
				if(highLoadFactorEnabled != null && !highLoadFactorEnabled.equalsIgnoreCase("-")) {
					String highLoadFactorEnabledMetric = "";
					String highLoadFactorEnabledMetric2 = "";
					// Columns 36 and 37 are optional. A missing one stays an empty string, which
					// matches none of the names.
					int mSize = sList.size();
					if(mSize > 36) {
						highLoadFactorEnabledMetric = (String) sList.get(36);
						if(mSize > 37) {
							highLoadFactorEnabledMetric2 = (String) sList.get(37);
						}
					}
					
					if(highLoadFactorEnabled.equalsIgnoreCase("CPU") || highLoadFactorEnabledMetric.equalsIgnoreCase("CPU") || highLoadFactorEnabledMetric2.equalsIgnoreCase("CPU")) {
						metricList = (ArrayList) highCpuDesktopsHash.get(deliveryGroupName);
						if(metricList != null) {
							metricList.add(sList);
						} else {
							metricList = new ArrayList();
							metricList.add(sList);
						}
						highCpuDesktopsHash.put(deliveryGroupName, metricList);
					}
					if(highLoadFactorEnabled.equalsIgnoreCase("ICALatency") || highLoadFactorEnabledMetric.equalsIgnoreCase("ICALatency") || highLoadFactorEnabledMetric2.equalsIgnoreCase("ICALatency")) {
						metricList = (ArrayList) highLatencyDesktopsHash.get(deliveryGroupName);
						if(metricList != null) {
							metricList.add(sList);
						} else {
							metricList = new ArrayList();
							metricList.add(sList);
						}
						highLatencyDesktopsHash.put(deliveryGroupName, metricList);
					}
					if(highLoadFactorEnabled.equalsIgnoreCase("UPMLogonTime") || highLoadFactorEnabledMetric.equalsIgnoreCase("UPMLogonTime") || highLoadFactorEnabledMetric2.equalsIgnoreCase("UPMLogonTime")) {
						metricList = (ArrayList) highProfileDesktopsHash.get(deliveryGroupName);
						if(metricList != null) {
							metricList.add(sList);
						} else {
							metricList = new ArrayList();
							metricList.add(sList);
						}
						highProfileDesktopsHash.put(deliveryGroupName, metricList);
					}
				}
				
				// Null or blank connection times are skipped. Example with a 30-day threshold: a
				// machine last connected 45 days ago has an age of at least 30 days, so it is
				// counted; one connected 10 days ago is not.
				if(lastConnectionTime != null && lastConnectionTime.trim().length() > 0) {
					String dtFormat = "";
					// Without a format list the pattern is empty, getTimeInMilliSeconds returns 0,
					// and the machine is never counted as unused.
					if(dateTimeList != null && dateTimeList.size() > 0) {
						dtFormat = (String) dateTimeList.get(0);
					}
					long currTime = System.currentTimeMillis();
					long createdDeliveryTime = getTimeInMilliSeconds(dtFormat, lastConnectionTime);
					// A result of 0 means parsing failed, so the > 0 test drops unparseable times
					// instead of treating them as very old.
					if(createdDeliveryTime > 0 && (currTime - createdDeliveryTime) >= this.unusedMachineInDays) {
						metricList = (ArrayList) machineLastConnectionTimeHash.get(deliveryGroupName);
						if(metricList != null) {
							metricList.add(sList);
						} else {
							metricList = new ArrayList();
							metricList.add(sList);
						}
						machineLastConnectionTimeHash.put(deliveryGroupName, metricList);
					}
				}
				
				// Identifies the machine across polls to tell new failures from ones already seen
				String machineUID = deliveryGroupName + "#~#" + dnsname;
				
				// None and - both mean no failure. A failing machine always goes into the full map
				// and the current key list, and into the recent map only when its key was missing
				// from the previous poll. Example after the first poll: a machine failing in polls
				// 2 and 3 is recent only in poll 2; if it is clear in poll 4 and fails in poll 5,
				// it is recent again.
				if(!lastConnectionFailure.equalsIgnoreCase("None") && !lastConnectionFailure.equalsIgnoreCase("-")) {
					metricList = (ArrayList) lastConnFailedDesktopsHash.get(deliveryGroupName);
					if(metricList != null) {
						metricList.add(sList);
					} else {
						metricList = new ArrayList();
						metricList.add(sList);
					}
					lastConnFailedDesktopsHash.put(deliveryGroupName, metricList);
					
					recentLastConnFailedDesktopsList.add(machineUID);
					if(prevRecentConnFailedDesktopsList.contains(machineUID) == false) {
						metricList = (ArrayList) recentLastConnFailedDesktopsHash.get(deliveryGroupName);
						if(metricList != null) {
							metricList.add(sList);
						} else {
							metricList = new ArrayList();
							metricList.add(sList);
						}
						recentLastConnFailedDesktopsHash.put(deliveryGroupName, metricList);
					}
				}
				
				// Only - means no deregistration. Any other reason counts, with the same recent
				// rule as connection failures.
				if(!lastDeregistrationReason.equalsIgnoreCase("-")) {
					metricList = (ArrayList) lastDeregistrationDesktopsHash.get(deliveryGroupName);
					if(metricList != null) {
						metricList.add(sList);
					} else {
						metricList = new ArrayList();
						metricList.add(sList);
					}
					lastDeregistrationDesktopsHash.put(deliveryGroupName, metricList);
					
					recentLastDeregistrationDesktopsList.add(machineUID);
					if(prevRecentDeregistrationDesktopsList.contains(machineUID) == false) {
						metricList = (ArrayList) recentLastDeregistrationDesktopsHash.get(deliveryGroupName);
						if(metricList != null) {
							metricList.add(sList);
						} else {
							metricList = new ArrayList();
							metricList.add(sList);
						}
						recentLastDeregistrationDesktopsHash.put(deliveryGroupName, metricList);
					}
				}
				
				// Same full-map and recent rule, applied to the last error reason.
				if(!lastErrorReason.equalsIgnoreCase("-")) {
					metricList = (ArrayList) lastErrorDesktopsHash.get(deliveryGroupName);
					if(metricList != null) {
						metricList.add(sList);
					} else {
						metricList = new ArrayList();
						metricList.add(sList);
					}
					lastErrorDesktopsHash.put(deliveryGroupName, metricList);
					
					recentLastErrorDesktopsList.add(machineUID);
					if(prevRecentErrorDesktopsList.contains(machineUID) == false) {
						metricList = (ArrayList) recentLastErrorDesktopsHash.get(deliveryGroupName);
						if(metricList != null) {
							metricList.add(sList);
						} else {
							metricList = new ArrayList();
							metricList.add(sList);
						}
						recentLastErrorDesktopsHash.put(deliveryGroupName, metricList);
					}
				}
				
				if(pendingUpdate.equalsIgnoreCase("True")) {
					metricList = (ArrayList) pendingUpdateDesktopsHash.get(deliveryGroupName);
					if(metricList != null) {
						metricList.add(sList);
					} else {
						metricList = new ArrayList();
						metricList.add(sList);
					}
					pendingUpdateDesktopsHash.put(deliveryGroupName, metricList);
				}
				
				if(inMaintenanceMode.equalsIgnoreCase("True")) {
					metricList = (ArrayList) maintenaceModeDesktopsHash.get(deliveryGroupName);
					if(metricList != null) {
						metricList.add(sList);
					} else {
						metricList = new ArrayList();
						metricList.add(sList);
					}
					maintenaceModeDesktopsHash.put(deliveryGroupName, metricList);
				}
			}
		}
		
		// Replaces the history only after every row is processed. Rows skipped as too short are
		// absent from the new lists, so if they come back later with a failure they count as
		// recent.
		prevRecentConnFailedDesktopsList = recentLastConnFailedDesktopsList;
		prevRecentDeregistrationDesktopsList = recentLastDeregistrationDesktopsList;
		prevRecentErrorDesktopsList = recentLastErrorDesktopsList;
	}
	
	/**
	 * Forgets the failure history so that the next poll producing data is a first poll: its recent
	 * counts are -1 and its current failures become the new baseline. The per-group maps are not
	 * touched here; computeMeasures cleared them at the start of the poll.
	 */
	private void removePreviousData() {
		isFirstTime = true;
		prevRecentConnFailedDesktopsList = new ArrayList();
		prevRecentDeregistrationDesktopsList = new ArrayList();
		prevRecentErrorDesktopsList = new ArrayList();
	}
	
	/**
	 * Converts a connection time string to epoch milliseconds, using a pattern rebuilt from the
	 * first three whitespace-separated tokens of format. Tokens past the third are dropped.
	 * Example: "MM/dd/yyyy hh:mm:ss tt" becomes "MM/dd/yyyy hh:mm:ss a".
	 */
	public long getTimeInMilliSeconds(String format, String stringDate) {
		long millisValue = 0L;
		try {
			StringTokenizer st = new StringTokenizer(format);
			// A format with fewer than three tokens, such as a date-only pattern, returns 0
			// without parsing.
			if(st.countTokens() >= 3) {
				String month = st.nextToken();
				String day = st.nextToken();
				String ampm = st.nextToken();
				if (ampm != null && ampm.trim().length() > 0) {
					ampm = ampm.trim();
					// .NET AM/PM designator mapped to the SimpleDateFormat one
					if (ampm.equalsIgnoreCase("tt") || ampm.equalsIgnoreCase("t")) {
						ampm = "a";
					}
					format = month + " " + day + " " + ampm;
				} else {
					format = month + " " + day;
				}
				
				// Built on each call. SimpleDateFormat uses the default locale and time zone,
				// parses leniently, and reads from the start of the string.
				SimpleDateFormat sDate = new SimpleDateFormat(format);
				Date createdDate = sDate.parse(stringDate);
				if(createdDate != null) {
					millisValue = createdDate.getTime();
				}
			}
		} catch (Exception ignore) {
		}
		return millisValue;
	}
}
