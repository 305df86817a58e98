/*
 * Writes detail-diagnosis rows from IISWebSiteReqTest.ddSlowRequestHash for the test instance
 * passed in. One method lists each slow request of a single site; the other lists the per-site
 * summaries stored under "All Web Sites". Both strip the first character of info to form the hash
 * key, pad rows with "-" fields, and upload whatever lines were added.
 */
package unnamed;

import java.util.ArrayList;

public class IISWebSiteReqTest_DD extends EgTest_DD {

	boolean uploadStatus = false;

	public IISWebSiteReqTest_DD(String id) {
		super(id);
	}

	public void Slow_request_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest theTest) {
		IISWebSiteReqTest iisTest = (IISWebSiteReqTest) theTest;

		// The remainder after dropping the first character must equal a site id key from the
		// test's hash.
		String websiteName = info.substring(1, info.length());

		if ((iisTest.ddSlowRequestHash == null) || (websiteName.equalsIgnoreCase("All Web Sites"))) {
			return;
		}

		ArrayList arrList = (ArrayList) iisTest.ddSlowRequestHash.get(websiteName);

		if ((arrList == null) || (arrList.size() == 0)) {
			return;
		}

		int totalReqs = arrList.size();
		String str = "";

		for (int i = 0; i < totalReqs; i++) {
			str = (String) arrList.get(i);

			if ((str == null) || (str.trim().length() == 0)) {
				continue;
			}

			// Eight request fields plus three "-" fields, making eleven columns.
			addLine(str + fieldSep + "-" + fieldSep + "-" + fieldSep + "-");
		}

		try {
			// On an upload exception the error is logged and uploadStatus keeps its previous
			// value.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		}
		catch (Exception ex) {
			logToErrorFile("Error", "Exception while uploading [IISWebSiteReqTest_DD]");
			return;
		}
	}

	public void Total_request_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest theTest) {
		IISWebSiteReqTest iisTest = (IISWebSiteReqTest) theTest;

		String websiteName = info.substring(1, info.length());

		// Only the "All Web Sites" row gets summary details; every other site returns immediately.
		if ((iisTest.ddSlowRequestHash == null) || (!websiteName.equalsIgnoreCase("All Web Sites"))) {
			return;
		}

		ArrayList arrList = (ArrayList) iisTest.ddSlowRequestHash.get(websiteName);

		if ((arrList == null) || (arrList.size() == 0)) {
			return;
		}

		int totalReqs = arrList.size();
		String str = "";

		for (int i = 0; i < totalReqs; i++) {
			str = (String) arrList.get(i);

			if ((str == null) || (str.trim().length() == 0)) {
				continue;
			}

			// Eight "-" columns come first, then the "siteId~!~requests~!~slow" summary in the
			// last columns.
			addLine("-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-"
					+ fieldSep + "-" + fieldSep + str);
		}

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		}
		catch (Exception ex) {
			logToErrorFile("Error", "Exception while uploading [IISWebSiteReqTest_DD]");
			return;
		}
	}

}
