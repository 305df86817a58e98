/*
 * Collects query statistics from SQL Azure databases and reports, per database, the largest
 * per-execution physical reads, logical reads, worker (CPU) time and elapsed time. For each
 * database name it runs one sys.dm_exec_query_stats query four times, each with a different filter
 * and sort, on a single Statement. Each of the four reader methods also turns its rows into
 * one-line detail records and stores them in its own table, keyed by database name; freeTest
 * empties these tables. The first database must report a version of 12.0 or above before any
 * database is queried.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SqlAzuQuryStTest extends AzureBase{

	/**
	 * Names of the databases to query, in order; the first one is also used for the version check.
	 */
	ArrayList dbList = null;
	/**
	 * Each of the four tables maps a database name to the detail lines built by one reader method;
	 * a reader stores an entry only when it found a positive maximum.
	 */
	Hashtable ddCpuTbl = new Hashtable(); 
	Hashtable ddElapsedTbl = new Hashtable();
	Hashtable ddPhyReadsTbl = new Hashtable();
	Hashtable ddLogicalReadsTbl = new Hashtable();
	/**
	 * While this is true, every pass looks up the version of the first database before querying.
	 */
	private boolean checkSqlAzureVersion=true;
	private int msgLogCounter = 0;
	/**
	 * Only ever set to true here, so once one check has passed, later passes go on even if a later
	 * lookup returns nothing.
	 */
	private boolean isValidSqlAzureVersion = false;

	public SqlAzuQuryStTest(String args[]) {
		super(args);
		setMeasureCount(measureCount);
		dbList = new ArrayList();
		// The result of getDBList replaces the empty list created on the line above.
		dbList = getDBList(isMultipleDB);
		needAgentlessDD=true;
	}
	/**
	 * Always runs a pass that records measures, with isMeasure set to true.
	 */
	public void computeMeasures(Hashtable hashtable){
		debugComputeMeasures(hashtable,true);
	}
	/**
	 * will free objects allocated in memory
	 * 
	 */
	public void freeTest(){
		ddCpuTbl = new Hashtable(); 
		ddElapsedTbl = new Hashtable();
		ddPhyReadsTbl = new Hashtable();
		ddLogicalReadsTbl = new Hashtable();
	}	
	
	/**
	 * Runs one pass: the version check first, then four queries per database. With isMeasure
	 * false, the maxima are computed and the detail tables filled, but addNewMeasure is not
	 * called.
	 */
	public void debugComputeMeasures(Hashtable htParam, boolean isMeasure)
	{
		// The trailing " and " is completed by one of the condition parts below, which adds a
		// positive filter and the sort for that measure. Times are divided by 1000000.0 to turn
		// microseconds into seconds. The time divisor is decimal, so 2500000 becomes 2.5; the
		// integer read and write divisions still truncate. Only statements executed in the last 5 minutes are counted.
		String query_stats_query = "select top 5 CONVERT(VARCHAR(23), getdate(), 121) curr_date,sql_handle, last_execution_time,"+
									"execution_count, last_physical_reads,(last_physical_reads/execution_count) physical_reads_per_exec,  "+
									"last_logical_reads,(last_logical_reads/execution_count) logical_reads_per_exec,(last_worker_time/1000000.0) last_worker_time_secs,"+
									"((last_worker_time/1000000.0)/execution_count)worker_time_per_exec,(last_elapsed_time/1000000.0)last_elapsed_time_secs,"+
									"((last_elapsed_time/1000000.0)/execution_count) elapsed_time_per_exec, last_logical_writes,(last_logical_writes/execution_count) logical_writes_per_sec,"+
									"SUBSTRING(qt.text,qs.statement_start_offset/2 +1, (CASE WHEN qs.statement_end_offset = -1  THEN LEN(CONVERT(nvarchar(max),  qt.text)) * 2 ELSE qs.statement_end_offset end -qs.statement_start_offset)/2) AS query_text "+
									"from sys.dm_exec_query_stats as qs CROSS APPLY  sys.dm_exec_sql_text(qs.sql_handle) AS qt "+
									"where last_execution_time > DateADD(mi, -5, Current_TimeStamp)"+
									" and ";
		
		// Each part completes the shared query. Because rows are sorted by the per-execution value
		// in descending order, "top 5" keeps the five highest rows for that measure.
		String logicalReadCondPart = "last_logical_reads > 0 order by logical_reads_per_exec desc";
        String physicalReadCondPart  = "last_physical_reads >0 order by physical_reads_per_exec desc";
        String elapsedTimeCondPart = "last_elapsed_time > 0 order by elapsed_time_per_exec desc";
		String cpuTimeCondPart = "last_worker_time > 0 order by worker_time_per_exec desc";
		Connection conn = null;
		Statement stmt = null;
		String dbName ="";
		try {
			if(checkSqlAzureVersion){
				// With no database name there is nothing to check the version on, so the pass ends
				// with an error log and no measure.
				if(dbList != null && dbList.size()>0){
					dbName = (String)dbList.get(0);
				}else{
					logToErrorFile("Error  :",entity,"Failed to find the SQL Azure version detail for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
					return;
				}
					 ArrayList sqlAzureVersionInfo = new ArrayList();
					 sqlAzureVersionInfo = getSqlAzureVersion(dbName,reportingName+":"+targetHost+":"+portNo);
	   
					 if(sqlAzureVersionInfo != null && sqlAzureVersionInfo.size() >0){						
						// The first element must be a Double, else a ClassCastException reaches
						// the outer catch and the default measure is added; 12.0 passes and 11.9
						// does not.
						if((Double)sqlAzureVersionInfo.get(0) >= 12.0){
							isValidSqlAzureVersion =  true;  //checking sql azure version is 12 or above					 
						}
					 }
						
					
			}
			
			if(!isValidSqlAzureVersion){
				// The notice is logged on the first failing pass and then on every fourth. A
				// counter of 0 logs and becomes 1; counters 1, 2 and 3 stay silent and rise to 4;
				// the fifth pass logs again and restarts at 1.
				if(msgLogCounter > 3 || msgLogCounter == 0){
					logToErrorFile("INFO",entity+" will run SQL AZURE VERSION 12 and above only ","targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
					msgLogCounter = 0;
				}
				msgLogCounter++;
				 return;			 
			}
	
		
			// Each database gets its own connection and Statement, and the finally below closes
			// both before the next database is opened.
			for(int i=0;i<dbList.size();i++){		
				try {
					dbName = (String)dbList.get(i);
                                        
                                        System.out.println(getSqlAzureVersion(dbName,reportingName+":"+targetHost+":"+portNo));
					conn = getSqlAzureConnection(dbName);
					if (conn == null) {
						logToErrorFile("ERROR:",entity," connection is null for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
						// A null connection skips to the next database, but on the last database
						// the method returns; the finally still runs.
						if(i!=dbList.size()-1)
							continue;
						return;
					}
					try {
						stmt = conn.createStatement();
					} catch (Exception e) {
						logToErrorFile("ERROR:",entity + " Failed to Create Statement targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance,e.toString());
						closeStmt(stmt);
						closeConn(conn);
						if(i!=dbList.size()-1)
							continue;
						return;
					}
					double maxPhyReads = 0;
					double maxLogReads = 0;
					double maxCpuTime = 0;
					double maxElapTime = 0;
					// The four readers share one Statement and run one after another, and each
					// closes its ResultSet before returning. A reader that fails returns -5, which
					// is passed on as that measure's value.
					maxPhyReads  			 =  getMaxPhysicRead(dbName,query_stats_query+physicalReadCondPart,stmt);
					maxLogReads 			 =  getMaxLogicRead(dbName,query_stats_query+logicalReadCondPart,stmt);
					maxCpuTime               =  getMaxCpuTime(dbName,query_stats_query+cpuTimeCondPart,stmt);
					maxElapTime              =  getMaxElapTime(dbName,query_stats_query+elapsedTimeCondPart,stmt);
					
					// Values go in a fixed order: physical reads, logical reads, CPU time, elapsed
					// time.
					ArrayList al=new ArrayList ();
	        		al.add(new Double(maxPhyReads));
	        		al.add(new Double(maxLogReads));
	        		al.add(new Double(maxCpuTime));
	        	    al.add(new Double(maxElapTime));
	        	    	        		
	        		if (isMeasure) {
						addNewMeasure(dbName,al);
					}
					
										
				} catch (Exception e) {
					// A failure for one database is logged, and the loop moves on to the next.
					logToErrorFile("Error :",entity + " computeMeasures targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance,e.toString());
					e.printStackTrace();
				}
				finally{
					closeStmt(stmt);
					closeConn(conn);
				}
			}
			
				       
			
		}catch (NumberFormatException numberformatexception) {
			// Only failures outside the per-database loop reach these handlers, for example during
			// the version check; both add the default measure instead.
			printOut("Error while parsing values from resultSet " + numberformatexception.getMessage().toString());
			addDefaultMeasure();
			return;
		} catch (Exception e) {
			e.printStackTrace();
			addDefaultMeasure();
		}
	}

	/**
	 * Returns the largest physical reads per execution among rows with a positive value, or 0 if
	 * there are none, and stores their detail lines under dbName. For rows with 0.4, 2.5 and 1.1
	 * it returns 2.5 and stores three lines. An entry is written only when the maximum is
	 * positive, so a database with no such rows keeps any older list until freeTest runs.
	 */
	private double getMaxPhysicRead(String dbName, String queryPR,
			Statement stmt) {
		double maxValue = 0;
		ResultSet rs = null;
		
		try {
			String currentTime = "";
			String lastExecutionTimeStr = "";
			String executionCount="";
			
			double lastPhysicalReads = 0.00;
			double physicalReadPerExec = 0.00;
			double lastLogicalWrites = 0.00;
			double logicalWritesPerSec = 0.00;
			String queryText = "";
			String ddLine 	 = "";
			
			rs = stmt.executeQuery(queryPR);
			ArrayList<String> physicalReadVec  = new ArrayList<String>();
			// result columns (1-based): 1 curr_date, 3 last_execution_time, 4 execution_count,
			// 5-6 physical reads, 7-8 logical reads, 9-10 worker time, 11-12 elapsed time,
			// 13-14 logical writes, 15 query_text
			while (rs.next()) { 
				
				currentTime = rs.getString(1);
				lastExecutionTimeStr = rs.getString(3);
				executionCount = rs.getString(4);
				lastPhysicalReads  =rs.getDouble(5);
				physicalReadPerExec = rs.getDouble(6);
				lastLogicalWrites = rs.getDouble(13);
				logicalWritesPerSec     = rs.getDouble(14);
				queryText = rs.getString(15);				
				
				// Rows at or below zero add no line and do not affect the maximum.
				if (physicalReadPerExec <= 0) { continue;}
				if(physicalReadPerExec >maxValue)
					maxValue  = physicalReadPerExec;
			    queryText = getCompleteText(queryText);

			    // Every detail line has fourteen fields: query text, last execution time, current
			    // time and execution count, then total and per-execution pairs for physical reads,
			    // logical reads, worker time, elapsed time and logical writes. This reader fills
			    // the physical-reads and writes pairs and puts "-" in the others.
			    ddLine = queryText + fieldSep+lastExecutionTimeStr+fieldSep+currentTime + fieldSep+executionCount+ 
	      				  fieldSep+lastPhysicalReads+fieldSep+physicalReadPerExec+
	      				  fieldSep+"-" + fieldSep+"-" + fieldSep+"-" + fieldSep+"-" + fieldSep+"-" +  
	      				  fieldSep+"-" + fieldSep+lastLogicalWrites + fieldSep+logicalWritesPerSec;
			    
	      	    System.out.println(entity + " >>getMaxPhysicRead:: ddLine=>" + ddLine);
	      	    physicalReadVec.add(ddLine);
	      	    
			}	
			if(maxValue > 0) ddPhyReadsTbl.put(dbName,physicalReadVec);
			

		} catch (Exception e) {
			logToErrorFile("Error :",entity + " getMaxPhysicRead targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance,e.toString());		
			return -5;
		} finally{
			closeRs(rs);
		}
		return maxValue;
	}
	/**
	 * Uses the same scheme as getMaxPhysicRead for logical reads per execution, read from columns
	 * 7 and 8, and returns -5 on any failure.
	 */
	private double getMaxLogicRead(String dbName, String queryLR,
			Statement stmt) {
		double maxValue = 0;
		ResultSet rs = null;
		
		try {
			String currentTime = "";
			String lastExecutionTimeStr = "";
			String executionCount="";
			
			double lastLogicalReads = 0.00;
			double logicalReadPerExec = 0.00;
			double lastLogicalWrites = 0.00;
			double logicalWritesPerSec = 0.00;
			String queryText = "";
			String ddLine 	 = "";
			ArrayList<String> logicalReadVec  = new ArrayList<String>();
			rs = stmt.executeQuery(queryLR);
			
			while (rs.next()) { 
				
				currentTime = rs.getString(1);
				lastExecutionTimeStr = rs.getString(3);
				executionCount = rs.getString(4);
				lastLogicalReads  =rs.getDouble(7);
				logicalReadPerExec = rs.getDouble(8);
				lastLogicalWrites = rs.getDouble(13);
				logicalWritesPerSec     = rs.getDouble(14);
				queryText 		= rs.getString(15);
				
				if (logicalReadPerExec <= 0) { continue;}
				if(logicalReadPerExec >maxValue)
					maxValue  = logicalReadPerExec;
				queryText = getCompleteText(queryText);

				// Fills the logical-reads and writes pairs of the fourteen-field line and puts "-"
				// in the rest.
				ddLine = queryText +fieldSep+lastExecutionTimeStr+fieldSep+currentTime+fieldSep+executionCount+fieldSep+"-"+fieldSep
	      				  +"-"+fieldSep+lastLogicalReads+fieldSep+logicalReadPerExec+
	      				  fieldSep+"-" + fieldSep+"-" + fieldSep+"-" + fieldSep+"-" +
	      				  fieldSep+lastLogicalWrites + fieldSep+logicalWritesPerSec;
				
	      	    System.out.println(entity + " >>getMaxLogicRead:: ddLine=>" + ddLine);
	      	    logicalReadVec.add(ddLine);
			
			}	
			if(maxValue > 0)
				ddLogicalReadsTbl.put(dbName,logicalReadVec);

		} catch (Exception e) {
			logToErrorFile("Error :",entity + " getMaxLogicRead targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance,e.toString());
			return -5;
		} finally{
			closeRs(rs);
		}
		return maxValue;
	}
	/**
	 * Uses the same scheme for worker time per execution in seconds, read from columns 9 and 10.
	 */
	private double getMaxCpuTime(String dbName, String queryCT,
			Statement stmt) {
		double maxValue = 0;
		ResultSet rs = null;
		String currentTime = "";
		String lastExecutionTimeStr = "";
		String executionCount="";
		double exeTimePerExec = 0.00;
		double exeTimeSecs    = 0.00;
		String queryText = "";
		String ddLine 	 = "";
		ArrayList<String> maxCpuTimeVec  = new ArrayList<String>();
		try {
			rs = stmt.executeQuery(queryCT);
			
			while (rs.next()) { 
				
				currentTime = rs.getString(1);
				lastExecutionTimeStr = rs.getString(3);
				executionCount = rs.getString(4);
				exeTimeSecs  =rs.getDouble(9);
				exeTimePerExec = rs.getDouble(10);
				// Columns 13 and 14 are read but their values are not kept, so the writes pair is
				// "-" in these lines.
				rs.getDouble(13);
				rs.getDouble(14);
				queryText = rs.getString(15);
				if (exeTimePerExec <= 0) { continue;}
				if(exeTimePerExec >maxValue)
					maxValue  = exeTimePerExec ;
				queryText = getCompleteText(queryText);

				ddLine = queryText + fieldSep+lastExecutionTimeStr+fieldSep+currentTime+fieldSep+executionCount+
						fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+
						fieldSep+exeTimeSecs+fieldSep+exeTimePerExec+fieldSep
						+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-";
				
				
	      	    System.out.println(entity + " >>getMaxCpuTime:: ddLine=>" + ddLine);
	      	    maxCpuTimeVec.add(ddLine);
	      	    
			
			}	
			if(maxValue > 0)
				ddCpuTbl.put(dbName,maxCpuTimeVec);

		} catch (Exception e) {
			logToErrorFile("Error :",entity + " getMaxCpuTime targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance,e.toString());
			return -5;
		} finally{
			closeRs(rs);
		}
		return maxValue;
	}
	/**
	 * Uses the same scheme for elapsed time per execution in seconds, read from columns 11 and 12.
	 */
	private double getMaxElapTime(String dbName, String queryET,
			Statement stmt) {
		double maxValue = 0;
		ResultSet rs = null;
		String currentTime = "";
		String lastExecutionTimeStr = "";
		String executionCount="";
		double exeTimePerExec = 0.00;
		double exeTimeSecs    = 0.00;
		String queryText = "";
		String ddLine 	 = "";
		ArrayList<String> maxElapTime  = new ArrayList<String>();
		try {
			
			rs = stmt.executeQuery(queryET);
			
			while (rs.next()) { 
				
				currentTime = rs.getString(1);
				lastExecutionTimeStr = rs.getString(3);
				executionCount = rs.getString(4);
				exeTimeSecs  =rs.getDouble(11);
				exeTimePerExec = rs.getDouble(12);
				queryText = rs.getString(15);
				if (exeTimePerExec <= 0) { continue;}
				if(exeTimePerExec >maxValue)
					maxValue  = exeTimePerExec ;
				
				queryText = getCompleteText(queryText);

				// Fills only the elapsed-time pair of the fourteen-field line.
				ddLine = queryText + fieldSep+lastExecutionTimeStr+fieldSep+currentTime+fieldSep+executionCount+
							fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+
				  fieldSep+"-" +fieldSep+"-"+fieldSep+exeTimeSecs+fieldSep+exeTimePerExec + fieldSep+
				  "-" +fieldSep+"-";
				
				
	      	    System.out.println(entity + " >>getMaxElapTime:: ddLine=>" + ddLine);
	      	    maxElapTime.add(ddLine);
	      	    
			}	
			if(maxValue > 0)
				ddElapsedTbl.put(dbName,maxElapTime);

		} catch (Exception e) {
			logToErrorFile("Error :",entity + " getMaxElapTime targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance,e.toString());
			return -5;
		} finally{
			closeRs(rs);
		}
		return maxValue;
	}
	
	/**
	 * Turns multi-line query text into one line by splitting on newlines, trimming each piece and
	 * joining the pieces with one space, so "SELECT a\n  FROM t" becomes "SELECT a FROM t".
	 * Trimming also removes a trailing carriage return. Null or empty text gives "-", the same
	 * placeholder used for empty fields.
	 */
	private String getCompleteText(String queryText) {
		String complateText = "";
		if (queryText != null && queryText.length() > 0) {
			StringBuffer tempSb = new StringBuffer();
			StringTokenizer qSplt = new StringTokenizer(queryText, "\n");
			while(qSplt.hasMoreTokens()) {
				tempSb.append(qSplt.nextToken().trim());
			
				if (qSplt.hasMoreTokens()) {
					tempSb.append(" ");
				}
			}
			complateText = tempSb.toString();
		} else {
			complateText =  "-";
		}
		return complateText;
	}

	/**
	 * Runs one pass with an empty parameter table and isMeasure false, so detail lines are built
	 * and printed, but no measure is added.
	 */
	public static void main(String arg[]){
		Hashtable serverDetail = new Hashtable();
		SqlAzuQuryStTest obj = new SqlAzuQuryStTest(arg);
		obj.debugComputeMeasures(serverDetail, false);
		
	}
}
