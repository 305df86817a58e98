package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Builds the detail lines for the health state measure from the table that VNXeMemoryTest filled.
 */
public class VNXeMemoryTest_DD extends EgTest_DD {

    boolean uploadStatus = false;
    Hashtable ddHashtable = null;
    String className = getClass().getName();

    public VNXeMemoryTest_DD(String version) {
        super(version);
        System.out.println(className + " constructor");
    }

    /**
     * The lookup key is measureName without a leading "+", so "+DIMM0" reads the key "DIMM0"; a
     * name with no "+" reads the empty-string key.
     */
    public void healthStatus_dd(String product, String version, String build_ID,
            String categoryName, String scenario, String hostname,
            String measureName, String entityDesc, String deviceInstance,
            String osVersion, EgTest eg) {
        try {
            ddHashtable = ((VNXeMemoryTest) eg).vnxeMemoryDDHT;

            String key1 = "";

            if (measureName.startsWith("+")) {
                key1 = measureName.substring(1, measureName.length());
            }

            ArrayList dataList = (ArrayList) ddHashtable.get(key1);
            if (dataList == null || dataList.size() < 1) {
                // Returning here skips the upload below, so an entry with no details uploads
                // nothing.
                return;
            }

            for (int i = 0; i < dataList.size(); i++) {
                String tmpStr = (String) dataList.get(i);
                addLine(tmpStr);
            }
        } catch (Exception ex) {
            System.out.println("Exception in " + className + ".healthStatus_dd():"
                    + ex.toString());
            ex.printStackTrace();
        }

        try {
            // Upload runs after the lines are added, even if adding them threw.
            uploadStatus = uploadResults(product, version, categoryName,
                    scenario, hostname, measureName, entityDesc,
                    deviceInstance, osVersion);
            if (uploadStatus) {
            } else {
            }
        } catch (Exception ex) {
            logToErrorFile("Error", "Exception while uploading " + className);
            ex.printStackTrace();
        }
    }
}
