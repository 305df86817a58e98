package unnamed;

import java.util.ArrayList;

/**
 * Uploads the per-table rows gathered by OraTabSizeTest.
 */
public class OraTabSizeTest_DD extends EgTest_DD {

	boolean uploadStatus = false;

	public OraTabSizeTest_DD(String temp){
		super(temp);
	}

	public void  Tables_count_dd
			(String temp1, String temp2, String temp3, String temp4, String temp5,
			 String temp6, String temp7, String temp8, String temp9, String temp10, EgTest eT) {

		// The cast fails unless the test passed in is an OraTabSizeTest.
		OraTabSizeTest tST = (OraTabSizeTest)eT;

		ArrayList ddOutput = tST.ddMeasures;

		if (ddOutput == null || ddOutput.size() == 0) {
			return;
		}

		for (int i = 0; i < ddOutput.size(); ++i) {
			String str = (String)ddOutput.get(i);

			addLine(str);
		}

		try {
			// temp3 is not passed to the upload.
			uploadStatus = uploadResults(temp1, temp2, temp4, temp5, temp6, temp7, temp8, temp9, temp10);
		} catch (Exception e) {
			logToErrorFile("Error: OraTabSizeTest_DD", "Exception while uploading" + e.toString());
			e.printStackTrace();
		}
	}


}
