package unnamed;

public class CtxNsUptimeTest_DD extends EgTest_DD
{
  boolean uploadStatus = false;
  private CtxNsUptimeTest obj = null;
  public CtxNsUptimeTest_DD(String egTestObj){
    super(egTestObj);
  } // constructor
  public void Rebooted_dd(String company,String location,String apikey,String sgName,
	    String pgName,String msName,String agentName,String testName,
	    String fromDate,String toDate,EgTest testObjForThisCall){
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
      uploadStatus = uploadResults(company,location,sgName,pgName,msName,agentName,testName,fromDate,toDate);
      if(uploadStatus){
      }
    } catch (Exception e){
      e.printStackTrace();
      logToErrorFile("Error","Exception while uploading");
    }
  }
}
