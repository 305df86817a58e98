/*
 * Supplies detailed-diagnosis output for the LUN test: it fetches the lines the test stored under
 * the measurement's info key, adds each one as a diagnosis line, then uploads them with the
 * measurement's identifying fields.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * @see EgTest_DD
 */
public class IBMDS8KLUNTest_DD extends EgTest_DD {

  boolean uploadStatus = false;
  Hashtable genericSMISLUNDDHashtable = null;


  public IBMDS8KLUNTest_DD(String reportingName) {
    super(reportingName);
  }

  /**
   * Adds the detailed diagnosis lines stored by the test for the given info
   * and uploads them.
   */
  public void healthState_dd(
      String methodName, String measureName, String targetHost, String reportingName, String portNo,
      String siteName, String info, String msmtHost, String msmtTime,
      String state, EgTest test) {
    try {
      // Re-read from the test on each call rather than kept from an earlier call, so lines the
      // test stored since then are seen.
      genericSMISLUNDDHashtable =
          ((IBMDS8KLUNTest) test).genericSMISLUNDDHashtable;
      String key = "";
      // A leading plus sign is stripped before the lookup, so info "+lun7" looks up "lun7".
      if (info.startsWith("+")) {
        key = info.substring(
            1, info.length());
      }
      ArrayList dataLines = (ArrayList) genericSMISLUNDDHashtable.get(
          key);
      // With no stored lines the method returns here and nothing is uploaded, whereas an exception
      // during the lookup is printed and still falls through to the upload below.
      if (dataLines == null || dataLines.size() < 1) {
        return;
      }
      for (int i = 0; i < dataLines.size(); i++) {
        addLine(
            (String) dataLines.get(i));
      }
    }
    catch (Exception e) {
      System.out.println(
          "Exception in " + this.getClass().getName() +
          " healthState_dd(): " +
          e.toString());
      e.printStackTrace();
    }
    try {
      uploadStatus = uploadResults(
          methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
          msmtTime, state);
      if (uploadStatus) {
      }
    }
    catch (Exception e2) {
      logToErrorFile("Error",
                     "Exception while uploading " + this.getClass().getName());
    }
    return;
  }
}
