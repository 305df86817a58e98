/*
 * Collects Oracle top-SQL and availability detail rows for an Oracle RAC SQL*Net test and uploads
 * them through the inherited addLine and uploadResults calls. ResponseTime_dd is the entry for
 * top-SQL. It first probes the instance version once per test object, then either hands off to
 * New_response_time_dd (version 9 and later) or runs the older query itself. Both top-SQL paths
 * fetch up to ten statements, look up their full text by address, and emit one fieldSep-joined
 * line per statement that has text. Availability_dd copies lines already prepared on the test
 * object. The uploadStatus field is shared and overwritten by every upload.
 */
package unnamed;

import com.eg.IniFile;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class OraRacSqlNetTest_DD extends EgTest_DD {

	/**
	 * Holds the result of the most recent uploadResults call from any of the three methods;
	 * nothing here reads it except the check right after each upload.
	 */
	boolean uploadStatus = false;
	/**
	 * Ordering happens inside the subquery and ROWNUM < 11 is applied outside it, so the result is
	 * the ten heaviest non-SYS/SYSTEM statements by disk reads, then rows processed, then buffer
	 * gets.
	 */
	private static String q1 = "SELECT * FROM "
			+ "(SELECT address,username parsing_user,executions,loads, DISK_READS, BUFFER_GETS, ROWS_PROCESSED from v$sqlarea a, dba_users b where a.PARSING_USER_ID = b.user_id and b.username NOT IN ('SYS','SYSTEM') "
			+ "order by DISK_READS desc, ROWS_PROCESSED desc, BUFFER_GETS desc, username) WHERE ROWNUM < 11";
	/**
	 * q2, a quoted comma-separated address list and q3 are joined into one IN query. Ordering by
	 * piece makes each address's text fragments arrive in sequence, which the concatenation loops
	 * rely on.
	 */
	private static String q2 = "SELECT sql_text,address from v$sqltext WHERE address IN ( ";
	private static String q3 = ") ORDER BY piece";

        /**
         * Joins v$sqlarea with per-address sums of cpu_cost and io_cost from v$sql_plan; nvl turns
         * missing costs into 0. The inner join on address drops statements that have no plan rows.
         * The time columns are divided by 1000 in SQL, so they arrive already scaled.
         */
        private static String nq1="SELECT * FROM (SELECT /*+ordered USE_hash(a c) */ b.username parsing_user,a.executions,a.loads,a.DISK_READS,a.BUFFER_GETS,a.ROWS_PROCESSED,(a.cpu_time/1000) \"cpu_time\",(a.elapsed_time/1000) \"Execution_time\",c.cpu_cost,c.io_cost,a.address from sys.v_$sqlarea a,dba_users b,(select sum(cpu_cost) cpu_cost,sum(io_cost) io_cost,address from (select /*+RULE*/ nvl(cpu_cost,0) cpu_cost,nvl(io_cost,0) io_cost, address from v$sql_plan) sp group by address) c where a.PARSING_USER_ID = b.user_id and  a.address=c.address and b.username NOT IN ('SYS','SYSTEM')" ;
    /**
     * Closes the subquery opened in nq1 and keeps at most ten rows. Without an ORDER BY supplied
     * from the ini file, these are simply the first ten rows returned.
     */
    private static String nq12 = ")WHERE ROWNUM < 11";

	public OraRacSqlNetTest_DD(String description) {
		super(description);
	}

 	/**
 	 * Top-SQL path for version 9 and later; normally reached from ResponseTime_dd. Any failure
 	 * before output is built returns without uploading anything.
 	 */
 	public void New_response_time_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest testObj) {
		OraRacSqlNetTest sqlNetTest = (OraRacSqlNetTest) testObj;
                String JobName = "";
                String testName = "";
                // A non-positive availability means the target is down, so no query is attempted
                // and nothing is uploaded.
                if (sqlNetTest.availability <= 0)
                {
                        return;
                }

                // optional extra clause (e.g. ORDER BY) appended to the top-SQL query
                String oraSnapQuery = "";
                try {
                        // A read failure is only printed and the query runs without the extra
                        // clause.
                        IniFile ini = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
                        oraSnapQuery = ini.getValue("AGENT_TEST_DEFINITIONS", "OraRacSqlNetTestOrderbyClause");
                } catch (Exception e) {
                        System.out.println("Exception in OraRacSqlNetTest_DD. reading eg_tests.ini");
                        oraSnapQuery = "";
                }
                // A null from the ini lookup is treated like an absent clause so the concatenation
                // below never inserts the text "null".
                if (oraSnapQuery == null)
                        oraSnapQuery = "";
               // The ini clause lands after nq1's WHERE conditions and before the closing
               // parenthesis, so an ORDER BY there sorts the inner rows before ROWNUM trims them
               // to ten.
               String topQuery = nq1 + oraSnapQuery + nq12;

		Connection con = null;
		Statement stmt = null;
		ResultSet rs = null;

		String oQuery = "";

		try {
			// Loads the Oracle thin driver class so DriverManager can resolve the jdbc:oracle:thin
			// URL.
			Class.forName("oracle.jdbc.driver.OracleDriver");
			String url;
			// Service-name form uses @//host:port/service; otherwise the SID form @host:port:sid
			// is used. portNo supplies the port.
			if (sqlNetTest.service) {
				url = new String("jdbc:oracle:thin:@//" + targetHost + ":"
						+ portNo + "/" + sqlNetTest.serviceName);
			} else {
				url = new String("jdbc:oracle:thin:@" + targetHost + ":"
						+ portNo + ":" + sqlNetTest.oraSid);
			}

			// If the connection fails, the catch below has nothing open yet and returns silently,
			// with no upload.
			con = DriverManager.getConnection(url, sqlNetTest.userName,
					sqlNetTest.userPasswd);
		}

		catch (Exception oxe) {
			try {
				if (stmt != null)
					stmt.close();
			} catch (Exception ex) {
			}

			try {
				if (con != null)
					con.close();
			} catch (Exception ex) {
			}
			return;
		}

		try {
			int ix = 0;
			ArrayList addresses = new ArrayList();
			ArrayList users = new ArrayList();
			ArrayList executions = new ArrayList();
			ArrayList loads = new ArrayList();
			ArrayList diskReads = new ArrayList();
			ArrayList bufferGets = new ArrayList();
			ArrayList rowsProcessed = new ArrayList();
                        ArrayList cpuTimes = new ArrayList();
                        ArrayList execTimes = new ArrayList();
                        ArrayList cpuCosts = new ArrayList();
                        ArrayList ioCosts = new ArrayList();
                        ArrayList sqlTexts = new ArrayList();

			stmt = con.createStatement();
			rs = stmt.executeQuery(topQuery);

			// Every list gets one entry per row, so one index refers to the same statement across
			// all lists.
			while (rs.next()) {
				addresses.add(rs.getString("address"));
				users.add(rs.getString("parsing_user"));
				executions.add(rs.getString("executions"));
				loads.add(rs.getString("loads"));
				diskReads.add(rs.getString("disk_reads"));
				bufferGets.add(rs.getString("buffer_gets"));
				rowsProcessed.add(rs.getString("rows_processed"));
                                cpuTimes.add(rs.getString("cpu_time"));
                                execTimes.add(rs.getString("Execution_time"));
                                cpuCosts.add(rs.getString("cpu_cost"));
                                ioCosts.add(rs.getString("io_cost"));
			}

			rs.close();

			int elements = addresses.size();
			// With no top statements the method returns without calling uploadResults.
			if (elements == 0) {
				try {
					if (stmt != null)
						stmt.close();
				} catch (Exception e) {
				}

				try {
					if (con != null)
						con.close();
				} catch (Exception e) {
				}
				return;
			}
			// For addresses A1 and A2 this builds 'A1','A2', giving WHERE address IN ( 'A1','A2')
			// ORDER BY piece.
			String arg = "";
			for (ix = 0; ix < elements; ix++) {
				arg += "'" + ((String) addresses.get(ix)) + "'";
				if (ix != elements - 1)
					arg += ",";
			}

			if (arg.trim().length() == 0) {
				try {
					if (stmt != null)
						stmt.close();
				} catch (Exception e) {
				}

				try {
					if (con != null)
						con.close();
				} catch (Exception e) {
				}
				return;
			}

			oQuery = q2 + arg + q3;

			try {
				// Reuses the same Statement, which is safe because the first ResultSet was already
				// closed.
				rs = stmt.executeQuery(oQuery);

			} catch (Exception jno) {
				jno.printStackTrace();
				try {
					if (stmt != null)
						stmt.close();
				} catch (Exception e) {
				}

				try {
					if (con != null)
						con.close();
				} catch (Exception e) {
				}
				return;
			}

			// SQL text comes in pieces; join them per address
			Hashtable hLocal = new Hashtable();

			try {

				// Column 1 is sql_text and column 2 is address. Pieces "SELECT * " then "FROM t"
				// for one address become "SELECT * FROM t".
				while (rs.next()) {
					String strValue = rs.getString(1);
					String strKey = rs.getString(2);
					String strttemp = (String) hLocal.get(strKey);
					if (strttemp == null)
						hLocal.put(strKey, strValue);
					else
						hLocal.put(strKey, strttemp + strValue);
				}
				rs.close();
			} catch (Exception jno) {
				jno.printStackTrace();
				try {
					if (stmt != null)
						stmt.close();
				} catch (Exception e) {
				}

				try {
					if (con != null)
						con.close();
				} catch (Exception e) {
				}

				return;
			}

			for (int jx = 0; jx < elements; jx++) {
				// Rows are appended in top-query order; addresses with no joined text get an empty
				// entry, so sqlTexts index lx stays in line with users, diskReads and the other
				// lists read by the same index.
				String strValue = (String) hLocal.get((String) addresses.get(jx));
				if (strValue == null)
					strValue = "";
				sqlTexts.add(strValue);
			}

			// The connection is released before the output lines are built, so the formatting loop
			// holds no database resources.
			stmt.close();
			rs = null;
			stmt = null;
			con.close();
			con = null;

			int nElements = sqlTexts.size();

			// Statements whose text was not found are skipped, so fewer than ten lines may be
			// added.
			for (int lx = 0; lx < nElements; lx++) {
				String strTemp = (String) sqlTexts.get(lx);
				if (strTemp == null)
					continue;
				if (strTemp.length() == 0)
					continue;
				// Eleven fields are produced in order: user, disk reads, buffer gets, loads,
				// executions, rows processed, cpu time, execution time, cpu cost, io cost, SQL
				// text. A null or non-numeric time or cost value makes parseDouble throw, which
				// ends in the catch below and skips the upload.
				addLine(users.get(lx) + fieldSep + diskReads.get(lx) + fieldSep + bufferGets.get(lx) + fieldSep + loads.get(lx) + fieldSep + executions.get(lx) + 
                                fieldSep + rowsProcessed.get(lx) + fieldSep +round(Double.parseDouble((String)cpuTimes.get(lx)),4)+ fieldSep + round(Double.parseDouble((String)execTimes.get(lx)),4) + fieldSep +
                                round(Double.parseDouble((String)cpuCosts.get(lx)),4) + fieldSep + round(Double.parseDouble((String)ioCosts.get(lx)),4) + fieldSep + strTemp);

			}

		} catch (Exception oco) {
			// Closes whatever is still open in reverse order of opening. Each close has its own
			// try so one failure does not prevent the others.
			if (rs != null)
				try {
					rs.close();
				} catch (Exception je) {
				}
			if (stmt != null)
				try {
					stmt.close();
				} catch (Exception je) {
				}
			if (con != null)
				try {
					con.close();
				} catch (Exception je) {
				}
			oco.printStackTrace();
			return;
		}

		try {

			// Upload is reached only if every query and line succeeded.
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
				return;
			}
		} catch (Exception e) {

			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
		return;
	}

	/**
	 * Entry for top-SQL: decides the database version, then either delegates or runs the q1 query.
	 * That query has no cpu or cost data.
	 */
	public void ResponseTime_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime, String state,
			EgTest testObj) {

		OraRacSqlNetTest sqlNetTest = (OraRacSqlNetTest) testObj;

		Connection con = null;
		Statement stmt = null;
		ResultSet rs = null;
		String strTemp = "";
		if (sqlNetTest.availability <= 0)
		{
			return;
		}

		// The version is probed only while foundVersion is false on the test object. Later calls
		// reuse the cached isSql9 flag without an extra connection.
		if (!sqlNetTest.foundVersion) {
			try {
				Class.forName("oracle.jdbc.driver.OracleDriver");
				String url;
				if (sqlNetTest.service) {
					url = new String("jdbc:oracle:thin:@//" + targetHost
							+ ":" + portNo + "/" + sqlNetTest.serviceName);
				} else {
					url = new String("jdbc:oracle:thin:@" + targetHost + ":"
							+ portNo + ":" + sqlNetTest.oraSid);
				}

				con = DriverManager.getConnection(url, sqlNetTest.userName,
						sqlNetTest.userPasswd);
			}

			catch (Exception oxe) {
				oxe.printStackTrace();
				try {
					if (stmt != null)
						stmt.close();
				} catch (Exception ex) {
				}

				try {
					if (con != null)
						con.close();
				} catch (Exception ex) {
				}
				return;
			}

			try {
				stmt = con.createStatement();
				rs = stmt.executeQuery("select version from v$instance");
				// A null version leaves foundVersion false, so the check below prints a message
				// and returns, and the probe is retried on the next call.
				if (rs != null && rs.next()) {
					String version = rs.getString("version");
					if (version != null) {
						sqlNetTest.foundVersion = true;
						if (version.startsWith("6") || version.startsWith("7")
								|| version.startsWith("8")) {
							sqlNetTest.isSql9 = false;
						} else
							sqlNetTest.isSql9 = true;
					}
				}

				rs.close();
				rs = null;
				stmt.close();
				stmt = null;
				con.close();
				con = null;
			} catch (Exception e) {
				System.out
						.println("OraRacSqlNetTest - Failed to find version for "
								+ reportingName);
				e.printStackTrace();
				try {
					if (rs != null)
						rs.close();
				} catch (Exception e1) {
				}
				try {
					if (stmt != null)
						stmt.close();
				} catch (Exception e1) {
				}
				try {
					if (con != null)
						con.close();
				} catch (Exception e1) {
				}
				return;
			}
		}

		if (!sqlNetTest.foundVersion) {
			System.out.println("did not find version for Oracle!!!!");
			return;
		}

		// Oracle 9 and later: query that also reports cpu/io figures
		if (sqlNetTest.isSql9) {

			// New_response_time_dd opens its own connection; the probe connection above is already
			// closed.
			New_response_time_dd(methodName, measureName, targetHost, reportingName,
					portNo, siteName, info, msmtHost, msmtTime, state, testObj);
			return;
		}

		// Separate connection for the pre-9 query, since the probe connection was closed after
		// reading the version.
		try {
			Class.forName("oracle.jdbc.driver.OracleDriver");
			String url;
			if (sqlNetTest.service) {
				url = new String("jdbc:oracle:thin:@//" + targetHost + ":"
						+ portNo + "/" + sqlNetTest.serviceName);
			} else {
				url = new String("jdbc:oracle:thin:@" + targetHost + ":"
						+ portNo + ":" + sqlNetTest.oraSid);
			}

			con = DriverManager.getConnection(url, sqlNetTest.userName,
					sqlNetTest.userPasswd);
		}

		catch (Exception oxe) {
			try {
				if (stmt != null)
					stmt.close();
			} catch (Exception ex) {
			}

			try {
				if (con != null)
					con.close();
			} catch (Exception ex) {
			}
			return;
		}

		try {
			int ix = 0;
			ArrayList addresses = new ArrayList();
			ArrayList users = new ArrayList();
			ArrayList executions = new ArrayList();
			ArrayList loads = new ArrayList();
			ArrayList diskReads = new ArrayList();
			ArrayList bufferGets = new ArrayList();
			ArrayList rowsProcessed = new ArrayList();
            ArrayList cpuTimes = new ArrayList();
            ArrayList execTimes = new ArrayList();
            ArrayList cpuCosts = new ArrayList();
            ArrayList ioCosts = new ArrayList();
            ArrayList sqlTexts = new ArrayList();

			stmt = con.createStatement();
			rs = stmt.executeQuery(q1);

			while (rs.next()) {
				addresses.add(rs.getString("address"));
				users.add(rs.getString("parsing_user"));
				executions.add(rs.getString("executions"));
				loads.add(rs.getString("loads"));
				diskReads.add(rs.getString("disk_reads"));
				bufferGets.add(rs.getString("buffer_gets"));
				rowsProcessed.add(rs.getString("rows_processed"));
                                // The "-" placeholders keep this line at the same eleven fields as
                                // the version 9 layout, just without cpu and cost values.
                                cpuTimes.add("-");
                                execTimes.add("-");
                                cpuCosts.add("-");
                                ioCosts.add("-");
			}

			rs.close();

			// As in the newer path, an empty result returns without any upload.
			int elements = addresses.size();
			if (elements == 0) {
				try {
					if (stmt != null)
						stmt.close();
				} catch (Exception e) {
				}

				try {
					if (con != null)
						con.close();
				} catch (Exception e) {
				}
				return;
			}
			String arg = "";
			for (ix = 0; ix < elements; ix++) {
				arg += "'" + ((String) addresses.get(ix)) + "'";
				if (ix != elements - 1)
					arg += ",";
			}

			if (arg.trim().length() == 0) {
				try {
					if (stmt != null)
						stmt.close();
				} catch (Exception e) {
				}

				try {
					if (con != null)
						con.close();
				} catch (Exception e) {
				}
				return;
			}

			String aoQuery = q2 + arg + q3;

			try {
				rs = stmt.executeQuery(aoQuery);

			} catch (Exception jno) {
				jno.printStackTrace();
				try {
					if (stmt != null)
						stmt.close();
				} catch (Exception e) {
				}

				try {
					if (con != null)
						con.close();
				} catch (Exception e) {
				}
				return;
			}

			// SQL text comes in pieces; join them per address
			Hashtable hLocal = new Hashtable();

			try {

				while (rs.next()) {
					String strValue = rs.getString(1);
					String strKey = rs.getString(2);
					String strttemp = (String) hLocal.get(strKey);
					if (strttemp == null)
						hLocal.put(strKey, strValue);
					else
						hLocal.put(strKey, strttemp + strValue);
				}
				rs.close();
			} catch (Exception jno) {
				jno.printStackTrace();
				try {
					if (stmt != null)
						stmt.close();
				} catch (Exception e) {
				}

				try {
					if (con != null)
						con.close();
				} catch (Exception e) {
				}

				return;
			}

			// Addresses without joined text get an empty string, which the output loop then skips.
			for (int jx = 0; jx < elements; jx++) {
				String strValue = (String) hLocal.get((String) addresses.get(jx));
				if (strValue == null)
					strValue = "";
				sqlTexts.add(strValue);
			}

			stmt.close();
			rs = null;
			stmt = null;
			con.close();
			con = null;

			int nElements = sqlTexts.size();

			for (int lx = 0; lx < nElements; lx++) {
				String strTemp1 = (String) sqlTexts.get(lx);
				if (strTemp1 == null)
					continue;
				if (strTemp1.length() == 0)
					continue;

				// Same field order as New_response_time_dd, but values are emitted unrounded and
				// the four timing and cost fields are literally "-".
				addLine(users.get(lx) + fieldSep + diskReads.get(lx) + fieldSep + bufferGets.get(lx) +fieldSep + loads.get(lx) + fieldSep + executions.get(lx) + 
				fieldSep + rowsProcessed.get(lx) + fieldSep + cpuTimes.get(lx) + fieldSep + execTimes.get(lx) + fieldSep + cpuCosts.get(lx) + fieldSep +
				ioCosts.get(lx) + fieldSep + strTemp1);
			}

		} catch (Exception oco) {
			if (rs != null)
				try {
					rs.close();
				} catch (Exception je) {
				}
			if (stmt != null)
				try {
					stmt.close();
				} catch (Exception je) {
				}
			if (con != null)
				try {
					con.close();
				} catch (Exception je) {
				}
			oco.printStackTrace();
			return;
		}

		// Upload failures are printed and written to the error log rather than propagated.
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
				return;
			}
		} catch (Exception e) {

			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

	}

	/**
	 * Emits availability detail rows that were already built on the test object. This path makes
	 * no database call.
	 */
	public void Availability_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime, String state,
			EgTest testObj) {
		String strTemp = "";
		OraRacSqlNetTest sqlNetTest = (OraRacSqlNetTest) testObj;
		// A null or empty list returns before any upload.
		if (sqlNetTest.racSqlNetAvaDDList == null || sqlNetTest.racSqlNetAvaDDList.size() == 0)
			return;
		try {
			for (int i = 0; i < sqlNetTest.racSqlNetAvaDDList.size(); i++) {
				strTemp = (String) sqlNetTest.racSqlNetAvaDDList.get(i);
				System.out.println("[OraRacSqlNetTest_DD] strTemp====>"
						+ strTemp);
				// Null or empty entries are skipped so no blank line is added.
				if(strTemp != null && strTemp.length() > 0)
					addLine((String) sqlNetTest.racSqlNetAvaDDList.get(i));
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		// Runs even if the loop above threw partway through, uploading whatever lines were added
		// before the failure.
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
				return;
			}
		} catch (Exception e) {

			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

}
