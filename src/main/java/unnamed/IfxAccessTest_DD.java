/*
 * Drill-down methods for the Informix access test: each one gathers lines with addLine and then
 * passes its own arguments on to uploadResults. Sequential_scan_rate_dd queries the server
 * directly for the ten tables with the most sequential scans. The two sort methods replay rows
 * already built by IfxAccessTest.computeMeasures, taken from argObject, which must be an
 * IfxAccessTest or the cast throws ClassCastException. The sort methods return without uploading
 * when their list is empty.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

public class IfxAccessTest_DD extends EgTest_DD {

    /**
     * Holds the result of the most recent uploadResults call made by any of the methods.
     */
    boolean uploadStatus = false;

    public IfxAccessTest_DD(String argString) {

        super(argString);
    }

    public void Sequential_scan_rate_dd(String methodName, String measureName,
            String targetHost, String reportingName, String portNo,
            String siteName, String info, String msmtHost,
            String msmtTime, String state, EgTest argObject) {

        // Sums seqscans per table and database, leaves out names starting with "sys", and keeps
        // the ten highest totals.
        String sql = "SELECT first 10 tabname,dbsname,sum(seqscans) tot_scans FROM sysptprof "
                + "WHERE seqscans>0 AND dbsname NOT LIKE 'sys%' AND tabname NOT LIKE 'sys%' "
                + "GROUP BY tabname,dbsname order by 3 DESC";
        Statement stmt = null;
        ResultSet rset = null;
        IfxAccessTest accessTestObj = (IfxAccessTest) argObject;
        // Uses the five-argument constructor, so the dblocale and clientlocale values held by the
        // test object are not passed on.
        InformixDbHelper dbHelper = new InformixDbHelper(targetHost, portNo,
                accessTestObj.instance, accessTestObj.user, accessTestObj.pwd);
        Connection conn = dbHelper.getConnection();
        // Without a connection the method returns before uploading, so no drill-down is sent for
        // this run.
        if (conn == null) {
            System.out.println("Informix database connection is null");
            return;
        }
        try {
            try {
                stmt = conn.createStatement();
            }
            catch (Exception e) {
                logToErrorFile("ERROR:", "IfxAccessTest_DD Failed to Create Statement targetHost :"
                        + targetHost + " reportingName :" + reportingName + " Port :" + portNo, e.toString());
                e.printStackTrace();
                dbHelper.closeConn(conn);
                return;
            }

            rset = stmt.executeQuery(sql);
            while (rset.next()) {
                // Each line holds the table name, database name and total scan count, joined with
                // fieldSep.
                String strTemp = rset.getString(1) + fieldSep + rset.getString(2) + fieldSep + rset.getString(3);
                addLine(strTemp);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            dbHelper.closeRs(rset);
            dbHelper.closeStmt(stmt);
            dbHelper.closeConn(conn);
        }
        dbHelper.closeRs(rset);
        dbHelper.closeStmt(stmt);
        dbHelper.closeConn(conn);
        // The upload runs even when the query failed, using whatever lines were added before the
        // failure.
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
                    siteName, info, msmtHost, msmtTime, state);
        }
        catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
            return;
        }
    }

    public void Disk_sort_rate_dd(String methodName, String measureName,
            String targetHost, String reportingName, String portNo,
            String siteName, String info, String msmtHost,
            String msmtTime, String state, EgTest argObject) {
        IfxAccessTest accessTestObj = (IfxAccessTest) argObject;

        // A null or empty list means no statement had disk sorts in the window, so nothing is
        // added or uploaded.
        if (accessTestObj.diskSortsDDList == null || accessTestObj.diskSortsDDList.size() == 0)
        {
            return;
        }
        try {
            // Rows were already joined with the test's separator, so they are passed to addLine
            // unchanged.
            for (int x = 0; x < accessTestObj.diskSortsDDList.size(); x++) {
                String strTemp = null;
                strTemp = (String) accessTestObj.diskSortsDDList.get(x);
                System.out.println("[IfxAccessTest_DD] strTemp====>" + strTemp);
                addLine((String) accessTestObj.diskSortsDDList.get(x));
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
                    siteName, info, msmtHost, msmtTime, state);
            if (!uploadStatus) {
                return;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
            return;
        }
    }

    public void Memory_sort_rate_dd(String methodName, String measureName,
            String targetHost, String reportingName, String portNo,
            String siteName, String info, String msmtHost,
            String msmtTime, String state, EgTest argObject) {

        IfxAccessTest accessTestObj = (IfxAccessTest) argObject;

        // Same early exit as the disk-sort method: an empty list produces no lines and no upload.
        if (accessTestObj.memSortsDDList == null || accessTestObj.memSortsDDList.size() == 0)
            return;
        try {
            for (int x = 0; x < accessTestObj.memSortsDDList.size(); x++) {
                String strTemp = null;
                strTemp = (String) accessTestObj.memSortsDDList.get(x);
                System.out.println("[IfxAccessTest_DD] strTemp====>" + strTemp);
                addLine((String) accessTestObj.memSortsDDList.get(x));
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
                    siteName, info, msmtHost, msmtTime, state);
            if (!uploadStatus) {
                return;
            }

        }
        catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
            return;
        }
    }
}
