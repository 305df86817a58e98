/*
 * Reads five lock counters each run and reports them, with the running deadlock total replaced by
 * its change since the previous run. computeMeasures fetches the values through egPerfUtil, either
 * locally or by NetBIOS name. Only the raw deadlock total is kept in prevList for the next
 * comparison. A run with no stored total, or with a negative timeSinceLastTest, reports -5 for the
 * deadlock change.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class MSSQLALockTest extends MSSQLATestBase
{
  EgJNIUtil egPerfUtil = null;
  private String realObject = "";
  private static String object = "Locks";	

  /**
   * Index 1 is the only running total; the other values go out unchanged, including the per-second
   * lock waits.
   */
  private static String[] counters = {
    "Lock waits/sec","Total deadlocks detected","Current locks", "Current latch waits", "Current lock waits"};  	

  /**
   * Holds a single entry, the raw deadlock total from the last completed sample.
   */
  public ArrayList prevList = new ArrayList();

  public MSSQLALockTest(String[] args) 
  {		
    super(args);
    setMeasureCount(measureCount);	
    this.isNewDynamicInfoTest = true;
  }

  public void computeMeasures(Hashtable arg)
  {
    double[] tmpData = null;

    double lockWaitsPerSec = -5;
    double totDeadLocks = -5;
    double currLocks = -5;
    double latchWaits = -5;
    double currLockWaits = -5;

    ArrayList measureList = new ArrayList();

    if (objectPrefix != null && objectPrefix.trim().length() != 0) {	

      this.realObject = objectPrefix + ":" + object;
      System.out.println("[" + this.entity + "realObject -> ]" + this.realObject);			

      try
      {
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

        // No data, or fewer than five values, releases the helper and ends the run without
        // measures or a new baseline.
        if (tmpData == null || tmpData.length < 5) {
            stopTest();
            return;
        }

        double oldTotDeadLocks = -5;
        if (this.prevList != null && this.prevList.size()> 0) {
            oldTotDeadLocks = ((Double)prevList.get(0)).doubleValue();	
            System.out.println("[" + this.entity + "]  prevTotDeadLocks -> " + oldTotDeadLocks); 		
        }


        lockWaitsPerSec = tmpData[0];
        totDeadLocks = tmpData[1];
        currLocks = tmpData[2];
        latchWaits = tmpData[3];
        currLockWaits = tmpData[4];  	

        double totDeadLock = -5;
        // Both the elapsed time and the stored total must be non-negative. For example, a stored
        // 12 and a new 15 give 3, while a first run keeps -5.
        if (!(this.timeSinceLastTest < 0) && !(oldTotDeadLocks < 0)) {
            totDeadLock = totDeadLocks - oldTotDeadLocks;		  
        } 	

        System.out.println("[" + this.entity + "]  totDeadLock -> " + totDeadLock);

        // The list is rebuilt on every run, so it only ever holds the latest total.
        prevList = new ArrayList();
        prevList.add(new Double(totDeadLocks));

        measureList.add(new Double(lockWaitsPerSec));	
        measureList.add(new Double(totDeadLock));
        measureList.add(new Double(currLocks));
        measureList.add(new Double(latchWaits));
        measureList.add(new Double(currLockWaits));

        System.out.println("[" + this.entity + " measureList = " + measureList);
        addNewMeasure(measureList);
      }
      catch(Exception e)
      {
        String errorStr = EgInstallInfo.getStackTraceAsString(e);
        logToErrorFile("ERROR", this.entity, errorStr);	
      }


    } 
  }

  /**
   * Stops the helper if there is one and clears the field, so the next run constructs it again.
   */
  public void stopTest() { 
    if ( egPerfUtil != null) {
        egPerfUtil.stop();
    } 
    egPerfUtil = null;
  }

}
