/*
 * Collects SQL statement activity for each database from a Db2 snapshot table function and turns
 * the cumulative counters into rates and percentages. computeMeasures calls getSqlActivity. That
 * method opens a connection through DB2JdbcHelper, runs one query, and returns a table that maps
 * each database name to a list of seven values. computeMeasures then adds one measure set for each
 * name. Each value comes from the difference between the current counters and those stored in
 * lastValues by the previous call, so the first sight of a database reports -5 for all seven
 * values.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class is for measuring ActiveSQL statements
 */
public class IBMDb2ActivityTest
        extends GenericTest {

    /**
     * Number of values in each measure list for a database; the stored counter lists hold one
     * fewer, six.
     */
    private final static int MEASURES_COUNT = 7;
    private String user;
    private String password;
    private String dbName;
    /**
     * Maps a database name to its six cumulative counters from the last call, in the order
     * dynamic, select, UID, failed, static, DDL. The same list object is updated in place on later
     * calls.
     */
    private Hashtable lastValues;
    /**
     * Names of the databases returned by the latest snapshot query. It is replaced with a new list
     * each time the query runs, so it stays null until getSqlActivity reaches that point.
     */
    private ArrayList activeDatabases;

    /**
     * Runs a single collection. With one call there is no earlier sample, so every reported value
     * is -5.
     */
    public static void main(String[] args) {
        IBMDb2ActivityTest test = new IBMDb2ActivityTest(args);
        test.computeMeasures(new Hashtable());
    }

    /**
     * Reads the user, password and database name once from the parameters in args, and reuses them
     * for every connection.
     */
    public IBMDb2ActivityTest(String args[]) {
        super(args);
        setMeasureCount(MEASURES_COUNT);
        user = getValueForParam("user");
        password = getValueForParam("password");
        dbName = getValueForParam("database");
        this.lastValues = new Hashtable();
    }

    /**
     * Adds one set of measures for each database reported by the snapshot.
     * Databases that are not active get not-available values.
     */
    @Override
    public void computeMeasures(Hashtable metricID) {
        // Null means no connection could be opened. An empty table means the query returned no
        // rows or failed before the first row. In both cases nothing is added. The metricID
        // argument is not read.
        Hashtable measures = getSqlActivity();
        if (measures == null || measures.size() == 0) {
            return;
        }
        Enumeration keys = measures.keys();
        while (keys.hasMoreElements()) {
            String dbName = (String) keys.nextElement();
            ArrayList computedValues = (ArrayList) measures.get(dbName);
            if (activeDatabases.contains(dbName)) {
                addNewMeasure(dbName, computedValues);
            } else {
                // The replacement list has the same length, seven, as a computed one.
                ArrayList notAvailable = getNotAvailableMeasures();
                addNewMeasure(dbName, notAvailable);
            }
        }
    }

    /**
     * Reads the SQL statement counters from the database snapshot TABLE function
     * and computes rates and percentages per database against the previous run.
     */
    private Hashtable getSqlActivity() {
        // -5 marks a value that cannot be computed, the same marker this class uses everywhere.
        double selectRate = -5;
        double dynamicRate = -5;
        double uidRate = -5;
        double failedRate = -5;
        double pctDdl = -5;
        double pctFailed = -5;
        double pctUid = -5;

        ArrayList values = null;
        Statement stmt = null;
        ResultSet rs = null;

        String db = null;

        Hashtable ActivitySQLTable = new Hashtable();
        // A new helper and a new connection are created on each call, and the connection is closed
        // at the end of this method.
        DB2JdbcHelper jdbcSnapshotDB = new DB2JdbcHelper(this.targetHost, this.portNo, user, password, dbName);
        Connection conn = jdbcSnapshotDB.getConnection();
        if(conn == null){
            System.out.println("Error in getting database connection");
            return null;
        }
        // The helper picks the name of the snapshot table function from the open connection, and
        // it is spliced into the FROM clause.
        String snapshotTable = jdbcSnapshotDB.getDbSnapshotFunction(conn);
        System.out.println("snapshotTable for "+this.entity+" = "+snapshotTable);
        StringBuffer tempBuffer = new StringBuffer();

        // The innermost select adds dynamic and static statements into a total. The middle select
        // replaces a total of 0 with 1 so the ratios cannot divide by zero. The outer select
        // computes the failed, DDL and UID ratios. Only the raw counters are read back below.
        tempBuffer.append("SELECT DB_NAME, DYNAMIC_SQL_STMTS, ");
        tempBuffer.append("SELECT_SQL_STMTS, UID_SQL_STMTS, FAILED_SQL_STMTS,");
        tempBuffer.append("(FAILED_SQL_STMTS)/(TOTAL_STATIC_DYNAMIC_STMTS) AS PCT_FAILED_SQL, ");
        tempBuffer.append("(DDL_SQL_STMTS)/(TOTAL_STATIC_DYNAMIC_STMTS) AS PCT_DDL_SQL,");
        tempBuffer.append("(UID_SQL_STMTS)/(TOTAL_STATIC_DYNAMIC_STMTS) AS PCT_UID_SQL,");
        tempBuffer.append("STATIC_SQL_STMTS, DDL_SQL_STMTS ");
        tempBuffer.append("FROM  ( SELECT DB_NAME, DDL_SQL_STMTS,");
        tempBuffer.append("CASE TOTAL_STATIC_DYNAMIC_STMTS WHEN 0 THEN 1 ELSE TOTAL_STATIC_DYNAMIC_STMTS END AS ");
        tempBuffer.append(" TOTAL_STATIC_DYNAMIC_STMTS,STATIC_SQL_STMTS, DYNAMIC_SQL_STMTS,");
        tempBuffer.append(" FAILED_SQL_STMTS, SELECT_SQL_STMTS, UID_SQL_STMTS ");
        tempBuffer.append("FROM (SELECT DB_NAME, DDL_SQL_STMTS, ");
        tempBuffer.append("(DYNAMIC_SQL_STMTS + STATIC_SQL_STMTS) AS TOTAL_STATIC_DYNAMIC_STMTS, ");
        tempBuffer.append("DYNAMIC_SQL_STMTS, STATIC_SQL_STMTS, FAILED_SQL_STMTS, SELECT_SQL_STMTS, UID_SQL_STMTS ");
        tempBuffer.append("FROM TABLE(");
        tempBuffer.append(snapshotTable);
        tempBuffer.append(") AS T\t) B\t) A");


        // Rebuilt before the query, so it lists only the databases present in this snapshot.
        this.activeDatabases = new ArrayList();
        try {
            stmt = conn.createStatement();
            String query = tempBuffer.toString();
            System.out.println(query);
            rs = stmt.executeQuery(query);
            // These values are declared outside the row loop. A database seen for the first time
            // has its rates and percentages set back to -5 rather than those of the previous row.
            ArrayList lastValue = null;
            double prevDynamicSQL;
            double prevSelectSQL;
            double prevStaticSQL;
            double prevFailedSQL;
            double prevUidSQL;
            double prevDdlSQL;
            while (rs.next()) {
                db = rs.getString("DB_NAME");
                double dynamicSQL = rs.getDouble("DYNAMIC_SQL_STMTS");
                double selectSQL = rs.getDouble("SELECT_SQL_STMTS");
                double uidSQL = rs.getDouble("UID_SQL_STMTS");
                double failedSQLStmt = rs.getDouble("FAILED_SQL_STMTS");
                double staticSQL = rs.getDouble("STATIC_SQL_STMTS");
                double ddlSQL = rs.getDouble("DDL_SQL_STMTS");

                this.activeDatabases.add(db);
                // A stored list means a previous call saw this database, so deltas can be taken.
                lastValue = (ArrayList) lastValues.get(db);
                if (lastValue != null) {
                    prevDynamicSQL = ((Double) lastValue.get(0)).doubleValue();
                    prevSelectSQL = ((Double) lastValue.get(1)).doubleValue();
                    prevUidSQL = ((Double) lastValue.get(2)).doubleValue();
                    prevFailedSQL = ((Double) lastValue.get(3)).doubleValue();
                    prevStaticSQL = ((Double) lastValue.get(4)).doubleValue();
                    prevDdlSQL = ((Double) lastValue.get(5)).doubleValue();

                    // Counters are cumulative, so each delta is the work done since the previous
                    // call. A negative delta gives a negative rate, which is then reported as -5.
                    double deltaSelect = selectSQL - prevSelectSQL;
                    double deltaDynamic = dynamicSQL - prevDynamicSQL;
                    double deltaStatic = staticSQL - prevStaticSQL;
                    double deltaFailed = failedSQLStmt - prevFailedSQL;
                    double deltaUid = uidSQL - prevUidSQL;
                    double deltaDdl = ddlSQL - prevDdlSQL;

                    // A rate is the delta per unit of timeSinceLastTest. Dynamic counters going
                    // from 1000 to 1300 with timeSinceLastTest 60 give a rate of 5. An interval
                    // that is not positive yields -1, which the following line maps to -5.
                    if (timeSinceLastTest > 0) {
                        dynamicRate = deltaDynamic / timeSinceLastTest;
                    } else {
                        dynamicRate = -1;
                    }
                    dynamicRate = dynamicRate < 0 ? -5 : dynamicRate;

                    if (timeSinceLastTest > 0) {
                        selectRate = deltaSelect / timeSinceLastTest;
                    } else {
                        selectRate = -1;
                    }
                    selectRate = selectRate < 0 ? -5 : selectRate;
                    if (timeSinceLastTest > 0) {
                        uidRate = deltaUid / timeSinceLastTest;
                    } else {
                        uidRate = -1;
                    }
                    uidRate = uidRate < 0 ? -5 : uidRate;
                    if (timeSinceLastTest > 0) {
                        failedRate = deltaFailed / timeSinceLastTest;
                    } else {
                        failedRate = -1;
                    }
                    failedRate = failedRate < 0 ? -5 : failedRate;
                    // Percentages use the interval's static plus dynamic statements as the base: 3
                    // failed out of 100 static and 200 dynamic gives pctFailed 1. With no
                    // statements in the interval, all three percentages are 0, not -5.
                    double totalSQL = deltaStatic + deltaDynamic;
                    if (totalSQL > 0) {
                        pctFailed = 100 * (deltaFailed / totalSQL);
                    } else {
                        pctFailed = 0;
                    }
                    if (totalSQL > 0) {
                        pctDdl = 100 * (deltaDdl / totalSQL);
                    } else {
                        pctDdl = 0;
                    }
                    if (totalSQL > 0) {
                        pctUid = 100 * (deltaUid / totalSQL);
                    } else {
                        pctUid = 0;
                    }
                    // The stored counters are overwritten only after the deltas have been computed
                    // from them.
                    lastValue.set(0, new Double(dynamicSQL));
                    lastValue.set(1, new Double(selectSQL));
                    lastValue.set(2, new Double(uidSQL));
                    lastValue.set(3, new Double(failedSQLStmt));
                    lastValue.set(4, new Double(staticSQL));
                    lastValue.set(5, new Double(ddlSQL));
                } else {
                    dynamicRate = selectRate = uidRate = failedRate = pctFailed = pctDdl = pctUid = -5;
                    // Only the raw counters are stored on first sight, and their order must match
                    // the indexes read above.
                    lastValue = new ArrayList(MEASURES_COUNT - 1);
                    lastValue.add(new Double(dynamicSQL));
                    lastValue.add(new Double(selectSQL));
                    lastValue.add(new Double(uidSQL));
                    lastValue.add(new Double(failedSQLStmt));
                    lastValue.add(new Double(staticSQL));
                    lastValue.add(new Double(ddlSQL));
                }
                this.lastValues.put(db, lastValue);
                // Values in order: dynamic rate, select rate, UID rate, failed rate, failed %, DDL
                // %, UID %.
                ArrayList arr = new ArrayList(MEASURES_COUNT);
                arr.add(new Double(dynamicRate));
                arr.add(new Double(selectRate));
                arr.add(new Double(uidRate));
                arr.add(new Double(failedRate));
                arr.add(new Double(pctFailed));
                arr.add(new Double(pctDdl));
                arr.add(new Double(pctUid));
                ActivitySQLTable.put(db, arr);
            }
        } catch (Exception e) {
            // After an exception, the rows already processed stay in the returned table and their
            // counters stay in lastValues.
            e.printStackTrace();
            System.out.println("Exception occured in Db2SqlActTest " + e);
        } finally {
            jdbcSnapshotDB.closeStatement(stmt);
            jdbcSnapshotDB.closeResultSet(rs);
        }
        // The connection is closed after the try block, following the statement and result set.
        jdbcSnapshotDB.closeConnection(conn);
        return ActivitySQLTable;
    }

    /**
     * Builds a list with -5 in each of its seven slots, used for a database not found in
     * activeDatabases.
     */
    private ArrayList getNotAvailableMeasures() {
        ArrayList a = new ArrayList(MEASURES_COUNT);
        for (int i = 0; i < MEASURES_COUNT; i++) {
            a.add(new Double(-5));
        }
        return a;
    }
}
