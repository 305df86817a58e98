/*
 * Adds one detail line for a simulated resource and then uploads the measurement.
 * SF_availability_dd casts the test to CtxSFSimTest and looks up logSummaryHash by info, with a
 * leading "+" removed. When a record with at least three entries exists, it writes server,
 * resource name and user, an order that differs from the stored order of server, user and resource
 * name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This DD class uploads the metric status information
 * 
 *
 */
public class CtxSFSimTest_DD extends EgTest_DD {
	
	boolean uploadStatus = false;
	private CtxSFSimTest obj = null;

	/* DONT Remove the below constructor..must */
	public CtxSFSimTest_DD(String configFilename) {
		super(configFilename);
	}

	public void SF_availability_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest egTest) {

		try {

			obj = (CtxSFSimTest) egTest;

			Hashtable logSummaryHash = obj.logSummaryHash;
			// This early return also skips uploadResults, so nothing is uploaded after freeTest or
			// when no resources are configured.
			if ((logSummaryHash == null) || (logSummaryHash.size() == 0)) {
				return;
			}

			String tempStr = info;
			if (tempStr.startsWith("+")) {
				tempStr = info.substring(1, info.length());
			}

			ArrayList logSummaryRecord = (ArrayList) logSummaryHash.get(tempStr);
			if (logSummaryRecord != null && logSummaryRecord.size() >= 3) {
				String CTXServer = (String) logSummaryRecord.get(0);
				String CTXUser = (String) logSummaryRecord.get(1);
				String CTXAppName = (String) logSummaryRecord.get(2);

				addLine(CTXServer + fieldSep + CTXAppName + fieldSep + CTXUser);
			}

		} catch (Exception exc) {
			logToErrorFile("Error", " CtxSFSimTest_DD " + exc.toString());
			exc.printStackTrace();
		}

		// Runs even when the lookup above threw, because the lookup and the upload are in separate
		// try blocks.
		try {
			// Dont change the below line
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
				return;
			} else {
				return;
			}
		} catch (Exception exc) {
			exc.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
			return;
		}
	}
}
