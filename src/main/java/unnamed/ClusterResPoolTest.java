/*
 * Turns the resource-pool measures of a cluster into one row of Double values per pool, adding
 * derived figures such as VM counts, usage percentages, free memory and summed VM reservations.
 * computeMeasures drives the work: it fetches pool measures, child-pool and child-VM tables,
 * per-VM performance data and VM details from inherited getters. For each pool it uses
 * getChildRPOrVm, getInfo with getName, getAllVm, getVmCpuAndMemoryUsage and
 * toGetVmReservationDetails to collect values. It then hands the row to addNewMeasure under a
 * "<pool>::<path>" key and stores VM lists and per-VM usage and reservation tables under the same
 * key in the DD_ fields. The length of each row follows the inherited measureCount.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

// ------------------------- CLASS DEFINITION ----------------------------
class ClusterResPoolTest extends VCTestBase {
    /************************* VARIABLES **********************************/
    /********** VARIABLES FOR DRILL DOWN TO VMs NAMES ****/
    Hashtable DD_htRpAndChildVms = new Hashtable();
    /**
     * Maps each "<pool>::<path>" measure key to a copy of that pool's direct powered-on VM
     * entries; like the other VM-list tables it is replaced with an empty table at the start of
     * each computeMeasures run and by freeTest.
     */
    Hashtable DD_htRpAndChildVmsPoweredOn = new Hashtable();
    /**
     * Keys match those of the other DD_ tables, and each value is a copy of the Vector that
     * getAllVm built for the pool, so VMs of child pools appear after the pool's own.
     */
    Hashtable DD_htRpAndChildAllVms = new Hashtable(); // It will contain list of all the nested vms for
    // e/a RP
    Hashtable DD_htRpAndChildAllVmsPoweredOn = new Hashtable(); // It will contain list of all the nested vms
                                                                // for e/a RP
    Hashtable DD_htRpCpuUsage = new Hashtable();
    /**
     * Maps each pool key to a Hashtable of VM name to the consumed-memory value divided by 1024.
     * Unlike the VM-list tables, neither computeMeasures nor freeTest replaces this table, so each
     * run overwrites only the keys it produces.
     */
    Hashtable DD_htRpMemoryConsumed = new Hashtable();
    /**
     * Maps each pool key to a Hashtable of VM name to that VM's CpuReserved value, as filled by
     * toGetVmReservationDetails; it is kept across runs like DD_htRpMemoryConsumed.
     */
    Hashtable DD_htRpVmCpuReserved = new Hashtable();
    /**
     * Maps each pool key to a Hashtable of VM name to that VM's MemReserved value; a VM with no
     * MemReserved entry is stored as 0.
     */
    Hashtable DD_htRpVmMemoryReserved = new Hashtable();
    /**
     * Set only by the constructor from the Show_vms_in_dd parameter, and false unless that
     * parameter says otherwise.
     */
    public boolean showDDForVM = false;

    /************************** METHODS ***********************************/
    /*
     * Constructor
     */
    public ClusterResPoolTest(String paramString[]) {
        // Let base class handle this data
        super(paramString);
        // Inherited flags are set here, before any measure is computed, so the base class sees
        // them from the start.
        isNewDynamicInfoTest = true;
        needAgentlessDD = true;
        // Passes the inherited measureCount back to the base class; computeMeasures later reads
        // the same field to decide how many values each row carries.
        setMeasureCount(measureCount);
        String strTemp = this.getValueForParam("Show_vms_in_dd");
        // "yes" or "true", in any letter case, turns the option on and any other value turns it
        // off; when the parameter is absent the field keeps its default of false.
        if (strTemp != null) {
            if (strTemp.equalsIgnoreCase("yes") || strTemp.equalsIgnoreCase("true"))
                showDDForVM = true;
            else
                showDDForVM = false;
        }

    }

    /**
     * Only the four VM-list tables are replaced here; the per-VM usage and reservation tables keep
     * their entries.
     */
    public void freeTest() {
        DD_htRpAndChildVms = new Hashtable();
        DD_htRpAndChildVmsPoweredOn = new Hashtable();
        DD_htRpAndChildAllVms = new Hashtable();
        DD_htRpAndChildAllVmsPoweredOn = new Hashtable();
    }

    /**
     * paramHashTable is not read. The method returns early when no data was collected; otherwise
     * it emits one row per pool found in the cluster resource-pool measures.
     */
    public void computeMeasures(Hashtable paramHashTable) {
        // The refresh flag is stored under reportingName before the data check, so it is set even
        // on runs that return without computing anything.
        VmInfo.isToRefreshEsxCache.put(reportingName, new Boolean(true));

        if (!isDataCollected()) {
            return;
        }

        // Variable declaration
        Hashtable htRpData = getClusterResourcePoolMeasures();

        // Hashtable to store childres of respS
        Hashtable RPChild = getResPoolChildRPDt();
        // RPChild, VMChild and VMChildPoweredOn share one shape, parent key to Hashtable of pool
        // key to Vector of children. RPChild vectors hold child pool keys; the VM vectors hold
        // entries of the form "<vm>#~#...".
        Hashtable VMChild = getResPoolChildVmDt();
        Hashtable VMChildPoweredOn = getResPoolChildVmPoweredOnDt();

        // Expected as VM name to Hashtable of performance measure name to Double; it is read only
        // through getVmCpuAndMemoryUsage.
        Hashtable clusterPerfData = getClusterVmPerfData();

        // Each value is read as a Hashtable holding "name", "CpuReserved" and "MemReserved";
        // toGetVmReservationDetails matches VMs by the "name" entry, not by the key.
        Hashtable allVCVmDetails = getAllVCVmDetails();

        /************ Initialize VARIABLES FOR DRILL DOWN TO VMs NAMES ********/
        DD_htRpAndChildVms = new Hashtable();
        // These are rebuilt before the loop so the VM lists hold only the pools reported in this
        // run.
        DD_htRpAndChildVmsPoweredOn = new Hashtable();
        DD_htRpAndChildAllVms = new Hashtable();
        DD_htRpAndChildAllVmsPoweredOn = new Hashtable();

        // htRpData nests three levels: parent key to pool name to measure name to Double value.
        if ((htRpData != null) && (htRpData.size() > 0)) {
            Enumeration eRps = htRpData.keys();
            while (eRps.hasMoreElements()) {
                String sParentRp = (String) eRps.nextElement();
                // Variable
                Hashtable h_SubRp = (Hashtable) htRpData.get(sParentRp);

                // An empty parent entry produces no rows at all, not even rows of default values.
                if (h_SubRp == null || h_SubRp.size() <= 0) { // if this rp has no data continue with next rp
                    continue;
                }
                Enumeration eSubRps = h_SubRp.keys();
                while (eSubRps.hasMoreElements()) {
                    String sRPName = (String) eSubRps.nextElement();
                    Hashtable h_Rp = (Hashtable) h_SubRp.get(sRPName);
                    // Every measure starts at -5.0 and is emitted as -5.0 when the source data
                    // lacks it; later steps also reset out-of-range results to -5.0.
                    double d_CpuReservationUsed = -5.0d;
                    double d_CpuUnreservedForVM = -5.0d;
                    double d_MemoryReservationUsed = -5.0d;
                    double d_MemoryUnreservedForVM = -5.0d;

                    double d_CpuReservation = -5.0d; // storing CPU Reservation
                    double d_CpuUsage = -5.0d; // storing Cpu Usage
                    double d_CpuUsageInPCT = -5.0d;
                    double d_CpuUsageInPCTofMax = -5.0d;
                    double d_CpuLimit = -5.0d;
                    double d_MemoryUsed = -5.0d;
                    double d_MemoryReservation = -5.0d;
                    double d_MemoryLimit = -5.0d;
                    double d_CpuCycles = -5.0d;
                    double d_MemoryActive = -5.0d;
                    double d_MemoryZero = -5.0d;
                    double d_MemorySwapped = -5.0d;
                    double d_MemoryOverhead = -5.0d;
                    double d_BalloonMemory = -5.0d;
                    double d_SharedMemory = -5.0d;
                    double d_MemoryGranted = -5.0d;
                    double d_MemoryUsage = -5.0d;
                    double d_MemoryConsumed = -5.0d;
                    double d_Status = -5.0d;
                    double d_CpuReservedByVM = -5.0d;
                    double d_MemoryReservedByVM = -5.0d;
                    double d_FreeMemory = -5.0d;
                    double d_IsReserved = -5.0d;

                    double d_CpuCoreUtilized = -5.0d;
                    double d_CpuUtilizationInCapacity = -5.0d;
                    double d_CpuCapacityEntitlement = -5.0d;
                    double d_CpuCapacityDemand = -5.0d;
                    double d_CpuCapacityContentionPCT = -5.0d;
                    // Hastable to store VMs perf data. Key value pair Vm vs its respective Hastable that
                    // contains CPU Usage vallue
                    Hashtable htCpuUsage = new Hashtable();

                    // Hastable to store VMs perf data. Key value pair Vm vs its respective Hastable that
                    // contains Memory Usage vallue
                    Hashtable htMemoryUsed = new Hashtable();
                    // Hastable to store VMs perf data. Key value pair Vm vs its respective Hastable that
                    // contains CPU reservation vallue
                    Hashtable htVmCPURes = new Hashtable();
                    // Hastable to store VMs perf data. Key value pair Vm vs its respective Hastable that
                    // contains Memory reservation value
                    Hashtable htVmMemRes = new Hashtable();

                    // Storing respective Vms and rp measures in a Dt
                    double d_CountOfVMs = 0;

                    // Handling a missing child list as zero VMs.
                    Vector rpandChild = getChildRPOrVm(VMChild, sParentRp, sRPName);
                    if (rpandChild == null) {
                        d_CountOfVMs = 0.0d;
                    } else {
                        d_CountOfVMs = rpandChild.size();
                    }

                    // Only VMs attached directly to this pool are counted here; VMs of child pools
                    // are counted separately through getAllVm below.
                    Vector rpandChildPolwered = getChildRPOrVm(VMChildPoweredOn, sParentRp, sRPName);
                    double d_CountOfVMsPoweredOn = 0.0d;
                    if (rpandChildPolwered == null) {
                        d_CountOfVMsPoweredOn = 0.0d;
                    } else {
                        d_CountOfVMsPoweredOn = rpandChildPolwered.size();
                    }

                    // d_CountOfRPs counts only direct child pools, not deeper descendants.
                    Vector rpandChildRP = getChildRPOrVm(RPChild, sParentRp, sRPName);
                    double d_CountOfRPs = 0.0d;
                    if (rpandChildRP == null) {
                        d_CountOfRPs = 0.0d;
                    } else {
                        d_CountOfRPs = rpandChildRP.size();
                    }
                    // sRPPath stays empty when the parent has no RPChild entry or the pool is not
                    // a key in it, and the measure key then ends in "::".
                    String sRPPath = "";
                    if ((RPChild != null) && RPChild.containsKey(sParentRp)) {
                        Hashtable h_RP = (Hashtable) RPChild.get(sParentRp);
                        if ((h_RP != null) && (h_RP.size() > 0)) {
                            Enumeration eRPs = h_RP.keys();
                            while (eRPs.hasMoreElements()) {
                                String sRp = (String) eRPs.nextElement();
                                // Checking if this the current RoresourcePool and stting the name as per
                                // current choice in a path structure
                                if (sRp.equalsIgnoreCase(sRPName)) {
                                    // getInfo climbs from the pool to its ancestors. With h_RP =
                                    // {"A":["B"], "B":["C"]} and pool "C", it returns "C", then
                                    // "B/C", then "A/B/C", because each step prefixes the name of
                                    // the key whose vector contains the current pool.
                                    sRPPath = getInfo(sRp, h_RP, sRPName);
                                }
                            }
                        }
                    }

                    Vector vAllVms = new Vector();
                    // Getting all the Vms ( including its nested VM) for this RP
                    if ((VMChild != null) && VMChild.containsKey(sParentRp)) {
                        Hashtable h_Vm = (Hashtable) VMChild.get(sParentRp);
                        // A pool with VMs but no child pools still gets its own VMs in the
                        // nested list.
                        Hashtable h_RpChild = (RPChild != null) ? (Hashtable) RPChild.get(sParentRp) : null;
                        if ((h_Vm != null) && (h_Vm.size() > 0)) {
                            Enumeration eRPs = h_Vm.keys();
                            while (eRPs.hasMoreElements()) {
                                String sRp = (String) eRPs.nextElement();
                                // Checking if this is the current ResourcePool
                                if (sRp.equalsIgnoreCase(sRPName)) {
                                    // getAllVm is given the key exactly as stored, and it adds
                                    // this pool's VMs first, followed by the VMs of each child
                                    // pool, recursively. The matching loop runs to the end, so a
                                    // later case-insensitive match would replace the result.
                                    vAllVms = getAllVm(sRp, h_Vm, h_RpChild, new Vector());
                                }
                            }
                        }
                    }

                    Vector vAllVmsPoweredOn = new Vector();
                    // Getting all the Vms powered On ( including its nested VM) for this RP
                    if ((VMChildPoweredOn != null) && VMChildPoweredOn.containsKey(sParentRp)) {
                        Hashtable h_VmPoweredOn = (Hashtable) VMChildPoweredOn.get(sParentRp);
                        // The same child-pool table as for all VMs is used, so powered-on VMs are
                        // gathered through the same pool tree.
                        Hashtable h_RpChild = (RPChild != null) ? (Hashtable) RPChild.get(sParentRp) : null;
                        if ((h_VmPoweredOn != null)
                                && (h_VmPoweredOn.size() > 0)) {
                            Enumeration eRPs = h_VmPoweredOn.keys();
                            while (eRPs.hasMoreElements()) {
                                String sRp = (String) eRPs.nextElement();
                                // Checking if this is the current ResourcePool
                                if (sRp.equalsIgnoreCase(sRPName)) {
                                    vAllVmsPoweredOn = getAllVm(sRp, h_VmPoweredOn, h_RpChild, new Vector());

                                }
                            }
                        }
                    }

                    double d_AllCountOfVMs = 0.0d;
                    if (vAllVms == null) {
                        d_AllCountOfVMs = 0.0d;
                    } else {
                        d_AllCountOfVMs = vAllVms.size();
                    }

                    double d_AllCountOfVMsPoweredOn = 0.0d;
                    if (vAllVmsPoweredOn == null) {
                        d_AllCountOfVMsPoweredOn = 0.0d;
                    } else {
                        d_AllCountOfVMsPoweredOn = vAllVmsPoweredOn.size();
                    }
                    // ------------------- Storing measure value for respective RP in H_rp
                    // -----------------
                    if ((h_Rp != null) && (h_Rp.size() > 0)) {
                        // Measure names are matched case-insensitively and unknown names are
                        // ignored; each value must be a Double, since a null value throws
                        // NullPointerException and any other type throws ClassCastException.
                        Enumeration eRPs = h_Rp.keys();
                        while (eRPs.hasMoreElements()) {
                            String sMeasureName = (String) eRPs.nextElement();
                            double dValue = ((Double) h_Rp.get(sMeasureName)).doubleValue();
                            if (sMeasureName.equalsIgnoreCase("RPCpuReservation")) {
                                d_CpuReservation = dValue;
                            } else if (sMeasureName.equalsIgnoreCase("RPCpuReservationUsed")) {
                                d_CpuReservationUsed = dValue;
                            } else if (sMeasureName.equalsIgnoreCase("RPCpuUnreservedForPool")) {
                                d_CpuUnreservedForVM = dValue;
                            } else if (sMeasureName.equalsIgnoreCase("RPCpuLimit")) {
                                d_CpuLimit = dValue;
                            } else if (sMeasureName.equalsIgnoreCase("RPMemoryReservation")) {
                                d_MemoryReservation = dValue;
                            } else if (sMeasureName.equalsIgnoreCase("RPMemoryReservationUsed")) {
                                d_MemoryReservationUsed = dValue;
                            } else if (sMeasureName.equalsIgnoreCase("RPMemoryUsed")) {
                                d_MemoryUsed = dValue;
                            } else if (sMeasureName.equalsIgnoreCase("RPMemoryUnreservedForPool")) {
                                d_MemoryUnreservedForVM = dValue;
                            } else if (sMeasureName.equalsIgnoreCase("RPMemoryLimit")) {
                                d_MemoryLimit = dValue;
                            } else if (sMeasureName.equalsIgnoreCase("RPStatus")) {
                                d_Status = dValue;
                            }
                            else if (sMeasureName.equalsIgnoreCase("RPCpuCycles")) {
                                d_CpuCycles = ((Double) h_Rp.get("RPCpuCycles")).doubleValue();
                            } else if (sMeasureName.equalsIgnoreCase("RPCpuUsageInMhz")) {
                                d_CpuUsage = dValue;
                            } else if (sMeasureName.equalsIgnoreCase("RPCpuCoreCountProvisioned")) {
                                // The provisioned core count is divided by 100 only when it is
                                // non-negative, so 250 becomes 2.5. Both this measure and
                                // RPCpuCoreCountContention write d_CpuCoreUtilized, so when both
                                // are present the one enumerated later sets the value.
                                if (dValue >= 0)
                                    d_CpuCoreUtilized = (dValue / 100);
                            } else if (sMeasureName.equalsIgnoreCase("RPCpuCoreCountContention")) {
                                d_CpuCoreUtilized = dValue;
                            } else if (sMeasureName.equalsIgnoreCase("RPCpuCapacityUsage")) {
                                d_CpuUtilizationInCapacity = dValue;
                            } else if (sMeasureName.equalsIgnoreCase("RPCpuCapacityEntitlement")) {
                                d_CpuCapacityEntitlement = dValue;
                            } else if (sMeasureName.equalsIgnoreCase("RPCpuCapacityDemand")) {
                                d_CpuCapacityDemand = dValue;
                            } else if (sMeasureName.equalsIgnoreCase("RPCpuCapacityContention")) {
                                // For example, 35 becomes 0.35, while a negative input leaves -5.0
                                // in place.
                                if (dValue >= 0) // -1 means unavailable
                                    d_CpuCapacityContentionPCT = dValue / 100;
                            } else if (sMeasureName.equalsIgnoreCase("RPMemoryActive")) {
                                d_MemoryActive = dValue;
                            } else if (sMeasureName.equalsIgnoreCase("RPMemoryZero")) {
                                d_MemoryZero = dValue;
                            } else if (sMeasureName.equalsIgnoreCase("RPMemorySwapped")) {
                                d_MemorySwapped = dValue;
                            } else if (sMeasureName.equalsIgnoreCase("RPMemoryOverhead")) {
                                d_MemoryOverhead = dValue;
                            } else if (sMeasureName.equalsIgnoreCase("RPBalloonMemory")) {
                                d_BalloonMemory = dValue;
                            } else if (sMeasureName.equalsIgnoreCase("RPSharedMemory")) {
                                d_SharedMemory = dValue;
                            } else if (sMeasureName.equalsIgnoreCase("RPMemoryUsage")) {
                                d_MemoryUsage = dValue;
                            } else if (sMeasureName.equalsIgnoreCase("RPMemoryGranted")) {
                                d_MemoryGranted = dValue;
                            } else if (sMeasureName.equalsIgnoreCase("RPMemoryConsumed")) {
                                d_MemoryConsumed = dValue;
                            }

                        }
                    }
                    // ---------- Adding data for CPU Usage
                    // --------------------------
                    if ((rpandChild != null) && (rpandChild.size() > 0)) {
                        // Entries without "#~#", or starting with it (index 0), are skipped, so
                        // only entries with a non-empty name before the separator add per-VM data.
                        int iSize = rpandChild.size();
                        if (iSize > 0) {
                            for (int i = 0; i < iSize; i++) {
                                String child = (String) rpandChild.get(i);

                                // The vm name is the part before the first "#~#"
                                int jIndex = child.indexOf("#~#");
                                if (jIndex > 0) {
                                    String sVmName = child.substring(0, jIndex);
                                    // getting All Vms CPU Usage
                                    getVmCpuAndMemoryUsage(clusterPerfData, sVmName, htCpuUsage,
                                            htMemoryUsed);
                                    // The running totals go in as arguments and come back as a
                                    // two-element Vector, because doubles are passed by value. For
                                    // example, starting at -5, a VM with CpuReserved 500 sets the
                                    // total to 500, and a second with 300 makes it 800.
                                    Vector vec = toGetVmReservationDetails(allVCVmDetails, sVmName,
                                            d_CpuReservedByVM, d_MemoryReservedByVM, htVmCPURes, htVmMemRes);
                                    if (null != vec && vec.size() >= 2) {
                                        d_CpuReservedByVM = (Double) vec.get(0);
                                        d_MemoryReservedByVM = (Double) vec.get(1);
                                    }
                                }
                            }
                        }
                    }

                    // VMs of each direct child pool feed the same per-VM tables and reservation
                    // totals; grandchild pools are not visited in this step.
                    if ((rpandChildRP != null) && (rpandChildRP.size() > 0)) {
                        int iSize = rpandChildRP.size();
                        if (iSize > 0) {
                            for (int i = 0; i < iSize; i++) {
                                String pn = (String) rpandChildRP.get(i);
                                Vector rpandChildVm = getChildRPOrVm(VMChild, sParentRp, pn);

                                if ((rpandChildVm != null) && (rpandChildVm.size() > 0)) {
                                    int jSize = rpandChildVm.size();
                                    for (int j = 0; j < jSize; j++) {
                                        String child = (String) rpandChildVm.get(j);

                                        // The vm name is the part before the first "#~#"
                                        int jIndex = child.indexOf("#~#");
                                        if (jIndex > 0) {
                                            String sVmName = child.substring(0, jIndex);
                                            // getting All Vms CPU Usage
                                            getVmCpuAndMemoryUsage(clusterPerfData, sVmName, htCpuUsage,
                                                    htMemoryUsed);
                                            Vector vec = toGetVmReservationDetails(allVCVmDetails,
                                                    sVmName, d_CpuReservedByVM, d_MemoryReservedByVM,
                                                    htVmCPURes, htVmMemRes);
                                            if (null != vec && vec.size() >= 2) {
                                                d_CpuReservedByVM = (Double) vec.get(0);
                                                d_MemoryReservedByVM = (Double) vec.get(1);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The value is usage divided by reservation, times 100: 500 MHz against a 2000
                    // MHz reservation gives 25. A zero reservation yields Infinity, which the
                    // check above 100 below turns back into -5.
                    if ((d_CpuUsage >= 0.0d) && (d_CpuUnreservedForVM > 0.0d)) {
                        d_CpuUsageInPCT = (d_CpuUsage / d_CpuReservation) * 100.0d;
                    }
                    // For example, a usage of 1200 against 4800 cycles gives 25; when cycles are
                    // zero or missing, the value stays -5.
                    if ((d_CpuUsage >= 0.0d) && (d_CpuCycles > 0.0d)) {
                        d_CpuUsageInPCTofMax = (d_CpuUsage / d_CpuCycles) * 100.0d;
                    }

                    // For Cpu Limit
                    if (d_CpuLimit == -1) {
                        // A source limit of -1 is emitted as -2; any other value, including -5 for
                        // a missing limit, passes through unchanged.
                        d_CpuLimit = -2;
                    }

                    // For Memory Limit
                    if (d_MemoryLimit == -1) {
                        d_MemoryLimit = -2;
                    }

                    // Memory usage above 1000 is emitted as -5, as are the two CPU percentages
                    // above 100 in the next checks.
                    if (d_MemoryUsage > 1000) {
                        d_MemoryUsage = -5.0d;
                    }
                    if (d_CpuUsageInPCT > 100) {
                        d_CpuUsageInPCT = -5.0d;
                    }
                    if (d_CpuUsageInPCTofMax > 100) {
                        d_CpuUsageInPCTofMax = -5.0d;
                    }

                    // The position of each value is fixed. The first 23 are always added, six more
                    // follow when measureCount exceeds 23 (29 in all), free memory is added at 30
                    // or more, and six further values at 31 or more, for 36.
                    ArrayList msList = new ArrayList(measureCount);
                    msList.add(new Double(d_CountOfVMs));
                    msList.add(new Double(d_CountOfVMsPoweredOn));
                    msList.add(new Double(d_CountOfRPs));
                    msList.add(new Double(d_CpuUsage));
                    msList.add(new Double(d_CpuReservation));
                    msList.add(new Double(d_CpuReservationUsed));
                    msList.add(new Double(d_CpuUnreservedForVM));
                    msList.add(new Double(d_CpuUsageInPCT));
                    msList.add(new Double(d_CpuUsageInPCTofMax));

                    msList.add(new Double(d_CpuLimit));
                    msList.add(new Double(d_MemoryUsed));
                    msList.add(new Double(d_MemoryReservation));
                    msList.add(new Double(d_MemoryReservationUsed));
                    msList.add(new Double(d_MemoryUnreservedForVM));
                    msList.add(new Double(d_MemoryLimit));

                    msList.add(new Double(d_MemoryUsage));

                    msList.add(new Double(d_MemoryActive));
                    msList.add(new Double(d_MemoryZero));
                    msList.add(new Double(d_MemorySwapped));
                    msList.add(new Double(d_MemoryOverhead));
                    msList.add(new Double(d_BalloonMemory));
                    msList.add(new Double(d_SharedMemory));
                    msList.add(new Double(d_MemoryGranted));
                    if (measureCount > 23) {
                        msList.add(new Double(d_AllCountOfVMs));
                        msList.add(new Double(d_AllCountOfVMsPoweredOn));
                        msList.add(new Double(d_Status));
                        msList.add(new Double(d_CpuReservedByVM));
                        msList.add(new Double(d_MemoryReservedByVM));
                        msList.add(new Double(d_MemoryConsumed));
                    }

                    if (measureCount >= 30) {
                        if (sRPPath.equalsIgnoreCase("resources") || sRPPath.toLowerCase().endsWith("/resources")) {
                            // Free memory is computed only for a path equal to "resources" or
                            // ending in "/resources", ignoring case. Used 3000 against a
                            // reservation of 12000 gives 100 - 25 = 75; other pools report -5.
                            d_FreeMemory = 100.00d - ((d_MemoryUsed / d_MemoryReservation) * 100.00d);
                        }
                        msList.add(new Double(d_FreeMemory));
                    }
                    if (measureCount >= 31) {
                        msList.add(new Double(d_IsReserved));
                        msList.add(new Double(d_CpuCoreUtilized));
                        msList.add(new Double(d_CpuUtilizationInCapacity));
                        msList.add(new Double(d_CpuCapacityEntitlement));
                        msList.add(new Double(d_CpuCapacityDemand));
                        msList.add(new Double(d_CpuCapacityContentionPCT));

                    }
                    // ---- Name of measure is <sRPName>::<sRPPath>
                    String sSlash = sRPName + "::" + sRPPath;
                    // Removing "host:"
                    if (sSlash.startsWith("host:"))
                        sSlash = sSlash.substring(5);
                    // A pool "rp1" with path "Resources/rp1" gets the key "rp1::Resources/rp1",
                    // and a leading "host:" (5 characters) is removed first. The DD_ tables below
                    // use the same key.
                    addNewMeasure(sSlash, msList);

                    // Export RPs and its child VMs
                    Vector vClonedVMs = null;
                    if (rpandChild == null) {
                        vClonedVMs = new Vector();
                    } else {
                        // Vector.clone makes a shallow copy, so later changes to the source
                        // vector's membership do not alter the stored list; a missing list is
                        // stored as an empty Vector so every key maps to a non-null list.
                        vClonedVMs = (Vector) rpandChild.clone();
                    }
                    DD_htRpAndChildVms.put(sSlash, vClonedVMs);

                    // Export RPs and its child PoweredOn VMs
                    Vector vClonedVMsPoweredOn = null;
                    if (rpandChildPolwered == null) {
                        vClonedVMsPoweredOn = new Vector();
                    } else {
                        vClonedVMsPoweredOn = (Vector) rpandChildPolwered.clone();
                    }
                    DD_htRpAndChildVmsPoweredOn.put(sSlash, vClonedVMsPoweredOn);

                    // Export RPs and its Nested child VMs
                    Vector vClonedAllVMs = null;
                    if (vAllVms == null) {
                        vClonedAllVMs = new Vector();
                    } else {
                        vClonedAllVMs = (Vector) vAllVms.clone();
                    }
                    DD_htRpAndChildAllVms.put(sSlash, vClonedAllVMs);

                    // Export RPs and its Nested child PoweredOn VMs
                    Vector vClonedAllVMsPoweredOn = null;
                    if (vAllVmsPoweredOn == null) {
                        vClonedAllVMsPoweredOn = new Vector();
                    } else {
                        vClonedAllVMsPoweredOn = (Vector) vAllVmsPoweredOn.clone();
                    }
                    DD_htRpAndChildAllVmsPoweredOn.put(sSlash, vClonedAllVMsPoweredOn);

                    // ----------------storing VMs perf data key Vm name , Value : HashTable
                    // ---------------------
                    DD_htRpCpuUsage.put(sSlash, htCpuUsage);
                    // These tables were created fresh for this pool, so they hold only the VMs
                    // visited in this iteration, direct and one level of child pools.
                    DD_htRpMemoryConsumed.put(sSlash, htMemoryUsed);

                    DD_htRpVmCpuReserved.put(sSlash, htVmCPURes);
                    DD_htRpVmMemoryReserved.put(sSlash, htVmMemRes);

                }
            }

        }

    }

    /**
     * Finds the parent entry, then the first key that matches childType ignoring case, and returns
     * the stored Vector itself, not a copy. It returns null when the table, the parent entry or
     * the key is missing or the parent entry is empty, and callers treat null as an empty list.
     */
    public Vector getChildRPOrVm(Hashtable dt, String rpName, String childType) {
        // Hastable to store respool data. Key value pair Name vs its respective Hastable
        // "ex:R/Resources vs its Hastable having child rps and vms
        if ((dt != null) && dt.containsKey(rpName)) {
            Hashtable h_ChildRp = (Hashtable) dt.get(rpName);
            if ((h_ChildRp != null) && (h_ChildRp.size() > 0)) {
                Enumeration eRps = h_ChildRp.keys();

                while (eRps.hasMoreElements()) {
                    String sRp = (String) eRps.nextElement();
                    if (sRp.equalsIgnoreCase(childType)) {
                        Vector rpandChild = (Vector) h_ChildRp.get(sRp);
                        return rpandChild;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Methos to return the root path tip. like parent/child structure
     * 
     * @param sRPName
     * @param h_Rp
     * @param rootPartPath
     * @return
     */
    public String getInfo(String sRPName, Hashtable h_Rp, String rootPartPath) {
        // The path is built leaf-first: each recursive call finds a key whose vector contains the
        // current pool and puts that key's name in front. When several keys contain the same pool,
        // the one enumerated last decides the result.
        String sNamePath = getName(rootPartPath); // just get the name part of the path built so far
        Enumeration eKey = h_Rp.keys();

        while (eKey.hasMoreElements()) {
            String skey = (String) eKey.nextElement();
            Vector rpandChild = (Vector) h_Rp.get(skey);

            if ((rpandChild != null) && rpandChild.contains(sRPName)) {
                sNamePath = getInfo(skey, h_Rp, getName(skey) + "/" + sNamePath);
            }
        }
        return sNamePath;
    }

    /**
     * The pool's own VMs go in first and its child pools are searched only after that, so a pool
     * with no entry in h_VM contributes nothing and its child pools are not visited. The same
     * vVmList is passed down and returned, so the result is never null.
     */
    public Vector getAllVm(String sRpName, Hashtable h_VM, Hashtable h_Rp, Vector vVmList) {
        // if the corrosponding folder has VM
        if ((sRpName != null) && (sRpName.length() > 0) && h_VM.containsKey(sRpName)) {
            Vector vVms = (Vector) h_VM.get(sRpName);
            vVmList.addAll(vVms);
            // Now if this folder also contains RP then we got to look inside it
            if ((h_Rp != null) && (h_Rp.size() > 0) && h_Rp.containsKey(sRpName)) {
                Vector rpandChild = (Vector) h_Rp.get(sRpName);
                if ((rpandChild != null) && (rpandChild.size() > 0)) {
                    int iSize = rpandChild.size();

                    for (int i = 0; i < iSize; i++) {
                        String chRPName = (String) rpandChild.get(i);
                        vVmList = getAllVm(chRPName, h_VM, h_Rp, vVmList);
                    }
                }
            }

        }
        return vVmList;
    }

    /**
     * StringTokenizer treats '#' and '~' as separate delimiter characters, not as the string
     * "#~#". "a#~#b#~#c" yields tokens a, b and c and returns "b"; "plain" returns "plain"; an
     * empty or delimiter-only string returns "".
     */
    public String getName(String sOrgName) {
        String sName = "";
        StringTokenizer st = new StringTokenizer(sOrgName, "#~#");

        int tokens = st.countTokens();
        if (tokens == 1) {
            sName = st.nextToken();
        } else if (tokens >= 2) {
            st.nextToken();
            sName = st.nextToken();
        }

        return sName;
    }

    /**
     * Method to get CPU and memory usage of VMs
     */
    public void getVmCpuAndMemoryUsage(Hashtable htPerfData, String sVmName, Hashtable htCpuUsage,
            Hashtable htMemoryUsed) {
        // Checking for null value
        if ((htPerfData != null) && htPerfData.containsKey(sVmName)) {
            // Fills htCpuUsage and htMemoryUsed for one VM from its performance measures; a VM
            // missing from htPerfData, or with no measures, adds nothing to either table.
            Hashtable hData = (Hashtable) htPerfData.get(sVmName);
            if ((hData != null) && (hData.size() > 0)) {
                double dVmCPU = -5;
                double dVmMemory = -5;

                // Stroing All Vms CPU Usage
                Enumeration eVm = hData.keys();

                while (eVm.hasMoreElements()) {
                    // Refresh the last run time while iterating
                    lastRunTime = System.currentTimeMillis();

                    String sVMMeasureName = (String) eVm.nextElement();
                    double iUsage = ((Double) hData.get(sVMMeasureName)).doubleValue();

                    // Names are lowercased before matching, and "usage in mhz" also covers "cpu
                    // usage in mhz", so any name containing that text counts as CPU usage.
                    sVMMeasureName = sVMMeasureName.toLowerCase();
                    // If its CPU Usage then take the value without an instance suffix
                    if ((sVMMeasureName.indexOf("cpu usage in mhz") >= 0)
                            || (sVMMeasureName.indexOf("usage in mhz") >= 0)) {
                        String lastSuffix = "";
                        // Only a name ending in '#' has an empty suffix: "cpu usage in mhz#" takes
                        // its value, "cpu usage in mhz#0" does not, and a name with no '#' uses
                        // the whole name as the suffix. Because dVmCPU is not reset inside the
                        // loop, the stored value is the unsuffixed one if present, otherwise -5.
                        int lastPound = sVMMeasureName.lastIndexOf("#");
                        int length = sVMMeasureName.length();
                        if (lastPound + 1 < length) {
                            lastSuffix = sVMMeasureName.substring(lastPound + 1, length);
                        }
                        if (lastSuffix.length() <= 0) {
                            dVmCPU = iUsage;
                        }
                        htCpuUsage.put(sVmName, new Double(dVmCPU));

                    } else if ((sVMMeasureName.indexOf("memory consumed") >= 0)
                            || (sVMMeasureName.indexOf("consumed") >= 0)) { // Memory consumed (/1024)
                        // Any name containing "consumed" matches, and the stored value is divided
                        // by 1024, so 2097152 becomes 2048.
                        dVmMemory = iUsage;
                        htMemoryUsed.put(sVmName, new Double((dVmMemory / 1024)));
                    }
                }
            }
        }
    }

    /**
     * Scans every detail entry and handles each whose "name" matches sName, ignoring case; a
     * missing reservation counts as 0. A total that is zero or negative is replaced by the VM's
     * value, while a positive total adds only non-negative values. The per-VM tables keep the last
     * matched value.
     */
    public Vector toGetVmReservationDetails(Hashtable dTData, String sName, double d_CpuReservedByVM,
            double d_MemoryReservedByVM, Hashtable h_Cpures, Hashtable h_MemRes) {
        if ((dTData != null) && (dTData.size() > 0)) {
            Enumeration eKey = dTData.keys();

            while (eKey.hasMoreElements()) {
                String sKey = (String) eKey.nextElement();
                Hashtable h_VM = (Hashtable) dTData.get(sKey);
                if (h_VM != null) {
                    String sVmName = (String) h_VM.get("name");
                    if ((sVmName != null) && sName.equalsIgnoreCase(sVmName)) {
                        // toGet reservation details
                        Double dReservation = (Double) h_VM.get("CpuReserved");
                        double dRes = 0;

                        if (dReservation != null) {
                            dRes = dReservation.doubleValue();
                        }
                        // Adding reservation
                        if (d_CpuReservedByVM > 0) {
                            if (dRes >= 0) {
                                d_CpuReservedByVM = d_CpuReservedByVM + dRes;
                            }
                        } else {
                            d_CpuReservedByVM = dRes;
                        }

                        h_Cpures.put(sName, new Double(dRes));

                        // Adding memory reservation
                        dReservation = (Double) h_VM.get("MemReserved");
                        dRes = 0;

                        if (dReservation != null) {
                            dRes = dReservation.doubleValue();
                        }
                        if (d_MemoryReservedByVM > 0) {
                            if (dRes >= 0) {
                                d_MemoryReservedByVM = d_MemoryReservedByVM + dRes;
                            }
                        } else {
                            d_MemoryReservedByVM = dRes;
                        }
                        h_MemRes.put(sName, new Double(dRes));
                    }
                }
            }
        }
        // The Vector always has two elements, CPU first and memory second, which matches the size
        // check in computeMeasures.
        Vector<Double> vec = new Vector<Double>();
        vec.add(new Double(d_CpuReservedByVM));
        vec.add(new Double(d_MemoryReservedByVM));
        return vec;
    }

    /**
     * Builds the test from the command-line arguments and runs one computeMeasures pass with an
     * empty table, which that method does not read.
     */
    public static void main(String args[]) {
        (new ClusterResPoolTest(args))

                .computeMeasures(new Hashtable());
    }

}
