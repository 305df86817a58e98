/*
 * Discovers the instances of a per-database performance object each run and reads eight counters
 * for each, locally or from targetHost in perfmon mode. It adds one measure row per instance named
 * by its trimmed name, and _total is reported as Summary. Negative readings become -5, and column
 * 2 is divided by 60 when it is above zero. No readings are kept between runs; only the EgJNIUtil
 * handle persists until stopTest clears it.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class Exc2013AssistDbTest extends GenericTest {
  private EgJNIUtil egPerfUtil = null;

  private static final String object = "MSExchange Assistants - Per Database";
  private static final String[] counters = {"Average Event Processing Time In Seconds", "Average Mailbox Processing Time In Seconds", "Elapsed Time Since Last Database Status Update Attempt", "Elapsed Time Since Last Event Polled", "Elapsed Time Since Last Event Polling Attempt", "Events in Queue", "Mailboxes Processed", "Mailboxes Processed/sec"};

  public Exc2013AssistDbTest(String[] args) {
    super(args);
    setMeasureCount(measureCount);
    isNewDynamicInfoTest = true;
  }

  public void computeMeasures(Hashtable hashtable) {
    try
    {
      double[][] result = null;
      String[] instName = null;
      if (!meAgentless) {
        if (egPerfUtil == null) {
          egPerfUtil = new EgJNIUtil();
        }
        // Instances are rediscovered each run; an empty or null list releases the handle and ends
        // the run.
        instName = EgJNIUtil.discoverInstances(object);
        if ((instName == null) || (instName.length == 0)) {
          stopTest();
          return;
        }
        result = egPerfUtil.getCounterValue(object, instName, counters);
      } else if (isPerfmon) {
        checkNbt();
        if (nbtName == null || nbtName.length() == 0) {
          System.out.println("[Exc2013AssistDbTest] Failed to get NbtName for : " + targetHost);
          stopTest();
          return;
        }
        if (egPerfUtil == null) {
          EgJNIUtil.isHostAvailable(nbtName);
          egPerfUtil = new EgJNIUtil();
        }
        instName = EgJNIUtil.discoverPdhInstancesWithTotal(object, targetHost);
        if ((instName == null) || (instName.length == 0)) {
          stopTest();
          return;
        }
        // The result rows line up with instName by index.
        result = egPerfUtil.getCounterValue(object, instName, counters, targetHost, "perfmon");
      }

      if (result == null) {
        stopTest();
        return;
      }

      for (int i = 0; i < instName.length; ++i) {
        String inst = instName[i];
        // Skipping a blank name still advances i, so later names keep their own rows.
        if ((inst == null) || (inst.length() == 0) || (inst.trim().equals(""))) continue;
        inst = inst.trim();
        if (inst.equalsIgnoreCase("_total")) inst = "Summary";

        ArrayList resultList = new ArrayList();
        for (int j = 0; j < numOutputFields; ++j) {
          double val = (result[i][j] < 0.0D) ? -5.0D : result[i][j];
          // For example, 180 becomes 3; 0 stays 0 and the -5 marker stays -5, since only positive
          // values are divided.
          if ((j == 2) && (val > 0.0D)) {
            val /= 60.0D;
          }
          resultList.add(new Double(val));
        }
        addNewMeasure(inst, resultList);
      }
    } catch (Exception exception) {
      System.out.println("Exception occured while [Exc2013AssistDbTest] compute measures calling : " +
          exception.getMessage());
      exception.printStackTrace(System.err);
    }
  }

  public void stopTest()
  {
    if (egPerfUtil != null)
      egPerfUtil.stop();
    egPerfUtil = null;
  }
}
