/*
 * Sends the restart detail lines of a MariaUptimeTest for its Is_rebooted measure: each non-empty
 * line is added with addLine, then uploadResults is called.
 */
package unnamed;

import java.util.ArrayList;

public class MariaUptimeTest_DD extends EgTest_DD
{
	
	boolean uploadStatus = false;
	private MariaUptimeTest obj = null;
	
	public MariaUptimeTest_DD(String reportingName)
	{
		super(reportingName);
	}
	
	public  void Is_rebooted_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test)
	{
		try
		{
			// A test that is not a MariaUptimeTest fails this cast; the error is logged and the
			// upload below is still attempted.
			obj= (MariaUptimeTest)test;	
			ArrayList mariaUptimeDDList = obj.mariaUptimeDDList;
			
			// With no restart lines, the method returns before uploadResults, so nothing is
			// uploaded.
			if (mariaUptimeDDList == null || mariaUptimeDDList.size() < 1 )
			{
				return;
			}
			
			int dataSize=mariaUptimeDDList.size();
			for (int i=0 ; i<dataSize; i++)
			{
				String each=(String)mariaUptimeDDList.get(i);
				if (each!=null && each.length()>0)
				{
					addLine(each);
				}
				
			}
		
			
		}
		catch(Exception e)
		{
			logToErrorFile("Error", " MsSqlUptimeTest_DD " +e.toString());	
			e.printStackTrace();
		}
	
		try
		{
			// The upload result is stored but does not change what happens; both branches just
			// return.
			uploadStatus =  uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			
			if(uploadStatus)
			{
				return;
			}
			else
			{
				return;
			}
			
		}
		catch (Exception e)
		{
			/**
					 Deals with the failure case.
					 **/
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
			
			return;
		}
	}
	
	
}
