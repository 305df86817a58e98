/*
 * Writes the detail rows gathered by an IsiCluStatusTest run as lines of a detailed-diagnosis
 * report and then uploads the report.
 */
package unnamed;

import java.util.ArrayList;

public class IsiCluStatusTest_DD extends EgTest_DD {
    boolean uploadStatus = false;
    private IsiCluStatusTest obj = null;

    public IsiCluStatusTest_DD(String testName) {
        super(testName);
    }

    public void nodeCount_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
        String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObject) {
        try {
            // The test object must be an IsiCluStatusTest. Any other type throws here and is
            // logged, and the upload below still runs with no lines added.
            obj = (IsiCluStatusTest) testObject;
            ArrayList ddList = obj.ddList;

            if ((ddList != null) && (ddList.size() > 0)) {
                for (int i = 0; i < ddList.size(); i++) {
                    String ddString = (String) ddList.get(i);
                    // Adds one line per row, in the order computeMeasures added them; the list is
                    // not cleared here.
                    addLine(ddString);
                }
            }
        } catch (Exception ex) {
            logToErrorFile("Error", " IsiCluStatusTest_DD " + ex.toString());
            ex.printStackTrace();
        }

        try {
            // Runs even when adding the lines failed, and its result is kept in uploadStatus.
            uploadStatus =
                    uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
                                  msmtTime, state);
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }
}
