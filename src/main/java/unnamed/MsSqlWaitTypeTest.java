/*
 * Polls a SQL Server instance's sys.dm_os_wait_stats view and turns the cumulative per-wait-type
 * counters into per-interval measures. The constructor cleans up the connection parameters and
 * gets a connection option string and properties from ConnectionManager. Each computeMeasures call
 * checks the server version once, opens a new connection and reads every wait type not in an
 * excluded list. It then diffs each row against the previous poll held in prevhash. The first
 * successful poll only registers each wait type with placeholder values, because there is nothing
 * to diff yet. Later polls report seven measures per wait type: the interval task count, three
 * averages per task and three shares of the total wait time across all reported wait types.
 */
package unnamed;

import com.eg.IPV6Helper;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Instances keep state between polls (prevhash, isFirstTime and the version-check flags), so the
 * same object has to be reused across computeMeasures calls for the deltas to mean anything.
 */
public class MsSqlWaitTypeTest extends GenericTest {

    /** The user name for the MS SQL Server instance */
    private String user = "";
    /** The password for the MS SQL Server instance */
    private String passwd = "";
    /** The instance being used */
    private String instance = "";
    /** The domain used (if any) */
    private String domain = "";
    /** To indicate if SSL is to be used to connect to host */
    private String ssl = "false";
    /**
     * Set to -5 in the constructor when the instance is passive, otherwise stays -1.
     */
    int defValue = -1;

    /**
     * Reassigned on every poll by ConnectionManager.getConnection and closed at the end of that
     * poll, so it does not carry an open connection from one poll to the next.
     */
    private Connection connection = null;
    /**
     *  Indicates whether NTLMv2 authentication is used for the connection
     */
    private boolean isNTLMv2 = false;

    /**
     * Connection option string returned by ConnectionManager.establishConnection; it is passed
     * back to checkVersion and getConnection on every poll.
     */
    public String useoption = "";

    /**
     * Stays true until a poll gets past the query and delta steps without an exception; while it
     * is true, rows only register placeholders and no deltas are reported.
     */
    public boolean isFirstTime = true;

    /**
     * Maps each wait type name to its four cumulative values (query columns two to five) from
     * earlier polls; putAll overwrites entries each poll but never removes them, so a wait type
     * missing from one poll keeps its older values.
     */
    Hashtable prevhash = new Hashtable();

    /**
     * Built from the credentials, domain and NTLMv2 flag; used together with useoption to open
     * each poll's connection.
     */
    private Properties infoProperties;
    /**
     * Set only when the first value returned by the version check is "1".
     */
    private boolean isvalidTest = false;
    /**
     * Becomes true once checkVersion returns a non-empty list; until then the check is retried on
     * every poll and the poll returns without data.
     */
    private boolean validCheckDone = false;
    /**
     * Makes sure the unsupported-version message is written once, not on every poll.
     */
    private boolean isMessageLogged = false;

    /**
     * Passed to every ConnectionManager call; stays 120 unless the timeout parameter parses as an
     * integer.
     */
    private int timeoutSecs = 120;

    public MsSqlWaitTypeTest(String[] args) {
        super(args);

        // Set the number of measures to be returned.
        this.setMeasureCount(7);

        // Raw parameters may be null or the literal words NULL or none; these are cleaned up
        // below.
        user = getValueForParam("user");
        passwd = getValueForParam("password");
        instance = getValueForParam("instance");

        domain = getValueForParam("domain");

        // Only "y" or "yes" (trimmed, any case) is rewritten to "true" below; any other value,
        // null included, goes to establishConnection as it was read.
        ssl = getValueForParam("ssl");

        // get the port information (if any).
        portNo = getValueForParam("port");

        isNewDynamicInfoTest = true;

        // Replace all known 'NULL' parameters with usable values ...
        if (user == null ||
                user.equalsIgnoreCase("NULL") ||
                user.equalsIgnoreCase("none")) {
            // Null, "NULL" and "none" (any case) all become the empty string, so later calls get
            // "" rather than a placeholder word; the same rule is applied to the password,
            // instance and domain.
            user = "";
        }
        if (passwd == null ||
                passwd.equalsIgnoreCase("NULL") ||
                passwd.equalsIgnoreCase("none")) {
            passwd = "";
        }
        if (instance == null ||
                instance.equalsIgnoreCase("NULL") ||
                instance.equalsIgnoreCase("none")) {
            instance = "";
        }
        if (domain == null ||
                domain.equalsIgnoreCase("NULL") ||
                domain.equalsIgnoreCase("none")) {
            domain = "";
        }

        // NTLMv2 is turned on for "true", "yes" or "y" (trimmed, any case); any other non-null
        // value turns it off, and a missing parameter leaves the default false.
        String valueForParam = getValueForParam("isntlmv2");


        if (valueForParam != null) {
            if (valueForParam.trim().equalsIgnoreCase("true") || valueForParam.trim().equalsIgnoreCase("yes") ||
                    valueForParam.trim().equalsIgnoreCase("y")) {
                this.isNTLMv2 = true;
            } else {
                this.isNTLMv2 = false;
            }
        }

        // check SSL parameter ...
        if (ssl != null) {

            // if the parameter indicates that SSL is to be used ...
            if (ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes")) {

                // indicate that SSL should be used ...
                this.ssl = "true";
            }
        }

        // get the timeout parameter if specified
        String timeoutOption = getValueForParam("timeout(seconds)");

        // Null, NULL or none falls back to 120 seconds; a value that Integer.parseInt rejects, for
        // example "2m", also ends up as 120 through the catch below.
        if (timeoutOption == null ||
                timeoutOption.equalsIgnoreCase("NULL") ||
                timeoutOption.equalsIgnoreCase("none")) {
            timeoutOption = "120";
        }

        try {
            timeoutSecs = Integer.parseInt(timeoutOption);
        } catch (Exception ex) {
            timeoutSecs = 120;
        }

        // Get a connection to the SQL server ...
        targetHost = IPV6Helper.getValidIPAddress(targetHost);

        // Runs after targetHost has been passed through IPV6Helper.getValidIPAddress, so the
        // option string uses the normalized address; the same user, password, domain and NTLMv2
        // flag also go into getProperties below.
        useoption = ConnectionManager.establishConnection(entity, targetHost, user, passwd, instance, "master", portNo, ssl, isNTLMv2, domain, debug, timeoutSecs);

        infoProperties = ConnectionManager.getProperties(user, passwd, domain, isNTLMv2);

        // If this is a passive instance - set the default value to -5
        // to bring it in line with plugins.
        if (isPassive) {
            defValue = -5;
        }
    }


    /**
     * Runs one poll. It returns early without reporting anything when the version check has not
     * yet returned data, when the server is reported as unsupported, or when no connection can be
     * obtained; in each of these cases prevhash and isFirstTime are left unchanged.
     */
    @Override
    public void computeMeasures( Hashtable measures ) {

        if (!validCheckDone) {

            // Only a non-empty list ends the retrying; its first element decides whether the
            // server is supported.
            ArrayList ret = ConnectionManager.checkVersion(entity, targetHost, useoption, infoProperties, debug, timeoutSecs);
            if (ret == null || ret.size() <= 0) {
                return;
            } else {
                validCheckDone = true;
            }

            String val = (String) ret.get(0);
            // Only "1" (any case) marks the server as supported; any other value leaves
            // isvalidTest false for good, because validCheckDone is already set.
            if (val.equalsIgnoreCase("1")) {
                isvalidTest = true;
            }
        }

        // Unsupported servers return on every poll without opening a connection.
        if (!isvalidTest) {
            if (!isMessageLogged) {
                isMessageLogged = true;
                logToErrorFile("Info :", " MsSqlWaitTypeTest support from MsSql server 2005 onwards ", targetHost);
            }
            isNewDynamicInfoTest = true;
            return;
        }

        ResultSet results = null;
        Statement stmt = null;

        // currData gathers this poll's cumulative values per wait type; groupData gathers the
        // filtered deltas that will be reported.
        Hashtable currData = new Hashtable();
        Hashtable groupData = new Hashtable();

        String instance1 = "";
        double doble1 = -5.00;
        double doble2 = -5.00;
        double doble3 = -5.00;
        double doble4 = -5.00;
        // doble5 adds up the wait-time deltas (the second delta) of every wait type that passes
        // the filter; it is the denominator for all three percentages.
        double doble5 = 0.00;
        double doble6 = 0.00;
        double doble7 = 0.00;

        // A new connection is requested for each poll; a null result is logged and the poll ends
        // before any state changes.
        connection = ConnectionManager.getConnection(entity, targetHost, useoption, infoProperties, debug, timeoutSecs);

        if (connection == null) {
            logToErrorFile("ERROR:", entity,
                    " connection is null for targetHost :" + targetHost +
                            " reportingName :" + reportingName +
                            " Port :" + portNo +
                            " Instance : " + instance);

            return;
        }

        try {

            try {
                // If the statement cannot be created, both handles are closed here and the method
                // returns; the finally block below closes them again, which JDBC treats as a no-op
                // for objects that are already closed.
                stmt = connection.createStatement();
            } catch (Exception e) {
                logToErrorFile("ERROR:", entity +
                        " Failed to Create Statement targetHost :" + targetHost +
                                " reportingName :" + reportingName +
                                " Port :" + portNo +
                                " Instance : " + instance, e.toString());

                closeStmt(stmt);
                closeConn(connection);

                e.printStackTrace();

                return;
            }

            // Returns five columns per wait type: the name, waiting task count, total wait time,
            // signal wait time, and resource wait time computed as wait minus signal. The values
            // are cumulative, so the code below works with differences between polls. Wait types
            // in the NOT IN list are left out of both the measures and the total used for the
            // percentages.
            results = stmt.executeQuery(
                    "select " +
                            " wait_type, " +
                            " waiting_tasks_count, " +
                            " wait_time_ms, " +
                            " signal_wait_time_ms, " +
                            "(wait_time_ms-signal_wait_time_ms)resource_wait_time " +

                            "from " +
                            " sys.dm_os_wait_stats " +

                            "where " +
                            "wait_type not in (" +
                            "'BROKER_EVENTHANDLER',    " +
                            "'BROKER_TRANSMITTER',    " +
                            "'BROKER_TRANSMITTER',    " +
                            "'CHECKPOINT_QUEUE',    " +
                            "'CLR_SEMAPHORE',    " +
                            "'DBMIRRORING_CMD',    " +
                            "'DBMIRROR_EVENTS_QUEUE',    " +
                            "'DBMIRROR_WORKER_QUEUE',    " +
                            "'FT_COMPROWSET_RWLOCK',    " +
                            "'FT_IFTSHC_MUTEX',    " +
                            "'FT_IFTSISM_MUTEX',    " +
                            "'FT_IFTS_RWLOCK',   " +
                            "'FT_IFTS_SCHEDULER_IDLE_WAIT',     " +
                            "'FT_MASTER_MERGE',    " +
                            "'FT_MASTER_MERGE_COORDINATOR',    " +
                            "'FT_METADATA_MUTEX',    " +
                            "'FT_PROPERTYLIST_CACHE',    " +
                            "'FT_RESTART_CRAWL',    " +
                            "'KSOURCE_WAKEUP',   " +
                            "'LAZYWRITER_SLEEP', " +
                            "'LOGMGR_QUEUE',     " +
                            " 'MISCELLANEOUS', " +
                            "'OLEDB'," +
                            "'ONDEMAND_TASK_QUEUE', " +
                            "'PAGEIOLATCH_NL',   " +
                            "'PAGELATCH_NL',  " +
                            "'REQUEST_FOR_DEADLOCK_SEARCH',     " +
                            "'RESOURCE_QUEUE', " +
                            "'SLEEP_BPOOL_FLUSH', " +
                            "'SLEEP_DBSTARTUP',     " +
                            "'SLEEP_DCOMSTARTUP',  " +
                            "'SLEEP_MASTERDBREADY',  " +
                            "'SLEEP_MASTERMDREADY', " +
                            "'SLEEP_MASTERUPGRADED',  " +
                            "'SLEEP_MSDBSTARTUP',  " +
                            "'SLEEP_SYSTEMTASK',  " +
                            "'SLEEP_TASK',  " +
                            "'SLEEP_TEMPDBSTARTUP',  " +
                            "'SOSHOST_SLEEP',   " +
                            "'SOS_SCHEDULER_YIELD',  " +
                            "'SP_PREEMPTIVE_SERVER_DIAGNOSTICS_SLEEP',      " +
                            "'SP_SERVER_DIAGNOSTICS_SLEEP',  " +
                            "'SQLTRACE_BUFFER_FLUSH',  " +
                            "'SQLTRACE_INCREMENTAL_FLUSH_SLEEP',   " +
                            "'WAITFOR');");

            while (results.next()) {
                // The name in column 1 becomes the key. Columns 2 to 5 go into instData in order,
                // so index 0 is the task count, 1 the wait time, 2 the signal wait time and 3 the
                // resource wait time.
                instance1 = results.getString(1);
                double wait_type = results.getDouble(2);
                double doble3f = results.getDouble(3);
                double doble4f = results.getDouble(4);
                double page_latch_waits = results.getDouble(5);

                ArrayList instData = new ArrayList();

                instData.add(new Double(wait_type));
                instData.add(new Double(doble3f));
                instData.add(new Double(doble4f));
                instData.add(new Double(page_latch_waits));

                currData.put(instance1, instData);

                // On the first poll every wait type is registered with seven -5 placeholders. Each
                // key gets its own list.
                if (isFirstTime) {
                    ArrayList<Double> ary = new ArrayList<Double>();
                    ary.add(new Double(-5.00));
                    ary.add(new Double(-5.00));
                    ary.add(new Double(-5.00));
                    ary.add(new Double(-5.00));
                    ary.add(new Double(-5.00));
                    ary.add(new Double(-5.00));
                    ary.add(new Double(-5.00));
                    // The seven entries match setMeasureCount(7) and the seven-value list reported
                    // on later polls.
                    addNewMeasure(instance1, ary);
                }
            }

            // Deltas are computed only when prevhash already holds data, so the first poll adds
            // nothing to groupData; keys missing from either map are skipped.
            if (currData != null) {
                Enumeration enum1 = currData.keys();
                while (enum1.hasMoreElements()) {
                    String key = (String) enum1.nextElement();

                    if (prevhash != null && prevhash.size() > 0) {
                        ArrayList pdata = (ArrayList) prevhash.get(key);
                        ArrayList cdata = (ArrayList) currData.get(key);

                        if (pdata == null || cdata == null) {
                            continue;
                        }

                        double cdata1 = ((Double) cdata.get(0)).doubleValue();
                        double cdata2 = ((Double) cdata.get(1)).doubleValue();
                        double cdata3 = ((Double) cdata.get(2)).doubleValue();
                        double cdata4 = ((Double) cdata.get(3)).doubleValue();

                        double pdata1 = ((Double) pdata.get(0)).doubleValue();
                        double pdata2 = ((Double) pdata.get(1)).doubleValue();
                        double pdata3 = ((Double) pdata.get(2)).doubleValue();
                        double pdata4 = ((Double) pdata.get(3)).doubleValue();

                        double tdata1 = cdata1 - pdata1;
                        double tdata2 = cdata2 - pdata2;
                        double tdata3 = cdata3 - pdata3;
                        double tdata4 = cdata4 - pdata4;

                        // The task-count delta may be zero and is kept, but the three time deltas
                        // must be strictly positive; anything else becomes -5, as does a negative
                        // task-count delta, where the current cumulative value is below the
                        // previous one.
                        tdata1 = (tdata1 >= 0.00 ? tdata1 : -5.00d);
                        tdata2 = (tdata2 > 0.00 ? tdata2 : -5.00d);
                        tdata3 = (tdata3 > 0.00 ? tdata3 : -5.00d);
                        tdata4 = (tdata4 > 0.00 ? tdata4 : -5.00d);

                        // A wait type is reported only if its task count did not fall and its wait
                        // time grew. Example: previous (100, 5000, 1000, 4000) and current (110,
                        // 5600, 1100, 4500) give deltas (10, 600, 100, 500), which are kept; if
                        // the current wait time were still 5000, that delta would be 0, turn into
                        // -5, and the row would be skipped.
                        if (tdata1 < 0.00 || tdata2 <= 0.00) {
                            continue;
                        }

                        ArrayList dataAry = new ArrayList();
                        dataAry.add(new Double(tdata1));
                        dataAry.add(new Double(tdata2));
                        dataAry.add(new Double(tdata3));
                        dataAry.add(new Double(tdata4));

                        // total wait time across all wait types
                        doble5 = doble5 + (tdata2);

                        groupData.put(key, dataAry);
                    }
                }
            }

            // Updated after the deltas, so the comparison above used the previous poll's values;
            // it also runs on the first poll, which is what lets the second poll report.
            prevhash.putAll(currData);

            // Nothing is reported on the first poll; after that, each wait type that passed the
            // filter gets seven values.
            if (!isFirstTime) {
                Enumeration enum1 = groupData.keys();
                while (enum1.hasMoreElements()) {
                    String key = (String) enum1.nextElement();

                    ArrayList gdata = (ArrayList) groupData.get(key);
                    Double waiting_tasks_count = (Double) gdata.get(0);
                    Double wait_time_ms = (Double) gdata.get(1);
                    Double signal_wait_time_ms = (Double) gdata.get(2);
                    Double resource_wait_time = (Double) gdata.get(3);

                    // sum of all waits used to compute %
                    double per_wait_time_ms = 0.00;
                    double per_signal_wait_time_ms = 0.00;
                    double per_resource_wait_time = 0.00;

                    // Percentages are shares of doble5. Continuing the example with doble5 = 1200
                    // across all kept wait types: 600/1200*100 = 50 percent wait, 100/1200*100 =
                    // 8.33 percent signal wait and 500/1200*100 = 41.67 percent resource wait. A
                    // signal or resource delta of -5 leaves that percentage at 0.
                    if (doble5 > 0.00) {
                        per_wait_time_ms = (wait_time_ms.doubleValue() / doble5) * 100.00;
                        if (signal_wait_time_ms.doubleValue() > 0.00) {
                            per_signal_wait_time_ms = (signal_wait_time_ms.doubleValue() / doble5) * 100.00;
                        }
                        if (resource_wait_time.doubleValue() > 0.00) {
                            per_resource_wait_time = (resource_wait_time.doubleValue() / doble5) * 100.00;
                        }
                    }
                    // calculate avg - ie time/count
                    double avg_wait_time_ms = -5.00;
                    double avg_signal_wait_time_ms = -5.00;
                    double avg_resource_wait_time = -5.00;

                    // Each time delta is divided by the task-count delta, which gives 600/10 = 60
                    // ms, 100/10 = 10 ms and 500/10 = 50 ms in the example. A zero task count
                    // leaves all three averages at -5, and a -5 signal or resource delta leaves
                    // that average at -5.
                    if (waiting_tasks_count.doubleValue() > 0.00) {
                        avg_wait_time_ms = (wait_time_ms.doubleValue() / waiting_tasks_count.doubleValue());
                        if (signal_wait_time_ms.doubleValue() > 0.00) {
                            avg_signal_wait_time_ms = (signal_wait_time_ms.doubleValue() / waiting_tasks_count.doubleValue());
                        }
                        if (resource_wait_time.doubleValue() > 0.00) {
                            avg_resource_wait_time = (resource_wait_time.doubleValue() / waiting_tasks_count.doubleValue());
                        }
                    }

                    // The order of this list sets the measure order: the count, then the three
                    // averages, then the three percentages.
                    ArrayList op_ret_ary = new ArrayList();

                    op_ret_ary.add(waiting_tasks_count);//1
                    op_ret_ary.add(new Double(avg_wait_time_ms));//2
                    op_ret_ary.add(new Double(avg_signal_wait_time_ms));//3
                    op_ret_ary.add(new Double(avg_resource_wait_time));//4
                    op_ret_ary.add(new Double(per_wait_time_ms));//5
                    op_ret_ary.add(new Double(per_signal_wait_time_ms));//6
                    op_ret_ary.add(new Double(per_resource_wait_time));//7

                    addNewMeasure(key, op_ret_ary);
                }
            }

            // Reached only when the poll gets this far; an exception earlier leaves it true, so
            // the next poll again only registers placeholders and reports nothing.
            isFirstTime = false;

            // The handles are closed here and again in finally; closing JDBC objects that are
            // already closed is a no-op.
            closeRs(results);
            closeStmt(stmt);
            closeConn(connection);

        } catch (Exception e) {
            // Any SQL or conversion error is logged with the connection details and the poll ends;
            // finally still closes the handles.
            logToErrorFile("Error :", entity +
                    " computeMeasures targetHost :" + targetHost +
                            " reportingName :" + reportingName +
                            " Port :" + portNo +
                            " Instance : " + instance, e.toString());
            e.printStackTrace();
            return;
        } finally {
            // ALWAYS close the result set when you're done ...
            closeRs(results);
            closeStmt(stmt);
            closeConn(connection);
        }
    }


    /**
     * Closes the result set if there is one; errors from close are ignored silently, while the
     * statement and connection helpers print a stack trace.
     */
    private void closeRs(ResultSet results) {
        if (results != null) {
            try {
                results.close();
                results = null;
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Closes the statement if there is one; any exception or error from close is printed and not
     * rethrown, so cleanup cannot abort the poll.
     */
    private void closeStmt(Statement stmt) {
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

    /**
     * Uses the same pattern for the connection; because each poll's connection is closed here, the
     * next poll asks ConnectionManager for a new one.
     */
    private void closeConn(Connection sqlConn) {
        if (sqlConn != null) {
            try {
                sqlConn.close();
                sqlConn = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * Runs a single poll from the command line; being the first poll, it at most registers
     * placeholders and reports no deltas.
     */
    public static void main(String args[]) {
        MsSqlWaitTypeTest test = new MsSqlWaitTypeTest(args);
        test.computeMeasures(new Hashtable());
    }
}
