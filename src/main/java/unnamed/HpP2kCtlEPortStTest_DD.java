/*
 * Adds the stored health reason lines for one measurement to the detail output and then uploads
 * the result. health_dd casts the given test object to HpP2kCtlEPortStTest, takes its
 * healthDDHashtable and looks up the key carried in info after a leading "+".
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class HpP2kCtlEPortStTest_DD extends EgTest_DD {

    boolean uploadStatus = false;
    /**
     * Replaced on each health_dd call by the test's own table.
     */
    Hashtable healthDDHashtable = new Hashtable();

    public HpP2kCtlEPortStTest_DD(String testInfo) {
        super(testInfo);
    }

    public void health_dd(String methodName, String measureName,
            String targetHost, String reportingName, String portNo,
            String siteName, String info, String msmtHost,
            String msmtTime, String state, EgTest egTestObj) {
        ArrayList healthDDLines = null;
        try {
            HpP2kCtlEPortStTest hpP2kCtlEPortStTest = (HpP2kCtlEPortStTest) egTestObj;
            healthDDHashtable = hpP2kCtlEPortStTest.healthDDHashtable;
            String key = "";
            // For info "+P1" the key is "P1"; info without the plus leaves the key empty.
            if (info.startsWith("+")) {

                key = info.substring(1, info.length());
            }

            healthDDLines = (ArrayList) healthDDHashtable.get(key);
            // Returning here leaves the whole method, so nothing is uploaded for a key without
            // lines.
            if (healthDDLines == null || healthDDLines.size() < 1) {
                return;
            }
            for (int index = 0; index < healthDDLines.size(); index++) {
                addLine((String) healthDDLines.get(index));
            }
        } catch (Exception e) {
            // A failure above, such as a test object of another type, is only printed; the upload
            // below still runs.
            System.out.println("Exception in HpP2kCtlEPortStTest_DD.health_dd():" + e.toString());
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
            logToErrorFile("Error", "Exception while uploading HpP2kCtlEPortStTest_DD");
        }
    }

}
