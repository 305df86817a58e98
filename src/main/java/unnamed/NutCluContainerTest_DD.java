package unnamed;

import java.util.Vector;

/**
 * Detailed diagnosis for the container test. It lists the VM names recorded under a container by
 * the last computeMeasures run.
 */
public class NutCluContainerTest_DD  extends  EgTest_DD
{
  boolean uploadStatus = false;
  public  NutCluContainerTest_DD (String AGENT_PATH)
  {
    super (AGENT_PATH);
  }
 
  public void NO_OF_VMS_dd (String  es,String  len,String  type,String  depth,String fn,String debugItem,String entity,String st,String dd,String reas,EgTest egtest)
  {
    String  entityyy = null;
    try
    {
      NutCluContainerTest depObj = (NutCluContainerTest) egtest;
      // The first character of entity is dropped to form the ht_containerDD key, the container
      // display name.
      entityyy =entity.substring(1).trim(); 
      String key = entityyy;
      Vector vmNames = new Vector();
      vmNames  = (Vector) depObj.ht_containerDD.get(key);
      // If no entry exists for the key, vmNames is null and this throws. The empty catch then
      // swallows it, and the upload still runs with no lines added.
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
      // The upload always runs, even when collecting the VM names failed.
      uploadStatus = uploadResults (es,len,depth,fn,debugItem,entity,st,dd,reas);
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
