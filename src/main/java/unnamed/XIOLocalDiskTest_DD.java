package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Detailed diagnosis for XtremIO local disks.
 */
public class XIOLocalDiskTest_DD extends EgTest_DD {

    boolean uploadStatus = false;
    Hashtable ddHashtable = null;

    String className = this.getClass().getName();

    // Constructor
    public XIOLocalDiskTest_DD(String versionFromTest) {
        super(versionFromTest);
        System.out.println(className + " constructor");
    }

    /**
     * Adds the detailed diagnosis lines stored for the local disk and uploads them.
     * 
     * @param methodName
     * @param measureName
     * @param targetHost
     * @param reportingName
     * @param portNo
     * @param siteName
     * @param ddOrder "+" followed by the local disk name
     * @param msmtHost
     * @param msmtTime
     * @param state
     * @param testObj
     */
    public void enabledState_dd(String methodName, String measureName, String targetHost, String reportingName,
            String portNo, String siteName, String ddOrder, String msmtHost, String msmtTime,
            String state, EgTest testObj) {

        try {
            // The lines come from the disk test instance that just ran. testObj must be an
            // XIOLocalDiskTest, or the cast fails and nothing is added.
            ddHashtable = ((XIOLocalDiskTest) testObj).xioLocalDiskDDHashtable;
            String keyName = "";
            // Without a leading "+" the key stays "". That finds no entry, so the method returns
            // before uploading.
            if (ddOrder.startsWith("+"))
                keyName = ddOrder.substring(1, ddOrder.length());
            ArrayList ddTempList = (ArrayList) ddHashtable.get(keyName);
            // A disk that has no stored line returns early and uploads nothing.
            if (ddTempList == null || ddTempList.size() < 1)
                return;

            for (int iter = 0; iter < ddTempList.size();iter++)
                addLine((String) ddTempList.get(iter));
        } catch (Exception e) {
            System.out.println("Exception in " + reportingName + ":" + getClass().getName() + ".enabledState_dd():" + e.toString());
            e.printStackTrace();
        }

        try {
            // This runs even when the line-adding block above threw, so whatever lines were added
            // are still uploaded.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, ddOrder, msmtHost, msmtTime, state);
            if (!uploadStatus)
                return;
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading " + reportingName + ":" + getClass().getName());
            return;
        }
    }

}
