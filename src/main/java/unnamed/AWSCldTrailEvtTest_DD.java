/*
 * Adds event detail lines to a detail-data report and uploads it, taking the lines from tables
 * filled by an AWSCldTrailEvtTest instance. The two handlers work the same way: total events are
 * read from ht_DD_totalEvts and error events from ht_DD_totalErors. Each handler drops the first
 * character of info to form the lookup key, adds every line stored under that key through addLine,
 * then calls uploadResults. Both return without uploading when showInfoDD is false. Keys whose sub
 * type is "All" add no lines but are still uploaded.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Uploads the CloudTrail event detail data collected by AWSCldTrailEvtTest.
 */
class AWSCldTrailEvtTest_DD extends EgTest_DD {
	/**
	 * Holds the result of the most recent uploadResults call made by either handler; it stays
	 * false until an upload completes.
	 */
	boolean uploadStatus = false;

	public AWSCldTrailEvtTest_DD(String testName) {
		super(testName);
	}

	/**
	 * If obj is not an AWSCldTrailEvtTest, the cast throws. The first catch prints the exception
	 * and the upload below still runs with no detail lines.
	 */
	public void Total_events_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime, String state,
			EgTest obj) {
		Hashtable ht_DD_userEvts = null;
		try {
			AWSCldTrailEvtTest trailObj = (AWSCldTrailEvtTest) obj;
			if (!trailObj.showInfoDD)
				return;
			// This handler has no null check on the table. A null table makes get throw, which is
			// caught below, and the upload still runs.
			ht_DD_userEvts = trailObj.ht_DD_totalEvts;

			// The first character of info is dropped. For example, "#ns:All" gives the key
			// "ns:All" and the sub type "All".
			String key = info.substring(1).trim();
			String str_subType = "";
			if (key != null) {
				// When there is no colon, lastIndexOf gives -1 and substring(0) keeps the whole
				// key, so "ns" becomes the sub type "ns".
				int lastIndex = key.lastIndexOf(":");
				str_subType = key.substring(lastIndex + 1);
			}

			if (!str_subType.equalsIgnoreCase("All")) {
				ArrayList al_extract_data = null;
				al_extract_data = (ArrayList) ht_DD_userEvts.get(key);
				if (al_extract_data != null && al_extract_data.size() > 0) {
					System.out.println(key
							+ " AWSCldTrailEvtTest_DD event size : "
							+ al_extract_data.size() + " al_extract_data ==> "
							+ al_extract_data);
					for (int i = 0; i < al_extract_data.size(); i++) {
						// Lines are added in list order, and each element must be a String.
						addLine((String) al_extract_data.get(i));
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// This runs after both a successful lookup and a caught failure, so a report is uploaded
		// even without detail lines.
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
					siteName, info, msmtHost, msmtTime, state);
			if (!uploadStatus) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	public void Error_events_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime, String state,
			EgTest obj) {
		Hashtable ht_DD_errEvts = null;
		try {
			AWSCldTrailEvtTest trailObj = (AWSCldTrailEvtTest) obj;
			if (!trailObj.showInfoDD)
				return;
			ht_DD_errEvts = trailObj.ht_DD_totalErors;

			// Unlike the total handler, a missing or empty error table ends the call before any
			// upload.
			if (ht_DD_errEvts == null || ht_DD_errEvts.size() == 0)
				return;

			String key = info.substring(1).trim();
			String str_subType = "";
			if (key != null) {
				int lastIndex = key.lastIndexOf(":");
				str_subType = key.substring(lastIndex + 1);
			}

			if (!str_subType.equalsIgnoreCase("All")) {
				ArrayList al_extract_data = null;
				al_extract_data = (ArrayList) ht_DD_errEvts.get(key);
				if (al_extract_data != null && al_extract_data.size() > 0) {
					System.out.println(key
							+ " AWSCldTrailEvtTest_DD error event size : "
							+ al_extract_data.size() + " al_extract_data ==> "
							+ al_extract_data);
					for (int i = 0; i < al_extract_data.size(); i++) {
						addLine((String) al_extract_data.get(i));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
					siteName, info, msmtHost, msmtTime, state);
			if (!uploadStatus) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
}
