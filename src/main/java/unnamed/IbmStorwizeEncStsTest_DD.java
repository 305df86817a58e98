/*
 * Adds the stored detail line for one enclosure and uploads the measurement. status_dd casts the
 * test to IbmStorwizeEncStsTest, reads enclosureStatusDDHashtable and takes the key from info
 * after its leading "+". It feeds each stored line to addLine and then calls uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class IbmStorwizeEncStsTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	Hashtable enclosureStatusDDHashtable = null;


	public IbmStorwizeEncStsTest_DD(String testName) {
		super(testName);
	}

	public void status_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest test) {

		try {

			this.enclosureStatusDDHashtable = ((IbmStorwizeEncStsTest) test).enclosureStatusDDHashtable;
			String cell = "";
			// Info "+e2" gives key "e2"; without "+" the key stays empty and is looked up as it
			// is.
			if (info.startsWith("+")) {
				cell = info.substring(1, info.length());
			}
			ArrayList tempData = (ArrayList) this.enclosureStatusDDHashtable.get(cell);
			// With no stored line the method returns here, so uploadResults is not called.
			if (tempData == null || tempData.size() < 1)
				return;

			for (int i = 0; i < tempData.size(); i++) {

				this.addLine((String) tempData.get(i));
			}

		} catch (Exception e) {
			// A failed cast or lookup is printed, and the upload below still runs.
			System.out
					.println("Exception in IbmStorwizeEncStsTest_DD.status_dd():"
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
			logToErrorFile("Error",
					"Exception while uploading IbmStorwizeEncStsTest_DD");

			return;
		}

	}

}
