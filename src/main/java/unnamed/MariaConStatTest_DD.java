/*
 * Detailed-diagnosis handlers for MariaConStatTest: each copies one of that test's detail lists
 * into the output through addLine and then calls uploadResults. Connection_error_dd reads
 * ddConnErrList and Auth_error_dd reads ddAuthFailedList; otherwise the two methods are the same.
 */
package unnamed;

import java.util.ArrayList;

public class MariaConStatTest_DD extends EgTest_DD {

	/**
	 * Result of the most recent uploadResults call from either method.
	 */
	boolean uploadStatus = false;

	private MariaConStatTest obj = null;

	public MariaConStatTest_DD(String rootPath) {

		super(rootPath);
	}

	/**
	 * thisTest must be a MariaConStatTest; a failed cast is caught and logged, and the upload
	 * below is still attempted.
	 */
	public void Connection_error_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest thisTest) {

		int chunkCounter = 0;
		try {

			System.out.println("DD method entered");
			obj = (MariaConStatTest) thisTest;

			ArrayList ddConnErrList = obj.ddConnErrList;

			System.out.println("dd List in ddmethod:" + ddConnErrList);

			// An empty list returns from the method, so nothing is uploaded for this run.
			if ((ddConnErrList == null) || (ddConnErrList.isEmpty())
					|| (ddConnErrList.size() == 0))
				return;

			String strInstanceName = "";
			if (info.startsWith("+")) {
				strInstanceName = info.substring(1, info.length());
			}

			int size = ddConnErrList.size();
			for (int i = 0; i < size; i++) {
				String ddLine = (String) ddConnErrList.get(i);

				// Empty entries come from rows that added no fields, and they are skipped.
				if ((ddLine != null) && (ddLine.length() > 0)) {
					chunkCounter++;

					addLine(ddLine);
					System.out.println("addline finished");
				}
			}

		} catch (Exception _ex) {
			// A failure while adding lines is logged here, and execution still goes on to the
			// upload.
			System.out
					.println("Error : newErrorUpdates_dd : Exception while adding DD : "
							+ _ex.toString());
			logToErrorFile("Error", "AsAbapUpdReqTest_DD:" + reportingName
					+ ":newErrorUpdates_dd", _ex.toString());
			_ex.printStackTrace();
		}

		try {

			// Uploads whatever lines were added; a false result is only printed.
			uploadStatus = uploadResults(methodName, measureName,
					reportingName, portNo, siteName, info,
					msmtHost, msmtTime, state);

			if (uploadStatus)
				return;
			else
				System.out
						.println("Error : newErrorUpdates_dd : uploadstatus false");

		} catch (Exception _ex) {

			_ex.printStackTrace();

			System.out
					.println("Error : newErrorUpdates_dd : Exception while getting upload status : "
							+ _ex.toString());

			logToErrorFile(
					"Error",
					"AsAbapUpdReqTest_DD:" + reportingName,
					"Error : newErrorUpdates_dd : Exception while getting upload status : "
							+ _ex.toString());
		}

	}

	/**
	 * Mirrors Connection_error_dd but reads ddAuthFailedList, whose rows come from host_cache
	 * entries with column 18 above zero.
	 */
	public void Auth_error_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest thisTest) {

		int chunkCounter = 0;
		try {

			System.out.println("DD method entered");
			obj = (MariaConStatTest) thisTest;

			ArrayList ddAuthFailedList = obj.ddAuthFailedList;

			System.out.println("dd List in ddmethod:" + ddAuthFailedList);

			// An empty list returns early, skipping the upload.
			if ((ddAuthFailedList == null) || (ddAuthFailedList.isEmpty())
					|| (ddAuthFailedList.size() == 0))
				return;

			int size = ddAuthFailedList.size();
			for (int i = 0; i < size; i++) {
				String ddLine = (String) ddAuthFailedList.get(i);

				if ((ddLine != null) && (ddLine.length() > 0)) {
					chunkCounter++;

					addLine(ddLine);
					System.out.println("addline finished");
				}
			}

		} catch (Exception _ex) {
			System.out
					.println("Error : newErrorUpdates_dd : Exception while adding DD : "
							+ _ex.toString());
			logToErrorFile("Error", "AsAbapUpdReqTest_DD:" + reportingName
					+ ":newErrorUpdates_dd", _ex.toString());
			_ex.printStackTrace();
		}

		try {

			uploadStatus = uploadResults(methodName, measureName,
					reportingName, portNo, siteName, info,
					msmtHost, msmtTime, state);

			if (uploadStatus)
				return;
			else
				System.out
						.println("Error : newErrorUpdates_dd : uploadstatus false");

		} catch (Exception _ex) {

			_ex.printStackTrace();

			System.out
					.println("Error : newErrorUpdates_dd : Exception while getting upload status : "
							+ _ex.toString());

			logToErrorFile(
					"Error",
					"AsAbapUpdReqTest_DD:" + reportingName,
					"Error : newErrorUpdates_dd : Exception while getting upload status : "
							+ _ex.toString());
		}

	}

}
