/*
 * Collects DB2 lock statistics for each database that a snapshot table function reports, and turns
 * them into eight measures per database. computeMeasures calls getLockStats, which connects
 * through DB2JdbcHelper and reads one row per database. It compares each row's cumulative counters
 * with those kept in lastValues from the previous call. Each database's list then goes to
 * addNewMeasure. Delta measures need a prior sample, so on the first call for a database they
 * report -5.0, the not-available marker. getLockStats rebuilds activeDatabases and computeMeasures
 * reads it afterwards, so the two must run in that order.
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

public class IBMDb2LocksTest extends GenericTest {


    /**
     * Length of every measure list built here; it must match the eight values added per row in
     * getLockStats and the count passed to setMeasureCount.
     */
    private static final int MEASURES_COUNT = 8;
    
    public String user;
	public String password;
	private String dbName;
    
	
	/**
	 * Maps a database name to six raw counters from the previous call, in the order lock
	 * escalations, exclusive escalations, timeouts, lock waits, lock wait time, deadlocks. It
	 * survives across calls so that deltas can be taken.
	 */
	private HashMap lastValues;
	/**
	 * Names read in the latest snapshot; replaced by a new list each time getLockStats starts
	 * reading rows.
	 */
	private ArrayList activeDatabases;


	public IBMDb2LocksTest(String []args){		
		super(args);
		
		setMeasureCount(MEASURES_COUNT);
		user = getValueForParam("user");
		password = getValueForParam("password");
		dbName = getValueForParam("database");
		lastValues = new HashMap();
		
	}
	public static void main(String args[]){
		IBMDb2LocksTest baseTest  = new IBMDb2LocksTest(args);
		Hashtable hashtable=null;
		// computeMeasures never reads its argument, so null is passed.
		baseTest.computeMeasures(hashtable);		
	}
	
	/*
	 Adds the lock measures of every database returned by the snapshot:
		Deadlocks (DEADLOCKS, change since last run)
		Exclusive Escalations (X_LOCK_ESCALS, change since last run)
		Locks Held (LOCKS_HELD)
		Lock Timeouts (LOCK_TIMEOUTS, change since last run)
		Lock Escalations (LOCK_ESCALS, change since last run)
		% Connections Waiting (LOCKS_WAITING * 100 / APPLS_CUR_CONS)
		Lock Waits Rate (change of LOCK_WAITS / time since last test)
		Lock Waits to Lock Wait Time Ratio (change of LOCK_WAITS / change of LOCK_WAIT_TIME)
	 */
	@Override
	public void computeMeasures(Hashtable measureValue) {

		// Null here means no connection was made, and nothing is reported for this run.
		HashMap results=getLockStats();
		
		if(results!=null && results.size()>0){
			Set keys = results.keySet();
			for (Iterator it = keys.iterator(); it.hasNext();) {
				String dbName = (String) it.next();
				
				ArrayList measureList = (ArrayList) results.get(dbName);
				System.out.println(dbName+"="+measureList);
				
				// activeDatabases was filled by the getLockStats call just above, so this checks
				// against the current snapshot.
				if(activeDatabases.contains(dbName)){
					
					addNewMeasure(dbName, measureList);
				}else{
					
					addNewMeasure(dbName, getNotAvailableMeasures()); 
				}
			}
		}
	}
	
	/*
	 Reads the lock counters of each database from the snapshot function and
	 computes the changes since the previous run. Returns null when no connection
	 can be made. A value of -5.0 marks a measure that is not available.
	*/
	public HashMap getLockStats()
	{
		Connection connection=null;
		String sqlQuery=null;	
		String lockStatTable =null;
		Statement statement = null;
		ResultSet rs = null;
		ArrayList measureList = null;
		HashMap results = new HashMap();
		ArrayList lastMeasures = null;	
		double deadLockRate = -5.0;
		double xLockEscal = -5.0;	
		double locksHeld = 0.0;	
		double lockTOut = -5.0;
		double lockEsc = -5.0;		
		double lockWaitTimeRate = -5.0;	
		double currentLockWait = 0.0;	
		
		double deadLockRateH = -5.0;
		double xLockEscalH = -5.0;	
		double locksHeldH = -5.0;	
		double lockTOutH = -5.0;
		double lockEscH = -5.0;
		double lockWaitRate = -5.0;
		double percentConcurrentWaits = -5.0;
		double deadlock = -5.0;	
		
		// targetHost and portNo are inherited; user, password and dbName were read in the
		// constructor.
		DB2JdbcHelper helper = new DB2JdbcHelper(targetHost, portNo,user,password,dbName);
		connection = helper.getConnection();		
		if(connection == null)
		{
			System.out.println("Error in getting database connection" );
			return null;
		}
		
		// The helper supplies the snapshot function name, which is spliced into the query text.
		lockStatTable = helper.getDbSnapshotFunction(connection);
		System.out.println("snapshotTable for "+ entity + " = "+lockStatTable );
		sqlQuery = "SELECT DB_NAME,LOCKS_HELD,LOCK_ESCALS,X_LOCK_ESCALS,LOCK_TIMEOUTS,LOCK_WAITS,LOCK_WAIT_TIME,LOCKS_WAITING,APPLS_CUR_CONS,DEADLOCKS FROM table("+lockStatTable+") DB";
		try { 
			statement = connection.createStatement();
			rs = statement.executeQuery(sqlQuery);
			
			activeDatabases = new ArrayList();
			while(rs.next()){			
				String dbName = rs.getString("DB_NAME");
				locksHeld = rs.getDouble("LOCKS_HELD");			    
			    double lockEscals = rs.getDouble("LOCK_ESCALS");
			    double xLockEscals = rs.getDouble("X_LOCK_ESCALS");
			    double lockTimeouts = rs.getDouble("LOCK_TIMEOUTS");
			    double lockWaits = rs.getDouble("LOCK_WAITS");
			    double lockWaitTime = rs.getDouble("LOCK_WAIT_TIME");
			    double locksWaiting = rs.getDouble("LOCKS_WAITING");
			    double applsCurCons = rs.getDouble("APPLS_CUR_CONS");
			    double ds = rs.getDouble("DEADLOCKS");
			    
			    activeDatabases.add(dbName);
			    // Reset on every row so that a database without history never reports the previous
			    // row's values; locksHeld needs no reset because each row reads it fresh.
			    deadLockRate = xLockEscal = lockTOut = lockEsc = lockWaitTimeRate = lockWaitRate = percentConcurrentWaits = -5.0;
			    
			    // The local shadows the field, hence this.lastValues for the map.
			    ArrayList lastValues = (ArrayList) this.lastValues.get(dbName);
			    // First sample for this database: only the counters are stored, and every delta
			    // measure stays at -5.0.
			    if(lastValues==null){
			    	lastValues = new ArrayList(6);
			    	lastValues.add(new Double(lockEscals));
			    	lastValues.add(new Double(xLockEscals));
			    	lastValues.add(new Double(lockTimeouts));
			    	lastValues.add(new Double(lockWaits));
			    	lastValues.add(new Double(lockWaitTime));
			    	lastValues.add(new Double(ds));
			    }else{
			    	double pLockEscal  = ((Double)lastValues.get(0)).doubleValue();
			    	double pXLockEscal  = ((Double)lastValues.get(1)).doubleValue();
			    	double pLockTOut  = ((Double)lastValues.get(2)).doubleValue();
			    	double pLockWaits  = ((Double)lastValues.get(3)).doubleValue();
			    	double pLockWaitTime  = ((Double)lastValues.get(4)).doubleValue();
			    	double pDs  = ((Double)lastValues.get(5)).doubleValue();
			    	
			    	// differences against the values of the previous run
			    	if(timeSinceLastTest>0){
			    		// Lock waits per unit of timeSinceLastTest; e.g. 100 then 120 waits over
			    		// 10 gives 2.0. With no elapsed time the value stays -5.0.
			    		lockWaitTimeRate  = (lockWaits - pLockWaits)/timeSinceLastTest;
			    	}			    				    	
			    	deadLockRate = ds - pDs;				    				    				    			    					    	
			    	xLockEscal = xLockEscals - pXLockEscal;			    	
			    	lockTOut = lockTimeouts - pLockTOut;			    	
			    	lockEsc = lockEscals - pLockEscal;
			    	double lockWaitTimeChange = lockWaitTime - pLockWaitTime;
			    	double lockWaitChange = lockWaits - pLockWaits;
			    	// E.g. 20 new waits over 400 new wait time gives 0.05. When there is no new
			    	// wait time, 0.0 is used instead of dividing by zero.
			    	if(lockWaitTimeChange > 0){
			    		lockWaitRate = lockWaitChange / lockWaitTimeChange;
			    	}
			    	else {
			    		lockWaitRate = 0.0;
			    	}		    		
			    	
			    	// E.g. 3 locks waiting with 12 current connections gives 25.0; with no
			    	// connections it is 0.0.
			    	if ( applsCurCons > 0 ){
			    		percentConcurrentWaits = (locksWaiting * 100.0) / applsCurCons;
			    	}
			    	else{
			    		percentConcurrentWaits = 0.0;
			    	}
			    	
			    	// Overwritten in place so that the next call diffs against this sample.
			    	lastValues.set(0, new Double(lockEscals));
			    	lastValues.set(1, new Double(xLockEscals));
			    	lastValues.set(2, new Double(lockTimeouts));
			    	lastValues.set(3, new Double(lockWaits));
			    	lastValues.set(4, new Double(lockWaitTime));
			    	lastValues.set(5, new Double(ds));
			    }
			    
			    this.lastValues.put(dbName, lastValues);
			    
				measureList = new ArrayList(MEASURES_COUNT);
				// A negative delta, a counter lower than last time, is reported as -5.0 rather
				// than as a negative count; the same rule applies to each measure below.
				if (deadLockRate<0 )
					measureList.add(new Double(-5.0)); 
				else
					measureList.add(new Double(deadLockRate)); 
				if (xLockEscal<0 )
					measureList.add(new Double(-5.0)); 
				else
					measureList.add(new Double(xLockEscal)); 
				if (locksHeld<0 )
					measureList.add(new Double(-5.0)); 
				else
					measureList.add(new Double(locksHeld)); 					
				if (lockTOut<0 )
					measureList.add(new Double(-5.0)); 
				else
					measureList.add(new Double(lockTOut)); 
				if (lockEsc<0 )
					measureList.add(new Double(-5.0)); 
				else
					measureList.add(new Double(lockEsc)); 
				// This value skips the negative check, so it is -5.0 only on a database's first
				// sample.
				measureList.add(new Double(percentConcurrentWaits)); // row 5
				if (lockWaitTimeRate<0 )
					measureList.add(new Double(-5.0)); 
				else
					measureList.add(new Double(lockWaitTimeRate)); 
				if (lockWaitRate<0 )
					measureList.add(new Double(-5.0)); 
				else
					measureList.add(new Double(lockWaitRate)); 	

				results.put(dbName, measureList);
			}
		}
		catch (Exception e) {
				// Rows already put in results before the failure are still returned.
				e.printStackTrace();
				
		}
		finally {
			// The statement and result set are closed even on failure; the connection is closed
			// right after this block.
			helper.closeStatement(statement);
			helper.closeResultSet(rs);
		}
		
		helper.closeConnection(connection);
		return results;
	}
	/**
	 * Builds MEASURES_COUNT copies of -5.0, one per measure position.
	 */
	private ArrayList getNotAvailableMeasures(){
		ArrayList notAvailableList = new ArrayList(MEASURES_COUNT);
		for(int i=0; i<MEASURES_COUNT; i++){			
			notAvailableList.add(new Double(-5.0));
		}
		return notAvailableList;
	}
   
}
