/*
 * Finds the instances of one performance object each run and reads four counters for every
 * instance, locally or from targetHost in perfmon mode. It adds one measure row per instance,
 * keyed by the trimmed instance name, and reports _total as Summary. Negative readings become -5,
 * and column 3 is divided by 1000. Nothing is carried between runs except the EgJNIUtil handle,
 * which stopTest releases.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class Exc2013AntiEngTest extends GenericTest {
  private EgJNIUtil egPerfUtil = null;

  private static final String object = "MSExchange Hygiene Antimalware";
  private static final String[] counters = {"Engine Errors", "Items Processed/sec", "Items with Malware Detections", "Scan Time/Item"};

  public Exc2013AntiEngTest(String[] args) {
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
        // Instances are discovered again on every run, so added or removed instances show up on
        // the next run.
        instName = EgJNIUtil.discoverInstances(object);
        if ((instName == null) || (instName.length == 0)) {
          stopTest();
          return;
        }
        // Row i of result belongs to instName[i]; the loop below relies on that alignment.
        result = egPerfUtil.getCounterValue(object, instName, counters);
      } else if (isPerfmon) {
        checkNbt();
        if (nbtName == null || nbtName.length() == 0) {
          System.out.println("[Exc2013AntiEngTest] Failed to get NbtName for : " + targetHost);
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
        // Blank names are skipped, but i still advances, so the remaining names stay matched to
        // their rows.
        if ((inst == null) || (inst.length() == 0) || (inst.trim().equals(""))) continue;
        inst = inst.trim();
        if (inst.equalsIgnoreCase("_total")) inst = "Summary";

        ArrayList resultList = new ArrayList();
        // numOutputFields sets how many columns are taken from each row, not counters.length.
        for (int j = 0; j < numOutputFields; ++j) {
          double val = (result[i][j] < 0.0D) ? -5.0D : result[i][j];
          // For example, 4500 becomes 4.5; the -5 marker is left unscaled.
          if (j == 3 && val >= 0.0D) val /= 1000.0D;

          resultList.add(new Double(val));
        }
        addNewMeasure(inst, resultList);
      }
    } catch (Exception exception) {
      System.out.println("Exception occured while [Exc2013AntiEngTest] compute measures calling : " +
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
