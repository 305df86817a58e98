/*
 * Polls a clustered Oracle database for sessions that are ACTIVE and waiting on the 'log file
 * sync' event, then reports one count per instance and keeps one detail line per session. The
 * constructor reads and normalizes the connection parameters and fetches the shared field
 * separator once. computeMeasures first gives every instance from gv$instance a count of zero. It
 * then walks the session rows, raising the count and appending a detail line to ddHash under the
 * instance key. Each count goes to addNewMeasure and its key is remembered, so a later failing
 * poll can report -1 for those instances, while OraRacComModTest_DD reads ddHash and freeTest
 * empties it.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * This class counts, per RAC instance, the active sessions waiting on 'log file sync'
 * and keeps their details for the data descriptor.
 *
 */

public class OraRacComModTest extends GenericTest{


	//Parameters required
	private String oraSid = "";
	private String userName = "";
	private String userPasswd = "";

	private boolean service = true;
	private String serviceName = "";

	/**
	 * Shared by every instance of the test; while it is empty the separator counts as not yet
	 * fetched, so each new constructor call tries to fetch it again.
	 */
	private static String fieldSep = new String("");
	/**
	 * Lock for the one-time separator fetch; new String gives a distinct object rather than the
	 * interned literal, so only this class can lock on it.
	 */
	private static String sync0 = new String("x");
	
	/**
	 * Maps an instance key such as DB01 to the ArrayList of detail lines for its waiting sessions;
	 * computeMeasures only adds to it, so lines build up across polls until freeTest replaces the
	 * table.
	 */
	public Hashtable ddHash = new Hashtable();
		
	ArrayList measureList = null;
	/**
	 * Scratch list made for each session row; it is stored in ddHash only when the instance has no
	 * list there yet, or when the instance was missing from the instance query.
	 */
	ArrayList ddList = null;
	
	/**
	 * Maps an instance key to its session count, held as a decimal string; it is rebuilt at the
	 * start of each computeMeasures call.
	 */
	Hashtable measureHash= null;
	
	/**
	 * Value reported for every measure of an instance when a poll cannot read the database.
	 */
	private static final double DEFAULT_MINUS_ONE = -1.0;
	
	/**
	 * Instance keys reported by the last poll that reached the reporting loop; failing polls
	 * replay these keys with -1 values.
	 */
	private ArrayList prevInfoList = new ArrayList();	
	
	
	/**
	 * A parameter that is missing, empty, "NULL" or "none" (in any case) becomes an empty string,
	 * except that such a serviceName turns service off and leaves serviceName as it was.
	 */
	public OraRacComModTest(String args[])
	{
		 super(args);
		 setMeasureCount(measureCount);	

			isDynamicInfoTest = true;
			
		 oraSid = getValueForParam("orasid");
		 userName = getValueForParam("username");
		 // Falls back to the "user" parameter when "username" is not given.
		 if( userName == null) userName = getValueForParam( "user");
		 userPasswd = getValueForParam("password");
		 serviceName = getValueForParam("servicename");
		 // Falls back to the "sid" parameter when "orasid" is not given.
		 if (oraSid == null) oraSid = getValueForParam("sid");

		if( userName == null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase( "none") || userName.length() == 0) userName = "";

		if( oraSid == null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase( "none") || oraSid.length() == 0) oraSid = "";

		if( userPasswd == null || userPasswd.equalsIgnoreCase("NULL") ||  userPasswd.equalsIgnoreCase( "none") ||  userPasswd.length() == 0)  userPasswd = "";
		
		if( serviceName == null || serviceName.equalsIgnoreCase("NULL") ||  serviceName.equalsIgnoreCase( "none") ||  serviceName.length() == 0)  service = false;
		
		/*******************************************************************************************************************************
		* Get the separator that is used for separating the fields in the data descriptor.
		* Synchronized block is used to make sure that this value is set only once..For the first thread
		**********************************************************************************************************************************
		*/
 
		if( fieldSep.length() == 0) 	{
										synchronized ( sync0)	
										{
											// Checked again inside the lock, so when threads race
											// here only the first one to enter fetches the
											// separator.
											if( fieldSep.length() == 0)			
											{
												EgTesterInfo aa =  new EgTesterInfo("agent");			
												fieldSep =  aa.getDDSeparator1();			
											}	
										}
									}	


		needAgentlessDD = true;
	}

	/**
	* This method counts the sessions waiting on 'log file sync' for the available Instances and collects
	* their session Id, process, Program, machine, module, action, Sql Id and statistic value for the DD
	* @param notused not used
	*/
	@Override
	public void computeMeasures ( Hashtable notused)
	{
	
	
			// The session query joins gv$sesstat to gv$session on instance and sid, keeps ACTIVE
			// sessions in 'log file sync' whose selected statistic is above zero, and builds the
			// instance key as 'DB0' followed by inst_id, the same format the instance query uses.
			StringBuffer sb =new StringBuffer("select 'DB0'||se.inst_id db,");
         		sb.append("se.machine,se.sid,se.process sap_pid,substr(se.program,1,22) program,se.module, se.action step,");
         		sb.append("se.sql_id,st.value from gv$sesstat  st,gv$session  se where st.inst_id = se.inst_id and st.sid = se.sid");
         		sb.append(" and st.statistic# = 4 and se.status = 'ACTIVE' and se.event = 'log file sync' and st.value > 0");
         		sb.append("order by se.inst_id, se.sid");
		
        		// Lists every instance with the same key format, so an instance with no waiting
        		// sessions still reports a count of zero.
        		String query = "select 'DB0'||inst_id from gv$instance";
		
         		String query1 = sb.toString();
	         	Connection conn = null;
        		Statement st = null;
        		Statement st1 =  null;
        		ResultSet rs = null;
      		ResultSet rs1 = null;
      	   	
      	   	if(debug)
      	   		System.out.println("OraRacComModTest.............."+query1);
	
	try
	{
		// A new table for each call, so counts never carry over from the previous poll.
		measureHash= new Hashtable();
		
		conn = ConnectionManager.getOraClstrConn( entity, targetHost, portNo, oraSid, service, serviceName, userName, userPasswd,debug);   

		// With no connection, each instance from the last good poll gets measureCount values of
		// -1, and prevInfoList is left as it is, so repeated failures keep reporting the same
		// instances.
		if( conn == null)
		{
   			System.out.println( "Connection is null ");
			logToErrorFile( "[OraRacCursorTest] compute Measure()", "database conn is null ", "TargetHost" + targetHost);
				
			for( int count=0; count < prevInfoList.size(); count++)
			{
				ArrayList l = new ArrayList();
				String cll = (String)prevInfoList.get( count);
				
				for( int ii=0;ii<measureCount;ii++)	l.add(new Double(DEFAULT_MINUS_ONE));
				
				System.out.println("Adding MeasureList :" + l);
				addNewMeasure( cll, l);
			}
			return;
		}
		
		st = conn.createStatement();
		rs1 = st.executeQuery( query);
		
		while( rs1.next())
		{			
			String key0 = rs1.getString(1).trim();			
			// Seeds the count as the string "0"; the session loop parses this string and rewrites
			// it.
			measureHash.put(key0,"0");			
		}//end of while rs1
		
		// Closed before the second statement opens, so only one statement is open at a time; the
		// finally block closes them again, which the helpers tolerate.
		closeRS(rs1);								
		closeST(st);	
		
		st1 = conn.createStatement();
		rs = st1.executeQuery( query1);
		// Reset only after both queries have run, so a failed connection, statement or query can
		// still report the previous set of instances.
		prevInfoList = new ArrayList();
		
		while ( rs.next() )
		{
			ddList = new ArrayList();
			
			String key0 = rs.getString(1).trim();
			
			String mach = rs.getString(2);
			String sid0 = rs.getString(3);
			String sapid = rs.getString(4);
			String pgm = rs.getString(5);
			String module = rs.getString(6);
			String step = rs.getString(7);
			String sth = rs.getString(8);
			String logon = rs.getString(9);
			
			// A column that is SQL NULL or the text "null" in any case becomes "-", and any other
			// value is trimmed; column 8 (sql_id) goes into event and column 9 (the statistic
			// value) into lon.
			String sid = null; if (sid0 != null && !sid0.equalsIgnoreCase("null"))sid =sid0.trim(); else sid = "-";
						
			String machine =null; if (mach != null && !mach.equalsIgnoreCase("null")) machine= mach.trim() ;else machine = "-";
			String pid = null; if (sapid != null && !sapid.equalsIgnoreCase("null")) pid =sapid.trim();else pid = "-";
			String mod = null; if (module != null && !module.equalsIgnoreCase("null")) mod =module.trim();else mod = "-";
			String action = null; if (step != null && !step.equalsIgnoreCase("null")) action = step.trim();else action = "-";
			String event =null; if (sth != null && !sth.equalsIgnoreCase("null")) event = sth.trim(); else event  = "-";
			String prog = null ; if (pgm != null && !pgm.equalsIgnoreCase("null")) prog = pgm.trim();else prog = "-";
			String lon = null ; if (logon != null && !logon.equalsIgnoreCase("null")) lon = logon.trim();else lon = "-";
			
			// Joins the eight fields in the order sid, process, program, machine, module, action,
			// sql_id, value; with a separator of ';' and no module or action, a row reads
			// 123;4567;sqlplus;host1;-;-;abc;5.
			String ddString = sid + fieldSep + pid + fieldSep + prog + fieldSep + machine + fieldSep  + mod + fieldSep  + action + fieldSep + event + fieldSep + lon ;
			
			
			// For a known instance the count string is parsed and incremented, so "0" becomes "1"
			// on the first row and "2" on the second. The line is appended to any list already in
			// ddHash, including lines left from earlier polls.
			if(measureHash.containsKey(key0)){
			String count = (String)measureHash.get(key0);
			int countval = Integer.parseInt( count.trim()) + 1;
			measureHash.put(key0,Integer.toString(countval));
			
			if( ddHash.containsKey(key0) )
				{
					ddList = (ArrayList)ddHash.get(key0);
					ddList.add(ddString);
					ddHash.put(key0 , ddList);
					
				}
				else
				{
				
				ddList.add(ddString);			
				ddHash.put(key0 , ddList);
				}
		
		
			}else
			{
			// An instance key that the instance query did not return starts at "1" here, and any
			// list already in ddHash for it is replaced by the fresh list holding this row.
			measureHash.put(key0,"1");			
			ddList.add(ddString);
			ddHash.put(key0 , ddList);
			}	
			
		}
		
		closeRS(rs);							
		closeST(st1);	
		closeConn( conn);
		
		// Reports one measure per instance key, in the Hashtable's unspecified order; each measure
		// holds a single value, the count, so "2" becomes 2.0.
		if(measureHash !=null && measureHash.size()>0){
		
		Iterator itr = measureHash.keySet().iterator();
		while(itr.hasNext())
		{
		  ArrayList infoList = new ArrayList();
		String key = (String)itr.next();
		
		  String count = (String)measureHash.get(key);
		  
		   infoList.add(new Double(count));
		   
		   if(debug)
		   {
		   System.out.println("[OraRacComModTest]==>info====="+key);
		    System.out.println("[OraRacComModTest]==>count====="+count);
		    System.out.println("[OraRacComModTest]==>infoList====="+infoList);
		   }
			addNewMeasure( key, infoList);
			
			// Recorded only after addNewMeasure returns, so the list holds the keys that were
			// reported this poll.
			prevInfoList.add( key);

		}//while itr
		}//measureHash
	}	
	catch (Exception e)
	{
		e.printStackTrace();
		
		System.out.println( "Exception Occured in OraRacComModTest.computeMeasures():" + e.toString() );
		logToErrorFile("Error :", entity + " computeMeasure() Exception while uploading reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid + " serviceName:"+serviceName, e.toString());
		
		// On any error, instances from the last good poll get -1 values. If the error happens
		// after the queries have run and before this loop, the list may be empty.
		for( int count=0; count < prevInfoList.size(); count++)
		{
			ArrayList l = new ArrayList();
			String cll = (String)prevInfoList.get( count);
			
			for( int ii=0;ii<measureCount;ii++)	l.add(new Double(DEFAULT_MINUS_ONE));
			
			System.out.println("Adding MeasureList :" + l);
			addNewMeasure( cll, l);
		}
	}
	finally {		
		// Closes everything again in case the try block left early; closing an already closed JDBC
		// object has no effect, and the helpers swallow any error.
		try { closeRS(rs1);						
				closeST(st);								
				closeRS(rs);							
				closeST(st1);								
				closeConn( conn);
			 }
			 catch(Exception e){
			 	System.out.println( "Could not connect to the database(2): " + e.getMessage());
			 }
				
	}	
	
	}
	
	/**
	 * Drops all collected detail lines by replacing ddHash; this is the only place those lines are
	 * cleared.
	 */
	@Override
	public void freeTest() {
		ddHash = new Hashtable();
	}
	

	/**
	 * Null-safe close that ignores any exception; setting rs to null changes only the local
	 * parameter, not the caller's variable.
	 */
	void closeRS(ResultSet rs){
		try { if( rs != null)   rs.close(); } catch(Exception e) { 
									}finally{ 
											rs = null;	
									}
	}
	void closeST(Statement st){
		try { 	if (st != null)	st.close(); } catch(Exception e) {
									}finally{ 
											st = null;	
									}
	}
	void closeConn(Connection conn){
		try { 
				if( conn != null)   conn.close(); 
			} catch(Exception e){ 
			}finally{ 
					conn = null;	
			}
	}
	
	
	/**
	 * Runs a single poll from command-line arguments, passing an empty table for the unused
	 * parameter.
	 */
	public static void main( String args[])
	{
			OraRacComModTest obj = new OraRacComModTest( args);
			obj.computeMeasures( new Hashtable());
	}
}
