/*
 * Probes a SQL Server through the jTDS driver: for each configured database it connects, runs a
 * query, and records overall availability and response time, plus connection availability and
 * time, query availability and time, and row count. The constructor parses the arguments, splits
 * the database list and the query list into parallel lists, and pads the queries so each database
 * has one. executeTest either starts a child JVM running unnamed.SqlNetExec per database and reads
 * its seven comma-separated values, or runs executeQuery in this process. Both paths fill the
 * shared metric fields, then call updateResults, and executeTest submits everything with
 * updateAllResultSets. A URL that EstablishConnection builds is kept in useoption, and later
 * queries only swap its database segment.
 */
package unnamed;

import com.eg.EgConfigInfo;
import com.eg.IPV6Helper;
import com.egurkha.util.EgUtilities;

import java.io.File;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * targetHost, portNo, siteName, isPassive, testerInfo, errorMsg and the result-set helpers are not
 * declared here, so they are inherited from EgTest.
 */
public class WemSrvSqlNetTest extends EgTest {
	private String userName;
	private String userPasswd;
	private String domain = "none";
	private String instance = "default";
	private String ssl = "false";
	public String useoption = "";
	/**
	 * Stays true until EstablishConnection settles on a URL; after that, executeQuery reuses
	 * useoption instead of building a new one.
	 */
	private boolean firstTime = true;
	private boolean isNTLMv2 = false;

	/**
	 * Column positions in each result row; columns 2 to 6 are written only when numOutputFields is
	 * at least 3.
	 */
	private static int responseTimeIndex = 1;
	private static int availabilityIndex = 0;
	private int dbConnAvilIndex = 2;
	private int dbConnTimeIndex = 3;
	private int qryProAvailIndex = 4;
	private int qryExeTimeIndex = 5;
	private int noOfRecordsIndex = 6;

	/**
	 * Per-database metrics shared by executeQuery, doSqlNetExec, resetValue and updateResults; -5
	 * marks a value that was not measured.
	 */
	int availability = 0;
	double responseTime = 0;
	int dbConnAvailable = 0;
	double dbConResTime = 0;
	int qryProAvailable = 0;
	double qryExecTime = 0;
	int noOfRecords = 0;

	/**
	 * Parallel lists: the i-th query runs against the i-th database, and the constructor pads
	 * queries to at least the length of dbs.
	 */
	ArrayList dbs = new ArrayList();
	ArrayList queries = new ArrayList();

	private String index;
	private EgConfigInfo configInfo;
	private String queryStmt;
	private boolean flag = true;
	private String dbName = "master";
	private Properties infoProperties;
	private boolean isSQLNetExec = false;
    private boolean isSQLNetExecLog = false;
	EgUtilities egutil = EgUtilities.createInstance();

	/**
	 * Maps the database segment of a failed URL to a list holding that failure's stack trace;
	 * freeTest empties it.
	 */
	public Hashtable sqlNetDDHash = new Hashtable();

	/**
	 * Set only by -sql_server and -sql_port, and used for every connection instead of targetHost
	 * and portNo; without -sql_port, sqlPort stays null.
	 */
	String sqlServer = null;
	String sqlPort = null;

	/**
	 * Reuses one instance for ten runs, so after the first URL is settled the later runs take the
	 * cached-URL path in executeQuery.
	 */
	public static void main(String args[]) {
		WemSrvSqlNetTest sqlNetTest = new WemSrvSqlNetTest(args);
		for (int i = 0; i < 10; i++)
			sqlNetTest.executeTest();
	}

	public WemSrvSqlNetTest(String args[]) {
		super(args);
		this.configInfo = new EgConfigInfo("agent");
		// Two fields means only availability and response time are reported unless -mCount changes
		// it.
		numOutputFields = 2;
		// On a bad command line the constructor returns early, so dbs stays empty and executeTest
		// processes no database.
		if ((args.length < 2) || !args[0].equalsIgnoreCase("-host")) {
			System.err
					.println("Usage:6 WemSrvSqlNetTest -host <hostName> -port <sqlPort>  -user <userName> -password <passwd>");
			errorMsg = "Usage: WemSrvSqlNetTest -host <hostName> -port <sqlPort>  -user <userName> -password <passwd>";
			return;
		}
		targetHost = new String(args[1]);

		queryStmt = "SELECT * FROM MASTER.DBO.SPT_MONITOR with (NOLOCK)";
		// args[3] is taken positionally as the port, so the option scan starts at index 4.
		if (args.length > 3) {
			portNo = new String(args[3]);
			for (int i = 4; i < args.length; i++) {
				if (args[i].equalsIgnoreCase("-sql_server")) {
					if (++i >= args.length) {
						System.err
								.println("Usage:1 WemSrvSqlNetTest -host <hostName> -port <sqlPort>  -user <userName> -password <passwd>");
						return;
					}
					String tempSqlServer = new String(args[i]);
					if (tempSqlServer != null
							&& tempSqlServer.trim().length() > 0) {
						tempSqlServer = tempSqlServer.trim();
						if (tempSqlServer.equalsIgnoreCase("null")
								|| tempSqlServer.equalsIgnoreCase("none"))
							sqlServer = targetHost;
						else
							sqlServer = tempSqlServer;
					}
				}
				if (args[i].equalsIgnoreCase("-sql_port")) {
					if (++i >= args.length) {
						System.err
								.println("Usage:1 WemSrvSqlNetTest -host <hostName> -port <sqlPort>  -user <userName> -password <passwd>");
						return;
					}
					sqlPort = new String(args[i]);
				} else if (args[i].equalsIgnoreCase("-user")) {
					if (++i >= args.length) {
						System.err
								.println("Usage:2 WemSrvSqlNetTest -host <hostName> -port <sqlPort>  -user <userName> -password <passwd>");
						return;
					}
					userName = new String(args[i]);
				} else if (args[i].equalsIgnoreCase("-password")) {
					if (++i >= args.length) {
						System.err
								.println("Usage:3 WemSrvSqlNetTest -host <hostName> -port <sqlPort>  -user <userName> -password <passwd>");
						return;
					}

					userPasswd = new String(args[i]);
					// "NULL" or "none" stand for an empty password.
					if (userPasswd.equalsIgnoreCase("NULL")
							|| userPasswd.equalsIgnoreCase("none"))
						userPasswd = "";
				} else if (args[i].equalsIgnoreCase("-instance")) {
					if (++i >= args.length) {
						System.err
								.println("Usage:4 WemSrvSqlNetTest -host <hostName> -port <sqlPort>  -user <userName> -password <passwd>");
						return;
					}
					instance = new String(args[i]);
				} else if (args[i].equalsIgnoreCase("-database")) {
					if (++i >= args.length) {
						System.err
								.println("Usage:5 WemSrvSqlNetTest -host <hostName> -port <sqlPort>  -user <userName> -password <passwd>");
						return;
					}
					dbName = new String(args[i]);
				} else if (args[i].equalsIgnoreCase("-query")) {
					// Joins the following arguments with spaces until one starts with "-", then
					// steps back one so the loop's increment lands on that option; "none" keeps
					// the default query.
					String tmp = "";
					while (++i < args.length && (!args[i].startsWith("-"))) {
						tmp += " " + args[i];
					}
					--i;
					tmp = tmp.trim();
					if (!tmp.equalsIgnoreCase("none")) {
						queryStmt = tmp;
					}
					// Pipes become commas, e.g. "SELECT a|b FROM t" becomes "SELECT a,b FROM t";
					// this also applies when the default query is kept.
					queryStmt = queryStmt.replace('|', ',');
				} else if (args[i].equalsIgnoreCase("-domain")) {
					// Unlike the options above, -domain and -ssl do not stop parsing when their
					// value is missing.
					i++;
					if (i < args.length) {
						domain = new String(args[i]);
						if (domain == null)
							domain = "none";
					}
				} else if (args[i].equalsIgnoreCase("-ssl")) {
					i++;
					if (i < args.length) {
						ssl = new String(args[i]);
						if (ssl == null)
							ssl = "false";
					}
				} // MSSQL NTLMv2 enabled or not option
				else if (args[i].equalsIgnoreCase("-isntlmv2")) {
					// Only a trimmed "true" or "yes" enables NTLMv2.
					i++;
					if (i < args.length) {
						isNTLMv2 = false;
						String isntlmStr = "";
						isntlmStr = new String(args[i]);
						if (isntlmStr != null
								&& (isntlmStr.trim().equalsIgnoreCase("true") || isntlmStr
										.trim().equalsIgnoreCase("yes")))
							isNTLMv2 = true;
						else
							isNTLMv2 = false;
					}
				} else if (args[i].equalsIgnoreCase("-mCount")) {
					if (++i >= args.length) {
						System.err
								.println("Usage:6 WemSrvSqlNetTest -host <hostName> -port <sqlPort>  -user <userName> -password <passwd>");
						return;
					} else
						try {
							// A non-numeric count leaves numOutputFields unchanged.
							numOutputFields = Integer.parseInt(args[i]);
						} catch (Exception e) {
						}
				}
			}
		}// endif for args
		// Row-key prefix; each result row appends the database name to it.
		index = new String(siteName + siteAndInfoSeparator
				+ EgConfigInfo.infoFieldSeparator);

		StringTokenizer tok = null;
		// '|' wins over ';', so "db1|db2;x" yields the databases "db1" and "db2;x".
		if (dbName.indexOf("|") > -1) {
			tok = new StringTokenizer(dbName, "|");
		} else if (dbName.indexOf(";") > -1) {
			tok = new StringTokenizer(dbName, ";");
		}

		if (tok != null) {
			while (tok.hasMoreTokens()) {
				dbs.add(tok.nextToken());
			}
		} else {
			dbs.add(dbName);
		}

		// Turning "~#~" into ';' means both separate queries, e.g. "SELECT 1~#~SELECT 2" gives two
		// queries.
		queryStmt = findAndReplaceString(queryStmt, "~#~", ";");

		StringTokenizer queryTokens = new StringTokenizer(queryStmt, ";");
		while (queryTokens.hasMoreTokens()) {
			queries.add(queryTokens.nextToken());
		}

		// Pads with SELECT @@VERSION; for example, three databases and one query give [query,
		// SELECT @@VERSION, SELECT @@VERSION]. Queries beyond the number of databases are never
		// run.
		int qCnt = queries.size();
		int dbCnt = dbs.size();
		String defaultQuery = "SELECT @@VERSION";
		int counter = qCnt;
		while (counter < dbCnt) {
			queries.add(defaultQuery);
			counter = queries.size();
		}

		// Must come after parsing, since getvalue reads the user, password, domain and NTLMv2
		// settings.
		infoProperties = getvalue();

		// "yes" or "true" in AGENT_SETTINGS moves every query into a child JVM per database.
		String qryTaken = testerInfo
				.getValueFor("AGENT_SETTINGS", "isSqlNetExec");
		if (qryTaken != null
				&& (qryTaken.equalsIgnoreCase("yes") || qryTaken
						.equalsIgnoreCase("true")))
			isSQLNetExec = true;
		else
			isSQLNetExec = false;
		
		String debugValue = testerInfo
				.getValueFor("AGENT_SETTINGS", "isSqlNetExecLog");
		if (debugValue != null
				&& (debugValue.equalsIgnoreCase("yes") || debugValue
						.equalsIgnoreCase("true")))
			isSQLNetExecLog = true;
		else
			isSQLNetExecLog = false;
		
	}

	public boolean executeTest() {

		initTest();
		System.out.println("the sqlServer =>" + sqlServer + " sqlPort =>"
				+ sqlPort);
		if (isSQLNetExec) {
			// The password is not on this command line; it is passed separately when the child is
			// run.
			String sqlNetExecArgs = "-host " + sqlServer + " -port " + sqlPort
					+ " -user " + userName
					+ " -instance " + instance + " -domain " + domain
					+ " -ssl " + ssl + " -isntlmv2 " + isNTLMv2 + " -isPassive "
					+ isPassive + " -debug "+isSQLNetExecLog+" -mcount " + numOutputFields;
			System.out.println("sqlArgs =>" + sqlNetExecArgs);

			String dbNam = null;
			String queryStm = null;
			for (int i = 0; i < dbs.size(); i++) {
				dbNam = (String) dbs.get(i);
				queryStm = (String) queries.get(i);
				doSqlNetExec(sqlNetExecArgs + " -database " + dbNam + " -query \""
						+ queryStm + "\"", dbNam);
			}
		} else {
			try {
				for (int i = 0; i < dbs.size(); i++) {
					executeQuery((String) dbs.get(i), (String) queries.get(i));
				}
			} catch (Exception e) {
			}
		}
		// Results for all databases are submitted together once the loop ends.
		updateAllResultSets();
		return true;
	}

	/**
	 * The parameter shadows the field, so the useoption field is left alone here; with ssl "true",
	 * the jTDS property ssl=request is appended.
	 */
	private String getConString(String useoption) {
		if ("true".equalsIgnoreCase(ssl)) {
			useoption = useoption + ";ssl=request";
		}
		return new String(useoption);
	}

	/**
	 * With the domain "none" only user and password are sent; otherwise the domain and the
	 * useNTLMv2 flag are added for jTDS.
	 */
	private Properties getvalue() {

		Properties infoProperties = new Properties();
		if (domain.equalsIgnoreCase("none")) {
			infoProperties.put("user", userName);
			infoProperties.put("password", userPasswd);
		} else {
			infoProperties.put("user", userName);
			infoProperties.put("password", userPasswd);
			infoProperties.put("domain", domain);
			infoProperties.put("useNTLMv2", isNTLMv2 + "");
		}
		return infoProperties;
	}

	/**
	 * With a named instance and a port, it tries a host:port URL and falls back to an INSTANCE=
	 * URL, closing the test connection at once; firstTime is cleared only if one succeeded, but
	 * the last URL is returned either way. A named instance without a port gets an INSTANCE= URL
	 * without a test. The default instance needs a port; without one it returns null.
	 */
	private String EstablishConnection(String sqlServer1, String instance,
			String dbNam, String port) {
		String url = null;
		Connection conn = null;
		sqlServer1 = IPV6Helper.getValidIPAddress(sqlServer1);
		if (instance != null && instance.length() != 0
				&& !instance.equalsIgnoreCase("default")
				&& !instance.equalsIgnoreCase("none")
				&& !instance.equalsIgnoreCase("NULL")) {
			if (port != null && !port.equalsIgnoreCase("NULL")) {
				url = "jdbc:jtds:sqlserver://" + sqlServer1 + ":" + port + "/"
						+ dbNam + ";charset=utf8";
				url = getConString(url);

				try {
					conn = newConnection(url, infoProperties);
				} catch (Exception e) {
				}
				if (conn == null) {
					url = "jdbc:jtds:sqlserver://" + sqlServer1 + "/" + dbNam
							+ ";INSTANCE=" + instance + ";charset=utf8";
					url = getConString(url);
					try {
						conn = newConnection(url, infoProperties);
					} catch (Exception e) {
					}
				}
				if (conn != null) {
					firstTime = false;
					try {
						conn.close();
					} catch (Exception e) {
					}
				}
			} else {
				firstTime = false;
				url = "jdbc:jtds:sqlserver://" + sqlServer1 + "/" + dbNam
						+ ";INSTANCE=" + instance + ";charset=utf8";
				url = getConString(url);

			}
		} else {
			if (port != null && !port.equalsIgnoreCase("NULL")) {

				firstTime = false;
				url = "jdbc:jtds:sqlserver://" + sqlServer1 + ":" + port + "/"
						+ dbNam + ";charset=utf8";
				url = getConString(url);
			} else {
				return null;
			}
		}
		// remembered so later queries only swap the database name
		useoption = url;
		return url;
	}

	
	public void doSqlNetExec(String sqlNetexecArgs, String dbNam) {
		try {
			// The lib path and classpath use backslashes and ';' separators, the Windows layout.
			String installDir = EgInstallInfo.getInstallDir() + "\\lib\\";
			String cp1 = installDir + "eg_agent.jar;" + installDir
					+ "eg_util.jar;" + installDir + "eg_plus.jar;" + installDir
					+ ";" + installDir + "jtds.jar;";
			String cpStr = " -cp \"" + cp1 + "\"";
			String javaVersion = System.getProperty("java.specification.version");
			if (javaVersion != null && javaVersion.equalsIgnoreCase("1.3")) {
				cpStr = " -cp \"" + cp1;
			}
			String jreBin = EgInstallInfo.getInstallDir() + "\\jre\\bin\\";
			String OSName = System.getProperty("os.name");
			String newJavaVersion = System.getProperty("java.version");
			String dumpFileKeyword=null;
			// These are string comparisons: "1.5.0_22", "1.8.0_292" and "11.0.2" all compare above
			// "1.5", and "11.0.2" also above "10.0".
			boolean java15Up=(newJavaVersion.compareTo("1.5") > 0);
			// Sends JVM crash error files and heap dumps to the null device, /dev/null or NUL on
			// Windows, and turns off crash dump files.
			if(newJavaVersion.compareTo("10.0") > 0) {
				dumpFileKeyword="-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateCoredumpOnCrash";
				if (OSName != null && OSName.toLowerCase().indexOf("win") >= 0) { //Windows
					dumpFileKeyword="-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash";
				}
			} else if(newJavaVersion.compareTo("1.7") > 0) { //Ignore Coredump files for Java version 1.7 and above
				dumpFileKeyword="-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateMinidumpOnCrash";
				if (OSName != null && OSName.toLowerCase().indexOf("win") >= 0) { //Windows
					dumpFileKeyword="-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateMinidumpOnCrash";
				}
			} else if(newJavaVersion.compareTo("1.6") > 0) {//Ignore HeapDump files for Java versions 1.6 and above
				dumpFileKeyword="-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null";
				if (OSName != null && OSName.toLowerCase().indexOf("win") >= 0) { //Windows
					dumpFileKeyword="-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL";
				}
			}
			String javaCmd="java ";
			if(dumpFileKeyword!=null)
				javaCmd=javaCmd+dumpFileKeyword+" ";
			// -client is added only when jre/bin/client exists under the install dir and the
			// version compares above "1.5".
			boolean isJavaClient=true;
			File jreClientFile = new File(
					(EgInstallInfo.getInstallDir() + "/jre/bin/client"));
			if (!jreClientFile.exists()) {
				isJavaClient=false;
			}
			String execStr = "";
			if (java15Up && isJavaClient) {
				execStr = jreBin
						+ javaCmd
						+ "-client "
						+ cpStr
						+ " -Djava.library.path=\""
						+ EgInstallInfo.getInstallDir()
						+ "\\bin;"
						+ EgInstallInfo.getInstallDir()
						+ "\\lib\" "
						+ "-DegurkhaInstallDir=\""
						+ EgInstallInfo.getInstallDir()
						+ "\" unnamed.SqlNetExec "
						+ sqlNetexecArgs;
			} else {
				execStr = jreBin
						+ javaCmd
						+ cpStr
						+ " -Djava.library.path=\""
						+ EgInstallInfo.getInstallDir()
						+ "\\bin;"
						+ EgInstallInfo.getInstallDir()
						+ "\\lib\" "
						+ "-DegurkhaInstallDir=\""
						+ EgInstallInfo.getInstallDir()
						+ "\" unnamed.SqlNetExec "
						+ sqlNetexecArgs;
			}
			// runs the line as getExecOutputLines does, with the password added to its environment
			ArrayList execOutput = egutil.getExecOutputLinesForUnix(execStr, new String[] {"EG_SQLNET_PASSWORD=" + userPasswd});
			// Expects the output and error line lists, and reads only the first output line. It
			// needs exactly seven comma tokens, in field order, e.g.
			// "100,0.25,100,0.1,100,0.15,1". Any other count records nothing for this database. A
			// bad number throws into the catch below, possibly after some fields were set, and
			// updateResults is skipped.
			if (execOutput != null && execOutput.size() == 2) { // output,errorlines
				ArrayList outputLines = (ArrayList) execOutput.get(0);
				if (outputLines != null && !outputLines.isEmpty()) {
					String readLine = (String) outputLines.get(0);
					StringTokenizer strTokRest = new StringTokenizer(readLine,
							",");
					if (strTokRest != null && strTokRest.countTokens() == 7) {
						String valavailability = strTokRest.nextToken();
						String valresponseTime = strTokRest.nextToken();
						String valdbConnAvailable = strTokRest.nextToken();
						String valdbConResTime = strTokRest.nextToken();
						String valqryProAvailable = strTokRest.nextToken();
						String valqryExecTime = strTokRest.nextToken();
						String valnoOfRecords = strTokRest.nextToken();

						availability = Integer.parseInt(valavailability);
						responseTime = Double.parseDouble(valresponseTime);
						dbConnAvailable = Integer
								.parseInt(valdbConnAvailable);
						dbConResTime = Double.parseDouble(valdbConResTime);
						qryProAvailable = Integer
								.parseInt(valqryProAvailable);
						qryExecTime = Double.parseDouble(valqryExecTime);
						noOfRecords = Integer.parseInt(valnoOfRecords);
						updateResults(dbNam);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resets every metric first so values from the previous database are never reported for this
	 * one.
	 */
	public boolean executeQuery(String databaseName, String queryStmt) {

		ResultSet rs = null;
		Statement stmt = null;
		String url = "";
		Connection con = null;
		long perfStartTime;
		long queryStartTime;
		long perfEndTime;
		availability = 0;
		responseTime = -5.0;
		dbConnAvailable = -5;
		dbConResTime = -5.0;
		qryProAvailable = -5;
		qryExecTime = -5.0;
		noOfRecords = -5;

		String currentOption;
		try {
			if (firstTime) {
				url = EstablishConnection(sqlServer, instance, databaseName,
						sqlPort);
			} else {
				currentOption = useoption;
				int startIndex = currentOption.lastIndexOf('/');
				int endIndex = currentOption.indexOf(';');
				if (endIndex >= 0) {
					url = currentOption.substring(0, startIndex + 1) + databaseName
							+ currentOption.substring(endIndex);
				} else {
					url = currentOption.substring(0, startIndex + 1) + databaseName;
				}
			}
			// Null when the default instance has no port; the initial values are reported, with
			// availability 0.
			if (url == null) {
				updateResults(databaseName);
				return true;
			}

			// Timed from before the connect, so responseTime covers the connection, the query and
			// reading the rows.
			perfStartTime = System.currentTimeMillis();
			try {
				// newConnection catches its own failures and returns null, so a failed connect
				// usually leaves dbConnAvailable at -5.
				con = newConnection(url, infoProperties);
			} catch (Exception e) {
				dbConnAvailable = 0;
				dbConResTime = -5.0;
			}
			if (con == null) {
				resetValue();
				updateResults(databaseName);
				return true;
			}
			// Reads run uncommitted inside a manual transaction, which is committed before each
			// close below.
			con.setAutoCommit(false);
			con.setTransactionIsolation(java.sql.Connection.TRANSACTION_READ_UNCOMMITTED);

			dbConnAvailable = 100; // connection was successful so 100% available
			// Milliseconds to seconds, e.g. 1234 ms gives 1.234.
			dbConResTime = (System.currentTimeMillis() - perfStartTime) / 1000.00;

			// Overall availability becomes 100 once a connection is obtained.
			if (dbConnAvailable == 100)
				availability = 100;
			else
				availability = 0;

			try {
				stmt = con.createStatement();
			} catch (Exception e) {
				if (con != null) {
					con.commit();
					try {
						con.close();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				logToErrorFile("Error :", entity
						+ " Failed to create statement " + "sqlServer :"
						+ sqlServer + " reportingName :" + reportingName
						+ " Port :" + sqlPort + " Instance : " + instance, e
						.toString());
				e.printStackTrace();
				resetValue();
				updateResults(databaseName);
				return true;
			}

			queryStartTime = System.currentTimeMillis();
			if (stmt != null) {
				rs = stmt.executeQuery(queryStmt);
			}
			if (rs != null) {
				noOfRecords = 0;
				qryProAvailable = 100;
				// Measured when executeQuery returns, before the rows are read; a failure while
				// counting reports 0 records.
				qryExecTime = (System.currentTimeMillis() - queryStartTime) / 1000.00;
				try {
					while (rs.next()) {
						noOfRecords++;
					}
				} catch (Exception dbe) {
					noOfRecords = 0;
				}
			} else {
				qryProAvailable = 0;
				qryExecTime = -5.0;
			}

			// total time from the start of the connection attempt
			perfEndTime = System.currentTimeMillis();
			if (availability == 100) {
				responseTime = ((double) (perfEndTime - perfStartTime)) / 1000;
			} else {
				responseTime = -5.0;
			}

			if (rs != null) {
				try {
					rs.close();
				} catch (Exception dbe) {
					dbe.printStackTrace();
				}
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (con != null) {
				con.commit();
				try {
					con.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			updateResults(databaseName);
			return true;
		} catch (Exception e) {
			logToErrorFile("Error :", entity + " execute query " + "sqlServer :"
					+ sqlServer + " reportingName :" + reportingName + " Port :"
					+ sqlPort + " Instance : " + instance, e.toString());
			e.printStackTrace();
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			try {
				con.close();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			resetValue();
			updateResults(databaseName);
			flag = true;
			return true;
		}
	}

	/**
	 * Writes one row keyed by index plus the database name; with numOutputFields below 3, only
	 * response time and availability are written.
	 */
	public void updateResults(String databaseName) {
		addValueToResultSet(index + databaseName, responseTimeIndex,
				responseTime);
		addValueToResultSet(index + databaseName, availabilityIndex,
				availability);
		if (numOutputFields >= 3) {
			addValueToResultSet(index + databaseName, dbConnAvilIndex,
					dbConnAvailable);
			addValueToResultSet(index + databaseName, dbConnTimeIndex,
					dbConResTime);
			addValueToResultSet(index + databaseName, qryProAvailIndex,
					qryProAvailable);
			addValueToResultSet(index + databaseName, qryExeTimeIndex,
					qryExecTime);
			addValueToResultSet(index + databaseName, noOfRecordsIndex,
					noOfRecords);

		}
	}

	/**
	 * Outside passive mode, responseTime takes the connection time (often -5.0) and query
	 * availability becomes 0, while the other fields keep their values. In passive mode, every
	 * metric except dbConnAvailable becomes -5.
	 */
	private void resetValue() {
		responseTime = dbConResTime;
		qryProAvailable = 0;
		if (isPassive) {
			availability = -5;
			responseTime = -5.0;
			dbConResTime = -5.0;
			qryProAvailable = -5;
			qryExecTime = -5.0;
			noOfRecords = -5;
		}
	}

	/**
	 * Loads and registers the jTDS driver on every call, then connects. On failure it returns null
	 * instead of throwing, and stores the stack trace under the text between the last '/' and the
	 * next ';'. For ".../master;charset=utf8" the key is "master".
	 */
	private Connection newConnection(String url, Properties prop)
			throws SQLException {

		Connection conn = null;
		Driver driver = null;
		long startTime = System.currentTimeMillis();
		try {
			String name = "net.sourceforge.jtds.jdbc.Driver";
			driver = (Driver) Class.forName(name).newInstance();
			DriverManager.registerDriver(driver);
			conn = driver.connect(url, prop);
		} catch (Exception e) {
			String error = EgInstallInfo.getStackTraceAsString(e);
			String key = url.substring(url.lastIndexOf("/")+1, url.length());	
			String serverName = key.substring(0,key.indexOf(";"));	
			ArrayList list = new ArrayList();
			list.add(error);
			sqlNetDDHash.put(serverName, list);
			
			System.out.println("Error  while getting connection for MsSQLNet Test..."+e.getMessage());
			logToErrorFile("ERROR", entity	+ " Error  while getting connection " + "sqlServer :"
					+ sqlServer + " reportingName :" + reportingName + " Port :"
					+ sqlPort + " Instance : " + instance, e.getMessage().toString());
			long endTime = System.currentTimeMillis();
			// An extra log entry is written when the failed attempt took at least 60000 ms, one
			// minute.
			if (endTime - startTime >= 60000) {
				System.out
						.println("MsSQL net test got stuck while getting connection...");
				logToErrorFile("ERROR", entity + " Got stuck while getting connection... "	+ "sqlServer :"
						+ sqlServer + " reportingName :" + reportingName + " Port :"
						+ sqlPort + " Instance : " + instance, e.getMessage().toString());
				long mark = endTime;
			}
		}
		return conn;
	}

	/**
	 * Replaces every occurrence, e.g. "a~#~b" with "~#~" and ";" gives "a;b".
	 */
	private String findAndReplaceString(String input, String oldString,
			String newString) {
		StringBuffer output = new StringBuffer();
		while (input.indexOf(oldString) > -1) {

			output.append(input.substring(0, input.indexOf(oldString))
					+ newString);
			input = input.substring(input.indexOf(oldString)
					+ oldString.length(), input.length());
		}
		if (input.length() > 0)
			output.append(input);
		return output.toString();
	}

	/**
	 * Drops the connection errors recorded by newConnection.
	 */
	public void freeTest() {
		sqlNetDDHash = new Hashtable();
	}
}
