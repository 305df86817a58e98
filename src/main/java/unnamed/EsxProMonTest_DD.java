/*
 * Builds the drill-down for one processor's status. It looks up the instance in the getAll table
 * last filled by EsxProMonTest.computeMeasures and, when that entry has a second item other than
 * "-", adds that item as the detail line before uploading.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class EsxProMonTest_DD extends EgTest_DD {

	public EsxProMonTest_DD(String context) {
		super(context);
	}

	boolean uploadStatus = false;

	public void Status_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest ec) {

		try {

			Hashtable getAll = ((EsxProMonTest) ec).getAll;

			// A leading "+" on info is removed before the lookup; without it the instance key
			// would never match.
			String instance = info;
			if (info.startsWith("+")) {
				instance = info.substring(1);

			}
			if ((getAll != null) && (getAll.containsKey(instance))) {
				ArrayList alStatus = (ArrayList) getAll.get(instance);
				// Item 0 is the status word already reported as the measure, and item 1 is the
				// detail text. Entries with fewer than two items add no line but are still
				// uploaded.
				if ((alStatus != null) && (alStatus.size() >= 2)) {
					String status = (String) alStatus.get(1);
					if ((status != null) && (!status.equalsIgnoreCase("-"))) {
						this.addLine(status);
					}
				}
			}
			uploadStatus = this.uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {

			}

		} catch (Exception e) {
			e.printStackTrace();
			this.logToErrorFile("Error", "Exception while uploading For EsxProMonTest_DD");
		}

	}

}
