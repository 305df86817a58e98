/*
 * Turns the tables a CloudVmStatusTest filled in computeMeasures into detailed-diagnosis rows.
 * Total_guests_dd lists VMs from total_vm, and Guests_with_users_dd lists logged-on users from
 * userLoginGuestOsDt. Each builds lines with addLine, joined by fieldSep, then sends them with
 * uploadResults. Errors while building are swallowed, so the rows added before the error are still
 * uploaded.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CloudVmStatusTest_DD extends EgTest_DD
{

	public CloudVmStatusTest_DD(String s)
	{
		  super(s);
	}
	
	/**
	 * Holds the result of the most recent upload from either method.
	 */
	boolean uploadStatus=false;
	 
	/**
	 * et must be a CloudVmStatusTest; otherwise the cast throws inside the try, no rows are added,
	 * and the upload still runs.
	 */
	public void Total_guests_dd(String methodName,String measureName, String targetHost, String reportingName, String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest et)
	{
		
		try
		{
			Hashtable dt = ((CloudVmStatusTest)et).total_vm;
		
			if(dt != null && dt.size()>0)
			{
				Enumeration en= dt.keys();
				while(en.hasMoreElements())
				{
					String key= (String) en.nextElement();    
			
					ArrayList details= (ArrayList)  dt.get(key);
					// Entries with no details list are skipped.
					if(details== null || details.size()<=0 )
					   	continue;
					 
			        String vmIpAddress = (String) details.get(0); 
			        
			        String vmOsType = (String) details.get(1); 
				    
				    if(vmIpAddress == null )
			        	vmIpAddress = "N/A";
				    
				    if(vmOsType == null )
				    	vmOsType  = "N/A";
				    
				    // The index and OS are passed through getValidValue with a limit of 128, the
				    // IP field with 2000.
				    key = EgTest.getValidValue(key, 128);
					vmIpAddress = EgTest.getValidValue(vmIpAddress, 2000);
					vmOsType = EgTest.getValidValue(vmOsType, 128);
								
				   // The fourth column is "-" because this table has no VM-name column;
				   // Guests_with_users_dd fills it.
				   addLine(EgTest.getValidIndex(key) + fieldSep + vmIpAddress + fieldSep + vmOsType + fieldSep +"-");
				}
			}
		
		}
		catch(Exception e)
		{
		}
		
		try
		{
			// Runs whether or not building succeeded; an upload exception is printed and logged to
			// the error file.
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo, siteName, info,msmtHost ,msmtTime,state);
			if(uploadStatus)
			{
			}
		}
		catch(Exception e)
		{
			 e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}
	
	 
	/**
	 * Each row is keyed by user name, with columns IP, OS and VM names.
	 */
	public void Guests_with_users_dd(String methodName,String measureName,String targetHost, String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest et)
	{

		try
		{

			Hashtable dt = ((CloudVmStatusTest)et).userLoginGuestOsDt;

			if(dt != null && dt.size()>0)
			{
				Enumeration en= dt.keys();
				while(en.hasMoreElements())
				{
					String key= (String) en.nextElement();    
					ArrayList details= (ArrayList)  dt.get(key);
					if(details== null || details.size()<=0 )
						continue;
					String guestName=(String) details.get(0);
					if(guestName == null )
						guestName = "N/A";
					
					String guestIp= (String) details.get(1);
					if(guestIp == null )
						guestIp = "N/A";
					
					String guestOs= (String) details.get(2);
					if(guestOs == null )
						guestOs = "N/A";
					
					key = EgTest.getValidValue(key, 128);
					guestIp = EgTest.getValidValue(guestIp, 2000);
					guestOs = EgTest.getValidValue(guestOs, 128);					
					guestName = EgTest.getValidValue(guestName, 128);					
					// The details list is [VM names, IP, OS], but the line puts IP and OS first so
					// the VM names fall in the fourth column that Total_guests_dd fills with "-".
					addLine(EgTest.getValidIndex(key) + fieldSep  + guestIp + fieldSep + guestOs + fieldSep+ guestName);
				}
			}
			
		}
		catch(Exception e)
		{
		}
		
		
		try
		{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo, siteName, info,msmtHost ,msmtTime,state);
			if(uploadStatus)
			{
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}

	}
	public static void main(String[] args) 
	{
		System.out.println("Hello World!");

	}

}
