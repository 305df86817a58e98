/*
 * Writes detail lines for an SfInstanceTest and uploads them. Each method casts the given test to
 * SfInstanceTest, adds every string from one of its lists as a line, then calls uploadResults.
 * Reading and uploading sit in separate try blocks, so an upload is attempted even when reading
 * the list failed.
 */
package unnamed;

import java.util.ArrayList;

public class SfInstanceTest_DD extends EgTest_DD
{

	/**
	 * Result of the latest uploadResults call; both branches that test it do nothing.
	 */
	boolean uploadStatus=false;
	public SfInstanceTest_DD(String name) 
	{
		super(name);
	}
	
	public void instance_status_dd(String methodName,String measureName,String targetHost,String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
	{

		try
		{
			// A test that is not an SfInstanceTest throws here; the error is logged and the upload
			// below still runs with no lines added.
			ArrayList ddInstanceMsg=((SfInstanceTest)test).ddInstanceMsg;
			
			if(ddInstanceMsg!=null && ddInstanceMsg.size()>=0)
			{
				int size=ddInstanceMsg.size();
				for(int i=0;i<size;i++)
					addLine((String)ddInstanceMsg.get(i));
			}
		
		} 
		catch(Exception e)
		{
			logToErrorFile("Error",
					EgInstallInfo.getStackTraceAsString(e));
		}
		try 
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus)
			{

			}
			else
			{

			}
		} 
		catch(Exception e)
		{
			logToErrorFile("Error",
					"Exception while uploading SfInstanceTest_DD Test");
		}
	
	}
	
	/**
	 * Same flow as instance_status_dd, but writes the maintenance records in ddInstanceList, which
	 * hold only events not reported on the previous run.
	 */
	public void Planned_maintenance_dd(String methodName,String measureName,String targetHost,String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
	{

		try
		{
			ArrayList ddInstanceList=((SfInstanceTest)test).ddInstanceList;
			
			if(ddInstanceList!=null && ddInstanceList.size()>=0)
			{
				int size=ddInstanceList.size();
				for(int i=0;i<size;i++)
					addLine((String)ddInstanceList.get(i));
			}
		
		} 
		catch(Exception e)
		{
			logToErrorFile("Error",
					EgInstallInfo.getStackTraceAsString(e));
		}
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus)
			{

			}
			else
			{

			}
		} 
		catch(Exception e)
		{
			logToErrorFile("Error",
					"Exception while uploading SfInstanceTest_DD Test");
		}
	
	}
}
