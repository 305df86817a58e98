/*
 * Replays stored driver lines for one measurement and then uploads its results. Each method casts
 * the passed test object, reads that object's table of line lists keyed by info with its leading
 * "+" removed, and feeds each non-empty line to addLine in list order. uploadResults is then
 * called whether or not the replay worked. The fields obj and uploadStatus are overwritten by
 * every call of either method.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Driver-data step for EMCECSVDCTPTest: replays the stored driver lines for one info through
 * addLine, then always attempts uploadResults.
 */
public class EMCECSVDCTPTest_DD extends EgTest_DD {
	/**
	 * Holds the result of the most recent uploadResults call from either method.
	 */
	boolean uploadStatus = false;
	String className = this.getClass().getName();
	/**
	 * Reassigned from dataSR on each call; if dataSR is not an EMCECSVDCTPTest, the cast throws,
	 * the catch below prints it, and the upload still runs.
	 */
	EMCECSVDCTPTest obj = null;

	public EMCECSVDCTPTest_DD(String testname) {
		super(testname);
	}

	public void userErrorTotal_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,
			EgTest dataSR) {
		String msgPrefix = " >> [ " + reportingName + " ] : [ " + className + " ] : [ " + msmtTime + " ] : >> [ "
				+ methodName + "_dd ] ";
		try {
			obj = (EMCECSVDCTPTest) dataSR;
			Hashtable driverElementHash = null;
			driverElementHash = obj.userErrorTotalDDHashtable;

			// A null or empty table only prints a message; the upload step below still runs.
			if (driverElementHash == null || driverElementHash.isEmpty() || 0 >= driverElementHash.size()) {
				System.out.println(msgPrefix + ":DD Hashtable  empty or null ");
			} else {
				String driverInput = "";
				// Lookup key is info minus its leading "+"; without a "+" the key stays "", so
				// the lookup finds only an entry stored under the empty key, if any. A null
				// info throws here and is caught below.
				if (info.startsWith("+")) {
					//add indicate positive testing  
					driverInput = info.substring(1, info.length());
				}
				// Values are cast to ArrayList, so any other stored type throws into the catch
				// below.
				ArrayList<?> driverList = (ArrayList<?>) driverElementHash.get(driverInput);
				if (driverList == null || driverList.isEmpty() || 0 >= driverList.size()) {
					System.out.println(msgPrefix + ":DD ArrayList empty or null for the info :" + driverInput);
				} else {
					String eachLine = "";
					int listSize = driverList.size();
					// Lines go to addLine in stored order, skipping null or empty entries; for
					// example, ["a", "", "b"] calls addLine("a") and then addLine("b").
					for (int indx = 0; indx < listSize; indx++) {
						eachLine = "";
						eachLine = (String) driverList.get(indx);
						if (eachLine != null && eachLine.length() > 0) {
							addLine(eachLine);
						}
					}
				}
			}
		} catch (Exception e) {
			System.out.println(msgPrefix + ":Exception :" + e.toString());
			e.printStackTrace();
		}

		//Upload result
		try {
			// Sits outside the replay try, so it runs once per call even after a replay exception.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
					msmtTime, state);
			if (uploadStatus) {

			}
		} catch (Exception e) {
			// Only a fixed message is logged; the exception's text is not written.
			logToErrorFile("Error", msgPrefix + ":Exception while uploading ");
		}
	}

	/**
	 * Same steps as userErrorTotal_dd, but reads systemErrorTotalDDHashtable.
	 */
	public void systemErrorTotal_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,
			EgTest dataSR) {
		String msgPrefix = " >> [ " + reportingName + " ] : [ " + className + " ] : [ " + msmtTime + " ] : >> [ "
				+ methodName + "_dd ] ";
		try {
			obj = (EMCECSVDCTPTest) dataSR;
			Hashtable driverElementHash = null;
			driverElementHash = obj.systemErrorTotalDDHashtable;

			if (driverElementHash == null || driverElementHash.isEmpty() || 0 >= driverElementHash.size()) {
				System.out.println(msgPrefix + ":DD Hashtable  empty or null ");
			} else {
				String driverInput = "";
				// An info of "+X" gives the key "X"; an info with no "+" leaves the key as "".
				if (info.startsWith("+")) {
					driverInput = info.substring(1, info.length());// add indicate positive testing
				}
				ArrayList<?> driverList = (ArrayList<?>) driverElementHash.get(driverInput);
				if (driverList == null || driverList.isEmpty() || 0 >= driverList.size()) {
					System.out.println(msgPrefix + ":DD ArrayList empty or null for the info :" + driverInput);
				} else {
					String eachLine = "";
					int listSize = driverList.size();
					for (int indx = 0; indx < listSize; indx++) {
						eachLine = "";
						eachLine = (String) driverList.get(indx);
						if (eachLine != null && eachLine.length() > 0) {
							addLine(eachLine);
						}
					}
				}
			}
		} catch (Exception e) {
			System.out.println(msgPrefix + ":Exception :" + e.toString());
			e.printStackTrace();
		}

		//Upload result
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
					msmtTime, state);
			if (uploadStatus) {

			}
		} catch (Exception e) {
			logToErrorFile("Error", msgPrefix + ":Exception while uploading ");
		}
	}
}
