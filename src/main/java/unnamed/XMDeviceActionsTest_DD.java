/*
 * Supplies the detail rows for the three status measures of XMDeviceActionsTest. Each method casts
 * the test object and looks up the rows stored under the action key in the matching table. It adds
 * each row with addLine and then sends them with uploadResults. A null or empty table, a missing
 * key or an empty row list returns before the upload; an exception while adding rows is logged,
 * and the upload still runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class XMDeviceActionsTest_DD extends EgTest_DD
{
	/**
	 * Result of the latest uploadResults call; stays false until an upload runs.
	 */
	boolean uploadStatus = false;

	public XMDeviceActionsTest_DD(String testIssue)
	{
		super(testIssue);
	}


	/**
	 * Reads completedDDHash; pending_dd and failed_dd differ only in the table they read.
	 */
	public void completed_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test_obj)
	{
		try
		{
			String key = "";
			XMDeviceActionsTest gTest_Obj= (XMDeviceActionsTest)test_obj;
			Hashtable completedDDHash = gTest_Obj.completedDDHash;
			if(completedDDHash == null || completedDDHash.size() == 0)
				return;
			
			// The key is the info text after a leading "+"; info without "+" leaves the key empty.
			if(info.startsWith("+"))
				key = info.substring(1);

			ArrayList lines = (ArrayList)completedDDHash.get(key);
			if(lines == null || lines.size() == 0)
				return;
			
			for(int i=0; i<lines.size(); i++)
			{
				String line = (String)lines.get(i);
				addLine(line);
			}
		}
		catch(Exception e)
		{
            logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}

		try
        {
            // A failed upload is logged without details, and uploadStatus keeps its previous
            // value.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
        }
        catch(Exception e)
        {
            logToErrorFile("Error",  "Exception while uploading XMDeviceActionsTest");
        }

	}

	/**
	 * Same steps as completed_dd, over pendingDDHash.
	 */
	public void pending_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test_obj)
	{
		try
		{
	
			String key = "";
			XMDeviceActionsTest gTest_Obj= (XMDeviceActionsTest)test_obj;

			Hashtable pendingDDHash = gTest_Obj.pendingDDHash;
			if(pendingDDHash == null || pendingDDHash.size() == 0)
				return;
			if(info.startsWith("+"))
				key = info.substring(1);
			ArrayList lines = (ArrayList)pendingDDHash.get(key);
			if(lines == null || lines.size() == 0)
				return;
			
			for(int i=0; i<lines.size(); i++)
			{
				String line = (String)lines.get(i);
				addLine(line);
			}
		}
		catch(Exception e)
		{
            logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}

		try
        {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
        }
        catch(Exception e)
        {
            logToErrorFile("Error",  "Exception while uploading XMDeviceActionsTest");
        }

	}

	/**
	 * Same steps as completed_dd, over failedDDHash.
	 */
	public void failed_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test_obj)
	{
		try
		{
			String key = "";
			XMDeviceActionsTest gTest_Obj= (XMDeviceActionsTest)test_obj;

			Hashtable failedDDHash = gTest_Obj.failedDDHash;
			if(failedDDHash == null || failedDDHash.size() == 0)
				return;
			
			if(info.startsWith("+"))
				key = info.substring(1);
			ArrayList lines = (ArrayList)failedDDHash.get(key);
			if(lines == null || lines.size() == 0)
				return;
			
			for(int i=0; i<lines.size(); i++)
			{
				String line = (String)lines.get(i);
				addLine(line);
			}
		}
		catch(Exception e)
		{
            logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}

		try
        {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
        }
        catch(Exception e)
        {
            logToErrorFile("Error",  "Exception while uploading XMDeviceActionsTest");
        }

	}

}
