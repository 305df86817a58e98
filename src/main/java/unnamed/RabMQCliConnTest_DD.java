package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 
 * This class created for drilldown with upload feature. It gets data sorted by
 * getAppClinSortedDDHT() and uploads the same data using uploadResults().
 * 
 */
public class RabMQCliConnTest_DD extends EgTest_DD {

    boolean uploadStatus = false;

    Hashtable ddHashtable = null;

    String className = getClass().getName();

    /**
     * 
     * @param testName
     */
    public RabMQCliConnTest_DD(String testName) {
        super(testName);
        System.out.println(className + " constructor");

    }

    /**
     * Adds the drilldown lines of the selected client application and uploads
     * the results.
     */
    public void count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost,
            String msmtTime, String state, EgTest test) {
        try {
            // Reads the sorted drill-down table built by the most recent test run.
            ddHashtable = ((RabMQCliConnTest) test).rabbitMQClientHashDD; // Get sorted hashtable from the test
            String application = "";
            // The client key comes from the info value after a leading '+'. Without the '+' the
            // lookup uses an empty key and finds nothing.
            if (info.startsWith("+")) {
                application = info.substring(1, info.length());
            }
            // Entries are cast to String before each line is added, so this list must hold ready
            // formatted lines.
            ArrayList appClinInstances = (ArrayList) ddHashtable.get(application);
            if ((appClinInstances == null || appClinInstances.size() < 1)) {
                // When the client has no rows the method returns here and nothing is uploaded.
                return;
            }
            for (int index = 0; index < appClinInstances.size(); index++) {
                addLine((String) appClinInstances.get(index));
            }

        } catch (Exception e) {
            System.out.println("Exception in " + className + ".count_dd():" + e.toString());
            e.printStackTrace();
        }

        // upload the information
        try {
            // Upload is tried even when collecting lines threw an exception, so partial lines may
            // be uploaded.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading " + className);
            e.printStackTrace();
        }
    }
}
