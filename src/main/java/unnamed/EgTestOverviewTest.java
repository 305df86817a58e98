/*
 * Builds the agent's self-monitoring measures from the shared tables that EgMainAgent keeps per
 * test. computeMeasures walks every test in ht_AgentSelfTestInfo except EgDummyTest and names
 * ending "_cf". For each, it derives nine values from run statistics, sleep totals and tester
 * details, then reports them with addNewMeasure. Along the way it stores each test's detail list
 * and max-time string in ddMeasure and maxTimeddMeasure, which EgTestOverviewTest_DD reads to
 * upload detailed diagnosis. It also resets each test's accumulated sleep total, so every call
 * reports only the time since the previous call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class EgTestOverviewTest extends GenericTest
{
    // agent self test
    Hashtable ddMeasure = new Hashtable();
    /**
     * Maps a test name to the string at index 6 of its self-test entry, while ddMeasure holds the
     * list at index 5; both maps are rebuilt on every computeMeasures call.
     */
    Hashtable maxTimeddMeasure = new Hashtable();

    public String syncString = new String( "syncTest" );

    /**
     * Starts at construction time, so the first call measures sleep against the time since the
     * test was created.
     */
    private long lastTestRunTime = System.currentTimeMillis();

    public EgTestOverviewTest( String testArgs[] )
    {
        super( testArgs );
        // Constructing this test also switches on the agent-wide monitoring flag.
        EgMainAgent.is_eGAgentMonitoringEnabled = true;
        setMeasureCount( measureCount );
    }

    public void freeTest()
    {
        // EgTestOverviewTest_DD treats null maps as having nothing to upload.
        ddMeasure = null;
        maxTimeddMeasure = null;
    }

    public void computeMeasures( Hashtable properties )
    {
        long now = System.currentTimeMillis();
        long timeElapsed = (now - lastTestRunTime);
        lastTestRunTime = now;
        ddMeasure = new Hashtable();
        maxTimeddMeasure = new Hashtable();

        Hashtable localAgentSelfTestInfo = EgMainAgent.ht_AgentSelfTestInfo;
        Hashtable localTesterDetailHash = EgMainAgent.ht_TesterDetailHash;
        Hashtable localTotalSleepTimeHash = EgMainAgent.ht_TotalSleepTimeHash;

        if( localAgentSelfTestInfo != null )
        {
            Enumeration e_allTests = localAgentSelfTestInfo.keys();
            while( e_allTests.hasMoreElements() )
            {
                // -5 marks a value that could not be computed, and it is reported as is.
                double freq = -5;
                double runTime = -5;
                double maxTime = -5;
                double ipc = -5;
                double sleepTime = -5;
                double testOverheadSecs = -5;
                double testerOverheadSecs = -5;
                double testOverheadPercent = -5;
                double threadTotalTimeSecs = -5;

                String testName = (String) e_allTests.nextElement();
                if( testName.equalsIgnoreCase( "EgDummyTest" ) || testName.endsWith( "_cf" ) )
                {
                    continue;
                }
                ArrayList selftestInfo = (ArrayList) localAgentSelfTestInfo.get( testName );
                // Entry layout: 0 is a Double that ipc divides by the frequency, 1 is the Long
                // frequency, 2 is run time, 3 is max time, 4 is total overhead, 5 is a list of
                // detail lines and 6 is the max-time string. Run and max time are divided by 60;
                // overhead is divided by the frequency and then by 60.
                if( selftestInfo != null && selftestInfo.size() >= 6 )
                {
                    try
                    {
                        Double ipcDouble = (Double) selftestInfo.get( 0 );
                        Long freqLong = (Long) selftestInfo.get( 1 );
                        Double runTimeDouble = (Double) selftestInfo.get( 2 );
                        Double maxTimeDouble = (Double) selftestInfo.get( 3 );
                        Double testOverheadSecsDouble = (Double) selftestInfo.get( 4 );
                        runTime = runTimeDouble / 60;
                        maxTime = maxTimeDouble / 60;
                        testOverheadSecs = testOverheadSecsDouble / freqLong.doubleValue();
                        testOverheadSecs = testOverheadSecs / 60;
                        // Example: 3 over a frequency of 4 gives 75 after scaling.
                        ipc = ipcDouble / freqLong.doubleValue();
                        ipc = ipc * 100;

                        ArrayList measureList = (ArrayList) selftestInfo.get( 5 );
                        String maxtimetill = (String) selftestInfo.get( 6 );
                        // The reported freq is the number of detail lines, not the Long at index
                        // 1.
                        freq = measureList.size();
                        maxTimeddMeasure.put( testName, maxtimetill );
                        ddMeasure.put( testName, measureList );
                    }
                    catch( Exception ex )
                    {
                        ex.printStackTrace();
                    }
                }
                // pad to 8 entries
                if( selftestInfo != null && selftestInfo.size() == 7 )
                {
                    selftestInfo.add( "-" );
                }
                /* Calculate sleeptime apporximate here */
                if( localTotalSleepTimeHash != null && localTotalSleepTimeHash.containsKey( testName ) )
                {
                    Long sleepTimeLong = (Long) localTotalSleepTimeHash.get( testName );
                    Long sleptLastTimeLong = (Long) EgMainAgent.ht_SleepStartTimeHash.get( testName );

                    long actualSleepTime = 0;
                    if( sleepTimeLong != null )
                    {
                        actualSleepTime = sleepTimeLong.longValue();
                    }
                    long nowTime = System.currentTimeMillis();
                    // If a sleep is in progress, the time since it began is added and its start is
                    // moved to now, so the next call does not count that part again.
                    if( sleptLastTimeLong != null )
                    {
                        long sleepTime1 = sleptLastTimeLong.longValue();
                        long timeLeftInSleep = 0;
                        if( sleepTime1 > 0 )
                        {
                            timeLeftInSleep = nowTime - sleepTime1;
                        }
                        if( timeLeftInSleep > 0 )
                        {
                            //if the time left is negative, the test run sleepTime is greater than the stretch time
                            actualSleepTime += timeLeftInSleep;
                        }
                        synchronized( syncString )
                        {
                            if( sleepTime1 > 0 )
                            {
                                EgMainAgent.ht_SleepStartTimeHash.put( testName, new Long( nowTime ) );
                            }
                        }
                    }
                    if( timeElapsed > 0 )
                    {
                        double thread_sleeptime = (double) actualSleepTime;
                        double period = timeElapsed;
                        // Example: 15000 ms asleep over 60000 ms elapsed gives 25, reported as 75
                        // after the subtraction below; the cap at 100 keeps the result from going
                        // negative.
                        sleepTime = thread_sleeptime / period;
                        sleepTime = sleepTime * 100;
                        String sleeptimeStr = round( sleepTime, 0 );
                        if( sleeptimeStr != null )
                        {
                            try
                            {
                                sleepTime = Double.parseDouble( sleeptimeStr );
                            }
                            catch( Exception excp )
                            {
                            }
                        }
                        if( sleepTime > 100 )
                        {
                            sleepTime = 100;
                        }
                        sleepTime = 100 - sleepTime; // idle time = 100 - sleep time
                    }
                    /* reset initial value */
                    synchronized( syncString )
                    {
                        // Cleared so that the next call counts only sleep accumulated after this
                        // one.
                        EgMainAgent.ht_TotalSleepTimeHash.put( testName, new Long( 0 ) );
                    }
                }

                if( localTesterDetailHash != null && localTesterDetailHash.containsKey( testName ) )
                {
                    ArrayList details = (ArrayList) localTesterDetailHash.get( testName );
                    // Expects exactly two Doubles: total thread time, then tester overhead.
                    if( details != null && details.size() == 2 )
                    {
                        Double threadTotalTime = (Double) details.get( 0 );
                        if( threadTotalTime != null )
                        {
                            threadTotalTimeSecs = threadTotalTime.doubleValue();
                        }
                        Double tesOverheadSecsDouble = (Double) details.get( 1 );
                        if( tesOverheadSecsDouble != null )
                        {
                            testerOverheadSecs = tesOverheadSecsDouble.doubleValue();
                        }
                    }
                }
                if( threadTotalTimeSecs > 0 && testerOverheadSecs >= 0 )
                {
                    // Example: 2 of overhead against 8 of thread time gives 25 percent.
                    testOverheadPercent = testerOverheadSecs / threadTotalTimeSecs;
                    testOverheadPercent = testOverheadPercent * 100;
                }

                String ipcStr = round( ipc, 0 );
                if( ipcStr != null )
                {
                    try
                    {
                        ipc = Double.parseDouble( ipcStr );
                    }
                    catch( Exception excp )
                    {
                    }
                }
                // Any rounded ipc from 0 to 120 is reported as 100; larger values and the -5
                // marker pass through unchanged.
                if( ipc >= 0 && ipc <= 120 )
                {
                    ipc = 100;
                }
                // The add order below fixes the position of each value in the reported measure.
                ArrayList newArrayList = new ArrayList();
                newArrayList.add( new Double( freq ) );
                newArrayList.add( new Double( runTime ) );
                newArrayList.add( new Double( maxTime ) );
                newArrayList.add( new Double( testOverheadSecs ) );
                newArrayList.add( new Double( ipc ) );
                newArrayList.add( new Double( sleepTime ) );
                newArrayList.add( new Double( threadTotalTimeSecs ) );
                newArrayList.add( new Double( testerOverheadSecs ) );
                newArrayList.add( new Double( testOverheadPercent ) );
                addNewMeasure( testName, newArrayList );
            }
        }

        lastTestRunTime = now;
    }

    public static void main( String[] args )
    {
        EgTestOverviewTest obj = new EgTestOverviewTest( args );
        Hashtable hTable = new Hashtable();
        obj.computeMeasures( hTable );
    }

}
