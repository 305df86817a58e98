/*
 * Looks up the text details that WinSecurityTest stored for one measurement row, adds them as a
 * line, and uploads the row's result.
 */
package unnamed;

import java.util.Hashtable;

public class WinSecurityTest_DD extends EgTest_DD {
    boolean uploadStatus = false;

    public WinSecurityTest_DD(String filename) {
        super(filename);
    }

    public void Definition_status_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String threshold, String msmtHost, String msmtTime, String state, EgTest test) {
        try {
            WinSecurityTest winSecurityTest = (WinSecurityTest)test;
            String strRowName = siteName;
            // A leading "+" on siteName is dropped so that the name matches the "ProductType:Name"
            // keys of ddHash.
            if (strRowName.startsWith("+")) {
                strRowName = strRowName.substring(1);
            }
            Hashtable DDHash = winSecurityTest.ddHash;
            if (DDHash != null && DDHash.size() > 0) {
                String strValue = (String)DDHash.get(strRowName);
                // If no text is stored for this row, the method returns before uploading. A null
                // or empty ddHash instead skips straight to the upload.
                if (strValue == null || strValue.trim().length() == 0) {
                    return;
                }
                this.addLine(strValue.trim());
            }
        }
        catch (Exception ex) {
            this.logToErrorFile("ERROR", "WinSecurityTest_DD", EgInstallInfo.getStackTraceAsString(ex));
        }
        try {
            // Upload failures are logged, not rethrown.
            this.uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo, siteName, threshold, msmtHost, msmtTime, state);
            if (this.uploadStatus) {
                return;
            }
        }
        catch (Exception ex) {
            EgInstallInfo.getStackTraceAsString(ex);
            this.logToErrorFile("Error", "Exception while uploading");
        }
    }
}
