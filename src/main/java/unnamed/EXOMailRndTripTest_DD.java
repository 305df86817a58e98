/*
 * Uploads the failed-message and delayed-message detail lines that an EXOMailRndTripTest has
 * collected. Each handler reads one of the test's lists, queues its lines with addLine and calls
 * uploadResults. A missing or empty list returns before anything is uploaded.
 */
package unnamed;

import java.util.ArrayList;

public class EXOMailRndTripTest_DD extends EgTest_DD 
{
	 /**
	  * Holds the latest uploadResults outcome. It keeps its old value when the upload throws.
	  */
	 boolean uploadStatus = false;
	    public EXOMailRndTripTest_DD(String entity) 
	    {
	        super(entity);
	    }

	    
	    public void Send_avail_dd(String methodName, String measureName, String targetHost,
                String reportingName, String portNo,String siteName,String info,String msmtHost,
                String msmtTime,String state,EgTest test)
	    {
	        try
	        {
	            EXOMailRndTripTest testObj = (EXOMailRndTripTest)test;
	            ArrayList failedMsg_DD = testObj.failedMsg_DD;
	            if((failedMsg_DD == null)||(failedMsg_DD.size() == 0))
	            {
	                return;
	            }
	            
            	// Lines are queued as they are, including empty ones. A failure in this loop is
            	// logged, and the upload below still runs with whatever lines were queued.
            	for(int i=0; failedMsg_DD.size()>i;i++)
            	{
            		addLine((String)failedMsg_DD.get(i));
            	}
            	
	        }
	        catch( Exception e )
	        {
	            logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
	        }

	        try
	        {
	            uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
	        }
	        catch( Exception e )
	        {
	              // Only a fixed message is logged here, not the exception itself.
	              logToErrorFile("Error", "Exception while uploading EXOMailRndTripTest");
	        }

	    }
	    
	    public void Delay_msg_dd(String methodName, String measureName, String targetHost,
                String reportingName, String portNo,String siteName,String info,String msmtHost,
                String msmtTime,String state,EgTest test)
	    {
	        try
	        {
	            EXOMailRndTripTest testObj = (EXOMailRndTripTest)test;
	            // The delayed lines keep the "~!~" prefix that computeMeasures added to each of
	            // them.
	            ArrayList delayedMsg_DD = testObj.delayedMsg_DD;
	            if((delayedMsg_DD == null)||(delayedMsg_DD.size() == 0))
	            {
	                return;
	            }
	            
            	for(int i=0; delayedMsg_DD.size()>i;i++)
            	{
            		addLine((String)delayedMsg_DD.get(i));
            	}
            	
	        }
	        catch( Exception e )
	        {
	            logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
	        }

	        try
	        {
	            uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
	        }
	        catch( Exception e )
	        {
	              logToErrorFile("Error", "Exception while uploading EXOMailRndTripTest");
	        }

	    }
	    
	    
	    
}
