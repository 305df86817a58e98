/*
 * Samples Tibero system wait events on each computeMeasures call and reports the change since the
 * previous call. The constructor reads credentials, SID and a comma-separated list of event names
 * to exclude. Each run connects through TbDataSource and reads cumulative wait counts, timeouts
 * and time waited from v$system_event for non-idle classes. It stores them by event name in
 * prevSysWtHash for the next run. Only events present in both samples yield a measure, so the
 * first run reports nothing.
 */
package unnamed;

import com.tmax.tibero.jdbc.ext.TbDataSource;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class TibSysWaitTest extends GenericTest {

	private String tibSid = "";
	private String username = "";
	private String password = "";

	/**
	 * Stays null when exclude is absent or "none"; names are trimmed and matched case-sensitively
	 * by ArrayList.contains.
	 */
	private ArrayList excludeInfo = null;

	/**
	 * Maps event name to a list of three Doubles (total waits, total timeouts, time waited) from
	 * the last run that reached the end of the query.
	 */
	private Hashtable prevSysWtHash = new Hashtable();

	public TibSysWaitTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		this.username = getValueForParam("username");
		this.password = getValueForParam("password");
		this.tibSid = getValueForParam("tibero_sid");

		String excludeStr = getValueForParam("exclude");

		if ((this.username == null) || (this.username.equalsIgnoreCase("NULL")) || (this.username.equalsIgnoreCase("none")))
			this.username = "";
		if ((this.password == null) || (this.password.equalsIgnoreCase("NULL")) || (this.password.equalsIgnoreCase("none")))
			this.password = "";
		if ((this.tibSid == null) || (this.tibSid.equalsIgnoreCase("NULL")) || (this.tibSid.equalsIgnoreCase("none"))) {
			this.tibSid = "";
		}
		if ((excludeStr != null) && (!excludeStr.equalsIgnoreCase("none"))) {
			// For "a, b ,c" the list becomes a, b and c.
			StringTokenizer stk = new StringTokenizer(excludeStr, ",");
			this.excludeInfo = new ArrayList();
			while (stk.countTokens() > 0)
				this.excludeInfo.add(stk.nextToken().trim());
		}
	}

	public void computeMeasures(Hashtable dataHash) {
		Connection conn = null;
		Statement stmt = null;
		ResultSet rset = null;

		try {
			String url = "jdbc:tibero:thin:@" + "" + this.targetHost + ":" + this.portNo + ":" + this.tibSid;
			System.out.println("URL::" + url);
			TbDataSource dataSource = new TbDataSource();
			dataSource.setURL(url);
			dataSource.setUser(this.username);
			dataSource.setPassword(this.password);

			System.out.println("Bef Connection");
			try {
				// A failed connect is only printed here; the null check below logs and returns
				// without touching prevSysWtHash, so the next run compares against an older
				// sample.
				conn = dataSource.getConnection();
			} catch (Exception e2) {
				e2.printStackTrace();
			}

			if (conn == null) {
				logToErrorFile(
						"Error  :",
						this.entity,
						new StringBuffer().append("Connection is null targetHost:").append(this.targetHost).append(" reportingName :").append(this.reportingName).append(" Port :").append(this.portNo).append(" SID :").append(this.tibSid).toString());

				return;
			}
			try {
				stmt = conn.createStatement();
			} catch (Exception e0) {
				logToErrorFile(
						"Error :",
						new StringBuffer().append(this.entity).append(" Failed to Create Statement targetHost:").append(this.targetHost).append(" reportingName :").append(this.reportingName).append(" Port :").append(this.portNo).append(" SID :").append(this.tibSid).toString(),
						e0.toString());

				e0.printStackTrace();
				closeConn(conn);
				return;
			}
			Hashtable currentSysWtHash = new Hashtable();

			String queryStmt = "Select name, Total_waits,Total_timeouts,Time_waited from v$system_event where CLASS<>'STAT_CLASS_IDLE' order by Time_waited desc";
			rset = stmt.executeQuery(queryStmt);
			System.out.println(new StringBuffer().append(this.entity).append(" queryStmt::").append(queryStmt).append(" targetHost:").append(this.targetHost).append(" reportingName :").append(this.reportingName).append(" Port :").append(this.portNo).append(" SID :").append(this.tibSid).toString());

			while (rset.next()) {
				String name = rset.getString(1);
				// Rows with a null or empty event name are skipped.
				if ((name == null) || (name.length() == 0)) {
					continue;
				}
				double totWaits = rset.getDouble(2);
				double totTimeouts = rset.getDouble(3);
				double timeWaited = rset.getDouble(4);

				if ((this.excludeInfo != null) && (this.excludeInfo.size() > 0) && (this.excludeInfo.contains(name))) {
					continue;
				}
				// Index order 0, 1, 2 must match the reads from prevSysWtALHash and curSysWtALHash
				// below.
				ArrayList sysWtALHash = new ArrayList();
				sysWtALHash.add(new Double(totWaits));
				sysWtALHash.add(new Double(totTimeouts));
				sysWtALHash.add(new Double(timeWaited));
				currentSysWtHash.put(name, sysWtALHash);
			}
			// The finally block closes these again; closing an already closed JDBC object has no
			// effect.
			closeRs(rset);
			closeStmt(stmt);
			closeConn(conn);

			// Measures are deltas, so they are only reported once a previous sample exists.
			if ((currentSysWtHash != null) && (currentSysWtHash.size() > 0) && (this.prevSysWtHash != null) && (this.prevSysWtHash.size() > 0)) {
				for (Enumeration e = currentSysWtHash.keys(); e.hasMoreElements();) {
					String name = (String) e.nextElement();
					ArrayList curSysWtALHash = (ArrayList) currentSysWtHash.get(name);
					ArrayList prevSysWtALHash = (ArrayList) this.prevSysWtHash.get(name);
					// An event seen for the first time is skipped now but stored for the next
					// run's comparison.
					if (prevSysWtALHash == null) {
						continue;
					}
					double waitsDiff = 0.0D;
					double timeoutsDiff = 0.0D;
					double timeWaitedDiff = 0.0D;
					double avgWait = 0.0D;

					double prevTotWaits = 0.0D;
					double prevTotTimeouts = 0.0D;
					double prevTimeWaited = 0.0D;
					double curTotWaits = 0.0D;
					double curTotTimeouts = 0.0D;
					double curTimeWaited = 0.0D;

					prevTotWaits = ((Double) prevSysWtALHash.get(0)).doubleValue();
					prevTotTimeouts = ((Double) prevSysWtALHash.get(1)).doubleValue();
					prevTimeWaited = ((Double) prevSysWtALHash.get(2)).doubleValue();

					curTotWaits = ((Double) curSysWtALHash.get(0)).doubleValue();
					curTotTimeouts = ((Double) curSysWtALHash.get(1)).doubleValue();
					curTimeWaited = ((Double) curSysWtALHash.get(2)).doubleValue();

					waitsDiff = getDiff(curTotWaits, prevTotWaits);
					timeoutsDiff = getDiff(curTotTimeouts, prevTotTimeouts);
					timeWaitedDiff = getDiff(curTimeWaited, prevTimeWaited);

					// Time waited is divided by 1000 before averaging and reporting.
					timeWaitedDiff /= 1000.0D;

					// Average wait is time per wait; a scaled time difference of 5.0 over 20 waits
					// gives 0.25, and zero waits gives 0.
					if (timeWaitedDiff > 0.0D)
						if (waitsDiff > 0.0D)
							avgWait = timeWaitedDiff / waitsDiff;
						else
							avgWait = 0.0D;
					if (timeWaitedDiff < 0.0D) {
						avgWait = -5.0D;
					}
					if (Double.isNaN(avgWait)) {
						avgWait = 0.0D;
					}
					// round returns a String, which is parsed back into a double.
					double temp = Double.parseDouble(round(avgWait, 4));
					avgWait = temp;

					double report_waitsDiff = waitsDiff < 0.0D ? -5.0D : waitsDiff;
					double report_timeoutsDiff = timeoutsDiff < 0.0D ? -5.0D : timeoutsDiff;
					double report_avgWait = avgWait < 0.0D ? -5.0D : avgWait;
					double report_timeWaited = timeWaitedDiff < 0.0D ? -5.0D : timeWaitedDiff;

					ArrayList measureSub = new ArrayList();
					measureSub.add(new Double(report_waitsDiff));
					measureSub.add(new Double(report_timeoutsDiff));
					measureSub.add(new Double(report_avgWait));
					measureSub.add(new Double(report_timeWaited));
					// Each measure is keyed by event name and holds waits, timeouts, average wait
					// and time waited in that order.
					addNewMeasure(name, measureSub);
				}
			}
			// Replaced after every run that reaches this point, including the first, so the second
			// run is the first to report.
			this.prevSysWtHash = ((Hashtable) currentSysWtHash.clone());
		} catch (Exception e1) {
			e1.printStackTrace();
			logToErrorFile(
					"Error  :",
					new StringBuffer().append(this.entity).append(" ComputeMeasures() exception while uploading targetHost:").append(this.targetHost).append(" reportingName :").append(this.reportingName).append(" Port :").append(this.portNo).append(" SID :").append(this.tibSid).toString(),
					e1.toString());
		} finally {
			closeRs(rset);
			closeStmt(stmt);
			closeConn(conn);
		}
	}

	/**
	 * Returns 0 when prev is negative or the counter dropped, e.g. cur 10 and prev 50; otherwise
	 * cur - prev, so prev 50 and cur 80 give 30.
	 */
	private double getDiff(double cur, double prev) {
		double result = 0.0D;
		if (!((prev >= 0.0D) && (cur >= prev))) {
			return 0.0D;
		}
		result = cur - prev;

		if (result < 0.0D) {
			result = -5.0D;
		}
		return result;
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
	 * Runs a single sample from the command-line arguments; one call alone reports no measures.
	 */
	public static void main(String[] args) {
		Hashtable dataHash = new Hashtable();

		TibSysWaitTest objTest = new TibSysWaitTest(args);

		objTest.computeMeasures(dataHash);
	}
}
