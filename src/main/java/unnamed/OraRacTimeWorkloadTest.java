/*
 * Samples cumulative Oracle cluster statistics from gv$sysstat for each instance and reports
 * per-interval figures. computeMeasures opens a connection and resolves the database major version
 * and CPU count once. It then runs fourteen per-instance queries through executeQry, which files
 * each value under its instance key at that query's position. The first cycle only stores this map
 * as a baseline; later cycles subtract the baseline with getDiff, scale by CPU count and
 * timeSinceLastTest, and report one row per instance through addNewMeasure. Failures report -1.0
 * rows for the keys in prevInfoList, while values that cannot be computed appear as -5.0.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

public class OraRacTimeWorkloadTest extends GenericTest {

	
	private String oraSid = "";

	private String user = "";

	private String passwd = "";

	private Connection conn = null;

	/**
	 * Fill value for the first-cycle list; no instance rows are reported on that cycle.
	 */
	private double defValue = -1.0;

	/**
	 * True until the first pass that reaches the delta step, which only records the baseline in
	 * prevHash.
	 */
	private boolean isFirstTime = true;

	/**
	 * CPU count from v$osstat or v$parameter; stays at -1.0 until a positive value is read, and
	 * cpuTimePerMin is only derived when it is positive.
	 */
	double numberOfProcessor = -1.0;

	private boolean agentLessSupport = false;

	private String serviceName = "";

	private boolean service = true;

	/**
	 * Per-instance counter lists from the previous cycle, keyed like currHash; each cycle's deltas
	 * are taken against it.
	 */
	private Hashtable prevHash = new Hashtable();

	/**
	 * Rebuilt each cycle: the key is "DBO" plus inst_id, and the value is a list whose index i
	 * holds the result of the i-th query run by executeQry, or -5.0.
	 */
	private Hashtable currHash;

	/**
	 * Number of queries executeQry has run in the current computeMeasures call.
	 */
	private int qryCount = 0;

	/**
	 * Set once a positive CPU count is read, so the count query is skipped afterwards; a zero or
	 * failed read is retried next cycle.
	 */
	private boolean isNumProcFound = false;

	/**
	 * Chooses the CPU count source; getVersion sets it and leaves it false when no version is
	 * read.
	 */
	private boolean isOracle10GAndAbove = false;
	
	/**
	 * True once getVersion succeeds; it must run before the CPU count query because that query
	 * depends on isOracle10GAndAbove.
	 */
	private boolean foundVersion = false;
	 
	private static final double DEFAULT_MINUS_ONE = -1.0;

	/**
	 * Instance keys that got a row in the last reported cycle, used to emit -1.0 rows when the
	 * database cannot be reached.
	 */
	private ArrayList prevInfoList = new ArrayList();
	
	/**
	 * Reads username, password, orasid and servicename through getValueForParam on the parameters
	 * handed to the base class.
	 */
	public OraRacTimeWorkloadTest(String param[]) {

		super(param);	
		System.out.println("OraRacTimeWorkloadTest constructor");
		// measureCount, inherited, also sizes the -1.0 and -5.0 fill rows below.
		setMeasureCount(measureCount);

		user = getValueForParam("username");
		passwd = getValueForParam("password");
		oraSid = getValueForParam("orasid");
		serviceName = getValueForParam("servicename");
		// Parameters given as null, "NULL" or "none" in any letter case become empty strings
		// before they reach the connection call.
		if (user == null || user.equalsIgnoreCase("NULL")
				|| user.equalsIgnoreCase("none")) {
			user = "";
		}

		if (passwd == null || passwd.equalsIgnoreCase("NULL")
				|| passwd.equalsIgnoreCase("none")) {
			passwd = "";
		}

		if (oraSid == null || oraSid.equalsIgnoreCase("NULL")
				|| oraSid.equalsIgnoreCase("none")) {
			oraSid = "";
		}

		// service stays true only when a non-empty service name is given; it and serviceName go
		// together to ConnectionManager.getOraClstrConn.
		if (serviceName == null || serviceName.equalsIgnoreCase("NULL")
				|| serviceName.equalsIgnoreCase("none")
				|| serviceName.length() == 0) {
			service = false;
		}

		 isDynamicInfoTest = true;
	}

	/**
	 * Runs one sampling cycle. The finally block closes the statement and connection on every
	 * path, including the early returns.
	 */
	public void computeMeasures(Hashtable l_currHash) {
		
		System.out.println("OraRacTimeWorkloadTest computer measure");
		// Reset per cycle so executeQry builds a fresh map and query positions start at 0.
		currHash = new Hashtable();
		qryCount = 0;

		ResultSet rs = null;

		Statement st = null;
		String matricName = "";
		ArrayList masterList = new ArrayList();
	
		// Each query returns one row per instance: the key "DBO"||inst_id and one number. The run
		// order below fixes the list indices read in the delta step, so adding, removing or
		// reordering a query means changing both. CPU used by this session is kept in
		// centiseconds, so dividing by 100 gives seconds.
		String cpuTim = "select 'DBO'||inst_id,value/100 cpu_time_secs from gv$sysstat where name='CPU used by this session'";

		String redoSize = "select 'DBO'||inst_id,value redo_size_bytes from gv$sysstat where name='redo size'";

		 String logicalReads = "select 'DBO'||inst_id,value logical_reads_count from gv$sysstat where name='session logical reads'";

		String blkChange = "select 'DBO'||inst_id,value block_changes_count from gv$sysstat where name='db block changes'";

		String physicalReads = "select 'DBO'||inst_id,value physical_reads_count from gv$sysstat where name='physical reads'";

		String phyWrites = "select 'DBO'||inst_id,value physical_writes_count from gv$sysstat where name='physical writes'";

		String uCalls = "select 'DBO'||inst_id,value user_calls_count from gv$sysstat where name='user calls'";

		String parseCount = "select 'DBO'||inst_id,value parse_count from gv$sysstat where name='parse count (total)'";

		String hparseCount = "select 'DBO'||inst_id,value hard_parse_count from gv$sysstat where name ='parse count (hard)'";

		String workAreamem = "select 'DBO'||inst_id,value/1024 WA_memory_MB from gv$sysstat where name='workarea memory allocated'";

		String logons = "select 'DBO'||inst_id,value as count_in_number from gv$sysstat where lower(name) ='logons cumulative'";

		String executeCount = "select 'DBO'||inst_id,value execute_count from gv$sysstat where name='execute count'";

		String rollbacks = "select 'DBO'||inst_id,value transaction_rollbacks_count from gv$sysstat where name='transaction rollbacks'";

		// Adds user commits and transaction rollbacks for each instance, hence the group by.
		String commitsRollbacks = "select 'DBO'||inst_id,sum(value) from gv$sysstat where NAME in ('user commits','transaction rollbacks') group by inst_id";
		
		try {
			try {
				System.out.println("OraRacTimeWorkloadTest before getting connection targetHost:"+targetHost+" CurrentTime:"+new Date());

				// A connection failure is logged and handled as a null connection instead of
				// aborting the cycle.
				conn = ConnectionManager.getOraClstrConn(entity, targetHost,
						portNo, oraSid, service, serviceName, user, passwd, debug);
			} catch (Exception e) {
				e.printStackTrace();
				logToErrorFile("[OraRacTimeWorkloadTest] compute Measure()",
						"failed to connect database", e.toString());

				conn = null;
			}
			if (conn == null) {
				System.out.println("OraRacTimeWorkloadTest Connection is null targetHost:"+targetHost+" CurrentTime:"+new Date());
				// ALERT_TAG START
				// ALERT_TAG
				// <PARAM_VALUES><Connection is null></PARAM_VALUES>
				// ALERT_TAG END
				logToErrorFile("[OraRacTimeWorkloadTest] executeQry method ",
						"database conn is null ", "TargetHost" + targetHost);
			
				// Without a connection, each key in prevInfoList gets measureCount values of -1.0,
				// and prevHash is untouched, so the next good cycle takes deltas against the older
				// baseline.
				for (int j = 0; j < prevInfoList.size(); j++) 
				{
                  
					ArrayList al = new ArrayList();
					String instances = (String)prevInfoList.get(j);
                   
					for (int i = 0; i < measureCount; i++)
						al.add(new Double(-1.0));
					System.out.println("Adding MeasureList :" + al);
					addNewMeasure(instances, al);

				}

				return;
			}

			try {
				// A statement failure closes the connection and is rethrown to the outer catch,
				// which emits the -1.0 rows.
				st = conn.createStatement();
			} catch (Exception e) {
				e.printStackTrace();
				closeConn(conn);
				throw e;
			}

			
			if (!foundVersion) {
				// getVersion opens its own connection with these credentials, separate from conn.
				Properties params = new Properties();
				params.put("user", user);
				params.put("password", passwd);
				foundVersion = getVersion(
						entity,
						targetHost,
						portNo,
						oraSid,
						service,
						serviceName,
						params,
						debug);
			}
			
			if (!isNumProcFound) {
				
			
				String instanceName = "";
				String numProcessor = "";
				if (isOracle10GAndAbove) {
					// 10g and later read NUM_CPUS from v$osstat; older versions use the cpu_count
					// parameter.
					numProcessor = "select VALUE from v$osstat where stat_name='NUM_CPUS'";
				} else {
					numProcessor = "select value from v$parameter where name='cpu_count'";
				}
				System.out.println("OraTimeWorkloadTest cpuCountQuery:::" + numProcessor);
				try {
					rs = st.executeQuery(numProcessor);
					// If several rows come back, the last one wins.
					while (rs.next()) {
						numberOfProcessor = rs.getDouble(1);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (numberOfProcessor > 0) {
					isNumProcFound = true;
				}
			}
				System.out.println("OraRacTimeWorkloadTest numberOfProcessor:::"+numberOfProcessor);
				// Each call adds one column to every instance list in currHash, so afterwards
				// every list has 14 entries.
				executeQry(st, cpuTim);
				executeQry(st, redoSize);
				executeQry(st, logicalReads);
				executeQry(st, blkChange);
				executeQry(st, physicalReads);
				executeQry(st, phyWrites);
				executeQry(st, uCalls);
				executeQry(st, parseCount);
				executeQry(st, hparseCount);
				executeQry(st, workAreamem);
				executeQry(st, logons);
				executeQry(st, executeCount);
				executeQry(st, rollbacks);

				executeQry(st, commitsRollbacks);
				// Cleared only after the queries have run. A failed connection or statement
				// therefore keeps the previous key list for the -1.0 rows.
				prevInfoList = new ArrayList();

				ArrayList dataList = null;
				// First cycle: currHash becomes the baseline and no instance row is reported.
				if (isFirstTime) {
					isFirstTime = false;
					prevHash = (Hashtable) currHash.clone();
					ArrayList al = new ArrayList();
					for (int i = 0; i < measureCount; i++)
						al.add(new Double(defValue));
				} else {
					// Deltas need data on both sides; if either map is empty, one unkeyed row of
					// -5.0 values is reported instead.
					if ((prevHash != null && prevHash.size() > 0)
							&& (currHash != null && currHash.size() > 0)) {
						// Rows are produced only when both cycles saw the same number of
						// instances; otherwise nothing is reported this cycle, but the baseline is
						// still replaced below.
						if (prevHash.size() == currHash.size()) {
							Enumeration instances = prevHash.keys();
							while (instances.hasMoreElements()) {
								// -5.0 marks a value that could not be computed; it also survives
								// the negative clamps below.
								double tmpcpuTime = -5.0;
								double tmpredoSize = -5.0;
								double tmplogicalReads = -5.0;
								double tmpblkChange = -5.0;
								double tmpphysicalReads = -5.0;
								double tmpphysicalWrites = -5.0;

								double tmpuserCalls = -5.0;
								double tmpparseCount = -5.0;
								double tmphardParseCount = -5.0;
								double tmpworkAreaMemAllocated = -5.0;
								double tmplogonsCumulative = -5.0;
								double tmpexecuteCount = -5.0;
								double tmpTransationRollbacks = -5.0;
								double tmpUserCommitsRollbacks = -5.0;

								double cpuTime = -5.0;
								double redoSizeBytes = -5.0;
								double logicalReadsCount = -5.0;
								double blockChangesCount = -5.0;
								double totalPhysicalReadsCount = -5.0;
								double totalPhysicalWritesCount = -5.0;

								double userCallsCount = -5.0;
								double parseCountTotal = -5;
								double parseCountHard = -5.0;
								double workareaMemoryAllocatedMb = -5.0;
								double logonsCumulative = -5.0;
								double executeCountDiff = -5.0;
								double transationRollbacks = -5.0;
								double userCommitsRollbacks = -5.0;

								double cpuTimePerMin = -5.0;
								double redoSizeBytesPerSec = -5.0;
								double logicalReadsCountPerSec = -5.0;
								double blockChangesPerSec = -5;
								double physicalReadsPerSec = -5.0;
								double physicalWritesPerSec = -5.0;
								double userCallsPerSec = -5.0;
								double parseCountTotalPerSec = -5.0;
								double parseCountHardPerSec = -5.0;
								double workareaMemoryAllocatedMbPerSec = -5.0;
								double logonsCumulativePerSec = -5.0;
								double executeCountPerSec = -5.0;
								double transationRollbacksPerSec = -5.0;

								double userCommitsRollbacksPerSec = -5.0;
								String s = (String) instances.nextElement();
								ArrayList prevList = (ArrayList) prevHash.get(s);
								ArrayList currList = (ArrayList) currHash.get(s);

								// Indices 0 to 13 follow the executeQry call order above.
								double currCpuTime = (Double) currList.get(0);
								double currRedoSize = (Double) currList.get(1);
								double currLogicalReads = (Double) currList.get(2);
								double currBlkChange = (Double) currList.get(3);

								double currPhysicalReads = (Double) currList.get(4);
								double currPhysicalWrites = (Double) currList.get(5);
								double currUserCalls = (Double) currList.get(6);
								double currParseCount = (Double) currList.get(7);

								double currHardParseCount = (Double) currList.get(8);
								double currWorkAreaMemAllocated = (Double) currList.get(9);
								double currLogonsCumulative = (Double) currList.get(10);
								double currExecuteCount = (Double) currList.get(11);

								double currTransationRollbacks = (Double) currList.get(12);
								double currUserCommitsRollbacks = (Double) currList.get(13);

								tmpcpuTime = (Double) prevList.get(0);
								tmpredoSize = (Double) prevList.get(1);
								tmplogicalReads = (Double) prevList.get(2);
								tmpblkChange = (Double) prevList.get(3);

								tmpphysicalReads = (Double) prevList.get(4);
								tmpphysicalWrites = (Double) prevList.get(5);
								tmpuserCalls = (Double) prevList.get(6);
								tmpparseCount = (Double) prevList.get(7);

								tmphardParseCount = (Double) prevList.get(8);
								tmpworkAreaMemAllocated = (Double) prevList.get(9);
								tmplogonsCumulative = (Double) prevList.get(10);
								tmpexecuteCount = (Double) prevList.get(11);

								tmpTransationRollbacks = (Double) prevList.get(12);
								tmpUserCommitsRollbacks = (Double) prevList.get(13);

								// getDiff returns -5.0 when either side is negative, so a -5.0 pad
								// from a failed query stays -5.0. Example: current 1500 and
								// previous 1200 give 300.
								cpuTime = getDiff(currCpuTime, tmpcpuTime);
								redoSizeBytes = getDiff(currRedoSize, tmpredoSize);
								logicalReadsCount = getDiff(currLogicalReads, tmplogicalReads);
								blockChangesCount = getDiff(currBlkChange, tmpblkChange);
								totalPhysicalReadsCount = getDiff(currPhysicalReads, tmpphysicalReads);

								totalPhysicalWritesCount = getDiff(currPhysicalWrites, tmpphysicalWrites);
								userCallsCount = getDiff(currUserCalls, tmpuserCalls);
								parseCountTotal = getDiff(currParseCount, tmpparseCount);
								parseCountHard = getDiff(currHardParseCount, tmphardParseCount);

								workareaMemoryAllocatedMb = getDiff(currWorkAreaMemAllocated, tmpworkAreaMemAllocated);
								logonsCumulative = getDiff(currLogonsCumulative, tmplogonsCumulative);
								executeCountDiff = getDiff(currExecuteCount, tmpexecuteCount);
								transationRollbacks = getDiff(currTransationRollbacks, tmpTransationRollbacks);

								userCommitsRollbacks = getDiff(currUserCommitsRollbacks, tmpUserCommitsRollbacks);
								
								
								// CPU seconds used per CPU. Example: 120 seconds across 4 CPUs
								// gives 30; with no positive CPU count the value stays -5.0.
								if(numberOfProcessor > 0)
									cpuTimePerMin=(cpuTime /numberOfProcessor );
							
							
								// Positive deltas go from bytes to MB, so 2,097,152 bytes gives
								// 2.0; a -5.0 sentinel is left as it is.
								if(redoSizeBytes > 0 ){
									redoSizeBytes = redoSizeBytes/(1024*1024); //Convert bytes to MB's
							
								}	 
							 

								// Each delta becomes a rate over timeSinceLastTest from the base
								// class. CPU becomes a percentage: 30 CPU seconds per CPU over 60
								// gives 30 / 60 * 100 = 50. cpuTime itself keeps the raw delta.
								if (timeSinceLastTest > 0) {
									cpuTimePerMin = cpuTimePerMin /timeSinceLastTest * 100;
									redoSizeBytesPerSec = redoSizeBytes / timeSinceLastTest;
									logicalReadsCountPerSec = logicalReadsCount / timeSinceLastTest;
									blockChangesPerSec = blockChangesCount / timeSinceLastTest;
									physicalReadsPerSec = totalPhysicalReadsCount / timeSinceLastTest;
									physicalWritesPerSec = totalPhysicalWritesCount / timeSinceLastTest;
									userCallsPerSec = userCallsCount / timeSinceLastTest;
									parseCountTotalPerSec = parseCountTotal / timeSinceLastTest;
									parseCountHardPerSec = parseCountHard / timeSinceLastTest;
									workareaMemoryAllocatedMbPerSec = workareaMemoryAllocatedMb / timeSinceLastTest;
									logonsCumulativePerSec = logonsCumulative / timeSinceLastTest;
									executeCountPerSec = executeCountDiff / timeSinceLastTest;
									transationRollbacksPerSec = transationRollbacks / timeSinceLastTest;
									userCommitsRollbacksPerSec = userCommitsRollbacks / timeSinceLastTest;
								} else {
									cpuTimePerMin = 0.0;
									redoSizeBytesPerSec = 0.0;
									logicalReadsCountPerSec = 0.0;
									blockChangesPerSec = 0.0;
									physicalReadsPerSec = 0.0;
									physicalWritesPerSec = 0.0;
									userCallsPerSec = 0.0;
									parseCountTotalPerSec = 0.0;
									parseCountHardPerSec = 0.0;
									workareaMemoryAllocatedMbPerSec = 0.0;
									logonsCumulativePerSec = 0.0;
									executeCountPerSec = 0.0;
									transationRollbacksPerSec = 0.0;
									userCommitsRollbacksPerSec = 0.0;
								}
								// Any negative result, whether from a sentinel or from a counter
								// that dropped since last cycle, is reported as -5.0. Example:
								// -5.0 / 60 * 100 gives about -8.33, which becomes -5.0.
								if (cpuTimePerMin < 0) {
									cpuTimePerMin = -5.0;
								}
								if (cpuTime < 0) {
									cpuTime = -5.0;
								}
								if (redoSizeBytesPerSec < 0) {
									redoSizeBytesPerSec = -5.0;
								}
								if (logicalReadsCountPerSec < 0) {
									logicalReadsCountPerSec = -5.0;
								}
								if (blockChangesPerSec < 0) {
									blockChangesPerSec = -5.0;
								}
								if (physicalReadsPerSec < 0) {
									physicalReadsPerSec = -5.0;
								}
								if (physicalWritesPerSec < 0) {
									physicalWritesPerSec = -5.0;
								}
								if (userCallsPerSec < 0) {
									userCallsPerSec = -5.0;
								}
								if (parseCountTotalPerSec < 0) {
									parseCountTotalPerSec = -5.0;
								}
								if (parseCountHardPerSec < 0) {
									parseCountHardPerSec = -5.0;
								}
								if (workareaMemoryAllocatedMbPerSec < 0) {
									workareaMemoryAllocatedMbPerSec = -5.0;
								}
								if (logonsCumulativePerSec < 0) {
									logonsCumulativePerSec = -5.0;
								}
								if (executeCountPerSec < 0) {
									executeCountPerSec = -5.0;
								}
								if (transationRollbacksPerSec < 0) {
									transationRollbacksPerSec = -5.0;
								}
								if (userCommitsRollbacksPerSec < 0) {
									userCommitsRollbacksPerSec = -5.0;
								}
								
							
								// Fifteen values: the CPU percentage, the raw CPU seconds delta,
								// then one rate for each of the other thirteen queries in query
								// order.
								dataList = new ArrayList();

								dataList.add(new Double(cpuTimePerMin));
								dataList.add(new Double(cpuTime));
								dataList.add(new Double(redoSizeBytesPerSec));
								dataList.add(new Double(logicalReadsCountPerSec));
								dataList.add(new Double(blockChangesPerSec));
								dataList.add(new Double(physicalReadsPerSec));
								dataList.add(new Double(physicalWritesPerSec));
								dataList.add(new Double(userCallsPerSec));
								dataList.add(new Double(parseCountTotalPerSec));
								dataList.add(new Double(parseCountHardPerSec));
								dataList.add(new Double(workareaMemoryAllocatedMbPerSec));
								dataList.add(new Double(logonsCumulativePerSec));
								dataList.add(new Double(executeCountPerSec));
								dataList.add(new Double(transationRollbacksPerSec));
								dataList.add(new Double(userCommitsRollbacksPerSec));

								// Reported under the instance key and remembered in prevInfoList
								// for the failure paths.
								addNewMeasure(s, dataList);
								prevInfoList.add(s);
							}

						}
					} else {
						dataList = new ArrayList();
						for (int i = 0; i < measureCount; i++) {
							dataList.add(new Double(-5.0));
						}
						// This overload reports a row without an instance key.
						addNewMeasure(dataList);
					}

					// An empty result leaves the previous baseline in place.
					if (currHash != null && currHash.size() > 0) {
						
						// Hashtable.clone copies the table but not the lists; currHash becomes a
						// new map next cycle, so these lists are not changed afterwards.
						prevHash = (Hashtable) currHash.clone();
					}
				}

			closeStmt(st);
			closeConn(conn);

		} // end of try
		catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("[OraRacTimeWorkloadTest] compute Measure()",
					"Exception ", e.toString());
			// Any failure in the cycle reports -1.0 rows for the keys in prevInfoList at that
			// moment.
			for (int j = 0; j < prevInfoList.size(); j++) 
            {
              
                ArrayList al = new ArrayList();
                String instances = (String)prevInfoList.get(j);
               
                for (int i = 0; i < measureCount; i++)
                    al.add(new Double(-1.0));
                System.out.println("Adding MeasureList :" + al);
                addNewMeasure(instances, al);

            }

			return;
		} finally {
			closeStmt(st);
			closeConn(conn);
		}

	}

	/**
	 * Runs one per-instance query and files each row's number under its instance key at position
	 * qryCount. Returns the last row's value, or -5.0 if nothing was read.
	 */
	private double executeQry(Statement st, String qry) {
		ResultSet rs = null;
		double returnVal = -5.0;

		try {

			if (conn == null) {
				System.out.println("OraRacTimeWorkloadTest Connection is null targetHost:"+targetHost+" CurrentTime:"+new Date());
				// ALERT_TAG START
				// ALERT_TAG
				// <PARAM_VALUES><Connection is null></PARAM_VALUES>
				// ALERT_TAG END
				logToErrorFile("[OraRacTimeWorkloadTest] executeQry method ",
						"database conn is null ", "TargetHost" + targetHost);
				return returnVal;
			}

			if (st == null) {
				// Falls back to a new statement on conn when none is passed.
				st = conn.createStatement();
			}
			rs = st.executeQuery(qry);

			while (rs.next()) {
				ArrayList rset = new ArrayList();
				// A new instance gets qryCount -5.0 fillers first, so its value lands at its
				// query's index. Example: an instance first seen in the third query gets two
				// fillers and its value at index 2.
				for (int i = 0; i < qryCount; i++)
					rset.add(new Double(-5.0));
				String node = rs.getString(1);
				returnVal = rs.getDouble(2);
				// A known instance already has qryCount entries because of padLists, so appending
				// puts the value at index qryCount.
				if (currHash != null && currHash.size() > 0) {
					ArrayList tempArrayList = (ArrayList) currHash.get(node);
					if (tempArrayList != null && tempArrayList.size() > 0) {
						tempArrayList.add(new Double(returnVal));

						currHash.put(node, tempArrayList);
					} else {
						rset.add(new Double(returnVal));
						currHash.put(node, rset);
					}
				} else {
					rset.add(new Double(returnVal));
					currHash.put(node, rset);
				}
			}
			closeRs(rs);
		} 

		catch (Exception e) {
			// A failed query returns -5.0 or the last value read; the finally block still pads, so
			// that query's column is -5.0 for every instance without a row.
			e.printStackTrace();
			
			return returnVal;
		} finally {
			closeRs(rs);
			// Counting in finally keeps later queries at their fixed index even when this one
			// fails.
			qryCount++;
			padLists(qryCount);
		}

		return returnVal;

	}

	/**
	 * Fills every list in currHash with -5.0 up to the given size, so each query keeps its index.
	 */
	private void padLists(int size) {
		// Instances that had no row in this query get -5.0 at its index. Example: after the fifth
		// query, a list of 4 entries gets one -5.0.
		Enumeration keys = currHash.keys();
		while (keys.hasMoreElements()) {
			ArrayList list = (ArrayList) currHash.get(keys.nextElement());
			while (list.size() < size)
				list.add(new Double(-5.0));
		}
	}

	/**
	 * Negative inputs are the -5.0 and -1.0 fill values, so any negative input yields -5.0; a
	 * negative difference itself is passed back and clamped by the caller.
	 */
	private double getDiff(double curr, double prev) {
		double diff = -5.0;
		if (curr >= 0 && prev >= 0) {
			diff = curr - prev;
		}
		return diff;
	}
	
	/**
	 * Exceptions from close are ignored without logging.
	 */
	private void closeRs(ResultSet rs) {
		if (rs != null) {
			try {
				rs.close();
				rs = null;
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Catches Throwable as well, so nothing from close reaches the caller.
	 */
	private void closeStmt(Statement stmt) {
		if (stmt != null) {
			try {
				stmt.close();
				stmt = null;
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}
	
	/**
	 * Used for both conn and the separate getVersion connection; failures are only printed.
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
	
	/**
	 * Reads the release from v$instance over its own connection and sets isOracle10GAndAbove from
	 * the part before the first dot. Example: "11.2.0.4.0" gives 11, which is at least 10, so the
	 * flag is true; "9.2.0.8.0" gives false. Returns false when no connection is made or any step
	 * throws, such as a non-numeric major part, so computeMeasures retries next cycle.
	 */
	private boolean getVersion(String fileName, String host, String portNumber, String oraSid,
			boolean service, String serviceName, Properties params, boolean debug) {

		Statement stmt = null;
		ResultSet rs = null;
		Connection l_conn = null;
		String oracleVersion = "";
		String sqlStmt = "select version from v$instance";

		l_conn = ConnectionManager.getOraClstrConn(fileName + "getVersion()", host, portNumber, oraSid,
				service, serviceName, params, debug);
		if (l_conn == null) {
			return false;
		}
		try {

			stmt = l_conn.createStatement();

			rs = stmt.executeQuery(sqlStmt);

			// With several rows, the last one wins.
			while (rs != null && rs.next()) {
				oracleVersion = rs.getString(1);
			}

			closeRs(rs);
			closeStmt(stmt);
			closeConn(l_conn);

			// An empty version is logged and leaves the flag unchanged, yet the method still
			// returns true, so it is not retried.
			if (oracleVersion == null || oracleVersion.trim().length() == 0) {
				// ALERT_TAG START
				// ALERT_TAG <PARAM_VALUES> Query select version
				// from v$instance returning null <br>Hence assuming that the
				// result set is empty</PARAM_VALUES>
				// ALERT_TAG END
				logToErrorFile("OraRacTimeWorkloadTest:",
						"Query  select version from v$instance returning null ",
						"Hence assuming that the result set is empty");

			} else {
				StringTokenizer stk = new StringTokenizer(oracleVersion, ".");
				if (stk.countTokens() > 0) {
					oracleVersion = stk.nextToken();
				}
			}
			if (oracleVersion != null && oracleVersion.length() > 0) {
				if (Integer.parseInt(oracleVersion) >= 10) {
					isOracle10GAndAbove = true;
				} else {
					isOracle10GAndAbove = false;
				}
			}
		} catch (Exception e) {
			closeRs(rs);
			closeStmt(stmt);
			closeConn(l_conn);
			e.printStackTrace();
			return false;
		} finally {
			try {
				closeRs(rs);
				closeStmt(stmt);
				closeConn(l_conn);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;

	}


	/**
	 * Runs a single cycle with the command-line parameters; as the first cycle, it only records
	 * the baseline and reports no instance rows.
	 */
	public static void main(String args[]) {
		OraRacTimeWorkloadTest oraTimeWorkload = new OraRacTimeWorkloadTest(args);
		oraTimeWorkload.computeMeasures(new Hashtable());
		
	}
}
