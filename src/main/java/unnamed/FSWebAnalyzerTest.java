package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Polls the "FAST Search Web Analyzer" object for contributing links, sites served and URIs
 * served, and reports one row per discovered instance. computeMeasures either discovers and reads
 * locally, or, when meAgentless is set and isPerfmon is true, resolves nbtName and reads from
 * targetHost. Empty discovery, missing nbtName or a null matrix all call stopTest and return. Each
 * row's values pass to addNewMeasure, with negatives replaced by -5. stopTest shuts the utility
 * and clears the field.
 */
public class FSWebAnalyzerTest extends GenericTest {
  /**
   * Reused across polls until stopTest nulls it.
   */
  private EgJNIUtil egPerfUtil = null;
  private final static String object = "FAST Search Web Analyzer";
  /**
   * Three counters, giving the column order of dst.
   */
  private final static String counters[] =
      {
      "Contributing Links", "Sites Served", "URIs Served"
  };

  public FSWebAnalyzerTest(String args[]) {
    super(args);
    isDynamicInfoTest = true;
  }

  public void computeMeasures(Hashtable requiredMeasures) {
      try {
          double dst[][] = null;
          String[] srcArr = null;

          // The choice of path depends on the inherited flags meAgentless and isPerfmon.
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
              // checkNbt must set nbtName before the remote utility is created.
              checkNbt();
              if (nbtName == null || nbtName.length() == 0) {
                  System.out.println(
                          "[FSWebAnalyzerTest] Failed to get NbtName for : " + targetHost);
                  stopTest();
                  return;
              }
              if (egPerfUtil == null) {
                  // isHostAvailable is called once, just before the remote utility is first
                  // constructed.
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

          // Stops the test when no matrix was produced, including when neither path ran.
          if (dst == null) {
              stopTest();
              return;
          }

          ArrayList einfo;
          for (int i = 0; i < srcArr.length; i++) {
              String instance = srcArr[i].trim();
              // Blank and _total names are skipped without shifting the index into dst.
              if (instance == null || instance.length() == 0 ||
                      instance.equalsIgnoreCase("_total")) {
                  continue;
              }
              einfo = new ArrayList();
              for (int ii = 0; ii < numOutputFields; ii++) {
                  // Any negative value is reported as -5; zero and positive values are kept.
                  double value = (dst[i][ii] < 0) ? -5 : dst[i][ii];
                  einfo.add(new Double(value));
              }
              addNewMeasure(instance, einfo);
          }
      }
      catch (Exception ex) {
          System.out.println(
                  "Exception occured while [FSWebAnalyzerTest] compute measures calling : " +
                  ex);
      }
      return;
  }

  /**
   * Stops the utility only when one exists, then resets the field.
   */
  public void stopTest() {
    if (egPerfUtil != null) {
      egPerfUtil.stop();
    }
    egPerfUtil = null;
  }

}
