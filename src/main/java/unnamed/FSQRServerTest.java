package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Reads the "FAST Search QRServer" counters, covering failed-query rates, query and request rates,
 * latency averages and peak queries per second, for each discovered instance every poll.
 * computeMeasures uses the local utility when meAgentless is false, or the perfmon calls against
 * targetHost when isPerfmon is set. It bails out through stopTest if discovery, nbtName resolution
 * or reading yields nothing. Rows go to addNewMeasure with negatives replaced. stopTest stops the
 * utility and clears it for reconnection.
 */
public class FSQRServerTest extends GenericTest {


  /**
   * Null until the first poll, and null again after stopTest.
   */
  private EgJNIUtil egPerfUtil = null;
  private final static String object = "FAST Search QRServer";
  /**
   * Ten counters; their order defines the columns of dst and of each reported row.
   */
  private final static String counters[] =
      {
      "# of Fail system queries/sec", "# of Fail total queries/sec",
      "# of Fail user queries/sec",
      "# of Queries/sec", "# of Requests/sec",
      "Average document sum latency - ms", "Average latency - ms",
      "Average latency last - ms",
      "Average search latency - ms", "Peak queries per sec"
  };

  public FSQRServerTest(String args[]) {
    super(args);
    isDynamicInfoTest = true;
  }

  public void computeMeasures(Hashtable requiredMeasures) {

    try {
      double dst[][] = null;
      String[] srcArr = null;

      // With meAgentless true and isPerfmon false, dst stays null and the check below stops the
      // test.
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
              "[FSQRServerTest] Failed to get NbtName for : " + targetHost);
          stopTest();
          return;
        }
        if (egPerfUtil == null) {
          EgJNIUtil.isHostAvailable(nbtName);
          egPerfUtil = new EgJNIUtil();
        }
        // The perfmon discovery passes targetHost; a null or empty result stops the test.
        srcArr = egPerfUtil.discoverPdhInstancesWithTotal(object, targetHost);
        if ((srcArr == null) || (srcArr.length == 0)) {
          stopTest();
          return;
        }
        dst =
            egPerfUtil.getCounterValue(object, srcArr, counters, targetHost,
                                       "perfmon");
      }

      // A missing matrix stops the utility, so the next poll rebuilds it.
      if (dst == null) {
        stopTest();
        return;
      }
      ArrayList einfo;
      for (int i = 0; i < srcArr.length; i++) {
        String instance = srcArr[i].trim();
        // Trimmed names that are empty or equal _total, ignoring case, are skipped with continue,
        // which keeps i aligned with dst.
        if ( (instance == null) || (instance.length() == 0) ||
            (instance.equalsIgnoreCase("_total"))) {
          continue;
        }
        einfo = new ArrayList();
        for (int ii = 0; ii < numOutputFields; ii++) {
          // Negative readings are mapped to -5; all others are copied as is.
          double value = (dst[i][ii] < 0) ? -5 : dst[i][ii];
          einfo.add(new Double(value));
        }
        addNewMeasure(instance, einfo);

      }
    }
    catch (Exception ex) {
      System.out.println(
          "Exception occured while [FSQRServerTest] compute measures calling : " +
          ex);

    }
    return;
  }

  /**
   * Null check means calling it with no utility only reassigns null.
   */
  public void stopTest() {
    if (egPerfUtil != null) {
      egPerfUtil.stop();
    }
    egPerfUtil = null;
  }

}
