/*
 * Turns the per-group tables held by an AWSAutoScalingTest into drill-down lines, with one public
 * method for each measure. Every method reads one table field of the test, keyed by group name,
 * and calls addLine for each usable entry. It then calls uploadResults with the identifying
 * arguments it received and stores the outcome in uploadStatus. Each method adds its lines before
 * the upload. The methods differ in how they fail: most wrap all their steps in one try that
 * prints and logs, while the terminated, added and removed instance methods guard the lookup and
 * the upload differently.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Builds the drill-down rows for AWSAutoScalingTest. Each method drops the first character of
 * info to get the group key, adds lines from the matching table on the test object, and then
 * calls uploadResults. The test passed in must be an AWSAutoScalingTest, or the cast throws.
 */
public class AWSAutoScalingTest_DD extends EgTest_DD {

    /**
     * Holds the result of the most recent uploadResults call from any of the methods; each upload
     * overwrites it.
     */
    boolean uploadStatus = false;

    public AWSAutoScalingTest_DD(String rrdNewName) {
        super(rrdNewName);
    }

    public void Grp_totalInstance_dd(
            String methodName, String measureName, String targetHost, String reportingName, String portNo,
            String siteName, String info, String msmtHost, String msmtTime, String state,
            EgTest test) {

        try {
            AWSAutoScalingTest autoTest = (AWSAutoScalingTest) test;
            // substring(1) throws on an empty info. Inside this try the exception is printed
            // and logged, and nothing is uploaded.
            String mName = info.substring(1);
            Hashtable ht_totalIns = autoTest.ht_totalIns;
            // When the test's isNeedDDForTotal flag is false, the method returns before
            // uploadResults, so nothing is uploaded for this measure.
            if (!autoTest.isNeedDDForTotal) {
                return;
            }
            if (ht_totalIns != null && ht_totalIns.containsKey(mName)) {
                // The inner table maps an instance id to a list whose first four entries are read
                // as strings.
                Hashtable ht_instanceList = (Hashtable) ht_totalIns.get(mName);
                // The line order follows Hashtable enumeration order and is not sorted.
                Enumeration instList = ht_instanceList.keys();
                while (instList.hasMoreElements()) {
                    String instId = (String) instList.nextElement();
                    // Null or empty instance ids are skipped.
                    if (instId == null || instId.length() == 0) {
                        continue;
                    }
                    ArrayList aList = (ArrayList) ht_instanceList.get(instId);
                    // Lists with fewer than four entries are skipped, and any entries after the
                    // fourth are ignored.
                    if (aList != null && aList.size() >= 4) {
                        String metName1 = (String) aList.get(0);
                        String metName2 = (String) aList.get(1);
                        String metName3 = (String) aList.get(2);
                        String metName4 = (String) aList.get(3);

                        // Example: id i-1 with the list a, b, c, d gives one line with i-1, a, b,
                        // c and d joined by fieldSep.
                        String finallData = instId + fieldSep + metName1 + fieldSep + metName2 + fieldSep + metName3 + fieldSep + metName4;
                        if (finallData != null) {
                            addLine(finallData);
                        }
                    }
                }
            }
            // Called even when the group had no entry and no line was added; uploadResults
            // receives info with its leading character, not the trimmed key.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
                    siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus) {

            }

        } catch (Exception e) {
            e.printStackTrace();
            this.logToErrorFile("Error", "Exception while uploading total_capacity For AWSAutoScalingTest_DD");
            return;
        }
    }

    /**
     * Adds one line for each id in the group's in-service list, in list order. Null ids are
     * skipped, and a group with no entry adds no lines.
     */
    public void Grp_serviceInstance_dd(
            String methodName, String measureName, String targetHost, String reportingName, String portNo,
            String siteName, String info, String msmtHost, String msmtTime, String state,
            EgTest test) {
        try {
            AWSAutoScalingTest autoTest = (AWSAutoScalingTest) test;
            String mName = info.substring(1);
            Hashtable ht_inServInstance = autoTest.ht_inServInstance;

            if (ht_inServInstance != null && ht_inServInstance.containsKey(mName)) {
                ArrayList alist = (ArrayList) ht_inServInstance.get(mName);
                if (alist != null && alist.size() > 0) {
                    for (int cnt = 0; cnt < alist.size(); cnt++) {
                        String instId = (String) alist.get(cnt);
                        if (instId != null) {
                            this.addLine(instId);
                        }
                    }
                }
            }

            // Called even when no line was added.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
                    siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus) {
            }
        } catch (Exception e) {
            // Any exception, such as a failed cast, an empty info or a value that is not a list,
            // is printed and logged here, and the upload is skipped if it had not yet run.
            e.printStackTrace();
            this.logToErrorFile("Error", "Exception while uploading For AWSAutoScalingTest_DD");
            return;
        }
    }

    /**
     * Same steps as the in-service method, reading ht_pendInstance.
     */
    public void Grp_pendingInstance_dd(
            String methodName, String measureName, String targetHost, String reportingName, String portNo,
            String siteName, String info, String msmtHost, String msmtTime, String state,
            EgTest test) {
        try {
            AWSAutoScalingTest autoTest = (AWSAutoScalingTest) test;
            String mName = info.substring(1);
            Hashtable ht_pendInstance = autoTest.ht_pendInstance;

            if (ht_pendInstance != null && ht_pendInstance.containsKey(mName)) {
                ArrayList alist = (ArrayList) ht_pendInstance.get(mName);
                if (alist != null && alist.size() > 0) {
                    for (int cnt = 0; cnt < alist.size(); cnt++) {
                        String instId = (String) alist.get(cnt);
                        if (instId != null) {
                            this.addLine(instId);
                        }
                    }
                }
            }
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
                    siteName, info, msmtHost, msmtTime, state);

            if (uploadStatus) {
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.logToErrorFile("Error", "Exception while uploading For AWSAutoScalingTest_DD");
            return;
        }
    }

    /**
     * Same steps as the in-service method, reading ht_standBy.
     */
    public void Grp_standbyInstance_dd(
            String methodName, String measureName, String targetHost, String reportingName, String portNo,
            String siteName, String info, String msmtHost, String msmtTime, String state,
            EgTest test) {

        try {
            AWSAutoScalingTest autoTest = (AWSAutoScalingTest) test;
            String mName = info.substring(1);
            Hashtable ht_standBy = autoTest.ht_standBy;

            if (ht_standBy != null && ht_standBy.containsKey(mName)) {
                ArrayList alist = (ArrayList) ht_standBy.get(mName);
                if (alist != null && alist.size() > 0) {
                    for (int cnt = 0; cnt < alist.size(); cnt++) {
                        String instId = (String) alist.get(cnt);
                        if (instId != null) {
                            this.addLine(instId);
                        }
                    }
                }
            }
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
                    siteName, info, msmtHost, msmtTime, state);

            if (uploadStatus) {
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.logToErrorFile("Error", "Exception while uploading For AWSAutoScalingTest_DD");
            return;
        }
    }

    /**
     * Same steps as the in-service method, reading ht_terminate.
     */
    public void Grp_terminatInstance_dd(
            String methodName, String measureName, String targetHost, String reportingName, String portNo,
            String siteName, String info, String msmtHost, String msmtTime, String state,
            EgTest test) {

        // The cast and the key lookup sit outside any try, so a ClassCastException or an empty
        // info propagates to the caller. Only the upload is guarded.
        AWSAutoScalingTest autoTest = (AWSAutoScalingTest) test;
        String mName = info.substring(1);
        Hashtable ht_terminate = autoTest.ht_terminate;
        if (ht_terminate != null && ht_terminate.containsKey(mName)) {
            ArrayList alist = (ArrayList) ht_terminate.get(mName);
            if (alist != null && alist.size() > 0) {
                for (int cnt = 0; cnt < alist.size(); cnt++) {
                    String instId = (String) alist.get(cnt);
                    if (instId != null) {
                        this.addLine(instId);
                    }
                }
            }
        }

        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
                    siteName, info, msmtHost, msmtTime, state);

            if (uploadStatus) {
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.logToErrorFile("Error", "Exception while uploading");
            return;
        }
    }

    //For newly added instances
    public void Added_instance_dd(
            String methodName, String measureName, String targetHost, String reportingName, String portNo,
            String siteName, String info, String msmtHost, String msmtTime, String state,
            EgTest test) {

        // Reads ht_addedIns and adds one line for each non-null id. The cast, key lookup and list
        // walk sit outside any try, so a wrong test type, an empty info or a value that is not a
        // list propagates to the caller, and the upload below does not run.
        AWSAutoScalingTest autoTest = (AWSAutoScalingTest) test;
        String mName = info.substring(1);
        Hashtable ht_addedIns = autoTest.ht_addedIns;
        if (ht_addedIns != null && ht_addedIns.containsKey(mName)) {
            ArrayList alist = (ArrayList) ht_addedIns.get(mName);
            if (alist != null && alist.size() > 0) {
                for (int cnt = 0; cnt < alist.size(); cnt++) {
                    String instId = (String) alist.get(cnt);
                    if (instId != null) {
                        this.addLine(instId);
                    }
                }
            }
        }

        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
                    siteName, info, msmtHost, msmtTime, state);

            if (uploadStatus) {
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.logToErrorFile("Error", "Exception while uploading");
            return;
        }
    }

    //For Removed instance
    public void Removed_instance_dd(
            String methodName, String measureName, String targetHost, String reportingName, String portNo,
            String siteName, String info, String msmtHost, String msmtTime, String state,
            EgTest test) {
        // Reads ht_removeIns and adds one line for each non-null id. Exceptions from the cast,
        // lookup or list walk go to the empty handler below without printing or logging, and the
        // upload in the second try still runs with whatever lines were added before the failure.
        try {
            AWSAutoScalingTest autoTest = (AWSAutoScalingTest) test;

            String mName = info.substring(1);
            Hashtable ht_removeIns = autoTest.ht_removeIns;
            if (ht_removeIns != null && ht_removeIns.containsKey(mName)) {
                ArrayList alist = (ArrayList) ht_removeIns.get(mName);
                if (alist != null && alist.size() > 0) {
                    for (int cnt = 0; cnt < alist.size(); cnt++) {
                        String instId = (String) alist.get(cnt);
                        if (instId != null) {
                            this.addLine(instId);
                        }
                    }
                }
            }

        } catch (Exception e) {

        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
                    siteName, info, msmtHost, msmtTime, state);

            if (uploadStatus) {
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.logToErrorFile("Error", "Exception while uploading");
            return;
        }
    }

    //For config template of auto scaling group
    public void Ins_config_temp_dd(
            String methodName, String measureName, String targetHost, String reportingName, String portNo,
            String siteName, String info, String msmtHost, String msmtTime, String state,
            EgTest test) {

        try {
            AWSAutoScalingTest autoTest = (AWSAutoScalingTest) test;
            String mName = info.substring(1);
            Hashtable ht_confgTemp = autoTest.ht_confgTemp;
            if (ht_confgTemp != null && ht_confgTemp.containsKey(mName)) {
                // The inner table maps each key to a String, and each pair becomes one line made
                // of the key, fieldSep and the value.
                Hashtable ht_tmpData = (Hashtable) ht_confgTemp.get(mName);
                if (ht_tmpData != null && ht_tmpData.size() > 0) {
                    Enumeration tmpList = ht_tmpData.keys();
                    while (tmpList.hasMoreElements()) {
                        String instId = (String) tmpList.nextElement();
                        String value = (String) ht_tmpData.get(instId);
                        // A null or empty value is shown as "-", so key k with value "" gives k,
                        // fieldSep, -.
                        if (value == null || value.length() == 0) {
                            value = "-";
                        }
                        String finallData = instId + fieldSep + value;
                        if (finallData != null) {
                            addLine(finallData);
                        }
                    }
                }
            }
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
                    siteName, info, msmtHost, msmtTime, state);

            if (uploadStatus) {
            }
        } catch (Exception e) {
            // A value in ht_confgTemp that is not a Hashtable, or an inner value that is not a
            // String, ends up here, and the upload is skipped.
            e.printStackTrace();
            this.logToErrorFile("Error", "Exception while uploading For AWSAutoScalingTest_DD");
            return;
        }
    }

    //For ELB that connected to Auto scaling group
    public void Is_ConnectELB_dd(
            String methodName, String measureName, String targetHost, String reportingName, String portNo,
            String siteName, String info, String msmtHost, String msmtTime, String state,
            EgTest test) {
        try {
            AWSAutoScalingTest autoTest = (AWSAutoScalingTest) test;
            String mName = info.substring(1);
            // This table holds a single ELB name for each group, so this method adds at most one
            // line.
            Hashtable ht_elbConnToAuto = autoTest.ht_elbConnToAuto;
            if (ht_elbConnToAuto != null && ht_elbConnToAuto.containsKey(mName)) {
                String elbName = (String) ht_elbConnToAuto.get(mName);
                if (elbName != null) {
                    this.addLine(elbName);
                }

            }
            // Called even when the group has no ELB entry.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
                    siteName, info, msmtHost, msmtTime, state);

            if (uploadStatus) {
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.logToErrorFile("Error", "Exception while uploading For AWSAutoScalingTest_DD");
            return;
        }
    }
}
