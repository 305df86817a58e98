/*
 * Builds the real-user-monitoring measures for an application from per-entry summary statistics
 * and reports them under serviceName. Each run calls computeValues, stamps the site's time in
 * siteRumTimeMap, then either sends a fixed list of placeholder values when the per-day limit is
 * exceeded or walks getApplicatonStatistics, building one 32-value list per entry. While walking,
 * it fills three drill-down tables and a map of availability flags. The framework reads these
 * through isDDAvailable and the getDD methods. The getters remove what they return, so each
 * drill-down list is handed out at most once per run.
 */
package unnamed;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;

/**
 *						RUM							
 *			
 *	Description	:	1)	This retrieve the measure details for each site like requestCount, slowRequestCount, averagePageLoadTime, averageFrontEndTime, domProcessingTime, averageNetworkTime, desktopRequestCount, mobileRequestCount, tabletRequestCount.
 *   				2)	This also populates the Hashtable which is used populating drill down data. 
 *					
 **/

public class RUMAppTest extends EgRUMBase{

	/**
	 * Drill-down lists keyed by serviceName; recreated only once the per-day limit check has
	 * passed.
	 */
	private Hashtable ddDataTable = null;
	private Hashtable ddResourceDataTable = null; 
	private Hashtable ddErrorDataTable = null; 
	private static Hashtable serviceInfoTable = new Hashtable();
	/**
	 * Keys are a category prefix plus serviceName, such as "Slow:" + serviceName; only TRUE values
	 * are ever stored.
	 */
	private Hashtable measureDDAvailabilityMap = null; 
	private boolean reportAllMetrics = true;
	/**
	 * Keeps at most two decimals and uses US symbols, so the decimal separator is always a dot
	 * whatever the default locale, and getDoubleValue can parse the text back.
	 */
	DecimalFormat formatter = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));

	public RUMAppTest(String input[])
	{
		super(input); 
		setMeasureCount(measureCount);  
		// Index 0 is the only position allowed to be negative; that is where -100 goes when the
		// per-day limit is exceeded.
		allowNegativeValues = new boolean[measureCount];
		for (int i=0; i<measureCount; i++ )
		{
			allowNegativeValues[i] = false;  // allow all values to be non-negative.  
		}
		allowNegativeValues[0] = true; 
		logger.info("["+reportingName+"]"+"[" + entity + "] Test is initilized !!!");
	}
	/**
	 * EgRUMBase FrameWork call this method
	 */
	@Override
	public void computeMeasures(Hashtable hLastMeasurementTime)
	{
		logger.debug("["+reportingName+"]"+"[" + entity + "] #########################################");
		logger.debug("["+reportingName+"]"+"[" + entity + "] IS STARTING !!!");

		// New maps each run, so flags and drill-down data from the previous run are dropped.
		measureDDAvailabilityMap = new Hashtable<String, Boolean>();
		ddResourceDataTable = new Hashtable();
		ddErrorDataTable = new Hashtable();		
		try
		{
			computeValues();
		}
		catch (Exception e) {
			logger.error("["+reportingName+"]"+"[" + entity + "] Error occured during computingmeasurs method : " +e.getMessage());
			logger.trace("["+reportingName+"]"+"[" + entity + "] Error occured during computingmeasurs method : ",e);
			
		}

		// Recorded even if computeValues threw, and keyed by reportingName alone.
		EgRUMBase.siteRumTimeMap.put(reportingName, new Long(System.currentTimeMillis()));
		
		ArrayList measuresList = new ArrayList();

		if(isPerDayLimitExceeded())
		{
			logger.debug("["+reportingName+"]"+"[" + entity + "] Per day limit has been exceeded sending -100 for page views !!!");
			// 32 values in the same order as the normal list, with -100 for page views and
			// minusFive for every other position.
			measuresList.add(new Double(-100)); //pageviews
			measuresList.add(minusFive); //slow request count
			measuresList.add(minusFive); //error request count
			measuresList.add(minusFive); //pageLoad
			measuresList.add(minusFive); //frontEndTime
			measuresList.add(minusFive); //pageRenderingTime
			measuresList.add(minusFive); //domReadyTime
			measuresList.add(minusFive); //downloadTime
			measuresList.add(minusFive); //domProcessingTime
			measuresList.add(minusFive); //backend
			measuresList.add(minusFive); //backendResponseTime
			measuresList.add(minusFive); //Network
			measuresList.add(minusFive); //DNSTime
			measuresList.add(minusFive); //TCP Connection
			measuresList.add(minusFive); //requestcountperminute
			measuresList.add(minusFive); //clean percentage
			measuresList.add(minusFive); //slow percentage
			measuresList.add(minusFive); //error percentage
			measuresList.add(minusFive); //userSession Count
			measuresList.add(minusFive); //satisfied pageview count
			measuresList.add(minusFive); //tolerated  pageview count
			measuresList.add(minusFive); //frustrated pageview count
			measuresList.add(minusFive); //appxdex
			measuresList.add(minusFive); //desktop rqst count
			measuresList.add(minusFive); //mobile rqst count
			measuresList.add(minusFive); //tablet rqst count
			measuresList.add(minusFive); //sslHandshakeTime
			measuresList.add(minusFive); //appCacheTime
			measuresList.add(minusFive); //redirectionTime
			measuresList.add(minusFive); //average browser wait time
			measuresList.add(minusFive); //average browser request time
			measuresList.add(minusFive); //Unique IP count
			
			measuresList = removeExtraMeasure(measureCount, measuresList);				
			addNewMeasure(serviceName, measuresList);
			return ;
		}
		try
		{
			Double appxdex;
			ddDataTable = new Hashtable();
			Hashtable entityListMap= getApplicatonStatistics();
			String isFlag = (String)flagTable.get(reportingName);
			logger.debug("["+reportingName+"]"+"[" + entity + "] flagTable is : "+flagTable);
			logger.debug("["+reportingName+"]"+"[" + entity + "] isFlag is : "+isFlag);
			// Measures are sent only when statistics exist and the flagTable entry for
			// reportingName is "true" in any case.
			if(entityListMap != null && isFlag.equalsIgnoreCase("true")) 
			{		
			//This is for all host	
			Iterator entities = entityListMap.keySet().iterator();
			while(entities.hasNext())
			{
				String activeHost=(String)entities.next();
				//Get summary statistics for each host
				
				RUMSummaryData rumSummaryData = (RUMSummaryData)entityListMap.get(activeHost);
				double satisfiedPageViews = rumSummaryData.getSatisfiedRequestCount();
				double toleratedPageViews = rumSummaryData.getToleratedRequestCount();
				double frustratedPageViews = rumSummaryData.getFrustratedRequestCount();
				appxdex=new Double(-5);
				double totalPageviews = rumSummaryData.getRequestCount();
				
				if(totalPageviews != 0)
				{
					// Apdex is satisfied plus half of tolerated, divided by total: 80 satisfied,
					// 10 tolerated and 100 total give (80 + 5) / 100 = 0.85. When total is zero,
					// the value stays -5.
					double apdexScore = ((satisfiedPageViews + (toleratedPageViews/2)) / totalPageviews);
					// The value is rounded to two decimals through the formatter; 2/3 becomes
					// "0.67", and getDoubleValue falls back to -5 if the text does not parse.
					appxdex = getDoubleValue(formatter.format(apdexScore),appxdex);
					
				}
				
				// Positions 0 to 22 run from page views to apdex, 23 to 25 are the desktop, mobile
				// and tablet counts, and 26 to 31 are the trailing timings and unique IP count,
				// matching the placeholder list.
				measuresList = new ArrayList();
				
				measuresList.add(rumSummaryData.getRequestCount());
				measuresList.add(rumSummaryData.getSlowRequestCount());
				measuresList.add(rumSummaryData.getErrorRequestCount());
				measuresList.add(rumSummaryData.getAveragePageLoadTime());
				measuresList.add(rumSummaryData.getAverageFrontEndTime());
				measuresList.add(rumSummaryData.getPageRenderingTime());
				measuresList.add(rumSummaryData.getAverageDocumentReadyTime());
				measuresList.add(rumSummaryData.getDomDownloadTime());
				measuresList.add(rumSummaryData.getDomProcessingTime());
				measuresList.add(rumSummaryData.getAverageFirstByteTime());
				measuresList.add(rumSummaryData.getAverageResponseAvailableTime());

				measuresList.add(rumSummaryData.getAverageNetworkTime());
				measuresList.add(rumSummaryData.getDNSLookUpTime());
				measuresList.add(rumSummaryData.getTCPConnectionTime());
				measuresList.add(rumSummaryData.getRequestPerMinute());
				measuresList.add(rumSummaryData.getNormalPercentage());
				measuresList.add(rumSummaryData.getSlowPercentage());
				measuresList.add(rumSummaryData.getErrorPercentage());				
				// The session count comes back as text; a value that does not parse throws, and
				// the outer catch then ends the loop for the remaining entries.
				measuresList.add(new Double(Double.parseDouble(rumSummaryData.getUserSession())));
				measuresList.add(rumSummaryData.getSatisfiedRequestCount());
				measuresList.add(rumSummaryData.getToleratedRequestCount());
				measuresList.add(rumSummaryData.getFrustratedRequestCount());
				measuresList.add(appxdex);
				// Device statistics are fetched again for each entry; a missing device type adds
				// zero, so later positions do not shift.
				Hashtable deviceSummaryMap=getDeviceStatistics();
				if(deviceSummaryMap != null)
				{
					RUMSummaryData desktopRumSummaryData =(RUMSummaryData)deviceSummaryMap.get("Desktop");
					if(desktopRumSummaryData != null )
					{
						measuresList.add(desktopRumSummaryData.getRequestCount());
						// The device flag is set only when that device type has requests, so
						// isDDAvailable reports false for device types with no traffic.
						if(desktopRumSummaryData.getRequestCount() > 0 )
							measureDDAvailabilityMap.put("Desktop:"+ serviceName, new Boolean(true));
					}
					else
						measuresList.add(zeroDouble);
					RUMSummaryData mobileRumSummaryData =(RUMSummaryData)deviceSummaryMap.get("Mobile");
					if(mobileRumSummaryData != null )
					{
						measuresList.add(mobileRumSummaryData.getRequestCount());
						if(mobileRumSummaryData.getRequestCount() > 0)
							measureDDAvailabilityMap.put("Mobile:" + serviceName, new Boolean(true));
					}
					else
						measuresList.add(zeroDouble);
					RUMSummaryData tabletRumSummaryData =(RUMSummaryData)deviceSummaryMap.get("Tablet");
					if(tabletRumSummaryData != null )
					{
						measuresList.add(tabletRumSummaryData.getRequestCount());
						if(tabletRumSummaryData.getRequestCount() > 0)	
							measureDDAvailabilityMap.put("Tablet:" + serviceName, new Boolean(true));
					}

					else
						measuresList.add(zeroDouble);
				}
				else
				{
					// No device statistics at all still fill the three device positions with zero.
					measuresList.add(zeroDouble);
					measuresList.add(zeroDouble);
					measuresList.add(zeroDouble);
				}
				measuresList.add(rumSummaryData.getAverageSslHandshakeTime());
				measuresList.add(rumSummaryData.getAverageAppCacheTime());
				measuresList.add(rumSummaryData.getAverageRedirectionTime());
				measuresList.add(rumSummaryData.getAverageBrowserWaitTime());
				measuresList.add(rumSummaryData.getAverageBrowserInitialReqTime());
				measuresList.add(new Double(Double.parseDouble(rumSummaryData.getUniqueIPCount())));
				logger.debug("-["+reportingName+"]"+"["+entity+"]-measuresList : "+measuresList);
				// All three drill-down tables are keyed by serviceName, which is the same key the
				// getDD methods are called with.
				ddDataTable.put(serviceName, rumSummaryData.getDDDataList());
				//resource data
				ddResourceDataTable.put(serviceName, rumSummaryData.getDDResourceData());
				ddErrorDataTable.put(serviceName, rumSummaryData.getDDErrorData());
				// The "All:" flag also needs a non-zero healthyTopNDD_Limit; each other flag needs
				// only a positive count in its category.
				if(healthyTopNDD_Limit!= 0 && rumSummaryData.getRequestCount() > 0)
					measureDDAvailabilityMap.put("All:"+ serviceName, new Boolean((true)));
				if(rumSummaryData.getSlowRequestCount() > 0)
					measureDDAvailabilityMap.put("Slow:"+ serviceName, new Boolean(true));	
				if(rumSummaryData.getErrorRequestCount() > 0)
					measureDDAvailabilityMap.put("Error:"+ serviceName, new Boolean(true));
				if(rumSummaryData.getSatisfiedRequestCount() > 0)
					measureDDAvailabilityMap.put("Satisfied:"+ serviceName, new Boolean(true));
				if(rumSummaryData.getToleratedRequestCount() > 0)
					measureDDAvailabilityMap.put("Tolerating:"+ serviceName, new Boolean(true));
				if(rumSummaryData.getFrustratedRequestCount() > 0)
					measureDDAvailabilityMap.put("Frustrated:"+ serviceName, new Boolean(true));
				
			
			  // Each entry's list is passed through removeExtraMeasure with measureCount and then
			  // sent under serviceName.
			  measuresList = removeExtraMeasure(measureCount, measuresList);		
			  addNewMeasure(serviceName, measuresList);
			  logger.debug("["+reportingName+"]"+"[" + entity + "] Successfully sent the measures !!!");
			}
				 
			}
			else
			{
				// Nothing is sent on this path, and the drill-down tables stay empty for this run.
				logger.warn("Either the collector is down or there is no data to send !!!");
			}
		}
		catch(Exception e)
		{
			// Measures already sent for earlier entries remain; later entries are skipped.
			logger.error("["+reportingName+"]"+"[" + entity + "] Iteration of specied hashtable failed : " +e.getMessage());
			logger.trace("["+reportingName+"]"+"[" + entity + "] Iteration of specied hashtable failed : " ,e );
		}
	}
	
	public boolean isDDAvailable(String site)
	{
		// The argument must be the full prefixed key, for example "Error:" + serviceName; a bare
		// name is never found.
		if(!measureDDAvailabilityMap.containsKey(site))
			return false;
		else
		{
			if ((Boolean)measureDDAvailabilityMap.get(site))
				return true;
			else
				return false;
		}
	}
	
	public ArrayList getDDData(String site)
	{
		ArrayList list = null;
		if(!isDDSent(entity))
		{
			// Removing rather than reading means a second call for the same site returns null. The
			// call also returns null whenever isDDSent(entity) is true.
			list = (ArrayList)ddDataTable.remove(site);
		}
		return list;
	}

	public ArrayList getDDResourceData(String site)
	{
		ArrayList list = null;
		if(!isDDSent(entity))
		{
			// Same hand-out-once rule as getDDData, applied to the resource table.
			list = (ArrayList)ddResourceDataTable.remove(site);
		}
		return list;
	}
	
	public ArrayList getDDErrorData(String site)
	{
		ArrayList list = null;
		if(!isDDSent(entity))
		{
			// Same hand-out-once rule, applied to the error table.
			list = (ArrayList)ddErrorDataTable.remove(site);
		}
		return list;
	}
}
