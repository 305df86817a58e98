package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Detailed diagnosis for HpEvaDiskTest: writes a "LUN<sep>diskID" line for a single disk entity.
 */
public class HpEvaDiskTest_DD extends EgTest_DD {

    boolean uploadStatus = false;
    private HpEvaDiskTest disc = null;

    public HpEvaDiskTest_DD(String node) {
        super(node);
    }

    public void Read_requests_dd(String assetID, String siteInstID, String IP, String Entity, String class1, String measureType, String nativeMeasureName, String measure1, String measure2, String macAddress, EgTest obj) {
        try {
            HpEvaDiskTest controller = (HpEvaDiskTest) obj;
            // The first character of the native measure name is dropped to get the key used in
            // ddDisk.
            String entityName = nativeMeasureName.substring(1, nativeMeasureName.length());
            Hashtable dataTable = controller.ddDisk;
            if (dataTable != null) {
                // An entity missing from ddDisk gives null here, which throws and is only logged,
                // so nothing is uploaded.
                ArrayList diffData = (ArrayList) dataTable.get(entityName);
                String diskID = (String) diffData.get(0);
                String lun = (String) diffData.get(1);
                if (diskID != null && lun != null) {
                    addLine(lun + fieldSep + diskID);
                }
            }
            uploadStatus = uploadResults(assetID, siteInstID, Entity, class1, measureType, nativeMeasureName, measure1, measure2, macAddress);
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
