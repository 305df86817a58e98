/*
 * Sends the detail rows collected by SPOServiceTest, with one method for the incident rows and one
 * for the maintenance rows. Each method reads its list straight from the passed test, adds every
 * row as a line, then calls uploadResults and stores the outcome in uploadStatus.
 */
package unnamed;

import java.util.ArrayList;

public class SPOServiceTest_DD extends EgTest_DD
{
	boolean uploadStatus=false;
	
	public SPOServiceTest_DD(String reqId)
	{
		super(reqId);
	}
	
	public void Service_incidents_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state ,  EgTest test)
	{
		try
		{
		// The test must be a SPOServiceTest; a failed cast or any error while adding lines is
		// logged, and the upload below is still attempted.
		ArrayList servicInfoInc = ((SPOServiceTest)test).servicInfoInc;
			
			// A null or empty list returns at once, so nothing is uploaded for this measure.
			if(servicInfoInc == null || servicInfoInc.size() == 0)
			{
				return;
			}
			else 
			{
				if(servicInfoInc != null && servicInfoInc.size() > 0)
	            {
	                    for(int i=0;servicInfoInc.size() > i;i++)
	                    {
	                    	addLine((String)servicInfoInc.get(i));
	                    }
	            }
			}
			}catch(Exception e)
			{
				logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
			}
		try
		{		
				// targetHost is not passed on; the upload outcome is kept in the field, and both
				// branches simply return.
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				if (uploadStatus) 
				{
					return;
				} 
				else 
				{
					return;
				}
			} catch (Exception e) 
			{
				logToErrorFile("Error", "Error Occured in (SPO Servic Health Test) " + "Service incidents dd");
			}
	}
					
	public void Maintenance_events_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state ,  EgTest test)
	{
		try
		{
			// Follows the same steps as Service_incidents_dd but reads servicInfoMnc.
			ArrayList servicInfoMnc = ((SPOServiceTest)test).servicInfoMnc;
        
			if(servicInfoMnc == null || servicInfoMnc.size() == 0)
			{
				return;
			}
			else 
			{
				if(servicInfoMnc != null && servicInfoMnc.size() > 0)
	            {
	                    for(int i=0;servicInfoMnc.size() > i;i++)
	                    {
	                    	addLine((String)servicInfoMnc.get(i));
	                    }
	            }
			}
			}catch(Exception e)
			{
				logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
			}
		try
		{		
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				if (uploadStatus) 
				{
					return;
				} 
				else 
				{
					return;
				}
			} catch (Exception e) 
			{
				logToErrorFile("Error", "Error Occured in (SPO Servic Health Test) " + "Maintenance events dd");
			}
	}
						
}
