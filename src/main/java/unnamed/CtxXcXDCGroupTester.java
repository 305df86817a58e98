/*
 * Runs a repeating measurement cycle over tests built from space-separated spec strings, running
 * each due test inline or on a capped pool of worker threads. From each test's result sets it
 * builds tab-separated rows for two tables. startTester must run first: it fills tests and sets
 * measurePeriod before start() launches run(). Each cycle does the following in order: it
 * refreshes tests through updateTester and runs the due ones. It then waits for threads to finish
 * or time out and writes catalog rows, then site rows, switching the shared entity and dbTableName
 * fields around each write. Finally it sleeps until the next period or the earliest scheduled test
 * time.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class CtxXcXDCGroupTester extends EgTester {

	/**
	 * The measurePeriod argument is not stored here; the period that run uses comes from
	 * startTester.
	 */
	public CtxXcXDCGroupTester(ThreadGroup testThreads, String name, EgMainAgent parent, String mgrIp, String mgrPortNo, Long measurePeriod) {
		super(testThreads, name, "CtxXcXDCGroupTest", parent);
		this.mgrIp      = mgrIp;
		this.mgrPortNo  = mgrPortNo;
	}

	public void startTester(String  testSpecArray[], Integer period) {
		measurePeriod = period;

		tests = new CtxXcXDCGroupTest[testSpecArray.length];

    	for(int i=0; i< testSpecArray.length; i ++ )
			tests[i] = generateTest(testSpecArray[i]);

		start();
	}

	/**
	 * StringTokenizer skips runs of spaces, so "a  b" yields two arguments, passed to the test
	 * constructor in order.
	 */
	public EgTest generateTest(String testSpec) {
		StringTokenizer st = new StringTokenizer(testSpec," ");
		int     ntokens      = st.countTokens();
		String  testArgs[] = new String[ntokens];

		for(int i=0; i<ntokens; i++) testArgs[i] = st.nextToken();

		return (new CtxXcXDCGroupTest(testArgs));
	}

	public void run() {
		long tNextRun  = -1;
		initializeEgTester();

		int exceptionCount;
		Object monitor = null;

		EgDbInfo dbInfo = new EgDbInfo("agent");
		String  catalogTable = dbInfo.getTableForTest(entity);
		String  sessionTable = dbInfo.getTableForTest("CtxXcXDSGroupTest");

		long    now = System.currentTimeMillis();
		long    maxPeriod = (long) (1.5 * measurePeriod);
		long    minPeriod = (long) (0.8 * measurePeriod);

		while(1== 1) {
			int  maxThreads = 1;
			exceptionCount = 0;
			boolean doParallel = false;
			boolean freePeriodSet = false;
			ArrayList<String> tmpResults = new ArrayList<String>();

			maxThreads = parent.maxTestThreads;
			doParallel = parent.isExternalAgent;

			// A null result from updateTester ends this thread's run loop.
			tests = updateTester(tests);
			if(tests==null) {
				System.out.println("STOPPING CtxXcXDCGroupTester !");
				return;
			}

			long tStart = System.currentTimeMillis(); // start time stamp.
			boolean  remoteTestsPresent = false;

			Vector<EgThread> testThreads = new Vector<EgThread>();
			for(int i=0; i< tests.length; i ++ ) {
				if(tests[i].isValid==false || tests[i].executeNow == false)
					continue;

				if(tests[i].fixedTestPeriod) freePeriodSet = true;

				// Agentless tests take the remote limits, and this also overwrites the local
				// maxThreads, so local tests later in the same cycle get the remote thread limit.
				if(tests[i].meAgentless) {
					remoteTestsPresent = true;
					tests[i].maxThreads = parent.maxRemoteTestThreads;
					maxThreads = parent.maxRemoteTestThreads;
					if(tests[i].defaultTimeout <= 0)
						tests[i].timeout   = parent.remoteTimeout;
					tests[i].maxDiscCount = parent.maxDiscCount;
				}
				else {
					tests[i].maxThreads= maxThreads;
					if(tests[i].defaultTimeout <= 0)
						tests[i].timeout   = parent.activityTimeout;
				}

				// remoteTestsPresent becomes true only once an agentless test has been reached. A
				// local test before it runs inline unless the parent is an external agent.
				if(tests.length > 1 && maxThreads > 1 && (remoteTestsPresent || doParallel)) {
					// Polls every 500 ms while the pool is full. Threads whose run time reached
					// their test's timeout are removed from testThreads to open a slot. The jj--
					// keeps the index on the element that shifted into that position.
					while(testThreads.size() >= maxThreads) {
						suspendTesterForPeriod(500);
						if(testThreads.size() > 0) {
							for(int jj=0; jj<testThreads.size(); jj++) {
								now = System.currentTimeMillis();
								EgThread mythread  = null;
								try {mythread = testThreads.get(jj); } catch(Exception ex) {continue;};

								if(mythread != null) {
									if(mythread != null) {
										if((now - mythread.startTime) >= mythread.test.timeout) {
											try {
												synchronized(this) {
													testThreads.remove(mythread);
													jj --;
												}
											}
											catch(Exception ex) {}
										}
									}
								}
							}
						}
					}

					EgThread newThread = new EgThread(this, tests[i], testThreads);
					synchronized(this) {
						testThreads.add(newThread);
					}

					suspendTesterForPeriod(50);     // some sleep time to spread the execution time.
				}
				else {
					// Inline path: the test runs on this thread, and a failure is logged only when
					// it set errorMsg.
					if(tests[i].executeTest() == false) {                            // execute test
						if(tests[i].errorMsg != null)
							logToErrorFile("ERROR",entity,tests[i].errorMsg);                // log message
					}
				}
			}

			// Waits for all workers. The cutoff here is the parent's activityTimeout or
			// remoteTimeout rather than the test's own timeout. For example, with activityTimeout
			// 60000, a local thread started 61000 ms ago is dropped.
			while(testThreads.size()  > 0) {
				suspendTesterForPeriod(500);
				if(testThreads.size() > 0) {
					for(int jj=0; jj<testThreads.size(); jj++) {
						now = System.currentTimeMillis();
						EgThread mythread = null;

						try {
							mythread  = testThreads.get(jj);
						} catch(Exception ex) {};

						if(mythread != null) {
							long mdefaultTimeout = parent.activityTimeout;
							if(mythread.test.meAgentless) 
								mdefaultTimeout = parent.remoteTimeout;

							if(mythread != null) {
								if((now - mythread.startTime) >= mdefaultTimeout) {
									synchronized(this) {
										testThreads.remove(mythread);
										jj --;
									}
								}
							}
						}
					}
				}
			}

			tNextRun = -1;
			tmpResults   = new ArrayList<String>();
			ArrayList<String> tmpSites    = new ArrayList<String>();
			for(int i=0; i< tests.length; i ++ ) {
				if ( tests[i] == null ||
						tests[i].results == null ||
						tests[i].isValid==false) continue;

				// Tracks the smallest positive nextExecutionTime across all valid tests with
				// results, including tests not run this cycle. For example, 5000, 0 and 3000 give
				// 3000.
				if(tNextRun < 0) {
					if(tests[i].nextExecutionTime > 0)
						tNextRun = tests[i].nextExecutionTime;
				}
				else {
					if(tests[i].nextExecutionTime > 0 && tNextRun > tests[i].nextExecutionTime)
						tNextRun = tests[i].nextExecutionTime;
				}

				if(tests[i].executeNow == false) continue;
				// Config tests get their state from the value alone: "-1.0" is unknown and
				// anything else is good.
				boolean fakeTest = tests[i].isConfigTest;

				Enumeration keys = tests[i].results.keys();
				while(keys.hasMoreElements()) {
					String  key    = (String) keys.nextElement();
					EgResultSet rs = (EgResultSet) tests[i].results.get(key);
					String locnInfo[] = getSiteAndInfo(rs.index);
					if(locnInfo==null) continue;
					// Row layout: name, port, the two site fields, host and time, then a "value,
					// state" pair per measure.
					String outputRow = tests[i].reportingName + "\t" + 
							tests[i].portNo + "\t" + 
							locnInfo[0] + "\t" + 
							locnInfo[1] + "\t" + 
							tests[i].measurementHost 
							+ "\t" + tests[i].testDateAndTime;

					for(int j=0; j<rs.values.length; j++) {
						if(!fakeTest) {
							outputRow += "\t" + rs.values[j] + "\t";
							if(EgMainAgent.noThresholdTests != null && 
									EgMainAgent.noThresholdTests.contains("CtxXcXDCGroupTest"))

								outputRow += EgConfigInfo.AG_GOOD_STATE;
							else
								outputRow += rs.thresholds[j].state;
						}
						else {
							outputRow += "\t" + rs.values[j] + "\t";
							if(rs.values[j].equals("-1.0")) {
								outputRow += EgConfigInfo.AG_UNKNOWN_STATE;
							}
							else {
								outputRow += EgConfigInfo.AG_GOOD_STATE;
							}
						}
					}

					tmpResults.add(outputRow);

					// now build the row for the site table.

					String ctxSiteName = ((CtxXcXDCGroupTest)tests[i]).ctxSiteName;
					String ctxSitePort = ((CtxXcXDCGroupTest)tests[i]).ctxSitePort;
					String controllerFQDN = ((CtxXcXDCGroupTest)tests[i]).hostNameOfController;

					// A site row is built only when site name and port are not "none" and the
					// controller name is non-empty.
					if(ctxSiteName.equalsIgnoreCase("none") || ctxSitePort.equalsIgnoreCase("none") || controllerFQDN.length() <= 0) continue;


					String siteOutputRow = "";                        // populate based on state.
					// Site info "++" or "++*" is kept as is. Otherwise its first character is
					// replaced by "+" plus the controller name and a colon, so "+x" with
					// controller "c" becomes "+c:x".
					if(locnInfo[1].equals("++") || locnInfo[1].equals("++*"))  
						siteOutputRow = ctxSiteName + "\t" +
						ctxSitePort + "\t" +
						locnInfo[0] + "\t" +
						locnInfo[1] + "\t" +
						ctxSiteName + "\t" +
						tests[i].testDateAndTime;

					else
						siteOutputRow = ctxSiteName + "\t" +
						ctxSitePort + "\t" +
						locnInfo[0] + "\t" +
						"+" + controllerFQDN + ":" +locnInfo[1].substring(1) + "\t" +
						ctxSiteName + "\t" +
						tests[i].testDateAndTime;

					for(int j=0; j<rs.values.length; j++) {
						siteOutputRow += "\t" + rs.values[j] + "\t";

						// Site rows check the threshold exemption under the site test name, not
						// the catalog test name.
						if(EgMainAgent.noThresholdTests != null && 
								EgMainAgent.noThresholdTests.contains("CtxXcXDSGroupTest"))

							siteOutputRow += EgConfigInfo.AG_GOOD_STATE;
						else
							siteOutputRow += rs.thresholds[j].state;
					}

					tmpSites.add(siteOutputRow);
				}
			}

			String  outputArray[] = new String[tmpResults.size()];
			for(int jj=0; jj < outputArray.length; jj++)
				outputArray[jj] = tmpResults.get(jj);

			// outputResults reads the shared dbTableName and entity fields, so each must be set
			// before its write. entity is restored afterwards because later logging uses it.
			dbTableName = catalogTable;              // set up for writing to the DB.
			entity = "CtxXcXDCGroupTest";
			outputResults(outputArray,mgrIp,mgrPortNo);    // write to db file.

			if(tmpSites.size() > 0) {
				dbTableName = sessionTable;              // set up for writing to the DB.
				entity = "CtxXcXDSGroupTest";
				outputArray = new String[tmpSites.size()];
				for(int jj=0; jj < outputArray.length; jj++)
					outputArray[jj] = tmpSites.get(jj);

				outputResults(outputArray,mgrIp,mgrPortNo,false);    // write to db file.

				entity = "CtxXcXDCGroupTest";
			}

			// Example: period 300000 ms and a 40000 ms cycle on an external agent gives a 260000
			// ms sleep.
			now = System.currentTimeMillis();
			long period = measurePeriod;        // in millisec.
			if(freePeriodSet == false) 
				period = getNextPeriod(measurePeriod);  // next measurement at next multiple of time period.

			// sleep until the next measurement. Make a correction for the execution time of tests.

			if(parent.isExternalAgent || remoteTestsPresent)
				period = period + tStart - now;

			// check if we need to run a test earlier than the test period.

			if(tNextRun > 0) {                 // at least one test is scheduled.
				// A scheduled test replaces the computed period outright, even when it is later,
				// capped at msecPerHour.
				long dtime  = tNextRun - dateInfo.egetUTCDate();
				if(dtime > EgConfigInfo.msecPerHour) dtime = EgConfigInfo.msecPerHour; // resynch every hour

				period = dtime;
			}

			// A zero or negative period still sleeps 1000 ms, so the loop never spins without a
			// pause.
			if(period < 0) period = 0;

			tStart = 0; now = 0; tNextRun = -1;
			tmpResults = null; tmpSites = null; testThreads = null;

			if(period > 0)
				suspendTesterForPeriod(period);
			else
				suspendTesterForPeriod(1000);
		}
	}
}
