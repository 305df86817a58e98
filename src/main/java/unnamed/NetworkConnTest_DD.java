/*
 * Drill-down for the connectivity test's result message: it reads the failure text that
 * NetworkConnTest keeps in its public ddList and adds it as a detail line. It then uploads
 * whatever lines were added, together with the measure's identifying fields.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Drill down class for NetworkConnTest class.
 *
 ********************************************************************************
 */
public class NetworkConnTest_DD extends EgTest_DD {

    boolean uploadStatus = false;
    private NetworkConnTest obj = null;

    /**
     * Constructor of this class.
     *
     * @param classname name of the class
     */
    public NetworkConnTest_DD(String classname) {
        super(classname);
    }

    public void Result_msg_dd(String methodName, String measureName, String targetHost, String reportingName,
            String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest) {
        try {
            // The cast needs the framework to pass the NetworkConnTest instance whose
            // computeMeasures filled ddList; any other type throws ClassCastException, which is
            // logged here.
            obj = (NetworkConnTest) egTest;
            ArrayList ddList = obj.ddList;
            if (ddList != null && ddList.size() > 0) {
                StringBuffer profileDetails = new StringBuffer();
                String exceptionMsg = (String) ddList.get(0);
                addLine(exceptionMsg);
            }
        } catch (Exception ex) {
            logToErrorFile("Error", "NetworkConnTest_DD" + ex.toString());
            ex.printStackTrace();
        }
        // The upload sits in its own try, so it still runs when reading the message failed.
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus) {
            }

        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }
}
