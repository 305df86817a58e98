/*
 * Collects Oracle SQL workload figures for one database. It ranks the statements tied to live
 * sessions by disk reads, buffer gets, CPU time and elapsed time per execution, reports the top
 * value of each ranking as a measure, and keeps up to ddCount detail rows per ranking. The
 * constructor reads connection and tuning parameters. Each computeMeasures call checks version,
 * container and Data Guard state, opens a connection, reads the database clock, then runs the four
 * getters on one shared Statement; the getters append measures to measureList and return rows
 * joined with the shared fieldSep. Each cycle's queries filter on the database time read in the
 * previous cycle, because the last_exec_time field is updated only after the four queries run.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class OraWorkloadTest extends GenericTest {
	private String oraSid = "";
	private String username = "";
	private String password = "";
	/**
	 * Upper bound on detail rows per ranking; it goes straight into each query's rownum limit and
	 * stays 5 when the ddCount parameter is absent, "none" or not an integer.
	 */
	private int ddCount = 5;
	private Connection conn = null;
	private String ddLine = "";
	/**
	 * Lock object for the one-time load of fieldSep; being static, it serialises that load across
	 * all instances.
	 */
	private static String sync0 = new String("x");
	/**
	 * Detail-row column separator, shared by every instance and filled once from the agent
	 * settings; an empty value marks it as not yet loaded.
	 */
	private static String fieldSep = new String("");
	/**
	 * Detail rows from the latest cycle, one separator-joined string per SQL statement;
	 * computeMeasures replaces all four lists on each cycle that reaches the queries.
	 */
	public ArrayList disk_reads = new ArrayList();
    public ArrayList buffer_gets = new ArrayList();
    public ArrayList cpu_time = new ArrayList();
    public ArrayList elapsed_time = new ArrayList();
    private ArrayList measureList = new ArrayList(); // to keep the value of different columns that a testplugin provides
    /**
     * Set false by the first cycle that gets through to the queries; that cycle alone appends four
     * -5 values to measureList before reporting it.
     */
    private boolean	isFirstTime = true; 
    /**
     * Database clock reading (YYYY-MM-DD HH24:MI:SS) from the previous cycle; the four queries
     * keep only statements last active after it.
     */
    private String last_exec_time = "";
	private double defValue = -1; // -5 in case of passive monitoring
	
	
	private boolean isOracle12c = false;
	private boolean isCDB = false; 
	/**
	 * Counts skipped CDB cycles so that the skip notice is logged once in every four calls.
	 */
	private int msgLogCounter = 0;
	private boolean isMultitenantDb = false;
	private boolean isDataguardEnabled = false;
	/**
	 * Stays true until the version lookup returns at least three entries, so a failed lookup is
	 * retried, and Data Guard re-probed, on every call.
	 */
	private boolean isInitCheckNeeded = true;
	public boolean isOracleOnCloud = false;
	
	/**
	 * setMeasureCount(4) matches the four values the getters append to measureList in each cycle.
	 */
	public OraWorkloadTest(String args[]){
		super(args);
		setMeasureCount(4);
		
        username = getValueForParam("user");
        password = getValueForParam("password");
        oraSid = getValueForParam("info");
                
        String ddCountToUpload = getValueForParam("ddCount");
        oraSid = getValueForParam("info");
        // Falls back to oracle_sid only when "info" is absent; a literal "none" from info is kept
        // here and blanked below.
        if(oraSid == null) oraSid = getValueForParam("oracle_sid");
        
        String cloudHosted = getValueForParam("cloud_hosted");
        
        // Missing, "NULL" or "none" in any letter case all become an empty string for user,
        // password and SID.
        if(username==null || username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none")) username = "";
        if(password==null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none")) password = "";
        if(oraSid==null || oraSid.equalsIgnoreCase("NULL")  || oraSid.equalsIgnoreCase("none")) oraSid = "";
        
        // cloud_hosted counts as true for "true", "yes" or "y" after trimming, in any case; a
        // cloud-hosted target is not passed to setSid.
        if(cloudHosted != null && (cloudHosted.trim().equalsIgnoreCase("true") || cloudHosted.trim().equalsIgnoreCase("yes") || cloudHosted.trim().equalsIgnoreCase("y"))){
        	isOracleOnCloud = true;
        }
        if (!(isOracleOnCloud))
			setSid(oraSid);
        
        // A ddCount of "none" leaves the default; a non-numeric value such as "ten" resets it to 5
        // and prints the stack trace.
        if(ddCountToUpload!=null && !ddCountToUpload.equalsIgnoreCase("none") ){
        	try{
        		ddCount = Integer.parseInt(ddCountToUpload);
        	}catch(NumberFormatException e){
        		ddCount = 5;
        		e.printStackTrace();
        	}
        }
        isNewDynamicInfoTest = true;
        // Double-checked load: the outer test avoids locking once fieldSep is set, and the inner
        // test stops a thread that waited on sync0 from loading it a second time.
        if(fieldSep.length() == 0){
			synchronized(sync0){
				if(fieldSep.length() == 0){
					EgTesterInfo egti = new EgTesterInfo("agent"); 
					fieldSep = egti.getDDSeparator1();
				}
			}
		}
        if(isPassive){
        	defValue = -5;    	
        }
        needAgentlessDD = true;
    }
	/**
	 * Runs one measurement cycle. It returns without reporting measures when the Data Guard status
	 * is unavailable, when the database is a non-primary in MOUNTED mode, when it is a multitenant
	 * CDB, or when no connection or statement can be made.
	 */
	public void computeMeasures(Hashtable pdh) {
		if(isInitCheckNeeded){
			isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity,targetHost,portNo,oraSid,username,password, debug, reportingName);
			ArrayList list = new ArrayList();
	    	list = ConnectionManager.getOracleVersionDetail(reportingName+":"+oraSid);
	    	// The version list is read by position: index 0 is the major version as an Integer,
	    	// and 1 and 2 are "true"/"false" strings for CDB and multitenant; index 2 is checked
	    	// only for version 12 or later. For example, [12, "false", "true"] sets isOracle12c
	    	// and isMultitenantDb but not isCDB.
	    	if(list!=null && list.size()>2){
	    		int majorVersion = (Integer)list.get(0);
	    		String isCdb = (String)list.get(1);
	    		if(isCdb.equalsIgnoreCase("true")){
	    			isCDB = true;
	    		}
	    		if(majorVersion>=12){
	    			isOracle12c= true;
	    			String isMultiTenantDatabase =  (String)list.get(2);
	    			if(isMultiTenantDatabase.equalsIgnoreCase("true"))
	    				isMultitenantDb = true;
	    		}
	    		isInitCheckNeeded = false;
	   		 }else{
	   			 logToErrorFile("Error  :", entity, "Failed to find the Oracle version detail for targetHost:"+targetHost+" reportingName :"+ reportingName +" Port :"+portNo + " SID :"+oraSid);	
	   		 }
		}
		// With Data Guard, the status list for reportingName:oraSid is read at index 2 (role) and
		// 3 (open mode). A non-primary that is only MOUNTED is skipped, as is any case where no
		// status is found.
		if(isDataguardEnabled){
    		Hashtable dgStatusMap = new Hashtable();
    		dgStatusMap = ConnectionManager.getDataGuardStatus(entity,targetHost,portNo,oraSid,username,password, debug, reportingName);
    		if(dgStatusMap == null || dgStatusMap.size() == 0)
    			return;
    		
	    	ArrayList statusResult = (ArrayList)dgStatusMap.get(reportingName+":"+oraSid);
	    	if(statusResult !=null && statusResult.size() > 0){
	    		String databaseRole = (String)statusResult.get(2);
	    		String openMode = (String)statusResult.get(3);
	    		if(!(databaseRole.equalsIgnoreCase("PRIMARY")) && openMode.equalsIgnoreCase("MOUNTED")){
	    			return;
	    		}
	    	}else{
	    		return;
	    	}
		}
		Statement stmt = null;
		ResultSet rs = null;
		String output = "";
		// This local shadows the field, so the getters below build their queries from the field's
		// previous-cycle value; the field takes this reading only after they finish.
		String last_exec_time =  "";
		String exec_time_query = "SELECT TO_CHAR (SYSDATE, 'YYYY-MM-DD HH24:MI:SS') FROM DUAL";
		// A fresh list for each cycle; the four getters append to it in call order.
		measureList = new ArrayList();
		try{
			try{
				// A multitenant non-CDB connects through getOraServiceConn and any other database
				// through getConnection; a CDB is not measured at all.
				if(isMultitenantDb){
					if(isCDB){
						// Logs on the first skip and then on every fourth: counter 0 logs and
						// becomes 1, calls at 1, 2 and 3 stay silent, and at 4 it logs, resets and
						// becomes 1 again.
						if(msgLogCounter > 3 || msgLogCounter == 0 ){
						logToErrorFile("INFO", "OraWorkloadTest doesnot run for CDB : ", "targetHost:"+targetHost+" reportingName :"+ reportingName +" Port :"+portNo + " SID :"+oraSid);
						msgLogCounter=0;
						}
						msgLogCounter++;
						return;
					}else{
						System.out.println("OraWorkloadTest before getting connection targetHost:"+targetHost+" CurrentTime:"+ new Date());
						conn = ConnectionManager.getOraServiceConn(entity, targetHost, portNo, oraSid, username, password,debug);
					}
				}else{
					System.out.println("OraWorkloadTest before getting connection targetHost:"+targetHost+" CurrentTime:"+ new Date());
					conn = ConnectionManager.getConnection(entity, targetHost, portNo, oraSid, username, password,debug);
				}
			}catch (Exception e) {
				e.printStackTrace();
				return;
			}
			if(conn == null){
				logToErrorFile("Error  :", entity, "Connection is null targetHost:"+targetHost+" reportingName :"+ reportingName +" Port :"+portNo + " SID :"+oraSid);
				System.out.println("OraWorkloadTest Connection is null targetHost:"+targetHost+" CurrentTime:"+ new Date());
				return;
			}
			System.out.println("OraWorkloadTest connection is established targetHost:"+targetHost+" CurrentTime:"+ new Date());
			try{
				stmt = conn.createStatement();
			}catch (Exception e) {
				logToErrorFile("Error :", "OraWorkloadTest Failed to Create Statement targetHost:"+targetHost+" reportingName :"+ reportingName +" Port :"+portNo + " SID :"+oraSid,e.toString());
				e.printStackTrace();
				closeConn(conn);
				return;
			}
			System.out.println("OraWorkloadTest statement is created targetHost:"+targetHost+" CurrentTime:"+ new Date());
			try{
				System.out.println("OraWorkloadTest before executing query dbtime targetHost:"+targetHost+" CurrentTime:"+ new Date());
				// Reads the database's own clock, so the next cycle compares LAST_ACTIVE_TIME
				// against a time from the same clock. A failure here is logged, but the getters
				// still run.
				rs = stmt.executeQuery(exec_time_query);
				System.out.println("OraWorkloadTest after execting query dbtime targetHost:"+targetHost+" CurrentTime:"+ new Date());
				while (rs.next()){
				    last_exec_time =rs.getString(1);
				   }
				closeRs(rs);
			}catch (Exception e) {
				System.out.println("Exception Occured in OraWorkloadTest.computeMeasures():"+e.toString());
				logToErrorFile("Error  :", entity+" ComputeMeasures() exception  targetHost:"+targetHost+" reportingName :"+ reportingName +" Port :"+portNo + " SID :"+oraSid, e.toString());
				e.printStackTrace();
			}		
			
			// Call order fixes measure order: disk reads, buffer gets, CPU time, elapsed time.
			// Each getter appends its first row's per-execution figure, 0.0 when no rows match, or
			// -5 when it fails.
			disk_reads = getDiskReads(stmt);
			buffer_gets = getBufferGets(stmt);
			cpu_time = getCpuTime(stmt);
			elapsed_time = getElapsedTime(stmt);
			this.last_exec_time = last_exec_time;
			
			// On the first cycle to get here, four -5 values are added after the getters' values
			// before reporting; later cycles report the getters' values alone.
			if(isFirstTime){
				isFirstTime = false;
				measureList.add(new Double(-5));
				measureList.add(new Double(-5));
				measureList.add(new Double(-5));
				measureList.add(new Double(-5));
				addNewMeasure(measureList);
			}else{
				addNewMeasure(measureList);
			}	
			// The finally block below repeats these closes, so they also happen when an exception
			// leaves the try early.
			closeStmt(stmt);
			closeConn(conn);
		}catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error  :", entity+" ComputeMeasures() exception while uploading targetHost:"+targetHost+" reportingName :"+ reportingName +" Port :"+portNo + " SID :"+oraSid, e.toString());
		}finally{
			closeRs(rs);
			closeStmt(stmt);
			closeConn(conn);
		}
    }
	
    /**
     * Ranks statements joined to current sessions by disk reads per execution, highest first, and
     * returns up to ddCount rows as separator-joined strings; the top row's per-execution value
     * becomes the disk-read measure.
     */
    private ArrayList getDiskReads(Statement stmt) {
    	ResultSet rs = null;
    	double diskReads = 0.0;
    	double exec = 0.0;
    	double cputime = 0.0;
    	double elapsedtime = 0.0;
    	double diskReadPerExec = 0.0;
    	double diskReadsPerSec = 0.0;
    	boolean isFirstTime = true;
    	String sid = "";
    	String userName = "";
    	String machine = "";
    	String program = "";
    	String sqlId = "";
    	String sqlText= "";
    	String cpuTiimeInMs = "";
    	String elapsedTimeInMs = "";
	 	String diskReadsExecInMs = "";
	 	
    	
    	// Executions > 0 keeps the division in the SELECT away from zero. Sorting happens inside
    	// the subquery so that rownum cuts the list after ordering; a rownum at the same level
    	// would cut before sorting. Both last_exec_time and ddCount are pasted into the SQL text.
    	String query_diskReads = "select * from (select b.sid,b.USERNAME,b.machine,b.program,a.DISK_READS,a.EXECUTIONS,a.CPU_TIME,a.ELAPSED_TIME,a.sql_id,a.sql_text,(a.DISK_READS/a.EXECUTIONS) diskreadperexec from V$SQLAREA a,v$session b where a.sql_id=b.sql_id and Executions > 0 and DISK_READS > 0 and a.LAST_ACTIVE_TIME > to_date('"+last_exec_time+"','yyyy-mm-dd hh24:mi:ss')order by diskreadperexec desc)where rownum <= "+ddCount+"";
    	ArrayList ddList = new ArrayList();
		try {
			// conn is the field set by computeMeasures; a null connection here, or a failed
			// statement, still appends -5 so the measure slot is filled.
			if(conn == null){
	    		System.out.println("OraWorkloadTest connection is null");	
				measureList.add(new Double(-5));
	    		return ddList;	
			}
    		if (stmt == null) {
				try{
		    		stmt = conn.createStatement();
		    	}catch (Exception e) {
					logToErrorFile("Error :", "OraWorkloadTest Failed to Create Statement reportingName :"+ reportingName +" Port :"+portNo + " SID :"+oraSid,e.toString());
					e.printStackTrace();
					measureList.add(new Double(-5));
					return ddList;
				}
			}
    		System.out.println("OraWorkloadTest before executing diskreads query targetHost:"+targetHost+" CurrentTime:"+ new Date());
	    	rs = stmt.executeQuery(query_diskReads);
	    	System.out.println("OraWorkloadTest after executing diskreads query targetHost:"+targetHost+" CurrentTime:"+ new Date());
	    	while(rs.next()){
	    		sid = rs.getString(1);
	    		userName = rs.getString(2);
	    		machine = rs.getString(3);
	    		program = rs.getString(4);
	    	    diskReads = rs.getDouble(5);
	    	 	exec = rs.getDouble(6);
	    	 	cputime = rs.getDouble(7);
	    	 	elapsedtime = rs.getDouble(8);
	    	 	sqlId = rs.getString(9);
	    	 	sqlText = rs.getString(10);
	    	 	diskReadPerExec = rs.getDouble(11) ;
	    	 	// getString gives null for a SQL NULL; null, a literal "null" or blank text
	    	 	// becomes "-" so that the row keeps a value in each column.
	    	 	if(userName == null || userName.trim().equalsIgnoreCase("null") || userName.trim().length() == 0){
		    		userName = "-";
	    	 	}
	    	 	if(sid == null || sid.trim().equalsIgnoreCase("null") || sid.trim().length() == 0){
		    		sid = "-";
	    	 	}
	    	 	if(program == null || program.trim().equalsIgnoreCase("null") || program.trim().length() == 0){
		    		program = "-";
	    	 	}
	    	 	if(sqlId == null || sqlId.trim().equalsIgnoreCase("null") || sqlId.trim().length() == 0){
		    		sqlId = "-";
	    	 	}
	    	 	// CPU_TIME and ELAPSED_TIME are microseconds in V$SQLAREA; dividing by 1,000,000
	    	 	// gives seconds, so 2,500,000 becomes 2.5. A zero value skips the division, which
	    	 	// gives the same result.
	    	 	if(cputime>0){
	    	 		cputime = cputime / (1000 *1000);
	    	 	}
	    	 	if(elapsedtime>0){
	    	 		elapsedtime = elapsedtime / (1000 *1000);
	    	 	}
	 		 	// round(..., 4) from the base class yields the text placed in the row; disk reads
	 		 	// per execution are not unit-converted.
	 		 	diskReadsExecInMs = round(diskReadPerExec, 4);
	 		 	cpuTiimeInMs = round(cputime, 4);
	 		 	elapsedTimeInMs = round(elapsedtime, 4);
    	 	 	
	 		 	// Rows arrive sorted in descending order, so the first row holds the highest disk
	 		 	// reads per execution, and that value becomes the measure.
	 		 	if(isFirstTime){
	    	 			isFirstTime = false;
	    	 			measureList.add(new Double(diskReadPerExec));
	    	 	}
	 		 	// Eleven fields: sid, user, machine, program, disk reads, executions, reads per
	 		 	// execution, CPU seconds, elapsed seconds, sql_id and SQL text. Raw doubles such
	 		 	// as diskReads print in Java's double format, for example 1200.0.
	 		 	ddLine = sid+fieldSep+userName+fieldSep+machine+fieldSep+program+fieldSep+diskReads+fieldSep+exec+fieldSep+diskReadsExecInMs+fieldSep+cpuTiimeInMs+fieldSep+elapsedTimeInMs+fieldSep+sqlId+fieldSep+sqlText;
	    	    ddList.add(ddLine);
	    	}
	    	// No rows matched, so the measure is diskReadPerExec's initial 0.0.
	    	if(isFirstTime){
	    			isFirstTime = false;
	    			measureList.add(new Double(diskReadPerExec));
	    	}
	    
		}catch (Exception e) {
			// A failure adds -5 for the measure; rows collected before the failure are still
			// returned.
			e.printStackTrace();
			measureList.add(new Double(-5));
			return ddList;
		}finally{
			closeRs(rs);
		}
		return ddList;
	}
    
	/**
	 * Same flow as getDiskReads, ranked by buffer gets per execution. Its first row gives the
	 * second measure, and its rows use the same eleven-field layout with buffer gets in the fifth
	 * field.
	 */
	private ArrayList getBufferGets(Statement stmt) {
    	ResultSet rs = null;
    	boolean isFirstTime = true;
    	double buffergets = 0.0;
    	double exec = 0.0;
    	double cputime = 0.0;
    	double elapsedtime = 0.0;
    	double getsPerExec = 0.0;
    	double getsPerSec = 0.0;
    	String sid = "";
    	String userName = "";
    	String machine = "";
    	String program = "";
    	String sqlId = "";
    	String sqlText= "";
    	String cpuTiimeInMs = "";
    	String elapsedTimeInMs = "";
    	String bufferGetsExecPerSec = "";
    	
    	String query = "select * from (select b.sid,b.USERNAME,b.machine,b.program,a.BUFFER_GETS,a.EXECUTIONS,a.CPU_TIME,a.ELAPSED_TIME,a.sql_id,a.sql_text "
    					+",(a.BUFFER_GETS/a.EXECUTIONS) getsperexec from V$SQLAREA a,v$session b where a.sql_id=b.sql_id and  Executions > 0 and BUFFER_GETS > 0 and a.LAST_ACTIVE_TIME > to_date('"+last_exec_time+"','yyyy-mm-dd hh24:mi:ss')order by getsperexec desc)where rownum <= "+ddCount+"";
    	ArrayList ddList = new ArrayList();
		
		try {
			if(conn == null){
	    		System.out.println("OraWorkloadTest connection is null");	
				measureList.add(new Double(-5));
	    		return ddList;	
			}
    		if (stmt == null) {
				try{
		    		stmt = conn.createStatement();
		    	}catch (Exception e) {
					logToErrorFile("Error :", "OraWorkloadTest Failed to Create Statement reportingName :"+ reportingName +" Port :"+portNo + " SID :"+oraSid,e.toString());
					e.printStackTrace();
					measureList.add(new Double(-5));
					return ddList;
				}
			}
    		System.out.println("OraWorkloadTest before executing buffergets query targetHost:"+targetHost+" CurrentTime:"+ new Date());
    		rs = stmt.executeQuery(query);
    		System.out.println("OraWorkloadTest after executing buffergets query targetHost:"+targetHost+" CurrentTime:"+ new Date());
    		while(rs.next()){
    			sid = rs.getString(1);
    			userName = rs.getString(2);
    			machine = rs.getString(3);
    			program = rs.getString(4);
    			buffergets = rs.getDouble(5);
    			exec = rs.getDouble(6);
    			cputime = rs.getDouble(7);
    			elapsedtime = rs.getDouble(8);
    			sqlId = rs.getString(9);
    			sqlText = rs.getString(10);
    			getsPerExec = rs.getDouble(11);
    			
    			if(userName == null || userName.trim().equalsIgnoreCase("null") || userName.trim().length() == 0){
					userName = "-";
				}
    			if(sid == null || sid.trim().equalsIgnoreCase("null") || sid.trim().length() == 0){
					sid = "-";
				}
    			if(program == null || program.trim().equalsIgnoreCase("null") || program.trim().length() == 0){
					program = "-";
				}
    			if(sqlId == null || sqlId.trim().equalsIgnoreCase("null") || sqlId.trim().length() == 0){
					sqlId = "-";
				}
    			if(cputime>0){
					cputime = cputime / (1000 *1000);
				}
    			if(elapsedtime>0){
					elapsedtime = elapsedtime / (1000 *1000);
				}
				bufferGetsExecPerSec = round(getsPerExec, 4);
				cpuTiimeInMs = round(cputime, 4);
				elapsedTimeInMs = round(elapsedtime, 4);
				
				
				if(isFirstTime){
    					isFirstTime = false;
    				 	measureList.add(new Double(getsPerExec));
				 }
				ddLine = sid+fieldSep+userName+fieldSep+machine+fieldSep+program+fieldSep+buffergets+fieldSep+exec+fieldSep+bufferGetsExecPerSec+fieldSep+cpuTiimeInMs+fieldSep+elapsedTimeInMs+fieldSep+sqlId+fieldSep+sqlText;
    			ddList.add(ddLine);
    			
    		}
    		if(isFirstTime){
				isFirstTime = false;
				measureList.add(new Double(getsPerExec));
    		}
    	    
		}catch (Exception e) {
			e.printStackTrace();
			measureList.add(new Double(-5));
			return ddList;
		}finally{
			closeRs(rs);
		}
		return ddList;
	}
	
	/**
	 * Ranks by CPU time per execution and yields the third measure, in seconds. Its rows have ten
	 * fields: sid, user, machine, program, total CPU seconds, total elapsed seconds, executions,
	 * CPU seconds per execution, sql_id and SQL text.
	 */
	private ArrayList getCpuTime(Statement stmt) {
    	ResultSet rs = null;
    	boolean isFirstTime = true;
    	double cputime = 0.0;
    	double exec = 0.0;
    	double elapsedtime = 0.0;
    	double cpuPerExec = 0.0;
    	String sid = "";
    	String userName = "";
    	String machine = "";
    	String program = "";
    	String sqlId = "";
    	String sqlText= "";
    	String cpuTimeInMsPerExec = "";
    	String elapsedTimeInMsPerexec = "";
    	// This query selects no disk or buffer column, so the computed ratio is the tenth column
    	// rather than the eleventh.
    	String query_getCpuTime = "select * from (select b.sid,b.USERNAME,b.machine,b.program,a.EXECUTIONS,a.CPU_TIME,a.ELAPSED_TIME,a.sql_id,a.sql_text "
					+",(a.CPU_TIME/a.EXECUTIONS) cpuperexec from V$SQLAREA a,v$session b where a.sql_id=b.sql_id and Executions > 0 and CPU_TIME > 0 and a.LAST_ACTIVE_TIME > to_date('"+last_exec_time+"','yyyy-mm-dd hh24:mi:ss')order by cpuperexec desc)where rownum <= "+ddCount+"";
    	ArrayList ddList = new ArrayList();
		
		try {
			if(conn == null){
	    		System.out.println("OraWorkloadTest connection is null");	
				measureList.add(new Double(-5));
	    		return ddList;	
			}
    		if (stmt == null) {
				try{
		    		stmt = conn.createStatement();
		    	}catch (Exception e) {
					logToErrorFile("Error :", "OraWorkloadTest Failed to Create Statement reportingName :"+ reportingName +" Port :"+portNo + " SID :"+oraSid,e.toString());
					e.printStackTrace();
					measureList.add(new Double(-5));
					return ddList;
				}
			}
    		System.out.println("OraWorkloadTest before executing cpu time query targetHost:"+targetHost+" CurrentTime:"+ new Date());
    		rs = stmt.executeQuery(query_getCpuTime);
    		System.out.println("OraWorkloadTest after executing cpu time query targetHost:"+targetHost+" CurrentTime:"+ new Date());
    		while(rs.next()){
    			sid = rs.getString(1);
    			userName = rs.getString(2);
    			machine = rs.getString(3);
    			program = rs.getString(4);
    			exec = rs.getDouble(5);
    			cputime = rs.getDouble(6);
    			elapsedtime = rs.getDouble(7);
    			sqlId = rs.getString(8);
    			sqlText = rs.getString(9);
    			cpuPerExec = rs.getDouble(10);
    			if(userName == null || userName.trim().equalsIgnoreCase("null") || userName.trim().length() == 0){
					userName = "-";
				}
    			if(sid == null || sid.trim().equalsIgnoreCase("null") || sid.trim().length() == 0){
					sid = "-";
				}
    			if(program == null || program.trim().equalsIgnoreCase("null") || program.trim().length() == 0){
					program = "-";
				}
    			if(sqlId == null || sqlId.trim().equalsIgnoreCase("null") || sqlId.trim().length() == 0){
					sqlId = "-";
				}
    			// Both CPU values are converted without a sign check. For example, CPU_TIME
    			// 3,000,000 over 4 executions gives 750,000 per execution, which is 0.75 s, and
    			// 3.0 s in total.
    			cpuPerExec = cpuPerExec / (1000 *1000);
    			cputime = cputime / (1000 *1000);
    			if(elapsedtime>0){
					elapsedtime = elapsedtime / (1000 *1000);
				}
    			cpuTimeInMsPerExec = round(cpuPerExec, 4);
    			String cpuTimeInMs = round(cputime, 4);
				elapsedTimeInMsPerexec = round(elapsedtime, 4);
    			if(isFirstTime){
    				isFirstTime = false;
    				measureList.add(new Double(cpuPerExec));
    		}
				// The fifth field is total CPU seconds and the eighth is per-execution CPU
				// seconds; elapsedTimeInMsPerexec holds total elapsed seconds, not a per-execution
				// value.
				ddLine = sid+fieldSep+userName+fieldSep+machine+fieldSep+program+fieldSep+cpuTimeInMs+fieldSep+elapsedTimeInMsPerexec+fieldSep+exec+fieldSep+cpuTimeInMsPerExec+fieldSep+sqlId+fieldSep+sqlText;
    			ddList.add(ddLine);
    		}
    		if(isFirstTime){
				isFirstTime = false;
				measureList.add(new Double(cpuPerExec));
    		}
    	   
		}catch (Exception e) {
			e.printStackTrace();
			measureList.add(new Double(-5));
			return ddList;
		}finally{
			closeRs(rs);
		}
		return ddList;
	}
	
	/**
	 * Ranks by elapsed time per execution and yields the fourth measure, in seconds. After the
	 * four session fields, its ten-field rows carry total elapsed seconds, total CPU seconds,
	 * executions and elapsed seconds per execution.
	 */
	private ArrayList getElapsedTime(Statement stmt) {
    	ResultSet rs = null;
    	boolean isFirstTime = true;
    	double cputime = 0.0;
    	double exec = 0.0;
    	double elapsedtime = 0.0;
    	double elapsedPerExec = 0.0;
    	String sid = "";
    	String userName = "";
    	String machine = "";
    	String program = "";
    	String sqlId = "";
    	String sqlText= "";
    	String cpuTimeInMsPerexec = "";
    	String elapsedTimeInMsPerexec = "";
    	String query = "select * from (select b.sid,b.USERNAME,b.machine,b.program,a.EXECUTIONS,a.CPU_TIME,a.ELAPSED_TIME,a.sql_id,a.sql_text, "
					+"(a.ELAPSED_TIME/a.EXECUTIONS) elapperexec from V$SQLAREA a,v$session b where a.sql_id=b.sql_id and Executions > 0 and ELAPSED_TIME > 0 and a.LAST_ACTIVE_TIME > to_date('"+last_exec_time+"','yyyy-mm-dd hh24:mi:ss')order by elapperexec desc)where rownum <= "+ddCount+"";
    	ArrayList ddList = new ArrayList();
		
		try {
			if(conn == null){
	    		System.out.println("OraWorkloadTest connection is null");	
				measureList.add(new Double(-5));
	    		return ddList;	
			}
    		if (stmt == null) {
				try{
		    		stmt = conn.createStatement();
		    	}catch (Exception e) {
					logToErrorFile("Error :", "OraWorkloadTest Failed to Create Statement reportingName :"+ reportingName +" Port :"+portNo + " SID :"+oraSid,e.toString());
					e.printStackTrace();
					measureList.add(new Double(-5));
					return ddList;
				}
			}
    		System.out.println("OraWorkloadTest before executing elapsed time query targetHost:"+targetHost+" CurrentTime:"+ new Date());
    		rs = stmt.executeQuery(query);
    		System.out.println("OraWorkloadTest after executing elapsed time query targetHost:"+targetHost+" CurrentTime:"+ new Date());
    		while(rs.next()){
    			sid = rs.getString(1);
    			userName = rs.getString(2);
    			machine = rs.getString(3);
    			program = rs.getString(4);
    			exec = rs.getDouble(5);
    			cputime = rs.getDouble(6);
    			elapsedtime = rs.getDouble(7);
    			sqlId = rs.getString(8);
    			sqlText = rs.getString(9);
    			elapsedPerExec = rs.getDouble(10);
    			if(userName == null || userName.trim().equalsIgnoreCase("null") || userName.trim().length() == 0){
					userName = "-";
				}
    			if(sid == null || sid.trim().equalsIgnoreCase("null") || sid.trim().length() == 0){
					sid = "-";
				}
    			if(program == null || program.trim().equalsIgnoreCase("null") || program.trim().length() == 0){
					program = "-";
				}
    			if(sqlId == null || sqlId.trim().equalsIgnoreCase("null") || sqlId.trim().length() == 0){
					sqlId = "-";
				}
    			// Elapsed values are converted with no sign check; the query's ELAPSED_TIME > 0
    			// filter keeps them positive. For example, 9,000,000 over 3 executions becomes 3.0
    			// s per execution.
    			elapsedPerExec = elapsedPerExec / (1000 *1000);
    			if(cputime>0){
					cputime = cputime / (1000 *1000);
				}
    			elapsedtime = elapsedtime / (1000 *1000);
    			String elapsedTimeInMsPerExecRounded = round(elapsedPerExec, 4);
    			cpuTimeInMsPerexec = round(cputime, 4);
    			elapsedTimeInMsPerexec = round(elapsedtime, 4);
    			if(isFirstTime){
    				isFirstTime = false;
    				measureList.add(new Double(elapsedPerExec));
    		}
    			// cpuTimeInMsPerexec holds total CPU seconds and elapsedTimeInMsPerexec holds
    			// total elapsed seconds; the rounded per-execution figure is the eighth field.
    			ddLine = sid+fieldSep+userName+fieldSep+machine+fieldSep+program+fieldSep+elapsedTimeInMsPerexec+fieldSep+cpuTimeInMsPerexec+fieldSep+exec+fieldSep+elapsedTimeInMsPerExecRounded+fieldSep+sqlId+fieldSep+sqlText;
    			ddList.add(ddLine);
    		}
    		if(isFirstTime){
				isFirstTime = false;
				measureList.add(new Double(elapsedPerExec));
    		}
    	   
		}catch (Exception e) {
			e.printStackTrace();
			measureList.add(new Double(-5));
			return ddList;
		}finally{
			closeRs(rs);
		}
		return ddList;
	}
	
	/**
	 * Replaces the four row lists and measureList with empty ones; the flags, version results and
	 * last_exec_time kept across cycles are left as they are.
	 */
	public void freeTest(){
    	disk_reads = new ArrayList();
    	buffer_gets = new ArrayList();
    	cpu_time = new ArrayList();
    	elapsed_time = new ArrayList(); 
    	  measureList = new ArrayList();
	}
	/**
	 * Exceptions from close are dropped, so a failed close does not propagate out of the finally
	 * blocks that call this.
	 */
	private void closeRs(ResultSet rs){
		try{
			if(rs!=null){
				rs.close();
				rs=null;
			}
		}catch (Exception e) {
		}
	}
	/**
	 * Catches Throwable as well, so even an Error from close is printed rather than thrown.
	 */
	private void closeStmt(Statement stmt){
		try{
			if(stmt!=null){
				stmt.close();
				stmt=null;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}catch (Throwable e) {
			e.printStackTrace();
		}
	}
	private void closeConn(Connection conn){
		try{
			if(conn!=null){
				conn.close();
				conn=null;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}catch (Throwable e) {
			e.printStackTrace();
		}
	}
	/**
	 * Runs one cycle from the command line with the given parameters and an empty Hashtable.
	 */
	public static void main(String[] args)
	{	
		new OraWorkloadTest(args).computeMeasures(new Hashtable());
	}
}
