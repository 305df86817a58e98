/*
 * Supplies the detail rows for two error measures of MySQLRpSlavTest. Each handler copies that
 * test's IO or SQL error lines into this object through addLine, then calls uploadResults with the
 * given measurement context. Both handlers return without uploading when the list is null or
 * empty. An exception while copying is only printed, and the upload still runs.
 */
package unnamed;

import java.util.ArrayList;

public class MySQLRpSlavTest_DD extends EgTest_DD {

    /**
     * Result of the latest upload; each handler call overwrites it.
     */
    boolean uploadStatus = false;
    ArrayList measureList = new ArrayList();
    /**
     * Runtime class name, used as a prefix in console and error-log text.
     */
    String className = this.getClass().getName();

    public MySQLRpSlavTest_DD(String hostName) {
        super(hostName);
        
        System.out.println(className + " constructor");
        
    }

    /**
     * test must be a MySQLRpSlavTest, or the cast fails and is printed before the upload still
     * runs. Lines are added in list order, and targetHost is accepted but not read.
     */
    public void isLastIOErrorHappened_dd(String methodName, String measureName, String targetHost,
                                         String reportingName, String portNo, String siteName,
                                         String info, String msmtHost, String msmtTime,
                                         String state, EgTest test) {

        String logText = " >> [ " + reportingName + " ] : [ " + className
                + " ] : [ " + msmtTime + " ] : >> [ " + methodName + "_dd ] ";

        try {
            ArrayList ls_ddListIOError = ((MySQLRpSlavTest) test).ddListIOError;
            if (ls_ddListIOError == null || ls_ddListIOError.size() < 1) {
                return;
            }

            for (int i = 0; i < ls_ddListIOError.size(); i++) {
                addLine((String) ls_ddListIOError.get(i));
            }
        } catch (Exception e) {
            System.out.println(logText + "Exception in " + className + ".isLastIOErrorHappened_dd():" + e.toString());
            e.printStackTrace();
        }

        try {
            // The returned flag is only stored; whether it is true or false, the method ends after
            // this.
            this.uploadStatus = ((this.uploadResults(methodName, measureName,
                    reportingName, portNo, siteName, info, msmtHost, msmtTime, state)));

            if (!this.uploadStatus) {
                return;
            }

        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading " + className);
            e.printStackTrace();
        }
    }

    /**
     * Same flow as isLastIOErrorHappened_dd, but it reads ddListSQLError.
     */
    public void isLastSQLErrorHappened_dd(String methodName, String measureName, String targetHost,
                                          String reportingName, String portNo, String siteName,
                                          String info, String msmtHost, String msmtTime,
                                          String state, EgTest test) {

        String logText = " >> [ " + reportingName + " ] : [ " + className
                + " ] : [ " + msmtTime + " ] : >> [ " + methodName + "_dd ] ";
        try {
            ArrayList ls_ddListSQLError = ((MySQLRpSlavTest) test).ddListSQLError;
            if (ls_ddListSQLError == null || ls_ddListSQLError.size() < 1) {
                return;
            }

            for (int i = 0; i < ls_ddListSQLError.size(); i++) {
                addLine((String) ls_ddListSQLError.get(i));
            }
        } catch (Exception e) {
            System.out.println(logText + "Exception in " + className + ".isLastSQLErrorHappened_dd():" + e.toString());
            e.printStackTrace();
        }

        try {
            this.uploadStatus = ((this.uploadResults(methodName, measureName,
                    reportingName, portNo, siteName, info, msmtHost, msmtTime, state)));

            if (!this.uploadStatus) {
                return;
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading " + className);
            e.printStackTrace();
        }
    }
}
