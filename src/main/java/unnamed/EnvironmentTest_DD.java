/*
 * Uploads the info strings that an EnvironmentTest has collected. Each method casts the given
 * test, reads one of its two lists, adds every non-null entry as a line, then calls uploadResults
 * with the details passed in. Any exception, including a ClassCastException when another test type
 * is passed, is logged rather than thrown. Nothing here clears the lists.
 */
package unnamed;

import java.util.ArrayList;

public class EnvironmentTest_DD extends EgTest_DD {

  boolean uploadStatus = false;
  /**
   * Overwritten on each call with the test being uploaded.
   */
  private EnvironmentTest obj = null;

  public EnvironmentTest_DD(String pindex) {
    super(pindex);
  }

  /**
   * Sends the entries of the test's fanCountList.
   */
  public void Failed_fan_count_dd(String methodName, String measureName,
      String targetHost,
      String reportingName, String portNo,
      String siteName, String info,
      String msmtHost, String msmtTime,
      String state, EgTest test) {

    try {
      obj = (EnvironmentTest) test;
      ArrayList list1 = obj.fanCountList;
      String data = new String("");
      // A null list returns without uploading; an empty list still reaches uploadResults with no
      // lines added.
      if (list1 == null) {
        return;
      }
      for (int jj = 0; jj < list1.size(); jj++) {
        data = (String) list1.get(jj);
        System.out.println("[EnvironmentTest_DD].Failed_fan_count_dd() addLine value ==> "+data);
        if (data != null) {
          // Entries are added in list order, the order computeMeasures appended them.
          addLine(data);
        }
      }
      uploadStatus = uploadResults(methodName, measureName, reportingName
                                   , portNo, siteName, info
                                   , msmtHost, msmtTime, state);
      if (uploadStatus) {
        return;
      }
    }catch (Exception e) {
      logToErrorFile(
          "[EnvironmentTest_DD].Failed_fan_count_dd()",
          "Exception while uploading " + e.toString());
    }
  }

  /**
   * Same steps as the fan method, but over faildPowerList.
   */
  public void Failed_powersupply_count_dd(String methodName, String measureName,
                                          String targetHost
                                          , String reportingName, String portNo,
                                          String siteName, String info
                                          , String msmtHost
                                          , String msmtTime,
                                          String state, EgTest test) {
    try {
      obj = (EnvironmentTest) test;
      ArrayList list1 = obj.faildPowerList;
      String data = new String("");
      if (list1 == null) {
        return;
      }
      for (int jj = 0; jj < list1.size(); jj++) {
        data = (String) list1.get(jj);
        System.out.println("[EnvironmentTest_DD].Failed_powersupply_count_dd() addLine value ==> "+data);
        if (data != null) {
          addLine(data);
        }
      }

      uploadStatus = uploadResults(methodName, measureName, reportingName,
                                   portNo, siteName, info,
                                   msmtHost, msmtTime, state);
      if (uploadStatus) {
        return;
      }
    }catch (Exception e) {
      // The source tag in the log names this method, so the two failures can be told apart.
      logToErrorFile(
          "[EnvironmentTest_DD].Failed_powersupply_count_dd()",
          "Exception while uploading " + e.toString());
    }
  }
}
