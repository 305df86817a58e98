/*
 * Adds the stored detail row for one fan to the detailed-diagnosis output and uploads it, reading
 * the rows that VNXeFanTest put in vnxeFanDDHT under the fan's name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VNXeFanTest_DD extends EgTest_DD {

    public VNXeFanTest_DD(String testName) {
        super(testName);

        System.out.println(className + " constructor");
    }

    // Uploading result data
    boolean uploadStatus = false;

    Hashtable ddHashtable = null;

    /**
     * Instance initializers run after super returns and before the constructor body, so the
     * constructor's print already sees the class name.
     */
    String className = this.getClass().getName();

    public void healthStatus_dd(
        String methodName, String measureName,
        String targetHost, String reportingName, String portNo, String siteName, String info,
        String msmtHost, String msmtTime, String state, EgTest test)
    {
        try {
            // The test passed in must be a VNXeFanTest. Any other type throws here, the exception
            // is caught and printed, and the upload below still runs.
            ddHashtable = ((VNXeFanTest) test).vnxeFanDDHT;
            String nodeName = "";
            // The fan name is info without its leading "+", so "+Fan A" looks up "Fan A".
            // Without the "+" the lookup key is "", which finds nothing and returns.
            if (info.startsWith("+")) {
                nodeName = info.substring(1, info.length());
            }
            ArrayList valueArrayList = (ArrayList) ddHashtable.get(nodeName);

            // With no stored row the method returns before uploading, so nothing is sent for that
            // fan.
            if (valueArrayList == null || valueArrayList.size() < 1) {
                return;
            }

            for (int i = 0; i < valueArrayList.size(); i++) {
                addLine((String) valueArrayList.get(i));
            }

        } catch (Exception ex) {
            System.out.println("Exception in " + className + ".HealthState_dd():" + ex.toString());
            ex.printStackTrace();
        }

        try {
            // Reached after lines were added or after an exception above; an upload exception is
            // written to the error file instead of being thrown.
            uploadStatus = uploadResults(
                methodName,
                measureName, reportingName,
                portNo, siteName, info,
                msmtHost, msmtTime,
                state);

            if (this.uploadStatus == false) {

                return;
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading " + className);
            e.printStackTrace();
        }
    }
}
