/*
 * Measures SQL Server requests that are currently suspended, grouped by wait type. The constructor
 * reads and normalizes the connection parameters, resolves a connection option through
 * ConnectionManager, and fills the field separator that all instances share. A computeMeasures
 * call runs a version check until it succeeds, gets a connection from ConnectionManager, and runs
 * the wait query. For each wait type it reports the request count, the average wait and the
 * longest wait in seconds, then closes the result set, statement and connection in its finally
 * block. Per-request detail lines are kept in ddhash under their wait type, where
 * MsSqlQueryWaitTest_DD reads them, and freeTest resets that table.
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
import java.util.StringTokenizer;

// Supported from SQL Server 2005 onwards
public class MsSqlQueryWaitTest extends GenericTest {

    /**
     * Three values are reported per wait type, in this order: request count, average wait in
     * seconds, longest wait in seconds.
     */
    private static final int i_measureCount = 3;
    /**
     * Maps each wait type, spelled as the query returns it, to a list of detail lines. It is
     * public because MsSqlQueryWaitTest_DD reads it. Lines build up across computeMeasures calls
     * until freeTest replaces the table.
     */
    public Hashtable ddhash = new Hashtable();
    public Hashtable top10dd = new Hashtable();
    private String user = new String("");
    private String passwd = new String("");
    private String instance = new String("");
    private String domain = new String("");
    private String ssl = "false";
    private Connection conn = null;
    /**
     * validCheckDone becomes true only once checkVersion returns a non-empty list, and isvalidTest
     * records whether that list's first element was 1.
     */
    private boolean isvalidTest = false;
    private boolean validCheckDone = false;
    /**
     * Holds upper-cased wait types to skip, and stays null when exclude_info is absent, empty or
     * none.
     */
    ArrayList excludeInfo;

    /**
     * Static, so all instances share one separator; the constructor fills it once while holding
     * the sync0 lock.
     */
    private static String fieldSep = new String("");
    private static String sync0 = new String("x");
    private double version = 0.0;
    private boolean isNTLMv2 = false;
    public String useoption = "";
    private boolean firstTime = true;
    private Properties infoProperties;
    String s_query = "";
    /**
     * Ensures the unsupported-version note goes to the error file only once per test object.
     */
    private boolean isMessageLogged = false;
    private int timeoutSecs = 120;

    public MsSqlQueryWaitTest(String cmdline[]) {
        super(cmdline);
        setMeasureCount(i_measureCount);
        isNewDynamicInfoTest = true;
        user = getValueForParam("user");
        passwd = getValueForParam("password");
        instance = getValueForParam("instance");
        domain = getValueForParam("domain");
        ssl = getValueForParam("ssl");
        String ntlmV2 = getValueForParam("isntlmv2");
        // isntlmv2 counts as on for true, yes or y in any case, ignoring surrounding spaces; any
        // other value, including null, turns it off.
        if (ntlmV2 != null
                && (ntlmV2.trim().equalsIgnoreCase("true")
                || ntlmV2.trim().equalsIgnoreCase("yes")
                || ntlmV2.trim().equalsIgnoreCase("y"))) {
            isNTLMv2 = true;
        } else {
            isNTLMv2 = false;
        }
        // y or yes becomes true; any other value, including null, is passed on unchanged.
        if (ssl != null && (ssl.trim().equalsIgnoreCase("y")
                || ssl.trim().equalsIgnoreCase("yes"))) {
            ssl = "true";
        }
        
        String excludeParam = getValueForParam("exclude_info");
        // A list such as 'abc, Def' becomes [ABC, DEF]: each item is trimmed and upper-cased so it
        // matches the upper-cased wait type checked in computeMeasures.
        if((excludeParam != null) && (excludeParam.length() > 0) && !excludeParam.equalsIgnoreCase("none")){
            try{
            StringTokenizer st = new StringTokenizer(excludeParam , ",");
            excludeInfo = new ArrayList();
            while(st.countTokens() > 0){
            String exInfo = st.nextToken().trim().toUpperCase();
            excludeInfo.add(exInfo);
            }
            }catch(Exception e){
                logToErrorFile("Error :", " MsSqlQueryWaitTest StringTokenizer ", e.toString());
                e.printStackTrace();
            }
        }
        
        // Missing values and the words NULL or none, in any case, become empty strings before they
        // reach ConnectionManager.
        if (user == null || user.equalsIgnoreCase("NULL") || user.equalsIgnoreCase("none")) {
            user = "";
        }
        if (passwd == null || passwd.equalsIgnoreCase("NULL") || passwd.equalsIgnoreCase("none")) {
            passwd = "";
        }
        if (instance == null || instance.equalsIgnoreCase("NULL") || instance.equalsIgnoreCase("none")) {
            instance = "";
        }
        if (domain == null || domain.equalsIgnoreCase("NULL") || domain.equalsIgnoreCase("none")) {
            domain = "";
        }
        // A missing, NULL, none or non-numeric timeout falls back to 120 seconds.
        String timeout = getValueForParam("timeout(seconds)");
        if (timeout == null || timeout.equalsIgnoreCase("NULL") || timeout.equalsIgnoreCase("none")) {
            timeout = "120";
        }
        // in secs
        try {
            timeoutSecs = Integer.parseInt(timeout);
        } catch (Exception e) {
            timeoutSecs = 120;
        }

        // Only for SQL Server 2005 onwards
        s_query = "SELECT a.session_id as session_id,b.login_name,b.host_name+'/'+c.client_net_address as host_name,"
                + "b.program_name ,a.wait_type ,a.wait_time as wait_time_mls ,a.transaction_id, st.text as Query_text "
                + "FROM sys.dm_exec_requests a CROSS APPLY sys.dm_exec_sql_text(a.sql_handle) st, sys.dm_exec_sessions b,"
                + "sys.dm_exec_connections c WHERE a.status = 'suspended' and a.session_id = b.session_id "
                + "and a.session_id=c.session_id and b.session_id=c.session_id ORDER BY WAIT_TIME DESC";
        // targetHost is replaced by the value IPV6Helper returns, and that value is used for the
        // connection, the version check and later log messages.
        targetHost = IPV6Helper.getValidIPAddress(targetHost);
        // useoption is kept and passed to checkVersion and getConnection on each measurement call.
        useoption = ConnectionManager.establishConnection(this.entity,
                targetHost, user, passwd, instance, "master", portNo, ssl,
                isNTLMv2, domain, this.debug, timeoutSecs);

        // properties obj
        infoProperties = ConnectionManager.getProperties(user, passwd, domain, isNTLMv2);
        // Double-checked lazy fill: the unlocked test skips the lock once the separator is set,
        // and the test inside the lock stops two constructors from both looking it up.
        if (this.fieldSep.length() == 0) {
            synchronized (sync0) {
                if (this.fieldSep.length() == 0) {
                    EgTesterInfo test = new EgTesterInfo("agent");
                    this.fieldSep = test.getDDSeparator1();
                }
            }
        }
        needAgentlessDD = true;
    }

    @Override
    public void computeMeasures(Hashtable hashtable) {
        // do version check
        if (!validCheckDone) {
            // If checkVersion returns null or an empty list, the method returns without setting
            // validCheckDone, so the check runs again on the next call.
            ArrayList sqlServer = ConnectionManager.checkVersion(this.entity, targetHost,
                    useoption, infoProperties, debug, timeoutSecs);
            if ((sqlServer != null) && (sqlServer.size() > 0)) {
                validCheckDone = true;
                String isValid = (String) sqlServer.get(0);
                // Only the string 1 marks the server as supported; any other value leaves
                // isvalidTest false for the life of the object.
                if (isValid.equalsIgnoreCase("1")) {
                    isvalidTest = true;
                }
            } else {
                return;
            }
        }

        // Unsupported servers produce no measures, and the note is logged only on the first such
        // call.
        if (!isvalidTest) {
            if (!this.isMessageLogged) {
                this.isMessageLogged = true;
                this.logToErrorFile("Info :", " MsSqlQueryWaitTest support from MsSql server 2005 onwards ", targetHost);
            }
            isNewDynamicInfoTest = true;
            return;
        }

        Statement stmt = null;
        ResultSet rs = null;
        String sessionid = "";
        String login_name = "";
        String host_name = "";
        String program_name = "";
        String wait_type = "";
        String wait_time = "";
        String transactionid = "";
        String queryText = "";
        String queryText1 = "";

        int query_count = 0;
        double minwaittime = 0;
        double maxwaittime = 0;
        double avgwaittime = 0;
        double modewaittime = 0;
        double sumwaittime = 0;
        String minuserid = "";
        String maxuserid = "";


        // A connection is obtained on every call that passes the version check, and it is closed
        // in the finally block or on the statement-failure path.
        conn = ConnectionManager.getConnection(this.entity,
                targetHost, useoption, infoProperties, debug, timeoutSecs);
        if (conn == null) {
            this.logToErrorFile("ERROR:", this.entity, " connection is null for targetHost :"
                    + this.targetHost + " reportingName :" + this.reportingName
                    + " Port :" + portNo + " Instance : " + this.instance);
            return;
        }

        try {
            stmt = conn.createStatement();
        } catch (Exception e) {
            this.logToErrorFile("ERROR:", this.entity + " Failed to Create Statement targetHost :"
                    + this.targetHost + " reportingName :" + this.reportingName
                    + " Port :" + this.portNo + " Instance : " + this.instance, e.toString());
            // stmt is still null here, so closeStmt does nothing, but the connection is closed
            // before returning.
            closeStmt(stmt);
            closeConn(conn);
            e.printStackTrace();
            return;
        }
        try {
            rs = stmt.executeQuery(s_query);
            if (debug) {
                System.out.println("[MsSqlQueryWaitTest]query=====>" + s_query);
            }
            // Maps each wait type to the wait times, in seconds, of its requests. Unlike ddhash,
            // this table starts empty on each call.
            Hashtable hash = new Hashtable();
            while (rs.next()) {
                if (debug) {
                    System.out.println("[MsSqlQueryWaitTest]inside result set");
                }
                // Columns follow the select list: session id, login, host and client address
                // joined by '/', program, wait type, wait time in milliseconds, transaction id and
                // query text. Rows arrive with the longest wait first.
                sessionid = rs.getString(1);
                login_name = rs.getString(2);
                host_name = rs.getString(3);
                program_name = rs.getString(4);
                wait_type = rs.getString(5);
                String wait_typeCap = wait_type.toUpperCase();
                // An excluded wait type is skipped before any detail line or timing is recorded
                // for that row.
                if((excludeInfo != null) && (excludeInfo.size() > 0) && (excludeInfo.contains(wait_typeCap))){
                    continue;
                }
                wait_time = rs.getString(6);
                // A blank value, a null, or the text null all count as a zero wait.
                if ((wait_time == null) || wait_time.trim().equals("") || wait_time.equalsIgnoreCase("null")) {
                    wait_time = "0";
                }
                double waitTimeMls = Double.parseDouble(wait_time);
                // The query reports milliseconds, so 2500 becomes 2.5. The seconds value feeds
                // both the detail line and the per-type statistics.
                double waitTimeSec = waitTimeMls / 1000;
                transactionid = rs.getString(7);
                queryText = rs.getString(8);
                if (queryText == null) {
                    queryText = "-";
                }
                // join multi-line query text into a single line
                StringBuffer strbuf = new StringBuffer();
                // StringTokenizer skips empty lines, so a text made of 'SELECT *', a blank line
                // and '  FROM t' becomes 'SELECT * FROM t'.
                StringTokenizer st = new StringTokenizer(queryText, "\n");
                while (st.hasMoreTokens()) {
                    strbuf.append(st.nextToken().trim());
                    if (st.hasMoreTokens()) {
                        strbuf.append(" ");
                    }
                }
                queryText1 = strbuf.toString();

                //get valid values 
                String sessionID = sessionid;
                // Session id and query text are used as read; the other fields pass through
                // EgTest.getValidValue with a limit of 64.
                String loginName = EgTest.getValidValue(login_name, 64);
                String hostName = EgTest.getValidValue(host_name, 64);
                String programName = EgTest.getValidValue(program_name, 64);
                String waitTime = EgTest.getValidValue(waitTimeSec + "", 64);
                String transID = EgTest.getValidValue(transactionid, 64);
                String query_Text = queryText1;

                // Fields are joined with the shared separator in this order: session, login, host,
                // program, wait seconds, transaction, query text.
                String dd_line = sessionID + this.fieldSep + loginName
                        + this.fieldSep + hostName + this.fieldSep
                        + programName + this.fieldSep + waitTime + this.fieldSep
                        + transID + this.fieldSep + query_Text;

                if (debug) {
                    System.out.println("[MsSqlQueryWaitTest]Session_id======>" + sessionid);
                    System.out.println("[MsSqlQueryWaitTest]Login_name======>" + loginName);
                    System.out.println("[MsSqlQueryWaitTest]Host_name======>" + hostName);
                    System.out.println("[MsSqlQueryWaitTest]Program_name======>" + programName);
                    System.out.println("[MsSqlQueryWaitTest]Wait_type======>" + wait_type);
                    System.out.println("[MsSqlQueryWaitTest]Wait_time======>" + wait_time);
                    System.out.println("[MsSqlQueryWaitTest]Transaction_id======>" + transID);
                    System.out.println("[MsSqlQueryWaitTest]query_text======>" + queryText1);
                }
                // The key is the wait type as returned, not upper-cased, so the _DD lookup has to
                // use the same spelling.
                if (!ddhash.containsKey(wait_type)) {
                    ArrayList list = new ArrayList();
                    list.add(dd_line);
                    ddhash.put(wait_type, list);
                } else {
                    ArrayList list = (ArrayList) ddhash.get(wait_type);
                    list.add(dd_line);
                    ddhash.put(wait_type, list);
                }
                if (!hash.containsKey(wait_type)) {
                    ArrayList list = new ArrayList();
                    list.add(new Double(waitTimeSec));
                    hash.put(wait_type, list);
                } else {
                    ArrayList templist = (ArrayList) hash.get(wait_type);
                    templist.add(new Double(waitTimeSec));
                    hash.put(wait_type, templist);
                }
                if (debug) {
                    System.out.println("[MsSqlQueryWaitTest]hash======>" + hash);
                    System.out.println("[MsSqlQueryWaitTest]ddhash======>" + ddhash);
                }

            }
            // hash is never null here, and the loop visits each wait type once, in Hashtable
            // order.
            if (hash != null) {
                Enumeration loginname_enum = hash.keys();
                while (loginname_enum.hasMoreElements()) {
                    String wait_type1 = (String) loginname_enum.nextElement();
                    ArrayList templist = (ArrayList) hash.get(wait_type1);
                    int cnt = 0;
                    double sumWaitTime = 0;
                    double max = 0;
                    double mode = 0;
                    double min = 0;
                    int templist_size = templist.size();
                    // Each list holds at least one time because it is created with its first
                    // entry, so the average below never divides by zero. For example, times 1.0
                    // and 3.0 give count 2, average 2.0 and maximum 3.0.
                    for (int i = 0; i < templist_size; i++) {
                        double waitime = ((Double) templist.get(i)).doubleValue();
                        sumWaitTime = sumWaitTime + waitime;
                        // max starts at 0, so the reported maximum is never below 0.
                        if (max < waitime) {
                            max = waitime;
                        }
                    }
                    double avgWaitTime = sumWaitTime / templist_size;
                    ArrayList measures = new ArrayList();
                    measures.add(new Double(templist_size));
                    measures.add(new Double(avgWaitTime));
                    measures.add(new Double(max));
                    if (debug) {
                        System.out.println("[MsSqlQueryWaitTest]info===>" + wait_type1 + " measure===>" + measures);
                    }
                    // Measures are added under the wait type name, in the order the i_measureCount
                    // comment gives.
                    addNewMeasure(wait_type1, measures);
                }
            }
        } catch (Exception ex) {
            // A failure while reading rows ends the call after logging, before any measure from
            // this call is added, while ddhash keeps the lines gathered up to that row.
            logToErrorFile("Error :", this.entity + " computeMeasures targetHost :"
                    + this.targetHost + " reportingName :" + this.reportingName
                    + " Port :" + this.portNo + " Instance : " + this.instance, ex.toString());
            ex.printStackTrace();
            return;
        } finally {
            // Resources close in the reverse order of opening, on both success and failure.
            if (rs != null) {
                closeRs(rs);
            }
            if (stmt != null) {
                closeStmt(stmt);
            }
            if (conn != null) {
                closeConn(conn);
            }
        }
    }

    @Override
    public void freeTest() {
        // Replacing the table discards the detail lines gathered by earlier computeMeasures calls.
        ddhash = new Hashtable();
    }

    /**
     * Close errors are ignored here, whereas closeStmt and closeConn print them.
     */
    private void closeRs(ResultSet resultset) {
        if (resultset != null) {
            try {
                resultset.close();
                resultset = null;
            } catch (Exception e) {
            }
        }
    }

    private void closeStmt(Statement statement) {
        if (statement != null) {
            try {
                statement.close();
                statement = null;
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    private void closeConn(Connection conn) {
        if (conn != null) {
            try {
                conn.close();
                conn = null;
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    // main starts here
    public static void main(final String as[]) {
        // Runs one measurement cycle from command-line arguments; computeMeasures does not read
        // the table passed to it.
        final MsSqlQueryWaitTest mssql = new MsSqlQueryWaitTest(as);
        Hashtable hashtable = new Hashtable();
        mssql.computeMeasures(hashtable);
    }
}
