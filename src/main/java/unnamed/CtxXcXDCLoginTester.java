/*
 * Runs the login test as a long-lived thread that repeats one measurement cycle until updateTester
 * returns null. Each cycle refreshes the test list and runs every valid test that is due, either
 * inline or on its own EgThread under a thread cap. It then builds one tab-separated row per
 * result set. Component rows are uploaded first; when a site name, port and controller host are
 * known, a second set of rows is uploaded under the site-level entity and table. The cycle ends by
 * sleeping until the earliest scheduled test time or the next measure period.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class CtxXcXDCLoginTester extends EgTester {

	/**
	 * The manager address and port stored here are the destination for every outputResults call in
	 * run; checkPeriod is not read.
	 */
	public CtxXcXDCLoginTester(ThreadGroup th, String name, EgMainAgent agent,
			String targetIP, String targetPort, Long checkPeriod) {
		super(th, name, "CtxXcXDCLoginTest", agent);

		this.mgrIp = targetIP;
		this.mgrPortNo = targetPort;
	}
	
	/**
	 * Each info string becomes one test before start is called, so tests and measurePeriod are
	 * already set when run begins on the new thread.
	 */
	public void startTester(String testsInfo[], Integer measurePeriod) {

		this.measurePeriod = measurePeriod;
		
		tests = new CtxXcXDCLoginTest[testsInfo.length];
		for (int i = 0; i < testsInfo.length; i++) {
			tests[i] = generateTest(testsInfo[i]);
		}

		this.start();
	}

	public EgTest generateTest(String testInfo) {

		// Splits on spaces; runs of spaces yield no empty tokens, and an empty string gives a
		// zero-length array to the test constructor.
		StringTokenizer st = new StringTokenizer(testInfo, " ");
		int tokenCount = st.countTokens();
		String toks[] = new String[tokenCount];

		for (int i = 0; i < tokenCount; i++) {
			toks[i] = st.nextToken();
		}

		CtxXcXDCLoginTest cLoginTest = new CtxXcXDCLoginTest(toks);

		return cLoginTest;
	}

	public void run() {

		initializeEgTester();

		String dbTableNameByLevel = null;

		// The new instance is not kept; the two table lookups that follow are static calls.
		new EgDbInfo("agent");

		dbTableNameByLevel = EgDbInfo.getTableForTest(entity);

		String dbTableNameForSiteLevel = EgDbInfo
				.getTableForTest("CtxXcXDSLoginTest");

		long checkPeriodWithPadding = (long) (1.5 * this.measurePeriod);
		long minimumWaitTime = (long) (0.8 * this.measurePeriod);

		while (1 == 1) {

			boolean hasFixedTestPeriods = false;
			
			boolean isExternalAgent = EgMainAgent.isExternalAgent;

			int maxThreadsAllowed = this.parent.maxTestThreads;

			ArrayList<String> resultsList = new ArrayList<String>();

			// get the latest list of active tests
			tests = updateTester(tests);

			// A null list is the only way out of the outer loop, and leaving it ends the thread.
			if (tests == null) {
				System.out.println("STOPPING CtxXcXDCLoginTester !");
				break;
			}

			Vector testThreads = new Vector();

			long startTime = System.currentTimeMillis();
			boolean hasAgentlessTest = false;

			for (int i = 0; i < tests.length; i++) {

				// Tests that are invalid or not due are skipped here but still count toward the
				// next wake-up time further down.
				if (tests[i].isValid && tests[i].executeNow) {

					if (tests[i].fixedTestPeriod)
						hasFixedTestPeriods = true;

					if (tests[i].meAgentless) {

							hasAgentlessTest = true;
							tests[i].maxThreads = this.parent.maxRemoteTestThreads;
							// Overwriting the cycle's cap also applies it to every later test in
							// this cycle, including ones that are not agentless, since those take
							// maxThreadsAllowed in the else branch.
							maxThreadsAllowed = this.parent.maxRemoteTestThreads;
							
							// A positive default timeout is kept; only a non-positive one is
							// replaced, by the parent's remote timeout here or its activity
							// timeout below.
							if (tests[i].defaultTimeout <= 0) {
									tests[i].timeout = this.parent.remoteTimeout;
							}
							tests[i].maxDiscCount = this.parent.maxDiscCount;

					}else{
						tests[i].maxThreads = maxThreadsAllowed;
						if(tests[i].defaultTimeout <= 0) {
							tests[i].timeout = this.parent.activityTimeout;
						}
					}
					// Threads are used only with more than one test, a cap above one, and either
					// an agentless test seen so far or an external agent; otherwise the test runs
					// on this thread, and its error message is logged when executeTest returns
					// false.
					if (tests.length > 1 && maxThreadsAllowed > 1
							&& (hasAgentlessTest || isExternalAgent)) {

						// wait until a running test is finished
						while (testThreads.size() >= maxThreadsAllowed) {
							long currentTime;
							suspendTesterForPeriod(500);
							//$ check for timeouts
							if (testThreads.size() > 0) {
								for (int k = 0; k < testThreads.size(); k++) {
									currentTime = System.currentTimeMillis();
									EgThread thInfo = null;
									// The vector is handed to each EgThread, so its size can
									// change during this loop; a failed get is skipped rather than
									// ending the wait.
									try {
										thInfo = (EgThread) testThreads.get(k);
									}catch (Exception e) {
										continue;
									}
									if (thInfo == null)
										continue;
									if (thInfo != null) {
										if (currentTime - thInfo.startTime >= thInfo.test.timeout) {

											// stop tracking the timed out thread
											synchronized (this) {
												try {
													testThreads.remove(thInfo);
													// Stepping k back stops the element that shifts into
													// the removed slot from being skipped.
													k--;
												} catch (Exception eRem) {
												}
											}
										}
									}
								}
							}
						}

						// Start a dedicated thread for this test
						EgThread testThread = new EgThread(this, tests[i],
								testThreads);
						// Adds and removals all hold the lock on this.
						synchronized (this) {
							testThreads.add(testThread);
						}
						suspendTesterForPeriod(50);
					} else {
						if ((!tests[i].executeTest())
								&& tests[i].errorMsg != null)
							logToErrorFile("ERROR", entity, tests[i].errorMsg);
					}
				}
			}

			// wait until all the threads finish
			while (testThreads.size() > 0) {
				long currentTime;
				suspendTesterForPeriod(500);
				if (testThreads.size() > 0) {
					for (int k = 0; k < testThreads.size(); k++) {
						currentTime = System.currentTimeMillis();
						EgThread thInfo = null;
						try {
							thInfo = (EgThread) testThreads.get(k);
						}catch (Exception e) {
						}
						if (thInfo == null)
							continue;
						if (thInfo != null) {
							long maxAllowedTime = this.parent.activityTimeout;

							if (thInfo.test.meAgentless)
								maxAllowedTime = this.parent.remoteTimeout;
							if (currentTime - thInfo.startTime >= maxAllowedTime) {

								// stop tracking the timed out thread
								synchronized (this) {
									try {
										testThreads.remove(thInfo);
										k--;
									} catch (Exception eRem) {
									}
								}
							}
						}
					}
				}
			}

			ArrayList srDbRows = new ArrayList();

			long nextTestTime = -1;

			String dbRow = null;
			String siteDbRow = null;
			boolean isConfigTest;

			String ctxSiteName;
			String ctxSitePort;

			for (int i = 0; i < tests.length; i++) {
				if (tests[i] == null || tests[i].results == null)
					continue;

				if (!tests[i].isValid)
					continue;

				// Keeps the smallest positive nextExecutionTime among valid tests with results,
				// e.g. 9000 and 7000 give 7000; it stays -1 if none is positive.
				if (nextTestTime < 0) {
					if (tests[i].nextExecutionTime > 0)
						nextTestTime = tests[i].nextExecutionTime;
				} else {
					if (tests[i].nextExecutionTime > 0
							&& nextTestTime > tests[i].nextExecutionTime)
						nextTestTime = tests[i].nextExecutionTime;
				}

				if (tests[i].executeNow == false)
					continue;

				isConfigTest = tests[i].isConfigTest;
				
				Enumeration eKeys = tests[i].results.keys();

				dbRow = null;
				siteDbRow = null;

				String hostKey = null;

				while (eKeys.hasMoreElements()) {
					hostKey = (String) eKeys.nextElement();
					EgResultSet rs = (EgResultSet) tests[i].results.get(hostKey);
					// A null from getSiteAndInfo drops this result set from both the component and
					// the site rows.
					String targetDetails[] = getSiteAndInfo(rs.index);

					if (targetDetails == null) {
						continue;
					}

					// Layout: reporting name, port, the two site fields, measurement host and test
					// time, then for each value a tab, the value, a tab and its state.
					dbRow = tests[i].reportingName + "\t"
							+ tests[i].portNo + "\t";

					dbRow = dbRow + targetDetails[0] + "\t";
					dbRow = dbRow + targetDetails[1] + "\t";
					dbRow = dbRow + tests[i].measurementHost + "\t";
					dbRow = dbRow + tests[i].testDateAndTime;

					for (int j = 0; j < rs.values.length; j++) {

						// Ordinary tests take each value's threshold state, or good when the test
						// is listed in noThresholdTests; configuration tests report unknown for
						// the string "-1.0" and good for anything else.
						if (!isConfigTest) {

							dbRow = dbRow + "\t" + rs.values[j] + "\t";

							if (EgMainAgent.noThresholdTests != null
									&& EgMainAgent.noThresholdTests
											.contains("CtxXcXDCLoginTest")) {
								dbRow += EgConfigInfo.AG_GOOD_STATE;
							} else {
								dbRow = dbRow + rs.thresholds[j].state;
							}
						} else {

							dbRow = dbRow + "\t" + rs.values[j] + "\t";

							if (rs.values[j].equals("-1.0")) {
								dbRow += EgConfigInfo.AG_UNKNOWN_STATE;
							} else {
								dbRow += EgConfigInfo.AG_GOOD_STATE;
							}
						}

					}
					resultsList.add(dbRow);
					ctxSiteName = ((CtxXcXDCLoginTest) tests[i]).ctxSiteName;
					ctxSitePort = ((CtxXcXDCLoginTest) tests[i]).ctxSitePort;
					String hostNameOfController = CtxXcXDCLoginTest.hostNameOfController;

					// A site row needs a site name and port other than "none" in any case, and a
					// non-empty controller host name, which is static and so shared by all tests.
					if (ctxSiteName.equalsIgnoreCase("none")
							|| ctxSitePort.equalsIgnoreCase("none"))
						continue;
					if (hostNameOfController.length() <= 0)
						continue;
					siteDbRow = "";

					// Targets "++" and "++*" are copied unchanged; any other has its first
					// character replaced by "+", the controller host and a colon, e.g. "+web1"
					// with controller "ctl" becomes "+ctl:web1".
					if (targetDetails[1].equals("++")
							|| targetDetails[1]
									.equals("++*")) {
						siteDbRow = ctxSiteName + "\t" + ctxSitePort + "\t";
						siteDbRow = siteDbRow + targetDetails[0] + "\t";
						siteDbRow = siteDbRow + targetDetails[1] + "\t";
						siteDbRow = siteDbRow + ctxSiteName + "\t";
					} else {
						siteDbRow = ctxSiteName + "\t" + ctxSitePort + "\t";
						siteDbRow = siteDbRow + targetDetails[0] + "\t";
						siteDbRow = siteDbRow + "+"
								+ hostNameOfController + ":";
						siteDbRow = siteDbRow
								+ (targetDetails[1].substring(1)) + "\t";
						siteDbRow = siteDbRow + ctxSiteName + "\t";
					}
					siteDbRow = siteDbRow + tests[i].testDateAndTime;
					// Site-level states ignore isConfigTest and follow thresholds unless the
					// site-level test is in noThresholdTests.
					for (int j = 0; j < rs.values.length; j++) {
						siteDbRow = siteDbRow + "\t" + rs.values[j] + "\t";
						if (EgMainAgent.noThresholdTests != null
								&& EgMainAgent.noThresholdTests.contains("CtxXcXDSLoginTest")) {
							siteDbRow += EgConfigInfo.AG_GOOD_STATE;
						} else {
							siteDbRow += rs.thresholds[j].state;
						}
					}

					srDbRows.add(siteDbRow);
				}
			}

			// Insert the test data into the measurement classification based
			// table for this test
			this.dbTableName = dbTableNameByLevel;
			this.entity = "CtxXcXDCLoginTest";

			// Method to upload the results
			String[] consResArray = new String[resultsList.size()];
			for (int i = 0; i < consResArray.length; i++) {
				consResArray[i] = resultsList.get(i);
			}
			outputResults(consResArray, mgrIp, mgrPortNo);

			// Switches to the site table and entity for this upload and restores entity
			// afterwards; dbTableName is set back before the next cycle's component upload.
			if (srDbRows.size() > 0) {
				this.dbTableName = dbTableNameForSiteLevel;
				entity = "CtxXcXDSLoginTest";

				String[] siteConsResArray = new String[srDbRows.size()];
				for (int i = 0; i < siteConsResArray.length; i++) {
					siteConsResArray[i] = (String) srDbRows.get(i);
				}
				outputResults(siteConsResArray, mgrIp, mgrPortNo, false);
				// reset back
				entity = "CtxXcXDCLoginTest";
			}
			
			long waitTime;
			
			// With no scheduled time the wait is measurePeriod, or getNextPeriod's result unless a
			// due test has a fixed period; for external or agentless cycles the time spent since
			// startTime is subtracted, e.g. 300000 after a 40000 ms cycle leaves 260000.
			if (nextTestTime < 0) {

				long testWaitTime = System.currentTimeMillis();

				waitTime = this.measurePeriod;

				if (!hasFixedTestPeriods) {
					waitTime = getNextPeriod(this.measurePeriod);
				}

				// For remote agents ...

				if (isExternalAgent || hasAgentlessTest) {

					waitTime += startTime - testWaitTime;
				}

			} else {
				// With a scheduled time the wait is the gap to it, capped at one hour.
				waitTime = nextTestTime - dateInfo.egetUTCDate();

				if (waitTime > EgConfigInfo.msecPerHour) {
					waitTime = EgConfigInfo.msecPerHour;

				}
			}

			// A negative wait becomes zero, and a zero wait still sleeps one second, so the loop
			// does not spin.
			if (waitTime < 0)
				waitTime = 0;

			if (waitTime > 0) {
				suspendTesterForPeriod(waitTime);
			} else {
				suspendTesterForPeriod(1000);
			}
		}
	}
}
