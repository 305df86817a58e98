/*
 * Adds the error message of a SqlResponseTest as a detail line and uploads it with uploadResults,
 * doing nothing when the message is null or blank. egTestObj must be a SqlResponseTest; any
 * exception, including a failed cast, is printed and swallowed.
 */
package unnamed;

public class SqlResponseTest_DD extends EgTest_DD {

  public SqlResponseTest_DD(String id) {
    super(id);
  }

  public void Query_status_dd(String methodName, String measureName, String targetHost,
                              String reportingName, String portNo,
                              String siteName, String info,
                              String msmtHost, String msmtTime, String state, EgTest egTestObj) {
    try {
      String errorMsg = ((SqlResponseTest) egTestObj).getErrorMessage();
      if (errorMsg != null && errorMsg.trim().length() > 0) {
        this.addLine(errorMsg);
        boolean flag = this.uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
        if (flag) {

        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
