/*
 * Copies the detailed-diagnosis lines gathered by an OraZFSAltLogTest into this object and uploads
 * them, with one method each for the major, minor and other alert lists. Each method casts the
 * passed EgTest to OraZFSAltLogTest, adds every non-null, non-empty String from the matching
 * public list through addLine, then calls uploadResults. The two steps sit in separate try blocks,
 * so a failure while reading the list still lets the upload run with the lines added before it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraZFSAltLogTest_DD extends EgTest_DD {

    /**
     * Holds the result of the most recent uploadResults call from any of the three methods and is
     * overwritten each time.
     */
    boolean uploadStatus = false;
    Hashtable ddHashtable = null;
    /**
     * Fully qualified runtime class name, used only in the log prefix each method builds.
     */
    String className = this.getClass().getName();
    /**
     * Reassigned on each call from the test object passed in.
     */
    OraZFSAltLogTest obj = null;

    public OraZFSAltLogTest_DD(String envParam) {
        super(envParam);
    }

    public void majorAlerts_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTestObj) {

        // Prefix for the console messages and the error-file entry, e.g. methodName "majorAlerts"
        // with reportingName "zfs1" gives " >> [ zfs1 ] : [ unnamed.OraZFSAltLogTest_DD ] : [
        // <msmtTime> ] : >> [ majorAlerts_dd ] ".
        String msg = " >> [ " + reportingName + " ] : [ " + className + " ] : [ " + msmtTime + " ] : >> [ " + methodName + "_dd ] ";
        try {

            // A test object of another type throws ClassCastException here; it is caught below, no
            // lines are added, and the upload still runs.
            obj = (OraZFSAltLogTest) egTestObj;

            ArrayList testArrayList = obj.zfsMajorAlertDDArrayList;
            if (testArrayList != null && !testArrayList.isEmpty() && testArrayList.size() > 0) {
                int count = testArrayList.size();
                for (int i = 0; i < count; i++) {
                    // Entries must be Strings; a non-String entry throws at this cast, stops the
                    // loop and keeps only the lines added before it.
                    String msg_line = (String) testArrayList.get(i);
                    if (msg_line != null && msg_line.length() > 0) {
                        this.addLine(msg_line);
                    }
                }
            } else {
                System.out.println(msg + ":DD ArrayList empty or null ");
            }
        } catch (Exception e) {
            System.out.println(msg + ":Exception :" + e.toString());
            e.printStackTrace();
        }

        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
                    info, msmtHost, msmtTime, state);
        } catch (Exception e) {
            // Any exception from uploadResults is logged here and not rethrown, and uploadStatus
            // keeps its previous value.
            logToErrorFile("Error", msg + ":Exception while uploading ");
        }
    }
    
    /**
     * Same steps as majorAlerts_dd, reading zfsMinorAlertDDArrayList instead.
     */
    public void minorAlerts_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTestObj) {

        String msg = " >> [ " + reportingName + " ] : [ " + className + " ] : [ " + msmtTime + " ] : >> [ " + methodName + "_dd ] ";
        try {

            obj = (OraZFSAltLogTest) egTestObj;

            ArrayList testArrayList = obj.zfsMinorAlertDDArrayList;
            if (testArrayList != null && !testArrayList.isEmpty() && testArrayList.size() > 0) {
                int count = testArrayList.size();
                for (int i = 0; i < count; i++) {
                    String msg_line = (String) testArrayList.get(i);
                    if (msg_line != null && msg_line.length() > 0) {
                        this.addLine(msg_line);
                    }
                }
            } else {
                System.out.println(msg + ":DD ArrayList empty or null ");
            }
        } catch (Exception e) {
            System.out.println(msg + ":Exception :" + e.toString());
            e.printStackTrace();
        }

        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
                    info, msmtHost, msmtTime, state);
        } catch (Exception e) {
            logToErrorFile("Error", msg + ":Exception while uploading ");
        }
    }
    
    /**
     * Same steps as majorAlerts_dd, reading zfsOtherAlertDDArrayList instead.
     */
    public void otherAlerts_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTestObj) {

        String msg = " >> [ " + reportingName + " ] : [ " + className + " ] : [ " + msmtTime + " ] : >> [ " + methodName + "_dd ] ";
        try {

            obj = (OraZFSAltLogTest) egTestObj;

            ArrayList testArrayList = obj.zfsOtherAlertDDArrayList;
            if (testArrayList != null && !testArrayList.isEmpty() && testArrayList.size() > 0) {
                int count = testArrayList.size();
                for (int i = 0; i < count; i++) {
                    String msg_line = (String) testArrayList.get(i);
                    if (msg_line != null && msg_line.length() > 0) {
                        this.addLine(msg_line);
                    }
                }
            } else {
                System.out.println(msg + ":DD ArrayList empty or null ");
            }
        } catch (Exception e) {
            System.out.println(msg + ":Exception :" + e.toString());
            e.printStackTrace();
        }

        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
                    info, msmtHost, msmtTime, state);
        } catch (Exception e) {
            logToErrorFile("Error", msg + ":Exception while uploading ");
        }
    }
}
