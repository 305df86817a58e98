/*
 * Polls an Oracle cluster for per-instance statistics from the gV$ views and turns them into
 * thirteen measures per instance on each call of computeMeasures. The method opens a connection
 * through ConnectionManager and runs its queries in a fixed order. Each query appends its values
 * to a per-instance list in curhash, so a value's meaning depends on its position in that list.
 * Cumulative counters are compared with the copy kept in prevhash from the previous call to derive
 * ratios, and delta-based measures are -5 while no earlier copy exists. prevInfoList remembers
 * which instances reported, so a failed connection or query reports -1 for each of their measures.
 * SGA component sizes are also gathered per instance in ddHash, which freeTest empties.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Emitted measure positions: 0 reload ratio of library cache pins, 1 dictionary cache ratio, 2
 * physical-to-logical read ratio, 3 redo copy latch miss share, 4 disk sort share, 5 summed SGA
 * component size in MB, 6 buffer no-wait value, 7 soft parse share, 8 execute-to-parse value, 9
 * parse CPU-to-elapsed share, 10 non-parse CPU share, 11 hard parse share, 12 SGA usage as a
 * percentage of the configured size.
 */
public class OraRacSgaTest extends GenericTest {
	
	/**
	 * Taken from the "orasid" parameter, else from "sid"; it is "" when absent, empty, "NULL" or
	 * "none".
	 */
	private String oraSid = "";

	private String userName = "";

	private String userPasswd = "";

	/**
	 * Cleared when no usable service name is given. It is passed, with serviceName and debug, to
	 * ConnectionManager.getOraClstrConn.
	 */
	private boolean service = true;

	private boolean debug = false;

	private String serviceName = "";

	/**
	 * Per-instance value lists from the last call that got through all the queries, keyed like
	 * curhash. The deltas of the next call are taken against these lists.
	 */
	public Hashtable prevhash = new Hashtable();

	private double defValue = -1;
	
	/**
	 * Every query tags its rows with 'DB0' followed by inst_id, for example inst_id 2 gives
	 * "DB02". That string is the key in curhash, prevhash and ddHash. This query supplies pins and
	 * reloads, which are stored at indexes 0 and 1.
	 */
	private String libraryCacheQueryStmt = "SELECT  Sum(pins), Sum(reloads),'DB0'||inst_id from gV$LIBRARYCACHE group by inst_id";

	/**
	 * Misses come before gets here, and they are stored in that order at indexes 2 and 3.
	 */
	private String dictCacheQueryStmt = "SELECT  Sum(getmisses), Sum(gets),'DB0'||inst_id  from gV$ROWCACHE group by inst_id";

	/**
	 * Column 1 is logical reads (db block gets plus consistent gets) and column 2 is physical
	 * reads. The three-way self-join on inst_id yields one row per instance.
	 */
	private String dbCacheQueryStmt = "SELECT  a.value+b.value \"Logical reads\",c.value \"Physical reads\",'DB0'||a.inst_id FROM gV$SYSSTAT A, gV$SYSSTAT B, gV$SYSSTAT C  WHERE a.inst_id=b.inst_id and a.inst_id=c.inst_id and b.inst_id=c.inst_id and A.name='db block gets' and B.name='consistent gets' and C.name='physical reads'";

	/**
	 * Returns two rows per instance, one per sort statistic. computeMeasures pairs these rows by
	 * counting them.
	 */
	private String sortAreaQueryStmt = "SELECT name, value,'DB0'||inst_id FROM gV$SYSSTAT  WHERE name in ('sorts (disk)', 'sorts (memory)')";

	/**
	 * Immediate misses and immediate gets of the 'redo copy' latch, one row per instance.
	 */
	private String redoLogQueryStmt = "SELECT  immediate_misses,immediate_gets,'DB0'||a.inst_id FROM gV$LATCH a, gV$LATCHNAME b WHERE a.inst_id=b.inst_id and a.latch#=b.latch#  and a.name='redo copy' ";

	/**
	 * Sizes are in MB, and only components with a nonzero current size are returned.
	 */
	private String sgaUsageQry = "select component,current_size/1024/1024,'DB0'||inst_id  from gV$SGA_DYNAMIC_COMPONENTS where current_size > 0";

	/**
	 * This and the next three queries put the instance id first, then two values, which is the
	 * layout executeQryList reads. This one yields total and hard parse counts.
	 */
	private String softParseQry = "select a.inst_id,a.value Total_parse_count,b.value Hard_parse_count from (select 'DB0'||inst_id inst_id,value from gv$sysstat where name = 'parse count (total)') a, (select 'DB0'||inst_id inst_id,value from gv$sysstat where name ='parse count (hard)') b where a.inst_id=b.inst_id";

	/**
	 * Total parse count and execute count, used for the execute-to-parse measure.
	 */
	private String executeParseQry = "select a.inst_id,a.value Parse_count, b.value Execute_count from (Select 'DB0'||inst_id inst_id,value from gv$sysstat where name ='parse count (total)') a,(select 'DB0'||inst_id inst_id,value from gv$sysstat where name ='execute count') b where a.inst_id=b.inst_id";

	/**
	 * Parse time cpu and parse time elapsed, used for the CPU-to-elapsed parse share.
	 */
	private String cpuParseElapsedQry = "select a.inst_id,a.value Parse_time_cpu, b.value Parse_time_elapsed from (Select 'DB0'||inst_id inst_id,value from gv$sysstat where name ='parse time cpu') a, (select 'DB0'||inst_id inst_id,value from gv$sysstat where name ='parse time elapsed') b where a.inst_id=b.inst_id";

	/**
	 * CPU used by this session paired with parse time cpu, used for the non-parse CPU share.
	 */
	private String nonparseCpuQry = "select 'DB0'||a.inst_id inst_id,a.value Cpu_used_by_this_session, b.value Parse_time_cpu from gv$sysstat a, gv$sysstat b where a.name='CPU used by this session' and b.name='parse time cpu' and a.inst_id=b.inst_id";

	/**
	 * Lock guarding the one-time lookup of fieldSep. Both fields are static, so they are shared by
	 * every object of this class.
	 */
	private static String sync0 = new String("x");

	/**
	 * Separator placed between component name and size in each ddHash entry. It is filled from
	 * EgTesterInfo by the first constructor that finds it empty.
	 */
	private static String fieldSep = new String("");

	ArrayList sgaUsageList = new ArrayList();

	/**
	 * Maps an instance id to its "component + fieldSep + size" strings. It grows on every call and
	 * is emptied only by freeTest.
	 */
	public Hashtable ddHash = new Hashtable();

	/**
	 * Set when the major version is neither 8, 9 nor 10, and never reset. It shifts the later
	 * reads of each instance list by one, because an extra pga_aggregate_target value is appended.
	 */
	private boolean isAboveOracle10G = false;

	/**
	 * Value reported for every measure of a known instance when the connection or a query fails.
	 */
	private static final double DEFAULT_MINUS_ONE = -1;

	/**
	 * Instance ids that produced measures in the last pass. These are the ones that receive the -1
	 * lists on failure.
	 */
	private ArrayList prevInfoList = new ArrayList();

	/** Main method used for testing. 
	 *@param args String[]
	 */
	public static void main(String[] args) {
		final OraRacSgaTest testObj = new OraRacSgaTest(args);
		// Polls forever, computing measures every three seconds with an empty binding table. An
		// interrupted sleep is printed and the loop goes on.
		while (true) {
			int k = 0;
			k++;
			try {
				Thread.sleep(3000);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			testObj.computeMeasures(new Hashtable());
		}
	}

	/**
	 * Reads the connection parameters of the test.
	 * 
	 * @param args
	 *            String[]
	 */
	public OraRacSgaTest(String[] args) {
		super(args);

		// measureCount is not declared in this class. It also sets how many -1 values each failure
		// list holds.
		setMeasureCount(measureCount);
		isDynamicInfoTest = true;
		oraSid = getValueForParam("orasid");
		userName = getValueForParam("username");
		if (userName == null)
			userName = getValueForParam("user");
		userPasswd = getValueForParam("password");
		serviceName = getValueForParam("servicename");
		if (oraSid == null) {
			oraSid = getValueForParam("sid");
		}

		// "NULL" and "none" in any letter case, like an empty or absent value, all count as not
		// set.
		if (userName == null || userName.equalsIgnoreCase("NULL")
				|| userName.equalsIgnoreCase("none") || userName.length() == 0)
			userName = "";

		if (oraSid == null || oraSid.equalsIgnoreCase("NULL")
				|| oraSid.equalsIgnoreCase("none") || oraSid.length() == 0)
			oraSid = "";

		if (userPasswd == null || userPasswd.equalsIgnoreCase("NULL")
				|| userPasswd.equalsIgnoreCase("none")
				|| userPasswd.length() == 0)
			userPasswd = "";

		// A missing service name only clears the service flag. serviceName itself keeps whatever
		// it held, null included.
		if (serviceName == null || serviceName.equalsIgnoreCase("NULL")
				|| serviceName.equalsIgnoreCase("none")
				|| serviceName.length() == 0)
			service = false;
		
		isDynamicInfoTest = true;
		
		if (isPassive)
			defValue = -5;
		
		// Double-checked lookup: the unlocked test skips the lock once the separator is known. The
		// test inside the lock stops two constructors running at the same time from both fetching
		// it.
		if (fieldSep.length() == 0) {
			synchronized (sync0) {
				if (fieldSep.length() == 0) {
					EgTesterInfo egTesterInfo = new EgTesterInfo("agent");
					fieldSep = egTesterInfo.getDDSeparator1();
				}
			}
		}
		needAgentlessDD = true;
	}

	/** Collects the cache, parse and SGA measures of every RAC instance.
	     *@param bindingHash Hashtable
	     */
	@Override
	public void computeMeasures(Hashtable bindingHash) {
		// These keep the last value seen across rows, so each instance's pair is built from two
		// consecutive sort rows.
		double sortMemory = 0, sortDisk = 0;
		// These stay -5 unless a positive denominator is seen in the delta block. They are
		// reset to -5 for each instance before its delta block.
		double softParseValue = -5, hardParseValue = -5, nonParseCPUValue = -5, executeParseValue = -5, cpuParseValue = -5;
		// Maps an instance id to a list that each query below extends in turn. Indexes: 0-1 pins
		// and reloads, 2-3 dictionary getmisses and gets, 4-5 logical and physical reads, 6-7
		// memory and disk sorts, 8-9 redo copy immediate misses and gets, 10 summed SGA size. Then
		// come the PGA target (above 10g only), the configured SGA or memory size, the buffer
		// no-wait value, and four two-value parse lists.
		Hashtable curhash = new Hashtable();
			Connection conn = null;
			Statement stmt = null;
			ResultSet rs = null;
			try {
				System.out.println("OraRacSgaTest before getting connection "
						+ "targetHost:" + targetHost + " CurrentTime:"
						+ new Date());
				conn = ConnectionManager.getOraClstrConn(entity,
						targetHost, portNo, oraSid, service, serviceName,
						userName, userPasswd, debug);
				// Without a connection, each instance from the last pass gets measureCount values
				// of -1 and the method returns. finally still runs, and prevhash stays as it was,
				// so the next good call takes deltas against those older values.
				if (conn == null) {
					System.out
							.println("Connection is null OraRacSgaTest"
									+ " targetHost:" + targetHost
									+ " CurrentTime:" + new Date());
					final String errMsg = "database conn is null ";
					logToErrorFile("[OraRacSgaTest] compute Measure()", errMsg,
							"TargetHost" + targetHost);
					for(int i=0;i<prevInfoList.size();i++){
						ArrayList measureList = new ArrayList(); 
						String instName = (String)prevInfoList.get(i);
					
						for (int j = 0; j < measureCount; ++j) {
							measureList.add(new Double(DEFAULT_MINUS_ONE));
					}
					System.out
							.println("Adding MeasureList :" + measureList);
						addNewMeasure(instName, measureList);
				} 
					return;
			}
				System.out
						.println("OraRacSgaTest connection established "
								+ "targetHost:" + targetHost + " CurrentTime:"
								+ new Date());
				try {
					// A statement failure closes the connection and rethrows, so the outer catch
					// reports -1 for the last pass's instances.
					stmt = conn.createStatement();
				} catch (Exception e) {
					e.printStackTrace();
					final String msg = entity
							+ " Failed to Create Statement " + "targetHost:"
							+ targetHost + " reportingName :"
							+ reportingName + " Port :" + portNo
							+ " SID :" + oraSid + " serviceName:"
							+ serviceName;
					logToErrorFile("Error :", msg, e.toString());
					closeConn(conn);
					throw e;
				}
				System.out.println("OraRacSgaTest statement is created "
						+ "targetHost:" + targetHost + " CurrentTime:"
						+ new Date());

				System.out
						.println("OraRacSgaTest before executing librarayCachequery "
								+ "targetHost:" + targetHost
								+ " CurrentTime:" + new Date());
				rs = stmt.executeQuery(libraryCacheQueryStmt);
				System.out
						.println("OraRacSgaTest after executing librarayCachequery "
								+ "targetHost:" + targetHost
								+ " CurrentTime:" + new Date());
				// One row per instance, so every instance list starts with its pins at index 0 and
				// reloads at index 1.
				while (rs.next()) {
					double pinsCntValue = 0, reloadCountValue = 0;
					String instId = "";
					pinsCntValue = rs.getDouble(1);
					reloadCountValue = rs.getDouble(2);
					instId = rs.getString(3);
					ArrayList instMsrCntValueList = (ArrayList) curhash
							.get(instId);
					if (instMsrCntValueList == null) {
						instMsrCntValueList = new ArrayList();
						instMsrCntValueList.add(new Double(pinsCntValue));
						instMsrCntValueList
								.add(new Double(reloadCountValue));
						curhash.put(instId, instMsrCntValueList);
					} else {
						instMsrCntValueList.add(new Double(pinsCntValue));
						instMsrCntValueList
								.add(new Double(reloadCountValue));
						curhash.put(instId, instMsrCntValueList);
					}
				}
				closeRs(rs);

				System.out
						.println("OraRacSgaTest before executing dictCacheQuery "
								+ "targetHost:" + targetHost
								+ " CurrentTime:" + new Date());
				rs = stmt.executeQuery(dictCacheQueryStmt);
				System.out
						.println("OraRacSgaTest after executing dictCacheQuery "
								+ "targetHost:" + targetHost
								+ " CurrentTime:" + new Date());
				while (rs.next()) {
					double dctCacheMissCntValue = 0, dctCacheGetCntValue = 0;
					String inst = "";
					dctCacheMissCntValue = rs.getDouble(1);
					dctCacheGetCntValue = rs.getDouble(2);
					inst = rs.getString(3);
					ArrayList instMsrCntValueList = (ArrayList) curhash
							.get(inst);
					if (instMsrCntValueList == null) {
						instMsrCntValueList = new ArrayList();
						instMsrCntValueList.add(new Double(
								dctCacheMissCntValue));
						instMsrCntValueList
								.add(new Double(dctCacheGetCntValue));
						curhash.put(inst, instMsrCntValueList);
					} else {
						instMsrCntValueList.add(new Double(
								dctCacheMissCntValue));
						instMsrCntValueList
								.add(new Double(dctCacheGetCntValue));
						curhash.put(inst, instMsrCntValueList);
					}
				}

				closeRs(rs);

				System.out
						.println("OraRacSgaTest before executing dbCacheQuery "
								+ "targetHost:" + targetHost
								+ " CurrentTime:" + new Date());
				rs = stmt.executeQuery(dbCacheQueryStmt);
				System.out
						.println("OraRacSgaTest after executing dbCacheQuery "
								+ "targetHost:" + targetHost
								+ " CurrentTime:" + new Date());
				while (rs.next()) {
					double dbCacheGetCntValue = 1, dbCacheMissCnt = 0;
					String inst = "";
					dbCacheGetCntValue = rs.getDouble(1);
					dbCacheMissCnt = rs.getDouble(2);
					inst = rs.getString(3);
					ArrayList instMsrCntValueList = (ArrayList) curhash
							.get(inst);
					if (instMsrCntValueList == null) {
						instMsrCntValueList = new ArrayList();
						instMsrCntValueList.add(new Double(
								dbCacheGetCntValue));
						instMsrCntValueList
								.add(new Double(dbCacheMissCnt));
						curhash.put(inst, instMsrCntValueList);
					} else {
						instMsrCntValueList.add(new Double(
								dbCacheGetCntValue));
						instMsrCntValueList
								.add(new Double(dbCacheMissCnt));
						curhash.put(inst, instMsrCntValueList);
					}

				}
				closeRs(rs);

				System.out
						.println("OraRacSgaTest before executing sortAreaQuery "
								+ "targetHost:" + targetHost
								+ " CurrentTime:" + new Date());
				rs = stmt.executeQuery(sortAreaQueryStmt);
				System.out
						.println("OraRacSgaTest after executing sortAreaQuery "
								+ "targetHost:" + targetHost
								+ " CurrentTime:" + new Date());

				// On every second row, both sort values are appended under the instance id of that
				// row. Memory always goes before disk because each value is picked by statistic
				// name, not by row order. The pairing assumes both rows of an instance arrive next
				// to each other.
				int sortCount = 0;
				String inst = "";
				while (rs.next()) {
					sortCount++;
					if (rs.getString(1).equalsIgnoreCase("sorts (memory)"))
						sortMemory = rs.getDouble(2);
					else if (rs.getString(1).equalsIgnoreCase("sorts (disk)"))
						sortDisk = rs.getDouble(2);

					inst = rs.getString(3);
					if (sortCount == 2) {
						ArrayList instMsrCntValueList = (ArrayList) curhash
								.get(inst);
						if (instMsrCntValueList == null) {
							instMsrCntValueList = new ArrayList();
							instMsrCntValueList
									.add(new Double(sortMemory));
							instMsrCntValueList
									.add(new Double(sortDisk));
							curhash.put(inst, instMsrCntValueList);
						} else {
							instMsrCntValueList
									.add(new Double(sortMemory));
							instMsrCntValueList
									.add(new Double(sortDisk));
							curhash.put(inst, instMsrCntValueList);
						}
						sortCount = 0;
					}
				}
				closeRs(rs);

				System.out
						.println("OraRacSgaTest before executing redoLogQuery "
								+ "targetHost:" + targetHost
								+ " CurrentTime:" + new Date());
				rs = stmt.executeQuery(redoLogQueryStmt);
				System.out
						.println("OraRacSgaTest after executing redoLogQuery "
								+ "targetHost:" + targetHost
								+ " CurrentTime:" + new Date());
				while (rs.next()) {
					double immedMisses = 1, immedGets = 0;
					String instId = "";
					immedMisses = rs.getDouble(1);
					immedGets = rs.getDouble(2);
					instId = rs.getString(3);
					ArrayList instMsrCntValueList = (ArrayList) curhash
							.get(instId);
					if (instMsrCntValueList == null) {
						instMsrCntValueList = new ArrayList();
						instMsrCntValueList.add(new Double(immedMisses));
						instMsrCntValueList.add(new Double(immedGets));
						curhash.put(instId, instMsrCntValueList);
					} else {
						instMsrCntValueList.add(new Double(immedMisses));
						instMsrCntValueList.add(new Double(immedGets));
						curhash.put(instId, instMsrCntValueList);
					}
				}
				closeRs(rs);

				rs = stmt.executeQuery(sgaUsageQry);
				Hashtable instanceIdHash = new Hashtable();
				// Sums component sizes per instance in instanceIdHash, for example components of
				// 512 and 1024 MB give 1536. A size that does not parse adds -5 to the sum.
				while (rs.next()) {
					ArrayList sgaUsgLst = new ArrayList();
					String sgaPool = rs.getString(1);
					String sgaSize = rs.getString(2);
					String instId = rs.getString(3);
					double sgaUsgValue = 0;
					sgaUsgValue = stringToDouble(sgaSize);
					if ((instanceIdHash == null)
							|| (instanceIdHash.size() <= 0)) {
						instanceIdHash.put(instId, new Double(sgaUsgValue));
					} else {
						if (instanceIdHash.containsKey(instId)) {
							double mValue = ((Double) instanceIdHash
									.get(instId)).doubleValue();
							mValue += sgaUsgValue;
							instanceIdHash.put(instId, new Double(mValue));
						} else {
							instanceIdHash.put(instId, new Double(
									sgaUsgValue));
						}
					}
					// The entry uses the size text as returned by the driver, not the parsed
					// number.
					String valueObject = sgaPool + fieldSep + sgaSize;
					
					if (ddHash.containsKey(instId)) {
						ArrayList sLst = (ArrayList) ddHash.get(instId);
						sLst.add(valueObject);
						ddHash.put(instId, sLst);
					} else {
						sgaUsgLst.add(valueObject);
						ddHash.put(instId, sgaUsgLst);
					}
				}

				// append the summed SGA size of each instance to its measure list
				System.out.println("instanceIdHash :" + instanceIdHash);
				// Each instance in instanceIdHash gets exactly one value here, which lands at
				// index 10 when all earlier queries returned that instance.
				if (instanceIdHash != null && instanceIdHash.size() > 0) {
					Enumeration e = instanceIdHash.keys();
					while (e.hasMoreElements()) {
						String instId = (String) e.nextElement();
						double instanceSGA = ((Double) instanceIdHash
								.get(instId)).doubleValue();

						ArrayList instMsrCntValueList = (ArrayList) curhash
								.get(instId);
						if (instMsrCntValueList == null) {
							instMsrCntValueList = new ArrayList();
							instMsrCntValueList
									.add(new Double(instanceSGA));
							curhash.put(instId, instMsrCntValueList);
						} else {
							instMsrCntValueList
									.add(new Double(instanceSGA));
							curhash.put(instId, instMsrCntValueList);
						}
					}
				}
				closeRs(rs);

				String oracleVersion_query = "select version from v$instance";
				String _queryBufferHitPct_ = "";
				String pgaStatQuery_ = "";

				String sgaSizePool_ = "";
				rs = stmt.executeQuery(oracleVersion_query);
				int oraVersion = 0;
				while (rs.next()) {
					String oraVer = rs.getString(1);
					String tempVer = oraVer.substring(0, oraVer.indexOf("."));
					if (tempVer != null) {
						try {
							oraVersion = Integer.parseInt(tempVer);
						} catch (Exception ede) {
							oraVersion = 8;
						}
					}
				}
				closeRs(rs);

				pgaStatQuery_ = "";
				sgaSizePool_ = "";
				double pgaSize_ = 0;
				System.out.println("oracle version :" + oraVersion);
				// Versions 8 and 9 use gv$system_event and sga_max_size, and 10 uses
				// gV$BUFFER_POOL_STATISTICS and sga_target. Any other version uses memory_target
				// and first appends pga_aggregate_target, which is why later reads shift by one
				// when isAboveOracle10G is set.
				if (oraVersion == 9 || oraVersion == 8) {
					_queryBufferHitPct_ = "select 'DB0'||a.inst_id inst_id, round(100*(1-(a.total_waits/(b.value+c.value)))) buffer_nowaits from gv$system_event a, gv$sysstat b, gv$sysstat c where a.event='buffer busy waits' and b.name='db block gets' and c.name='consistent gets' and a.inst_id=b.inst_id and b.inst_id=c.inst_id";
					sgaSizePool_ = "select 'DB0'||inst_id ,VALUE/1024/1024 SGA_MAX_SIZE_MB from gV$parameter where name='sga_max_size'";
				} else if (oraVersion == 10) {
					_queryBufferHitPct_ = "select 'DB0'||inst_id,round(100*(1-(sum(buffer_busy_wait)/(sum(db_block_gets)+sum(consistent_gets))))) buffer_nowaits from gV$BUFFER_POOL_STATISTICS group by inst_id";
					sgaSizePool_ = "select 'DB0'||inst_id,VALUE/1024/1024 SGA_target_SIZE_MB from gV$parameter where name='sga_target'";

				} else {
					isAboveOracle10G = true;
					_queryBufferHitPct_ = "select 'DB0'||inst_id ,round(100*(1-(sum(buffer_busy_wait)/(sum(db_block_gets)+sum(consistent_gets))))) buffer_nowaits from gV$BUFFER_POOL_STATISTICS group by inst_id";
					sgaSizePool_ = "select 'DB0'||inst_id ,VALUE/1024/1024 memory_target_SIZE_MB from gV$parameter where name='memory_target'";
					pgaStatQuery_ = "select 'DB0'||inst_id ,value/1024/1024 pga_target_size_mb  from gV$parameter where name='pga_aggregate_target'";
					rs = stmt.executeQuery(pgaStatQuery_);
					while (rs.next()) {
						String instId = rs.getString(1);
						pgaSize_ = rs.getDouble(2);
						ArrayList instMsrCntValueList = (ArrayList) curhash
								.get(instId);
						if (instMsrCntValueList == null) {
							instMsrCntValueList = new ArrayList();
							instMsrCntValueList.add(new Double(pgaSize_));
							curhash.put(instId, instMsrCntValueList);
						} else {
							instMsrCntValueList.add(new Double(pgaSize_));
							curhash.put(instId, instMsrCntValueList);
						}
					}
					closeRs(rs);
				}

				// Appends the configured size in MB at index 11, or at index 12 above 10g. A
				// non-numeric value becomes -5.
				rs = stmt.executeQuery(sgaSizePool_);
				double sgaSize_ = 0;
				while (rs.next()) {
					String instId = rs.getString(1);
					sgaSize_ = stringToDouble(rs.getString(2));
					ArrayList instMsrCntValueList = (ArrayList) curhash
							.get(instId);
					if (instMsrCntValueList == null) {
						instMsrCntValueList = new ArrayList();
						instMsrCntValueList.add(new Double(sgaSize_));
						curhash.put(instId, instMsrCntValueList);
					} else {
						instMsrCntValueList.add(new Double(sgaSize_));
						curhash.put(instId, instMsrCntValueList);
					}
				}
				closeRs(rs);
				
				// Appends one value per instance; an instance the query does not return gets
				// -5 appended.
				curhash = executeQry(conn, _queryBufferHitPct_, curhash);	// Buffer NoWaits% Value

				// Each call appends one two-element list per instance the query returns. Nothing
				// is appended for an instance the query does not return.
				curhash = executeQryList(conn, softParseQry, curhash);
				curhash = executeQryList(conn, executeParseQry, curhash);
				curhash = executeQryList(conn, cpuParseElapsedQry, curhash);
				curhash = executeQryList(conn, nonparseCpuQry, curhash);
				System.out.println("curhash::" + curhash);
				Enumeration e = curhash.keys();
				while (e.hasMoreElements()) {
					String instId = (String) e.nextElement();
					ArrayList instMsrCntValueList = (ArrayList) curhash
							.get(instId);
					// Going by position, index 10 is the summed SGA size, and the divisor is the
					// configured size at index 11. Above 10g the divisor is memory_target at index
					// 12 minus pga_aggregate_target at index 11. Example: 1536 MB used,
					// memory_target 2048 and PGA target 512 give 1536/1536*100 = 100. A divisor of
					// 0 or less gives -5, and the result overwrites the configured size in the
					// list.
					double nonParseCPUVal = ((Double) instMsrCntValueList
							.get(10)).doubleValue();

					double cpuUsedByThisSession = 0;
					double parseTimeCPU = 0;
					if (isAboveOracle10G) {
						cpuUsedByThisSession = ((Double) instMsrCntValueList
								.get(11)).doubleValue();
						parseTimeCPU = ((Double) instMsrCntValueList.get(12))
								.doubleValue();

					} else
						parseTimeCPU = ((Double) instMsrCntValueList.get(11))
								.doubleValue();
					if (isAboveOracle10G) {
						parseTimeCPU = parseTimeCPU - cpuUsedByThisSession;
					}
					double parsePct = 0;
					if (parseTimeCPU > 0) {
						parsePct = (nonParseCPUVal / parseTimeCPU) * 100;
					} else {
						parsePct = -5;
					}
					if (isAboveOracle10G) {
						instMsrCntValueList.set(12, new Double(parsePct));
					} else
						instMsrCntValueList.set(11, new Double(parsePct));
					curhash.put(instId, instMsrCntValueList);
				}
				// Closing these again in finally does nothing, since JDBC close on an already
				// closed object is a no-op.
				closeRs(rs);
				closeStmt(stmt);
				closeConn(conn);
				// Reset only once all queries have been read, so a failed connection, statement
				// or query still reports -1 for the last cycle's instances; rebuilt below.
				prevInfoList = new ArrayList();
			if (curhash != null) {
				Enumeration keys = curhash.keys();
				while (keys.hasMoreElements()) {
					String instanceName = (String) keys.nextElement();
					ArrayList instanceData = (ArrayList) curhash
							.get(instanceName);

					// value is the summed SGA size. bufferGetVal is the SGA usage percentage
					// stored above. curEfficiencyVal is the buffer no-wait value.
					double value = ((Double) instanceData.get(10))
							.doubleValue();
					double bufferGetVal = 0;
					double curEfficiencyVal = 0;
					if (isAboveOracle10G) {
						bufferGetVal = ((Double) instanceData.get(12))
								.doubleValue();
						curEfficiencyVal = ((Double) instanceData.get(13))
								.doubleValue();
					} else {
						bufferGetVal = ((Double) instanceData.get(11))
								.doubleValue();
						curEfficiencyVal = ((Double) instanceData.get(12))
								.doubleValue();
					}

					// prevhash is empty only until a call first gets through all queries. After
					// that, an instance absent from the last pass is skipped by continue, so it
					// reports nothing and is not added to prevInfoList.
					if ((prevhash != null) && (prevhash.size() > 0)) {

						// get previous values of the instance
						ArrayList previousVal = (ArrayList) prevhash
								.get(instanceName);
						if ((previousVal == null)
								|| (previousVal.size() == 0))
							continue;
						softParseValue = -5; hardParseValue = -5; nonParseCPUValue = -5; executeParseValue = -5; cpuParseValue = -5;
						// get cuurent values of the instance
						double curPinValue = ((Double) instanceData.get(0))
								.doubleValue();
						double curReloadValue = ((Double) instanceData.get(1))
								.doubleValue();
						// By position, curMissValue and curDbCacheGet are dictionary getmisses and
						// gets, and diskCount and memoryCount are logical and physical reads.
						double curMissValue = ((Double) instanceData.get(2))
								.doubleValue();
						double curDbCacheGet = ((Double) instanceData.get(3))
								.doubleValue();
						double diskCount = ((Double) instanceData.get(4))
								.doubleValue();
						double memoryCount = ((Double) instanceData.get(5))
								.doubleValue();
						// By position, immedMisses and immedGets hold the memory and disk sort
						// counts. softParse and hardParse hold the redo copy immediate misses and
						// gets.
						double immedMisses = ((Double) instanceData.get(6))
								.doubleValue();
						double immedGets = ((Double) instanceData.get(7))
								.doubleValue();
						double softParse = ((Double) instanceData.get(8))
								.doubleValue();
						double hardParse = ((Double) instanceData.get(9))
								.doubleValue();

						// get previous values
						double prevPinValue = ((Double) previousVal.get(0))
								.doubleValue();
						double prevReloadValue = ((Double) previousVal
								.get(1)).doubleValue();

						double prevMissValue = ((Double) previousVal.get(2))
								.doubleValue();
						double prevDbCacheGet = ((Double) previousVal.get(3))
								.doubleValue();
						double prevDiskCnt = ((Double) previousVal.get(4))
								.doubleValue();
						double prevMemoryCnt = ((Double) previousVal.get(5))
								.doubleValue();
						double prevImMissCnt = ((Double) previousVal.get(6))
								.doubleValue();
						double prevImGetCnt = ((Double) previousVal.get(7))
								.doubleValue();
						double prevSoftPrCnt = ((Double) previousVal.get(8))
								.doubleValue();
						double prevHardPrCnt = ((Double) previousVal.get(9))
								.doubleValue();
						// compute difference

						double pinValueDiff = curPinValue - prevPinValue;
						double reloadValueDiff = curReloadValue
								- prevReloadValue;
						double missValueDiff = curMissValue - prevMissValue;
						double dbCacheGetDiff = curDbCacheGet
								- prevDbCacheGet;
						double diskCntDiff = diskCount - prevDiskCnt;
						double memoryCntDiff = memoryCount - prevMemoryCnt;
						double immedMissDiff = immedMisses - prevImMissCnt;
						double immedGetDiff = immedGets - prevImGetCnt;
						double softParseDiff = softParse - prevSoftPrCnt;
						double hardParseDiff = hardParse - prevHardPrCnt;

						// Compute values
						double pinReloadPer = -1;
						double dbCachePer = -1;
						double dictCachePer = -1;
						double sortPer = -1;
						double redoLogPer = -1;
						// Example: 1000 pins and 20 reloads since the last pass give 98. Unless
						// both counters rose the value is 100, and a negative result is clamped to
						// 0.
						if (pinValueDiff > 0 && reloadValueDiff > 0) {
							pinReloadPer = 100 * (1 - reloadValueDiff
									/ pinValueDiff);
						} else
							pinReloadPer = 100;
						if (pinReloadPer < 0)
							pinReloadPer = 0;

						// Dictionary ratio 100*(1 - getmisses/gets), for example 50 misses in 2000
						// gets give 97.5. Unless both counters rose it is 100.
						if (dbCacheGetDiff > 0 && missValueDiff > 0) {
							dictCachePer = 100 * (1 - missValueDiff
									/ dbCacheGetDiff);
						} else
							dictCachePer = 100;
						if (dictCachePer < 0)
							dictCachePer = 0;

						// Physical reads against logical reads, for example 100 physical in 10000
						// logical give 99. Unless both counters rose it is 100.
						if (diskCntDiff > 0 && memoryCntDiff > 0) {
							dbCachePer = 100 * (1 - memoryCntDiff
									/ diskCntDiff);
						} else
							dbCachePer = 100;
						if (dbCachePer < 0)
							dbCachePer = 0;

						// Index 6 holds the memory sorts and index 7 the disk sorts, so this is the
						// disk share of the sorts, as OraSgaTest reports it: a disk delta of 10 and
						// a memory delta of 90 give 10. Unless both counters rose, the result is 0,
						// not 100.
						if (immedMissDiff > 0 && immedGetDiff > 0) {
							sortPer = 100 * (immedGetDiff / (immedGetDiff + immedMissDiff));
						} else
							sortPer = 0;
						if (sortPer < 0)
							sortPer = 0;

						
						// Immediate misses as a share of immediate gets of the redo copy latch,
						// for example 5 misses in 1000 gets give 0.5. Unless both counters rose it
						// is 0.
						if (hardParseDiff > 0 && softParseDiff > 0) {
							redoLogPer = 100 * (softParseDiff / hardParseDiff);
						} else
							redoLogPer = 0;
						if (redoLogPer < 0)
							redoLogPer = 0;

						// value pairs of the parse queries, current and previous cycle
						ArrayList curParseList;
						ArrayList curExecuteList;
						ArrayList curCpuElapsedList;
						ArrayList curNonParseList;
						ArrayList prevParseList;
						ArrayList prevExecuteList;
						ArrayList prevCpuElapsedList;
						ArrayList prevNonParseList;
						// The four two-value lists follow the buffer no-wait value, one index
						// further on above 10g. Each list holds its query's second and third
						// columns in that order.
						if (isAboveOracle10G) {
							curParseList = (ArrayList) instanceData.get(14);
							curExecuteList = (ArrayList) instanceData.get(15);
							curCpuElapsedList = (ArrayList) instanceData.get(16);
							curNonParseList = (ArrayList) instanceData.get(17);
							prevParseList = (ArrayList) previousVal.get(14);
							prevExecuteList = (ArrayList) previousVal.get(15);
							prevCpuElapsedList = (ArrayList) previousVal.get(16);
							prevNonParseList = (ArrayList) previousVal.get(17);
						} else {
							curParseList = (ArrayList) instanceData.get(13);
							curExecuteList = (ArrayList) instanceData.get(14);
							curCpuElapsedList = (ArrayList) instanceData.get(15);
							curNonParseList = (ArrayList) instanceData.get(16);
							prevParseList = (ArrayList) previousVal.get(13);
							prevExecuteList = (ArrayList) previousVal.get(14);
							prevCpuElapsedList = (ArrayList) previousVal.get(15);
							prevNonParseList = (ArrayList) previousVal.get(16);
						}

						// getDiff gives -5 when a counter is negative or went down, which the
						// following tests on positive deltas then reject.
						double totalParseCntDiff = getDiff(((Double) curParseList.get(0)).doubleValue(),
								((Double) prevParseList.get(0)).doubleValue());
						double hardParseCntDiff = getDiff(((Double) curParseList.get(1)).doubleValue(),
								((Double) prevParseList.get(1)).doubleValue());
						// Example: 1000 total parses with 50 hard since the last pass give 95.
						if (totalParseCntDiff > 0)
							softParseValue = 100 * ((totalParseCntDiff - hardParseCntDiff) / totalParseCntDiff);

						double parseCntDiff = getDiff(((Double) curExecuteList.get(0)).doubleValue(),
								((Double) prevExecuteList.get(0)).doubleValue());
						double executeCntDiff = getDiff(((Double) curExecuteList.get(1)).doubleValue(),
								((Double) prevExecuteList.get(1)).doubleValue());
						// Example: 200 parses in 1000 executions give 80.
						if (executeCntDiff > 0)
							executeParseValue = (1 - parseCntDiff / executeCntDiff) * 100;

						double parseCpuDiff = getDiff(((Double) curCpuElapsedList.get(0)).doubleValue(),
								((Double) prevCpuElapsedList.get(0)).doubleValue());
						double parseElapsedDiff = getDiff(((Double) curCpuElapsedList.get(1)).doubleValue(),
								((Double) prevCpuElapsedList.get(1)).doubleValue());
						// Example: 30 units of parse CPU in 60 units of parse elapsed time give
						// 50.
						if (parseElapsedDiff > 0)
							cpuParseValue = parseCpuDiff / parseElapsedDiff * 100;

						double cpuUsedDiff = getDiff(((Double) curNonParseList.get(0)).doubleValue(),
								((Double) prevNonParseList.get(0)).doubleValue());
						double parseTimeCpuDiff = getDiff(((Double) curNonParseList.get(1)).doubleValue(),
								((Double) prevNonParseList.get(1)).doubleValue());
						// Share of CPU not spent parsing, for example 40 parse CPU out of 400 CPU
						// used gives 90.
						if (cpuUsedDiff > 0)
							nonParseCPUValue = 100 * (1 - parseTimeCpuDiff / cpuUsedDiff);

						// The hard value is derived only when the soft value is positive.
						// Otherwise it keeps its -5.
						if (softParseValue > 0)
							hardParseValue = 100 - softParseValue;

						// Only caps values at 100. -5 and every other value up to 100 pass
						// unchanged.
						softParseValue = checkExceedsCentum(softParseValue);
						executeParseValue = checkExceedsCentum(executeParseValue);
						cpuParseValue = checkExceedsCentum(cpuParseValue);
						nonParseCPUValue = checkExceedsCentum(nonParseCPUValue);

						// Same thirteen positions as the first-pass list below.
						ArrayList elementList = new ArrayList();
						elementList.add(new Double(pinReloadPer));
						elementList.add(new Double(dictCachePer));
						elementList.add(new Double(dbCachePer));
						elementList.add(new Double(redoLogPer));
						elementList.add(new Double(sortPer));
						elementList.add(new Double(value));
						elementList.add(new Double(curEfficiencyVal));
						elementList.add(new Double(softParseValue));
						elementList.add(new Double(executeParseValue));
						elementList.add(new Double(cpuParseValue));
						elementList.add(new Double(nonParseCPUValue));
						elementList.add(new Double(hardParseValue));
						elementList.add(new Double(bufferGetVal));
						addNewMeasure(instanceName, elementList);
						// Only instances that produced measures are remembered for the -1 lists of
						// a failed call.
						prevInfoList.add(instanceName);
						System.out.println("OraRacSgaTest :measurelist :"+elementList);
					} else { // if previous hash is null or empty
						// With no earlier values to compare against, the delta-based positions get
						// -5, while the three snapshot values are reported as read.
						ArrayList measureList = new ArrayList();
						measureList.add(new Double(-5));
						measureList.add(new Double(-5));
						measureList.add(new Double(-5));
						measureList.add(new Double(-5));
						measureList.add(new Double(-5));
						measureList.add(new Double(value));
						measureList.add(new Double(curEfficiencyVal));
						measureList.add(new Double(-5));
						measureList.add(new Double(-5));
						measureList.add(new Double(-5));
						measureList.add(new Double(-5));
						measureList.add(new Double(-5));
						measureList.add(new Double(bufferGetVal));
						prevInfoList.add(instanceName);
						addNewMeasure(instanceName, measureList);
					}

				}
				// intialise previous values to compare in next cycle
				prevhash = (Hashtable) curhash.clone();
			}

		} catch (Exception e) {
			// Any exception from the try lands here, whether a SQL error or a failed list lookup.
			// prevhash is replaced only at the end of a full pass, so it keeps its older content.
			e.printStackTrace();
			logToErrorFile(entity, "Exception Occured in computeMeasures():e", e.toString());
			for(int i=0;i<prevInfoList.size();i++){
			ArrayList measureList = new ArrayList(); 
			String instName = (String)prevInfoList.get(i);
		
			for (int j = 0; j < measureCount; ++j) {
				measureList.add(new Double(DEFAULT_MINUS_ONE));
		   }
		System.out
				.println("Adding MeasureList :" + measureList);
			addNewMeasure(instName, measureList);
		}  
		} finally {
				// Runs on every exit, including the early return for a null connection, where all
				// three references are still null.
				try {
					closeRs(rs);
					closeStmt(stmt);
					closeConn(conn);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		
	}

	/**
	 * Empties the SGA component details gathered by computeMeasures. prevhash and prevInfoList are
	 * kept.
	 */
	@Override
	public void freeTest() {
		ddHash = new Hashtable();
	}

	/** 
	 * to change string to double
	 * @param value String
	 * @return double
	 */
	public double stringToDouble(String value) {
		// Any text that does not parse as a double, null included, gives -5.
		double retValue = -5;
		try {
			retValue = Double.parseDouble(value);
		} catch (Exception e) {
			retValue = -5;
		}
		return retValue;
	}

	/** 
	   * to close ResultSet
	   * @param localRs ResultSet
	   */
	void closeRs(ResultSet localRs) {
		// Close errors are swallowed. Setting the parameter to null changes only this local copy,
		// not the caller's variable; the same holds in closeStmt and closeConn.
		try {
			if (localRs != null)
				localRs.close();
			localRs = null;
		} catch (Exception exception) {
			localRs = null;
		}
	}

	/** 
	   * to close statement
	   * @param localStmt Statement
	   */
	void closeStmt(Statement localStmt) {
		try {
			if (localStmt != null)
				localStmt.close();
			localStmt = null;
		} catch (Exception exception) {
			localStmt = null;
		}
	}

	/** 
	   * to close connection
	   * @param localConn Connection
	   */
	void closeConn(Connection localConn) {
		try {
			if (localConn != null)
				localConn.close();
			localConn = null;
		} catch (Exception exception) {
			localConn = null;
		}
	}

	/**
	 * used for executing the query
	 * 
	 * @param conn
	 *            Connection
	 * @param query
	 *            String
	 * @param retHash
	 *            Hashtable
	 * @return Hashtable
	 */
	private Hashtable executeQry(Connection conn, String query, Hashtable retHash) {
		// filledHash records which instances the query returned. After the loop, every instance
		// already in retHash that the query missed gets -5 appended, so each list grows by exactly
		// one. A row for an unknown instance starts a new one-element list.
		Hashtable filledHash = new Hashtable();
		ResultSet rs = null;
		Statement stmt = null;
		try {
			if (conn == null) {
				System.out.println("OraRacSgaTest Connection is null"
						+ " targetHost:" + targetHost + " CurrentTime:"
						+ new Date());
				final String errMsg = "conn is null ";
				logToErrorFile("[OraRacSgaTest] executeQry method ", errMsg,
						"TargetHost:" + targetHost);
				// With no connection the table comes back unchanged, without any -5 placeholders.
				return retHash;
			}
			stmt = conn.createStatement();
			rs = stmt.executeQuery(query);
			while (rs.next()) {
				String instName = rs.getString(1).trim();
				double buffdNOWaitPer = rs.getDouble(2);
				filledHash.put(instName, instName);
				ArrayList measureList = new ArrayList();
				ArrayList curMesureList = (ArrayList) retHash.get(instName);
				if (curMesureList == null) {
					measureList.add(new Double(buffdNOWaitPer));
					retHash.put(instName, measureList);
				} else {
					curMesureList.add(new Double(buffdNOWaitPer));
					retHash.put(instName, curMesureList);
				}
			}
		} catch (Exception e) {
			// A failed query is logged, and the placeholder loop still runs. So if the query fails
			// before any row is read, every instance gets -5.
			logToErrorFile("Error :", " OraRacSgaTest execute query : ", e.toString());
			e.printStackTrace();
		} finally {
			closeRs(rs);
			closeStmt(stmt);
		}
		Enumeration keys = retHash.keys();
		while (keys.hasMoreElements()) {
			Object instName = keys.nextElement();
			if (!filledHash.containsKey(instName))
				((ArrayList) retHash.get(instName)).add(new Double(-5));
		}
		return retHash;
	}

	/**
	 * used for executing a query returning a pair of values per instance
	 * 
	 * @param conn
	 *            Connection
	 * @param query
	 *            String
	 * @param retHash
	 *            Hashtable
	 * @return Hashtable
	 */
	private Hashtable executeQryList(Connection conn, String query,
			Hashtable retHash) {
		ResultSet rs = null;
		Statement stmt = null;
		double value1 = -5, value2 = -5;
		try {
			if (conn == null) {
				System.out.println("OraRacSgaTest Connection is null"
						+ " targetHost:" + targetHost + " CurrentTime:"
						+ new Date());
				final String errMsg = "conn is null ";
				logToErrorFile("[OraRacSgaTest] executeQry method ", errMsg,
						"TargetHost:" + targetHost);
				return retHash;
			}
			stmt = conn.createStatement();
			rs = stmt.executeQuery(query);
			// Each row becomes a two-element list [column 2, column 3], appended as a single entry
			// to the instance's list. A failure is logged and keeps whatever rows were already
			// added.
			while (rs.next()) {
				String instName = rs.getString(1).trim();
				value1 = rs.getDouble(2);
				value2 = rs.getDouble(3);
				ArrayList parseList = new ArrayList();
				ArrayList hardParselist = new ArrayList();
				hardParselist.add(new Double(value1));
				hardParselist.add(new Double(value2));
				ArrayList measureList = (ArrayList) retHash.get(instName);
				if (measureList == null) {
					parseList.add(hardParselist);
					retHash.put(instName, parseList);
				} else {
					measureList.add(hardParselist);
					retHash.put(instName, measureList);
				}
			}
		} catch (Exception e) {
			logToErrorFile("Error :", " OraRacSgaTest execute query : ", e.toString());
			e.printStackTrace();
		} finally {
			closeRs(rs);
			closeStmt(stmt);
		}
		return retHash;
	}

	/**
	 * caps a percentage at 100
	 * 
	 * @param measVal
	 *            double
	 * @return double
	 */
	private double checkExceedsCentum(double measVal) {
		// For example, 104 becomes 100.
		if (measVal > 0 && measVal > 100)
			measVal = 100;
		return measVal;
	}

	/**
	 * used for computing the difference, -5 if it cannot be computed
	 * 
	 * @param curValue
	 *            double
	 * @param prevValue
	 *            double
	 * @return double
	 */
	private double getDiff(double curValue, double prevValue) {
		double retVal = -5;
		// Example: current 120 and previous 100 give 20, while current 90 and previous 100 give
		// -5.
		if (curValue >= 0 && prevValue >= 0 && curValue >= prevValue) {
			retVal = curValue - prevValue;
		}
		return retVal;
	}

}
