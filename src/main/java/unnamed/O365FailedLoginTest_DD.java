/*
 * Uploads the failed-login rows that O365FailedLoginTest left in LoginFailed. Failed_log_dd adds
 * each row through addLine and then calls uploadResults, and it returns before the upload when the
 * list is null or empty.
 */
package unnamed;

import java.util.ArrayList;

public class O365FailedLoginTest_DD extends EgTest_DD 
{
	public O365FailedLoginTest_DD(String name)
	{
		super(name);
	}
	
	boolean uploadStatus= false;
	
	public void Failed_log_dd(String methodName,
			 String measureName,
			 String targetHost,
			 String reportingName,
			 String portNo,
			 String siteName, 
			 String info, 
			 String msmtHost,
			 String msmtTime,
			 String state,
			 EgTest sTest)
	{
		try
		{
			
			String realInfo =null;
			// A different test type throws here; the error is logged and the upload below still
			// runs with no rows.
			O365FailedLoginTest SP = (O365FailedLoginTest)sTest;
			ArrayList loginFailed= SP.LoginFailed;
			
			if(loginFailed== null || loginFailed.size() == 0)
				return;
		
			if(loginFailed  != null && loginFailed.size() > 0)
			{
				for(int i=0; loginFailed.size()>i;i++)
				{
					String ddLine = (String)loginFailed.get(i);
					addLine(ddLine);
				}
				
			}
			
		}
		catch(Exception e)
		{
			String error = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error Occured O365FailedLoginTest_DD", error);
		}
		try
		{
			// Runs after the rows are added, or after a logged failure while adding them; the
			// outcome goes to uploadStatus.
			uploadStatus = uploadResults(methodName,measureName, reportingName, 
                    portNo,siteName,info,msmtHost, msmtTime, state);
			if(uploadStatus)
			{
			}	
			
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Error Occured in O365FailedLoginTest_DD");
		}
		
	}
	
}
