package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Runs CtxXcXDCFMachTest instances in a loop. Each pass reports component rows, and also
 * site-level rows for CtxXcXDSFMachTest when a Citrix site is configured for the test.
 */
public class CtxXcXDCFMachTester extends EgTester
{
    public CtxXcXDCFMachTester(ThreadGroup tg, String testerName,
                             EgMainAgent parent, String mgrIP, String mgrPort, Long startTime)
    {
        super(tg, testerName, "CtxXcXDCFMachTest", parent);
        this.mgrIp = mgrIP;
        this.mgrPortNo = mgrPort;
    }


    public void startTester(String[] testList, Integer measurePeriod)
    {
        this.measurePeriod = measurePeriod;

        // One test is built per record. The array is typed as CtxXcXDCFMachTest, so generateTest
        // must return that class or storing into the array throws.
        tests = new CtxXcXDCFMachTest[testList.length];
        for (int i = 0; i < testList.length; ++i)
        {
            tests[i] = generateTest(testList[i]);
        } // for

        start(); // Start this tester
    } // startTester


    public EgTest generateTest(String testRecord)
    {
        String[] separatedValues = null;

        // Split into multiple fields
        StringTokenizer currentBlade = new StringTokenizer(testRecord, " ");
        // A test record is split on single spaces; runs of spaces produce no empty tokens.
        separatedValues = new String[currentBlade.countTokens()];
        for (int i = 0; i < separatedValues.length; i++)
        {
            separatedValues[i] = currentBlade.nextToken();
        } // for

        return new CtxXcXDCFMachTest(separatedValues);
    } // generateTest


    /**
     * Run the Citrix test.
     */
    public void run()
    {
        int reportedTestCount = 0;
        long executionTime = -1; // Default is 'not set'
        long localJobStartTime;  // Time the job started
        String errorStr;
        EgMainAgent mainAgent;

        initializeEgTester();

        EgDbInfo dbInfo = new EgDbInfo("agent");
        String tableName = dbInfo.getTableForTest(entity);
        // The site-level rows go to their own table, which is looked up once before the loop
        // starts.
        String sfTableName = dbInfo.getTableForTest("CtxXcXDSFMachTest");

        long testStartTime = System.currentTimeMillis();
        // maxRunTime and minRunTime are only computed here. With a measurePeriod of 60000 they
        // would be 90000 and 48000.
        long maxRunTime = (long)(1.5 * measurePeriod);
        long minRunTime = (long)(0.8 * measurePeriod);

        while (true)
        {
            boolean discTest = false;      // Set true if this is a discovery test
            boolean fixedPeriod = false;	// For a fixed measure period
            mainAgent = this.parent;
            boolean agentless = EgMainAgent.isExternalAgent;
            int threadCount = parent.maxTestThreads;

            ArrayList results = new ArrayList();
            // The test list is refreshed on every pass. A null result ends the tester thread.
            tests = updateTester(tests);

            if (tests == null)
            {
                System.out.println("STOPPING CtxXcXDCFMachTester !");
                return;
            } // if

            // Keep track of all thread objects in a vector so we can stop them if required
            Vector threads = new Vector();

            //Run all tests in this tester
            localJobStartTime = System.currentTimeMillis();
            boolean agentlessRun = false;
            for (int i = 0; i < tests.length; ++i)
            {
                // Can we run more measurements?
                if (!tests[i].isValid || !tests[i].executeNow)
                {
                    continue;
                } // if

                if (tests[i].fixedTestPeriod)
                {
                    fixedPeriod = true;
                } // if

                // Agentless tests take the remote thread limit and the remote timeout, and that
                // remote thread limit then also applies to the tests that follow in this pass.
                if (tests[i].meAgentless)
                {
                    agentlessRun = true;
                    tests[i].maxThreads = parent.maxRemoteTestThreads;
                    threadCount = parent.maxRemoteTestThreads;

                    if (tests[i].defaultTimeout <= 0)
                    {
                        tests[i].timeout = parent.remoteTimeout;
                    } // if

                    tests[i].maxDiscCount = parent.maxDiscCount;
                }
                else
                {
                    tests[i].maxThreads = threadCount;

                    if (tests[i].defaultTimeout <= 0)
                    {
                        tests[i].timeout = parent.activityTimeout;
                    } // if
                } // if

                // Run the test
                // Start it off in a different thread
                // If too many threads are in use then wait till some less busy time
                if ((tests.length > 1) && (threadCount > 1) && (agentlessRun || agentless))
                {
                    // Waits for a free slot, checking every 500 ms. Threads past their test's
                    // timeout are dropped from the list so that a hung test cannot block new ones.
                    while (threads.size() >= threadCount)
                    {
                       // Add a small delay to let a spot free up
                        suspendTesterForPeriod(500L);
                        if (threads.size() > 0)
                        {
                            for (int cnt = 0; cnt < threads.size(); cnt++)
                            {
                                long currentTime = System.currentTimeMillis();
                                EgThread th = null;
                                try
                                {
                                    th = (EgThread)threads.get(cnt);
                                }
                                catch (Exception e)
                                {
                                    continue;
                                } // try

                                if ((th == null) || (th == null)) continue;
                                if ((currentTime-th.startTime) >= th.test.timeout)
                                {
                                    // Remove thread from the list if the test has timed out
                                    try
                                    {
                                        synchronized (this)
                                        {
                                            threads.remove(th);
                                            // Steps back after removing an entry so that the
                                            // element which shifted into this index is not
                                            // skipped.
                                            --cnt;
                                        } // sync block
                                    }
                                    catch (Exception e)
                                    {
                                        // An exception gets thrown here so just handle it
                                    } // try
                                } // if past timeout
                            } // for
                        } // if
                    } // while

                    // Space is now available for the new test
                    EgThread th = new EgThread(this, tests[i], threads);
                    synchronized (this)
                    {
                        // Use this tester to synchronize access to the thread list
                        threads.add(th);
                    } // sync

                    // A short pause between thread launches.
                    suspendTesterForPeriod(50L);
                }
                else
                {
                    // Measure the stat
                    if (!tests[i].executeTest())
                    {
                        if (tests[i].errorMsg != null)
                        {
                            logToErrorFile("ERROR", entity,
                                                    tests[i].errorMsg);
                        } // if
                    } // if
                } // if
            } // for tests

            // Waits until every launched thread has finished or is dropped. The timeout here is
            // the activity or remote timeout, not the test's own.
            while (threads.size() > 0)
            {
                // Add a small delay to let threads clear
                suspendTesterForPeriod(500L);
                if (threads.size() > 0)
                {
                    for (int cnt = 0; cnt < threads.size(); cnt++)
                    {
                        long currentTime = System.currentTimeMillis();
                        EgThread th = null;
                        try
                        {
                            th = (EgThread)threads.get(cnt);
                        }
                        catch (Exception e)
                        {
                            th = null;
                        } // try
                        if (th == null) continue;

                        long localTimeout = parent.activityTimeout;
                        if (th.test.meAgentless)
                        {
                            localTimeout = parent.remoteTimeout;
                        } // if

                        if ((th != null) && ((currentTime-th.startTime) >= localTimeout))
                        {
                            // Remove thread from the list if the test has timed out
                            synchronized (this)
                            {
                                threads.remove(th);
                                cnt--;
                            } // sync
                        } // if past timeout
                    } // for
                } // if
            } // while

            discTest = false;
            executionTime = -1; // Default is 'not set'
            ArrayList sfResults = new ArrayList();

            // Go through list of tests and report the results to the Manager
            for (int i = 0; i < tests.length; ++i)
            {
                // Make sure we only report valid entries
                if (tests[i] == null)
                {
                    continue;
                } // if
                if (tests[i].results == null)
                {
                    continue;
                } // if
                if (!tests[i].isValid)
                {
                    continue;
                } // if

                // executionTime ends as the earliest positive nextExecutionTime among the valid
                // tests, or stays -1 if none is set.
                if (executionTime < 0)
                {
                    // Take the earliest next execution time of the tests, if any is set
                    if (tests[i].nextExecutionTime > 0)
                    {
                        executionTime = tests[i].nextExecutionTime;
                    } // if
                }
                else
                {
                    if ((tests[i].nextExecutionTime > 0) && (executionTime > tests[i].nextExecutionTime))
                    {
                        executionTime = tests[i].nextExecutionTime;
                    } // if
                } // if

                // Check if this is the report run for the test, if we have results this time
                if (tests[i].executeNow)
                {
                    discTest = tests[i].isConfigTest;
                    String line = null;
                    EgResultSet resultSet;

                    for (Enumeration e = tests[i].results.keys(); e.hasMoreElements(); )
                    {
                        String name = (String)e.nextElement();
                        resultSet = (EgResultSet)tests[i].results.get(name);
                        // Results whose index cannot be resolved to a site and info are skipped,
                        // both for the component row and for the site row.
                        String array[] = getSiteAndInfo(resultSet.index);
                        if (array == null)
                        {
                            continue;
                        } // if

                        line = tests[i].reportingName + "\t" +
                                tests[i].portNo + "\t" +
                                array[0] + "\t" + array[1] + "\t" +
                                tests[i].measurementHost + "\t" +
                                tests[i].testDateAndTime;
                        for (int j = 0; j < resultSet.values.length; j++)
                        {
                            if (!discTest)
                            {
                                line += "\t" + resultSet.values[j] + "\t";
                                if ((EgMainAgent.noThresholdTests != null) &&
                                            EgMainAgent.noThresholdTests.contains("CtxXcXDCFMachTest"))
                                {
                                    line += EgConfigInfo.AG_GOOD_STATE;
                                }
                                else
                                {
                                    line += resultSet.thresholds[j].state;
                                } // if
                            }
                            else
                            {
                                line += "\t" + resultSet.values[j] + "\t";
                                String str = resultSet.values[j];
                                // For configuration tests, a value of "-1.0" is reported as
                                // unknown; any other value is reported as good.
                                if (str.equals("-1.0"))
                                    line += EgConfigInfo.AG_UNKNOWN_STATE;
                                else
                                    line += EgConfigInfo.AG_GOOD_STATE;
                            } // if
                        } // for

                        results.add(line);

                        String ctxSiteName = ((CtxXcXDCFMachTest)tests[i]).ctxSiteName;
                        String sfAppPort = ((CtxXcXDCFMachTest)tests[i]).ctxSitePort;
                        String controllerHostName = ((CtxXcXDCFMachTest)tests[i]).hostNameOfController;
                        // The site row needs a site name and port other than "none" and a
                        // non-empty controller host. Any of these being null throws.
                        if (!ctxSiteName.equalsIgnoreCase("none") &&
                                !sfAppPort.equalsIgnoreCase("none") && (controllerHostName.length() > 0))
                        {
                            // "++" and "++*" infos are passed through unchanged. Any other info
                            // "+x" becomes "+<controller>:x", as in the _DD class.
                            if (array[1].equals("++") ||
                                            array[1].equals("++*"))
                            {
                                line = ctxSiteName + "\t" + sfAppPort + "\t" + array[0] + "\t" +
                                array[1] + "\t" + ctxSiteName + "\t" +
                                tests[i].testDateAndTime;
                            }
                            else
                            {
                                StringBuilder sb = new StringBuilder(ctxSiteName);
                                sb.append("\t").append(sfAppPort).append("\t").append(array[0]).append("\t");
                                line = sb.append("+").append(controllerHostName).append(":").append(array[1].substring(1)).
                                                    append("\t").append(ctxSiteName).append("\t").
                                                    append(tests[i].testDateAndTime).toString();

                            } // if

							for (int j = 0; j < resultSet.values.length; j++)
                            {
		                        line += "\t" + resultSet.values[j] + "\t";
            			        // The no-threshold check here uses the site-level test name,
            			        // independent of the component row's check.
            			        if ((EgMainAgent.noThresholdTests != null) &&
                                            EgMainAgent.noThresholdTests.contains("CtxXcXDSFMachTest"))
		                        {
                					line += EgConfigInfo.AG_GOOD_STATE;
                				}
								else
								{
                					line += resultSet.thresholds[j].state;
								} // if
							} // for

                            sfResults.add(line);
                        } // if
                    } // for
                }
            } // for

            // Report results and site level results (if applicable)
            dbTableName = tableName;
            // entity and dbTableName are shared state. They are set to the component values before
            // the first output and restored after the site output.
            entity = "CtxXcXDCFMachTest";

            String[] resultList = new String[results.size()];
            for (int i = 0; i < resultList.length; ++i)
            {
                resultList[i] = (String)results.get(i);
            } // for
            outputResults(resultList, mgrIp, mgrPortNo);
            if (sfResults.size() > 0)
            {
                dbTableName = sfTableName;
                entity = "CtxXcXDSFMachTest";
                String[] sfResultList = new String[sfResults.size()];
                for (int i = 0; i < sfResultList.length; ++i)
                {
                    sfResultList[i] = (String)sfResults.get(i);
                } // for
                // The site rows are sent with the extra false argument to outputResults.
                outputResults(sfResultList, mgrIp, mgrPortNo, false);
                entity = "CtxXcXDCFMachTest";
            } // if

            // Take some rest before we begin again
            long sleepIntvl;
            if (executionTime < 0)
            {
                long currentTime = System.currentTimeMillis();
                // Default to the measure period
                sleepIntvl = measurePeriod;
                if (!fixedPeriod)
                {
                    sleepIntvl = getNextPeriod(measurePeriod);
                }

                if (agentlessRun || agentless)
                {
                    // For agentless runs, time already spent since the job started is taken out of
                    // the sleep. For example, period 300000 with 40000 elapsed sleeps 260000.
                    sleepIntvl = localJobStartTime + sleepIntvl - currentTime;
                }
            }
            else
            {
                // We have test run times. Wait for this many msecs
                sleepIntvl = executionTime - dateInfo.egetUTCDate();

                // A far-off next execution time still wakes the tester at least once an hour.
                if (sleepIntvl > EgConfigInfo.msecPerHour)
                {
                    // Limit sleep interval to an hour
                    sleepIntvl = EgConfigInfo.msecPerHour;
                } // if
            } // if

            // A negative sleep, meaning the run is overdue, becomes a 1-second pause below rather
            // than no wait at all.
            if (sleepIntvl < 0) sleepIntvl = 0L;
            executionTime = -1;
            errorStr = null;
            ArrayList availableList = new ArrayList();
            ArrayList invalidTestList = new ArrayList();

            // Sleep till next datapoint should be captured
            if (sleepIntvl > 0)
                suspendTesterForPeriod(sleepIntvl);
            else
                // Gather not much data so don't eat all the CPU
                suspendTesterForPeriod(1000L);
            reportedTestCount = 0;

         } // while true
    } // run
} // CtxXcXDCFMachTester
