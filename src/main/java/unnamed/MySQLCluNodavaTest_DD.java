package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Supplies detailed diagnosis for the node availability test: the error traces stored for one
 * node.
 */
public class MySQLCluNodavaTest_DD extends EgTest_DD {
    public MySQLCluNodavaTest_DD(String s) {
        super(s);
        uploadStatus = false;
        className = getClass().getName();
        System.out.println((new StringBuilder(String.valueOf(className))).append(" constructor").toString());
    }

    /**
     * pTest must be a MySQLCluNodavaTest; any other type throws and is only logged, after which
     * upload still runs.
     */
    public void availability_dd(String testName, String id, String level, String ipPort, String desc, String file, String record, String type, String pObj, String pInst, EgTest pTest) {
        String failureMsg = (new StringBuilder(" >> [ ")).append(ipPort).append(" ] : [ ").append(className).append(" ] : [ ").append(pObj).append(" ] : >> [ ").append(testName).append("_dd ] ").toString();
        try {
            Hashtable nodeHash = ((MySQLCluNodavaTest) pTest).nodeHash;
            String nodeIp = "";
            // A record starting with "+" carries the node host after the sign; otherwise the empty
            // host is looked up and usually nothing is added.
            if (record.startsWith("+"))
                nodeIp = record.substring(1, record.length());
            ArrayList nodeRecords = (ArrayList) nodeHash.get(nodeIp);
            // Returning here skips the upload when the node has no stored errors.
            if (nodeRecords == null || nodeRecords.size() < 1)
                return;
            for (int i = 0; i < nodeRecords.size(); i++)
                addLine((String) nodeRecords.get(i));

        } catch (Exception ex) {
            System.out.println((new StringBuilder(String.valueOf(failureMsg))).append("Exception in ").append(className).append(".availability_dd():").append(ex.toString()).toString());
            ex.printStackTrace();
        }
        try {
            // Upload runs even when building the lines failed, sending whatever lines were added.
            uploadStatus = uploadResults(testName, id, ipPort, desc, file, record, type, pObj, pInst);
            if (uploadStatus)
                return;
        } catch (Exception ex) {
            logToErrorFile("Error", (new StringBuilder("Exception while uploading ")).append(className).toString());
            ex.printStackTrace();
        }
    }

    boolean uploadStatus;
    String className;
}
