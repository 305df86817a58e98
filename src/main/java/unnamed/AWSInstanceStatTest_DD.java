/*
 * Turns the detail tables filled by AWSInstanceStatTest into text lines, one per instance, and
 * uploads them with each of the five instance measures. Each *_dd method casts the test object it
 * is given, converts one table with getDetails, passes each line to addLine, then calls
 * uploadResults with its own arguments. Line building and the upload sit in separate try blocks,
 * so a failure while building lines still lets the upload go ahead.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AWSInstanceStatTest_DD extends EgTest_DD
{
	/**
	 * Result of the most recent uploadResults call made by any of the five methods.
	 */
	boolean uploadStatus = false;
	/**
	 * Overwritten by each method call with the test object it receives.
	 */
	private AWSInstanceStatTest obj = null;
	public AWSInstanceStatTest_DD(String parastr) 
	{
		super(parastr);		
	}
 
	/**
	 * Lines are added before uploadResults is called, so they go out with this measure's upload.
	 */
	public void Total_instances_dd(String methodName,
								   String measureName,
								   String targetHost,
								   String reportingName,
			                       String portNo,
				                   String siteName,
			                       String info,
	                               String msmtHost,
	                               String msmtTime,
	                               String state,
			                       EgTest dataHashtable)
	{
		try
		{
			// This throws when info is null, which skips the detail lines. The upload
			// still runs, because it sits in its own try block.
			info.substring(1);
			String sRestult = null;
			// If dataHashtable is not an AWSInstanceStatTest this cast throws, the empty catch
			// skips the lines, and the upload still goes ahead.
			obj = (AWSInstanceStatTest)dataHashtable;
			ArrayList al_temp = getDetails(obj.ht_TotalInstance);
			// getDetails returns null for a null or empty table, so a run with no instances of
			// this kind adds no lines.
			if(al_temp != null && al_temp.size() > 0)
			{
				int len = al_temp.size();
				for(int i = 0; i< len;i++)
				{
					sRestult = (String)al_temp.get(i);				
					if(sRestult == null)	
						continue;
					addLine(sRestult);
				}//end of for loop
			}
		 }
		 catch(Exception e) {}
	 
		    // Upload the results
	
		    try
		    {
				 uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		    }
		    catch(Exception e)
		    {
				e.printStackTrace();
				logToErrorFile("Error", "Exception while uploading");		
			}	
	}//end of method Total_instances_dd
	
	/**
	 * Same flow as Total_instances_dd, reading the table of running instances.
	 */
	public void Instance_powered_on_dd(String methodName,
				   String measureName,
				   String targetHost,
				   String reportingName,
                   String portNo,
	               String siteName,
                   String info,
                   String msmtHost,
                   String msmtTime,
                   String state,
                   EgTest dataHashtable)
	{
		try
		{
			info.substring(1);
			String sRestult = null;
			obj = (AWSInstanceStatTest)dataHashtable;
			ArrayList al_temp = getDetails(obj.ht_PoweredOnInstance);
			if(al_temp != null && al_temp.size() > 0)
			{
				int len = al_temp.size();
				for(int i = 0; i< len;i++)
				{
					sRestult = (String)al_temp.get(i);				
					if(sRestult == null)	
						continue;
					addLine(sRestult);				
				}//end of for loop
			}
		 }
		 catch(Exception e) {}
  
		 // Upload the results

		 try
		 {
			 uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		 }
		 catch(Exception e)
		 {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");		
	 	}	
   }//end of method Instance_powered_on_dd
	
	/**
	 * Same flow, reading the table of instances whose state is not "running".
	 */
	public void Instance_powered_off_dd(String methodName,
				   String measureName,
				   String targetHost,
				   String reportingName,
                   String portNo,
	               String siteName,
                   String info,
                   String msmtHost,
                   String msmtTime,
                   String state,
                   EgTest dataHashtable)
	{
		try
		{
			info.substring(1);
			String sRestult = null;
			obj = (AWSInstanceStatTest)dataHashtable;
			ArrayList al_temp = getDetails(obj.ht_PoweredOffInstance);
			if(al_temp != null && al_temp.size() > 0)
			{
				int len = al_temp.size();
				for(int i = 0; i< len;i++)
				{
					sRestult = (String)al_temp.get(i);				
					if(sRestult == null)	
						continue;
					addLine(sRestult);
				}//end of for loop
			}
		 }
		 catch(Exception e) {}
   
   		 // Upload the results

		 try
		 {
			 uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		 }
		 catch(Exception e)
		 {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");		
		 }	
}//end of method Instance_powered_off_dd

	/**
	 * Lists instances new since the previous run; on the first run with instances this table is
	 * empty, so only the upload takes place.
	 */
	public void Added_instances_dd(String methodName,
				   String measureName,
				   String targetHost,
				   String reportingName,
                   String portNo,
	               String siteName,
                   String info,
                   String msmtHost,
                   String msmtTime,
                   String state,
                   EgTest dataHashtable)
	{
		try
		{
			info.substring(1);
			String sRestult = null;
			obj = (AWSInstanceStatTest)dataHashtable;
			ArrayList al_temp = getDetails(obj.ht_AddedInstance);
			if(al_temp != null && al_temp.size() > 0)
			{
				int len = al_temp.size();
				for(int i = 0; i< len;i++)
				{
					sRestult = (String)al_temp.get(i);				
					if(sRestult == null)	
						continue;
					addLine(sRestult);
				}//end of for loop
			}
		}
		catch(Exception e) {}

		  // Upload the results

		  try
		  {
			  uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		  }
		  catch(Exception e)
		  {
			 e.printStackTrace();
			 logToErrorFile("Error", "Exception while uploading");		
		 }	
}//end of method Added_instances_dd

	/**
	 * Lists instances gone since the previous run, using detail rows kept from that run.
	 */
	public void Removed_instances_dd(String methodName,
				   String measureName,
				   String targetHost,
				   String reportingName,
                   String portNo,
	               String siteName,
                   String info,
                   String msmtHost,
                   String msmtTime,
                   String state,
                   EgTest dataHashtable)
	{
		try
		{
			info.substring(1);
			String sRestult = null;
			obj = (AWSInstanceStatTest)dataHashtable;
			ArrayList al_temp = getDetails(obj.ht_RemovedInstance);
			if(al_temp != null && al_temp.size() > 0)
			{
				int len = al_temp.size();
				for(int i = 0; i< len;i++)
				{
					sRestult = (String)al_temp.get(i);				
					if(sRestult == null)	
						continue;
					addLine(sRestult);
				}//end of for loop
			}
		}
		catch(Exception e) {}
		// Upload the results
		try
		{
		  uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		 }
		 catch(Exception e)
		 {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");		
		 }	
  }//end of method Removed_instances_dd

	/**
	 * Builds one line per table entry, in Hashtable key order, with fifteen fields joined by
	 * fieldSep: name, instance id, image, public IP, platform, type, zone, monitoring, private IP,
	 * private DNS, public DNS, security groups, VPC, root device, subnet. The last three do not
	 * follow the stored list's order.
	 */
	public ArrayList getDetails(Hashtable ht_detail)
	{
		String instId = null;
		
		if(ht_detail == null || ht_detail.size() == 0)
			return null;
		Enumeration en = ht_detail.keys();
		ArrayList al_details = new ArrayList();
		while(en.hasMoreElements())
		{
			instId = (String)en.nextElement();
			if(instId == null)
				continue;
			ArrayList al = (ArrayList)ht_detail.get(instId);
			// If the stored list has fewer than seven entries, every field keeps these defaults:
			// "-" for name and the later fields, and empty strings for image through monitoring.
			String name = "-",imageId_ = "",ip_ = "";
			String platform_ = "",type_ = "",availZne_ = "";
			String mntorSt_ = "",privIp_ = "-",privDns_ = "-";
			String publicDns_ = "-",secGrps = "-",vpcId_ = "-";
			String rootDevice_ = "-",subnId_ = "-";
			if(al != null && al.size() >= 7)
			{
				name = (String)al.get(0);
				imageId_ = (String)al.get(1);
				ip_ = (String)al.get(2);
				platform_ = (String)al.get(3);
				type_ = (String)al.get(4);
				availZne_ = (String)al.get(5);
				mntorSt_ = (String)al.get(6);
				try{
					// A list of 8 to 13 entries throws partway through, and the catch keeps what
					// was read before the failure; for example, a 10-entry list fills private IP,
					// private DNS and public DNS, then fails at index 10, leaving security groups,
					// VPC, root device and subnet as "-".
					if(al.size() > 7){
				privIp_ = (String)al.get(7);
				privDns_ = (String)al.get(8);
				publicDns_ = (String)al.get(9);
				secGrps = (String)al.get(10);
				vpcId_ = (String)al.get(12);
				rootDevice_ = (String)al.get(13);
				subnId_ = (String)al.get(11);
				}
				}catch(Exception e) {}
			}
			al_details.add(name+fieldSep+
					instId+fieldSep+
					imageId_+fieldSep+
					ip_+fieldSep+
					platform_+fieldSep+
					type_+fieldSep+
					availZne_+fieldSep+
					mntorSt_+fieldSep+
					privIp_+fieldSep+
					privDns_+fieldSep+
					publicDns_+fieldSep+
					secGrps+fieldSep+
					vpcId_+fieldSep+
					rootDevice_+fieldSep+
					subnId_);
		}//end of while loop
		return al_details;
	}
}
