/*
 * Turns the per-session tables held by a CtxNsIsHdxLoginTest into detailed-diagnosis lines and
 * uploads them. Each of the three handlers casts the passed test object and reads one Hashtable
 * from it: current, new or logging-out sessions. It formats every entry into a fieldSep-joined
 * line through addLine, then calls uploadResults with the caller's measurement context. The
 * handlers share the obj field, which each call overwrites. They differ only in the table they
 * read and in how the logging-out handler derives its duration.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsIsHdxLoginTest_DD extends EgTest_DD {
	/**
	 * Holds the result of the most recent uploadResults call from any of the handlers; no other
	 * code in this class reads it.
	 */
	boolean uploadStatus = false;
	private CtxNsIsHdxLoginTest obj = null;

	public CtxNsIsHdxLoginTest_DD(String testName) {
		super(testName);
	}

	/**
	 * Each entry must be a list of at least 12 values in a fixed order: strings at positions 0-2
	 * and 8-10, and Doubles at 3-7 and 11. A wrong type throws ClassCastException, which the first
	 * catch logs before the upload still runs. Lines come out in Hashtable enumeration order,
	 * which is unspecified.
	 */
	public void Current_sessions_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObj) {
		try {
			obj = (CtxNsIsHdxLoginTest) testObj;
			Hashtable hash = obj.currentSessionsDDHash;
			// An absent or empty table returns at once, so nothing is added and no upload is
			// attempted.
			if ((hash == null) || (hash.size() == 0)) {
				return;
			}

			Enumeration e = hash.keys();
			while (e.hasMoreElements()) {
				String key = (String) e.nextElement();
				ArrayList list = (ArrayList) hash.get(key);
				// A missing or short entry ends the whole method here: entries not yet visited are
				// skipped, lines already added stay buffered, and the upload below does not run
				// for this call.
				if ((list == null) || (list.size() < 12)) {
					return;
				}

				String sessionGuid = (String) list.get(0);
				String hdxVersion = (String) list.get(1);
				String hostname = (String) list.get(2);
				Double sessionDuration = (Double) list.get(3);
				Double icaLRTT = (Double) list.get(4);
				Double icaCLTT = (Double) list.get(5);
				Double basicConnectionSetupTime = (Double) list.get(6);
				Double infCount = (Double) list.get(7);
				String username = (String) list.get(8);
				String clientName = (String) list.get(9);
				String clientIPAddress = (String) list.get(10);
				Double duration = (Double) list.get(11);
				
				// -5 marks a missing duration; after the division by 60 below it appears as about
				// -0.0833.
				double dur = -5;
				if (sessionDuration != null) {
					dur = sessionDuration.doubleValue();
				}

				// Duration is divided by 60, so 600 becomes 10.0, and null Doubles print as the
				// text null. The value at index 9 is written before the one at index 8.
				String line = "" + sessionGuid + fieldSep +
						hdxVersion + fieldSep +
						hostname + fieldSep +
						(dur/60) + fieldSep +
						(icaLRTT) + fieldSep +
						(icaCLTT) + fieldSep +
						(basicConnectionSetupTime) + fieldSep +
						(infCount) + fieldSep +
						(clientName) + fieldSep +
						(username) + fieldSep +
						(clientIPAddress) + fieldSep +
						(duration);

				this.addLine(line);
			}
		} catch (Exception ee) {
			logToErrorFile("Error", " CtxNsIsHdxLoginTest_DD " + ee.toString());
			ee.printStackTrace();
		}

		// Runs whether or not formatting threw, as long as the method did not return earlier.
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
			} else {
			}
		} catch (Exception up) {
			up.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Same layout, checks and early returns as Current_sessions_dd, reading newSessionsDDHash
	 * instead.
	 */
	public void New_sessions_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObj) {
		try {
			obj = (CtxNsIsHdxLoginTest) testObj;
			Hashtable hash = obj.newSessionsDDHash;
			if ((hash == null) || (hash.size() == 0)) {
				return;
			}

			Enumeration e = hash.keys();
			while (e.hasMoreElements()) {
				String key = (String) e.nextElement();
				ArrayList list = (ArrayList) hash.get(key);
				if ((list == null) || (list.size() < 12)) {
					return;
				}

				String sessionGuid = (String) list.get(0);
				String hdxVersion = (String) list.get(1);
				String hostname = (String) list.get(2);
				Double sessionDuration = (Double) list.get(3);
				Double icaLRTT = (Double) list.get(4);
				Double icaCLTT = (Double) list.get(5);
				Double basicConnectionSetupTime = (Double) list.get(6);
				Double infCount = (Double) list.get(7);
				String username = (String) list.get(8);
				String clientName = (String) list.get(9);
				String clientIPAddress = (String) list.get(10);
				Double duration = (Double) list.get(11);
				
				double dur = -5;
				if (sessionDuration != null) {
					dur = sessionDuration.doubleValue();
				}

				String line = "" + sessionGuid + fieldSep +
						hdxVersion + fieldSep +
						hostname + fieldSep +
						(dur/60) + fieldSep +
						(icaLRTT) + fieldSep +
						(icaCLTT) + fieldSep +
						(basicConnectionSetupTime) + fieldSep +
						(infCount) + fieldSep +
						(clientName) + fieldSep +
						(username) + fieldSep +
						(clientIPAddress) + fieldSep +
						(duration);

				this.addLine(line);
			}
		} catch (Exception ee) {
			logToErrorFile("Error", " CtxNsIsHdxLoginTest_DD " + ee.toString());
			ee.printStackTrace();
		}

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
			} else {
			}
		} catch (Exception up) {
			up.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Same as the other handlers, reading logoutSessionsDDHash, except that the duration column
	 * also adds the measure period divided by 60,000.
	 */
	public void Sessions_logging_out_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObj) {
		try {
			obj = (CtxNsIsHdxLoginTest) testObj;
			Hashtable hash = obj.logoutSessionsDDHash;
			if ((hash == null) || (hash.size() == 0)) {
				return;
			}

			Enumeration e = hash.keys();
			while (e.hasMoreElements()) {
				String key = (String) e.nextElement();
				ArrayList list = (ArrayList) hash.get(key);
				if ((list == null) || (list.size() < 12)) {
					return;
				}

				String sessionGuid = (String) list.get(0);
				String hdxVersion = (String) list.get(1);
				String hostname = (String) list.get(2);
				Double sessionDuration = (Double) list.get(3);
				Double icaLRTT = (Double) list.get(4);
				Double icaCLTT = (Double) list.get(5);
				Double basicConnectionSetupTime = (Double) list.get(6);
				Double infCount = (Double) list.get(7);
				String username = (String) list.get(8);
				String clientName = (String) list.get(9);
				String clientIPAddress = (String) list.get(10);
				Double duration = (Double) list.get(11);
				
				double dur = -5;
				if (sessionDuration != null) {
					dur = sessionDuration.doubleValue();
				}

				// Example: a duration of 1200 with measurePeriod 300000 gives 20 + 5 = 25.0. A
				// missing duration gives -5/60 + 5, about 4.9167, so the -5 marker does not
				// survive here.
				dur = (dur/60) + (obj.measurePeriod / (60 * 1000.0));
				
				String line = "" + sessionGuid + fieldSep +
						hdxVersion + fieldSep +
						hostname + fieldSep +
						(dur) + fieldSep +
						(icaLRTT) + fieldSep +
						(icaCLTT) + fieldSep +
						(basicConnectionSetupTime) + fieldSep +
						(infCount) + fieldSep +
						(clientName) + fieldSep +
						(username) + fieldSep +
						(clientIPAddress) + fieldSep +
						(duration);

				this.addLine(line);
			}
		} catch (Exception ee) {
			logToErrorFile("Error", " CtxNsIsHdxLoginTest_DD " + ee.toString());
			ee.printStackTrace();
		}

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
			} else {
			}
		} catch (Exception up) {
			up.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

}
