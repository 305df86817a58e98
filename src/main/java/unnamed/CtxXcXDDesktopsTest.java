/*
 * Turns desktop machine rows gathered by collectMetrics into siteOutputHash into per-group and
 * overall counts and percentages, and records the matching rows for each state in public tables.
 * Three constructor parameters decide whether total and powered-off rows are kept, and whether
 * utilization divides by all machines instead of usable ones. computeMeasures first resets the
 * state tables. It then builds a per-group list of unregistered single-session rows from the
 * ":Machines" table, walks the ":Desktop Machines" table to emit one measure row per group through
 * addNewMeasure, and finally emits one "All" row summed across groups. freeTest just swaps in
 * empty state tables.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxXcXDDesktopsTest extends CtxXcXDODataBase {
    /**
     * Each state table maps a group key from the ":Desktop Machines" table to the list of raw rows
     * in that state; computeMeasures replaces all nine on every run, so readers only ever see the
     * latest pass.
     */
    public Hashtable totalMachHash;
    public Hashtable poweredOffMachHash;
    public Hashtable suspendedMachHash;
    public Hashtable resumingMachHash;
    public Hashtable UnavailableMachHash;
    public Hashtable maintenanceMachHash;
    public Hashtable pendingUpdateMachHash;
    public Hashtable preparingMachHash;
    public Hashtable unManagedMachHash;
    /**
     * These defaults are always overwritten in the constructor, where only "true" or "yes" turn a
     * flag on.
     */
    private boolean isShowTotalMachinesDD = true;
    private boolean isShowPoweredOffMachinesDD = true;
    /**
     * When true, utilization is sessions over all machines in the group rather than over usable
     * ones.
     */
    private boolean useByTotalMachines = false;

    public CtxXcXDDesktopsTest(String[] args) {
        super(args);
        this.totalMachHash = new Hashtable();
        this.poweredOffMachHash = new Hashtable();
        this.suspendedMachHash = new Hashtable();
        this.resumingMachHash = new Hashtable();
        this.UnavailableMachHash = new Hashtable();
        this.maintenanceMachHash = new Hashtable();
        this.pendingUpdateMachHash = new Hashtable();
        this.preparingMachHash = new Hashtable();
        this.unManagedMachHash = new Hashtable();
        this.setMeasureCount(this.measureCount);
        this.isNewDynamicInfoTest = true;
        // Values are trimmed and compared without case, so " Yes " enables the option while null,
        // empty or any other text disables it.
        String showTotal = this.getValueForParam("Show_total_machines_dd");
        if (showTotal != null && (showTotal.trim().equalsIgnoreCase("true") || showTotal.trim().equalsIgnoreCase("yes"))) {
            this.isShowTotalMachinesDD = true;
        } else {
            this.isShowTotalMachinesDD = false;
        }

        String showPoweredOff = this.getValueForParam("Show_poweredoff_machines_dd");
        if (showPoweredOff != null && (showPoweredOff.trim().equalsIgnoreCase("true") || showPoweredOff.trim().equalsIgnoreCase("yes"))) {
            this.isShowPoweredOffMachinesDD = true;
        } else {
            this.isShowPoweredOffMachinesDD = false;
        }

        String utilizationByMachines = this.getValueForParam("Utilization_by_machines");
        if (utilizationByMachines != null && (utilizationByMachines.trim().equalsIgnoreCase("true") || utilizationByMachines.trim().equalsIgnoreCase("yes"))) {
            this.useByTotalMachines = true;
        } else {
            this.useByTotalMachines = false;
        }
    }

    @Override
    public void freeTest() {
        // Fresh empty tables replace the old ones instead of clearing them in place, so a caller
        // still holding a reference keeps the previous data.
        this.totalMachHash = new Hashtable();
        this.poweredOffMachHash = new Hashtable();
        this.suspendedMachHash = new Hashtable();
        this.resumingMachHash = new Hashtable();
        this.UnavailableMachHash = new Hashtable();
        this.maintenanceMachHash = new Hashtable();
        this.pendingUpdateMachHash = new Hashtable();
        this.preparingMachHash = new Hashtable();
        this.unManagedMachHash = new Hashtable();
    }

    @Override
    public void computeMeasures(Hashtable hashtable) {
        try {

            // Reset before collecting so rows from a previous run never linger in the detail
            // tables, even when the method returns early below.
            this.totalMachHash = new Hashtable();
            this.poweredOffMachHash = new Hashtable();
            this.suspendedMachHash = new Hashtable();
            this.resumingMachHash = new Hashtable();
            this.UnavailableMachHash = new Hashtable();
            this.maintenanceMachHash = new Hashtable();
            this.pendingUpdateMachHash = new Hashtable();
            this.preparingMachHash = new Hashtable();
            this.unManagedMachHash = new Hashtable();

            // Both lookups below read from siteOutputHash after this call.
            this.collectMetrics();

            // With no site data nothing is reported, not even an "All" row.
            if (siteOutputHash == null || siteOutputHash.size() == 0) {
                System.out.println("[" + entity + "] siteOutputHash is null ! So return!.");
                return;
            }

            // Running totals across all groups; the overall percentages are computed after the
            // group loop from these summed counts, not by averaging group percentages.
            double allTotal = 0.0D;
            double allPoweredOn = 0.0D;
            double allPoweredOff = 0.0D;
            double allSuspended = 0.0D;
            double allResuming = 0.0D;
            double allUnavailable = 0.0D;
            double allUnmanaged = 0.0D;
            double allRegistered = 0.0D;
            double allNotRegistered = 0.0D;
            double allMaintenance = 0.0D;
            double allPendingUpdate = 0.0D;
            double allPreparing = 0.0D;
            double allSessions = 0.0D;
            double allRegisteredPct = 0.0D;
            double allUtilizationPct = 0.0D;
            double allUsable = 0.0D;
            double allFaultUnregistered = 0.0D;
            double allFaultUnregisteredPct = 0.0D;
            double allMaintenancePct = 0.0D;
            double allActive = 0.0D;

            Hashtable hTempd_Unregstd_mach_hash = new Hashtable(); //filter 出 未注册 的 desktop 机器
            // Only rows of at least 31 fields are inspected here, since the fault state sits at
            // index 25 and session support at index 30.
            Hashtable hTempAll_mach_hash = (Hashtable) siteOutputHash.get(this.reportingName + ":Machines");
            if (hTempAll_mach_hash != null && hTempAll_mach_hash.size() > 0) {
                Enumeration keys = hTempAll_mach_hash.keys();

                while (keys.hasMoreElements()) {
                    String delGroup = (String) keys.nextElement();
                    ArrayList alTempData = (ArrayList) hTempAll_mach_hash.get(delGroup);
                    if (alTempData == null) {
                        continue;
                    }
                    int dataSize = alTempData.size();
                    ArrayList could_consume = new ArrayList();
                    // Scanning of a group stops at the first long-enough row whose session support
                    // is not "SingleSession", so later rows in that group are not checked; shorter
                    // rows are skipped without stopping.
                    for (int i = 0; i < dataSize; ++i) {
                        ArrayList delMeasures = (ArrayList) alTempData.get(i);
                        // Unregistered here comes from the fault state through getFaultState,
                        // which is separate from the registration flag read later from desktop
                        // rows.
                        if (delMeasures != null && delMeasures.size() >= 31) {
                            Integer iFaultstt = (Integer) delMeasures.get(25);
                            Integer sesssupport = (Integer) delMeasures.get(30);
                            if (getSessionSupport(sesssupport).equalsIgnoreCase("SingleSession")) {
                                if (getFaultState(iFaultstt).equalsIgnoreCase("Unregistered")) {
                                    could_consume.add(delMeasures);
                                }
                            } else {
                                break;
                            }
                        }
                    }
                    // Groups with no matching row get no entry, which the per-row lookup further
                    // down turns into a count of zero.
                    if (could_consume == null || could_consume.size() <= 0) {
                        continue;
                    }
                    hTempd_Unregstd_mach_hash.put(delGroup, could_consume);
                }
            }

            // Only groups in this table produce measures; a group present solely in ":Machines"
            // contributes nothing.
            Hashtable siteOutPut = (Hashtable) siteOutputHash.get(this.reportingName + ":Desktop Machines");
            if (siteOutPut == null || siteOutPut.size() == 0) {
                return;
            }

            // Set by the first desktop row with at least 30 fields; it gates the "All" row.
            boolean bDataFlag = false;
            Enumeration keys = siteOutPut.keys();

            while(keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                ArrayList alTempData = (ArrayList) siteOutPut.get(key);
                // A group with a null list is skipped entirely and gets no measure or detail
                // entries, while a group whose rows are all too short still gets an all-zero
                // measure row.
                if (alTempData != null) {
                    double groupTotal = 0.0D;
                    double groupPoweredOn = 0.0D;
                    double groupPoweredOff = 0.0D;
                    double groupSuspended = 0.0D;
                    double groupResuming = 0.0D;
                    double groupUnavailable = 0.0D;
                    double groupUnmanaged = 0.0D;
                    double groupRegistered = 0.0D;
                    double groupNotRegistered = 0.0D;
                    double groupMaintenance = 0.0D;
                    double groupPendingUpdate = 0.0D;
                    double groupPreparing = 0.0D;
                    double groupSessions = 0.0D;
                    double groupRegisteredPct = 0.0D;
                    double groupUtilizationPct = 0.0D;
                    double groupUsable = 0.0D;
                    double groupFaultUnregistered = 0.0D;
                    double groupFaultUnregisteredPct = 0.0D;
                    double groupMaintenancePct = 0.0D;
                    double groupActive = 0.0D;
                    // tmp1 to tmp7 collect total, powered off, suspended, resuming, unavailable,
                    // maintenance and pending update rows; tmp8 holds unmanaged and tmp9
                    // preparing, matching the puts below.
                    ArrayList tmp1 = new ArrayList();
                    ArrayList tmp2 = new ArrayList();
                    ArrayList tmp3 = new ArrayList();
                    ArrayList tmp4 = new ArrayList();
                    ArrayList tmp5 = new ArrayList();
                    ArrayList tmp6 = new ArrayList();
                    ArrayList tmp7 = new ArrayList();
                    ArrayList tmp8 = new ArrayList();
                    ArrayList tmp9 = new ArrayList();
                    int dataSize = alTempData.size();

                    for (int i = 0; i < dataSize; ++i) {
                        ArrayList delMeasures = (ArrayList) alTempData.get(i);
                        // Rows with fewer than 30 fields are ignored and not counted in the total;
                        // the fields read are at indexes 4, 5, 6, 15, 16 and 21.
                        if (delMeasures != null && delMeasures.size() >= 30) {
                            bDataFlag = true;
                            groupTotal = groupTotal + 1;
                            if (this.isShowTotalMachinesDD) {
                                tmp1.add(delMeasures);
                            }
                            Boolean registered = (Boolean) delMeasures.get(4);
                            Boolean inMaintenance = (Boolean) delMeasures.get(5);
                            Boolean pendingUpdate = (Boolean) delMeasures.get(6);
                            Integer powerState = (Integer) delMeasures.get(15);
                            Integer sessionCount = (Integer) delMeasures.get(16);
                            Boolean preparing = (Boolean) delMeasures.get(21);
                            // Each row lands in exactly one power bucket: 2 and 6 count as powered
                            // off, 3 and 5 as powered on, 4 and 7 as suspended, 8 as resuming, 9
                            // as unmanaged, and any other value as unavailable.
                            int state = this.getIntValue(powerState);
                            switch(state) {
                                case 2:
                                case 6:
                                    // Powered-off machines are always counted, but their rows are
                                    // kept only when the option is on; otherwise the group maps to
                                    // an empty list.
                                    if (this.isShowPoweredOffMachinesDD) {
                                        tmp2.add(delMeasures);
                                    }

                                    groupPoweredOff = groupPoweredOff + 1;
                                    break;
                                case 3:
                                case 5:
                                    groupPoweredOn = groupPoweredOn + 1;
                                    break;
                                case 4:
                                case 7:
                                    groupSuspended = groupSuspended + 1;
                                    tmp3.add(delMeasures);
                                    break;
                                case 8:
                                    groupResuming = groupResuming + 1;
                                    tmp4.add(delMeasures);
                                    break;
                                case 9:
                                    groupUnmanaged = groupUnmanaged + 1;
                                    tmp8.add(delMeasures);
                                    break;
                                default:
                                    groupUnavailable = groupUnavailable + 1;
                                    tmp5.add(delMeasures);
                            }

                            // Active means neither powered off nor suspended, so resuming,
                            // unmanaged and unavailable machines all count; for example states 3,
                            // 8 and 2 give two active machines.
                            if (state != 2 && state != 6 && state != 4 && state != 7) {
                                groupActive = groupActive + 1;
                            }

                            // A null registration flag counts in neither column, so registered
                            // plus not registered can be less than the total.
                            if (registered != null) {
                                if (registered) {
                                    groupRegistered = groupRegistered + 1;
                                } else {
                                    groupNotRegistered = groupNotRegistered + 1;
                                }
                            }

                            if (inMaintenance != null) {
                                boolean isInMaintenance = inMaintenance;

                                if (isInMaintenance) {
                                    groupMaintenance = groupMaintenance + 1;
                                    tmp6.add(delMeasures);
                                }

                                // Usable needs power state 3, 5 or 9 and a maintenance flag that
                                // is present and false; a row with a null flag is never usable.
                                if ((state == 3 || state == 5 || state == 9) && !isInMaintenance) {
                                    groupUsable = groupUsable + 1;
                                }
                            }

                            if (pendingUpdate != null && pendingUpdate) {
                                groupPendingUpdate = groupPendingUpdate + 1;
                                tmp7.add(delMeasures);
                            }

                            if (preparing != null && preparing) {
                                groupPreparing = groupPreparing + 1;
                                tmp9.add(delMeasures);
                            }

                            // Zero or negative session counts add nothing.
                            int sessions = this.getIntValue(sessionCount);
                            if (sessions > 0) {
                                groupSessions = groupSessions + sessions;
                            }

                            // The same per-group count of unregistered single-session rows is
                            // assigned on every row, so it depends only on the key; it stays zero
                            // when the group has no valid rows.
                            ArrayList hTempD_unregslt_mach = (ArrayList) hTempd_Unregstd_mach_hash.get(key);
                            if (hTempD_unregslt_mach == null) {
                                hTempD_unregslt_mach = new ArrayList();
                            }
                            groupFaultUnregistered = hTempD_unregslt_mach.size();
                        }
                    }

                    // Tables get an entry for every group with a non-null list, even when empty,
                    // so a lookup by such a key returns a list rather than null.
                    this.totalMachHash.put(key, tmp1);
                    this.poweredOffMachHash.put(key, tmp2);
                    this.suspendedMachHash.put(key, tmp3);
                    this.resumingMachHash.put(key, tmp4);
                    this.UnavailableMachHash.put(key, tmp5);
                    this.maintenanceMachHash.put(key, tmp6);
                    this.pendingUpdateMachHash.put(key, tmp7);
                    this.preparingMachHash.put(key, tmp9);
                    this.unManagedMachHash.put(key, tmp8);
                    // The "All" percentages are computed after the loop from these sums.
                    allTotal = allTotal + groupTotal;
                    allPoweredOn = allPoweredOn + groupPoweredOn;
                    allPoweredOff = allPoweredOff + groupPoweredOff;
                    allSuspended = allSuspended + groupSuspended;
                    allResuming = allResuming + groupResuming;
                    allUnavailable = allUnavailable + groupUnavailable;
                    allUnmanaged = allUnmanaged + groupUnmanaged;
                    allRegistered = allRegistered + groupRegistered;
                    allNotRegistered = allNotRegistered + groupNotRegistered;
                    allMaintenance = allMaintenance + groupMaintenance;
                    allPendingUpdate = allPendingUpdate + groupPendingUpdate;
                    allPreparing = allPreparing + groupPreparing;
                    allSessions = allSessions + groupSessions;
                    allUsable = allUsable + groupUsable;
                    allFaultUnregistered = allFaultUnregistered + groupFaultUnregistered;
                    allActive = allActive + groupActive;
                    // For example 8 registered out of 10 gives 80; if either count is zero the
                    // percentage stays 0.
                    if (groupTotal > 0.0D && groupRegistered > 0.0D) {
                        groupRegisteredPct = groupRegistered / groupTotal * 100.0D;
                        if (groupRegisteredPct > 100.0D) {
                            groupRegisteredPct = 100.0D;
                        }
                    }

                    // This comes after groupUsable was added to allUsable, so the overall sum
                    // still holds usable counts; the overall switch happens separately after the
                    // loop.
                    if (this.useByTotalMachines) {
                        groupUsable = groupTotal;
                    }

                    // Sessions may exceed usable machines, so the result is capped: 12 sessions on
                    // 10 usable machines gives 120, stored as 100.
                    if (groupSessions > 0.0D && groupUsable > 0.0D) {
                        groupUtilizationPct = groupSessions / groupUsable * 100.0D;
                        if (groupUtilizationPct > 100.0D) {
                            groupUtilizationPct = 100.0D;
                        }
                    }

                    // Both this and the maintenance percentage divide by active machines, not the
                    // total; 3 unregistered among 6 active gives 50.
                    if (groupFaultUnregistered > 0.0D && groupActive > 0.0D) {
                        groupFaultUnregisteredPct = groupFaultUnregistered / groupActive * 100.0D;
                        if (groupFaultUnregisteredPct > 100.0D) {
                            groupFaultUnregisteredPct = 100.0D;
                        }
                    }

                    if (groupMaintenance > 0.0D && groupActive > 0.0D) {
                        groupMaintenancePct = groupMaintenance / groupActive * 100.0D;
                        if (groupMaintenancePct > 100.0D) {
                            groupMaintenancePct = 100.0D;
                        }
                    }
                    // The first 12 values are always sent in this fixed order.
                    ArrayList alResult = new ArrayList();

                    alResult.add(new Double(groupTotal)); // total
                    alResult.add(new Double(groupPoweredOn));
                    alResult.add(new Double(groupPoweredOff));
                    alResult.add(new Double(groupSuspended));
                    alResult.add(new Double(groupResuming));
                    alResult.add(new Double(groupUnavailable));
                    alResult.add(new Double(groupRegistered)); //active registration
                    alResult.add(new Double(groupNotRegistered)); //inactive registration
                    alResult.add(new Double(groupMaintenance)); //maintenance
                    alResult.add(new Double(groupPendingUpdate)); //pending_update
                    alResult.add(new Double(groupPreparing)); //preparing
                    alResult.add(new Double(groupSessions));
                    // measureCount decides how many trailing values are appended: above 12 adds
                    // the registered percentage, above 13 adds utilization, above 14 adds the
                    // three fault and maintenance values for 17 in all, and above 17 adds the
                    // unmanaged count as the 18th.
                    if (this.measureCount > 12) {
                        alResult.add(new Double(groupRegisteredPct)); //"Active registration %"
                        if (this.measureCount > 13) {
                            alResult.add(new Double(groupUtilizationPct)); //Utilization
                            if (this.measureCount > 14) {
                                alResult.add(new Double(groupFaultUnregistered));  //unregistered no of machines
                                alResult.add(new Double(groupFaultUnregisteredPct)); //unregistered %
                                alResult.add(new Double(groupMaintenancePct)); //maintenance %
                                if (this.measureCount > 17) {
                                    alResult.add(new Double(groupUnmanaged));
                                }
                            }
                        }
                    }

                    this.addNewMeasure(key, alResult);
                }
            }

            if (allTotal > 0.0D && allRegistered > 0.0D) {
                allRegisteredPct = allRegistered / allTotal * 100.0D;
                if (allRegisteredPct > 100.0D) {
                    allRegisteredPct = 100.0D;
                }
            }
            // Replaces the summed usable count with the overall total, mirroring the per-group
            // switch.
            if (this.useByTotalMachines) {
                allUsable = allTotal;
            }

            if (allSessions > 0.0D && allUsable > 0.0D) {
                allUtilizationPct = allSessions / allUsable * 100.0D;
                if (allUtilizationPct > 100.0D) {
                    allUtilizationPct = 100.0D;
                }
            }

            if (allMaintenance > 0.0D && allActive > 0.0D) {
                allMaintenancePct = allMaintenance / allActive * 100.0D;
                if (allMaintenancePct > 100.0D) {
                    allMaintenancePct = 100.0D;
                }
            }

            if (allFaultUnregistered > 0.0D && allActive > 0.0D) {
                allFaultUnregisteredPct = allFaultUnregistered / allActive * 100.0D;
                if (allFaultUnregisteredPct > 100.0D) {
                    allFaultUnregisteredPct = 100.0D;
                }
            }

            // Without any valid desktop row there is no "All" row, even if groups produced
            // all-zero rows.
            if (bDataFlag) {
                ArrayList allResult = new ArrayList();
                allResult.add(new Double(allTotal));
                allResult.add(new Double(allPoweredOn));
                allResult.add(new Double(allPoweredOff));
                allResult.add(new Double(allSuspended));
                allResult.add(new Double(allResuming));
                allResult.add(new Double(allUnavailable));
                allResult.add(new Double(allRegistered));
                allResult.add(new Double(allNotRegistered));
                allResult.add(new Double(allMaintenance));
                allResult.add(new Double(allPendingUpdate));
                allResult.add(new Double(allPreparing));
                allResult.add(new Double(allSessions));
                // Same tiered layout as the group rows, so the "All" row lines up with them.
                if (this.measureCount > 12) {
                    allResult.add(new Double(allRegisteredPct));
                    if (this.measureCount > 13) {
                        allResult.add(new Double(allUtilizationPct));
                        if (this.measureCount > 14) {
                            allResult.add(new Double(allFaultUnregistered));
                            allResult.add(new Double(allFaultUnregisteredPct));
                            allResult.add(new Double(allMaintenancePct));
                            if (this.measureCount > 17) {
                                allResult.add(new Double(allUnmanaged));
                            }
                        }
                    }
                }

                this.addNewMeasure("All", allResult);
            }
        } catch (Exception e) {
            String stackTrace = EgInstallInfo.getStackTraceAsString(e);
            this.logToErrorFile("ERROR", entity, stackTrace);
        }

    }

    /**
     * Prints a greeting only; it neither constructs nor runs the test.
     */
    public static void main(String[] args) {
        System.out.println("Hello World!");
    }
}
