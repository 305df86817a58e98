/*
 * Collects Oracle wait-event statistics from v$system_event and turns them into per-wait-class
 * measures by comparing each run with the one before. Each call to computeMeasures works in order:
 * it checks the database version and role, reads the current counters and groups them by wait
 * class and event, then diffs them against `previous`. The per-event results go into `DDhash`,
 * which the detail class reads after the run, and the per-class totals go to addNewMeasure. The
 * first successful run only stores a baseline, so measures appear from the second run on.
 */
package unnamed;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class OraSysWaitEventTest extends GenericTest 
{
	public String 	username = new String("");
	public String	password = new String("");
	public String	oraSid = new String("");
	/**
	 * Counter rows from the last successful run, keyed by wait class and then by event name; an
	 * exception in computeMeasures empties it, so the next run only rebuilds the baseline.
	 */
	Hashtable  	 previous =  new Hashtable();
	/**
	 * Per wait class, a table of event name to [event, wait class, wait delta, time delta in
	 * seconds, rounded seconds per wait, event id]; a class is present only when at least one of
	 * its events had both deltas above zero.
	 */
	public	Hashtable DDhash;
	private double defValue =-1;
	/**
	 * Matches the two values (sum and event count) that each wait-class measure carries.
	 */
	private static final int i_measureCount = 2;
	private boolean isOracle12c		= false;
	private boolean isCDB			= false;
	private boolean isMultitenantDb	= false;
	private boolean isDataguardEnabled = false; 
	/**
	 * Stays true until the version detail is found, so the version and Data Guard checks repeat on
	 * every run until then.
	 */
	private boolean isInitCheckNeeded = true;
	
	
	/**
	 * Drops the detail rows of the last run by replacing DDhash with an empty table.
	 */
	public void freeTest()
	{
		DDhash = new Hashtable();
		return;
	}
	public OraSysWaitEventTest(String[] parseThis) 
	{
		super( parseThis );
		this.setMeasureCount(i_measureCount);
		username = this.getValueForParam("username");
		// Falls back to the "user" parameter when "username" is not given.
		if(username==null)
			username = this.getValueForParam("user");
		password = this.getValueForParam("password");
		oraSid = getValueForParam( "info" );
		isNewDynamicInfoTest = true;
		// Null, "NULL" or "none" (in any case) all become an empty string, for the credentials and
		// the SID alike.
		if(username==null || username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none"))
			username = "";
		if(password==null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none"))
			password = "";
		if(oraSid==null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none"))
			oraSid = "";
		
		this.setSid(oraSid);
	}
	/*
	 * Computes, per wait class, the change of v$system_event counters since the previous run.
	 * The per-event rows (the DD values) are kept in DDhash, keyed by wait class.
	 */
	public void computeMeasures(Hashtable measures) 
	{
		if(isInitCheckNeeded) {
			isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity, targetHost, portNo, oraSid, username, password, debug, reportingName);
			
			//Check for Oracle Version, if version < 12 then isOracle12c = false, else if version >= 12 then isOracle12c = true
			//Check for CDB/NON-CDB, if database is CDB then isCDB=true else isCDB=false
			//Check for Single-tenant/Multi-tenant database, if database is Multi-tenant then isMultitenantDb = true else isMultitenantDb = false
			ArrayList oracleVersionDetail		= new ArrayList();
			String oracleVersionDetailKey 		= reportingName + ":" + oraSid;
			oracleVersionDetail = ConnectionManager.getOracleVersionDetail(oracleVersionDetailKey);
			
			// Index 2 is read for 12c and later, so fewer than three entries is treated as detail
			// not found.
			if(oracleVersionDetail != null && oracleVersionDetail.size() > 2)
			{
				int intVersion  	   = (Integer)oracleVersionDetail.get(0); //Major version is an Integer value
				String strIsCdb        = (String)oracleVersionDetail.get(1);
				if(strIsCdb.equalsIgnoreCase("true"))
				{
					isCDB = true;
				}
				
				if(intVersion >= 12)
				{
					isOracle12c = true;
					
					String strIsMultitenant = (String)oracleVersionDetail.get(2);
					if(strIsMultitenant.equalsIgnoreCase("true"))
					{
						isMultitenantDb = true;
					}
				}
				
				isInitCheckNeeded = false;
			}
			else{
				logToErrorFile("Error  :",entity,"Failed to find the Oracle version detail for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
			}
		}
		
		if(isDataguardEnabled)
		{
			Hashtable  dataGuardStatus =ConnectionManager.getDataGuardStatus(entity,targetHost, portNo, oraSid, username, password,  debug,	reportingName);
			// When a non-primary database is only MOUNTED, the run returns before any query, and
			// `previous` keeps its older baseline.
			if(dataGuardStatus!=null && dataGuardStatus.size()!=0)
			{
				ArrayList dataguardStatus = (ArrayList)dataGuardStatus.get(reportingName+":"+oraSid);
				if(dataguardStatus!=null && dataguardStatus.size()>0)
				{
					String dbRole = (String)dataguardStatus.get(2);
					String dbStatus	= (String)dataguardStatus.get(3);
	
					if(!dbRole.equalsIgnoreCase("PRIMARY") && dbStatus.equalsIgnoreCase("MOUNTED")) 
					{
						return;
					}
				}
			}
		}

		/* sample output
		 * 	EVENT_ID                       EVENT                               TOTAL_WAITS  TIME_WAITED WAIT_CLASS
				---------------------------------------- --------------------------------------------------------------- -----------     ----------- ----------------------------------------------------------------
				          1245040744 rdbms ipc message                                               663153     1823456 Idle
				           118828140 pmon timer                                                       27140     1021401 Idle
				            24473149 SQL*Net break/reset to client                                    17212           0 Application
				          2447998867 VKTM Logical Idle Wait                                               3        9501 Idle
				          3386400367 SQL*Net message to client                                        47763           0 Network
				          1389725810 Streams AQ: qmn coordinator idle wait                            13966     2785088 Idle
				          2723168908 buffer busy waits                                                    1           0 Concurrency
				          1340549620 KSV master wait                                                       1           0 Idle
		 */

		/*Opening the connection and executing the query. */

		ResultSet rs=null;		
		Connection con = null;
		Statement st = null;
		// Leaves out rows whose wait_class# is 6 and orders the rest by wait_class#, descending.
		String query="select event_id,event,total_waits,time_waited,wait_class from v$system_event where wait_class# <> 6 order by wait_class# desc";				
		try 
		{
			// A multitenant database that is not a CDB is reached through getOraServiceConn; every
			// other case uses getConnection.
			if (isMultitenantDb && !isCDB)
			{
				con = ConnectionManager.getOraServiceConn( entity, targetHost,
						portNo, oraSid, username, password, debug );
			}
			else
			{
				con = ConnectionManager.getConnection( entity, targetHost,
						portNo, oraSid, username, password, debug );	
			}

			if(con ==null)
			{
				logToErrorFile("Error  :",entity,"Connection is null targetHost:"+targetHost+"  reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
				return;
			}

			try
			{
				st = con.createStatement();
			}
			catch(Exception e) 
			{
				logToErrorFile("Error :","OraSysWaitEventTest Failed to Create Statement targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid,e.toString());
				e.printStackTrace();
				try
				{ if (con!=null) con.close(); } catch(Exception ex) {}
				return;
			}

			rs=st.executeQuery(query);

			String event="",wait_class="",event_Id="";   // this is your var name 
			double total_wait=0,total_time=0; //both are scalar vals
			Hashtable dataHash=new Hashtable();
			ArrayList dataRow=new ArrayList();
			// Builds dataHash as wait class to (event to row); a repeated event name in a class
			// replaces the earlier row.
			while(rs.next())
			{
				dataRow=new ArrayList();
				event=rs.getString("event");
				wait_class=rs.getString("wait_class");
				total_wait=rs.getDouble("total_waits");
				total_time=rs.getDouble("time_waited");
				event_Id=rs.getString("event_id");
				dataRow.add(event);
				dataRow.add(wait_class);
				dataRow.add(new Double(total_wait));
				dataRow.add(new Double(total_time));
				dataRow.add(event_Id);

				if(!dataHash.containsKey(wait_class))
				{
					Hashtable tempHash=new Hashtable();
					tempHash.put(event,dataRow);
					dataHash.put(wait_class,tempHash);
				}
				else
				{
					Hashtable tempHash=(Hashtable)dataHash.get(wait_class);
					tempHash.put(event,dataRow);
					dataHash.put(wait_class,tempHash);
				}
			}
			
			try
			{
				// The resources are closed here once the rows are read, and closed again in the
				// finally block.
				if(rs != null) rs.close();
				if(st != null) st.close();
				if(con != null) con.close();
			}
			catch(Exception e){ }

			String event_inner="",wait_class_inner="";  // this is your current var(the DD)
			double total_wait_inner=0,total_time_inner=0;
			DDhash=new Hashtable();

			Enumeration enum3=dataHash.keys();
			Hashtable tempHash=new Hashtable();
			Hashtable DD_DATAHash=new Hashtable();
			ArrayList resultSet=new ArrayList();
			while(enum3.hasMoreElements())
			{	
				wait_class_inner=(String)enum3.nextElement();
				tempHash=(Hashtable)dataHash.get(wait_class_inner);
				// A class with no baseline row, such as one seen for the first time, gives no
				// measure this run.
				Hashtable previousHash=(Hashtable)previous.get(wait_class_inner);
				if(previousHash==null)
					continue;
				double sum_of_time=0.0,sum=0.0,event_count=0;
				Hashtable DD_TEMPHash=new Hashtable();
				Enumeration enum2=tempHash.keys();
				while(enum2.hasMoreElements())
				{
					event_inner=(String)enum2.nextElement();
					dataRow=(ArrayList)tempHash.get(event_inner);
					ArrayList previousRow=(ArrayList)previousHash.get(event_inner);
					// An event that is new since the last run is skipped until it has a baseline.
					if(previousRow==null)
						continue;
					double TEMP_AMOUNT1=0.0,TEMP_AMOUNT2=0.0;
					if(previousRow!=null) 
					{
						total_wait_inner=((Double)dataRow.get(2)).doubleValue();
						double wait_inner=((Double)previousRow.get(2)).doubleValue();
						total_time_inner=((Double)dataRow.get(3)).doubleValue();
						double time_inner=((Double)previousRow.get(3)).doubleValue();
						// a counter lower than the previous one leaves the delta at 0
						if(total_wait_inner >= 0 && wait_inner >= 0)
						{
							if(total_wait_inner >= wait_inner)
								TEMP_AMOUNT1=total_wait_inner-wait_inner;
						}
						else
						{
							TEMP_AMOUNT1=0.0;
						}
						if(total_time_inner >= 0 && time_inner >= 0)
						{
							if(total_time_inner >= time_inner)
								TEMP_AMOUNT2=total_time_inner-time_inner;
						}
						else
						{
							TEMP_AMOUNT2=0.0;
						}
						ArrayList DD_DATARow=new ArrayList();
						wait_class_inner=(String)dataRow.get(1);
					    String eventId   = (String) dataRow.get(4);
					    String temp1="";
						// Only events whose waits and time both grew count. For example, waits
						// going from 100 to 110 and time from 500 to 700 centiseconds give a delta
						// of 10 waits and 2.0 seconds, so 0.2 seconds per wait is added to sum.
						if(TEMP_AMOUNT1>0 && TEMP_AMOUNT2>0) 
						{
							event_count +=1;
							// time_waited is in centiseconds
							TEMP_AMOUNT2=TEMP_AMOUNT2/(double)100; 
							sum_of_time+=TEMP_AMOUNT2;
							DD_DATARow.add(event_inner);
							DD_DATARow.add(wait_class_inner);
							DD_DATARow.add(new Double(TEMP_AMOUNT1));
							DD_DATARow.add(new Double(TEMP_AMOUNT2));
							temp1=removeExpAndRound((TEMP_AMOUNT2/TEMP_AMOUNT1));
							sum+=(TEMP_AMOUNT2/TEMP_AMOUNT1);
							DD_DATARow.add(temp1);
							DD_DATARow.add(eventId);
							DD_TEMPHash.put(event_inner,DD_DATARow);
						}
					} 
				}
				// Classes with no qualifying events still get a measure with zero sum and count,
				// but no detail entry.
				if(DD_TEMPHash.size()>0) 
					DDhash.put(wait_class_inner,DD_TEMPHash);
				resultSet=new ArrayList();
				resultSet.add(new Double(sum));
				resultSet.add(new Double(sum_of_time));
				resultSet.add(new Double(event_count));
				DD_DATAHash.put(wait_class_inner,resultSet);
			}
			System.out.println("DDhash::"+DDhash);
			// Each measure is keyed by wait class and carries the sum of per-event seconds per
			// wait and the number of events counted; sum_of_time is not passed on.
			enum3=DD_DATAHash.keys();
			while(enum3.hasMoreElements())
			{
				wait_class=(String)enum3.nextElement();
				resultSet=(ArrayList)DD_DATAHash.get(wait_class);
				double sum=((Double)resultSet.get(0)).doubleValue();
				double count_of_events=((Double)resultSet.get(2)).doubleValue();
				resultSet=new ArrayList();
				resultSet.add(new Double(sum));/*key value*/
				resultSet.add(new Double(count_of_events));
				addNewMeasure(wait_class,resultSet);
				
			}
			// The new baseline is set only after all measures are added, so an exception earlier
			// falls through to the catch, which empties it.
			previous = (Hashtable)dataHash.clone() ;
		}
		catch (Exception e)
		{
			logToErrorFile("Error  :",entity+" ComputeMeasures() exception while uploading targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid,e.toString());
			e.printStackTrace();

			errorMsg = new String("Exception while executing  OraSysWaitTest for target: "+targetHost);
			previous = new Hashtable();
		}
		finally 
		{
			try
			{
				if(rs != null) rs.close();
				if(st != null) st.close();
				if(con != null) con.close();
			}
			catch(Exception e){ System.out.println("Exception Occured in ["+getClass().getName()+"].computeMeasures() in finally block :"+e.toString()); }
		}
	}
	/**
	 * Formats a double with at most four decimals and no exponent, e.g. 1.23456 becomes "1.2346";
	 * any exception gives "0.0".
	 */
	private static String removeExpAndRound(double sum)
	{
		String s="0.0";
		try
		{
			sum=new BigDecimal(sum).doubleValue();
			DecimalFormat decimalFormat=new DecimalFormat("#.####");
			s=decimalFormat.format(sum).toString();
		}
		catch(Exception e){s="0.0";}
		return s;
	}


	/**
	 * Runs one collection with command-line parameters; as `previous` starts empty, this single
	 * run only builds the baseline.
	 */
	public static void main( String[] parseThis ) {
		Hashtable prevDataTable = new Hashtable();
		OraSysWaitEventTest obj = new OraSysWaitEventTest( parseThis );
		obj.computeMeasures( prevDataTable );
	}
}
