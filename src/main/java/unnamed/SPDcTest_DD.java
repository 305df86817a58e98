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
	 * @param methodName
	 * @param measureName
	 * @param targetHost - not used
	 * @param reportingName
	 * @param portNo
	 * @param siteName
	 * @param info
	 * @param msmtHost
	 * @param msmtTime
	 * @param state
	 * @param eGActServices - Represents the eGActServices
	 */
	public void Distributed_cache_misses_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,String msmtHost,String msmtTime,String state, EgTest eGActServices) {		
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
		if(info.startsWith("+")) {
			url = info.substring(1);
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
			uploadStatus = uploadResults(methodName, measureName,reportingName,portNo, siteName, info, msmtHost,msmtTime, state);
			if (uploadStatus) {
				
			}
		} catch (Exception e) {
			logToErrorFile("Error","Exception while uploading SPFarmTest");	
		}	
	}
	
	/**
	 * This method is for getting value of distributed cache failures 
	 * 
	 * @param methodName
	 * @param measureName
	 * @param targetHost - not used
	 * @param reportingName
	 * @param portNo
	 * @param siteName
	 * @param info
	 * @param msmtHost
	 * @param msmtTime
	 * @param state
	 * @param eGActServices - Represents the eGActServices
	 */
	public void Distributed_cache_fail_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,String msmtHost,String msmtTime,String state, EgTest eGActServices) {		
		try{
		String url = null;
		// Same flow as the misses method, reading the failures map.
		SPDcTest testObj = (SPDcTest)eGActServices;			
		HashMap table = testObj.DistributedCacheFailures_DD;	
		if(table==null||table.size()==0)
			return;	
		// Without the + prefix url stays null and no lines are added.
		if(info.startsWith("+")) {
			url = info.substring(1);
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
			uploadStatus = uploadResults(methodName, measureName,reportingName,portNo, siteName, info, msmtHost,msmtTime, state);
			if (uploadStatus) {
				
			}
		} catch (Exception e) {
			logToErrorFile("Error","Exception while uploading SPFarmTest");	
		}	
	}
	
}
