/*
 * Copies text lines from an NSHATest object's lists into this object and then uploads the result,
 * with one public method per kind of event. Each of the five methods takes the same measurement
 * arguments plus the test object. It casts the object to NSHATest, reads one ArrayList field,
 * passes each element trimmed to addLine, and then calls uploadResults with the measurement
 * arguments. The reading and the upload sit in separate try blocks, so a failure while reading is
 * logged and the upload still runs. Every call overwrites the shared uploadStatus field with its
 * upload result.
 */
package unnamed;

import java.util.ArrayList;

public class NSHATest_DD extends EgTest_DD
{
	/**
	 * Holds the result of the latest uploadResults call from any method here; if uploadResults
	 * throws, it keeps its earlier value, which is false until an upload succeeds.
	 */
	boolean uploadStatus = false;

	public NSHATest_DD(String nativeTestName)
	{
		super(nativeTestName);
	}

	/**
	 * Reports the lines held in dd_NSSysStopped, handing them to addLine in list order; an empty
	 * list adds nothing, but the upload below still happens.
	 */
	public void ns_system_stopped_dd(String  methodName, 
	 		String measureName,
					 String targetHost, 
					 String reportingName, 
					 String portNo, 
					 String siteName,
					 String info,
					 String msmtHost,
					 String msmtTime,
					 String state,EgTest egTestObject)
	{
		try
		{
			// If egTestObject is not an NSHATest, this cast throws ClassCastException, the catch
			// below logs the stack trace, and no lines are added.
			NSHATest    eg_NSHATest_Object = (NSHATest)egTestObject;  
			
			ArrayList nsSystemStopped =  (eg_NSHATest_Object).dd_NSSysStopped;

			if(nsSystemStopped!= null && nsSystemStopped.size()>=0)
			{
				int nsDir_Size = nsSystemStopped.size();

				for(int i = 0; i < nsDir_Size;i++)
				{
					// Each element must be a non-null String; otherwise this line throws, the loop
					// stops, and lines added before it stay added. For example, with ["  a ",
					// null, "b"] only "a" is added before the exception is logged.
					addLine(  ( ( (String) nsSystemStopped.get(i) ).trim()));
				} 
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));
		}
		// The upload runs in its own try, so it happens even when collecting lines failed.
		// targetHost is not passed to it.
		try
		{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus )
			{  
			}
		}
		catch(Exception e)
		{
			// An upload failure is logged with this fixed message and no stack trace, unlike a
			// failure while reading the list.
			logToErrorFile("Error","Exception while uploading NSHATest_DD Test");
		}
	}

	/**
	 * Same read-then-upload steps as ns_system_stopped_dd, applied to the dd_haFailed list.
	 */
	public void ha_propagation_failed_dd(String  methodName, 
	 		String measureName,
					 String targetHost, 
					 String reportingName, 
					 String portNo, 
					 String siteName,
					 String info,
					 String msmtHost,
					 String msmtTime,
					 String state,EgTest egTestObject)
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
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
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
	 * Same steps applied to dd_haSuccess.
	 */
	public void ha_propagation_success_dd(String  methodName, 
	 		String measureName,
					 String targetHost, 
					 String reportingName, 
					 String portNo, 
					 String siteName,
					 String info,
					 String msmtHost,
					 String msmtTime,
					 String state,EgTest egTestObject)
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
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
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
	 * Same steps applied to dd_haStateChanged.
	 */
	public void ha_state_change_dd(String  methodName, 
	 		String measureName,
					 String targetHost, 
					 String reportingName, 
					 String portNo, 
					 String siteName,
					 String info,
					 String msmtHost,
					 String msmtTime,
					 String state,EgTest egTestObject)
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
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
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
	 * Same steps applied to dd_clusterStateChanged.
	 */
	public void cluster_state_change_dd(String  methodName, 
	 		String measureName,
					 String targetHost, 
					 String reportingName, 
					 String portNo, 
					 String siteName,
					 String info,
					 String msmtHost,
					 String msmtTime,
					 String state,EgTest egTestObject)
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
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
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
