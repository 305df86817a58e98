package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MkiSAClientsTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	private MkiSAClientsTest obj = null;

	public MkiSAClientsTest_DD(String str) {
		super(str);
	}

	public void Total_clients_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest tst) {

		try {
			obj = (MkiSAClientsTest) tst;
			Hashtable ddValuesHashtable = obj.ddHash;

			String agentName = "";
			// Without a leading "+", agentName stays "", so only the group "" can match.
			if (info.startsWith("+")) {
				agentName = info.substring(1, info.length());
			}
			if (ddValuesHashtable != null && ddValuesHashtable.size() > 0) {
				ArrayList agentDDInfo = (ArrayList) ddValuesHashtable.get(agentName);

				if (agentDDInfo != null && agentDDInfo.size() > 0) {
					for (int i = 0; i < agentDDInfo.size(); i++) {
						addLine((String) agentDDInfo.get(i));
					}
				}
			}

		} catch (Exception ex) {
			logToErrorFile("Error", " MkiSAClientsTest_DD " + ex.toString());
			ex.printStackTrace();
		}

		// The upload sits in its own try, so it runs even when the cast or lookup above failed.
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,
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
