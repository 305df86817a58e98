/*
 * Polls an Oracle cluster for redo-log pressure on each instance and reports the results as
 * measures keyed by instance. The constructor reads the connection parameters. Each
 * computeMeasures call connects and reads three cumulative gv$sysstat counters per instance, plus
 * the current log buffer space waits from gv$session_wait. It then reports each instance's change
 * since the previous call, along with the number of waits. The previous counter snapshots, the
 * first-poll flag and the list of instances reported last live in fields, so each call's results
 * depend on the call before it. Wait rows collect in the public waithash, where the detail class
 * reads them, until freeTest replaces it.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

public class OraRacRedoLogTest extends GenericTest
{
	private String oraSid ="";
	private String userName = "";
	private String userPasswd = "";
	private boolean service = true;
	private String serviceName  = "";
	Hashtable measureHash = null;
	public Hashtable ddHash = new Hashtable();

	/**
	 * The last successful poll's cumulative counters, keyed by instance, each held as a
	 * one-element list; the next poll subtracts them to get its deltas.
	 */
	private Hashtable prevRetriesHash = new Hashtable();
	private Hashtable prevSpaceReqsHash = new Hashtable();
	private Hashtable prevEntriesHash = new Hashtable();
	/**
	 * Maps an instance key to its wait rows; each row joins the sid, event, seconds in wait and
	 * state with fieldSep. computeMeasures only appends to it, so rows build up until freeTest
	 * swaps in an empty table.
	 */
	public Hashtable waithash = new Hashtable();

	/**
	 * Shared by every object of this class and filled once, from the agent's tester info, during
	 * the first construction.
	 */
	private static String fieldSep = new String("");
 	private static String syncLock = new String("x");
	/**
	 * Stays true until the first instance key of the first poll that gets past both queries has
	 * been reported.
	 */
	private boolean isFirstTime=true;

	private static final double DEFAULT_MINUS_ONE = -1d;

	/**
	 * Instance keys reported by the last poll. On a null connection or an exception, each of these
	 * keys gets a list of measureCount -1 values, so those instances keep reporting.
	 */
	private ArrayList prevInfoList = new ArrayList();
        
	public OraRacRedoLogTest( String[] args ) 
	{
		super( args );	
		setMeasureCount(measureCount );
		this.isDynamicInfoTest=true;
		// The user name falls back from username to user, and the SID from orasid to sid. After
		// that, a missing value, NULL or none becomes an empty string.
		oraSid = getValueForParam( "orasid" );
		userName = getValueForParam( "username" );
                if(userName == null)
                  userName = getValueForParam( "user" ); 
		userPasswd = getValueForParam( "password" );
		serviceName = getValueForParam( "servicename" );
		String isDebug = getValueForParam("debug");
		// debug becomes true only for true or yes and false when the parameter is absent; any
		// other value leaves the setting inherited from the superclass.
		if(isDebug==null)
		{
		  this.debug = false;
		}
		if(isDebug != null && (isDebug.equalsIgnoreCase("true")||isDebug.equalsIgnoreCase("yes")))
		{
		  this.debug = true;
		}

		if(oraSid == null)
		  oraSid = getValueForParam( "sid" );

		if( userName == null || userName.equalsIgnoreCase("NULL") ||userName.equalsIgnoreCase("none") || userName.length()==0)
                    userName  = "";
        	if( oraSid == null || oraSid.equalsIgnoreCase("NULL") ||oraSid.equalsIgnoreCase("none")|| oraSid.length()==0 )
			oraSid = "";
        	if( userPasswd == null || userPasswd.equalsIgnoreCase("NULL") || userPasswd.equalsIgnoreCase("none")|| userPasswd.length()==0)
			userPasswd = "" ;
		// With no usable service name, the service flag handed to the connection manager is false;
		// serviceName itself is left as read.
		if(serviceName == null || serviceName.equalsIgnoreCase("NULL")|| serviceName.equalsIgnoreCase("none")|| serviceName.length()==0)
			service = false;

		 // Double-checked setup: the check outside the lock skips locking once the separator is
		 // set, and the check inside the lock keeps two racing constructors from both loading it.
		 if(OraRacRedoLogTest.fieldSep.length() == 0)
                {
                        synchronized(OraRacRedoLogTest.syncLock)
                        {
                                if(OraRacRedoLogTest.fieldSep.length() == 0)
                                {
                                        EgTesterInfo egTestInfo = new EgTesterInfo("agent");
                                        OraRacRedoLogTest.fieldSep = egTestInfo.getDDSeparator1();
                                }
                        }
                }

		needAgentlessDD = true;
	} 


	/**
	 * For each instance, reports five values in this order: retries delta, space requests delta,
	 * entries delta, space requests per 100 entries, and the number of log buffer space wait rows.
	 * -1 marks a value that cannot be derived.
	 */
	public void computeMeasures( Hashtable measures )
	{
		Connection con =null;
		Statement st  = null;
		ResultSet rs  = null;
		int count = 0;
		double retries = 0;

		Hashtable retriesHash = new Hashtable();
		Hashtable spaceReqsHash = new Hashtable();
		Hashtable entriesHash = new Hashtable();

		HashSet keysSet = new HashSet();
		
		//For getting Retries info, space requests, entries.
		String query1 = "SELECT name, value, 'DB0'||inst_id FROM gv$sysstat WHERE name IN ('redo buffer allocation retries', 'redo entries','redo log space requests')";

		String query2 = "SELECT sid, event, seconds_in_wait, state,'DB0'||inst_id FROM gv$session_wait WHERE event like 'log buffer space%'";

		try {
			System.out.println("OraRacRedoLogTest before getting connection targetHost:"+this.targetHost+" CurrentTime:"+(new Date()));
			con = ConnectionManager.getOraClstrConn( entity,targetHost, portNo, oraSid, service, serviceName, userName, userPasswd, this.debug);

			String key  = null;
		
			//Connection is null.
                        if( con == null )
                        {
				// A null connection reports -1 for every measure of each previously reported
				// instance and returns without touching the snapshots, so the next successful poll
				// still subtracts the older counters.
				System.out.println("Connection is null for OraRacRedoLogTest targetHost:"+this.targetHost+" CurrentTime:"+(new Date()));
				logToErrorFile("[OraRacRedoLogTest] compute Measure()", "database conn is null ", "TargetHost"+this.targetHost );
				//Connection is Null : Either Oracle Server is down or credentials are wrong
				for(int i = 0; i<prevInfoList.size();i++)
				{
					ArrayList tempList = new ArrayList();
					key = (String)prevInfoList.get(i);
					for(int j = 0; j<this.measureCount;j++)
					{
						tempList.add(new Double(DEFAULT_MINUS_ONE));
					}
					
					System.out.println("Adding MeasureList :"+tempList);
					addNewMeasure(key,tempList);
				}
				return;
                        }

			System.out.println("OraRacRedoLogTest connection established targetHost:"+this.targetHost+" CurrentTime:"+(new Date()));

			//Create Statement
			try
			{
				st = con.createStatement();
			}
			//Failed to Create Statement
			catch (Exception exp) 
			{
				exp.printStackTrace();
				logToErrorFile("Error :", this.entity+" Failed to Create Statement targetHost:"+this.targetHost+" reportingName :"+ this.reportingName+" Port :"+portNo+" SID :"+oraSid+" serviceName:"+serviceName, exp.toString());
				closeConn(con);
				// Rethrowing hands control to the outer catch, which reports the -1 lists for the
				// previous instances.
				throw exp;
			}
			System.out.println("OraRacRedoLogTest statement is created targetHost:"+this.targetHost+" CurrentTime:"+(new Date()));
			System.out.println("OraRacRedoLogTest before executing query1 targetHost:"+this.targetHost+" CurrentTime:"+(new Date()));
			rs = st.executeQuery(query1);
			System.out.println("OraRacRedoLogTest after executing query1 targetHost:"+this.targetHost+" CurrentTime:"+(new Date()));

			measureHash = new Hashtable();
			String tempKey = null;
			double tempValue = 0;
			String instKey = null;
			while (rs.next())
			{
				tempKey = rs.getString(1);
				tempValue = rs.getDouble(2);
				instKey = rs.getString(3);

				// keysSet gathers every instance that appears in query1, and only these instances
				// are reported below; if a stat repeats for one instance, the later row replaces
				// the earlier list.
				keysSet.add(instKey);

				if (tempKey.equalsIgnoreCase("redo buffer allocation retries") )
				{
					ArrayList innerList = new ArrayList();
					innerList.add(new Double(tempValue));
					retriesHash.put(instKey,innerList);
				}

				else if (tempKey.equalsIgnoreCase("redo log space requests"))
				{
					ArrayList innerList = new ArrayList();
					innerList.add(new Double(tempValue));
					spaceReqsHash.put(instKey,innerList);
				}

				else if (tempKey.equalsIgnoreCase("redo entries"))
				{
					ArrayList innerList = new ArrayList();
					innerList.add(new Double(tempValue));
					entriesHash.put(instKey,innerList);
				}
			}
			
			//Closing ResultSet.
			closeRS(rs);

			System.out.println("OraRacRedoLogTest before executing query2 targetHost:"+this.targetHost+" CurrentTime:"+(new Date()));
			// The same statement is reused; the first result set was closed before this second
			// query.
			rs = st.executeQuery(query2);	
			System.out.println("OraRacRedoLogTest after executing query2 targetHost:"+this.targetHost+" CurrentTime:"+(new Date()));

			String tempKey1 = null;
			String tempKey2 = null;
			String tempKey3 = null;
			String tempKey4 = null;
			String tempKey5 = null;
			ArrayList innerList = null;
			ArrayList waitlist = null;

			while ( rs.next() ) 
			{
				tempKey1 = rs.getString(1);
				tempKey2 = rs.getString(2);
				tempKey3 = rs.getString(3);
				tempKey4 = rs.getString(4);
				tempKey5 = rs.getString(5);

				// Rows are appended to any list the instance already has, so the table holds rows
				// from every poll since the last freeTest.
				waitlist = (ArrayList)waithash.get(tempKey5);					
				if(waitlist == null)
				{
					ArrayList list = new ArrayList();
					list.add(tempKey1+fieldSep+tempKey2+fieldSep+tempKey3+fieldSep+tempKey4);
					waithash.put(tempKey5,list);
				}
				else
				{
					waitlist.add(tempKey1+fieldSep+tempKey2+fieldSep+tempKey3+fieldSep+tempKey4);
					waithash.put(tempKey5,waitlist);
				}
			}

            		closeRS(rs);
            		closeST(st);
			// Resources are closed here as soon as reading ends; the finally block calls the same
			// helpers again, and they ignore errors.
			closeConn(con);

			// This is reset only after both queries have been read, so a failed connection,
			// statement or query keeps the previous instance list for the -1 fallback.
			prevInfoList = new ArrayList();

			// Finally, calculate differential measure values and add measure
			// as an vector
			Iterator itr = keysSet.iterator();
			while(itr.hasNext())
			{
				// On the very first poll, only the first key iterated takes the else branch. Later
				// keys of that poll land here while the previous tables are still empty, so their
				// three deltas and the ratio stay -1, but their wait count is filled in.
				if( !isFirstTime)
				{
					double measure_retries = DEFAULT_MINUS_ONE;
					double measure_space_requests = DEFAULT_MINUS_ONE;
					double measure_entries = DEFAULT_MINUS_ONE;
					double ratio_percentage = DEFAULT_MINUS_ONE;

					String instKey1 = (String)itr.next();
					ArrayList curr_retriesList = (ArrayList)retriesHash.get(instKey1);
					ArrayList curr_spaceReqsList = (ArrayList)spaceReqsHash.get(instKey1);
					ArrayList curr_entriesList = (ArrayList)entriesHash.get(instKey1);

					ArrayList prev_retriesList = (ArrayList)prevRetriesHash.get(instKey1);
					ArrayList prev_spaceReqsList = (ArrayList)prevSpaceReqsHash.get(instKey1);
					ArrayList prev_entriesList = (ArrayList)prevEntriesHash.get(instKey1);
					
					// The wait count is the size of the instance's waithash list, so it includes
					// any rows kept from earlier polls.
					ArrayList wait_countList = (ArrayList)waithash.get(instKey1);

					double curr_Count = 0;
					if(wait_countList != null)
					  curr_Count=  wait_countList.size();
					
					if(curr_retriesList != null && prev_retriesList != null)
					{
						double curr_value = ((Double)curr_retriesList.get(0)).doubleValue();
                                        	double prev_value = ((Double)prev_retriesList.get(0)).doubleValue();
                                        	// A delta is kept only when both counters are
                                        	// non-negative and the counter has not gone down. For
                                        	// example, previous 120 and current 150 give 30, while
                                        	// a current value of 100 leaves -1.
                                        	if( (prev_value>=0) && (curr_value>=0) )
                                        	{
                                                	double diff = curr_value - prev_value;
                                                	if(diff>=0)
								measure_retries = diff;
                                        	}
					}

					if(curr_spaceReqsList != null && prev_spaceReqsList != null)
					{
                                        	double curr_value = ((Double)curr_spaceReqsList.get(0)).doubleValue();
                                        	double prev_value = ((Double)prev_spaceReqsList.get(0)).doubleValue();
                                        	if( (prev_value>=0) && (curr_value>=0) )
                                        	{
                                                	double diff = curr_value - prev_value;
                                                	if(diff>=0)
								measure_space_requests = diff;
                                        	}
					}

					if(curr_entriesList != null && prev_entriesList != null)
					{
                                        	double curr_value = ((Double)curr_entriesList.get(0)).doubleValue();
                                        	double prev_value = ((Double)prev_entriesList.get(0)).doubleValue();
                                        	if( (prev_value>=0) && (curr_value>=0) )
                                        	{
                                                	double diff = curr_value - prev_value;
                                                	if(diff>=0)
								measure_entries = diff;
                                        	}
					}

					// The ratio is space requests per 100 redo entries: 5 requests against 1000
					// entries gives 5*100/1000 = 0.5. If the entries delta is zero or could not be
					// derived, the ratio stays -1.
					if(measure_entries>0 && measure_space_requests>=0)
					{
						double temp = (measure_space_requests * 100) / measure_entries;
						ratio_percentage = temp;
					}

					innerList = new ArrayList();
					innerList.add(new Double(measure_retries));
					innerList.add(new Double(measure_space_requests));
					innerList.add(new Double(measure_entries));
					innerList.add(new Double(ratio_percentage));
					innerList.add(new Double(curr_Count));

					addNewMeasure( instKey1,innerList );

					// Only instances added here are remembered for the -1 fallback of a later
					// failed poll.
					prevInfoList.add(instKey1);
                        	}
                        	else
				{
                               		isFirstTime=false;
					String instKey1 = (String)itr.next();
					innerList = new ArrayList();
					innerList.add(new Double(DEFAULT_MINUS_ONE));
					innerList.add(new Double(DEFAULT_MINUS_ONE));
					innerList.add(new Double(DEFAULT_MINUS_ONE));
					innerList.add(new Double(DEFAULT_MINUS_ONE));
					innerList.add(new Double(DEFAULT_MINUS_ONE));
					addNewMeasure(instKey1,innerList);
					prevInfoList.add(instKey1);
				}
			}

			// Hashtable.clone is shallow, so the snapshots share the one-element lists; each poll
			// builds fresh lists, so later polls leave these unchanged.
			prevRetriesHash = (Hashtable)retriesHash.clone();
			prevSpaceReqsHash = (Hashtable)spaceReqsHash.clone();
			prevEntriesHash = (Hashtable)entriesHash.clone();
		} 
		//Exception Occurs
		catch( Exception exp )  
		{
			// Any exception, including a failed query, reports measureCount -1 values for every
			// key now in prevInfoList and leaves the counter snapshots as they were.
			exp.printStackTrace();
			logToErrorFile( "[OraRacRedoLogTest] compute Measure()", "Exception ", exp.toString() );
			for(int i = 0; i<prevInfoList.size();i++)
			{
				ArrayList tempList = new ArrayList();
				String key = (String)prevInfoList.get(i);
				for(int j = 0; j<this.measureCount;j++)
				{
					tempList.add(new Double(DEFAULT_MINUS_ONE));
				}
				System.out.println("Adding MeasureList :"+tempList);
				addNewMeasure(key,tempList);
			}
			return;
		}
		finally
       		{
            		closeRS(rs);
            		closeST(st);
			closeConn(con);
       		}
	}


	public void freeTest()
    	{
		// Throws away every wait row gathered by earlier polls, so the next polls start counting
		// waits from empty.
		waithash=new Hashtable();
	}


	/**
	 * Closes the result set if there is one and swallows any close error; the null assignments
	 * only affect the local parameter.
	 */
	void closeRS(ResultSet rs)
	{
		try
		{
		if (rs == null) 
			{
			rs = null;}
        	else {
			rs.close();
			rs = null;}
		}
		catch(Exception e)
		{
			rs=null;
		}
	}


	/**
	 * Same pattern as closeRS, for a statement.
	 */
	void closeST(Statement st)
	{
		try
		{
		if (st == null) {
			st = null;}
        	else {
			st.close();
			st = null;}
		}
		catch(Exception e)
		{
			st=null;
		}
	}


	/**
	 * Same pattern as closeRS, for a connection.
	 */
	void closeConn(Connection con)
	{
		try
		{
		if (con == null) {
			con = null;}
		else {
			con.close();
			con = null;}
		}
		catch(Exception e)
		{
			con=null;
		}
	}


	/**
	*This method is for testing purpose only
	*/
	public static void main( String[] args ) 
	{
		// Runs a single poll from command-line parameters, which takes the first-poll path
		// described in computeMeasures.
		OraRacRedoLogTest test = new OraRacRedoLogTest( args );
		Hashtable measures = new Hashtable();
		test.computeMeasures( measures );
	}
}
