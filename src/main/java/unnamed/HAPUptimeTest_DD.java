/*
 * Uploads HAPUptimeTest results, first adding the test's ddLine as a detail line when it is
 * non-empty.
 */
package unnamed;

public class HAPUptimeTest_DD extends EgTest_DD
{
  boolean uploadStatus = false;
  private HAPUptimeTest obj = null;

  public HAPUptimeTest_DD(String fileDDName) {
    super(fileDDName);
   }
  public void Rebooted_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state, EgTest test)
  {
    try
    {
      // The test passed in must be a HAPUptimeTest; otherwise the cast error is logged and only
      // the upload runs.
      obj= (HAPUptimeTest) test;
      String line = obj.ddLine;
      if(line != null && line.length() > 0) addLine(line);
    }
    catch(Exception e)
    {
      logToErrorFile("Error", " HAPUptimeTest_DD "+e.toString());
      e.printStackTrace();
    }
    try{
      // Runs even when adding the line failed; targetHost is not passed on.
      uploadStatus= uploadResults( methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
      if(!uploadStatus){
      }
    }
    catch(Exception e){
      e.printStackTrace();
      logToErrorFile("Error","Exception while uploading");
   }
 }

}
