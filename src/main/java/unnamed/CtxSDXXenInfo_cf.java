/*
 * Reports descriptive text for each entry in the table stored under reportingName in xenInfoHash.
 * For each list with at least 21 elements, computeMeasures takes the eleven strings at indexes 10
 * through 20 and replaces any null or empty one with "-". It passes them in that order as one row
 * to the addNewMeasure overload that takes no key. The constructor calls
 * setConfigInfoTestFlag(false), and a failure sets configError after printing the exception.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxSDXXenInfo_cf extends CtxSDXTestBase {

  /**
   * Constructor, calling the super constructor.
   * @param arrArgs   Arguments of the test.
   */
  public CtxSDXXenInfo_cf(String[] arrArgs) {
    super(arrArgs);
    setMeasureCount (measureCount);
    setConfigInfoTestFlag(false);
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

      Enumeration essAttributes = hadHash.keys();
      while (essAttributes.hasMoreElements()) {
        String sKey = (String)essAttributes.nextElement();
        ArrayList aldXenInfo = (ArrayList) hadHash.get (sKey);
        // All required elements are between 10 and 20
        String sXenDomain0  = null, sXenHome = null, sCapacity = null, sMemFree = null;
        String sMemoryTotal = null, sSwapTotal = null, sSwapFree = null, sModel = null;
        String sVendor = null, sSpeed = null, sXAPIVersion = null;
        // Lists shorter than 21 elements are skipped, since index 20 is read below; indexes 0 to 9
        // are not used.
        if ((aldXenInfo == null) || (aldXenInfo.size() < 21))
          continue;

        // Every element read here must be a String, or the cast fails and the catch ends the loop.
        sXenDomain0   = (String) aldXenInfo.get(10);
        sXenHome   = (String) aldXenInfo.get (11);
        sCapacity   = (String) aldXenInfo.get(12);
        sMemFree   = (String) aldXenInfo.get(13);
        sMemoryTotal = (String) aldXenInfo.get(14);
        sSwapTotal   = (String) aldXenInfo.get(15);
        sSwapFree   = (String) aldXenInfo.get(16);
        sModel     = (String) aldXenInfo.get(17);
        sVendor   = (String) aldXenInfo.get(18);
        sSpeed   = (String) aldXenInfo.get(19);
        sXAPIVersion = (String) aldXenInfo.get(20);

        // report "-" if it is blank or NULL
        sXenDomain0 = (sXenDomain0 != null && sXenDomain0.length() > 0) ? sXenDomain0 : "-";
        // As for the value just above, only null and zero-length strings become "-"; text made
        // only of spaces is kept as is, because nothing is trimmed.
        sXenHome = (sXenHome != null && sXenHome.length() > 0) ? sXenHome : "-";
        sCapacity = (sCapacity != null && sCapacity.length() > 0) ? sCapacity : "-";
        sMemFree = (sMemFree != null && sMemFree.length() > 0) ? sMemFree : "-";
        sMemoryTotal = (sMemoryTotal != null && sMemoryTotal.length() > 0) ? sMemoryTotal : "-";
        sSwapTotal = (sSwapTotal != null && sSwapTotal.length() > 0) ? sSwapTotal : "-";
        sSwapFree = (sSwapFree != null && sSwapFree.length() > 0) ? sSwapFree : "-";
        sModel = (sModel != null && sModel.length() > 0) ? sModel : "-";
        sVendor = (sVendor != null && sVendor.length() > 0) ? sVendor : "-";
        sSpeed = (sSpeed != null && sSpeed.length() > 0) ? sSpeed : "-";
        sXAPIVersion = (sXAPIVersion != null && sXAPIVersion.length() > 0) ? sXAPIVersion : "-";

        // The order of these adds fixes which value lands in each slot of the row.
        ArrayList aldMeasure = new ArrayList();
        aldMeasure.add (sXenDomain0);
        aldMeasure.add (sXenHome);
        aldMeasure.add (sCapacity);
        aldMeasure.add (sMemFree);
        aldMeasure.add (sMemoryTotal);
        aldMeasure.add (sSwapTotal);
        aldMeasure.add (sSwapFree);
        aldMeasure.add (sModel);
        aldMeasure.add (sVendor);
        aldMeasure.add (sSpeed);
        aldMeasure.add (sXAPIVersion);
        // No key is passed, so each entry's row is added without its table key.
        addNewMeasure (aldMeasure);
      }
    } catch (Exception e) {
      // Entries not yet reached are skipped; no stack trace is logged here, only the printed
      // exception and the configError flag.
      System.out.println("[" + entity + "] Exception occur at computeMeasures() method runnning time" + e);
      configError = true;
    }
  }

  public static void main (String[] arrArgs) {
    // Runs one collection with the command-line arguments; the empty table is not read.
    CtxSDXXenInfo_cf testObj = new CtxSDXXenInfo_cf(arrArgs);
    Hashtable hadDummy = new Hashtable();
    testObj.computeMeasures(hadDummy);
  }

}
