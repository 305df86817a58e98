/*
 * Collects statement statistics for each online user database on a SQL Server instance and
 * reports, per database, the average and maximum per-execution elapsed time in seconds of
 * statements that have an active request and exceed a configured average. The constructor
 * normalizes the parameters, builds the SQL text and sets up connection options. computeMeasures
 * checks the server version once, lists the databases, seeds zeroed measures and then runs the
 * statistics query, adding up the rows per database. It maps each database name to an info name
 * that stays the same across calls, using infoCaseList and infoCaseHash, which persist on the
 * instance. It then calls addNewMeasure and fills longRunDDHash, which MsSqlLongRunQryTest_DD
 * reads to emit detail lines.
 */
package unnamed;

import com.eg.IPV6Helper;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

public class MsSqlLongRunQryTest extends GenericTest
{
	
	/**
	 * Two values are sent per info to addNewMeasure: the average elapsed time and then the
	 * maximum.
	 */
	private static final int i_measureCount = 2;	
	/**
	 * Maps each info name passed to addNewMeasure to its list of separator-joined detail lines,
	 * read by MsSqlLongRunQryTest_DD; entries are only replaced or added here until freeTest swaps
	 * in a new table.
	 */
	public Hashtable longRunDDHash  = new Hashtable();
	 
	private String user = new String("");
	private String passwd = new String("");
	private String instance = new String(""); 
	private String domain = new String("");	
	private String ssl = "false";
	private String recordsCount = "";
	private String avgElapsedPerExec = "";
	/**
	 * Threshold in microseconds for the SQL filter; the default 1000000 is one second and is kept
	 * when the parameter is missing, "none" or not a number.
	 */
	public String avgElapsedExec = "1000000";

	private boolean isvalidTest = false;
	private boolean validCheckDone = false;
	
	/**
	 * Shared by all instances and loaded once under the sync0 lock in the constructor; it joins
	 * the fields of each detail line.
	 */
	private static String fieldSep = new String(""); 
	private static String sync0 = new String("x");
	
	ArrayList excludeInfo;
	
	String s_query1 = "";
	String s_query2 = "";
	String s_query3 = "";
	StringBuffer  sb_query = null;
	private boolean isNTLMv2 = false;
	public String useoption = "";
    private boolean firstTime = true;
    private Properties infoProperties = null;
    private boolean isMessageLogged = false;
	
    private int timeoutSecs = 120;
    
    private Hashtable infoCaseHash = new Hashtable();
	private ArrayList infoCaseList = new ArrayList();
    

	/**
	 * Each optional text parameter given as null, "NULL" or "none" falls back to empty, or to 10
	 * rows or 120 seconds, before any query text is built.
	 */
	public MsSqlLongRunQryTest(String[] args ){
		super(args ) ;		
        setMeasureCount(i_measureCount);
        
		user = getValueForParam("user");
		passwd = getValueForParam("password");
        instance = getValueForParam("instance");
        domain = getValueForParam("domain");        
        ssl = getValueForParam("ssl");
        recordsCount = getValueForParam("top_n_query");
        avgElapsedPerExec = getValueForParam("avg_elapsed_per_exec");
        
        if((avgElapsedPerExec != null) && (!avgElapsedPerExec.equalsIgnoreCase("none"))){
        	try{
        		// The parameter is in seconds and the DMV columns are in microseconds, e.g. "2.5"
        		// becomes 2.5 * 1000000 = 2500000, which is passed to round with 4.
        		avgElapsedExec = round(Double.parseDouble(avgElapsedPerExec)*1000000,4);
        	}catch(NumberFormatException e){
        		avgElapsedExec = "1000000";
        		e.printStackTrace();
        	}
        }
        
        String excludeInfoStr = getValueForParam("exclude_info");
        if((excludeInfoStr != null) && (excludeInfoStr.length() >0) && (!excludeInfoStr.equalsIgnoreCase("none"))){
			try{
				// Names are trimmed and upper-cased, e.g. "Sales, hr" gives SALES and HR, so
				// matching against the upper-cased database names ignores case; excludeInfo stays
				// null when no usable list is given.
				StringTokenizer strTok = new StringTokenizer(excludeInfoStr , ",");
				excludeInfo = new ArrayList();
				while(strTok.countTokens() > 0){
					String exDbName = strTok.nextToken().trim().toUpperCase();
					excludeInfo.add(exDbName);
				}//end of while						
			}catch(Exception e){
				logToErrorFile("Error :" ," MsSqlQueryWaitTest StringTokenizer " , e.toString());
				e.printStackTrace();
			}
		}
        
        String isntlmv2str = getValueForParam("isntlmv2");
        // Only true, yes or y, in any case and after trimming, turn NTLMv2 on.
        if((isntlmv2str != null) && (isntlmv2str.trim().equalsIgnoreCase("true") || isntlmv2str.trim().equalsIgnoreCase("yes") || isntlmv2str.trim().equalsIgnoreCase("y"))){
			isNTLMv2 = true;
		}else{
			isNTLMv2= false;
		}
        
        if (ssl != null){
            // y and yes become "true"; any other value, including null, is passed on as given.
            if (ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes")){
                ssl = "true" ;
            }
        }  
        
        if (user == null || user.equalsIgnoreCase("NULL")  ||  user.equalsIgnoreCase("none") ) {
			user = "";
		}        
        if (passwd == null || passwd.equalsIgnoreCase("NULL")  ||  passwd.equalsIgnoreCase("none") ) {
			passwd = "";
		}        
        if (instance == null || instance.equalsIgnoreCase("NULL")  ||  instance.equalsIgnoreCase("none") ) {
			instance = "";
		} 
        if (domain == null || domain.equalsIgnoreCase("NULL")  ||  domain.equalsIgnoreCase("none") ) {
			domain = "";
		}
        if(recordsCount == null || recordsCount.equalsIgnoreCase("NULL") || recordsCount.equalsIgnoreCase("none")){
			recordsCount = "10";
		}
        
        String timeoutStr = getValueForParam("timeout(seconds)");
        if(timeoutStr == null || timeoutStr.equalsIgnoreCase("NULL") || timeoutStr.equalsIgnoreCase("none")){
			timeoutStr = "120";
		}
        try{
        	timeoutSecs = Integer.parseInt(timeoutStr);
        }catch(Exception e){
        	timeoutSecs = 120;
        }
       
		// state=0 keeps only ONLINE databases, and the named system and report databases are left
		// out from the start.
		s_query1 = "select name,database_id from sys.databases where name not in ('master','tempdb','model','msdb','ReportServer','ReportServerTempDB') and state=0";
		
        sb_query = new StringBuffer();      
        sb_query.append("select * from ( select db_name(er.database_id) as dbname,");
        sb_query.append("er.database_id as dbid,er.session_id as session,");
        sb_query.append("es.login_name as login,");
        sb_query.append("es.host_name+'/'+ec.client_net_address as hostname,");
        sb_query.append("es.program_name as program,");
        sb_query.append("es.client_interface_name as client,");
        sb_query.append("qs.sql_handle as sql_handle,");
        sb_query.append("qs.execution_count as exec_count ,");
        sb_query.append("qs.total_elapsed_time as total_elapsed_time_MicSec,");
        sb_query.append("qs.total_physical_reads/execution_count AS Avg_Phy_Reads ,");        
        sb_query.append("qs.total_logical_reads/execution_count AS Avg_Logical_Reads,");
        sb_query.append("qs.total_logical_writes/execution_count AS Avg_Logical_Writes,");
        sb_query.append("qs.total_worker_time/execution_count AS Avg_CPU_Time_MicSec,");
        sb_query.append("qs.total_elapsed_time / execution_count as Avg_Elapsed_Time_MicSec,");
        sb_query.append("qs.last_execution_time AS last_execution_time, ");
		// The offsets are byte positions in nvarchar text, so they are halved; e.g. start 100 and
		// end 200 give SUBSTRING(text, 51, 51), and an end of -1 runs to the end of the text.
		sb_query.append("SUBSTRING(st.text, (qs.statement_start_offset/2) + 1,");
		sb_query.append("((CASE qs.statement_end_offset WHEN -1 THEN DATALENGTH(st.text)");
		sb_query.append(" ELSE qs.statement_end_offset END - qs.statement_start_offset)/2) + 1) AS statement_text ");
				
		sb_query.append("FROM ");
		// Joining on sql_handle keeps only statistics whose handle also has a request running now,
		// and the session and connection joins add the login, host and address.
		sb_query.append("sys.dm_exec_query_stats AS qs inner join sys.dm_exec_requests as er on er.sql_handle = qs.sql_handle ");
		sb_query.append(" join sys.dm_exec_sessions as es on es.session_id= er.session_id join sys.dm_exec_connections ec");
		sb_query.append(" on ec.session_id=es.session_id and ec.session_id=er.session_id CROSS APPLY sys.dm_exec_sql_text(qs.sql_handle) as st ");
			
		s_query2 = sb_query.toString();
		// The threshold is fixed when the object is built, and the newest executions come first,
		// so the rows kept per database are the most recent ones.
		s_query3 = " ) a where Avg_Elapsed_Time_MicSec>" + avgElapsedExec + " ORDER BY last_execution_time desc , Avg_Elapsed_Time_MicSec DESC ";

		targetHost = IPV6Helper.getValidIPAddress(targetHost);                
		// The returned useoption string is handed to every later checkVersion and getConnection
		// call.
		useoption = ConnectionManager.establishConnection(entity, targetHost, user, passwd, instance,"master",portNo,ssl,isNTLMv2,domain,debug,timeoutSecs);	
        infoProperties = ConnectionManager.getProperties(user, passwd, domain, isNTLMv2);
        
        // Double-checked under the lock so that only the first instance builds EgTesterInfo; later
        // instances see a non-empty separator and skip the lock.
        if(fieldSep.length()==0){
			synchronized(sync0){
				if(fieldSep.length()==0){
					EgTesterInfo engInfo = new EgTesterInfo("agent");
					fieldSep = engInfo.getDDSeparator1();
				}
			}
		}
		
        
        //set this property to true, as agent less dd is supported...
		needAgentlessDD = true;
		
		
	}
	
    
    /**
     * Does nothing more until checkVersion yields a non-empty list. After one answer the check is
     * never repeated, so a server that does not answer "1" stays unsupported and the info message
     * is logged only once.
     */
    public void computeMeasures(Hashtable metricsHash) {
    	
    	if(validCheckDone==false){
			ArrayList verList = ConnectionManager.checkVersion(entity,targetHost,useoption,infoProperties,debug,timeoutSecs);
			if(verList!=null && verList.size()>0){
				validCheckDone = true;
				
				String ver = (String)verList.get(0);
				
				if(ver.equalsIgnoreCase("1")){
					isvalidTest = true;                    
				}
				
			}else{
				// validCheckDone stays false here, so the version check runs again on the next
				// call.
				return;
			}                		
    	}
		
		if(!isvalidTest){
			if(! isMessageLogged){
				isMessageLogged = true;
				logToErrorFile("Info :"," MsSqlLongRunQryTest support from MsSql server 2005 onwards " , targetHost );
			}	
			//set this property to true, as dynamic dd is supported
			isNewDynamicInfoTest = true;
			return;
		}   
        
	    	Connection conn = null;
	    	Statement stmt = null;
	    	ResultSet rs = null;
	    	Hashtable infoMeasureHash = new Hashtable();
	    	
	    	String statementText = "";
	    	String program = "";
	    	String host = "";
	    	String lastExecTime = "";
	    	String recordCount = "";
	    	String dbname = "";
	    	String login = "";
	    	String avgElapsedTime = "";
	    	String totalCpuTime = "";
	    	String avgCpuTime = "";
	    	String totalElapsedTime = "";
	    	double unstrippedTotalElapsedTime = 0.0;
	    	String client_driver = "";
            
	    	String clientInt = "";
	    	String dbId = "";
	    	double logical_reads = 0.0;
	    	double logical_writes = 0.0;
	    	double physical_reads = 0.0;
	    	double execution_count = 0.0;
	    	double avg_logical_reads = 0.0;
	    	double avg_logical_writes = 0.0;
	    	double avg_physical_reads = 0.0;
	    	
	    	String encSysDbId = "";
	    	
            int recordsTocheck = 0;
            try{
            	// A top_n_query value that is not a number falls back to 10 detail lines per
            	// database.
            	recordsTocheck = Integer.parseInt(recordsCount);
            }catch(Exception e){
            	recordsTocheck = 10;
            }
            
            ArrayList infoMeasure = new ArrayList();
            ArrayList srvDbList = new ArrayList();
            ArrayList srvDbNameList = new ArrayList();
	    	
            // A new connection is opened on each call and closed in the finally block or on the
            // early returns.
            conn = ConnectionManager.getConnection(entity,targetHost,useoption,infoProperties,debug,timeoutSecs);
	    	
            if(conn == null){
            	logToErrorFile("ERROR:", entity, " connection is null for targetHost :" + targetHost +  " reportingName :" + reportingName + " Port :" + portNo+ " Instance : " + instance);
            	return;
            }
            
	    	try{
	    		stmt = conn.createStatement();
	    	}catch(Exception e){
				logToErrorFile("ERROR:", entity + " Failed to Create Statement targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance , e.toString());
				closeStmt(stmt);
				closeConn(conn);
				e.printStackTrace();
				return;
	    	}
            
            try{           
                rs = stmt.executeQuery(s_query1);
				
	    		if(debug){
	    			System.out.println("[MsSqlLongRunQryTest] firstquery====>" + s_query1 );
	    		}
				
                srvDbList = new ArrayList();
                
                // Column 1 is the name and column 2 the database id; both lists grow together, so
                // index i refers to the same database in each.
                while(rs.next()){
                	String systemDb = rs.getString(1);	                	
                	String systemDbUpr = systemDb.toUpperCase();
                	
                	//Skip the databases listed in the exclude_info parameter
					if(excludeInfo!=null && excludeInfo.size()>0){					
						if(excludeInfo.contains(systemDbUpr)){
							continue;
						}
					}
					
				    srvDbList.add(rs.getString(2));
				    srvDbNameList.add(systemDb);
                }
            }catch(Exception e){
            	// When this fails, srvDbList is left empty and the check below returns after
            	// closing again.
            	logToErrorFile("Error :" ," MssqlLongRunQryTest execute  first query " , e.toString());
				closeRs(rs);
				closeStmt(stmt);
				closeConn(conn);
				e.printStackTrace();
            }
	    		    	
            if((srvDbList == null) || (srvDbList.size()==0)){
            	isNewDynamicInfoTest = true;
            	closeRs(rs);
            	closeStmt(stmt);
            	closeConn(conn);
        		logToErrorFile("INFO :",entity, " No ONLINE User Databases to monitor in  targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo+ " Instance : " + instance );	
        		return;	
            }
            
            closeRs(rs);
	    	
			try{
				ArrayList measureList1 = null;
				int listSize  = srvDbList.size();
				// Each listed database starts at [0, 0, 0], that is the summed average, the
				// maximum and the row count, so a database with no matching rows still reports 0
				// for both measures.
				for(int i=0; i < listSize; i++){
					String info_str = (String)(srvDbNameList.get(i)); 
				    measureList1 = new ArrayList();
					    
				    //Measure Avg Elapsed Time
				    double totalElapsedTimeInInfo = 0.0d;
				    measureList1.add(new Double(totalElapsedTimeInInfo));
					   
				   //Measure Max Elapsed Time	
				   double maxElapsedTimeInInfo = 0.0d;
				   measureList1.add(new Double(maxElapsedTimeInInfo));
					
				   //Measure Exec Count	
				   double execCount = 0;
				   measureList1.add(new Double(execCount));
					   
				   infoMeasureHash.put(info_str, measureList1); 
					    
				}
				ArrayList lastExecTimeList = new ArrayList();
				double totalAvgElapsedTime  =  0.0d;
				String secQuery = "";
				
				int qryExeCount = 1;
				
				secQuery = s_query2 + s_query3;					
				System.out.println("[MsSqlLongRunTest]- secQuery : " + secQuery);
				rs = stmt.executeQuery(secQuery);
				
				Hashtable metricDDHash = new Hashtable();
				
				// Row columns are read by position as selected in s_query2: 1 name, 2 id, 3
				// session, 4 login, 5 host, 6 program, 7 client, 9 exec count, 10 total elapsed,
				// 14 average CPU, 15 average elapsed, 16 last execution, 17 text.
				while(rs.next()){							
					
					//fetch query
					//dbname
					String dbnamefetch = rs.getString(1).trim();	
					// Most text fields are cut to 31 characters once longer than 32, and login and
					// host to 63 once longer than 64, before getValidValue applies its own limit.
					// The database name is kept whole because it is the key for the measures.
					
					//dbid
					String dbidfetch = rs.getString(2);	
					if(dbidfetch.length() > 32){
						dbidfetch = dbidfetch.substring(0, 31);
					}
					
					//sessionid
					String sessionid = rs.getString(3);	
					if(sessionid.length() > 32){
						sessionid = sessionid.substring(0, 31);
					}
					
					//login
					String loginfetch = rs.getString(4);
					if(loginfetch.length() > 64){
						loginfetch = loginfetch.substring(0,63);
					}
					
					//hostname
					String hostnamefetch = rs.getString(5);
					// host_name+'/'+address gives NULL when either part is NULL, which shows as
					// "-".
					if(hostnamefetch ==  null || hostnamefetch.trim().length() ==0 ){
						hostnamefetch = "-";
					}
					if(hostnamefetch.length() > 64){
						hostnamefetch = hostnamefetch.substring(0,63);
					}
					
					//program
					String programfetch = rs.getString(6);
					if(programfetch ==  null || programfetch.trim().length() ==0 ){
						programfetch = "-";
					}
					if(programfetch.length() > 32){
						programfetch = programfetch.substring(0,31);
					}
				
					//client
					String clientfetch = rs.getString(7);
					if(clientfetch ==  null || clientfetch.trim().length() ==0 ){
						clientfetch = "-";
					}
					if(clientfetch.length() > 32){
						clientfetch = clientfetch.substring(0,31);
					}
					
					//exec count
					String execcountfetch = rs.getString(9);
					if(execcountfetch.length() > 32){
						execcountfetch = execcountfetch.substring(0, 31);
					}				
					
					//total elapsed time
					String totalElapsedTimefetch = round((rs.getDouble(10)/1000.0)/1000.0 ,4);
					if(totalElapsedTimefetch.length() > 32){
						totalElapsedTimefetch = totalElapsedTimefetch.substring(0, 31);
					}	
					
					//avg cpu time 
					double unstrippedCpuTime = (rs.getDouble(14)/1000.0)/1000.0;
					String fetchCpuTime = round(unstrippedCpuTime,4);
					if(fetchCpuTime.length() > 32){
						fetchCpuTime = fetchCpuTime.substring(0, 31);
					}
					
					//avg elapsed time
					double unstrippedAvgelapsedtimefetch = (rs.getDouble(15)/1000.0)/1000.0;
					String fetchAvgElapsedTime = round(unstrippedAvgelapsedtimefetch,4);
					if(fetchAvgElapsedTime.length() > 32){
						fetchAvgElapsedTime = fetchAvgElapsedTime.substring(0, 31);
					}
					
					//last execution time
					String lastExecTimefetch = rs.getString(16);
					if(lastExecTimefetch.length() > 32){
						lastExecTimefetch = lastExecTimefetch.substring(0, 31);
					}
					String lastExecTimeinPacketFrmt = getDateFormat(lastExecTimefetch.trim());
					
					//query text
					String stmttext = getCompleteText(rs.getString(17));
					
					String loginStr = EgTest.getValidValue(loginfetch,64);
					String hostStr = EgTest.getValidValue(hostnamefetch,64);
					String programStr = EgTest.getValidValue(programfetch,32);
					String avgElapsedTimeStr =  EgTest.getValidValue(fetchAvgElapsedTime,32);
					String totalElapsedTimeStr =  EgTest.getValidValue(totalElapsedTimefetch,32); 
					String totalCpuTimeStr =  EgTest.getValidValue(fetchCpuTime,32);
					String clientStr = EgTest.getValidValue(clientfetch,32);
					String execcountStr = EgTest.getValidValue(execcountfetch,32); 
					String lastExecTimeStr =  EgTest.getValidValue(lastExecTimeinPacketFrmt,32);
					
					// Field order is id, session, login, host, program, average elapsed, total
					// elapsed, CPU, client, exec count, last execution time and text, all joined
					// by fieldSep.
					String detailedInfo = dbidfetch+ fieldSep + sessionid + fieldSep + loginStr + fieldSep + hostStr + fieldSep + programStr + fieldSep + avgElapsedTimeStr +fieldSep + totalElapsedTimeStr + fieldSep + totalCpuTimeStr + fieldSep + clientStr + fieldSep+ execcountStr + fieldSep + lastExecTimeStr + fieldSep + stmttext;
				    
					// The third part is the method-local lastExecTime, which stays empty here, so
					// in effect only the first row for each database and session pair is counted.
					String tempStr = dbnamefetch.trim() + "#" + sessionid.trim() + "#" + lastExecTime.trim();
					if(lastExecTimeList.contains(tempStr)){
						continue;
					}else{
						lastExecTimeList.add(tempStr);	
						
						// Rows for databases not from the first query, such as excluded ones, get
						// no list here and do not change any measure.
						ArrayList existingList = (ArrayList)infoMeasureHash.get(dbnamefetch);
						
						if(existingList != null){
							
							double existingAvgElapsedTime = ((Double)(existingList.get(0))).doubleValue();
							double existingMaxElapsedTime = ((Double)(existingList.get(1))).doubleValue();
							double existingExecCount =  ((Double)(existingList.get(2))).doubleValue();
							
						
							//Measure Avg Elapsed Time							
							totalAvgElapsedTime = unstrippedAvgelapsedtimefetch +  existingAvgElapsedTime;	
							
							//Measure Max Elapsed Time								
							if(unstrippedAvgelapsedtimefetch > existingMaxElapsedTime){
								existingMaxElapsedTime = unstrippedAvgelapsedtimefetch;
							}	
													
							//total num of elapsed counts
							double totalElapsedCount = existingExecCount + 1;
							
							existingList.set(0, new Double(totalAvgElapsedTime));
							existingList.set(1, new Double(existingMaxElapsedTime));
							existingList.set(2, new Double(totalElapsedCount));
							
							infoMeasureHash.put(dbnamefetch, existingList); 
							
						}
						
						if(debug){
							System.out.println("[MsSqlLongRunTest]-tempList : " + lastExecTimeList);
						}
						// The first line for a database is always stored; later lines are added
						// only while fewer than recordsTocheck are held, e.g. the 11th row is
						// dropped when top_n_query is 10.
						if(!metricDDHash.containsKey(dbnamefetch)){
                            ArrayList tempList = new ArrayList();
                            tempList.add(detailedInfo);
                            metricDDHash.put(dbnamefetch,tempList);
						}else{
                            ArrayList tempList = (ArrayList)metricDDHash.get(dbnamefetch);	
                            if(tempList.size()<recordsTocheck){
                            	tempList.add(detailedInfo);
                                metricDDHash.put(dbnamefetch,tempList);
                            }
						}
						System.out.println("metricDDHash:" + metricDDHash);
						
					}
				}
				
				if(rs != null){
					closeRs(rs);
				}
				// Setting rs to null keeps the finally block from closing it a second time.
				rs = null;
				
				if(debug){
					System.out.println("[MssqlLongRunQryTest] longRunDDHash===>" + longRunDDHash);
				}
				
                ArrayList measureList = new ArrayList();
                
                double avgElapsedTimetmp = 0.0d;
				Enumeration keySet = infoMeasureHash.keys();
                
                // Hashtable key order is not defined, so the order of addNewMeasure calls can
                // differ from call to call.
                while(keySet.hasMoreElements()){
                	
                	avgElapsedTimetmp = 0.0d;
                	String info = (String)keySet.nextElement();
                	ArrayList measureListN =(ArrayList)infoMeasureHash.get(info);
                	double totalElapseTimeMicSec =((Double)measureListN.get(0)).doubleValue();
                	double maxElapseTimeMicSec = ((Double)measureListN.get(1)).doubleValue();
                	double totalExecCount = ((Double)measureListN.get(2)).doubleValue();
                
                	// A count of zero leaves the average at 0, so there is no division by zero;
                	// e.g. [6.0, 4.0, 2.0] gives an average of 3.0 and a maximum of 4.0.
                	if(totalExecCount > 0){
                		avgElapsedTimetmp = totalElapseTimeMicSec/totalExecCount;
                	}
                	
                	ArrayList tempList = new ArrayList();
                	tempList.add(new Double(avgElapsedTimetmp));
                	tempList.add(new Double(maxElapseTimeMicSec));
                	
                	ArrayList tmpList = new ArrayList();
                	tmpList.add(info);
                	tmpList.add(tempList);
                	System.out.println("info:" + info + " measure:" + tempList);
                	measureList.add(tmpList);
                }
				
                if((measureList != null) && (measureList.size()>0)){
					 
					String information = "";
					
					for(int j=0 ; j< measureList.size();j++){
						ArrayList keyMeasureList = (ArrayList)measureList.get(j);
						information = (String)keyMeasureList.get(0);
						
						ArrayList totalMeasureList = (ArrayList)keyMeasureList.get(1);
						
						boolean isNewInfo = true;
						String information_in_lower = information.toLowerCase();
						String infoToAdd = "";
							
						//check for existing info condition+copies in instance
						if((infoCaseList != null) && (infoCaseList.size()>0)){
								
							// A name seen on an earlier call gets the same info name again,
							// whether that name was stored plain or with a suffix.
							for(int i =0;i < infoCaseList.size();i++){
								String oldInfoExist = (String)infoCaseList.get(i);
								String exactInfo = oldInfoExist;
								// A stored name with "__" is a suffixed copy or a name holding "__"; its base
								// name and its whole name are compared with the current name exactly.
								if(oldInfoExist.indexOf("__") > -1){
									exactInfo = oldInfoExist.substring(0,oldInfoExist.lastIndexOf("__"));
									
									System.out.println("exactInfo::" + exactInfo);
											
									if(information.equals(exactInfo) || information.equals(oldInfoExist)){
										isNewInfo = false;
										infoToAdd = oldInfoExist;
										System.out.println("Already available conditiion::" + oldInfoExist);
										break;
									}
								}else{
									if(infoCaseList.contains(information)){
										System.out.println("Already available conditiion::" + information);
										isNewInfo = false;
										infoToAdd = information;
										break;
									}
								}
							} //end of infoCaseList
						}//end if
								
						if(isNewInfo){
							System.out.println("measDesc is a new info::" + information);
							
							//check if info exists on case insensitive basis
							
							if(infoCaseHash != null && infoCaseHash.size() > 0){
								// A name that differs only in case from an earlier one gets a
								// numbered suffix, e.g. after "Sales", "SALES" becomes
								// "SALES__Copy1", and on later calls the "__" base check maps
								// "SALES" back to that name.
								if(infoCaseHash.containsKey(information_in_lower)){
									ArrayList tempList = (ArrayList)infoCaseHash.get(information_in_lower);
									int copySize = tempList.size();
									tempList.add(information);

									infoCaseHash.put(information_in_lower,tempList);
									infoToAdd = information + "__Copy" + copySize;
									infoCaseList.add(infoToAdd);
								}else{
									ArrayList tempList = new ArrayList();
									tempList.add(information);
									infoCaseList.add(information);
									infoCaseHash.put(information_in_lower,tempList);
									infoToAdd = information;
								}
							}else{
								ArrayList tempList = new ArrayList();
								tempList.add(information);
								infoCaseHash.put(information_in_lower,tempList);
								infoCaseList.add(information);
								infoToAdd = information;
							}
							
						}
						
						if(metricDDHash != null && metricDDHash.size()>0){
							// Detail lines are looked up by the plain database name but stored
							// under infoToAdd, which is the key the detail class looks up.
							if(metricDDHash.containsKey(information)){
								ArrayList totalDD = (ArrayList)metricDDHash.get(information);	
								System.out.println("INFO::" + information +":ddList:" + totalDD);
								
								longRunDDHash.put(infoToAdd,totalDD);
							}
						}
						
						System.out.println("Passing measure INFO::" + infoToAdd + "::" + totalMeasureList);
						addNewMeasure(infoToAdd,totalMeasureList);
						
					}
					
					System.out.println("infoCaseList::" + infoCaseList);
					System.out.println("infoCaseHash::" + infoCaseHash);
					
				}
			
			}catch(Exception ex){
				logToErrorFile("Error :",entity+ " computeMeasures targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo+ " Instance : " + instance , ex.toString());
				ex.printStackTrace();
			}finally{
				
				if(rs != null){
					closeRs(rs);
				}
				if(stmt != null){
					closeStmt(stmt);
				}
				if(conn != null){
					closeConn(conn);
				}
			}		
       
	}
	
	/**
	 * Turns the driver's yyyy-MM-dd HH:mm:ss text into " MMM dd, yyyy HH:mm:ss" with a leading
	 * space; text after the seconds, such as a fraction, is ignored by the parse.
	 */
	private String getDateFormat(String origDate){
					
				String formattedDate = "";
				try
				{										
					//Old Date
 	    			Date date = new Date();
		    		// The "HH" pattern reads a 24-hour field; if parsing fails, the raw text is
		    		// returned unchanged.
		    		SimpleDateFormat sdfOld = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		    		date = sdfOld.parse(origDate);
		    		//New Date Format
		    		SimpleDateFormat sdfNew = new SimpleDateFormat(" MMM dd, yyyy HH:mm:ss");		    		
		    		formattedDate = sdfNew.format(date);
				}catch(Exception ex){
		    		System.out.println("ERROR :[" + getClass().getName()  +"]=>" + ex.toString());
		    		formattedDate = origDate;
		    	}
				return formattedDate;
			}
	
	/**
	 * A new table replaces the old one, so detail lines gathered earlier are dropped.
	 */
	public  void freeTest()
	{
		longRunDDHash  = new Hashtable();
	}
	
	/**
	 * Joins the lines of the statement into one, trimming each one and placing a single space
	 * between them, e.g. "SELECT a\n  FROM t" gives "SELECT a FROM t"; null or empty text becomes
	 * "-".
	 */
	private String getCompleteText(String queryText){
				
				String modifiedQuery = "";  
				if(queryText!=null && queryText.length() >0 ){
					StringBuffer buffer = new StringBuffer();
					StringTokenizer tokenizer = new StringTokenizer( queryText, "\n" );					
					while ( tokenizer.hasMoreTokens() ) {
						buffer.append( tokenizer.nextToken().trim());
						if(tokenizer.hasMoreTokens()){
							buffer.append(" ");
						}
					}
					modifiedQuery = buffer.toString();					
				}else{
					modifiedQuery = "-"; 
				}
				return modifiedQuery; 
	}
	
	/**
	 * Errors on close are swallowed without output, unlike the two helpers below, which print
	 * them.
	 */
	private void closeRs(ResultSet rs){
		if(rs != null){
			try{
				rs.close();
				rs = null;
			}catch(Exception e){
				
			}
		}		
	}
	
	private void closeStmt(Statement stmt){
		if(stmt != null){
			try{
				stmt.close();
				stmt = null;
			}catch(Exception e){
				e.printStackTrace();
			}catch(Throwable t){
				t.printStackTrace();
			}
		}		
	}
	
	private void closeConn(Connection conn){
		if(conn != null){
			try{
				conn.close();
				conn = null;
			}catch(Exception e){
				e.printStackTrace();
			}catch(Throwable t){
				t.printStackTrace();
			}
		}		
	}
	
    /**
     * Builds the test from the command-line arguments and runs one collection pass.
     */
    public static void main(String[] args)  {
    	
				Hashtable metricsHash = new Hashtable();
		    	MsSqlLongRunQryTest test = new MsSqlLongRunQryTest(args);
		    	test.computeMeasures(metricsHash);    	
    	
    }
	
	
}
