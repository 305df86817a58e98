/*
 * Serves detailed-diagnosis requests for the controller status measures by copying the lines that
 * the status test stored for one controller and then uploading them. Both methods cast the given
 * test to HpP2kCtrlrStsTest and look up its fail-over or health table by the key carried in info.
 * They add each stored line and then call uploadResults with the request details.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class HpP2kCtrlrStsTest_DD extends EgTest_DD {
    boolean uploadStatus = false;
    /**
     * Both tables are replaced on every request by the test's own table before they are read, so
     * their starting values are never used.
     */
    Hashtable failOverDDHashtable = null;
    Hashtable healthDDHashtable = new Hashtable();


    public HpP2kCtrlrStsTest_DD(String entity) {
        super(entity);
    }
/**********************************************************
     * failedOver_dd / health_dd:
     * upload the detailed diagnosis lines of the controller status test
             ********************************************************/


    public void failedOver_dd(String methodName,
                            String measureName,
                            String targetHost,
                            String reportingName,
                            String portNo,
                            String siteName,
                            String info,
                            String msmtHost,
                            String msmtTime,
                            String state,
                            EgTest egTest) {
        try {

            HpP2kCtrlrStsTest ddScreen = (HpP2kCtrlrStsTest) egTest;

            failOverDDHashtable = ddScreen.failOverDDHashtable;
            String currkey = "";
            // info carries the key after a leading plus, so "+ctrl_a" gives "ctrl_a"; without the
            // plus the key stays empty.
            if (info.startsWith("+")) {
                currkey = info.substring(1, info.length());
            }
            ArrayList failOverData = (ArrayList) failOverDDHashtable.get(currkey);

            // With no stored line the method returns before uploadResults, so nothing is uploaded
            // for this key.
            if (failOverData == null || failOverData.size() < 1) return; //no line to upload

            for (int i = 0; i < failOverData.size(); i++) {
                String currLine = (String) failOverData.get(i);
                // Lines are added in the stored order; computeMeasures stores one line per key.
                addLine(currLine);  //for agentless DD
            }
        }
        catch (Exception ex) {
            // A failure while collecting lines is printed, and the upload below still runs with
            // whatever lines were already added.
            System.out.println("Exception in HpP2kCtrlrStsTest_DD.failOver_dd():" + ex.toString());

            ex.printStackTrace();
        }

        try {
            // targetHost and egTest are not passed on to the upload.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus == true) {
            }
            else {
            }
        }

        catch (Exception ex) {
            logToErrorFile("Error", "Exception while uploading HpP2kCtrlrStsTest_DD");
        }


    }

    /**
     * Same steps as failedOver_dd, reading the test's health table instead.
     */
    public void health_dd(String methodName,
                          String measureName,
                          String targetHost,
                          String reportingName,
                          String portNo,
                          String siteName,
                          String info,
                          String msmtHost,
                          String msmtTime,
                          String state,
                          EgTest egTest) {
        try {

            HpP2kCtrlrStsTest ddScreen = (HpP2kCtrlrStsTest) egTest;

            healthDDHashtable = ddScreen.healthDDHashtable;
            String currkey = "";
            if (info.startsWith("+")) {
                currkey = info.substring(1, info.length());
            }

            ArrayList healthData = (ArrayList) healthDDHashtable.get(currkey);

            // As in failedOver_dd, an empty or missing entry returns before any upload.
            if (healthData == null || healthData.size() < 1) return; //no line to upload

            for (int i = 0; i < healthData.size(); i++) {
                String currLine = (String) healthData.get(i);
                addLine(currLine);  //for agentless DD
            }
        }
        catch (Exception ex) {
            System.out.println("Exception in HpP2kCtrlrStsTest_DD.health_dd():" + ex.toString());

            ex.printStackTrace();
        }

        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus == true) {
            }
            else {
            }
        }

        catch (Exception ex) {
            logToErrorFile("Error", "Exception while uploading HpP2kCtrlrStsTest_DD");
        }


    }

}
