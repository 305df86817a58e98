/*
 * Adds the stored session lines for one instance-and-wait-class key to the output and then uploads
 * the results.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraRacDBTmeSpntTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	private OraRacDBTmeSpntTest obj = null;
	int count = 0;
	public OraRacDBTmeSpntTest_DD(String testName) {
		super(testName);
	}

	/**
	 * The ddhash key is the text after the first "+" in info, trimmed. If there is no "+",
	 * indexOf returns -1 and the whole string is used.
	 */
	public void DB_timewait_prcnt_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime,String state, EgTest t) {
		
		try{
			// A failure here, a failed cast included, is logged, and the upload below still runs
			// with whatever lines were added.
			obj = (OraRacDBTmeSpntTest)t;
			Hashtable ddHash = obj.ddhash;
			
			int ddHashSize = 0;
			if(ddHash != null){
				ddHashSize = ddHash.size();
			}
			
			if(ddHash != null && ddHashSize > 0){
				String ky = info.substring(info.indexOf("+")+1,info.length());
				ArrayList w1 = (ArrayList)ddHash.get(ky.trim());
				int w1Size = 0;
				if(w1 != null){
					w1Size = w1.size();
				}
				// Only non-empty lines are added; a key with no stored list adds nothing.
				for(int k=0;k<w1Size;k++){
					String data = (String)w1.get(k);
					if(data != null && data.length() > 0){
						addLine(data);
					}
				}
			}
		} catch (Exception e) {
			logToErrorFile("Error", "OraRacDBTmeSpntTest_DD "+e.toString());
			e.printStackTrace();
		}
		
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime, state);
			// Returning on success and falling through otherwise end the method the same way.
			if (uploadStatus) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
