package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Diagnosis for the daemon set measures, each method reading one of the tables from the last
 * KuberDaemonsTest run.
 */
public class KuberDaemonsTest_DD extends EgTest_DD {

    public boolean uploadStatus = false;

    public KuberDaemonsTest_DD(String context) {
        super(context);
    }

    public void Daemons_age_dd(String reporting_device, String reporting_ipaddr, String instanceType, String entityType, String entityName, String eventName, String statusName, String typemeas, String appName, String poll_interval, EgTest test) {
        String keyVal = null;
        Hashtable statusDdHash = null;
        String ddValue = null;
        try {
            keyVal = statusName;
            // A leading "+" is dropped so the name matches the namespace:name key.
            if (keyVal.startsWith("+")) {
                keyVal = keyVal.substring(1);
            }
            // Gives the app~!~images line for this daemon set.
            statusDdHash = ((KuberDaemonsTest) test).daemons_DDHash;
            if (statusDdHash == null || statusDdHash.size() == 0) {
                return;
            }
            ddValue = (String) statusDdHash.get(keyVal);
            if (ddValue != null && ddValue.trim().length() > 0) {
                addLine(ddValue.trim());
            }
            try {
                uploadStatus = uploadResults(reporting_device, reporting_ipaddr, entityType, entityName, eventName, statusName, typemeas, appName, poll_interval);
                if (uploadStatus == true) {
                } else {
                }
            } catch (Exception err) {
                logToErrorFile("Error", "Exception while uploading");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void Current_count_dd(String reporting_device, String reporting_ipaddr, String instanceType, String entityType, String entityName, String eventName, String statusName, String typemeas, String appName, String poll_interval, EgTest test) {
        String keyVal = null;
        Hashtable statusDdHash = null;
        ArrayList ddValue = null;
        String ddLValue = "";
        try {
            keyVal = statusName;
            if (keyVal.startsWith("+")) {
                keyVal = keyVal.substring(1);
            }
            // Gives one line per created pod, as pod~!~node.
            statusDdHash = ((KuberDaemonsTest) test).createdPods_DDHash;
            if (statusDdHash == null || statusDdHash.size() == 0) {
                return;
            }
            ddValue = (ArrayList) statusDdHash.get(keyVal);
            // No upload happens when the daemon set has no pods listed.
            if (ddValue == null || ddValue.size() == 0) {
                return;
            }
            int ddVCount = ddValue.size();
            for (int i = 0; i < ddVCount; i++) {
               ddLValue = (String) ddValue.get(i);
                if (ddLValue != null && ddLValue.trim().length() > 0) {
                    addLine(ddLValue.trim());
                }
            }
            try {
                uploadStatus = uploadResults(reporting_device, reporting_ipaddr, entityType, entityName, eventName, statusName, typemeas, appName, poll_interval);
                if (uploadStatus == true) {
                } else {
                }
            } catch (Exception err) {
                logToErrorFile("Error", "Exception while uploading");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void Unavailable_count_dd(String reporting_device, String reporting_ipaddr, String instanceType, String entityType, String entityName, String eventName, String statusName, String typemeas, String appName, String poll_interval, EgTest test) {
        String keyVal = null;
        Hashtable statusDdHash = null;
        ArrayList ddValue = null;
        String ddLValue = null;
        try {
            keyVal = statusName;
            if (keyVal.startsWith("+")) {
                keyVal = keyVal.substring(1);
            }
            // Gives one line per failed pod, as name~!~node~!~reason~!~message.
            statusDdHash = ((KuberDaemonsTest) test).unavailable_node_DDHash;
            if (statusDdHash == null || statusDdHash.size() == 0) {
                return;
            }
            ddValue = (ArrayList) statusDdHash.get(keyVal);
            // No upload happens when nothing failed for this daemon set.
            if (ddValue == null || ddValue.size() == 0) {
                return;
            }
            int ddVCount = ddValue.size();
            for (int i = 0; i < ddVCount; i++) {
                ddLValue = (String) ddValue.get(i);
                if (ddLValue != null && ddLValue.trim().length() > 0) {
                    addLine(ddLValue.trim());
                }
            }
            try {
                uploadStatus = uploadResults(reporting_device, reporting_ipaddr, entityType, entityName, eventName, statusName, typemeas, appName, poll_interval);
                if (uploadStatus == true) {
                } else {
                }
            } catch (Exception err) {
                logToErrorFile("Error", "Exception while uploading");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

   
}
