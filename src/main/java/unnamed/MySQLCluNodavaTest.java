/*
 * Checks the availability and response of each member of a MySQL InnoDB cluster. A run connects to
 * the configured server and reads its version. For a version naming both ndb and cluster it
 * reports seven -5 placeholders; otherwise, when the cluster metadata lists a cluster, it reads
 * each member's host:port from the instances table and opens a separate JDBC connection to it. Per
 * member it reports seven values: overall availability, total time, connection availability and
 * time, query availability, query time and instance row count. Connection errors are stored per
 * host in nodeHash, which MySQLCluNodavaTest_DD reads for detail lines and freeTest empties.
 */
package unnamed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class MySQLCluNodavaTest extends EgMySQLCluBase {

    /**
     * Creates an empty nodeHash, then fills the class-wide fieldSep from the agent's DD separator
     * using double-checked locking on sync0, so only a constructor that still finds it empty
     * inside the lock sets it; needAgentlessDD and isNewDynamicInfoTest are inherited flags set
     * for this test.
     */
    public MySQLCluNodavaTest(String args[]) {
        super(args);
        nodeHash = new Hashtable();
        setMeasureCount(measureCount);
        if (fieldSep.length() == 0) {
            synchronized (sync0) {
                if (fieldSep.length() == 0) {
                    EgTesterInfo agent = new EgTesterInfo("agent");
                    fieldSep = agent.getDDSeparator1();
                }
            }
        }
        needAgentlessDD = true;
        isNewDynamicInfoTest = true;
    }

    /**
     * isDebbuger true suppresses the addNewMeasure calls so results are only printed; the main
     * server's result set, statement and connection are closed in the finally block however the
     * method leaves.
     */
    public void debugComputeMeasures(Hashtable argHash, boolean isDebbuger) {
        Connection conn = null;
        Connection conn1 = null;
        Statement stmt = null;
        Statement stmt1 = null;
        ResultSet rs = null;
        ResultSet rs1 = null;
        ArrayList hostPortList = new ArrayList();
        ArrayList errorList = new ArrayList();
        try {
            conn = getConnection((new StringBuilder("jdbc:mysql://")).append(targetHost).append(":").append(portNo).append("/").append(db).append("?serverTimezone=UTC").toString(), userName, password);
            // A null connection from the inherited getConnection ends the run with no measures.
            if (conn == null) {
                putErrorMessageToLogfile("connection is null");
                return;
            }
            try {
                stmt = conn.createStatement();
            } catch (SQLException e) {
                putErrorMessageToLogfile("MySQL Cluster Availability Failed to Create Statement");
                printOutStackTrace("Error: MySQL Cluster Availability Failed to Create Statement", e);
                closeConn(conn);
                return;
            }
            String versionQuery = "select @@version";
            String query = "select * from mysql_innodb_cluster_metadata.clusters";
            rs = stmt.executeQuery(versionQuery);
            String versionString = "";
            // Keeps the last row's value; select @@version returns a single row holding the server
            // version string.
            while (rs.next())
                versionString = rs.getString(1);
            printOut((new StringBuilder("versionString :")).append(versionString).toString());
            closeRs(rs);
            // A null or blank version ends the run with no measures at all.
            if (versionString == null || versionString.trim().length() <= 0)
                return;
            // The seven -5 values go out without a host key and match the seven-value layout of a
            // per-member measure.
            if (versionString.indexOf("ndb") > -1 && versionString.indexOf("cluster") > -1) {
                ArrayList measureList = new ArrayList();
                measureList.add(new Double(-5D));
                measureList.add(new Double(-5D));
                measureList.add(new Double(-5D));
                measureList.add(new Double(-5D));
                measureList.add(new Double(-5D));
                measureList.add(new Double(-5D));
                measureList.add(new Double(-5D));
                if (!isDebbuger)
                    addNewMeasure(measureList);
                printOut((new StringBuilder("Adding measureList ")).append(measureList).toString());
            } else {
                // isInnoDB and isInnoDBCluster are instance fields; nothing here resets
                // isInnoDBCluster, so once a run finds a cluster row, later runs query the
                // instances table even if the clusters table is empty.
                isInnoDB = true;
                rs = stmt.executeQuery(query);
                String cluster_iD = "";
                String clusterInfo = "";
                // Any row in the clusters table marks the server as part of an InnoDB cluster.
                while (rs.next()) {
                    clusterInfo = rs.getString(2);
                    isInnoDBCluster = true;
                }
                closeRs(rs);
                // query now holds the instances query, which both supplies the member addresses
                // and is the test query later run on each member.
                query = "select * from mysql_innodb_cluster_metadata.instances";
                printOut((new StringBuilder("query :")).append(query).toString());
                if (isInnoDBCluster) {
                    rs = stmt.executeQuery(query);
                    while (rs.next()) {
                        String hostPort = "";
                        // Column 5 of the instances table is read as the member's host:port
                        // address.
                        hostPort = rs.getString(5);
                        ArrayList availableNodesList = new ArrayList();
                        hostPortList.add(hostPort);
                    }
                    // The main connection is closed before the members are contacted; the finally
                    // block closes it again on exit.
                    closeRs(rs);
                    closeStmt(stmt);
                    closeConn(conn);
                    String conn1Message = null;
                    for (int i = 0; i < hostPortList.size(); i++) {
                        // These defaults describe an unreachable member, giving [0, -5, 0, -5, -5,
                        // -5, -5] in the measure order used below.
                        double nodeAvailable = 0.0D;
                        double nodeTimeTaken = 0.0D;
                        double connTimeTaken = -5D;
                        double stmtAvailable = -5D;
                        double stmtTimeTaken = -5D;
                        double stmtRowsSelected = -5D;
                        conn1 = null;
                        stmt1 = null;
                        rs1 = null;
                        double availability1 = 0.0D;
                        double stmtTimeTaken1 = -5D;
                        String hostAndPort = (String) hostPortList.get(i);
                        printOut((new StringBuilder("hostAndPort :")).append(hostAndPort).toString());
                        String host = "";
                        String port = "";
                        // Each pass consumes two tokens, so an address with several
                        // colon-separated pairs keeps the last pair, and one without a colon makes
                        // the second nextToken throw, ending the whole run through the outer
                        // catch.
                        for (StringTokenizer tokens = new StringTokenizer(hostAndPort, ":"); tokens.hasMoreTokens(); ) {
                            host = tokens.nextToken();
                            port = tokens.nextToken();
                        }

                        String url = (new StringBuilder("jdbc:mysql://")).append(host).append(":").append(port).append("/").append(db).append("?").append("serverTimezone=UTC").toString();
                        printOut((new StringBuilder("url :")).append(url).toString());
                        try {
                            // Members are reached through DriverManager directly with the same
                            // database, user and password as the main server.
                            conn1 = DriverManager.getConnection(url, userName, password);
                            nodeAvailable = 100D;
                        } catch (Exception e) {
                            // errorList is one list for the whole run, so each failed host's
                            // nodeHash entry points to it and holds the traces of every failure
                            // recorded so far in this run.
                            errorList.add(EgInstallInfo.getStackTraceAsString(e));
                            nodeHash.put(host, errorList);
                        }
                        long connStartTime_nd = 0L;
                        long connEndTime_nd = 0L;
                        // availability1 follows connection success and decides below whether the
                        // total time is computed.
                        if (nodeAvailable == 100D)
                            availability1 = 100D;
                        connStartTime_nd = System.currentTimeMillis();
                        try {
                            if (conn1 != null) {
                                connEndTime_nd = System.currentTimeMillis();
                                connTimeTaken = ((double) connEndTime_nd - (double) connStartTime_nd) / 1000D;
                                try {
                                    stmt1 = conn1.createStatement();
                                } catch (Exception e) {
                                    putErrorMessageToLogfile("MySQL Cluster Node Availability Failed to Create Statement");
                                    printOutStackTrace("Error: MySQL Cluster Node Availability Failed to Create Statement", e);
                                    closeConn(conn);
                                }
                                // Query time covers only executeQuery, from just before the call
                                // until a result set is returned.
                                long nodeStartTime_stmt = System.currentTimeMillis();
                                if (stmt1 != null)
                                    rs1 = stmt1.executeQuery(query);
                                // A result set marks the query as available and its rows are
                                // counted one by one; an error while counting resets the count to
                                // 0 but keeps the query marked available.
                                if (rs1 != null) {
                                    stmtRowsSelected = 0.0D;
                                    stmtAvailable = 100D;
                                    long nodeEndTime_nd = System.currentTimeMillis();
                                    stmtTimeTaken = ((double) nodeEndTime_nd - (double) nodeStartTime_stmt) / 1000D;
                                    try {
                                        for (; rs1.next(); stmtRowsSelected++) ;
                                        closeRs(rs1);
                                        closeStmt(stmt1);
                                        closeConn(conn1);
                                    } catch (Exception e) {
                                        stmtRowsSelected = 0.0D;
                                    }
                                } else {
                                    stmtAvailable = 0.0D;
                                    stmtTimeTaken = -5D;
                                }
                                long connEndTime_nd1 = System.currentTimeMillis();
                                // Total time runs from connStartTime_nd until after the rows are
                                // counted and the member's resources closed.
                                if (availability1 == 100D)
                                    stmtTimeTaken1 = ((double) connEndTime_nd1 - (double) connStartTime_nd) / 1000D;
                                else
                                    stmtTimeTaken1 = -5D;
                            }
                        } catch (Exception e) {
                            // Errors after the member connection opened are logged as INFO with
                            // targetHost and reportingName; values already set are still reported
                            // below.
                            String conn1Error = e.toString();
                            logToErrorFile("INFO :", entity, (new StringBuilder("Exception occured in  targetHost ")).append(targetHost).append(" Error::").append(conn1Error).append(" reportingName :").append(reportingName).toString());
                            closeRs(rs1);
                            closeStmt(stmt1);
                            closeConn(conn1);
                        } finally {
                            closeRs(rs1);
                            closeStmt(stmt1);
                            closeConn(conn1);
                        }
                        // Example for a reachable member whose query returns 3 rows: [100, total
                        // time, 100, connection time, 100, query time, 3].
                        ArrayList measureList = new ArrayList();
                        measureList.add(new Double(availability1));
                        measureList.add(new Double(stmtTimeTaken1));
                        measureList.add(new Double(nodeAvailable));
                        measureList.add(new Double(connTimeTaken));
                        measureList.add(new Double(stmtAvailable));
                        measureList.add(new Double(stmtTimeTaken));
                        measureList.add(new Double(stmtRowsSelected));
                        // Measures are keyed by host, the same key under which connection errors
                        // are stored in nodeHash.
                        if (!isDebbuger)
                            addNewMeasure(host, measureList);
                        printOut((new StringBuilder("Adding  measure info: ")).append(host).append(",measureList ").append(measureList).toString());
                    }

                }
            }
        } catch (Exception e) {
            // Any other error, such as a failed query on the main server, prints the stack trace
            // and ends the run; members not yet reached get no measure.
            e.printStackTrace();
            return;
        } finally {
            closeRs(rs);
            closeStmt(stmt);
            closeConn(conn);
        }
        return;
    }

    /**
     * Discards the recorded connection errors by replacing nodeHash with a new table.
     */
    public void freeTest() {
        nodeHash = new Hashtable();
    }

    public void computeMeasures(Hashtable argHash) {
        debugComputeMeasures(argHash, false);
    }

    /**
     * Runs a single debug pass with isDebbuger true.
     */
    public static void main(String args[]) {
        MySQLCluNodavaTest test = new MySQLCluNodavaTest(args);
        test.debugComputeMeasures(new Hashtable(), true);            
    }

    /**
     * Connection error traces keyed by member host, read by MySQLCluNodavaTest_DD; keys accumulate
     * across runs until freeTest replaces the table.
     */
    public Hashtable nodeHash;
    /**
     * Class-wide separator, filled from EgTesterInfo by the first constructor that finds it empty.
     */
    protected static String fieldSep = new String("");
    /**
     * Lock object guarding the one-time fill of fieldSep.
     */
    protected static String sync0 = new String("x");
    private boolean isInnoDB = false;
    private boolean isInnoDBCluster = false;

}
