package unnamed;

import java.util.Hashtable;

/**
 * Detailed-diagnosis handler for AsAbapCenProcTest; it looks up the line for an event in the
 * test's ddHash and then uploads the result.
 */
public class AsAbapCenProcTest_DD extends EgTest_DD {

    private AsAbapCenProcTest obj = null;
    boolean uploadStatus = false;

    public AsAbapCenProcTest_DD(String pName) {
        super(pName);
        System.out.println("AsAbapCenProcTest_DD  : Inside constructor calling");
    }

    /**
     * This is a abstract method.. so it has to implemented in the sub classes 
     * the code that logs conditional details  goes here 
     * @param methodName the measure name with its blanks turned into underscores
     * @param measureName 
     * @param targetHost 
     * @param reportingName 
     * @param portNo 
     * @param siteName 
     * @param info 
     * @param msmtHost 
     * @param msmtTime 
     * @param state 
     * @param obj2 
     */
    public void Display_Status_dd(String methodName, String measureName, String targetHost, String reportingName,
            String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,
            EgTest obj2) {
        System.out.println("AsAbapCenProcTest_DD  : Inside Display_Status_dd calling");
        try {
            // Throws ClassCastException unless obj2 is an AsAbapCenProcTest; the catch below logs
            // it and the upload still runs.
            obj = (AsAbapCenProcTest) obj2;
            String lineItem = "";
            // Only events starting with "+" give a lookup key; any other event keeps the key "",
            // so the lookup uses the empty key.
            if (info.startsWith("+")) {
                lineItem = info.substring(1, info.length());
            }
            Hashtable ddHash = obj.ddHash;
            // An empty ddHash returns before the upload, so nothing is uploaded for this call.
            if (ddHash.size() == 0) {
                return;
            } else {
                if (ddHash.size() != 0) {
                    {
                        // A key missing from ddHash passes null to addLine.
                        addLine((String) ddHash.get(lineItem));
                        System.out.println("AsAbapCenProcTest_DD  : addLine calling  :: "
                                + (String) ddHash.get(lineItem));
                    }
                }
            }
        } catch (Exception e) {
            logToErrorFile("Error", "AsAbapCenProcTest_DD " + e.toString());
        }
        try {
            // Runs even when the lookup above failed, because that failure is caught separately.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
                    msmtTime, state);
            System.out.println("AsAbapCenProcTest_DD  : Upload status :: " + uploadStatus);
            if (!uploadStatus) {
            }
            return;
        } catch (Exception e) {
            logToErrorFile("Error", "AsAbapCenProcTest_DD  : Exception while uploading");
        }

    }

}
