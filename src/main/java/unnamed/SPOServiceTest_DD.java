package unnamed;

import java.util.ArrayList;

public class SPOServiceTest_DD extends EgTest_DD
{
	boolean uploadStatus=false;
	
	public SPOServiceTest_DD(String reqId)
	{
		super(reqId);
	}
	
	public void Service_incidents_dd(String ddName, String ddType, String ddBy, String ddDir, String Host, String port, String user, String pass, String fileFormat, String delimiter ,  EgTest test)
	{
		try
		{
		ArrayList servicInfoInc = ((SPOServiceTest)test).servicInfoInc;
			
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
				uploadStatus = uploadResults(ddName, ddType, ddDir, Host, port, user, pass, fileFormat, delimiter);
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
					
	public void Maintenance_events_dd(String ddName, String ddType, String ddBy, String ddDir, String Host, String port, String user, String pass, String fileFormat, String delimiter ,  EgTest test)
	{
		try
		{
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
				uploadStatus = uploadResults(ddName, ddType, ddDir, Host, port, user, pass, fileFormat, delimiter);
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
