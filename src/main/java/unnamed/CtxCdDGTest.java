/*
 * Turns collected delivery-group, broker-machine and virtual-desktop rows into one measure row per
 * delivery group plus aggregate rows, and keeps per-group machine lists for drill-down.
 * computeMeasures drives each run in a fixed order. It clears the per-run maps, calls the
 * inherited collectMetrics, files broker machine rows by session, assignment and physical flags,
 * and builds the group-to-machine-type map. Then setDDInformation sorts every virtual desktop row
 * into state maps keyed like the groups, and the group loop counts each map's list for its key,
 * emits the row through addNewMeasure and adds it to running totals. Lists of desktop keys carried
 * from run to run let the connection-failure, deregistration and error counts report only desktops
 * that were not flagged in the previous run.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Instances live across many runs. The per-run maps are rebuilt by each computeMeasures call,
 * while isFirstTime and the three previous-run key lists survive between calls. Only
 * removePreviousData resets those, and freeTest leaves them untouched.
 */
public class CtxCdDGTest extends CtxCdSiteTestBase
{
    /**
     * Maps each delivery-group key to that group's raw DeliveryGroups row. It is written once per
     * group in the measure loop, so two rows that produce the same key leave only the later row
     * here.
     */
    public Hashtable enabledHash = new Hashtable();
    /**
     * Holds every VirtualDesktops row with at least 36 columns, listed under its group key by
     * setDDInformation. The size of the list for a key is the total machine count reported for
     * that group.
     */
    public Hashtable totalDesktopsHash = new Hashtable();
    /**
     * Holds rows whose availability column (index 7) equals Available, ignoring case. The next two
     * maps hold Disconnected and InUse, so a desktop lands in at most one of the three, and any
     * other availability text puts it in none.
     */
    public Hashtable availableDesktopHash = new Hashtable();
    public Hashtable disConnectedDesktopHash = new Hashtable();
    public Hashtable usedDesktopsHash = new Hashtable();
    /**
     * Holds rows whose column 18 equals True, ignoring case. The list size becomes the group's
     * pending-update count, and the Show_disk_image_out_of_date_dd option decides whether the rows
     * survive for drill-down.
     */
    public Hashtable pendingUpdateDesktopsHash = new Hashtable();
    /**
     * Holds rows whose maintenance column (index 13) equals True, ignoring case. The field name is
     * kept as spelled because other code may read it by this name.
     */
    public Hashtable maintenaceModeDesktopsHash = new Hashtable();
    /**
     * Holds rows whose registration state (index 6) is Registered. The next three maps take
     * Unregistered, AgentError and Initializing. Any other state text is filed with AgentError, so
     * every counted desktop lands in exactly one registration map.
     */
    public Hashtable registeredDesktopsHash = new Hashtable();
    public Hashtable unRegisteredDesktopsHash = new Hashtable();
    public Hashtable agentErrorDesktopsHash = new Hashtable();
    public Hashtable initializingDesktopsHash = new Hashtable();
    /**
     * The three fault maps take rows whose fault columns name CPU, ICALatency or UPMLogonTime. A
     * single desktop may sit in all three at once.
     */
    public Hashtable highCpuDesktopsHash = new Hashtable();
    public Hashtable highLatencyDesktopsHash = new Hashtable();
    public Hashtable highProfileDesktopsHash = new Hashtable();
    /**
     * The power maps group the power-state column (index 5). On, TurningOn and Resuming count as
     * powered on. Suspending and Suspended count as suspended. Off and TurningOff count as powered
     * off. Unavailable and Unknown go to the unavailable map, and Unmanaged goes to the unmanaged
     * map.
     */
    public Hashtable poweredOnDesktopsHash = new Hashtable();
    public Hashtable suspendedDesktopsHash = new Hashtable();
    public Hashtable poweredOffDesktopsHash = new Hashtable();
    public Hashtable unavailableDesktopsHash = new Hashtable();
    public Hashtable unManagedMachinesHash = new Hashtable();
    /**
     * Holds rows whose power-action-pending column (index 23) equals True, ignoring case,
     * independent of the current power state.
     */
    public Hashtable powerActionPendingDesktopsHash = new Hashtable();
    /**
     * Holds rows with a last connection failure time other than None or -. The recent map next to
     * it keeps only those whose desktop key was absent from the previous run's failure list.
     */
    public Hashtable lastConnFailedDesktopsHash = new Hashtable();
    public Hashtable recentLastConnFailedDesktopsHash = new Hashtable();
    /**
     * Holds rows whose last deregistration time is not -, with a recent variant built the same way
     * from the previous run's deregistration list.
     */
    public Hashtable lastDeregistrationDesktopsHash = new Hashtable();
    public Hashtable recentLastDeregistrationDesktopsHash = new Hashtable();
    /**
     * Holds rows whose last error date is not -, with a recent variant built the same way from the
     * previous run's error list.
     */
    public Hashtable lastErrorDesktopsHash = new Hashtable();
    public Hashtable recentLastErrorDesktopsHash = new Hashtable();

    /**
     * Both zone maps are fetched per run from the inherited zone tables under reportingName. A
     * missing entry is replaced by an empty map rather than left null.
     */
    public Hashtable dgZoneMap = new Hashtable();
    public Hashtable catalogZoneMap = new Hashtable();

    /**
     * The broker-machine maps are keyed by machine name, with the machine-type prefix when that
     * reporting is on. Each holds the full 28-plus column broker rows that met its condition.
     */
    public Hashtable establishedSessionHash = new Hashtable();
    public Hashtable pendingSessionHash = new Hashtable();
    public Hashtable assignedMachineHash = new Hashtable();
    public Hashtable unassignedMachineHash = new Hashtable();
    public Hashtable physicalMachineHash = new Hashtable();

    /**
     * Holds the group-key#~#desktop-name identities flagged in the last run that had desktop rows.
     * A desktop counts as recent only when its identity is missing from the matching list.
     */
    private ArrayList prevRecentConnFailedDesktopsList = new ArrayList();
    private ArrayList prevRecentDeregistrationDesktopsList = new ArrayList();
    private ArrayList prevRecentErrorDesktopsList = new ArrayList();

    /**
     * Maps a delivery-group name to Desktop OS Machines:, Server OS Machines: or, for other
     * values, the raw machine-type text. It is rebuilt each run before setDDInformation reads it
     * to prefix desktop keys.
     */
    private Hashtable machineTypeHash = new Hashtable();
    /**
     * When true, every key carries a Desktop OS or Server OS prefix and the aggregates are split
     * in two. The constructor always overwrites this default from Report_by_machine_type.
     */
    private boolean isReportByMachineType = true;

    /**
     * Each Show flag decides whether one drill-down map keeps its rows after the measures are
     * counted. Every flag is assigned in the constructor, so these initial values never take
     * effect.
     */
    private boolean isShowAvailableMachineDD = false;
    private boolean isShowRegMachinesDD = false;
    private boolean isShowPoweredOnMachinesDD = false;
    private boolean isShowUnregistedMachinesDD = false;
    private boolean isShowMachinesWithErrorDD = false;
    private boolean isShowEntitledMachinesDD = false;
    private boolean isShowNotEntitledMachinesDD = false;

    private boolean isShowTotalMachineDD = false;
    private boolean isShowSuspendedMachineDD = false;
    private boolean isShowPoweredOffMachineDD = false;
    private boolean isShowUnknownStateMachineDD = false;
    private boolean isShowPendingMachineDD = false;
    private boolean isShowUnderMaintenanceMachineDD = false;
    private boolean isShowDeregisteredMachineDD = false;
    private boolean isShowConnectionFailedMachineDD = true;
    private boolean isShowDisconnectedMachineDD = false;
    private boolean isShowEstablishedSessionDD = false;
    private boolean isShowPendingSessionDD = false;
    private boolean isShowPhysicalMachineDD = false;
    private boolean isShowUsedMachineDD = false;
    private boolean isShowPendingUpdateMachineDD = false;
    private boolean isShowHighCpuMachineDD = false;
    private boolean isShowHighLatencyMachineDD = false;
    private boolean isShowHighProfiledMachineDD = false;
    private boolean isShowAgentErrorMachineDD = false;
    private boolean isFoundDesktopOSMachines = false;
    private boolean isFoundServerOSMachines = false;

    /**
     * True until a run reaches the measure stage. While true, recent counts are reported as -5
     * because there is no earlier run to compare with.
     */
    private boolean isFirstTime = true;

    /**
     * Holds rows whose last connection time parses and lies at least unusedMachineInDays before
     * the current time. The list size is the per-group unused-machine measure.
     */
    public Hashtable machineLastConnectionTimeHash = new Hashtable();
    /**
     * The first element, when present, is the whitespace-separated date pattern description handed
     * to getTimeInMilliSeconds for every desktop's last connection time.
     */
    private ArrayList dateTimeList = new ArrayList();
    /**
     * The threshold compared with the gap, in milliseconds, between now and a desktop's last
     * connection. It stays 0 when the option is absent, which counts every parseable time not in
     * the future.
     */
    private long unusedMachineInDays = 0;

    /**
     * Reads every option once, so the flags and threshold stay fixed for the life of the object
     * and computeMeasures never rereads configuration.
     */
    public CtxCdDGTest(String[] entityList){
        
        super(entityList);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
        needAgentlessDD = true;
        // A flag option is on only when its trimmed value equals true or yes, ignoring case. A
        // missing option (null) or any other text, such as 1 or on, leaves the flag off. The same
        // test is repeated for each option below.
        String reportByMachineType = getValueForParam("Report_by_machine_type");
        if (reportByMachineType != null 
            && (reportByMachineType.trim().equalsIgnoreCase ("true") || reportByMachineType.trim().equalsIgnoreCase ("yes"))){
            isReportByMachineType = true;
        } else {
            isReportByMachineType = false;
        }

        // Show_total_machine_dd decides whether totalDesktopsHash keeps its per-group rows after
        // counting. The total machine measure is computed either way.
        String showTotalMachineDD = getValueForParam("Show_total_machine_dd");
        if (showTotalMachineDD != null 
            && (showTotalMachineDD.trim().equalsIgnoreCase ("true") || showTotalMachineDD.trim().equalsIgnoreCase ("yes"))){
            isShowTotalMachineDD = true;
        } else {
            isShowTotalMachineDD = false;
        }

        // Show_high_latency_machine_dd controls whether highLatencyDesktopsHash keeps its rows
        // once the measures are taken.
        String showHighLatencyMachineDD = getValueForParam("Show_high_latency_machine_dd");
        if (showHighLatencyMachineDD != null 
            && (showHighLatencyMachineDD.trim().equalsIgnoreCase ("true") || showHighLatencyMachineDD.trim().equalsIgnoreCase ("yes"))){
            isShowHighLatencyMachineDD = true;
        } else {
            isShowHighLatencyMachineDD = false;
        }

        // Show_high_profile_machine_dd controls whether highProfileDesktopsHash keeps its rows
        // once the measures are taken.
        String showHighProfileMachineDD = getValueForParam("Show_high_profile_machine_dd");
        if (showHighProfileMachineDD != null 
            && (showHighProfileMachineDD.trim().equalsIgnoreCase ("true") || showHighProfileMachineDD.trim().equalsIgnoreCase ("yes"))){
            isShowHighProfiledMachineDD = true;
        } else {
            isShowHighProfiledMachineDD = false;
        }

        // Show_high_cpu_machine_dd controls whether highCpuDesktopsHash keeps its rows once the
        // measures are taken.
        String showHighCpuMachineDD = getValueForParam("Show_high_cpu_machine_dd");
        if (showHighCpuMachineDD != null 
            && (showHighCpuMachineDD.trim().equalsIgnoreCase ("true") || showHighCpuMachineDD.trim().equalsIgnoreCase ("yes"))){
            isShowHighCpuMachineDD = true;
        } else {
            isShowHighCpuMachineDD = false;
        }

        // Show_agent_error_state_machine_dd controls agentErrorDesktopsHash. That map also holds
        // desktops whose registration state matched none of the known values.
        String showAgentErrorMachineDD = getValueForParam("Show_agent_error_state_machine_dd");
        if (showAgentErrorMachineDD != null 
            && (showAgentErrorMachineDD.trim().equalsIgnoreCase ("true") || showAgentErrorMachineDD.trim().equalsIgnoreCase ("yes"))){
            isShowAgentErrorMachineDD = true;
        } else {
            isShowAgentErrorMachineDD = false;
        }

        // Show_disk_image_out_of_date_dd controls pendingUpdateDesktopsHash, the rows whose column
        // 18 is True.
        String showPendingUpdateMachineDD = getValueForParam("Show_disk_image_out_of_date_dd");
        if (showPendingUpdateMachineDD != null 
            && (showPendingUpdateMachineDD.trim().equalsIgnoreCase ("true") || showPendingUpdateMachineDD.trim().equalsIgnoreCase ("yes"))){
            isShowPendingUpdateMachineDD = true;
        } else {
            isShowPendingUpdateMachineDD = false;
        }

        // Show_used_machine_dd controls usedDesktopsHash, the rows whose availability is InUse.
        String showUsedMachineDD = getValueForParam("Show_used_machine_dd");
        if (showUsedMachineDD != null 
            && (showUsedMachineDD.trim().equalsIgnoreCase ("true") || showUsedMachineDD.trim().equalsIgnoreCase ("yes"))){
            isShowUsedMachineDD = true;
        } else {
            isShowUsedMachineDD = false;
        }

        // Show_physical_machine_dd controls physicalMachineHash, which is built from broker
        // machine rows rather than desktop rows.
        String showPhysicalMachineDD = getValueForParam("Show_physical_machine_dd");
        if (showPhysicalMachineDD != null 
            && (showPhysicalMachineDD.trim().equalsIgnoreCase ("true") || showPhysicalMachineDD.trim().equalsIgnoreCase ("yes"))){
            isShowPhysicalMachineDD = true;
        } else {
            isShowPhysicalMachineDD = false;
        }

        // Show_pending_session_dd controls pendingSessionHash, the broker rows whose column 23
        // parses above zero.
        String showPendingSessionMachineDD = getValueForParam("Show_pending_session_dd");
        if (showPendingSessionMachineDD != null 
            && (showPendingSessionMachineDD.trim().equalsIgnoreCase ("true") || showPendingSessionMachineDD.trim().equalsIgnoreCase ("yes"))){
            isShowPendingSessionDD = true;
        } else {
            isShowPendingSessionDD = false;
        }

        // The option is looked up by the exact text Show_establised_session_dd, so a correctly
        // spelled option name is not found. It controls establishedSessionHash.
        String showEstablishedSessionMachineDD = getValueForParam("Show_establised_session_dd");
        if (showEstablishedSessionMachineDD != null 
            && (showEstablishedSessionMachineDD.trim().equalsIgnoreCase ("true") || showEstablishedSessionMachineDD.trim().equalsIgnoreCase ("yes"))){
            isShowEstablishedSessionDD = true;
        } else {
            isShowEstablishedSessionDD = false;
        }

        // Show_disconnected_machine_dd controls disConnectedDesktopHash, the rows whose
        // availability is Disconnected.
        String showDisconnectedMachineDD = getValueForParam("Show_disconnected_machine_dd");
        if (showDisconnectedMachineDD != null 
            && (showDisconnectedMachineDD.trim().equalsIgnoreCase ("true") || showDisconnectedMachineDD.trim().equalsIgnoreCase ("yes"))){
            isShowDisconnectedMachineDD = true;
        } else {
            isShowDisconnectedMachineDD = false;
        }

        // Show_deregistered_machine_dd controls lastDeregistrationDesktopsHash only. The recent
        // deregistration map is never emptied by any option.
        String showDeregisteredMachineDD = getValueForParam("Show_deregistered_machine_dd");
        if (showDeregisteredMachineDD != null 
            && (showDeregisteredMachineDD.trim().equalsIgnoreCase ("true") || showDeregisteredMachineDD.trim().equalsIgnoreCase ("yes"))){
            isShowDeregisteredMachineDD = true;
        } else {
            isShowDeregisteredMachineDD = false;
        }

        // The field starts true, but this block always reassigns it, so a missing
        // Show_connection_failed_machine_dd option turns the flag off like every other option.
        String showConnectionFailedMachineDD = getValueForParam("Show_connection_failed_machine_dd");
        if (showConnectionFailedMachineDD != null 
            && (showConnectionFailedMachineDD.trim().equalsIgnoreCase ("true") || showConnectionFailedMachineDD.trim().equalsIgnoreCase ("yes"))){
            isShowConnectionFailedMachineDD = true;
        } else {
            isShowConnectionFailedMachineDD = false;
        }

        // Show_machines_under_maintenance_dd controls maintenaceModeDesktopsHash, the rows whose
        // maintenance column is True.
        String showUnderMaintenanceMachineDD = getValueForParam("Show_machines_under_maintenance_dd");
        if (showUnderMaintenanceMachineDD != null 
            && (showUnderMaintenanceMachineDD.trim().equalsIgnoreCase ("true") || showUnderMaintenanceMachineDD.trim().equalsIgnoreCase ("yes"))){
            isShowUnderMaintenanceMachineDD = true;
        } else {
            isShowUnderMaintenanceMachineDD = false;
        }

        // Show_pending_power_action_machine_dd controls powerActionPendingDesktopsHash, the rows
        // whose column 23 is True.
        String showPendingActionMachineDD = getValueForParam("Show_pending_power_action_machine_dd");
        if (showPendingActionMachineDD != null 
            && (showPendingActionMachineDD.trim().equalsIgnoreCase ("true") || showPendingActionMachineDD.trim().equalsIgnoreCase ("yes"))){
            isShowPendingMachineDD = true;
        } else {
            isShowPendingMachineDD = false;
        }

        // Show_unknown_power_state_machine_dd controls unavailableDesktopsHash, which collects
        // both Unavailable and Unknown power states.
        String showUnknownStateMachineDD = getValueForParam("Show_unknown_power_state_machine_dd");
        if (showUnknownStateMachineDD != null 
            && (showUnknownStateMachineDD.trim().equalsIgnoreCase ("true") || showUnknownStateMachineDD.trim().equalsIgnoreCase ("yes"))){
            isShowUnknownStateMachineDD = true;
        } else {
            isShowUnknownStateMachineDD = false;
        }

        // Show_poweredOff_machine_dd controls poweredOffDesktopsHash, the Off and TurningOff
        // states.
        String poffMachineDD = getValueForParam("Show_poweredOff_machine_dd");
        if (poffMachineDD != null 
            && (poffMachineDD.trim().equalsIgnoreCase ("true") || poffMachineDD.trim().equalsIgnoreCase ("yes"))){
            isShowPoweredOffMachineDD = true;
        } else {
            isShowPoweredOffMachineDD = false;
        }

        // Show_suspended_machines_dd controls suspendedDesktopsHash, the Suspending and Suspended
        // states.
        String suspendMachineDD = getValueForParam("Show_suspended_machines_dd");
        if (suspendMachineDD != null 
            && (suspendMachineDD.trim().equalsIgnoreCase ("true") || suspendMachineDD.trim().equalsIgnoreCase ("yes"))){
            isShowSuspendedMachineDD = true;
        } else {
            isShowSuspendedMachineDD = false;
        }

        // Show_available_machines_dd controls availableDesktopHash, the rows whose availability is
        // Available.
        String showAvailableMachineDD = getValueForParam("Show_available_machines_dd");
        if (showAvailableMachineDD != null 
            && (showAvailableMachineDD.trim().equalsIgnoreCase ("true") || showAvailableMachineDD.trim().equalsIgnoreCase ("yes"))){
            isShowAvailableMachineDD = true;
        } else {
            isShowAvailableMachineDD = false;
        }

        // Show_registered_machines_dd controls registeredDesktopsHash, the rows registered with
        // state Registered.
        String showRegMachineDD = getValueForParam("Show_registered_machines_dd");
        if (showRegMachineDD != null 
            && (showRegMachineDD.trim().equalsIgnoreCase ("true") || showRegMachineDD.trim().equalsIgnoreCase ("yes"))){
            isShowRegMachinesDD = true;
        } else {
            isShowRegMachinesDD = false;
        }

        // Show_poweredon_machines_dd controls poweredOnDesktopsHash, the On, TurningOn and
        // Resuming states.
        String showPoweredOnMachineDD = getValueForParam("Show_poweredon_machines_dd");
        if (showPoweredOnMachineDD != null 
            && (showPoweredOnMachineDD.trim().equalsIgnoreCase ("true") || showPoweredOnMachineDD.trim().equalsIgnoreCase ("yes"))){
            isShowPoweredOnMachinesDD = true;
        } else {
            isShowPoweredOnMachinesDD = false;
        }

        // Show_unregistered_machines_dd controls unRegisteredDesktopsHash, the rows with state
        // Unregistered.
        String showUnregMachineDD = getValueForParam("Show_unregistered_machines_dd");
        if (showUnregMachineDD != null 
            && (showUnregMachineDD.trim().equalsIgnoreCase ("true") || showUnregMachineDD.trim().equalsIgnoreCase ("yes"))){
            isShowUnregistedMachinesDD = true;
        } else {
            isShowUnregistedMachinesDD = false;
        }

        // Show_machines_with_error_dd controls lastErrorDesktopsHash only. The recent error map
        // always keeps its rows.
        String showErrorMachineDD = getValueForParam("Show_machines_with_error_dd");
        if (showErrorMachineDD != null 
            && (showErrorMachineDD.trim().equalsIgnoreCase ("true") || showErrorMachineDD.trim().equalsIgnoreCase ("yes"))){
            isShowMachinesWithErrorDD = true;
        } else {
            isShowMachinesWithErrorDD = false;
        }

        // Show_entitled_machines_dd controls assignedMachineHash, the broker rows whose column 13
        // converts to 1.
        String showEntitledDD = getValueForParam("Show_entitled_machines_dd");
        if (showEntitledDD != null 
            && (showEntitledDD.trim().equalsIgnoreCase ("true") || showEntitledDD.trim().equalsIgnoreCase ("yes"))){
            isShowEntitledMachinesDD = true;
        } else {
            isShowEntitledMachinesDD = false;
        }

        // Show_machines_not_entitled_dd controls unassignedMachineHash, the broker rows whose
        // column 13 converts to 0.
        String showNotEntitled = getValueForParam("Show_machines_not_entitled_dd");
        if (showNotEntitled != null 
            && (showNotEntitled.trim().equalsIgnoreCase ("true") || showNotEntitled.trim().equalsIgnoreCase ("yes"))){
            isShowNotEntitledMachinesDD = true;
        } else {
            isShowNotEntitledMachinesDD = false;
        }

        // The unused-machine threshold is a whole number of days, multiplied by
        // EgConfigInfo.msecPerDay so it can be compared with millisecond differences later.
        String unusedMachinesInDays  = getValueForParam("Unused_machines_in_days");
        // A missing option skips parsing and leaves the threshold at 0.
        if (unusedMachinesInDays != null){
            try {
                // A value of 7 becomes 7 times msecPerDay. A negative number parses too and gives
                // a negative threshold, which counts every parseable connection time.
                unusedMachineInDays = Integer.parseInt(unusedMachinesInDays) * com.eg.EgConfigInfo.msecPerDay;
            } catch (Exception eee){
                // Text that is not an integer, such as 7.5 or abc, falls back to 30 days' worth.
                unusedMachineInDays = 30L * com.eg.EgConfigInfo.msecPerDay;
            }
        }
    }

    /**
     * Drops the per-run maps and the date pattern list between runs. It leaves machineTypeHash,
     * isFirstTime and the three previous-run key lists in place, so the recent-event comparison
     * continues after a free.
     */
    @Override
    public void freeTest()
    {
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
        initializingDesktopsHash = new Hashtable();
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
        catalogZoneMap = new Hashtable();

        establishedSessionHash = new Hashtable();
        pendingSessionHash = new Hashtable();
        assignedMachineHash = new Hashtable();
        unassignedMachineHash = new Hashtable();
        physicalMachineHash = new Hashtable();
        machineLastConnectionTimeHash = new Hashtable();
        dateTimeList = new ArrayList();
    }

    /**
     * Performs one full collection pass. Any exception thrown inside ends the pass at that point
     * and is written with its stack trace to the error log for entity.
     */
    @Override
    public void computeMeasures(Hashtable testsCache)                                                                              
    {
            try
            {
                // Fresh maps for every pass, so no list carries rows from an earlier run. The zone
                // maps and machineTypeHash are replaced further down.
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
                initializingDesktopsHash = new Hashtable();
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

                establishedSessionHash = new Hashtable();
                pendingSessionHash = new Hashtable();
                assignedMachineHash = new Hashtable();
                unassignedMachineHash = new Hashtable();
                physicalMachineHash = new Hashtable();
                machineLastConnectionTimeHash = new Hashtable();
                dateTimeList = new ArrayList();

                collectMetrics();
                // An absent or empty ctxCdOutputHash after collectMetrics ends the run with no
                // rows. removePreviousData also makes the next run with data behave as a first
                // run.
                if (ctxCdOutputHash == null || ctxCdOutputHash.size() == 0){
                    removePreviousData();
                    return;
                }

                // Get zone info for catalogs.
                catalogZoneMap = (Hashtable) cdCatalogZoneHash.get(reportingName);
                // A reportingName without zone data gets an empty map, so later readers never see
                // null.
                if (catalogZoneMap == null){
                    catalogZoneMap = new Hashtable();
                }

                // Now get session, assignment and physical machine info from the broker machines.
                ArrayList machineSessionList = (ArrayList) ctxCdOutputHash.get (reportingName+":BrokerMachines");
                // Result rows are looked up as reportingName plus a suffix. The same scheme
                // fetches the DeliveryGroups, DateTimeFormat and VirtualDesktops rows below.
                if (machineSessionList != null && machineSessionList.size() > 0){
                    int machineSessionListSize = machineSessionList.size();
                    for (int fr=0; fr < machineSessionListSize; fr++){
                        ArrayList subList = (ArrayList) machineSessionList.get(fr);
                        // Rows shorter than 28 columns are skipped. Those kept are read at columns
                        // 1 (name), 13, 14, 22, 23 and 24.
                        if (subList != null && subList.size() >= 28){
                            String machName = (String) subList.get(1);
                            String numSession = (String) subList.get(22);
                            String numPendingSession = (String) subList.get(23);
                            String  sessionSuppStr = (String) subList.get(24);
                            String regChk = (String) subList.get(13);
                            String isPhysical = (String) subList.get(14);
                            // SingleSession and MultiSession become the same prefixes used for
                            // group keys. Any other value is used verbatim as the prefix.
                            if (sessionSuppStr.equalsIgnoreCase("SingleSession")){
                                sessionSuppStr = "Desktop OS Machines:";
                            } else if (sessionSuppStr.equalsIgnoreCase("MultiSession")){
                                sessionSuppStr = "Server OS Machines:";
                            }
                            String key = machName;
                            // Without machine-type reporting the key is the bare machine name.
                            // Rows sharing a key collect in one list, so each list can hold
                            // several machines.
                            if (isReportByMachineType){
                                key = sessionSuppStr+machName;
                            }
                           
                            // Check for Established session Info.
                            double estbshSession = 0.0;
                            // A row joins the established list only when column 22 parses to more
                            // than zero. A row reporting 0 sessions adds nothing.
                            if (getDoubleValueOfString(numSession) > 0){
                                ArrayList machList = (ArrayList) establishedSessionHash.get(key);
                                if (machList == null){
                                    machList = new ArrayList();
                                }
                                machList.add (subList);
                                establishedSessionHash.put(key, machList);
                            }

                            // PendingSession.
                            if (getDoubleValueOfString(numPendingSession) > 0){
                                ArrayList machList = (ArrayList) pendingSessionHash.get(key);
                                if (machList == null){
                                    machList = new ArrayList();
                                }
                                machList.add (subList);
                                pendingSessionHash.put(key, machList);
                            }
                               
                            // Assigned or not.
                            double isRegChk = getBooleanValueOfString (regChk);
                            // A conversion result of 1 files the row as assigned and 0 as
                            // unassigned. Any other result leaves it in neither map, so assigned
                            // plus unassigned can be less than the number of rows.
                            if (isRegChk == 1){
                                ArrayList machList = (ArrayList) assignedMachineHash.get(key);
                                if (machList == null){
                                    machList = new ArrayList();
                                }
                                machList.add (subList);
                                assignedMachineHash.put(key, machList);
                            } else if (isRegChk == 0){
                                ArrayList machList = (ArrayList) unassignedMachineHash.get(key);
                                if (machList == null){
                                    machList = new ArrayList();
                                }
                                machList.add (subList);
                                unassignedMachineHash.put(key, machList);
                            }

                            // Is Physical Check.
                            if (getBooleanValueOfString (isPhysical) == 1){
                                ArrayList machList = (ArrayList) physicalMachineHash.get(key);
                                if (machList == null){
                                    machList = new ArrayList();
                                }
                                machList.add (subList);
                                physicalMachineHash.put(key, machList);
                            } 
                        }
                    }
                }

                // Processes DeliveryGroups.
                ArrayList dGList = (ArrayList) ctxCdOutputHash.get (reportingName+":DeliveryGroups");
                // dateTimeList must be set before setDDInformation runs, because the
                // unused-machine check takes its date pattern from the first element.
                dateTimeList = (ArrayList) ctxCdOutputHash.get (reportingName+":DateTimeFormat");
                // Without delivery-group rows there is nothing to report against, so the run ends
                // and previous-run state is dropped.
                if (dGList == null || dGList.size() == 0){
                    removePreviousData();
                    return;
                }
                    
                // Get zone info for delivery groups.
                dgZoneMap = (Hashtable) cdDgZoneHash.get(reportingName);
                if (dgZoneMap == null){
                    dgZoneMap = new Hashtable();
                }
               
                // Now get all machine types.
                machineTypeHash = new Hashtable();
                // machineTypeHash has to be complete before setDDInformation, because desktop rows
                // carry only a group name and take their key prefix from this map.
                int dGListSize = dGList.size();
                for (int i=0; i < dGListSize; i++){
                    ArrayList subList = (ArrayList) dGList.get (i);
                    // Only 14 columns are needed here, while the measure loop requires 25. A row
                    // with 14 to 24 columns therefore supplies a machine type but gets no measure
                    // row.
                    if (subList == null || subList.size() < 14){
                        continue;
                    }

                    String dGName = (String) subList.get (0);
                    String machineType = (String) subList.get (13);
                    // The prefix stored here must match the one built in the measure loop, or the
                    // desktop lists for a group are filed under a key the loop never looks up.
                    if (machineType.equalsIgnoreCase("SingleSession")){
                        machineType = "Desktop OS Machines:";
                    } else if (machineType.equalsIgnoreCase("MultiSession")){
                        machineType = "Server OS Machines:";
                    }
                    // A group name that appears twice keeps the machine type from its later row.
                    machineTypeHash.put (dGName, machineType);
               }

               // The map is never null here. It is empty only when every group row was shorter
               // than 14 columns, and the run then stops like the other no-data exits.
               if (machineTypeHash == null || machineTypeHash.size() == 0){
                    removePreviousData();
                    return;
               }

               // Fills all the desktop state maps that the loop below counts. It reads
               // machineTypeHash and dateTimeList, so it cannot move above the statements that set
               // them.
               setDDInformation();

               // Totals over all delivery groups.
               double totalDG = -5;
               // The first two values and notAvailableMeasure are never reassigned, so every
               // aggregate row reports them as -5. That is the same marker given to recent counts
               // that cannot be reported.
               double totalDesktopOSDGs = -5;
               double totalMachines = 0;
               double availableMachines = 0;
               double usedMachines = 0;
               double userPressureAvg = 0;
               double disconnectedMachines = 0;
               double notAvailableMeasure = -5;
               double pendingMachines = 0;
               double maintMachines = 0; 
               double regMachines = 0;
               double unregMachines = 0;
               double agentErrMachines = 0;
               double intializingMachines = 0;
               double highCpuMachines = 0.0;
               double highLatencyMachines = 0.0;
               double highProfileMachines = 0.0;
               double poweredOnMachines = 0.0;
               double suspendedMachines = 0.0;
               double poweredOffMachines = 0.0;
               double unavailableMachines = 0.0;
               double unmanagedMachines = 0.0;
               double powerPendingMachines = 0.0;
               double connFailedMachines = 0.0;
               double recentConnFailedMachines = 0.0;
               double deregisteredMachines = 0.0;
               double recentDeregisteredMachines = 0.0;
               double errorMachines = 0.0;
               double recentErrorMachines = 0.0;
               double publicZonesTotal = 0.0;
               double totalSessions = 0.0;
               double totalPendingSessions = 0.0;
               double totalAssignedMachines = 0.0;
               double totalUnassignedMachines = 0.0;
               double totalPhysicalMachines = 0.0;
               // Sums the number of machines past the unused threshold, not a number of days.
               double totalUnusedDays = 0.0;

               // Totals over Desktop OS delivery groups.
               double totalDG1 = -5;
               // The suffix 1 marks the Desktop OS bucket and the suffix 2 marks every other
               // prefix. Both are used only with machine-type reporting.
               double totalDesktopOSDGs1 = -5;
               double totalMachines1 = 0;
               double availableMachines1 = 0;
               double usedMachines1 = 0;
               double userPressureAvg1 = 0;
               double disconnectedMachines1 = 0;
               double notAvailableMeasure1 = -5;
               double pendingMachines1 = 0;
               double maintMachines1 = 0; 
               double regMachines1 = 0;
               double unregMachines1 = 0;
               double agentErrMachines1 = 0;
               double intializingMachines1 = 0;
               double highCpuMachines1 = 0.0;
               double highLatencyMachines1 = 0.0;
               double highProfileMachines1 = 0.0;
               double poweredOnMachines1 = 0.0;
               double suspendedMachines1 = 0.0;
               double poweredOffMachines1 = 0.0;
               double unavailableMachines1 = 0.0;
               double unmanagedMachines1 = 0.0;
               double powerPendingMachines1 = 0.0;
               double connFailedMachines1 = 0.0;
               double recentConnFailedMachines1 = 0.0;
               double deregisteredMachines1 = 0.0;
               double recentDeregisteredMachines1 = 0.0;
               double errorMachines1 = 0.0;
               double recentErrorMachines1 = 0.0;
               double publicZonesTotal1 = 0.0;
               double totalSessions1 = 0.0;
               double totalPendingSessions1 = 0.0;
               double totalAssignedMachines1 = 0.0;
               double totalUnassignedMachines1 = 0.0;
               double totalPhysicalMachines1 = 0.0;
               double totalUnusedDays1 = 0.0;

               // Totals over Server OS delivery groups.
               double totalDG2 = -5;
               double totalDesktopOSDGs2 = -5;
               double totalMachines2 = 0;
               double availableMachines2 = 0;
               double usedMachines2 = 0;
               double userPressureAvg2 = 0;
               double disconnectedMachines2 = 0;
               double notAvailableMeasure2 = -5;
               double pendingMachines2 = 0;
               double maintMachines2 = 0; 
               double regMachines2 = 0;
               double unregMachines2 = 0;
               double agentErrMachines2 = 0;
               double intializingMachines2 = 0;
               double highCpuMachines2 = 0.0;
               double highLatencyMachines2 = 0.0;
               double highProfileMachines2 = 0.0;
               double poweredOnMachines2 = 0.0;
               double suspendedMachines2 = 0.0;
               double poweredOffMachines2 = 0.0;
               double unavailableMachines2 = 0.0;
               double unmanagedMachines2 = 0.0;
               double powerPendingMachines2 = 0.0;
               double connFailedMachines2 = 0.0;
               double recentConnFailedMachines2 = 0.0;
               double deregisteredMachines2 = 0.0;
               double recentDeregisteredMachines2 = 0.0;
               double errorMachines2 = 0.0;
               double recentErrorMachines2 = 0.0;
               double publicZonesTotal2 = 0.0;
               double totalSessions2 = 0.0;
               double totalPendingSessions2 = 0.0;
               double totalAssignedMachines2 = 0.0;
               double totalUnassignedMachines2 = 0.0;
               double totalPhysicalMachines2 = 0.0;
               double totalUnusedDays2 = 0.0;

               // Now start computing
               for (int i=0; i < dGListSize; i++){
                    ArrayList subList = (ArrayList) dGList.get (i);
                    // Rows shorter than 25 columns get neither a measure row nor a place in
                    // enabledHash.
                    if (subList == null || subList.size() < 25){
                        continue;
                    }
                    
                    String dGName = (String) subList.get (0);
                    String ddisConnec = (String) subList.get (1);
                    String ddIsAvail = (String) subList.get (2);
                    String ddPending = (String) subList.get (3);
                    String ddInitializing = (String) subList.get (4);
                    String ddPowerState = (String) subList.get (5);
                    String highCpuState= (String) subList.get (6);
                    String hLatencyState= (String) subList.get (7);
                    String hProfileState= (String) subList.get (8);
                    String maintState= (String) subList.get (9);
                    String reDirected= (String) subList.get (10);
                    String reDState= (String) subList.get (11);
                    String randomPool= (String) subList.get (12);
                    String machineType = (String) subList.get (13);
                    String regState = (String) subList.get (14);
                    String agentVersion = (String) subList.get (15);
                    String dpvStatus = (String) subList.get (16);
                    String agentErrDetails= (String) subList.get (17);
                    // Column 18 is skipped. The provisioning, machine total, public zone and user
                    // pressure columns are passed through to the row as parsed numbers.
                    String provsioningType= (String) subList.get (19);
                    String totalMachs = (String) subList.get (20);
                    String publicZones = (String) subList.get (21);
                    String userPressures = (String) subList.get (22);
                    String totalSessionsStr = (String) subList.get (23);

                    // With reporting on, an unrecognised machine type leaves the prefix empty, so
                    // the key is the bare group name. That group's totals then go to the second
                    // bucket, because only the exact Desktop OS prefix selects the first.
                    String  sessionSuppStr = "";
                    String key = dGName;
                    if (isReportByMachineType){
                        if (machineType.equalsIgnoreCase("SingleSession")){
                            sessionSuppStr = "Desktop OS Machines:";
                        } else if (machineType.equalsIgnoreCase("MultiSession")){
                            sessionSuppStr = "Server OS Machines:";
                        }

                        key = sessionSuppStr+dGName;  
                    }

                    // Records the group under its key even when no desktops belong to it, so its
                    // row then reports zero machines.
                    enabledHash.put(key, subList);

                    // Per-group counts start at 0, so a group missing from a map reports 0 for
                    // that state rather than -5.
                    double totalMachinesDbl = 0.0;
                    double availMachinesStr = 0.0;
                    double usedMachinesStr = 0.0;
                    double userPressureDbl = 0.0;
                    double disConnectedMachinesStr = 0.0;
                    // Reported as -5 for every group row, since nothing below assigns it.
                    double notAvailableMeasureDG = -5;
                    double pendingUpdateMachinesDbl = 0.0;
                    double maintMachinesDbl = 0.0;
                    double regMachinesDbl = 0.0;
                    double unregMachinesDbl = 0.0;
                    double agentErrMachinesStr = 0.0;
                    double initializingMachinesStr = 0.0;
                    double highCpuMachinesStr = 0.0;
                    double highLatencyMachinesStr = 0.0;
                    double highProfileMachinesStr = 0.0;
                    double poweredOnMachinesStr = 0.0;
                    double suspendedMachinesStr = 0.0;
                    double poweredOffMachinesStr = 0.0;
                    double unavailableMachinesStr = 0.0;
                    double unmanagedMachinesStr = 0.0;
                    double powerStateStr = 0.0;
                    double connFailedMachinesStr = 0.0;
                    double recentConnFailedMachinesStr = 0.0;
                    double deregisteredMachinesStr = 0.0;
                    double recentDeregisteredMachinesStr = 0.0;
                    double errorMachinesStr = 0.0;
                    double recentErrorMachinesStr = 0.0;
                    double totalSessionsDbl = 0.0;
                    double totalPendingSessionsDbl = 0.0;
                    double totalAssignedMachineList = 0.0;
                    double totalUnassignedMachinesDbl = 0.0;
                    double totalConfiguredPhysicalMachinesDbl = 0.0;
                    double unusedMachinesDbl = 0.0;

                    // isAvail and isPending come from the group row itself (columns 2 and 3), not
                    // from counting desktops.
                    double isAvail = getBooleanValueOfString (ddIsAvail);
                    double isPending = getBooleanValueOfString (ddPending);
                    double provsioningTypeDbl = getDoubleValueOfString(provsioningType);
                    double totalMachsDbl = getDoubleValueOfString(totalMachs);
                    double publicZonesDbl = getDoubleValueOfString(publicZones);
                    double userPressuresDbl = getDoubleValueOfString(userPressures);
                    // Column 23 is reported as a converted flag, while the session total for the
                    // row is summed from broker rows further down.
                    double totalSessionsFlag = getBooleanValueOfString(totalSessionsStr);
 
                    // Each count below is the size of the list setDDInformation built under the
                    // same key. Desktops filed under a different key are not seen and the count
                    // stays 0.
                    ArrayList totalList = (ArrayList) totalDesktopsHash.get (key);
                    if (totalList != null){
                        totalMachinesDbl = totalList.size();
                    }

                    ArrayList availDesktops = (ArrayList) availableDesktopHash.get (key);
                    if (availDesktops != null){
                        availMachinesStr = availDesktops.size();
                    }

                    ArrayList usedList = (ArrayList) usedDesktopsHash.get (key);
                    if (usedList != null){
                        usedMachinesStr = usedList.size();
                    }

                    ArrayList disconnectedList = (ArrayList) disConnectedDesktopHash.get (key);
                    if (disconnectedList != null){
                        disConnectedMachinesStr = disconnectedList.size();
                    }

                    // Pressure is the share of machines in use or disconnected. With 3 InUse, 1
                    // Disconnected and 10 total it is (3 + 1) / 10 × 100 = 40. It stays 0 when the
                    // group has no machines, which avoids dividing by zero.
                    double totalPercent =  usedMachinesStr + disConnectedMachinesStr;
                    if (totalMachinesDbl > 0 && totalPercent > 0){
                        userPressureDbl = (totalPercent/totalMachinesDbl) * 100;
                    }

                    ArrayList pendingUpdateList = (ArrayList) pendingUpdateDesktopsHash.get (key);
                    if (pendingUpdateList != null){
                        pendingUpdateMachinesDbl = pendingUpdateList.size();
                    }

                    ArrayList maintModeMachines = (ArrayList) maintenaceModeDesktopsHash.get (key);
                    if (maintModeMachines != null){
                        maintMachinesDbl = maintModeMachines.size();
                    }

                    ArrayList regList = (ArrayList) registeredDesktopsHash.get (key);
                    if (regList != null){
                        regMachinesDbl = regList.size();
                    }

                    ArrayList unregList = (ArrayList) unRegisteredDesktopsHash.get (key);
                    if (unregList != null){
                        unregMachinesDbl = unregList.size();
                    }

                    ArrayList agentErrList = (ArrayList) agentErrorDesktopsHash.get (key);
                    if (agentErrList != null){
                        agentErrMachinesStr = agentErrList.size();
                    }

                    ArrayList intCloningMachines = (ArrayList) initializingDesktopsHash.get (key);
                    if (intCloningMachines != null){
                        initializingMachinesStr = intCloningMachines.size();
                    }

                    ArrayList highCpuList = (ArrayList) highCpuDesktopsHash.get (key);
                    if (highCpuList != null){
                        highCpuMachinesStr = highCpuList.size();
                    }

                    ArrayList highLatMachines = (ArrayList) highLatencyDesktopsHash.get (key);
                    if (highLatMachines != null){
                        highLatencyMachinesStr = highLatMachines.size();
                    }

                    ArrayList highProfMachines = (ArrayList) highProfileDesktopsHash.get (key);
                    if (highProfMachines != null){
                        highProfileMachinesStr = highProfMachines.size();
                    }

                    ArrayList powerOnMachines = (ArrayList) poweredOnDesktopsHash.get (key);
                    if (powerOnMachines != null){
                        poweredOnMachinesStr = powerOnMachines.size();
                    }

                    ArrayList suspMachines = (ArrayList) suspendedDesktopsHash.get (key);
                    if (suspMachines != null){
                        suspendedMachinesStr = suspMachines.size();
                    }

                    ArrayList poffMachines = (ArrayList) poweredOffDesktopsHash.get (key);
                    if (poffMachines != null){
                        poweredOffMachinesStr = poffMachines.size();
                    }

                    ArrayList unavailMachines = (ArrayList) unavailableDesktopsHash.get (key);
                    if (unavailMachines != null){
                        unavailableMachinesStr = unavailMachines.size();
                    }

                    ArrayList powerPendingList = (ArrayList) powerActionPendingDesktopsHash.get (key);
                    if (powerPendingList != null){
                        powerStateStr = powerPendingList.size();
                    }

                    ArrayList connFailedMachinesList = (ArrayList) lastConnFailedDesktopsHash.get (key);
                    if (connFailedMachinesList != null){
                        connFailedMachinesStr = connFailedMachinesList.size();
                    }

                    ArrayList recentConnFailedMachinesList = (ArrayList) recentLastConnFailedDesktopsHash.get (key);
                    if (recentConnFailedMachinesList != null){
                        recentConnFailedMachinesStr = recentConnFailedMachinesList.size();
                    }

                    ArrayList deregisteredMachinesList = (ArrayList) lastDeregistrationDesktopsHash.get (key);
                    if (deregisteredMachinesList != null){
                        deregisteredMachinesStr = deregisteredMachinesList.size();
                    }

                    ArrayList recentDeregisteredMachinesList = (ArrayList) recentLastDeregistrationDesktopsHash.get (key);
                    if (recentDeregisteredMachinesList != null){
                        recentDeregisteredMachinesStr = recentDeregisteredMachinesList.size();
                    }

                    ArrayList errorMachinesList = (ArrayList) lastErrorDesktopsHash.get (key);
                    if (errorMachinesList != null){
                        errorMachinesStr = errorMachinesList.size();
                    }

                    ArrayList recentErrorMachinesList = (ArrayList) recentLastErrorDesktopsHash.get (key);
                    if (recentErrorMachinesList != null){
                        recentErrorMachinesStr = recentErrorMachinesList.size();
                    }

                    // Counts desktops whose last connection is older than the configured
                    // threshold.
                    ArrayList unusedMachineDaysList = (ArrayList) machineLastConnectionTimeHash.get (key);
                    if (unusedMachineDaysList != null){
                        unusedMachinesDbl = unusedMachineDaysList.size();
                    }

                    // The unmanaged count is collected for every group but only reaches the row
                    // when measureCount exceeds 34.
                    ArrayList unmanagedMachinesList = (ArrayList) unManagedMachinesHash.get (key);
                    if (unmanagedMachinesList != null){
                        unmanagedMachinesStr = unmanagedMachinesList.size();
                    }

                     // Sums column 22 over every broker row stored under this key. Two machines
                     // with 2 and 3 sessions give 5, and non-numeric or non-positive values add
                     // nothing.
                     ArrayList etbshList = (ArrayList) establishedSessionHash.get(key);
                     if (etbshList != null){
                        int etbShSize = etbshList.size();
                        for (int et=0; et < etbShSize; et++){
                            ArrayList estbshMachList = (ArrayList) etbshList.get (et);
                            if (estbshMachList == null){
                                continue;
                            }
                            double eestbshMachNum = getDoubleValueOfString((String) estbshMachList.get(22));
                            if (eestbshMachNum > 0){
                                totalSessionsDbl = totalSessionsDbl + eestbshMachNum;
                            }
                        }
                     }

                     // Same summation over column 23 of the pending-session rows.
                     ArrayList penSesionList = (ArrayList) pendingSessionHash.get(key);
                     if (penSesionList != null){
                        int penListSize = penSesionList.size();
                        for (int pp=0; pp < penListSize; pp++){
                            ArrayList penSessionListMach = (ArrayList) penSesionList.get (pp);
                            if (penSessionListMach == null){
                                continue;
                            }
                            double penSessionNum = getDoubleValueOfString((String) penSessionListMach.get(23));
                            if (penSessionNum > 0){
                                totalPendingSessionsDbl = totalPendingSessionsDbl + penSessionNum;
                            }
                        }
                     }

                     // Assigned, unassigned and physical totals are the number of broker rows
                     // under the key, not sums of a column.
                     ArrayList assignedMachList = (ArrayList) assignedMachineHash.get(key);
                     if (assignedMachList != null){
                        int totalAssigned = assignedMachList.size();
                        if (totalAssigned > 0){
                            totalAssignedMachineList = totalAssignedMachineList + totalAssigned;
                        }
                     }

                     ArrayList unAssignedMachList = (ArrayList) unassignedMachineHash.get(key);
                     if (unAssignedMachList != null){
                        int totalUnAssigned = unAssignedMachList.size();
                        if (totalUnAssigned > 0){
                            totalUnassignedMachinesDbl = totalUnassignedMachinesDbl + totalUnAssigned;
                        }
                     }

                     ArrayList physicalMachList = (ArrayList) physicalMachineHash.get(key);
                     if (physicalMachList != null){
                        int totalPhysical = physicalMachList.size();
                        if (totalPhysical> 0){
                            totalConfiguredPhysicalMachinesDbl = totalConfiguredPhysicalMachinesDbl + totalPhysical;
                        }
                     }

                     // Accumulation runs before the -5 overrides below, so aggregates add real
                     // counts. Moving the overrides above this block would lower each affected
                     // total by 5 for every group.
                     if (isReportByMachineType){
                         if (sessionSuppStr.equalsIgnoreCase("Desktop OS Machines:")){
                            totalMachines1 = totalMachines1 + totalMachinesDbl;
                            availableMachines1 = availableMachines1 + availMachinesStr;
                            usedMachines1 = usedMachines1 + usedMachinesStr;
                            disconnectedMachines1 = disconnectedMachines1 + disConnectedMachinesStr;
                            pendingMachines1 = pendingMachines1 + pendingUpdateMachinesDbl;
                            maintMachines1 = maintMachines1 + maintMachinesDbl;
                            regMachines1 = regMachines1 + regMachinesDbl;
                            unregMachines1 = unregMachines1 + unregMachinesDbl;
                            agentErrMachines1 = agentErrMachines1 + agentErrMachinesStr;
                            intializingMachines1 = intializingMachines1 + initializingMachinesStr;
                            highCpuMachines1 = highCpuMachines1 + highCpuMachinesStr;
                            highLatencyMachines1 = highLatencyMachines1 + highLatencyMachinesStr;
                            highProfileMachines1 = highProfileMachines1 + highProfileMachinesStr;
                            poweredOnMachines1 = poweredOnMachines1 + poweredOnMachinesStr;
                            suspendedMachines1 = suspendedMachines1 + suspendedMachinesStr;
                            poweredOffMachines1 = poweredOffMachines1 + poweredOffMachinesStr;
                            unavailableMachines1 = unavailableMachines1 + unavailableMachinesStr;
                            unmanagedMachines1 = unmanagedMachines1 + unmanagedMachinesStr;
                            powerPendingMachines1 = powerPendingMachines1 + powerStateStr;
                            connFailedMachines1 = connFailedMachines1 + connFailedMachinesStr;
                            recentConnFailedMachines1 = recentConnFailedMachines1 + recentConnFailedMachinesStr;
                            deregisteredMachines1 = deregisteredMachines1 + deregisteredMachinesStr;
                            recentDeregisteredMachines1 = recentDeregisteredMachines1 + recentDeregisteredMachinesStr;  
                            errorMachines1 = errorMachines1 + errorMachinesStr;
                            recentErrorMachines1 = recentErrorMachines1 + recentErrorMachinesStr;  
                            totalSessions1 = totalSessions1 + totalSessionsDbl;
                            totalPendingSessions1 = totalPendingSessions1 + totalPendingSessionsDbl;
                            totalAssignedMachines1 = totalAssignedMachines1 + totalAssignedMachineList; 
                            totalUnassignedMachines1 = totalUnassignedMachines1 + totalUnassignedMachinesDbl;
                            totalPhysicalMachines1 = totalPhysicalMachines1 + totalConfiguredPhysicalMachinesDbl;
                            totalUnusedDays1 = totalUnusedDays1 + unusedMachinesDbl;
                        } else {
                            // Every key whose prefix is not Desktop OS Machines:, including Server
                            // OS and an empty prefix, is added here.
                            totalMachines2 = totalMachines2 + totalMachinesDbl;
                            availableMachines2 = availableMachines2 + availMachinesStr;
                            usedMachines2 = usedMachines2 + usedMachinesStr;
                            disconnectedMachines2 = disconnectedMachines2 + disConnectedMachinesStr;
                            pendingMachines2 = pendingMachines2 + pendingUpdateMachinesDbl;
                            maintMachines2 = maintMachines2 + maintMachinesDbl;
                            regMachines2 = regMachines2 + regMachinesDbl;
                            unregMachines2 = unregMachines2 + unregMachinesDbl;
                            agentErrMachines2 = agentErrMachines2 + agentErrMachinesStr;
                            intializingMachines2 = intializingMachines2 + initializingMachinesStr;
                            highCpuMachines2 = highCpuMachines2 + highCpuMachinesStr;
                            highLatencyMachines2 = highLatencyMachines2 + highLatencyMachinesStr;
                            highProfileMachines2 = highProfileMachines2 + highProfileMachinesStr;
                            poweredOnMachines2 = poweredOnMachines2 + poweredOnMachinesStr;
                            suspendedMachines2 = suspendedMachines2 + suspendedMachinesStr;
                            poweredOffMachines2 = poweredOffMachines2 + poweredOffMachinesStr;
                            unavailableMachines2 = unavailableMachines2 + unavailableMachinesStr;
                            unmanagedMachines2 = unmanagedMachines2 + unmanagedMachinesStr;
                            powerPendingMachines2 = powerPendingMachines2 + powerStateStr;
                            connFailedMachines2 = connFailedMachines2 + connFailedMachinesStr;
                            recentConnFailedMachines2 = recentConnFailedMachines2 + recentConnFailedMachinesStr;
                            deregisteredMachines2 = deregisteredMachines2 + deregisteredMachinesStr;
                            recentDeregisteredMachines2 = recentDeregisteredMachines2 + recentDeregisteredMachinesStr; 
                            errorMachines2 = errorMachines2 + errorMachinesStr;
                            recentErrorMachines2 = recentErrorMachines2 + recentErrorMachinesStr;  
                            totalSessions2 = totalSessions2 + totalSessionsDbl;
                            totalPendingSessions2 = totalPendingSessions2 + totalPendingSessionsDbl;
                            totalAssignedMachines2 = totalAssignedMachines2 + totalAssignedMachineList; 
                            totalUnassignedMachines2 = totalUnassignedMachines2 + totalUnassignedMachinesDbl;
                            totalPhysicalMachines2 = totalPhysicalMachines2 + totalConfiguredPhysicalMachinesDbl;
                            totalUnusedDays2 = totalUnusedDays2 + unusedMachinesDbl;
                        }
                     } else {
                        // Without machine-type reporting all groups share one bucket. Only this
                        // branch adds the public zone counts.
                        totalMachines = totalMachines + totalMachinesDbl;
                        availableMachines = availableMachines + availMachinesStr;
                        usedMachines = usedMachines + usedMachinesStr;
                        disconnectedMachines = disconnectedMachines + disConnectedMachinesStr;
                        pendingMachines = pendingMachines + pendingUpdateMachinesDbl;
                        maintMachines = maintMachines + maintMachinesDbl;
                        regMachines = regMachines + regMachinesDbl;
                        unregMachines = unregMachines + unregMachinesDbl;
                        agentErrMachines = agentErrMachines + agentErrMachinesStr;
                        intializingMachines = intializingMachines + initializingMachinesStr;
                        highCpuMachines = highCpuMachines + highCpuMachinesStr;
                        highLatencyMachines = highLatencyMachines + highLatencyMachinesStr;
                        highProfileMachines = highProfileMachines + highProfileMachinesStr;
                        poweredOnMachines = poweredOnMachines + poweredOnMachinesStr;
                        suspendedMachines = suspendedMachines + suspendedMachinesStr;
                        poweredOffMachines = poweredOffMachines + poweredOffMachinesStr;
                        unavailableMachines = unavailableMachines + unavailableMachinesStr;
                        unmanagedMachines = unmanagedMachines + unmanagedMachinesStr;
                        powerPendingMachines = powerPendingMachines + powerStateStr;
                        connFailedMachines = connFailedMachines + connFailedMachinesStr;
                        recentConnFailedMachines = recentConnFailedMachines + recentConnFailedMachinesStr;
                        deregisteredMachines = deregisteredMachines + deregisteredMachinesStr;
                        recentDeregisteredMachines = recentDeregisteredMachines + recentDeregisteredMachinesStr;  
                        errorMachines = errorMachines + errorMachinesStr;
                        recentErrorMachines = recentErrorMachines + recentErrorMachinesStr;  
                        publicZonesTotal = publicZonesTotal + publicZonesDbl;
                        totalSessions = totalSessions + totalSessionsDbl;
                        totalPendingSessions = totalPendingSessions + totalPendingSessionsDbl;
                        totalAssignedMachines = totalAssignedMachines + totalAssignedMachineList; 
                        totalUnassignedMachines = totalUnassignedMachines + totalUnassignedMachinesDbl;
                        totalPhysicalMachines = totalPhysicalMachines + totalConfiguredPhysicalMachinesDbl;
                        totalUnusedDays = totalUnusedDays + unusedMachinesDbl;
                     }

                     // No previous run to compare with, so the recent counts are not reported.
                     if (isFirstTime){
                        recentConnFailedMachinesStr = -5;
                        recentDeregisteredMachinesStr = -5;
                        recentErrorMachinesStr = -5;
                    }

                    // Server OS rows report -5 for available, user pressure and disconnected,
                    // while their real values were already added to the totals above.
                    if  (key.startsWith("Server OS Machines:")){
                        availMachinesStr = -5;               
                        userPressureDbl = -5;        
                        disConnectedMachinesStr = -5;         
                    }
    
                    // The order of values is the measure order and has to match across group and
                    // aggregate rows. There are 39 values, plus the unmanaged count as a 40th when
                    // measureCount exceeds 34.
                    ArrayList entArrayList = new ArrayList();
                    entArrayList.add(new Double(isAvail));
                    entArrayList.add(new Double(isPending));
                    entArrayList.add(new Double(totalMachinesDbl));
                    entArrayList.add(new Double(availMachinesStr));
                    entArrayList.add(new Double(usedMachinesStr));
                    entArrayList.add(new Double(userPressureDbl));
                    entArrayList.add(new Double(disConnectedMachinesStr));
                    entArrayList.add(new Double(notAvailableMeasureDG));
                    entArrayList.add(new Double(pendingUpdateMachinesDbl));
                    entArrayList.add(new Double(maintMachinesDbl));
                    entArrayList.add(new Double(regMachinesDbl));
                    entArrayList.add(new Double(unregMachinesDbl));
                    entArrayList.add(new Double(agentErrMachinesStr));
                    entArrayList.add(new Double(initializingMachinesStr));
                    entArrayList.add(new Double(highCpuMachinesStr));
                    entArrayList.add(new Double(highLatencyMachinesStr));
                    entArrayList.add(new Double(highProfileMachinesStr));
                    entArrayList.add(new Double(poweredOnMachinesStr));
                    entArrayList.add(new Double(suspendedMachinesStr));
                    entArrayList.add(new Double(poweredOffMachinesStr));
                    entArrayList.add(new Double(unavailableMachinesStr));
                    entArrayList.add(new Double(powerStateStr));
                    entArrayList.add(new Double(connFailedMachinesStr));
                    entArrayList.add(new Double(recentConnFailedMachinesStr));
                    entArrayList.add(new Double(deregisteredMachinesStr));
                    entArrayList.add(new Double(recentDeregisteredMachinesStr));
                    entArrayList.add(new Double(errorMachinesStr));
                    entArrayList.add(new Double(recentErrorMachinesStr));
                    entArrayList.add(new Double(provsioningTypeDbl));
                    entArrayList.add(new Double(totalMachsDbl));
                    entArrayList.add(new Double(publicZonesDbl));
                    entArrayList.add(new Double(userPressuresDbl));
                    entArrayList.add(new Double(totalSessionsFlag));
                    entArrayList.add(new Double(totalSessionsDbl));
                    entArrayList.add(new Double(totalPendingSessionsDbl));
                    entArrayList.add(new Double(totalAssignedMachineList));
                    entArrayList.add(new Double(totalUnassignedMachinesDbl));
                    entArrayList.add(new Double(totalConfiguredPhysicalMachinesDbl));
                    entArrayList.add(new Double(unusedMachinesDbl));
                    // Row length follows measureCount, so the base class and this list stay the
                    // same size.
                    if (measureCount > 34){
                        entArrayList.add(new Double(unmanagedMachinesStr));
                    }
                    // Each group's row is recorded under its own key, prefixed when machine-type
                    // reporting is on.
                    addNewMeasure(key, entArrayList);
                }

                // Runs once, after all group rows are built. Aggregate recent counts become -5 and
                // the recent maps are emptied, so no drill-down lists recent desktops from a run
                // with nothing to compare against.
                if (isFirstTime){
                    recentConnFailedMachines1 = -5;
                    recentDeregisteredMachines1 = -5;
                    recentErrorMachines1 = -5;
                    recentConnFailedMachines2 = -5;
                    recentDeregisteredMachines2 = -5;
                    recentErrorMachines2 = -5;
                    recentConnFailedMachines = -5;
                    recentDeregisteredMachines = -5;
                    recentErrorMachines = -5;
                    recentLastConnFailedDesktopsHash = new Hashtable();
                    recentLastDeregistrationDesktopsHash = new Hashtable();
                    recentLastErrorDesktopsHash = new Hashtable();
                    // From the next run on, recent counts are real, because setDDInformation
                    // already stored this run's desktop identities as the previous-run lists.
                    isFirstTime = false;
                }

                // Counts are already taken, so emptying a map here only removes its rows from the
                // drill-down data. Maps without a Show option, such as the recent, initializing,
                // unmanaged and unused-machine maps, keep their rows.
                if (!isShowAvailableMachineDD){
                    availableDesktopHash = new Hashtable();
                }
                if (!isShowRegMachinesDD){
                    registeredDesktopsHash = new Hashtable();
                }
                if (!isShowPoweredOnMachinesDD){
                    poweredOnDesktopsHash = new Hashtable();
                }
                if (!isShowUnregistedMachinesDD){
                    unRegisteredDesktopsHash = new Hashtable();
                }
                if (!isShowMachinesWithErrorDD){
                    lastErrorDesktopsHash = new Hashtable();
                }
                if (!isShowEntitledMachinesDD){
                    assignedMachineHash = new Hashtable();
                }
                if (!isShowNotEntitledMachinesDD){
                    unassignedMachineHash = new Hashtable();
                }
                
                if (!isShowTotalMachineDD){
                    totalDesktopsHash = new Hashtable();
                }
                if (!isShowSuspendedMachineDD){
                    suspendedDesktopsHash = new Hashtable();
                }
                if (!isShowPoweredOffMachineDD){
                    poweredOffDesktopsHash = new Hashtable();
                }
                if (!isShowUnknownStateMachineDD){
                    unavailableDesktopsHash = new Hashtable();
                }
                if (!isShowPendingMachineDD){
                    powerActionPendingDesktopsHash = new Hashtable();
                }
                if (!isShowUnderMaintenanceMachineDD){
                    maintenaceModeDesktopsHash = new Hashtable();
                }
                // An absent Show_connection_failed_machine_dd option empties this map too, despite
                // the field's true default, because the constructor always reassigns the flag.
                if (!isShowConnectionFailedMachineDD){
                    lastConnFailedDesktopsHash = new Hashtable();
                }
                if (!isShowDisconnectedMachineDD){
                    disConnectedDesktopHash = new Hashtable();
                }
                if (!isShowDeregisteredMachineDD){
                    lastDeregistrationDesktopsHash = new Hashtable();
                }
                if (!isShowEstablishedSessionDD){
                    establishedSessionHash = new Hashtable();
                }
                if (!isShowPendingSessionDD){
                    pendingSessionHash = new Hashtable();
                }
                if (!isShowPhysicalMachineDD){
                    physicalMachineHash = new Hashtable();
                }
                if (!isShowUsedMachineDD){
                    usedDesktopsHash = new Hashtable();
                }
                if (!isShowPendingUpdateMachineDD){
                    pendingUpdateDesktopsHash = new Hashtable();
                }
                if (!isShowHighCpuMachineDD){
                    highCpuDesktopsHash = new Hashtable();
                }
                if (!isShowHighLatencyMachineDD){
                    highLatencyDesktopsHash = new Hashtable();
                }
                if (!isShowHighProfiledMachineDD){
                    highProfileDesktopsHash = new Hashtable();
                }
                if (!isShowAgentErrorMachineDD){
                    agentErrorDesktopsHash = new Hashtable();
                }

                // Two aggregate rows replace the single All row when machine-type reporting is on.
                if (isReportByMachineType){
                   // With 20 Desktop OS machines, 8 in use and 2 disconnected, the pressure is 10
                   // / 20 × 100 = 50.
                   double totalUsed1 = usedMachines1 + disconnectedMachines1;
                   if (totalUsed1 > 0 && totalMachines1 > 0){
                        userPressureAvg1 = (totalUsed1/totalMachines1) * 100;
                   }

                    ArrayList entArrayList1 = new ArrayList();
                    entArrayList1.add(new Double(totalDG1));
                    entArrayList1.add(new Double(totalDesktopOSDGs1));
                    entArrayList1.add(new Double(totalMachines1));
                    entArrayList1.add(new Double(availableMachines1));
                    entArrayList1.add(new Double(usedMachines1));
                    entArrayList1.add(new Double(userPressureAvg1));
                    entArrayList1.add(new Double(disconnectedMachines1));
                    entArrayList1.add(new Double(notAvailableMeasure1));
                    entArrayList1.add(new Double(pendingMachines1));
                    entArrayList1.add(new Double(maintMachines1));
                    entArrayList1.add(new Double(regMachines1));
                    entArrayList1.add(new Double(unregMachines1));
                    entArrayList1.add(new Double(agentErrMachines1));
                    entArrayList1.add(new Double(intializingMachines1));
                    entArrayList1.add(new Double(highCpuMachines1));
                    entArrayList1.add(new Double(highLatencyMachines1));
                    entArrayList1.add(new Double(highProfileMachines1));
                    entArrayList1.add(new Double(poweredOnMachines1));
                    entArrayList1.add(new Double(suspendedMachines1));
                    entArrayList1.add(new Double(poweredOffMachines1));
                    entArrayList1.add(new Double(unavailableMachines1));
                    entArrayList1.add(new Double(powerPendingMachines1));
                    entArrayList1.add(new Double(connFailedMachines1));
                    entArrayList1.add(new Double(recentConnFailedMachines1));
                    entArrayList1.add(new Double(deregisteredMachines1));
                    entArrayList1.add(new Double(recentDeregisteredMachines1));
                    entArrayList1.add(new Double(errorMachines1));
                    entArrayList1.add(new Double(recentErrorMachines1));
                    // The provisioning type, group machine total, user pressure column and session
                    // flag are per-group values, so these four positions are -5 in aggregate rows.
                    // The public zone position sits between them.
                    entArrayList1.add(new Double(-5.0));
                    entArrayList1.add(new Double(-5.0));
                    entArrayList1.add(new Double(publicZonesTotal1));
                    entArrayList1.add(new Double(-5.0));
                    entArrayList1.add(new Double(-5.0));
                    entArrayList1.add(new Double(totalSessions1));
                    entArrayList1.add(new Double(totalPendingSessions1));
                    entArrayList1.add(new Double(totalAssignedMachines1));
                    entArrayList1.add(new Double(totalUnassignedMachines1));
                    entArrayList1.add(new Double(totalPhysicalMachines1));
                    entArrayList1.add(new Double(totalUnusedDays1));
                    if (measureCount > 34){
                        entArrayList1.add(new Double(unmanagedMachines1));
                    }
                    // Aggregate names follow the same prefix scheme as group keys, with All in
                    // place of a group name.
                    addNewMeasure("Desktop OS Machines:All", entArrayList1);

                    double totalUsed2 = usedMachines2 + disconnectedMachines2;
                    if (totalUsed2 > 0 && totalMachines2 > 0){
                        userPressureAvg2 = (totalUsed2/totalMachines2) * 100;
                    }

                    ArrayList entArrayList2 = new ArrayList();
                    entArrayList2.add(new Double(totalDG2));
                    entArrayList2.add(new Double(totalDesktopOSDGs2));
                    entArrayList2.add(new Double(totalMachines2));
                    // As in each Server OS group row, available, user pressure and disconnected
                    // are fixed at -5 here.
                    entArrayList2.add(new Double(-5.0));
                    entArrayList2.add(new Double(usedMachines2));
                    entArrayList2.add(new Double(-5.0));
                    entArrayList2.add(new Double(-5.0));
                    entArrayList2.add(new Double(notAvailableMeasure2));
                    entArrayList2.add(new Double(pendingMachines2));
                    entArrayList2.add(new Double(maintMachines2));
                    entArrayList2.add(new Double(regMachines2));
                    entArrayList2.add(new Double(unregMachines2));
                    entArrayList2.add(new Double(agentErrMachines2));
                    entArrayList2.add(new Double(intializingMachines2));
                    entArrayList2.add(new Double(highCpuMachines2));
                    entArrayList2.add(new Double(highLatencyMachines2));
                    entArrayList2.add(new Double(highProfileMachines2));
                    entArrayList2.add(new Double(poweredOnMachines2));
                    entArrayList2.add(new Double(suspendedMachines2));
                    entArrayList2.add(new Double(poweredOffMachines2));
                    entArrayList2.add(new Double(unavailableMachines2));
                    entArrayList2.add(new Double(powerPendingMachines2));
                    entArrayList2.add(new Double(connFailedMachines2));
                    entArrayList2.add(new Double(recentConnFailedMachines2));
                    entArrayList2.add(new Double(deregisteredMachines2));
                    entArrayList2.add(new Double(recentDeregisteredMachines2));
                    entArrayList2.add(new Double(errorMachines2));
                    entArrayList2.add(new Double(recentErrorMachines2));
                    entArrayList2.add(new Double(-5.0));
                    entArrayList2.add(new Double(-5.0));
                    entArrayList2.add(new Double(publicZonesTotal2));
                    entArrayList2.add(new Double(-5.0));
                    entArrayList2.add(new Double(-5.0));
                    entArrayList2.add(new Double(totalSessions2));
                    entArrayList2.add(new Double(totalPendingSessions2));
                    entArrayList2.add(new Double(totalAssignedMachines2));
                    entArrayList2.add(new Double(totalUnassignedMachines2));
                    entArrayList2.add(new Double(totalPhysicalMachines2));
                    entArrayList2.add(new Double(totalUnusedDays2));
                    if (measureCount > 34){
                        entArrayList2.add(new Double(unmanagedMachines2));
                    }
                    addNewMeasure("Server OS Machines:All", entArrayList2);
                } else {

                    // Pressure for the single All row is computed the same way, from the summed
                    // used, disconnected and total counts.
                    double totalUsed = usedMachines + disconnectedMachines;
                    if (totalUsed > 0 && totalMachines > 0){
                        userPressureAvg = (totalUsed/totalMachines) * 100;
                    }

                    ArrayList entArrayList = new ArrayList();
                    entArrayList.add(new Double(totalDG));
                    entArrayList.add(new Double(totalDesktopOSDGs));
                    entArrayList.add(new Double(totalMachines));
                    entArrayList.add(new Double(availableMachines));
                    entArrayList.add(new Double(usedMachines));
                    entArrayList.add(new Double(userPressureAvg));
                    entArrayList.add(new Double(disconnectedMachines));
                    entArrayList.add(new Double(notAvailableMeasure));
                    entArrayList.add(new Double(pendingMachines));
                    entArrayList.add(new Double(maintMachines));
                    entArrayList.add(new Double(regMachines));
                    entArrayList.add(new Double(unregMachines));
                    entArrayList.add(new Double(agentErrMachines));
                    entArrayList.add(new Double(intializingMachines));
                    entArrayList.add(new Double(highCpuMachines));
                    entArrayList.add(new Double(highLatencyMachines));
                    entArrayList.add(new Double(highProfileMachines));
                    entArrayList.add(new Double(poweredOnMachines));
                    entArrayList.add(new Double(suspendedMachines));
                    entArrayList.add(new Double(poweredOffMachines));
                    entArrayList.add(new Double(unavailableMachines));
                    entArrayList.add(new Double(powerPendingMachines));
                    entArrayList.add(new Double(connFailedMachines));
                    entArrayList.add(new Double(recentConnFailedMachines));
                    entArrayList.add(new Double(deregisteredMachines));
                    entArrayList.add(new Double(recentDeregisteredMachines));
                    entArrayList.add(new Double(errorMachines));
                    entArrayList.add(new Double(recentErrorMachines));
                    entArrayList.add(new Double(-5.0));
                    entArrayList.add(new Double(-5.0));
                    entArrayList.add(new Double(publicZonesTotal));
                    entArrayList.add(new Double(-5.0));
                    entArrayList.add(new Double(-5.0));
                    entArrayList.add(new Double(totalSessions));
                    entArrayList.add(new Double(totalPendingSessions));
                    entArrayList.add(new Double(totalAssignedMachines));
                    entArrayList.add(new Double(totalUnassignedMachines));
                    entArrayList.add(new Double(totalPhysicalMachines));
                    entArrayList.add(new Double(totalUnusedDays));
                    if (measureCount > 34){
                        entArrayList.add(new Double(unmanagedMachines));
                    }
                    addNewMeasure("All", entArrayList);
                }
            }
            catch(Exception ex)
            {
                // The stack trace is logged as text against entity. The exception is not rethrown,
                // so the caller sees the pass end normally.
                String stackTrace = EgInstallInfo.getStackTraceAsString(ex);
                logToErrorFile("ERROR",entity, stackTrace);
            }
    }

    /**
     * Sorts every virtual desktop row into the per-key state maps and replaces the previous-run
     * identity lists that decide which failures, deregistrations and errors count as recent. It
     * reads machineTypeHash and dateTimeList, so computeMeasures must fill both first. With no
     * desktop rows it returns before touching the previous-run lists, which keep the identities
     * from the last run that had rows.
     */
    private void setDDInformation(){
        ArrayList dDList = (ArrayList) ctxCdOutputHash.get (reportingName+":VirtualDesktops");
        if (dDList == null || dDList.size() == 0){
            return;
        }

        // Collect this run's identities. They are swapped in as the previous-run lists at the end,
        // never merged with them.
        ArrayList reg_ConnFailedMachines = new ArrayList();
        ArrayList reg_DeregisteredMachines = new ArrayList();
        ArrayList reg_ErrorMachines = new ArrayList();

        // The null guards keep the contains checks below from failing even if a list was cleared
        // elsewhere.
        if (prevRecentConnFailedDesktopsList == null){
            prevRecentConnFailedDesktopsList = new ArrayList();
        }
       
        if (prevRecentDeregistrationDesktopsList == null){
            prevRecentDeregistrationDesktopsList = new ArrayList();
        } 
        
        if (prevRecentErrorDesktopsList == null){
            prevRecentErrorDesktopsList = new ArrayList();
        }

        int ddListSize = dDList.size();
        for (int i=0; i < ddListSize; i++){
            ArrayList subList = (ArrayList) dDList.get (i);
            // 36 columns are required because index 35, the fault state, is the last column read
            // unconditionally.
            if (subList == null || subList.size() < 36){
               continue;
            }
                    
            String ddName = (String) subList.get (0);
            String catalogName = (String) subList.get (1);
            String userName = (String) subList.get (2);
            String isPreLaunch = (String) subList.get (3);
            String hiResPol = (String) subList.get (4);
            String ddPowerState = (String) subList.get (5);
            String regstate = (String) subList.get (6);
            String isAvail = (String) subList.get (7);
            String dgName = (String) subList.get (8);
            String agentVersion = (String) subList.get (9);
            String agentErrDetails = (String) subList.get (10);
            String provsioningType = (String) subList.get (11);
            String ddPowerAvail = (String) subList.get (12);
            String inMaintenanceMode = (String) subList.get (13);
            String isReg = (String) subList.get (14);
            String userNameChk = (String) subList.get (15);
            String sessionChk = (String) subList.get (16);
            String lastConnFailedTime = (String) subList.get (17);
            String isPendingUpdate = (String) subList.get (18);
            String lastConnectionTime = (String) subList.get (19);
            String affectedBy = (String) subList.get (20);
            String lastConnFailedDetails= (String) subList.get (21);
            String lastSessionId = (String) subList.get (22);
            String powerActionPending = (String) subList.get (23);
            String totalFailuresIn24hrs = (String) subList.get (24);
            String lastDeregisteredTime = (String) subList.get (25);
            String lastDeregistrationDetails = (String) subList.get (26);
            String lastErrorDate = (String) subList.get (27);
            String lastErrorDetails = (String) subList.get (28);
            String lastErrorDetCode = (String) subList.get (29);
            String totalErrorsIn24hrs = (String) subList.get (30);
            String lastReboot = (String) subList.get (31);
            String ipAddress = (String) subList.get (32);
            String lastPowerActionMsgCode = (String) subList.get (33);
            String lastPowerActionMsg = (String) subList.get (34);
            String faultState = (String) subList.get (35);

            // A desktop whose group is missing from machineTypeHash keeps the bare group name as
            // its key, even when machine-type reporting is on.
            String key = dgName;
            if (isReportByMachineType){
                String machineType = (String) machineTypeHash.get (dgName);
                if (machineType != null){
                    key = machineType + key;
                }
            }

            // The total list gets every desktop, whatever its state, so it is the denominator for
            // user pressure.
            ArrayList machList = (ArrayList) totalDesktopsHash.get(key);
            if (machList == null){
                machList = new ArrayList();
                machList.add(subList);
            } else {
                machList.add(subList);
            }
            totalDesktopsHash.put(key, machList);
          
            // The availability comparisons ignore case. InUse and inuse both count as used.
            if (isAvail.equalsIgnoreCase ("Available")){
                 machList = (ArrayList) availableDesktopHash.get(key);
                 if (machList == null){
                    machList = new ArrayList();
                    machList.add(subList);
                 } else {
                    machList.add(subList);
                 }
                 availableDesktopHash.put(key, machList);
            } else if (isAvail.equalsIgnoreCase ("Disconnected")){
                machList = (ArrayList) disConnectedDesktopHash.get(key);
                if (machList == null){
                    machList = new ArrayList();
                    machList.add(subList);
                } else {
                    machList.add(subList);
                }
                disConnectedDesktopHash.put(key, machList);
            }else if (isAvail.equalsIgnoreCase ("InUse")){
                machList = (ArrayList) usedDesktopsHash.get(key);
                if (machList == null){
                    machList = new ArrayList();
                    machList.add(subList);
                } else {
                    machList.add(subList);
                }
                usedDesktopsHash.put(key, machList);
            }
            
            // Exactly one registration map receives each desktop. Any state text other than the
            // four named ones, such as a misspelling, is filed with AgentError.
            if (regstate.equalsIgnoreCase("Registered")){
                machList = (ArrayList) registeredDesktopsHash.get(key);
                if (machList == null){
                    machList = new ArrayList();
                    machList.add(subList);
                 } else {
                    machList.add(subList);
                 }
                 registeredDesktopsHash.put(key, machList);
            } else if (regstate.equalsIgnoreCase("Unregistered")){
                 machList = (ArrayList) unRegisteredDesktopsHash.get(key);
                 if (machList == null){
                    machList = new ArrayList();
                    machList.add(subList);
                 } else {
                    machList.add(subList);
                 }
                 unRegisteredDesktopsHash.put(key, machList);
             } else if (regstate.equalsIgnoreCase("Initializing")){
                 machList = (ArrayList) initializingDesktopsHash.get(key);
                 if (machList == null){
                    machList = new ArrayList();
                    machList.add(subList);
                 } else {
                    machList.add(subList);
                 }
                 initializingDesktopsHash.put(key, machList);
           } else if (regstate.equalsIgnoreCase("AgentError")){
                machList = (ArrayList) agentErrorDesktopsHash.get(key);
                if (machList == null){
                    machList = new ArrayList();
                    machList.add(subList);
                } else {
                    machList.add(subList);
                }
                agentErrorDesktopsHash.put(key, machList);
            } else {
                machList = (ArrayList) agentErrorDesktopsHash.get(key);
                if (machList == null){
                    machList = new ArrayList();
                    machList.add(subList);
                } else {
                    machList.add(subList);
                }
                agentErrorDesktopsHash.put(key, machList);
            }    

            // A power state matching none of these names, such as an empty value, leaves the
            // desktop out of every power map while it still counts in the total.
            if (ddPowerState.equalsIgnoreCase ("On") || ddPowerState.equalsIgnoreCase ("TurningOn") || ddPowerState.equalsIgnoreCase ("Resuming")){
                machList = (ArrayList) poweredOnDesktopsHash.get(key);
                if (machList == null){
                    machList = new ArrayList();
                    machList.add(subList);
                 } else {
                    machList.add(subList);
                 }
                 poweredOnDesktopsHash.put(key, machList);
            } else if (ddPowerState.equalsIgnoreCase ("Suspending") || ddPowerState.equalsIgnoreCase ("Suspended")){
                machList = (ArrayList) suspendedDesktopsHash.get(key);
                if (machList == null){
                    machList = new ArrayList();
                    machList.add(subList);
                 } else {
                    machList.add(subList);
                 }
                 suspendedDesktopsHash.put(key, machList);
            } else if (ddPowerState.equalsIgnoreCase ("Off") || ddPowerState.equalsIgnoreCase ("TurningOff")){
                machList = (ArrayList) poweredOffDesktopsHash.get(key);
                if (machList == null){
                    machList = new ArrayList();
                    machList.add(subList);
                 } else {
                    machList.add(subList);
                 }
                 poweredOffDesktopsHash.put(key, machList);
            } else if (ddPowerState.equalsIgnoreCase ("Unavailable") || ddPowerState.equalsIgnoreCase ("Unknown")){
                machList = (ArrayList) unavailableDesktopsHash.get(key);
                if (machList == null){
                    machList = new ArrayList();
                    machList.add(subList);
                 } else {
                    machList.add(subList);
                 }
                 unavailableDesktopsHash.put(key, machList);
            } else if (ddPowerState.equalsIgnoreCase ("Unmanaged")){
                machList = (ArrayList) unManagedMachinesHash.get(key);
                if (machList == null){
                    machList = new ArrayList();
                    machList.add(subList);
                 } else {
                    machList.add(subList);
                 }
                 unManagedMachinesHash.put(key, machList);
            }

            // Only the exact text True, ignoring case, marks a pending power action. Other values
            // such as 1 do not.
            if (powerActionPending.equalsIgnoreCase ("True")){
                machList = (ArrayList) powerActionPendingDesktopsHash.get(key);
                if (machList == null){
                    machList = new ArrayList();
                    machList.add(subList);
                 } else {
                    machList.add(subList);
                 }
                 powerActionPendingDesktopsHash.put(key, machList);
            }

            // A fault state of - means no fault. Index 35 is compared again through faultState1,
            // and index 36 only on rows of 37 or more columns, so a desktop can join several fault
            // maps at once.
            if (faultState != null && !faultState.equalsIgnoreCase("-")){
                 String faultState1 = "";
                 String faultState2 = "";
                 int subListSize = subList.size();
                 if (subListSize > 35){
                    faultState1 = (String) subList.get (35);
                    if (subListSize > 36){
                        faultState2 = (String) subList.get (36);
                    }
                 }

                 // Each column must equal the fault name exactly, ignoring case. A combined value
                 // listing two faults in one column matches neither.
                 if (faultState.equalsIgnoreCase("CPU") || faultState1.equalsIgnoreCase ("CPU") || faultState2.equalsIgnoreCase ("CPU")){
                    machList = (ArrayList) highCpuDesktopsHash.get(key);
                    if (machList == null){
                        machList = new ArrayList();
                        machList.add(subList);
                     } else {
                        machList.add(subList);
                     }
                     highCpuDesktopsHash.put(key, machList);
                 }

                 if (faultState.equalsIgnoreCase("ICALatency") || faultState1.equalsIgnoreCase ("ICALatency") || faultState2.equalsIgnoreCase ("ICALatency")){
                    machList = (ArrayList) highLatencyDesktopsHash.get(key);
                    if (machList == null){
                        machList = new ArrayList();
                        machList.add(subList);
                     } else {
                        machList.add(subList);
                     }
                     highLatencyDesktopsHash.put(key, machList);
                 }

                 if (faultState.equalsIgnoreCase("UPMLogonTime") || faultState1.equalsIgnoreCase ("UPMLogonTime") || faultState2.equalsIgnoreCase ("UPMLogonTime")){
                    machList = (ArrayList) highProfileDesktopsHash.get(key);
                    if (machList == null){
                        machList = new ArrayList();
                        machList.add(subList);
                     } else {
                        machList.add(subList);
                     }
                     highProfileDesktopsHash.put(key, machList);
                 }
            } 

            // Machines not connected to for at least the configured number of days.
            if (lastConnectionTime != null && lastConnectionTime.trim().length() > 0){
                // dateTime stays empty when no pattern row came back. getTimeInMilliSeconds then
                // returns 0, so the desktop is not counted as unused.
                String dateTime = "";
                if (dateTimeList != null && dateTimeList.size() > 0){
                    dateTime = (String) dateTimeList.get(0);
                }
                // The reference time is read per desktop, so desktops compared during one run may
                // use slightly different current times.
                long cDate = System.currentTimeMillis();
                long lastDate = getTimeInMilliSeconds(dateTime, lastConnectionTime);
                // lastDate of 0 marks an unparseable time and is never counted. With a 30-day
                // threshold, a desktop idle for 31 days counts and one idle for 29 does not. A
                // threshold of 0 counts any parseable time that is not in the future.
                if (lastDate > 0 && (cDate - lastDate >= unusedMachineInDays)){
                    machList = (ArrayList) machineLastConnectionTimeHash.get (key);
                    if (machList == null){
                        machList = new ArrayList();
                        machList.add (subList);
                    } else {
                        machList.add (subList);
                    }
                    machineLastConnectionTimeHash.put (key, machList);
                }
            } 

            // A machine counts as recent if it was not reported in the previous run.
            String newKey = key+"#~#"+ddName;
            // Both None and - mean no failure is recorded. Any other text, even one that is not a
            // date, counts as a failure.
            if (!lastConnFailedTime.equalsIgnoreCase("None") && !lastConnFailedTime.equalsIgnoreCase("-")){
                machList = (ArrayList) lastConnFailedDesktopsHash.get(key);
                if (machList == null){
                    machList = new ArrayList();
                    machList.add(subList);
                 } else {
                    machList.add(subList);
                 }
                 lastConnFailedDesktopsHash.put(key, machList);
                 // The identity is recorded whether or not the desktop is recent, so a desktop
                 // failing in consecutive runs is recent only the first time. If run one flags A
                 // and run two flags A and B, only B goes to the recent map in run two.
                 reg_ConnFailedMachines.add (newKey);
                 if (!prevRecentConnFailedDesktopsList.contains(newKey)){
                    machList = (ArrayList) recentLastConnFailedDesktopsHash.get(key);
                    if (machList == null){
                        machList = new ArrayList();
                        machList.add(subList);
                     } else {
                        machList.add(subList);
                     }
                     recentLastConnFailedDesktopsHash.put(key, machList);
                 }
            }

            // Only - means none here, unlike the failure time, which also treats None as none.
            if (!lastDeregisteredTime.equalsIgnoreCase("-")){
                machList = (ArrayList) lastDeregistrationDesktopsHash.get(key);
                if (machList == null){
                    machList = new ArrayList();
                    machList.add(subList);
                 } else {
                    machList.add(subList);
                 }
                 lastDeregistrationDesktopsHash.put(key, machList);
                 reg_DeregisteredMachines.add (newKey);
                 if (!prevRecentDeregistrationDesktopsList.contains(newKey)){
                    machList = (ArrayList) recentLastDeregistrationDesktopsHash.get(key);
                    if (machList == null){
                        machList = new ArrayList();
                        machList.add(subList);
                     } else {
                        machList.add(subList);
                     }
                     recentLastDeregistrationDesktopsHash.put(key, machList);
                 }
            } 

            // Error dates follow the same rule as deregistration: anything other than - records
            // the desktop and its identity for the next comparison.
            if (!lastErrorDate.equalsIgnoreCase("-")){
                machList = (ArrayList) lastErrorDesktopsHash.get(key);
                if (machList == null){
                    machList = new ArrayList();
                    machList.add(subList);
                 } else {
                    machList.add(subList);
                 }
                 lastErrorDesktopsHash.put(key, machList);
                 reg_ErrorMachines.add (newKey);
                 if (!prevRecentErrorDesktopsList.contains(newKey)){
                    machList = (ArrayList) recentLastErrorDesktopsHash.get(key);
                    if (machList == null){
                        machList = new ArrayList();
                        machList.add(subList);
                     } else {
                        machList.add(subList);
                     }
                     recentLastErrorDesktopsHash.put(key, machList);
                 }
            } 

            // The pending-update flag must equal True, ignoring case, for the desktop to count.
            if (isPendingUpdate.equalsIgnoreCase("True")){
                machList = (ArrayList) pendingUpdateDesktopsHash.get(key);
                if (machList == null){
                    machList = new ArrayList();
                    machList.add(subList);
                 } else {
                    machList.add(subList);
                 }
                 pendingUpdateDesktopsHash.put(key, machList);
            } 

            // Maintenance mode is tested independently of power and registration, so a desktop in
            // maintenance still appears in those maps.
            if (inMaintenanceMode.equalsIgnoreCase("True")){
                machList = (ArrayList) maintenaceModeDesktopsHash.get(key);
                if (machList == null){
                    machList = new ArrayList();
                    machList.add(subList);
                 } else {
                    machList.add(subList);
                 }
                 maintenaceModeDesktopsHash.put(key, machList);
            }
        }

        // Replacing the lists means a desktop that is unflagged for one run and flagged again the
        // next counts as recent again.
        prevRecentConnFailedDesktopsList = reg_ConnFailedMachines;
        prevRecentDeregistrationDesktopsList = reg_DeregisteredMachines;
        prevRecentErrorDesktopsList = reg_ErrorMachines;
    }

    /**
     * Resets cross-run state after a run with no usable data. The next successful run reports
     * recent counts as -5 and becomes the new comparison baseline.
     */
    private void removePreviousData(){
        isFirstTime = true;
        prevRecentConnFailedDesktopsList = new ArrayList();
        prevRecentDeregistrationDesktopsList = new ArrayList();
        prevRecentErrorDesktopsList = new ArrayList();
    }

    /**
     * Turns a pattern description and a time text into epoch milliseconds. It returns 0 when the
     * description has fewer than three whitespace-separated tokens or when any step throws, and
     * callers treat 0 as no usable time.
     */
    public long getTimeInMilliSeconds(String dateValue, String time){
         long tt = 0;

         try {
            // Only the first three tokens form the pattern, and any further tokens are ignored. A
            // description of dd/MM/yyyy HH:mm:ss tt becomes the pattern dd/MM/yyyy HH:mm:ss a.
            StringTokenizer stt = new StringTokenizer (dateValue);
            if (stt.countTokens() >= 3){
                String v1 = stt.nextToken();
                String v2 = stt.nextToken();
                String v3 = stt.nextToken();

                String fmt = "";
                if (v3 != null && v3.trim().length() > 0){
                    v3 = v3.trim();
                    // .NET AM/PM designator maps to the Java one.
                    if (v3.equalsIgnoreCase("tt") || v3.equalsIgnoreCase("t")){
                        v3 = "a";
                    }
                    fmt = v1+ " " + v2 + " " + v3;
                } else {
                    fmt = v1+ " " + v2;
                }

                // SimpleDateFormat uses the default locale and time zone, so the accepted AM/PM
                // text and the resulting milliseconds depend on the host settings. parse reads
                // from the start of the time text and ignores anything after a successful match.
                SimpleDateFormat sdf = new SimpleDateFormat(fmt);
                Date date = sdf.parse(time);
                if (date != null){
                    tt = date.getTime();
                }
            }
         } catch (Exception eee){}

         // Returns 0 unless the parse succeeded, since tt is only assigned after a parsed date.
         return tt;
    }
}
