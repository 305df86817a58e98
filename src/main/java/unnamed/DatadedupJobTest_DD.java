/*
 * Writes the job rows stored by DatadedupJobTest as detail lines and uploads them. Running_job_dd
 * reads runningJobsList and Queued_job_dd reads queuedJobsList; apart from that, the two methods
 * run the same steps. Each joins every stored 14-column row with fieldSep into one line through
 * addLine, then hands its call arguments to uploadResults. Both depend on
 * DatadedupJobTest.computeMeasures having filled the lists beforehand, and on freeTest not having
 * cleared them since.
 */
package unnamed;

import java.util.ArrayList;

public class DatadedupJobTest_DD extends EgTest_DD
{

/**
 * Holds the result of the last uploadResults call made by either method.
 */
boolean uploadStatus = false;

	public DatadedupJobTest_DD(String args)
	{
		super(args);
	}	

	public void Running_job_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state, EgTest eg) 
	{
		// Throws ClassCastException if eg is not a DatadedupJobTest; this cast sits outside any
		// try block.
		DatadedupJobTest dedupEg = (DatadedupJobTest)eg;

		// The result of substring is not kept, so info reaches uploadResults unchanged. A
		// null info throws NullPointerException here.
		info.substring(1);
		ArrayList mainList = null;
		ArrayList tempList = null;

		mainList = dedupEg.runningJobsList;
			
		// With no stored running jobs, nothing is uploaded at all, not even an empty result.
		if(mainList == null || mainList.size() == 0)
			return;
				

		for(int i=0,size=mainList.size();i<size;i++) 
		{
			tempList = (ArrayList)mainList.get(i);
							
			// Rows need 14 columns because indexes 0 to 13 are read. DatadedupJobTest builds its
			// rows this way after dropping the state column.
			if(tempList == null || tempList.size() < 14)
				continue;


			String jobName = (String)tempList.get(0);
			String jobStatus = (String)tempList.get(1);
			String volumeDriveLetter = (String)tempList.get(2);
			String scheduleType = (String)tempList.get(3);
			String timeElapsed = (String)tempList.get(4);
			String timeRemaining = (String)tempList.get(5);
			String errors = (String)tempList.get(6);
			String warnings = (String)tempList.get(7);
			String messages = (String)tempList.get(8);
			String sucessLogs = (String)tempList.get(9);
			String detailedError = (String)tempList.get(10);
			String volumeStatus = (String)tempList.get(11);
			String isFull = (String)tempList.get(12);
			String volumeName = (String)tempList.get(13);


			// The columns in the line follow the stored order. targetHost is not used anywhere in
			// this method.
			addLine(jobName 				+ fieldSep+
            		jobStatus 				+ fieldSep+
            		volumeDriveLetter 		+ fieldSep+
            		scheduleType 			+ fieldSep+
            		timeElapsed 			+ fieldSep+
					timeRemaining 			+ fieldSep+
            		errors 					+ fieldSep+
            		warnings 				+ fieldSep+
            		messages 				+ fieldSep+
            		sucessLogs 				+ fieldSep+
            		detailedError 			+ fieldSep+
            		volumeStatus 			+ fieldSep+
            		isFull 					+ fieldSep+
            		volumeName);
							
		}					

		// Failures in uploadResults are logged and swallowed, so the caller sees a normal return
		// either way.
		try 
		{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus)
			{
				return;
			}			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading [DatadedupJobTest_DD]");
		}	
	}


	public void Queued_job_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state, EgTest eg) 
	{
		// Runs the same steps as Running_job_dd, but against queuedJobsList. The substring result
		// is likewise discarded, and a null info throws here as well.
		DatadedupJobTest dedupEg = (DatadedupJobTest)eg;

		info.substring(1);
		ArrayList mainList = null;
		ArrayList tempList = null;

		mainList = dedupEg.queuedJobsList;
			
		// An empty queued list skips the upload.
		if(mainList == null || mainList.size() == 0)
			return;
				

		for(int i=0,size=mainList.size();i<size;i++) 
		{
			tempList = (ArrayList)mainList.get(i);
				
			// The 14-column minimum matches the rows that DatadedupJobTest puts into
			// queuedJobsList.
			if(tempList == null || tempList.size() < 14)
				continue;


			String jobName = (String)tempList.get(0);
			String jobStatus = (String)tempList.get(1);
			String volumeDriveLetter = (String)tempList.get(2);
			String scheduleType = (String)tempList.get(3);
			String timeElapsed = (String)tempList.get(4);
			String timeRemaining = (String)tempList.get(5);
			String errors = (String)tempList.get(6);
			String warnings = (String)tempList.get(7);
			String messages = (String)tempList.get(8);
			String sucessLogs = (String)tempList.get(9);
			String detailedError = (String)tempList.get(10);
			String volumeStatus = (String)tempList.get(11);
			String isFull = (String)tempList.get(12);
			String volumeName = (String)tempList.get(13);


			addLine(jobName 				+ fieldSep+
            		jobStatus 				+ fieldSep+
            		volumeDriveLetter 		+ fieldSep+
            		scheduleType 			+ fieldSep+
            		timeElapsed 			+ fieldSep+
					timeRemaining 			+ fieldSep+
            		errors 					+ fieldSep+
            		warnings 				+ fieldSep+
            		messages 				+ fieldSep+
            		sucessLogs 				+ fieldSep+
            		detailedError 			+ fieldSep+
            		volumeStatus 			+ fieldSep+
            		isFull 					+ fieldSep+
            		volumeName);


		}

			

		try 
		{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus)
			{
				return;
			}			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading [DatadedupJobTest_DD]");
		}

	}


	/**
	 * Only constructs an instance; neither job method runs.
	 */
	public static void main(String []args)
	{

		new DatadedupJobTest_DD("trr");

	}
}
