/*
 * Command-line tool that connects to one of nine database types over JDBC, runs one query and
 * prints every result row to standard output. Settings come either from exactly twelve arguments
 * or from prompts on standard input; both paths fill the same local variables, which later blocks
 * turn into a driver class name, a JDBC URL and a Properties object. For Sybase without a given
 * charset, getCharSetName first opens a separate connection to ask the server. The close helpers
 * release the result set, statement and connection in the finally block, each accepting null.
 */
package com.eg;

import com.sybase.jdbcx.SybConnection;
import com.sybase.jdbcx.SybPreparedStatement;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.Properties;

/**
 * This class is designed to execute any Query. Various drivers are
 * incorporated here and can be easily plugged from add on jar files
 */
public class EgDbReport {

	public static void main(String[] args) throws Exception {

		// Driver class names handed to Class.forName below; the jdbc2 Sybase driver is used only
		// when the driver compatibility prompt is answered yes.
		final String mssqlDbDriver = "net.sourceforge.jtds.jdbc.Driver";
		final String oracleDbDriver = "oracle.jdbc.driver.OracleDriver";
		final String sybaseDbDriver = "com.sybase.jdbc4.jdbc.SybDriver";
		final String sybaseDbDriverV2 = "com.sybase.jdbc2.jdbc.SybDriver";
		final String mySqlDbDriver = "com.mysql.cj.jdbc.Driver";
		final String postgresDbDriver = "org.postgresql.Driver";
		final String sapHanaDbDriver = "com.sap.db.jdbc.Driver";
		final String db2DbDriver = "com.ibm.db2.jcc.DB2Driver";
		final String progressDbDriver = "com.ddtek.jdbc.openedge.OpenEdgeDriver";

		String dbtype = "";
		String targetHost = "";
		String portNo = "";
		String userName;
		String password;
		Connection con = null;
		String useSSL = "false";
		String pgSSL = "false";
		String mysqlSSL = "false";
		String dbName = "";
		String instance = "";
		String serviceName = "";
		// Starts as "none" so in interactive mode only SQL Server, the one type that asks for a
		// domain, can reach the domain-login branch; in batch mode args[7] decides.
		String domain = "none";
		Statement dbStmt = null;
		ResultSet rs = null;
		String query = "";
		// Cleared only when the jdbc2 Sybase driver is picked, which keeps ENCRYPT_PASSWORD out of
		// both Sybase property sets.
		boolean isJdbcFourJdk = true;
		String sslname = "";
		String ssl = "";

		System.setProperty("jsse.enableCBCProtection", "false");

		BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
		Properties props = new Properties();

		// Exactly 12 arguments selects batch mode; args[11] supplies the query.
		if (args.length == 12) {
			// Argument order is type code, host, port, database, instance, user, password (passed
			// through EgCrypt.decrypt), domain, SSL flag, SSL name, SSL and query; type codes
			// match the menu below.
			dbtype = args[0];
			targetHost = args[1];
			portNo = args[2];
			dbName = args[3];
			instance = args[4];
			userName = args[5];
			password = EgCrypt.decrypt(args[6]);
			domain = args[7];
			useSSL = args[8];
			sslname = args[9];
			ssl = args[10];
			query = args[11];
			if (useSSL != null)
				useSSL = "false";
		} else {

			System.out.println("");
			System.out.println("Choose the DB type ");
			System.out.println("===================");
			System.out.println("");

			System.out.println("1. Microsoft SQL Server (Type NONE for port and domain if not applicable)");
			System.out.println("2. Oracle ");
			System.out.println("3. MySQL ");
			System.out.println("4. Sybase ");
			System.out.println("5. MariaDB ");
			System.out.println("6. PostgreSQL ");
			System.out.println("7. SAP HANA ");
			System.out.println("8. DB2 UDB ");
			System.out.println("9. Progress Database");
			System.out.println("");

			System.out.print("Enter your choice \t : ");
			// A reply other than 1 to 9 matches no branch below, so dbdriver stays empty,
			// Class.forName fails and the outer catch prints the error.
			dbtype = input.readLine();

			System.out.print("Enter the Host IP \t : ");
			String hostIp = input.readLine();
			targetHost = hostIp;

			System.out.print("Enter the Port \t \t : ");
			String port = input.readLine();
			portNo = port;

			// The instance name is asked only when the port was typed as NONE, matching the URL
			// form built later that names the instance instead of a port.
			if (dbtype.equals("1")) {
				System.out.print("Enter the DB name \t : ");
				String db1 = input.readLine();
				dbName = db1;

				if (port != null && port.length() > 0 && port.equalsIgnoreCase("NONE")) {
					System.out.print("Enter the Instance name  : ");
					String instanceName = input.readLine();
					instance = instanceName;
				}

				System.out.print("Is the SQL server SSL enabled? [y/n] \t : ");
				String ssl1 = input.readLine();
				useSSL = ssl1;

			} else if (dbtype.equals("2")) {
				System.out.print("Enter the SID name \t : ");
				String db2 = input.readLine();
				dbName = db2;
				// A blank, "NULL" or "none" SID switches Oracle to a service name, which later
				// selects the //host:port/service URL form.
				if (db2 == null || db2.equalsIgnoreCase("NULL") || db2.equalsIgnoreCase("none") || db2.length() == 0
						|| db2.equals("")) {
					System.out.print("Enter the Service Name \t : ");
					String sername = input.readLine();
					serviceName = sername;
				}
			} else if (dbtype.equals("7")) {
				if (dbName == null || dbName.equalsIgnoreCase("NULL") || dbName.equalsIgnoreCase("none") || dbName.trim().length() == 0 || dbName.equals("")) {
					dbName = dbName.trim();
				}
			} else {
				System.out.print("Enter the DB name \t : ");
				String db4 = input.readLine();
				dbName = db4;
			}

			System.out.print("Enter the User name \t : ");
			userName = input.readLine();

			System.out.print("Enter the Password \t : ");
			password = EgCrypt.decrypt(input.readLine());

			// Only a reply equal to "true", ignoring case, selects the PostgreSQL SSL properties
			// below.
			if (dbtype.equals("6")) {
				System.out.print("Is the PostgreSQL server SSL enabled? [y/n] \t : ");
				String ssl2 = input.readLine();
				pgSSL = ssl2;
			}

			if (dbtype.equals("1")) {
				System.out.print("Enter the Domain \t : ");
				String domainName = input.readLine();
				domain = domainName;
				System.out.println("Domain name is:" + domain);
			}

			System.out.print("Enter the Query \t : ");
			query = input.readLine();
			System.out.println("Received query is " + query);

			// One trailing ; or : is removed, e.g. "select 1;" becomes "select 1", because the
			// text goes to executeQuery as is; batch queries are left untouched.
			if (query.endsWith(";") || query.endsWith(":")) {
				query = query.substring(0, query.length() - 1);
			}
		}

		String dbdriver = "";
		String dbUrl = "";
		if (dbtype.equals("2")) {
			dbdriver = oracleDbDriver;
			if (serviceName != null && !serviceName.equalsIgnoreCase("NULL") && !serviceName.equalsIgnoreCase("none")
					&& serviceName.length() != 0) {
				System.out.println("Entering the Oracle cluster Connection for getting ServiceName !!!");
				dbUrl = "jdbc:oracle:thin:@//" + targetHost + ":" + portNo + "/" + serviceName;
			} else {
				System.out.println("Entering the Oracle Connection for getting SID !!!");
				dbUrl = "jdbc:oracle:thin:@" + targetHost + ":" + portNo + ":" + dbName;
			}
		}

		boolean sslValue = false;
		// Any non-empty value other than false, no or n, ignoring case, means SSL on, so "y",
		// "yes" and "true" all give true; null or blank gives false.
		if (useSSL != null && useSSL.length() != 0)
			sslValue = !(useSSL.equalsIgnoreCase("false") || useSSL.equalsIgnoreCase("no")
					|| useSSL.equalsIgnoreCase("n"));

		if (dbtype.equals("1")) {
			dbdriver = mssqlDbDriver;
			String surl = "jdbc:jtds:sqlserver://" + targetHost;
			if (portNo != null && portNo.length() > 0 && portNo.equalsIgnoreCase("NONE")) {
				if (sslValue == false) {
					dbUrl = surl + "/" + dbName + ";INSTANCE=" + instance;
				} else {
					dbUrl = surl + "/" + dbName + ";INSTANCE=" + instance + ";ssl=request";
				}
			} else {
				if (sslValue == false) {
					dbUrl = surl + ":" + portNo + "/" + dbName;
				} else {
					dbUrl = surl + ":" + portNo + "/" + dbName + ";ssl=request";
				}
			}
		}

		// MySQL and MariaDB share the MySQL driver, and both pin serverTimezone=UTC.
		if (dbtype.equals("3") || dbtype.equals("5")) {
			dbdriver = mySqlDbDriver;
			dbUrl = "jdbc:mysql://" + targetHost + ":" + portNo + "/" + dbName + "?serverTimezone=UTC";
		}

		// The Sybase prompts below read standard input even in twelve-argument batch mode.
		if (dbtype.equals("4")) {
			String charset = ""; // empty string will be considered null

			try {
				String charsetValue = null;
				// "iso_1" is used as default charset value in case if
				// sp_serverinfo fails.
				final String defaultCharset = "iso_1";
				// Create a Sybase connection using latest version of driver and
				// run an sp to get the charset
				String sslFlag = "false";

				if (dbtype.equals("4")) {
					dbdriver = sybaseDbDriver;
					dbUrl = "jdbc:sybase:Tds:" + targetHost + ":" + portNo;
					System.out.print("Driver capatibility(Yes/No) \t : ");
					String driverCapatibility = input.readLine();
					// Yes or y swaps in the jdbc2 driver and clears isJdbcFourJdk.
					if (driverCapatibility != null && (driverCapatibility.trim().equalsIgnoreCase("y")
							|| driverCapatibility.trim().equalsIgnoreCase("yes"))) {
						isJdbcFourJdk = false;
						driverCapatibility = "true";
						dbdriver = sybaseDbDriverV2;
					}
					System.out.print("Charset \t : ");
					charset = input.readLine();

					System.out.print("Encrypt password(Yes/No) \t : ");
					sslFlag = input.readLine();
					// Anything but y or yes, including null at end of input, becomes "false".
					if (sslFlag != null && (sslFlag.trim().equalsIgnoreCase("y") || sslFlag.trim().equalsIgnoreCase("yes")))
						sslFlag = "true";
					else
						sslFlag = "false";
				}

				// A blank, NULL or none charset is looked up on the server; a null or empty
				// answer, which getCharSetName gives when it cannot connect, falls back to iso_1.
				if (charset == null || charset.trim().length() == 0 || charset.equalsIgnoreCase("NULL")
						|| charset.equalsIgnoreCase("none")) {

					charsetValue = getCharSetName(targetHost, portNo, userName, password, defaultCharset, sslFlag,
							dbdriver, !isJdbcFourJdk);
					if (charsetValue != null && charsetValue.length() > 0) {
						charset = charsetValue;
					} else {
						charset = defaultCharset;
					}
				}

				System.out.println("Charset name is:" + charset);
				System.out.println("Encrypt needed :" + sslFlag);
				System.out.println("Driver loaded :" + dbdriver);
				props.put("charset", charset);
				if (isJdbcFourJdk) {
					props.put("ENCRYPT_PASSWORD", sslFlag);
				}
			} catch (Exception e) {
				System.out.println("Error While executing query" + e.toString());
				e.printStackTrace();
				return;
			}
		}

		if (dbtype.equals("6")) {
			dbdriver = postgresDbDriver;
			dbUrl = "jdbc:postgresql://" + targetHost + ":" + portNo + "/" + dbName;
		}
		
		if(dbtype.equals("7")) {
			dbdriver = sapHanaDbDriver;
			dbUrl = "jdbc:sap://" + targetHost + ":" + portNo + "?reconnect=false";
		}
		
		if(dbtype.equals("8")) {
			dbdriver = db2DbDriver;
			dbUrl = "jdbc:db2://" + targetHost + ":" + portNo + "/" + dbName;
		}

		if(dbtype.equals("9")) {
			dbdriver = progressDbDriver;
			dbUrl = "jdbc:datadirect:openedge://" + targetHost + ":" + portNo + ";databaseName=" + dbName;
		}

		try {
			System.out.println("Database Driver : " + dbdriver);
			Class.forName(dbdriver);
			// Check for domain authentication
			if (domain != null && !domain.equalsIgnoreCase("none") && domain.trim().length() != 0) {
				System.out.print("Is the domain authentication NTLMv2 enabled? [y/n] \t : ");
				String isNtlmv2Enabled = input.readLine();
				boolean ntlmv2Flag = false;
				if (isNtlmv2Enabled != null && isNtlmv2Enabled.trim().equalsIgnoreCase("y")) {
					ntlmv2Flag = true;
				}
				props.put("user", userName);
				props.put("password", password);
				props.put("domain", domain);
				props.put("useNTLMv2", ntlmv2Flag + "");

			} else if (pgSSL != null && pgSSL.equalsIgnoreCase("true")) {
				System.out.print("Enter the SSL name \t : ");
				props.put("user", userName);
				props.put("password", password);
				props.put("pgSSL", pgSSL);
				props.put("sslfactory", "org.postgresql.ssl.DefaultJavaSSLFactory");
			} else {
				props.put("user", userName);
				props.put("password", password);
			}
			System.out.println("Connection URL :" + dbUrl);

			try {
				// props carries the credentials plus any charset, encryption or domain entries set
				// above.
				con = DriverManager.getConnection(dbUrl, props);
			} catch (Exception e) {
				System.out.println("Error while creating Connection :" + e.toString());
				e.printStackTrace();
				return;
			}

			try {
				dbStmt = con.createStatement();
			} catch (Exception e) {
				e.printStackTrace();
				closeConn(con);
				return;
			}
			System.out.println("Executing query :" + query);
			// executeQuery needs a statement that returns rows; one that returns none throws into
			// the outer catch.
			rs = dbStmt.executeQuery(query);

			ResultSetMetaData mdata = rs.getMetaData();
			final int colCount = mdata.getColumnCount();
			String resultStr = "";
			// Each row prints as its values, each preceded by a space, e.g. (42, NULL, abc) prints
			// " 42 null abc"; a column that fails to read ends that row but later rows still
			// print.
			while (rs.next()) {
				resultStr = "";
				for (int i = 1; i <= colCount; i++) {
					try {
						resultStr = resultStr + " " + rs.getString(i);
					} catch (Exception e) {
						break;
					}
				}
				System.out.println(resultStr);
			}
		} catch (Exception e) {
			System.out.println("error in Connection");
			e.printStackTrace();
			return;
		} finally {
			// Runs after the returns above too, closing in reverse order of opening and the stdin
			// reader last.
			closeRs(rs);
			closeStmt(dbStmt);
			closeConn(con);
			if (input != null)
				input.close();
		}
	}

	private static void closeRs(ResultSet rs) {
		if (rs != null) {
			try {
				rs.close();
				rs = null;
			} catch (Exception e) {
			}
		}
	}

	private static void closeStmt(Statement dbStmt) {
		if (dbStmt != null) {
			try {
				dbStmt.close();
				dbStmt = null;
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable te) {
				te.printStackTrace();
			}
		}
	}

	private static void closeConn(Connection con) {
		if (con != null) {
			try {
				con.close();
				con = null;
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable te) {
				te.printStackTrace();
			}
		}

	}
	
	/**
	 * Method to get the charset name
	 * 
	 * @param targetHost
	 * @param portNo
	 * @param userName
	 * @param password
	 * @param defaultCharset
	 * @param encryptFlag
	 * @param dbdriver
	 * @param isJdbcTwo
	 * @return the charset name reported by the server, or null if no connection could be made
	 */
	public static String getCharSetName(String targetHost, String portNo, String userName, String password,
			String defaultCharset, String encryptFlag, String dbdriver, boolean isJdbcTwo) {

		// Starts empty, so no rows or a failure after connecting yields "" rather than null; main
		// treats both as a reason to use the default.
		String charSetName = "";

		SybConnection con = null;
		SybPreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			Class.forName(dbdriver);
			String dbUrl = null;
			dbUrl = "jdbc:sybase:Tds:" + targetHost + ":" + portNo;

			// Properties for the Sybase connection
			Properties props = new Properties();

			props.put("user", userName);
			props.put("password", password);
			// Logs in with the default charset, since the server charset is not known yet.
			props.put("charset", defaultCharset);
			props.put("IS_CLOSED_TEST", "INTERNAL");
			props.put("REPEAT_READ", "false");
			if (!isJdbcTwo) {
				props.put("ENCRYPT_PASSWORD", encryptFlag);
			}
			try {
				con = (SybConnection) DriverManager.getConnection(dbUrl, props);
			} catch (Exception e1) {
				System.out.println("Connection failed for targetHost :" + targetHost);
				System.out.println("Returning charset as empty for targetHost :" + targetHost);
				e1.printStackTrace();
				// Connection failure returns null, so main falls back to iso_1 instead of
				// aborting.
				return null;
			}
			if (con == null) {
				System.out.println("Connection is null for targetHost :" + targetHost);
				System.out.println("Returning charset as empty for targetHost :" + targetHost);
				return null;
			}
			con.setAutoCommit(false);
			try {
				// If the procedure returns several rows, the loop below keeps the first column of
				// the last one.
				stmt = (SybPreparedStatement) con.prepareCall("{call sp_serverinfo server_csname}");
			} catch (Exception e) {
				e.printStackTrace();
				closeConn(con);
				return null;
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				charSetName = rs.getString(1);
			}

		} catch (Exception e) {
			e.printStackTrace();
			closeRs(rs);
			closeStmt(stmt);
			closeConn(con);
			return charSetName;
		} finally {
			closeRs(rs);
			closeStmt(stmt);
			closeConn(con);
		}
		return charSetName;
	}

}
