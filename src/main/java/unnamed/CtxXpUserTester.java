/*
 * Runs a set of CtxXpUserTest checks on its own thread in a repeating cycle and reports two kinds
 * of rows to the manager. startTester parses each test line and starts the thread. Each cycle in
 * run refreshes the tests through updateTester and runs the due ones, either inline or on EgThread
 * workers limited by a thread cap, then waits for the workers. It then builds tab-separated rows
 * for the tester's own table and, for tests with a farm name and port, rows for the
 * CtxFarmUserTest table. The entity and dbTableName fields are switched before each outputResults
 * call, and the loop ends only when updateTester returns null.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class CtxXpUserTester extends EgTester {

   /**
    * The tester type passed to the parent is always "CtxXpUserTest"; ip and portNo are kept for
    * the outputResults calls in run.
    */
   public CtxXpUserTester(ThreadGroup threadGroup, String entity, EgMainAgent parent, String ip, String portNo, Long fixedTestPeriod){
      super(threadGroup, entity, "CtxXpUserTest", parent);
      mgrIp = ip;
      mgrPortNo = portNo;
   }
   
   /**
    * Must be called once after construction: startupTime becomes measurePeriod, every line becomes
    * a CtxXpUserTest, and start() then begins run on a new thread, which reads both.
    */
   public void startTester(String[] tests, Integer startupTime) {
       measurePeriod = startupTime.intValue();
       this.tests = new CtxXpUserTest[tests.length];
       for (int i = 0; i < tests.length; i++) {
           this.tests[i] = generateTest(tests[i]);
       }
       start();
   }
   
   
   @Override
   public EgTest generateTest(String testLine) {
		// Splitting on spaces merges runs of spaces, so "host 80  x" yields three tokens, not
		// four.
		StringTokenizer st = new StringTokenizer(testLine, " ");

		int count = st.countTokens();
		String[] lines = new String[count];

		for (int i=0; i< count; i++) {
		     lines[i] = st.nextToken();
		}
		
		return new CtxXpUserTest(lines);
	}
	
	@Override
	public void run(){
                initializeEgTester();
		int stats = 1;
		Long fTestPeriod = null;
		EgResultSet weaver = null;
		new EgDbInfo("agent");
		String dbTable = EgDbInfo.getTableForTest(entity);
		String farmDbTable = EgDbInfo.getTableForTest("CtxFarmUserTest");
		long startTime = System.currentTimeMillis();

		long max = (long) (1.5 *measurePeriod);
		long min  = (long)(.8 *measurePeriod);
		while(true){

			boolean gtest = false;
			// Read from parent on every cycle, so changed agent limits apply from the next cycle.
			boolean exec = parent.isExternalAgent;
			int subproc = parent.maxTestThreads;
		
			ArrayList outputOfTest = new ArrayList();
			boolean config = false;
			// updateTester may hand back a different array; null is the only exit from the loop.
			tests = updateTester(tests);
			if (tests == null) {
				System.out.println("STOPPING CtxXpUserTester !");
				break;
			}
			Vector threads = new Vector();
			long t1 = System.currentTimeMillis();
			
			boolean local = false;

			for(int i=0; i<tests.length; i++){
				EgThread eachThread = null;
				if(tests[i].isValid && tests[i].executeNow){
					// One fixed-period test in the cycle is enough to keep the later sleep at
					// measurePeriod instead of getNextPeriod.
					if(tests[i].fixedTestPeriod) {
					    config = true;							    
					}

					// Agentless tests take the remote limits, and subproc stays at the remote cap
					// for the remaining tests of this cycle; a defaultTimeout above zero is never
					// overridden.
					if(tests[i].meAgentless) {
						local = true;
						tests[i].maxThreads = parent.maxRemoteTestThreads;
					    subproc = parent.maxRemoteTestThreads;
						if(tests[i].defaultTimeout<=0) {
                                                    tests[i].timeout = parent.remoteTimeout;
						}
						tests[i].maxDiscCount = parent.maxDiscCount;
					}
					else {
						tests[i].maxThreads = subproc;
						if(tests[i].defaultTimeout<=0) {

						    tests[i].timeout = parent.activityTimeout;
						}
					}
					// Threading needs more than one test, a cap above one, and either an external
					// agent or an agentless test seen earlier in this cycle; once local is set it
					// stays set for later tests.
					if((tests.length>1) && (subproc>1) && (local || exec)){
						// Blocks while the cap is reached, polling every 500 ms and dropping
						// entries whose run time has reached their test's timeout, e.g. started at
						// 10,000 with a 30,000 timeout, dropped once now is 40,000 or more; j--
						// keeps the next entry from being skipped after a removal.
						while(threads.size()>=subproc){
						    suspendTesterForPeriod(500);
							if(threads.size()>0){
								for(int j=0; j<threads.size(); j++){
									long now = System.currentTimeMillis();
									eachThread = null;
									try{
										eachThread = (EgThread)threads.get(j);

									}catch(Exception exp){
										eachThread = null;
									}
									if(eachThread!=null){
										try{
										  synchronized(this){
											if(eachThread!=null && (now - eachThread.startTime) >= eachThread.test.timeout){
											    threads.remove(eachThread);
												j--;
											}
										  }
										}catch(Exception exp){}
									}
								}
							}
						}
						// The worker receives the shared vector; adds and removes on it are made
						// under this object's lock, and the 50 ms pause spaces out launches.
						eachThread = new EgThread(this, tests[i], threads);
						synchronized (this) {
						    threads.add(eachThread);
						}
						suspendTesterForPeriod(50);
					}
					else{
						boolean valid = true;
						// Inline path: the test runs on this thread, and a failure is logged only
						// when it left an errorMsg.
						valid = tests[i].executeTest();

						if(!valid){
							String meme = tests[i].errorMsg;

							if(meme!=null){
								logToErrorFile("ERROR", entity, meme);
							}
						}
					}

				}

			}
			// Waits for all workers before reporting; here the limit is the parent's remoteTimeout
			// for agentless tests and activityTimeout otherwise, not the per-test timeout used
			// while throttling.
			while(threads.size()>0){	
				suspendTesterForPeriod(500);
				if(threads.size()>0){
					for(int j=0; j<threads.size(); j++){
						long now = System.currentTimeMillis();
						EgThread eachThread = null;
						try{
							eachThread = (EgThread)threads.get(j);

						}catch(Exception exp){
							eachThread = null;
						}
						if(eachThread!=null){
							long timeout = parent.activityTimeout;
							if(eachThread.test.meAgentless) timeout = parent.remoteTimeout;
							if(eachThread!=null && (now - eachThread.startTime) >= timeout){
							    synchronized(this) {
									threads.remove(eachThread);
									j--;
							    }
							}
						}
					}
				}
			}

			// processNow ends as the smallest positive nextExecutionTime among valid tests with
			// results, e.g. 5000, 0 and 3000 give 3000, since zero is ignored.
			Long processNow = null;
			
			ArrayList farmTestsOutput = new ArrayList();
			
			for(int i=0; i<tests.length; i++){
			    if (tests[i] == null) 
				continue;
			    if (tests[i].results != null && tests[i].isValid) {
			        if (processNow == null) {
			            if (tests[i].nextExecutionTime > 0) {
							processNow = new Long(tests[i].nextExecutionTime);
						}	
					}
					else {
					    if (tests[i].nextExecutionTime > 0 && processNow.longValue() > tests[i].nextExecutionTime) 
					        processNow = new Long(tests[i].nextExecutionTime);
					}
			    }
				else {
				   continue;
				}
				if(tests[i].executeNow){
					// For config tests the state follows the value alone, "-1.0" being unknown and
					// anything else good; otherwise the threshold state is used unless this test
					// is listed in noThresholdTests.
					boolean allDaTests = tests[i].isConfigTest;
					Enumeration goo = tests[i].results.keys();
					while(goo.hasMoreElements()){
						String jonah = (String)goo.nextElement();
						EgResultSet result = (EgResultSet)tests[i].results.get(jonah);
						// Element 0 fills the site column and element 1 the info column; a null
						// lookup skips this result.
						String [] flinstone = getSiteAndInfo(result.index);
						if(flinstone==null) continue;					
						
						// host+port+site+info+measurement host+test date
						String xpbase = tests[i].reportingName + "\t"+
											tests[i].portNo  + "\t"+
											flinstone[0] + "\t" +
											flinstone[1] + "\t"+
											tests[i].measurementHost + "\t"+
											tests[i].testDateAndTime ;
						
						//add the results to ArrayList
						for(int j=0; j<result.values.length; j++){
						  // Each measure appends a tab, the value, a tab and a state, so two
						  // values turn the six base columns into ten.
						  if(!allDaTests){
							    xpbase += "\t"+result.values[j]+"\t"; 
								if((parent.noThresholdTests != null) && parent.noThresholdTests.contains("CtxXpUserTest")) {
								    xpbase += EgConfigInfo.AG_GOOD_STATE;
								} else {
								    xpbase +=result.thresholds[j].state;							    
								}							
							}
							else{
							    xpbase += "\t"+result.values[j]+"\t"; 
								
								if(result.values[j].equals("-1.0")) {
								    xpbase += EgConfigInfo.AG_UNKNOWN_STATE; 
								} else {
								    xpbase += EgConfigInfo.AG_GOOD_STATE;								    
								}
							}
						}
						outputOfTest.add(xpbase);    
						
						//row for the CtxFarmUserTest output
						String farmShard = "";

						String FarmName = ((CtxXpUserTest) tests[i]).ctxFarmName; 
						String FarmPort = ((CtxXpUserTest) tests[i]).ctxFarmPort; 
						
						// A farm row is built only when neither the farm name nor the port is
						// "none", compared without case.
						if(!FarmName.equalsIgnoreCase("none") && !FarmPort.equalsIgnoreCase("none")){
							// Except for the "++" and "++*" info values, the info column becomes
							// info:reportingName, e.g. "x:hostA"; in both forms the farm name also
							// fills the measurement host column.
							if(!flinstone[1].equals("++") && !flinstone[1].equals("++*")){
								farmShard = FarmName + "\t"+
											FarmPort  + "\t"+
											flinstone[0] + "\t" +
											flinstone[1] + ":" +
									        tests[i].reportingName + "\t"+
											FarmName + "\t"+
											tests[i].testDateAndTime ;
							}
							else{
								farmShard = FarmName + "\t"+
											FarmPort  + "\t"+
											flinstone[0] + "\t" +
											flinstone[1] + "\t"+
											FarmName + "\t"+
											tests[i].testDateAndTime ;
								
							}
							
							for(int j=0; j<result.values.length; j++){

								farmShard += "\t"+result.values[j]+"\t";
								// Farm rows ignore isConfigTest and check noThresholdTests for
								// CtxFarmUserTest instead.
								if((parent.noThresholdTests != null) && parent.noThresholdTests.contains("CtxFarmUserTest")) {
								    farmShard += EgConfigInfo.AG_GOOD_STATE;
								} else {
								    farmShard +=result.thresholds[j].state;							
								}
							}
							
							farmTestsOutput.add(farmShard);
						}
																		
					}
	     		}

			}
			
			// outputResults reads entity and dbTableName from fields, so both are set before each
			// call; entity is restored after the farm output so the next cycle reports under the
			// tester's own name.
			dbTableName = dbTable;
			entity = "CtxXpUserTest";
			String lollapalooza[] = new String[outputOfTest.size()];
			for(int j=0; j<lollapalooza.length; j++){
				lollapalooza[j] = (String)outputOfTest.get(j);
			}
			// Called even when no rows were built.
			outputResults(lollapalooza, mgrIp, mgrPortNo);
			

			
			if(farmTestsOutput.size()>0){
			    dbTableName = farmDbTable;
			    entity = "CtxFarmUserTest";
			    String farmTemp[] = new String[farmTestsOutput.size()];
			    for(int k=0;k<farmTemp.length; k++){
				farmTemp[k] = (String)farmTestsOutput.get(k);
			    }
			    
			    outputResults(farmTemp, mgrIp, mgrPortNo, false);
			    entity = "CtxXpUserTest";
			}

                        
			long period = 0l;
			// Without a due time the wait is measurePeriod, or getNextPeriod of it when no
			// fixed-period test ran; threaded cycles subtract their own duration, e.g. 300,000
			// minus 40,000 spent gives 260,000.
			if(processNow==null){
				long diff = System.currentTimeMillis();
				period = measurePeriod;
				if(!config){
					period = getNextPeriod(measurePeriod);
				}
				if(exec || local){
					period = period + t1 - diff;
				}

			}
			else{
				// With a due time the wait runs until it, capped at msecPerHour.
				long sysTime = dateInfo.egetUTCDate();
				period = processNow.longValue() - sysTime;
				if(period > EgConfigInfo.msecPerHour) period = EgConfigInfo.msecPerHour;
			}

			// A negative wait becomes zero, and a zero wait still sleeps 1000 ms so the loop does
			// not spin.
			if(period < 0) period = 0;
			processNow = null;

			weaver = null;
			Vector tempS = new Vector();
			Vector tempO = new Vector();
			if(period > 0){
			  suspendTesterForPeriod(period);
			}
			else {
			  suspendTesterForPeriod(1000);
			}
			
		}

	}




}
