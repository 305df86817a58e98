/*
 * Periodically runs the configured session tests and sends their results to the manager, stopping
 * when updateTester returns null. startTester turns each space-separated config line into a test
 * and launches the loop. Each pass runs the due tests, either concurrently in EgThread workers
 * under a thread cap or in sequence. It then waits for the workers, using a watchdog for hung
 * ones, and builds tab-separated lines. Tests tied to a site also yield a copy under the site
 * entity. The inherited entity and dbTableName fields are switched before each outputResults call
 * and restored afterwards.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/** CtxXcXDCSessionTester, subclass of EgTester, runs the CtxXcXDCSessionTest tests and
reports their results; for tests bound to a site it also reports the same values
as CtxXcXDSSessionTest results.
*/

public class CtxXcXDCSessionTester extends EgTester
{
	/** Creates a new instance of CtxXcXDCSessionTester */
	public CtxXcXDCSessionTester(ThreadGroup group, String name, EgMainAgent parent,
	String mgrIp, String mgrPortNo, Long version) {
		super(group, name, "CtxXcXDCSessionTest", parent);
		// The manager address and port are kept for every outputResults call in run().
		this.mgrIp = mgrIp;
		this.mgrPortNo = mgrPortNo;
	}

	/** The method startTester() creates a test for each configured test line
	and starts the tester thread.
	@param testList is the list of configured test lines
	@param measurePeriod is the measurement period
	*/	
	public void startTester(String[] testList, Integer measurePeriod) {
		// This must be assigned before start(), because the loop uses it to compute each sleep
		// interval.
		this.measurePeriod = measurePeriod;
		// The concrete element type matches the casts to CtxXcXDCSessionTest that run() uses to
		// read the site fields.
		tests = new CtxXcXDCSessionTest[testList.length];
		for (int i=0; i<testList.length; i++) {
			tests[i] = generateTest(testList[i]);
		}
		start();
	}

	public EgTest generateTest(String testInfoLine) {
    		// Consecutive spaces count as one separator and empty tokens are dropped, so "x   y"
    		// gives two fields and an empty line gives zero.
    		StringTokenizer st = new StringTokenizer(testInfoLine, " ");
    		int nfields = st.countTokens();
    		String[] definition = new String[nfields];
    		for (int i = 0 ; i < nfields ; i++)
        		definition[i] = st.nextToken();
    	return new CtxXcXDCSessionTest(definition);
	}

	/** run periodically executes each test. When the agent is an external agent
	or a test is agentless, tests run in separate threads, limited to the
	configured maximum number of test threads; otherwise they run one after
	another. When all tests have produced a result, the results are sent out
	for recording.
	*/
	public void run() {
		initializeEgTester();
		boolean firstTime = true;
		String dbName = null;
		String sqlName = null;
		EgDbInfo dbInfo = new EgDbInfo("agent");
		// The table names for the test's own results and for the site copies are resolved once,
		// before the loop starts.
		dbName = dbInfo.getTableForTest(entity);
		sqlName = dbInfo.getTableForTest("CtxXcXDSSessionTest");
		long bt = System.currentTimeMillis();
		long highLimit = (long)(1.5 * measurePeriod);
		long lowLimit = (long)(0.8 * measurePeriod);

		while (true)
		{
			// These flags are reset on each pass and turn true if any executed test has them; they
			// decide how the sleep at the end is computed.
			boolean fixedTestPeriod = false;
			boolean isExternalAgent = EgMainAgent.isExternalAgent;
			// This starts at the agent-wide cap and switches to the remote cap for the rest of the
			// pass once any agentless test is met.
			int maxThreads = parent.maxTestThreads;
			ArrayList confResults = new ArrayList();
			// The test list may be replaced here; a null return ends the thread.
			tests = updateTester(tests);
			if (tests == null) {
				System.out.println("STOPPING CtxXcXDCSessionTester !");
				return;
			}

			// Holds the worker threads of this pass. Each EgThread receives this same vector, so
			// changes to it here are made while synchronized on this.
			Vector blocked = new Vector();

			long startTime = System.currentTimeMillis();
			boolean isAgentless = false;

			// execute tests...
			for (int i = 0 ; i < tests.length ; i++) {
				if (!tests[i].isValid || !tests[i].executeNow)
					continue;

				if (tests[i].fixedTestPeriod)
					fixedTestPeriod = true;

				if (tests[i].meAgentless) {
					isAgentless = true;
					tests[i].maxThreads = parent.maxRemoteTestThreads;
					maxThreads = parent.maxRemoteTestThreads;

					// When the test defines no timeout of its own (zero or less), the agent's
					// remote timeout is applied.
					if (tests[i].defaultTimeout <= 0)
						tests[i].timeout = parent.remoteTimeout;

					tests[i].maxDiscCount = parent.maxDiscCount;
				}
				else {
					tests[i].maxThreads = maxThreads;

					if (tests[i].defaultTimeout <= 0)
						tests[i].timeout = parent.activityTimeout;
				}

				// Concurrency needs more than one test, a cap above one, and an agentless test or
				// an external agent. Because isAgentless is sticky, local tests after an agentless
				// one in the same pass are also run in threads.
				if (tests.length > 1 && maxThreads > 1
					&& (isAgentless || isExternalAgent))
				{

						// flow control so as not to exceed max threads
					while (blocked.size() >= maxThreads) {
						suspendTesterForPeriod(500);

						if (blocked.size() > 0) {
							for (int bl = 0; bl < blocked.size(); bl++) {
								long currentTime = System.currentTimeMillis();
								EgThread thread = null;
								try {
									thread = (EgThread) blocked.get(bl);
								}
								catch (Exception e) {
									// The vector may have shrunk since the size check; an
									// out-of-range index is skipped.
									continue;
								}
								if (thread == null)
									continue;
								long timeToWait = -1;
								timeToWait = currentTime - thread.startTime;
								if (thread != null && timeToWait >= thread.test.timeout) {
									try {
										synchronized(this) {
											blocked.remove(thread);
											// The index is decremented so the element that shifted
											// into this slot is still checked.
											bl--;
										}
									}
									catch (Exception e) {}
								}
							}
						}
					}


					// execute test within a new thread
					EgThread egThread =
						new EgThread( this, tests[i], blocked );

					synchronized (this) {
						blocked.add( egThread );
					}

					suspendTesterForPeriod(50);

				}
				else // for remaining cases, test sequentially
				{
					// A failed test is logged only if it set an error message.
					if (!tests[i].executeTest()) {
						if (tests[i].errorMsg != null) {
							logToErrorFile("ERROR", entity, tests[i].errorMsg);
						}
					}
				}
			}

			// block until all tests have returned a result,
			// watchdog timeout for hung tests
			while (blocked.size() > 0) {
				suspendTesterForPeriod(500);

				if (blocked.size() > 0) {
					for (int bl = 0; bl < blocked.size(); bl++) {
						long currentTime = System.currentTimeMillis();
						EgThread thread = null;
						try {
							thread = (EgThread) blocked.get(bl);
						}
						catch (Exception e) {}
						if (thread == null)
							continue;
						long timeToWait = -1;
						if (thread.test.meAgentless) {
							timeToWait = parent.remoteTimeout;
						}
						else
							timeToWait = parent.activityTimeout;

						if (thread != null && (currentTime - thread.startTime >= timeToWait)) {
							synchronized(this) {
								blocked.remove(thread);
								bl--;
							}
						}
					}
				}
			}

			// Collects the smallest positive nextExecutionTime among valid tests with results,
			// checked before the executeNow filter. For example, 8000, -1 and 6000 give 6000.
			long nextExecutionTime = -1;

			ArrayList xenArr = new ArrayList();

			// put results in array to be sent out
			for (int i = 0 ; i < tests.length ; i++) {
				if (tests[i] == null || tests[i].results == null || !tests[i].isValid)
					continue;

				if (nextExecutionTime < 0) {
					if (tests[i].nextExecutionTime > 0)
						nextExecutionTime = tests[i].nextExecutionTime;
				}
				else {
					if (tests[i].nextExecutionTime > 0 &&
						nextExecutionTime > tests[i].nextExecutionTime)
						nextExecutionTime = tests[i].nextExecutionTime;
				}

				if (!tests[i].executeNow)
					continue;

				// Config tests pair each value with the unknown state for "-1.0" and with the good
				// state otherwise, without using thresholds.
				boolean isAvailabilityTest = tests[i].isConfigTest;

				Enumeration resultSetKeys = tests[i].results.keys();
				while (resultSetKeys.hasMoreElements()) {
					String key = (String) resultSetKeys.nextElement();
					EgResultSet results = (EgResultSet) tests[i].results.get(key);
					// parts[0] and parts[1] become the site and info columns; a null return drops
					// this result set.
					String[] parts = getSiteAndInfo(results.index);
					if (parts == null)
						continue;

					String line = tests[i].reportingName + "\t" + tests[i].portNo
						+ "\t" + parts[0] + "\t" + parts[1] + "\t"
						+ tests[i].measurementHost + "\t" + tests[i].testDateAndTime;

					for (int m = 0; m < results.values.length; m++) {
						if (!isAvailabilityTest) {
							line += "\t" + results.values[m] + "\t";

							// Listing this test in noThresholdTests forces the good state for
							// every value.
							if (EgMainAgent.noThresholdTests != null && EgMainAgent.noThresholdTests.contains("CtxXcXDCSessionTest")) {
								line += EgConfigInfo.AG_GOOD_STATE;
							} else {
								line += results.thresholds[m].state;
							}
						}
						else {
							line += "\t" + results.values[m] + "\t";
							if (results.values[m].equals("-1.0")) {
								line += EgConfigInfo.AG_UNKNOWN_STATE;
							} else {
								line += EgConfigInfo.AG_GOOD_STATE;
							}
						}
					}


					confResults.add(line);
					String ctxSiteName = ((CtxXcXDCSessionTest) tests[i]).ctxSiteName;
					String ctxSitePort = ((CtxXcXDCSessionTest) tests[i]).ctxSitePort;
					String hostNameOfController = ((CtxXcXDCSessionTest)tests[i]).hostNameOfController;

					// The site copy requires a site name and port other than "none"
					// (case-insensitive) and a non-empty controller host.
					if (!ctxSiteName.equalsIgnoreCase("none") && !ctxSitePort.equalsIgnoreCase("none") && hostNameOfController.length() > 0) {
						String ctxLine = "";
						// Any info other than "++" or "++*" loses its first character behind
						// "+host:"; for example, "+s1" with host "dc" becomes "+dc:s1". The site
						// name fills the host column.
						if (!parts[1].equals("++") && !parts[1].equals("++*"))
							ctxLine = ctxSiteName + "\t" + ctxSitePort + "\t" + parts[0] 
										+ "\t" + "+" + hostNameOfController + ":" + parts[1].substring(1)
										+ "\t" + ctxSiteName + "\t" + tests[i].testDateAndTime;
						else
							ctxLine = ctxSiteName + "\t" + ctxSitePort + "\t" + parts[0] + "\t" + parts[1]
										+ "\t" + ctxSiteName + "\t" + tests[i].testDateAndTime;

						for (int m = 0; m < results.values.length; m++) {
							ctxLine += "\t" + results.values[m] + "\t";
							// Site copies always take threshold states, even for config tests,
							// unless CtxXcXDSSessionTest is listed in noThresholdTests.
							if (EgMainAgent.noThresholdTests != null && EgMainAgent.noThresholdTests.contains("CtxXcXDSSessionTest"))
								ctxLine += EgConfigInfo.AG_GOOD_STATE;
							else
								ctxLine += results.thresholds[m].state;
						}



						xenArr.add(ctxLine);
					}

				}
			}

			// Set before sending, since the site branch below overwrites both fields.
			dbTableName = dbName;
			entity = "CtxXcXDCSessionTest";
			//Create String array for Results
			String[] stringResults = new String[confResults.size()];

			for(int i=0; i<stringResults.length; i++) {
				stringResults[i] = (String)confResults.get(i);
			}

			// This is sent on every pass, even when the array is empty.
			outputResults(stringResults, mgrIp, mgrPortNo);


			if (xenArr.size() > 0) {
				dbTableName = sqlName;
				entity = "CtxXcXDSSessionTest";
				String[] xenStrings = new String[xenArr.size()];

				for(int i=0; i<xenStrings.length; i++) {
					xenStrings[i] = (String)xenArr.get(i);
				}

				outputResults(xenStrings, mgrIp, mgrPortNo, false);
				// Restoring entity keeps the error logging in the next pass under the test's own
				// name.
				entity = "CtxXcXDCSessionTest";
			}

			// time until the next run

			long sleepInterval = -1;
			// Without a requested time the sleep is the period. Parallel passes subtract their run
			// time, so a period of 60000 after a 15000 pass sleeps 45000.
			if (nextExecutionTime < 0)
			{
				long currentTime = System.currentTimeMillis();
				if ( fixedTestPeriod )
					sleepInterval = measurePeriod;
				else {
					sleepInterval = getNextPeriod(measurePeriod);
				}

				if (isExternalAgent || isAgentless) {
					sleepInterval += startTime - currentTime;
				}
			}
			else // a test asked for a specific next execution time
			{
				// Waits until the requested time, but for at most one hour.
				sleepInterval = nextExecutionTime - dateInfo.egetUTCDate();

				if (sleepInterval > EgConfigInfo.msecPerHour) // failsafe
					sleepInterval = EgConfigInfo.msecPerHour;
			}

			// Overdue times clamp to 0, and the pause below then uses 1000 ms instead, so each
			// pass still sleeps.
			if (sleepInterval < 0)
				sleepInterval = 0;

			confResults = null;
			confResults = new ArrayList();
			xenArr = new ArrayList();

			if (sleepInterval > 0)
				suspendTesterForPeriod( sleepInterval );
			else
				suspendTesterForPeriod( 1000 );

			firstTime = false;

		}
	}


}
