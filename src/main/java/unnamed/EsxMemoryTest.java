/*
 * Collects memory statistics for an ESX host and its virtual machines and turns them into one
 * ordered row of host measures. First, computeMeasures sums the configured memory of powered-on
 * VMs from the system details. Next, it files each VM's memory counters into the six public per-VM
 * tables. Last, it scans the host's memory counters, derives totals, free amounts, percentages and
 * overcommit figures, and passes the row to addNewMeasure. Within this class, the per-VM tables
 * are emptied only by freeTest or when the matching host counter is unavailable. The row's length
 * grows with measureCount in fixed steps.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

class EsxMemoryTest extends VmEsx3iBase {
    /**
     * These are per-VM tables keyed by the VM key from the performance data. Each value is a
     * Double holding the matching counter divided by 1024, or -5 when the counter was absent or
     * negative. When several counter names of one VM match the same table, the one enumerated last
     * wins.
     */
    public Hashtable memoryGrantedDt = new Hashtable();
    public Hashtable activeMemoryDt = new Hashtable();
    public Hashtable zeroMemoryDt = new Hashtable();
    /**
     * Filled only from counters whose name carries a '#' and whose text before it is exactly
     * 'consumed' or contains 'memory consumed'.
     */
    public Hashtable MemoryConsumedDt = new Hashtable();
    public Hashtable BalloonMemoryDt = new Hashtable();
    public Hashtable SwapUsedDt = new Hashtable();

    /**
     * Replaces all six per-VM tables with new empty ones, dropping entries kept from earlier
     * computeMeasures calls. Any reference to an old table held elsewhere still sees the old
     * contents.
     */
    public void freeTest() {
        this.memoryGrantedDt = new Hashtable();
        this.activeMemoryDt = new Hashtable();
        this.zeroMemoryDt = new Hashtable();
        this.MemoryConsumedDt = new Hashtable();
        this.BalloonMemoryDt = new Hashtable();
        this.SwapUsedDt = new Hashtable();
    }

    /**
     * Hands the arguments to the base class, then sets up the measure count and the agentless flag
     * before any computation runs.
     */
    public EsxMemoryTest(String[] args) {
        super(args);
        // Passes the inherited measureCount through setMeasureCount. Later, computeMeasures
        // compares measureCount against 17, 23, 24, 25 and 37 to decide how many entries the row
        // gets.
        setMeasureCount(measureCount);
        this.needAgentlessDD = true;
    }

    /**
     * Produces at most one measure row per call, and the table argument is never read. Every
     * derived value starts at -5 and replaces that only when its input was found and non-negative,
     * so an absent counter leaves -5 in its slot. No row is added when getData returns false or
     * the host has no non-empty mem table. Instead, each such case prints a line with
     * reportingName and the current time.
     */
    public void computeMeasures(Hashtable table) {
        // -5 marks a value that is not available
        double overCommitProvisionedpercentage= -5.0;
        double overcommitValue = -5.0;
        double totalHostMemoryInMb = -5.0;
        double hostFreeMemoryInMb = -5.0;
        double consumedMemoryInMb = -5.0;
        double freeMemoryPercentage = -5.0;
        double memoryStateValue = -5.0;
        double memoryGrantedValue = -5.0;
        double unreservedMemoryMb = -5.0;
        double sharedMemoryMb = -5.0;
        double sharedMemoryCommonMb = -5.0;
        double memoryBalloonMb = -5.0;
        double balloonUsedPercent = -5.0;
        double swapUsedMb = -5.0;
        double zeroMemoryMb = -5.0;
        double reservedCapacity = -5.0;
        double activeMemoryIndividualMb = -5.0;
        double memoryUsagePercent = -5.0;
        double usedByVmkernelMb = -5.0;
        double swapInRate = -5.0;
        double swapoutRate = -5.0;
        double overheadConsumedMb = -5.0;
        double lowFreeThreshold = -5.0;
        double compressionRate = -5.0;
        double compressedMb = -5.0;
        double decompressionRate = -5.0;
        double swapInRateHostCache = -5.0;
        double swapOutRateHostCache = -5.0;
        double swapInRateHostCacheKb = -5.0;
        double swapOutRateHostCacheKb = -5.0;
        double activeWriteKb = -5.0;
        double swapHostCacheUsedKb = -5.0;
        double latencyKb = -5.0;
        double swapinInMbValue = -5.0;
        double swapOutInMbValue = -5.0;
        double heapFreeMemoryValue = -5.0;
        double heapSizeValue = -5.0;
        double vmfsPbCacheSizeValue = -5.0;
        double maxVmfsPbCacheSizeValue = -5.0;
        double vmfsPbCacheMissRatio = -5.0;
        double vmfsPbCacheOverhead = -5.0;
        // Divisor used to scale raw size counters. For example, a raw 2097152 becomes 2048.
        int memFactor = 1024;
        double numberOfVmPoweredOn = -5.0;
        // Running sum of each VM's active value. It starts at 0 rather than -5, so with no VM data
        // it compares as 0 in the active-versus-host test.
        double totalIndividualMemory = 0.0D;
        double sharedMemoryOverCommon = -5.0;
        // Sum of configured memory over powered-on VMs. It stays -5 when no such VM reports a
        // non-negative value.
        double totalMemoryAllocation = -5.0;
        if(this.getData()) {
            // The performance table maps VM keys, plus the reserved key 'host', to tables of
            // counter groups read here through the 'mem' group. The details table maps VM keys to
            // tables holding Powerstate and ConfiguredMemory.
            Hashtable table1 = this.getPerformanceData();
            Hashtable table2 = this.getVmSystemDetails();
            if(table2 != null && table2.size()>0) {
                Enumeration enumVmInfo = table2.keys();
                while(enumVmInfo.hasMoreElements()) {
                    String key = (String)enumVmInfo.nextElement();
                    if(key != null) {
                        Hashtable vmInfoDetails = (Hashtable)table2.get(key);
                        if(vmInfoDetails != null && vmInfoDetails.size() > 0) {
                            String vmStateValue = "";
                            if(vmInfoDetails.containsKey("Powerstate"))
                                vmStateValue = (String)vmInfoDetails.get("Powerstate");
                            if(vmStateValue != null && vmStateValue.length() != 0)  {
                                // Both spellings of the powered-on state are accepted
                                // case-insensitively. Any other state, or an empty or absent
                                // Powerstate, leaves the VM out of the allocation sum.
                                if(vmStateValue.equalsIgnoreCase("poweredOn") || vmStateValue.equalsIgnoreCase("powered_on")){
                                    if(vmInfoDetails.containsKey("ConfiguredMemory")){
                                        Double value = (Double)vmInfoDetails.get("ConfiguredMemory");
                                        double temp = -5.0;
                                        if(value != null)
                                            temp = value.doubleValue();
                                        // The first non-negative value replaces the -5 start and
                                        // later ones add to it, so 2048 and 4096 give 6144. A null
                                        // value keeps temp at -5 and is skipped.
                                        if(totalMemoryAllocation >= 0 && temp >= 0){
                                            totalMemoryAllocation = (totalMemoryAllocation + temp);
                                        }else if (temp >= 0){
                                            totalMemoryAllocation= temp;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                System.out.println(this.reportingName + " [EsxMemoryTest] htVmSystemDetails is " + table2+"\tor empty " + new Date());
            }
            if(table1 != null && table1.size() > 0) {
                totalIndividualMemory = 0.0D;
                Enumeration enumVmInfo = table1.keys();
                while(enumVmInfo.hasMoreElements() ) {
                    String key = (String)enumVmInfo.nextElement();
                    // The 'host' entry is skipped here because its counters are read separately
                    // below.
                    if(key != null && !key.equalsIgnoreCase("host")) {
                        String vmPowerStateValue = "";
                        double vmMemoryGrantValue = -5.0;
                        Hashtable vmDetails = (Hashtable)table1.get(key);
                        if(vmDetails != null && vmDetails.containsKey("mem")) {
                            Hashtable membeanDt = (Hashtable)vmDetails.get("mem");
                            if(membeanDt != null) {
                                Enumeration enumMemBean = membeanDt.keys();
                                while(enumMemBean.hasMoreElements()) {
                                    String memBeanKeyName = (String)enumMemBean.nextElement();
                                    if(memBeanKeyName != null) {
                                        Double value = (Double)membeanDt.get(memBeanKeyName);
                                        double temp = -5.0;
                                        if(value != null)
                                            temp = value.doubleValue();
                                        // Negative raw values collapse to -5 and are stored
                                        // unscaled as -5. Other values are divided by 1024, so
                                        // 524288 becomes 512.
                                        if(temp < 0)
                                            temp = -5.0;
                                        if(temp >= 0)
                                            temp = temp / memFactor;
                                        String memBeanKey = memBeanKeyName.toLowerCase();
                                        // The branches are substring tests tried in order. A name
                                        // containing both 'granted' and 'active' counts only as
                                        // granted.
                                        if(memBeanKey.indexOf("memory granted") >= 0 || memBeanKey.indexOf("granted") >= 0) {
                                            memoryGrantedDt.put(key, new Double(temp));
                                        } else if((memBeanKey.indexOf("memory active") >= 0 || memBeanKey.indexOf("active") >= 0) && memBeanKey.indexOf("active write") < 0) {
                                            activeMemoryDt.put(key, new Double(temp));
                                            totalIndividualMemory = totalIndividualMemory + temp;
                                        } else if(memBeanKey.indexOf("memory zero") >= 0 || memBeanKey.indexOf("zero") >= 0) {
                                            zeroMemoryDt.put(key, new Double(temp));
                                        }
                                        else if((memBeanKey.indexOf("memory consumed") >= 0 || memBeanKey.indexOf("consumed") >= 0)){
                                            String dispName = "";
                                            // Only names carrying a '#' are considered. A name
                                            // without one leaves dispName empty and matches
                                            // neither test, so 'consumed#0' is stored but a bare
                                            // 'consumed' is not.
                                            if(memBeanKey.indexOf("#") != -1) {
                                                dispName = memBeanKey.substring(0, memBeanKey.indexOf("#"));
                                            }
                                            if(dispName != null && (dispName.indexOf("memory consumed") >= 0 || dispName.equalsIgnoreCase("consumed"))){
                                                MemoryConsumedDt.put(key, new Double(temp));
                                            }
                                        }
                                        else if(memBeanKey.indexOf("memory balloon") >= 0 || memBeanKey.indexOf("balloon") >= 0) {
                                            BalloonMemoryDt.put(key, new Double(temp));
                                        }
                                        else if(memBeanKey.indexOf("memory swapped") >= 0 || memBeanKey.indexOf("swapped") >= 0) {
                                            SwapUsedDt.put(key, new Double(temp));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else{
                // Without performance data, no per-VM table is filled and the active sum stays 0.
                // The host section below then finds no 'host' key either.
                System.out.println(this.reportingName + " [EsxMemoryTest] htHostDetails is  null or empty " + new Date());
            }
            // Only the host's mem table can lead to a measure row; every path without it ends in a
            // log line.
            if(table1 != null && table1.containsKey("host")) {
                Hashtable table4 = (Hashtable)table1.get("host");
                if(table4 != null && table4.size() > 0) {
                    if(table4.containsKey("mem")) {
                        Hashtable memBean = (Hashtable)table4.get("mem");
                        if(memBean != null && memBean.size() > 0) {
                            Enumeration enumMembean = memBean.keys() ;
                            while(enumMembean.hasMoreElements()) {
                                String memKeyName = (String)enumMembean.nextElement();
                                if(memKeyName == null)
                                    continue;
                                Double value = (Double) memBean.get(memKeyName);
                                double temp = -5.0;
                                if(value != null)
                                    temp = value.doubleValue();
                                // Host values below zero are clamped to -5. Each branch's 'temp >=
                                // 0' guard then leaves its output at -5.
                                if(temp < 0) {
                                    temp = -5.0;
                                }
                                String memKey = memKeyName.toLowerCase();
                                // This chain relies on test order because substring tests let a
                                // shorter name capture a longer one. Host-cache swap rates come
                                // before plain swap rates, pb cache overhead before overhead,
                                // shared common before shared, maximum pb cache size before pb
                                // cache size, active write before active, decompression before
                                // compression, and heap free before heap.
                                if(memKey.indexOf("swap out rate to host cache") >= 0){
                                    // Rate counters are multiplied by 8 and divided by 1024, so a
                                    // raw 128 becomes 1.0.
                                    if(temp >= 0)
                                        swapOutRateHostCache = (temp*8)/(1024);
                                }else if(memKey.indexOf("swap in rate from host cache") >= 0){
                                    if(temp >= 0)
                                        swapInRateHostCache = (temp*8)/(1024);
                                }else if(memKey.indexOf("memory vmfs pb cache overhead") >= 0 || memKey.indexOf("vmfs pb cache overhead") >= 0){
                                    if(temp >= 0)
                                        vmfsPbCacheOverhead = temp/(memFactor);
                                }else if(memKey.indexOf("memory swap in rate") >= 0 || memKey.indexOf("swap in rate") >= 0){
                                    if(temp >= 0)
                                        swapInRate = (temp*8)/(1024);
                                }else if(memKey.indexOf("memory swap out rate") >= 0 || memKey.indexOf("swap out rate") >= 0){
                                    if(temp >= 0)
                                        swapoutRate = (temp*8)/(1024);
                                }else if(memKey.indexOf("memory overhead") >= 0 || memKey.indexOf("overhead consumed") >= 0 || memKey.indexOf("overhead") >= 0){
                                    if(temp >= 0)
                                        overheadConsumedMb = temp/(memFactor);
                                }else if(memKey.indexOf("memory shared common") >= 0 || memKey.indexOf("shared common") >= 0) {
                                    if(temp >= 0)
                                        sharedMemoryCommonMb = temp/(memFactor);
                                }else if(memKey.indexOf("memory balloon") >= 0 || memKey.indexOf("balloon") >= 0) {
                                    if(temp >= 0)
                                        memoryBalloonMb = temp/(memFactor);
                                }else if(memKey.indexOf("memory shared") >= 0 || memKey.indexOf("shared") >= 0) {
                                    if(temp >= 0)
                                        sharedMemoryMb = temp/(memFactor);
                                }else if(memKey.indexOf("memory swap used") >= 0 || memKey.indexOf("swap used") >= 0 || memKey.indexOf("swap consumed") >= 0) {
                                    if(temp >= 0)
                                        swapUsedMb = temp/(memFactor);
                                }
                                else if(memKey.indexOf("memory used by vmkernel") >= 0 || memKey.indexOf("used by vmkernel") >= 0 || memKey.indexOf("vmkernel consumed") >= 0) {
                                    if(temp >= 0)
                                        usedByVmkernelMb = temp /memFactor;
                                }
                                else if(memKey.indexOf("memory vmfs pb cache capacity miss ratio") >= 0 || memKey.indexOf("vmfs pb cache capacity miss ratio") >= 0) {
                                    if(temp >= 0){
                                        // The miss ratio is divided by 100, so a raw 2500 becomes
                                        // 25.
                                        vmfsPbCacheMissRatio = temp/100;
                                    }
                                }
                                else if(memKey.indexOf("memory maximum vmfs pb cache size") >= 0 || memKey.indexOf("maximum vmfs pb cache size") >= 0) {
                                    if(temp >= 0)
                                        maxVmfsPbCacheSizeValue = temp;
                                }
                                else if(memKey.indexOf("memory vmfs pb cache size") >= 0 || memKey.indexOf("vmfs pb cache size") >= 0) {
                                    if(temp >= 0)
                                        vmfsPbCacheSizeValue = temp;
                                }
                                else if(memKey.indexOf("memory reserved capacity") >= 0 || memKey.indexOf("reserved capacity") >= 0 || memKey.indexOf("reservation consumed") >= 0) {
                                    // The reserved figure is stored as read, without the 1024
                                    // division applied to most size counters.
                                    if(temp >= 0)
                                        reservedCapacity = temp;
                                }
                                else if(memKey.indexOf("memory unreserved") >= 0 || memKey.indexOf("unreserved") >= 0 || memKey.indexOf("reservation available") >= 0) {
                                    if(temp >= 0)
                                        unreservedMemoryMb = temp /(memFactor);
                                }
                                else if(memKey.indexOf("memory usage") >= 0 || memKey.indexOf("usage") >= 0 || memKey.indexOf("host consumed %") >= 0) {
                                    // Any remaining name containing 'usage' is read as the usage
                                    // figure and divided by 100, so 4500 becomes 45. Because this
                                    // test precedes the consumed test, a name holding both words
                                    // counts as usage.
                                    if(temp >= 0)
                                        memoryUsagePercent = (temp / 100);
                                }
                                else if(memKey.indexOf("memory consumed") >= 0 || memKey.indexOf("consumed") >= 0){
                                    String dispName = "";
                                    if(memKey.indexOf("#") != -1) {
                                        dispName = memKey.substring(0, memKey.indexOf("#"));
                                    }
                                    // The same '#' rule as in the VM loop applies, so only a
                                    // prefix of exactly 'consumed' or one containing 'memory
                                    // consumed' sets the host consumed size.
                                    if(dispName != null && (dispName.indexOf("memory consumed") >= 0 || dispName.equalsIgnoreCase("consumed"))){
                                        if(temp >= 0)
                                            consumedMemoryInMb = temp/(memFactor);
                                    }
                                }
                                else if(memKey.indexOf("active write") >= 0) {
                                    if(temp >= 0)
                                        activeWriteKb = temp /memFactor;
                                }
                                else if(memKey.indexOf("memory active") >= 0 || memKey.indexOf("active") >= 0) {
                                    if(temp >= 0)
                                        activeMemoryIndividualMb = temp /memFactor;
                                }
                                else if(memKey.indexOf("memory state") >= 0 || memKey.indexOf("state") >= 0) {
                                    // No sign guard here, so the state is either the raw reading
                                    // or the clamped -5.
                                    memoryStateValue = temp;
                                }
                                else if(memKey.indexOf("memory granted") >= 0 || memKey.indexOf("granted") >= 0) {
                                    if(temp >= 0)
                                        memoryGrantedValue = temp /memFactor;
                                }
                                else if(memKey.indexOf("memory zero") >= 0 || memKey.indexOf("zero") >= 0) {
                                    if(temp >= 0)
                                        zeroMemoryMb = temp /memFactor;
                                }else if(memKey.indexOf("host cache used for swapping") >= 0) {
                                    if(temp >= 0)
                                        swapHostCacheUsedKb = temp/memFactor;
                                }else if(memKey.indexOf("low free threshold") >= 0) {
                                    if(temp >= 0)
                                        lowFreeThreshold = temp/memFactor;
                                }else if(memKey.indexOf("decompression rate") >= 0) {
                                    if(temp >= 0)
                                        decompressionRate = (temp*8)/1024;
                                }else if(memKey.indexOf("compression rate") >= 0) {
                                    if(temp >= 0)
                                        compressionRate = (temp*8)/1024;
                                }else if(memKey.indexOf("compressed") >= 0) {
                                    if(temp >= 0)
                                        compressedMb = temp/memFactor;
                                }else if(memKey.indexOf("swap out to host cache") >= 0) {
                                    if(temp >= 0)
                                        swapOutRateHostCacheKb = temp/memFactor;
                                }else if(memKey.indexOf("swap in from host cache") >= 0) {
                                    if(temp >= 0)
                                        swapInRateHostCacheKb = temp/memFactor;
                                }else if(memKey.indexOf("latency") >= 0) {
                                    // Any name with 'latency' that reached this far is divided by
                                    // 100.
                                    if(temp >= 0)
                                        latencyKb = temp/100;
                                }else if(memKey.indexOf("memory heap free") >= 0 || memKey.indexOf("heap free") >= 0) {
                                    if(temp >= 0)
                                        heapFreeMemoryValue = temp/memFactor;
                                }else if(memKey.indexOf("memory heap") >= 0 || memKey.indexOf("heap") >= 0) {
                                    if(temp >= 0)
                                        heapSizeValue = temp/memFactor;
                                }else if(memKey.indexOf("memory swap in") >= 0 || memKey.indexOf("swap in") >= 0) {
                                    // Reached only by names that matched none of the swap-rate or
                                    // host-cache tests above.
                                    if(temp >= 0)
                                        swapinInMbValue = temp/memFactor;
                                }else if(memKey.indexOf("memory swap out") >= 0 || memKey.indexOf("swap out") >= 0) {
                                    if(temp >= 0)
                                        swapOutInMbValue = temp/memFactor;
                                }

                            }
                            // The host total is derived from consumed size and usage. For example,
                            // usage 45 and consumed 8192 give 8192 / 0.45, about 18204.
                            if(memoryUsagePercent > 0 && consumedMemoryInMb >= 0) {
                                totalHostMemoryInMb = (consumedMemoryInMb / (memoryUsagePercent/100));
                            }
                            // Free size needs consumed above zero. Continuing the example, 18204
                            // minus 8192 leaves about 10012. A consumed of exactly 0 leaves free
                            // at -5.
                            if(totalHostMemoryInMb >= 0 && consumedMemoryInMb > 0) {
                                hostFreeMemoryInMb = (totalHostMemoryInMb - consumedMemoryInMb);
                            }
                            if(memoryUsagePercent >= 0) {
                                // The free percentage is 100 minus usage, so usage 45 gives 55.
                                freeMemoryPercentage = (100 - memoryUsagePercent);
                            }
                            if(totalHostMemoryInMb > 0 && memoryBalloonMb >= 0) {
                                // This is the balloon size as a share of the total. For example,
                                // 512 over 18204 gives about 2.8.
                                balloonUsedPercent = (memoryBalloonMb *100)/totalHostMemoryInMb;
                            }
                            // When no positive total could be derived, the first sixteen row
                            // values and usage are forced to -5 together. This happens whenever
                            // usage or consumed was missing, since the total then keeps its -5
                            // start.
                            if(totalHostMemoryInMb <= 0) {
                                totalHostMemoryInMb = -5;
                                hostFreeMemoryInMb = -5;
                                consumedMemoryInMb = -5;
                                freeMemoryPercentage = -5;
                                memoryStateValue = -5;
                                memoryGrantedValue = -5;
                                unreservedMemoryMb = -5;
                                sharedMemoryMb = -5;
                                sharedMemoryCommonMb = -5;
                                memoryBalloonMb = -5;
                                balloonUsedPercent = -5;
                                swapUsedMb = -5;
                                zeroMemoryMb = -5;
                                reservedCapacity = -5;
                                activeMemoryIndividualMb = -5;
                                memoryUsagePercent = -5;
                                usedByVmkernelMb = -5;
                            }
                            // The flag becomes 1 when the summed VM active values exceed the host
                            // total, and 0 otherwise.
                            double activeMemoryGreaterThanHostMem = 0.0D;
                            if(totalHostMemoryInMb < totalIndividualMemory) {
                                activeMemoryGreaterThanHostMem = 1.0D;
                            }
                            // An unavailable host value also empties the matching per-VM table. As
                            // a result, granted, active and zero entries kept from earlier calls
                            // disappear whenever the host counter is absent.
                            if(memoryGrantedValue < 0) {
                                this.memoryGrantedDt = new Hashtable();
                            }
                            if(activeMemoryIndividualMb < 0) {
                                this.activeMemoryDt = new Hashtable();
                            }
                            if(zeroMemoryMb < 0) {
                                this.zeroMemoryDt = new Hashtable();
                            }
                            // The excess is set only when shared exceeds shared common. Equal or
                            // smaller values leave it at -5.
                            if(sharedMemoryMb >= 0 && sharedMemoryCommonMb >= 0){
                                if(sharedMemoryMb > sharedMemoryCommonMb){
                                    sharedMemoryOverCommon = (sharedMemoryMb - sharedMemoryCommonMb);
                                }
                            }
                            // Positions in this list are what addNewMeasure receives, so the first
                            // sixteen entries are always added in this order and any new entry
                            // belongs at the end of its threshold block.
                            ArrayList list = new ArrayList(this.measureCount);
                            list.add(new Double(totalHostMemoryInMb));
                            list.add(new Double(hostFreeMemoryInMb));
                            list.add(new Double(consumedMemoryInMb));
                            list.add(new Double(freeMemoryPercentage));
                            list.add(new Double(memoryStateValue));
                            list.add(new Double(memoryGrantedValue));
                            list.add(new Double(unreservedMemoryMb));
                            list.add(new Double(sharedMemoryMb));
                            list.add(new Double(sharedMemoryCommonMb));
                            list.add(new Double(memoryBalloonMb));
                            list.add(new Double(balloonUsedPercent));
                            list.add(new Double(swapUsedMb));
                            list.add(new Double(zeroMemoryMb));
                            list.add(new Double(reservedCapacity));
                            list.add(new Double(activeMemoryIndividualMb));
                            list.add(new Double(usedByVmkernelMb));
                            if(this.serviceConsoleMemory > 0){
                                // The inherited field is divided in place by 1048576, so 268435456
                                // becomes 256. A zero or negative value is left as it is.
                                this.serviceConsoleMemory = this.serviceConsoleMemory/(1024*1024);
                            }
                            double tempHostTotalMem = totalHostMemoryInMb;
                            // The overcommit flag is 1 when powered-on configured memory exceeds
                            // the host total less service console memory, and 0 otherwise. With an
                            // allocation of 20000, a total of 16256 and a console of 256, the
                            // compared total is 16000 and the flag is 1. The flag stays -5 when
                            // either input is unavailable.
                            if(totalMemoryAllocation >= 0 && totalHostMemoryInMb >=0){
                                if(this.serviceConsoleMemory >=0){
                                    tempHostTotalMem = (totalHostMemoryInMb - this.serviceConsoleMemory);
                                }
                                if(totalMemoryAllocation > tempHostTotalMem){
                                    overCommitProvisionedpercentage =1;
                                }else{
                                    overCommitProvisionedpercentage =0;
                                }
                            }
                            // Each threshold appends further entries, so the row holds 16, 22, 23,
                            // 24, 36 or 44 values depending on how many thresholds measureCount
                            // reaches.
                            if(this.measureCount >= 17) {
                                list.add(new Double(swapInRate));
                                list.add(new Double(swapoutRate));
                                list.add(new Double(overheadConsumedMb));
                                list.add(new Double(overCommitProvisionedpercentage));
                                list.add(new Double(memoryUsagePercent));
                                list.add(new Double(this.serviceConsoleMemory));
                            }
                            if(this.measureCount >= 23){
                                list.add(new Double(sharedMemoryOverCommon));
                            }
                            if(this.measureCount >= 24) {
                                if(overCommitProvisionedpercentage > 0.0D){
                                    if(totalMemoryAllocation >= 0 && tempHostTotalMem >= 0){
                                        // This is the excess as a percentage of the compared host
                                        // total. For example, (20000 - 16000) / 16000 * 100 gives
                                        // 25.
                                        overcommitValue = ((totalMemoryAllocation-tempHostTotalMem)/tempHostTotalMem)*100;
                                    }
                                }else if(overCommitProvisionedpercentage == 0.0D){
                                    overcommitValue = 0.0D;
                                }
                                list.add(new Double(overcommitValue));
                            }
                            // These twelve entries place the active-versus-host flag last, after
                            // the host-cache and compression figures.
                            if(this.measureCount >= 25) {
                                list.add(new Double(swapHostCacheUsedKb));
                                list.add(new Double(swapOutRateHostCache));
                                list.add(new Double(swapInRateHostCache));
                                list.add(new Double(swapOutRateHostCacheKb));
                                list.add(new Double(swapInRateHostCacheKb));
                                list.add(new Double(latencyKb));
                                list.add(new Double(activeWriteKb));
                                list.add(new Double(lowFreeThreshold));
                                list.add(new Double(compressionRate));
                                list.add(new Double(compressedMb));
                                list.add(new Double(decompressionRate));
                                list.add(new Double(activeMemoryGreaterThanHostMem));
                            }
                            // The last eight entries carry the swap sizes, heap figures and pb
                            // cache values. Unlike most size counters, the pb cache sizes are
                            // passed on unscaled.
                            if(this.measureCount >= 37){
                                list.add(new Double(swapinInMbValue));
                                list.add(new Double(swapOutInMbValue));
                                list.add(new Double(heapFreeMemoryValue));
                                list.add(new Double(heapSizeValue));
                                list.add(new Double(vmfsPbCacheMissRatio));
                                list.add(new Double(vmfsPbCacheOverhead));
                                list.add(new Double(vmfsPbCacheSizeValue));
                                list.add(new Double(maxVmfsPbCacheSizeValue));
                            }
                            // This is the only place in the class where a measure row is produced.
                            this.addNewMeasure(list);
                        } else
                            System.out.println(this.reportingName + " [EsxMemoryTest] htMemoryMeasureDt= " + memBean + " or empty at " + new Date());
                    } else
                        System.out.println(this.reportingName + " [EsxMemoryTest] htallMetrics not contains mem key in hashtable " + table4 + " at " + new Date());
                } else {
                    System.out.println(this.reportingName + " [EsxMemoryTest] htallMetrics is empty or null at " + new Date());
                }
            } else{
                // Reached when the performance data is null or lacks the 'host' key. The per-VM
                // tables may still have been filled above, even though no row is added.
                System.out.println(this.reportingName + " [EsxMemoryTest] htHostDetails is " + table2+"\tnull or not contains host key  " + new Date());
            }
        } else {
            System.out.println(this.reportingName+" [EsxMemoryTest] data is not available at " + new Date());
        }
        return;
    }

    /**
     * Builds an instance from the command-line arguments and runs one computation. An empty table
     * suffices because computeMeasures never reads its argument.
     */
    public static void main(String[] args) {
        Hashtable table = new Hashtable();
        EsxMemoryTest esxMemoryTest = new EsxMemoryTest(args);
        esxMemoryTest.computeMeasures(table);
    }
}
