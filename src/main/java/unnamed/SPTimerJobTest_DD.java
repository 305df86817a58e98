/*
 * Adds a failed-jobs row's detail lines by looking up that job's failure lines in the
 * SPTimerJobTest instance, then uploads the row.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public class SPTimerJobTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	public SPTimerJobTest_DD(String subgroupName) {
		super(subgroupName);
	}

	public void Failed_jobs_dd( String methodName,  String measureName,  String targetHost,  String reportingName, String portNo, String siteName,  String info,  String msmtHost,  String msmtTime,  String state,	EgTest test)
	{

		try{
			String fixJobName=null;
			HashMap failureDD = ((SPTimerJobTest)test).failure_DD;
			// Returning here also skips the upload below, so a run with no failed jobs uploads
			// nothing through this method.
			if(failureDD == null || failureDD.size() == 0)return;
			// Only info that starts with "+" yields a job name, e.g. "+JobA" looks up JobA; any
			// other info leaves the name null and finds no lines.
			if(info.startsWith("+"))
				fixJobName = info.substring(1);
			ArrayList job_data_list = (ArrayList)failureDD.get(fixJobName);
			if(job_data_list != null && job_data_list.size() > 0){
			for(int k1=0;k1 < job_data_list.size(); k1++)
					addLine((String)job_data_list.get(k1));
			}
		}catch(Exception e1){
			// A lookup error is logged, and the upload is still attempted.
			logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e1));
		}
		try{
			// targetHost is deliberately left out of the upload arguments.
			uploadStatus = uploadResults(methodName,measureName,reportingName, portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus == false)
			return;
		}catch(Exception ex){
			logToErrorFile("Error","Exception while uploading SPWebAppTest");
		}
	}
}
