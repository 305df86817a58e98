/*
 * Builds detail rows for HMCSessionTest from the session lines it collected, then uploads them.
 * Current_sessions_dd reads curSess_DD and Logouts_dd reads logoutsess_DD from the test passed as
 * eg. Both split each line on commas, keep the text after the first '=' in each of the first three
 * fields, and add them as one fieldSep-joined row before calling uploadResults. The lists are read
 * as they stand, so the rows cover whatever the test has gathered since its last freeTest.
 */
package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class HMCSessionTest_DD extends EgTest_DD {

    /**
     * Holds the outcome of the latest uploadResults call from either method; if the upload throws,
     * the previous value is kept.
     */
    boolean uploadStatus = false;

    public HMCSessionTest_DD(String clsName) {
        super(clsName);
    }

    /**
     * eg must be an HMCSessionTest; a failed cast is caught and printed, and the method then
     * uploads without adding any rows.
     */
    public void Current_sessions_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest eg) {
        StringTokenizer stok = null;
        String line_line = null;
        String username = null;
        String type = null;
        String client_ip = null;
        try {
            HMCSessionTest hmcSessionTest = (HMCSessionTest) eg;

            ArrayList curSess_DDArr = hmcSessionTest.curSess_DD;

            // A null or empty list returns at once with no upload.
            if (curSess_DDArr == null || curSess_DDArr.size() == 0) {

                return;
            }
            int curSesslen = curSess_DDArr.size();

            for (int i = 0; i < curSesslen; i++) {
                line_line = null;
                stok = null;

                line_line = (String) curSess_DDArr.get(i);
                if (line_line != null) {

                    line_line = line_line.trim();
                }

                if (line_line == null || line_line.length() == 0) {

                    continue;
                }
                stok = new StringTokenizer(line_line, ",");
                // HMCSessionTest stores only lines with at least three comma fields, so lines from
                // its lists also have the third field read below.
                if (stok.countTokens() < 2) {
                    continue;
                }
                // Only the text after the first '=' is kept: 'user_name=u1' becomes 'u1', 'a=b=c'
                // becomes 'b=c', and a field with no '=' is kept whole.
                username = stok.nextToken();
                if (username.indexOf("=") > -1) {
                    username = username.substring(username.indexOf("=") + 1);
                }
                // This second field is the one HMCSessionTest uses as its session key.
                type = stok.nextToken();
                if (type.indexOf("=") > -1) {
                    type = type.substring(type.indexOf("=") + 1);
                }
                client_ip = stok.nextToken();
                if (client_ip.indexOf("=") > -1) {
                    client_ip = client_ip.substring(client_ip.indexOf("=") + 1);
                }
                addLine(username + fieldSep + type + fieldSep + client_ip);
            }
        }

        catch (Exception e) {
            // An exception ends the loop, but rows added before it are still uploaded below.
            System.out.println(e);
        }

        ////////////  UPLOADING...........  /////////////////////////////////

        try {

            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

            if (!uploadStatus) {
                return;
            }
        }
        catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading");
        }


        ///////////   END OF UPLOADING.................   ////////////////////

    }

    /**
     * Same parsing as Current_sessions_dd, applied to logoutsess_DD, which holds the lines of
     * sessions that were present in one run and gone in the next.
     */
    public void Logouts_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest eg) {
        StringTokenizer stok = null;
        String line_line = null;
        String username = null;
        String type = null;
        String client_ip = null;
        try {
            HMCSessionTest hmcSessionTest = (HMCSessionTest) eg;

            ArrayList logoutsess_DDArr = hmcSessionTest.logoutsess_DD;
            // A null or empty list returns at once with no upload.
            if (logoutsess_DDArr == null || logoutsess_DDArr.size() == 0) {

                return;
            }
            int sesslen = logoutsess_DDArr.size();

            for (int i = 0; i < sesslen; i++) {
                line_line = null;
                stok = null;

                line_line = (String) logoutsess_DDArr.get(i);

                if (line_line != null) {
                    line_line = line_line.trim();
                }

                if (line_line == null || line_line.length() == 0) {

                    continue;
                }
                stok = new StringTokenizer(line_line, ",");
                if (stok.countTokens() < 2) {
                    continue;
                }
                username = stok.nextToken();
                if (username.indexOf("=") > -1) {
                    username = username.substring(username.indexOf("=") + 1);
                }
                type = stok.nextToken();
                if (type.indexOf("=") > -1) {
                    type = type.substring(type.indexOf("=") + 1);
                }
                client_ip = stok.nextToken();
                if (client_ip.indexOf("=") > -1) {
                    client_ip = client_ip.substring(client_ip.indexOf("=") + 1);
                }
                addLine(username + fieldSep + type + fieldSep + client_ip);

            } //end of for loop
        }
        catch (Exception e) {
            System.out.println(e);
        }

        ////////////  UPLOADING...........  /////////////////////////////////

        try {

            // The upload result overwrites uploadStatus; a thrown exception is only logged.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

            if (!uploadStatus) {
                return;
            }
        }
        catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading");
        }


        ///////////   END OF UPLOADING.................   ////////////////////

    }

}
