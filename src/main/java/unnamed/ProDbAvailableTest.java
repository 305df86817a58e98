/*
 * Checks whether an OpenEdge database can be reached over JDBC and how long that takes, and
 * reports seven values per run. The constructor reads the connection parameters. computeMeasures
 * opens its own connection through DriverManager, times the connect and a query on the active I/O
 * file table, counts the returned rows and passes the list to addNewMeasure. Stack traces from
 * failed connects are kept in proDbAvailDDList, which ProDbAvailableTest_DD reads after a run and
 * freeTest clears.
 */
package unnamed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class ProDbAvailableTest extends ProgressBase {

	/**
	 * This driver is loaded by name before each connect; if the load fails, con stays null and
	 * connect availability is reported as 0.
	 */
	private String dbDriver = "com.ddtek.jdbc.openedge.OpenEdgeDriver";
	private String dbName = "";
	private String user = "";
	private String password = "";
	/**
	 * Holds stack-trace strings from failed connects in the latest run; it is rebuilt at the start
	 * of each computeMeasures call and in freeTest.
	 */
	ArrayList proDbAvailDDList = new ArrayList();
	
	
	public ProDbAvailableTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		dbName = getValueForParam("database_name");
		user = getValueForParam("username");
		password = getValueForParam("password");

		// A missing value, or "NULL" or "none" in any case, becomes an empty string, so that
		// literal text never reaches the URL or the credentials.
		if (dbName == null || dbName.equalsIgnoreCase("NULL")
				|| dbName.equalsIgnoreCase("none"))
			dbName = "";

		if (user == null || user.equalsIgnoreCase("NULL")
				|| user.equalsIgnoreCase("none"))
			user = "";

		if (password == null || password.equalsIgnoreCase("NULL")
				|| password.equalsIgnoreCase("none"))
			password = "";

	}

	@Override
	public void computeMeasures(Hashtable measureTable) {
		Connection con = null;
		Statement stmt = null;
		ResultSet rs = null;
		// -5 marks a value that could not be computed; availability starts at 0 because it is
		// reported on every run.
		double availability = 0;
		double totalTime = -5;
		double connectAvailability = -5;
		double connectTime = -5;
		double queryAvailability = -5;
		double queryTime = -5;
		double tableCount = -5;
		ArrayList measureList = new ArrayList();
		// A fresh list each run keeps failure details from an earlier run from being reported
		// again.
		proDbAvailDDList = new ArrayList();
		String query = "select \"_IOFile-FileName\" filename, \"_IOFile-Writes\" iofile_writes,  \"_IOFile-Reads\" iofile_reads,"
				+ "\"_IOFile-BufReads\" iofile_breads,"
				+ "\"_IOFile-BufWrites\" iofile_bwrites,  "
				+ "\"_IOFile-UbufReads\" iofile_ubreads,"
				+ "\"_IOFile-UbufWrites\" iofile_ubwrites  from PUB.\"_ActIOFile\"";
		System.out.println(entity + " query :" + query);
		int rowCount = 0;
		try {
			long startConnTime = System.currentTimeMillis();
			try {
				try {
					// A failed driver load or connect is caught just below, leaving con null,
					// which sets connectAvailability to 0.
					Class.forName(dbDriver);
					con = DriverManager.getConnection("jdbc:datadirect:openedge://"
							+ targetHost + ":" + portNo + ";databaseName=" + dbName,
							user, password);

				} catch (Exception conException) {
					conException.printStackTrace();
					String strTemp = EgInstallInfo.getStackTraceAsString(conException);
				
					proDbAvailDDList.add(strTemp);
					System.out
							.println("proDbAvailDDList :" + proDbAvailDDList);
				}

				if (con != null) {
					connectAvailability = 100.0;
				} else {
					connectAvailability = 0.0;
				}

				
			} catch (Exception conEx) {

				logToErrorFile("ERROR :", entity, " Could not connect to the database server for targetHost="
						+ targetHost + " Exception is :" + conEx.toString());
				connectAvailability = 0.0;
				connectTime = -5;
				conEx.printStackTrace();
				String strTemp = EgInstallInfo.getStackTraceAsString(conEx);
			
				proDbAvailDDList.add(strTemp);
				System.out.println("proDbAvailDDList :" + proDbAvailDDList);

			}
			
			// Connect time covers driver loading and connection setup, in seconds; for example,
			// 1250 ms gives 1.25.
			long endConnTime = System.currentTimeMillis();
			if (connectAvailability == 100.0) {
				availability = 100.0;
				connectTime = (double) (endConnTime - startConnTime) / (double) 1000;

				
			} else {
				availability = 0.0;
				
			}

			// queryTime is taken before the rows are read, so it covers only createStatement and
			// executeQuery.
			long startQueryTime = System.currentTimeMillis();
			if (connectAvailability == 100.0) {

				try {
					stmt = con.createStatement();
				} catch (Exception stmtEx) {
					logToErrorFile("Error : ", entity, " Failed to create Statment"
							+ targetHost);
					stmtEx.printStackTrace();
					closeStatement(stmt);
					closeConnnection(con);
				}
				// If createStatement or the query failed, rs stays null and query availability
				// is reported as 0.
				try {
					if (stmt != null)
						rs = stmt.executeQuery(query);
				} catch (Exception queryEx) {
					queryEx.printStackTrace();
				}
				if (rs != null) {
					queryAvailability = 100.0;
					queryTime = (double) (System.currentTimeMillis() - startQueryTime) / (double) 1000;

					try {
						// Row contents are not used; only the row count is reported, as
						// tableCount.
						while (rs.next()) {
							rowCount++;

						}

						closeResultSet(rs);
						closeStatement(stmt);
						closeConnnection(con);
					} catch (Exception ee) {
						// If reading the rows fails partway, the count is reported as 0.
						rowCount = 0;
					}
				} else {
					queryAvailability = 0.0;
					queryTime = -5;
				}
				// Measured from the start of the connect to the end of the row scan, so it
				// includes the connect time and the query time.
				totalTime = (double) (System.currentTimeMillis() - startConnTime) / (double) 1000;

				tableCount = rowCount;
			
			}
			// The list order is availability, total time, connect availability, connect time,
			// query availability, query time, row count.
			measureList.add(new Double(availability));
			measureList.add(new Double(totalTime));

			measureList.add(new Double(connectAvailability));
			measureList.add(new Double(connectTime));
			measureList.add(new Double(queryAvailability));
			measureList.add(new Double(queryTime));
			measureList.add(new Double(tableCount));
			System.out.println(entity + " reportingName::" + reportingName+"  measureList::"+measureList);
			addNewMeasure(measureList);
		} catch (Exception ee) {
			ee.printStackTrace();
			return;
		} finally {
			// These run on every exit path, including after the early closes above, and the
			// entity's connMonitoring entry is always removed.
			closeResultSet(rs);
			closeStatement(stmt);
			closeConnnection(con);
			connMonitoring.remove(entity);
		}

	} // measure end

	/**
	 * Runs one measurement with the command-line arguments; any exception is swallowed.
	 */
	public static void main(String arg[]) {
		try {
			Hashtable measureTable = new Hashtable();
			ProDbAvailableTest queryExecutionTest = new ProDbAvailableTest(arg);
			queryExecutionTest.computeMeasures(measureTable);
		} catch (Exception ee) {

		}
	}

	@Override
	public void freeTest() {
		proDbAvailDDList = new ArrayList();
	}

}
