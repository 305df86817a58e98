/*
 * Turns the process lines collected by AppHangEvtTest into name and ID rows and uploads them.
 * Process_dd reads the test's ddList, splits each entry, adds each row with addLine and then calls
 * uploadResults once.
 */
package unnamed;

import java.util.ArrayList;

public class AppHangEvtTest_DD extends EgTest_DD {

	private AppHangEvtTest testObj = null;
	boolean uploadStatus = false;

	public AppHangEvtTest_DD(String masterService) {
		super(masterService);
	}

	public void Process_dd(String methodName, String measureName, String targetHost, String reportingName,
                                String portNo, String siteName, String info, String msmtHost, String msmtTime,
                                String state, EgTest test) {
        testObj = (AppHangEvtTest) test;
        ArrayList listDD = testObj.ddList;
        // No lines means nothing is added and nothing is uploaded.
        if (listDD == null || listDD.size() == 0)
            return;
        int ddCount = listDD.size();
        for (int i = 0; i < ddCount; i++) {
            String singleDD = (String) listDD.get(i);
            if (singleDD == null)
                continue;
            singleDD = singleDD.trim();
            int posOfColon = singleDD.indexOf(":");
            int posOfID = singleDD.indexOf("ID:");
            // The first colon ends "Process:", so the name lies between it and "ID:":
            // "Process:app.exe ID:42" gives "app.exe" and "42".
            String ProcessName = singleDD.substring(posOfColon + 1, posOfID).trim();
            String ID = singleDD.substring(posOfID + 3).trim();
            addLine(ProcessName + fieldSep + ID);
        }

        try {
        	// Upload failures are printed, not rethrown.
        	uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,
                             msmtHost, msmtTime, state);
        	if (uploadStatus) {
        	}
        } catch (Exception e) {
            System.out.println("[" + "AppHangEvtTest_DD" + "] "
                    + "Exception  "
                    + e);
            e.printStackTrace();
        }
	
	
	}
}
