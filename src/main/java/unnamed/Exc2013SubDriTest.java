/*
 * Reads the one counter in counters for every instance of the submission store driver agents
 * object and reports one measure list per instance. computeMeasures creates an EgJNIUtil on first
 * use. It reads local counters when meAgentless is false, or reads targetHost when isPerfmon is
 * set. It then trims each instance name, renames "_total" to "Summary" and clamps negative values
 * before addNewMeasure. Every failure path calls stopTest, which stops and clears the util so the
 * next run builds a new one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class Exc2013SubDriTest
  extends GenericTest
{
  private EgJNIUtil egPerfUtil = null;
  private static final String object = "MSExchange Submission Store Driver Agents";

  private static final String[] counters = {"StoreDriverSubmission Agent Failure"};

  public Exc2013SubDriTest(String[] args) {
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
        instances = EgJNIUtil.discoverInstances("MSExchange Submission Store Driver Agents");
        if (instances == null || instances.length == 0) {
          stopTest();
          return;
        }
        values = egPerfUtil.getCounterValue("MSExchange Submission Store Driver Agents", instances, counters);
      }
      else if (isPerfmon) {

        checkNbt();
        if (nbtName == null || nbtName.length() == 0) {
          System.out.println("[Exc2013SubDriTest] Failed to get NbtName for : " + targetHost);
          stopTest();
          return;
        }

        if (egPerfUtil == null) {
          // Runs only when a new util is built: on the first run, or after stopTest has cleared
          // the field.
          EgJNIUtil.isHostAvailable(nbtName);
          egPerfUtil = new EgJNIUtil();
        }
        instances = EgJNIUtil.discoverPdhInstancesWithTotal("MSExchange Submission Store Driver Agents", targetHost);

        if (instances == null || instances.length == 0) {
          stopTest();
          return;
        }
        values = egPerfUtil.getCounterValue("MSExchange Submission Store Driver Agents", instances, counters, targetHost, "perfmon");
      }




      // With meAgentless true and isPerfmon false, neither branch runs, so values stays null and
      // the run ends with no measures.
      if (values == null) {
        stopTest();
        return;
      }

      // Row i of values is read for instances[i], so the rows must come back in discovery order.
      for (int i = 0; i < instances.length; i++) {
        String rawName = instances[i];
        if (rawName == null || rawName.length() == 0 || rawName.trim().equals(""))
          continue;
        String name = rawName.trim();
        if (name.equalsIgnoreCase("_total")) {
          name = "Summary";
        }

        ArrayList list = new ArrayList();

        // negative counter values are reported as -5 (unavailable)
        for (int j = 0; j < numOutputFields; j++) {
          // For example, a reading of -1 becomes -5, while 0 and 7 pass through unchanged.
          double d = (values[i][j] < 0.0D) ? -5.0D : values[i][j];
          list.add(new Double(d));
        }



        addNewMeasure(name, list);
      }
    } catch (Exception e) {

      System.out.println("Exception occured while [Exc2013SubDriTest] compute measures calling : " + e.getMessage());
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
