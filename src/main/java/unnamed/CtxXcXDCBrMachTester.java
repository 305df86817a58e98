/*
 * Runs a set of tests on a repeating schedule and sends their results to a manager as
 * tab-separated rows. startTester builds one test per space-separated line and starts the loop in
 * run. Each pass does the following: it refreshes the tests through updateTester, runs each valid,
 * due test either inline or on EgThread workers capped at a thread count, and waits for the
 * workers. It then writes rows to a primary table and, for tests with site, port and host set, to
 * a secondary table. Last, it sleeps until the earliest next execution time or the next period.
 * The loop ends only when updateTester returns null.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class CtxXcXDCBrMachTester extends EgTester {
	
	/**
	 * Keeps the manager address and port that every outputResults call in run sends to.
	 */
	public CtxXcXDCBrMachTester(ThreadGroup threadGroup, String str, EgMainAgent eg, String ip, String port, Long l) {
		super(threadGroup,str,"CtxXcXDCBrMachTest",eg);
		this.mgrIp=ip;
		this.mgrPortNo=port;
	}
	
	/**
	 * Every slot of tests is filled before start() is called, so the loop never sees a partly
	 * built array.
	 */
	public void startTester(String[] tList, Integer period) {
		measurePeriod=period;
		tests=new CtxXcXDCBrMachTest[tList.length];
		for (int i=0; i<tList.length; i++) {
			tests[i]=generateTest(tList[i]);
		}
		start();
	}
	
	/**
	 * StringTokenizer merges runs of spaces and drops empty tokens, so "a  b c" gives three
	 * fields; an empty line gives a zero-length array.
	 */
	public EgTest generateTest(String lineStr) {
		StringTokenizer tokens=new StringTokenizer(lineStr," ");
		int count=tokens.countTokens();
		String [] inputData=new String[count];
		for (int i=0;i<count;i++) {
			inputData[i]=tokens.nextToken();
		}
		return new CtxXcXDCBrMachTest(inputData);
	}
	
	
	public void run() {

		long nextExecTime=-1;
		initializeEgTester();

		boolean firstRun=true;
		String[] results=null;
		@SuppressWarnings("unused")
		boolean testValid;
		EgDbInfo dbInfo=new EgDbInfo("agent");
		String dbTblName=dbInfo.getTableForTest(entity);
		
		String catchTblName=dbInfo.getTableForTest("CtxXcXDSBrMachTest");
		
		long startTime=System.currentTimeMillis();
		long measureInterval=(long)(1.5*measurePeriod);
		long minInterval=(long)(0.8*measurePeriod);
		long diff=0;
		long diff2=0;
		
		while (true) {
			boolean isLongMeasurePeriod=false;
			boolean networkTest=parent.isExternalAgent;
			int threadsCount=parent.maxTestThreads;
			ArrayList primaryOutputData=new ArrayList();
			ArrayList secondaryOutputData=new ArrayList();
			// updateTester may hand back a different array; null is the only way out of the loop.
			tests=updateTester(tests);
			
			if (tests==null) {
				System.out.println("STOPPING CtxXcXDCBrMachTester !");
				return;
			}
			Vector threadList=new Vector();
			long testStartTime=System.currentTimeMillis();
			EgThread eThread;
			boolean threadsRemoved;
			boolean rThreads;
			boolean threadsAdded;
			long tstart;
			long currTime;
			boolean remotePresent=false;
			for (int i=0; i<tests.length; i++) {
				threadsRemoved=false;
				if(!tests[i].isValid) {
					continue;
				}
				// Skip tests that are not due now
				if(!tests[i].executeNow) {
					continue;
				}
				
				// A fixed-period test makes the final sleep use measurePeriod as is, without
				// getNextPeriod.
				if (tests[i].fixedTestPeriod) {
					isLongMeasurePeriod=true;
				}
				// Once an agentless test is seen, threadsCount holds the remote limit and
				// remotePresent stays true for every later test in this pass.
				if (tests[i].meAgentless) {
					remotePresent=true;
					tests[i].maxThreads=parent.maxRemoteTestThreads;
					threadsCount=parent.maxRemoteTestThreads;
					// The parent's timeout is used only when the test has no positive default
					// timeout of its own.
					if (tests[i].defaultTimeout<=0) {
						tests[i].timeout=parent.remoteTimeout;
					}
					tests[i].maxDiscCount=parent.maxDiscCount;
				}
				else {
					tests[i].maxThreads=threadsCount;
					if (tests[i].defaultTimeout<=0) {
						tests[i].timeout=parent.activityTimeout;
					}
				}
				rThreads=false;
				threadsAdded=false;
				// Tests run in parallel only with more than one test, more than one allowed
				// thread, and a remote or network target; otherwise they run inline on this
				// thread.
				if (tests.length > 1 && threadsCount > 1 && (remotePresent || networkTest)) {
					// While the pool is full, this polls every 500 ms and drops threads whose
					// elapsed time reached their test's timeout; a-- keeps the index on the
					// element that shifted into the removed slot.
					while (threadList.size()>=threadsCount) {
						suspendTesterForPeriod(500);
						if (threadList.size()>0) {
							threadsAdded=false;
							for (int a=0; a<threadList.size(); a++) {
								currTime=System.currentTimeMillis();
								eThread=null;
								try {
									eThread=(EgThread)threadList.get(a);
								} catch (Exception e) {
									continue;
								}
								if (eThread!=null && eThread!=null && (currTime-eThread.startTime)>=eThread.test.timeout ) {
									try {
										synchronized(this) {
											threadList.remove(eThread);
											a--;
										}
									} catch (Exception e) {}
								}
							}
						}
					}
					// The worker gets the shared list; additions and removals are made while
					// holding this object's lock.
					eThread=new EgThread(this,tests[i],threadList);
					threadsRemoved=false;
					
					synchronized(this) {
						threadList.add(eThread);
					}
					
					suspendTesterForPeriod(50);
				}
				else {
					testValid=tests[i].executeTest();
					if (!testValid && tests[i].errorMsg!=null) {
						logToErrorFile("ERROR",entity,tests[i].errorMsg);
					}
				}
			}  // for loop
			
			// Wait for the test threads, dropping those that ran past their timeout
			boolean threadsRemoved2;
			// Here the limit is the parent's activity or remote timeout, not test.timeout, so a
			// test's own default timeout does not shorten this wait.
			while (threadList.size()>0) {
				suspendTesterForPeriod(500);
				threadsRemoved2=false;
				if (threadList.size()>0) {
					tstart=0;
					currTime=0;
					for (int a=0; a<threadList.size(); a++) {
						
						currTime=System.currentTimeMillis();
						eThread=null;
						try {
							tstart=0;
							eThread=(EgThread)threadList.get(a);
						} catch (Exception e) {}

						if (eThread==null) {
							continue;
						}
						tstart=parent.activityTimeout;
						if (eThread.test.meAgentless) {
							tstart=parent.remoteTimeout;
						}
						if (eThread!=null && (currTime-eThread.startTime)>=tstart ) {
							synchronized(this) {
								threadList.remove(eThread);
								a--;
							}
						}
					}
				}
			}
			
			long tstart2=-1;
			ArrayList tempList3;
			String tstr;
			String tstr2;
			Enumeration keys2;
			String[] outData;
			String currKey;
			EgResultSet resObj;
			
			// tstart2 ends as the earliest positive nextExecutionTime among valid tests with
			// results, counting tests not due this pass; 5000 then 3000 gives 3000.
			for (int i=0; i<tests.length; i++) {
				if (tests[i]==null || tests[i].results==null || !tests[i].isValid) {
					continue;
				}
				if (tstart2<0) {
					if (tests[i].nextExecutionTime>0) {
						tstart2=tests[i].nextExecutionTime;
					}
				}
				else if (tests[i].nextExecutionTime>0 && tstart2>tests[i].nextExecutionTime) {
					tstart2=tests[i].nextExecutionTime;
				}
				if (!tests[i].executeNow) {
					continue;
				}
				
				boolean configTest=tests[i].isConfigTest;
				keys2=tests[i].results.keys();
				while (keys2.hasMoreElements()) {
					currKey=(String)keys2 .nextElement();
					resObj=(EgResultSet)tests[i].results.get(currKey);
					outData=getSiteAndInfo(resObj.index);
					if (outData==null) {
						continue;
					}
					tstr2=tests[i].reportingName+"\t"+tests[i].portNo+"\t"+outData[0]+"\t"+outData[1]+"\t"+tests[i].measurementHost+"\t"+tests[i].testDateAndTime;
					// Each value appends "\tvalue\tstate" to the row built so far, so two values
					// give "...\tv1\tS1\tv2\tS2". Config tests mark "-1.0" unknown and anything
					// else good; other tests use the threshold state unless this test name is in
					// noThresholdTests.
					for (int a=0; a<resObj.values.length; a++) {
						if (!configTest) {
							tstr="";
							tstr=tstr2+"\t"+resObj.values[a]+"\t";
							if (EgMainAgent.noThresholdTests!=null && EgMainAgent.noThresholdTests.contains("CtxXcXDCBrMachTest")) {
								tstr2=tstr+EgConfigInfo.AG_GOOD_STATE;
							}
							else {
								tstr2=tstr+resObj.thresholds[a].state;
							}
						}
						else {
							tstr="";
							tstr=tstr2+"\t"+resObj.values[a]+"\t";
							if (resObj.values[a].equals("-1.0")) {
								tstr2=tstr+EgConfigInfo.AG_UNKNOWN_STATE;
							}
							else {
								tstr2=tstr+EgConfigInfo.AG_GOOD_STATE;
							}
						}
					}
					
					primaryOutputData.add(tstr2);
					String tstrCatchSite=((CtxXcXDCBrMachTest)tests[i]).ctxSiteName;
					String tstrCatchPort=((CtxXcXDCBrMachTest)tests[i]).ctxSitePort;
					String tstrCatchHost=((CtxXcXDCBrMachTest)tests[i]).hostNameOfController;
					// A secondary row is written only when the test has a site and port other than
					// "none" and a non-empty controller host.
					if (tstrCatchSite.equalsIgnoreCase("none") || tstrCatchPort.equalsIgnoreCase("none") || tstrCatchHost.length()<=0) {
						continue;
					}
					tstr="";
					// "++" and "++*" are copied unchanged; any other value loses its first
					// character and gets "+host:" in front, so host h1 and "+x" give "+h1:x".
					if (outData[1].equals("++") || outData[1].equals("++*")) {
						tstr=tstrCatchSite+"\t"+tstrCatchPort+"\t"+outData[0]+"\t"+outData[1]+"\t"+tstrCatchSite+"\t"+tests[i].testDateAndTime;	
					}
					else {
						tstr=tstrCatchSite+"\t"+tstrCatchPort+"\t"+outData[0]+"\t"+"+"+tstrCatchHost+":"+outData[1].substring(1)+ "\t"+tstrCatchSite+"\t"+tests[i].testDateAndTime;	
					}					
					for (int a=0; a<resObj.values.length; a++) {
						tstr+="\t"+resObj.values[a]+"\t";
						// Secondary rows check noThresholdTests under the secondary test name and
						// have no config-test branch.
						if (EgMainAgent.noThresholdTests!=null && EgMainAgent.noThresholdTests.contains("CtxXcXDSBrMachTest")) {
							tstr=tstr+EgConfigInfo.AG_GOOD_STATE;
						}
						else {
							tstr=tstr+resObj.thresholds[a].state;
						}
					}				
					secondaryOutputData.add(tstr);			
				}  // While for Keys2
			}  // For loop
			
			// entity and dbTableName are switched before each output call, and entity is put back
			// afterwards because logToErrorFile in later passes reads it.
			dbTableName=dbTblName;
			entity="CtxXcXDCBrMachTest";
			String[] outData2=new String[primaryOutputData.size()];
			for (int i=0; i<outData2.length; i++) {
				outData2[i]=(String)primaryOutputData.get(i);
			}
			// Primary rows are sent even when the list is empty; secondary rows go only when
			// present, with the extra false argument.
			outputResults(outData2,mgrIp,mgrPortNo);
			
			if (secondaryOutputData.size()>0) {
				dbTableName=catchTblName;
				entity="CtxXcXDSBrMachTest";
				String[] outData3=new String[secondaryOutputData.size()];
				for (int i=0; i<outData3.length; i++) {
					outData3[i]=(String)secondaryOutputData.get(i);
				}
				outputResults(outData3,mgrIp,mgrPortNo,false);
				entity="CtxXcXDCBrMachTest";
			}
			
			// With no next execution time, local tests sleep the whole period, while network or
			// remote tests subtract the time this pass took: a period of 300000 ms and a 40000 ms
			// pass leave 260000 ms. Otherwise the sleep lasts until tstart2, capped at one hour.
			if (tstart2<0) {
				diff=System.currentTimeMillis();
				diff2=measurePeriod;
				if (!isLongMeasurePeriod) {
					diff2=getNextPeriod(measurePeriod);
				}
				if (!networkTest && !remotePresent) { diff=diff2; }
				else {	diff=diff2+(testStartTime-diff); }
			}
			else {
				diff=tstart2-dateInfo.egetUTCDate();
				if (diff>EgConfigInfo.msecPerHour) { diff=EgConfigInfo.msecPerHour; }
			}
			// A negative wait becomes zero, and a zero wait still sleeps 1000 ms so the loop never
			// spins.
			if (diff<0) { diff=0; }
			tempList3=null;
			primaryOutputData=new ArrayList();
			secondaryOutputData=new ArrayList();
			if (diff>0) {
				suspendTesterForPeriod(diff);
			}
			else {
				suspendTesterForPeriod(1000);
			}
			firstRun=false;
		}  // Main while loop with no condition : runs always
	} // run()
}
