/*
 * Builds drill-down lines for the total error count measure and uploads them. TotalErrCount_dd
 * passes the field name "TotDDList" to generic_dd. generic_dd takes the key from info and asks the
 * parent test's getErrLogDDLists for rows under the "fnd" filter. It joins each row's cells with
 * fieldSep, adds the line through addLine and then uploads.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AsSysGtFndErrLgTest_DD extends EgTest_DD
{ 
	boolean uploadStatus = false;
	Hashtable ddHashtable = null;
	String className = getClass().getName();
	
	public AsSysGtFndErrLgTest_DD(String args)
  	{
    	super(args);
		System.out.println("Called : " + className);
  	}
  	
	private void generic_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest parentObj,String fieldName) 
	{
    	try
    	{ 
			AsSysGtFndErrLgTest obj = (AsSysGtFndErrLgTest) parentObj;
			ArrayList valuesList = new ArrayList();

			String strInfo = "";
			// Only info like "+svc" yields a key, here "svc"; info without a leading "+", or
			// ending in "*", leaves the key empty.
			if (info.startsWith("+") && !info.endsWith("*"))
				strInfo = info.substring(1,info.length());
			
			System.out.println("doDD : " + info + " : trying to get the DD for key : " + strInfo);
			if (obj != null)
				valuesList = obj.getErrLogDDLists(strInfo,fieldName,"fnd");

			// This return also skips the upload block below, so nothing is uploaded when there are
			// no rows.
			if (valuesList == null || valuesList.size() < 1)
				return;
			ArrayList list = null;
			
			StringBuffer sb = null;
			String data = null;
			for (int i=0; i < valuesList.size(); i++)
			{
				sb = new StringBuffer();
				list = (ArrayList) valuesList.get(i);
				
				for (int j=0; j < list.size(); j++)
				{
					data = String.valueOf(list.get(j));
					if (data.equals(""))
						data = "-";
					// The last cell gets no trailing separator, and cells 0 and 14 are quoted
					// unless they read "-5.0"; for example ["a", "", 3] becomes quoted "a", then
					// "-", then "3", separated by fieldSep.
					if (j == list.size() - 1)
						sb.append(data);
					else if (!data.equalsIgnoreCase("-5.0") &&(j == 0 || j == 14 ))
						sb.append("\"").append(data).append("\"").append(fieldSep);
					else
					{
						sb.append(data).append(fieldSep);
					}
				}
				System.out.println(className + " strInfo: " + strInfo + " fieldname: " + fieldName + "  " + sb.toString());
				addLine(sb.toString());
			}
    	}
		catch(Exception e)
    	{
      		System.out.println("Exception in " + className + fieldName + ":" + e.toString());
      		e.printStackTrace();
    	}
	    
	    // Upload still runs when formatting threw partway, since that exception is caught above.
	    try
	    {
	        uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
	        System.out.println(className + " uploadStatus: " + uploadStatus);
	        if (uploadStatus) 
	    	{
	      	}
	        	
	    }
	    catch(Exception ex)
	    {
	        logToErrorFile("Error", "Exception while uploading " + className);
	        ex.printStackTrace();
	    }
	}
  	    
	public void TotalErrCount_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest parentObj) 
	{	
		generic_dd(methodName, measureName, targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, parentObj,"TotDDList");
	}
  
}
