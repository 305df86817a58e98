/*
 * Turns a per-run snapshot of desktop groups and virtual desktops into one row of measures for
 * each group and a combined "All" row. computeMeasures first clears every per-group map, then
 * calls collectMetrics and checks outputHash. It then calls setDDInformation, which reads the
 * VirtualDesktops and UnavailableVirtualDesktops lists from controllerOutputHash and files each
 * desktop under its group name in the maps. Back in computeMeasures, each group's counts are the
 * sizes of its lists, and the counts are added into running totals. Two fields persist between
 * runs, prevRecentConnFailedDesktopsList and isFirstTime, so that only connection failures that
 * are new since the last run count as recent.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Each public Hashtable field is keyed by group name and holds an ArrayList of desktop entries.
 * Each computeMeasures run builds them anew, so they describe only the latest snapshot.
 */
public class XDCtrlGroupTest extends XDTestBase {
    /**
     * Holds every desktop whose state column is non-empty, whatever the state, so its list size is
     * the group's desktop count that the percentages divide by.
     */
    public Hashtable totalDesktopHash = new Hashtable();
    public Hashtable availDesktopHash = new Hashtable();
    public Hashtable disConnDesktopHash = new Hashtable();
    public Hashtable usedDesktopsHash = new Hashtable();
    public Hashtable unRegDesktopsHash = new Hashtable();
    public Hashtable highCpuDesktopsHash = new Hashtable();
    public Hashtable highLatencyDesktopsHash = new Hashtable();
    public Hashtable highProfileDesktopsHash = new Hashtable();
    /**
     * Each entry here is a desktop info list extended with the failure reason and four more
     * columns, so it has 15 elements instead of 10.
     */
    public Hashtable lastConnFailedDesktopsHash = new Hashtable();
    public Hashtable pendingUpdateDesktopsHash = new Hashtable();
    public Hashtable poweredOffDesktopsHash = new Hashtable();
    public Hashtable unavailableDesktopsHash = new Hashtable();
    /**
     * Holds only those failing desktops whose group#~#desktop key was absent from
     * prevRecentConnFailedDesktopsList when this run's rows were read.
     */
    public Hashtable recentLastConnFailedDesktopsHash = new Hashtable();
    public Hashtable maintenanceModeDesktopsHash = new Hashtable();
    public Hashtable nonMaintenanceModeDesktopsHash = new Hashtable();
    /**
     * Set only in the constructor, from the parameter "maintenance_mode_enabled_DD".
     */
    public boolean isMaintaenanceEnabledDD = false;
    public boolean isMaintaenanceDisabledDD = false;
    /**
     * Holds the group#~#desktop keys of every desktop that had a failure reason in the last
     * processed desktop list, and setDDInformation compares the current run against it. It is
     * reset to empty whenever a run finds no output or no groups.
     */
    private ArrayList prevRecentConnFailedDesktopsList = new ArrayList();
    /**
     * Stays true until a run reaches the end of computeMeasures with groups present. While it is
     * true, the recent-failure measures are reported as -1 instead of a count, because there is no
     * earlier list to compare against.
     */
    private boolean isFirstTime = true;

    /**
     * After the base class takes the raw parameters, two optional switches are read with the same
     * rule: a trimmed value of "true" or "yes" in any case turns the switch on, and null or any
     * other text leaves it off.
     */
    public XDCtrlGroupTest(String[] params) {
        super(params);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
        String enabledValue = getValueForParam("maintenance_mode_enabled_DD");
        // For example, " YES " and "True" give true, while "1", "on" and a missing parameter give
        // false.
        if (enabledValue == null || (!enabledValue.trim().equalsIgnoreCase("true") && !enabledValue.trim().equalsIgnoreCase("yes"))) {
            this.isMaintaenanceEnabledDD = false;
        } else {
            this.isMaintaenanceEnabledDD = true;
        }
        String disabledValue = getValueForParam("maintenance_mode_disabled_DD");
        if (disabledValue == null || (!disabledValue.trim().equalsIgnoreCase("true") && !disabledValue.trim().equalsIgnoreCase("yes"))) {
            this.isMaintaenanceDisabledDD = false;
        } else {
            this.isMaintaenanceDisabledDD = true;
        }
    }

    /**
     * Replaces the per-group maps with empty ones. It leaves prevRecentConnFailedDesktopsList and
     * isFirstTime untouched, so the recent-failure comparison carries over across this call.
     */
    @Override
    public void freeTest() {
        this.totalDesktopHash = new Hashtable();
        this.availDesktopHash = new Hashtable();
        this.disConnDesktopHash = new Hashtable();
        this.usedDesktopsHash = new Hashtable();
        this.unRegDesktopsHash = new Hashtable();
        this.highCpuDesktopsHash = new Hashtable();
        this.highLatencyDesktopsHash = new Hashtable();
        this.highProfileDesktopsHash = new Hashtable();
        this.lastConnFailedDesktopsHash = new Hashtable();
        this.pendingUpdateDesktopsHash = new Hashtable();
        this.poweredOffDesktopsHash = new Hashtable();
        this.unavailableDesktopsHash = new Hashtable();
        this.recentLastConnFailedDesktopsHash = new Hashtable();
        this.maintenanceModeDesktopsHash = new Hashtable();
        this.nonMaintenanceModeDesktopsHash = new Hashtable();
    }

    /**
     * Emits one measure list per group through addNewMeasure and then one for "All". Any exception
     * thrown along the way stops the run in the catch block, and in that case no "All" row is
     * added.
     */
    @Override
    public void computeMeasures(Hashtable hashtable) {
        double totalUsedPct;
        double totalDesktops = 0.0d;
        double totalAvailable = 0.0d;
        double totalDisconnected = 0.0d;
        double totalInUse = 0.0d;
        double totalUnregistered = 0.0d;
        double totalRegistered = 0.0d;
        double totalHighCpu = 0.0d;
        double totalHighLatency = 0.0d;
        double totalHighProfile = 0.0d;
        double totalLastConnFailed = 0.0d;
        double totalPendingUpdate = 0.0d;
        double totalPoweredOff = 0.0d;
        double totalUnavailable = 0.0d;
        double totalRecentConnFailed = 0.0d;
        double totalMaintenance = 0.0d;
        double totalNonMaintenance = 0.0d;
        double totalMaintenancePct = 0.0d;
        // The maps must be emptied before setDDInformation runs, because that method only appends
        // to existing lists. Without this reset, counts from earlier runs would pile up.
        this.totalDesktopHash = new Hashtable();
        this.availDesktopHash = new Hashtable();
        this.disConnDesktopHash = new Hashtable();
        this.usedDesktopsHash = new Hashtable();
        this.unRegDesktopsHash = new Hashtable();
        this.highCpuDesktopsHash = new Hashtable();
        this.highLatencyDesktopsHash = new Hashtable();
        this.highProfileDesktopsHash = new Hashtable();
        this.lastConnFailedDesktopsHash = new Hashtable();
        this.pendingUpdateDesktopsHash = new Hashtable();
        this.poweredOffDesktopsHash = new Hashtable();
        this.unavailableDesktopsHash = new Hashtable();
        this.recentLastConnFailedDesktopsHash = new Hashtable();
        this.maintenanceModeDesktopsHash = new Hashtable();
        this.nonMaintenanceModeDesktopsHash = new Hashtable();
        try {
            collectMetrics();
            // With no output at all, the failure history is dropped and the next run with data is
            // treated as a first run again.
            if (this.outputHash == null || this.outputHash.size() == 0) {
                this.prevRecentConnFailedDesktopsList = new ArrayList();
                this.isFirstTime = true;
                return;
            }
            // Returns before any measures are built, and prevRecentConnFailedDesktopsList and
            // isFirstTime stay as they were.
            if (this.isOnlyMaster) {
                return;
            }
            // The group list is stored under the reporting name followed by ":DesktopGroups". Each
            // row is an ArrayList of Strings: group name, a second column, and a numeric value.
            ArrayList groups = (ArrayList) this.outputHash.get(this.reportingName + ":DesktopGroups");
            if (groups == null || groups.size() == 0) {
                this.prevRecentConnFailedDesktopsList = new ArrayList();
                this.isFirstTime = true;
                return;
            }
            // This must come before the loop, because the loop's counts are read entirely from the
            // maps that setDDInformation fills.
            setDDInformation();
            int size = groups.size();
            for (int i = 0; i < size; i++) {
                ArrayList groupRow = (ArrayList) groups.get(i);
                // Rows that are null or have fewer than three columns are skipped and add nothing
                // to the totals. A group with no entry in a map keeps a count of zero.
                if (groupRow != null && groupRow.size() >= 3) {
                    String groupName = (String) groupRow.get(0);
                    String groupDetail = (String) groupRow.get(1);
                    // The third column is parsed by getIntValue, so a blank or non-numeric value
                    // gives 0 rather than an exception.
                    double groupValue = getIntValue((String) groupRow.get(2));
                    double desktops = 0.0d;
                    double available = 0.0d;
                    double disconnected = 0.0d;
                    double inUse = 0.0d;
                    double unregistered = 0.0d;
                    double highCpu = 0.0d;
                    double highLatency = 0.0d;
                    double highProfile = 0.0d;
                    double lastConnFailed = 0.0d;
                    double pendingUpdate = 0.0d;
                    double recentConnFailed = 0.0d;
                    double maintenance = 0.0d;
                    double nonMaintenance = 0.0d;
                    double poweredOff = 0.0d;
                    double maintenancePct = 0.0d;
                    double unavailable = 0.0d;
                    ArrayList totalList = new ArrayList();
                    ArrayList availList = new ArrayList();
                    ArrayList disConnList = new ArrayList();
                    ArrayList usedList = new ArrayList();
                    ArrayList unRegList = new ArrayList();
                    ArrayList highCpuList = new ArrayList();
                    ArrayList highLatencyList = new ArrayList();
                    ArrayList highProfileList = new ArrayList();
                    ArrayList poweredOffList = new ArrayList();
                    // Each count is simply the size of the group's list in the matching map. For
                    // example, a group with 10 entries in totalDesktopHash gets desktops = 10.
                    if (this.totalDesktopHash != null && this.totalDesktopHash.containsKey(groupName)) {
                        totalList = (ArrayList) this.totalDesktopHash.get(groupName);
                        if (totalList != null) {
                            desktops = totalList.size();
                        }
                    }
                    if (this.availDesktopHash != null && this.availDesktopHash.containsKey(groupName)) {
                        availList = (ArrayList) this.availDesktopHash.get(groupName);
                        if (availList != null) {
                            available = availList.size();
                        }
                    }
                    if (this.disConnDesktopHash != null && this.disConnDesktopHash.containsKey(groupName)) {
                        disConnList = (ArrayList) this.disConnDesktopHash.get(groupName);
                        if (disConnList != null) {
                            disconnected = disConnList.size();
                        }
                    }
                    if (this.usedDesktopsHash != null && this.usedDesktopsHash.containsKey(groupName)) {
                        usedList = (ArrayList) this.usedDesktopsHash.get(groupName);
                        if (usedList != null) {
                            inUse = usedList.size();
                        }
                    }
                    if (this.unRegDesktopsHash != null && this.unRegDesktopsHash.containsKey(groupName)) {
                        unRegList = (ArrayList) this.unRegDesktopsHash.get(groupName);
                        if (unRegList != null) {
                            unregistered = unRegList.size();
                        }
                    }
                    if (this.poweredOffDesktopsHash != null && this.poweredOffDesktopsHash.containsKey(groupName)) {
                        poweredOffList = (ArrayList) this.poweredOffDesktopsHash.get(groupName);
                        if (poweredOffList != null) {
                            poweredOff = poweredOffList.size();
                        }
                    }
                    if (this.unavailableDesktopsHash != null && this.unavailableDesktopsHash.containsKey(groupName)) {
                        ArrayList unavailableList = (ArrayList) this.unavailableDesktopsHash.get(groupName);
                        if (unavailableList != null) {
                            unavailable = unavailableList.size();
                        }
                    }
                    // Only Available, Disconnected and InUse desktops count as registered.
                    // Unregistered and Off desktops are left out, as are desktops in any other
                    // state.
                    double registered = available + disconnected + inUse;
                    double busy = inUse + disconnected;
                    double usedPct = 0.0d;
                    // Busy means in use plus disconnected. For example, 10 desktops with 3 InUse
                    // and 2 Disconnected give busy = 5 and usedPct = 50. The value is capped at
                    // 100 and stays 0 when either side is zero, which also prevents a division by
                    // zero.
                    if (desktops > 0.0d && busy > 0.0d) {
                        usedPct = (busy / desktops) * 100.0d;
                        if (usedPct >= 100.0d) {
                            usedPct = 100.0d;
                        }
                    }
                    if (this.highCpuDesktopsHash != null && this.highCpuDesktopsHash.containsKey(groupName)) {
                        highCpuList = (ArrayList) this.highCpuDesktopsHash.get(groupName);
                        if (highCpuList != null) {
                            highCpu = highCpuList.size();
                        }
                    }
                    if (this.highLatencyDesktopsHash != null && this.highLatencyDesktopsHash.containsKey(groupName)) {
                        highLatencyList = (ArrayList) this.highLatencyDesktopsHash.get(groupName);
                        if (highLatencyList != null) {
                            highLatency = highLatencyList.size();
                        }
                    }
                    if (this.highProfileDesktopsHash != null && this.highProfileDesktopsHash.containsKey(groupName)) {
                        highProfileList = (ArrayList) this.highProfileDesktopsHash.get(groupName);
                        if (highProfileList != null) {
                            highProfile = highProfileList.size();
                        }
                    }
                    if (this.lastConnFailedDesktopsHash != null && this.lastConnFailedDesktopsHash.containsKey(groupName)) {
                        ArrayList lastConnFailedList = (ArrayList) this.lastConnFailedDesktopsHash.get(groupName);
                        if (lastConnFailedList != null) {
                            lastConnFailed = lastConnFailedList.size();
                        }
                    }
                    if (this.pendingUpdateDesktopsHash != null && this.pendingUpdateDesktopsHash.containsKey(groupName)) {
                        ArrayList pendingUpdateList = (ArrayList) this.pendingUpdateDesktopsHash.get(groupName);
                        if (pendingUpdateList != null) {
                            pendingUpdate = pendingUpdateList.size();
                        }
                    }
                    if (this.recentLastConnFailedDesktopsHash != null && this.recentLastConnFailedDesktopsHash.containsKey(groupName)) {
                        ArrayList recentConnFailedList = (ArrayList) this.recentLastConnFailedDesktopsHash.get(groupName);
                        if (recentConnFailedList != null) {
                            recentConnFailed = recentConnFailedList.size();
                        }
                    }
                    if (this.maintenanceModeDesktopsHash != null && this.maintenanceModeDesktopsHash.containsKey(groupName)) {
                        ArrayList maintenanceList = (ArrayList) this.maintenanceModeDesktopsHash.get(groupName);
                        if (maintenanceList != null) {
                            maintenance = maintenanceList.size();
                        }
                    }
                    if (this.nonMaintenanceModeDesktopsHash != null && this.nonMaintenanceModeDesktopsHash.containsKey(groupName)) {
                        ArrayList nonMaintenanceList = (ArrayList) this.nonMaintenanceModeDesktopsHash.get(groupName);
                        if (nonMaintenanceList != null) {
                            nonMaintenance = nonMaintenanceList.size();
                        }
                    }
                    // For example, 2 desktops in maintenance out of 8 give 25 percent. With no
                    // desktops or no maintenance desktops the value stays 0.
                    if (maintenance > 0.0d && desktops > 0.0d) {
                        maintenancePct = (maintenance / desktops) * 100.0d;
                        if (maintenancePct >= 100.0d) {
                            maintenancePct = 100.0d;
                        }
                    }
                    // The sums are worked out before the group's row is added and are copied into
                    // the running totals only after addNewMeasure returns.
                    double nextTotalDesktops = totalDesktops + desktops;
                    double nextTotalAvailable = totalAvailable + available;
                    double nextTotalDisconnected = totalDisconnected + disconnected;
                    double nextTotalInUse = totalInUse + inUse;
                    double nextTotalUnregistered = totalUnregistered + unregistered;
                    double nextTotalRegistered = totalRegistered + registered;
                    double nextTotalHighCpu = totalHighCpu + highCpu;
                    double nextTotalHighLatency = totalHighLatency + highLatency;
                    double nextTotalHighProfile = totalHighProfile + highProfile;
                    double nextTotalLastConnFailed = totalLastConnFailed + lastConnFailed;
                    double nextTotalPendingUpdate = totalPendingUpdate + pendingUpdate;
                    double nextTotalPoweredOff = totalPoweredOff + poweredOff;
                    double nextTotalUnavailable = totalUnavailable + unavailable;
                    double nextTotalRecentConnFailed = totalRecentConnFailed + recentConnFailed;
                    double nextTotalMaintenance = totalMaintenance + maintenance;
                    double nextTotalNonMaintenance = totalNonMaintenance + nonMaintenance;
                    // The slot order is fixed at 14 base values: group value, desktops, available,
                    // disconnected, in use, used percent, a constant, registered, high CPU, high
                    // latency, high profile, last connection failed, pending update and powered
                    // off. Optional values are then appended.
                    ArrayList measures = new ArrayList();
                    measures.add(new Double(groupValue));
                    measures.add(new Double(desktops));
                    measures.add(new Double(available));
                    measures.add(new Double(disconnected));
                    measures.add(new Double(inUse));
                    measures.add(new Double(usedPct));
                    // Slot 6 always holds the fixed value -5.0 for groups, and so does the "All"
                    // row.
                    measures.add(new Double(-5.0d));
                    measures.add(new Double(registered));
                    measures.add(new Double(highCpu));
                    measures.add(new Double(highLatency));
                    measures.add(new Double(highProfile));
                    measures.add(new Double(lastConnFailed));
                    measures.add(new Double(pendingUpdate));
                    measures.add(new Double(poweredOff));
                    // measureCount sets the list length. Above 14 the list adds unavailable (15
                    // values), above 15 it adds recent failures (16), and above 16 it adds
                    // maintenance, non-maintenance and maintenance percent (19). Lists of
                    // different lengths therefore never mix within one test.
                    if (this.measureCount > 14) {
                        measures.add(new Double(unavailable));
                        if (this.measureCount > 15) {
                            // On a first run the group reports -1 for recent failures even when
                            // recentConnFailed counted some desktops. The real count has still
                            // been added to nextTotalRecentConnFailed.
                            if (this.isFirstTime) {
                                recentConnFailed = -1.0d;
                            }
                            measures.add(new Double(recentConnFailed));
                            if (this.measureCount > 16) {
                                measures.add(new Double(maintenance));
                                measures.add(new Double(nonMaintenance));
                                measures.add(new Double(maintenancePct));
                            }
                        }
                    }
                    addNewMeasure(groupName, measures);
                    totalDesktops = nextTotalDesktops;
                    totalAvailable = nextTotalAvailable;
                    totalDisconnected = nextTotalDisconnected;
                    totalInUse = nextTotalInUse;
                    totalUnregistered = nextTotalUnregistered;
                    totalRegistered = nextTotalRegistered;
                    totalHighCpu = nextTotalHighCpu;
                    totalHighLatency = nextTotalHighLatency;
                    totalHighProfile = nextTotalHighProfile;
                    totalLastConnFailed = nextTotalLastConnFailed;
                    totalPendingUpdate = nextTotalPendingUpdate;
                    totalPoweredOff = nextTotalPoweredOff;
                    totalUnavailable = nextTotalUnavailable;
                    totalRecentConnFailed = nextTotalRecentConnFailed;
                    totalMaintenance = nextTotalMaintenance;
                    totalNonMaintenance = nextTotalNonMaintenance;
                }
            }
            // Uses the same rule as the group percentage, applied to the summed counts. For
            // example, groups with 10 and 30 desktops and 5 and 15 busy give 20 out of 40, or 50
            // percent.
            double totalBusy = totalInUse + totalDisconnected;
            if (totalBusy > 0.0d && totalDesktops > 0.0d) {
                totalUsedPct = (totalBusy / totalDesktops) * 100.0d;
                if (totalUsedPct >= 100.0d) {
                    totalUsedPct = 100.0d;
                }
            } else {
                totalUsedPct = 0.0d;
            }
            if (totalMaintenance > 0.0d && totalDesktops > 0.0d) {
                totalMaintenancePct = (totalMaintenance / totalDesktops) * 100.0d;
                if (totalMaintenancePct >= 100.0d) {
                    totalMaintenancePct = 100.0d;
                }
            }
            ArrayList allMeasures = new ArrayList();
            // The "All" row has no group value of its own, so its first slot takes the same fixed
            // -5.0 used in slot 6.
            allMeasures.add(new Double(-5.0d));
            allMeasures.add(new Double(totalDesktops));
            allMeasures.add(new Double(totalAvailable));
            allMeasures.add(new Double(totalDisconnected));
            allMeasures.add(new Double(totalInUse));
            allMeasures.add(new Double(totalUsedPct));
            allMeasures.add(new Double(-5.0d));
            allMeasures.add(new Double(totalRegistered));
            allMeasures.add(new Double(totalHighCpu));
            allMeasures.add(new Double(totalHighLatency));
            allMeasures.add(new Double(totalHighProfile));
            allMeasures.add(new Double(totalLastConnFailed));
            allMeasures.add(new Double(totalPendingUpdate));
            allMeasures.add(new Double(totalPoweredOff));
            if (this.measureCount > 14) {
                allMeasures.add(new Double(totalUnavailable));
                if (this.measureCount > 15) {
                    // This overrides the total that was summed in the loop, so on a first run the
                    // "All" row also shows -1.
                    if (this.isFirstTime) {
                        totalRecentConnFailed = -1.0d;
                    }
                    allMeasures.add(new Double(totalRecentConnFailed));
                    if (this.measureCount > 16) {
                        allMeasures.add(new Double(totalMaintenance));
                        allMeasures.add(new Double(totalNonMaintenance));
                        allMeasures.add(new Double(totalMaintenancePct));
                    }
                }
            }
            // On the first run every current failure was counted as recent, because the previous
            // list was empty. Dropping those entries and clearing the flag means later runs count
            // only failures that newly appear.
            if (this.isFirstTime) {
                this.recentLastConnFailedDesktopsHash = new Hashtable();
                this.isFirstTime = false;
            }
            // The "All" row is added last, after every group row has been added.
            addNewMeasure("All", allMeasures);
        } catch (Exception e) {
            // Any exception, such as a cast failure on an unexpected row type, is logged with its
            // stack trace, and the run ends without the "All" row.
            logToErrorFile("ERROR", this.entity, EgInstallInfo.getStackTraceAsString(e));
        }
    }

    /**
     * Fills the per-group maps from the desktop rows. It also stores this run's failure keys as
     * the baseline for the next run. When the desktop list is missing or empty, it returns before
     * touching prevRecentConnFailedDesktopsList or reading the unavailable list.
     */
    private void setDDInformation() {
        String unavailField10;
        String secondLoadReason;
        String thirdLoadReason;
        // Reads from controllerOutputHash, not outputHash, under the reporting name followed by
        // ":VirtualDesktops". Each row is an ArrayList of Strings with at least 22 columns.
        ArrayList desktops = (ArrayList) this.controllerOutputHash.get(this.reportingName + ":VirtualDesktops");
        if (desktops == null || desktops.size() == 0) {
            return;
        }
        ArrayList connFailedKeys = new ArrayList();
        int size = desktops.size();
        for (int i = 0; i < size; i++) {
            ArrayList row = (ArrayList) desktops.get(i);
            // Rows shorter than 22 columns are skipped completely. They are not counted and their
            // failures are not recorded.
            if (row != null && row.size() >= 22) {
                String desktopName = (String) row.get(0);
                String field1 = (String) row.get(1);
                String field2 = (String) row.get(2);
                String field3 = (String) row.get(3);
                String field4 = (String) row.get(4);
                String field5 = (String) row.get(5);
                String state = (String) row.get(6);
                String groupName = (String) row.get(7);
                String field8 = (String) row.get(8);
                String field9 = (String) row.get(9);
                String field10 = (String) row.get(10);
                String field11 = (String) row.get(11);
                String maintenanceMode = (String) row.get(12);
                String field13 = (String) row.get(13);
                String field14 = (String) row.get(14);
                String field15 = (String) row.get(15);
                String failureReason = (String) row.get(16);
                String pendingUpdate = (String) row.get(17);
                String field18 = (String) row.get(18);
                String field19 = (String) row.get(19);
                String field20 = (String) row.get(20);
                String loadReason = (String) row.get(21);
                // A desktop with a null or empty state is left out of every map, including the
                // failure, pending-update and maintenance maps.
                if (state != null && state.length() != 0) {
                    // The shared entry keeps columns 0 to 3, 8 to 11, 14 and 15, in that order.
                    // The same list object goes into every matching map, so changing one map's
                    // entry in place would show up in the others.
                    ArrayList desktopInfo = new ArrayList();
                    desktopInfo.add(desktopName);
                    desktopInfo.add(field1);
                    desktopInfo.add(field2);
                    desktopInfo.add(field3);
                    desktopInfo.add(field8);
                    desktopInfo.add(field9);
                    desktopInfo.add(field10);
                    desktopInfo.add(field11);
                    desktopInfo.add(field14);
                    desktopInfo.add(field15);
                    // Because Hashtable rejects null keys, a row with a null group name throws
                    // NullPointerException here. That ends the whole run in the catch block of
                    // computeMeasures.
                    if (this.totalDesktopHash.containsKey(groupName)) {
                        ArrayList existingList = (ArrayList) this.totalDesktopHash.get(groupName);
                        existingList.add(desktopInfo);
                        this.totalDesktopHash.put(groupName, existingList);
                    } else {
                        ArrayList newList = new ArrayList();
                        newList.add(desktopInfo);
                        this.totalDesktopHash.put(groupName, newList);
                    }
                    // States are compared without regard to case. A state other than Available,
                    // Disconnected, InUse, Unregistered or Off is still counted in
                    // totalDesktopHash but in no state map.
                    if (state.equalsIgnoreCase("Available")) {
                        ArrayList newList = new ArrayList();
                        if (this.availDesktopHash.containsKey(groupName)) {
                            ArrayList existingList = (ArrayList) this.availDesktopHash.get(groupName);
                            existingList.add(desktopInfo);
                            this.availDesktopHash.put(groupName, existingList);
                        } else {
                            newList.add(desktopInfo);
                            this.availDesktopHash.put(groupName, newList);
                        }
                    } else if (state.equalsIgnoreCase("Disconnected")) {
                        ArrayList newList = new ArrayList();
                        if (this.disConnDesktopHash.containsKey(groupName)) {
                            ArrayList existingList = (ArrayList) this.disConnDesktopHash.get(groupName);
                            existingList.add(desktopInfo);
                            this.disConnDesktopHash.put(groupName, existingList);
                        } else {
                            newList.add(desktopInfo);
                            this.disConnDesktopHash.put(groupName, newList);
                        }
                    } else if (state.equalsIgnoreCase("InUse")) {
                        ArrayList newList = new ArrayList();
                        if (this.usedDesktopsHash.containsKey(groupName)) {
                            ArrayList existingList = (ArrayList) this.usedDesktopsHash.get(groupName);
                            existingList.add(desktopInfo);
                            this.usedDesktopsHash.put(groupName, existingList);
                        } else {
                            newList.add(desktopInfo);
                            this.usedDesktopsHash.put(groupName, newList);
                        }
                    } else if (state.equalsIgnoreCase("Unregistered")) {
                        ArrayList newList = new ArrayList();
                        if (this.unRegDesktopsHash.containsKey(groupName)) {
                            ArrayList existingList = (ArrayList) this.unRegDesktopsHash.get(groupName);
                            existingList.add(desktopInfo);
                            this.unRegDesktopsHash.put(groupName, existingList);
                        } else {
                            newList.add(desktopInfo);
                            this.unRegDesktopsHash.put(groupName, newList);
                        }
                    } else if (state.equalsIgnoreCase("Off")) {
                        ArrayList newList = new ArrayList();
                        if (this.poweredOffDesktopsHash.containsKey(groupName)) {
                            ArrayList existingList = (ArrayList) this.poweredOffDesktopsHash.get(groupName);
                            existingList.add(desktopInfo);
                            this.poweredOffDesktopsHash.put(groupName, existingList);
                        } else {
                            newList.add(desktopInfo);
                            this.poweredOffDesktopsHash.put(groupName, newList);
                        }
                    }
                    // A value of "-" in column 21 means there is no load reason, and then the
                    // optional columns 22 and 23 are not read. A missing or null extra column
                    // becomes an empty string, so the comparisons below never see null.
                    if (loadReason != null && !loadReason.equalsIgnoreCase("-")) {
                        // further load reasons follow the fixed columns when present
                        if (row.size() > 22) {
                            secondLoadReason = (String) row.get(22);
                            if (secondLoadReason == null) {
                                secondLoadReason = "";
                            }
                            if (row.size() > 23) {
                                thirdLoadReason = (String) row.get(23);
                                if (thirdLoadReason == null) {
                                    thirdLoadReason = "";
                                }
                            } else {
                                thirdLoadReason = "";
                            }
                        } else {
                            secondLoadReason = "";
                            thirdLoadReason = "";
                        }
                        // The three checks are independent, so a desktop with both CPU and
                        // ICALatency among its reasons is counted in both the CPU map and the
                        // latency map.
                        if (loadReason.equalsIgnoreCase("CPU") || secondLoadReason.equalsIgnoreCase("CPU") || thirdLoadReason.equalsIgnoreCase("CPU")) {
                            ArrayList newList = new ArrayList();
                            if (this.highCpuDesktopsHash.containsKey(groupName)) {
                                ArrayList existingList = (ArrayList) this.highCpuDesktopsHash.get(groupName);
                                existingList.add(desktopInfo);
                                this.highCpuDesktopsHash.put(groupName, existingList);
                            } else {
                                newList.add(desktopInfo);
                                this.highCpuDesktopsHash.put(groupName, newList);
                            }
                        }
                        if (loadReason.equalsIgnoreCase("ICALatency") || secondLoadReason.equalsIgnoreCase("ICALatency") || thirdLoadReason.equalsIgnoreCase("ICALatency")) {
                            ArrayList newList = new ArrayList();
                            if (this.highLatencyDesktopsHash.containsKey(groupName)) {
                                ArrayList existingList = (ArrayList) this.highLatencyDesktopsHash.get(groupName);
                                existingList.add(desktopInfo);
                                this.highLatencyDesktopsHash.put(groupName, existingList);
                            } else {
                                newList.add(desktopInfo);
                                this.highLatencyDesktopsHash.put(groupName, newList);
                            }
                        }
                        if (loadReason.equalsIgnoreCase("UPMLogonTime") || secondLoadReason.equalsIgnoreCase("UPMLogonTime") || thirdLoadReason.equalsIgnoreCase("UPMLogonTime")) {
                            ArrayList newList = new ArrayList();
                            if (this.highProfileDesktopsHash.containsKey(groupName)) {
                                ArrayList existingList = (ArrayList) this.highProfileDesktopsHash.get(groupName);
                                existingList.add(desktopInfo);
                                this.highProfileDesktopsHash.put(groupName, existingList);
                            } else {
                                newList.add(desktopInfo);
                                this.highProfileDesktopsHash.put(groupName, newList);
                            }
                        }
                    }
                    // Any failure reason other than "None" (in any case) counts, including an
                    // empty string, and null counts as no failure.
                    if (failureReason != null && !failureReason.equalsIgnoreCase("None")) {
                        ArrayList newList = new ArrayList();
                        new ArrayList();
                        if (this.lastConnFailedDesktopsHash.containsKey(groupName)) {
                            ArrayList existingList = (ArrayList) this.lastConnFailedDesktopsHash.get(groupName);
                            // A copy is extended so that the shared 10-element entry stays
                            // unchanged for the other maps. The copy adds the reason and then
                            // columns 18, 19, 20 and 4.
                            ArrayList failedInfo = (ArrayList) desktopInfo.clone();
                            failedInfo.add(failureReason);
                            failedInfo.add(field18);
                            failedInfo.add(field19);
                            failedInfo.add(field20);
                            failedInfo.add(field4);
                            existingList.add(failedInfo);
                            this.lastConnFailedDesktopsHash.put(groupName, existingList);
                        } else {
                            ArrayList failedInfo = (ArrayList) desktopInfo.clone();
                            failedInfo.add(failureReason);
                            failedInfo.add(field18);
                            failedInfo.add(field19);
                            failedInfo.add(field20);
                            failedInfo.add(field4);
                            newList.add(failedInfo);
                            this.lastConnFailedDesktopsHash.put(groupName, newList);
                        }
                        // failures not seen in the previous run count as recent
                        String connFailedKey = groupName + "#~#" + desktopName;
                        // The key joins the group name and the desktop name with "#~#", so the
                        // same desktop name in two groups gives two separate keys.
                        connFailedKeys.add(connFailedKey);
                        // If the previous list were null, no failure would count as recent. After
                        // a reset it is an empty list, so every failure counts as recent.
                        if (this.prevRecentConnFailedDesktopsList != null && !this.prevRecentConnFailedDesktopsList.contains(connFailedKey)) {
                            ArrayList newRecentList = new ArrayList();
                            new ArrayList();
                            if (this.recentLastConnFailedDesktopsHash.containsKey(groupName)) {
                                ArrayList existingRecentList = (ArrayList) this.recentLastConnFailedDesktopsHash.get(groupName);
                                ArrayList recentFailedInfo = (ArrayList) desktopInfo.clone();
                                recentFailedInfo.add(failureReason);
                                recentFailedInfo.add(field18);
                                recentFailedInfo.add(field19);
                                recentFailedInfo.add(field20);
                                recentFailedInfo.add(field4);
                                existingRecentList.add(recentFailedInfo);
                                this.recentLastConnFailedDesktopsHash.put(groupName, existingRecentList);
                            } else {
                                ArrayList recentFailedInfo = (ArrayList) desktopInfo.clone();
                                recentFailedInfo.add(failureReason);
                                recentFailedInfo.add(field18);
                                recentFailedInfo.add(field19);
                                recentFailedInfo.add(field20);
                                recentFailedInfo.add(field4);
                                newRecentList.add(recentFailedInfo);
                                this.recentLastConnFailedDesktopsHash.put(groupName, newRecentList);
                            }
                        }
                    }
                    // Only the text "True", in any case, marks a pending update, so "yes" or "1"
                    // does not.
                    if (pendingUpdate != null && pendingUpdate.equalsIgnoreCase("True")) {
                        ArrayList newList = new ArrayList();
                        if (this.pendingUpdateDesktopsHash.containsKey(groupName)) {
                            ArrayList existingList = (ArrayList) this.pendingUpdateDesktopsHash.get(groupName);
                            existingList.add(desktopInfo);
                            this.pendingUpdateDesktopsHash.put(groupName, existingList);
                        } else {
                            newList.add(desktopInfo);
                            this.pendingUpdateDesktopsHash.put(groupName, newList);
                        }
                    }
                    // Column 12 sorts desktops three ways: "True" into the maintenance map,
                    // "False" into the non-maintenance map, and any other non-null value into
                    // neither. Because of the third case, the two counts need not add up to the
                    // desktop count.
                    if (maintenanceMode != null) {
                        if (maintenanceMode.equalsIgnoreCase("True")) {
                            if (this.maintenanceModeDesktopsHash.containsKey(groupName)) {
                                ArrayList existingList = (ArrayList) this.maintenanceModeDesktopsHash.get(groupName);
                                existingList.add(desktopInfo);
                                this.maintenanceModeDesktopsHash.put(groupName, existingList);
                            } else {
                                ArrayList newList = new ArrayList();
                                newList.add(desktopInfo);
                                this.maintenanceModeDesktopsHash.put(groupName, newList);
                            }
                        } else if (maintenanceMode.equalsIgnoreCase("False")) {
                            if (this.nonMaintenanceModeDesktopsHash.containsKey(groupName)) {
                                ArrayList existingList = (ArrayList) this.nonMaintenanceModeDesktopsHash.get(groupName);
                                existingList.add(desktopInfo);
                                this.nonMaintenanceModeDesktopsHash.put(groupName, existingList);
                            } else {
                                ArrayList newList = new ArrayList();
                                newList.add(desktopInfo);
                                this.nonMaintenanceModeDesktopsHash.put(groupName, newList);
                            }
                        }
                    }
                }
            }
        }
        // The baseline is replaced only after the whole list has been read, so the check above
        // always compares against the previous run's keys and never against keys collected earlier
        // in this run.
        this.prevRecentConnFailedDesktopsList = connFailedKeys;
        // Unavailable desktops come as a separate list under ":UnavailableVirtualDesktops". Their
        // rows are counted without any state check, and at this point the failure baseline has
        // already been updated.
        ArrayList unavailableDesktops = (ArrayList) this.controllerOutputHash.get(this.reportingName + ":UnavailableVirtualDesktops");
        if (unavailableDesktops == null || unavailableDesktops.size() <= 0) {
            return;
        }
        int unavailableSize = unavailableDesktops.size();
        for (int j = 0; j < unavailableSize; j++) {
            ArrayList unavailableRow = (ArrayList) unavailableDesktops.get(j);
            // Rows need at least 10 columns, and the group name is taken from column 4 rather than
            // column 7.
            if (unavailableRow != null && unavailableRow.size() >= 10) {
                String unavailField0 = (String) unavailableRow.get(0);
                String unavailField1 = (String) unavailableRow.get(1);
                String unavailField2 = (String) unavailableRow.get(2);
                String unavailField3 = (String) unavailableRow.get(3);
                String unavailGroupName = (String) unavailableRow.get(4);
                String unavailField5 = (String) unavailableRow.get(5);
                String unavailField6 = (String) unavailableRow.get(6);
                String unavailField7 = (String) unavailableRow.get(7);
                String unavailField8 = (String) unavailableRow.get(8);
                String unavailField9 = (String) unavailableRow.get(9);
                // A missing eleventh column defaults to "-".
                if (unavailableRow.size() > 10) {
                    unavailField10 = (String) unavailableRow.get(10);
                } else {
                    unavailField10 = "-";
                }
                ArrayList newList = new ArrayList();
                // The whole raw row is stored, not a 10-element info list, so entries in this map
                // have a different layout from those in the other maps.
                if (this.unavailableDesktopsHash.containsKey(unavailGroupName)) {
                    ArrayList existingList = (ArrayList) this.unavailableDesktopsHash.get(unavailGroupName);
                    existingList.add(unavailableRow);
                    this.unavailableDesktopsHash.put(unavailGroupName, existingList);
                } else {
                    newList.add(unavailableRow);
                    this.unavailableDesktopsHash.put(unavailGroupName, newList);
                }
            }
        }
    }

    /**
     * Returns 0 for null, empty or unparseable input instead of throwing, so a bad group value
     * never stops the run.
     */
    private int getIntValue(String value) {
        int result = 0;
        if (value != null && value.length() != 0) {
            try {
                // Surrounding spaces are removed first, so " 42 " gives 42. Inputs such as "4.5",
                // "abc" or a number beyond the int range throw NumberFormatException, which is
                // caught, and the result stays 0.
                result = Integer.parseInt(value.trim());
            } catch (Exception e) {
                // not a number; keep 0
            }
        }
        return result;
    }
}
