/*
 * Turns the rows collected by an OraTabSizeTest run into upload lines, one addLine call per
 * ddMeasures entry, then sends them with uploadResults.
 */
package unnamed;

import java.util.ArrayList;

public class OraTabSizeTest_DD extends EgTest_DD {

	boolean uploadStatus = false;

	public OraTabSizeTest_DD(String temp){
		super(temp);
	}

	public void  Tables_count_dd
			(String methodName, String measureName, String targetHost, String reportingName, String portNo,
			 String siteName, String info, String msmtHost, String msmtTime, String state, EgTest eT) {

		// The cast requires eT to be an OraTabSizeTest.
		OraTabSizeTest tST = (OraTabSizeTest)eT;

		ArrayList ddOutput = tST.ddMeasures;

		// With no rows nothing is uploaded and uploadStatus keeps its earlier value.
		if (ddOutput == null || ddOutput.size() == 0) {
			return;
		}

		for (int i = 0; i < ddOutput.size(); ++i) {
			String str = (String)ddOutput.get(i);

			addLine(str);
		}

		try {
			// targetHost is not passed to the upload.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		} catch (Exception e) {
			logToErrorFile("Error: OraTabSizeTest_DD", "Exception while uploading" + e.toString());
			e.printStackTrace();
		}
	}


}
