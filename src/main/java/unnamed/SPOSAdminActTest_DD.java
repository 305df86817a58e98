/*
 * Supplies drill-down rows for the site administration test: each of the seven public methods
 * reads one list that SPOSAdminActTest filled, adds its rows with addLine and then calls
 * uploadResults. The methods follow one pattern and differ only in which list they read. The test
 * argument must be an SPOSAdminActTest, and once its freeTest has replaced the lists they are
 * empty and the methods return without uploading.
 */
package unnamed;

import java.util.ArrayList;

public class SPOSAdminActTest_DD extends EgTest_DD {

    /**
     * Holds the result of the most recent uploadResults call from any of the methods; nothing else
     * here reads it.
     */
    boolean uploadStatus = false;

    public SPOSAdminActTest_DD(String testType) {
        super(testType);
    }

    /**
     * Rows here have two columns, friendly operation name and its count, unlike the eleven-column
     * rows of the other methods.
     */
    public void Unique_operations_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
        try {
            // A test of another class throws ClassCastException, which the catch below logs; the
            // upload in the second block still runs.
            ArrayList opertnDD = ((SPOSAdminActTest) test).ustadmnOpertnDD;
            // An empty list returns before the upload, so uploadResults is not called for a run
            // without rows.
            if (opertnDD == null || opertnDD.size() == 0) {
                return;
            }
            // Rows are added in the order computeMeasures appended them.
            for (int i = 0; opertnDD.size() > i; i++) {
                String line = (String) opertnDD.get(i);
                this.addLine(line);
            }
        } catch (Exception e) {
            // Logs the full stack trace, unlike the upload catch below, which logs only a fixed
            // message.
            logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
        }
        try {
            // targetHost is accepted but not passed on. The returned status is stored and
            // otherwise ignored.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            // Both branches are empty, so success and failure lead on the same path.
            if (uploadStatus == true) {
            } else {
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading SPOSAdminActTest_DD");
        }
    }

    /**
     * Same steps as Unique_operations_dd over the user rows, keyed by user id and name.
     */
    public void Unique_users_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
        try {
            // Reads the field directly, so it sees whatever rows the test holds at the moment of
            // the call.
            ArrayList usersDD = ((SPOSAdminActTest) test).ustadmnUsersDD;
            if (usersDD == null || usersDD.size() == 0) {
                return;
            }
            for (int i = 0; usersDD.size() > i; i++) {
                String line = (String) usersDD.get(i);
                this.addLine(line);
            }
        } catch (Exception e) {
            logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
        }
        // Reached after the rows are added and also after a logged failure above, in which case
        // only the rows added before the failure are sent.
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus == true) {
            } else {
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading SPOSAdminActTest_DD");
        }
    }

    /**
     * Same steps over the client IP rows.
     */
    public void Unique_client_IPs_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
        try {
            ArrayList ClientIPDD = ((SPOSAdminActTest) test).ustadmnClientIPDD;
            if (ClientIPDD == null || ClientIPDD.size() == 0) {
                return;
            }
            for (int i = 0; ClientIPDD.size() > i; i++) {
                String line = (String) ClientIPDD.get(i);
                this.addLine(line);
            }
        } catch (Exception e) {
            logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus == true) {
            } else {
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading SPOSAdminActTest_DD");
        }
    }

    /**
     * Same steps over the site rows, which carry tenant name and id.
     */
    public void Unique_sites_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
        try {
            ArrayList SitesDD = ((SPOSAdminActTest) test).ustadmnSitesDD;
            if (SitesDD == null || SitesDD.size() == 0) {
                return;
            }
            for (int i = 0; SitesDD.size() > i; i++) {
                String line = (String) SitesDD.get(i);
                this.addLine(line);
            }
        } catch (Exception e) {
            logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus == true) {
            } else {
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading SPOSAdminActTest_DD");
        }
    }

    /**
     * Same steps over the item rows, which carry a tenant id in their seventh column.
     */
    public void Affected_item_types_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
        try {
            ArrayList ItemsDD = ((SPOSAdminActTest) test).ustadmnItemsDD;
            if (ItemsDD == null || ItemsDD.size() == 0) {
                return;
            }
            for (int i = 0; ItemsDD.size() > i; i++) {
                String line = (String) ItemsDD.get(i);
                this.addLine(line);
            }
        } catch (Exception e) {
            logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus == true) {
            } else {
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading SPOSAdminActTest_DD");
        }
    }

    /**
     * Same steps over the destination rows, which carry an activity type.
     */
    public void Unique_destinations_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
        try {
            ArrayList DestDD = ((SPOSAdminActTest) test).ustadmnDestDD;
            if (DestDD == null || DestDD.size() == 0) {
                return;
            }
            for (int i = 0; DestDD.size() > i; i++) {
                String line = (String) DestDD.get(i);
                this.addLine(line);
            }
        } catch (Exception e) {
            logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus == true) {
            } else {
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading SPOSAdminActTest_DD");
        }
    }

    /**
     * Same steps over the user agent rows, each holding an agent and its count.
     */
    public void Unique_user_agents_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
        try {
            ArrayList usrAgntDD = ((SPOSAdminActTest) test).ustadmnUsrAgentDD;
            if (usrAgntDD == null || usrAgntDD.size() == 0) {
                return;
            }
            for (int i = 0; usrAgntDD.size() > i; i++) {
                String line = (String) usrAgntDD.get(i);
                this.addLine(line);
            }
        } catch (Exception e) {
            logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus == true) {
            } else {
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading SPOSAdminActTest_DD");
        }
    }

}
