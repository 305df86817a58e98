/*
 * Reads thirteen counters of the "Distributed Transaction Coordinator" performance object on each
 * run and turns them into one list of measures, in counter order. Readings come from EgJNIUtil,
 * either locally or, when agentless with perfmon, from the remote host by its NetBIOS name. Four
 * cumulative counters are reported as the change since the previous run, using baselines kept in
 * fields across calls. Response-time counters are divided by 1000, and every negative or unusable
 * value becomes -5. stopTest releases the EgJNIUtil handle, and the next computeMeasures call
 * creates a new one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class MtsTransTest extends GenericTest {

  /**
   * Created lazily inside computeMeasures and set back to null by stopTest, so any run that ends
   * in stopTest gets a new instance on the next call.
   */
  EgJNIUtil egPerfUtil = null;
  private static String object = "Distributed Transaction Coordinator";
  /**
   * Positions are fixed: computeMeasures treats indices 0, 4, 6 and 8 as delta counters and 9 to
   * 11 as response times, so reordering this array changes which measures get which treatment.
   */
  private static String counters[] = {
    "Aborted Transactions",
    "Aborted Transactions/sec",
    "Active Transactions",
    "Active Transactions Maximum",
    "Committed Transactions",
    "Committed Transactions/sec",
    "Force Aborted Transactions",
    "Force Committed Transactions",
    "In Doubt Transactions",
    "Response Time -- Average",
    "Response Time -- Maximum",
    "Response Time -- Minimum",
    "Transactions/sec"
  };

  /**
   * Previous raw readings for the delta counters; -1 marks "no baseline", so the next valid
   * reading only sets the baseline. Fields start at -1, so the first run only sets the
   * baseline.
   */
  private double prevAbortedTrans = -1;
  private double prevCommittedTrans = -1;
  private double prevForceAborts = -1;
  private double prevInDoubts = -1;

  public MtsTransTest(String attrs[]) {
    super(attrs);
    // Thirteen, one measure per entry of counters.
    setMeasureCount(13);
  }

  public void computeMeasures(Hashtable ht) {

    double[] vals = null;
    // If the test is agentless but not perfmon, vals stays null and the run ends in the error
    // branch below, which also calls stopTest.
    if (!meAgentless) {
      if (egPerfUtil == null) {
        egPerfUtil = new EgJNIUtil();
      }

      vals = egPerfUtil.getCounterValue(object, counters);
    } else if (isPerfmon) {
      checkNbt();
      if (nbtName == null) {
        System.out.println("Failed to get NbtName for " + targetHost);
        stopTest();
        return;
      }
      if (egPerfUtil == null) {
        EgJNIUtil.isHostAvailable(nbtName);
        egPerfUtil = new EgJNIUtil();
      }

      if (egPerfUtil != null) {
        vals = egPerfUtil.getCounterValue(object, counters, nbtName, "perfmon");
      }
    }
    // A null or empty result sets an error message and stops the test; no measures are added for
    // this run.
    if (vals != null && vals.length != 0) {
      ArrayList miList = new ArrayList();
      for (int i = 0; i < counters.length; i++) {
        // Delta example: baseline 120 and reading 135 give 15, and the baseline becomes 135. A
        // drop to 10 gives -110, which is reported as -5, but the baseline still moves to 10, so
        // the next run is measured from there. A negative reading clears the baseline, so the next
        // valid reading only sets it again.
        if (i == 0) {
          double newval = vals[i];
          double resuval;
          if (newval < 0) {
            prevAbortedTrans = -1;
            miList.add(new Double(-5));
          } else {
            if (prevAbortedTrans < 0) {
              prevAbortedTrans = newval;
              miList.add(new Double(-5));
            } else {
              resuval = newval - prevAbortedTrans;
              if (resuval < 0) {
                resuval = -5;
              }
              miList.add(new Double(resuval));
              prevAbortedTrans = newval;
            }
          }
        } else if (i == 4) {
          double newval = vals[i];
          double resuval;
          if (newval < 0) {
            prevCommittedTrans = -1;
            miList.add(new Double(-5));
          } else {
            if (prevCommittedTrans < 0) {
              prevCommittedTrans = newval;
              miList.add(new Double(-5));
            } else {
              resuval = newval - prevCommittedTrans;
              if (resuval < 0) {
                resuval = -5;
              }
              miList.add(new Double(resuval));
              prevCommittedTrans = newval;
            }
          }
        } else if (i == 6) {
          double newval = vals[i];
          double resuval;
          if (newval < 0) {
            prevForceAborts = -1;
            miList.add(new Double(-5));
          } else {
            if (prevForceAborts < 0) {
              prevForceAborts = newval;
              miList.add(new Double(-5));
            } else {
              resuval = newval - prevForceAborts;
              if (resuval < 0) {
                resuval = -5;
              }
              miList.add(new Double(resuval));
              prevForceAborts = newval;
            }
          }
        } else if (i == 8) {
          double newval = vals[i];
          double resuval;
          if (newval < 0) {
            prevInDoubts = -1;
            miList.add(new Double(-5));
          } else {
            if (prevInDoubts < 0) {
              prevInDoubts = newval;
              miList.add(new Double(-5));
            } else {
              resuval = newval - prevInDoubts;
              if (resuval < 0) {
                resuval = -5;
              }
              miList.add(new Double(resuval));
              prevInDoubts = newval;
            }
          }
        } else {
          // Only positive response times are scaled, for example 2500 becomes 2.5; a negative
          // value is left as it is and is then reported as -5 below.
          if ( (i == 9 || i == 10 || i == 11) && vals[i]>0) {
            vals[i] = vals[i] / 1000.00;
          }
          if (vals[i] < 0) {
            miList.add(new Double(-5));
          } else {
            miList.add(new Double(vals[i]));
          }
        }
      }
      // Holds exactly one entry per counter, in the same order as the counters array.
      addNewMeasure(miList);
    } else {
      setErrorMessage("No counter values are available ..." + targetHost);
      stopTest();
    }
  }

  public void stopTest() {
    if (egPerfUtil != null) {
      egPerfUtil.stop();
    }
    egPerfUtil = null;
  }

}
