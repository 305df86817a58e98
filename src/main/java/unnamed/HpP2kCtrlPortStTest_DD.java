/*
 * Adds the stored health reason lines for one controller port measurement to the detail output and
 * then uploads the result. health_dd casts the test object to HpP2kCtrlPortStTest, reads its
 * healthDDHashtable and looks up the key following a leading "+" in info.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class HpP2kCtrlPortStTest_DD extends EgTest_DD {

    boolean uploadStatus = false;
    /**
     * Replaced on each health_dd call by the test's own table.
     */
    Hashtable healthDDHashtable = new Hashtable();

    public HpP2kCtrlPortStTest_DD(String testInfo) {
        super(testInfo);
    }

    public void health_dd(String methodName, String measureName,
            String targetHost, String reportingName, String portNo,
            String siteName, String info, String msmtHost,
            String msmtTime, String state, EgTest egTestObj) {
        ArrayList healthDDLines = null;
        try {
            HpP2kCtrlPortStTest hpP2kCtrlPortStTest = (HpP2kCtrlPortStTest) egTestObj;
            healthDDHashtable = hpP2kCtrlPortStTest.healthDDHashtable;
            String key = "";
            // For info "+C1" the key is "C1"; info without the plus leaves the key empty.
            if (info.startsWith("+")) {
                key = info.substring(1, info.length());
            }

            healthDDLines = (ArrayList) healthDDHashtable.get(key);
            // Returning here exits the method, so no upload happens for a key without lines.
            if (healthDDLines == null || healthDDLines.size() < 1) {
                return;
            }
            for (int index = 0; index < healthDDLines.size(); index++) {
                addLine((String) healthDDLines.get(index));
            }
        } catch (Exception e) {
            // A failure above, such as a test object of another type, is only printed; the upload
            // below still runs.
            System.out.println("Exception in HpP2kCtrlPortStTest_DD.health_dd():" + e.toString());
            e.printStackTrace();
        }
        try {
            // Passes every argument except targetHost and egTestObj.
            uploadStatus = uploadResults(methodName, measureName, reportingName,
                    portNo, siteName, info, msmtHost,
                    msmtTime, state);
            if (uploadStatus) {
            }
        } catch (Exception e2) {
            logToErrorFile("Error", "Exception while uploading HpP2kCtrlPortStTest_DD");
        }
    }

}
