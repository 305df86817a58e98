/*
 * Turns the fan entries recorded for this component into per-fan measures: a numeric health value
 * and the current speed. computeMeasures calls collectMetrics, then reads the table stored under
 * reportingName in the inherited xenHealthFansSpeedHash. That table maps a fan key to a list of
 * name, health state and current speed strings. Each usable entry becomes a two-value row passed
 * to addNewMeasure under the same key, in Hashtable enumeration order, which is not defined.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxSDXXenFanTest extends CtxSDXTestBase {

  public CtxSDXXenFanTest(String[] arrArgs) {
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
      Hashtable hadFansSpeed = null;
      if ((xenHealthFansSpeedHash != null) && (xenHealthFansSpeedHash.containsKey (reportingName))) {
        hadFansSpeed = (Hashtable) xenHealthFansSpeedHash.get (reportingName);
      }

      //checks the latest hash whether it is null.
      if (hadFansSpeed == null || hadFansSpeed.size() == 0) {
        // With no fan table for this component, or an empty one, the method returns without adding
        // any measures.
        hadFansSpeed = new Hashtable();
        return;
      }


      // Each entry contains the following attributes along with the Attribute's Name
      // "Name", "Health State" and "Current Speed".

      Enumeration essAttributes = hadFansSpeed.keys();
      while (essAttributes.hasMoreElements()) {
        String sKey = (String)essAttributes.nextElement();
        ArrayList aldFansSpeedInfo = (ArrayList) hadFansSpeed.get (sKey);
        // Both values are reset for each fan, so a state from an earlier fan never carries into a
        // fan whose health text is missing or blank; such a fan reports -5.
        dStateValue   = -5.0;
        dBytesValue = -5.0;
        // Lists shorter than three elements are skipped silently, since indexes 0 to 2 are read
        // below.
        if ((aldFansSpeedInfo == null) || (aldFansSpeedInfo.size() < 3))
          continue;
        int iIndex = 0;
        String sName        = (String) aldFansSpeedInfo.get(iIndex++);
        String sHealthState  = (String) aldFansSpeedInfo.get(iIndex++);
        String sCurrentSpeed  = (String) aldFansSpeedInfo.get(iIndex);
        double dCurrentSpeed  = parseDoubleValue (sCurrentSpeed);

        if (sHealthState != null && sHealthState.trim().length() > 0) {
          status = sHealthState.trim();
          // Health text is trimmed and compared ignoring case: "ok" or "GOOD" give 100, "Error" or
          // "BAD" give 0, anything else gives -5; for example " good " becomes 100.
          if ((status.equalsIgnoreCase("Ok")) || (status.equalsIgnoreCase("GOOD"))) {
            dStateValue = 100.0;
          } else if ((status.equalsIgnoreCase("Error")) || (status.equalsIgnoreCase("BAD"))) {
            dStateValue = 0.0;
          } else if (status.equalsIgnoreCase("-NA-")) {
            dStateValue   = -5.0;
          } else {
            dStateValue   = -5.0;
          }
        }

        ArrayList aldMeasure = new ArrayList();
        aldMeasure.add (new Double(dStateValue));
        aldMeasure.add (new Double(dCurrentSpeed));

        // Add the measure to the ArrayList HashMap.
        addNewMeasure (sKey, aldMeasure);
      }

    } catch (Exception exp) {
      // Any exception, such as a non-string element failing its cast, ends the loop, so fans not
      // yet reached get no measures this run; the trace is printed to standard error and passed to
      // logToErrorFile.
      System.out.println ("[" + entity + "] Exception occured while calling the computeMeasures method " + exp);
      String sStackTrace = EgInstallInfo.getStackTraceAsString (exp);
      logToErrorFile ("ERROR", entity, sStackTrace);
      exp.printStackTrace();
    }
  }

  public static void main (String[] arrArgs) {
    // Runs one collection with the command-line arguments; computeMeasures never reads the empty
    // table it is given.
    CtxSDXXenFanTest testObj = new CtxSDXXenFanTest(arrArgs);
    Hashtable hadDummy = new Hashtable();
    testObj.computeMeasures(hadDummy);
  }
}
