/*
 * Turns one sample of ESX host performance counters into a single row of CPU measures each time
 * computeMeasures runs. Counters come from the nested tables that getPerformanceData returns under
 * "host". The "cpu" group fills most slots, "rescpu" fills the throttled slot, "sys" fills the
 * per-resource cpuUtilDt table, and the VM configuration from getVMConfigDetails gives the share
 * of processors allocated to powered-on VMs. All slots live in one ArrayList kept under the key
 * "Summary". Whichever counter is seen first creates it, later counters patch it, and any slot no
 * counter fills holds -5. A row reaches addNewMeasure only when getData reports data.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Slot i of the Summary list holds measure i+1 of the list below, so Percent Utilization is index
 * 0, MHz index 2, Percent Allocated VMs index 12 and Percent Core Utilization index 13. Every
 * creation branch in computeMeasures must keep this exact layout, because later branches patch the
 * list by fixed index.
 */
class EsxCpuSummaryTest extends VmEsx3iBase {

    // Measures reported, in list order:
    // 1. Percent Utilization
    // 2. Percent Throttled
    // 3. MHz
    // 4. Reserved Capacity
    // 5. Percent Co-Stop
    // 6. Total Capacity
    // 7. Demand
    // 8. Percent Latency
    // 9. Percent Swap Wait
    //10. Percent CPU Wait
    //11. Percent CPU Ready
    //12. Percent CPU Idle
    //13. Percent Allocated VMs
    //14. Percent Core Utilization

    public EsxCpuSummaryTest(String[] args) {
        // Java requires the base constructor to run first, so the inherited fields are already set
        // up when setMeasureCount is called. computeMeasures sizes every row from that same
        // measureCount field.
        super(args);
        setMeasureCount(measureCount);
    }

    /**
     * Maps a lowercased resource name from the "sys" counters to its CPU use as a percent of total
     * host MHz, capped at 100, with "user" filed as "VMs". Entries build up across computeMeasures
     * calls, and a resource with the same name overwrites its earlier value until freeTest
     * replaces the table.
     */
    public Hashtable cpuUtilDt = new Hashtable();

    @Override
    public void freeTest() {
        // Swapping in a new table drops every resource entry gathered by earlier calls, so the
        // next computeMeasures starts from an empty cpuUtilDt.
        cpuUtilDt = new Hashtable();
    }

    /**
     * Builds the row in four passes: the "cpu" counters, then "rescpu", then "sys", then the VM
     * configuration. It finishes by averaging the throttled slot over the processors seen. Each
     * pass writes its slot the same way: it reuses the Summary list if one exists, and otherwise
     * creates a full-length list with -5 everywhere except its own slot. Changing the length or
     * order in one creation branch would therefore misplace the values that other branches later
     * write by index.
     */
    @Override
    public void computeMeasures(Hashtable hash) {

        // Each measure local starts at -5, so a counter that is absent, negative or lacks the core
        // count it needs leaves -5 in its slot.
        double pctUtil = -5;
        double pctSystem = -5, pctThrottled = -5;
        double mhzCap = -5, reserved = -5;
        double costop = -5, totCap = -5, demCpu = -5;
        double latency = -5, swapWait = -5, cpuWait = -5, ready = -5, idle = -5;
        double searchVal = -5, utilization = -5;
        int totVMCPU = 0;
        // Collects the distinct "Processor N" labels built from per-processor cpu counter names.
        // Its size becomes the divisor for the throttled slot at the end.
        Vector powerState = new Vector();
        // Keyed by cpuType, which the shown code only ever sets to "Summary", so this table holds
        // at most one list: the row being built.
        Hashtable searchTables = new Hashtable();
        // Reassigned in each branch to the Summary list, whether fetched or newly created. After
        // all passes it is the list handed to addNewMeasure.
        ArrayList cpuLst = null;

        String modValue = "", cpuType = "";

        // When this is false, the whole body below is skipped and the call adds no row at all, not
        // even a row of -5 values.
        boolean datapresent = getData();
        Hashtable vmConfigDt = getVMConfigDetails();
        // One Double of -5 fills every placeholder slot. Double is immutable, so a later set on
        // one slot replaces that reference and leaves the other slots untouched.
        Double googleData = new Double(-5);

        if (datapresent) {
            Hashtable perfdata = getPerformanceData();
            // A host figure is looked up by reportingName only when the inherited field is not
            // already positive, so a value found once is kept for later calls. The (int) cast
            // unboxes the Integer stored in the per-host table.
            if (numCpuCores <= 0) {
                numCpuCores = (int) numCpuCoresHash.get(reportingName);
            }

            if (hostCpuMhz <= 0) {
                hostCpuMhz = (int) hostCpuMhzHash.get(reportingName);
            }

            if (numCpuProcesses <= 0) {
                numCpuProcesses = (int) numCpuProcHash.get(reportingName);
            }

            // perfdata is read as group name to table, and each group table as counter name to
            // Double value. Only the "host" entry is used.
            if (perfdata != null && perfdata.containsKey("host")) {
                Hashtable hostHst = (Hashtable) perfdata.get("host");
                if (hostHst != null && hostHst.size() > 0) {
                    // get cpu usage
                    if (hostHst.containsKey("cpu")) {
                        Hashtable cpuHst = (Hashtable) hostHst.get("cpu");
                        if (cpuHst != null && cpuHst.size() > 0) {
                            // Hashtable key order is unspecified, so any branch may be the one
                            // that creates the Summary list. That is why every creation branch
                            // builds the same full layout.
                            Enumeration cpuEnum = cpuHst.keys();
                            while (cpuEnum.hasMoreElements()) {
                                String cpuMetric = (String) cpuEnum.nextElement();
                                String cpuNoStr = "";
                                // Negative raw readings become -5, so the later ">= 0" checks
                                // treat them as missing and they pass through as -5.
                                double cpuMetricValue = (double) cpuHst.get(cpuMetric);
                                if (cpuMetricValue < 0) {
                                    cpuMetricValue = -5;
                                }

                                // The suffix after the last '#' is taken as a processor number.
                                // For "Usage#3", indx is 5 and cpuNoStr becomes "3", giving
                                // "Processor 3". A key with no '#' gives indx -1, so cpuNoStr is
                                // the whole key and it also takes the processor branch. Only a key
                                // ending in '#', or an empty key, leaves cpuNoStr empty and
                                // reaches the summary branches.
                                int indx = cpuMetric.lastIndexOf("#");
                                int compStr = cpuMetric.length();
                                if ((indx + 1) < compStr) {
                                    cpuNoStr = cpuMetric.substring(indx + 1, compStr);
                                }
                                if (cpuNoStr.length() > 0) {
                                    String cpuDisplayId = "Processor " + cpuNoStr;
                                    // The contains check counts each processor once, even when
                                    // several counters report it; "Usage#0" and "Ready#0" both
                                    // yield "Processor 0".
                                    if (!powerState.contains(cpuDisplayId)) {
                                        powerState.add(cpuDisplayId);
                                    }
                                } else {
                                    cpuType = "Summary";
                                    // Lowercasing makes the substring tests below
                                    // case-insensitive. The tests run in order and the first match
                                    // wins, so a more specific phrase must be tested before any
                                    // broader phrase it contains.
                                    cpuMetric = cpuMetric.toLowerCase();

                                    // This test comes before the plain "usage" branch because
                                    // "usage in mhz" also contains "usage" and would otherwise be
                                    // read as percent utilization.
                                    if (cpuMetric.indexOf("cpu usage in mhz") >= 0 || cpuMetric.indexOf("usage in mhz") >= 0) {
                                        // MHz is stored raw, without the division by 100 applied
                                        // to the percent measures. A negative reading arrives here
                                        // as -5.
                                        mhzCap = cpuMetricValue;

                                        if (searchTables.containsKey(cpuType)) {
                                            cpuLst = (ArrayList) searchTables.get(cpuType);
                                            // Slot 2 is patched only when the existing list
                                            // already reaches index 2. Every creation branch adds
                                            // at least three entries, so this holds for lists
                                            // built in this call.
                                            if (cpuLst != null && measureCount > 2 && cpuLst.size() >= 3) {
                                                cpuLst.set(2, new Double(mhzCap));
                                            }
                                            // The put stores the same list object that was just
                                            // changed in place, so the table entry is unchanged.
                                            searchTables.put(cpuType, cpuLst);
                                        } else {
                                            // The constructor argument only preallocates capacity,
                                            // so the length comes from the adds. Three slots are
                                            // always added, one more when measureCount is 4 or
                                            // more, another when it is 5 or more, and nine more
                                            // when it is 6 or more, for 14 in total. Any
                                            // measureCount of 6 or more therefore yields 14 slots.
                                            cpuLst = new ArrayList(measureCount);
                                            cpuLst.add(googleData);
                                            cpuLst.add(googleData);
                                            cpuLst.add(new Double(mhzCap));
                                            // Based on the number of measures requested, add as many -5 to the added arraylist
                                            if (measureCount >= 4) {
                                                cpuLst.add(googleData);
                                            }
                                            if (measureCount >= 5) {
                                                cpuLst.add(googleData);
                                            }
                                            if (measureCount >= 6) {
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                            }
                                            searchTables.put(cpuType, cpuLst);
                                        }
                                    }

                                    else if (cpuMetric.indexOf("cpu usage (average)") >= 0
                                            || cpuMetric.indexOf("cpu usage (average/rate)") >= 0 || cpuMetric.indexOf("usage") >= 0) {
                                        // Having passed the MHz test, any remaining name
                                        // containing "usage" lands here. If several such counters
                                        // exist, the last one enumerated sets slot 0.
                                        pctUtil = cpuMetricValue;
                                        // Only real readings are scaled, so a raw 2534 becomes
                                        // 25.34 while the -5 marker stays -5.
                                        if (pctUtil >= 0) {
                                            pctUtil = pctUtil / 100;
                                        }
                                        if (searchTables.containsKey(cpuType)) {
                                            cpuLst = (ArrayList) searchTables.get(cpuType);
                                            // Writing index 0 needs only a non-empty list, and
                                            // lists from other branches always have at least three
                                            // slots.
                                            if (cpuLst != null && cpuLst.size() >= 2) {
                                                cpuLst.set(0, new Double(pctUtil));
                                            }
                                            searchTables.put(cpuType, cpuLst);
                                        } else {
                                            cpuLst = new ArrayList(measureCount);
                                            // The new list has the same layout as the one built
                                            // for MHz, with utilization placed at index 0.
                                            cpuLst.add(new Double(pctUtil));
                                            cpuLst.add(googleData);
                                            cpuLst.add(googleData);
                                            // Based on the number of measures requested, add as many -5 to the added arraylist
                                            if (measureCount >= 4) {
                                                cpuLst.add(googleData);
                                            }
                                            if (measureCount >= 5) {
                                                cpuLst.add(googleData);
                                            }
                                            if (measureCount >= 6) {
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                            }
                                            searchTables.put(cpuType, cpuLst);
                                        }
                                    }

                                    else if (cpuMetric.indexOf("reserved capacity") >= 0) {
                                        // Reserved capacity is stored raw. Slot 3 exists only when
                                        // measureCount is at least 4; otherwise the value is
                                        // dropped.
                                        reserved = cpuMetricValue;
                                        if (searchTables.containsKey(cpuType)) {
                                            cpuLst = (ArrayList) searchTables.get(cpuType);
                                            if (cpuLst != null
                                                    && cpuLst.size() >= 4 && measureCount >= 4) {
                                                // Index 3 is the fourth entry, so the list must hold
                                                // at least four slots before set can be used.
                                                cpuLst.set(3, new Double(reserved));
                                            }
                                            searchTables.put(cpuType, cpuLst);
                                        } else {
                                            cpuLst = new ArrayList(measureCount);
                                            cpuLst.add(googleData);
                                            cpuLst.add(googleData);
                                            cpuLst.add(googleData);
                                            if (measureCount >= 4) {
                                                // With measureCount below 4 the list stops at three
                                                // placeholders and the reserved value has no slot.
                                                cpuLst.add(new Double(reserved));
                                            }
                                            // Based on the number of measures requested, add as many -5 to the added arraylist
                                            if (measureCount >= 5) {
                                                cpuLst.add(googleData);
                                            }
                                            if (measureCount >= 6) {
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                            }
                                            searchTables.put(cpuType, cpuLst);
                                        }
                                    }

                                    else if (cpuMetric.indexOf("co-stop") >= 0) {
                                        // Need to divide by # of CPUs
                                        double costopPerCore = -5;
                                        // Co-stop is first divided by the host core count. If the
                                        // core count is not positive or the reading is missing,
                                        // costopPerCore stays -5 and so does costop.
                                        if (numCpuCores > 0 && cpuMetricValue >= 0) {
                                            costopPerCore = cpuMetricValue / numCpuCores;
                                        }
                                        // per-core value expressed as a percentage of 20000
                                        if (costopPerCore >= 0) {
                                            // For example, a raw 800 on 4 cores gives 200 per
                                            // core, and 200 * 100 / 20000 gives 1.0.
                                            costop = (costopPerCore * 100) / (20 * 1000);
                                        }

                                        if (searchTables.containsKey(cpuType)) {
                                            cpuLst = (ArrayList) searchTables.get(cpuType);
                                            if (cpuLst != null && measureCount >= 5) {
                                                // When the list ends just before index 4 the value
                                                // is appended; when it is longer, index 4 is
                                                // overwritten. The table is touched only when
                                                // measureCount allows slot 4.
                                                if (cpuLst.size() == 4) {
                                                    cpuLst.add(new Double(costop));
                                                } else if (cpuLst.size() > 4) {
                                                    cpuLst.set(4, new Double(costop));
                                                }
                                                searchTables.put(cpuType, cpuLst);
                                            }
                                        } else {
                                            // Four slots are always placed before co-stop, so it
                                            // lands at index 4 whenever measureCount is 5 or more.
                                            cpuLst = new ArrayList(measureCount);
                                            cpuLst.add(googleData);
                                            cpuLst.add(googleData);
                                            cpuLst.add(googleData);
                                            cpuLst.add(googleData);
                                            if (measureCount >= 5) {
                                                cpuLst.add(new Double(costop));
                                            }
                                            // Based on the number of measures requested, add as many -5 to the added arraylist
                                            if (measureCount >= 6) {
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                            }
                                            searchTables.put(cpuType, cpuLst);
                                        }
                                    } else if (cpuMetric.indexOf("total capacity") >= 0) {
                                        // Total capacity is stored raw in slot 5, which exists
                                        // only when measureCount is 6 or more.
                                        totCap = cpuMetricValue;
                                        // no need to divide by # of cpu cores

                                        if (searchTables.containsKey(cpuType)) {
                                            cpuLst = (ArrayList) searchTables.get(cpuType);
                                            if (cpuLst != null && measureCount >= 6) {
                                                // Appends when the list ends at index 5 and
                                                // overwrites otherwise, following the same pattern
                                                // as co-stop.
                                                if (cpuLst.size() == 5) {
                                                    cpuLst.add(new Double(totCap));
                                                } else if (cpuLst.size() > 5) {
                                                    cpuLst.set(5, new Double(totCap));
                                                }
                                                searchTables.put(cpuType, cpuLst);
                                            }
                                        } else {
                                            cpuLst = new ArrayList(measureCount);
                                            cpuLst.add(googleData);
                                            cpuLst.add(googleData);
                                            cpuLst.add(googleData);
                                            cpuLst.add(googleData);
                                            if (measureCount >= 5) {
                                                cpuLst.add(googleData);
                                            }
                                            // Based on the number of measures requested, add as many -5 to the added arraylist
                                            if (measureCount >= 6) {
                                                // The first of the nine extra slots is index 5, so
                                                // total capacity is placed there directly.
                                                cpuLst.add(new Double(totCap));
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                            }
                                            searchTables.put(cpuType, cpuLst);
                                        }
                                    } else if (cpuMetric.indexOf("demand") >= 0) {
                                        // Demand is stored raw in slot 6, again only when
                                        // measureCount is 6 or more.
                                        demCpu = cpuMetricValue;
                                        // no need to divide by # of cpu cores

                                        if (searchTables.containsKey(cpuType)) {
                                            cpuLst = (ArrayList) searchTables.get(cpuType);
                                            if (cpuLst != null && measureCount >= 6) {
                                                if (cpuLst.size() == 6) {
                                                    cpuLst.add(new Double(demCpu));
                                                } else if (cpuLst.size() > 6) {
                                                    cpuLst.set(6, new Double(demCpu));
                                                }
                                                searchTables.put(cpuType, cpuLst);
                                            }
                                        } else {
                                            cpuLst = new ArrayList(measureCount);
                                            cpuLst.add(googleData);
                                            cpuLst.add(googleData);
                                            cpuLst.add(googleData);
                                            cpuLst.add(googleData);
                                            if (measureCount >= 5) {
                                                cpuLst.add(googleData);
                                            }
                                            // Based on the number of measures requested, add as many -5 to the added arraylist
                                            if (measureCount >= 6) {
                                                cpuLst.add(googleData);
                                                // Index 6 is the second of the nine extra slots
                                                // added for measureCount 6 or more.
                                                cpuLst.add(new Double(demCpu));
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                            }
                                            searchTables.put(cpuType, cpuLst);
                                        }
                                    } else if (cpuMetric.indexOf("latency") >= 0) {
                                        // Latency is scaled like utilization: a raw 150 becomes
                                        // 1.5, and a missing reading leaves latency at -5.
                                        if (cpuMetricValue >= 0) {
                                            latency = cpuMetricValue / 100;
                                        }
                                        if (searchTables.containsKey(cpuType)) {
                                            cpuLst = (ArrayList) searchTables.get(cpuType);
                                            if (cpuLst != null && measureCount >= 6) {
                                                // The list grows at index 7 when it ends there and
                                                // is overwritten otherwise.
                                                if (cpuLst.size() == 7) {
                                                    cpuLst.add(new Double(latency));
                                                } else if (cpuLst.size() > 7) {
                                                    cpuLst.set(7, new Double(latency));
                                                }
                                                searchTables.put(cpuType, cpuLst);
                                            }
                                        } else {
                                            cpuLst = new ArrayList(measureCount);
                                            cpuLst.add(googleData);
                                            cpuLst.add(googleData);
                                            cpuLst.add(googleData);
                                            cpuLst.add(googleData);
                                            if (measureCount >= 5) {
                                                cpuLst.add(googleData);
                                            }
                                            // Based on the number of measures requested, add as many -5 to the added arraylist
                                            if (measureCount >= 6) {
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                                // Latency takes index 7, the third of the nine extra
                                                // slots.
                                                cpuLst.add(new Double(latency));
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                            }
                                            searchTables.put(cpuType, cpuLst);
                                        }
                                    } else if (cpuMetric.indexOf("swap wait") >= 0) {
                                        // Swap wait gets the same per-core conversion as co-stop
                                        // and goes into slot 8. This branch must stay ahead of the
                                        // plain "wait" test, which would otherwise swallow it.
                                        double swapWaitPerCore = -5;
                                        if (numCpuCores > 0 && cpuMetricValue >= 0) {
                                            swapWaitPerCore = cpuMetricValue / numCpuCores;
                                        }
                                        if (swapWaitPerCore >= 0) {
                                            // For example, a raw 2000 on 4 cores gives 500 per
                                            // core, and 500 * 100 / 20000 gives 2.5.
                                            swapWait = (swapWaitPerCore * 100) / (20 * 1000);
                                        }
                                        if (searchTables.containsKey(cpuType)) {
                                            cpuLst = (ArrayList) searchTables.get(cpuType);
                                            if (cpuLst != null && measureCount >= 6) {
                                                if (cpuLst.size() == 8) {
                                                    cpuLst.add(new Double(swapWait));
                                                } else if (cpuLst.size() > 8) {
                                                    cpuLst.set(8, new Double(swapWait));
                                                }
                                                searchTables.put(cpuType, cpuLst);
                                            }
                                        } else {
                                            cpuLst = new ArrayList(measureCount);
                                            cpuLst.add(googleData);
                                            cpuLst.add(googleData);
                                            cpuLst.add(googleData);
                                            cpuLst.add(googleData);
                                            if (measureCount >= 5) {
                                                cpuLst.add(googleData);
                                            }
                                            // Based on the number of measures requested, add as many -5 to the added arraylist
                                            if (measureCount >= 6) {
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                                // Index 8 is the fourth of the nine extra slots.
                                                cpuLst.add(new Double(swapWait));
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                            }
                                            searchTables.put(cpuType, cpuLst);
                                        }
                                    } else if (cpuMetric.indexOf("cpu wait") >= 0 || cpuMetric.indexOf("wait") >= 0) {
                                        double cpuWaitPerCore = -5;
                                        if (numCpuCores > 0 && cpuMetricValue >= 0) {
                                            cpuWaitPerCore = cpuMetricValue / numCpuCores;
                                        }
                                        if (cpuWaitPerCore >= 0) {
                                            // A raw 4000 on 8 cores gives 500 per core, and the
                                            // result is 2.5.
                                            cpuWait = (cpuWaitPerCore * 100) / (20 * 1000);
                                        }
                                        if (searchTables.containsKey(cpuType)) {
                                            cpuLst = (ArrayList) searchTables.get(cpuType);
                                            if (cpuLst != null && measureCount >= 6) {
                                                if (cpuLst.size() == 9) {
                                                    cpuLst.add(new Double(cpuWait));
                                                } else if (cpuLst.size() > 9) {
                                                    cpuLst.set(9, new Double(cpuWait));
                                                }
                                                searchTables.put(cpuType, cpuLst);
                                            }
                                        } else {
                                            cpuLst = new ArrayList(measureCount);
                                            cpuLst.add(googleData);
                                            cpuLst.add(googleData);
                                            cpuLst.add(googleData);
                                            cpuLst.add(googleData);
                                            if (measureCount >= 5) {
                                                cpuLst.add(googleData);
                                            }
                                            // Based on the number of measures requested, add as many -5 to the added arraylist
                                            if (measureCount >= 6) {
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                                // Index 9 is the fifth of the nine extra slots.
                                                cpuLst.add(new Double(cpuWait));
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                            }
                                            searchTables.put(cpuType, cpuLst);
                                        }
                                    } else if (cpuMetric.indexOf("ready") >= 0 || cpuMetric.indexOf("cpu ready") >= 0) {
                                        double readyPerCore = -5;
                                        if (numCpuCores > 0 && cpuMetricValue >= 0) {
                                            readyPerCore = cpuMetricValue / numCpuCores;
                                        }
                                        if (readyPerCore >= 0) {
                                            // Ready gets the same per-core conversion, so a raw
                                            // 1200 on 6 cores gives 200 per core and 1.0 in slot
                                            // 10.
                                            ready = (readyPerCore * 100) / (20 * 1000);
                                        }
                                        if (searchTables.containsKey(cpuType)) {
                                            cpuLst = (ArrayList) searchTables.get(cpuType);
                                            if (cpuLst != null && measureCount >= 6) {
                                                if (cpuLst.size() == 10) {
                                                    cpuLst.add(new Double(ready));
                                                } else if (cpuLst.size() > 10) {
                                                    cpuLst.set(10, new Double(ready));
                                                }
                                                searchTables.put(cpuType, cpuLst);
                                            }
                                        } else {
                                            cpuLst = new ArrayList(measureCount);
                                            cpuLst.add(googleData);
                                            cpuLst.add(googleData);
                                            cpuLst.add(googleData);
                                            cpuLst.add(googleData);
                                            if (measureCount >= 5) {
                                                cpuLst.add(googleData);
                                            }
                                            // Based on the number of measures requested, add as many -5 to the added arraylist
                                            if (measureCount >= 6) {
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                                // Index 10 is the sixth of the nine extra slots.
                                                cpuLst.add(new Double(ready));
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                            }
                                            searchTables.put(cpuType, cpuLst);
                                        }
                                    } else if (cpuMetric.indexOf("idle") >= 0) {
                                        double idlePerCore = -5;
                                        if (numCpuCores > 0 && cpuMetricValue >= 0) {
                                            idlePerCore = cpuMetricValue / numCpuCores;
                                        }
                                        if (idlePerCore >= 0) {
                                            // A raw 40000 on 4 cores gives 10000 per core, and
                                            // 10000 * 100 / 20000 gives 50.0.
                                            idle = (idlePerCore * 100) / (20 * 1000);
                                        }
                                        if (searchTables.containsKey(cpuType)) {
                                            cpuLst = (ArrayList) searchTables.get(cpuType);
                                            if (cpuLst != null && measureCount >= 6) {
                                                if (cpuLst.size() == 11) {
                                                    cpuLst.add(new Double(idle));
                                                } else if (cpuLst.size() > 11) {
                                                    cpuLst.set(11, new Double(idle));
                                                }
                                                searchTables.put(cpuType, cpuLst);
                                            }
                                        } else {
                                            cpuLst = new ArrayList(measureCount);
                                            cpuLst.add(googleData);
                                            cpuLst.add(googleData);
                                            cpuLst.add(googleData);
                                            cpuLst.add(googleData);
                                            if (measureCount >= 5) {
                                                cpuLst.add(googleData);
                                            }
                                            // Based on the number of measures requested, add as many -5 to the added arraylist
                                            if (measureCount >= 6) {
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                                // Index 11 is the seventh extra slot; index 12 stays
                                                // a placeholder for the allocated-VMs measure
                                                // written later.
                                                cpuLst.add(new Double(idle));
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                            }
                                            searchTables.put(cpuType, cpuLst);
                                        }
                                    } else if (cpuMetric.indexOf("core utilization") >= 0) {
                                        if (cpuMetricValue >= 0) {
                                            utilization = cpuMetricValue / 100;
                                        }
                                        if (searchTables.containsKey(cpuType)) {
                                            cpuLst = (ArrayList) searchTables.get(cpuType);
                                            // An existing list is patched here only when
                                            // measureCount is at least 14.
                                            if (cpuLst != null && measureCount >= 14) {
                                                if (cpuLst.size() == 13) {
                                                    cpuLst.add(new Double(utilization));
                                                } else if (cpuLst.size() > 13) {
                                                    cpuLst.set(13, new Double(utilization));
                                                }
                                                searchTables.put(cpuType, cpuLst);
                                            }
                                        } else {
                                            cpuLst = new ArrayList(measureCount);
                                            cpuLst.add(googleData);
                                            cpuLst.add(googleData);
                                            cpuLst.add(googleData);
                                            cpuLst.add(googleData);
                                            if (measureCount >= 5) {
                                                cpuLst.add(googleData);
                                            }
                                            // Based on the number of measures requested, add as many -5 to the added arraylist
                                            if (measureCount >= 6) {
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                                cpuLst.add(googleData);
                                                // Index 13 is the ninth and last of the extra slots.
                                                cpuLst.add(new Double(utilization));
                                            }
                                            searchTables.put(cpuType, cpuLst);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Get throttled
                    if (hostHst.containsKey("rescpu")) {
                        // cpuType is set again because the cpu pass may have found no summary
                        // counters and left it empty.
                        Hashtable rescpuHst = (Hashtable) hostHst.get("rescpu");
                        if (rescpuHst != null && rescpuHst.size() > 0) {
                            // only use 1 minute averages
                            cpuType = "Summary";

                            Enumeration rescpuEnum = rescpuHst.keys();
                            while (rescpuEnum.hasMoreElements()) {
                                String rescpuMetric = (String) rescpuEnum.nextElement();
                                double rescpuMetricValue = (double) rescpuHst.get(rescpuMetric);
                                if (rescpuMetricValue < 0) {
                                    rescpuMetricValue = -5;
                                }
                                rescpuMetric = rescpuMetric.toLowerCase();
                                // Only counter names carrying the one-minute average phrase match;
                                // other rescpu counters are ignored. If several match, the last
                                // one enumerated sets slot 1.
                                if (rescpuMetric.indexOf("cpu throttled (1 min. average)") >= 0 || rescpuMetric.indexOf("throttled (1 min average)") >= 0) {
                                    pctThrottled = rescpuMetricValue;
                                    if (pctThrottled >= 0) {
                                        // A raw 12 becomes 0.12 here and is divided later by the
                                        // number of processors seen.
                                        pctThrottled = pctThrottled / 100;
                                    }
                                    if (searchTables.containsKey(cpuType)) {
                                        cpuLst = (ArrayList) searchTables.get(cpuType);
                                        // Index 1 requires at least two slots, which any list
                                        // created in this call already has.
                                        if (cpuLst != null && cpuLst.size() >= 2) {
                                            cpuLst.set(1, new Double(pctThrottled));
                                        }
                                        searchTables.put(cpuType, cpuLst);
                                    } else {
                                        cpuLst = new ArrayList(measureCount);
                                        cpuLst.add(googleData);
                                        // A new list puts throttled at index 1 with the same
                                        // placeholder layout as the utilization branch.
                                        cpuLst.add(new Double(pctThrottled));
                                        cpuLst.add(googleData);
                                        // Based on the number of measures requested,
                                        // add as many -5 to the added arraylist
                                        if (measureCount >= 4) {
                                            cpuLst.add(googleData);
                                        }
                                        if (measureCount >= 5) {
                                            cpuLst.add(googleData);
                                        }
                                        if (measureCount >= 6) {
                                            cpuLst.add(googleData);
                                            cpuLst.add(googleData);
                                            cpuLst.add(googleData);
                                            cpuLst.add(googleData);
                                            cpuLst.add(googleData);
                                            cpuLst.add(googleData);
                                            cpuLst.add(googleData);
                                            cpuLst.add(googleData);
                                            cpuLst.add(googleData);
                                        }
                                        searchTables.put(cpuType, cpuLst);
                                    }
                                }
                            }
                        }
                    }
                    // The sys group feeds only cpuUtilDt, not the Summary row.
                    if (hostHst.containsKey("sys")) {
                        Hashtable sysHst = (Hashtable) hostHst.get("sys");
                        if (sysHst != null && sysHst.size() > 0) {
                            Enumeration sysEnum = sysHst.keys();
                            while (sysEnum.hasMoreElements()) {
                                String sysMetric = (String) sysEnum.nextElement();
                                double sysMetricValue = (double) sysHst.get(sysMetric);
                                if (sysMetricValue < 0) {
                                    sysMetricValue = -5;
                                }
                                String deviceName = "";
                                sysMetric = sysMetric.toLowerCase();
                                // Only counters whose lowercased name contains "resource cpu
                                // usage" are used; any other sys counter is skipped.
                                if (sysMetric.indexOf("resource cpu usage") >= 0) {
                                    // The resource name is the text after the last '#', cut after
                                    // its first '/'. For "resource cpu usage#pool/user" this gives
                                    // "pool/user" and then "user". Text with no '/' is used whole.
                                    // A name ending in '#' leaves deviceName empty.
                                    int indx1 = sysMetric.lastIndexOf("#");
                                    int compStr = sysMetric.length();
                                    if ((indx1 + 1) < compStr) {
                                        String resourceStr = sysMetric.substring((indx1 + 1), compStr);
                                        int indx2 = resourceStr.indexOf("/");
                                        int compStr2 = resourceStr.length();
                                        if ((indx2 + 1) < compStr2) {
                                            deviceName = resourceStr.substring((indx2 + 1), compStr2);
                                        }
                                    }
                                    // These are substring tests, so a name such as "hostd" is
                                    // skipped too. An empty deviceName passes and is stored under
                                    // "".
                                    if (deviceName.indexOf("host") >= 0 || deviceName.indexOf("idle") >= 0 || deviceName.indexOf("vmkauthd") >= 0) {
                                        // skip host, idle and vmkauthd resources
                                        continue;
                                    }
                                    double cpuUtil = sysMetricValue;
                                    if (hostCpuMhz > 0 && numCpuCores > 0 && sysMetricValue >= 0) {
                                        // MHz used becomes a percent of total host MHz: 2400 used
                                        // on a 2000 MHz host with 4 cores gives 2400 / 8000 * 100
                                        // = 30. Without positive host figures the raw reading is
                                        // kept, and a -5 reading is always kept as -5.
                                        cpuUtil = (sysMetricValue / (hostCpuMhz * numCpuCores)) * 100;
                                    }
                                    // The cap also applies to a raw reading kept because the host
                                    // figures were missing.
                                    if (cpuUtil > 100) {
                                        cpuUtil = 100;
                                    }
                                    // The name is already lowercased, so "user" is matched here
                                    // and filed under "VMs".
                                    if (deviceName.equalsIgnoreCase("user")) {
                                        deviceName = "VMs";
                                    }
                                    // Writes into the instance table, overwriting any value stored
                                    // for the same name by an earlier call.
                                    cpuUtilDt.put(deviceName, new Double(cpuUtil));
                                }
                            }
                        }
                    }
                    // get percent allocated percentage for VM
                    double pctAllocVM = 0;
                    double totAllocCpu = 0;
                    // vmConfigDt is read as VM name to a list of "key: value" strings.
                    if (vmConfigDt != null && vmConfigDt.size() > 0) {
                        Enumeration getNameEnum = vmConfigDt.keys();
                        while (getNameEnum.hasMoreElements()) {
                            String vmName = (String) getNameEnum.nextElement();
                            // Reset for each VM so one VM's count never leaks into the next.
                            double vmCPUCount = 0;
                            String vmPowerState = "";
                            // List of string, one vm per array list
                            ArrayList vmConfigLst = (ArrayList) vmConfigDt.get(vmName);
                            if (vmConfigLst != null && vmConfigLst.size() > 0) {
                                for (int k = 0; k < vmConfigLst.size(); k++) {
                                    String configStr = (String) vmConfigLst.get(k);
                                    String searchStr = "";
                                    modValue = "";
                                    // The text after the first ':' is trimmed into modValue, so
                                    // "numCpu: 4" gives "4". With no ':', or with ':' as the first
                                    // character, modValue stays empty.
                                    int separatorIndex = configStr.indexOf(":");
                                    if (separatorIndex > 0) {
                                        searchStr = configStr.substring(0, separatorIndex);
                                        modValue = configStr.substring((separatorIndex + 1), configStr.length());
                                        modValue = modValue.trim();
                                    }
                                    // The prefix is tested on the whole line. An empty or
                                    // non-numeric value throws inside parseDouble and is caught,
                                    // leaving this VM's count at 0 or at an earlier parsed value.
                                    if (configStr.startsWith("numCpu")) {
                                        if (modValue != null) {
                                            try {
                                                vmCPUCount = Double.parseDouble(modValue);
                                            } catch (Exception e) {
                                                // invalid cpu count is ignored
                                            }
                                        }
                                    } else if (configStr.startsWith("Power State")) {
                                        vmPowerState = modValue;
                                    }
                                }
                                // Only VMs whose Power State equals POWERED_ON, in any case, add
                                // their CPU count. A VM with no Power State line contributes
                                // nothing.
                                if (vmPowerState != null && vmPowerState.length() > 0) {
                                    if (vmPowerState.equalsIgnoreCase("POWERED_ON")) {
                                        totAllocCpu = totAllocCpu + vmCPUCount;
                                    }
                                }
                            }
                        }
                    }
                    // Allocated vCPUs become a percent of host processors. Powered-on VMs with 2,
                    // 4 and 2 vCPUs on 16 processors give 8 / 16 * 100 = 50. Overcommit goes above
                    // 100: 32 vCPUs give 200.
                    if (numCpuProcesses > 0) {
                        pctAllocVM = (totAllocCpu / numCpuProcesses) * 100;
                        cpuType = "Summary";
                        if (searchTables.containsKey(cpuType)) {
                            cpuLst = (ArrayList) searchTables.get(cpuType);
                            if (cpuLst != null && measureCount >= 6) {
                                // Slot 12 grows in place when the list ends there and is
                                // overwritten when it is longer.
                                if (cpuLst.size() == 12) {
                                    cpuLst.add(new Double(pctAllocVM));
                                } else if (cpuLst.size() > 12) {
                                    cpuLst.set(12, new Double(pctAllocVM));
                                }
                                searchTables.put(cpuType, cpuLst);
                            }
                        } else {
                            cpuLst = new ArrayList(measureCount);
                            cpuLst.add(googleData);
                            cpuLst.add(googleData);
                            cpuLst.add(googleData);
                            cpuLst.add(googleData);
                            if (measureCount >= 5) {
                                cpuLst.add(googleData);
                            }
                            // Based on the number of measures requested, add as many -5 to the added arraylist
                            if (measureCount >= 6) {
                                cpuLst.add(googleData);
                                cpuLst.add(googleData);
                                cpuLst.add(googleData);
                                cpuLst.add(googleData);
                                cpuLst.add(googleData);
                                cpuLst.add(googleData);
                                cpuLst.add(googleData);
                                // Index 12 is the eighth of the nine extra slots.
                                cpuLst.add(new Double(pctAllocVM));
                                cpuLst.add(googleData);
                            }
                            searchTables.put(cpuType, cpuLst);
                        }
                    }
                }
            }
            // The count of distinct processor labels from the cpu pass; it is 0 when no
            // per-processor counters were seen.
            int numCpus = powerState.size();
            cpuType = "Summary";
            // The Summary list exists only if some pass wrote a value. Otherwise the else branch
            // below still produces a row of -5 values.
            if (searchTables != null && searchTables.size() > 0
                    && searchTables.containsKey(cpuType)) {
                cpuLst = (ArrayList) searchTables.get(cpuType);
                if (numCpus > 0) {
                    // get average % throttled
                    double tempa = (double) cpuLst.get(1);
                    // Only positive values are averaged, so 0 and the -5 marker pass through
                    // unchanged. For example, 0.12 across 4 processors becomes 0.03.
                    if (tempa > 0) {
                        tempa = tempa / numCpus;
                        cpuLst.set(1, new Double(tempa));
                    }
                }
                // The built list itself is handed over, giving one row for this call.
                addNewMeasure(cpuLst);
            } else {
                // Even with no Summary data, a row of placeholders is added so each call with data
                // yields a row. Four slots are always added, and the row reaches 14 when
                // measureCount is 6 or more.
                cpuLst = new ArrayList(measureCount);
                cpuLst.add(googleData);
                cpuLst.add(googleData);
                cpuLst.add(googleData);
                cpuLst.add(googleData);
                if (measureCount >= 5) {
                    cpuLst.add(googleData);
                }
                // Based on the number of measures requested, add as many -5 to the added arraylist
                if (measureCount >= 6) {
                    cpuLst.add(googleData);
                    cpuLst.add(googleData);
                    cpuLst.add(googleData);
                    cpuLst.add(googleData);
                    cpuLst.add(googleData);
                    cpuLst.add(googleData);
                    cpuLst.add(googleData);
                    cpuLst.add(googleData);
                    cpuLst.add(googleData);
                }
                addNewMeasure(cpuLst);
            }
        }
    }

    /**
     * Builds the test from the command-line arguments and runs computeMeasures once with an empty
     * table.
     */
    public static void main(String[] args) {
        EsxCpuSummaryTest thisClass = new EsxCpuSummaryTest(args);
        Hashtable h = new Hashtable();
        thisClass.computeMeasures(h);
    }
}
