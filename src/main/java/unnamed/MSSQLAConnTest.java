/*
 * Samples five connection counters each run and reports two current values plus three per-second
 * rates built from the running request, success and failure totals. computeMeasures builds the
 * counter object name from objectPrefix and reads the values through egPerfUtil, either locally or
 * from a remote host by NetBIOS name. It then compares them with prevList, the raw sample kept
 * from the previous run, and the first run reports -5 for the three rates. stopTest releases the
 * counter helper so that the next run creates a new one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class MSSQLAConnTest extends MSSQLATestBase
{

  /**
   * Created on first use and reused by later runs until stopTest sets it back to null.
   */
  EgJNIUtil egPerfUtil = null;
  private String realObject = "";
  private static String object = "Connection";	

  /**
   * Order matters: indexes 2 to 4 are running totals that become rates, while 0 and 1 are reported
   * as read.
   */
  private static String[] counters = {
      "Current connections","Current user sessions", "Total requests", "Total successes", "Total failures"};

  /**
   * Raw values of the last sample that reached the end of the try block, in counter order; empty
   * before that.
   */
  private ArrayList prevList = new ArrayList();

  public MSSQLAConnTest(String[] args) 
  {		
    super(args);
    setMeasureCount(measureCount);
    this.isNewDynamicInfoTest = true;
  }

  public void computeMeasures(Hashtable arg)
  {
    double[] tmpData = null;
    ArrayList measureList = new ArrayList();
    ArrayList currList = new ArrayList();

    // A null or blank prefix skips the whole run, so no measures are added and prevList stays as
    // it was.
    if (objectPrefix != null && objectPrefix.trim().length() != 0) {	

      // For example, a prefix of "Inst" reads the object "Inst:Connection".
      this.realObject = objectPrefix + ":" + object;
      System.out.println("[" + this.entity + "realObject -> ]" + this.realObject);

      double curConnections = 0;
      double curUserSessions = 0;
      double curTotalRequests = 0 ;
      double curTotalSuccesses = 0;
      double curTotalFailures = 0;
      try
      {
        // A local agent reads the counters directly, and agentless perfmon mode reads them from
        // the host named by nbtName. If neither branch runs, tmpData stays null and the run stops
        // below.
        if (!this.meAgentless) {	
            if (egPerfUtil == null)
                egPerfUtil = new EgJNIUtil();
            tmpData = egPerfUtil.getCounterValue(realObject, counters);
        }
        else if (this.isPerfmon) {
            checkNbt();
            if (nbtName == null) {
                return;
            }
            if (egPerfUtil == null) {
                EgJNIUtil.isHostAvailable(nbtName);
                egPerfUtil = new EgJNIUtil();
            }
            tmpData = egPerfUtil.getCounterValue(realObject, counters, nbtName, "perfmon");
        }

        // With no data the helper is released, so a later run builds a new one.
        if (tmpData == null) {
            stopTest();
            return;
        }

        curConnections = tmpData[0];
        curUserSessions = tmpData[1];
        curTotalRequests = tmpData[2];
        curTotalSuccesses = tmpData[3];
        curTotalFailures = tmpData[4];			

        // Load the Current List
        currList.add( new Double(curConnections));
        currList.add( new Double(curUserSessions));
        currList.add( new Double(curTotalRequests));
        currList.add( new Double(curTotalSuccesses));
        currList.add( new Double(curTotalFailures));

        System.out.println("currList :" + currList);
        System.out.println("prevList :" + this.prevList);

        if (currList != null && currList.size() > 0)
        {
          // Stored values exist only after an earlier run, so this branch is the steady state.
          if ((this.prevList != null) & (this.prevList.size() > 0))
          {

            // retrieve the Prev Agent Values
            double prevTotalRequests = getDoubleValue((Double)this.prevList.get(2));
            double prevTotalSuccesses = getDoubleValue((Double)this.prevList.get(3));
            double prevTotalFailures = getDoubleValue((Double)this.prevList.get(4));

            // retrieve the New Values
            double newTotalRequests = getDoubleValue((Double)currList.get(2));
            double newTotalSuccesses = getDoubleValue((Double)currList.get(3));
            double newTotalFailures = getDoubleValue((Double)currList.get(4));

            // Measured Values
            double totalRequestsPerSec = perSecCalc(getDiff(newTotalRequests, prevTotalRequests));
            double totalSuccessesPerSec = perSecCalc(getDiff(newTotalSuccesses, prevTotalSuccesses));
            double totalFailuresPerSec = perSecCalc(getDiff(newTotalFailures, prevTotalFailures));

            measureList.add(new Double(curConnections));
            measureList.add(new Double(curUserSessions));
            measureList.add(new Double(totalRequestsPerSec));
            measureList.add(new Double(totalSuccessesPerSec));
            measureList.add(new Double(totalFailuresPerSec));

            System.out.println("Adding measureList : " + measureList);		
            addNewMeasure(measureList);

          }
          else {

            // Without a baseline the two current values are still reported, and -5 fills the three
            // rate slots so the list keeps five entries.
            measureList.add(new Double(curConnections));
            measureList.add(new Double(curUserSessions));
            measureList.add(new Double(-5.0));
            measureList.add(new Double(-5.0));
            measureList.add(new Double(-5.0));

            System.out.println("Adding measureList : " + measureList);	

            addNewMeasure(measureList);
          }
        }

        // Set Prev List
        prevList = currList;
      }
      catch(Exception e)
      {
        String errorStr = EgInstallInfo.getStackTraceAsString(e);
        logToErrorFile("ERROR", this.entity, errorStr);	
      }


    } 
  }

  /**
   * Stops the helper if there is one and clears the field, so computeMeasures creates a fresh one
   * next time.
   */
  public void stopTest() { 
    if ( egPerfUtil != null) {
        egPerfUtil.stop();
    } 
    egPerfUtil = null;
  }

}
