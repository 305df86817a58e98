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
     * @param componentId
     * @param agentRunId
     * @param testRunId
     * @param constraintName
     * @param mainCategory
     * @param subCategory
     * @param ddOrder "+" followed by the local disk name
     * @param subJavasValue
     * @param description
     * @param monitoredComponentId
     * @param testObj
     */
    public void enabledState_dd(String componentId, String agentRunId, String testRunId, String constraintName,
            String mainCategory, String subCategory, String ddOrder, String subJavasValue, String description,
            String monitoredComponentId, EgTest testObj) {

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
            System.out.println("Exception in " + constraintName + ":" + getClass().getName() + ".enabledState_dd():" + e.toString());
            e.printStackTrace();
        }

        try {
            // This runs even when the line-adding block above threw, so whatever lines were added
            // are still uploaded.
            uploadStatus = uploadResults(componentId, agentRunId, constraintName, mainCategory, subCategory, ddOrder, subJavasValue, description, monitoredComponentId);
            if (!uploadStatus)
                return;
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading " + constraintName + ":" + getClass().getName());
            return;
        }
    }

}
