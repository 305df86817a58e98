/*
 * Measures, for each configured database, whether a SQL Server answers through the jTDS JDBC
 * driver and how long connecting and running a query take, and records up to seven metrics per
 * database. The constructor turns command-line options into connection settings, splits the
 * database list and the query list so that every database has a query, and reads agent settings
 * that choose between in-process JDBC and a separate SqlNetExec JVM. executeTest then calls
 * doSqlNetExec or executeQuery once per database; both fill the shared metric fields and pass them
 * to updateResults. The first in-process run builds the JDBC URL through EstablishConnection, and
 * later runs rewrite that cached URL with each database name.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.File;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * The metric fields below are shared instance state reused for every database, so each database's
 * values must be handed to updateResults before the next database overwrites them.
 */
public class AppVServerDBTest extends EgTest {
    private String userName;

    private String userPasswd;

    /**
     * The value "none" means no Windows domain, so getvalue sends only user and password; any
     * other value also adds domain and NTLMv2 properties.
     */
    private String domain = "none";

    /**
     * The values "default", "none", "NULL" or an empty string make EstablishConnection skip the
     * named-instance URL forms.
     */
    private String instance = "default";

    /**
     * Only "true", in any case, makes getConString append ";ssl=request" to a URL.
     */
    private String ssl = "false";

    /**
     * Holds the last JDBC URL built; once firstTime is false, executeQuery derives every later URL
     * from it, so it is expected to end in "/<database>", optionally followed by ";" options.
     */
    public String useoption = "";

    /**
     * Stays true, so EstablishConnection runs again next time, only when both named-instance URL
     * attempts fail to connect.
     */
    private boolean firstTime = true;

    private boolean isNTLMv2 = false;

    /**
     * Availability goes in column 0 and response time in column 1 for every database; columns 2 to
     * 6 are written only when numOutputFields is at least 3.
     */
    private static int responseTimeIndex = 1;

    private static int availabilityIndex = 0;

    private int dbConnAvilIndex = 2;

    private int dbConnTimeIndex = 3;

    private int qryProAvailIndex = 4;

    private int qryExeTimeIndex = 5;

    private int noOfRecordsIndex = 6;

    /**
     * Current metric values; -5 marks a value that was not measured, and availabilities are 0 or
     * 100 when measured.
     */
    int availability = 0;

    double responseTime = 0;

    int dbConnAvailable = 0;

    double dbConResTime = 0;

    int qryProAvailable = 0;

    double qryExecTime = 0;

    int noOfRecords = 0;

    /**
     * dbs and queries are parallel lists: the constructor pads queries so that entry i is the
     * query run against database i.
     */
    ArrayList dbs = new ArrayList();

    ArrayList queries = new ArrayList();

    /**
     * Prefix of every result-set key: site name and separators, with the database name appended by
     * updateResults.
     */
    private String index;

    private com.eg.EgConfigInfo configInfo = new com.eg.EgConfigInfo("agent");

    private String queryStmt;

    private boolean flag = true;

    /**
     * May hold several database names separated by "|" or ";"; the constructor splits it into dbs.
     */
    private String dbName = "master";

    /**
     * Built once by getvalue after option parsing, so it carries the credentials given on the
     * command line.
     */
    private Properties infoProperties;

    private boolean isSQLNetExec = false;

    private boolean isSQLNetExecLog = false;

    EgUtilities egutil = EgUtilities.createInstance();

    /**
     * db_ip and db_port come only from -Database_ip and -Database_port; every JDBC URL and the
     * SqlNetExec arguments use them, not targetHost or portNo.
     */
    private String db_ip = "";

    private String db_port = "";

    /**
     * Runs ten measurements on one object, so every run after the first that clears firstTime goes
     * through the cached-URL path.
     */
    public static void main(String args[]) {
        AppVServerDBTest test = new AppVServerDBTest(args);
        for (int i = 0; i < 10; i++) {
            test.executeTest();
        }
    }

    /**
     * Every early return below skips all setup after the option loop, including the result key
     * prefix, the database and query lists, the connection properties and the agent settings.
     */
    public AppVServerDBTest(String s[]) {
        super(s);
        // With the default of 2, only availability and response time are reported unless -mCount
        // raises it.
        numOutputFields = 2;
        // "-host" must come first; s[1] is taken as the host and s[3] as the port.
        if (s.length >= 2 && s[0].equalsIgnoreCase("-host")) {
            targetHost = new String(s[1]);
            portNo = new String(s[3]);
        } else {
            System.err.println("Usage:6 AppVServerDBTest -host <hostName> -port <portNo>  -user <userName> -password <passwd>");
            errorMsg = "Usage: AppVServerDBTest -host <hostName> -port <portNo>  -user <userName> -password <passwd>";
            return;
        }
        // Default probe query, kept when -query is absent or given as "none".
        queryStmt = "SELECT * FROM MASTER.DBO.SPT_MONITOR with (NOLOCK)";
        if (s.length > 2) {
            // Options are scanned from index 2; each option that takes a value advances i onto
            // that value.
            for (int i = 2; i < s.length; i++) {
                if (s[i].equalsIgnoreCase("-Database_ip")) {
                    i++;
                    if (i >= s.length) {
                        return;
                    }
                    db_ip = new String(s[i]);
                } else if (s[i].equalsIgnoreCase("-Database_port")) {
                    i++;
                    if (i >= s.length) {
                        return;
                    }
                    db_port = new String(s[i]);
                }
                if (s[i].equalsIgnoreCase("-port")) {
                    i++;
                    if (i >= s.length) {
                        System.err.println("Usage:1 AppVServerDBTest -host <hostName> -port <portNo>  -user <userName> -password <passwd>");
                        return;
                    }
                    portNo = new String(s[i]);
                } else if (s[i].equalsIgnoreCase("-user")) {
                    i++;
                    if (i >= s.length) {
                        System.err.println("Usage:2 AppVServerDBTest -host <hostName> -port <portNo>  -user <userName> -password <passwd>");
                        return;
                    }
                    userName = new String(s[i]);
                } else if (s[i].equalsIgnoreCase("-password")) {
                    i++;
                    if (i >= s.length) {
                        System.err.println("Usage:3 AppVServerDBTest -host <hostName> -port <portNo>  -user <userName> -password <passwd>");
                        return;
                    }
                    userPasswd = new String(s[i]);
                    // "NULL" or "none", in any case, stand for an empty password.
                    if (userPasswd.equalsIgnoreCase("NULL") || userPasswd.equalsIgnoreCase("none")) {
                        userPasswd = "";
                    }
                } else if (s[i].equalsIgnoreCase("-instance")) {
                    i++;
                    if (i >= s.length) {
                        System.err.println("Usage:4 AppVServerDBTest -host <hostName> -port <portNo>  -user <userName> -password <passwd>");
                        return;
                    }
                    instance = new String(s[i]);
                } else if (s[i].equalsIgnoreCase("-database")) {
                    i++;
                    if (i >= s.length) {
                        System.err.println("Usage:5 AppVServerDBTest -host <hostName> -port <portNo>  -user <userName> -password <passwd>");
                        return;
                    }
                    dbName = new String(s[i]);
                } else if (s[i].equalsIgnoreCase("-query")) {
                    // Collects all following arguments up to the next one starting with "-",
                    // joined by spaces; i-- steps back so the loop's i++ lands on that option. For
                    // example "-query SELECT 1 -user sa" gives "SELECT 1".
                    String stmt = "";
                    while (++i < s.length) {
                        if (s[i].startsWith("-")) {
                            i--;
                            break;
                        }
                        stmt += " " + s[i];
                    }
                    stmt = stmt.trim();
                    if (!stmt.equalsIgnoreCase("none")) {
                        queryStmt = stmt;
                    }
                    // "|" in the query becomes ",", so commas can be passed as "|": "SELECT a|b
                    // FROM t" becomes "SELECT a,b FROM t".
                    queryStmt = queryStmt.replace('|', ',');
                } else if (s[i].equalsIgnoreCase("-domain")) {
                    if (++i < s.length) {
                        domain = new String(s[i]);
                        if (domain == null) {
                            domain = "none";
                        }
                    }
                } else if (s[i].equalsIgnoreCase("-ssl")) {
                    if (++i < s.length) {
                        ssl = new String(s[i]);
                        if (ssl == null) {
                            ssl = "false";
                        }
                    }
                } else if (s[i].equalsIgnoreCase("-isntlmv2")) {
                    if (++i < s.length) {
                        String temp = "";
                        temp = new String(s[i]);
                        // Only "true" or "yes" after trimming, in any case, enable NTLMv2; any
                        // other value disables it.
                        if (temp != null && (temp.trim().equalsIgnoreCase("true") || temp.trim().equalsIgnoreCase("yes"))) {
                            isNTLMv2 = true;
                        } else {
                            isNTLMv2 = false;
                        }
                    }
                } else if (s[i].equalsIgnoreCase("-mCount")) {
                    i++;
                    if (i >= s.length) {
                        System.err.println("Usage:6 AppVServerDBTest -host <hostName> -port <portNo>  -user <userName> -password <passwd>");
                        return;
                    }
                    try {
                        // A non-numeric count leaves numOutputFields unchanged.
                        numOutputFields = Integer.parseInt(s[i]);
                    } catch (Exception e) {
                    }
                }
            }
        }
        index = new String(siteName + siteAndInfoSeparator + configInfo.infoFieldSeparator);
        StringTokenizer stk = null;
        // "|" takes precedence over ";": "db1|db2;x" splits into "db1" and "db2;x", while
        // "db1;db2" splits on ";".
        if (dbName.indexOf("|") > -1) stk = new StringTokenizer(dbName, "|"); else if (dbName.indexOf(";") > -1) stk = new StringTokenizer(dbName, ";");
        if (stk != null) {
            while (stk.hasMoreTokens()) {
                dbs.add(stk.nextToken());
            }
        } else dbs.add(dbName);
        // "~#~" is turned into ";" before splitting, so both separate queries: "SELECT 1~#~SELECT
        // 2" yields two queries.
        queryStmt = findAndReplaceString(queryStmt, "~#~", ";");
        StringTokenizer stk2 = new StringTokenizer(queryStmt, ";");
        while (stk2.hasMoreTokens()) {
            queries.add(stk2.nextToken());
        }
        int q_size = queries.size();
        int db_size = dbs.size();
        String query = null;
        // If splitting left no query, for example a query of only ";", the default query is used
        // for padding.
        if (q_size > 0) query = (String) queries.get(0); else query = "SELECT * FROM MASTER.DBO.SPT_MONITOR with (NOLOCK)";
        // Pads with the first query until there is one per database: databases a, b, c with one
        // query Q give Q, Q, Q. Queries beyond the number of databases are never run, since both
        // loops in executeTest stop at dbs.size().
        while (q_size < db_size) {
            queries.add(query);
            q_size = queries.size();
        }
        // getvalue reads domain, userName, userPasswd and isNTLMv2, so it must run after the
        // option loop.
        infoProperties = getvalue();
        // An agent setting of "yes" or "true" sends every database through a separate SqlNetExec
        // process instead of in-process JDBC.
        String isSqlNetEx = testerInfo.getValueFor("AGENT_SETTINGS", "isSqlNetExec");
        if (isSqlNetEx != null && (isSqlNetEx.equalsIgnoreCase("yes") || isSqlNetEx.equalsIgnoreCase("true"))) {
            isSQLNetExec = true;
        } else isSQLNetExec = false;
        String isNetExecLog = testerInfo.getValueFor("AGENT_SETTINGS", "isSqlNetExecLog");
        if (isNetExecLog != null && (isNetExecLog.equalsIgnoreCase("yes") || isNetExecLog.equalsIgnoreCase("true"))) {
            isSQLNetExecLog = true;
        } else isSQLNetExecLog = false;
    }

    /**
     * Returns true in every case; results for all databases are published together by
     * updateAllResultSets at the end.
     */
    public boolean executeTest() {
        initTest();
        if (isSQLNetExec) {
            // The password is not on this command line; doSqlNetExec hands it to the child process
            // through its environment.
            String argss = "-host " + db_ip + " -port " + db_port + " -user " + userName + " -instance " + instance + " -domain " + domain + " -ssl " + ssl + " -isntlmv2 " + isNTLMv2 + " -isPassive " + isPassive + " -debug " + isSQLNetExecLog + " -mcount " + numOutputFields;
            for (int i = 0; i < dbs.size(); i++) {
                String db = (String) dbs.get(i);
                String querys = (String) queries.get(i);
                // The query is wrapped in double quotes so that it reaches SqlNetExec as one
                // argument.
                doSqlNetExec(argss + " -database " + db + " -query \"" + querys + "\"", db);
            }
        } else {
            // One try wraps the whole loop, so an exception escaping executeQuery ends the loop
            // for the remaining databases in this run.
            try {
                for (int i = 0; i < dbs.size(); i++) {
                    executeQuery((String) dbs.get(i), (String) queries.get(i));
                }
            } catch (Exception e) {
            }
        }
        updateAllResultSets();
        return true;
    }

    private String getConString(String conString) {
        if ("true".equalsIgnoreCase(ssl)) {
            conString = conString + ";ssl=request";
        }
        return new String(conString);
    }

    /**
     * Builds the JDBC connection properties; the domain and NTLMv2 entries are added only when a
     * domain other than "none" was given.
     */
    private Properties getvalue() {
        Properties info = new Properties();
        if (!domain.equalsIgnoreCase("none")) {
            info.put("user", userName);
            info.put("password", userPasswd);
            info.put("domain", domain);
            info.put("useNTLMv2", isNTLMv2 + "");
        } else {
            info.put("user", userName);
            info.put("password", userPasswd);
        }
        return info;
    }

    /**
     * Returns the JDBC URL to use, or null when there is neither a named instance nor a port. For
     * a named instance with a port it opens a trial connection, first by port and then by instance
     * name, closes it, and keeps whichever URL was tried last. The portNo parameter shadows the
     * field; executeQuery passes db_port.
     */
    private String EstablishConnection(String instance, String dbName, String portNo) {
        Connection connection = null;
        if (instance != null && instance.length() != 0 && !instance.equalsIgnoreCase("default") && !instance.equalsIgnoreCase("none") && !instance.equalsIgnoreCase("NULL")) {
            // Only null or "NULL" count as no port; an empty string takes the port branch.
            if (portNo != null && !portNo.equalsIgnoreCase("NULL")) {
                useoption = "jdbc:jtds:sqlserver://" + db_ip + ":" + portNo + "/" + dbName;
                useoption = getConString(useoption);
                try {
                    connection = newConnection(useoption, infoProperties);
                } catch (Exception e) {
                }
                if (connection == null) {
                    // Fallback URL without a port that names the instance instead.
                    useoption = "jdbc:jtds:sqlserver://" + db_ip + "/" + dbName + ";INSTANCE=" + instance;
                    useoption = getConString(useoption);
                    try {
                        connection = newConnection(useoption, infoProperties);
                    } catch (Exception e) {
                    }
                }
                // firstTime is cleared only after a successful trial connection, so a double
                // failure retries both forms on the next run.
                if (connection != null) {
                    firstTime = false;
                    try {
                        connection.close();
                    } catch (Exception e) {
                    }
                }
            } else {
                firstTime = false;
                useoption = "jdbc:jtds:sqlserver://" + db_ip + "/" + dbName + ";INSTANCE=" + instance;
                useoption = getConString(useoption);
            }
        } else {
            if (portNo != null && !portNo.equalsIgnoreCase("NULL")) {
                firstTime = false;
                useoption = "jdbc:jtds:sqlserver://" + db_ip + ":" + portNo + "/" + dbName;
                useoption = getConString(useoption);
            } else {
                firstTime = false;
                return null;
            }
        }
        return useoption;
    }

    /**
     * Runs unnamed.SqlNetExec in a separate JVM with the given arguments and parses the first
     * output line into the seven metrics for db. If the output does not have the expected shape,
     * or parsing throws, nothing is recorded for db in this run.
     */
    public void doSqlNetExec(String args, String db) {
        try {
            String classPath = EgInstallInfo.getInstallDir() + "\\lib\\";
            // Windows-style paths joined with ";" as the class path separator.
            classPath = classPath + "eg_agent.jar;" + classPath + "eg_util.jar;" + classPath + "eg_plus.jar;" + classPath + ";" + classPath + "jtds.jar;";
            String cp = " -cp \"" + classPath + "\"";
            String vers = System.getProperty("java.specification.version");
            if (vers != null && vers.equalsIgnoreCase("1.3")) {
                cp = " -cp \"" + classPath;
            }
            String javaBin = EgInstallInfo.getInstallDir() + "\\jre\\bin\\";
            String os = System.getProperty("os.name");
            String java_version = System.getProperty("java.version");
            String vmOps = null;
            boolean isHeapError = false;
            boolean client_exists = false;
            // java.version is compared as a string, character by character: "1.8.0_292" against
            // "10.0" is negative because '.' sorts before '0', so that version falls through to
            // the "1.7" test, which is positive.
            if (java_version.compareTo("1.5") > 0) {
                isHeapError = true;
            }
            if (java_version.compareTo("10.0") > 0) {
                // These flags send JVM error logs and heap dumps to the null device, NUL on
                // Windows, and turn off crash dumps.
                vmOps = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateCoredumpOnCrash";
                if (os.toLowerCase().indexOf("win") >= 0) {
                    vmOps = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash";
                }
            } else if (java_version.compareTo("1.7") > 0) {
                vmOps = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateMinidumpOnCrash";
                if (os.toLowerCase().indexOf("win") >= 0) {
                    vmOps = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateMinidumpOnCrash";
                }
            } else if (java_version.compareTo("1.6") > 0) {
                vmOps = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null";
                if (os.toLowerCase().indexOf("win") >= 0) {
                    vmOps = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL";
                }
            }
            String java = "java";
            if (vmOps != null) {
                java = java + " " + vmOps;
            }
            // "-client" is passed only when jre/bin/client exists and java.version sorts above
            // "1.5".
            File file = new File(EgInstallInfo.getInstallDir() + "/jre/bin/client");
            if (file.exists()) {
                client_exists = true;
            } else {
                client_exists = false;
            }
            String sqlNetExec = "";
            if (isHeapError && client_exists) {
                sqlNetExec = javaBin + java + "  -client " + cp + " -Djava.library.path=\"" + EgInstallInfo.getInstallDir() + "\\bin;" + EgInstallInfo.getInstallDir() + "\\lib\" -DegurkhaInstallDir=\"" + EgInstallInfo.getInstallDir() + "\" unnamed.SqlNetExec " + args;
            } else {
                sqlNetExec = javaBin + java + cp + " -Djava.library.path=\"" + EgInstallInfo.getInstallDir() + "\\bin;" + EgInstallInfo.getInstallDir() + "\\lib\" -DegurkhaInstallDir=\"" + EgInstallInfo.getInstallDir() + "\" unnamed.SqlNetExec " + args;
            }
            // runs the line as getExecOutputLines does, with the password added to its environment
            ArrayList sqlOutput = egutil.getExecOutputLinesForUnix(sqlNetExec, new String[] {"EG_SQLNET_PASSWORD=" + userPasswd});
            ArrayList execStdErrLines;
            // Expects a two-element list whose element 0 holds output lines; only the first of
            // those lines is parsed.
            if (sqlOutput != null && sqlOutput.size() == 2) {
                execStdErrLines = (ArrayList) sqlOutput.get(0);
                if (execStdErrLines != null && !execStdErrLines.isEmpty()) {
                    String line = (String) execStdErrLines.get(0);
                    StringTokenizer st = new StringTokenizer(line, ",");
                    // Exactly seven comma-separated fields are required, in this order:
                    // availability, response time, connection availability, connection time, query
                    // availability, query time, record count; for example
                    // "100,0.25,100,0.1,100,0.15,3".
                    if (st != null && st.countTokens() == 7) {
                        String available = st.nextToken();
                        String resTime = st.nextToken();
                        String dbConAvailable = st.nextToken();
                        String dbConRes = st.nextToken();
                        String qryProAvail = st.nextToken();
                        String qryProTime = st.nextToken();
                        String number_of_records = st.nextToken();
                        availability = Integer.parseInt(available);
                        responseTime = Double.parseDouble(resTime);
                        dbConnAvailable = Integer.parseInt(dbConAvailable);
                        dbConResTime = Double.parseDouble(dbConRes);
                        qryProAvailable = Integer.parseInt(qryProAvail);
                        qryExecTime = Double.parseDouble(qryProTime);
                        noOfRecords = Integer.parseInt(number_of_records);
                        // Returning here is the only path that records results; every other path
                        // leaves the result set untouched for db.
                        updateResults(db);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Measures one database in process: connect, run the query, count rows, and time each step.
     * Each path, failures included, ends in updateResults, and the method returns true in every
     * case.
     */
    public boolean executeQuery(String dbName, String query) {
        ResultSet rs = null;
        Statement st = null;
        Connection connection = null;
        String url = "";
        // Presets mark every metric as unmeasured, so any early exit reports -5 values and
        // availability 0.
        availability = 0;
        responseTime = -5;
        dbConnAvailable = -5;
        dbConResTime = -5;
        qryProAvailable = -5;
        qryExecTime = -5;
        noOfRecords = -5;
        try {
            String t_url = "";
            if (firstTime) {
                t_url = EstablishConnection(instance, dbName, db_port);
            } else {
                int last_slash_index;
                int semicolon_index;
                String old = useoption;
                int len = old.length();
                last_slash_index = old.lastIndexOf('/');
                semicolon_index = old.indexOf(';');
                if (semicolon_index >= 0) t_url = old.substring(0, last_slash_index + 1) + dbName + old.substring(semicolon_index); else t_url = old.substring(0, last_slash_index + 1) + dbName;
            }
            // A null URL means there is no instance or port to connect with, so the preset values
            // are reported.
            if (t_url == null) {
                updateResults(dbName);
                return true;
            }
            url = t_url;
            long qryStrtime1 = System.currentTimeMillis();
            try {
                // newConnection returns null on failure instead of throwing, so the null check
                // below is the main failure path.
                connection = newConnection(url, infoProperties);
            } catch (Exception e) {
                dbConnAvailable = 0;
                dbConResTime = -5;
            }
            if (connection == null) {
                // With dbConResTime still -5, resetValue leaves responseTime at -5 and sets query
                // availability to 0.
                resetValue();
                updateResults(dbName);
                return true;
            }
            // Autocommit is off and reads are uncommitted, so the probe query does not wait on
            // other sessions' locks; commit below ends the transaction.
            connection.setAutoCommit(false);
            connection.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
            dbConnAvailable = 100;
            long qryExecTime1 = System.currentTimeMillis();
            // Connection time in seconds: 250 ms gives 0.25.
            dbConResTime = (double) (qryExecTime1 - qryStrtime1) / 1000.0;
            if (dbConnAvailable == 100) availability = 100; else availability = 0;
            st = connection.createStatement();
            long qryRslStrtime = System.currentTimeMillis();
            if (st != null) {
                rs = st.executeQuery(query);
            }
            if (rs != null) {
                noOfRecords = 0;
                qryProAvailable = 100;
                long qryRslEndTime = System.currentTimeMillis();
                // Query time covers only executeQuery; the row counting below is included in
                // responseTime but not here.
                qryExecTime = (double) (qryRslEndTime - qryRslStrtime) / 1000.0;
                try {
                    while (rs.next()) {
                        noOfRecords++;
                    }
                } catch (Exception err) {
                    // A failure while iterating resets the count to 0 but leaves query
                    // availability at 100.
                    noOfRecords = 0;
                }
            } else {
                qryProAvailable = 0;
                qryExecTime = -5;
            }
            long endQryTime = System.currentTimeMillis();
            // Response time spans connect, query and row counting, measured from just before the
            // connection attempt.
            if (availability == 100) responseTime = (double) (endQryTime - qryStrtime1) / (double) 1000; else {
                responseTime = -5;
            }
            rs.close();
            st.close();
            connection.commit();
            connection.close();
            updateResults(dbName);
            return true;
        } catch (Exception e) {
            logToErrorFile("Error :", " AppVServerDBTest execute query ", e.toString());
            e.printStackTrace();
            if (rs != null) try {
                rs.close();
            } catch (Exception closeEx) {
                e.printStackTrace();
            }
            if (st != null) try {
                st.close();
            } catch (Exception closeEx) {
                e.printStackTrace();
            }
            try {
                // connection may be null here; that failure is caught by this try like a failed
                // close.
                connection.close();
            } catch (Exception closeEx) {
                e.printStackTrace();
            }
            resetValue();
            updateResults(dbName);
            flag = true;
        }
        return true;
    }

    /**
     * Writes the current metric fields under the key index + db; the five detailed metrics are
     * written only when numOutputFields is at least 3.
     */
    public void updateResults(String db) {
        db = index + db;
        addValueToResultSet(db, responseTimeIndex, responseTime);
        addValueToResultSet(db, availabilityIndex, availability);
        if (numOutputFields >= 3) {
            addValueToResultSet(db, dbConnAvilIndex, dbConnAvailable);
            addValueToResultSet(db, dbConnTimeIndex, dbConResTime);
            addValueToResultSet(db, qryProAvailIndex, qryProAvailable);
            addValueToResultSet(db, qryExeTimeIndex, qryExecTime);
            addValueToResultSet(db, noOfRecordsIndex, noOfRecords);
        }
    }

    private void resetValue() {
        // responseTime takes the connection time, which is -5 unless a connection was made before
        // the failure.
        responseTime = dbConResTime;
        qryProAvailable = 0;
        // In passive mode every metric, availability included, is reported as -5.
        if (isPassive) {
            availability = -5;
            responseTime = -5;
            dbConResTime = -5;
            qryProAvailable = -5;
            qryExecTime = -5;
            noOfRecords = -5;
        }
    }

    /**
     * Loads and registers the jTDS driver on every call, then connects with the given properties.
     * Any exception is printed and null is returned; the elapsed-time check only adds a message
     * when the failed attempt took at least 60 seconds.
     */
    private Connection newConnection(String url, Properties infoProperties2) throws SQLException {
        Driver drv = null;
        long st = System.currentTimeMillis();
        try {
            drv = (Driver) Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
            DriverManager.registerDriver(drv);
            return drv.connect(url, infoProperties2);
        } catch (Exception ex) {
            System.out.println("Error  while getting connection for MsSQLNet Test..." + ex.getMessage());
            long et = System.currentTimeMillis();
            if (et - st >= 60000) {
                System.out.println("MsSQL net test got stuck while getting connection...");
                st = et;
            }
        }
        return null;
    }

    /**
     * Replaces every occurrence of find from left to right: "a~#~b~#~" with "~#~" and ";" gives
     * "a;b;".
     */
    private String findAndReplaceString(String string, String find, String replace) {
        StringBuffer buffer = new StringBuffer();
        while (string.indexOf(find) > -1) {
            buffer.append(string.substring(0, string.indexOf(find)) + replace);
            string = string.substring(string.indexOf(find) + find.length(), string.length());
        }
        if (string.length() > 0) buffer.append(string);
        return buffer.toString();
    }
}
