package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class CtxXcXDCFConnTester extends EgTester {
	
	public CtxXcXDCFConnTester(ThreadGroup tg,String nm,EgMainAgent agentName,String hostID,String port,Long lingeringTime) 
	{
		super(tg,nm,"CtxXcXDCFConnTest",agentName);
		
		mgrIp = hostID;
		mgrPortNo = port;
	}

	

	/**
	 * Builds one test per entry of enames and then starts this tester's thread, which drives
	 * run(); the tests array must be filled before start() so the first loop pass sees it.
	 */
	public void startTester(String[] enames,Integer measurePeriod) 
	{
		this.measurePeriod = measurePeriod;
		
		tests = new CtxXcXDCFConnTest[enames.length];
		for (int i = 0; i < enames.length; i++) 
		{
			tests[i] = generateTest(enames[i]);
		}

		
		start();
	}

	@Override
	public EgTest generateTest(String pString) 
	{
		// The test arguments come from a single space-separated string; runs of spaces yield no
		// empty tokens, so "a  b" gives two arguments.
		StringTokenizer st = new StringTokenizer(pString," ");

		int len = st.countTokens();
		String args[] = new String[len];

		for (int i = 0; i < len; i++) 
		{
			args[i] = st.nextToken();
		}

		CtxXcXDCFConnTest test = new CtxXcXDCFConnTest(args);
		return test;
	}

	@Override
	public void run() 
	{
		// Initialized but not read in the loop below.
		long maxStartTimePassed = -1;

		// initialize Eg Class Tester properties
		initializeEgTester();

		int allTestsItr = 1;
		Object keys[] = null;
		new EgDbInfo("agent");
		String tableName = EgDbInfo.getTableForTest(entity);
		String siteTableName = EgDbInfo.getTableForTest("CtxXcXDSFConnTest");
	
		
		long startTime = System.currentTimeMillis();

		long tempSleepTime = (long)(1.5 * measurePeriod);
		long measureSleepTime = (long)(0.8 * measurePeriod);

		// Each pass refreshes the enabled tests, runs the due ones, waits for their threads,
		// writes the results and sleeps until the next run.
		while(true) 
		{
			boolean meAgentless = false;
			boolean isUniqueTestPeriod = false;
			boolean isExternal = EgMainAgent.isExternalAgent;
			int maxThreadsAllowed = parent.maxTestThreads ;

			ArrayList outputList = new ArrayList();
			// recompile the test array to reflect the enabled and disabled tests
			tests = updateTester(tests);

			// A null array from updateTester is the only way out of this loop, and it ends the
			// tester thread.
			if (tests == null) 
			{
				System.out.println("STOPPING CtxXcXDCFConnTester !");
				return;
			}

			// vector to hold the running tests
			Vector runningTesters = new Vector();

			long testStartTime = System.currentTimeMillis();

			// run the enabled tests
			// analyze all tests and see what tests need to run
			for (int testCount = 0; testCount < tests.length; testCount++) 
			{
				// if test is not valid then do not process any other data
				if (!tests[testCount].isValid)	continue;

				// if test need not run this iteration, then ignore
				if (!tests[testCount].executeNow)	continue;

				// A single fixed-period test makes the whole pass sleep the plain measurePeriod
				// instead of getNextPeriod.
				if(tests[testCount].fixedTestPeriod)	{
					isUniqueTestPeriod = true;
				}

				// One agentless test switches the thread limit for the rest of this pass to the
				// remote limit, since maxThreadsAllowed is not reset until the next pass.
				if (tests[testCount].meAgentless) 
				{
					meAgentless = true;
					// if test is remote enabled then we need to check the config options for the
					// number of test threads allowed to run at once for remote tests.
					tests[testCount].maxThreads = parent.maxRemoteTestThreads ;
					maxThreadsAllowed = parent.maxRemoteTestThreads ;

					// A positive defaultTimeout is kept; only zero or negative values take the
					// configured remote or activity timeout.
					if (tests[testCount].defaultTimeout <= 0)
						tests[testCount].timeout = parent.remoteTimeout ;

					tests[testCount].maxDiscCount = parent.maxDiscCount;
				}
				else 
				{
					tests[testCount].maxThreads = maxThreadsAllowed ;
					if (tests[testCount].defaultTimeout <= 0)
						tests[testCount].timeout = parent.activityTimeout ;
				}

				//if number of tests is more than one, and max threads allowed is more than 1
				//then we should run the testcases in the threads
				//but we can run in threads, only if the agent is external agent or the test is remote
				if (tests.length > 1 && maxThreadsAllowed > 1 && (meAgentless || isExternal))
				{
					// wait until there is room in the threadpool
					//the vector 'runningTesters' will have the threads associated with the 'tests'
					while (runningTesters.size() >= maxThreadsAllowed) 
					{
						// Polls every 500 ms; a slot frees only when a running thread has passed
						// its own test timeout here.
						suspendTesterForPeriod(500);
						if (runningTesters.size() >0) 
						{
							for (int i = 0; i < runningTesters.size(); i++) 
							{
								// before suspending only check if there are any expired threads in the list
								long currentTime = System.currentTimeMillis();
								EgThread testerThread = null;
								try
								{
									testerThread = (EgThread)(runningTesters.get(i));
								}
								catch (Exception err) 
								{
									// this record could be null so just continue
									continue ;
								}
                                        			if (testerThread == null) continue;
								long timeDiff = currentTime - testerThread.startTime;
								EgTest testerTest = testerThread.test;
								if (testerThread != null && timeDiff >= testerTest.timeout) 
								{
									// if time to remove is expired, then remove the test from the list
									try 
									{
										// if the thread has expired, then remove it from the list.
										synchronized (this) 
										{
											// Removing shifts later entries down one place, so i
											// is stepped back to avoid skipping the entry that
											// moved into slot i.
											runningTesters.remove(testerThread);
											i--;
										}
									}
									catch (Exception err) {}
								}
							}
						}
					}

					// if we are here then there is room for running in the threadpool
					// so start the thread with the next test
					EgThread testerThread = new EgThread(this,tests[testCount],runningTesters);
					// Adds are made under the same lock as the removals, since runningTesters is
					// passed to the thread as well.
					synchronized (this) 
					{
						runningTesters.add(testerThread);
					}

					// if there are more than 1 test to run, then do not sleep in between tests
					// so only sleep a short time for the thread to fully initialize
					suspendTesterForPeriod(50);
				}
				else 
				{
					// Without threads, tests run one after another on this thread, and a failure
					// is logged only when the test set an errorMsg.
					boolean executeSuc = tests[testCount].executeTest();
					//if error is received during testcase execution
					if (!executeSuc && tests[testCount].errorMsg != null)
					{
						logToErrorFile("ERROR",entity,tests[testCount].errorMsg);;
					}
				}
			}// for

			// wait until all running threads have finished or timed out
			while (runningTesters.size() > 0) 
			{
				suspendTesterForPeriod(500);
				if (runningTesters.size() >0) 
				{
					for (int i = 0; i < runningTesters.size(); i++) 
					{
						// before suspending only check if there are any expired threads in the list
						long currentTime = System.currentTimeMillis();
						EgThread testerThread = null;
						try{
							testerThread = (EgThread)(runningTesters.get(i));
						}
						catch (Exception err) {}

						if (testerThread != null) 
						{
							// This wait uses the configured remote or activity timeout, not the
							// per-test timeout used when waiting for a free slot.
							long localTimeOut = parent.activityTimeout;
							if(testerThread.test.meAgentless) localTimeOut = parent.remoteTimeout;
							
							if (testerThread != null && (currentTime - testerThread.startTime) >= localTimeOut) 
							{
								// if time to remove is expired, then remove the test from the list
								// if the thread has expired, then remove it from the list.
								synchronized (this) {
									runningTesters.remove(testerThread);
									i--;
								}
							}
						}
					} // for
				} // if
			}
			
			// done with all tests, so now process the results held in each enabled and executed test
			// nextExecTime is the earliest time when we need to run. Initialize to -1 (none)
			long nextExecTime = -1;
			ArrayList site2SiteOther=new ArrayList();
			for (int testCount = 0; testCount < tests.length; testCount++) 
			{
				
				if (tests[testCount] == null ||
						tests[testCount].results == null ||
						tests[testCount].isValid == false) continue;

				// Keeps the earliest positive nextExecutionTime among valid tests with results; -1
				// means none set one.
				if (nextExecTime < 0)
				{
					if ( tests[testCount].nextExecutionTime > 0)
						nextExecTime = tests[testCount].nextExecutionTime ;
				}
				else
				{
					if (tests[testCount].nextExecutionTime > 0 && 
							nextExecTime > tests[testCount].nextExecutionTime)
						nextExecTime = tests[testCount].nextExecutionTime ;
				}

				if (tests[testCount].executeNow)
				{
					// we got the results for this test for all the configured ports
					// now create a result string from this test which can be output as a result
					boolean isConfigTest = tests[testCount].isConfigTest;
					for (Enumeration results = (tests[testCount].results).keys(); results.hasMoreElements() ;) 
					{

						String key = (String)(results.nextElement());
						EgResultSet resultsSet = (EgResultSet)((tests[testCount].results).get(key));
						
						// A result whose index gives no site and info pair is dropped from both
						// outputs.
						String[] tokens=getSiteAndInfo(resultsSet.index);
						if(tokens==null) continue;
						String alertString =	tests[testCount].reportingName + "\t" + 
						tests[testCount].portNo + "\t" +tokens[0]+"\t"+tokens[1]+"\t" +
						tests[testCount].measurementHost +
						"\t" + tests[testCount].testDateAndTime;


						// Each value is followed by its state, so a row ends as
						// "...\tvalue\tstate" repeated once per measure.
						for (int jItr = 0; jItr < resultsSet.values.length; jItr++) 
						{
							if (!isConfigTest) 
							{
								alertString += ("\t"+resultsSet.values[jItr]+"\t");
								if (EgMainAgent.noThresholdTests != null && 
										EgMainAgent.noThresholdTests.contains("CtxXcXDCFConnTest"))
									alertString += EgConfigInfo.AG_GOOD_STATE;
								else 
									alertString += resultsSet.thresholds[jItr].state;
							}
							else 
							{
								alertString +=("\t"+resultsSet.values[jItr]+"\t");
								// For config tests the state depends only on the value: "-1.0" is
								// unknown, anything else good.
								if (resultsSet.values[jItr].equals("-1.0"))
									alertString += EgConfigInfo.AG_UNKNOWN_STATE;
								else 
									alertString += EgConfigInfo.AG_GOOD_STATE;
							}
						}
						outputList.add(alertString);

						// site name, site port and controller host of this test
						String site = ((CtxXcXDCFConnTest)tests[testCount]).ctxSiteName;
						String port = ((CtxXcXDCFConnTest)tests[testCount]).ctxSitePort;
						String controllerPort = ((CtxXcXDCFConnTest)tests[testCount]).hostNameOfController;
						String internalAlertString="";
						// A site-to-site row is built only when both site and port are not "none"
						// and a controller host is set.
						if(!site.equalsIgnoreCase("none")&&!port.equalsIgnoreCase("none")&& controllerPort.length()>0){
							// "++" and "++*" pass through as they are; any other info has its
							// first character swapped for "+host:", so "+abc" with host "h"
							// becomes "+h:abc".
							if(tokens[1].equals("++")||tokens[1].equals("++*"))
								internalAlertString=site+"\t"+port+"\t"+tokens[0]+"\t"+tokens[1]+"\t"+site+"\t"+tests[testCount].testDateAndTime;
							else 
								internalAlertString=site+"\t"+port+"\t"+tokens[0]+"\t"+"+"+controllerPort+":"+tokens[1].substring(1)+"\t"+site+"\t"+tests[testCount].testDateAndTime;

							for (int jItr = 0; jItr < resultsSet.values.length; jItr++) 
							{
								        internalAlertString +=("\t"+resultsSet.values[jItr]+"\t");
										if (EgMainAgent.noThresholdTests != null && 
												EgMainAgent.noThresholdTests.contains("CtxXcXDSFConnTest"))
											internalAlertString += EgConfigInfo.AG_GOOD_STATE;
										else 
											internalAlertString += resultsSet.thresholds[jItr].state;
								
							}
							site2SiteOther.add(internalAlertString);
						}
					}
				}
			}

			// Table and entity are set before every output call, because the site rows below
			// switch both, and the entity is put back after.
			dbTableName=tableName;
			entity="CtxXcXDCFConnTest";
			String test[] = new String[outputList.size()];
			for (int tItr = 0; tItr < test.length; tItr++) 
			{
				test[tItr] = (String) outputList.get(tItr);
			}

			outputResults(test,mgrIp, mgrPortNo);
			
			if(site2SiteOther.size() > 0){
				dbTableName=siteTableName;
				entity="CtxXcXDSFConnTest";
				test = new String[site2SiteOther.size()];
				for (int tItr = 0; tItr < test.length; tItr++) 
				{
					test[tItr] = (String) site2SiteOther.get(tItr);
				}

				outputResults(test,mgrIp, mgrPortNo , false);
				entity="CtxXcXDCFConnTest";
			}
			// determine sleep time
			long msecsToSleep = 0;
			if (nextExecTime < 0) 
			{
				// no tests that run at different times.
				long currentTimeMsecs = System.currentTimeMillis();
				long sleepDuration = measurePeriod;
				if(!isUniqueTestPeriod)	{
					sleepDuration = getNextPeriod(measurePeriod);
				}
				// External and agentless runs subtract the time the pass took, e.g. a 300000 ms
				// period with 40000 ms spent sleeps 260000 ms.
				if (isExternal || meAgentless) 
					msecsToSleep = testStartTime + sleepDuration - currentTimeMsecs;
				else 
					msecsToSleep = sleepDuration;
			}
			else 
			{
				// A scheduled next run is never more than an hour away, so the loop checks for
				// changes at least hourly.
				msecsToSleep = nextExecTime - dateInfo.egetUTCDate();
				if (msecsToSleep > EgConfigInfo.msecPerHour) 
					msecsToSleep = EgConfigInfo.msecPerHour;
			}

			if (msecsToSleep < 0) msecsToSleep = 0;

			// free up the references, as results already written above
			keys = null;
			ArrayList trueValueArray=new ArrayList();
			ArrayList falseValueArray=new ArrayList();
			// A zero or late sleep still waits one second, so the loop never spins.
			if(msecsToSleep>0)	{
				suspendTesterForPeriod(msecsToSleep);
			}
			else	{
				suspendTesterForPeriod(1000);
			}
		}
	}
	
	
	
}
