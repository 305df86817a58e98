package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Uploads the detailed-diagnosis lines that MariaUsrProcTest built for one user in each of its
 * three categories.
 */
public class MariaUsrProcTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	private MariaUsrProcTest process = null;

	public MariaUsrProcTest_DD(String parent) {
		super(parent);

	}

	/**
	 * Writes the active (Query) rows of the user named by info, then uploads them. A missing table
	 * or user returns without uploading anything.
	 */
	public void Active_process_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state,
			EgTest test) {
		try {
			process = (MariaUsrProcTest) test;
			// drop the leading separator character of the info
			String keyString = info.substring(1, info.length());
			Hashtable ddHashtable = process.activeDDHash;
			if (ddHashtable == null) {
				return;
			}
			ArrayList ddList = (ArrayList) ddHashtable.get(keyString);
			if (ddList == null) {
				return;
			}
			String value = null;
			for (int j = 0; j < ddList.size(); j++) {
				value = (String) ddList.get(j);
				System.out
						.println("[MySqlUsrProcessTest_DD].Active_connection_dd() addLine value ==> " + value);
				if (value != null)
					addLine(value);
			}

			// Reached only after all lines are added; any exception, including a test that is not a
			// MariaUsrProcTest or an empty info, is logged and skips the upload.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,
					msmtHost, msmtTime, state);
			if (!uploadStatus)
				return;
		} catch (Exception ex) {
			logToErrorFile("[MySqlUsrProcessTest_DD].ActiveConnection_dd()",
					"Exception while uploading " + ex.toString());
		}
	}

	/**
	 * Same as Active_process_dd, reading idleDDHash, which holds non-Query processes whose time is
	 * at least the idle threshold.
	 */
	public void Idle_process_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state,
			EgTest test) {

		try {
			process = (MariaUsrProcTest) test;
			// drop the leading separator character of the info
			String keyString = info.substring(1, info.length());
			Hashtable ddHashtable = process.idleDDHash;
			if (ddHashtable == null) {
				return;
			}
			ArrayList ddList = (ArrayList) ddHashtable.get(keyString);
			if (ddList == null) {
				return;
			}
			String value = null;
			for (int j = 0; j < ddList.size(); j++) {
				value = (String) ddList.get(j);
				System.out.println("[MySqlUsrProcessTest_DD].Idleconnection_dd() addLine value ==> " + value);

				if (value != null)
					addLine(value);
			}

			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,
					msmtHost, msmtTime, state);
			if (!uploadStatus)
				return;
		} catch (Exception ex) {
			logToErrorFile("[MySqlUsrProcessTest_DD].Idleconnection_dd()",
					"Exception while uploading " + ex.toString());
		}
	}

	/**
	 * Same as Active_process_dd, reading inactiveDDHash, which holds non-Query processes younger
	 * than the idle threshold; the log labels call them waiting.
	 */
	public void Inactive_process_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state,
			EgTest test) {

		try {
			process = (MariaUsrProcTest) test;
			// drop the leading separator character of the info
			String keyString = info.substring(1, info.length());
			Hashtable ddHashtable = process.inactiveDDHash;
			if (ddHashtable == null) {
				return;
			}
			ArrayList ddList = (ArrayList) ddHashtable.get(keyString);
			if (ddList == null) {
				return;
			}
			String value = null;
			for (int j = 0; j < ddList.size(); j++) {
				value = (String) ddList.get(j);
				System.out.println("[MySqlUsrProcessTest_DD].Waiting_connection_dd() addLine value ==> " + value);

				if (value != null)
					addLine(value);
			}

			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,
					msmtHost, msmtTime, state);
			if (!uploadStatus)
				return;
		} catch (Exception ex) {
			logToErrorFile("[MySqlUsrProcessTest_DD].Waitingconnection_dd()",
					"Exception while uploading " + ex.toString());
		}
	}

}
