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
	 * Writes the active (Query) rows of the user named by key, then uploads them. A missing table
	 * or user returns without uploading anything.
	 */
	public void Active_process_dd(String name, String instance, String type, String index, String calculateFlag,
			String masterPresentationName, String key, String prodCallInst, String installTime, String intermediary,
			EgTest req) {
		try {
			process = (MariaUsrProcTest) req;
			// drop the leading separator character of the key
			String keyString = key.substring(1, key.length());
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

			// Reached only after all lines are added; any exception, including a req that is not a
			// MariaUsrProcTest or an empty key, is logged and skips the upload.
			uploadStatus = uploadResults(name, instance, index, calculateFlag, masterPresentationName, key,
					prodCallInst, installTime, intermediary);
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
	public void Idle_process_dd(String name, String instance, String type, String index, String calculateFlag,
			String masterPresentationName, String key, String prodCallInst, String installTime, String intermediary,
			EgTest req) {

		try {
			process = (MariaUsrProcTest) req;
			// drop the leading separator character of the key
			String keyString = key.substring(1, key.length());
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

			uploadStatus = uploadResults(name, instance, index, calculateFlag, masterPresentationName, key,
					prodCallInst, installTime, intermediary);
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
	public void Inactive_process_dd(String name, String instance, String type, String index, String calculateFlag,
			String masterPresentationName, String key, String prodCallInst, String installTime, String intermediary,
			EgTest req) {

		try {
			process = (MariaUsrProcTest) req;
			// drop the leading separator character of the key
			String keyString = key.substring(1, key.length());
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

			uploadStatus = uploadResults(name, instance, index, calculateFlag, masterPresentationName, key,
					prodCallInst, installTime, intermediary);
			if (!uploadStatus)
				return;
		} catch (Exception ex) {
			logToErrorFile("[MySqlUsrProcessTest_DD].Waitingconnection_dd()",
					"Exception while uploading " + ex.toString());
		}
	}

}
