/*
 * Rebooted_dd copies the detail line that the paired CtxNsUptimeTest object built in
 * computeMeasures into this handler's output, but only when the line is non-empty. It then uploads
 * results with the call's arguments. An error in the copy step is logged and does not stop the
 * upload.
 */
package unnamed;

public class CtxNsUptimeTest_DD extends EgTest_DD
{
  boolean uploadStatus = false;
  private CtxNsUptimeTest obj = null;
  public CtxNsUptimeTest_DD(String egTestObj){
    super(egTestObj);
  } // constructor
  public void Rebooted_dd(String methodName,String measureName,String targetHost,String reportingName,
	    String portNo,String siteName,String info,String msmtHost,
	    String msmtTime,String state,EgTest testObjForThisCall){
    try {
      obj = (CtxNsUptimeTest)testObjForThisCall;
      String ddLine = obj.ddLine;
      if(ddLine != null && ddLine.length() > 0){
        addLine(ddLine);
      }
    } catch(Exception ex){
      logToErrorFile("Error"," CtxNsUptimeTest_DD "+ex.toString());
      ex.printStackTrace();
    }
    try {
      uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
      if(uploadStatus){
      }
    } catch (Exception e){
      e.printStackTrace();
      logToErrorFile("Error","Exception while uploading");
    }
  }
}
