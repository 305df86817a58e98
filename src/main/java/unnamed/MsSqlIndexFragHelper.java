/*
 * Runs an index fragmentation query against a SQL Server database over a jTDS JDBC connection and
 * sorts each returned index into a high or very high bucket by its fragmentation percentage.
 * Callers first call setConnection, which opens a connection to master and one Statement, kept in
 * the shared fields conn and stmt. executeThread then runs getFragmentationStatistics on a
 * RunThread worker, while monitorThread polls the worker every ten seconds until it ends or the
 * timeout passes. A worker that times out or fails has its statement cancelled and is interrupted;
 * executionFlag then ends false and the connection is released. Counts and matching rows are left
 * in the result field for the caller to read.
 */
package unnamed;

import com.eg.IPV6Helper;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;

public class MsSqlIndexFragHelper extends EgTest {
    /**
     * Set by monitorThread, and true only when the worker finished with SUCCESS before the
     * timeout; executeThread reads it to decide whether to log a failure and release the
     * connection.
     */
    boolean executionFlag = false;
    /**
     * The connection, statement and result set are shared between the calling thread and
     * RunThread, which reaches them as the outer instance's fields; releaseConnection and the
     * timeout path in monitorThread close or cancel them from the caller's thread.
     */
    Connection conn = null;
    Statement stmt = null;
    ResultSet rs = null;
    public String useoption = "";
    private boolean firstTime = true;
    /**
     * Gates the extra console tracing only; several messages are printed whatever its value.
     */
    boolean debug = false;
    /**
     * Filled by getFragmentationStatistics. Index 0 holds two Doubles, the high count and then the
     * very high count; index 1 holds the high rows and index 2 the very high rows. All three are
     * null until a query completes.
     */
    ArrayList[] result = new ArrayList[3];

    /**
     * Opens a connection to the master database and one Statement that later queries reuse;
     * timeout goes to DriverManager as the login timeout in seconds. getConnection returns null
     * rather than throwing on most failures, so a null conn shows up here as the exception from
     * createStatement, which logs, releases and returns false.
     */
    public boolean setConnection(String targetHost, String targetPort, String uName, String passWd, String doMain, String instance,String sslSetting, boolean isUseNtlmV2,int timeout) {
        try {
            conn = getConnection(targetHost, targetPort, "master", uName, passWd, doMain, instance,sslSetting, isUseNtlmV2, timeout);
            if (debug) System.out.println("MsSqlIndexFragHelper: Database Connection Established Successfully" + targetHost);
            try {
                stmt = conn.createStatement();

            } catch (Exception e) {
                e.printStackTrace();
                logToErrorFile("ERROR:", "MsSqlIndexFragHelper Failed to Create Statement" + " targetHost :" + targetHost + " Port :" + targetPort + " Instance : " + instance, e.toString());
                releaseConnection();
                return false;
            }
        } catch (Exception e) {
            System.out.println("MsSqlIndexFragHelper: Database Connection Failed" + targetHost);
            if(debug) System.out.println("MsSqlIndexFragHelper: Database Connection Failed" + targetHost);
            logToErrorFile("ERROR:", "MsSqlIndexFragHelper : Database Connection Failed" + " targetHost :" + targetHost + " Port :" + targetPort + " Instance : " + instance, e.toString());
            e.printStackTrace();
            releaseConnection();
            return false;
        }
        return true;
    }

    /**
     * Closes the result set, then cancels and closes the statement, then closes the connection;
     * each step swallows its own exception so that the later steps still run.
     */
    public void releaseConnection() {
        if(debug) System.out.println("MsSqlIndexFragHelper: release Connection called " + targetHost );

        if (rs != null) {
            try {
                rs.close();
            } catch (Exception ignored) {
                rs = null;
            }
        }
        if (stmt != null) {
            try {
                // Cancelling first asks a query still running on the worker thread to stop before
                // the statement is closed.
                stmt.cancel();
            } catch (Exception ignored) {

            }
            try {
                stmt.close();
            } catch (Exception ignored) {
                stmt = null;
            }
        }
        if (conn != null) {
            try {
                conn.close();
            } catch (Exception ignored) {
                conn = null;
            }
        }
    }

    /**
     * Runs the query for one database on a worker and waits for it, for roughly timeout
     * milliseconds at most, checked in ten-second steps. monitorThread throws when the worker
     * fails or times out, after setting executionFlag to false; that exception is printed here,
     * and the check below then logs the failure and releases the connection. On success the
     * connection stays open for further calls.
     */
    public void executeThread(String schema, String query, String fieldSep, long timeout, double highLimit, double veryHighLimit) {
        RunThread t = new RunThread(schema, query, fieldSep, highLimit, veryHighLimit);
        if (debug) {
            System.out.println("MsSqlIndexFragHelper: executeThread RunThread created for schema " + schema);
        }

        try {
            if (debug) {
                System.out.println("MsSqlIndexFragHelper: executeThread Going to create  monitorThread  for schema " + schema);
            }
            monitorThread(t, schema, timeout);
        } catch (Exception e) {
            if (debug) {
                System.out.println("MsSqlIndexFragHelper: Exception while creating monitorThread for schema " + schema);
            }
            e.printStackTrace();
        }

        // After a failure the connection objects are closed but the fields are not reassigned, so
        // setConnection must run again before another call.
        if (!executionFlag) {
            System.out.println("MsSqlIndexFragHelper: Execution flag is flase for  for schema " + schema);
            logToErrorFile("MsSqlIndexFragHelper", " Failed to estimate for schema ", schema);
            if (debug) {
                System.out.println("MsSqlIndexFragHelper: Execution flag is flase for  for schema " + schema);
            }
            logToErrorFile("MsSqlIndexFragHelper", " Failed to estimate for schema ", schema);
            releaseConnection();
        }
    }

    /**
     * Starts the worker and first sleeps ten seconds unconditionally, then keeps sleeping ten
     * seconds at a time while the worker is alive and the elapsed time is under maxTimeout. With
     * maxTimeout 25000 the checks fall at about 10, 20 and 30 seconds, so a worker still running
     * at 30 seconds is treated as timed out; a worker that takes one second is only seen after
     * ten. It returns true on success and throws otherwise, so it never returns false.
     */
    protected boolean monitorThread(RunThread t, String schema, long maxTimeout) throws Exception {
        t.start();
        long startTime = System.currentTimeMillis();
        long sleep = 10000;
        try {
            Thread.sleep(sleep);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        long currentTimeout = System.currentTimeMillis() - startTime;
        if (debug)
            System.out.println("Monitoring Thread for timeout started at " + new Date());
        while (t.isAlive() && currentTimeout < maxTimeout) {
            if (debug) {
                System.out.println("MsSqlIndexFragHelper: Execution for " + schema + " still alive" + " " + new Date());
            }

            try {
                sleep = 10000;
                Thread.sleep(sleep);
            } catch (InterruptedException e) {
                if (debug) {
                    System.out.println("MsSqlIndexFragHelper: Exception  for " + schema + " still alive" + " " + new Date());
                }
                e.printStackTrace();
            }
            currentTimeout = System.currentTimeMillis() - startTime;
        }
        if (debug)
            System.out.println("Monitoring Thread for timeout end at " + new Date());
        boolean exiting = false;
        String message = "";
        // A worker still alive here has run past maxTimeout; its status only selects the message.
        if (t.isAlive()) {
            if (t.status == RunThread.ERR) {
                exiting = true;
                message = " timed out with exception.";
                executionFlag = false;
            } else {
                exiting = true;
                message = " timed out.";
            }
        } else {
            if (debug)
                System.out.println("Execution for " + schema + " completed successfully in " + currentTimeout + " ms.");

            // The worker ended in time. Only SUCCESS counts as a clean run; ERR aborts, and so
            // does UNSET, which is left when run ends through a throwable that is not an
            // Exception.
            if (t.status == RunThread.SUCCESS) {
                if (debug)
                    System.out.println("MsSqlIndexFragHelper: RunThread Success  for " + schema + " Success" + " " + new Date());

            } else if (t.status == RunThread.ERR) {
                exiting = true;
                message = " got done with exception.";
                if (debug) {
                    System.out.println("MsSqlIndexFragHelper: Exception  for " + schema + "  " + message + " " + new Date());
                }
            } else {
                exiting = true;
                message = " aborted without exception";
                if (debug) {
                    System.out.println("MsSqlIndexFragHelper: Exception  for " + schema + "  " + message + " " + new Date());
                }
            }
        }
        // Closes the result set and cancels the statement so that a query the worker may still be
        // blocked on is stopped, then interrupts the worker; failures while doing so are only
        // printed, so the exception below is still thrown.
        if (exiting) {
            executionFlag = false;
            try {
                if (rs != null) {
                    try {
                        rs.close();
                    } catch (Exception ignored) {
                        rs = null;
                    }
                }

                if (stmt != null) {
                    if (debug) {
                        System.out.println("MsSqlIndexFragHelper: Before calling calleaable statement.cancel " + new Date());
                    }
                    stmt.cancel();
                    System.out.println("MsSqlIndexFragHelper: After  calling calleaable statement.cancel " + new Date());
                    if (debug) {
                        System.out.println("MsSqlIndexFragHelper: After  calling calleaable statement.cancel " + new Date());
                    }
                }
            } catch (Exception ase) {
                if (debug) {
                    System.out.println("MsSqlIndexFragHelper: Exception  calling calleaable statement.cancel   " + new Date());
                }
                ase.printStackTrace();
            }

            t.interrupt();
            Thread.currentThread().yield();
            System.out.println("Error: Thread " + message);
            logToErrorFile("ERROR", entity, "Object " + schema + message);
            // Caught and printed by executeThread, which then sees executionFlag false.
            throw new Exception("Thread " + message);
        } else {
            executionFlag = true;
        }
        return executionFlag;
    }

    /**
     * Worker that runs getFragmentationStatistics on the outer instance's shared connection and
     * records the outcome in status, which monitorThread reads once isAlive turns false or the
     * timeout passes.
     */
    class RunThread extends Thread {
        protected static final int UNSET = 0;
        protected static final int SUCCESS = 1;
        protected static final int ERR = -1;
        /**
         * Stays UNSET while run is working; SUCCESS or ERR is written only as run finishes.
         */
        protected int status = UNSET;
        String schema = "";
        /**
         * These defaults are always replaced by the constructor's arguments.
         */
        double highlimit = 30.0;
        double veryhighlimit = 50.0;
        String fieldSep = "*";
        String query = "";

        RunThread(String schema, String query, String fieldSep, double highLimit, double veryHighLimit) {
            this.schema = schema;
            this.query = query;
            this.fieldSep = fieldSep;
            this.highlimit = highLimit;
            this.veryhighlimit = veryHighLimit;

        }

        public void run() {
            try {
                // If setConnection has not succeeded first, conn is null and the run fails at once
                // with ERR, which monitorThread turns into an exception.
                if (conn == null) {
                    System.out.println("MsSqlIndexFragHelper:RunThread:run() method connection is null ");
                    status = ERR;
                    return;
                }
                if(debug)
                System.out.println("MsSqlIndexFragHelper: Before  before calling  statement.Exeuctee   " + schema + " " + new Date());
                getFragmentationStatistics(schema, query, fieldSep, highlimit, veryhighlimit);
                if(debug) System.out.println("MsSqlIndexFragHelper: AFter  calling calleaable statement.Exeuctee   " + schema + " " + new Date());
                // SUCCESS means only that the call returned: getFragmentationStatistics catches
                // its own query errors, so a failed query also ends here, with the result entries
                // left null.
                status = SUCCESS;
            } catch (Exception e) {
                logToErrorFile("ERROR", entity, "Exception while executing index fragmentation check for object " + schema + "  " + e.toString());
                e.printStackTrace();
                status = ERR;
            }

        }
    }

    /**
     * Closes the given result set and prints any failure; the null assignments change only the
     * parameter, so the rs field keeps its reference.
     */
    private void closeRS(ResultSet rs) {
        if (rs != null) {
            try {
                rs.close();
                rs = null;
            } catch (Exception exc) {
                exc.printStackTrace();
                rs = null;
            }
        }
    }

    /**
     * Same as closeRS for a statement, but it also catches Throwable, so even an Error from close
     * is printed and swallowed.
     */
    private void closeStmt(Statement stmt) {
        if (stmt != null) {
            try {
                stmt.close();
                stmt = null;
            } catch (Exception e) {
                e.printStackTrace();
                stmt = null;
            } catch (Throwable ex) {
                ex.printStackTrace();
                stmt = null;
            }
        }
    }

    /**
     * Appends ";ssl=request" when ssl is "true" in any letter case, so ...//h:1433/master becomes
     * ...//h:1433/master;ssl=request; any other value, null included, leaves the string unchanged.
     */
    private String getConString(String ssl, String conString) {
        if ("true".equalsIgnoreCase(ssl))
            conString = conString + ";ssl=request";
        return new String(conString);
    }

    /**
     * Builds the driver login properties. With domain "none", in any case, only user and password
     * are set; any other domain adds domain and useNTLMv2 as the text "true" or "false". A null
     * domain would throw on equalsIgnoreCase, which is why getConnection replaces null with "none"
     * first.
     */
    private Properties getvalue(String userName, String password, String domain, boolean isUseNtlmV2) {
        Properties properties = new Properties();
        if (!domain.equalsIgnoreCase("none")) {
            properties.put("user", userName);
            properties.put("password", password);
            properties.put("domain", domain);
            properties.put("useNTLMv2", isUseNtlmV2 + "");

        } else {
            properties.put("user", userName);
            properties.put("password", password);

        }

        return properties;
    }

    private Connection getConnection(String targetHost, String targetPort, String dbName, String userName, String pass, String domain, String instance, String sslSetting, boolean isUseNtlmV2, int timeout) {
        String ipAddr = IPV6Helper.getValidIPAddress(targetHost);
        String SSL = "";
        String sql_driver = "net.sourceforge.jtds.jdbc.Driver";
        String con = "jdbc:jtds:sqlserver://";
        String MSSQL_SSL_STRING = "";
        Connection conn1 = null;
        try {
            if (domain == null) {
                domain = "none";
            }
            Class.forName(sql_driver);
            Properties p = getvalue(userName, pass, domain, isUseNtlmV2);
            // A named instance is anything except null, empty, "default" or "none"; those cases
            // fall to the port-only branch below.
            if (instance != null && instance.length() != 0 && !instance.equalsIgnoreCase("default") && !instance.equalsIgnoreCase("none")) {
                // Named instance: try the port first, then fall back to the instance name
                if (targetPort != null && !targetPort.equalsIgnoreCase("NULL")) {
                    String connectionURL = con + ipAddr + ":" + targetPort + "/" + dbName + ";charset=utf8";
                    MSSQL_SSL_STRING = "";
                    if ("true".equalsIgnoreCase(sslSetting)) {
                        MSSQL_SSL_STRING = "ssl=request";
                        connectionURL = connectionURL + ";" + MSSQL_SSL_STRING;
                    }
                    conn1 = newConnection(connectionURL, p, timeout);
                    if (conn1 == null) {
                        // When host:port gives no connection, the instance is named through the
                        // INSTANCE property instead, with no port in the URL.
                        connectionURL = con + ipAddr + "/" + dbName + ";INSTANCE=" + instance + ";charset=utf8";
                        MSSQL_SSL_STRING = "";
                        if ("true".equalsIgnoreCase(sslSetting)) {
                            MSSQL_SSL_STRING = "ssl=request";
                            connectionURL = connectionURL + ";" + MSSQL_SSL_STRING;
                        }
                        conn1 = newConnection(connectionURL, p, timeout);

                    }
                } else {
                    String connectionURL = con + ipAddr + "/" + dbName + ";INSTANCE=" + instance + ";charset=utf8";
                    MSSQL_SSL_STRING = "";
                    if ("true".equalsIgnoreCase(sslSetting)) {
                        MSSQL_SSL_STRING = "ssl=request";
                        connectionURL = connectionURL + ";" + MSSQL_SSL_STRING;
                    }
                    conn1 = newConnection(connectionURL, p, timeout);
                }
            } else if (targetPort != null && !targetPort.equalsIgnoreCase("NULL")) {
                String connectionURL = con + ipAddr + ":" + targetPort + "/" + dbName + ";charset=utf8";
                if (sslSetting != null && "true".equalsIgnoreCase(sslSetting)) {
                    MSSQL_SSL_STRING = "ssl=request";
                    connectionURL = connectionURL + ";" + MSSQL_SSL_STRING;
                }
                conn1 = newConnection(connectionURL, p, timeout);
            } else {
                // Default instance and no usable port: no connection is attempted, and null is
                // returned without logging.
                return null;
            }
            if (conn1 == null) {
                logToErrorFile(getClass().getName(), " MsSql db Connection  is null in MsSqlIndexFragTest  ", " Host IP Address is  " + targetHost);
                return null;
            }
            // Manual commit and isolation level 1, JDBC's TRANSACTION_READ_UNCOMMITTED, so the
            // statistics query reads without waiting on other sessions' locks.
            conn1.setAutoCommit(false);
            conn1.setTransactionIsolation(1);
            return conn1;
        } catch (Exception e) {
            System.err.println("Failed to establish a MsSql db connection with " + targetHost);
            e.printStackTrace();
            logToErrorFile("Error : ", "MsSqlIndexFragTest ", " Failed to establish a MsSql db connection with " + targetHost);

            // A connection opened before setAutoCommit or setTransactionIsolation threw is closed,
            // so no half-configured connection is returned.
            if (conn1 != null) {
                try {
                    conn1.close();
                    conn1 = null;
                } catch (Exception ignored) {

                }
            }
        }
        return null;
    }

    /**
     * Switches to databaseName, runs query on the shared statement and classifies each row by the
     * fragmentation percentage in column 7. Columns 1, 3, 4, 5 and 6 are read as the table,
     * schema, segment, type and index names; column 2 is not read. Any exception is printed and
     * swallowed, and result then keeps three null entries.
     */
    public void getFragmentationStatistics(String databaseName, String query, String fieldSep, double highLimit, double veryHighLimit) {
        if (conn == null) return;
        ArrayList objnames = new ArrayList();
        ArrayList idxnames = new ArrayList();
        ArrayList denoms = new ArrayList();
        // Reset before the query, so a failed run does not leave the previous run's lists in
        // place.
        result = new ArrayList[3];
        result[0] = null;
        result[1] = null;
        result[2] = null;
        int high = 0;
        int veryHigh = 0;

        if (rs != null) {
            try {
                rs.close();
            } catch (Exception ignored) {
                rs = null;
            }
        }
        // Created only when no statement exists; a creation failure is ignored here and shows up
        // as an exception from the execute calls below, caught by the outer catch.
        if (stmt == null) {
            try {
                stmt = conn.createStatement();
            } catch (Exception ignored) {

            }
        }
        try {
            System.out.println("MsSqlIndexFragHelper: getFragmentationStatistics method Before executeQuery:" + new Date());
            System.out.println("MsSqlIndexFragHelper:---------------------------> " + query);
            if(debug){
            System.out.println("MsSqlIndexFragHelper: getFragmentationStatistics method Before executeQuery" + new Date());
            System.out.println("MsSqlIndexFragHelper: getFragmentationStatistics method .Query  is " + query);
            }
            // Double quotes inside the name are doubled, so my"db becomes "my""db". If the switch
            // fails, the error is ignored and the query runs in the database the connection is
            // already using, master after setConnection.
            try {
                // Quote the database name as a delimited identifier
                stmt.execute("Use \"" + databaseName.replace("\"", "\"\"") + "\"");
            } catch (Exception e) {

            }
            System.out.println("Schema===================>>>>>>"+databaseName);
            rs = stmt.executeQuery(query);
            
            System.out.println("rs===================>>>>>>"+rs);

            System.out.println("MsSqlIndexFragHelper: getFragmentationStatistics method After executeQuery:" + new Date());
            if(debug){
            System.out.println("MsSqlIndexFragHelper: getFragmentationStatistics method After executeQuery" + new Date());
            }
            String objname = "";
            double avg_frag = -5;
            while (rs.next()) {
                String tablename = rs.getString(1);
                String schemaname = rs.getString(3);
                String segname = rs.getString(4);
                String type = rs.getString(5);
                String indexname = rs.getString(6);
                String avgfragPer = rs.getString(7);
                // -5 marks a missing or unparseable percentage; it falls below any non-negative
                // highLimit, so such rows are counted in neither bucket.
                double fragPercent = -5;
                try {
                    fragPercent = Double.parseDouble(avgfragPer);
                } catch (Exception ig) {
                    fragPercent = -5;
                }
                // Only the first missing column is replaced with "-"
                if ((tablename != null) && (!tablename.equalsIgnoreCase("null")) && (tablename.length() != 0)) {
                    if ((schemaname != null) && (!schemaname.equalsIgnoreCase("null")) && (schemaname.length() != 0)) {
                        if ((segname != null) && (!segname.equalsIgnoreCase("null")) && (segname.length() != 0)) {
                            if ((type != null) && (!type.equalsIgnoreCase("null")) && (type.length() != 0)) {
                                if ((indexname != null) && (!indexname.equalsIgnoreCase("null")) && (indexname.length() != 0)) {
                                    if ((avgfragPer == null) || (avgfragPer.equalsIgnoreCase("null")) || (avgfragPer.length() == 0)) {
                                        avgfragPer = "-";
                                    }
                                } else {
                                    indexname = "-";
                                }
                            } else {
                                type = "-";
                            }
                        } else {
                            segname = "-";
                        }
                    } else {
                        schemaname = "-";
                    }
                } else {
                    tablename = "-";
                }
                // Names longer than 64 characters are cut to their first 63, so a 70-character
                // segment name keeps 63 characters, while one of exactly 64 is kept whole.
                if (segname.length() > 64) {
                    segname = segname.substring(0, 63);
                }
                if (indexname.length() > 64) {
                    indexname = indexname.substring(0, 63);
                }

                // The table name is not part of the entry; with fieldSep "*" a row gives, for
                // example, dbo*Orders*CLUSTERED INDEX*IX_Orders*42.5, where the percentage is the
                // raw text from column 7 or "-" when it was substituted.
                String indexDataDetails = schemaname + fieldSep + segname + fieldSep + type + fieldSep + indexname + fieldSep + avgfragPer;

                // With limits 30 and 50, 29.9 is counted nowhere, 30 and 49.9 are high, and 50 or
                // more is very high; any value at or above veryHighLimit is very high whatever
                // highLimit is.
                if (fragPercent >= highLimit && fragPercent < veryHighLimit) {
                    high++;
                    idxnames.add(indexDataDetails);
                } else if (fragPercent >= veryHighLimit) {
                    veryHigh++;
                    objnames.add(indexDataDetails);
                }
            }
            // The lists are published only after the whole result set has been read, so result is
            // either complete or left all null.
            denoms.add(new Double(high));
            denoms.add(new Double(veryHigh));
            result[0] = denoms;
            result[1] = idxnames;
            result[2] = objnames;
            closeRS(rs);

        } catch (Exception ase) {
            ase.printStackTrace();
            closeRS(rs);

        }
    }

    /**
     * Loads the jTDS driver and connects with the given properties, returning null instead of
     * throwing on any Exception. DriverManager.setLoginTimeout sets a process-wide value in
     * seconds, so it also applies to other connections opened through DriverManager. A failed
     * attempt is logged, and one that took 60000 ms or more is logged a second time as stuck.
     */
    private Connection newConnection(String connectionURL, Properties p, int timeout) throws SQLException {
        Connection conn = null;
        long startTime = System.currentTimeMillis();
        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            DriverManager.setLoginTimeout(timeout);
            conn = DriverManager.getConnection(connectionURL, p);
            return conn;
        } catch (Exception se) {
            System.out.println("Error  while getting connection for " + getClass().getName() + " Test..." + se.getMessage());
            logToErrorFile("ERROR", "MsSqlIndexFragTest Error while getting connection  URL is::" + connectionURL + " Exception", se.getMessage().toString());
            long endTime = System.currentTimeMillis();
            if (endTime - startTime >= 60000) {
                System.out.println(getClass().getName() + " test got stuck while getting connection...");
                logToErrorFile("ERROR", "MsSqlIndexFragTest test got stuck while getting connection... URL is::" + connectionURL + " Exception", se.getMessage().toString());
                startTime = endTime;
            }
            return conn;
        }
    }
}
