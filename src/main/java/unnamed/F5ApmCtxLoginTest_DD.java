/*
 * Turns the per-session detail lines held by an F5ApmCtxLoginTest into detail uploads, with one
 * method per measure. Each method casts the passed test and writes lines with addLine from the
 * test's ddHashtable or loggedOutHash. It then calls uploadResults in a separate try, so an upload
 * is still attempted when reading the test's tables fails. The methods read the test's public
 * fields as they stand, so they only reflect a measurement once that test has filled them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class F5ApmCtxLoginTest_DD extends EgTest_DD
{
  /**
   * Holds the result of the last uploadResults call; every method overwrites it.
   */
  boolean uploadStatus = false;
  private F5ApmCtxLoginTest obj = null;
  
  public F5ApmCtxLoginTest_DD(String tname)
  {
    super(tname);
  }

  /**
   * Writes every line of every list in ddHashtable, with no filtering by session. A failed cast of
   * rTest or a non-String entry is logged, and whatever lines were added before it are still
   * uploaded.
   */
  public void Total_sessions_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest rTest)
  {
    try
    {
    	obj = (F5ApmCtxLoginTest)rTest;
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
      logToErrorFile("Error","F5ApmCtxLoginTest_DD"+e.toString());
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
   * Writes only the lines whose ddHashtable key is also in newSessList. For example, keys {A, B}
   * with newSessList [B] add only B's lines. An empty newSessList writes nothing, but the upload
   * below still runs.
   */
  public void New_sessions_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest rTest)
  {
    try
    {
    	obj = (F5ApmCtxLoginTest)rTest;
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
      logToErrorFile("Error","F5ApmCtxLoginTest_DD"+e.toString());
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
   * Writes every line in loggedOutHash as long as logoutSessList is non-empty; the keys of
   * loggedOutHash are not checked against that list.
   */
  public void Logout_session_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest rTest)
  {        
    try
    {    
      obj = (F5ApmCtxLoginTest)rTest;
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
      logToErrorFile("Error","F5ApmCtxLoginTest_DD"+e.toString());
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
