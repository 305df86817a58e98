/*
 * Derives memory measures from the xenInfoHash table stored under reportingName, using elements 2
 * to 4 of each entry's list. Elements 2 and 3 are divided by 1024, their difference becomes a
 * third value, and element 4 is capped at 100. Each entry gives one four-value row through the
 * addNewMeasure overload that takes no key.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxSDXXenMemoryTest extends CtxSDXTestBase {

  public CtxSDXXenMemoryTest(String[] arrArgs) {
    super(arrArgs);
    setMeasureCount(measureCount);
    isNewDynamicInfoTest = true;
  }

  /* Will collect ALL measure for this test.
   */
  public void computeMeasures(Hashtable hadDummy) {
    try {
      collectMetrics();

      //initialization
      Hashtable hadHash = null;
      if ((xenInfoHash != null) && (xenInfoHash.containsKey (reportingName))) {
        hadHash = (Hashtable) xenInfoHash.get (reportingName);
      }

      //checks the latest hash whether it is null.
      if (hadHash == null || hadHash.size() == 0) {
        // A missing or empty table ends the run with no rows added.
        hadHash = new Hashtable();
        return;
      }

      // Elements 2 to 4 of each entry are used: two memory values and a percentage.

      Enumeration essAttributes = hadHash.keys();
      while (essAttributes.hasMoreElements()) {
        String sKey = (String)essAttributes.nextElement();
        ArrayList aldMemInfo = (ArrayList) hadHash.get (sKey);
        double dSwapInGB    = -5.0, dSwapOutGB    = -5.0;
        double dVMPagesInGB = -5.0, dSwapUsedGB   = -5.0;
        double dSwapGB      = -5.0;

        // Five elements are required because index 4 is read; indexes 0 and 1 are ignored.
        if ((aldMemInfo == null) || (aldMemInfo.size() < 5))
          continue;
        // These must be Double; another type throws ClassCastException and the catch ends the
        // loop.
        Double dMem1      = (Double) aldMemInfo.get(2);
        Double dMem2      = (Double) aldMemInfo.get(3);
        Double dVMMemMI   =  (Double) aldMemInfo.get(4);


        // A null value stays -5, which also keeps the difference below at -5.
        if (dMem1 != null)
          dSwapInGB = dMem1.doubleValue();
        if (dMem2 != null)
          dSwapOutGB = dMem2.doubleValue();
        double dVMMemUsage = -5.0;
        if (dVMMemMI != null)
          dVMMemUsage = dVMMemMI.doubleValue();

        // Converting in GB
        if (dSwapInGB > 0)
          dSwapInGB = (dSwapInGB / 1024);
        // Only positive values are divided, so 0 and -5 pass unchanged, while 3072 becomes 3.0.
        if (dSwapOutGB > 0)
          dSwapOutGB = (dSwapOutGB / 1024);

        // The difference is formed only when both are non-negative, and it may itself be negative:
        // 3072 and 1024 give 3.0 - 1.0 = 2.0, while 1024 and 3072 give -2.0.
        if (dSwapInGB >= 0 && dSwapOutGB >= 0)
          dVMPagesInGB = (dSwapInGB - dSwapOutGB);
        // Values above 100 are clamped, so 120 is reported as 100; negative values, including -5,
        // are left as they are.
        if (dVMMemUsage > 100)
          dVMMemUsage = 100;
        // Row order is element 2, element 3, their difference, then the capped element 4.
        ArrayList aldMeasure = new ArrayList();
        aldMeasure.add (new Double(dSwapInGB));
        aldMeasure.add (new Double(dSwapOutGB));
        aldMeasure.add (new Double(dVMPagesInGB));
        aldMeasure.add (new Double(dVMMemUsage));

        // Add the measure to the ArrayList HashMap.
        addNewMeasure (aldMeasure);
      }

    } catch (Exception exp) {
      // An exception ends the loop for every remaining entry; the trace is printed and passed to
      // logToErrorFile.
      System.out.println ("[" + entity + "] Exception occured while calling the computeMeasures method " + exp);
      String sStackTrace = EgInstallInfo.getStackTraceAsString (exp);
      logToErrorFile ("ERROR", entity, sStackTrace);
      exp.printStackTrace();
    }
  }

  public static void main (String[] arrArgs) {
    // Runs one collection with the command-line arguments; computeMeasures does not read the empty
    // table.
    CtxSDXXenMemoryTest testObj = new CtxSDXXenMemoryTest(arrArgs);
    Hashtable hadDummy = new Hashtable();
    testObj.computeMeasures(hadDummy);
  }
}
