/*
 * Reads the four counters in counters from the submission object as a single set, with no instance
 * discovery, and reports them as one measure list. An EgJNIUtil is made on first use and read
 * locally or from targetHost via perfmon. A null reading calls stopTest, which stops and clears
 * it.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class Exc2013TranSubTest
  extends GenericTest
{
  private EgJNIUtil egPerfUtil = null;
  private static final String object = "MSExchange Submission";

  private static final String[] counters = {"Failed Submissions Per Second", "Percent of Permanent Failed Submissions within the last 5 minutes", "Successful Submissions Per Second", "Temporary Submissions Per Second"};


  public Exc2013TranSubTest(String[] args) {
    super(args);
    setMeasureCount(measureCount);
    isNewDynamicInfoTest = true;
  }



  @Override
  public void computeMeasures(Hashtable params) {
    try {
      double[] values = null;
      if (!meAgentless) {

        if (egPerfUtil == null) {
          egPerfUtil = new EgJNIUtil();
        }
        values = egPerfUtil.getCounterValue("MSExchange Submission", counters);
      }
      else if (isPerfmon) {

        checkNbt();
        if (nbtName == null || nbtName.length() == 0) {
          System.out.println("[Exc2013TranSubTest] Failed to get NbtName for : " + targetHost);
          stopTest();
          return;
        }

        if (egPerfUtil == null) {
          EgJNIUtil.isHostAvailable(nbtName);
          egPerfUtil = new EgJNIUtil();
        }
        values = egPerfUtil.getCounterValue("MSExchange Submission", counters, targetHost, "perfmon");
      }




      // Covers both a failed read and agentless mode without perfmon, where no branch assigns
      // values.
      if (values == null) {
        stopTest();
        return;
      }

      ArrayList list = new ArrayList();

      // negative counter values are reported as -5 (unavailable)
      for (int i = 0; i < values.length; i++) {

        // The list length follows the returned array rather than numOutputFields, and -1 is stored
        // as -5.
        double d = (values[i] < 0.0D) ? -5.0D : values[i];
        list.add(new Double(d));
      }

      // Reported without an instance name, matching the instance-less read above.
      addNewMeasure(list);
    } catch (Exception e) {

      System.out.println("Exception occured while [Exc2013TranSubTest] compute measures calling : " + e.getMessage());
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
