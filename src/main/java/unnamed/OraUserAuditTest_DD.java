/*
 * Emits the detail rows that OraUserAuditTest gathered in its last run, with one method for each
 * measure: successful logons, logoffs and failed logons. Each method casts the given test to
 * OraUserAuditTest and adds every non-empty row of the matching list through addLine. It then
 * calls uploadResults. An empty or null list ends the call before any upload. An exception while
 * adding rows is logged, and the upload is still attempted.
 */
package unnamed;

import java.util.ArrayList;

public class OraUserAuditTest_DD extends EgTest_DD
{
    boolean uploadStatus = false;
    /**
     * Reassigned on every call to the test that was passed in.
     */
    private OraUserAuditTest obj = null;
	public OraUserAuditTest_DD(String targetDirectoryName)
	{
		super(targetDirectoryName);
	}
	/**
	 * The rows are already joined with fieldSep by the test, so they are passed to addLine
	 * unchanged. Null or empty entries are skipped.
	 */
	public void Login_sessions_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest egTestObject)
	{
		try
		{
			obj = (OraUserAuditTest) egTestObject;

			ArrayList loginSessList = obj.loginSessList;

			if(loginSessList == null || loginSessList.size() == 0) {
				return ;
			}

			int count = 0;
			int loginSessLen = loginSessList.size();

			for(int i=0; i<loginSessLen; i++) {
	        	String temp = (String)loginSessList.get(i);
	        	if(temp == null ||temp.length() <= 0) {
	        		continue;
	        	}
				addLine(temp);
			}
		} catch(Exception e)
		{
			logToErrorFile("Error","OraUserAuditTest_DD  Login_sessions_dd"+e.toString());
			e.printStackTrace();
		}
		try
		{
			// The upload result is stored but changes nothing here.
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus)
			{
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}
	/**
	 * Works the same way as Login_sessions_dd, but reads the logoff list, whose rows carry "-" as
	 * the logon time.
	 */
	public void Logoff_sessions_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest egTestObject)
	{
		try
		{
			obj = (OraUserAuditTest) egTestObject;

			ArrayList logOffSessList = obj.logOffSessList;

			if(logOffSessList == null || logOffSessList.size() == 0) {
				return ;
			}

			int count = 0;
			int loginSessLen = logOffSessList.size();

			for(int i=0; i<loginSessLen; i++) {
	        	String temp = (String)logOffSessList.get(i);
	        	if(temp == null ||temp.length() <= 0) {
	        		continue;
	        	}
				addLine(temp);
			}
		} catch(Exception e)
		{
			logToErrorFile("Error","OraUserAuditTest_DD  Logoff_sessions_dd"+e.toString());
			e.printStackTrace();
		}
		try
		{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus)
			{
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}
	/**
	 * Works the same way as Login_sessions_dd, but reads the uncapped list of logons that failed
	 * with code 1017.
	 */
	public void Login_failed_sessions_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest egTestObject)
	{
		try
		{
			obj = (OraUserAuditTest) egTestObject;

			ArrayList loginFailSessList = obj.loginFailSessList;

			if(loginFailSessList == null || loginFailSessList.size() == 0) {
				return ;
			}

			int count = 0;
			int loginFailSessLen = loginFailSessList.size();

			for(int i=0; i<loginFailSessLen; i++) {
	        	String temp = (String)loginFailSessList.get(i);
	        	if(temp == null ||temp.length() <= 0) {
	        		continue;
	        	}
				addLine(temp);
			}
		} catch(Exception e)
		{
			logToErrorFile("Error","OraUserAuditTest_DD  Login_failed_sessions_dd"+e.toString());
			e.printStackTrace();
		}
		try
		{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus)
			{
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}
}
