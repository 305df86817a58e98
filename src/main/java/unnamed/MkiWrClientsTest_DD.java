package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The MkiWrClientsTest_DD class is used in displaying the dynamic drilldown
 * information for MkiWrClientsTest.
 *
*/

public class MkiWrClientsTest_DD extends EgTest_DD {

    boolean uploadStatus = false;

    private MkiWrClientsTest obj = null;

    /**
     * Constructor
     */

    public MkiWrClientsTest_DD(String args) {
        super(args);
    }

    /**
     * The main method that is used for displaying dynamic drilldown
     * information on the dashboard.
     *
     */

    public void Total_clients_dd(String methodName, String measureName, String targetHost,
            String reportingName, String portNo, String siteName, String info,
            String msmtHost, String msmtTime, String state, EgTest test) {
        try {

            // The ClassCastException from a different test type is caught below and logged.
            obj = (MkiWrClientsTest) test;

            Hashtable dHash = obj.ddHash;

            String mappedKey = "";
            // Only an info starting with "+" selects a network: "+N1" looks up key "N1". Any other
            // info uses "", which matches no entry, so no lines are added.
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
            logToErrorFile("Error", " MkiWrClientsTest_DD " + e.toString());
            e.printStackTrace();
        }
        // The upload runs in its own try, so results, even empty ones, are uploaded when the
        // lookup above fails.
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
                    siteName, info, msmtHost, msmtTime, state);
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
