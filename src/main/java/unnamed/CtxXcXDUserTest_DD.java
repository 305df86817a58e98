/*
 * Turns the detail rows that CtxXcXDUserTest keeps per user into separator-joined text lines and
 * uploads them. No_of_logins_dd looks up the rows for the requested instance, and setUploadData
 * converts each row's time columns with getTimeInSecs and adds one line per row. uploadResults
 * then runs even if no lines were added. The rows must follow the 32-element layout built by
 * CtxXcXDUserTest.getDDInformation.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 *  Detailed diagnosis of the logons reported by CtxXcXDUserTest
 */
public class CtxXcXDUserTest_DD extends EgTest_DD {

    /**
     * Holds the result of the latest upload attempt.
     */
    boolean uploadStatus = false;

    public CtxXcXDUserTest_DD(String name) {
        super(name);
    }

    public void No_of_logins_dd(String methodName,
                                String measureName,
                                String targetHost,
                                String reportingName,
                                String portNo,
                                String siteName,
                                String info,
                                String msmtHost,
                                String msmtTime,
                                String state,
                                EgTest test) {
        Object obj = null;
        try {
            // The test object passed in must be a CtxXcXDUserTest; its detail table is replaced on
            // each measurement pass, so only the latest pass's rows are seen here.
            Hashtable curRowHash = ((CtxXcXDUserTest) test).logonDDHash;
            // If there is no information, quit
            if (curRowHash == null || curRowHash.size() == 0) {
                // An empty table ends the call before any upload is attempted.
                return;
            }
            String curInstance = info;
            // A null info throws here, is ignored by the empty catch, and the upload still
            // runs with no lines added.
            if (info.startsWith("+")) {
                // A leading "+" is removed so the remainder can match a user name key stored by
                // computeMeasures.
                curInstance = info.substring(1, info.length());
            }

            // Add the detailed rows for this instance
            setUploadData(curRowHash, curInstance, "Logons");
        } catch (Exception ex) {
        }

        // Try to upload the data
        try {
            // Runs whenever the table was not empty, even if the instance had no rows and no lines
            // were added.
            uploadStatus = uploadResults(methodName,
                    measureName,
                    reportingName,
                    portNo,
                    siteName,
                    info,
                    msmtHost,
                    msmtTime,
                    state);
            if (uploadStatus) {
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }

    }

    /**
     * Adds one line per detail row stored under the given user name; the third argument is not
     * read here. An exception stops adding the remaining rows but is only printed.
     */
    private void setUploadData(Hashtable curRowHash, String logIdKey, String cxtCtlTime) {

        try {
            ArrayList curQTMList = (ArrayList) curRowHash.get(logIdKey);
            if (curQTMList == null || curQTMList.size() == 0) {
                return;
            }

            int curQTMListSize = curQTMList.size();
            for (int i = 0; i < curQTMListSize; i++) {
                ArrayList tempListData = (ArrayList) curQTMList.get(i);
                // Rows need all 32 elements because indexes up to 31 are read below.
                if (tempListData == null || tempListData.size() < 32) {
                    continue;
                }

                String vePtcId = (String) tempListData.get(0);

                Long logonDuration = (Long) tempListData.get(1);
                Long userHostResolve = (Long) tempListData.get(2);
                Long credentialAuth = (Long) tempListData.get(3);
                Long profileLoad = (Long) tempListData.get(4);
                Long ldapResolve = (Long) tempListData.get(5);
                Long gpo = (Long) tempListData.get(6);
                Long logonScript = (Long) tempListData.get(7);
                Long brokerEnumerate = (Long) tempListData.get(8);
                Long otherLogonTime = (Long) tempListData.get(9);

                String logonDetailsId = (String) tempListData.get(10);
                String connState = (String) tempListData.get(11);
                String host = (String) tempListData.get(12);

                String connBroke = (String) tempListData.get(13);
                String cxtBroke = (String) tempListData.get(14);

                String client = (String) tempListData.get(15);
                String clientDisplay = (String) tempListData.get(16);

                String connId = (String) tempListData.get(17);
                String session = (String) tempListData.get(18);

                String logonId = (String) tempListData.get(19);
                String logonDcId = (String) tempListData.get(20);

                String port = (String) tempListData.get(21);
                String receiver = (String) tempListData.get(22);

                String exchange = (String) tempListData.get(23);
                String masterSession = (String) tempListData.get(24);
                String reportingName = (String) tempListData.get(25);
                String reserved = (String) tempListData.get(26);
                String sessKey = (String) tempListData.get(27);

                Long brokerOsScript = (Long) tempListData.get(28);
                Long brokerLaunch = (Long) tempListData.get(29);
                Long gpoAndLogonScript = (Long) tempListData.get(30);
                Long reportedOtherTime = (Long) tempListData.get(31);

                double dbl1 = 0;
                double dbl2 = 0;

                double dbl3 = 0;
                double dbl4 = 0;
                double dbl5 = 0;
                double dbl6 = 0;
                double dbl7 = 0;
                double dbl8 = 0;
                double dbl9 = 0;

                double brokerOsScriptAlist = 0;
                double brokerLaunchAlist = 0;
                double gpoAndLogonScriptAlist = 0;
                double otherAlist = 0;

                // Each time column goes through getTimeInSecs, so positive values are divided by
                // 1000 and -5 markers pass through unchanged.
                dbl1 = getTimeInSecs(logonDuration);
                dbl2 = getTimeInSecs(userHostResolve);

                dbl3 = getTimeInSecs(credentialAuth);

                dbl4 = getTimeInSecs(profileLoad);

                dbl5 = getTimeInSecs(ldapResolve);

                dbl6 = getTimeInSecs(gpo);

                dbl7 = getTimeInSecs(logonScript);

                dbl8 = getTimeInSecs(brokerEnumerate);

                dbl9 = getTimeInSecs(otherLogonTime);

                brokerOsScriptAlist = getTimeInSecs(brokerOsScript);

                brokerLaunchAlist = getTimeInSecs(brokerLaunch);

                gpoAndLogonScriptAlist = getTimeInSecs(gpoAndLogonScript);

                otherAlist = getTimeInSecs(reportedOtherTime);

                // The line order differs from the row: reporting name comes second, master session
                // follows session, and the four broker and script values close the line.
                addLine(vePtcId + fieldSep + reportingName + fieldSep + dbl1 + fieldSep
                        + dbl2 + fieldSep + dbl3 + fieldSep + dbl4 + fieldSep + dbl5 + fieldSep + dbl6
                        + fieldSep + dbl7 + fieldSep + dbl8 + fieldSep + dbl9
                        + fieldSep + logonDetailsId + fieldSep + connState + fieldSep + host
                        + fieldSep + connBroke + fieldSep + cxtBroke + fieldSep + client + fieldSep + clientDisplay
                        + fieldSep + connId + fieldSep + session + fieldSep + masterSession
                        + fieldSep + logonId + fieldSep + logonDcId + fieldSep + port + fieldSep + receiver
                        + fieldSep + exchange + fieldSep + reserved + fieldSep + sessKey
                        + fieldSep + brokerOsScriptAlist + fieldSep + brokerLaunchAlist + fieldSep + gpoAndLogonScriptAlist
                        + fieldSep + otherAlist);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Converts through intValue, divides a positive result by 1000, and returns 0 for null.
     * Example: 12345 gives 12.345; a negative or zero value is returned unchanged, so a -5 marker
     * shows as -5.0.
     */
    private double getTimeInSecs(Long logonTime) {
        double dlTime = 0;
        if (logonTime != null) {
            try {
                dlTime = logonTime.intValue();
            } catch (Exception ex) {
            }

        }

        if (dlTime > 0) {
            dlTime = dlTime / 1000;
        }

        return dlTime;
    }

}
