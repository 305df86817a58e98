/*
 * Turns per-device real-user-monitoring summaries into measure rows of 28 values each, reported
 * under each device key. computeMeasures calls computeValues and records the run time. If the
 * per-day limit is exceeded, it reports a single row of minusFive values under the service name.
 * Otherwise it walks getDeviceStatistics to build rows, detail-diagnosis tables and an
 * availability map. isDDAvailable, getDDData and getDDResourceData read those per-run tables, and
 * the two getters remove what they return. serviceInfoTable is static and keeps, per service,
 * every device key seen so far.
 */
package unnamed;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

public class RUMDeviceTest extends EgRUMBase
{

	/**
	 * Maps device key to its getDDDataList result; a new table is made on each run that gets past
	 * the per-day limit check.
	 */
	private Hashtable ddDataTable = new Hashtable();
	/**
	 * Stays null until computeMeasures first runs, so getDDResourceData needs at least one prior
	 * run.
	 */
	private Hashtable ddResourceDataTable = null;

	/**
	 * Shared by all instances: service name to a HashSet of device keys, which the shown code only
	 * ever adds to.
	 */
	private static Hashtable serviceInfoTable = new Hashtable();
	/**
	 * Keys look like "Slow:deviceKey"; only true values are ever stored, and a missing key means
	 * not available.
	 */
	private Hashtable measureDDAvailabilityMap = new Hashtable();

	private boolean reportAllMetrics = false;
	
	/**
	 * US symbols keep '.' as the decimal separator so the formatted text parses back; "#.##" keeps
	 * at most two decimals.
	 */
	DecimalFormat formatter=new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));

	public RUMDeviceTest(String[] config)
	{
		super(config);
		setMeasureCount(measureCount);
		
		// Only the exact lowercase values "true" or "yes" turn the option on.
		String paramValue = getValueForParam("report_all_metrics");
		if (paramValue != null && (paramValue.equals("true") || paramValue.equals("yes")))
			this.reportAllMetrics = true;
		
		logger.debug("[" + reportingName + "][" + entity + "] Report all metrics is : " + reportAllMetrics);			
		logger.info("[" + reportingName + "][" + entity + "] Test is initilized !!!");		
		
	}

	public void computeMeasures(Hashtable errors)
	{
		logger.debug("[" + reportingName + "][" + entity + "] #########################################");
		logger.debug("[" + reportingName + "][" + entity + "] IS STARTING !!!");

		//Condition for checking the previous test status
		isAppTestFinishedExecution();

		// Reset before the limit check, so a limited run leaves every isDDAvailable answer false.
		measureDDAvailabilityMap = new Hashtable();
		ddResourceDataTable = new Hashtable();

		try
		{
			computeValues();
		}
		catch(Exception ex)
		{
			logger.error("[" + reportingName + "][" + entity + "] Error occured during computingmeasurs method : " + ex.getMessage());
			logger.trace("[" + reportingName + "][" + entity + "] Error occured during computingmeasurs method : ",ex);
		}	
		
		// Keyed by "entity:reportingName" and written even when computeValues threw.
		siteRumTimeMap.put(entity + ":" + reportingName, new Long(System.currentTimeMillis()));		

		ArrayList dataList = new ArrayList();
		
		// The 28 minusFive entries match the 28 positions of a normal device row.
		if(isPerDayLimitExceeded()) {
			dataList.add(minusFive);
			dataList.add(minusFive);
			dataList.add(minusFive);
			dataList.add(minusFive);
			dataList.add(minusFive);
			dataList.add(minusFive);
			dataList.add(minusFive);
			dataList.add(minusFive);
			dataList.add(minusFive);
			dataList.add(minusFive);
			dataList.add(minusFive);
			dataList.add(minusFive);			
			dataList.add(minusFive);			
			dataList.add(minusFive);			
			dataList.add(minusFive);			
			dataList.add(minusFive);			
			dataList.add(minusFive);			
			dataList.add(minusFive);			
			dataList.add(minusFive);			
			dataList.add(minusFive);			
			dataList.add(minusFive);			
			dataList.add(minusFive);			
			dataList.add(minusFive);			
			dataList.add(minusFive);			
			dataList.add(minusFive);			
			dataList.add(minusFive);			
			dataList.add(minusFive);			
			dataList.add(minusFive);			
			
			ArrayList tmpList = removeExtraMeasure(measureCount, dataList);
			addNewMeasure(serviceName, tmpList);			
			
			return;			
		} 
		
		try
		{
			ddDataTable = new Hashtable();		
			HashSet ddListSet = (HashSet) serviceInfoTable.get(serviceName);

			if (ddListSet == null)
				ddListSet = new HashSet();

			// Report all Metrics option data is set to zero
			if (reportAllMetrics)
			{
				// Positions 18 and 22 are the user-session and apdex slots of a normal row; they
				// get minusFive, while every other position gets zero.
				for (int i = 0; i < measureCount; i++)
				{
					if (i == 18 || i == 22 )
						dataList.add(minusFive);
					else
						dataList.add(zeroDouble);					
				}

				ArrayList tmpList = removeExtraMeasure(measureCount, dataList);
				// Emits a default row for every device remembered from earlier runs, before this
				// run's statistics are reported.
				Iterator ddListIterator = ddListSet.iterator();
				while(ddListIterator.hasNext())
				{
					String resource = (String)ddListIterator.next();
					addNewMeasure(resource, tmpList);
				}
			}

			Hashtable devStatTable = getDeviceStatistics();
			
			if (devStatTable != null)
			{
				for (String key : (Set<String>)devStatTable.keySet())
				{	
					RUMSummaryData rumData = (RUMSummaryData) devStatTable.get(key);
					
					double satisfiedCount = rumData.getSatisfiedRequestCount();
					double toleratinfCount = rumData.getToleratedRequestCount();
					double frustratedCount = rumData.getFrustratedRequestCount();
					
					double apdexRation = 0.0;
					Double parsedVal = -5.0;
					if(rumData.getRequestCount() != 0) {
						// For example, 60 satisfied, 20 tolerating and 100 requests give (60 + 10)
						// / 100 = 0.7; with zero requests the value stays -5.0.
						apdexRation = ( (satisfiedCount + (toleratinfCount/2) ) / rumData.getRequestCount() ) ;
						parsedVal = getDoubleValue(formatter.format(apdexRation), parsedVal);
						
					}
					
					
					dataList = new ArrayList();
					dataList.add(rumData.getRequestCount());
					dataList.add(rumData.getSlowRequestCount());
					dataList.add(rumData.getErrorRequestCount());
					dataList.add(rumData.getAveragePageLoadTime());
					dataList.add(rumData.getAverageFrontEndTime());
					dataList.add(rumData.getPageRenderingTime());
					dataList.add(rumData.getAverageDocumentReadyTime());
					dataList.add(rumData.getDomDownloadTime());
					dataList.add(rumData.getDomProcessingTime());
					dataList.add(rumData.getAverageFirstByteTime());
					dataList.add(rumData.getAverageResponseAvailableTime());
					dataList.add(rumData.getAverageNetworkTime());
					dataList.add(rumData.getDNSLookUpTime());
					dataList.add(rumData.getTCPConnectionTime());
					dataList.add(rumData.getRequestPerMinute());
					dataList.add(rumData.getNormalPercentage());
					dataList.add(rumData.getSlowPercentage());
					dataList.add(rumData.getErrorPercentage());					
					// A non-numeric session string throws here; the catch below then skips the
					// remaining devices and the serviceInfoTable update.
					dataList.add(new Double(Double.parseDouble(rumData.getUserSession())));					
					dataList.add(rumData.getSatisfiedRequestCount());
					dataList.add(rumData.getToleratedRequestCount());
					dataList.add(rumData.getFrustratedRequestCount());
					dataList.add(parsedVal);
					dataList.add(rumData.getAverageSslHandshakeTime());
					dataList.add(rumData.getAverageAppCacheTime());
					dataList.add(rumData.getAverageRedirectionTime());
					dataList.add(rumData.getAverageBrowserWaitTime());
					dataList.add(rumData.getAverageBrowserInitialReqTime());

					// Remembering the key lets later report-all runs emit a default row for this
					// device.
					ddListSet.add(key);
					ddDataTable.put(key, rumData.getDDDataList());
					ddResourceDataTable.put(key, rumData.getDDResourceData());
					
					// The "All" entry is recorded only when healthyTopNDD_Limit is nonzero.
					if( healthyTopNDD_Limit != 0 && rumData.getRequestCount() > 0 )
						measureDDAvailabilityMap.put("All:" + key, new Boolean(true));
					
					if (rumData.getSlowRequestCount() > 0)
						measureDDAvailabilityMap.put("Slow:" + key, new Boolean(true));
					
					if (rumData.getErrorRequestCount() > 0)
						measureDDAvailabilityMap.put("Error:" + key, new Boolean(true));
					
					if(rumData.getSatisfiedRequestCount() > 0 )
						measureDDAvailabilityMap.put("Satisfied:" + key, new Boolean(true));
				   
					if(rumData.getToleratedRequestCount() > 0 )
						measureDDAvailabilityMap.put("Tolerating:" + key, new Boolean(true));
					
					if(rumData.getFrustratedRequestCount() > 0 )
						measureDDAvailabilityMap.put("Frustrated:" + key, new Boolean(true));
					
					ArrayList tmpList = removeExtraMeasure(measureCount, dataList);
					addNewMeasure(key, tmpList);
				}
			}

			// Written even when devStatTable is null, so the service keeps its earlier device set.
			serviceInfoTable.put(serviceName, ddListSet);
		}
		catch(Exception ex)
		{
			logger.error("[" + reportingName + "][" + entity + "] Iteration of specied hashtable failed : " + ex.getMessage());
			logger.trace("[" + reportingName + "][" + entity + "] Iteration of specied hashtable failed : ", ex);
		}

	}

	/**
	 * True only when the key was stored during the latest computeMeasures run.
	 */
	public boolean isDDAvailable(String ddName)
	{
		if (!measureDDAvailabilityMap.containsKey(ddName))
			return false;
		else
		{
			if (((Boolean)measureDDAvailabilityMap.get(ddName)).booleanValue())
				return true;
			return false;
		}
	}

	/**
	 * Removing the entry means a second call for the same device returns null until the next run;
	 * nothing is returned while isDDSent(entity) is true.
	 */
	public ArrayList getDDData(String ddName)
	{
		ArrayList ddData = null;
		if (!isDDSent(entity))
			ddData = (ArrayList) ddDataTable.remove(ddName);
		
		return ddData;
	}

	/**
	 * Same hand-out-once rule as getDDData, applied to the resource table.
	 */
	public ArrayList getDDResourceData(String ddName)
	{
		ArrayList ddData = null;
		if (!isDDSent(entity))
			ddData = (ArrayList) ddResourceDataTable.remove(ddName);

		return ddData;
	}

}
