/*
 * Passes the user rows gathered by SfUserTest to the upload step. Each of the three *_dd methods
 * reads one list from the SfUserTest passed as testObject (ddInActiveUser, ddNewUser or
 * ddRemovedUser), adds its rows with addLine in list order, and then calls uploadResults with its
 * own arguments. A missing or empty list returns early, so nothing is uploaded for it. Any other
 * failure while adding rows is logged, and the upload still runs.
 */
package unnamed;

import java.util.ArrayList;

public class SfUserTest_DD extends EgTest_DD {

    /**
     * Result of the latest uploadResults call by any method here. It keeps its old value when the
     * upload throws.
     */
    boolean uploadStatus = false;

    public SfUserTest_DD(String id) {
        super(id);

    }

    // ////////////////////////////////// InactiveUsers_dd ///////////////////////////////////////

    public void InactiveUsers_dd(String methodName, String measureName, String targetHost, String reportingName,
            String portNo, String siteName, String info, String msmtHost, String msmtTime,
            String state, EgTest testObject) {
        try {

            ArrayList al = null;

            // Casting any other test object fails with ClassCastException. The catch logs it, and
            // the upload still runs.
            al = ((SfUserTest) testObject).ddInActiveUser;

            // Returning here skips the upload as well. The list is only read, never cleared;
            // SfUserTest.freeTest replaces it.
            if (al == null || al.size() == 0) {
                return;
            }

            for (int i = 0; i < al.size(); i++) {
                String fRes = (String) al.get(i);
                addLine(fRes);
            }

        } catch (Exception e) {
            String str = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("Error", str);
        }

        try {

            // The upload has its own try, so its failure is logged with a fixed message and does
            // not escape.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
                    msmtTime, state);

        } catch (Exception ex) {
            logToErrorFile("Error",
                    "Exception while uploading Scheduled Job Test");
        }
    }

    // ////////////////////////////////// NewUsers_dd ///////////////////////////////////////

    public void NewUsers_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
            String siteName, String info, String msmtHost, String msmtTime, String state,
            EgTest testObject) {
        try {

            ArrayList al = null;

            // Same flow over ddNewUser. After SfUserTest's first run this list is still empty, so
            // the method returns without uploading.
            al = ((SfUserTest) testObject).ddNewUser;

            if (al == null || al.size() == 0) {
                return;
            }

            for (int i = 0; i < al.size(); i++) {
                String fRes = (String) al.get(i);
                addLine(fRes);
            }

        } catch (Exception e) {
            String str = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("Error", str);
        }

        try {

            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
                    msmtTime, state);

        } catch (Exception ex) {
            logToErrorFile("Error", "Exception while uploading Scheduled Job Test");
        }
    }

    // ////////////////////////////////// RemovedUsers_dd //////////////////////////////////////

    public void RemovedUsers_dd(String methodName, String measureName, String targetHost, String reportingName,
            String portNo, String siteName, String info, String msmtHost, String msmtTime,
            String state, EgTest testObject) {
        try {

            ArrayList al = null;

            // Same flow over ddRemovedUser, with the same early return when no users were removed.
            al = ((SfUserTest) testObject).ddRemovedUser;

            if (al == null || al.size() == 0) {
                return;
            }

            for (int i = 0; i < al.size(); i++) {
                String fRes = (String) al.get(i);
                addLine(fRes);
            }

        } catch (Exception e) {
            String str = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("Error", str);
        }

        try {

            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
                    msmtTime, state);

        } catch (Exception ex) {
            logToErrorFile("Error", "Exception while uploading Scheduled Job Test");
        }
    }

}
