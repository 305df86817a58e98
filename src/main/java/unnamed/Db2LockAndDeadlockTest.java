/*
 * Turns per-database DB2 lock counters into six measures per database. The counters are read from
 * a Properties snapshot stored in perfdataHash under this test's port. The measures are: change in
 * deadlocks, exclusive lock escalations, lock timeouts and lock escalations since the last
 * reading, plus locks held now and the percentage of connected applications waiting on locks.
 * executeTest first polls getLatestMeasures and compares the snapshot's modification time with the
 * last one it processed, so an unchanged snapshot only re-reports existing results. Parallel lists
 * keyed by position in databases hold the last cumulative counters used as baselines. At the end,
 * databases missing from the snapshot are invalidated and dropped from every list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Properties;

/**
 * <b>Db2LockAndDeadlockTest :</b> extends the EgDb2Test class. A single
 * object is used to execute multiple Db2LockAndDeadlockTests for the
 * Db2LockAndDeadlockTester class.
 */
public class Db2LockAndDeadlockTest extends EgDb2Test {
	/**
	 * Modification time of the last snapshot processed; compared with lastModifiedTimeHash to
	 * detect new data.
	 */
	private long lastPropReadTime = 0;
	/**
	 * databases, arrTotalDeadlocks, arrTotalExclusiveLockEscalations, arrLockTimeouts and
	 * arrLockEscalations must stay aligned. Entry ix of each counter list is the baseline for
	 * databases.get(ix), so additions and removals are always done on all five together.
	 */
	private ArrayList databases = new ArrayList();
    private ArrayList arrTotalDeadlocks = new ArrayList();
	private ArrayList arrTotalExclusiveLockEscalations = new ArrayList();
	private ArrayList arrLockTimeouts = new ArrayList();
	private ArrayList arrLockEscalations = new ArrayList();
	private ArrayList arrAgentInLockWait = new ArrayList();
	private ArrayList arrTotalAppConnected = new ArrayList();
	
	/**
	 * Column positions within each database's result row, six in all, matching numOutputFields.
	 */
	private static int totalDeadlocksIndex = 0;
	private static int totalExclusiveLockEscalationsIndex = 1;
	private static int locksHeldIndex = 2;
	private static int lockTimeoutsIndex = 3;
	private static int lockEscalationsIndex = 4;
	private static int pctApplicationsInLockWaitIndex = 5;
	private String index;
	private String instanceName;
	
	/**
	 * Overwritten for each database in turn, so between calls they hold the baselines of the last
	 * database processed.
	 */
	private long prevTotalDeadlocks = 0;
	private long prevTotalExclusiveLockEscalations = 0;
	private long prevLockTimeouts = 0;
	private long prevLockEscalations = 0;
	private double prevPctApplicationInLockwait = 0;
	/**
	 * Set per database just before the percentage is computed; unlike the counters, they are not
	 * kept per database.
	 */
	private long agentInLockWait = 0;
	private long totalAppConnected = 0;
	
	/**
	 * Runs ten test cycles with a ten-second sleep between them.
	 */
	public static void main(String[] args) {

		System.out.println("Starting test ........");
		Db2LockAndDeadlockTest test = new Db2LockAndDeadlockTest(args);
		for (int i=0; i < 10; i++) {
			test.executeTest();
			try {
				Thread.sleep(10000);
			} catch (Exception e) {
			}
		}
	}
	
	
	/**
	 * <b>Db2LockAndDeadlockTest :</b> Constructor for the Db2LockAndDeadlockTest
	 * Class. Creates a Db2LockAndDeadlockTest object
	 */
	public Db2LockAndDeadlockTest(String[] args) {
		super(args);
		numOutputFields = 6;
	}

	/**
	 * <b>executeTest :</b> This method involves executing the required test and
	 * updating the results for the current set of performance data read by the
	 * co-operating tester class.
	 *
	 * @return boolean true-if test executed successfully and false otherwise.
	 */

	@Override
	public boolean executeTest() {
		int i, j, k;
		/* Check if any databases are no longer in the perfdata file - may occur if a database shut down or DSN error etc */
		ArrayList arrCheckDatabases = new ArrayList();
		// One false flag per known database. A flag turns true when that database is fully read
		// from the snapshot, and entries still false at the end are removed.
		for ( j = 0; j < databases.size() ; j++) {
			arrCheckDatabases.add(new Boolean(false));
		}
		
		
		initTest();
		String subIndex = "";
		long totalDeadlocks = -1;
		long totalExclusiveLockEscalations = -1;
		long locksHeld = -1;
		long lockTimeouts = -1;
		long lockEscalations = -1;
		long pctApplicationInLockWait = -1;
		long numDias = -1;
		double totalTime = -1.0;
		String dbName = "";
		/*
		 * While there is still some data to process OR until the test timeout has
		 * been reached ...
		 */
		Properties props = new Properties();		// Holder for the performance data read by the co-operating tester class
		long lastModified = 0;
		long timeNow = 0;
		// Seeds lastModified from the hash for this port before polling, so the comparison below
		// has a value even if polling adds none.
		if (lastModifiedTimeHash.get(portNo) != null )
			lastModified = ((Long) lastModifiedTimeHash.get(portNo)).longValue();

		if (timeSinceLastReadHash.get(portNo) != null )
			timeNow = ((Long) timeSinceLastReadHash.get(portNo)).longValue();

		// Up to five polls, with suspendForPeriod(1000) between tries.
		int maxLoops = 5;
		for ( i = 0; i < maxLoops; i++) {
			getLatestMeasures(targetHost, portNo);
			if (lastModifiedTimeHash.get(portNo) != null )
				lastModified = ((Long) lastModifiedTimeHash.get(portNo)).longValue();			
			
			// Already read something newer: re-report current results. Snapshot newer than last
			// read: stop polling and parse it. Equal: nothing new yet, so poll again.
			if (lastPropReadTime > lastModified)  {
				updateAllResultSets();
				return true;
			} else if (lastPropReadTime < lastModified) {
				break;
			}
			suspendForPeriod (1000);
		}
		
		// Still equal after all polls: re-report and skip parsing.
		if (lastPropReadTime == lastModified) {
			updateAllResultSets();
			return true;
		}
		
		// Recorded before parsing, so a later failure does not cause the same snapshot to be
		// parsed again.
		lastPropReadTime = lastModified;
		// Prefix for every database's info string; instanceName and the database name are appended
		// per database.
		index = siteName + siteAndInfoSeparator + infoFieldSeparator;

		String dBInfo = "" ;

		if(perfdataHash != null){
			props =  (Properties) perfdataHash.get(portNo);
		}
		
		// A missing snapshot, or one with 15 or fewer properties, parses nothing. All flags then
		// stay false and every known database is removed by the loop at the end.
		if(props != null && props.size()>15){
			String numDBsRead = props.getProperty("numdb");
			// Returns before the pruning loop, so known databases are kept for the next call.
			if(numDBsRead == null || numDBsRead.equals(""))
				return false;

			int numDBs = Integer.parseInt(numDBsRead);
			instanceName = props.getProperty("instanceName");
			if (instanceName == null || instanceName.equals(""))
				instanceName ="NULL";
			
			for( i = 0 ; i < numDBs ; i++){
				try{
					// Database names come from keys "0dbName", "1dbName" and so on. Counters use
					// the name as a prefix, as in "SAMPLEDeadlocksdetected".
					String databaseName = props.getProperty(""+i +"dbName") ;

					// A missing name or counter skips the database without setting its flag, so an
					// already known database is dropped at the end of this call.
					if( databaseName == null || databaseName.equals("") )
						continue;

					dBInfo= index+instanceName+":"+databaseName;
					
					String totalDeadlocksStr = props.getProperty( databaseName+"Deadlocksdetected");
					if( totalDeadlocksStr == null || totalDeadlocksStr.equals("")) 	
						continue;
					totalDeadlocks = Long.parseLong(totalDeadlocksStr);

					String totalExclusiveLockEscalationsStr = props.getProperty( databaseName+"Exclusivelockescalations");
					if( totalExclusiveLockEscalationsStr == null || totalExclusiveLockEscalationsStr.equals("")) 	
						continue;
					totalExclusiveLockEscalations = Long.parseLong(totalExclusiveLockEscalationsStr);
					
					String lockHeldCurrentlyStr = props.getProperty( databaseName+"Locksheldcurrently");
					if( lockHeldCurrentlyStr == null || lockHeldCurrentlyStr.equals("")) 	
						continue;
					locksHeld = Long.parseLong(lockHeldCurrentlyStr);
					
					String lockTimeoutsStr = props.getProperty( databaseName+"LockTimeouts");
					if( lockTimeoutsStr == null || lockTimeoutsStr.equals("")) 	
						continue;
					lockTimeouts = Long.parseLong(lockTimeoutsStr);
					
					
					String lockEscalationsStr = props.getProperty( databaseName+"Lockescalations");
					if( lockEscalationsStr == null || lockEscalationsStr.equals("")) 	
						continue;
					lockEscalations = Long.parseLong(lockEscalationsStr);
					
					String agentInLockWaitStr = props.getProperty( databaseName+"Agentscurrentlywaitingonlocks");
					if( agentInLockWaitStr == null || agentInLockWaitStr.equals("")) 	
						continue;
					agentInLockWait = Long.parseLong(agentInLockWaitStr);
					
					String totalAppConnectedStr = props.getProperty( databaseName+"Applicationsconnectedcurrently");
					if( totalAppConnectedStr == null || totalAppConnectedStr.equals("")) 	
						continue;
					totalAppConnected = Long.parseLong(totalAppConnectedStr);
					
					
					int ix = -1;
					// First sighting: store the cumulative counters as baselines and report -1 for
					// all six values, since there is no earlier reading to subtract.
					if ((ix = databases.indexOf(databaseName)) == -1) {
						databases.add(databaseName);
						arrCheckDatabases.add(new Boolean(true));
						
						arrTotalDeadlocks.add(new Long(totalDeadlocks));
						arrTotalExclusiveLockEscalations.add(new Long(totalExclusiveLockEscalations));
						arrLockTimeouts.add(new Long(lockTimeouts));
						arrLockEscalations.add(new Long(lockEscalations));
						
						addValueToResultSet(dBInfo, totalDeadlocksIndex, -1.0 );
						addValueToResultSet(dBInfo, totalExclusiveLockEscalationsIndex, -1.0 );
						addValueToResultSet(dBInfo, lockTimeoutsIndex, -1.0 );
						addValueToResultSet(dBInfo, lockEscalationsIndex, -1.0 );
						addValueToResultSet(dBInfo, locksHeldIndex, -1.0 );
						addValueToResultSet(dBInfo, pctApplicationsInLockWaitIndex, -1.0 );
						
					} else {
						// The new flag sits at the same position as the database in databases,
						// because arrCheckDatabases was sized from it and grows with it.
						arrCheckDatabases.set(ix, new Boolean(true));
						// Here the baselines are reset at ix, keeping these lists in step with
						// databases.
						if (timeSinceLastTest < 0) {
							arrTotalDeadlocks.set(ix, new Long(totalDeadlocks));
							arrTotalExclusiveLockEscalations.set(ix, new Long(totalExclusiveLockEscalations));
							arrLockTimeouts.set(ix, new Long(lockTimeouts));
							arrLockEscalations.set(ix, new Long(lockEscalations));
							
							addValueToResultSet(dBInfo, totalDeadlocksIndex, -1.0 );
							addValueToResultSet(dBInfo, totalExclusiveLockEscalationsIndex, -1.0 );
							addValueToResultSet(dBInfo, lockTimeoutsIndex, -1.0 );
							addValueToResultSet(dBInfo, lockEscalationsIndex, -1.0 );
							addValueToResultSet(dBInfo, locksHeldIndex, -1.0 );
							addValueToResultSet(dBInfo, pctApplicationsInLockWaitIndex, -1.0 );							
						} else {
							// Example: stored deadlocks 12 and current reading 15 give a reported
							// change of 3.
							prevTotalDeadlocks = ((Long)arrTotalDeadlocks.get(ix)).intValue();
							prevTotalExclusiveLockEscalations = ((Long)arrTotalExclusiveLockEscalations.get(ix)).intValue();
							prevLockTimeouts = ((Long)arrLockTimeouts.get(ix)).intValue();
							prevLockEscalations = ((Long)arrLockEscalations.get(ix)).intValue();
							double prevPctLockAppInWait = 100.0 * ((double)agentInLockWait/totalAppConnected);

							// Report the change since the previous reading
							long deadlocksDiff = (totalDeadlocks - prevTotalDeadlocks);
							long exclusiveLockEscalationsDiff = (totalExclusiveLockEscalations - prevTotalExclusiveLockEscalations);
							long lockTimeoutsDiff = (lockTimeouts - prevLockTimeouts);
							long lockEscalationsDiff = (lockEscalations - prevLockEscalations);
							// Example: 3 agents waiting with 12 applications connected gives 25.0.
							// With 0 connected, the double division gives NaN or Infinity rather
							// than throwing.
							double pctLockAppInWait = 100.0 * ((double)agentInLockWait/totalAppConnected);
							
							addValueToResultSet(dBInfo, totalDeadlocksIndex, deadlocksDiff);
							addValueToResultSet(dBInfo, totalExclusiveLockEscalationsIndex, exclusiveLockEscalationsDiff );
							addValueToResultSet(dBInfo, lockTimeoutsIndex, lockTimeoutsDiff );
							addValueToResultSet(dBInfo, lockEscalationsIndex, lockEscalationsDiff );
							addValueToResultSet(dBInfo, locksHeldIndex, locksHeld );
							addValueToResultSet(dBInfo, pctApplicationsInLockWaitIndex, pctLockAppInWait );

							// Current readings become the baselines for the next cycle's
							// differences.
							arrTotalDeadlocks.set(ix, new Long(totalDeadlocks));
							arrTotalExclusiveLockEscalations.set(ix, new Long(totalExclusiveLockEscalations));
							arrLockTimeouts.set(ix, new Long(lockTimeouts));
							arrLockEscalations.set(ix, new Long(lockEscalations));
						}						
					}
				} catch (Exception e) {
					System.out.println(e);
					errorMsg = new String("Performance output file corrupted");
					addValueToResultSet(dBInfo, totalDeadlocksIndex, -1.0 );
					addValueToResultSet(dBInfo, totalExclusiveLockEscalationsIndex, -1.0 );
					addValueToResultSet(dBInfo, lockTimeoutsIndex, -1.0 );
					addValueToResultSet(dBInfo, lockEscalationsIndex, -1.0 );
					addValueToResultSet(dBInfo, locksHeldIndex, -1.0 );
					addValueToResultSet(dBInfo, pctApplicationsInLockWaitIndex, -1.0 );
					updateAllResultSets();
					return false;
				}
			}
			// Publishes all rows collected in this call at once.
			updateAllResultSets();
		} else {
			updateAllResultSets();
		}
		// k is decremented after each removal so the entry shifted into position k is checked too.
		for (k=0; k < arrCheckDatabases.size(); k++) {
			if (((Boolean)arrCheckDatabases.get(k)).booleanValue() == false) {
				String theDb = (String)databases.get(k);
				// The key is rebuilt with the current instanceName, so it matches the stored entry
				// only if the instance name has not changed.
				invalidateIndex( index+instanceName+":"+theDb);
				databases.remove(k);
				arrCheckDatabases.remove(k);
				arrTotalDeadlocks.remove(k);
				arrTotalExclusiveLockEscalations.remove(k);
				arrLockTimeouts.remove(k);
				arrLockEscalations.remove(k);
				k--;
			}
		}
		
		// Also returned when the snapshot was too small to parse.
		return true;
	}
}
