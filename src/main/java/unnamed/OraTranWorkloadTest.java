/*
 * Samples cumulative Oracle counters from v$sysstat on each call and reports twelve of them as
 * per-transaction values over the interval since the previous successful call. The constructor
 * resolves the connection parameters. computeMeasures runs a version and Data Guard probe until it
 * succeeds, skips the cycle for a standby that is only mounted, then connects and reads thirteen
 * counters through executeQry. It turns them into deltas with getDiff against prevList, divides by
 * the commit-plus-rollback delta and hands the list to addNewMeasure. prevList and isFirstTime
 * carry state between calls, so the first call emits only -5 placeholders.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class OraTranWorkloadTest extends GenericTest{
	
	/**
	 * Taken from the "info" parameter, falling back to "oracle_sid"; left empty when absent or
	 * "NULL"/"none".
	 */
	private String oraSid="";
	private String username="";
	private String password="";
	/**
	 * Shared with executeQry, which reads this field rather than taking a connection argument; it
	 * is replaced on every call.
	 */
	private Connection conn = null;		
	private double defValue=-1;	
	/**
	 * Stays true until a cycle gets as far as reading counters; that cycle only seeds prevList.
	 */
	private boolean isFirstTime = true;	
	/**
	 * Raw counter values from the last completed cycle, in query order: index 0 is redo size
	 * through index 12, the transaction total, so it holds one more entry than the output.
	 */
	ArrayList prevList= new ArrayList();
	private boolean isOracle12c = false;
	private boolean isCDB = false;
	private boolean isMultitenantDb = false;
	private boolean isDataguardEnabled = false;
	/**
	 * Cleared only once the version detail is found, so both the Data Guard check and the version
	 * lookup repeat on every call until then.
	 */
	private boolean isInitCheckNeeded = true;
	/**
	 * When true, setSid is never called with the resolved SID.
	 */
	public boolean isOracleOnCloud = false;
	
	public OraTranWorkloadTest(String args[]){
		
		super(args);			
		// Twelve entries, one per reported ratio; the transaction total is used only as the
		// divisor and is not emitted.
		setMeasureCount(12);
		this.username=getValueForParam("user") ;
	   	this.password=getValueForParam("password");
	   	this.oraSid=getValueForParam("info");
		this.oraSid=getValueForParam("info");
		// The fallback applies only when "info" is absent, not when it is the string "NULL".
		if(this.oraSid == null){
			this.oraSid=getValueForParam("oracle_sid");
		}
		String isCloudStr = getValueForParam("cloud_hosted"); 
		// The strings "NULL" and "none", in any letter case, are treated like a missing value.
		if(this.username == null || this.username.equalsIgnoreCase("NULL") || this.username.equalsIgnoreCase("none")){
			this.username="";	   		
	   	}	   
	   	if(this.password == null || this.password.equalsIgnoreCase("NULL")  || this.password.equalsIgnoreCase("none")){
	   		this.password="";	   		
	   	}	   
	   	if(this.oraSid == null || this.oraSid.equalsIgnoreCase("NULL")  || this.oraSid.equalsIgnoreCase("none") ){
	   		this.oraSid="";
	   	}
	   	// Only "true", "yes" or "y", trimmed and case-insensitive, mark the target as cloud
	   	// hosted; anything else, including absence, leaves it false.
	   	if(isCloudStr != null && (isCloudStr.trim().equalsIgnoreCase("true") || isCloudStr.trim().equalsIgnoreCase("yes") || isCloudStr.trim().equalsIgnoreCase("y"))){
			isOracleOnCloud = true;
		}
	   	if(!isOracleOnCloud){
	   		setSid(this.oraSid);	   	
		}
		isNewDynamicInfoTest = true;		
		if(isPassive){
			this.defValue=-5;			
		}
	}

	@Override
	public void computeMeasures(Hashtable srcInfoHashTab) {	
		
		if(isInitCheckNeeded){			
			isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity, targetHost, portNo, oraSid, username, password, debug, reportingName);
			ArrayList oraVerAndMode = new ArrayList();
			// The detail list is keyed by reportingName:SID and is expected to hold the major
			// version as an Integer at index 0, then "true"/"false" strings for container database
			// at 1 and multitenant at 2.
			oraVerAndMode=ConnectionManager.getOracleVersionDetail(reportingName+":"+this.oraSid);			
			if(oraVerAndMode != null && oraVerAndMode.size() > 2){
				int oraVer=((Integer)oraVerAndMode.get(0)).intValue() ;
				String isCDBStr =(String)oraVerAndMode.get(1);
				if(isCDBStr.equalsIgnoreCase("true")){
					isCDB = true;
				}
			
				String multitenantDb =(String)oraVerAndMode.get(2);
				// The multitenant flag is honoured only for version 12 or later.
				if(oraVer >= 12){
					isOracle12c = true;
					if(multitenantDb.equalsIgnoreCase("true")){
						isMultitenantDb = true;
					}
				}
				isInitCheckNeeded = false;
			}
			else{
				logToErrorFile("Error  :",entity,"Failed to find the Oracle version detail for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+this.portNo+" SID :"+this.oraSid);    		//No I18N	
			}			
		}
		
		// Each early return below emits nothing and leaves prevList untouched, so the next delta
		// spans the skipped interval as well.
		if(isDataguardEnabled){					
			Hashtable ht = ConnectionManager.getDataGuardStatus(entity, targetHost, portNo, oraSid, username, password, debug, reportingName);
			if(ht == null || ht.size() == 0){				
				return;
			}else{
				ArrayList dblogApplySnapshot = (ArrayList)ht.get(reportingName+":"+oraSid);
				if(dblogApplySnapshot == null || dblogApplySnapshot.size() <= 0){
					return;
				}
				// Index 2 of the snapshot is the database role and index 3 the open mode.
				String database_role = (String)dblogApplySnapshot.get(2);	
				String open_mode = (String)dblogApplySnapshot.get(3);	
				// a standby database that is only mounted cannot be queried
				if(!(database_role.equalsIgnoreCase("PRIMARY")) && open_mode.equalsIgnoreCase("MOUNTED")){						
					return;
				}
				
			}
		}

		Statement stmt=null;
		String sql="";
		ArrayList output = new ArrayList();
		
		// Each query yields a single cumulative counter; the workarea value is divided by 1024
		// inside the SQL itself.
		String redo_size_str="select value redo_size_bytes from v$sysstat where name='redo size'";
		String logical_reads_str="select value logical_reads_count from v$sysstat where name='session logical reads'";		
		String block_changes_str="select value block_changes_count from v$sysstat where name='db block changes'";
		String physical_reads_str="select value physical_reads_count from v$sysstat where name='physical reads'";
		String physical_writes_str="select value physical_writes_count from v$sysstat where name='physical writes'";
		String user_calls_str="select value user_calls_count from v$sysstat where name='user calls'";
		String parse_str="select value parse_count from v$sysstat where name='parse count (total)'";
		String hard_parse_str="select value hard_parse_count from v$sysstat where name ='parse count (hard)'";
		String workarea_mem_str="select value/1024 WA_memory_MB from v$sysstat where name='workarea memory allocated'";
		String logon_str="select value as count_in_number from v$sysstat where lower(name) ='logons cumulative'"; 
		String execute_str="select value execute_count from v$sysstat where name='execute count'";
		String rollbacks_str="select value transaction_rollbacks_count from v$sysstat where name='transaction rollbacks'";
		// The divisor for every ratio: user commits plus transaction rollbacks.
		String txn_str = "select sum(value) from v$sysstat where NAME in ('user commits','transaction rollbacks')"; //No I18N
		
		try{
			try {				    	
				// A multitenant database that is not the container is reached through a service
				// connection; every other case uses the SID connection.
				if(isMultitenantDb && !isCDB){				    	
					System.out.println("OraTranWorkloadTest before getting connection targetHost:"+targetHost+" CurrentTime:"+ (new Date()));
					conn = ConnectionManager.getOraServiceConn(entity, targetHost, portNo, oraSid, username, password, debug);				    	
				}else{				    	
					System.out.println("OraTranWorkloadTest before getting connection targetHost:"+targetHost+" CurrentTime:"+ (new Date()));
					conn = ConnectionManager.getConnection(entity, targetHost, portNo, oraSid, username, password, debug);				    	
				}			    	
			} catch(Exception e) { 		
				e.printStackTrace();
				logToErrorFile("[OraTranWorkloadTest] compute Measure()","failed to connect database targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+this.portNo+" SID :"+this.oraSid,e.toString());		//No I18N
				 return;
			}
			    	
			if (conn==null){
				System.out.println("OraTranWorkloadTest Connection is null targetHost:"+targetHost+" CurrentTime:"+ (new Date()));
				logToErrorFile("Error  :",entity,"Connection is null targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+this.portNo+" SID :"+this.oraSid);    		//No I18N	
				return;		
			}
			try {
				stmt = conn.createStatement();			    	
			} catch (Exception e) {			
				logToErrorFile("Error :","OraTranWorkloadTest Failed to Create Statement targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+this.portNo+" SID :"+this.oraSid,e.toString());  //No I18N
				e.printStackTrace();			    	
				closeConn(conn);
	         	return;			
			}
			    	
			// Every read yields -5 when its query fails or returns no row, and that marker flows
			// into getDiff.
			double redo_size = executeQry(stmt, redo_size_str);
			double logical_reads =  executeQry(stmt, logical_reads_str);
			double block_change = executeQry(stmt, block_changes_str);
			double physical_read =  executeQry(stmt, physical_reads_str);
			double physical_write =  executeQry(stmt, physical_writes_str);
			double user_call =  executeQry(stmt, user_calls_str);
			double parse =  executeQry(stmt, parse_str);
			double hard_parse =  executeQry(stmt, hard_parse_str);
			double workarea =  executeQry(stmt, workarea_mem_str);
			double logon =  executeQry(stmt, logon_str);
			double execute =  executeQry(stmt, execute_str);
			double rollback =  executeQry(stmt, rollbacks_str);
			double transaction =  executeQry(stmt, txn_str);	
			
			// No baseline exists yet, so all measureCount entries are -5; prevList is still filled
			// below, letting the next call compute deltas.
			if(isFirstTime){
				isFirstTime = false;
				// ----------------Initialize first fetch parameters----------------//			
				output =new ArrayList();
				for(int i=0;i<measureCount;i++){
					
					output.add(new Double(-5.0));
				}	
			}else if(prevList != null && prevList.size() > 0){				
				// These index reads must stay in step with the order in which prevList is filled
				// at the end of the cycle.
				double p_redo_size = (Double)prevList.get(0);
				double p_logical_read = (Double)prevList.get(1);
				double p_block_change = (Double)prevList.get(2);			   	    
				double p_physical_read = (Double)prevList.get(3);
				double p_physical_write = (Double)prevList.get(4);
				double p_user_call = (Double)prevList.get(5);
				double p_parse = (Double)prevList.get(6);
				double p_hard_parse = (Double)prevList.get(7);
				double p_workarea = (Double)prevList.get(8);
				double p_logon = (Double)prevList.get(9);
				double p_execute = (Double)prevList.get(10);
				double p_rollbacks =  (Double)prevList.get(11);
				double p_transaction = (Double)prevList.get(12);
				
				// getDiff returns -5 if either sample is negative; otherwise current minus
				// previous, which goes negative if a counter was reset.
				double redo_size_diff = getDiff(redo_size, p_redo_size);
				double logical_reads_diff = getDiff(logical_reads, p_logical_read);
				double block_change_diff = getDiff(block_change, p_block_change);
				double physical_read_diff = getDiff(physical_read, p_physical_read);
				double physical_write_diff = getDiff(physical_write, p_physical_write);
				double user_call_diff = getDiff(user_call, p_user_call);
				double parse_diff = getDiff(parse, p_parse);
				double hard_parse_diff = getDiff(hard_parse, p_hard_parse);
				double workarea_diff = getDiff(workarea, p_workarea);
				double logon_diff = getDiff(logon, p_logon);
				double execute_diff = getDiff(execute, p_execute);
				double rollback_diff = getDiff(rollback, p_rollbacks);
				double transaction_diff = getDiff(transaction, p_transaction);
			    
				
				// Bytes to megabytes: a delta of 10485760 becomes 10.0.
				if(redo_size_diff > 0) { 
					redo_size_diff = redo_size_diff/(1024*1024); 
				}

				double redo_size_txn = 0;
				double logical_reads_txn = 0;
				double block_change_txn = 0;
				double physical_read_txn = 0;
				double physical_write_txn = 0;
				double user_call_txn = 0;
				double parse_txn = 0;
				double hard_parse_txn = 0;
				double workarea_txn = 0;
				double logon_txn = 0;
				double execute_txn = 0;
				double rollback_txn = 0;
			    
			   	// Example: a redo delta of 10 MB, 5000 logical reads and a transaction delta of 50
			   	// give 0.2 MB and 100 reads per transaction. With no transactions, or a -5
			   	// divisor, every ratio stays 0.
			   	if (transaction_diff > 0) {
			   		redo_size_txn = redo_size_diff / transaction_diff;
			   		logical_reads_txn = logical_reads_diff / transaction_diff;
			   		block_change_txn = block_change_diff / transaction_diff;
			   		physical_read_txn = physical_read_diff / transaction_diff;
			   		physical_write_txn = physical_write_diff / transaction_diff;
			   		user_call_txn = user_call_diff / transaction_diff;
			   		parse_txn = parse_diff / transaction_diff;
			   		hard_parse_txn = hard_parse_diff / transaction_diff;
			   		workarea_txn = workarea_diff / transaction_diff;
			   		logon_txn = logon_diff / transaction_diff;
			   		execute_txn = execute_diff / transaction_diff;	
			   		rollback_txn = rollback_diff / transaction_diff;	
			   	}					
				
				// A negative ratio, caused by a -5 delta or a counter reset, is reported as -5
				// rather than as a negative rate.
				redo_size_txn = redo_size_txn<0 ? -5 : redo_size_txn;
				logical_reads_txn = logical_reads_txn<0 ? -5 : logical_reads_txn;
				block_change_txn = block_change_txn<0 ? -5 : block_change_txn;
				physical_read_txn = physical_read_txn<0 ? -5 : physical_read_txn;
				physical_write_txn = physical_write_txn<0 ? -5 : physical_write_txn;
				user_call_txn = user_call_txn<0 ? -5 : user_call_txn;
				parse_txn = parse_txn<0 ? -5 : parse_txn;
				hard_parse_txn = hard_parse_txn<0 ? -5 : hard_parse_txn;
				workarea_txn = workarea_txn<0 ? -5 : workarea_txn;
				logon_txn = logon_txn<0 ? -5 : logon_txn;
				execute_txn = execute_txn<0 ? -5 : execute_txn;
				rollback_txn = rollback_txn<0 ? -5 : rollback_txn;
			    
			   
				// The order of these twelve adds fixes each measure's position.
				output =new ArrayList();
				// ----------------Metric 1,2,3,4 corresponding values-----------------// 
				output.add(new Double(redo_size_txn));
				output.add(new Double(logical_reads_txn));
				output.add(new Double(block_change_txn));
				output.add(new Double(physical_read_txn));
			    
				// ----------------Metric 5,6,7,8 corresponding values-----------------//
				output.add(new Double(physical_write_txn));
				output.add(new Double(user_call_txn));
				output.add(new Double( parse_txn));
				output.add(new Double( hard_parse_txn));
			    
				// ----------------Metric 9,10,11,12 corresponding values-----------------//  
				output.add(new Double(workarea_txn));
				output.add(new Double(logon_txn));
				output.add(new Double(execute_txn));
				output.add(new Double(rollback_txn));
			    	
			}else{
				
				// Reached after the first cycle whenever prevList holds nothing, again yielding
				// only placeholders.
				output =new ArrayList();
				for(int i=0;i<measureCount;i++){
					
					output.add(new Double(-5.0));
				}	
			}
			
			addNewMeasure(output);
			
			// The baseline is the raw counters, not the deltas, and is stored even when some of
			// them are -5.
			prevList = new ArrayList();
			// ----------------Metric values Previous cycle -----------------//
			prevList.add(new Double(redo_size));
			prevList.add(new Double(logical_reads));
			prevList.add(new Double(block_change));
			prevList.add(new Double(physical_read));
			prevList.add(new Double(physical_write));
			prevList.add(new Double(user_call));
			prevList.add(new Double(parse));
			prevList.add(new Double(hard_parse));
			prevList.add(new Double(workarea));
			prevList.add(new Double(logon));
			prevList.add(new Double(execute));
			prevList.add(new Double(rollback));
			prevList.add(new Double(transaction));
			
			// They are closed again in finally; calling close on an already closed JDBC statement
			// or connection has no effect.
			closeStmt(stmt);
		 	closeConn(conn);
			
		} catch (Exception e) {		
			 e.printStackTrace();
			 logToErrorFile("Error  :",entity+" ComputeMeasures() exception while uploading targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+this.portNo+" SID :"+this.oraSid,e.toString());  //No I18N
			 return;
		}finally{
		 closeStmt(stmt);
		 closeConn(conn);
		}		
	}
	
	/**
	 * Runs qryStr and returns the first column of the last row, or -5 when there is no row, conn
	 * is null, or any exception occurs. If stmtss is null, a statement is created from the conn
	 * field.
	 */
	private double executeQry(Statement stmtss, String qryStr){
		ResultSet rs = null;
		double rsValue = -5;
		try{
			if (conn==null){
				System.out.println("OraTranWorkloadTest Connection is null targetHost:"+targetHost+" CurrentTime:"+ (new Date()));
				logToErrorFile("Error  :",entity," executeQry() Connection is null targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+this.portNo+" SID :"+this.oraSid);    		//No I18N	
				return rsValue;		
			}
			if (stmtss==null){
				try {
						stmtss = conn.createStatement();			    	
					} catch (Exception e) {			
						logToErrorFile("Error :","OraTranWorkloadTest executeQry() Failed to Create Statement targetHost:"+targetHost+"  reportingName :"+reportingName+" Port :"+this.portNo+" SID :"+this.oraSid,e.toString());  //No I18N
						e.printStackTrace();			    			     			        
			         	return rsValue;			
					}
			}			
			rs = stmtss.executeQuery(qryStr);
			// The loop keeps only the last row's value; each query here targets one statistic.
			while(rs.next()){
				rsValue = rs.getDouble(1);
			}
						
			closeRs(rs);	
		}catch(Exception e){
			logToErrorFile("Error  :",entity+" executeQry() targetHost:"+targetHost+"  reportingName :"+reportingName+" Port :"+this.portNo+" SID :"+this.oraSid,e.toString());  //No I18N
			e.printStackTrace();
		}finally{
			closeRs(rs);
		}
		
		return rsValue;
	}
	
	
	/**
	 * A negative argument is the failed-read marker, so the result is -5 instead of a difference.
	 */
	private double getDiff(double current_diff, double prev_diff){
		double diff = -5;
		if(current_diff >= 0 && prev_diff >= 0){
			diff = current_diff - prev_diff;
		}		    		
		return diff;
	}
	
	private void closeRs(ResultSet rs){
		try{	
	        	if(rs!=null){
				rs.close();
				rs = null;
			}   	
        	}catch(Exception e){
           
	        }   		
	}
	
	private void closeStmt(Statement stmt){
		try{	
		     	if(stmt!=null){
				stmt.close();
				stmt = null;
				}
			  	
  		} catch(Exception e){ 
			e.printStackTrace();
		}catch(Throwable ex){
			ex.printStackTrace();
		}   		
	}
		
	private void closeConn(Connection conns){
		try{				
			if(conns!=null){						
				conns.close();
				conns = null;
			}
				
		} catch(Exception e){ 
			e.printStackTrace();
		}catch(Throwable ex){
			ex.printStackTrace();
		}   		
	}

	/**
	 * Two calls two seconds apart: the first only seeds the baseline, the second produces
	 * per-transaction values.
	 */
	public static void main(String s[])
	{
		OraTranWorkloadTest test = new OraTranWorkloadTest(s);
		test.computeMeasures(new Hashtable());
		
		try{
			Thread.sleep(2000);
		}catch(InterruptedException e){
		
		}
		test.computeMeasures(new Hashtable());
	}
}
