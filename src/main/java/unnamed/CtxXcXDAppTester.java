package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Runs a fixed set of CtxXcXDAppTest instances in a loop, sends their rows to the manager and also
 * sends a second set of site rows to a separate table.
 */
public class CtxXcXDAppTester extends EgTester {

	// create a tester for a given entity type
	public CtxXcXDAppTester(ThreadGroup threadGroup,  String entity, EgMainAgent theParent, String mgrIp, String mgrPortNo, Long nextTime) {
		super (threadGroup, entity, "CtxXcXDAppTest", theParent);
		this.mgrIp 		= mgrIp;
		this.mgrPortNo 	= mgrPortNo;
	}

	/**
	 * Builds one test per argument string and starts the tester thread; with an empty array the
	 * loop runs with no tests.
	 */
	public void startTester(String[] tests, Integer measurePeriod) {
		this.measurePeriod = measurePeriod;

		int size = tests.length;
		this.tests = new CtxXcXDAppTest[size];

		for (int i=0; i<size; i++)
			this.tests[i] = generateTest(tests[i]);

		this.start();
	}

	@Override
	public EgTest generateTest(String testArgs) {
		// Arguments are split on single spaces only, so tabs stay inside a token.
		StringTokenizer tokens = new StringTokenizer (testArgs, " ");

		int count = tokens.countTokens();
		String[] args = new String[count];

		for (int i=0; i<count; i++)
			args[i] = tokens.nextToken();

		CtxXcXDAppTest test = new CtxXcXDAppTest(args);
		return test;
	}

	@Override
	public void run() {

		long nextTimeValue = -1; //next execution  time in milliSec
		this.initializeEgTester();

		EgDbInfo dbInfo = new EgDbInfo("agent");
		String testDBTableName = dbInfo.getTableForTest(entity);

		//for storing site Info data
		String siteDBTableName = dbInfo.getTableForTest("CtxXcXDSAppTest");

		//set the update count time to value....1.5 times that of measurePeriod
		long currentStartTime  = 0;
		// Example: measurePeriod 300000 gives 450000 here and 240000 for the value below.
		long updatetime = (long)((1.5) * measurePeriod);

		long	msecPeriod			= 0;
		long 	updatePeriodMinSecond 	=  (long)(0.8 * measurePeriod);
		while(true) {
			boolean nextExecTestFlag = false;

			boolean isExternalAgent = this.parent.isExternalAgent;
			boolean meAgentless = false;
			int maxTestThreads = this.parent.maxTestThreads;
			ArrayList testResultsFormatted = new ArrayList();

			// A null result from updateTester ends the thread for good.
			tests = updateTester(tests);

			if (tests == null) {
				System.out.println("STOPPING CtxXcXDAppTester !");
				return;
			}

			Vector runningThreads = new Vector();
			currentStartTime = System.currentTimeMillis() ;
			for (int i=0; i<tests.length; i++) {

				if (tests[i].isValid && tests[i].executeNow) {
					if (tests[i].fixedTestPeriod)
						nextExecTestFlag = true;
					// agentless tests run with the thread limit configured for remote devices
					if (tests[i].meAgentless) {
						meAgentless = true;
						tests[i].maxThreads = this.parent.maxRemoteTestThreads;
						maxTestThreads = this.parent.maxRemoteTestThreads;
						// use the remote timeout unless the test has its own
						if (tests[i].defaultTimeout <= 0)
							tests[i].timeout = this.parent.remoteTimeout;
						tests[i].maxDiscCount = this.parent.maxDiscCount;
					} else {
						tests[i].maxThreads = maxTestThreads;
						if (tests[i].defaultTimeout <= 0)
							tests[i].timeout = this.parent.activityTimeout;
					}

					// tests run in separate threads only when there are several tests and more than one thread is allowed
					if(!(tests.length > 1 && maxTestThreads > 1 && (meAgentless || isExternalAgent))) {

						if (!tests[i].executeTest() && (tests[i].errorMsg != null)) {
							logToErrorFile("ERROR", entity, tests[i].errorMsg);
						}		
					} else {
						// wait until a thread slot is free, dropping threads that exceeded their timeout
						while (runningThreads.size() >= maxTestThreads) {
							suspendTesterForPeriod(500);

							if (runningThreads.size() > 0) {
								for (int j = 0; j < runningThreads.size(); j++) {
									EgThread tempthread = null;
									long tempendTimeMillis = System.currentTimeMillis() ;
									try {
										tempthread = (EgThread) runningThreads.get(j);
									} catch (Exception e) { //can occur because of some othe thread removing it from this Vector when it has completed.
										continue;
									}
									if (tempthread != null) {
										// The timeout read here is the test's own field, which the
										// code above has set, unlike the final wait loop, which
										// uses the parent's timeouts.
										if (tempthread != null && (tempendTimeMillis - tempthread.startTime >= tempthread.test.timeout)){
											try{
												//synchronize the following three lines
												synchronized (this){
													// Decrementing j keeps the loop from skipping the
													// element that moved into the removed slot.
													runningThreads.remove(tempthread);
													j--;
												}
											} catch (Exception e) { }
										}
									}
								}
							}
						}

						// start a thread to run the test
						EgThread egThread = new EgThread(this, tests[i], runningThreads);
						// Adding under the same lock as removals keeps index-based removals from
						// racing with this add.
						synchronized (this){
							runningThreads.add(egThread);
						}
						// give the thread a moment to start before going on with the next test
						suspendTesterForPeriod(50);
					}
				}
			}
			// wait for all running test threads to finish or time out
			while (runningThreads.size() > 0) {
				suspendTesterForPeriod(500);

				if (runningThreads.size() > 0) {
					for (int j = 0; j < runningThreads.size(); j++) {
						long endTimeMillis = System.currentTimeMillis() ;
						EgThread tempThread = null;
						try {
							tempThread = (EgThread) runningThreads.get(j);
						} catch (Exception e) {
							//can occur because of some othe thread removing it from this Vector.
						}
						if(tempThread != null) {
							long testTimeout = this.parent.activityTimeout;
							if(tempThread.test.meAgentless)
								testTimeout = this.parent.remoteTimeout;
							if (tempThread != null && (endTimeMillis - tempThread.startTime >= testTimeout)){
								//synchronize the following three lines
								synchronized (this) {
									runningThreads.remove(tempThread);
									j--;
								}
							}
						}	
					}					
				}
			}

			nextTimeValue = -1;
			// collect the results of the tests
			ArrayList xdSiteInfoFromAgent = new ArrayList();
			for (int i=0; i<tests.length; i++) {

				if (tests[i] != null && tests[i].results != null) {
					if (tests[i].isValid) {
						// calculate next execution time for each test
						// calculate minimum time
						if ( nextTimeValue <= 0) {
							if ( tests[i].nextExecutionTime > 0)
								nextTimeValue = tests[i].nextExecutionTime;
						} else if (tests[i].nextExecutionTime > 0 && nextTimeValue > tests[i].nextExecutionTime) {
							nextTimeValue = tests[i].nextExecutionTime;
						}
						// check if we can run the test now
						if (tests[i].executeNow) {	
							boolean isFromConfigTest = tests[i].isConfigTest;
							Enumeration keys = tests[i].results.keys();
							while (keys.hasMoreElements()) {
								String key = (String) keys.nextElement();
								EgResultSet aSet = (EgResultSet) tests[i].results.get (key);
								// Result rows whose index gives no site and info pair are skipped
								// for both outputs.
								String[] siteAndInfo = this.getSiteAndInfo(aSet.index);
								if (siteAndInfo == null) continue;
								String metricsData = tests[i].reportingName + "\t" +
										tests[i].portNo  + "\t" + siteAndInfo[0] + "\t" +  siteAndInfo[1] +
										"\t" + tests[i].measurementHost + "\t" + tests[i].testDateAndTime;

								for (int j=0; j<aSet.values.length; j++) {										
									if (!isFromConfigTest) {
										metricsData += "\t" + aSet.values[j] + "\t";
										if (EgMainAgent.noThresholdTests !=null && EgMainAgent.noThresholdTests.contains("CtxXcXDAppTest"))
											metricsData += EgConfigInfo.AG_GOOD_STATE;
										else 
											metricsData += aSet.thresholds[j].state;
									}
									else
									{
										metricsData += "\t" + aSet.values[j] + "\t";
										//When no measure is available
										if (aSet.values[j].equals("-1.0"))  
											metricsData += EgConfigInfo.AG_UNKNOWN_STATE;
										else
											metricsData += EgConfigInfo.AG_GOOD_STATE;
									}
								}

								testResultsFormatted.add(metricsData);


								// XD Site Code starts here..
								String ctxSiteName = ((CtxXcXDAppTest)tests[i]).ctxSiteName;
								String ctxSitePort = ((CtxXcXDAppTest)tests[i]).ctxSitePort;
								String hostNameOfController = ((CtxXcXDAppTest)tests[i]).hostNameOfController;
								// Site rows are built only when both site name and port are set to
								// something other than "none" and a controller host name exists.
								if(!(ctxSiteName.equalsIgnoreCase("none") || ctxSitePort.equalsIgnoreCase("none")) && hostNameOfController.length() > 0){
									String siteInfo = "";
									metricsData = "";
									// "++" entries are reported as they are, others are prefixed with the controller's host name
									if(siteAndInfo[1].equals("++") || siteAndInfo[1].equals("++*")){
										siteInfo = siteAndInfo[1];
									}
									else {
										// The first character of the info is replaced: "+abc"
										// becomes "+host:abc".
										siteInfo = "+" + hostNameOfController +  ":" + siteAndInfo[1].substring(1) ;
									}

									metricsData =  ctxSiteName + "\t" + ctxSitePort + "\t" + siteAndInfo[0] + "\t" + siteInfo +
											"\t" + ctxSiteName + "\t" + tests[i].testDateAndTime;


									for (int j=0; j<aSet.values.length; j++) {										
										metricsData += "\t" + aSet.values[j] + "\t";
										if (EgMainAgent.noThresholdTests !=null && EgMainAgent.noThresholdTests.contains("CtxXcXDSAppTest"))
											metricsData += EgConfigInfo.AG_GOOD_STATE;
										else 
											metricsData += aSet.thresholds[j].state;

									}
									xdSiteInfoFromAgent.add(metricsData);
								}

								// XD Site Code ends here..	
							}
						}
					}

				}
			}
			// entity and dbTableName are shared fields, so they are set before each output call
			// and entity is restored after the site rows.
			dbTableName = testDBTableName;
			entity = "CtxXcXDAppTest";
			// converting from array list to array of string
			String[] data = new String[testResultsFormatted.size()];
			for (int i = 0; i< data.length; i++)
				data[i]=(String)testResultsFormatted.get(i);
			outputResults(data, mgrIp, mgrPortNo);
			if (xdSiteInfoFromAgent.size() > 0) {
				dbTableName = siteDBTableName;
				entity = "CtxXcXDSAppTest";
				data = new String[xdSiteInfoFromAgent.size()];
				for (int i = 0; i< data.length; i++)
					data[i]=(String)xdSiteInfoFromAgent.get(i);
				outputResults(data, mgrIp, mgrPortNo, false);
				entity = "CtxXcXDAppTest";
			}


			long currentTimeTemp = 	System.currentTimeMillis();
			if (nextTimeValue < 0) {
				msecPeriod = measurePeriod;


				//	if not scheduling fixed period
				if (!nextExecTestFlag)
					msecPeriod = getNextPeriod(measurePeriod);

				// Example: period 300000, cycle took 20000, so the wait is 280000; a negative
				// result is clamped to 0 below.
				if(isExternalAgent || meAgentless) {
					// subtract the time already spent in this cycle
					nextTimeValue = (currentStartTime + msecPeriod) - currentTimeTemp;

				}
				else {
					nextTimeValue = msecPeriod;
				}
			} else {
				// The earliest next time is absolute, so the current UTC time is taken off to get
				// a wait.
				nextTimeValue = nextTimeValue - dateInfo.egetUTCDate() ;

				// wait at most an hour
				if ( nextTimeValue > EgConfigInfo.msecPerHour)
					nextTimeValue = EgConfigInfo.msecPerHour;

			}

			if (nextTimeValue < 0)
				nextTimeValue = 0;

			// A zero wait still sleeps one second so the loop never spins.
			if (nextTimeValue > 0)
				suspendTesterForPeriod(nextTimeValue);
			else
				suspendTesterForPeriod(1000);

		}
	}
}
