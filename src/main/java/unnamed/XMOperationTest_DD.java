/*
 * Supplies the detailed-diagnosis rows for the operation test. Each handler takes the test object
 * passed in and looks up the set of strings stored under the metric ID with its leading '+'
 * removed. It adds each non-empty string as a line and then uploads the result. success_dd reads
 * successTable and failure_dd reads failedTable, and the two are otherwise the same. A missing or
 * empty table makes the handler return before the upload is attempted.
 */
package unnamed;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

public class XMOperationTest_DD extends EgTest_DD
{
	boolean uploadStatus=false;
	
	public XMOperationTest_DD(String base)
	{
		super(base);
	}
	
	public void success_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String metricID,String serverIP,String msmtHost,String msmtTime,String state,EgTest obj)
	{
		try
		{
			String details="";
			// The cast requires obj to be an XMOperationTest; any exception here is logged by the
			// catch below, and the upload still runs.
			Hashtable sTable = ((XMOperationTest)obj).successTable;
			if(sTable == null || sTable.size() == 0)
				return;
			// Table keys lack the '+' that metric IDs carry, so it is stripped; an ID without it
			// leaves the key unchanged from its initial value.
			if(metricID.startsWith("+"))
				details=metricID.substring(1);
			HashSet set = (HashSet)sTable.get(details);
			if(set != null && set.size()>0)
			{	
				Iterator it = set.iterator();
				while(it.hasNext())
				{
					String arrValue = (String)it.next();
					if(arrValue != null && arrValue.length() > 0)
						addLine(arrValue);
				}
			}
		}
		catch(Exception e){
			logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));
		}
		// Runs even when the detail lookup threw, so the upload goes ahead with whatever lines
		// were added.
		try
		{
			uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,metricID,serverIP,msmtHost,msmtTime,state);
			if(uploadStatus)
			{
			}	
		}
		catch(Exception e){
			logToErrorFile("Error","Exception while uploading XMOperationTest");
		}
	}
	
	public void failure_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String metricID,String serverIP,String msmtHost,String msmtTime,String state,EgTest obj)
	{
		try
		{
			String details="";
			// Same lookup as success_dd, against the failure table.
			Hashtable fTable = ((XMOperationTest)obj).failedTable;
			if(fTable == null || fTable.size() == 0)
				return;
			if(metricID.startsWith("+"))
				details=metricID.substring(1);
			HashSet set = (HashSet)fTable.get(details);
			if(set != null && set.size()>0)
			{	
				Iterator it = set.iterator();
				while(it.hasNext())
				{
					String arrValue = (String)it.next();
					if(arrValue != null && arrValue.length() > 0)
						addLine(arrValue);
				}
			}
		}
		catch(Exception e){
			logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));
		}
		
		try
		{
			uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,metricID,serverIP,msmtHost,msmtTime,state);
			if(uploadStatus)
			{
			}	
		}
		catch(Exception e){
			logToErrorFile("Error","Exception while uploading XMOperationTest");
		}
	}
}
