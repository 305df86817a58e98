package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Samples the "FAST Search Indexer" object, covering API operation counts, queue figures, document
 * counts, batch sizes and search-controller allocation, and reports one row per instance.
 * computeMeasures gets instance names and a value matrix through the local utility, or through the
 * perfmon path aimed at targetHost. It stops and returns when discovery returns nothing, nbtName
 * cannot be resolved, or no matrix comes back. Each kept row is passed unchanged to addNewMeasure,
 * apart from negatives. stopTest ends the utility so a later poll reconnects.
 */
public class FSIndexerTest extends GenericTest {
  /**
   * Shared by computeMeasures and stopTest; created only when null.
   */
  private EgJNIUtil egPerfUtil = null;
  private final static String object = "FAST Search Indexer";
  /**
   * Twenty-one counters; dst column ii holds the value of counters[ii].
   */
  private final static String counters[] =
      {
      "API operations", "API operations per sec", "API partial update",
      "API queue load", "API queue size",
      "API remove operations", "API status update", "Collections removed",
      "Documents in indexer", "Documents indexed",
      "Failed operations", "Fixml fill rate", "Last batch size",
      "Maximum batch size", "Maximum documents per sec",
      "Minimum documents per sec", "Registered file receivers",
      "Registered search controllers", "SCtl currently allocated",
      "SCtl total allocated", "Size of documents"
  };

  public FSIndexerTest(String args[]) {
    super(args);
    isDynamicInfoTest = true;
  }

  public void computeMeasures(Hashtable requiredMeasures) {
      try {
          double dst[][] = null;
          String[] srcArr = null;

          // Local path: no host argument and no nbtName check.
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
              // Remote path: checkNbt must leave a non-empty nbtName or the poll ends here.
              checkNbt();
              if (nbtName == null || nbtName.length() == 0) {
                  System.out.println(
                          "[FSIndexerTest] Failed to get NbtName for : " + targetHost);
                  stopTest();
                  return;
              }
              if (egPerfUtil == null) {
                  EgJNIUtil.isHostAvailable(nbtName);
                  egPerfUtil = new EgJNIUtil();
              }
              // An empty discovery result stops the utility before any read is tried.
              srcArr = egPerfUtil.discoverPdhInstancesWithTotal(object, targetHost);
              if ((srcArr == null) || (srcArr.length == 0)) {
                  stopTest();
                  return;
              }
              dst =
                      egPerfUtil.getCounterValue(object, srcArr, counters, targetHost,
                      "perfmon");
          }

          // Also catches the case where meAgentless is true and isPerfmon is false, since dst was
          // never assigned.
          if (dst == null) {
              stopTest();
              return;
          }

          ArrayList einfo;
          for (int i = 0; i < srcArr.length; i++) {
              String instance = srcArr[i].trim();
              // Blank or _total (any case) instance names yield no row.
              if (instance == null || instance.length() == 0 ||
                      instance.equalsIgnoreCase("_total")) {
                  continue;
              }

              einfo = new ArrayList();
              // Copies numOutputFields columns from the instance's dst row.
              for (int ii = 0; ii < numOutputFields; ii++) {
                  // Negative values become -5, so a reading of -3 is reported as -5.
                  double value = (dst[i][ii] < 0) ? -5 : dst[i][ii];
                  einfo.add(new Double(value));
              }
              addNewMeasure(instance, einfo);
          }
      }
      catch (Exception ex) {
          System.out.println(
                  "Exception occured while [FSIndexerTest] compute measures calling : " +
                  ex);
      }
      return;
  }

  /**
   * Stops the utility if present and clears it.
   */
  public void stopTest() {
    if (egPerfUtil != null) {
      egPerfUtil.stop();
    }
    egPerfUtil = null;
  }

}
