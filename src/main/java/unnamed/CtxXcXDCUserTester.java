/*
 * Runs a set of CtxXcXDCUserTest objects on a repeating schedule in its own thread and uploads
 * their results. startTester builds the tests from space-separated strings and starts the thread.
 * run then loops: it refreshes the tests, runs each one inline or on a bounded set of EgThread
 * workers and waits for the workers. It then turns each result set into tab-separated lines,
 * uploads them and sleeps until the next due time. A second set of lines is built for a configured
 * site and uploaded under CtxXcXDSUserTest with its own table. The loop ends only when
 * updateTester returns null.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This Tester runs CtxXcXDCUserTest measures<br>
 * periodically and uploads measures to eG<br>
 * Enterprise data collector
 */
public class CtxXcXDCUserTester extends EgTester
{
	//////////////////////////////////////////////////////////////////////////////
	// <1> constructor
	public CtxXcXDCUserTester(ThreadGroup thread_grp, String thread_name, EgMainAgent client_agent, String ip, String portNo, Long period)
	{
		// initialize the super reference class
		super(thread_grp, thread_name, "CtxXcXDCUserTest", client_agent);
		
		mgrIp = ip;
		mgrPortNo = portNo;
	}

	/**
	 * Called by client objects to create the tests<br>
	 * from the given input and start the tester thread
	 * 
	 */
	public void startTester(String[] inputArray, Integer period)
	{	
		// run reads measurePeriod for its sleep calculation, so it is set before the thread
		// starts.
		measurePeriod = period.intValue();
		
		tests = new CtxXcXDCUserTest[inputArray.length];
	
		for (int i=0; i<inputArray.length; i++)
		{
			tests[i] = generateTest(inputArray[i]);
		}
	
		// start thread
		start();
	}

	/**
	 * This method returns a CtxXcXDCUserTest object<br>
	 * created from the given input
	 * 
	 * @param  data information as a space separated String
	 */
	@Override
	public EgTest generateTest(String data)
	{
		// create string in array format
		StringTokenizer st = new StringTokenizer(data, " ");
		// StringTokenizer skips empty tokens, so runs of spaces yield no empty arguments.
		int len = st.countTokens();
		String[] argData = new String[len];
		for (int i=0; i<len; i++)
		{
			argData[i] = st.nextToken();
		}
	
		// return object
		return new CtxXcXDCUserTest(argData);
	}

	@Override
	public void run()
	{
		int test_lim = 0;

		initializeEgTester();
		
		int i = 0, len = 0;

		Object[] dataValues = null;

		new EgDbInfo("agent");
		String tableName = EgDbInfo.getTableForTest(entity);
		String tableName1 = EgDbInfo.getTableForTest("CtxXcXDSUserTest");
		
		long nowTimeStamp = System.currentTimeMillis();
		
		long adjustedMeasurePeriod = (long) (1.5d * measurePeriod);
		long reducedMeasurePeriod = (long) (0.8d * measurePeriod);

		while (true)
		{
			boolean waitAndRun = false;
			boolean isFixedTestPeriod = false;
			
			
			// An external agent sends tests to worker threads when there are several tests and
			// threads, and makes the sleep below subtract the time this pass took.
			waitAndRun = EgMainAgent.isExternalAgent;
			
			test_lim = parent.maxTestThreads;
			ArrayList al = new ArrayList();
			ArrayList al1 = new ArrayList();
			
			// assign test specific attributes (some attributes are specific 
			// to the client/tester while client could get these attributes)
			tests = updateTester (tests);
			
			if (tests == null)
			{
				System.out.println ("STOPPING CtxXcXDCUserTester !");
				return;
			}
			
			Vector threadRepository = new Vector();
			long startTime = System.currentTimeMillis();
			
			boolean isAgentlessTestAvailable = false;
			for (i=0; i<tests.length; i++)
			{
				// Tests that are invalid or not due in this pass are neither configured nor run.
				if (tests[i].isValid == false || tests[i].executeNow == false)
				{
					continue;
				}
				
				if (tests[i].fixedTestPeriod)
				{
					isFixedTestPeriod = true;
				}

				// Agentless tests take the remote thread limit, remote timeout and disconnect
				// count from the parent, though a positive defaultTimeout is kept. test_lim also
				// switches to the remote limit for the rest of the pass.
				if (tests[i].meAgentless)
				{
					isAgentlessTestAvailable = true;
					tests[i].maxThreads = parent.maxRemoteTestThreads;
					test_lim = parent.maxRemoteTestThreads;
					if (tests[i].defaultTimeout <= 0)
					{
						tests[i].timeout = parent.remoteTimeout;
					}
					tests[i].maxDiscCount = parent.maxDiscCount;
				}
				
				else
				{
					tests[i].maxThreads = test_lim;
					
					if (tests[i].defaultTimeout <= 0)
					{
						tests[i].timeout = parent.activityTimeout;
					}
				}

				boolean doExecuteNow = false;
				
				// A test runs inline when there is one test or at most one thread, or when no
				// agentless test has been seen yet and the agent is not external. The flag is set
				// as the loop goes, so tests after the first agentless one are threaded.
				if (tests.length <= 1 || test_lim <= 1)
				{	
					doExecuteNow = true;
				}
				
				else if ((isAgentlessTestAvailable == false) && (waitAndRun == false))
				{
					doExecuteNow = true;
				}
				
				if (doExecuteNow)
				{
					if (tests[i].executeTest() == false)
					{
						if (tests[i].errorMsg != null)
						{
							logToErrorFile("ERROR", entity, tests[i].errorMsg);
						}
					}
				}
				
				else
				{
					// wait if no. of threads are in execution
					while (threadRepository.size() >= test_lim)
					{
						// While the pool is full, the loop polls every 500 ms and drops entries
						// whose run time has reached their test's timeout. j is decremented after
						// a removal so that the shifted next entry is not skipped.
						suspendTesterForPeriod(500);

						if (threadRepository.size() > 0)
						{
							for (int j=0; j<threadRepository.size();j++)
							{
								long nowTime = System.currentTimeMillis();
								EgThread tempThread = null;
								
								try
								{
									tempThread = (EgThread) threadRepository.get(j);
								}
								
								catch (Exception e)
								{
									continue;
								}
								
								if (tempThread == null)
								{
									continue;
								}
								
								if (tempThread != null)
								{
									if (nowTime - tempThread.startTime >= tempThread.test.timeout)
									{
										try
										{
											synchronized(this)
											{
												threadRepository.remove (j);
												j--;
											}
										}
										
										catch (Exception e){}
									}
								}
							}
						}
					}

					// The worker gets the shared threadRepository, and adds and removes here are
					// done under this tester's lock.
					EgThread testThread = new EgThread(this, tests[i], threadRepository);
					
					synchronized(this)
					{
						threadRepository.add(testThread);
					}

					suspendTesterForPeriod(50);
				}
			}
			
			if (threadRepository.size() > 0)
			{
				// Waits for all workers before results are read; here the timeout is the parent's
				// activity or remote timeout, and the wait ends only when the list is empty.
				while (threadRepository.size() > 0)
				{
					suspendTesterForPeriod(500);
					
					if (threadRepository.size() > 0)
					{
						for (int j=0; j<threadRepository.size();j++)
						{
							long nowTime = System.currentTimeMillis();
							EgThread tempThread = null;
							try
							{
								tempThread = (EgThread) threadRepository.get(j);
							}
							
							catch (Exception e){}
							
							if (tempThread == null)
							{
								continue;
							}
							
							long actualTimeout = parent.activityTimeout;
							if (tempThread.test.meAgentless)
							{
								actualTimeout = parent.remoteTimeout;
							}
							
							if (tempThread != null)
							{
								if (nowTime - tempThread.startTime >= actualTimeout)
								{
									synchronized(this)
									{
										threadRepository.remove (j);
										j--;
									}
								}
							}
						}
					}
				}
			}
			
			// minTime becomes the earliest positive nextExecutionTime among valid tests with
			// results, even tests not run this pass; -1 means none was found.
			long minTime = -1;
			
			// find the earliest next execution time and collect the results
			for (i=0; i<tests.length; i++)
			{
				if (tests[i] == null || tests[i].results == null || tests[i].isValid == false)
				{
					continue;
				}
				
				if (minTime < 0)
				{
					if (tests[i].nextExecutionTime > 0)
					{
						minTime = tests[i].nextExecutionTime;
					}
				}
				
				else 
				{
					if (tests[i].nextExecutionTime > 0 && minTime > tests[i].nextExecutionTime)
					{
						minTime = tests[i].nextExecutionTime;
					}
				}
				
				if (tests[i].executeNow == false)
				{
					continue;
				}
				
				boolean isConfig = tests[i].isConfigTest;
								
				Enumeration en = tests[i].results.keys();
				
				while (en.hasMoreElements())
				{
					String key = (String) en.nextElement();
					EgResultSet rs = (EgResultSet) tests[i].results.get(key);
					
					// Result sets whose index cannot be split into site and info are skipped.
					String[] splitArray = getSiteAndInfo(rs.index);
					if (splitArray == null)
					{
						continue;
					}
					
					// Each line starts with reportingName, port, site, info, measurement host and
					// test time, then gets a value and state pair for every measure.
					String dataLine = tests[i].reportingName+"\t"+tests[i].portNo+"\t"+
						splitArray[0]+"\t"+
						splitArray[1]+"\t"+
						tests[i].measurementHost+"\t"+tests[i].testDateAndTime;

					for (int j=0; j<rs.values.length; j++)
					{
						// Regular tests use each threshold's state unless listed in
						// noThresholdTests, which forces the good state; config tests mark "-1.0"
						// unknown and any other value good.
						if (!isConfig)
						{
							String line = dataLine+"\t"+rs.values[j]+"\t";
						
							if (EgMainAgent.noThresholdTests != null && EgMainAgent.noThresholdTests.contains("CtxXcXDCUserTest"))
							{
								line = line+EgConfigInfo.AG_GOOD_STATE;
							}

							else
							{
								line = line+rs.thresholds[j].state;
							}
							
							dataLine = line;
						}
			
						else
						{
							String line = dataLine+"\t"+rs.values[j]+"\t";
							
							if (rs.values[j].equals("-1.0"))
							{
								line = line+EgConfigInfo.AG_UNKNOWN_STATE;
							}
						
							else
							{
								line = line+EgConfigInfo.AG_GOOD_STATE;
							}
							
							dataLine = line;
						}
					}
					
					al.add(dataLine);
					
					// site specific data collection
					
					String siteName = ((CtxXcXDCUserTest) tests[i]).ctxSiteName;
					String siteProps = ((CtxXcXDCUserTest) tests[i]).ctxSitePort;
					String controllerHost = ((CtxXcXDCUserTest) tests[i]).hostNameOfController;
				
					// No site line is built when the site name or port is "none" in any case, or
					// when the controller host is empty.
					if (siteName.equalsIgnoreCase("none") || siteProps.equalsIgnoreCase("none") || controllerHost.length() <= 0)
					{
						continue;
					}
					
					// Info "++" or "++*" is copied as is; otherwise its first character is
					// replaced with "+" plus the controller host and a colon, so "+Group1" on
					// "ctrl1" becomes "+ctrl1:Group1".
					dataLine = "";
					
					// site level info is used as it is
					if (splitArray[1].equals("++") || splitArray[1].equals("++*"))
					{
						dataLine = siteName+"\t"+siteProps+"\t"+
							splitArray[0]+"\t"+
							splitArray[1]+"\t"+
							siteName+"\t"+tests[i].testDateAndTime;
					}
					
					else
					{
						dataLine = siteName+"\t"+siteProps+"\t"+
							splitArray[0]+"\t"+
							"+"+controllerHost+":"+(splitArray[1].substring(1))+"\t"+
							siteName+"\t"+tests[i].testDateAndTime;
					}
					
					for (int j=0; j<rs.values.length; j++)
					{
						String line = dataLine+"\t"+rs.values[j]+"\t";
							
						// Site lines check noThresholdTests for the site test name and do not
						// apply the config-test rule.
						if (EgMainAgent.noThresholdTests != null && EgMainAgent.noThresholdTests.contains("CtxXcXDSUserTest"))
						{
							line = line+EgConfigInfo.AG_GOOD_STATE;
						}

						else
						{
							line = line+rs.thresholds[j].state;
						}
							
						dataLine = line;
					}
					
					al1.add(dataLine);
				}
			}

			// outputResults uses dbTableName and entity, so both switch to the site test before
			// the second upload, and entity is restored afterwards.
			dbTableName = tableName;
			entity = "CtxXcXDCUserTest";
			
			// send results to eG manager
			len = al.size();
			String[] uploadData = new String[len];
			for (i=0; i<len; i++)
			{
				uploadData[i] = (String) al.get(i);
			}
			
			outputResults(uploadData, this.mgrIp, this.mgrPortNo);

			if (al1.size() > 0)
			{
				dbTableName = tableName1;
				entity = "CtxXcXDSUserTest";

				len = al1.size();
				uploadData = new String[len];
				for (i=0; i<len; i++)
				{
					uploadData[i] = (String) al1.get(i);
				}
			
				outputResults(uploadData, this.mgrIp, this.mgrPortNo, false);
				
				entity = "CtxXcXDCUserTest";
			}
			
			long waitTime = 0;
			// calculate sleep time
			if (minTime < 0)
			{
				// With no due time, the wait is the period, or getNextPeriod's value when no test
				// has a fixed period. External or agentless runs subtract this pass's time: a
				// 300000 ms period after a 40000 ms pass waits 260000 ms.
				nowTimeStamp = System.currentTimeMillis();

				waitTime = measurePeriod;
				
				if (!isFixedTestPeriod)
				{
					waitTime = getNextPeriod(measurePeriod);
				}

				if (waitAndRun == false && isAgentlessTestAvailable == false)
				{
					waitTime = waitTime;
				}
				
				else
				{
					waitTime = waitTime + startTime - nowTimeStamp;
				}
			}
			else
			{
				// Otherwise the wait lasts until the earliest due time, capped at
				// EgConfigInfo.msecPerHour.
				waitTime = minTime - dateInfo.egetUTCDate();
				
				if (waitTime > EgConfigInfo.msecPerHour)
				{
					waitTime = EgConfigInfo.msecPerHour;
				}
			}

			// sleep for test period
			if (waitTime < 0)
			{
				// A negative wait means the due time has passed. It is clamped to 0, and a zero
				// wait still sleeps 1000 ms below, so the loop always pauses between passes.
				waitTime = 0;
			}

			dataValues = null;

			al = new ArrayList();
			al1 = new ArrayList();

			if (waitTime > 0)
			{
				suspendTesterForPeriod(waitTime);
			}
			
			else
			{
				suspendTesterForPeriod(1000);
			}

			test_lim = 0;
		}
	}
}
