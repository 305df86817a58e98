/*
 * Adds the stored detail line for one drive and uploads the measurement. status_dd reads
 * driveDDHashtable from the IbmStorwizeDriveStsTest it is given and strips the leading "+" from
 * info to get the key. It passes each stored line to addLine, then calls uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class IbmStorwizeDriveStsTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	Hashtable driveDDHashtable = null;


	public IbmStorwizeDriveStsTest_DD(String testName) {
		super(testName);
	}

	public void status_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest test) {

		try {

			this.driveDDHashtable = ((IbmStorwizeDriveStsTest) test).driveDDHashtable;
			String cell = "";
			if (info.startsWith("+")) {
				cell = info.substring(1, info.length());
			}
			// Info "+d5" looks up "d5", and info without "+" looks up the empty key; a missing
			// entry returns before the upload.
			ArrayList tempData = (ArrayList) this.driveDDHashtable.get(cell);
			if (tempData == null || tempData.size() < 1)
				return;

			for (int i = 0; i < tempData.size(); i++) {

				this.addLine((String) tempData.get(i));
			}

		} catch (Exception e) {
			System.out
					.println("Exception in IbmStorwizeDriveStsTest_DD.status_dd():"
							+ e.toString());
			e.printStackTrace();

		}

		try {
			this.uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo, siteName,
					info, msmtHost, msmtTime, state);
			if (this.uploadStatus) {
				return;
			}
		} catch (Exception e) {
			// An upload exception is logged and the method ends without rethrowing.
			logToErrorFile("Error",
					"Exception while uploading IbmStorwizeDriveStsTest_DD");

			return;
		}

	}

}
