/*
 * Collects, on each run, how many SQL statements in an Oracle database have an average elapsed
 * time per execution above a configured threshold, and keeps a capped list of detail lines for
 * them. The constructor reads connection settings, the threshold and the row cap from test
 * parameters. computeMeasures first probes the Oracle version, and repeats the probe until it
 * succeeds, to decide whether a multitenant query and a service connection are needed. It then
 * joins v$sqlarea with v$session and counts rows whose session terminal matches the agent's host
 * name or the target host. It reports that count through addNewMeasure and appends matching rows
 * to queryDDList, which SiebelLngRunQryTest_DD reads and freeTest replaces.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

//*******************************************************
//
//	File Name: SiebelLngRunQryTest.java
//
//	This test gathers long running queries from the oracle DB
//********************************************************
public class SiebelLngRunQryTest extends GenericTest {
    /**
     * Separator placed between the fields of each detail line; it is static, so all instances
     * share it, and the first constructor that finds it empty fills it from the agent settings.
     */
    private static String fieldSep = new String("");
    /**
     * Lock object that guards the one-time fill of fieldSep.
     */
    private static String sync0 = new String("x");

    /**
     * Detail lines built by computeMeasures, at most ddRowCount per run; lines from later runs are
     * appended until freeTest swaps in a new empty list, and SiebelLngRunQryTest_DD reads this
     * field directly.
     */
    public ArrayList queryDDList = new ArrayList();

    private boolean isOracle12c = false;
    /**
     * Set when the version probe reports a container database; together with isMultitenantDb it
     * picks the query text and the kind of connection.
     */
    private boolean isCDB = false;
    /**
     * Set only when the probe reports major version 12 or higher and its third element is "true".
     */
    private boolean isMultitenantDb = false;

    /**
     * Cleared after the first successful version probe so later runs skip it; a failed probe
     * leaves it set, and the next run probes again.
     */
    private boolean checkOracleVersion = true;

    private String oracleIpAddr = "";
    private String oracleUserName = "";
    private String oraclePassword = "";
    private String oraSid = "";
    private String oraclePortNo = "";
    /**
     * Threshold on average elapsed time per execution, in seconds, kept as the raw parameter text
     * and converted in computeMeasures.
     */
    private String seconds = "";
    /**
     * Cap on detail lines added per run; 10 when dd_row_count is missing or not an integer.
     */
    private int ddRowCount = 10;
    /**
     * True until the first computeMeasures run, which takes its look-back window from
     * measurePeriod and resolves hostName.
     */
    private boolean isFirstTime = true;
    /**
     * Local host name resolved on the first run and compared with each session's terminal.
     */
    private String hostName = "";
    EgUtilities egutil = null ; 
    /**
     * Constructor for Data Collector Class
     */

    public SiebelLngRunQryTest(String[] opts) {
        super(opts);
        setMeasureCount(measureCount);
        oracleIpAddr = getValueForParam("Oracle_server_ip");
        oracleUserName = getValueForParam("Oracle_username");
        oraclePassword = getValueForParam("Oracle_password");
        oraclePortNo = getValueForParam("Oracle_PortNo");
        oraSid = getValueForParam("Oracle_sid");
        seconds = getValueForParam("elapsed_time(seconds)");
        String rowCount = getValueForParam("dd_row_count");

        // Credentials and SID given as null, "NULL" or "none" in any case are treated as empty.
        if (oracleUserName == null || oracleUserName.equalsIgnoreCase("NULL") || oracleUserName.equalsIgnoreCase("none"))
            oracleUserName = "";

        if (oraclePassword == null || oraclePassword.equalsIgnoreCase("NULL") || oraclePassword.equalsIgnoreCase("none"))
            oraclePassword = "";

        if (oraSid == null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none"))
            oraSid = "";

        // Threshold in seconds falls back to 6 when unset; it is later turned into microseconds.
        if (seconds == null || seconds.equalsIgnoreCase("NULL") || seconds.equalsIgnoreCase("none"))
            seconds = "6";

        try {
            // Integer.parseInt throws on null or non-numeric text, so the catch restores the
            // default of 10.
            ddRowCount = Integer.parseInt(rowCount);
        } catch (Exception e) {
            ddRowCount = 10;
        }

        // Double-checked fill: the outer test avoids taking the lock once the separator is set,
        // and the inner test stops a thread that waited for the lock from filling it again.
        if (fieldSep.length() == 0) {
            synchronized (sync0) {
                if (fieldSep.length() == 0) {
                    EgTesterInfo tInfo = new EgTesterInfo("agent");
                    fieldSep = tInfo.getDDSeparator1();
                }
            }
        }
        // Utility used by the host-name helpers to run the hostname command.
        egutil = EgUtilities.createInstance();
    }

    @Override
    public void computeMeasures(Hashtable ht) {

        String methodName = "computeMeasures()";

        // The version probe runs before any connection is opened so that isMultitenantDb and isCDB
        // are known when the query and connection are chosen below.
        if (checkOracleVersion) {
            int versionNum = 0;
            ArrayList versionList = new ArrayList();
            String container = "";
            versionList = ConnectionManager.checkOracleVersion(entity, oracleIpAddr, oraclePortNo, oraSid, oracleUserName, oraclePassword, debug);

            System.out
                    .println(entity + ":" + reportingName + ":" + methodName + ": Oracle server IP " + oracleIpAddr + " Oracle Port :" + oraclePortNo + " ,Oracle SID :" + oraSid + " ,versionList :"
                            + versionList);

            // The probe result is read by position: index 0 is the major version as an Integer,
            // and indexes 1 and 2 are the container and multitenant flags as strings; fewer than
            // three elements counts as a failed probe.
            if (versionList != null && versionList.size() > 2) {
                versionNum = (Integer) versionList.get(0);
                container = (String) versionList.get(1);

                System.out.println(entity + ":" + reportingName + ":" + methodName + ": Oracle server IP " + oracleIpAddr + " Oracle Port :" + oraclePortNo + " ,Oracle SID :" + oraSid
                        + " ,versionNum :" + versionNum);

                System.out.println(entity + ":" + reportingName + ":" + methodName + ": Oracle server IP " + oracleIpAddr + " Oracle Port :" + oraclePortNo + " ,Oracle SID :" + oraSid
                        + " ,container :" + container);

                if (container.equalsIgnoreCase("true"))
                    isCDB = true;

                System.out.println(entity + ":" + reportingName + ":" + methodName + ": Oracle server IP " + oracleIpAddr + " Oracle Port :" + oraclePortNo + " ,Oracle SID :" + oraSid
                        + " ,isCDB :" + isCDB);

                // The multitenant flag at index 2 is read only for version 12 and above; for older
                // versions isMultitenantDb stays false.
                if (versionNum >= 12) {
                    isOracle12c = true;
                    if(((String) versionList.get(2)).equalsIgnoreCase("true"))
                    {
                          isMultitenantDb = true;
                    }  
                }
                System.out.println(entity + ":" + reportingName + ":" + methodName + ": Oracle server IP " + oracleIpAddr + " Oracle Port :" + oraclePortNo + " ,Oracle SID :" + oraSid
                        + " ,isMultitenantDb :" + isMultitenantDb);

                checkOracleVersion = false;

            } else {
                System.out.println(entity + ":" + reportingName + ":" + methodName + "Failed to find the Oracle version detail for targetHost:" + targetHost + " reportingName :"
                        + reportingName + " Port :" + portNo + " SID :" + oraSid);

                logToErrorFile("Error  :", entity, "Failed to find the Oracle version detail for targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo
                        + " SID :" + oraSid);

            }
        }

        ArrayList measureList = new ArrayList();

        int numberofQuery = 0;
        String executions = "";
        String osUser = "";
        String machine = "";
        String terminal = "";
        String program = "";
        String sql_text = "";
        String last_active_time = "";
        String username = "";

        int measurePeriod_minutes = 0;
        // Seconds are turned into microseconds, for example "6" gives 6000000 and "1.5" gives
        // 1500000, which matches the per-execution average the query compares.
        String avgTimePerExecMicSec = seconds + "000000";
        // BigDecimal shifts the decimal point exactly; if the trimmed text does not parse, the
        // appended-zeros string from the line above is kept.
        try {
            avgTimePerExecMicSec = new BigDecimal(seconds.trim()).movePointRight(6).toPlainString();
        } catch (Exception e) {
        }

        Connection con = null;
        Statement stmt = null;
        ResultSet rs = null;

        try {

            Properties prop = new Properties();
            prop.put("user", oracleUserName);
            prop.put("password", oraclePassword);
            prop.put("SetBigStringTryClob", "true");

            // The first run looks back one measure period divided by 60000, for example 300000
            // gives 5 minutes. Later runs divide timeSinceLastTest by 60, for example 600 gives
            // 10. Integer division truncates, so anything under one minute gives 0.
            if (isFirstTime) {
                measurePeriod_minutes = (int) measurePeriod / 60000;
                hostName = findHostName();
                isFirstTime = false;
            
            } else {
                measurePeriod_minutes = (int) timeSinceLastTest / 60;
            }
            String query1 = "";

            // Keeps statements executed at least once and active within the last
            // measurePeriod_minutes, where minutes/1440 is the fraction of a day taken from
            // sysdate. It computes the average elapsed time per execution in microseconds and
            // joins each statement by sql_id to sessions whose username is not null. Only rows
            // above the threshold are kept, slowest first. Both numbers are concatenated into the
            // SQL text.
            query1 = "SELECT se.sid,se.serial#,se.terminal,se.username,se.osuser,se.machine,se.program,sq.address,sq.hash_value,sq.elapsed_time,sq.executions,round(sq.avg_time_per_exec_micsec/(1000*1000),4) avg_time_per_exec_secs,sq.sql_fulltext sql_text,sq.LAST_ACTIVE_TIME "
                    + "FROM (select sql_fulltext,sql_id,address,hash_value,elapsed_time/executions avg_time_per_exec_micsec,elapsed_time,EXECUTIONS,LAST_ACTIVE_TIME from v$sqlarea "
                    + "WHERE executions > 0 and LAST_ACTIVE_TIME > sysdate - (" + measurePeriod_minutes + "/1440)) sq,(select sid,serial#,sql_id,sql_hash_value,sql_address,nvl(username,NULL) as username,osuser,machine,program,terminal from v$session where username IS NOT NULL) se where sq.sql_id=se.sql_id "
                    + " and avg_time_per_exec_micsec > " + avgTimePerExecMicSec + " ORDER BY avg_time_per_exec_micsec desc";

            // For a multitenant database that is not the container, the query adds con_id > 0 and
            // runs on a service connection to targetHost and portNo; every other case runs the
            // plain query on a connection to the configured Oracle IP and port.
            if (isMultitenantDb) {
                if (!isCDB) {
                    query1 = "SELECT se.sid,se.serial#,se.terminal,se.username,se.osuser,se.machine,se.program,sq.address,sq.hash_value,sq.elapsed_time,sq.executions,round(sq.avg_time_per_exec_micsec/(1000*1000),4) avg_time_per_exec_secs,sq.sql_fulltext sql_text,sq.LAST_ACTIVE_TIME "
                            + "FROM (select sql_fulltext,sql_id,address,hash_value,elapsed_time/executions avg_time_per_exec_micsec,elapsed_time,EXECUTIONS,LAST_ACTIVE_TIME from v$sqlarea "
                            + "WHERE con_id > 0 and executions > 0 and LAST_ACTIVE_TIME > sysdate - (" + measurePeriod_minutes + "/1440)) sq,(select sid,serial#,sql_id,sql_hash_value,sql_address,nvl(username,NULL) as username,osuser,machine,program,terminal from v$session where username IS NOT NULL) se where sq.sql_id=se.sql_id "
                            + "and avg_time_per_exec_micsec > " + avgTimePerExecMicSec + " ORDER BY avg_time_per_exec_micsec desc";
                    con = ConnectionManager.getOraServiceConn(entity, targetHost, portNo, oraSid, prop, debug);
                } else {
                    con = ConnectionManager.getConnection(entity, oracleIpAddr, oraclePortNo, oraSid, prop, debug);
                }
            } else {
                con = ConnectionManager.getConnection(entity, oracleIpAddr, oraclePortNo, oraSid, prop, debug);
            }

            System.out.println(entity + ":" + reportingName + ":" + methodName + ": Oracle server IP " + oracleIpAddr + " Oracle Port :" + oraclePortNo + " ,Oracle SID :" + oraSid + " ,Query :"
                    + query1);

            // A null connection ends the run without adding a measure; the finally block still
            // runs.
            if (con == null) {
                logToErrorFile("Error  :", entity, "Connection is null" + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
                return;
            }

            try {
                // If the statement cannot be created, the error is logged and the run ends with no
                // measure added.
                stmt = con.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
            } catch (Exception alertException) {
                logToErrorFile("Error :", entity + ": Failed to Create Statement" + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID" + " :" + oraSid,
                        alertException.toString());
                alertException.printStackTrace();
                return;
            }

            rs = stmt.executeQuery(query1);

            System.out.println(entity + ":" + reportingName + ":" + methodName + ": Oracle server IP " + oracleIpAddr + " Oracle Port :" + oraclePortNo + " ,Oracle SID :" + oraSid + " ,hostName :"
                    + hostName);
            // number of rows added to the detailed diagnosis list in this run
            int rowcount = 0;
            // Each row is checked against the host names; the totals are reported once after the
            // loop.
            while (rs.next()) {

                String sid = rs.getString("sid");

                String sqladd = rs.getString("serial#");

                terminal = rs.getString("terminal");
                // Blank or literal "null" text columns become "-" so the field is not empty. The
                // terminal is replaced before trim() runs, so a null never reaches it, and the
                // trimmed value is what is compared with the host names below.
                if (terminal == null || terminal.trim().length() == 0 || terminal.trim().equalsIgnoreCase("null")) {
                    terminal = "-";
                }

                terminal = terminal.trim();

                username = rs.getString("username");

                osUser = rs.getString("osuser");
                if (osUser == null || osUser.trim().length() == 0 || osUser.trim().equalsIgnoreCase("null")) {
                    osUser = "-";
                }

                machine = rs.getString("machine");
                if (machine == null || machine.trim().length() == 0 || machine.trim().equalsIgnoreCase("null")) {
                    machine = "-";
                }

                program = rs.getString("program");
                if (program == null || program.trim().length() == 0 || program.trim().equalsIgnoreCase("null")) {
                    program = "-";
                }

                String elapsedTime = rs.getString("elapsed_time");
                if (elapsedTime == null || elapsedTime.trim().length() == 0 || elapsedTime.trim().equalsIgnoreCase("null")) {
                    elapsedTime = "-";
                }

                String elapsedTimeSecs = " ";
                String avg_time_per_exec_secs_str = rs.getString("avg_time_per_exec_secs");

                executions = rs.getString("executions");

                // Elapsed time is divided by 1000*1000 to turn microseconds into seconds, for
                // example 2500000 becomes 2.5, and is then passed to round with 4. A "-" value
                // makes parseDouble throw, so the field becomes "0".
                try {
                    if (elapsedTime != null && elapsedTime.trim().length() > 0) {
                        elapsedTimeSecs = round(Double.parseDouble(elapsedTime) / (1000 * 1000), 4);
                    }

                } catch (Exception e) {
                    elapsedTimeSecs = "0";
                }

                // Lines of the statement text are trimmed and joined with no separator so the text
                // fits on one detail line; "SELECT a\n  FROM t" becomes "SELECT aFROM t". When the
                // column is null or empty, sql_text keeps the value from the previous row.
                String buff = rs.getString("sql_text");

                if (buff != null && buff.length() > 0) {
                    StringBuffer buf = new StringBuffer();
                    StringTokenizer st = new StringTokenizer(buff, "\n");
                    while (st.hasMoreTokens()) {
                        buf.append(st.nextToken().trim());
                    }
                    sql_text = buf.toString();

                }

                last_active_time = rs.getString("last_active_time");

                if (sql_text == null || sql_text.trim().equalsIgnoreCase("null") || sql_text.trim().length() == 0) {
                    sql_text = "-";
                }
                if (last_active_time == null || last_active_time.trim().equalsIgnoreCase("null") || last_active_time.trim().length() == 0) {
                    last_active_time = "-";
                }

                // Fields, in order: serial#, sid, terminal, username, OS user, machine, program,
                // average seconds per execution, executions, elapsed seconds, SQL text and last
                // active time, joined by fieldSep.
                String dd_line = sqladd + fieldSep + sid + fieldSep + terminal + fieldSep + username + fieldSep + osUser + fieldSep + machine + fieldSep + program + fieldSep + avg_time_per_exec_secs_str
                        + fieldSep + executions + fieldSep + elapsedTimeSecs + fieldSep + sql_text + fieldSep + last_active_time;

                // Only sessions whose terminal equals the local host name or targetHost, ignoring
                // case, are counted. Each counted row also adds a detail line until ddRowCount
                // lines have been added in this run, while the count keeps growing. With
                // ddRowCount 10 and 14 matches, the measure is 14 and 10 lines are added.
                if (terminal.equalsIgnoreCase(hostName) || terminal.equalsIgnoreCase(targetHost)) {
                    numberofQuery = numberofQuery + 1;
                    if (rowcount != ddRowCount) {
                        queryDDList.add(dd_line);
                        rowcount++;
                    }
                }

            }

            // The single measure value is the match count as a Double.
            measureList.add(new Double(numberofQuery));

            System.out.println(entity + ":" + reportingName + ":" + methodName + ": Oracle server IP " + oracleIpAddr + " Oracle Port :" + oraclePortNo + " ,Oracle SID :" + oraSid + " ,numberofQuery :"
                    + numberofQuery);

            System.out.println(entity + ":" + reportingName + ":" + methodName + ": Oracle server IP " + oracleIpAddr + " Oracle Port :" + oraclePortNo + " ,Oracle SID :" + oraSid + " ,measureList :"
                    + measureList);

            System.out.println(entity + ":" + reportingName + ":" + methodName + ": Oracle server IP " + oracleIpAddr + " Oracle Port :" + oraclePortNo + " ,Oracle SID :" + oraSid
                    + " ,queryDDList :" + queryDDList);

            addNewMeasure(measureList);

        } catch (Exception e) {
            logToErrorFile("Error  :", entity + " ComputeMeasures() exception while uploading" + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID"
                    + " :" + oraSid, e.toString());
            System.out.println(entity + ":" + "Exception occurred in computeMeasures()" + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :"
                    + oraSid + " " + e.toString());
            e.printStackTrace();
        } finally {
            // Resources are closed in reverse order of opening; each helper skips null, which
            // covers the early returns above.
            closeRs(rs);
            closeStmt(stmt);
            closeConn(con);
        }
    }

    /**
     * Closes a result set if present and ignores any error from close.
     */
    private void closeRs(ResultSet rs) {
        if (rs != null) {
            try {
                rs.close();
                rs = null;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Closes a statement if present and prints, without rethrowing, any error or Throwable from
     * close.
     */
    private void closeStmt(Statement stmt) {
        if (stmt != null) {
            try {
                stmt.close();
                stmt = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    /**
     * Closes a connection if present and prints, without rethrowing, any error or Throwable from
     * close.
     */
    private void closeConn(Connection con) {
        if (con != null) {
            try {
                con.close();
                con = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    /**
     * Swaps in a new empty list so the next run's detail lines start fresh.
     */
    @Override
    public void freeTest() {
        queryDDList = new ArrayList();
    }

    /**
     * Picks the command by the os.name property: upper-cased names starting with WIN use the
     * Windows helper, and all others use the Unix helper. Any exception, including a missing
     * os.name or a null result reaching trim(), is logged, and the name stays empty.
     */
    private String findHostName() {

        String hostName = "";
        String methodName = "findHostName()";

        try {
            String osName = System.getProperty("os.name");
            if (osName != null) {
                osName = osName.trim().toUpperCase();
            }

            if (osName.startsWith("WIN")) {
                hostName = getWindowsHostName();

            } else {
                hostName = getUnixHostName();
            }

            hostName = hostName.trim();

        } catch (Exception ex) {

            logToErrorFile("Error :", entity, "Failed to find the Hostname for targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
            ex.printStackTrace();

        }

        System.out.println(entity + ":" + reportingName + ":" + methodName + ": Oracle server IP " + oracleIpAddr + " Oracle Port :" + oraclePortNo + " ,Oracle SID :" + oraSid + " ,hostName :"
                + hostName);

        return (hostName);
    }

    /**
     * Runs hostname through cmd.exe and takes the first element of the first output row, because
     * getExecOutputLines returns each row as a list; an empty result is logged and gives an empty
     * name.
     */
    private String getWindowsHostName() {

        String hostName = "";
        String methodName = "getWindowsHostName()";
        ArrayList outList = new ArrayList();

        String cmd = "cmd.exe /c hostname";
        System.out.println(entity + ":" + reportingName + ":" + methodName + ": Oracle server IP " + oracleIpAddr + " Oracle Port :" + oraclePortNo + " ,Oracle SID :" + oraSid + " ,cmd :" + cmd);

        outList = egutil.getExecOutputLines(cmd);

        System.out.println(entity + ":" + reportingName + ":" + methodName + ": Oracle server IP " + oracleIpAddr + " Oracle Port :" + oraclePortNo + " ,Oracle SID :" + oraSid + " ,outList :"
                + outList);

        if (outList != null && outList.size() > 0) {
            ArrayList row = (ArrayList) outList.get(0);
            if (row != null && row.size() > 0)
                hostName = (String) row.get(0);
        } else {
            logToErrorFile("Error :", entity, " getWindowsHostName() Failed to find the Hostname outList::" + outList + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo
                    + " SID :" + oraSid);
        }

        System.out.println(entity + ":" + reportingName + ":" + methodName + ": Oracle server IP " + oracleIpAddr + " Oracle Port :" + oraclePortNo + " ,Oracle SID :" + oraSid + " ,hostName :"
                + hostName);

        return hostName;
    }

    /**
     * Runs hostname and takes the first output entry as a plain string, since
     * getCommandOutputLines returns strings rather than nested lists; an empty result is logged
     * and gives an empty name.
     */
    private String getUnixHostName() {

        String hostName = "";
        String methodName = "getUnixHostName()";
        ArrayList outList = new ArrayList();

        String cmd = "hostname";
        System.out.println(entity + ":" + reportingName + ":" + methodName + ": Oracle server IP " + oracleIpAddr + " Oracle Port :" + oraclePortNo + " ,Oracle SID :" + oraSid + " ,cmd :" + cmd);

        outList = egutil.getCommandOutputLines(cmd, true);

        System.out.println(entity + ":" + reportingName + ":" + methodName + ": Oracle server IP " + oracleIpAddr + " Oracle Port :" + oraclePortNo + " ,Oracle SID :" + oraSid + " ,outList :"
                + outList);

        if (outList != null && outList.size() > 0) {
            hostName = (String) outList.get(0);
        } else {
            logToErrorFile("Error :", entity, " getUnixHostName() Failed to find the Hostname outList::" + outList + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :"
                    + portNo + " SID :" + oraSid);
        }

        System.out.println(entity + ":" + reportingName + ":" + methodName + ": Oracle server IP " + oracleIpAddr + " Oracle Port :" + oraclePortNo + " ,Oracle SID :" + oraSid + " ,hostName :"
                + hostName);

        return hostName;
    }

    /**
     * Runs a single collection using the command-line arguments as test options and an empty
     * hashtable.
     */
    public static void main(String[] args) {
        SiebelLngRunQryTest obj = new SiebelLngRunQryTest(args);
        obj.computeMeasures(new Hashtable());

    }
}
