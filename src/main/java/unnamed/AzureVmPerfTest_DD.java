/*
 * Builds and uploads the detail line for one VM measure of AzureVmPerfTest. VmStatus_dd takes the
 * role name from info and looks up the six-entry row that getVirtualMachineName stored in the
 * test's vmSrvDetails_DD. It joins the six fields with fieldSep, hands the line to addLine, then
 * calls uploadResults. It must run after that test's computeMeasures and before its freeTest, or
 * it finds no row.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AzureVmPerfTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	
	AzureVmPerfTest azureObj= null;
	
	/**
	 * Private and never changed in this class, so the debug prints below always run.
	 */
	private boolean isDebugOn = true;
	

	//Constructor starts
	public AzureVmPerfTest_DD(String paramName)
	{
		//Set parameter name
		super(paramName);
	}//Constructor endss
	
	

	
	
	public void VmStatus_dd(
			String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime,
			String state,	EgTest test)
	{
		// A leading '+' is stripped so info matches the role-name key used when the row was
		// stored.
		String objectName = info;
		try
		{
			if(objectName.startsWith("+")) 
			{
				objectName = objectName.substring(1);
			}
			
			// A test of any other type throws here; the exception is caught and the upload below
			// still runs.
			azureObj = (AzureVmPerfTest)test;

			Hashtable vmSrvDetails_DD = azureObj.vmSrvDetails_DD;	

			if(isDebugOn)
			{
				System.out.println("[AzureVmPerfTest_DD] details -->" +vmSrvDetails_DD);
			}
			
			// These returns leave the whole method, so nothing is uploaded when the role has no
			// row or the row has fewer than six entries.
			if(vmSrvDetails_DD == null || vmSrvDetails_DD.size() == 0)
			{
				return;
			}
			
			ArrayList al_vmStatus = (ArrayList)vmSrvDetails_DD.get(objectName);
			
			if(isDebugOn)
			{
				System.out.println("[AzureVmPerfTest_DD] vm_status_dd list -->" +al_vmStatus);
			}
			
			if(al_vmStatus == null || al_vmStatus.size() < 6)
			{
				return;
			}
			
			// Each field is trimmed, or replaced with N/A when null or empty, so the joined line
			// always has six non-empty fields.
			String location = (String)al_vmStatus.get(0);
			
			if(location != null && location.length()!=0)
			{
				location = location.trim();
			}
			else
			{
				location ="N/A";
			}
			
			String osType = (String)al_vmStatus.get(1);
			
			if(osType != null && osType.length()!=0)
			{
				osType = osType.trim();
			}
			else
			{
				osType ="N/A";
			}
			
			String sizes = (String)al_vmStatus.get(2);
			
			if(sizes != null && sizes.length()!=0)
			{
				sizes = sizes.trim();
			}
			else
			{
				sizes ="N/A";
			}
			
			
			String diskName = (String)al_vmStatus.get(3);
			
			if(diskName != null && diskName.length()!=0)
			{
				diskName = diskName.trim();
			}
			else
			{
				diskName ="N/A";
			}
			
			String hostCachings = (String)al_vmStatus.get(4);
			if(hostCachings != null && hostCachings.length()!=0)
			{
				hostCachings = hostCachings.trim();
			}
			else
			{
				hostCachings ="N/A";
			}
			
			String mediaLink = (String)al_vmStatus.get(5);
			if(mediaLink != null && mediaLink.length()!=0)
			{
				mediaLink = mediaLink.trim();
			}
			else
			{
				mediaLink ="N/A";
			}
			
			String temp = location+fieldSep+osType+fieldSep+sizes+fieldSep+diskName+fieldSep+hostCachings+fieldSep+mediaLink;
			
			if(isDebugOn)
			{
				System.out.println("[AzureVmPerfTest_DD] vm_status_dd temp==>" +temp);
			}
			
			addLine(temp);
			
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		
		

		//Upload the results to the database
		//Returns true or false (true -result uploaded succesfully and false -failed uploading results)
		
		
		try
		{
			// Reached even after an exception in the block above; upload exceptions are logged and
			// swallowed.
			uploadStatus = uploadResults(
					methodName, measureName, reportingName, portNo, siteName, info,
					msmtHost, msmtTime, state);
			if(uploadStatus ==	true){
			}
			else{
			}
		}
		catch(Exception de)
		{
			logToErrorFile("Error","Exception while uploading");
		}
	}
}
