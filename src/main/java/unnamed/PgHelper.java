/*
 * Queries a PostgreSQL server over JDBC for the names of its databases and for its server version.
 * Each public method loads the given driver class, opens its own connection from the URL and
 * properties, runs a query set by the constructor, reads every row, then closes the result set,
 * statement and connection. Both methods log failures through the inherited logToErrorFile and
 * return null. main builds an instance from command-line arguments and calls the inherited
 * computeMeasures with an empty table.
 */
package unnamed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

public class PgHelper extends GenericTest {

	private String query="";
	private String versionQry="";

	public PgHelper(String[] argumentArray) {
		super(argumentArray);
		// pg_stat_database has one row per database; getDBName reads the aliased column by
		// position 1, not by name.
		query = "select datname database_name from pg_stat_database";
		versionQry = "SHOW server_version";
	}

	public ArrayList getDBName(String driver,Properties prop,String url) {
		@SuppressWarnings("rawtypes")
		ArrayList<String> dbNameList=new ArrayList<String>();
		Connection conn=null;
		Statement st=null;
		ResultSet rs=null;
		try {
			Class.forName(driver);
			try {
				// A connect failure is only printed here; conn stays null, so the check below logs
				// it and returns null.
				conn=DriverManager.getConnection(url,prop);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (conn == null) {
				logToErrorFile("[PgHelper]"," getDBName()","Connection is null"
						+ " targetHost :"+targetHost+ " reportingName :"+reportingName+" Port :"+portNo);
				return null;
			}
			try {
				st=conn.createStatement();
			} catch (Exception e) {
				// st is still null at this point, which closeST accepts; closing the connection
				// keeps it from staying open on this early return.
				closeST(st);
				closeConn(conn);
				logToErrorFile("[PgHelper]"," getDBName()",
						"Failed to create statement"
								+ " targetHost :"+targetHost+
								" reportingName :"+reportingName+" Port :"+portNo);
				return null;
			}
			rs=st.executeQuery(query);
			while(rs.next()){
				// From PostgreSQL 12 on, the row for shared objects has no datname; it names no database.
				if(rs.getString(1) != null){
					dbNameList.add(rs.getString(1));
				}
			}
			// The same resources are closed again in finally; JDBC treats close() on an already
			// closed object as a no-op, and the helpers swallow any exception.
			closeRS(rs);
			closeST(st);
			closeConn(conn);
			return dbNameList;
		} catch (Exception e) {
			logToErrorFile("[PgHelper]"," getDBName() Exception occured"
					+ " targetHost :"+targetHost+
					" reportingName :"+reportingName+" Port :"+portNo, e.toString());
			return null;
		}finally{
			try {
				closeRS(rs);
				closeST(st);
				closeConn(conn);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public String getDBVersion(String driver,Properties prop,String url) {
		
		
		Connection conn=null;
		Statement st=null;
		ResultSet rs=null;
		// default used when the server reports no version
		String dbVersion = "8.0";
		String version = "";
		try {
			Class.forName(driver);
			try {
				conn=DriverManager.getConnection(url,prop);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (conn == null) {
				logToErrorFile("[PgHelper]"," getDBVersion()","Connection is null"
						+ " targetHost :"+targetHost+ " reportingName :"+reportingName+" Port :"+portNo);
				return null;
			}
			try {
				st=conn.createStatement();
			} catch (Exception e) {
				closeST(st);
				closeConn(conn);
				logToErrorFile("[PgHelper]"," getDBVersion()",
						"Failed to create statement"
								+ " targetHost :"+targetHost+
								" reportingName :"+reportingName+" Port :"+portNo);
				return null;
			}
			rs=st.executeQuery(versionQry);
			// If more than one row came back, the last one would win; SHOW returns a single row.
			while(rs.next()){
				version = rs.getString(1);
			}
			closeRS(rs);
			closeST(st);
			closeConn(conn);
			
			System.out.println("PgHelper dbVersion  -----:"+version);
			// A null or blank reply skips parsing and returns the default "8.0".
			if(version == null || version.trim().length()==0){
				logToErrorFile("PgHelper:","Query  :"+versionQry+" returning null ","Hence assuming that this Postgress server "+reportingName+" is 9.2 and above version ");
				return dbVersion;
			}
			StringTokenizer m_st = new StringTokenizer(version,".");
			String minVers = "";
			String majVers = "";
			if(m_st.hasMoreTokens()){
				 majVers = m_st.nextToken();
				 // Only the first token is checked, so a reply with no "." (e.g. "10") throws
				 // here, and the outer catch returns null. "12.4" yields major "12" and minor "4";
				 // the minor keeps its leading digits only ("15.20 (Debian 15.20-0+deb12u1)" gives "20").
				 minVers = m_st.nextToken().replaceAll("\\D.*", "");
				 dbVersion =majVers+"."+minVers;
				 
				 System.out.println(entity+":majVers::"+majVers+" :pgsqlURL:"+url);
				 System.out.println(entity+":minVers::"+minVers+" :pgsqlURL:"+url);
			}
			
			
		} catch (Exception e) {
			logToErrorFile("[PgHelper]"," getDBVersion() Exception occured"
					+ " targetHost :"+targetHost+
					" reportingName :"+reportingName+" Port :"+portNo, e.toString());
			return null;
		}finally{
			try {
				closeRS(rs);
				closeST(st);
				closeConn(conn);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Holds the parsed major.minor, such as "12.4", or still "8.0" if the reply held only dots
		// and the tokenizer found no token.
		return dbVersion;
	}

	/**
	 * Each close helper ignores null and swallows any exception from close(). This lets the
	 * finally blocks call them on resources that were never opened or are already closed.
	 */
	void closeRS(ResultSet resultSet){
		try {
			if(resultSet!=null){
				resultSet.close();
			}
			resultSet=null;
		} catch (Exception e) {
			resultSet=null;
		}
	}

	void closeST(Statement statement){
		try {
			if(statement!=null){
				statement.close();
			}
			statement=null;
		} catch (Exception e) {
			statement=null;
		}
	}

	void closeConn(Connection connection){
		try {
			if(connection!=null){
				connection.close();
			}
			connection=null;
		} catch (Exception e) {
			connection=null;
		}
	}

	public static void main(String[] args) {
		new PgHelper(args).computeMeasures(new Hashtable<String, String>());

	}

}
