package unnamed;

public class SqlResponseTest_DD extends EgTest_DD {

  public SqlResponseTest_DD(String id) {
    super(id);
  }

  /**
   * Uploads details only when the last computeMeasures run recorded an error. egTestObj must be a
   * SqlResponseTest, or the ClassCastException is caught and printed.
   */
  public void Query_status_dd(String url, String ip, String useName,
                              String passwd, String dbName,
                              String qryStmt, String query,
                              String instance, String timeStamp, String epochTime, EgTest egTestObj) {
    try {
      String errorMsg = ((SqlResponseTest) egTestObj).getErrorMessage();
      if (errorMsg != null && errorMsg.trim().length() > 0) {
        this.addLine(errorMsg);
        boolean flag = this.uploadResults(url, ip, passwd, dbName, qryStmt, query, instance, timeStamp, epochTime);
        if (flag) {

        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
