package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class AGateAccessTest_DD extends EgTest_DD {
	boolean uploadStatus = false;

	public AGateAccessTest_DD(String pat) {
		super(pat);
	}

	public void Num_accesses_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime,
			String state, EgTest appTest) {
		AGateAccessTest refAgateTest = (AGateAccessTest)appTest;
		try {
			if(refAgateTest.ht_data != null) {
				// info is assumed to always carry a one-character prefix, which is dropped to
				// match the names in ht_data.
				String key = info.substring(1);
				if(refAgateTest.ht_data.containsKey(key)) {
					ArrayList subData = (ArrayList)refAgateTest.ht_data.get(key);
					if(subData != null && subData.size() > 0) {
						String token = null;
						
						String sDate = null;
						String sTime = null;
						String URL1 = null;
						String code = null;
						String URL2 = null;
						String type = null;
						for(int i =0; i < subData.size(); i++) {
							token = (String)subData.get(i);
							if(token != null) {
								System.out.println("DD:"+ token);
								// Each row must split into exactly the six "|" fields written by
								// AGateAccessTest. An empty field is kept as an empty string.
								String[] fields = token.split("\\|", -1);
								sDate = fields[0];
								sTime = fields[1];
								URL1 = fields[2];
								code = fields[3];
								URL2 = fields[4];
								type = fields[5];
								addLine(sDate + fieldSep + sTime + fieldSep + URL1 + fieldSep + code + fieldSep + URL2 + fieldSep + type);
							}
						}
					}
				}
			}
		
			// Upload runs even when no lines were added, for example when the key is absent.
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
				/*
				 * Best time to notify the user that the data was sent
				 * successfully
				 */

			} else {
				/*
				 * Best time to notify the user that the data was not sent
				 * successfully
				 */

			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e.getMessage());
			logToErrorFile("Error", "Exception while uploading");
		}
	}

}
