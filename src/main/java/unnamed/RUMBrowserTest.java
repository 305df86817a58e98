/*
 * Builds real-user-monitoring measures per browser-statistics entry, with each entry key reported
 * as its own measure name. A static table remembers, per serviceName, every entry key reported
 * before. When report_all_metrics is on, each run first sends placeholder values for all
 * remembered keys, then sends real values for the keys present now. Drill-down data and
 * availability flags are keyed by the entry key and read back through isDDAvailable, getDDData and
 * getDDResourceData. When the per-day limit is exceeded, the run sends one placeholder list under
 * serviceName instead.
 */
package unnamed;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;

public class RUMBrowserTest extends EgRUMBase{
	private Hashtable ddDataTable = null;
	private Hashtable ddResourceDataTable = null; 
	/**
	 * Static, so it is shared by every instance of this class; maps serviceName to the set of
	 * entry keys seen so far, which only grows.
	 */
	private static Hashtable serviceInfoTable = new Hashtable();
	private Hashtable measureDDAvailabilityMap = null; 
	private boolean reportAllMetrics = false;
	DecimalFormat formatter = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));

	public RUMBrowserTest(String input[])
	{
		super(input); 
		setMeasureCount(measureCount);
		String temp =getValueForParam("report_all_metrics");
		// Only the exact lowercase strings "true" or "yes" turn this on; "TRUE" leaves it false.
		if(temp != null && (temp.equals("true") || temp.equals("yes")))
			 reportAllMetrics = true;
		logger.debug("["+reportingName+"]"+"[" + entity + "] Report all metrics is : "+reportAllMetrics);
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
		super.isAppTestFinishedExecution();
		measureDDAvailabilityMap = new Hashtable<String, Boolean>();
		ddResourceDataTable = new Hashtable();
		
		try
		{
			computeValues();
		}
		catch (Exception e) {
			logger.error("["+reportingName+"]"+"[" + entity + "] Error in computeValues() method : " +e.getMessage());
			logger.trace("["+reportingName+"]"+"[" + entity + "] Error in computeValues() method : " ,e );
		}
		// Keyed by entity plus reportingName, so several entities with the same reporting name
		// keep separate times.
		EgRUMBase.siteRumTimeMap.put(entity+":"+reportingName, new Long(System.currentTimeMillis()));
		ArrayList measuresList = new ArrayList();
		if(isPerDayLimitExceeded())
		{
			// 28 placeholder values, every one minusFive including page views, in the same order
			// as the real list.
			measuresList.add(minusFive); //pageviews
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
			measuresList.add(minusFive); //cleanpercent
			measuresList.add(minusFive); //slowpercent
			measuresList.add(minusFive); //errorpercent
			measuresList.add(minusFive); //userSession Count
			measuresList.add(minusFive); //satisfied pageview count
			measuresList.add(minusFive); //tolerated  pageview count
			measuresList.add(minusFive); //frustrated pageview count
			measuresList.add(minusFive); //appxdex
			measuresList.add(minusFive); //average ssl handshaketime
			measuresList.add(minusFive); //average app cache time
			measuresList.add(minusFive); //average redirection time
			measuresList.add(minusFive); //average browser wait time
			measuresList.add(minusFive); //average browser request time
			measuresList = removeExtraMeasure(measureCount, measuresList);				
			addNewMeasure(serviceName, measuresList);
			return ;
		}
		try
		{
			HashSet hostSet;	
			ddDataTable = new Hashtable();
			// The host set comes from earlier runs for this serviceName. New keys are added while
			// looping, and the set is stored back only if no exception occurs before that point.
			hostSet = (HashSet)serviceInfoTable.get(serviceName);
			if(hostSet == null)
				hostSet = new HashSet();
			if(reportAllMetrics)
			{
				for(int l=0; l<measureCount; l++)
				{
					// Position 18 is the session count and position 22 is apdex; both get -5 while
					// every other placeholder is zero.
					if(l==18 || l== 22)
						measuresList.add(minusFive);
					else
						measuresList.add(zeroDouble);
				}
				measuresList = removeExtraMeasure(measureCount, measuresList);	
				Iterator instance = hostSet.iterator();
				// Placeholders go to every remembered key, including ones that also appear below;
				// those get a second addNewMeasure call with real values.
				while(instance.hasNext())
				{
					String active_perfmon_Instances = (String)instance.next();
					addNewMeasure(active_perfmon_Instances, measuresList);
				}
			}
			Hashtable siteListMap= getBrowserStatistics();
			if(siteListMap != null) 
			{		

				//This is for all host	
				Iterator sites = siteListMap.keySet().iterator();

				while(sites.hasNext())
				{
					String activeHost=(String)sites.next();
					//Get summary statistics for each host				
					RUMSummaryData rumSummaryData = (RUMSummaryData)siteListMap.get(activeHost);
					double satisfiedPageViews = rumSummaryData.getSatisfiedRequestCount();
					double toleratedPageViews = rumSummaryData.getToleratedRequestCount();
					double frustratedPageViews = rumSummaryData.getFrustratedRequestCount();
					Double appxdex = new Double(-5);
					double totalPageviews = rumSummaryData.getRequestCount();
					if(totalPageviews != 0)
					{
						// Apdex example: 30 satisfied, 20 tolerated and 60 total give (30 + 10) /
						// 60, formatted to 0.67. With zero total the value stays -5.
						double apdexScore = (satisfiedPageViews + (toleratedPageViews/2)) / totalPageviews;
						appxdex = getDoubleValue(formatter.format(apdexScore),appxdex);
					}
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
					measuresList.add(new Double(Double.parseDouble(rumSummaryData.getUserSession())));
					measuresList.add(rumSummaryData.getSatisfiedRequestCount());
					measuresList.add(rumSummaryData.getToleratedRequestCount());
					measuresList.add(rumSummaryData.getFrustratedRequestCount());
					measuresList.add(appxdex);
					measuresList.add(rumSummaryData.getAverageSslHandshakeTime());
					measuresList.add(rumSummaryData.getAverageAppCacheTime());
					measuresList.add(rumSummaryData.getAverageRedirectionTime());
					measuresList.add(rumSummaryData.getAverageBrowserWaitTime());
					measuresList.add(rumSummaryData.getAverageBrowserInitialReqTime());
					// The key is remembered here, so a later run can still send placeholders for
					// it if it stops appearing.
					hostSet.add(activeHost);
					// Drill-down data is keyed per entry, unlike the application test, and there
					// is no error table in this class.
					ddDataTable.put(activeHost, rumSummaryData.getDDDataList());

					//resource data
					ddResourceDataTable.put(activeHost, rumSummaryData.getDDResourceData());


					// The flag keys are a category prefix plus the entry key; "All:" also needs a
					// non-zero healthyTopNDD_Limit.
					if(healthyTopNDD_Limit!= 0 && rumSummaryData.getRequestCount() > 0)
						measureDDAvailabilityMap.put("All:"+ activeHost, new Boolean((true)));
					if(rumSummaryData.getSlowRequestCount() > 0)
						measureDDAvailabilityMap.put("Slow:"+ activeHost, new Boolean(true));	
					if(rumSummaryData.getErrorRequestCount() > 0)
						measureDDAvailabilityMap.put("Error:"+ activeHost, new Boolean(true));
					if(rumSummaryData.getSatisfiedRequestCount() > 0)
						measureDDAvailabilityMap.put("Satisfied:"+ activeHost, new Boolean(true));
					if(rumSummaryData.getToleratedRequestCount() > 0)
						measureDDAvailabilityMap.put("Tolerating:"+ activeHost, new Boolean(true));
					if(rumSummaryData.getFrustratedRequestCount() > 0)
						measureDDAvailabilityMap.put("Frustrated:"+ activeHost, new Boolean(true));

					measuresList = removeExtraMeasure(measureCount, measuresList);		
					// Each entry is reported under its own key rather than under serviceName.
					addNewMeasure(activeHost, measuresList);
				}
			}
			serviceInfoTable.put(serviceName, hostSet);
		}
		catch(Exception e)
		{
			logger.error("["+reportingName+"]"+"[" + entity + "] Exception in computing the measures : "+e.getMessage());
			logger.trace("["+reportingName+"]"+"[" + entity + "] Exception in computing the measures : ",e );
		}
	}
	
	public boolean isDDAvailable(String site)
	{
		// The caller must pass the prefixed key, for example "Slow:" + the entry key; only TRUE
		// values are ever stored.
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
			// Returns null once isDDSent(entity) is true. Otherwise it removes the list, so it is
			// handed out at most once per run.
			list = (ArrayList)ddDataTable.remove(site);
		}
		return list;
	}

	public ArrayList getDDResourceData(String site)
	{
		ArrayList list = null;
		if(!isDDSent(entity))
		{
			// The resource table follows the same hand-out-once rule as getDDData.
			list = (ArrayList)ddResourceDataTable.remove(site);
		}
		return list;
	}

}
