/*
 * Adds one controller's stored detail lines to the DD output and uploads them, reading the table
 * that XIODAEContrTest filled during its last run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class XIODAEContrTest_DD extends EgTest_DD {
    boolean uploadStatus = false; // to check whether the upload is successful.
    /**
     * Points at the test object's own table, so it sees what the last computeMeasures stored.
     */
    Hashtable ddHashtable = null;
    String className = getClass().getName();
    public XIODAEContrTest_DD(String parameters) {
        super(parameters);
        System.out.println(className + " constructor");
    }

    public void enabledState_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
            String instance, String msmtHost, String msmtTime, String state,
            EgTest testObj
    ) {
        try {
            ddHashtable = ((XIODAEContrTest) testObj).xioDAEsControllersDDHashtable;
            String xioDiskDDStrKey = "";
            // Instance names arrive with a leading '+', which is removed to match the keys used
            // when storing; other names are looked up under the empty key.
            if (instance.startsWith("+")){
                xioDiskDDStrKey = instance.substring(1, instance.length());
            }
            ArrayList ddStrList = (ArrayList)ddHashtable.get(xioDiskDDStrKey);
            // With no stored lines the method returns here, so uploadResults is not called.
            if (ddStrList == null || ddStrList.size() < 1 ) return;
            for (int i = 0; i < ddStrList.size(); i++) {
                String cmdStr = (String)ddStrList.get(i);
                addLine(cmdStr);
            }
        } catch (Exception e) {
            System.out.println("Exception in " + reportingName + ":" + getClass().getName() + ".enabledState_dd():" + e.toString());
            e.printStackTrace();
        }
        // Also reached after an exception in the lookup, so an upload is attempted with whatever
        // lines were already added.
        try {
            uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,instance,msmtHost,msmtTime,state);
            if (!uploadStatus) {
                return;
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading" + reportingName + ":" + getClass().getName());
        }
    }
}
