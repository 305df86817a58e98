/*
 * Runs the sort tests on their own thread: one test per configuration line, executed once each
 * cycle. The test results are flattened into tab-separated records and sent to the manager address
 * given at construction. After each cycle it sleeps until the next measurement period.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.StringTokenizer;

public class Db2SortTester extends EgDb2Tester 
{
  public Db2SortTester(ThreadGroup tg, String name, EgMainAgent agent, String mgrIp, String mgrPortNo, Long reportingInt)
  {
    super(tg, name, "Db2SortTest", agent);
    this.mgrIp = mgrIp;
    this.mgrPortNo = mgrPortNo;
  }
  
  /**
   * Builds every test before start() so that run() finds the tests array filled; the frequency is
   * also written once here.
   */
  public void startTester(String[] configEntities, Integer reportingInt)
  {
    measurePeriod = reportingInt;
    tests = new Db2SortTest[configEntities.length];
    for (int i = 0; i < configEntities.length; i++)
    {
      tests[i] = generateTest(configEntities[i]);
    }
    
    writeDb2Frequency(measurePeriod);
    this.start();
  }
  
  /**
   * Splits the line on spaces; it needs at least four tokens, since the fourth is taken as the
   * port and recorded once in arrPort.
   */
  public EgTest generateTest(String config)
  {
    StringTokenizer configTokens = new StringTokenizer(config, " ");
    int entityFieldCount = configTokens.countTokens();

    String[] configEntity = new String[entityFieldCount];
    for (int i = 0; i < entityFieldCount; i++)
      configEntity[i] = configTokens.nextToken();
    String port = configEntity[3];
    if (arrPort.indexOf(port) == -1)
      arrPort.add(port);
    return new Db2SortTest(configEntity);
  }

  public void run()
  {
    long readDuration;
    
    String[] results = null;
    
    initializeEgTester();

    int i = 1;
    while (true)
    {
      ArrayList resList = new ArrayList();
      // updateTester may replace the test array; a null return ends the thread.
      tests = updateTester(tests);
      if (tests == null)
      {
          System.out.println(entity + ": STOPPING TESTER!");
          return;
      }
      for (int j = 0; j < tests.length; j++)
      {
        if ((tests[j].isValid))
        {
          // A false result only logs the test's error message; its result sets are still reported
          // below.
          if (!(tests[j].executeTest()))
            logToErrorFile("ERROR", entity, tests[j].errorMsg);
          Enumeration en = tests[j].results.keys();
          while (en.hasMoreElements())
          {
            String index = (String)en.nextElement();
            EgResultSet resSet = (EgResultSet)tests[j].results.get(index);

            // Result sets whose index does not split into site and info parts are left out of the
            // output.
            String[] siteAndInfo = getSiteAndInfo(resSet.index);
            if (siteAndInfo == null)
            {
              continue;
            }
            else
            {
              // Record layout: name, port, site, info, measurement host, test time, then one value
              // and threshold state pair per measure.
              String record = tests[j].reportingName + "\t" + tests[j].portNo + "\t" + siteAndInfo[0] + "\t" + siteAndInfo[1] + "\t" + tests[j].measurementHost + "\t" + tests[j].testDateAndTime;
              for (int k = 0; k < resSet.values.length; k++)
                record += "\t" + resSet.values[k] + "\t" + resSet.thresholds[k].state;
              resList.add(record);
              verifyResults(tests[j].reportingName, tests[j].portNo, tests, resList, record, results);
            }
  
          }
        }
      }
      String[] outRecords = new String[resList.size()];
      for (int j = 0; j < outRecords.length; j++)
      {
        outRecords[j] = (String)resList.get(j);
      }
  
      outputResults(outRecords, mgrIp, mgrPortNo);
      // Sleep for the time left until the next period, after refreshing the written frequency.
      readDuration = getNextPeriod(measurePeriod);
      writeDb2Frequency(measurePeriod);
      suspendTesterForPeriod( readDuration );
      i = 0;
    }
  }

}
