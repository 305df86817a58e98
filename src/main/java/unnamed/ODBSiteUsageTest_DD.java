/*
 * Uploads the five detail lists that an ODBSiteUsageTest run collected, with one method per list.
 * Each method casts testObj to ODBSiteUsageTest, reads its list field and returns early if the
 * list is null or empty. Otherwise it adds each String through addLine and sends the rows with
 * uploadResults. The methods must run after computeMeasures has filled the lists and before
 * freeTest replaces them, or they find nothing to send.
 */
package unnamed;

import java.util.ArrayList;

public class ODBSiteUsageTest_DD extends EgTest_DD {
	/**
	 * Each method overwrites this with its upload outcome. It keeps the previous value when
	 * uploadResults throws.
	 */
	boolean uploadStatus = false;

	public ODBSiteUsageTest_DD(String entity) {
		super(entity);
	}

	/**
	 * Adds the storage used DDs and uploads them
	 */
	public void Strgusd_site_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime,
			String state, EgTest testObj) {
		// A testObj of any other type throws ClassCastException here. The exception is logged, and
		// the upload below still runs with no rows added.
		try {
			// it should always be of ODBSiteUsageTest type
			ArrayList Strgusd_site_DD = ((ODBSiteUsageTest) testObj).Strgusd_site_DD;
			// A null or empty list returns before uploadResults, so nothing is sent for this
			// measure.
			if (Strgusd_site_DD == null || Strgusd_site_DD.size() == 0) {
				return;
			} else {
				for (int i = 0; Strgusd_site_DD.size() > i; i++) {
					// Rows keep the order in which the script printed them, because the test
					// appended them in that order.
					addLine((String) Strgusd_site_DD.get(i));
				}
			}
		} catch (Exception e) {
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));

		}
		try {
			// Sends the collected rows with the caller's metadata. The outcome is stored only in
			// uploadStatus.
			uploadStatus = uploadResults(methodName, measureName,
					reportingName, portNo, siteName, info, msmtHost,
					msmtTime, state);

			if (uploadStatus) {

			}
		} catch (Exception e) {
			// Upload exceptions are logged and not rethrown.
			logToErrorFile("Error",
					"Exception while uploading ODBSiteUsageTest_DD " + e);
		}
	}
	
	/**
	 * Adds the allocated storage DDs and uploads them
	 */

	public void Strgalctd_site_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime,
			String state, EgTest testObj) {
		// Follows the same add-then-upload flow for Strgalctd_site_DD.
		try {
			// it should always be of ODBSiteUsageTest type
			ArrayList Strgalctd_site_DD = ((ODBSiteUsageTest) testObj).Strgalctd_site_DD;
			if (Strgalctd_site_DD == null || Strgalctd_site_DD.size() == 0) {
				return;
			} else {
				for (int i = 0; Strgalctd_site_DD.size() > i; i++) {
					addLine((String) Strgalctd_site_DD.get(i));
				}
			}
		} catch (Exception e) {
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));

		}
		try {
			uploadStatus = uploadResults(methodName, measureName,
					reportingName, portNo, siteName, info, msmtHost,
					msmtTime, state);

			if (uploadStatus) {

			}
		} catch (Exception e) {
			logToErrorFile("Error",
					"Exception while uploading ODBSiteUsageTest_DD " + e);
		}
	}
	
	/**
	 * Adds the storage limit DDs and uploads them
	 */
	public void Strg_limit_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime,
			String state, EgTest testObj) {
		// Reads Strg_limit_DD, which holds the rows tagged MaxStorageUsedDD in the script output.
		try {
			// it should always be of ODBSiteUsageTest type
			ArrayList Strg_limit_DD = ((ODBSiteUsageTest) testObj).Strg_limit_DD;
			if (Strg_limit_DD == null || Strg_limit_DD.size() == 0) {
				return;
			} else {
				for (int i = 0; Strg_limit_DD.size() > i; i++) {
					addLine((String) Strg_limit_DD.get(i));
				}
			}
		} catch (Exception e) {
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));

		}
		try {
			uploadStatus = uploadResults(methodName, measureName,
					reportingName, portNo, siteName, info, msmtHost,
					msmtTime, state);

			if (uploadStatus) {

			}
		} catch (Exception e) {
			logToErrorFile("Error",
					"Exception while uploading ODBSiteUsageTest_DD " + e);
		}
	}

	/**
	 * Adds the orphaned sites DDs and uploads them
	 */
	public void Orph_sites_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest testObj) {
		// Reads Orphnd_sites_DD. An empty list means the script printed no OrphanedSites lines
		// since the last freeTest.
		try {
			// it should always be of ODBSiteUsageTest type
			ArrayList Orphnd_sites_DD = ((ODBSiteUsageTest) testObj).Orphnd_sites_DD;
			if (Orphnd_sites_DD == null || Orphnd_sites_DD.size() == 0) {
				return;
			} else {
				for (int i = 0; Orphnd_sites_DD.size() > i; i++) {
					addLine((String) Orphnd_sites_DD.get(i));
				}
			}
		} catch (Exception e) {
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));

		}
		try {
			uploadStatus = uploadResults(methodName, measureName,
					reportingName, portNo, siteName, info, msmtHost,
					msmtTime, state);

			if (uploadStatus) {

			}
		} catch (Exception e) {
			logToErrorFile("Error",
					"Exception while uploading ODBSiteUsageTest_DD " + e);
		}
	}

	/**
	 * Adds the inactive sites DDs and uploads them
	 */
	public void Inactiv_sites_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime,
			String state, EgTest testObj) {
		// Reads InActiv_sites_DD, filled from InactiveSitesDD lines, using the same early return
		// on an empty list.
		try {
			// it should always be of ODBSiteUsageTest type
			ArrayList InActiv_sites_DD = ((ODBSiteUsageTest) testObj).InActiv_sites_DD;
			if (InActiv_sites_DD == null || InActiv_sites_DD.size() == 0) {
				return;
			} else {
				for (int i = 0; InActiv_sites_DD.size() > i; i++) {
					addLine((String) InActiv_sites_DD.get(i));
				}
			}
		} catch (Exception e) {
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));

		}
		try {
			uploadStatus = uploadResults(methodName, measureName,
					reportingName, portNo, siteName, info, msmtHost,
					msmtTime, state);

			if (uploadStatus) {

			}
		} catch (Exception e) {
			logToErrorFile("Error",
					"Exception while uploading ODBSiteUsageTest_DD " + e);
		}
	}

}
