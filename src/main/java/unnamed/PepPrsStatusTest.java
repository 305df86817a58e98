/*
 * Counts process requests in a scheduler's request table by run status and reports twenty values:
 * one per known status plus a total for all other statuses. The constructor reads connection
 * parameters according to dbType. For MsSql it also sets up the connection option and properties
 * up front, and it fills the static fieldSep once for all instances. Each computeMeasures call
 * opens a connection for the configured dbType, using the private getConnection for Sybase, and
 * runs one join query. It files a fieldSep-joined detail line per row under that row's status name
 * in ddHashtable, then counts the lines per status. ddHashtable and otherProcs keep growing across
 * calls until freeTest replaces them.
 */
package unnamed;

import com.eg.IPV6Helper;
import com.sybase.jdbcx.SybConnection;
import com.sybase.jdbcx.SybStatement;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public class PepPrsStatusTest extends GenericTest {
    private String oraSid = "";
    private String username = "";
    private String password = "";
    /**
     * Starts at -1; the constructor changes it to -5 when isPassive is set.
     */
    int defValue = -1;
    /**
     * Static, so one separator is shared by every instance; an empty value means it has not been
     * loaded yet, and sync0 is the lock guarding that load.
     */
    private static String fieldSep = new String("");
    private static String sync0 = new String("x");

    private String ddLine = "";
    private String dbType = "";
    private String dbPort = "";
    private String dbName;

    /**
     * Maps a status long name to the list of detail lines built for rows with that status.
     */
    public Hashtable ddHashtable = new Hashtable();
    private boolean isNTLMv2 = false;
    public String useoption = "";
    private Properties infoProperties;
    private String instance = "";
    private String domain = "";
    private String ssl = "false";
    private String driver = "com.sybase.jdbc2.jdbc.SybDriver";
    // informix specific
    public String dblocale;
    public String clientlocale = "none";
    /**
     * Gets one entry per unmatched status name per call, so the same name can appear several times
     * across calls until freeTest clears it.
     */
    public ArrayList otherProcs = new ArrayList();
    

    public PepPrsStatusTest(String args[]) {
        super(args);
        // Slots 0 to 18 hold counts for fixed status names and slot 19 holds the total for every
        // other status.
        setMeasureCount(20);
        username = getValueForParam("user");
        password = getValueForParam("password");
        dbType = getValueForParam("dbType");
        dbPort = getValueForParam("dbPort");

        if (username == null || username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none"))
            username = "";

        if (password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none"))
            password = "";

        if (dbType == null || dbType.equalsIgnoreCase("NULL") || dbType.equalsIgnoreCase("none"))
            dbType = "";

        // Unlike the other parameters, a missing port falls back to the literal "NULL" rather than
        // an empty string.
        if (dbPort == null || dbPort.equalsIgnoreCase("NULL") || dbPort.equalsIgnoreCase("none"))
            dbPort = "NULL";

        if (dbType.equalsIgnoreCase("Oracle")) {
            oraSid = getValueForParam("oracle_sid");
            if (oraSid == null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none"))
                oraSid = "";
        }
        // Like the Oracle check, this match ignores case, as do the Informix and DB2 checks. Only
        // the MsSql branch sets up the connection option and properties here, which
        // computeMeasures later passes to ConnectionManager.
        if (dbType.equalsIgnoreCase("MsSql")) {
            domain = getValueForParam("domain");
            ssl = getValueForParam("ssl");
            instance = getValueForParam("instance");
            if (instance == null || instance.equalsIgnoreCase("NULL") || instance.equalsIgnoreCase("none"))
                instance = "";
            if (domain == null || domain.equalsIgnoreCase("NULL") || domain.equalsIgnoreCase("none"))
                domain = "";
            String str = getValueForParam("isntlmv2");
            if (str != null && (str.trim().equalsIgnoreCase("true") || str.trim().equalsIgnoreCase("yes")))
                isNTLMv2 = true;
            else
                isNTLMv2 = false;
            // The host is normalized by IPV6Helper before the connection is set up. The resulting
            // useoption and infoProperties are reused by every computeMeasures call.
            targetHost = IPV6Helper.getValidIPAddress(targetHost);
            useoption = ConnectionManager.establishConnection(entity,targetHost,username ,password,instance,"master",dbPort,ssl,isNTLMv2, domain,debug);
            infoProperties = ConnectionManager.getProperties(username,password,domain,isNTLMv2);
        }

        if (dbType.equalsIgnoreCase("Informix")) {
            dblocale = getValueForParam("dblocale");
            clientlocale = getValueForParam("clientlocale");
            instance = getValueForParam("instance");
            if (instance == null || instance.equalsIgnoreCase("NULL") || instance.equalsIgnoreCase("none"))
                instance = "";

            // Locales default to "none" only when the parameter is missing; "NULL" strings are
            // kept as given.
            if (dblocale == null)
                dblocale = "none";
            if (clientlocale == null)
                clientlocale = "none";
        }

        if (dbType.equalsIgnoreCase("DB2"))
            dbName = getValueForParam("database");

        isNewDynamicInfoTest = true;

        // The outer test avoids the lock once the separator is loaded. The inner test, made under
        // sync0, stops a second load when two constructors run at the same time.
        if (fieldSep.length() == 0) {
            synchronized (sync0) {
                if (fieldSep.length() == 0) {
                    EgTesterInfo testerinfo = new EgTesterInfo("agent");
                    fieldSep = testerinfo.getDDSeparator1();
                }
            }
        }

        if (isPassive)
            defValue = -5;
    }


    public void computeMeasures(Hashtable params) {
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;
        SybConnection conn1 = null;
        SybStatement stmt1 = null;
        String errMsg = "";
        String prcsInstance = "";
        String prcsType = "";
        String prcsName = "";
        String serverName = "";
        String runDate = "";
        String lastUpDate = "";
        String timeZone = "";
        String statusName = "";
        String oprId = "";
        String runTime = "";
        String lastUpdTime = "";
        // Joins translation rows for the RUNSTATUS field to request rows by status value, newest
        // run first. Column 10, the long status name, becomes the grouping key.
        String query = "SELECT B.PRCSINSTANCE,B.PRCSTYPE,B.PRCSNAME,B.SERVERNAMERUN,B.RUNDTTM,B.LASTUPDDTTM," +
                "B.RUNSTATUS,B.TIMEZONE,A.FIELDVALUE, A.XLATLONGNAME,B.OPRID " +
                "FROM PSXLATITEM A, PSPRCSRQST B " +
                "WHERE  A.FIELDNAME = 'RUNSTATUS' " +
                "AND A.FIELDVALUE=B.RUNSTATUS " +
                "ORDER BY B.RUNDTTM DESC";

        try {
            // dbType is matched ignoring case. Only one of conn and conn1 gets set, and a dbType
            // matching none of these branches leaves both null for the check below.
            if (dbType.equalsIgnoreCase("MsSql")) {
                conn = ConnectionManager.getConnection(entity, targetHost, useoption, infoProperties, debug);
            }
            else if (dbType.equalsIgnoreCase("Oracle")) {
                conn = ConnectionManager.getConnection(entity, targetHost, dbPort, oraSid, username, password, debug);
            }
            else if (dbType.equalsIgnoreCase("DB2")) {
                DB2JdbcHelper db2Helper = new DB2JdbcHelper(targetHost, dbPort, username, password, dbName);
                conn = db2Helper.getConnection();
            }
            else if (dbType.equalsIgnoreCase("Sybase")) {
                conn1 = getConnection(targetHost, dbPort, username, password);
            }
            else if (dbType.equalsIgnoreCase("Informix")) {
                InformixDbHelper infxDbHelper = new InformixDbHelper(targetHost, dbPort, instance, username, password, dblocale, clientlocale);
                conn = infxDbHelper.getConnection();
            }
        } catch (Exception e) {
            // A failure while connecting is printed and the call returns before anything is logged
            // to the error file.
            e.printStackTrace();
            return;
        }

        if (conn == null && conn1 == null) {
            System.out.println("PepPrsStatusTest connection is null " + "targetHost:" + targetHost + " reportingName:" + reportingName);
            errMsg = "Unable to getconnection " + targetHost + " reportingName:" + reportingName;
            logToErrorFile("Exception Occured:", "in PepPrsStatusTest", errMsg);
            return;
        }

        // The statement is created on whichever of the two connections was opened.
        try {
            if (dbType.equalsIgnoreCase("Sybase"))
                stmt1 = (SybStatement) conn1.createStatement();
            else
                stmt = conn.createStatement();

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        try {
            if (dbType.equalsIgnoreCase("Sybase"))
                rs = stmt1.executeQuery(query);
            else
                rs = stmt.executeQuery(query);

            while (rs.next()) {
                prcsInstance = rs.getString(1);
                prcsType = rs.getString(2);
                prcsName = rs.getString(3);
                serverName = rs.getString(4);
                runDate = rs.getString(5);
                lastUpDate = rs.getString(6);
                int temp = rs.getInt(7);
                timeZone = rs.getString(8);
                statusName = rs.getString(10);
                oprId = rs.getString(11);
                // The time zone is appended after a space. For example, a run date R and a zone Z
                // give "R Z".
                runTime = runDate + " " + timeZone;
                lastUpdTime = lastUpDate + " " + timeZone;

                // Seven fields joined by fieldSep: instance, type, name, server, operator, run
                // time, last update time.
                ddLine = prcsInstance + fieldSep + prcsType + fieldSep + prcsName + fieldSep + serverName + fieldSep + oprId + fieldSep + runTime + fieldSep + lastUpdTime;

                // Rows without a status name are dropped, so they add to no count.
                if (statusName == null || statusName.trim().length() <= 0) {
                    continue;
                }

                // The first row seen for a status creates its list, and later rows append to it.
                ArrayList temp1 = (ArrayList) ddHashtable.get(statusName);
                if (temp1 == null) {
                    ArrayList temp3 = new ArrayList();
                    temp3.add(ddLine);
                    ddHashtable.put(statusName, temp3);
                } else {
                    temp1.add(ddLine);
                    ddHashtable.put(statusName, temp1);
                }
            }

            // For Sybase, stmt and conn are null, so these calls do nothing and the finally block
            // closes stmt1 and conn1. Resources closed here are closed again in finally, which
            // JDBC treats as having no effect.
            closeRs(rs);
            closeStmt(stmt);
            closeConn(conn);

            double otherProcCount = 0;
            ArrayList templist1 = new ArrayList();
            // All 20 slots start at 0.0, so a status with no rows reports zero.
            for (int j = 0; j < 20; j++) {
                templist1.add(new Double(0.00));
            }

            // Counts cover everything in ddHashtable, including lines added by earlier calls that
            // freeTest has not yet cleared.
            for (Enumeration keys = ddHashtable.keys(); keys.hasMoreElements();) {
                String status1;
                double count;
                status1 = (String) keys.nextElement();
                ArrayList tempList = (ArrayList) ddHashtable.get(status1);
                if (tempList == null) {
                    tempList = new ArrayList();
                }
                count = tempList.size();

                // Names are compared ignoring case against a fixed list. For example, 5 lines
                // under "success" set slot 12 to 5.0.
                if (status1.equalsIgnoreCase("Initiated")) {
                    templist1.set(0, new Double(count));
                }
                else if (status1.equalsIgnoreCase("Processing")) {
                    templist1.set(1, new Double(count));
                }
                else if (status1.equalsIgnoreCase("Pending")) {
                    templist1.set(2, new Double(count));
                }
                else if (status1.equalsIgnoreCase("Queued")) {
                    templist1.set(3, new Double(count));
                }
                else if (status1.equalsIgnoreCase("Hold")) {
                    templist1.set(4, new Double(count));
                }
                else if (status1.equalsIgnoreCase("Posting")) {
                    templist1.set(5, new Double(count));
                }
                else if (status1.equalsIgnoreCase("Posted")) {
                    templist1.set(6, new Double(count));
                }
                else if (status1.equalsIgnoreCase("Content Generated")) {
                    templist1.set(7, new Double(count));
                }
                else if (status1.equalsIgnoreCase("Unable to Post")) {
                    templist1.set(8, new Double(count));
                }
                else if (status1.equalsIgnoreCase("Blocked")) {
                    templist1.set(9, new Double(count));
                }
                else if (status1.equalsIgnoreCase("Cancel")) {
                    templist1.set(10, new Double(count));
                }
                else if (status1.equalsIgnoreCase("Cancelled")) {
                    templist1.set(11, new Double(count));
                }
                else if (status1.equalsIgnoreCase("Success")) {
                    templist1.set(12, new Double(count));
                }
                else if (status1.equalsIgnoreCase("Success with Warning")) {
                    templist1.set(13, new Double(count));
                }
                else if (status1.equalsIgnoreCase("Not Successful")) {
                    templist1.set(14, new Double(count));
                }
                else if (status1.equalsIgnoreCase("Resend")) {
                    templist1.set(15, new Double(count));
                }
                else if (status1.equalsIgnoreCase("Restart")) {
                    templist1.set(16, new Double(count));
                }
                else if (status1.equalsIgnoreCase("Delete")) {
                    templist1.set(17, new Double(count));
                }
                else if (status1.equalsIgnoreCase("Error")) {
                    templist1.set(18, new Double(count));
                }
                else {
                    // For example, unmatched statuses "X" with 2 lines and "Y" with 1 line add up
                    // to 3.0 in slot 19.
                    otherProcCount = otherProcCount + count;
                    otherProcs.add(status1);
                }
            }

            templist1.set(19, new Double(otherProcCount));
            addNewMeasure(templist1);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Exception Occured in PepPrsStatusTest.computeMeasures():" + e.toString());
            errMsg = "computeMeasure " + targetHost + " reportingName:" + reportingName + " Error:" + e.toString();
            logToErrorFile("Exception Occured:", "in PepPrsStatusTest", errMsg);
        } finally {
            // The finally block covers failures in the query and in counting; the earlier returns
            // for connection or statement failures happen before this block.
            closeRs(rs);
            closeStmt(stmt);
            closeConn(conn);
            closeStmt(stmt1);
            closeConn(conn1);
        }
    }


    /**
     * Loads the driver class and connects to a URL of the form "jdbc:sybase:Tds:host:port". For
     * example, host db1 and port 5000 give "jdbc:sybase:Tds:db1:5000". Auto-commit is turned off.
     * Any exception is logged and yields null, which computeMeasures then reports as a connection
     * failure.
     */
    private SybConnection getConnection(String host, String port, String user, String password) {
        SybConnection con = null;
        try {
            String url = "";
            Class.forName(driver);
            url = "jdbc:sybase:Tds:" + host + ":" + port;
            Properties props = new Properties();
            props.put("user", user);
            props.put("password", password);
            props.put("charset", "iso_1");
            props.put("IS_CLOSED_TEST", "INTERNAL");
            props.put("REPEAT_READ", "false");
            con = (SybConnection) DriverManager.getConnection(url, props);
            con.setAutoCommit(false);
        } catch (Exception e) {
            logToErrorFile("Error :", "Exception while Connection ", e.toString());
            e.printStackTrace();
            return null;
        }
        return con;
    }


    /**
     * Close failures are swallowed here without output, while closeStmt and closeConn print
     * theirs, including any Throwable.
     */
    private void closeRs(ResultSet rs) {
        try {
            if (rs != null)
                rs.close();
        } catch (Exception e) {
        } finally {
            rs = null;
        }
    }


    private void closeStmt(Statement stmt) {
        try {
            if (stmt != null)
                stmt.close();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            stmt = null;
        }
    }


    private void closeConn(Connection conn) {
        try {
            if (conn != null)
                conn.close();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            conn = null;
        }
    }


    /**
     * Replacing both collections means the next computeMeasures counts only rows it reads itself.
     */
    public void freeTest() {
        ddHashtable = new Hashtable();
        otherProcs = new ArrayList();
    }


    /**
     * Returns 0 for null, empty, "none" or unparseable input; for example, "3.5" gives 3.5 and
     * "abc" gives 0.
     */
    private double getDoubleValue(String str) {
        double value = 0;
        if (str == null || str.length() == 0 || str.equalsIgnoreCase("none"))
            value = 0;
        else {
            try {
                value = Double.parseDouble(str);
            } catch (Exception e1) {
                value = 0;
            }
        }
        return value;
    }


    /**
     * Builds the test from command-line arguments and runs a single measurement pass.
     */
    public static void main(String arg[]) {
        PepPrsStatusTest dt = new PepPrsStatusTest(arg);
        Hashtable table = new Hashtable();
        dt.computeMeasures(table);
    }
}
