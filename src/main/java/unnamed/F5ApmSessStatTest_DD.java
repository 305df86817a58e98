package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Attaches the session detail rows collected by F5ApmSessStatTest to each data row before
 * uploading it.
 */
public class F5ApmSessStatTest_DD extends EgTest_DD {
	
	

	boolean uploadStatus = false;
	
	private F5ApmSessStatTest obj = null;
	
	public F5ApmSessStatTest_DD(String eggID) {
		super(eggID);
	}


	public void Status_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,String info, String msmtHost, String msmtTime, String state, EgTest test){
		
		try {
			// The test must be an F5ApmSessStatTest; a failed cast is logged and the row is still
			// uploaded without details.
			obj = (F5ApmSessStatTest)test;
			
			Hashtable ddHash = obj.ddHash;
			String ddHashKey = "";
			
			// The system name arrives as "+<key>"; strip the prefix to look up the detail rows
			if( info.startsWith("+") ) {
				// Without the "+" prefix the key stays empty and the lookup uses the empty key.
				ddHashKey = info.substring(1,info.length());
			}
			
			if (ddHash != null && ddHash.size() > 0) {
			
				ArrayList aList = ( ArrayList )ddHash.get(ddHashKey);
				
								
				if((aList != null) && (aList.size() > 0)) {
					
					// Now add all detail rows for this key to the data row.
					for( int i=0; i<aList.size(); i++ ) {
						 
						addLine((String)aList.get(i));
					}
				}
			}
			
		} catch (Exception e) {

			logToErrorFile("Error"," F5ApmSessStatTest_DD " + e.toString());
			
			e.printStackTrace();
		}
		

		// Upload the data row
		try {
			
			// Runs even when the detail lookup failed, so the measures themselves are always sent.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		} catch (Exception e2) {
			e2.printStackTrace();
			
			logToErrorFile("Error","Exception while uploading");
		}
	}
}
