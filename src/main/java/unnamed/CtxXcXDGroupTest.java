/*
 * Builds one measure line per delivery group, plus optional site-wide rollup lines, from the group
 * rows and desktop rows that collectMetrics leaves in outputHash. computeMeasures resets the
 * per-group tables, collects, and maps each group name to a machine-type prefix. setDDInformation
 * then sorts every desktop row into tables under the same group key, and the group loop reads
 * those tables to get its counts. Three lists kept between collections let the desktop pass flag
 * connection failures, deregistrations and errors that were absent in the previous collection.
 * removePreviousData clears them and sets isFirstTime whenever a collection yields no data.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Two kinds of state live here. The public tables below are rebuilt on every collection and keyed
 * the same way as the measure lines. The private lists and flags persist across collections so
 * that one run can be compared with the run before it.
 */
public class CtxXcXDGroupTest extends CtxXcXDTestBase {
	
	//Hashes keyed by delivery group name that give additional information about the desktops in the group
	public Hashtable  enabledHash      = new Hashtable();
	public Hashtable  availableDesktopHash = new Hashtable();
	public Hashtable  disConnectedDesktopHash = new Hashtable();
	public Hashtable  usedDesktopsHash = new Hashtable();
	public Hashtable  pendingUpdateDesktopsHash = new Hashtable();
	public Hashtable  maintenaceModeDesktopsHash = new Hashtable();
	public Hashtable registeredDesktopsHash    = new Hashtable();
	public Hashtable unRegisteredDesktopsHash    = new Hashtable();
	public Hashtable  agentErrorDesktopsHash = new Hashtable();
	/**
	 * Filled from the high load index columns. One desktop can appear in more than one of these
	 * three tables when several load indexes are reported for it.
	 */
	public Hashtable  highCpuDesktopsHash = new Hashtable();
	public Hashtable  highLatencyDesktopsHash = new Hashtable();
	public Hashtable  highProfileDesktopsHash = new Hashtable();	
	/**
	 * A desktop lands in at most one of these four power tables. powerActionPendingDesktopsHash is
	 * filled independently of them.
	 */
	public Hashtable poweredOnDesktopsHash     = new Hashtable();
	public Hashtable suspendedDesktopsHash    = new Hashtable();
	public Hashtable poweredOffDesktopsHash    = new Hashtable();
	public Hashtable unavailableDesktopsHash = new Hashtable();
	public Hashtable powerActionPendingDesktopsHash = new Hashtable();
	public Hashtable lastConnFailedDesktopsHash = new Hashtable();
	/**
	 * Each recent table holds only those desktops from the matching last-failure table whose key
	 * was absent from the previous collection's list. All three are emptied on the first
	 * collection.
	 */
	public Hashtable recentLastConnFailedDesktopsHash = new Hashtable();
	public Hashtable lastDeregistrationDesktopsHash = new Hashtable();
	public Hashtable recentLastDeregistrationDesktopsHash = new Hashtable();
	public Hashtable lastErrorDesktopsHash = new Hashtable();
	public Hashtable recentLastErrorDesktopsHash = new Hashtable();

	/**
	 * Keys of the form group key + "#~#" + desktop name, for desktops that had a connection
	 * failure, deregistration or error in the last collection that had desktop rows.
	 * setDDInformation replaces each list with the current run's keys at its end.
	 */
	private ArrayList prevRecentConnFailedDesktopsList = new ArrayList();
	private ArrayList prevRecentDeregistrationDesktopsList = new ArrayList();
	private ArrayList prevRecentErrorDesktopsList = new ArrayList();
	
	/**
	 * Maps the bare delivery group name to the prefix used in its keys. For example, a
	 * SingleSession group "Pool1" maps to "Desktop OS Machines:" when isReportByNewDescriptor is
	 * set. setDDInformation prepends this prefix to a desktop's group name, so desktop rows land
	 * under the same key as the group's measure line.
	 */
	private Hashtable machineTypeHash = new Hashtable();
	
	/**
	 * The constructor overwrites all four flags, so each effectively defaults to false when its
	 * parameter is missing.
	 */
	private boolean isReportByMachineType = true;
	private boolean isShowAvailableMachineDD = false;
	private boolean isShowRegMachinesDD = false;
	private boolean isShowPoweredOnMachinesDD = false;
	
	/**
	 * True until one collection has run the group loop, and set back to true by
	 * removePreviousData.
	 */
	private boolean isFirstTime = true;
	
	private boolean isShowSiteWideInfo = true;
	
	/**
	 * Each of the five parameters enables its flag only when, after trimming, it equals "true" or
	 * "yes" ignoring case. For example " Yes " enables a flag, while null, "1" or "on" leave it
	 * false.
	 */
	public CtxXcXDGroupTest(String args[]) {
		super(args);
		setMeasureCount(measureCount);
		
		isNewDynamicInfoTest = true;
		
		//Report by machine type only if the instance parameter is "true" or "yes"
		String reportByMachineTypeValue = getValueForParam("Report_by_machine_type");
		if (reportByMachineTypeValue != null && (reportByMachineTypeValue.trim().equalsIgnoreCase("true") || reportByMachineTypeValue.trim().equalsIgnoreCase("yes"))) {
			isReportByMachineType = true;
		} else {
			isReportByMachineType = false;
		}
		

		//Instance parameter to show available machines for the delivery group
		String showAvailableValue = getValueForParam("Show_available_machines_dd");
		// The three show flags only decide whether the matching desktop table is kept after the
		// group loop. They never change any count.
		if (showAvailableValue != null && (showAvailableValue.trim().equalsIgnoreCase("true") || showAvailableValue.trim().equalsIgnoreCase("yes"))) {
			isShowAvailableMachineDD = true;
		} else {
			isShowAvailableMachineDD = false;
		}
		
		//Instance parameter to show registered machines for the delivery group
		String showRegisteredValue = getValueForParam("Show_registered_machines_dd");
		if (showRegisteredValue != null && (showRegisteredValue.trim().equalsIgnoreCase("true") || showRegisteredValue.trim().equalsIgnoreCase("yes"))) {
		    isShowRegMachinesDD = true;
		} else {
		    isShowRegMachinesDD = false;
		}
		
		//Instance parameter to show powered on machines for the delivery group
		String showPoweredOnValue = getValueForParam("Show_poweredon_machines_dd");
		if (showPoweredOnValue != null && (showPoweredOnValue.trim().equalsIgnoreCase("true") || showPoweredOnValue.trim().equalsIgnoreCase("yes"))) {
		    isShowPoweredOnMachinesDD = true;
		} else {
		    isShowPoweredOnMachinesDD = false;
		}
		
		//show site wide information for all delivery groups only if the instance parameter is "true" or "yes"
		String showSiteWideValue = getValueForParam("Show_site_wide_information");
		// When false, computeMeasures returns before adding any rollup line, after the per-group
		// lines are already added.
		if (showSiteWideValue != null && (showSiteWideValue.trim().equalsIgnoreCase("true") || showSiteWideValue.trim().equalsIgnoreCase("yes"))) {
			isShowSiteWideInfo = true;
		} else {
			isShowSiteWideInfo = false;
		}
	}
	
	/**
	 * Swaps the same 23 tables that computeMeasures resets for new empty ones rather than clearing
	 * them, so any holder of a reference to an old table still sees its data. The previous-run
	 * lists, isFirstTime and machineTypeHash are kept, so recent-failure tracking carries over to
	 * the next collection.
	 */
	@Override
	public void freeTest(){
		
		//Free resources for the next collection
		enabledHash      = new Hashtable();
		availableDesktopHash = new Hashtable();
		disConnectedDesktopHash = new Hashtable();
		usedDesktopsHash = new Hashtable();
		pendingUpdateDesktopsHash = new Hashtable();
		maintenaceModeDesktopsHash = new Hashtable();
		registeredDesktopsHash    = new Hashtable();
		unRegisteredDesktopsHash    = new Hashtable();
		agentErrorDesktopsHash = new Hashtable();
		highCpuDesktopsHash = new Hashtable();
		highLatencyDesktopsHash = new Hashtable();
		highProfileDesktopsHash = new Hashtable();	
		poweredOnDesktopsHash     = new Hashtable();
		suspendedDesktopsHash    = new Hashtable();
		poweredOffDesktopsHash    = new Hashtable();
		unavailableDesktopsHash = new Hashtable();
		powerActionPendingDesktopsHash = new Hashtable();
		lastConnFailedDesktopsHash = new Hashtable();
		recentLastConnFailedDesktopsHash = new Hashtable();
		lastDeregistrationDesktopsHash = new Hashtable();
		recentLastDeregistrationDesktopsHash = new Hashtable();
		lastErrorDesktopsHash = new Hashtable();
		recentLastErrorDesktopsHash = new Hashtable();
		
	}
	
	/**
	 * The order of steps matters. machineTypeHash must be filled before setDDInformation, which
	 * uses it to key desktops, and setDDInformation must run before the group loop, which counts
	 * the lists it builds. The desktop tables must be pruned only after that loop.
	 */
	@Override
	public void computeMeasures(Hashtable params) {



		// Any exception in the steps below ends the collection early. It is caught below, logged
		// with its stack trace, and the method then returns normally.
		try {


			//Free resources for the next collection
			enabledHash      = new Hashtable();
			availableDesktopHash = new Hashtable();
			disConnectedDesktopHash = new Hashtable();
			usedDesktopsHash = new Hashtable();
			pendingUpdateDesktopsHash = new Hashtable();
			maintenaceModeDesktopsHash = new Hashtable();
			registeredDesktopsHash    = new Hashtable();
			unRegisteredDesktopsHash    = new Hashtable();
			agentErrorDesktopsHash = new Hashtable();
			highCpuDesktopsHash = new Hashtable();
			highLatencyDesktopsHash = new Hashtable();
			highProfileDesktopsHash = new Hashtable();	
			poweredOnDesktopsHash     = new Hashtable();
			suspendedDesktopsHash    = new Hashtable();
			poweredOffDesktopsHash    = new Hashtable();
			unavailableDesktopsHash = new Hashtable();
			powerActionPendingDesktopsHash = new Hashtable();
			lastConnFailedDesktopsHash = new Hashtable();
			recentLastConnFailedDesktopsHash = new Hashtable();
			lastDeregistrationDesktopsHash = new Hashtable();
			recentLastDeregistrationDesktopsHash = new Hashtable();
			lastErrorDesktopsHash = new Hashtable();
			recentLastErrorDesktopsHash = new Hashtable();
			
			// Everything after this point reads whatever outputHash holds once this call returns.
			collectMetrics();

			// With no output at all, or no group rows (checked at 169), no measures are added.
			// removePreviousData then makes the next collection with data behave like the first.
			if (outputHash == null || outputHash.size() == 0) {
				removePreviousData();
				return;
			}
			
			// Each element is an ArrayList of strings for one delivery group, with the group name
			// in column 0 and the machine type in column 13.
			ArrayList ctrl_delivery_groups = (ArrayList) outputHash.get(reportingName + ":" + "DeliveryGroups");
			
			if (ctrl_delivery_groups == null || ctrl_delivery_groups.size() == 0) {
				removePreviousData();
				return;
			}
			
			//Map each delivery group to its machine type prefix
			machineTypeHash = new Hashtable(); 

			// Reused as the bound for both passes over the group rows.
			int size = ctrl_delivery_groups.size();

			for (int j = 0; j < size; j++) {
				ArrayList line = (ArrayList) ctrl_delivery_groups.get(j);
				// Rows with fewer than 18 columns are skipped in both passes, because the second
				// pass reads up to column 17.
				if (line == null || line.size() < 18) {
					continue;
				}

				String delivery_group_name = (String) line.get(0);
				String machine_type = (String) line.get(13);
				// SingleSession and MultiSession map to a labelled prefix from one of two label
				// sets, chosen by isReportByNewDescriptor. Any other machine type value is stored
				// unchanged. The map is built whatever isReportByMachineType says, but
				// setDDInformation reads it only when that flag is true.
				if (machine_type.equalsIgnoreCase("SingleSession")) {
					if (isReportByNewDescriptor) {
						machine_type = "Desktop OS Machines:";
					} else {
						machine_type = "Windows Client OS:";
					}
				} else if (machine_type.equalsIgnoreCase("MultiSession")){
					if (isReportByNewDescriptor) {
						machine_type = "Server OS Machines:";
					} else {
						machine_type = "Windows Server OS:";
					}
				}
				// A later row with the same group name replaces the earlier entry.
				machineTypeHash.put(delivery_group_name,machine_type);
			}

			// The map is non-empty once a single row has passed the column check, so this exits
			// only when every row was skipped.
			if (machineTypeHash == null || machineTypeHash.size() == 0) {
				removePreviousData();
				return;
			}
			
			// Must run after machineTypeHash is filled and before the loop below, which counts the
			// lists it builds.
			setDDInformation();
			
			// Three sets of rollup accumulators: desktop* and server* are used when reporting by
			// machine type, all* otherwise. The Enabled and InMaintenanceMode values start at -5
			// and are never changed, so every rollup line carries -5 in its first two positions.
			double allEnabled = -5;
			double allInMaintenanceMode = -5;
			double allTotal = 0;
			double allAvailable = 0;
			double allUsed = 0;
			double allUseRate = 0;
			double allNotRegistered = 0;
			double allTotalRegistered = 0;
			double allPendingUpdate = 0;
			double allMaintenanceMode = 0;
			double allRegistered = 0;
			double allAgentError = 0;
			double allTotalAgentError = 0;
			double allPowerOnMachines = 0;
			double allHighCpu = 0;
			double allHighLatency = 0;
			double allHighProfile = 0;
			double allPoweredOn = 0;
			double allSuspended = 0;
			double allPoweredOff = 0;
			double allUnavailable = 0;
			double allPowerActionPending = 0;
			double allLastConnFailed = 0;
			double allRecentLastConnFailed = 0;
			double allLastDeregistration = 0;
			double allRecentLastDeregistration = 0;
			double allLastError = 0;
			double allRecentLastError = 0;
			
			double desktopEnabled = -5;
			double desktopInMaintenanceMode = -5;
			double desktopTotal = 0;
			double desktopAvailable = 0;
			double desktopUsed = 0;
			double desktopUseRate = 0;
			double desktopNotRegistered = 0;
			double desktopTotalRegistered = 0;
			double desktopPendingUpdate = 0;
			double desktopMaintenanceMode = 0;
			double desktopRegistered = 0;
			double desktopAgentError = 0;
			double desktopTotalAgentError = 0;
			double desktopPowerOnMachines = 0;
			double desktopHighCpu = 0;
			double desktopHighLatency = 0;
			double desktopHighProfile = 0;
			double desktopPoweredOn = 0;
			double desktopSuspended = 0;
			double desktopPoweredOff = 0;
			double desktopUnavailable = 0;
			double desktopPowerActionPending = 0;
			double desktopLastConnFailed = 0;
			double desktopRecentLastConnFailed = 0;
			double desktopLastDeregistration = 0;
			double desktopRecentLastDeregistration = 0;
			double desktopLastError = 0;
			double desktopRecentLastError = 0;
			
			double serverEnabled = -5;
			double serverInMaintenanceMode = -5;
			double serverTotal = 0;
			double serverAvailable = 0;
			double serverUsed = 0;
			double serverUseRate = 0;
			double serverNotRegistered = 0;
			double serverTotalRegistered = 0;
			double serverPendingUpdate = 0;
			double serverMaintenanceMode = 0;
			double serverRegistered = 0;
			double serverAgentError = 0;
			double serverTotalAgentError = 0;
			double serverPowerOnMachines = 0;
			double serverHighCpu = 0;
			double serverHighLatency = 0;
			double serverHighProfile = 0;
			double serverPoweredOn = 0;
			double serverSuspended = 0;
			double serverPoweredOff = 0;
			double serverUnavailable = 0;
			double serverPowerActionPending = 0;
			double serverLastConnFailed = 0;
			double serverRecentLastConnFailed = 0;
			double serverLastDeregistration = 0;
			double serverRecentLastDeregistration = 0;
			double serverLastError = 0;
			double serverRecentLastError = 0;
			
			// Second pass: builds one 28-value measure line per valid group row and adds its
			// values to the accumulators.
			for (int j = 0; j < size; j++) {
				ArrayList line = (ArrayList) ctrl_delivery_groups.get(j);
				if (line == null || line.size() < 18) {
					continue;
				}

				String delivery_group_name = (String) line.get(0);
				String public_name = (String) line.get(1);
				String enabled = (String) line.get(2);
				String inMaintenanceMode = (String) line.get(3);
				String total_machines = (String) line.get(4);
				String available_machines = (String) line.get(5);
				String not_registered_machines = (String) line.get(6);
				String used_machines = (String) line.get(7);
			    String power_on_machines = (String) line.get(8);
				String agent_errored_machines = (String) line.get(9);
				String registered_machines = (String) line.get(10);
				String registration_enabled = (String) line.get(11);
				String maintenance_allowed = (String) line.get(12);
				String machine_type = (String) line.get(13);
				String min_ica_rtt = (String) line.get(14);
				String max_ica_sessions = (String) line.get(15);
				String min_uptime = (String) line.get(16);
				String servers_patch_updates = (String) line.get(17);
				
				// The measure key. With isReportByMachineType it becomes prefix + name, for
				// example "Server OS Machines:Pool1". For machine types other than SingleSession
				// or MultiSession the prefix stays empty and the key is the bare name.
				String tempDeliveryGroupName = delivery_group_name;
				
				String machineTypePrefix = "";
				
				// When not reporting by machine type the key is the bare group name.
				// setDDInformation also skips the prefix then, so desktop and group keys line up.
				if (isReportByMachineType) {
					if (machine_type.equalsIgnoreCase("SingleSession")) {
						if (isReportByNewDescriptor) {
							machineTypePrefix = "Desktop OS Machines:";
						} else {
							machineTypePrefix = "Windows Client OS:";
						}
					} else if (machine_type.equalsIgnoreCase("MultiSession")) {
						if (isReportByNewDescriptor) {
							machineTypePrefix = "Server OS Machines:";
						} else {
							machineTypePrefix = "Windows Server OS:";
						}
					}
					tempDeliveryGroupName = machineTypePrefix + tempDeliveryGroupName;
				} 
				
				// Stores the raw group row under the measure key, in the enabledHash created at
				// the start of this call.
				enabledHash.put(tempDeliveryGroupName,line);
				
				double total_machines_v = 0;
				double available_machines_v = 0;
				double used_machines_v = 0;
				double useRate = 0;
				double not_registered_machines_v = 0;
				double agent_errored_machines_v = 0;
				double pendingUpdatesCount = 0;
				double maintenanceModeCount = 0;
				double registeredMachinesCount = 0;
				double agentErrorCount = 0;
				double highCpuCount = 0;
				double highLatencyCount = 0;
				double highProfileCount = 0;
				double poweredOnCount = 0;
				double suspendedCount = 0;
				double poweredOffCount = 0;
				double unavailableCount = 0;
				double powerActionPendingCount = 0;
				double lastConnFailedCount = 0;
				double recentLastConnFailedCount = 0;
				double lastDeregistrationCount = 0;
				double recentLastDeregistrationCount = 0;
				double lastErrorCount = 0;
				double recentLastErrorCount = 0;
				

				double enabled_v = getBooleanValueOfString(enabled);
				double inMaintenanceMode_v = getBooleanValueOfString(inMaintenanceMode);
				total_machines_v = getDoubleValueOfString(total_machines);
				available_machines_v = getDoubleValueOfString(available_machines);
			    used_machines_v = getDoubleValueOfString(used_machines);
				not_registered_machines_v = getDoubleValueOfString(not_registered_machines);
			    // Unregistered machines count as in use here. For example, total 20, used 6 and
			    // not registered 2 give (6+2)/20*100 = 40. The rate stays 0 when total is 0 or
			    // when used plus unregistered is 0, which also avoids a division by zero.
			    if (total_machines_v > 0 && (used_machines_v + not_registered_machines_v) > 0) {
			    	useRate = ((used_machines_v + not_registered_machines_v) / total_machines_v) * 100;	
			    } 
				
				// registeredMachines comes from column 10 of the group row.
				// registeredMachinesCount, below, is the number of desktop rows in state
				// Registered under this key, and the two can differ.
				double registeredMachines = getDoubleValueOfString(registered_machines);
				
				// Each count below is the size of the list setDDInformation built under the same
				// key, with 0 when there is no list. A lookup finds a list only when this key
				// equals the desktop-side key, that is the prefix plus the group name from the
				// desktop row.
				ArrayList pendingUpdatesArray = (ArrayList) pendingUpdateDesktopsHash.get(tempDeliveryGroupName);
				if (pendingUpdatesArray != null) {
				    pendingUpdatesCount = pendingUpdatesArray.size();
				}
				
				ArrayList maintenanceModeArray = (ArrayList) maintenaceModeDesktopsHash.get(tempDeliveryGroupName);
				if (maintenanceModeArray != null) {
				    maintenanceModeCount = maintenanceModeArray.size();
				}
				
				ArrayList registeredMachinesArray = (ArrayList) registeredDesktopsHash.get(tempDeliveryGroupName);
			
				if (registeredMachinesArray != null) {
				    registeredMachinesCount = registeredMachinesArray.size();
				}		
				
				// The output line uses this group-row value from column 9, not agentErrorCount.
				// agentErrorCount also covers desktops in any unrecognised registration state.
				agent_errored_machines_v = getDoubleValueOfString(agent_errored_machines);
				
				
				ArrayList agentErrorArray = (ArrayList) agentErrorDesktopsHash.get(tempDeliveryGroupName);
				
				if (agentErrorArray != null) {
				    agentErrorCount = agentErrorArray.size();
				}
				
				// The output line's powered-on value comes from column 8 of the group row, not
				// from poweredOnCount. poweredOnCount counts desktop rows in the On, TurningOn or
				// Resuming states.
				double power_on_machines_v = getDoubleValueOfString(power_on_machines);
				
				ArrayList highCpuArray = (ArrayList) highCpuDesktopsHash.get(tempDeliveryGroupName);
				if (highCpuArray != null) {
					highCpuCount = highCpuArray.size();
				}
				
				ArrayList highLatencyArray = (ArrayList) highLatencyDesktopsHash.get(tempDeliveryGroupName);
				if (highLatencyArray != null) {
					highLatencyCount = highLatencyArray.size();
				}
				
				ArrayList highProfileArray = (ArrayList) highProfileDesktopsHash.get(tempDeliveryGroupName);
				if (highProfileArray != null) {
					highProfileCount = highProfileArray.size();
				}
				
				ArrayList poweredOnArray = (ArrayList) poweredOnDesktopsHash.get(tempDeliveryGroupName);
				if (poweredOnArray != null) {
					poweredOnCount = poweredOnArray.size();
				}
				
				ArrayList suspendedDesktopArray = (ArrayList) suspendedDesktopsHash.get(tempDeliveryGroupName);
				if (suspendedDesktopArray != null) {
					suspendedCount = suspendedDesktopArray.size();
				}
				
				ArrayList poweredOffDesktopArray = (ArrayList) poweredOffDesktopsHash.get(tempDeliveryGroupName);
				if (poweredOffDesktopArray != null) {
					poweredOffCount = poweredOffDesktopArray.size();
				}
				
				ArrayList unavailableDesktopArray = (ArrayList) unavailableDesktopsHash.get(tempDeliveryGroupName);
				if (unavailableDesktopArray != null) {
					unavailableCount = unavailableDesktopArray.size();
				}
				
				ArrayList powerActionPendingDesktopArray = (ArrayList) powerActionPendingDesktopsHash.get(tempDeliveryGroupName);
				if (powerActionPendingDesktopArray != null) {
					powerActionPendingCount = powerActionPendingDesktopArray.size();
				}
				
				ArrayList lastConnFailedDesktopArray = (ArrayList) lastConnFailedDesktopsHash.get(tempDeliveryGroupName);
				if (lastConnFailedDesktopArray != null) {
					lastConnFailedCount = lastConnFailedDesktopArray.size();
				}
				
				ArrayList recentLastConnFailedDesktopArray = (ArrayList) recentLastConnFailedDesktopsHash.get(tempDeliveryGroupName);
				if (recentLastConnFailedDesktopArray != null) {
					recentLastConnFailedCount = recentLastConnFailedDesktopArray.size();
				}
				
				ArrayList lastDeregistrationArray = (ArrayList) lastDeregistrationDesktopsHash.get(tempDeliveryGroupName);
				if (lastDeregistrationArray != null) {
					lastDeregistrationCount = lastDeregistrationArray.size();
				}
				
				ArrayList recentLastDeregistrationArray = (ArrayList) recentLastDeregistrationDesktopsHash.get(tempDeliveryGroupName);
				if (recentLastDeregistrationArray != null) {
					recentLastDeregistrationCount = recentLastDeregistrationArray.size();
				}
				
				ArrayList lastErrorArray = (ArrayList) lastErrorDesktopsHash.get(tempDeliveryGroupName);
				if (lastErrorArray != null) {
					lastErrorCount = lastErrorArray.size();
				}
				
				ArrayList recentLastErrorArray = (ArrayList) recentLastErrorDesktopsHash.get(tempDeliveryGroupName);
				if (recentLastErrorArray != null) {
					recentLastErrorCount = recentLastErrorArray.size();
				}
				
				// Routes this group's values into exactly one set of accumulators. desktop* takes
				// either client prefix, server* takes every other prefix including the empty one,
				// and all* is used when not reporting by machine type.
				if (isReportByMachineType) {
					if (machineTypePrefix.equalsIgnoreCase("Windows Client OS:") || machineTypePrefix.equalsIgnoreCase("Desktop OS Machines:")) {
						desktopTotal = desktopTotal + total_machines_v;
						desktopAvailable = desktopAvailable + available_machines_v;
						desktopUsed = desktopUsed + used_machines_v;
						desktopNotRegistered = desktopNotRegistered + not_registered_machines_v;
						desktopAgentError = desktopAgentError + agent_errored_machines_v;
						desktopPendingUpdate = desktopPendingUpdate + pendingUpdatesCount;
						desktopMaintenanceMode = desktopMaintenanceMode + maintenanceModeCount;
						desktopRegistered = desktopRegistered + registeredMachinesCount;
						desktopTotalRegistered = desktopTotalRegistered + registeredMachines;
						desktopTotalAgentError = desktopTotalAgentError + agentErrorCount;
						desktopPowerOnMachines = desktopPowerOnMachines + power_on_machines_v;
						desktopPoweredOn = desktopPoweredOn + poweredOnCount;
						desktopHighCpu = desktopHighCpu + highCpuCount;
						desktopHighLatency = desktopHighLatency + highLatencyCount;
						desktopHighProfile = desktopHighProfile + highProfileCount;
						desktopSuspended = desktopSuspended + suspendedCount;
						desktopPoweredOff = desktopPoweredOff + poweredOffCount;
						desktopUnavailable = desktopUnavailable + unavailableCount;
						desktopPowerActionPending = desktopPowerActionPending + powerActionPendingCount;
						desktopLastConnFailed = desktopLastConnFailed + lastConnFailedCount;
						desktopRecentLastConnFailed = desktopRecentLastConnFailed + recentLastConnFailedCount;
						desktopLastDeregistration = desktopLastDeregistration + lastDeregistrationCount;
						desktopRecentLastDeregistration = desktopRecentLastDeregistration + recentLastDeregistrationCount;
						desktopLastError = desktopLastError + lastErrorCount;
						desktopRecentLastError = desktopRecentLastError + recentLastErrorCount;

					} else {
						serverTotal = serverTotal + total_machines_v;
						serverAvailable = serverAvailable + available_machines_v;
						serverUsed = serverUsed + used_machines_v;
						serverNotRegistered = serverNotRegistered + not_registered_machines_v;
						serverAgentError = serverAgentError + agent_errored_machines_v;
						serverPendingUpdate = serverPendingUpdate + pendingUpdatesCount;
						serverMaintenanceMode = serverMaintenanceMode + maintenanceModeCount;
						serverRegistered = serverRegistered + registeredMachinesCount;
						serverTotalRegistered = serverTotalRegistered + registeredMachines;
						serverTotalAgentError = serverTotalAgentError + agentErrorCount;
						serverPowerOnMachines = serverPowerOnMachines + power_on_machines_v;
						serverPoweredOn = serverPoweredOn + poweredOnCount;
						serverHighCpu = serverHighCpu + highCpuCount;
						serverHighLatency = serverHighLatency + highLatencyCount;
						serverHighProfile = serverHighProfile + highProfileCount;
						serverSuspended = serverSuspended + suspendedCount;
						serverPoweredOff = serverPoweredOff + poweredOffCount;
						serverUnavailable = serverUnavailable + unavailableCount;
						serverPowerActionPending = serverPowerActionPending + powerActionPendingCount;
						serverLastConnFailed = serverLastConnFailed + lastConnFailedCount;
						serverRecentLastConnFailed = serverRecentLastConnFailed + recentLastConnFailedCount;
						serverLastDeregistration = serverLastDeregistration + lastDeregistrationCount;
						serverRecentLastDeregistration = serverRecentLastDeregistration + recentLastDeregistrationCount;
						serverLastError = serverLastError + lastErrorCount;
						serverRecentLastError = serverRecentLastError + recentLastErrorCount;
					}
				} else { 
					allTotal = allTotal + total_machines_v;
					allAvailable = allAvailable + available_machines_v;
					allUsed = allUsed + used_machines_v;
					allNotRegistered = allNotRegistered + not_registered_machines_v;
					allAgentError = allAgentError + agent_errored_machines_v;
					allPendingUpdate = allPendingUpdate + pendingUpdatesCount;
					allMaintenanceMode = allMaintenanceMode + maintenanceModeCount;
					allRegistered = allRegistered + registeredMachinesCount;
					allTotalRegistered = allTotalRegistered + registeredMachines;
					allTotalAgentError = allTotalAgentError + agentErrorCount;
					allPowerOnMachines = allPowerOnMachines + power_on_machines_v;
					allPoweredOn = allPoweredOn + poweredOnCount;
					allHighCpu = allHighCpu + highCpuCount;
					allHighLatency = allHighLatency + highLatencyCount;
					allHighProfile = allHighProfile + highProfileCount;
					allSuspended = allSuspended + suspendedCount;
					allPoweredOff = allPoweredOff + poweredOffCount;
					allUnavailable = allUnavailable + unavailableCount;
					allPowerActionPending = allPowerActionPending + powerActionPendingCount;
					allLastConnFailed = allLastConnFailed + lastConnFailedCount;
					allRecentLastConnFailed = allRecentLastConnFailed + recentLastConnFailedCount;
					allLastDeregistration = allLastDeregistration + lastDeregistrationCount;
					allRecentLastDeregistration = allRecentLastDeregistration + recentLastDeregistrationCount;
					allLastError = allLastError + lastErrorCount;
					allRecentLastError = allRecentLastError + recentLastErrorCount;
				}
				
				if (isFirstTime) {
					double averageUseRate = -1;
					double peakUseRate = -1;
					double recentPeakUseRate = -1;
				}
				//Server OS groups do not report availability, usage and registration
				if(tempDeliveryGroupName.startsWith("Windows Server OS:") || tempDeliveryGroupName.startsWith("Server OS Machines:")) {
					available_machines_v = -5;
					used_machines_v = -5;
					useRate = -5;
					not_registered_machines_v = -5;
				}
				
				// Positions are: 0 enabled, 1 maintenance mode, 2 total, 3 available, 4 used, 5
				// use rate, 6 not registered, 7 registered (from the group row), 11 agent errored,
				// 13 powered on. Positions 8 to 10, 12 and 14 to 27 hold the fixed value -5. Every
				// rollup line below uses the same 28 positions.
				ArrayList outLine = new ArrayList();
				outLine.add(new Double(enabled_v));
				outLine.add(new Double(inMaintenanceMode_v));
				outLine.add(new Double(total_machines_v));
				outLine.add(new Double(available_machines_v));
				outLine.add(new Double(used_machines_v));
				outLine.add(new Double(useRate));
				outLine.add(new Double(not_registered_machines_v));
				outLine.add(new Double(registeredMachines));
				outLine.add(new Double(-5));
				outLine.add(new Double(-5));
				outLine.add(new Double(-5));
				outLine.add(new Double(agent_errored_machines_v));
				outLine.add(new Double(-5));
				outLine.add(new Double(power_on_machines_v));
				outLine.add(new Double(-5));
				outLine.add(new Double(-5));
				outLine.add(new Double(-5));
				outLine.add(new Double(-5));
				outLine.add(new Double(-5));
				outLine.add(new Double(-5));
				outLine.add(new Double(-5));
				outLine.add(new Double(-5));
				outLine.add(new Double(-5));
				outLine.add(new Double(-5));
				outLine.add(new Double(-5));
				outLine.add(new Double(-5));
				outLine.add(new Double(-5));
				outLine.add(new Double(-5));
				
				// One call per valid group row. Two rows whose names reduce to the same key both
				// call addNewMeasure with that key.
				addNewMeasure(tempDeliveryGroupName, outLine);
			}

			//On the first collection there is nothing to compare with, so nothing counts as recent
			if (isFirstTime) {
				double averageUseRate = -1;
				double peakUseRate = -1;
				double recentPeakUseRate = -1;
				double averageAvailable = -1;
				double peakAvailable = -1;
				double recentPeakAvailable = -1;
				double averageUsed = -1;
				double peakUsed = -1;
				double recentPeakUsed = -1;
				// setDDInformation has already saved this run's keys. The next collection
				// therefore compares against them, and only desktops that newly report a problem
				// count as recent.
				recentLastConnFailedDesktopsHash = new Hashtable();
				recentLastDeregistrationDesktopsHash = new Hashtable();
				recentLastErrorDesktopsHash = new Hashtable();
				// Stays false until removePreviousData runs after a collection without data.
				isFirstTime = false;
			}

			//Drop the DD info for the available desktops unless requested
			if (!isShowAvailableMachineDD) {
				// Pruned only after the group loop, because that loop reads registeredDesktopsHash
				// and poweredOnDesktopsHash for its counts. Pruning earlier would turn those
				// counts into 0.
				availableDesktopHash = new Hashtable();
			}
			
			//Drop the DD info for the registered desktops unless requested
			if (!isShowRegMachinesDD) {
			    registeredDesktopsHash = new Hashtable();
			}
			
			//Drop the DD info for the powered on desktops unless requested
			if (!isShowPoweredOnMachinesDD) {
			    poweredOnDesktopsHash = new Hashtable();
			}
			
			//No site wide information
			if (!isShowSiteWideInfo) {
				// Returning here skips only the rollup lines. The per-group measures and the
				// pruning above are already done.
				return;
			}
			
			//Add the site wide rollup measures
			if (isReportByMachineType) {
				// Same formula as the per-group use rate, applied to the sums. For example, two
				// groups with totals 20 and 30, used 6 and 9, and unregistered 2 and 3 give
				// (15+5)/50*100 = 40.
				if ((desktopUsed + desktopNotRegistered) > 0 && desktopTotal > 0) {
					desktopUseRate = ((desktopUsed + desktopNotRegistered) / desktopTotal) * 100;
				} 
				
				ArrayList newOutLine = new ArrayList();
				newOutLine.add(new Double(desktopEnabled));
				newOutLine.add(new Double(desktopInMaintenanceMode));
				newOutLine.add(new Double(desktopTotal));
				newOutLine.add(new Double(desktopAvailable));
				newOutLine.add(new Double(desktopUsed));
				newOutLine.add(new Double(desktopUseRate));
				newOutLine.add(new Double(desktopNotRegistered));
				newOutLine.add(new Double(desktopTotalRegistered));
				newOutLine.add(new Double(-5));
				newOutLine.add(new Double(-5));
				newOutLine.add(new Double(-5));
				newOutLine.add(new Double(desktopAgentError));
				newOutLine.add(new Double(-5));
				newOutLine.add(new Double(desktopPowerOnMachines));
				newOutLine.add(new Double(-5));
				newOutLine.add(new Double(-5));
				newOutLine.add(new Double(-5));
				newOutLine.add(new Double(-5));
				newOutLine.add(new Double(-5));
				newOutLine.add(new Double(-5));
				newOutLine.add(new Double(-5));
				newOutLine.add(new Double(-5));
				newOutLine.add(new Double(-5));
				newOutLine.add(new Double(-5));
				newOutLine.add(new Double(-5));
				newOutLine.add(new Double(-5));
				newOutLine.add(new Double(-5));
				newOutLine.add(new Double(-5));
				
			    // The rollup name uses the same label set as the group prefixes, chosen by
			    // isReportByNewDescriptor.
			    if (isReportByNewDescriptor) {	
					addNewMeasure("Desktop OS Machines:All", newOutLine);
			    } else {
			    	addNewMeasure("Windows Client OS:All", newOutLine);
			    }
			
				
				if ((serverUsed + serverNotRegistered) > 0 && serverTotal > 0) {
					serverUseRate = ((serverUsed + serverNotRegistered) / serverTotal) * 100;
				} 
				
				// The server rollup puts -5 in the available, used, use-rate and not-registered
				// positions, as the per-group server lines do. Total, registered, agent errored
				// and powered-on hold the summed values.
				newOutLine = new ArrayList();
				newOutLine.add(new Double(serverEnabled));
				newOutLine.add(new Double(serverInMaintenanceMode));
				newOutLine.add(new Double(serverTotal));
				newOutLine.add(new Double(-5));
				newOutLine.add(new Double(-5));
				newOutLine.add(new Double(-5));
				newOutLine.add(new Double(-5));
				newOutLine.add(new Double(serverTotalRegistered));
				newOutLine.add(new Double(-5));
				newOutLine.add(new Double(-5));
				newOutLine.add(new Double(-5));
				newOutLine.add(new Double(serverAgentError));
				newOutLine.add(new Double(-5));
				newOutLine.add(new Double(serverPowerOnMachines));
				newOutLine.add(new Double(-5));
				newOutLine.add(new Double(-5));
				newOutLine.add(new Double(-5));
				newOutLine.add(new Double(-5));
				newOutLine.add(new Double(-5));
				newOutLine.add(new Double(-5));
				newOutLine.add(new Double(-5));
				newOutLine.add(new Double(-5));
				newOutLine.add(new Double(-5));
				newOutLine.add(new Double(-5));
				newOutLine.add(new Double(-5));
				newOutLine.add(new Double(-5));
				newOutLine.add(new Double(-5));
				newOutLine.add(new Double(-5));
				
			    if (isReportByNewDescriptor) {	
			    	addNewMeasure("Server OS Machines:All", newOutLine);
			    } else {
			    	addNewMeasure("Windows Server OS:All", newOutLine);
			    }
			} else {
				// Without machine-type reporting, all groups are summed into one line named "All".
				// It fills the same positions as the desktop rollup.
				if ((allUsed + allNotRegistered) > 0 && allTotal > 0) {
					allUseRate = ((allUsed + allNotRegistered) / allTotal) * 100;
				} 
				
				ArrayList newOutLine = new ArrayList();
				newOutLine.add(new Double(allEnabled));
				newOutLine.add(new Double(allInMaintenanceMode));
				newOutLine.add(new Double(allTotal));
				newOutLine.add(new Double(allAvailable));
				newOutLine.add(new Double(allUsed));
				newOutLine.add(new Double(allUseRate));
				newOutLine.add(new Double(allNotRegistered));
				newOutLine.add(new Double(allTotalRegistered));
				newOutLine.add(new Double(-5));
				newOutLine.add(new Double(-5));
				newOutLine.add(new Double(-5));
				newOutLine.add(new Double(allAgentError));
				newOutLine.add(new Double(-5));
				newOutLine.add(new Double(allPowerOnMachines));
				newOutLine.add(new Double(-5));
				newOutLine.add(new Double(-5));
				newOutLine.add(new Double(-5));
				newOutLine.add(new Double(-5));
				newOutLine.add(new Double(-5));
				newOutLine.add(new Double(-5));
				newOutLine.add(new Double(-5));
				newOutLine.add(new Double(-5));
				newOutLine.add(new Double(-5));
				newOutLine.add(new Double(-5));
				newOutLine.add(new Double(-5));
				newOutLine.add(new Double(-5));
				newOutLine.add(new Double(-5));
				newOutLine.add(new Double(-5));
				
				addNewMeasure("All", newOutLine);	
			}

		} catch(Exception  ex) { 
			// The exception is logged at level ERROR for entity. Measures added before the failure
			// are not withdrawn by this method.
			String stackTrace = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("ERROR",entity,stackTrace);
		}
	}
	
	/**
	 * Sorts every desktop row into the per-group tables and marks recent problems. A desktop's key
	 * is its group name from column 8, with the machineTypeHash entry prepended when reporting by
	 * machine type and the group is known. When there are no desktop rows it returns at once,
	 * leaving the previous-run lists untouched, so the next run compares against the last run that
	 * had rows.
	 */
	private void setDDInformation() {
		ArrayList desktopsList = (ArrayList) outputHash.get(reportingName + ":" + "VirtualDesktops");
		if (desktopsList == null || desktopsList.size() == 0) {
			return;
		}
		
		ArrayList recentConnFailedDesktopsList = new ArrayList();
		ArrayList recentDeregistrationDesktopsList = new ArrayList();
		ArrayList recentErrorDesktopsList = new ArrayList();
		
		// These guards ensure the contains() checks below always have a list to search.
		if (prevRecentConnFailedDesktopsList == null) {
			prevRecentConnFailedDesktopsList = new ArrayList();
		}
		
		if (prevRecentDeregistrationDesktopsList == null) {
			prevRecentDeregistrationDesktopsList = new ArrayList();
		}
		
		if (prevRecentErrorDesktopsList == null) {
			prevRecentErrorDesktopsList = new ArrayList();
		}
		

		int size = desktopsList.size();
		for (int i = 0; i < size; i++) {
			ArrayList line = (ArrayList) desktopsList.get(i);
			// Rows with fewer than 33 columns are skipped. Columns 33 and 34 are optional and read
			// only when present.
			if (line == null || line.size() < 33) {
				continue;
			}
			
			String name = (String) line.get(0);
			String registered = (String) line.get(1);
			String sessionSupport = (String) line.get(2);
			String machineName = (String) line.get(3);
			String lastRegistered = (String) line.get(4);
			String powerState = (String) line.get(5);
			String registrationState = (String) line.get(6);
			String sessionState = (String) line.get(7);
			String DGName = (String) line.get(8);
			String lastDGPriority = (String) line.get(9);
			String computerName = (String) line.get(10);
			String category = (String) line.get(11);
			String controllers = (String) line.get(12);
			String inMaintenanceMode = (String) line.get(13);
			String wakeOnLan = (String) line.get(14);
		    String total_machines = (String) line.get(15);
			String os = (String) line.get(16);
			String lastConnectionFailure = (String) line.get(17);
			String pendingUpdate = (String) line.get(18);
			String ip = (String) line.get(19);
			String lastConnectionFailureMessage = (String) line.get(20);
			String currentUser = (String) line.get(21);
			String currentSessionID = (String) line.get(22);
			String powerActionPending = (String) line.get(23);
			String sessionCount = (String) line.get(24);
			String lastDeregistration = (String) line.get(25);
			String lastDeregistrationReason = (String) line.get(26);
			String lastError = (String) line.get(27);
			String lastErrorMessage = (String) line.get(28);
			String lastHardwareId = (String) line.get(29);
			String agentVersion = (String) line.get(30);
			String osVersion = (String) line.get(31);
			String highLoadIndex = (String) line.get(32);
			
			String tempDGName = DGName;
			String blankString = "";
			
			if (isReportByMachineType) {
				// A group name missing from machineTypeHash, such as one whose group row was
				// skipped, keeps the bare name as its key.
				String desktopType = (String) machineTypeHash.get(DGName);
				if (desktopType != null) {
					tempDGName = desktopType + tempDGName;
				}
			}
			
			// Every bucket below uses the same steps: fetch the list for the key, create it if
			// missing, add the row, and put it back. The put stores a new list and simply
			// re-stores an existing one.
			ArrayList hashValueArray = null;
			
			// Session state places the row in at most one of three tables, matching
			// case-insensitively. Any other session state is not bucketed.
			if (sessionState.equalsIgnoreCase("Available")) {
				hashValueArray = (ArrayList) availableDesktopHash.get(tempDGName);
				if (hashValueArray == null) {
				    hashValueArray = new ArrayList();
					hashValueArray.add(line);
				} else {
					hashValueArray.add(line);
				}
				
				availableDesktopHash.put(tempDGName, hashValueArray);
			} else if (sessionState.equalsIgnoreCase("Disconnected")) {
				hashValueArray = (ArrayList) disConnectedDesktopHash.get(tempDGName);
				if (hashValueArray == null) {
				    hashValueArray = new ArrayList();
					hashValueArray.add(line);
				} else {
					hashValueArray.add(line);
				}
				disConnectedDesktopHash.put(tempDGName, hashValueArray);
			} else if (sessionState.equalsIgnoreCase("InUse")) {
				hashValueArray = (ArrayList) usedDesktopsHash.get(tempDGName);
				if (hashValueArray == null) {
				    hashValueArray = new ArrayList();
					hashValueArray.add(line);
				} else {
					hashValueArray.add(line);
				}
				usedDesktopsHash.put(tempDGName, hashValueArray);
			}
			
			
			// Registration state always places the row in exactly one table. Anything other than
			// Registered or Unregistered, AgentError included, goes to agentErrorDesktopsHash.
			if (registrationState.equalsIgnoreCase("Registered")) {
				hashValueArray = (ArrayList) registeredDesktopsHash.get(tempDGName);
				if (hashValueArray == null) {
				    hashValueArray = new ArrayList();
					hashValueArray.add(line);
				} else {
					hashValueArray.add(line);
				}
				registeredDesktopsHash.put(tempDGName, hashValueArray);
			} else if (registrationState.equalsIgnoreCase("Unregistered")) {
				hashValueArray = (ArrayList) unRegisteredDesktopsHash.get(tempDGName);
				if (hashValueArray == null) {
				    hashValueArray = new ArrayList();
					hashValueArray.add(line);
				} else {
					hashValueArray.add(line);
				}
				unRegisteredDesktopsHash.put(tempDGName, hashValueArray);
			} else if (registrationState.equalsIgnoreCase("AgentError")) {
				hashValueArray = (ArrayList) agentErrorDesktopsHash.get(tempDGName);
				if (hashValueArray == null) {
				    hashValueArray = new ArrayList();
					hashValueArray.add(line);
				} else {
					hashValueArray.add(line);
				}
				agentErrorDesktopsHash.put(tempDGName, hashValueArray);
			} else {
				//Any other registration state is counted as an agent error
				hashValueArray = (ArrayList) agentErrorDesktopsHash.get(tempDGName);
				if (hashValueArray == null) {
				    hashValueArray = new ArrayList();
					hashValueArray.add(line);
				} else {
					hashValueArray.add(line);
				}
				agentErrorDesktopsHash.put(tempDGName, hashValueArray);
			} 
			
		
			// Power state places the row in at most one of four tables. A value outside the ten
			// listed names goes into none, so the four counts can add up to less than the number
			// of desktops in the group.
			if (powerState.equalsIgnoreCase("On") || powerState.equalsIgnoreCase("TurningOn") || powerState.equalsIgnoreCase("Resuming")) {
				hashValueArray = (ArrayList) poweredOnDesktopsHash.get(tempDGName);
				if (hashValueArray == null) {
				    hashValueArray = new ArrayList();
					hashValueArray.add(line);
				} else {
					hashValueArray.add(line);
				}
				poweredOnDesktopsHash.put(tempDGName, hashValueArray);
			} else if (powerState.equalsIgnoreCase("Suspending") || powerState.equalsIgnoreCase("Suspended")) {
				hashValueArray = (ArrayList) suspendedDesktopsHash.get(tempDGName);
				if (hashValueArray == null) {
				    hashValueArray = new ArrayList();
					hashValueArray.add(line);
				} else {
					hashValueArray.add(line);
				}
				suspendedDesktopsHash.put(tempDGName, hashValueArray);
			} else if (powerState.equalsIgnoreCase("Off") || powerState.equalsIgnoreCase("TurningOff")) {
				hashValueArray = (ArrayList) poweredOffDesktopsHash.get(tempDGName);
				if (hashValueArray == null) {
				    hashValueArray = new ArrayList();
					hashValueArray.add(line);
				} else {
					hashValueArray.add(line);
				}
				poweredOffDesktopsHash.put(tempDGName, hashValueArray);
			} else if (powerState.equalsIgnoreCase("Unmanaged") || powerState.equalsIgnoreCase("Unavailable") || powerState.equalsIgnoreCase("Unknown")) {
				hashValueArray = (ArrayList) unavailableDesktopsHash.get(tempDGName);
				if (hashValueArray == null) {
				    hashValueArray = new ArrayList();
					hashValueArray.add(line);
				} else {
					hashValueArray.add(line);
				}
				unavailableDesktopsHash.put(tempDGName, hashValueArray);
			}
			
			// Checked independently of power state. Only the text "True", in any case, counts.
			if (powerActionPending.equalsIgnoreCase("True")) {
				hashValueArray = (ArrayList) powerActionPendingDesktopsHash.get(tempDGName);
				if (hashValueArray == null) {
				    hashValueArray = new ArrayList();
					hashValueArray.add(line);
				} else {
					hashValueArray.add(line);
				}
				powerActionPendingDesktopsHash.put(tempDGName, hashValueArray);
			}
			
			//The high load index may be followed by up to two more load indexes
			if (highLoadIndex != null && !highLoadIndex.equalsIgnoreCase("-")) {
				String tempValue1 = "";
				String tempValue2 = "";
				
				// Missing extra columns stay "", which matches no load-index name, so a 33-column
				// row is judged on column 32 alone. A "-" in column 32 skips all three checks,
				// even when columns 33 or 34 name a load index.
				int inputLineSize = line.size();
				if (inputLineSize > 33) {
					tempValue1 = (String) line.get(33);
					if (inputLineSize > 34) {
						tempValue2 = (String) line.get(34);
					}
				}
				// The three checks are separate ifs. A desktop reporting both CPU and ICALatency
				// therefore lands in two tables.
				if (highLoadIndex.equalsIgnoreCase("CPU") || tempValue1.equalsIgnoreCase("CPU") || tempValue2.equalsIgnoreCase("CPU")) {
				    hashValueArray = (ArrayList) highCpuDesktopsHash.get(tempDGName);
					if (hashValueArray == null) {
					    hashValueArray = new ArrayList();
						hashValueArray.add(line);
					} else {
						hashValueArray.add(line);
					}
					highCpuDesktopsHash.put(tempDGName, hashValueArray);
				} 
				if (highLoadIndex.equalsIgnoreCase("ICALatency") || tempValue1.equalsIgnoreCase("ICALatency") || tempValue2.equalsIgnoreCase("ICALatency")) {
				    hashValueArray = (ArrayList) highLatencyDesktopsHash.get(tempDGName);
					if (hashValueArray == null) {
					    hashValueArray = new ArrayList();
						hashValueArray.add(line);
					} else {
						hashValueArray.add(line);
					}
					highLatencyDesktopsHash.put(tempDGName, hashValueArray);
				} 
				if (highLoadIndex.equalsIgnoreCase("UPMLogonTime") || tempValue1.equalsIgnoreCase("UPMLogonTime") || tempValue2.equalsIgnoreCase("UPMLogonTime")) {
				    hashValueArray = (ArrayList) highProfileDesktopsHash.get(tempDGName);
					if (hashValueArray == null) {
					    hashValueArray = new ArrayList();
						hashValueArray.add(line);
					} else {
						hashValueArray.add(line);
					}
					highProfileDesktopsHash.put(tempDGName, hashValueArray);
				} 
			}
			
			//Key used to tell desktops already reported in the previous collection from new ones
			String uuidKey = tempDGName + "#~#" + name;

			// Both "None" and "-" mean no failure. Every failing desktop goes into the
			// last-failure table and into this run's key list, and into the recent table only when
			// its key was absent from the previous run's list. For example, desktop A failing in
			// both runs is counted but not recent, while desktop B failing for the first time is
			// both.
			if (!lastConnectionFailure.equalsIgnoreCase("None") && !lastConnectionFailure.equalsIgnoreCase("-")) {
				hashValueArray = (ArrayList) lastConnFailedDesktopsHash.get(tempDGName);
				if (hashValueArray == null) {
				    hashValueArray = new ArrayList();
					hashValueArray.add(line);
				} else {
					hashValueArray.add(line);
				}
				lastConnFailedDesktopsHash.put(tempDGName, hashValueArray);
				recentConnFailedDesktopsList.add(uuidKey);
				// contains() scans the whole previous list, so each check costs time in proportion
				// to that list's length.
				if (!prevRecentConnFailedDesktopsList.contains(uuidKey)) {
					hashValueArray = (ArrayList) recentLastConnFailedDesktopsHash.get(tempDGName);
					if (hashValueArray == null) {
					    hashValueArray = new ArrayList();
						hashValueArray.add(line);
					} else {
						hashValueArray.add(line);
					}
					recentLastConnFailedDesktopsHash.put(tempDGName, hashValueArray);
				}
			}
			
			// Only "-" means no deregistration here, whereas the connection failure check above
			// also treats "None" as none.
			if (!lastDeregistration.equalsIgnoreCase("-")) {
				hashValueArray = (ArrayList) lastDeregistrationDesktopsHash.get(tempDGName);
				if (hashValueArray == null) {
				    hashValueArray = new ArrayList();
					hashValueArray.add(line);
				} else {
					hashValueArray.add(line);
				}
				lastDeregistrationDesktopsHash.put(tempDGName, hashValueArray);
				recentDeregistrationDesktopsList.add(uuidKey);
				if (!prevRecentDeregistrationDesktopsList.contains(uuidKey)) {
					hashValueArray = (ArrayList) recentLastDeregistrationDesktopsHash.get(tempDGName);
					if (hashValueArray == null) {
					    hashValueArray = new ArrayList();
						hashValueArray.add(line);
					} else {
						hashValueArray.add(line);
					}
					recentLastDeregistrationDesktopsHash.put(tempDGName, hashValueArray);
				}
			}
			
			// Same recent logic as above, applied to the error column and the error key list.
			if (!lastError.equalsIgnoreCase("-")) {
				hashValueArray = (ArrayList) lastErrorDesktopsHash.get(tempDGName);
				if (hashValueArray == null) {
				    hashValueArray = new ArrayList();
					hashValueArray.add(line);
				} else {
					hashValueArray.add(line);
				}
				lastErrorDesktopsHash.put(tempDGName, hashValueArray);
				recentErrorDesktopsList.add(uuidKey);
				if (!prevRecentErrorDesktopsList.contains(uuidKey)) {
					hashValueArray = (ArrayList) recentLastErrorDesktopsHash.get(tempDGName);
					if (hashValueArray == null) {
					    hashValueArray = new ArrayList();
						hashValueArray.add(line);
					} else {
						hashValueArray.add(line);
					}
					recentLastErrorDesktopsHash.put(tempDGName, hashValueArray);
				}
			}
			
			// A desktop counts as pending update only for "True", in any case. Other values,
			// including "-", leave it out.
			if (pendingUpdate.equalsIgnoreCase("True")) {
				hashValueArray = (ArrayList) pendingUpdateDesktopsHash.get(tempDGName);
				if (hashValueArray == null) {
				    hashValueArray = new ArrayList();
					hashValueArray.add(line);
				} else {
					hashValueArray.add(line);
				}
				pendingUpdateDesktopsHash.put(tempDGName, hashValueArray);
			}
			
			// Uses the desktop's own maintenance flag in column 13, which is separate from the
			// group-level flag the group loop reads from the group row.
			if (inMaintenanceMode.equalsIgnoreCase("True")) {
				hashValueArray = (ArrayList) maintenaceModeDesktopsHash.get(tempDGName);
				if (hashValueArray == null) {
				    hashValueArray = new ArrayList();
					hashValueArray.add(line);
				} else {
					hashValueArray.add(line);
				}
				maintenaceModeDesktopsHash.put(tempDGName, hashValueArray);
			}
		}			
			
		// Swapped only after the loop, so every contains() check above saw only the previous run's
		// keys. A desktop whose problem clears for one run and returns in the next counts as
		// recent again.
		prevRecentConnFailedDesktopsList = recentConnFailedDesktopsList;
		prevRecentDeregistrationDesktopsList = recentDeregistrationDesktopsList;
		prevRecentErrorDesktopsList = recentErrorDesktopsList;

	}
	
	/**
	 * Called when a collection has no usable data. It forgets the previous-run keys and sets
	 * isFirstTime, so the next collection with data empties the recent tables instead of treating
	 * every existing problem as new.
	 */
	private void removePreviousData() {
		isFirstTime = true;
		prevRecentConnFailedDesktopsList = new ArrayList();
		prevRecentDeregistrationDesktopsList = new ArrayList();
		prevRecentErrorDesktopsList = new ArrayList();
	}

}
