/*
 * Supplies detail lines for the offline-status measure. It looks up the durable lines that
 * TibEMSDurTest stored under the user named in info, adds each one, and then uploads the results.
 * A lookup failure is only printed, so uploadResults runs whether or not any lines were added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class TibEMSDurTest_DD extends EgTest_DD{
	boolean uploadStatus = false;
	
	public TibEMSDurTest_DD(String id)
	{
		super(id);
	}
	
	public void Status_Offline_dd(String methodName, 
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
				// The test must be a TibEMSDurTest; otherwise the cast throws, the error is
				// printed, and the upload below still runs.
				Hashtable connectionDetailsDD = ((TibEMSDurTest)test).TibcoDurableTableDD;				
				String tempInst="";
				// info must start with "+". Otherwise the key is empty, no entry is found
				// and the resulting exception is only printed.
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
				System.out.println("Exception in TibEMSDurTest_DD.Durable_status_dd():"+e.toString());
				e.printStackTrace();
			}						
			// An upload failure is logged and uploadStatus keeps its previous value.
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
