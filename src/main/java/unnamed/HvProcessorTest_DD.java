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
  public void Cpu_utilization_dd( String pageName, String sectionName, String measureName, String objName, String grouping,
  String subgrp, String variance, String lastDataRow, String graphType,
  String cs, EgTest test )
  {
      ArrayList ddList = ((HvProcessorTest)test).ddList;
      
      // In optimized mode only the first call per cycle uploads, because the shared flag stays set
      // until freeTest clears it; variance is forced to "+".
      if (EgMainAgent.isDDOptimized) {
          if (HvProcessorTest.isDDDone) {
              return;
          }
          variance = "+";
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
        uploadStatus = uploadResults(pageName,sectionName,objName,grouping,subgrp,variance,lastDataRow,graphType,cs);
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
