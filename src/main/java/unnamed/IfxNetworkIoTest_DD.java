/*
 * Serves the drill-downs of the network I/O test. Each handler casts the given test to
 * IfxNetworkIoTest, looks up the top-session lines that computeMeasures stored for one client
 * name, adds each line, and then uploads the results. Read_count_dd uses readSizeDDHash and
 * Write_count_dd uses writeSizeDDHash; both take the client name from info.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class IfxNetworkIoTest_DD extends EgTest_DD {

    boolean uploadStatus = false;
    private IfxNetworkIoTest obj = null;

    public IfxNetworkIoTest_DD(String name) {
        super(name);
    }

    /**
     * The client key is info without its leading "+"; for example, "+app" gives "app". When info
     * has no "+", the key stays empty and matches only a client stored under the empty name.
     */
    public void Read_count_dd(String methodName, String measureName, String targetHost,
            String reportingName, String portNo, String siteName,
            String info, String msmtHost, String msmtTime, String state,
            EgTest test) {

        try {
            obj = (IfxNetworkIoTest) test;
            Hashtable ddHash = obj.readSizeDDHash;
            String key = "";
            if (info.startsWith("+"))
                key = info.substring(1, info.length());
            if (ddHash != null && ddHash.size() > 0) {

                ArrayList list = (ArrayList) ddHash.get(key);
                if (list != null && list.size() > 0) {

                    for (int i = 0; i < list.size(); i++) {
                        addLine((String) list.get(i));
                    }
                }
            }
        } catch (Exception ex) {
            logToErrorFile("Error", " MongoTopCollTest_dd " + ex.toString());
            ex.printStackTrace();
        }
        // Runs whether or not the lookup above succeeded or found any lines; its result is kept in
        // uploadStatus.
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName,
                    portNo, siteName, info, msmtHost, msmtTime, state);

            if (uploadStatus == true) {

            } else {

            }

        } catch (Exception e1) {
            e1.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }

    }

    /**
     * Same as Read_count_dd, but reads writeSizeDDHash, which holds the top sessions by write
     * count.
     */
    public void Write_count_dd(String methodName, String measureName, String targetHost,
            String reportingName, String portNo, String siteName,
            String info, String msmtHost, String msmtTime, String state,
            EgTest test) {
        try {
            obj = (IfxNetworkIoTest) test;
            Hashtable ddHash = obj.writeSizeDDHash;
            String key = "";
            if (info.startsWith("+"))
                key = info.substring(1, info.length());
            if (ddHash != null && ddHash.size() > 0) {

                ArrayList list = (ArrayList) ddHash.get(key);
                if (list != null && list.size() > 0) {

                    for (int i = 0; i < list.size(); i++) {
                        addLine((String) list.get(i));
                    }
                }
            }
        } catch (Exception ex) {
            logToErrorFile("Error", " MongoTopCollTest_dd " + ex.toString());
            ex.printStackTrace();
        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName,
                    portNo, siteName, info, msmtHost, msmtTime, state);

            if (uploadStatus == true) {

            } else {

            }

        } catch (Exception e1) {
            e1.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }

}
