package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Uploads the dimension line that RabMQClusterTest stored for the cluster named in info.
 */
public class RabMQClusterTest_DD extends EgTest_DD {

    boolean uploadStatus = false;
    Hashtable ddHashtable = null;
    String className = getClass().getName();

    public RabMQClusterTest_DD(String moinfo) {
        super(moinfo);
        System.out.println(className + " constructor");
    }

    /**
     * eT must be a RabMQClusterTest, or the cast throws. The upload is then still attempted, with
     * no lines added.
     */
    public void ready_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest eT) {
        try {
            ddHashtable = ((RabMQClusterTest) eT).RabbitMQClusterDD;
            String dynaTo = "";
            // Only names starting with "+" are looked up, with the prefix removed. Any other
            // info looks up the empty key and returns.
            if (info.startsWith("+")) {
                dynaTo = info.substring(1, info.length());
            }
            ArrayList ddlist = (ArrayList) ddHashtable.get(dynaTo);
            // Returning here skips uploadResults, so nothing is uploaded when no line was stored.
            if (ddlist == null || ddlist.size() < 1) {
                return;
            }
            for (int i = 0; i < ddlist.size(); i++) {
                addLine((String) ddlist.get(i));
            }
        } catch (Exception ex) {
            System.out.println("Exception in " + className + ".ready_dd():" + ex.toString());
            ex.printStackTrace();
        }
        try {
            // Runs after lines were added, or after the first block failed with an exception.
            this.uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (this.uploadStatus) {

            }
        } catch (Exception ex) {
            logToErrorFile("Error", "Exception while uploading " + className);
            ex.printStackTrace();
        }
    }
}
