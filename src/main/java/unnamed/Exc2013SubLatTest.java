/*
 * Reports the three counters in counters for each instance of the submission component latency
 * object, one measure list per instance. computeMeasures creates an EgJNIUtil on first use. It
 * reads local counters unless meAgentless is set; otherwise it reads targetHost through perfmon
 * after resolving nbtName with checkNbt. Blank instance names are skipped and "_total" becomes
 * "Summary". A null discovery or reading calls stopTest, which stops the util and sets it to null
 * for the next run to recreate.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class Exc2013SubLatTest
  extends GenericTest
{
  private EgJNIUtil egPerfUtil = null;
  private static final String object = "MSExchange Submission Component Latency";

  private static final String[] counters = {"Percentile90", "Percentile95", "Percentile99"};

  public Exc2013SubLatTest(String[] args) {
    super(args);
    setMeasureCount(measureCount);
    isNewDynamicInfoTest = true;
  }



  @Override
  public void computeMeasures(Hashtable params) {
    try {
      double[][] values = (double[][])null;
      String[] instances = null;
      if (!meAgentless) {

        if (egPerfUtil == null) {
          egPerfUtil = new EgJNIUtil();
        }
        instances = EgJNIUtil.discoverInstances("MSExchange Submission Component Latency");
        if (instances == null || instances.length == 0) {
          stopTest();
          return;
        }
        values = egPerfUtil.getCounterValue("MSExchange Submission Component Latency", instances, counters);
      }
      else if (isPerfmon) {

        // nbtName is checked right after checkNbt, and a null or empty name stops the test before
        // any remote discovery.
        checkNbt();
        if (nbtName == null || nbtName.length() == 0) {
          System.out.println("[Exc2013SubLatTest] Failed to get NbtName for : " + targetHost);
          stopTest();
          return;
        }

        if (egPerfUtil == null) {
          EgJNIUtil.isHostAvailable(nbtName);
          egPerfUtil = new EgJNIUtil();
        }
        instances = EgJNIUtil.discoverPdhInstancesWithTotal("MSExchange Submission Component Latency", targetHost);

        if (instances == null || instances.length == 0) {
          stopTest();
          return;
        }
        values = egPerfUtil.getCounterValue("MSExchange Submission Component Latency", instances, counters, targetHost, "perfmon");
      }




      // Also reached with values null when agentless mode is on without perfmon, since neither
      // branch assigns it.
      if (values == null) {
        stopTest();
        return;
      }

      for (int i = 0; i < instances.length; i++) {
        String rawName = instances[i];
        if (rawName == null || rawName.length() == 0 || rawName.trim().equals(""))
          continue;
        String name = rawName.trim();
        // The match is case-insensitive on the trimmed name, so " _TOTAL" also becomes "Summary".
        if (name.equalsIgnoreCase("_total")) {
          name = "Summary";
        }

        ArrayList list = new ArrayList();

        // negative counter values are reported as -5 (unavailable)
        for (int j = 0; j < numOutputFields; j++) {
          // Each list holds numOutputFields entries taken from row i, and a value of -2.5 is
          // stored as -5.
          double d = (values[i][j] < 0.0D) ? -5.0D : values[i][j];
          list.add(new Double(d));
        }



        addNewMeasure(name, list);
      }
    } catch (Exception e) {

      System.out.println("Exception occured while [Exc2013SubLatTest] compute measures calling : " + e.getMessage());
      e.printStackTrace(System.err);
    }
  }





  @Override
  public void stopTest() {
    if (egPerfUtil != null) {
      egPerfUtil.stop();
    }
    egPerfUtil = null;
  }
}
