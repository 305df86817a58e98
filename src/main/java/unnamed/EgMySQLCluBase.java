/*
 * Collects monitoring data from MySQL servers along two paths that share only static maps. The
 * instance path runs collectMetrics, which, under a process-wide lock and at most about once per
 * measure period per reporting name, calls findDet. findDet works out whether the server is NDB, a
 * plain InnoDB server or an InnoDB cluster, reads the group members and instance host:port pairs,
 * and stores them in measureHash for getData to read back. The static path runs
 * getMySqlStatusMeasures, which refreshes a host's status counters into a 100-slot list at most
 * once per 0.9 measure period and then hands each named test a fixed index slice of that list.
 * Helpers turn counters into differences and per-second rates and close JDBC resources quietly.
 */
package unnamed;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Uses inherited members such as reportingName, entity, targetHost, portNo, measurePeriod,
 * timeSinceLastTest and logToErrorFile; the static maps declared here are shared by every instance
 * in the process.
 */
public class EgMySQLCluBase extends GenericTest {

	/**
	 * Key in each per-cluster map of findDet under which the list of [host, port] pairs parsed
	 * from the instances metadata table is stored.
	 */
	static final String Host_List = "Available_Nodes";
	private boolean isInnoDB = false;
	private boolean isInnoDBCluster = false;
	/**
	 * Key for the list of 7-element member rows copied from replication_group_members.
	 */
	static final String Member_list = "MemberStatus";
	/**
	 * Per-cluster results written by findDet and read by getData, keyed by
	 * reportingName:portNo:db; each value is a Hashtable using the string keys declared alongside.
	 */
	protected static Hashtable measureHash = new Hashtable();
	/**
	 * Holds "yes" when the InnoDB cluster metadata had rows and "no" otherwise; NDB servers get
	 * only NDB_Engine.
	 */
	static final String Cluster_availability = "Cluster_Status";
	static final String NDB_ENGINE_STATUS = "NDB_Engine";
	static final String INNODB_ENGINE_STATUS = "INNODB_Engine";
	/**
	 * Last run time in epoch milliseconds per reportingName, so separate instances with the same
	 * reporting name share one throttle.
	 */
	private static Hashtable lastTimeHash = new Hashtable();
	/**
	 * Lock objects built with new String, so locking on them is not shared with an equal interned
	 * literal; syncFlag guards collectMetrics and metricSync guards reads in getData.
	 */
	private static String syncFlag = new String("syncFlag");
	private static String metricSync = new String("metricSync");
	protected static String myDatePattern = "dd/MM/yy hh:mm:ss a";

	protected static SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);
	/**
	 * Field separator fetched once per process in the constructor; zero length means it has not
	 * been loaded yet.
	 */
	protected static String fieldSep = new String("");
	protected static String sync0 = new String("x");

	/**
	 * Per host+port list of Doubles, one per entry of sa_MySqlstatMeasures and in the same order;
	 * an empty list marks a failed refresh.
	 */
	private static Hashtable ht_metrics = new Hashtable();
	/**
	 * Per host+port lines of the Status column from SHOW ENGINE INNODB STATUS, attached to some
	 * tests' results.
	 */
	private static Hashtable htInnoDBMetrics = new Hashtable();

	/**
	 * Byte multiples 2^10, 2^20 and 2^30 for unit conversion; 2^30 still fits in an int.
	 */
	final int BYTES_KB = 1024;
	final int BYTES_MB = 1048576;
	final int BYTES_GB = 1073741824;
	final double SECONDS_MINUTES_CONVERSION = 60;
	protected String db = null;
	protected String userName = null;
	protected String password = null;
	protected long timePeriod = 0;
	/**
	 * This instance's copy of its entry in lastTimeHash, loaded and saved around each run.
	 */
	private long lastTime = 0;
	/**
	 * Last fetch time per host+port for the static status path, seeded with 0 the first time a key
	 * is seen, so a first call normally fetches.
	 */
	private static Hashtable ht_lastMeasurePeriod = new Hashtable();

	/**
	 * Names whose values storeMetricsInArrayList copies by position into ht_metrics;
	 * getRequiredMetrics slices by those positions, so inserting or reordering names shifts every
	 * test's range. Repeated names such as Key_reads occupy several slots holding the same value.
	 * Index 0 is Bytes_received, 14 is Questions, 96 is Uptime and 99, the last, is
	 * Slave_retried_transactions.
	 */
	private static String[] sa_MySqlstatMeasures = { "Bytes_received", // Bytes Received
			"Bytes_sent", // Bytes_Sent
			"Handler_commit", // Commits
			"Handler_rollback", // Rollback
			"Opened_tables", // Opened tables
			"Created_tmp_disk_tables", // Temp_Tbl_Disk
			"Created_tmp_tables", // Temp Tables
			"Threads_cached", // Threads cached
			"Threads_created", // Threads Created
			"Threads_running", // Threads run
			"Slow_launch_threads", // Thread Launch
			"Delayed_insert_threads", // delayed insert threads
			"Table_locks_immediate", // Table Locks Immediate
			"Table_locks_waited", // Table Locks Waiting
			"Questions", // Queries
			"Slow_queries", // SlowQueries
			"Handler_read_first", // read_first
			"Handler_read_key", // read_key
			"Handler_read_next", // read_next
			"Handler_read_prev", // read_prev
			"Handler_read_rnd", // read_Rnd
			"Handler_read_rnd_next", // read_Rnd_Next
			"Sort_range", // sort_range_calc
			"Sort_rows", // sort rows
			"Sort_scan", // sort_scan_calc
			"Sort_merge_passes", // sort merge passes
			"Delayed_writes", // Delayed writes
			"Delayed_errors", // delayed errors
			"Handler_update", // Handler Update /sec
			"Handler_write", // Handler_write / sec
			"Handler_delete", // Handler_delete / sec
			"Flush_commands", // Flush Commands / sec
			"Connections", // Connections
			"Threads_connected", "Aborted_clients", // Aborted clients
			"Aborted_connects", // Aborted Connects
			"Max_used_connections", // Max used conections
			"Key_reads", // key buffer reads
			"Key_read_requests", // key buffer read req
			"Key_blocks_not_flushed", // Blocks not flushed
			"Qcache_queries_in_cache", // Qcache queries in cache
			"Qcache_inserts", // Qcache inserts
			"Qcache_hits", // qcache hits
			"Qcache_lowmem_prunes", // qcache low mem prunes
			"Qcache_not_cached", // Qcache not cached
			"Qcache_free_memory", // Qcache free memory
			"Qcache_free_blocks", // Qcache free blocks
			"Qcache_total_blocks", "Key_reads", "Key_read_requests", "Key_writes", "Key_write_requests",
			"Innodb_buffer_pool_read_ahead_rnd", // Innodb read ahead
			"Innodb_buffer_pool_read_ahead_seq", // Innodb read ahead
			"Innodb_buffer_pool_wait_free", // Innodb Buffer waits
			"Innodb_rows_inserted", // Innodb inserted rows
			"Innodb_rows_updated", // Innodb updated rows
			"Innodb_rows_deleted", // Innodb deleted rows
			"Innodb_rows_read", // Innodb read rows
			"Innodb_page_size", // Innodb page size
			"Innodb_os_log_pending_writes", // os log pending writes
			"Innodb_data_reads", // Innodb data reads
			"Innodb_data_writes", // Innodb data writes
			"Innodb_data_fsyncs", // Innodb data fsyncs
			"Innodb_data_pending_reads", // Innodb data pending reads
			"Innodb_data_pending_writes", // Innodb data pending writes
			"Innodb_data_pending_fsyncs", // Innodb data pending fsyncs
			"Innodb_pages_created", // Innodb pages created
			"Innodb_pages_read", // Innodb pages read
			"Innodb_pages_written", // Innodb pages written
			"Innodb_row_lock_waits", // Innodb row lock waits
			"Innodb_row_lock_current_waits", // Innodb row lock current waits
			"Innodb_row_lock_time", // Innodb row lock time
			"Innodb_row_lock_time_avg", // Innodb row lock time avg
			"Innodb_row_lock_time_max", // Innodb row lock time max
			"key_buffer_size", // Key_buffer_size
			"Key_blocks_unused", // Key_blocks_unused
			"key_cache_block_size", "Key_writes", "Key_write_requests", "Key_reads", // Calculate
																						// Key_Efficiency
			"Key_read_requests", // Calculate Key_Efficiency
			"Select_full_join", // Select_join
			"Select_full_range_join", // Select_Range_Check
			"Com_set_option", // com_set_option
			"Com_change_db", // com_change_db
			"Com_show_fields", // com_show_fields
			"Innodb_buffer_pool_pages_total", // Innodb_buffer_pool_pages_total
			"Innodb_page_size", // Innodb_page_size
			"Innodb_additional_mem_pool_size", // Innodb_additional_mem_pool
			"Innodb_buffer_pool_pages_free", // Innodb_buffer_pool_pages_free
			"Innodb_buffer_pool_pages_data", // Innodb_buffer_pool_pages_data
			"Innodb_buffer_pool_pages_dirty", // Innodb_buffer_pool_pages_dirty
			"Innodb_buffer_pool_pages_misc", // Innodb_buffer_pool_pages_misc
			"Innodb_buffer_pool_pages_latched", // Innodb_buffer_pool_pages_latched
			"Innodb_buffer_pool_pages_flushed", // Innodb_buffer_pool_pages_flushed
			"Uptime", // Uptime
			"Slave_received_heartbeats", // Slave_received_heartbeats
			"Slave_last_heartBeat", // Slave_last_heartBeat
			"Slave_retried_transactions", // Slave_retries
	};

	public EgMySQLCluBase(String[] propertiesArray) {
		super(propertiesArray);
		db = getValueForParam("db");
		userName = getValueForParam("username");
		password = getValueForParam("password");
		timePeriod = getValueForParam(measurePeriod);
		// Double-checked initialisation: the outer test skips the lock once the separator is set,
		// and the inner test inside the lock stops two constructors from both fetching it.
		if (EgMySQLCluBase.fieldSep.length() == 0) {
			synchronized (EgMySQLCluBase.sync0) {

				if (EgMySQLCluBase.fieldSep.length() == 0) {
					EgMySQLCluBase.fieldSep = new EgTesterInfo("agent").getDDSeparator1();
				}
			}
		}
		fixedTestPeriod = true;
		isNewDynamicInfoTest = true;
		// Seeds lastTimeHash with lastTime 0 for this reportingName, so the first collectMetrics
		// finds an entry and treats the whole epoch time as elapsed.
		setLastExectionTime();
	}

	public void collectMetrics() {
		boolean isProceed = false;
		// The lock is static, so at most one findDet runs at a time across all instances in the
		// process.
		synchronized (syncFlag) {

			getLastExectionTime();
			long curTime = System.currentTimeMillis();

			// Run only when about one measure period has passed since the last run
			if (((curTime - lastTime) >= (long) (0.9 * measurePeriod))) {
				isProceed = true;
				// The time is saved before findDet starts and again after it returns, so the
				// stored value ends up as the completion time of the run.
				lastTime = curTime;
				setLastExectionTime();
			}
			if (isProceed) {
				findDet();
				lastTime = System.currentTimeMillis();
				setLastExectionTime();
			}
		}
	}

	private void setLastExectionTime() {
		lastTimeHash.put(reportingName, new Long(lastTime));
	}

	private void getLastExectionTime() {
		// Overwrites lastTime with the stored value for reportingName; the constructor's seeding
		// supplies the entry.
		Long val = (Long) lastTimeHash.get(reportingName);
		System.out.println("getLastExectionTime() : Long values " + val);
		lastTime = val;
	}

	/**
	 * Decides what kind of server sits behind targetHost:portNo and records the result in
	 * measureHash; for an InnoDB cluster it also records group members and the host:port pairs of
	 * registered instances.
	 */
	public void findDet() {

		Connection dbConn = null;
		Statement stmt = null;
		ResultSet rs = null;
		ArrayList memberDetails = new ArrayList();
		Hashtable clusterMembDeatHash = new Hashtable();
		ArrayList instanceHostList1 = new ArrayList();
		try {
			try {
				dbConn = getConnection("jdbc:mysql://" + targetHost + ":" + portNo + "/" + db
						+ "?serverTimezone=UTC", userName, password);

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Removing the entry makes getData return null for this key instead of a map from an
			// earlier successful run.
			if (dbConn == null) {
				putErrorMessageToLogfile("Connection is null");
				if ((measureHash != null) && (measureHash.size() > 0) && measureHash
						.containsKey(reportingName + ":" + portNo + ":" + db)) {
					measureHash.remove(reportingName + ":" + portNo + ":" + db);
				}
				return;
			}
			String executeQuery = "";
			String executeQuery1 = "";
			try {
				stmt = dbConn.createStatement();
				executeQuery = "select @@version";
				// The cluster metadata query is only prepared here; it runs only on the non-NDB
				// path below.
				executeQuery1 = "select * from mysql_innodb_cluster_metadata.clusters";
			} catch (Exception e) {
				putErrorMessageToLogfile("MySQL Cluster Availability Failed to Create Statement");
				printOutStackTrace("Error: MySQL Cluster Availability Failed to Create Statement", e);
				closeConn(dbConn);
				return;
			}
			try {
				rs = stmt.executeQuery(executeQuery);
			} catch (Exception e) {
				e.printStackTrace();
			}
			String versionString = "";

			// Only the last row is kept; select @@version yields one row.
			while (rs.next()) {
				versionString = rs.getString(1);
			}
			printOut("versionString :" + versionString);
			closeRs(rs);

			if ((versionString != null) && (versionString.trim().length() > 0)) {
				// A version string naming both "ndb" and "cluster" means an NDB cluster
				if ((versionString.indexOf("ndb") > -1) && (versionString.indexOf("cluster") > -1)) {
					clusterMembDeatHash.put(NDB_ENGINE_STATUS, "Yes");
					measureHash.put(reportingName + ":" + portNo + ":" + db, clusterMembDeatHash);
					printOut("clusterMembDeatHash :" + clusterMembDeatHash);
				} else {
					// Any other non-empty version counts as InnoDB; the metadata query below
					// decides whether the server belongs to an InnoDB cluster.
					isInnoDB = true;

					String clusterName = "";
					try {
						// If the metadata schema is absent the query throws, the catch leaves
						// isInnoDBCluster as it was, and the else branch below reports the cluster
						// as unavailable.
						rs = stmt.executeQuery(executeQuery1);

						while (rs.next()) {
							// clusterName ends up as column 2 of the last row; any row at all
							// marks the server as part of a cluster.
							clusterName = rs.getString(2);
							isInnoDBCluster = true;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					closeRs(rs);
					printOut("clusterName :" + clusterName);

					executeQuery = "select * from  performance_schema.replication_group_members";

					if (isInnoDBCluster) {

						// Columns 1 to 7 of replication_group_members are copied in order, so each
						// member entry is a 7-element list indexed the same way by whoever reads
						// MemberStatus.
						rs = stmt.executeQuery(executeQuery);
						String instanceName = "";
						while (rs.next()) {
							String hostName = rs.getString(1);
							String hostPort = rs.getString(2);
							String memberID = rs.getString(3);
							String memberHost = rs.getString(4);
							String memberState = rs.getString(5);
							String memberRole = rs.getString(6);
							String memberVersion = rs.getString(7);

							printOut("memberState :" + memberState);

							ArrayList memberDet = new ArrayList();

							memberDet.add(hostName);
							memberDet.add(hostPort);
							memberDet.add(memberID);
							memberDet.add(memberHost);
							memberDet.add(memberState);
							memberDet.add(memberRole);
							memberDet.add(memberVersion);
							memberDetails.add(memberDet);
						}
						closeRs(rs);
						clusterMembDeatHash.put(Cluster_availability, "yes");
						clusterMembDeatHash.put(INNODB_ENGINE_STATUS, "yes");
						clusterMembDeatHash.put(Member_list, memberDetails);

						// Column 5 of each instances row is taken as a host:port string and split
						// below.
						executeQuery1 = "select * from mysql_innodb_cluster_metadata.instances";
						printOut("executeQuery :" + executeQuery1);
						rs = stmt.executeQuery(executeQuery1);
						while (rs.next()) {
							instanceName = rs.getString(5);
							printOut("instanceName :" + instanceName);
							ArrayList instanceHostList = new ArrayList();
							instanceHostList1.add(instanceName);
						}
						closeRs(rs);
						// The loops that follow do no database work, so the statement and
						// connection are closed here; the finally block closes them again, which
						// JDBC defines as a no-op for already closed objects.
						closeStmt(stmt);
						closeConn(dbConn);
						String hostID = "";
						String port = "";
						String memberList = "";
						ArrayList hostList = new ArrayList();
						for (int j = 0; j < instanceHostList1.size(); j++) {
							String hostAndPort = (String) instanceHostList1.get(j);
							printOut("hostAndPort :" + hostAndPort);
							// "db1:3306" yields the tokens db1 and 3306, stored as the pair [db1,
							// 3306]. Each loop pass takes two tokens, so a value with an odd
							// number of colon-separated parts makes nextToken throw, and the outer
							// catch ends the run without updating measureHash.
							StringTokenizer st = new StringTokenizer(hostAndPort, ":");

							while (st.hasMoreTokens()) {
								ArrayList hostPortList = new ArrayList();
								hostID = st.nextToken();
								port = st.nextToken();
								hostPortList.add(hostID);
								hostPortList.add(port);
								hostList.add(hostPortList);

							}
							printOut("hostID :" + hostID + " port :" + port);
						}
						clusterMembDeatHash.put(Host_List, hostList);
						printOut("hostList :" + hostList);
					} else {
						clusterMembDeatHash.put(Cluster_availability, "no");
					}
					// Both the available and the unavailable InnoDB outcomes replace the previous
					// map for this key.
					measureHash.put(reportingName + ":" + portNo + ":" + db, clusterMembDeatHash);
					printOut("clusterMembDeatHash :" + clusterMembDeatHash);
					printOut("measureHash :" + measureHash);

				}
			}

		} catch (Exception e) {
			// Failures are only printed; measureHash keeps whatever it held before this run.
			e.printStackTrace();
		} finally {
			// Runs on every exit, including the early returns, so resources are released whichever
			// branch ran.
			closeRs(rs);
			closeStmt(stmt);
			closeConn(dbConn);
		}
	}

	/**
	 * Returns the map findDet stored under a key of the form reportingName:port:db, or null when
	 * nothing is stored or the last connection attempt failed.
	 */
	protected Hashtable getData(String key) {
		Hashtable retHash = null;
		synchronized (metricSync) {
			retHash = (Hashtable) measureHash.get(key);
		}
		return retHash;
	}

	protected long getValueForParam(long val) {
		// Returns 0 for every argument.
		return 0;
	}

	/* Get the MySql Status Measures from the hash of Measures */
	protected static synchronized ArrayList getMySqlStatusMeasures(String st_hostName, String st_port, String att_db,
			String att_userName, String att_password, String testName, long measurePeriod) {
		// As a static synchronized method, every call for any host or test shares one class-wide
		// lock, which also covers the static maps used by the refresh and the slicing. Returns
		// null when a refresh fails and also for a test name that getRequiredMetrics does not
		// handle.
		System.out.println(
				testName + " -> Start" + ":st_hostName: " + st_hostName + ":st_port:" + st_port);
		ArrayList ret_measures = null;
		int size = 0;
		if (!checkAndGetMetrics(st_hostName, st_port, att_db, att_userName, att_password, measurePeriod))
			return null;
		ret_measures = getRequiredMetrics(st_hostName, st_port, testName);
		return ret_measures;
	}

	/*
	 * Check for the lastCalled time and calculate the MySql Status measures from the connection
	 */
	private static boolean checkAndGetMetrics(String st_hostName, String st_port, String att_db, String att_userName,
			String att_password, long mesurePer) {
		// Keys join hostName and port with no separator: "db1" and "3306" give "db13306". The same
		// key form is used in ht_metrics and htInnoDBMetrics.
		if (!ht_lastMeasurePeriod.containsKey(st_hostName + st_port))
			ht_lastMeasurePeriod.put(st_hostName + st_port, new Long(0));

		long timeDifference = 0;
		long cur_time = System.currentTimeMillis();
		timeDifference = cur_time - ((Long) ht_lastMeasurePeriod.get(st_hostName + st_port)).longValue();
		// With mesurePer 60000 a fetch repeats only after 54000 ms; calls in between return true,
		// so callers reuse the cached list.
		if (timeDifference >= 0.9 * mesurePer) {
			// The time is recorded before fetching, so a failed fetch is not retried until the
			// next period; meanwhile the empty list stored on failure makes the slicing methods
			// return null.
			ht_lastMeasurePeriod.put(st_hostName + st_port, new Long(cur_time));
			if (!storeMetricsInArrayList(st_hostName, st_port, att_db, att_userName, att_password))
				return false;
		}
		return true;
	}

	/*
	 * Get the database version as major.minor
	 */
	protected static double getDatabaseVersion(String st_hostName, String st_port, String att_db, String att_userName,
			String att_password) {
		// Opens a separate short-lived connection only to read the product version; any connect or
		// metadata failure leaves the string empty and the method returns 0.
		Connection dbConn = null;
		double d_dbversion = 0;
		String s_dbversion = "";
		String methodName = "getDatabaseVersion :";

		try {
			dbConn = DriverManager.getConnection(
					"jdbc:mysql://" + st_hostName + ":" + st_port + "/" + att_db + "?serverTimezone=UTC",
					att_userName, att_password);
			s_dbversion = dbConn.getMetaData().getDatabaseProductVersion();
		} catch (Exception e) {
		} finally {
			try {
				if (dbConn != null)
					dbConn.close();
				dbConn = null;
			} catch (Exception e) {
			}
		}

		System.out.println(methodName + "[EGMySqlStatTest]-dbversion : " + s_dbversion);
		// "5.7.30-log" splits into 5, 7 and 30-log; three or more tokens give "5.7" and so 5.7. A
		// two-token "5.1" keeps only the major part and yields 5.0, and "8" yields 8.0.
		StringTokenizer sToken = new StringTokenizer(s_dbversion, ".");
		String s_majorVersion = "";
		String s_minorVersion = "";
		String s_actualVersion = "";
		int i_numOfTokens = sToken.countTokens();
		if (sToken.hasMoreTokens())
			s_majorVersion = sToken.nextToken();
		if (sToken.hasMoreTokens())
			s_minorVersion = sToken.nextToken();

		if (i_numOfTokens >= 3)
			s_actualVersion = s_majorVersion + "." + s_minorVersion;
		else
			s_actualVersion = s_majorVersion;

		s_actualVersion = s_actualVersion.trim();
		try {
			// A part that is not a plain number, such as "5-beta" with no dots, makes parseDouble
			// throw and the method return 0.
			if ((s_actualVersion != null) && s_actualVersion.length() > 0)
				return Double.parseDouble(s_actualVersion);
			else
				return d_dbversion;
		} catch (Exception e) {
			return 0;
		}
	}

	/* Store the Measures in the ArrayList (ArrayList:MySQL Stat Metrics) */
	protected static boolean storeMetricsInArrayList(String st_hostName, String st_port, String att_db,
			String att_userName, String att_password) {
		// Gathers status counters, key_% variables and InnoDB engine status into one name-to-value
		// map, then lays it out along sa_MySqlstatMeasures. Returns true after storing the list,
		// or false after storing an empty list when connecting or the status query fails.
		Connection dbConn = null;
		Statement stmt = null;
		ResultSet rs = null;
		Hashtable ht_completeStatusMetrics = new Hashtable();

		try {
			dbConn = DriverManager.getConnection(
					"jdbc:mysql://" + st_hostName + ":" + st_port + "/" + att_db + "?serverTimezone=UTC",
					att_userName,
					att_password);

			stmt = dbConn.createStatement();
			// The version lookup opens its own second connection while dbConn stays open.
			double d_dbversion = getDatabaseVersion(st_hostName, st_port, att_db, att_userName, att_password);
			System.out.println("[EGMySqlStatTest]-d_dbversion : " + d_dbversion);
			String s_query = "";
			// A failed version lookup returns 0 and selects "show status".
			if (d_dbversion >= 5.0)
				s_query = "show global status";
			else
				s_query = "show status";

			rs = stmt.executeQuery(s_query);
			while (rs.next()) {
				String key = rs.getString(1);
				String value = rs.getString(2);
				try {
					// Rows whose key or value is null or the literal text "NULL" are dropped, so
					// the layout step below treats them as missing and stores 0.
					if ((key != null) && (value != null) && !key.equalsIgnoreCase("NULL")
							&& !value.equalsIgnoreCase("NULL")) {
						ht_completeStatusMetrics.put(key, value);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			System.out.println("ht_completeStatusMetrics :" + ht_completeStatusMetrics);
			try {
				if (rs != null)
					rs.close();
				rs = null;
			} catch (Exception e) {
			}

			try {
				// Adds server variables such as key_buffer_size and key_cache_block_size to the
				// same map, which is how those names in sa_MySqlstatMeasures get values; a failure
				// here is printed and the refresh carries on without them.
				rs = stmt.executeQuery("show global variables like 'key_%'");
				while (rs.next()) {
					String key = rs.getString(1);
					String value = rs.getString(2);
					if ((key != null) && (value != null))
						ht_completeStatusMetrics.put(key, value);
				}
				rs.close();
				rs = null;
			} catch (Exception e) {
				e.printStackTrace();
			}

			String inndbQuery = "SHOW ENGINE INNODB STATUS";
			ArrayList enginestatus = new ArrayList();
			try {
				rs = stmt.executeQuery(inndbQuery);
				while (rs.next()) {
					// Column 3 of SHOW ENGINE INNODB STATUS holds the report text; a failure
					// leaves enginestatus empty, but the refresh still succeeds.
					enginestatus.add(rs.getString(3).trim());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			ArrayList alst_tempMetrics = new ArrayList();
			// Every slot is filled, with 0 for names not returned, so each stored list has as many
			// entries as sa_MySqlstatMeasures and the fixed slices stay in range. A non-numeric
			// value makes new Double throw, which reaches the outer catch and stores an empty list
			// for the host.
			for (int i = 0; i < sa_MySqlstatMeasures.length; i++) {
				String val = (String) ht_completeStatusMetrics.get(sa_MySqlstatMeasures[i]);

				if (val != null) {
					alst_tempMetrics.add(i, new Double(val));
				} else {
					alst_tempMetrics.add(i, new Double(0));
				}
			}
			htInnoDBMetrics.put(st_hostName + st_port, enginestatus);
			ht_metrics.put(st_hostName + st_port, alst_tempMetrics);
			ht_completeStatusMetrics = null;
			alst_tempMetrics = null;
			// Closes in reverse order of opening, each step in its own try, so one failing close
			// does not skip the rest.
			try {
				if (rs != null)
					rs.close();
				rs = null;
			} catch (Exception e) {
			}
			try {
				if (stmt != null)
					stmt.close();
				stmt = null;
			} catch (Exception e) {
			}
			try {
				if (dbConn != null)
					dbConn.close();
				dbConn = null;
			} catch (Exception e) {
			}
			return true;
		} catch (Exception e) {
			try {
				if (rs != null)
					rs.close();
				rs = null;
			} catch (Exception e1) {
			}
			try {
				if (stmt != null)
					stmt.close();
				stmt = null;
			} catch (Exception e1) {
			}
			try {
				if (dbConn != null)
					dbConn.close();
				dbConn = null;
			} catch (Exception e1) {
			}
			e.printStackTrace();
			// An empty list, rather than a removed entry, marks the failure, so later slicing
			// returns null instead of stale numbers.
			ht_metrics.put(st_hostName + st_port, new ArrayList());
			System.out.println("ht_metrics :" + ht_metrics);
			return false;
		}
	}

	// Per-second rate over the time since the last test
	protected double perSecCalc(double curMet) {
		// curMet 600 with timeSinceLastTest 300 gives 2.0. A negative input, such as the -5 that
		// getDiff returns, or an interval that is not positive yields 0.
		double ret = 0;
		if (curMet >= 0 && timeSinceLastTest > 0)
			ret = curMet / timeSinceLastTest;
		return ret;
	}

	public Connection getConnection(String dbUrl, String dbUserName, String dbPassword) {

		// Returns null instead of throwing when the driver reports an SQLException; findDet checks
		// for that null.
		Connection dbConnection = null;
		try {
			printOut("[getConnection] :  URL " + dbUrl);
			dbConnection = DriverManager.getConnection(dbUrl, dbUserName, dbPassword);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return dbConnection;
	}

	/* Get the Required Metrics for respective Test */
	private static ArrayList getRequiredMetrics(String hostName, String port, String testName) {

		// Each name maps to a half-open index range of the stored list. "queryTest" takes 14 to 21
		// (Questions through Handler_read_rnd_next) and "SqlNetTest" takes 0 and 1
		// (Bytes_received, Bytes_sent). Names compare case-insensitively, and an unknown name
		// returns null.
		if (testName.equalsIgnoreCase("SqlNetTest"))
			return getTestMetrics(hostName, port, 0, 2);
		if (testName.equalsIgnoreCase("TransTest"))
			return getTestMetrics(hostName, port, 2, 4);
		if (testName.equalsIgnoreCase("ResourceTest"))
			return getTestMetrics(hostName, port, 4, 7);
		if (testName.equalsIgnoreCase("ThreadTest"))
			return getTestMetrics(hostName, port, 7, 12);
		if (testName.equalsIgnoreCase("tableLockTest"))
			return getTestMetrics(hostName, port, 12, 14);
		if (testName.equalsIgnoreCase("queryTest"))
			return getTestMetrics(hostName, port, 14, 22);
		if (testName.equalsIgnoreCase("sortTest"))
			return getTestMetrics(hostName, port, 22, 26);
		if (testName.equalsIgnoreCase("activityTest"))
			return getTestMetrics(hostName, port, 26, 32);
		if (testName.equalsIgnoreCase("connTest"))
			return getTestMetrics(hostName, port, 32, 37);
		if (testName.equalsIgnoreCase("MySQLCluCacheTest"))
			return cacheTest(hostName, port);
		if (testName.equalsIgnoreCase("queryCacheTest"))
			return getTestMetrics(hostName, port, 40, 48);
		if (testName.equalsIgnoreCase("MySQLCluInnoTptest"))
			return getTestMetrics(hostName, port, 48, 60);
		// These four names use the variant that appends the host's InnoDB engine status list after
		// the numbers.
		if (testName.equalsIgnoreCase("MySQLCluInIOTest"))
			return getTestMetricsWithInnoDb(hostName, port, 60, 70);
		if (testName.equalsIgnoreCase("MySQLCluInLctest"))
			return getTestMetrics(hostName, port, 70, 75);
		if (testName.equalsIgnoreCase("MySQLCluKeyBufTest"))
			return getTestMetrics(hostName, port, 75, 87);
		if (testName.equalsIgnoreCase("MySQLCluInEngTest"))
			return getTestMetricsWithInnoDb(hostName, port, 87, 96);
		if (testName.equalsIgnoreCase("MySQLRepStatTest"))
			return getTestMetricsWithInnoDb(hostName, port, 96, 97);
		if (testName.equalsIgnoreCase("MySQLSlaveMetrics"))
			return getTestMetricsWithInnoDb(hostName, port, 97, 100);
		return null;
	}

	private static ArrayList getTestMetrics(String hostName, String port, int minRange, int maxRange) {
		// Returns null when no list is stored or the last refresh failed; otherwise copies
		// positions minRange through maxRange-1.
		ArrayList<Number> metrics = (ArrayList) ht_metrics.get(hostName + port);
		if ((metrics == null) || (metrics.size() == 0))
			return null;
		if (metrics == null)
			return null;
		ArrayList returnMetrics = new ArrayList();
		for (int count = minRange; count < maxRange; count++)
			returnMetrics.add(metrics.get(count));
		return returnMetrics;
	}

	/**
	 * Same slicing as getTestMetrics plus one extra trailing element, the host's engine-status
	 * list, which may be empty; MySQLRepStatTest gets [Uptime, engine status list].
	 */
	private static ArrayList getTestMetricsWithInnoDb(String hostName, String port, int minRange, int maxRange) {
		ArrayList returnMetrics = null;
		ArrayList metrics = (ArrayList) ht_metrics.get(hostName + port);
		ArrayList enginstatus = (ArrayList) htInnoDBMetrics.get(hostName + port);
		if ((metrics == null) || (metrics.size() == 0))
			return null;
		if (metrics == null)
			return null;
		returnMetrics = new ArrayList();
		for (int count = minRange; count < maxRange; count++)
			returnMetrics.add(metrics.get(count));
		returnMetrics.add(enginstatus);
		return returnMetrics;
	}

	/**
	 * Returns Key_reads, Key_read_requests and Key_blocks_not_flushed from positions 37 to 39,
	 * then Threads_created from 8 and Connections from 32, five values in all.
	 */
	private static ArrayList cacheTest(String hostName, String port) {
		ArrayList<Number> metrics = (ArrayList) ht_metrics.get(hostName + port);
		if (metrics.size() == 0)
			return null;
		if (metrics == null)
			return null;
		ArrayList returnMetrics = new ArrayList();
		for (int count = 37; count < 40; count++)
			returnMetrics.add(metrics.get(count));
		returnMetrics.add(metrics.get(8));
		returnMetrics.add(metrics.get(32));
		return returnMetrics;
	}

	public void printOut(String strMessage) {
		printOut(strMessage, true);
	}

	public void printOut(String strMessage, boolean isPrintable) {
		if (isPrintable) {
			// Each line carries reportingName, entity and the current time in the shared dd/MM/yy
			// hh:mm:ss a pattern, a 12-hour clock with an AM/PM marker.
			System.out.println(" >> [ " + reportingName + " ] : [ " + entity + " ] : " + "[ "
					+ mySDF.format(new Date()) + " ]" + " : " + ">> " + strMessage);
		}
	}

	public void putErrorMessageToLogfile(String errorString) {
		// The three log helpers differ only in the severity prefix passed to logToErrorFile; the
		// source is always reportingName : entity.
		logToErrorFile("ERROR :", reportingName + " : " + entity, errorString);
	}

	public void putInfoMessageToLogfile(String infoString) {
		logToErrorFile("INFO :", reportingName + " : " + entity, infoString);
	}

	public void putWarningMessageToLogfile(String warnString) {
		logToErrorFile("WARNING :", reportingName + " : " + entity, warnString);
	}

	public void printOutStackTrace(String methodName, Exception e) {
		// Sends only the exception summary to standard output and the full stack trace to the
		// error log; if rendering the trace fails, the summary is logged in its place.
		String stStr = "[StackTrace] :" + methodName + " :";
		String stOutputStr = null;
		try {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			stOutputStr = sw.toString();
			pw.close();
			sw = null;
		} catch (Exception ex) {
			stOutputStr = e.toString();
		}
		printOut(stStr + e.toString());
		putErrorMessageToLogfile(stStr + stOutputStr);
	}

	// Closing the DB Resources
	protected void closeRs(ResultSet resultSet) {
		// Close failures are swallowed, so cleanup in finally blocks cannot replace the caller's
		// exception or return value.
		if (resultSet != null) {
			try {
				resultSet.close();
				resultSet = null;
			} catch (Exception e) {
			}
		}
	}

	protected void closeStmt(Statement statement) {
		if (statement != null) {
			try {
				statement.close();
				statement = null;
			} catch (Exception sqle) {
				sqle.printStackTrace();
			} catch (Throwable th) {
				th.printStackTrace();
			}
		}
	}

	protected void closeConn(Connection connection) {
		if (connection != null) {
			try {
				connection.close();
				connection = null;
			} catch (Exception sqle) {
				sqle.printStackTrace();
			} catch (Throwable th) {
				th.printStackTrace();
			}
		}
	}

	protected double getDiff(double d_curMetVal, double d_prevMetVal) {

		// Returns current minus previous when both are non-negative and the value did not
		// decrease, otherwise -5: (150, 100) gives 50, while (100, 150) and (-1, 3) give -5, which
		// perSecCalc turns into 0.
		double ret_difVal = -5;
		if (d_curMetVal >= 0 && d_prevMetVal >= 0) {
			if (d_curMetVal >= d_prevMetVal) {
				System.out.println("curValue :" + d_curMetVal + "prevValue :" + d_prevMetVal);
				ret_difVal = d_curMetVal - d_prevMetVal;
				System.out.println("diffValue :" + ret_difVal);
			}
		}
		return ret_difVal;
	}

	public static void main(String[] args) {

		// Runs a single collectMetrics pass, using the command-line arguments as the properties
		// array.
		EgMySQLCluBase egSlaveStatus = new EgMySQLCluBase(args);
		egSlaveStatus.collectMetrics();

	}
}
