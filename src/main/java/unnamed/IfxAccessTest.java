/*
 * Collects Informix sequential-scan and sort measures from the server profile and SQL trace
 * tables, and builds drill-down rows for the statements that sorted most. Each computeMeasures
 * call opens a connection through InformixDbHelper, reads the latest traced finish time and the
 * seqscans counter, and, after the first call, queries traced statements that finished after the
 * previous call's latest finish time. Rates come from differences against prevSeqScans and
 * prevRunTime, which each run that reaches addNewMeasure updates, so the first call only primes
 * that state. Sort drill-down rows are appended to diskSortsDDList and memSortsDDList, which
 * IfxAccessTest_DD reads back.
 */
package unnamed;

import com.egurkha.util.EgSorter;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class IfxAccessTest extends GenericTest {

    public String instance;

    public String user;

    public String pwd = "";

    public String dblocale;

    public String clientlocale = "none";

    /**
     * Stays true until the first run that gets past statement creation; while true, the sort query
     * is skipped and -5.0 is reported for every computed measure.
     */
    private boolean isFirstTime = true;

    /**
     * Separator-joined rows for up to five statements per run with a positive disk-sort count,
     * appended by computeMeasures and read by IfxAccessTest_DD.Disk_sort_rate_dd.
     */
    public ArrayList diskSortsDDList = new ArrayList();

    /**
     * Same layout as diskSortsDDList, filled from statements with a positive memory-sort count and
     * read by IfxAccessTest_DD.Memory_sort_rate_dd.
     */
    public ArrayList memSortsDDList = new ArrayList();

    /**
     * Latest sql_finishtime seen by the previous run; it is the lower bound of the next run's sort
     * query window, starting at 0.0.
     */
    private double prevRunTime = 0.0;

    /**
     * Cumulative seqscans counter from the previous run, used as the base for the next scan rate.
     */
    private double prevSeqScans = 0.0;

    /**
     * Shared by all instances; an empty value means the separator has not been loaded yet.
     */
    private static String fieldSep = new String("");

    /**
     * Lock object guarding the one-time load of fieldSep.
     */
    private static String sync0 = new String("x");

    public IfxAccessTest(String[] argStrings) {
        super(argStrings);
        setMeasureCount(measureCount);
        instance = getValueForParam("instance");
        user = getValueForParam("user");
        pwd = getValueForParam("password");
        // A missing locale parameter becomes "none" here, so InformixDbHelper always receives a
        // non-null locale.
        dblocale = getValueForParam("dblocale");
        clientlocale = getValueForParam("clientlocale");
        if (dblocale == null) {
            dblocale = "none";
        }
        if (clientlocale == null) {
            clientlocale = "none";
        }
        // Double-checked load: the outer test skips locking once fieldSep is set, and the inner
        // test stops a thread that waited on sync0 from loading the separator a second time.
        if (fieldSep.length() == 0) {
            synchronized (sync0) {
                if (fieldSep.length() == 0) {
                    EgTesterInfo egtesterInfo = new EgTesterInfo("agent");
                    fieldSep = egtesterInfo.getDDSeparator1();
                }
            }
        }

    }

    /**
     * Runs one measurement cycle; previousMeasures is not read, because the state needed for rates
     * is kept in this object's fields instead.
     */
    public void computeMeasures(Hashtable previousMeasures) {
        String sql = "select * from sysprofile";
        String strTemp = "";
        Statement stmt = null;
        ResultSet rset = null;
        double seqScans = 0.0;
        double seqScansRate = 0.0;
        double maxRunTime = 0.0;
        double memSorts = 0.0;
        double diskSorts = 0.0;
        double totalSorts = 0.0;
        double memSortsPer = 0.0;
        double unusedValue = 0.0;
        InformixDbHelper dbHelper = new InformixDbHelper(targetHost, portNo,
                instance, user, pwd, dblocale, clientlocale);
        Connection conn = dbHelper.getConnection();
        // Without a connection nothing is recorded and the previous-run state is left unchanged,
        // so the next run differences against older values.
        if (conn == null) {
            logToErrorFile("ERROR", entity, "Connection Null for this targetHost "
                    + targetHost + " reportingName :" + reportingName
                    + " Port number " + portNo);
            System.out.println("Informix database connection is null");
            return;
        }
        try {
            try {
                stmt = conn.createStatement();
            } catch (Exception e) {
                logToErrorFile("ERROR:", entity
                        + " Failed to Create Statement targetHost :" + targetHost
                        + " reportingName :" + reportingName + " Port :"
                        + portNo, e.toString());
                e.printStackTrace();
                dbHelper.closeConn(conn);
                return;
            }
            System.out.println(entity + " isFirstTime::" + isFirstTime);
            // The loop keeps the value from the last row; an aggregate query normally returns a
            // single row.
            rset = stmt
                    .executeQuery("Select max(sql_finishtime) from sysmaster:syssqltrace");
            String maxRunTimeStr = "";
            while (rset.next()) {
                maxRunTimeStr = rset.getString(1);
                System.out.println(entity + " maxRunTime::" + maxRunTimeStr);
            }
            // When the trace table is empty the value is null and parsing throws; maxRunTime then
            // stays 0.0, so the next window starts at 0.0 and covers every traced statement.
            try {
                maxRunTime = Double.parseDouble(maxRunTimeStr);
            }
            catch (Exception ee) {
            }

            // sysprofile holds name/value rows; only the row whose trimmed first column is
            // "seqscans" is used.
            rset = stmt.executeQuery(sql);
            while (rset.next()) {
                if (rset.getString(1).trim().equals("seqscans")) {
                    seqScans = rset.getDouble(2);
                }
            }
            dbHelper.closeRs(rset);
            rset = null;

            // The first run has nothing to difference against, so it reports -5.0 for all five
            // values and does not run the sort query.
            if (isFirstTime) {
                seqScansRate = -5.0;
                diskSorts = -5.0;
                memSorts = -5.0;
                memSortsPer = -5.0;
                totalSorts = -5.0;
                isFirstTime = false;
            }
            else {
                // Example: 1500 scans now, 1200 before and timeSinceLastTest of 60 give (1500 -
                // 1200) / 60 = 5.0. If the counter did not grow, the rate stays 0.0.
                if (seqScans > 0.0 && seqScans > prevSeqScans) {
                    seqScansRate = (seqScans - prevSeqScans) / timeSinceLastTest;
                }

                StringBuffer sortStr = new StringBuffer();
                sortStr
                        .append("Select distinct st.sql_id,st.sql_sid,ss.username,st.sql_database,st.sql_sortdisk,");
                sortStr
                        .append("st.sql_sortmem,st.sql_sorttotal,st.sql_runtime,sql_statement from sysmaster:syssqltrace st,");
                // The window covers statements finished after prevRunTime that did at least one
                // sort. The join to syssessions supplies the user name, and the rows are ordered
                // by total sorts, largest first.
                sortStr
                        .append("sysmaster:syssessions ss where st.sql_finishtime>"
                                + prevRunTime
                                + " and st.sql_sorttotal >0 and st.sql_uid=ss.uid order by st.sql_sorttotal desc");

                String sortSql = sortStr.toString();
                System.out.println(entity + " sortSql::" + sortSql);

                String sqlID = "";
                String sid = "";
                String un = "";
                String blank1 = "";
                String runtime = "";
                String sqlStmnt = "";
                double diskSortsDouble = 0.0;
                double memSortsDouble = 0.0;
                double totalSortsDouble = 0.0;
                String vlaueSet = "";
                ArrayList sqlStmntList = new ArrayList();

                // Each row is stored as nine strings in query column order; the numeric sort
                // counts are converted with "" +, so 3 becomes "3.0". The counts are also summed
                // across all rows.
                rset = stmt.executeQuery(sortSql);
                while (rset.next()) {
                    sqlID = rset.getString(1);
                    sid = rset.getString(2);
                    un = rset.getString(3);
                    blank1 = rset.getString(4);
                    diskSortsDouble = rset.getDouble(5);
                    memSortsDouble = rset.getDouble(6);
                    totalSortsDouble = rset.getDouble(7);
                    runtime = rset.getString(8);
                    sqlStmnt = rset.getString(9);
                    ArrayList sqlStmntArrayList = new ArrayList();
                    sqlStmntArrayList.add(sqlID);
                    sqlStmntArrayList.add(sid);
                    sqlStmntArrayList.add(un);
                    sqlStmntArrayList.add(blank1);
                    sqlStmntArrayList.add("" + diskSortsDouble);
                    sqlStmntArrayList.add("" + memSortsDouble);
                    sqlStmntArrayList.add("" + totalSortsDouble);
                    sqlStmntArrayList.add(runtime);
                    sqlStmntArrayList.add(sqlStmnt);
                    memSorts += memSortsDouble;
                    diskSorts += diskSortsDouble;
                    totalSorts += totalSortsDouble;
                    sqlStmntList.add(sqlStmntArrayList);
                }
                System.out.println(entity + "  totDiskSorts::" + diskSorts);
                // Example: 12 disk sorts over a timeSinceLastTest of 60 give a rate of 0.2.
                if (diskSorts > 0.0) {
                    diskSorts /= timeSinceLastTest;
                }
                System.out.println(entity + "  totDiskSorts::" + diskSorts);
                System.out.println(entity + "  totMemSorts::" + memSorts);
                // The percentage uses the raw sums before they become rates: 30 memory sorts out
                // of 40 in total give 75.0, and memSorts then becomes 30 / 60 = 0.5. With no
                // memory sorts the percentage stays 0.0.
                if (memSorts > 0.0) {
                    memSortsPer = (memSorts / totalSorts) * 100;
                    memSorts /= timeSinceLastTest;
                }

                System.out.println(entity + "  totMemSorts::" + memSorts);
                // totalSorts is replaced by the sum of the two rates, so the numbers above give
                // 0.2 + 0.5 = 0.7.
                totalSorts = diskSorts + memSorts;
                // Drill-down rows are built only when measureCount exceeds 3 and the window
                // returned at least one statement.
                if (measureCount > 3 && sqlStmntList != null
                        && sqlStmntList.size() > 0) {
                    // EgSorter works over the collected rows of nine fields each.
                    EgSorter sorter = new EgSorter(sqlStmntList, 9);
                    ArrayList diskSortsList = (ArrayList) sorter.sort(5, "Double",
                            "desc");
                    if (diskSortsList != null && diskSortsList.size() > 0) {
                        // The loop stops at the end of the list or after five entries.
                        for (int i = 0; i < diskSortsList.size()
                                && i != 5; i++) {
                            ArrayList diskSORTS_5 = (ArrayList) diskSortsList
                                    .get(i);
                            // getValue turns null or blank fields into "-" so that every joined
                            // row has nine non-empty fields.
                            String sqlID5 = getValue((String) diskSORTS_5
                                    .get(0));
                            String sid5 = getValue((String) diskSORTS_5
                                    .get(1));
                            String un5 = getValue((String) diskSORTS_5
                                    .get(2));
                            String blank15 = getValue((String) diskSORTS_5
                                    .get(3));
                            String sql_sortdisk5 = getValue((String) diskSORTS_5
                                    .get(4));
                            String sql_sortmem5 = getValue((String) diskSORTS_5
                                    .get(5));
                            String sql_sorttotal5 = getValue((String) diskSORTS_5
                                    .get(6));
                            String runtime5 = getValue((String) diskSORTS_5
                                    .get(7));
                            String sqlStmnt5 = getValue((String) diskSORTS_5
                                    .get(8));

                            double sql_sortdiskDouble = 0.0;
                            // A field that does not parse, such as "-", leaves 0.0, and the row is
                            // then skipped.
                            try {
                                sql_sortdiskDouble = Double
                                        .parseDouble(sql_sortdisk5);
                            }
                            catch (Exception e) {
                            }
                            if (sql_sortdiskDouble > 0.0) {
                                // All nine fields are joined with fieldSep in query column order.
                                vlaueSet = sqlID5 + fieldSep + sid5 + fieldSep + un5
                                        + fieldSep + blank15 + fieldSep
                                        + sql_sortdisk5 + fieldSep
                                        + sql_sortmem5 + fieldSep
                                        + sql_sorttotal5 + fieldSep + runtime5
                                        + fieldSep + sqlStmnt5;
                                diskSortsDDList.add(vlaueSet);
                            }
                        }
                    }
                    // Same procedure as the disk list, but rows are kept only when their
                    // memory-sort field is positive.
                    ArrayList memSortsList = (ArrayList) sorter.sort(6, "Double", "desc");
                    if (memSortsList != null && memSortsList.size() > 0) {
                        for (int i = 0; i < memSortsList.size() && i != 5; i++) {
                            ArrayList memSORTS_5 = (ArrayList) memSortsList
                                    .get(i);
                            String sqlID5 = getValue((String) memSORTS_5.get(0));
                            String sid5 = getValue((String) memSORTS_5.get(1));
                            String un5 = getValue((String) memSORTS_5.get(2));
                            String blank15 = getValue((String) memSORTS_5.get(3));
                            String sql_sortdisk5 = getValue((String) memSORTS_5
                                    .get(4));
                            String sql_sortmem5 = getValue((String) memSORTS_5
                                    .get(5));
                            String sql_sorttotal5 = getValue((String) memSORTS_5
                                    .get(6));
                            String runtime5 = getValue((String) memSORTS_5
                                    .get(7));
                            String sqlStmnt5 = getValue((String) memSORTS_5
                                    .get(8));

                            double sql_sortmemDouble = 0.0;
                            try {
                                sql_sortmemDouble = Double
                                        .parseDouble(sql_sortmem5);
                            }
                            catch (Exception e) {
                            }
                            if (sql_sortmemDouble > 0.0) {
                                vlaueSet = sqlID5 + fieldSep + sid5 + fieldSep + un5
                                        + fieldSep + blank15 + fieldSep
                                        + sql_sortdisk5 + fieldSep
                                        + sql_sortmem5 + fieldSep
                                        + sql_sorttotal5 + fieldSep + runtime5
                                        + fieldSep + sqlStmnt5;
                                memSortsDDList.add(vlaueSet);
                            }
                        }
                    }
                }
            }

            // Measures are recorded in this order: scan rate, memory-sort percentage and disk-sort
            // rate, then memory-sort rate and total sort rate only when measureCount exceeds 3.
            ArrayList aList = new ArrayList();
            aList.add(new Double(seqScansRate));
            aList.add(new Double(memSortsPer));
            aList.add(new Double(diskSorts));
            if (measureCount > 3) {
                aList.add(new Double(memSorts));
                aList.add(new Double(totalSorts));
            }
            System.out.println(entity + "  measureList::" + aList);
            System.out.println(entity + "  diskSortsDDList::" + diskSortsDDList);
            System.out.println(entity + "  memSortsDDList::" + memSortsDDList);

            addNewMeasure(aList);
            // The base values are saved only after addNewMeasure returns; an exception earlier
            // leaves the old bases in place for the next run.
            prevSeqScans = seqScans;
            prevRunTime = maxRunTime;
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
    }

    /**
     * Returns "-" for null or whitespace-only input, and the trimmed string otherwise.
     */
    private String getValue(String inValue) {
        String str = "";
        if (inValue == null || inValue.trim().length() == 0) {
            str = "-";
        }
        else {
            str = inValue.trim();
        }
        return str;
    }
}
