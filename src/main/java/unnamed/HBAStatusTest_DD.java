/*
 * Turns the detail rows stored for one measurement into separated text lines, then uploads them.
 * The info string, minus a leading "+", is the key into the portDDHash table of the HBAStatusTest
 * passed in. Each row in the matching list adds its first three strings to addLine, joined by
 * fieldSep. The upload runs after the lookup whatever the lookup found, so a missing table, a
 * missing key or a caught exception still leads to an upload. Its result is stored in
 * uploadStatus.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class HBAStatusTest_DD extends EgTest_DD {
    /**
     * Result of the latest uploadResults call; it stays false until an upload returns true.
     */
    boolean uploadStatus = false;

    public HBAStatusTest_DD(String args) {
        super(args);
    }

    public void Hba_active_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest) {
        HBAStatusTest HBAStatusTest_ex = (HBAStatusTest) egTest;
        try {
            String config_key2 = info;
            // A leading plus sign is dropped, so an info of "+A" looks up key "A".
            if (info.startsWith("+")) {
                config_key2 = info.substring(1, info.length());
            }
            Hashtable HashHBAStatusInfo = HBAStatusTest_ex.portDDHash;
            if (HashHBAStatusInfo == null || HashHBAStatusInfo.size() == 0) {
                return;
            }
            ArrayList list = (ArrayList) HashHBAStatusInfo.get(config_key2);
            if (list == null) {
                return;
            }
            int peersize = list.size();
            for (int i = 0; i < peersize; i++) {
                ArrayList indlist = (ArrayList) list.get(i);
                // Rows with fewer than three entries are skipped instead of failing on get(2).
                if (indlist != null && indlist.size() >= 3) {
                    String timeStamp = (String) indlist.get(0);
                    String objectName = (String) indlist.get(1);
                    String objectValue = (String) indlist.get(2);
                    addLine(timeStamp + fieldSep + objectName + fieldSep + objectValue);
                }
            }
        } catch (Exception e) {
            System.out.println("[HBAStatusTest_DD] Exception occured while calling the computeMeasures method " + e);
            logToErrorFile("ERROR", "HBAStatusTest_DD", EgInstallInfo.getStackTraceAsString(e));
            e.printStackTrace();
        }
        try {
            // Runs whether or not the lookup above found rows or threw.
            this.uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (this.uploadStatus) {
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }
}
