package unnamed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Builds InterSystems Cache JDBC connections from host, port and namespace (the database).
 */
public class CacheDbHelper {
	private static final String driver = "com.intersys.jdbc.CacheDriver";
	private String host;
	private String port;
	private String db;
	private String user;
	private String pwd = null;

	public CacheDbHelper(String host, String port, String db, String user, String pwd) {
		this.host = host;
		this.port = port;
		this.db = db;
		this.user = user;
		this.pwd = pwd;
	}

	/**
	 * Returns null when the driver class cannot be loaded or the connection fails; the exception
	 * is only printed, so callers must check for null.
	 */
	public Connection getConnection() {
		Connection conn = null;
		String connstr = "jdbc:Cache://" + host + ":" + port + "/" + db;
		System.out.println(connstr);
		try {
			Class.forName(driver);
			conn = DriverManager.getConnection(connstr, user, pwd);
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
