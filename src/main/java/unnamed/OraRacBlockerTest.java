/*
 * Measures lock blocking across the instances of an Oracle cluster. The constructor reads the
 * connection settings and two thresholds. computeMeasures opens a cluster connection and queries
 * the global lock and session views. It then reports the number of qualifying blocking sessions
 * and the number of sessions they block. On the first run, or after a failed lookup, getVersion
 * opens its own connection and sets ora10g or ora9g, which picks one of two queries with the same
 * twelve-column layout. Each row becomes separator-joined detail strings kept in the public lists
 * that OraRacBlockerTest_DD reads; a missing connection or an exception in the query path reports
 * -1.0 for each measure instead.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

public class OraRacBlockerTest extends GenericTest 
{
	private String username = "";
	private String password = "";
	private String oraSid = "";
	private String debugFlag = "";
	private  boolean service = true;
	private  String serviceName = ""; 
	/**
	 * Becomes true once getVersion returns true, so the lookup is skipped on later runs; a false
	 * result makes the next run try again.
	 */
	private boolean version = false;
	private boolean debug = false;
	/**
	 * Detail rows for the sessions held by qualifying blockers, rebuilt after each successful
	 * query and read by OraRacBlockerTest_DD.
	 */
	public ArrayList blockedddList = null;
	/**
	 * One detail row per qualifying blocking session, filled in the same pass as blockedddList.
	 */
	public ArrayList blockingddlist = null;
	/**
	 * Detail-field separator shared by all instances; it stays empty until the first constructor
	 * fills it from EgTesterInfo, so its emptiness also serves as the not-yet-loaded flag.
	 */
	private static String fieldSep = new String("");
	/**
	 * Static object used only as the monitor that guards the one-time separator load.
	 */
	private static String lock = new String("x");
	private boolean foundVersion = false;           // set once the version lookup has been attempted
	private boolean ora10g = false;
	private boolean ora9g = false;
	private static int numMeasures = 2;             // no. of measures reported by this test
	/**
	 * Waiter threshold: a blocker is reported when it holds at least this many waiting sessions;
	 * defaults to 1.
	 */
	private int blockedCount = 1;
	/**
	 * Lock-age threshold in seconds, the alternative condition for reporting a blocker; defaults
	 * to 1.
	 */
	private int blockingTime = 1;
	private final static double DEFAULT_MINUS_ONE = -1.0;
		
	/**
	 * Credentials and SID given as null, "NULL" or "none" become empty strings; username falls
	 * back to the "user" parameter when "username" is absent.
	 */
	public OraRacBlockerTest(String[] args) 
	{
		super(args);
		setMeasureCount(measureCount);
	
		String blockedSessionCount = null;
		String maxBlockingTime = null;
	
		debugFlag =  getValueForParam("debug");
		
		username = getValueForParam("username");
		if ( username == null)
		{
			username = getValueForParam("user");
		}
		
		password = getValueForParam("password");
		oraSid = getValueForParam("orasid");
		blockedSessionCount = getValueForParam("blocked_session_count");
		serviceName = getValueForParam("servicename");
		maxBlockingTime = getValueForParam("max_blocking_time_secs");
		
		isDynamicInfoTest = true; 	
		
		if(username == null || username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none"))
		{
			username = "";
		} 
		if(password == null || password.equalsIgnoreCase("NULL")  || password.equalsIgnoreCase("none") )
		{
			password = "";
		}		
		if(oraSid == null || oraSid.equalsIgnoreCase("NULL")  || oraSid.equalsIgnoreCase("none") )
		{
			oraSid = "";
		}
			
		// Thresholds keep their default of 1 when the value is missing, "none", blank or not an
		// integer; for example "abc" is caught and blockedCount is reset to 1.
		if( (blockedSessionCount  != null) && (!blockedSessionCount.equalsIgnoreCase("none")) && (blockedSessionCount.trim().length() !=0))
		{
			try
			{
				blockedCount = Integer.parseInt(blockedSessionCount);
			}
			catch(NumberFormatException nfexpobj)
			{
				blockedCount = 1;
			}
		}
		if( (maxBlockingTime  != null) && (!maxBlockingTime.equalsIgnoreCase("none")) && (maxBlockingTime.trim().length() !=0))
		{
			try
			{
				blockingTime = Integer.parseInt(maxBlockingTime);
			}
			catch(NumberFormatException nfexpobj)
			{
				blockingTime = 1;
			}
		}
 
  		
		// service stays true only when a real service name is given; the flag travels with
		// serviceName to every connection call.
		if(serviceName == null || serviceName.equalsIgnoreCase("NULL") || serviceName.equalsIgnoreCase("none") || serviceName.length() == 0)
			service = false ;
		// Double-checked, so only the first constructor that finds the separator empty performs
		// the lookup; the second test inside the lock stops two threads from both loading it.
		if(fieldSep.length() == 0)
		{
			synchronized(lock)
			{
				if(fieldSep.length() == 0)
				{
					EgTesterInfo testerObj = new EgTesterInfo("agent");
					fieldSep = testerObj.getDDSeparator1();
				}
			}
		}	
		
		//Need to get host name and port for agentless DD's.
		needAgentlessDD = true;
	}

	/**
	* Collects the blocking and blocked sessions of the cluster and reports the measures
	*/  
	public void computeMeasures(Hashtable table) 
	{
		// Three tables keyed by blocking SID: every joined blocker/waiter row, the first
		// blocker-only row, and the first row's lock time; blockingList keeps each SID once, in
		// first-seen order.
		Hashtable blockedSessionsListHashtable = new Hashtable();
		Hashtable blockedSessionsCountHashtable = new Hashtable();
		Hashtable blockingTimeHashtable = new Hashtable();
		ArrayList blockingList = new ArrayList();
		String dbQuery = "";
		double maxTime = 0;
		Connection connection = null;
		Statement statement=null;
		ResultSet rs = null;
		
		ArrayList list = null;
		Properties properties=new Properties();
		properties.put("user",username);
		properties.put("password",password);
	    properties.put("SetBigStringTryClob", "true");
		
		// get the version of oracle server from v$instance
		if(!version)
		{
			foundVersion = true ;
		
 			// version takes the lookup's result, so a false result repeats the lookup next run;
 			// ora10g and ora9g are set inside getVersion as a side effect.
 			version = getVersion(entity, targetHost, portNo, oraSid,service,serviceName,properties,debug) ;
		}
		
		
		// now that we have found out the version of oracle server, we will decide 
		//which query to execute on server
		if(ora10g)
		{
			// Release 10 and later: pairs each lock with BLOCK=1 against any request on the same
			// id1/id2 on any instance, taking the blocker's prev_sql_id when sql_id is null,
			// ordered by blocking lock age descending.
			dbQuery = 
				"select  s1.username blocking_username , l1.ctime blocking_ctime_secs," +
				"s1.sid blocking_sid, DECODE (s1.sql_id, null, s1.prev_sql_id, s1.sql_id) blocking_sql_id," +
				"(select \tsql_fulltext from\tgv$sqlarea s where\ts.sql_id = DECODE (s1.sql_id, null, s1.prev_sql_id, s1.sql_id) and s.inst_id = s1.inst_id \t) blocking_sql_text," +
				"s2.username waiting_username , l2.ctime waiting_ctime_secs,s2.sid waiting_sid,s2.sql_id waiting_sql_id, \t(select sql_fulltext sql_text \tfrom\tv$sqlarea where\tsql_id=s2.sql_id ) as waiting_sql_text," +
				"\t'DB0'||s1.inst_id,'DB0'||s2.inst_id from\tGv$lock l1, \tGv$session s1, \tGv$lock l2, \tGv$session s2 where\tl1.inst_id=s1.inst_id and\tl2.inst_id=s2.inst_id and\ts1.sid=l1.sid and\ts2.sid=l2.sid and\tl1.BLOCK=1 and\tl2.request > 0 and\tl1.id1 = l2.id1 and\tl1.id2 = l2.id2 order by blocking_ctime_secs desc";
		}
		
		else if(ora9g)
		{
			// Earlier releases: the same twelve columns in the same order, using hash values and
			// addresses in place of sql_id; if neither flag is set, dbQuery stays empty.
			dbQuery = 
				"select s1.username blocking_username , l1.ctime blocking_ctime_secs, s1.sid blocking_sid,decode(s1.sql_hash_value,0,s1.prev_hash_value,s1.sql_hash_value) blocking_sql_hash_value ," +
				"(select sql_text from v$sqlarea where address=decode(s1.sql_address,null,s1.prev_sql_addr,s1.sql_address) and hash_value=decode(s1.sql_hash_value,0,s1.prev_hash_value,s1.sql_hash_value)) as blocking_sql_text," +
				"s2.username waiting_username , l2.ctime waiting_ctime_secs, s2.sid waiting_sid, s2.sql_hash_value waiting_sql_hash_value ," +
				"(select sql_text from v$sqlarea where address=s2.sql_address and hash_value=s2.sql_hash_value ) as waiting_sql_text, 'DB0'||s1.inst_id,'DB0'||s2.inst_id " +
				"from Gv$lock l1, Gv$session s1,  Gv$lock l2, Gv$session s2  " +
				" where l1.inst_id=s1.inst_id and l2.inst_id=s2.inst_id and s1.sid=l1.sid and s2.sid=l2.sid and l1.BLOCK=1 and l2.request > 0 and l1.id1 = l2.id1 and l1.id2 = l2.id2 order by blocking_ctime_secs desc";
	
		}
	
		// create connection to database
		try
		{	
      		System.out.println("OraRacBlockerTest Before getting connection targetHost:"+targetHost+" CurrentTime:"+(new Date()));
			connection = ConnectionManager.getOraClstrConn(entity, targetHost, portNo, oraSid,service,serviceName,properties,debug) ; 
			// With no connection, reports measureCount values of -1.0 and returns; the finally
			// block still runs with null handles.
			if (connection == null)
			{
				System.out.println("OraRacBlockerTest Connection is null!!!! targetHost:"+targetHost+" CurrentTime:"+(new Date()));
				logToErrorFile("Error  :",entity,"Connection is null for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid+" serviceName:"+serviceName);
				list = new ArrayList();
            	for(int i=0;i<measureCount;i++)
           			 list.add(new Double(DEFAULT_MINUS_ONE));//Maintain measure count
				System.out.println("Adding MeasureList :"+list);
				addNewMeasure(list);
				return;	
			}
		
			System.out.println("OraRacBlockerTest Connection is established targetHost:"+targetHost+" CurrentTime:"+(new Date()));
			//create Statement
			statement = connection.createStatement(); 
			System.out.println("OraRacBlockerTest Statement is created targetHost:"+targetHost+" CurrentTime:"+(new Date()));
			//execute Query
			System.out.println("OraRacBlockerTest before executing query targetHost:"+targetHost+" CurrentTime:"+(new Date()));
			rs = statement.executeQuery(dbQuery);
			System.out.println("OraRacBlockerTest after executing query targetHost:"+targetHost+" CurrentTime:"+(new Date()));					
			int blkTotal=0,blkdTotal= 0;
			// The lists are replaced only after the query runs, so a failure before this point
			// leaves the previous run's rows in place.
			blockedddList = new ArrayList();
			blockingddlist = new ArrayList();
			
			while (rs.next())
			{
				
				// Columns are read by position, so both queries must keep this order: five
				// blocking fields, five waiting fields, then the two instance labels ('DB0' joined
				// to inst_id).
				String blocking_username = rs.getString(1);
				String blocking_ctime_secs = rs.getString(2);
				String blocking_sid = rs.getString(3);
				String blocking_sql_id = rs.getString(4);
				String blocking_sql_text = rs.getString(5);
				String waiting_username = rs.getString(6);
				String waiting_ctime_secs = rs.getString(7);
				String waiting_sid = rs.getString(8);
				String waiting_sql_id = rs.getString(9);
				String waiting_sql_text = rs.getString(10);
				String blocking_inst_id = rs.getString(11);
				String waiting_inst_id = rs.getString(12);

				// Null, empty, "null" or "NaN" values become "-", so every detail field is
				// non-empty; a null SID therefore groups under the key "-". Instance labels are
				// used as read.
				blocking_username = (blocking_username == null || blocking_username.equalsIgnoreCase("null") || blocking_username.equalsIgnoreCase("") || blocking_username.equalsIgnoreCase("NaN") || blocking_username.length() == 0) ? "-" : blocking_username;
				blocking_ctime_secs = (blocking_ctime_secs == null || blocking_ctime_secs.equalsIgnoreCase("null") || blocking_ctime_secs.equalsIgnoreCase("") || blocking_ctime_secs.equalsIgnoreCase("NaN") || blocking_ctime_secs.length()==0 )? "-" : blocking_ctime_secs;
				blocking_sid = (blocking_sid == null || blocking_sid.equalsIgnoreCase("null") || blocking_sid.equalsIgnoreCase("") || blocking_sid.equalsIgnoreCase("NaN") || blocking_sid.length()==0 )? "-" : blocking_sid;
				blocking_sql_id=(blocking_sql_id== null || blocking_sql_id.equalsIgnoreCase("null") || blocking_sql_id.equalsIgnoreCase("")|| blocking_sql_id.equalsIgnoreCase("NaN") || blocking_sql_id.length()==0 ) ? "-" : blocking_sql_id;
				blocking_sql_text=(blocking_sql_text==null || blocking_sql_text.equalsIgnoreCase("null") || blocking_sql_text.equalsIgnoreCase("") || blocking_sql_text.equalsIgnoreCase("NaN") || blocking_sql_text.length()==0) ? "-" : blocking_sql_text;
				waiting_username = (waiting_username== null || waiting_username.equalsIgnoreCase("null") || waiting_username.equalsIgnoreCase("")|| waiting_username.equalsIgnoreCase("NaN") || waiting_username.length()==0 ) ? "-": waiting_username;
				waiting_ctime_secs = (waiting_ctime_secs== null || waiting_ctime_secs.equalsIgnoreCase("null") || waiting_ctime_secs.equalsIgnoreCase("") || waiting_ctime_secs.equalsIgnoreCase("NaN") || waiting_ctime_secs.length()==0 ) ? "-" : waiting_ctime_secs;
				waiting_sid = (waiting_sid== null || waiting_sid.equalsIgnoreCase("null") || waiting_sid.equalsIgnoreCase("") || waiting_sid.equalsIgnoreCase("NaN") || waiting_sid.length()==0 ) ? "-" : waiting_sid;
				waiting_sql_id = (waiting_sql_id== null || waiting_sql_id.equalsIgnoreCase("null") || waiting_sql_id.equalsIgnoreCase("") || waiting_sql_id.equalsIgnoreCase("NaN") || waiting_sql_id.length()==0 ) ? "-" : waiting_sql_id;
				waiting_sql_text = (waiting_sql_text== null || waiting_sql_text.equalsIgnoreCase("null") || waiting_sql_text.equalsIgnoreCase("")|| waiting_sql_text.equalsIgnoreCase("NaN") || waiting_sql_text.length()==0 ) ? "-" : waiting_sql_text;
			
				// dd1 describes the blocker alone in six fields, and dd2 appends the waiter's six;
				// with a separator of "|", dd1 would look like DB01|123|APP|45|id|text.
				String dd1 = 	blocking_inst_id + fieldSep + blocking_sid + fieldSep + 
								blocking_username + fieldSep + blocking_ctime_secs + fieldSep +
								blocking_sql_id + fieldSep + blocking_sql_text;
								
				String dd2 =	blocking_inst_id + fieldSep + blocking_sid + fieldSep + 
								blocking_username + fieldSep + blocking_ctime_secs + fieldSep +
								blocking_sql_id + fieldSep + blocking_sql_text + fieldSep +
								waiting_inst_id + fieldSep + waiting_sid + fieldSep + 
								waiting_username + fieldSep + waiting_ctime_secs + fieldSep +
								waiting_sql_id + fieldSep + waiting_sql_text ;
			
				if(debug)
				{
					System.out.println( "OraRacBlockerTest=====ddStr1=======>"+dd1);
					System.out.println( "OraRacBlockerTest=======ddStr2====>"+dd2);
				}
				

				if(!blockingList.contains(blocking_sid))
					blockingList.add(blocking_sid);

				
				ArrayList tempList = (ArrayList)blockedSessionsListHashtable.get(blocking_sid);
				if(tempList == null)
				{
					ArrayList tempArrayList = new ArrayList();
					tempArrayList.add(dd2);			
					blockedSessionsListHashtable.put(blocking_sid,tempArrayList);
				} 
				else 
				{
					tempList.add(dd2);
					blockedSessionsListHashtable.put(blocking_sid,tempList);				
					
				}
				
				ArrayList templist =  (ArrayList)blockedSessionsCountHashtable.get(blocking_sid);
				// Only the first row per SID stores the blocker row and its lock time; rows arrive
				// by descending blocking_ctime_secs, so that time is the largest seen for the SID.
				if(templist == null)
				{
					ArrayList tempArrayList = new ArrayList();
					tempArrayList.add(dd1);			
					blockedSessionsCountHashtable.put(blocking_sid,tempArrayList);
					blockingTimeHashtable.put(blocking_sid, blocking_ctime_secs);				
				} 
			 				
			 }
		
			 if(debug)
			 {	
			 	System.out.println( "OraRacBlockerTest=====blkCnt=======>"+blkTotal);
			 	System.out.println( "OraRacBlockerTest=====blkedCnt=======>"+blkdTotal);
			 }
			 	
			// A blocker qualifies with at least blockedCount waiters or a lock held at least
			// blockingTime seconds. With thresholds 3 and 60, two waiters held 45 s is skipped but
			// two held 90 s qualifies. With the default of 1, every blocker has at least one row
			// and qualifies.
			for(int i = 0; i < blockingList.size(); i++) 
			{
				int count = 0;
				String tempStr = null;
				String str = (String) blockingList.get(i);

				list = (ArrayList)blockedSessionsListHashtable.get(str);
				if(list != null)
					count = list.size();

				tempStr = (String) blockingTimeHashtable.get(str);
				double tempSeconds = getDoubleValue(tempStr);
				if ( ( count >= blockedCount) || ( tempSeconds >= blockingTime ) )
				{
					if ( maxTime < tempSeconds )
						maxTime = tempSeconds;
					
					ArrayList templist = (ArrayList)blockedSessionsCountHashtable.get(str);
					if(list != null)
					{
						for(int j = 0; j < list.size(); j++)
							blockedddList.add(list.get(j));
					}
					if(templist != null)
					{
						for(int j = 0; j < templist.size(); j++)
							blockingddlist.add(templist.get(j));
					}
				}
			}
			// blkTotal counts qualifying blockers, since each contributes exactly one dd1 row;
			// blkdTotal counts the waiter rows under them.
			blkTotal = blockingddlist.size();
			blkdTotal = blockedddList.size();
		
			
			ArrayList tempList = new ArrayList();
			tempList.add(new Double(blkTotal)) ;
			if(debug) 
			{
				System.out.println("[OraRacBlockerTest]====> tempList====>"+tempList);
			}
			// numMeasures is 2, so both counts are reported and maxTime is not.
			if(numMeasures > 1)			
				tempList.add(new Double(blkdTotal)) ;
			if ( numMeasures > 2)
				tempList.add(new Double(maxTime)) ;
			addNewMeasure(tempList);
			
									
		}
		catch(Exception exp)
		{
			// Any SQL or processing failure in the try block reports -1.0 for each of measureCount
			// measures in place of results.
			logToErrorFile("[OraRacBlockerTest] compute Measure()" , "Exception while uploading ",exp.toString());
			exp.printStackTrace();
			list = new ArrayList();
			for(int i=0;i<measureCount;i++)
		   		 list.add(new Double(DEFAULT_MINUS_ONE));//Maintain measure count
			System.out.println("Adding MeasureList :"+list);
			addNewMeasure(list);
		}
		finally
		{
			try
			{
				// Closed in reverse order of opening; each helper skips null handles and prints
				// its own errors.
				closeRs(rs);
				closeStmt(statement);
				closeConn(connection);		
			}
			catch(Exception exp)
			{
				exp.printStackTrace();
			}
			
		}
	}// end of method


	/**
	 * Opens a separate connection, reads the release from v$instance, and sets ora10g for a major
	 * number of 10 or more, else ora9g; for example "11.2.0.4.0" gives 11 and ora10g. Returns true
	 * even when the result is empty and no flag gets set. Returns false when there is no
	 * connection or on any exception, such as a non-numeric major part.
	 */
	public boolean getVersion(String entity,String targetHost,String portNo ,String sid,boolean service,String serviceName,Properties p,boolean debug)
	{
		Statement statement=null;
		ResultSet rs = null;
		boolean retVal= false;
		String querystring = "";
		String versionString = "";
		querystring = "select version from v$instance";
		Connection connection = ConnectionManager.getOraClstrConn(entity+"getVersion()", targetHost, portNo, sid,service,serviceName,p,debug);
		if (connection == null)
		{
			return false;
		}			
	
		try
		{		
			statement = connection.createStatement(); 
			rs = statement.executeQuery(querystring);		
			
			// If several rows come back, the value of the last one read is kept.
			while ((rs != null) && rs.next())
			{		
				versionString = rs.getString(1);
			} // end of while

			closeRs(rs);
			closeStmt(statement);
			closeConn(connection);		
		
			if(debug) 
			{
				System.out.println("[OraRacBlockerTest] querystring=====>"+versionString);
			}
		
			// Only the part before the first dot is kept, so "9.2.0.8.0" becomes "9".
			if(versionString != null && versionString.trim().length() != 0 )
			{
				StringTokenizer str = new StringTokenizer(versionString,".");
				if(str.countTokens() > 0)
					versionString = str.nextToken();
			}
			else
			{
				logToErrorFile("OraRacBlockerTest:","Query  select @@version returning null ", "Hence assuming that the result set is empty");
			}
		
			if(versionString != null && versionString.length() > 0)
			{
				if( Integer.parseInt(versionString) >= 10 )
					ora10g = true;
				else 
					ora9g = true;
			}	
			
			retVal = true;
		} // end of try
		catch(Exception exp)
		{
			closeRs(rs);
			closeStmt(statement);
			closeConn(connection);
			exp.printStackTrace();
			retVal = false;
		}
		finally
		{
			try
			{
				closeRs(rs);
				closeStmt(statement);
				closeConn(connection);				
			}
			catch(Exception exp)
			{
				exp.printStackTrace();
			}
            
		}
    	return retVal;   
	} // end of method

	
	
	/**
	 * Closes the result set if present and prints rather than rethrows an Exception, so a failed
	 * close does not interrupt the caller's cleanup.
	 */
	private void closeRs(ResultSet resultobj) 
	{
		if(resultobj != null)
		{
			try
			{
				resultobj.close();
				resultobj = null;
			}
			catch(Exception exception)
			{
				exception.printStackTrace();
			}
		}
	}

	private void closeStmt(Statement statementobj)
	{	
		if(statementobj != null)
		{	
			try
			{	
				statementobj.close();
				statementobj = null;
			}
			catch(Exception exception)
			{
				exception.printStackTrace();
			}
			catch(Throwable th)
			{
				th.printStackTrace();
			}
		}
	}
	private void closeConn(Connection conobj)
	{
	
		if(conobj != null)
		{
			try
			{
				conobj.close();
				conobj = null;
			}
			catch(Exception exception)
			{
				exception.printStackTrace();
			}
			catch(Throwable th)
			{
				th.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns 0.0 for null, empty, "none" or unparseable input, so a "-" lock time counts as zero
	 * seconds.
	 */
	private double getDoubleValue(String value)
	{
		double temp = 0.0; 
		
		if( value != null && value.length() != 0 && (!value.equalsIgnoreCase("none")))
		{
			try
			{
				temp = Double.parseDouble(value);
			}	
			catch(Exception exp)
			{
				temp = 0.0;
			}
		}
		else
		{
			temp = 0.0;
		}
		
		return temp;
	}

	/**
	 * Empties both detail lists, so a later detail upload finds no rows from this run.
	 */
	public void freeTest()
	{
		blockedddList = new ArrayList();
		blockingddlist = new ArrayList();
	}
	/**
	 * Runs one collection pass with the command-line parameters.
	 */
	public static void main(String args[] )
	{
		OraRacBlockerTest obj = new OraRacBlockerTest(args);
		obj.computeMeasures(new Hashtable());
	}
}
