/*
 * Emits the detailed-diagnosis lines for the three message-count measures and uploads each result.
 * Each method takes the PureMessageTest passed in, reads one of its public lists (audit, warning
 * or critical), and adds every non-empty line in it. Then it calls uploadResults. The three
 * methods share the obj and ddArrayList fields, overwriting them on each call. The upload step
 * runs even if reading the list threw.
 */
package unnamed;

import java.util.ArrayList;

public class PureMessageTest_DD extends EgTest_DD {

    boolean uploadStatus = false;
    ArrayList ddArrayList = null;
    String className = this.getClass().getName();
    PureMessageTest obj = null;

    public PureMessageTest_DD(String name) {
        super(name);
        System.out.println(className + ":calling constructor");
    }

    /**
     * Handles the audit-message count measure; targetHost is not used.
     */
    public void auditMessageCount_dd(String methodName, String measureName,
            String targetHost, String reportingName,
            String portNo,
            String siteName, String info,
            String msmtHost,
            String msmtTime, String state, EgTest test) {

        try {
            obj = (PureMessageTest) test;
            // Takes a reference to the live list, so every line still in it is emitted, including
            // lines kept from earlier runs if freeTest has not replaced the list.
            ddArrayList = obj.pureStorageAuditMessageDDArrayList;
            System.out.println(className + " : auditMessageCount_dd DD ArrayList  :" + ddArrayList);
            // The size is read once, so the loop covers the entries present at this point.
            int listSize = ddArrayList.size();

            for (int i = 0; i < listSize; i++) {

                String ddMeasureLine = "";
                ddMeasureLine = (String) ddArrayList.get(i);

                // Null or empty entries are skipped rather than added as blank lines.
                if ((ddMeasureLine != null) && (ddMeasureLine.length() > 0)) {
                    System.out.println(className + ":Add line  in auditMessageCount_dd() :" + ddMeasureLine);
                    addLine(ddMeasureLine);
                }
            }

        } catch (Exception ex) {
            System.out.println(className + ":Exception in auditMessageCount_dd():" + ex.toString());
            ex.printStackTrace();

        }

        // Runs whether or not the block above threw, e.g. after a ClassCastException when test is
        // not a PureMessageTest.
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName,
                    portNo, siteName, info,
                    msmtHost, msmtTime, state);

            if (uploadStatus) {
                return;
            }
        } catch (Exception ex) {
            // Only a fixed message is written to the error file; the exception detail is not
            // included.
            logToErrorFile("Error", className + ":Exception while uploading auditMessageCount_dd()");
        }
    }

    public void warningMessageCount_dd(String methodName, String measureName,
            String targetHost, String reportingName,
            String portNo,
            String siteName, String info,
            String msmtHost,
            String msmtTime, String state, EgTest test) {
        try {
            obj = (PureMessageTest) test;
            // Same steps as the audit method, reading the list that holds only flagged messages of
            // warning severity.
            ddArrayList = obj.pureStorageWarningDDArrayList;
            System.out.println(className + " : warningMessageCount_dd DD ArrayList  :" + ddArrayList);
            int listSize = ddArrayList.size();

            for (int i = 0; i < listSize; i++) {

                String ddMeasureLine = "";
                ddMeasureLine = (String) ddArrayList.get(i);

                if ((ddMeasureLine != null) && (ddMeasureLine.length() > 0)) {
                    System.out.println(className + ":Add line  in warningMessageCount_dd() :" + ddMeasureLine);
                    addLine(ddMeasureLine);
                }
            }

        } catch (Exception ex) {
            System.out.println(className + ":Exception in warningMessageCount_dd():" + ex.toString());
            ex.printStackTrace();

        }

        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName,
                    portNo, siteName, info,
                    msmtHost, msmtTime, state);

            if (uploadStatus) {
                return;
            }
        } catch (Exception ex) {
            logToErrorFile("Error", className + ":Exception while uploading warningMessageCount_dd()");
        }
    }

    public void criticalMessageCount_dd(String methodName, String measureName,
            String targetHost, String reportingName,
            String portNo,
            String siteName, String info,
            String msmtHost,
            String msmtTime, String state, EgTest test) {
        try {
            obj = (PureMessageTest) test;
            // Same steps again, reading the list that holds only flagged messages of critical
            // severity.
            ddArrayList = obj.pureStorageCriticalDDArrayList;
            System.out.println(className + " : criticalMessageCount_dd DD ArrayList  :" + ddArrayList);
            int listSize = ddArrayList.size();

            for (int i = 0; i < listSize; i++) {

                String ddMeasureLine = "";
                ddMeasureLine = (String) ddArrayList.get(i);

                if ((ddMeasureLine != null) && (ddMeasureLine.length() > 0)) {
                    System.out.println(className + ":Add line  in criticalMessageCount_dd() :" + ddMeasureLine);
                    addLine(ddMeasureLine);
                }
            }

        } catch (Exception ex) {
            System.out.println(className + ":Exception in criticalMessageCount_dd():" + ex.toString());
            ex.printStackTrace();

        }

        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName,
                    portNo, siteName, info,
                    msmtHost, msmtTime, state);

            if (uploadStatus) {
                return;
            }
        } catch (Exception ex) {
            // As in the other two methods, the exception itself is not logged here.
            logToErrorFile("Error", className + ":Exception while uploading criticalMessageCount_dd()");
        }
    }
}
