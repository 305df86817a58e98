/*
 * Produces detail lines for the availability measure by copying the server strings gathered in the
 * last computeMeasures run, then uploading them.
 */
package unnamed;

import java.util.ArrayList;

public class AppVServerInfoTest_DD extends EgTest_DD {
    boolean uploadStatus = false;

    public AppVServerInfoTest_DD(String testName) {
        super(testName);
    }

    public void Availability_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObj) {
        // Throws ClassCastException outside the try when testObj is not an AppVServerInfoTest.
        ArrayList ddHash = ((AppVServerInfoTest) testObj).ddHash;
        int size = ddHash.size();
        for (int i = 0; i < size; i++) {
            addLine((String) ddHash.get(i));
        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }
}
