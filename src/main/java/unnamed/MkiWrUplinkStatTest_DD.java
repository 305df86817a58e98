package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The MkiWrUplinkStatTest_DD class is used in displaying the dynamic drilldown
 * information for MkiWrUplinkStatTest.
 *
*/

public class MkiWrUplinkStatTest_DD extends EgTest_DD {        
    
    boolean uploadStatus = false;

    private MkiWrUplinkStatTest obj = null;

    /**
     * Constructor
     */

    public MkiWrUplinkStatTest_DD(String args) {
        super(args);
    }

    /**
     * The main method that is used for displaying dynamic drilldown
     * information on the dashboard.
     *
     */

     public void Device_status_dd(String methodName, String measureName, String targetHost, String reportingName,
            String portNo, String siteName, String info, String msmtHost,
            String msmtTime, String state, EgTest test) {
        try {

        	obj = (MkiWrUplinkStatTest) test;
            
            Hashtable dHash = obj.ddHash;

            String mappedKey = "";
            // The info is expected as "+<uplink key>"; the "+" is dropped to form the ddHash key.
            // Any other info finds nothing and no lines are added.
            if (info.startsWith("+")) {
                int adjust = 1;
                mappedKey = info.substring(adjust, info.length());
            }
            if ((dHash != null) && (dHash.size() > 0)) {
                ArrayList valuesList = (ArrayList) dHash.get(mappedKey);
                if ((valuesList != null) && (valuesList.size() > 0)) {
                    for (int i = 0; i < valuesList.size(); i++) {
                        String tempText = (String) valuesList.get(i);
                        addLine(tempText);
                    }
                }
            }
        } catch (Exception e) {
            logToErrorFile("Error", " MkiWrUplinkStatTest_DD " + e.toString());
            e.printStackTrace();
        }
        // Uploading runs even when the lookup failed, so an empty result is still sent.
        try {
            uploadStatus =
                uploadResults(methodName, measureName, reportingName, portNo, siteName, info,
                              msmtHost, msmtTime, state);
            if (uploadStatus) {
                // Successfully uploaded the data on the portal.
            } else {
                // Failed to upload the data on the portal.
            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }
}
