/*
 * Samples seven Windows Server performance counters on each run and turns them into seven
 * measures. It reads them either locally through EgJNIUtil or, in agentless perfmon mode, against
 * the target's NetBIOS name. Logon rate and server session count pass through as read. The five
 * cumulative error and session counters become per-run deltas against the last* fields, which are
 * kept between calls. A failed read resets most of those baselines, releases the util through
 * stopTest and adds no measure, so the next good run reports -1 for the reset deltas.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

class WinSessionTest extends GenericTest  {

	// Server objects PerfCounters
	private static String obj =  "Server" ;

	// object counter names Which we are interested in.
	private static String[] counters = {
										"Logon/sec",
										"Errors Logon",
										"Server Sessions",
										"Sessions Errored Out",
										"Sessions Forced Off",
										"Sessions Logged Off",
										"Sessions Timed Out"
									   } ;

	// previous counter values, -1 when unknown
	double lastLogonErrors = -1,lastErrorSessions = -1,lastForceSessions = -1,lastLogoffSessions = -1,lastTimeoutSessions = -1;

	/**
	 * Created lazily on the first read and set back to null by stopTest, so a run after any
	 * failure builds a new instance.
	 */
	private EgJNIUtil util = null;

  /**
   * Initialize the Windows Session test and set its measure count.
   * @param arr test arguments
   */
	public WinSessionTest(String[] arr)  {

		// Seven matches the seven counter names and the seven values each successful run adds.
		super(arr) ;
		//default values for test
		setMeasureCount (7);

	}

  /**
   * Get the Windows Session measures from the local counters,
   * or through perfmon when agentless.
   *
   * @param testList active tests
   */
	public void computeMeasures(Hashtable testList) {

		// Stays null in agentless mode when perfmon is off, because neither read path runs; the
		// check after the branches catches that case.
		double [] currLogonSser = null;
		if (!meAgentless) {
			if (util == null) 
					util = new EgJNIUtil();
			currLogonSser = util.getCounterValue(obj, counters);
			// The loop below maps values by fixed index 0 to 6, so a shorter array cannot fill
			// every measure and the run is abandoned.
			if (currLogonSser == null || currLogonSser.length < 7) {
				lastLogonErrors = -1;
				lastForceSessions = -1;
				lastLogoffSessions = -1;
				lastTimeoutSessions = -1;
				stopTest() ;
				return;
			}
		}else {
			// agentless 
			if (isPerfmon) {
				// use perfmons
				checkNbt();
				// Without a NetBIOS name the remote perfmon read has no target, so the run stops
				// with an error message instead of measuring.
				if (nbtName == null ) {
					errorMsg = "Failed to get the NETBios name for  " + targetHost;
					setErrorMessage(errorMsg);
					stopTest();
					return;
				}
				if (util == null){
						EgJNIUtil.isHostAvailable(nbtName);
						util =  new EgJNIUtil();
				}
				currLogonSser = util.getCounterValue(obj, counters,nbtName,"perfmon");
				if (currLogonSser == null || currLogonSser.length < 7) {
					errorMsg = "WinSessionTest Perfmon failed for " + targetHost; 	
					setErrorMessage(errorMsg);
					lastLogonErrors = -1;
					lastForceSessions = -1;
					lastLogoffSessions = -1;
					lastTimeoutSessions = -1;
					stopTest();
					return;
				}
			}
		}
		// Null here is reachable only through the agentless non-perfmon path, since every other
		// path already returned on null.
		if (currLogonSser  == null) {
				lastLogonErrors = -1;
				lastForceSessions = -1;
				lastLogoffSessions = -1;
				lastTimeoutSessions = -1;
				stopTest();
				return;
		}
		double diffValue, val;
		ArrayList curr = new ArrayList();
		for (int i = 0; i <  currLogonSser.length; i++) {
				// A negative reading becomes -1, the unknown marker, so it is never subtracted as
				// a baseline and its own delta and the next run's delta both report -1.
				currLogonSser[i] = (currLogonSser[i] < 0) ? -1 : currLogonSser[i];
				// Indices 0 and 2 are rates or gauges already, so they are reported as read with
				// no baseline.
				if (i == 0 || i == 2)
						curr.add(new Double(currLogonSser[i]));
				else if (i == 1){ // error logons
						if (  lastLogonErrors  != -1 && currLogonSser[i] != -1) {
							  // Example: a previous count of 10 and a current count of 13 give 3;
							  // if the counter drops to 2, the difference -8 is reported as -1.
							  diffValue = (currLogonSser[i] - lastLogonErrors);
							  val   = diffValue < 0 ? -1 : diffValue;
								curr.add(new Double(val));
						}else {
									curr.add(new Double(-1));
						}
						// The baseline is updated even when this run reported -1, so the following
						// run has a value to subtract.
						lastLogonErrors = currLogonSser[i];
				} else if (i == 3) { // sessions errored out
						if (  lastErrorSessions  != -1 && currLogonSser[i] != -1) {
							  diffValue = (currLogonSser[i] - lastErrorSessions);
							  val   = diffValue < 0 ? -1 : diffValue;
								curr.add(new Double(val));
						}else {
								   curr.add(new Double(-1));
						}
			    	lastErrorSessions = currLogonSser[i];
				} else if (i == 4) { // sessions forced off
						if (  lastForceSessions  != -1 && currLogonSser[i] != -1) {
							  diffValue = (currLogonSser[i] - lastForceSessions);
							  val   = diffValue < 0 ? -1 : diffValue;
								curr.add(new Double(val));
						}else {
								   curr.add(new Double(-1));
						}
			    	lastForceSessions = currLogonSser[i];
				} else if (i == 5) { // sessions logged off
						if (  lastLogoffSessions  != -1 && currLogonSser[i] != -1) {
							  diffValue = (currLogonSser[i] - lastLogoffSessions);
							  val   = (diffValue  < 0 ) ? -1 : diffValue;
								curr.add(new Double(val));
						}else {
								   curr.add(new Double(-1));
						}
			   		lastLogoffSessions = currLogonSser[i];
				} else if (i == 6) { // sessions timed out
						if (  lastTimeoutSessions  != -1 && currLogonSser[i] != -1) {
							  diffValue = (currLogonSser[i] - lastTimeoutSessions);
							  val   =  (diffValue < 0) ? -1 : diffValue;
								curr.add(new Double(val));
								// adjust the errored out sessions by the timed out ones
								Double tmp =  (Double) curr.get(3);
								if ( tmp != null) {
											double val1 = tmp.doubleValue();
											if (val != -1 && val1 != -1 && val1 >= val) 
												curr.set (3, new Double (val1 - val));
								} 
						}else {
								   		curr.add(new Double(-1));
						}
			    	lastTimeoutSessions = currLogonSser[i];
				} else {
						curr.add(new Double(currLogonSser[i]));
				}
		}// for [ x= 0.. 6]
		// Order is logon rate, logon errors, sessions, errored out (net of timed out), forced off,
		// logged off, timed out.
		addNewMeasure(curr);
	}

  /**
   * Stop the Windows Session test
   * and release all resources .
   */
	public void stopTest() {
		// Nulling util makes the next computeMeasures create a fresh EgJNIUtil.
		if (util != null )
					util.stop();
			util = null;
	}
}
