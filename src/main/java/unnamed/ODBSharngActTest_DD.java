/*
 * Copies the detail rows that an ODBSharngActTest run has already collected into this uploader and
 * sends them, with one method per measure. Each method reads one ArrayList field from the test
 * object it is given, adds every String in it through addLine, then calls uploadResults with the
 * caller's metadata. Rows are found only if the test object's lists were filled before the call.
 * The methods write their upload outcome to the shared uploadStatus field.
 */
package unnamed;

import java.util.ArrayList;

public class ODBSharngActTest_DD extends EgTest_DD {
	/**
	 * Each upload method overwrites this with its uploadResults outcome. It is never reset, so
	 * when an upload throws it keeps the value from the previous call.
	 */
	boolean uploadStatus = false;

	/**
	 * constructor for this class
	 */
	public ODBSharngActTest_DD(String entity) {
		super(entity);
	}

	/**
	 * Adds the unique operations details and uploads them
	 */
	public void Unique_operations_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime,
			String state, EgTest testObj) {
		// The cast assumes testObj is an ODBSharngActTest. Any other type throws
		// ClassCastException, which the catch below logs, and execution then falls through to the
		// upload step with no rows added.
		try {
			// it should always be of ODBSharngActTest type
			ArrayList ushrOpertnDD = ((ODBSharngActTest) testObj).ushrOpertnDD;
			// A null or empty list ends the method here, so uploadResults is not called and
			// nothing is sent for this measure.
			if (ushrOpertnDD == null || ushrOpertnDD.size() == 0) {
				return;
			} else {
				for (int i = 0; ushrOpertnDD.size() > i; i++) {
					// Rows are added in list order. An element that is not a String stops the loop
					// with ClassCastException, but rows added before it are still uploaded below.
					addLine((String) ushrOpertnDD.get(i));

				}
			}
		} catch (Exception e) {
			logToErrorFile("Error",
					EgInstallInfo.getStackTraceAsString(e));

		}
		try {
			// Sends whatever addLine collected, together with the caller's method, measure and
			// site metadata. The boolean result is kept only in uploadStatus.
			uploadStatus = uploadResults(methodName, measureName,
					reportingName, portNo, siteName, info, msmtHost,
					msmtTime, state);

			if (uploadStatus) {

			}
		} catch (Exception e) {
			// Upload failures are logged and swallowed, so callers never see an exception from
			// this method.
			logToErrorFile("Error",
					"Exception while uploading ODBSharngActTest " + e);
		}
	}

	/**
	 * Adds the unique users details and uploads them
	 */
	public void Unique_users_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime,
			String state, EgTest testObj) {
		// Follows the same flow as Unique_operations_dd but reads ushrUsersDD. A null or empty
		// list skips the upload entirely.
		try {
			// it should always be of ODBSharngActTest type
			ArrayList ushrUsersDD = ((ODBSharngActTest) testObj).ushrUsersDD;
			if (ushrUsersDD == null || ushrUsersDD.size() == 0) {
				return;
			} else {
				for (int i = 0; ushrUsersDD.size() > i; i++) {
					addLine((String) ushrUsersDD.get(i));

				}
			}
		} catch (Exception e) {
			logToErrorFile("Error",
					EgInstallInfo.getStackTraceAsString(e));

		}
		try {
			uploadStatus = uploadResults(methodName, measureName,
					reportingName, portNo, siteName, info, msmtHost,
					msmtTime, state);

			if (uploadStatus) {

			}
		} catch (Exception e) {
			logToErrorFile("Error",
					"Exception while uploading ODBSharngActTest " + e);
		}
	}

	/**
	 * Adds the unique client IPs details and uploads them
	 */
	public void Unique_client_IPs_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime,
			String state, EgTest testObj) {
		// Reads ushrClientIPDD, and each entry becomes one line, in list order, before the upload
		// step.
		try {
			// it should always be of ODBSharngActTest type
			ArrayList ushrClientIPDD = ((ODBSharngActTest) testObj).ushrClientIPDD;
			if (ushrClientIPDD == null || ushrClientIPDD.size() == 0) {
				return;
			} else {
				for (int i = 0; ushrClientIPDD.size() > i; i++) {
					addLine((String) ushrClientIPDD.get(i));

				}
			}
		} catch (Exception e) {
			logToErrorFile("Error",
					EgInstallInfo.getStackTraceAsString(e));

		}
		try {
			uploadStatus = uploadResults(methodName, measureName,
					reportingName, portNo, siteName, info, msmtHost,
					msmtTime, state);

			if (uploadStatus) {

			}
		} catch (Exception e) {
			logToErrorFile("Error",
					"Exception while uploading ODBSharngActTest " + e);
		}
	}

	/**
	 * Adds the unique sites details and uploads them
	 */
	public void Unique_sites_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime,
			String state, EgTest testObj) {
		// Reads ushrSitesDD. If testObj is another type, the cast fails and is logged, and the
		// upload still runs without rows.
		try {
			// it should always be of ODBSharngActTest type
			ArrayList ushrSitesDD = ((ODBSharngActTest) testObj).ushrSitesDD;
			if (ushrSitesDD == null || ushrSitesDD.size() == 0) {
				return;
			} else {
				for (int i = 0; ushrSitesDD.size() > i; i++) {
					addLine((String) ushrSitesDD.get(i));

				}
			}
		} catch (Exception e) {
			logToErrorFile("Error",
					EgInstallInfo.getStackTraceAsString(e));

		}
		try {
			uploadStatus = uploadResults(methodName, measureName,
					reportingName, portNo, siteName, info, msmtHost,
					msmtTime, state);

			if (uploadStatus) {

			}
		} catch (Exception e) {
			logToErrorFile("Error",
					"Exception while uploading ODBSharngActTest " + e);
		}
	}
	
	/**
	 * Adds the affected item types details and uploads them
	 */
	public void Affected_item_types_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime,
			String state, EgTest testObj) {
		// Reads ushrItemsDD from the test object. An empty list returns early and nothing is
		// uploaded.
		try {
			// it should always be of ODBSharngActTest type
			ArrayList ushrItemsDD = ((ODBSharngActTest) testObj).ushrItemsDD;
			if (ushrItemsDD == null || ushrItemsDD.size() == 0) {
				return;
			} else {
				for (int i = 0; ushrItemsDD.size() > i; i++) {
					addLine((String) ushrItemsDD.get(i));

				}
			}
		} catch (Exception e) {
			logToErrorFile("Error",
					EgInstallInfo.getStackTraceAsString(e));

		}
		try {
			uploadStatus = uploadResults(methodName, measureName,
					reportingName, portNo, siteName, info, msmtHost,
					msmtTime, state);

			if (uploadStatus) {

			}
		} catch (Exception e) {
			logToErrorFile("Error",
					"Exception while uploading ODBSharngActTest " + e);
		}
	}
	
	/**
	 * Adds the unique destinations details and uploads them
	 */
	public void Unique_destinations_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime,
			String state, EgTest testObj) {
		// Reads ushrDestDD, and its rows are added one by one before uploadResults sends them.
		try {
			// it should always be of ODBSharngActTest type
			ArrayList ushrDestDD = ((ODBSharngActTest) testObj).ushrDestDD;
			if (ushrDestDD == null || ushrDestDD.size() == 0) {
				return;
			} else {
				for (int i = 0; ushrDestDD.size() > i; i++) {
					addLine((String) ushrDestDD.get(i));

				}
			}
		} catch (Exception e) {
			logToErrorFile("Error",
					EgInstallInfo.getStackTraceAsString(e));

		}
		try {
			uploadStatus = uploadResults(methodName, measureName,
					reportingName, portNo, siteName, info, msmtHost,
					msmtTime, state);

			if (uploadStatus) {

			}
		} catch (Exception e) {
			logToErrorFile("Error",
					"Exception while uploading ODBSharngActTest " + e);
		}
	}
	
	/**
	 * Adds the unique user agents details and uploads them
	 */
	public void Unique_user_agents_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime,
			String state, EgTest testObj) {
		// Reads ushrUsrAgentDD, the last of the seven lists this class uploads, using the same
		// add-then-upload sequence.
		try {
			// it should always be of ODBSharngActTest type
			ArrayList ushrUsrAgentDD = ((ODBSharngActTest) testObj).ushrUsrAgentDD;
			if (ushrUsrAgentDD == null || ushrUsrAgentDD.size() == 0) {
				return;
			} else {
				for (int i = 0; ushrUsrAgentDD.size() > i; i++) {
					addLine((String) ushrUsrAgentDD.get(i));

				}
			}
		} catch (Exception e) {
			logToErrorFile("Error",
					EgInstallInfo.getStackTraceAsString(e));

		}
		try {
			// The result replaces any value that the other six methods left in uploadStatus.
			uploadStatus = uploadResults(methodName, measureName,
					reportingName, portNo, siteName, info, msmtHost,
					msmtTime, state);

			if (uploadStatus) {

			}
		} catch (Exception e) {
			logToErrorFile("Error",
					"Exception while uploading ODBSharngActTest " + e);
		}
	}
	
}
