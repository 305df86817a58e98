/*
 * Reads twelve performance counters of one object each run and reports them as one measure row. It
 * reads them locally through EgJNIUtil, or from targetHost in perfmon mode. Negative readings
 * become -5. Indexes 0–3 are divided by 1000, and indexes 5, 6 and 11 are reported as the increase
 * since the last run. Because of that increase, the first run with data only stores a baseline in
 * previousList and adds no measure. stopTest releases the EgJNIUtil handle, and computeMeasures
 * builds a new one on its next call.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class Exc2013ActSyncTest extends GenericTest {
  private EgJNIUtil egPerfUtil = null;
  /**
   * Raw readings of the last run that returned any; it starts empty, so that first run records a
   * baseline and reports nothing.
   */
  private ArrayList previousList = new ArrayList();

  private static final String object = "MSExchange ActiveSync";
  /**
   * Order is significant: computeMeasures chooses each conversion by index into this array.
   */
  private static final String[] counters = {"Average Hang Time", "Average LDAP Latency", "Average Request Time", "Average RPC Latency", "Current Requests", "Incoming Proxy Requests Total", "Outgoing Proxy Requests Total", "Ping Commands Pending", "Requests/sec", "Sync Commands Pending", "Sync Commands/sec", "Wrong CAS Proxy Requests Total"};

  public Exc2013ActSyncTest(String[] args) {
    super(args);
    setMeasureCount(measureCount);
    isNewDynamicInfoTest = true;
  }

  public void computeMeasures(Hashtable hashtable) {
    ArrayList resultList = new ArrayList();
    try {
      double[] result = null;
      if (!meAgentless) {
        // The handle is created lazily and reused across runs until stopTest clears it.
        if (egPerfUtil == null) {
          egPerfUtil = new EgJNIUtil();
        }
        result = egPerfUtil.getCounterValue(object, counters);
      } else if (isPerfmon) {
        checkNbt();
        // With no usable name after checkNbt, the handle is released and the run ends without a
        // measure.
        if (nbtName == null || nbtName.length() == 0) {
          System.out.println("[Exc2013ActSyncTest] Failed to get NbtName for : " + targetHost);
          stopTest();
          return;
        }
        if (egPerfUtil == null) {
          EgJNIUtil.isHostAvailable(nbtName);
          egPerfUtil = new EgJNIUtil();
        }
        result = egPerfUtil.getCounterValue(object, counters, targetHost, "perfmon");
      }
      // Null when neither branch ran (agentless without perfmon) or the read gave nothing; the
      // handle is released either way.
      if (result == null) {
        stopTest();
        return;
      }
      for (int j = 0; j < result.length; ++j) {
        // Negative readings get -5, the same marker diffMeasures returns for an unusable
        // difference.
        double val = (result[j] < 0.0D) ? -5.0D : result[j];
        resultList.add(new Double(val));
      }
    } catch (Exception exception) {
      // The exception is logged, not rethrown; the code below still runs on whatever readings were
      // added before it.
      System.out.println("Exception occured while [Exc2013ActSyncTest] compute measures calling : " +
          exception.getMessage());
      exception.printStackTrace(System.err);
    }

    // Nothing read this run, so the older baseline in previousList is kept.
    if ((resultList == null) || (resultList.size() == 0)) return;
    double cpuVal = -5.0D;
    if (((resultList == null) && (resultList.size() <= 0)) ||
        (previousList == null) || (previousList.size() <= 0))
    {
      // No baseline yet: keep this run's readings for the next run and report nothing now.
      previousList = resultList;
      return;
    }
    ArrayList rettunlist = new ArrayList();

    int tt = resultList.size();
    for (int i = 0; i < tt; ++i) {
      // the proxy request totals are reported as the change since the previous run
      if ((i != 5) && (i != 6) && (i != 11)) {
        // For example, 2500 at index 2 becomes 2.5; a -5 marker fails the check and passes through
        // unscaled.
        if (((i == 0) || (i == 1) || (i == 2) || (i == 3)) && (((Double)resultList.get(i)).doubleValue() >= 0.0D)) {
          cpuVal = ((Double)resultList.get(i)).doubleValue() / 1000.0D;
        } else {
          cpuVal = ((Double)resultList.get(i)).doubleValue();
        }
      }
      else {
        // For example, previous 120 and current 150 give 30; a drop such as 150 to 100, or a -5 on
        // either side, gives -5.
        cpuVal = diffMeasures(((Double)resultList.get(i)).doubleValue(), ((Double)previousList.get(i)).doubleValue());
      }
      rettunlist.add(new Double(cpuVal));
    }
    addNewMeasure(rettunlist);
    // The raw readings, not the converted row, become the baseline, so the next differences are
    // taken between totals.
    previousList = resultList;
  }

  public void stopTest() {
    if (egPerfUtil != null)
      egPerfUtil.stop();
    // Clearing the field makes the next computeMeasures build a fresh handle.
    egPerfUtil = null;
  }

  /**
   * Returns d1 - d2 only when both are non-negative and d1 is not below d2 (equal values give 0);
   * otherwise returns -5.
   */
  private double diffMeasures(double d1, double d2)
  {
    double val = 0.0D;
    if ((d1 >= 0.0D) && (d2 >= 0.0D) && 
      (d1 >= d2)) {
      val = d1 - d2;
      return val;
    }
    return -5.0D;
  }
}
