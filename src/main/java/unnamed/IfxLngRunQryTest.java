/*
 * Reports how many traced SQL statements finished since the last run with an average time above a
 * threshold. It also reports the run time of the one with the highest average and keeps up to ten
 * detail lines per run for IfxLngRunQryTest_DD. The server version is queried once and cached.
 * From then on, a server below 11.5 makes every run return without measures. Each supported run
 * reads the newest sql_finishtime from sysmaster:syssqltrace and stores it in prevRunTime at the
 * end, so the next run only sees statements that finished after it. The first supported run only
 * sets that baseline and reports -5 for both measures.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.commons.lang3.StringUtils;

/*
Informix long running queries, read from sysmaster:syssqltrace.
Only supported on Informix 11.5 and above.
*/

public class IfxLngRunQryTest extends GenericTest {
	// attrs
	private String instance;
	private String user;
	private String pwd = "";
	private String dblocale;
	private String clientlocale = "none";
	/**
	 * Stays true until the first supported run, which only records the finish-time baseline.
	 */
	private boolean isFirstTime = true;
	/**
	 * Threshold compared with st.sql_avgtime; stays 10 when the parameter is missing, "none" or
	 * not numeric.
	 */
	private double elapsedTime = 10;
	private String elapsedTimeStr = "";
	/**
	 * Read by IfxLngRunQryTest_DD; each run appends up to ten lines, and only freeTest replaces it
	 * with an empty list.
	 */
	public ArrayList ifxLongQryDDList = new ArrayList();
	/**
	 * Lower bound on sql_finishtime for the detail query: the newest finish time seen on the
	 * previous run, 0 before any.
	 */
	private double prevRunTime = 0;

	/**
	 * Shared by all instances and filled once from EgTesterInfo; a zero length marks it as not yet
	 * loaded.
	 */
	private static String fieldSep = new String("");
	private static String sync0 = new String("x");

	/**
	 * Set only after the version query succeeds, so the query runs on the first connected run and
	 * is retried after a failure.
	 */
	private boolean isVersionFound = false;
	private boolean isIfx11Pt5AndAbove = false;
	/**
	 * Throttles the unsupported-version message: it is logged when the counter is 0 or above 3,
	 * and the counter is then reset. Tracing 0→1→2→3→4→reset, it logs on runs 1, 5, 9 and so on.
	 */
	private int msgLogCounter = 0;

	/*******************************************************************************
	 * Constructor. Reads the connection parameters and the elapsed time
	 * threshold from the given params.
	 *
	 * @param params
	 *            test parameters
	 *******************************************************************************/
	public IfxLngRunQryTest(String[] params) {
		super(params);
		setMeasureCount(measureCount);
		instance = getValueForParam("instance");
		user = getValueForParam("user");
		pwd = getValueForParam("password");
		dblocale = getValueForParam("dblocale");
		clientlocale = getValueForParam("clientlocale");
		if (dblocale == null) {
			dblocale = "none";
		}
		if (clientlocale == null) {
			clientlocale = "none";
		}

		// The parameter name includes "(seconds)" literally.
		elapsedTimeStr = getValueForParam("elapsed_time(seconds)");
		if ((elapsedTimeStr != null) && (!elapsedTimeStr.equalsIgnoreCase("none"))) {
			try {
				elapsedTime = Double.parseDouble(elapsedTimeStr);
			} catch (NumberFormatException ex) {
				elapsedTime = 10;
			}
		}

		// Checked again inside the lock on sync0 so that only one constructor loads the separator
		// when several run at once.
		if (fieldSep.length() == 0) {
			synchronized (sync0) {
				if (fieldSep.length() == 0) {
					EgTesterInfo egTesterInfo = new EgTesterInfo("agent");
					fieldSep = egTesterInfo.getDDSeparator1();
				}
			}
		}
		this.isNewDynamicInfoTest = true;
	}

	/*******************************************************************************
	 * Computes measures and add them
	 *******************************************************************************/
	@Override
	public void computeMeasures(Hashtable runParamHash) {
		String sql = "";
		Statement stmt = null;
		ResultSet rs = null;

		InformixDbHelper dbhelper = new InformixDbHelper(targetHost, portNo, instance, user, pwd, dblocale,
				clientlocale);
		Connection con = dbhelper.getConnection();

		// Both measures stay 0 when a supported run finds no qualifying rows; -5 marks the
		// baseline run.
		double numOfLongRunQuery = 0;
		double maxElapseTime = 0;
		double currMaxRunTime = 0;

		// Without a connection no measures are added, and isFirstTime and prevRunTime stay as they
		// were.
		if (con == null) {
			logToErrorFile("ERROR",
					entity, "Connection Null for this targetHost " + targetHost + " reportingName :" + reportingName
							+ " Port number " + portNo);
			System.out.println("Informix database connection is null this targetHost " + targetHost
					+ " reportingName :" + reportingName + " Port number " + portNo);
			return;

		}

		try {
			try {
				stmt = con.createStatement();
			} catch (Exception e) {
				e.printStackTrace();
				dbhelper.closeConn(con);
				return;
			}
			// If the version query fails, everything is closed and the method returns with
			// isVersionFound still false, so the next run tries again.
			if (!isVersionFound) {
				ResultSet res = null;
				try {
					res = stmt
							.executeQuery("select DBINFO('version','major'),DBINFO('version','minor') FROM systables WHERE tabid = 1");
					while (res.next()) {
						String major_ver = res.getString(1);
						String minor_ver = res.getString(2);
						String major_verFull = major_ver.trim();
						String minor_verFull = (minor_ver == null) ? "" : minor_ver.trim();
						// Example: major "12" and minor "10" give "12.10", parsed as 12.1, which
						// passes 11.5. A null minor gives "12.", parsed as 12.0. An unparsable
						// string keeps the default 11, which counts as unsupported.
						String informixver = major_verFull + "." + minor_verFull;
						double informix_ver_double = 11;
						try {
							informix_ver_double = Double.parseDouble(informixver);
						} catch (Exception e) {
						}
						if (informix_ver_double >= 11.5) {
							isIfx11Pt5AndAbove = true;
						}
						System.out.println(entity + " Informix version::" + informix_ver_double);
						System.out.println(entity + " Informix isIfx11Pt5AndAbove::" + isIfx11Pt5AndAbove);
					}
				} catch (Exception e) {
					logToErrorFile("Error  :",
							entity + "  Failed to find Informix version"
									+ " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :"
									+ portNo, e.toString());
					dbhelper.closeRs(res);
					dbhelper.closeStmt(stmt);
					dbhelper.closeConn(con);
					return;
				}
				isVersionFound = true;
			}
			rs = null;
			// The return inside the try still passes through finally, so the connection is
			// released.
			if (isVersionFound && (!isIfx11Pt5AndAbove)) {
				// log the unsupported version message only every few runs
				if ((msgLogCounter > 3) || (msgLogCounter == 0)) {
					logToErrorFile("INFO", entity
							+ " support from Informix database version 11.5 and above versions only  : ", "targetHost:"
							+ targetHost + " reportingName :" + reportingName + " Port :" + portNo);
					msgLogCounter = 0;
				}
				msgLogCounter++;
				return;
			}
			System.out.println(entity + " isFirstTime::" + isFirstTime);

			// This newest finish time becomes prevRunTime at the end of the run and is the next
			// run's lower bound.
			sql = "Select max(sql_finishtime) from sysmaster:syssqltrace";
			rs = stmt.executeQuery(sql);
			String maxFinishTime = "";
			while (rs.next()) {
				maxFinishTime = rs.getString(1);
				System.out.println(entity + " maxRunTime::" + maxFinishTime);
			}

			// An empty trace or a non-numeric value leaves currMaxRunTime at 0, so the next run's
			// filter is sql_finishtime>0.0.
			try {
				currMaxRunTime = Double.parseDouble(maxFinishTime);
			} catch (Exception e) {
			}

			System.out.println(entity + " prevRunTime::" + prevRunTime);
			System.out.println(entity + " currMaxRunTime::" + currMaxRunTime);
			if (isFirstTime) {
				numOfLongRunQuery = -5;
				maxElapseTime = -5;
				isFirstTime = false;
			} else {
				StringBuffer sqlBuff = new StringBuffer();
				sqlBuff.append(
						"Select distinct st.sql_id,st.sql_sid,ss.username,st.sql_database,st.sql_avgtime,st.sql_maxtime,st.sql_runtime,");
				sqlBuff.append(
						"st.sql_executions,st.sql_stmtname,st.sql_statement from sysmaster:syssqltrace st, sysmaster:syssessions ss where st.sql_finishtime>"
								+ prevRunTime);
				// elapsedTime is a double here, so a threshold of 10 is written into the SQL as
				// "10.0"; rows come back with the highest average time first.
				sqlBuff.append(" and st.sql_uid=ss.uid and st.sql_avgtime >" + elapsedTime
						+ " order by st.sql_avgtime desc");
				sql = sqlBuff.toString();
				System.out.println(entity + " sql::" + sql);

				String sqlId = "";
				String sessionId = "";
				String userName = "";
				String database = "";
				String run_avgTime = "";
				String max_runTime = "";
				// From here on elapsedTime names the row's sql_runtime string, not the threshold
				// field, which the SQL above already used.
				String elapsedTime = "";
				String executionCount = "";
				String stmtName = "";
				String sqlStmt = "";
				rs = null;
				rs = stmt.executeQuery(sql);

				System.out.println(entity + " numOfLongRunQuery::" + numOfLongRunQuery);
				int rowIndex = 0;
				ArrayList tempList = new ArrayList();
				while (rs.next()) {
					// A null column stays null here, and the null checks below replace it with "-".
					sqlId = StringUtils.trim(rs.getString(1));
					sessionId = StringUtils.trim(rs.getString(2));
					userName = StringUtils.trim(rs.getString(3));
					database = StringUtils.trim(rs.getString(4));
					run_avgTime = StringUtils.trim(rs.getString(5));
					max_runTime = StringUtils.trim(rs.getString(6));
					elapsedTime = StringUtils.trim(rs.getString(7));
					executionCount = StringUtils.trim(rs.getString(8));
					stmtName = StringUtils.trim(rs.getString(9));
					sqlStmt = StringUtils.trim(rs.getString(10));

					// rows are ordered by average time, the first row gives the max
					if (rowIndex == 0) {
						try {
							// Taken from sql_runtime (column 7) of the row with the highest
							// average; a non-numeric value leaves it 0.
							maxElapseTime = Double.parseDouble(elapsedTime);
						} catch (Exception e) {
						}
					}
					if ((sqlId == null) || (sqlId.trim().length() == 0)) {
						sqlId = "-";
					}
					if ((sessionId == null) || (sessionId.trim().length() == 0)) {
						sessionId = "-";
					}
					if ((userName == null) || (userName.trim().length() == 0)) {
						userName = "-";
					}
					if ((database == null) || (database.trim().length() == 0)) {
						database = "-";
					}
					if ((run_avgTime == null) || (run_avgTime.trim().length() == 0)) {
						run_avgTime = "-";
					}
					if ((max_runTime == null) || (max_runTime.trim().length() == 0)) {
						max_runTime = "-";
					}
					if ((elapsedTime == null) || (elapsedTime.trim().length() == 0)) {
						elapsedTime = "-";
					}
					if ((executionCount == null) || (executionCount.trim().length() == 0)) {
						executionCount = "-";
					}
					if ((stmtName == null) || (stmtName.trim().length() == 0)) {
						stmtName = "-";
					}
					if ((sqlStmt == null) || (sqlStmt.trim().length() == 0)) {
						sqlStmt = "-";
					}

					// Fields in order: sql id, session, user, database, average time, run time,
					// executions, statement name, statement text.
					String ddlineInfo = sqlId + fieldSep + sessionId + fieldSep + userName + fieldSep + database
							+ fieldSep + run_avgTime + fieldSep + elapsedTime + fieldSep + executionCount + fieldSep
							+ stmtName + fieldSep + sqlStmt;
					System.out.println(entity + " ddLine::" + ddlineInfo);
					// Every qualifying row is counted, including those past the tenth, so the
					// count can exceed the number of detail lines.
					numOfLongRunQuery += 1;
					tempList.add(ddlineInfo);
					rowIndex++;
				}
				// keep at most 10 detailed diagnosis lines
				for (int l = 0; (l < tempList.size()) && (l != 10); l++) {
					String line = (String) tempList.get(l);
					// Appended rather than replaced: lines from earlier runs remain until
					// freeTest.
					ifxLongQryDDList.add(line);
				}
			}
			ArrayList measureInfo = new ArrayList();
			measureInfo.add(new Double(numOfLongRunQuery));
			measureInfo.add(new Double(maxElapseTime));
			System.out.println(entity + " numOfLongRunQuery::" + numOfLongRunQuery);
			System.out.println(entity + " maxElapseTime::" + maxElapseTime);
			System.out.println(entity + " measureList::" + measureInfo);
			// Two values for the whole instance: the count of long-running statements and
			// maxElapseTime.
			addNewMeasure(measureInfo);

			// Reached only when nothing above threw; after an exception the old cutoff stays, so
			// the next run looks again from it.
			prevRunTime = currMaxRunTime;
		} catch (Exception e) {
			logToErrorFile("Error  :",
					entity + " ComputeMeasures() exception while uploading targetHost:" + targetHost
							+ " reportingName :" + reportingName + " Port :" + portNo, e.toString());
			e.printStackTrace();
		}

		finally {
			dbhelper.closeRs(rs);
			dbhelper.closeStmt(stmt);
			dbhelper.closeConn(con);

		}
		dbhelper.closeConn(con);
	}

	/**
	 * Replaces the detail list with an empty one; IfxLngRunQryTest_DD reads whichever list is
	 * current when it runs.
	 */
	@Override
	public void freeTest() {
		this.ifxLongQryDDList = new ArrayList();
	}

	/**
	 * Runs four collections five seconds apart using the command-line arguments as test
	 * parameters; the first supported run only sets the baseline.
	 */
	public static void main(String[] args) {
		IfxLngRunQryTest ifxLongRun = new IfxLngRunQryTest(args);
		int k = 0;
		while (k < 4) {
			Hashtable hs1 = new Hashtable();
			ifxLongRun.computeMeasures(hs1);
			k++;
			try {
				Thread.sleep(5 * 1000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
