/*
 * Supplies the detail rows behind two F5ApmUserStatTest measures. Each method reads one of the
 * test's detail tables (F5 sessions or Citrix resources) for the login name in info. It adds every
 * row with addLine and then sends them with uploadResults. When no rows exist for the name, the
 * method returns before uploading.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class F5ApmUserStatTest_DD extends EgTest_DD {
	/**
	 * Result of the most recent uploadResults call.
	 */
	boolean uploadStatus = false;
	/**
	 * Test instance passed to the last call; its tables are read directly, so the rows are
	 * whatever that test has gathered and freeTest has not yet dropped.
	 */
	private F5ApmUserStatTest obj = null;

	public F5ApmUserStatTest_DD(String data) {
		super(data);
	}

	/**
	 * The part of info after a leading "+" is the login name to look up. Any other form looks
	 * up an empty name, which normally finds nothing.
	 */
	public void Total_f5_sessions_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egtest) {

		ArrayList ddList = null;

		try {
			obj = (F5ApmUserStatTest) egtest;
			Hashtable ddHash = obj.ddF5SessionHash;
			String userAgentVal = "";
			if (info.startsWith("+")) {
				userAgentVal = info.substring(1, info.length()).trim();
			}
			ddList = (ArrayList) ddHash.get(userAgentVal);
			// No rows means no upload at all, whereas an exception is logged and still followed by
			// the upload.
			if (ddList == null || ddList.size() < 1) {
				return;
			}
			for (int i = 0; i < ddList.size(); i++) {
				String dd = (String) ddList.get(i);
				addLine(dd);
			}

		} catch (Exception e) {
			logToErrorFile("Error", "F5ApmUserStatTest_DD" + e.toString());
			e.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

		} catch (Exception e) {

			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	public void Total_ctx_session_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egtest) {

		ArrayList ddList = null;

		try {
			obj = (F5ApmUserStatTest) egtest;
			// Same flow as Total_f5_sessions_dd, but over the Citrix resource rows.
			Hashtable ddHash = obj.ddCitrixSessionHash;
			String userAgentVal = "";
			if (info.startsWith("+")) {
				userAgentVal = info.substring(1, info.length()).trim();
			}
			ddList = (ArrayList) ddHash.get(userAgentVal);
			if (ddList == null || ddList.size() < 1) {
				return;
			}
			for (int i = 0; i < ddList.size(); i++) {
				String dd = (String) ddList.get(i);
				addLine(dd);
			}

		} catch (Exception e) {
			logToErrorFile("Error", "F5ApmUserStatTest_DD" + e.toString());
			e.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

		} catch (Exception e) {

			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

}
