/*
 * Reports a numeric state per item in the table stored under reportingName in xenHealthMiscHash,
 * where each value is a list of name and description. The description text alone decides the
 * value. Each item gets a one-value row under its own key, in undefined Hashtable order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxSDXXenMiscTest extends CtxSDXTestBase {

  public CtxSDXXenMiscTest(String[] arrArgs) {
    super(arrArgs);
    setMeasureCount(measureCount);
    isNewDynamicInfoTest = true;
  }

  /* Will collect ALL measure for this test.
   */
  public void computeMeasures(Hashtable hadDummy) {
    String status = null;
    double dStateValue = -5.0;
    double dBytesValue = -5.0;
    try {
      collectMetrics();

      //initialization
      Hashtable hadMiscInfo = null;
      if ((xenHealthMiscHash != null) && (xenHealthMiscHash.containsKey (reportingName))) {
        hadMiscInfo = (Hashtable) xenHealthMiscHash.get (reportingName);
      }

      //checks the latest hash whether it is null.
      if (hadMiscInfo == null || hadMiscInfo.size() == 0) {
        // A missing or empty table ends the run with no measures added.
        hadMiscInfo = new Hashtable();
        return;
      }

      // Each entry contains the following attributes along with the Attribute's Name
      // FRU Name and Description

      Enumeration essAttributes = hadMiscInfo.keys();
      while (essAttributes.hasMoreElements()) {
        String sKey = (String)essAttributes.nextElement();
        ArrayList aldMiscInfo = (ArrayList) hadMiscInfo.get (sKey);
        // Reset for each item so a missing or blank description gives -5 rather than the previous
        // item's value.
        dStateValue   = -5.0;
        dBytesValue = -5.0;
        // Lists shorter than two are skipped; the name at index 0 is read but not reported.
        if ((aldMiscInfo == null) || (aldMiscInfo.size() < 2))
          continue;
        int iIndex = 0;
        String sName        = (String) aldMiscInfo.get(iIndex++);
        String sDesc  = (String) aldMiscInfo.get(iIndex);

        if (sDesc != null && sDesc.trim().length() > 0) {
          status = sDesc.trim();
          // Trimmed, case-insensitive match: "presence detected" gives 100, "Power Supply failure
          // detected" gives 0, and any other text gives -5.
          if ((status.equalsIgnoreCase("Presence detected"))) {
            dStateValue = 100.0;
          } else if ((status.equalsIgnoreCase ("Power Supply failure detected"))) {
            dStateValue = 0.0;
          } else if (status.equalsIgnoreCase("-NA-")) {
            dStateValue   = -5.0;
          } else {
            dStateValue   = -5.0;
          }
        }

        ArrayList aldMeasure = new ArrayList();
        // The row holds the state value alone.
        aldMeasure.add (new Double(dStateValue));

        // Add the measure to the ArrayList HashMap.
        addNewMeasure (sKey, aldMeasure);
      }

    } catch (Exception exp) {
      // An exception, such as a non-string description failing its cast, ends the loop for all
      // remaining items; the trace is printed and passed to logToErrorFile.
      System.out.println ("[" + entity + "] Exception occured while calling the computeMeasures method " + exp);
      String sStackTrace = EgInstallInfo.getStackTraceAsString (exp);
      logToErrorFile ("ERROR", entity, sStackTrace);
      exp.printStackTrace();
    }
  }

  public static void main (String[] arrArgs) {
    // Runs one collection with the command-line arguments; the empty table is not read.
    CtxSDXXenMiscTest testObj = new CtxSDXXenMiscTest(arrArgs);
    Hashtable hadDummy = new Hashtable();
    testObj.computeMeasures(hadDummy);
  }
}
