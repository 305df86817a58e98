/*
 * Discovers the instances of an authentication performance object each run and reads three
 * counters for each, locally or from targetHost in perfmon mode. It adds one measure row per
 * instance, keyed by the trimmed name, and names the _total instance Summary. Readings pass
 * through unchanged except that negatives become -5. The EgJNIUtil handle is created lazily and
 * kept across runs until stopTest releases it.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class Exc2013CASAuthTest extends GenericTest {
  private EgJNIUtil egPerfUtil = null;

  private static final String object = "MSExchange Authentication";
  private static final String[] counters = {"Authentication Latency", "Outstanding Authentication Requests", "Rejected Authentication Requests"};

  public Exc2013CASAuthTest(String[] args) {
    super(args);
    setMeasureCount(measureCount);
    isNewDynamicInfoTest = true;
  }

  public void computeMeasures(Hashtable hashtable) {
    try
    {
      double[][] result = null;
      String[] instName = null;
      if (!meAgentless) {
        if (egPerfUtil == null) {
          egPerfUtil = new EgJNIUtil();
        }
        // The instance list is fetched fresh each run; none found releases the handle and skips
        // the run.
        instName = EgJNIUtil.discoverInstances(object);
        if ((instName == null) || (instName.length == 0)) {
          stopTest();
          return;
        }
        // Result row i holds the counters of instName[i].
        result = egPerfUtil.getCounterValue(object, instName, counters);
      } else if (isPerfmon) {
        checkNbt();
        if (nbtName == null || nbtName.length() == 0) {
          System.out.println("[Exc2013CASAuthTest] Failed to get NbtName for : " + targetHost);
          stopTest();
          return;
        }
        if (egPerfUtil == null) {
          EgJNIUtil.isHostAvailable(nbtName);
          egPerfUtil = new EgJNIUtil();
        }
        instName = EgJNIUtil.discoverPdhInstancesWithTotal(object, targetHost);
        if ((instName == null) || (instName.length == 0)) {
          stopTest();
          return;
        }
        result = egPerfUtil.getCounterValue(object, instName, counters, targetHost, "perfmon");
      }

      if (result == null) {
        stopTest();
        return;
      }

      for (int i = 0; i < instName.length; ++i) {
        String inst = instName[i];
        // A blank name is skipped without shifting the index, so the rows after it stay aligned.
        if ((inst == null) || (inst.length() == 0) || (inst.trim().equals(""))) continue;
        inst = inst.trim();
        // The _total instance is reported as Summary.
        if (inst.equalsIgnoreCase("_total")) inst = "Summary";

        ArrayList resultList = new ArrayList();
        // Takes numOutputFields columns per row, with no unit conversion.
        for (int j = 0; j < numOutputFields; ++j) {
          double val = (result[i][j] < 0.0D) ? -5.0D : result[i][j];
          resultList.add(new Double(val));
        }
        addNewMeasure(inst, resultList);
      }
    } catch (Exception exception) {
      System.out.println("Exception occured while [Exc2013CASAuthTest] compute measures calling : " +
          exception.getMessage());
      exception.printStackTrace(System.err);
    }
  }

  public void stopTest()
  {
    if (egPerfUtil != null)
      egPerfUtil.stop();
    egPerfUtil = null;
  }
}
