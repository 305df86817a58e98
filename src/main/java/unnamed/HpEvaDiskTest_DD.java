/*
 * Adds detailed diagnosis for HpEvaDiskTest: it takes the disk ID and LUN that the test stored in
 * ddDisk under the measure's entity name, adds them as one line, and uploads the result.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class HpEvaDiskTest_DD extends EgTest_DD {

    /**
     * Holds the result of the most recent upload.
     */
    boolean uploadStatus = false;
    private HpEvaDiskTest disc = null;

    public HpEvaDiskTest_DD(String node) {
        super(node);
    }

    /**
     * Drops the first character of info to get the ddDisk key. If that key has no entry, the
     * exception is caught and logged and nothing is uploaded. When ddDisk is null, the upload runs
     * with no line added.
     */
    public void Read_requests_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj) {
        try {
            HpEvaDiskTest controller = (HpEvaDiskTest) obj;
            String entityName = info.substring(1, info.length());
            Hashtable dataTable = controller.ddDisk;
            if (dataTable != null) {
                ArrayList diffData = (ArrayList) dataTable.get(entityName);
                String diskID = (String) diffData.get(0);
                String lun = (String) diffData.get(1);
                if (diskID != null && lun != null) {
                    // The line is the LUN followed by the disk ID, separated by fieldSep.
                    addLine(lun + fieldSep + diskID);
                }
            }
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus) {
                return;
            }
            return;
        } catch (Exception e) {
            logToErrorFile("Error", "HpEvaDiskTest_DD.Server_load_dd-->" + e.toString());
            return;
        }
    }
}
