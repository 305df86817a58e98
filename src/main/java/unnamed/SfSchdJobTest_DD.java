/*
 * Turns drill-down lists held by a scheduled-job test into output lines and then uploads the
 * measure's results, with one public method per job state (planned, waiting, blocked, error,
 * paused, paused-blocked, deleted). Each method casts the passed EgTest to SfSchdJobTest and reads
 * one Hashtable field of that object. It looks up the key taken from info and passes every string
 * of the matching ArrayList to the inherited addLine, then calls uploadResults. The two phases sit
 * in separate try blocks, so a failure while collecting lines is logged and the upload is still
 * attempted; only the early return on an empty table skips it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SfSchdJobTest_DD extends EgTest_DD{
	/**
	 * Holds the boolean returned by the latest uploadResults call; every drill-down method
	 * overwrites it, so it reflects only the most recent upload from this object.
	 */
	boolean uploadStatus = false;
	/**
	 * Forwards testName to EgTest_DD; uploadStatus starts false from its initializer.
	 */
	public SfSchdJobTest_DD(String testName){
		super(testName);
	}
	
	/*This method used to Upload test results - collect Drill Down data and upload*/
	public void Planned_Jobs_dd(String methodName, 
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
			
			// The cast throws ClassCastException when the caller passes an EgTest of another type;
			// the catch below logs the stack trace and the upload still runs.
			SfSchdJobTest testObj = (SfSchdJobTest)testCaseObj;	
			String strKey = null;		
			// ddPlannedMeasure maps a key string to an ArrayList whose entries are cast to String
			// and added as lines.
			Hashtable ddKeyList = testObj.ddPlannedMeasure;
			// Returning here leaves the whole method, so a null or empty table means no lines are
			// added and uploadResults is never called.
			if(ddKeyList == null || ddKeyList.size()==0)
				return;
			
			// The leading '+' is stripped to form the key, so info "+job1" gives key "job1".
			// Without the '+', strKey stays null and Hashtable.get throws NullPointerException,
			// which the catch logs before the upload runs.
			if(info.startsWith("+")){
			
				strKey = info.substring(1);
			
			}
			ArrayList ddlist = (ArrayList)ddKeyList.get(strKey);
			// A key with no entry, or with an empty list, adds no lines but still reaches the
			// upload.
			if(ddlist != null && ddlist.size()>0){
				for(int i = 0;ddlist.size() > i; i++ ){
					// Lines are passed to addLine in list order, index 0 first.
					addLine((String)ddlist.get(i));
				}
			}
		}catch(Exception ex){
	        //Logging exception
	        logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(ex));
		}
		// The upload receives every parameter except targetHost.
		try{
			// The boolean result replaces uploadStatus; exceptions here have their own catch,
			// which logs a fixed message instead of a stack trace.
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
	
	/*This method used to Upload test results - collect Drill Down data and upload*/
	public void Waiting_Jobs_dd(String methodName, 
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
			
			SfSchdJobTest testObj = (SfSchdJobTest)testCaseObj;		
			String strKey = null;		
			// Same flow as Planned_Jobs_dd, with the lines taken from ddWaitMeasure.
			Hashtable ddKeyList = testObj.ddWaitMeasure;
			// A null or empty table returns at once, so this state uploads nothing.
			if(ddKeyList == null || ddKeyList.size()==0)
				return;
			
			if(info.startsWith("+")){
			
				strKey = info.substring(1);
			
			}
			ArrayList ddlist = (ArrayList)ddKeyList.get(strKey);
			if(ddlist != null && ddlist.size()>0){
				for(int i = 0;ddlist.size() > i; i++ ){
					addLine((String)ddlist.get(i));
				}
			}
		}catch(Exception ex){
	        //Logging exception
	        logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(ex));
		}
		try{
			// As in every state method, targetHost and testCaseObj are not passed to the upload.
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
	
	/*This method used to Upload test results - collect Drill Down data and upload*/
	public void Blocked_Jobs_dd(String methodName, 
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
			
			// A non-SfSchdJobTest argument fails this cast; the error is logged and the upload
			// below still runs.
			SfSchdJobTest testObj = (SfSchdJobTest)testCaseObj;	
			String strKey = null;		
			// Only the table differs from the other state methods: lines come from ddBlockMeasure.
			Hashtable ddKeyList = testObj.ddBlockMeasure;
			if(ddKeyList == null || ddKeyList.size()==0)
				return;
			
			// Only the first character is removed, so info "+a:b" gives key "a:b".
			if(info.startsWith("+")){
			
				strKey = info.substring(1);
			
			}
			ArrayList ddlist = (ArrayList)ddKeyList.get(strKey);
			if(ddlist != null && ddlist.size()>0){
				for(int i = 0;ddlist.size() > i; i++ ){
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
	
	/*This method used to Upload test results - collect Drill Down data and upload*/
	public void Error_Jobs_dd(String methodName, 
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
			
			SfSchdJobTest testObj = (SfSchdJobTest)testCaseObj;	
			String strKey = null;		
			// Lines for the error state come from ddErrorMeasure.
			Hashtable ddKeyList = testObj.ddErrorMeasure;
			if(ddKeyList == null || ddKeyList.size()==0)
				return;
			
			if(info.startsWith("+")){
			
				strKey = info.substring(1);
			
			}
			ArrayList ddlist = (ArrayList)ddKeyList.get(strKey);
			if(ddlist != null && ddlist.size()>0){
				for(int i = 0;ddlist.size() > i; i++ ){
					addLine((String)ddlist.get(i));
				}
			}
		}catch(Exception ex){
	        //Logging exception
	        logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(ex));
		}
		try{
			// Every state method logs the same fixed message on upload failure, so the log does
			// not show which state failed.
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
	
	/*This method used to Upload test results - collect Drill Down data and upload*/
	public void Paused_Jobs_dd(String methodName, 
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
			
			SfSchdJobTest testObj = (SfSchdJobTest)testCaseObj;	
			String strKey = null;		
			// Lines for the paused state come from ddPausedMeasure.
			Hashtable ddKeyList = testObj.ddPausedMeasure;
			// Returning here skips the upload for this state as well.
			if(ddKeyList == null || ddKeyList.size()==0)
				return;
			
			if(info.startsWith("+")){
			
				strKey = info.substring(1);
			
			}
			ArrayList ddlist = (ArrayList)ddKeyList.get(strKey);
			if(ddlist != null && ddlist.size()>0){
				for(int i = 0;ddlist.size() > i; i++ ){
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
	
	/*This method used to Upload test results - collect Drill Down data and upload*/
	public void Paused_Blocked_Jobs_dd(String methodName, 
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
			
			SfSchdJobTest testObj = (SfSchdJobTest)testCaseObj;	
			String strKey = null;		
			// Lines for the paused-blocked state come from ddPausedBlockedMeasure, a table
			// separate from ddPausedMeasure and ddBlockMeasure.
			Hashtable ddKeyList = testObj.ddPausedBlockedMeasure;
			if(ddKeyList == null || ddKeyList.size()==0)
				return;
			
			if(info.startsWith("+")){
			
				strKey = info.substring(1);
			
			}
			ArrayList ddlist = (ArrayList)ddKeyList.get(strKey);
			if(ddlist != null && ddlist.size()>0){
				for(int i = 0;ddlist.size() > i; i++ ){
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
	
	/*This method used to Upload test results - collect Drill Down data and upload*/
	public void Deleted_Jobs_dd(String methodName, 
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
			
			SfSchdJobTest testObj = (SfSchdJobTest)testCaseObj;	
			String strKey = null;		
			// Lines for the deleted state come from ddDeletedMeasure.
			Hashtable ddKeyList = testObj.ddDeletedMeasure;
			if(ddKeyList == null || ddKeyList.size()==0)
				return;
			
			if(info.startsWith("+")){
			
				strKey = info.substring(1);
			
			}
			ArrayList ddlist = (ArrayList)ddKeyList.get(strKey);
			if(ddlist != null && ddlist.size()>0){
				for(int i = 0;ddlist.size() > i; i++ ){
					// Each entry is cast to String; a non-String entry throws ClassCastException,
					// which stops adding further lines, but the upload still runs.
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
