/*
 * Takes one sample of connection use on a MySQL-protocol server. The constructor reads the test
 * parameters, applies defaults and builds the JDBC URL and login properties; computeMeasures then
 * reads max_connections and SHOW FULL PROCESSLIST over one connection. Each process row is counted
 * per user as active, idle or waiting, and each user gets six values, followed by a Summary row
 * that adds up all users. The same rows fill three public per-user detail tables of
 * separator-joined lines, which other code reads after a run. freeTest empties those tables.
 */
package unnamed;

import com.egurkha.util.EgSorter;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

/**
 * The measure order used by both the per-user rows and Summary is process count, active, idle,
 * waiting, max_connections and percent of max_connections in use.
 */
public class MariaUsrProcTest extends GenericTest {

	private String dbName = "";
	private String userName = "";
	private String password = "";
	private String debugFlag = "";
	private String MysqlURL = "";
	private String idleTime = "0";

	/**
	 * Idle threshold in seconds. A non-Query process whose Time is at or above this counts as
	 * idle; below it, the process counts as waiting.
	 */
	private int idleInt = 0;

	private boolean debug = false;
	private Properties props = null;
	private ArrayList measureList = null;
	/**
	 * Static, so the separator is looked up once and then shared by every instance; an empty value
	 * means it has not been fetched yet.
	 */
	private static String fieldSep = new String("");

	// lock guarding the one-time lookup of the field separator
	private static String sync0 = new String("x");

	// Measure hashtable
	private Hashtable measureHash = null;

	/**
	 * These three tables map a user name to detail lines and are replaced only when a run finds at
	 * least one process; freeTest resets them to empty.
	 */
	public Hashtable activeDDHash = new Hashtable();
	public Hashtable idleDDHash = new Hashtable();
	public Hashtable inactiveDDHash = new Hashtable();
	private String ddRowCountStr = "";
	/**
	 * This starting value is always overwritten in the constructor; it caps how many detail lines
	 * each user keeps per table.
	 */
	private int userProcDDRowCount = 100;

	/**
	 * Constructor Initialize the runtime parameters
	 */
	public MariaUsrProcTest(String[] args) {
		super(args);

		// Six matches the six values placed in every measure list.
		setMeasureCount(6);
		props = new Properties();
		System.out.println("MariaUsrProcTest_ex:attaining to get params");
		// obtaining the parameters of the test

		dbName = getValueForParam("database");
		userName = getValueForParam("user");
		password = getValueForParam("password");
		idleTime = getValueForParam("idletime(seconds)");
		ddRowCountStr = getValueForParam("ddrowcount");

		System.out.println("MariaUsrProcTest_ex:got params");

		// The literal strings "NULL" and "none", in any case, are treated like a missing
		// parameter; the database falls back to Performance_schema and the credentials to empty
		// strings.
		if ((dbName == null) || dbName.equalsIgnoreCase("NULL") || dbName.equalsIgnoreCase("none")) {
			dbName = "Performance_schema";
		}

		if ((userName == null) || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none")) {
			userName = "";
		}

		if ((password == null) || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none")) {
			password = "";
		}

		if ((idleTime == null) || idleTime.equalsIgnoreCase("NULL") || idleTime.equalsIgnoreCase("none")) {
			idleTime = "10";
		}

		// A value that is not an integer, for example "ten", falls back to the same 10 seconds as
		// a missing one.
		try {
			idleInt = Integer.parseInt(idleTime);
		} catch (Exception ex) {
			idleInt = 10;
		}

		// A missing, empty or non-integer ddrowcount gives 10 rows per user.
		if (ddRowCountStr != null && ddRowCountStr.length() > 0)
			try {
				userProcDDRowCount = Integer.parseInt(ddRowCountStr);
			} catch (Exception ex) {
				userProcDDRowCount = 10;
			}
		else
			userProcDDRowCount = 10;

		// setting the connection URL
		MysqlURL = "jdbc:mysql://" + targetHost + ":" + portNo + "/" + dbName + "?serverTimezone=UTC";

		if (debugFlag == null) {
			debug = false;
		} else if ((debugFlag != null)
				&& (debugFlag.equalsIgnoreCase("true") || debugFlag.equalsIgnoreCase("yes"))) {
			debug = true;
		} else {
			debug = false;
		}

		// The same Properties object is passed to DriverManager on every run.
		props.setProperty("user", userName);
		props.setProperty("password", password);

		System.out.println("MariaUsrProcTest_ex:prop setted");
		// The length is checked again inside the lock so that two constructors racing past the
		// first check do not both fetch the separator.
		if (fieldSep.length() == 0) {
			synchronized (sync0) {
				if (fieldSep.length() == 0) {
					EgTesterInfo testerInfo = new EgTesterInfo("agent");
					fieldSep = testerInfo.getDDSeparator1();

				}
			}
		}
		System.out.println("MariaUsrProcTest_ex:constructor End..................");

	}

	/**
	 * Overide the computeMeasures() method in base class. This method will be
	 * called by the method measure() of the base class when it meets the
	 * specified time interval. This method will put the computed measures into
	 * the hashtable
	 * 
	 */

	@Override
	public void computeMeasures(Hashtable hashtable) {
		Connection conn = null;
		Statement stm = null;
		ResultSet rs = null;
		// A fresh table on each call, so counts never carry over from an earlier run.
		measureHash = new Hashtable();
		int activeCount = 0;
		int idleCount = 0;
		int waitingCount = 0;
		double sum_total_processCount = 0;
		double sum_total_activeCount = 0;
		double sum_total_idleCount = 0;
		double sum_total_waitingCount = 0;
		double total_processCount = 0;

		double maximumConnectionCount = 0;
		ArrayList valList = new ArrayList();
		String SingleProcUserName = null;
		String SingleHost = null;
		String db = null;
		String activeTime = null;
		String id = null;
		String command = null;
		String state = null;
		String info = null;
		String maximumConnectInstr = null;
		String userUsagePercentStr = null;
		String allProcession_str = "SHOW FULL PROCESSLIST";
		ArrayList ddValList = null;
		String driver = "com.mysql.cj.jdbc.Driver";
		// These three tables are keyed by user name and hold one seven-field list for each process
		// row in that category.
		Hashtable activehash = new Hashtable();
		Hashtable waitinghash = new Hashtable();
		Hashtable idlehash = new Hashtable();
		try {
			// Loading the class registers the Connector/J driver with DriverManager before the
			// connection is requested.
			Class.forName(driver);
			conn = DriverManager.getConnection(MysqlURL, props);

			if (conn == null) {
				logToErrorFile("ERROR", entity, "Connection Null for this targetHost " + targetHost + " reportingName :"
						+ reportingName + " Port number " + portNo);
			} else {
				try {
					stm = conn.createStatement();

				} catch (Exception ex) {
					
					logToErrorFile("ERROR:",
							entity + " Failed to Create Statement targetHost :" + targetHost + " reportingName :"
									+ reportingName + " Port :" + portNo,
							ex.toString());
					closeConn(conn);
					ex.printStackTrace();

					return;

				}

				
				// The value column of the last row returned is kept. If no row comes back, parsing
				// null throws, and the outer catch logs it without adding any measures.
				rs = stm.executeQuery("SHOW VARIABLES LIKE 'max_connections';");
				while (rs.next()) {
					maximumConnectInstr = rs.getString(2);
				}
				maximumConnectionCount = (Double.parseDouble(maximumConnectInstr));

				
				stm = conn.createStatement();
				// Columns 1 to 8 are Id, User, Host, db, Command, Time, State and Info. FULL
				// returns the whole statement text in Info.
				rs = stm.executeQuery(allProcession_str);
				while (rs.next()) {
					id = rs.getString(1);
					SingleProcUserName = rs.getString(2);
					SingleHost = rs.getString(3);
					db = rs.getString(4);
					command = rs.getString(5);
					activeTime = rs.getString(6);
					state = rs.getString(7);
					info = rs.getString(8);

					// null, the text "null", an empty string and "NaN" all become "-", so later
					// joins and map keys never see null.
					id = (id != null && !id.equalsIgnoreCase("null") && !id.equalsIgnoreCase("") && !id.equalsIgnoreCase("NaN")
							&& id.length() != 0) ? id : "-";

					SingleProcUserName = (SingleProcUserName != null && !SingleProcUserName.equalsIgnoreCase("null")
							&& !SingleProcUserName.equalsIgnoreCase("") && !SingleProcUserName.equalsIgnoreCase("NaN")
							&& SingleProcUserName.length() != 0) ? SingleProcUserName : "-";

					SingleHost = (SingleHost != null && !SingleHost.equalsIgnoreCase("null")
							&& !SingleHost.equalsIgnoreCase("") && !SingleHost.equalsIgnoreCase("NaN")
							&& SingleHost.length() != 0) ? SingleHost : "-";

					db = (db != null && !db.equalsIgnoreCase("null") && !db.equalsIgnoreCase("")
							&& !db.equalsIgnoreCase("NaN") && db.length() != 0) ? db : "-";

					command = (command != null && !command.equalsIgnoreCase("null") && !command.equalsIgnoreCase("")
							&& !command.equalsIgnoreCase("NaN") && command.length() != 0) ? command : "-";

					// Time falls back to "0" instead of "-" so that it can still be parsed as a
					// number.
					activeTime = (activeTime != null && !activeTime.equalsIgnoreCase("null")
							&& !activeTime.equalsIgnoreCase("") && !activeTime.equalsIgnoreCase("NaN")
							&& activeTime.length() != 0) ? activeTime : "0";

					state = (state != null && !state.equalsIgnoreCase("null") && !state.equalsIgnoreCase("")
							&& !state.equalsIgnoreCase("NaN") && state.length() != 0) ? state : "-";

					info = (info != null && !info.equalsIgnoreCase("null") && !info.equalsIgnoreCase("")
							&& !info.equalsIgnoreCase("NaN") && info.length() != 0) ? info : "-";

					// Holds seven fields. Command is left out because the table the row goes into
					// already shows it.
					ddValList = new ArrayList();

					ddValList.add(id);
					ddValList.add(SingleProcUserName);
					ddValList.add(SingleHost);
					ddValList.add(db);
					ddValList.add(activeTime);
					ddValList.add(state);
					ddValList.add(info);
					System.out.println("ddValList::"+ddValList);
					double timeinsec = 0.0;
					System.out.println("time::"+activeTime);
					
					// A Time that is not an integer counts as 0 seconds, which puts a non-Query
					// process in the waiting group.
					try {
						
							timeinsec = (Integer.parseInt(activeTime));
							
					} catch (Exception exx) {
						timeinsec = 0.0;
					}
					System.out.println("curTime::"+timeinsec);

					// The three tests are mutually exclusive, so each row lands in exactly one
					// table. With idleInt 10, a Sleep row with Time 30 is idle, one with Time 4 is
					// waiting, and any Query row is active.
					if (command.equalsIgnoreCase("Query")) {
						if (activehash.containsKey(SingleProcUserName)) {
							ArrayList tmpList = (ArrayList) activehash.get(SingleProcUserName);
							tmpList.add(ddValList);
							activehash.put(SingleProcUserName, tmpList);
						} else {
							ArrayList tmpList = new ArrayList();
							tmpList.add(ddValList);

							activehash.put(SingleProcUserName, tmpList);
						}
					} 
					if (timeinsec >= idleInt && !command.equalsIgnoreCase("Query")) {
						if (idlehash.containsKey(SingleProcUserName)) {
							ArrayList tmpList = (ArrayList) idlehash.get(SingleProcUserName);
							tmpList.add(ddValList);
							idlehash.put(SingleProcUserName, tmpList);
						} else {
							ArrayList tmpList = new ArrayList();
							tmpList.add(ddValList);

							idlehash.put(SingleProcUserName, tmpList);
						}
					} 
					if (!command.equalsIgnoreCase("Query") && timeinsec < idleInt) {
						if (waitinghash.containsKey(SingleProcUserName)) {
							ArrayList tmpList = (ArrayList) waitinghash.get(SingleProcUserName);
							tmpList.add(ddValList);
							waitinghash.put(SingleProcUserName, tmpList);
						} else {
							ArrayList tmpList = new ArrayList();
							tmpList.add(ddValList);

							waitinghash.put(SingleProcUserName, tmpList);
						}
					}
					
					// The counters are reset after every row, so each row adds exactly 1 to
					// total_processCount and 1 to one category, and those amounts are added to the
					// user's earlier totals.
					if (measureHash.containsKey(SingleProcUserName)) {
						if (command.equalsIgnoreCase("Query")) {
							activeCount++;
						} if (timeinsec >= idleInt && !command.equalsIgnoreCase("Query")) {
							idleCount++;
						} if (!command.equalsIgnoreCase("Query") && timeinsec < idleInt) {
							waitingCount++;
						}
						total_processCount = activeCount + idleCount + waitingCount;
						ArrayList newList = new ArrayList();
						ArrayList oldList = (ArrayList) measureHash.get(SingleProcUserName);
						double oldtotal_processCount = ((Double) oldList.get(0)).doubleValue();
						double oldtotal_activeCount = ((Double) oldList.get(1)).doubleValue();
						double oldtotal_idleCount = ((Double) oldList.get(2)).doubleValue();
						double oldtotal_waitingCount = ((Double) oldList.get(3)).doubleValue();
						double total_processCount_n = oldtotal_processCount + total_processCount;
						double total_activeCount_n = oldtotal_activeCount + activeCount;
						double total_idleCount_n = oldtotal_idleCount + idleCount;
						double total_waitingCount_n = oldtotal_waitingCount + waitingCount;
						// The percent uses the user's running total. For example, 3 processes with
						// max_connections 151 gives 1.986..., which round turns into "1.99".
						double userUsagePercent = (total_processCount_n / maximumConnectionCount) * 100;

						newList.add(new Double(total_processCount_n));
						newList.add(new Double(total_activeCount_n));
						newList.add(new Double(total_idleCount_n));
						newList.add(new Double(total_waitingCount_n));
						newList.add(new Double(maximumConnectInstr));
						userUsagePercentStr = round(userUsagePercent, 2);
						newList.add(new Double(userUsagePercentStr));

						String instName = SingleProcUserName;
						measureHash.put(instName, newList);
					}

					else {
						// This is the user's first row, so the counts start from this single
						// process.
						if (command.equalsIgnoreCase("Query")) {
							activeCount++;
						} if (timeinsec >= idleInt && !command.equalsIgnoreCase("Query")) {
							idleCount++;
						} if (!command.equalsIgnoreCase("Query") && timeinsec < idleInt) {
							waitingCount++;
						}
						total_processCount = activeCount + idleCount + waitingCount;

						double userUsagePercent = (total_processCount / maximumConnectionCount) * 100;
						ArrayList newList = new ArrayList();
						newList.add(new Double(total_processCount));
						newList.add(new Double(activeCount));
						newList.add(new Double(idleCount));
						newList.add(new Double(waitingCount));
						newList.add(new Double(maximumConnectInstr));
						userUsagePercentStr = round(userUsagePercent, 2);
						newList.add(new Double(userUsagePercentStr));

						String instName1 = SingleProcUserName;
						measureHash.put(instName1, newList);
					}
					// Resetting here is what keeps every row's contribution to exactly one.
					total_processCount = 0;
					activeCount = 0;
					idleCount = 0;
					waitingCount = 0;

				}
				// An empty process list leaves the three public detail tables as they were and
				// adds no measures.
				if (measureHash != null && measureHash.size() > 0) {
					System.out.println("activeHash >>>>>>>>>>>>>>>>>>"+activehash);
					System.out.println("idleHash >>>>>>>>>>>>>>>>>>"+idlehash);
					System.out.println("inactiveHash >>>>>>>>>>>>>>>>>>"+waitinghash);
					activeDDHash = sortDDMeasure(activehash);
					idleDDHash = sortDDMeasure(idlehash);
					inactiveDDHash = sortDDMeasure(waitinghash);
					System.out.println("activeDDHash >>>>>>>>>>>>>>>>>>"+activeDDHash);
					System.out.println("idleDDHash >>>>>>>>>>>>>>>>>>"+idleDDHash);
					System.out.println("inactiveDDHash >>>>>>>>>>>>>>>>>>"+inactiveDDHash);

					System.out.println("MariaUsrProcTest : entered measure hash");
					Set processesKeySet = measureHash.keySet();
					Iterator procKeyIterator = processesKeySet.iterator();
					String instName = null;

					while (procKeyIterator.hasNext()) {
						instName = (String) procKeyIterator.next();
						ArrayList measureList = (ArrayList) measureHash.get(instName);

						double processCount = ((Double) measureList.get(0)).doubleValue();
						double activeTotal = ((Double) measureList.get(1)).doubleValue();
						double idleTotal = ((Double) measureList.get(2)).doubleValue();
						double waitingTotal = ((Double) measureList.get(3)).doubleValue();

						// Summing over every user gives server-wide totals; the int cast does not
						// change these whole-number counts.
						sum_total_processCount = (int) (sum_total_processCount + processCount);
						sum_total_activeCount = (int) (sum_total_activeCount + activeTotal);
						sum_total_idleCount = (int) (sum_total_idleCount + idleTotal);
						sum_total_waitingCount = (int) (sum_total_waitingCount + waitingTotal);

						if (debug) {
							System.out
									.println("[MariaUsrProcTest]====> info====>" + instName + "=====>measureList====>" + measureList);
						}
						System.out
								.println("[MariaUsrProcTest]====> info====>" + instName + "=====>measureList====>" + measureList);
						addNewMeasure(instName, measureList);
					}

					// The Summary row has the same six-value layout, and its percent is the total
					// process count over max_connections.
					ArrayList summaryList = new ArrayList();
					summaryList.add(new Double(sum_total_processCount));
					summaryList.add(new Double(sum_total_activeCount));
					summaryList.add(new Double(sum_total_idleCount));
					summaryList.add(new Double(sum_total_waitingCount));
					summaryList.add(new Double(maximumConnectInstr));
					userUsagePercentStr = round(
							(((Double) summaryList.get(0)).doubleValue() / maximumConnectionCount) * 100, 2);
					summaryList.add(new Double(userUsagePercentStr));
					System.out.println("MariaUsrProcTest : summaryList >>>>"+summaryList);
					addNewMeasure("Summary", summaryList);
					
				}
				// Closing here and again in finally is harmless, because closing an already closed
				// JDBC object has no effect.
				closeRS(rs);
				closeST(stm);
				closeConn(conn);
			}

		} catch (Exception ex) {
			String stackTrace = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("ERROR", entity,
					" Exception occurred in computeMeasures() for  targetHost :" + targetHost + "Port number :"
							+ portNo + "Reporting Name :" + reportingName + "Error :" + stackTrace);
			System.out.println("Could not connect to the database: " + ex.getMessage());
			ex.printStackTrace();

		} finally {
			// Runs on every path, including the early return after a failed createStatement.
			try {
				closeRS(rs);
				closeST(stm);
				closeConn(conn);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} // END of finally
	}

	/**
	 * Turns a table of user to seven-field lists into a table of user to joined strings. A user
	 * whose list is empty gets no entry.
	 */
	private Hashtable sortDDMeasure(Hashtable ddHash) {
		Hashtable sortedDDHash = new Hashtable();
		if (ddHash != null && ddHash.size() > 0) {

			Enumeration enumeration = ddHash.keys();

			while (enumeration.hasMoreElements()) {
				String s = (String) enumeration.nextElement();
				ArrayList list = ((ArrayList) ddHash.get(s));

				if (list != null && list.size() > 0) {
					// EgSorter orders the rows on column argument 5 of the 7 fields, comparing as
					// Double and in descending order.
					list = (ArrayList) (new EgSorter(list, 7)).sort(5, "Double", "desc");
					if (list != null && list.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
							// Keeps at most userProcDDRowCount lines per user. With the default
							// 10, a user with 25 rows keeps the first 10 after sorting.
							if (i == userProcDDRowCount) {
								break;
							}
							ArrayList value = (ArrayList) list.get(i);

							String id = value.get(0).toString();
							String SingleProcUserName = value.get(1).toString();
							String SingleHost = value.get(2).toString();
							String db = value.get(3).toString();
							String activeTime = value.get(4).toString();
							String state = value.get(5).toString();
							String info = value.get(6).toString();

							// The fields are joined with fieldSep in the same order they were
							// added to ddValList.
							String line = id + fieldSep + SingleProcUserName + fieldSep + SingleHost
									+ fieldSep + db + fieldSep + activeTime + fieldSep + state + fieldSep
									+ info;
							if (sortedDDHash.containsKey(SingleProcUserName)) {
								ArrayList listValues = (ArrayList) sortedDDHash.get(SingleProcUserName);
								listValues.add(line);
								sortedDDHash.put(SingleProcUserName, listValues);
							} else {
								ArrayList listValues = new ArrayList();
								listValues.add(line);
								sortedDDHash.put(SingleProcUserName, listValues);
							}

						}
					}
				}
			}
		}

		return sortedDDHash;
	}

	/**
	 * Swaps in new empty tables, so detail lookups made after this call find no user.
	 */
	@Override
	public void freeTest() {
		activeDDHash = new Hashtable();
		idleDDHash = new Hashtable();
		inactiveDDHash = new Hashtable();
	}

	/**
	 * Closing errors are swallowed so that cleanup of the statement and connection still goes
	 * ahead.
	 */
	void closeRS(ResultSet rs) {
		try {
			if (rs != null) {
				rs.close();
			}
			rs = null;
		} catch (Exception ex) {
			rs = null;
		}
	}

	void closeST(Statement stmt) {
		try {
			if (stmt != null) {
				stmt.close();
			}
			stmt = null;
		} catch (Exception ex) {
			stmt = null;
		}
	}

	void closeConn(Connection con) {
		try {
			if (con != null) {
				con.close();
			}
			con = null;
		} catch (Exception ex) {
			con = null;
		}
	}

	/**
	 * Builds the test from the command-line parameters and runs one sample; the hashtable argument
	 * is not read by computeMeasures.
	 */
	public static void main(String args[]) {
		new MariaUsrProcTest(args).computeMeasures(new Hashtable());
	}

	/**
	 * Formats val with exactly places decimals, rounding half up by size. Zero or negative places
	 * rounds to a whole number, with halves going away from zero.
	 */
	@Override
	public String round(double val, int places) {
		// For example, 2.5 gives "3" and -2.5 gives "-3".
		if (places <= 0) {
			return "" + (int) (val + (val > 0.0 ? 0.5 : -0.5));
		}
		String sign = "";
		if (val < 0.0) {
			sign = sign + "-";
			val = -val;
		}

		// Add half of the last kept digit so that truncation rounds.
		double shifted = val + 0.5 * Math.pow(10.0, -places);
		String result;
		// Example: round(1.986754, 2) gives shifted 1.991754, so the whole part is "1" and
		// 0.991754 remains.
		if (shifted >= 1.0) {
			int whole = (int) shifted;
			result = sign + whole;
			shifted -= (double) whole;
		} else {
			result = sign + "0";
		}
		// Continuing the example, (1.991754 + 1) × 100 = 299.17, which truncates to 299, so the
		// digits "99" give "1.99". For 0.0567, the shifted value 0.0617 gives 106, so "06" keeps
		// its leading zero and the result is "0.06".
		if (shifted > 0.0) {
			// The leading 1 keeps the fraction's leading zeros and is cut off again.
			String fraction = "" + (int) ((shifted + 1.0) * Math.pow(10.0, places));
			result = result + "." + fraction.substring(1);
		}
		return result;
	}

	
}
