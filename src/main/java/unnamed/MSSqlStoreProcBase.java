/*
 * Runs a configured SQL Server stored procedure through the jTDS JDBC driver and reports its
 * outcome as one numeric measure. The constructor reads the connection and procedure settings and
 * normalises the password, domain and NTLMv2 flag. computeMeasures opens a connection and calls
 * the procedure with one string argument. It then reads a status letter and a message from the
 * first row, closes everything, and maps the letter to 1 to 4, or to -5 otherwise. The message is
 * left in the public dd_Msg field, where the detailed-diagnosis class reads it after the measure
 * is added.
 */
package unnamed;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

public class MSSqlStoreProcBase extends GenericTest {

	/**
	 * Loaded by name in both getConnection methods; newConnection loads the same class again by
	 * its literal name.
	 */
	private String driver = "net.sourceforge.jtds.jdbc.Driver";
	private String firstUrl = "jdbc:jtds:sqlserver://";
	private String user = "";
	private String password = "";
	private String db = "";
	private String instance = null;
	private String domain = "none";
	private String ssl = "false";
	private boolean isNTLMv2 = false;
	/**
	 * Set only when the procedure returns a row, so after a run with no row it still holds the
	 * previous message.
	 */
	public String dd_Msg = "";

	private String storedProcName = "";
	private String paramName = "";

	public MSSqlStoreProcBase(String args[]) {
		super(args);
		setMeasureCount(measureCount);
		db = getValueForParam("dbname");
		user = getValueForParam("user");
		password = getValueForParam("password");
		instance = getValueForParam("instance");
		domain = getValueForParam("domain");
		ssl = getValueForParam("ssl");
		// used for the stored procedure
		storedProcName = getValueForParam("storedprocedure"); // store procedure
		paramName = getValueForParam("paramvalue"); // parameter name

		String isntlmv2Str = getValueForParam("isntlmv2");

		fixedTestPeriod = true;
		if (domain == null) {
			domain = "none";
		}

		// A NULL or none password, in any case, becomes an empty string before it is put in the
		// connection properties.
		if ((password == null) || (password.equalsIgnoreCase("NULL")) || (password.equalsIgnoreCase("none"))) {
			password = "";
		}
		// Only "true" or "yes", trimmed and in any case, turn NTLMv2 on; anything else, including
		// null, leaves it off. The flag is sent only when a domain is set.
		if ((isntlmv2Str != null) && (isntlmv2Str.trim().equalsIgnoreCase("true")
				|| isntlmv2Str.trim().equalsIgnoreCase("yes"))) {
			isNTLMv2 = true;
		} else {
			isNTLMv2 = false;
		}
	}

	public void computeMeasures(Hashtable params) {

		// Both the procedure name and its argument must be non-empty; otherwise the run is logged
		// and no measure is added.
		if ((storedProcName == null) || (storedProcName.length() == 0) || (paramName == null)
				|| (paramName.length() == 0)) {
			logToErrorFile(entity,
					" storedProcName =" + storedProcName + " or  paramName =" + paramName + " is null",
					" Host IP Address is " + targetHost);
			return;
		}

		Connection con = null;
		// A null instance uses the port-based URL. A non-null one still falls back to that URL
		// when it is "", "default" or "none".
		if (instance == null)
			con = getConnection();
		else
			con = getConnection(instance);

		if (con == null) {
			logToErrorFile(entity, " MsSql db Connection  is null  ", " Host IP Address is  " + targetHost);
			return;
		}

		// For a storedprocedure value of p this gives "{call p(?)}", and the single placeholder is
		// bound to paramName.
		String procedureSyntax = "{call " + storedProcName + "(?)}";
		String status = "";
		CallableStatement cs = null;
		ResultSet rs = null;

		try {
			// first column holds the status code, second the detailed diagnosis message
			cs = con.prepareCall(procedureSyntax);
			cs.setString(1, paramName);
			rs = cs.executeQuery();
			// Only the first row is read. status stays "" when there is no row, which later yields
			// -5.
			if (rs != null && rs.next()) {
				status = rs.getString(1);
				dd_Msg = rs.getString(2);
			}
			closeRs(rs);
			closeStmt(cs);
			close(con);

		} catch (Exception e) {
			// On any failure, resources are closed here as well. status keeps whatever was read
			// before the exception, so a measure is still added below.
			logToErrorFile(entity, " Failed while executing store procedure ",
					" Host IP Address is  " + targetHost);
			e.printStackTrace();
			closeRs(rs);
			closeStmt(cs);
			close(con);
		}
		double value = -5;
		// Case-insensitive letter map: G gives 1, B gives 2, A gives 3 and R gives 4; any other or
		// empty status leaves -5.
		if ((status != null) && (status.length() > 0)) {
			if (status.equalsIgnoreCase("G"))
				value = 1;
			else if (status.equalsIgnoreCase("B"))
				value = 2;
			else if (status.equalsIgnoreCase("A"))
				value = 3;
			else if (status.equalsIgnoreCase("R"))
				value = 4;
		}

		ArrayList newList = new ArrayList();
		newList.add(new Double(value));

		addNewMeasure(newList);
	}

	// Close statement or PreparedStatement
	private void closeStmt(CallableStatement prepare) {
		if (prepare != null) {
			// Errors while closing are ignored, so a failed close does not keep the other
			// resources from closing.
			try {
				prepare.close();
			} catch (Exception ex) {
			}
		}
	}

	// Close Resultset
	private void closeRs(ResultSet rs) {
		if (rs != null) {
			try {
				rs.close();
			} catch (Exception ex) {
			}
		}
	}

	// Close the connection
	public void close(Connection con) {
		if (con == null)
			return;
		try {
			con.close();
		} catch (Exception e) {
		}
	}

	// establishes a database connection.
	private Connection getConnection(String instance) {
		Connection con = null;
		try {
			Class.forName(driver);
			Properties p = new Properties();

			// With a domain other than none, domain and useNTLMv2 are added to user and password;
			// useNTLMv2 is sent as the string "true" or "false".
			if (domain == null || domain.equalsIgnoreCase("none")) {
				p.put("user", user);
				p.put("password", password);
			} else {
				p.put("user", user);
				p.put("password", password);
				p.put("domain", domain);
				p.put("useNTLMv2", isNTLMv2 + "");

			}
			String url = null;
			// The default form is prefix + targetHost:portNo/db. A named instance gives
			// targetHost/db;INSTANCE=name instead, so portNo is not used.
			if (instance == null || instance.length() == 0 || instance.equalsIgnoreCase("default")
					|| instance.equalsIgnoreCase("none")) {
				url = firstUrl + targetHost + ":" + portNo + "/" + db;
			} else {
				url = firstUrl + targetHost + "/" + db + ";INSTANCE=" + instance;
			}

			// ";ssl=request" is appended only when the ssl parameter is "true" in any case.
			if (ssl != null && "true".equalsIgnoreCase(ssl)) {
				url += ";ssl=request";
			}

			String url1 = new String(url);
			System.out.println(entity + " SQL DB URL  " + url1 + "\tuser =" + user);
			con = newConnection(url1, p);
			if (con != null)
				return con;
			else {
				logToErrorFile(entity, " MsSql db Connection  is null  ", " Host IP Address is  " + targetHost);
				return null;
			}
		} catch (Exception e) {
			System.err.println(entity + " Failed to establish a MsSql db connection with " + targetHost);
			e.printStackTrace();
			return null;
		}
	}

	// establishes a database connection.
	private Connection getConnection() {
		Connection con = null;
		try {
			Class.forName(driver);

			Properties p = new Properties();

			if (domain == null || domain.equalsIgnoreCase("none")) {
				p.put("user", user);
				p.put("password", password);
			} else {
				p.put("user", user);
				p.put("password", password);
				p.put("domain", domain);
				p.put("useNTLMv2", isNTLMv2 + "");
			}
			// Same as the default-instance URL in getConnection(String), always with the port.
			String url = firstUrl + targetHost + ":" + portNo + "/" + db;

			if (ssl != null && "true".equalsIgnoreCase(ssl)) {
				url += ";ssl=request";
			}

			System.out.println(entity + " SQL DB URL  " + url + "\tuser =" + user);
			con = newConnection(new String(url), p);
			if (con != null)
				return con;
			else {
				logToErrorFile(entity, " MsSql db Connection  is null  ", " Host IP Address is  " + targetHost);
				return null;
			}
		} catch (Exception e) {
			System.err.println(entity + " Failed to establish a MsSql db connection with " + targetHost);
			e.printStackTrace();
			return null;
		}
	}

	// establishes a new database connection.
	private Connection newConnection(String url, Properties props) throws SQLException {
		Connection con = null;
		try {
			// The driver is created and registered on every call. Driver.connect returns null
			// rather than throwing when it does not accept the URL, and the caller then logs the
			// null connection.
			Driver d = (Driver) Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
			DriverManager.registerDriver(d);
			con = d.connect(url, props);
			return con;
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Error  while getting connection for   " + entity + "    Test..." + e.getMessage());
			logToErrorFile(entity, " MsSql db Connection  is null  ", " Host IP Address is  " + targetHost);
			return null;
		}
	}

	public static void main(String[] args) {
		// Runs one measurement with an empty parameter table.
		MSSqlStoreProcBase obj = new MSSqlStoreProcBase(args);
		Hashtable params = new Hashtable();
		obj.computeMeasures(params);
	}

}
