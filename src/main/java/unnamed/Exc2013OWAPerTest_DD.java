/*
 * Detail handler for Exc2013OWAPerTest: when the test's ddStr holds a value, that single line is
 * queued and uploaded with the given measurement context, and upload errors are logged, not
 * thrown.
 */
package unnamed;

public class Exc2013OWAPerTest_DD extends EgTest_DD {
    boolean uploadStatus = false;

    public static void main(String args[]) {
        new Exc2013OWAPerTest_DD("trr");
    }

    public Exc2013OWAPerTest_DD(String pTestRun) {
        super(pTestRun);

    }

    public void Avg_resp_tim_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
                                String siteName, String info, String msmtHost, String msmtTime, String state,
                                EgTest pTest) {

        // pTest must be an Exc2013OWAPerTest or the cast throws. An empty ddStr, as after freeTest
        // or before the first report, means there is nothing to upload.
        String ddStrVar = ((Exc2013OWAPerTest) pTest).ddStr;
        if (ddStrVar == null || ddStrVar.length() == 0)
            return;
        addLine(ddStrVar);

        try {

            // The line queued just above is what this upload sends.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
                    msmtTime, state);
            if (uploadStatus) {

            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading [Exc2013OWAPerTest_DD]");
        }

    }
}
