/*
 * Supplies drill-down rows for the Warning, Clear and Critical measures of AS400JobContTest. Each
 * of the three methods casts the passed test to AS400JobContTest, reads the list stored under its
 * own key in that test's ddHash, and passes each non-blank, trimmed record to addLine. It then
 * calls uploadResults and keeps the result in uploadStatus. All three depend on computeMeasures
 * having filled ddHash first; a missing or empty list ends the method before anything is uploaded.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AS400JobContTest_DD extends EgTest_DD {
    /**
     * Result of the most recent uploadResults call from any of the three methods; false until an
     * upload sets it.
     */
    boolean uploadStatus = false;

    public AS400JobContTest_DD(String testId) {
        super(testId);
    }

    public void Jobs_in_warning_dd(String methodName, String measureName, String targetHost,
            String reportingName, String portNo, String siteName,
            String info, String msmtHost, String msmtTime,
            String state, EgTest testObj) {
        try {
            // The cast throws ClassCastException for any other test type; it is logged and nothing
            // is uploaded.
            Hashtable htTable = ((AS400JobContTest) testObj).ddHash;
            if (AS400JobContTest.debug) {
                System.out.println("AS400JobContTest_DD Warning htTable == "
                        + htTable);
            }
            // With no table, an empty table or no Warning key, the method returns without calling
            // uploadResults.
            if (htTable == null || htTable.size() == 0
                    || !htTable.containsKey("Warning")) {
                return;
            }
            ArrayList arrayList = (ArrayList) htTable.get("Warning");
            if ((arrayList == null) || (arrayList.size() == 0)) {
                return;
            }
            int m = arrayList.size();
            for (int i = 0; i < m; i++) {
                String strDdLine = (String) arrayList.get(i);
                // Null or blank records are skipped so that no empty rows are added.
                if ((strDdLine == null) || (strDdLine.trim().length() == 0)) {
                    continue;
                }
                strDdLine = strDdLine.trim();
                if (AS400JobContTest.debug) {
                    System.out
                            .println("DDLine from AS400JobContTest_DD = "
                                    + strDdLine);
                }
                addLine(strDdLine);
            }

        } catch (Exception e) {
            String errStr = EgInstallInfo.getStackTraceAsString(e);
            testObj.logToErrorFile("ERROR", testObj.entity, errStr);
            return;
        }
        // Runs only after every record has been added; an upload exception is logged and the
        // method returns with uploadStatus unchanged.
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
                                         siteName, info, msmtHost,
                                         msmtTime, state);
        } catch (Exception e) {
            String errStr = EgInstallInfo.getStackTraceAsString(e);
            testObj.logToErrorFile("ERROR", testObj.entity, errStr);
            return;
        }
    }

    /**
     * Same steps as Jobs_in_warning_dd, but reads the list under "Clear".
     */
    public void Jobs_in_clear_dd(String methodName, String measureName, String targetHost,
            String reportingName, String portNo, String siteName,
            String info, String msmtHost, String msmtTime,
            String state, EgTest testObj) {
        try {
            Hashtable htTable = ((AS400JobContTest) testObj).ddHash;
            if (AS400JobContTest.debug) {
                System.out.println("AS400JobContTest_DD Clear htTable == "
                        + htTable);
            }
            if (htTable == null || htTable.size() == 0
                    || !htTable.containsKey("Clear")) {
                return;
            }
            ArrayList arrayList = (ArrayList) htTable.get("Clear");
            if ((arrayList == null) || (arrayList.size() == 0)) {
                return;
            }
            int m = arrayList.size();
            for (int i = 0; i < m; i++) {
                String strDdLine = (String) arrayList.get(i);
                if ((strDdLine == null) || (strDdLine.trim().length() == 0)) {
                    continue;
                }
                strDdLine = strDdLine.trim();
                if (AS400JobContTest.debug) {
                    System.out
                            .println("DDLine Clear AS400JobContTest_DD = "
                                    + strDdLine);
                }
                addLine(strDdLine);
            }

        } catch (Exception e) {
            String errStr = EgInstallInfo.getStackTraceAsString(e);
            testObj.logToErrorFile("ERROR", testObj.entity, errStr);
            return;
        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
                                         siteName, info, msmtHost,
                                         msmtTime, state);
        } catch (Exception e) {
            String errStr = EgInstallInfo.getStackTraceAsString(e);
            testObj.logToErrorFile("ERROR", testObj.entity, errStr);
            return;
        }
    }

    /**
     * Same steps as Jobs_in_warning_dd, but reads the list under "Critical", which holds jobs
     * whose status is END, LCKW or MSGW.
     */
    public void Jobs_in_critical_dd(String methodName, String measureName, String targetHost,
            String reportingName, String portNo, String siteName,
            String info, String msmtHost, String msmtTime,
            String state, EgTest testObj) {
        try {
            Hashtable htTable = ((AS400JobContTest) testObj).ddHash;
            if (AS400JobContTest.debug) {
                System.out.println("AS400JobContTest_DD Critical htTable == "
                        + htTable);
            }
            if (htTable == null || htTable.size() == 0
                    || !htTable.containsKey("Critical")) {
                return;
            }
            ArrayList arrayList = (ArrayList) htTable.get("Critical");
            if ((arrayList == null) || (arrayList.size() == 0)) {
                return;
            }
            int m = arrayList.size();
            for (int i = 0; i < m; i++) {
                String strDdLine = (String) arrayList.get(i);
                if ((strDdLine == null) || (strDdLine.trim().length() == 0)) {
                    continue;
                }
                strDdLine = strDdLine.trim();
                if (AS400JobContTest.debug) {
                    System.out
                            .println("DDLine from Critical AS400JobContTest_DD = "
                                    + strDdLine);
                }
                addLine(strDdLine);
            }

        } catch (Exception e) {
            String errStr = EgInstallInfo.getStackTraceAsString(e);
            testObj.logToErrorFile("ERROR", testObj.entity, errStr);
            return;
        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
                                         siteName, info, msmtHost,
                                         msmtTime, state);
        } catch (Exception e) {
            String errStr = EgInstallInfo.getStackTraceAsString(e);
            testObj.logToErrorFile("ERROR", testObj.entity, errStr);
            return;
        }
    }

}
