/*
 * Adds drill-down lines for the storage usage-percent measure and then uploads its results,
 * reading the table from the SfStorageTest passed in. Lines are added only for the Data Storage
 * and File Storage summary keys; collection errors are logged and the upload still runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SfStorageTest_DD extends EgTest_DD{
	boolean uploadStatus = false;
	public SfStorageTest_DD(String testName){
		super(testName);
	}
	
	/*Collect Drill Down data for the storage summary measures and upload test results*/
	public void storage_used_percent_dd(String methodName, 
	        String measureName, 
	        String targetHost, 
	        String reportingName,
	        String portNo,
	        String siteName, 
	        String info, 
	        String msmtHost,
	        String msmtTime,
	        String state,
	        EgTest testCaseObj) {

		try{
			
			SfStorageTest testObj = (SfStorageTest)testCaseObj;	
			String strKey = null;		
			Hashtable ddKeyList = testObj.ddUsagePercent;
			if(ddKeyList == null || ddKeyList.size()==0)
				return;
			
			if(info.startsWith("+")){
			
				strKey = info.substring(1);
			
			}
			// The name test ignores case but the lookup uses strKey as given, so a key with
			// different casing passes the first test and then fails the null check. A null strKey
			// throws NullPointerException here, which the catch logs.
			if((strKey.equalsIgnoreCase("Data Storage:Summary") ||  strKey.equalsIgnoreCase("File Storage:Summary"))&& ddKeyList.get(strKey) != null){
				System.out.println(strKey+" : ddlist not NULL - ");
			ArrayList ddlist = (ArrayList)ddKeyList.get(strKey);
			for(int i = 0;i<ddlist.size(); i++ ){
				addLine((String)ddlist.get(i));
				}
			}
		}catch(Exception ex){
	        //Logging exception
	        logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(ex));
		}
		try{
			uploadStatus = uploadResults(  
			        methodName, 
		            measureName, 
		            reportingName,
		            portNo,
		            siteName, 
		            info, 
		            msmtHost,
		            msmtTime,
		            state);
			if(uploadStatus == true)
			{
			}
			else
			{
			}
			
		}catch(Exception ex){
			//Logging exception
			logToErrorFile("Error","Exception while uploading Scheduled Job Test");
		}
	}

}
