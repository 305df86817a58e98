/*
 * Collects workload figures from an Oracle cluster for one run at a time. computeMeasures opens a
 * connection through ConnectionManager and reads the database clock. It then runs four top-N
 * queries over gV$SQLAREA joined to gv$session, ranked by disk reads, buffer gets, CPU time and
 * elapsed time per execution. Each query helper appends a headline value to the shared measureList
 * and returns separator-joined detail rows, which are kept in the public list fields. The clock
 * reading is stored in last_exec_time only after all four queries, so each run looks only at SQL
 * active since the previous run's start.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class OraRacWorkloadTest extends GenericTest {
    private String oraSid = "";
    private String username = "";
    private String password = "";
    /**
     * Row limit for each top-N query (rownum <= ddCount); 5 unless the ddCount parameter parses as
     * an integer.
     */
    private int ddCount = 5;
    private Connection conn = null;
    private String ddLine = "";
    /**
     * Lock object shared by every instance, used in the constructor to guard the one-time load of
     * fieldSep.
     */
    private static String sync0 = new String ("x");
    /**
     * Static separator placed between the fields of every detail row; starts empty and is filled
     * the first time an instance is built.
     */
    private static String fieldSep = new String ("");
    /**
     * False when no usable service name was given; passed to the connection call together with
     * serviceName.
     */
    private boolean service = true;
    private String serviceName = "";
    /**
     * Detail rows from the latest run, one string per ranked SQL statement; each list is replaced
     * on every computeMeasures and reset by freeTest.
     */
    public ArrayList disk_reads = new ArrayList();
    public ArrayList buffer_gets = new ArrayList();
    public ArrayList cpu_time = new ArrayList();
    public ArrayList elapsed_time = new ArrayList();
    /**
     * Values handed to addNewMeasure on a successful run: disk reads, buffer gets, CPU seconds and
     * elapsed seconds per execution, in the order the helpers are called.
     */
    private ArrayList measureList = new ArrayList();
    /**
     * Cleared after the first pass that gets a statement, so the extra -5.0 entries are added once
     * per instance.
     */
    private boolean isFirstTime = true;
    /**
     * Database time of the previous run as YYYY-MM-DD HH24:MI:SS text; every query keeps only SQL
     * whose LAST_ACTIVE_TIME is later. Until the first run finishes it holds its initial value.
     */
    private String last_exec_time = "";
    /**
     * Placeholder reported when a value cannot be read; DEFAULT_MINUS_ONE-4 gives -5.0.
     */
    private static final double DEFAULT_MINUS_ONE = -1.0;


    

    /**
     * Reads the connection and sizing parameters through getValueForParam and normalizes them
     * before any run.
     */
    public OraRacWorkloadTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        username = getValueForParam("username");
        password = getValueForParam("password");
        
        String str = getValueForParam("ddCount");
        oraSid = getValueForParam("orasid");
        serviceName = getValueForParam("servicename");
	// A missing credential or SID, or the literal NULL or none in any case, becomes an empty
	// string, so later string joins never see null.
	if (username == null || username.equalsIgnoreCase("NULL")
	    || username.equalsIgnoreCase("none")) {
	    username = "";
	}
        if (password == null || password.equalsIgnoreCase("NULL")
            || password.equalsIgnoreCase("none")) {
            password = "";
        }
	if (oraSid == null || oraSid.equalsIgnoreCase("NULL")
	    || oraSid.equalsIgnoreCase("none")) {
	    oraSid = "";
	}
        // A ddCount that is present but not numeric, such as NULL, falls back to 5 and prints a
        // stack trace; the value none leaves the default unchanged.
        if (str != null && !str.equalsIgnoreCase("none")) {
            try {
                ddCount = Integer.parseInt(str);
            } catch(NumberFormatException nfe) {
                ddCount = 5;
                nfe.printStackTrace();
            }
        }
	// Service mode is off for a missing, NULL, none or empty name; serviceName itself keeps its
	// raw value.
	if (serviceName == null || serviceName.equalsIgnoreCase("NULL")
	    || serviceName.equalsIgnoreCase("none") || 
	    serviceName.length() == 0) {
	    service = false;
	}
	isDynamicInfoTest = true;

        // Double-checked lazy load. The unsynchronized check skips the lock once fieldSep is set,
        // and the second check inside the lock stops two threads from loading it twice.
        if (fieldSep.length() == 0) {
            synchronized(sync0) {
		if (fieldSep.length() == 0) {
		    EgTesterInfo eti = new EgTesterInfo("agent");
		    fieldSep = eti.getDDSeparator1();
		}
	    }
	}

	needAgentlessDD = true;
    }


    /**
     * Runs one collection cycle and reports through addNewMeasure on every path except a failed
     * statement creation, which returns with nothing reported.
     */
    public void computeMeasures(Hashtable tenvMeasGrpCmd) {
	System.out.println("inside an compute measures");
        Statement stmt = null;
	ResultSet rs = null;
        String dbTime = "";
	String dbTimeQuery = "";

	dbTimeQuery = "SELECT TO_CHAR (SYSDATE, 'YYYY-MM-DD HH24:MI:SS') FROM DUAL";
	// A fresh list each run, so the four helpers start appending at index 0.
	measureList = new ArrayList();
        try {
	    try {
	        System.out.println("OraRacWorkloadTest before getting connection"+
	      " targetHost:"+targetHost+" CurrentTime:"+new Date());
	        // Any exception while connecting is treated like a null connection below.
	        conn = ConnectionManager.getOraClstrConn(entity, targetHost,
		      portNo, oraSid, service, serviceName, username, password, debug);
	    } catch(Exception e) {
	        e.printStackTrace();
		conn = null;
	    }
	    if (conn == null) {
	        System.out.println("OraRacWorkloadTest Connection is null" +
			" targetHost:"+targetHost+" CurrentTime:"+new Date());
	        logToErrorFile("Error  :", entity, "Connection is null" +
			" for targetHost:"+targetHost+
	        	" reportingName :"+reportingName+
	        	" Port :"+portNo+
	        	" SID :"+oraSid+
	        	" serviceName:"+serviceName);
		// With no connection, one -1.0 per configured measure is reported and the run ends; the
		// finally block still runs.
		ArrayList list = new ArrayList();
		for (int i = 0; i < measureCount; i++) {
		    list.add(new Double(DEFAULT_MINUS_ONE));
		}
		System.out.println("Adding MeasureList :"+ list);
		addNewMeasure(list);
		return;
	    }
	    System.out.println("OraRacWorkloadTest connection is established" +
		" targetHost:"+targetHost+" CurrentTime:"+new Date());
            // If no statement can be created the method returns here, and the finally block closes
            // the connection.
            try {
	        stmt = conn.createStatement();
	    } catch(Exception e) {
	        e.printStackTrace();
		return;
	    }
	    System.out.println("OraRacWorkloadTest statement is created" +
		" targetHost:"+targetHost+" CurrentTime:"+new Date());
	    try {
                System.out.println("OraRacWorkloadTest before executing query dbtime" +
		" targetHost:"+targetHost+" CurrentTime:"+new Date());
                // Reads the server's clock rather than the local one, so the next run's
                // LAST_ACTIVE_TIME filter compares times from the same source. A failure here
                // leaves dbTime empty and the run goes on.
                rs = stmt.executeQuery(dbTimeQuery);
                System.out.println("OraRacWorkloadTest after execting query dbtime" +
		" targetHost:"+targetHost+" CurrentTime:"+new Date());
		// If several rows came back the last one would win; SYSDATE from DUAL yields one.
		while (rs.next()) {
			dbTime = rs.getString(1);
		}
		closeRs(rs);
        } catch (Exception e) {
            System.out.println("Exception Occured in OraRacWorkloadTest.computeMeasures():"+e.toString());
            e.printStackTrace();
        }

        // Order matters: each helper appends to measureList, so this sequence fixes the measure
        // order. All four still filter on the previous run's time, because last_exec_time is
        // updated only afterwards.
        disk_reads = getDiskReads(stmt);
        buffer_gets = getBufferGets(stmt);
        cpu_time = getCpuTime(stmt);
        elapsed_time = getElapsedTime(stmt);
        last_exec_time = dbTime;
        // On the first pass the list holds the helpers' values followed by four -5.0 entries;
        // later passes send only the helpers' values.
        if (isFirstTime) {
            isFirstTime = false;
            // first run additionally reports -5 for each of the four measures
            measureList.add(new Double(DEFAULT_MINUS_ONE-4));
            measureList.add(new Double(DEFAULT_MINUS_ONE-4));
            measureList.add(new Double(DEFAULT_MINUS_ONE-4));
            measureList.add(new Double(DEFAULT_MINUS_ONE-4));
            System.out.println("[OraRacWorkloadTest] measureList :"+ measureList);
            addNewMeasure(measureList);
        } else {
            System.out.println("[OraRacWorkloadTest] measureList :"+ measureList);
            addNewMeasure(measureList);
        }
        // Closed here and again in the finally block; the close helpers do nothing for null and
        // print or ignore close errors.
        closeStmt(stmt);
        closeConn(conn);
    }
    catch (Exception e)	
    {
            // Any other failure in the cycle reports one -1.0 per configured measure instead.
            logToErrorFile("[OraRacWorkloadTest] compute Measure()", "Exception while uploading ", e.toString());
            e.printStackTrace();
            ArrayList list = new ArrayList();
            for (int i = 0; i < measureCount; i++) {
                list.add(new Double(DEFAULT_MINUS_ONE));
            }
            System.out.println("Adding MeasureList :"+ list);
            addNewMeasure(list);
    }
    finally
    {
	    // Runs on every path, including the early returns.
	    closeRs(rs);
            closeStmt(stmt);
            closeConn(conn);
    }

}


    /**
     * Returns up to ddCount detail rows for the SQL with the most disk reads per execution since
     * last_exec_time, and appends a headline value to measureList. Rows come from the cluster-wide
     * SQL area joined to sessions on sql_id and instance id, and the instance is labelled DB0
     * followed by inst_id, e.g. DB02 for instance 2.
     */
    private ArrayList getDiskReads(Statement stmt) {
        ResultSet rs = null;
        double disk_reads = 0.0;
        double buffer_gets = 0.0;
        double cpu_time = 0.0;
        double elapsed_time = 0.0;
        double executions = 0.0;
        double avg_reads = 0.0;
	double last_avg_reads = 0.0;
	boolean isAvgReadsSent = false;
        String sid = "";
        String username = "";
        String machine = "";
        String program = "";
        String sql_id = "";
        String sql_text = "";
	String inst_id = "";
        String disk_reads_query = "";
	// The inner query sorts by disk reads per execution, descending, and the outer rownum filter
	// keeps the first ddCount rows, e.g. 5. Executions > 0 keeps the per-execution division away
	// from zero.
	disk_reads_query = "select * from (select b.sid,b.USERNAME,b.machine,b.program,a.DISK_READS,a.EXECUTIONS,a.CPU_TIME,a.ELAPSED_TIME,a.sql_id,a.sql_text,"+
			"(a.DISK_READS/a.EXECUTIONS) diskreadperexec,'DB0'||(a.inst_id) from gV$SQLAREA a,gv$session b where a.sql_id=b.sql_id and a.inst_id=b.inst_id and "+
                         "Executions > 0 and DISK_READS > 0 and a.LAST_ACTIVE_TIME > to_date('"+last_exec_time+"','yyyy-mm-dd hh24:mi:ss')"+
                         "order by diskreadperexec desc)where rownum <= "+ddCount+"";
        ArrayList list = new ArrayList();
	try {
	     // Checks the shared conn field; with no connection, -1.0 is appended for this measure and
	     // an empty list is returned.
	     if (conn == null) {
	         System.out.println("OraRacWorkloadTest connection is null");
	         measureList.add(new Double(DEFAULT_MINUS_ONE));
		 return list;
	     }
		// A null statement is replaced by one created on the shared connection.
		if (stmt == null) {
                    stmt = conn.createStatement();
		}
	    System.out.println("OraRacWorkloadTest before executing diskreads query" +
	        " targetHost:"+targetHost+" CurrentTime:"+new Date());
             rs = stmt.executeQuery(disk_reads_query);
	    System.out.println("OraRacWorkloadTest after executing diskreads query" +
	        " targetHost:"+targetHost+" CurrentTime:"+new Date());
            while (rs.next()) {
                sid = rs.getString(1);
                username = rs.getString(2);
                machine = rs.getString(3);
                program = rs.getString(4);
                disk_reads = rs.getDouble(5);
                executions = rs.getDouble(6);
                cpu_time = rs.getDouble(7);
                elapsed_time = rs.getDouble(8);
                sql_id = rs.getString(9);
                sql_text = rs.getString(10);
                avg_reads = rs.getDouble(11);
		inst_id = rs.getString(12);
                // A null, blank or literal null value in these four columns becomes a dash;
                // machine and sql_text are passed through as read.
                if( username == null || username.trim().equalsIgnoreCase("null") || username.trim().length() == 0)
                    username = "-";
                if(sid == null || sid.trim().equalsIgnoreCase("null") || sid.trim().length() == 0)
                    sid = "-";
                if(program == null || program.trim().equalsIgnoreCase("null")|| program.trim().length() == 0)
                    program = "-";
                if(sql_id == null || sql_id.trim().equalsIgnoreCase("null")|| sql_id.trim().length() == 0)
                    sql_id = "-";
		// V$SQLAREA keeps CPU_TIME and ELAPSED_TIME in microseconds, so 2,500,000 becomes 2.5
		// seconds.
		if (cpu_time > 0.0) {
		    cpu_time = cpu_time/1000000;
		}
		if (elapsed_time > 0.0) {
		    elapsed_time = elapsed_time/1000000;
		}

		String ddlavg_reads = round(avg_reads,4);
		String ddlcpu_time = round(cpu_time,4);
		String ddlelapsed_time = round(elapsed_time,4);

		// Only the first row, the highest disk reads per execution, becomes the headline measure;
		// e.g. 1200 reads over 4 executions gives 300.0.
		if (!isAvgReadsSent) {
		    isAvgReadsSent = true;
	            measureList.add(new Double(avg_reads));
		}

                // Field order of a disk-reads row: instance, sid, user, machine, program, disk
                // reads, executions, reads per execution, CPU seconds, elapsed seconds, sql_id,
                // SQL text.
                ddLine = inst_id + fieldSep + sid + fieldSep + username + fieldSep + machine + fieldSep + program + fieldSep + disk_reads + fieldSep + executions + fieldSep + ddlavg_reads +  fieldSep + ddlcpu_time  + fieldSep + ddlelapsed_time + fieldSep + sql_id + fieldSep + sql_text ;
                list.add(ddLine);
            }
	    // With no rows the headline is still sent, as 0.0, so this helper adds a value to
	    // measureList on every path.
	    if (!isAvgReadsSent) {
	        measureList.add(new Double(avg_reads));
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	    // A failed query appends -1.0 and returns whatever rows were built before the error.
	    measureList.add(new Double(DEFAULT_MINUS_ONE));
	    return list;
	} finally {
	    closeRs(rs);
	}
        return list;
    }

    /**
     * Follows the same flow as getDiskReads, ranked by buffer gets per execution; it appends the
     * highest gets per execution to measureList and returns the detail rows.
     */
    private ArrayList getBufferGets(Statement stmt) {
        ResultSet rs = null;
        double disk_reads = 0.0;
        double buffer_gets = 0.0;
        double cpu_time = 0.0;
        double elapsed_time = 0.0;
        double executions = 0.0;
        double avg_gets = 0.0;
	double last_avg_gets = 0.0;
	boolean isAvgGetsSent = false;
        String sid = "";
        String username = "";
        String machine = "";
        String program = "";
        String sql_id = "";
        String sql_text = "";
	String inst_id = "";
        String buffer_gets_query = "";
	// Uses the same filter and limit as the disk-reads query, with BUFFER_GETS > 0 and ordering by
	// getsperexec.
	buffer_gets_query = "select * from (select b.sid,b.USERNAME,b.machine,b.program,a.BUFFER_GETS,a.EXECUTIONS,a.CPU_TIME,a.ELAPSED_TIME,a.sql_id,a.sql_text "+
			",(a.BUFFER_GETS/a.EXECUTIONS) getsperexec,'DB0'||(a.inst_id) from gV$SQLAREA a,gv$session b where a.sql_id=b.sql_id and a.inst_id=b.inst_id and  "+
			 "Executions > 0 and BUFFER_GETS > 0 and a.LAST_ACTIVE_TIME > to_date('"+last_exec_time+"','yyyy-mm-dd hh24:mi:ss')"+
                         "order by getsperexec desc)where rownum <= "+ddCount+"";
        ArrayList list = new ArrayList();
	try {
	     if (conn == null) {
	         System.out.println("OraRacWorkloadTest connection is null");
	         measureList.add(new Double(DEFAULT_MINUS_ONE));
		 return list;
	     }
		if (stmt == null) {
                    stmt = conn.createStatement();
		}
	    System.out.println("OraRacWorkloadTest before executing buffergets query" +
	        " targetHost:"+targetHost+" CurrentTime:"+new Date());
             rs = stmt.executeQuery(buffer_gets_query);
	    System.out.println("OraRacWorkloadTest after executing buffergets query" +
	        " targetHost:"+targetHost+" CurrentTime:"+new Date());
            while (rs.next()) {
                sid = rs.getString(1);
                username = rs.getString(2);
                machine = rs.getString(3);
                program = rs.getString(4);
                buffer_gets = rs.getDouble(5);
                executions = rs.getDouble(6);
                cpu_time = rs.getDouble(7);
                elapsed_time = rs.getDouble(8);
                sql_id = rs.getString(9);
                sql_text = rs.getString(10);
                avg_gets = rs.getDouble(11);
		inst_id = rs.getString(12);
                if( username == null || username.trim().equalsIgnoreCase("null") || username.trim().length() == 0)
                    username = "-";
                if(sid == null || sid.trim().equalsIgnoreCase("null") || sid.trim().length() == 0)
                    sid = "-";
                if(program == null || program.trim().equalsIgnoreCase("null")|| program.trim().length() == 0)
                    program = "-";
                if(sql_id == null || sql_id.trim().equalsIgnoreCase("null")|| sql_id.trim().length() == 0)
                    sql_id = "-";
		if (cpu_time > 0.0) {
		    cpu_time = cpu_time/1000000;
		}
		if (elapsed_time > 0.0) {
		    elapsed_time = elapsed_time/1000000;
		}

		String ddlavg_gets = round(avg_gets,4);
		String ddlcpu_time = round(cpu_time,4);
		String ddlelapsed_time = round(elapsed_time,4);

		// The first row's gets per execution is the headline; e.g. 50,000 gets over 10 executions
		// gives 5000.0.
		if (!isAvgGetsSent) {
		    isAvgGetsSent = true;
	            measureList.add(new Double(avg_gets));
		}

                // Same row layout as the disk-reads rows, with buffer gets in the sixth field.
                ddLine = inst_id + fieldSep + sid + fieldSep + username + fieldSep + machine + fieldSep + program + fieldSep + buffer_gets + fieldSep + executions + fieldSep + ddlavg_gets +  fieldSep + ddlcpu_time  + fieldSep + ddlelapsed_time + fieldSep + sql_id + fieldSep + sql_text ;
                list.add(ddLine);
            }
	    // With no rows, 0.0 is still sent for this measure.
	    if (!isAvgGetsSent) {
	        measureList.add(new Double(avg_gets));
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	    measureList.add(new Double(DEFAULT_MINUS_ONE));
	    return list;
	} finally {
	    closeRs(rs);
	}
        return list;
    }

    /**
     * Ranks SQL by CPU time per execution and reports the top value in seconds. The query has no
     * disk or buffer column, so the result indexes from 5 on are one lower than in the two helpers
     * above.
     */
    private ArrayList getCpuTime(Statement stmt) {
        ResultSet rs = null;
        double disk_reads = 0.0;
        double buffer_gets = 0.0;
        double cpu_time = 0.0;
        double elapsed_time = 0.0;
        double executions = 0.0;
        double avg_time = 0.0;
	double last_avg_time = 0.0;
	boolean isAvgTimeSent = false;
        String sid = "";
        String username = "";
        String machine = "";
        String program = "";
        String sql_id = "";
        String sql_text = "";
	String inst_id = "";
        String cpu_time_query = "";
	cpu_time_query = "select * from (select b.sid,b.USERNAME,b.machine,b.program,a.EXECUTIONS,a.CPU_TIME,a.ELAPSED_TIME,a.sql_id,a.sql_text "+
			",(a.CPU_TIME/a.EXECUTIONS) cpuperexec,'DB0'||(a.inst_id) from gV$SQLAREA a,gv$session b where a.sql_id=b.sql_id and a.inst_id=b.inst_id and  "+
			 "Executions > 0 and CPU_TIME > 0 and a.LAST_ACTIVE_TIME > to_date('"+last_exec_time+"','yyyy-mm-dd hh24:mi:ss')"+
                         "order by cpuperexec desc)where rownum <= "+ddCount+"";
        ArrayList list = new ArrayList();
	try {
	     if (conn == null) {
	         System.out.println("OraRacWorkloadTest connection is null");
	         measureList.add(new Double(DEFAULT_MINUS_ONE));
		 return list;
	     }
		if (stmt == null) {
                    stmt = conn.createStatement();
		}
	    System.out.println("OraRacWorkloadTest before executing cpu time query" +
	        " targetHost:"+targetHost+" CurrentTime:"+new Date());
             rs = stmt.executeQuery(cpu_time_query);
	    System.out.println("OraRacWorkloadTest after executing cpu time query" +
	        " targetHost:"+targetHost+" CurrentTime:"+new Date());
            while (rs.next()) {
                sid = rs.getString(1);
                username = rs.getString(2);
                machine = rs.getString(3);
                program = rs.getString(4);
                executions = rs.getDouble(5);
                cpu_time = rs.getDouble(6);
                elapsed_time = rs.getDouble(7);
                sql_id = rs.getString(8);
                sql_text = rs.getString(9);
                avg_time = rs.getDouble(10);
		inst_id = rs.getString(11);
                if( username == null || username.trim().equalsIgnoreCase("null") || username.trim().length() == 0)
                    username = "-";
                if(sid == null || sid.trim().equalsIgnoreCase("null") || sid.trim().length() == 0)
                    sid = "-";
                if(program == null || program.trim().equalsIgnoreCase("null")|| program.trim().length() == 0)
                    program = "-";
                if(sql_id == null || sql_id.trim().equalsIgnoreCase("null")|| sql_id.trim().length() == 0)
                    sql_id = "-";

		// Both the per-execution and the total CPU values are scaled from microseconds without a
		// positive check; the query's CPU_TIME > 0 filter keeps them positive. For example,
		// 3,000,000 over 2 executions is 1,500,000 per execution, reported as 1.5.
		double last_cpu_time = avg_time;
	        avg_time = last_cpu_time/1000000;
		double last_ctu_time = cpu_time;
		cpu_time = last_ctu_time/1000000;	
		if (elapsed_time > 0.0) {
		    elapsed_time = elapsed_time/1000000;
		}

		String ddlawg_time = round(avg_time,4);
		String ddlcpu_time = round(cpu_time,4);
		String ddlelapsed_time = round(elapsed_time,4);

		// This headline is in seconds, unlike the disk-read and buffer-get counts.
		if (!isAvgTimeSent) {
		    isAvgTimeSent = true;
	            measureList.add(new Double(avg_time));
		}

                // Field order: instance, sid, user, machine, program, CPU seconds, elapsed
                // seconds, executions, CPU seconds per execution, sql_id, SQL text.
                ddLine = inst_id + fieldSep + sid + fieldSep + username + fieldSep + machine + fieldSep + program + fieldSep + ddlcpu_time + fieldSep + ddlelapsed_time  + fieldSep + executions  + fieldSep +ddlawg_time  + fieldSep + sql_id + fieldSep + sql_text ;
                list.add(ddLine);
            }
	    if (!isAvgTimeSent) {
	        measureList.add(new Double(avg_time));
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	    measureList.add(new Double(DEFAULT_MINUS_ONE));
	    return list;
	} finally {
	    closeRs(rs);
	}
        return list;
    }
    
    /**
     * Ranks SQL by elapsed time per execution, with the same shape as getCpuTime, and reports the
     * top per-execution elapsed time in seconds.
     */
    private ArrayList getElapsedTime(Statement stmt) {
        ResultSet rs = null;
        double disk_reads = 0.0;
        double buffer_gets = 0.0;
        double cpu_time = 0.0;
        double elapsed_time = 0.0;
        double executions = 0.0;
        double avg_time = 0.0;
	double last_avg_time = 0.0;
	boolean isAvgTimeSent = false;
        String sid = "";
        String username = "";
        String machine = "";
        String program = "";
        String sql_id = "";
        String sql_text = "";
	String inst_id = "";
        String elapsed_time_query = "";
	elapsed_time_query = "select * from (select b.sid,b.USERNAME,b.machine,b.program,a.EXECUTIONS,a.CPU_TIME,a.ELAPSED_TIME,a.sql_id,a.sql_text"+
			", (a.ELAPSED_TIME/a.EXECUTIONS) elapperexec,'DB0'||(a.inst_id) from gV$SQLAREA a,gv$session b where a.sql_id=b.sql_id and a.inst_id=b.inst_id and  "+
			 "Executions > 0 and ELAPSED_TIME > 0 and a.LAST_ACTIVE_TIME > to_date('"+last_exec_time+"','yyyy-mm-dd hh24:mi:ss')"+
                         "order by elapperexec desc)where rownum <= "+ddCount+"";
        ArrayList list = new ArrayList();
	try {
	     if (conn == null) {
	         System.out.println("OraRacWorkloadTest connection is null");
	         measureList.add(new Double(DEFAULT_MINUS_ONE));
		 return list;
	     }
		if (stmt == null) {
                    stmt = conn.createStatement();
		}
	    System.out.println("OraRacWorkloadTest before executing elapsed time query" +
	        " targetHost:"+targetHost+" CurrentTime:"+new Date());
             rs = stmt.executeQuery(elapsed_time_query);
	    System.out.println("OraRacWorkloadTest after executing elapsed time query" +
	        " targetHost:"+targetHost+" CurrentTime:"+new Date());
            while (rs.next()) {
                sid = rs.getString(1);
                username = rs.getString(2);
                machine = rs.getString(3);
                program = rs.getString(4);
                executions = rs.getDouble(5);
                cpu_time = rs.getDouble(6);
                elapsed_time = rs.getDouble(7);
                sql_id = rs.getString(8);
                sql_text = rs.getString(9);
                avg_time = rs.getDouble(10);
		inst_id = rs.getString(11);
                if( username == null || username.trim().equalsIgnoreCase("null") || username.trim().length() == 0)
                    username = "-";
                if(sid == null || sid.trim().equalsIgnoreCase("null") || sid.trim().length() == 0)
                    sid = "-";
                if(program == null || program.trim().equalsIgnoreCase("null")|| program.trim().length() == 0)
                    program = "-";
                if(sql_id == null || sql_id.trim().equalsIgnoreCase("null")|| sql_id.trim().length() == 0)
                    sql_id = "-";

		// The per-execution and total elapsed times are scaled from microseconds. The scaled total
		// is held in last_ela_time, which is what the row shows.
		double last_elapsed_time = avg_time;
	        avg_time = last_elapsed_time/1000000;
		if (cpu_time > 0.0) {
		    cpu_time = cpu_time/1000000;
		}	
		double last_ela_time = elapsed_time;
		last_ela_time = last_ela_time/1000000;

		String ddlavg_time = round(avg_time,4);
		String ddlcpu_time = round(cpu_time,4);
		String ddlela_time = round(last_ela_time,4);

		if (!isAvgTimeSent) {
		    isAvgTimeSent = true;
	            measureList.add(new Double(avg_time));
		}

                // Field order: instance, sid, user, machine, program, elapsed seconds, CPU
                // seconds, executions, elapsed seconds per execution, sql_id, SQL text. Elapsed
                // and CPU sit in the opposite order to the CPU rows.
                ddLine = inst_id + fieldSep + sid + fieldSep + username + fieldSep + machine + fieldSep + program + fieldSep + ddlela_time + fieldSep + ddlcpu_time  + fieldSep + executions  + fieldSep + ddlavg_time   + fieldSep + sql_id + fieldSep + sql_text ;
                list.add(ddLine);
            }
	    if (!isAvgTimeSent) {
	        measureList.add(new Double(avg_time));
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	    measureList.add(new Double(DEFAULT_MINUS_ONE));
	    return list;
	} finally {
	    closeRs(rs);
	}
        return list;
    }

    /**
     * Empties the detail lists and measureList between runs. last_exec_time and isFirstTime are
     * kept, so the time window and the first-run handling carry over.
     */
    public void freeTest() {
	disk_reads = new ArrayList();
	buffer_gets = new ArrayList();
	cpu_time = new ArrayList();
	elapsed_time = new ArrayList();
	measureList = new ArrayList();
    }

    /**
     * Null-safe; any error from closing is swallowed without output.
     */
    private void closeRs(ResultSet rs) {
        if (rs != null)
        {
            try
            {
                rs.close();
                rs = null;
            }
            catch(Exception e)
            {
            }
        }
    }
    

    /**
     * Null-safe close that prints any Exception or other Throwable instead of passing it on, so it
     * cannot break out of the caller's finally block.
     */
    private void closeStmt(Statement stmt) {
        if (stmt != null)
        {
            try
            {   
                stmt.close();
                stmt = null;
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            catch (Throwable t) {    
                t.printStackTrace();
            }
        }
    }

    
        /**
         * Works like closeStmt for the connection. computeMeasures can call it twice in one run,
         * and closing an already closed JDBC connection has no effect.
         */
        private void closeConn(Connection conn) {
        if (conn != null)
        {
            try
            {   
                conn.close();
                conn = null;
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            catch (Throwable t) {    
                t.printStackTrace();
            }
        }
    }

    /**
     * Builds the test from command-line arguments and runs a single cycle with an empty table.
     */
    public static void main(String[] args) {
        OraRacWorkloadTest test = new OraRacWorkloadTest(args);
	Hashtable tenvMeasGrpCmd = new Hashtable();
	test.computeMeasures(tenvMeasGrpCmd);
    }
}
