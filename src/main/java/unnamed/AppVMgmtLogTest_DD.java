/*
 * Uploads detailed-diagnosis lines for five log-level counts of an AppVMgmtLogTest. Every method
 * drops the first character of info and fetches a Vector of lines from the matching per-level hash
 * on the test. It queues each line through addLine, then calls uploadResults and keeps the outcome
 * in uploadStatus. A missing key or an empty Vector returns before any upload. Only
 * Information_count_dd lets upload exceptions reach its caller; the other four print them and
 * write an entry through logToErrorFile.
 */
package unnamed;

import java.util.Vector;

/*-------------------------------------------------------------------------------------------------------------------------*
 * This AppVMgmtLogTest_DD.java will upload the detailed diagnosis
 * collected by AppVMgmtLogTest
 * 
 *------------------------------------------------------------------------------------------------------------------------*/

public class AppVMgmtLogTest_DD extends EgTest_DD {
	/**
	 * Overwritten by every method that reaches uploadResults; an early return leaves the previous
	 * value in place.
	 */
	boolean uploadStatus = false;

	public AppVMgmtLogTest_DD(String logPath) {
		super(logPath);
	}

	/**
	 * Reads ddInformationHash. The egTest argument must be an AppVMgmtLogTest, or the cast throws
	 * ClassCastException.
	 */
	public void Information_count_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest egTest) {
		AppVMgmtLogTest test = (AppVMgmtLogTest) egTest;
		// The first character is dropped unconditionally; an empty info throws
		// StringIndexOutOfBoundsException.
		String strName = info.substring(1, info.length());
		Vector vTemp = (Vector) test.ddInformationHash.get(strName);
		Object logObj = null;

		// Unlike Total_size_dd in AppVAppsTest_DD, no upload is attempted when there is nothing to
		// send.
		if (vTemp == null || vTemp.size() == 0)
			return;

		int vSize = vTemp.size();
		for (int k = 0; k < vSize; k++) {
			
			String line = (String) vTemp.get(k);
	
			// When fieldSep is anything but ~*~, each line is passed through findAndReplace with
			// ~*~ and fieldSep. When fieldSep equals ~*~, the line is queued as stored.
			if (fieldSep.equals("~*~") == false)
				line = findAndReplace(line, "~*~", fieldSep);

			// Lines are queued in the Vector's order and are all sent together by the single
			// uploadResults call after the loop.
			addLine(line);

		}

		// upload report details
		uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,
				msmtHost, msmtTime, state);

		if (uploadStatus == true) {
		} else {
		}
	}

	/**
	 * Same flow as Information_count_dd over ddWarningHash, but upload failures are caught,
	 * printed and logged.
	 */
	public void Warning_count_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest egTest) {
		AppVMgmtLogTest test = (AppVMgmtLogTest) egTest;
	
		String strName = info.substring(1, info.length());
		Vector vTemp = (Vector) test.ddWarningHash.get(strName);
		Object logObj = null;

		if (vTemp == null || vTemp.size() == 0)
			return;

		int vSize = vTemp.size();
		for (int k = 0; k < vSize; k++) {
			String line = (String) vTemp.get(k);

			if (fieldSep.equals("~*~") == false)
				line = findAndReplace(line, "~*~", fieldSep);

			addLine(line);
		}

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
					info, msmtHost, msmtTime, state);

			if (uploadStatus == true) {
			} else {
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Same flow over ddErrorHash; upload failures are printed and logged rather than thrown.
	 */
	public void Error_count_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest egTest) {
		    AppVMgmtLogTest test = (AppVMgmtLogTest) egTest;
			String strName = info.substring(1, info.length());
			Vector vTemp = (Vector) test.ddErrorHash.get(strName);
			Object logObj = null;

		if (vTemp == null || vTemp.size() == 0)
			return;

		int vSize = vTemp.size();
		for (int k = 0; k < vSize; k++) {
			String line = (String) vTemp.get(k);

			if (fieldSep.equals("~*~") == false)
				line = findAndReplace(line, "~*~", fieldSep);

			addLine(line);
		}

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
					info, msmtHost, msmtTime, state);

			if (uploadStatus == true) {
			} else {
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Same flow over ddCriticalHash.
	 */
	public void Critical_count_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest egTest) {
		AppVMgmtLogTest test = (AppVMgmtLogTest) egTest;
		String strName = info.substring(1, info.length());
		Vector vTemp = (Vector) test.ddCriticalHash.get(strName);
		Object logObj = null;

		if (vTemp == null || vTemp.size() == 0)
			return;

		int vSize = vTemp.size();
		for (int k = 0; k < vSize; k++) {
			String line = (String) vTemp.get(k);

			if (fieldSep.equals("~*~") == false)
				line = findAndReplace(line, "~*~", fieldSep);

			addLine(line);
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
					info, msmtHost, msmtTime, state);

			if (uploadStatus == true) {
			} else {
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Same flow over ddVerboseHash, the last of the five level hashes.
	 */
	public void Verbose_count_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest egTest) {
		AppVMgmtLogTest test = (AppVMgmtLogTest) egTest;
		String strName = info.substring(1, info.length());
		Vector vTemp = (Vector) test.ddVerboseHash.get(strName);
		Object logObj = null;

		if (vTemp == null || vTemp.size() == 0)
			return;

		int vSize = vTemp.size();
		for (int k = 0; k < vSize; k++) {
			String line = (String) vTemp.get(k);

			if (fieldSep.equals("~*~") == false)
				line = findAndReplace(line, "~*~", fieldSep);

			addLine(line);
		}

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
					info, msmtHost, msmtTime, state);

			if (uploadStatus == true) {
			} else {
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

}
