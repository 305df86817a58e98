/*
 * Runs the agent-side measurement loop for CtxXcXDCLoadIdxTest specs: startTester builds one test
 * per spec and starts the thread, and run then repeats a cycle until updateTester returns null.
 * Each cycle executes the due tests, either serially or on EgThread workers bounded by a thread
 * limit, and waits for the workers to finish or time out. It then turns every result set into a
 * tab-separated line. These lines go to the manager under the test's own table, and matching lines
 * rebuilt around the site name, port and controller host go under the CtxXcXDSLoadIdxTest table.
 * Each cycle ends by sleeping until the earliest next execution time or the measure period.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class CtxXcXDCLoadIdxTester extends EgTester {
	
    /**
       Creates a new child tester for the parent main agent.
       @param tg the ThreadGroup for this tester
       @param entityName the configuration entity for the tests this tester will execute
       @param ma the parent main agent
       @param mgr the IP address of the Manager
       @param port the port number on the Manager
       @param sessionName not used
    */
    public CtxXcXDCLoadIdxTester(ThreadGroup tg, String entityName,
			       EgMainAgent ma, String mgr, String port, Long sessionName) {

	super(tg,entityName,"CtxXcXDCLoadIdxTest", ma);
	this.mgrIp = mgr;
	this.mgrPortNo = port;
    }
    
    /**
       Accepts the list of tests specifications to be executed by this tester.
       @param specs the test specifications
       @param period the measure period
    */
    public void startTester (String[] specs, Integer period) {
	measurePeriod = period;
	// The array is filled before start() so run sees every test on its first cycle.
	tests = new CtxXcXDCLoadIdxTest[specs.length];
        for (int i=0; i<specs.length; i++)
	    tests[i] = generateTest(specs[i]);

	start();
    }

    //-------------------------------------------------------------------------------------------
    //Public methods
    //-------------------------------------------------------------------------------------------

    /**
       generateTest - splits the specification on spaces and builds the test from the entries
       @param st Test Specification
       @return EgTest
    */
    public EgTest generateTest(String st) {
	String[] entries;
	// Tokens are split on single spaces only; consecutive spaces yield no empty entries.
	StringTokenizer tok = new StringTokenizer(st," ");
	int numEntries = tok.countTokens();
	entries = new String[numEntries];
	for (int i=0; i<numEntries; i++)
	    entries[i] = tok.nextToken();

	 return new CtxXcXDCLoadIdxTest(entries);


    }

    public void run() {
	ArrayList values;
	ArrayList line;
	String thisLine;
	long nextTestTime = -1;
	String id;
	int isReady = 1;

	initializeEgTester();

	EgDbInfo dbObj =  new EgDbInfo("agent");
	String tableName = dbObj.getTableForTest(entity);
	// The site lines go to a different table, so both table names are resolved once before the
	// loop.
	String ctxDbTableName = dbObj.getTableForTest("CtxXcXDSLoadIdxTest");
  	long timeoutCheck;
  	timeoutCheck = System.currentTimeMillis();

    // set clock skew window here
  	long skewMaxPeriod = (long) (1.5 * measurePeriod);
  	long skewMinPeriod = (long) (0.8 * measurePeriod);
  	
  	while(true) {

  	    boolean fixedTestPeriod = false;
	    boolean externalAgent = EgMainAgent.isExternalAgent;
  	    int mTestThreads = parent.maxTestThreads;

	    ArrayList audLines = new ArrayList();

	    // A null array from updateTester is the signal to end the thread.
	    tests = updateTester(tests);
	    if (tests == null) {
		System.out.println("STOPPING " + "CtxXcXDCLoadIdxTester" + " !");
		return;
	    }

	    //execute all of the tests
	    Vector threadVector = new Vector();
	    Object z = null;
	    long arrivalTime = System.currentTimeMillis();
	    boolean loginRequired = false;

	    for (int x=0; x<tests.length; x++) {
	    	
	    	// Only valid tests that are due run in this cycle; the others keep their previous
	    	// results.
	    	if (tests[x].isValid && tests[x].executeNow ) {

		    if (tests[x].fixedTestPeriod)
			fixedTestPeriod = true;

		    // Agentless tests switch to the remote thread limit and timeout; once one is seen,
		    // loginRequired stays true for the rest of the cycle and makes later tests run in
		    // parallel too.
		    if (tests[x].meAgentless) {
			loginRequired = true;
			tests[x].maxThreads = parent.maxRemoteTestThreads;
			mTestThreads = parent.maxRemoteTestThreads;

			// A positive defaultTimeout wins over the parent's timeout.
			if (tests[x].defaultTimeout <= 0)
			    tests[x].timeout = parent.remoteTimeout;

			tests[x].maxDiscCount = parent.maxDiscCount;
		    }
		    else {
			tests[x].maxThreads = mTestThreads;

			if (tests[x].defaultTimeout <= 0)
			    tests[x].timeout = parent.activityTimeout;
		    }

		    // Parallel execution needs more than one test, a thread limit above one, and either an
		    // agentless test so far or an external agent; otherwise each test runs inline.
		    if (tests.length > 1 && mTestThreads > 1 && (loginRequired || externalAgent)) { // parallel testing

            // Wait till threadvector size less than mTestThreads
            while (threadVector.size() >= mTestThreads) {
            	
                // While the pool is full, every half second any worker older than its own test
                // timeout is dropped from the vector so a hung test cannot block the slot forever.
                suspendTesterForPeriod(500);
                long tempTime;
                EgThread tempThread;

                if (threadVector.size() > 0) {
                    for (int tvIndex = 0; tvIndex < threadVector.size(); tvIndex++) {
                        tempTime = System.currentTimeMillis();
                        tempThread = null;
                        //  based on remote test's timeout,check if any outstanding
                        // threads still active and remove that
                        try {
                            tempThread = (EgThread) threadVector.get(tvIndex);
                        } catch (Exception ex) {
                            continue;
                        }
                        if (tempThread != null && (tempThread != null)) {
                            if (((tempTime - tempThread.startTime) >= tempThread.test.timeout)) {
                                try {
                                    synchronized (CtxXcXDCLoadIdxTester.this) {
                                        threadVector.remove(tempThread);
                                        // Stepping back one keeps the loop from skipping the
                                        // element that moved into the removed slot.
                                        tvIndex--;
                                    }
                                } catch (Exception ex) {}
                            }
                        }
                    }
                }
           

            }

			
			// The shared vector is handed to the worker along with the test.
			z = new EgThread(this, tests[x], threadVector);

                synchronized (CtxXcXDCLoadIdxTester.this) {
                    threadVector.add(z);
                }

			// A short pause spaces out the start of successive workers.
			suspendTesterForPeriod(50);

		    } else { // serial testing

			// A failed run is logged only when the test supplied a message.
			if (!tests[x].executeTest() && tests[x].errorMsg != null)
			    logToErrorFile("ERROR", entity, tests[x].errorMsg);
		    }
		}
	    }

            //  based on remote test's timeout,check if any outstanding
            // threads still active
      while (threadVector.size() > 0) {
            long tempTime;
            EgThread tempThread;
		// Waits for all workers before reading results, dropping any that exceed the activity
		// timeout, or the remote timeout for agentless tests.
		suspendTesterForPeriod(500);
            if (threadVector.size() > 0) {
                for (int tvIndex = 0; tvIndex < threadVector.size(); tvIndex++) {
                    tempTime = System.currentTimeMillis();
                    tempThread = null;

                    try {
                        tempThread = (EgThread) threadVector.get(tvIndex);
                    }
                    catch (Exception ex) {
                    } // May have been removed already
                    if (tempThread != null) {
                        long inTimeOut = parent.activityTimeout;
                        if (tempThread.test.meAgentless) {
                            inTimeOut = parent.remoteTimeout;
                        }
                        if (tempThread != null && ((tempTime - tempThread.startTime) >= (inTimeOut))) {
                            synchronized (CtxXcXDCLoadIdxTester.this) {
                                threadVector.remove(tempThread);
                                tvIndex--;
                            }
                        }
                    }
                }
            }
        }


	    // Collects the smallest positive nextExecutionTime among the valid tests with results, or
	    // stays -1 when none has one.
	    long updateInterval = -1;
	    ArrayList CtxSiteAudList = new ArrayList();

	    for (int x=0; x<tests.length; x++) {
		if (tests[x] != null && tests[x].results != null && tests[x].isValid) {

		    //find update time
		    if (updateInterval < 0) {
			if (tests[x].nextExecutionTime > 0)
			    updateInterval = tests[x].nextExecutionTime;
		    }
		    else {
			if (tests[x].nextExecutionTime > 0)
			    if (updateInterval > tests[x].nextExecutionTime)
				updateInterval = tests[x].nextExecutionTime;
		    }

		    // Only tests that ran this cycle produce lines.
		    if (tests[x].executeNow) {
		    	
		    	boolean isConfigTest = tests[x].isConfigTest;
			Enumeration keys = tests[x].results.keys();

			while (keys.hasMoreElements()) {
			    id = (String)keys.nextElement();
			    EgResultSet orset = (EgResultSet)tests[x].results.get(id);
				
			    // Set thisLine
				String tempIdent[] = getSiteAndInfo(orset.index);
				// Result sets whose index cannot be split into site and info are skipped.
				if (tempIdent == null) continue;
				
			    // Line layout: name, port, site, info, measurement host, time, then a value and a
			    // state for each measure, each pair preceded by a tab.
			    thisLine = tests[x].reportingName + "\t" + tests[x].portNo + "\t" + 
			    			tempIdent[0] + "\t" + tempIdent[1] + "\t" + tests[x].measurementHost + "\t" +tests[x].testDateAndTime;
			    

			    for (int y = 0; y < orset.values.length; y++) {
				    // Normal tests take each threshold state unless the test is listed as having
				    // no thresholds; config tests report unknown for the value "-1.0" and good
				    // otherwise.
				    if (!isConfigTest) {
					thisLine += "\t" + orset.values[y] + "\t"; 
					if (parent.noThresholdTests != null && 
					    parent.noThresholdTests.contains("CtxXcXDCLoadIdxTest"))
					    thisLine += EgConfigInfo.AG_GOOD_STATE;
					else
					    thisLine += orset.thresholds[y].state;
				    }
				    else {
					thisLine+= "\t" + orset.values[y] + "\t" ;
					if (orset.values[y].equals("-1.0"))
					    thisLine += EgConfigInfo.AG_UNKNOWN_STATE;
					else
					    thisLine += EgConfigInfo.AG_GOOD_STATE;
				    }
			    }
			    audLines.add(thisLine);
			    
			    String ctxServerName = ((CtxXcXDCLoadIdxTest)tests[x]).ctxSiteName;
			    String ctxSitePort = ((CtxXcXDCLoadIdxTest)tests[x]).ctxSitePort;
			    
			    CtxXcXDCLoadIdxTest ctxObj = (CtxXcXDCLoadIdxTest)tests[x];
			    String hostNameOfController = ((CtxXcXDCLoadIdxTest)tests[x]).hostNameOfController;
				// A site named or ported "none", or an empty controller host, means no site line
				// for this result.
				if (ctxServerName.equalsIgnoreCase("none") || ctxSitePort.equalsIgnoreCase("none") ||
						hostNameOfController.length() <= 0) continue;
				
				String controllerTargetName = "";
			    // Info values "++" and "++*" are kept unchanged; any other, e.g. "+abc" with host
			    // "ctl", becomes "+ctl:abc".
			    if (tempIdent[1].equals("++") || tempIdent[1].equals("++*")) {
			    	controllerTargetName = ctxServerName + "\t" + ctxSitePort + "\t" + tempIdent[0] + 
							"\t"+tempIdent[1] + "\t" + ctxServerName + "\t" + tests[x].testDateAndTime;
			    }
			    else {
			    	controllerTargetName = ctxServerName + "\t" + ctxSitePort + "\t" + tempIdent[0] + 
					"\t"+"+"+hostNameOfController+":"+tempIdent[1].substring(1) + "\t" + 
					ctxServerName + "\t" + tests[x].testDateAndTime;
			    } 
			    

			 for (int y = 0; y < orset.values.length; y++) {
			      controllerTargetName += "\t"+orset.values[y]+"\t" ;
			      // Site lines check the threshold exemption under the site test's name, not this
			      // test's.
			      if (parent.noThresholdTests != null && 
					    parent.noThresholdTests.contains("CtxXcXDSLoadIdxTest"))
					    controllerTargetName += EgConfigInfo.AG_GOOD_STATE;
				    else
				    	controllerTargetName += orset.thresholds[y].state;
			 }
			 CtxSiteAudList.add(controllerTargetName);
			}
		    }
		}
	    }
	    
	    // dbTableName and entity are set just before each outputResults call because they are
	    // switched for the site lines.
	    dbTableName = tableName;
	    entity = "CtxXcXDCLoadIdxTest";
	    
	    String[] aLines = new String[audLines.size()];
	    for (int pp=0;pp<aLines.length;pp++) aLines[pp] = (String)audLines.get(pp);
	    outputResults(aLines, mgrIp, mgrPortNo);
	    
	    if (CtxSiteAudList.size() > 0) {
	    	//dbtablename for the ctx site session is different so set as per the ctx table name. 
	    	dbTableName = ctxDbTableName;
	    	// The site upload uses the four-argument outputResults with false, unlike the call for
	    	// this test's own lines.
	    	entity = "CtxXcXDSLoadIdxTest";
		    String[] ctxAudLines = new String[CtxSiteAudList.size()];
		    for (int pp=0;pp<ctxAudLines.length;pp++) ctxAudLines[pp] = (String)CtxSiteAudList.get(pp);
		    outputResults(ctxAudLines, mgrIp, mgrPortNo, false);
		    // Restoring entity makes the error log in the next cycle's serial runs use this test's
		    // name.
		    entity = "CtxXcXDCLoadIdxTest";
	    }

	    //update test time
	    long tempNextTime = -1;
	    // Without a scheduled time, the wait is the measure period, passed through getNextPeriod
	    // unless a test requested a fixed period. For parallel or external runs, the time already
	    // spent is subtracted, e.g. a 300000 ms period after a 20000 ms cycle waits 280000 ms.
	    if (updateInterval < 0) {
		tempNextTime = System.currentTimeMillis();
		long testTime = measurePeriod;
		if (!fixedTestPeriod)
		    testTime = getNextPeriod(measurePeriod);

		if (externalAgent || loginRequired) 
		    tempNextTime = testTime + arrivalTime - tempNextTime;
		else
		    tempNextTime = testTime;
	    }
	    else {
		// Otherwise the wait runs to the earliest scheduled time, capped at one hour.
		tempNextTime = updateInterval-dateInfo.egetUTCDate();
		if (tempNextTime > EgConfigInfo.msecPerHour)
		    tempNextTime = EgConfigInfo.msecPerHour;
	    }

	    // A time already past gives 0, which falls through to the one-second sleep below.
	    if (tempNextTime < 0)
		tempNextTime = 0;
	    updateInterval = tempNextTime;

	    values = null;
	    line = null;
	    thisLine = null;

	    audLines = new ArrayList();//for upload
	    ArrayList dData = new ArrayList();//for DD
	    
	    if (updateInterval > 0) 
		suspendTesterForPeriod(updateInterval);
	    else
		suspendTesterForPeriod(1000);

	    threadVector = null;
	    updateInterval = -1;
	    
	    
	}
    }
}
