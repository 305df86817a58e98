/*
 * Holds the connection settings for one vCloud Director target: reporting name, director IP, admin
 * user and password, SSL flag, API URL and REST API version. vCloudCellBase keeps one instance per
 * reportingName and shares it with the discovery classes. All string fields start empty and are
 * set through plain setters, except the SSL flag, which is parsed from text.
 */
package unnamed;

public class vCloudInfo 
{
  private String  reportingName = "";
  public vCloudInfo(String rp) { reportingName = rp;}
  public String getReportingName(){return reportingName;}

  private String strvCloudDirIp = "";
  public void setvCloudDirectorIp(String dirIp) { strvCloudDirIp  = dirIp; }
  public  String getvCloudDirectorIp(){return strvCloudDirIp;}

  private String strAdminUser = "";
  public void setAdminUser(String adminUser){ strAdminUser  = adminUser; }
  public  String getAdminUser(){return strAdminUser;}

  private String strAdminUserPwd = "";
  public void setAdminPassword(String adminPwd){strAdminUserPwd  = adminPwd; }
  public  String getAdminPassword(){return strAdminUserPwd;}

  private boolean bIsSsl = false;
  /**
   * Null, or any text other than "yes" or "true" in any case, turns SSL off; "TRUE" turns it on.
   */
  public void setSsl(String isSsl)
  {
    if (isSsl == null)
    {
       bIsSsl = false;
    }
    else
    {
       bIsSsl    = isSsl.equalsIgnoreCase("yes") || isSsl.equalsIgnoreCase("true") ; 
    }  
  }
  public   boolean isSsl(){return bIsSsl;}

  private String strvCloudApiURL = "";
  public void setApiURL(String apiurl){strvCloudApiURL  = apiurl; }
  public  String getApiURL(){return strvCloudApiURL;}


  private String strvCloudApiVersn = "";
  public void setRestApiVersion(String apiversion){strvCloudApiVersn  = apiversion; }
  public  String getRestApiVersion(){return strvCloudApiVersn;}

 
 

  public static void  main (String args []) 
  {
  }

}
