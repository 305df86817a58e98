/*
 * Builds the single detail line for the license server measure from the ddList that
 * XDSiteTest.computeMeasures filled, then uploads it.
 */
package unnamed;

import java.util.ArrayList;

public class XDSiteTest_DD extends EgTest_DD {

	boolean uploadStatus = false;

	public XDSiteTest_DD(String testName) {
		super(testName);
	}

	/**
	 * Needs at least three ddList entries; with fewer, the return skips the upload entirely. The
	 * line is component name, server name and port joined by fieldSep. Any exception while
	 * building it is dropped without logging, and the upload still runs.
	 */
	public void License_server_avail_dd (String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String dbName, String msmtHost, String msmtTime,
			String state, EgTest test) {

		try {
			ArrayList tempList = ((XDSiteTest) test).ddList;

			if (tempList == null || tempList.size() < 3)
				return;
			String compName = (String) tempList.get(0);
			String licServerName = (String) tempList.get(1);
			String licServerPort = (String) tempList.get(2);
			addLine(compName + fieldSep + licServerName + fieldSep + licServerPort);

		} catch (Exception e) {
		}

		/*************************************************************************************
		 * Function is used to upload the result
		 ************************************************************************************/
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, dbName, msmtHost, msmtTime,
					state);

			if (!uploadStatus) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
}
