/*
 * Reads the seven counters in counters for every instance of the submission SmtpSend object and
 * reports them per instance. An EgJNIUtil is created on first use and read either locally or from
 * targetHost via perfmon. A null discovery or reading calls stopTest, which stops the util and
 * nulls it. For each instance, negative values become -5 and the first field is converted from
 * bytes to kilobytes before addNewMeasure.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class Exc2013SubSendTest
  extends GenericTest
{
  private EgJNIUtil egPerfUtil = null;
  private static final String object = "MSExchange Submission SmtpSend";

  private static final String[] counters = {"Bytes Sent/sec", "Connections Current", "Messages Sent/sec", "Connection Failures", "DNS Errors", "Protocol Errors", "Socket Errors"};


  public Exc2013SubSendTest(String[] args) {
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
        instances = EgJNIUtil.discoverInstances("MSExchange Submission SmtpSend");
        if (instances == null || instances.length == 0) {
          stopTest();
          return;
        }
        values = egPerfUtil.getCounterValue("MSExchange Submission SmtpSend", instances, counters);
      }
      else if (isPerfmon) {

        checkNbt();
        if (nbtName == null || nbtName.length() == 0) {
          System.out.println("[Exc2013SubSendTest] Failed to get NbtName for : " + targetHost);
          stopTest();
          return;
        }

        if (egPerfUtil == null) {
          EgJNIUtil.isHostAvailable(nbtName);
          egPerfUtil = new EgJNIUtil();
        }
        instances = EgJNIUtil.discoverPdhInstancesWithTotal("MSExchange Submission SmtpSend", targetHost);

        if (instances == null || instances.length == 0) {
          stopTest();
          return;
        }
        values = egPerfUtil.getCounterValue("MSExchange Submission SmtpSend", instances, counters, targetHost, "perfmon");
      }




      if (values == null) {
        stopTest();
        return;
      }

      // Instances with null, empty or all-blank names are skipped; the rest are trimmed, and
      // "_total" is renamed "Summary".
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
          // Any negative reading becomes the -5 marker before the unit conversion below.
          double d = (values[i][j] < 0.0D) ? -5.0D : values[i][j];
          // bytes sent per second is reported in KB
          if (j == 0) {
            // Only positive values are divided, so the -5 marker and 0 stay as they are, and 2048
            // bytes per second becomes 2.0.
            if (d > 0.0D) {
              d /= 1024.0D;
            }
          }
          list.add(new Double(d));
        }



        addNewMeasure(name, list);
      }
    } catch (Exception e) {

      System.out.println("Exception occured while [Exc2013SubSendTest] compute measures calling : " + e.getMessage());
      e.printStackTrace(System.err);
    }
  }






  @Override
  public void stopTest() {
    // Stops the util if one exists, then clears the field so the next computeMeasures creates a
    // new one.
    if (egPerfUtil != null) {
      egPerfUtil.stop();
    }
    egPerfUtil = null;
  }
}
