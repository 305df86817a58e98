package unnamed;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;

/**
 * Oracle side of the index fragmentation tests (OraIndexFragTest, OraRacIndexFragTest): holds one
 * connection, gathers statistics for a table on a worker thread bounded by a timeout, and reads
 * the fragmentation rows into counts and detail lines.
 */
public class OraIndexFragHelper extends EgTest {
	boolean executionFlag = false;
	boolean debug = false;
	Connection conn = null;
	Statement stmt = null;
	CallableStatement cstmt = null;
	ResultSet rs = null;
	private static final String ORACLE_DRIVER = "oracle.jdbc.driver.OracleDriver";

	/**
	 * Tries one connection with the given driver, URL and properties. Returns the open connection,
	 * or null when it cannot be made; the caller closes it.
	 */
	public Connection checkIndexFragConnection(String driver, String connString, Properties props) {
		Connection testConn = null;
		try {
			Class.forName(driver);
			testConn = DriverManager.getConnection(connString, props);
			if (debug)
				System.out.println("OraIndexFragHelper: connection check succeeded for " + connString);
		} catch (Exception e) {
			System.out.println("OraIndexFragHelper: connection check failed for " + connString + " " + e.getMessage());
			if (debug)
				e.printStackTrace();
			testConn = null;
		}
		return testConn;
	}

	/**
	 * Opens the connection used by the later calls. Returns false when it cannot be opened.
	 */
	public boolean setConnection(String connString, String userName, String passWord) {
		try {
			Class.forName(ORACLE_DRIVER);
			Properties props = new Properties();
			props.put("user", userName);
			props.put("password", passWord);
			conn = DriverManager.getConnection(connString, props);
			if (debug)
				System.out.println("OraIndexFragHelper: Database Connection Established Successfully " + connString);
			stmt = conn.createStatement();
		} catch (Exception e) {
			System.out.println("OraIndexFragHelper: Database Connection Failed " + connString);
			logToErrorFile("ERROR:", "OraIndexFragHelper : Database Connection Failed " + connString, e.toString());
			if (debug)
				e.printStackTrace();
			releaseConnection();
			return false;
		}
		return true;
	}

	/**
	 * Closes the result set, the statements and the connection. Running statements are cancelled
	 * first so that a worker thread still in a query is stopped.
	 */
	public void releaseConnection() {
		if (debug)
			System.out.println("OraIndexFragHelper: release Connection called");
		if (rs != null) {
			try {
				rs.close();
			} catch (Exception ignored) {
			}
			rs = null;
		}
		if (cstmt != null) {
			try {
				cstmt.cancel();
			} catch (Exception ignored) {
			}
			try {
				cstmt.close();
			} catch (Exception ignored) {
			}
			cstmt = null;
		}
		if (stmt != null) {
			try {
				stmt.cancel();
			} catch (Exception ignored) {
			}
			try {
				stmt.close();
			} catch (Exception ignored) {
			}
			stmt = null;
		}
		if (conn != null) {
			try {
				conn.close();
			} catch (Exception ignored) {
			}
			conn = null;
		}
	}

	/**
	 * Returns the names of the tables that the schema owns, or null when they cannot be read.
	 */
	public ArrayList getListOfTables(String schemaName) {
		if (conn == null || schemaName == null)
			return null;
		ArrayList tables = new ArrayList();
		PreparedStatement pstmt = null;
		ResultSet tableRs = null;
		try {
			pstmt = conn.prepareStatement("select table_name from dba_tables where owner = ?");
			pstmt.setString(1, schemaName.trim().toUpperCase());
			tableRs = pstmt.executeQuery();
			while (tableRs.next()) {
				String table = tableRs.getString(1);
				if (table != null && table.length() > 0)
					tables.add(table);
			}
		} catch (Exception e) {
			logToErrorFile("ERROR", "OraIndexFragHelper getListOfTables for schema " + schemaName, e.toString());
			if (debug)
				e.printStackTrace();
			return null;
		} finally {
			if (tableRs != null) {
				try {
					tableRs.close();
				} catch (Exception ignored) {
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (Exception ignored) {
				}
			}
		}
		if (debug)
			System.out.println("OraIndexFragHelper: tables of schema " + schemaName + " : " + tables);
		return tables;
	}

	/**
	 * Gathers the statistics of schema.table (and of its indexes when needIndexFrag) on a worker
	 * thread, waiting at most timeout ms. executionFlag tells the caller whether it completed.
	 */
	public void executeThread(String schema, String table, String estFactor, long timeout, double highLimit, double veryHighLimit, boolean needIndexFrag) {
		executionFlag = false;
		RunThread t = new RunThread(schema, table, estFactor, needIndexFrag);
		if (debug)
			System.out.println("OraIndexFragHelper: executeThread RunThread created for " + schema + "." + table);
		try {
			monitorThread(t, schema + "." + table, timeout);
		} catch (Exception e) {
			if (debug)
				System.out.println("OraIndexFragHelper: Exception while monitoring the statistics of " + schema + "." + table);
			e.printStackTrace();
		}
		if (!executionFlag) {
			System.out.println("OraIndexFragHelper: Execution flag is false for " + schema + "." + table);
			logToErrorFile("OraIndexFragHelper", " Failed to estimate statistics for ", schema + "." + table);
		}
	}

	/**
	 * Starts the worker and waits for it in steps of up to 10 seconds until it ends or maxTimeout
	 * passes. A timed out or failed worker has its statement cancelled and throws.
	 */
	protected boolean monitorThread(RunThread t, String object, long maxTimeout) throws Exception {
		t.start();
		long startTime = System.currentTimeMillis();
		long currentTimeout = 0;
		if (debug)
			System.out.println("OraIndexFragHelper: Monitoring Thread for timeout started at " + new Date());
		while (t.isAlive() && currentTimeout < maxTimeout) {
			long sleep = maxTimeout - currentTimeout;
			if (sleep > 10000)
				sleep = 10000;
			try {
				t.join(sleep);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			currentTimeout = System.currentTimeMillis() - startTime;
			if (debug && t.isAlive())
				System.out.println("OraIndexFragHelper: Execution for " + object + " still alive " + new Date());
		}
		boolean exiting = false;
		String message = "";
		if (t.isAlive()) {
			exiting = true;
			message = (t.status == RunThread.ERR) ? " timed out with exception." : " timed out.";
		} else if (t.status == RunThread.SUCCESS) {
			if (debug)
				System.out.println("OraIndexFragHelper: Execution for " + object + " completed successfully in " + currentTimeout + " ms.");
		} else if (t.status == RunThread.ERR) {
			exiting = true;
			message = " got done with exception.";
		} else {
			exiting = true;
			message = " aborted without exception";
		}
		if (exiting) {
			executionFlag = false;
			try {
				if (cstmt != null)
					cstmt.cancel();
			} catch (Exception ase) {
				ase.printStackTrace();
			}
			t.interrupt();
			System.out.println("Error: Thread " + message);
			logToErrorFile("ERROR", entity, "Object " + object + message);
			throw new Exception("Thread " + message);
		}
		executionFlag = true;
		return executionFlag;
	}

	class RunThread extends Thread {
		protected static final int UNSET = 0;
		protected static final int SUCCESS = 1;
		protected static final int ERR = -1;
		protected int status = UNSET;
		String schema = "";
		String table = "";
		String estFactor = "";
		boolean cascade = true;

		RunThread(String schema, String table, String estFactor, boolean cascade) {
			this.schema = schema;
			this.table = table;
			this.estFactor = estFactor;
			this.cascade = cascade;
		}

		public void run() {
			try {
				if (conn == null) {
					System.out.println("OraIndexFragHelper:RunThread:run() connection is null ");
					status = ERR;
					return;
				}
				estimateStatistics(schema, table, estFactor, cascade);
				status = SUCCESS;
			} catch (Exception e) {
				logToErrorFile("ERROR", entity, "Exception while estimating statistics for " + schema + "." + table + "  " + e.toString());
				e.printStackTrace();
				status = ERR;
			}
		}
	}

	/**
	 * Estimates the statistics of one table with the given sample percentage; a factor that is
	 * not a number leaves the percentage to Oracle.
	 */
	private void estimateStatistics(String schema, String table, String estFactor, boolean cascade) throws Exception {
		Double percent = null;
		try {
			if (estFactor != null && estFactor.trim().length() > 0)
				percent = new Double(Double.parseDouble(estFactor.trim()));
		} catch (Exception e) {
			percent = null;
		}
		String call = "begin DBMS_STATS.GATHER_TABLE_STATS(ownname => ?, tabname => ?, estimate_percent => ?, cascade => "
				+ (cascade ? "TRUE" : "FALSE") + "); end;";
		if (debug)
			System.out.println("OraIndexFragHelper: estimating statistics for " + schema + "." + table + " sample " + percent);
		try {
			cstmt = conn.prepareCall(call);
			cstmt.setString(1, schema.trim().toUpperCase());
			cstmt.setString(2, table.trim().toUpperCase());
			if (percent == null)
				cstmt.setNull(3, java.sql.Types.NUMERIC);
			else
				cstmt.setDouble(3, percent.doubleValue());
			cstmt.execute();
		} finally {
			if (cstmt != null) {
				try {
					cstmt.close();
				} catch (Exception ignored) {
				}
				cstmt = null;
			}
		}
	}

	/**
	 * Runs the fragmentation query (owner, table, index, percentage). Returns three lists: [0] the
	 * number of objects in the high band [highLimit, veryHighLimit) and in the very high band
	 * (>= veryHighLimit), as Doubles; [1] the detail lines of the high band; [2] those of the very
	 * high band. Returns null when the query fails.
	 */
	public ArrayList[] getFragmentationStatistics(String query, String fieldSep, double highLimit, double veryHighLimit, boolean needIndexFrag) {
		if (conn == null)
			return null;
		ArrayList[] result = new ArrayList[3];
		ArrayList counts = new ArrayList();
		ArrayList highList = new ArrayList();
		ArrayList veryHighList = new ArrayList();
		int high = 0;
		int veryHigh = 0;
		try {
			if (stmt == null)
				stmt = conn.createStatement();
			if (debug)
				System.out.println("OraIndexFragHelper: getFragmentationStatistics query " + query + " " + new Date());
			rs = stmt.executeQuery(query);
			while (rs.next()) {
				String owner = rs.getString(1);
				String tableName = rs.getString(2);
				String indexName = rs.getString(3);
				String fragText = rs.getString(4);
				double fragPercent = -5;
				try {
					fragPercent = Double.parseDouble(fragText);
				} catch (Exception ig) {
					fragPercent = -5;
				}
				if (owner == null || owner.length() == 0)
					owner = "-";
				if (tableName == null || tableName.length() == 0)
					tableName = "-";
				if (indexName == null || indexName.length() == 0)
					indexName = "-";
				String fragValue = (fragPercent == -5) ? "-" : round(fragPercent, 2);
				String details = null;
				if (needIndexFrag)
					details = owner + fieldSep + tableName + fieldSep + indexName + fieldSep + fragValue;
				else
					details = owner + fieldSep + tableName + fieldSep + fragValue;
				if (fragPercent >= highLimit && fragPercent < veryHighLimit) {
					high++;
					highList.add(details);
				} else if (fragPercent >= veryHighLimit) {
					veryHigh++;
					veryHighList.add(details);
				}
			}
			counts.add(new Double(high));
			counts.add(new Double(veryHigh));
			result[0] = counts;
			result[1] = highList;
			result[2] = veryHighList;
		} catch (Exception e) {
			logToErrorFile("ERROR", "OraIndexFragHelper getFragmentationStatistics", e.toString());
			e.printStackTrace();
			result = null;
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ignored) {
				}
				rs = null;
			}
		}
		return result;
	}
}
