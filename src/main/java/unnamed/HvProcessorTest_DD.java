package unnamed;

import java.util.ArrayList;

/**
 * Uploads the detailed diagnosis lines collected by HvProcessorTest.
 */

public class HvProcessorTest_DD extends EgTest_DD {

  boolean uploadStatus = false;
  
  public HvProcessorTest_DD(String args) {
    super( args );
  }

  /**
   * Uploads the detail lines collected in the test's most recent run.
   */
  public void Cpu_utilization_dd( String methodName, String measureName, String targetHost, String reportingName, String portNo,
  String siteName, String info, String msmtHost, String msmtTime,
  String state, EgTest test )
  {
      ArrayList ddList = ((HvProcessorTest)test).ddList;
      
      // In optimized mode only the first call per cycle uploads, because the shared flag stays set
      // until freeTest clears it; info is forced to "+".
      if (EgMainAgent.isDDOptimized) {
          if (HvProcessorTest.isDDDone) {
              return;
          }
          info = "+";
          HvProcessorTest.isDDDone = true;
      }
      
      // Nothing is uploaded when the last run produced no detail lines.
      if (ddList == null || ddList.size() == 0) return;
      
      int size = ddList.size();
      for (int i=0;i<size;i++) {
          String instanceComp = (String)ddList.get(i);
          addLine(instanceComp);
      }
      
      try
      {        
        // The upload result is stored but does not change the flow.
        uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
        if(uploadStatus)
        {
           return;
        }
        else
        {
            return;
        }
     
      }
      catch (Exception e)
      {
      logToErrorFile("Error","Exception while uploading"); 
      }
  }

}
