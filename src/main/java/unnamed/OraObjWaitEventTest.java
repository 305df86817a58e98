/*
 * Collects per-object wait-event samples from an Oracle database's active session history. For
 * each wait event it reports the average wait per sample row and the row count. computeMeasures
 * runs the data guard and version checks, skips a standby that is mounted and not primary, and
 * skips a container database when the database is multitenant. It then queries the window since
 * the previous call; a call with no baseline only records the start time. Rows are grouped by
 * event name: per-event totals become measures through addNewMeasure, and the raw rows stay in
 * DDhash for OraObjWaitEventTest_DD to read.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class OraObjWaitEventTest extends GenericTest
{
	public String username = "";
	public String password = "";
	public String oraSid = "";
	/**
	 * Length in seconds of the window queried on the latest call; -1 until the first window is
	 * computed.
	 */
	public long duration = -1;
	/**
	 * UTC time in milliseconds that ends the last queried window. A value of zero or less means
	 * there is no baseline, so the next call only records the current time.
	 */
	private long prev_time = -1;
	public com.eg.EgDateInfo dateInfo = new com.eg.EgDateInfo();
	/**
	 * Maps each event name to a list of "sample#object#type#owner#event#wait" strings, rebuilt
	 * after each query that returns.
	 */
	public Hashtable DDhash;
	/**
	 * Empties DDhash, so the detail class finds no rows until the next query.
	 */
	public void freeTest()
	{
		DDhash = new Hashtable();
	}
	/**
	 * Two measures per event: the average wait time and the number of rows.
	 */
	private static final int i_measureCount = 2;

	private boolean isOracle12c = false;
	private boolean isCDB = false;
	/**
	 * Throttles the container-database skip message: it is logged on the first skip and then on
	 * every fourth skip after it, that is on skips 1, 5, 9 and so on.
	 */
	private int msgLogCounter = 0;
	private boolean isMultitenantDb = false;
	private boolean isDataguardEnabled  = false;
	/**
	 * Stays true until the version detail is found, so the data guard and version checks repeat on
	 * each call until then.
	 */
	private boolean isInitCheckNeeded = true;

	public OraObjWaitEventTest(String[] args) {
		super(args);
		setMeasureCount(i_measureCount);
		username = getValueForParam("username");
		// "user" is used as a fallback parameter name when "username" is absent.
		if(username == null)
			username = getValueForParam("user");
		password = getValueForParam("password");
		oraSid = getValueForParam("info");

		// The literal values "NULL" and "none", in any case, count as empty.
		if (username == null || username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none"))
			username = "";
		if (password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none"))
			password = "";
		if (oraSid == null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none"))
			oraSid = "";
		setSid(oraSid);

	isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable hash)
	{
		 if(isInitCheckNeeded)
		 {
			 isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity,targetHost, portNo, oraSid, username, password, debug, reportingName);
		  	  ArrayList versionDetail = new ArrayList();
		  	  versionDetail = ConnectionManager.getOracleVersionDetail(reportingName+":"+oraSid);
		  	  // Index 0 is expected to hold the major version as an Integer, index 1 the CDB flag
		  	  // and index 2 the multitenant flag, so more than two entries are needed.
		  	  if(versionDetail != null && versionDetail.size() > 2)
		  	  {
		  		  int majVersion = ((Integer)versionDetail.get(0)).intValue();
		  		  String cdb_val = (String)versionDetail.get(1);
		  		  if(cdb_val.equalsIgnoreCase("true"))
		  			  isCDB = true;
		  		  if(majVersion >= 12)
		  		  {
		  			  isOracle12c = true;
		  			  String multitenantDb = (String)versionDetail.get(2);
		  			  if(multitenantDb.equalsIgnoreCase("true"))
		  				  isMultitenantDb = true;
		  		  }
		  		  isInitCheckNeeded = false;
		  	  }
		  	  else
		  		logToErrorFile("Error  :",entity,"Failed to find the Oracle version detail for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
		 }
		 if(isDataguardEnabled)
		 {
			Hashtable dataguardHash = ConnectionManager.getDataGuardStatus(entity,targetHost, portNo, oraSid, username, password, debug, reportingName);
			if(dataguardHash == null || dataguardHash.size() == 0)
				return;
			// Index 2 of this list is read as the database role and index 3 as the open mode. A
			// missing or empty status also ends the call.
			ArrayList Del = (ArrayList) dataguardHash.get(reportingName+":"+oraSid);
			if(Del != null && Del.size()>0)
			{
				String database_role_value = (String) Del.get(2);
				String open_mode_value = (String) Del.get(3);
				if(!database_role_value.equalsIgnoreCase("PRIMARY") && open_mode_value.equalsIgnoreCase("MOUNTED"))
					return;
			}
			else
				return;
		 }
		Connection con 			= null;
		Statement stmt 			= null;
		ResultSet rSet = null;
		String query = null;
		// On the first call there is no earlier window end, so the call only stores a baseline and
		// reports nothing.
		if(prev_time <= 0)
		{
			prev_time = dateInfo.egetUTCDate();
			return;
		}
		long egetUTCDate = dateInfo.egetUTCDate();
		// A negative clock reading clears the baseline, so the next call starts over.
		if(egetUTCDate < 0)
		{
			prev_time = -1;
			return;
		}
		// Whole seconds since the end of the last queried window, for example 300000 ms gives 300.
		// The query divides this by 86400 to get a fraction of a day for sysdate arithmetic.
		duration = ((egetUTCDate - prev_time)/1000);
		// prev_time moves forward by whole seconds only, so leftover milliseconds carry into the
		// next window. For example, 300500 ms elapsed gives duration 300, and the baseline
		// advances by 300000 ms, leaving 500 ms.
		prev_time = prev_time + (duration * 1000);
		// The window is measured back from the database's own sysdate. time_waited is in
		// microseconds, so the sum is divided by a million to give seconds. Grouping by
		// sample_time makes each row one object, event and sample. Objects owned by SYS, SYSTEM or
		// SYSMAN are excluded.
		query = new StringBuilder("select to_char(ash.sample_time,'dd-mon-yyyy hh24:mi:ss')  SAMPLE_TIME,")
		.append("o.object_name  OBJECT_NAME, ")
		.append("o.object_type OBJECT_TYPE,")
		.append("o.owner OWNER, ")
		.append("nvl(ash.event,'0') EVENT_NAME, ")
		.append("(sum(ash.time_waited)/(1000*1000)) TOTAL_WAIT_TIME ")
		.append("from v$active_session_history ash, ")
		.append("dba_objects o ")
		.append("where ash.sample_time between sysdate - ").append(duration).append("/86400 and sysdate ")
		.append("and ash.current_obj# = o.object_id ")
		.append("and ash.event > '0' ")
		.append("and ash.time_waited > '0' ")
		.append("and owner not in ('SYS','SYSTEM','SYSMAN') ")
		.append("group by o.object_name, o.object_type, ash.event,ash.sample_time,o.owner order by 5 ").toString();
		try
		{
			if(isMultitenantDb)
			{
			  	if(isCDB)
			  	{
			  		// A container database in a multitenant setup is not queried; any other
			  		// multitenant database is reached through a service connection.
			  		if(msgLogCounter > 3 || msgLogCounter == 0 )
			  		{
			  			logToErrorFile("INFO", "OraObjWaitEventTest doesnot run for CDB : ", "targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid) ;
			  			msgLogCounter = 0;
			  		}
			  		msgLogCounter++;
			  		return;
			  	}
			  	else
			  		con 			= ConnectionManager.getOraServiceConn( entity,targetHost, portNo, oraSid, username, password,debug);
			}
			else
				con 			= ConnectionManager.getConnection( entity,targetHost, portNo, oraSid, username, password,debug);
			if(con == null)
			{
				logToErrorFile("Error  :",entity,"Connection is null targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
				return;
			}
			try
			{
				 stmt = con.createStatement();
			}
			catch(Exception e)
			{
				logToErrorFile("Error :","OraObjWaitEventTest Failed to Create Statement targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid,e.toString());
				e.printStackTrace();
				// If creating the statement fails, the connection is closed and the call ends with
				// no measures.
				try
				 {
					if(con != null)
						con.close();
				 }
				 catch(Exception e2){}
				 return;
			}

			rSet = stmt.executeQuery(query);
			String sample_time = "";
			String object_name = "";
			String object_type = "";
			String owner_name = "";
			String event_name = "";
			double wait_time = 0.0;
			Hashtable eventSampleMap = new Hashtable();
			ArrayList eventSampleList = new ArrayList();
			ArrayList samplelist = new ArrayList();
			while(rSet.next())
			{
				samplelist = new ArrayList();
				sample_time = rSet.getString("SAMPLE_TIME");
				object_name = rSet.getString("OBJECT_NAME");
				object_type = rSet.getString("OBJECT_TYPE");
				owner_name = rSet.getString("OWNER");
				event_name = rSet.getString("EVENT_NAME");
				wait_time = rSet.getDouble("TOTAL_WAIT_TIME");

				samplelist.add(sample_time);
				samplelist.add(object_name);
				samplelist.add(object_type);
				samplelist.add(owner_name);
				samplelist.add(event_name);
				samplelist.add(new Double(wait_time));
				// Rows are grouped by event name; each row is a six-item list in the order sample
				// time, object, type, owner, event and wait in seconds.
				if(!eventSampleMap.containsKey(event_name))
				{
					eventSampleList = new ArrayList();
					eventSampleList.add(samplelist);
					eventSampleMap.put(event_name , eventSampleList);
				}
				else
				{
					eventSampleList = (ArrayList) eventSampleMap.get(event_name);
					eventSampleList.add(samplelist);
					eventSampleMap.put(event_name , eventSampleList);
				}

			}

			try
			{
				 if(rSet!=null) rSet.close();
				 if(stmt!=null) stmt.close();
				 if(con!=null) con.close();
			}
			catch(Exception e){}
			// DDhash is replaced only after the query has run, so an earlier failure leaves the
			// previous detail rows in place.
			DDhash = new Hashtable();
			Enumeration eventSampleEnum = eventSampleMap.keys();
			Hashtable eventListMap = new Hashtable();
			ArrayList eventList = new ArrayList();
			ArrayList eventListTemp = new ArrayList();
			while(eventSampleEnum.hasMoreElements())
			{
				String eventName = (String)eventSampleEnum.nextElement();
				eventList = (ArrayList) eventSampleMap.get(eventName);
				int eventListSize = eventList.size();
				if(eventList != null && eventListSize>0)
				{
					eventListTemp = new ArrayList();
					ArrayList objectEventTime = new ArrayList();
					double totalWaitTime = 0.0;
					double countEvents = 0;
					for(int i=0;i< eventListSize;i++)
					{
						countEvents++;
						samplelist = (ArrayList) eventList.get(i);
						sample_time = (String) samplelist.get(0);
						object_name = (String) samplelist.get(1);
						object_type = (String) samplelist.get(2);
						owner_name = (String) samplelist.get(3);
						event_name = (String) samplelist.get(4);
						wait_time = ((Double) samplelist.get(5)).doubleValue();
						totalWaitTime = totalWaitTime+wait_time;
						// OraObjWaitEventTest_DD splits these strings on '#' and keeps only those
						// with exactly six tokens.
						objectEventTime.add(sample_time+"#"+object_name+"#"+object_type+"#"+owner_name+"#"+event_name+"#"+wait_time);
					}

					eventListTemp.add(new Double(totalWaitTime));
					eventListTemp.add(new Double(countEvents));
					eventListMap.put(eventName,eventListTemp);
					DDhash.put(eventName,objectEventTime);
				}
				else
				{
					ArrayList blank = new ArrayList();
					// -5.0 is reported for both measures when an event has no rows.
					blank.add(new Double(-5.0));
					blank.add(new Double(-5.0));
					addNewMeasure(eventName,blank);
				}
			}
			Enumeration eventListEnum = eventListMap.keys();
			double totalTime = 0.0;
			double entryCount = 0.0;
			double avgWaitTime = -5.0;
			double totalTimeBlank = -5.0;
			while(eventListEnum.hasMoreElements())
			{
				String eventName = (String)eventListEnum.nextElement();
				eventListTemp = (ArrayList)eventListMap.get(eventName);
				totalTime  = ((Double) eventListTemp.get(0)).doubleValue();
				entryCount = ((Double) eventListTemp.get(1)).doubleValue();
				// The average is the total wait divided by the row count, for example 1.5 s over 3
				// rows gives 0.5 with a count of 3.
				if(entryCount > 0)
					avgWaitTime  = totalTime/entryCount;
				else
					avgWaitTime  = -5.0;
				ArrayList returnList = new ArrayList();
				returnList.add(new Double(avgWaitTime));
				returnList.add(new Double(entryCount));
				addNewMeasure(eventName,returnList);
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error  :",entity+" ComputeMeasures() exception while uploading targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid,e.toString());
			e.printStackTrace();
			// errorMsg records the failure, and no measures are added for the remaining events.
			errorMsg = new String("Exception while executing  OraObjWaitEventTest for target: "+ targetHost);
		} finally
		{
		try
		 {
			 if(rSet!=null) rSet.close();
			 if(stmt!=null) stmt.close();
			 if(con!=null) con.close();
		 }
		 catch(Exception e){System.out.println("Exception Occured in ["+this.getClass().getName()+"].computeMeasures() in finally block :"+ e.toString());}
		}
	}

	/**
	 * A single call to computeMeasures on a new instance only records the baseline time, because
	 * prev_time starts at -1.
	 */
	public static void main(String[] s)
	{
		Hashtable hash = new Hashtable( 2 );
		OraObjWaitEventTest oraObjWaitEventTest = new  OraObjWaitEventTest(s);
		oraObjWaitEventTest.computeMeasures(hash);


	}
}
