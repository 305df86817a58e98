/*
 * Uploads the desktop names gathered by CtxNsIsHdxVdiTest as one comma-separated diagnosis line,
 * such as a,b for the list [a, b].
 */
package unnamed;

import java.util.ArrayList;

public class CtxNsIsHdxVdiTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	private CtxNsIsHdxVdiTest obj = null;

	public CtxNsIsHdxVdiTest_DD(String testName) {
		super(testName);
	}

	public void Unique_users_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest testObj) {
		try {

			obj = (CtxNsIsHdxVdiTest) testObj;
			ArrayList ar = obj.ddList;
			// An absent or empty list returns before any upload.
			if (ar == null || ar.size() == 0)
				return;

			String li = "";
			int len = ar.size();

			for (int i = 0; i < len; i++) {
				// This local shadows the obj field for the rest of the loop.
				Object obj = ar.get(i);
				String s = (String) obj;
				if (i == 0)
					li = s;
				else
					li = li + "," + s;

			}

			// A single empty name would leave the line empty, so a dash is written instead.
			if (li == null || li.length() == 0)
				li = "-";

			this.addLine(li);

		} catch (Exception e) {
			logToErrorFile("Error", " CtxNsIsHdxVdiTest_DD " + e.toString());
			e.printStackTrace();
		}

		try {
			uploadStatus = uploadResults(methodName, measureName,
					reportingName, portNo, siteName, info,
					msmtHost, msmtTime, state);
			if (uploadStatus) {
			} else {
			}
		} catch (Exception up) {
			up.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

}
