/*
 * Reports the host that holds a given FSMO role: it looks the role up in the FsmoRolesTest map,
 * adds that host as a line, and uploads the measure.
 */
package unnamed;

import java.util.Hashtable;

public class FsmoRolesTest_DD extends EgTest_DD
{
  boolean uploadStatus  = false;
 
  public  FsmoRolesTest_DD(String testID)
  {
    super(testID);
  }

  /**
   * Adds the host holding the role named by info, after stripping a leading '+', then uploads the
   * result.
   */
  public void  Ldapbindtime_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test)
  {     
    Hashtable ht = null;    
    String Key          = null;
    try
    {   
      Key = info; 
      if(Key.startsWith("+"))
        Key  = Key.substring(1);
      // test must be an FsmoRolesTest; a failed cast or a null info is printed, and the upload
      // below still runs.
      ht   = ((FsmoRolesTest)test).ht_FsmoDD;
      
      if(ht != null && ht.containsKey(Key))
      {
        String value_ldap = (String)ht.get(Key);
        addLine(value_ldap);
      }
    } catch(Exception e)
    {
      e.printStackTrace();
    }
    // The upload runs whether or not a host line was added.
    try
    {
      uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
      if(uploadStatus) {
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
      logToErrorFile("Error","Exception while uploading");
    }
  }
}
