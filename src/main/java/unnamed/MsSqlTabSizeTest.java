/*
 * For every database on a SQL Server instance, finds the tables whose used space is above a GB
 * threshold and reports their count as one measure per database, plus one detail row per table.
 * The constructor reads and normalises parameters, prepares connection options through
 * ConnectionManager and loads the shared field separator once. computeMeasures checks the server
 * version once, lists the databases, switches into each with "use", runs the size query and builds
 * separator-joined rows. It then maps each database name to a stable info name before calling
 * addNewMeasure and storing the rows in msSqlTabSizeHashtableDD, which MsSqlTabSizeTest_DD reads
 * and freeTest resets.
 */
package unnamed;

import com.eg.IPV6Helper;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

public class MsSqlTabSizeTest extends GenericTest {

	private String user = new String("");
	private String passwd = new String("");
	private String instance = new String("");
	private String domain = new String("");
	private String ssl = "false";
	/**
	 * Maps each info name handed to addNewMeasure, possibly with a "__Copy" suffix, to its list of
	 * detail row strings. Entries build up across computeMeasures calls until freeTest replaces
	 * the table.
	 */
	public Hashtable msSqlTabSizeHashtableDD = new Hashtable();
	/**
	 * Static, so all instances share one separator; it is loaded on first construction under the
	 * sync0 lock.
	 */
	private static String fieldSep = new String("");
	private static String sync0 = new String("x");

	/**
	 * Holds one Double, the number of matching tables in the database being processed.
	 */
	private ArrayList tableCountMeasureList = new ArrayList();
	ArrayList databaseNameArrayList = new ArrayList();

	/**
	 * The default 5 GB is used when the parameter is missing or "none", or cannot be parsed.
	 */
	private double table_size_GB = 5;
	private boolean debugFlag = false;
	private double table_count = 0.0;
	private boolean isNTLMv2 = false;

	public String useoption = "";
	private boolean firstTime = true;
	private Properties infoProperties;
	/**
	 * The version check counts as done only after it returns a non-empty result, and isvalidTest
	 * becomes true only when that result is "1".
	 */
	private boolean validCheckDone = false;
	private boolean isvalidTest = false;
	private boolean isMessageLogged = false;

	private int timeoutSecs = 120;
	/**
	 * Keys are lower-cased database names, and each value lists the distinct-case names seen for
	 * that key. Both this field and infoCaseList persist across runs, so a database keeps the same
	 * info name each time.
	 */
	private Hashtable infoCaseHash = new Hashtable();
	private ArrayList infoCaseList = new ArrayList();

	public MsSqlTabSizeTest(String args[]) {
		super(args);
		setMeasureCount(measureCount);

		user = getValueForParam("user");
		passwd = getValueForParam("password");
		instance = getValueForParam("instance");
		domain = getValueForParam("domain");
		ssl = getValueForParam("ssl");
		portNo = getValueForParam("port");
		isNewDynamicInfoTest = true;

		// Table size threshold in GB
		String tsStr = getValueForParam("table_size_GB");

		if (tsStr != null && !tsStr.equalsIgnoreCase("none")) {
			try {
				table_size_GB = Double.parseDouble(tsStr);
			} catch (Exception e) {
				table_size_GB = 5;
			}
		}

		// "NULL" or "none" in any case counts as no value, and so does a missing parameter.
		if (user == null || user.equalsIgnoreCase("NULL")
				|| user.equalsIgnoreCase("none"))
			user = "";
		if (passwd == null || passwd.equalsIgnoreCase("NULL")
				|| passwd.equalsIgnoreCase("none"))
			passwd = "";
		if (instance == null || instance.equalsIgnoreCase("NULL")
				|| instance.equalsIgnoreCase("none"))
			instance = "";
		if (domain == null || domain.equalsIgnoreCase("NULL")
				|| domain.equalsIgnoreCase("none"))
			domain = "";

		// Only "true", "yes" or "y", trimmed and in any case, turn NTLMv2 on; anything else,
		// including a missing value, turns it off.
		String isntlmv2 = getValueForParam("isntlmv2");
		if (isntlmv2 != null
				&& (isntlmv2.trim().equalsIgnoreCase("true")
						|| isntlmv2.trim().equalsIgnoreCase("yes") || isntlmv2
							.trim().equalsIgnoreCase("y")))
			isNTLMv2 = true;
		else
			isNTLMv2 = false;

		// Only "y" or "yes" are rewritten to "true"; any other value, including null, is passed on
		// as read.
		if (ssl != null
				&& (ssl.trim().equalsIgnoreCase("y") || ssl.trim()
						.equalsIgnoreCase("yes")))
			ssl = "true";

		String timeOutSecString = getValueForParam("timeout(seconds)");
		// A missing, "NULL" or "none" timeout becomes 120 seconds, and an unparsable one also
		// falls back to 120 below.
		if (timeOutSecString == null
				|| timeOutSecString.equalsIgnoreCase("NULL")
				|| timeOutSecString.equalsIgnoreCase("none")) {
			timeOutSecString = "120";
		}

		try {
			timeoutSecs = Integer.parseInt(timeOutSecString);
		} catch (Exception e) {
			timeoutSecs = 120;
		}

		// The host is replaced by what IPV6Helper returns, so the connection setup and all later
		// log lines use that form.
		targetHost = IPV6Helper.getValidIPAddress(targetHost);

		debug = debugFlag;
		// useoption and infoProperties are kept because computeMeasures passes them to
		// checkVersion and getConnection. The connection options are prepared against the "master"
		// database.
		useoption = ConnectionManager.establishConnection(entity, targetHost,
				user, passwd, instance, "master", portNo, ssl, isNTLMv2, domain,
				debug, timeoutSecs);
		infoProperties = ConnectionManager.getProperties(user, passwd, domain,
				isNTLMv2);

		// The first check avoids taking the lock once the separator is loaded. The second check,
		// made inside the lock, stops a thread that waited on the lock from loading it again.
		if (fieldSep.length() == 0) {
			synchronized (sync0) {
				if (fieldSep.length() == 0) {
					EgTesterInfo eti = new EgTesterInfo("agent");
					fieldSep = eti.getDDSeparator1();
				}
			}
		}
		needAgentlessDD = true;
	}

	@Override
	public void computeMeasures(Hashtable collectParameterHash) {
		if (!validCheckDone) {
			ArrayList isValidList = ConnectionManager.checkVersion(entity,
					targetHost, useoption, infoProperties, debug, timeoutSecs);
			// A null or empty result returns without marking the check done, so it is retried on
			// the next call.
			if (isValidList == null || isValidList.size() <= 0) {
				return;
			} else {
				validCheckDone = true;
				String isValid = (String) isValidList.get(0);
				if (isValid.equalsIgnoreCase("1"))
					isvalidTest = true;
			}
		}

		if (!isvalidTest) {
			// The unsupported-version message is logged once per instance, and every later call
			// simply returns here.
			if (!isMessageLogged) {
				isMessageLogged = true;
				logToErrorFile("Info :",
						" MsSqlTabSizeTest support from MsSql server 2005 onwards ", targetHost);
			}
			isNewDynamicInfoTest = true;
			return;
		}
		Statement stmt = null;
		Connection con = null;
		ResultSet rs = null;
		String table_Name = "";
		String rows_Count = "";
		String TSpace_GB = "";
		String USpace_GB = "";
		String UNSpace_GB = "";
		String databaseName = "";

		if (debugFlag)
			System.out.println("Table size   " + table_size_GB + " GB");
		int autoCommit = 0;

		con = ConnectionManager.getConnection(entity, targetHost, useoption,
				infoProperties, debug, timeoutSecs);
		// Without a connection nothing is collected for this run.
		if (con == null) {
			logToErrorFile("ERROR:", entity,
					" connection is null for targetHost :" + targetHost
							+ " reportingName :" + reportingName + " Port :"
							+ portNo + " Instance : " + instance);
			return;
		}
		try {
			stmt = con.createStatement();
		} catch (Exception ee) {
			logToErrorFile("ERROR:", entity
					+ " Failed to Create Statement targetHost :" + targetHost
					+ " reportingName :" + reportingName + " Port :" + portNo
					+ " Instance : " + instance, ee.toString());
			// The connection is closed here because the finally block below is not reached from
			// this return.
			closeConn(con);
			ee.printStackTrace();
			return;
		}

		// The detail rows are keyed by the raw database name. Each outMeasureList entry is a pair
		// of database name and a one-element list holding the count.
		Hashtable tableDdHashTable = new Hashtable();
		ArrayList outMeasureList = new ArrayList();

		try {

			databaseNameArrayList = this.databaseNameList(con);

			for (int i = 0; i < databaseNameArrayList.size(); i++) {
				boolean flag = false;
				try {
					databaseName = databaseNameArrayList.get(i).toString();
					// Escape closing brackets so the name stays a single quoted identifier
					String changeDBname = "use [" + databaseName.replace("]", "]]") + "]";

					// Running "use" makes the following query read that database's catalog views.
					// With the escaping above, a name like a]b becomes use [a]]b].
					stmt.executeUpdate(changeDBname);

					if (debugFlag)
						System.out
								.println("[ MsSqlTabSizeTest ] Use Database Query is : "
										+ changeDBname);
					flag = true;

				} catch (Exception e) {
					flag = false;
					System.out.println("Failed to change database   "
							+ databaseName);
					e.printStackTrace();
				}

				if (flag == true) {

					// Page counts times 8 give KB, and dividing by 1024*1024 gives GB. The divisor
					// is a decimal, so the division keeps the fraction: 200000 pages give
					// 1600000 KB, which becomes about 1.53 GB.
					String required = "select * from ( "
							+ " SELECT "
							+ " t.NAME AS TableName, "
							+ " p.rows AS RowCounts, "
							+ " (SUM(a.total_pages) * 8)/(1024.0*1024) AS TotalSpaceGB, "
							+ " (SUM(a.used_pages) * 8)/(1024.0*1024)  AS UsedSpaceGB, "
							+ " ((SUM(a.total_pages) - SUM(a.used_pages)) * 8)/(1024.0*1024) AS UnusedSpaceGB "
							+ " FROM " + " sys.tables t INNER JOIN sys.indexes i "
							+ " ON t.OBJECT_ID = i.object_id "
							+ " INNER JOIN sys.partitions p "
							+ " ON i.object_id = p.OBJECT_ID "
							+ " AND i.index_id = p.index_id "
							+ " INNER JOIN sys.allocation_units a "
							+ " ON p.partition_id = a.container_id "
							+ " WHERE p.rows > 0 "
							+ " and t.is_ms_shipped = 0 "
							+ " and i.OBJECT_ID > 255 "
							+ " GROUP BY t.Name, p.Rows "
							+ " ) a "
							+ " where a.UsedSpaceGB > "
							+ table_size_GB
							+ " order by RowCounts desc";

					// The threshold is appended as Java double text, so the default 5 appears as
					// 5.0 in the where clause. The result is ordered by row count, largest first.
					System.out.println(" Select  Query is   :" + required);

					try {
						rs = stmt.executeQuery(required);
					} catch (Exception e) {
						System.out.println("Failed to fetch table sizes   "
								+ databaseName);
						e.printStackTrace();
						// A failed size query skips only this database; the loop goes on with the
						// next one.
						continue;
					}
					System.out
							.println("Measurement Database  Name  :" + databaseName);
					// The count is reset for each database, so it counts only that database's
					// matching tables.
					table_count = 0.0;
					String tableSize = "";
					ArrayList arrayList2 = new ArrayList();
					while (rs.next()) {

						table_Name = rs.getString(1);
						// Each column is read as text, and a null, empty or "none" value is shown
						// as "-".
						if (table_Name == null || table_Name.length() == 0
								|| table_Name.equalsIgnoreCase("none")) {
							table_Name = "-";
						}
						rows_Count = rs.getString(2);
						if (rows_Count == null || rows_Count.length() == 0
								|| rows_Count.equalsIgnoreCase("none")) {
							rows_Count = "-";
						}
						TSpace_GB = rs.getString(3);
						if (TSpace_GB == null || TSpace_GB.length() == 0
								|| TSpace_GB.equalsIgnoreCase("none")) {
							TSpace_GB = "-";
						}
						USpace_GB = rs.getString(4);
						if (USpace_GB == null || USpace_GB.length() == 0
								|| USpace_GB.equalsIgnoreCase("none")) {
							USpace_GB = "-";
						}
						UNSpace_GB = rs.getString(5);
						if (UNSpace_GB == null || UNSpace_GB.length() == 0
								|| UNSpace_GB.equalsIgnoreCase("none")) {
							UNSpace_GB = "-";
						}

						// Row layout is table name, row count, total GB, used GB and unused GB,
						// joined by fieldSep.
						String dDLine = table_Name + fieldSep + rows_Count
								+ fieldSep + TSpace_GB + fieldSep + USpace_GB
								+ fieldSep + UNSpace_GB;
						arrayList2.add(dDLine);
						table_count = table_count + 1;
						System.out.println("[MsSqlTabSizeTest] DD Line is     :"
								+ dDLine);

					}

					// A database with no table above the threshold gets neither a measure nor
					// detail rows.
					if (table_count > 0) {
						// A new list is needed for each database because outMeasureList keeps a
						// reference to it; reusing one list would make every entry show the last
						// count.
						tableCountMeasureList = new ArrayList();
						tableCountMeasureList.add(new Double(table_count));
						tableDdHashTable.put(databaseName, arrayList2);

						ArrayList dbArrayList = new ArrayList();
						dbArrayList.add(databaseName);
						dbArrayList.add(tableCountMeasureList);
						outMeasureList.add(dbArrayList);

						System.out.println("[MsSqlTabSizeTest] DBF name  "
								+ databaseName + "\t Measures "
								+ tableCountMeasureList);
						System.out.println(tableCountMeasureList+" tables have greater than above "
								+table_size_GB +" GB"+" in "+databaseName +" Database");
						System.out.println("DD : ");
						System.out.println(arrayList2);

					}

				} // Close of if(flag==true)

			} // Close of for loop

			// An execute call on a JDBC Statement closes that statement's previous ResultSet, so
			// only the last one is still open here. The finally block closes all three again,
			// which JDBC treats as having no effect on already closed objects.
			closeRs(rs);
			closeStmt(stmt);
			closeConn(con);

			System.out.println(entity + ":outMeasList::" + outMeasureList
					+ " targetHost :" + targetHost + " reportingName :"
					+ reportingName + " Port :" + portNo + " Instance : "
					+ instance);

			if (outMeasureList != null && outMeasureList.size() > 0) {
				String info = "";
				String dbName = "";
				ArrayList iList = null;
				for (int i = 0; i < outMeasureList.size(); i++) {
					ArrayList tempRetension2 = (ArrayList) outMeasureList.get(i);
					String iInfo = (String) tempRetension2.get(0);

					ArrayList iMeasureList = (ArrayList) tempRetension2.get(1);

					// The lower-cased name groups databases whose names differ only in case.
					dbName = iInfo.toLowerCase();
					
					// Reuse a known info name, or register a new one with a __Copy suffix for case-only duplicates
					boolean addNewCondition = true;
					if (infoCaseList != null && infoCaseList.size() > 0) {

						// An entry containing "__" matches when iInfo equals either the part
						// before the last "__" or the whole entry. For example, with entries Sales
						// and sales__Copy1, the name "sales" reuses sales__Copy1.
						for (int m = 0; m < infoCaseList.size(); m++) {
							String condI = (String) infoCaseList.get(m);

							// check for new record or new Copy
							if (condI.indexOf("__") > -1) {
								String exactInfo = condI.substring(0,
										condI.lastIndexOf("__"));
								System.out.println("exactInfo::" + exactInfo);
								if (iInfo.equals(exactInfo) || iInfo.equals(condI)) {
									addNewCondition = false;
									info = condI;
									System.out.println(entity
											+ ":Already available conditiion"
											+ "::" + condI);
									break;
								}

							} else if (infoCaseList.contains(iInfo)) {
								System.out.println(entity
										+ ":Already available conditiion" + "::"
										+ iInfo);
								addNewCondition = false;
								info = iInfo;
								break;
							}
						}
					}
					// A new name whose lower-case key was seen before gets "__Copy" plus the
					// earlier count for that key. For example, Sales gives Sales, then SALES gives
					// SALES__Copy1, and then sales gives sales__Copy2.
					if (addNewCondition) {
						System.out.println(entity + ":measDesc is a new info::"
								+ iInfo);
						if (infoCaseHash != null && infoCaseHash.size() > 0) {
							if (infoCaseHash.containsKey(dbName)) {
								iList = (ArrayList) infoCaseHash.get(dbName);
								int iListSize = iList.size();
								iList.add(iInfo);
								infoCaseHash.put(dbName, iList);
								String newInfoCase = iInfo + "__Copy"
										+ iListSize;
								infoCaseList.add(newInfoCase);
								info = newInfoCase;
							} else {
								iList = new ArrayList();
								iList.add(iInfo);
								infoCaseList.add(iInfo);
								infoCaseHash.put(dbName, iList);
								info = iInfo;
							}
						} else {
							iList = new ArrayList();
							iList.add(iInfo);
							infoCaseHash.put(dbName, iList);
							infoCaseList.add(iInfo);
							info = iInfo;
						}

					}
					// Check for DD
					if (tableDdHashTable != null && tableDdHashTable.size() > 0) {
						// Rows are looked up by the raw name but stored under the mapped info
						// name, which is the key MsSqlTabSizeTest_DD looks up.
						if (tableDdHashTable.containsKey(iInfo)) {
							ArrayList ddList = (ArrayList) tableDdHashTable
									.get(iInfo);
							System.out.println("INFO::" + iInfo + ":ddList:"
									+ ddList);
							msSqlTabSizeHashtableDD.put(info, ddList);
						}
					}
					System.out.println(entity + ":Passing measure INFO::"
							+ info + "::" + iMeasureList);
					// The measure list holds one Double, the table count for this database.
					addNewMeasure(info, iMeasureList);

				}
				System.out.println(entity + ":infoCaseList::" + infoCaseList
						+ " targetHost :" + targetHost + " reportingName :"
						+ reportingName + " Port :" + portNo + " Instance : "
						+ instance);
				System.out.println(entity + ":infoCaseHash::" + infoCaseHash
						+ " targetHost :" + targetHost + " reportingName :"
						+ reportingName + " Port :" + portNo + " Instance : "
						+ instance);
			}
		} catch (Exception e) {
			// Any failure in the loop or mapping ends the run; measures already added stay added.
			logToErrorFile("Error :", entity + " computeMeasures targetHost :"
					+ targetHost + " reportingName :" + reportingName
					+ " Port :" + portNo + " Instance : " + instance,
					e.toString());
			e.printStackTrace();

		} finally {
			if (rs != null)
				closeRs(rs);
			if (stmt != null)
				closeStmt(stmt);
			if (con != null)
				closeConn(con);
		}

	}

	@Override
	public void freeTest() {
		// Drops every stored detail row list, so the DD class finds nothing until computeMeasures
		// runs again.
		msSqlTabSizeHashtableDD = new Hashtable();
	}

	/**
	 * Returns the database names in the order the query gives them, as a possibly empty list. It
	 * returns null when the statement cannot be created or the query fails.
	 */
	private ArrayList databaseNameList(Connection con) {

		Statement statment = null;
		ResultSet resultSet = null;

		ArrayList dataBasesNamesList = new ArrayList();

		try {
			statment = con.createStatement();

		} catch (Exception e) {

			logToErrorFile("Error : ", "MsSqlTabSizeTest ",
					" Failed to create Statment");

			e.printStackTrace();
			return null;

		}

		try {

			String databameQuery = "select name as Database_Name from master.dbo.sysdatabases";

			resultSet = statment.executeQuery(databameQuery);

			if (debugFlag)
				System.out
						.println("[MsSqlTabSizeTest] Fetching database names query is   "
								+ databameQuery);

			while (resultSet.next()) {

				String DBName = resultSet.getString(1);

				dataBasesNamesList.add(DBName);

				if (debug)
					System.out.println("Database name   " + DBName);
			}
			if (debug)
				System.out
						.println("Total No of Databaseas  in MSSQL SERVER  "
								+ dataBasesNamesList.size());

			return dataBasesNamesList;

		} catch (Exception e) {
			System.out
					.println("Failed to fetcing total DB Names  query in databaseNameList() ");
			return null;

		}

	}

	/**
	 * Failures while closing are ignored, and a null result set is accepted.
	 */
	private void closeRs(ResultSet rs) {
		try {
			if (rs != null) {
				rs.close();
				rs = null;
			}
		} catch (Exception e) {

		}
	}

	private void closeStmt(Statement stmt) {
		try {
			if (stmt != null) {
				stmt.close();
				stmt = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	/**
	 * Close failures are printed but never thrown, so callers can close in any order.
	 */
	private void closeConn(Connection con) {
		try {
			if (con != null) {
				con.close();
				con = null;

			}

		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds the test from command-line parameters and runs one collection with an empty parameter
	 * table.
	 */
	public static void main(String args[]) {
		MsSqlTabSizeTest test = new MsSqlTabSizeTest(args);
		test.computeMeasures(new Hashtable());
	}

}
