/*
 * Writes one detail line per application instance for the feature named in the request and uploads
 * the lines. The rows come from the ddHash that XDVDApplicationTest filled during its last
 * computeMeasures.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class XDVDApplicationTest_DD extends EgTest_DD {
	boolean uploadStatus = false;

	public XDVDApplicationTest_DD(String path) {
		super(path);
	}

	/**
	 * t must be an XDVDApplicationTest; any exception while building lines, including a failed
	 * cast, is swallowed and the upload is still attempted with the lines added so far.
	 */
	public void No_of_sessions_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
			String stcdd, String msmtHost, String msmtTime, String state, EgTest t) {
		Object appObj = null;
		try {
			Hashtable ddHash = ((XDVDApplicationTest) t).ddHash;
			// Returning here, or at the later row checks, exits the method before the upload step.
			if (ddHash == null || ddHash.size() == 0)
				return;

			String ddName = stcdd;
			// A leading "+" is removed to form the lookup key, e.g. "+Word" looks up "Word";
			// uploadResults still gets stcdd unchanged.
			if (stcdd.startsWith("+"))
				ddName = stcdd.substring(1, stcdd.length());

			ArrayList metVals = (ArrayList) ddHash.get(ddName);
			if (metVals == null || metVals.size() == 0)
				return;

			for (int i = 0; i < metVals.size(); i++) {
				ArrayList vm = (ArrayList) metVals.get(i);
				if (vm == null || vm.size() < 11)
					return;

				String surrogateId = (String) vm.get(0);
				String featureName = (String) vm.get(1);
				String connectionString = (String) vm.get(2);
				String instanceState = (String) vm.get(3);
				String powerState = (String) vm.get(4);
				String sessionState = (String) vm.get(5);
				String sessionLength = (String) vm.get(6);
				String maxSessLengthRemain = (String) vm.get(7);
				String instanceIpAddr = (String) vm.get(8);
				String profileURL = (String) vm.get(9);
				String provisionDate = (String) vm.get(10);

				// Columns 0 and 2 to 10 are joined with fieldSep; column 1, the feature name, is
				// left out because it is the lookup key.
				String buff = (surrogateId + fieldSep + connectionString + fieldSep + instanceState + fieldSep
						+ powerState + fieldSep + sessionState + fieldSep + sessionLength + fieldSep
						+ maxSessLengthRemain + fieldSep + instanceIpAddr + fieldSep + profileURL + fieldSep
						+ provisionDate);
				addLine(buff);
			}

		} catch (Exception e) {
		} // end of catch block

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, stcdd, msmtHost, msmtTime, state);
			if (uploadStatus) {
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

	}// end of No_of_sessions_dd()
}
