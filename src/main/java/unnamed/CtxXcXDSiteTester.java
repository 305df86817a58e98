/*
 * Runs the periodic collection cycle for CtxXcXDSiteTest instances and sends their results to the
 * manager at mgrIp and mgrPortNo. startTester parses each space-separated spec into a test and
 * starts the thread, so it must be called once before run does any work. Each cycle refreshes the
 * test array through updateTester and runs the due tests, either inline or on EgThread workers
 * capped at a thread limit. It then waits for the workers to finish or time out and formats each
 * result set into tab-separated rows. Two batches go out, one per test row and one per controller
 * site row, with the entity and dbTableName fields switched between sends. It then sleeps until
 * the next cycle.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class CtxXcXDSiteTester extends EgTester
{
    //Constructor
    public CtxXcXDSiteTester(ThreadGroup parentThreadGroup, String name, EgMainAgent pA , String mgrIpAddr, String mgrPort, Long timeOutinPeriod)
    {
      super(parentThreadGroup,name, "CtxXcXDSiteTest", pA) ;
      mgrIp = mgrIpAddr ;
      mgrPortNo = mgrPort;
    }
    
    /**
     * Sets measurePeriod and fills the test array before start(), because run reads both as soon
     * as the thread begins.
     */
    public void startTester(String[] tests, Integer timeOutInPeriod)
    {
      measurePeriod = timeOutInPeriod ;
      this.tests = new CtxXcXDSiteTest[tests.length] ;
      
      for(int i=0;i<this.tests.length;i++)
      {
        this.tests[i] = generateTest(tests[i]) ;
      }
      
      //Start the thread
      start() ;
    }
    
    //Generate the test class
    public EgTest generateTest(String testStr)
    {
       // StringTokenizer merges runs of spaces, so "a  b c" gives three tokens and never an empty
       // one; an empty spec gives a zero-length argument array.
       StringTokenizer npTokens = new StringTokenizer(testStr, " ") ;
      String[] tokens = new String[npTokens.countTokens()] ;
      for(int i=0;i<tokens.length;i++)
      {
        tokens[i] = npTokens.nextToken() ;
      }
      
      return new CtxXcXDSiteTest(tokens) ;
    }

    //The run method to run the tests
    public void run()
    {
      long testingPeriod = -1;

      // Done once on the tester thread before the loop, ahead of the table lookups that use
      // entity.
      initializeEgTester() ;

      long minTesterPeriod, endTime=-1;

      EgDbInfo egDB = new EgDbInfo("agent");
      // Per-test rows go to dbTable, while the controller site rows built later go to the table
      // looked up for "CtxXcXDSSiteTest".
      String dbTable = egDB.getTableForTest(entity);
      String ctxSiteDbTable = egDB.getTableForTest("CtxXcXDSSiteTest");

      //Start Loop
      testingPeriod = System.currentTimeMillis();
      long maxInactivePeriod = (long) (1.5 * measurePeriod) ;
      long minTesterSleepDuration = (long)(0.8 * measurePeriod);

      while(true)
      {

        // testersMaxThreads is re-read from the agent at the start of each cycle, because a
        // meAgentless test lowers or raises it for the rest of the cycle.
        EgMainAgent pA = parent ;
        boolean externAgent = EgMainAgent.isExternalAgent;
        int testersMaxThreads = parent.maxTestThreads;
        ArrayList tempResults = new ArrayList();
        ArrayList tempCTXResults = new ArrayList();

        // updateTester may return a different array; null means the tester must stop, so the loop
        // breaks and the thread ends.
        tests = updateTester(tests);

        if(tests == null)
        {
          System.out.println("STOPPING CtxXcXDSiteTester !");
          break ;
        }
           
        Vector threads = new Vector();
        EgThread egThread = null;

        //Loop through all tests
        long cycleStartTime = System.currentTimeMillis() ;
        // Both flags collect across all tests run in this cycle and later decide how the sleep
        // period is computed.
        boolean fixedTestPeriod=false;
        boolean meAgentlessTest=false;

        for(int i=0;i<tests.length;i++)
        {
          // Tests that are invalid or not due in this cycle are skipped, but they are still looked
          // at later for their next execution time.
          if(!tests[i].isValid || !tests[i].executeNow )
                  {
                    continue;
                  }

            if(tests[i].fixedTestPeriod)
            {
              fixedTestPeriod = true;
            }

            // The first meAgentless test sets meAgentlessTest, which stays true for every later
            // test in the cycle, so those tests also take the threaded path and use the remote
            // thread cap.
            if(tests[i].meAgentless)
            {
              meAgentlessTest=true;
              tests[i].maxThreads=pA.maxRemoteTestThreads;
              testersMaxThreads=pA.maxRemoteTestThreads;
              // A test keeps its own timeout when defaultTimeout is positive; only otherwise does
              // it take the agent's remote or activity timeout.
              if(tests[i].defaultTimeout <=0)
                tests[i].timeout=pA.remoteTimeout;
              tests[i].maxDiscCount = pA.maxDiscCount ;
            }
            else
            {
              tests[i].maxThreads=testersMaxThreads;
              if(tests[i].defaultTimeout <=0)
                tests[i].timeout=pA.activityTimeout;
          }

                  //Execute test
            if(tests.length >1 && testersMaxThreads>1 && (meAgentlessTest || externAgent))
                  {
                    //If max num of threads reached
              //Wait and then go thru the activity hash to look for stale threads
                    while(threads.size()>=testersMaxThreads)
                    {
                      //Sleep for 500 ms
              suspendTesterForPeriod(500);

                      // Reached when the worker vector is at the cap: the code sleeps 500 ms, then
                      // drops any worker whose run time has reached its own test's timeout, and
                      // repeats until there is room.
                      EgThread thread = null;

              // The vector is shared with the workers, which receive it when created, so it may
              // have emptied during the sleep.
              if(threads.size() <= 0)
              {
                break ;
              }

              for(int j=0 ; j<threads.size() ; j++)
              {
                long now = System.currentTimeMillis();
                thread = null;

                try
                {
                  // The vector can shrink between the size check and get, so an out-of-range read
                  // is swallowed and the index is skipped.
                  thread = (EgThread)threads.get(j);
                }
                catch(Exception ex)
                {
                  continue ;
                }

                if(thread==null || thread == null)
                {
                  continue ;
                }

                // For example, with a test timeout of 30000 ms, a worker started 31000 ms ago is
                // removed; the removal only affects the vector, and nothing here interrupts the
                // worker.
                if(now - thread.startTime >= thread.test.timeout)
                {
                  try
                  {
                    synchronized(this)
                    {
                                            threads.remove(thread);
                      // Stepping back keeps the scan aligned: removing index 2 shifts the next
                      // worker into index 2, and without j-- it would be skipped.
                      j--;
                    }
                  }
                  catch(Exception e)
                  {}
                }
              }
            }

            egThread = null ;
            // The worker gets this tester, the test and the shared vector; it is added under the
            // same lock on this that guards the removals.
            egThread = new EgThread(this, tests[i], threads) ;

            synchronized(this)
            {
              threads.add(egThread) ;
            }

            //Sleep 50 ms
                    suspendTesterForPeriod(50);
                  }
            else
              {
                // The inline path runs the test on this thread; a failed run is logged only when
                // the test set an errorMsg.
                if(!tests[i].executeTest())
                {
                  if(tests[i].errorMsg != null)
                  {
                    logToErrorFile("ERROR", entity, tests[i].errorMsg) ;
                  }
                }
          }
            
        }//for(int i=0;i<tests.length; ++i)

        //Wait for the threads to finish or time out
        while(threads.size()>0)
        {
          // After dispatch, the vector is polled every 500 ms until it is empty. Here the limit is
          // the agent-wide activityTimeout, or remoteTimeout for meAgentless tests, not the
          // per-test timeout.
          EgThread thread = null;

          //Sleep for 500 ms
          suspendTesterForPeriod(500);

          if(threads.size() <= 0)
          {
            break ;
          }
           
          for(int j=0 ; j<threads.size() ; j++)
          {
            long now = System.currentTimeMillis();
            thread = null;

            try
            {
              thread = (EgThread)threads.get(j);
            }
            catch(Exception ex)
            {
                        continue ;
            }

            if(thread==null)
            {
              continue ;
            }


            // For example, with activityTimeout 60000, a worker started 61000 ms ago is dropped
            // and one started 59000 ms ago is kept.
            long TimeOut = pA.activityTimeout;
            if(thread.test.meAgentless)
            {
              TimeOut=pA.remoteTimeout;
            }

            if(thread==null ||now - thread.startTime < TimeOut)
            {
                        continue;
                    }

            synchronized(this)
            {
                          threads.remove(thread);
              j--;
                        }
          }
        }

        // Ends as the smallest positive nextExecutionTime among valid tests with results,
        // including tests not run this cycle, or -1 if none has one.
        long nearestNextTestExecutionTime = -1;

        //Once all threads are done. Output them
        for(int i=0;i<tests.length; ++i)
        {
          if(tests[i] == null || tests[i].results == null || !tests[i].isValid)
          {
            continue ;
          }
           
          //Make sure to retrieve the nearest next test execution value
          if(nearestNextTestExecutionTime < 0)
          {
            if(tests[i].nextExecutionTime > 0)
            {
              nearestNextTestExecutionTime = tests[i].nextExecutionTime ;
            }
          }
          else
          {
            if(tests[i].nextExecutionTime > 0 && nearestNextTestExecutionTime > tests[i].nextExecutionTime)
            {
              nearestNextTestExecutionTime = tests[i].nextExecutionTime ;
            }
          }
           
          if(!tests[i].executeNow)
          {
            continue ;
          }

          // Config tests ignore thresholds: a value of "-1.0" is reported with the unknown state
          // and any other value with the good state.
          boolean noOutput = tests[i].isConfigTest ;

              Enumeration keys = tests[i].results.keys();

              while(keys.hasMoreElements())
              {
                        String key = (String)keys.nextElement();
                EgResultSet resultSet = (EgResultSet)tests[i].results.get(key);

            // A null from getSiteAndInfo skips the result set entirely, so neither its test row
            // nor its site row is produced.
            String[] siteDetails = getSiteAndInfo(resultSet.index);
            if ( siteDetails == null )
                continue;

            // Row layout: reportingName, port, site, info, measurement host and time, then a value
            // and state pair per measure, such as "\t5.0\t" followed by the state.
            String resultStr = tests[i].reportingName+"\t"+tests[i].portNo + "\t" +siteDetails[0] +"\t"+siteDetails[1]+"\t"+ tests[i].measurementHost +"\t"+ tests[i].testDateAndTime;

                  //Compose and output results
                  for(int j=0; j<resultSet.values.length ; j++)
                  {
              if ( noOutput == false )
            {
                resultStr += "\t" + resultSet.values[j] + "\t" ;
                // When the test name is in noThresholdTests, every measure gets the good state
                // regardless of its threshold.
                if ( EgMainAgent.noThresholdTests != null && EgMainAgent.noThresholdTests.contains("CtxXcXDSiteTest") )
                    resultStr += EgConfigInfo.AG_GOOD_STATE;
                else
                {

                  resultStr += resultSet.thresholds[j].state;
                }
            }
            else
            {
                resultStr += "\t" +resultSet.values[j]+"\t";
                if( resultSet.values[j].equals("-1.0"))
                    resultStr += EgConfigInfo.AG_UNKNOWN_STATE;
                else
                    resultStr += EgConfigInfo.AG_GOOD_STATE;

            }
              }

              // The test row is stored before the site checks below, so it is sent even when no
              // site row can be built.
              tempResults.add(resultStr);
                    
              String ctxSiteName = ((CtxXcXDSiteTest) (tests[i])).ctxSiteName;
              String ctxPort = ((CtxXcXDSiteTest) (tests[i])).ctxSitePort;
              String reportedCtxName = CtxXcXDSiteTest.hostNameOfController;
                    
              // A site row needs a site name and port other than "none" and a non-empty controller
              // host name, which is shared by all CtxXcXDSiteTest instances.
              if( ctxSiteName.equalsIgnoreCase("none") || ctxPort.equalsIgnoreCase("none") || reportedCtxName.length() <= 0)
                 continue;
              
              String ctxResultStr = "";
       
              // An info of "++" or "++*" is copied as it is. Otherwise the controller name
              // replaces the first character: info "+zoneA" with controller "ctl1" gives
              // "+ctl1:zoneA".
              if ( siteDetails[1].equals("++") || siteDetails[1].equals("++*") )
            {
                  //Status is reported as it is
                  ctxResultStr = ctxSiteName+"\t"+ctxPort+"\t"+siteDetails[0]+"\t"+siteDetails[1]+"\t"+ctxSiteName+"\t"+tests[i].testDateAndTime;
            }
            else
            {
              //Controller host name is put in front of the status, after a "+"
                ctxResultStr = ctxSiteName+"\t"+ctxPort+"\t"+siteDetails[0]+"\t"+"+"+reportedCtxName+":"+siteDetails[1].substring(1)+"\t"+ctxSiteName+"\t"+ tests[i].testDateAndTime;
            }
            // Site rows always take their states from thresholds unless "CtxXcXDSSiteTest" is in
            // noThresholdTests; the config-test rule above does not apply to them.
            for (int k =0 ; k < resultSet.values.length ; k++)
            {
              ctxResultStr += "\t" + resultSet.values[k] + "\t" ;
              if ( EgMainAgent.noThresholdTests != null && EgMainAgent.noThresholdTests.contains("CtxXcXDSSiteTest") )
                      ctxResultStr += EgConfigInfo.AG_GOOD_STATE;
                    else
                            ctxResultStr += resultSet.thresholds[k].state;
            }

            tempCTXResults.add(ctxResultStr);

              }
            }

        // dbTableName and entity are tester fields set before each outputResults call; the test
        // batch is sent even when it has no rows.
        dbTableName = dbTable;
        String entity1 = "CtxXcXDSiteTest";

                entity = entity1;
                String[] sendArray = new String[tempResults.size()];
                for (int i=0; i< sendArray.length ;i++)
                    sendArray[i] = (String)tempResults.get(i);
                outputResults(sendArray, mgrIp,mgrPortNo);
            
             if ( tempCTXResults.size() > 0)
                {
                  //send the site results
                    dbTableName = ctxSiteDbTable;
                    String rsEntity = "CtxXcXDSSiteTest";

                    entity = rsEntity;
                    String[] sendArray1 = new String[tempCTXResults.size()];
                    for (int i=0; i< sendArray1.length ;i++)
                        sendArray1[i] = (String)tempCTXResults.get(i);

                    outputResults(sendArray1, mgrIp, mgrPortNo, false);
                    entity = "CtxXcXDSiteTest";
                }

        //Get the sleep period till the next run
        if(nearestNextTestExecutionTime < 0)
        {
          // With no scheduled next time, the base is measurePeriod, which getNextPeriod adjusts
          // unless a fixed-period test ran. External agents or meAgentless cycles subtract the
          // cycle's own time: a period of 300000 and a cycle of 40000 leave 260000.
          endTime = System.currentTimeMillis() ;
           
          //Get time period for next test to run
          minTesterPeriod = measurePeriod;
      
          if(!fixedTestPeriod)
          {
            minTesterPeriod = getNextPeriod(measurePeriod);
          }

          if(externAgent || meAgentlessTest)
          minTesterPeriod = minTesterPeriod +cycleStartTime-endTime ; //To compensate for the time spent in this cycle
        } //if(nearestNextTestExecutionTime < 0)
        else
        {
          //Wait for suitable period
          minTesterPeriod = nearestNextTestExecutionTime - dateInfo.egetUTCDate() ;
           
          if(minTesterPeriod > EgConfigInfo.msecPerHour)
          {
            minTesterPeriod = EgConfigInfo.msecPerHour ;
          }
        }//End else [if(nearestNextTestExecutionTime < 0)]
           
        //If less than zero, set it to zero
        if(minTesterPeriod<0)
        {
          // A late cycle gives a negative period, which is clamped to zero; a zero period still
          // sleeps 1000 ms so the loop does not spin.
          minTesterPeriod = 0 ;
        }

        //Sleep till the next cycle
        if(minTesterPeriod > 0)
        {
          suspendTesterForPeriod(minTesterPeriod);
        }
    else
    {
      suspendTesterForPeriod(1000);
    }
      }//while(true)
  }
}
