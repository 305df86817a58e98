/*
 * Uploads the detail rows that SPSCSitesTest collected in its last run. Each of the five public
 * methods casts the passed test object to SPSCSitesTest, reads one of its lists, and passes every
 * entry to addLine. It then calls uploadResults with the same arguments, except targetHost, which
 * is accepted but not passed on. The upload step sits in its own try block, so it still runs when
 * reading the list fails, and the result of each upload is stored in uploadStatus.
 */
package unnamed;

import java.util.ArrayList;

public class SPSCSitesTest_DD extends EgTest_DD {
	/**
	 * Holds the outcome of the latest upload from any method; each call overwrites it.
	 */
	boolean uploadStatus = false;

	public SPSCSitesTest_DD(String arr) {
		super(arr);
	}

	/**
	 * Sends the rows of activeSiteCollectionsDD, which come from the section under the most active
	 * site collections header.
	 */
	public void Active_SC_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test_obj) {
		try {
			// A test object of any other type throws ClassCastException here; the catch prints it,
			// and the upload then runs with no lines added.
			SPSCSitesTest objSPSCSitesTest = (SPSCSitesTest) test_obj;
			ArrayList Active_SC_data = objSPSCSitesTest.activeSiteCollectionsDD;

			// The lists are filled only when their section count is positive, so an empty list
			// uploads with no lines.
			if ((Active_SC_data != null) && (Active_SC_data.size() > 0)) {
				for (int i = 0; Active_SC_data.size() > i; i++) {
					Object ActiveSiteCollection = Active_SC_data.get(i);
					// Each entry is a "}"-delimited fragment already trimmed by myTokens.
					addLine(ActiveSiteCollection.toString());
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// An upload failure is logged with a fixed message that does not include the exception
			// text.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime,
					state);

			if (uploadStatus) {

			}
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading SPSCSitesTest_DD");
		}
	}

	/**
	 * Sends the rows of unusedSiteCollectionsDD, taken from the section under the least active
	 * site collections header.
	 */
	public void Unused_SC_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test_obj) {

		try {
			SPSCSitesTest objSPSCSitesTest = (SPSCSitesTest) test_obj;
			ArrayList Unused_SC_data = objSPSCSitesTest.unusedSiteCollectionsDD;

			if ((Unused_SC_data != null) && (Unused_SC_data.size() > 0)) {
				for (int i = 0; Unused_SC_data.size() > i; i++) {
					Object UnusedSiteCollection = Unused_SC_data.get(i);
					addLine(UnusedSiteCollection.toString());
				}
			}

		} catch (Exception e) {
			System.out.println("Exception in SPSCSitesTest_DD():" + e.toString());
			e.printStackTrace();
		}

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime,
					state);

			if (uploadStatus) {

			}
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading SPSCSitesTest_DD");
		}
	}

	/**
	 * Sends the rows of mostActiveSitesDD, from the most active sites section.
	 */
	public void Mostactive_SC_count_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,
			EgTest test_obj) {

		try {
			SPSCSitesTest objSPSCSitesTest = (SPSCSitesTest) test_obj;
			ArrayList Mostactive_SC_data = objSPSCSitesTest.mostActiveSitesDD;

			if ((Mostactive_SC_data != null) && (Mostactive_SC_data.size() > 0)) {
				for (int i = 0; Mostactive_SC_data.size() > i; i++) {
					Object MostactiveSiteCollection = Mostactive_SC_data.get(i);
					addLine(MostactiveSiteCollection.toString());
				}
			}

		} catch (Exception e) {
			System.out.println("Exception in SPSCSitesTest_DD():" + e.toString());
			e.printStackTrace();
		}

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime,
					state);

			if (uploadStatus) {

			}
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading SPSCSitesTest_DD");
		}
	}

	/**
	 * Sends the rows of leastActiveSitesDD, from the least active sites section.
	 */
	public void Leastactive_SC_count_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,
			EgTest test_obj) {
		try {
			SPSCSitesTest objSPSCSitesAndSitesCollectionsTest = (SPSCSitesTest) test_obj;
			ArrayList Leastactive_SC_data = objSPSCSitesAndSitesCollectionsTest.leastActiveSitesDD;
			if ((Leastactive_SC_data != null) && (Leastactive_SC_data.size() > 0)) {
				for (int i = 0; Leastactive_SC_data.size() > i; i++) {
					Object LeastActiveSiteCollection = Leastactive_SC_data.get(i);
					addLine(LeastActiveSiteCollection.toString());
				}
			}

		} catch (Exception e) {
			System.out.println("Exception in objSPSiteCollectionsAndSitesTest_DD.Table_count_dd():" + e.toString());
			e.printStackTrace();
		}

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime,
					state);

			if (uploadStatus) {

			}
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading objSPSiteCollectionsAndSitesTest_DD");
		}
	}

	/**
	 * Sends the rows of siteCollectionExeedlimitDD, from the quota limit section at the end of the
	 * output.
	 */
	public void SC_exceed_quota_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test_obj) {
		try {
			SPSCSitesTest objSPSCSitesAndSitesCollectionsTest = (SPSCSitesTest) test_obj;
			ArrayList SC_exceed_quota = objSPSCSitesAndSitesCollectionsTest.siteCollectionExeedlimitDD;
			if ((SC_exceed_quota != null) && (SC_exceed_quota.size() > 0)) {
				for (int i = 0; SC_exceed_quota.size() > i; i++) {
					Object QuotaSiteCollection = SC_exceed_quota.get(i);
					addLine(QuotaSiteCollection.toString());
				}
			}

		} catch (Exception e) {
			System.out.println("Exception in objSPSiteCollectionsAndSitesTest_DD.Table_count_dd():" + e.toString());
			e.printStackTrace();
		}

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime,
					state);

			if (uploadStatus) {

			}
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading objSPSiteCollectionsAndSitesTest_DD");
		}
	}

}
