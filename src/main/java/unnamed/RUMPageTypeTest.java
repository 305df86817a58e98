/*
 * Computes per-page real-user-monitoring measures for one service on each call to computeMeasures,
 * reporting each page name under addNewMeasure with a fixed-order list of 28 values. computeValues
 * runs first, then getPageStatistics supplies one RUMSummaryData per page, from which an apdex
 * score is derived and drill-down data is stored. The drill-down tables and availability flags are
 * filled during computeMeasures and read afterwards through isDDAvailable, getDDData and
 * getDDResourceData. Page names seen for a service persist in a static table, so zero rows can be
 * reported for pages that have no data in a later round.
 */
package unnamed;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Set;

public class RUMPageTypeTest extends EgRUMBase {

    /**
     * Page name to that page's drill-down list; recreated on each round that passes the per-day
     * limit check and emptied as getDDData hands entries out.
     */
    private Hashtable ddDataTable = new Hashtable();

    /**
     * Page name to drill-down resource data; created fresh at the start of every computeMeasures
     * call.
     */
    private Hashtable ddResourceDataTable = null;

    /**
     * Static, so shared by every instance in the JVM: service name to a HashSet of every page name
     * reported for it; the shown code only adds names.
     */
    private static Hashtable serviceInfoTable = new Hashtable();

    /**
     * Keys have the form "Kind:page", for example "Slow:/home"; only true is ever stored, and the
     * map is replaced at the start of each round.
     */
    private Hashtable measureDDAvailabilityMap = new Hashtable();

    private boolean reportAllMetrics = false;

    /**
     * US symbols keep the decimal separator a dot whatever the default locale; "#.##" keeps at
     * most two fraction digits, so 0.756 becomes "0.76".
     */
    DecimalFormat formatter = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));

    public RUMPageTypeTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        String reportAllMetricsStr = getValueForParam("report_all_metrics");
        // Only the exact lowercase strings "true" and "yes" switch zero-row reporting on; anything
        // else, or a missing parameter, leaves it off.
        if ((reportAllMetricsStr != null) && (reportAllMetricsStr.equals("true") || reportAllMetricsStr.equals("yes"))) {
            reportAllMetrics = true;
        }
        logger.debug("[" + reportingName + "][" + entity + "] Report all metrics is : " + reportAllMetrics);
        logger.info("[" + reportingName + "][" + entity + "] Test is initilized !!!");
    }

    public void computeMeasures(Hashtable paramTable) {
        logger.debug("[" + reportingName + "][" + entity + "] #########################################");
        logger.debug("[" + reportingName + "][" + entity + "] IS STARTING !!!");
        isAppTestFinishedExecution();
        measureDDAvailabilityMap = new Hashtable();
        ddResourceDataTable = new Hashtable();
        try {
            this.computeValues();
        } catch (Exception e) {
            logger.error("[" + reportingName + "][" + entity + "] Error occured during computing" + "measurs method : " + e.getMessage());
            logger.trace("[" + reportingName + "][" + entity + "] Error occured during computing" + "measurs method : ", e);
        }
        // The timestamp is recorded even if computeValues threw and before the limit check, so it
        // marks every attempt, not only successful ones.
        siteRumTimeMap.put(entity + ":" + reportingName, new Long(System.currentTimeMillis()));
        ArrayList measureList = new ArrayList();
        // When the per-day limit is exceeded, 28 copies of minusFive, one per measure position,
        // are passed with measureCount to removeExtraMeasure and reported under serviceName alone,
        // and no page rows are produced.
        if (isPerDayLimitExceeded()) {
            measureList.add(minusFive);
            measureList.add(minusFive);
            measureList.add(minusFive);
            measureList.add(minusFive);
            measureList.add(minusFive);
            measureList.add(minusFive);
            measureList.add(minusFive);
            measureList.add(minusFive);
            measureList.add(minusFive);
            measureList.add(minusFive);
            measureList.add(minusFive);
            measureList.add(minusFive);
            measureList.add(minusFive);
            measureList.add(minusFive);
            measureList.add(minusFive);
            measureList.add(minusFive);
            measureList.add(minusFive);
            measureList.add(minusFive);
            measureList.add(minusFive);
            measureList.add(minusFive);
            measureList.add(minusFive);
            measureList.add(minusFive);
            measureList.add(minusFive);
            measureList.add(minusFive);
            measureList.add(minusFive);
            measureList.add(minusFive);
            measureList.add(minusFive);
            measureList.add(minusFive);
            ArrayList removedExtraMeasuresList = this.removeExtraMeasure(measureCount, measureList);
            this.addNewMeasure(serviceName, removedExtraMeasuresList);
            return;
        }
        try {
            ddDataTable = new Hashtable();
            // Starts from the pages already known for this service so that pages with no data in
            // this round can still get a row.
            HashSet sSet = (HashSet) serviceInfoTable.get(serviceName);
            if (sSet == null) {
                sSet = new HashSet();
            }
            if (reportAllMetrics) {
                for (int i = 0; i < measureCount; i++) {
                    // user sessions and apdex score are reported as -5 instead of zero
                    if (i == 18 || i == 22) {
                        measureList.add(minusFive);
                    } else {
                        measureList.add(zeroDouble);
                    }
                }
                ArrayList removedExtraMeasuresList1 = this.removeExtraMeasure(measureCount, measureList);
                // Every known page gets the zero row first; pages that have data this round are
                // then reported a second time below with their real values.
                for (String name : (HashSet<String>) sSet) {
                    this.addNewMeasure(name, removedExtraMeasuresList1);
                }
            }
            String name;
            Hashtable table = this.getPageStatistics();
            if (table != null) {
                for (java.util.Iterator iter = table.keySet().iterator(); iter.hasNext(); ) {
                    name = (String) iter.next();
                    RUMSummaryData rumSummaryData = (RUMSummaryData) table.get(name);
                    double satisfiedCount = rumSummaryData.getSatisfiedRequestCount();
                    double tollerateReqCount = rumSummaryData.getToleratedRequestCount();
                    double frustrateReqCount = rumSummaryData.getFrustratedRequestCount().doubleValue();
                    // Stays -5 when the page has no requests, which also avoids dividing by zero.
                    Double apdexScore = new Double(-5);
                    if (rumSummaryData.getRequestCount().doubleValue() != 0.0) {
                        // Apdex counts tolerated requests as half: with 6 satisfied, 3 tolerated
                        // and 10 requests, (6 + 1.5) / 10 = 0.75.
                        double scoreValue = (satisfiedCount + (tollerateReqCount) / 2) / rumSummaryData.getRequestCount();
                        // Rounding goes through the formatter text and back; getDoubleValue is
                        // given -5 as its fallback value.
                        apdexScore = getDoubleValue(formatter.format(scoreValue), apdexScore);
                    }
                    // The order of the adds fixes each measure's position; changing it shifts
                    // every later measure, including the indices 18 and 22 used above.
                    measureList = new ArrayList();
                    measureList.add(rumSummaryData.getRequestCount());
                    measureList.add(rumSummaryData.getSlowRequestCount());
                    measureList.add(rumSummaryData.getErrorRequestCount());
                    measureList.add(rumSummaryData.getAveragePageLoadTime());
                    measureList.add(rumSummaryData.getAverageFrontEndTime());
                    measureList.add(rumSummaryData.getPageRenderingTime());
                    measureList.add(rumSummaryData.getAverageDocumentReadyTime());
                    measureList.add(rumSummaryData.getDomDownloadTime());
                    measureList.add(rumSummaryData.getDomProcessingTime());
                    measureList.add(rumSummaryData.getAverageFirstByteTime());
                    measureList.add(rumSummaryData.getAverageResponseAvailableTime());
                    measureList.add(rumSummaryData.getAverageNetworkTime());
                    measureList.add(rumSummaryData.getDNSLookUpTime());
                    measureList.add(rumSummaryData.getTCPConnectionTime());
                    measureList.add(rumSummaryData.getRequestPerMinute());
                    measureList.add(rumSummaryData.getNormalPercentage());
                    measureList.add(rumSummaryData.getSlowPercentage());
                    measureList.add(rumSummaryData.getErrorPercentage());
                    // User sessions come as text; a value that does not parse throws, which jumps
                    // to the catch below, skipping the remaining pages and the serviceInfoTable
                    // update.
                    measureList.add(new Double(Double.parseDouble(rumSummaryData.getUserSession())));
                    measureList.add(rumSummaryData.getSatisfiedRequestCount());
                    measureList.add(rumSummaryData.getToleratedRequestCount());
                    measureList.add(rumSummaryData.getFrustratedRequestCount());
                    measureList.add(apdexScore);
                    measureList.add(rumSummaryData.getAverageSslHandshakeTime());
                    measureList.add(rumSummaryData.getAverageAppCacheTime());
                    measureList.add(rumSummaryData.getAverageRedirectionTime());
                    measureList.add(rumSummaryData.getAverageBrowserWaitTime());
                    measureList.add(rumSummaryData.getAverageBrowserInitialReqTime());
                    sSet.add(name);
                    ddDataTable.put(name, rumSummaryData.getDDDataList());
                    ddResourceDataTable.put(name, rumSummaryData.getDDResourceData());
                    // The "All" flag also needs a non-zero healthyTopNDD_Limit, unlike the other
                    // kinds, which only need a positive count.
                    if (healthyTopNDD_Limit != 0 && rumSummaryData.getRequestCount() > 0) {
                        measureDDAvailabilityMap.put("All" + ":" + name, new Boolean(true));
                    }
                    if (rumSummaryData.getSlowRequestCount() > 0) {
                        measureDDAvailabilityMap.put("Slow" + ":" + name, new Boolean(true));
                    }
                    if (rumSummaryData.getErrorRequestCount() > 0) {
                        measureDDAvailabilityMap.put("Error" + ":" + name, new Boolean(true));
                    }
                    if (rumSummaryData.getSatisfiedRequestCount() > 0) {
                        measureDDAvailabilityMap.put("Satisfied" + ":" + name, new Boolean(true));
                    }
                    if (rumSummaryData.getToleratedRequestCount() > 0) {
                        measureDDAvailabilityMap.put("Tolerating" + ":" + name, new Boolean(true));
                    }
                    if (rumSummaryData.getFrustratedRequestCount() > 0) {
                        measureDDAvailabilityMap.put("Frustrated" + ":" + name, new Boolean(true));
                    }
                    ArrayList removedExtraMeasuresList = this.removeExtraMeasure(measureCount, measureList);
                    this.addNewMeasure(name, removedExtraMeasuresList);
                }
            }
            // Written back even when the set was newly created, so the first round for a service
            // registers its pages.
            serviceInfoTable.put(serviceName, sSet);
        } catch (Exception e) {
            logger.error("[" + reportingName + "][" + entity + "] Iteration of specied hashtable failed : " + e.getMessage());
            logger.trace("[" + reportingName + "][" + entity + "] Iteration of specied hashtable failed : ", e);
        }
    }

    public boolean isDDAvailable(String pageURL) {
        // Expects the "Kind:page" form built in computeMeasures; a bare page name finds nothing.
        if (!measureDDAvailabilityMap.containsKey(pageURL)) {
            return false;
        }
        if ((Boolean) measureDDAvailabilityMap.get(pageURL)) {
            return true;
        }
        return false;
    }

    public ArrayList getDDData(String service) {
        ArrayList ddList = null;
        // When isDDSent reports the entity's drill-down as already sent, null is returned and the
        // table is left untouched.
        if (!isDDSent(entity)) {
            // remove rather than get, so each page's list is handed out at most once per round; a
            // second call returns null.
            ddList = (ArrayList) ddDataTable.remove(service);
        }
        return ddList;
    }

    /**
     * Looked up by page name, the key used when this table was filled; null if nothing was
     * stored or it was already taken.
     */
    public ArrayList getDDResourceData(String service) {
        ArrayList ddList = null;
        // Same isDDSent gate as getDDData, so both tables are skipped together for the entity.
        if (!isDDSent(entity)) {
            ddList = (ArrayList) ddResourceDataTable.remove(service);
        }
        return ddList;
    }

}
