/*
 * Collects Oracle redo log statistics on each computeMeasures call. It runs three queries against
 * v$sysstat and v$session_wait, turns the cumulative counters into deltas against the values kept
 * from the previous call, and reports six measures through addNewMeasure. Sessions waiting on log
 * buffer space are kept in waitList as fieldSep-joined rows, which OraRedoLogTest_DD reads for
 * drill-down. The version and Data Guard checks are repeated on each call until the version detail
 * is found. Because the previous counters start at -1, the first call reports defValue for every
 * delta measure.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

/*
 * This Test checks the Redo stats of an Oracle database.
 */

public class OraRedoLogTest extends GenericTest
{
	// parameters to connect to the oracle server , will
	// be passed to agent
	public String oraSid, userName, userPasswd;
	/**
	 * Static, so it is resolved once per JVM and shared by all instances; it falls back to ";"
	 * when the agent info gives no separator.
	 */
	public static String fieldSep = null;
	/**
	 * Replaced by a new list on each computeMeasures call that gets past the Data Guard checks;
	 * each row reads sid, event, seconds_in_wait and state joined by fieldSep.
	 */
	public ArrayList waitList = null;
	
	/**
	 * Reads the three cumulative counters by name; the counts are sums since instance start, so
	 * only differences between calls are reported.
	 */
	private static String q1 =
	"SELECT name, value FROM v$sysstat WHERE name IN " +
	"('redo buffer allocation retries', 'redo entries','redo log space requests')";
	
	private static String q2 =
	"SELECT sid, event, seconds_in_wait, state FROM v$session_wait "+
	"WHERE event like 'log buffer space%'";
	
	/**
	 * Gives redo entries and redo log space requests side by side; in multitenant mode there is
	 * one row per container.
	 */
	private static String q3 =
	"SELECT a.value,b.value FROM v$sysstat a, v$sysstat b WHERE a.name='redo entries' and "+
	"b.name='redo log space requests'"; // redo no wait stats	

	/**
	 * A value of -1 means there is no usable earlier sample; a delta is computed only when both
	 * the previous and the current value are non-negative.
	 */
	private double prevRetries = -1.0, prevSpaceReqs = -1.0, prevEntries=-1.0;
	/**
	 * Reported for any measure that cannot be computed on this call, such as every delta on the
	 * first run.
	 */
	private double defValue = -5.0;
	
	private boolean isOracle12c = false;
	private boolean isCDB = false;
	/**
	 * Throttles the message about skipping a CDB (see the check inside computeMeasures).
	 */
	private int msgLogCounter = 0;
	private boolean isMultitenantDb = false;
	
	/**
	 * isInitCheckNeeded stays true until the Oracle version detail has been read once.
	 */
	private boolean isDataguardEnabled = false,isInitCheckNeeded = true;
	public boolean isOracleOnCloud = false;	
    /**
     * Holds [redo entries, redo log space requests] from the first q3 row of the previous call,
     * for the no-wait percentage.
     */
    public ArrayList prevRedoNoWaitList = new ArrayList();
    
	/**
	 * Stand-alone loop that runs the test every 3 seconds, forever, with an empty results table.
	 */
	public static void main(String[] arg0)
	{
		OraRedoLogTest t = new OraRedoLogTest(arg0);
		while(true)
		{
			int i=0;
			i++;
			try
			{
				Thread.sleep(3000);
			}
			catch(Exception e)
			{ }
			t.computeMeasures(new Hashtable());
		}
	}
	
	public OraRedoLogTest(String []args)
	{
		super(args);

		setMeasureCount(measureCount);
		
		// retrieve the parameters : user name password, instance name
		// and the port number..
		userName = getValueForParam("username");
		if(userName == null)
			userName = getValueForParam("user");

		userPasswd = getValueForParam("password");
		oraSid 	   = getValueForParam("info");
		if(oraSid == null)
			oraSid = getValueForParam("oracle_sid");
		 String cloudOn = getValueForParam("cloud_hosted");
		
		// A missing value or the literal "NULL" or "none", in any case, becomes an empty string.
		if (userName == null || userName.equalsIgnoreCase ("NULL") || userName.equalsIgnoreCase ("none") )
			userName = "";

		if (userPasswd == null || userPasswd.equalsIgnoreCase ("NULL") || userPasswd.equalsIgnoreCase ("none") )
			userPasswd = "";			

		if (oraSid == null || oraSid.equalsIgnoreCase ("NULL") || oraSid.equalsIgnoreCase ("none") )
			oraSid = "";
		// "true", "yes" or "y", trimmed and in any case, marks the database as cloud hosted;
		// setSid is then skipped.
		if(cloudOn != null  && (cloudOn.trim().equalsIgnoreCase("true") || cloudOn.trim().equalsIgnoreCase("yes") || cloudOn.trim().equalsIgnoreCase("y"))) {
			isOracleOnCloud = true;
		}	
		
		if (!isOracleOnCloud){	
			setSid(oraSid);
		}

		if(fieldSep == null)
		{		
			EgTesterInfo agentTesterInfo = new EgTesterInfo("agent");
			fieldSep = agentTesterInfo.getDDSeparator1();
			agentTesterInfo = null;
		}
		if(fieldSep == null)
			fieldSep = ";";
			
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		if (isPassive)
			defValue = -5.0;
	}
	
	public void computeMeasures(Hashtable collectedResults)
	{

		if(isInitCheckNeeded) {
			// Only runs while isInitCheckNeeded is true, so isDataguardEnabled is refreshed
			// together with the version check.
			isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity,targetHost,portNo,oraSid,userName,userPasswd,debug,reportingName);
			ArrayList oraVersionData = new ArrayList();
			oraVersionData =  ConnectionManager.getOracleVersionDetail(reportingName+":"+oraSid) ;
			// At least three entries are needed because index 2 is read: index 0 is the Integer
			// version, and indexes 1 and 2 are the "true"/"false" flags for CDB and multitenant.
			if(oraVersionData != null && oraVersionData.size() > 2) {
				int versionNo = ((Integer)oraVersionData.get(0)).intValue();
				String cdbFlag = ((String)oraVersionData.get(1));
				if(cdbFlag.equalsIgnoreCase("true"))
					isCDB = true;
				if (versionNo >= 12 ) { 
					isOracle12c = true;
					String multiTenantFlag = ((String)oraVersionData.get(2));
					if(multiTenantFlag.equalsIgnoreCase("true"))
						isMultitenantDb = true;
				}
				isInitCheckNeeded = false; // Else the isInitCheckNeeded should be true so that it will check for the connection next time 
			} else {
				logToErrorFile("Error  :", entity,"Failed to find the Oracle version detail for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
			}
		}
		
		// Returns without measures when the status lookup is empty, or when the role is anything
		// but PRIMARY while the database is only MOUNTED.
		if(isDataguardEnabled) {
		 	Hashtable oraDgStatusOfTarget = ConnectionManager.getDataGuardStatus(entity,targetHost,portNo,oraSid,userName,userPasswd,debug,reportingName);
		 	if(oraDgStatusOfTarget == null || oraDgStatusOfTarget.size() == 0)
		 		return;
		 	// Entries are keyed by "reportingName:oraSid"; index 2 holds the role and index 3 the
		 	// open status.
		 	ArrayList dataGuardDetail = (ArrayList) oraDgStatusOfTarget.get(reportingName+":"+oraSid);
		 	if(dataGuardDetail == null || dataGuardDetail.size() <= 0)
		 		return;
		 	String getDgRoleSt=(String)dataGuardDetail.get(2);
		 	String getDgDbOpStatusSt=(String)dataGuardDetail.get(3);
		 	if(!getDgRoleSt.equalsIgnoreCase("PRIMARY") && getDgDbOpStatusSt.equalsIgnoreCase("MOUNTED") )
		 		return;       	
		}  		
	
		
		ResultSet rs = null;
		Connection con = null;
		Statement stmt = null;
		// Reset only after the Data Guard checks, so an early return there leaves the previous
		// call's rows in waitList for drill-down.
		waitList = new ArrayList();

		double rBufRetries = -1.0;
		double rLogSpReqs  = -1.0;
		double rRedoEntries = -1.0;
		// Stays -5 unless both the current and the previous q3 samples exist and the entries
		// difference is positive.
		double rNowaitPercent = -5;
        ArrayList redoNoWaitList = new ArrayList();
		
		try
		{
			if (isMultitenantDb) 
			{
				if(isCDB) {
					// Logs on the 1st call and then on every 4th: the counter runs 1, 2, 3, 4; the
					// call that finds 4 logs and resets it, so messages appear on calls 1, 5, 9
					// and so on.
					if(msgLogCounter > 3 || msgLogCounter == 0) {
						logToErrorFile("INFO" , "OraRedoLogTest doesnot run for CDB : " ,"targetHost:"+targetHost+"  reportingName :"+reportingName +" Port :"+portNo+" SID :"+oraSid);
						msgLogCounter = 0;
					}
					msgLogCounter++;
					return;
				}
				// These assignments replace the static queries, so every OraRedoLogTest instance
				// in the JVM uses the con_id-filtered versions from then on.
				q1 = "SELECT name, value FROM v$sysstat WHERE con_id > 0 and name IN " +
				"('redo buffer allocation retries', 'redo entries','redo log space requests')";
				q2 = "SELECT sid, event, seconds_in_wait, state FROM v$session_wait "+
				"WHERE con_id > 0 and event like 'log buffer space%'";	
				q3 = "SELECT a.value,b.value FROM v$sysstat a, v$sysstat b WHERE a.con_id > 0 and b.con_id > 0 and a.name='redo entries' and "+
				"b.name='redo log space requests' and a.con_id=b.con_id "; // redo no wait stats	
				// Multitenant databases are reached through a service connection; all others use a
				// plain connection.
				con =  ConnectionManager.getOraServiceConn(entity,targetHost,portNo,oraSid,userName,userPasswd,debug);			
			} else  
				con =  ConnectionManager.getConnection(entity,targetHost,portNo,oraSid,userName,userPasswd,debug); 
			
			// Returning here leaves the previous counters untouched, so the next successful call
			// takes its deltas over the whole gap.
			if (con == null)
			{
				logToErrorFile("Error  :", entity,"Connection is null targetHost:"+targetHost+"  reportingName :"+reportingName +" Port :"+portNo+" SID :"+oraSid);
				return;
			}
			try
			{
				// If the statement cannot be created, the connection is closed and the call
				// returns with no measures.
				stmt = con.createStatement();			
			}
			catch(Exception e)
			{	
				logToErrorFile("Error :", "OraRedoLogTest Failed to Create Statement targetHost:"+targetHost+"  reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid ,e.toString());
				e.printStackTrace();
				try
				{
					if(con != null)
						con.close();
				}
				catch(Exception e2)
				{ }
				return;
			}
			String sName, sValue;
			// execute the query
			try
			{
				// Each query runs in its own try, so one failing query leaves only its own values
				// at -1 while the others still run.
				rs = stmt.executeQuery(q1);
				while(rs.next())
				{
					sName	= rs.getString(1);
					sValue	= rs.getString(2);
					
					// Names are matched case-insensitively; a value that cannot be parsed leaves
					// that counter at -1.
					if(sName.equalsIgnoreCase("redo buffer allocation retries"))
					{
						try
						{
							rBufRetries = Double.parseDouble(sValue);
						}
						catch(Exception e4)
						{ }
					}
					else
					if(sName.equalsIgnoreCase("redo log space requests"))
					{
						try
						{
							rLogSpReqs = Double.parseDouble(sValue);
						}
						catch(Exception e5)
						{ }
					}
					else
					if(sName.equalsIgnoreCase("redo entries"))
					{
						try
						{
							rRedoEntries = Double.parseDouble(sValue);
						}
						catch(Exception e5)
						{ }
					}
					
				}
				rs.close();
				rs = null;
			}
			catch(Exception e)
			{
				if(rs != null)
				{
					try { rs.close();} catch(Exception e4) { }
				}
			}

			try
			{
				rs = stmt.executeQuery(q2);
				String sSid="", sEvent="", sWaitTime="", sState="";
				while(rs.next())
				{
					sSid  = rs.getString(1);
					sEvent= rs.getString(2);
					sWaitTime = rs.getString(3);
					sState = rs.getString(4);
					
					// For example, with fieldSep ";" a row reads "sid;event;seconds;state".
					waitList.add(sSid+fieldSep+sEvent+fieldSep+sWaitTime+fieldSep+sState);
				}
				rs.close();
				rs = null;
				
			}
			catch(Exception e)
			{
				if(rs != null)
				{
					try { rs.close(); } catch(Exception e5) { }
				}
			}
			
			try
			{
				double redoRedEntries = -1.0;
				double redoLogSpReq = -1.0;
				rs = stmt.executeQuery(q3);
				// Every row adds two values, but only indexes 0 and 1 (the first row) are used
				// below.
				while(rs.next())
				{
					 // getDouble returns 0 for a SQL NULL, so a null counter counts as zero, not
					 // as missing.
					 redoRedEntries =rs.getDouble(1);;
					 redoLogSpReq = rs.getDouble(2);
					redoNoWaitList.add(new Double(redoRedEntries));
					redoNoWaitList.add(new Double(redoLogSpReq));
				}
				
				rs.close();
				rs = null;				
			}
			catch(Exception e)
			{
				if(rs != null)
				{
					try { rs.close(); } catch(Exception e5) { }
				}
			}
			
			
			stmt.close();
			con.close();	

			// now compute the measures..
			double secDelRetries  = defValue;
			double secDelSpaceReq = defValue;
			double secDelEntries  = defValue;
			double redoLogSpaceGets = defValue;

			// For example, previous 100 and current 130 give 30; a counter that went down gives
			// -5.
			if (prevRetries >= 0.0 && rBufRetries >= 0.0)
			{
				double dVal = rBufRetries - prevRetries;
				secDelRetries = (dVal < 0.0) ? -5 : dVal;
			}
			// begin with old value to compute the delta
			if (prevSpaceReqs >= 0.0 && rLogSpReqs >= 0.0)
			{
				double dVal = rLogSpReqs - prevSpaceReqs;
				secDelSpaceReq =(dVal < 0.0) ? -5 : dVal;
			}

			if (prevEntries>= 0.0 && rRedoEntries>= 0.0)
			{
				double dVal = rRedoEntries - prevEntries;
				secDelEntries = (dVal < 0.0) ? -5 : dVal;
			}
			
			// For example, 3 space requests over 600 entries give 3 * 100 / 600 = 0.5 percent;
			// with no new entries the value stays defValue.
			if(secDelEntries > 0 && secDelSpaceReq >= 0)
			{
				redoLogSpaceGets = (secDelSpaceReq * 100)/secDelEntries;
			}
			
			System.out.println("prevReDoNoWaitList :"+prevRedoNoWaitList);
			// For example, an entries difference of 1000 and a space-request difference of 2 give
			// (1 - 2/1000) * 100 = 99.8.
			if(redoNoWaitList != null && redoNoWaitList.size() >0 && prevRedoNoWaitList !=null && prevRedoNoWaitList.size() > 0 )
			{
				
				double prevRedoEntries = getDiff( (Double)redoNoWaitList.get(0),(Double)prevRedoNoWaitList.get(0));
				double prevRedoLogSpGets = getDiff((Double)redoNoWaitList.get(1),(Double)prevRedoNoWaitList.get(1));
				
				if(prevRedoEntries > 0)
					rNowaitPercent = (1 - (prevRedoLogSpGets/prevRedoEntries)) * 100;
				
			}
			
			// now save the current values
			prevRetries = rBufRetries;
			prevSpaceReqs = rLogSpReqs;
			prevEntries = rRedoEntries;
			// The list is cloned before being saved as the previous sample.
			prevRedoNoWaitList = (ArrayList)redoNoWaitList.clone();
			 
				

			// The order of the measures is fixed: retries delta, space requests delta, entries
			// delta, space-request percentage, count of waiting sessions, no-wait percentage.
			ArrayList measureValues = new ArrayList();
			measureValues.add(new Double(secDelRetries));
			measureValues.add(new Double(secDelSpaceReq));
			measureValues.add(new Double(secDelEntries)); 
			measureValues.add(new Double(redoLogSpaceGets));
			measureValues.add(new Double(waitList.size()));
			measureValues.add(new Double(rNowaitPercent));

			System.out.println("measureList :"+measureValues);
			addNewMeasure(measureValues);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error  :", entity+" ComputeMeasures() exception while uploading targetHost:"+targetHost+"  reportingName :"+reportingName +" Port :"+portNo+" SID :"+oraSid,e.toString());
			if(rs != null)
			{
				try { rs.close();} catch(Exception e4) { }
			}
			if(stmt != null)
			{
				try { stmt.close(); } catch(Exception e5) { }
			}
			
			if(con != null)
			{
				try { con.close(); } catch(Exception e6) { }
			}
			// After any error the scalar counters restart from scratch, but prevRedoNoWaitList
			// keeps its last sample.
			prevRetries   = -1.0;
			prevSpaceReqs = -1.0;
			prevEntries	  = -1.0;
			
			errorMsg = new String("Exception while executing  OraRedoLogTest for target: " + targetHost);
		}
		finally
		{
			// The resources may have been closed already; each close here is wrapped so that its
			// failure is ignored.
			if(rs != null)
			{
				try { rs.close();} catch(Exception e4) { }
			}
			if(stmt != null)
			{
				try { stmt.close(); } catch(Exception e5) { }
			}
			
			if(con != null)
			{
				try { con.close(); } catch(Exception e6) { }
			}
		}
	}
	
	/**
	 * Returns -5 when either value is negative or the counter went down; for example, (250, 200)
	 * gives 50, while (200, 250) gives -5.
	 */
	private double getDiff(double rCurrentVal , double rPrevVal)  {		
		double diff = -5.0;
			if((rCurrentVal >=0.0 && rPrevVal >= 0.0) && (rCurrentVal >= rPrevVal) ) {
				diff = (rCurrentVal - rPrevVal);
			}
			return diff;
	}
}
