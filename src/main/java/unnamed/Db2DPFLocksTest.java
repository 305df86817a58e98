/*
 * Collects DB2 lock statistics for each database partition and turns them into eight measures per
 * partition key. computeMeasures calls getLockStats, which opens a new connection and picks a
 * snapshot table function by server version. getVersion reads that version on the first call only.
 * Each row's cumulative counters are turned into per-interval deltas against the previous run's
 * values, which are kept in lastValues between runs. The result is a map from "DBNAME_partition"
 * keys to lists of eight values, and -5 marks any value that cannot be given.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

public class Db2DPFLocksTest extends GenericTest { 
	/**
	 * Number of values reported per key; it sizes both the real and the not-available lists, and
	 * MEASURES_COUNT - 2 gives the six cumulative counters stored in lastValues.
	 */
	private static final int MEASURES_COUNT = 8;
	public String user;
	public String password;
	private String dbName;
	/**
	 * Maps each "DBNAME_partition" key to a six-element list of the last cumulative counters, in
	 * the order escalations, exclusive escalations, timeouts, waits, wait time, deadlocks; it
	 * lives as long as this object and is never pruned.
	 */
	private HashMap lastValues;
	/**
	 * Rebuilt by getLockStats with every key read in that run, and read afterwards by
	 * computeMeasures, so getLockStats must run first.
	 */
	private ArrayList activeDatabases;
	/**
	 * Stays 0.0 until getVersion fills it; its range decides which snapshot function the query
	 * names.
	 */
	private double Db2Version = 0.0;
    /**
     * Set by getVersion once it has read a service level, so later getLockStats calls skip the
     * version query.
     */
    private boolean validCheckDone = false;
    /**
     * Kept as a field, so a version that falls in no range below reuses the previous query text,
     * which starts empty.
     */
    String query = "";
	
	
	public Db2DPFLocksTest(String args[]) {

		super(args);
		isDynamicInfoTest = true;
		setMeasureCount(MEASURES_COUNT);
		user = this.getValueForParam("user");
		password = this.getValueForParam("password");
		dbName = this.getValueForParam("database");

		// "true" or "yes" in any case turns debug on and a missing value turns it off; any other
		// value leaves debug as it already was.
		String string = this.getValueForParam("debug");
		if(string == null)
			debug = false;
		if(string != null && (string.equalsIgnoreCase("true") || string.equalsIgnoreCase("yes")))
			debug = true;

		lastValues = new HashMap();

	}

	/**
	 * Builds one measure set per key returned by getLockStats; the Hashtable parameter is not
	 * read, and a null or empty map adds no measures.
	 */
	@Override
	public void computeMeasures(Hashtable uselessT) {
		HashMap stats = getLockStats();
		if(debug)
			System.out.println("[Db2DPFLocksTest]stats====>"+stats);

		if(stats != null && stats.size() > 0)
		{
			Set keyset = stats.keySet();
			Iterator setIter = keyset.iterator();
			String strDbName;
			ArrayList tempArr;
			
			while(setIter.hasNext())
			{
				strDbName = (String)setIter.next();

				tempArr = (ArrayList)stats.get(strDbName);
				
				if(debug)
				{
					System.out.println("[Db2DPFLockTest]strDbName======>"+strDbName);
					System.out.println("[Db2DPFLockTest]activeDatabases======>"+activeDatabases);
				}
				
				if(activeDatabases.contains(strDbName) )
					this.addNewMeasure(strDbName,tempArr);
				else
					this.addNewMeasure(strDbName,getNotAvailableMeasures());

			} //while

		}//if

	}
	
	
	/**
	 * Function: getLockStats() <BR>
	 * gets the lock stats from the database server <BR>
	 * @return HashMap
	 */
	
	public HashMap getLockStats() {
   
      
        // The delta measures start at -5, the "no value" marker; they are declared outside the row
        // loop, so each row sets them again in one of the two branches below.
        double Lock_escalations = -5.0;
		double Exclusive_lock_escalations = -5.0;
		double Locks_held;
		double Lock_timeouts = -5.0;
		double Pct_appl_in_lock_wait = -5.0;
		double Avg_lock_wait_time = -5.0;
		double DeadLocks = -5.0;
		double Lock_waits = -5.0;
		double Locks_waiting=0.0;
		double Appls_cur_cons=0.0;
		double Lock_wait_time=0.0;
		double currLockEscalations =0.0;
		double currExclLockEscalations =0.0;
		double currLockTimeOuts =0.0;
		double currLockWaits =0.0;
		double currLockWaitTime =0.0;
		double currDeadLocks =0.0;

		ArrayList prevValue = null;
		ArrayList currValue = null;
		
		
		Object pConn = null;
		Statement stmt = null;
		ResultSet rSet = null;
		HashMap mapStats = new HashMap();
		DB2JdbcHelper db2Helper = null;
        Connection con;
        
		// A new connection is opened on every call and closed only after the rows are processed.
		db2Helper = new DB2JdbcHelper(this.targetHost, this.portNo, user, password, dbName);

		con = db2Helper.getConnection();
		if(con == null)
		{
			System.out.println("Error in getting database connection");
			return null;
		}
		
		// fetch the server version once; it decides which snapshot function is queried
		if(validCheckDone == false)
			Db2Version = getVersion( );
			
        // Ranges are checked in order, so for example 9.7 selects SNAP_GET_DB_V97 and 10.5 selects
        // SNAP_GET_DB; a version below 9.1 or between 9.4 and 9.5 assigns no query.
        if(Db2Version >= 9.1 && Db2Version <= 9.4)
        {
        	query = "SELECT DBPARTITIONNUM,SUBSTR(DB_NAME,1,10) as DB_NAME," +
        							"LOCKS_HELD,LOCK_ESCALS,X_LOCK_ESCALS," +
        							"LOCK_TIMEOUTS,LOCK_WAITS,LOCK_WAIT_TIME," +
        							"LOCKS_WAITING,APPLS_CUR_CONS,DEADLOCKS " +
                    "FROM table(SNAP_GET_DB_V91(CAST (NULL AS VARCHAR(128)))) DB " +
                    "order by DBPARTITIONNUM";
    	}
        else if(Db2Version >= 9.5 && Db2Version <= 9.6)
        {
        	query = "SELECT DBPARTITIONNUM,SUBSTR(DB_NAME,1,10) as DB_NAME," +
        							"LOCKS_HELD,LOCK_ESCALS,X_LOCK_ESCALS," +
        							"LOCK_TIMEOUTS,LOCK_WAITS,LOCK_WAIT_TIME," +
        							"LOCKS_WAITING,APPLS_CUR_CONS,DEADLOCKS " +
                    "FROM table(SNAP_GET_DB_V95(CAST (NULL AS VARCHAR(128)))) DB " +
                    "order by DBPARTITIONNUM";
        }
        else if(Db2Version >= 9.7 && Db2Version <= 9.9)
        {
        	query = "SELECT DBPARTITIONNUM,SUBSTR(DB_NAME,1,10) as DB_NAME," +
        							"LOCKS_HELD,LOCK_ESCALS,X_LOCK_ESCALS," +
        							"LOCK_TIMEOUTS,LOCK_WAITS,LOCK_WAIT_TIME," +
        							"LOCKS_WAITING,APPLS_CUR_CONS,DEADLOCKS " +
                    "FROM table(SNAP_GET_DB_V97(CAST (NULL AS VARCHAR(128)))) DB " +
                     "order by DBPARTITIONNUM";
                     
        }
        else if(Db2Version >= 10.0)
        {
        	query = "SELECT DBPARTITIONNUM,SUBSTR(DB_NAME,1,10) as DB_NAME," +
        							"LOCKS_HELD,LOCK_ESCALS,X_LOCK_ESCALS," +
        							"LOCK_TIMEOUTS,LOCK_WAITS,LOCK_WAIT_TIME," +
        							"LOCKS_WAITING,APPLS_CUR_CONS,DEADLOCKS " +
                    "FROM table(SNAP_GET_DB(CAST (NULL AS VARCHAR(128)))) DB " +
                     "order by DBPARTITIONNUM";
                     
        }  	
        		

		try{
			stmt = con.createStatement();
			rSet = stmt.executeQuery(query);

			if(debug)
				System.out.println("[Db2DPFLocksTest]query====>"+query);

			String strPartitionNum;
			String info;
			String strDbName;
			double tempCurrLockEscal,tempCurrExclLockEscal,tempCurrLockTimeOuts,tempCurrLockWaits,
									tempCurrLockWaitTime,tempCurrDeadLocks;

			// Reset only after the query has run, so a failed execution leaves the previous run's
			// list in place.
			activeDatabases = new ArrayList();
			
			while(rSet.next())
			{
				strPartitionNum		=rSet.getString("DBPARTITIONNUM");
				strDbName			=rSet.getString("DB_NAME");
				// For example DB_NAME "SAMPLE" on partition "0" gives the key "SAMPLE_0"; SUBSTR
				// in the query cuts names to 10 characters, so longer names that share a prefix
				// share a key.
				info 				= strDbName + "_" + strPartitionNum;
				
				// Locks held, locks waiting and current connections are point-in-time values used
				// as read; the other six columns are cumulative counters that are diffed against
				// lastValues.
				Locks_held			=rSet.getDouble("LOCKS_HELD");
				
				tempCurrLockEscal		=rSet.getDouble("LOCK_ESCALS");
				tempCurrExclLockEscal	=rSet.getDouble("X_LOCK_ESCALS");
				tempCurrLockTimeOuts	=rSet.getDouble("LOCK_TIMEOUTS");
				tempCurrLockWaits		=rSet.getDouble("LOCK_WAITS");
				tempCurrLockWaitTime	=rSet.getDouble("LOCK_WAIT_TIME");
				Locks_waiting		=rSet.getDouble("LOCKS_WAITING");
				Appls_cur_cons		=rSet.getDouble("APPLS_CUR_CONS");
				tempCurrDeadLocks		=rSet.getDouble("DEADLOCKS");
				
				
				currLockEscalations = tempCurrLockEscal;
				currExclLockEscalations = tempCurrExclLockEscal;
				currLockTimeOuts = tempCurrLockTimeOuts;
				currLockWaits = tempCurrLockWaits;
				currLockWaitTime = tempCurrLockWaitTime;
				currDeadLocks = tempCurrDeadLocks;
				
				if(debug){
					System.out.println("[Db2DPFLocksTest]curr LOCK_ESCALS====="+">"+ currLockEscalations +"  info====>"+ info );
					System.out.println("[Db2DPFLocksTest]curr X_LOCK_ESCALS======"+">"+ currExclLockEscalations +"  info====>"+ info );
					System.out.println("[Db2DPFLocksTest]curr LOCK_TIMEOUTS==="+">"+ currLockTimeOuts +"  info====>"+ info );
					System.out.println("[Db2DPFLocksTest]curr LOCK_WAITS====="+">"+ currLockWaits +"  info====>"+ info );
					System.out.println("[Db2DPFLocksTest]curr LOCK_WAIT_TIME===="+">"+ currLockWaitTime +"  info====>"+ info );
					System.out.println("[Db2DPFLocksTest]curr DEADLOCKS====="+">"+ currDeadLocks +"  info====>"+ info );
				}

				activeDatabases.add(info);
				
				
				
				
				// On the first sighting of a key only the baseline is stored, so the delta
				// measures are -5 for that row.
				prevValue = (ArrayList)lastValues.get(info);
				if(prevValue == null)
				{
					Lock_escalations = Exclusive_lock_escalations = Lock_timeouts = DeadLocks = -5.0;
					Pct_appl_in_lock_wait = Avg_lock_wait_time = Lock_waits = -5.0;
					// Capacity six: only the cumulative counters are stored, and the index order
					// here must match the get and set indexes used in the else branch.
					prevValue = new ArrayList(MEASURES_COUNT - 2);//not generated 2 of them
					prevValue.add(new Double(currLockEscalations));
					prevValue.add(new Double(currExclLockEscalations));
					prevValue.add(new Double(currLockTimeOuts));
					prevValue.add(new Double(currLockWaits));
					prevValue.add(new Double(currLockWaitTime));
					prevValue.add(new Double(currDeadLocks));
				}
				else
				{
					
					// Each delta is the current counter minus the stored one; for example, 10
					// escalations last run and 13 now gives 3.
					Lock_escalations = currLockEscalations - ((Double)prevValue.get(0)).doubleValue();
					Exclusive_lock_escalations = currExclLockEscalations - ((Double)prevValue.get(1)).doubleValue();
					Lock_timeouts = currLockTimeOuts - ((Double)prevValue.get(2)).doubleValue();
					
					// Lock waits become a rate over timeSinceLastTest, for example 30 new waits
					// over 60 gives 0.5; when that time is not positive no new value is computed
					// for this row.
					if(timeSinceLastTest > 0)
						Lock_waits = (currLockWaits - ((Double)prevValue.get(3)).doubleValue())/ timeSinceLastTest;
					
					DeadLocks = currDeadLocks - ((Double)prevValue.get(5)).doubleValue();
					
		 		
					

					
					// Wait time and wait count are both deltas for the interval, so the average
					// covers only waits that happened since the last run, and an interval with no
					// new waits reports 0.0.
					double timeInLockWaits = currLockWaitTime - ((Double)prevValue.get(4)).doubleValue();
					double currLockWaits2  = currLockWaits - ((Double)prevValue.get(3)).doubleValue();
					
					// This divides wait time by waits, e.g. 200 time units over 4 waits gives
					// 50.0.
					if( currLockWaits2 > 0)
		 				Avg_lock_wait_time = timeInLockWaits / currLockWaits2;
		 			else Avg_lock_wait_time = 0.0;
		 			
		 			// Share of connected applications that are waiting, for example 3 waiting out
		 			// of 12 connected gives 25.0; with no connections it is 0.0.
		 			if( Appls_cur_cons > 0)
		 				Pct_appl_in_lock_wait = (Locks_waiting *100)/ Appls_cur_cons;
		 			else Pct_appl_in_lock_wait = 0.0;


					if(debug){
						System.out.println("[Db2DPFLocksTest]prev LOCK_ESCALS====="+">"+ ((Double)prevValue.get(0)).doubleValue() +"  info====>"+ info );
						System.out.println("[Db2DPFLocksTest]prev X_LOCK_ESCALS===="+">"+ ((Double)prevValue.get(1)).doubleValue() +"  info====>"+ info );
						System.out.println("[Db2DPFLocksTest]prev LOCK_TIMEOUTS==="+">"+ ((Double)prevValue.get(2)).doubleValue() +"  info====>"+ info );
						System.out.println("[Db2DPFLocksTest]prev LOCK_WAITS===="+">"+ ((Double)prevValue.get(3)).doubleValue() +"  info====>"+ info );
						System.out.println("[Db2DPFLocksTest]prev LOCK_WAIT_TIME===="+">"+ ((Double)prevValue.get(4)).doubleValue() +"  info====>"+ info );
						System.out.println("[Db2DPFLocksTest]prev DEADLOCKS====="+">"+ ((Double)prevValue.get(5)).doubleValue() +"  info====>"+ info );
					}
					
					// The stored list is overwritten in place, so the next run diffs against this
					// run's counters.
					prevValue.set(0,new Double(currLockEscalations));
					prevValue.set(1,new Double(currExclLockEscalations));
					prevValue.set(2,new Double(currLockTimeOuts));
					prevValue.set(3,new Double(currLockWaits));
					prevValue.set(4,new Double(currLockWaitTime));
					prevValue.set(5,new Double(currDeadLocks));
		
				}
				
				
				 if(debug){
				 	System.out.println("[Db2DPFLocksTest]DeadLocks====="+">"+ DeadLocks +"  info====>"+ info );
				 	System.out.println("[Db2DPFLocksTest]Exclusive_lock_escalations====="+">"+ Exclusive_lock_escalations +"  info====>"+ info );
				 	System.out.println("[Db2DPFLocksTest]Locks_held==="+">"+ Locks_held +"  info====>"+ info );
				 	System.out.println("[Db2DPFLocksTest]Lock_timeouts===="+">"+ Lock_timeouts +"  info====>"+ info );
				 	System.out.println("[Db2DPFLocksTest]Lock_escalations===="+">"+ Lock_escalations +"  info====>"+ info );
				 	System.out.println("[Db2DPFLocksTest]Pct_appl_in_lock_wait====="+">"+ Pct_appl_in_lock_wait +"  info====>"+ info );
				 	System.out.println("[Db2DPFLocksTest]Lock_waits====="+">"+ Lock_waits +"  info====>"+ info );
				 	System.out.println("[Db2DPFLocksTest]Avg_lock_wait_time====="+">"+ Avg_lock_wait_time +"  info====>"+ info );
				 }
				 
				

					
				// Stores the new baseline on first sighting; otherwise it puts back the same list
				// that was just updated.
				lastValues.put(info,prevValue);
				
				
				
				//no caching for Locks_held.... generated fresh 
				ArrayList values = new ArrayList(MEASURES_COUNT);
            	
            	// A negative result, such as a counter that fell from 50 to 20 and gives -30, is
            	// reported as -5; the percent value is the only one added without this check.
            	if(DeadLocks < 0)
            		DeadLocks = -5;
            	values.add(new Double(DeadLocks));
            	if(Exclusive_lock_escalations < 0)
            		Exclusive_lock_escalations = -5;
            	values.add(new Double(Exclusive_lock_escalations));
            	if(Locks_held < 0)
            		Locks_held = -5;
            	values.add(new Double(Locks_held));
            	if(Lock_timeouts < 0)
            		Lock_timeouts = -5;
            	values.add(new Double(Lock_timeouts));
            	if(Lock_escalations < 0)
            		Lock_escalations = -5;
            	values.add(new Double(Lock_escalations));
            	values.add(new Double(Pct_appl_in_lock_wait));
            	if(Lock_waits < 0)
            		Lock_waits = -5;
            	values.add(new Double(Lock_waits));
            	if(Avg_lock_wait_time < 0)
            		Avg_lock_wait_time = -5;
            	values.add(new Double(Avg_lock_wait_time));
            	
            	
            	mapStats.put(info,values);

			}// while
		}catch(Exception e)
		{e.printStackTrace();}

		finally{

			// The result set and statement are closed here on both paths; the connection is closed
			// after this block.
			db2Helper.closeResultSet(rSet);
			db2Helper.closeStatement(stmt);
		}
		
		db2Helper.closeConnection(con);

		return mapStats;


	}


/**
 * Returns eight -5 values, the same marker used for clamped or first-run measures.
 */
private ArrayList getNotAvailableMeasures()
	{
		if(debug)
			System.out.println("[Db2DPFLockTest]getNotAvailableMeasures........");
		ArrayList values = new ArrayList(MEASURES_COUNT);
            	
            	for (int i = 0; i < MEASURES_COUNT; i++)
            		values.add(new Double(-5));
            	
		return values;
	}
	
		private double getVersion(){
			
	      Statement stmt = null;
	      ResultSet rSet = null;
		  String querystring = "";
		  String verNo = "";
		  // Returned whenever no level can be read or parsed, which makes getLockStats use the V91
		  // function.
		  double version = 9.1;
		  DB2JdbcHelper db2Helper = null;
		  String query = "SELECT service_level FROM TABLE (sysproc.env_get_inst_info()) as INSTANCEINFO";
		  Connection conn = null;
		  
		try{
			  db2Helper = new DB2JdbcHelper(this.targetHost, this.portNo, user, password, dbName);
			  conn = db2Helper.getConnection();
		      stmt = conn.createStatement();
		      rSet=stmt.executeQuery(query);
			  // If several rows come back, the last row's level is kept.
			  while(rSet !=null &&  rSet.next())
				  querystring = rSet.getString(1);
				
			  db2Helper.closeResultSet(rSet);
			  db2Helper.closeStatement(stmt);
			  db2Helper.closeConnection(conn);
				
			 if(debug)
				System.out.println("[DB2ActivityTest] querystring Version=====>"+ querystring);
				
			if(querystring == null || querystring.trim().length() == 0)
			{
				 logToErrorFile("DB22ActivityTest:", "Query  select @@version returning null " , "");
				validCheckDone = true;
				return version;
			}
			else
			{
				// The flag is set before parsing, so if parseDouble throws, the 9.1 default is
				// kept for every later run.
				validCheckDone = true;
				
				querystring = querystring.toUpperCase().trim();
			String partFiveTwo = "";
			String partFiveThree = "";
			StringTokenizer strToken = new StringTokenizer(querystring,".");
			// At least three dot-separated tokens are needed; with fewer the level is only logged
			// and 9.1 is returned.
			if(strToken.countTokens() > 2)
			{
				
				partFiveTwo = strToken.nextToken();
				partFiveThree = strToken.nextToken();
				
				if(partFiveTwo.indexOf("DB2 V") > -1)
					partFiveTwo = partFiveTwo.substring((partFiveTwo.indexOf("DB2 V") + 5));
				
				verNo = partFiveTwo + "." + partFiveThree;					
				if(verNo != null && verNo.length() > 0)
					version	=Double.parseDouble(verNo);
			}else
			 logToErrorFile("DB22ActivityTest:", "Version of Db2 is " , querystring);
			}
			
		 }catch(Exception e)
		  {
		  	// If the failure happens before a level is read, validCheckDone stays false and the
		  	// next getLockStats call queries the version again.
		  	e.printStackTrace();
		  	System.out.println("Exception occured in Db2DBFActivityTest "+e);
		  	// The connection is closed here because the early return skips the closeConnection call below.
		  	db2Helper.closeConnection(conn);
		  	return version;
		  }
		  finally{
			// Runs after either return as well; on the normal path the result set and statement
			// were already closed above.
			db2Helper.closeResultSet(rSet);
			db2Helper.closeStatement(stmt);			 
		  }
		  		 
		 db2Helper.closeConnection(conn);
		 
		return version;
			  
		}
	
	
	
	}
