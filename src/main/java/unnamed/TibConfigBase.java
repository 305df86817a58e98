/*
 * Reads Tibero database parameters for one instance over JDBC and shares the result between test
 * objects that target the same instance. The constructor validates the connection settings and
 * builds an index key. computeValues serialises collection per index and calls collectMeasures at
 * most once per 90 percent of measurePeriod. collectMeasures runs a single query against
 * V$PARAMETERS and stores the name/value pairs in the static datacollHash, from which every caller
 * reads its datacoll back, so tests with the same index share one snapshot. checkNull formats
 * values for display, and the close helpers release JDBC resources without rethrowing errors.
 */
package unnamed;

import com.tmax.tibero.jdbc.ext.TbDataSource;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class TibConfigBase extends GenericTest {

	String strDbHost = "";

	String strDbPort = "";

	String strTibSid = "";

	String strUserName = "";

	String strPassword = "";

	String strQuery = "";

	Properties datacoll;

	/**
	 * Key shared by datacollHash, htLastTime and syncH. It stays empty if any constructor check
	 * fails.
	 */
	private String index = "";

	// Collected data per instance
	static Hashtable datacollHash = new Hashtable();

	/**
	 * Per index, the time in milliseconds when the last collection started.
	 */
	private static Hashtable htLastTime = new Hashtable();

	/**
	 * Global lock held only while creating a per-index monitor in syncH.
	 */
	private static String syncFlag = new String("tibero!");

	/**
	 * Per index, a Vector used purely as a monitor, so different instances can collect in
	 * parallel.
	 */
	private static Hashtable syncH = new Hashtable();

	/**
	 * Quoted, comma-separated parameter names spliced into the IN clause of the query. Each entry
	 * needs its quotes and a separating comma, or the SQL is malformed.
	 */
	String datameasure = "'AUDIT_FILE_DEST'," + "'AUDIT_TRAIL',"
			+ "'OS_AUTH_PREFIX',"
			+ "'UNDO_RETENTION',"
			+ "'UNDO_TABLESPACE',"
			+ "'OPTIMIZER_MODE',"
			+ "'QUERY_REWRITE_ENABLED',"
			+ "'QUERY_REWRITE_INTEGRITY',"
			+ "'STAR_TRANSFORMATION_ENABLED',"
			+ "'SORT_AREA_SIZE',"
			+ "'CURSOR_SHARING',"
			+ "'CPU_COUNT',"
			+ "'SQL_TRACE',"
			+ "'HASH_AREA_SIZE',"
			+ "'PARALLEL_THREADS_PER_CPU',"
			+ "'CLUSTER_DATABASE',"
			+ "'INSTANCE_NUMBER',"
			+ "'THREAD',"
			+ "'LOG_ARCHIVE_DEST',"
			+ "'LOG_ARCHIVE_DEST_1',"
			+ "'LOG_ARCHIVE_DEST_2',"
			+ "'LOG_ARCHIVE_DEST_3',"
			+ "'LOG_ARCHIVE_DEST_4',"
			+ "'LOG_ARCHIVE_DEST_5',"
			+ "'LOG_ARCHIVE_DEST_6',"
			+ "'LOG_ARCHIVE_DEST_7',"
			+ "'LOG_ARCHIVE_DEST_8',"
			+ "'LOG_ARCHIVE_DEST_9',"
			+ "'LOG_ARCHIVE_FORMAT',"
			+ "'LOG_CHECKPOINT_TIMEOUT',"
			+ "'LOG_CHECKPOINT_INTERVAL',"
			+ "'LOG_BUFFER',"
			+ "'DB_BLOCK_SIZE',"
			+ "'DB_CACHE_SIZE',"
			+ "'DB_KEEP_CACHE_SIZE',"
			+ "'DB_RECYCLE_CACHE_SIZE',"
			+ "'DB_FILE_MULTIBLOCK_READ_COUNT',"
			+ "'DBWR_CNT',"
			+ "'AS_WTHR_CNT',"
			+ "'AS_PORT',"
			+ "'AS_ADDR',"
			+ "'AS_DISKSTRING',"
			+ "'DISK_PATH',"
			+ "'LOG_REPLICATION_MODE',"
			+ "'LOG_REPLICATION_DEST_1',"
			+ "'LOG_REPLICATION_DEST_2',"
			+ "'LOG_REPLICATION_DEST_3',"
			+ "'LOG_REPLICATION_DEST_4',"
			+ "'LOG_REPLICATION_DEST_5',"
			+ "'LOG_REPLICATION_DEST_6',"
			+ "'LOG_REPLICATION_DEST_7',"
			+ "'LOG_REPLICATION_DEST_8',"
			+ "'LOG_REPLICATION_DEST_9',"
			+ "'NLS_CURRENCY',"
			+ "'NLS_DATE_FORMAT',"
			+ "'NLS_DATE_LANGUAGE',"
			+ "'NLS_LENGTH_SEMANTICS',"
			+ "'NLS_NUMERIC_CHARACTERS',"
			+ "'NLS_SORT',"
			+ "'NLS_TIME_FORMAT',"
			+ "'NLS_TIMESTAMP_FORMAT',"
			+ "'NLS_TIMESTAMP_TZ_FORMAT',"
			+ "'NLS_COMP',"
			+ "'NLS_LANG_AT_BOOT'";

	/**
	 * Each missing or empty setting throws, and the exception is caught and printed. The object is
	 * therefore still built, but index and any later fields keep their defaults. For example,
	 * reportingName 'db1', port '9000' and sid 'tb1' give index 'db1:9000:tb1'.
	 */
	public TibConfigBase(String[] args) {
		super(args);
		try {

			strDbHost = targetHost;

			if (strDbHost == null)
				throw new Exception("Db Host cannot be null");
			else if (strDbHost.length() == 0)
				throw new Exception("Db Host cannot be empty");

			strDbPort = portNo;

			if (strDbPort == null)
				throw new Exception("Db Port cannot be null");
			else if (strDbPort.length() == 0)
				throw new Exception("Db Port cannot be empty");

			strTibSid = getValueForParam("tibero_sid");

			if (strTibSid == null)
				throw new Exception("Tibero sid cannot be null");
			else if (strTibSid.length() == 0)
				throw new Exception("Tibero sid cannot be empty");

			strUserName = getValueForParam("username");

			if (strUserName == null)
				throw new Exception("User name cannot be null");
			else if (strUserName.length() == 0)
				throw new Exception("User name cannot be empty");

			strPassword = getValueForParam("password");

			if (strPassword == null)
				throw new Exception("Password connot be null");
			else if (strPassword.length() == 0)
				throw new Exception("Password cannot be empty");

			index = new StringBuffer().append(reportingName).append(":").append(
					strDbPort).append(":").append(strTibSid).toString();

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	// Collect measures using SQL Query
	private boolean collectMeasures() {

		// A fresh Properties is built on each run, so parameters absent from the new result do not
		// linger. It is published to datacollHash only after the query succeeds.
		datacoll = new Properties();
		Connection con = null;
		Statement stmt = null;
		ResultSet rs = null;
		ArrayList value = null;
		try {

			strQuery = new StringBuffer().append(
					"SELECT NAME,VALUE FROM V$PARAMETERS WHERE NAME IN (")
					.append(datameasure).append(")").toString();
			con = getTiberoConnection(entity, strDbHost, strDbPort, strTibSid,
					strUserName, strPassword, debug);

			if (con == null) {
				configError = true;
				return false;
			}

			try {
				stmt = con.createStatement();
			} catch (Exception e) {
				e.printStackTrace();
				closeConn(con);
				configError = true;
				return false;
			}

			rs = stmt.executeQuery(strQuery);
			int i = 1;
			value = new ArrayList();
			String valName = null;
			String valValue = null;
			while (rs.next()) {

				valName = rs.getString(1);
				valValue = rs.getString(2);

				// A NULL parameter value is stored as '-', because Properties rejects null values.
				if (valValue == null)
					valValue = "-";

				System.out.println(new StringBuffer().append("Name is "+valName).append(" Value is ").append(valValue).toString());

				i++;
				datacoll.put(valName, valValue);

			}

		} catch (Exception e) {
			// On any failure the method returns false before publishing, which leaves the previous
			// snapshot for this index in place; the finally block still runs.
			configError = true;
			e.printStackTrace();
			closeRs(rs);
			closeStmt(stmt);
			closeConn(con);
			return false;
		} finally {
			closeRs(rs);
			closeStmt(stmt);
			closeConn(con);
		}

		datacollHash.put(index, datacoll);
		return true;
	}

	// synchronize the Collect data
	public boolean computeValues() {

		boolean status = true; // Unless there is an Exception

		// Double-checked creation: the unlocked read avoids the global lock once the monitor
		// exists, and the re-read under syncFlag stops two threads from installing different
		// monitors.
		Vector sync = (Vector) syncH.get(index);
		if (sync == null) {

			synchronized (syncFlag) {

				sync = (Vector) syncH.get(index);
				if (sync == null) {
					sync = new Vector();
					syncH.put(index, sync);
				}
			}
		}

		if (sync == null)
			return false;

		// Real computation of all the required parameters takes place here.
		synchronized (sync) {
			long curTime = System.currentTimeMillis();

			Long lastUpdTime = null;
			try {
				lastUpdTime = (Long) htLastTime.get(index);
			} catch (Exception e) {
				e.printStackTrace();
			}
			long lastTime = 0;
			if (lastUpdTime != null)
				lastTime = lastUpdTime.longValue();

			// Collects only after at least 90 percent of measurePeriod has passed. With a period
			// of 300000 ms, a call 280000 ms after the last one collects and one at 260000 ms does
			// not. With no recorded time, lastTime is 0 and the first call normally collects.
			if ((curTime - lastTime) >= (.90 * measurePeriod)) {
				// The time is recorded before collecting, so a failed collection still waits out
				// the period before the next attempt.
				htLastTime.put(index, new Long(curTime));
				status = collectMeasures();
			}
		}

		// Read back outside the lock, so this object picks up the snapshot collected by any test
		// sharing the index. If there is none yet it gets an empty set, and status stays true when
		// collection was skipped.
		datacoll = (Properties) datacollHash.get(index);
		if (datacoll == null)
			datacoll = new Properties();
		return status;

	}

	// check for null and empty string
	public String checkNull(String str, String val) {
		// Returns '-' for null, blank, 'null' or 'none' (case-insensitive but untrimmed).
		// Otherwise it returns str, with a space and val appended when val is non-null. For
		// example, ('512', 'MB') gives '512 MB' and ('None', 'MB') gives '-'.
		String retStr = "-";
		if ((str != null) && !(str.trim().length() == 0) && !("".equals(str))
				&& !("null".equalsIgnoreCase(str))
				&& !("none".equalsIgnoreCase(str))) {

			if (val != null)
				str = str + " " + val;
			retStr = str;

		} else {
			retStr = "-";
		}
		return retStr;
	}

	// Get Tibero JDBC connection
	public static Connection getTiberoConnection(String entity, String dbhost,
			String dbport, String instance, String strUserName,
			String strPassword, boolean debug) {

		Connection mjc = null;

		try {

			// Builds a thin URL of the form jdbc:tibero:thin:@host:port:instance.
			String url = new StringBuffer().append("jdbc:tibero:thin:@").append(
					"").append(dbhost).append(":").append(dbport).append(":")
					.append(instance).toString();

			System.out.println(new StringBuffer().append("URL::").append(url).toString());

			TbDataSource tibds = new TbDataSource();
			tibds.setURL(url);
			tibds.setUser(strUserName);
			tibds.setPassword(strPassword);

			try {
				// A connection failure is only printed; callers receive null and treat it as a
				// configuration error.
				mjc = tibds.getConnection();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (mjc != null) {
				return mjc;
			} else {
				System.out.println("Con null");
				return null;
			}

		} catch (Exception se) {
			se.printStackTrace();
		}

		return mjc;

	}

	protected void closeRs(ResultSet rs) {
		// Close failures are ignored silently here, whereas closeStmt and closeConn print them.
		if (rs != null)
			try {

				rs.close();

				rs = null;
			} catch (Exception e) {
			}
	}

	protected void closeStmt(Statement stmt) {
		if (stmt != null) {
			try {
				stmt.close();
				stmt = null;
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	protected void closeConn(Connection con) {
		if (con != null) {
			try {
				con.close();
				con = null;
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs one collection directly, bypassing computeValues and its rate limit.
	 */
	public static void main(String args[]) {
		Hashtable myHashTable = new Hashtable();
		TibConfigBase test = new TibConfigBase(args);
		test.collectMeasures();
	}
}
