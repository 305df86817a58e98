/*
 * Collects space usage for configured database:segment pairs from a Sybase server over JDBC and
 * reports it per pair in gigabytes and percent. The constructor parses include_segments into two
 * parallel lists. Each computeMeasures call opens one connection, runs USE and sp_helpsegment for
 * every pair, and reads the page size in the first cycle. It then closes the connection, and only
 * after that converts page counts and hands one six-value list per pair to addNewMeasure.
 */
package unnamed;

import com.sybase.jdbcx.SybConnection;
import com.sybase.jdbcx.SybStatement;

import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

public class SybSegTest extends GenericTest {

	private String user;

	private String passwd;

	private String debugValue;

	private String segment = "";

	private boolean debugFlag = false;

	private String driver = "com.sybase.jdbc4.jdbc.SybDriver";

	private static final int i_measureCount = 6;

	/**
	 * Parallel to segmentList: index i of both lists comes from the same include_segments entry,
	 * so the two always grow together.
	 */
	private ArrayList dbNameList = new ArrayList();

	private ArrayList segmentList = new ArrayList();

	private double maxPageSize = 0;

	private boolean isFirstTime = true;

	private boolean isFirstCheck = true;

	private String defaultCharSet = "iso_1";

	private String charSet = "";

	private String encryptPassword = "false";

	private boolean isCharsetProcNeeded = false;

	public SybSegTest(String[] args) {
		super(args);
		setMeasureCount(i_measureCount);
		isDynamicInfoTest = true;
		user = this.getValueForParam("user");
		passwd = this.getValueForParam("password");
		segment = this.getValueForParam("include_segments");
		debugValue = this.getValueForParam("isdebug");

		charSet = this.getValueForParam("charset");

		encryptPassword = this.getValueForParam("encrypt_password");

		// Only "true" or "yes", in any case and ignoring surrounding spaces, turns on console
		// tracing; null or anything else leaves it off.
		if ((debugValue != null)
				&& ((debugValue.trim().equalsIgnoreCase("true")) || (debugValue
						.trim().equalsIgnoreCase("yes")))) {
			debugFlag = true;
		}
		// A missing value or the words NULL/none mean no credential and become the empty string
		// before going into the connection properties.
		if (user == null || user.equalsIgnoreCase("NULL")
				|| user.equalsIgnoreCase("none")) {
			user = "";
		}
		if (passwd == null || passwd.equalsIgnoreCase("NULL")
				|| passwd.equalsIgnoreCase("none")) {
			passwd = "";
		}

		if (charSet == null || charSet.trim().length() == 0
				|| charSet.equalsIgnoreCase("NULL")
				|| charSet.equalsIgnoreCase("none")) {
			charSet = defaultCharSet;
		}

		// Normalized to exactly "true" or "false" because it is passed on as the ENCRYPT_PASSWORD
		// connection property; y, yes and true in any case mean true, anything else including null
		// means false.
		if ((encryptPassword != null)
				&& (encryptPassword.trim().equalsIgnoreCase("y") || (encryptPassword
						.trim().equalsIgnoreCase("yes") || encryptPassword.trim().equalsIgnoreCase("true")))) {
			encryptPassword = "true";
		} else {
			encryptPassword = "false";
		}
		// include_segments is a comma list of db:segment pairs, e.g.
		// "pubs:default,pubs:logsegment" gives two entries; an empty value gives none, and a null
		// value makes the StringTokenizer constructor throw.
		StringTokenizer st1 = new StringTokenizer(segment, ",");
		int count = st1.countTokens();
		ArrayList lst = new ArrayList();
		for (int i = 0; i < count; i++) {
			lst.add(st1.nextToken());
		}
		if (debugFlag) {
			System.out.println("include segment list:" + lst);
		}
		int size = lst.size();
		for (int i = 0; i < size; i++) {
			// An entry with no ':' has no second token, so nextToken throws NoSuchElementException
			// and construction fails; a third part, as in a:b:c, is ignored.
			StringTokenizer st2 = new StringTokenizer((String) lst.get(i), ":");
			String dbName = new String(st2.nextToken());
			String segmentName = new String(st2.nextToken());
			dbNameList.add(dbName);
			segmentList.add(segmentName);

		}
		if (debugFlag) {
			System.out.println(" dbNameList value is :" + dbNameList
					+ " segmentList value is :" + segmentList);
		}

	}

	/**
	 * If anything inside the try throws, the error is logged and nothing from this cycle is
	 * reported, because addNewMeasure runs only after every pair has been queried.
	 */
	public void computeMeasures(Hashtable hInfo) {

		if (isCharsetProcNeeded && isFirstCheck) {
			String csInfo = SybDbStats.getCharSetName(targetHost, portNo, user,
					passwd, charSet, encryptPassword, driver, false);
			System.out.println(" charSetName :" + csInfo);
			if (csInfo == null || csInfo.length() <= 0) {
				isFirstTime = true;
				return;// don't proceed any further in this cycle
			} else {
				charSet = csInfo;
				isFirstTime = false;
			}
		}
		SybConnection conn = getConnection(targetHost, portNo, user, passwd,
				charSet, encryptPassword);

		SybStatement stmt = null;
		SybStatement stmt1 = null;
		ResultSet rs = null;
		ResultSet rs1 = null;

		ArrayList measureList = new ArrayList();
		Hashtable measureTable = new Hashtable();
		// -5 marks a value never read from the server; each pair starts again from these sentinels
		// at the top of the loop.
		double TotalSpaceGPP = -5;
		double freeSpaceAP = -5;
		double usedSpaceAP1 = -5;
		double resSpaceAP1 = -5;
		double usedSpacePercentageAP = -5;
		double freeSpacePercentageAP = -5;

		if (conn == null) {
			return;
		}
		try {

			for (int i = 0; i < dbNameList.size(); i++) {

				TotalSpaceGPP = -5;
				freeSpaceAP = -5;
				usedSpaceAP1 = -5;
				resSpaceAP1 = -5;
				usedSpacePercentageAP = -5;
				freeSpacePercentageAP = -5;
				if (rs != null) {
					closeRs(rs);
				}
				if (conn != null) {
					stmt = (SybStatement) conn.createStatement();
				}
				String dbName = (String) dbNameList.get(i);
				String segmentName = (String) segmentList.get(i);
				// USE switches the connection's current database, so sp_helpsegment, run next on
				// the same statement, looks at a segment of that database.
				String query = "USE " + quoteIdentifier(dbName);
				String info = dbName + ":" + segmentName;
				String query1 = "sp_helpsegment " + quoteLiteral(segmentName);
				if (debugFlag) {
					System.out.println("query1 :" + query1 + " query:" + query);
				}
				stmt.execute(query);
				// The first result set of sp_helpsegment is closed unread; each following
				// getMoreResults skips one more, and a null result set at any step abandons the
				// whole cycle.
				rs = stmt.executeQuery(query1);
				closeRs(rs);
				if (stmt.getMoreResults()) {
					rs = stmt.getResultSet();
					if (rs == null) {
						closeStmt(stmt);
						return;
					}
					closeRs(rs);
				}
				if (stmt.getMoreResults()) {
					rs = stmt.getResultSet();
					if (rs == null) {
						closeStmt(stmt);
						return;
					}
					closeRs(rs);
				}
				if (stmt.getMoreResults()) {
					rs = stmt.getResultSet();
					if (rs == null) {
						closeStmt(stmt);
						return;
					}
					closeRs(rs);
				}
				// The result set reached by this fourth getMoreResults call, the fifth in all, is
				// the one carrying the page-count columns.
				if (stmt.getMoreResults()) {
					rs = stmt.getResultSet();
					if (rs == null) {
						closeStmt(stmt);
						return;
					}
					// Each row overwrites the previous values, so only the last row counts; with
					// no rows all four stay -5.
					while (rs.next()) {
						TotalSpaceGPP = rs.getDouble("total_pages");
						freeSpaceAP = rs.getDouble("free_pages");
						usedSpaceAP1 = rs.getDouble("used_pages");
						resSpaceAP1 = rs.getDouble("reserved_pages");

					}

					closeRs(rs);
				}

				closeStmt(stmt);
				ArrayList valList = new ArrayList();
				// Order is total, used, reserved, free; the reporting loop reads them back by
				// these positions.
				valList.add(new Double(TotalSpaceGPP));
				valList.add(new Double(usedSpaceAP1));
				valList.add(new Double(resSpaceAP1));
				valList.add(new Double(freeSpaceAP));
				// Keyed by "db:segment", so a repeated include_segments entry collapses into one
				// Hashtable entry and the later values win.
				measureTable.put(info, valList);
				if (debugFlag) {
					System.out.println("The value of measurelist:" + valList
							+ " info :" + info);
				}

			}

			// If the statement cannot be created the connection is closed and the cycle ends with
			// nothing reported. If the query itself fails, the error is only printed and
			// isFirstTime stays set, so the next cycle tries again.
			if (isFirstTime) {
				// Collecting only first time to avoid extra overhead later.
				try {
					try {
						stmt1 = (SybStatement) conn.createStatement();
					} catch (Exception xe) {
						xe.printStackTrace();
						if (conn != null) {
							closeConn(conn);
						}
						return;
					}

					rs1 = stmt1.executeQuery("select @@maxpagesize");

					while (rs1.next()) {
						maxPageSize = rs1.getDouble(1);
					}
					isFirstTime = false;
					if (debugFlag) {
						System.out.println("maxpagesize is :" + maxPageSize);
					}
					closeRs(rs1);
					closeStmt(stmt1);

				} catch (Exception e) {
					System.out.println("ebterklasfhla");
					e.printStackTrace();
					if (rs1 != null) {
						closeRs(rs1);
					}
					if (stmt1 != null) {
						closeStmt(stmt1);
					}
				}
			}
			closeConn(conn);

			double valTotalPages;
			double valUsedSpace;
			double valReservedSpace;
			double valFreeSpace;
			Enumeration keys = measureTable.keys();
			while (keys.hasMoreElements()) {
				valTotalPages = -5;
				valUsedSpace = -5;
				valReservedSpace = -5;
				valFreeSpace = -5;
				usedSpacePercentageAP = -5;
				freeSpacePercentageAP = -5;
				String key = (String) keys.nextElement();
				ArrayList earlyMeasures = (ArrayList) measureTable.get(key);
				// Testing total alone is enough because all four counts are assigned from the same
				// row.
				if (earlyMeasures != null
						&& ((Double) earlyMeasures.get(0)).doubleValue() != -5) {
					valTotalPages = ((Double) earlyMeasures.get(0))
							.doubleValue();
					valUsedSpace = ((Double) earlyMeasures.get(1))
							.doubleValue();
					valReservedSpace = ((Double) earlyMeasures.get(2))
							.doubleValue();
					valFreeSpace = ((Double) earlyMeasures.get(3))
							.doubleValue();
					// Pages times page size gives bytes, divided by 2^30 for GB: 2048000 pages at
					// 2048 bytes is 3.90625 GB, and 512000 used pages give 0.9765625 GB, i.e. 25%
					// used.
					valTotalPages = (valTotalPages * maxPageSize) / (1024 * 1024 * 1024);// scale
					// GB
					valUsedSpace = (valUsedSpace * maxPageSize) / (1024 * 1024 * 1024);
					valReservedSpace = (valReservedSpace * maxPageSize)
							/ (1024 * 1024 * 1024);
					valFreeSpace = (valFreeSpace * maxPageSize) / (1024 * 1024 * 1024);
					// When total pages is 0, both percentages become NaN or infinite rather than
					// raising an error. Unread -5 values are not scaled here and stay -5.
					usedSpacePercentageAP = (valUsedSpace / valTotalPages) * 100;
					freeSpacePercentageAP = (valFreeSpace / valTotalPages) * 100;

				}
				ArrayList finalList = new ArrayList();
				finalList.add(new Double(valTotalPages));
				finalList.add(new Double(valUsedSpace));
				finalList.add(new Double(valReservedSpace));
				finalList.add(new Double(valFreeSpace));
				finalList.add(new Double(usedSpacePercentageAP));
				finalList.add(new Double(freeSpacePercentageAP));
				// Reported under the db:segment key as total, used, reserved and free GB, then
				// used and free percent.
				addNewMeasure(key, finalList);

			}

		}

		catch (Exception e) {
			// The connection may already be closed if the exception came from the reporting loop;
			// under JDBC, closing it again has no effect.
			logToErrorFile("Error :", " SybSegTest execute query ",
					e.toString());
			e.printStackTrace();
			try {
				if (rs != null) {
					closeRs(rs);
				}
				if (stmt != null) {
					closeStmt(stmt);
				}
				if (conn != null) {
					closeConn(conn);
				}

			} catch (Exception e1) {
				e1.printStackTrace();
			}

		}

	}

	/**
	 * Builds a jdbc:sybase:Tds:host:port URL with credentials, charset and encryption flag as
	 * properties and turns autocommit off; any failure is logged and returned as null, which ends
	 * the caller's cycle.
	 */
	private SybConnection getConnection(String hostname, String port,
			String uname, String passwd, String charsetName,
			String encryptPasswd) {
		SybConnection conn = null;
		try {
			Class.forName(driver);
			String url = "jdbc:sybase:Tds:" + hostname + ":" + port;
			Properties properties = new Properties();
			properties.put("user", uname);
			properties.put("password", passwd);
			properties.put("charset", charsetName);
			properties.put("IS_CLOSED_TEST", "INTERNAL");
			properties.put("REPEAT_READ", "false");
			properties.put("ENCRYPT_PASSWORD", encryptPasswd);
			conn = (SybConnection) DriverManager.getConnection(url, properties);
			conn.setAutoCommit(false);
			return conn;
		} catch (Exception e) {
			logToErrorFile("Error :", "Exception while Connection ",
					e.toString());
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * An empty name, or one containing ']' that would end the brackets early, throws SQLException,
	 * which aborts the cycle through computeMeasures' catch; " pubs " becomes "[pubs]".
	 */
	private static String quoteIdentifier(String name) throws SQLException {
		String trimmed = name.trim();
		if (trimmed.length() == 0 || trimmed.indexOf(']') >= 0) {
			throw new SQLException("Invalid database name: " + name);
		}
		return "[" + trimmed + "]";
	}

	/**
	 * Doubling each single quote keeps the value one literal: o'seg becomes 'o''seg'.
	 */
	private static String quoteLiteral(String value) {
		return "'" + value.replace("'", "''") + "'";
	}

	/**
	 * Close errors are dropped silently here, while the statement and connection helpers print
	 * them.
	 */
	private void closeRs(ResultSet rs) {
		try {
			if (rs != null) {
				rs.close();
				rs = null;
			}
		} catch (Exception e) {
		}
	}

	private void closeStmt(SybStatement stmt) {
		try {
			if (stmt != null) {
				stmt.close();
				stmt = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable tmt) {
			tmt.printStackTrace();
		}
	}

	private void closeConn(SybConnection conn) {
		try {
			if (conn != null) {
				conn.close();
				conn = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable tmt) {
			tmt.printStackTrace();
		}
	}

	/**
	 * Runs a single cycle with the command-line arguments as parameters.
	 */
	public static void main(String[] args) {
		SybSegTest sybsegtest = new SybSegTest(args);
		Hashtable t = new Hashtable();
		sybsegtest.computeMeasures(t);
	}

}
