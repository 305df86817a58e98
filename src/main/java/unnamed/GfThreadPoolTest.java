/*
 * Reports thread pool sizes, usage percentages and the number of tasks since the previous call for
 * each entry of a getResults query chosen by serverVersionFlag. Sizes and busy counts are reported
 * as read; only the task counter is differenced against the value lastMeasure keeps for the same
 * name. When serverVersionFlag is set, the core and maximum thread counts are not read but derived
 * from the current and available threads. One try encloses the whole loop, so an exception stops
 * processing of all later entries for that call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;

public class GfThreadPoolTest extends GlassFishBase {

    /**
     * Attribute names used when serverVersionFlag is false; index 0 names the entry.
     */
    String[] measureList2 = {"Name", "corethreads:count", "currentthreadcount:count", "currentthreadsbusy:count",
            "maxthreads:count", "totalexecutedtasks:count"};
    /**
     * Names used when serverVersionFlag is true; the available-threads reading has no counterpart
     * in the other list and is used only to derive the maximum.
     */
    String[] measureList1 = {"Name", "CurrentNumberOfThreads_Current", "NumberOfBusyThreads_Count",
            "NumberOfAvailableThreads_Count", "TotalWorkItemsAdded_Count"};

    /**
     * Maps a name to a one-element list holding the raw task counter from the previous call.
     */
    Hashtable lastMeasure = new Hashtable();

    public GfThreadPoolTest(String[] args) {
        super(args);
        this.needAgentlessDD = true;
        this.isNewDynamicInfoTest = true;
        // Seven values per entry, matching the list built in computeMeasures.
        setMeasureCount(7);
    }

    @Override
    public void computeMeasures(Hashtable obj) {
        // Name, corethreads:count, currentthreadcount:count, currentthreadsbusy:count, maxthreads:count
        // totalexecutedtasks:count

        Hashtable tmpTable = null;

        // The pattern and the attribute list switch together, and the reading code below branches
        // on the same flag because the key names differ.
        if (serverVersionFlag) {
            tmpTable = getResults("amx:j2eeType=X-ThreadPoolMonitor,*", Arrays.asList(measureList1));
        } else {
            tmpTable = getResults("amx:type=thread-pool-mon,*", Arrays.asList(measureList2));
        }


        if (tmpTable == null || tmpTable.size() <= 0)
            return;

        Iterator nameSet = tmpTable.keySet().iterator();
        String name = "";
        try {
            while (nameSet.hasNext()) {
                // -5 marks an absent key and is reset for each entry; a present key is clamped to
                // at least 0.
                double coreCount = -5l;
                double currentThread = -5l;
                double currentCount = -5l;
                double maxCount = -5l;
                double totalCount = -5l;

                String nameObj = (String) nameSet.next();
                Hashtable measureTable = (Hashtable) tmpTable.get(nameObj);

                // Only null is skipped; an empty table gives a null name, and
                // lastMeasure.get(null) then throws and ends the loop.
                if (measureTable == null)
                    continue;

                if (serverVersionFlag) {
                    name = (String) measureTable.get(measureList1[0]);
                } else {
                    name = (String) measureTable.get(measureList2[0]);
                }

                // Stays -1 while no task count has been stored for this name.
                double lastCount = -1;

                ArrayList lastResult = (ArrayList) lastMeasure.get(name);
                if (lastResult != null && lastResult.size() >= 1) {
                    lastCount = ((Double) lastResult.get(0)).doubleValue();
                }


                Object valueObj = null;

                if (serverVersionFlag) {
                    // This starts at 0 rather than -5, so an absent available count makes the
                    // derived maximum equal the current thread count.
                    double availableCount = 0;
                    if (measureTable.containsKey("CurrentNumberOfThreads_Current")) {
                        valueObj = measureTable.get("CurrentNumberOfThreads_Current");
                        if (valueObj != null) {
                            currentThread = convertToDouble(valueObj.toString());
                        }
                        if (currentThread < 0) {
                            currentThread = 0;
                        }
                    }
                    valueObj = null;
                    if (measureTable.containsKey("NumberOfBusyThreads_Count")) {
                        valueObj = measureTable.get("NumberOfBusyThreads_Count");
                        if (valueObj != null) {
                            currentCount = convertToDouble(valueObj.toString());
                        }
                        if (currentCount < 0) {
                            currentCount = 0;
                        }
                    }
                    valueObj = null;
                    if (measureTable.containsKey("NumberOfAvailableThreads_Count")) {
                        valueObj = measureTable.get("NumberOfAvailableThreads_Count");
                        if (valueObj != null) {
                            availableCount = convertToDouble(valueObj.toString());
                        }
                        if (availableCount < 0) {
                            availableCount = 0;
                        }
                    }
                    valueObj = null;
                    if (measureTable.containsKey("TotalWorkItemsAdded_Count")) {
                        valueObj = measureTable.get("TotalWorkItemsAdded_Count");
                        if (valueObj != null) {
                            totalCount = convertToDouble(valueObj.toString());
                        }
                        if (totalCount < 0) {
                            totalCount = 0;
                        }
                    }
                    valueObj = null;
                    // the older server reports no core/max values: derive them from current and available threads
                    coreCount = currentThread;
                    // For example, 30 current and 10 available threads give core 30 and maximum
                    // 40. If the current key is absent, core stays -5 and the maximum becomes -5
                    // plus the available count.
                    maxCount = currentThread + availableCount;
                } else {

                    if (measureTable.containsKey("corethreads:count")) {
                        valueObj = measureTable.get("corethreads:count");
                        if (valueObj != null) {
                            coreCount = convertToDouble(valueObj.toString());
                        }
                        if (coreCount < 0) {
                            coreCount = 0;
                        }
                    }
                    valueObj = null;
                    if (measureTable.containsKey("currentthreadcount:count")) {
                        valueObj = measureTable.get("currentthreadcount:count");
                        if (valueObj != null) {
                            currentThread = convertToDouble(valueObj.toString());
                        }
                        if (currentThread < 0) {
                            currentThread = 0;
                        }
                    }
                    valueObj = null;
                    if (measureTable.containsKey("currentthreadsbusy:count")) {
                        valueObj = measureTable.get("currentthreadsbusy:count");
                        if (valueObj != null) {
                            currentCount = convertToDouble(valueObj.toString());
                        }
                        if (currentCount < 0) {
                            currentCount = 0;
                        }
                    }
                    valueObj = null;
                    if (measureTable.containsKey("maxthreads:count")) {
                        valueObj = measureTable.get("maxthreads:count");
                        if (valueObj != null) {
                            maxCount = convertToDouble(valueObj.toString());
                        }
                        if (maxCount < 0) {
                            maxCount = 0;
                        }
                    }
                    valueObj = null;
                    if (measureTable.containsKey("totalexecutedtasks:count")) {
                        valueObj = measureTable.get("totalexecutedtasks:count");
                        if (valueObj != null) {
                            totalCount = convertToDouble(valueObj.toString());
                        }
                        if (totalCount < 0) {
                            totalCount = 0;
                        }
                    }

                }

                double percentCurrent = 0;
                // Busy threads as a percentage of the maximum: 8 busy of 40 gives 20. A maximum of
                // 0 or below leaves 0.
                if (currentCount >= 0 && maxCount > 0) {
                    percentCurrent = currentCount / maxCount * 100;
                }
                double percentTh = 0;
                // Current threads as a percentage of the maximum: 30 of 40 gives 75.
                if (currentThread >= 0 && maxCount > 0) {
                    percentTh = currentThread / maxCount * 100;
                }
                double tmpThrd = -5l;
                double tmpCount = -5l;
                // The delta is -1 on the first sample or while timeSinceLastTest is negative; an
                // absent task key is stored as -5, so the next call also reports -1. For example,
                // 1000 tasks then 1250 gives 250.
                if (timeSinceLastTest < 0 || lastCount < 0) {
                    tmpCount = -1;
                } else {
                    tmpCount = totalCount - lastCount;
                }

                // Order: core, current, busy, maximum, task delta, busy percent, current percent.
                ArrayList valueList = new ArrayList();
                valueList.add(new Double(coreCount));
                valueList.add(new Double(currentThread));
                valueList.add(new Double(currentCount));
                valueList.add(new Double(maxCount));
                valueList.add(new Double(tmpCount));
                valueList.add(new Double(percentCurrent));
                valueList.add(new Double(percentTh));
                addNewMeasure(name, valueList);

                // Only the raw task counter is kept, because the other values are reported as read
                // and need no previous sample.
                ArrayList tmpMeasure = new ArrayList();
                tmpMeasure.add(new Double(totalCount));
                lastMeasure.put(name, tmpMeasure);
            }
        } catch (Exception e) {
            // The remaining entries are not processed, and their task counters stay as last
            // stored.
            System.err.println("Exception occur in GfEjbBeanPoolTest : " + e.getMessage());
        }
    }
}
