/*
 * Builds the drill-down row for a VM's health measure from the ddHash that HvVmHealthTest fills.
 * It joins the VM's four detail fields with fieldSep, adds that line, then calls uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/* Class: HvVmHealthTest_DD
 * Description: This class is used for the purpose of getting the data when user
 * clicks on the details view of the VM health state
 */
public class HvVmHealthTest_DD extends EgTest_DD {
	boolean uploadStatus = false;

	public HvVmHealthTest_DD(String reportingName) {
		super(reportingName);
	}

	public void Vm_health_state_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime,
			String state, EgTest testObject) {

		String addLine = null;
		try {
			HvVmHealthTest testObj = (HvVmHealthTest) testObject;
			// The first character of info is always dropped, so "+vm01" becomes "vm01".
			String vmName = info.substring(1);
			Hashtable ddHash = testObj.ddHash;

			if (ddHash == null || ddHash.size() == 0) {
				// This return sits inside the try block, so an empty ddHash skips uploadResults
				// entirely; a VM that is merely absent still reaches the upload with no line
				// added.
				return;
			}
			if (ddHash.containsKey(vmName)) {
				ArrayList ddList = (ArrayList) ddHash.get(vmName);
				// Lists with fewer than four entries also return before the upload.
				if (ddList == null || ddList.size() < 4) {
					return;
				}
				String enabledState = (String) ddList.get(0);
				String vmId = (String) ddList.get(1);
				String opStatus = (String) ddList.get(2);
				String icStates = (String) ddList.get(3);

				addLine = enabledState + this.fieldSep + vmId + this.fieldSep
						+ opStatus + this.fieldSep + icStates;
				addLine(addLine);
			}
		} catch (Exception e) {
		}
		// Any exception while building the line is ignored, and the upload still runs without that
		// line.
		try {
			this.uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime,
					state);
			if (this.uploadStatus) {

			} else {

			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
}
