/*
 * Supplies the detail rows for one wait type of MsSqlQueryWaitTest. It pulls the lines that test
 * stored in ddhash for the requested wait type, adds each non-empty one with addLine, and then
 * sends them with uploadResults. The two steps sit in separate try blocks, so an upload is still
 * attempted when the lookup fails.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MsSqlQueryWaitTest_DD extends EgTest_DD {

    boolean uploadStatus = false;
    private MsSqlQueryWaitTest obj = null;
    int count = 0;

    public MsSqlQueryWaitTest_DD(String ddname) {
        super(ddname);
    }

    public void No_of_wait_type_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
            String info, String msmtHost, String msmtTime, String state, EgTest test) {

        try {
            // test has to be a MsSqlQueryWaitTest; any other type throws ClassCastException, which
            // the catch below logs.
            obj = (MsSqlQueryWaitTest) test;
            
            Hashtable hash = obj.ddhash;
            int hash_size = 0;
            if (hash != null) {
                hash_size = hash.size();
            }
            if ((hash != null) && (hash_size > 0)) {
                String temp_instance = new String(info);
                // info may carry a leading '+', so '+ABC' is looked up as 'ABC'.
                if (info.startsWith("+")) {
                    temp_instance = info.substring(1, info.length());
                }
                ArrayList ddarr = (ArrayList) hash.get(temp_instance);
                int tmp_size = 0;
                String getline = "";
                if (ddarr != null) {
                    tmp_size = ddarr.size();
                }
                // An unknown wait type leaves tmp_size at 0, so no lines are added.
                for (int j = 0; j < tmp_size; j++) {
                    getline = (String) ddarr.get(j);
                    System.out.println("[MsSqlQueryWaitTest_DD] getline :" + getline);
                    if ((getline != null) && (getline.length() > 0)) {
                        addLine(getline);
                    }
                }

            }
        } catch (Exception ex) {
            logToErrorFile("Error", "MsSqlQuerywaitTest_DD " + ex.toString());
            ex.printStackTrace();
        }

        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus == true) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
            return;
        }
    }
}
