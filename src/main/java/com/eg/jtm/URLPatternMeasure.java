package com.eg.jtm;

import com.eg.apm.JavaBTMOffloadLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

/**
 * This class defines a way to log measurement data for a URL pattern.
 * Measured data are defined via URLPatternData objects which are summarized.
 */

public final class URLPatternMeasure {

    boolean modified = false; // indicate if any data were added to this
    // object
    private String pName; //  name of tracked pattern
    private Hashtable pMeasureHT; // measured data
    private static final Double defaultMeasure = new Double(0);
    private final List<Double> defaultPatternData = new ArrayList<Double>();
    private double averageResponseTime = 0;
    private static final String ERROR_URL_EXISTS = "ERROR_URL_EXISTS";
    /**
     * Lists get trimmed down to this many entries by getBackWardCompatibalityResult and
     * modifyDefaultPatternData.
     */
    private int old_measure_count = 18; // Values above 18 should be removed
    // for backward compatibility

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
    PropsManager propsManager;

    protected static String logPrefix = "URLPatternMeasure";
    protected static String loggerDispStr = new StringBuilder().append("[").append(logPrefix).append("]").toString();

    /**
     * Creates a new URLPatternMeasure object for
     * a summary
     */
    public URLPatternMeasure(PropsManager propsManager) {
        this.propsManager = propsManager;
        // create default pMeasureHT for summary
        pName = "SUMMARY_PATTERN";
        pMeasureHT = new Hashtable();
        // The summary table stores the very same defaultPatternData instance that the loop below
        // fills afterwards, so the entries added there show up in the table too. The list holds
        // two zero entries per sub component, a count and a sum.
        pMeasureHT.put(pName, defaultPatternData);
        for (int j = 0; j < PropsManager.getSubCompNameLength(); j++) {
            defaultPatternData.add(defaultMeasure);
            defaultPatternData.add(defaultMeasure);
        }
    }

    /**
     * Creates a new URLPatternMeasure object for a URL Pattern
     */
    public URLPatternMeasure(String patternName, PropsManager propsManager) {
        this.propsManager = propsManager;
        pName = patternName;
        pMeasureHT = new Hashtable(); // default init capacity is 11 elements
        // defaultPatternData is shared by reference, and update() replaces the PATTERN_DATA entry
        // with a new list rather than changing this one, so the shared defaults stay at zero.
        pMeasureHT.put(PATTERN_DATA, defaultPatternData);
        pMeasureHT.put(SLOW_URL_LISTS, HYPEN_STRING);   // Default withKEY - SLOW_URL_LISTS
        pMeasureHT.put(ERROR_URL_LISTS, HYPEN_STRING);   // Default withKEY - ERROR_URL_LISTS
        pMeasureHT.put(ALL_URL_LISTS, HYPEN_STRING);   // Default withKEY - ALL_URL_LISTS
        pMeasureHT.put(STALLED_URL_LISTS, HYPEN_STRING);   // Default withKEY - STALLED_URL_LISTS
        pMeasureHT.put(HEALTHYURL_THREAD_LISTS, HYPEN_STRING);   // Default withKEY HEALTHYURL_THREAD_LISTS
        pMeasureHT.put(SLOWURL_THREAD_LISTS, HYPEN_STRING);   // Default withKEY SLOWURL_THREAD_LISTS
        pMeasureHT.put(ERRORURL_THREAD_LISTS, HYPEN_STRING);   // Default withKEY - ERRORURL_THREAD_LISTS
        pMeasureHT.put(STALLEDURL_THREAD_LISTS, HYPEN_STRING);   // Default withKEY - STALLEDURL_THREAD_LISTS
    }

    /**
     * Returns measurement data for pattern and reeinitializes pattern.
     *
     * @return Copy of measurement Name/Value pairs
     */
    public Hashtable getMeasureTbl() {
        Hashtable tmp = (Hashtable) pMeasureHT.clone();
        modified = false;
        pMeasureHT = new Hashtable();
        // Resets to the same defaults the constructor sets, so the next update starts a fresh
        // interval. The returned clone is shallow, so the lists in it are the same objects that
        // were stored before the reset.
        pMeasureHT.put(PATTERN_DATA, defaultPatternData);
        pMeasureHT.put(SLOW_URL_LISTS, HYPEN_STRING);   // Default withKEY - SLOW_URL_LISTS
        pMeasureHT.put(ERROR_URL_LISTS, HYPEN_STRING);   // Default withKEY - ERROR_URL_LISTS
        pMeasureHT.put(ALL_URL_LISTS, HYPEN_STRING);   // Default withKEY - ALL_URL_LISTS
        pMeasureHT.put(STALLED_URL_LISTS, HYPEN_STRING);   // Default withKEY - STALLED_URL_LISTS
        pMeasureHT.put(HEALTHYURL_THREAD_LISTS, HYPEN_STRING);   // Default withKEY - HEALTHYURL_THREAD_LISTS
        pMeasureHT.put(SLOWURL_THREAD_LISTS, HYPEN_STRING);   // Default withKEY SLOWURL_THREAD_LISTS
        pMeasureHT.put(ERRORURL_THREAD_LISTS, HYPEN_STRING);   // Default withKEY - ERRORURL_THREAD_LISTS
        pMeasureHT.put(STALLEDURL_THREAD_LISTS, HYPEN_STRING);   // Default withKEY - STALLEDURL_THREAD_LISTS

        /*
         * Returning new Hashtable copy of measurement data
         */
        return tmp;
    }

    /** Trims the given list to old_measure_count entries for backward compatibility. */
    private void getBackWardCompatibalityResult(ArrayList measureList) {
        int measureListSize = measureList.size();
        // Removes entries from the tail, so the first old_measure_count entries, which are the
        // leading count/sum pairs, are the ones kept.
        if (measureListSize > old_measure_count) {
            int i = measureListSize - 1;
            for (; i >= old_measure_count; i--) {
                measureList.remove(i);
            }
        }
    }

    /**
     * Returns summary data and reeinitializes all metrics.
     *
     * @return Copy of summary Name/Value pairs
     */
    public Hashtable getSummaryMeasures() {
        Hashtable tmp = (Hashtable) pMeasureHT.clone();
        modified = false;
        pMeasureHT = new Hashtable();
        // Only the summary key is restored. The per-pattern list keys are not recreated here
        // because the summary instance does not use them.
        pMeasureHT.put("SUMMARY_PATTERN", defaultPatternData);
        return tmp;
    }

    /**
     * isErrorURLExists - to verify Error URL exists or not.
     *
     * @return value boolean
     */

    public boolean isErrorURLExists() {
        boolean value = false;
        // The key is present only after an update has stored at least one error URL.
        if (pMeasureHT != null)
            value = pMeasureHT.containsKey(ERROR_URL_EXISTS);
        return (value);
    }

    /**
     * Update measurement data with given objects.
     * <dl><dt><b>Note: For each Pattern, It manages the PATTERN_MEASURE details and also manages the SLOW_URL and ERROR URL list:</b></dl>
     * <b>Data Structure Explained:</b> <br/>
     * <dd>PATTERN_DATA holds a NumOf/SumOf(responseTime) pair for each Sub Component. <br/>
     * <dd>Each Pattern_data has SLOW_URL (dynamic) update.                             <br/>
     * <dd>Each Pattern_data has ERROR_URL(dynamic) update.                             <br/>
     *
     * @param UPD             updated object
     * @param summaryUPM      URLPatternMeasure object for summary. This
     *                       object is used to get summaryArray and to
     *                       update it's UPM.
     * @param calculateAverage Flag - calculate average response for this URLPatternMeasure or not
     */
    public void update(URLPatternData UPD,
                       URLPatternMeasure summaryUPM,
                       boolean calculateAverage) {

        modified = true;

        // Reads the summary totals before this pattern's numbers are added, and then writes back a
        // new list holding the old totals plus this update. Sub components past the end of the
        // summary list start from 0.
        ArrayList summaryArrayList = (ArrayList) summaryUPM.pMeasureHT.get("SUMMARY_PATTERN");

        if (pMeasureHT.containsKey(PATTERN_DATA)) {

            ArrayList existingData = (ArrayList) pMeasureHT.get(PATTERN_DATA);
            ArrayList syncDataList = new ArrayList();
            ArrayList summaryList = new ArrayList();

            // PATTERN_DATA is laid out as pairs, with index 2j holding the count and 2j+1 holding
            // the response-time sum for sub component j. An entry with counts [2] and sums [300],
            // added to existing [1,100], gives [3,400]. The numOf and sumOf arrays are expected to
            // have the same length.
            for (int j = 0; j < UPD.numOf.length; j++) {
                double currentNumOf = UPD.numOf[j];
                double currentSumOf = UPD.sumOf[j];

                double existingNumOf = 0, existingSumOf = 0;
                try {
                    existingNumOf = ((Double) existingData.get(j * 2)).doubleValue();
                    existingSumOf = ((Double) existingData.get(j * 2 + 1)).doubleValue();
                } catch (IndexOutOfBoundsException e) {
                }
                syncDataList.add(new Double(existingNumOf + currentNumOf));
                syncDataList.add(new Double(existingSumOf + currentSumOf));

                double existingSummaryNumOf = 0, existingSummarySumOf = 0;
                try {
                    existingSummaryNumOf = ((Double) summaryArrayList.get(j * 2)).doubleValue();
                    existingSummarySumOf = ((Double) summaryArrayList.get(j * 2 + 1)).doubleValue();
                } catch (IndexOutOfBoundsException e) {

                }
                summaryList.add(new Double(existingSummaryNumOf + currentNumOf));
                summaryList.add(new Double(existingSummarySumOf + currentSumOf));
            }
            pMeasureHT.put(PATTERN_DATA, syncDataList);
            summaryUPM.pMeasureHT.put("SUMMARY_PATTERN", summaryList);
            if (calculateAverage == true) {
                calculateAverage(syncDataList);
                JavaBTMOffloadLogger.btmOffLoadLogger.debug("{} Counter: {} {}  Avg.Response : {} ", loggerDispStr, pName, syncDataList, averageResponseTime);
            }
        } else {

            ArrayList syncDataList = new ArrayList();
            ArrayList summaryList = new ArrayList();

            for (int j = 0; j < UPD.numOf.length; j++) {
                double currentNumOf = UPD.numOf[j];
                double currentSumOf = UPD.sumOf[j];

                syncDataList.add(new Double(currentNumOf));
                syncDataList.add(new Double(currentSumOf));
                double existingSummaryNumOf = 0, existingSummarySumOf = 0;
                try {
                    existingSummaryNumOf = ((Double) summaryArrayList.get(j * 2)).doubleValue();
                    existingSummarySumOf = ((Double) summaryArrayList.get(j * 2 + 1)).doubleValue();
                } catch (IndexOutOfBoundsException e) {
                }
                summaryList.add(new Double(existingSummaryNumOf + currentNumOf));
                summaryList.add(new Double(existingSummarySumOf + currentSumOf));
            }

            pMeasureHT.put(PATTERN_DATA, syncDataList);
            summaryUPM.pMeasureHT.put("SUMMARY_PATTERN", summaryList);
            if (calculateAverage == true) {
                calculateAverage(syncDataList);
                JavaBTMOffloadLogger.btmOffLoadLogger.debug("{} Counter: {} {}  Avg.Response : {} ", loggerDispStr, pName, syncDataList, averageResponseTime);
            }
        }

        // Each detail step copies the update's lists and then clears them on UPD, so the same
        // URLPatternData cannot be merged twice. The healthy list is skipped when tracing is off,
        // and it is then also left uncleared on UPD.
        calculateSlowURLDetails(UPD);

        calculateErrorURLDetails(UPD);


        if (propsManager.isTraceHealthyURL())
            calculateAllURLDetails(UPD);

        calculateStalledURLDetails(UPD);

    }

    private void calculateAverage(ArrayList sourceList) {
        double totalNum = ((Double) sourceList.get(0)).doubleValue();
        // Only the first sub component pair is used. With count 4 and sum 1000 the average is 250.
        // When the count is 0, the previous average is kept so that no division by zero happens.
        if (totalNum > 0) {
            double totalSum = ((Double) sourceList.get(1)).doubleValue();
            averageResponseTime = totalSum / totalNum;
        }
    }

    private void calculateStalledURLDetails(URLPatternData UPD) {

        // Post Processing for - StalledURLLists
        ArrayList stalledDataList = null;
        boolean existingData = false;
        Object dataObject = pMeasureHT.get(STALLED_URL_LISTS);

        // Get the List from PatternMeasure HT
        if ((dataObject != null) && (dataObject instanceof ArrayList)) {
            stalledDataList = (ArrayList) dataObject;
            if ((stalledDataList != null) && (stalledDataList.size() > 0)) {
                existingData = true;
            }
        }

        // Get the List from stalledURLsList
        ArrayList stalledUrlList = null;
        int initialSize = 0;
        if (UPD.getStalledURLsList() != null) {

            // If 'stalledDataList' is null, then initialize here
            if (stalledDataList == null) {
                stalledDataList = new ArrayList();
            }

            // Clone 'stalledURLsList' into 'stalledUrlList' and fill into 'stalledDataList'
            stalledUrlList = (ArrayList) UPD.getStalledURLsList().clone();
            initialSize = stalledUrlList.size();

            // fill into 'stalledDataList'
            for (int k = 0; k < initialSize; k++) {
                try {
                    MethodInfo rootMI = (MethodInfo) stalledUrlList.get(k);
                    stalledDataList.add(rootMI);
                } catch (Exception e) {
                    JavaBTMOffloadLogger.btmOffLoadLogger.error("{} Exception while iterating stalledUrlList {} ", loggerDispStr, e);
                    // Stops at the first element that fails, such as a non-MethodInfo cast, and
                    // keeps the entries copied so far.
                    break;
                }
            }
            // Sorting and trimming happen only when the stored list already held entries before
            // this update. The first batch is stored unsorted and untrimmed, so it can exceed the
            // configured maximum until the next update.
            if (existingData) {

                // sort the list
                Collections.sort(stalledDataList, new BTMUrlComparator());

                // Get the current Size
                int nowSize = stalledDataList.size();

                // Get the max size
                int maxStalled = propsManager.getMaxStalledURLs();

                // If we have more objects than the max, then trim
                if (nowSize > maxStalled) {
                    for (int i = nowSize - 1; i >= maxStalled; i--) {
                        stalledDataList.remove(i);
                    }
                }
            }

            pMeasureHT.put(STALLED_URL_LISTS, stalledDataList);
        }

        //once access the information from transaction profile, clean up resource - stalledUrlList
        stalledUrlList = null;
        UPD.cleanStalledURLsList();

        // Post Processing for - STALL_THREAD
        ArrayList stalledThreadDataList = null;
        boolean existingThreadData = false;
        Object dataThreadObject = pMeasureHT.get(STALLEDURL_THREAD_LISTS);

        // Get the List from PatternMeasure HT
        if ((dataThreadObject != null) && (dataThreadObject instanceof ArrayList)) {
            stalledThreadDataList = (ArrayList) dataThreadObject;
            if ((stalledThreadDataList != null) && (stalledThreadDataList.size() > 0)) {
                existingThreadData = true;
            }
        }

        // Get the List from stalledTHREADsList
        ArrayList stalledThreadList = null;
        int initialThreadSize = 0;
        if (UPD.getStalledTHREADsList() != null) {
            // If 'stalledThreadDataList' is null, then initialize here
            if (stalledThreadDataList == null) {
                stalledThreadDataList = new ArrayList();
            }
            stalledThreadList = (ArrayList) UPD.getStalledTHREADsList().clone();
            initialThreadSize = stalledThreadList.size();
            for (int k = 0; k < initialThreadSize; k++) {
                try {
                    MethodInfo rootMI = (MethodInfo) stalledThreadList.get(k);
                    stalledThreadDataList.add(rootMI);
                } catch (Exception e) {
                    JavaBTMOffloadLogger.btmOffLoadLogger.error("{} Exception while iterating stalledThreadList {}", loggerDispStr, e);
                    break;
                }
            }
            if (existingThreadData) {
                // sort the list
                Collections.sort(stalledThreadDataList, new BTMUrlComparator());

                // Get the current Size
                int nowSize = stalledThreadDataList.size();

                // Get the max size
                int maxStalled = propsManager.getMaxSlowURLs();

                // If we have more objects than the max, then trim
                if (nowSize > maxStalled) {
                    for (int i = nowSize - 1; i >= maxStalled; i--) {
                        stalledThreadDataList.remove(i);
                    }
                }
            }
            pMeasureHT.put(STALLEDURL_THREAD_LISTS, stalledThreadDataList);
        }

        //once access the information from transaction profile, clean up resource - stalledThreadList
        stalledThreadList = null;
        UPD.cleanStalledTHREADsList();
    }

    private void calculateSlowURLDetails(URLPatternData UPD) {

        // Post Processing for - SlowURLLists
        ArrayList slowDataList = null;
        boolean existingData = false;
        Object dataObject = pMeasureHT.get(SLOW_URL_LISTS);

        // Get the List from PatternMeasure HT
        if ((dataObject != null) && (dataObject instanceof ArrayList)) {
            slowDataList = (ArrayList) dataObject;
            if ((slowDataList != null) && (slowDataList.size() > 0)) {
                existingData = true;
            }
        }

        // Get the List from slowURLsList
        ArrayList slowUrlList = null;
        int initialSize = 0;
        if (UPD.getSlowURLsList() != null) {

            // If 'slowDataList' is null, then initialize here
            if (slowDataList == null) {
                slowDataList = new ArrayList();
            }

            // Clone 'slowURLsList' to 'slowUrlList' and fill into 'slowDataList'
            slowUrlList = (ArrayList) UPD.getSlowURLsList().clone();
            initialSize = slowUrlList.size();

            // fill into 'slowDataList'
            for (int k = 0; k < initialSize; k++) {
                try {
                    MethodInfo rootMI = (MethodInfo) slowUrlList.get(k);
                    slowDataList.add(rootMI);
                } catch (Exception e) {
                    JavaBTMOffloadLogger.btmOffLoadLogger.error("{} Exception while iterating slowUrlList{} ", loggerDispStr, e);
                    break;
                }
            }
            slowUrlList = null;
            // The slow URL list on UPD is cleared only when it was non-null, which is inside this
            // branch. The stalled, error and healthy lists are instead cleared whether or not they
            // were present.
            UPD.cleanSlowURLsList();
            if (existingData) {
                // sort the list
                Collections.sort(slowDataList, new BTMUrlComparator());

                // Get the current Size
                int nowSize = slowDataList.size();

                // Get the max size
                int maxSlow = propsManager.getMaxSlowURLs();

                // If we have more objects than the max, then trim
                if (nowSize > maxSlow) {
                    for (int i = nowSize - 1; i >= maxSlow; i--) {
                        slowDataList.remove(i);
                    }
                }
            }

            pMeasureHT.put(SLOW_URL_LISTS, slowDataList);
            JavaBTMOffloadLogger.btmOffLoadLogger.trace("{} calculateSlowURLDetails- SLOW_URL_LISTS : ", loggerDispStr);
        }

        // Post Processing for - SLOWURL_THREAD_LISTS
        ArrayList slowThreadDataList = null;
        boolean existingThreadData = false;
        Object dataThreadObject = pMeasureHT.get(SLOWURL_THREAD_LISTS);

        // Get the List from PatternMeasure HT
        if ((dataThreadObject != null) && (dataThreadObject instanceof ArrayList)) {
            slowThreadDataList = (ArrayList) dataThreadObject;
            if ((slowThreadDataList != null) && (slowThreadDataList.size() > 0)) {
                existingThreadData = true;
            }
        }

        // Get the List from slowThreadsList
        ArrayList slowThreadList = null;
        int initialThreadSize = 0;
        if (UPD.getSlowTHREADsList() != null) {
            // If 'slowThreadDataList' is null, then initialize here
            if (slowThreadDataList == null) {
                slowThreadDataList = new ArrayList();
            }
            slowThreadList = (ArrayList) UPD.getSlowTHREADsList().clone();
            initialThreadSize = slowThreadList.size();
            for (int k = 0; k < initialThreadSize; k++) {
                try {
                    MethodInfo rootMI = (MethodInfo) slowThreadList.get(k);
                    slowThreadDataList.add(rootMI);
                } catch (Exception e) {
                    JavaBTMOffloadLogger.btmOffLoadLogger.error("{} Exception while iterating slowUrlList {} ", loggerDispStr, e);
                    break;
                }
            }
            if (existingThreadData) {
                // sort the list
                Collections.sort(slowThreadDataList, new BTMUrlComparator());

                // Get the current Size
                int nowSize = slowThreadDataList.size();

                // Get the max size
                int maxSlow = propsManager.getMaxSlowURLs();

                // If we have more objects than the max, then trim
                if (nowSize > maxSlow) {
                    for (int i = nowSize - 1; i >= maxSlow; i--) {
                        slowThreadDataList.remove(i);
                    }
                }
            }
            pMeasureHT.put(SLOWURL_THREAD_LISTS, slowThreadDataList);
        }

        //once access the information from transaction profile, clean up resource
        slowThreadList = null;
        UPD.cleanSlowTHREADsList();
    }

    private void calculateErrorURLDetails(URLPatternData UPD) {

        // Post Processing for - ErrorURLLists
        ArrayList errorDataList = null;
        boolean existingData = false;
        Object dataObject = pMeasureHT.get(ERROR_URL_LISTS);

        // Get the List from PatternMeasure HT
        if ((dataObject != null) && (dataObject instanceof ArrayList)) {
            errorDataList = (ArrayList) dataObject;
            if ((errorDataList != null) && (errorDataList.size() > 0)) {
                existingData = true;
            }
        }
        // Get the List from errorURLsList
        ArrayList errorUrlList = null;
        int initialSize = 0;
        if (UPD.getErrorURLsList() != null) {
            // If 'errorDataList' is null, then initialize here
            if (errorDataList == null) {
                errorDataList = new ArrayList();
            }

            // Clone 'errorURLsList'
            errorUrlList = (ArrayList) UPD.getErrorURLsList().clone();
            initialSize = errorUrlList.size();

            // Fill into 'errorDataList'
            for (int k = 0; k < initialSize; k++) {
                try {
                    MethodInfo rootMI = (MethodInfo) errorUrlList.get(k);
                    errorDataList.add(rootMI);
                } catch (Exception e) {
                    JavaBTMOffloadLogger.btmOffLoadLogger.error("{} Exception while iterating errorUrlList {}", loggerDispStr, e);
                    break;
                }
            }
            if (existingData) {
                // sort the list
                Collections.sort(errorDataList, new BTMUrlComparator());

                // Get the current Size
                int nowSize = errorDataList.size();

                // Get the max size
                int maxError = propsManager.getMaxErrorURLs();

                // If we have more objects than the max, then trim
                if (nowSize > maxError) {
                    for (int i = nowSize - 1; i >= maxError; i--) {
                        errorDataList.remove(i);
                    }
                }
            }

            pMeasureHT.put(ERROR_URL_LISTS, errorDataList);
            JavaBTMOffloadLogger.btmOffLoadLogger.trace("{} calculateErrorURLDetails - ERROR_URL_LISTS : ", loggerDispStr);
            // Once set, the marker stays until getMeasureTbl replaces the table, so
            // isErrorURLExists reports on the whole interval.
            if (errorDataList.size() > 0) {
                pMeasureHT.put(ERROR_URL_EXISTS, ERROR_URL_EXISTS);
            }

        }

        //once access the information from transaction profile, clean up resource
        errorUrlList = null;
        UPD.cleanErrorURLsList();

        // Post Processing for - ErrorURLLists-Thread
        ArrayList errorDataThreadList = null;
        boolean existingThreadData = false;
        Object dataThreadObject = pMeasureHT.get(ERRORURL_THREAD_LISTS);

        // Get the List from PatternMeasure HT
        if ((dataThreadObject != null) && (dataThreadObject instanceof ArrayList)) {
            errorDataThreadList = (ArrayList) dataThreadObject;
            if ((errorDataThreadList != null) && (errorDataThreadList.size() > 0)) {
                existingThreadData = true;
            }
        }
        // Get the List from errorTHREADsList
        ArrayList errorThreadList = null;
        int initialThreadSize = 0;
        if (UPD.getErrorTHREADsList() != null) {
            // If 'errorDataThreadList' is null, then initialize here
            if (errorDataThreadList == null) {
                errorDataThreadList = new ArrayList();
            }

            // Clone 'errorTHREADsList'
            errorThreadList = (ArrayList) UPD.getErrorTHREADsList().clone();
            initialThreadSize = errorThreadList.size();

            // Fill into 'errorDataThreadList'
            for (int k = 0; k < initialThreadSize; k++) {
                try {
                    MethodInfo rootMI = (MethodInfo) errorThreadList.get(k);
                    errorDataThreadList.add(rootMI);
                } catch (Exception e) {
                    JavaBTMOffloadLogger.btmOffLoadLogger.error("{} Exception while iterating errorThreadList {}", loggerDispStr, e);
                    break;
                }
            }
            if (existingThreadData) {
                // sort the list
                Collections.sort(errorDataThreadList, new BTMUrlComparator());

                // Get the current Size
                int nowSize = errorDataThreadList.size();

                // Get the max size
                int maxError = propsManager.getMaxErrorURLs();

                // If we have more objects than the max, then trim
                if (nowSize > maxError) {
                    for (int i = nowSize - 1; i >= maxError; i--) {
                        errorDataThreadList.remove(i);
                    }
                }
            }
            pMeasureHT.put(ERRORURL_THREAD_LISTS, errorDataThreadList);
        }

        //once access the information from transaction profile, clean up resource
        errorThreadList = null;
        UPD.cleanErrorTHREADsList();
    }

    private void calculateAllURLDetails(URLPatternData UPD) {
        // Post Processing for - ALL_URL_LISTS
        ArrayList allDataList = null;
        boolean existingData = false;
        Object dataObject = pMeasureHT.get(ALL_URL_LISTS);

        // Get the List from PatternMeasure HT
        if ((dataObject != null) && (dataObject instanceof ArrayList)) {
            allDataList = (ArrayList) dataObject;
            if ((allDataList != null) && (allDataList.size() > 0)) {
                existingData = true;
            }
        }
        // Get the List from allURLsList
        ArrayList allUrlList = null;
        int initialSize = 0;
        if (UPD.getAllURLsList() != null) {
            // If 'allDataList' is null, then initialize here
            if (allDataList == null) {
                allDataList = new ArrayList();
            }

            // Clone 'allURLsList'
            allUrlList = (ArrayList) UPD.getAllURLsList().clone();
            initialSize = allUrlList.size();
            for (int k = 0; k < initialSize; k++) {
                try {
                    MethodInfo rootMI = (MethodInfo) allUrlList.get(k);
                    allDataList.add(rootMI);
                } catch (Exception e) {
                    JavaBTMOffloadLogger.btmOffLoadLogger.error("{} Exception while iterating AllUrlList {}", loggerDispStr, e);
                    break;
                }
            }
            if (existingData) {
                // sort the list
                Collections.sort(allDataList, new BTMUrlComparator());

                // Get the current Size
                int nowSize = allDataList.size();

                // Get the max size
                int maxHealthy = propsManager.getHelathyURLs();

                // If we have more objects than the max, then trim
                if (nowSize > maxHealthy) {
                    int i = 0;
                    // Unlike the other trims, this removes from the head of the sorted list, so
                    // the longest-running entries are dropped and the shortest are kept. With
                    // maxHealthy 3 and times [9,7,5,2,1], the list ends as [5,2,1].
                    while (allDataList.size() > maxHealthy) {
                        allDataList.remove(0);
                        i++;
                    }
                }
            }
            pMeasureHT.put(ALL_URL_LISTS, allDataList);
            JavaBTMOffloadLogger.btmOffLoadLogger.trace("{} calculateAllURLDetails - ALL_URL_LISTS : ", loggerDispStr);
        }

        //  when we get the info of transaction, clean up resource -allUrlList
        allUrlList = null;
        UPD.cleanAllURLsList();

        // Post Processing for - HEALTHYURL_THREAD_LISTS
        ArrayList healthyDataThreadList = null;
        boolean existingThreadData = false;
        Object healthyThreadObject = pMeasureHT.get(HEALTHYURL_THREAD_LISTS);

        // Get the List from PatternMeasure HT
        if ((healthyThreadObject != null) && (healthyThreadObject instanceof ArrayList)) {
            healthyDataThreadList = (ArrayList) healthyThreadObject;
            if ((healthyDataThreadList != null) && (healthyDataThreadList.size() > 0)) {
                existingThreadData = true;
            }
        }
        // Get the List from healthyThreadList
        ArrayList healthyThreadList = null;
        int initialThreadSize = 0;
        if (UPD.getHealthyThreadList() != null) {
            // If 'healthyDataThreadList' is null, then initialize here
            if (healthyDataThreadList == null) {
                healthyDataThreadList = new ArrayList();
            }

            // Clone 'healthyThreadList'
            healthyThreadList = (ArrayList) UPD.getHealthyThreadList().clone();
            initialThreadSize = healthyThreadList.size();
            for (int k = 0; k < initialThreadSize; k++) {
                try {
                    MethodInfo rootMI = (MethodInfo) healthyThreadList.get(k);
                    healthyDataThreadList.add(rootMI);
                } catch (Exception e) {
                    JavaBTMOffloadLogger.btmOffLoadLogger.error("{} Exception while iterating helathyThreadList {}", loggerDispStr, e);
                    break;
                }
            }
            if (existingThreadData) {
                // sort the list
                Collections.sort(healthyDataThreadList, new BTMUrlComparator());

                // Get the current Size
                int nowSize = healthyDataThreadList.size();

                // Get the max size
                int maxHealthy = propsManager.getHelathyURLs();

                // If we have more objects than the max, then trim
                if (nowSize > maxHealthy) {
                    for (int i = nowSize - 1; i >= maxHealthy; i--) {
                        healthyDataThreadList.remove(i);
                    }
                }
            }
            pMeasureHT.put(HEALTHYURL_THREAD_LISTS, healthyDataThreadList);
            JavaBTMOffloadLogger.btmOffLoadLogger.trace("{} calculateAllURLDetails - HEALTHYURL_THREAD_LISTS : ", loggerDispStr);
        }

        // once we get the info of transaction, clean up resource
        healthyThreadList = null;
        UPD.cleanHealthyThreadList();
    }

    /** Returns URLPatternMeasure object as a String. */
    @Override
    public String toString() {
        StringBuilder outSB = new StringBuilder();
        outSB.append("URLPatternMeasure for pattern ").append(pName).append("\n");
        outSB.append("'modified' flag is  ").append(modified).append("\n");

        ArrayList pMeasuresList = (ArrayList) pMeasureHT.get(PATTERN_DATA);
        if (pMeasuresList != null) {
            outSB.append(pMeasuresList.toString()).append("\n");
        } else {
            outSB.append("No measures\n");
        }
        int allUrlSize = 0;
        // list entries hold HYPEN_STRING until data has been collected
        Object allURLObject = pMeasureHT.get(ALL_URL_LISTS);
        // An entry that still holds the "-" placeholder string is reported as having no list.
        ArrayList allURLLists = (allURLObject instanceof ArrayList) ? (ArrayList) allURLObject : null;
        if (allURLLists != null) {
            allUrlSize = allURLLists.size();
            outSB.append("All URL List Size: ").append(allUrlSize).append(" \n");
        } else {
            outSB.append("No All URLs for this pattern.\n");
        }

        Object slowURLObject = pMeasureHT.get(SLOW_URL_LISTS);
        ArrayList SlowURLLists = (slowURLObject instanceof ArrayList) ? (ArrayList) slowURLObject : null;
        if (SlowURLLists != null) {
            if (SlowURLLists.size() > 0) {
                outSB.append("Slow URL List: \n");
                for (int i = 0; i < SlowURLLists.size(); i++) {
                    Object SlowURLList = SlowURLLists.get(i);
                    outSB.append("Slow URL ").append(i).append(" : ").append(String.valueOf(SlowURLList));
                }
            } else {
                outSB.append("No Slow URLs for this pattern.\n");
            }
        }
        Object errorURLObject = pMeasureHT.get(ERROR_URL_LISTS);
        ArrayList ErrorURLLists = (errorURLObject instanceof ArrayList) ? (ArrayList) errorURLObject : null;
        if (ErrorURLLists != null) {
            if (ErrorURLLists.size() > 0) {
                outSB.append("Error URL List: \n");
                for (int i = 0; i < ErrorURLLists.size(); i++) {
                    Object ErrorURLList = ErrorURLLists.get(i);
                    outSB.append("Error URL ").append(i).append(" : ").append(String.valueOf(ErrorURLList));
                }
            } else {
                outSB.append("No Error URLs for this pattern.\n");
            }
        }

        outSB.append("*******************************************************************************************");
        return outSB.toString();
    }

    public double getAverageResponseTime() {
        return averageResponseTime;
    }

    /** Trims defaultPatternData to old_measure_count entries. */
    void modifyDefaultPatternData() {
        int now_size = defaultPatternData.size();
        if (now_size > old_measure_count) {
            // Shrinking the shared defaults also changes the default list stored in any table that
            // still references it.
            int i = now_size - 1;
            for (; i >= old_measure_count; i--) {
                defaultPatternData.remove(i);
            }
        }
    }

    /** Pads defaultPatternData with default measures up to two entries per sub component. */
    void updateDefaultPatternData() {
        int currentSize = defaultPatternData.size();
        // Two entries are needed per sub component, so with 10 sub components and 18 entries, 2
        // zero entries are appended. Nothing is ever removed here.
        int diff = (PropsManager.getSubCompNameLength() * 2) - currentSize;
        if (diff > 0) {
            for (int j = 0; j < diff; j++) {
                defaultPatternData.add(defaultMeasure);
            }
        }
    }

    class BTMUrlComparator implements Comparator<MethodInfo> {
        @Override
        public int compare(MethodInfo ca, MethodInfo cb) {

            Long a = new Long(0);
            if (ca != null) {
                a = ca.getExecutionTime();
            }
            Long b = new Long(0);
            if (cb != null) {
                b = cb.getExecutionTime();
            }
            // Reversed comparison orders entries by execution time descending, so sorting puts the
            // longest executions first and trimming the list tail drops the shortest ones. A null
            // entry counts as time 0 and sorts to the end.
            return b.compareTo(a);
        }

    }
}
