/*
 * Builds the detailed-diagnosis lines for the two AzureCloudTest measures from the maps that test
 * filled during its last run. Each handler takes the test object, looks up the entry for the row
 * key in info, appends one fieldSep-joined line per record with empty fields shown as N/A, and
 * then uploads. An early return skips the upload, while a caught exception still lets it run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AzureCloudTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	AzureCloudTest azureObj = null;
	private boolean isDebugOn= true;
	public AzureCloudTest_DD(String entity1) {
		super(entity1);
	}

		
		/**
		 * Produces one line of location, creation date, last-modified date and URL for a hosted
		 * service; fewer than four stored items means nothing is added or uploaded.
		 */
		public void Cld_status_dd(String methodName,String measureName,
				String targetHost, String reportingName,
				String portNo, String siteName, String info,
				String msmtHost, String msmtTime, String state, EgTest test)
		{
			String keyval = info;
				try
				{
					
					// A leading + on the key is dropped before lookup, but the original info
					// is still passed to the upload.
					if(keyval.startsWith("+"))
						keyval = keyval.substring(1);
					// The detail map is read from the test instance passed in, so it holds only
					// what that test's last computeMeasures stored.
					azureObj = (AzureCloudTest)test;
					Hashtable kv = azureObj.cloudSrvDetails_DD;
					if(kv == null || kv.size() == 0)
						return;
					
					ArrayList cloudSrvList = (ArrayList)kv.get(keyval);
					if(	isDebugOn )
						System.out.println("[AzureCloudTest_DD] Cld_status list -->"+cloudSrvList);
					if(cloudSrvList == null || cloudSrvList.size() <4)
						return;
					
					
					String location,dateCreated,dateLastMod,url;
					location=dateCreated=dateLastMod=url="N/A";
					

					
					location = (String)cloudSrvList.get(0);
					if(location == null || location.length()==0)
						location = "N/A";
					else
						location =location.trim();

					dateCreated = (String)cloudSrvList.get(1);
					if(dateCreated == null || dateCreated.length()==0)
						dateCreated = "N/A";
					else
						dateCreated =dateCreated.trim();

					dateLastMod = (String)cloudSrvList.get(2);
					if(dateLastMod == null || dateLastMod.length()==0)
						dateLastMod = "N/A";
					else
						dateLastMod =dateLastMod.trim();
					
					url = (String)cloudSrvList.get(3);
					if(url == null || url.length()==0)
						url = "N/A";
					else
						url =url.trim();

					
					String temp = location+fieldSep+dateCreated+fieldSep+dateLastMod+fieldSep+url;
					if(	isDebugOn )
						System.out.println("[AzureCloudTest_DD] temp==>"+temp);
					
					// Added before the upload below, which sends the lines gathered here.
					addLine(temp);
					
				}catch(Exception e)
				{
					e.printStackTrace();
				}
				
				try
				{
					uploadStatus =  uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				}
				catch (Exception e){
					logToErrorFile("Error","Exception while uploading");
				}
				
		}
		
		
		

		/**
		 * Produces one line per role instance of the service, in role, instance, status, size, IP,
		 * power-state order.
		 */
		public void Instance_dd(String methodName,String measureName,
				String targetHost, String reportingName,
				String portNo, String siteName, String info,
				String msmtHost, String msmtTime, String state, EgTest test)
		{
			String keyval = info;
				try
				{
					// A leading + is removed for the map lookup, as in Cld_status_dd, while the
					// untouched info goes to the upload.
					if(keyval.startsWith("+"))
						keyval = keyval.substring(1);
					azureObj = (AzureCloudTest)test;
					Hashtable kv = azureObj.instanceDetails_DD;
					if(kv == null || kv.size() == 0)
						return;
					
					ArrayList instanceList = (ArrayList)kv.get(keyval);
					if(	isDebugOn )
						System.out.println("[AzureCloudTest_DD] Instance_dd list -->"+instanceList);
					if(instanceList == null || instanceList.size() ==0)
						return;
					int metricSize = instanceList.size();
					String roleName,instName,instStatus,instSize,powerSt,iPad;
					roleName=instName=instStatus=instSize=powerSt=iPad="N/A";
					
					for(int ww=0;ww<metricSize;ww++)
					{
						ArrayList instance = (ArrayList)instanceList.get(ww);
						// A short row ends the whole method here, so later rows are skipped and no
						// upload happens.
						if(instance == null || instance.size() < 6)
							return;
						
						roleName = (String)instance.get(0);
						if(roleName == null || roleName.length()==0)
							roleName = "N/A";
						else
							roleName =roleName.trim();
						
						instName = (String)instance.get(1);
						if(instName == null || instName.length()==0)
							instName = "N/A";
						else
							instName =instName.trim();
						
						instStatus = (String)instance.get(2);
						if(instStatus == null || instStatus.length()==0)
							instStatus = "N/A";
						else
							instStatus =instStatus.trim();
						
						instSize = (String)instance.get(3);
						if(instSize == null || instSize.length()==0)
							instSize = "N/A";
						else
							instSize =instSize.trim();

						iPad = (String)instance.get(4);
						if(iPad == null || iPad.length()==0)
							iPad = "N/A";
						else
							iPad =iPad.trim();
						
						powerSt = (String)instance.get(5);
						if(powerSt == null || powerSt.length()==0)
							powerSt = "N/A";
						else
							powerSt =powerSt.trim();

						String temp = roleName+fieldSep+instName+fieldSep+instStatus+fieldSep+instSize
						              +fieldSep+iPad+fieldSep+powerSt;
						if(	isDebugOn )
							System.out.println("[AzureCloudTest_DD] Instance_dd temp==>"+temp);
						
						addLine(temp);
					}
					
					
				}catch(Exception e)
				{
					e.printStackTrace();
				}
				
				try
				{
					uploadStatus =  uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				}
				catch (Exception e){
					logToErrorFile("Error","Exception while uploading");
				}
				
		}
	
}
