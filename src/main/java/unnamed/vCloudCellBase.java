/*
 * Caches vCloud Director inventory (organizations, provider VDCs, ESX hosts, vCenters, datastores)
 * per reportingName in static tables shared by every instance for that target. The constructor
 * creates the per-target entries once, under a global lock. It then fills the shared vCloudInfo
 * with the director address, user, decrypted password, SSL flag and API URL. isvCloudDataCollected
 * refreshes at most once per about 90% of measurePeriod and lets only one thread per target run
 * doTheWork. doTheWork chooses REST or SDK discovery from the API version and fills instance
 * fields. These are then published to the static tables that the getters read.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class vCloudCellBase extends GenericTest 
{
  public vCloudInfo vcldInfo  = null;
  /**
   * One vCloudInfo per reportingName, so all instances for a target share its connection settings.
   */
  public static Hashtable vcldInfoHash = new Hashtable();
  /**
   * Global lock used only while creating or looking up the per-target entries.
   */
  private static String sync = new String("vcloud");
  /**
   * Replaced in the constructor by the per-target string from syncStringHash; every instance for a
   * reportingName then locks the same object.
   */
  public  String syncString = new String("vcloudComp"); 

  public static Hashtable syncStringHash = new Hashtable();
  /**
   * Start time in milliseconds of the last refresh per reportingName; zero means never refreshed.
   */
  private static Hashtable lastTimeHash = new Hashtable();
  /**
   * reportingNames whose refresh is currently running.
   */
  public static ArrayList processingvCloudDir = new ArrayList();

  /**
   * Working copies filled by doTheWork, then published to the matching static tables.
   */
  private  ArrayList al_Organizations = new ArrayList();
  private  Hashtable ht_ProviderVDC  = new Hashtable();
  private  Hashtable ht_EsxHosts     = new Hashtable();
  private  Hashtable ht_VCHosts      = new Hashtable();
  private  Hashtable ht_Datastores = new Hashtable();

  /**
   * Published results per reportingName, read by the get methods.
   */
  private  static Hashtable ht_OrganizationsHash = new Hashtable();
  private  static Hashtable ht_ProviderVDCHash  = new Hashtable();
  private  static Hashtable ht_EsxHostsHash     = new Hashtable();
  private  static Hashtable ht_VCHostsHash      = new Hashtable();
  private  static Hashtable ht_DatastoresHash = new Hashtable();
  public static boolean isDebugEnabled  = false;

   private  Hashtable ht_vcDataStore = new Hashtable();
   private  static Hashtable ht_vcDataStoreHash     = new Hashtable();

  public vCloudCellBase(String[] args)
  {
    super(args);
    needAgentlessDD = true;
    String targetIp  = "";
    String vcldDirectorUser  = "";
    String vcldDirectorPass   = "";
    String ssl = "";
    vcldDirectorUser = getValueForParam("vCloud_director_user");
    vcldDirectorPass  = getValueForParam("vCloud_director_pass");
    ssl = getValueForParam("ssl");  
   
    // The first instance for a reportingName creates every entry; later ones reuse them.
    synchronized(sync)
    {
      String tmp = (String) syncStringHash.get(reportingName);
      if (tmp == null)
      {
        // A new String object is stored, so the lock object is distinct for each target rather
        // than a shared interned literal.
        String d = new String(reportingName);
        syncStringHash.put(reportingName,d);
        vcldInfoHash.put(reportingName,new vCloudInfo(reportingName));
        lastTimeHash.put(reportingName,new Long(0));
        ht_OrganizationsHash.put(reportingName,new ArrayList());
        ht_ProviderVDCHash.put(reportingName,new Hashtable());
        ht_EsxHostsHash.put(reportingName,new Hashtable());
        ht_VCHostsHash.put(reportingName,new Hashtable());
        ht_DatastoresHash.put(reportingName,new Hashtable());
        ht_vcDataStoreHash.put(reportingName,new Hashtable());
      }
      syncString = (String) syncStringHash.get(reportingName);
    }
    synchronized(syncString)
    {
      vcldInfo = (vCloudInfo) vcldInfoHash.get(reportingName);
    }

    // An empty value or "none" leaves the value already held by the shared vCloudInfo.
    if(targetHost != null &&  targetHost.length() !=0 && ! targetHost.equalsIgnoreCase("none"))
    {
      vcldInfo.setvCloudDirectorIp(targetHost);
    }
    if(vcldDirectorUser != null &&  vcldDirectorUser.length() !=0 && ! vcldDirectorUser.equalsIgnoreCase("none"))
    {
      // The director user must be a System-org user; "admin" becomes "admin@System".
      if(!vcldDirectorUser.endsWith("@System"))
      vcldDirectorUser = vcldDirectorUser + "@System";
      vcldInfo.setAdminUser(vcldDirectorUser); 
    }
    if(vcldDirectorPass != null &&  vcldDirectorPass.length() !=0 && ! vcldDirectorPass.equalsIgnoreCase("none"))
    {
      // The password parameter arrives encrypted and is decrypted before it is stored.
      String tmp = EgCrypt.decrypt(vcldDirectorPass);
      vcldDirectorPass  = tmp;
      vcldInfo.setAdminPassword(vcldDirectorPass); 
    }
    if(ssl != null &&  ssl.length() !=0 && ! ssl.equalsIgnoreCase("none"))
    {
      vcldInfo.setSsl(ssl);
    }

    String apiUrl = "";
    // scheme depends on SSL
    if(vcldInfo.isSsl() ) 
    {
      apiUrl =  "https://" + vcldInfo.getvCloudDirectorIp() ;  
    }
    else
    {
       apiUrl =  "http://" + vcldInfo.getvCloudDirectorIp() ;
    }
    if(apiUrl != null &&  apiUrl.length() !=0 && ! apiUrl.equalsIgnoreCase("none"))
    {
      vcldInfo.setApiURL(apiUrl);
    }
  }


  /**
   * Returns true when no refresh was needed or another thread is already refreshing; returns
   * doTheWork's result only when this call did the refresh.
   */
  public boolean isvCloudDataCollected()
  {
    int skip = 0;
    boolean isIoRealized = false;
    synchronized(syncString)
    {
      Long tmpTime = (Long) lastTimeHash.get(reportingName); 
      long lastTime = 0;
      if (tmpTime != null)  { lastTime = tmpTime.longValue(); }

      long currTime = System.currentTimeMillis();

      // Example: with measurePeriod 300000, a refresh starts once at least 270000 ms have passed
      // since the last start.
      if((currTime-lastTime)>=(0.9*measurePeriod)) 
      {
        if(processingvCloudDir.contains(reportingName))
        {
          skip = 1;
          // means some other thread is processing

          System.out.println(reportingName + "\t[vCloudCellBase] already processing for " + vcldInfo.getvCloudDirectorIp() + "\tso return");
          // The cached data from the earlier refresh stays in place.
          return true;
        }
        else
        {
          processingvCloudDir.add(reportingName); // to make sure we do same work only once per target
          isIoRealized = true;
          // The start time is stored before the work, so a failed refresh is not retried until the
          // period passes again.
          lastTimeHash.put(reportingName,new Long(currTime));
        }

      }
      else
      {
        return true;
      }
    }

    if(isIoRealized)
    {
	
      // Runs outside the lock; other callers for this target see the processing flag and return at
      // once.
      boolean stat = doTheWork();




      synchronized(syncString)
      {
        // Discovery may return null, so published entries are replaced with empty collections
        // rather than null.
        if(al_Organizations == null) al_Organizations = new ArrayList();
        if(ht_ProviderVDC == null) ht_ProviderVDC = new Hashtable();
        if(ht_EsxHosts == null) ht_EsxHosts = new Hashtable();
        if(ht_VCHosts == null) ht_VCHosts = new Hashtable();
        if(ht_Datastores == null) ht_Datastores = new Hashtable();
        if(ht_vcDataStore == null) ht_vcDataStore = new Hashtable();

        // Clears the flag so the next period can refresh again.
        processingvCloudDir.remove(reportingName); 

        // ok to take new data
        ht_OrganizationsHash.put(reportingName,al_Organizations);
        // Published even when doTheWork failed; the fields then hold whatever this instance had
        // set before the exception.
        ht_ProviderVDCHash.put(reportingName,ht_ProviderVDC);
        ht_EsxHostsHash.put(reportingName,ht_EsxHosts);
        ht_VCHostsHash.put(reportingName,ht_VCHosts);
        ht_DatastoresHash.put(reportingName,ht_Datastores);
        ht_vcDataStoreHash.put(reportingName,ht_vcDataStore);
      }
      return stat;
    }
    return true;
  }

  /**
   * Returns false only when discovery throws; a failed version lookup is ignored and leaves the
   * version empty.
   */
  public boolean doTheWork()
  {
    try 
    {
      String version = "";
      try 
      {
	vCloudRestConnection connObj =new vCloudRestConnection() ;
	version = connObj.getvCloudApiVersion( vcldInfo.getApiURL() );
        vcldInfo.setRestApiVersion( version );
      } 
      catch (Exception ignore) { }
       

      if(isDebugEnabled)  { System.out.println(version + " : " + reportingName + "\t[vCloudCellBase] calling vCloudOrganizationDiscovery at " + new Date()); }

      // Only the exact version "33.0" uses the REST classes. Any other value, including empty,
      // uses the SDK classes. Those do not set ht_vcDataStore, so it keeps its earlier value.
      if(version != null && version.trim().equalsIgnoreCase("33.0"))
      {
         vCloudOrgDiscoveryRestApi orgObj = new vCloudOrgDiscoveryRestApi(vcldInfo);
         al_Organizations =  orgObj.getAllOrganizations();
 
         vCloudResourceDetailsRestApi resourceObj = new vCloudResourceDetailsRestApi(vcldInfo);

         ht_ProviderVDC = resourceObj.getProviderVdc();

         ht_EsxHosts = resourceObj.getEsxHosts();

         ht_VCHosts = resourceObj.getVCHosts();

         ht_Datastores = resourceObj.getDatastores();

         ht_vcDataStore = resourceObj.getVCDataStore();
      }
      else
      {
         vCloudOrganizationDiscovery orgObj = new vCloudOrganizationDiscovery(vcldInfo);
         al_Organizations =  orgObj.getAllOrganizations();
         vCloudResourceDetails resourceObj = new vCloudResourceDetails(vcldInfo);

         ht_ProviderVDC = resourceObj.getProviderVdc();

         ht_EsxHosts = resourceObj.getEsxHosts();

         ht_VCHosts = resourceObj.getVCHosts();

         ht_Datastores = resourceObj.getDatastores();

      }


      if(isDebugEnabled)
      {
        System.out.println(reportingName + "\t[vCloudCellBase] al_Organizations ="  + al_Organizations);
        System.out.println(reportingName + "\t[vCloudCellBase] ht_ProviderVDC =" + ht_ProviderVDC);
        System.out.println(reportingName + "\t[vCloudCellBase] ht_EsxHosts =" + ht_EsxHosts);
        System.out.println(reportingName + "\t[vCloudCellBase] ht_VCHosts = " + ht_VCHosts);
        System.out.println(reportingName + "\t[vCloudCellBase] ht_Datastores =" + ht_Datastores); 
        System.out.println(reportingName + "\t[vCloudCellBase] ht_vcDataStore =" + ht_vcDataStore);
      }
 

     return true;
      
    } 
    catch (Exception e)
    {
      // The stack trace goes to the error log and false is returned; the caller still publishes
      // the fields.
      String output = EgInstallInfo.getStackTraceAsString(e);
      logToErrorFile("ERROR",entity,output);
      System.out.println(reportingName + "\t[vCloudCellBase] exception in doTheWork");
      e.printStackTrace();
      return false;
    }
  }

  /**
   * These return the last published result for this reportingName, filled by whichever instance
   * last completed a refresh.
   */
  public Hashtable getProviderVDCData(){return  (Hashtable) ht_ProviderVDCHash.get(reportingName);}
  public Hashtable getEsxHostsData(){return  (Hashtable)   ht_EsxHostsHash.get(reportingName);}
  public Hashtable getVCHostsData(){return  (Hashtable)   ht_VCHostsHash.get(reportingName);}
  public Hashtable getDatastoreData(){return  (Hashtable)   ht_DatastoresHash.get(reportingName);}
  public Hashtable getVCDatastoreData(){return  (Hashtable)   ht_vcDataStoreHash.get(reportingName);}
  public ArrayList getOrganizationDetails(){return  (ArrayList) ht_OrganizationsHash.get(reportingName);}


  public static void main (String[] args)
  {

    vCloudCellBase obj = new vCloudCellBase(args);
    boolean flag = obj.isvCloudDataCollected();
    // Set after the collection, so doTheWork's debug prints do not show during this run.
    isDebugEnabled  = true;
    System.out.println (" [vCloudCellBase] flag =" + flag);
 

    if(flag )
    {
      System.out.println(" [vCloudCellBase] organizations data = " + obj.getOrganizationDetails());
    }

  }
}
