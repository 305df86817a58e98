/*
 * Samples Oracle performance counters on each computeMeasures call and turns the change since the
 * previous call into thirteen percentages and sizes, which are passed to addNewMeasure. The
 * constructor reads the connection parameters and fills the shared field separator once. Each
 * computeMeasures call first settles the version and Data Guard state and skips pluggable
 * databases and mounted standbys. It then opens a connection, runs the V$ queries one after
 * another and closes everything in finally. Cumulative counters from the last run are kept in the
 * prev* fields and prev*List lists, so the first run reports defValue or -5 for the delta-based
 * ratios, and later runs report ratios over the interval between calls.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

/**
 * The fields used below but not declared here (entity, targetHost, portNo, debug, reportingName,
 * errorMsg) are inherited.
 */
public class OraSgaTest extends GenericTest {
	private String oraSid;
	private String userName;
	private String userPasswd;
	/**
	 * Monitor for the one-time fill of fieldSep across all instances; new String gives a lock
	 * object distinct from any interned literal.
	 */
	private static String syncLock = new String("x");
	/**
	 * Goes between a component name and its size in each sgaUsageList row; an empty value means it
	 * has not been fetched yet.
	 */
	private static String fieldSep = new String("");
	/**
	 * Rebuilt on each computeMeasures call that reaches the SGA query, with one row per SGA
	 * component whose current size is above zero.
	 */
	ArrayList sgaUsageList = new ArrayList();
	/**
	 * Reported for the cache and sort ratios on the first sample, when there is no previous
	 * counter to subtract.
	 */
	private double defValue = (-5.0);

	// queries for library cache, dictionary cache and buffer cache hit pct
	private String libraryCacheQueryStmt = "SELECT Sum(pins), Sum(reloads) from V$LIBRARYCACHE";
	/**
	 * Returns misses first and gets second, the reverse of the library cache query's order of pins
	 * then reloads.
	 */
	private String dictCacheQueryStmt = "SELECT Sum(getmisses), Sum(gets) from V$ROWCACHE";
	/**
	 * Logical reads are db block gets plus consistent gets; both columns are read by position,
	 * logical first.
	 */
	private String dbCacheQueryStmt = " SELECT a.value+b.value \"Logical reads\", c.value \"Physical reads\" "
			+ " FROM V$SYSSTAT A, V$SYSSTAT B, V$SYSSTAT C "
			+ " WHERE  A.name='db block gets' and  B.name='consistent gets' and  C.name='physical reads' ";
	/**
	 * Returns up to two rows, which are told apart by the name column rather than by position.
	 */
	private String sortAreaQueryStmt = " SELECT name, value " + " FROM V$SYSSTAT "
			+ " WHERE name in ('sorts (disk)', 'sorts (memory)')";
	/**
	 * Immediate misses and immediate gets of the redo copy latch, read as columns 1 and 2.
	 */
	private String redoLogQueryStmt = " SELECT immediate_misses, immediate_gets "
			+ " FROM V$LATCH, V$LATCHNAME "
			+ " WHERE V$latch.latch#=V$latchname.latch#"
			+ "     and V$latch.name='redo copy'";
	// SGA Usage Query
	private String sgaUsageQry = "select component,current_size/1024/1024 from V$SGA_DYNAMIC_COMPONENTS where current_size > 0";

	// parse and cpu measure queries

	private String softParseQry = "select a.value Total_parse_count,b.value Hard_parse_count from (select value from v$sysstat where name ='parse count (total)') a, (select value from v$sysstat where name ='parse count (hard)') b ";
	/**
	 * Column 1 is the total parse count and column 2 the execute count; measure9 divides the first
	 * delta by the second.
	 */
	private String executeParseQry = "select a.value Parse_count, b.value Execute_count "
			+ "from (Select value from v$sysstat where name='parse count (total)') a,(select value from v$sysstat where name ='execute count') b";
	/**
	 * The delta of column 1 over the delta of column 2 gives measure10.
	 */
	private String cpuParseElapsedQry = "select a.value Parse_time_cpu, b.value Parse_time_elapsed "
			+ "from (Select value from v$sysstat where name ='parse time cpu') a, (select value from v$sysstat where name ='parse time elapsed') b";
	/**
	 * Total CPU used and parse CPU; measure12 is the share of CPU not spent parsing.
	 */
	private String nonparseCpuQry = "select a.value Cpu_used_by_this_session, b.value Parse_time_cpu from v$sysstat a, v$sysstat b "
			+ "where a.name='CPU used by this session' and b.name='parse time cpu'";

	/**
	 * Previous cumulative counters; -5 marks that no sample exists yet, and each pair is
	 * overwritten after a read so the next call works on the interval.
	 */
	private double prevPins = -5.0;
	private double prevReloads = -5.0;

	private double prevGetMisses = -5.0;
	private double prevGets = -5.0;

	private double prevLogicalReads = -5.0;
	private double prevPhysicalReads = -5.0;

	private double prevMemSorts = -5.0;
	private double prevDiskSorts = -5.0;

	private double prevImmediateMisses = -5.0;
	private double prevImmediateGets = -5.0;

	private boolean isOracle12c = false;
	private boolean isCDB = false; // cdb flag
	/**
	 * Major version from the detail list; it chooses among the three SGA size query sets and
	 * decides whether the PGA target is subtracted.
	 */
	private int versionNum = 8;
	/**
	 * Throttles the PDB skip message: it is logged on calls 1, 5, 9 and so on, because the counter
	 * resets to 0 after passing 3.
	 */
	private int msgLogCounter = 0;
	private boolean isMultitenantDb = false;
	private boolean isDataguardEnabled = false;
	/**
	 * Stays true until a detail list with more than two entries is found, so the Data Guard and
	 * version lookups repeat on every call until then.
	 */
	private boolean isInitCheckNeeded = true;
	/**
	 * When true, the constructor does not call setSid.
	 */
	public boolean isOracleOnCloud = false;

	// previous samples of the parse and cpu counters
	private ArrayList prevSoftParseList = new ArrayList();
	/**
	 * Each list holds the two Doubles from the last executeQryGetList call, in query column order;
	 * they are empty before the first sample, which keeps measures 8 to 12 at -5.
	 */
	private ArrayList prevExeParseList = new ArrayList();
	private ArrayList prevCpuParseElapsedList = new ArrayList();
	private ArrayList prevNonParseCpuList = new ArrayList();

	/**
	 * Runs the test standalone, sampling every three seconds without end with an empty parameter
	 * table; an interrupted sleep is ignored.
	 */
	public static void main(String args[]) {
		OraSgaTest o = new OraSgaTest(args);
		int i = 0;
		while (true) {
			i++;
			try {
				Thread.sleep(3000);
			} catch (Exception t) {
			}
			o.computeMeasures(new Hashtable());
		}
	}

	public OraSgaTest(String args[]) {
		super(args);
		// Thirteen matches the number of values computeMeasures adds to measureList.
		setMeasureCount(13);
		// username falls back to user, and info falls back to oracle_sid.
		userName = getValueForParam("username");
		if (userName == null) {
			userName = getValueForParam("user");
		}
		userPasswd = getValueForParam("password");
		oraSid = getValueForParam("info");
		if (oraSid == null) {
			oraSid = getValueForParam("oracle_sid");
		}
		// cloud_hosted flag
		String oracleCloudStr = getValueForParam("cloud_hosted");
		// A literal NULL or none in the configuration is treated like a missing value and becomes
		// an empty string.
		if (userName == null || userName.equalsIgnoreCase("NULL")
				|| userName.equalsIgnoreCase("none")) {
			userName = "";
		}
		if (userPasswd == null || userPasswd.equalsIgnoreCase("NULL")
				|| userPasswd.equalsIgnoreCase("none")) {
			userPasswd = "";
		}
		if (oraSid == null || oraSid.equalsIgnoreCase("NULL")
				|| oraSid.equalsIgnoreCase("none")) {
			oraSid = "";
		}

		// Only true, yes or y, in any case and trimmed, mark a cloud-hosted database; anything
		// else, including a missing parameter, leaves it false.
		if (oracleCloudStr != null) {
			if (oracleCloudStr.trim().equalsIgnoreCase("true")
					|| oracleCloudStr.trim().equalsIgnoreCase("yes")
					|| oracleCloudStr.trim().equalsIgnoreCase("y")) {
				isOracleOnCloud = true;
			}
		}
		if (isOracleOnCloud == false) {
			setSid(oraSid); // sid is not set for cloud-hosted databases
		}
		if (isPassive == true) {
			defValue = -5.0;
		}
		isNewDynamicInfoTest = true;
		// The outer test skips locking once the separator is set; the inner test under syncLock
		// lets only the first constructor that still finds it empty fetch it.
		if (fieldSep.length() == 0) {
			synchronized (syncLock) {
				if (fieldSep.length() == 0) {
					EgTesterInfo info = new EgTesterInfo("agent");
					fieldSep = info.getDDSeparator1();
				}
			}
		}
		needAgentlessDD = true; // ~ to collect the Agentless DD's
	}

	/**
	 * The parameters table is not read. Every return before the first query leaves the prev
	 * counters untouched, so the next successful run covers the longer interval.
	 */
	public void computeMeasures(Hashtable parameters) {
		// Dataguard and version check, done until the version detail is found
		if (isInitCheckNeeded == true) {
			isDataguardEnabled = ConnectionManager.checkDataguardAvailability(
					entity, targetHost, portNo, oraSid, userName, userPasswd,
					debug, reportingName);
			ArrayList oracleVersionDetail = new ArrayList();
			// Looked up by reportingName:oraSid; indexes 0 to 2 must hold the version number, the
			// CDB flag string and the PDB flag string.
			oracleVersionDetail = ConnectionManager.getOracleVersionDetail(reportingName
					+ ":" + oraSid);
			if (oracleVersionDetail != null && oracleVersionDetail.size() > 2) {
				int verNum = ((Integer) oracleVersionDetail.get(0)).intValue();
				versionNum = verNum;
				String cdbStr = (String) oracleVersionDetail.get(1); // for
																		// oracle
																		// version
																		// 12c.
				if (cdbStr.equalsIgnoreCase("true")) {
					isCDB = true;
				}
				// The PDB flag is read only for version 12 or higher, so older versions are never
				// treated as multitenant.
				if (verNum >= 12) {

					isOracle12c = true;
					// set the multitenant info.
					String pdbStr = (String) oracleVersionDetail.get(2);
					if (pdbStr.equalsIgnoreCase("true")) {
						isMultitenantDb = true;
					}
				}
				isInitCheckNeeded = false;
			} else {
				// A missing or short detail list is logged and retried on the next call, and this
				// call carries on with the current flags.
				logToErrorFile("Error  :", entity,
						"Failed to find the Oracle version detail for"
								+ " targetHost:" + targetHost + " reportingName :"
								+ reportingName + " Port :" + portNo + " SID :"
								+ oraSid);
			}
		}
		// Dataguard: skip a non-primary database that is only mounted
		if (isDataguardEnabled == true) {
			// Status entries are keyed like the version detail, with role at index 2 and open mode
			// at index 3. A primary is sampled in any mode, another role is skipped only when
			// mounted, and a missing status skips the sample.
			Hashtable hash = ConnectionManager.getDataGuardStatus(entity,
					targetHost, portNo, oraSid, userName, userPasswd, debug,
					reportingName);
			if (hash == null || hash.size() == 0) {
				return;
			} else {
				ArrayList list = (ArrayList) hash.get(reportingName + ":"
						+ oraSid);
				if (list == null || list.size() <= 0) {
					return;
				} else {
					String databaseRole = (String) list.get(2); // RESERVED1
					String openMode = (String) list.get(3); // RESERVED2
					if (databaseRole.equalsIgnoreCase("PRIMARY")) {
					} else if (openMode.equalsIgnoreCase("MOUNTED")) {
						return;
					}
				}
			}
		}
		double measure1 = 0.0; // library cache hit pct
		double measure2 = 0.0; // dictionary cache hit pct
		double measure3 = 0.0; // buffer cache hit pct
		double measure4 = 0.0; // redo copy miss pct
		double measure5 = 0.0; // sort pct
		double measure6 = 0.0; // total sga used (mb)
		// Measures 7 to 13 start at -5 and keep it when their query or previous sample is missing;
		// measures 1 to 6 start at 0.
		double measure7 = -5.0; // buffer cache nowaits pct
		double measure8 = -5.0; // soft parse pct
		double measure9 = -5.0; // execute parse pct
		double measure10 = -5.0; // parse cpu / parse time elapsed pct
		double measure11 = -5.0; // hard parse pct
		double measure12 = -5.0; // non parse cpu pct
		double measure13 = -5.0; // sga used pct of the configured size
		ArrayList sgaStrList = new ArrayList();
		ArrayList sgaValueList = new ArrayList();

		Connection conn = null;
		Statement s = null;
		ResultSet rs = null;
		ResultSet sgaUsageRs = null;

		try {
			// do not collect data for PDBs
			if (isMultitenantDb == true && isCDB == false) {
				if (msgLogCounter > 3 || msgLogCounter == 0) {
					logToErrorFile("INFO",
							"OraSgaTest doesnot run for PDB : ", "targetHost:"
									+ targetHost + " reportingName :"
									+ reportingName + " Port :" + portNo
									+ " SID :" + oraSid);
					msgLogCounter = 0;
				}
				msgLogCounter++;
				return;
			}
			// A null connection or a failed createStatement ends the call without adding any
			// measures.
			conn = ConnectionManager.getConnection(entity, targetHost, portNo,
					oraSid, userName, userPasswd, debug);
			if (conn == null) {
				logToErrorFile("Error  :", entity, "Connection is null"
						+ " targetHost:" + targetHost + " reportingName :"
						+ reportingName + " Port :" + portNo + " SID :"
						+ oraSid);
				return;
			}
			try {
				s = conn.createStatement();
			} catch (Exception e) {
				logToErrorFile("Error :",
						"OraSgaTest Failed to Create Statement"
								+ " targetHost:" + targetHost + "  reportingName :"
								+ reportingName + " Port :" + portNo + " SID :"
								+ oraSid, e.toString());
				e.printStackTrace();
				closeConn(conn);
				return;
			}

			// library cache hit pct
			double p = 0.0;
			double r = 0.0;

			double deltaPins = 0.0;
			double deltaReloads = 0.0;

			rs = s.executeQuery(libraryCacheQueryStmt);
			if (rs.next()) {
				p = rs.getDouble(1);
				r = rs.getDouble(2);

				// A counter lower than the previous sample gives a delta of 0 rather than a
				// negative value.
				if (prevPins >= 0 && p >= prevPins)
					deltaPins = p - prevPins;
				else
					deltaPins = 0;

				if (prevReloads >= 0 && r >= prevReloads)
					deltaReloads = r - prevReloads;
				else
					deltaReloads = 0;

				// Example: pins rising by 1000 and reloads by 20 give (1 - 20/1000) * 100 = 98. A
				// zero delta for either counter gives 100.
				if (prevPins < 0)
					measure1 = defValue;
				else if (deltaPins > 0 && deltaReloads > 0) {
					measure1 = (1 - (deltaReloads / deltaPins)) * 100;
				} else
					measure1 = 100;

				// The baseline is stored only when the query returned a row, so a missing row
				// keeps the older baseline.
				prevPins = p;
				prevReloads = r;
			}
			rs.close();
			rs = null;

			// dictionary cache hit pct
			double getmiss = 0.0;
			double gets = 0.0;
			double deltaGetmiss = 0.0;
			double deltaGets = 0.0;

			rs = s.executeQuery(dictCacheQueryStmt);

			if (rs.next()) {
				getmiss = rs.getDouble(1);
				gets = rs.getDouble(2);

				if (prevGetMisses >= 0 && getmiss >= prevGetMisses)
					deltaGetmiss = getmiss - prevGetMisses;
				else
					deltaGetmiss = 0;

				if (prevGets >= 0 && gets >= prevGets)
					deltaGets = gets - prevGets;
				else
					deltaGets = 0;

				// Example: gets up by 500 and misses up by 5 give (1 - 5/500) * 100 = 99.
				if (prevGetMisses < 0)
					measure2 = defValue;
				else if (deltaGets > 0 && deltaGetmiss > 0) {
					measure2 = (1 - (deltaGetmiss / deltaGets)) * 100;
				} else
					measure2 = 100;

				prevGetMisses = getmiss;
				prevGets = gets;
			}
			rs.close();
			rs = null;

			// buffer cache hit pct
			double logicalReads = 0.0;
			double physicalReads = 0.0;
			double deltaLR = 0.0;
			double deltaPR = 0.0;

			rs = s.executeQuery(dbCacheQueryStmt);

			if (rs.next()) {
				logicalReads = rs.getDouble(1);
				physicalReads = rs.getDouble(2);

				if (prevLogicalReads >= 0 && logicalReads >= prevLogicalReads)
					deltaLR = logicalReads - prevLogicalReads;
				else
					deltaLR = 0;
				if (prevPhysicalReads >= 0
						&& physicalReads >= prevPhysicalReads)
					deltaPR = physicalReads - prevPhysicalReads;
				else
					deltaPR = 0;

				// Example: 10000 logical and 300 physical reads in the interval give (1 - 0.03) *
				// 100 = 97.
				if (prevLogicalReads < 0)
					measure3 = defValue;
				else if (deltaLR > 0 && deltaPR > 0)
					measure3 = (1 - (deltaPR / deltaLR)) * 100;
				else
					measure3 = 100;

				prevLogicalReads = logicalReads;
				prevPhysicalReads = physicalReads;
			}
			rs.close();
			rs = null;

			// sort pct from v$sysstat; memory sorts and disk sorts reuse the read variables
			logicalReads = 0.0;
			physicalReads = 0.0;
			rs = s.executeQuery(sortAreaQueryStmt);

			// The names are matched case-insensitively, and a statistic with no row stays at 0.
			while (rs.next()) {
				if (rs.getString(1).equalsIgnoreCase("sorts (memory)"))
					logicalReads = rs.getDouble(2);
				if (rs.getString(1).equalsIgnoreCase("sorts (disk)"))
					physicalReads = rs.getDouble(2);
			}
			rs.close();
			rs = null;

			deltaLR = 0.0;
			deltaPR = 0.0;

			if (prevMemSorts >= 0 && logicalReads >= prevMemSorts)
				deltaLR = logicalReads - prevMemSorts;
			else
				deltaLR = 0;
			if (prevDiskSorts >= 0 && physicalReads >= prevDiskSorts)
				deltaPR = physicalReads - prevDiskSorts;
			else
				deltaPR = 0;

			// The disk share of all sorts: 5 disk and 95 memory sorts in the interval give 5 / 100
			// * 100 = 5. If either delta is 0, the result is 0.
			if (prevMemSorts < 0)
				measure5 = defValue;
			else if (deltaLR > 0 && deltaPR > 0)
				measure5 = (deltaPR / (deltaPR + deltaLR)) * 100;
			else
				measure5 = 0;
			// Unlike the other pairs, these are stored unconditionally, so a missing row sets the
			// baseline to 0.
			prevMemSorts = logicalReads;
			prevDiskSorts = physicalReads;

			// redo copy miss pct
			rs = s.executeQuery(redoLogQueryStmt); // redolog misses query

			if (rs.next()) {
				p = rs.getDouble(1);
				r = rs.getDouble(2);

				if (prevImmediateMisses >= 0 && p >= prevImmediateMisses) {
					deltaPins = p - prevImmediateMisses;
				} else
					deltaPins = 0;
				if (prevImmediateGets >= 0 && r >= prevImmediateGets) {
					deltaReloads = r - prevImmediateGets;
				} else
					deltaReloads = 0;

				// Misses over gets: 2 misses against 400 gets give 2 / 400 * 100 = 0.5.
				if (prevImmediateMisses < 0)
					measure4 = defValue;
				else if (deltaReloads > 0 && deltaPins > 0)
					measure4 = (deltaPins / deltaReloads) * 100;
				else
					measure4 = 0;

				prevImmediateMisses = p;
				prevImmediateGets = r;
			}
			rs.close();
			rs = null;
			// SGA usage per component
			sgaUsageList = new ArrayList();
			// Sizes come back in megabytes. Each is added to measure6 through stringToDouble,
			// while the stored row keeps the database's text, so an unparsable size adds -5 to the
			// total.
			sgaUsageRs = s.executeQuery(sgaUsageQry);
			while (sgaUsageRs.next()) {
				String strVal = sgaUsageRs.getString(1);
				String numVal = sgaUsageRs.getString(2);
				double numDob = stringToDouble(numVal);
				measure6 += numDob;
				String row = strVal + fieldSep + numVal;
				sgaUsageList.add(row);
			}

			sgaUsageRs.close();
			sgaUsageRs = null;
			String qryBufferNowaits = "";
			String qrySgaSize = "";
			String pgaSgaSizeQry = "";
			// for 11g and later versions, SGA_MAX_SIZE is not used
			// for monitoring sizes
			// Instead MEMORY_TARGET is used.
			double pgaSize = 0.0;
			// versionNum starts at 8 and is set from the detected version, so this branch picks the
			// pre-10 queries until a version detail has been found.
			if (versionNum == 9 || versionNum == 8) {
				qrySgaSize = "select VALUE/1024/1024 SGA_MAX_SIZE_MB from v$parameter where name='sga_max_size'";
				qryBufferNowaits = "select round(100*(1-(a.total_waits/(b.value+c.value)))) buffer_nowaits from v$system_event a, v$sysstat b, v$sysstat c where a.event='buffer busy waits' and b.name='db block gets' and c.name='consistent gets'";
			} else if (versionNum == 10) {
				qryBufferNowaits = "select round(100*(1-(buffer_busy_wait/(db_block_gets+consistent_gets)))) buffer_nowaits from V$BUFFER_POOL_STATISTICS";
				qrySgaSize = "select VALUE/1024/1024 SGA_target_SIZE_MB from v$parameter where name='sga_target'";
			}else {
				// 11g and later versions
				qryBufferNowaits = "select round(100*(1-(buffer_busy_wait/(db_block_gets+consistent_gets)))) buffer_nowaits from V$BUFFER_POOL_STATISTICS";
				qrySgaSize = "select VALUE/1024/1024 memory_target_SIZE_MB from v$parameter where name='memory_target'";

				// memory_target covers SGA and PGA together, so the PGA target is fetched here to
				// be subtracted later.
				pgaSgaSizeQry = "select value/1024/1024 pga_target_size_mb  from v$parameter where name='pga_aggregate_target'";
				rs = s.executeQuery(pgaSgaSizeQry);
				while (rs.next()) {
					pgaSize = rs.getDouble(1);
				}
				rs.close();
			}
			// measure13 briefly holds the configured size in MB, and only becomes a percentage
			// further down.
			rs = s.executeQuery(qrySgaSize);
			while (rs.next()) {
				measure13 = stringToDouble(rs.getString(1));
			}
			rs.close();
			// A rounded buffer no-wait percentage capped at 100, or -5 if the query fails.
			measure7 = checkExceedsCentum(executeQry(conn, qryBufferNowaits));

			double p1 = 0.0;
			double p2 = 0.0;
			double r1 = 0.0;
			double r2 = 0.0;
			double c1 = 0.0;
			double c2 = 0.0;
			double d1 = 0.0;
			double d2 = 0.0;

			ArrayList nowSoftParseList = new ArrayList();
			ArrayList nowExeParseList = new ArrayList();
			ArrayList nowCpuParseList = new ArrayList();
			ArrayList nowNonparseCpuList = new ArrayList();

			// Each call gives the row's first two columns as Doubles. It gives an empty list if
			// the query fails before any row, or null when there is no connection.
			nowSoftParseList = executeQryGetList(conn, softParseQry);
			nowExeParseList = executeQryGetList(conn, executeParseQry);
			nowCpuParseList = executeQryGetList(conn, cpuParseElapsedQry);
			nowNonparseCpuList = executeQryGetList(conn, nonparseCpuQry);
			System.out.println("prevSoftParseList :" + prevSoftParseList);
			System.out.println("prevExeParseList :" + prevExeParseList);
			System.out.println("prevCpuParseElapsedList :"
					+ prevCpuParseElapsedList);
			System.out.println("prevNonParseCpuList :" + prevNonParseCpuList);

			// calculate soft parse pct
			if (nowSoftParseList != null && nowSoftParseList.size() > 0
					&& prevSoftParseList != null && prevSoftParseList.size() > 0) {
				// A counter that went backwards gets -5 from getDiff, which fails the p1 > 0 test.
				// Example: 1000 parses, 50 of them hard, give 100 * 950 / 1000 = 95.
				p1 = getDiff(((Double) nowSoftParseList.get(0)).doubleValue(),
						((Double) prevSoftParseList.get(0)).doubleValue());
				p2 = getDiff(((Double) nowSoftParseList.get(1)).doubleValue(),
						((Double) prevSoftParseList.get(1)).doubleValue());
				if (p1 > 0) {
					measure8 = 100 * ((p1 - p2) / p1);
				}
			}

			// calculate execute parse pct
			if (nowExeParseList != null && nowExeParseList.size() > 0
					&& prevExeParseList != null && prevExeParseList.size() > 0) {
				r1 = getDiff(((Double) nowExeParseList.get(0)).doubleValue(),
						((Double) prevExeParseList.get(0)).doubleValue());
				r2 = getDiff(((Double) nowExeParseList.get(1)).doubleValue(),
						((Double) prevExeParseList.get(1)).doubleValue());
				// The share of executions that needed no parse: 200 parses over 1000 executions
				// give (1 - 0.2) * 100 = 80. The result goes negative when parses outnumber
				// executions.
				if (r2 > 0) {
					measure9 = (1 - (r1 / r2)) * 100;
				}
			}
			// calculate parse cpu / parse time elapsed pct
			if (nowCpuParseList != null && nowCpuParseList.size() > 0
					&& prevCpuParseElapsedList != null
					&& prevCpuParseElapsedList.size() > 0) {
				c1 = getDiff(((Double) nowCpuParseList.get(0)).doubleValue(),
						((Double) prevCpuParseElapsedList.get(0)).doubleValue());
				c2 = getDiff(((Double) nowCpuParseList.get(1)).doubleValue(),
						((Double) prevCpuParseElapsedList.get(1)).doubleValue());
				// Example: 30 units of parse CPU over 60 of parse elapsed time give 50.
				if (c2 > 0) {
					measure10 = (c1 / c2) * 100;
				}

			}
			// calculate non parse cpu pct
			if (nowNonparseCpuList != null && nowNonparseCpuList.size() > 0
					&& prevNonParseCpuList != null
					&& prevNonParseCpuList.size() > 0) {
				d1 = getDiff(
						((Double) nowNonparseCpuList.get(0)).doubleValue(),
						((Double) prevNonParseCpuList.get(0)).doubleValue());
				d2 = getDiff(
						((Double) nowNonparseCpuList.get(1)).doubleValue(),
						((Double) prevNonParseCpuList.get(1)).doubleValue());
				// Example: 400 units of CPU, 40 of them spent parsing, give 100 * (1 - 40/400) =
				// 90.
				if (d1 > 0) {
					measure12 = 100 * (1 - (d2 / d1));
				}
			}
			// measure 11, hard parse pct
			if (measure8 > 0.0) {
				measure11 = 100 - measure8;
			}
			// sga usage pct of the configured size
			if (versionNum >= 11) {
				measure13 = measure13 - pgaSize; // excluding pga size
			}
			// A size that is zero or negative after the subtraction is reported as it is rather
			// than as a percentage.
			if (measure13 > 0) {
				measure13 = (measure6 / measure13) * 100;
			}

			// Baselines are replaced only after all four ratios have used the old ones; clone
			// makes a shallow copy of the Double list.
			prevSoftParseList = (ArrayList) nowSoftParseList.clone();
			prevExeParseList = (ArrayList) nowExeParseList.clone();
			prevCpuParseElapsedList = (ArrayList) nowCpuParseList.clone();
			prevNonParseCpuList = (ArrayList) nowNonparseCpuList.clone();
			// checking measures exceeds 100%
			measure8 = checkExceedsCentum(measure8);
			measure9 = checkExceedsCentum(measure9);
			measure10 = checkExceedsCentum(measure10);
			measure12 = checkExceedsCentum(measure12);

			// The order is fixed for addNewMeasure, and measure12 (non-parse CPU) is placed before
			// measure11 (hard parse).
			ArrayList measureList = new ArrayList();

			measureList.add(new Double(measure1));
			measureList.add(new Double(measure2));
			measureList.add(new Double(measure3));
			measureList.add(new Double(measure4));
			measureList.add(new Double(measure5));
			measureList.add(new Double(measure6));
			measureList.add(new Double(measure7));
			measureList.add(new Double(measure8));
			measureList.add(new Double(measure9));
			measureList.add(new Double(measure10));
			measureList.add(new Double(measure12));
			measureList.add(new Double(measure11));
			measureList.add(new Double(measure13));

			System.out.println("measureList :" + measureList);
			addNewMeasure(measureList);

		}// end of outer try
		catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error  :", entity + " ComputeMeasures()"
					+ " exception while uploading" + " targetHost:"
					+ targetHost + " reportingName :" + reportingName
					+ " Port :" + portNo + " SID :" + oraSid, e.toString());
			closeRs(rs);
			rs = null;
			closeStmt(s);
			s = null;
			closeConn(conn);
			conn = null;
			sgaUsageRs = null;
			errorMsg = new String(
					"Exception while executing OraSgaTest for target: "
							+ targetHost);

			return;
		} finally {
			closeRs(rs);
			rs = null;
			closeRs(sgaUsageRs);
			sgaUsageRs = null;
			closeStmt(s);
			s = null;
			closeConn(conn);
			conn = null;
		}// finally
	} // computeMeasures

	/**
	 * Example: getDiff(120, 100) is 20, while getDiff(90, 100) and any negative input give -5.
	 */
	private double getDiff(double p, double d) {
		double diff = -5;
		if (p >= 0 && d >= 0)
			if (p >= d) {
				diff = p - d;
			}
		return diff;
	}

	/**
	 * Values above 100 become 100; everything else, including -5, is returned unchanged.
	 */
	private double checkExceedsCentum(double x) {
		if (x > 0 && x > 100) {
			x = 100;
		}
		return x;
	}

	// returns the first column of the last row, or -5 on failure
	private double executeQry(Connection conn, String qry) {
		ResultSet rs_bufferNowait = null;
		Statement s_bufferNowait = null;
		double bufferNowaitPct = -5;

		try {
			if (conn == null) {
				System.out.println("OraSgaTest Connection is null" + " targetHost:"
						+ targetHost + " CurrentTime:" + new Date());
				logToErrorFile("Error  :", entity, "Connection is null"
						+ " executeQry() reportingName :" + reportingName
						+ " Port :" + portNo + " SID :" + oraSid);
				return -5;
			}
			try {
				s_bufferNowait = conn.createStatement();
			} catch (Exception e) {
				logToErrorFile("Error :",
						"OraSgaTest Failed to Create Statement"
								+ " reportingName :" + reportingName
								+ " Port :" + portNo + " SID :" + oraSid,
						e.toString());
				e.printStackTrace();
				// This also closes the caller's connection, so any later query on it in the same
				// computeMeasures call throws and is caught there.
				try {
					if (conn != null)
						conn.close();
				} catch (Exception ex) {
				}
				return -5;
			}

			// With several rows the last one wins; with no rows the result stays -5.
			rs_bufferNowait = s_bufferNowait.executeQuery(qry);
			while (rs_bufferNowait.next()) {
				bufferNowaitPct = rs_bufferNowait.getDouble(1);
			}
		} catch (Exception e) {
			logToErrorFile("Error  :", entity + " executeQry() "
					+ " reportingName :" + reportingName + " Port :" + portNo
					+ " SID :" + oraSid, e.toString());
			e.printStackTrace();
			return bufferNowaitPct;
		} finally {
			closeRs(rs_bufferNowait);
			rs_bufferNowait = null;
			closeStmt(s_bufferNowait);
			s_bufferNowait = null;
		}
		return bufferNowaitPct;
	}

	// returns the first two columns of every row
	private ArrayList executeQryGetList(Connection conn, String qry) {
		ResultSet rs_softParse = null;
		Statement s_softParse = null;
		ArrayList statusList = new ArrayList();
		double v1 = -5;
		double v2 = -5;

		try {
			if (conn == null) {
				System.out.println("OraSgaTest Connection is null" + " targetHost:"
						+ targetHost + " CurrentTime:" + new Date());
				logToErrorFile("Error  :", entity, "Connection is null"
						+ " executeQry() reportingName :" + reportingName
						+ " Port :" + portNo + " SID :" + oraSid);

				return null;
			}
			try {
				s_softParse = conn.createStatement();
			} catch (Exception e) {
				logToErrorFile("Error :",
						"OraSgaTest Failed to Create Statement"
								+ " reportingName :" + reportingName
								+ " Port :" + portNo + " SID :" + oraSid,
						e.toString());
				e.printStackTrace();
				try {
					if (conn != null)
						conn.close();
				} catch (Exception ex) {
				}
				return null;
			}

			rs_softParse = s_softParse.executeQuery(qry);
			// Each row adds two Doubles, so the callers' indexes 0 and 1 are the first row. A
			// failure partway returns the rows already added.
			while (rs_softParse.next()) {
				v1 = rs_softParse.getDouble(1);
				v2 = rs_softParse.getDouble(2);
				statusList.add(new Double(v1));
				statusList.add(new Double(v2));
			}
		} catch (Exception e) {
			logToErrorFile("Error  :", entity + " executeQry() "
					+ " reportingName :" + reportingName + " Port :" + portNo
					+ " SID :" + oraSid, e.toString());
			e.printStackTrace();
			return statusList;
		} finally {
			closeRs(rs_softParse);
			rs_softParse = null;
			closeStmt(s_softParse);
			s_softParse = null;
		}
		return statusList;
	}

	/**
	 * Failures are swallowed. Assigning null only clears the local parameter, so callers null
	 * their own variables.
	 */
	private void closeRs(ResultSet rs) {
		if (rs != null) {
			try {
				rs.close();
				rs = null;
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Like closeRs, but prints the stack trace of any failure, Throwable included.
	 */
	private void closeStmt(Statement s) {
		if (s != null) {
			try {
				s.close();
				s = null;
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	/**
	 * Closes the connection the same way closeStmt closes a statement, printing any failure.
	 */
	private void closeConn(Connection conn) {
		if (conn != null) {
			try {
				conn.close();
				conn = null;
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	// parses a double, returning -5.0 if parsing fails
	public double stringToDouble(String numString) {
		// Null input also yields -5, because Double.parseDouble throws on null.
		double result = -5.0;
		try {
			result = Double.parseDouble(numString);
		} catch (Exception e) {
			result = -5.0;
		}
		return result;
	} // stringToDouble

}
