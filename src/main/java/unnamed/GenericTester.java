/*
 * Builds a set of test objects for one entity, runs them over and over, and sends their results to
 * a manager as tab-separated lines. startTester first checks that the manager URL can be reached
 * (checkForValidity). It then builds one test per argument string through generateTest, which uses
 * getParameterList to split each string into name/value tokens, and calls start(). run() loops
 * forever: it repeats the manager check once a day, refreshes the tests with updateTester, and
 * runs each due test either inline or on an EgThread worker, interrupting workers that run too
 * long. It then turns the results of reporting tests into lines, adds lines for aggregate loads
 * that went missing (using loadInfosHt and measureTimeHt, which persist across rounds), sends
 * everything with outputResults and sleeps until the next test is due.
 */
package unnamed;

import java.lang.reflect.Constructor;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

public class GenericTester extends EgTester {
            /**
             * Supplies the manager address, port and proxy settings for checkForValidity, and the
             * thread limits and timeouts that run() applies. generateTest also locks on it when it
             * asks for tests to be downloaded again.
             */
            public EgMainAgent parent = null;
    /**
     * Time in ms of the last successful manager check; run() checks again once
     * configInfo.msecPerDay has passed since this value.
     */
    private  long      lastCheckTime =  0;  
    /**
     * Identity passed to EgTesterInfo when generateTest looks up the smart test name.
     */
    private  static  String whoami = "agent";
    /**
     * Overwritten by every generateTest call, so it holds the result of the latest lookup only;
     * when non-empty it names the test class, and the built tests get this tester's entity.
     */
    private  String smartTest = null;
    /**
     * Aggregate-test history that outlives a round: the key is entity, reportingName, portNo,
     * siteinfo[0], measurementHost and value count joined by tabs, and the value is the list of
     * distinct siteinfo[1] strings reported under that key.
     */
    private Hashtable loadInfosHt = new Hashtable();
    /**
     * Same keys as loadInfosHt, mapped to the testDateAndTime of the latest result; it supplies
     * the time on the filler lines made for missing loads.
     */
    private Hashtable measureTimeHt = new Hashtable();

    /**
     * Passes entity to the superclass twice and keeps the manager address and port for
     * outputResults and the parent for the settings read elsewhere.
     */
    public GenericTester( ThreadGroup  TG,
                  String entity,
                  EgMainAgent par,
                  String mgrip,
                  String mgrportno,
                  Long inistatus) {
        super ( TG, entity,  entity, par);
        this.entity = entity;
        this.mgrIp = mgrip;
        this.mgrPortNo = mgrportno;
        this.parent = par;

    }  // end of Constructor

    /**
     * Returns a uniform value in [min, max): nextDouble is in [0, 1), so with min 0.1 and max 1.0
     * the result is 0.9 * r + 0.1.
     */
    public static double getRandom(double min, double max, Random r){
        return ((max - min) * r.nextDouble()) + min;
    }

    /**
     * Builds a random order by repeatedly taking a random element out of a working list; a null or
     * one-element array is returned as it is, and any exception returns the input array.
     */
    private static String[] shuffle(String[] arrVal) {
        if(arrVal == null || arrVal.length == 1){
            return arrVal;
        }
        try{
            ArrayList valList = new ArrayList();
            for(int i=0;i<arrVal.length;i++){
                valList.add(arrVal[i]);
            }
            ArrayList newList = new ArrayList();
            for(int i=0;i<arrVal.length;i++){
               int size = valList.size();
               // rand lies in [0.1, 1.0), so (int)(rand * size) runs from 0 to size - 1; with size
               // 5, rand 0.15 gives index 0 and rand 0.99 gives index 4.
               double rand = getRandom(0.1, 1.0, new Random());
               int no = (int)(rand * size);
               // Keeps the index inside the list if rand * size ever reaches size.
               if(no >= valList.size()){
                   no = no-1;
               }
               String ptr = (String)valList.get(no);
               newList.add(ptr);
               valList.remove(no);
            }
            String[] arrList = new String[newList.size()];
            for(int i=0;i<arrList.length;i++){
                arrList[i] = (String)newList.get(i);
            }
            return arrList;
        }catch(Exception e){
            return arrVal;
        }
    }

    /**
     * Does nothing, and starts nothing, when the manager check fails; otherwise it builds one test
     * per argument string and starts the tester.
     */
    public void startTester(String [] argTestArgsz, Integer measurePeriod ){
        long currentTime;
        if(!checkForValidity()){
           return;
        }
        currentTime = System.currentTimeMillis();
        // Records the time of this check so the daily recheck in run() counts from now.
        lastCheckTime = currentTime;

        this.measurePeriod = measurePeriod;
        // Has one slot per argument; a slot stays null when generateTest could not build that
        // class, and run() skips null slots.
        tests = new EgTest[argTestArgsz.length];
        boolean isConfig = EgInstallInfo.isConfigTest(entity);
        for (int testLoop = 0; testLoop < argTestArgsz.length; testLoop++) {
            tests[testLoop] = generateTest(argTestArgsz[testLoop]);
            if(tests[testLoop] == null){
                continue;
            }
            // smartTest holds the value left by the generateTest call just made, so the entity is
            // overwritten only for tests built from a smart test class.
            if(this.smartTest != null && this.smartTest.length() != 0){
                tests[testLoop].entity = entity;
            }
            tests[testLoop].isConfigTest = isConfig;
        }//for testLoop
        start();
    }

    /**
     * Returns false only when the URL is malformed or when opening, configuring or connecting
     * throws; once connect() succeeds it returns true whatever checkForTimeout reports.
     */
    private  boolean    checkForValidity(){
        boolean isTesterValid = true;
        
        String surl = new StringBuffer ()
                        .append (EgInstallInfo.urlPrefix)
                        .append ("//")
                        .append (parent.mgrIp )
                        .append (":")
                        .append (parent.port)
                        .append ("/final/servlet/com.eg.EgUDServlet")
                        .toString();
        URL url = null;
        try  {
            url = new URL(surl);
        }
        catch( MalformedURLException e){
            logToErrorFile("ERROR", entity, new StringBuffer("unable to connect to url").append(surl).toString());
            isTesterValid =  false;
            return isTesterValid;
        }

        try{
            HttpURLConnection httpConn=null;
            // With a proxy set, proxyPort is trimmed and parsed; a null or unparseable value falls
            // back to port 0.
            if(parent.isProxySet){
               int pport = 0;
               try{
                  if((parent.proxyPort != null)){
                     pport = Integer.parseInt(parent.proxyPort.trim());
                  }
               }
               catch(Exception pe){
                  pport = 0;
               }
               InetSocketAddress isaProxy = new InetSocketAddress(parent.proxyHost, pport);
               Proxy proxy = new Proxy(Proxy.Type.HTTP, isaProxy);
               httpConn = (HttpURLConnection)url.openConnection(proxy);
            }else{
               httpConn = (HttpURLConnection)url.openConnection();
            }
            httpConn.setRequestMethod("GET");
            httpConn.setDoOutput(true);
            httpConn.setDoInput(true);
            httpConn.setRequestProperty("Content-Type","text/html");
            httpConn.connect();
            // ConnectionThread takes over the open connection; checkForTimeout polls its done flag
            // and stops it if no answer arrives in time.
            ConnectionThread ct = new ConnectionThread( httpConn, false, true);
            // waits for the answer; the tester stays valid whatever the response
            checkForTimeout( ct);

        }catch(Exception e){
            e.printStackTrace();
            isTesterValid =false;
        }
        return isTesterValid;
    }


    /**
     * Splits the argument string into tokens, strips surrounding quotes, and creates the class
     * named "unnamed." followed by the smart test name or, when that is empty, the entity, through
     * its String[] constructor.
     */
    public  EgTest generateTest( String  whichTestInstance) {
        EgTest  testz = null;
        ArrayList tokens = getParameterList(whichTestInstance);
        int tokenSize = tokens.size();
        String [] argsz = new String [tokenSize];
        boolean startAccumulation = false;
        int i = 0;
        // Each token keeps its own slot, so argsz has as many entries as tokens; a leading quote
        // is removed when a quoted run opens and a trailing quote when it closes, so ["-msg", "\"a
        // -b\""] becomes ["-msg", "a -b"].
        while(i < tokenSize){
           String token = (String)tokens.get(i);
           if((startAccumulation == false) && (token.startsWith("\"") == true)){
                token = token.substring(1);
                startAccumulation = true;
           }
           if((startAccumulation == true) && (token.endsWith("\"") == true)){
              token = token.substring(0,token.length()-1);
              startAccumulation = false;
           }
           argsz[i] = token;
           i++;
        }
        try {
            Class cls = null;
            smartTest = new EgTesterInfo(whoami).getSmartTest(entity);
            if(smartTest != null && smartTest.length() != 0){
               cls = Class.forName ( "unnamed." + smartTest);
            }else{
               cls = Class.forName ( "unnamed." + entity );
            }
            // "[Ljava.lang.String;" is the JVM class name of String[], so this asks for a
            // constructor that takes one String array.
            Constructor con = cls.getConstructor ( new Class [] { Class.forName ("[Ljava.lang.String;") } )   ;
            testz = (EgTest) con.newInstance( new Object [] {  argsz  });
            return testz;
        } catch ( Exception e) {
            logToErrorFile("ERROR", entity, e.toString());
            synchronized( parent) {
               parent.downloadTest.download( parent.testsToRun);
            }
            return null;
        }
    }


    /**
     * Runs until the daily manager check fails or updateTester returns null; each round runs the
     * due tests, reaps hung workers, reports results and sleeps.
     */
    public void run(){
        initializeEgTester();
        // Holds the live EgThread workers; the same Vector is handed to each EgThread, and
        // additions and timeout removals lock on this tester.
        Vector threads = new Vector();

        long nextTestStartTime,currentTime,timeDiff;
        while( true) {
            // These are reset each round: the earliest scheduled start (-1 while none is known),
            // whether any fixed-period or agentless test ran, and the thread limit, which an
            // agentless test may lower or raise.
            nextTestStartTime = -1l;
            boolean fixedTestPeriod = false;
            boolean agentlessTest = false;
            int localMaxTestThreads = parent.maxTestThreads;

            currentTime = System.currentTimeMillis();
            timeDiff =  currentTime - lastCheckTime;
                 
            // the manager is asked again once a day
            if (timeDiff >= configInfo.msecPerDay ) {
                 // A failed recheck returns from run(), which ends the loop for good.
                 if(!checkForValidity()){
                    return;
                 }
                 lastCheckTime = currentTime;
            }

                    // Collects every output line for this round; it is sent in one outputResults
                    // call near the end of the round.
                    ArrayList arrz = new ArrayList();

                        // updateTester may hand back a different array, so the result replaces
                        // tests before anything is read from it.
                        tests = updateTester(tests);

                        if( tests == null)  { return; }
                            // Start of this round's execution; for external or agentless runs the
                            // time spent after it is taken off the next sleep.
                            long enTime = System.currentTimeMillis();
                            for(int i = 0; i < tests.length;  i++){
                                 // A test is run only when it is valid and due, and is not already
                                 // running, ending or waiting to report its last results.
                                 if ( tests[i] != null && tests[i].isValid && tests[i].executeNow && !tests[i].isRunning && !tests[i].toEnd && !tests[i].isReporting) 
                                 {
                                    if(tests[i].fixedTestPeriod){
                                       fixedTestPeriod = true;
                                    }
                                    // Agentless tests take the remote thread limit, the remote
                                    // timeout (only when they have no default timeout) and the
                                    // parent's maxDiscCount. Because localMaxTestThreads is
                                    // changed here, tests later in the same round also see the
                                    // remote limit.
                                    if(tests[i].meAgentless){
                                       agentlessTest = true;
                                       tests[i].maxThreads = parent.maxRemoteTestThreads;
                                       localMaxTestThreads = parent.maxRemoteTestThreads;
                                       if( tests[i].defaultTimeout <= 0L) {
                                         tests[i].timeout = parent.remoteTimeout;
                                       }
                                       tests[i].maxDiscCount = parent.maxDiscCount;
                                    } else {
                                        tests[i].maxThreads = localMaxTestThreads;
                                        if( tests[i].defaultTimeout <= 0L) {
                                         tests[i].timeout = parent.activityTimeout;
                                        }
                                    }
                                    // Workers are used only when there is more than one test, more
                                    // than one thread is allowed, and the test is agentless or the
                                    // agent is external.
                                    if( tests.length > 1 && localMaxTestThreads > 1 && (agentlessTest || parent.isExternalAgent)) { // if only one subtest we cannot have multiple treads!
                                            // While the pool is full, each worker is checked
                                            // against its deadline, and the loop sleeps 100 ms
                                            // between passes until a slot frees.
                                            while(threads.size()>=localMaxTestThreads) {
                                                if(threads.size()>0){
                                                    for(int j=0; j<threads.size();j++){ // this for loop handles hung threads
                                                        EgThread trd = null ;
                                                        long curTime = System.currentTimeMillis();
                                                        long minTimeout;
                                                        boolean makeReportEntry=false;

                                                        long timeTaken;

                                                        try{
                                                         trd = (EgThread)threads.get(j);
                                                        }catch(Exception e){
                                                         continue;
                                                        }
                                                        if(trd == null){
                                                            threads.remove(j);
                                                            j--;
                                                            continue;
                                                        }
                                                        // The deadline is the larger of 80% of the measure
                                                        // period and twice the timeout: a period of 300000
                                                        // ms with a timeout of 60000 gives max(240000,
                                                        // 120000) = 240000, while a period of 100000 gives
                                                        // max(80000, 120000) = 120000.
                                                        long timeToCQ =  (long)( 0.80 * trd.test.measurePeriod);
                                                        long   lstTimeout = trd.test.timeout;
                                                        minTimeout = lstTimeout*2;
                                                        if( timeToCQ <  minTimeout) {
                                                           timeToCQ = minTimeout;
                                                        }

                                                        timeTaken = curTime - trd.startTime ;

                                                        if( timeTaken >=  timeToCQ ) {
                                                            makeReportEntry = true;
                                                        }

                                                        // A timed-out worker is interrupted and its test
                                                        // marked as reporting and not running, so the
                                                        // collection pass below still reports what the test
                                                        // has; killProcess is asked to end any external
                                                        // process.
                                                        if(makeReportEntry ) {
                                                            try {
                                                                System.err.println("Test for "+entity+" timed out - current "+curTime+" startTime "+startTime+"newmax timeout "+timeToCQ+" timeout "+(trd.test.timeout*2L));
                                                                trd.interrupt();
                                                            }catch(Exception e){}
                                                            trd.test.isRunning = false;
                                                            trd.test.toEnd = false;
                                                            trd.test.isReporting = true;
                                                            trd.test.killProcess(); // if the test is stuck in a streamtokeniser or string tokeniser

                                                            // The next run is pushed back by the larger of 1.2
                                                            // periods and the time since realStartTime, with 5
                                                            // minutes used when both are zero or less; for
                                                            // example, a 300000 ms period gives at least 360000
                                                            // ms.
                                                            long maxTime = (long) (1.2* trd.test.measurePeriod );
                                                            timeDiff =  dateInfo.egetUTCDate(false) - trd.test.realStartTime  ;
                                                            if( maxTime < timeDiff) {
                                                              maxTime = timeDiff;
                                                            }
                                                            if( maxTime <= 0) {
                                                                maxTime = 5*configInfo.msecPerMin ;
                                                            }
                                                            trd.test.nextExecutionTime =   dateInfo.egetUTCDate(false)   + maxTime;
                                                            try {
                                                                synchronized( this){
                                                                    // j is decremented because remove shifts the next
                                                                    // worker into slot j; without it that worker would
                                                                    // be skipped in this pass.
                                                                    threads.remove(trd);
                                                                    j--;
                                                                }
                                                            }catch(Exception e) {
                                                            }
                                                        }
                                                    }
                                                }
                                                if(threads.size()>0&& threads.size()>=localMaxTestThreads) {
                                                    suspendTesterForPeriod(100);
                                                }
                                            } // while most threads

                                            // The worker is handed this tester, the test and the
                                            // shared Vector; the test's next execution time is set
                                            // before the worker is added to the pool.
                                            EgThread threadToAdd = new EgThread(this ,tests[i],threads);
                                            try {
                                                tests[i].setNextExecutionTime(true);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            synchronized (this) {
                                                threads.add( threadToAdd);
                                            }
                                            // Pauses between launches, longer for agentless tests,
                                            // so workers are not all started at once.
                                            if(tests[i].meAgentless){
                                                suspendTesterForPeriod(300);
                                            } else {
                                                suspendTesterForPeriod(100);
                                            }

                                    } else { // single subtest or no concurrency: run it in this thread
                                            // Inline path: runs the test on this thread with its
                                            // flags set around the call; updateSelfTestInfo runs
                                            // only when executeTest returns without throwing, and
                                            // errorMsg is logged whenever the result is false,
                                            // including after an exception.
                                            boolean exeTestRes = false;
                                            try {
                                                tests[i].toEnd = false;
                                                tests[i].isRunning = true;
                                                exeTestRes = tests[i].executeTest();
                                                tests[i].toEnd = false;
                                                tests[i].isRunning = false;
                                                updateSelfTestInfo(tests[i]);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                tests[i].isRunning = false;
                                            }
                                            if (!exeTestRes) {
                                                if (tests[i].errorMsg != null) {
                                                    logToErrorFile("ERROR", entity, tests[i].errorMsg);
                                                }
                                            }
                                        }
                                    }
                            }
                        // then lets clean up all the left over here also
                        if(threads.size()>0) {
                         // A second sweep after the launch loop, so workers that time out are also
                         // reaped in rounds where the pool never filled.
                         for(int k=0; k<threads.size();k++){
                                EgThread trd = null ;
                                long curTime = System.currentTimeMillis();
                                long minTimeout;

                                long timeTaken;

                                try{
                                    trd = (EgThread)threads.get(k);
                                }catch(Exception e){
                                    continue;
                                }
                                if(trd == null){
                                    threads.remove(k);
                                    k--;
                                    continue;
                                }
                                // Same deadline rule as above, except that a test timeout of 0
                                // falls back to twice the parent's remote or activity timeout: an
                                // agentless test with remoteTimeout 30000 gets a 60000 ms minimum.
                                long   lstTimeout = trd.test.timeout;
                                minTimeout = lstTimeout*2;
                                if( minTimeout == 0L){
                                    if(trd.test.meAgentless){
                                        minTimeout = 2*parent.remoteTimeout;
                                    }else{
                                        minTimeout = 2*parent.activityTimeout;
                                    }
                                }

                                long timeToCQ =  (long)( 0.80 * trd.test.measurePeriod);
                                if( timeToCQ <  minTimeout) {
                                   timeToCQ = minTimeout;
                                 }

                                timeTaken = curTime - trd.startTime;
                                if( timeTaken >=  timeToCQ ) {
                                    System.err.println("Test for "+entity+" timed out - current "+curTime+" startTime "+startTime+"maxtimeout "+timeToCQ+" timeout "+(trd.test.timeout*2L));
                                    try { trd.interrupt(); }catch(Exception e){}
                                    trd.test.isRunning = false;
                                    trd.test.toEnd = false;
                                    trd.test.isReporting = true;
                                    trd.test.killProcess(); // if the test is stuck in a streamtokeniser or string tokeniser

                                    long maxTime = (long) (1.2* trd.test.measurePeriod );
                                    timeDiff =  dateInfo.egetUTCDate(false) - trd.test.realStartTime  ;
                                    if( maxTime < timeDiff) {
                                      maxTime = timeDiff;
                                    }
                                    if( maxTime <= 0) {
                                        maxTime = 5*configInfo.msecPerMin ;
                                    }
                                    trd.test.nextExecutionTime =   dateInfo.egetUTCDate(false)  + maxTime;
                                    synchronized( this){
                                        // k is decremented for the same reason as j above: removal
                                        // shifts the next worker into the current slot.
                                        threads.remove(trd);
                                        k--;
                                    }
                                }

                            } // for all potentially timeouts
                        } // if threads.size() > 0
                    // Set once any aggregate test reports a row; it turns on the missing-load pass
                    // after the test loop.
                    boolean meTestAggregate = false;
                    // Loads seen in this round only, with the same key as loadInfosHt; it is
                    // compared with the history to find loads that went missing.
                    Hashtable curLoadHt = new Hashtable();
                    // Only idle, valid tests that have a results table are considered, both for
                    // scheduling and for reporting.
                    for(int i = 0; i < tests.length;  i++) {
                        if ( tests[i] != null  && tests[i].results != null && tests[i].isValid && !tests[i].isRunning) {
                            // Keeps the earliest positive nextExecutionTime among these tests; it
                            // stays -1 when none has one, which makes the sleep below fall back to
                            // the measure period.
                            if( nextTestStartTime < 0) {
                                if(tests[i].nextExecutionTime > 0){
                                   nextTestStartTime = tests[i].nextExecutionTime;
                                }
                            } else {
                                if(tests[i].nextExecutionTime > 0 && nextTestStartTime > tests[i].nextExecutionTime){
                                    nextTestStartTime = tests[i].nextExecutionTime;
                                }
                            }

                            // Only tests flagged as reporting have their results turned into
                            // lines; the flag is cleared at the end of this block.
                            if ( tests[i].isReporting  ) {
                            try {
                                // The continue skips the flag reset below, so such a test stays
                                // reporting and is tried again next round.
                                if( tests[i].measurementHost == null) {
                                    logToErrorFile("ERROR", entity, "Measurement Host is Null!");
                                    continue;
                                }
                             String tempresp = "";
                             ArrayList configResponses = new ArrayList();
                             boolean isConfig = tests[i].isConfigTest;
                             Enumeration resEnum = tests[i].results.keys();
                             // Each line is reportingName, portNo, siteinfo[0], siteinfo[1],
                             // measurementHost and testDateAndTime, followed by one value and
                             // state pair per metric, or by values only for config tests.
                             String start = tests[i].reportingName +"\t" +
                                            tests[i].portNo + "\t";

                             String end = "\t" +
                                          tests[i].measurementHost + "\t"
                                          + tests[i].testDateAndTime;
                             String temp = "+"+ EgTest.resetInfo;
                             ArrayList allKeys = new ArrayList();
                             ArrayList skipKeys = new ArrayList();
                             // Result keys ending with "+" and EgTest.resetInfo are kept apart so
                             // they can be put first.
                             while(resEnum.hasMoreElements()){
                                 String curEtry = (String) resEnum.nextElement();
                                 if(curEtry.endsWith(temp)){
                                    skipKeys.add(curEtry);
                                 }else{
                                    allKeys.add(curEtry);
                                 }
                             }
                             // keys ending with the reset marker are reported first
                             if(skipKeys.size()>0){
                                // The other keys are appended after the reset-marked ones, each
                                // group in the order the Hashtable enumerates it.
                                for(int trn = 0;trn < allKeys.size();trn++ ){
                                    skipKeys.add( (String) allKeys.get(trn) );
                                }
                                allKeys = skipKeys;
                             }

                             int cts = allKeys.size();
                             for(int ctl = 0; ctl < cts; ctl++) {
                                 String curEtry  = (String) allKeys.get(ctl);
                                 EgResultSet tempRs =  (EgResultSet) tests[i].results.get(curEtry);
                                 // A result set for which getSiteAndInfo returns null produces no
                                 // line.
                                 String [] siteinfo = getSiteAndInfo( tempRs.index );
                                 if(siteinfo != null){
                                     try{
                                        // Aggregate tests record the latest time for the key, add
                                        // siteinfo[1] to the lifetime and this-round load lists
                                        // when not yet present, and create a list on first sight.
                                        if(tests[i].isAggregateTest){
                                             meTestAggregate = true;
                                             String tempKey = tests[i].entity + "\t" + tests[i].reportingName + "\t" + tests[i].portNo + "\t" + siteinfo[0] + "\t" +
                                                tests[i].measurementHost + "\t" + tempRs.values.length;

                                             measureTimeHt.put(tempKey,tests[i].testDateAndTime);

                                             if(loadInfosHt.containsKey(tempKey)){
                                                ArrayList loads = (ArrayList)loadInfosHt.get(tempKey);
                                                if(loads != null && !loads.contains(siteinfo[1])){
                                                   loads.add(siteinfo[1]);
                                                }
                                             }else{
                                                ArrayList loads = new ArrayList();
                                                loads.add(siteinfo[1]);
                                                loadInfosHt.put(tempKey,loads);
                                             }
                                             if(curLoadHt.containsKey(tempKey)){
                                                ArrayList loads = (ArrayList)curLoadHt.get(tempKey);
                                                if(loads != null && !loads.contains(siteinfo[1])){
                                                   loads.add(siteinfo[1]);
                                                }
                                             }else{
                                                ArrayList loads = new ArrayList();
                                                loads.add(siteinfo[1]);
                                                curLoadHt.put(tempKey,loads);
                                             }
                                         }
                                     }catch(Exception e){
                                        System.out.println("error block 1");
                                        e.printStackTrace();
                                     }
                                     tempresp = start + siteinfo[0] + "\t"
                                        + siteinfo[1] + end
                                        + "";
                                      boolean isNoChange = true;
                                      int conditionResp = 0;
                                      // Non-config tests report a null value as "-5" and a missing
                                      // threshold as a default Threshold, and always count as
                                      // changed. Config tests report a null value as "-" and count
                                      // as changed only if some value differs from "-".
                                      for ( int rscounter = 0; rscounter < tempRs.values.length; rscounter++ ){
                                               if(isConfig == false){
                                                  if(tempRs.values[rscounter] == null){
                                                   tempRs.values[rscounter] = "-5";
                                                  }
                                                  if(tempRs.thresholds[rscounter] == null){
                                                  tempRs.thresholds[rscounter] = new Threshold("-1","-1",1,1,false);
                                                  }
                                                  tempresp +=   "\t"
                                                      +  tempRs.values[rscounter]
                                                      + "\t"
                                                      +  tempRs.thresholds[rscounter].state
                                                      + "";
                                                  isNoChange = false;
                                               }else{
                                                  if(tempRs.values[rscounter] == null){
                                                         tempRs.values[rscounter] = "-";
                                                  }
                                                  tempresp +=   "\t"
                                                      +  tempRs.values[rscounter]
                                                      + "";
                                                  if(!tempRs.values[rscounter].equals("-")){
                                                     isNoChange = false;
                                                  }
                                               }
                                               // Each value slot is set to the empty string once it
                                               // has been written to the line.
                                               tempRs.values[rscounter]="";
                                      }//end for
                                      // A line is kept only when something changed; config lines
                                      // containing "##R##" are held back and added after this
                                      // test's other lines.
                                      if(isNoChange == false && conditionResp == 0){
                                          if(isConfig && tempresp.indexOf("##R##") != -1){
                                              configResponses.add(tempresp);
                                          }else{
                                             arrz.add(tempresp);
                                          }
                                      }
                                 }
                             }//for all entries in hashtable
                              if(isConfig && configResponses.isEmpty() == false){
                                  arrz.addAll(configResponses);
                              }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Clearing the flag stops the same results from being reported again
                            // next round.
                            tests[i].isReporting = false;
                        }
                    } // for all tests
                    }
                    // loads reported earlier but missing in this round are reported with default values
                    if(meTestAggregate) {
                    try{
                        // putAll copies the map but not the lists it holds, so the removeAll below
                        // also trims the lists stored in loadInfosHt.
                        Hashtable allLoadHt = new Hashtable();
                        allLoadHt.putAll(loadInfosHt);

                        // For each key seen this round, the key is dropped when every load in its
                        // history was reported now; otherwise its list is cut down to the missing
                        // loads, so a history of [a, b, c] with this round's [a, b] leaves [c].
                        // History keys not seen this round keep their whole list.
                        Set keySet = curLoadHt.keySet();
                        Iterator iter = keySet.iterator();
                        while(iter.hasNext()){
                            String key = (String)iter.next();
                            ArrayList newValsNew = (ArrayList)allLoadHt.get(key);
                            ArrayList newValsOld = (ArrayList)curLoadHt.get(key);
                            if(newValsNew != null && newValsOld != null){
                                if(newValsOld.containsAll(newValsNew)){
                                    allLoadHt.remove(key);
                                }else{
                                    newValsNew.removeAll(newValsOld);
                                }
                            }
                        }

                        Set keySet1 = allLoadHt.keySet();
                        Iterator iter1 = keySet1.iterator();
                        while(iter1.hasNext()){
                            String key = (String)iter1.next();
                            ArrayList newVals = (ArrayList)allLoadHt.get(key);
                        if(newVals == null){
                            continue;
                        }
                        // One filler line is sent per missing load, skipping the load "+".
                        for(int i1=0;i1<newVals.size();i1++){
                        String tempKey = key;
                        String loadInfo = (String)newVals.get(i1);
                        if(loadInfo != null && loadInfo.equals("+")){
                            continue;
                        }
                        // The last tab field of the key is the value count; e.g. 3 gives three
                        // "-5.0" value and good-state pairs.
                        int indx1 = Integer.parseInt(tempKey.substring(tempKey.lastIndexOf("\t")+1));
                        String key1 = tempKey.substring(0,tempKey.lastIndexOf("\t"));
                        // The first key field (the entity) is dropped; the next four are copied in
                        // order, then the load, then the time stored in measureTimeHt.
                        StringTokenizer tokens = new StringTokenizer(key1,"\t");
                        String resp  = "";
                        tokens.nextToken();
                        String host  = tokens.nextToken();
                        resp += host + "\t";
                        String port = tokens.nextToken();
                        resp += port + "\t";
                        String status = tokens.nextToken();
                        resp += status + "\t";
                        resp += loadInfo + "\t";
                        String resetInfo = tokens.nextToken();
                        resp += resetInfo + "\t";
                        String measureTime = (String)measureTimeHt.get(tempKey);
                        resp += measureTime;
                        for(int j=0;j<indx1;j++){
                        resp += "\t-5.0\t"+EgConfigInfo.AG_GOOD_STATE;
                        }
                        arrz.add(resp);
                        }
                        // Keys that produced filler lines are removed from both tables, so a
                        // missing load is reported once and the history for that key starts again.
                        loadInfosHt.remove(key);
                        measureTimeHt.remove(key);
                    }
                    allLoadHt.clear();
                    curLoadHt.clear();
                    }catch(Exception e){
                        System.out.println("error block 2");
                        e.printStackTrace();
                    }
                    }
                    // Sends the round's lines; this call happens even when no line was produced.
                    String [] rtn = new String[arrz.size()];
                    arrz.toArray(rtn);
                    outputResults( rtn, mgrIp, mgrPortNo );

                long  nxtPeriod = -1l;      // in ms from now
                // Without a scheduled start the sleep is the measure period (through getNextPeriod
                // unless a fixed-period test ran); for external or agentless runs the round's
                // execution time is subtracted, so a 300000 ms period after a 20000 ms round gives
                // 280000.
                if( nextTestStartTime <  0  ) {
                    long callEndTime = System.currentTimeMillis();
                    long measurePeriodLocal =  measurePeriod;
                    if(fixedTestPeriod == false){
                        measurePeriodLocal = getNextPeriod(measurePeriod);
                    }
                    if( parent.isExternalAgent || agentlessTest) {
                       nxtPeriod = measurePeriodLocal - ( callEndTime - enTime);
                    } else {
                        nxtPeriod = measurePeriodLocal ;
                    }
                } else {
                    // With a scheduled start the sleep lasts until that time, capped at one hour.
                    nxtPeriod =   nextTestStartTime -  dateInfo.egetUTCDate(false)  ; // negative value means its time to collect now
                    if( nxtPeriod > configInfo.msecPerHour ) {
                        nxtPeriod = configInfo.msecPerHour ;
                    }
                }
                // A sleep that comes out negative becomes 0.
                if( nxtPeriod <  0 ) {
                    nxtPeriod = 0 ;
                }
                // Live workers limit the sleep to 2 s so their deadlines are checked often.
                if( threads.size() > 0 && nxtPeriod > 2000l ) { // running threads have to be checked for timeouts
                    nxtPeriod = 2000l;
                }
                // A zero sleep is turned into 1 s, so the loop never spins without pausing.
                if( nxtPeriod > 0) {
                     suspendTesterForPeriod( nxtPeriod);
                } else {
                     suspendTesterForPeriod(1000);
                }
        } // while true
    } // end of run

    /**
     * Builds tests for the argsStore entries from newTestIndex to the end, then calls
     * updateThresholds; it returns early when the array is null or empty or newTestIndex already
     * equals its length.
     */
    public void initNewTests(EgTest [] workingTests){
        if( workingTests == null || workingTests.length == 0 ) {
            return;
        }
        if(newTestIndex == workingTests.length){
           return;
        }
        for(int testLoop = newTestIndex; testLoop < workingTests.length; testLoop++){
            workingTests[testLoop] = generateTest(argsStore[testLoop]);
            if(workingTests[testLoop] != null && this.smartTest != null && this.smartTest.length() != 0){
                workingTests[testLoop].entity = entity;
            }
        }
        updateThresholds(workingTests);
    }//initNewTests

    /**
     * Polls the connection thread's done flag with sleeps of up to 250 ms until
     * getResponseCodeTimeout ms have been spent. It returns true only when the flag is seen set;
     * otherwise the thread is interrupted and stopped and false is returned.
     */
    private boolean checkForTimeout( ConnectionThread ct ) {
        long  checkInMS = EgConfigInfo.getResponseCodeTimeout;
        long totTime = 0;
        long invokeTime;
        long  sleepTime = 250;
        boolean timeoutp =  false;
         do{
            invokeTime = System.currentTimeMillis();
            suspendTesterForPeriod(sleepTime);
            timeoutp  = ct.done ;
            if(timeoutp){
                break;
            }
            // The time actually slept is added up; when less remains than a full sleep, the next
            // sleep is shortened. With a 600 ms limit the sleeps are 250, 250 and 100, and the
            // next check stops the thread.
            long ltime = System.currentTimeMillis() - invokeTime;
            totTime += ltime;
            // A negative measured sleep, such as after the clock goes back, also ends the wait as
            // a timeout.
            if( totTime  < checkInMS && ltime >= 0) {
                long tmpo = sleepTime;
                if(  checkInMS  - totTime < sleepTime ) {
                    tmpo=  checkInMS  - totTime;
                }
                sleepTime = tmpo;
            } else {
                ct.interrupt();
                Thread.currentThread().yield();
                ct.stop();
                return false;
            }
        } while (sleepTime > 0);
        if ( sleepTime <= 0 ) {
            ct.interrupt();
            Thread.currentThread().yield();
            ct.stop();
            return false;
        }
        return true;
    } //checkForTimeout

    private ArrayList getParameterList(String args){
        String tempArgs = args;
        ArrayList tokens = new ArrayList();
        String prevToken = "";
        String space = " ";
        String dashspace = " -";
        // Anything before the first "-" is dropped.
        String firstDash = tempArgs.substring(tempArgs.indexOf("-"));
        int indx = firstDash.indexOf(dashspace);
        while(indx != -1){
            String temp = firstDash.substring(0,indx);
            // A segment with no space is a name without a value, so the next dash segment is
            // joined on as its value: "-a -b x -c y" gives [-a, "-b x", -c, y].
            if(temp.trim().indexOf(" ") == -1){
               String nextUpTo = firstDash.substring(temp.length() + 1);
               if(nextUpTo.indexOf(dashspace) == -1){
                  // the last name and its dash value are read after the loop
                  break;
               }
               String t1 = nextUpTo.substring(0,nextUpTo.indexOf(dashspace));
               temp = temp + " " + t1;
               indx = temp.length();
            }
            // A segment with one quote is extended up to the next quote in the rest of the string,
            // so a quoted value may contain " -": "-msg \"a -b\" -x 1" gives [-msg, "\"a -b\"",
            // -x, 1].
            if(temp.indexOf("\"") != -1 && temp.indexOf("\"") == temp.lastIndexOf("\"")){
               String nextUpTo1 = firstDash.substring(indx);
               String wtquotes = nextUpTo1.substring(0,nextUpTo1.indexOf("\"") + 1);
               String quoted = temp + wtquotes;
               String temp1 = quoted.substring(0,quoted.indexOf(space));
               String temp2 = quoted.substring(quoted.indexOf(space) + 1);
               tokens.add(temp1.trim());
               tokens.add(temp2.trim());
               firstDash = nextUpTo1.substring(nextUpTo1.indexOf("\"") + 1).trim();
                   if(firstDash.length() == 0){
                      indx = -1;
                   }else{
                      indx = firstDash.indexOf(dashspace);
                   }
               continue;
            }
            // A segment starting "- " is a lone dash value; it is appended to the value after the
            // latest name and moved to the end of the list, so "-n 5 - 3 -m x" gives [-n, "5 - 3",
            // -m, x].
            if(temp.startsWith("- ")){
               int lastIndex = tokens.indexOf(prevToken);
               String temp1 = (String)tokens.get(lastIndex + 1);
               temp1 = temp1 + " " + temp;
               tokens.remove(lastIndex + 1);
               tokens.add(temp1);
               firstDash = firstDash.substring(temp.length() + 1);
            }else{
               // A normal segment splits at its first space into name and value; the skip of indx
               // + 1 drops the space before the next dash.
               String temp1 = temp.substring(0,temp.indexOf(" "));
               String temp2 = temp.substring(temp.indexOf(" ") + 1);
               tokens.add(temp1.trim());
               tokens.add(temp2.trim());
               prevToken = temp1.trim();
               firstDash = firstDash.substring(indx + 1);
            }
            indx = firstDash.indexOf(dashspace);
        }
        // The final segment follows the same rules; it needs a space, since a bare trailing name
        // makes substring throw.
        if(firstDash.length() > 0){
            if(firstDash.startsWith("- ")){
               int lastIndex = tokens.indexOf(prevToken);
               String temp1 = (String)tokens.get(lastIndex + 1);
               temp1 = temp1 + " " + firstDash;
               tokens.remove(lastIndex + 1);
               tokens.add(temp1);
            }else{
               String temp1 = firstDash.substring(0,firstDash.indexOf(" "));
               String temp2 = firstDash.substring(firstDash.indexOf(" ") + 1);
               tokens.add(temp1.trim());
               tokens.add(temp2.trim());
            }
        }
        return tokens;
    }

    /**
     * Replaces every non-overlapping match from left to right, restarting the search after each
     * match, so "aaa" with "aa" to "b" gives "ba"; a null argument or an empty pattern returns the
     * input unchanged.
     */
    private String replace(String input, String replace, String replacestr) {
        String original = input;
        if(original == null || replace == null || replace.length() == 0 || replacestr == null){
         return input;
        }

        int found = 0;                      // next location to start search
        int patternLen = replace.length();  // length of pattern
        int replacementLen = replacestr.length(); // length of replacement
        int delta = replacementLen - patternLen;  // diff between pattern and replacement
        if ( delta < 0 ) {
            delta = 0 ;
        }                     // if people use short pattern, then just get short string coming out.
        // Only sets the builder's starting capacity, allowing for 16 growing matches; the builder
        // grows beyond it as needed, and a shorter replacement adds nothing.
        int allocLen = original.length() + 16 * delta; // how big for expansion
        int oldStart = 0;                   // where we will next append to the old string
        StringBuilder newString = new StringBuilder ( allocLen);   // where append the the new string
        while ( (found =  original.indexOf(replace, oldStart )) >= 0 ) {
            newString.append(original,oldStart,found).append (replacestr);
            oldStart = found + patternLen;
        }
        // Copies whatever follows the last match; with no match this copies the whole input.
        newString.append(original, oldStart,original.length());
        return newString.toString();
    }

}
