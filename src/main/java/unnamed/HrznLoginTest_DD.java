/*
 * Builds the detail lines for login and logout events from the tables HrznLoginTest fills in
 * readLogFile, then uploads them. Each method casts the passed EgTest to HrznLoginTest and walks
 * its table in the Hashtable's enumeration order. For each entry it replaces empty values with a
 * default, joins the session id and values with fieldSep, and adds the line. An empty table
 * returns before any upload.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HrznLoginTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	HrznLoginTest obj = null;
	/**
	 * Starts false and is not changed here, so the debug prints run only if it is set to true.
	 */
	private boolean isDebugOn = false;
	public HrznLoginTest_DD(String filenm)
	{
		super(filenm);
	}
	public void Login_dd(String detHdr,String repName,String nodeExpr,String outputId,String entityKey,String entity,String componentKey,String componentType,String fileNm,String formId,EgTest evnObj)
	{
		try
		{
			obj = (HrznLoginTest)evnObj;
			Hashtable logInHash_DD = obj.logInHash_DD;
			if(isDebugOn)
				System.out.println("[HrznLoginTest_DD] Login_dd details==>" + logInHash_DD);
			if(logInHash_DD == null || logInHash_DD.size() == 0)
			{
				return;
			}
			String userName = "";
			String clientIp = "";
			String loginTime = "";
			String userSid = "";
			String line = "";
			String key = "";
			ArrayList list = null;
			Enumeration en = logInHash_DD.keys();
			while(en.hasMoreElements())
			{
				key = (String)en.nextElement();
				if(key == null || key.length() == 0)
					continue;
				list = (ArrayList)logInHash_DD.get(key);
				if(isDebugOn)
					System.out.println("[HrznLoginTest_DD] Login_dd list==>" + list);
				// Entries with fewer than four values are skipped, and so is an empty session-id
				// key, such as one from a line without BrokerSessionId, even though the login
				// measure counted it.
				if(list == null || list.size() < 4)
					continue; 
				userName = (String)list.get(0);
				userName = userName == null || userName.length() == 0 ? "N/A" : userName.trim();
				clientIp = (String)list.get(1);
				clientIp = clientIp == null || clientIp.length() == 0 ? "-" : clientIp.trim();
				loginTime = (String)list.get(2);
				loginTime = loginTime == null || loginTime.length() == 0 ? "N/A" : loginTime.trim();
				userSid = (String)list.get(3);
				userSid = userSid == null || userSid.length() == 0 ? "N/A" : userSid.trim();
				// Output order differs from storage order: session id, user, login time, SID, then
				// client IP, which defaults to "-" while the others default to "N/A".
				line = key +fieldSep+userName+fieldSep+loginTime+fieldSep+userSid+fieldSep+clientIp;//key = brokerSessionId for login
				if(isDebugOn)
					System.out.println("[HrznLoginTest_DD] Login_dd addLine==>" + line);
				addLine(line);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			// Reached after the loop or after an exception in it, so lines added before a failure
			// are still uploaded.
			uploadStatus = uploadResults(detHdr,repName,nodeExpr,outputId,entityKey,entity,componentKey,componentType,fileNm);
			if(uploadStatus==true)
				return;
			return;
		}
		catch(Exception e)
		{
			logToErrorFile("Error","Exception while uploading");
			return;
		}	

	}
	public void Logout_dd(String detHdr,String repName,String nodeExpr,String outputId,String entityKey,String entity,String componentKey,String componentType,String fileNm,String formId,EgTest evnObj)
	{
		try
		{
			obj = (HrznLoginTest)evnObj;
			Hashtable logOutHash_DD = obj.logOutHash_DD;
			if(isDebugOn)
				System.out.println("[HrznLoginTest_DD] Logout_dd details==>" + logOutHash_DD);
			if(logOutHash_DD == null || logOutHash_DD.size() == 0)
			{
				return;
			}
			String userName = "";
			String loginTime = "";
			String logoutTime = "";
			String duration = "";
			String line = "";
			String userSid = "";
			String key = "";
			ArrayList list = null;
			Enumeration en = logOutHash_DD.keys();
			while(en.hasMoreElements())
			{
				key = (String)en.nextElement();
				if(key == null || key.length() == 0)
					continue;
				list = (ArrayList)logOutHash_DD.get(key);
				if(isDebugOn)
					System.out.println("[HrznLoginTest_DD] Logout_dd list==>" + list);
				// Logout entries need five values; entries with fewer are skipped.
				if(list == null || list.size() < 5)
					continue; 
				userName = (String)list.get(0);
				userName = userName == null || userName.length() == 0 ? "N/A" : userName.trim();
				loginTime = (String)list.get(1);
				loginTime = loginTime == null || loginTime.length() == 0 ? "-" : loginTime.trim();
				logoutTime = (String)list.get(2);
				logoutTime = logoutTime == null || logoutTime.length() == 0 ? "N/A" : logoutTime.trim();
				duration = (String)list.get(3);
				duration = duration == null || duration.length() == 0 ? "N/A" : duration.trim();
				userSid = (String)list.get(4);
				userSid = userSid == null || userSid.length() == 0 ? "N/A" : userSid.trim();
				// Login time, stored second, is written last and defaults to "-"; an empty
				// duration, e.g. when no matching login was found, becomes "N/A".
				line = key +fieldSep+userName+fieldSep+logoutTime+fieldSep+duration+fieldSep+userSid+fieldSep+loginTime;//key = brokerSessionId for logout
				if(isDebugOn)
					System.out.println("[HrznLoginTest_DD] Logout_dd addLine==>" + line);
				addLine(line);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			uploadStatus = uploadResults(detHdr,repName,nodeExpr,outputId,entityKey,entity,componentKey,componentType,fileNm);
			if(uploadStatus==true)
				return;
			return;
		}
		catch(Exception e)
		{
			logToErrorFile("Error","Exception while uploading");
			return;
		}	

	}

}
