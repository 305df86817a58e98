/*
 * Hands the detail rows built by MariaEvtStgTest to the upload steps of EgTest_DD. Each of the
 * three methods casts the given test to MariaEvtStgTest and reads one of its lists: runningDDList,
 * nestingDDList or waitedDDLIst. It adds each non-empty row with addLine, then calls uploadResults
 * with its own arguments. A null or empty list ends the method before uploadResults; a failure
 * while adding rows is logged and the upload is still tried.
 */
package unnamed;

import java.util.ArrayList;

public class MariaEvtStgTest_DD extends EgTest_DD {

	/**
	 * Result of the most recent uploadResults call by any of the three methods; each call
	 * overwrites it.
	 */
	boolean uploadStatus = false;
	/**
	 * Replaced with the given test on every call.
	 */
	private MariaEvtStgTest obj =null;

	public MariaEvtStgTest_DD(String dir) {
		super(dir);		
	}

	/**
	 * Sends the rows for events with no end_event_id. A latestInstance of another type raises
	 * ClassCastException, which the first catch logs before the upload is tried.
	 */
	public void Running_events_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest latestInstance) {
		
		try{
			System.out.println("DD method entered");
			
			obj = (MariaEvtStgTest)latestInstance;
			ArrayList ddList = obj.runningDDList;
			System.out.println("dd List in ddmethod:"+ddList);
			// This return leaves the whole method, so nothing is uploaded when the list is null or
			// empty.
			if(ddList == null || ddList.isEmpty() || ddList.size() == 0){
				return;
			}
			int count = ddList.size();
			for(int i = 0; i < count; i++)
				{
					String s = (String) ddList.get(i);
					// Null or empty entries are skipped rather than added as blank lines.
					if(s != null && s.length() > 0){
						
						int tableIndex = 1;
						addLine(s);
						System.out.println("addline finished");
						
					}
				}
		}
		catch (Exception exception) {
			System.out.println("Error : Running_events_dd : Exception while adding DD : "+exception.toString());
			logToErrorFile("Error", "MariaEvtStgTest_DD:"+reportingName+":"+"Running_events_dd", exception.toString());
			exception.printStackTrace();
		}
		
		try{
			// Runs after the rows are added, and also after a failure while adding them; a false
			// result is only printed.
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if (!uploadStatus){
				System.out.println("Error : Running_events_dd : uploadstatus false");
				}
			}
			catch (Exception exception) {
			    exception.printStackTrace();
			
				System.out.println("Error : MariaEvtStgTest_DD : Exception while getting upload status : "+exception.toString());
				logToErrorFile("Error", "MariaEvtStgTest_DD:"+reportingName, "Error : MariaEvtStgTest_DD : Exception while getting upload status : "+exception.toString());
			}
		
	}
	
	/**
	 * Same steps as Running_events_dd, applied to the rows of events that have a nesting_event_id.
	 */
	public void Nested_events_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest latestInstance) {
		
		try{
			System.out.println("DD method entered");
			
			obj = (MariaEvtStgTest)latestInstance;
			ArrayList ddList1 = obj.nestingDDList;
			System.out.println("dd List in ddmethod:"+ddList1);
			if(ddList1 == null || ddList1.isEmpty() || ddList1.size() == 0){
				return;
			}
			int count1 = ddList1.size();
			for(int i = 0; i < count1; i++)
				{
					String s1 = (String) ddList1.get(i);
					if(s1 != null && s1.length() > 0){
						
						int tableIndex = 1;
						addLine(s1);
						System.out.println("addline finished");
						
					}
				}
		}
		catch (Exception exception) {
			System.out.println("Error : Nested_events_dd : Exception while adding DD : "+exception.toString());
			logToErrorFile("Error", "MariaEvtStgTest_DD:"+reportingName+":"+"Nested_events_dd", exception.toString());
			exception.printStackTrace();
		}
		
		try{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if (!uploadStatus){
				System.out.println("Error : Nested_events_dd : uploadstatus false");
				}
			}
			catch (Exception exception) {
			    exception.printStackTrace();
			
				System.out.println("Error : Nested_events_dd : Exception while getting upload status : "+exception.toString());
				logToErrorFile("Error", "MariaEvtStgTest_DD:"+reportingName, "Error : Nested_events_dd : Exception while getting upload status : "+exception.toString());
			}
		
	}
	
	/**
	 * Same steps applied to the rows of events that have a timer_wait, the ones behind the waited
	 * percentage measure.
	 */
	public void Waited_events_pct_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest latestInstance) {
		
		try{
			System.out.println("DD method entered");
			
			obj = (MariaEvtStgTest)latestInstance;
			ArrayList ddList1 = obj.waitedDDLIst;
			System.out.println("dd List in ddmethod:"+ddList1);
			if(ddList1 == null || ddList1.isEmpty() || ddList1.size() == 0){
				return;
			}
			int count1 = ddList1.size();
			for(int i = 0; i < count1; i++)
				{
					String s1 = (String) ddList1.get(i);
					if(s1 != null && s1.length() > 0){
						
						int tableIndex = 1;
						addLine(s1);
						System.out.println("addline finished");
						
					}
				}
		}
		catch (Exception exception) {
			System.out.println("Error : Waited_events_pct_dd : Exception while adding DD : "+exception.toString());
			logToErrorFile("Error", "MariaEvtStgTest_DD:"+reportingName+":"+"Waited_events_pct_dd", exception.toString());
			exception.printStackTrace();
		}
		
		try{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if (!uploadStatus){
				System.out.println("Error : newErrorUpdates_dd : uploadstatus false");
				}
			}
			catch (Exception exception) {
			    exception.printStackTrace();
			
				System.out.println("Error : newErrorUpdates_dd : Exception while getting upload status : "+exception.toString());
				logToErrorFile("Error", "AsAbapUpdReqTest_DD:"+reportingName, "Error : newErrorUpdates_dd : Exception while getting upload status : "+exception.toString());
			}
		
	}

}
