/*
 * Builds DB2 JDBC connections from the host, port, user, password and database name given to the
 * constructor. It also closes JDBC resources without letting close errors escape, and picks
 * version-specific DB2 snapshot table-function calls to use in SQL. Each snapshot method reads the
 * server's major version from the connection's metadata, and the database snapshot also reads the
 * minor version. When that read fails, version 8.1 is assumed, and an empty string is returned for
 * versions that have no call defined. Callers obtain a connection with getConnection, check it for
 * null, pass it to the snapshot methods, then release it with the close methods.
 */
package unnamed;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class DB2JdbcHelper
{
    
    private static final String DRIVER_CLASS = "com.ibm.db2.jcc.DB2Driver";
    private static final String URL_PREFIX = "jdbc:db2://";
    private static final String CLASS_NAME = "DB2JdbcHelper";
    
    private String host = null;
    private String portNo = null;
    private String user = null;
    private String password = null;
    private String dbName = null;
    
    /**
     * When true, each caught exception is also printed to standard output with the class name as
     * prefix; nothing in this class changes it.
     */
    private boolean debug = true;
    
    public DB2JdbcHelper(String targetHost, String portNo,
                         String userName, String password,
                         String dbName)
    {
        this.host = targetHost;
    	this.portNo = portNo;
        this.user = userName;
        this.password = password;
        this.dbName = dbName;
    }
                                                                                                                                                             
    public Connection getConnection()
    {
        Connection conn = null;
        StringBuffer sBuff = new StringBuffer(URL_PREFIX);
        sBuff.append(host);
        sBuff.append(":");
        sBuff.append(portNo);
        sBuff.append("/");
        sBuff.append(dbName);
                                                                                                                                                            
        String connectionURL = sBuff.toString();
        try
        {
            // Loading the driver class makes it available to DriverManager for the jdbc:db2 URL;
            // if the class is not on the classpath this throws ClassNotFoundException.
            Class.forName(DRIVER_CLASS);
            conn = DriverManager.getConnection(connectionURL, user, password);
        }
        catch (ClassNotFoundException e)
        {
        	e.printStackTrace();
        	if(debug){
				System.out.println(CLASS_NAME + ": Could not load DB2 JDBC driver "+e);
			}
        }
        catch (SQLException e)
        {
        	e.printStackTrace();
			if(debug){
				System.out.println(CLASS_NAME + ": SQL Exception "+e);
			}
        }
        catch (Exception e)
        {
			e.printStackTrace();
	    	if(debug){
	    		System.out.println(CLASS_NAME +": Exception"+e);
	        }
        }
     // Null whenever loading the driver or connecting failed, so callers must check the result
     // before use.
     return conn;
   }
                                                                                                                                                             
    /**
     * Null is accepted and ignored, and a failure while closing is printed rather than rethrown,
     * so this can be called from cleanup code without a surrounding try block.
     */
    public void closeConnection(Connection conn)
    {
        try
        {
            if(conn != null)
                conn.close();
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        	if(debug){
				System.out.println(CLASS_NAME + ": Exception while closing connection "+e);
			}
        }
        finally
        {
            conn = null;
        }
    }
                                                                                                                                                             
    public void closeStatement(Statement st)
    {
        try
        {
            if(st != null)
                st.close();
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        	if(debug){
				System.out.println(CLASS_NAME + ": Exception while closing statement "+e);
			}
        }
        finally
        {
            st = null;
        }
    }
                                                                                                                                                             
    public void closeResultSet(ResultSet rs)
    {
        try
        {
            if(rs != null)
                rs.close();
        }
        catch(Exception e)
        {
        	e.printStackTrace();
			if(debug){
				System.out.println(CLASS_NAME + ": Exception while closing resultset "+e);
			}
				
        }
        finally
        {
            rs = null;
        }
    }
    
    /**
     * Returns the server's major version, or 8 when the metadata call fails, including when conn
     * is null.
     */
    public int getDb2MajorVersion(Connection conn)
    {
    						int majorDb2Version = 8;
    						try
    						{
    							DatabaseMetaData meta = conn.getMetaData();
    							majorDb2Version = meta.getDatabaseMajorVersion();
    						}
    						catch(Exception ex)
    						{
    							ex.printStackTrace();
    						}
    						return majorDb2Version;
   }
   
public String getDbSnapshotFunction(Connection conn)
{
	// These defaults stand when metadata cannot be read, including for a null connection, so the
	// version 8 call is returned in that case.
	int majorDb2Version = 8;
	int minorDb2Version = 1;
	try
	{
		DatabaseMetaData meta = conn.getMetaData();
		majorDb2Version = meta.getDatabaseMajorVersion();
		minorDb2Version = meta.getDatabaseMinorVersion();
	}catch(Exception ex)
	{
		
		ex.printStackTrace();
	}
	
	String dbSnapShotFunction = "";
	// Version 9 builds the name from both version parts: major 9 with minor 7 gives
	// SNAP_GET_DB_V97(...). Versions 10 and above share SNAP_GET_DB, and versions below 8 get an
	// empty string.
	if(majorDb2Version == 8)
		dbSnapShotFunction = "SNAPSHOT_DATABASE(cast(NULL as varchar(128)),-2)";
	else if(majorDb2Version == 9)
		dbSnapShotFunction = "SNAP_GET_DB_V" + majorDb2Version + "" + minorDb2Version + "(CAST (NULL AS VARCHAR(128)),-2)";
	else if(majorDb2Version > 9)
		dbSnapShotFunction = "SNAP_GET_DB(CAST (NULL AS VARCHAR(128)),-2)";

	return dbSnapShotFunction;
}

public String getDbmSnapshotFunction(Connection conn)
{
	
	int majorDb2Version = 8;
	try
	{
		DatabaseMetaData meta = conn.getMetaData();
		majorDb2Version = meta.getDatabaseMajorVersion();
	}catch(Exception ex)
	{
		
		ex.printStackTrace();
	}
	
	String dbmSnapshotFunction = "";
	
	// Versions 9 and above share SNAP_GET_DBM; anything below 8 yields an empty string.
	if(majorDb2Version == 8)
		dbmSnapshotFunction = "SNAPSHOT_DBM(-2)";
	else if(majorDb2Version >= 9)
		dbmSnapshotFunction = "SNAP_GET_DBM(-2)";

	return dbmSnapshotFunction;
}

public String getTbsSnapshotFunction(Connection conn)
{
	
	int majorDb2Version = 8;

	try
	{
		DatabaseMetaData meta = conn.getMetaData();
		majorDb2Version = meta.getDatabaseMajorVersion();
		
	}catch(Exception ex)
	{
		
		ex.printStackTrace();
	}
	
	String tbsSnapshotFunction = "";
	// Only version 8 has a tablespace call here; every other version, 9 and above included,
	// returns an empty string.
	if(majorDb2Version == 8)
		tbsSnapshotFunction = "SNAPSHOT_TBS_CFG(cast(NULL as varchar(128)),-2)";

	return tbsSnapshotFunction;
}
   
}
