/*
 * Emits drill-down lines for the three resource-state measures of ClusterResTest and uploads them.
 * Each method reads the test's ddHash, which getCommandOutput fills with the raw command output
 * lines containing "online", "offline" or "failed". It adds every line of its list unchanged and
 * then calls uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
   * Drill Down Metrics reporting for Command "CLUSTER RESOURCE" <br>
   * 
   */

public class ClusterResTest_DD extends EgTest_DD {

	/**
	 * Set to the result of the latest uploadResults call.
	 */
	private boolean uploadStatus = false;

	public ClusterResTest_DD(String s) {
		super(s);
	}

	public void Resource_online_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest egTest) {

		Hashtable ht = ((ClusterResTest) egTest).ddHash;
		// If ddHash or this state's list is missing or empty, the method returns before
		// uploadResults and no drill-down is sent; for example, when the command printed no online
		// lines.
		if (ht == null || ht.size() == 0)
			return;

		// This key must match the one ClusterResTest.getCommandOutput uses when it stores the
		// list.
		ArrayList al = (ArrayList) ht.get("online");
		if (al == null || al.size() == 0)
			return;

		int count = al.size();
		for (int i = 0; i < count; i++) {
			String s = (String) al.get(i);
			addLine(s);
		}

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
					siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {

			}
		} catch (Exception e) {
			// Upload errors are only written to the error file; unlike the resource pool
			// drill-downs, no stack trace is printed.
			logToErrorFile("Error", "Exception while uploading - ClusterResTest DD ");
		}

	}

	/**
	 * Same steps as Resource_online_dd, for the "offline" list.
	 */
	public void Resource_offline_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest egTest) {

		Hashtable ht = ((ClusterResTest) egTest).ddHash;
		if (ht == null || ht.size() == 0)
			return;

		ArrayList al = (ArrayList) ht.get("offline");
		if (al == null || al.size() == 0)
			return;

		int count = al.size();
		for (int i = 0; i < count; i++) {
			String s = (String) al.get(i);
			addLine(s);
		}

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
					siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {

			}
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading - ClusterResTest DD ");
		}

	}

	/**
	 * Same steps as Resource_online_dd, for the "failed" list.
	 */
	public void Resource_failed_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest egTest) {

		Hashtable ht = ((ClusterResTest) egTest).ddHash;
		if (ht == null || ht.size() == 0)
			return;

		ArrayList al = (ArrayList) ht.get("failed");
		if (al == null || al.size() == 0)
			return;

		int count = al.size();
		for (int i = 0; i < count; i++) {
			String s = (String) al.get(i);
			addLine(s);
		}

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
					siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {

			}
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading - ClusterResTest DD ");
		}

	}

}
