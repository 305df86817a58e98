package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class is printing the distributed cache misses and failures in detail
 *
 *
 */
public class SPDcTest_DD extends EgTest_DD{
	/**Variable that is used for logging the status of DA upload */
	boolean uploadStatus=false;
	
	/**
	 * Constructor of DA
	 * 
	 * @param EgTestName
	 */
	public SPDcTest_DD(String EgTestName) {
		super(EgTestName);
	}
	
	/**
	 * This method is for getting value of distributed cache misses
	 * 
	 * @param queryNumber - represents the queryNumber
	 * @param staleTime - Represents the stale time
	 * @param unusedParameter - not used
	 * @param slowtimeLimit - Represents the slow time limit
	 * @param filterLimit - Represents the filter limit
	 * @param collectorInstance - Represents the collector instance
	 * @param testParameter - Represents the Test parameter
	 * @param queryParameters - Represents the queryParameters
	 * @param queryLogging - represents the query Logging
	 * @param testInterval - Represents the test Interval
	 * @param eGActServices - Represents the eGActServices
	 */
	public void Distributed_cache_misses_dd(String queryNumber, String staleTime, String unusedParameter, String slowtimeLimit, String filterLimit, String collectorInstance, String testParameter,String queryParameters,String queryLogging,String testInterval, EgTest eGActServices) {		
		try{
		String url = null;
		// The cast holds only for an SPDcTest, and the map read is the one built by its last
		// getMeasure run.
		SPDcTest testObj = (SPDcTest)eGActServices;			
		HashMap table = testObj.DistributedCacheMisses_DD;	
		// With no data at all the method returns before uploading.
		if(table==null||table.size()==0)
			return;	
		// The server url is taken from a test parameter starting with +; without that prefix url
		// stays null, no lines are added and the upload still runs.
		if(testParameter.startsWith("+")) {
			url = testParameter.substring(1);
		}	
		ArrayList linesTobePrinted=(ArrayList)table.get(url);		
		if(linesTobePrinted!=null&&linesTobePrinted.size()>0){
			for (int i=0;i<linesTobePrinted.size();i++){
				addLine((String)linesTobePrinted.get(i));					
			}			
		}			
		}catch(Exception e) { 
			logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));		
		}
		
		try {
			uploadStatus = uploadResults(queryNumber, staleTime,slowtimeLimit,filterLimit, collectorInstance, testParameter, queryParameters,queryLogging, testInterval);
			if (uploadStatus) {
				
			}
		} catch (Exception e) {
			logToErrorFile("Error","Exception while uploading SPFarmTest");	
		}	
	}
	
	/**
	 * This method is for getting value of distributed cache failures 
	 * 
	 * @param queryNumber - represents the queryNumber
	 * @param staleTime - Represents the stale time
	 * @param unusedParameter - not used
	 * @param slowtimeLimit - Represents the slow time limit
	 * @param filterLimit - Represents the filter limit
	 * @param collectorInstance - Represents the collector instance
	 * @param testParameter - Represents the Test parameter
	 * @param queryParameters - Represents the queryParameters
	 * @param queryLogging - represents the query Logging
	 * @param testInterval - Represents the test Interval
	 * @param eGActServices - Represents the eGActServices
	 */
	public void Distributed_cache_fail_dd(String queryNumber, String staleTime, String unusedParameter, String slowtimeLimit, String filterLimit, String collectorInstance, String testParameter,String queryParameters,String queryLogging,String testInterval, EgTest eGActServices) {		
		try{
		String url = null;
		// Same flow as the misses method, reading the failures map.
		SPDcTest testObj = (SPDcTest)eGActServices;			
		HashMap table = testObj.DistributedCacheFailures_DD;	
		if(table==null||table.size()==0)
			return;	
		// Without the + prefix url stays null and no lines are added.
		if(testParameter.startsWith("+")) {
			url = testParameter.substring(1);
		}	
		ArrayList linesTobePrinted=(ArrayList)table.get(url);		
		if(linesTobePrinted!=null&&linesTobePrinted.size()>0){
			for (int i=0;i<linesTobePrinted.size();i++){
				addLine((String)linesTobePrinted.get(i));					
			}			
		}			
		}catch(Exception e) { 
			logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));		
		}
		
		// The upload runs even if no lines were added.
		try {
			uploadStatus = uploadResults(queryNumber, staleTime,slowtimeLimit,filterLimit, collectorInstance, testParameter, queryParameters,queryLogging, testInterval);
			if (uploadStatus) {
				
			}
		} catch (Exception e) {
			logToErrorFile("Error","Exception while uploading SPFarmTest");	
		}	
	}
	
}
