package unnamed;

import java.util.Hashtable;

public class AzrRedisCacheTest_DD extends EgTest_DD {
	
	boolean uploadStatus = false;
	AzrRedisCacheTest azureObj = null;

	public AzrRedisCacheTest_DD(String dummyVar) {
		super(dummyVar);
	}

	
	/**********************************************************************************************
	 * Method      : Redis_Status_dd
	 * Description : 
	 *  Adds the detail line stored for the key (info) and uploads it
	 *  for the dynamic dashboard.
	***********************************************************************************************/

	
	public void Redis_Status_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
		// Only one line per key is stored here, so at most one line is added before the upload.
		try {
			
			azureObj = (AzrRedisCacheTest)test;
			Hashtable ddHash = azureObj.ddHash;
			
			// An empty or null table returns without uploading anything.
			if (ddHash == null || ddHash.size()==0) {
				if (azureObj.isDebugOn)
					System.out.println("[AzrRedisCacheTest_DD] details is null so return!");
				return;
			}
			// A leading "+" on info is removed before the lookup; the key is the bare tuple, with no
			// state suffix.
			String subscriptionId = info;
			if (subscriptionId.startsWith("+"))
				subscriptionId = subscriptionId.substring(1);	

			String line = (String)ddHash.get(subscriptionId);
			// A blank line returns early and skips the upload as well.
			if (line == null || line.trim().length() == 0)
				return;
			if (azureObj.isDebugOn)
				System.out.println("[AzrRedisCacheTest_DD] Provisioning_state_dd line==>" +line);
			
			addLine(line);
			
	
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		try {
			uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus){
				return;
			}
		}catch(Exception e) {
			logToErrorFile("Error","Exception while uploading");
		}
		
	}
	

}
