/*
 * Drives a thread that repeatedly runs a set of Db2SQLActivityTest instances and sends their
 * results to the manager as tab-separated lines. startTester builds one test per input string,
 * writes the frequency and starts the thread. run loops until updateTester returns null.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.StringTokenizer;

public class Db2SQLActivityTester extends EgDb2Tester {
	
	public Db2SQLActivityTester (ThreadGroup threadGroup, String name, EgMainAgent mainAgent, String managerIP, String managerPort, Long frequency) {
		super (threadGroup, name, "Db2SQLActivityTest",mainAgent);
		mgrIp = managerIP;
		mgrPortNo = managerPort;
	}
	public void startTester (String[] inputArgs, Integer frequency) {
		measurePeriod = frequency;
		tests = new Db2SQLActivityTest[inputArgs.length];
		
		for (int i=0; i<inputArgs.length; i++) {
			tests[i]=generateTest (inputArgs[i]);
		}
		writeDb2Frequency (measurePeriod);
		start();
	}
	
	/**
	 * The input is split on spaces, and the fourth token is taken as the port and recorded once in
	 * arrPort. An input with fewer than four tokens throws ArrayIndexOutOfBoundsException. All
	 * tokens are passed to the test's constructor.
	 */
	public EgTest generateTest (String input) {
		StringTokenizer tokenizer = new StringTokenizer(input, " ");
		int numTokens = tokenizer.countTokens();
		
		String[] token = new String[numTokens];
		
		for (int i=0; i<numTokens; i++) {
			token[i] = tokenizer.nextToken();
		}
		String port = token[3];
		if (arrPort.indexOf(port) == -1) {			
			arrPort.add(port);
		}
		return new Db2SQLActivityTest(token);
	}
	
	public void run() {
		int i;
		long threadRunTime = -1;
		int numResults;
		String results;
		long nextMeasurePeriod;
		
		initializeEgTester();
		int entityInfo = 1;
		String[] resultsArray = null;
		
		while (true){
			ArrayList arrResults = new ArrayList();
			tests = updateTester(tests);
			if (tests == null) {
				System.out.println(entity + ": STOPPING TESTER!"); 
				return;
			}
			for (int j=0; j<tests.length; j++) {
				// Invalid tests are skipped. A test whose executeTest returns false has its
				// errorMsg logged, but its results are still reported.
				if (tests[j].isValid) {
					if (!tests[j].executeTest()) {
						logToErrorFile("ERROR", entity, tests[j].errorMsg);
					}
				} else continue;
				Enumeration indexKeys = tests[j].results.keys();
				while (indexKeys.hasMoreElements()) {
					String index = (String) indexKeys.nextElement();
					EgResultSet resultSet = (EgResultSet) tests[j].results.get(index);
					String[] info = getSiteAndInfo(resultSet.index);
					// Result sets whose key cannot be split into site and info are left out of the
					// output.
					if (info == null) {
						continue;
					}
					// Each line holds the reporting name, port, site, info, host and test time,
					// followed by one value and threshold state pair for each column.
					results = tests[j].reportingName + "\t" +  tests[j].portNo + "\t" + info[0] + "\t" + info[1] + "\t" + tests[j].measurementHost + "\t" + tests[j].testDateAndTime;
					
					for (int k=0; k<resultSet.values.length; k++) {
						results += "\t" + resultSet.values[k] + "\t" + resultSet.thresholds[k].state;
					}
					arrResults.add(results);
					verifyResults (tests[j].reportingName, tests[j].portNo, 
							tests, arrResults, results, resultsArray);
				}
			}
			numResults = arrResults.size();
			String[] outputArray = new String[numResults];
			for (i=0; i<outputArray.length; i++) {
				outputArray[i] = (String) arrResults.get(i);
			}
			outputResults (outputArray, mgrIp, mgrPortNo);
			
			// The frequency is written again on every cycle before the thread sleeps until the
			// next period.
			nextMeasurePeriod = getNextPeriod (measurePeriod);
			writeDb2Frequency (measurePeriod);
			suspendTesterForPeriod (nextMeasurePeriod);
		}
		
	}
}
