/*
 * Collects key-transaction real-user-monitoring statistics and turns them into one row of measures
 * per transaction key. The constructor parses the configured URL patterns into
 * keyTransactionPatterns. computeMeasures runs computeValues and first re-reports earlier keys
 * with default rows. It then walks getKeyTransactionStatistics, building each key's measure list
 * with a computed Apdex value and keeping each key's detail list in ddDataTable. The static
 * serviceInfoTable remembers, per service, which keys have been reported. getDDData hands each
 * key's detail list out once, for the companion detail class.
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
import java.util.StringTokenizer;

public class RUMKeyTransactionTest extends EgRUMBase{
	/**
	 * Rebuilt on every computeMeasures run and keyed by transaction key; entries are removed as
	 * getDDData hands them out.
	 */
	private Hashtable ddDataTable = new Hashtable();
	/**
	 * Static, so shared by every instance: maps serviceName to the set of keys reported so far.
	 * Nothing in this class removes a key from a set, so each set only grows.
	 */
	private static Hashtable serviceInfoTable = new Hashtable();
	private boolean reportAllMetrics = true;
	/**
	 * Locale.US fixes '.' as the decimal separator so the formatted text parses back as a double;
	 * '#.##' keeps at most two decimals, e.g. 0.8567 becomes 0.86.
	 */
	DecimalFormat formatter = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US)); 
	
	public RUMKeyTransactionTest(String params[]) {
		super(params);
		setMeasureCount(measureCount);
		
		try{
			// A null value, or 'None' in any letter case, leaves keyTransactionPatterns untouched.
			allUrlPatterns = getValueForParam("Url_Patterns_RUM");
			if(allUrlPatterns != null && !allUrlPatterns.equalsIgnoreCase("None")){
				StringTokenizer st = null;
				ArrayList urlPatternList = null;
				// StringTokenizer drops empty tokens, so 'a,,b' yields the list [a, b]; spaces
				// around the commas stay part of the patterns.
				st = new StringTokenizer(allUrlPatterns,",");
				urlPatternList = new ArrayList();
				while(st.hasMoreTokens()){
					String val = st.nextToken();
					if(val != null){
						urlPatternList.add(val);
					}
				}
				// The pattern list is stored under this test's reportingName.
				keyTransactionPatterns.put(reportingName, urlPatternList);
			}
		}catch(Exception ex){
			// A parsing failure is only printed, and construction still completes.
			System.err.println("Exception while parsing patterns ");
			ex.printStackTrace();
		}
	}
	
	public void computeMeasures(Hashtable h) 
	{ 
		logger.debug("*********** we are in RUMKeyTransactionTest");
		try{
			// A failure in computeValues is logged and the method goes on, so the statistics
			// lookup below still runs.
			computeValues();
		}catch(Exception ex){
			logger.error("Error occured during computingmeasurs method",ex);
		}
		ArrayList vals = new ArrayList();
		// Per-day limit exceeded: report every measure as unavailable
		if(isPerDayLimitExceeded()){
			vals.add(minusFive);
			vals.add(minusFive);
			vals.add(minusFive);
			vals.add(minusFive);
			vals.add(minusFive);
			vals.add(minusFive);
			vals.add(minusFive);
			vals.add(minusFive);
			vals.add(minusFive);
			vals.add(minusFive);
			vals.add(minusFive);
			vals.add(minusFive);
			vals.add(minusFive);
			vals.add(minusFive);
			vals.add(minusFive);
			vals.add(minusFive);
			vals.add(minusFive);
			vals.add(minusFive);
			vals.add(minusFive);
			vals.add(minusFive);
			vals.add(minusFive);
			vals.add(minusFive);
			vals.add(minusFive);
			vals.add(minusFive);
			vals.add(minusFive);
			vals.add(minusFive);
			vals.add(minusFive);
			vals.add(minusFive);
			// The 28 values match the length of the per-key list built below. The method returns
			// here without touching ddDataTable or serviceInfoTable.
			ArrayList newVals = removeExtraMeasure(measureCount,vals);
			addNewMeasure(serviceName, newVals);
			return ;
		}

		try {
			// Replacing the table discards detail lists from the previous run that getDDData never
			// handed out.
			ddDataTable = new Hashtable();
			HashSet instanceInfo = (HashSet)serviceInfoTable.get(serviceName);
			if(instanceInfo == null){
				instanceInfo = new HashSet();
			}
			if(reportAllMetrics){
				// Reset previously known instances; user session and apdex default to unavailable
				for(int i=0; i<measureCount; i++){
					// Indexes 18 and 22 are the user-session and Apdex positions in the per-key
					// list built below.
					if(i==18 || i==22){
						vals.add(minusFive);						
					}else{
						vals.add(zeroDouble);	
					}
				}
				ArrayList newVals = removeExtraMeasure(measureCount,vals);
				// Every key seen on earlier runs gets this default row first; a key still present
				// in the new statistics is then added again with real values below.
				Iterator itr = instanceInfo.iterator();
				while(itr.hasNext()){
					String name = (String)itr.next();
					addNewMeasure(name, newVals);
				}
			}
			
			Hashtable rumData = getKeyTransactionStatistics();
			
			if(rumData != null){
				Set keys = rumData.keySet();
				Iterator itr = keys.iterator();
				while(itr.hasNext()){
					String key = (String)itr.next();
					RUMSummaryData rumSummaryData = (RUMSummaryData)rumData.get(key);
					
					double normalRequestCount = rumSummaryData.getSatisfiedRequestCount();
					double toleratedRequestCount = rumSummaryData.getToleratedRequestCount();
					double frustratedRequestCount = rumSummaryData.getFrustratedRequestCount();
				
					logger.debug("normalRequestCount : "+normalRequestCount);
					logger.debug("toleratedRequestCount : "+toleratedRequestCount);
					logger.debug("data.getRequestCount().doubleValue() : "+rumSummaryData.getRequestCount().doubleValue());
					logger.debug("(toleratedRequestCount/2) : "+(toleratedRequestCount/2));
					logger.debug("formatter.format((normalRequestCount + (toleratedRequestCount/2))/data.getRequestCount().doubleValue()) : "+formatter.format((normalRequestCount + (toleratedRequestCount/2))/rumSummaryData.getRequestCount()));
					
					// Apdex = (satisfied + tolerated/2) / requests; e.g. 80 satisfied, 10
					// tolerated and 100 requests give (80 + 5) / 100 = 0.85. With no requests and
					// no satisfied or tolerated ones, 0/0 gives NaN, which is reported as -5.0.
					double tempApdex = (normalRequestCount + (toleratedRequestCount/2))/rumSummaryData.getRequestCount();
					Double apDex = new Double(0.0);
					logger.debug("tempApdex : "+tempApdex);
					if(Double.isNaN(tempApdex)){
						apDex = new Double(-5.0);	
					}else{
						// The value is rounded through formatter and parsed back, with -5.0 passed
						// to getDoubleValue as the fallback.
						apDex = getDoubleValue(formatter.format(tempApdex), new Double(-5.0));
					}
					logger.debug("apdex : "+apDex);
					ArrayList rumMetricsArrList = new ArrayList();
					// The order of this list sets the measure positions and must match the default
					// rows above, where position 18 is the user session and 22 the Apdex.
					rumMetricsArrList.add(rumSummaryData.getRequestCount());
					rumMetricsArrList.add(rumSummaryData.getSlowRequestCount());
					rumMetricsArrList.add(rumSummaryData.getErrorRequestCount());
					rumMetricsArrList.add(rumSummaryData.getAveragePageLoadTime());
					rumMetricsArrList.add(rumSummaryData.getAverageFrontEndTime());
					rumMetricsArrList.add(rumSummaryData.getPageRenderingTime());
					rumMetricsArrList.add(rumSummaryData.getAverageDocumentReadyTime());
					rumMetricsArrList.add(rumSummaryData.getDomDownloadTime());
					rumMetricsArrList.add(rumSummaryData.getDomProcessingTime());
					rumMetricsArrList.add(rumSummaryData.getAverageFirstByteTime());
					rumMetricsArrList.add(rumSummaryData.getAverageResponseAvailableTime());
					rumMetricsArrList.add(rumSummaryData.getAverageNetworkTime());
					rumMetricsArrList.add(rumSummaryData.getDNSLookUpTime());
					rumMetricsArrList.add(rumSummaryData.getTCPConnectionTime()); 
					rumMetricsArrList.add(rumSummaryData.getRequestPerMinute());
					rumMetricsArrList.add(rumSummaryData.getNormalPercentage());
					rumMetricsArrList.add(rumSummaryData.getSlowPercentage());
					rumMetricsArrList.add(rumSummaryData.getErrorPercentage());
					// The user session arrives as text. A non-numeric value throws, the catch
					// below ends the loop, and serviceInfoTable is not updated for this run.
					rumMetricsArrList.add(new Double(Double.parseDouble(rumSummaryData.getUserSession())));
					rumMetricsArrList.add(rumSummaryData.getSatisfiedRequestCount());
					rumMetricsArrList.add(rumSummaryData.getToleratedRequestCount());
					rumMetricsArrList.add(rumSummaryData.getFrustratedRequestCount());
					rumMetricsArrList.add(apDex);
					rumMetricsArrList.add(rumSummaryData.getAverageSslHandshakeTime());
					rumMetricsArrList.add(rumSummaryData.getAverageAppCacheTime());
					rumMetricsArrList.add(rumSummaryData.getAverageRedirectionTime());
					rumMetricsArrList.add(rumSummaryData.getAverageBrowserWaitTime());
					rumMetricsArrList.add(rumSummaryData.getAverageBrowserInitialReqTime());
					// Recording the key lets the next run report it with defaults even if it is
					// absent from the new statistics.
					instanceInfo.add(key);
					ddDataTable.put(key,rumSummaryData.getDDDataList());
					ArrayList newVals = removeExtraMeasure(measureCount,rumMetricsArrList);
					addNewMeasure(key, newVals);
				}
			}
			// Stored back because a newly created set is not yet in the table.
			serviceInfoTable.put(serviceName,instanceInfo);
		}catch(Exception ex){
			logger.error("Iteration of specied hashtable failed in RUMKeyTransactionTest",ex);
		}
	}

	public ArrayList getDDData(String instanceName) {
		ArrayList sRTData = null; 
		// Detail data is handed out only while isDDSent(entity) is false. Because remove takes the
		// entry out, a second call for the same instance returns null.
		if(!isDDSent(entity)){
			sRTData = (ArrayList)ddDataTable.remove(instanceName);
		}
		return sRTData; 
	}
}
