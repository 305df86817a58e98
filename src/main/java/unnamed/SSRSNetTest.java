/*
 * Probes a SQL Server database behind the report server over JDBC with the jTDS driver: it
 * connects, runs one query, counts the rows returned and reports seven values covering
 * availability, timings and record count. The constructor normalizes the parameters and builds the
 * connection Properties once. Each computeMeasures call runs executeQuery, which resets the
 * measures to failure markers, fills them in as each step succeeds and packs them through
 * updateResultsMain. The JDBC URL is built by EstablishConnection while firstTime holds, stored in
 * useoption, and on later runs only has its database name swapped. Failed steps are logged and
 * still reported through the same seven-value list.
 */
package unnamed;

import com.eg.IPV6Helper;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

public class SSRSNetTest
    extends GenericTest
{
    /**
     * URL last built by EstablishConnection; later runs reuse its host, port and options with a
     * new database name.
     */
    private String useoption = "";
    private Properties infoProperties;
    private String user = "";
    private String passwd = "";
    private String instance = "";
    private String domain = "";
    private String ssl = "false";
    private boolean isNTLMv2 = false;
    private String reportDbName = "";
    private String sqlPortNo = "";
    private String reportServIp = "";
    /**
     * These measures are reset at the start of each executeQuery. -5 marks a value that could not
     * be measured; availability values are 0 or 100.
     */
    private int availability = 0;
    private double responseTime = 0.0;
    private double dbConnAvailable = 0.0;
    private double dbConResTime = 0.0;
    private double qryProAvailable = 0.0;
    private double qryExecTime = 0.0;
    int noOfRecords = 0;
    private boolean flag = true;
    private String query = "";
    /**
     * newConnection appends the stack trace of each failed connection attempt here.
     */
    public ArrayList sqlSSRSNetDDList = new ArrayList();

    public SSRSNetTest(String[] args)
    {
        super(args);
        user = getValueForParam("user");
        passwd = getValueForParam("password");
        instance = getValueForParam("instance");
        domain = getValueForParam("domain");
        ssl = getValueForParam("ssl");
        reportServIp = getValueForParam("Report_Server_Database_IP");
        reportDbName = getValueForParam("Report_Server_Database_Name");
        sqlPortNo = getValueForParam("Report_Server_Database_Port");
        query = getValueForParam("Query");
        // null, "NULL" or "none", in any case, mean unset. Credentials, instance, domain and
        // database name become empty, the database address falls back to targetHost, and the query
        // falls back to "select @@version".
        if ((user == null) || user.equalsIgnoreCase("NULL") || user.equalsIgnoreCase("none"))
        {
            user = "";
        }
        if ((passwd == null) || passwd.equalsIgnoreCase("NULL") || passwd.equalsIgnoreCase("none"))
        {
            passwd = "";
        }
        if ((instance == null) || instance.equalsIgnoreCase("NULL") || instance.equalsIgnoreCase("none"))
        {
            instance = "";
        }
        if ((domain == null) || domain.equalsIgnoreCase("NULL") || domain.equalsIgnoreCase("none"))
        {
            domain = "";
        }
        if ((reportDbName == null) || reportDbName.equalsIgnoreCase("NULL") || reportDbName.equalsIgnoreCase("none"))
        {
            reportDbName = "";
        }
        if ((reportServIp == null) || reportServIp.equalsIgnoreCase("NULL") || reportServIp.equalsIgnoreCase("none"))
        {
            reportServIp = targetHost;
        }
        if ((query == null) || query.equalsIgnoreCase("NULL") || query.equalsIgnoreCase("none"))
        {
            query = "select @@version";
        }
        String ntlm_v2 = getValueForParam("isntlmv2");
        // Accepts true, yes or y after trimming, in any case; anything else, including null,
        // leaves NTLMv2 off.
        if ((ntlm_v2 != null) && (ntlm_v2.trim().equalsIgnoreCase("true") || ntlm_v2.trim().equalsIgnoreCase("yes") || ntlm_v2.trim().equalsIgnoreCase("y")))
            isNTLMv2 = true;
        else
            isNTLMv2 = false;
        // y or yes become "true", so getConString, which compares with "true" ignoring case, adds
        // the SSL option; other values are kept as given.
        if ((ssl != null) && (ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes")))
        {
            ssl = "true";
        }
        reportServIp = IPV6Helper.getValidIPAddress(reportServIp);
        // Must come last, because getvalue reads the already normalized user, passwd, domain and
        // isNTLMv2.
        infoProperties = getvalue();
    }

    public void computeMeasures(Hashtable params)
    {
        try
        {
            // executeQuery handles its own failures; an exception escaping it is only printed, and
            // no measure is added for this run.
            addNewMeasure(executeQuery(reportDbName, query));
        }
        catch (Exception ee)
        {
            System.out.println("got exception in executeTest() method");
            ee.printStackTrace();
        }
    }

    /**
     * Loads and registers the jTDS driver by class name on each call, then connects through that
     * driver instance. On any exception it records the stack trace, logs the target, adds a second
     * "stuck" log entry if the attempt took 60000 ms or more, and returns null instead of
     * throwing. Driver.connect may also return null for a URL it does not accept, so callers must
     * check for null.
     */
    private Connection newConnection(String connectionUrl, Properties info)
        throws SQLException
    {
        Connection con = null;
        Driver driverTemp = null;
        long timeToExecute = System.currentTimeMillis();
        try
        {
            driverTemp = (Driver)Class.forName("net.sourceforge.jtds.jdbc.Driver")
                .newInstance();
            DriverManager.registerDriver(driverTemp);
            con = driverTemp.connect(connectionUrl, info);
        }
        catch (Exception e)
        {
            String trace = EgInstallInfo.getStackTraceAsString(e);
            sqlSSRSNetDDList.add(trace);
            System.out.println("Error  while getting connection for MsSQLNet Test..." + e.getMessage());
            logToErrorFile("ERROR", entity + " Error  while getting connection targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance, e.getMessage().toString());
            long timeCompleted = System.currentTimeMillis();
            if ((timeCompleted - timeToExecute) >= (1 * 60 * 1000))
            {
                System.out.println("MsSQL net test got stuck while getting connection...");
                logToErrorFile("ERROR", entity + " Got stuck while getting connection... targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance, e.getMessage().toString());
            }
            return con;
        }

        return con;
    }

    /**
     * Applied after a failure: responseTime takes dbConResTime. In passive mode every measure
     * except dbConnAvailable is then overwritten with -5.
     */
    private void resetValue()
    {
        responseTime = dbConResTime;
        if (isPassive)
        {
            availability = -5;
            responseTime = -5.0D;
            dbConResTime = -5.0D;
            qryProAvailable = -5.0D;
            qryExecTime = -5.0D;
            noOfRecords = -5;
        }
    }

    /**
     * One probe: times connecting, times the query, counts its rows and measures total response
     * time, all in seconds from System.currentTimeMillis differences. Each path shown ends by
     * building the result through updateResultsMain.
     */
    public ArrayList executeQuery(String dbname, String sqlText)
    {
        ArrayList arr = new ArrayList();
        ResultSet rs = null;
        Statement stmt = null;
        Connection conn = null;
        String urlname = "";
        availability = 0;
        responseTime = -5.0D;
        dbConnAvailable = -5.0D;
        dbConResTime = -5.0D;
        qryProAvailable = -5.0D;
        qryExecTime = -5.0D;
        noOfRecords = -5;
        try
        {
            if (firstTime)
            {
                urlname = EstablishConnection(reportServIp, instance, dbname, sqlPortNo);
            }
            else
            {
                int length = this.useoption.length();
                int x = this.useoption.lastIndexOf('/');
                int semiIndex = this.useoption.indexOf(';');
                if (semiIndex >= 0)
                {
                    urlname = this.useoption.substring(0, x + 1) + dbname + this.useoption.substring(semiIndex);
                }
                else
                {
                    urlname = this.useoption.substring(0, x + 1) + dbname;
                }
            }
            if (urlname == null)
            {
                arr = updateResultsMain(dbname);
            }
            String url = urlname;
            // This start time is shared by dbConResTime and responseTime, so the response time
            // includes connecting.
            long startDbConnTime = System.currentTimeMillis();
            try
            {
                conn = newConnection(url, infoProperties);
            }
            catch (Exception e)
            {
                dbConnAvailable = 0.0D;
                dbConResTime = -5.0D;
            }
            // No connection: reset the measures, report, and return before any statement is made.
            if (conn == null)
            {
                resetValue();
                arr = updateResultsMain(dbname);
                return arr;
            }
            // Auto-commit is off and isolation level 1 is Connection.TRANSACTION_READ_UNCOMMITTED;
            // the transaction is committed before each close below.
            conn.setAutoCommit(false);
            conn.setTransactionIsolation(1);
            dbConnAvailable = 100.0D;
            long endDbConnTime = System.currentTimeMillis();
            // Milliseconds to seconds, for example 250 ms gives 0.25.
            dbConResTime = (endDbConnTime - startDbConnTime) / 1000.0D;
            // This point is reached only with a live connection, so availability becomes 100 here.
            if (dbConnAvailable == 100.0D)
            {
                availability = 100;
            }
            else
            {
                availability = 0;
            }
            try
            {
                stmt = conn.createStatement();
            }
            catch (Exception e)
            {
                // When createStatement fails, the connection is committed, closed and the failure
                // logged; stmt stays null, so no query is run below.
                if (conn != null)
                {
                    conn.commit();
                    try
                    {
                        conn.close();
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
                logToErrorFile("Error :", entity + " Failed to create statement targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance, e.toString());
                e.printStackTrace();
                resetValue();
                arr = updateResultsMain(dbname);
            }
            long startQryExecTime = System.currentTimeMillis();
            if (stmt != null)
            {
                rs = stmt.executeQuery(sqlText);
            }
            // qryExecTime covers only the executeQuery call, because its end time is taken before
            // the rows are walked. noOfRecords counts rows by advancing the cursor and falls back
            // to 0 if iteration fails.
            if (rs != null)
            {
                noOfRecords = 0;
                qryProAvailable = 100.0D;
                long endQryExecTime = System.currentTimeMillis();
                qryExecTime = (endQryExecTime - startQryExecTime) / 1000.0D;
                try
                {
                    while (rs.next())
                        noOfRecords += 1;
                }
                catch (Exception e)
                {
                    noOfRecords = 0;
                }
            }
            else
            {
                qryProAvailable = 0.0D;
                qryExecTime = -5.0D;
            }
            long endResponseTime = System.currentTimeMillis();
            // The response time spans from connection start to after row counting; for example, a
            // start at 1000 ms and an end at 2800 ms gives 1.8.
            if (availability == 100)
            {
                responseTime = (endResponseTime - startDbConnTime) / 1000.0D;
            }
            else
            {
                responseTime = -5.0D;
            }
            if (rs != null)
            {
                try
                {
                    rs.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                rs = null;
            }
            if (stmt != null)
            {
                try
                {
                    stmt.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                stmt = null;
            }
            // Commit first, because auto-commit was turned off when the connection was opened.
            if (conn != null)
            {

                conn.commit();
                try
                {
                    conn.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                conn = null;
            }
            arr = updateResultsMain(dbname);
        }
        catch (Exception e)
        {
            logToErrorFile("Error :", entity + " execute query targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance, e.toString());
            e.printStackTrace();
            // Outer handler: closes whatever is still open. conn may be null here, and any
            // exception from closing it, that case included, only prints a message. Then the
            // measures are reset, the list is built and flag is set.
            if (rs != null)
            {
                try
                {
                    rs.close();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                rs = null;
            }
            if (stmt != null)
            {
                try
                {
                    stmt.close();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                stmt = null;
            }
            try
            {

                conn.close();
            }
            catch (Exception exx)
            {
                System.out.println("Connection already closed..........");
            }
            conn = null;
            resetValue();
            arr = updateResultsMain(dbname);
            flag = true;
        }
        return arr;
    }

    /**
     * Packs the seven measures in a fixed order: availability, responseTime, dbConnAvailable,
     * dbConResTime, qryProAvailable, qryExecTime, noOfRecords.
     */
    public ArrayList updateResultsMain(String dbname)
    {
        ArrayList arr = new ArrayList();
        arr.add(new Double(availability));
        arr.add(new Double(responseTime));
        arr.add(new Double(dbConnAvailable));
        arr.add(new Double(dbConResTime));
        arr.add(new Double(qryProAvailable));
        arr.add(new Double(qryExecTime));
        arr.add(new Double(noOfRecords));
        return arr;
    }

    /**
     * For example, "...;charset=utf8" becomes "...;charset=utf8;ssl=request" when ssl is "true" in
     * any case.
     */
    private String getConString(String option)
    {
        if ("true".equalsIgnoreCase(ssl))
        {
            option += ";ssl=request";
        }
        return new String(option);
    }

    /**
     * Builds the jTDS URL for name and dbname, and decides when firstTime clears. The instance and
     * portNo parameters hide the fields of the same names.
     */
    private String EstablishConnection(String name, String instance, String dbname, String portNo)
    {
        String url = null;
        // Default instance (empty, default, none or NULL): a port is required. Without one, null
        // is returned and firstTime and useoption are left as they were, so the next run tries
        // again.
        if ((instance == null) || (instance.length() == 0) || instance.equalsIgnoreCase("default") || instance.equalsIgnoreCase("none") || instance.equalsIgnoreCase("NULL"))
        {
            if ((portNo != null) && !portNo.equalsIgnoreCase("NULL"))
            {
                firstTime = false;
                url = "jdbc:jtds:sqlserver://" + name + ":" + portNo + "/" + dbname + ";charset=utf8";
                url = getConString(url);
            }
            else
            {
                return null;
            }
        }
        else
        {
            Connection conn = null;
            if ((portNo != null) && !portNo.equalsIgnoreCase("NULL"))
            {
                url = "jdbc:jtds:sqlserver://" + name + ":" + portNo + "/" + dbname + ";charset=utf8";
                url = getConString(url);
                try
                {
                    conn = newConnection(url, infoProperties);
                }
                catch (Exception ee)
                {
                }
                if (conn == null)
                {
                    url = "jdbc:jtds:sqlserver://" + name + "/" + dbname + ";INSTANCE=" + instance + ";charset=utf8";
                    url = getConString(url);
                    try
                    {
                        conn = newConnection(url, infoProperties);
                    }
                    catch (Exception ee)
                    {
                    }
                }
                // firstTime clears only if one of the attempts connected; the URL returned is the
                // last one tried, even if both failed.
                if (conn != null)
                {
                    firstTime = false;
                    try
                    {
                        conn.close();
                    }
                    catch (Exception ee)
                    {
                    }
                }
            }
            else
            {
                // Named instance without a port: the INSTANCE= URL is used without a test
                // connection.
                firstTime = false;
                url = "jdbc:jtds:sqlserver://" + name + "/" + dbname + ";INSTANCE=" + instance + ";charset=utf8";
                url = getConString(url);
            }
        }
        // later runs rebuild their URL from the stored one
        useoption = url;
        return url;
    }

    /**
     * Properties passed to the driver: user and password in every case, plus domain and useNTLMv2
     * ("true" or "false") when domain is not "none" in any case.
     */
    private Properties getvalue()
    {
        Properties info = new Properties();
        if (!domain.equalsIgnoreCase("none"))
        {
            info.put("user", user);
            info.put("password", passwd);
            info.put("domain", domain);
            info.put("useNTLMv2", isNTLMv2 + "");
        }
        else
        {
            info.put("user", user);
            info.put("password", passwd);
        }
        return info;
    }


    /**
     * Runs one probe from the command line with an empty parameter table.
     */
    public static void main(String[] args)
    {
        SSRSNetTest mssqlNet = new SSRSNetTest(args);
        mssqlNet.computeMeasures(new Hashtable());
    }
}
