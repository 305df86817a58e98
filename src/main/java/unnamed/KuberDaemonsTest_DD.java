/*
 * Supplies detail lines for the three daemon-set measures, from the maps a KuberDaemonsTest filled
 * in its last computeMeasures. Each method strips a leading "+" from info to get the
 * namespace:name key and looks it up in one map. It adds one line per stored string with addLine,
 * then calls uploadResults with the unmodified info. Daemons_age_dd reads daemons_DDHash,
 * Current_count_dd reads createdPods_DDHash and Unavailable_count_dd reads
 * unavailable_node_DDHash.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class KuberDaemonsTest_DD extends EgTest_DD {

    /**
     * Holds the result of the most recent uploadResults call from any of the methods, and stays
     * false until one of them runs.
     */
    public boolean uploadStatus = false;

    public KuberDaemonsTest_DD(String context) {
        super(context);
    }

    public void Daemons_age_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
        String keyVal = null;
        Hashtable statusDdHash = null;
        String ddValue = null;
        try {
            keyVal = info;
            if (keyVal.startsWith("+")) {
                keyVal = keyVal.substring(1);
            }
            // The cast fails for any test that is not a KuberDaemonsTest; the outer catch prints
            // the exception and nothing is uploaded.
            statusDdHash = ((KuberDaemonsTest) test).daemons_DDHash;
            if (statusDdHash == null || statusDdHash.size() == 0) {
                return;
            }
            ddValue = (String) statusDdHash.get(keyVal);
            // Adds a single "app~!~images" line; an unknown key still proceeds to the upload, with
            // no line added.
            if (ddValue != null && ddValue.trim().length() > 0) {
                addLine(ddValue.trim());
            }
            try {
                uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
                if (uploadStatus == true) {
                } else {
                }
            } catch (Exception err) {
                // Upload exceptions go to the error log rather than the console, and uploadStatus
                // keeps its previous value.
                logToErrorFile("Error", "Exception while uploading");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void Current_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
        String keyVal = null;
        Hashtable statusDdHash = null;
        ArrayList ddValue = null;
        String ddLValue = "";
        try {
            keyVal = info;
            if (keyVal.startsWith("+")) {
                keyVal = keyVal.substring(1);
            }
            statusDdHash = ((KuberDaemonsTest) test).createdPods_DDHash;
            if (statusDdHash == null || statusDdHash.size() == 0) {
                return;
            }
            ddValue = (ArrayList) statusDdHash.get(keyVal);
            // Unlike Daemons_age_dd, a daemon set with no listed pods returns before the upload,
            // so no detail is sent for it.
            if (ddValue == null || ddValue.size() == 0) {
                return;
            }
            int ddVCount = ddValue.size();
            for (int i = 0; i < ddVCount; i++) {
               ddLValue = (String) ddValue.get(i);
                if (ddLValue != null && ddLValue.trim().length() > 0) {
                    // Adds one line per pod, "podName~!~nodeName", in the order the pods were
                    // listed.
                    addLine(ddLValue.trim());
                }
            }
            try {
                uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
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

    public void Unavailable_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
        String keyVal = null;
        Hashtable statusDdHash = null;
        ArrayList ddValue = null;
        String ddLValue = null;
        try {
            keyVal = info;
            if (keyVal.startsWith("+")) {
                keyVal = keyVal.substring(1);
            }
            statusDdHash = ((KuberDaemonsTest) test).unavailable_node_DDHash;
            if (statusDdHash == null || statusDdHash.size() == 0) {
                return;
            }
            ddValue = (ArrayList) statusDdHash.get(keyVal);
            // Only keys with at least one failed pod reach the upload.
            if (ddValue == null || ddValue.size() == 0) {
                return;
            }
            int ddVCount = ddValue.size();
            for (int i = 0; i < ddVCount; i++) {
                ddLValue = (String) ddValue.get(i);
                if (ddLValue != null && ddLValue.trim().length() > 0) {
                    // Each line is "name~!~node~!~reason~!~message" for one failed pod.
                    addLine(ddLValue.trim());
                }
            }
            try {
                uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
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
