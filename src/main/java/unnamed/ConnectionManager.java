/*
 * Opens JDBC connections to SQL Server through jTDS, to Oracle through the thin driver and to SAP
 * HANA, and runs version and configuration probes against them. URL builders such as
 * establishConnection feed getConnection, which goes through newConnection or the silent
 * checkConnection to DriverManager. Each probe closes its own result set, statement and
 * connection, logs failures to the agent error file and returns null, false, an empty value or a
 * partial result. Results are cached in static tables keyed by target or by "name:jdbcName", and
 * are read back through small getters. For one name and jdbcName, checkDataguardAvailability must
 * run before getDataGuardStatus, because it registers the lock object and the Oracle version list
 * that getDataGuardStatus uses.
 */
package unnamed;

import com.eg.EgDateInfo;
import com.eg.IPV6Helper;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;

public class ConnectionManager {
	/**
	 * Maps "name:jdbcName" to a Long time in milliseconds that getDataGuardStatus uses to throttle
	 * collection; setLastExectionTime explains why the first stored value is 0.
	 */
	private static Hashtable lastTimeHash = new Hashtable();
	
	/**
	 * Lock that serializes the check-and-register step for the per-key lock strings in syncHash.
	 */
	private static String orcldgsync = new String("orcldgsync");
    /**
     * Maps "name:jdbcName" to the four v$database columns [guard_status, db_unique_name,
     * database_role, open_mode]; getDataGuardStatus returns this table itself.
     */
    private static Hashtable dataGuardHash = new Hashtable();
    /**
     * Collection period in milliseconds (300000 = 5 minutes); getDataGuardStatus collects again
     * once 90% of it, 270000 ms, has passed.
     */
    private static long measureCalcPeriod=300000L;
	
	/**
	 * Maps "name:jdbcName" to the checkOracleVersion list [Integer major version, root flag, CDB
	 * flag]; filled by checkDataguardAvailability and read by getDataGuardStatus and
	 * getOracleVersionDetail.
	 */
	private static Hashtable dgVersionHash = new Hashtable();
	
	/**
	 * Maps "name:jdbcName" to "yes" or "no" for whether log_archive_config mentions dg_config;
	 * entries are never removed, so each key is answered by one successful query.
	 */
	private static Hashtable dgAvailHash = new Hashtable();
	private static String orcldgavail = new String("orcldgavail");
	private static String orclvers = new String("orclvers");
	/**
	 * Maps "host:instance:port:database" to the SQL Server version details built by getVersion.
	 */
	private static Hashtable sqlVersionHash = new Hashtable();
	/**
	 * Single lock for getVersion, so SQL Server version lookups for all targets run one at a time.
	 */
	private static String syncFlag = new String("syncFlag");
	
	/**
	 * Maps "rptName:targetHost:targetPort" to [connected host name, name-server-missing flag as
	 * "true"/"false"], filled by collectHanaHostDetails.
	 */
	private static Hashtable sapHanaDetHash = new Hashtable();
	
	/**
	 * Maps "name:jdbcName" to the string used as that key's lock; entries are added by
	 * checkDataguardAvailability and never removed.
	 */
	private static HashMap syncHash = new HashMap();
	

	/**
	 * Opens a SQL Server connection through jTDS from a ready URL, such as one built by
	 * establishConnection. It returns the connection with auto-commit off and READ_UNCOMMITTED
	 * isolation, so its reads can see rows other sessions have not committed. Returns null after
	 * logging if no connection is made or the setup throws; the caller owns the result and must
	 * close it.
	 */
	public static Connection getConnection(String serverName, String targetHost, String DB_URL,
			Properties p, boolean verbose) {
		Connection conn = null;
		String URL = "";
		try {
			if (URL == null) return null;
			URL = DB_URL;
			if (verbose) {
				System.out.println("URL is   " + URL);
			}
			// newConnection has already logged the driver's error; this adds a line naming the
			// target host.
			conn = newConnection(serverName, "net.sourceforge.jtds.jdbc.Driver", URL, p, verbose);
			if (conn == null ) {
				logToErrorFile("ERROR", serverName, 
						"MSSQL connection  is null for host " +  targetHost + " Connection URL:" + URL);
				return null;
			}
			
			// Both calls can throw SQLException; the catch then closes the half-configured
			// connection before returning null.
			conn.setAutoCommit(false);
			conn.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
			return conn;
		} catch (Exception e) {
			String msg = "Failed to establish a MsSql db connection with "+ targetHost;
			System.err.println(msg);
			logToErrorFile("ERROR", serverName,
			"Failed to Establish MsSql database connection. Host IP Address is  " + targetHost + " URL is :" + URL);
           e.printStackTrace();
           closeConn(conn);
          
		}		
		return null;		
	}
	
	/**
	 * Builds the jTDS URL to use for a SQL Server and returns it as a string, not a connection.
	 * Returns null when there is no usable instance name and no port. ntlmv2domain must be
	 * non-null when both an instance and a port are given, because getProperties calls
	 * equalsIgnoreCase on it.
	 */
	public static String establishConnection(String serverName, String targetHost, String userName, 
			String password, String jdbcInstance, String databaseName, String jdbcPort, 
			String sslFlag, boolean isNTLMv2, String ntlmv2domain, boolean verbose) {	
		
		String DB_URL_PREFIX = "jdbc:jtds:sqlserver://";
		Connection conn = null;
		
		targetHost = IPV6Helper.getValidIPAddress(targetHost);
		
		String URL = null;
		
		//Without a usable instance name connect by port; otherwise try the port first and fall back to the named instance
		if (jdbcInstance == null || jdbcInstance.length() == 0 || jdbcInstance.equalsIgnoreCase("default")
				|| jdbcInstance.equalsIgnoreCase("none") || jdbcInstance.equalsIgnoreCase("NULL")) {
			
			// The text "NULL" in any case counts as a missing port, just as "default", "none" and
			// "NULL" count as no instance.
			if (jdbcPort == null || jdbcPort.equalsIgnoreCase("NULL")) {
				return null;
			}
			
			URL = DB_URL_PREFIX + targetHost + ":" + jdbcPort + "/"
			+ databaseName + ";charset=utf8" ; 
			
		}  else {
			// With both an instance and a port, a real login is tried over the port URL. The probe
			// only decides which URL form is returned, and it is closed straight away.
			if (jdbcPort != null && !jdbcPort.equalsIgnoreCase("NULL")) {
				conn = null;
				URL = DB_URL_PREFIX + targetHost  + ":" + jdbcPort + "/"
				+ databaseName + ";charset=utf8" ; 
				Properties p = getProperties(userName, password, ntlmv2domain, isNTLMv2);
				
				String extUrl = URL;
				// The probe carries the SSL option so that it tests the same URL that is later
				// returned with ";ssl=request" appended.
				if ("true".equalsIgnoreCase(sslFlag))
	        	{
					extUrl  = extUrl + ";ssl=request";
	        	}
	        	
				conn = newConnection(serverName, "net.sourceforge.jtds.jdbc.Driver", extUrl, p, verbose);
				
				if (conn == null) URL = DB_URL_PREFIX + targetHost + "/"
				+ databaseName + ";INSTANCE=" + jdbcInstance + ";charset=utf8" ;
				
				try {
					if (conn != null) conn.close();
				} catch (Exception e) {}
			}  else {
				// An instance without a port always uses the instance form, with no probe.
				URL = DB_URL_PREFIX + targetHost + "/"
					+ databaseName + ";INSTANCE=" + jdbcInstance + ";charset=utf8" ; 				
			}
		}
		
		// Appended after all branches, so every returned URL form gets the SSL option once.
		if ("true".equalsIgnoreCase(sslFlag)) URL = URL + ";ssl=request";
		
		if (verbose) System.out.println("Useoption String   is " + URL);  
		
		return URL;
	}
	
	
	/**
	 * Same as the five-argument getConnection, except that the login goes through the
	 * newConnection overload that first sets DriverManager's login timeout to timeout seconds.
	 */
	public static Connection getConnection(String serverName, String targetHost, String DB_URL,
			Properties p, boolean verbose, int timeout) {
		Connection conn = null;
		String URL = "";
		try {
			if (URL == null) return null;
			URL = DB_URL;
			if (verbose) {
				System.out.println("URL is   " + URL);
			}
			conn = newConnection(serverName, "net.sourceforge.jtds.jdbc.Driver", URL, p, verbose, timeout);
			if (conn == null ) {
				logToErrorFile("ERROR", serverName, 
						"MSSQL connection  is null for host " +  targetHost + " Connection URL:" + URL);
				return null;
			}
			
			conn.setAutoCommit(false);
			conn.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
			return conn;
		} catch (Exception e) {
			String msg = "Failed to establish a MsSql db connection with "+ targetHost;
			System.err.println(msg);
			logToErrorFile("ERROR", serverName,
			"Failed to Establish MsSql database connection. Host IP Address is  " + targetHost + " URL is :" + URL);
           e.printStackTrace();
           closeConn(conn);
          
		}		
		return null;		
	}
	
	/**
	 * Same URL choice as the overload without a timeout; timeout only bounds the probe login over
	 * the port URL.
	 */
	public static String establishConnection(String serverName, String targetHost, String userName, 
			String password, String jdbcInstance, String databaseName, String jdbcPort, 
			String sslFlag, boolean isNTLMv2, String ntlmv2domain, boolean verbose, int timeout) {	
		
		String DB_URL_PREFIX = "jdbc:jtds:sqlserver://";
		Connection conn = null;
		
		targetHost = IPV6Helper.getValidIPAddress(targetHost);
		
		String URL = null;
		
		//Without a usable instance name connect by port; otherwise try the port first and fall back to the named instance
		if (jdbcInstance == null || jdbcInstance.length() == 0 || jdbcInstance.equalsIgnoreCase("default")
				|| jdbcInstance.equalsIgnoreCase("none") || jdbcInstance.equalsIgnoreCase("NULL")) {
			
			if (jdbcPort == null || jdbcPort.equalsIgnoreCase("NULL")) {
				return null;
			}
			
			URL = DB_URL_PREFIX + targetHost + ":" + jdbcPort + "/"
			+ databaseName + ";charset=utf8" ; 
			
		}  else {
			if (jdbcPort != null && !jdbcPort.equalsIgnoreCase("NULL")) {
				conn = null;
				URL = DB_URL_PREFIX + targetHost  + ":" + jdbcPort + "/"
				+ databaseName + ";charset=utf8" ; 
				Properties p = getProperties(userName, password, ntlmv2domain, isNTLMv2);
				
				String extUrl = URL;
				if ("true".equalsIgnoreCase(sslFlag))
	        	{
					extUrl  = extUrl + ";ssl=request";
	        	}
	        	
				conn = newConnection(serverName, "net.sourceforge.jtds.jdbc.Driver", extUrl, p, verbose, timeout);
				
				if (conn == null) URL = DB_URL_PREFIX + targetHost + "/"
				+ databaseName + ";INSTANCE=" + jdbcInstance + ";charset=utf8" ;
				
				try {
					if (conn != null) conn.close();
				} catch (Exception e) {}
			}  else {
				URL = DB_URL_PREFIX + targetHost + "/"
					+ databaseName + ";INSTANCE=" + jdbcInstance + ";charset=utf8" ; 				
			}
		}
		
		if ("true".equalsIgnoreCase(sslFlag)) URL = URL + ";ssl=request";
		
		if (verbose) System.out.println("Useoption String   is " + URL);  
		
		return URL;
	}
	
	/**
	 * Builds the jTDS login properties: user and password always, plus domain and useNTLMv2
	 * ("true" or "false") unless ntlmv2domain equals "none" in any case. ntlmv2domain must not be
	 * null.
	 */
	public static Properties getProperties(String userName, String password, String ntlmv2domain, boolean isNTLMv2) {
		Properties p = new Properties();
		if (!ntlmv2domain.equalsIgnoreCase("none")) {
			p.put("user", userName);
			p.put("password", password);
			p.put("domain", ntlmv2domain);
			p.put("useNTLMv2",isNTLMv2 + "");	
		} else {
			p.put("user", userName);
			p.put("password", password);
		}
		
		return p;
	}
	
    /**
     * Closes without throwing: failures are only printed, so cleanup inside catch blocks does not
     * replace the exception being handled.
     */
    private static void closeStmt(Statement stmt) {
		if (stmt != null) {
			try {
				stmt.close(); stmt = null;
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable e) { 
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Like closeStmt, but close failures are swallowed without printing.
	 */
	private static void closeRs(ResultSet rs) {
		if (rs != null) {
			try {
				rs.close();	rs = null;
			} catch (Exception e) {			
			}
		}
	}
	/**
	 * Like closeStmt, for a connection; callers close in the order result set, statement,
	 * connection.
	 */
	private static void closeConn(Connection conn) {
		if (conn != null) {
			try {
				conn.close();	conn = null;
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable e) { 
				e.printStackTrace();
			}
		}
	}
	
	/**
	 *  Reads productSeries, servicePack, compatibilityLevel and versionString
	 *  of a SQL Server (7.x/8.x/other versions) and caches them per
	 *  host, instance, port and database.
	 * @param serverName
	 * @param targetHost
	 * @param DB_URL
	 * @param p
	 * @param verbose
	 * @param jdbcInstance
	 * @param jdbcPort
	 * @param databaseName
	 * @param timeout
	 * @return HashMap, or null if no connection could be made
	 */
	public static HashMap getVersion(String serverName, String targetHost, String DB_URL,
			Properties p, boolean verbose, String jdbcInstance, String jdbcPort, String databaseName, int timeout) {
		// The cache check and the cache fill happen under one lock, so concurrent callers for the
		// same target open only one connection. A cached map is returned as the same stored
		// instance on every call.
		synchronized (syncFlag) {
			
			HashMap tempMap = (HashMap)sqlVersionHash.get(targetHost + ":" + jdbcInstance + ":" + jdbcPort + ":" + databaseName);
			System.out.println("tempMap :"+ tempMap);
			if (tempMap != null ) return tempMap;
			
			Connection  conn = null;
			Statement   stmt = null;  
			ResultSet	rs = null;  				            
			String querystring = "SELECT SERVERPROPERTY('productversion'),SERVERPROPERTY('productlevel')"; 
			String edition = "";
			String version = "select @@version" ; 
			String servicePack = "sp1";
			// These defaults stand when a query returns no rows; with productSeries left at "7.",
			// the older sysdatabases query is chosen.
			String productSeries = "7.";
			double compatibilityLevel = 80;
			String versionString = "";
			HashMap versionDetail = new HashMap();
			
			
			try {
				conn = ConnectionManager.getConnection(serverName, targetHost, DB_URL, p, verbose, timeout);				
				if (conn == null ) {
					logToErrorFile("ConnectionManager:getVersion()", "Connection is null", " for targetHost" + targetHost);
					return null;
				}   
				
				stmt = conn.createStatement();   
				if (stmt != null)
					rs = stmt.executeQuery(querystring); 	          
				// SERVERPROPERTY yields one row, for example productversion "10.50.1600.1" and
				// productlevel "RTM".
				while (rs.next()) {
					productSeries = rs.getString(1);
					System.out.println("productSeries :"+ productSeries);
					servicePack = rs.getString(2);
					versionDetail.put("productSeries", productSeries);
					versionDetail.put("servicePack", servicePack);
				}			        
				closeRs(rs);
				
				 // 7.x and 8.x servers are read from sysdatabases and later ones from
				 // sys.databases; "8.00.2039" takes the first path and "10.50.1600.1" the second.
				 if (productSeries.trim().startsWith("8.") || productSeries.trim().startsWith("7." )) {
		                querystring = "select cmptlevel from sysdatabases where name='master'";
		            } else {
		                 querystring = "select compatibility_level from sys.databases where name='master'";
		            }
				
		       	if (stmt != null)
					rs = stmt.executeQuery(querystring);
				
				while (rs.next()) {
					compatibilityLevel = rs.getDouble(1);
					// The level is stored as a Double, for example 100.0, not as an Integer.
					versionDetail.put("compatibilityLevel", new Double(compatibilityLevel));
				} 	
				
				closeRs(rs);
				
				if (stmt != null)
					rs = stmt.executeQuery(version);
				
				while (rs.next()) {
					String temp = rs.getString(1);
					 // An empty @@version result leaves versionString out of the map.
					 if (temp != null && temp.length() > 0) {
						 versionDetail.put("versionString", temp);
					 }
				}
				
				closeRs(rs);
				closeStmt(stmt);
				closeConn(conn);
				
				// Only a fully successful run is cached. After an exception the partial map is
				// returned uncached, so the next call queries again.
				sqlVersionHash.put(targetHost + ":" + jdbcInstance + ":" + jdbcPort + ":" + databaseName, versionDetail);
				System.out.println("key :"+jdbcInstance + ":" + jdbcPort + ":" + databaseName);
				
			} catch (Exception e) {
			e.printStackTrace();
			closeRs(rs);
			closeStmt(stmt);
			closeConn(conn);
		}
			
		return versionDetail;
	}
	}

	

	/**
	 * Returns false for 7.x or 8.x servers, for a failed connection and for a failing query. It
	 * returns true otherwise, including when productversion comes back empty. The connection is
	 * closed on every path that opened one.
	 */
	public static boolean checkVersion(String serverName, String targetHost, String DB_URL,
			Properties p, boolean verbose) {
		Connection  conn = null;
		Statement   stmt = null;  
		ResultSet	rs = null;  				            
		String querystring = "SELECT SERVERPROPERTY('productversion')";
		String prefix = "Microsoft SQL Server ";
		String version = "";
		int prefixLength = prefix.length(); 
		
		conn = getConnection(serverName, targetHost, DB_URL, p, verbose);
		if (conn == null) return false; 
		
		try {	        
			stmt = conn.createStatement();   
			rs = stmt.executeQuery(querystring);
			while (rs != null && rs.next()) {
				version = rs.getString(1); 
			}			        
			closeRs(rs);
			closeStmt(stmt);
			closeConn(conn);
			if (verbose) System.out.println("[" + serverName + "] querystring=====>" + version);			
			if (version == null || version.trim().length() == 0) {
			    logToErrorFile("ERROR", serverName,
                        "Query  SELECT SERVERPROPERTY('productversion') returning null. Hence assuming that this mssql server "
                        + targetHost + " is >2000 version ");
			    return true;
			}
			
			version = version.trim();
			// "8.00.2039" gives false; "9.00.1399.06" falls through to true.
			if (version.startsWith("7.") || version.startsWith("8.")) return false;				
						
						
		} catch (Exception e) {
			closeRs(rs);
			closeStmt(stmt);
			closeConn(conn);	
			logToErrorFile("ERROR", serverName, " execute  version query " + e.toString()); 
			e.printStackTrace();
			return false;
		}
		
		return true;
		
	}

	/**
	 * List form of checkVersion with one element: "0" for 7.x or 8.x and "1" for newer servers. It
	 * returns null on no connection, an empty version or an error, so callers can tell a failure
	 * from an old server.
	 */
	public static ArrayList checkVersion(String serverName, String targetHost, String DB_URL,
            Properties p, boolean verbose, int timeout) {

        Connection  conn = null;
        Statement   stmt = null;  
        ResultSet   rs = null;                                  
        String querystring = "SELECT SERVERPROPERTY('productversion')";
        String prefix = "Microsoft SQL Server ";
        String version = "";
        int prefixLength = prefix.length(); 
        
        ArrayList verDet = new ArrayList();
        
        conn = getConnection(serverName, targetHost, DB_URL, p, verbose, timeout);
        if (conn == null) return null; 
        
        try {           
            stmt = conn.createStatement();   
            rs = stmt.executeQuery(querystring);
            while (rs != null && rs.next()) {
                version = rs.getString(1); 
            }                       
            closeRs(rs);
            closeStmt(stmt);
            closeConn(conn);
            if (verbose) System.out.println("[" + serverName + "] querystring=====>" + version);                  
            if (version == null || version.trim().length() == 0) {
                logToErrorFile("ERROR", serverName,
                        "Query  SELECT SERVERPROPERTY('productversion') returning null. Hence assuming that this mssql server "
                        + targetHost + " is >2000 version ");
                return null;
            }
            
            version = version.trim();
            if (version.startsWith("7.") || version.startsWith("8.")) {
                verDet.add("0");                
            } else {
                verDet.add("1");                
            }                                               
            
        } catch (Exception e) {
            closeRs(rs);
            closeStmt(stmt);
            closeConn(conn);    
            logToErrorFile("ERROR", serverName, " execute  version query " + e.toString()); 
            e.printStackTrace();
            return null;
        } finally {
        	 closeRs(rs);
             closeStmt(stmt);
             closeConn(conn);   
        }
        
        return verDet;
        
    }

    /**
     * Wraps user and password into Properties for the Oracle overload. Arguments are forwarded by
     * position, so this method's third argument becomes the port and its fourth the SID in the
     * Oracle URL; getOracleHome passes the port third.
     */
    public static Connection getConnection(String testName, String targetHost,
			String jdbcName, String targetPort, String userName,
			String pwd, boolean verbose) {
		Connection conn = null;
		Properties p = null;
		p = new Properties();
		p.put("user", userName);
		p.put("password", pwd);
		
		return getConnection(testName, targetHost, jdbcName, targetPort, p, verbose);
	}
	
	/**
	 * Forwards by position in the same way, so the third argument is used as the port and the
	 * fourth as the service name.
	 */
	public static Connection getOraServiceConn(String testName, String targetHost,
			String jdbcName, String targetPort, String userName,
			String pwd, boolean verbose) {
		Connection conn = null;
		Properties p = null;
		p = new Properties();
		p.put("user", userName);
		p.put("password", pwd);
		
		return getOraServiceConn(testName, targetHost, jdbcName, targetPort, p, verbose);
	}
	
	/**
	 * Tries the SID form host:port:name, then the service form host:port/name, each through the
	 * silent checkConnection with a 60 second login timeout. Only if both fail does it retry the
	 * SID form through newConnection, which logs the error; returns null if all three fail.
	 */
	public static Connection getConnection(String testName, String targetHost,
				String targetPort, String jdbcName, Properties p, boolean verbose) {
		Connection conn = null;
		
		String URL = null;
		String DRIVER_CLASS = "oracle.jdbc.driver.OracleDriver";
		
		targetHost = IPV6Helper.getValidIPAddress(targetHost);
		
		conn = checkConnection(DRIVER_CLASS,
				"jdbc:oracle:thin:@" + targetHost + ":" + targetPort+ ":" + jdbcName, p);
		if (conn != null) return conn;
		
		conn = checkConnection(DRIVER_CLASS,
				"jdbc:oracle:thin:@" + targetHost + ":" + targetPort+  "/" + jdbcName, p);
		if (conn != null) return conn;

		
		// Repeats the first URL so that a failure reaches the error log with its message; if this
		// attempt succeeds, its connection is returned.
		URL = "jdbc:oracle:thin:@" + targetHost + ":" + targetPort+ ":" + jdbcName;		
		conn = newConnection(testName, DRIVER_CLASS, URL, p, verbose, 60); //60 is timeout
	
		return conn;
	}
	
	/**
	 * Connects by service name only (host:port/name) with a 60 second login timeout; the Data
	 * Guard methods use it for a pluggable database that is not the CDB root.
	 */
	public static Connection getOraServiceConn(String testName, String targetHost,
			String targetPort, String jdbcName, Properties p, boolean verbose) {
Connection conn = null;

String URL = null;
String DRIVER_CLASS = "oracle.jdbc.driver.OracleDriver";

targetHost = IPV6Helper.getValidIPAddress(targetHost);

URL = "jdbc:oracle:thin:@" + targetHost + ":" + targetPort+  "/" + jdbcName;		
conn = newConnection(testName, DRIVER_CLASS, URL, p, verbose, 60); //60 is timeout

return conn;
}
	
	/**
	 * Connects by service name (//host:port/service) when isService is set, otherwise by SID, and
	 * returns null on failure. It sets no login timeout, so whatever DriverManager login timeout
	 * is already in effect applies.
	 */
	public static Connection getOraClstrConn(String testName, String targetHost,
				String targetPort, String jdbcName, boolean isService, String serviceName, String userName,
				String pwd, boolean verbose) {
		Connection conn = null;
		String URL = null;
		Properties p = null;
		p = new Properties();
		p.put("user", userName);
		p.put("password", pwd);
		
		targetHost = IPV6Helper.getValidIPAddress(targetHost);
		
		URL = "";
		if (isService)
			URL = "jdbc:oracle:thin:@//" + targetHost + ":" + targetPort+ "/" + serviceName;
		else URL = "jdbc:oracle:thin:@" + targetHost + ":" + targetPort+ ":" + jdbcName;		
		
		conn = newConnection(testName, "oracle.jdbc.driver.OracleDriver", URL, p, verbose);
	
		return conn;
	}
	
	/**
	 * Opens a SAP HANA connection with reconnect=false for the given user and password.
	 */
	public static Connection getConnection(String testName, String targetHost,
				String targetPort, String userName,
				String pwd, boolean verbose) {
		Connection conn = null;
		Properties p = null;
		String reconnect = "false";
		p = new Properties();	
		
		p.put("user", userName);
		p.put("password", pwd);		
		return getConnection(testName, targetHost, targetPort, p, reconnect, verbose);
	}
	
	public static Connection getConnection(String testName, String targetHost,
				String targetPort, Properties p, String reconnect, 
				boolean verbose) {
		
		Connection conn = null;
		
		String URL = null;
		String DRIVER_CLASS = "com.sap.db.jdbc.Driver";
		
		targetHost = IPV6Helper.getValidIPAddress(targetHost);
		
		URL = "jdbc:sap://" + targetHost + ":" + targetPort + "?reconnect=" + reconnect ;
	
		conn = newConnection(testName, DRIVER_CLASS, URL, p, verbose);
	
		return conn;
	}
	
	/**
	 * Loads the driver class, then opens a connection with DriverManager. Returns null if the
	 * class cannot be loaded or the login throws SQLException, logging only the latter; runtime
	 * exceptions from the driver are not caught. Uses the login timeout already set on
	 * DriverManager.
	 */
	public static Connection newConnection(String testName, String driver, String URL, 
			Properties p, boolean verbose) {
		Connection conn = null;
		Class drvrclass = null;
		long startTime = System.currentTimeMillis();
		long stuckTime = 0;
		
		try {
			Class.forName(driver);			
			if (verbose) System.out.println("Driver Name is " + driver);
		} catch (Exception e) {
			System.out.println("Error  while create Instance..." + e.getMessage() + " for the test  " + testName);	
			return null;
		}
		
		try {
			if (verbose) System.out.println(" URL  in newConnection method  " + URL);
			conn = DriverManager.getConnection(URL, p);
			return conn;
		} catch (SQLException  e) {
			System.out.println("Error  while getting connection for " + testName  + "Test..." + e.getMessage() +   "   URL  is " + URL); 
			logToErrorFile("ERROR", testName, 	"Error while getting connection  URL is::" + URL + " Exception" 
					+ e.getMessage().toString()); 
			
			long endTime = System.currentTimeMillis();
			// An attempt that took 60000 ms or more adds a "stuck" log line: a failure after 75 s
			// logs two lines, one after 2 s logs one.
			if ((endTime - startTime) >= (1 * 60 * 1000)) {
				System.out.println(testName + "  test got stuck while getting connection...");				
				logToErrorFile("ERROR", testName,
						"got stuck while getting connection...  URL is::" + URL + " " +
						"Exception" + e.getMessage().toString());
				
				stuckTime = endTime;
			}
			return null;
		}
	} 
	
	/**
	 * Same as newConnection without a timeout, but first sets DriverManager's login timeout to
	 * timeout seconds. That setting is JVM-wide, so it also applies to later logins by other
	 * threads until it is changed again.
	 */
	public static Connection newConnection(String testName, String driver, String URL, 
			Properties p, boolean verbose, int timeout) {
		Connection conn = null;
		Class drvrclass = null;
		long startTime = System.currentTimeMillis();
		long stuckTime = 0;
		
		try {
			Class.forName(driver);			
			if (verbose) System.out.println("Driver Name is " + driver);
		} catch (Exception e) {
			System.out.println("Error  while create Instance..." + e.getMessage() + " for the test  " + testName);	
			return null;
		}
		
		try {
			if (verbose) System.out.println(" URL  in newConnection method  " + URL);
			System.out.println(testName + ":URL::"+ URL + " :With timeout value::" + timeout);
			// Per the DriverManager contract, 0 means no limit.
			DriverManager.setLoginTimeout(timeout);
			System.out.println(testName + ":startTime:" + new Date());
			System.out.println("DriverManager timeoutsetvalue::" + DriverManager.getLoginTimeout());
			conn = DriverManager.getConnection(URL, p);
			return conn;
		} catch (SQLException  e) {
			System.out.println(testName + ":endtime:" + new Date());
			System.out.println("Error  while getting connection for " + testName  + "Test..." + e.getMessage() +   "   URL  is " + URL); 
			logToErrorFile("ERROR", testName, 	"Error while getting connection  URL is::" + URL + " Exception::" 
					+ e.getMessage().toString()); 
			
			long endTime = System.currentTimeMillis();
			if ((endTime - startTime) >= (1 * 60 * 1000)) {
				System.out.println(testName + "  test got stuck while getting connection...");				
				logToErrorFile("ERROR", testName,
						"got stuck while getting connection...  URL is::" + URL + " " +
						"Exception::" + e.getMessage().toString());
				
				stuckTime = endTime;
			}
			return null;
		}
	} 
	
	/**
	 * Appends the line "date tag serverName: message" to the file named by
	 * EgConfigInfo.egAgentErrorFile, opening and closing the file on each call. Being static
	 * synchronized, concurrent callers from this class write whole lines one at a time. A null
	 * message writes nothing; if the file cannot be opened, only a stderr line is printed.
	 */
	private static synchronized void logToErrorFile(String tag, String serverName, String errorString) {
        String componentName = "agent";
        EgDateInfo dateInfo = new EgDateInfo();
        @SuppressWarnings("unused")
        EgConfigInfo configInfo = new EgConfigInfo(componentName);

        if (errorString == null) {
            return;
        }

        String curdate = dateInfo.egetDate();
        PrintWriter egpw = null;
        try {
            egpw = new PrintWriter(new FileWriter(EgConfigInfo.egAgentErrorFile, true));
        } catch (Exception e) {
            System.err.println("Cannot open log file(ConnectionManager) ");
            return;
        }
        egpw.println(new String(curdate + " " + tag + " " + serverName + ": " + errorString));
        egpw.close();
        egpw = null;
    } 
	
	/**
	 * Same URL choice as the other getOraClstrConn, but takes ready Properties instead of a user
	 * and password.
	 */
	public static Connection getOraClstrConn(String testName, String targetHost, String targetPort,
			String jdbcName, boolean isService, String serviceName,Properties p, boolean verbose) {
		Connection conn = null;
		String URL="";
		targetHost = IPV6Helper.getValidIPAddress(targetHost);
		if (isService)
			URL = "jdbc:oracle:thin:@//" + targetHost + ":" + targetPort+ "/" + serviceName;
		else URL = "jdbc:oracle:thin:@" + targetHost + ":" + targetPort+ ":" + jdbcName;		
		
		conn = newConnection(testName, "oracle.jdbc.driver.OracleDriver", URL, p, verbose);
		
		return conn;
	} 
	
	/**
	 * Derives the Oracle home directory from the file path of the DBMS_SUMADV_LIB library. Returns
	 * "" when no connection is made, when the major version is below 9 or when any step fails. The
	 * port is passed third and the SID fourth, to match the seven-argument getConnection's
	 * forwarding.
	 */
	public static String getOracleHome(String testName, String targetHost, String jdbcName, String targetPort, 
			String userName, String pwd,  boolean verbose) {
		Connection conn = null;
		Statement   stmt = null;  
		ResultSet rs = null;  
		String oracleHome = "";
		int oraVersion = 8;
		String versionQueryString = "select version from v$instance";
		String oraLibPath = "select FILE_SPEC from dba_libraries where library_name='DBMS_SUMADV_LIB'";
		
		conn = getConnection(testName, targetHost, targetPort, jdbcName, userName, pwd, verbose);
		if (conn == null) return oracleHome;
		try
        {			
			stmt = conn.createStatement();
			rs = stmt.executeQuery(versionQueryString);
			if (rs != null && rs.next()) {
				String versionStr = rs.getString("version");
				// The major version is the text before the first dot, so "11.2.0.4.0" gives 11. A
				// version string with no dot makes substring throw, and the outer catch turns that
				// into an empty result.
				String major = versionStr.substring(0, versionStr.indexOf(".") );
				if (major != null) {
					try {
						oraVersion = Integer.parseInt(major);
					} catch (Exception e) {
						oraVersion = 8;
					}
				}
			}
			closeRs(rs);
			rs = null;
			// Below version 9 the library query is not run and the home stays "".
			if (oraVersion >= 9) {
				
				rs = stmt.executeQuery(oraLibPath);
				while (rs != null && rs.next()) {
					oraLibPath = rs.getString(1);
					// A null or blank path ends the loop; otherwise each row overwrites
					// oracleHome, so the last usable row wins.
					if (oraLibPath == null || oraLibPath.trim().length() == 0) break;
					String lowerLibPath = oraLibPath.toLowerCase();
					// Positions are found in a lower-cased copy but cut from the original, so the
					// home keeps its case. "/lib/" or "\lib\" takes priority over "\bin\" or
					// "/bin/"; for example, "/opt/ora/home/lib/x.so" gives "/opt/ora/home".
					int index = lowerLibPath.indexOf("/lib/");
					if (index < 0) {
						index = lowerLibPath.indexOf("\\lib\\");
					} 
					int index1 = lowerLibPath.indexOf("\\bin\\");
					if (index1 < 0) {
						index1 = lowerLibPath.indexOf("/bin/");
					} 
					if (index > -1) {
						oracleHome = oraLibPath.substring(0, index);
					} else {
						if (index1 > -1) {
							oracleHome = oraLibPath.substring(0, index1);
						}
					}
				}				
			} else oracleHome = "";
			closeRs(rs);
			closeStmt(stmt);
			closeConn(conn);
		} catch (Exception e) {
			closeRs(rs);
			closeStmt(stmt);
			closeConn(conn);	
			logToErrorFile("ERROR", testName, " execute  version query " + e.toString()); 
			e.printStackTrace();			
		}
		
		return oracleHome;
	}
	
	/**
	 * Returns [Integer major version, root flag, CDB flag] with the flags as "true" or "false"
	 * strings, for example [19, "true", "true"] for the root of a container database. Returns an
	 * empty list when neither the SID nor the service URL connects, and only [major] if a query
	 * fails after the version is read. An unparsable version counts as 8.
	 */
	public static ArrayList checkOracleVersion(String testName, String targetHost, String targetPort, String jdbcName, 
			String userName, String pwd,  boolean verbose) {
		System.out.println(testName + ":Inside the checkOracleVersion():: targetHost:" + targetHost + " Port :" + targetPort + " SID :" + jdbcName + ":Current time::" + new Date());
		Connection conn = null;
		Statement   stmt = null;  
		ResultSet rs = null;
		String cdbFlg = "false", rootFlg = "false";
		ArrayList oraVersion = new ArrayList();
		Properties p = new Properties();
		String DRIVER_CLASS = "oracle.jdbc.driver.OracleDriver";
		String URL = "";
		int orclGoldenVers = 8;
		String versionQueryString = "select version from v$instance";
		String cdbQueryString = "select name from V$CONTAINERS order by con_id";
		
		targetHost = IPV6Helper.getValidIPAddress(targetHost);
		URL = "jdbc:oracle:thin:@" + targetHost + ":" + targetPort + ":" + jdbcName;
		p.put("user", userName);
		p.put("password", pwd);
		
		System.out.println(testName + ":Inside the checkOracleVersion() Before checkconnection()1:: targetHost:" + targetHost + " Port :" + targetPort + " SID :" + jdbcName + ":Current time::" + new Date());
		conn = checkConnection(DRIVER_CLASS, URL, p);
		System.out.println(testName + ":Inside the checkOracleVersion() After checkconnection()1:: targetHost:" + targetHost + " Port :" + targetPort + " SID :" + jdbcName + ":Current time::" + new Date());
		
		
		// The silent checkConnection keeps a failed SID attempt out of the error log before the
		// service form is tried.
		if (conn == null) {
			URL = "jdbc:oracle:thin:@" + targetHost + ":" + targetPort + "/" + jdbcName;
			System.out.println(testName + ":Inside the checkOracleVersion() Before checkconnection()2:: targetHost:" + targetHost + " Port :" + targetPort + " SID :" + jdbcName + ":Current time::" + new Date());
			conn = checkConnection(DRIVER_CLASS, URL, p);
			System.out.println(testName + ":Inside the checkOracleVersion() After checkconnection()2:: targetHost:" + targetHost + " Port :" + targetPort + " SID :" + jdbcName + ":Current time::" + new Date());
		}
		
		if (conn == null) return oraVersion;
		try
        {			
			stmt = conn.createStatement();
			rs = stmt.executeQuery(versionQueryString);
			if (rs != null && rs.next()) {
				String versionStr = rs.getString("version");
				// Parsed as in getOracleHome: "12.1.0.2.0" gives 12, and non-numeric text before
				// the dot falls back to 8.
				String major = versionStr.substring(0, versionStr.indexOf(".") );
				if (major != null) {
					try {
						orclGoldenVers = Integer.parseInt(major);
					} catch (Exception e) {
						orclGoldenVers = 8;
					}
				}
			}
			oraVersion.add(new Integer(orclGoldenVers));
			closeRs(rs);
			rs = null;
			// Containers exist only from version 12 on; for older versions both flags stay
			// "false".
			if (orclGoldenVers >= 12) {
				rs = stmt.executeQuery("select cdb from v$database");
				while(rs.next()) {
					// v$database.cdb is "YES" in a container database; the last row read decides.
					if (rs.getString(1).trim().equalsIgnoreCase("yes")) cdbFlg = "true";
					else cdbFlg = "false";
				}
				rs=null;
				if (cdbFlg.equalsIgnoreCase("true")) {
					rs = stmt.executeQuery(cdbQueryString);
					while (rs != null && rs.next()) {
						// rootFlg becomes "true" only if CDB$ROOT is among the listed containers,
						// which is the case for a session connected to the root; the scan stops at
						// the first match.
						if (rs.getString(1).trim().equalsIgnoreCase("cdb$root")) {
							rootFlg = "true";
							break;
						} else rootFlg = "false";
					}
				}
			} else {
				rootFlg = "false";
			}
			// The order is fixed, root flag at index 1 and CDB flag at index 2, because
			// checkDataguardAvailability and getDataGuardStatus read them by position.
			oraVersion.add(rootFlg);
			oraVersion.add(cdbFlg);
			closeRs(rs);
			closeStmt(stmt);
			closeConn(conn);
			System.out.println(testName + ":oraVersion::" + oraVersion + " targetHost:" + targetHost + " Port :" + targetPort + " SID :" + jdbcName + ":Current time::" + new Date());
			System.out.println(testName + ":End of the checkOracleVersion():: targetHost:" + targetHost + " Port :" + targetPort + " SID :" + jdbcName + ":Current time::" + new Date());
		} catch (Exception e) {
			closeRs(rs);
			closeStmt(stmt);
			closeConn(conn);	
			logToErrorFile("ERROR", testName, " execute  version query " + e.toString()); 
			System.out.println(testName + ":Exception occured in checkOracleVersion():: targetHost:" + targetHost + " Port :" + targetPort + " SID :" + jdbcName + ":Current time::" + new Date());
			e.printStackTrace();			
		}
		
		return oraVersion;
	}
	
	/**
	 * Uses a 60 second login timeout.
	 */
	private static Connection checkConnection(String DRIVER_CLASS, String URL, Properties p) {
		Class drvrclass = null;
		int timeout = 60;
		return checkConnection(DRIVER_CLASS, URL, p, timeout);
	}
	
	/**
	 * Loads the driver, sets the JVM-wide login timeout and tries one login. Any exception,
	 * including a missing driver class, yields null and nothing is logged.
	 */
	private static Connection checkConnection(String DRIVER_CLASS, String URL, Properties p, int timeout) {
		Connection conn = null;
		Class drvrclass = null;
			
		long startTime = System.currentTimeMillis();
		
		try {
			Class.forName(DRIVER_CLASS);
			DriverManager.setLoginTimeout(timeout);
			conn = DriverManager.getConnection(URL, p);
			return conn;
		}  catch (Exception e) {}
			
		return null;
		
	} 
	
	/**
	 * Collects guard_status, db_unique_name, database_role and open_mode from v$database for
	 * "name:jdbcName", at most about once per 270 s. It returns the shared dataGuardHash table
	 * itself, which holds the latest row for every key. checkDataguardAvailability must have run
	 * first for the same name and jdbcName, since it registers the lock object looked up below and
	 * the version list in dgVersionHash that is read here.
	 */
	public static Hashtable getDataGuardStatus(String serverName, String targetHost, String targetPort,
			String jdbcName, String userName, String pwd, boolean verbose, String name) {
		System.out.println(serverName + ":Inside the getDataGuardStatus():: targetHost:" + targetHost + "  reportingName :" + name + " Port :" + targetPort + " SID :" + jdbcName + ":Current time::" + new Date());
		boolean isCollectData = false; 	 
		Statement   stmt = null;  
		ResultSet rs = null;
    	Connection conn = null;    	
    	 		
		String key = name +":"+ jdbcName;

		// the lock object is registered by checkDataguardAvailability()
		synchronized ((String)syncHash.get(key)) {
			System.out.println(serverName + ":dataGuardHash" + dataGuardHash + " :: targetHost:" + targetHost + "  reportingName :" + name + " Port :" + targetPort + " SID :" + jdbcName + ":Current time::" + new Date());
			int  syncTime = 0;
			// A key missing from dataGuardHash, as on the first call or after a failed connection,
			// is collected at once.
			if (!dataGuardHash.containsKey(name + ":" + jdbcName)) {
		        isCollectData = true;
		        
		    } else {
		    	long lastTime = getLastExectionTime(name + ":" + jdbcName);
		        long now = System.currentTimeMillis();
		        // Trace: the first collection stores 0 (see setLastExectionTime), so on the second
		        // call diff equals the current time in milliseconds, far above 270000, and it
		        // collects and stores the real time. After that, a call 200000 ms later is skipped
		        // and one 280000 ms later collects.
		        long diff = now - lastTime;
		        long maxTime = (long) (measureCalcPeriod * 0.90);
		        System.out.println(serverName + ":lastTime" + lastTime + " :: targetHost:" + targetHost + "  reportingName :" + name + " Port :" + targetPort + " SID :" + jdbcName + ":Current time::" + new Date());
		        System.out.println(serverName + ":now" + now + " :: targetHost:" + targetHost + "  reportingName :" + name + " Port :" + targetPort + " SID :" + jdbcName + ":Current time::" + new Date());
		        System.out.println(serverName + ":diff" + diff + " :: targetHost:" + targetHost + "  reportingName :" + name + " Port :" + targetPort + " SID :" + jdbcName + ":Current time::" + new Date());
		        System.out.println(serverName + ":measureCalcPeriod" + measureCalcPeriod + " :: targetHost:" + targetHost + "  reportingName :" + name + " Port :" + targetPort + " SID :" + jdbcName + ":Current time::" + new Date());
		        System.out.println(serverName + ":maxTime" + maxTime + " :: targetHost:" + targetHost + "  reportingName :" + name + " Port :" + targetPort + " SID :" + jdbcName + ":Current time::" + new Date());
		        if (diff >= maxTime) {
		            isCollectData = true;
		            // The time is stored before querying, so the throttle window starts even if
		            // the query below fails.
		            setLastExectionTime(name + ":" + jdbcName, now);
		        } else {
		            isCollectData = false;
		        }
		    }
			System.out.println(serverName + ":isCollectData" + isCollectData + " :: targetHost:" + targetHost + "  reportingName :" + name + " Port :" + targetPort + " SID :" + jdbcName + ":Current time::" + new Date());
		    if (isCollectData) {    	
		    	try {
					int oraSeries = 0;
					int cdbRoot = 0;
					int cdbFlg = 0;
					Properties p = new Properties();
					p.put("user", userName);
					p.put("password", pwd);
		    		
		    		ArrayList tempLs = (ArrayList)dgVersionHash.get(name + ":" +  jdbcName);
		    		
		    		// Reads the cached list by position: index 0 is the version, 1 the root flag,
		    		// and from version 12 on index 2 is the CDB flag.
		    		int orclGoldenVers = (Integer)tempLs.get(0);
		    		String rootFlgstr = (String)tempLs.get(1);
		    		
		    		if (orclGoldenVers >= 12) {
		    			oraSeries = 1;
		    			String cdbfls = (String)tempLs.get(2);
		    			if (cdbfls.equalsIgnoreCase("true")) cdbFlg = 1;
		    		}
		    		if (rootFlgstr.equalsIgnoreCase("true")) cdbRoot = 1;
		    		// A pluggable database (CDB flag set but not the root) is reached by service
		    		// name only; in every other case the SID form is tried first.
		    		if ((cdbFlg == 1) && (cdbRoot == 0)) {
		    			conn = getOraServiceConn(serverName, targetHost, targetPort, jdbcName, userName, pwd, verbose);
		    		} else {
		    			conn = getConnection(serverName, targetHost, targetPort, jdbcName, p, verbose);
		    		}
	    			
	    			// Removing the entry makes the next call collect at once instead of being
	    			// throttled, and the returned table no longer holds an old row for this key.
	    			if(conn == null ) {  
	    				if (dataGuardHash.containsKey(name + ":" + jdbcName)) {
	    					dataGuardHash.remove(name + ":" + jdbcName);
	    				} 
	    				logToErrorFile("ERROR: ", name + ":" + jdbcName, " Oracle connection  is null for host " + targetHost);
	    				return dataGuardHash;    				
	    			}
	    			
	    			try {
	    				stmt = conn.createStatement();
	    			} catch (Exception e) {
	    				e.printStackTrace();
	    				closeConn(conn);
	    			}
	    			
	    			String liveSessions = "select guard_status,db_unique_name, database_role, open_mode from v$database";
	    			
	    			String 		 guard_status = "";
	    			String 		 db_unique_name = "";
	    			String 		 database_role = "";
	    			String       open_mode = "";
	    			
	    			
	    			// v$database has one row, so this key's list is replaced once per collection.
	    			rs = stmt.executeQuery(liveSessions);
	    			while(rs.next()) {
	    				guard_status = rs.getString(1);
	    				db_unique_name = rs.getString(2);
	    				database_role = rs.getString(3);
	    				open_mode = rs.getString(4);
	    				
	    				ArrayList tempList = new ArrayList();
	    				tempList.add(guard_status);
	    				tempList.add(db_unique_name);
	    				tempList.add(database_role);
	    				tempList.add(open_mode);
	    				
	    				dataGuardHash.put(name + ":" + jdbcName, tempList);
	    				System.out.println(serverName + ":dataGuardHash::" + dataGuardHash + ": targetHost:" + targetHost + "  reportingName :" + name + " Port :" + targetPort + " SID :" + jdbcName + ":Current time::" + new Date());
	    			}  
	    			
	    			closeRs(rs);
		    		closeStmt(stmt);
		    		closeConn(conn);
		    		long now = System.currentTimeMillis();
		    		// Records this collection. On a key's first collection this stores 0, which
		    		// lets the next call collect again.
		    		setLastExectionTime(name + ":" + jdbcName, now);
		    	}  catch (Exception e) {
		    		e.printStackTrace();
		    		closeRs(rs);
		    		closeStmt(stmt);
		    		closeConn(conn);
		    		
		    	}
		    } 
		}
		System.out.println(serverName + ": dataGuardHash::" + dataGuardHash + ": targetHost:" + targetHost + "  reportingName :" + name + " Port :" + targetPort + " SID :" + jdbcName + ":Current time::" + new Date());
		System.out.println(serverName + ":End of the getDataGuardStatus():: targetHost:" + targetHost + "  reportingName :" + name+ " Port :" + targetPort + " SID :" + jdbcName + ":Current time::" + new Date());
		return dataGuardHash;
	}
	
	/**
	 * Stores the given time only if the key already exists; a new key gets 0 instead. So the first
	 * call per key records 0 and later calls record the time passed in.
	 */
	private static void setLastExectionTime(String key, long time) {
        if (lastTimeHash.containsKey(key)) {
            lastTimeHash.put(key, new Long(time));
        } else {
            lastTimeHash.put(key, new Long(0));
        }
    }
	
	private static long getLastExectionTime(String key) {
        return (Long) lastTimeHash.get(key);
    }
	
	/**
	 * Reports whether Data Guard is configured for "name:jdbcName" by checking whether
	 * log_archive_config contains dg_config, and caches the answer in dgAvailHash after the first
	 * successful query without refreshing it. It also registers the per-key lock in syncHash and
	 * caches the Oracle version list in dgVersionHash, both needed by getDataGuardStatus.
	 */
	public static boolean checkDataguardAvailability(String serverName, String targetHost, String targetPort, String jdbcName, 
			String userName, String pwd,  boolean verbose, String name) {
		System.out.println(serverName + ":Inside the checkDataguardAvailability():: targetHost:" + targetHost + "  reportingName :" + name + " Port :" + targetPort + " SID :" + jdbcName + ":Current time::" + new Date());
		Connection conn = null;
		Statement   stmt = null;  
		ResultSet rs = null;
		String orclDgState = "";
		String key = name +":"+ jdbcName;
		String syncKey = (String)syncHash.get(key);
	     
	    // Double-checked registration: the unlocked read is the fast path, and the re-read under
	    // orcldgsync means only one thread puts a lock string for a new key.
	    if ((syncKey == null) || (syncKey.trim().length() == 0)) {
	       //lets use lock to synchronize
	       synchronized (orcldgsync) {
	         //lets check again, some other thread might have updated right??
	    	 syncKey = (String)syncHash.get(key);
	         if ((syncKey == null) || (syncKey.trim().length() == 0)) {
	        	 syncKey = new String(key);
	             syncHash.put(key, key);
	         }
	       }
	    }

		 //now synchronize using the synchronized object
		 //inside this if we will be having only single thread
		 //below code remains same while querying the database
		 //using alternative methodology of synchronizing on syncHash.
		
		synchronized (syncKey) {
			System.out.println(serverName + ":dgAvailHash::" + dgAvailHash + " targetHost:" + targetHost + "  reportingName :" + name + " Port :" + targetPort + " SID :" + jdbcName + ":Current time::" + new Date());
			// Only keys without a cached answer are queried; the others return the cached answer
			// in the else branch.
			if ((dgAvailHash == null) || !(dgAvailHash.containsKey(name + ":" + jdbcName))) {
		        System.out.println(serverName + ":collecting the dataguard availability measures:: targetHost:" + targetHost + "  reportingName :" + name + " Port :" + targetPort + " SID :" + jdbcName + ":Current time::" + new Date());
		    	try {
		    		
					int oraSeries = 0;
					int cdbRoot = 0;
					int cdbFlg = 0;
					Properties p = new Properties();
					p.put("user", userName);
					p.put("password", pwd);
					System.out.println(serverName + ":dgVersionHash::" + dgVersionHash + " targetHost:" + targetHost + "  reportingName :" + name + " Port :" + targetPort + " SID :" + jdbcName + ":Current time::" + new Date());
					ArrayList oraVersList = (ArrayList)dgVersionHash.get(name + ":" +  jdbcName);
					System.out.println(serverName + ":oraVersList::" + oraVersList + " targetHost:" + targetHost + "  reportingName :" + name + " Port :" + targetPort + " SID :" + jdbcName + ":Current time::" + new Date());
					
					// An empty version list, as checkOracleVersion returns when it cannot connect,
					// is stored as well, but its size of 0 makes the next call query the version
					// again.
					if ((oraVersList == null) || oraVersList.size() == 0) {
						ArrayList versionList = new ArrayList();
						versionList = checkOracleVersion(serverName, targetHost, targetPort, jdbcName, userName, pwd, verbose);
						System.out.println(serverName + ":versionList::" + versionList + " targetHost:" + targetHost + "  reportingName :" + name + " Port :" + targetPort + " SID :" + jdbcName + ":Current time::" + new Date());
		    			if ((versionList != null) && versionList.size() > 0) {
		    				int orclGoldenVers = (Integer)versionList.get(0);
			    			String rootFlgstr = (String)versionList.get(1);
			    			if (rootFlgstr.equalsIgnoreCase("true")) cdbRoot = 1;
			    			if (orclGoldenVers >= 12) {
			    				oraSeries = 1;
			    				String cdbfls = (String)versionList.get(2);
			    				if (cdbfls.equalsIgnoreCase("true")) cdbFlg = 1;
			    			}
		    			}
		    			dgVersionHash.put(name + ":" +  jdbcName, versionList);
					} else {
						int orclGoldenVers = (Integer)oraVersList.get(0);
						String rootFlgstr = (String)oraVersList.get(1);
						if (rootFlgstr.equalsIgnoreCase("true")) cdbRoot = 1;
		    			if (orclGoldenVers >= 12) {
		    				oraSeries = 1;
		    				String cdbfls = (String)oraVersList.get(2);
		    				if (cdbfls.equalsIgnoreCase("true")) cdbFlg = 1;
		    			}
					}
		    		
		    		// Same connection choice as getDataGuardStatus: service-name URL for a
		    		// pluggable database, SID then service otherwise.
		    		if ((cdbFlg == 1) && (cdbRoot == 0)) {
		    			conn = getOraServiceConn(serverName, targetHost, targetPort, jdbcName, userName, pwd, verbose);
		    		} else {
		    			conn = getConnection(serverName, targetHost, targetPort, jdbcName, p, verbose);
		    		}
	    			
	    			// A failed connection caches nothing, so the next call tries again.
	    			if(conn == null ) {  
	    				logToErrorFile("ERROR: ", name + ":" + jdbcName, " Oracle connection  is null for host " + targetHost);
	    				System.out.println(serverName + ":Connection is null targetHost:" + targetHost + "  reportingName :" + name + " Port :" + targetPort + " SID :" + jdbcName + ":Current time::" + new Date());
	    				System.out.println(serverName + ":End of the checkDataguardAvailability() orclDgState::" + orclDgState + " targetHost:" + targetHost + "  reportingName :" + name + " Port :" + targetPort + " SID :" + jdbcName + ":Current time::" + new Date());
	    				return false;    				
	    			}
	    			
	    			try {
	    				stmt = conn.createStatement();
	    			} catch (Exception e) {
	    				e.printStackTrace();
	    				closeConn(conn);
	    			}
	    			
	    			String name1 = "";
	    			String value = "";
	    			String querystring = "select name,value from v$parameter where lower(name)='log_archive_config'";
	    			rs = stmt.executeQuery(querystring);
	    			while(rs.next()) {
	    				name1 = rs.getString(1);
	    				String value1 = rs.getString(2);
	    				
	    				// Example: "DG_CONFIG=(prim,stby)" lower-cases to a value containing
	    				// "dg_config" and gives "yes"; a null or blank value gives "no".
	    				if ((value1 != null) && (value1.trim().length() > 0)) {
	    					value1 = value1.toLowerCase().trim();
	    					int index = value1.indexOf("dg_config");
	    					if (index > -1) orclDgState = "yes";
	    					else orclDgState = "no";
	    				} else orclDgState = "no";
	    				
	    				System.out.println("archiveValue" + "====>" + value1 + "," + "orclDgState" + "===>" + orclDgState);
	    				
	    				// If the parameter query returns no rows, nothing is cached and
	    				// orclDgState stays "", so the method returns false and queries again on
	    				// the next call.
	    				dgAvailHash.put(name + ":" + jdbcName, orclDgState);
	    			} 
	    			
	    			System.out.println("Solution rptName:" + name + ":" + jdbcName + " ::orclDgState::" + orclDgState);
	    			
	    			closeRs(rs);
		    		closeStmt(stmt);
		    		closeConn(conn);
		    	}  catch (Exception e) {
		    		e.printStackTrace();
		    		closeRs(rs);
		    		closeStmt(stmt);
		    		closeConn(conn);
		    		logToErrorFile("ERROR: ", name + ":" + jdbcName, " Executing dataguard availability " + targetHost);
		    		return false;
		    	} 
		    } else {
		    	// The cached path returns here, without the closing log line below.
		    	orclDgState = (String)dgAvailHash.get(name + ":" + jdbcName);
		    	System.out.println(serverName + ":Data already collected for :" + name + ":" + jdbcName + " ::orclDgState::" + orclDgState + " targetHost:" + targetHost + "  reportingName :" + name + " Port :" + targetPort + " SID :" + jdbcName + ":Current time::" + new Date());
		    	if (orclDgState.equalsIgnoreCase("yes")) return true;
		    	else return false;
		    } 
			
		}
		System.out.println(serverName + ":End of the checkDataguardAvailability() orclDgState::" + orclDgState + " targetHost:" + targetHost + "  reportingName :" + name + " Port :" + targetPort + " SID :" + jdbcName + ":Current time::" + new Date());
		// Only "yes", in any case, counts as available; "no" and "" both give false.
		if (orclDgState.equalsIgnoreCase("yes")) return true;
		else return false;
		
		
	}
	
	/**
	 * Returns the version list that checkDataguardAvailability cached for "name:jdbcName", as the
	 * stored list itself, or null if none is cached.
	 */
	public static ArrayList getOracleVersionDetail(String key) {
		if (dgVersionHash != null && dgVersionHash.containsKey(key)) {
			return (ArrayList)dgVersionHash.get(key);
		} 

		return null;
	}
	
	/**
	 * Records once per "rptName:targetHost:targetPort" the HANA host that served this login and
	 * whether a name-server SQL port was found for that host; later calls for a stored key do
	 * nothing. Failures are logged and leave no entry, so the next call tries again. Results are
	 * read with getHanaDbDetails.
	 */
	public static void collectHanaHostDetails(String rptName,String serverName, String targetHost, String targetPort, String userName, String pwd,  boolean verbose) {
		String key = rptName + ":" + targetHost + ":" + targetPort;
		System.out.println(serverName + " collectHanaHostDetails() indexKey::" + key + "targetHost :" + targetHost + " reportingName :" + rptName + " Port :" + targetPort);
		synchronized (key){
			System.out.println(serverName + " collectHanaHostDetails() checking-->sapHanaDetHash::" + sapHanaDetHash + "targetHost :" + targetHost + " reportingName :" + rptName + " Port :" + targetPort);
			if (sapHanaDetHash == null || sapHanaDetHash.size() <= 0 | !sapHanaDetHash.containsKey(key)) {
				// current_connection is this session's id, so the query returns the host that
				// served this login; the last row read wins.
				String hostQueryStr = "SELECT host FROM M_CONNECTIONS where connection_id=current_connection";
				Connection conn = null; ResultSet rs = null; Statement stmt = null;
				System.out.println(serverName + " collectHanaHostDetails() hostNameQuery::" + hostQueryStr + "targetHost :" + targetHost + " reportingName :" + rptName + " Port :" + targetPort);
				try {
					conn = null;
					conn = ConnectionManager.getConnection(serverName, targetHost, targetPort, userName, pwd, verbose);
					if(conn == null ) {  
					logToErrorFile("ERROR :", serverName,	"Connection is null for targetHost :" + targetHost + " reportingName :" + rptName + " Port :" + targetPort);
					return;
					}
					try {
						stmt = conn.createStatement();
					}catch(Exception e) { 
						logToErrorFile("ERROR:", serverName + " Failed to Create Statement " + "targetHost :" + targetHost + " reportingName :" + rptName + " Port :" + targetPort,	e.toString()); 
						closeStmt(stmt);
						closeConn(conn);
						e.printStackTrace();
						return;
					}
					String connectedHost = "";
					int nameServerPort = 0;
					String isNameServerMiss = "false";
					rs = stmt.executeQuery(hostQueryStr);
					while(rs.next()){
						connectedHost  = rs.getString(1);	
					}
					closeRs(rs);
					
					// The host value is placed directly into the SQL text; if no nameserver
					// service matches, nameServerPort stays 0.
					String getNameServerPort = "select sql_port from m_services where lower(service_name)='nameserver' and lower(host)='" + connectedHost + "'";
					System.out.println(serverName + " collectHanaHostDetails() nameServPortQuery::" + getNameServerPort + ":" + "targetHost :" + targetHost + " reportingName :" + rptName + " Port :" + targetPort);
					rs = stmt.executeQuery(getNameServerPort);
					while(rs.next()){
						nameServerPort = rs.getInt(1);	
					}
					// A port of 0, whether from no matching row or from a stored 0, sets the
					// missing flag to "true".
					if (nameServerPort == 0)isNameServerMiss = "true";
					
					ArrayList tempList = new ArrayList();
					tempList.add(connectedHost);
					tempList.add(isNameServerMiss);
					
					sapHanaDetHash.put(key, tempList);
					System.out.println(serverName + " Data collected::" + sapHanaDetHash + "::targetHost :" + targetHost + " reportingName :" + rptName + " Port :" + targetPort);
				} catch (Exception e) {
					e.printStackTrace();
					logToErrorFile("ERROR :", serverName + " collectHanaHostDetails() " + "targetHost :" + targetHost + " reportingName :" + rptName + " Port :" + targetPort,	e.toString());
				} finally {
					closeRs(rs);
					closeStmt(stmt);
					closeConn(conn);
				}	
			}
		}
	}
	
	/**
	 * Returns the cached [host, flag] list for a key built as rptName:targetHost:targetPort, or
	 * null before collectHanaHostDetails has stored one.
	 */
	public static ArrayList getHanaDbDetails(String key) {
		if (sapHanaDetHash != null && sapHanaDetHash.containsKey(key)) {
			return (ArrayList)sapHanaDetHash.get(key);
		} 

		return null;
	}
	

}
