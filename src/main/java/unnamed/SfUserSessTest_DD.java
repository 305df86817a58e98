/*
 * Supplies the detail rows for four session measures. Each of the four *_dd methods takes the
 * SfUserSessTest passed as testObject and reads one of its Hashtables, in which each key maps to
 * an ArrayList of row strings. It passes the rows stored under the key taken from info to addLine,
 * then calls uploadResults with its remaining arguments. The methods differ only in the table they
 * read: ddActiveSession, ddNewSession, ddAboutToExpire or ddExpiredSession. Rows are always added
 * before the upload call. A failure while adding rows is logged and the upload still runs, but a
 * missing or empty table returns before the upload.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SfUserSessTest_DD extends EgTest_DD {

    /**
     * Result of the most recent uploadResults call by any of the four methods. It stays false
     * until the first upload and keeps its previous value when uploadResults throws.
     */
    boolean uploadStatus = false;

    public SfUserSessTest_DD(String id) {

        super(id);
    }

    // ////////////////////////////////// Active_Sessions_dd
    // ///////////////////////////////////////

    public void Active_Sessions_dd(String methodName, String measureName, String targetHost, String reportingName,
            String portNo, String siteName, String info, String msmtHost, String msmtTime,
            String state, EgTest testObject) {

        try {
            String agentNameAct = null;

            // The cast needs testObject to be an SfUserSessTest. Any other EgTest raises
            // ClassCastException, which the first catch logs before the upload still runs.
            Hashtable ddActiveSession = ((SfUserSessTest) testObject).ddActiveSession;

            // This return leaves the whole method, so a missing or empty table means no upload at
            // all. This differs from the exception path, which falls through to the upload.
            if (ddActiveSession == null || ddActiveSession.size() == 0)
                return;

            // The lookup key is info without its leading '+'; for example, '+agent1' gives
            // 'agent1'. If info has no '+', the key stays null, and Hashtable.get(null) throws
            // NullPointerException; a null info fails the same way, and both are logged by the
            // catch.
            if (info.startsWith("+")) {
                agentNameAct = info.substring(1);
            }

            // A key with no entry adds no rows, but the upload below still runs.
            if (ddActiveSession.get(agentNameAct) != null) {
                ArrayList al = (ArrayList) ddActiveSession.get(agentNameAct);
                if (al != null && al.size() > 0) {
                    // Rows are handed to addLine in list order. A non-String element throws
                    // ClassCastException, and the loop stops at that element.
                    for (int i = 0; i < al.size(); i++) {
                        String fRes = (String) al.get(i);
                        addLine(fRes);
                    }
                }
            }

        } catch (Exception e) {
            // Any failure while gathering rows is logged with its full stack trace and then
            // swallowed, so the upload still happens.
            String str = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("Error", str);
        }

        try {

            // The upload has its own try, so a failure here is logged with a fixed message rather
            // than a stack trace.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
                    msmtTime, state);

        } catch (Exception ex) {
            logToErrorFile("Error", "Exception while uploading Scheduled Job Test");
        }
    }

    // ////////////////////////////////session_added_dd
    // ///////////////////////////////////////

    public void session_added_dd(String methodName, String measureName, String targetHost, String reportingName,
            String portNo, String siteName, String info, String msmtHost, String msmtTime,
            String state, EgTest testObject) {

        try {
            String agentNameAct = null;

            // Same steps and edge cases as Active_Sessions_dd, reading ddNewSession instead.
            Hashtable ddNewSession = ((SfUserSessTest) testObject).ddNewSession;

            if (ddNewSession == null || ddNewSession.size() == 0)
                return;

            if (info.startsWith("+")) {
                agentNameAct = info.substring(1);
            }

            if (ddNewSession.get(agentNameAct) != null) {
                ArrayList al = (ArrayList) ddNewSession.get(agentNameAct);
                if (al != null && al.size() > 0) {
                    for (int i = 0; i < al.size(); i++) {
                        String fRes = (String) al.get(i);
                        addLine(fRes);
                    }
                }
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

    // ////////////////////////////////Sessions_about_to_expire_dd
    // ///////////////////////////////////////

    public void Sessions_about_to_expire_dd(String methodName, String measureName, String targetHost,
            String reportingName, String portNo, String siteName, String info, String msmtHost,
            String msmtTime, String state, EgTest testObject) {

        try {
            String agentNameAct = null;

            // Same steps and edge cases as Active_Sessions_dd, reading ddAboutToExpire instead.
            Hashtable ddAboutToExpire = ((SfUserSessTest) testObject).ddAboutToExpire;

            if (ddAboutToExpire == null || ddAboutToExpire.size() == 0)
                return;

            if (info.startsWith("+")) {
                agentNameAct = info.substring(1);
            }

            if (ddAboutToExpire.get(agentNameAct) != null) {
                ArrayList al = (ArrayList) ddAboutToExpire.get(agentNameAct);
                if (al != null && al.size() > 0) {
                    for (int i = 0; i < al.size(); i++) {
                        String fRes = (String) al.get(i);
                        addLine(fRes);
                    }
                }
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

    // ////////////////////////////// Disconnected_Sessions_dd
    // ///////////////////////////////////////

    public void Disconnected_Sessions_dd(String methodName, String measureName, String targetHost, String reportingName,
            String portNo, String siteName, String info, String msmtHost, String msmtTime,
            String state, EgTest testObject) {

        try {
            String agentNameAct = null;

            // Same steps and edge cases as Active_Sessions_dd, reading ddExpiredSession instead.
            Hashtable ddExpiredSession = ((SfUserSessTest) testObject).ddExpiredSession;

            if (ddExpiredSession == null || ddExpiredSession.size() == 0)
                return;

            if (info.startsWith("+")) {
                agentNameAct = info.substring(1);
            }

            if (ddExpiredSession.get(agentNameAct) != null) {
                ArrayList al = (ArrayList) ddExpiredSession.get(agentNameAct);
                if (al != null && al.size() > 0) {
                    for (int i = 0; i < al.size(); i++) {
                        String fRes = (String) al.get(i);
                        addLine(fRes);
                    }
                }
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
