/*
 * Polls a database server for per-database statistics and reports five numbers per database name
 * through addNewMeasure. Each computeMeasures call opens its own connection, sums statement memory
 * per database from monSysStatement and reads backup and log counters from monOpenDatabases. It
 * joins the two by database name and fills missing values with -5. Names seen in any cycle stay in
 * allInfoList, so a database that vanishes from both queries is still reported, with -5 values.
 * Without a charset parameter, the server charset is looked up once through
 * SybDbStats.getCharSetName before the first collection; main repeats the cycle every two seconds
 * without end.
 */
package unnamed;

import com.sybase.jdbcx.SybConnection;
import com.sybase.jdbcx.SybStatement;

import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public class SybDBStatsTest extends GenericTest
{

    /**
     * The fields have no initializers, so the constructor sets every default before reading
     * parameters. setMeasureCount(5) matches the five values in each measure list, and both SQL
     * texts are built once here.
     */
    public SybDBStatsTest(String aArgs[])
    {
        super(aArgs);
        s_debug = "false";
        isDebug = false;
        driver = "com.sybase.jdbc4.jdbc.SybDriver";
        allInfoList = new ArrayList();
        memUseQuery = "";
        query = "";
        isFirstTime = true;
        defaultCharSet = "iso_1";
        charSet = "";
        encryptPassword = "false";
        isCharsetProcNeeded = false;
        setMeasureCount(5);
        isDynamicInfoTest = true;
        user = getValueForParam("user");
        passwd = getValueForParam("password");
        s_debug = getValueForParam("isdebug");
        try
        {
            // new Boolean(String) is true only for "true", ignoring case; null or any other text
            // gives false.
            isDebug = (new Boolean(s_debug)).booleanValue();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            isDebug = false;
        }
        charSet = getValueForParam("charset");
        encryptPassword = getValueForParam("encrypt_password");
        // Same rule as the configuration class: a missing, blank, "NULL" or "none" charset uses
        // "iso_1" and turns on the server lookup.
        if(charSet == null || charSet.trim().length() == 0 || charSet.equalsIgnoreCase("NULL") || charSet.equalsIgnoreCase("none"))
        {
            isCharsetProcNeeded = true;
            charSet = defaultCharSet;
        }
        if(encryptPassword != null && (encryptPassword.trim().equalsIgnoreCase("y") || encryptPassword.trim().equalsIgnoreCase("yes") || encryptPassword.trim().equalsIgnoreCase("true")))
            encryptPassword = "true";
        else
            encryptPassword = "false";
        StringBuffer sb = new StringBuffer();
        sb.append(" \tselect DBName = db_name(DBID) , ");
        sb.append(" sum(MemUsageKB) TotMemUsageKB  ");
        sb.append(" from monSysStatement group by db_name(DBID) ");
        StringBuffer sb1 = new StringBuffer();
        sb1.append(" select DBID, DBName, LastBackupFailed" + ", ");
        sb1.append("  TransactionLogFull, AppendLogRequests,");
        sb1.append("  AppendLogWaits from monOpenDatabases");
        memUseQuery = sb.toString();
        query = sb1.toString();
    }

    /**
     * Each call opens and closes its own connection; htDynamicInfo is not read.
     */
    @Override
    public void computeMeasures(Hashtable htDynamicInfo)
    {
        double dblTotMemInMb = 0.0D;
        if(isCharsetProcNeeded && isFirstTime)
        {
            String strCharacterSet = "";
            strCharacterSet = SybDbStats.getCharSetName(targetHost, portNo, user, passwd, charSet, encryptPassword, driver, false);
            System.out.println((new StringBuilder(" charSetName :")).append(strCharacterSet).toString());
            // A null or empty charset answer returns before any query and leaves isFirstTime true,
            // so the lookup is tried again next call instead of connecting with the default.
            if(strCharacterSet == null || strCharacterSet.length() <= 0)
            {
                isFirstTime = true;
                return;
            }
            charSet = strCharacterSet;
            strCharacterSet = null;
            isFirstTime = false;
        }
        SybConnection conn = getConnection(targetHost, portNo, user, passwd, charSet, encryptPassword);
        SybStatement stmt = null;
        ResultSet rs = null;
        ResultSet rs1 = null;
        // Without a connection the cycle reports nothing, not even -5 values.
        if(conn == null)
            return;
        try
        {
            stmt = (SybStatement)conn.createStatement();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            if(conn != null)
                closeConn(conn);
            return;
        }
        // A failing memory query is only printed; htMemUse stays empty and every database then
        // gets -5 for memory.
        Hashtable htMemUse = new Hashtable();
        String dbName = "";
        double memUsage = 0.0D;
        try
        {
            rs = stmt.executeQuery(memUseQuery);
            while(rs.next()) 
            {
                dbName = rs.getString(1);
                memUsage = rs.getDouble(2);
                htMemUse.put(dbName, new Double(memUsage));
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if(rs != null)
                closeRs(rs);
        }
        Hashtable htDBStats = new Hashtable();
        ArrayList alStats = new ArrayList();
        String dbID = "";
        dbName = "";
        double d_lastBackupFailed = 0.0D;
        double d_transactionLogFull = 0.0D;
        double d_appendLogRequests = 0.0D;
        double d_appendLogWaits = 0.0D;
        try
        {
            // Reuses the same statement; the first result set was already closed in the finally
            // above.
            rs1 = stmt.executeQuery(query);
            Hashtable dbNames = new Hashtable();
            while(rs1.next()) 
            {
                // The four counters are stored in a fixed order that the loop below reads back by
                // index 0 to 3; a repeated database name keeps the last row.
                alStats = new ArrayList();
                dbID = rs1.getString(1);
                dbName = rs1.getString(2);
                d_lastBackupFailed = rs1.getDouble(3);
                d_transactionLogFull = rs1.getDouble(4);
                d_appendLogRequests = rs1.getDouble(5);
                d_appendLogWaits = rs1.getDouble(6);
                alStats.add(new Double(d_lastBackupFailed));
                alStats.add(new Double(d_transactionLogFull));
                alStats.add(new Double(d_appendLogRequests));
                alStats.add(new Double(d_appendLogWaits));
                htDBStats.put(dbName, alStats);
            }
        }
        catch(Exception e)
        {
            logToErrorFile("Error :", " SybDBStatsTest execute query ", e.toString());
            e.printStackTrace();
        }
        finally
        {
            if(rs1 != null)
                closeRs(rs1);
            if(stmt != null)
                closeStmt(stmt);
            if(conn != null)
                closeConn(conn);
        }
        // Merging both key sets reports a database found by either query, even when the other
        // query has no row for it.
        getKeys(htMemUse);
        getKeys(htDBStats);
        int listSize = 0;
        if(allInfoList != null)
            listSize = allInfoList.size();
        for(int i = 0; i < listSize; i++)
        {
            ArrayList measureList = new ArrayList();
            String dbName1 = (String)allInfoList.get(i);
            double dblTotMem = 0.0D;
            if(htMemUse.containsKey(dbName1))
                dblTotMem = ((Double)htMemUse.get(dbName1)).doubleValue();
            // Memory arrives in KB and is reported in MB: 2048 gives 2.0, while a missing entry or
            // a total of 0 or less gives -5.
            if(dblTotMem > 0.0D)
                dblTotMemInMb = dblTotMem / 1024D;
            else
                dblTotMemInMb = -5D;
            ArrayList al = (ArrayList)htDBStats.get(dbName1);
            // -5 marks a value the server did not return for this database in this cycle.
            d_lastBackupFailed = -5D;
            d_transactionLogFull = -5D;
            d_appendLogRequests = -5D;
            d_appendLogWaits = -5D;
            if(al != null && al.size() > 0)
            {
                d_lastBackupFailed = ((Double)al.get(0)).doubleValue();
                d_transactionLogFull = ((Double)al.get(1)).doubleValue();
                d_appendLogRequests = ((Double)al.get(2)).doubleValue();
                d_appendLogWaits = ((Double)al.get(3)).doubleValue();
            }
            measureList.add(new Double(dblTotMemInMb));
            measureList.add(new Double(d_lastBackupFailed));
            measureList.add(new Double(d_transactionLogFull));
            measureList.add(new Double(d_appendLogRequests));
            measureList.add(new Double(d_appendLogWaits));
            if(isDebug)
                System.out.println((new StringBuilder("[")).append(getClass().getName()).append("] -Final Measurelist ==>").append(dbName1).append("-->").append(measureList).toString());
            // Values go in the order memory MB, backup failed, log full, append requests, append
            // waits.
            addNewMeasure(dbName1, measureList);
        }
    }

    /**
     * Appends keys not yet in allInfoList; the list only grows and keeps first-seen order, and
     * contains scans it linearly.
     */
    private void getKeys(Hashtable ht)
    {
        Enumeration e = ht.keys();
        String key = "";
        for(; e.hasMoreElements(); key = null)
        {
            key = (String)e.nextElement();
            if(!allInfoList.contains(key))
                allInfoList.add(key);
        }

    }

    /**
     * Same as the connection factory in the configuration class, but uses this instance's driver
     * field; any failure is logged and yields null.
     */
    private SybConnection getConnection(String strTargetHost, String strPortNo, String strUser, String strPasswd, String strSybCharSet, String encryptPassword)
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

    private void closeRs(ResultSet rs)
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
     * Unlike the configuration class's helpers, these print exceptions from close instead of
     * dropping them.
     */
    private void closeStmt(SybStatement stmt)
    {
        if(stmt != null)
            try
            {
                stmt.close();
                stmt = null;
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            catch(Throwable ex)
            {
                ex.printStackTrace();
            }
    }

    private void closeConn(SybConnection conn)
    {
        if(conn != null)
            try
            {
                conn.close();
                conn = null;
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            catch(Throwable ex)
            {
                ex.printStackTrace();
            }
    }

    /**
     * Runs one collection every two seconds with an empty dynamic-info table; the loop has no
     * exit, so only an uncaught Error or stopping the process ends it.
     */
    public static void main(String args[])
    {
        SybDBStatsTest nn = new SybDBStatsTest(args);
        for(int i = 0; ; i++)
        {
            try
            {
                Thread.sleep(2000L);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            nn.computeMeasures(new Hashtable());
        }
    }

    private String user;
    private String passwd;
    private String s_debug;
    private boolean isDebug;
    private String driver;
    private static final int i_measureCount = 5;
    /**
     * Every database name seen so far, in first-seen order; it drives which names computeMeasures
     * reports.
     */
    ArrayList allInfoList;
    private String memUseQuery;
    private String query;
    /**
     * Stays true until a charset lookup returns a non-empty name.
     */
    private boolean isFirstTime;
    private String defaultCharSet;
    private String charSet;
    private String encryptPassword;
    private boolean isCharsetProcNeeded;
}
