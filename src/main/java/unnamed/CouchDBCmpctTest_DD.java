/*
 * Builds the detail output for long-running compactions. It takes the lines that CouchDBCmpctTest
 * collected in compactionList, adds each with addLine, then sends the result with uploadResults.
 * egtest must be a CouchDBCmpctTest; otherwise the cast fails and is logged.
 */
package unnamed;

import java.util.ArrayList;

public class CouchDBCmpctTest_DD extends EgTest_DD {
    boolean uploadStatus = false;
    String className = this.getClass().getName();

    public CouchDBCmpctTest_DD(String name) {
        super(name);
        System.out.println(className + "constructor");
    }

    public void long_Running_Compactions_dd(String methodName, String measureName, String targetHost,
                                            String reportingName, String portNo, String siteName, String info,
                                            String msmtHost, String msmtTime, String state, EgTest egtest) {

        String context = " >> [ " + reportingName + " ] : [ " + className + " ] : [ " + msmtTime + " ] : >> [ " + methodName + "_dd ] ";
        try {
            CouchDBCmpctTest test = (CouchDBCmpctTest) egtest;
            ArrayList compList = test.compactionList;
            String appendText = "";

            // With no lines collected the method returns before any upload.
            if (compList == null || compList.size() < 1) {
                return;
            }

            for (int i = 0; i < compList.size(); i++) {
                appendText = (String) compList.get(i);
                addLine(appendText);
            }
        } catch (Exception e) {
            System.out.println(context + "Exception in " + className + ".long_Running_Compactions_dd():" + e.toString());
            e.printStackTrace();
        }

        // The upload is still attempted after an exception in the block above.
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus == true) {
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading " + className);
            e.printStackTrace();
        }
    }
}
