/*
 * Uploads drill-down rows for a fault measure. Faulted_dd casts the passed test to
 * ClariionFaultTest, adds every string in its ddList as a line through addLine, and then calls
 * uploadResults with the same method, measure, site, host and time details. Any exception,
 * including a failed cast, is logged to the error file and skips the upload.
 */
package unnamed;

import java.util.ArrayList;

/**
 * This ClariionFaultTest_DD adds the drill-down details collected by
 * ClariionFaultTest.
 */
public class ClariionFaultTest_DD extends EgTest_DD {

    /**
     * Set from each uploadResults call; it keeps its previous value when an exception is thrown
     * before the upload is reached.
     */
    boolean uploadStatus = false;

    private ClariionFaultTest fault = null;

    public ClariionFaultTest_DD(String s) {
        super(s);
    }

    public void Faulted_dd(String methodName, String measureName, String targetHost,
                           String reportingName, String portNo, String siteName,
                           String info, String msmtHost,
                           String msmtTime, String state, EgTest ms) {
        String errorShortDesc = "", errorLongDesc = "";
        try {
            ClariionFaultTest ms1 = (ClariionFaultTest) ms;
            // An empty info makes substring(1, 0) throw, so the catch below logs it and no upload
            // happens.
            info.substring(1, info.length());

            // Every collected line is added regardless of info, so all drill-down rows go to each
            // upload.
            ArrayList ddValues = ms1.ddList;
            if (ddValues != null && ddValues.size() > 0) {
                for (int i = 0; i < ddValues.size(); i++) {
                    addLine((String) ddValues.get(i));
                }
            }

            uploadStatus =
                    uploadResults(methodName, measureName, reportingName, portNo, siteName, info,
                                  msmtHost, msmtTime, state);
            if (uploadStatus) {
                return;
            }


        } catch (Exception e) {
            errorLongDesc =
                    "Exception while uploading " + e.toString();
            errorShortDesc =
                    "[ClariionFaultTest_DD].Logged_in_dd()";
            logToErrorFile(errorShortDesc, errorLongDesc);
        }
    }

}
