/*
 * Reads nine counters of one performance object each run, locally or from targetHost in perfmon
 * mode, and reports them as one measure row. Negatives become -5. Indexes 1–3 are reported as the
 * increase over the previous run's raw readings held in previousList, and index 4 is divided by
 * 1000. Since a difference needs a baseline, the first run with data only stores its readings and
 * adds no measure. stopTest releases the EgJNIUtil handle, and computeMeasures recreates it
 * lazily.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class Exc2013CliSerTest extends GenericTest {
  private EgJNIUtil egPerfUtil = null;
  /**
   * Raw readings of the last run that returned data; starting empty makes that first run a
   * baseline-only run.
   */
  private ArrayList previousList = new ArrayList();

  private static final String object = "MSExchange RpcClientAccess";
  /**
   * Index positions here drive the conversions in computeMeasures.
   */
  private static final String[] counters = {"Active User Count", "Client: RPCs attempted", "Client: RPCs Failed", "Client: RPCs succeeded", "RPC Averaged Latency", "RPC Operations/sec", "RPC Packets/sec", "RPC Requests", "User Count"};

  public Exc2013CliSerTest(String[] args) {
    super(args);
    setMeasureCount(measureCount);
    isNewDynamicInfoTest = true;
  }

  public void computeMeasures(Hashtable hashtable) {
    ArrayList resultList = new ArrayList();
    try
    {
      double[] result = null;
      if (!meAgentless) {
        if (egPerfUtil == null) {
          egPerfUtil = new EgJNIUtil();
        }
        result = egPerfUtil.getCounterValue(object, counters);
      } else if (isPerfmon) {
        checkNbt();
        if (nbtName == null || nbtName.length() == 0) {
          System.out.println("[Exc2013CliSerTest] Failed to get NbtName for : " + targetHost);
          stopTest();
          return;
        }
        if (egPerfUtil == null) {
          EgJNIUtil.isHostAvailable(nbtName);
          egPerfUtil = new EgJNIUtil();
        }
        result = egPerfUtil.getCounterValue(object, counters, targetHost, "perfmon");
      }

      // Null when neither branch ran or the read failed; the handle is released and nothing is
      // stored.
      if (result == null) {
        stopTest();
        return;
      }
      for (int j = 0; j < result.length; ++j) {
        double val = (result[j] < 0.0D) ? -5.0D : result[j];

        resultList.add(new Double(val));
      }
    } catch (Exception exception) {
      // The exception is logged and swallowed, and processing continues with the readings gathered
      // so far.
      System.out.println("Exception occured while [Exc2013CliSerTest] compute measures calling : " +
          exception.getMessage());
      exception.printStackTrace(System.err);
    }

    // An empty run leaves the previous baseline untouched.
    if ((resultList == null) || (resultList.size() == 0)) return;
    double cpuVal = -5.0D;
    if (((resultList == null) && (resultList.size() <= 0)) ||
        (previousList == null) || (previousList.size() <= 0))
    {
      // First readings become the baseline; no measure is added yet.
      previousList = resultList;
      return;
    }
    ArrayList rettunlist = new ArrayList();

    int tt = resultList.size();
    // For example, attempts going from 1000 to 1040 report 40, a fall from 1040 to 900 reports -5,
    // and a latency of 2500 at index 4 reports 2.5.
    for (int i = 0; i < tt; ++i) {
      // the client RPC counts are reported as the change since the previous run
      if ((i == 1) || (i == 2) || (i == 3))
        cpuVal = diffMeasures(((Double)resultList.get(i)).doubleValue(), ((Double)previousList.get(i)).doubleValue());
      else if (i == 4 && ((Double)resultList.get(i)).doubleValue() >= 0.0D)
        cpuVal = ((Double)resultList.get(i)).doubleValue() / 1000.0D;
      else {
        cpuVal = ((Double)resultList.get(i)).doubleValue();
      }
      rettunlist.add(new Double(cpuVal));
    }
    addNewMeasure(rettunlist);
    // Storing the raw list keeps the next difference between totals rather than between
    // differences.
    previousList = resultList;
  }

  public void stopTest() {
    if (egPerfUtil != null)
      egPerfUtil.stop();
    egPerfUtil = null;
  }

  /**
   * Gives d1 - d2 when both are non-negative and d1 is at least d2, else -5; for example, (7, 7)
   * gives 0.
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
