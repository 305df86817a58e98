/*
 * Adds the detail rows that VNXeMemoryTest stored for one memory module, then uploads them with
 * the measurement. The rows come from the test's vnxeMemoryDDHT, so collectMeasures must have run
 * on the same instance first.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VNXeMemoryTest_DD extends EgTest_DD {

    boolean uploadStatus = false;
    Hashtable ddHashtable = null;
    String className = getClass().getName();

    public VNXeMemoryTest_DD(String version) {
        super(version);
        System.out.println(className + " constructor");
    }

    /**
     * The lookup key is info without a leading "+", so "+DIMM0" reads the key "DIMM0"; a
     * name with no "+" reads the empty-string key.
     */
    public void healthStatus_dd(String methodName, String measureName, String targetHost,
            String reportingName, String portNo, String siteName,
            String info, String msmtHost, String msmtTime,
            String state, EgTest eg) {
        try {
            // If eg is not a VNXeMemoryTest, the cast throws. The catch below logs it and the
            // upload still runs.
            ddHashtable = ((VNXeMemoryTest) eg).vnxeMemoryDDHT;

            String key1 = "";

            if (info.startsWith("+")) {
                key1 = info.substring(1, info.length());
            }

            ArrayList dataList = (ArrayList) ddHashtable.get(key1);
            // This return leaves the whole method, so a module with no stored rows is never
            // uploaded.
            if (dataList == null || dataList.size() < 1) {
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
            // Reached after rows were added or after an exception. The stored uploadStatus is not
            // acted on.
            uploadStatus = uploadResults(methodName, measureName, reportingName,
                    portNo, siteName, info, msmtHost,
                    msmtTime, state);
            if (uploadStatus) {
            } else {
            }
        } catch (Exception ex) {
            logToErrorFile("Error", "Exception while uploading " + className);
            ex.printStackTrace();
        }
    }
}
