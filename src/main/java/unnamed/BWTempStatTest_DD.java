/*
 * Adds detail lines for two measures of a test and then uploads the measurement. Each method casts
 * the passed test to BWTempStatTest, reads one of its tables (ddTbl for response time, ddTblQuery
 * for query time), and looks up a list keyed by the info value. Each line in that list goes to
 * addLine, and uploadResults is called afterwards. Both methods overwrite the shared obj and
 * uploadStatus fields on every call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class BWTempStatTest_DD extends EgTest_DD {

	/**
	 * Null until a method below runs; each call replaces it with that call's test object.
	 */
	private BWTempStatTest obj = null;
	/**
	 * Holds the result of the latest uploadResults call from either method.
	 */
	boolean uploadStatus = false;

	public BWTempStatTest_DD(String className) {
		super(className);
	}

	/**
	 * A null info throws at startsWith; the catch below logs it, and the upload step still runs.
	 */
	public void Response_time_dd(String methodName,
															 String measureName,
															 String targetHost,
															 String reportingName,
															 String portNo,
															 String siteName,
															 String info,
															 String msmtHost,
															 String msmtTime,
															 String state,
															 EgTest obj) {
		try {
			System.out
					.println("dd method entered");
			// A test that is not a BWTempStatTest throws ClassCastException here, which is logged
			// before the upload proceeds.
			this.obj = (BWTempStatTest) obj;
			Hashtable DDDTABLE = this.obj.ddTbl;
			System.out
					.println("DEBUG : BWTempStatTest_ex_DD :::::: DDDTABLE "
									 + DDDTABLE);
			// These returns leave the whole method, so an absent or empty table (or list) skips
			// the upload too, while an exception falls through to it.
			if (DDDTABLE == null || DDDTABLE.isEmpty()
					|| DDDTABLE.size() == 0)
				return;

			String tempTARGET = "";
			// Only an info value starting with "+" yields a lookup key, e.g. "+cpu" gives "cpu";
			// any other value looks up "", which finds nothing unless the table holds that key.
			if (info.startsWith("+"))
				tempTARGET = info.substring(1, info.length());

			ArrayList array = (ArrayList) DDDTABLE.get(tempTARGET);

			if (array == null || array.size() < 1)
				return;

			// Lines are added in list order, so a list of "a" then "b" calls addLine("a") before
			// addLine("b"); a non-String element throws and stops the loop.
			for (int i = 0; i < array.size(); i++) {
				addLine((String) array.get(i));

				System.out
						.println("BWTempStatTest_ex_DD :::::: Average_run_time DEBUG: ADDLINE method invoked and added");

			}
		} catch (Exception ex) {

			System.out
					.println("BWTempStatTest_ex_DD ::::: DEBUG : Exception occur while addline");

			logToErrorFile("Error", (this.getClass().getName() + " "
					+ ex.toString()));
			ex.printStackTrace();

		}

		// Reached after the first block completes or throws, but not after its early returns.
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime, state);

			if (uploadStatus)
				return;

		} catch (Exception e) {

			System.out
					.println("BWTempStatTest_ex_DD ::::: Average_run_time Exception occurs while uploading");
			e.printStackTrace();
			logToErrorFile("Error",
					(this.getClass().getName() + "    Exception while uploading"));

		}
	}
	/**
	 * Follows the same steps as Response_time_dd, but reads the query table.
	 */
	public void Query_time_dd(String methodName,
														String measureName,
														String targetHost,
														String reportingName,
														String portNo,
														String siteName,
														String info,
														String msmtHost,
														String msmtTime,
														String state,
														EgTest obj) {
		try {
			System.out
					.println("dd method entered");
			this.obj = (BWTempStatTest) obj;
			Hashtable DDDTABLE = this.obj.ddTblQuery;
			System.out
					.println("DEBUG : BWTempStatTest_ex_DD :::::: DDDTABLE "
									 + DDDTABLE);
			if (DDDTABLE == null || DDDTABLE.isEmpty()
					|| DDDTABLE.size() == 0)
				return;

			String tempTARGET = "";
			if (info.startsWith("+"))
				tempTARGET = info.substring(1, info.length());

			ArrayList array = (ArrayList) DDDTABLE.get(tempTARGET);

			if (array == null || array.size() < 1)
				return;

			for (int i = 0; i < array.size(); i++) {
				addLine((String) array.get(i));

				System.out
						.println("BWTempStatTest_ex_DD :::::: Average_run_time DEBUG: ADDLINE method invoked and added");

			}
		} catch (Exception ex) {

			System.out
					.println("BWTempStatTest_ex_DD ::::: DEBUG : Exception occur while addline");

			logToErrorFile("Error", (this.getClass().getName() + " "
					+ ex.toString()));
			ex.printStackTrace();

		}

		// An upload failure is logged and swallowed, so nothing propagates to the caller.
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime, state);

			if (uploadStatus)
				return;

		} catch (Exception e) {

			System.out
					.println("BWTempStatTest_ex_DD ::::: Average_run_time Exception occurs while uploading");
			e.printStackTrace();
			logToErrorFile("Error",
					(this.getClass().getName() + "    Exception while uploading"));

		}
	}
}
