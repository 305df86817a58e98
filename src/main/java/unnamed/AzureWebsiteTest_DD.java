/*
 * Builds the detailed-diagnosis line for one site from the web-space details that
 * AzureWebsiteTest.computeMeasures stored for it, then uploads the result. It works only with the
 * test object from that run, since it reads that object's websiteDetails_DD table.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AzureWebsiteTest_DD  extends EgTest_DD{
	boolean uploadStatus = false;
	AzureWebsiteTest azureObj = null;
	public boolean isDebugOn = true;

	public AzureWebsiteTest_DD(String test_key){
		super(test_key);
	}

	/**
	 * info carries the site name, possibly prefixed with +, which is stripped to form the table
	 * key. A missing table, an unknown site or a list shorter than 6 returns before the upload. An
	 * exception in the first block is printed, and the upload still runs.
	 */
	public void Status_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test){
		String tempKey = info;
		try{
			if(tempKey.startsWith("+")){
				tempKey = tempKey.substring(1);
			}

			azureObj = (AzureWebsiteTest)test;
			Hashtable ddHash = azureObj.websiteDetails_DD;			

			if((ddHash == null) || (ddHash.size() == 0)){
				return;
			}

			ArrayList	websiteDetails = (ArrayList)ddHash.get(tempKey);

			if(isDebugOn){
				System.out.println("[AzureWebsiteTest_DD] status_dd list -->"+websiteDetails);
			}

			if((websiteDetails == null) || (websiteDetails.size() < 6)){
				return ;
			}


			String webspaceName = (String)websiteDetails.get(0);

			// Each of the six fields becomes N/A when it is null or empty.
			if((webspaceName == null) || (webspaceName.length() == 0)){
				webspaceName = "N/A";
			}
			else{
				webspaceName = webspaceName.trim();
			}

			String webspaceStatus = (String)websiteDetails.get(1);

			if((webspaceStatus == null) || (webspaceStatus.length() == 0)){
				webspaceStatus = "N/A";
			}
			else{
				webspaceStatus = webspaceStatus.trim();
			}

			String webspaceAvailibityState  = (String)websiteDetails.get(2);

			if((webspaceAvailibityState == null) || (webspaceAvailibityState.length() == 0)){
				webspaceAvailibityState = "N/A";
			}
			else{
				webspaceAvailibityState = webspaceAvailibityState.trim();
			}

			String webspaceGeoLocation  = (String)websiteDetails.get(3);

			if((webspaceGeoLocation == null) || (webspaceGeoLocation.length() == 0)){
				webspaceGeoLocation = "N/A";
			}
			else{
				webspaceGeoLocation = webspaceGeoLocation.trim();
			}

			String webspaceGeoRegion  = (String)websiteDetails.get(4);

			if((webspaceGeoRegion == null) || (webspaceGeoRegion.length() == 0)){
				webspaceGeoRegion = "N/A";
			}
			else{
				webspaceGeoRegion = webspaceGeoRegion.trim();
			}

			String hostNames  = (String)websiteDetails.get(5);

			if((hostNames == null) || (hostNames.length() == 0)){
				hostNames = "N/A";
			}
			else{
				hostNames = hostNames.trim();
			}

			// Fields are joined with fieldSep in the order computeMeasures stored them.
			String temp = webspaceName+fieldSep+webspaceStatus+fieldSep+webspaceAvailibityState +fieldSep+webspaceGeoLocation +fieldSep+webspaceGeoRegion +fieldSep+hostNames;

			if(isDebugOn){
				System.out.println("[AzureWebsiteTest_DD] temp==>"+ temp);
			}
			addLine(temp);

		}catch(Exception e){
			e.printStackTrace();
		}

		try{
			// A failed upload only returns or logs, and nothing is retried.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus == false){
				return ;
			}
		}catch(Exception e){
			logToErrorFile("Error","Exception while uploading");
		}
	}
}
