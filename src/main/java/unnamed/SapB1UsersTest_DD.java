/*
 * Emits the drill-down lines that SapB1UsersTest prepared for one group and uploads them. Each of
 * the three methods serves one table of the test object: new sessions, failed log-ins or
 * logged-out sessions. The info argument names the group, with any leading "+" removed, and each
 * stored string is passed to addLine before uploadResults. If the group has no lines, the method
 * returns inside the first try and nothing is uploaded. An exception while adding lines is
 * printed, and the upload is still attempted.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SapB1UsersTest_DD extends EgTest_DD {

	/**
	 * Holds the result of the most recent uploadResults call.
	 */
	boolean uploadStatus = false;
	Hashtable ddHashtable = null;

	String className = this.getClass().getName();

	public SapB1UsersTest_DD(String ddActionIdStr) {
		super(ddActionIdStr);
		System.out.println("Called : " + className);
	}

	/**
	 * Writes the rows for new sessions of the group named by info, ignoring a leading "+", then
	 * uploads; one row is one fieldSep-joined string made by SapB1UsersTest.
	 */
	@SuppressWarnings("unchecked")
	public void newSessions_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime,
			String state, EgTest testObj) {

		try {
			SapB1UsersTest test = (SapB1UsersTest) testObj;

			// A leading "+" on info is not part of the group name under which the test stored its
			// lines.
			String key = info;
			if (info.startsWith("+")) {
				key = info.substring(1);
			}

			ArrayList list = (ArrayList) test.ddLogonTbl.get(key);

			// This return also skips the upload block below.
			if (list == null || list.size() < 1) {
				return;
			}

			for (int i = 0; i < list.size(); i++) {
				addLine((String) list.get(i));
			}

		} catch (Exception e) {
			System.out.println("Exception in " + className + ".newSessions():"
					+ e.toString());
			e.printStackTrace();
		}

		try {
			// Runs even after an exception in the block above, so any lines already added are
			// still uploaded.
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime,
					state);
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading " + className);
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	public void loginFails_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime,
			String state, EgTest testobj) {

		try {

			SapB1UsersTest test = (SapB1UsersTest) testobj;
			String key = info;
			if (info.startsWith("+")) {
				key = info.substring(1);
			}

			// Lines for actions F and N, each with "-" in the duration field.
			ArrayList list = (ArrayList) test.ddSessFailedTbl.get(key);

			if (list == null || list.size() < 1) {
				return;
			}

			for (int i = 0; i < list.size(); i++) {
				addLine((String) list.get(i));
			}

		} catch (Exception e) {
			System.out.println("Exception in " + className
					+ ".loginFails_dd():" + e.toString());
			e.printStackTrace();
		}

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime,
					state);
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading " + className);
			e.printStackTrace();

		}
	}

	@SuppressWarnings("unchecked")
	public void loggedOutSessions_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest testObj) {

		try {
			SapB1UsersTest test = (SapB1UsersTest) testObj;

			String key = info;
			if (info.startsWith("+")) {
				key = info.substring(1);
			}

			// Log-out lines, whose duration is 0 when the matching log-in was not seen.
			ArrayList list = (ArrayList) test.ddLogOutTbl.get(key);

			if (list == null || list.size() < 1) {
				return;
			}

			for (int i = 0; i < list.size(); i++) {
				addLine((String) list.get(i));
			}

		} catch (Exception e) {
			System.out.println("Exception in " + className
					+ ".Logged_out_sessions_dd():" + e.toString());
			e.printStackTrace();
		}

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime,
					state);
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading " + className);
			e.printStackTrace();

		}
	}
}
