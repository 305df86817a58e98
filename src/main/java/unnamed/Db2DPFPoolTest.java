/*
 * Collects DB2 buffer pool, catalog cache and package cache counters for every database partition
 * and turns these running totals into per-interval percentages. computeMeasures calls
 * getBufferPoolStats. That method opens a connection and picks a snapshot table function by server
 * version, which getVersion fetches on the first call. It keys each result row by database name,
 * "_" and partition number. The raw counters for each key are kept in prevValues between calls.
 * The first call for a key reports -5 for all nine measures, and later calls compute them from the
 * differences. getBufferPoolStats also refills activeDatabases, which computeMeasures reads only
 * after that call returns.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class Db2DPFPoolTest extends GenericTest {

	/**
	 * Number of values reported per key. It matches the nine-entry lists built in
	 * getBufferPoolStats and getNotAvailableMeasures.
	 */
	private static final int MEASURES_COUNT = 9; //no of metrics to be measured

	/**
	 * Login values read in the constructor and passed to every DB2JdbcHelper created by
	 * getBufferPoolStats and getVersion.
	 */
	private String user;
	private String password;
	private String dbName;

	// to track the previously given values so that we can track the
	// difference
	private Hashtable prevValues = null;
	/**
	 * Keys of the rows returned by the latest successful query. It is replaced with a new list
	 * just after each query executes, and it is null until the first query has run.
	 */
	private ArrayList activeDatabases;
	/**
	 * Server version as major.minor, for example 9.7. It is 0 until getVersion has run, and it
	 * selects which snapshot query is used.
	 */
	private double Db2Version = 0;
	/**
	 * getVersion sets this once its version query has returned, whether the value is empty or not.
	 * While it stays false, for example after an exception, each poll asks for the version again.
	 */
	private boolean validCheckDone = false;
	/**
	 * Kept across calls, so a version that falls in none of the ranges leaves the previous query
	 * text in place.
	 */
	String query = "";

	// constructor, all initializations are done
	public Db2DPFPoolTest(String[] loginArgs) {
		super(loginArgs);
		isDynamicInfoTest = true;
		super.setMeasureCount(MEASURES_COUNT); // sets the total no. of metrics
	                                         // to be measured.
		user = getValueForParam("user");
		password = getValueForParam("password");
		dbName = getValueForParam("database");
		// A missing value turns debug off, and "true" or "yes" in any case turns it on. Any other
		// value leaves debug as it was inherited.
		String val = getValueForParam("debug");
		if (val == null) {
			debug = false;
		}
		if (val != null
				&& (val.equalsIgnoreCase("true") || val.equalsIgnoreCase("yes"))) {
			debug = true;
		}
		prevValues = new Hashtable(); // will store all the previous values for
		// which buffer pool measurement isto be done

	}

	/**
	 * called by the framework; adds the buffer pool measures of every
	 * database partition
	 */
	@Override
	public void computeMeasures(Hashtable measureDt) {
		// call the function to measure the buffer pool activity
		Hashtable measuresForGivenBuffersInfo = getBufferPoolStats();
		if (debug) {
			System.out.println("[Db2DPFPoolTest]measureDt====>"
					+ measuresForGivenBuffersInfo);
		}
		// A failed connection gives null and a query with no rows gives an empty table. In both
		// cases nothing is added this round.
		if (measuresForGivenBuffersInfo == null
				|| measuresForGivenBuffersInfo.size() == 0) {
			return; 
		}
		// Each key is the database name, "_" and the partition number, for example "SAMPLE_0".
		Enumeration en = measuresForGivenBuffersInfo.keys();
		while (en.hasMoreElements()) {
			String strDbName = (String) en.nextElement();
			ArrayList list1 = (ArrayList) measuresForGivenBuffersInfo
					.get(strDbName);
			if (debug) {
				System.out.println("[Db2DPFPoolTest]strDbName======>"
						+ strDbName);
				System.out.println("[Db2DPFPoolTest]activeDatabases======>"
						+ activeDatabases);
			}
			// databases not returned by the last query are reported as not
			// available
			if (activeDatabases.contains(strDbName)) {
				addNewMeasure(strDbName, list1);
			} else {
				addNewMeasure(strDbName, getNotAvailableMeasures());
			}
		}
	}

	/**
	 * returns a Hashtable keyed by database name and partition number,
	 * holding an ArrayList with the buffer pool stats. It also keeps track of
	 * the previous values
	 * 
	 */
	public Hashtable getBufferPoolStats() {
		// Running totals read from the current row. They are overwritten for every row.
		double total_p_reads = 0;
		double total_pi_reads = 0;
		double total_l_reads = 0;
		double total_i_reads = 0;
		double total_a_reads = 0;
		double total_ai_reads = 0;
		double chngPageLsnCln = 0;
		double stealCln = 0;
		double dftReachedCln = 0;
		double cat_cache_inserts = 0;
		double cat_cache_lookups = 0;
		double pkg_cache_inserts = 0;
		double pkg_cache_lookups = 0;

		// The nine output values start at -5, the value used when a measure cannot be computed
		// yet.
		double Buffer_pool_hit_ratio = -5;
		double Buffer_pool_hit_ratio_data = -5;
		double Buffer_pool_hit_ratio_index = -5;
		double Prefetch_ratio = -5;
		double Pct_log_cleans = -5;
		double Pct_dirty_page_cleans = -5;
		double Pct_victim_cleans = -5;
		double Catalog_cache_hit_ratio = -5;
		double Package_cache_hit_ratio = -5;
		ResultSet rs = null;
		Connection dbConn = null;
		DB2JdbcHelper dbHelper = null;
		Statement st = null;
		Hashtable AllDBsInfo = new Hashtable();
		// A new connection is opened on each call and closed at the end of the method.
		dbHelper = new DB2JdbcHelper(targetHost, portNo, user, password, dbName);
		dbConn = dbHelper.getConnection();
		// Without a connection the method returns null, and computeMeasures reports nothing for
		// this round.
		if (dbConn == null) {
			System.out.println("Error in getting database connection");
			return null;
		}
		// The version is looked up only until getVersion marks the check done. After that the
		// cached Db2Version is reused.
		if (!validCheckDone) {
			Db2Version = getVersion();
		}
		// The four branches select the same partition, name and thirteen counter columns and
		// differ only in the table function. The ranges are 9.1–9.4, 9.5–9.6, 9.7–9.9, and 10.0 or
		// higher. A version such as 9.0 matches no branch.
		if (Db2Version >= 9.1 && Db2Version <= 9.4) {
			query = "SELECT "
					+ "DBPARTITIONNUM"
					+ ","
					+ "DB_NAME"
					+ ", "
					+ "POOL_DATA_P_READS"
					+ ","
					+ "POOL_INDEX_P_READS"
					+ ","
					+ "POOL_DATA_L_READS"
					+ ","
					+ "POOL_INDEX_L_READS"
					+ ","
					+ "CAT_CACHE_INSERTS"
					+ ", "
					+ "CAT_CACHE_LOOKUPS"
					+ ","
					+ "POOL_ASYNC_DATA_READS"
					+ ","
					+ "POOL_ASYNC_INDEX_READS"
					+ ","
					+ "POOL_LSN_GAP_CLNS"
					+ ","
					+ "POOL_DRTY_PG_STEAL_CLNS"
					+ ","
					+ "POOL_DRTY_PG_THRSH_CLNS"
					+ ","
					+ "PKG_CACHE_INSERTS"
					+ ","
					+ "PKG_CACHE_LOOKUPS"
					+ " FROM TABLE(SNAP_GET_DB_V91(CAST (NULL AS VARCHAR(128)))) DB order by DBPARTITIONNUM";
		} else if (Db2Version >= 9.5 && Db2Version <= 9.6) {
			query = "SELECT "
					+ "DBPARTITIONNUM"
					+ ","
					+ "DB_NAME"
					+ ", "
					+ "POOL_DATA_P_READS"
					+ ","
					+ "POOL_INDEX_P_READS"
					+ ","
					+ "POOL_DATA_L_READS"
					+ ","
					+ "POOL_INDEX_L_READS"
					+ ","
					+ "CAT_CACHE_INSERTS"
					+ ", "
					+ "CAT_CACHE_LOOKUPS"
					+ ","
					+ "POOL_ASYNC_DATA_READS"
					+ ","
					+ "POOL_ASYNC_INDEX_READS"
					+ ","
					+ "POOL_LSN_GAP_CLNS"
					+ ","
					+ "POOL_DRTY_PG_STEAL_CLNS"
					+ ","
					+ "POOL_DRTY_PG_THRSH_CLNS"
					+ ","
					+ "PKG_CACHE_INSERTS"
					+ ","
					+ "PKG_CACHE_LOOKUPS"
					+ " FROM TABLE(SNAP_GET_DB_V95(CAST (NULL AS VARCHAR(128)))) DB order by DBPARTITIONNUM";
		} else if (Db2Version >= 9.7 && Db2Version <= 9.9) {
			query = "SELECT "
					+ "DBPARTITIONNUM"
					+ ","
					+ "DB_NAME"
					+ ", "
					+ "POOL_DATA_P_READS"
					+ ","
					+ "POOL_INDEX_P_READS"
					+ ","
					+ "POOL_DATA_L_READS"
					+ ","
					+ "POOL_INDEX_L_READS"
					+ ","
					+ "CAT_CACHE_INSERTS"
					+ ", "
					+ "CAT_CACHE_LOOKUPS"
					+ ","
					+ "POOL_ASYNC_DATA_READS"
					+ ","
					+ "POOL_ASYNC_INDEX_READS"
					+ ","
					+ "POOL_LSN_GAP_CLNS"
					+ ","
					+ "POOL_DRTY_PG_STEAL_CLNS"
					+ ","
					+ "POOL_DRTY_PG_THRSH_CLNS"
					+ ","
					+ "PKG_CACHE_INSERTS"
					+ ","
					+ "PKG_CACHE_LOOKUPS"
					+ " FROM TABLE(SNAP_GET_DB_V97(CAST (NULL AS VARCHAR(128)))) DB order by DBPARTITIONNUM";
		} else if (Db2Version >= 10.0) {
			query = "SELECT "
					+ "DBPARTITIONNUM"
					+ ","
					+ "DB_NAME"
					+ ", "
					+ "POOL_DATA_P_READS"
					+ ","
					+ "POOL_INDEX_P_READS"
					+ ","
					+ "POOL_DATA_L_READS"
					+ ","
					+ "POOL_INDEX_L_READS"
					+ ","
					+ "CAT_CACHE_INSERTS"
					+ ", "
					+ "CAT_CACHE_LOOKUPS"
					+ ","
					+ "POOL_ASYNC_DATA_READS"
					+ ","
					+ "POOL_ASYNC_INDEX_READS"
					+ ","
					+ "POOL_LSN_GAP_CLNS"
					+ ","
					+ "POOL_DRTY_PG_STEAL_CLNS"
					+ ","
					+ "POOL_DRTY_PG_THRSH_CLNS"
					+ ","
					+ "PKG_CACHE_INSERTS"
					+ ","
					+ "PKG_CACHE_LOOKUPS"
					+ " FROM TABLE(SNAP_GET_DB(CAST (NULL AS VARCHAR(128)))) DB order by DBPARTITIONNUM";
		}
		try 
		{
				st = dbConn.createStatement();
				rs = st.executeQuery(query);
				if (debug) {
					System.out.println("[Db2DPFPoolTest]query====>" + query);
				}
				// The list is reset only after the query has run, so it names exactly the keys
				// found in this result.
				activeDatabases = new ArrayList();

				while (rs.next()) {
				
				String strDbPartNo = rs.getString("DBPARTITIONNUM");
				String strDbName = rs.getString("DB_NAME");
				// Combining name and partition gives the same database on several partitions
				// separate entries and separate history.
				String strDbnameAndinfo = strDbName + "_" + strDbPartNo;
				// getDouble returns 0 for an SQL NULL, so a NULL counter is treated as zero.
				total_l_reads = rs.getDouble("POOL_DATA_L_READS");
				total_p_reads = rs.getDouble("POOL_DATA_P_READS");
				total_i_reads = rs.getDouble("POOL_INDEX_L_READS");
				total_pi_reads = rs.getDouble("POOL_INDEX_P_READS");
				total_a_reads = rs.getDouble("POOL_ASYNC_DATA_READS");
				total_ai_reads = rs.getDouble("POOL_ASYNC_INDEX_READS");
				chngPageLsnCln = rs.getDouble("POOL_LSN_GAP_CLNS");
				stealCln = rs.getDouble("POOL_DRTY_PG_STEAL_CLNS");
				dftReachedCln = rs.getDouble("POOL_DRTY_PG_THRSH_CLNS");
				cat_cache_inserts = rs.getDouble("CAT_CACHE_INSERTS");
				cat_cache_lookups = rs.getDouble("CAT_CACHE_LOOKUPS");
				pkg_cache_inserts = rs.getDouble("PKG_CACHE_INSERTS");
				pkg_cache_lookups = rs.getDouble("PKG_CACHE_LOOKUPS");
				if (debug) {
					System.out
							.println("[Db2DPFPoolTest]curr POOL_DATA_L_READS=====>"
									+ total_l_reads
									+ "  info====>" + strDbnameAndinfo);
					System.out
							.println("[Db2DPFPoolTest]curr POOL_DATA_P_READS=====>"
									+ total_p_reads
									+ "  info====>" + strDbnameAndinfo);
					System.out
							.println("[Db2DPFPoolTest]curr POOL_INDEX_L_READS=====>"
									+ total_i_reads
									+ "  info====>" + strDbnameAndinfo);
					System.out
							.println("[Db2DPFPoolTest]curr POOL_INDEX_P_READS=====>"
									+ total_pi_reads
									+ "  info====>" + strDbnameAndinfo);
					System.out
							.println("[Db2DPFPoolTest]curr POOL_ASYNC_DATA_READS=====>"
									+ total_a_reads
									+ "  info====>" + strDbnameAndinfo);
					System.out
							.println("[Db2DPFPoolTest]curr POOL_ASYNC_INDEX_READS=====>"
									+ total_ai_reads
									+ "  info====>" + strDbnameAndinfo);
					System.out.println("[Db2DPFPoolTest]curr POOL_LSN_GAP_CLNS=====>"
							+ chngPageLsnCln + "  info====>" + strDbnameAndinfo);
					System.out
							.println("[Db2DPFPoolTest]curr POOL_DRTY_PG_STEAL_CLNS=====>"
									+ stealCln + "  info====>" + strDbnameAndinfo);
					System.out
							.println("[Db2DPFPoolTest]curr POOL_DRTY_PG_THRSH_CLNS=====>"
									+ dftReachedCln + "  info====>" + strDbnameAndinfo);
					System.out.println("[Db2DPFPoolTest]curr CAT_CACHE_INSERTS=====>"
							+ cat_cache_inserts + "  info====>" + strDbnameAndinfo);
					System.out.println("[Db2DPFPoolTest]curr CAT_CACHE_LOOKUPS=====>"
							+ cat_cache_lookups + "  info====>" + strDbnameAndinfo);
					System.out.println("[Db2DPFPoolTest]curr PKG_CACHE_INSERTS=====>"
							+ pkg_cache_inserts + "  info====>" + strDbnameAndinfo);
					System.out.println("[Db2DPFPoolTest]curr PKG_CACHE_LOOKUPS=====>"
							+ pkg_cache_lookups + "  info====>" + strDbnameAndinfo);
				}
				// Every key added here also gets an entry in AllDBsInfo below, unless an exception
				// stops the loop first.
				activeDatabases.add(strDbnameAndinfo);

				// get the stored measures for this database to computethe
				// difference
				ArrayList prevBuffermeasures = (ArrayList) prevValues
						.get(strDbnameAndinfo);
				// this happens the first time the measure is taken
				if (prevBuffermeasures == null) {
					// No previous reading for this key, so all nine measures are -5 for this row.
					Buffer_pool_hit_ratio = Buffer_pool_hit_ratio_data = Buffer_pool_hit_ratio_index = -5;
					Prefetch_ratio = Pct_log_cleans = Pct_dirty_page_cleans = Pct_victim_cleans = -5;
					Catalog_cache_hit_ratio = Package_cache_hit_ratio = -5;
					// The previous-value list holds the 13 raw counters in a fixed order: 0 data
					// logical, 1 data physical, 2 index logical, 3 index physical, 4 async data, 5
					// async index, 6 LSN gap cleans, 7 steal cleans, 8 threshold cleans, 9 catalog
					// inserts, 10 catalog lookups, 11 package inserts, 12 package lookups. The
					// reads and the writes of this list below depend on this order.
					prevBuffermeasures = new ArrayList(13);
					prevBuffermeasures.add(new Double(total_l_reads));
					prevBuffermeasures.add(new Double(total_p_reads));
					prevBuffermeasures.add(new Double(total_i_reads));
					prevBuffermeasures.add(new Double(total_pi_reads));
					prevBuffermeasures.add(new Double(total_a_reads));
					prevBuffermeasures.add(new Double(total_ai_reads));
					prevBuffermeasures.add(new Double(chngPageLsnCln));
					prevBuffermeasures.add(new Double(stealCln));
					prevBuffermeasures.add(new Double(dftReachedCln));
					prevBuffermeasures
							.add(new Double(cat_cache_inserts));
					prevBuffermeasures
							.add(new Double(cat_cache_lookups));
					prevBuffermeasures
							.add(new Double(pkg_cache_inserts));
					prevBuffermeasures
							.add(new Double(pkg_cache_lookups));

				}
				else {
					double prev_l_reads = ((Double) prevBuffermeasures.get(0))
							.doubleValue();
					double prev_p_reads = ((Double) prevBuffermeasures.get(1))
							.doubleValue();
					double prev_i_reads = ((Double) prevBuffermeasures.get(2))
							.doubleValue();
					double prev_pi_reads = ((Double) prevBuffermeasures.get(3))
							.doubleValue();
					double prev_a_reads = ((Double) prevBuffermeasures.get(4))
							.doubleValue();
					double prev_ai_reads = ((Double) prevBuffermeasures.get(5))
							.doubleValue();
					double prev_chngPageLsnCln = ((Double) prevBuffermeasures
							.get(6)).doubleValue();
					double prev_stealCln = ((Double) prevBuffermeasures.get(7))
							.doubleValue();
					double prev_dftReachedCln = ((Double) prevBuffermeasures
							.get(8)).doubleValue();
					double prev_cat_cache_inserts = ((Double) prevBuffermeasures
							.get(9)).doubleValue();
					double prev_cat_cache_lookups = ((Double) prevBuffermeasures
							.get(10)).doubleValue();
					double prev_pkg_cache_inserts = ((Double) prevBuffermeasures
							.get(11)).doubleValue();
					double prev_pkg_cache_lookups = ((Double) prevBuffermeasures
							.get(12)).doubleValue();

					// difference of total logical & physical reads
					double delta_l_reads = total_l_reads - prev_l_reads;
					double delta_p_reads = total_p_reads - prev_p_reads;
					double delta_i_reads = total_i_reads - prev_i_reads;
					double delta_pi_reads = total_pi_reads - prev_pi_reads;
					double delta_a_reads = total_a_reads - prev_a_reads;
					double delta_ai_reads = total_ai_reads - prev_ai_reads;
					double delta_chngPageLsnCln = chngPageLsnCln - prev_chngPageLsnCln;
					double delta_stealCln = stealCln - prev_stealCln;
					double delta_dftReachedCln = dftReachedCln - prev_dftReachedCln;
					double delta_cat_cache_inserts = cat_cache_inserts
							- prev_cat_cache_inserts;
					double delta_cat_cache_lookups = cat_cache_lookups
							- prev_cat_cache_lookups;
					double delta_pkg_cache_inserts = pkg_cache_inserts
							- prev_pkg_cache_inserts;
					double delta_pkg_cache_lookups = pkg_cache_lookups
							- prev_pkg_cache_lookups;

					// Hit ratio is the share of logical reads among logical plus physical reads,
					// data and index together. For example, 900 data logical, 100 index logical,
					// 80 data physical and 20 index physical give 100*1000/1100 ≈ 90.9.
					double totalreads = delta_l_reads + delta_i_reads
							+ delta_p_reads + delta_pi_reads;
					if (totalreads > 0) {
						Buffer_pool_hit_ratio = 100 * ((delta_l_reads + delta_i_reads)
								/ (totalreads));
						// A result of 0, meaning only physical reads happened, is reported as 100,
						// the same as an interval with no reads at all.
						if (Buffer_pool_hit_ratio == 0)
							Buffer_pool_hit_ratio = 100;
					} else
						Buffer_pool_hit_ratio = 100;

					// Same rule for data pages alone. For example, 900 logical and 100 physical
					// reads give 90.
					if ((delta_p_reads + delta_l_reads) > 0) {
						Buffer_pool_hit_ratio_data = 100 * ((delta_l_reads)
								/ (delta_p_reads + delta_l_reads));

						if (Buffer_pool_hit_ratio_data == 0)
							Buffer_pool_hit_ratio_data = 100;

					} else {
						Buffer_pool_hit_ratio_data = 100;
					}
					// Same rule for index pages alone, again with 0 and no reads both reported as
					// 100.
					if ((delta_pi_reads + delta_i_reads) > 0) {
						Buffer_pool_hit_ratio_index = 100 * ((delta_i_reads)
								/ (delta_pi_reads + delta_i_reads));

						if (Buffer_pool_hit_ratio_index == 0)
							Buffer_pool_hit_ratio_index = 100;

					} else {
						Buffer_pool_hit_ratio_index = 100;
					}
					// Physical reads that were not asynchronous, as a percentage of logical reads.
					// For example, physical 100+20, async 60+10 and logical 900+100 give
					// (120-70)/1000*100 = 5. No logical reads gives 100.
					if ((delta_l_reads + delta_i_reads) > 0) {
						Prefetch_ratio = ((delta_p_reads + delta_pi_reads) - (delta_a_reads + delta_ai_reads))
								/ (delta_l_reads + delta_i_reads) * 100;

					} else {
						Prefetch_ratio = 100;
					}
					// The three cleaner counts share 100 between them. For example, 5 LSN gap, 3
					// steal and 2 threshold cleans give 50, 30 and 20. No cleans gives 0 for all
					// three.
					if ((delta_chngPageLsnCln + delta_stealCln + delta_dftReachedCln) > 0) {
						Pct_log_cleans = delta_chngPageLsnCln * 100
								/ (delta_chngPageLsnCln + delta_stealCln + delta_dftReachedCln);

						Pct_dirty_page_cleans = delta_dftReachedCln * 100
								/ (delta_chngPageLsnCln + delta_stealCln + delta_dftReachedCln);
						Pct_victim_cleans = delta_stealCln * 100
								/ (delta_chngPageLsnCln + delta_stealCln + delta_dftReachedCln);

					} else {
						Pct_log_cleans = 0;
						Pct_dirty_page_cleans = 0;
						Pct_victim_cleans = 0;
					}
					// The share of lookups that needed no insert. For example, 200 lookups and 20
					// inserts give 90. A lookup delta of zero or less gives 100.
					if ((delta_cat_cache_lookups) > 0) {
						Catalog_cache_hit_ratio = (1 - (delta_cat_cache_inserts)
								/ (delta_cat_cache_lookups)) * 100;
					} else {
						Catalog_cache_hit_ratio = 100;
					}
					// Same formula for the package cache. For example, 50 lookups and 5 inserts
					// give 90.
					if ((delta_pkg_cache_lookups) > 0) {
						Package_cache_hit_ratio = (1 - (delta_pkg_cache_inserts)
								/ (delta_pkg_cache_lookups)) * 100;
					}

					else {
						Package_cache_hit_ratio = 100;
					}

					if (debug) {

						System.out
								.println("[Db2DPFPoolTest]prev POOL_DATA_L_READS=====>"
										+ total_l_reads
										+ "  info====>" + strDbnameAndinfo);
						System.out
								.println("[Db2DPFPoolTest]prev POOL_DATA_P_READS=====>"
										+ total_p_reads
										+ "  info====>" + strDbnameAndinfo);
						System.out
								.println("[Db2DPFPoolTest]prev POOL_INDEX_L_READS=====>"
										+ total_i_reads
										+ "  info====>" + strDbnameAndinfo);
						System.out
								.println("[Db2DPFPoolTest]prev POOL_INDEX_P_READS=====>"
										+ total_pi_reads
										+ "  info====>" + strDbnameAndinfo);
						System.out
								.println("[Db2DPFPoolTest]prev POOL_ASYNC_DATA_READS=====>"
										+ total_a_reads
										+ "  info====>" + strDbnameAndinfo);
						System.out
								.println("[Db2DPFPoolTest]prev POOL_ASYNC_INDEX_READS=====>"
										+ total_ai_reads
										+ "  info====>" + strDbnameAndinfo);
						System.out
								.println("[Db2DPFPoolTest]prev POOL_LSN_GAP_CLNS=====>"
										+ chngPageLsnCln
										+ "  info====>" + strDbnameAndinfo);
						System.out
								.println("[Db2DPFPoolTest]prev POOL_DRTY_PG_STEAL_CLNS=====>"
										+ stealCln
										+ "  info====>" + strDbnameAndinfo);
						System.out
								.println("[Db2DPFPoolTest]prev POOL_DRTY_PG_THRSH_CLNS=====>"
										+ dftReachedCln
										+ "  info====>" + strDbnameAndinfo);
						System.out
								.println("[Db2DPFPoolTest]prev CAT_CACHE_INSERTS=====>"
										+ cat_cache_inserts
										+ "  info====>" + strDbnameAndinfo);
						System.out
								.println("[Db2DPFPoolTest]prev CAT_CACHE_LOOKUPS=====>"
										+ cat_cache_lookups
										+ "  info====>" + strDbnameAndinfo);
						System.out
								.println("[Db2DPFPoolTest]prev PKG_CACHE_INSERTS=====>"
										+ pkg_cache_inserts
										+ "  info====>" + strDbnameAndinfo);
						System.out
								.println("[Db2DPFPoolTest]prev PKG_CACHE_LOOKUPS=====>"
										+ pkg_cache_lookups
										+ "  info====>" + strDbnameAndinfo);
					}
					// resetting the prev values to current values
					prevBuffermeasures.set(0, new Double(total_l_reads));
					prevBuffermeasures.set(1, new Double(total_p_reads));
					prevBuffermeasures.set(2, new Double(total_i_reads));
					prevBuffermeasures.set(3, new Double(total_pi_reads));
					prevBuffermeasures.set(4, new Double(total_a_reads));
					prevBuffermeasures.set(5, new Double(total_ai_reads));
					prevBuffermeasures.set(6, new Double(chngPageLsnCln));
					prevBuffermeasures.set(7, new Double(stealCln));
					prevBuffermeasures.set(8, new Double(dftReachedCln));
					prevBuffermeasures.set(9, new Double(cat_cache_inserts));
					prevBuffermeasures.set(10, new Double(cat_cache_lookups));
					prevBuffermeasures.set(11, new Double(pkg_cache_inserts));
					prevBuffermeasures.set(12, new Double(pkg_cache_lookups));
				}
				if (debug) {

					System.out.println("[Db2DPFPoolTest]Buffer_pool_hit_ratio=====>"
							+ Buffer_pool_hit_ratio
							+ "  info====>" + strDbnameAndinfo);
					System.out
							.println("[Db2DPFPoolTest]Buffer_pool_hit_ratio(data)=====>"
									+ Buffer_pool_hit_ratio_data
									+ "  info====>" + strDbnameAndinfo);
					System.out
							.println("[Db2DPFPoolTest]Buffer_pool_hit_ratio(index)=====>"
									+ Buffer_pool_hit_ratio_index
									+ "  info====>" + strDbnameAndinfo);
					System.out.println("[Db2DPFPoolTest]Prefetch_ratio=====>"
							+ Prefetch_ratio
							+ "  info====>" + strDbnameAndinfo);
					System.out.println("[Db2DPFPoolTest]Pct_log_cleans=====>"
							+ Pct_log_cleans
							+ "  info====>" + strDbnameAndinfo);
					System.out.println("[Db2DPFPoolTest]Pct_dirty_page_cleans=====>" 
							+ Pct_dirty_page_cleans + "  info====>" + strDbnameAndinfo);
					System.out.println("[Db2DPFPoolTest]Pct_victim_cleans=====>" 
							+ Pct_victim_cleans +  "  info====>" + strDbnameAndinfo);
					System.out.println("[Db2DPFPoolTest]Catalog_cache_hit_ratio=====>" 
							+ Catalog_cache_hit_ratio + "  info====>" + strDbnameAndinfo);
					System.out.println("[Db2DPFPoolTest]Package_cache_hit_ratio=====>" 
							+ Package_cache_hit_ratio + "  info====>" + strDbnameAndinfo);
				}
				// Storing the list, whether new or updated in place, makes the next call for this
				// key take the delta branch.
				prevValues.put(strDbnameAndinfo, prevBuffermeasures);
				// This order fixes which position holds which measure for addNewMeasure.
				// getNotAvailableMeasures returns a list of the same length.
				ArrayList Dbmeasures = new ArrayList(9);
				Dbmeasures.add(new Double(Buffer_pool_hit_ratio));
				Dbmeasures.add(new Double(Buffer_pool_hit_ratio_data));
				Dbmeasures.add(new Double(Buffer_pool_hit_ratio_index));
				Dbmeasures.add(new Double(Prefetch_ratio));
				Dbmeasures.add(new Double(Pct_log_cleans));
				Dbmeasures.add(new Double(Pct_dirty_page_cleans));
				Dbmeasures.add(new Double(Pct_victim_cleans));
				Dbmeasures.add(new Double(Catalog_cache_hit_ratio));
				Dbmeasures.add(new Double(Package_cache_hit_ratio));
				AllDBsInfo.put(strDbnameAndinfo, Dbmeasures);
			}

		} catch (Exception e) {
			// Rows processed before the failure keep their entries and updated history, so the
			// returned table may be partial or empty.
			e.printStackTrace();
			System.out.println("Exception occured in " + "Db2DPFPoolTest" + " "
					+ e);
		} finally {
			// The result set and statement are closed even on failure. The connection is closed
			// after this block.
			dbHelper.closeResultSet(rs);
			dbHelper.closeStatement(st);
		}
		dbHelper.closeConnection(dbConn);
		return AllDBsInfo;
	}

	/**
	 * This is called when the specified buffer pool is not active
	 */
	private ArrayList getNotAvailableMeasures() {
		if (debug) {
			System.out
					.println("[Db2DPFPoolTest]getNotAvailableMeasures........");
		}
		ArrayList notAvailableMeasuresList = new ArrayList(9);
		for (int i = 0; i < 9; i++) {
			notAvailableMeasuresList.add(new Double(-5));
		}
		return notAvailableMeasuresList;
	}

	/**
	 * Reads the instance service level and parses "major.minor" from it into a double. It returns
	 * 9.1 when the value is empty, has fewer than three dot-separated parts, or any step throws.
	 */
	private double getVersion() {
		Connection dbConn = null;
		Statement st = null;
		ResultSet rs = null;
		String versionString = "";
		String majorVersion = "";
		// Fallback value, which selects the SNAP_GET_DB_V91 query.
		double rpmReleaseVer = 9.1;
		DB2JdbcHelper dbHelper = null;
		String querystringVersion = "SELECT service_level FROM TABLE (sysproc.env_get_inst_info()) as INSTANCEINFO";
		try {
			dbHelper = new DB2JdbcHelper(this.targetHost, this.portNo,
					this.user, this.password, this.dbName);
			dbConn = dbHelper.getConnection();
			st = dbConn.createStatement();

			rs = st.executeQuery(querystringVersion);
			// If several rows come back, only the last row's value is kept.
			while (rs != null && rs.next()) {
				versionString = rs.getString(1);
			}

			dbHelper.closeResultSet(rs);
			dbHelper.closeStatement(st);
			dbHelper.closeConnection(dbConn);
			if (debug) {
				System.out.println("[DB2ActivityTest] querystring Version=====>"
						+ versionString);
			}
			// validCheckDone becomes true in this branch too, so the 9.1 fallback stays in use for
			// the rest of this object's life.
			if (versionString == null || versionString.trim().length() == 0) {
				logToErrorFile("DB22ActivityTest:",
						"Query  select @@version returning null ", "");
				validCheckDone = true;
				return rpmReleaseVer;
			} else {
				validCheckDone = true;
			}

			versionString = versionString.toUpperCase().trim();
			String tempString = "";
			StringTokenizer st1 = new StringTokenizer(versionString, ".");
			// With fewer than three parts the value is only logged, and 9.1 is returned.
			if (st1.countTokens() > 2) {
				majorVersion = st1.nextToken();
				String minorVersion = st1.nextToken();

				// used to extract the major version numbner
				if (majorVersion.indexOf("DB2 V") > -1) {
					majorVersion = majorVersion.substring(majorVersion
							.indexOf("DB2 V") + 5);
				}

				tempString = majorVersion + "." + minorVersion;
				if (tempString != null && tempString.length() > 0) {
					// parseDouble throws on non-numeric text. The catch block then returns 9.1,
					// with validCheckDone already true.
					rpmReleaseVer = Double.parseDouble(tempString);
				}
			} else {
				logToErrorFile("DB22ActivityTest:",
						"Version of Db2 is ", versionString);
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Exception occured in " + "Db2DBFActivityTest"
					+ " " + e);
			// On any exception the method closes the connection and returns 9.1. The finally block
			// still closes the result set and statement.
			dbHelper.closeConnection(dbConn);
			return rpmReleaseVer;
		} finally {
			dbHelper.closeResultSet(rs);
			dbHelper.closeStatement(st);
		}
		dbHelper.closeConnection(dbConn);
		return rpmReleaseVer;
	}

}
