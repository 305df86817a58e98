/*
 * Uploads detailed-diagnosis rows for the policy test. pending_dd and failed_dd each read the
 * matching table from the XMPolicyTest passed in and add every row stored under the metric ID with
 * its leading '+' removed. They then upload. Each row is the '~!~'-separated device string built
 * by XMPolicyTest.computeDDValues, and a missing or empty table returns before the upload.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class XMPolicyTest_DD extends EgTest_DD
{
	boolean uploadStatus=false;
	
	public XMPolicyTest_DD(String base)
	{
		super(base);
	}
	
	public void pending_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String metricID,String serverIP,String msmtHost,String msmtTime,String state,EgTest obj)
	{
		try
		{
			String details="";
			// The cast requires obj to be an XMPolicyTest; any exception here is logged below and
			// the upload still runs.
			Hashtable pendingHash_dd= ((XMPolicyTest)obj).pendingHash_dd;
			if(pendingHash_dd == null || pendingHash_dd.size() == 0)
				return;
			if(metricID.startsWith("+"))
				details=metricID.substring(1);
			// Rows are added in the order computeDDValues appended them, without skipping empty
			// strings.
			ArrayList deviceDetailsArray=(ArrayList)pendingHash_dd.get(details);
			if(deviceDetailsArray != null && deviceDetailsArray.size()>0)
			{	
				for(int i=0;i<deviceDetailsArray.size();i++)
				{
					String detailsStr=(String)deviceDetailsArray.get(i);
					addLine(detailsStr);
				}
			}
		}
		catch(Exception e){
			logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));
		}
		// Runs even when the lookup threw, uploading whatever lines were added.
		try
		{
			uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,metricID,serverIP,msmtHost,msmtTime,state);
			if(uploadStatus)
			{
			}
		}
		catch(Exception e){
			logToErrorFile("Error","Exception while uploading XMPolicyTest");
		}
	}
	
	public void failed_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String metricID,String serverIP,String msmtHost,String msmtTime,String state,EgTest obj)
	{
		try
		{
			String details="";
			Hashtable failedHash_dd= ((XMPolicyTest)obj).failedHash_dd;
			if(failedHash_dd == null || failedHash_dd.size() == 0)
				return;
			if(metricID.startsWith("+"))
				details=metricID.substring(1);
			// Same lookup as pending_dd, against the failed table.
			ArrayList deviceDetailsArray=(ArrayList)failedHash_dd.get(details);
			if(deviceDetailsArray != null && deviceDetailsArray.size()>0)
			{	
				for(int i=0;i<deviceDetailsArray.size();i++)
				{
					String detailsStr=(String)deviceDetailsArray.get(i);
					addLine(detailsStr);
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
			logToErrorFile("Error","Exception while uploading XMPolicyTest");
		}
	}
}
