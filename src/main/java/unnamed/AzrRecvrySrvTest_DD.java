package unnamed;

import java.util.Hashtable;

public class AzrRecvrySrvTest_DD extends EgTest_DD {
	
	boolean uploadStatus = false;
	AzrRecvrySrvTest azureObj = null;

	public AzrRecvrySrvTest_DD(String dummyVar) {
		super(dummyVar);
	}

	
	/**********************************************************************************************
	 * Method      : Rec_status_dd
	 * Description : 
	 *  Adds the detail line stored for the key (p7) and uploads it
	 *  for the dynamic dashboard.
	***********************************************************************************************/

	
	public void Rec_status_dd(String p1, String p2, String p3, String p4, String p5, String p6, String p7, String p8, String p9, String p10, EgTest test) {
		// Only one line per key is stored here, so at most one line is added before the upload.
		try {
			
			azureObj = (AzrRecvrySrvTest)test;
			Hashtable ddHash = azureObj.ddHash;
			
			// An empty or null table returns without uploading anything.
			if (ddHash == null || ddHash.size()==0) {
				if (azureObj.isDebugOn)
					System.out.println("[AzrRecvrySrvTest_DD] details is null so return!");
				return;
			}
			// A leading "+" on p7 is removed before the lookup; the key is the bare tuple, with no
			// state suffix.
			String subscriptionId = p7;
			if (subscriptionId.startsWith("+"))
				subscriptionId = subscriptionId.substring(1);	

			String line = (String)ddHash.get(subscriptionId);
			// A blank line returns early and skips the upload as well.
			if (line == null || line.trim().length() == 0)
				return;
			if (azureObj.isDebugOn)
				System.out.println("[AzrRecvrySrvTest_DD] Provisioning_state_dd line==>" +line);
			
			addLine(line);
			
	
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		try {
			uploadStatus=uploadResults(p1, p2, p4, p5, p6, p7, p8, p9, p10);
			if(uploadStatus){
				return;
			}
		}catch(Exception e) {
			logToErrorFile("Error","Exception while uploading");
		}
		
	}
	

}
