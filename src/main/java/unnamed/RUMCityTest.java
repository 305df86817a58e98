/*
 * Computes real-user-monitoring measures per visitor location for one service and keeps the
 * matching drill-down data, keyed by a readable location label. computeMeasures resets its tables,
 * runs computeValues, records the run time, then either reports one row of minusFive values under
 * the service name when the per-day limit is exceeded, or builds one row of 28 values for each
 * location returned by getLocationStatistics. Locations seen in earlier runs are kept in the
 * static serviceInfoTable, shared by all instances and keyed by service name, so they can be
 * re-reported with zero rows. isDDAvailable, getDDData and getDDResourceData read tables filled by
 * the latest computeMeasures call, so that call must come first.
 */
package unnamed;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;

/**
 * this class is responsible for cumputing RUM location data
 * 
 */
public class RUMCityTest extends EgRUMBase {
    // hashtable for storing data for drill down
    private Hashtable ddDataTable = null;
    // hash table for storing resourcelevel data for drill down
    private Hashtable ddResourceDataTable = null;
    // maintains Info of serviceName -> Details of location info
    private static Hashtable serviceInfoTable = new Hashtable();
    // used for storing availability information for drill down
    private Hashtable measureDDAvailabilityMap = null;
    // used for storing whether to report all measures or not
    private boolean reportAllMetrics = false;
    /**
     * Rounds to at most two decimals with a dot as separator whatever the default locale, so
     * 0.8333 becomes the text "0.83" before it is read back as a number.
     */
    DecimalFormat formatter = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));

    /**
     * constructor for initilization
     * 
     * @param propertyNames
     */
    public RUMCityTest(String[] propertyNames) {
        super(propertyNames);
        setMeasureCount(measureCount);
        // Only the exact lowercase texts "true" or "yes" turn the option on; "TRUE", any other
        // text or a missing parameter leave it off.
        String rptMetrics = getValueForParam("report_all_metrics");
        if (rptMetrics != null) {
            if (rptMetrics.equals("true") || rptMetrics.equals("yes")) {
                this.reportAllMetrics = true;
            }
        }
        logger.debug("[" + reportingName + "][" + entity + "] Report all metrics is : " + this.reportAllMetrics);
        logger.info("[" + reportingName + "][" + entity + "] Test is initilized !!!");
    }

    /**
     * fetches RUM location statistics, performs calculation based on hashtable data
     * 
     * @param data
     */
    @Override
    public void computeMeasures(Hashtable data) {
        logger.debug("[" + reportingName + "][" + entity + "] #########################################");
        logger.debug("[" + reportingName + "][" + entity + "] IS STARTING !!!");
        isAppTestFinishedExecution();
        // New tables on every run, so availability and resource drill-down entries from the
        // previous run cannot answer this run's lookups.
        measureDDAvailabilityMap = new Hashtable();
        ddResourceDataTable = new Hashtable();
        try {
            // A failure here is only logged, so the run still goes on to report measures.
            computeValues();
        } catch (Exception e) {
            logger.error("[" + reportingName + "][" + entity + "] Error occured during computing"
                    + "measurs method : " + e.getMessage());
            logger.trace("[" + reportingName + "][" + entity + "] Error occured during computing"
                    + "measurs method : ", e);
        }
        // Stores the time of this run under the key "entity:reportingName".
        siteRumTimeMap.put((entity + ":" + reportingName), new Long(System.currentTimeMillis()));
        // list used for sending measures in case of errors
        ArrayList measuresValues = new ArrayList();
        // When the per-day limit is exceeded, one row of 28 minusFive values is reported under the
        // service name instead of per location, and the early return leaves ddDataTable and
        // serviceInfoTable as the previous run left them.
        if (isPerDayLimitExceeded()) {
            measuresValues.add(minusFive);
            measuresValues.add(minusFive);
            measuresValues.add(minusFive);
            measuresValues.add(minusFive);
            measuresValues.add(minusFive);
            measuresValues.add(minusFive);
            measuresValues.add(minusFive);
            measuresValues.add(minusFive);
            measuresValues.add(minusFive);
            measuresValues.add(minusFive);
            measuresValues.add(minusFive);
            measuresValues.add(minusFive);
            measuresValues.add(minusFive);
            measuresValues.add(minusFive);
            measuresValues.add(minusFive);
            measuresValues.add(minusFive);
            measuresValues.add(minusFive);
            measuresValues.add(minusFive);
            measuresValues.add(minusFive);
            measuresValues.add(minusFive);
            measuresValues.add(minusFive);
            measuresValues.add(minusFive);
            measuresValues.add(minusFive);
            measuresValues.add(minusFive);
            measuresValues.add(minusFive);
            measuresValues.add(minusFive);
            measuresValues.add(minusFive);
            measuresValues.add(minusFive);
            measuresValues = removeExtraMeasure(measureCount, measuresValues);
            addNewMeasure(serviceName, measuresValues);
            return;
        }

        ddDataTable = new Hashtable();
        // Labels of locations reported for this service in earlier runs; a new empty set is used
        // on the first call for a service.
        HashSet locColl = (HashSet) serviceInfoTable.get(serviceName); // already
        // added
        // locations,
        // for
        // previous
        // calls

        if (locColl == null)
            locColl = new HashSet(); // when called first time

        // With reportAllMetrics on, every location known from earlier runs first gets one shared
        // row of zeroDouble values, except slots 18 and 22, which are the slots for the
        // user-session value and the Apdex value in the rows built below and get minusFive
        // instead; locations present in this run's statistics are then added again with real
        // values.
        if (this.reportAllMetrics) {
            for (int i = 0; i < measureCount; i++) {
                // specifying zero value for each metric
                if (i == 18 || i == 22) {
                    measuresValues.add(minusFive);
                    continue;
                }
                measuresValues.add(zeroDouble);
            }
            measuresValues = removeExtraMeasure(measureCount, measuresValues);
            Iterator locSetIterator = locColl.iterator();
            while (locSetIterator.hasNext()) {
                String loc = (String) locSetIterator.next();
                addNewMeasure(loc, measuresValues);
            }
        }
        try {
            Hashtable statisticsTable = getLocationStatistics();
            if (statisticsTable != null) {
                Iterator keys = statisticsTable.keySet().iterator();
                // iterating for each location
                while (keys.hasNext()) {

                    String loc = (String) keys.next();
                    RUMSummaryData sumData = (RUMSummaryData) statisticsTable.get(loc);
                    measuresValues = new ArrayList();
                    // Apdex is (satisfied + tolerated / 2) / request count, e.g. 80 satisfied, 10
                    // tolerated and 100 requests give (80 + 5) / 100 = 0.85; the divisor is the
                    // request count, not the sum of the three counts.
                    double alpdex = 0;
                    // calculates apldex value for earlier requestcount measure
                    double satisfied = sumData.getSatisfiedRequestCount().doubleValue();
                    double tolerated = sumData.getToleratedRequestCount().doubleValue();
                    double frustrated = sumData.getFrustratedRequestCount().doubleValue();
                    Double apldexValue = new Double(-5);
                    // With zero requests the division is skipped and the Apdex slot keeps -5.
                    if (sumData.getRequestCount().doubleValue() != 0) {
                        alpdex = (satisfied + (tolerated / 2)) / sumData.getRequestCount().doubleValue();
                        apldexValue = getDoubleValue(formatter.format(alpdex), apldexValue);
                    }
                    // adding measure to list
                    measuresValues.add(sumData.getRequestCount());
                    // The order of these adds fixes each value's slot, counting the request count
                    // added above as slot 0: user session lands at 18, Apdex at 22, and the row
                    // holds 28 values in all.
                    measuresValues.add(sumData.getSlowRequestCount());
                    measuresValues.add(sumData.getErrorRequestCount());
                    measuresValues.add(sumData.getAveragePageLoadTime());
                    measuresValues.add(sumData.getAverageFrontEndTime());
                    measuresValues.add(sumData.getPageRenderingTime());
                    measuresValues.add(sumData.getAverageDocumentReadyTime());
                    measuresValues.add(sumData.getDomDownloadTime());
                    measuresValues.add(sumData.getDomProcessingTime());
                    measuresValues.add(sumData.getAverageFirstByteTime());
                    measuresValues.add(sumData.getAverageResponseAvailableTime());
                    measuresValues.add(sumData.getAverageNetworkTime());
                    measuresValues.add(sumData.getDNSLookUpTime());
                    measuresValues.add(sumData.getTCPConnectionTime());
                    measuresValues.add(sumData.getRequestPerMinute());
                    measuresValues.add(sumData.getNormalPercentage());
                    measuresValues.add(sumData.getSlowPercentage());
                    measuresValues.add(sumData.getErrorPercentage());
                    // The session value arrives as text; a null or non-numeric text throws here,
                    // and the outer catch then ends the loop for all remaining locations.
                    measuresValues.add(new Double(Double.parseDouble(sumData.getUserSession())));
                    measuresValues.add(sumData.getSatisfiedRequestCount());
                    measuresValues.add(sumData.getToleratedRequestCount());
                    measuresValues.add(sumData.getFrustratedRequestCount());
                    measuresValues.add(apldexValue);
                    measuresValues.add(sumData.getAverageSslHandshakeTime());
                    measuresValues.add(sumData.getAverageAppCacheTime());
                    measuresValues.add(sumData.getAverageRedirectionTime());
                    measuresValues.add(sumData.getAverageBrowserWaitTime());
                    measuresValues.add(sumData.getAverageBrowserInitialReqTime());

                    String locationMST = ""; 
                    String country = "";
                    String city = "";
                    String accName = loc;

                    // Keys look like "country:city:account", e.g. "France:Paris:portal" splits at
                    // the first colon (6) and last colon (12) into "France", "Paris" and "portal",
                    // giving the label "portal (Paris - France)".
                    int colonIndex = loc.indexOf(":");
                    // locations without a colon are used as they are
                    if (colonIndex > -1) {
                    	
                    	country = loc.substring(0, colonIndex);                    	
                    	// With only one colon, as in "France:portal", the last colon equals the
                    	// first, Math.max keeps the end at colonIndex + 1, so city becomes empty
                    	// instead of the call throwing, and the label is "portal (France)".
                    	city = loc.substring(colonIndex + 1, Math.max(colonIndex + 1, loc.lastIndexOf(":")));
                    	accName = loc.substring(loc.lastIndexOf(":") + 1);

                    	// Replacing - with unknown if any
                    	if (city.trim().equals("-"))	city = "Unknown";
                    	// A "-" placeholder becomes "Unknown" for city and account only; a country
                    	// of "-" is kept as it is.
                    	if (accName.trim().equals("-"))	accName = "Unknown";

                    	String actualCity = city.trim();
                    	String actualCountry = country.trim();

                    	// A city or country is left out of the label when it is empty or the
                    	// literal text "null".
                    	if((!actualCity.equals("null")) && (!actualCity.equals(""))) {

                    		if((!actualCountry.equals("null")) && (!actualCountry.equals(""))) {
                    			locationMST = accName + " (" + actualCity + " - " + actualCountry + ")";
                    		}

                    		else {
                    			locationMST = accName + " (" + actualCity + ")";
                    		}
                    	}
                    	else {
                    		if((!actualCountry.equals("null")) && (!actualCountry.equals("")))
                    			locationMST = accName + " (" + actualCountry + ")";
                    		else
                    			locationMST = accName;
                    	}

                    }
                    else
                    	locationMST = loc;

                    // Drill-down data is keyed by the display label, the same name getDDData and
                    // getDDResourceData are later called with; two raw keys that give the same
                    // label overwrite each other here.
                    ddDataTable.put(locationMST, sumData.getDDDataList());

                    ddResourceDataTable.put(locationMST, sumData.getDDResourceData());

                    // locColl stores unique location accordingly, for future calls where
                    // zero
                    // values will be send

                    locColl.add(locationMST);
                    // storing availability for drill down
                    if (healthyTopNDD_Limit != 0 && sumData.getRequestCount().doubleValue() > 0)
                        measureDDAvailabilityMap.put("All:" + locationMST, new Boolean(true));

                    // Availability keys are a category prefix plus the label, e.g. "Slow:portal
                    // (Paris - France)"; only true is ever stored, and the "All:" entry above is
                    // made only when healthyTopNDD_Limit is non-zero.
                    if (sumData.getSlowRequestCount().doubleValue() > 0)
                        measureDDAvailabilityMap.put("Slow:" + locationMST, new Boolean(true));

                    if (sumData.getErrorRequestCount().doubleValue() > 0)
                        measureDDAvailabilityMap.put("Error:" + locationMST, new Boolean(true));

                    if (sumData.getSatisfiedRequestCount().doubleValue() > 0)
                        measureDDAvailabilityMap.put("Satisfied:" + locationMST, new Boolean(true));

                    if (sumData.getToleratedRequestCount().doubleValue() > 0)
                        measureDDAvailabilityMap.put("Tolerating:" + locationMST, new Boolean(true));

                    if (sumData.getFrustratedRequestCount().doubleValue() > 0)
                        measureDDAvailabilityMap.put("Frustrated:" + locationMST, new Boolean(true));

                    measuresValues = removeExtraMeasure(measureCount, measuresValues);
                    // Each row is reported under the display label, not the raw key.
                    addNewMeasure(locationMST, measuresValues);
                }
            }
        } catch (Exception e) {
            // Locations added to locColl before a failure are still saved into serviceInfoTable
            // below.
            logger.error("[" + reportingName + "][" + entity + "] Iteration of specied hashtable failed : " + e.getMessage());
            logger.trace("[" + reportingName + "][" + entity + "] Iteration of specied hashtable failed : ", e);
        }
        // updating info table
        serviceInfoTable.put(serviceName, locColl);
    }

    /**
     * checks whether Drill Down data availability for measure Name or not
     * 
     * @param measureName
     * @return
     */
    public boolean isDDAvailable(String measureName) {
        // Names that were never stored give false; the map is created in computeMeasures, so this
        // needs that call to have run.
        if (measureDDAvailabilityMap.containsKey(measureName)) {
            if (((Boolean) measureDDAvailabilityMap.get(measureName)).booleanValue())
                return true;
            return false;
        }
        return false;
    }

    /**
     * If RUM server made available drilldown data it removes that data from
     * hashtable and sends it to monitor side for display purpose
     * 
     * @param locname
     * @return
     */
    public ArrayList getDDData(String locname) {
        ArrayList ddData = null;
        // Each location's list is handed out at most once, since remove deletes it; null comes
        // back when isDDSent(entity) is true or the label has no entry.
        if (isDDSent(entity) == false)
            ddData = (ArrayList) ddDataTable.remove(locname);
        return ddData;
    }

    /**
     * This method will return the resourceDD data to be sent for a particular
     * location if any.
     * 
     * @param locname
     * @return
     */
    public ArrayList getDDResourceData(String locname) {
        ArrayList ddResData = null;
        // Same once-only rule as getDDData, applied to the resource-level table.
        if (isDDSent(entity) == false)
            ddResData = (ArrayList) ddResourceDataTable.remove(locname);
        return ddResData;
    }
}
