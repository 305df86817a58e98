/*
 * Measures Sybase ASE spinlock contention by polling `monSpinlockActivity` on each
 * `computeMeasures` call. The server version is read once per instance, and spinlocks are checked
 * only when the version parses to 15.7 or more. Counters are summed per spinlock name and kept in
 * `PrevSpinLckContHash` for the next call. Each later call turns them into deltas scaled by
 * `timeSinceLastTest` and reports four measures per spinlock. The same pass fills the public
 * `ddSpinLckContHash` with one separator-joined session record per spinlock; `SybSpinContnTest_DD`
 * reads these records by spinlock name.
 */
package unnamed;

import com.sybase.jdbcx.SybConnection;
import com.sybase.jdbcx.SybStatement;

import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * 
 * Monitors Sybase ASE 15.7 spin lock contention
 *
 */
public class SybSpinContnTest extends GenericTest {

	private String user;
	private String passwd;
	private String s_debug;
	private boolean isDebug = false;
	private String driver = "com.sybase.jdbc4.jdbc.SybDriver";

	/**
	 * Measure order: percent contention, delta grabs, delta spins, delta waits.
	 */
	private final static int i_measureCount = 4;
	/**
	 * Shared by all instances; it stays empty until the first constructor loads it from
	 * `EgTesterInfo`, and the double check under `fieldSepLock` keeps concurrent constructors from
	 * loading it twice.
	 */
	private static String fieldSep = new String("");
	private static String fieldSepLock = new String("x");

	/**
	 * Shared by `computeMeasures` and `getSybaseVersion`; the latter closes it and sets it to null
	 * before `computeMeasures` creates its own statement.
	 */
	private SybStatement stmt = null;
	private String s_spinLockQuery;

	/**
	 * Snapshot from the previous successful query, keyed by trimmed spinlock name, holding
	 * 12-element lists: three Double counters, then nine strings.
	 */
	public Hashtable PrevSpinLckContHash = new Hashtable();
	/**
	 * Cleared by a successful charset lookup as well as after the first query. With that lookup,
	 * the first query skips the single default row and instead takes the -5-per-spinlock branch,
	 * because `PrevSpinLckContHash` is still empty.
	 */
	private boolean isFirstTime = true;
	private boolean isASE15Point7AndAbove = false;
	private boolean validCheckDone = false;
	/**
	 * Rebuilt on every call, so it holds only the current call's records, keyed by spinlock name,
	 * each a one-element list.
	 */
	public Hashtable ddSpinLckContHash = new Hashtable();
	/**
	 * Throttles the unsupported-version message: it is logged on calls 1, 5, 9 and so on. The
	 * counter runs 0→1, then 1, 2, 3 skip and reach 4, then 4 logs and resets.
	 */
	private int msgLogCounter = 0;
	/**
	 * Not changed in the shown code, so while `isCharsetProcNeeded` is set the charset lookup runs
	 * on each call.
	 */
	private boolean isFirstCheck = true;

	private String defaultCharSet = "iso_1";
	private String charSet = "";
	private String encryptPassword = "false";
	private boolean isCharsetProcNeeded = false;

	public SybSpinContnTest(String[] argvs) {
		super(argvs);
		setMeasureCount(i_measureCount);
		isDynamicInfoTest = true;
		user = getValueForParam("user");
		passwd = getValueForParam("password");
		s_debug = getValueForParam("isdebug");
		try {
			// `new Boolean` is true only for "true" in any case; null or other text give false.
			isDebug = new Boolean(s_debug).booleanValue();
		} catch (Exception ex) {
			ex.printStackTrace();
			isDebug = false;
		}

		// start : Charset related
		charSet = getValueForParam("charset");
		encryptPassword = getValueForParam("encrypt_password");

		if (charSet == null || (charSet.trim().length() == 0)
				|| (charSet.equalsIgnoreCase("NULL"))
				|| (charSet.equalsIgnoreCase("none"))) {
			charSet = defaultCharSet;
			isCharsetProcNeeded = true;
		}

		if (encryptPassword != null
				&& (encryptPassword.trim().equalsIgnoreCase("y") || encryptPassword
						.trim().equalsIgnoreCase("yes") || encryptPassword.trim().equalsIgnoreCase("true"))) {
			encryptPassword = "true";
		} else {
			encryptPassword = "false";
		}
		// end : Charset related

		if (fieldSep.length() == 0) {
			synchronized (fieldSepLock) {
				if (fieldSep.length() == 0) {
					EgTesterInfo ei = new EgTesterInfo("agent");
					fieldSep = ei.getDDSeparator1();
				}
			}
		}
		// Selects only rows with Contention > 0. Counters are cast to varchar and parsed later by
		// `getDoubleValue`. Rows are left-joined to sysprocesses on kpid, using OwnerPID when
		// positive and otherwise LastOwnerPID.
		StringBuffer sbQuery = new StringBuffer(
				"select a.SpinlockName,cast(a.Grabs as varchar(50)) Grabs,cast(a.Spins as varchar(50)) Spins, cast(a.Waits as varchar(50)) Waits,");
		sbQuery.append("a.SpinlockSlotID, a.OwnerPID, a.LastOwnerPID,b.spid,suser_name(b.suid) as login_name,b.status,b.hostname, b.program_name,");
		sbQuery.append("b.cmd from monSpinlockActivity a left join sysprocesses b on b.kpid=case when OwnerPID > 0 then OwnerPID ");
		sbQuery.append("when LastOwnerPID > 0 then LastOwnerPID else LastOwnerPID end where Contention>0 ");
		s_spinLockQuery = sbQuery.toString();
	}// END of constructor

	/**
	 * Order: charset lookup if needed, then connect, one-time version check, query, aggregate,
	 * compare with the previous snapshot, save the new snapshot, and close everything in
	 * `finally`.
	 */
	public void computeMeasures(Hashtable params) {
		Hashtable currentSpinLockHash = new Hashtable();
		ddSpinLckContHash.clear();
		if (ddSpinLckContHash != null && ddSpinLckContHash.size() > 0
				&& !ddSpinLckContHash.isEmpty()) {
			ddSpinLckContHash = new Hashtable();
		}
		if (isCharsetProcNeeded && isFirstCheck) {
			String charSetName = SybDbStats.getCharSetName(targetHost, portNo,
					user, passwd, charSet, encryptPassword, driver, false);
			System.out.println(" charSetName :" + charSetName);
			if (charSetName != null && charSetName.length() > 0) {
				charSet = charSetName;
				isFirstTime = false;
			} else {
				isFirstTime = true;
				return;
			}
		}

		SybConnection conn = getConnection(targetHost, portNo, user, passwd,
				charSet, encryptPassword);
		if (conn == null) {
			logToErrorFile("ERROR:", entity, " connection is null " + targetHost);
			return;
		}

		// `getSybaseVersion` returns one token such as "15.7", which parses to 15.7 and passes. An
		// empty or unparsable token becomes 0, which marks the server unsupported for the life of
		// this instance.
		if (!validCheckDone) {
			String sybVer = getSybaseVersion(conn);
			double sybVerNum;
			try {
				sybVerNum = Double.parseDouble(sybVer);
			} catch (Exception ex) {
				sybVerNum = 0; // unparsable version string
			}
			if (sybVerNum >= 15.70d) {
				isASE15Point7AndAbove = true;
			}
			validCheckDone = true;
		}

		// Unsupported servers close the connection and return without measures on every call.
		if (!isASE15Point7AndAbove) {
			if (msgLogCounter > 3 || msgLogCounter == 0) {
				logToErrorFile("Info :",
						" SybSpinContnTest support from Sybase ASE 15.7 onwards ",
						targetHost);
				msgLogCounter = 0;
			}
			msgLogCounter++;
			if (conn != null) {
				closeConn(conn);
			}
			return;
		}

		try {
			stmt = (SybStatement) conn.createStatement();
		} catch (Exception ex) {
			logToErrorFile("Error :", "SybSpinContnTest Create Statement ",
					ex.toString());
			ex.printStackTrace();
			if (conn != null) {
				closeConn(conn);
			}
			return;
		}
		if (isDebug) {
			System.out.println("[" + this.getClass().getName()
					+ "]-s_spinLockQuery String :: " + s_spinLockQuery);
		}
		ResultSet rs = null;
		try {
			rs = stmt.executeQuery(s_spinLockQuery);

			double grabs = 0d;
			double spins = 0d;
			double waits = 0d;
			String s_spinlockName = "";
			String s_grabs = "";
			String s_spins = "";
			String s_waits = "";
			String s_slotId = "";
			String s_ownerPid = "";
			String s_lastOwnerPid = "";

			String s_spid = "";
			String s_loginName = "";
			String s_status = "";
			String s_hostName = "";
			String s_programName = "";
			String s_command = "";

			// Several rows (slots) can share a spinlock name. Their grabs, spins and waits are
			// summed, for example 100 + 50 grabs giving 150. The slot, owner and session columns
			// of the last row for that name replace the earlier ones.
			while (rs.next()) {
				ArrayList spinLckTempList = new ArrayList();
				s_spinlockName = rs.getString(1).trim();
				s_grabs = rs.getString(2);
				s_spins = rs.getString(3);
				s_waits = rs.getString(4);
				s_slotId = rs.getString(5);
				s_ownerPid = rs.getString(6);
				s_lastOwnerPid = rs.getString(7);

				s_spid = rs.getString(8);
				s_loginName = rs.getString(9);
				s_status = rs.getString(10);
				s_hostName = rs.getString(11);
				s_programName = rs.getString(12);
				s_command = rs.getString(13);

				grabs = getDoubleValue(s_grabs);
				spins = getDoubleValue(s_spins);
				waits = getDoubleValue(s_waits);
				ArrayList prevSlotList = (ArrayList) currentSpinLockHash.get(s_spinlockName);
				if (prevSlotList != null) {
					grabs += ((Double) prevSlotList.get(0)).doubleValue();
					spins += ((Double) prevSlotList.get(1)).doubleValue();
					waits += ((Double) prevSlotList.get(2)).doubleValue();
				}

				// Null, empty or "none" session columns become "-", so the detail record never
				// holds null.
				s_spid = checkForEmptyValue(s_spid);
				s_loginName = checkForEmptyValue(s_loginName);
				s_status = checkForEmptyValue(s_status);
				s_hostName = checkForEmptyValue(s_hostName);
				s_programName = checkForEmptyValue(s_programName);
				s_command = checkForEmptyValue(s_command);

				spinLckTempList.add(new Double(grabs));
				spinLckTempList.add(new Double(spins));
				spinLckTempList.add(new Double(waits));
				spinLckTempList.add(s_slotId);
				spinLckTempList.add(s_ownerPid);
				spinLckTempList.add(s_lastOwnerPid);

				spinLckTempList.add(s_spid);
				spinLckTempList.add(s_loginName);
				spinLckTempList.add(s_status);
				spinLckTempList.add(s_hostName);
				spinLckTempList.add(s_programName);
				spinLckTempList.add(s_command);

				currentSpinLockHash.put(s_spinlockName, spinLckTempList);
			}// end of while (rs.next())

			// The first successful query only sets a baseline and reports one keyless row of four
			// -5 values.
			if (isFirstTime) {
				ArrayList defaultList = new ArrayList();

				defaultList.add(new Double(-5d));
				defaultList.add(new Double(-5d));
				defaultList.add(new Double(-5d));
				defaultList.add(new Double(-5d));

				addNewMeasure(defaultList);
				isFirstTime = false;
			} else {
				if (currentSpinLockHash != null && currentSpinLockHash.size() > 0) {

					Enumeration eCurrent = currentSpinLockHash.keys();
					while (eCurrent.hasMoreElements()) {

						s_spinlockName = (String) eCurrent.nextElement();
						ArrayList ddSpinLckTempList;
						// With no previous snapshot, each current spinlock gets four -5 values.
						if (PrevSpinLckContHash != null && PrevSpinLckContHash.size() > 0) {
							ArrayList prevSpinLckTempList = (ArrayList) PrevSpinLckContHash.get(s_spinlockName);
							ArrayList spinLckTempList = (ArrayList) currentSpinLockHash.get(s_spinlockName);
							// A spinlock that is absent from the previous snapshot gets no measure
							// and no detail record on this call, but it enters the snapshot for
							// the next one.
							if (prevSpinLckTempList == null) {
								// This may happened when a specific spin lock
								// contention happened first time
								continue;
							}

							double curGrabs = ((Double) spinLckTempList.get(0)).doubleValue();
							double curSpins = ((Double) spinLckTempList.get(1)).doubleValue();
							double curWaits = ((Double) spinLckTempList.get(2)).doubleValue();
							s_slotId = (String) spinLckTempList.get(3);
							s_ownerPid = (String) spinLckTempList.get(4);
							s_lastOwnerPid = (String) spinLckTempList.get(5);

							s_spid = (String) spinLckTempList.get(6);
							s_loginName = (String) spinLckTempList.get(7);
							s_status = (String) spinLckTempList.get(8);
							s_hostName = (String) spinLckTempList.get(9);
							s_programName = (String) spinLckTempList.get(10);
							s_command = (String) spinLckTempList.get(11);

							double prevGrabs = ((Double) prevSpinLckTempList.get(0)).doubleValue();
							double prevSpins = ((Double) prevSpinLckTempList.get(1)).doubleValue();
							double prevWaits = ((Double) prevSpinLckTempList.get(2)).doubleValue();

							double deltaGrabs = getDiff(curGrabs, prevGrabs);
							double deltaSpins = getDiff(curSpins, prevSpins);
							double deltaWaits = getDiff(curWaits, prevWaits);

							double percentContenion = -5d;
							// Waits per grab as a percentage, e.g. 5 waits over 200 grabs gives
							// 2.5; zero grabs leaves -5.
							if (deltaGrabs > 0) {
								percentContenion = ((deltaWaits) / (deltaGrabs)) * 100;
							}

							// ddSpinLckTempList
							String ddSpinLckRecord = s_slotId + fieldSep
									+ s_ownerPid + fieldSep + s_lastOwnerPid
									+ fieldSep + s_spid + fieldSep
									+ s_loginName + fieldSep + s_status
									+ fieldSep + s_hostName + fieldSep
									+ s_programName + fieldSep + s_command;

							ddSpinLckTempList = new ArrayList();
							ddSpinLckTempList.add(ddSpinLckRecord);
							ddSpinLckContHash.put(s_spinlockName,
									ddSpinLckTempList);

							/*
							 * Measures: percent contention, deltaGrabs,
							 * deltaSpins, deltaWaits
							 */
							ArrayList currSpinLckTempList = new ArrayList();
							currSpinLckTempList.add(new Double(percentContenion));
							currSpinLckTempList.add(new Double(deltaGrabs));
							currSpinLckTempList.add(new Double(deltaSpins));
							currSpinLckTempList.add(new Double(deltaWaits));
							addNewMeasure(s_spinlockName, currSpinLckTempList);
						} else {
							ArrayList currSpinLckTempList = new ArrayList();

							currSpinLckTempList.add(new Double(-5d));
							currSpinLckTempList.add(new Double(-5d));
							currSpinLckTempList.add(new Double(-5d));
							currSpinLckTempList.add(new Double(-5d));

							addNewMeasure(s_spinlockName, currSpinLckTempList);
						}

					}

				}

			}

			// Copy current values to old/previous - to be used in next run
			PrevSpinLckContHash = (Hashtable) currentSpinLockHash.clone();

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (rs != null) {
				closeRs(rs);
			}

			if (stmt != null) {
				closeStmt(stmt);
			}

			if (conn != null) {
				closeConn(conn);
			}

		}
		return;

	}

	/**
	 * Replaces the detail table so stale records are not left for the DD class.
	 */
	public void freeTest() {

		ddSpinLckContHash = new Hashtable();
	}

	/**
	 * For example, null or "None" give "-", and " sa " gives "sa"; a blank non-empty string trims
	 * to "".
	 */
	private String checkForEmptyValue(String val) {
		String tempVal = "";
		if ((val == null) || (val.length() == 0) || val.equalsIgnoreCase("none")) {
			tempVal = "-";
		} else {
			tempVal = val.trim();
		}
		return tempVal;

	}

	/**
	 * Null, empty, "none" or unparsable text give 0, so a bad counter adds nothing to the per-name
	 * sum.
	 */
	private double getDoubleValue(String val) {
		double dValue = 0d;
		if ((val == null) || (val.length() == 0) || val.equalsIgnoreCase("none")) {
			dValue = 0d;
		} else {
			try {
				dValue = Double.parseDouble(val);
			} catch (Exception ex) {
				dValue = 0d;
			}
		}

		return dValue;
	}

	/**
	 * Returns 0 when the previous value is negative or the counter fell. Otherwise it returns the
	 * rise divided by `timeSinceLastTest`, for example (1200 − 1000) / 100 = 2.
	 */
	private double getDiff(double current, double previous) {
		double diff = 0.0;
		if (previous >= 0 && current >= previous) {
			diff = current - previous;
			if (diff > 0) {
				diff = diff / timeSinceLastTest;
			}
		}
		return diff;
	}

	private String getSybaseVersion(SybConnection conn) {
		String sybaseVersion = "";
		ResultSet rs = null;

		// @@VERSION is a "/"-separated string: server name, version number, build details

		try {
			stmt = (SybStatement) conn.createStatement();
			rs = stmt.executeQuery("SELECT @@VERSION");

			while (rs.next()) {
				String versionStr = rs.getString(1);
				StringTokenizer stAnd = new StringTokenizer(versionStr, "/");
				String serverPattern = "";
				while (stAnd.hasMoreTokens()) {
					serverPattern = stAnd.nextToken();
					sybaseVersion = stAnd.nextToken();
					if (sybaseVersion != null && sybaseVersion.trim().length() > 0) {
						sybaseVersion = sybaseVersion.trim();
					}
					StringTokenizer stSpace = new StringTokenizer(sybaseVersion, " ");
					sybaseVersion = stSpace.nextToken();
					if (stSpace.countTokens() > 1) {
						break;
					} else {
						if (serverPattern.equalsIgnoreCase("Adaptive Server Enterprise")
								&& sybaseVersion != null && sybaseVersion.length() > 0) {
							break;
						}
					}
				}
			}

			if (rs != null) {
				rs.close();
				rs = null;
			}
			if (stmt != null) {
				stmt.close();
				stmt = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			try {
				if (rs != null) {
					rs.close();
				}
				if (stmt != null) {
					stmt.close();
				}
			} catch (Exception ex1) {
			}
			return "";
		}
		return sybaseVersion;
	}

	/**
	 * Loads the driver, connects to `jdbc:sybase:Tds:host:port` with the given properties and
	 * turns auto-commit off. A failure is logged and returns null.
	 */
	private SybConnection getConnection(String host, String port, String user,String password, String charSet, String encryptPassword) {
		SybConnection sybconn = null;
		try {
			Class.forName(driver);
			String connectionUrl = "jdbc:sybase:Tds:" + host + ":" + port;
			Properties properties = new Properties();
			properties.put("user", user);
			properties.put("password", password);
			properties.put("charset", charSet);
			properties.put("IS_CLOSED_TEST", "INTERNAL");
			properties.put("REPEAT_READ", "false");
			properties.put("ENCRYPT_PASSWORD", encryptPassword);
			sybconn  = (SybConnection) DriverManager.getConnection(connectionUrl,properties);
			sybconn.setAutoCommit(false);
			return sybconn ;
		} catch (Exception ex) {
			logToErrorFile("Error :", "Exception while Connection ", ex.toString());
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Close helpers ignore null and swallow any exception, so cleanup in `finally` cannot throw.
	 */
	private void closeRs(ResultSet rs) {
		try {
			if (rs != null) {
				rs.close();
				rs = null;
			}
		} catch (Exception ex) {
		}
	}

	private void closeStmt(SybStatement stmt) {
		try {
			if (stmt != null) {
				stmt.close();
				stmt = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} catch (Throwable th) {
			th.printStackTrace();
		}
	}

	private void closeConn(SybConnection conn) {
		try {
			if (conn != null) {
				conn.close();
				conn = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} catch (Throwable th) {
			th.printStackTrace();
		}
	}
	public static void main(String[] args) {
		SybSpinContnTest sybSpinContnTest = new SybSpinContnTest(args);
		Hashtable ht = new Hashtable();
		sybSpinContnTest.computeMeasures(ht);
	}
}
