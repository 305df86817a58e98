/*
 * Formats detail rows for a Xen pool status test and uploads them. Each public method handles one
 * measure. It strips a leading plus from resId to get the pool id, looks that id up in one of the
 * Hashtables held by the XenPoolStatusTest passed in, writes five-field rows with addLine joined
 * by fieldSep, then calls uploadResults with the same measurement arguments. The pool master and
 * WLB methods read fixed positions from one shared list in poolDDHash. The host methods read a
 * list of per-host lists from totalDDHash, onlineDDHash, offlineDDHash or disabledDDHash.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class XenPoolStatusTest_DD extends EgTest_DD {
    /**
     * Holds the result of the latest uploadResults call that returned. Every method overwrites it,
     * and it keeps its previous value when the upload throws.
     */
    boolean uploadStatus=false;
    public XenPoolStatusTest_DD(String testName) {
        super(testName);
    }

    /**
     * Emits one row for the pool master. An early return from the first try, on an empty table or
     * a short list, skips the upload entirely. An exception caught there still lets the upload run
     * with whatever rows were already added.
     */
    public void Is_pool_master_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String resId, String msmtHost, String msmtTime, String state, EgTest object_of_EgTest) {
        ArrayList allEntries = null;
        try {
            // The cast needs a XenPoolStatusTest. Any other EgTest throws here and the catch below
            // absorbs it, so no row is written but the upload still runs.
            Hashtable poolDDHash = ((XenPoolStatusTest)object_of_EgTest).poolDDHash;
            if ((poolDDHash == null) || (poolDDHash.size() == 0)) {
                return;
            }
            String poolId = resId;
            // The table is keyed without the leading plus sign, so resId "+pool7" is looked up as
            // "pool7", while "pool7" is used unchanged.
            if (resId.startsWith("+")) {
                poolId = resId.substring(1, resId.length());
            }
            ArrayList poolDDList = (ArrayList)poolDDHash.get(poolId);
            // Positions 0 to 4 are read below, so fewer than five entries means no row and no
            // upload. A list of five or six entries is enough here, even though the WLB method
            // needs seven.
            if ((poolDDList == null) || (poolDDList.size() < 5) ) {
                return;
            }
            String poolMasterName = (String)poolDDList.get(0);
            String poolMastrIP = (String)poolDDList.get(1);
            String poolMasterAvail = (String)poolDDList.get(2);
            String poolMasterMem = (String)poolDDList.get(3);
            String dualMem = (String)poolDDList.get(4);
            // Writes the five values in list order as a single row, each separated by fieldSep.
            addLine(poolMasterName+fieldSep+poolMastrIP+fieldSep+poolMasterAvail+fieldSep+poolMasterMem+fieldSep+dualMem);
        } catch (Exception ex) {
        }

        // call uploadResults() to upload poolDD information
        try {
            // Reached only when the try above did not return early. A failure here is printed and
            // logged, not rethrown.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, resId, msmtHost, msmtTime, state);
        }
        catch (Exception uploadStatusEx) {
            uploadStatusEx.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }

    /**
     * Reads the WLB values from the same poolDDHash list as Is_pool_master_dd, at positions 5 and
     * 6, right after the five master fields.
     */
    public void Is_wlb_enabled_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String resId, String msmtHost, String msmtTime, String state, EgTest object_of_EgTest) {
        ArrayList allEntries = null;
        try {
            Hashtable poolDDHash = ((XenPoolStatusTest)object_of_EgTest).poolDDHash;
            if ((poolDDHash == null) || (poolDDHash.size() == 0)) {
                return;
            }
            String poolId = resId;
            if (resId.startsWith("+")) {
                poolId = resId.substring(1, resId.length());
            }
            ArrayList poolDDList = (ArrayList)poolDDHash.get(poolId);
            // Seven entries are required because index 6 is read. A list holding only the five
            // master fields returns here, and nothing is uploaded.
            if ((poolDDList == null) || (poolDDList.size() < 7) ) {
                return;
            }
            String wlbEnabledCurrent = (String)poolDDList.get(5);
            String wlbStatusCurrent = (String)poolDDList.get(6);
            String val1 = "-";
            // The row writes wlbEnabledCurrent and wlbStatusCurrent in the first two fields.
            // The last three fields are "-", which keeps the row at five
            // fields like the other measures.
            addLine(wlbEnabledCurrent+fieldSep+wlbStatusCurrent+fieldSep+val1+fieldSep+val1+fieldSep+val1);
        } catch (Exception ex) {
        }

        // call uploadResults() to upload poolDD information
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, resId, msmtHost, msmtTime, state);
        }
        catch (Exception uploadStatusEx) {
            uploadStatusEx.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }

    /**
     * Emits one row per host listed for the pool in totalDDHash. Unlike the pool master case, each
     * table value is a list of lists, with one inner list per host.
     */
    public void Total_hosts_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String resId, String msmtHost, String msmtTime, String state, EgTest object_of_EgTest) {
        ArrayList allEntries = null;
        try {

            Hashtable totalDDHash = ((XenPoolStatusTest)object_of_EgTest).totalDDHash;
            if ((totalDDHash == null) || (totalDDHash.size() == 0)) {
                return;
            }
            String poolId = resId;
            if (resId.startsWith("+")) {
                poolId = resId.substring(1, resId.length());
            }
            ArrayList totalDDList = (ArrayList)totalDDHash.get(poolId);
            // An empty host list returns before the upload, just as a missing pool does.
            if ((totalDDList == null) || (totalDDList.size() == 0) ) {
                return;
            }
            int totalDDListSize = totalDDList.size();
            for (int i = 0; i < totalDDListSize; i++) {
                ArrayList totalDDList_singleName = (ArrayList)totalDDList.get(i);
                // Inner lists with fewer than four entries are skipped one by one, so a short host
                // entry does not stop the others. With inner sizes 4, 2 and 5, two rows are
                // written.
                if ((totalDDList_singleName == null) || (totalDDList_singleName.size() < 4) ) {
                    continue;
                }
                String totalhostname = (String)totalDDList_singleName.get(0);
                String totalIP = (String)totalDDList_singleName.get(1);
                String totalAvail = (String)totalDDList_singleName.get(2);
                String totalMem = (String)totalDDList_singleName.get(3);
                // The leading "-" fills the first field so host rows keep five fields. Name, IP,
                // availability and memory fill the last four.
                addLine("-"+fieldSep+totalhostname+fieldSep+totalIP+fieldSep+totalAvail+fieldSep+totalMem);
            }
        } catch (Exception ex) {
        }

        // call uploadResults() to upload the total hosts DD information
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, resId, msmtHost, msmtTime, state);
        }
        catch (Exception uploadStatusEx) {
            uploadStatusEx.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }

    /**
     * Same flow and row layout as Total_hosts_dd, but the host lists come from onlineDDHash.
     */
    public void Online_hosts_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String resId, String msmtHost, String msmtTime, String state, EgTest object_of_EgTest) {
        ArrayList allEntries = null;
        try {
            Hashtable onlineDDHash = ((XenPoolStatusTest)object_of_EgTest).onlineDDHash;
            if ((onlineDDHash == null) || (onlineDDHash.size() == 0)) {
                return;
            }
            String poolId = resId;
            if (resId.startsWith("+")) {
                poolId = resId.substring(1, resId.length());
            }
            ArrayList onlineDDList = (ArrayList)onlineDDHash.get(poolId);
            if ((onlineDDList == null) || (onlineDDList.size() == 0) ) {
                return;
            }
            int onlinrDDListSize = onlineDDList.size();
            for (int i = 0; i < onlinrDDListSize; i++) {
                ArrayList onlineDDList_singleName = (ArrayList)onlineDDList.get(i);
                if ((onlineDDList_singleName == null) || (onlineDDList_singleName.size() < 4) ) {
                    continue;
                }
                String onlinehostname = (String)onlineDDList_singleName.get(0);
                String onlineIP = (String)onlineDDList_singleName.get(1);
                String onlineAvail = (String)onlineDDList_singleName.get(2);
                String onlineMem = (String)onlineDDList_singleName.get(3);
                addLine("-"+fieldSep+onlinehostname+fieldSep+onlineIP+fieldSep+onlineAvail+fieldSep+onlineMem);
            }
        } catch (Exception ex) {
        }

        // call uploadResults() to upload the online hosts DD information
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, resId, msmtHost, msmtTime, state);
        }
        catch (Exception uploadStatusEx) {
            uploadStatusEx.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }

    /**
     * Same flow and row layout as Total_hosts_dd, but the host lists come from offlineDDHash.
     */
    public void Offline_hosts_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String resId, String msmtHost, String msmtTime, String state, EgTest object_of_EgTest) {
        ArrayList allEntries = null;
        try {
            Hashtable offlineDDHash = ((XenPoolStatusTest)object_of_EgTest).offlineDDHash;
            if ((offlineDDHash == null) || (offlineDDHash.size() == 0)) {
                return;
            }
            String poolId = resId;
            if (resId.startsWith("+")) {
                poolId = resId.substring(1, resId.length());
            }
            ArrayList offlineDDList = (ArrayList)offlineDDHash.get(poolId);
            if ((offlineDDList == null) || (offlineDDList.size() == 0) ) {
                return;
            }
            int offlineDDListSize = offlineDDList.size();
            for (int i = 0; i < offlineDDListSize; i++) {
                ArrayList offlineDDList_singleName = (ArrayList)offlineDDList.get(i);
                if ((offlineDDList_singleName == null) || (offlineDDList_singleName.size() < 4) ) {
                    continue;
                }
                String offlineHostName = (String)offlineDDList_singleName.get(0);
                String offlineIP = (String)offlineDDList_singleName.get(1);
                String offlineAvail = (String)offlineDDList_singleName.get(2);
                String offlineMem = (String)offlineDDList_singleName.get(3);
                addLine("-"+fieldSep+offlineHostName+fieldSep+offlineIP+fieldSep+offlineAvail+fieldSep+offlineMem);
            }
        } catch (Exception ex) {
        }

        // call uploadResults() to upload the offline hosts DD information
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, resId, msmtHost, msmtTime, state);
        }
        catch (Exception uploadStatusEx) {
            uploadStatusEx.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }
    
    /**
     * Same flow and row layout as Total_hosts_dd, but the host lists come from disabledDDHash.
     */
    public void Disabled_hosts_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String resId, String msmtHost, String msmtTime, String state, EgTest object_of_EgTest) {
        ArrayList allEntries = null;
        try {
            Hashtable disabledDDHash = ((XenPoolStatusTest)object_of_EgTest).disabledDDHash;
            if ((disabledDDHash == null) || (disabledDDHash.size() == 0)) {
                return;
            }
            String poolId = resId;
            if (resId.startsWith("+")) {
                poolId = resId.substring(1, resId.length());
            }
            ArrayList disabledDDList = (ArrayList)disabledDDHash.get(poolId);
            if ((disabledDDList == null) || (disabledDDList.size() == 0) ) {
                return;
            }
            int disabledDDListSize = disabledDDList.size();
            for (int i = 0; i < disabledDDListSize; i++) {
                ArrayList disabledDDList_singleName = (ArrayList)disabledDDList.get(i);
                if ((disabledDDList_singleName == null) || (disabledDDList_singleName.size() < 4) ) {
                    continue;
                }
                String disabledHostName = (String)disabledDDList_singleName.get(0);
                String disabledIP = (String)disabledDDList_singleName.get(1);
                String disabledAvail = (String)disabledDDList_singleName.get(2);
                String disabledMem = (String)disabledDDList_singleName.get(3);
                addLine("-"+fieldSep+disabledHostName+fieldSep+disabledIP+fieldSep+disabledAvail+fieldSep+disabledMem);
            }
        } catch (Exception ex) {
        }

        // call uploadResults() to upload the disabled hosts DD information
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, resId, msmtHost, msmtTime, state);
        }
        catch (Exception uploadStatusEx) {
            uploadStatusEx.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }

}
