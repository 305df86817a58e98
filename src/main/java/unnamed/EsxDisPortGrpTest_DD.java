/*
 * Produces detailed-diagnosis lines for the three port-group measures. Each method reads one
 * VM-name table from the EsxDisPortGrpTest instance passed in, adds one line per name stored under
 * the key taken from info, and then uploads the result. The three methods differ only in which
 * table they read.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class EsxDisPortGrpTest_DD extends EgTest_DD
{

	/**
	 * Holds the result of the latest uploadResults call.
	 */
	boolean uploadStatus = false;

	public EsxDisPortGrpTest_DD(String testName)
	{
		super(testName);
	}
	
	/**
	 * Detailed diagnosis: lists all VMs using the port group.
	 */
	public void Total_vms_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest testObj)
	{

		String profileName_s = null;
		Hashtable TotalVmDt = null;
		try
		{
			
			TotalVmDt = ((EsxDisPortGrpTest)testObj).TotalVmDt;
			
			// The key is info without its first character; a key that does not match a
			// "switch:portgroup" key built by parseOutput yields no lines.
			String KeyValue = info.substring(1);
			
			if ( TotalVmDt != null && TotalVmDt.size() > 0 && TotalVmDt.containsKey(KeyValue))
			{											
				ArrayList Data = (ArrayList)TotalVmDt.get(KeyValue);
								
				if ( Data != null && Data.size() > 0 )
				{
					for (int i=0; i<Data.size();i++)
					{										
						profileName_s = (String)Data.get(i);
						// Each name is limited with getValidValue at 128 and then passed through
						// getValidIndex before being added.
						profileName_s = EgTest.getValidIndex(EgTest.getValidValue(profileName_s,128));
						addLine(profileName_s);
					}
				}
				
			}
		}	
		catch ( Exception e){}
		
		// The upload is attempted even when the lookup failed or found nothing, because any
		// exception from the cast, substring or table access is swallowed above.
		try
		{
			 uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			 if (uploadStatus == true) 
			 {
		     } 
		}
		catch(Exception exp)
		{
		   exp.printStackTrace();
		   // Upload failures are printed and logged but not rethrown.
		   logToErrorFile("Error","Exception while uploading");
		}

	}


	/**
	 * Detailed diagnosis: lists the powered-on VMs using the port group.
	 */
	public void Vms_powered_on_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest testObj)
	{

		String profileName_s = null;	
		Hashtable PoweredOnVmDt = null;
		
		try
		{
			
			PoweredOnVmDt = ((EsxDisPortGrpTest)testObj).PoweredOnVmDt;
			
			// Same key rule as in Total_vms_dd; a list exists only if at least one powered-on VM
			// was counted on that port group.
			String KeyValue = info.substring(1);
			
			if ( PoweredOnVmDt != null && PoweredOnVmDt.size() > 0 && PoweredOnVmDt.containsKey(KeyValue))
			{											
				ArrayList Data = (ArrayList)PoweredOnVmDt.get(KeyValue);
								
				if ( Data != null && Data.size() > 0 )
				{
					for (int i=0; i<Data.size();i++)
					{
										
						profileName_s = (String)Data.get(i);
						profileName_s = EgTest.getValidIndex(EgTest.getValidValue(profileName_s,128));
						addLine(profileName_s);
					}
				}
				
			}
		}	
		catch ( Exception e){}
		
		try
		{
			 uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			 if (uploadStatus == true) 
			 {
		     } 
		}
		catch(Exception exp)
		{
		   exp.printStackTrace();
		   logToErrorFile("Error","Exception while uploading");
		}

	}
	
	/**
	 * Detailed diagnosis: lists the powered-off VMs using the port group.
	 */
	public void Vms_powered_off_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest testObj)
	{

		String profileName_s = null;	
		Hashtable PoweredOffVmDt = null;
		
		try
		{
			PoweredOffVmDt = ((EsxDisPortGrpTest)testObj).PoweredOffVmDt;
			
			// Same key rule as in Total_vms_dd; a list exists only if at least one powered-off VM
			// was counted on that port group.
			String KeyValue = info.substring(1);
			
			if ( PoweredOffVmDt != null && PoweredOffVmDt.size() > 0 && PoweredOffVmDt.containsKey(KeyValue))
			{											
				ArrayList Data = (ArrayList)PoweredOffVmDt.get(KeyValue);
								
				if ( Data != null && Data.size() > 0 )
				{
					for (int i=0; i<Data.size();i++)
					{
										
						profileName_s = (String)Data.get(i);
						profileName_s = EgTest.getValidIndex(EgTest.getValidValue(profileName_s,128));
						addLine(profileName_s);
					}
				}
				
			}
		}	
		catch ( Exception e){}
		
		try
		{
			 uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			 if (uploadStatus == true) 
			 {
		     } 
		}
		catch(Exception exp)
		{
		   exp.printStackTrace();
		   logToErrorFile("Error","Exception while uploading");
		}

	}
 }
