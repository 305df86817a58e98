package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Uploads the detail lines that MkiSAClientsTest stored for one row.
 */
public class MkiSAClientsTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	private MkiSAClientsTest obj = null;

	public MkiSAClientsTest_DD(String str) {
		super(str);
	}

	public void Total_clients_dd(String tagname, String ddName, String testName, String SingleDepObjName,
			String GroupDepObjName, String testInst, String rowIdx, String countParamName, String dumpName,
			String extraInfo, EgTest tst) {

		try {
			// Throws ClassCastException for any other test type; the catch logs it and the upload
			// below still runs.
			obj = (MkiSAClientsTest) tst;
			Hashtable ddValuesHashtable = obj.ddHash;

			String agentName = "";
			// Only a row index starting with "+" gives a lookup name; otherwise the empty name is
			// looked up, which matches groups whose keys had no usable "/".
			if (rowIdx.startsWith("+")) {
				agentName = rowIdx.substring(1, rowIdx.length());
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

		try {
			// Runs even when no lines were added, so a row with no clients is still uploaded.
			uploadStatus = uploadResults(tagname, ddName, SingleDepObjName, GroupDepObjName, testInst, rowIdx,
					countParamName, dumpName, extraInfo);
			if (uploadStatus) {
			} else {
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

	}

}
