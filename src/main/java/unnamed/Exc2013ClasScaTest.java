/*
 * Reads five counters of one performance object each run, locally or from targetHost in perfmon
 * mode, and adds them as a single measure row under info. Negative readings become -5, and indexes
 * 1 and 4 are divided by 1000. No readings are kept between runs; stopTest releases the EgJNIUtil
 * handle, and the next run recreates it.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class Exc2013ClasScaTest extends GenericTest {
  private EgJNIUtil egPerfUtil = null;

  private static final String object = "MSExchange Hygiene Classification";
  private static final String[] counters = {"Engine Errors", "Engine Load Time/load", "Items Processed/sec", "Items with Classification Detections", "Scan Time/Item"};

  public Exc2013ClasScaTest(String[] args) {
    super(args);
    setMeasureCount(measureCount);
    isNewDynamicInfoTest = true;
  }

  public void computeMeasures(Hashtable hashtable) {
    try {
      double[] result = null;
      if (!meAgentless) {
        if (egPerfUtil == null) {
          egPerfUtil = new EgJNIUtil();
        }
        // Returns one value per counter, in the order of counters.
        result = egPerfUtil.getCounterValue(object, counters);
      }
      else if (isPerfmon) {
        checkNbt();
        if (nbtName == null || nbtName.length() == 0) {
          System.out.println("[Exc2013ClasScaTest] Failed to get NbtName for : " + targetHost);
          stopTest();
          return;
        }
        if (egPerfUtil == null) {
          EgJNIUtil.isHostAvailable(nbtName);
          egPerfUtil = new EgJNIUtil();
        }
        result = egPerfUtil.getCounterValue(object, counters, targetHost, "perfmon");
      }

      // Null when neither branch ran or the read failed; the handle is released.
      if (result == null) {
        stopTest();
        return;
      }
      ArrayList resultList = new ArrayList();

      for (int j = 0; j < result.length; ++j) {
        double val = (result[j] < 0.0D) ? -5.0D : result[j];
        // For example, 2500 at index 4 becomes 2.5; -5 stays -5 because only non-negative values
        // are scaled.
        if (((j == 1) || (j == 4)) && (val >= 0.0D)) {
          val /= 1000.0D;
        }
        resultList.add(new Double(val));
      }
      addNewMeasure(info, resultList);
    }
    catch (Exception ex) {
      System.out.println("Exception occured while [Exc2013ClasScaTest] compute measures calling : " +
          ex.getMessage());
      ex.printStackTrace(System.err);
    }
  }

  public void stopTest()
  {
    if (egPerfUtil != null)
      egPerfUtil.stop();
    egPerfUtil = null;
  }
}
