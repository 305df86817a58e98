/*
 * Builds the drilldown for the Status measure of CtxDSCheckTest by adding each string in the
 * test's ddList as one line and uploading them; a null or empty list uploads nothing.
 */
package unnamed;

import java.util.ArrayList;

/**
 * This class is used to indicate the information to be persisted when drilling
 * down on the Status measure
 *
 * @eg.category.metadata EgTest_NT.html
 *
 */

public class CtxDSCheckTest_DD extends EgTest_DD {

	private CtxDSCheckTest testObj = null;
	boolean uploadStatus = false;

	public CtxDSCheckTest_DD(String testName) {
		super (testName);
	}

	public void Status_dd(String methodName, String measureName, String targetHost, String reportingName, 
			String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)  {

		testObj = (CtxDSCheckTest) test;
		ArrayList ddList  = testObj.ddList;
		if ((ddList == null) || (ddList.size() == 0)) {
			return;
		}

		int len = ddList.size();

		for (int i = 0; i < len; i++) {
			String data = (String) ddList.get(i);
			addLine(data);
		}

		// An upload failure only prints the stack trace; the boolean result of the upload is kept
		// in uploadStatus.
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
			siteName, info, msmtHost, msmtTime, state);
			if (!uploadStatus) {
			}
		}

		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
