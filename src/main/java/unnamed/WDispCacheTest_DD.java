/*
 * Supplies the detail diagnosis for the total size measure of WDispCacheTest. It casts the running
 * test to WDispCacheTest, adds each of its ddList strings (the largest cache entries) as a line,
 * and then uploads the lines with the given measure details.
 */
package unnamed;

import java.util.ArrayList;

public final class WDispCacheTest_DD extends EgTest_DD {
  

  boolean uploadStatus = false;

  private WDispCacheTest obj = null;

  public WDispCacheTest_DD(String className) {
    super(className);
  }

  public void totSize_dd(String methodName, String measureName, String targetHost,
      String reportingName, String portNo, String siteName, String ddPath,
      String msmtHost, String msmtTime, String state, EgTest opClass) {
    try {
     
        obj = (WDispCacheTest) opClass;
        ArrayList ddList = obj.ddList;
        // With no detail rows the method returns before uploading, so nothing is sent.
        if (ddList == null || ddList.size() < 1) {
          return;
        }
        for (int i = 0; i < ddList.size(); i++) {
          addLine(((String) ddList.get(i)));
        }
     
    } catch (Exception ex) {
      logToErrorFile("Error", "WDispCacheTest_DD "+ ex.toString());
      ex.printStackTrace();
    }
    // The upload still runs if copying the lines threw, in which case only the lines added before
    // the error are sent.
    try {
      uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
          siteName, ddPath, msmtHost, msmtTime, state);

      if (uploadStatus) {

      } else {

      }
    } catch (Exception ex) {
      ex.printStackTrace();
      logToErrorFile("Error", "Exception while uploading");
    }
  }
}
