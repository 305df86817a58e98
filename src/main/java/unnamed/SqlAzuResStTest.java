/*
 * Reports resource usage figures for each Azure SQL database in dbList as nine measures per
 * database. Each run first checks the server version through the first database and stops unless
 * it is 12 or later. Then, for each database, it opens a connection and queries
 * sys.dm_db_resource_stats for the newest sample. It parses columns 2 to 10 into doubles and
 * passes them to addNewMeasure when flag is true. Connections, statements and result sets are
 * closed per database, and a failure on one database is logged before the loop moves on.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class SqlAzuResStTest extends AzureBase {
	ArrayList dbList = null;
	/**
	 * Read at the start of each run to decide whether the version query is made; nothing in this
	 * class clears it.
	 */
	private boolean checkSqlAzureVersion = true;
	private int msgLogCounter = 0;
	/**
	 * Once a version of 12 or more is seen this stays true for later runs, since nothing here sets
	 * it back to false.
	 */
	private boolean isValidSqlAzureVersion = false;

	public SqlAzuResStTest(String[] args) {
		super(args);
		// Nine values per database, in the order the query's columns 2 to 10 are added below.
		setMeasureCount(9);
		dbList = new ArrayList();
		dbList = getDBList(isMultipleDB);
	}

	/**
	 * Method computeMeasures of SqlAzuResStTest
	 * 
	 */
	@Override
	public void computeMeasures(Hashtable oldValues) {
		debugComputeMeasures(oldValues, true);
	}

	/**
	 * Collects the measures; they are only reported when flag is set.
	 * 
	 * @param oldValues
	 * @param flag
	 */
	public void debugComputeMeasures(Hashtable oldValues, boolean flag) {

		// top 1 with order by end_time desc keeps only the newest sample. dtu_used is dtu_limit
		// times the largest of the CPU, data IO and log write percentages, divided by 100, with
		// nulls counted as 0. For example, limit 100 and percentages 30, 45 and 10 give 100*45/100
		// = 45.0.
		String query = "select  top 1 end_time as 'maximum_end_time', avg_cpu_percent AS 'Average CPU Utilization In Percent',"
				+ "avg_data_io_percent AS 'Average Data IO In Percent',"
				+ " avg_log_write_percent AS 'Average Log Write Utilization In Percent',"
				+ "avg_memory_usage_percent AS 'Average Memory Usage In Percent',"
				+ " xtp_storage_percent as 'In_memory_storage_usage',"
				+ "dtu_limit as 'Current_DTU_Limit' , ISNULL(dtu_limit, 0)*ISNULL((SELECT MAX(v) FROM "
				+ "(VALUES (avg_cpu_percent), (avg_data_io_percent), (avg_log_write_percent)) AS value(v)), 0) / 100.0  as  "
				+ "dtu_used, max_worker_percent,max_session_percent "
				+ "from sys.dm_db_resource_stats order by end_time desc;";

		try {
			if (checkSqlAzureVersion) {
				if (dbList == null || dbList.size() <= 0) {
					logToErrorFile("Error  :", entity,
							"Failed to find the SQL Azure version detail for targetHost:" + targetHost + " reportingName :"
									+ reportingName + " Port :" + portNo);
					return;
				}
				// The version is read through the first database only and is taken to hold for the
				// whole server.
				String dbName = (String) dbList.get(0);
				ArrayList outPut = new ArrayList();
				outPut = getSqlAzureVersion(dbName, this.reportingName + ":" + this.targetHost + ":" + this.portNo);
				if (outPut != null && outPut.size() > 0) {
					// The first element must be a Double; a value of 12.0 or higher marks the
					// server as supported.
					double dver = (Double) outPut.get(0);
					if (dver >= 12) {
						isValidSqlAzureVersion = true;
					}
				}
			}
			if (isValidSqlAzureVersion == false) {
				// Logs on the first unsupported run and then every fourth. The counter goes 0
				// (log) to 1; at 1, 2 and 3 the run passes silently; at 4 it logs and restarts at
				// 1.
				if (msgLogCounter > 3 || msgLogCounter == 0) {
					logToErrorFile("INFO", entity + " will run SQL AZURE VERSION 12 and above only ",
							"targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
					msgLogCounter = 0;
				}
				msgLogCounter++;
				return;
			}

			Connection conn = null;
			Statement stmt = null;
			ResultSet rset = null;

			// Iterating through all databases to collect their resource stats
			for (int i = 0; i < dbList.size(); i++) {
				try {
					String dbName = (String) dbList.get(i);
					conn = getSqlAzureConnection(dbName);
					if (conn == null) {
						logToErrorFile("ERROR:", entity, " connection is null for targetHost :"
								+ this.targetHost + " reportingName :" + this.reportingName + " Port :" + this.portNo
								+ " Instance : " + this.instance);
						// On the last database, return and continue both end the loop; the finally
						// block still runs for this iteration.
						if (i == dbList.size() - 1) {
							return;
						} else {
							continue;
						}
					}
					try {
						stmt = conn.createStatement();
					} catch (Exception e) {
						logToErrorFile("ERROR:", entity + " Failed to Create Statement targetHost :"
								+ this.targetHost + " reportingName :" + this.reportingName + " Port :" + this.portNo
								+ " Instance : " + this.instance, e.toString());

						closeStmt(stmt);
						closeConn(conn);
						if (i == dbList.size() - 1) {
							return;
						} else {
							continue;
						}
					}
					double avg_cpu_percent = 0;
					double avg_data_io_percent = 0;
					double avg_log_write_percent = 0;
					double avg_memory_usage_percent = 0;
					double xtp_storage_percent = 0;
					double dtu_limi = 0;
					double dtu_used = 0;
					double max_worker_percent = 0;
					double max_session_percent = 0;

					int rowCount = 0;

					// Column 1, end_time, only orders the rows and is not read here.
					rset = stmt.executeQuery(query);
					while (rset.next()) {
						avg_cpu_percent = getDoubleValue(rset.getString(2));
						avg_data_io_percent = getDoubleValue(rset.getString(3));
						avg_log_write_percent = getDoubleValue(rset.getString(4));
						avg_memory_usage_percent = getDoubleValue(rset.getString(5));
						xtp_storage_percent = getDoubleValue(rset.getString(6));
						dtu_limi = getDoubleValue(rset.getString(7));
						dtu_used = getDoubleValue(rset.getString(8));
						max_worker_percent = getDoubleValue(rset.getString(9));
						max_session_percent = getDoubleValue(rset.getString(10));

						ArrayList values = new ArrayList();
						values.add(new Double(avg_cpu_percent));
						values.add(new Double(avg_data_io_percent));
						values.add(new Double(avg_log_write_percent));
						values.add(new Double(avg_memory_usage_percent));
						values.add(new Double(xtp_storage_percent));
						values.add(new Double(dtu_limi));
						values.add(new Double(dtu_used));
						values.add(new Double(max_worker_percent));
						values.add(new Double(max_session_percent));

						this.printOut("DBNAME : " + dbName + " and its measure : " + values);
						if (flag) {
							addNewMeasure(dbName, values);
						}
						rowCount++;
					}
					// When the query returned at least one row, the values of the last row are
					// passed to addNewMeasure once more for the same database.
					if (rowCount > 0) {
						ArrayList values = new ArrayList();
						values.add(new Double(avg_cpu_percent));
						values.add(new Double(avg_data_io_percent));
						values.add(new Double(avg_log_write_percent));
						values.add(new Double(avg_memory_usage_percent));
						values.add(new Double(xtp_storage_percent));
						values.add(new Double(dtu_limi));
						values.add(new Double(dtu_used));
						values.add(new Double(max_worker_percent));
						values.add(new Double(max_session_percent));

						if (flag) {
							addNewMeasure(dbName, values);
						}
					}
				} catch (Exception e) {
					logToErrorFile("Error :", this.entity + " computeMeasures targetHost :" + this.targetHost
							+ " reportingName :" + this.reportingName + " Port :" + this.portNo + " Instance : "
							+ this.instance, e.toString());
					e.printStackTrace();
				} finally {
					closeRs(rset);
					closeStmt(stmt);
					closeConn(conn);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error :", this.entity + " computeMeasures targetHost :" + this.targetHost
					+ " reportingName :" + this.reportingName + " Port :" + this.portNo + " Instance : "
					+ this.instance, e.toString());
		}
	}

	public static void main(String[] args) {
		// Runs one collection from the command line with flag false, so values are printed but not
		// reported.
		new SqlAzuResStTest(args).debugComputeMeasures(new Hashtable(), false);
	}

}
