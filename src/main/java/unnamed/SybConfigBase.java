/*
 * Reads a database server's configuration through the sp_configure procedure over the Sybase JDBC
 * driver. It keeps the name/value pairs in static tables keyed by reporting name and port, so
 * instances with the same key share one result. The constructor checks and normalizes the
 * connection parameters. computeValues is the entry point: it runs collectMeasures at most once
 * per key and then loads the shared Properties into datacoll. Character sets come from
 * getCharSetName, which asks the server once per host:port and caches the answer statically; other
 * helpers format raw values, close JDBC resources and write messages.
 */
package unnamed;

import com.sybase.jdbcx.SybCallableStatement;
import com.sybase.jdbcx.SybConnection;
import com.sybase.jdbcx.SybPreparedStatement;
import com.sybase.jdbcx.SybStatement;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class SybConfigBase extends GenericTest
{

    /**
     * Takes host and port from the base class and the other settings from parameters; user and
     * password must also be non-null and non-empty. A failed check throws inside the try and is
     * printed and swallowed. The object is still built, but every step after the failing one is
     * skipped, so index and strCharSet stay "".
     */
    public SybConfigBase(String aArgs[])
    {
        super(aArgs);
        try
        {
            strDbHost = targetHost;
            if(strDbHost == null)
                throw new Exception("Db Host cannot be null");
            if(strDbHost.length() == 0)
                throw new Exception("Db Host cannot be empty");
            strDbPort = portNo;
            if(strDbPort == null)
                throw new Exception("Db Port cannot be null");
            if(strDbPort.length() == 0)
                throw new Exception("Db Port cannot be empty");
            strUserName = getValueForParam("user");
            if(strUserName == null)
                throw new Exception("User name cannot be null");
            if(strUserName.length() == 0)
                throw new Exception("User name cannot be empty");
            strPassword = getValueForParam("password");
            if(strPassword == null)
                throw new Exception("Password cannot be null");
            if(strPassword.length() == 0)
                throw new Exception("Password cannot be empty");
            // The key for all shared tables is reporting name plus port, without the host:
            // reportingName "db1" and port "5000" give "db1:5000".
            index = (new StringBuilder(String.valueOf(reportingName))).append(":").append(strDbPort).toString();
            strCharSet = getValueForParam("charset");
            strEncryptPassword = getValueForParam("encrypt_password");
            // A missing, blank, "NULL" or "none" charset, in any case, falls back to
            // defaultCharSet, "iso_1", and raises isCharsetProcNeeded.
            if(strCharSet == null || strCharSet.trim().length() == 0 || strCharSet.equalsIgnoreCase("NULL") || strCharSet.equalsIgnoreCase("none"))
            {
                isCharsetProcNeeded = true;
                strCharSet = defaultCharSet;
            }
            // Only "y", "yes" or "true", in any case and with surrounding spaces, turns on password
            // encryption; anything else, null included, becomes "false".
            if(strEncryptPassword != null && (strEncryptPassword.trim().equalsIgnoreCase("y") || strEncryptPassword.trim().equalsIgnoreCase("yes") || strEncryptPassword.trim().equalsIgnoreCase("true")))
                strEncryptPassword = "true";
            else
                strEncryptPassword = "false";
            System.out.println((new StringBuilder("Host ")).append(strDbHost).toString());
            System.out.println((new StringBuilder("Port ")).append(strDbPort).toString());
            System.out.println((new StringBuilder("strCharSet ")).append(strCharSet).toString());
            System.out.println((new StringBuilder("strEncryptPassword ")).append(strEncryptPassword).toString());
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Runs sp_configure once into a fresh datacoll and publishes it in datacollHash under index
     * only on success. With no connection, or when any JDBC call throws, it sets configError,
     * leaves datacollHash untouched and returns false.
     */
    private boolean collectMeasures()
    {
        System.out.println("Collect");
        datacoll = new Properties();
        SybConnection conn = null;
        SybCallableStatement stmt = null;
        ResultSet rs = null;
        String strSection = null;
        try
        {
            // The charset is resolved first because the connection below is opened with it;
            // resolving it may open a separate connection to ask the server.
            String charSetName = getCharSet(index);
            String value = null;
            strQuery = "sp_configure";
            String attLabel = null;
            System.out.println((new StringBuilder("charSet::")).append(charSetName).toString());
            conn = getConnection(strDbHost, strDbPort, strUserName, strPassword, charSetName, strEncryptPassword);
            if(conn == null)
            {
                System.out.println("Connection null");
                configError = true;
                return false;
            }
            ArrayList attList = new ArrayList();
            int Name = 1;
            String strName = null;
            String displayName = null;
            // 1003 and 1007 are the JDBC values for a forward-only, read-only result set.
            stmt = (SybCallableStatement)conn.prepareCall((new StringBuilder("{call ")).append(strQuery).append("}").toString(), 1003, 1007);
            boolean retType = stmt.execute();
            // walk every result set and update count the procedure returns
            for(int updateCt = stmt.getUpdateCount(); retType || updateCt != -1; updateCt = stmt.getUpdateCount())
            {
                // Update counts carry no rows and are skipped; only result sets are read.
                if(retType)
                {
                    rs = stmt.getResultSet();
                    while(rs.next()) 
                    {
                        // Column 1 becomes the key and column 4 the value; a null value is stored
                        // as "-", and a repeated name overwrites the earlier entry.
                        strName = rs.getString(1);
                        value = rs.getString(4);
                        if(value == null)
                            value = "-";
                        System.out.println((new StringBuilder("Name is ")).append(strName).append(" Value is ").append(value).toString());
                        Name++;
                        datacoll.put(strName, value);
                    }
                    closeRs(rs);
                }
                // getMoreResults advances to the next result; the loop ends only when it reports
                // no result set and getUpdateCount returns -1.
                retType = stmt.getMoreResults();
            }

        }
        catch(Exception ex)
        {
            // Resources are closed here and again in finally; the close helpers swallow
            // exceptions, so the second close raises nothing.
            configError = true;
            ex.printStackTrace();
            closeRs(rs);
            closeCallStmt(stmt);
            closeConn(conn);
            return false;
        }
        finally
        {
            closeRs(rs);
            closeCallStmt(stmt);
            closeConn(conn);
        }
        // Reached only when the try finished normally, because the catch returns.
        datacollHash.put(index, datacoll);
        return true;
    }

    /**
     * The first caller for an index, holding the shared syncFlag lock, creates that index's Vector
     * and is the only one to run collectMeasures. Every later call for that index finds the
     * Vector, skips collection and returns true. The method then updates htLastTime and copies the
     * shared Properties for index into datacoll, or an empty one if collection never succeeded.
     */
    public boolean computeValues()
    {
        boolean val = true;
        Vector vec = (Vector)syncH.get(index);
        if(vec == null)
        {
            synchronized(syncFlag)
            {
                // Read again inside the lock so two threads that both saw null don't both collect.
                vec = (Vector)syncH.get(index);
                if(vec == null)
                {
                    vec = new Vector();
                    syncH.put(index, vec);
                    val = collectMeasures();
                }
            }
        }
        if(vec == null)
            return false;
        // The per-index Vector serves only as a lock, so timestamp updates for one index don't
        // interleave.
        synchronized(vec)
        {
            long currentTime = System.currentTimeMillis();
            long lastTime = 0L;
            Long lastTimeObj = null;
            try
            {
                lastTimeObj = (Long)htLastTime.get(index);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            if(lastTimeObj != null)
                lastTime = lastTimeObj.longValue();
            // The time is recorded only after at least 90% of measurePeriod: with measurePeriod
            // 300000 the threshold is 270000, so a gap of 280000 updates it and 200000 leaves it.
            // With no earlier record lastTime is 0, so the first call records.
            if((double)(currentTime - lastTime) >= 0.90000000000000002D * (double)measurePeriod)
                htLastTime.put(index, new Long(currentTime));
        }
        datacoll = (Properties)datacollHash.get(index);
        if(datacoll == null)
            datacoll = new Properties();
        System.out.println((new StringBuilder("Value")).append(val).toString());
	
        return val;
    }

    /**
     * Maps "1" to "ON" and "0" to "OFF"; "-" and any other integer return def, e.g. "5" gives def.
     * Non-integer text other than "-" makes Integer.parseInt throw NumberFormatException, and a
     * null s throws NullPointerException.
     */
    public String checkStatus(String s, String def)
    {
        if(!s.equals("-"))
        {
            int value = Integer.parseInt(s);
            if(1 == value)
                return "ON";
            if(0 == value)
                return "OFF";
            if(s.equalsIgnoreCase("0"))
                return s;
        }
        return def;
    }

    /**
     * Like checkStatus, but "2" maps to "ON,print summary" and any other integer comes back
     * unchanged ("7" gives "7"); only "-" returns def. Non-integer text throws
     * NumberFormatException.
     */
    public String checkMethod(String s, String def)
    {
        if(!s.equals("-"))
        {
            int value = Integer.parseInt(s);
            if(1 == value)
                return "ON";
            if(0 == value)
                return "OFF";
            if(2 == value)
                return "ON,print summary";
            return s;
        } else
        {
            return def;
        }
    }

    /**
     * Null, blank, "null" or "none" (any case) become "-". Otherwise a non-null sMsg is appended
     * after a space and the result is trimmed: "10" with "MB" gives "10 MB", and " 5 " with null
     * gives "5".
     */
    public String checkNull(String val, String sMsg)
    {
        if(val == null || val.trim().length() == 0 || "".equals(val) || "null".equalsIgnoreCase(val) || "none".equalsIgnoreCase(val))
            return "-";
        if(sMsg != null)
            val = (new StringBuilder(String.valueOf(val))).append(" ").append(sMsg).toString();
        return val.trim();
    }

    /**
     * Uses the charSetHash entry for the key when there is one. Otherwise it asks the server
     * through getCharSetName, which caches per host:port rather than per this key. A null or empty
     * answer falls back to defaultCharSet, so the result is never null.
     */
    private String getCharSet(String charSetKey)
    {
        String charSet = "";
        if(charSetHash != null && charSetHash.size() > 0)
        {
            if(charSetHash.containsKey(charSetKey))
                charSet = (String)charSetHash.get(charSetKey);
            else
            {
                charSet = getCharSetName(strDbHost, strDbPort, strUserName, strPassword, strCharSet, strEncryptPassword);
                if(charSet == null || charSet.length() == 0)
                    charSet = defaultCharSet;
            }
        } else
        {
            charSet = getCharSetName(strDbHost, strDbPort, strUserName, strPassword, strCharSet, strEncryptPassword);
            if(charSet == null || charSet.length() == 0)
                charSet = defaultCharSet;
        }
        return charSet;
    }

    /**
     * Builds a URL such as "jdbc:sybase:Tds:dbhost:5000" and passes credentials, charset and
     * driver options as Properties, then turns auto-commit off. Any failure, including a missing
     * driver class, is logged and yields null, so callers must check for null.
     */
    protected SybConnection getConnection(String strTargetHost, String strPortNo, String strUser, String strPasswd, String strSybCharSet, String encryptPassword)
    {
        SybConnection conn = null;
        try
        {
            Class.forName(driver);
            String url = (new StringBuilder("jdbc:sybase:Tds:")).append(strTargetHost).append(":").append(strPortNo).toString();
            Properties props = new Properties();
            props.put("user", strUser);
            props.put("password", strPasswd);
            props.put("charset", strSybCharSet);
            props.put("IS_CLOSED_TEST", "INTERNAL");
            props.put("REPEAT_READ", "false");
            props.put("ENCRYPT_PASSWORD", encryptPassword);
            conn = (SybConnection)DriverManager.getConnection(url, props);
            conn.setAutoCommit(false);
        }
        catch(Exception e)
        {
            logToErrorFile("Error :", "Exception while Connection ", e.toString());
            e.printStackTrace();
            conn = null;
        }
        return conn;
    }

    /**
     * Accepts null and ignores any Exception from close, so closing the same object twice, as
     * collectMeasures does, is quiet.
     */
    protected void closeRs(ResultSet rs)
    {
        if(rs != null)
            try
            {
                rs.close();
                rs = null;
            }
            catch(Exception se) { }
    }

    /**
     * Unlike closeRs, this also catches Throwables that are not Exceptions, such as Errors, and
     * prints them.
     */
    protected void closeStmt(Statement stmt)
    {
        if(stmt != null)
            try
            {
                stmt.close();
                stmt = null;
            }
            catch(Exception se) { }
            catch(Throwable ex)
            {
                ex.printStackTrace();
            }
    }

    /**
     * Same pattern as closeRs for callable statements; failures from close are dropped silently.
     */
    protected void closeCallStmt(SybCallableStatement callstmt)
    {
        if(callstmt != null)
            try
            {
                callstmt.close();
                callstmt = null;
            }
            catch(Exception se) { }
    }

    /**
     * Same pattern as closeStmt: Exceptions are ignored and other Throwables are printed.
     */
    protected void closeConn(Connection conn)
    {
        if(conn != null)
            try
            {
                conn.close();
                conn = null;
            }
            catch(Exception se) { }
            catch(Throwable ex)
            {
                ex.printStackTrace();
            }
    }

    /**
     * Always prints, because it passes debugMode true.
     */
    public void printOut(String strData)
    {
        printOut(strData, true);
    }

    /**
     * The line reads " >> [ reportingName ] : [ entity ] : [ timestamp ] : >> message", with the
     * timestamp formatted by the shared mySDF.
     */
    public void printOut(String strData, boolean debugMode)
    {
        if(debugMode)
            System.out.println((new StringBuilder(" >> [ ")).append(reportingName).append(" ] : [ ").append(entity).append(" ] : [ ").append(mySDF.format(new Date())).append(" ] : >> ").append(strData).toString());
    }

    public void putErrorMessageToLogfile(String errmessage)
    {
        // The three put*MessageToLogfile methods differ only in the level label; each uses the
        // heading "reportingName : entity".
        String strHeading = (new StringBuilder(String.valueOf(reportingName))).append(" : ").append(entity).toString();
        logToErrorFile("ERROR :", strHeading, errmessage);
    }

    public void putInfoMessageToLogfile(String infomessage)
    {
        String strHeading = (new StringBuilder(String.valueOf(reportingName))).append(" : ").append(entity).toString();
        logToErrorFile("INFO :", strHeading, infomessage);
    }

    public void putWarningMessageToLogfile(String warnmessage)
    {
        String strHeading = (new StringBuilder(String.valueOf(reportingName))).append(" : ").append(entity).toString();
        logToErrorFile("WARNING :", strHeading, warnmessage);
    }

    /**
     * The console gets only the exception's toString, while the log file gets the full stack trace
     * captured through a StringWriter; both carry the "[StackTrace] :header :" prefix. If
     * capturing fails, the log falls back to toString.
     */
    public void printOutStackTrace(String successheader, Exception e)
    {
        String strMsg = (new StringBuilder("[StackTrace] :")).append(successheader).append(" :").toString();
        String stackMsg = null;
        StringWriter sw = null;
        PrintWriter pw = null;
        try
        {
            sw = new StringWriter();
            pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            stackMsg = sw.toString();
            pw.close();
        }
        catch(Exception e2)
        {
            stackMsg = e.toString();
        }
        printOut((new StringBuilder(String.valueOf(strMsg))).append(e.toString()).toString());
        putErrorMessageToLogfile((new StringBuilder(String.valueOf(strMsg))).append(stackMsg).toString());
    }

    // Looks up the server character set once per host:port and caches it
    public static String getCharSetName(String strSybTargetHost, String strSybPortNo, String strSybUser, String strSybPasswd, String strSybCharSet, String encryptPassword)
    {
        String strSybCharSetName = "";
        String strSybCharSetKey = (new StringBuilder(String.valueOf(strSybTargetHost))).append(":").append(strSybPortNo).toString();
        synchronized(strSybCharSetKey)
        {
            if(sybCharsetHash != null && sybCharsetHash.size() > 0)
                if(sybCharsetHash.containsKey(strSybCharSetKey))
                    return (String)sybCharsetHash.get(strSybCharSetKey);
            SybConnection tmpConn = null;
            SybPreparedStatement tmpPstmt = null;
            ResultSet tmpRs = null;
            try
            {
                Class.forName(driver);
                String url = (new StringBuilder("jdbc:sybase:Tds:")).append(strSybTargetHost).append(":").append(strSybPortNo).toString();
                Properties props = new Properties();
                props.put("user", strSybUser);
                props.put("password", strSybPasswd);
                // The lookup connection uses the configured or default charset, since the server's
                // own is not yet known.
                props.put("charset", strSybCharSet);
                props.put("IS_CLOSED_TEST", "INTERNAL");
                props.put("REPEAT_READ", "false");
                props.put("ENCRYPT_PASSWORD", encryptPassword);
                try
                {
                    tmpConn = (SybConnection)DriverManager.getConnection(url, props);
                }
                catch(Exception es)
                {
                    System.out.println((new StringBuilder("Connection failed for targetHost :")).append(strSybTargetHost).toString());
                    System.out.println((new StringBuilder("Returning charset as empty for targetHost :")).append(strSybTargetHost).toString());
                    es.printStackTrace();
                    System.out.println((new StringBuilder(" index ::")).append(strSybCharSetKey).append(" Connection failed  :").append(es.toString()).toString());
                    return null;
                }
                if(tmpConn == null)
                {
                    System.out.println((new StringBuilder("Connection is null for targetHost :")).append(strSybTargetHost).toString());
                    System.out.println((new StringBuilder("Returning charset as empty for targetHost :")).append(strSybTargetHost).toString());
                    return null;
                }
                tmpConn.setAutoCommit(false);
                try
                {
                    tmpPstmt = (SybPreparedStatement)tmpConn.prepareCall("{call sp_serverinfo server_csname}");
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    if(tmpConn != null)
                        try
                        {
                            tmpConn.close();
                            tmpConn = null;
                        }
                        catch(Exception ee)
                        {
                            ee.printStackTrace();
                        }
                    return null;
                }
                tmpRs = tmpPstmt.executeQuery();
                // Keeps column 1 of the last row; with no rows the name stays "".
                for(; tmpRs.next(); strSybCharSetName = tmpRs.getString(1));
                sybCharsetHash.put(strSybCharSetKey, strSybCharSetName);
                System.out.println((new StringBuilder(" CharacterSet :: ")).append(strSybCharSetName).append(" For the index :").append(strSybCharSetKey).toString());
                System.out.println((new StringBuilder(" sybCharsetHash :")).append(sybCharsetHash).toString());
            }
            catch(Exception e)
            {
                e.printStackTrace();
                // Each resource is set to null after closing, so the finally block below skips it
                // instead of closing it again.
                if(tmpRs != null)
                    try
                    {
                        tmpRs.close();
                        tmpRs = null;
                    }
                    catch(Exception se) { }
                if(tmpPstmt != null)
                    try
                    {
                        tmpPstmt.close();
                        tmpPstmt = null;
                    }
                    catch(Exception se)
                    {
                        se.printStackTrace();
                    }
                if(tmpConn != null)
                    try
                    {
                        tmpConn.close();
                        tmpConn = null;
                    }
                    catch(Exception ee)
                    {
                        ee.printStackTrace();
                    }
            }
            finally
            {
                if(tmpRs != null)
                    try
                    {
                        tmpRs.close();
                        tmpRs = null;
                    }
                    catch(Exception se) { }
                if(tmpPstmt != null)
                    try
                    {
                        tmpPstmt.close();
                        tmpPstmt = null;
                    }
                    catch(Exception se)
                    {
                        se.printStackTrace();
                    }
                if(tmpConn != null)
                    try
                    {
                        tmpConn.close();
                        tmpConn = null;
                    }
                    catch(Exception ee)
                    {
                        ee.printStackTrace();
                    }
            }
            return strSybCharSetName;
        }
    }

    protected String getSybaseVersion(String strSybTargetHost, String strSybPortNo, String strSybUser, String strSybPasswd, String strSybCharSet, String encryptPassword)
    {
        String strVer = "";
        SybConnection connA = null;
        ResultSet m = null;
        SybStatement stmtA = null;
        try
        {
            connA = getConnection(strSybTargetHost, strSybPortNo, strSybUser, strSybPasswd, strSybCharSet, encryptPassword);
            if(connA == null)
            {
                logToErrorFile("Error  :", entity, (new StringBuilder("Connection is null targetHost:")).append(targetHost).append(" reportingName :").append(reportingName).append(" Port :").append(portNo).toString());
                logToErrorFile("Error  :", entity, (new StringBuilder("Connection is null targetHost:")).append(targetHost).append(" reportingName :").append(reportingName).append(" Port :").append(portNo).toString());
                System.out.println((new StringBuilder("Connection is null for targetHost :")).append(strSybTargetHost).toString());
                System.out.println((new StringBuilder("Returning version as empty for targetHost :")).append(strSybTargetHost).toString());
                return null;
            }
            try
            {
                stmtA = (SybStatement)connA.createStatement();
            }
            catch(Exception e)
            {
                e.printStackTrace();
                closeConn(connA);
            }
            m = stmtA.executeQuery("SELECT @@VERSION");
            while(m.next()) 
            {
                String A = m.getString(1);
                // The text is split on "/" and read in pairs: an edition field, then a version
                // field trimmed to its first space-separated word. For "Adaptive Server
                // Enterprise/1.2 B/rest" the first pair gives strVer "1.2", and the loop stops
                // because the edition matches. A non-matching edition also stops the loop when its
                // version field has three or more words.
                StringTokenizer sT1 = new StringTokenizer(A, "/");
                String strEdition = "";
                while(sT1.hasMoreTokens()) 
                {
                    strEdition = sT1.nextToken();
                    strVer = sT1.nextToken();
                    if(strVer != null && strVer.trim().length() > 0)
                        strVer = strVer.trim();
                    StringTokenizer sT2 = new StringTokenizer(strVer, " ");
                    strVer = sT2.nextToken();
                    if(sT2.countTokens() > 1 || strEdition.equalsIgnoreCase("Adaptive Server Enterprise") && strVer != null && strVer.length() > 0)
                        break;
                }
            }
            // Closed here and again in finally; the helpers tolerate repeated closes.
            closeRs(m);
            closeStmt(stmtA);
            closeConn(connA);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            try
            {
                closeRs(m);
                closeStmt(stmtA);
                closeConn(connA);
            }
            catch(Exception e1)
            {
                e1.printStackTrace();
            }
        }
        finally
        {
            closeRs(m);
            closeStmt(stmtA);
            closeConn(connA);
        }
        return strVer;
    }


    String strDbHost = "";
    String strDbPort = "";
    String strUserName = "";
    String strPassword = "";
    String strQuery = "";
    Properties datacoll;
    /**
     * Key "reportingName:port" set by the constructor; stays "" if a check failed earlier.
     */
    private String index = "";
    /**
     * Loaded with Class.forName before each connection is opened.
     */
    private static String driver = "com.sybase.jdbc4.jdbc.SybDriver";
    /**
     * Static map from index to the Properties that collectMeasures filled, so instances with the
     * same key reuse one collection.
     */
    static Hashtable datacollHash = new Hashtable();
    /**
     * Static map from index to the Long time in milliseconds last recorded by computeValues.
     */
    private static Hashtable htLastTime = new Hashtable();
    /**
     * Static lock for creating entries in syncH; new String gives a distinct object rather than
     * the interned literal.
     */
    private static String syncFlag = new String("sybase!");
    /**
     * Static map from index to a Vector; an entry means collection has started for that index, and
     * the Vector is that index's lock.
     */
    private static Hashtable syncH = new Hashtable();
    protected String defaultCharSet = "iso_1";
    /**
     * Static map read by getCharSet and keyed by index.
     */
    private static Hashtable charSetHash = new Hashtable();
    protected static String myDatePattern = "dd/MM/yy hh:mm:ss a";
    /**
     * Built once in the static initializer from myDatePattern.
     */
    protected static SimpleDateFormat mySDF;
    protected String logMessage = "";
    protected String strCharSet = "";
    protected String strEncryptPassword = "false";
    /**
     * Set true by the constructor when no usable charset parameter was given.
     */
    protected boolean isCharsetProcNeeded = false;
    /**
     * Static cache from "host:port" to the server charset name, filled by getCharSetName.
     */
    private static Hashtable sybCharsetHash;

    /**
     * Runs at class load, after the static field initializers above, so myDatePattern is already
     * set.
     */
    static 
    {
        mySDF = new SimpleDateFormat(myDatePattern);
        sybCharsetHash = new Hashtable();
    }
}
