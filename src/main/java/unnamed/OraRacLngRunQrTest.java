/*
 * Monitors a clustered database, instance by instance, for SQL statements whose average time per
 * execution exceeds a configured number of seconds. The constructor reads and defaults the
 * connection parameters. Each computeMeasures run connects through ConnectionManager unless an
 * earlier run found a version below 9. Until they succeed, it lists the instance ids and detects
 * the server version, then runs a version-specific join of gv$session and gv$sqlarea. For each
 * instance it reports the count of matching sessions and the highest average in seconds, and keeps
 * up to five separator-joined detail lines in ddHash under the same instance id.
 * OraRacLngRunQrTest_DD reads ddHash by the part of its info after '+' and uploads those lines,
 * and freeTest clears it between runs.
 */
package unnamed;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Keeps its version flags, instance list and previous descriptors across computeMeasures calls on
 * the same object, so later runs skip the discovery queries.
 */
public class OraRacLngRunQrTest extends GenericTest {

    private String user;
    private String passwd;
    private String oraSid;
    private String seconds;
    /**
     * Raw displayQuery_FullText parameter; only "true" or "yes", in any case, turns on
     * QueryTextvalue.
     */
    private String DDQueryFullText;
    /**
     * Read only in the version-10-and-later branch of computeMeasures; both choices there fetch
     * sql_fulltext.
     */
    private boolean QueryTextvalue = false;
    /**
     * Static and shared by every instance of this class; the length-zero check in the constructor
     * makes it load once from EgTesterInfo.
     */
    private static String fieldSep = new String("");
    /**
     * Static lock object that guards the one-time load of fieldSep.
     */
    private static String syncLock = new String("x");
    private ArrayList RunningList = new ArrayList();
    /**
     * Maps an instance id such as "DB01" to its list of detail lines; public because
     * OraRacLngRunQrTest_DD reads it after the run.
     */
    public Hashtable ddHash = new Hashtable();
    /**
     * Set once a version string has been parsed, so the version query runs only until it succeeds.
     */
    private boolean foundVersion = false;
    private boolean isSql9 = false;
    private boolean isSql10 = false;
    /**
     * False when no usable servicename was given; passed with serviceName to the connection
     * manager.
     */
    private boolean service = true;
    private String serviceName = "";
    /**
     * Instance ids from gv$instance, each prefixed with 'DB0'; every run reports one measure list
     * per entry here.
     */
    private ArrayList instanceList = new ArrayList();
    /**
     * Stays true until the instance query returns at least one row, so an empty result is retried
     * on the next run.
     */
    private boolean isFirstTime = true;
    private static final double DEFAULT_MINUS_ONE = -1.0;
    /**
     * Descriptors reported by the last run that got a connection, reused to report -1 values when
     * the connection is null.
     */
    private ArrayList prevInfoList = new ArrayList();

    @Override
    public void freeTest() {
        // Drops the detail lines of the last run so the DD class does not upload them again.
        RunningList = new ArrayList();
        ddHash = new Hashtable();
    }

    /**
     * Reads all the values needed to connect to the database.
     */
    public OraRacLngRunQrTest(String argsArray[]) {
        super(argsArray);
        // Registers the inherited measureCount with the base class before any measures are added.
        setMeasureCount(measureCount);
        user = getValueForParam("username");
        passwd = getValueForParam("password");
        oraSid = getValueForParam("orasid");
        serviceName = getValueForParam("servicename");
        seconds = getValueForParam("elapsed_time");
        DDQueryFullText = getValueForParam("displayQuery_FullText");
        // Any other value, including null, leaves the full-text flag false.
        if (DDQueryFullText != null && (DDQueryFullText.equalsIgnoreCase("true") || DDQueryFullText.equalsIgnoreCase("yes"))) {
            QueryTextvalue = true;
        }
        // Accepts elapsed_seconds as an alternative name when elapsed_time is absent.
        if (seconds == null) {
            seconds = getValueForParam("elapsed_seconds");
        }
//proper defaults handling.
        if (user == null
                || user.equalsIgnoreCase("NULL")
                || user.equalsIgnoreCase("none")) {
            // The literal strings "NULL" and "none", in any case, count as not given, the same as
            // null; this holds for each parameter below.
            user = "";
        }
        if (passwd == null
                || passwd.equalsIgnoreCase("NULL")
                || passwd.equalsIgnoreCase("none")) {
            passwd = "";
        }
        if (oraSid == null
                || oraSid.equalsIgnoreCase("NULL")
                || oraSid.equalsIgnoreCase("none")) {
            oraSid = "";
        }
        if (seconds == null
                || seconds.equalsIgnoreCase("NULL")
                || seconds.equalsIgnoreCase("none")) {
            // With no threshold given, statements averaging more than 6 seconds per execution
            // count as long running.
            seconds = "6";
        }
        if (serviceName == null
                || serviceName.equalsIgnoreCase("NULL")
                || serviceName.equalsIgnoreCase("none")
                || (serviceName.length() == 0)) {
            // Only servicename also treats an empty string as not given.
            service = false;
        }

//added for new dynamic info.
        isNewDynamicInfoTest = true;
        // Double-checked lazy initialisation: the outer check skips the lock once fieldSep is
        // loaded, and the inner check stops a second thread that waited on syncLock from loading
        // it again.
        if (fieldSep.length() == 0) {
            synchronized (syncLock) {
                if (fieldSep.length() == 0) {
                    EgTesterInfo eto = new EgTesterInfo("agent");
                    fieldSep = eto.getDDSeparator1();
                }
            }
        }

        needAgentlessDD = true;
    }

    /**
     * Reports per instance either [count, highest average seconds], [0, 0] when nothing matched,
     * [-5, -5] for versions below 9, or -1 for each measure when the connection is null or an
     * error occurs. Detail lines are left in ddHash.
     */
    @Override
    public void computeMeasures(Hashtable tempHash) {
        ArrayList measureList = new ArrayList();
        Connection TestConn = null;
        Statement statement_temp = null;
        ResultSet rs_temp = null;
        Hashtable HashObj = new Hashtable();
        // A version found on an earlier run that is neither 9 nor 10-and-later reports -5 for both
        // measures of each known instance without connecting.
        if (foundVersion == true) {
            if (isSql9 == false && isSql10 == false) {
                for (int i = 0; i < instanceList.size(); i++) {
                    String cliStr = (String) instanceList.get(i);
                    measureList = new ArrayList();
                    measureList.add(new Double(-5.0));
                    measureList.add(new Double(-5.0));
                    addNewMeasure(cliStr, measureList);
                }
                return;
            }
        }
        String instidStr = "";
        String sidStr = "";
        String serialkey = "";
        String terminal = "";
        String username = "";
        String osuser = "";
        String machine = "";
        String program = "";
        String eTime = "";
        String avg_time_per_exec_secs = "";
        String sqlText = "";
        String executions = "";
        // Turns seconds into microseconds, e.g. "6" becomes "6000000" and "1.5" becomes "1500000";
        // the SQL compares the average against this.
        String thresholdTime = seconds + "000000";
        try {
            // A non-numeric threshold such as "abc" throws here and keeps the appended-zeros form
            // from the line above, which matches only whole-number input.
            thresholdTime = new BigDecimal(seconds.trim()).movePointRight(6).toPlainString();
        } catch (Exception e) {
        }

        try {
            Properties prop = new Properties();
            prop.put("user", user);
            prop.put("password", passwd);
            // Extra driver property sent with the user and password to the connection manager.
            prop.put("SetBigStringTryClob", "true");

            System.out.println("OraRacLngRunQrTest before getting connection targetHost:" + targetHost + " CurrentTime:" + new java.util.Date());
//Using ConnectionManager to connect to database.
            TestConn =
                    ConnectionManager.getOraClstrConn(
                    entity,
                    targetHost,
                    portNo,
                    oraSid,
                    service,
                    serviceName,
                    prop,
                    debug);

            // Without a connection, every instance reported on the last run gets measureCount
            // values of -1, so those descriptors stay present in this run.
            if (TestConn == null) {
                System.out.println("OraRacLngRunQrTest connection is null targetHost:" + targetHost + " CurrentTime:" + new java.util.Date());
                logToErrorFile("[OraRacLngRunQrTest] compute Measure()", "database conn is null ", "TargetHost" + targetHost);
                for (int i = 0; i < prevInfoList.size(); i++) {
                    ArrayList prev_tempList = new ArrayList();
                    String cli = (String) prevInfoList.get(i);
                    for (int j = 0; j < measureCount; j++) {
                        prev_tempList.add(new Double(DEFAULT_MINUS_ONE));
                    }
                    System.out.println("Adding MeasureList :" + prev_tempList);
                    addNewMeasure(cli, prev_tempList);
                }
                return;
            }

            System.out.println("OraRacLngRunQrTest before getting connection targetHost:" + targetHost + " CurrentTime:" + new java.util.Date());
            // Cleared only once a connection exists; the loop at the end refills it with the
            // descriptors reported in this run.
            prevInfoList = new ArrayList();
            if (isFirstTime) {
                try {
                    try {
                        statement_temp = TestConn.createStatement();
                    } catch (Exception e) {
                        e.printStackTrace();
                        logToErrorFile("Error :", entity + " Failed to Create Statement targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid + " serviceName:" + serviceName, e.toString());
                        // Closes the connection before the early return.
                        closeConn(TestConn);
                        return;
                    }
                    System.out.println("OraRacLngRunQrTest statement is created targetHost:" + targetHost + " CurrentTime:" + new java.util.Date());
                    System.out.println("OraRacLngRunQrTest before executing query targetHost:" + targetHost + " CurrentTime:" + new java.util.Date());
                    // Instance ids become descriptors, e.g. inst_id 1 becomes "DB01"; the
                    // long-running query builds the same prefix so its rows match these keys.
                    rs_temp = statement_temp.executeQuery("select 'DB0'||inst_id from gv$instance");
                    System.out.println("OraRacLngRunQrTest after executing query targetHost:" + targetHost + " CurrentTime:" + new java.util.Date());
                    while (rs_temp.next()) {
                        isFirstTime = false;
                        String instid = rs_temp.getString(1);
                        instanceList.add(instid);
                    }
                    closeRS(rs_temp);
                    closeST(statement_temp);
                } catch (Exception e) {
                    e.printStackTrace();
                    closeRS(rs_temp);
                    closeST(statement_temp);
                    closeConn(TestConn);
                    return;
                }
            }
            // Runs until a version has been parsed; a failure here leaves foundVersion false so
            // the next run tries again.
            if (foundVersion == false) {
                try {
                    statement_temp = TestConn.createStatement();
                    rs_temp =
                            statement_temp.executeQuery(
                            "select version from v$instance");

                    if (rs_temp != null) {
                        if (rs_temp.next()) {
                            String version =
                                    rs_temp.getString("version");
                            String VersionStringtemp = version.substring(0, version.indexOf("."));
                            if (VersionStringtemp != null) {
                                double versionfloat = Double.parseDouble(VersionStringtemp);
                                foundVersion = true;
                                // Versions 6 to 8 set neither flag; they are then reported as -5
                                // by the block below and by the check at the top of later runs.
                                if (VersionStringtemp.startsWith("6")
                                        || VersionStringtemp.startsWith("7")
                                        || VersionStringtemp.startsWith("8")) {
                                    isSql9 = false;
                                } else if (VersionStringtemp.startsWith("9")) {
                                    isSql9 = true;
                                } else if (versionfloat >= 10) {
                                    isSql10 = true;
                                }
                            }
                        }
                    }
                    closeRS(rs_temp);
                    closeST(statement_temp);
                } catch (Exception e) {
                    System.out.println("OraRacLngRunQrTest - Failed to find version for "
                            + reportingName);
                    e.printStackTrace();
                    closeRS(rs_temp);
                    closeST(statement_temp);
                    closeConn(TestConn);
                }
                if (foundVersion == true) {
                    if (isSql9 == false && isSql10 == false) {
                        for (int i = 0; i < instanceList.size(); i++) {
                            String cliStr = (String) instanceList.get(i);
                            measureList = new ArrayList();
                            measureList.add(new Double(-5.0));
                            measureList.add(new Double(-5.0));
                            addNewMeasure(cliStr, measureList);
                        }
                        return;
                    }
                }
            }

            String str = "";
            // Version 10 and later compute the average inside the gv$sqlarea subquery and also
            // match on sql_id; version 9 uses the query in the else branch.
            if (isSql10) {
                if (QueryTextvalue == true) {
                    str =
                            "SELECT 'DB0'||se.inst_id,se.sid,se.serial#,se.terminal,se.username,se.osuser,se.machine,se.program,sq.address,sq.hash_value,sq.elapsed_time,sq.executions,round(sq.avg_time_per_exec_micsec/(1000*1000),4) avg_time_per_exec_secs,sq.sql_fulltext sql_text "
                            + "FROM "
                            + "(select inst_id,sql_fulltext,sql_id,address,hash_value,elapsed_time/executions avg_time_per_exec_micsec,elapsed_time,EXECUTIONS from gv$sqlarea WHERE executions > 0) sq,"
                            + "(select inst_id,sid,serial#,sql_id,sql_hash_value,sql_address,nvl(username,NULL) as username,osuser,machine,program,terminal from gv$session where username IS NOT NULL) se where sq.inst_id=se.inst_id and sq.sql_id=se.sql_id and sq.hash_value=se.sql_hash_value and sq.address=se.sql_address and avg_time_per_exec_micsec > ? ORDER BY avg_time_per_exec_micsec desc";
                } else {
                    str =
                            "SELECT 'DB0'||se.inst_id,se.sid,se.serial#,se.terminal,se.username,se.osuser,se.machine,se.program,sq.address,sq.hash_value,sq.elapsed_time,sq.executions,round(sq.avg_time_per_exec_micsec/(1000*1000),4) avg_time_per_exec_secs,sq.sql_fulltext sql_text "
                            + "FROM "
                            + "(select inst_id,sql_fulltext,sql_id,address,hash_value,elapsed_time/executions avg_time_per_exec_micsec,elapsed_time,EXECUTIONS from gv$sqlarea WHERE executions > 0) sq,"
                            + "(select inst_id,sid,serial#,sql_id,sql_hash_value,sql_address,nvl(username,NULL) as username,osuser,machine,program,terminal from gv$session where username IS NOT NULL) se where sq.inst_id=se.inst_id and sq.sql_id=se.sql_id and sq.hash_value=se.sql_hash_value and sq.address=se.sql_address and avg_time_per_exec_micsec >  ? ORDER BY avg_time_per_exec_micsec desc";
                }
            } else {
                // decode turns zero executions into null, so the division is null for such rows
                // and the comparison with the threshold is not true, which keeps them out.
                str = "select 'DB0'||se.inst_id,se.sid,se.serial#,se.terminal,se.username,se.osuser,se.machine,se.program,"
                        + "sq.address,sq.hash_value,sq.elapsed_time,sq.executions,"
                        + "round((sq.elapsed_time/sq.executions)/(1000*1000),4) avg_time_per_exec_secs,"
                        + "sq.sql_text sql_text from "
                        + " (select inst_id,sid,serial#, sql_hash_value,sql_address,nvl(username,NULL) as username,osuser,machine,program,terminal from gv$session where username IS NOT NULL ) se, "
                        + "(select inst_id,sql_text,address,hash_value,decode(executions,0,null,executions) executions, "
                        + " elapsed_time from  gv$sqlarea where  executions is not null ) sq where se.inst_id=sq.inst_id and se.sql_address=sq.address and se.sql_hash_value=sq.hash_value and (sq.elapsed_time/sq.executions) > ? order by sq.elapsed_time/sq.executions desc ";
            }
            // the threshold (in microseconds) is bound as a query parameter
            PreparedStatement ddStat =
                    TestConn.prepareStatement(
                    str,
                    ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            // Stored in statement_temp so the closes after the loop and in finally release the
            // prepared statement too.
            statement_temp = ddStat;
            // Binds the microsecond threshold, e.g. "6000000". A statement with elapsed_time
            // 30000000 over 4 executions averages 7500000, so it passes and avg_time_per_exec_secs
            // comes back as 7.5.
            ddStat.setString(1, thresholdTime);
            System.out.println("OraRacLngRunQrTest before executing dd query targetHost:" + targetHost + " CurrentTime:" + new java.util.Date());
            rs_temp = ddStat.executeQuery();
            System.out.println("OraRacLngRunQrTest after executing dd query targetHost:" + targetHost + " CurrentTime:" + new java.util.Date());
            if (rs_temp.last()) {
                rs_temp.getRow();
            }
            // Rewinds to before the first row so the loop below reads every row; moving the cursor
            // backwards needs the scroll-insensitive type requested above.
            rs_temp.beforeFirst();

            // Rows come sorted by average time, highest first, across all instances.
            while (rs_temp.next()) {
                instidStr = rs_temp.getString(1);
                sidStr = rs_temp.getString("sid");
                serialkey = rs_temp.getString("serial#");
                terminal = rs_temp.getString("terminal");
                // Empty, blank or literal "null" values are replaced by "-" so each field in the
                // detail line has text; the same holds for the columns below.
                if (terminal == null
                        || terminal.trim().length() == 0
                        || terminal.trim().equalsIgnoreCase("null")) {
                    terminal = "-";
                }
                username = rs_temp.getString("username");
                osuser = rs_temp.getString("osuser");
                if (osuser == null
                        || osuser.trim().length() == 0
                        || osuser.trim().equalsIgnoreCase("null")) {
                    osuser = "-";
                }
                machine = rs_temp.getString("machine");
                if (machine == null
                        || machine.trim().length() == 0
                        || machine.trim().equalsIgnoreCase("null")) {
                    machine = "-";
                }
                program = rs_temp.getString("program");
                if (program == null
                        || program.trim().length() == 0
                        || program.trim().equalsIgnoreCase("null")) {
                    program = "-";
                }
                eTime = rs_temp.getString("elapsed_time");
                if (eTime == null
                        || eTime.trim().length() == 0
                        || eTime.trim().equalsIgnoreCase("null")) {
                    eTime = "-";
                }
                avg_time_per_exec_secs = " ";
                // Seconds per execution rounded to four places by the query; it is used both as
                // the second measure and as a detail field.
                avg_time_per_exec_secs = rs_temp.getString("avg_time_per_exec_secs");
                executions = rs_temp.getString("executions");

                try {
                    if (eTime != null && eTime.trim().length() > 0) {
                        double d = (Double.parseDouble(eTime)) / (1000000);
                        round(d, 4);
                    }
                } catch (Exception e) {
                    // elapsed time is not numeric
                }
                sqlText = rs_temp.getString("sql_text");

                if (sqlText != null && sqlText.length() > 0) {
                    StringBuffer sb = new StringBuffer();
                    // Removes line breaks by trimming each line and joining them with nothing in
                    // between, e.g. "SELECT a\n  FROM t" becomes "SELECT aFROM t".
                    StringTokenizer sTok = new StringTokenizer(sqlText, "\n");
                    while (sTok.hasMoreTokens()) {
                        sb.append(sTok.nextToken().trim());
                    }
                    sqlText = sb.toString();
                }
                // Text that is missing, blank or the word "null" after joining shows as "-".
                if (sqlText == null
                        || sqlText.trim().equalsIgnoreCase("null")
                        || sqlText.trim().length() == 0) {
                    sqlText = "-";
                }

                //Applying the query limit for single instance
                ArrayList qList = (ArrayList) ddHash.get(instidStr);
                // The first row for an instance in this run starts its count at 1 and takes its
                // average as the highest, since rows arrive sorted by average in descending order.
                if (qList == null) {

                    double cnt = 1;
                    ArrayList qList_temp = new ArrayList();
                    qList_temp.add(new Double(cnt));
                    // The Double(String) constructor parses the query's rounded seconds; a
                    // non-numeric value throws into the outer catch.
                    qList_temp.add(new Double(avg_time_per_exec_secs));
                    HashObj.put(instidStr, qList_temp);
                    qList_temp = new ArrayList();
                    // Detail line fields in order: serial#, sid, terminal, user, OS user, machine,
                    // program, average seconds, executions and SQL text, each joined by fieldSep.
                    qList_temp.add(
                            serialkey
                            + fieldSep
                            + sidStr
                            + fieldSep
                            + terminal
                            + fieldSep
                            + username
                            + fieldSep
                            + osuser
                            + fieldSep
                            + machine
                            + fieldSep
                            + program
                            + fieldSep
                            + avg_time_per_exec_secs
                            + fieldSep
                            + executions
                            + fieldSep
                            + sqlText);

                    ddHash.put(instidStr, qList_temp);
                } else {
                    // Later rows for the same instance only raise the count in HashObj; the
                    // average stored for the first row stays.
                    ArrayList qListtmp = (ArrayList) HashObj.get(instidStr);
                    double cnt = ((Double) qListtmp.get(0)).doubleValue();
                    cnt = cnt + 1;
                    qListtmp.set(0, new Double(cnt));
                    HashObj.put(instidStr, qListtmp);
                    // At most five detail lines are kept per instance while the count goes on,
                    // e.g. 8 matching sessions report a count of 8 with 5 lines in ddHash.
                    if (cnt < 6) {
                        qList.add(
                                serialkey
                                + fieldSep
                                + sidStr
                                + fieldSep
                                + terminal
                                + fieldSep
                                + username
                                + fieldSep
                                + osuser
                                + fieldSep
                                + machine
                                + fieldSep
                                + program
                                + fieldSep
                                + avg_time_per_exec_secs
                                + fieldSep
                                + executions
                                + fieldSep
                                + sqlText);
                        ddHash.put(instidStr, qList);
                    }
                }
            }

            // Releases the database objects before reporting, since the measures come only from
            // HashObj and instanceList.
            closeRS(rs_temp);
            closeST(statement_temp);
            closeConn(TestConn);
            // Every known instance is reported, so an instance with no matching sessions still
            // gets [0, 0] rather than dropping out.
            for (int i = 0; i < instanceList.size(); i++) {
                String cliStr = (String) instanceList.get(i);
                ArrayList qList = (ArrayList) HashObj.get(cliStr);
                if (qList == null) {
                    ArrayList temp_List = new ArrayList();
                    temp_List.add(new Double(0));
                    temp_List.add(new Double(0));
                    addNewMeasure(cliStr, temp_List);
                    prevInfoList.add(cliStr);
                } else {
                    addNewMeasure(cliStr, qList);
                    prevInfoList.add(cliStr);
                }
            }
            return;

        } catch (Exception e) {
            // Any failure after the connection is made reports measureCount values of -1 through
            // addNewMeasure without a descriptor.
            System.out.println(
                    "Exception occurred in OraRacLngRunQrTest.computeMeasures():"
                    + e.toString());
            e.printStackTrace();
            logToErrorFile("[OraRacLngRunQrTest]", "Exception Occured in OraRacPgaTest.computeMeasures():e", e.toString());

            ArrayList measureList1 = new ArrayList();
            for (int i = 0; i < measureCount; i++) {
                measureList1.add(new Double(DEFAULT_MINUS_ONE));
            }
            System.out.println("Adding MeasureList :" + measureList1);
            addNewMeasure(measureList1);
            return;
        } finally {
            // Runs on every path, the early returns included, so the connection and statement are
            // closed even when a return skipped the closes above.
            closeRS(rs_temp);
            closeST(statement_temp);
            closeConn(TestConn);
        }

    }

    //closing the resultset
    void closeRS(ResultSet RS) {
        // Swallows any close error so that the cleanup calls that follow still run.
        try {
            if (RS != null) {
                RS.close();
            }
            RS = null;
        } catch (Exception qq) {
            RS = null;
        }
    }

    //closing the Statement
    void closeST(Statement STmnt) {
        // Same pattern as closeRS, for statements and prepared statements.
        try {
            if (STmnt != null) {
                STmnt.close();
            }
            STmnt = null;
        } catch (Exception qq) {
            STmnt = null;
        }
    }

    //closing the connection
    void closeConn(Connection lcon) {
        // Same pattern, for the connection obtained in computeMeasures.
        try {
            if (lcon != null) {
                lcon.close();
            }
            lcon = null;
        } catch (Exception qq) {
            lcon = null;
        }
    }

    /**
     * Runs one measurement pass with the command-line arguments as test parameters and an empty
     * hash.
     */
    public static void main(String[] av) {
        OraRacLngRunQrTest obj = new OraRacLngRunQrTest(av);
        obj.computeMeasures(new Hashtable());
    }
}
