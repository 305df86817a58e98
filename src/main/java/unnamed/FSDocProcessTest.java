/*
 * Polls the "Fast Search Document Processor" counter object each cycle and reports one row per
 * instance. computeMeasures picks a reading path: the local utility, or the perfmon path against
 * targetHost. It then reads a matrix with one row per discovered instance and one column per
 * counter, and passes each row to addNewMeasure. Columns 5 and 6 are reported as the change since
 * the previous poll, using two per-instance maps kept across calls. stopTest stops the utility and
 * clears the field, so the next poll builds a new one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Polls the "Fast Search Document Processor" counters each cycle and reports one row per instance,
 * with the two cumulative counters turned into per-poll deltas.
 */
public class FSDocProcessTest extends GenericTest {
  /**
   * Previous raw value of column 5, keyed by trimmed instance name; the whole map is replaced only
   * after a poll finishes its loop.
   */
  public Hashtable prePipAttachIniHash = new Hashtable();
  /**
   * Previous raw value of column 6, kept and replaced the same way as the column 5 map.
   */
  public Hashtable preNoCompltdReaHash = new Hashtable();

  /**
   * Created lazily on the first poll of either path and reset to null by stopTest, so a stopped
   * test reconnects on its next call.
   */
  private EgJNIUtil egPerfUtil = null;
  private final static String object = "Fast Search Document Processor";
  private final static String counters[] =
      {
      "Queue Full State", "Server initializing", "Server processing",
      "Server submitting to indexing dispatcher",
      "Pipeline Attachments initialized",
      "Total number of initializations", "Total number of completed reassigns",
      "Resolving dispatcher contentdistributor",
      "Resolving master contentdistributor"
  };

  public FSDocProcessTest(String args[]) {
    super(args);
    isDynamicInfoTest = true;
  }

  public void computeMeasures(Hashtable requiredMeasures) {

    try {
      double dst[][] = null;
      String[] srcArr = null;

      // When meAgentless is set and isPerfmon is not, neither branch runs, dst stays null, and the
      // null check below stops the test.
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
              "[FSDocProcessTest] Failed to get NbtName for : " + targetHost);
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

      if (dst == null) {
        stopTest();
        return;
      }
      ArrayList einfo;
      // Fresh maps are filled during this poll so that baselines for instances that have
      // disappeared are dropped at the swap below.
      Hashtable prePipAttachIniHash_new = new Hashtable();
      Hashtable preNoCompltdReaHash_new = new Hashtable();
      // Row i of dst belongs to srcArr[i], so skipped instances use continue rather than shifting
      // later rows.
      for (int i = 0; i < srcArr.length; i++) {
        String instance = srcArr[i].trim();
        if ( (instance == null) || (instance.length() == 0) ||
            (instance.equalsIgnoreCase("_total"))) {
          continue;
        }
        einfo = new ArrayList();
        // The column count comes from the inherited numOutputFields, not from counters.length.
        for (int ii = 0; ii < numOutputFields; ii++) {
          // Any negative reading is reported as -5.
          double value = (dst[i][ii] < 0) ? -5 : dst[i][ii];

          // cumulative counters: report the change since the previous poll
          if (ii == 5 || ii == 6) {
            double preval_ = -5;
            double tDelta = value;
            Double preVal = new Double( -5);
            if (ii == 5) {
              // The current raw value is stored before the delta is taken, so the next poll
              // compares against this reading even when this one reports -5.
              prePipAttachIniHash_new.put(instance, new Double(tDelta));
              preVal = (Double) prePipAttachIniHash.get(instance);
            }
            else if (ii == 6) {
              preNoCompltdReaHash_new.put(instance, new Double(tDelta));
              preVal = (Double) preNoCompltdReaHash.get(instance);
            }
            preval_ = (preVal != null) ? preVal.doubleValue() : -5;
            // Example: a previous value of 120 and a current value of 150 give 30. A current value
            // of 100 after 120 gives -5, because the counter went down. A first sighting with no
            // stored value, or a stored -5, also gives -5.
            value = (preval_ >= 0 && tDelta >= 0 && tDelta >= preval_) ? (tDelta - preval_) : -5;
          }
          einfo.add(new Double(value));
        }
        addNewMeasure(instance, einfo);
      }

      // An exception or early return skips this swap, leaving the older baselines for the next
      // poll.
      prePipAttachIniHash = (Hashtable)prePipAttachIniHash_new.clone() ;
      preNoCompltdReaHash = (Hashtable)preNoCompltdReaHash_new.clone();

    }
    catch (Exception ex) {
      System.out.println(
          "Exception occured while [FSDocProcessTest] compute measures calling : " +
          ex);
    }
    return;
  }

  /**
   * Null-checks the utility, so calling this again after a stop only clears the field.
   */
  public void stopTest() {
    if (egPerfUtil != null) {
      egPerfUtil.stop();
    }
    egPerfUtil = null;
  }

}
