/*
 * Adds one enclosure's stored detail lines to the DD output and uploads them. It uses the table
 * XIODAEsTest filled on its last run, so it must run before that test's freeTest replaces the
 * table.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This class holds the DD functions of XIODAEsTest.
 */

public class XIODAEsTest_DD extends EgTest_DD {

    boolean uploadStatus = false; // to check whether the upload is successful.
    /**
     * Reassigned on each call to the test object's table.
     */
    Hashtable xioDAEsDDHashtable = null;

    public XIODAEsTest_DD(String parameters) {
        super(parameters);
        System.out.println(this.getClass().getName() + " constructor");
    }

    public void fruLCState_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
            String siteName, String instance, String msmtHost,
            String msmtTime, String state, EgTest testObj) {


        try {
            xioDAEsDDHashtable = ((XIODAEsTest)testObj).xioDAEsDDHashtable;
            String xioDiskDDStrKey = "";
            // The leading '+' is cut off to get the enclosure name; an instance without it is
            // looked up under the empty key.
            if (instance.startsWith("+")) {
                xioDiskDDStrKey = instance.substring(1,instance.length());
            }

            ArrayList ddStrList = (ArrayList)xioDAEsDDHashtable.get(xioDiskDDStrKey);
            // Enclosures with no failure reason have no entry, so the call ends here without
            // uploading.
            if (ddStrList == null || ddStrList.size() < 1 ) return;
            for (int i = 0; i < ddStrList.size(); i++) {

                String cmdStr = (String)ddStrList.get(i);
                addLine(cmdStr);
            }
        } catch (Exception e) {
            System.out.println("Exception in " + reportingName + ":" + getClass().getName() + " fruLCState_dd(): " + e.toString());
            e.printStackTrace();
        }

        // Runs even if the lookup threw, uploading with whatever lines were already added.
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, instance,
                    msmtHost, msmtTime, state);
            if (!uploadStatus) {
                return;
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading " + reportingName + ":" + getClass().getName());

        }

    }
}
