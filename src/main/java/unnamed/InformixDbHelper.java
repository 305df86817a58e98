/*
 * Builds Informix JDBC connections and closes JDBC objects while ignoring any errors. Each
 * constructor only stores its arguments, and getConnection assembles the connection URL from those
 * fields on every call. Callers get back a Connection or null. They should pass it, along with its
 * statements and result sets, to the close helpers when they are done.
 */
package unnamed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class InformixDbHelper {
    private static final String driver = "com.informix.jdbc.IfxDriver";
    private String host;
    private String port;
    private String instance;
    private String db;
    private String user;
    private String pwd = null;
    /**
     * The value "none" in both locale fields means no locale properties go into the URL. Only the
     * two eight-argument constructors replace these defaults.
     */
    private String dblocale= "none";
    private String clientlocale= "none";

    public InformixDbHelper(String host,String port,String instance,
                            String user,String pwd) {
        this.host = host;
        this.port = port;
        this.instance = instance;
        // Constructors without a db argument connect to the sysmaster database.
        this.db= "sysmaster";
        this.user = user;
        this.pwd = pwd;
    }

    public InformixDbHelper(String host,String port,String instance,
                            String user,String pwd,String dblocale,String clientlocale) {
        this.host = host;
        this.port = port;
        this.instance = instance;
        this.db= "sysmaster";
        this.user = user;
        this.pwd = pwd;
        this.dblocale = dblocale;
        this.clientlocale = clientlocale;
    }

    public InformixDbHelper(String host,String port,String instance,String db,
                            String user,String pwd) {
        this.host = host;
        this.port = port;
        this.instance = instance;
        this.db= db;
        this.user = user;
        this.pwd = pwd;
    }

    public InformixDbHelper(String host,String port,String instance,String db,
                            String user,String pwd,String dblocale,String clientlocale) {
        this.host = host;
        this.port = port;
        this.instance = instance;
        this.db= db;
        this.user = user;
        this.pwd = pwd;
        this.dblocale=dblocale;
        this.clientlocale=clientlocale;

    }


    public Connection getConnection() {
        Connection conn = null;
        String connstr="";

        // Locale properties are left out only when both values equal "none", ignoring case. If
        // just one is set, both are appended, so dblocale "en_us.utf8" with clientlocale "none"
        // adds ";DB_LOCALE=en_us.utf8;CLIENT_LOCALE=none".
        if("none".equalsIgnoreCase(dblocale)&&"none".equalsIgnoreCase(clientlocale))
            connstr = "jdbc:informix-sqli://"+host+":"+port+"/"+db+":informixserver="+instance;
        else
            connstr = "jdbc:informix-sqli://"+host+":"+port+"/"+db+":informixserver="+instance+
            ";DB_LOCALE="+dblocale+";CLIENT_LOCALE="+clientlocale;

        System.out.println(connstr);
        try {
            // Loading the driver class registers it with DriverManager before the lookup. Any
            // failure is printed and conn stays null, so callers must check for null.
            Class.forName(driver);
            conn = DriverManager.getConnection(connstr,user,pwd);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return conn;
    }

    public void closeConn(Connection conn) {
        try {
            conn.close();
        } catch (Exception e) {

        }
        // Setting the parameter to null affects only this method; the caller's variable still
        // holds the closed object. Any exception from close, including one from a null argument,
        // is ignored.
        conn = null;
    }
    public void closeRs(ResultSet rs) {
        try {
            rs.close();
        } catch (Exception e) {

        }
        rs = null;
    }
    public void closeStmt(Statement stmt) {
        try {
            stmt.close();
        } catch (Exception e) {

        }
        stmt = null;
    }

}
