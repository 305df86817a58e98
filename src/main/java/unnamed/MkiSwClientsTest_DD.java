/*
 * Adds stored detail lines for one measure and uploads the results. Total_clients_dd casts the
 * test to MkiSwClientsTest and reads the group key from info after a leading "+". It adds every
 * string kept in ddHash under that key, then calls uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MkiSwClientsTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	private MkiSwClientsTest obj = null;
	
	public MkiSwClientsTest_DD(String str) {
		super(str);
	}
	
	public void Total_clients_dd(String methodName, String measureName,
			 String targetHost, String reportingName,
			String portNo, String siteName,
			String info, String msmtHost, String msmtTime,
			String state, EgTest tst) {
	
		try {
			obj = (MkiSwClientsTest) tst;
			Hashtable ddValuesHashtable = obj.ddHash;
			String agentName = "";
			// Without a leading "+", agentName stays "" and only group "" can match.
			if (info.startsWith("+")) {
				agentName = info.substring(1,info.length());
			}
			if (ddValuesHashtable != null && ddValuesHashtable.size() > 0) {
				ArrayList  agentDDInfo =(ArrayList)ddValuesHashtable.get(agentName);
				
				if (agentDDInfo !=null && agentDDInfo.size() > 0){
					for(int i=0;i<agentDDInfo.size();i++){
						addLine((String) agentDDInfo.get(i));
					}
				}
				
			}

		} catch (Exception ex) {

			logToErrorFile("Error", " MkiSwClientsTest_DD " + ex.toString());
			ex.printStackTrace();
		}

		// The upload has its own try, so it still runs after a failed cast or lookup above.
		try {
			uploadStatus = uploadResults(methodName, measureName,
					reportingName, portNo, siteName, info,
					msmtHost, msmtTime, state);
			if (uploadStatus) {
			} else {
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
		
	}
	
}
