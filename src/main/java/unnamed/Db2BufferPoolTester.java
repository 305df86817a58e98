/*
 * Runs a group of Db2BufferPoolTest instances in a repeating cycle on its own thread. startTester
 * builds one test per argument string and starts the thread. Each cycle of run refreshes the tests
 * with updateTester and executes the valid ones. It formats each result set as a tab-separated
 * row, sends the rows to the manager address and port, then sleeps until the next period. Ports
 * seen in the arguments are collected in arrPort.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.StringTokenizer;

public class Db2BufferPoolTester extends EgDb2Tester{

    public Db2BufferPoolTester(ThreadGroup tthg, String testDateAndTime, EgMainAgent egmasterAgent, String agentIp, String prtNo, Long measurePeriod){
        super(tthg, testDateAndTime, "Db2BufferPoolTest", egmasterAgent);
        mgrIp = agentIp;
        mgrPortNo = prtNo;
    }

    public void startTester(String[] args, Integer measurePeriod){
        this.measurePeriod = measurePeriod;
        // One test per argument string, in the same order.
        this.tests = new Db2BufferPoolTest[args.length];
        for(int i = 0; i < args.length; i++)
            tests[i] = generateTest(args[i]);

        writeDb2Frequency(this.measurePeriod);

        start();
    }

    public EgTest generateTest(String testParameters){
        StringTokenizer strtok = new StringTokenizer(testParameters, " ");
        int num = strtok.countTokens();
        String tokens[] = new String[num];
        for(int i = 0; i < num; i++)
            tokens[i] = strtok.nextToken();

        // The fourth space-separated token is the port; with fewer than four tokens this throws
        // ArrayIndexOutOfBoundsException. Each port is added only once.
        String port = tokens[3];
        if(arrPort.indexOf(port) == -1)
            arrPort.add(port);

        return new Db2BufferPoolTest(tokens);
    }

    public void run(){
        long suspendPeriod = -1L;
        initializeEgTester();
        int numIter = 1;
        String headerInfo[] = null;
        do{
            ArrayList allResults = new ArrayList();
            tests = updateTester(tests);
            // A null from updateTester ends the thread.
            if(tests == null){
                System.out.println(entity + ": STOPPING TESTER!");
                return;
            }
            for(int i = 0; i < tests.length; i++)
                if(tests[i].isValid){
                    // A failed test is logged, but any results it holds are still reported.
                    if(!tests[i].executeTest())
                        logToErrorFile("ERROR", entity, tests[i].errorMsg);
                    Enumeration keys = tests[i].results.keys();
                    do{
                        if(!keys.hasMoreElements())
                            break;
                        String key = (String)keys.nextElement();
                        EgResultSet temp = (EgResultSet)tests[i].results.get(key);
                        String index[] = getSiteAndInfo(temp.index);
                        // Result sets whose index getSiteAndInfo cannot split are left out.
                        if(index == null)
                            continue;
                        // Row layout: reporting name, port, site, info, host and time, then a
                        // value and threshold state pair for each measure.
                        String result = tests[i].reportingName + "\t" + tests[i].portNo + "\t" + index[0] + "\t" + index[1] + "\t" + tests[i].measurementHost + "\t" + tests[i].testDateAndTime;
                        for(int j = 0; j < temp.values.length; j++)
                            result = result + "\t" + temp.values[j] + "\t" + temp.thresholds[j].state;

                        allResults.add(result);
                        verifyResults(tests[i].reportingName, tests[i].portNo, tests, allResults, result, headerInfo);
                    } while(true);
                }

            String finalResults[] = new String[allResults.size()];
            for(int i = 0; i < finalResults.length; i++)
                finalResults[i] = (String)allResults.get(i);

            outputResults(finalResults, mgrIp, mgrPortNo);
            suspendPeriod = getNextPeriod(measurePeriod);
            writeDb2Frequency(measurePeriod);
            suspendTesterForPeriod(suspendPeriod);
        } while(true);
    }

}
