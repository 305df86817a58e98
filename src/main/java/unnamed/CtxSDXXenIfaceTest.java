/*
 * Reports per-interface state and traffic for this component, with traffic given as the change
 * since an earlier call. computeMeasures reads the interface table stored under reportingName in
 * xenHealthInterfacesHash, and the admin-state strings stored under the same name in
 * xenHostInterfacesHash; both are keyed by interface. Two switches set in the constructor can drop
 * admin-disabled or not-UP interfaces. Each kept interface's counters are saved in differMeasure,
 * which lives as long as the object. getDiffMeasure subtracts those saved values on the next call,
 * so deltas need repeated calls on one instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxSDXXenIfaceTest extends CtxSDXTestBase {
  /**
   * Per interface key, the eight counters from the last call that reached the save step, in this
   * order: RX and TX packets, RX and TX bytes in MB, RX and TX errors, RX and TX dropped.
   */
  private Hashtable differMeasure = new Hashtable();
  private boolean isShowEnabledIfaceOnly = false;
  private boolean isShowUpIfaceOnly = false;

  public CtxSDXXenIfaceTest(String[] arrArgs) {
    super(arrArgs);
    setMeasureCount(measureCount);
    isNewDynamicInfoTest = true;
    // Either switch is on only for "true" or "yes", after trimming and ignoring case; a missing
    // parameter or any other text leaves it off.
    String sParam = getValueForParam ("Show_enabled_interface_only");
    if (sParam != null && (sParam.trim().equalsIgnoreCase("true") || sParam.trim().equalsIgnoreCase ("yes"))) {
      isShowEnabledIfaceOnly = true;
    } else {
      isShowEnabledIfaceOnly = false;
    }
    sParam = getValueForParam ("Show_up_interface_only");
    if (sParam != null && (sParam.trim().equalsIgnoreCase("true") || sParam.trim().equalsIgnoreCase ("yes"))) {
      isShowUpIfaceOnly = true;
    } else {
      isShowUpIfaceOnly = false;
    }
  }

  /* Will collect ALL measure for this test.
   */
  public void computeMeasures(Hashtable hadDummy) {
    String status = null;
    double dOperValue = -5.0;
    double dAdminValue = -5.0;

    try {
      collectMetrics();

      //initialization
      Hashtable hadIfaces = null;
      if ((xenHealthInterfacesHash != null) && (xenHealthInterfacesHash.containsKey (reportingName))) {
        hadIfaces = (Hashtable) xenHealthInterfacesHash.get (reportingName);
      }

      //checks the latest hash whether it is null.
      if (hadIfaces == null || hadIfaces.size() == 0) {
        // Without an interface table the method returns before anything is saved or reported.
        hadIfaces = new Hashtable();
        return;
      }

      // hadAdminState is obtained from host.
      Hashtable hadAdminState = null;
      // Unlike the interface table, a missing admin table is replaced by an empty one, so
      // interfaces are still reported, with an admin value of -5.
      if ((xenHostInterfacesHash != null)) {
        hadAdminState = (Hashtable) xenHostInterfacesHash.get(reportingName);
      }
      // if Null, initialize it.
      if (hadAdminState == null) {
        hadAdminState = new Hashtable();
      }

      // Each entry contains the following attributes along with the Attribute's Name
      // "Device", "Operation State", "Rx Packets", "Tx Packets", "Rx Bytes",
      // "Tx Bytes", "Rx Errors", "Tx Errors", "Rx Dropped", "Tx Dropped".

      Enumeration essAttributes = hadIfaces.keys();
      while (essAttributes.hasMoreElements()) {
        String sKey = (String)essAttributes.nextElement();
        ArrayList aldIfaceInfo = (ArrayList) hadIfaces.get (sKey);
        // Ten elements are needed because indexes 1 to 9 are read; index 0 is never used.
        if ((aldIfaceInfo == null) || (aldIfaceInfo.size() < 10))
          continue;
        // Checking whether required to show or not.
        String sAdminState = (String) hadAdminState.get(sKey);
        if (sAdminState != null) {
          // This filter runs before the save step, so a skipped interface keeps its old saved
          // counters, and its next delta covers every run since it was last saved.
          if (isShowEnabledIfaceOnly && sAdminState.trim().equalsIgnoreCase("INTERFACE_ADMIN_STATE_DISABLED"))
            continue;
        }

        dOperValue   = -5.0;
        dAdminValue = -5.0;
        // Element 0 (the device) is not used.
        int iIndex = 1;
        double dCurrentRXPkts = -5.0;
        double dCurrentTXPkts = -5.0;
        double dCurrentRXBytesMB = -5.0;
        double dCurrentTXBytesMB = -5.0;
        double dCurrentRXErrors  = -5.0;
        double dCurrentTXErrors  = -5.0;
        double dCurrentRXDropped = -5.0;
        double dCurrentTXDropped = -5.0;

        String sOperState    = (String) aldIfaceInfo.get(iIndex++);
        // Elements 2 and 3 must be Integer and 4 to 9 Double; any other type throws
        // ClassCastException, which ends the whole loop through the catch below.
        Integer iRXPkts      = (Integer) aldIfaceInfo.get(iIndex++);
        Integer iTXPkts      = (Integer) aldIfaceInfo.get(iIndex++);
        Double dRXBytesMB    = (Double) aldIfaceInfo.get(iIndex++);
        Double dTXBytesMB    = (Double) aldIfaceInfo.get(iIndex++);
        Double dRXErrors     = (Double) aldIfaceInfo.get(iIndex++);
        Double dTXErrors     = (Double) aldIfaceInfo.get(iIndex++);
        Double dRXDropped = (Double) aldIfaceInfo.get(iIndex++);
        Double dTXDropped = (Double) aldIfaceInfo.get(iIndex++);

        double dPrevRXPkts = -5.0;
        double dPrevTXPkts = -5.0;
        double dPrevRXBytesMB = -5.0;
        double dPrevTXBytesMB = -5.0;
        double dPrevRXErrors = -5.0;
        double dPrevTXErrors = -5.0;
        double dPrevRXDropped = -5.0;
        double dPrevTXDropped = -5.0;

        ArrayList aldPrevMeasure = new ArrayList();
        if (differMeasure.containsKey(sKey)) {
          aldPrevMeasure = (ArrayList) differMeasure.get(sKey);
        }

        // With no saved entry the previous values stay -5, so every delta on an interface's first
        // appearance is -5.
        if (aldPrevMeasure != null && aldPrevMeasure.size() >= 6) {
          dPrevRXPkts      = ((Double) aldPrevMeasure.get(0)).doubleValue();
          dPrevTXPkts      = ((Double) aldPrevMeasure.get(1)).doubleValue();
          dPrevRXBytesMB  = ((Double) aldPrevMeasure.get(2)).doubleValue();
          dPrevTXBytesMB  = ((Double) aldPrevMeasure.get(3)).doubleValue();
          dPrevRXErrors    = ((Double) aldPrevMeasure.get(4)).doubleValue();
          dPrevTXErrors    = ((Double) aldPrevMeasure.get(5)).doubleValue();
        }
        if (aldPrevMeasure != null && aldPrevMeasure.size() >= 8) {
          dPrevRXDropped   = ((Double) aldPrevMeasure.get(6)).doubleValue();
          dPrevTXDropped   = ((Double) aldPrevMeasure.get(7)).doubleValue();
        }
        if (sOperState != null && sOperState.trim().length() > 0) {
          status = sOperState.trim();
          if ((status.equalsIgnoreCase("UP"))) {
            dOperValue = 100.0;
          } else if ((status.equalsIgnoreCase ("DOWN"))) {
            dOperValue = 0.0;
          } else if (status.equalsIgnoreCase("-NA-")) {
            dOperValue   = -5.0;
          } else {
            dOperValue   = -5.0;
          }
        }
        // All Iface which are not UP && isShowUpIfaceOnly=true, will be ignored.
        if (isShowUpIfaceOnly && dOperValue <= 0.0) {
          continue;
        }
        if (sAdminState != null && sAdminState.trim().length() > 0) {
          sAdminState = sAdminState.trim();
          if ((sAdminState.equalsIgnoreCase("INTERFACE_ADMIN_STATE_ENABLED"))) {
            dAdminValue = 100.0;
          } else if ((sAdminState.equalsIgnoreCase ("INTERFACE_ADMIN_STATE_DISABLED"))) {
            dAdminValue = 0.0;
          } else {
            dAdminValue   = -5.0;
          }
        }

        // A null counter stays -5, which later makes its delta -5.
        if (iRXPkts != null)
          dCurrentRXPkts = iRXPkts.doubleValue();
        if (iTXPkts != null)
          dCurrentTXPkts = iTXPkts.doubleValue();

        if (dRXBytesMB != null)
          dCurrentRXBytesMB = dRXBytesMB.doubleValue();
        if (dTXBytesMB != null)
          dCurrentTXBytesMB = dTXBytesMB.doubleValue();
        if (dRXErrors != null)
          dCurrentRXErrors = dRXErrors.doubleValue();
        if (dTXErrors != null)
          dCurrentTXErrors = dTXErrors.doubleValue();
        if (dRXDropped != null)
          dCurrentRXDropped = dRXDropped.doubleValue();
        if (dTXDropped != null)
          dCurrentTXDropped = dTXDropped.doubleValue();

        // Converting in MB
        if (dCurrentRXBytesMB > 0)
          dCurrentRXBytesMB = (dCurrentRXBytesMB / (1024 * 1024));
        if (dCurrentTXBytesMB > 0)
          dCurrentTXBytesMB = (dCurrentTXBytesMB / (1024 * 1024));

        // The saved row holds byte counts already divided by 1048576 (5242880 becomes 5.0, while 0
        // and -5 stay unchanged), so the next call's byte deltas are in MB as well.
        ArrayList aldCurrentMeasure = new ArrayList();
        aldCurrentMeasure.add (new Double(dCurrentRXPkts));
        aldCurrentMeasure.add (new Double(dCurrentTXPkts));
        aldCurrentMeasure.add (new Double(dCurrentRXBytesMB));
        aldCurrentMeasure.add (new Double(dCurrentTXBytesMB));
        aldCurrentMeasure.add (new Double(dCurrentRXErrors));
        aldCurrentMeasure.add (new Double(dCurrentTXErrors));
        aldCurrentMeasure.add (new Double(dCurrentRXDropped));
        aldCurrentMeasure.add (new Double(dCurrentTXDropped));

        // Put the current values into the hash.
        differMeasure.put (sKey, aldCurrentMeasure);

        // The reported row is the operational value, the raw RX and TX packet totals, then eight
        // deltas in the order of the saved row.
        ArrayList aldMeasure = new ArrayList();
        aldMeasure.add (new Double(dOperValue));
        aldMeasure.add (new Double(dCurrentRXPkts));
        aldMeasure.add (new Double(dCurrentTXPkts));
        double dDiff = getDiffMeasure(dPrevRXPkts, dCurrentRXPkts);
        aldMeasure.add (new Double(dDiff));
        dDiff = getDiffMeasure(dPrevTXPkts, dCurrentTXPkts);
        aldMeasure.add (new Double(dDiff));
        dDiff = getDiffMeasure(dPrevRXBytesMB, dCurrentRXBytesMB);
        aldMeasure.add (new Double(dDiff));
        dDiff = getDiffMeasure(dPrevTXBytesMB, dCurrentTXBytesMB);
        aldMeasure.add (new Double(dDiff));
        dDiff = getDiffMeasure(dPrevRXErrors, dCurrentRXErrors);
        aldMeasure.add (new Double(dDiff));
        dDiff = getDiffMeasure(dPrevTXErrors, dCurrentTXErrors);
        aldMeasure.add (new Double(dDiff));
        dDiff = getDiffMeasure(dPrevRXDropped, dCurrentRXDropped);
        aldMeasure.add (new Double(dDiff));
        dDiff = getDiffMeasure(dPrevTXDropped, dCurrentTXDropped);
        aldMeasure.add (new Double(dDiff));
        // The admin value is appended last, and only when measureCount exceeds 9.
        if (measureCount > 9)
          aldMeasure.add (new Double(dAdminValue));

        // Add the measure to the ArrayList HashMap.
        addNewMeasure (sKey, aldMeasure);
      }

    } catch (Exception exp) {
      // Any exception stops processing of the remaining interfaces; interfaces handled earlier
      // keep their saved counters and the measures already added.
      System.out.println ("[" + entity + "] Exception occured while calling the computeMeasures method " + exp);
      String sStackTrace = EgInstallInfo.getStackTraceAsString (exp);
      logToErrorFile ("ERROR", entity, sStackTrace);
      exp.printStackTrace();
    }
  }

  /**
   * Returns current minus previous, or -5 when either input is negative or the result would be
   * below zero: previous 100 and current 150 give 50, previous 150 and current 100 give -5,
   * previous -5 and current 40 give -5.
   */
  private double getDiffMeasure (double dPrev, double dCurrent) {
    double dDiff = -5.0;
    // only if both values are non-negative, do the calculation.
    // One or two may be negative.
    if (dPrev >= 0 && dCurrent >= 0) {
      dDiff = dCurrent - dPrev;
    }
    if (dDiff < 0)
      dDiff = -5.0;
    return dDiff;
  }

  public static void main (String[] arrArgs) {
    // Runs one collection, so every delta is -5; the empty table is not read.
    CtxSDXXenIfaceTest testObj = new CtxSDXXenIfaceTest(arrArgs);
    Hashtable hadDummy = new Hashtable();
    testObj.computeMeasures(hadDummy);
  }
}
