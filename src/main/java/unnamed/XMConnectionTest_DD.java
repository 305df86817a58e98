/*
 * Supplies detailed diagnosis for the connection count measure. For the location named in
 * dd_property_name, it adds one line for each row stored in XMConnectionTest's nodeTable, then
 * uploads the collected lines.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class XMConnectionTest_DD extends EgTest_DD
{
	boolean uploadStatus = false ; 
	public XMConnectionTest_DD(String testName)
	{
		super(testName);
	}

	public void devCount_dd(String methodName,  String measureName, String targetHost, String reportingName, String portNo, String siteName, String dd_property_name, String msmtHost, String msmtTime, String state , EgTest test) 
	{
		try
		{
			String instanceName  = "" ; 		
			Hashtable nodeTable = ((XMConnectionTest)test).nodeTable ;
			// An empty or absent table returns before the upload step, so nothing is uploaded.
			if(nodeTable == null || nodeTable.size()==0)
			{
				return;
			}
			// Only a leading "+" is stripped; without it, the lookup key stays the empty string.
			if(dd_property_name.startsWith("+"))
			{
				instanceName = dd_property_name.substring(1);
			}
			ArrayList al = (ArrayList)nodeTable.get(instanceName);
			if(al != null && al.size() > 0)
			{
				int size = al.size();
				for(int i=0; i<size; i++)
				{
					String Value = (String)al.get(i);
					if(Value != null && Value.length() > 0)
						addLine( Value);
				}
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e)) ;
		}
		// Runs even when building the lines threw, since that exception is only logged.
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, dd_property_name, msmtHost, msmtTime, state) ;
			if(!uploadStatus)
			{
				return ;
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading XMConnectionTest" ) ;
		}
	}
}
