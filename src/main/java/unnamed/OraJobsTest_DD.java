/*
 * Turns row lists prepared by an OraJobsTest into detailed-diagnosis lines and uploads them. Each
 * method casts the passed EgTest to OraJobsTest, reads one of its lists, calls addLine once per
 * row and then calls uploadResults with the measurement context it was given. Failed-job and
 * broken-job rows are '#'-separated strings that are split and rejoined with fieldSep. The other
 * four lists are passed through as they are. A null or empty list makes a method return without
 * uploading, and the obj and uploadStatus fields are overwritten on each call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class OraJobsTest_DD extends EgTest_DD {
	/**
	 * Set by each method from its latest uploadResults call.
	 */
	boolean uploadStatus=false;
	/**
	 * Reassigned on every call by casting the EgTest argument, so it refers to whichever
	 * OraJobsTest was passed last; any other EgTest subtype makes the cast throw
	 * ClassCastException.
	 */
	private OraJobsTest obj=null;
	
	
public OraJobsTest_DD(String args) 
{
	super(args);
}
/**
 * Each failedJobsList_dd entry should hold six '#'-separated fields: job id, name, user, entity,
 * type and command. For example, "7#NIGHTLY#SCOTT#DB1#PLSQL#run" is re-emitted as the same six
 * values joined by fieldSep. The cast below sits outside the try, so a wrong argument type throws
 * to the caller instead of being logged.
 */
public void  Num_failed_jobs_dd(String methodName ,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime ,String state,EgTest eto) {
	String dataString=null;
		StringTokenizer stk=null;
		int len = 0;
        obj = (OraJobsTest)eto;
        ArrayList DD = obj.failedJobsList_dd;

		if(DD!=null)
			len=DD.size();
		try {
			// An empty or null list returns before uploadResults, so nothing is uploaded for that
			// measurement.
			if(len<=0) return;
			for(int i=0;i<len;i++) 
				{
				dataString = (String)DD.get(i);
				// StringTokenizer drops empty fields, so a row like "7##SCOTT#DB1#PLSQL#run"
				// yields only five tokens and counts as malformed.
				stk= new StringTokenizer(dataString,"#");
			    dataString="";
			    // A row without exactly six tokens, which includes a command that itself contains
			    // '#', still adds a line, but an empty one, so there is one output line per input
			    // row.
			    if(stk.countTokens()==6) 
			    	{
			    		String job_id=stk.nextToken();
						String job_name=stk.nextToken();
						String log_user=stk.nextToken();
						String entity_name=stk.nextToken();
						String job_type=stk.nextToken();
						String command=stk.nextToken();
			    		dataString = job_id + fieldSep + job_name+ fieldSep + log_user + fieldSep + entity_name + fieldSep + job_type + fieldSep + command;;
			    	}
			    	addLine(dataString);
				}
			// Upload runs only after every row is added; an exception from any row or from the
			// upload goes to the catch, so one bad entry stops the whole upload.
			uploadStatus=uploadResults(methodName ,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus)
			{
			}
			else {
			}
		}
		catch (Exception e) {
			logToErrorFile("Error","Exception while uploading");
		}
	}

/**
 * Same flow as the failed-jobs method, applied to brokenJobsList_dd rows of five fields: job id,
 * sid, user name, broken flag and failures.
 */
public void  Num_broken_jobs_dd(String methodName ,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime ,String state,EgTest eto) {
	String dataString=null;
		StringTokenizer stk=null;
		int len = 0;
        obj = (OraJobsTest)eto;
        ArrayList DD = obj.brokenJobsList_dd;

		if(DD!=null)
			len=DD.size();
		try {
			if(len<=0) return;
			for(int i=0;i<len;i++) 
				{
				dataString = (String)DD.get(i);
				stk= new StringTokenizer(dataString,"#");
			    dataString="";
			    if(stk.countTokens()==5) 
			    	{
			    		String job_id=stk.nextToken();
						String sid=stk.nextToken();
						String username=stk.nextToken();
						String broken="";
						String broken1=stk.nextToken();
						// The flag is compared trimmed and case-insensitively: "y" becomes "Yes",
						// "N " becomes "No", and anything else, such as "X", becomes "-".
						if(broken1.trim().equalsIgnoreCase("Y"))
							broken="Yes";
						else if(broken1.trim().equalsIgnoreCase("N"))
							broken="No";
						else
							broken="-";
						String failures=stk.nextToken();
						
			    		dataString = job_id + fieldSep + sid+ fieldSep + username + fieldSep + broken + fieldSep + failures;
			    	}
			    	addLine(dataString);
				}
			uploadStatus=uploadResults(methodName ,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus)
			{
			}
			else {
			}
		}
		catch (Exception e) {
			logToErrorFile("Error","Exception while uploading");
		}
	}
/**
 * Rows of runningJobsDDList go to addLine without reparsing, and null or empty strings are
 * skipped. Unlike the two methods above, gathering and uploading sit in separate try blocks. A
 * failure while reading rows, including a failed cast, is logged, and whatever lines were already
 * added are still uploaded.
 */
public void Num_running_jobs_dd(String methodName,
		String measureName, String targetHost, String reportingName, String portNo,
		String siteName, String info, String msmtHost, String msmtTime,
		String state, EgTest test) {
	
	try {
		obj = (OraJobsTest) test;
		ArrayList runningJobsDDList = obj.runningJobsDDList;

		// Returning from inside the first try also skips the upload block below, so an empty list
		// uploads nothing.
		if(runningJobsDDList==null || runningJobsDDList.size()<1) //returning if no data available
		{
			return;
		} else {
			int noOfRows = runningJobsDDList.size();

			for(int i=0;i<noOfRows;i++) {
				String _row = (String)runningJobsDDList.get(i);
				if(_row!=null && _row.length()>0){
				addLine(_row);
				}
			}

		}	
	}
	catch(Exception e){
		logToErrorFile("Error"," OraJobsTest_DD  Num_running_jobs_dd()"+e.toString());
		e.printStackTrace();
		
	}
	try {
		uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		if(uploadStatus){
		}
		else {
		}      	      
	}
	catch(Exception e){
		e.printStackTrace();
		logToErrorFile("Error","Exception while uploading");			
	}
}
/**
 * Same pass-through and separate upload step as the running-jobs method, for maxJobCpuTimeDDList.
 */
public void Max_cpu_time_dd(String methodName,
		String measureName, String targetHost, String reportingName, String portNo,
		String siteName, String info, String msmtHost, String msmtTime,
		String state, EgTest test) {
	
		try {
			obj = (OraJobsTest) test;
			ArrayList maxJobCpuTimeDDList = obj.maxJobCpuTimeDDList;

			if(maxJobCpuTimeDDList==null || maxJobCpuTimeDDList.size()<1) //returning if no data available
			{
				return;
			} else {
				int noOfRows = maxJobCpuTimeDDList.size();

				for(int i=0;i<noOfRows;i++) {
					String _row = (String)maxJobCpuTimeDDList.get(i);
					if(_row!=null && _row.length()>0){
					addLine(_row);
					}
				}

			}	
		}
		catch(Exception e){
			logToErrorFile("Error"," OraJobsTest_DD  Max_cpu_time_dd()"+e.toString());
			e.printStackTrace();
			
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus){
			}
			else {
			}      	      
		}
		catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");			
		}
	}
/**
 * Same pattern, for maxJobRunTimeDDList.
 */
public void Max_run_time_dd(String methodName,
		String measureName, String targetHost, String reportingName, String portNo,
		String siteName, String info, String msmtHost, String msmtTime,
		String state, EgTest test) {

		try {
			obj = (OraJobsTest) test;
			ArrayList maxJobRunTimeDDList = obj.maxJobRunTimeDDList;

			if(maxJobRunTimeDDList==null || maxJobRunTimeDDList.size()<1) //returning if no data available
			{
				return;
			} else {
				int noOfRows = maxJobRunTimeDDList.size();

				for(int i=0;i<noOfRows;i++) {
					String _row = (String)maxJobRunTimeDDList.get(i);
					if(_row!=null && _row.length()>0){
					addLine(_row);
					}
				}

			}	
		}
		catch(Exception e){
			logToErrorFile("Error"," OraJobsTest_DD  Max_run_time_dd()"+e.toString());
			e.printStackTrace();
			
		}
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus){
			}
			else {
			}      	      
		}
		catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");			
		}
	}
/**
 * Same pattern, for successfullJobsDDList.
 */
public void Successfull_jobs_dd(String methodName,
		String measureName, String targetHost, String reportingName, String portNo,
		String siteName, String info, String msmtHost, String msmtTime,
		String state, EgTest test) {

		try {
			obj = (OraJobsTest) test;
			ArrayList successfullJobsDDList = obj.successfullJobsDDList;

			if(successfullJobsDDList==null || successfullJobsDDList.size()<1) //returning if no data available
			{
				return;
			} else {
				int noOfRows = successfullJobsDDList.size();

				for(int i=0;i<noOfRows;i++) {
					String _row = (String)successfullJobsDDList.get(i);
					if(_row!=null && _row.length()>0){
					addLine(_row);
					}
				}

			}	
		}
		catch(Exception e){
			logToErrorFile("Error"," OraJobsTest_DD  Successfull_jobs_dd()"+e.toString());
			e.printStackTrace();
			
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus){
			}
			else {
			}      	      
		}
		catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");			
		}
	}
}
