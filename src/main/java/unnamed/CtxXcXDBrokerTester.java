package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Tester thread that runs its CtxXcXDBrokerTest set each cycle, sends one line per result to the
 * Manager, and sends a second copy to the site table when a site name and port are set.
 */
public class CtxXcXDBrokerTester extends EgTester {

	public CtxXcXDBrokerTester(ThreadGroup tGroup, String name, EgMainAgent parent, String mgrIp, 
		String mgrPortNo, Long period) {
		// period is not stored here; measurePeriod is set in startTester.
		super(tGroup, name, "CtxXcXDBrokerTest", parent);

		this.mgrIp = mgrIp;
		this.mgrPortNo = mgrPortNo;
	}

	//start tester
	public void startTester(String[] testNames, Integer period) {
	
		// measurePeriod must be set before run starts, since run derives its wait bounds and
		// default period from it.
		this.measurePeriod = period;

		tests = new CtxXcXDBrokerTest[testNames.length];

		for (int i=0; i<tests.length; i++) {
			tests[i] = generateTest(testNames[i]);
		}

		start();
	}

	//instantiate a CtxXcXDBrokerTest from the space separated tokens of a test line
	@Override
	public EgTest generateTest(String line) {
		StringTokenizer strTok = new StringTokenizer(line, " ");
		int nToks = strTok.countTokens();
		String[] tokArray = new String[nToks];
		for (int i=0; i<nToks; i++) {
			tokArray[i] = strTok.nextToken();
		}

		return new CtxXcXDBrokerTest(tokArray);		
	}

	@Override
	public void run() {

		long wEndTimeInMSec = -1;
		
		initializeEgTester();

		boolean firstCycle = true;
		ArrayList alPendingResultLines = null;
		String[] elkData = null;

		EgDbInfo dbInfo = new EgDbInfo("agent");
		String brokerTableName = dbInfo.getTableForTest(entity);

		//for ctx site test output
		String siteTableName = dbInfo.getTableForTest("CtxXcXDSBrokerTest");

		long currentTime = System.currentTimeMillis();
		long endTime = -1;
		long nextPeriod;
	
		// These bounds are computed from measurePeriod but are not read below.
		long maxAdjust = (long)(1.5 * measurePeriod);
		long minAdjust = (long)(0.80 * measurePeriod);	

		//main loop for tester
		while (true) {
	
			boolean fixedPeriod = false;

			boolean isExternalAgent = parent.isExternalAgent;
			int thisMaxTestThreads = parent.maxTestThreads;

			//to hold test output for port and site tests (CtxXcXDSBrokerTest)
			ArrayList alOut = new ArrayList();
			ArrayList alSiteOut = new ArrayList();

			// updateTester returns null to tell the loop to stop the tester.
			tests = updateTester(tests);
			if (tests == null) {
				System.out.println("STOPPING CtxXcXDBrokerTester !");
				return;
			}

			Vector vecActiveThreads = new Vector();	
			long waitStartTimeInMSec = System.currentTimeMillis();

			//set once a remote (agentless) test is found; then tests run in threads
			boolean multiple_concurrent_tests = false;
		
			//set thread limits and timeouts for tests run remotely vs locally
			for (int i=0; i<tests.length; i++) {
				if (tests[i].isValid && tests[i].executeNow) {
					if (tests[i].fixedTestPeriod) {
						fixedPeriod = true;
					}

					if (tests[i].meAgentless) {
						multiple_concurrent_tests = true;
						tests[i].maxThreads = parent.maxRemoteTestThreads;
						thisMaxTestThreads = parent.maxRemoteTestThreads;
						if (tests[i].defaultTimeout <= 0) {
							tests[i].timeout = parent.remoteTimeout;
						}
						tests[i].maxDiscCount = parent.maxDiscCount;
					}
					else {
						tests[i].maxThreads = thisMaxTestThreads;
						if (tests[i].defaultTimeout <= 0) {
							tests[i].timeout = parent.activityTimeout;
						}
					}
					
					//if more than one test, then launch threads
					if (tests.length > 1 && thisMaxTestThreads > 1 && 
							(multiple_concurrent_tests || isExternalAgent))
					{
						//wait and recheck thread count list
						while (vecActiveThreads.size() >= thisMaxTestThreads) 
						{ 
							suspendTesterForPeriod(500);

							//drop threads that have timed out
							EgThread thisThread = null; 
							if (vecActiveThreads.size() > 0) {
								for (int k=0; k<vecActiveThreads.size(); k++) {
									long thisTime = System.currentTimeMillis();
									thisThread = null;
									try {
										thisThread = 
											(EgThread)vecActiveThreads.get(k);
									}
									catch(Exception exc) {
										continue;
									}

									if (thisThread != null) {
										if (thisThread != null) {
											long threadTestTimeout = thisThread.test.timeout;
											if (thisTime >= thisThread.startTime + threadTestTimeout) {
												try {
													synchronized(this) {
														// Decrementing k after remove keeps the next
														// element, which shifts into slot k, from being
														// skipped.
														vecActiveThreads.remove(thisThread);
														k--;
													}
												}
												catch (Exception exc) {}
											}
										}
									}
								}
							}
						}
					
						// The thread gets vecActiveThreads; additions and removals here lock on
						// this tester.
						EgThread egt = 
							new EgThread(this, tests[i], vecActiveThreads);

						synchronized(this) {
							vecActiveThreads.add(egt);
						}

						// A short pause between launches spaces out thread starts.
						suspendTesterForPeriod(50);
					}
					else {
						//not started as part of thread list
						if (!tests[i].executeTest()) {
							//log here as error
							if (tests[i].errorMsg != null) {
								logToErrorFile("ERROR", entity, tests[i].errorMsg);
							} 
						}
					}
				}
			}
		
			//now spin until vecActiveThreads.size() == 0
			while (vecActiveThreads.size() > 0) {
											
				suspendTesterForPeriod(500);
				
				//drop threads that have run past their timeout
				if (vecActiveThreads.size() > 0) {
					for (int k=0; k<vecActiveThreads.size(); k++) {
						long thisTime = System.currentTimeMillis();
						EgThread thisThread = null;

						try {
							thisThread = 
								(EgThread)vecActiveThreads.get(k);
						}
						catch(Exception exc) {
							continue;
						}

						if (thisThread != null) {
							// This second wait uses the parent's activity or remote timeout by
							// test kind, not the per-test timeout used in the wait above.
							long threadTestTimeout = parent.activityTimeout;

							if (thisThread.test.meAgentless) {
								threadTestTimeout = parent.remoteTimeout;
							}

							if (thisThread != null && 
									thisTime >= thisThread.startTime + threadTestTimeout) 
							{
								synchronized(this) {
									vecActiveThreads.remove(thisThread);

									//need to decrement so get all processes
									k--;
								}
							}
						}
					}
				}
			}

			//now go back over test results and add to result set
			nextPeriod = -1;

			//iterate over CtxXcXDBroker tests
			for (int i=0; i<tests.length; i++) {
				if (tests[i] != null) {
					if (tests[i].results != null && tests[i].isValid)
					{
						//get smallest next execution time here
						if (nextPeriod < 0) {
							if (tests[i].nextExecutionTime > 0) {
								nextPeriod = tests[i].nextExecutionTime;
							}
						}
						else {
							if (tests[i].nextExecutionTime > 0 
									&& nextPeriod > tests[i].nextExecutionTime) 
							{
								nextPeriod = tests[i].nextExecutionTime;
							}
						}

						if (tests[i].executeNow) {
							boolean isConfigTest = tests[i].isConfigTest;

							//output results for current test
							Enumeration ekeys = tests[i].results.keys();
							while (ekeys.hasMoreElements()) {
								String ekey = (String)ekeys.nextElement();
								EgResultSet resultsSet = 
									(EgResultSet)tests[i].results.get(ekey);

								//now parse out index information
								String[] sIndexParts = getSiteAndInfo(resultsSet.index);

								// Results whose index getSiteAndInfo cannot split are skipped.
								if (sIndexParts == null) {
									continue;
								}

								String sRet = "";
								String sResults = "";
								sRet += tests[i].reportingName + "\t" + 
										tests[i].portNo + "\t";
								sRet += sIndexParts[0] + "\t" + sIndexParts[1] + "\t" + 
										tests[i].measurementHost + "\t" + 
										tests[i].testDateAndTime;
								
								// Each value is followed by its state, so values and thresholds
								// must have the same length and order.
								for (int j=0; j<resultsSet.values.length; j++) {
									// Config tests carry no thresholds; "-1.0" is reported as
									// unknown and every other value as good.
									if (!isConfigTest) {
										sResults = resultsSet.values[j];
										sRet += ("\t" + sResults + "\t");

										//OK to assume same order between values array and 
										//thresholds array
										if (EgMainAgent.noThresholdTests != null && 
												EgMainAgent.noThresholdTests.contains("CtxXcXDBrokerTest")) 
										{
											sRet += EgConfigInfo.AG_GOOD_STATE;
										}
										else {
											sRet += resultsSet.thresholds[j].state;
										}
									}
									else {
										sResults = resultsSet.values[j];
 										sRet += ("\t" + sResults + "\t");

										//a value of -1.0 is reported with unknown state
										if (resultsSet.values[j].equals("-1.0")) {
											sRet += EgConfigInfo.AG_UNKNOWN_STATE;
										}
										else {
											sRet += EgConfigInfo.AG_GOOD_STATE;
										}
									}								
								}

								alOut.add(sRet);	
							
								//if the site name and port information is defined and not
								//set to none, add to CtxXcXDSBrokerTest results as well
								String ctxSiteName = ((CtxXcXDBrokerTest)tests[i]).ctxSiteName;
								String ctxSitePort = ((CtxXcXDBrokerTest)tests[i]).ctxSitePort;
								String hostName = CtxXcXDBrokerTest.hostNameOfController;

								// ctxSiteName and ctxSitePort must not be null here; the literal
								// "none" on either one, or an empty controller host name, turns
								// off the site output.
								if (!ctxSiteName.equalsIgnoreCase("none") && 
										!ctxSitePort.equalsIgnoreCase("none") && 
										hostName.length() > 0) 
								{
									String sSiteOut1 = "";

									// Only the info values "++" and "++*" are kept as they are;
									// any other info is replaced by "+" plus the controller host
									// name.
									if (!sIndexParts[1].equals("++") && 
											!sIndexParts[1].equals("++*")) 
									{
										//use the controller host name, prefixed with "+", as info
										sSiteOut1 += (ctxSiteName + "\t" + 
											ctxSitePort + "\t" + sIndexParts[0] + 
											"\t" + "+" + hostName + "\t" + ctxSiteName);
										sSiteOut1 += ("\t" + tests[i].testDateAndTime);
									}
									else {
										sSiteOut1 += (ctxSiteName + "\t" + 
											ctxSitePort + "\t" + sIndexParts[0] + 
											"\t" + sIndexParts[1] + "\t" + ctxSiteName);
										sSiteOut1 += ("\t" + tests[i].testDateAndTime);
									}

									sResults = "";

									for (int j=0; j<resultsSet.values.length; j++) {
										sResults = resultsSet.values[j];
										sSiteOut1 += ("\t" + sResults + "\t");

										//OK to assume same order between values array and 
										//thresholds array
										if (EgMainAgent.noThresholdTests != null && 
												EgMainAgent.noThresholdTests.contains("CtxXcXDSBrokerTest")) 
										{
											sSiteOut1 += EgConfigInfo.AG_GOOD_STATE;
										}
										else {
											sSiteOut1 += resultsSet.thresholds[j].state;
										}
									}
									
									alSiteOut.add(sSiteOut1);
								}
							}	
						}	
					}
				}			
			}

			// outputResults reads entity and dbTableName, so both are set before each send.
			dbTableName = brokerTableName;
			entity = "CtxXcXDBrokerTest";
		
			elkData = new String[alOut.size()];

			for (int i=0; i<elkData.length; i++) {
				elkData[i] = (String)alOut.get(i);
			}
			
			//send all results to the Manager; entity and table name must match the test
			outputResults(elkData, mgrIp, mgrPortNo);

			//output site information
			if (alSiteOut.size() > 0) {
				dbTableName = siteTableName;
				entity = "CtxXcXDSBrokerTest";

				elkData = new String[alSiteOut.size()];

				for (int i=0; i<elkData.length; i++) {
					elkData[i] = (String)alSiteOut.get(i);
				}

				// The site send passes false as an extra argument that the broker send does not
				// pass.
				outputResults(elkData, mgrIp, mgrPortNo, false);

				// entity is put back after the site send so later code and the next cycle use the
				// broker test name.
				entity = "CtxXcXDBrokerTest";
			}

			// nextPeriod still below zero means no valid test with results gave a next execution
			// time, so the wait falls back to measurePeriod counted from now.
			if (nextPeriod < 0) {		//then just use measurePeriod off endTime
				endTime = System.currentTimeMillis();
				nextPeriod = measurePeriod;
			
				if (!fixedPeriod) {
					nextPeriod = getNextPeriod(measurePeriod);
				}

				//if run remotely or in threads, then adjust back to start time
				if (isExternalAgent || multiple_concurrent_tests) {
					// For threaded or external runs, the time already spent since
					// waitStartTimeInMSec is taken off the wait, e.g. a 300000 ms period after
					// 20000 ms of testing leaves 280000 ms.
					nextPeriod = nextPeriod + waitStartTimeInMSec - endTime;
				}
			}
			else {
				//nextPeriod here is a time not a time frame
				//so calculate frame that remains, at most an hour
				endTime = dateInfo.egetUTCDate();
				long timeToEnd = (nextPeriod - endTime);

				if (timeToEnd > EgConfigInfo.msecPerHour) {
					timeToEnd = EgConfigInfo.msecPerHour;
				}

				nextPeriod = timeToEnd;
			}

			// A time already passed gives a negative wait; it is clamped to zero, and the one
			// second pause below then keeps the loop from spinning.
			if (nextPeriod < 0) {
				nextPeriod = 0;
			}
		
			alPendingResultLines = null;	
			alPendingResultLines = new ArrayList();
			ArrayList alTmp = new ArrayList();

			if (nextPeriod > 0) {
				suspendTesterForPeriod(nextPeriod);
			}
			else {
				suspendTesterForPeriod(1000);			//delay for 1 secs
			}
		
			int ssCnt = 0;
		}
	}
}
