/*
 * Sends the role-change detail lines gathered by OraDgTest to the upload. Is_switched_dd copies
 * each non-empty line from the test's ddDataGuardList with addLine, then calls uploadResults.
 */
package unnamed;

import java.util.ArrayList;

public class OraDgTest_DD extends EgTest_DD {

    boolean uploadStatus = false;
    private OraDgTest obj = null;

    public OraDgTest_DD(String key) {
        super(key);
    }

    public void Is_switched_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
                String siteName, String info, String msmtHost, String msmtTime, String state, EgTest pTest) {
        try {
            // If pTest is not an OraDgTest, the cast fails and the error is logged, and the upload
            // below still runs, with no lines added.
            obj = (OraDgTest)pTest;
            ArrayList ddDataGuardList = obj.ddDataGuardList;
            int ddSize = 0;

            if (ddDataGuardList != null)
                ddSize = ddDataGuardList.size();

            for (int i = 0; i < ddSize; i++) {
                String ddStr = (String)ddDataGuardList.get(i);
                if ((ddStr != null) && (ddStr.length() > 0))
                    addLine(ddStr);
            }

        } catch (Exception e) {
            logToErrorFile("Error", "OraDgTest_DD " + e.toString());
            e.printStackTrace();
        }

        try {
            // targetHost is not passed on to the upload
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
                    siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus) {
            }
        } catch (Exception _e) {
            _e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }
}
