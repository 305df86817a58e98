package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.StringTokenizer;

/**
 * <b>Db2LockAndDeadlockTester :</b> extends the EgDb2Tester class. A single object is used
 * to execute multiple Db2LockAndDeadlockTest for the perfdata file.
 */

public class Db2LockAndDeadlockTester extends EgDb2Tester {
	
	/**
	 * <b>Db2LockAndDeadlockTester :</b> This constructor creates Db2LockAndDeadlockTester object
	 *
	 * @param ThreadGroup g , String s (tester name), EgMainAgent agent,String ip, String port, Long measurementFrequency
	 */

	

	public Db2LockAndDeadlockTester(ThreadGroup g, String s, EgMainAgent agent, String ip, String port, Long measurementFrequency) {
		super(g, s,"Db2LockAndDeadlockTest", agent);
		mgrIp = ip;
		mgrPortNo = port;
	}

	/**
	 * <b>startTester : </b> This functionality is used to start the tester
	 *
	 * @param String[] testInfoStrs, Integer measurePeriod
	 * @return void
	 */

	public void startTester(String[] testInfoStrs, Integer measurePeriod) {
		this.measurePeriod = measurePeriod;
		// Builds one test per info string, then writes the DB2 frequency before the thread starts.
		tests = new Db2LockAndDeadlockTest[testInfoStrs.length];
		for( int i = 0 ; i < testInfoStrs.length ; i++ ) {
			tests[i] = generateTest(testInfoStrs[i]);
		}
		writeDb2Frequency(measurePeriod);
		start();
	}

	
	
	@Override
	public EgTest generateTest(String testInfoStr) {
		// Needs at least four space-separated tokens, because token 3 is the port. Fewer tokens
		// throw ArrayIndexOutOfBoundsException.
		StringTokenizer st = new StringTokenizer( testInfoStr, " " );
		int numToks = st.countTokens();
		String[] toks = new String[ numToks ];
		for( int i = 0 ; i < numToks ; i++ ) {
			toks[i] = st.nextToken();
		}
		
		String thePort = toks[3];
		// Each port is recorded only once, even when several tests share it.
		if (arrPort.indexOf(thePort) == -1) {
			arrPort.add(thePort);
		}
		return ( new Db2LockAndDeadlockTest(toks));
	}
	

	/**
	 * <b>run : </b> This is the the Db2LockAndDeadlockTester's run method and covers
	 * executing the Db2LockAndDeadlockTest objects and reporting their results
	 */

	@Override
	public void run() {
		long delayMs = -1;
		int i, j, k;

		int testCount = 1;
		
		initializeEgTester();
					
		// Runs until updateTester returns null.
		while( true ) {
			String[] newTestInfo = null;
			ArrayList rvStrs = new ArrayList();			
			
			// Pick up any changes from the host thread
			tests = updateTester(tests);
			

			// If Update Test returned null, stop the tester
			if(tests == null){
				System.out.println(entity+": STOPPING TESTER!");
				return;
			}
			
			// Execute each test in turn, then take the test results
			// and append the test specific information to the results
			for(i = 0; i < tests.length; i++){
					
					// Results are still collected when executeTest returns false, because the
					// failure path fills in -1 values.
					if(tests[i].isValid){
						
						boolean returnStatus = tests[i].executeTest();
						if(!returnStatus){
							logToErrorFile("ERROR", entity, tests[i].errorMsg);
						}							
						
						Enumeration e = tests[i].results.keys();
						
						while( e.hasMoreElements() ) {
							String key = (String) e.nextElement();
							
							EgResultSet rs = (EgResultSet) tests[i].results.get(key);
							// Result sets whose index cannot be split into site and info are left
							// out of the report.
							String[] siteAndInfo = getSiteAndInfo(rs.index);

							if(siteAndInfo ==  null)
								continue;	
							
							String reportStr = tests[i].reportingName + "\t" + tests[i].portNo + "\t" + siteAndInfo[0] + "\t" +  siteAndInfo[1] + "\t" + tests[i].measurementHost + "\t" + tests[i].testDateAndTime;
							
							for( j = 0 ; j < rs.values.length ; j++ ) {
								// Each measure adds its value and then its threshold state,
								// tab-separated, after the six header fields.
								reportStr += ("\t" + rs.values[j] + "\t" +rs.thresholds[j].state);
							}
							
							rvStrs.add(reportStr);
							
							verifyResults(tests[i].reportingName, tests[i].portNo, tests, rvStrs, reportStr, newTestInfo);
						}
					}
				}

			// All results from one cycle are sent in a single call, even an empty one, before the
			// thread sleeps until the next period.
			String[] resultsArray = new String[rvStrs.size()];
			for( k = 0 ; k < resultsArray.length ; k++ ) {
				resultsArray[k] = (String) rvStrs.get(k);
			}

			outputResults(resultsArray, mgrIp, mgrPortNo);
			delayMs = getNextPeriod(measurePeriod);
			writeDb2Frequency(measurePeriod);
			// Suspend the thread until the next execution
			suspendTesterForPeriod(delayMs);

			testCount++;
		}
	}
}
