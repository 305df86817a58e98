/*
 * Gathers data-file, log-file and file-group details for every database on a SQL Server instance
 * and shares them between test objects that watch the same server. computeValues builds a key from
 * reporting name, port and instance. Under one static lock it decides whether enough time has
 * passed to call collectMeasures again, and it stores fresh results in three static tables under
 * that key. Every caller then reads its Filedata, Logdata and Groupdata back from those tables.
 * collectMeasures opens one connection to master, skips collection after a recent server restart,
 * lists databases with sp_databases, then runs sp_helpfile and sp_helpfilegroup in each database.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

/**
 * This class contains the common procedures used by all the data-file, log-file and file-group tests.
 */

@SuppressWarnings("all")
public class SqlFiles extends SqlDbCollection {

    /**
     * Per-object results, rebuilt by collectMeasures and then replaced in computeValues by the
     * shared copies for this object's key. They are never left null after computeValues, so
     * subclasses can enumerate them directly.
     */
    Properties Filedata, Logdata, Groupdata;

    /**
     * Shared across all instances and keyed by index, so tests on the same server reuse one
     * collection instead of each querying the server.
     */
    private static Hashtable FiledataHash = new Hashtable();
    private static Hashtable LogdataHash = new Hashtable();
    private static Hashtable GroupdataHash = new Hashtable();
    /**
     * Time in milliseconds of the last collection attempt per index; it is written before
     * collecting, so a failed attempt still starts a new wait window.
     */
    private static Hashtable htLastTime = new Hashtable();
    /**
     * A single static object used as the lock, so cache checks and updates from all instances are
     * serialized.
     */
    private static String syncFlag = new String("sree!");
    /**
     * Cache key of the form reportingName:port:instance, set at the start of every computeValues
     * call.
     */
    String index = "";
    /**
     * Set only when the master connection comes back null, letting computeValues log a connection
     * error separately from other failures.
     */
    private boolean connFlag = false;

    /**
     * The constructor takes measures information as the parameter and calls the parent constructor.
     * @param measures
     */
    public SqlFiles(String[] measures) {

        super(measures);
    }

    /**
     * This method executes the queries against the master database and gets details about the
     * files and file groups of every database, storing them in the corresponding properties.
     */

    private boolean collectMeasures() {
        Connection connection = null;
        Statement statement = null;
        ResultSet rs = null;
        String sqlstm = null;
        int columnCount = 0;
        String fileid = "";
        /**
         * Initialize properties.
         */
        Filedata = new Properties();
        Logdata = new Properties();
        Groupdata = new Properties();
        try {
            // A null connection marks both configError and connFlag and ends the collection with
            // false.
            connection = getConnection(driver, targetHost, portNo, "master", username, password, domain, instance, ssl, timeoutSecs);
            if (connection == null) {
                connFlag = true;
                configError = true;
                return false;
            }
            /**
             * Create a statement.
             */

            try {
                statement = connection.createStatement();
            } catch (Exception e) {
                e.printStackTrace();
                /**
                 * Close the connection.
                 */
                closeConn(connection);
                return false;
            }

            /*
             * Check the uptime before collecting the data
             */
            String machineName = "";
            double uptimeInMillis = 0.0;
            double serverVersion = 0.0;
            // DateDiff with SS gives seconds since the server started; the value is converted to
            // milliseconds below so it can be compared with measurePeriod.
            sqlstm = "Select  DateDiff(SS, sqlserver_start_time, GetDate()) Uptime_minutes From sys.dm_os_sys_info";
            rs = statement.executeQuery(sqlstm);
            while (rs.next()) {
                String uptime = rs.getString(1);
                uptimeInMillis = stringToDouble(uptime);
            }
            System.out.println(entity + " uptime::" + uptimeInMillis + "::measurePeriod::" + measurePeriod);
            closeRs(rs);
            uptimeInMillis = uptimeInMillis * 1000;
            // A server that restarted within one measure period gets no data, and its cached
            // tables are dropped so callers see empty results. For example, an uptime of 200 s is
            // 200000 ms, which is at most a 300000 ms period, so the method returns false. No row
            // leaves the uptime at 0 and takes the same path.
            if (uptimeInMillis <= measurePeriod) {
                closeStmt(statement);
                closeConn(connection);
                System.out.println(entity + " uptimeInMillis::" + uptimeInMillis + "::measurePeriod::" + measurePeriod + "::>> Return");
                /*
                 * Free the data held
                 */
                FiledataHash.remove(index);
                LogdataHash.remove(index);
                GroupdataHash.remove(index);

                return false;
            }

            /* Collect the names of all databases */

            sqlstm = "exec sp_databases";
            rs = statement.executeQuery(sqlstm);
            if (rs == null) {
                configError = true;
                closeStmt(statement);
                closeConn(connection);
                return false;
            }

            columnCount = rs.getMetaData().getColumnCount();
            boolean isStringProperty = true;
            String infovalues = null;
            ArrayList arrList = new ArrayList();

            // The first column of sp_databases is the database name; all names are read before the
            // per-database queries reuse the same statement.
            while (rs.next()) {
                infovalues = rs.getString(1);
                arrList.add(infovalues);
            }
            try {
                rs.close();
            } catch (Exception e) {
            }
            String InfoValues = "";
            String InfoName;
            int db_id = 0, file_id = 0;
            int size = arrList.size();
            for (int i = 0; i < size; i++) {
                String dbname = ((String) arrList.get(i)).trim();
                // The database name is wrapped in double quotes with any embedded quote doubled,
                // so names with spaces or quotes still form a valid three-part procedure name.
                sqlstm = "exec \"" + dbname.replace("\"", "\"\"") + "\".dbo.sp_helpfile";
                System.out.println("sqlstm:" + sqlstm);
                rs = statement.executeQuery(sqlstm);
                if (rs != null) {
                    String oldFileValue = "";
                    // Keys are prefixed with the database name, so a logical file name repeated
                    // in another database stays distinct.
                    while (rs.next()) {
                        isStringProperty = true;
                        InfoName = (dbname + ":" + rs.getString("name")).trim();

                        System.out.println("InfoName : " + InfoName);

                        int N = rs.getInt("fileid");
                        System.out.println("N value is : " + N);

                        InfoValues = rs.getString("filename").trim();
                        String filegroup = rs.getString("filegroup");

                        if (filegroup == null) {
                            filegroup = "-";
                        }

                        // Only the physical file extension decides whether a row is a log file; a
                        // file ending in .LDF in any case goes to Logdata, and any other file goes
                        // to Filedata.
                        if (InfoValues.toUpperCase().endsWith(".LDF")) {
                            isStringProperty = false;
                        }
                        if (isStringProperty) {
                            // Data-file values become path,filegroup,growth,maxsize, while
                            // log-file values skip the filegroup and become path,growth,maxsize. A
                            // missing filegroup is stored as "-", so data entries always have four
                            // comma-separated fields.
                            InfoValues = InfoValues + "," + filegroup.trim();
                        }
                        InfoValues = InfoValues + "," + rs.getString("growth").trim();
                        InfoValues = InfoValues + "," + rs.getString("maxsize").trim();
                        if (isStringProperty) {
                            Filedata.put(InfoName, InfoValues);
                        } else {
                            Logdata.put(InfoName, InfoValues);
                        }

                        System.out.println("FileData : " + Filedata);
                        System.out.println("LogData : " + Logdata);
                    }
                    try {
                        rs.close();
                    } catch (Exception e) {
                    }
                }
            }
            /**
             * Collect the file group details of every database.
             */

            for (int i = 0; i < size; i++) {
                String dbname = ((String) arrList.get(i)).trim();
                sqlstm = "exec \"" + dbname.replace("\"", "\"\"") + "\".dbo.sp_helpfilegroup";
                rs = statement.executeQuery(sqlstm);
                if (rs != null) {
                    String groupname = "";
                    while (rs.next()) {
                        // Group keys also carry the database prefix; each value is the filecount
                        // column as text.
                        groupname = dbname + ":" + rs.getString("groupname");
                        groupname = groupname.trim();
                        String filecount = rs.getString("filecount").trim();
                        Groupdata.put(groupname, filecount);
                    }
                    try {
                        rs.close();
                    } catch (Exception e) {
                    }
                }
            }

            /**
             * Catch the thrown exceptions & print the stack traces
             */
        } catch (Exception e) {
            // Any SQL failure during collection discards the partial Properties and returns false;
            // the finally block still closes the result set, statement and connection.
            e.printStackTrace();
            configError = true;
            return false;
        }
            /**
             * Final is executed no matter what and following block of code executed to close the resultset
             * ,statement and connection
             */

        finally {
            closeRs(rs);
            closeStmt(statement);
            closeConn(connection);
        }
        return true;
    }


    /**
     * This method checks the connection is established or not,and handles the storing of the data properly.
     */

    @Override
    public boolean computeValues() {
        boolean returnFlag = true;
        connFlag = false;

//key for the shared caches
        index = reportingName + ":" + portNo + ":" + instance;
        // Checking the time, collecting and publishing to the shared tables all happen under the
        // lock, so two objects with the same key cannot collect at the same time.
        synchronized (syncFlag) {
            long now = System.currentTimeMillis();
            Long l = null;
            long last = 0;
            try {
                l = (Long) htLastTime.get(index);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (l != null) {
                last = l.longValue();
            }
            // Collection runs again once at least 90% of a period has passed. For example, with
            // measurePeriod 300000 ms, a call 280000 ms after the last one collects, while one
            // after 250000 ms reuses the cached tables. A key with no recorded time uses last = 0,
            // so the first call always collects.
            if ((now - last) >= (0.9 * measurePeriod)) {
                htLastTime.put(index, new Long(now));
                returnFlag = collectMeasures();
                // The shared tables are updated only on success; after a failure, the cached
                // tables for this key stay as they were, but returnFlag is already false.
                if (returnFlag) {
                    //update hash tables.
                    if (Filedata != null) {
                        FiledataHash.put(index, Filedata);
                    }
                    if (Logdata != null) {
                        LogdataHash.put(index, Logdata);
                    }
                    if (Groupdata != null) {
                        GroupdataHash.put(index, Groupdata);
                    }
                }
            }

            // Every path reads the per-object Properties back from the shared tables, so results
            // collected by another object for the same key are reused here.
            Filedata = (Properties) FiledataHash.get(index);
            Logdata = (Properties) LogdataHash.get(index);
            Groupdata = (Properties) GroupdataHash.get(index);
            System.out.println(entity + " index::" + index + "::" + new java.util.Date());
            System.out.println(entity + " FiledataHash::" + FiledataHash + "::" + new java.util.Date());
            System.out.println(entity + " LogdataHash::" + LogdataHash + "::" + new java.util.Date());
            System.out.println(entity + " GroupdataHash::" + GroupdataHash + "::" + new java.util.Date());
            // A key with nothing cached gets empty Properties and a false result, so subclasses
            // can still enumerate safely but report a configuration error.
            if (Filedata == null) {
                Filedata = new Properties();
                returnFlag = false;
            }
            if (Logdata == null) {
                Logdata = new Properties();
                returnFlag = false;
            }
            if (Groupdata == null) {
                Groupdata = new Properties();
                returnFlag = false;
            }
        }
        // connFlag is reset on each call, so it reports only a connection failure during this
        // call's collection.
        if (connFlag) {
            logToErrorFile(entity, " MsSql db Connection " + " is null  ", " Host IP Address is  " + targetHost);
            return false;
        }

        return returnFlag;
    }

    /**
     * Runs one collection directly, skipping the shared cache and time check in computeValues.
     */
    public static void main(String[] args) {
        SqlFiles sf = new SqlFiles(args);
        boolean status = sf.collectMeasures();
        if (status) {
        }
    }
}
