/*
 * Collects an ESX host's configuration and VM data through VmGetInfo, EsxHostMapConfig, RpGetInfo
 * and VCHostLicenseDetails, and caches each category in static tables keyed by reportingName, so
 * every instance for the same target shares one copy. The constructor seeds those tables once per
 * reportingName and configures a shared ESX3iInfo. isDataCollected decides under per-target locks
 * whether a new collection is due, runs setConfigInfo and publishes the results with setHash.
 * getHash reloads the shared values into the instance fields, which the getters return as shallow
 * copies. lastRunTime is -1 while a remote call runs and the current time otherwise.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Base class that collects the configuration of an ESX host and its virtual
 * machines and caches it per reportingName, so that all instances of a test
 * for the same target share the collected data.
 */
class VmEsxConfigBase extends GenericTest {

    /**
     * Connection details of the ESX host monitored by this instance.
     */
    private ESX3iInfo esx;

    /**
     * The last time in milliseconds that a method in the class made progress.
     * Set to -1 while a remote call is running.
     */
    public long lastRunTime = System.currentTimeMillis();

    /**
    * Lock string stored per reportingName.
    */
    public static Hashtable syncStringHash = new Hashtable();

    
    /**
     * Per-reportingName lock object that the constructor assigns to vc. Each one is a freshly
     * created String, so instances with the same reportingName synchronize on the same object
     * while different targets never contend.
     */
    private static Hashtable vmHash = new Hashtable();
    
    /**
     * Per-reportingName lock object that the constructor assigns to vc1. It guards the quick
     * staleness check at the start of isDataCollected, which runs before the collecting lock vc is
     * taken.
     */
    private static Hashtable vmHash1 = new Hashtable();

    
    /**
     * Shared ESX3iInfo per reportingName. The constructor creates it once, and every instance with
     * that name configures and reads the same object.
     */
    public static Hashtable esxHash =new Hashtable();
    
    /**
     * Start time in milliseconds of the latest collection per reportingName. It is seeded with 0
     * so the first isDataCollected call finds the data stale. isDataCollected writes it before the
     * remote calls, so other instances waiting for the lock see the new time and skip collecting.
     */
    private static Hashtable lastTimeHash = new Hashtable();
    
    /**
     * True when the stored data is still fresh enough to reuse. It is recomputed on each staleness
     * check in isDataCollected.
     */
    private boolean isCollectDataStatus = false;
    
    /**
     * Instance copy of the lastTimeHash entry; getHash reloads it and setHash writes it back.
     */
    protected long lastTime = 0;

     /**
      * The constructor replaces this with the shared lock object from vmHash; the literal only
      * holds before that.
      */
     protected String vc = "virtual_center";

    /**
     * The constructor replaces this with the shared lock object from vmHash1.
     */
    protected String vc1 = new String("");

    /**
     * Counter used to build unique lock names per reportingName.
     */
    public static int vcCount=0;

    /**
     * Lock string shared by all instances with the same reportingName.
     */
    public String syncString =new String("jk");

    /**
     * String for synchronization
     */
    private static String sync = new String("jk");

    /**
     * Store Host system configuration information
     */
    public Hashtable HostSys=new Hashtable();

    /**
     * Holds the host's memory rows under the single key "Hostmemory", filled by getEsxHostDetails.
     */
    public Hashtable HostMemory=new Hashtable();

    /**
     * Store Storage configuration information
     */
    public Hashtable HostStorage=new Hashtable();

    /**
     * Store Network configuration information
     */
    public Hashtable HostNetwork=new Hashtable();

    /**
     * Host summary rows keyed by the resolved ESX host name. setConfigInfo appends the VM and
     * template counts to that host's list.
     */
    public Hashtable HostEsx=new Hashtable();

    /**
     * Holds the VM configuration table at index 0 and the template table at index 1 when
     * vmConfInfo received both. See vmConfInfo for how the indexes shift when one table is
     * missing.
     */
    public Vector Vmdata=new Vector();
    
    /**
     * DNS rows stored under the key "HostDnsDetails".
     */
    public Hashtable HostDns=new Hashtable();        

    /**
     * Resource pool rows keyed by the entry names that vmPoolInfo matches. It stays empty when a
     * virtual center is configured.
     */
    public Hashtable HostPools=new Hashtable();

    public Hashtable HostSCSI=new Hashtable();
    
     public Hashtable HostLUN=new Hashtable();
     
    public Hashtable HostVswitch=new Hashtable();

   public Hashtable HostPhysicalAdp=new Hashtable();

   public Hashtable HostLicense=new Hashtable();

   /**
    * Advanced settings table, looked up by key through getHostAdvSettings, which returns the
    * stored value without copying it.
    */
   public Hashtable HostAdvSettings=new Hashtable();
   
  /**
   * Taken as is from VmGetInfo.getVmHardware, so this field can become null.
   */
  public Hashtable VmEditSettings=new Hashtable();
  
  public Hashtable HostServices=new Hashtable();
  
  public Hashtable HostFirewall=new Hashtable();
  
  public Hashtable HostStartStop=new Hashtable();
  
    /**
     * Host system configuration per reportingName.
     */
    private static Hashtable HostSysHash= new Hashtable();

    /**
     * Each static table here maps reportingName to the last published value of the matching
     * instance field. The constructor seeds all of them with empty containers, so getHash always
     * finds an entry.
     */
    private static Hashtable HostMemoryHash=new Hashtable();

    private static Hashtable HostStorageHash=new Hashtable();

    private static Hashtable HostNetworkHash=new Hashtable();

    private static Hashtable HostEsxHash=new Hashtable();

    private static Hashtable VmdataHash=new Hashtable();

     private static Hashtable HostDnsHash=new Hashtable();
     
     private static Hashtable HostPoolsHash =new Hashtable();
     
     private static Hashtable HostSCSIHash=new Hashtable();
     
     private static Hashtable  HostLUNHash=new Hashtable(); 
     
     private static Hashtable  HostVswitchHash=new Hashtable();

    private static Hashtable  HostPhysicalAdpHash=new Hashtable();
     
   private static Hashtable  HostLicenseHash=new Hashtable();
   
   private static Hashtable  HostAdvSettingsHash=new Hashtable();
   
  private static Hashtable  VmEditSettingsHash=new Hashtable();
  
  private static Hashtable  HostServicesHash=new Hashtable();
  
  private static Hashtable  HostFirewallHash=new Hashtable();
  
  private static Hashtable  HostStartStopHash=new Hashtable();

    /**
     * Loads the shared values stored for this reportingName.
     */

    private void getHash() 
    {
        // getHash runs at the start of every locked section, so the instance sees what another
        // instance with the same reportingName last published.
        lastRunTime = System.currentTimeMillis();

	    // Unboxing relies on the constructor having seeded lastTimeHash for this reportingName;
	    // without that entry this line throws a NullPointerException.
	    lastTime= ((Long)lastTimeHash.get(reportingName)).longValue();

	    // Reloading esx yields the same shared object the constructor configured.
	    esx=(ESX3iInfo)esxHash.get(reportingName);
	
	    // The fields receive the shared objects themselves, so any in-place change made through
	    // them is visible to all instances with this reportingName.
	    HostSys=(Hashtable)HostSysHash.get(reportingName);

        HostMemory=(Hashtable)HostMemoryHash.get(reportingName);

        HostStorage=(Hashtable)HostStorageHash.get(reportingName);

        HostNetwork=(Hashtable)HostNetworkHash.get(reportingName);
	
        HostEsx=(Hashtable)HostEsxHash.get(reportingName);
        
        Vmdata=(Vector)VmdataHash.get(reportingName);
     
        HostDns=(Hashtable)HostDnsHash.get(reportingName);
        
        HostPools=(Hashtable)HostPoolsHash.get(reportingName);
        
        HostSCSI=(Hashtable)HostSCSIHash.get(reportingName);
        
        HostLUN=(Hashtable)HostLUNHash.get(reportingName);
        
        HostVswitch=(Hashtable)HostVswitchHash.get(reportingName);
        
        HostPhysicalAdp=(Hashtable)HostPhysicalAdpHash.get(reportingName);
        
        HostLicense=(Hashtable)HostLicenseHash.get(reportingName);
        
        HostAdvSettings=(Hashtable)HostAdvSettingsHash.get(reportingName);

        VmEditSettings=(Hashtable)VmEditSettingsHash.get(reportingName);
        
        HostServices=(Hashtable)HostServicesHash.get(reportingName);
        
        HostFirewall=(Hashtable)HostFirewallHash.get(reportingName);
        
        HostStartStop=(Hashtable)HostStartStopHash.get(reportingName);
        
        
    }

    /**
     * Stores all the values in the hashtable after Collecting data
     */

    private void setHash(boolean isEsxInfo) 
    {

       
        // lastTime and esx are published even on failure. A failed attempt therefore still counts
        // as the latest collection, and other instances wait another 80% of measurePeriod before
        // retrying.
        lastTimeHash.put(reportingName,new Long(lastTime));

	    esxHash.put(reportingName,esx);

	    // On failure only the timestamp and host info are stored. The category tables keep
	    // whatever the last successful collection published, while this instance's own fields were
	    // emptied by finishWork.
	    if(!isEsxInfo)
	    {
	        lastRunTime = System.currentTimeMillis();
	        return;
	    }
	
	    // Null fields are skipped, so a category that came back null keeps its previously
	    // published value instead of losing the entry that getHash depends on.
	    if(HostSys!=null)
	        HostSysHash.put(reportingName,HostSys);

        if(HostMemory!=null)
            HostMemoryHash.put(reportingName,HostMemory);
	
	    if(HostStorage!=null)
	        HostStorageHash.put(reportingName,HostStorage);

	    if(HostNetwork!=null)
	        HostNetworkHash.put(reportingName,HostNetwork);
    
	
	    if(HostEsx!=null)
	        HostEsxHash.put(reportingName,HostEsx);

	    if(Vmdata!=null)
	        VmdataHash.put(reportingName,Vmdata);
        
        if(HostDns!=null)
            HostDnsHash.put(reportingName,HostDns);

        if(HostPools!=null)
            HostPoolsHash.put(reportingName,HostPools);
        
        if(HostSCSI!=null)
            HostSCSIHash.put(reportingName,HostSCSI);
    
        if(HostLUN!=null)   
            HostLUNHash.put(reportingName,HostLUN);    
                                          
        if(HostVswitch!=null)
            HostVswitchHash.put(reportingName,HostVswitch);
        
            
        if(HostPhysicalAdp!=null)
            HostPhysicalAdpHash.put(reportingName,HostPhysicalAdp);
        
        
        if(HostLicense!=null)
            HostLicenseHash.put(reportingName,HostLicense);
            
        if(HostAdvSettings!=null)
             HostAdvSettingsHash.put(reportingName,HostAdvSettings);

        if(VmEditSettings!=null)
             VmEditSettingsHash.put(reportingName,VmEditSettings);
             
        if(HostServices!=null)
             HostServicesHash.put(reportingName,HostServices);

        if(HostFirewall!=null)
             HostFirewallHash.put(reportingName,HostFirewall);

        if(HostStartStop!=null)
             HostStartStopHash.put(reportingName,HostStartStop);

        
        
        // Refreshed last, so the timestamp marks the end of publishing.
        lastRunTime = System.currentTimeMillis();
    }


     /**
     * Resets all configuration data structures to empty ones.
     */

    protected void finishWork() 
    {
        // Fresh empty containers are assigned instead of calling clear(). The old objects may be
        // the shared ones loaded by getHash, and clearing them would wipe the data other instances
        // read.
        HostSys=new Hashtable();
        HostMemory=new Hashtable();
        HostStorage=new Hashtable();
        HostNetwork=new Hashtable();
        HostEsx=new Hashtable();
        Vmdata=new Vector();
        HostDns=new Hashtable();
        HostPools=new Hashtable();
        HostSCSI=new Hashtable();
        HostLUN=new Hashtable();
        HostVswitch=new Hashtable();
        HostPhysicalAdp=new Hashtable();
        HostLicense=new Hashtable();
        HostAdvSettings=new Hashtable();
        VmEditSettings=new Hashtable();
        HostServices=new Hashtable();
        HostFirewall=new Hashtable();
        HostStartStop=new Hashtable();
        
    }

    /**
     * Gets a copy of the host system details.
     */

    public Hashtable getHostSys() 
    {
        // Hashtable.clone is shallow. The caller gets its own map, but the list values inside are
        // the same objects held in the shared cache, and the other getters below behave the same
        // way.
        if(HostSys!=null)
            return ((Hashtable)HostSys.clone());
    
        return null;    
    }


    /**
     * Gets Memory  from Host .
     */

    public Hashtable getHostMemory()
    {
        if(HostMemory!=null)
            return ((Hashtable)HostMemory.clone());
    
        return null;    
    }

     /**
     * Gets Storage  from Host .
     */

    public Hashtable getHostStorage() 
    {
        if(HostStorage!=null)
            return ((Hashtable)HostStorage.clone());
    
        return null;    
    }


     /**
     * Gets Network  from Host .
     */

    public Hashtable getHostNetwork() 
    {
        if(HostNetwork!=null)
            return ((Hashtable)HostNetwork.clone());
    
        return null;    
    }
    
    
    /**
     * Resources are not collected; always returns null.
     */
        
    public Hashtable getHostResouce() 
    {
        return null;    
    }
        
    /**
     * Gets HostEsx  from Host .
     */
    
    public Hashtable getHostEsx() 
    {
        if(HostEsx!=null)
            return ((Hashtable)HostEsx.clone());
    
        return null;    
    }


    /**
     * Gets the VM and template configuration.
     */
        
    public Vector getVmdata() 
    {
        // Vector.clone is shallow too, so the VM and template tables at its indexes are shared
        // with the cache.
        if(Vmdata!=null)
            return ((Vector)Vmdata.clone());
    
        return null;    
    }

    /**
     * Gets HostPools  from Host .
     */

    public Hashtable getHostPools() 
    {

         if(HostPools!=null)
            return ((Hashtable)HostPools.clone());
    
         return null;    
    }


    /**
     * Gets HostDns  from Host .
     */

    public Hashtable getHostDns() 
    {
        if(HostDns!=null)
            return ((Hashtable)HostDns.clone());
    
        return null;    
    }

    /**
     * Gets HostSCSI  from Host .
     */

    public Hashtable getHostSCSI() 
    {
        if(HostSCSI!=null)
            return((Hashtable)HostSCSI.clone());
    
        return null;
    }

    /**
    * Gets HostLUN  from Host .
    */
   
    public Hashtable getHostLUN() 
    {
        if(HostLUN!=null)
            return((Hashtable)HostLUN.clone());
   
        return null;
    }
    
    
    /**
    * Gets HostSwitch  from Host .
    */
   
    public Hashtable getHostVswitch() 
    {
        if(HostVswitch!=null)
           return((Hashtable)HostVswitch.clone());
   
        return null;
    }


    /**
    * Gets HostPhysicalAdp  from Host .
    */
   
    public Hashtable getHostPhysicalAdp() 
    {
        if(HostPhysicalAdp!=null)
           return((Hashtable)HostPhysicalAdp.clone());
   
        return null;
    }

    /**
    * Gets HostLicense  from Host .
    */
   
    public Hashtable getHostLicense() 
    {
        if(HostLicense!=null)
           return((Hashtable)HostLicense.clone());
   
        return null;
    }
    
    
    /**
   * Gets the advanced settings stored under the given key.
   */
  
   public Hashtable getHostAdvSettings(String reportingName) 
   {
   		// The parameter shadows the inherited reportingName field, so the lookup uses the caller's
   		// key; main, for example, passes "LVM".
   		Hashtable newHashtable =new Hashtable();
       if(HostAdvSettings!=null && HostAdvSettings.containsKey(reportingName))
       {
       		// Returns the stored table itself rather than a clone, unlike the other getters. A
       		// caller that modifies it changes the shared cache.
       		lastRunTime = System.currentTimeMillis();
       		return((Hashtable)HostAdvSettings.get(reportingName));
       }
   
       // Null both when no settings were loaded and when the key is absent.
       return null;
   }
   
   
 
   
    /**
     * Returns a shallow copy of the per-VM hardware table that vmConfInfo took from
     * VmGetInfo.getVmHardware. It returns null when that call produced null and no container has
     * replaced the field since.
     */
    public Hashtable getVmEditSettings() 
    {
        if(VmEditSettings!=null)
           return((Hashtable)VmEditSettings.clone());
   
        return null;
    }
    
  
    public Hashtable getVmConfigParam() 
    {
           
         return null;
    }

    /**
     * Gets HostServices  from Host .
     */

    public Hashtable getHostServices() 
    {
        if(HostServices!=null)
           return((Hashtable)HostServices.clone());
   
        return null;
    }

    /**
    * Gets HostFirewall  from Host .
    */

    public Hashtable getHostFirewall() 
    {
        if(HostFirewall!=null)
            return((Hashtable)HostFirewall.clone());

        return null;
    }
    
    /**
    * Gets HostStartStop  from Host .
    */

    public Hashtable getHostStartStop() 
    {
         if(HostStartStop!=null)
            return((Hashtable)HostStartStop.clone());

        return null;
    }


     /**
      * Calls the superclass constructor, initializes all data structures, and
      * either creates or reuses the syncString used for synchronization in this
      * background task class.
      *
      * @param args The parameters that were set up for this
      *             instance of the test.
      */
    
    
     public  VmEsxConfigBase(String[] args)
     {
        
        // Every step below keys on the inherited reportingName, which is only read after
        // super(args) has run.
        super(args);
	    
	    String webPort=null;
        // A parameter counts as absent when it is null, empty or "none" in any case; the checks
        // further down apply that rule to each value.
        String esxUser = getValueForParam("Esx_user");
        String esxPassword = getValueForParam("Esx_password");
        String sslValue =  getValueForParam("ssl");    
        String vcValue = getValueForParam("virtual_center");
        webPort=getValueForParam("webPort");
	    
        // The static sync lock makes the check-and-seed below atomic across all targets. Two
        // instances constructed together for a new reportingName therefore cannot both seed the
        // tables or take different vcCount values.
        synchronized(sync)
        {
      
            if(((String) syncStringHash.get(reportingName)) == null)
            {
                // A fresh String per reportingName serves as syncString. Only its identity
                // matters, because it is used solely as a monitor.
                String tempSync=new String(reportingName);
                syncStringHash.put(reportingName,tempSync);
                
                // vcCount gives each new reportingName distinct lock strings. For example, the
                // first target gets "virtual_center0" and "virtual_center_10", and the second gets
                // "virtual_center1" and "virtual_center_11". Because each string is created with
                // new String, two targets never share a monitor even if the texts matched.
                String temp = new String("virtual_center"+vcCount);
                String temp1 = new String("virtual_center_1"+vcCount);
                vcCount++;
                
                vmHash.put(reportingName,temp);
                vmHash1.put(reportingName,temp1);
                // Seeding 0 and empty containers guarantees that every later getHash finds an
                // entry. lastTime 0 makes the first check see the data as stale.
                lastTimeHash.put(reportingName,new Long(0));
                esxHash.put(reportingName,new ESX3iInfo(reportingName));
                HostSysHash.put(reportingName,new Hashtable());
                HostMemoryHash.put(reportingName,new Hashtable());
                HostStorageHash.put(reportingName,new Hashtable());
                HostNetworkHash.put(reportingName,new Hashtable());
                HostEsxHash.put(reportingName,new Hashtable());
                VmdataHash.put(reportingName,new Vector());        
                VmEditSettingsHash.put(reportingName,new Hashtable());
                HostDnsHash.put(reportingName,new Hashtable());
                HostPoolsHash.put(reportingName,new Hashtable());
                HostSCSIHash.put(reportingName,new Hashtable());
                HostLUNHash.put(reportingName,new Hashtable());
                HostVswitchHash.put(reportingName,new Hashtable());
                HostPhysicalAdpHash.put(reportingName,new Hashtable());
                HostLicenseHash.put(reportingName,new Hashtable());  
                HostAdvSettingsHash.put(reportingName,new Hashtable());   
                HostServicesHash.put(reportingName,new Hashtable()); 
                HostFirewallHash.put(reportingName,new Hashtable());    
                HostStartStopHash.put(reportingName,new Hashtable()); 
            }
                                      
             // Every instance with this reportingName ends up holding the same syncString object,
             // whether it seeded the tables or found them.
             syncString=(String) syncStringHash.get(reportingName);

        }
        synchronized(syncString)
        {
	                  
            // The ESX3iInfo is shared, so the setters below change it for every instance with this
            // reportingName. The values of the most recently constructed instance win.
            esx=(ESX3iInfo)esxHash.get(reportingName);
        }
    
         // A usable user name also switches the shared host info into ESX3i mode; without one, the
         // mode is switched off.
         if(esxUser!=null && esxUser.length()!=0 && !esxUser.equalsIgnoreCase("none"))
        {
            esx.setRootUser(esxUser);
            esx.setEsx3i(true);
        }
        else
	        esx.setESX3i(false);

        if(esxPassword!=null && esxPassword.length()!=0 && !esxPassword.equalsIgnoreCase("none"))
        {

            // The password parameter passes through EgCrypt.decrypt before it is stored. An absent
            // value leaves any password set earlier on the shared object untouched.
            String encryptpassword =EgCrypt.decrypt(esxPassword);
	        esx.setRootPassword(encryptpassword);
        }
	
    	if (targetHost != null && targetHost.length() != 0&& !targetHost.equalsIgnoreCase("none"))
	        esx.setEsxHostIp(targetHost);
        
        if(sslValue!=null && sslValue.length()!=0 && !sslValue.equalsIgnoreCase("none"))
            esx.setSsl(sslValue);

        if(webPort!=null && webPort.length()!=0 && !webPort.equalsIgnoreCase("none"))
            esx.setWebPort(webPort);

        // The virtual center address is always reset, to "" when absent, so an earlier instance's
        // value does not linger. Later code treats an empty value as a standalone host.
        if(vcValue!=null && vcValue.length()!=0 && !vcValue.equalsIgnoreCase("none"))
	        esx.setVirtualCenterHostIp(vcValue);
	    else
	        esx.setVirtualCenterHostIp("");
        // Only a true flag is copied; false leaves the shared field as it was.
        if(meAgentless)
            esx.meAgentless = true;

        // Loads the shared esx and per-category tables for this reportingName into this instance.
        getHash();

	    // vc and vc1 become the shared lock objects seeded above, replacing the default literals.
	    vc = (String) vmHash.get(reportingName);
	    vc1 = (String) vmHash1.get(reportingName);


        lastRunTime = System.currentTimeMillis();
    
     }

    /**
     * Collects the configuration if the last collection is older than
     * 80% of the measure period; otherwise reuses the stored data.
     *
     * @return false if the collection failed
     */

    public boolean isDataCollected(){
    
    // First, cheap pass under vc1: if the last collection started less than 80% of measurePeriod
    // ago, the method returns at once. With measurePeriod 300000 ms the threshold is 240000 ms, so
    // a call 200000 ms after the last start reuses the data.
    synchronized(vc1)
    {
        
        getHash();
	
    	long tempMillis=System.currentTimeMillis();
    	if (tempMillis - lastTime >= (measurePeriod * .8))
    	{
    	    isCollectDataStatus = false;
    	    // Only the local field changes here and nothing is written to lastTimeHash, so the
    	    // decision is repeated under vc with freshly loaded values.
    	    lastTime = tempMillis;
    	}
    	else 
    	   isCollectDataStatus = true;
    
        
    	if (isCollectDataStatus) return true;
    
    }
    
    // Second pass under vc, the lock held during collection. getHash reloads lastTime, so an
    // instance that waited here while another collected sees the new start time and returns true
    // instead of collecting again.
    synchronized(vc)
    {
        
    	getHash();

	
    	long tempMillis=System.currentTimeMillis();

    	if (tempMillis - lastTime >= (measurePeriod * .8))
    	{
    	    isCollectDataStatus = false;
    	    lastTime = tempMillis;
    	}
    	else
    	    isCollectDataStatus = true;

    	try
        {

            if (isCollectDataStatus)
            {
               return true;
            }
            // -1 marks that a remote call is in progress.
            lastRunTime = -1;

            // Publishing the start time before any remote call lets instances waiting on vc skip
            // collection once they get the lock.
            lastTimeHash.put(reportingName,new Long(lastTime));

            // Builds the client from the shared host info, passing the SSL flag and web port as
            // they are stored.
            VmGetInfo vm=new VmGetInfo(esx.getEsxHostIp(),esx.getRootUser(),esx.getRootPassword(),esx.isSsl(),esx.getVirtualCenterHostIp(),esx.meAgentless,esx.getWebPort());	
            
            lastTimeHash.put(reportingName,new Long(System.currentTimeMillis()));
            
                // This runs inside the try, so an exception from the remote call ends in the catch
                // below with emptied fields and configError set.
                vm.getVmConfig();

            lastRunTime = System.currentTimeMillis();
            
            lastRunTime = -1;
            EsxHostMapConfig EsxHostMapConfig=new EsxHostMapConfig();
            
            lastTimeHash.put(reportingName,new Long(System.currentTimeMillis()));
    
            // Refreshes the host map. Its configError flag then decides between publishing new
            // data and taking the failure path.
            EsxHostMapConfig.updateEsxMap(esx,false);
            
            lastTimeHash.put(reportingName,new Long(System.currentTimeMillis()));
            
            lastRunTime = System.currentTimeMillis();
                    
            
                // On failure the instance's fields are emptied and only the timestamp is
                // published. Getters on this instance return empty tables until the next getHash.
                if (EsxHostMapConfig.configError) {
                finishWork();
                configError = true;
                setHash(false);
                return false;
            } else {
                // setConfigInfo must precede setHash(true), because it fills the instance fields
                // that setHash then publishes to the other instances.
                setConfigInfo();
                setHash(true);
                return true;
            }
        } 
        catch (Exception e)
        {
    
            // Any exception, whether from a remote call or from setConfigInfo, takes the same
            // failure path as a configuration error.
            e.printStackTrace();
            finishWork();
            configError = true;
            setHash(false);
            return false;
        }


   }
   
        
    }

    /**
     * Collect all the data from vc,vm hosts.
    */

    public void setConfigInfo()
    {
        // Every field starts from a new container, so the previously published tables, still read
        // by other instances, are not modified while this collection runs.
        HostSys=new Hashtable();
        HostMemory=new Hashtable();
        HostStorage=new Hashtable();
        HostNetwork=new Hashtable();
        HostEsx=new Hashtable();
        Vmdata=new Vector();
        HostDns=new Hashtable();
        HostPools=new Hashtable();
        HostSCSI=new Hashtable();
        HostLUN=new Hashtable();
        HostVswitch=new Hashtable();
        HostPhysicalAdp=new Hashtable();
        HostLicense=new Hashtable();
        HostAdvSettings=new Hashtable();
        VmEditSettings=new Hashtable();
        HostServices=new Hashtable();
        HostFirewall=new Hashtable();    
        HostStartStop=new Hashtable(); 
        
        
        
         // An empty virtual center address stands for a standalone host.
         String vcName=esx.getVirtualCenterHostIp();
        
         String esxHostIp=esx.getEsxHostIp();

         // getEsxHostDetails resolves the host name and fills most category fields as a side
         // effect. Its result drives the VM count, pool and license steps below, and null means
         // the host could not be resolved.
         String esxName=getEsxHostDetails(esxHostIp,vcName);
       
         Vmdata=new Vector();
         // vmConfInfo also replaces VmEditSettings.
         Vmdata=vmConfInfo();
         
         // With no VM data at all the host summary is dropped too, so HostEsx is published empty.
         if(Vmdata==null || Vmdata.size()==0)
              HostEsx=new Hashtable();
             
         // The counts are appended only when a host summary exists for the resolved name.
         if(esxName!=null && HostEsx!=null && HostEsx.containsKey(esxName))
         {
            
            ArrayList al=(ArrayList)HostEsx.get(esxName);
            
            if(al==null)
               al=new ArrayList();

            // Both counts need two elements, which vmConfInfo yields only when the VM and template
            // tables were both returned. For example, 3 VMs and 1 template append
            // "No.of.Registeredvms : 3" and "No.of.Templates : 1".
            if(Vmdata!=null && Vmdata.size()>=2)
            {
                Hashtable vmInfo=(Hashtable)Vmdata.get(0);

                int vmSize=0;
                if(vmInfo!=null)
                vmSize=vmInfo.size();
                
                al.add("No.of.Registeredvms"+" : "+vmSize);
                
                Hashtable vmTempInfo=(Hashtable)Vmdata.get(1);
                
                int tempSize=0;
                if(vmTempInfo!=null)
                tempSize=vmTempInfo.size();
                
                al.add("No.of.Templates"+" : "+tempSize);
            }
            
            HostEsx.put(esxName,al);

         
         }


        lastRunTime = System.currentTimeMillis();


    
        // vmPoolInfo fills HostPools in place; a null esxName makes it try its own name lookup.
        vmPoolInfo(esxName);


        // getEsxLicenseDetails replaces HostLicense. With esxName null no license entry can match,
        // so HostLicense is left empty.
        getEsxLicenseDetails(esxHostIp,vcName,esxName);
	
    }

    /**
     * Queries VM and template configuration plus per-VM hardware in one VmGetInfo session and
     * returns them in a Vector: the VM table first, then the template table, each added only when
     * non-null. If the VM table is null, the template table moves to index 0 and the size is 1,
     * which setConfigInfo treats as having no counts. SSL is requested with true here regardless
     * of esx.isSsl().
     */
    public Vector vmConfInfo() 
    {
        String esxHostIp=esx.getEsxHostIp();
        String esxUserName=esx.getRootUser();
        String esxUserPassword=esx.getRootPassword();
        boolean isSSL=true;
        String vcHostIp=esx.getVirtualCenterHostIp();

		String webPort=esx.getWebPort();

		// A missing web port is passed as "default".
		if(webPort==null || webPort.length()==0)
		   webPort="default";


	    lastRunTime = -1;

	    VmGetInfo vm = new VmGetInfo(esxHostIp,esxUserName,esxUserPassword,isSSL,vcHostIp,esx.meAgentless,webPort);
	
        
        Hashtable h = vm.getVmConfig();
        
        lastRunTime = System.currentTimeMillis();
        
        Hashtable vmTempInfo=vm.getVmTempConfig();
        
        // VmEditSettings is replaced directly here and may become null.
        VmEditSettings=vm.getVmHardware();
               
        
        Vector v = new Vector();
        
        if(h!=null)
            v.add(h);
            
        if(vmTempInfo!=null)    
            v.add(vmTempInfo);
                    
        lastRunTime = System.currentTimeMillis();
        
        return v;
        
    }




   /**
    * Builds HostPools from the resource pool data RpGetInfo returns, but only for a standalone
    * host. With a virtual center configured, poolInfo stays empty and the method returns null
    * without touching HostPools. The result is read as three tables. Index 0 maps entry names to
    * rows of "name : value" text. Index 1 maps host names to the names whose rows are reported.
    * Index 2 maps host names to the names kept when filtering child lists.
    */
   public  Hashtable vmPoolInfo(String esxName) 
   {

        
        String esxHostIp=esx.getEsxHostIp();
        String esxUserName=esx.getRootUser();
        String esxPassword=esx.getRootPassword();
        boolean isSSL=true;
        String vcHostIp=esx.getVirtualCenterHostIp();

        Vector poolInfo=new Vector();
                   
        String webPort=esx.getWebPort();

        if(webPort==null || webPort.length()==0)
           webPort="default";
         
        lastRunTime = -1;
        
        // resource pools are only queried directly from a standalone host
        if(vcHostIp==null || vcHostIp.length()==0 || vcHostIp.equalsIgnoreCase("none"))
            poolInfo=new RpGetInfo(esxHostIp,esxUserName,esxPassword,isSSL,vcHostIp,webPort).getRpConfigInfo();
        
        lastRunTime = System.currentTimeMillis();
        
        
        // Fewer than three elements, including the empty Vector used when a virtual center is set,
        // yields null.
        if(poolInfo!=null && poolInfo.size()>=3)
        {
            Hashtable vmhash= (Hashtable)poolInfo.get(0);
            
            Hashtable resPoolVmHash= (Hashtable)poolInfo.get(1);
         
            Hashtable ResPoolVm= (Hashtable)poolInfo.get(2);

            Enumeration rpenum = resPoolVmHash.keys();
            
            
            Vector rpVmQuery=new Vector();
            
        
            // A null host name from getEsxHostDetails triggers a separate name resolution, which
            // may force a host map refresh. If that also fails, nothing is reported.
            if(esxName==null)
            {   
                
                esxName=getEsxNameForHost(esxHostIp,vcHostIp);

                if(esxName==null)
                    return null;
               
            }
                                          
            // Without an entry for this host, rpVmQuery stays empty, so every child filter below
            // keeps nothing and each total is 0.
            if(ResPoolVm!=null && ResPoolVm.size()>0 && ResPoolVm.containsKey(esxName))
                rpVmQuery =(Vector)ResPoolVm.get(esxName);
            
    
           
            Vector rpVm = new Vector();
            
            // A linear scan is needed because host names are compared ignoring case.
            while (rpenum.hasMoreElements())
            {
                lastRunTime = System.currentTimeMillis();

                String rpName = (String)rpenum.nextElement();
                if(rpName.equalsIgnoreCase(esxName))
                {    
                    rpVm = (Vector)resPoolVmHash.get(rpName);
                    break;
     
                }
            }

            
            if(rpVm!=null && rpVm.size()>0)
            {
                lastRunTime = System.currentTimeMillis();

                int rpVmCount;
                int size=rpVm.size();
                
                // For each listed name, the matching key in table 0 is found ignoring case, and
                // only the first match is used.
                for(int m=0;m<size;m++)
                {
                    lastRunTime = System.currentTimeMillis();

                    String vm=(String)rpVm.get(m);
                    
                    if(vmhash!=null && vmhash.size()>0)
                    {
                        
                        Enumeration venum = vmhash.keys();
        
                        while(venum.hasMoreElements())
                        {
                            lastRunTime = System.currentTimeMillis();

                            String vmName=(String)venum.nextElement();
                            
                            if(vmName.equalsIgnoreCase(vm))
                            {
                                
                                rpVmCount=0;
                            
                                ArrayList eachList=(ArrayList)vmhash.get(vmName);
                              
                                // Works on a copy so the rows in RpGetInfo's table are not
                                // altered.
                                ArrayList thisList = new ArrayList();
                                
                                String tempvm="";
                                if(eachList!=null && eachList.size()>0)
                                {
                                    thisList=(ArrayList)eachList.clone();

                                    int eachListSize=eachList.size();
                                    for(int eachCount=0;eachCount<eachListSize;eachCount++)
                                    {
                                        String eachRow=(String)eachList.get(eachCount);
                                        
                                        // Rows are split on ':' and need at least two parts. Only
                                        // the first two parts are used, so a value containing ':'
                                        // is cut at that character.
                                        StringTokenizer stCore=new StringTokenizer(eachRow,":");
                                        
                                        int coreTokenSize=stCore.countTokens();
                                        
                                        if(coreTokenSize<2)
                                            continue;

                                        String coreDeviceName=stCore.nextToken().trim();
                                        
                                        String DeviceValue=stCore.nextToken().trim();
                                        
                                        // Child list rows are filtered: each comma-separated name,
                                        // untrimmed, is kept only if rpVmQuery contains it
                                        // exactly. For example, "Child Vm Name : a,b,c" with
                                        // rpVmQuery [a, c] gives tempvm "a,c" and rpVmCount 2.
                                        if(eachRow.startsWith("Child Vm Name"))
                                        {

                                            StringTokenizer stDevice=new StringTokenizer(DeviceValue,",");
                                       
                                            while(stDevice.hasMoreElements())
                                            {
                                                String vms=stDevice.nextToken();
                                               
                                              if(rpVmQuery!=null && rpVmQuery.contains(vms))
                                               {
                                                    rpVmCount++;

                                                    if(tempvm!=null && tempvm.length()>0)
                                                        tempvm=tempvm+","+vms;
                                                    else 
                                                        tempvm=vms;
                                               }

                                            }

                                            // The raw child row is removed from the copy at its
                                            // original index; the two summary rows added below
                                            // take its place.
                                            if(thisList.size()>=eachCount)
                                                   thisList.remove(eachCount);
                                            
                                       }

                                        
                                    }
                                                                        
                                    // The summary rows are appended only when the entry had rows;
                                    // an entry with none is stored as an empty list.
                                    thisList.add("Resource pool Host vms"+" :"+tempvm);
                                    
                                    thisList.add("Total Rp Host vms"+" :"+rpVmCount);
							   
                                }

                                HostPools.put(vmName,thisList);
                                // Stops at the first key that matches this name.
                                break;
                            }
                                                                                   
                        }
                            
                    }
                    
                    
                }
                
            }

            lastRunTime = System.currentTimeMillis();

            return HostPools; 
        }
 
        return null;
    }

    /**
     * Resolves the host name for esxHostIp from EsxHostMapConfig's name-to-address map. The map is
     * looked up under the virtual center address when one is set, and under the host address
     * otherwise. A name matches if it equals esxHostIp ignoring case, or if one of its address
     * entries does. For example, with the map {"esx01": [A]} and esxHostIp A, it returns "esx01";
     * it returns null when no map or no match is found.
     */
    private String getEsxNameForHost(String esxHostIp,String vcName)
    {

        lastRunTime = System.currentTimeMillis();

        Hashtable nameIpMap=null;
        boolean queryFlag=false;
		String lookUp=null;
		lookUp=esxHostIp;
		// A non-empty virtual center address takes precedence as the lookup key.
		if(vcName!=null && vcName.length()>0)
		    lookUp=vcName;

        lastRunTime = -1;
        EsxHostMapConfig EsxHostMapConfig=new EsxHostMapConfig();        
        EsxHostMapConfig.updateEsxMap(esx,false);
        
        lastRunTime = System.currentTimeMillis();
        
        nameIpMap=EsxHostMapConfig.getNameIpMap(lookUp);

	    // An empty map first triggers updateEsxMap(esx,true) and one retry. If that is empty as
	    // well, the name cannot be resolved.
	    if(nameIpMap==null || nameIpMap.size()==0)
        {
            lastRunTime = -1;
            EsxHostMapConfig.updateEsxMap(esx,true);
            queryFlag=true;
            nameIpMap=EsxHostMapConfig.getNameIpMap(lookUp);
            
            lastRunTime = System.currentTimeMillis();

            if(nameIpMap==null || nameIpMap.size()==0)
                return null;
        }
                
        lastRunTime = System.currentTimeMillis();

        boolean match=false;
		
        Enumeration hostEnum=nameIpMap.keys();
		
        while(hostEnum.hasMoreElements())
        {

            lastRunTime = System.currentTimeMillis();

            String hostName=(String)hostEnum.nextElement();

            ArrayList hostIpList=(ArrayList)nameIpMap.get(hostName);

            // Names without an address list are skipped, even if the name itself would match.
            if(hostIpList==null)
                continue;

            
            if(hostName.equalsIgnoreCase(esxHostIp))
                match=true;
            
            if(match==false)
            {
                for(int n=0;n<hostIpList.size();n++)
                {
                    String ip=(String)hostIpList.get(n);
                
                    if(ip.equalsIgnoreCase(esxHostIp))
                    {
                        match=true;
                        break;
                    }
                }
            }
            
            // A match returns immediately, so the flag never carries over to the next name.
            if(match)
                return hostName;
        
        }

        return null;
    }
    
    
    /**
     * Fills HostLicense with the license table found for matchName ignoring case, using
     * VCHostLicenseDetails keyed by the host address. HostLicense is replaced before the lookup,
     * so it is empty rather than stale whenever nothing matches. The method returns null if no
     * license data exists at all, and the possibly empty HostLicense otherwise.
     */
    private Hashtable getEsxLicenseDetails(String esxHostIp,String vcName,String matchName)
    {
   
        Hashtable nameIpMap=null;
        boolean queryFlag=false;
        String lookUp=null;
        lookUp=esxHostIp;
        lastRunTime = -1;
       
        VCHostLicenseDetails vclicense=new VCHostLicenseDetails();
        
        // Queries first with false. Only if that yields nothing is the query repeated with true,
        // the same two-step pattern as the host map lookups.
        vclicense.isDataCollected(esx,false);
        
        lastRunTime = System.currentTimeMillis();
        
        HostLicense = new Hashtable();
        
        Hashtable licenseTableVal= vclicense.getHostLicenseInfo(lookUp);
        
       
        if(licenseTableVal ==null || licenseTableVal .size()==0)
        {
             lastRunTime = -1;
            vclicense.isDataCollected(esx,true);
            queryFlag=true;
            licenseTableVal=vclicense.getHostLicenseInfo(lookUp);

             lastRunTime = System.currentTimeMillis();
            if(licenseTableVal==null || licenseTableVal.size()==0)
                return null;
        }

        if(licenseTableVal!=null && licenseTableVal.size()>0)
        {
             lastRunTime = System.currentTimeMillis();
            Enumeration hostEnum=licenseTableVal.keys();
            
            while(hostEnum.hasMoreElements())
            {
                 lastRunTime = System.currentTimeMillis();
                String hostName=(String)hostEnum.nextElement();
                

                if(hostName.equalsIgnoreCase(matchName))
                {
                    
                    Hashtable licenseData =(Hashtable)licenseTableVal.get(hostName);

                    // An empty license table for the matching host is not stored, but the search
                    // still stops there.
                    if(licenseData!=null && licenseData.size()>0)
                    {
                     HostLicense.put(hostName,licenseData);

                    }
                    break;
                }

             
            }
            
          lastRunTime = System.currentTimeMillis();
        }

          lastRunTime = System.currentTimeMillis();
              
        return HostLicense; 
    }

    /**
     * Resolves the host name for esxHostIp, always by host address, and copies each category
     * EsxHostMapConfig holds for that name into the instance fields. Memory, DNS and system rows
     * are stored as lists under fixed keys. The other categories replace the field with the host's
     * own table, which is assigned, not copied. Categories without a matching host keep the empty
     * container setConfigInfo put there. Returns the resolved name, or null when it cannot be
     * resolved.
     */
    private String getEsxHostDetails(String esxHostIp,String vcName)
    {

        lastRunTime = System.currentTimeMillis();

        String esxName="";
        Hashtable nameIpMap=null;
        boolean queryFlag=false;
        String lookUp=null;
        lookUp=esxHostIp;
        lastRunTime = -1;
       
        EsxHostMapConfig EsxHostMapConfig=new EsxHostMapConfig();
        
        EsxHostMapConfig.updateEsxMap(esx,false);
        
        lastRunTime = System.currentTimeMillis();

        nameIpMap=EsxHostMapConfig.getNameIpMap(lookUp);
        
        // Same fallback as getEsxNameForHost: refresh with updateEsxMap(esx,true) and retry once.
        if(nameIpMap==null || nameIpMap.size()==0)
        {
            lastRunTime = -1;
            EsxHostMapConfig.updateEsxMap(esx,true);
            queryFlag=true;
            nameIpMap=EsxHostMapConfig.getNameIpMap(lookUp);

             lastRunTime = System.currentTimeMillis();
            if(nameIpMap==null || nameIpMap.size()==0)
                return null;
        }
    
         lastRunTime = System.currentTimeMillis();
        
        boolean match=false;
        
        if(nameIpMap!=null && nameIpMap.size()>0)
        {
             lastRunTime = System.currentTimeMillis();
            Enumeration hostEnum=nameIpMap.keys();
        
        
            while(hostEnum.hasMoreElements())
        {
             lastRunTime = System.currentTimeMillis();
            String hostName=(String)hostEnum.nextElement();
            

            ArrayList hostIpList=(ArrayList)nameIpMap.get(hostName);
                              
            if(hostIpList==null)
                    continue;
                
    
            if(hostName.equalsIgnoreCase(esxHostIp))
                match=true;
            
            if(match==false)
            {
                for(int n=0;n<hostIpList.size();n++)
                {
                    String ip=(String)hostIpList.get(n);
                    if(ip.equalsIgnoreCase(esxHostIp))
                {
                        match=true;
                        break;
                     
                    }

                }
            }

                
            if(match)
            {
                 esxName=hostName;
                 break;
                }
            
        }
        
            
    }
    
         lastRunTime = System.currentTimeMillis();
        // esxName starts as "", so an unmatched scan falls through to this null return, and no
        // category is read.
        if(esxName==null ||esxName.length()==0)
            return null;
        
                         
        // This local table shadows the static HostEsxHash; only the instance field HostEsx is
        // written.
        Hashtable HostEsxHash=EsxHostMapConfig.getEsxConfigInfo(lookUp);

        if(HostEsxHash!=null && HostEsxHash.size()>0)
        {
            Enumeration hostEnum=HostEsxHash.keys();
        
            while(hostEnum.hasMoreElements())
            {
                 
                 lastRunTime = System.currentTimeMillis();
                String esxHost=(String)hostEnum.nextElement();
                
                
                if(esxHost.equalsIgnoreCase(esxName))
                {
                    ArrayList thisList=(ArrayList)HostEsxHash.get(esxHost);
                
                    if(thisList!=null && thisList.size()>0)
                        HostEsx.put(esxHost,thisList);
                    
                    break;
                }
                    
                        
            }
            
        }


        Hashtable HostEsxMemory=EsxHostMapConfig.getHostMemoryConfigInfo(lookUp);
    
        if(HostEsxMemory!=null && HostEsxMemory.size()>0)
        {
            Enumeration hostEnum=HostEsxMemory.keys();
    
            while(hostEnum.hasMoreElements())
            {
                 lastRunTime = System.currentTimeMillis();
                String memoryHost=(String)hostEnum.nextElement();
                
                if(memoryHost.equalsIgnoreCase(esxName))
                {
                    ArrayList thisList=(ArrayList)HostEsxMemory.get(memoryHost);
               
                    // Only a non-empty list is stored; an empty one leaves HostMemory without the
                    // "Hostmemory" key.
                    if(thisList!=null && thisList.size()>0)
                        HostMemory.put("Hostmemory",thisList);
                    
                    break;
                }
                    
                        
            }
            
        }
        
        Hashtable HostEsxDns=EsxHostMapConfig.getHostDnsConfigInfo(lookUp);
        
        if(HostEsxDns!=null && HostEsxDns.size()>0)
        {
            Enumeration hostEnum=HostEsxDns.keys();
        
            while(hostEnum.hasMoreElements())
            {
                 lastRunTime = System.currentTimeMillis();
                String dnsHost=(String)hostEnum.nextElement();
                
                if(dnsHost.equalsIgnoreCase(esxName))
                {
                    ArrayList thisList=(ArrayList)HostEsxDns.get(dnsHost);
                
                    if(thisList!=null && thisList.size()>0)
                        HostDns.put("HostDnsDetails",thisList);
                    
                    break;
                }
                    
                        
            }
            
        }
                
        Hashtable HostEsxNetwork=EsxHostMapConfig.getHostNetworkConfigInfo(lookUp);
        
        
        if(HostEsxNetwork!=null && HostEsxNetwork.size()>0)
        {
             lastRunTime = System.currentTimeMillis();
            Enumeration hostEnum=HostEsxNetwork.keys();
            
            while(hostEnum.hasMoreElements())
            {
                             
                 String vSwitch=(String)hostEnum.nextElement();   
                
                if(vSwitch.equalsIgnoreCase(esxName))
                {
                    // HostNetwork now points at the table owned by EsxHostMapConfig's result, and
                    // setHash publishes that same object; the categories below work the same way.
                    HostNetwork=((Hashtable)HostEsxNetwork.get(vSwitch));
                    break;
                }
            
            }
        }
 
    
        Hashtable HostEsxSys=EsxHostMapConfig.getHostSystemConfigInfo(lookUp);
        
        if(HostEsxSys!=null && HostEsxSys.size()>0)
        {
            Enumeration hostEnum=HostEsxSys.keys();
        
            while(hostEnum.hasMoreElements())
            {
                 lastRunTime = System.currentTimeMillis();
                String sysHost=(String)hostEnum.nextElement();
                
                if(sysHost.equalsIgnoreCase(esxName))
                {
                    ArrayList thisList=(ArrayList)HostEsxSys.get(sysHost);       
                    // Unlike the other loops, this one stops only after storing a non-empty list.
                    // An empty list for a matching key lets the scan continue over the remaining
                    // keys that match ignoring case.
                    if(thisList!=null && thisList.size()>0)
                    {
                        HostSys.put("HostSysDetails",thisList);
                        break;
                    }
                }
            
            }
            
        }
                        
        
        Hashtable HostEsxlist=EsxHostMapConfig.getHostStorageConfigInfo(lookUp);

        
        if(HostEsxlist!=null && HostEsxlist.size()>0)
        {

            Enumeration hostEnum=HostEsxlist.keys();
    
            while(hostEnum.hasMoreElements())
            {
                 lastRunTime = System.currentTimeMillis();
                String STORAGE=(String)hostEnum.nextElement();
                
                    
                if(STORAGE.equalsIgnoreCase(esxName))
                {
                    HostStorage=((Hashtable)HostEsxlist.get(STORAGE));
                    break;
                }
                        
            }
            
        }

        Hashtable HostSCSIlist=EsxHostMapConfig.getHostSCSIConfigInfo(lookUp);

        if(HostSCSIlist!=null && HostSCSIlist.size()>0)
        {
            Enumeration hostEnum=HostSCSIlist.keys();

            while(hostEnum.hasMoreElements())
            {
                 lastRunTime = System.currentTimeMillis();
                String thisSCSI=(String)hostEnum.nextElement();

                if(thisSCSI.equalsIgnoreCase(esxName))
                {
                    HostSCSI=((Hashtable)HostSCSIlist.get(thisSCSI));
                    break;
                }

            }

        }

        Hashtable HostLUNlist=EsxHostMapConfig.getHostLUNConfigInfo(lookUp);

        if(HostLUNlist!=null && HostLUNlist.size()>0)
        {
            Enumeration hostEnum=HostLUNlist.keys();

            while(hostEnum.hasMoreElements())
            {
                 lastRunTime = System.currentTimeMillis();
                String thisLUN=(String)hostEnum.nextElement();

                if(thisLUN.equalsIgnoreCase(esxName))
                {
                    HostLUN=((Hashtable)HostLUNlist.get(thisLUN));
                    break;
                }

            }

        }
        
        Hashtable HostSwitchlist=EsxHostMapConfig.getHostVswitchConfigInfo(lookUp);
        
        if(HostSwitchlist!=null && HostSwitchlist.size()>0)
        {
            Enumeration hostEnum=HostSwitchlist.keys();
            
            while(hostEnum.hasMoreElements())
            {
                 lastRunTime = System.currentTimeMillis();
                String HostSwitch=(String)hostEnum.nextElement();
                
                  if(HostSwitch.equalsIgnoreCase(esxName))
                    {
                    HostVswitch=((Hashtable)HostSwitchlist.get(HostSwitch));
                    break;
                    }
                        
                }
                    
                
            }



        Hashtable PhysicalAdplist=EsxHostMapConfig.getHostPhyAdptConfigInfo(lookUp);

        if(PhysicalAdplist!=null && PhysicalAdplist.size()>0)
        {
            Enumeration hostEnum=PhysicalAdplist.keys();

            while(hostEnum.hasMoreElements())
            {
                 lastRunTime = System.currentTimeMillis();
                String PhysicalAdp=(String)hostEnum.nextElement();

                  if(PhysicalAdp.equalsIgnoreCase(esxName))
                    {
                    HostPhysicalAdp=((Hashtable)PhysicalAdplist.get(PhysicalAdp));
                    break;
                    }

                }


            }


        Hashtable Serviceslist=EsxHostMapConfig.getHostServicesCongigInfo(lookUp);

        if(Serviceslist!=null && Serviceslist.size()>0)
        {
            Enumeration hostEnum=Serviceslist.keys();

            while(hostEnum.hasMoreElements())
            {
                 lastRunTime = System.currentTimeMillis();
                String services=(String)hostEnum.nextElement();

                  if(services.equalsIgnoreCase(esxName))
                    {
                    HostServices=((Hashtable)Serviceslist.get(services));
                    break;
                    }

                }


            }
            
        Hashtable firewallist=EsxHostMapConfig.getHostfirewallConfigInfo(lookUp);

        if(firewallist!=null && firewallist.size()>0)
        {
            Enumeration hostEnum=firewallist.keys();

            while(hostEnum.hasMoreElements())
            {
                 lastRunTime = System.currentTimeMillis();
                String firewall=(String)hostEnum.nextElement();

                  if(firewall.equalsIgnoreCase(esxName))
                    {
                    HostFirewall=((Hashtable)firewallist.get(firewall));
                    break;
                    }

                }


            }        
  
        
            Hashtable startStopList=EsxHostMapConfig.getHostStartStopCongiInfo(lookUp);

            if(startStopList!=null && startStopList.size()>0)
            {
                Enumeration hostEnum=startStopList.keys();

                while(hostEnum.hasMoreElements())
                {
                     lastRunTime = System.currentTimeMillis();
                    String startAndStop=(String)hostEnum.nextElement();
    
                      if(startAndStop.equalsIgnoreCase(esxName))
                        {
                        HostStartStop=((Hashtable)startStopList.get(startAndStop));
                        break;
                        }
    
                    }
    
    
                }
        

        // Advanced settings replace HostAdvSettings with the host's table, whose keys are what
        // getHostAdvSettings looks up.
        Hashtable HostEsxAdv=EsxHostMapConfig.getHostAdvSettingsConfigInfo(lookUp);
 
        if(HostEsxAdv!=null && HostEsxAdv.size()>0)
        {
             lastRunTime = System.currentTimeMillis();
            Enumeration hostEnum=HostEsxAdv.keys();
            while(hostEnum.hasMoreElements())
            {
                 lastRunTime = System.currentTimeMillis();
                String sysHost=(String)hostEnum.nextElement();
                
                if(sysHost.equalsIgnoreCase(esxName))
                {
                    HostAdvSettings=((Hashtable)HostEsxAdv.get(sysHost));
                    break;
                }
             
            }

        }
         lastRunTime = System.currentTimeMillis();
        return esxName;
    }

    
    /**
     * Runs one instance built from the command-line args. If isDataCollected succeeds, it prints
     * every category through its getter, reading the advanced settings under the key "LVM".
     */
    public static void main(String args[])
    {
        VmEsxConfigBase vm=new VmEsxConfigBase(args);
	
        Hashtable vc=null;
        
        String serachName="LVM";

        String serachName1="SCSI Controller";


        if(vm.isDataCollected())
        {
          System.out.println("vcesx base (vmgetinfoRealMethod) : "+vm.getVmdata());
          
          System.out.println("vcesx base (HostDns Method) : "+vm.getHostDns());
          
          System.out.println("vcesx base (HostSys Method) : "+vm.getHostSys());
         
          System.out.println("vcesx base (HostPools Method) : "+vm.getHostPools());
         
          System.out.println("vcesx base (HostStorage Method) : "+vm.getHostStorage());
         
          System.out.println("vcesx base (HostEsx Method) : "+vm.getHostEsx());
         
          System.out.println("vcesx base (HostNetwork Method) : "+vm.getHostNetwork());

          System.out.println("vcesx base (HostSCSI Method) : "+vm.getHostSCSI());
        
          System.out.println("vcesx base (HostLUN Method) : "+vm.getHostLUN());
        
          System.out.println("vcesx base (HostSwitch Method) : "+vm.getHostVswitch());
          
          System.out.println("vcesx base (HostPhysicaladapter Method) : "+vm.getHostPhysicalAdp());
      
          System.out.println("vcesx base (HostLicense Method) : "+vm.getHostLicense());
          
          System.out.println("vcesx base (Advanced Settings Method) : "+vm.getHostAdvSettings(serachName));
          
          System.out.println("vcesx base (Advanced Edit Settings) : "+vm.getVmEditSettings());

          System.out.println("vcesx base (Host Services Settings) : "+vm.getHostServices());

          System.out.println("vcesx base (firewall Settings) : "+vm.getHostFirewall());

          System.out.println("vcesx base (start stop Settings) : "+vm.getHostStartStop());

        }
    }

}
