/*
 * Eight detail methods each take an OraRmanJobTest and pick one of its per-state string lists:
 * completed, failed, running, running with errors, running with warnings, completed with errors,
 * completed with warnings, or exceeded time limit. Each passes every non-null entry to the
 * inherited addLine, then calls uploadResults with the caller's identification arguments. All
 * eight share one shape: a first try block collects lines and logs any failure without stopping,
 * and a second try block does the upload. The obj and uploadStatus fields are overwritten on every
 * call, so they hold only the latest test and upload result.
 */
package unnamed;

import java.util.ArrayList;

public class OraRmanJobTest_DD extends EgTest_DD
{
	/**
	 * Result of the most recent uploadResults call from any of the eight methods; an upload that
	 * throws leaves the previous value in place.
	 */
	boolean uploadStatus = false;
	/**
	 * Set from the test argument at the start of every method, so it refers to whichever test was
	 * passed last.
	 */
	private OraRmanJobTest obj = null;
	/**
	 * The subject string is handed unchanged to EgTest_DD.
	 */
	public OraRmanJobTest_DD(String subject_cl)
	{
		super(subject_cl);
	}

	 /**
	  * The caller must pass an OraRmanJobTest, or the cast throws ClassCastException. That
	  * exception is caught and logged, and the upload still runs with no lines. The targetHost
	  * argument is never used.
	  */
	 public void Completed_jobs_dd(String methodName, String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost, String msmtTime, String state, EgTest test)
	 {
		try
		 	{
		 		// A non-OraRmanJobTest argument fails here, before any line is added.
		 		obj = (OraRmanJobTest)test;
		 		ArrayList arrCompJobs = obj.compledtedJobDDList;
		 		int totalJobs = 0;
		 		// A null list is treated as empty: the loop runs zero times and the upload still
		 		// happens.
		 		if(arrCompJobs !=null)
		 		totalJobs = arrCompJobs.size();
				for(int i=0;i< totalJobs ;i++)
				{
					String dd_comp_job = (String)arrCompJobs.get(i);
					// Null entries are skipped, so a list of "a", null, "b" adds two lines, "a"
					// then "b", in list order.
					if(dd_comp_job == null)
						continue;

					addLine(dd_comp_job);
				}
		 	}
		 		catch(Exception e)
		 	{
				// If the loop fails partway, lines already passed to addLine are not taken back
				// here, and the upload below sends whatever was added.
				logToErrorFile("Error","OraRmanJobTest_DD "+ e.toString());
				e.printStackTrace();
		 	}
			try {
				// Nine of the eleven arguments are forwarded; targetHost and the test object are
				// not.
				uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
				if (uploadStatus) { // uploaded to the database
					// do other stuff here. eg releasing internal resources like closing
					// files etc.
				}
			} catch (Exception e) {
				e.printStackTrace();
				logToErrorFile("Error","Exception while uploading");
		}
	 }
	 /**
	  * Same flow as Completed_jobs_dd, reading failedJobDDList; a wrong test type is caught and
	  * logged the same way, and targetHost is not used.
	  */
	 public void Failed_jobs_dd(String methodName, String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost, String msmtTime, String state, EgTest test)
	 {
		try
		 	{
		 		obj = (OraRmanJobTest)test;
		 		ArrayList arrCompJobs = obj.failedJobDDList;
		 		int totalJobs = 0;
		 		if(arrCompJobs !=null)
		 		totalJobs = arrCompJobs.size();
				for(int i=0;i< totalJobs ;i++)
				{
					String dd_comp_job = (String)arrCompJobs.get(i);
					if(dd_comp_job == null)
						continue;

					addLine(dd_comp_job);

				}
		 	}
		 		catch(Exception e)
		 	{
				logToErrorFile("Error","OraRmanJobTest_DD "+ e.toString());
				e.printStackTrace();
		 	}
			try {
				// The upload runs whether or not the line collection above succeeded.
				uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
				if (uploadStatus) {
				// do other stuff here. eg releasing internal resources like closing
				// files etc.
				}

			} catch (Exception e) {

				e.printStackTrace();
				logToErrorFile("Error","Exception while uploading");

		}
	 }
	 /**
	  * Same flow, reading runningJobDDList.
	  */
	 public void Running_jobs_dd(String methodName, String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost, String msmtTime, String state, EgTest test)
	{
		try
		 	{
		 		obj = (OraRmanJobTest)test;
		 		ArrayList arrCompJobs = obj.runningJobDDList;
		 		int totalJobs = 0;
		 		if(arrCompJobs !=null)
		 		totalJobs = arrCompJobs.size();
				for(int i=0;i< totalJobs ;i++)
				{
					String dd_comp_job = (String)arrCompJobs.get(i);
					if(dd_comp_job == null)
						continue;

					addLine(dd_comp_job);

				}
		 	}
		 		catch(Exception e)
		 	{
				logToErrorFile("Error","OraRmanJobTest_DD "+ e.toString());
				e.printStackTrace();
		 	}
			try {
				uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
				if (uploadStatus) {
				// do other stuff here. eg releasing internal resources like closing
				// files etc.
				}

			} catch (Exception e) {

				e.printStackTrace();
				logToErrorFile("Error","Exception while uploading");

		}
	}

	 /**
	  * Same flow, reading runErrorJobDDList.
	  */
	 public void Running_with_error_jobs_dd(String methodName, String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost, String msmtTime, String state, EgTest test)
	 {
		try
		 	{
		 		obj = (OraRmanJobTest)test;
		 		ArrayList arrCompJobs = obj.runErrorJobDDList;
		 		int totalJobs = 0;
		 		if(arrCompJobs !=null)
		 		totalJobs = arrCompJobs.size();
				for(int i=0;i< totalJobs ;i++)
				{
					String dd_comp_job = (String)arrCompJobs.get(i);
					if(dd_comp_job == null)
						continue;
					addLine(dd_comp_job);
				}

		 	}
		 		catch(Exception e)
		 	{
				logToErrorFile("Error","OraRmanJobTest_DD "+ e.toString());
				e.printStackTrace();
		 	}
			try {
				uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
				if (uploadStatus) {
				// do other stuff here. eg releasing internal resources like closing
				// files etc.
				}

			} catch (Exception e) {

				e.printStackTrace();
				logToErrorFile("Error","Exception while uploading");

		}
	 }

	 /**
	  * Same flow, reading runWarnJobDDList.
	  */
	 public void Running_with_warning_job_dd(String methodName, String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost, String msmtTime, String state, EgTest test)
	 {
		try
		 	{
		 		obj = (OraRmanJobTest)test;
		 		ArrayList arrCompJobs = obj.runWarnJobDDList;
		 		int totalJobs = 0;
		 		if(arrCompJobs !=null)
		 		totalJobs = arrCompJobs.size();
				for(int i=0;i< totalJobs ;i++)
				{
					String dd_comp_job = (String)arrCompJobs.get(i);
					if(dd_comp_job == null)
						continue;
					addLine(dd_comp_job);
				}
		 	}
		 		catch(Exception e)
		 	{
				logToErrorFile("Error","OraRmanJobTest_DD "+ e.toString());
				e.printStackTrace();
		 	}
			try {
				uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
				if (uploadStatus) {
				// do other stuff here. eg releasing internal resources like closing
				// files etc.
				}

			} catch (Exception e) {

				e.printStackTrace();
				logToErrorFile("Error","Exception while uploading");

		}
	 }

	 /**
	  * Same flow, reading completeErrorJobDDList.
	  */
	 public void Completed_with_error_job_dd(String methodName, String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost, String msmtTime, String state, EgTest test)
	{
		try
		 	{
			obj = (OraRmanJobTest)test;
			ArrayList arrCompJobs = obj.completeErrorJobDDList;
			int totalJobs = 0;
			if(arrCompJobs !=null)
				totalJobs = arrCompJobs.size();
			for(int i=0;i< totalJobs ;i++)
			{
				String dd_comp_job = (String)arrCompJobs.get(i);
				if(dd_comp_job == null)
					continue;
				addLine(dd_comp_job);
			}

		 	}
		 		catch(Exception e)
		 	{
				logToErrorFile("Error","OraRmanJobTest_DD "+ e.toString());
				e.printStackTrace();
		 	}
			try {
				uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
				if (uploadStatus) {
				// do other stuff here. eg releasing internal resources like closing
				// files etc.
				}

			} catch (Exception e) {

				e.printStackTrace();
				logToErrorFile("Error","Exception while uploading");

		}
	}
	 /**
	  * Same flow, reading completeWarnJobDDList.
	  */
	 public void Completed_withwarningjob_dd(String methodName, String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost, String msmtTime, String state, EgTest test)
	{
		try
		 	{
			obj = (OraRmanJobTest)test;
			ArrayList arrCompJobs = obj.completeWarnJobDDList;
			int totalJobs = 0;
			if(arrCompJobs !=null)
				totalJobs = arrCompJobs.size();
			for(int i=0;i< totalJobs ;i++)
			{
				String dd_comp_job = (String)arrCompJobs.get(i);
				if(dd_comp_job == null)
								continue;
				addLine(dd_comp_job);
			}

		 	}
		 		catch(Exception e)
		 	{
				logToErrorFile("Error","OraRmanJobTest_DD "+ e.toString());
				e.printStackTrace();
		 	}
			try {
				uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
				if (uploadStatus) {
				// do other stuff here. eg releasing internal resources like closing
				// files etc.
				}

			} catch (Exception e) {

				e.printStackTrace();
				logToErrorFile("Error","Exception while uploading");

		}
	}
	 /**
	  * Same flow, reading exceededDDList; the local name arrCompJobs is reused here even though
	  * the list holds time-limit entries.
	  */
	 public void Exceeded_time_limit_jobs_dd(String methodName, String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost, String msmtTime, String state, EgTest test)
	{
		try
		 	{
			obj = (OraRmanJobTest)test;
			ArrayList arrCompJobs = obj.exceededDDList;
			int totalJobs = 0;
			if(arrCompJobs !=null)
				totalJobs = arrCompJobs.size();
			for(int i=0;i< totalJobs ;i++)
			{
				String dd_comp_job = (String)arrCompJobs.get(i);
								if(dd_comp_job == null)
												continue;
								addLine(dd_comp_job);
			}
			}
		 		catch(Exception e)
		 	{
				logToErrorFile("Error","OraRmanJobTest_DD "+ e.toString());
				e.printStackTrace();
		 	}
			try {
				uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
				if (uploadStatus) {
				// do other stuff here. eg releasing internal resources like closing
				// files etc.
				}

			} catch (Exception e) {

				e.printStackTrace();
				logToErrorFile("Error","Exception while uploading");

		}
	}
}
