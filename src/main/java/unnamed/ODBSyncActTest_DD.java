/*
 * Provides one detailed-diagnosis handler for each row list that ODBSyncActTest fills. Every
 * handler casts the given test to ODBSyncActTest, sends each stored row to addLine, and then calls
 * uploadResults with the call's metadata. The handlers differ only in which list they read and in
 * their error text. uploadStatus keeps the result of the latest upload across handlers.
 */
package unnamed;

import java.util.ArrayList;

public class ODBSyncActTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	public ODBSyncActTest_DD(String s) {
		super(s);
	}

	public void Unique_operations_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest test) {
		try {
			// The test must be an ODBSyncActTest. Any other type throws ClassCastException, which
			// is logged, and the method then still goes on to upload.
			ArrayList list = ((ODBSyncActTest) test).usyncOpertnDD;
			if (list == null || list.size() == 0) {
				// With no rows, the method returns before uploadResults, so nothing is uploaded
				// for this measure.
				return;
			}
			for (int i = 0; list.size() > i; i++) {
				addLine((String) list.get(i));
			}
		} catch (Exception e) {
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		try {
			// targetHost is not passed on. The upload runs after the rows are added, or after the
			// first block failed partway.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
				return;
			}
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading ODBSyncActTest_DD");
		}
	}

	public void Unique_users_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest test) {
		try {
			// The rows carry user id, name, description and activity names; there are at most 11,
			// as kept by computeMeasures.
			ArrayList list = ((ODBSyncActTest) test).usyncUsersDD;
			if (list == null || list.size() == 0) {
				return;
			}
			for (int i = 0; list.size() > i; i++) {
				addLine((String) list.get(i));
			}
		} catch (Exception e) {
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
				return;
			}
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading ODBSyncActTest_DD");
		}
	}

	public void Unique_client_IPs_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest test) {
		try {
			// The rows carry the client IP in column 4 and a description in column 10.
			ArrayList list = ((ODBSyncActTest) test).usyncClientIPDD;
			if (list == null || list.size() == 0) {
				return;
			}
			for (int i = 0; list.size() > i; i++) {
				addLine((String) list.get(i));
			}
		} catch (Exception e) {
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
				return;
			}
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading ODBSyncActTest_DD");
		}
	}

	public void Unique_sites_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest test) {
		try {
			// The rows carry cred, site id and byte size in columns 5, 6 and 10.
			ArrayList list = ((ODBSyncActTest) test).usyncSitesDD;
			if (list == null || list.size() == 0) {
				return;
			}
			for (int i = 0; list.size() > i; i++) {
				addLine((String) list.get(i));
			}
		} catch (Exception e) {
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
				return;
			}
		} catch (Exception e) {
			// Unlike the handlers above, this message appends the exception text.
			logToErrorFile("Error", "Exception while uploading [ODBSyncActTest_DD] - Unique_sites_dd "+e);
		}
	}

	public void Affected_item_types_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest test) {
		try {
			// The rows carry the item id in column 7 and the byte size in column 10.
			ArrayList list = ((ODBSyncActTest) test).usyncItemsDD;
			if (list == null || list.size() == 0) {
				return;
			}
			for (int i = 0; list.size() > i; i++) {
				addLine((String) list.get(i));
			}
		} catch (Exception e) {
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
				return;
			}
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading [ODBSyncActTest_DD] - Affected_item_types_dd "+e);
		}
	}

	public void Unique_destinations_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest test) {
		try {
			// The rows carry the destination id in column 8 and the byte size in column 10.
			ArrayList list = ((ODBSyncActTest) test).usyncDestDD;
			if (list == null || list.size() == 0) {
				return;
			}
			for (int i = 0; list.size() > i; i++) {
				addLine((String) list.get(i));
			}
		} catch (Exception e) {
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
				return;
			}
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading [ODBSyncActTest_DD] - Unique_destinations_dd "+e);
		}
	}

	public void Unique_user_agents_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest test) {
		try {
			// The rows carry the user agent and its second value in columns 9 and 10, and column
			// 11 is empty.
			ArrayList list = ((ODBSyncActTest) test).usyncUsrAgentDD;
			if (list == null || list.size() == 0) {
				return;
			}
			for (int i = 0; list.size() > i; i++) {
				addLine((String) list.get(i));
			}
		} catch (Exception e) {
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
				return;
			}
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading ODBSyncActTest_DD");
		}
	}
}
