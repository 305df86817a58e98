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
	 * The ddhash key is the text after the first "+" in yCordManual, trimmed. If there is no "+",
	 * indexOf returns -1 and the whole string is used.
	 */
	public void DB_timewait_prcnt_dd(String downTime, String smsTime, String profileID, String yCordOfGraph,
			String epochTime, String instCount, String yCordManual, String graphPeriod, String testType,String key, EgTest t) {
		
		try{
			obj = (OraRacDBTmeSpntTest)t;
			Hashtable ddHash = obj.ddhash;
			
			int ddHashSize = 0;
			if(ddHash != null){
				ddHashSize = ddHash.size();
			}
			
			if(ddHash != null && ddHashSize > 0){
				String ky = yCordManual.substring(yCordManual.indexOf("+")+1,yCordManual.length());
				ArrayList w1 = (ArrayList)ddHash.get(ky.trim());
				int w1Size = 0;
				if(w1 != null){
					w1Size = w1.size();
				}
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
		
		// Upload still runs when collecting the detail lines has failed.
		try {
			uploadStatus = uploadResults(downTime, smsTime, yCordOfGraph,
					epochTime, instCount, yCordManual, graphPeriod, testType, key);
			if (uploadStatus) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
