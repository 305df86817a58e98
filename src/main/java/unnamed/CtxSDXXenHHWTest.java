/*
 * Reports health and usage per hardware resource for this component from the table stored under
 * reportingName in xenHealthHWResourcesHash. Each value in that table is a list of type, health
 * state, used, capacity and units strings. computeMeasures maps the health text to 100, 0 or -5
 * and divides memory figures given in MB by 1024. It then adds a three-value row of state, used
 * and capacity under the entry's key, in undefined Hashtable order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxSDXXenHHWTest extends CtxSDXTestBase {

  public CtxSDXXenHHWTest(String[] arrArgs) {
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
      Hashtable hadHWHealth = null;
      if ((xenHealthHWResourcesHash != null) && (xenHealthHWResourcesHash.containsKey (reportingName))) {
        hadHWHealth = (Hashtable) xenHealthHWResourcesHash.get (reportingName);
      }

      //checks the latest hash whether it is null.
      if (hadHWHealth == null || hadHWHealth.size() == 0) {
        // A missing or empty resource table ends the run with no measures added.
        hadHWHealth = new Hashtable();
        return;
      }

      // Each entry contains the following attributes along with the Attribute's Name
      // "Resource Type", "Health State", "Used", "Capacity", and "Units".

      Enumeration essAttributes = hadHWHealth.keys();
      while (essAttributes.hasMoreElements()) {
        String sKey = (String)essAttributes.nextElement();
        ArrayList aldHealthInfo = (ArrayList) hadHWHealth.get (sKey);
        // Reset for each resource so a blank or missing health state reports -5 instead of the
        // previous resource's value.
        dStateValue   = -5.0;
        dBytesValue = -5.0;
        // Entries with fewer than five elements are skipped, because index 4 is read below.
        if ((aldHealthInfo == null) || (aldHealthInfo.size() < 5))
          continue;
        int iIndex = 0;
        String sResType    = (String) aldHealthInfo.get(iIndex++);
        String sHealthState  = (String) aldHealthInfo.get(iIndex++);
        String sUsed        = (String) aldHealthInfo.get(iIndex++);
        String sCapacity    = (String) aldHealthInfo.get(iIndex++);
        String sUnits    = (String) aldHealthInfo.get(iIndex);

        double dUsed    = parseDoubleValue (sUsed);
        double dCapacity  = parseDoubleValue (sCapacity);

        if (sHealthState != null && sHealthState.trim().length() > 0) {
          status = sHealthState.trim();
          // Only "Ok" and "Error" are recognized, after trimming and ignoring case; any other
          // text, including "GOOD" or "BAD", gives -5.
          if (status.equalsIgnoreCase("Ok")) {
            dStateValue = 100.0;
          } else if (status.equalsIgnoreCase("Error")) {
            dStateValue = 0.0;
          } else if (status.equalsIgnoreCase("-NA-")) {
            dStateValue   = -5.0;
          } else {
            dStateValue   = -5.0;
          }
        }

        // Both type and units must match after trimming, ignoring case, and only positive values
        // are divided: 2048 MB used becomes 2.0, while 0 and negative values pass unchanged.
        if ((sResType != null) && (sResType.trim().equalsIgnoreCase("Memory")) &&
          (sUnits != null) && (sUnits.trim().equalsIgnoreCase("MB"))) {
          // if resource type is memory in MB, then convert in GB
          if (dUsed > 0)
            dUsed = dUsed / 1024;
          if (dCapacity > 0)
            dCapacity = dCapacity / 1024;
        }

        // Row order is state, used, capacity.
        ArrayList aldMeasure = new ArrayList();
        aldMeasure.add (new Double(dStateValue));
        aldMeasure.add (new Double(dUsed));
        aldMeasure.add (new Double(dCapacity));

        // Add the measure to the ArrayList HashMap.
        addNewMeasure (sKey, aldMeasure);
      }

    } catch (Exception exp) {
      // Any exception, for example a cast failing on a non-string element, ends the loop for all
      // remaining resources; the trace is printed and passed to logToErrorFile.
      System.out.println ("[" + entity + "] Exception occured while calling the computeMeasures method " + exp);
      String sStackTrace = EgInstallInfo.getStackTraceAsString (exp);
      logToErrorFile ("ERROR", entity, sStackTrace);
      exp.printStackTrace();
    }
  }

  public static void main (String[] arrArgs) {
    // Runs one collection with the command-line arguments; the empty table argument is not read.
    CtxSDXXenHHWTest testObj = new CtxSDXXenHHWTest(arrArgs);
    Hashtable hadDummy = new Hashtable();
    testObj.computeMeasures(hadDummy);
  }
}
