/*
 * Drill-down handler for the resource pool test: it lists the guests of the pool named by the last
 * segment of the interval path, then uploads the result.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VmResourcePoolTest_DD
    extends EgTest_DD
{
  boolean uploadStatus = false;
  public VmResourcePoolTest_DD(String arg)
  {
    super(arg);
  }

  /**
   * intvlName loses its first character and, when it has an inner slash, keeps only the text after
   * the last one, so "/A/B/C" gives "C". egTestObj must be a VmResourcePoolTest; any failure
   * during the lookup is ignored and the upload still runs, possibly with no lines.
   */
  public void Virtual_machines_dd( String methodName, String measureName, String targetHost, String reportingName,
                                      String portNo,String siteName,String intvlName, String msmtHost,String msmtTime,
                                      String state,EgTest egTestObj)
  {
    ArrayList lstCatInfo = null;
    Hashtable htList = null;
    try
    {
      String pathName = intvlName.substring(1);
      int index = pathName.lastIndexOf("/");
      int len = pathName.length();
      if(index > 0 && index + 1 < len)
      {
        pathName = pathName.substring(index + 1,len);
      }
      htList = ((VmResourcePoolTest)egTestObj).htResourcePoolGuestDetails;
      if(htList != null && htList.containsKey(pathName))
      {
        lstCatInfo = (ArrayList)htList.get(pathName);
        if(lstCatInfo != null && lstCatInfo.size() > 0)
        {
          int noOfRows = lstCatInfo.size();
          for(int i = 0; i < noOfRows; i++)
          {
            addLine((String)lstCatInfo.get(i));
          }
        }
      }
    }
    catch(Exception exp)
    {
    }

    try
    {
      uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,
                                   siteName,intvlName,msmtHost,msmtTime,state);
    }
    catch(Exception e)
    {
      e.printStackTrace();
      logToErrorFile("Error","Exception while uploading");
    }
  }
}
