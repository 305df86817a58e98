/*
 * Reports how many SQL statements currently tied to user sessions average more than a configured
 * number of seconds per execution on an Oracle database. The constructor reads connection settings
 * and the threshold, which defaults to 6 seconds. On the first call that succeeds, computeMeasures
 * learns the version, container and Data Guard flags. On every call it then checks the Data Guard
 * role, picks a query for the version and options, counts the matching rows and appends up to ten
 * separator-joined detail rows to RunningList. OraLongRunQueryTest_DD uploads those rows, and
 * freeTest empties the list between cycles.
 */
package unnamed;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

/*************************************                    
Purpose:- To compute the running Queries which are taking more than a configured number of seconds for execution.
 ************************************/


public class OraLongRunQueryTest extends GenericTest {

	/**
	 * Raw parameter strings; "NULL" and "none" are turned into empty strings, and seconds holds
	 * the threshold text that is later spliced into the SQL.
	 */
	public String user,passwd,oraSid,seconds,DDQueryFullText;
	/**
	 * True only when displayQuery_FullText is "true" or "yes" in any case; it makes the version
	 * 10+ query select sql_fulltext instead of sql_text.
	 */
	private boolean QueryTextvalue=false;

	
	/**
	 * The test reports a single measure, the number of matching statements.
	 */
	private static final int i_measureCount = 1;
	/**
	 * The separator is shared by all instances and filled once, lazily, by the constructor while
	 * holding the sync0 lock.
	 */
	private static String fieldSep = new String("");
	/**
	 * Built with new String so the lock is a distinct object rather than a pooled literal that
	 * other code could also lock on.
	 */
	private static String sync0    = new String("x");
	
	/**
	 * Detail rows wait here for the DD class to read; they pile up across computeMeasures calls
	 * until freeTest replaces the list.
	 */
	public ArrayList RunningList=new ArrayList();
	private boolean foundVersion = false ; 
	private boolean isSql9   = false;
	private boolean isSql10   = false;
	private boolean isOracle12c = false;
	private boolean isCDB 		= false;
	/**
	 * Throttles the CDB notice: the counter runs 0→1, 1→2, 2→3, 3→4, then 4 logs and resets, so
	 * the notice is logged on calls 1, 5, 9 and so on.
	 */
	private int msgLogCounter 	= 0;
	private boolean isMultitenantDb = false;
	private boolean isDataguardEnabled = false;
	/**
	 * Stays true until the version detail is found, so a failed lookup is retried on the next
	 * call.
	 */
	private boolean isInitCheckNeeded = true;
	public  boolean isOracleOnCloud =false;


	 @Override
	 public  void freeTest()
	 {
	  // A fresh list per cycle stops rows from an earlier collection being uploaded again.
	  RunningList=new ArrayList();
	     
	 }
	 

	public OraLongRunQueryTest(String pParams[]) {
		
		super(pParams);
		
		setMeasureCount(i_measureCount);
		
		user    = getValueForParam("user");
		passwd  = getValueForParam("password");
		oraSid  = getValueForParam("info");
		seconds = getValueForParam("elapsed_time");
		DDQueryFullText=getValueForParam("displayQuery_FullText");
		
		if(DDQueryFullText != null){
			if(DDQueryFullText.equalsIgnoreCase("true") || DDQueryFullText.equalsIgnoreCase("yes")){
				QueryTextvalue=true;
			}
		}
		
		// "elapsed_seconds" is accepted as an alternative name for the threshold.
		if(seconds == null)
			seconds=getValueForParam("elapsed_seconds");
		
		if(oraSid == null)
			oraSid = getValueForParam("oracle_sid");											
		String isCloudStr =getValueForParam("cloud_hosted");

		if ((user == null)||(user.equalsIgnoreCase("NULL")|| user.equalsIgnoreCase("none")))
			user = "";
		if ((passwd == null)||(passwd.equalsIgnoreCase("NULL")|| passwd.equalsIgnoreCase("none")))
			passwd = "";
		if ((oraSid == null)||(oraSid.equalsIgnoreCase("NULL")|| oraSid.equalsIgnoreCase("none")))
			oraSid = "";

		// With no usable threshold the query filters on averages above 6 seconds.
		if ((seconds == null)||(seconds.equalsIgnoreCase("NULL")|| seconds.equalsIgnoreCase("none")))
			seconds = "6";
		
		// The cloud flag accepts "true", "yes" or "y" after trimming, in any case; a cloud-hosted
		// database skips setSid.
		if(isCloudStr != null && (isCloudStr.trim().equalsIgnoreCase("true")  || isCloudStr.trim().equalsIgnoreCase("yes") || isCloudStr.trim().equalsIgnoreCase("y")) )
			isOracleOnCloud=true;
		
		if(!isOracleOnCloud)
			setSid(oraSid);
						
		isNewDynamicInfoTest=true;
		
		// The unlocked check skips locking once the separator is set, and the re-check inside the
		// lock makes sure only one thread builds EgTesterInfo.
		if(fieldSep.length()==0) 
		{
			synchronized(sync0) 
			{
				if(fieldSep.length()==0) 
				{
					EgTesterInfo egTesterInfo = new  EgTesterInfo("agent");
					fieldSep=egTesterInfo.getDDSeparator1() ;
				}
			}
		}
		
		/* Make the test agentless */		
		needAgentlessDD = true ;			
		
	}

	
	
	@Override
	public void computeMeasures(java.util.Hashtable pValues){
		
		if (isInitCheckNeeded)
    	{
			// Data Guard availability is checked only during the one-time init, together with the
			// version lookup.
			isDataguardEnabled =  ConnectionManager.checkDataguardAvailability(entity, targetHost,portNo,oraSid,user,passwd, debug, reportingName);
    		    		
	    	ArrayList oraVerInfoList = new ArrayList();
	    	// The detail list is keyed by "reportingName:oraSid"; element 0 is the major version,
	    	// 1 sets isCDB when "true", and 2 sets isMultitenantDb for 12+. It needs more than two
	    	// elements.
	    	oraVerInfoList = ConnectionManager.getOracleVersionDetail(reportingName + ":" + oraSid);	 
	    	
	    	if(oraVerInfoList != null && oraVerInfoList.size()>2)
	        {
	    		int oracleMajorVersion  =  ((Integer)oraVerInfoList.get(0)).intValue();
	    		
	    		String dbReplica		=  ((String)oraVerInfoList.get(1)).toString();
	    		if(dbReplica.equalsIgnoreCase("true"))
	    			isCDB=true;
	    		
	    		if(oracleMajorVersion>=12)
	    		{
	    			isOracle12c	=true;
	    			
	    			String isDbContainer	=  ((String)oraVerInfoList.get(2)).toString();
	    			if(isDbContainer.equalsIgnoreCase("true"))
	    				isMultitenantDb=true;
	    		}
	    		// For example, 11 sets isSql10 and 9 sets isSql9, while 8 leaves both false so a
	    		// -5.0 measure is reported later.
	    		if(oracleMajorVersion>=10)
	    			isSql10	=true;
	    		else if (oracleMajorVersion<9)
	    			isSql9=false;
	    		else if(oracleMajorVersion==9)
	    			isSql9=true;
	    		  		
	    		foundVersion	= true;
	        }
	    	else 
	    	{
	    		// Returns without any measure; isInitCheckNeeded stays true, so the next call
	    		// tries again.
	    		logToErrorFile("Error  :" ,entity , "Failed to find the Oracle version detail for targetHost:" + targetHost +" reportingName :"+reportingName+" Port :"+portNo +" SID :"+oraSid );
	    		return;
	    	}
	    	isInitCheckNeeded=false;
    	}
		
		// Collection goes ahead only when the role (element 2) is PRIMARY or the mode (element 3)
		// is not MOUNTED. A standby in MOUNTED mode, or missing status, returns with no measure.
		if (isDataguardEnabled)
    	{
	    	Hashtable dataGardHtbl = ConnectionManager.getDataGuardStatus(entity, targetHost,portNo,oraSid,user,passwd, debug, reportingName);
	    	
	    	if (dataGardHtbl ==null || dataGardHtbl.size() ==0)
	    		return;
	    	
	    	ArrayList nodeinfo_DG = (ArrayList)dataGardHtbl.get(reportingName + ":" + oraSid);
	    	
	    	if (nodeinfo_DG != null && nodeinfo_DG.size() > 0)
	    	{
	    		String strDbRole = (String)nodeinfo_DG.get(2);
	    		String strDbMode = (String)nodeinfo_DG.get(3);
	    		
	    		if (strDbRole.equalsIgnoreCase("PRIMARY") || ! strDbMode.equalsIgnoreCase("MOUNTED"))
		    	{
		    		/* nothing , move for Data Collection */
		    	}
		    	else
		    	{
		    		/* is not Open state , hence return*/
		    		return;
		    	}
	    	}
	    	else
	    	{
	    		return;
	    	}
    	}		
		
		
		ArrayList measureList = new ArrayList();

		Connection conn = null;
		Statement ps = null; ResultSet rs = null;
    	int runningQueriesCount =0;
    	// By this point the version has been found, so only databases older than 9 reach this
    	// branch; they report -5.0 instead of querying.
    	if (foundVersion && !isSql9 && !isSql10)
    	{
    		measureList.add( new Double(-5.0));
    		addNewMeasure(measureList);
    		return;
    	}
    	
		
    	String sql_text = "";
		String executions = "";
		String elapsed_time = "", ElapsedSecs=" ";
		String session = "";
		String serial = "";
		String username = ""; 
		String osuser = ""; 
		String machine = ""; 
		String program = ""; 
		String terminal = "";
		String sql = "";
		String rowData="";
		String avgTimePerExec="";
		
			// Turns the seconds into microseconds; 6 becomes "6000000" and 1.5 becomes "1500000".
			// The value is concatenated into the SQL as it is.
			String elapsedTimeInMicroSeconds = seconds+"000000";
			// BigDecimal gives the exact shift for decimal thresholds such as "2.5"→"2500000"; if
			// parsing fails, the suffixed fallback above is kept.
			try
			{
				elapsedTimeInMicroSeconds = new BigDecimal(seconds.trim()).movePointRight(6).toPlainString();
			} catch (Exception e) {
			}
		try
		{
			  // SetBigStringTryClob is passed with the credentials so that large text columns such
			  // as sql_fulltext can be read as strings.
			  Properties props = new Properties();
			  props.put("user", user);
			  props.put("password", passwd);
			  props.put("SetBigStringTryClob", "true");
			  String avg_time_per_exec="";
			    	 // For 10+, v$sqlarea rows with executions > 0 are joined to sessions with a
			    	 // username on sql_id, hash value and address. Rows are kept where the average
			    	 // microseconds per execution beat the threshold, sorted with the slowest
			    	 // first.
			    	 if (isSql10)
			    	 {
			    		 if(QueryTextvalue==true)
			    		{
				    		            		 
			    			sql = "SELECT se.sid,se.serial#,se.terminal,se.username,se.osuser,se.machine,se.program,sq.address,sq.hash_value,sq.elapsed_time,sq.executions,round(sq.avg_time_per_exec_micsec/(1000*1000),4) avg_time_per_exec_secs,sq.sql_fulltext sql_text "+
	                         "FROM (select sql_fulltext,sql_id,address,hash_value,elapsed_time/executions avg_time_per_exec_micsec,elapsed_time,EXECUTIONS from v$sqlarea WHERE executions > 0) sq,"+
	                        "(select sid,serial#,sql_id,sql_hash_value,sql_address,nvl(username,NULL) as username,osuser,machine,program,terminal from v$session where username IS NOT NULL) se where sq.sql_id=se.sql_id and sq.hash_value=se.sql_hash_value and sq.address=se.sql_address and avg_time_per_exec_micsec > "+elapsedTimeInMicroSeconds+" ORDER BY avg_time_per_exec_micsec desc";	    		            		 
			    		}else{
			    			
			    			  sql = "SELECT se.sid,se.serial#,se.terminal,se.username,se.osuser,se.machine,se.program,sq.address,sq.hash_value,sq.elapsed_time,sq.executions,round(sq.avg_time_per_exec_micsec/(1000*1000),4) avg_time_per_exec_secs,sq.sql_text sql_text "+
		                         "FROM (select sql_text,sql_id,address,hash_value,elapsed_time/executions avg_time_per_exec_micsec,elapsed_time,EXECUTIONS from v$sqlarea WHERE executions > 0) sq,"+
		                        "(select sid,serial#,sql_id,sql_hash_value,sql_address,nvl(username,NULL) as username,osuser,machine,program,terminal from v$session where username IS NOT NULL) se where sq.sql_id=se.sql_id and sq.hash_value=se.sql_hash_value and sq.address=se.sql_address and avg_time_per_exec_micsec > "+elapsedTimeInMicroSeconds+" ORDER BY avg_time_per_exec_micsec desc";	    		
			    		}
			    		
			    		   
			    	 }
			    	 else
			    	 {
			    	 // For version 9 the join uses only address and hash value; decode turns zero
			    	 // executions into null, so the division yields null and the row drops out
			    	 // instead of dividing by zero.
			    	 sql = "select se.sid,se.serial#,se.terminal,se.username,se.osuser,se.machine,se.program,sq.address,sq.hash_value,sq.elapsed_time,sq.executions,round((sq.elapsed_time/sq.executions)/(1000*1000),4) avg_time_per_exec_secs,sq.sql_text sql_text from "+
			                         " (select sid,serial#, sql_hash_value,sql_address,nvl(username,NULL) as username,osuser,machine,program,terminal from v$session where username IS NOT NULL ) se, "+
			                         "(select sql_text,address,hash_value,decode(executions,0,null,executions) executions, "+
			                          " elapsed_time from  v$sqlarea where  executions is not null ) sq where se.sql_address=sq.address and se.sql_hash_value=sq.hash_value and (sq.elapsed_time/sq.executions) > "+elapsedTimeInMicroSeconds+" order by sq.elapsed_time/sq.executions desc ";
			    	 }
			    	 // For a multitenant database the query built above is replaced with one
			    	 // restricted to con_id > 0, and the connection goes through
			    	 // getOraServiceConn.
			    	 if(isMultitenantDb)
	 	    		{
	 	    			// A CDB is never queried: a throttled INFO line is logged and the call
	 	    			// returns with no measure.
	 	    			if(isCDB)
	 	    			{	    				
	 	    				if(msgLogCounter>3 || msgLogCounter==0)
	 	    				{
	 	    					logToErrorFile("INFO", "OraLongRunQueryTest doesnot run for CDB : " ,"targetHost:" + targetHost +" reportingName :"+reportingName+" Port :"+portNo +" SID :"+oraSid);
	 	    					msgLogCounter=0;
	 	    				}
	 	    				msgLogCounter++;
	 	    				return;
	 	    			}
	 	    			
	 	    			if(QueryTextvalue==true)
	 		    		{
	 			    		            		 
	 		    			sql = "SELECT se.sid,se.serial#,se.terminal,se.username,se.osuser,se.machine,se.program,sq.address,sq.hash_value,sq.elapsed_time,sq.executions,round(sq.avg_time_per_exec_micsec/(1000*1000),4) avg_time_per_exec_secs,sq.sql_text sql_text "+
	 	                         "FROM (select sql_text,sql_id,address,hash_value,elapsed_time/executions avg_time_per_exec_micsec,elapsed_time,EXECUTIONS from v$sqlarea WHERE con_id > 0 and executions > 0) sq,"+
	 	                        "(select sid,serial#,sql_id,sql_hash_value,sql_address,nvl(username,NULL) as username,osuser,machine,program,terminal from v$session where con_id>0 and username IS NOT NULL) se where sq.sql_id=se.sql_id and sq.hash_value=se.sql_hash_value and sq.address=se.sql_address and avg_time_per_exec_micsec > "+elapsedTimeInMicroSeconds+" ORDER BY avg_time_per_exec_micsec desc";	    		            		 
	 		    		}else
		    			{
		    			
		    			  sql = "SELECT se.sid,se.serial#,se.terminal,se.username,se.osuser,se.machine,se.program,sq.address,sq.hash_value,sq.elapsed_time,sq.executions,round(sq.avg_time_per_exec_micsec/(1000*1000),4) avg_time_per_exec_secs,sq.sql_text sql_text "+
	                         "FROM (select sql_text,sql_id,address,hash_value,elapsed_time/executions avg_time_per_exec_micsec,elapsed_time,EXECUTIONS from v$sqlarea WHERE con_id>0 and executions > 0) sq,"+
	                        "(select sid,serial#,sql_id,sql_hash_value,sql_address,nvl(username,NULL) as username,osuser,machine,program,terminal from v$session where con_id>0 and username IS NOT NULL) se where sq.sql_id=se.sql_id and sq.hash_value=se.sql_hash_value and sq.address=se.sql_address and avg_time_per_exec_micsec > "+elapsedTimeInMicroSeconds+" ORDER BY avg_time_per_exec_micsec desc";	    		
		    			}
	 	    			
	 		    		conn=ConnectionManager.getOraServiceConn(entity,targetHost,portNo,oraSid,props, debug);
	 	    		}
	 	    		else
	 	    		{
	 	    			conn=ConnectionManager.getConnection(entity,targetHost,portNo,oraSid,props, debug);
	 	    		}	    		 	    		
			  
			// With no connection nothing is reported; the finally block still runs but has nothing
			// open to close.
			if(conn == null)
	        {	
	        	logToErrorFile("Error  :" ,entity , "Connection is null targetHost:" + targetHost +" reportingName :"+reportingName+" Port :"+portNo +" SID :"+oraSid );
	            return;
	        }
			
			try
			{
				// A scrollable result set is needed so rs.last() can read the total row count and
				// beforeFirst() can rewind for the loop.
				ps = conn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
			}catch (Exception e) 
	        {
	        	logToErrorFile("Error :","OraLongRunQuery Failed to Create Statement targetHost:" + targetHost +" reportingName :"+reportingName+" Port :"+portNo +" SID :"+oraSid, e.toString());
	        	e.printStackTrace();
	            return;
	        }
		
			rs = ps.executeQuery(sql);
			
			// The count covers every matching row, so 25 matches report 25 even though only the
			// first 10 become detail rows.
			if( rs.last() ) {
    			int rowcount = rs.getRow();
    			runningQueriesCount=rowcount;
    		}
			rs.beforeFirst();
			int length=0;
			while(rs.next())
			{
				ArrayList rList=new ArrayList();
				length++;
				session = rs.getString("sid");
				serial = rs.getString("serial#");
				terminal = rs.getString("terminal");
				// An empty or "null" terminal, osuser, machine, program or elapsed_time becomes
				// "-"; username is left as returned.
				if(terminal == null || terminal.trim().length() == 0 || terminal.trim().equalsIgnoreCase("null"))
					terminal = "-";
				username = rs.getString("username");
				osuser = rs.getString("osuser"); 
				if(osuser == null || osuser.trim().length() == 0 || osuser.trim().equalsIgnoreCase("null"))
					osuser = "-";
				 machine = rs.getString("machine");
				 if(machine == null || machine.trim().length() == 0 || machine.trim().equalsIgnoreCase("null"))
						machine = "-";
				 program = rs.getString("program");
				 if(program == null || program.trim().length() == 0 || program.trim().equalsIgnoreCase("null"))
						program = "-";
				 elapsed_time = rs.getString("elapsed_time");
				 if(elapsed_time == null || elapsed_time.trim().length() == 0 || elapsed_time.trim().equalsIgnoreCase("null"))
						elapsed_time = "-";
				 avgTimePerExec  = rs.getString("avg_time_per_exec_secs");
				 executions  = rs.getString("executions");
				 
				    try
				    {
						// The elapsed time column is in microseconds, so 12345678 becomes
						// 12.345678 before rounding to 4 places; a "-" fails parsing and gives
						// "0".
						if(elapsed_time != null && elapsed_time.trim().length() >0)
							 ElapsedSecs = round(Double.parseDouble(elapsed_time)/(1000*1000),4);
				    } catch (Exception e)
				    {
				    	ElapsedSecs = "0";
				    }
				  /* Sql_text gets parsed - removing the new line characters*/
				     String sql_text_notParsed = rs.getString("sql_text");
				     if ( sql_text_notParsed != null && sql_text_notParsed.length() > 0  )
				     {
						StringBuffer parsedData = new StringBuffer();
						StringTokenizer tokenizer = new StringTokenizer( sql_text_notParsed,"\n" );
						while ( tokenizer.hasMoreTokens() ) parsedData.append(tokenizer.nextToken().trim());
						sql_text = parsedData.toString();
					 }
				     if(sql_text == null || sql_text.trim().equalsIgnoreCase("null") || sql_text.trim().length() == 0)
				    	 sql_text = "-";
				     // Field order: serial#, sid, terminal, username, osuser, machine, program,
				     // average seconds per execution, executions, elapsed seconds, SQL text.
				     rowData = serial+fieldSep+session+fieldSep+terminal+fieldSep+username+fieldSep+osuser+fieldSep+machine+fieldSep+program+fieldSep+avgTimePerExec+fieldSep+executions+fieldSep+ElapsedSecs+fieldSep+sql_text;
				     RunningList.add(rowData);
				     // at most 10 rows are reported
				     if(length==10)
					 {
						 break;
					 }
				}	
			measureList.add( new Double(runningQueriesCount));		
	        addNewMeasure(measureList);
			
		} catch (Exception e)
    	{
    		logToErrorFile("Error  :",entity + " ComputeMeasures() exception while uploading targetHost:" + targetHost +" reportingName :"+reportingName+" Port :"+portNo +" SID :"+oraSid, e.toString());
	        System.out.println("Exception occurred in OraLongRunQueryTest.computeMeasures() targetHost:" + targetHost +" reportingName :"+reportingName+" Port :"+portNo +" SID :"+oraSid + " " +e.toString());
	        e.printStackTrace();
		    return  ;
	    
    	}
		finally
		{
			
				// The result set, statement and connection are closed in that order, and close
				// failures are ignored so the cleanup never throws.
				try
		         {
		        	 if(rs != null) rs.close();
			         if (ps != null) ps.close();
			         if (conn != null) conn.close();	        	 
		         }
		         catch (Exception e)
		         {
		        		
		         }
		         finally
		         {
		        	 measureList = null;conn = null; rs = null; ps = null;
		        		 
		         }
			
			
			
			}
			
			
	    	return;
		}


	/**
	 * Runs one collection with the command-line arguments used as test parameters.
	 */
	public static void main(String args[]) {
		OraLongRunQueryTest ora = new OraLongRunQueryTest(args);

		java.util.Hashtable hash = new java.util.Hashtable();
		ora.computeMeasures(hash);
	}
}
