/*
 * Builds one detail row for a single job from the job table held by the paired VeeamJobDetTest,
 * then uploads it with the measurement's identifying values. Status_dd looks the job up by the
 * name passed as info, fills six fields with "-" where they are absent, adds the row and then
 * calls uploadResults.
 */
package unnamed;

import java.util.Hashtable;

public class VeeamJobDetTest_DD extends EgTest_DD {

	/**
	 * Result of the most recent uploadResults call; false before any call.
	 */
	boolean uploadStatus=false;
	private VeeamJobDetTest testObj=null;

	public VeeamJobDetTest_DD(String LogFile) {
		super(LogFile);
	}
	/**
	 * Adds the detail line for the given job and uploads the results.
	 */
	public void Status_dd(String 	methodName,
			String 	measureName,
			String 	targetHost,
			String 	reportingName,
			String 	portNo,
			String 	siteName,
			String 	info,
			String 	msmtHost,
			String 	msmtTime,
			String 	state,
			EgTest  testObj){


		// The cast needs testObj to be a VeeamJobDetTest, because totalList_DD is read from it;
		// any other type throws ClassCastException here, outside the try.
		this.testObj=(VeeamJobDetTest)testObj;
		String actualJbName = info;
		try {
			// A leading "+" on info is stripped so the name matches the key in totalList_DD.
			// For example, "+Daily" looks up "Daily".
			if(actualJbName.startsWith("+")){
				actualJbName = actualJbName.substring(1);
			}

			Hashtable jobsHash = this.testObj.totalList_DD;

			// A missing or empty table, or no entry for the job, returns before uploadResults, so
			// nothing is uploaded for that call.
			if(jobsHash==null || jobsHash.size() == 0){
				return;
			}
			Hashtable jobDetails = (Hashtable)jobsHash.get(actualJbName);
			if(jobDetails==null || jobDetails.size() == 0){
				return;
			}			
			// Each field stays "-" unless its key holds a non-blank value, which is stored
			// trimmed; for example " Full " becomes "Full".
			String jobType = "-";
			String startTime = "-";
			String endTime = "-";
			String age = "-";
			String nextRun = "-";
			String message = "-";

			if(jobDetails.containsKey("Type")){
				String temp = (String)jobDetails.get("Type");
				if(temp != null && temp.trim().length() > 0){
					jobType = temp.trim();
				}else{
					jobType = "-";
				}
			}
			if(jobDetails.containsKey("Start")){
				String temp = (String)jobDetails.get("Start");
				if(temp != null && temp.trim().length() > 0){
					startTime = temp.trim();
				}else{
					startTime = "-";
				}
			}
			if(jobDetails.containsKey("Finish")){
				String temp = (String)jobDetails.get("Finish");
				if(temp != null && temp.trim().length() > 0){
					endTime = temp.trim();
				}else{
					endTime = "-";
				}
			}
			if(jobDetails.containsKey("Age")){
				String temp = (String)jobDetails.get("Age");
				if(temp != null && temp.trim().length() > 0){
					age = temp.trim();
				}else{
					age = "-";
				}
			}
			if(jobDetails.containsKey("NextRun")){
				String temp = (String)jobDetails.get("NextRun");
				if(temp != null && temp.trim().length() > 0){
					nextRun = temp.trim();
				}else{
					nextRun = "-";
				}
			}
			if(jobDetails.containsKey("Message")){
				String temp = (String)jobDetails.get("Message");
				if(temp != null && temp.trim().length() > 0){
					message = temp.trim();
				}else{
					message = "-";
				}
			}
			// Fields are joined in the order Type, Start, Finish, Age, NextRun, Message, using the
			// inherited fieldSep.
			String 	line  = 
					jobType+fieldSep+
					startTime+fieldSep+
					endTime+fieldSep+
					age+fieldSep+
					nextRun+fieldSep+
					message;				
			addLine(line);

		}
		catch(Exception e){
			e.printStackTrace();
		}
		// This is also reached when building the row threw, because that exception is only
		// printed.
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

			if(!uploadStatus)
				return;

		}
		catch(Exception e) {

			logToErrorFile("Error", "Exception while uploading");

		}


	}
}
