/*
 * Measures the Sybase procedure cache hit ratio and gathers the cached procedures that use the
 * most memory. The constructor reads connection and tuning parameters, settles the character set,
 * password-encryption flag and debug flag, and builds both SQL queries once. Each computeMeasures
 * call may first resolve the server's character set, then opens a connection and one statement and
 * runs the hit-ratio query, reporting its values as the measure. Only when that query produced
 * rows does it run the detail query, whose rows are appended to the public ddList.
 * SybMonProcCacheTest_DD reads ddList afterwards, and freeTest replaces it with an empty list.
 */
package unnamed;

import com.sybase.jdbcx.SybConnection;
import com.sybase.jdbcx.SybStatement;

import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Class SybMonProcCacheTest
 * 
 */
public class SybMonProcCacheTest extends GenericTest {
	private String user, passwd,ddRowcount;
	private String s_debug = "false";
	private boolean isDebug = false;
	private String driver = "com.sybase.jdbc4.jdbc.SybDriver";
	/**
	 * Value reported when the measure block throws; it starts at -1, becomes -5 in passive mode,
	 * and is read only inside the passive branch of computeMeasures.
	 */
	private double defValue = -1;
	private static final int i_measureCount = 1;
	/**
	 * Rows of the detail query, each eight column values joined with "~!~"; computeMeasures only
	 * appends, so rows build up across runs until freeTest swaps in a new list.
	 */
	public ArrayList ddList = new ArrayList();;
	private String testQuery = "";
	private String ddQuery = "";
	/**
	 * Stays true until a server character set lookup returns a non-empty name, so a failed lookup
	 * is retried on the next computeMeasures call.
	 */
	private boolean isFirstTime = true;
	private String defaultCharSet = "iso_1";
	private String charSet = "";
	private String encryptPassword = "";
	private boolean isCharsetProcNeeded = false; 
	/**
	 * constructor
	 * 
	 */
	public SybMonProcCacheTest(String[] commandline) {
		super(commandline);
		setMeasureCount(i_measureCount);

		user = getValueForParam("user");
		passwd = getValueForParam("password");
		ddRowcount = getValueForParam("dd_row_count");
		s_debug = getValueForParam("isdebug");
		this.charSet = getValueForParam("charset");
		this.encryptPassword = getValueForParam("encrypt_password");
		// A missing, blank, "NULL" or "none" charset falls back to iso_1 and marks that the
		// server's own character set must be looked up.
		if ((this.charSet == null) || (this.charSet.trim().length() == 0)
				|| (this.charSet.equalsIgnoreCase("NULL"))
				|| (this.charSet.equalsIgnoreCase("none"))) {
			this.charSet = this.defaultCharSet;
			this.isCharsetProcNeeded = true;
		}

		// Only "y", "yes" or "true" (case-insensitive) turns password encryption on. Every other
		// value, including null, gives "false".
		if ((this.encryptPassword != null)
				&& ((this.encryptPassword.trim().equalsIgnoreCase("y"))
				|| (this.encryptPassword.trim().equalsIgnoreCase("yes") || this.encryptPassword.trim().equalsIgnoreCase("true"))))
			this.encryptPassword = "true";
		else {
			this.encryptPassword = "false";
		}
		try {
			// Boolean(String) yields true only for "true" in any case; null or any other text,
			// such as "yes", gives false.
			isDebug = new Boolean(s_debug).booleanValue();
		} catch (Exception e) {
			e.printStackTrace();
			isDebug = false;
		}

		
		// default setting
		if (ddRowcount == null || ddRowcount.length() == 0)
			ddRowcount = "10";
		if (this.isPassive) {
			defValue = -5;
		}

		StringBuffer temp = new StringBuffer();
		// Hit ratio is the share of procedure requests that needed no load, e.g. 200 requests with
		// 20 loads gives (200 - 20) * 100 / 200 = 90.
		temp.append("select Proc_hit_ratio = ( Requests - Loads ) * 100 / Requests from monProcedureCache ");
		
		StringBuffer tempDD = new StringBuffer();

		// The dd_row_count text goes straight into set rowcount and rows are sorted by MemUsageKB
		// descending, so with the default of 10 only the ten largest cached objects by memory come
		// back.
		tempDD.append(" set rowcount " + ddRowcount + " select ObjectID, ");
		tempDD.append("  OwnerUID, DBID,DBName, ");
		tempDD.append("  MemUsageKB, ObjectName,  ");
		tempDD.append(" ObjectType, OwnerName  ");
		tempDD.append("  from monCachedProcedures order by MemUsageKB desc  ");

		testQuery = temp.toString();
		ddQuery = tempDD.toString();

	}// end constructor

	/**
	 * destructor
	 * 
	 */
	public void freeTest() {
		// Dropping the old list keeps rows from an earlier run from being reported again.
		ddList = new ArrayList();
	}// end destructor

	/**
	 * compute values and add to this.measureList
	 */
	public void computeMeasures(Hashtable measureTable) {
		// The server character set is looked up only when no charset was configured, and only
		// until one lookup succeeds.
		if ((this.isCharsetProcNeeded) && (this.isFirstTime)) {
			String serverCharSet = SybDbStats.getCharSetName(targetHost, portNo,
					user, passwd, this.charSet, this.encryptPassword, this.driver, false);

			System.out.println(" charSetName :" + serverCharSet);
			if ((serverCharSet != null) && (serverCharSet.length() > 0)) {
				this.charSet = serverCharSet;
				this.isFirstTime = false;
			} else {
				// A failed lookup ends the run with no measure and leaves the flag set so the next
				// run tries again.
				this.isFirstTime = true;
				return;
			}
		}
		SybConnection con = this.getConnection(targetHost, portNo, user,
				passwd, this.charSet, this.encryptPassword);
		SybStatement stmt = null;
		ArrayList valueList = null;
		if (isDebug) {
			System.out.println("[SybMonProcCacheTest] Test Query : " + testQuery);
			System.out.println("[SybMonProcCacheTest] DD   Query : " + ddQuery);

		}
		boolean flag = true;
		// No connection means no measure at all for this run, not even the fallback value.
		if (con == null) {
			return;
		}

		try {
			stmt = (SybStatement) con.createStatement();
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		} finally {
			// The return inside finally ends the run after closing the connection when the
			// statement could not be created.
			if (flag == false) {
				if (con != null)
					this.closeConn(con);
				return;

			}
		}

		try {
			valueList = executeTestQuery(stmt, this.testQuery);
			if ((valueList != null) && (valueList.size() > 0)) {
				if (this.isDebug) {
					System.out
							.println("[" + this.getClass().getName() + "]-Final MeasureList ==>" + valueList);
				}
				addNewMeasure(valueList);
				// The detail query reuses the same statement; executeTestQuery has already closed
				// its result set.
				executeDDQuery(stmt, this.ddQuery);
				if (this.isDebug) {
					System.out.println("[SybMonProcCacheTest]-dd output List ==>" + ddList);
				}

			} else {
				// An empty result, which executeTestQuery also returns when it fails before
				// reading a row, is reported as -5 whatever defValue holds.
				valueList = new ArrayList();
				Double valueDouble = new Double(-5);
				valueList.add(valueDouble);
				addNewMeasure(valueList);
			}
		} catch (Exception e) {
			logToErrorFile("Error :", "SybMonProcCacheTest computeMeasure ",
					e.toString());
			e.printStackTrace();
			// Only passive mode reports a fallback after an exception here; otherwise the run adds
			// no measure.
			if (isPassive) {
				valueList = new ArrayList();
				Double valueDouble = new Double(defValue);
				valueList.add(valueDouble);
				addNewMeasure(valueList);
			}
		} finally {
			// The statement is closed before its connection.
			if (stmt != null)
				closeStmt(stmt);
			if (con != null)
				closeConn(con);
		}

	}// end computeMeasures

	/**
	 * Returns ArrayList
	 * 
	 * @param stmt
	 * @param query
	 */
	private ArrayList executeTestQuery(SybStatement stmt, String query) {
		// Collects column 1 of every row as a Double; on error it logs and returns whatever rows
		// were read so far, possibly none.
		ResultSet rs = null;
		double tempVal = 0;
		ArrayList tempList = new ArrayList();
		Double valueDouble = null;
		try {

			rs = stmt.executeQuery(query);
			while (rs.next()) {
				tempVal = rs.getDouble(1);
				valueDouble = new Double(tempVal);
				tempList.add(valueDouble);
			}// end while
		} catch (Exception e) {
			logToErrorFile("Error :",
					"SybMonProcCacheTest execute Test Query ", e.toString());
			e.printStackTrace();
		} finally {
			if (rs != null)
				closeRs(rs);
		}

		return tempList;
	}// excecuteTestQuery

	/**
	 * 
	 * @param stmt
	 * @param query
	 */
	private void executeDDQuery(SybStatement stmt, String query) {

		// Each row becomes its eight columns in select order (ObjectID, OwnerUID, DBID, DBName,
		// MemUsageKB, ObjectName, ObjectType, OwnerName) joined by "~!~"; string concatenation
		// turns a SQL NULL into the text "null", so a row keeps eight parts. Rows added before an
		// error stay in ddList.
		ResultSet rs = null;
		String row = "";
		String ModuleName, DBID, DBName, OwnerName, ObjectName, KBUsed, re1, re2;

		ModuleName = "";
		DBID = "";
		DBName = "";
		OwnerName = "";
		ObjectName = "";
		KBUsed = "";
		re1 = "";
		re2 = "";
		String tempVal1 = "";
		String tempVal2 = "";
		String tempVal3 = "";
		String tempVal4 = "";
		String tempVal5 = "";
		String tempVal6 = "";
		String tempVal7 = "";
		String tempVal8 = "";

		try {

			rs = stmt.executeQuery(query);
			while (rs.next()) {
				tempVal1 = rs.getString(1);
				tempVal2 = rs.getString(2);
				tempVal3 = rs.getString(3);
				tempVal4 = rs.getString(4);
				tempVal5 = rs.getString(5);
				tempVal6 = rs.getString(6);
				tempVal7 = rs.getString(7);
				tempVal8 = rs.getString(8);
				row = tempVal1 + "~!~" + tempVal2 + "~!~" + tempVal3 + "~!~"
						+ tempVal4 + "~!~" + tempVal5 + "~!~" + tempVal6 + "~!~"
						+ tempVal7 + "~!~" + tempVal8;
				ddList.add(row);
			}// end while
		} catch (Exception e) {
			logToErrorFile("Error :", "SybMonProcCacheTest execute DD Query ",
					e.toString());
			e.printStackTrace();
		} finally {
			if (rs != null)
				closeRs(rs);
		}
	}// end executeDDQuery

	/**
	 * getConnection
	 * 
	 * @param targetHost
	 * @param portNo
	 * @param user
	 * @param pass
	 */
	private SybConnection getConnection(String targetHost, String portNo,
			String user, String pass, String charset, String encryptPassword) {
		SybConnection con = null;
		String conString = "";
		try {
			// Builds a Tds URL of the form jdbc:sybase:Tds:host:port and passes credentials,
			// charset and the encryption flag as connection properties; any failure is logged and
			// null is returned, which computeMeasures treats as a skipped run.
			Class.forName(driver);
			conString = "jdbc:sybase:Tds:" + targetHost + ":" + portNo;
			java.util.Properties props = new java.util.Properties();
			props.put("user", user);
			props.put("password", pass);
			props.put("charset", charset);
			props.put("IS_CLOSED_TEST", "INTERNAL");
			props.put("REPEAT_READ", "false");
			// password encryption flag
			props.put("ENCRYPT_PASSWORD", encryptPassword);
			con = (SybConnection) DriverManager.getConnection(conString, props);
			con.setAutoCommit(false);
			return con;
		} catch (Exception e) {
			logToErrorFile("Error :",
					"SybMonProcCacheTest unable to connect the DB ", e.toString());
			e.printStackTrace();
			return null;
		}

	}// end getConnection

	/**
	 * close the Resultset
	 * 
	 * @param rs
	 */
	private void closeRs(ResultSet rs) {
		if (rs != null) {
			try {
				// Close errors on the result set are ignored so cleanup does not interrupt the
				// caller.
				rs.close();
				rs = null;
			} catch (Exception ignore) {
			}
		}
	}// end closeRS

	/**
	 * close the Statement
	 * 
	 * @param stmt
	 */
	private void closeStmt(SybStatement stmt) {
		if (stmt != null) {
			try {
				stmt.close();
				stmt = null;
			} catch (Exception ex) {
				ex.printStackTrace();
			} catch (Throwable th) {
				th.printStackTrace();
			}
		}
	}// end closeStmt

	/**
	 * close the connection
	 * 
	 * @param con
	 */
	private void closeConn(SybConnection con) {
		if (con != null) {
			try {
				con.close();
				con = null;
			} catch (Exception ex) {
				ex.printStackTrace();
			} catch (Throwable th) {
				th.printStackTrace();
			}
		}

	}// end closeConn

	/**
	 * This is for debugging purpose. We can call the computeMeasures() using a
	 * main().
	 * 
	 * @param argv
	 */
	public static void main(String[] argv) {
		Hashtable measureTable = new Hashtable();
		// Runs a single collection using the command-line arguments as test parameters.
		new SybMonProcCacheTest(argv).computeMeasures(measureTable);
	}// end main



}// end SybMonProcCacheTest
