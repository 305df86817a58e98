/*
 * Turns the index names gathered by a TrexConfChkExtTest run into detail lines and uploads them.
 * corruptIndices_dd reads corruptIdxDDList from the test object it is given, adds each non-empty
 * entry with addLine, then calls uploadResults and keeps its outcome in uploadStatus.
 */
package unnamed;

import java.util.ArrayList;

public class TrexConfChkExtTest_DD extends EgTest_DD
{
  /**
   * Result of the most recent uploadResults call; a call that returns before uploading, or whose
   * upload throws, leaves it unchanged.
   */
  boolean uploadStatus = false;
  
  public TrexConfChkExtTest_DD(String testName)
  {
    super(testName);   
    System.out.println(
          "TrexConfChkExtTest_DD  initialized");
  }
  
  public void corruptIndices_dd(String methodName,
                                String measureName,                         
                                String targetHost,                  
                                String reportingName,                         
                                String portNo,
                                String siteName,
                                String info,
                                String msmtHost,
                                String msmtTime,
                                String state,
                                EgTest ee)
  {
    try
    {
      // ee must be a TrexConfChkExtTest; any other type throws ClassCastException, which the catch
      // below logs, after which the upload is still attempted.
      ArrayList corruptIdxList = (((TrexConfChkExtTest)ee).corruptIdxDDList);
      if(corruptIdxList == null || corruptIdxList.isEmpty() || corruptIdxList.size() < 1)
      {
        // With no names there is no upload at all, so uploadStatus keeps its earlier value.
        return;
      }
      
      Object[] row = null;      
      for(int i = 0; i < corruptIdxList.size(); i++)
      {                              
        String corruptIdxLine = (String)corruptIdxList.get(i);
        // Null and empty entries are skipped rather than added as blank lines.
        if(corruptIdxLine != null && corruptIdxLine.length() > 0)
        {
          System.out.println("TrexConfChkExtTest_DD : DEBUG : Adding DD line " + corruptIdxLine);
          addLine(corruptIdxLine);         
        }
      }  
    } catch(Exception e) 
    {     
      logToErrorFile("Error", "AsAbapBatchTest_ex_DD :  "+e.toString());
      System.out.println(
            "TrexConfChkExtTest_DD addLine Exception : " + e.toString());
      e.printStackTrace();
    }
    
    try {
      // Reached even when the add loop above threw partway through.
      this.uploadStatus = uploadResults(methodName,   
                                        measureName,                         
                                        reportingName,                         
                                        portNo,
                                        siteName,
                                        info,
                                        msmtHost,
                                        msmtTime,
                                        state);
      System.out.println(
            "TrexConfChkExtTest_DD.corruptIndices_dd ->\tuploadStatus : " + this.uploadStatus);
      if(!this.uploadStatus) return;
    } catch(Exception e) {
      e.printStackTrace();
      logToErrorFile("Error", "Exception while uploading");
      System.out.println(
            "TrexConfChkExtTest_DD Exception while uploading : " + e.toString());
      return;
    }
  }

}
