/*
 * Handles detail diagnosis for the reboot measure. Rebooted_dd adds the ddLine row that UptimeTest
 * left after a reboot, when it is non-empty, then uploads the results; failures in either step are
 * logged and printed, not thrown.
 */
package unnamed;

public class UptimeTest_DD extends EgTest_DD {
    boolean uploadStatus = false;
    private UptimeTest obj = null;

    public UptimeTest_DD (String outputid) {
        super(outputid);
    }

    public void Rebooted_dd (String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
        try {
            // If test is not an UptimeTest, the cast throws. The catch logs it, and the upload
            // below still runs.
            obj = (UptimeTest)test;
            String ddLine = obj.ddLine;
            if (ddLine != null && ddLine.length() > 0) {
                addLine(ddLine);
            }
        } catch (Exception ex) {
            logToErrorFile("Error", " UptimeTest_DD " + ex.toString());
            ex.printStackTrace();
        }

        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus == true) {
            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }
}
