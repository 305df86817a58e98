/*
 * Copies the NIC event lines gathered by an NSIntrTest into this object and then uploads them,
 * with one public method per event list. Each method casts its EgTest argument to NSIntrTest,
 * reads one of the nine list fields, passes each element trimmed to addLine, and then calls
 * uploadResults with its measurement arguments. The lists are read straight from the NSIntrTest
 * fields, so a method sees the entries computeMeasures has added since the last freeTest; right
 * after freeTest it adds no lines. Failures while reading and during the upload are caught and
 * logged separately, and each call overwrites uploadStatus.
 */
package unnamed;

import java.util.ArrayList;

public class NSIntrTest_DD extends EgTest_DD
{
	/**
	 * Latest uploadResults result across all methods here; it keeps its earlier value when
	 * uploadResults throws.
	 */
	boolean uploadStatus = false;

	public NSIntrTest_DD(String nativeTestName)
	{
		super(nativeTestName);
	}

	/**
	 * Reports nicStopEvent, the text after NICSTOP in each matched line. NSIntrTest keeps the text
	 * starting right after the marker, so it often begins with a space; the trim below turns "
	 * eth0 down" into "eth0 down".
	 */
	public void ni_stop_event_dd(String  methodName, 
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
			// A test object of another class makes this cast throw; the catch logs the stack
			// trace, no lines are added, and the upload below still runs.
			NSIntrTest    eg_NSIntrTest_Object = (NSIntrTest)egTestObject;  
			
			ArrayList nicStopEvent =  (eg_NSIntrTest_Object).nicStopEvent;

			// An empty list passes this test and adds no lines; only a null list skips the loop.
			if(nicStopEvent!= null && nicStopEvent.size()>=0)
			{
				int nicStopEvent_Size = nicStopEvent.size();

				for(int i = 0; i < nicStopEvent_Size;i++)
				{
					// A null or non-String element throws here, which ends the loop with the
					// earlier elements already added.
					addLine(  ( ( (String) nicStopEvent.get(i) ).trim()));
				} 
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));
		}
		// The upload is wrapped separately, so it runs even if collecting lines failed. targetHost
		// is not passed to it.
		try
		{
			// Runs after the loop, so every line handed to addLine is in place before the upload
			// starts.
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus )
			{  
			}
		}
		catch(Exception e)
		{
			// An upload failure gets this fixed message with no stack trace, unlike a failure
			// while reading the list.
			logToErrorFile("Error","Exception while uploading NSIntrTest_DD Test");
		}
	}

	/**
	 * Reports nicStartEvent, the text that followed NICSTART, with the same read-then-upload steps
	 * as ni_stop_event_dd.
	 */
	public void ni_start_event_dd(String  methodName, 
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
			NSIntrTest    eg_NSIntrTest_Object = (NSIntrTest)egTestObject;  
			
			ArrayList nicStartEvent =  (eg_NSIntrTest_Object).nicStartEvent;

			if(nicStartEvent!= null && nicStartEvent.size()>=0)
			{
				int nicStartEvent_Size = nicStartEvent.size();

				for(int i = 0; i < nicStartEvent_Size;i++)
				{
					addLine(  ( ( (String) nicStartEvent.get(i) ).trim()));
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
			logToErrorFile("Error","Exception while uploading NSIntrTest_DD Test");
		}
	}

	/**
	 * Reports nicHungStateEvent, which NSIntrTest fills from lines containing NICHANG.
	 */
	public void ni_hung_state_dd(String  methodName, 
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
			NSIntrTest    eg_NSIntrTest_Object = (NSIntrTest)egTestObject;  
			
			ArrayList nicHungStateEvent =  (eg_NSIntrTest_Object).nicHungStateEvent;

			if(nicHungStateEvent!= null && nicHungStateEvent.size()>=0)
			{
				int nicHungStateEvent_Size = nicHungStateEvent.size();

				for(int i = 0; i < nicHungStateEvent_Size;i++)
				{
					addLine(  ( ( (String) nicHungStateEvent.get(i) ).trim()));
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
			logToErrorFile("Error","Exception while uploading NSIntrTest_DD Test");
		}
	}

	/**
	 * Reports nicResetEvent, which NSIntrTest fills from lines containing NICRESET.
	 */
	public void ni_restet_event_dd(String  methodName, 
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
			NSIntrTest    eg_NSIntrTest_Object = (NSIntrTest)egTestObject;  
			
			ArrayList nicResetEvent =  (eg_NSIntrTest_Object).nicResetEvent;

			if(nicResetEvent!= null && nicResetEvent.size()>=0)
			{
				int nicResetEvent_Size = nicResetEvent.size();

				for(int i = 0; i < nicResetEvent_Size;i++)
				{
					addLine(  ( ( (String) nicResetEvent.get(i) ).trim()));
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
			logToErrorFile("Error","Exception while uploading NSIntrTest_DD Test");
		}
	}

	/**
	 * Reports interfaceFromChannel, which NSIntrTest fills from lines containing NICMIGRATE.
	 */
	public void intr_chnl_evnt_dd(String  methodName, 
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
			NSIntrTest    eg_NSIntrTest_Object = (NSIntrTest)egTestObject;  
			
			ArrayList interfaceFromChannel =  (eg_NSIntrTest_Object).interfaceFromChannel;

			if(interfaceFromChannel!= null && interfaceFromChannel.size()>=0)
			{
				int interfaceFromChannel_Size = interfaceFromChannel.size();

				for(int i = 0; i < interfaceFromChannel_Size;i++)
				{
					addLine(  ( ( (String) interfaceFromChannel.get(i) ).trim()));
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
			logToErrorFile("Error","Exception while uploading NSIntrTest_DD Test");
		}
	}

	/**
	 * Reports interfaceThroughput, which NSIntrTest fills from NICLOW_THROUGHPUT lines.
	 */
	public void intr_throput_dd(String  methodName, 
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
			NSIntrTest    eg_NSIntrTest_Object = (NSIntrTest)egTestObject;  
			
			ArrayList interfaceThroughput =  (eg_NSIntrTest_Object).interfaceThroughput;

			if(interfaceThroughput!= null && interfaceThroughput.size()>=0)
			{
				int interfaceThroughput_Size = interfaceThroughput.size();

				for(int i = 0; i < interfaceThroughput_Size;i++)
				{
					addLine(  ( ( (String) interfaceThroughput.get(i) ).trim()));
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
			logToErrorFile("Error","Exception while uploading NSIntrTest_DD Test");
		}
	}

	/**
	 * Reports nicThroughput, which NSIntrTest fills from lines containing NICNORMAL_THROUPUT.
	 */
	public void nic_throput_dd(String  methodName, 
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
			NSIntrTest    eg_NSIntrTest_Object = (NSIntrTest)egTestObject;  
			
			ArrayList nicThroughput =  (eg_NSIntrTest_Object).nicThroughput;

			if(nicThroughput!= null && nicThroughput.size()>=0)
			{
				int nicThroughput_Size = nicThroughput.size();

				for(int i = 0; i < nicThroughput_Size;i++)
				{
					addLine(  ( ( (String) nicThroughput.get(i) ).trim()));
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
			logToErrorFile("Error","Exception while uploading NSIntrTest_DD Test");
		}
	}

	/**
	 * Reports interfacePoweredON, which NSIntrTest fills from NICPOWERON lines.
	 */
	public void intr_power_on_dd(String  methodName, 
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
			NSIntrTest    eg_NSIntrTest_Object = (NSIntrTest)egTestObject;  
			
			ArrayList interfacePoweredON =  (eg_NSIntrTest_Object).interfacePoweredON;

			if(interfacePoweredON!= null && interfacePoweredON.size()>=0)
			{
				int interfacePoweredON_Size = interfacePoweredON.size();

				for(int i = 0; i < interfacePoweredON_Size;i++)
				{
					addLine(  ( ( (String) interfacePoweredON.get(i) ).trim()));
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
			logToErrorFile("Error","Exception while uploading NSIntrTest_DD Test");
		}
	}

	/**
	 * Reports interfacePoweredOFF, which NSIntrTest fills from NICPOWEROFF lines, the last marker
	 * it tests.
	 */
	public void intr_power_off_dd(String  methodName, 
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
			NSIntrTest    eg_NSIntrTest_Object = (NSIntrTest)egTestObject;  
			
			ArrayList interfacePoweredOFF =  (eg_NSIntrTest_Object).interfacePoweredOFF;

			if(interfacePoweredOFF!= null && interfacePoweredOFF.size()>=0)
			{
				int interfacePoweredOFF_Size = interfacePoweredOFF.size();

				for(int i = 0; i < interfacePoweredOFF_Size;i++)
				{
					addLine(  ( ( (String) interfacePoweredOFF.get(i) ).trim()));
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
			logToErrorFile("Error","Exception while uploading NSIntrTest_DD Test");
		}
	}

}
