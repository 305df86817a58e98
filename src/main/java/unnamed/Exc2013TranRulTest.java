/*
 * Reads the two counters in counters for each instance of the transport rules object and reports
 * them per instance. computeMeasures builds an EgJNIUtil when none exists. It reads locally when
 * meAgentless is false, or from targetHost via perfmon otherwise. It then trims names, maps
 * "_total" to "Summary" and clamps negative values to -5. stopTest, called on every failed
 * discovery or read, stops the util and sets it to null.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class Exc2013TranRulTest
  extends GenericTest
{
  private EgJNIUtil egPerfUtil = null;
  private static final String object = "MSExchange Transport Rules";

  private static final String[] counters = {"Messages Deferred Due to Errors", "Messages Deferred/sec"};


  public Exc2013TranRulTest(String[] args) {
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
        // An empty or null instance list stops the util, so the next run starts discovery with a
        // fresh one.
        instances = EgJNIUtil.discoverInstances("MSExchange Transport Rules");
        if (instances == null || instances.length == 0) {
          stopTest();
          return;
        }
        values = egPerfUtil.getCounterValue("MSExchange Transport Rules", instances, counters);
      }
      else if (isPerfmon) {

        checkNbt();
        if (nbtName == null || nbtName.length() == 0) {
          System.out.println("[Exc2013TranRulTest] Failed to get NbtName for : " + targetHost);
          stopTest();
          return;
        }

        if (egPerfUtil == null) {
          EgJNIUtil.isHostAvailable(nbtName);
          egPerfUtil = new EgJNIUtil();
        }
        instances = EgJNIUtil.discoverPdhInstancesWithTotal("MSExchange Transport Rules", targetHost);

        if (instances == null || instances.length == 0) {
          stopTest();
          return;
        }
        values = egPerfUtil.getCounterValue("MSExchange Transport Rules", instances, counters, targetHost, "perfmon");
      }




      // values stays null when agentless mode is on but perfmon is off, because neither branch
      // above assigns it.
      if (values == null) {
        stopTest();
        return;
      }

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
          // Row i supplies the fields of instance i: -3 is stored as -5, and 12.5 is stored as
          // 12.5.
          double d = (values[i][j] < 0.0D) ? -5.0D : values[i][j];
          list.add(new Double(d));
        }



        addNewMeasure(name, list);
      }
    } catch (Exception e) {

      System.out.println("Exception occured while [Exc2013TranRulTest] compute measures calling : " + e.getMessage());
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
