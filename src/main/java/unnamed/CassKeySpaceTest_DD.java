/*
 * Serves detailed-diagnosis rows for five keyspace measures from per-key lists that a
 * CassKeySpaceTest instance has already filled. Each method casts the passed test object, picks
 * its own Hashtable, takes the list stored under info, passes each string to addLine and then
 * calls uploadResults with its own arguments. The tables must be filled before these methods run.
 * A missing or empty list returns before any upload. An exception while reading is printed, and
 * the method still goes on to the upload step.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 ***********************************************************************
 * Detailed diagnosis for the Cassandra keyspace test.
 */

public class CassKeySpaceTest_DD extends EgTest_DD {

	/**
	 * Shared by all five methods and overwritten by each call, so it only holds the result of the
	 * most recent uploadResults.
	 */
	boolean uploadStatus = false;

	/**
	 * Constructor
	 */
	public CassKeySpaceTest_DD(String args) {
		// Each DD method below looks up its rows by info with a leading '+' removed. When
		// there is no '+', the key stays "" and usually matches nothing.
		super(args);
	}

	/**
	 * Recent bloom filter false positives dd
	 */
	public void Recent_blmfltr_fals_pstv_dd(String methodName,
			String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info,
			String msmtHost, String msmtTime,
			String state, EgTest EgTest) {

		try {
			// Throws ClassCastException if EgTest is not a CassKeySpaceTest; the catch below
			// absorbs it, and the upload then runs with no lines added by this call.
			Hashtable recntBlmFilterFalsPostDDHash = ((CassKeySpaceTest) EgTest).recntBlmFilterFalsPostDDHash;
			String strColumnName = "";
			if (info.startsWith("+")) {
				strColumnName = info.substring(1,
						info.length());
			}

			// Values are expected to be ArrayLists whose elements are Strings, because each
			// element is cast to String before addLine.
			ArrayList dataList = (ArrayList) recntBlmFilterFalsPostDDHash.get(strColumnName);
			// This return leaves the whole method, so the upload block below is skipped and no DD
			// record is sent for this info.
			if ((dataList == null || dataList.size() < 1))
				return;

			for (int i = 0; i < dataList.size(); i++) {
				addLine((String) dataList.get(i));
			}

		} catch (Exception e) {
			System.out.println("Exception in CassKeySpaceTest_ex_DD:"+ e.toString());
			e.printStackTrace();
		}

		// Reached after a successful read or after a caught exception in the read block, but not
		// after the early return for an empty list.
		try {
			uploadStatus = uploadResults(methodName, measureName,
					reportingName, portNo, siteName, info,
					msmtHost, msmtTime, state);
			if (uploadStatus)
				return;

		} catch (Exception e) {
			// Only a fixed message is logged here; the caught exception's text is not included.
			logToErrorFile("Error",
					"Exception while uploading CassKeySpaceTest_ex_DD");
		}
	}

	/**
	 * Live disk space-used over dd
	 */
	public void Live_dsk_spce_used_dd(String methodName,
			String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info,
			String msmtHost, String msmtTime,
			String state, EgTest EgTest) {

		try {
			// Same flow as the bloom-filter method; only the source table differs, here
			// ssTableSpaceDDHash.
			Hashtable ssTableSpaceDDHash = ((CassKeySpaceTest) EgTest).ssTableSpaceDDHash;
			String strColumnName = "";
			if (info.startsWith("+")) {
				strColumnName = info.substring(1,
						info.length());
			}

			ArrayList dataList = (ArrayList) ssTableSpaceDDHash
					.get(strColumnName);
			if ((dataList == null || dataList.size() < 1))
				return;

			for (int i = 0; i < dataList.size(); i++) {
				System.out
						.println("CassKeySpaceTest_ex_DD measure:" + dataList.get(i));
				// Each element must be a String, or the cast throws, which ends the loop and falls
				// through to the upload.
				addLine((String) dataList.get(i));
			}

		} catch (Exception e) {
			System.out.println("Exception in CassKeySpaceTest_ex_DD:"
					+ e.toString());
			e.printStackTrace();
		}

		try {
			uploadStatus = uploadResults(methodName, measureName,
					reportingName, portNo, siteName, info,
					msmtHost, msmtTime, state);
			if (uploadStatus)
				return;

		} catch (Exception e) {
			logToErrorFile("Error",
					"Exception while uploading CassKeySpaceTest_ex_DD");
		}
	}

	/**
	 * Memtable live data size dd
	 */
	public void Memtable_live_data_size_dd(String methodName,
			String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info,
			String msmtHost, String msmtTime,
			String state, EgTest EgTest) {

		try {
			// Same lookup pattern, reading memTableDDHash from the keyspace test.
			Hashtable memTableDDHash = ((CassKeySpaceTest) EgTest).memTableDDHash;
			String strColumnName = "";
			if (info.startsWith("+")) {
				strColumnName = info.substring(1,
						info.length());
			}

			ArrayList dataList = (ArrayList) memTableDDHash
					.get(strColumnName);
			if ((dataList == null || dataList.size() < 1))
				return;

			for (int i = 0; i < dataList.size(); i++) {
				System.out
						.println("CassKeySpaceTest_ex_DD measure:" + dataList.get(i));
				addLine((String) dataList.get(i));
			}

		} catch (Exception e) {
			System.out.println("Exception in CassKeySpaceTest_ex_DD:"
					+ e.toString());
			e.printStackTrace();
		}

		try {
			uploadStatus = uploadResults(methodName, measureName,
					reportingName, portNo, siteName, info,
					msmtHost, msmtTime, state);
			if (uploadStatus)
				return;

		} catch (Exception e) {
			logToErrorFile("Error",
					"Exception while uploading CassKeySpaceTest_ex_DD");
		}
	}

	/**
	 * Average read latency dd
	 */
	public void Avg_read_latency_dd(String methodName,
			String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info,
			String msmtHost, String msmtTime,
			String state, EgTest EgTest) {

		try {
			// Same lookup pattern, reading readLatencyDDHash; rows are printed before each
			// addLine.
			Hashtable readLatencyDDHash = ((CassKeySpaceTest) EgTest).readLatencyDDHash;
			String strColumnName = "";
			if (info.startsWith("+")) {
				strColumnName = info.substring(1,
						info.length());
			}

			ArrayList dataList = (ArrayList) readLatencyDDHash
					.get(strColumnName);
			if ((dataList == null || dataList.size() < 1))
				return;

			for (int i = 0; i < dataList.size(); i++) {
				System.out
						.println("CassKeySpaceTest_ex_DD Avg_read_latency_dd measure:" + dataList.get(i));
				addLine((String) dataList.get(i));
			}

		} catch (Exception e) {
			System.out.println("Exception in CassKeySpaceTest_ex_DD:"
					+ e.toString());
			e.printStackTrace();
		}

		try {
			uploadStatus = uploadResults(methodName, measureName,
					reportingName, portNo, siteName, info,
					msmtHost, msmtTime, state);
			if (uploadStatus)
				return;

		} catch (Exception e) {
			logToErrorFile("Error",
					"Exception while uploading CassKeySpaceTest_ex_DD");
		}
	}

	/**
	 * Average write latency dd
	 */
	public void Avg_write_latency_dd(String methodName,
			String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info,
			String msmtHost, String msmtTime,
			String state, EgTest EgTest) {

		try {
			// Same lookup pattern, reading writeLatencyDDHash.
			Hashtable writeLatencyDDHash = ((CassKeySpaceTest) EgTest).writeLatencyDDHash;
			String strColumnName = "";
			if (info.startsWith("+")) {
				strColumnName = info.substring(1,
						info.length());
			}

			ArrayList dataList = (ArrayList) writeLatencyDDHash
					.get(strColumnName);
			if ((dataList == null || dataList.size() < 1))
				return;

			for (int i = 0; i < dataList.size(); i++) {
				System.out
						.println("CassKeySpaceTest_ex_DD Avg_write_latency_dd measure:" + dataList.get(i));
				addLine((String) dataList.get(i));
				System.out.println("CassKeySpaceTest_ex_DD added");
			}

		} catch (Exception e) {
			System.out.println("Exception in CassKeySpaceTest_ex_DD:"
					+ e.toString());
			e.printStackTrace();
		}

		try {
			uploadStatus = uploadResults(methodName, measureName,
					reportingName, portNo, siteName, info,
					msmtHost, msmtTime, state);
			if (uploadStatus)
				return;

		} catch (Exception e) {
			logToErrorFile("Error",
					"Exception while uploading CassKeySpaceTest_ex_DD");
		}
	}
}
