/*
 * Runs a loop that executes a set of broker-service tests, turns each result row into
 * tab-separated lines and sends them to a manager address and port. startTester builds one test
 * object per space-separated parameter line through generateTest, then starts the thread whose run
 * method holds the loop. Each pass refreshes the test list and runs the tests that are due, either
 * inline or on worker threads kept under a thread limit. It then waits for the workers and outputs
 * two result sets: one under this tester's own entity and, when a site and controller are
 * configured, a second under a site entity with its own table. The loop sleeps until the earliest
 * scheduled test time or the next measure period, and it stops when the refreshed test list is
 * null.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class CtxXcXDBrSvcTester extends EgTester
{
    /**
     * The fixed entity name and the interval go to the superclass, and the manager address and
     * port are kept for every outputResults call in run.
     */
    public CtxXcXDBrSvcTester(ThreadGroup tg, String testRunInternval, EgMainAgent parent, String mgrIp, String mgrPort, Long periodSysManager)
    {
        super(tg, testRunInternval, "CtxXcXDBrSvcTest", parent);
        this.mgrIp = mgrIp;
        this.mgrPortNo = mgrPort;
    }
    public void startTester(String currentTests[], Integer measurePeriod)
    {
        // measurePeriod sets the sleep length when no test reports a next execution time.
        this.measurePeriod = measurePeriod;

        // Builds one test per input line, so an empty array leaves run with nothing to execute; it
        // then only outputs empty results and sleeps.
        tests = new CtxXcXDBrSvcTest[currentTests.length];
        for ( int j = 0; j < currentTests.length; j++)
        {
            tests[j] = generateTest(currentTests[j]);
        }
        // tests and measurePeriod must be assigned before start, because run reads both as soon as
        // the thread begins.
        start();
    }
    /**
     * StringTokenizer treats a run of spaces as one separator and yields no empty tokens, so "a  b
     * c" becomes ["a","b","c"], and that array goes straight to the CtxXcXDBrSvcTest constructor.
     */
    public EgTest generateTest(String test)
    {
        //convert the test line into a structure
        EgTest t = null;

        // Split the string into tokens
        StringTokenizer st = new StringTokenizer(test," ");
        // The count is taken before any nextToken call, so the array size equals the number of
        // tokens read in the loop.
        int noOfTokens = st.countTokens();
        String testParamArr[] = new String[noOfTokens];
        for(int i=0;i<testParamArr.length;i++)
            testParamArr[i] = st.nextToken();
        t = new CtxXcXDBrSvcTest(testParamArr);
        return t;
    }
    public void run()
    {
        String[] tmp  = null;
        String dbTableNameForTest = null;
        String ctxDbTableNameForTest = null;
        long nextSchedRun = -1;
        int maxTestThreads = 0;

        initializeEgTester();

        String[] arr = null;

        EgDbInfo dbInfo = new EgDbInfo("agent");
        // Both table names are looked up once, outside the loop: one for this tester's entity and
        // one for the site entity. Before each output, one of them is copied into dbTableName.
        dbTableNameForTest = EgDbInfo.getTableForTest(entity);
        ctxDbTableNameForTest = EgDbInfo.getTableForTest("CtxXcXDSBrSvcTest");

        boolean isSubThread = true;

        long sTime = System.currentTimeMillis();

        long maxSleepTime = (long)(measurePeriod * 1.5);
        long minSleepTime = (long)(measurePeriod * 0.8);

        // The loop only ends through the return taken when updateTester yields null.
        while(true)
        {
            boolean currCheckForPiggybackingTests = false;
            // The parent's agent mode and thread limit are read again on each pass, so changes to
            // them apply from the next pass on.
            boolean checkForPiggybackingTests = parent.isExternalAgent;
            maxTestThreads = parent.maxTestThreads;
            ArrayList results = new ArrayList();
            long timeGap = 0;

            /*
             *Update test list
             */
            tests = updateTester(tests);
            // A null list from updateTester stops the tester for good.
            if (tests == null)
            {
                System.out.println("STOPPING CtxXcXDBrSvcTester !");
                return;
            }
            // Test parameters & threads
            Vector threads = new Vector();

            // Records when execution began. For threaded runs, the sleep later subtracts the time
            // spent since this point.
            long threadDelay = System.currentTimeMillis();
            boolean foundRemoteTests = false;
            for (int i = 0; i < tests.length; i++)
            {
                if (tests[i].isValid && tests[i].executeNow)
                {
                    // If any test that runs on this pass has a fixed period, getNextPeriod is
                    // skipped when the sleep gap is computed.
                    if (tests[i].fixedTestPeriod)
                        currCheckForPiggybackingTests = true;

                    // Agentless tests take the parent's remote thread limit, remote timeout
                    // (unless the test has its own defaultTimeout above 0) and disc count.
                    // maxTestThreads keeps the remote limit for the rest of this pass, so later
                    // local tests in the same pass also get it.
                    if(tests[i].meAgentless)
                    {
                        foundRemoteTests = true;
                        tests[i].maxThreads = parent.maxRemoteTestThreads;
                        maxTestThreads = parent.maxRemoteTestThreads;
                        if (tests[i].defaultTimeout <= 0)
                            tests[i].timeout = parent.remoteTimeout;
                        tests[i].maxDiscCount = parent.maxDiscCount;
                    }
                    else
                    {
                        tests[i].maxThreads = maxTestThreads;
                        if (tests[i].defaultTimeout <= 0)
                            tests[i].timeout = parent.activityTimeout;
                    }

                    // Threads are used only when there is more than one test, the limit is above
                    // 1, and either a remote test has been seen so far in this pass or the parent
                    // is an external agent. For example, 3 tests, limit 4, no remote test and not
                    // external means each test runs inline.
                    if (tests.length > 1 && maxTestThreads > 1 && (foundRemoteTests || checkForPiggybackingTests) )
                    {
                        // While the pool is full, it polls every 500 ms and drops any thread whose
                        // run time has reached its test's timeout. For example, startTime 10000,
                        // timeout 30000 and now 40000 leads to removal.
                        while (threads.size() >= maxTestThreads )
                        {
                            suspendTesterForPeriod(500);
                            if ( threads.size()> 0 )
                            {
                                for(int ti=0; ti<threads.size(); ti++)
                                {
                                    long currTestTime = System.currentTimeMillis();

                                    EgThread thr;
                                    try
                                    {
                                        // get can throw if the vector shrinks between the size
                                        // check and this call; that index is then skipped.
                                        thr = (EgThread)threads.get(ti);
                                    }
                                    catch(Exception e)
                                    {
                                        continue;
                                    }
                                    if ( thr != null && thr != null)
                                    {
                                        if ( (currTestTime - thr.startTime) >= thr.test.timeout)
                                        {
                                            try
                                            {
                                                synchronized(this)
                                                {
                                                    threads.remove(thr);
                                                    // Steps the index back so the element that moved
                                                    // into the removed slot is still checked.
                                                    ti--;
                                                }
                                            }
                                            catch(Exception ex)
                                            {
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // The worker is given the shared vector. Additions and removals here take
                        // the lock on this tester.
                        EgThread thread = new EgThread(this, tests[i], threads);
                        synchronized (this)
                        {
                            threads.add(thread);
                        }

                        // A 50 ms pause is taken between thread launches.
                        suspendTesterForPeriod(50);
                    }
                    else
                    {
                        // Inline path: the test runs on this thread, and a false return is logged
                        // only when the test set an errorMsg.
                        if (! tests[i].executeTest())
                        {
                            if (tests[i].errorMsg != null)
                                logToErrorFile("ERROR", this.entity, tests[i].errorMsg);
                        }
                    }
                }
            }

            // Wait for the test threads to finish, dropping those that exceed their timeout
            while (threads.size() > 0)
            {
                suspendTesterForPeriod(500);
                if ( threads.size()> 0 )
                {
                    for(int ti=0; ti<threads.size(); ti++)
                    {
                        long currTestTime = System.currentTimeMillis();

                        EgThread thr = null;
                        try
                        {
                            thr = (EgThread)threads.get(ti);
                        }
                        catch(Exception ex)
                        {
                        }

                        if ( thr != null)
                        {
                            // This wait uses the parent's agent-level timeout (remote or
                            // activity), not the per-test timeout used while throttling.
                            long ttimeout = parent.activityTimeout;
                            if ( thr.test.meAgentless)
                                ttimeout = parent.remoteTimeout;

                            if ( thr != null && (currTestTime - thr.startTime) >= ttimeout)
                            {
                                synchronized(this)
                                {
                                    threads.remove(thr);
                                    ti--;
                                }
                            }
                        }
                    }
                }
            }
            // nextScheduleTime becomes the smallest positive nextExecutionTime among valid tests
            // that have results, or stays -1. For example, times 5000, 0 and 3000 give 3000.
            long nextScheduleTime = -1;
            ArrayList ctxSvcXdTestResults = new ArrayList();
            for (int i = 0; i < tests.length; i++)
            {
                EgResultSet rs = null;
                if (tests[i] != null && tests[i].results != null )
                {
                    if (!tests[i].isValid) continue;
                    if (nextScheduleTime < 0)
                    {
                        if (tests[i].nextExecutionTime > 0)
                        {
                            nextScheduleTime = tests[i].nextExecutionTime;
                        }
                    }
                    else
                    {
                        if ((tests[i].nextExecutionTime > 0) &&
                                (nextScheduleTime > tests[i].nextExecutionTime))
                        {
                            nextScheduleTime = tests[i].nextExecutionTime;
                        }
                    }
                    // Only tests that ran on this pass add result lines; the others only take part
                    // in scheduling.
                    if (tests[i].executeNow)
                    {
                        boolean isConfTest = tests[i].isConfigTest;
                        Enumeration keys = tests[i].results.keys();
                        while (keys.hasMoreElements())
                        {
                            tmp  = null;
                            String key = (String)keys.nextElement();
                            rs = (EgResultSet) tests[i].results.get(key);
                            // getSiteAndInfo supplies the two fields placed after the port. A null
                            // return drops that result row.
                            tmp = getSiteAndInfo(rs.index);
                            if ( tmp == null) continue;


                            // Row layout: reporting name, port, the two site fields, measurement
                            // host and timestamp, followed by a value and state pair for each
                            // measure.
                            String buff = tests[i].reportingName + "\t" + tests[i].portNo + "\t"
                                    + tmp[0] + "\t" + tmp[1]
                                    + "\t" + tests[i].measurementHost
                                    + "\t" + tests[i].testDateAndTime;


                            for (int ikj = 0; ikj < rs.values.length; ikj++)
                            {

                                // Normal tests take each state from the threshold, unless this
                                // entity is listed in noThresholdTests, in which case the state is
                                // good. Config tests report unknown for a value whose text is
                                // exactly "-1.0" and good for anything else.
                                if (!isConfTest)
                                {
                                    buff += "\t"+rs.values[ikj] + "\t" ;
                                    if ( EgMainAgent.noThresholdTests != null && EgMainAgent.noThresholdTests.contains("CtxXcXDBrSvcTest") )
                                        buff += EgConfigInfo.AG_GOOD_STATE;
                                    else
                                        buff += rs.thresholds[ikj].state;
                                }
                                else
                                {
                                    buff += "\t"+rs.values[ikj] + "\t" ;
                                    if ( rs.values[ikj].equals("-1.0"))
                                        buff += EgConfigInfo.AG_UNKNOWN_STATE;
                                    else
                                        buff += EgConfigInfo.AG_GOOD_STATE;
                                }

                            }
                            results.add(buff);

                            // The casts rely on every entry being the CtxXcXDBrSvcTest type that
                            // generateTest builds.
                            String siteName = ((CtxXcXDBrSvcTest)(tests[i])).ctxSiteName;
                            String sitePort = ((CtxXcXDBrSvcTest)(tests[i])).ctxSitePort;
                            // The controller host name is static, so all tests share one value.
                            String cAddr = CtxXcXDBrSvcTest.hostNameOfController;

                            // site results are only reported when a site and controller are configured
                            if ( !siteName.equalsIgnoreCase("none") && !sitePort.equalsIgnoreCase("none") && cAddr.length() > 0 )
                            {
                                String line = "";
                                // An info field of "++" or "++*" is kept as it is; any other value
                                // is replaced by "+" plus the controller address, for example
                                // "+ctl1". The fifth column holds the site name in place of the
                                // measurement host.
                                if ( tmp[1].equals("++") || tmp[1].equals("++*") )
                                    line = siteName + "\t" + sitePort + "\t" + tmp[0] + "\t" + tmp[1] + "\t" + siteName + "\t" + tests[i].testDateAndTime;
                                else
                                    line = siteName + "\t" + sitePort + "\t" + tmp[0] + "\t" + "+" + cAddr + "\t" + siteName + "\t" + tests[i].testDateAndTime;


                                for (int ikj = 0; ikj < rs.values.length; ikj++)
                                {
                                    line += "\t"+rs.values[ikj] + "\t" ;
                                    // The no-threshold check here looks up the site entity name,
                                    // not this tester's name.
                                    if ( EgMainAgent.noThresholdTests != null && EgMainAgent.noThresholdTests.contains("CtxXcXDSBrSvcTest") )
                                        line += EgConfigInfo.AG_GOOD_STATE;
                                    else
                                        line += rs.thresholds[ikj].state;
                                }
                                ctxSvcXdTestResults.add(line);
                            }
                        }

                    }
                }
            }

            // dbTableName and entity are switched before each outputResults call so each set of
            // rows carries its own table and entity, and entity is set back after the site output.
            dbTableName = dbTableNameForTest;
            entity = "CtxXcXDBrSvcTest";
            arr = new String[results.size()];
            for (int i = 0; i < arr.length; i++)
                arr[i] = (String)results.get(i);
            // The main results are output on every pass, even when there are none.
            outputResults(arr, mgrIp, mgrPortNo);





            // The site results are sent only when at least one site line was built, and they use
            // the overload that takes a false flag.
            if ( ctxSvcXdTestResults.size() > 0)
            {
                dbTableName = ctxDbTableNameForTest;
                entity = "CtxXcXDSBrSvcTest";
                arr = new String[ctxSvcXdTestResults.size()];
                for (int i = 0; i < arr.length; i++)
                    arr[i] = (String)ctxSvcXdTestResults.get(i);
                outputResults(arr, mgrIp, mgrPortNo, false);
                entity = "CtxXcXDBrSvcTest";
            }
            long timeToSleep = 0;

            // With no scheduled time, the gap is measurePeriod for fixed-period runs and
            // getNextPeriod otherwise. Threaded modes subtract the time spent: a gap of 300000,
            // threadDelay of 1000 and eTime of 61000 give 240000.
            if (nextScheduleTime < 0)
            {
                long eTime = System.currentTimeMillis();
                timeGap = measurePeriod;
                if ( !currCheckForPiggybackingTests)
                    timeGap = getNextPeriod(measurePeriod);
                if (checkForPiggybackingTests || foundRemoteTests)
                    timeToSleep = timeGap + threadDelay - eTime;
                else
                    timeToSleep = timeGap;

            }
            else
            {
                // Sleeps until the earliest scheduled time by the UTC clock, capped at one hour.
                timeToSleep = nextScheduleTime - dateInfo.egetUTCDate();
                if (timeToSleep > EgConfigInfo.msecPerHour)
                {
                    // wake up at least once an hour
                    timeToSleep = EgConfigInfo.msecPerHour;
                }
            }
            // A schedule that is already late gives a negative value, which is clamped to 0, and
            // the zero case then sleeps 1 s so the loop does not spin.
            if (timeToSleep < 0)
                timeToSleep = 0;

            arr = null;
            ctxSvcXdTestResults  = new ArrayList();
            results = new ArrayList();


            if(timeToSleep > 0)
                suspendTesterForPeriod(timeToSleep);
            else
                suspendTesterForPeriod(1000);

            isSubThread = false;

        }
    }

}
