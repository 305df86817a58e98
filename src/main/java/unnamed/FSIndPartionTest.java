package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Collects the "FAST Search Indexer Partition" counters, such as active and total documents and
 * status code, for each discovered instance on every poll. computeMeasures follows one of two
 * paths: local instance discovery and reading when meAgentless is false, or the perfmon variants
 * against targetHost when isPerfmon is set. Each path returns early via stopTest when no instances
 * are found. Each instance row is copied, with negatives replaced, and handed to addNewMeasure.
 * stopTest releases the lazily created utility.
 */
public class FSIndPartionTest extends GenericTest {
  private EgJNIUtil egPerfUtil = null;
  /**
   * Name of the counter object passed to both discovery and reading calls.
   */
  private final static String object = "FAST Search Indexer Partition";
  /**
   * Five counters; their order fixes the column index of each value in dst.
   */
  private final static String counters[] =
      {
      "Active documents", "Indexed per second", "Pending exclusion list",
      "Status code", "Total documents"
  };

  public FSIndPartionTest(String args[]) {
    super(args);
    isDynamicInfoTest = true;
  }

  public void computeMeasures(Hashtable requiredMeasures) {
      try {
          double dst[][] = null;
          String[] srcArr = null;

          // The local path passes no host; the else branch passes targetHost and "perfmon".
          if (!meAgentless) {
              if (egPerfUtil == null) {
                  egPerfUtil = new EgJNIUtil();
              }
              // A null or empty instance list stops the test for this poll instead of reporting
              // empty rows.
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
                          "[FSIndPartionTest] Failed to get NbtName for : " + targetHost);
                  stopTest();
                  return;
              }
              if (egPerfUtil == null) {
                  EgJNIUtil.isHostAvailable(nbtName);
                  egPerfUtil = new EgJNIUtil();
              }
              srcArr = egPerfUtil.discoverPdhInstancesWithTotal(object, targetHost);
              if ((srcArr == null) || (srcArr.length == 0)) {
                  stopTest();
                  return;
              }
              dst =
                      egPerfUtil.getCounterValue(object, srcArr, counters, targetHost,
                      "perfmon");
          }

          // Reached with dst null when reading failed, or when meAgentless is true but isPerfmon
          // is false.
          if (dst == null) {
              stopTest();
              return;
          }

          ArrayList einfo;
          for (int i = 0; i < srcArr.length; i++) {
              // Trimming happens before the empty and _total checks, so names that are only spaces
              // are skipped too.
              String instance = srcArr[i].trim();
              if (instance == null || instance.length() == 0 ||
                      instance.equalsIgnoreCase("_total")) {
                  continue;
              }
              einfo = new ArrayList();
              for (int ii = 0; ii < numOutputFields; ii++) {
                  // Negative counter values are reported as -5, for example -1 becomes -5 while 0
                  // stays 0.
                  double value = (dst[i][ii] < 0) ? -5 : dst[i][ii];
                  einfo.add(new Double(value));
              }
              // One call per kept instance; skipped rows produce no call.
              addNewMeasure(instance, einfo);
          }
      }
      catch (Exception ex) {
          System.out.println(
                  "Exception occured while [FSIndPartionTest] compute measures calling : " +
                  ex);
      }
      return;
  }

  /**
   * Clears the field after stopping so computeMeasures creates a new utility next time.
   */
  public void stopTest() {
    if (egPerfUtil != null) {
      egPerfUtil.stop();
    }
    egPerfUtil = null;
  }

}
