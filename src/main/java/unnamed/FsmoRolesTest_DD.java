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
   * Adds the host holding the role named by value, after stripping a leading '+', then uploads the
   * result.
   */
  public void  Ldapbindtime_dd(String devType,String datapointType,String dataSrcName,String groupName,String category,String itemName,String value,String ds,String ds_type,String primaryKey,EgTest test)
  {     
    Hashtable ht = null;    
    String Key          = null;
    try
    {   
      Key = value; 
      if(Key.startsWith("+"))
        Key  = Key.substring(1);
      // Assumes test is a FsmoRolesTest; a cast failure is printed and the upload still runs.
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
    try
    {
      uploadStatus = uploadResults(devType,datapointType,groupName,category,itemName,value,ds,ds_type,primaryKey);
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
