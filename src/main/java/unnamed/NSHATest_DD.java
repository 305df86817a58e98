package unnamed;

import java.util.ArrayList;

/**
 * Drill-down handler for NSHATest. Each method copies one of that test's line lists into this
 * object with addLine, then uploads them under the given account, data source and tree ids.
 */
public class NSHATest_DD extends EgTest_DD
{
	/**
	 * Holds the result of the most recent uploadResults call made by any method of this instance.
	 */
	boolean uploadStatus = false;

	public NSHATest_DD(String nativeTestName)
	{
		super(nativeTestName);
	}

	/**
	 * Publishes the lines in dd_NSSysStopped. The list read is fixed by the method, whatever
	 * measure triggered the call.
	 */
	public void ns_system_stopped_dd(String  account_id, 
	 		String datasource,
					 String tree_id1, 
					 String tree_id2, 
					 String tree_id3, 
					 String tree_id4,
					 String time_thrshd,
					 String time_bsline,
					 String time_sample,
					 String time_frequency,EgTest egTestObject)
	{
		try
		{
			// If egTestObject is not an NSHATest, the cast throws and the catch below logs it. No
			// lines are added, but the upload step still runs.
			NSHATest    eg_NSHATest_Object = (NSHATest)egTestObject;  
			
			ArrayList nsSystemStopped =  (eg_NSHATest_Object).dd_NSSysStopped;

			// A null list adds no lines. An empty list leaves the loop with nothing to do.
			if(nsSystemStopped!= null && nsSystemStopped.size()>=0)
			{
				int nsDir_Size = nsSystemStopped.size();

				for(int i = 0; i < nsDir_Size;i++)
				{
					// Entries are cast to String and trimmed before they are added. A non-String
					// or null entry throws, which ends the copy at that point.
					addLine(  ( ( (String) nsSystemStopped.get(i) ).trim()));
				} 
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));
		}
		// The upload runs in its own try, so it happens even when collecting lines failed.
		// tree_id1 is not passed to it.
		try
		{
			uploadStatus = uploadResults(account_id,datasource,tree_id2,tree_id3,tree_id4,time_thrshd,time_bsline,time_sample,time_frequency);
			if(uploadStatus )
			{  
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error","Exception while uploading NSHATest_DD Test");
		}
	}

	/**
	 * Same steps as ns_system_stopped_dd, reading dd_haFailed.
	 */
	public void ha_propagation_failed_dd(String  account_id, 
	 		String datasource,
					 String tree_id1, 
					 String tree_id2, 
					 String tree_id3, 
					 String tree_id4,
					 String time_thrshd,
					 String time_bsline,
					 String time_sample,
					 String time_frequency,EgTest egTestObject)
	{
		try
		{
			NSHATest    eg_NSHATest_Object = (NSHATest)egTestObject;  
			
			ArrayList haFailed =  (eg_NSHATest_Object).dd_haFailed;

			if(haFailed!= null && haFailed.size()>=0)
			{
				int haFailed_Size = haFailed.size();

				for(int i = 0; i < haFailed_Size;i++)
				{
					addLine(  ( ( (String) haFailed.get(i) ).trim()));
				} 
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));
		}
		try
		{
			uploadStatus = uploadResults(account_id,datasource,tree_id2,tree_id3,tree_id4,time_thrshd,time_bsline,time_sample,time_frequency);
			if(uploadStatus )
			{  
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error","Exception while uploading NSHATest_DD Test");
		}
	}

	/**
	 * Same steps as ns_system_stopped_dd, reading dd_haSuccess.
	 */
	public void ha_propagation_success_dd(String  account_id, 
	 		String datasource,
					 String tree_id1, 
					 String tree_id2, 
					 String tree_id3, 
					 String tree_id4,
					 String time_thrshd,
					 String time_bsline,
					 String time_sample,
					 String time_frequency,EgTest egTestObject)
	{
		try
		{
			NSHATest    eg_NSHATest_Object = (NSHATest)egTestObject;  
			
			ArrayList haSuccess =  (eg_NSHATest_Object).dd_haSuccess;

			if(haSuccess!= null && haSuccess.size()>=0)
			{
				int haSuccess_Size = haSuccess.size();

				for(int i = 0; i < haSuccess_Size;i++)
				{
					addLine(  ( ( (String) haSuccess.get(i) ).trim()));
				} 
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));
		}
		try
		{
			uploadStatus = uploadResults(account_id,datasource,tree_id2,tree_id3,tree_id4,time_thrshd,time_bsline,time_sample,time_frequency);
			if(uploadStatus )
			{  
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error","Exception while uploading NSHATest_DD Test");
		}
	}

	/**
	 * Same steps as ns_system_stopped_dd, reading dd_haStateChanged.
	 */
	public void ha_state_change_dd(String  account_id, 
	 		String datasource,
					 String tree_id1, 
					 String tree_id2, 
					 String tree_id3, 
					 String tree_id4,
					 String time_thrshd,
					 String time_bsline,
					 String time_sample,
					 String time_frequency,EgTest egTestObject)
	{
		try
		{
			NSHATest    eg_NSHATest_Object = (NSHATest)egTestObject;  
			
			ArrayList haStateChanged =  (eg_NSHATest_Object).dd_haStateChanged;

			if(haStateChanged!= null && haStateChanged.size()>=0)
			{
				int haStateChanged_Size = haStateChanged.size();

				for(int i = 0; i < haStateChanged_Size;i++)
				{
					addLine(  ( ( (String) haStateChanged.get(i) ).trim()));
				} 
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));
		}
		try
		{
			uploadStatus = uploadResults(account_id,datasource,tree_id2,tree_id3,tree_id4,time_thrshd,time_bsline,time_sample,time_frequency);
			if(uploadStatus )
			{  
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error","Exception while uploading NSHATest_DD Test");
		}
	}

	/**
	 * Same steps as ns_system_stopped_dd, reading dd_clusterStateChanged.
	 */
	public void cluster_state_change_dd(String  account_id, 
	 		String datasource,
					 String tree_id1, 
					 String tree_id2, 
					 String tree_id3, 
					 String tree_id4,
					 String time_thrshd,
					 String time_bsline,
					 String time_sample,
					 String time_frequency,EgTest egTestObject)
	{
		try
		{
			NSHATest    eg_NSHATest_Object = (NSHATest)egTestObject;  
			
			ArrayList clusterStateChanged =  (eg_NSHATest_Object).dd_clusterStateChanged;

			if(clusterStateChanged!= null && clusterStateChanged.size()>=0)
			{
				int clusterStateChanged_Size = clusterStateChanged.size();

				for(int i = 0; i < clusterStateChanged_Size;i++)
				{
					addLine(  ( ( (String) clusterStateChanged.get(i) ).trim()));
				} 
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));
		}
		try
		{
			uploadStatus = uploadResults(account_id,datasource,tree_id2,tree_id3,tree_id4,time_thrshd,time_bsline,time_sample,time_frequency);
			if(uploadStatus )
			{  
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error","Exception while uploading NSHATest_DD Test");
		}
	}

}
