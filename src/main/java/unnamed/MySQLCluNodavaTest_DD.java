/*
 * Builds detail lines for the node-availability measure from the connection errors
 * MySQLCluNodavaTest recorded, then uploads them. availability_dd takes the node host from info,
 * adds one line per stored error text for that host, and passes the measurement details to the
 * inherited uploadResults, keeping its result in uploadStatus.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MySQLCluNodavaTest_DD extends EgTest_DD {
    public MySQLCluNodavaTest_DD(String s) {
        super(s);
        uploadStatus = false;
        className = getClass().getName();
        System.out.println((new StringBuilder(String.valueOf(className))).append(" constructor").toString());
    }

    /**
     * Returns before uploading when the host has no stored errors; an exception while collecting
     * lines is printed, and the upload is still attempted with whatever lines were added.
     */
    public void availability_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest pTest) {
        String failureMsg = (new StringBuilder(" >> [ ")).append(reportingName).append(" ] : [ ").append(className).append(" ] : [ ").append(msmtTime).append(" ] : >> [ ").append(methodName).append("_dd ] ").toString();
        try {
            // pTest must be a MySQLCluNodavaTest; any other type throws ClassCastException, which
            // the catch below handles.
            Hashtable nodeHash = ((MySQLCluNodavaTest) pTest).nodeHash;
            String nodeIp = "";
            // An info starting with "+" carries the node host after the sign; otherwise the empty
            // host is looked up and usually nothing is added.
            if (info.startsWith("+"))
                nodeIp = info.substring(1, info.length());
            ArrayList nodeRecords = (ArrayList) nodeHash.get(nodeIp);
            if (nodeRecords == null || nodeRecords.size() < 1)
                return;
            for (int i = 0; i < nodeRecords.size(); i++)
                addLine((String) nodeRecords.get(i));

        } catch (Exception ex) {
            System.out.println((new StringBuilder(String.valueOf(failureMsg))).append("Exception in ").append(className).append(".availability_dd():").append(ex.toString()).toString());
            ex.printStackTrace();
        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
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
