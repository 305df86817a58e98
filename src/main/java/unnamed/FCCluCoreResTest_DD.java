/*
 * Adds a detail line to the core resource state measure and uploads it. State_dd looks up the
 * resource in the ddHash of the FCCluCoreResTest that produced the measure and adds the stored
 * type, outcome and reason as one line. It then calls uploadResults and keeps the result in
 * uploadStatus.
 */
package unnamed;

import java.util.Hashtable;

public class FCCluCoreResTest_DD extends EgTest_DD {

	boolean uploadStatus = false;

	public FCCluCoreResTest_DD(String ipaddr) {
		super(ipaddr);
	}

	// targetHost is not passed on to the upload
	public void State_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest test) {

		// Any other test type fails this cast, and the exception is not caught here.
		FCCluCoreResTest coreresTest = (FCCluCoreResTest) test;
		// The first character of info is removed before the lookup.
		String resource = info.substring(1);

		Hashtable ddHash = coreresTest.ddHash;

		// An empty table ends the call with no upload at all. A missing key, by contrast, still
		// uploads, just without a detail line.
		if (ddHash == null || ddHash.size() == 0) {
			return;
		}
		if (ddHash.containsKey(resource)) {
			String t = (String) ddHash.get(resource);
			addLine(t);
		}

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
					siteName, info, msmtHost, msmtTime, state);
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error",
					"Exception while uploading [FCCluCoreResTest_DD]");
		}
	}
}
