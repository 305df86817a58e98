/*
 * Builds the detail rows behind each of PitbossTest's four measures and uploads them. Each method
 * casts the test to PitbossTest and reads one of its lists. It adds every entry, trimmed, as a
 * line through addLine, and then calls uploadResults with the received context. The four methods
 * differ only in which list they read. An error while building rows is logged, and the upload is
 * still attempted.
 */
package unnamed;

import java.util.ArrayList;

public class PitbossTest_DD extends EgTest_DD{

	/**
	 * Holds the result of the most recent uploadResults call made by any of the four methods.
	 */
	boolean uploadStatus = false;
	public PitbossTest_DD(String dataDir)
	{
		super(dataDir);
	}
	//-----------------------------------------------------------------
	public void pb_watch_added_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,  String msmtHost,  
								String msmtTime, String state, EgTest tt)
	{	
		try
		{
			// A test of another type throws ClassCastException here; the catch below logs it, and
			// the upload still runs with no rows added.
			PitbossTest test = (PitbossTest)tt;
			ArrayList arr = test.dd_watchAdded;
			
			// For a non-null list the size test always passes, so only the null check filters; an
			// empty list simply adds no lines.
			if(arr!=null && arr.size()>=0)
			{
				for (int i=0; i<arr.size(); i++)
				{
					// Trimming removes the space left between the marker and the remaining text of
					// the log line.
					addLine(((String)arr.get(i)).trim());
				}			
			}
		}
		catch(Exception ex)
			{
				String s = com.eg.EgInstallInfo.getStackTraceAsString(ex);
				logToErrorFile("Error", s);
			}
		try{	
			// The upload runs whether or not rows were added, so a measure with no matching lines
			// is still uploaded.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,  msmtHost,  msmtTime, state);
			if(!uploadStatus)return;
		}catch(Exception ex){			
			logToErrorFile("Error", "Exception while uploading PitbossTest_DD Test");
			return;
		}		
	}
	//-----------------------------------------------------------------
	public void pb_watch_deleted_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, 
								 String msmtHost, String msmtTime, String state, EgTest tt)
	{	
		try
		{
			// Same flow as pb_watch_added_dd, but over the deleted-watch entries.
			PitbossTest test = (PitbossTest)tt;
			ArrayList arr = test.dd_watchDeleted;
			
			if(arr!=null && arr.size()>=0)
			{
				for (int i=0; i<arr.size(); i++)
				{
					addLine(((String)arr.get(i)).trim());
				}			
			}
		}
		catch(Exception ex)
			{
				String s = com.eg.EgInstallInfo.getStackTraceAsString(ex);
				logToErrorFile("Error", s);
			}
		try{	
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,  msmtHost,  msmtTime, state);
			if(!uploadStatus)return;
		}catch(Exception ex){			
			logToErrorFile("Error", "Exception while uploading PitbossTest_DD Test");
			return;
		}		
	}
	//-----------------------------------------------------------------
	public void pb_system_restarts_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, 
								 String msmtHost, String msmtTime, String state, EgTest tt)
	{	
		try
		{
			PitbossTest test = (PitbossTest)tt;
			// Reads the system-restart entries; the flow matches pb_watch_added_dd.
			ArrayList arr = test.dd_systemRestarts;
			
			if(arr!=null && arr.size()>=0)
			{
				for (int i=0; i<arr.size(); i++)
				{
					addLine(((String)arr.get(i)).trim());
				}			
			}
		}
		catch(Exception ex)
			{
				String s = com.eg.EgInstallInfo.getStackTraceAsString(ex);
				logToErrorFile("Error", s);
			}
		try{	
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,  msmtHost,  msmtTime, state);
			if(!uploadStatus)return;
		}catch(Exception ex){			
			logToErrorFile("Error", "Exception while uploading PitbossTest_DD Test");
			return;
		}		
	}
	//-----------------------------------------------------------------
	public void pb_process_restarts_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, 
								 String msmtHost, String msmtTime, String state, EgTest tt)
	{	
		try
		{
			PitbossTest test = (PitbossTest)tt;
			// Reads the process-restart entries; the flow matches pb_watch_added_dd.
			ArrayList arr = test.dd_processRestarts;
			
			if(arr!=null && arr.size()>=0)
			{
				for (int i=0; i<arr.size(); i++)
				{
					addLine(((String)arr.get(i)).trim());
				}			
			}
		}
		catch(Exception ex)
			{
				String s = com.eg.EgInstallInfo.getStackTraceAsString(ex);
				logToErrorFile("Error", s);
			}
		try{	
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,  msmtHost,  msmtTime, state);
			if(!uploadStatus)return;
		}catch(Exception ex){			
			logToErrorFile("Error", "Exception while uploading PitbossTest_DD Test");
			return;
		}		
	}

}
