package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class TibEMSConnTest_DD extends EgTest_DD{
	boolean uploadStatus = false;
	
	public TibEMSConnTest_DD(String id)
	{
		super(id);
	}
	
	/**
	 * Lists the drill-down rows for one user, reading them from the TibEMSConnTest instance that
	 * has just been run.
	 */
	public void Tot_no_of_connections_dd(String methodName, 
			String measureName, 
			String targetHost, 
			String reportingName,
			String portNo, 
			String siteName, 
			String info, 
			String msmtHost, 
			String msmtTime, 
			String state,                                     
			EgTest test)
		{
			try
			{				
				Hashtable connectionDetailsDD = ((TibEMSConnTest)test).TibcoConnTableDD;				
				String tempInst="";
				// info is expected to start with "+", which is stripped to get the user
				// key. Without it the key is empty, get returns null and the loop throws; the
				// error is only printed.
				if(info.startsWith("+"))
					tempInst = info.substring(1,info.length());
				ArrayList ddinfo = (ArrayList)connectionDetailsDD.get(tempInst);
								
				for (int i = 0; i < ddinfo.size(); i++)
				{ 
					addLine((String)ddinfo.get(i));
				}
					
			}
			catch (Exception e)
			{
				System.out.println("Exception in TibEMSConnTest_DD.Tot_no_of_connections_dd():"+e.toString());
				e.printStackTrace();
			}						
			// The upload runs even when building the lines failed, so an empty drill-down can
			// still be sent.
			try
			{                
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,msmtHost, msmtTime,state);
				return ;
			}
			catch (Exception e)
			{
				logToErrorFile("Error","Exception while uploading");
			}
		
			
			
	}
	
	

}
