/*
 * Polls the Sybase monitoring tables monDataCache and monCachedObject over JDBC and reports two
 * measures per cache: a hit ratio and a count of objects being accessed. Each computeMeasures call
 * opens a connection, stores a statement in the stmt field and runs three queries through
 * getDataHitRatio, getDataHitRatioDD and getObjCount, all of which rely on that shared statement.
 * The counters are cumulative, so the current results are compared with the snapshot saved by the
 * previous call in prev_hitRatioHash and prev_hitRatioDDHash. When there is no earlier snapshot,
 * -5 is reported as the hit ratio. Detail lines joined by "~!~" build up in the public
 * ddHitRatioHash and ddObjCountHash until freeTest replaces them with empty tables.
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

/*
 * This test class gets the Data Cache information of BufferPools, 
 * CacheSearches, PhysicalReads, LogicalReads, PhysicalWrites, Stalls. This values are
 * taken from monDataCache table of Sybase Database.
 * 
 * This should give Hit Ratio value for each cache, refer function computeMeasures
 * 
 */

public class SybMonDataCacheTest extends GenericTest {

	private String			user;
	private String			passwd;
	private String			s_debug						= "false";
	private boolean			isDebug						= false;
	private String			driver						= "com.sybase.jdbc4.jdbc.SybDriver";
	/**
	 * Two measures are reported for each cache, in this order: the hit ratio and the object count.
	 */
	private final static int	i_measureCount				= 2;
	/**
	 * Set by computeMeasures before the query helpers run, and closed in its finally block.
	 */
	private SybStatement					stmt						= null;
	/**
	 * Maps each cache name to [summed LogicalReads, summed CacheSearches] from the previous call;
	 * an empty table means there is no baseline yet.
	 */
	private Hashtable		prev_hitRatioHash			= new Hashtable();
	/**
	 * Per-cache monCachedObject entries from the previous call, matched by position against the
	 * current ones in setDataHitRatioDDValue.
	 */
	private Hashtable		prev_hitRatioDDHash			= new Hashtable();
	public Hashtable		ddHitRatioHash				= new Hashtable();
	public Hashtable		ddObjCountHash				= new Hashtable();
	/**
	 * Rebuilt on each call with a baseline: the union of cache names from the hit-ratio and
	 * object-count results, without duplicates.
	 */
	private ArrayList		allInfoList					= new ArrayList();
	private String			s_hitRatioQuery				= "";
	private String			s_hitRatioDDQuery			= "";
	private String			s_objCountquery				= "";
	/**
	 * Stays true until a server character set name has been found, so the lookup is retried on
	 * later calls.
	 */
	private boolean			isFirstTime					= true;
	private String			defaultCharSet				= "iso_1";
	private String			charSet						= "";
	private String			encryptPassword				= "false";
	private boolean			isCharsetProcNeeded			= false;

	public void freeTest() {
		ddHitRatioHash = new Hashtable();
		ddObjCountHash = new Hashtable();
	}

	public SybMonDataCacheTest(String[] args) {
		super(args);
		setMeasureCount(i_measureCount);
		this.isDynamicInfoTest = true;// This test is for Dynamic Information, Set as TRUE
		// Each parameter value is read once here and used on every later poll.
		this.user = getValueForParam("user");
		this.passwd = getValueForParam("password");
		this.s_debug = getValueForParam("isdebug");
		this.charSet = getValueForParam("charset");
		this.encryptPassword = getValueForParam("encrypt_password");
		try {
			// DEBUG STATEMENTS
			this.isDebug = new Boolean(this.s_debug).booleanValue();
		} catch (Exception e) {
			e.printStackTrace();
			isDebug = false; // by default false
		}
		// With no usable charset parameter, iso_1 is used until computeMeasures has asked the
		// server for its character set name.
		if (charSet == null || charSet.trim().length() == 0 || charSet.equalsIgnoreCase("NULL") || charSet.equalsIgnoreCase("none")) {
			charSet = defaultCharSet;
			this.isCharsetProcNeeded = true;
		}
		if (encryptPassword != null) {
			// Normalised to the literal "true" or "false", because this value is passed directly
			// as the ENCRYPT_PASSWORD connection property.
			if (encryptPassword.trim().equalsIgnoreCase("y") || encryptPassword.trim().equalsIgnoreCase("yes") || encryptPassword.trim().equalsIgnoreCase("true")) {
				encryptPassword = "true";
			} else {
				encryptPassword = "false";
			}
		} else {
			encryptPassword = "false";
		}

		StringBuffer s_query = new StringBuffer();
		// BEGIN :: HITRATIO QUERY
		s_query.append(" select CacheID, CacheName, ");
		s_query.append(" BufferPools, CacheSearches, PhysicalReads, ");
		s_query.append(" LogicalReads, PhysicalWrites, Stalls from monDataCache ");
		// END ::HITRATIO QUERY

		String rowCount = "5";

		// BEGIN :: HITRATIO DDQUERY
		StringBuffer hdq = new StringBuffer();
		// The "set rowcount 5" prefix caps the result at five rows in total, not five per cache,
		// taken in CacheName and then largest CachedKB order.
		hdq.append(" set rowcount " + rowCount + " select CacheID,");
		hdq.append(" ObjectID, IndexID, DBID, ");
		hdq.append("  OwnerUserID, CachedKB, CacheName, ");
		hdq.append("  DBName, OwnerName,ObjectName,ProcessesAccessing ");
		hdq.append(" from monCachedObject  order by CacheName,CachedKB desc ");
		// END ::HITRATIO DDQUERY

		// BEGIN :: OBJCOUNT QUERY
		StringBuffer oq = new StringBuffer();
		oq.append(" set rowcount " + rowCount + " select CacheID, ");
		oq.append("  ObjectID, IndexID, DBID, OwnerUserID, CachedKB, ");
		oq.append("  CacheName, DBName, OwnerName,ObjectName,ProcessesAccessing ");
		// Only objects with at least one accessing process are counted, again capped at five rows
		// overall, busiest first.
		oq.append(" from monCachedObject where ProcessesAccessing > 0 order by ProcessesAccessing desc  ");
		// END ::OBJCOUNT QUERY

		this.s_hitRatioQuery = s_query.toString();
		this.s_hitRatioDDQuery = hdq.toString();
		this.s_objCountquery = oq.toString();
	}

	public void computeMeasures(Hashtable measures) {
		// On the first call without a configured charset, the server's character set name is
		// looked up. If the lookup returns nothing, this poll is skipped and the lookup is tried
		// again on the next call.
		if (isCharsetProcNeeded && isFirstTime) {
			String charSetName = SybDbStats.getCharSetName(targetHost, portNo, user, passwd, charSet, encryptPassword, driver, false);
			System.out.println(" charSetName :" + charSetName);
			if (charSetName == null || charSetName.length() <= 0) {
				isFirstTime = true;
				return;
			}
			charSet = charSetName;
			isFirstTime = false;
		}
		SybConnection con = getConnection(targetHost, portNo, user, passwd, charSet, encryptPassword);
		// A failed connection has already been logged, so the poll is skipped and the previous
		// snapshot is left unchanged.
		if (con == null) {
			return;
		}
		try {
			stmt = (SybStatement) con.createStatement();
		} catch (Exception e) {
			logToErrorFile("Error :", "SybMonDataCacheTest Create Statement ", e.toString());
			e.printStackTrace();
			if (con != null)
				closeConn(con);
			return;
		}

		if (this.isDebug) {
			System.out.println("[" + this.getClass().getName() + "]-s_hitRatioQuery String :: " + this.s_hitRatioQuery);
			System.out.println("[" + this.getClass().getName() + "]-s_hitRatioDDQuery String :: " + this.s_hitRatioDDQuery);
			System.out.println("[" + this.getClass().getName() + "]-s_objCountquery String :: " + this.s_objCountquery);

		}

		// The three queries run in sequence on the same statement; each helper closes only its own
		// result set.
		Hashtable cur_hitRatioHash = getDataHitRatio(this.s_hitRatioQuery);
		Hashtable cur_hitRatioDDHash = getDataHitRatioDD(this.s_hitRatioDDQuery);
		Hashtable objCountHash = getObjCount(this.s_objCountquery);

		if (this.isDebug) {
			System.out.println("[" + this.getClass().getName() + "]- ::: Query Output :::");
			System.out.println("[" + this.getClass().getName() + "]-cur_hitRatioHash   ==>" + cur_hitRatioHash);
			System.out.println("[" + this.getClass().getName() + "]-prev_hitRatioHash  ==>" + this.prev_hitRatioHash);
			System.out.println("[" + this.getClass().getName() + "]-hitRatio DD Hash  ==>" + cur_hitRatioDDHash);
			System.out.println("[" + this.getClass().getName() + "]-objCount Hash ==>" + objCountHash);
		}

		try {

			// A baseline from an earlier call is required before deltas can be taken.
			if (this.prev_hitRatioHash != null && this.prev_hitRatioHash.size() > 0) {
				// get all values from both Hash Tables

				this.allInfoList = new ArrayList();

				getKeys(cur_hitRatioHash);
				getKeys(objCountHash);

				int size = 0;

				if (this.allInfoList != null) {
					size = this.allInfoList.size();
				}

				String cacheName;

				for (int i = 0; i < size; i++) {
					cacheName = (String) this.allInfoList.get(i);

					ArrayList c_list = (ArrayList) cur_hitRatioHash.get(cacheName);
					// Index 0 holds the summed LogicalReads and index 1 holds the summed
					// CacheSearches, as built in getDataHitRatio.
					double c_hit = ((Double) c_list.get(0)).doubleValue();
					double c_total = ((Double) c_list.get(1)).doubleValue();

					ArrayList p_list = (ArrayList) prev_hitRatioHash.get(cacheName);

					// A cache that was not seen in the previous snapshot gets no measure this
					// round.
					if (p_list == null) {
						continue;
					}

					double p_hit = ((Double) p_list.get(0)).doubleValue();
					double p_total = ((Double) p_list.get(1)).doubleValue();
					double hr = 0.0;
					// The ratio is the delta of reads over the delta of searches. For example,
					// previous [900, 1000] and current [1800, 2000] give 900*100/1000 = 90. If the
					// counters went down or searches did not grow, the cumulative ratio is used
					// instead, or 0 when there are no searches.
					if (c_hit >= p_hit && c_total > p_total) {
						hr = ((c_hit - p_hit) * 100.0) / (c_total - p_total);
					} else if (c_total > 0) {
						hr = (c_hit * 100.0) / c_total;
					}

					// Detail lines about cached objects are collected only for caches with a
					// positive ratio.
					if (hr > 0.0) {
						setDataHitRatioDDValue(cur_hitRatioDDHash, this.prev_hitRatioDDHash, cacheName);
					}
					ArrayList oc_list = (ArrayList) objCountHash.get(cacheName);

					int obj_size = 0;
					if (oc_list != null) {
						obj_size = oc_list.size();
					}

					ArrayList final_list = new ArrayList();
					final_list.add(new Double(hr));
					final_list.add(new Double(obj_size));
					if (this.isDebug) {
						System.out.println("[" + this.getClass().getName() + "]-Final Measure  ==>" + cacheName + "-->" + final_list);
						System.out.println("[" + this.getClass().getName() + "]-ddHitRatioHash ==>" + ddHitRatioHash);

					}
					addNewMeasure(cacheName, final_list);

				}

			} else {
				// With no baseline, each cache that has accessed objects reports -5 as its hit
				// ratio along with its object count.
				Enumeration enu = objCountHash.keys();
				while (enu.hasMoreElements()) {
					String cacheName = (String) enu.nextElement();
					ArrayList oc_list = (ArrayList) objCountHash.get(cacheName);
					int size = 0;
					if (oc_list != null) {
						size = oc_list.size();
					}
					ArrayList final_list = new ArrayList();
					final_list.add(new Double(-5));
					final_list.add(new Double(size));
					addNewMeasure(cacheName, final_list);
				}
			}

		} catch (Exception e) {
			logToErrorFile("Error :", "SybMonDataCacheTest computeMeasures ", e.toString());
			e.printStackTrace();
		} finally {
			if (stmt != null) {
				closeStmt(stmt);
			}
			if (con != null) {
				closeConn(con);
			}
		}

		// The snapshot is saved after the finally block, so it is updated even if the measure loop
		// failed; an empty result makes the next call take the no-baseline path. The clone is
		// shallow, so the ArrayList values are shared with the current tables.
		this.prev_hitRatioHash = (Hashtable) cur_hitRatioHash.clone();
		this.prev_hitRatioDDHash = (Hashtable) cur_hitRatioDDHash.clone();
	}

	/**
	 * Adds each key of the given table to allInfoList, skipping names already there; the list
	 * order follows the Hashtable enumeration.
	 */
	private void getKeys(Hashtable incomingHash) {
		Enumeration enu = incomingHash.keys();
		while (enu.hasMoreElements()) {
			String cacheName = (String) enu.nextElement();
			if (!this.allInfoList.contains(cacheName))
				this.allInfoList.add(cacheName);
		}

	}

	/**
	 * Entries are matched only by position: element a of the current list is compared with element
	 * a of the previous list for the same cache. If an object key is missing from the previous
	 * entry, the get on null throws and its CachedKB counts as 0. For example, 512 now against 256
	 * before gives 256.0, which is written into the detail line.
	 */
	private void setDataHitRatioDDValue(Hashtable cur_ddHash, Hashtable prev_ddHash, String key) {

		ArrayList c_list = (ArrayList) cur_ddHash.get(key);
		ArrayList p_list = (ArrayList) prev_ddHash.get(key);
		int size = 0;

		if (c_list != null) {
			size = c_list.size();
		}

		for (int a = 0; a < size; a++) {
			Hashtable c_ddHash = (Hashtable) c_list.get(a);
			// the previous run may have fewer (or no) cached objects for this cache
			Hashtable p_ddHash = (p_list != null && a < p_list.size()) ? (Hashtable) p_list.get(a) : null;
			// A current entry with no counterpart at the same position in the previous run
			// produces no detail line.
			if (p_ddHash != null) {
				Enumeration enu = c_ddHash.keys();
				while (enu.hasMoreElements()) {
					String cacheName = (String) enu.nextElement();
					ArrayList c_ddList = (ArrayList) c_ddHash.get(cacheName);
					ArrayList p_ddList = (ArrayList) p_ddHash.get(cacheName);
					String s_id = (String) c_ddList.get(0);
					String obj_id = (String) c_ddList.get(1);
					String ind_id = (String) c_ddList.get(2);
					String dbid = (String) c_ddList.get(3);
					String o_id = (String) c_ddList.get(4);

					double c_cakb = 0;
					double p_cakb = 0;
					try {
						c_cakb = ((Double) c_ddList.get(5)).doubleValue();
					} catch (Exception e) {
						c_cakb = 0;
					}

					try {
						p_cakb = ((Double) p_ddList.get(5)).doubleValue();
					} catch (Exception e) {
						p_cakb = 0;
					}

					double cakb = 0;
					// A fall in CachedKB is treated as zero growth, so no line is produced for it.
					if (c_cakb >= p_cakb) {
						cakb = c_cakb - p_cakb;
					}

					String name = (String) c_ddList.get(6);
					String dbname = (String) c_ddList.get(7);
					String owner = (String) c_ddList.get(8);
					String t_name = (String) c_ddList.get(9);
					String sessProcName = (String) c_ddList.get(10);

					String s_finalData = "";
					if (cakb > 0) {
						s_finalData = s_id + "~!~" + obj_id + "~!~" + ind_id + "~!~" + dbid + "~!~" + o_id + "~!~" + cakb + "~!~" + name + "~!~" + dbname
								+ "~!~" + owner + "~!~" + t_name + "~!~" + sessProcName;
						if (this.isDebug) {
							System.out.println("[SybmonDataCacheTest]-setDataHitRatioDDValue()-ddLine ===> " + s_finalData);
						}
						// Lines build up under the cache name across calls until freeTest replaces
						// the table.
						if (this.ddHitRatioHash.containsKey(key)) {
							ArrayList tempList = (ArrayList) this.ddHitRatioHash.get(key);
							tempList.add(s_finalData);
						} else {
							ArrayList list = new ArrayList();
							list.add(s_finalData);
							this.ddHitRatioHash.put(key, list);
						}
					}
				}
			}
		}

	}

	/**
	 * The result maps each cache name to [LogicalReads, CacheSearches], summed over runs of
	 * adjacent rows whose names match ignoring case. When the name changes, the finished run is
	 * stored under its name. On a query error, whatever was collected so far is returned.
	 */
	private Hashtable getDataHitRatio(String query) {
		ResultSet rs = null;
		Hashtable result = new Hashtable();
		String cacheName = "";
		String bpoolName = "";
		double cacheSearches = 0;
		double logRead = 0;
		try {
			rs = stmt.executeQuery(query);
			boolean firstTime = true;
			String prevCN = "";
			double prevCacheSearches = 0;
			double prevLogRead = 0;
			while (rs.next()) {
				bpoolName = rs.getString(1);
				cacheName = rs.getString(2);
				cacheSearches = rs.getDouble(4);
				logRead = rs.getDouble(6);

				// The first row only starts the running totals; nothing is stored until the name
				// changes or the rows end.
				if (firstTime) {
					prevLogRead = logRead;
					prevCacheSearches = cacheSearches;
					prevCN = cacheName;
					firstTime = false;
				} else {
					if (prevCN.equalsIgnoreCase(cacheName)) {
						prevLogRead = prevLogRead + logRead;
						prevCacheSearches = prevCacheSearches + cacheSearches;
					} else {
						ArrayList list = new ArrayList();
						list.add(new Double(prevLogRead));
						list.add(new Double(prevCacheSearches));
						result.put(prevCN, list);
						// The new cache's totals start from this row, and prevCN is moved to it
						// just below.
						prevLogRead = logRead;
						prevCacheSearches = cacheSearches;
					}
				}
				prevCN = cacheName;

			}

			// Stores the last run, which the loop never flushes; this is skipped when there were
			// no rows, leaving the result empty.
			if (!firstTime) {
				ArrayList list = new ArrayList();
				list.add(new Double(prevLogRead));
				list.add(new Double(prevCacheSearches));
				result.put(prevCN, list);
			}

		} catch (Exception e) {
			e.printStackTrace();
			return result;
		} finally {
			if (rs != null)
				closeRs(rs);
		}

		return result;
	}

	/**
	 * Maps each cache name to a list of single-entry tables. Each table is keyed by
	 * dbName_objectName and holds the 11 row values in column order, with CachedKB stored as a
	 * Double at index 5 and the others as strings.
	 */
	private Hashtable getDataHitRatioDD(String query) {
		ResultSet rs = null;
		Hashtable result = new Hashtable();

		ArrayList list_temp = new ArrayList();
		String cacheID = "";
		String objectID = "";
		String indexID = "";
		String DBID = "";
		String ownerUID = "";
		double cachedKB = 0;
		String cacheName = "";
		String dbName = "";
		String ownerName = "";
		String objectName = "";
		String processAccessing = "";
		try {
			rs = stmt.executeQuery(query);

			while (rs.next()) {

				ArrayList list = new ArrayList();
				cacheID = rs.getString(1);
				objectID = rs.getString(2);
				indexID = rs.getString(3);
				DBID = rs.getString(4);
				ownerUID = rs.getString(5);
				cachedKB = rs.getDouble(6);
				cacheName = rs.getString(7);
				dbName = rs.getString(8);
				ownerName = rs.getString(9);
				objectName = rs.getString(10);
				processAccessing = rs.getString(11);

				String tv = cacheID + "," + objectID + "," + indexID + "," + DBID + "," + ownerUID + "," + cachedKB + "," + cacheName + "," + dbName + ","
						+ ownerName + "," + objectName + "," + processAccessing;
				list.add(cacheID);
				list.add(objectID);
				list.add(indexID);
				list.add(DBID);
				list.add(ownerUID);
				list.add(new Double(cachedKB));
				list.add(cacheName);
				list.add(dbName);
				list.add(ownerName);
				list.add(objectName);
				list.add(processAccessing);

				String key = dbName + "_" + objectName;
				if (result.containsKey(cacheName)) {
					list_temp = (ArrayList) result.get(cacheName);
					Hashtable temp_hash = new Hashtable();
					temp_hash.put(key, list);
					list_temp.add(temp_hash);
					result.put(cacheName, list_temp);
				} else {
					Hashtable temp_hash = new Hashtable();
					list_temp = new ArrayList();
					temp_hash.put(key, list);
					list_temp.add(temp_hash);
					result.put(cacheName, list_temp);
				}
			}
		} catch (Exception e) {
			logToErrorFile("Error :", "SybMonDataCacheTest execute DD Query ", e.toString());
			e.printStackTrace();
			return result;
		} finally {
			if (rs != null)
				closeRs(rs);
		}

		return result;

	}

	/**
	 * Maps each cache name to its distinct ObjectID strings; the list size becomes the
	 * object-count measure.
	 */
	private Hashtable getObjCount(String query) {
		ResultSet rs = null;
		Hashtable result = new Hashtable();
		ArrayList list_temp = null;

		String cacheID = "";
		String objectID = "";
		String indexID = "";
		String DBID = "";
		String ownerUID = "";
		double cachedKB = 0;
		String cacheName = "";
		String dbName = "";
		String ownerName = "";
		String objectName = "";
		String processAccessing = "";
		try {
			rs = stmt.executeQuery(query);
			while (rs.next()) {
				cacheID = rs.getString(1);
				objectID = rs.getString(2);
				indexID = rs.getString(3);
				DBID = rs.getString(4);
				ownerUID = rs.getString(5);
				cachedKB = rs.getDouble(6);
				cacheName = rs.getString(7);
				dbName = rs.getString(8);
				ownerName = rs.getString(9);
				objectName = rs.getString(10);
				processAccessing = rs.getString(11);

				String tv = cacheID + "~!~" + objectID + "~!~" + indexID + "~!~" + DBID + "~!~" + ownerUID + "~!~" + cachedKB + "~!~" + cacheName + "~!~"
						+ dbName + "~!~" + ownerName + "~!~" + objectName + "~!~" + processAccessing;

				// A cache's first row in this call puts a new list into ddObjCountHash, replacing
				// any list left from an earlier call. Later rows for that cache in the same call
				// are appended to it.
				if (result.containsKey(cacheName)) {
					list_temp = (ArrayList) result.get(cacheName);
					if (!list_temp.contains(objectID)) {
						list_temp.add(objectID);
					}

					// Only objects with a positive CachedKB get a detail line.
					if (cachedKB > 0) {
						ArrayList ttt = (ArrayList) this.ddObjCountHash.get(cacheName);
						if (ttt == null) {
							ttt = new ArrayList();
						}
						ttt.add(tv);
						this.ddObjCountHash.put(cacheName, ttt);
					}
				} else {
					list_temp = new ArrayList();
					list_temp.add(objectID);
					result.put(cacheName, list_temp);

					if (cachedKB > 0) {
						ArrayList ttt = new ArrayList();
						ttt.add(tv);
						this.ddObjCountHash.put(cacheName, ttt);
					}
				}
			}
		} catch (Exception e) {
			logToErrorFile("Error :", "SybMonDataCacheTest execute Test Query ", e.toString());
			e.printStackTrace();
			return result;
		} finally {
			if (rs != null)
				closeRs(rs);
		}

		return result;

	}

	/**
	 * Loads the driver, connects through a TDS URL built from host and port, and turns off
	 * auto-commit. Any failure is logged and returns null, which computeMeasures treats as a
	 * skipped poll.
	 */
	private SybConnection getConnection(String host, String port, String id, String pwd, String charSet, String encryptPassword) {
		SybConnection con = null;
		try {
			Class.forName(driver);
			String url = "jdbc:sybase:Tds:" + host + ":" + port;
			Properties props = new Properties();
			props.put("user", id);
			props.put("password", pwd);
			props.put("charset", charSet);
			props.put("IS_CLOSED_TEST", "INTERNAL");
			props.put("REPEAT_READ", "false");
			props.put("ENCRYPT_PASSWORD", encryptPassword);
			con = (SybConnection) DriverManager.getConnection(url, props); // throws
			con.setAutoCommit(false);
			return con;
		} catch (Exception e) {
			logToErrorFile("Error :", "Exception while Connection ", e.toString());
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Close errors are ignored so that cleanup never interrupts the caller.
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

	/**
	 * Errors are printed but not rethrown, so closing the connection afterwards still happens.
	 */
	private void closeStmt(SybStatement stmt) {
		try {
			if (stmt != null) {
				stmt.close();
				stmt = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void closeConn(SybConnection con) {
		try {
			if (con != null) {
				con.close();
				con = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Polls twice, five seconds apart, so that the second call has a baseline and computes real
	 * hit ratios instead of -5.
	 */
	public static void main(String[] args) {
		SybMonDataCacheTest cache_hit = new SybMonDataCacheTest(args);
		cache_hit.computeMeasures(new Hashtable());
		try {
			Thread.sleep(5000);
			cache_hit.computeMeasures(new Hashtable());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
