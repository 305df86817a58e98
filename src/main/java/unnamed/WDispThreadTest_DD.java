/*
 * Publishes detailed-diagnosis lines for one WDispThreadTest measurement. It takes the thread ID
 * from the measurement key, adds each stored line for that thread, and then uploads the result.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class WDispThreadTest_DD extends EgTest_DD {
    boolean uploadStatus = false;

    private WDispThreadTest obj = null;

    public WDispThreadTest_DD(String agent) {
        super(agent);
    }

    /**
     * egTest must be a WDispThreadTest; otherwise the cast fails, the error is logged, and the
     * upload is still attempted.
     */
    public void Status_dd(String methodName,
                          String measureName,
                          String targetHost,
                          String reportingName,
                          String portNo,
                          String siteName,
                          String key,
                          String msmtHost,
                          String msmtTime,
                          String state, EgTest egTest) {
        try {
            obj = (WDispThreadTest) egTest;
            Hashtable ddHash = obj.ddHash;
            String thType = "";
            // A key such as "+12" looks up thread "12"; a key without "+" looks up the empty
            // string.
            if (key.startsWith("+"))
                thType = key.substring(1, key.length());
            ArrayList ddArray = (ArrayList) ddHash.get(thType);
            // No stored lines, which is the case for any thread not running, returns before the
            // upload step.
            if (ddArray == null || ddArray.size() < 1) {
                return;
            }
            for (int count = 0; count < ddArray.size(); count++) {
                String ddLine = (String) ddArray.get(count);

                addLine(ddLine);

            }


        } catch (Exception ex) {
            logToErrorFile("Error", "ICMThreadListTest_DD " + ex.toString());
            ex.printStackTrace();
        }
        try {

            // The outcome is only stored in uploadStatus; both branches return the same way.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, key, msmtHost, msmtTime, state);

            if (uploadStatus) {
                return;
            } else
                return;
        } catch (Exception ex) {

            ex.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }
}
