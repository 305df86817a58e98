/*
 * Drives the transaction tests on a dedicated thread: it builds one test per configuration line
 * and runs every valid test each cycle. The result sets become tab-separated records that go to
 * the manager address from the constructor. Between cycles it sleeps until the next reporting
 * period.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.StringTokenizer;

public class Db2TransactionTester extends EgDb2Tester 
{
  public Db2TransactionTester(ThreadGroup tg, String name, EgMainAgent agent, String mgrIp, String mgrPortNo, Long reportingInt)
  {
    super(tg, name, "Db2TransactionTest", agent);
    this.mgrIp = mgrIp;
    this.mgrPortNo = mgrPortNo;
  }
  
  /**
   * The tests must exist before start(), because run() reads the tests array right away.
   */
  public void startTester(String[] configEntities, Integer reportingInt)
  {
    measurePeriod = reportingInt;
    tests = new Db2TransactionTest[configEntities.length];
    for (int i = 0; i < configEntities.length; i++)
    {
      tests[i] = generateTest(configEntities[i]);
    }
    
    writeDb2Frequency(measurePeriod);
    this.start();
  }

  /**
   * The line is split on spaces and must give at least four tokens; the fourth is the port, added
   * to arrPort only if not yet listed.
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
    return new Db2TransactionTest(configEntity);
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
      // updateTester can swap in a new test array; null means the tester should stop.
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
          // A failed run logs the test's error message, and the results it holds are still sent.
          if (!(tests[j].executeTest()))
            logToErrorFile("ERROR", entity, tests[j].errorMsg);
          Enumeration en = tests[j].results.keys();
          while (en.hasMoreElements())
          {
            String index = (String)en.nextElement();
            EgResultSet resSet = (EgResultSet)tests[j].results.get(index);

            // A result set whose index yields no site and info pair is not reported.
            String[] siteAndInfo = getSiteAndInfo(resSet.index);
            if (siteAndInfo == null)
            {
              continue;
            }
            else
            {
              // Each record holds name, port, site, info, measurement host and test time, followed
              // by a value and threshold state for each measure.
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
      // Work out the time left until the next period, refresh the written frequency, then sleep
      // that long.
      readDuration = getNextPeriod(measurePeriod);
      
      writeDb2Frequency(measurePeriod);
      suspendTesterForPeriod( readDuration );
      i = 0;
    }
  }

}
