/*
 * Accumulates per-pattern timing measures and lists of slow, error, stalled and healthy method
 * traces between retrievals, and also keeps a running summary list across patterns. The table
 * pMeasureHT holds pairs of count and sum values under "patternData" (or "SUMMARY_PATTERN" for a
 * summary instance), plus trace lists under fixed keys that start as the "-" placeholder. update
 * folds one NodeURLPatternData batch into this instance and into a separate summary instance, then
 * merges each trace list. getMeasureTbl or getSummaryMeasures hands back a shallow copy of the
 * table and resets it to its starting entries. The interval then starts empty again.
 */
package com.eg.jtm;

import com.eg.apm.NodeBTMLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

public class NodeURLPatternMeasure {
    // Orders method infos by execution time, longest first
    class BTMUrlComparator implements Comparator<NodeMethodInfo> {
        /**
         * Sorts in descending execution time. A null entry counts as 0. For example, with times 40
         * and 120, compare(info40, info120) returns 120.compareTo(40), which is positive, so the
         * 120 entry sorts first.
         */
        public int compare(NodeMethodInfo methodInfo1, NodeMethodInfo methodInfo2) {
            Long objectA = new Long(0);
            if (methodInfo1 != null) {
                objectA = methodInfo1.getExecutionTime();
            }
            Long objectB = new Long(0);
            if (methodInfo2 != null) {
                objectB = methodInfo2.getExecutionTime();
            }
            return objectB.compareTo(objectA);
        }
    }

    /**
     * Set to true by update and back to false whenever the table is handed out through
     * getMeasureTbl or getSummaryMeasures.
     */
    boolean modified = false;
    private String pName;
    /**
     * Keys are the string constants below. Values are a list of Double count/sum pairs, the "-"
     * placeholder string, or an ArrayList of NodeMethodInfo once a trace merge has run.
     */
    private Hashtable pMeasureHT;

    private static final Double defaultMeasure = new Double(0);
    /**
     * Zero-filled list used as the starting "patternData" or "SUMMARY_PATTERN" value. update
     * stores newly built lists instead of changing this one, so it stays the reset template.
     */
    private final List<Double> defaultPatternData = new ArrayList<Double>();
    /**
     * Holds the last value computed by calculateAverage. It is not reset by getMeasureTbl, so it
     * keeps its value until a later update has a positive count.
     */
    private double averageResponseTime = 0;
    private static final String ERROR_URL_EXISTS = "ERROR_URL_EXISTS";
    /**
     * Entry count kept by modifyDefaultPatternData. Since entries come in count/sum pairs, 18
     * entries are 9 pairs.
     */
    private int old_measure_count = 18;

    private static final String PATTERN_DATA = "patternData";
    private static final String SLOW_URL_LISTS = "SlowURLLists";
    private static final String ERROR_URL_LISTS = "ErrorURLLists";
    private static final String ALL_URL_LISTS = "AllURLLists";
    private static final String STALLED_URL_LISTS = "StalledURLLists";
    private static final String SLOWURL_THREAD_LISTS = "SlowURLThreadLists";
    private static final String ERRORURL_THREAD_LISTS = "ErrorURLThreadLists";
    private static final String STALLEDURL_THREAD_LISTS = "StalledURLThreadLists";
    private static final String HEALTHYURL_THREAD_LISTS = "HealthyURLThreadLists";

    private static final String HYPEN_STRING = "-";
    protected static  String logPrefix= NodeURLPatternMeasure.class.getSimpleName();
    /**
     * Builds "[NodeURLPatternMeasure]" once, as the prefix for every log line in this class.
     */
    protected static String loggerDispStr = new StringBuilder("[").append(logPrefix).append("]").toString();

    NodePropsManager nodePropsManager;

    /**
     * Builds the summary instance. Its data lives under its own name "SUMMARY_PATTERN", and the
     * template gets one zero count and one zero sum per subcomponent. With 9 subcomponents, that
     * makes 18 zeros.
     */
    public NodeURLPatternMeasure(NodePropsManager nodePropsManager) {
        this.nodePropsManager = nodePropsManager;
        pName = "SUMMARY_PATTERN";
        pMeasureHT = new Hashtable();
        pMeasureHT.put(pName, defaultPatternData);
        for (int j = 0; j < this.nodePropsManager.getSubCompNameLength(); j++) {
            defaultPatternData.add(defaultMeasure);
            defaultPatternData.add(defaultMeasure);
        }
    }


    /**
     * Builds a per-pattern instance. The template list is left empty here, so the first update
     * reads no existing pairs until updateDefaultPatternData pads it. Every trace key starts at
     * "-", which the merge methods treat as "no list yet".
     */
    public NodeURLPatternMeasure(String patternName, NodePropsManager nodePropsManager) {
        this.nodePropsManager = nodePropsManager;
        pName = patternName;
        pMeasureHT = new Hashtable();
        pMeasureHT.put(PATTERN_DATA, defaultPatternData);
        pMeasureHT.put(SLOW_URL_LISTS, HYPEN_STRING);
        pMeasureHT.put(ERROR_URL_LISTS, HYPEN_STRING);
        pMeasureHT.put(ALL_URL_LISTS, HYPEN_STRING);
        pMeasureHT.put(STALLED_URL_LISTS, HYPEN_STRING);
        pMeasureHT.put(HEALTHYURL_THREAD_LISTS, HYPEN_STRING);
        pMeasureHT.put(SLOWURL_THREAD_LISTS, HYPEN_STRING);
        pMeasureHT.put(ERRORURL_THREAD_LISTS, HYPEN_STRING);
        pMeasureHT.put(STALLEDURL_THREAD_LISTS, HYPEN_STRING);
    }


    /**
     * Hashtable.clone is shallow, so the caller receives the same list objects that were stored. A
     * fresh table replaces the old one instead of being cleared, so those lists are not touched by
     * later updates. The error-exists marker is not put back, which resets isErrorURLExists to
     * false.
     */
    public Hashtable getMeasureTbl() {
        Hashtable cloneTable = (Hashtable) pMeasureHT.clone();
        modified = false;

        pMeasureHT = new Hashtable();
        pMeasureHT.put(PATTERN_DATA, defaultPatternData);
        pMeasureHT.put(SLOW_URL_LISTS, HYPEN_STRING);
        pMeasureHT.put(ERROR_URL_LISTS, HYPEN_STRING);
        pMeasureHT.put(ALL_URL_LISTS, HYPEN_STRING);
        pMeasureHT.put(STALLED_URL_LISTS, HYPEN_STRING);
        pMeasureHT.put(HEALTHYURL_THREAD_LISTS, HYPEN_STRING);
        pMeasureHT.put(SLOWURL_THREAD_LISTS, HYPEN_STRING);
        pMeasureHT.put(ERRORURL_THREAD_LISTS, HYPEN_STRING);
        pMeasureHT.put(STALLEDURL_THREAD_LISTS, HYPEN_STRING);
        return cloneTable;
    }


    private void getBackWardCompatibalityResult(ArrayList measureList) {

        int measureListSize = measureList.size();
        if (measureListSize > old_measure_count) {

            for (int i = measureListSize - 1; i >= old_measure_count; i--) {
                measureList.remove(i);
            }
            return;
        } else {
            return;
        }

    }


    /**
     * Same hand-off as getMeasureTbl, but for the summary instance. Only the summary key is
     * restored.
     */
    public Hashtable getSummaryMeasures() {
        Hashtable cloneTable = (Hashtable) pMeasureHT.clone();
        modified = false;
        pMeasureHT = new Hashtable();
        pMeasureHT.put("SUMMARY_PATTERN", defaultPatternData);
        return cloneTable;
    }

    /**
     * True only after calculateErrorURLDetails stored a non-empty error list since the last table
     * reset.
     */
    public boolean isErrorURLExists() {
        boolean flag = false;
        if (pMeasureHT != null) {
            flag = pMeasureHT.containsKey(ERROR_URL_EXISTS);
        }

        return flag;
    }


    /**
     * Adds the batch's counts and sums to this pattern and to summaryUPM. It then merges the slow,
     * error, optional healthy, and stalled traces, and each merge empties the matching list in
     * UPD. UPD.sumOf must be at least as long as UPD.numOf, because both are indexed by the same
     * j.
     */
    public void update(NodeURLPatternData UPD, NodeURLPatternMeasure summaryUPM, boolean calculateAverage) {
        modified = true;
        // summaryUPM must hold a list under "SUMMARY_PATTERN". If it is missing, the get calls
        // below throw NullPointerException, which the IndexOutOfBoundsException handlers do not
        // catch.
        ArrayList summaryArrayList = (ArrayList) summaryUPM.pMeasureHT.get("SUMMARY_PATTERN");

        // This key is present only on per-pattern instances. A summary instance, which stores its
        // data under its name, always takes the initialising branch.
        if (pMeasureHT.containsKey("patternData")) {
            ArrayList existingData = (ArrayList) pMeasureHT.get(PATTERN_DATA);

            ArrayList syncDataList = new ArrayList();
            ArrayList summaryList = new ArrayList();

            for (int j = 0; j < UPD.numOf.length; j++) {
                double currentNumOf = UPD.numOf[j];
                double currentSumOf = UPD.sumOf[j];
                // get existing
                double existingNumOf = 0;
                double existingSumOf = 0;
                // If the stored list is shorter than the batch, for example the empty template,
                // the missing pair stays 0. The loop still covers every index of UPD.numOf.
                try {
                    existingNumOf = ((Double) existingData.get(j * 2)).doubleValue();
                    existingSumOf = ((Double) existingData.get((j * 2) + 1)).doubleValue();
                } catch (IndexOutOfBoundsException exp) {
                    NodeBTMLogger.nodeLogger.debug("{} exception while getting existing data" , loggerDispStr);
                }
                // Entry 2j is the count and 2j+1 is the sum. For example, stored [2.0, 300.0] plus
                // numOf[0]=3 and sumOf[0]=150 gives [5.0, 450.0].
                syncDataList.add(new Double(existingNumOf + currentNumOf));
                syncDataList.add(new Double(existingSumOf + currentSumOf));

                // Summary Arraylist
                double existingSummaryNumOf = 0;
                double existingSummarySumOf = 0;
                try {
                    existingSummaryNumOf = ((Double) summaryArrayList.get(j * 2)).doubleValue();
                    existingSummarySumOf = ((Double) summaryArrayList.get((j * 2) + 1)).doubleValue();

                } catch (IndexOutOfBoundsException exp) {
                    NodeBTMLogger.nodeLogger.debug("{} exception while getting existing Summary data", loggerDispStr);
                }

                summaryList.add(new Double(existingSummaryNumOf + currentNumOf));
                summaryList.add(new Double(existingSummarySumOf + currentSumOf));

            }

            // update hashtable
            pMeasureHT.put("patternData", syncDataList);
            // Update Summary Arraylist in Summary_Pattern
            summaryUPM.pMeasureHT.put("SUMMARY_PATTERN", summaryList);
            // Only the first pair feeds the average. With [5.0, 450.0], averageResponseTime
            // becomes 90.0.
            if (calculateAverage) {
                calculateAverage(syncDataList);
                NodeBTMLogger.nodeLogger.debug("{} Counter: {} {}  Avg.Response : {}" ,
                        loggerDispStr,pName , syncDataList, averageResponseTime);
            }
        } else {

            // Initialising the patternData value in pMeasureHT
            ArrayList syncDataList = new ArrayList();
            ArrayList summaryList = new ArrayList();
            // There is no usable existing data here, so the batch values are stored as they are.
            // The summary is still accumulated the same way as in the first branch.
            for (int j = 0; j < UPD.numOf.length; j++) {
                double currentNumOf = UPD.numOf[j];
                double currentSumOf = UPD.sumOf[j];
                syncDataList.add(currentNumOf);
                syncDataList.add(currentSumOf);
                // Summary ArrayList
                double existingSummaryNumOf = 0;
                double existingSummarySumOf = 0;

                try {
                    existingSummaryNumOf = ((Double) summaryArrayList.get(j * 2)).doubleValue();
                    existingSummarySumOf = ((Double) summaryArrayList.get((j * 2) + 1)).doubleValue();

                } catch (IndexOutOfBoundsException exp) {
                    NodeBTMLogger.nodeLogger.debug("{} pName : {} IndexOutOfBoundsException due to {} , Assiging value 0" ,
                                   loggerDispStr, pName,summaryArrayList.size());
                }
                summaryList.add(new Double(existingSummaryNumOf + currentNumOf));
                summaryList.add(new Double(existingSummarySumOf + currentSumOf));

            }

            pMeasureHT.put("patternData", syncDataList);
            // Update Summary Arraylist in Summary_Pattern
            summaryUPM.pMeasureHT.put("SUMMARY_PATTERN", summaryList);
            if (calculateAverage) {
                calculateAverage(syncDataList);
                NodeBTMLogger.nodeLogger.debug("{} Counter: {} {}   Avg.Response : {}",
                        loggerDispStr,pName , syncDataList, averageResponseTime);
            }
        }

        // Each merge empties its UPD list after copying it, so calling update again with the same
        // UPD does not add those traces twice.
        calculateSlowURLDetails(UPD);
        calculateErrorURLDetails(UPD);
        // Healthy-trace lists are merged only while tracing of healthy URLs is enabled. Otherwise
        // ALL_URL_LISTS and HEALTHYURL_THREAD_LISTS keep their current value.
        if (nodePropsManager.isTraceHealthyURL()) {
            calculateAllURLDetails(UPD);
        }
        calculateStalledURLDetails(UPD);
    }


    /**
     * sourceList must hold at least one count and one sum. An empty list throws
     * IndexOutOfBoundsException, which is not caught here.
     */
    private void calculateAverage(ArrayList sourceList) {
        double totalNum = ((Double) sourceList.get(0)).doubleValue();
        // A zero count would give a division by zero, so in that case the previous average is
        // kept.
        if (totalNum > 0) {
            double totalSum = ((Double) sourceList.get(1)).doubleValue();
            averageResponseTime = totalSum / totalNum;

        }

    }

    /**
     * Appends the batch's stalled URL traces and stalled thread traces to the stored lists. Each
     * UPD list is emptied afterwards, even when it was null.
     */
    private void calculateStalledURLDetails(NodeURLPatternData UPD)    {
        ArrayList stalledDataList = null;
        boolean existingData = false;
        Object dataObject = pMeasureHT.get(STALLED_URL_LISTS);
        // The "-" placeholder fails the instanceof test, so the first batch after a reset starts a
        // new list. existingData is true only when a non-empty list was already stored.
        if (dataObject != null && dataObject instanceof ArrayList) {
            stalledDataList = (ArrayList) dataObject;
            if (stalledDataList != null && stalledDataList.size() > 0) {
                existingData = true;
            }
        }
        ArrayList stalledUrlList = null;
        int initialSize = 0;
        if (UPD.getStalledURLsList() != null) {
            if (stalledDataList == null) {
                stalledDataList = new ArrayList();
            }
            // The append loop walks a copy, so its length is fixed at initialSize even if UPD's
            // list changes meanwhile.
            stalledUrlList = (ArrayList) UPD.getStalledURLsList().clone();
            initialSize = stalledUrlList.size();
            for (int k = 0; k < initialSize; k++) {
                try {
                    NodeMethodInfo rootMI = (NodeMethodInfo) stalledUrlList.get(k);
                    stalledDataList.add(rootMI);

                } catch (Exception e) {

                    // A non-NodeMethodInfo element ends the loop. Entries already appended stay,
                    // and the remaining ones are dropped.
                    NodeBTMLogger.nodeLogger.error("{} Exception while iterating stalledUrlList {}",loggerDispStr,e);
                    break;
                }
            }
            // Sorting and trimming happen only when merging into an earlier non-empty list. The
            // first batch after a reset is stored at full length and in arrival order.
            if (existingData) {
                Collections.sort(stalledDataList, new BTMUrlComparator());
                int nowSize = stalledDataList.size();
                int maxStalled = nodePropsManager.getMaxStalledURLs();
                if (nowSize > maxStalled) {
                    // Removal runs from the tail so indexes stay valid, and keeps the longest
                    // traces. For example, 8 entries with a limit of 5 removes indexes 7, 6 and 5.
                    for (int i = nowSize - 1; i >= maxStalled; i--) {
                        stalledDataList.remove(i);
                    }
                }
            }
            pMeasureHT.put(STALLED_URL_LISTS, stalledDataList);
        }

        stalledUrlList = null;
        UPD.cleanStalledURLsList();

        //Calculation for STALLEDURL_THREAD_LISTS
        ArrayList stalledThreadDataList = null;
        boolean existingThreadData = false;
        Object dataThreadObject = pMeasureHT.get(STALLEDURL_THREAD_LISTS);
        if (dataThreadObject != null && dataThreadObject instanceof ArrayList) {
            stalledThreadDataList = (ArrayList) dataThreadObject;
            if (stalledThreadDataList != null && stalledThreadDataList.size() > 0) {
                existingThreadData = true;
            }
        }
        ArrayList stalledThreadList = null;
        int initialThreadSize = 0;
        // Thread traces follow the same merge, sort and trim steps as the URL traces above.
        if (UPD.getStalledTHREADsList() != null) {
            if (stalledThreadDataList == null) {
                stalledThreadDataList = new ArrayList();
            }
            stalledThreadList = (ArrayList) UPD.getStalledTHREADsList().clone();
            initialThreadSize = stalledThreadList.size();
            for (int k = 0; k < initialThreadSize; k++) {
                try {
                    NodeMethodInfo rootMI = (NodeMethodInfo) stalledThreadList.get(k);
                    stalledThreadDataList.add(rootMI);
                } catch (Exception e) {
                    NodeBTMLogger.nodeLogger.error("{} Exception while iterating stalledThreadList {}",loggerDispStr,e);
                    break;
                }
            }
            if (existingThreadData) {
                Collections.sort(stalledThreadDataList, new BTMUrlComparator());
                int nowSize = stalledThreadDataList.size();
                int maxStalled = nodePropsManager.getMaxSlowURLs();
                if (nowSize > maxStalled) {
                    for (int i = nowSize - 1; i >= maxStalled; i--) {
                        stalledThreadDataList.remove(i);
                    }
                }
            }
            pMeasureHT.put(STALLEDURL_THREAD_LISTS, stalledThreadDataList);
        }
        stalledThreadList = null;
        UPD.cleanStalledTHREADsList();
    }


    /**
     * Merges the batch's slow URL and slow thread traces, using the same append, sort and trim
     * steps as the stalled merge.
     */
    private void calculateSlowURLDetails(NodeURLPatternData UPD) {
        ArrayList slowDataList = null;
        boolean existingData = false;
        Object dataObject = pMeasureHT.get(SLOW_URL_LISTS);
        if (dataObject != null && dataObject instanceof ArrayList) {
            slowDataList = (ArrayList) dataObject;
            if (slowDataList != null && slowDataList.size() > 0) {
                existingData = true;
            }
        }
        //Calculation for SLOW_URL_LISTS
        ArrayList slowUrlList = null;
        int initialSize = 0;
        if (UPD.getSlowURLsList() != null) {
            if (slowDataList == null) {
                slowDataList = new ArrayList();
            }
            slowUrlList = (ArrayList) UPD.getSlowURLsList().clone();
            initialSize = slowUrlList.size();
            for (int k = 0; k < initialSize; k++) {
                try {
                    NodeMethodInfo rootMI = (NodeMethodInfo) slowUrlList.get(k);
                    slowDataList.add(rootMI);
                } catch (Exception e) {

                    NodeBTMLogger.nodeLogger.error("{} Exception while iterating slowUrlList {}",loggerDispStr,e);
                    break;
                }
            }
            slowUrlList = null;
            // Unlike the other merges, the slow URL list is cleaned only when UPD returned a
            // non-null list.
            UPD.cleanSlowURLsList();
            if (existingData) {
                Collections.sort(slowDataList, new BTMUrlComparator());
                int nowSize = slowDataList.size();
                int maxSlow = nodePropsManager.getMaxSlowURLs();
                if (nowSize > maxSlow) {
                    for (int i = nowSize - 1; i >= maxSlow; i--) {
                        slowDataList.remove(i);
                    }
                }
            }
            pMeasureHT.put(SLOW_URL_LISTS, slowDataList);

            NodeBTMLogger.nodeLogger.trace("{} calculateSlowURLDetails- SLOW_URL_LISTS :{}",loggerDispStr ,slowDataList);
        }

        //Calculation for SLOWURL_THREAD_LISTS
        ArrayList slowThreadDataList = null;
        boolean existingThreadData = false;
        Object dataThreadObject = pMeasureHT.get(SLOWURL_THREAD_LISTS);
        if (dataThreadObject != null && dataThreadObject instanceof ArrayList) {
            slowThreadDataList = (ArrayList) dataThreadObject;
            if (slowThreadDataList != null && slowThreadDataList.size() > 0) {
                existingThreadData = true;
            }
        }
        ArrayList slowThreadList = null;
        int initialThreadSize = 0;
        if (UPD.getSlowTHREADsList() != null) {
            if (slowThreadDataList == null) {
                slowThreadDataList = new ArrayList();
            }
            slowThreadList = (ArrayList) UPD.getSlowTHREADsList().clone();
            initialThreadSize = slowThreadList.size();
            for (int k = 0; k < initialThreadSize; k++) {
                try {
                    NodeMethodInfo rootMI = (NodeMethodInfo) slowThreadList.get(k);
                    slowThreadDataList.add(rootMI);
                } catch (Exception e) {

                    NodeBTMLogger.nodeLogger.error("{} Exception while iterating slowUrlList {}",loggerDispStr,e);
                    break;
                }
            }
            if (existingThreadData) {
                Collections.sort(slowThreadDataList, new BTMUrlComparator());
                int nowSize = slowThreadDataList.size();
                int maxSlow = nodePropsManager.getMaxSlowURLs();
                if (nowSize > maxSlow) {
                    for (int i = nowSize - 1; i >= maxSlow; i--) {
                        slowThreadDataList.remove(i);
                    }
                }
            }
            pMeasureHT.put(SLOWURL_THREAD_LISTS, slowThreadDataList);
        }
        slowThreadList = null;
        UPD.cleanSlowTHREADsList();
    }

    /**
     * Merges error URL and error thread traces with the same steps, and also sets the marker that
     * isErrorURLExists reads.
     */
    private void calculateErrorURLDetails(NodeURLPatternData UPD) {
        ArrayList errorDataList = null;
        boolean existingData = false;
        Object dataObject = pMeasureHT.get(ERROR_URL_LISTS);
        if (dataObject != null && dataObject instanceof ArrayList) {
            errorDataList = (ArrayList) dataObject;
            if (errorDataList != null && errorDataList.size() > 0) {
                existingData = true;
            }
        }
        //Calculation for ERROR_URL_LISTS
        ArrayList errorUrlList = null;
        int initialSize = 0;
        if (UPD.getErrorURLsList() != null) {
            if (errorDataList == null) {
                errorDataList = new ArrayList();
            }
            errorUrlList = (ArrayList) UPD.getErrorURLsList().clone();
            initialSize = errorUrlList.size();
            for (int k = 0; k < initialSize; k++) {
                try {
                    NodeMethodInfo rootMI = (NodeMethodInfo) errorUrlList.get(k);
                    errorDataList.add(rootMI);
                } catch (Exception e) {

                    NodeBTMLogger.nodeLogger.error("{} Exception while iterating errorUrlList {}",loggerDispStr,e);
                    break;
                }
            }
            if (existingData) {
                Collections.sort(errorDataList, new BTMUrlComparator());
                int nowSize = errorDataList.size();
                int maxError = nodePropsManager.getMaxErrorURLs();
                if (nowSize > maxError) {
                    for (int i = nowSize - 1; i >= maxError; i--) {
                        errorDataList.remove(i);
                    }
                }
            }
            pMeasureHT.put(ERROR_URL_LISTS, errorDataList);

            NodeBTMLogger.nodeLogger.trace("{} calculateErrorURLDetails - ERROR_URL_LISTS: {}",loggerDispStr, errorDataList);
            // The marker stays until the table is replaced, even if a later merge changes the
            // list.
            if (errorDataList.size() > 0) {
                pMeasureHT.put(ERROR_URL_EXISTS, ERROR_URL_EXISTS);
            }
        }

        errorUrlList = null;
        // Runs whether or not an error list was present, so UPD starts its next interval with no
        // error URLs.
        UPD.cleanErrorURLsList();

        //Calculation for ERRORURL_THREAD_LISTS
        ArrayList errorDataThreadList = null;
        boolean existingThreadData = false;
        Object dataThreadObject = pMeasureHT.get(ERRORURL_THREAD_LISTS);
        if (dataThreadObject != null && dataThreadObject instanceof ArrayList) {
            errorDataThreadList = (ArrayList) dataThreadObject;
            if (errorDataThreadList != null && errorDataThreadList.size() > 0) {
                existingThreadData = true;
            }
        }
        ArrayList errorThreadList = null;
        int initialThreadSize = 0;
        if (UPD.getErrorTHREADsList() != null) {
            if (errorDataThreadList == null) {
                errorDataThreadList = new ArrayList();
            }
            errorThreadList = (ArrayList) UPD.getErrorTHREADsList().clone();
            initialThreadSize = errorThreadList.size();
            for (int k = 0; k < initialThreadSize; k++) {
                try {
                    NodeMethodInfo rootMI = (NodeMethodInfo) errorThreadList.get(k);
                    errorDataThreadList.add(rootMI);
                } catch (Exception e) {

                    NodeBTMLogger.nodeLogger.error("{} Exception while iterating errorThreadList {}",loggerDispStr,e);
                    break;
                }
            }
            if (existingThreadData) {
                Collections.sort(errorDataThreadList, new BTMUrlComparator());
                int nowSize = errorDataThreadList.size();
                int maxError = nodePropsManager.getMaxErrorURLs();
                if (nowSize > maxError) {
                    for (int i = nowSize - 1; i >= maxError; i--) {
                        errorDataThreadList.remove(i);
                    }
                }
            }
            pMeasureHT.put(ERRORURL_THREAD_LISTS, errorDataThreadList);
        }
        errorThreadList = null;
        UPD.cleanErrorTHREADsList();
    }

    /**
     * Merges all-URL and healthy thread traces. update calls this only while healthy-URL tracing
     * is on, so both UPD lists are emptied only in that case.
     */
    private void calculateAllURLDetails(NodeURLPatternData UPD) {
        ArrayList allDataList = null;
        boolean existingData = false;
        Object dataObject = pMeasureHT.get(ALL_URL_LISTS);
        if (dataObject != null && dataObject instanceof ArrayList) {
            allDataList = (ArrayList) dataObject;
            if (allDataList != null && allDataList.size() > 0) {
                existingData = true;
            }
        }

        //Calculation for ALL_URL_LISTS
        ArrayList allUrlList = null;
        int initialSize = 0;

        // As in the other merges, a null list from UPD leaves the stored value unchanged. That
        // value stays "-" when no list has been stored yet.
        if (UPD.getAllURLsList() != null) {
            if (allDataList == null) {
                allDataList = new ArrayList();
            }
            allUrlList = (ArrayList) UPD.getAllURLsList().clone();
            initialSize = allUrlList.size();
            for (int k = 0; k < initialSize; k++) {
                try {
                    NodeMethodInfo rootMI = (NodeMethodInfo) allUrlList.get(k);
                    allDataList.add(rootMI);
                } catch (Exception e) {

                    NodeBTMLogger.nodeLogger.error("{} Exception while iterating AllUrlList {}",loggerDispStr,e);
                    break;
                }
            }
            if (existingData) {

                Collections.sort(allDataList, new BTMUrlComparator());
                int nowSize = allDataList.size();
                int maxHealthy = nodePropsManager.getHelathyURLs();

                if (nowSize > maxHealthy) {
                    int i = 0;

                    while (allDataList.size() > maxHealthy) {
                        allDataList.remove(0);
                        i++;

                    }
                }
            }

            pMeasureHT.put(ALL_URL_LISTS, allDataList);
            NodeBTMLogger.nodeLogger.trace("{} calculateAllURLDetails - ALL_URL_LISTS : {}",loggerDispStr, allDataList);
        }

        allUrlList = null;
        UPD.cleanAllURLsList();

        //Calculation for HEALTHYURL_THREAD_LISTS
        ArrayList healthyDataThreadList = null;
        boolean existingThreadData = false;
        Object healthyThreadObject = pMeasureHT.get(HEALTHYURL_THREAD_LISTS);
        if (healthyThreadObject != null && healthyThreadObject instanceof ArrayList) {
            healthyDataThreadList = (ArrayList) healthyThreadObject;
            if (healthyDataThreadList != null && healthyDataThreadList.size() > 0) {
                existingThreadData = true;
            }
        }
        ArrayList healthyThreadList = null;
        int initialThreadSize = 0;
        // Healthy thread traces are trimmed from the tail after sorting, like the slow and error
        // lists.
        if (UPD.getHealthyThreadList() != null) {
            if (healthyDataThreadList == null) {
                healthyDataThreadList = new ArrayList();
            }
            healthyThreadList = (ArrayList) UPD.getHealthyThreadList().clone();
            initialThreadSize = healthyThreadList.size();
            for (int k = 0; k < initialThreadSize; k++) {
                try {
                    NodeMethodInfo rootMI = (NodeMethodInfo) healthyThreadList.get(k);
                    healthyDataThreadList.add(rootMI);
                } catch (Exception e) {

                    NodeBTMLogger.nodeLogger.error("{} Exception while iterating helathyThreadList {}",loggerDispStr,e);
                    break;
                }
            }
            if (existingThreadData) {
                Collections.sort(healthyDataThreadList, new BTMUrlComparator());
                int nowSize = healthyDataThreadList.size();
                int maxHealthy = nodePropsManager.getHelathyURLs();
                if (nowSize > maxHealthy) {
                    for (int i = nowSize - 1; i >= maxHealthy; i--) {
                        healthyDataThreadList.remove(i);
                    }
                }
            }
            pMeasureHT.put(HEALTHYURL_THREAD_LISTS, healthyDataThreadList);
        }
        healthyThreadList = null;
        UPD.cleanHealthyThreadList();

    }

    /**
     * Returns the last average from an update called with calculateAverage set, or 0 if none has
     * run yet.
     */
    public double getAverageResponseTime() {

        return averageResponseTime;
    }

    /**
     * Trims the template to its first 18 entries. A shorter list is left unchanged.
     */
    void modifyDefaultPatternData() {
        int now_size = defaultPatternData.size();
        if (now_size > old_measure_count) {
            for (int i = now_size - 1; i >= old_measure_count; i--) {
                defaultPatternData.remove(i);
            }
            return;
        } else {
            return;
        }
    }

    /**
     * Pads the template with zeros up to two entries per subcomponent, and never shrinks it. For
     * example, 10 subcomponents and 18 entries gives diff 2, so the list grows to 20.
     */
    void updateDefaultPatternData() {
        int currentSize = defaultPatternData.size();
        int diff = nodePropsManager.getSubCompNameLength() * 2 - currentSize;
        if (diff > 0) {
            for (int j = 0; j < diff; j++) {
                defaultPatternData.add(defaultMeasure);
            }
            return;
        }
    }

}
