/*
 * Builds one CtxXcXDHypTest per space-separated spec and runs an endless measurement loop on the
 * tester thread. Each pass refreshes the tests through updateTester, runs the due ones either
 * inline or on EgThread workers limited by a thread count, then waits for those workers. It then
 * turns every result key into a tab-separated row for the main table, plus an optional row for the
 * site table, and sends both through outputResults. It finishes by sleeping until the earliest
 * next execution time or the measure period. The inherited entity and dbTableName fields are
 * switched between the two outputs and restored afterwards.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Runs the CtxXcXDHypTest tests and reports their results, also per site
 *
 */
public class CtxXcXDHypTester 
     extends EgTester
{
	//Constructor
	public CtxXcXDHypTester(ThreadGroup theGroup, String testerName,
    		EgMainAgent parentAgent, 
    		String tableName, String portNo, Long period)
    {
		// The tester type name is fixed here; the tableName argument is kept as the manager
		// address that every outputResults call in run uses.
		super(theGroup, testerName, "CtxXcXDHypTest", parentAgent );
		
		mgrIp = tableName;
		mgrPortNo = portNo;
    }
	
	
	//////////////////////////////////////////////////////////
	//
	// MAIN INITIALIZATION ACTIVITY
	//
	//////////////////////////////////////////////////////////
	public void startTester(String[] testSpecs, Integer period)
	{
		// The loop only uses this period when no test reports its own next execution time.
		measurePeriod = period;
		
		// The tests keep the order of the specs; updateTester may replace this array on each pass.
		tests = new CtxXcXDHypTest[testSpecs.length];
		
		for (int i = 0; i < testSpecs.length; i++)
			tests[i] = generateTest(testSpecs[i]);
					
		// This is called only after tests and measurePeriod are set, because the loop reads both.
		start();
	}
	
	
//////////////////////////////////////////////////////////
	//
	// TEST ADMINISTRATION METHODS
	//
	//////////////////////////////////////////////////////////

	/**
	 * method to generate a new test from a specification
	 */
	public EgTest generateTest(String specString)
	{
	    // Runs of spaces count as one separator, so "a  b" gives two tokens; an empty spec gives
	    // an empty array.
	    StringTokenizer stTok = new StringTokenizer(specString, " ");

	    int count = stTok.countTokens();
	    String[] testInfo = new String[count];

	    for (int i = 0; i < count; i++)
			testInfo[i] = stTok.nextToken();

	    // The result is declared as EgTest but is stored in a CtxXcXDHypTest array, so it must
	    // stay that concrete type.
	    return new CtxXcXDHypTest(testInfo);
	}
  
	
	//////////////////////////////////////////////////////////
	//
	// MAIN TEST LOOP
	//
	//////////////////////////////////////////////////////////

	/**
	 * The run method is just the outer loop (algorithm) controller.
	 * It repeatedly calls the various methods and executes tasks.
	 */
    public void run()
	{
		long nextTestTime, sleepTime;

		initializeEgTester();
		
		new EgDbInfo("agent");
		// Both table names are resolved once, before the loop, and are reused on every pass.
		String tableName = EgDbInfo.getTableForTest(entity);
		String siteTableName = EgDbInfo.getTableForTest("CtxXcXDSHypTest");
		
		while (true)
	    {
			boolean hasFixedPeriod = false;
			boolean isExternalAgent = EgMainAgent.isExternalAgent;
			boolean hasAgentlessAgent = false;
		    // This value is a thread limit, not a time. Once an agentless test is seen, it
		    // switches to maxRemoteTestThreads and stays there for the later tests in the same
		    // pass.
		    int executionPeriod = parent.maxTestThreads;
		    
		    ArrayList resultRows = new ArrayList();
				
			tests = updateTester(tests);

	        long testTimerStart;
		    
		    // A null array from updateTester is the only way out of the loop.
		    if (tests == null)
		    {
		    	System.out.println("STOPPING CtxXcXDHypTester !");
		    	return;
		    }
		    
		    Vector testThreads = new Vector();
		    testTimerStart = System.currentTimeMillis();

		    	
		    for (int idx = 0; idx < tests.length; idx++)
		    {	

				if (tests[idx].isValid)
				{
				    if (tests[idx].executeNow)
		    		{
				    	if (tests[idx].fixedTestPeriod)
				    		hasFixedPeriod = true;
				    	
				    	if (tests[idx].meAgentless)
				    	{
				    		hasAgentlessAgent = true;
				    		tests[idx].maxThreads = parent.maxRemoteTestThreads;
				    		executionPeriod = parent.maxRemoteTestThreads;
				    		
						    // The parent's timeout overrides the test's timeout only when the test
						    // has no positive default timeout.
						    if (tests[idx].defaultTimeout <= 0)
				              tests[idx].timeout = parent.remoteTimeout;
						    
						    tests[idx].maxDiscCount = parent.maxDiscCount;
				    	}
				    	
				    	else
				    	{
				    		tests[idx].maxThreads = executionPeriod;

						    if (tests[idx].defaultTimeout <= 0)
				              tests[idx].timeout = parent.activityTimeout;
				    	}
				    	
		    			// Threads are used only when there is more than one test, the limit is
		    			// above one, and the agent is agentless or external. Otherwise tests run
		    			// one after another on this thread.
		    			if ((tests.length > 1) && (executionPeriod > 1) && (hasAgentlessAgent || isExternalAgent) )
					    {
					    	// wait for some threads to finish
				    		
		    				while (testThreads.size() >= executionPeriod)
		    				{
						    	suspendTesterForPeriod(500);
						    	
						    	if (testThreads.size() > 0)
						    	{
						    		for (int i = 0; i < testThreads.size(); i++)
						    		{
						    			long ct = System.currentTimeMillis();
						    		    EgThread thread = null;
						    		    
						    		    try {
						    		    	 thread = (EgThread) testThreads.get(i); 
						    		    	}
						    		    catch (Exception e) { continue; }
						    		    
						    		    if (thread != null)
						    		    {					    		    	
							    		    if ((thread != null) && ((ct - thread.startTime) >= thread.test.timeout))
							    		    {
							    		    	try {
							    		    		synchronized (this)
							    		    		{
								    		    		testThreads.remove(thread);
								    		    	    // Moving the index back keeps it on the element that
								    		    	    // shifted into the freed slot.
								    		    	    --i;
								    		    	   }
							    		    	}
							    		    	catch (Exception e) {}
							    		    }
						    		    }
						    		}
						    	}
				    		}
					    			
				    		EgThread newThread = new EgThread(this, tests[idx], testThreads);
				    		
		    				synchronized(this)
		    				{
		    					testThreads.add(newThread);
		    				} 
					    	
					    	// suspend just a small amount so other tests get started
					    	suspendTesterForPeriod(50);
					    }

		    	    	else
		    	    	{
		    	    		// A failed run is logged only when the test also left an error
		    	    		// message.
		    	    		boolean executeResult = tests[idx].executeTest();
	    	    			
		    	    		if (!executeResult && (tests[idx].errorMsg != null))
		    			    	logToErrorFile("ERROR", entity, 
		    		    			tests[idx].errorMsg);
		    	    	}
				    }
				}
		    }

		    // wait for the last few threads to end...
		    
		    if (testThreads.size() > 0)
		    {
		    	// This drains every remaining worker. Here the cutoff is activityTimeout, or
		    	// remoteTimeout for agentless tests, rather than each test's own timeout.
		    	do
		    	{
			    	suspendTesterForPeriod(500);
			    	
			    	if (testThreads.size() > 0)
			    	{
			    		for (int i = 0; i < testThreads.size(); i++)
			    		{
			    			long ct = System.currentTimeMillis();
			    		    EgThread thread = null;
			    		    
			    		    try { thread = (EgThread) testThreads.get(i); }
			    		    catch (Exception e) {}
			    		    
			    		    if (thread != null)
			    		    {					    		    	
				    		    long touTimeout = parent.activityTimeout;
				    		    
				    		    if (thread.test.meAgentless)
				    		    	touTimeout = parent.remoteTimeout;

				    		    if ((thread != null) && ((ct - thread.startTime) >= touTimeout))
				    		    {
				    		    	synchronized (this)
				    		    	{
					    		    	testThreads.remove(thread);
					    		    	--i;
				    		    	}
				    		    }
			    		    }
			    		}
			    	}

		    	} while (testThreads.size() > 0);
		    } 

		    // The value -1 means no valid test has reported a positive next execution time yet.
		    nextTestTime = -1;

		    ArrayList siteResultRows = new ArrayList();

		    // now gather up the results
		    // And gather up any time for the next test
						
		    for (int idx = 0; idx < tests.length; idx++)
		    {
				if ((tests[idx] != null) && (tests[idx].results != null)
						
						&& tests[idx].isValid)
				{
				    // This keeps the smallest positive time; for example, tests at 5000 and 3000
				    // give 3000.
				    if (nextTestTime < 0)
				    {
				    	if ((tests[idx]).nextExecutionTime > 0)
				    		nextTestTime = (tests[idx]).nextExecutionTime;
				    }
				    
				    else if ((tests[idx]).nextExecutionTime > 0)
				    {    	
						if (nextTestTime > (tests[idx]).nextExecutionTime)
				    		nextTestTime = (tests[idx]).nextExecutionTime;
				    }
								
				    if ((tests[idx]).executeNow)
		    		{
				    	/////////////////////////////////////////////////
				    	//
				    	// NOW ESTABLISH THE RESULTS
				    	//
				    	/////////////////////////////////////////////////
				    	
				    	String[] ipAndPort;
				    					    			    			    
				    	boolean isConfig = (tests[idx]).isConfigTest;
				    	
						Enumeration tknArray = tests[idx].results.keys();
		    			
		    			while (tknArray.hasMoreElements())
		    			{
				    		String theKey = (String) tknArray.nextElement();
				    		
							EgResultSet theResults = (EgResultSet) tests[idx].results.get(theKey);
	
					    	// A null site/info pair skips both the main row and the site row for
					    	// this key.
					    	ipAndPort = getSiteAndInfo(theResults.index);
					    	
					    	if (ipAndPort == null)
					    		continue;
					    	
			    			// Each value adds a tab, the value, a tab and its state. So a config
			    			// test with values "12.0" and "-1.0" ends with "\t12.0\t" plus the
			    			// good state, then "\t-1.0\t" plus the unknown state.
			    			String dbRowData = tests[idx].reportingName + "\t"
			    				+ tests[idx].portNo + "\t" + ipAndPort[0] + "\t" + ipAndPort[1]
			    				+ "\t" + tests[idx].measurementHost
			    				+ "\t" + tests[idx].testDateAndTime;
					    	
					    	for (int ix = 0; ix < theResults.values.length; ix++)
					    	{
					    		if (!isConfig)
				    			{
						    		dbRowData += "\t" + theResults.values[ix] + "\t";
						    		
						    		if ((EgMainAgent.noThresholdTests != null) && EgMainAgent.noThresholdTests.contains("CtxXcXDHypTest"))
				    					dbRowData += EgConfigInfo.AG_GOOD_STATE;
						    		
						    		else
						    			dbRowData += theResults.thresholds[ix].state;
				    			}
						    	
				    			else
				    			{
				    				// a value of -1.0 marks the measurement as unknown
				    				
				    				dbRowData += "\t" + theResults.values[ix] + "\t";

				    				// The comparison is on the exact string, so "-1" or "-1.00"
				    				// counts as good.
				    				if (theResults.values[ix].equals("-1.0"))
							    		dbRowData += EgConfigInfo.AG_UNKNOWN_STATE;
				    					
				    				else
				    					dbRowData += EgConfigInfo.AG_GOOD_STATE;
	    
					    		}
					    	}

							resultRows.add(dbRowData);
												    		
						    //
						    // also report the result for the site
						    //
						    
				    		String xc1Site = ((CtxXcXDHypTest) tests[idx]).ctxSiteName;
				    		String xc1Port = ((CtxXcXDHypTest) tests[idx]).ctxSitePort;
				    		String xd1Site = CtxXcXDHypTest.hostNameOfController;
				    		
				    		// This skips only the site row; the main row has already been added.
				    		// The site name and port are matched against "none" ignoring case.
				    		if (xc1Site.equalsIgnoreCase("none") || xc1Port.equalsIgnoreCase("none") ||
				    				(xd1Site.length() <= 0))
				    			continue;
				    		
				    		String xc1Info = "";
				    		String theDbString;
				    		
				    		// Info of "++" or "++*" is copied as is. Otherwise the info is rebuilt
				    		// with the controller host: "+abc" with host "h" becomes "+h:abc".
				    		if (ipAndPort[1].equals("++") || ipAndPort[1].equals("++*"))
				    		{
						    	theDbString = xc1Site + "\t" + xc1Port + "\t" + ipAndPort[0] + "\t" +
		    						ipAndPort[1] + "\t" + xc1Site + "\t" + tests[idx].testDateAndTime;
				    		}
				    		
				    		else
				    		{	
				    			xc1Info = "+" + xd1Site + ":" + ipAndPort[1].substring(1);
						    	theDbString = xc1Site + "\t" + xc1Port + "\t" + ipAndPort[0] + "\t" +
		    						xc1Info + "\t" + xc1Site + "\t" + tests[idx].testDateAndTime;			    						
				    		}
				    		
				    		for (int ix = 0; ix < theResults.values.length; ix++)
					    	{
				    			theDbString += "\t" + theResults.values[ix] + "\t";
				    			
					    		// The no-threshold list is checked under the site test name here.
					    		// Unlike the main row, config tests still take their state from
					    		// the thresholds.
					    		if ((EgMainAgent.noThresholdTests != null) && EgMainAgent.noThresholdTests.contains("CtxXcXDSHypTest"))
			    					theDbString += EgConfigInfo.AG_GOOD_STATE;
					    		
					    		else
					    			theDbString += theResults.thresholds[ix].state;
					    	}
				    		siteResultRows.add(theDbString);
		    				
		    			}	// END while (tknArray.hasMoreElements())
		    		}	// END if ((tests[idx]).executeNow)
				}
		    } // END for (int idx = 0; idx < tests.length; idx++)
			
		    // These fields are set before output because outputResults works with the inherited
		    // table and entity.
		    dbTableName = tableName;
		    entity = "CtxXcXDHypTest";
		    
			String[] dataRows = new String[resultRows.size()];
			 
			for (int ix = 0; ix < dataRows.length; ix++)
				dataRows[ix] = (String) resultRows.get(ix);

			// The main rows are sent even when the array is empty; site rows are sent only when
			// there are some.
			outputResults(dataRows, mgrIp, mgrPortNo);
			
			if (siteResultRows.size() > 0)
			{  
			    dbTableName = siteTableName;
			    entity = "CtxXcXDSHypTest";
				
				dataRows = new String[siteResultRows.size()];
				 
				for (int ix = 0; ix < dataRows.length; ix++)
					dataRows[ix] = (String) siteResultRows.get(ix);
				
				outputResults(dataRows, mgrIp, mgrPortNo, false);
				
				// The entity is restored so that error logging on the next pass uses the main test
				// name again.
				entity = "CtxXcXDHypTest";
			}
			
			// now determine how long to wait until the next activity
			
			if (nextTestTime < 0)
			{
				long theTime = System.currentTimeMillis();
				
				long managerPeriod = measurePeriod;
				
				// Without a fixed-period test, getNextPeriod may change the configured period.
				if (!hasFixedPeriod)
					managerPeriod = getNextPeriod(measurePeriod);

			    // For external or agentless runs, the time already spent is subtracted: a start of
			    // 10000, a period of 60000 and a current time of 25000 give a 45000 ms sleep.
			    if (isExternalAgent || hasAgentlessAgent)
			    	sleepTime = testTimerStart + managerPeriod - theTime;
				 
				else
					sleepTime = managerPeriod;
			}
			
			else
			{
			    // A wait until a test's own next time is capped at one hour, so the loop refreshes
			    // at least hourly.
			    sleepTime = nextTestTime - dateInfo.egetUTCDate();
			    
			    if (sleepTime > EgConfigInfo.msecPerHour)
			    	sleepTime = EgConfigInfo.msecPerHour;
			}
			
			if (sleepTime < 0)
			    sleepTime = 0;
            
			// Overdue or zero waits still pause for one second, so the loop never spins without
			// sleeping.
			if (sleepTime > 0)
			    suspendTesterForPeriod(sleepTime);
			
			else
			    suspendTesterForPeriod(1000);
	    }
	}

}
