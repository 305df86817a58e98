/*
 * Supplies the NO_OF_VMS detailed diagnosis: it takes the container name from info, looks up the
 * VM names that NutCluContainerTest stored in ht_containerDD, adds each non-null name as a line,
 * then uploads the result.
 */
package unnamed;

import java.util.Vector;

public class NutCluContainerTest_DD  extends  EgTest_DD
{
  boolean uploadStatus = false;
  public  NutCluContainerTest_DD (String AGENT_PATH)
  {
    super (AGENT_PATH);
  }
 
  public void NO_OF_VMS_dd (String  methodName,String  measureName,String  targetHost,String  reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest egtest)
  {
    String  entityyy = null;
    try
    {
      NutCluContainerTest depObj = (NutCluContainerTest) egtest;
      // The first character of info is dropped to form the ht_containerDD key, the container
      // display name.
      entityyy =info.substring(1).trim(); 
      String key = entityyy;
      Vector vmNames = new Vector();
      // A container missing from ht_containerDD gives null here; the exception that follows is
      // swallowed by the empty catch, so no lines are added.
      vmNames  = (Vector) depObj.ht_containerDD.get(key);
      int lenss = vmNames.size();
      for (int i =0; i < lenss ; i++)
      {
        String vmName = (String) vmNames.get(i);
        if (vmName != null)
          addLine(vmName);
      }
    }
    catch (Exception e)
    {
    }
    try
    {
      // The upload runs whether or not any lines were added above.
      uploadStatus = uploadResults (methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
      if (!uploadStatus){
         return;
      }
    }
        catch (Exception e)
    {
      e.printStackTrace();
      logToErrorFile ("Error","Exception while uploading");
    }
  }

  public static void main(String[] argv){
      
  }
}
