/*
 * Runs one Tibero connectivity probe on its own thread, which the constructor starts at once. It
 * builds a thin JDBC URL from the owning TibSqlNetTest's host, port and SID, connects, runs the
 * configured query and counts the rows. Results go straight into the test's public fields:
 * availability values, response times in seconds and the row count. done is set true once run
 * finishes normally or catches an Exception, so the polling thread can stop waiting. Error text
 * from a failure is kept in tibSqlNetDDString for the test to collect.
 */
package unnamed;

import com.tmax.tibero.jdbc.ext.TbDataSource;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class TibSqlNetHelper extends Thread {

	/**
	 * Polled by TibSqlNetTest.checkForTimeout; set true only after run has written its results or
	 * given up.
	 */
	public boolean done = false;

	private TibSqlNetTest test = null;
	/**
	 * Stays empty unless newConnection or run caught an exception, in which case it holds that
	 * exception's stack-trace text.
	 */
	public String tibSqlNetDDString = "";

	public TibSqlNetHelper(TibSqlNetTest tst) {
		this.test = tst;
		// Starting here means the test's host, port, SID, credentials and query must already be
		// set before this object is built.
		this.start();
	}

	public void run() {
		Statement stmt = null;
		ResultSet rset = null;
		Connection conn = null;

		StringBuffer sb = new StringBuffer();
		sb.append("jdbc:tibero:thin:@");
		sb.append(this.test.targetHost);
		sb.append(":");
		sb.append(this.test.portNo);
		sb.append(":");
		sb.append(this.test.tibSid);
		// For host h, port 8629 and SID s this yields jdbc:tibero:thin:@h:8629:s.
		String str = sb.toString();

		try {
			long connStartTime = System.currentTimeMillis();
			try {
				conn = newConnection(str, this.test.username, this.test.password);
			} catch (Exception ex) {
				this.test.connAvailability = 0.0D;
				this.test.connRespTime = -5.0D;
				this.done = true;
			}
			// newConnection catches its own failures and returns null, so most failed connects end
			// here rather than in the catch above.
			if (conn == null) {
				this.done = true;
				return;
			}
			long connEndTime = 0L;
			long stmtStartTime = 0L;
			long stmtEndTime = 0L;

			if (conn != null) {
				this.test.connAvailability = 100.0D;
				connEndTime = System.currentTimeMillis();
				// Milliseconds become seconds; a 1250 ms connect gives 1.25.
				this.test.connRespTime = ((connEndTime - connStartTime) / 1000.0D);

				// The query timer starts before createStatement and stops before the rows are
				// walked, so queryRespTime covers statement creation and execution only.
				stmtStartTime = System.currentTimeMillis();
				stmt = conn.createStatement();
				if (stmt != null) {
					rset = stmt.executeQuery(this.test.tibQuery);
				}
			}

			if (rset != null) {
				this.test.noOfRecords = 0;
				this.test.queryAvailability = 100.0D;

				stmtEndTime = System.currentTimeMillis();
				this.test.queryRespTime = ((stmtEndTime - stmtStartTime) / 1000.0D);

				try {
					// A failure while walking the rows resets the count to 0 but leaves
					// queryAvailability at 100.
					while (rset.next()) {
						this.test.noOfRecords += 1;
					}
				} catch (Exception e) {
					this.test.noOfRecords = 0;
				}
			} else {
				this.test.queryAvailability = -5.0D;
				this.test.queryRespTime = -5.0D;
			}

			// Overall availability is 100 only when both the connection and the query succeeded.
			if ((this.test.connAvailability == 100.0D) && (this.test.queryAvailability == 100.0D))
				this.test.availability = 100.0D;
			else {
				this.test.availability = 0.0D;
			}
			closeRs(rset);
			closeStmt(stmt);
			closeConn(conn);
			long connCompleteTime = System.currentTimeMillis();
			if (this.test.availability == 100.0D) {
				// Measured from before the connect to after all closes; start 1000 and completion
				// 3400 give 2.4.
				double d1 = (connCompleteTime - connStartTime) / 1000.0D;
				this.test.totRespTime = d1;
			} else {
				this.test.totRespTime = -5.0D;
			}
			this.done = true;
		} catch (Exception e) {
			// Exceptions from createStatement or executeQuery land here, and fields set before the
			// failure keep the values they were given.
			System.out.println("TibSqlNetTest failed " + e.toString() + " " + str + " " + this.test.username);

			closeRs(rset);
			closeStmt(stmt);
			closeConn(conn);
			this.done = true;
			this.tibSqlNetDDString = EgInstallInfo.getStackTraceAsString(e);

		}

	}

	private void closeRs(ResultSet rset1) {
		if (rset1 != null) {
			try {
				rset1.close();
				rset1 = null;
			} catch (Exception e) {
			}
		}
	}

	private void closeStmt(Statement stmt) {
		if (stmt != null) {
			try {
				stmt.close();
				stmt = null;
			} catch (Exception ex) {
				ex.printStackTrace();
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	private void closeConn(Connection conn) {
		if (conn != null) {
			try {
				conn.close();
				conn = null;
			} catch (Exception ex) {
				ex.printStackTrace();
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	/**
	 * Returns null instead of throwing when the driver fails; a failed attempt that took 60 s or
	 * more also prints a stuck message.
	 */
	private Connection newConnection(String url, String username, String password) throws SQLException {
		Connection con = null;
		long stuckTime = 0L;
		long startTime = System.currentTimeMillis();
		try {
			TbDataSource dataSource = new TbDataSource();
			dataSource.setURL(url);
			dataSource.setUser(username);
			dataSource.setPassword(password);

			return dataSource.getConnection();
		} catch (Exception ex) {
			System.out.println("Error  while getting connection for TIBERO SQLNET Test..." + ex.getMessage());
			this.tibSqlNetDDString = EgInstallInfo.getStackTraceAsString(ex);
			long endTime = System.currentTimeMillis();
			if (endTime - startTime >= 60000L) {
				stuckTime = endTime;
				System.out.println("TIBERO SQLNET  test got stuck while getting connection...");
			}
		}
		return con;
	}
}
