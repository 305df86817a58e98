/*
 * Supplies detailed diagnosis for the success and failure counts of XMConsolOperTest. Each method
 * looks up the operation named in dd_property_name in its table, adds every stored entry as a
 * line, and uploads the result. The two methods share the same flow and differ only in which table
 * they read.
 */
package unnamed;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

public class XMConsolOperTest_DD extends EgTest_DD
{
	boolean uploadStatus = false ; 
	
	public XMConsolOperTest_DD(String testName){
		super(testName);
	}
	public void success_dd(String methodName,  String measureName, String targetHost, String reportingName, String portNo, String siteName, String dd_property_name, String msmtHost, String msmtTime, String state , EgTest test)
	{
		try
		{
			String instanceName  = "" ; 	
			Hashtable successTable = ((XMConsolOperTest)test).successTable ;
			// An empty or absent table returns before the upload step, so no lines are uploaded.
			if(successTable == null || successTable.size()==0)
			{
				return;
			}
			// Only a leading "+" is removed; otherwise the operation key stays the empty string.
			if(dd_property_name.startsWith("+"))
			{
				instanceName = dd_property_name.substring(1);
			}
			HashSet al = (HashSet)successTable.get(instanceName);
			// Entries come from a HashSet, so the order of lines is not fixed. Any exception here
			// is logged, and the upload below still runs.
			Iterator it = al.iterator();
			while(it.hasNext())
			{
				String Value = (String)it.next();
				if(Value != null && Value.length() > 0)
					addLine( Value);
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e)) ;
		}
		try
		{
			// The upload result is kept in uploadStatus, and a false result simply ends the
			// method.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, dd_property_name, msmtHost, msmtTime, state) ;
			if(!uploadStatus)
			{
				return ;
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading XMConsolOperTest" ) ;
		}
	}
	public void failed_dd(String methodName,  String measureName, String targetHost, String reportingName, String portNo, String siteName, String dd_property_name, String msmtHost, String msmtTime, String state , EgTest test)
	{
		try
		{
			String instanceName  = "" ; 	
			Hashtable failedTable = ((XMConsolOperTest)test).failedTable ;
			// Follows the same rules as success_dd, applied to failedTable.
			if(failedTable == null || failedTable.size()==0)
			{
				return;
			}
			if(dd_property_name.startsWith("+"))
			{
				instanceName = dd_property_name.substring(1);
			}
			HashSet al = (HashSet)failedTable.get(instanceName);
			Iterator it = al.iterator();
			while(it.hasNext())
			{
				String Value = (String)it.next();
				if(Value != null && Value.length() > 0)
					addLine( Value);
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e)) ;
		}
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
			logToErrorFile("Error", "Exception while uploading XMConsolOperTest" ) ;
		}
	}
}
