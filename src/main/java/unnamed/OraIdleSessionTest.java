/*
 * Counts sessions with a named user that have been inactive for more than a configured number of
 * minutes, and keeps each one's SID, user name and idle minutes in idleSessionDetailsDD for a
 * detail report. Until version details are found, each call fetches version, container and standby
 * metadata from ConnectionManager. A call then stops early on an instance that is not primary and
 * only mounted, or on a multitenant container database. The query runs over a per-call connection
 * that the finally block closes, and the single reported measure is the row count.
 */
package unnamed;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class OraIdleSessionTest extends GenericTest 
{
	public String user;
	public String passwd;
	public String oraSid;
	public String inactive_period;
	/**
	 * Idle threshold in minutes, written into the query text; 10 when inactive_period is absent,
	 * NULL or none.
	 */
	public int period;
	private static final int i_measureCount = 1;
	/**
	 * Rows of the latest run that got past the instance checks, keyed by SID and read by the
	 * detail class; a new table replaces it at the start of each such run and in freeTest.
	 */
	public Hashtable idleSessionDetailsDD;
	private boolean isOracle12c = false ;
	private boolean isCDB = false ;
	/**
	 * Limits how often the container-database notice is logged; see the check inside
	 * computeMeasures.
	 */
	private int msgLogCounter = 0 ;
	private boolean isMultitenantDb = false;
	private boolean isDataguardEnabled = false;
	/**
	 * Stays true until version details are found, so the metadata lookups repeat on every call
	 * until then.
	 */
	private boolean isInitCheckNeeded=true;
	@Override
	public void freeTest()
	{
	  idleSessionDetailsDD = new Hashtable();
	}
	public OraIdleSessionTest(String[] args)
	{
		super(args);
		setMeasureCount(i_measureCount);
		user = getValueForParam("user");
		passwd = getValueForParam("password");
		// Lets try to get sid by getting the value of a parameter named info; if that fails get it thru sid as the parameter name
		oraSid = getValueForParam("info");
		// A null info value falls back to the sid parameter.
		if(oraSid == null )
			oraSid = getValueForParam("sid");
		inactive_period = getValueForParam("inactive_period");
		// User, password and SID given as null, NULL or none all become an empty string.
		if (user == null || user.equalsIgnoreCase("NULL") || user.equalsIgnoreCase("none"))
		{
			user = "";
		}
		if (passwd == null || passwd.equalsIgnoreCase("NULL") || passwd.equalsIgnoreCase("none"))
		{
			passwd = "";
		}
		if (oraSid == null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none"))
		{
			oraSid = "";
		}
		if (inactive_period == null || inactive_period.equalsIgnoreCase("NULL") || inactive_period.equalsIgnoreCase("none"))
		{
			period = 10;
		}
		else
		{
			// A value that is not an integer throws NumberFormatException here, and the
			// constructor fails.
			period = new Integer(inactive_period).intValue();
		}
		setSid(oraSid);
		
		isNewDynamicInfoTest = true;
		
	}
	
	
	@Override
	public void computeMeasures(Hashtable ht1)
	{
		if ( isInitCheckNeeded ) {
		// This lives in the same block as the version lookup, so the standby check is refreshed
		// only while that lookup has not yet succeeded.
		isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity,targetHost,portNo,oraSid,user,passwd,debug,reportingName);
	    ArrayList info = new ArrayList();
	    info = ConnectionManager.getOracleVersionDetail(reportingName+":"+oraSid);

		// Positions used: 0 is the major version as an Integer, 1 the container flag and 2 the
		// multitenant flag, both compared with the string "true"; the multitenant flag is read
		// only for version 12 or higher.
		if( info != null && info.size() > 2 ) {
			int versionNo = (Integer) info.get(0);
			if( ((String) info.get(1)).equalsIgnoreCase("true")) {
				isCDB = true;
			}
			if ( versionNo >= 12 ){
				isOracle12c = true ;
				if( ((String) info.get(2)).equalsIgnoreCase("true") ) {
					isMultitenantDb = true ;
				}
			}
			
			// mark isInitCheckNeeded as false to populate versionNo and other metadata only once as part of schedule
			isInitCheckNeeded = false;
		} else {
			// isInitCheckNeeded stays true, so the whole lookup runs again on the next call.
			logToErrorFile("Error  :",entity,"Failed to find the Oracle version detail for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);	
		}
		}
		if(isDataguardEnabled)
		{
			Hashtable statusOfOracleInstances = ConnectionManager.getDataGuardStatus(entity, targetHost, portNo, oraSid, user, passwd, debug, reportingName);
			if(statusOfOracleInstances==null || statusOfOracleInstances.size()==0)
				return;
			// Status entries are keyed reportingName:oraSid; index 2 holds the role and index 3
			// the instance status. Each return here adds no measure and leaves the previous
			// idleSessionDetailsDD in place.
			ArrayList alstatus = (ArrayList) statusOfOracleInstances.get(reportingName+":"+oraSid);
			if(alstatus==null || alstatus.size()<=0)
				return;
			String Role =  (String)alstatus.get(2);
			String instance_status =(String) alstatus.get(3);
			if(!Role.equalsIgnoreCase("PRIMARY") && instance_status.equalsIgnoreCase("MOUNTED"))   // check if the database is primary or standby
				return;
		}
		idleSessionDetailsDD = new Hashtable();
		ArrayList row = new ArrayList();
		Connection conn = null;
		Statement s = null;
		ResultSet rs = null;
		int count=0;
		// LAST_CALL_ET is in seconds, so dividing by 60 compares minutes: with period 10, a
		// session idle for 900 seconds gives 15 and is counted.
		String qry = "SELECT  SID, USERNAME,(LAST_CALL_ET/60) idle_time FROM  v$session WHERE  username IS NOT NULL AND (LAST_CALL_ET / 60) > "+period+" AND  STATUS = 'INACTIVE' order by idle_time";
		try
		{
		   if( isMultitenantDb ) {
			if( isCDB) {
				
				// Logs on the first call and then on every fourth: the counter runs 0 (log), 1, 2,
				// 3, 4, and at 4 the test is true again, so calls 1, 5, 9 and so on write the
				// notice.
				if( msgLogCounter > 3 || msgLogCounter == 0  ){
					logToErrorFile("INFO","OraIdleSessionTest doesnot run for CDB : ","targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);	
					msgLogCounter = 0;
				}
				msgLogCounter++;
				return ;
			} else {
				// For a multitenant database that is not a CDB, the threshold is period, and
				// only sessions with con_id > 0 are counted.
				qry = "SELECT  SID, USERNAME,(LAST_CALL_ET/60) idle_time,con_id FROM  v$session WHERE con_id > 0 and username IS NOT NULL AND (LAST_CALL_ET / 60) > "+period+" AND  STATUS = 'INACTIVE' order by idle_time";
				conn = ConnectionManager.getOraServiceConn(entity,targetHost,portNo,oraSid,user,passwd,debug);
			}
		   } else {
			// Databases that are not multitenant use the ordinary connection and keep the query
			// built above.
			conn = ConnectionManager.getConnection(entity,targetHost,portNo,oraSid,user,passwd,debug);
		   }
			
			// Without a connection no measure is added this cycle.
			if(conn==null)
			{
				logToErrorFile("Error  :",entity,"Connection is null targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
					return;
			}
			else
			{
				try{
					s = conn.createStatement();
				}catch(Exception e)
				{
					logToErrorFile("Error :","OraIdleSessionTest Failed to Create Statement reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid,e.toString());
					e.printStackTrace();
					return;
				}
			}

			rs = s.executeQuery(qry);
			if(rs != null)
			{
				while(rs.next())
				{
					ArrayList row1 = new ArrayList();
					String sid = rs.getString("SID");
					row1.add(sid);
					row1.add(rs.getString("USERNAME"));
					double dbl_val = rs.getDouble("idle_time");
					// new BigDecimal(double) takes the double's exact binary value, which is then
					// rounded half-even to two decimal places.
					BigDecimal idle_time = new BigDecimal(dbl_val).setScale(2, BigDecimal.ROUND_HALF_EVEN);
					row1.add(new Double(idle_time.doubleValue()));
					// A repeated SID would replace the earlier row while count still grows, so
					// count and table size could differ.
					idleSessionDetailsDD.put(sid,row1);
					count++;
				}
			}
			rs.close();
			rs = null;
			s.close();
			s = null;
			// The single measure is the number of matching rows; zero is reported when none match.
			row.add(new Double(count));
			addNewMeasure(row);
		}
		catch(Exception e)
		{
			// A failure in the query or while reading rows closes what was opened, logs the error
			// and adds no measure; errors from closing are ignored.
			if(rs != null)
				try{rs.close();
					rs = null;
					}
				catch(Exception e2){}
			if(s != null)
				try{s.close();
					s = null;
					}
				catch(Exception e2){}
			logToErrorFile("Error :","OraIdleSessionTest.computeMeasures() targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid,e.toString());
			System.out.println("Exception Occured in OraIdleSessionTest.computeMeasures():"+e.toString());
		}
		finally
		{
			// This also runs on the early returns inside the try, so every connection obtained in
			// this call is closed here.
			try
			 {
				 if(conn != null) 
				 {
					 conn.close();
					 conn = null;
				 }
			 }catch(Exception e1)
			 {
				 System.out.println("Exception Occured in OraIdleSessionTest.computeMeasures().finally block:"+e1.toString());
			 }
		}
	}
}
