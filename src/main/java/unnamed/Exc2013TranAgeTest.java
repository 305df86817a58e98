/*
 * Reads the three counters in counters for each instance of the transport extensibility agents
 * object and reports one list per instance. The EgJNIUtil is created on first use and read locally
 * or, in agentless perfmon mode, from targetHost. Discovery or read failures call stopTest, which
 * stops and clears it. Each value is set to -5 when negative, and the two CPU fields are scaled
 * from milliseconds. Any result at or above the size limit is then replaced by -5.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class Exc2013TranAgeTest
  extends GenericTest
{
  private EgJNIUtil egPerfUtil = null;
  private static final String object = "MSExchangeTransport Extensibility Agents";

  private static final String[] counters = {"Average Agent Processing Time (sec)", "Average CPU usage of asynchronous invocations of agent (milliseconds)", "Average CPU usage of synchronous invocations of agent (milliseconds)"};


  public Exc2013TranAgeTest(String[] args) {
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
        instances = EgJNIUtil.discoverInstances("MSExchangeTransport Extensibility Agents");
        if (instances == null || instances.length == 0) {
          stopTest();
          return;
        }
        values = egPerfUtil.getCounterValue("MSExchangeTransport Extensibility Agents", instances, counters);
      }
      else if (isPerfmon) {

        checkNbt();
        if (nbtName == null || nbtName.length() == 0) {
          System.out.println("[Exc2013TranAgeTest] Failed to get NbtName for : " + targetHost);
          stopTest();
          return;
        }

        if (egPerfUtil == null) {
          // Executed only while egPerfUtil is null, so later runs skip it until stopTest clears
          // the field.
          EgJNIUtil.isHostAvailable(nbtName);
          egPerfUtil = new EgJNIUtil();
        }
        instances = EgJNIUtil.discoverPdhInstancesWithTotal("MSExchangeTransport Extensibility Agents", targetHost);

        if (instances == null || instances.length == 0) {
          stopTest();
          return;
        }
        values = egPerfUtil.getCounterValue("MSExchangeTransport Extensibility Agents", instances, counters, targetHost, "perfmon");
      }




      // Null readings, or no branch taken because agentless mode is on without perfmon, stop the
      // test and report nothing.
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

        for (int j = 0; j < numOutputFields; j++) {
          // The -5 marker set here is kept exactly for every field; CPU fields are scaled only
          // when available, so 1500 ms becomes 1.5.
          double d = (values[i][j] < 0.0D) ? -5.0D : values[i][j];
          // CPU usage counters are converted from milliseconds to seconds
          if ((j == 1 || j == 2) && d >= 0.0D) {
            d /= 1000.0D;
          }
          // implausibly large values are treated as unavailable
          if (d >= 9.99999999999999E14D) {
            // The limit is checked after scaling, so on fields 1 and 2 the raw reading must be a
            // thousand times larger to reach it; on field 0, a reading of 1e15 becomes -5.
            d = -5.0D;
          }
          list.add(new Double(d));
        }



        // An exception in any step jumps to the catch below, where it is only printed, so
        // instances not yet reached in that run go unreported.
        addNewMeasure(name, list);
      }
    } catch (Exception e) {

      System.out.println("Exception occured while [Exc2013TranAgeTest] compute measures calling : " + e.getMessage());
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
