/*
 * Reads eighteen queue counters for each instance of the transport queues object and reports them
 * with one field turned into a change between runs. computeMeasures first builds current, which
 * maps each trimmed instance name to its list of clamped values. It then compares current with
 * previousHash, the table saved by the previous run, and finally stores current as the new
 * previousHash. The first run with data only fills previousHash and reports nothing.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class Exc2013TranQueTest
  extends GenericTest
{
  private EgJNIUtil egPerfUtil = null;

  private Hashtable previousHash = new Hashtable();

  private static final String object = "MSExchangeTransport Queues";

  private static final String[] counters = {"Categorizer Job Availability", "External Aggregate Delivery Queue Length (All External Queues)", "External Largest Delivery Queue Length", "External Retry Remote Delivery Queue Length", "Internal Aggregate Delivery Queue Length (All Internal Queues)", "Internal Largest Delivery Queue Length", "Internal Retry Remote Delivery Queue Length", "Messages Completed Delivery Per Second", "Messages Completing Categorization", "Messages Deferred during Categorization", "Messages Queued For Delivery", "Messages Queued For Delivery Per Second", "Messages Submitted Per Second", "Retry Mailbox Delivery Queue Length", "Retry Non-Smtp Delivery Queue Length", "Submission Queue Length", "Unreachable Queue Length", "Poison Queue Length"};



  public Exc2013TranQueTest(String[] args) {
    super(args);
    setMeasureCount(measureCount);
    isNewDynamicInfoTest = true;
  }



  @Override
  public void computeMeasures(Hashtable params) {
    // Created outside the try, so the comparison below still runs with whatever was collected if
    // an exception stops the loop partway.
    Hashtable current = new Hashtable();
    try {
      double[][] values = (double[][])null;
      String[] instances = null;
      if (!meAgentless) {

        if (egPerfUtil == null) {
          egPerfUtil = new EgJNIUtil();
        }
        instances = EgJNIUtil.discoverInstances("MSExchangeTransport Queues");
        if (instances == null || instances.length == 0) {
          // These early returns leave the method entirely, so previousHash keeps the older
          // snapshot.
          stopTest();
          return;
        }
        values = egPerfUtil.getCounterValue("MSExchangeTransport Queues", instances, counters);
      }
      else if (isPerfmon) {

        checkNbt();
        if (nbtName == null || nbtName.length() == 0) {
          System.out.println("[Exc2013TranQueTest] Failed to get NbtName for : " + targetHost);
          stopTest();
          return;
        }

        if (egPerfUtil == null) {
          EgJNIUtil.isHostAvailable(nbtName);
          egPerfUtil = new EgJNIUtil();
        }
        instances = EgJNIUtil.discoverPdhInstancesWithTotal("MSExchangeTransport Queues", targetHost);

        if (instances == null || instances.length == 0) {
          stopTest();
          return;
        }
        values = egPerfUtil.getCounterValue("MSExchangeTransport Queues", instances, counters, targetHost, "perfmon");
      }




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
          double d = (values[i][j] < 0.0D) ? -5.0D : values[i][j];
          list.add(new Double(d));
        }



        // Names are stored trimmed and with "_total" already renamed, so later lookups by the
        // trimmed key find the same entry; a repeated name overwrites the earlier list.
        current.put(name, list);
      }
    } catch (Exception e) {
      System.out.println("Exception occured while [Exc2013TranQueTest] compute measures calling : " + e.getMessage());
      e.printStackTrace(System.err);
    }

    // An empty table means nothing was collected, so previousHash is left unchanged and the next
    // run still has a baseline.
    if (current == null || current.size() == 0) {
      return;
    }

    if (previousHash != null && previousHash.size() > 0 && current != null && current.size() > 0) {
      Enumeration enumeration = current.keys();
      while (enumeration.hasMoreElements()) {
        String rawName = (String)enumeration.nextElement();
        if (rawName == null || rawName.length() == 0)
          continue;
        String name = rawName.trim();
        double d = -5.0D;
        ArrayList list = new ArrayList();

        // An instance missing from the previous snapshot keeps an empty list, and addNewMeasure
        // below still receives it.
        if (previousHash.containsKey(name)) {

          ArrayList prevList = (ArrayList)previousHash.get(name);
          ArrayList curList = (ArrayList)current.get(name);
          if (prevList == null || curList == null) {
            return;
          }
          // Lists shorter than the eighteen counters are skipped without a measure, which keeps
          // index 10 in range.
          if (curList.size() < 18) {
            continue;
          }
          int size = curList.size();
          for (int i = 0; i < size; i++) {
            double diff;
            // "Messages Queued For Delivery" is reported as the change since the previous run
            if (i == 10) {
              diff = diffMeasures(((Double)curList.get(i)).doubleValue(), ((Double)prevList.get(i)).doubleValue());
            } else {
              diff = ((Double)curList.get(i)).doubleValue();
            }
            list.add(new Double(diff));
          }
        }
        addNewMeasure(name, list);
      }
    }
    // Replaced after every run that collected data, including the first run that reported nothing,
    // so each difference spans one interval.
    previousHash = current;
  }




  @Override
  public void stopTest() {
    if (egPerfUtil != null) {
      egPerfUtil.stop();
    }
    egPerfUtil = null;
  }
  /**
   * Returns the growth of a value since the last run, or -5 when either side is the marker or the
   * value dropped: 120 after 100 gives 20, and 90 after 100 gives -5.
   */
  private double diffMeasures(double current, double previous) {
    return (current < 0.0D || previous < 0.0D) ? -5.0D : ((current >= previous) ? (current - previous) : -5.0D);
  }
}
