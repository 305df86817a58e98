package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Detailed-diagnosis handlers that turn HrznLoginTest's login and logout tables into
 * separator-joined lines and upload them.
 */
public class HrznLoginTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	HrznLoginTest obj = null;
	/**
	 * Always false here, so the debug prints in this class never run.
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
			String str1 = "";
			String str2 = "";
			String str3 = "";
			String str4 = "";
			String str5 = "";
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
				// Rows with fewer than four fields are skipped.
				if(list == null || list.size() < 4)
					continue; 
				str1 = (String)list.get(0);
				// Empty fields are replaced with "N/A", except the client IP, which becomes "-".
				str1 = str1 == null || str1.length() == 0 ? "N/A" : str1.trim();
				str2 = (String)list.get(1);
				str2 = str2 == null || str2.length() == 0 ? "-" : str2.trim();
				str3 = (String)list.get(2);
				str3 = str3 == null || str3.length() == 0 ? "N/A" : str3.trim();
				str4 = (String)list.get(3);
				str4 = str4 == null || str4.length() == 0 ? "N/A" : str4.trim();
				// Output order is session id, name, time, SID, client IP, differing from the
				// stored order.
				str5 = key +fieldSep+str1+fieldSep+str3+fieldSep+str4+fieldSep+str2;//key = brokerSessionId for login
				if(isDebugOn)
					System.out.println("[HrznLoginTest_DD] Login_dd addLine==>" + str5);
				addLine(str5);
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
			String str1 = "";
			String str2 = "";
			String str3 = "";
			String str4 = "";
			String str5 = "";
			String str6 = "";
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
				// Logout rows need five fields; the login time defaults to "-".
				if(list == null || list.size() < 5)
					continue; 
				str1 = (String)list.get(0);
				str1 = str1 == null || str1.length() == 0 ? "N/A" : str1.trim();
				str2 = (String)list.get(1);
				str2 = str2 == null || str2.length() == 0 ? "-" : str2.trim();
				str3 = (String)list.get(2);
				str3 = str3 == null || str3.length() == 0 ? "N/A" : str3.trim();
				str4 = (String)list.get(3);
				str4 = str4 == null || str4.length() == 0 ? "N/A" : str4.trim();
				str6 = (String)list.get(4);
				str6 = str6 == null || str6.length() == 0 ? "N/A" : str6.trim();
				// Output order is session id, name, logout time, duration, SID, login time.
				str5 = key +fieldSep+str1+fieldSep+str3+fieldSep+str4+fieldSep+str6+fieldSep+str2;//key = brokerSessionId for logout
				if(isDebugOn)
					System.out.println("[HrznLoginTest_DD] Logout_dd addLine==>" + str5);
				addLine(str5);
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
