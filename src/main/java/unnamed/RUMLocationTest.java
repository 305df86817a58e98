/*
 * Turns per-location summaries into measure rows, with one row for each city, region and country
 * group, after first calling computeValues. Each computeMeasures call records a timestamp and then
 * takes one of two paths: if the per-day limit is exceeded, it reports a single row of -5
 * placeholders under the service name; otherwise it walks the three statistics tables, builds the
 * same 28-value list for each group and reports it under a prefixed group name. Along the way it
 * fills per-run state: flags saying which detail views have data, read by isDDAvailable, and
 * country detail lists, handed out once by getDDData. Group names are also remembered per service
 * in a static table, so later runs can report default rows for them.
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
 * 
 * Computes the RUM measures grouped by city, region and country.
 * 
 */
public class RUMLocationTest extends EgRUMBase {

	/**
	 * Country detail lists from the latest run, keyed "Country:<name>"; the table is rebuilt after
	 * the limit check in each run and emptied entry by entry through getDDData.
	 */
	private Hashtable ddDataTable = new Hashtable();
    /**
     * Set once in the constructor; when true, every group remembered from earlier runs gets a
     * default row before the current data is reported.
     */
    private boolean reportAllMetrics = false;
    /**
     * Static, so every instance of this class shares it: it maps a service name to the set of
     * group names ("City:...", "Region:...", "Country:...") seen so far. Nothing in this class
     * removes names, so each set only grows.
     */
    private static Hashtable serviceInfoTable = new Hashtable();
    /**
     * Keys have the form "<kind>:<level>:<group>", e.g. "Slow:Country:Unknown", and map to true;
     * the table is replaced with an empty one at the start of each computeMeasures call, so it
     * reflects only the current run.
     */
    private Hashtable measureDDAvailabilityMap = new Hashtable();
   
    /**
     * Keeps at most two fraction digits; the fixed US symbols make the decimal separator handed to
     * getDoubleValue a period whatever the default locale is.
     */
    DecimalFormat formatter = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));


    /**
     * Creates the test and reads the report_all_metrics parameter.
     * 
     * @param args
     *            Test specific arguments.
     */
    public RUMLocationTest(String[] args) {
        super(args);
        
        setMeasureCount(measureCount);
        // Only the exact lowercase strings "true" and "yes" turn the flag on; "TRUE", "Yes" or a
        // missing parameter leave it false.
        String reportAllMetricsParam = getValueForParam("report_all_metrics");
        if (reportAllMetricsParam != null
                && (reportAllMetricsParam.equals("true") || reportAllMetricsParam
                        .equals("yes"))) {
            reportAllMetrics = true;
        }

        logger.debug("[" + reportingName + "][" + entity
                + "] Report all metrics is : " + reportAllMetrics);
        
        
        logger.info("[" + reportingName + "][" + entity
				+ "] Test is initilized !!!");
        

    }



	/**
	 * Computes the measures for every city, region and country.
	 * 
	 * @param testSpecificParam
	 *            Test specific params
	 * 
	 */
	@Override
	public void computeMeasures(Hashtable testSpecificParam)  {


		logger.debug("["+reportingName+"]["+entity+"] #########################################");
		logger.debug("["+reportingName+"]["+entity+"] IS STARTING !!!");

		isAppTestFinishedExecution();

        // A fresh map per run keeps flags from a previous run from carrying over; isDDAvailable
        // returns false for every key until the loops below add them.
        measureDDAvailabilityMap = new Hashtable();
		
		try 
		{

			// Failures here are logged and swallowed, so the timestamp and the reporting below
			// still happen, using whatever the statistics getters then return.
			computeValues();


		} catch (Exception e)
		{

			// Only the message goes to the error log; the full stack trace is written at trace
			// level.
			logger.error("["+reportingName+"]["+entity+"] Error occured during computingmeasurs method : " +  e.getMessage()) ;
			logger.trace("["+reportingName+"]["+entity+"] Error occured during computingmeasurs method : ", e) ;

		}

		// Stamped whether or not computeValues threw, keyed "<entity>:<reportingName>", with the
		// value in epoch milliseconds.
		siteRumTimeMap.put(entity + ":" + reportingName, new Long(System.currentTimeMillis()));

		ArrayList defaultElementArray = new ArrayList(); 
		
        //check whether the daily limits are already exceeds or not
        //if so add all default values (-5 ) and return
		
		if(isPerDayLimitExceeded()){

			 // When the daily limit is exceeded, one row of 28 placeholders, one per measure
			 // position, is reported under the service name and the method returns early;
			 // ddDataTable then keeps the previous run's lists and serviceInfoTable is not
			 // updated.
			 defaultElementArray.add(minusFive);

			 defaultElementArray.add(minusFive);

			 defaultElementArray.add(minusFive);

			 defaultElementArray.add(minusFive);

			 defaultElementArray.add(minusFive);

			 defaultElementArray.add(minusFive);

			 defaultElementArray.add(minusFive);

			 defaultElementArray.add(minusFive);

			 defaultElementArray.add(minusFive);

			 defaultElementArray.add(minusFive);

			 defaultElementArray.add(minusFive);

			 defaultElementArray.add(minusFive);

			 defaultElementArray.add(minusFive);

			 defaultElementArray.add(minusFive);

			 defaultElementArray.add(minusFive);

			 defaultElementArray.add(minusFive);

			 defaultElementArray.add(minusFive);

			 defaultElementArray.add(minusFive);

			 defaultElementArray.add(minusFive);
			
			 defaultElementArray.add(minusFive);

			 defaultElementArray.add(minusFive);

			 defaultElementArray.add(minusFive);
             
             defaultElementArray.add(minusFive);
             
             defaultElementArray.add(minusFive);
             
             defaultElementArray.add(minusFive);
             
             defaultElementArray.add(minusFive);
             
             defaultElementArray.add(minusFive);
             
             defaultElementArray.add(minusFive);
			
			 // The 28-value list is passed to removeExtraMeasure together with measureCount, and
			 // the list it returns is what gets reported.
			 ArrayList measureArray = removeExtraMeasure(measureCount, defaultElementArray);
			
			 addNewMeasure(serviceName, measureArray);

			return;

		}

		
	
		// Reset here, after the early return, so getDDData only hands out this run's country
		// lists.
		ddDataTable = new Hashtable();
        
        // The stored set is changed in place below, so new group names reach serviceInfoTable as
        // soon as they are added; the first run for a service starts with an empty set, which is
        // stored at the end.
        HashSet defaultItems = (HashSet) serviceInfoTable.get(serviceName);
        if(defaultItems==null)
            defaultItems = new HashSet();
        
        if(reportAllMetrics){
            // Builds the default row with zeroDouble everywhere except positions 18 (user
            // sessions) and 22 (apdex), which get minusFive, following the order of the value
            // lists built below; with measureCount 28 that gives 26 zeros and two -5 entries.
            for (int i = 0; i < measureCount; i++) {
                if(i==18 || i==22)
                    defaultElementArray.add(minusFive);            
                else
                    defaultElementArray.add(zeroDouble);            
            }
            
            ArrayList measureArray = removeExtraMeasure(measureCount, defaultElementArray);             
            // Only groups remembered from earlier runs are covered, and the same measureArray
            // instance is passed for every group; groups that have current data are reported again
            // in the loops below.
            Iterator defaultItemsIter = defaultItems.iterator();
            while(defaultItemsIter.hasNext()){
                String groupName = (String) defaultItemsIter.next(); 
               addNewMeasure(groupName, measureArray);            
        }
        }
        
        RUMSummaryData rumDataSummary = null;
        
        
        
		try
        {
            // Keys look like "country:region:city", and a null table skips the section. An
            // exception ends only this section, so region and country reporting still run.
            Hashtable cityTable = getLocationStatistics();
            if( cityTable != null )
            {
                Iterator apRumDataIter = cityTable.keySet().iterator();
                
                while(apRumDataIter.hasNext())
                {
                    String city  = (String)apRumDataIter.next();
                    rumDataSummary = (RUMSummaryData)cityTable.get(city);
                    
                    double sc = rumDataSummary.getSatisfiedRequestCount();
                    double tc = rumDataSummary.getToleratedRequestCount();
                    double fc = rumDataSummary.getFrustratedRequestCount().doubleValue();
                    // Apdex is (satisfied + tolerated / 2) / total, rounded to two decimals
                    // through formatter; e.g. 80 satisfied and 10 tolerated out of 100 requests
                    // gives (80 + 5) / 100 = 0.85. With zero requests the division is skipped and
                    // the value stays -5, which is also the second argument given to
                    // getDoubleValue.
                    Double apdex = new Double(-5);
                    if( rumDataSummary.getRequestCount().doubleValue() != 0 ){
                        double result =  (sc + (tc/2))/rumDataSummary.getRequestCount();
                        apdex = getDoubleValue(formatter.format(result),apdex);                    
                    }
                    
                    // The order of these 28 values is the measure order: index 0 is the request
                    // count, 18 user sessions, 22 apdex and 27 browser initial request time. The
                    // region and country lists repeat it exactly, and the placeholder rows above
                    // rely on it.
                    ArrayList EgclistofValue=new ArrayList();
                    
                    EgclistofValue.add(rumDataSummary.getRequestCount());                   
                    EgclistofValue.add(rumDataSummary.getSlowRequestCount());
                    EgclistofValue.add(rumDataSummary.getErrorRequestCount());
                    EgclistofValue.add(rumDataSummary.getAveragePageLoadTime());
                    EgclistofValue.add(rumDataSummary.getAverageFrontEndTime());
                    EgclistofValue.add(rumDataSummary.getPageRenderingTime());
                    EgclistofValue.add(rumDataSummary.getAverageDocumentReadyTime());
                    
                    EgclistofValue.add(rumDataSummary.getDomDownloadTime());
                    EgclistofValue.add(rumDataSummary.getDomProcessingTime());                    
                    EgclistofValue.add(rumDataSummary.getAverageFirstByteTime());
                    EgclistofValue.add(rumDataSummary.getAverageResponseAvailableTime());
                    EgclistofValue.add(rumDataSummary.getAverageNetworkTime());
                    EgclistofValue.add(rumDataSummary.getDNSLookUpTime());
                    EgclistofValue.add(rumDataSummary.getTCPConnectionTime());
                    EgclistofValue.add(rumDataSummary.getRequestPerMinute());
                    
                    EgclistofValue.add(rumDataSummary.getNormalPercentage());
                    EgclistofValue.add(rumDataSummary.getSlowPercentage());
                    EgclistofValue.add(rumDataSummary.getErrorPercentage());                    
                    // The user session value arrives as a String; if Double.parseDouble throws,
                    // the catch below ends the whole city loop and any cities not yet reached are
                    // not reported this run.
                    EgclistofValue.add(new Double(Double.parseDouble(rumDataSummary.getUserSession()))); 
                    EgclistofValue.add(rumDataSummary.getSatisfiedRequestCount());
                    EgclistofValue.add(rumDataSummary.getToleratedRequestCount());
                    EgclistofValue.add(rumDataSummary.getFrustratedRequestCount());
                    EgclistofValue.add(apdex);
                    
                    EgclistofValue.add(rumDataSummary.getAverageSslHandshakeTime());
                    EgclistofValue.add(rumDataSummary.getAverageAppCacheTime());
                    EgclistofValue.add(rumDataSummary.getAverageRedirectionTime());
                    EgclistofValue.add(rumDataSummary.getAverageBrowserWaitTime());
                    EgclistofValue.add(rumDataSummary.getAverageBrowserInitialReqTime());
                    
                    // the key has the form country:region:city
                    String tempLocation = city;                   
                    String parentGroupBT = "";
                    String parentGroupNT = "";
                    String locationGroupBT = city;                    
                    // Splits on the first and last colon, so "India:Kerala:Kochi" gives "Kochi
                    // (Kerala - India)". A "-" region or city becomes "Unknown", while the country
                    // part is kept as is. With a single colon, Math.max keeps the substring end
                    // from falling before its start, so "US:Austin" yields an empty region:
                    // "Austin ( - US)". A key with no colon is used unchanged.
                    int cIndex = city.indexOf(":");
                    if(cIndex > -1){
                        String countryName_BT = city.substring(0,cIndex);
                        String regionName_BT = city.substring(cIndex+1, Math.max(cIndex+1, city.lastIndexOf(":")));
                        String cityName_BT = city.substring(city.lastIndexOf(":")+1);
                        if(regionName_BT.trim().equals("-"))
                            regionName_BT = "Unknown";
                        if(cityName_BT.trim().equals("-"))
                            cityName_BT = "Unknown";
                        locationGroupBT = cityName_BT + " (" + regionName_BT + " - " + countryName_BT + ")" ;
                    }
                    
					// Added to the shared set so that a later run with reportAllMetrics reports a
					// default row for this group.
					defaultItems.add("City:" + locationGroupBT);                    
                    
                    //Satisfied, tolerating and frustrated Rankings
                    if(healthyTopNDD_Limit != 0 &&  rumDataSummary.getRequestCount() > 0 )
                        measureDDAvailabilityMap.put("All:City:"+locationGroupBT, new Boolean(true));
                    // The "All:" flag above also needs healthyTopNDD_Limit to be non-zero; each
                    // remaining flag is set only when its own count is positive, so a city with 5
                    // requests and none slow gets an "All:" key but no "Slow:" key.
                    if(rumDataSummary.getSlowRequestCount() > 0)
                        measureDDAvailabilityMap.put("Slow:City:"+locationGroupBT, new Boolean(true));
                    if(rumDataSummary.getErrorRequestCount() > 0)
                        measureDDAvailabilityMap.put("Error:City:"+locationGroupBT, new Boolean(true));
                    if(rumDataSummary.getSatisfiedRequestCount() > 0)
                        measureDDAvailabilityMap.put("Satisfied:City:"+locationGroupBT, new Boolean(true));
                    if(rumDataSummary.getToleratedRequestCount() > 0)
                        measureDDAvailabilityMap.put("Tolerating:City:"+locationGroupBT, new Boolean(true));
                    if(rumDataSummary.getFrustratedRequestCount() > 0)
                        measureDDAvailabilityMap.put("Frustrated:City:"+locationGroupBT, new Boolean(true));
                    
                    
                    // Reported as "City:<formatted name>", the same string used for the flags and
                    // the remembered set, which lets isDDAvailable and default rows match it.
                    ArrayList arraylistofValue = removeExtraMeasure(measureCount, EgclistofValue);
                    addNewMeasure("City:"+locationGroupBT, arraylistofValue);                    
                }
                
                
            }
        } catch (Exception e)
        {

            logger.error("["+reportingName+"]["+entity+"] Iteration of specied hashtable failed in City : " +  e.getMessage()) ;
            logger.trace("["+reportingName+"]["+entity+"] Iteration of specied hashtable failed in City : " , e);
        
        }


		try
        {
            // Follows the same flow as the city section, with its own catch, so a failure here
            // does not stop country reporting.
            Hashtable regionTable = getRegionStatistics();
            if( regionTable != null )
            {
                Iterator apRumDataIter = regionTable.keySet().iterator();
                
                while(apRumDataIter.hasNext())
                {
                    String city  = (String)apRumDataIter.next();
                    rumDataSummary = (RUMSummaryData)regionTable.get(city);
                    
                    double sc = rumDataSummary.getSatisfiedRequestCount();
                    double tc = rumDataSummary.getToleratedRequestCount();
                    double fc = rumDataSummary.getFrustratedRequestCount().doubleValue();
                    
                    // Uses the same apdex formula as for cities; here -0.5 is passed to
                    // getDoubleValue as its second argument.
                    double result =  (sc + (tc/2))/rumDataSummary.getRequestCount();
                    Double apdex = getDoubleValue(formatter.format(result),new Double(-0.5));
                    
                    // Same 28-value order as the city list, so positions 18 and 22 again hold user
                    // sessions and apdex.
                    ArrayList arraylistofValue = new ArrayList(); 
                    
                    arraylistofValue.add(rumDataSummary.getRequestCount());
                    
                    arraylistofValue.add(rumDataSummary.getSlowRequestCount());
                    arraylistofValue.add(rumDataSummary.getErrorRequestCount());
                    arraylistofValue.add(rumDataSummary.getAveragePageLoadTime());
                    arraylistofValue.add(rumDataSummary.getAverageFrontEndTime());
                    arraylistofValue.add(rumDataSummary.getPageRenderingTime());
                    arraylistofValue.add(rumDataSummary.getAverageDocumentReadyTime());
                    
                    arraylistofValue.add(rumDataSummary.getDomDownloadTime());
                    arraylistofValue.add(rumDataSummary.getDomProcessingTime());                    
                    arraylistofValue.add(rumDataSummary.getAverageFirstByteTime());
                    arraylistofValue.add(rumDataSummary.getAverageResponseAvailableTime());
                    arraylistofValue.add(rumDataSummary.getAverageNetworkTime());
                    arraylistofValue.add(rumDataSummary.getDNSLookUpTime());
                    arraylistofValue.add(rumDataSummary.getTCPConnectionTime());
                    arraylistofValue.add(rumDataSummary.getRequestPerMinute());
                    
                    arraylistofValue.add(rumDataSummary.getNormalPercentage());
                    arraylistofValue.add(rumDataSummary.getSlowPercentage());
                    arraylistofValue.add(rumDataSummary.getErrorPercentage());                    
                    arraylistofValue.add(new Double(Double.parseDouble(rumDataSummary.getUserSession())));                    
                    arraylistofValue.add(rumDataSummary.getSatisfiedRequestCount());
                    arraylistofValue.add(rumDataSummary.getToleratedRequestCount());
                    arraylistofValue.add(rumDataSummary.getFrustratedRequestCount());
                    arraylistofValue.add(apdex);
                    
                    arraylistofValue.add(rumDataSummary.getAverageSslHandshakeTime());
                    arraylistofValue.add(rumDataSummary.getAverageAppCacheTime());
                    arraylistofValue.add(rumDataSummary.getAverageRedirectionTime());
                    arraylistofValue.add(rumDataSummary.getAverageBrowserWaitTime());
                    arraylistofValue.add(rumDataSummary.getAverageBrowserInitialReqTime());
                     
                    
                    String tmpGroupName = city;
                    String country = "";
                    String region = "";
                    // Only the first colon matters: the text before it (regionName) goes in
                    // parentheses and the text after it (countryName) goes first, so "X:Y" gives
                    // "Y (X)". Only a "-" after the colon becomes "Unknown", and any further
                    // colons stay inside countryName.
                    int rIndex = city.indexOf(":");
                    if(rIndex > -1){
                        String regionName = city.substring(0,rIndex);
                        String countryName = city.substring(rIndex+1);
                        if(countryName.trim().equals("-"))
                            countryName = "Unknown";
                        tmpGroupName = countryName + " (" + regionName + ")" ;
                    }
					// Remembered with the "Region:" prefix, for default rows in later runs.
					defaultItems.add("Region:" + tmpGroupName);
                    
                    //Satisfied, tolerating and frustrated Rankings
                    if(healthyTopNDD_Limit != 0 &&  rumDataSummary.getRequestCount() > 0 )
                        measureDDAvailabilityMap.put("All:Region:"+tmpGroupName, new Boolean(true));
                    // Same flag rules as for cities, keyed with "Region:" and the formatted group
                    // name.
                    if(rumDataSummary.getSlowRequestCount() > 0)
                        measureDDAvailabilityMap.put("Slow:Region:"+tmpGroupName, new Boolean(true));
                    if(rumDataSummary.getErrorRequestCount() > 0)
                        measureDDAvailabilityMap.put("Error:Region:"+tmpGroupName, new Boolean(true));
                    if(rumDataSummary.getSatisfiedRequestCount() > 0)
                        measureDDAvailabilityMap.put("Satisfied:Region:"+tmpGroupName, new Boolean(true));
                    if(rumDataSummary.getToleratedRequestCount() > 0)
                        measureDDAvailabilityMap.put("Tolerating:Region:"+tmpGroupName, new Boolean(true));
                    if(rumDataSummary.getFrustratedRequestCount() > 0)
                        measureDDAvailabilityMap.put("Frustrated:Region:"+tmpGroupName, new Boolean(true));
                    
                    
                    arraylistofValue = removeExtraMeasure(measureCount, arraylistofValue);
                    addNewMeasure("Region:"+tmpGroupName, arraylistofValue);                    
                }
                
                
            }
        } catch (Exception e)
        {

            logger.error("["+reportingName+"]["+entity+"] Iteration of specied hashtable failed in Region : " +  e.getMessage()) ;
            logger.trace("["+reportingName+"]["+entity+"] Iteration of specied hashtable failed in Region : " , e);
        
        }

        try
        {
            // Only this section fills ddDataTable, so getDDData can return a list only for
            // "Country:" groups.
            Hashtable countryTable = getCountryStatistics();
            if( countryTable != null )
            {
                Iterator apRumDataIter = countryTable.keySet().iterator();
                
                while(apRumDataIter.hasNext())
                {
                    String city  = (String)apRumDataIter.next();
                    
                    rumDataSummary = (RUMSummaryData)countryTable.get(city);
                    
                    double sc = rumDataSummary.getSatisfiedRequestCount();
                    double tc = rumDataSummary.getToleratedRequestCount();
                    double fc = rumDataSummary.getFrustratedRequestCount().doubleValue();
                    
                    double result =  (sc + (tc/2))/rumDataSummary.getRequestCount();
                    // Same apdex formula and second argument as the region section.
                    Double apdex = getDoubleValue(formatter.format(result),new Double(-0.5));
                    
                    ArrayList arraylistofValue = new ArrayList(); 
                    
                    arraylistofValue.add(rumDataSummary.getRequestCount());
                    
                    arraylistofValue.add(rumDataSummary.getSlowRequestCount());
                    arraylistofValue.add(rumDataSummary.getErrorRequestCount());
                    arraylistofValue.add(rumDataSummary.getAveragePageLoadTime());
                    arraylistofValue.add(rumDataSummary.getAverageFrontEndTime());
                    arraylistofValue.add(rumDataSummary.getPageRenderingTime());
                    arraylistofValue.add(rumDataSummary.getAverageDocumentReadyTime());
                    
                    arraylistofValue.add(rumDataSummary.getDomDownloadTime());
                    arraylistofValue.add(rumDataSummary.getDomProcessingTime());                    
                    arraylistofValue.add(rumDataSummary.getAverageFirstByteTime());
                    arraylistofValue.add(rumDataSummary.getAverageResponseAvailableTime());
                    arraylistofValue.add(rumDataSummary.getAverageNetworkTime());
                    arraylistofValue.add(rumDataSummary.getDNSLookUpTime());
                    arraylistofValue.add(rumDataSummary.getTCPConnectionTime());
                    arraylistofValue.add(rumDataSummary.getRequestPerMinute());
                    
                    arraylistofValue.add(rumDataSummary.getNormalPercentage());
                    arraylistofValue.add(rumDataSummary.getSlowPercentage());
                    arraylistofValue.add(rumDataSummary.getErrorPercentage());                    
                    arraylistofValue.add(new Double(Double.parseDouble(rumDataSummary.getUserSession())));                    
                    arraylistofValue.add(rumDataSummary.getSatisfiedRequestCount());
                    arraylistofValue.add(rumDataSummary.getToleratedRequestCount());
                    arraylistofValue.add(rumDataSummary.getFrustratedRequestCount());
                    arraylistofValue.add(apdex);
                    
                    arraylistofValue.add(rumDataSummary.getAverageSslHandshakeTime());
                    arraylistofValue.add(rumDataSummary.getAverageAppCacheTime());
                    arraylistofValue.add(rumDataSummary.getAverageRedirectionTime());
                    arraylistofValue.add(rumDataSummary.getAverageBrowserWaitTime());
                    arraylistofValue.add(rumDataSummary.getAverageBrowserInitialReqTime());
                     
                    // Country keys are used whole, except that one which is only "-" once trimmed
                    // is reported as "Unknown".
                    if(city.trim().equals("-")){
                        city = "Unknown";                        
                    }
					
					// The key uses the renamed value, so a "-" country is stored, and must be
					// requested, as "Country:Unknown".
					ddDataTable.put("Country:" + city, rumDataSummary.getDDDataList());
                    defaultItems.add("Country:" + city);
                    
                    //Satisfied, tolerating and frustrated Rankings
                    if(healthyTopNDD_Limit != 0 &&  rumDataSummary.getRequestCount() > 0 )
                        measureDDAvailabilityMap.put("All:Country:"+city, new Boolean(true));
                    if(rumDataSummary.getSlowRequestCount() > 0)
                        measureDDAvailabilityMap.put("Slow:Country:"+city, new Boolean(true));
                    if(rumDataSummary.getErrorRequestCount() > 0)
                        measureDDAvailabilityMap.put("Error:Country:"+city, new Boolean(true));
                    if(rumDataSummary.getSatisfiedRequestCount() > 0)
                        measureDDAvailabilityMap.put("Satisfied:Country:"+city, new Boolean(true));
                    if(rumDataSummary.getToleratedRequestCount() > 0)
                        measureDDAvailabilityMap.put("Tolerating:Country:"+city, new Boolean(true));
                    if(rumDataSummary.getFrustratedRequestCount() > 0)
                        measureDDAvailabilityMap.put("Frustrated:Country:"+city, new Boolean(true));
                    
                    // Trimmed against measureCount like the other rows, then reported under the
                    // same "Country:" name used for the flags and the detail list.
                    arraylistofValue = removeExtraMeasure(measureCount, arraylistofValue);
                    addNewMeasure("Country:"+city, arraylistofValue);
                    
                }
                
            }
        } catch (Exception e)
        {

            logger.error("["+reportingName+"]["+entity+"] Iteration of specied hashtable failed in Country : " +  e.getMessage()) ;
            logger.trace("["+reportingName+"]["+entity+"] Iteration of specied hashtable failed in Country : " , e);
        
        }

        
        // Needed on a service's first run, when defaultItems was a new set; on later runs it
        // stores the same set object again. This line runs even if a section above failed, but not
        // on the daily-limit path.
        serviceInfoTable.put(serviceName, defaultItems);
        
		

    }
    
    /**
     * Answers whether a detail view exists for a key built as in computeMeasures, e.g.
     * "Frustrated:City:Kochi (Kerala - India)". Only Boolean true is ever stored, so in practice
     * this checks whether the key is in the current run's map; unknown keys return false.
     */
    public boolean isDDAvailable(String groupName){
        if(!measureDDAvailabilityMap.containsKey(groupName))
            return false;
        else{
            Boolean isCall = (Boolean) measureDDAvailabilityMap.get(groupName);
            if(isCall.booleanValue())
                return true;
        }         
        
        return false;
    }

    /**
     * Hands out a country's detail list at most once: remove takes it out of ddDataTable, so a
     * second call for the same group returns null. When isDDSent(entity) is true nothing is
     * removed and null is returned, and a group with no list, such as any city or region, also
     * yields null.
     */
    public ArrayList getDDData(String groupName){
        ArrayList ddList = null;
        if(!isDDSent(entity)){
            ddList = (ArrayList)ddDataTable.remove(groupName);
        }
        return ddList;
    }


}
