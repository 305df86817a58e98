/*
 * Turns the detail rows that XDMAppsTest collected into tabular lines for one OS type and uploads
 * them. Each of the three methods reads one of the test's tables (blacklisted, suggested or
 * required) and takes the OS key from the instance name. It splits each stored device string into
 * fields, writes one line per string with addLine, and then calls uploadResults. The tables must
 * already have been filled by computeMeasures on the same test object passed in as curTest.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class XDMAppsTest_DD extends EgTest_DD {
    public XDMAppsTest_DD(String nrg) {
        super(nrg);
    }

    /**
     * Reads ddBlackHash for the OS named by instanceObject.
     */
    public void blacklist_apps_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String instanceObject, String msmtHost, String msmtTime, String state, EgTest curTest) {
        String osKey = null;
        try {
            Hashtable DD_BlackListApps_ht = ((XDMAppsTest) curTest).ddBlackHash;
            // An absent or empty table returns before the upload, so nothing at all is sent for
            // this measure.
            if (DD_BlackListApps_ht == null || DD_BlackListApps_ht.size() == 0) {
                return;
            }
            // The OS key is instanceObject minus its leading '+'. Without the '+', osKey stays
            // null and Hashtable.get(null) throws NullPointerException; that is caught below and
            // an upload with no lines follows.
            if (instanceObject.startsWith("+")) {
                osKey = instanceObject.substring(1);
            }
            // Grab table rows
            ArrayList blackListApps_dd_List = (ArrayList) DD_BlackListApps_ht.get(osKey);
            if (blackListApps_dd_List != null && blackListApps_dd_List.size() > 0) {
                int blackListApps_dd_List_size = blackListApps_dd_List.size();
                for (int q = 0; q < blackListApps_dd_List_size; q++) {
                    // Each row is [device info list, list at index 1, list at index 2] as built in
                    // XDMAppsTest.computeMeasures. For blacklist rows these are the full blacklist
                    // and the installed blacklisted apps, whatever the local names say.
                    ArrayList appList = (ArrayList) blackListApps_dd_List.get(q);
                    ArrayList mainInfoList = (ArrayList) appList.get(0);
                    ArrayList requiredApps = (ArrayList) appList.get(1);
                    ArrayList nonInstalledApps = (ArrayList) appList.get(2);
                    for (int i = 0; i < mainInfoList.size(); i++) {
                        String rowInfo = (String) mainInfoList.get(i);
                        // StringTokenizer treats each '~' as a delimiter and merges runs of them,
                        // so empty fields vanish and shift later positions. Token 1 is the group
                        // list, tokens 2 to 6 are skipped, and 7 to 13 are OS type, software OS,
                        // serial, inactivity days, device id, IMEI and phone. Fewer than 13 tokens
                        // throw NoSuchElementException, which abandons the remaining rows for this
                        // OS.
                        StringTokenizer st = new StringTokenizer(rowInfo, "~~");
                        String groupListArray = st.nextToken();
                        st.nextToken();
                        st.nextToken();
                        st.nextToken();
                        st.nextToken();
                        st.nextToken();
                        String OSType = st.nextToken();
                        String softwareOS = st.nextToken();
                        String serialNO = st.nextToken();
                        String inactivityDays = st.nextToken();
                        String deviceId = st.nextToken();
                        String imei = st.nextToken();
                        String phoneNo = st.nextToken();
                        // Fields are written in a different order from the tokens, and both app
                        // lists are rendered by ArrayList.toString, for example "[a, b]".
                        addLine(OSType + fieldSep + groupListArray + fieldSep + inactivityDays + fieldSep + phoneNo + fieldSep + deviceId + fieldSep + imei + fieldSep + softwareOS + fieldSep + serialNO + fieldSep + requiredApps + fieldSep + nonInstalledApps);
                    }
                }
            }
        } catch (Exception e) {
            logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
        }
        // The upload runs even after a parse error and sends whatever lines were already added;
        // its result is kept in uploadStatus.
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, instanceObject, msmtHost, msmtTime, state);
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading XDMAppsTest Test");
        }
    }

    /**
     * Works like blacklist_apps_dd but reads ddSuggestHash, whose rows hold the full suggested
     * list at index 1 and the missing suggested apps at index 2.
     */
    public void nonsuggested_apps_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String instanceObject, String msmtHost, String msmtTime, String state, EgTest curTest) {
        String osKey = null;
        try {
            Hashtable DD_SuggestedApps_ht = ((XDMAppsTest) curTest).ddSuggestHash;
            if (DD_SuggestedApps_ht == null || DD_SuggestedApps_ht.size() == 0) {
                return;
            }
            if (instanceObject.startsWith("+")) {
                osKey = instanceObject.substring(1);
            }
            // Grab table rows
            ArrayList suggestedApps_dd_List = (ArrayList) DD_SuggestedApps_ht.get(osKey);
            if (suggestedApps_dd_List != null && suggestedApps_dd_List.size() > 0) {
                int suggestedApps_dd_List_size = suggestedApps_dd_List.size();
                for (int q = 0; q < suggestedApps_dd_List_size; q++) {
                    ArrayList appList = (ArrayList) suggestedApps_dd_List.get(q);
                    ArrayList mainInfoList = (ArrayList) appList.get(0);
                    ArrayList requiredApps = (ArrayList) appList.get(1);
                    ArrayList nonInstalledApps = (ArrayList) appList.get(2);
                    for (int i = 0; i < mainInfoList.size(); i++) {
                        String rowInfo = (String) mainInfoList.get(i);
                        StringTokenizer st = new StringTokenizer(rowInfo, "~~");
                        String groupListArray = st.nextToken();
                        st.nextToken();
                        st.nextToken();
                        st.nextToken();
                        st.nextToken();
                        st.nextToken();
                        String OSType = st.nextToken();
                        String softwareOS = st.nextToken();
                        String serialNO = st.nextToken();
                        String inactivityDays = st.nextToken();
                        String deviceId = st.nextToken();
                        String imei = st.nextToken();
                        String phoneNo = st.nextToken();
                        addLine(OSType + fieldSep + groupListArray + fieldSep + inactivityDays + fieldSep + phoneNo + fieldSep + deviceId + fieldSep + imei + fieldSep + softwareOS + fieldSep + serialNO + fieldSep + requiredApps + fieldSep + nonInstalledApps);
                    }
                }
            }
        } catch (Exception e) {
            logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, instanceObject, msmtHost, msmtTime, state);
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading XDMAppsTest Test");
        }
    }

    /**
     * Works like blacklist_apps_dd but reads ddRequiredHash, whose rows hold the missing required
     * apps at index 1 and the full required list at index 2.
     */
    public void required_apps_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String instanceObject, String msmtHost, String msmtTime, String state, EgTest curTest) {
        String osKey = null;
        try {
            Hashtable DD_RequiredApps_ht = ((XDMAppsTest) curTest).ddRequiredHash;
            if (DD_RequiredApps_ht == null || DD_RequiredApps_ht.size() == 0) {
                return;
            }
            if (instanceObject.startsWith("+")) {
                osKey = instanceObject.substring(1);
            }
            // Grab table rows
            ArrayList ddAppList = (ArrayList) DD_RequiredApps_ht.get(osKey);
            if (ddAppList != null && ddAppList.size() > 0) {
                int ddAppList_size = ddAppList.size();
                for (int q = 0; q < ddAppList_size; q++) {
                    ArrayList appList = (ArrayList) ddAppList.get(q);
                    ArrayList mainInfoList = (ArrayList) appList.get(0);
                    ArrayList requiredApps = (ArrayList) appList.get(1);
                    ArrayList nonInstalledApps = (ArrayList) appList.get(2);
                    for (int i = 0; i < mainInfoList.size(); i++) {
                        String rowInfo = (String) mainInfoList.get(i);
                        StringTokenizer st = new StringTokenizer(rowInfo, "~~");
                        String groupListArray = st.nextToken();
                        st.nextToken();
                        st.nextToken();
                        st.nextToken();
                        st.nextToken();
                        st.nextToken();
                        String OSType = st.nextToken();
                        String softwareOS = st.nextToken();
                        String serialNO = st.nextToken();
                        String inactivityDays = st.nextToken();
                        String deviceId = st.nextToken();
                        String imei = st.nextToken();
                        String phoneNo = st.nextToken();
                        addLine(OSType + fieldSep + groupListArray + fieldSep + inactivityDays + fieldSep + phoneNo + fieldSep + deviceId + fieldSep + imei + fieldSep + softwareOS + fieldSep + serialNO + fieldSep + requiredApps + fieldSep + nonInstalledApps);
                    }
                }
            }
        } catch (Exception e) {
            logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, instanceObject, msmtHost, msmtTime, state);
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading XDMAppsTest Test");
        }
    }
    /**
     * Holds the result of the latest upload made by any of the three methods.
     */
    boolean uploadStatus = false;
}
