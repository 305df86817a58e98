/*
 * Uploads the system names and partition names gathered by HMCLparDetTest as detail rows, one
 * trimmed name per row. Each method reads its list from statsObj and returns early when the list
 * is empty; otherwise it calls uploadResults once after adding all rows.
 */
package unnamed;

import java.util.ArrayList;

public class HMCLparDetTest_DD extends EgTest_DD {
	boolean uploadStatus = false;

	public HMCLparDetTest_DD(String reportingName) {
		super(reportingName);
	}

	public void Tot_servers_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest statsObj) {

		try {
			ArrayList getlist = ((HMCLparDetTest) statsObj).phy_ser_DD;
			if (getlist == null || getlist.size() == 0) {
				return;
			} else {
				int size = getlist.size();
				for (int i = 0; i < size; i++) {
					String data = (String) getlist.get(i);
					addLine(data.trim());
				}

			}
		} catch (Exception e) {
			// An exception while adding rows is printed, and the upload still runs.
			System.out.println(e);
		}

		try {

			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {

			} else {

			}
		} catch (Exception e) {
			// Upload failures are logged, not thrown.
			logToErrorFile("Error", "Exception while uploading");
		}

	}

	public void Tot_lpars_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest statsObj) {
		try {
			// Holds partition names from every system, in the order the commands ran.
			ArrayList getlist = ((HMCLparDetTest) statsObj).tot_lpar_DD;
			if (getlist == null || getlist.size() == 0) {
				return;
			} else {
				int size = getlist.size();
				for (int i = 0; i < size; i++) {
					String data = (String) getlist.get(i);
					addLine(data.trim());
				}
			}
		} catch (Exception e) {
			System.out.println(e);
		}
		try {

			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {

			} else {

			}
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading");
		}

	}

}
