/*
 * Writes F5ApmOtherLoginTest's per-session detail lines as detail uploads, with one method per
 * measure. The methods read the ddHashtable, newSessList, loggedOutHash and logoutSessList that
 * its computeMeasures rebuilds on each poll. Each method adds lines with addLine and then calls
 * uploadResults in its own try, so an upload is attempted even when reading the test's tables
 * fails.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class F5ApmOtherLoginTest_DD extends EgTest_DD 
{
	boolean uploadStatus = false;
	private F5ApmOtherLoginTest obj = null;
	public F5ApmOtherLoginTest_DD(String tname)
	{
		super(tname);
	}	
	
	/**
	 * Adds the single detail line stored for each session kept in the last poll, in Hashtable key
	 * order.
	 */
	public void Total_sessions_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest rTest)
	{
		try
		{
			// An rTest of any other class throws here; the exception is logged and the upload
			// below still runs.
			obj = (F5ApmOtherLoginTest)rTest;
			Hashtable resultHash = obj.ddHashtable;
			Enumeration enum1 = resultHash.keys();
			while(enum1.hasMoreElements())
			{
				ArrayList list1 = (ArrayList)resultHash.get((String)enum1.nextElement());
				if(list1 != null && list1.size() > 0)
				{
					StringBuffer ddbuf = new StringBuffer();
					for(int i = 0 ; i < list1.size() ; i++)
					{
						String str = (String)list1.get(i);
						addLine(str);
					}
				}
			}
		}
		catch(Exception e)
		{     
			logToErrorFile("Error","F5ApmOtherLoginTest_DD"+e.toString());
			e.printStackTrace();        
		}
		try
		{  
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus == true)
				return;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");        
		}    
	}
	/**
	 * Adds lines only for sessions that appeared since the previous poll. On the first poll
	 * newSessList is empty, so nothing is added, but the upload still runs.
	 */
	public void New_sessions_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest rTest)
	{
		try
		{
			obj = (F5ApmOtherLoginTest)rTest;
			Hashtable resultHash = obj.ddHashtable;
			ArrayList ddList = obj.newSessList;
			if(ddList.size() >0 && ddList != null)
			{
				Enumeration enum1 = resultHash.keys();
				while(enum1.hasMoreElements())
				{
					String SessionID = (String)enum1.nextElement();
					ArrayList list1 = (ArrayList)resultHash.get(SessionID);
					if(list1 != null && list1.size() > 0)
					{
						for(int i = 0 ; i < list1.size() ; i++)
						{
							String dDLine = (String)list1.get(i);
							if(ddList.contains(SessionID))
								addLine(dDLine);
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error","F5ApmOtherLoginTest_DD"+e.toString());
			e.printStackTrace();        
		}
		try
		{      
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus == true)
				return;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}        
	/**
	 * The last field of each line here has been replaced by the session's duration in whole
	 * minutes. Lines are written only when logoutSessList is non-empty, but they are not matched
	 * against it.
	 */
	public void Logout_session_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest rTest)
	{        
		try
		{    
			obj = (F5ApmOtherLoginTest)rTest;
			Hashtable logedoutkeys = obj.loggedOutHash;
			ArrayList ddList = obj.logoutSessList;
			if(ddList.size() >0 && ddList != null)
			{
				Enumeration enum1 = logedoutkeys.keys();
				while(enum1.hasMoreElements())
				{
					ArrayList allVal = (ArrayList)logedoutkeys.get((String)enum1.nextElement());
					if(allVal != null && allVal.size() > 0)
					{
						for(int i =0 ; i < allVal.size() ; i++)
						{
							String value = (String)allVal.get(i);
							addLine(value);
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error","F5ApmOtherLoginTest_DD"+e.toString());
			e.printStackTrace();        
		}    
		try
		{    
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus == true)
				return;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}    
	}
	
}
