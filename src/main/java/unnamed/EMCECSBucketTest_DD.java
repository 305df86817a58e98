/*
 * Writes the stored detail line for one bucket and then uploads the results. locked_dd takes the
 * EMCECSBucketTest that has just run, removes the leading "+" from info to get the bucket key, and
 * adds each non-empty line stored under that key in bucketsHashtable. uploadResults is attempted
 * whatever the first step found.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class EMCECSBucketTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	String className = getClass().getName();
	EMCECSBucketTest obj = null;

	public EMCECSBucketTest_DD(String testName_dd) {
		super(testName_dd);
	}

	public void locked_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testO) {
		String printHeader = " >> [ " + reportingName + " ] : [ " + this.className + " ] : [ " + msmtTime + " ] : >> [ " + methodName + "_dd ] ";
		try {
			this.obj = (EMCECSBucketTest) testO;
			String pfs = null;
			Hashtable bucketsData = this.obj.bucketsHashtable;
			if (bucketsData != null && !bucketsData.isEmpty() && bucketsData.size() > 0) {
				ArrayList ddList = null;
				int sz = 0;
				String bucketToLookFor = "";
				// If info has no leading "+", the key stays "" and the lookup uses the empty key.
				if (info.startsWith("+"))
					bucketToLookFor = info.substring(1, info.length());
				ddList = (ArrayList) bucketsData.get(bucketToLookFor);
				if (ddList != null && !ddList.isEmpty() && ddList.size() > 0) {
					sz = ddList.size();
					for (int j = 0; j < sz; j++) {
						String ddLine = (String) ddList.get(j);
						if (ddLine != null && ddLine.length() > 0)
							addLine(ddLine);
					}
				} else {
					System.out.println(printHeader + ":DD ArrayList empty or null for the info :"
							+ bucketToLookFor);
				}
			} else {
				System.out.println(printHeader + ":DD Hashtable  empty or null ");
			}
		} catch (Exception e) {
			System.out.println(printHeader + ":Exception :" + e.toString());
			e.printStackTrace();
		}
		try {
			// Runs even after an exception or empty data above, so results are still uploaded.
			this.uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,
					msmtHost, msmtTime, state);
			if (this.uploadStatus)
				return;
		} catch (Exception exception) {
			logToErrorFile("Error", printHeader + ":Exception while uploading ");
		}
	}
}
