/*
 * Collects SQL Azure memory-grant activity for each database and turns it into four measures plus
 * three detail tables. Each run first looks up the server version through the first listed
 * database and stops unless the version is 12 or higher. It then connects to every database in
 * dbList, runs one query joining memory grants, requests, SQL text and sessions, and folds each
 * row into running maxima and three sorted detail lists. The maxima go to addNewMeasure when
 * addMeasures is true, and the lists are stored by database name in memDDTbl, costDDTbl and
 * waitDDTbl for the detail class to read.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class SqlAzuMemGrTest extends AzureBase {
	/**
	 * Database names to query, filled by getDBList in the constructor; the first entry is also
	 * used for the version lookup.
	 */
	ArrayList dbList = null;
	Hashtable memDDTbl = new Hashtable();
	Hashtable costDDTbl = new Hashtable();
	Hashtable waitDDTbl = new Hashtable();
	private boolean checkSqlAzureVersion = true;
	private int msgLogCounter = 0;
	/**
	 * Only ever set to true, so once a version of 12 or more has been seen, later runs keep
	 * passing even if a later lookup returns nothing.
	 */
	private boolean isValidSqlAzureVersion = false;

	public SqlAzuMemGrTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		dbList = new ArrayList();
		dbList = getDBList(isMultipleDB);
		needAgentlessDD = true;
	}

	/**
	 * Passes true so the computed values are reported through addNewMeasure.
	 */
	public void computeMeasures(Hashtable cachedInfo) {
		debugComputeMeasures(cachedInfo, true);
	}

	public void freeTest() {
		memDDTbl = new Hashtable();
		costDDTbl = new Hashtable();
		waitDDTbl = new Hashtable();
	}

	/**
	 * With addMeasures false, as main passes, everything is computed and printed but no measures
	 * are reported.
	 */
	public void debugComputeMeasures(Hashtable cachedInfo, boolean addMeasures) {
		// Keeps only grants requested in the last five minutes with wait_time_ms above zero; the
		// row reader below depends on this column order, reading columns 2-4, 8-13, 15, 17, 18 and
		// 24-27 by position.
		String sql = "SELECT db_name(s.dbid) DbName, se.login_name, se.host_name, se.program_name, m.session_id,"
			+ "m.request_id,m.dop, m.request_time, m.grant_time , m.requested_memory_kb, m.granted_memory_kb, "
			+ "m.required_memory_kb, m.used_memory_kb, m.max_used_memory_kb, m.query_cost, m.timeout_sec, "
			+ "m.wait_order, m.wait_time_ms, m.plan_handle , m.ideal_memory_kb, m.used_worker_count, "
			+ "m.max_used_worker_count,r.blocking_session_id, r.wait_type, r.cpu_time , r.total_elapsed_time, s.text\u00a0" +								" FROM sys.dm_exec_query_memory_grants m inner join sys.dm_exec_requests r on m.session_id=r.session_id and m.request_id=r.request_id "
			+							
																													"cross apply sys.dm_exec_sql_text (m.plan_handle) s left join sys.dm_exec_sessions se on m.session_id=se.session_id " 
			+							
																													"where\u00a0 m.request_time > DateADD(mi, -5, Current_TimeStamp) and m.wait_time_ms>0;";

		try {
			if (checkSqlAzureVersion) {
				if ((dbList == null) || (dbList.size() <= 0)) {
					logToErrorFile(
						"Error  :", entity, "Failed to find the SQL Azure version detail for"
						+ " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);

					return;

				}

				String dbName = (String) dbList.get(0);
				ArrayList sqlAzureVersionResultList = new ArrayList();

				sqlAzureVersionResultList = getSqlAzureVersion(dbName, reportingName + ":" + targetHost + ":" + portNo);

				// The test only runs against SQL Azure version 12 and above
				if (sqlAzureVersionResultList != null && sqlAzureVersionResultList.size() > 0) {
					// The first element is the version as a Double; for example 11.0 leaves the
					// flag false and 12.0 sets it.
					Double sqlVersionNumber = (Double) sqlAzureVersionResultList.get(0);
					if (sqlVersionNumber >= 12.0) {
						isValidSqlAzureVersion = true;
					}
				}
			}

			if (!isValidSqlAzureVersion) {
				// Logs on the first skipped run and then every fourth: the counter goes 1, 2, 3,
				// 4, and at 4 it logs, resets to 0 and increments back to 1.
				if (msgLogCounter > 3 || msgLogCounter == 0) {
					logToErrorFile(
						"INFO", entity + " will run SQL AZURE VERSION" + " 12 and above only ", "targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
					msgLogCounter = 0;
				}

				msgLogCounter++;

				return;

			}

			Connection conn = null;
			Statement stmt = null;
			ResultSet rs = null;

			String dbName = null;
			int columnCount = 0;

			// Each database is handled on its own; an exception in the loop body is logged and the
			// loop moves on.
			for (int i = 0; i < dbList.size(); i++) {
				try {
					dbName = (String) dbList.get(i);

					conn = getSqlAzureConnection(dbName);

					if (conn == null) {
						logToErrorFile(
							"ERROR:", entity, " connection is null" + " for targetHost :" + targetHost
							+ " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance);
						// A missing connection skips to the next database, but on the last one the
						// method returns before the final printouts.
						if (i != dbList.size() - 1)
						{
							continue;
						} else {
							return;
						}
					}

					try {
						stmt = conn.createStatement();
					} catch (Exception e) {
						logToErrorFile(
							"ERROR:", entity + " Failed to Create Statement" + " targetHost :" + targetHost
							+ " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance, e.toString());
						closeStmt(stmt);
						closeConn(conn);
						if (i != dbList.size() - 1)
						{
							continue;

						} else {
							return;
						}
					}

					rs = stmt.executeQuery(sql);

					

					columnCount = rs.getMetaData().getColumnCount();
					printOut("Column count : " + columnCount);

					ArrayList memTempList = new ArrayList();
					ArrayList waitTempList = new ArrayList();
					ArrayList costTempList = new ArrayList();

					// Maxima start at zero, so a database with no matching grants reports 0 for
					// all four measures.
					double maxUsedMemory = 0;
					double maxWaitTime = 0;
					double maxQueryCost = 0;
					double totalCount = 0;

					while (rs.next()) {
						String login_name = rs.getString(2); 
						String program_name = rs.getString(4);
						String host_name = rs.getString(3);
						String request_time = rs.getString(8); 
						String grant_time = rs.getString(9); 
						String requested_memory = rs.getString(10); 
						String granted_memory = rs.getString(11); 
						String required_memory = rs.getString(12); 
						
						// The raw used-memory string, possibly null, is kept for the detail line
						// while the parsed copy feeds the maximum.
						String good_mem_used_kb = rs.getString(13); 
						String mem_used_kb = good_mem_used_kb;
						// Null or empty numeric columns count as 0; a non-numeric value makes
						// parseDouble throw, which drops that whole database for this run.
						if ((mem_used_kb == null) || (mem_used_kb.equals(""))) {
							mem_used_kb = "0";
						}
						double memUsedKb = Double.parseDouble(mem_used_kb);
						
						
						String cost = rs.getString(15);
						if ((cost == null) || (cost.equals(""))) {
							cost = "0";
						}
						double queryCost = Double.parseDouble(cost);
						
						String wait_order = rs.getString(17); 
						
						String Wait_time = rs.getString(18);
						if ((Wait_time == null) || (Wait_time.equals(""))) {
							Wait_time = "0";
						}
						double waitTimemS = Double.parseDouble(Wait_time);
						String wait_type = rs.getString(24); 
						String cpu_time = rs.getString(25); 
						String elapsed_time = rs.getString(26);
						String sql_text = rs.getString(27);
						
						
						
						// For example, rows using 100 and 250 KB leave maxUsedMemory at 250.
						if (maxUsedMemory < memUsedKb) {
							maxUsedMemory = memUsedKb;
						}
						
						if (maxWaitTime < waitTimemS) {
							maxWaitTime = waitTimemS;
						}

						if (maxQueryCost < queryCost) {
							maxQueryCost = queryCost;
						}
						// Layout: indexes 0-8 are raw strings, 9 used memory, 10 query cost, 11
						// wait order, 12 wait time, 13-16 wait type, CPU time, elapsed time and
						// SQL text; the sort keys below are 9, 10 and 12.
						ArrayList memTempLine = new ArrayList();
						memTempLine.add(login_name); 
						memTempLine.add(program_name);
						memTempLine.add(host_name);
						memTempLine.add(request_time); 
						memTempLine.add(grant_time); 
						memTempLine.add(requested_memory); 
						memTempLine.add(granted_memory); 
						memTempLine.add(required_memory); 
						
						memTempLine.add(good_mem_used_kb); 
						
						memTempLine.add(new Double(memUsedKb)); 
						memTempLine.add(new Double(queryCost)); 
						
						memTempLine.add(wait_order); 
						
						memTempLine.add(new Double(waitTimemS)); 
						memTempLine.add(wait_type); 
						memTempLine.add(cpu_time); 
						memTempLine.add(elapsed_time);
						memTempLine.add(sql_text); 
					
						
						// Sort the detail lines by used memory, query cost and wait time
						addToSortedList(memTempList, 9, memTempLine, 0.0); 
						addToSortedList(costTempList, 10, memTempLine, 0.0); 
						addToSortedList(waitTempList, 12, memTempLine, 0.0); 
						totalCount++;
					}

					// The finally block closes these again, so they are also released when an
					// exception skips this point.
					closeRs(rs);
					closeStmt(stmt);
					closeConn(conn);

					ArrayList measureList = new ArrayList();
					// Measure order is count, maximum used memory, maximum wait time, maximum
					// query cost.
					measureList.add(new Double(totalCount));
					measureList.add(new Double(maxUsedMemory));
					measureList.add(new Double(maxWaitTime));
					measureList.add(new Double(maxQueryCost));

					printOut("DbName : " + dbName + " and it's measures : " + measureList);
					if (addMeasures) {
						addNewMeasure(dbName, measureList);
					}
					
					// A database with no rows stores no entry, so any earlier entry for it stays
					// until freeTest replaces the tables.
					if (memTempList.size() > 0) {
						memDDTbl.put(dbName, convertArrayToDDString(memTempList));
					}

					if (costTempList.size() > 0) {
						costDDTbl.put(dbName, convertArrayToDDString(costTempList));
					}

					if (waitTempList.size() > 0) {
						waitDDTbl.put(dbName, convertArrayToDDString(waitTempList));
					}
				} catch (Exception e) {
					logToErrorFile(
						"Error :", entity + " computeMeasures" + " targetHost :" + targetHost + " reportingName :" + reportingName
						+ " Port :" + portNo + " Instance : " + instance, e.toString());
					e.printStackTrace();
				} finally {
					closeRs(rs);
					closeStmt(stmt);
					closeConn(conn);
				}

				
			}

			

			printOut("Final mem DD table is : " + memDDTbl);
			
			printOut("Final cost DD table is : " + costDDTbl);
			
			printOut("Final wait DD table is : " + waitDDTbl);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) {
		new SqlAzuMemGrTest(args).debugComputeMeasures(new Hashtable(), false);
	}
}
