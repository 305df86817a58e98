/*
 * Writes every stored event detail line and then uploads the results. nmbOfEvents_dd takes the
 * EMCECSEventTest that has just run and adds each non-empty line from nmbOfEventsArrayList.
 * uploadResults is attempted even when the list is empty or reading it threw.
 */
package unnamed;

import java.util.ArrayList;

public class EMCECSEventTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	String className = getClass().getName();
	EMCECSEventTest obj = null;

	public EMCECSEventTest_DD(String testName_dd) {
		super(testName_dd);
	}

	public void nmbOfEvents_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testO) {
		String printHeader = " >> [ " + reportingName + " ] : [ " + this.className + " ] : [ " + msmtTime + " ] : >> [ " + methodName + "_dd ] ";
		try {
			this.obj = (EMCECSEventTest) testO;
			ArrayList nmbOfEventsArrayList = this.obj.nmbOfEventsArrayList;
			if (nmbOfEventsArrayList != null && !nmbOfEventsArrayList.isEmpty() && nmbOfEventsArrayList.size() > 0) {
				int sz = nmbOfEventsArrayList.size();
				for (int i = 0; i < sz; i++) {
					String ddLine = (String) nmbOfEventsArrayList.get(i);
					if (ddLine != null && ddLine.length() > 0)
						addLine(ddLine);
				}
			} else {
				System.out.println(printHeader + ":DD ArrayList empty or null");
			}
		} catch (Exception e) {
			System.out.println(printHeader + ":Exception :" + e.toString());
			e.printStackTrace();
		}
		try {
			// Runs whatever happened above. An exception here is recorded with logToErrorFile
			// instead of being thrown.
			this.uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,
					msmtHost, msmtTime, state);
			if (this.uploadStatus)
				return;
		} catch (Exception exception) {
			logToErrorFile("Error", printHeader + ":Exception while uploading ");
		}
	}
}
