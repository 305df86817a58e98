package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/********************************************************************************************************
 * 	Name 			:	AppVolActTrailTest_DD.java
 * 					
 * 	About			: 	This class provides methods which are invoked depending upon status of the metrics defined in testInfo file.
 * 						DD measures will be available only when Info,warn and Error event are raised via code
 * 
 *************************************************************************************************************/

public class AppVolActTrailTest_DD extends EgTest_DD{

	boolean uploadStatus=false;

	public AppVolActTrailTest_DD(String testName){
		super(testName);
	}

	/**
	 * This is called for the Info event.
	 * Lines are added for the event type and the results are uploaded.
	 * */
	public void Info_event_dd( String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest testObject)
	{
		//First log all lines
		ArrayList lines=null;

		try
		{
			AppVolActTrailTest adTestObject=(AppVolActTrailTest)testObject;
			// The first character of info is dropped, so "XInfo" looks up key "Info"; an empty
			// info throws here and the lines are skipped.
			String eventType=info.substring(1,info.length());

			// When Info detail is turned off, the method returns before uploading, unlike the Warn
			// and Error handlers, which always upload.
			if(!adTestObject.isNeedDDForInfo)
				return;

			Hashtable htDD_Info=adTestObject.htDD_info;

			// A missing table or event key adds no lines, but the upload below still runs.
			if(htDD_Info!=null && htDD_Info.containsKey(eventType))
			{
				lines=(ArrayList)htDD_Info.get(eventType);
				if(lines!=null && lines.size()>0)
				{
					for(int i=0;i<lines.size();i++)
						addLine(((String)lines.get(i)));
				}

			}

		} catch(Exception e){}

		try
		{
			// uploadStatus is a field, so it keeps the result of the last upload made by this
			// instance.
			uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)return;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();

			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * This is called for the Warn event.
	 * Lines are added for the event type and the results are uploaded.
	 * */
	public void Warn_event_dd( String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest testObject)
	{
		//First log all lines
		ArrayList lines=null;

		try
		{
			AppVolActTrailTest adTestObject=(AppVolActTrailTest)testObject;
			// Warn has no enable flag; the key is info without its first character.
			String eventType=info.substring(1,info.length());

			Hashtable htDD_Warn=adTestObject.htDD_Warn;

			if(htDD_Warn!=null && htDD_Warn.containsKey(eventType))
			{
				lines=(ArrayList)htDD_Warn.get(eventType);
				if(lines!=null && lines.size()>0)
				{
					for(int i=0;i<lines.size();i++)
						addLine(((String)lines.get(i)));
				}

			}

		} catch(Exception e){}

		try
		{
			uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)return;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();

			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * This is called for the Error event.
	 * Lines are added for the event type and the results are uploaded.
	 * */
	public void Error_event_dd( String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest testObject)
	{
		//First log all lines
		ArrayList lines=null;

		try
		{
			AppVolActTrailTest adTestObject=(AppVolActTrailTest)testObject;
			// Error uploads unconditionally, with only the lines found under this key.
			String eventType=info.substring(1,info.length());

			Hashtable htDD_Error=adTestObject.htDD_Error;

			if(htDD_Error!=null && htDD_Error.containsKey(eventType))
			{
				lines=(ArrayList)htDD_Error.get(eventType);
				if (lines != null && lines.size() > 0)
				{
					for (int i = 0; i < lines.size(); i++)
						addLine(((String) lines.get(i)));
				}
			}

		} catch(Exception e){}

		try
		{
			uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)return;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();

			logToErrorFile("Error", "Exception while uploading");
		}
	}

	public static void main(String[] args){
	}
}
