/*
 * Drives a set of I/O tests. startTester builds one test per space-separated parameter string and
 * starts the tester. Each period, run executes every valid test, turns each result set into a
 * tab-separated line, sends all lines to the manager at mgrIp and mgrPortNo, and sleeps until the
 * next period. The loop ends when updateTester returns null.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.StringTokenizer;

public class Db2IOTester extends EgDb2Tester
{
	public Db2IOTester(ThreadGroup testerGroup,
	                      String tName,
                          EgMainAgent agent,
						  String mgrIp,
						  String mgrPort,
						  Long period)
	{
		super(testerGroup, tName, "Db2IOTest", agent);
		this.mgrIp = mgrIp;
		mgrPortNo = mgrPort;
    }

    // This should be called only once
	public void startTester(String[] testArray, Integer period)
	{
		measurePeriod = period;
		tests = new Db2IOTest[testArray.length];
        for (int i=0; i < testArray.length; i++)
			tests[i] = generateTest(testArray[i]);

		writeDb2Frequency(measurePeriod);
 		start();
	}

	/**
	 * Needs at least four space-separated tokens, since the fourth is read as the port; e.g. a b c
	 * 50000 records port 50000, and each distinct port is added to arrPort only once.
	 */
	public EgTest generateTest(String params)
	{
		StringTokenizer tokenizer = new StringTokenizer(params, " ");
 		int numTokens = tokenizer.countTokens();
		String[] testParams = new String[numTokens];
		for (int i=0; i<numTokens; i++)
			testParams[i] = tokenizer.nextToken();
		String port = testParams[3];
		if (arrPort.indexOf(port) == -1)
			arrPort.add(port);
		return (new Db2IOTest(testParams));
	}

	public void run()
	{
		long lastUpdateTime = -1;

		initializeEgTester();

        int listIndex = 1;
		String[] prevResults = null;

		while (true)
		{
			ArrayList resultsList = new ArrayList();
            tests = updateTester(tests);
            // check if Tester has been stopped
            if (tests == null)
            {
                System.out.println(entity + ": STOPPING TESTER!");
                return;
            }
			for (int i=0; i<tests.length; i++)
			{
                // An invalid test is neither executed nor reported; a test whose executeTest
                // returns false is logged with its errorMsg, but its result sets are still
                // reported.
                if (tests[i].isValid)
                {
					if (!(tests[i].executeTest()))
						logToErrorFile("ERROR", entity, tests[i].errorMsg);
					Enumeration enumeration = tests[i].results.keys();
					while (enumeration.hasMoreElements())
					{
						String key = (String)enumeration.nextElement();
						EgResultSet rs = (EgResultSet)tests[i].results.get(key);
						String[] siteAndInfo = getSiteAndInfo(rs.index);
						// Result sets whose index getSiteAndInfo cannot resolve are left out of
						// the output.
						if (siteAndInfo == null)
							continue;

						// each result line is ReportingName PortNo Site Info
						// MeasurementHost TestDateAndTime
						// followed by a value and state pair per measure
                        String result = tests[i].reportingName + "\t" + tests[i].portNo +
											      "\t" + siteAndInfo[0] +
											      "\t" + siteAndInfo[1] +
											      "\t" + tests[i].measurementHost +
											      "\t" + tests[i].testDateAndTime;
						for (int j=0; j<rs.values.length; j++)
							result = result + "\t" + rs.values[j] + "\t" + rs.thresholds[j].state;
						resultsList.add(result);
                        verifyResults(tests[i].targetHost, tests[i].portNo, tests, resultsList, result, prevResults);
					}
				}
			}
			String[] results = new String[resultsList.size()];

			for (int i=0; i<results.length; i++)
				results[i] = (String)resultsList.get(i);

            outputResults(results, mgrIp, mgrPortNo);
			// The sleep lasts for whatever time getNextPeriod returns for measurePeriod, taken
			// before the frequency is rewritten.
			long finalDelayTime = getNextPeriod(measurePeriod);
            writeDb2Frequency(measurePeriod);
			suspendTesterForPeriod(finalDelayTime);
            int numSkips = 0;
		}
    }
}
