/*
 * Collects MariaDB connection-error measures from performance_schema.host_cache each time
 * computeMeasures runs. The first call checks preconditions through isMariaCharSat and caches the
 * outcome, and measuring happens only if all three checks passed. The first measuring run records
 * the newest LAST_ERROR_SEEN as a watermark and reports -5 for every measure. Later runs read only
 * the rows newer than that watermark, sum their error columns, and move the watermark forward.
 * They also append up to ten formatted rows to each of ddConnErrList and ddAuthFailedList, which
 * MariaConStatTest_DD reads and freeTest clears.
 */
package unnamed;

import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;

public class MariaConStatTest extends MariaDBBase {

	private String DbName;
	private String userName;
	private String password;

	/**
	 * Results of isMariaCharSat: entry 0 is a version string, and entries 1 and 2 are the answers
	 * the log messages below describe (performance_schema enabled, user permission).
	 */
	ArrayList getList = new ArrayList();

	/**
	 * Stays true until a baseline query succeeds, so a failed first run is retried as a baseline
	 * on the next call.
	 */
	boolean isFirstTime = true;
	/**
	 * Watermark timestamp; only host_cache rows whose LAST_ERROR_SEEN is later than it are
	 * counted, so a row already reported is not summed again.
	 */
	String LAST_ERR_SEEN = null;

	/**
	 * Stays true until the precondition check finishes without an exception; it is then never
	 * repeated.
	 */
	boolean checkMariaVersion = true;

	/**
	 * Once the check has finished with this still false, computeMeasures does nothing on every
	 * later call.
	 */
	boolean isSatisfiedAll = false;
	/**
	 * Field initializers run before the constructor body, so this is always empty there and the
	 * separator is always fetched from EgTesterInfo.
	 */
	public String fieldSep = new String("");

	/**
	 * Turns the epoch values parsed from host_cache timestamp columns into the strings placed in
	 * detail rows.
	 */
	EgDateInfo dateMgr = new EgDateInfo();

	/**
	 * Detail rows, at most ten per list until freeTest replaces the lists; connection errors go
	 * here and authentication failures in the next list.
	 */
	ArrayList ddConnErrList = new ArrayList();
	ArrayList ddAuthFailedList = new ArrayList();

	/**
	 * A database, user or password that is missing, "NULL" or "none" (any case) becomes
	 * Performance_schema, an empty user or an empty password.
	 */
	public MariaConStatTest(String[] strArray) {

		super(strArray);

		setMeasureCount(measureCount);

		// Field Separator
		if (fieldSep.length() == 0) {
			EgTesterInfo objTesterInfo = new EgTesterInfo("agent");
			fieldSep = objTesterInfo.getDDSeparator1();
		}

		DbName = getValueForParam("database");
		System.out.println(DbName);
		userName = getValueForParam("user");
		System.out.println(userName);
		password = getValueForParam("password");

		if (DbName == null || DbName.equalsIgnoreCase("NULL") || DbName.equalsIgnoreCase("none")) {
			DbName = "Performance_schema";
		}
		if (userName == null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none")) {
			userName = "";
		}
		if (password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none")) {
			password = "";
		}
	}

	/**
	 * Runs in two stages: a one-time precondition check, then either a baseline run or a delta run
	 * over the rows added since the watermark. A failure is logged and ends the call; it does not
	 * throw.
	 */
	@Override
	public void computeMeasures(Hashtable htbArgs) {

		if (checkMariaVersion) {

			int satCounter = 0;
			try {
				getList = isMariaCharSat(entity, targetHost, portNo, DbName, userName, password);
				System.out.println("isSatisfiedAll" + entity + isSatisfiedAll);
				for (int i = 0; i < getList.size(); i++) {
					if (i == 0) {
						String strVersion = (String) getList.get(i);
						// Fallback if entry 0 does not parse as a number; 5.5 is below 10, so the
						// version check fails. For example "10.4" parses and counts, but "10.4.12"
						// throws, keeps 5.5 and does not count.
						double dVersion = 5.5;
						try {
							dVersion = Double.parseDouble(strVersion);
						} catch (Exception e) {
							// keep the default version
						}

						if (dVersion >= 10) {
							System.out.println("Db version satisfied");
							satCounter++;
						}
					}
					String strTemp = (String) getList.get(i);

					// An empty entry means that step of the check could not run; the index picks
					// which step the logged message names.
					if ((strTemp == null || strTemp.length() == 0)) {
						if (i == 0) {
							logToErrorFile("ERROR", entity,
									"Connection problem for this Test while checking version targetHost "
											+ targetHost + " Port number " + portNo + "Reporting Name :" + reportingName);
						} else if (i == 1) {
							logToErrorFile("ERROR", entity,
									"Connection problem for this Test while checking Performance_schema Enabled or not targetHost "
											+ targetHost + " Port number " + portNo + "Reporting Name :" + reportingName);
						} else if (i == 2) {
							logToErrorFile("ERROR", entity,
									"Connection problem for this Test while checking permission for given User :"
											+ userName + "targetHost " + targetHost + " Port number " + portNo
											+ " Reporting Name :" + reportingName);
						}
					}

					// Every entry equal to "yes" (any case) adds one; for ["10.4", "yes", "yes"]
					// the version and both answers give satCounter 3.
					if (strTemp.equalsIgnoreCase("yes")) {
						satCounter++;
					}

				}
			} catch (Exception e) {
				
				logToErrorFile("ERROR:",entity+" Failed to find the version details"
						+ " targetHost :" + targetHost + " reportingName :"+ reportingName +
					     " Port :" + portNo , e.toString());
				// Returning here leaves checkMariaVersion true, so the whole check runs again on
				// the next call.
				return;
			}

			// Exactly three is needed: the version and two "yes" answers.
			if (satCounter == 3)
				isSatisfiedAll = true;

			checkMariaVersion = false;
		}

		if (isSatisfiedAll == true) {

			Connection conn = null;
			Statement stmt = null;

			// All totals start at zero on each call, so a delta run reports only the rows newer
			// than the watermark.
			int rowCountConnCount = 0;
			double connErrorCount = 0;
			double maxConnErrors = 0;
			double maxConnErrorsPer = 0;
			int HANDSHAKE = 0;
			int PEER_ADDRESS = 0;
			int HOST_BLOCKED = 0;
			int TCP_CONNECTION = 0;
			int LOCAL_ERROR = 0;
			int MAX_CONNECTION = 0;
			int NAMEINFO_TRANSIENT = 0;
			int NAMEINFO_PERMANANT = 0;
			int FORMAT_ERROR = 0; 
			int SYSTEM_ERROR = 0;
			int FATAL_ERROR = 0;
			int NONE_ERROR = 0;
			int COUNT_RDHOST = 0;
			EgDateInfo dHandler = new EgDateInfo();
			// Always zero, so the row count below is simply the number of rows returned.
			int tmpcntr = 0;
			ResultSet rs = null;

			// shared by the connection error and the auth failure rows
			StringBuffer rowBuffer = new StringBuffer();

			ArrayList list = new ArrayList();

			try {
				conn = getConnectionMaria(entity, targetHost, portNo, DbName, userName, password, true);

				if (conn == null) {
					logToErrorFile("ERROR", entity,
							"Connection Null for this " + "targetHost " + targetHost + " Port number " + portNo);
					return;
				}

				try {
					// A scrollable result set is needed because the delta branch calls rs.last()
					// and rs.beforeFirst() to count rows before iterating.
					stmt = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				} catch (Exception e) {
					logToErrorFile("ERROR:",entity+" Failed to Create Statement"
							+ " targetHost :" + targetHost + " reportingName :"+ reportingName +
						     " Port :" + portNo , e.toString());
					closeConn(conn);
					e.printStackTrace();
					return;
				}
				System.out.println("Connected");
				if (isFirstTime) {

					// Because the rows are sorted descending, the first row holds the newest error
					// time; an empty table falls back to the current time.
					rs = stmt.executeQuery(
							"select LAST_ERROR_SEEN from performance_schema.host_cache order by LAST_ERROR_SEEN desc");
					if (rs.next()) {
						LAST_ERR_SEEN = rs.getString(1);
					} else {
						LAST_ERR_SEEN = getCurrentTimeStamp();
					}
					// The baseline run has no earlier point to compare against, so each measure is
					// reported as -5.
					for (int i = 1; i <= measureCount; i++) {
						list.add(new Double((-5)));
					}

					System.out.println("MariaConStatTest_ex : last_error_seen" + LAST_ERR_SEEN);
					addNewMeasure(list);
					isFirstTime = false;
				} else {

					// Column 2 holds the variable's value; if more than one row came back, the
					// loop would keep the last one.
					rs = stmt.executeQuery(
							"show variables like 'max_connect_errors';");

					while (rs.next()) {
						maxConnErrors = rs.getDouble(2);
					}

					System.out.println("MariaConStatTest_ex:Query executed at >>>> " + LAST_ERR_SEEN);
					// Newest first, so the first row of this result supplies the next watermark.
					rs = stmt.executeQuery(
							"select * from performance_schema.host_cache where LAST_ERROR_SEEN > '" + LAST_ERR_SEEN
									+ "' order by LAST_ERROR_SEEN DESC;");

					int colCountQLastErr = rs.getMetaData().getColumnCount();

					// With no new rows, every total stays zero except the max_connect_errors
					// setting, and the watermark is unchanged.
					if (!rs.next()) {

						HANDSHAKE = 0;
						connErrorCount = 0;
						PEER_ADDRESS = 0;
						HOST_BLOCKED = 0;
						TCP_CONNECTION = 0;
						LOCAL_ERROR = 0;
						MAX_CONNECTION = 0;
						NAMEINFO_TRANSIENT = 0;
						NAMEINFO_PERMANANT = 0;
						FORMAT_ERROR = 0;
						SYSTEM_ERROR = 0;
						FATAL_ERROR = 0;
						NONE_ERROR = 0;
						COUNT_RDHOST = 0;
						// These 17 values must stay in the same order as the list built in the
						// branch below.
						list.add(new Double(rowCountConnCount));
						list.add(new Double(connErrorCount));
						list.add(new Double(maxConnErrors));
						list.add(new Double(maxConnErrorsPer));
						list.add(new Double(HANDSHAKE));
						list.add(new Double(PEER_ADDRESS));
						list.add(new Double(HOST_BLOCKED));
						list.add(new Double(TCP_CONNECTION));
						list.add(new Double(LOCAL_ERROR));
						list.add(new Double(MAX_CONNECTION));
						list.add(new Double(NAMEINFO_TRANSIENT));
						list.add(new Double(NAMEINFO_PERMANANT));
						list.add(new Double(FORMAT_ERROR));
						list.add(new Double(SYSTEM_ERROR));
						list.add(new Double(FATAL_ERROR));
						list.add(new Double(NONE_ERROR));
						list.add(new Double(COUNT_RDHOST));
						addNewMeasure(list);

					} else {
						// Jumps to the last row to count the rows, then rewinds; for three new
						// host rows, rowCountConnCount is 3.
						rs.last();
						rowCountConnCount = rs.getRow() - tmpcntr;
						rs.beforeFirst();
						int rowCntr = 1;
						while (rs.next()) {
							// Each column is summed across all rows in this batch.
							connErrorCount += rs.getInt(4);
							HANDSHAKE += rs.getInt(5);
							PEER_ADDRESS += rs.getInt(6);
							HOST_BLOCKED += rs.getInt(7);
							TCP_CONNECTION += rs.getInt(8);
							LOCAL_ERROR += rs.getInt(9);
							MAX_CONNECTION += rs.getInt(10);
							NAMEINFO_TRANSIENT += rs.getInt(11);
							NAMEINFO_PERMANANT += rs.getInt(12);
							FORMAT_ERROR += rs.getInt(13);
							SYSTEM_ERROR += rs.getInt(14);
							FATAL_ERROR += rs.getInt(15);
							NONE_ERROR += rs.getInt(16);
							COUNT_RDHOST += rs.getInt(17);

							// Column 29 of the newest row becomes the watermark; for rows at 10:05
							// and 10:02, the next run counts only rows after 10:05.
							if (rowCntr == 1)
								LAST_ERR_SEEN = rs.getString(29);

							// Once ten rows are held, further rows still add to the totals but get
							// no detail line.
							if (ddConnErrList.size() < 10) {
								rowBuffer = new StringBuffer();
								for (int x = 1; x <= colCountQLastErr; x++) {

									// Only rows with column 4 above zero add fields; for other
									// rows an empty string is still added and still counts toward
									// the ten, and the DD class skips it.
									if (rs.getInt(4) > 0)
										if (x == 1 || x == 2 || x == 26 || x == 27 || x == 28 || x == 29) {
											if (x == 26 || x == 27 || x == 28 || x == 29) {
												SimpleDateFormat formatter = new SimpleDateFormat(
														"yyyy-MM-dd HH:mm:ss");
												// Parsing reads a "yyyy-MM-dd HH:mm:ss" prefix, so
												// trailing fractional seconds are ignored; a
												// ParseException drops to the outer catch and ends
												// this run.
												long epoch = formatter.parse(rs.getString(x)).getTime();
												rowBuffer = rowBuffer.append(dateMgr.egetDate(epoch)).append(fieldSep);

											} else {
												rowBuffer = rowBuffer.append(rs.getString(x)).append(fieldSep);
											}
										}

								}

								ddConnErrList.add(rowBuffer.toString());
							}

							// Same format as the connection-error rows, but a row qualifies by
							// column 18 instead of column 4.
							if (ddAuthFailedList.size() < 10) {
								rowBuffer = new StringBuffer();

								for (int x = 1; x <= colCountQLastErr; x++) {

									if (rs.getInt(18) > 0)

										if (x == 1 || x == 2 || x == 26 || x == 27 || x == 28 || x == 29) {
											if ((x == 26) || (x == 27) || (x == 28) || (x == 29)) {
												SimpleDateFormat formatter = new SimpleDateFormat(
														"yyyy-MM-dd HH:mm:ss");
												long epoch = formatter.parse(rs.getString(x)).getTime();
												rowBuffer = rowBuffer.append(dateMgr.egetDate(epoch)).append(fieldSep);

											} else {
												rowBuffer = rowBuffer.append(rs.getString(x)).append(fieldSep);
											}
										}
								}

								ddAuthFailedList.add(rowBuffer.toString());
							}
							rowCntr++;
						}
						// Summed errors as a percentage of max_connect_errors; for example 5
						// errors against a setting of 100 gives 5.0.
						maxConnErrorsPer = ((connErrorCount / maxConnErrors) * 100);

						list.add(new Double(rowCountConnCount));
						list.add(new Double(connErrorCount));
						list.add(new Double(maxConnErrors));
						list.add(new Double(maxConnErrorsPer));
						list.add(new Double(HANDSHAKE));
						list.add(new Double(PEER_ADDRESS));
						list.add(new Double(HOST_BLOCKED));
						list.add(new Double(TCP_CONNECTION));
						list.add(new Double(LOCAL_ERROR));
						list.add(new Double(MAX_CONNECTION));
						list.add(new Double(NAMEINFO_TRANSIENT));
						list.add(new Double(NAMEINFO_PERMANANT));
						list.add(new Double(FORMAT_ERROR));
						list.add(new Double(SYSTEM_ERROR));
						list.add(new Double(FATAL_ERROR));
						list.add(new Double(NONE_ERROR));
						list.add(new Double(COUNT_RDHOST));

						addNewMeasure(list);

					}

					System.out.println(rowBuffer);
						System.out.println("MariaConStatTest_ex:Got last error time :" + LAST_ERR_SEEN);
					System.out.println("MariaConStatTest_ex:" + list);
					System.out.println("MariaConStatTest_ex:" + ddConnErrList);
					System.out.println("MariaConStatTest_ex:" + ddAuthFailedList);

					closeRs(rs);
					closeStmt(stmt);
					closeConn(conn);

				}
			} catch (Exception e) {
				String strError = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("ERROR", entity, " Exception occurred in computeMeasures() for " + " targetHost :"
						+ targetHost + "Port number :" + portNo + "Reporting Name :" + reportingName
						+ "Error :" + strError);
				e.printStackTrace();
				try {
					closeRs(rs);
					closeStmt(stmt);
					closeConn(conn);
				} catch (Exception _er) {
					EgInstallInfo.getStackTraceAsString(_er);

					logToErrorFile("ERROR", entity, " Exception occurred in closing connection for " + " targetHost :"
							+ targetHost + "Port number :" + portNo + "Reporting Name :" + reportingName
							+ "Error :" + strError);
				}
			} finally {
				// Runs on every exit from the outer try, including the early returns after a null
				// connection or a failed statement.
				closeRs(rs);
				closeStmt(stmt);
				closeConn(conn);
			}
		}

    }

	/**
	 * Converts dateInfo.egetDate(), read as "dd/MM/yyyy hh:mm:ss", into "yyyy/MM/dd HH:mm:ss" for
	 * use as the first watermark when host_cache is empty.
	 */
	public String getCurrentTimeStamp() {
		String strDate = dateInfo.egetDate();
		System.out.println(strDate);
		Long X = System.currentTimeMillis();
		new Date(X);
		java.util.Date parsed = null;
		try {
			parsed = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss").parse(strDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String sql = new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(parsed);
		return sql;
	}

	/**
	 * Replaces both detail lists so the next run can collect up to ten fresh rows each.
	 */
	@Override
	public void freeTest() {
		ddConnErrList = new ArrayList();
		ddAuthFailedList = new ArrayList();
	}

	/**
	 * Runs one measurement with the command-line arguments as test parameters; since isFirstTime
	 * starts true, this single run only takes the baseline.
	 */
	public static void main(String[] args) {

		MariaConStatTest TEST = new MariaConStatTest(args);
		Hashtable htbArgs = new Hashtable();
		TEST.computeMeasures(htbArgs);
	}

}
