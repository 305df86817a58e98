/*
 * Each cycle, this class turns per-region real user monitoring statistics into rows of measures,
 * one row per region, keyed by a display name. The raw keys have the form "application:region".
 * computeMeasures resets the per-cycle tables and calls computeValues. If the per-day limit is
 * exceeded, it emits one row of -5 values and stops; otherwise it may first zero out resources
 * seen in earlier cycles, then adds one row for each entry from getRegionStatistics. While doing
 * so it fills ddDataTable, ddResourceDataTable and measureDDAvailabilityMap, which getDDData,
 * getDDResourceData and isDDAvailable read afterwards. A static table, shared by all instances,
 * remembers the display keys seen for each service.
 */
package unnamed;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;

public class RUMRegionTest extends EgRUMBase {

    /**
     * Maps each display key to its detail list for the cycle; it is replaced only once the per-day
     * limit check passes, and entries are removed as they are read.
     */
    private Hashtable ddDataTable = new Hashtable();
    /**
     * Created fresh at the start of every computeMeasures call and stays null until the first
     * call.
     */
    private Hashtable ddResourceDataTable = null;
    
    /**
     * Shared by every instance; maps a service name to the HashSet of display keys reported under
     * it. The shown code only adds keys to these sets, so they grow across cycles.
     */
    private static Hashtable serviceInfoTable = new Hashtable();
    private Hashtable measureDDAvailabilityMap = new Hashtable(); // Key: DD measure name, Value: Boolean (availability on current cycle)

    private boolean reportAllMetrics = false;    
    
    /**
     * The "#.##" pattern keeps at most two decimals, so 0.8333 becomes "0.83", and the US symbols
     * make the separator a dot whatever the default locale is.
     */
    DecimalFormat formatter = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));

    public RUMRegionTest(String[] args) {
        super(args);

        setMeasureCount(measureCount);

        String reportAllMetricsParam = getValueForParam("report_all_metrics");
        // The comparison is case-sensitive, so only exactly "true" or "yes" enables this; "TRUE"
        // leaves it false.
        if( reportAllMetricsParam != null && (reportAllMetricsParam.equals("true") || reportAllMetricsParam.equals("yes"))){
            reportAllMetrics = true;
        }
        logger.debug("["+reportingName+"]["+entity+"] Report all metrics is : "+reportAllMetrics);
        logger.info("["+reportingName+"]["+entity+"] Test is initilized !!!");        
    }

    @Override
    public void computeMeasures(Hashtable parameters) {
        logger.debug("[" + reportingName + "][" + entity + "] #########################################");
        logger.debug("[" + reportingName + "][" + entity + "] IS STARTING !!!");

        isAppTestFinishedExecution();
        
        
        // These maps are renewed before computeValues so that the availability flags and resource
        // data describe only this cycle.
        this.measureDDAvailabilityMap = new Hashtable();
        this.ddResourceDataTable = new Hashtable();
        // A failure here is logged and the cycle goes on to the limit check and the region rows.
        try {
            computeValues();
        } catch (Exception e) {
            logger.error("[" + reportingName + "][" + entity + "] Error occured during computing" + "measurs method : " + e.getMessage());
            logger.trace("[" + reportingName + "][" + entity + "] Error occured during computing"
                            + "measurs method : ", e);
        }

        
        
        // Records when this run happened, keyed "entity:reportingName", even if computeValues
        // failed.
        siteRumTimeMap.put(entity + ":" + reportingName, new Long(System.currentTimeMillis()));
    
        ArrayList temp = new ArrayList();
        
        // When the limit is hit, 28 values of -5 are trimmed to measureCount and reported under
        // serviceName. The early return skips the ddDataTable reset, the region fetch and the
        // serviceInfoTable update.
        if( isPerDayLimitExceeded() ){
            
            temp.add(RUMRegionTest.minusFive);
            temp.add(RUMRegionTest.minusFive);
            temp.add(RUMRegionTest.minusFive);
            temp.add(RUMRegionTest.minusFive);
            
            temp.add(RUMRegionTest.minusFive);
            temp.add(RUMRegionTest.minusFive);
            temp.add(RUMRegionTest.minusFive);
            temp.add(RUMRegionTest.minusFive);
            
            temp.add(RUMRegionTest.minusFive);
            temp.add(RUMRegionTest.minusFive);
            temp.add(RUMRegionTest.minusFive);
            temp.add(RUMRegionTest.minusFive);
            
            temp.add(RUMRegionTest.minusFive);
            temp.add(RUMRegionTest.minusFive);
            temp.add(RUMRegionTest.minusFive);
            temp.add(RUMRegionTest.minusFive);
            
            temp.add(RUMRegionTest.minusFive);
            temp.add(RUMRegionTest.minusFive);
            temp.add(RUMRegionTest.minusFive);
            temp.add(RUMRegionTest.minusFive);
            
            temp.add(RUMRegionTest.minusFive);
            temp.add(RUMRegionTest.minusFive);
            temp.add(RUMRegionTest.minusFive);
            temp.add(RUMRegionTest.minusFive);
            
            temp.add(RUMRegionTest.minusFive);
            temp.add(RUMRegionTest.minusFive);
            temp.add(RUMRegionTest.minusFive);
            temp.add(RUMRegionTest.minusFive);

            // Remove excessive data
            temp = removeExtraMeasure(measureCount, temp);

            addNewMeasure(serviceName, temp);
            
            return;
        }
        
        
        ddDataTable = new Hashtable();
        
        HashSet serviceInformation = null;
        // Reuses the set of keys from earlier cycles for this service, or starts an empty one.
        if( ( serviceInformation = (HashSet) this.serviceInfoTable.get(serviceName)) == null ){
            serviceInformation = new HashSet();
        }
    
        if( reportAllMetrics ){
            for(int index=0; index<measureCount;index++){
                // Positions 18 and 22 are the user-session and APDEX slots of a region row; they
                // get -5 and every other slot gets zero. Resources that appear again this cycle
                // are passed to addNewMeasure a second time below, with real values.
                if(index==18 || index == 22){
                    temp.add(minusFive);
                }else{
                    temp.add(zeroDouble);
                }
            }
            // Remove excessive data
            temp = removeExtraMeasure(measureCount, temp);
            
            for(Iterator itr=serviceInformation.iterator();itr.hasNext();){
                String tmp = (String)itr.next();
                this.addNewMeasure(tmp, temp);
            }
        }
    
        try {
            // One exception anywhere in this loop ends the remaining entries, but the keys added
            // before it are still stored in serviceInfoTable.
            Hashtable rumData = getRegionStatistics();
   
            if (rumData != null) {
                Iterator keys = rumData.keySet().iterator();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    RUMSummaryData RUMRegionData = (RUMSummaryData) rumData.get(key);
                    
                    double satisfied = RUMRegionData.getSatisfiedRequestCount();
                    double tolerated = RUMRegionData.getToleratedRequestCount();
                    @SuppressWarnings("unused")
					double frustrated = RUMRegionData.getFrustratedRequestCount();
                    
                    
                    // Stays -5 when the region has no requests.
                    Double APDEX_Score = new Double(-5);
                    
                    if( RUMRegionData.getRequestCount().doubleValue() != 0 ){                    
                        // Tolerated requests count half and frustrated ones not at all. For
                        // example, 6 satisfied and 2 tolerated out of 10 requests give (6+1)/10 =
                        // 0.7.
                        double APDEX_Double = (satisfied + tolerated/2.0 ) / RUMRegionData.getRequestCount();     
                        // The rounded text is parsed back with the current score, -5, passed as
                        // the second argument.
                        APDEX_Score = this.getDoubleValue(formatter.format(APDEX_Double), APDEX_Score);
                    }
                    
                    
                    
                    // The insertion order fixes each measure's position: 28 entries, matching the
                    // 28-value limit row and the slots 18 and 22 used in the zero row.
                    ArrayList values = new ArrayList();
                    values.add(RUMRegionData.getRequestCount());
                    values.add(RUMRegionData.getSlowRequestCount());
                    values.add(RUMRegionData.getErrorRequestCount());
                    values.add(RUMRegionData.getAveragePageLoadTime());
                    values.add(RUMRegionData.getAverageFrontEndTime());
                    values.add(RUMRegionData.getPageRenderingTime()); // 6
                    values.add(RUMRegionData.getAverageDocumentReadyTime());
                    values.add(RUMRegionData.getDomDownloadTime());
                    values.add(RUMRegionData.getDomProcessingTime());
                    values.add(RUMRegionData.getAverageFirstByteTime());
                    values.add(RUMRegionData.getAverageResponseAvailableTime());// 11
                    values.add(RUMRegionData.getAverageNetworkTime());
                    values.add(RUMRegionData.getDNSLookUpTime());
                    
                    values.add(RUMRegionData.getTCPConnectionTime()); // 14
                    values.add(RUMRegionData.getRequestPerMinute());
                    values.add(RUMRegionData.getNormalPercentage());
                    values.add(RUMRegionData.getSlowPercentage());
                    values.add(RUMRegionData.getErrorPercentage()); // 18
                    // The user session arrives as text; a non-numeric value throws here and aborts
                    // the rest of the regions through the outer catch.
                    values.add(new Double(Double.parseDouble(RUMRegionData.getUserSession())));
                    
                    // APDEX parameters
                    values.add(RUMRegionData.getSatisfiedRequestCount());
                    values.add(RUMRegionData.getToleratedRequestCount());
                    
                    values.add(RUMRegionData.getFrustratedRequestCount()); // 22
                    values.add(APDEX_Score);
                    
                    values.add(RUMRegionData.getAverageSslHandshakeTime());
                    values.add(RUMRegionData.getAverageAppCacheTime());
                    values.add(RUMRegionData.getAverageRedirectionTime());
                    values.add(RUMRegionData.getAverageBrowserWaitTime());
                    values.add(RUMRegionData.getAverageBrowserInitialReqTime());
                    
                    // The key is split at the first colon. For example, "shop:Europe" becomes
                    // "Europe (shop)"; "shop:-" becomes "Unknown (shop)"; "null:-" or ":-" becomes
                    // "Unknown"; a key with no colon, even "-", is kept unchanged.
                    String tempKey = key;
                    String applicationName = "";
                    String originalKey = key;
                    int index = key.indexOf(":");
                    if (index > -1) {
                        applicationName = key.substring(0, index);
                        tempKey = key.substring(index + 1);
                        if( tempKey.trim().equals("-") ){
                            tempKey = "Unknown";
                        }
                        
                        if ( applicationName.equals("null") || applicationName.trim().equals("") ) {
                            key = tempKey;
                        } else {
                            key = tempKey + " (" + applicationName + ")";
                        }
                    } else {
                        key = tempKey;
                    }
                    // All three tables use the display key, so two raw keys that map to the same
                    // display key overwrite each other.
                    ddDataTable.put(key, RUMRegionData.getDDDataList());
                    
                    // Resource Details Data
                    ddResourceDataTable.put(key, RUMRegionData.getDDResourceData());
                    // Add the available resource name
                    serviceInformation.add(key);
                 
                    
                    // Mark which DD measures have data in this cycle
                    if( healthyTopNDD_Limit != 0 && RUMRegionData.getRequestCount() > 0 ){
                        // The All flag also requires a non-zero healthyTopNDD_Limit, while every
                        // other flag depends only on its own count being positive.
                        measureDDAvailabilityMap.put("All:"+key, new Boolean(true));
                    }
                    
                    if( RUMRegionData.getSlowRequestCount() > 0 ){
                        measureDDAvailabilityMap.put("Slow:"+key, new Boolean(true));
                    }

                    if( RUMRegionData.getErrorRequestCount() > 0 ){
                        measureDDAvailabilityMap.put("Error:"+key, new Boolean(true));
                    }
                    
                    if( RUMRegionData.getSatisfiedRequestCount() > 0 ){
                        measureDDAvailabilityMap.put("Satisfied:"+key, new Boolean(true));
                    }
                    
                    if( RUMRegionData.getToleratedRequestCount() > 0 ){
                        measureDDAvailabilityMap.put("Tolerating:"+key, new Boolean(true));
                    }
                    
                    if( RUMRegionData.getFrustratedRequestCount() > 0 ){
                        measureDDAvailabilityMap.put("Frustrated:"+key, new Boolean(true));
                    }
                    
                    
                    // Remove excessive data
                    values = removeExtraMeasure(measureCount, values);
                    // The row is trimmed to measureCount first, so the later positions are dropped
                    // when fewer measures are configured.
                    addNewMeasure(key, values);
                }
            }

        } catch (Exception e) {
            logger.error("[" + reportingName + "][" + entity + "] Iteration of specied" + " hashtable failed : " + e.getMessage());
            logger.trace("[" + reportingName + "][" + entity + "] Iteration of specied" + " hashtable failed : ", e);
        }
        
        // Stored back so that the next cycle's report-all pass can emit rows for every resource
        // seen so far; this runs even when fetching the regions failed.
        serviceInfoTable.put(this.serviceName, serviceInformation);
        
    }

    /**
     * Tells whether the given DD (e.g. "Slow:resource") is available in the current cycle.
     */
    public boolean isDDAvailable(String measureName){
        // Keys look like "Slow:Europe (shop)", with the kinds All, Slow, Error, Satisfied,
        // Tolerating and Frustrated. The shown code stores only true, so a present key means the
        // measure had data this cycle.
        if( !measureDDAvailabilityMap.containsKey(measureName) ){
            return false;
        }else if( (Boolean)measureDDAvailabilityMap.get(measureName) ){
            return true;
        }else{
            return false;
        }
    }

    
    /**
     * Returns and removes the detail list, so a second call for the same resource returns null.
     * When isDDSent(entity) is true it returns null and leaves the table untouched.
     */
    public ArrayList getDDData(String resourceName) {

        ArrayList arraylist = null;
        if (!isDDSent(entity)) {
            arraylist = (ArrayList) ddDataTable.remove(resourceName);
        }

        return arraylist;
    }
    
    /**
     * Follows the same one-time, isDDSent-guarded rule as getDDData, but reads the resource table
     * that is rebuilt at the start of every computeMeasures call.
     */
    public ArrayList getDDResourceData(String resourceName){
        ArrayList arraylist = null;
        if (!isDDSent(entity)) {
            // Likewise single-use, keyed by the same display key as getDDData.
            arraylist = (ArrayList) ddResourceDataTable.remove(resourceName);
        }

        return arraylist;
    }
    
    
}
