/*
 * Reports database mirroring details for a SQL Server instance, one measure per mirrored database.
 * The constructor normalizes the user, password, instance, domain, NTLMv2, SSL and timeout
 * parameters and asks ConnectionManager for a connection option and properties. computeMeasures
 * first runs a version check once through ConnectionManager and stops for unsupported servers. It
 * then skips servers restarted within one measure period and turns each row of
 * sys.database_mirroring into a five-value measure. Small private helpers close JDBC objects and
 * parse numbers.
 */
package unnamed;

import com.eg.IPV6Helper;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Mirrored Database
 */
@SuppressWarnings("all")
public class SqlMirrorDetails_cf extends GenericTest {

    private String user = new String("");
    private String passwd = new String("");
    private String instance = new String("");
    private String domain = new String("");
    /**
     * Any value other than "y" or "yes" keeps its text as given, including null when the parameter
     * is absent.
     */
    private String ssl = "false";
    private boolean isNTLMv2 = false;
    public String useoption = "";
    private Properties infoProperties;
    private boolean isvalidTest = false;
    private boolean validCheckDone = false;
    private boolean isMessageLogged = false;
    /**
     * Timeout in seconds passed to every ConnectionManager call; defaults to 120.
     */
    private int timeoutSecs = 120;

    public SqlMirrorDetails_cf(String[] args) {
        super(args);
        // Calling setMeasureCount(count_no) for this test.
        setMeasureCount(5);
        setConfigInfoTestFlag(true);

        user = getValueForParam("user");
        passwd = getValueForParam("password");
        instance = getValueForParam("instance");
        domain = getValueForParam("domain");
        ssl = getValueForParam("ssl");
        // The parameter values "NULL" and "none", in any case, as well as an absent parameter, all
        // mean empty.
        if (user == null ||
                user.equalsIgnoreCase("NULL") || user.equalsIgnoreCase("none")) {
            user = "";
        }
        if (passwd == null ||
                passwd.equalsIgnoreCase("NULL") || passwd.equalsIgnoreCase("none")) {
            passwd = "";
        }
        if (instance == null ||
                instance.equalsIgnoreCase("NULL") || instance.equalsIgnoreCase("none")) {
            instance = "";
        }
        if (domain == null ||
                domain.equalsIgnoreCase("NULL") || domain.equalsIgnoreCase("none")) {
            domain = "";
        }
        String ntlm = getValueForParam("isntlmv2");
        // Leaving the parameter out keeps the false default; only "true", "yes" or "y" (trimmed,
        // any case) turn NTLMv2 on.
        if (ntlm != null) {
            if (ntlm.trim().equalsIgnoreCase("true")
                    || ntlm.trim().equalsIgnoreCase("yes")
                    || ntlm.trim().equalsIgnoreCase("y")) {
                isNTLMv2 = true;
            } else {
                isNTLMv2 = false;
            }
        }
        if (ssl != null) {
            if (ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes")) {
                ssl = "true";
            }
        }
        String timeoutStr = getValueForParam("timeout(seconds)");
        if (timeoutStr == null ||
                timeoutStr.equalsIgnoreCase("NULL") || timeoutStr.equalsIgnoreCase("none")) {
            timeoutStr = "120";
        }
        // A timeout that is not an integer, such as "2m", falls back to 120 seconds.
        try {
            timeoutSecs = Integer.parseInt(timeoutStr);
        } catch (Exception e) {
            timeoutSecs = 120;
        }
        targetHost = IPV6Helper.getValidIPAddress(targetHost);
        // The returned option string is kept and passed to the later version check and connection
        // calls, so this must run before computeMeasures.
        useoption = ConnectionManager.establishConnection(entity, targetHost, user, passwd, instance, "master", portNo, ssl, isNTLMv2, domain, debug, timeoutSecs);
        infoProperties = ConnectionManager.getProperties(user, passwd, domain, isNTLMv2);
    }

    /**
     * This method computes the database mirroring details
     */

    @Override
    public void computeMeasures(Hashtable propBag) {
        Statement stmt = null;
        ResultSet rs = null;

        // The version check is cached once it returns a non-empty list; a null or empty list ends
        // this call without marking the check done, so the next call tries again.
        if (!validCheckDone) {
            ArrayList arrVersions = ConnectionManager.checkVersion(entity, targetHost, useoption, infoProperties, debug, timeoutSecs);
            if (arrVersions != null && arrVersions.size() > 0) {
                validCheckDone = true;
                String sqlVersion = (String) arrVersions.get(0);
                if (sqlVersion.equalsIgnoreCase("1")) {
                    isvalidTest = true;
                }
            } else {
                return;
            }
        }
        // Only a first version value of "1" enables the test; otherwise the info message is
        // written once per object and every call returns without measures.
        if (!isvalidTest) {
            if (!isMessageLogged) {
                isMessageLogged = true;
                String infomsg = " SqlMirrorDetails_cf test " + " support from MsSql server 2005 onwards ";
                logToErrorFile("Info :", infomsg, targetHost);
            }
            return;
        }
        // A null connection sets configError and returns; the finally block still runs and finds
        // nothing to close.
        Connection connection = ConnectionManager.getConnection(entity, targetHost, useoption, infoProperties, debug, timeoutSecs);
        // Create the Query to get required Measures from Sql Server DB.
        try {
            if (connection == null) {
                configError = true;
                return;
            }
            try {
                stmt = connection.createStatement();
            } catch (Exception exStmt) {
                exStmt.printStackTrace();
                configError = true;
                closeStmt(stmt);
                closeConn(connection);
                return;
            }
            String sqlstm = "Select  DateDiff(SS, sqlserver_start_time, GetDate()) Uptime_minutes From sys.dm_os_sys_info";
            String uptime = "";
            double UpTimeValue = 0;
            double upTimeInMins = 0;
            rs = stmt.executeQuery(sqlstm);
            while (rs.next()) {
                uptime = rs.getString(1);
                UpTimeValue = stringToDouble(uptime);
            }
            closeRs(rs);
            upTimeInMins = (UpTimeValue * 1000);
            // The uptime in seconds is multiplied by 1000 to compare with measurePeriod in
            // milliseconds. An unreadable value parses to -5, giving -5000, which is below any
            // non-negative period, so the test reports a configuration error instead of data.
            if (upTimeInMins <= measurePeriod) {
                closeStmt(stmt);
                closeConn(connection);
                configError = true;
                return;
            }
            // Only databases that have a mirroring role are returned; the five columns are
            // database name, role, safety level, partner instance and witness name.
            sqlstm = "select DB_NAME(database_id) DbName,mirroring_role_desc,mirroring_safety_level_desc,mirroring_partner_instance, mirroring_witness_name from sys.database_mirroring where mirroring_role_desc is not null";
            rs = stmt.executeQuery(sqlstm);

            while (rs.next()) {
                ArrayList measureList = new ArrayList();
                String strSvrName = rs.getString(1);
                // In each column, null, empty text or "none" (any case) becomes "-", so every
                // measure has exactly five values.
                if (strSvrName == null || strSvrName.length() == 0 || strSvrName.equalsIgnoreCase("none")) {
                    strSvrName = "-";
                }
                String dbName = rs.getString(2);
                if (dbName == null || dbName.length() == 0 || dbName.equalsIgnoreCase("none")) {
                    dbName = "-";
                }
                String strFreeDiskSpace = rs.getString(3);
                if (strFreeDiskSpace == null || strFreeDiskSpace.length() == 0 || strFreeDiskSpace.equalsIgnoreCase("none")) {
                    strFreeDiskSpace = "-";
                }
                String strFileName = rs.getString(4);
                if (strFileName == null || strFileName.length() == 0 || strFileName.equalsIgnoreCase("none")) {
                    strFileName = "-";
                }
                String flDbSize = rs.getString(5);
                if (flDbSize == null || flDbSize.length() == 0 || flDbSize.equalsIgnoreCase("none")) {
                    flDbSize = "-";
                }
                measureList.add(strSvrName);
                measureList.add(dbName);
                measureList.add(strFreeDiskSpace);
                measureList.add(strFileName);
                measureList.add(flDbSize);
                // The measure is keyed by the first column, the database name from DB_NAME.
                addNewMeasure(strSvrName, measureList);
            }
        }
        /**
         * Catch Exception if any.
         */
        catch (Exception e) {
            e.printStackTrace();
            // A failure at any point after the connection is made logs the test, host, reporting
            // name, port and instance with the exception text and sets configError.
            logToErrorFile("Error :", entity + " computeMeasures" + " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance, e.toString());
            configError = true;
            return;
        }
        /**
         * Finally close the objects that we have used in this application.
         */
        finally {
            if (rs != null) {
                closeRs(rs);
            }
            if (stmt != null) {
                closeStmt(stmt);
            }
            if (connection != null) {
                closeConn(connection);
            }
        }
    }

    /**
     * Exceptions on close are swallowed silently, so cleanup never interrupts the caller.
     */
    private void closeRs(java.sql.ResultSet rs) {
        if (rs != null) {
            try {
                rs.close();
                rs = null;
            } catch (Exception ex2) {
            }
        }
    }

    /**
     * Exceptions and other Throwables from close are printed and not rethrown.
     */
    private void closeStmt(java.sql.Statement stmt) {
        if (stmt != null) {
            try {
                stmt.close();
                stmt = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    private void closeConn(Connection connection) {
        if (connection != null) {
            try {
                connection.close();
                connection = null;
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns -5 for null or text that cannot be parsed, because Double.parseDouble throws in both
     * cases.
     */
    private double stringToDouble(String value) {
        Double retVal;
        try {
            retVal = Double.parseDouble(value);

        } catch (Exception ex) {
            retVal = -5d;
        }
        return retVal.doubleValue();
    }

    //main method
    public static void main(String[] args) {
        // Builds the test from command-line arguments and runs a single measurement pass.
        SqlMirrorDetails_cf sse = new SqlMirrorDetails_cf(args);
        sse.computeMeasures(new Hashtable());
    }
}
