/*
 * Supplies per-device detail rows for the pending and failed measures of XMDeliveryGroupTest and
 * uploads them. pending_dd and failed_dd each read the matching map from the given test, add every
 * row stored for the group named by sKey with addLine, then call uploadResults and keep its result
 * in uploadStatus. The maps must already have been filled by XMDeliveryGroupTest.computeMeasures.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class XMDeliveryGroupTest_DD extends EgTest_DD
{
    /**
     * Holds the result of the latest uploadResults call from either method.
     */
    boolean uploadStatus = false;	
    public XMDeliveryGroupTest_DD(String params)
    {
    	super(params);    			
    }
    
    /**
     * If currentTest is not an XMDeliveryGroupTest, the cast throws ClassCastException, which is
     * logged, and the upload step below still runs.
     */
    public void pending_dd(String methodName,
                                       String measureName,
                                       String targetHost,
                                       String reportingName,
                                       String portNo,
                                       String siteName,
                                       String sKey,
                                       String msmtHost,
                                       String msmtTime,
                                       String state,
                                       EgTest currentTest)
    {
    	try
        {	
    		String position = "";
    		Hashtable pending_Hashtable = ((XMDeliveryGroupTest)currentTest).pendingHash_dd;
    		// A null or empty map returns at once, so this call uploads nothing.
    		if(pending_Hashtable==null||pending_Hashtable.size()==0) 
    			return;
    		// Only an sKey starting with + yields a group name, e.g. "+Sales" selects Sales.
    		if(sKey.startsWith("+"))
    			position = sKey.substring(1);
    		
    		ArrayList pending_Vector = (ArrayList)pending_Hashtable.get(position);
    		
    		if(pending_Vector!=null&&pending_Vector.size()>0)
    		{     
    	    	for(int i=0;i<pending_Vector.size();i++)
    	    	{
    	    		String deviceDetails = (String)pending_Vector.get(i);
    				addLine(deviceDetails);
    	    	}
    		}
    	}
    	catch(Exception e)
    	{
    		logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));
    	}
		// The upload runs even if no rows were added or the row step threw.
		try
		{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,sKey,msmtHost,msmtTime,state);
			return;				
		}
		catch(Exception e)
		{
			logToErrorFile("Error","Exception while uploading XMDeliveryGroupTest");
	    }				
	}

    
    /**
     * Same flow as pending_dd, but reads failedHash_dd.
     */
    public void failed_dd(String methodName,
    		String measureName,
    		String targetHost,
    		String reportingName,
    		String portNo,
    		String siteName,
    		String sKey,
    		String msmtHost,
    		String msmtTime,
    		String state,
    		EgTest currentTest)
	{
    	try
    	{
    		String position = "";
    		Hashtable failed_Hashtable = ((XMDeliveryGroupTest)currentTest).failedHash_dd;
    		// A null or empty map returns at once, so this call uploads nothing.
    		if(failed_Hashtable==null||failed_Hashtable.size()==0) 
    			return;
    		if(sKey.startsWith("+"))
    			position = sKey.substring(1);
    		
    		ArrayList failed_Vector = (ArrayList)failed_Hashtable.get(position);
    		
    		if(failed_Vector!=null&&failed_Vector.size()>0)
    		{     
    	    	for(int i=0;i<failed_Vector.size();i++)
    	    	{
    	    		String deviceDetails = (String)failed_Vector.get(i);
    				addLine(deviceDetails);
    	    	}
    		}
    	}
    	catch(Exception e)
    	{
    		logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));
    	}
		try
		{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,sKey,msmtHost,msmtTime,state);
			return;				
		}
		catch(Exception e)
		{
			logToErrorFile("Error","Exception while uploading XMDeliveryGroupTest");
	    }				
	}

}
