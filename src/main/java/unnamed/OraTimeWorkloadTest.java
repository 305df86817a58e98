/*
 * Samples cumulative counters from v$sysstat for an Oracle instance on each computeMeasures call
 * and reports 15 per-interval rates and values, keeping the previous call's raw counters in
 * prevList as the baseline for the next delta. An init check (retried until version detail is
 * found) sets the version, CDB and multitenant flags, which choose the connection type and the
 * CPU-count query. When Data Guard is enabled, a non-primary database in MOUNTED mode is skipped
 * with no measures added. executeQry reads each single-value query over one shared Statement, and
 * getDiff turns two samples into a delta or the -5 sentinel. The first call only primes the
 * baseline and reports -5 placeholders; the connection is opened and closed within every call.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class OraTimeWorkloadTest extends GenericTest {
    private String oraSid = "";
    private String username = "";
    private String password = "";
    private Connection conn = null;
    private double defValue = -1;
    private boolean isFirstTime = true;
    /**
     * Stays at -1 until a positive CPU count is read; once one is found, isNumProcFound stops
     * further CPU-count queries.
     */
    double numberOfProcessor = -1;
    /**
     * Holds the 14 raw counter values of the previous call in query order; computeMeasures reads
     * them back by position, so the store order and the read order must change together.
     */
    ArrayList prevList = new ArrayList();
    private boolean isOracle12c = false;
    private boolean isCDB = false;
    private boolean agentLessSupport = false;
    private int msgLogCounter = 0;
    private boolean isMultitenantDb = false;
    private boolean isDataguardEnabled = false;
    /**
     * Stays true until Oracle version detail is read successfully, so the version and Data Guard
     * checks repeat on every call until then.
     */
    private boolean isInitCheckNeeded = true;
    private boolean isNumProcFound = false;
    private boolean isOracle10GAndAbove = false;
    /**
     * When true, the constructor skips setSid.
     */
    public boolean isOracleOnCloud = false;


    public OraTimeWorkloadTest(String[] listOfArgs) {
        super(listOfArgs);
        // 15 matches the number of values added per call: one CPU-percentage value plus the 14
        // counter-derived values.
        setMeasureCount(15);
        username = getValueForParam("user");
        password = getValueForParam("password");
        oraSid = getValueForParam("info");
        oraSid = getValueForParam("info");
        // "info" takes priority; "oracle_sid" is consulted only when "info" is absent.
        if (oraSid == null) {
            oraSid = getValueForParam("oracle_sid");
        }
        String oracleCloudHosted = getValueForParam("cloud_hosted");
        // A missing value, or the literal "NULL" or "none" in any case, becomes an empty string,
        // so later code never sees null credentials or SID.
        if ((username == null) || (username.equalsIgnoreCase("NULL")) || username.equalsIgnoreCase("none")) {
            username = "";
        }
        if ((password == null) || (password.equalsIgnoreCase("NULL")) || password.equalsIgnoreCase("none")) {
            password = "";
        }
        if ((oraSid == null) || (oraSid.equalsIgnoreCase("NULL")) || oraSid.equalsIgnoreCase("none")) {
            oraSid = "";
        }

        // Only "true", "yes" or "y" (trimmed, any case) mark the database as cloud hosted; any
        // other value, or none, leaves it false.
        if (oracleCloudHosted != null && (oracleCloudHosted.trim().equalsIgnoreCase("true") || oracleCloudHosted.trim().equalsIgnoreCase("yes") || oracleCloudHosted.trim().equalsIgnoreCase("y"))) {
            isOracleOnCloud = true;
        }

        if (!isOracleOnCloud) {
            setSid(oraSid);
        }

        isNewDynamicInfoTest = true;
        // Passive mode changes defValue from -1 to -5.
        if (isPassive) {
            defValue = -5;
        }
    }


    public void computeMeasures(Hashtable monitordata) {

        // Both the Data Guard availability check and the version lookup run here, and both repeat
        // on each call until the version lookup succeeds.
        if (isInitCheckNeeded) {
            isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity, targetHost, portNo, oraSid, username, password, debug, reportingName);
            ArrayList oracleVersionDetail = new ArrayList();
            oracleVersionDetail = ConnectionManager.getOracleVersionDetail(reportingName + ":" + oraSid);
            // Needs at least three entries: the major version as an Integer, then the CDB flag and
            // the multitenant flag as strings compared to "true" ignoring case. Version 11 sets
            // only the 10g flag; version 12 or above also reads the multitenant flag.
            if (oracleVersionDetail != null && oracleVersionDetail.size() > 2) {
                int oraMajorVersion = (Integer) oracleVersionDetail.get(0);
                String isCDB_str = (String) oracleVersionDetail.get(1);
                if (isCDB_str.equalsIgnoreCase("true")) {
                    isCDB = true;
                }
                if (oraMajorVersion >= 10) {
                    isOracle10GAndAbove = true;
                }
                if (oraMajorVersion >= 12) {
                    isOracle12c = true;
                    String multitenantFlag = (String) oracleVersionDetail.get(2);
                    if (multitenantFlag.equalsIgnoreCase("true")) {
                        isMultitenantDb = true;
                    }
                }

                isInitCheckNeeded = false;

            } else {
                logToErrorFile("Error  :", entity, "Failed to find the Oracle version detail for targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
            }
        }
        // Data Guard status is fetched on every call, not cached, so a role change takes effect on
        // the next sample.
        if (isDataguardEnabled) {
            Hashtable dgData = new Hashtable();
            dgData = ConnectionManager.getDataGuardStatus(entity, targetHost, portNo, oraSid, username, password, debug, reportingName);
            if (dgData == null || dgData.size() == 0) {
                return;
            }
            // The status list is keyed by "reportingName:oraSid"; position 2 holds the database
            // role and position 3 the open mode. A missing or empty entry ends the call with no
            // measures.
            ArrayList dgList = (ArrayList) dgData.get(reportingName + ":" + oraSid);
            if (dgList == null || dgList.size() <= 0) {
                return;
            }
            String dbRole = (String) dgList.get(2);
            String dbOPenMode = (String) dgList.get(3);
            // a mounted standby cannot be queried
            if (!dbRole.equalsIgnoreCase("PRIMARY")) {
                if (dbOPenMode.equalsIgnoreCase("MOUNTED")) {
                    return;
                }
            }
        }
        Statement stmt = null;
        String query = "";
        ArrayList measures = new ArrayList();
        // Each query returns one cumulative counter from v$sysstat; the CPU statistic is divided
        // by 100 in SQL, and the workarea value by 1024.
        String cpu_timeSlQry = "select value/100 cpu_time_secs from v$sysstat where name='CPU used by this session'";
        String redoSlQry = "select value redo_size_bytes from v$sysstat where name='redo size'";
        String logicalReadsSlQry = "select value logical_reads_count from v$sysstat where name='session logical reads'";
        String block_changesSlQry = "select value block_changes_count from v$sysstat where name='db block changes'";
        String physicalReadsSlQry = "select value physical_reads_count from v$sysstat where name='physical reads'";
        String physicalWritesSlQry = "select value physical_writes_count from v$sysstat where name='physical writes'";
        String userCallsSlQry = "select value user_calls_count from v$sysstat where name='user calls'";
        String parseSlQry = "select value parse_count from v$sysstat where name='parse count (total)'";
        String hardParseSlQry = "select value hard_parse_count from v$sysstat where name ='parse count (hard)'";
        String waSlQry = "select value/1024 WA_memory_MB from v$sysstat where name='workarea memory allocated'";
        String logonsSlQry = "select value as count_in_number from v$sysstat where lower(name) ='logons cumulative'";
        String executeCountSlQry = "select value execute_count from v$sysstat where name='execute count'";
        String rollbacksSlQry = "select value transaction_rollbacks_count from v$sysstat where name='transaction rollbacks'";
        // Adds two statistics in one row; if neither name matches, sum() yields SQL NULL, which
        // getDouble reads as 0.
        String Commitsrollbackssqry = "select sum(value) from v$sysstat where NAME in ('user commits','transaction rollbacks')";

        try {

            try {
                // A multitenant database that is not flagged as CDB gets a service-based
                // connection; every other case uses the plain connection.
                if (isMultitenantDb && !isCDB) {
                    conn = ConnectionManager.getOraServiceConn(entity, targetHost, portNo, oraSid, username, password, debug);
                } else {
                    System.out.println("OraTimeWorkloadTest before getting connection targetHost:" + targetHost + " CurrentTime:" + (new Date()));
                    conn = ConnectionManager.getConnection(entity, targetHost, portNo, oraSid, username, password, debug);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                logToErrorFile("[OraTimeWorkloadTest] compute Measure()", "failed to connect databasetargetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid, e1.toString());
                return;
            }
            if (conn == null) {
                logToErrorFile("Error  :", entity, "Connection is null targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
                return;
            }
            // If the statement cannot be created, the connection is closed here before returning,
            // since no query can run.
            try {
                stmt = conn.createStatement();
            } catch (Exception ex) {
                logToErrorFile("Error :", "OraTimeWorkloadTest Failed to Create Statement targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid, ex.toString());
                ex.printStackTrace();
                closeConn(conn);
                return;
            }
            // A failed or non-positive result leaves isNumProcFound false, so the CPU count is
            // queried again next call; numberOfProcessor then holds -5 until it succeeds.
            if (!isNumProcFound) {
                String cpuCount = "";
                if (isOracle10GAndAbove) {
                    cpuCount = "select VALUE from v$osstat where stat_name='NUM_CPUS'";
                } else {
                    cpuCount = "select value from v$parameter where name='cpu_count'";
                }
                System.out.println("OraTimeWorkloadTest cpuCountQuery:::" + cpuCount);
                numberOfProcessor = executeQry(stmt, cpuCount);
                if (numberOfProcessor > 0) {
                    isNumProcFound = true;
                }
            }
            System.out.println("OraTimeWorkloadTest numberOfProcessor:::" + numberOfProcessor);
            // Any counter whose query fails or returns no rows comes back as -5 and flows through
            // the rest of the method like a real value.
            double curr_Cpu_timeSlQry = executeQry(stmt, cpu_timeSlQry);
            double curr_RedoSl = 0;
            double curr_LogicalReadsSl = 0;
            double curr_Block_changesSl = 0;
            double curr_PhysicalReadsSl = 0;
            double curr_PhysicalWritesSl = 0;
            double curr_UserCallsSl = 0;
            double curr_ParseSl = 0;
            double curr_HardParseSl = 0;
            double curr_WaSl = 0;
            double curr_LogonsSl = 0;
            double curr_ExecuteCountSl = 0;
            double curr_RollbacksSl = 0;
            double curr_Commitsrollbackssqry = 0;
            curr_RedoSl = executeQry(stmt, redoSlQry);
            curr_LogicalReadsSl = executeQry(stmt, logicalReadsSlQry);
            curr_Block_changesSl = executeQry(stmt, block_changesSlQry);
            curr_PhysicalReadsSl = executeQry(stmt, physicalReadsSlQry);
            curr_PhysicalWritesSl = executeQry(stmt, physicalWritesSlQry);
            curr_UserCallsSl = executeQry(stmt, userCallsSlQry);
            curr_ParseSl = executeQry(stmt, parseSlQry);
            curr_HardParseSl = executeQry(stmt, hardParseSlQry);
            curr_WaSl = executeQry(stmt, waSlQry);
            curr_LogonsSl = executeQry(stmt, logonsSlQry);
            curr_ExecuteCountSl = executeQry(stmt, executeCountSlQry);
            curr_RollbacksSl = executeQry(stmt, rollbacksSlQry);
            curr_Commitsrollbackssqry = executeQry(stmt, Commitsrollbackssqry);

            double cpu_time = 0.0;
            double tCpu_time = 0.0;
            double redoSizeValue = 0.0;
            double tRedoSizeValue = 0.0;
            double logical_reads = 0.0;
            double tLogical_reads = 0.0;
            double block_changes = 0.0;
            double tBlock_changes = 0.0;
            double physical_reads = 0.0;
            double tPhysical_reads = 0.0;
            double physical_writes = 0.0;
            double tPhysical_writes = 0.0;
            double user_calls = 0.0;
            double tUser_calls = 0.0;
            double parse_count = 0.0;
            double tParse_count = 0.0;
            double hardparse_count = 0.0;
            double tHardparse_count = 0.0;
            double work_area_count = 0.0;
            double tWork_area_count = 0.0;
            double logons_count = 0.0;
            double tLogons_count = 0.0;
            double execute_count = 0.0;
            double tExecute_count = 0.0;
            double tRollbacks = 0.0;
            double tcommitsrollbackssqry = 0.0;
            // The first call has no baseline, so it reports measureCount placeholders of -5 and
            // only stores the current counters.
            if (isFirstTime) {
                isFirstTime = false;
                for (int i = 0; i < this.measureCount; i++) {
                    measures.add(new Double(-5.0));
                }
            } else {
                // An empty baseline is handled like the first call, giving -5 placeholders instead
                // of deltas.
                if ((prevList == null) || (prevList.size() <= 0)) {
                    for (int i = 0; i < this.measureCount; i++) {
                        measures.add(new Double(-5.0));
                    }
                } else {
                    tCpu_time = ((Double) prevList.get(0));
                    tRedoSizeValue = ((Double) prevList.get(1));
                    tLogical_reads = ((Double) prevList.get(2));
                    tBlock_changes = ((Double) prevList.get(3));
                    tPhysical_reads = ((Double) prevList.get(4));
                    tPhysical_writes = ((Double) prevList.get(5));
                    tUser_calls = ((Double) prevList.get(6));
                    tParse_count = ((Double) prevList.get(7));
                    tHardparse_count = ((Double) prevList.get(8));
                    tWork_area_count = ((Double) prevList.get(9));
                    tLogons_count = ((Double) prevList.get(10));
                    tExecute_count = ((Double) prevList.get(11));
                    tRollbacks = ((Double) prevList.get(12));
                    tcommitsrollbackssqry = ((Double) prevList.get(13));

                    // Each delta is current minus previous, or -5 when the previous value is not
                    // positive or the counter went down.
                    cpu_time = getDiff(curr_Cpu_timeSlQry, tCpu_time);
                    redoSizeValue = getDiff(curr_RedoSl, tRedoSizeValue);
                    logical_reads = getDiff(curr_LogicalReadsSl, tLogical_reads);
                    block_changes = getDiff(curr_Block_changesSl, tBlock_changes);
                    physical_reads = getDiff(curr_PhysicalReadsSl, tPhysical_reads);
                    physical_writes = getDiff(curr_PhysicalWritesSl, tPhysical_writes);
                    user_calls = getDiff(curr_UserCallsSl, tUser_calls);
                    parse_count = getDiff(curr_ParseSl, tParse_count);
                    hardparse_count = getDiff(curr_HardParseSl, tHardparse_count);
                    work_area_count = getDiff(curr_WaSl, tWork_area_count);
                    logons_count = getDiff(curr_LogonsSl, tLogons_count);
                    execute_count = getDiff(curr_ExecuteCountSl, tExecute_count);
                    // tRollbacks first held the previous counter and is reused here to hold the
                    // delta.
                    tRollbacks = getDiff(curr_RollbacksSl, tRollbacks);
                    tcommitsrollbackssqry = getDiff(curr_Commitsrollbackssqry, tcommitsrollbackssqry);

                    double cpu_timeRate = -5;
                    double cpu_time_units = -5;
                    // Spreads CPU seconds across processors: a delta of 120 on 4 CPUs gives 30.
                    // With no known CPU count the raw delta is kept.
                    if (numberOfProcessor > 0) {
                        cpu_time = cpu_time / numberOfProcessor;
                    }

                    double redoSizeRate = -5;
                    // Scaling only positive deltas keeps a -5 sentinel at -5; for example
                    // 2,097,152 bytes becomes 2.
                    if (redoSizeValue > 0) {
                        redoSizeValue = redoSizeValue / (1024 * 1024); 
                    }
                    double logicalReadsRate = -5;
                    double block_changesRate = -5;
                    double physical_readsRate = -5;
                    double physical_writesRate = -5;
                    double user_callsRate = -5;
                    double parse_countRate = -5;
                    double hardparse_countRate = -5;
                    double work_area_countRate = -5;
                    double logons_countRate = -5;
                    double execute_countRate = -5;
                    double tRollbacksRate = -5;
                    double tcommitsrollbackssqryrate = -5;

                    // Example: 30 per-CPU seconds over a timeSinceLastTest of 60 gives a CPU rate
                    // of 30/60*100 = 50; 6,000 logical reads over 60 gives 100.
                    if (timeSinceLastTest > 0) {
                        cpu_timeRate = (cpu_time / timeSinceLastTest) * 100;
                        redoSizeRate = ((redoSizeValue / timeSinceLastTest));
                        logicalReadsRate = (logical_reads / timeSinceLastTest);
                        block_changesRate = (block_changes / timeSinceLastTest);
                        physical_readsRate = (physical_reads / timeSinceLastTest);
                        physical_writesRate = (physical_writes / timeSinceLastTest);
                        user_callsRate = (user_calls / timeSinceLastTest);
                        parse_countRate = (parse_count / timeSinceLastTest);
                        hardparse_countRate = (hardparse_count / timeSinceLastTest);
                        work_area_countRate = (work_area_count / timeSinceLastTest);
                        logons_countRate = (logons_count / timeSinceLastTest);
                        execute_countRate = (execute_count / timeSinceLastTest);
                        tRollbacksRate = (tRollbacks / timeSinceLastTest);
                        tcommitsrollbackssqryrate = (tcommitsrollbackssqry / timeSinceLastTest);
                    } else {
                        cpu_timeRate = 0.0;
                        redoSizeRate = 0.0;
                        logicalReadsRate = 0.0;
                        block_changesRate = 0.0;
                        physical_readsRate = 0.0;
                        physical_writesRate = 0.0;
                        user_callsRate = 0.0;
                        parse_countRate = 0.0;
                        hardparse_countRate = 0.0;
                        work_area_countRate = 0.0;
                        logons_countRate = 0.0;
                        execute_countRate = 0.0;
                        tRollbacksRate = 0.0;
                        tcommitsrollbackssqryrate = 0.0;
                    }
                    // A -5 delta divided by the interval becomes a small negative number (-5/60 is
                    // about -0.083), so any negative result is reset to the -5 sentinel here.
                    cpu_timeRate = ((cpu_timeRate < 0) ? -5 : cpu_timeRate);
                    cpu_time = ((cpu_time < 0) ? -5 : cpu_time);
                    redoSizeRate = ((redoSizeRate < 0) ? -5 : redoSizeRate);
                    logicalReadsRate = ((logicalReadsRate < 0) ? -5 : logicalReadsRate);
                    block_changesRate = ((block_changesRate < 0) ? -5 : block_changesRate);
                    physical_readsRate = ((physical_readsRate < 0) ? -5 : physical_readsRate);
                    physical_writesRate = ((physical_writesRate < 0) ? -5 : physical_writesRate);
                    user_callsRate = ((user_callsRate < 0) ? -5 : user_callsRate);
                    parse_countRate = ((parse_countRate < 0) ? -5 : parse_countRate);
                    hardparse_countRate = ((hardparse_countRate < 0) ? -5 : hardparse_countRate);
                    work_area_countRate = ((work_area_countRate < 0) ? -5 : work_area_countRate);
                    logons_countRate = ((logons_countRate < 0) ? -5 : logons_countRate);
                    execute_countRate = ((execute_countRate < 0) ? -5 : execute_countRate);
                    tRollbacksRate = ((tRollbacksRate < 0) ? -5 : tRollbacksRate);
                    tcommitsrollbackssqryrate = ((tcommitsrollbackssqryrate < 0) ? -5 : tcommitsrollbackssqryrate);

                    // CPU percentage is capped at 100, so rounding or clock differences never
                    // report more than full use.
                    if (cpu_timeRate > 100) {
                        cpu_timeRate = 100;
                    }

                    // Output order is fixed: CPU percentage, per-CPU CPU time, then the 13 counter
                    // rates in query order, ending with rollbacks and commits plus rollbacks.
                    measures.add(new Double(cpu_timeRate));
                    measures.add(new Double(cpu_time));
                    measures.add(new Double(redoSizeRate));
                    measures.add(new Double(logicalReadsRate));
                    measures.add(new Double(block_changesRate));
                    measures.add(new Double(physical_readsRate));
                    measures.add(new Double(physical_writesRate));
                    measures.add(new Double(user_callsRate));
                    measures.add(new Double(parse_countRate));
                    measures.add(new Double(hardparse_countRate));
                    measures.add(new Double(work_area_countRate));
                    measures.add(new Double(logons_countRate));
                    measures.add(new Double(execute_countRate));

                    measures.add(new Double(tRollbacksRate));
                    measures.add(new Double(tcommitsrollbackssqryrate));

                }
            }
            // The baseline is replaced with this call's raw counters even when some are -5, so a
            // failed read also makes the next call's delta for that counter -5.
            addNewMeasure(measures);
            prevList = new ArrayList();
            prevList.add(new Double(curr_Cpu_timeSlQry));
            prevList.add(new Double(curr_RedoSl));
            prevList.add(new Double(curr_LogicalReadsSl));
            prevList.add(new Double(curr_Block_changesSl));
            prevList.add(new Double(curr_PhysicalReadsSl));
            prevList.add(new Double(curr_PhysicalWritesSl));
            prevList.add(new Double(curr_UserCallsSl));
            prevList.add(new Double(curr_ParseSl));
            prevList.add(new Double(curr_HardParseSl));
            prevList.add(new Double(curr_WaSl));
            prevList.add(new Double(curr_LogonsSl));
            prevList.add(new Double(curr_ExecuteCountSl));
            prevList.add(new Double(curr_RollbacksSl));
            prevList.add(new Double(curr_Commitsrollbackssqry));
            // These closes run on the success path; the finally block closes again on every path,
            // including early returns inside the try.
            closeStmt(stmt);
            closeConn(conn);

        }
        catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("[OraTimeWorkloadTest] compute Measure()", "Exception ", e.toString());
            return;
        } finally {
            closeStmt(stmt);
            closeConn(conn);
        }
    }

    /**
     * Runs one query and returns the first column of the last row as a double, or -5 when the
     * connection is missing, a statement cannot be made, the query fails or no row is returned.
     */
    private double executeQry(Statement stmt, String query) {
        ResultSet rs = null;
        double val = -5;
        try {
            // Checks the conn field, not a parameter, so it relies on computeMeasures having
            // stored the connection first.
            if (conn == null) {
                System.out.println("OraTimeWorkloadTest Connection is null targetHost:" + targetHost + " CurrentTime:" + (new Date()));
                logToErrorFile("Error  :", entity, " executeQry() Connection is null targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
                return val;
            }
            // A null statement is replaced by a new one on the conn field; if that fails, the
            // shared connection is closed and -5 returned.
            if (stmt == null) {
                try {
                    stmt = conn.createStatement();
                } catch (Exception ex1) {
                    logToErrorFile("Error :", "OraTimeWorkloadTest executeQry() Failed to Create Statement targetHost:" + targetHost + "  reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid, ex1.toString());
                    ex1.printStackTrace();
                    closeConn(conn);
                    return val;
                }
            }

            rs = stmt.executeQuery(query);
            // Every row overwrites val, so a multi-row result yields the last row's value; SQL
            // NULL reads as 0.
            while (rs.next()) {
                val = rs.getDouble(1);
            }
            closeRs(rs);
        } catch (Exception e) {
            e.printStackTrace();
            return val;
        } finally {
            closeRs(rs);
        }
        return val;
    }

    /**
     * Returns currVal - prevVal only when prevVal is positive and the counter did not decrease:
     * 1500 and 1200 give 300, while a previous 0 or -5, or 1000 after 1200, gives -5.
     */
    private double getDiff(double currVal, double prevVal) {
        double returnval = -5.0;
        if ((prevVal > 0) && (currVal >= prevVal)) {
            returnval = (currVal - prevVal);
        } else
        {
            returnval = -5;
        }

        return returnval;
    }

    /**
     * Close errors are swallowed, so a second close of the same result set has no effect on the
     * caller.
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

    private void closeStmt(Statement stmt) {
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

    /**
     * Setting the parameter to null does not clear the conn field, which keeps its reference after
     * the close.
     */
    private void closeConn(Connection conn) {
        if (conn != null) {
            try {
                conn.close();
                conn = null;
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Runs a single computeMeasures call from command-line arguments; being the first call, it
     * reports only -5 placeholders.
     */
    public static void main(String args[]) {
        Hashtable monitordata = new Hashtable();
        OraTimeWorkloadTest t = new OraTimeWorkloadTest(args);
        t.computeMeasures(monitordata);
    }
}
