/*
 * Serves the detailed-diagnosis step for `LyncSynMonTest`. It looks up the error text the test
 * stored for this descriptor, adds it as a line if present, and then uploads the results.
 */
package unnamed;

import java.util.HashMap;

public class LyncSynMonTest_DD extends EgTest_DD {

	boolean uploadStatus = false;

	public LyncSynMonTest_DD(String customerid) {
		super(customerid);
	}

	public void Availability_dd(String date, String PMIid, String custID, String agentName, String testName,
			String info, String monTypeValue, String monSubTypeValue, String ipAddr,
			String measures, EgTest eTestObj) {
		try {
			// Reads the live test instance's map, so this must run after that instance's
			// `computeMeasures` has filled it.
			HashMap dd_map = ((LyncSynMonTest) eTestObj).dd_map;
			if (dd_map == null || dd_map.size() == 0)
				return;
			if (dd_map != null || dd_map.size() >= 0) {
				// The first character of `info` is dropped before the lookup.
				String infoKey = info.substring(1);
				if (dd_map.containsKey(infoKey)) {
					String ddesc_val = (String) dd_map.get(infoKey);
					addLine(ddesc_val);
				}
			}

		} catch (Exception ex) {
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(ex));
		}
		try {
			uploadStatus = uploadResults(date, PMIid, custID, agentName, testName, info, monTypeValue, monSubTypeValue,
					ipAddr);

			if (uploadStatus == true)
				;
		} catch (Exception ex) {
			logToErrorFile("Error", "Exception while uploading ACloginTest");
		}
	}

}
