/*
 * Turns the entries collected by ProxClusterLogTest into detailed-diagnosis rows, with one method
 * per priority table. Each method casts source to ProxClusterLogTest and reads its information,
 * warning, error or other table. It splits every encoded entry back into fields, drops the
 * priority, adds the rest as a line and then uploads all lines through one uploadResults call.
 * computeMeasures replaces the tables at the start of each call, so these methods see only the
 * latest run's entries, and Information_dd reads its table only when isInformationDD is set.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ProxClusterLogTest_DD extends EgTest_DD {
    /**
     * Holds the result of the latest uploadResults call among the four methods; a method that
     * returns early or fails before uploading leaves it unchanged.
     */
    public boolean uploadStatus = false;

    public ProxClusterLogTest_DD(String entity) {
        super(entity);
    }

    /**
     * Uploads the detailed diagnosis for the information entries of the cluster log.
     */
    public void Information_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
            String siteName, String info, String msmtHost, String msmtTime, String state,
            EgTest source) {
        Object[] arral = null;
        Hashtable src = null;
        try 
        {
            // A source that is not a ProxClusterLogTest makes this cast throw; the outer catch
            // prints the exception and nothing is uploaded.
            ProxClusterLogTest pvl = (ProxClusterLogTest) source;
            // With the flag off, src stays null and the method returns before adding lines or
            // uploading, even when information entries exist.
            if (pvl.isInformationDD) {
                src = pvl.Information_hash_DD;
            }

            if ((src == null) || (src.size() == 0)) {
                return;
            }
            // Each key is a node name, and rows are added node by node in the table's enumeration
            // order, which Hashtable does not tie to insertion order.
            Enumeration keys = src.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                if ((key == null) || (key.trim().length() == 0)) {
                    continue;
                }
                key = key.trim();
                ArrayList eachList = (ArrayList) src.get(key);
                int size = eachList.size();
                // An empty list is skipped; the other nodes' rows are still uploaded.
                if ((eachList == null) || (eachList.size() == 0)) {
                    continue;
                }
                for (int i = 0; i < size; i++) {
                    String eachobj = (String) eachList.get(i);
                    if ((eachobj == null) || (eachobj.trim().length() <= 0)) {
                        continue;
                    }
                    eachobj = eachobj.trim();
                    // Tokens are read by position in the order parseJsonOut joined them. A string
                    // with fewer than nine tokens makes nextToken throw, which ends the whole
                    // method in the outer catch without uploading.
                    StringTokenizer st = new StringTokenizer(eachobj, "~!~");
                    String ID = st.nextToken();
                    @SuppressWarnings("unused")
                    String priority = st.nextToken();
                    String node = st.nextToken();
                    String time = st.nextToken();
                    String msg = st.nextToken();
                    String pid = st.nextToken();
                    String tag = st.nextToken();
                    String uid = st.nextToken();
                    String user = st.nextToken();
                    // the priority is left out of the detailed diagnosis
                    String dd_for_cluster_log = ID + "~!~" + node + "~!~" + time + "~!~" + msg + "~!~" + pid + "~!~"
                            + tag + "~!~" + uid + "~!~" + user;
                    // Rows accumulate through addLine and are sent together by the single upload
                    // after every node has been read.
                    addLine(dd_for_cluster_log);
                }
            }
            // An upload failure is printed, and uploadStatus keeps the value it had before this
            // call.
            try {
                uploadStatus = super.uploadResults(methodName, measureName, reportingName, portNo, siteName,
                        info, msmtHost, msmtTime, state);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads the detailed diagnosis for the warning entries of the cluster log.
     */
    public void Warning_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
            String siteName, String info, String msmtHost, String msmtTime, String state,
            EgTest source) {
        Object[] arral = null;
        Hashtable src = null;
        try 
        {
            ProxClusterLogTest pvl = (ProxClusterLogTest) source;
            // Unlike Information_dd, no flag gates this table, so any stored warning entries are
            // uploaded.
            src = pvl.Warning_hash_DD;
            if ((src == null) || (src.size() == 0)) {
                return;
            }
            Enumeration keys = src.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                if ((key == null) || (key.trim().length() == 0)) {
                    continue;
                }
                key = key.trim();
                ArrayList eachList = (ArrayList) src.get(key);
                int size = eachList.size();
                // An empty list is skipped; the other nodes' rows are still uploaded.
                if ((eachList == null) || (eachList.size() == 0)) {
                    continue;
                }
                for (int i = 0; i < size; i++) {
                    String eachobj = (String) eachList.get(i);
                    if ((eachobj == null) || (eachobj.trim().length() <= 0)) {
                        continue;
                    }
                    eachobj = eachobj.trim();
                    // Decoding matches Information_dd; a string with too few tokens ends the
                    // method in the outer catch before any upload.
                    StringTokenizer st = new StringTokenizer(eachobj, "~!~");
                    String ID = st.nextToken();
                    @SuppressWarnings("unused")
                    String priority = st.nextToken();
                    String node = st.nextToken();
                    String time = st.nextToken();
                    String msg = st.nextToken();
                    String pid = st.nextToken();
                    String tag = st.nextToken();
                    String uid = st.nextToken();
                    String user = st.nextToken();
                    // the priority is left out of the detailed diagnosis
                    String dd_for_cluster_log = ID + "~!~" + node + "~!~" + time + "~!~" + msg + "~!~" + pid + "~!~"
                            + tag + "~!~" + uid + "~!~" + user;
                    addLine(dd_for_cluster_log);
                }
            }
            try {
                // All warning rows from every node go up in this one call; a failure is printed
                // and leaves uploadStatus unchanged.
                uploadStatus = super.uploadResults(methodName, measureName, reportingName, portNo, siteName,
                        info, msmtHost, msmtTime, state);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads the detailed diagnosis for the error entries of the cluster log.
     */
    public void Error_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
            String siteName, String info, String msmtHost, String msmtTime, String state,
            EgTest source) {
        Object[] arral = null;
        Hashtable src = null;
        try 
        {
            ProxClusterLogTest pvl = (ProxClusterLogTest) source;
            // No flag gates this table either; it holds the entries computeMeasures counted with
            // priority 0 to 3.
            src = pvl.Error_hash_DD;
            if ((src == null) || (src.size() == 0)) {
                return;
            }
            Enumeration keys = src.keys();

            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                if ((key == null) || (key.trim().length() == 0)) {
                    continue;
                }
                key = key.trim();
                ArrayList eachList = (ArrayList) src.get(key);
                int size = eachList.size();
                // An empty list is skipped; the other nodes' rows are still uploaded.
                if ((eachList == null) || (eachList.size() == 0)) {
                    continue;
                }
                for (int i = 0; i < size; i++) {
                    String eachobj = (String) eachList.get(i);
                    if ((eachobj == null) || (eachobj.trim().length() <= 0)) {
                        continue;
                    }
                    eachobj = eachobj.trim();
                    // Decoding matches the other methods; the priority token is read only to move
                    // past it.
                    StringTokenizer st = new StringTokenizer(eachobj, "~!~");
                    String ID = st.nextToken();
                    @SuppressWarnings("unused")
                    String priority = st.nextToken();
                    String node = st.nextToken();
                    String time = st.nextToken();
                    String msg = st.nextToken();
                    String pid = st.nextToken();
                    String tag = st.nextToken();
                    String uid = st.nextToken();
                    String user = st.nextToken();
                    // the priority is left out of the detailed diagnosis
                    String dd_for_cluster_log = ID + "~!~" + node + "~!~" + time + "~!~" + msg + "~!~" + pid + "~!~"
                            + tag + "~!~" + uid + "~!~" + user;
                    addLine(dd_for_cluster_log);
                }
            }
            try {
                // This single upload covers the error rows of every node added above.
                uploadStatus = super.uploadResults(methodName, measureName, reportingName, portNo, siteName,
                        info, msmtHost, msmtTime, state);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads the detailed diagnosis for the other entries of the cluster log.
     */
    public void Others_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
            String siteName, String info, String msmtHost, String msmtTime, String state,
            EgTest source) {
        Object[] arral = null;
        Hashtable src = null;
        try 
        {
            ProxClusterLogTest pvl = (ProxClusterLogTest) source;
            // This table holds every entry whose priority was not 0 to 6, including a blank one,
            // and no flag gates its upload.
            src = pvl.Other_hash_DD;
            if ((src == null) || (src.size() == 0)) {
                return;
            }
            Enumeration keys = src.keys();

            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                if ((key == null) || (key.trim().length() == 0)) {
                    continue;
                }
                key = key.trim();
                ArrayList eachList = (ArrayList) src.get(key);
                int size = eachList.size();
                // An empty list is skipped; the other nodes' rows are still uploaded.
                if ((eachList == null) || (eachList.size() == 0)) {
                    continue;
                }
                for (int i = 0; i < size; i++) {
                    String eachobj = (String) eachList.get(i);
                    if ((eachobj == null) || (eachobj.trim().length() <= 0)) {
                        continue;
                    }
                    eachobj = eachobj.trim();
                    // Decoding matches the other methods, so any change to the field order in
                    // parseJsonOut must be made in all four of them.
                    StringTokenizer st = new StringTokenizer(eachobj, "~!~");
                    String ID = st.nextToken();
                    @SuppressWarnings("unused")
                    String priority = st.nextToken();
                    String node = st.nextToken();
                    String time = st.nextToken();
                    String msg = st.nextToken();
                    String pid = st.nextToken();
                    String tag = st.nextToken();
                    String uid = st.nextToken();
                    String user = st.nextToken();
                    // the priority is left out of the detailed diagnosis
                    String dd_for_cluster_log = ID + "~!~" + node + "~!~" + time + "~!~" + msg + "~!~" + pid + "~!~"
                            + tag + "~!~" + uid + "~!~" + user;
                    addLine(dd_for_cluster_log);
                }
            }
            try {
                // This single upload covers the remaining rows; an exception is printed and
                // uploadStatus keeps its earlier value.
                uploadStatus = super.uploadResults(methodName, measureName, reportingName, portNo, siteName,
                        info, msmtHost, msmtTime, state);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
