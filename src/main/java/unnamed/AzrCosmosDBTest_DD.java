package unnamed;

import java.util.Hashtable;

/**
 * Drill-down handler that reads its line from the test object's ddHash and uploads it under the
 * same info key.
 */
public class AzrCosmosDBTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;

	AzrCosmosDBTest azureObj = null;
	public AzrCosmosDBTest_DD(String keyword)
	{
		super(keyword);
	}

	public void Prvsng_status_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName, String info,String msmtHost,String msmtTime,String state, EgTest obj){
		try{
			azureObj = (AzrCosmosDBTest) obj;
			Hashtable details = azureObj.ddHash;
			if(details == null || details.size() == 0){
				if(azureObj.isDebugOn){
					System.out.println("[AzrCosmosDBTest_DD] details is null so return!");
				}
				return;
			}
			// A leading "+" on info is dropped before lookup, so "+abc" and "abc" find the
			// same entry.
			String newRealInfo=info;
			if(info.startsWith("+")) { newRealInfo=info.substring(1); }
			
			String temp = (String) details.get(newRealInfo);
			
			// A missing or blank entry adds no line, and the method returns without uploading.
			if( temp == null || temp.trim().length() == 0 ) return;
			
			if(azureObj.isDebugOn){
				System.out.println("[AzrCosmosDBTest_DD] Provisioning_state_dd line==>" +temp);
			}
			addLine(temp);


		}catch(Exception e){
			e.printStackTrace();
		}
		//upload result from here
		try {
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus){
				return;
			}
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading");
		}

	}

}
