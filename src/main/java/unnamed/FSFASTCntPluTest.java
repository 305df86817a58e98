package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Polls the "OSS Search FAST Content Plugin" object each cycle and passes each instance's readings
 * to addNewMeasure, one row per instance. computeMeasures reads instance names and a value matrix
 * through the local utility, or through the perfmon path against targetHost. It returns early
 * through stopTest when discovery or reading yields nothing. Unlike a delta-reporting test, every
 * value is reported as read, apart from negatives. stopTest stops the utility and nulls it so the
 * next poll starts over.
 */
public class FSFASTCntPluTest extends GenericTest {
  /**
   * Built lazily inside computeMeasures and discarded by stopTest; both discovery paths create it
   * when it is null.
   */
  private EgJNIUtil egPerfUtil = null;
  private final static String object = "OSS Search FAST Content Plugin";
  /**
   * Column order in the value matrix follows this array, so reordering it changes which value
   * lands in each reported field.
   */
  private final static String counters[] =
      {
      "Avg Callback Time", "Avg End-To-End Time", "Avg Init Time",
      "Avg Submit Time", "Avg Wait Time",
      "Batches Failed", "Batches Open", "Batches Ready", "Batches Submitted",
      "Batches Success", "Batches Total",
      "Items Open", "Items Success", "Items Total"
  };

  public FSFASTCntPluTest(String args[]) {
    super(args);
    isDynamicInfoTest = true;
  }

  public void computeMeasures(Hashtable requiredMeasures) {

    try {
      double dst[][] = null;
      String[] srcArr = null;

      // When meAgentless is set but isPerfmon is not, dst remains null and the test is stopped
      // below.
      if (!meAgentless) {
        if (egPerfUtil == null) {
          egPerfUtil = new EgJNIUtil();
        }
        srcArr = egPerfUtil.discoverInstances(object);
        if ((srcArr == null) || (srcArr.length == 0)) {
          stopTest();
          return;
        }
        dst = egPerfUtil.getCounterValue(object, srcArr, counters);
      }
      else if (isPerfmon) {
        checkNbt();
        if (nbtName == null || nbtName.length() == 0) {
          System.out.println(
              "[FSFASTCntPluTest] Failed to get NbtName for : " + targetHost);
          stopTest();
          return;
        }
        if (egPerfUtil == null) {
          EgJNIUtil.isHostAvailable(nbtName);
          egPerfUtil = new EgJNIUtil();
        }
        // Any instance named _total, in any letter case, is skipped in the loop below.
        srcArr = egPerfUtil.discoverPdhInstancesWithTotal(object, targetHost);
        if ((srcArr == null) || (srcArr.length == 0)) {
          stopTest();
          return;
        }
        dst =
            egPerfUtil.getCounterValue(object, srcArr, counters, targetHost,
                                       "perfmon");
      }

      if (dst == null) {
        stopTest();
        return;
      }

      ArrayList einfo;
      // Skipped names use continue, so dst row i still matches srcArr[i].
      for (int i = 0; i < srcArr.length; i++) {
        String instance = srcArr[i].trim();
        if ( (instance == null) || (instance.length() == 0) ||
            (instance.equalsIgnoreCase("_total"))) {
          continue;
        }
        einfo = new ArrayList();
        for (int ii = 0; ii < numOutputFields; ii++) {
          // Negative readings are replaced by -5; other values pass through unchanged.
          double value = (dst[i][ii] < 0) ? -5 : dst[i][ii];
          einfo.add(new Double(value));
        }
        addNewMeasure(instance, einfo);
      }
    }
    catch (Exception ex) {
      System.out.println(
          "Exception occured while [FSFASTCntPluTest] compute measures calling : " +
          ex);
    }
    return;
  }

  /**
   * Repeated calls are harmless, because the null check skips the stop once the field is cleared.
   */
  public void stopTest() {
    if (egPerfUtil != null) {
      egPerfUtil.stop();
    }
    egPerfUtil = null;
  }

}
