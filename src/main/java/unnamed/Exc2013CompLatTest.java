/*
 * Discovers the instances of a transport latency object each run and reads three percentile
 * counters for each, locally or from targetHost in perfmon mode. It adds one measure row per
 * instance under its trimmed name, with _total reported as Summary. Values are passed through
 * unchanged except that negatives become -5. The EgJNIUtil handle is reused across runs until
 * stopTest releases it.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class Exc2013CompLatTest extends GenericTest {
  private EgJNIUtil egPerfUtil = null;

  private static final String object = "MSExchangeTransport Component Latency";
  private static final String[] counters = {"Percentile90", "Percentile95", "Percentile99"};

  public Exc2013CompLatTest(String[] args) {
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
        // Instances are rediscovered every run; finding none releases the handle and ends the run.
        instName = EgJNIUtil.discoverInstances(object);
        if ((instName == null) || (instName.length == 0)) {
          stopTest();
          return;
        }
        // Rows of result correspond to instName entries by index.
        result = egPerfUtil.getCounterValue(object, instName, counters);
      } else if (isPerfmon) {
        checkNbt();
        if (nbtName == null || nbtName.length() == 0) {
          System.out.println("[Exc2013CompLatTest] Failed to get NbtName for : " + targetHost);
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
        // Skipped blank names do not shift the index, so each remaining name keeps its own row.
        if ((inst == null) || (inst.length() == 0) || (inst.trim().equals(""))) continue;
        inst = inst.trim();
        if (inst.equalsIgnoreCase("_total")) inst = "Summary";

        ArrayList resultList = new ArrayList();
        // Copies numOutputFields columns per row with no scaling.
        for (int j = 0; j < numOutputFields; ++j) {
          double val = (result[i][j] < 0.0D) ? -5.0D : result[i][j];
          resultList.add(new Double(val));
        }
        addNewMeasure(inst, resultList);
      }
    }
    catch (Exception exception) {
      System.out.println("Exception occured while [Exc2013CompLatTest] compute measures calling : " +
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
