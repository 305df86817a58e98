/*
 * Samples rollback segment counters from an Oracle instance on each computeMeasures call. For each
 * online segment it reports the change in writes, waits and gets since the previous call, a ratio
 * computed from those changes, and the cumulative hit ratio from the query. Three hashtables keyed
 * by segment name carry the previous counters between calls, so a segment's first sample only
 * seeds them and its measures start on the second. Until the version lookup succeeds, each call
 * also checks Data Guard availability; mounted Data Guard standbys and pluggable databases are
 * skipped. A query failure clears the history, so every segment starts over.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class OraRollSegTest extends GenericTest
{
	public String oraSid, userName, userPasswd;
	/**
	 * Static, so one separator is shared by all instances and fetched only by the first
	 * constructor that finds it unset.
	 */
	public static String fieldSep = null;
	/**
	 * Column order (name, writes, waits, gets, ratio) is read by position in computeMeasures. A
	 * row where gets is 0 reports a ratio of 100.
	 */
	private static String q = "select name \"Rollback Segment\" , writes,waits,gets,decode(gets,0,100,(100-(waits/gets))) \"Hit Ratio\" from v$rollstat a,v$rollname b where a.usn=b.usn and a.status='ONLINE'";



	/**
	 * Previous counter values per segment name; an entry exists only for segments returned by the
	 * last successful query.
	 */
	Hashtable prevWrites = new Hashtable();
	Hashtable prevWaits = new Hashtable();
	Hashtable prevGets = new Hashtable();
	private double defValue = -1;
	private boolean isOracle12c = false;
	private  boolean isCDB = false;
	private int msgLogCounter = 0;
	private  boolean isMultitenantDb = false;
	private boolean isDataguardEnabled = false;
	/**
	 * Stays true until the version details come back with at least three entries, so a failed
	 * lookup is retried on the next call.
	 */
	private boolean isInitCheckNeeded = true;
	public boolean isOracleOnCloud = false;
	public static void main(String args[])
	{
		Hashtable ht=new Hashtable();
		new OraRollSegTest(args).computeMeasures(ht);
	}

	public OraRollSegTest(String arg[])
	{
		super(arg);
		setMeasureCount(measureCount);

		// The "user" parameter is used only when "username" is absent.
		userName = getValueForParam("username");
		if(userName==null)
			userName=getValueForParam("user");

		userPasswd = getValueForParam("password");

		oraSid = getValueForParam("info");
		if(oraSid==null)
			oraSid=getValueForParam("oracle_sid");

		String isCloud =getValueForParam("cloud_hosted");

		// Null, "NULL" and "none" in any case all become the empty string.
		if(userName==null||userName.equalsIgnoreCase("NULL")||userName.equalsIgnoreCase("none"))
			userName="";
		if(userPasswd==null||userPasswd.equalsIgnoreCase("NULL")||userPasswd.equalsIgnoreCase("none"))
			userPasswd="";
		if(oraSid==null||oraSid.equalsIgnoreCase("NULL")||oraSid.equalsIgnoreCase("none"))
			oraSid="";
		// Only trimmed "true", "yes" or "y", in any case, mark the database as cloud hosted; any
		// other value, or none, leaves it false.
		if(isCloud !=null && (isCloud.trim().equalsIgnoreCase("true") || isCloud.trim().equalsIgnoreCase("yes") || isCloud.trim().equalsIgnoreCase("y"))) {
			isOracleOnCloud = true;
		}
		if(!isOracleOnCloud) {
			setSid(oraSid);
		}

		if(fieldSep == null ) {
			EgTesterInfo tst = new EgTesterInfo("agent");
			fieldSep=tst.getDDSeparator1();
			tst= null;
		}
		// Falls back to ";" when the agent info gives no separator.
		if(fieldSep ==null) {
			fieldSep=";";
		}
		isNewDynamicInfoTest = true;
		if (isPassive)
			defValue = -5;

	}

	public void computeMeasures(Hashtable parameters)
	{
		if(isInitCheckNeeded) {

			isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity,targetHost,portNo,oraSid, userName, userPasswd,debug,reportingName);
			ArrayList oracleDetails = new ArrayList();
			oracleDetails = ConnectionManager.getOracleVersionDetail(reportingName+":"+oraSid);
			// Expects index 0 to hold an Integer version, index 1 the CDB flag and index 2 the
			// multitenant flag, so fewer than three entries count as a failed lookup.
			if( oracleDetails == null || oracleDetails.size() <= 2) {
				logToErrorFile("Error  :",entity,"Failed to find the Oracle version detail for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
			}else {
				int dbversion = (Integer)oracleDetails.get(0);
				if(((String)oracleDetails.get(1)).equalsIgnoreCase("true"))
				isCDB = true;

				// The multitenant flag is read only for version 12 or later.
				if(dbversion >= 12) {
					isOracle12c = true;
					if(((String)oracleDetails.get(2)).equalsIgnoreCase("true")) {
						isMultitenantDb  = true;
					}
				}
				isInitCheckNeeded = false;
			}
		}

		if(isDataguardEnabled) {

			Hashtable hash =ConnectionManager.getDataGuardStatus(entity,targetHost,portNo,oraSid, userName, userPasswd,debug,reportingName);
			if(hash== null || hash.size() ==0) {
				return;
			}
			// The status row is looked up by "reportingName:oraSid"; index 2 holds the role and
			// index 3 the open status.
			ArrayList resultSet = (ArrayList)hash.get(reportingName+":"+oraSid);
			if(resultSet== null || resultSet.size() <= 0) {
				return;
			}

			String dbRole = (String)resultSet.get(2);
			String dbStatus = (String)resultSet.get(3);
			// A primary is always measured; any other role returns early only when its status is
			// MOUNTED.
			if(dbRole.equalsIgnoreCase("PRIMARY") ){
				// do nothing, as we need to run this check on primary instance even its status is mounted (for standby instance)
			} else if(dbStatus.equalsIgnoreCase("MOUNTED")) {    // standby instance
				ArrayList measure = new ArrayList();
				for(int i=0; i<measureCount; i++ )
					measure.add(new Double(-5));
				return;

			}
		}

		ResultSet rs=null;
		Connection con=null;
		Statement stmt=null;
		ArrayList rollbackList = new ArrayList();

		try
		{

			if(isMultitenantDb && !isCDB) {
				// Throttles the skip message: the counter runs 0→1→2→3→4, and logging happens only
				// at 0 or above 3, so one message is written every four calls.
				if(msgLogCounter>3 || msgLogCounter==0) {
					logToErrorFile("INFO","OraRollSegTest doesnot run for PDB : ","targetHost:"+targetHost+"  reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
					msgLogCounter = 0;
				}
				msgLogCounter++;

				return;
			}
			con = ConnectionManager.getConnection(entity,targetHost,portNo,oraSid,userName,userPasswd,debug);
			if (con == null)
			{
				logToErrorFile("Error  :",entity," Connection is null targetHost:"+targetHost+"  reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
				return  ;
			}

			// A statement failure closes the connection here and returns before any history is
			// touched.
			try
			{
				stmt = con.createStatement();
			}
			catch(Exception e)
			{
				logToErrorFile("Error :","OraRollbackTest Failed to Create Statement targetHost:"+targetHost+"  reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid,e.toString());
				e.printStackTrace();
				try
				{
					if(con != null)
						con.close();
				}
				catch(Exception ff)
				{
				}
				return  ;
			}



			try
			{
				rs = stmt.executeQuery(q);

				while(rs.next())
				{

					String roolbackName= rs.getString(1);
					rollbackList.add(roolbackName);
					double w=rs.getDouble(2);
					double waits=rs.getDouble(3);
					double gets=rs.getDouble(4);
					double hitRatio=rs.getDouble(5);
					double dWrite=-1;
					double dWaits=-1;
					double dGets=-1;
					// True only for a segment seen in an earlier sample; a first sighting stores
					// counters but reports nothing.
					boolean removeAndAdd =prevWaits.containsKey(roolbackName);
					if (removeAndAdd)
					{

						Double prevWr = (Double)prevWrites.get(roolbackName);
						Double prevWa = (Double)prevWaits.get(roolbackName);
						Double prevGe = (Double)prevGets.get(roolbackName);
						// If any of the three stored values is missing, the row is skipped
						// entirely and its counters are not refreshed.
						if(prevWr == null || prevWa == null || prevGe==null)
							continue;

						double prevWrite=prevWr;
						double prevWait=prevWa;
						double prevGet=prevGe;
						dWrite = w - prevWrite;
						dWaits = waits - prevWait;
						dGets = gets - prevGet;
						// A negative difference, for example after the counters restart, is
						// reported as -1 instead of a negative delta.
						if(dWrite < 0)
							dWrite = -1;
						if(dWaits < 0)
							dWaits = -1;
						if(dGets < 0)
							dGets = -1;
					}

					prevWaits.put(roolbackName,new Double(waits));
					prevWrites.put(roolbackName,new Double(w));
					prevGets.put(roolbackName,new Double(gets));

					if (removeAndAdd){
						double actualRatio = -1;
						// For example, with gets going from 1000 to 1200 and waits from 10 to 14,
						// dGets is 200, dWaits is 4 and the ratio is 100 - 4/200 = 99.98. Zero
						// gets gives 100, and a -1 gets delta gives -1.
						if(dGets == 0)
							actualRatio = 100;
						else if(dGets > 0)
							actualRatio = 100 - (dWaits/dGets);

						ArrayList currentResult = new ArrayList();
						// Measure order is write, wait and get deltas, then the interval ratio,
						// then the query's cumulative hit ratio.
						currentResult.add(new Double(dWrite));
						currentResult.add(new Double(dWaits));
						currentResult.add(new Double(dGets));
						currentResult.add(new Double(actualRatio));
						currentResult.add(new Double(hitRatio));

						addNewMeasure(roolbackName,currentResult);
					}



				}

				rs.close();
				rs=null;
			}
			catch(Exception ne)
			{
				ne.printStackTrace();
				if(rs!=null)
				{
					try
					{rs.close();}
					catch(Exception e){}
				}
				if(stmt!=null)
				{
					try
					{stmt.close();}
					catch(Exception e){}
				}
				if(con!=null)
				{
					try
					{con.close();}
					catch(Exception e){}
				}
				// Clearing all three tables makes every segment restart as a first sighting on the
				// next call.
				prevWaits = new Hashtable();
				prevGets = new Hashtable();
				prevWrites = new Hashtable();
			}


			// might have been deleted
			Enumeration e = prevWaits.keys();
			while(e.hasMoreElements())
			{
				String key = (String)e.nextElement();
				if(rollbackList.indexOf(key) < 0)
				{
					prevWaits.remove(key);
					prevWrites.remove(key);
					prevGets.remove(key);
				}
			}
			stmt.close();
			con.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error  :",entity+" ComputeMeasures() exception while uploading targetHost:"+targetHost+"  reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid,e.toString());

			if(rs!=null)
			{
				try
				{rs.close();}
				catch(Exception ex){}
			}
			if(stmt!=null)
			{
				try
				{stmt.close();}
				catch(Exception ex){}
			}
			if(con!=null)
			{
				try
				{con.close();}
				catch(Exception ex){}
			}
			// Any exception outside the query loop also clears the history and sets errorMsg
			// naming the target host.
			prevWaits = new Hashtable();
			prevGets = new Hashtable();
			prevWrites = new Hashtable();

			errorMsg = new String ("Exception while executing  OraRollSegTest for target: "+targetHost);
		}
		finally
		{
			// The resources are closed here a second time; each close sits in its own try so a
			// failure is ignored.
			if(rs!=null)
			{
				try
				{rs.close();}
				catch(Exception ex){}
			}
			if(stmt!=null)
			{
				try
				{stmt.close();}
				catch(Exception ex){}
			}
			if(con!=null)
			{
				try
				{con.close();}
				catch(Exception ex){}
			}

		}
	}
}
