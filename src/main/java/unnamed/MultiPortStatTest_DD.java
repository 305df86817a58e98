/*
 * Turns the per-target lines that MultiPortStatTest collected into detailed-diagnosis rows. Each
 * method copies one list into addLine, then calls uploadResults with the caller's identifying
 * values.
 */
package unnamed;

import java.util.ArrayList;

public class MultiPortStatTest_DD extends EgTest_DD
{
	/**
	 * Result of the latest uploadResults call, shared by both methods.
	 */
	boolean uploadStatus = false;
	
	public MultiPortStatTest_DD(String idPrefix)
	{
		super(idPrefix);
	}

	public void avg_availabilty_dd(String methodName, String measureName, String targetHost, String reportingName,String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest e)
	{
		try
		{
			// If the test is not a MultiPortStatTest, this cast throws; the exception is logged
			// and the upload below still runs.
			ArrayList list = ((MultiPortStatTest)e).availabilityDD;

			// With no lines there is nothing to report, so the method returns before
			// uploadResults.
			if (list == null || list.size() == 0)
				return;

			for (int i=0; i<list.size(); i++)
			{
				String line = (String)list.get(i);
				addLine(line);
			}
		}
		catch(Exception ex)
		{
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(ex));
		}
		
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
				return;
		}
		catch(Exception ex)
		{
			logToErrorFile("Error", "Exception while uploading Multi-Port Status test");
		}
	}

	public void avg_resp_time_dd(String methodName, String measureName, String targetHost, String reportingName,String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest e)
	{
		try
		{
			// Same flow as avg_availabilty_dd, but over the response-time lines.
			ArrayList list = ((MultiPortStatTest)e).responseDD;

			if (list == null || list.size() == 0)
				return;

			for (int i=0; i<list.size(); i++)
			{
				String line = (String)list.get(i);
				addLine(line);
			}
		}
		catch(Exception ex)
		{
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(ex));
		}
		
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
				return;
		}
		catch(Exception ex)
		{
			logToErrorFile("Error", "Exception while uploading Multi-Port Status test");
		}
	}
}
