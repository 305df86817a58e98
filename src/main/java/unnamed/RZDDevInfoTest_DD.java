/*
 * Copies the detail lines built by an RZDDevInfoTest instance into this object with addLine, then
 * uploads them. The passed EgTest must be an RZDDevInfoTest, or the cast throws and no lines are
 * added. Copying and uploading sit in separate try blocks, so the upload is still attempted after
 * a copy failure.
 */
package unnamed;

import java.util.ArrayList;

public class RZDDevInfoTest_DD extends EgTest_DD {

    boolean uploadStatus = false;
    private RZDDevInfoTest obj = null;

    public RZDDevInfoTest_DD(String args) {
        super(args);
    }

    public void
    Total_accesspoints_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
                          String siteName, String info, String msmtHost,
                          String msmtTime, String state, EgTest o) {

        try {

            obj = (RZDDevInfoTest) o;
            ArrayList ddList = obj.ddList;
            if (null != ddList && ddList.size() > 0) {
                for (int i = 0; i < ddList.size(); i++)
                    addLine((String) ddList.get(i));
            }
        } catch (Exception e) {
            logToErrorFile("Error", " RZDDeviceInfoTest_DD " + e.toString());
            e.printStackTrace();
        }

        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus) {
            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }

}
