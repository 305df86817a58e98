/*
 * Writes detail rows for the app launch count measure. It takes the rows that CtxAppLaunchTest
 * grouped under the measured instance, joins each row's 13 entries with fieldSep as one line, and
 * uploads the lines through uploadResults. Nothing is uploaded when ddHash is empty or holds no
 * rows for the instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxAppLaunchTest_DD extends EgTest_DD {

  boolean uploadStatus = false;
  public CtxAppLaunchTest_DD(String path) {
    super(path);
  }

  public void App_launch_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest tw) {
    Hashtable tHash = ((CtxAppLaunchTest) tw).ddHash;
    if (tHash == null || tHash.size() == 0) return;
    String instKey = info;
    // Instance names may carry a leading "+", which is removed before looking up ddHash.
    if (instKey.startsWith("+")) instKey = instKey.substring(1);
    ArrayList instList = (ArrayList) tHash.get(instKey);
    if (instList == null || instList.size() == 0) return;
    String tempData = "";
    int j = instList.size();
    for (int r = 0; r < j; r++) {
      ArrayList tList = (ArrayList) instList.get(r);
      // Rows built by computeMeasures always have 13 entries; any shorter row is skipped.
      if (tList == null || tList.size() < 13) continue;
      String col1 = (String) tList.get(0);
      String col2 = (String) tList.get(1);
      String col3 = (String) tList.get(2);
      String col4 = (String) tList.get(3);
      String col5 = (String) tList.get(4);
      String col6 = (String) tList.get(5);
      String col7 = (String) tList.get(6);
      String col8 = (String) tList.get(7);
      String col9 = (String) tList.get(8);
      String col10 = (String) tList.get(9);
      String col11 = (String) tList.get(10);
      String col12 = (String) tList.get(11);
      String col13 = (String) tList.get(12);
      // The sixth and seventh entries are swapped, so output order is 1, 2, 3, 4, 5, 7, 6, then 8
      // to 13.
      tempData = col1 + fieldSep + col2 + fieldSep + col3 + fieldSep + col4 + fieldSep + col5 + fieldSep + col7 + fieldSep + col6 + fieldSep + col8 + fieldSep + col9 + fieldSep + col10 + fieldSep + col11 + fieldSep + col12 + fieldSep + col13;
      addLine(tempData);
    }
    try {
      uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
      if (uploadStatus) return;
      else return;
    } catch (Exception ex) {
      // Upload exceptions are logged and not rethrown.
      logToErrorFile("Error", "Exception while uploading");
    }
  }
}
