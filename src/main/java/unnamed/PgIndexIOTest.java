/*
 * Collects PostgreSQL index block I/O per database and turns it into per-cycle measures. The
 * constructor turns the test parameters into a connection URL, driver properties and a query on
 * pg_statio_user_indexes. computeMeasures connects to each selected database, keys the cumulative
 * read and hit counters by "<database>:<index>", and diffs them against the previous call's
 * snapshot in preHash. The Descriptor parameter picks one row per index, or by default one row per
 * database plus detail lines kept in hitRatioDDHash for PgIndexIOTest_DD; a Summary row follows
 * either way. The first call only seeds preHash, so real differences appear from the second call
 * on.
 */
package unnamed;

import com.egurkha.util.EgSorter;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;

public class PgIndexIOTest extends GenericTest {
	private String pgsqlURL = "";
	private String pgsqlUser = "";
	private String pgsqlPW = "";
	private String pgsqlDbName = "";
	private String ssl = "false";
	private String debugFlag = "";
	private String includeDB = "";
	private String excludeDB = "";
	private String query = "";
	private String pgsqlDriver = "";
	/**
	 * Counters from the previous computeMeasures call, keyed like curHash; it stays empty until
	 * the first call finishes, which makes that first call report placeholders only.
	 */
	private Hashtable preHash = new Hashtable();
	private Properties props = null;
	private boolean debug = false;
	private PgHelper help = null;
	private String descriptorType = null;
	private boolean isIndexWise = false;
	/**
	 * Maps a database name to its formatted detail lines; sortByHitRatioGenDD fills it,
	 * PgIndexIOTest_DD reads it and freeTest replaces it with an empty table.
	 */
	public Hashtable hitRatioDDHash = new Hashtable();
	/**
	 * Column separator for detail lines, shared by all instances and fetched once from
	 * EgTesterInfo.
	 */
	private static String fieldSep = new String("");
	private static String lock = new String("x"); // lock for synchronization

	public PgIndexIOTest(String args[]) {
		super(args);
		help = new PgHelper(args);
		// Each measure row carries three values: read, hit and hit ratio.
		this.setMeasureCount(3);
		isDynamicInfoTest = true;
		props = new Properties();
		pgsqlUser = this.getValueForParam("username");
		pgsqlPW = this.getValueForParam("password");
		pgsqlDbName = this.getValueForParam("dbName");
		debugFlag = this.getValueForParam("debug");
		ssl = this.getValueForParam("ssl");
		includeDB = this.getValueForParam("include_db");
		excludeDB = this.getValueForParam("exclude_db");
		descriptorType = this.getValueForParam("Descriptor");
		StringBuffer buffer = new StringBuffer(
				"SELECT schemaname, relname, indexrelname, idx_blks_read, idx_blks_hit ");
		buffer
				.append("FROM pg_statio_user_indexes where schemaname != 'pg_catalog'::name and idx_blks_read > 0");
		query = buffer.toString();
		pgsqlDriver = "org.postgresql.Driver";
		// The literal values "NULL" or "none", in any letter case, count as not given.
		if (pgsqlUser == null || pgsqlUser.equalsIgnoreCase("NULL")
				|| pgsqlUser.equalsIgnoreCase("none"))
			pgsqlUser = "";
		if (pgsqlDbName == null || pgsqlDbName.equalsIgnoreCase("NULL")
				|| pgsqlDbName.equalsIgnoreCase("none"))
			pgsqlDbName = "";
		if (pgsqlPW == null || pgsqlPW.equalsIgnoreCase("NULL")
				|| pgsqlPW.equalsIgnoreCase("none"))
			pgsqlPW = "";
		// Only "true" or "yes", in any case, turns the debug printing on.
		if (debugFlag == null)
			debug = false;
		else if (debugFlag != null
				&& (debugFlag.equalsIgnoreCase("true") || debugFlag
						.equalsIgnoreCase("yes")))
			debug = true;
		else
			debug = false;
		// "none" is the marker computeMeasures checks to skip the include and exclude filters.
		if (includeDB == null || includeDB.equalsIgnoreCase("NULL")
				|| includeDB.equalsIgnoreCase("none")) {
			includeDB = "none";
		}
		if (excludeDB == null || excludeDB.equalsIgnoreCase("NULL")
				|| excludeDB.equalsIgnoreCase("none")) {
			excludeDB = "none";
		}
		// Without a Descriptor the test reports per database; only "indexwise" switches to one row
		// per index.
		if (descriptorType == null || descriptorType.equalsIgnoreCase("NULL")
				|| descriptorType.equalsIgnoreCase("none")) {
			descriptorType = "dbwise";
		}
		if (descriptorType.equalsIgnoreCase("indexwise"))
			isIndexWise = true;
		// URL for the configured database; with an empty dbName it ends in "/". It is only handed
		// to help.getDBName.
		pgsqlURL = (new StringBuilder("jdbc:postgresql://")).append(targetHost)
				.append(":").append(portNo).append("/").append(pgsqlDbName)
				.toString();
		props.setProperty("user", pgsqlUser);
		props.setProperty("password", pgsqlPW);
		// The ssl property is set only when the parameter is "true", so any other value leaves the
		// driver default.
		if (ssl != null && ssl.equalsIgnoreCase("true")) {
			props.setProperty("ssl", ssl);
		}
		// Double-checked on the shared static so that concurrent constructors fetch the separator
		// only once; the inner test repeats the check after taking the lock.
		if (fieldSep.length() == 0) {
			synchronized (lock) {
				if (fieldSep.length() == 0) {
					EgTesterInfo eti = new EgTesterInfo("agent");
					fieldSep = eti.getDDSeparator1();
				}
			}
		}
	}

	/**
	 * Runs one polling cycle. A database that fails to connect or query is logged and skipped. An
	 * exception outside the per-database loop skips the rest of the cycle, including the preHash
	 * update, so the next cycle diffs against the older snapshot.
	 */
	@Override
	public void computeMeasures(Hashtable hTable) {
		Connection con = null;
		Statement st = null;
		ResultSet rs = null;
		ArrayList dbNameList = help.getDBName(pgsqlDriver, props, pgsqlURL);
		Hashtable curHash = new Hashtable();
		Hashtable genDDHash = null;
		// With no databases, no measures are added at all, not even Summary, and preHash stays as
		// it was.
		if (dbNameList == null || dbNameList.size() <= 0)
			return;
		// include_db replaces the discovered list with its comma-separated names; for example
		// "a,b" polls only a and b.
		if (includeDB != null && !includeDB.equalsIgnoreCase("none")) {
			dbNameList.clear();
			for (StringTokenizer st21 = new StringTokenizer(includeDB, ","); st21
					.hasMoreTokens(); dbNameList.add(st21.nextToken()))
				;
		}
		// exclude_db is applied after include_db, and each name removes only its first match from
		// the list.
		if (excludeDB != null && !excludeDB.equalsIgnoreCase("none")) {
			for (StringTokenizer st21 = new StringTokenizer(excludeDB, ","); st21
					.hasMoreTokens(); dbNameList.remove(st21.nextToken()))
				;
		}
		// Summed over the reported rows for the Summary row; they hold per-second rates when a
		// positive timeSinceLastTest is known.
		double totalRead = 0.0D;
		double totalHit = 0.0D;
		genDDHash = new Hashtable();
		System.out.println((new StringBuilder()).append(entity).append(
				":descriptorType......").append(descriptorType).toString());
		try {
			for (int i = 0; i < dbNameList.size(); i++) {
				con = null;
				String tmpDBName = (String) dbNameList.get(i);
				// A local URL per database; the field keeps the configured URL for discovery.
				String pgsqlURL = (new StringBuilder("jdbc:postgresql://")).append(
						targetHost).append(":").append(portNo).append("/")
						.append(tmpDBName).toString();
				// a failure in one database is logged and the next one is tried
				try {
					Class.forName(pgsqlDriver);
					try {
						// Connection failures are swallowed here and reported through the null
						// check below.
						con = DriverManager.getConnection(pgsqlURL, props);
					} catch (Exception e) {
					}
					if (con == null) {
						logToErrorFile("INFO", (new StringBuilder()).append(entity)
								.append(" Connection is null for Database:")
								.append(tmpDBName).toString(), (new StringBuilder())
								.append("targetHost :").append(targetHost).append(
										" reportingName :").append(reportingName)
								.append(" Port :").append(portNo).toString());
						continue;
					}
					try {
						st = con.createStatement();
					} catch (Exception ee) {
						closeST(st);
						closeConn(con);
						ee.printStackTrace();
						continue;
					}
					// The query returns only indexes with idx_blks_read > 0, so an index never
					// read from disk produces no key and no row.
					rs = st.executeQuery(query);
					while (rs.next()) {
						ArrayList curList = new ArrayList();
						String idx_name = rs.getString(3);
						String idx_blks_read = rs.getString(4);
						String idx_blks_hit = rs.getString(5);
						// Null, empty or "NaN" counters become 0 so that the Double parse below
						// does not fail.
						if (idx_blks_read == null
								|| idx_blks_read.equalsIgnoreCase("null")
								|| idx_blks_read.equalsIgnoreCase("")
								|| idx_blks_read.equalsIgnoreCase("NaN")
								|| idx_blks_read.length() == 0)
							idx_blks_read = "0";
						if (idx_blks_hit == null
								|| idx_blks_hit.equalsIgnoreCase("null")
								|| idx_blks_hit.equalsIgnoreCase("")
								|| idx_blks_hit.equalsIgnoreCase("NaN")
								|| idx_blks_hit.length() == 0)
							idx_blks_hit = "0";
						// Position 0 holds reads and position 1 holds hits; both reporting
						// branches rely on this order. Indexes with the same name in different
						// schemas of one database share a key, so the later row replaces the
						// earlier one.
						curList.add(new Double(idx_blks_read));
						curList.add(new Double(idx_blks_hit));
						// key is "<database>:<index>"
						curHash.put((new StringBuilder()).append(tmpDBName).append(
								":").append(idx_name).toString(), curList);
					}
					// The finally block closes these again, and each closer swallows any
					// exception.
					closeRS(rs);
					closeST(st);
					closeConn(con);
				} catch (Exception e) {
					e.printStackTrace();
					logToErrorFile("[PgIndexIOTest] compute Measure()",
							"Exception while uploading ", e.toString());
				} finally {
					try {
						closeRS(rs);
						closeST(st);
						closeConn(con);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			System.out.println((new StringBuilder()).append(entity).append(
					":curHash......").append(curHash).toString());
			System.out.println((new StringBuilder()).append(entity).append(
					":isIndexWise......").append(isIndexWise).toString());
			// Index-wise mode adds one measure row per "<database>:<index>" key.
			if (isIndexWise) {
				if (curHash != null && curHash.size() > 0) {
					for (Iterator itr = curHash.keySet().iterator(); itr
							.hasNext();) {
						String lvkey = (String) itr.next();
						// With a previous snapshot, a key missing from either snapshot is skipped,
						// so a new index reports from the next cycle on.
						if (preHash != null && preHash.size() > 0) {
							ArrayList curList = (ArrayList) curHash.get(lvkey);
							ArrayList preList = (ArrayList) preHash.get(lvkey);
							if (preList == null || curList == null)
								continue;
							ArrayList measureList = new ArrayList();
							double currIdxBlksRead = 0.0D;
							double currIdxBlksHit = 0.0D;
							double diffIdxBlksRead = 0.0D;
							double diffIdxBlksHit = 0.0D;
							double perDiffIdxBlksRead = 0.0D;
							double perDiffIdxBlksHit = 0.0D;
							double idxBlksHitRatio = 0.0D;
							double currIdxBlksRead1 =
									((Double) curList.get(0)).doubleValue();
							double currIdxBlksHit1 =
									((Double) curList.get(1)).doubleValue();
							double preIdxBlksRead =
									((Double) preList.get(0)).doubleValue();
							double preIdxBlksHit =
									((Double) preList.get(1)).doubleValue();
							// Worked example: previous read 10 and hit 90 with current read 20 and
							// hit 180 give differences 10 and 90. The ratio is 90 / 100.000001 *
							// 100, about 90, and a timeSinceLastTest of 300 gives rates of 0.0333
							// and 0.3 per second. The 1e-6 keeps the division defined.
							diffIdxBlksHit = getDiff(currIdxBlksHit1,
									preIdxBlksHit);
							diffIdxBlksRead = getDiff(currIdxBlksRead1,
									preIdxBlksRead);
							if (diffIdxBlksHit > 0.0D || diffIdxBlksRead > 0.0D)
								idxBlksHitRatio = diffIdxBlksHit
										/ ((diffIdxBlksRead + diffIdxBlksHit) + 1.0E-006D) * 100D;
							else
								idxBlksHitRatio = -5D;
							// Differences become per-second rates only for a positive interval;
							// otherwise the raw differences are reported.
							if (timeSinceLastTest > 0.0D) {
								diffIdxBlksHit /= timeSinceLastTest;
								diffIdxBlksRead /= timeSinceLastTest;
							}
							if (diffIdxBlksRead >= 0.0D) {
								totalRead += diffIdxBlksRead;
								measureList.add(new Double(diffIdxBlksRead));
							} else {
								measureList.add(new Double(-5D));
							}
							if (diffIdxBlksHit >= 0.0D) {
								totalHit += diffIdxBlksHit;
								measureList.add(new Double(diffIdxBlksHit));
							} else {
								measureList.add(new Double(-5D));
							}
							// A negative ratio (no new block accesses) is reported as 100.
							if (idxBlksHitRatio >= 0.0D)
								measureList.add(new Double(idxBlksHitRatio));
							else
								measureList.add(new Double(100D));
							if (debug)
								System.out.println((new StringBuilder())
										.append(
												"[PgIndexIOTest]====> info====>")
										.append(lvkey).append(
												"=====>measureList====>")
										.append(measureList).toString());
							System.out
									.println((new StringBuilder()).append(
											"key::").append(lvkey).append(
											"measureList......").append(
											measureList).toString());
							addNewMeasure(lvkey, measureList);
						} else {
							// On the first cycle, with no snapshot yet, every index reports -5 for
							// all three values.
							ArrayList measureList = new ArrayList();
							measureList.add(new Double(-5D));
							measureList.add(new Double(-5D));
							measureList.add(new Double(-5D));
							if (debug)
								System.out.println((new StringBuilder())
										.append(
												"[PgIndexIOTest]====> info====>")
										.append(lvkey).append(
												"=====>measureList====>")
										.append(measureList).toString());
							addNewMeasure(lvkey, measureList);
						}
					}

				}
			} else if (curHash != null && curHash.size() > 0) {
				for (Iterator itr = curHash.keySet().iterator(); itr.hasNext();) {
					String lvkey = (String) itr.next();
					// With no previous snapshot this mode produces no database rows, only Summary.
					if (preHash != null && preHash.size() > 0) {
						ArrayList curList = (ArrayList) curHash.get(lvkey);
						ArrayList preList = (ArrayList) preHash.get(lvkey);
						if (preList == null || curList == null)
							continue;
						ArrayList measureList = new ArrayList();
						double currIdxBlksRead = 0.0D;
						double currIdxBlksHit = 0.0D;
						double diffIdxBlksRead = 0.0D;
						double diffIdxBlksHit = 0.0D;
						double perDiffIdxBlksRead = 0.0D;
						double perDiffIdxBlksHit = 0.0D;
						double idxBlksHitRatio = 0.0D;
						double ips_perSecRead = 0.0D;
						double ips_perSecHit = 0.0D;
						// dbName and idxName are the two ':'-separated parts of the key built
						// above.
						String dbName = "";
						String idxName = "";
						for (StringTokenizer st18 = new StringTokenizer(lvkey,
								":"); st18.hasMoreTokens();) {
							dbName = st18.nextToken();
							idxName = st18.nextToken();
						}

						double currIdxBlksRead2 =
								((Double) curList.get(0)).doubleValue();
						double currIdxBlksHit2 =
								((Double) curList.get(1)).doubleValue();
						double preIdxBlksRead2 =
								((Double) preList.get(0)).doubleValue();
						double preIdxBlksHit2 =
								((Double) preList.get(1)).doubleValue();
						diffIdxBlksHit = getDiff(currIdxBlksHit2,
								preIdxBlksHit2);
						diffIdxBlksRead = getDiff(currIdxBlksRead2,
								preIdxBlksRead2);
						// Unlike index-wise mode, an index with no new accesses gets a ratio of
						// 100 right here.
						if (diffIdxBlksHit > 0.0D || diffIdxBlksRead > 0.0D)
							idxBlksHitRatio = diffIdxBlksHit
									/ ((diffIdxBlksRead + diffIdxBlksHit) + 1.0E-006D) * 100D;
						else
							idxBlksHitRatio = 100D;
						// The rates stay 0 when no positive interval is known.
						if (timeSinceLastTest > 0.0D) {
							ips_perSecHit = diffIdxBlksHit / timeSinceLastTest;
							ips_perSecRead = diffIdxBlksRead / timeSinceLastTest;
						}
						// row: index, read diff, read rate, hit diff, hit rate, hit ratio
						measureList.add(idxName);
						if (diffIdxBlksRead >= 0.0D) {
							// The database-wise Summary sums rates, not differences.
							totalRead += ips_perSecRead;
							measureList.add(new Double(diffIdxBlksRead));
						} else {
							measureList.add(new Double(0.0D));
						}
						measureList.add(new Double(ips_perSecRead));
						if (diffIdxBlksHit >= 0.0D) {
							totalHit += ips_perSecHit;
							measureList.add(new Double(diffIdxBlksHit));
						} else {
							measureList.add(new Double(0.0D));
						}
						measureList.add(new Double(ips_perSecHit));
						if (idxBlksHitRatio >= 0.0D)
							measureList.add(new Double(idxBlksHitRatio));
						else
							measureList.add(new Double(100D));
						// The row joins its database's list in genDDHash; that list is created the
						// first time the database is seen.
						if (genDDHash != null && genDDHash.size() > 0) {
							if (genDDHash.containsKey(dbName)) {
								ArrayList genDbList = (ArrayList) genDDHash
										.get(dbName);
								genDbList.add(measureList);
								genDDHash.put(dbName, genDbList);
								continue;
							}
							ArrayList genDbList = new ArrayList();
							genDbList.add(measureList);
							genDDHash.put(dbName, genDbList);
							continue;
						}
						ArrayList genDbList = new ArrayList();
						genDbList.add(measureList);
						genDDHash.put(dbName, genDbList);
					}
				}

				// sortByHitRatioGenDD reduces each database's rows to read rate, hit rate and hit
				// ratio, and it also stores that database's detail lines.
				if (genDDHash != null && genDDHash.size() > 0) {
					for (Enumeration enums = genDDHash.keys(); enums
							.hasMoreElements();) {
						String lvkey = (String) enums.nextElement();
						ArrayList genDbList =
								(ArrayList) genDDHash.get(lvkey);
						ArrayList ddList =
								sortByHitRatioGenDD(lvkey, genDbList);
						if (ddList != null && ddList.size() > 0) {
							addNewMeasure(lvkey, ddList);
							continue;
						}
						// sortByHitRatioGenDD always returns a list, which is empty only after a
						// failure, so the placeholders are added to that empty list.
						ddList.add(new Double(-5D));
						ddList.add(new Double(-5D));
						ddList.add(new Double(-5D));
						System.out
								.println((new StringBuilder()).append(
										"[PgIndexIOTest]====> info====>")
										.append(lvkey).append(
												"=====>measureList====>")
										.append(ddList).toString());
						addNewMeasure(lvkey, ddList);
					}

				}
			}
			// Each cycle that reaches this point keeps a copy of its counters; if every database
			// failed, the copy is empty and the next cycle behaves like a first cycle.
			preHash = (Hashtable) curHash.clone();
			ArrayList measureList = new ArrayList();
			measureList.add(new Double(totalRead));
			measureList.add(new Double(totalHit));
			// Summary has no ratio of its own, so -5 fills its third value.
			measureList.add(new Double(-5D));
			addNewMeasure("Summary", measureList);
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("[PgIndexIOTest] compute Measure()",
					"Exception while uploading ", e.toString());
		} finally {
			try {
				closeRS(rs);
				closeST(st);
				closeConn(con);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each closer ignores null and swallows any failure from close.
	 */
	void closeRS(ResultSet rs) {
		try {
			if (rs != null)
				rs.close();
			rs = null;
		} catch (Exception e) {
			rs = null;
		}
	}

	void closeST(Statement st) {
		try {
			if (st != null)
				st.close();
			st = null;
		} catch (Exception e) {
			st = null;
		}
	}

	void closeConn(Connection con) {
		try {
			if (con != null)
				con.close();
			con = null;
		} catch (Exception e) {
			con = null;
		}
	}

	/**
	 * Returns current minus previous when the previous value is non-negative and the counter did
	 * not go down, otherwise 0. For example, 40 after 50, as after a statistics reset, gives 0
	 * rather than a negative difference.
	 */
	private double getDiff(double currValue, double preValue) {
		double deltaVal = 0.0D;
		if (preValue >= 0.0D && currValue >= preValue) {
			deltaVal = currValue - preValue;
			if (deltaVal < 0.0D)
				deltaVal = -5D;
		} else {
			deltaVal = 0.0D;
		}
		return deltaVal;
	}

	// genDDHash
	// Hit ratio(diff hit/(diff hit+diff miss): desc
	private ArrayList sortByHitRatioGenDD(String dbName, ArrayList list) {
		// Returns the sum of read rates, the sum of hit rates and the hit ratio for one database.
		// It also stores up to ten formatted detail lines under the database name in
		// hitRatioDDHash. On an exception it returns the list built so far, normally empty.
		ArrayList measureList = new ArrayList();
		try {
			// EgSorter orders the rows descending on field 6, compared as Double, and the detail
			// lines below keep that order.
			int sort_field = 6;
			EgSorter sorter = new EgSorter(list, sort_field);
			ArrayList sortedList =
					(ArrayList) sorter.sort(sort_field, "Double", "desc");
			ArrayList ddList = new ArrayList();
			System.out.println((new StringBuilder()).append(entity).append(
					"::sortByHitRatioGenDD() sortedList::").append(sortedList)
					.toString());
			String buffer = "";
			String user_name = "";
			String query_name = "";
			String active = "";
			String lock = "";
			String idle = "";
			double totalRead = 0.0D;
			double totalReadPerSec = 0.0D;
			double totalHit = 0.0D;
			double totalHitPerSec = 0.0D;
			double totalRatio = 0.0D;
			double totalActive = 0.0D;
			double totalWaiting = 0.0D;
			double totalIdle = 0.0D;
			double totalITX = 0.0D;
			for (int i = 0; i < sortedList.size(); i++) {
				ArrayList slist = (ArrayList) sortedList.get(i);
				// The row layout matches what computeMeasures builds: index, read difference, read
				// rate, hit difference, hit rate, hit ratio.
				double hitRatio = ((Double) slist.get(5)).doubleValue();
				String idxName = (String) slist.get(0);
				double diffIdxRead = ((Double) slist.get(1)).doubleValue();
				double idxReadPerSec = ((Double) slist.get(2)).doubleValue();
				double diffIdxHit = ((Double) slist.get(3)).doubleValue();
				double idxHitPerSec = ((Double) slist.get(4)).doubleValue();
				// The totals include every row, even those left out of the detail lines below.
				totalRead += diffIdxRead;
				totalReadPerSec += idxReadPerSec;
				totalHit += diffIdxHit;
				totalHitPerSec += idxHitPerSec;
				String readCol = (new StringBuilder()).append("").append(
						removeExpAndRound(diffIdxRead)).toString();
				String readRateCol = (new StringBuilder()).append("").append(
						removeExpAndRound(idxReadPerSec)).toString();
				String hitCol = (new StringBuilder()).append("").append(
						removeExpAndRound(diffIdxHit)).toString();
				String hitRateCol = (new StringBuilder()).append("").append(
						removeExpAndRound(idxHitPerSec)).toString();
				String ratioCol = (new StringBuilder()).append("").append(
						removeExpAndRound(hitRatio)).toString();
				// at most 10 detail lines per database
				if (ddList.size() < 10 && hitRatio > 0.0D && diffIdxHit > 0.0D) {
					String finalString = "";
					// Each line holds the row's columns in order, joined by the shared fieldSep:
					// name, read, read/s, hit, hit/s, ratio.
					finalString = (new StringBuilder()).append(idxName)
							.append(fieldSep).append(readCol).append(fieldSep)
							.append(readRateCol).append(fieldSep).append(hitCol)
							.append(fieldSep).append(hitRateCol)
							.append(fieldSep).append(ratioCol).toString();
					ddList.add(finalString);
				}
			}

			System.out.println((new StringBuilder()).append(entity).append(
					" :dbName::").append(dbName).append(" ::ddList")
					.append(ddList).toString());
			// Stored even when empty, in which case PgIndexIOTest_DD skips the upload for that
			// database.
			hitRatioDDHash.put(dbName, ddList);
			double idxBlksHitRatio;
			// The database ratio uses summed differences, not rates. Rows with 10 reads/90 hits
			// and 30 reads/70 hits give 160 / 200 * 100 = 80; with no accesses at all the ratio is
			// 100.
			if (totalHit > 0.0D || totalRead > 0.0D)
				idxBlksHitRatio = totalHit / (totalRead + totalHit + 1E-006D) * 100D;
			else
				idxBlksHitRatio = 100D;
			measureList.add(new Double(totalReadPerSec));
			measureList.add(new Double(totalHitPerSec));
			measureList.add(new Double(idxBlksHitRatio));
			System.out.println((new StringBuilder()).append(entity).append(
					" :dbName::").append(dbName).append(" ::measList").append(
					measureList).toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return measureList;
	}

	/**
	 * Formats with at most four fraction digits and no exponent, so 0.033333 becomes "0.0333" and
	 * 89.9999991 becomes "90". NaN or infinite values make the BigDecimal constructor throw, which
	 * gives "0.0".
	 */
	private static String removeExpAndRound(double val) {
		String resultString = "0.0";
		try {
			double result = (new BigDecimal(val)).doubleValue();
			resultString = (new DecimalFormat("#.####")).format(result)
					.toString();
		} catch (Exception e) {
			return "0.0";
		}
		return resultString;
	}

	/**
	 * Replaces the detail-line table with an empty one; sortByHitRatioGenDD refills it on the next
	 * database-wise cycle.
	 */
	@Override
	public void freeTest() {
		hitRatioDDHash = new Hashtable();
	}

	/**
	 * Runs one cycle with the command-line arguments; a single call only seeds preHash, so
	 * database-wise output is just a Summary with zero totals.
	 */
	public static void main(String a[]) {
		PgIndexIOTest test = new PgIndexIOTest(a);
		Hashtable ht = new Hashtable();
		test.computeMeasures(ht);
	}
}
