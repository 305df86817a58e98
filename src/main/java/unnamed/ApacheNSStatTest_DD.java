/*
 * Turns the per-state detail lists collected by an ApacheNSStatTest run into detail rows and
 * uploads them. Each _dd method reads one list from the passed monitor object, adds every
 * non-empty line after trimming it with addLine, and then calls uploadResults with the measurement
 * details. An empty or null list means nothing is added and no upload happens. The cast means
 * etMonitorData must be an ApacheNSStatTest, or a ClassCastException is thrown.
 */
package unnamed;

import java.util.ArrayList;

public class ApacheNSStatTest_DD extends EgTest_DD {
    /**
     * Result of the most recent uploadResults call made by any of the _dd methods. It stays false
     * until an upload succeeds.
     */
    boolean uploadStatus = false;
    /**
     * Only constructs an instance for the fixed client id, without calling any _dd method.
     */
    public static void main(String args[]) {
        String clientId = "trr";
        ApacheNSStatTest_DD nDD = new ApacheNSStatTest_DD(clientId);
    }

    public ApacheNSStatTest_DD(String clientId) {
        super(clientId);
    }
    /**
     * Uploads the wait-connection details held in ddWaitConnectionList.
     */
    public void waitConn_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
            String siteName, String info, String msmtHost, String msmtTime, String state, EgTest etMonitorData) {
        ArrayList ddData = ((ApacheNSStatTest)etMonitorData).ddWaitConnectionList;
        if (ddData != null && ddData.size() != 0) {
            int siz = ddData.size();
            for (int i = 0;i<siz;i++) {
                String alerts = (String)ddData.get(i);
                // Null or empty entries are skipped before trimming, so an entry of only spaces is
                // still added as an empty line.
                if (alerts == null || alerts.length() == 0 )
                    continue;
                alerts = alerts.trim();
                addLine(alerts);
            }
            try {
                // Runs only after the whole list is added, so all of its lines go up in one
                // upload.
                uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            }catch (Exception ex) {
                ex.printStackTrace();
                // Upload exceptions are logged and swallowed, and uploadStatus keeps its previous
                // value.
                logToErrorFile("Error","Exception while uploading [ADRepHealthTest_DD]");
            }
        }
    }

    /**
     * Uploads the start-up details from ddStartUpList, following the same add-then-upload steps as
     * waitConn_dd.
     */
    public void  startUp_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
            String siteName, String info, String msmtHost, String msmtTime, String state, EgTest etMonitorData) {
        ArrayList ddData = ((ApacheNSStatTest)etMonitorData).ddStartUpList;
        if (ddData != null && ddData.size() != 0) {
            int siz = ddData.size();
            for (int i = 0;i<siz;i++) {
                String alerts = (String)ddData.get(i);
                if (alerts == null || alerts.length() == 0 )
                    continue;
                alerts = alerts.trim();
                addLine(alerts);
            }
            try {
                uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            }catch (Exception ex) {
                ex.printStackTrace();
                logToErrorFile("Error","Exception while uploading [ADRepHealthTest_DD]");
            }
        }
    }

    /**
     * Uploads the read-request details from ddReadRequestList, dropping null or empty entries.
     */
    public void readRequest_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
            String siteName, String info, String msmtHost, String msmtTime, String state, EgTest etMonitorData) {
        ArrayList ddData = ((ApacheNSStatTest)etMonitorData).ddReadRequestList;
        if (ddData != null && ddData.size() != 0) {
            int siz = ddData.size();
            for (int i = 0;i<siz;i++) {
                String alerts = (String)ddData.get(i);
                if (alerts == null || alerts.length() == 0 )
                    continue;
                alerts = alerts.trim();
                addLine(alerts);
            }
            try {
                uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            }catch (Exception ex) {
                ex.printStackTrace();
                logToErrorFile("Error","Exception while uploading [ADRepHealthTest_DD]");
            }
        }
    }

    /**
     * Uploads the send-reply details from ddSendReplyList in one uploadResults call after all
     * lines are added.
     */
    public void sendReply_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
            String siteName, String info, String msmtHost, String msmtTime, String state, EgTest etMonitorData) {
        ArrayList ddData = ((ApacheNSStatTest)etMonitorData).ddSendReplyList;
        if (ddData != null && ddData.size() != 0) {
            int siz = ddData.size();
            for (int i = 0;i<siz;i++) {
                String alerts = (String)ddData.get(i);
                if (alerts == null || alerts.length() == 0 )
                    continue;
                alerts = alerts.trim();
                addLine(alerts);
            }
            try {
                uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            }catch (Exception ex) {
                ex.printStackTrace();
                logToErrorFile("Error","Exception while uploading [ADRepHealthTest_DD]");
            }
        }
    }

    /**
     * Uploads the keep-alive details from ddKeepAliveList. Nothing is sent when the list is null
     * or empty.
     */
    public void keepAlive_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
            String siteName, String info, String msmtHost, String msmtTime, String state, EgTest etMonitorData) {
        ArrayList ddData = ((ApacheNSStatTest)etMonitorData).ddKeepAliveList;
        if (ddData != null && ddData.size() != 0) {
            int siz = ddData.size();
            for (int i = 0;i<siz;i++) {
                String alerts = (String)ddData.get(i);
                if (alerts == null || alerts.length() == 0 )
                    continue;
                alerts = alerts.trim();
                addLine(alerts);
            }
            try {
                uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            }catch (Exception ex) {
                ex.printStackTrace();
                logToErrorFile("Error","Exception while uploading [ADRepHealthTest_DD]");
            }
        }
    }

    /**
     * Uploads the DNS-lookup details from ddDnsLookupList, trimming each kept line before adding
     * it.
     */
    public void dnsLookup_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
            String siteName, String info, String msmtHost, String msmtTime, String state, EgTest etMonitorData) {
        ArrayList ddData = ((ApacheNSStatTest)etMonitorData).ddDnsLookupList;
        if (ddData != null && ddData.size() != 0) {
            int siz = ddData.size();
            for (int i = 0;i<siz;i++) {
                String alerts = (String)ddData.get(i);
                if (alerts == null || alerts.length() == 0 )
                    continue;
                alerts = alerts.trim();
                addLine(alerts);
            }
            try {
                uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            }catch (Exception ex) {
                ex.printStackTrace();
                logToErrorFile("Error","Exception while uploading [ADRepHealthTest_DD]");
            }
        }
    }

    /**
     * Uploads the logging details from ddLoggingList. A failed upload is only printed and logged.
     */
    public void logging_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
            String siteName, String info, String msmtHost, String msmtTime, String state, EgTest etMonitorData) {
        ArrayList ddData = ((ApacheNSStatTest)etMonitorData).ddLoggingList;
        if (ddData != null && ddData.size() != 0) {
            int siz = ddData.size();
            for (int i = 0;i<siz;i++) {
                String alerts = (String)ddData.get(i);
                if (alerts == null || alerts.length() == 0 )
                    continue;
                alerts = alerts.trim();
                addLine(alerts);
            }
            try {
                uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            }catch (Exception ex) {
                ex.printStackTrace();
                logToErrorFile("Error","Exception while uploading [ADRepHealthTest_DD]");
            }
        }
    }

    /**
     * Uploads the graceful-finish details from ddGraceFinishList and records the upload result in
     * uploadStatus.
     */
    public void graceFinish_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
            String siteName, String info, String msmtHost, String msmtTime, String state, EgTest etMonitorData) {
        ArrayList ddData = ((ApacheNSStatTest)etMonitorData).ddGraceFinishList;
        if (ddData != null && ddData.size() != 0) {
            int siz = ddData.size();
            for (int i = 0;i<siz;i++) {
                String alerts = (String)ddData.get(i);
                if (alerts == null || alerts.length() == 0 )
                    continue;
                alerts = alerts.trim();
                addLine(alerts);
            }
            try {
                uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            }catch (Exception ex) {
                ex.printStackTrace();
                logToErrorFile("Error","Exception while uploading [ADRepHealthTest_DD]");
            }
        }
    }
}
