/*
 * Runs the tests of one entity in a repeating cycle on its own thread. startTester builds each
 * test by reflection from an argument string (generateTest, getParameterList) and then starts the
 * thread. Each pass of run refreshes the test array and runs due tests in a shuffled order, either
 * on pooled EgThread workers or serially. It interrupts workers that run past their allowed time,
 * turns finished results into tab-separated lines passed to outputResults, and sleeps until the
 * earliest next execution time. Per-entity thread counts and sleep times are kept in static
 * hashtables of EgMainAgent, and the aggregate-load tables here carry over between cycles.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

public class EgHelperContext extends EgTester  {
	/**
	 * Entity names matched case-insensitively by isSingleTester; such testers get one thread per
	 * cycle, and their serial runs are all made under the one static singleTestersSynch lock, so
	 * no two of those serial runs overlap across instances.
	 */
	public static String[] singleTesters = {
		"CitraTest",
		"ClientTest",
		"SyntheticTransTest",
		"CtxXcXALogonSimTest",
		"HrznLogonSimTest",
		"XchgLogonSimTest",
		"HrznWLogonSimTest",
		"AWSLogonSimTest",
		"CtxSFSimTest",
		"GenericLogonSimTest"
	};
	/**
	 * Built with new String so the lock object is a distinct instance that is not shared with an
	 * interned literal of the same text.
	 */
	public static String singleTestersSynch = new String ("singleTestersSynch");
	public EgMainAgent parent = null;
	private static String whoami = "agent";
	/**
	 * Class name used for smart tests; generateTest overwrites it on every call, so it reflects
	 * the most recently generated test.
	 */
	private String smartTest = null;
	/**
	 * Keyed by entity, reportingName, port, site, host and value count joined with tabs; holds the
	 * load identifiers seen for aggregate tests and persists across cycles so loads that stop
	 * reporting can be detected.
	 */
	private Hashtable loadInfosHt = new Hashtable ();
	/**
	 * Same keys as loadInfosHt, mapped to the last testDateAndTime reported for that key; used
	 * when filling in missing loads.
	 */
	private Hashtable measureTimeHt = new Hashtable ();
	/**
	 * Set once in startTester from the MULTITHREADED_TESTS_FOR_INTERNAL_AGENT setting; lets
	 * internal-agent tests use worker threads.
	 */
	private boolean runAsMultithreaded = false;

	public EgHelperContext (ThreadGroup tg, String entity, EgMainAgent parent, String mgrIp, String mgrPortNo, Long entityLongId) {
		super(tg, entity, entity, parent);
		this.entity = entity;// The entity to be tested.
		this.mgrIp = mgrIp;
		this.mgrPortNo = mgrPortNo;
		this.parent = parent;
	}
	
	/**
	 * A null entity never matches, because equalsIgnoreCase(null) returns false.
	 */
	private static boolean isSingleTester(String entity) {
		if (singleTesters == null) {
			return false;
		}
		for (int i=0; i < singleTesters.length; i++) {
			if (singleTesters[i].equalsIgnoreCase(entity)) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Scales nextDouble's [0, 1) range onto [min, max); e.g. min 0.1, max 1.0 and a draw of 0.5
	 * give 0.9 * 0.5 + 0.1 = 0.55.
	 */
	public static double getRandom(double min, double max, Random rand) {
		double d8 = -5.0;
		return (max - min) * rand.nextDouble() + min;
	}
	
	/**
	 * Builds a permutation by repeatedly removing a randomly chosen element from a working list
	 * and appending it to the result. A null array or one with a single element is returned as is,
	 * an empty array yields a new empty array, and any exception returns the input unchanged.
	 */
	private static String[] shuffle(String[] possible) {
		
		if(possible == null || possible.length == 1){
			return possible;
		}
		
		try {
			ArrayList array1 = new ArrayList();
			
			for (int i = 0; i < possible.length; i++) {
				array1.add(possible[i]);
			}
			
			ArrayList array2 = new ArrayList();
			int i = 0;
			
			for(i = 0; i < possible.length; i++) {
				int len = array1.size();
				// The index is floor(r * len) with r in [0.1, 1.0); e.g. with 4 elements left and
				// r = 0.55, 2.2 gives k = 2.
				int k = (int) (getRandom(0.1, 1.0, new Random()) * len);
				
				// Keeps the index inside the list if the product rounds up to len.
				if (k >=  array1.size()) {
					k--;
				}
				
				array2.add(array1.get(k));
				array1.remove(k);
			}
			
			String[] values = new String[array2.size()];
			
			for (int j = 0; j < values.length; j++) {
				values[j] = (String)array2.get(j);
			}
			
			return values;

		} catch (Exception e) {
			return possible;
		}
	}


	/**
	 * Exits before starting the thread when the entity is listed as a threshold test. Otherwise it
	 * fills tests with one entry per argument string and then calls start(), which runs run() on
	 * this thread. A test that fails to generate stays as a null slot, and every loop in run skips
	 * null slots.
	 */
	public void startTester(String[] argsStore, Integer testMeasPeriod) {
		EgTesterInfo testerInfo = new EgTesterInfo(whoami);
		ArrayList arrThresholdTests = testerInfo.getThresholdTests ();
		if ((arrThresholdTests != null) && (arrThresholdTests.size() > 0) && (arrThresholdTests.contains(entity))) {
			return; //Bypass the threshold tests for internal agents.
		}
		
		measurePeriod = testMeasPeriod;
		int nbrTests = argsStore.length;
		tests = new EgTest[nbrTests];
		boolean isConfigTst = EgInstallInfo.isConfigTest (entity);
		// Needs nbrTests, because a positive setting enables threading only when there are more
		// tests than the set value.
		runAsMultithreaded = runAsMultiThreadMode(testerInfo.getValueFor("MULTITHREADED_TESTS_FOR_INTERNAL_AGENT", entity), nbrTests, entity);
		
		for (int i=0; i < tests.length; i++) {
			tests[i] = generateTest(argsStore[i]);
			if (tests[i] == null) {
				continue;
			}
			// smartTest holds the value from the generateTest call just made, so the entity is
			// copied onto that test.
			if ((smartTest != null) && (smartTest.length() != 0)) {
				tests[i].entity = entity;
			}// Set Entity for Smart DD tests
			tests[i].isConfigTest = isConfigTst; // Set the config test flag
		}
		
		start();
	}
	
	/**
	 * Turns one argument string into a test instance. The string is split into name/value tokens
	 * and surrounding quotes are removed. The class is then chosen: aggregate and composite
	 * suffixes pick fixed classes, else a smart test class from EgTesterInfo, else a class named
	 * after the entity in package unnamed. The class is built through its String[] constructor. On
	 * any failure the error is logged, the parent is asked to download the tests again, and null
	 * is returned.
	 */
	public EgTest generateTest(String args) {

		ArrayList list = getParameterList(args);
		String[] mainArgs = new String[list.size()];
		boolean quoted = false;
		
		for (int i = 0; i < mainArgs.length; i++) {
			String arg = (String)list.get(i);
			// A token that opens a quote loses its leading quote, and the same token can also
			// close it; e.g. "C:\dir" (quoted) becomes C:\dir.
			if (!quoted && arg.startsWith("\"")) {
				quoted = true;
				arg = arg.substring(1);
			}
			
			if (quoted && arg.endsWith("\"") ) {
				quoted = false;
				arg = arg.substring(0, arg.length() - 1);
			}
			
			mainArgs[i] = arg;
		}
		
		try {
			Class c = null;
			EgTesterInfo testerInfo = new EgTesterInfo(whoami);
			if (entity.endsWith("_ag") || entity.endsWith("_agx")) {// All aggregate checks end with '_ag' or '_agx'.
				smartTest = "EgAggregateTest";
			} else if(entity.endsWith("_rx")) {
				smartTest = "EgCompositeTest";
			} else {
				smartTest = testerInfo.getSmartTest(entity);
			}
			Object smatTestObj =  null;
			boolean isSmartTest = false;
			if (smartTest != null && smartTest.length() != 0) {
				c = Class.forName("unnamed." + smartTest);
				isSmartTest = true;				
			} else {
				c = Class.forName("unnamed." + entity);
			}
			

			// "[Ljava.lang.String;" is the JVM name of String[], and wrapping mainArgs in an
			// Object[] passes the whole array as the single constructor argument instead of
			// spreading it as varargs.
			EgTest test = (EgTest)c.getConstructor(Class.forName("[Ljava.lang.String;")).newInstance(new Object[] {mainArgs});

			
			// One smart test class serves many entities, so the real entity must be set on the
			// instance before setSmartDdForTest.
			if (isSmartTest) {
				test.entity = entity;
				test.setSmartDdForTest();
				
			}
			return (test);
		} catch (Exception e) {

			logToErrorFile("ERROR-generate", entity, e.toString());
			Throwable t = e.getCause();
			// print the cause of the failure if there is one
			if (t != null) {
				t.printStackTrace();
			} else {
				e.printStackTrace();
			}
			// The download runs under the parent's lock, so it cannot interleave with other code
			// that synchronizes on the parent.
			synchronized(parent) {
				parent.downloadTest.download(parent.testsToRun);
			}
			return null;
		}
	}

	/**
	 * Each pass of the endless loop is one cycle: refresh tests, align polling periods, launch or
	 * run due tests in random order, time out overrunning workers, report results, fill missing
	 * aggregate loads, then sleep. The method returns only when updateTester yields null.
	 * vt_ThreadHash lives for the whole method, so workers started in one cycle are checked in
	 * later ones.
	 */
	public void run() {

		long oneTimeSleepTime = -1;

		initializeEgTester();
		
		Vector vt_ThreadHash = new Vector(); // a vector to hold the currently executing tests

		boolean singleTester = isSingleTester(entity);
			
			
		for (;;) {

			// Read fresh each cycle so changes in the parent take effect; an agentless test later
			// in the cycle can overwrite this local value.
			int maxTestThreads = parent.maxTestThreads;
			maxTestThreads = singleTester ? 1 : maxTestThreads;
			

			ArrayList arrCurrentTestResult = new ArrayList();
			
			// updateTester may replace the array, so all later code in the cycle uses the returned
			// one.
			tests = updateTester(tests);
			if (tests == null) {
				return;
			}

			boolean fixedTestPeriodExists = false;
		
			long lTestExecutionStartTime = System.currentTimeMillis();
			boolean isExternalAgentlessTest = false;		

			
			// With periods of 60000 and 300000 ms among valid due tests, every such test gets
			// minMeasurePeriod 60000 and the global cache flag; a lone test never caches.
			if (tests.length > 1) {
				long minMeasPeriod = -1;
				//Make All Tests in a Tester Execute with a Common PollingPeriod and Set the CacheEnable Flag Accordingly.
				for (int t = 0; t < tests.length; t++) {
					if ((tests[t] != null) && (tests[t].isValid) && (tests[t].executeNow)) {
						if (minMeasPeriod < 0) {
							minMeasPeriod = tests[t].measurePeriod;
						} else {
							if (minMeasPeriod > tests[t].measurePeriod) {
								minMeasPeriod = tests[t].measurePeriod;
							}
						}
					}
				}
				if (minMeasPeriod > 0) {
					for (int t = 0; t < tests.length; t++) {
						if ((tests[t] != null) && (tests[t].isValid) && (tests[t].executeNow)) {
							tests[t].minMeasurePeriod = minMeasPeriod;
							tests[t].cacheTestResults = EgMainAgent.isCacheResultEnabled;
						}
					}
				}
			}else {
				for (int t = 0; t < tests.length; t++) {
					if ((tests[t] != null) && (tests[t].isValid) && (tests[t].executeNow)) {
						tests[t].cacheTestResults = false;
					}
				}
			}
		

		// Indexes are shuffled as strings so the tests run in a new random order each cycle; if a
		// parse failed, that slot would keep the default 0.
		String testCntrlIndex[] = new String[tests.length];
		
		for(int q = 0;q < testCntrlIndex.length;q++){//creating String from int
				testCntrlIndex[q] = q+"";
		}
		//Shuffling
		for (int s=0;s<1;s++){
			testCntrlIndex = shuffle(testCntrlIndex);
		}
		if(testCntrlIndex == null){
			return;
		}
		int[] testsIndex = new int[testCntrlIndex.length];
		
		for(int p=0;p<testsIndex.length;p++){
			try {
				testsIndex[p] = Integer.parseInt(testCntrlIndex[p]);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
		}

		for (int k = 0; k < testsIndex.length; k++) { // Execute All Tests of a
														// Tester (Agent/InternalAgent).
			int t = testsIndex[k];
			
			if ((tests[t] != null) && (tests[t].isValid) && (tests[t].executeNow)) {
				
				// A test still running, ending, or waiting for its results to be reported is not
				// started again, so results are never overwritten before they are sent.
				if ((! (tests[t].isRunning)) && (tests[t].toEnd == false ) && (! (tests[t].isReporting))){
					
					if (tests[t].fixedTestPeriod) {
						fixedTestPeriodExists = true; 
					}
					
					// Agentless tests take the remote thread limit, remote timeout and disconnect
					// count. A defaultTimeout above zero keeps the test's own timeout.
					if (tests[t].meAgentless) {					
						isExternalAgentlessTest = true;
						tests[t].maxThreads = parent.maxRemoteTestThreads;
						maxTestThreads = parent.maxRemoteTestThreads;
						if (tests[t].defaultTimeout <= 0) {
							tests[t].timeout = parent.remoteTimeout;
						}
						tests[t].maxDiscCount = parent.maxDiscCount;
					} else {
						tests[t].maxThreads = maxTestThreads;
						if (tests[t].defaultTimeout <= 0) {
							tests[t].timeout = parent.activityTimeout;
						}
					}
					
					// Each entity's entry is a two-element list [maxThreads, running count] of
					// Doubles. An existing list of two is updated in place, any other value is
					// replaced by [max, 1], and a new entry starts as [max, 0].
					if (EgMainAgent.ht_TesterDetailHash.containsKey(entity)) {
						ArrayList details = (ArrayList) EgMainAgent.ht_TesterDetailHash.get(entity);
						if ((details != null) && (details.size() == 2)) {
							details.set(0, new Double(maxTestThreads));// updating maxThreads details.change
						} else {
							details = new ArrayList();
							details.add(new Double(maxTestThreads));
							details.add(new Double(1));
						}
						EgMainAgent.ht_TesterDetailHash.put(entity, details);
					} else {
						ArrayList details = new ArrayList();
						details.add(new Double(maxTestThreads));
						details.add(new Double(0));
						EgMainAgent.ht_TesterDetailHash.put(entity, details);
					}

					// Worker threads are used only when there are several tests, more than one
					// thread is allowed, and the test is agentless, the agent is external, or
					// multithreading is configured.
					if ((tests.length > 1) && (maxTestThreads > 1) && (isExternalAgentlessTest || (EgMainAgent.isExternalAgent || (runAsMultithreaded)))) {						
							// Blocks while the pool is full, sweeping every 100 ms for overrunning
							// workers. The allowed time is max(80% of measurePeriod, 2 * timeout);
							// e.g. a period of 300000 and a timeout of 60000 give max(240000,
							// 120000) = 240000 ms.
							while (vt_ThreadHash.size() >= maxTestThreads) { //Wait Until the Process holding thread expires
								if (vt_ThreadHash.size() > 0) {
									for (int i = 0; i < vt_ThreadHash.size(); i++) {
										long tmp_CurrentTime = System.currentTimeMillis();
										long lMaxTimeOutOfCurrTest = -1;
										EgThread eachTestsThread = null;
										try {
											eachTestsThread = (EgThread)vt_ThreadHash.get(i);
										} catch (Exception e) {
											continue;
										}
										// A null slot is dropped, and i is stepped back so the
										// element that shifted into this index is still checked.
										if (eachTestsThread == null) {
											vt_ThreadHash.remove(i);
											i--;
											ArrayList details = new ArrayList();
											details.add(new Double(maxTestThreads));
											details.add(new Double(vt_ThreadHash.size()));
											EgMainAgent.ht_TesterDetailHash.put(entity, details);
										} else {
											
											lMaxTimeOutOfCurrTest = (long)(eachTestsThread.test.measurePeriod * 0.8);

											if (lMaxTimeOutOfCurrTest < (eachTestsThread.test.timeout * 2) ) {
												lMaxTimeOutOfCurrTest = eachTestsThread.test.timeout * 2;
											}

											if ((tmp_CurrentTime - eachTestsThread.startTime) >= lMaxTimeOutOfCurrTest) {
												try {
													System.err.println("Test for " + entity + " timed out - current " + tmp_CurrentTime + " startTime " + startTime + "newmax timeout " + lMaxTimeOutOfCurrTest + " timeout " + (eachTestsThread.test.timeout * 2));
													eachTestsThread.interrupt();
										
												} catch (Exception e) {
												}

												// The overrunning test is marked not running but
												// reporting, so any results it already holds are
												// sent in this cycle's reporting pass.
												eachTestsThread.test.isRunning = false;
												eachTestsThread.test.toEnd = false;
												
												eachTestsThread.test.isReporting = true;
												// Now,it's time to kill processes, as well as the process record caching.
												eachTestsThread.test.killProcess();
												// schedule the next execution after the timed out run
												long feakitime = (long) (eachTestsThread.test.measurePeriod * 1.2);
												long lTestRunTime = dateInfo.egetUTCDate(false) - eachTestsThread.test.realStartTime;
												
												if (feakitime < lTestRunTime) {
													feakitime = lTestRunTime;
												}
												if (feakitime <= 0) {
													feakitime = EgConfigInfo.msecPerMin * 5;
												}
												eachTestsThread.test.nextExecutionTime = dateInfo.egetUTCDate(false) + feakitime;
												try {
													// Removal and the count update happen under the
													// tester's lock, the same lock held when workers are
													// added, so the recorded count matches the vector.
													synchronized (this) {
														vt_ThreadHash.remove(eachTestsThread);
														i--;
														ArrayList details = new ArrayList();
														details.add(new Double(maxTestThreads));
														details.add(new Double(vt_ThreadHash.size()));
														EgMainAgent.ht_TesterDetailHash.put(entity, details);
													}
												} catch (Exception e) {
													//ignore this.
												}
											}
										}
									}
								}
								if ((vt_ThreadHash.size() > 0) && (vt_ThreadHash.size() >= maxTestThreads)) {
									suspendTesterForPeriod(100);
								}
							}
							// The next execution time is set before the worker is registered;
							// launches are then spaced out by 300 ms for agentless tests and 100
							// ms otherwise.
							EgThread egThread = new EgThread(this, tests[t], vt_ThreadHash);
							try {
								tests[t].setNextExecutionTime(true);
							} catch (Exception e) {
								e.printStackTrace();
							}
							synchronized (this) {
								vt_ThreadHash.add(egThread);//adding new thread to array vector		
							  ArrayList details = new ArrayList();
							  details.add(new Double(maxTestThreads));
							  details.add(new Double(vt_ThreadHash.size()));
						      EgMainAgent.ht_TesterDetailHash.put(entity,details);
							}
							if(tests[t].meAgentless){								
								suspendTesterForPeriod(300);
							}else{								
								suspendTesterForPeriod(100);
							}						
					} else {// for Serial Test Execution
						// Serial path: the test runs on this thread with isRunning set for the
						// duration. A success records [max, 1] for the entity. An exception resets
						// isRunning and leaves returnStatus false, so a set errorMsg is logged.
						boolean returnStatus = false;
						try {
							tests[t].toEnd = false;
							tests[t].isRunning = true;
							if (singleTester) {
								synchronized (singleTestersSynch) {
									returnStatus = tests[t].executeTest();
								}								
							} else {
								returnStatus = tests[t].executeTest();
							}						
							tests[t].toEnd = false;
							tests[t].isRunning = false;						
							updateSelfTestInfo(tests[t]);
							if (returnStatus) {
								ArrayList details = new ArrayList();
								details.add(new Double(maxTestThreads));
								details.add(new Double(1));
								EgMainAgent.ht_TesterDetailHash.put(entity, details);
							}
						} catch (Exception e) {
							e.printStackTrace();
							tests[t].isRunning = false;
						}
						if ((!returnStatus) && (tests[t].errorMsg != null)) {
							logToErrorFile("ERROR", entity, tests[t].errorMsg);
						}
						
					}
					
				
				}
			}
			
		}
		
		
	// Sweep after launching, with its own limit: 2 * timeout, or twice the parent's remote or
	// activity timeout when that is 0, raised to at least 80% of the period. E.g. timeout 0,
	// activityTimeout 30000 and period 100000 give max(60000, 80000) = 80000 ms.
	if (vt_ThreadHash.size() > 0) {
			for (int i = 0; i < vt_ThreadHash.size(); i++) {// check each running thread for a timeout
				long tmp_CurrentTime = System.currentTimeMillis();
				EgThread eachTestsThread = null;
								
				try {
									eachTestsThread = (EgThread)vt_ThreadHash.get(i);
									
				} catch (Exception e) {
									continue;
				}

				if (eachTestsThread == null) {
										vt_ThreadHash.remove(i);
										i--;
										ArrayList details = new ArrayList();
										details.add(new Double(maxTestThreads));
										details.add(new Double(vt_ThreadHash.size()));
										EgMainAgent.ht_TesterDetailHash.put(entity, details);
				} else {									
										long lMaxTimeOutOfCurrTest = eachTestsThread.test.timeout * 2;
										
										if (lMaxTimeOutOfCurrTest == 0 ){
											if(eachTestsThread.test.meAgentless){
												lMaxTimeOutOfCurrTest = parent.remoteTimeout * 2;
											}else{
												lMaxTimeOutOfCurrTest = parent.activityTimeout * 2;
											}
										}
										
										// long running tests get at least 80% of their measure period
										long tmplMaxTimeOutOfCurrTest = (long) (eachTestsThread.test.measurePeriod * 0.8);

										if (lMaxTimeOutOfCurrTest < tmplMaxTimeOutOfCurrTest ) {											
													lMaxTimeOutOfCurrTest = tmplMaxTimeOutOfCurrTest;											
										}
										// Now to check if the timeout allocated is exceeding then kill
										if ((tmp_CurrentTime - eachTestsThread.startTime) >= lMaxTimeOutOfCurrTest) {
										
										System.err.println("Test for " + entity + " timed out - current " + tmp_CurrentTime + " startTime " + startTime + "maxtimeout " + lMaxTimeOutOfCurrTest + " timeout " + (eachTestsThread.test.timeout*2));
										eachTestsThread.test.isRunning = false; // set the test is not running
										eachTestsThread.test.toEnd = false;
										eachTestsThread.test.isReporting = true;
										// Now, its time to kill processes, as well as the process record caching.
										try {
											eachTestsThread.interrupt();
										}
										catch(Exception e){
											//ignore
										}										
									
										eachTestsThread.test.killProcess();
										// schedule the next execution after the timed out run
										long feakitime = (long)(eachTestsThread.test.measurePeriod * 1.2);
										long lTestRunTime = dateInfo.egetUTCDate(false) - eachTestsThread.test.realStartTime;
										
										if (feakitime < lTestRunTime) {
											feakitime = lTestRunTime;
										}

										if (feakitime <= 0) {
											feakitime = EgConfigInfo.msecPerMin * 5;
										}
										
											eachTestsThread.test.nextExecutionTime = dateInfo.egetUTCDate(false) + feakitime;
										
										synchronized (this) {
														vt_ThreadHash.remove(eachTestsThread);
														i--;
														ArrayList details = new ArrayList();
														details.add(new Double(maxTestThreads));
														details.add(new Double(vt_ThreadHash.size()));
														EgMainAgent.ht_TesterDetailHash.put(entity,details);
										}
									 }
								}
							}
			}
							//Application Level Reporting. nothing to do with Thread execution.
			
			long sleepTime = -1;
			// sleepTime gathers the earliest positive nextExecutionTime (an absolute time) among
			// idle tests that have results; it is turned into a relative delay after reporting.
			boolean reportSuccess = false;
			Hashtable refreshLoadsTable = new Hashtable ();
			for (int k = 0; k < tests.length; k++) {
				if ((tests[k] != null) && (tests[k].results != null) && (tests[k].isValid) && (!tests[k].isRunning)) { // skip the tests that are still running

					if (sleepTime < 0) {

						if (tests[k].nextExecutionTime > 0) {
							sleepTime = tests[k].nextExecutionTime;
						}

					} else if ((tests[k].nextExecutionTime > 0) &&  (sleepTime > tests[k].nextExecutionTime)) {
						sleepTime = tests[k].nextExecutionTime;// keep the earliest next execution time
					}				
					
					// Each result line is reportingName, port, site, info, host and test time
					// joined by tabs. Each measure then adds a tab and its value, followed by a
					// tab and its threshold state except for config tests.
					if ((tests[k].isReporting)) {
					
						try {
							// A test without a measurement host is logged and its reporting flag
							// cleared, so it is skipped until it reports again.
							if(tests[k].measurementHost  == null){
								logToErrorFile("ERROR", entity, "Measurement Host is Null!");
								tests[k].isReporting = false;
								continue;
							}
							ArrayList holdConfigResultLines = new ArrayList ();
							boolean isConfKey = tests[k].isConfigTest;
							Enumeration resEnum = tests[k].results.keys ();
							String rstKey = tests[k].reportingName + "\t" + tests[k].portNo + "\t";
							String messungInfoEnd = "\t" + tests[k].measurementHost + "\t" + tests[k].testDateAndTime;
							String rstResetInfo = "+" + EgTest.resetInfo;
			
							ArrayList gotResultSet = new ArrayList ();
							ArrayList gotInfosSet = new ArrayList ();
							// Keys ending in "+" followed by EgTest.resetInfo are moved ahead of
							// all other keys, so those lines are reported first.
							while (resEnum.hasMoreElements ()) {
									String resKey = (String)resEnum.nextElement ();
									if (resKey.endsWith (rstResetInfo)) {
										gotInfosSet.add (resKey);
									} else {
										gotResultSet.add (resKey);
									}
							}
							// reset info keys are reported first
							if (gotInfosSet.size () > 0) {
								int lenth = gotResultSet.size ();
								for (int p = 0; p < lenth; p++) {
									gotInfosSet.add ((String)gotResultSet.get (p));
								}									
								gotResultSet = gotInfosSet;
							}
							for (int resKeyCnt = 0, Len = gotResultSet.size (); resKeyCnt < Len; resKeyCnt++) {
						
									String kyOfRst = (String)gotResultSet.get (resKeyCnt);
									EgResultSet rstSet = (EgResultSet)tests[k].results.get (kyOfRst);
									// Result sets whose index yields no [site, info] pair produce
									// no line.
									String[] kyNdInfos = getSiteAndInfo (rstSet.index);

									if (kyNdInfos != null) {

										// For aggregate tests the key includes the value count.
										// The load identifier is recorded both in the long-lived
										// table and in this cycle's table, without duplicates.
										if (tests[k].isAggregateTest) {
												reportSuccess = true;
												String ky = tests[k].entity + "\t" + tests[k].reportingName + "\t" + tests[k].portNo+ "\t" + kyNdInfos[0] + "\t" + tests[k].measurementHost + "\t" + rstSet.values.length;
												measureTimeHt.put (ky, tests[k].testDateAndTime);
												if (loadInfosHt.containsKey (ky)) {
													ArrayList vat = (ArrayList)loadInfosHt.get (ky);
													if ((vat != null) && (!vat.contains (kyNdInfos[1]))) {
														vat.add (kyNdInfos[1]);
													}
												} else {
													ArrayList storeLdInfos = new ArrayList ();
													storeLdInfos.add (kyNdInfos[1]);
													loadInfosHt.put (ky, storeLdInfos);
												}

												if (refreshLoadsTable.containsKey (ky)) {
													ArrayList vat1 = (ArrayList)refreshLoadsTable.get (ky);
													if ((vat1 != null) && (!vat1.contains (kyNdInfos[1]))) {
														vat1.add (kyNdInfos[1]);
													}
												} else {
													ArrayList storeLdInfos1 = new ArrayList ();
													storeLdInfos1.add (kyNdInfos[1]);
													refreshLoadsTable.put (ky, storeLdInfos1);
												}	
										}

										String rstNtLn = rstKey + kyNdInfos[0] + "\t" + kyNdInfos[1] + messungInfoEnd;
										boolean emptyRstValsOccured = true;
										boolean disapearResultCase = false;

										// Non-config values that are empty become "-5" and missing
										// thresholds get a default Threshold. Config values that
										// are empty become "-". Each value is cleared after use,
										// so a result set must be refilled before its next report.
										for (int measCnt = 0; measCnt < rstSet.values.length; measCnt++) {

												if (! isConfKey) {
														if ((rstSet.values[measCnt] == null)|| (rstSet.values[measCnt].length() == 0)) {
															rstSet.values[measCnt] = "-5";
														}
														if (rstSet.thresholds[measCnt] == null) {
															rstSet.thresholds[measCnt] = new Threshold ("-1", "-1", 1, 1, false);
														}
														rstNtLn = rstNtLn + "\t" + rstSet.values[measCnt] + "\t" + rstSet.thresholds[measCnt].state;
														emptyRstValsOccured = false;
												} else {
														if ((rstSet.values[measCnt] == null) || (rstSet.values[measCnt].length() == 0)) {
															rstSet.values[measCnt] = "-";
														}
													   rstNtLn = rstNtLn + "\t" + rstSet.values[measCnt];
				
														if(! rstSet.values[measCnt].equals("-") ){
															emptyRstValsOccured = false;
														} 
												}
												rstSet.values[measCnt] = "";
											}

										// A non-config line with at least one measure is always
										// kept; a config line is kept only if some value is not
										// "-", and a set with no measures gives no line.
										if ((! emptyRstValsOccured) && (! disapearResultCase)) {
											// Config lines containing "##R##" are held back and
											// appended after the test's other lines.
											if ((isConfKey) && ((rstNtLn.indexOf ("##R##")) != -1)) {// pure config tests	
												holdConfigResultLines.add (rstNtLn);
											} else {// other tests
												arrCurrentTestResult.add(rstNtLn);	
											}
										}
									}
							}
							if ((isConfKey) && (! holdConfigResultLines.isEmpty ())) {
								arrCurrentTestResult.addAll (holdConfigResultLines);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						tests[k].isReporting = false;
					}
				}
			}
			

			// Report the loads that gave no values in this cycle as -5.0 with a good state
			if (reportSuccess) {
				// Reports loads that gave no values this cycle. The copy made by putAll shares its
				// lists with loadInfosHt, so removeAll also trims the long-lived lists. Keys whose
				// loads were all refreshed are dropped from the copy; for the rest, only the loads
				// missing this cycle remain.
				try {
					Hashtable ldNoValsHt = new Hashtable ();
					ldNoValsHt.putAll (loadInfosHt);
					for (String ky : (Set<String>) refreshLoadsTable.keySet ()) {
						ArrayList vat = (ArrayList)ldNoValsHt.get (ky);
						ArrayList vat1 = (ArrayList)refreshLoadsTable.get (ky);
						if ((vat != null) && (vat1 != null)) {
								if (vat1.containsAll (vat)) {
									ldNoValsHt.remove (ky);
								} else {
									vat.removeAll (vat1);
								}
						}
					}

					// A key "e\tR\t80\tS\th\t2" with load L gives "R\t80\tS\tL\th\t<time>"
					// followed by two pairs of -5.0 and AG_GOOD_STATE. The leading entity token is
					// dropped, and a "+" load is skipped. Each such key is then removed from both
					// long-lived tables, so placeholders are sent only once.
					for (String ky : (Set<String>) ldNoValsHt.keySet ()) {
						ArrayList vat = (ArrayList)ldNoValsHt.get (ky);
						if (vat == null) {
							continue;
						}
						for (int srt = 0, len = vat.size (); srt < len; srt++) {
								String instance = null;
								instance = ky;
								String loadNo = (String)vat.get (srt);	
								if ((loadNo != null) && (loadNo.equals ("+"))) {
										continue;
								}
								String info = null;
								int valOfNum = Integer.parseInt (instance.substring (instance.lastIndexOf ("\t") + 1));
								info = instance.substring (0, instance.lastIndexOf ("\t"));
								StringTokenizer stringTokenizer = new StringTokenizer (info, "\t");
								info = "";
								stringTokenizer.nextToken ();
								info = stringTokenizer.nextToken () + "\t";
								info = info + stringTokenizer.nextToken () + "\t";
								info = info + stringTokenizer.nextToken () + "\t";
								info = info + loadNo + "\t";
								info = info + stringTokenizer.nextToken () + "\t";
								String measureTime = (String)measureTimeHt.get (ky);
								info = info + measureTime;
								for (int instanceCnt = 0; instanceCnt < valOfNum; instanceCnt++) {
									info = info + "\t" + "-5.0" + "\t" + EgConfigInfo.AG_GOOD_STATE;
								}
								arrCurrentTestResult.add(info);
						}
						loadInfosHt.remove (ky); // Removed from loadinfohashtable
						measureTimeHt.remove (ky);// removed from measurehashtable  
					}
					ldNoValsHt.clear ();
					ldNoValsHt = null;
					refreshLoadsTable.clear ();
					refreshLoadsTable = null;
				} catch (Exception e) {
					System.out.println ("error block 2");
					e.printStackTrace ();
				}
			}
		
		
		// All lines of the cycle go out in one call, even when the array is empty.
		String[] reportingArray = new String[arrCurrentTestResult.size()];
		for (int ii = 0; ii < reportingArray.length; ii++){
			reportingArray[ii] = (String)arrCurrentTestResult.get(ii);
		}
		outputResults(reportingArray, mgrIp, mgrPortNo);
		
			// With no known next time, the delay is measurePeriod or getNextPeriod(measurePeriod)
			// when no test has a fixed period. For external agents or agentless tests the time
			// already spent this cycle is subtracted; otherwise the absolute time is made relative
			// and capped at one hour.
			if (sleepTime < 0) {// no next execution time known
				long currTm = System.currentTimeMillis();
				long nextPeriod = measurePeriod;
				
				if (!fixedTestPeriodExists) {
				
					nextPeriod =  getNextPeriod(measurePeriod);
				
				}
				
				if (!EgMainAgent.isExternalAgent && !isExternalAgentlessTest) {
					sleepTime = nextPeriod;
				} else {
					// subtract the time already spent in this cycle
					sleepTime = nextPeriod + lTestExecutionStartTime - currTm; 
				}
			} else {
				sleepTime = sleepTime - dateInfo.egetUTCDate(false);
				if(sleepTime > (EgConfigInfo.msecPerHour)){
					sleepTime = EgConfigInfo.msecPerHour;
				}
			}
			if (sleepTime < 0) {
				sleepTime = 0;
			}
			
			new ArrayList();
			// While workers are active the sleep is capped at 2000 ms, so the timeout sweeps keep
			// running; a zero delay still sleeps 1000 ms.
			if (vt_ThreadHash.size() > 0) {
				if(sleepTime > 2000){
					sleepTime = 2000;
				}
			}
			long sleepStartTime = System.currentTimeMillis();

			if(sleepTime > 0){
				// The sleep start is recorded before suspending, so setTestSleepTimeInHash can add
				// the time actually slept.
				EgMainAgent.ht_SleepStartTimeHash.put(entity, new Long (sleepStartTime));
				suspendTesterForPeriod(sleepTime);
				setTestSleepTimeInHash (entity, isExternalAgentlessTest);
			}else{
				EgMainAgent.ht_SleepStartTimeHash.put(entity, new Long (sleepStartTime));
				suspendTesterForPeriod(1000);
				setTestSleepTimeInHash (entity, isExternalAgentlessTest);				
			}
		}
	
	}

	/**
	 * Generates tests for the slots from newTestIndex to the end using the inherited argsStore,
	 * then applies thresholds to the whole array. Returns early for a null or empty array or when
	 * no new slots exist.
	 */
	public void initNewTests (EgTest[] massiveTestInitial) {
		if(massiveTestInitial == null || massiveTestInitial.length == 0){
			return;
		}
		if(newTestIndex == massiveTestInitial.length){
			return;
		}
		for (int cnt = newTestIndex; cnt < massiveTestInitial.length; cnt++) {
			massiveTestInitial[cnt] = generateTest(argsStore[cnt]);
			if ((smartTest != null) && (smartTest.length() != 0)) {
				massiveTestInitial[cnt].entity = entity;
			}
		}
		updateThresholds (massiveTestInitial);
	}
	
	/**
	 * Polls every 250 ms until the connection thread reports done, which returns true. It gives up
	 * with false once the summed sleep reaches getResponseCodeTimeout, or if a slice measures
	 * negative because the clock went back. The last slice is shortened; e.g. a timeout of 600
	 * gives slices of 250, 250 and 100. On giving up the thread is interrupted and then stopped.
	 */
	private boolean checkForTimeout (ConnectionThread getRespCodeThread) {

		long sleepTime = 250;
		long totalSleptTime = 0;
		EgConfigInfo egi = EgHelperContext.configInfo;

		long timeout = egi.getResponseCodeTimeout;

		for (;;) {
			long startTime = System.currentTimeMillis ();// initialize the start time
			suspendTesterForPeriod(sleepTime);			
			if (getRespCodeThread.done) {
				return true;
			}

			long thisSleepTime = System.currentTimeMillis () - startTime;
			totalSleptTime += thisSleepTime;
			if ((totalSleptTime >= timeout) || (thisSleepTime < 0)) {
				getRespCodeThread.interrupt ();
				Thread.yield();
				getRespCodeThread.stop();
				return false;
			}
			sleepTime = (timeout - totalSleptTime < sleepTime) ? timeout - totalSleptTime : sleepTime;
			
			if (sleepTime <= 0) {
				break;
			}
		} 
		getRespCodeThread.interrupt ();
		Thread.yield();
		getRespCodeThread.stop();
		return false;
	}

	// Splits the argument string into alternating argument names and values
	private ArrayList getParameterList (String instances) {
		String holdDelimetr = " -";

		ArrayList wstring = new ArrayList ();
		String argname = "";

		// The input must contain a '-', otherwise substring(-1) throws. Example: "-host a -port
		// 80" yields "-host a" at the first " -", then the leftover "-port 80" is split at the
		// final block into [-host, a, -port, 80].
		instances = instances.substring (instances.indexOf ("-"));
		int second = instances.indexOf (holdDelimetr);

		while (second != -1) {
			String holdBuffer = instances.substring (0, second);
			// an argument without a value takes the text up to the next delimiter as its value
			if (holdBuffer.trim ().indexOf (" ") == -1) {
				// E.g. "-flag -x 1 -y 2": "-flag" has no space, so it takes "-x 1" and becomes
				// "-flag -x 1". If no further delimiter exists, the loop stops and the final block
				// splits the rest.
				String remaining = instances.substring (holdBuffer.length () + 1);
				if (remaining.indexOf (holdDelimetr) == -1) {
					break;
				}
				holdBuffer = holdBuffer + " " + remaining.substring (0, remaining.indexOf (holdDelimetr));
				second = holdBuffer.length ();
			}
			// Exactly one quote in the segment means the value continues past the delimiter; the
			// text up to the closing quote is taken as one value, and parsing resumes after it.
			if (holdBuffer.indexOf ("\"") != -1 && holdBuffer.indexOf ("\"") == holdBuffer.lastIndexOf ("\"")) {
				// quoted value: extend it up to the next quote
				String remaining = instances.substring (second);
				String quotedArg = holdBuffer + remaining.substring (0, remaining.indexOf ("\"") + 1);
				int space = quotedArg.indexOf (" ");
				String name = quotedArg.substring (0, space);
				String value = quotedArg.substring (space + 1);
				wstring.add (name.trim ());
				wstring.add (value.trim ());
				instances = remaining.substring (remaining.indexOf ("\"") + 1).trim ();
				if (instances.length () == 0) {
					second = -1;
				} else {
					second = instances.indexOf (holdDelimetr);
				}
			} else {
				if (holdBuffer.startsWith ("- ")) {
					// a value starting with "- " belongs to the previous argument
					int index = wstring.indexOf (argname);
					String value = (String)wstring.get (index + 1) + " " + holdBuffer;
					wstring.remove (index + 1);
					wstring.add (value);
					instances = instances.substring (holdBuffer.length () + 1);
				} else {
					int space = holdBuffer.indexOf (" ");
					String name = holdBuffer.substring (0, space);
					String value = holdBuffer.substring (space + 1);
					wstring.add (name.trim ());
					wstring.add (value.trim ());
					argname = name.trim ();
					instances = instances.substring (second + 1);
				}
				second = instances.indexOf (holdDelimetr);
			}
		}

		// The tail left after the loop is either a "- " continuation of the last value or a final
		// name and value split at its first space.
		if (instances.length () > 0) {
			if (instances.startsWith ("- ")) {
				int index = wstring.indexOf (argname);
				String value = (String)wstring.get (index + 1) + " " + instances;
				wstring.remove (index + 1);
				wstring.add (value);
			} else {
				int space = instances.indexOf (" ");
				String name = instances.substring (0, space);
				String value = instances.substring (space + 1);
				wstring.add (name.trim ());
				wstring.add (value.trim ());
			}
		}
		return (wstring);
	}

	/**
	 * Replaces every occurrence, scanning from the end so earlier positions stay valid while the
	 * buffer changes length. E.g. replacing "-" with "--" in "a-b-c" edits index 3, then index 1,
	 * giving "a--b--c".
	 */
	private String replace (String instances, String holdDelimetr, String holdbbuf) {
		StringBuffer outputbl = new StringBuffer (instances);
		int sizeHoldDelimetr = holdDelimetr.length ();
		int length = instances.length ();
		while ((length = instances.lastIndexOf (holdDelimetr, length - 1)) > -1) {
			outputbl.replace (length, length + sizeHoldDelimetr, holdbbuf);
		}
		return (outputbl.toString ());
	}

	// Adds the time slept since the recorded sleep start to the total sleep time of the entity
	private void setTestSleepTimeInHash (String ent, boolean isExternalAgentlssTst) {
		// The recorded start is reset to 0 once read, so each recorded sleep is added to the
		// entity's total only once; run stores a fresh start before each sleep.
		Long tmpSleepEntityStTime = null;
		long currTime = System.currentTimeMillis ();
		
		long startTimeOfSleep = 0;
		if (EgMainAgent.ht_SleepStartTimeHash.containsKey(ent)) {
			Long tmpStTime = (Long)EgMainAgent.ht_SleepStartTimeHash.get(ent);
			if (tmpStTime != null) {
				startTimeOfSleep = tmpStTime.longValue();
			}
		}		
		EgMainAgent.ht_SleepStartTimeHash.put(ent, new Long (0));
		if (startTimeOfSleep >= 0) {
			long TotaltSlp = currTime - startTimeOfSleep;
			tmpSleepEntityStTime = null;
			if (EgMainAgent.ht_TotalSleepTimeHash.containsKey(ent)) {
				tmpSleepEntityStTime = (Long)EgMainAgent.ht_TotalSleepTimeHash.get(ent);
			}
			if (tmpSleepEntityStTime != null) {
				TotaltSlp = tmpSleepEntityStTime.longValue() + TotaltSlp;	
				tmpSleepEntityStTime = new Long (TotaltSlp);
			} else {
				tmpSleepEntityStTime = new Long (TotaltSlp);
			}
			EgMainAgent.ht_TotalSleepTimeHash.put(ent, tmpSleepEntityStTime);
		}
	}

	/**
	 * A setting of 0 gives false and -1 gives true. A positive N gives true only when there are
	 * more than N tests; e.g. N = 3 with 5 tests is true, with 2 tests false. Other negatives give
	 * true, since a test count is never negative. An empty, null or unparsable setting gives
	 * false, and an unparsable one also prints a message.
	 */
	private boolean runAsMultiThreadMode (String instance, int length, String name) {
		boolean bln = false;
		if ((instance != null) && (instance.length() > 0)) {
			try {
				int thrdCount = Integer.parseInt(instance);
				if (thrdCount == 0) {
					bln = false;
				} else if ((thrdCount == -1) || (length > thrdCount )) {
					bln = true;
				}
			} catch (Exception ex) {
				System.err.println(instance + "is not Valid. Please specify -1 or (+)ve value for the " + name + " under the section [MULTITHREADED_TESTS_FOR_INTERNAL_AGENT]");
			}
		} 
		return bln;
	}
}
