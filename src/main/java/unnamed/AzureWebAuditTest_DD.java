/*
 * Writes the audit log details that AzureWebAuditTest collected for one website as detail lines,
 * then uploads them. Msg_count_dd looks up the entry list stored under the info name in the test's
 * AuditLogDetails_DD, joins each entry's six fields with fieldSep, adds each line with addLine,
 * and then calls uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AzureWebAuditTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	AzureWebAuditTest azureObj = null;
	private boolean isDebugOn = true;
	
	public AzureWebAuditTest_DD(String testName) {
		super(testName);
	}
	
	public void Msg_count_dd(String methodName, String measureName, String targetHost, String reportingName, 
			                   String portNo, String siteName, String info, String msmtHost, 
			                   String msmtTime, String state, EgTest test) {
		
		
		String temp = "";
		String infoKey = info;
		
		try {
			//removing '+' from start of info
			if(infoKey.startsWith("+")){
				infoKey = infoKey.substring(1);
			}
			
			azureObj = (AzureWebAuditTest)test;
			Hashtable AuditLogDetails_DD = azureObj.AuditLogDetails_DD;
			// An empty map, as when Show_info_dd is off, returns before any upload.
			if(AuditLogDetails_DD==null || AuditLogDetails_DD.size()==0){
				return;
			}
			
			ArrayList list = (ArrayList)AuditLogDetails_DD.get(infoKey);
			if(isDebugOn){
				System.out.println("[AzureWebAuditTest] Msg_count_dd list -->"+list);
			}
			if(list == null || list.size()==0){
				return;
			}
			
			ArrayList tempList = null;
			String username = ""; 
			String id = "";
			String userAddress = "";
			String level = "";
			String logged = "";
			String message = "";
				
			int listSize = list.size();
			for(int i = 0; i < listSize; i++){
				username = "";
				tempList = (ArrayList)list.get(i);
				// A null or short entry ends the whole method, so lines already added are not
				// uploaded.
				if(tempList == null || tempList.size() < 6){
					return;
				}else {
					// Each field falls back to N/A when missing or empty and is trimmed otherwise.
					username = (String)tempList.get(0);
					if(username==null || username.length()==0){
						username="N/A";
					}else{
						username = username.trim(); 
					}
					
					
					id = (String)tempList.get(1);
					if(id==null || id.length()==0){
						id="N/A";
					}else{
						id = id.trim(); 
					}
			
					userAddress = (String)tempList.get(2);
					if(userAddress==null || userAddress.length()==0){
						userAddress="N/A";
					}else{
						userAddress = userAddress.trim(); 
					}
					
					level = (String)tempList.get(3);
					if(level==null || level.length()==0){
						level="N/A";
					}else{
						level = level.trim(); 
					}
					
					
					logged = (String)tempList.get(4);
					if(logged==null || logged.length()==0){
						logged="N/A";
					}else{
						logged = logged.trim(); 
					}
					
					
					message = (String)tempList.get(5);
					if(message==null || message.length()==0){
						message="N/A";
					}else{
						message = message.trim(); 
					}
					
					// With only the level missing, this gives user, id, address, N/A, logged time
					// and message, each separated by fieldSep.
					temp = username+fieldSep+id+fieldSep+userAddress+fieldSep+level+fieldSep+logged+fieldSep+message;
					if(isDebugOn){
						System.out.println("[AzureWebAuditTest] Msg_count_dd temp==>"+temp);
					}
					addLine(temp);
				}
			}//loop ends
		} catch (Exception e) {
			// Exceptions here, such as the test not being an AzureWebAuditTest, are printed, and
			// the upload below still runs.
			e.printStackTrace(); 
		}

		try {
			// Both outcomes simply return; an exception is logged without its stack trace.
			uploadStatus = super.uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime, state);

			if (uploadStatus) {
				return;
			} else {
				return;
			}
		} catch (Exception e) {
			logToErrorFile("Error","Exception while uploading");
			return;
		}

	}

}
