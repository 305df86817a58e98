/*
 * Collects PostgreSQL index usage counters from pg_stat_user_indexes in each selected database on
 * one host and reports them as change rates between successive runs, plus a summary. The
 * constructor reads parameters, normalises them and builds the connection properties and query.
 * computeMeasures gets the database list through PgHelper and applies the include and exclude
 * lists. For each database it sums the counters per "database:table" key and compares them with
 * the snapshot kept in preHash. It then hands each three-value list (index scans, index rows read,
 * index rows fetched) to addNewMeasure, followed by a "Summary" list. preHash lives as long as the
 * instance, so rates appear only from the second comparison of a key onward.
 */
package unnamed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

public class PgIndexStatsTest extends GenericTest
{
    private String pgsqlURL = "";
    private String pgsqlUser = "";
    private String pgsqlPW = "";
    private String pgsqlDbName = "";
    private String ssl = "false";
    private String debugFlag = "";
    private String includeDB = "";
    private String excludeDB = "";
    private String query = "";
    private String pgsqlDriver = "";
    /**
     * Snapshot of earlier counters keyed "database:table", each value a three-Double list in query
     * column order; entries are overwritten, never removed, so a table that disappears keeps its
     * last values.
     */
    private Hashtable preHash = new Hashtable();
    /**
     * Replaced with a fresh table for each database inside computeMeasures, so it only ever holds
     * the rows of the database being processed.
     */
    private Hashtable curHash = null;
    /**
     * curList and preList are reused as scratch holders while comparing keys; their values between
     * calls carry no meaning.
     */
    private ArrayList curList = null;
    private ArrayList preList = null;
    private Properties props = null;
    private boolean debug = false;
    private PgHelper help = null;

    public PgIndexStatsTest(String[] args) {
        super(args);
        help = new PgHelper(args);
        // Three matches the three values every measure list carries, in the order scans, rows
        // read, rows fetched.
        setMeasureCount(3);
        isDynamicInfoTest = true;

        props = new Properties();
        curList = new ArrayList();
        preList = new ArrayList();

        pgsqlUser = getValueForParam("username");
        pgsqlPW = getValueForParam("password");
        pgsqlDbName = getValueForParam("dbName");
        debugFlag = getValueForParam("debug");
        ssl = getValueForParam("ssl");
        includeDB  = getValueForParam("include_db");
        excludeDB  = getValueForParam("exclude_db");

        // Columns are read back by position 1 to 6, so their order here must not change. The
        // idx_scan > 0 filter means an index that has never been scanned yields no row and
        // contributes nothing to its table's key.
        StringBuffer strBuf = new StringBuffer("SELECT schemaname schema_name, relname object_name, ");
        strBuf.append("indexrelname index_name, idx_scan num_idx_scan, idx_tup_read num_idx_row_read, ");
        strBuf.append("idx_tup_fetch num_idx_row_fetch FROM pg_stat_user_indexes where idx_scan > 0");
        query = strBuf.toString();

        pgsqlDriver = "org.postgresql.Driver" ;

        ResultSet rs = null;
        
        // The strings "NULL" and "none", in any case, are treated like a missing value and become
        // empty.
        if ((pgsqlUser == null) || (pgsqlUser.equalsIgnoreCase("NULL") || pgsqlUser.equalsIgnoreCase("none"))) {
            pgsqlUser = "";
        }

        if ((pgsqlDbName == null) || (pgsqlDbName.equalsIgnoreCase("NULL") || pgsqlDbName.equalsIgnoreCase("none"))) {
            pgsqlDbName = "";
        }

        if ((pgsqlPW == null) || (pgsqlPW.equalsIgnoreCase("NULL") || pgsqlPW.equalsIgnoreCase("none"))) {
            pgsqlPW = "";
        }

        // Only "true" or "yes", case-insensitive, switch debug output on; any other value,
        // including null, leaves it off.
        if (debugFlag == null)
            debug = false;
        else if ((debugFlag != null) && (debugFlag.equalsIgnoreCase("true") || debugFlag.equalsIgnoreCase("yes")))
            debug = true;
        else
            debug = false;

        // Unlike the credentials, the include and exclude lists normalise to the sentinel "none",
        // which computeMeasures tests for before using them.
        if ((includeDB == null) || (includeDB.equalsIgnoreCase("NULL") || includeDB.equalsIgnoreCase("none"))) {
            includeDB = "none";
        }

        if ((excludeDB == null) || (excludeDB.equalsIgnoreCase("NULL") || excludeDB.equalsIgnoreCase("none"))) {
            excludeDB = "none";
        }

        // This is the URL used to discover databases. computeMeasures builds a separate URL per
        // database.
        pgsqlURL = "jdbc:postgresql://" + targetHost + ":" + portNo + "/" + pgsqlDbName;

        // The same properties serve both database discovery and every per-database connection, so
        // one login must work on all databases.
        props.setProperty("user", pgsqlUser);
        props.setProperty("password", pgsqlPW);

        // The ssl property is set only for "true"; any other value leaves the driver default.
        if ((ssl != null) && (ssl.equalsIgnoreCase("true"))) {
            props.setProperty("ssl", ssl);
        }
    }

    @Override
    public void computeMeasures(Hashtable hashResultsTable) {
        Connection conn = null;
        Statement st = null;
        ResultSet rs = null;
        ArrayList dbList = null;
        // A null or empty list ends the call at once, before any measure, including Summary, is
        // added.
        dbList = help.getDBName(pgsqlDriver, props, pgsqlURL);
        
        if (dbList == null || dbList.size() <= 0) { return; }

        // A non-"none" include list replaces the discovered names entirely, e.g. "shop,crm" gives
        // [shop, crm]. Names not present on the host just fail to connect later and are logged.
        if ((includeDB != null) && (!(includeDB.equalsIgnoreCase("none")))) {
            dbList.clear();
            StringTokenizer strToken = new StringTokenizer(includeDB,",");
            while (strToken.hasMoreTokens()) {
                dbList.add(strToken.nextToken());
            }
        }

        // Each token removes the first exactly equal entry, case-sensitive and untrimmed, so "a,
        // b" removes "a" and " b", not "b".
        if ((excludeDB != null) && (!(excludeDB.equalsIgnoreCase("none")))) {
            StringTokenizer strToken = new StringTokenizer(excludeDB,",");
            while (strToken.hasMoreTokens()) {
                dbList.remove(strToken.nextToken());
            }
        }

        // Totals span all databases and grow only from non-negative differences, so -5
        // placeholders never reach the Summary.
        double numberIndexScanTotal = 0;
        double numberIndexRowScanTotal = 0;
        double numberIndexRowFetchTotal = 0;

        for (int i = 0; i < dbList.size(); i++) {
            conn = null;
            String dbNameOnHost = (String) dbList.get(i);
            // This local URL shadows the discovery URL held in the field and points at the current
            // database.
            String pgsqlURL = "jdbc:postgresql://" + targetHost + ":" + portNo + "/" + dbNameOnHost;
            try {
                Class.forName(pgsqlDriver);
                try {
                    // Connection errors are swallowed here; the null check below logs them at INFO
                    // and moves on to the next database.
                    conn = DriverManager.getConnection(pgsqlURL, props);
                } catch (Exception e) {}
                if (conn == null) {
                    logToErrorFile("INFO", (entity + " Connection is null for Database:" + dbNameOnHost),
                                   ("targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo));
                    continue;
                }
                try {
                    st = conn.createStatement();
                } catch (Exception e) {
                    closeST(st);
                    closeConn(conn);
                    e.printStackTrace();
                    continue;
                }
                // Several indexes on one table share a key and are summed. For example, two
                // indexes on table orders in database shop with idx_scan 10 and 4 give
                // "shop:orders" → [14.0, …].
                curHash = new Hashtable();
                rs = st.executeQuery(query);

                while (rs.next()) {
                    ArrayList indexInfo = new ArrayList();

                    String schemaName = rs.getString(1);
                    String objectName = rs.getString(2);
                    String indexName = rs.getString(3);
                    String numberIndexScanCount = rs.getString(4);
                    String numberIndexRowScanCount = rs.getString(5);
                    String numberIndexRowFetchCount = rs.getString(6);

                    // Null, "null", empty or "NaN" text becomes "0", so the Double parsing below
                    // does not fail on a missing counter.
                    numberIndexScanCount = ((numberIndexScanCount == null ||
                                             numberIndexScanCount.equalsIgnoreCase("null") ||
                                             numberIndexScanCount.equalsIgnoreCase("") ||
                                             numberIndexScanCount.equalsIgnoreCase("NaN") ||
                                             (numberIndexScanCount.length() == 0)) ? "0" : numberIndexScanCount);
                    numberIndexRowScanCount = ((numberIndexRowScanCount == null ||
                                                numberIndexRowScanCount.equalsIgnoreCase("null") ||
                                                numberIndexRowScanCount.equalsIgnoreCase("") ||
                                                numberIndexRowScanCount.equalsIgnoreCase("NaN") ||
                                                (numberIndexRowScanCount.length() == 0)) ? "0" : numberIndexRowScanCount);
                    numberIndexRowFetchCount = ((numberIndexRowFetchCount == null ||
                                                 numberIndexRowFetchCount.equalsIgnoreCase("null") ||
                                                 numberIndexRowFetchCount.equalsIgnoreCase("") ||
                                                 numberIndexRowFetchCount.equalsIgnoreCase("NaN") ||
                                                 (numberIndexRowFetchCount.length() == 0)) ? "0" : numberIndexRowFetchCount);

                    // A repeated key means another index of the same table. The three running sums
                    // are rebuilt into a new list and stored under the same key.
                    if (curHash.containsKey(dbNameOnHost + ":" + objectName)) {
                        ArrayList tmpAList = (ArrayList) curHash.get(dbNameOnHost + ":" + objectName);
                        double tmpNumberIndexScanCount = ((Double) tmpAList.get(0)).doubleValue();
                        double tmpNumberIndexRowScanCount = ((Double) tmpAList.get(1)).doubleValue();
                        double tmpNumberIndexRowFetchCount = ((Double) tmpAList.get(2)).doubleValue();
                        ArrayList tmpList = new ArrayList();
                        tmpNumberIndexScanCount = (tmpNumberIndexScanCount + Double.parseDouble(numberIndexScanCount));
                        tmpNumberIndexRowScanCount = (tmpNumberIndexRowScanCount + Double.parseDouble(numberIndexRowScanCount));
                        tmpNumberIndexRowFetchCount = (tmpNumberIndexRowFetchCount + Double.parseDouble(numberIndexRowFetchCount));
                        tmpList.add(new Double(tmpNumberIndexScanCount));
                        tmpList.add(new Double(tmpNumberIndexRowScanCount));
                        tmpList.add(new Double(tmpNumberIndexRowFetchCount));
                        curHash.put((dbNameOnHost + ":" + objectName), tmpList);
                    } else {
                        indexInfo.add(new Double(numberIndexScanCount));
                        indexInfo.add(new Double(numberIndexRowScanCount));
                        indexInfo.add(new Double(numberIndexRowFetchCount));
                        curHash.put((dbNameOnHost + ":" + objectName), indexInfo);
                    }
                }

                if ((curHash != null) && (curHash.size() > 0)) {
                    Set set = curHash.keySet();
                    Iterator ittt = set.iterator();
                    while (ittt.hasNext()) {
                        String info = (String) ittt.next();
                        // When preHash is empty, each key gets a -5 triple. When it holds entries
                        // but lacks this key, preList is null and the key is reported not at all
                        // in this pass.
                        if ((preHash != null) && (preHash.size() > 0)) {
                            curList = (ArrayList) curHash.get(info);
                            preList = (ArrayList) preHash.get(info);
                            if ((preList != null) && (curList != null)) {
                                ArrayList measureList = new ArrayList();
                                double tmpNumberIndexScanCount = ((Double) curList.get(0)).doubleValue();
                                double tmpNumberIndexRowScanCount = ((Double) curList.get(1)).doubleValue();
                                double tmpNumberIndexRowFetchCount = ((Double) curList.get(2)).doubleValue();
                                double preTmpNumberIndexScanCount = ((Double) preList.get(0)).doubleValue();
                                double preTmpNumberIndexRowScanCount = ((Double) preList.get(1)).doubleValue();
                                double preTmpNumberIndexRowFetchCount = ((Double) preList.get(2)).doubleValue();
                                double numberIndexScanDiff = 0, numberIndexRowScanDiff = 0, numberIndexRowFetchDiff = 0;

                                // Each counter is compared separately, so one invalid value does
                                // not hide the other two.
                                numberIndexScanDiff = getDiff(tmpNumberIndexScanCount, preTmpNumberIndexScanCount);
                                numberIndexRowScanDiff = getDiff(tmpNumberIndexRowScanCount, preTmpNumberIndexRowScanCount);
                                numberIndexRowFetchDiff = getDiff(tmpNumberIndexRowFetchCount, preTmpNumberIndexRowFetchCount);

                                // A negative difference is reported as -5 and left out of the
                                // total.
                                if (numberIndexScanDiff >= 0) {
                                    numberIndexScanTotal += numberIndexScanDiff;
                                    measureList.add(new Double(numberIndexScanDiff));
                                } else {
                                    measureList.add(new Double(-5));
                                }

                                if (numberIndexRowScanDiff >= 0) {
                                    numberIndexRowScanTotal += numberIndexRowScanDiff;
                                    measureList.add(new Double(numberIndexRowScanDiff));
                                } else {
                                    measureList.add(new Double(-5));
                                }

                                if (numberIndexRowFetchDiff >= 0) {
                                    numberIndexRowFetchTotal += numberIndexRowFetchDiff;
                                    measureList.add(new Double(numberIndexRowFetchDiff));
                                } else {
                                    measureList.add(new Double(-5));
                                }
                                if (debug) {
                                    System.out.println("[PgIndexStatsTest]====> info====>"+ info + "=====>measureList====>" + measureList);
                                }
                                addNewMeasure(info, measureList);
                            }
                        } else {
                            // -5 in all three positions marks that no earlier snapshot exists yet
                            // to compare against.
                            ArrayList measureList = new ArrayList();
                            measureList.add(new Double(-5));
                            measureList.add(new Double(-5));
                            measureList.add(new Double(-5));
                            if (debug) {
                                System.out.println("[PgIndexStatsTest]====> info====>"+ info + "=====>measureList====>" + measureList);
                            }
                            addNewMeasure(info, measureList);
                        }
                    }
                }

                // The snapshot is stored after reporting so the next comparison uses these values.
                // Because this happens per database, later databases in the same call already see
                // a non-empty preHash.
                if ((curHash != null) && (curHash.size() > 0)) {
                    Set set = curHash.keySet();
                    Iterator ittt = set.iterator();
                    while (ittt.hasNext()) {
                        String info = (String) ittt.next();
                        ArrayList curList = (ArrayList) curHash.get(info);
                        preHash.put(info, curList);
                    }
                }
                // These resources are closed again in finally; the helpers catch any exception
                // from closing twice.
                closeRS(rs);
                closeST(st);
                closeConn(conn);
            } catch (Exception e) {
                logToErrorFile("ERROR", (entity + " compute Measure()  Exception while uploading "), e.toString());
                e.printStackTrace();
            } finally { 
                  try {
                      closeRS(rs);
                      closeST(st);
                      closeConn(conn);
                  } catch (Exception e) {
                      e.printStackTrace();
                  }
            } 
        }
        // The Summary is added even when every database failed, and then carries zeros.
        ArrayList measureList = new ArrayList();
        measureList.add(new Double(numberIndexScanTotal));
        measureList.add(new Double(numberIndexRowScanTotal));
        measureList.add(new Double(numberIndexRowFetchTotal));
        addNewMeasure("Summary", measureList);
    }

    // Rate of change since the last run; -5 marks an invalid result
    private double getDiff(double current, double previous) {
        // Example: previous 100, current 160, timeSinceLastTest 30 gives (160 - 100) / 30 = 2.0. A
        // decrease, such as after a counter reset, or a negative previous value returns 0, not -5.
        double result = 0;
        if (previous >= 0 && current >= previous) {
            result = current - previous;
            if (timeSinceLastTest > 0) result = result / timeSinceLastTest;
            if (result < 0) result = -5;
        }
        return result;
    }

    /**
     * Assigning null affects only the parameter copy; the caller's variable still holds the closed
     * object.
     */
    void closeRS(ResultSet resultSetToClose) {
        try {
            if (resultSetToClose != null) {resultSetToClose.close();}
            resultSetToClose = null;
        } catch (Exception e) { resultSetToClose = null; }
    }

    void closeST(Statement stmtToClose) {
        try {
            if (stmtToClose != null) {stmtToClose.close();}
            stmtToClose = null;
        } catch (Exception e) { stmtToClose = null; }
    }

    void closeConn(Connection connToClose) {
        try {
            if (connToClose != null) {connToClose.close();}
            connToClose = null;
        } catch (Exception e) { connToClose = null; }
    }

    /**
     * A fresh instance starts with an empty preHash, so this single pass reports -5 placeholders
     * for the first database's keys, skips keys of later databases, and ends with a zero Summary.
     */
    public static void main(String[] args) {
        PgIndexStatsTest test = new PgIndexStatsTest(args);
        test.computeMeasures(new Hashtable());
    }
}
