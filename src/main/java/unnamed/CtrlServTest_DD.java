package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Adds the detailed diagnosis lines stored by CtrlServTest for an event
 * and uploads them.
 *
 */
public class CtrlServTest_DD extends EgTest_DD {

	boolean uploadStatus = false;

	public CtrlServTest_DD(String prefix) {
		super(prefix);
	}

	/**
	 * The service name is info without its first character, and it must match a key stored
	 * by CtrlServTest.
	 */
	public void status_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime, String state, EgTest egtest) {				
		ArrayList stdout = null;		
		try {			
			String testid = info.substring(1);
			
			// Assumes egtest is a CtrlServTest; otherwise the cast fails and only the upload runs.
			Hashtable h = ((CtrlServTest)egtest).htDD_CtrlServTest;
						
			if (h != null && h.containsKey(testid)) {
				stdout = (ArrayList)h.get(testid);
	
				if (stdout != null) {
					int dcnt = stdout.size();
					for (int tcnt = 0; tcnt < dcnt; tcnt++) {						
						addLine((String) stdout.get(tcnt));						
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
		
		try {			
			// The upload runs even when no lines were added or lookup failed.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, 
					info, msmtHost, msmtTime, state);
						
			if (uploadStatus) { // if upload of dd is a success
				// Do nothing
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}						
			 				
	}	
}
