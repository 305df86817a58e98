/*
 * Publishes the detail lines gathered by MSSQLISMsgeTest, one method per measure: each reads the
 * matching list from the test object, adds every entry as a line, then uploads. An empty or
 * missing list returns early with no upload. The methods differ only in which list they read.
 */
package unnamed;

import java.util.ArrayList;

public class MSSQLISMsgeTest_DD  extends EgTest_DD
{

	/**
	 * Holds the result of the latest upload; nothing here reads it back.
	 */
	boolean uploadStatus = false;
	ArrayList measureList= new ArrayList();
	String className = "";

	public MSSQLISMsgeTest_DD(String reportingName) 
	{
		super(reportingName);
		className = this.getClass().getName();
		System.out.println(className+" constructor");
	}	

	/**
	 * Publishes the error detail lines. If the cast or a line add throws, the exception is printed
	 * and the upload below still runs with whatever lines were added.
	 */
	public void  errorMsgCount_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest)
	{

		String debugMessage=" >> [ " + reportingName + " ] : [ " + className + " ] : [ " + msmtHost + " ] : >> [ " + methodName + "_dd ] ";


		try
		{
			// The test object must be an MSSQLISMsgeTest; another type throws ClassCastException,
			// which the catch below prints.
			MSSQLISMsgeTest orTest = (MSSQLISMsgeTest)egTest;

			ArrayList errorMsgList = orTest.errorMsgList;

			// No lines means no upload at all for this measure.
			if(errorMsgList == null || errorMsgList.size() < 1)
			{
				return;    
			}
			String output = "";

			for(int i=0; i < errorMsgList.size(); i++)
			{
				output = (String) errorMsgList.get(i);
				addLine(output);
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		// Upload failures are logged and printed, not rethrown, so one failing measure does not
		// stop the others.
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus == true)
			{   
			}
		}catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading "+className);
			e.printStackTrace();
		}
	}//end of method

	/**
	 * Same steps as errorMsgCount_dd, reading the warning list.
	 */
	public void  warningMsgCount_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest)
	{

		String debugMessage=" >> [ " + reportingName + " ] : [ " + className + " ] : [ " + msmtHost + " ] : >> [ " + methodName + "_dd ] ";


		try
		{
			MSSQLISMsgeTest orTest = (MSSQLISMsgeTest)egTest;

			ArrayList warningMsgList = orTest.warningMsgList;

			if(warningMsgList == null || warningMsgList.size() < 1)
			{
				return;    
			}


			String output = "";

			for(int i=0; i < warningMsgList.size(); i++)
			{
				output = (String) warningMsgList.get(i);
				addLine(output);
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus == true)
			{   
			}
		}catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading "+className);
			e.printStackTrace();
		}
	}//end of method

	/**
	 * Same steps as errorMsgCount_dd, reading the task-failed list.
	 */
	public void  taskFailedMsgCount_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest)
	{

		String debugMessage=" >> [ " + reportingName + " ] : [ " + className + " ] : [ " + msmtHost + " ] : >> [ " + methodName + "_dd ] ";


		try
		{
			MSSQLISMsgeTest orTest = (MSSQLISMsgeTest)egTest;

			ArrayList taskFailedMsgList = orTest.taskFailedMsgList;

			if(taskFailedMsgList == null || taskFailedMsgList.size() < 1)
			{
				return;    
			}
			String output = "";

			for(int i=0; i < taskFailedMsgList.size(); i++)
			{
				output = (String) taskFailedMsgList.get(i);
				addLine(output);
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus == true)
			{   
			}
		}catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading "+className);
			e.printStackTrace();
		}
	}//end of method

	/**
	 * Same steps as errorMsgCount_dd, reading the unknown-message list.
	 */
	public void  unknownMsgCount_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest)
	{

		String debugMessage=" >> [ " + reportingName + " ] : [ " + className + " ] : [ " + msmtHost + " ] : >> [ " + methodName + "_dd ] ";


		try
		{
			MSSQLISMsgeTest orTest = (MSSQLISMsgeTest)egTest;

			ArrayList unknownMsgList = orTest.unknownMsgList;

			if(unknownMsgList == null || unknownMsgList.size() < 1)
			{
				return;    
			}
			String output = "";

			for(int i=0; i < unknownMsgList.size(); i++)
			{
				output = (String) unknownMsgList.get(i);
				addLine(output);
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus == true)
			{   
			}
		}catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading "+className);
			e.printStackTrace();
		}
	}//end of method
}
