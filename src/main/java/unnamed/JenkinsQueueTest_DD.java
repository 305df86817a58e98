/*
 * Produces detail lines for two queue measures by looking up the current job in the ddHashtable of
 * the JenkinsQueueTest instance passed in. The job name comes from info after a leading "+". Both
 * handlers add at most one line and then call uploadResults. An empty detail table returns before
 * the upload is reached.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class JenkinsQueueTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	private JenkinsQueueTest obj = null;
	/**
	 * Static, so each new instance overwrites it and every instance logs under the last entity
	 * name.
	 */
	public static String entity = "";

	public JenkinsQueueTest_DD(String eName) {
		super(eName);
		entity = eName;
	}

	/**
	 * Adds the stuck reason (detail index 2) as a line; that value is null whenever the item was
	 * not stuck.
	 */
	public void Is_stuck_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest obj1) {
		try {
			// obj1 must be a JenkinsQueueTest; any other type throws here and is logged, and the
			// upload below still runs.
			obj = (JenkinsQueueTest) obj1;
			Hashtable tempDataHash = obj.ddHashtable;
			if (tempDataHash == null || tempDataHash.size() == 0)
				return;
			String keyName = "";
			// info carries the job name after a leading "+"; without the "+" the key stays ""
			// and normally matches no job.
			if (info.startsWith("+")) {
				keyName = info.substring(1, info.length());
			}
			ArrayList currList = (ArrayList) tempDataHash.get(keyName);
			if (currList != null && currList.size() > 2) {
				String whyReason = (String) currList.get(2);
				addLine(whyReason);
			}
		} catch (Exception exc) {
			logToErrorFile("Error", entity, exc.toString());
			exc.printStackTrace();
		}

		try {
			// Runs in its own try, so a failed lookup above still uploads whatever lines were
			// added.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
					info, msmtHost, msmtTime, state);
			if (uploadStatus == true) {
				// Yet to modify.
			} else {
				// Yet to modify.
			}
		} catch (Exception exc) {
			exc.printStackTrace();
			logToErrorFile("Error", entity, "Exception while uploading");
		}
	}

	/**
	 * Adds one line joining the next build number and the cause with fieldSep. Example: 42 and
	 * "Started by timer" give "42" + fieldSep + "Started by timer".
	 */
	public void Queue_id_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest obj1) {
		try {
			obj = (JenkinsQueueTest) obj1;
			Hashtable tempDataHash = obj.ddHashtable;
			if (tempDataHash == null || tempDataHash.size() == 0)
				return;
			String keyName = "";
			if (info.startsWith("+")) {
				keyName = info.substring(1, info.length());
			}
			ArrayList currList = (ArrayList) tempDataHash.get(keyName);
			// Size above 1 ensures indices 0 and 1 exist.
			if (currList != null && currList.size() > 1) {
				Long buildNum = (Long) currList.get(0);
				String causeStr = (String) currList.get(1);
				addLine(buildNum + fieldSep + causeStr);
			}
		} catch (Exception exc) {
			logToErrorFile("Error", entity, exc.toString());
			exc.printStackTrace();
		}

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
					info, msmtHost, msmtTime, state);
			if (uploadStatus == true) {
				// Yet to modify.
			} else {
				// Yet to modify.
			}
		} catch (Exception exc) {
			exc.printStackTrace();
			logToErrorFile("Error", entity, "Exception while uploading");
		}
	}

}
