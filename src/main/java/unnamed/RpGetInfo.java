/*
 * Gathers resource pool and virtual app data over a vim25 connection and returns it as either
 * eight performance tables or three configuration tables. Both are cached per target key, which is
 * the host, or the Virtual Center address when the host is empty or "none". Under a per-key lock,
 * getInfo takes one of three paths. It returns the static cache while the cache is fresh or
 * another caller holds the key in processingRPs. It returns a copy of the cache and hands off to
 * an RpGetInfoRunner. Or it fetches inline on an RpGetInfoConnectionThread watched by
 * checkForTimeout. toSetRpDetails resets the tables and runs getRPDetails, which calls
 * getAllResourcePoolMoRefs and then toGetAllRpDetails; that step fills the tables through
 * toGetEsxHostDetails, getVmProperties and setHostAndResPoolRelation. Many steps refresh
 * lastRunTime, the heartbeat the timeout loop measures from, and set it to -1 around slow external
 * calls to pause that clock.
 */
package unnamed;

import com.vmware.vim25.ArrayOfManagedObjectReference;
import com.vmware.vim25.DynamicProperty;
import com.vmware.vim25.HostHardwareSummary;
import com.vmware.vim25.HostListSummary;
import com.vmware.vim25.ManagedObjectReference;
import com.vmware.vim25.ObjectContent;
import com.vmware.vim25.SharesLevel;
import com.vmware.vim25.VirtualMachineConfigInfo;
import com.vmware.vim25.VirtualMachineConnectionState;
import com.vmware.vim25.VirtualMachineFileInfo;
import com.vmware.vim25.VirtualMachinePowerState;
import com.vmware.vim25.VirtualMachineRuntimeInfo;

import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

    /**
     * Cross-call state (caches, per-key locks, in-flight keys and run mode) lives in static
     * Hashtables keyed by target, so separate instances for the same target share one cache and
     * one lock.
     */
    class RpGetInfo {
    
	/**
	 * Virtual Center version parsed by toSetRpDetails from the first three characters of
	 * VCHelper.getVersion(); stays -5 while no helper is set or the text does not parse.
	 */
	private float vcVersion=-5f;
    
    /**
     * Target and credentials used to build the ESX3iInfo settings and the VmGetInfoReal fetcher;
     * getEsxConnection overwrites userName and password with the ones it is given.
     */
    protected String host="",
					userName = "",
					password = "";

    protected boolean isSsl=false;
    protected String strVirtualCenterIp = "";
    /**
     * Set to "default" by the constructor when given null or empty, then passed on unchanged to
     * ESX3iInfo and VmGetInfoReal.
     */
    protected String strWebPort = "default";
    protected Hashtable htVCVmDetails = null;
    protected Hashtable htVCEsxHostDetails = null;
	
    /**
     * How long, in milliseconds, cached results stay fresh for this target; getInfo recomputes it
     * on every call from the run mode and whether a Virtual Center is given, with a floor of one
     * EgConfigInfo.msecPerMin.
     */
    private long localCacheTime = EgConfigInfo.msecPerMin;
	
	private static boolean isSslDone=false;
	
	/**
	 * Static lock shared by every instance: it guards the first insertion into ht_lastUpdateHash
	 * and useRunnerHash and the creation of per-key lock Vectors in syncVecs. new String makes it
	 * a distinct object rather than the interned literal.
	 */
	public static String syncFlag =new String("RpGetInfo");
	private long timeout;
     URL up;
     Vm25Connection vc;
     /**
      * Wraps the pooled connection for property queries; getDynamicProperty and
      * getAllResourcePoolMoRefs issue no query while it is null, and finish() drops it after each
      * inline fetch.
      */
     VCHelper vcHelper = null;
     
    /**
     * Target settings handed to EsxHostMap.updateEsxMap in the constructor and in
     * toGetEsxHostDetails; the Virtual Center address is set on it only when non-empty and not
     * "none".
     */
    private  ESX3iInfo esx;
    
	/**
	 * Parallel to reserverCharArray: getVmName replaces the token at index i here with the
	 * character at index i there, so both arrays hold 18 entries and must stay in step.
	 */
	String[] asciiArray = { "%21", "%23", "%24", "%26", "%27", "%28", "%29", "%2A", "%2B", "%2C", "%2F", "%3A", "%3B", "%3D", "%3F", "%40","%5B","%5D" };
	String[] reserverCharArray = { "!", "#", "$", "&", "'", "(", ")", "*", "+", ",", "/", ":", ";", "=", "?", "@" ,"[","]"};
	
	/**
	 * Target keys whose fetch is in flight. getInfo adds a key under that key's lock before
	 * fetching and removes it when an inline fetch ends, so other callers for the key meanwhile
	 * get the cache instead of starting a second fetch.
	 */
	public static Vector processingRPs = new Vector();//ip that are processing
    /**
     * Per-run result tables, replaced with fresh Hashtables by toSetRpDetails and filled by
     * toGetAllRpDetails and getVmProperties. Pool keys take the form moRef + ":" + optional parent
     * name + "#*#" + name.
     */
    public Hashtable ht_AllRpsAndChildRps = null;
    public Hashtable ht_AllRpReference = null;
    public Hashtable ht_AllHostAndResPoolDts = null;
    public Hashtable ht_AllRpsAndChildVms = null;
    public Hashtable ht_AllRpsAndPoweredOnVms = null;
    public Hashtable ht_AllHostAndCpuCoreDetails = null;
    public Hashtable ht_AllRpsAndPerformanceData = null;
    public Hashtable ht_AllHostVmState = null;
    /**
     * Pool key to the list of "label : value" strings that becomes element 0 of the configuration
     * Vector.
     */
    private Hashtable ht_AllRpsAndConfigData = null;
	
	private static String sync = new String("rp");
	
	/**
	 * Heartbeat read by checkForTimeout: the fetch refreshes it as it progresses, which pushes the
	 * deadline out, and -1 makes the watchdog keep waiting without counting.
	 */
	public long lastRunTime = System.currentTimeMillis();
	
	/**
	 * Target key to the Vector used as that key's lock in getInfo; entries are only ever added, so
	 * every instance for a key synchronizes on the same object.
	 */
	private static Hashtable syncVecs = new Hashtable();
    
	/**
	 * Static caches keyed by target: the last published performance Vector and configuration
	 * Vector, stored by getInfo after a successful inline fetch and returned while fresh.
	 */
	public static Hashtable resultsHash = new Hashtable();
	public static Hashtable rpConfigDetailsHash = new Hashtable();
    /**
     * Target key to the time of the last inline fetch attempt; the constructor seeds 0 so the
     * first getInfo sees the cache as expired.
     */
    public static Hashtable ht_lastUpdateHash = new Hashtable();
	/**
	 * Memo of decoded VM names used by getVmName; getRPDetails loads it from ht_PrevVmNamesHash
	 * for the key and getInfo stores it back after a successful inline fetch, so decoding carries
	 * over between instances.
	 */
	public Hashtable ht_PrevVmNames = new Hashtable();
    public static Hashtable ht_PrevVmNamesHash = new Hashtable();
	public Vector results = new Vector();
	public Vector rpConfigDetails = new Vector();
	
    /**
     * Host moRef to host name, filled by toGetEsxHostDetails and read by getVmProperties to name a
     * VM's host.
     */
    public Hashtable ht_HostSystemDetails = null;
    /**
     * Result of getAllResourcePoolMoRefs: pool moRef to a Hashtable of property path to ArrayList
     * of values, plus "name" to the String name.
     */
    public Hashtable ht_ResourcePoolDetails = null;
    /**
     * VM moRef value to a Hashtable of VM fields such as "vmname", "state" and "host" from
     * VmGetInfoReal.getAllVmRefs; VMs found here skip the per-VM live lookups.
     */
    public Hashtable ht_VirtualMachineDetails = null;
	
	/**
	 * Target key to the run mode chosen by the last getRPDetails: true hands later refreshes to
	 * RpGetInfoRunner once a cache exists, false runs them inline. The constructor seeds true for
	 * a new key.
	 */
	public static Hashtable useRunnerHash = new Hashtable();
    public boolean useRunner = true;
	
	private boolean isDebugEnabled= false;
	
	/**
	 * Set by getAllResourcePoolMoRefs when its query throws, so getRPDetails can tell a failed
	 * fetch from an empty one, both of which return null.
	 */
	private boolean rpFetchFailed = false;
    
    
    /**
     *  Constructor for the RpGetInfo object
     *
     * @param  host                Description of the Parameter
     * @param  userName            Description of the Parameter
     * @param  password            Description of the Parameter
     * @param  isSsl               Description of the Parameter
     * @param  strVirtualCenterIp  Description of the Parameter
     * @param  strWebPort          Description of the Parameter
     */
    public RpGetInfo(String host,String userName, String password, boolean isSsl,String strVirtualCenterIp,String strWebPort) {         
        this.host = host;
        this.userName = userName;
        this.password = password;
        this.isSsl=isSsl;
    
		this.strVirtualCenterIp = strVirtualCenterIp;
        this.strWebPort = strWebPort;
		if(this.strWebPort == null || this.strWebPort.length() == 0)
		{
			this.strWebPort = "default";	
		} 
		
		//Longer cache period when a Virtual Center is given
		if(this.strVirtualCenterIp != null && this.strVirtualCenterIp.length() != 0)
			localCacheTime = (long)((VmInfo.CACHE_PERIOD_getVmGuestsInfo / 3.0)*EgConfigInfo.msecPerMin );
		else
			localCacheTime = (long)((VmInfo.CACHE_PERIOD_getVmGuestsInfo / 5.0)*EgConfigInfo.msecPerMin );
		
		// The period is CACHE_PERIOD_getVmGuestsInfo minutes divided by 3 with a Virtual Center
		// and by 5 without, e.g. 15 gives 5 and 3 minutes; anything under one minute, e.g. 3 / 5 =
		// 0.6, is raised to one EgConfigInfo.msecPerMin. A Virtual Center value of "none" counts
		// as given here.
		if(localCacheTime < EgConfigInfo.msecPerMin)
		localCacheTime = EgConfigInfo.msecPerMin;
		
		// Mirrors this object's target in an ESX3iInfo so EsxHostMap can build its host maps from
		// it.
		esx= new ESX3iInfo("test");
		esx.setEsxHostIp(host);
		esx.setEsx3i(true);
		esx.setRootUser(userName);
		esx.setRootPassword(password);
		esx.setSsl(""+isSsl);
		if(null!=strVirtualCenterIp && !strVirtualCenterIp.equalsIgnoreCase("none") && strVirtualCenterIp.length()>0)
		esx.setVirtualCenterHostIp(strVirtualCenterIp);	
		esx.setWebPort(this.strWebPort );
	     String key = "";
     
     // Same key rule as getInfo, getRPDetails and toGetEsxHostDetails: the host, or the Virtual
     // Center address when the host is null, empty or "none". All four must agree or caches and
     // locks split.
     if(this.host == null || this.host.length() == 0 || this.host.equalsIgnoreCase("none"))
     {
       key = this.strVirtualCenterIp;
     } else
     {
       key = this.host;
     }
     // lastRunTime is -1 while the host map is refreshed so the watchdog does not count that time,
     // and is set back to now afterwards.
     lastRunTime = -1;
     new EsxHostMap().updateEsxMap(esx,false);
     lastRunTime = System.currentTimeMillis();
       
        // The first instance for a key seeds a zero update time, which makes the cache look
        // expired, and run mode true; later instances leave the shared values alone.
        synchronized (syncFlag) {
           Long backLastUpdate = (Long)ht_lastUpdateHash.get(key);
           if(backLastUpdate == null){           
             ht_lastUpdateHash.put(key, new Long(0));	
             useRunnerHash.put(key, new Boolean(true));
           }
        }
    }
	
	/**
	 * Drops the helper after an inline fetch so later property reads issue no query through it;
	 * the pooled connection is not returned here.
	 */
	private void finish(){
	    vcHelper = null;
	}
   
   /**
    * Returns the resource pool performance details.
   	*/
   public Vector getRpInfo() {
	   // Element order of the returned Vector is fixed by getRPDetails; null comes back when
	   // nothing is cached yet or the fetch fails or times out.
	   return getInfo(1);
   }

   /**
    * Returns the resource pool configuration details.
   	*/
   public Vector getRpConfigInfo() {
	   // Returns the three-element configuration Vector, or null as for getRpInfo; it is not
	   // rebuilt when EgMainAgent.isManagerConfigEnabled is off.
	   return getInfo(2);
   }
    
    /**
     *  Returns the cached resource pool details, or collects them when the cache has expired
     *
     * @param  type  1 for performance details, 2 for configuration details
     * @return    The requested details
     */
    public Vector getInfo(int type) {

		// Stamping the heartbeat first means the watchdog's deadline counts from this call when
		// the inline path runs.
		lastRunTime = System.currentTimeMillis();
		
        String key = "";
	
      // First try to quickly return cached data if possible
      if(this.host == null || this.host.length() == 0 || this.host.equalsIgnoreCase("none"))
      {
        key = this.strVirtualCenterIp;
      } else
      {
        key = this.host;
      }
    
      // The local syncFlag is the per-key lock Vector and shadows the static field, reached below
      // as this.syncFlag. The lock is looked up without locking first, then again under the static
      // lock, so two first callers cannot install two different Vectors.
      Vector syncFlag = (Vector) syncVecs.get(key);

      if(syncFlag == null)
      {
        synchronized (this.syncFlag)
        {
          syncFlag = (Vector) syncVecs.get(key);

          if(syncFlag == null)
          {
  	        syncFlag = new Vector();
          	syncVecs.put(key,syncFlag);
          }
        }
      }

      // Everything from reading the run mode to claiming the key in processingRPs happens under
      // the per-key lock, so only one caller per key decides to fetch.
      synchronized (syncFlag)
      { 
        // A run mode stored by an earlier fetch overrides this instance's own flag.
        Boolean val = (Boolean)useRunnerHash.get(key);
        if(val!=null)
        useRunner = val.booleanValue();
          
        if(useRunner)
        {
	        // Runner mode with a Virtual Center halves the period instead of dividing it by 3,
	        // e.g. 12 gives 6 minutes rather than 4; without a Virtual Center both modes use a
	        // fifth.
	        if(strVirtualCenterIp != null && strVirtualCenterIp.length() != 0)
	           localCacheTime = (long)((VmInfo.CACHE_PERIOD_getVmGuestsInfo / 2.0)*EgConfigInfo.msecPerMin );
	       	 else
	       		localCacheTime = (long)((VmInfo.CACHE_PERIOD_getVmGuestsInfo / 5.0)*EgConfigInfo.msecPerMin );
        } else
        {
	        if(strVirtualCenterIp != null && strVirtualCenterIp.length() != 0)
	           localCacheTime = (long)((VmInfo.CACHE_PERIOD_getVmGuestsInfo / 3.0)*EgConfigInfo.msecPerMin );
	       	 else
	       		localCacheTime = (long)((VmInfo.CACHE_PERIOD_getVmGuestsInfo / 5.0)*EgConfigInfo.msecPerMin );
	
        }
		
        if(localCacheTime < EgConfigInfo.msecPerMin)
          localCacheTime = EgConfigInfo.msecPerMin;
	  
        boolean needRunner = false;
            
        // A key already being fetched is served from cache at once, even when that cache is stale
        // or still null during the very first fetch.
        if(processingRPs.contains(key))
        {
          needRunner = false;
        } else
        {
          Long backLastUpdate = (Long)ht_lastUpdateHash.get(key);
                
          if(backLastUpdate == null)
          {           
            backLastUpdate = new Long(0);
          }
            
          // Expired when more than localCacheTime has passed since the last attempt, e.g. with a
          // period of 180000 ms and a last attempt at t, a call at t+180001 fetches and a call at
          // t+180000 returns the cache.
          if(System.currentTimeMillis() - backLastUpdate.longValue () > localCacheTime ){
            needRunner = true;
          } else
          {
            needRunner = false;
          }
        }
        // Cache hit: the shared Vectors themselves, not copies, are placed in this instance's
        // fields and the one asked for is returned; a type other than 1 or 2 yields null.
        if(!needRunner){
          results = (Vector) resultsHash.get(key); 
          
          rpConfigDetails = (Vector) rpConfigDetailsHash.get(key);
          if(type ==1)
          return results;
          else if(type ==2){
          return rpConfigDetails;	
          }
          return null;
        }	  
        // Claiming the key before the lock is released sends later callers to the cached branch
        // above until the key is removed.
        if(!processingRPs.contains(key))
        {
          processingRPs.add(key);
        }
      }
	
		lastRunTime = System.currentTimeMillis();    
		boolean usingRunner = useRunner;
     
	    if(usingRunner)
	    {
			// Runner mode needs something to return now, so with no cached performance results yet
			// the first fetch runs inline even in runner mode.
			if(!resultsHash.containsKey(key))
			{
				usingRunner = false;
			}
      }
      if(usingRunner)
      {
        results = (Vector) resultsHash.get(key);
        rpConfigDetails = (Vector)rpConfigDetailsHash.get(key);

        Vector rpResults = null;
		
        Vector rpConfigResults = null;
        if(results != null)
        {
          // Vector.clone is shallow: the caller gets its own Vector, but the element Hashtables
          // are shared with the cache.
          rpResults = (Vector) results.clone();
        }
        if(rpConfigDetails != null)
        {
          rpConfigResults =(Vector) rpConfigDetails.clone();	
        }
		
        // Hands the lock, key and this object to a new RpGetInfoRunner and returns the copies made
        // before it without waiting; this branch does not itself remove the key from processingRPs
        // or update ht_lastUpdateHash.
        new RpGetInfoRunner(syncFlag, key, this);

        if(type ==1)
        return rpResults;
        else if(type ==2){
        return rpConfigResults;	
        }
        return null;
      }
		
		try
		{
			RpGetInfoConnectionThread conThread = null; 
		
			// The connection thread receives this object and reports through its done and status
			// fields; checkForTimeout blocks until it is done or the heartbeat goes stale.
			conThread = new RpGetInfoConnectionThread(this);
			boolean isTimeout = !checkForTimeout(conThread);
			long curTime = System.currentTimeMillis();
			Long backNewUpdate = new Long(curTime);          
			// The attempt time is recorded before success is known, so a failed or timed-out fetch
			// also waits a full cache period before the next inline attempt.
			ht_lastUpdateHash.put(key, backNewUpdate);
			
			boolean isAnyTimeout = false;
      
			// A timeout flag left on the connection counts only when earlier results exist for the
			// key.
			Vector backResults = (Vector) resultsHash.get(key);
		
			if(backResults != null && backResults.size()>0)
			{
				if(vc != null)
				{
					if(vc.isAnyTimeout){
						isAnyTimeout = true;
				      }
				}       
			 }
				 
			// On timeout the key is released so a later call can retry, and null is returned
			// instead of the stale cache.
			if(isTimeout || isAnyTimeout){
				System.out.println("["+this.getClass().getName()+"] Connection timedout with the Esxserver ["+this.host+"] ");
				if(syncFlag!=null){
					synchronized (syncFlag) {
						if(key != null && key.length() > 0)
						RpGetInfo.processingRPs.remove(key);
			         }
				}else{
					if(key != null && key.length() > 0)
					RpGetInfo.processingRPs.remove(key);
				}
				finish(); 
				return null;
			}else
			{        
				// Success needs the thread to have finished and reported status true; a thread
				// still running when checkForTimeout returned counts as failed.
				boolean status = true;
		        if(conThread.done)
		        status = conThread.status;
		        else
		        status = false;
          		
		        if(status)
				{
					// Results, config Vector and name memo are published and the key released
					// together under the key lock, so a waiting caller sees either the old or the
					// new set; a null field leaves the earlier cache entry in place.
					if(syncFlag!=null){
						synchronized (syncFlag) {
						if(results != null)
						resultsHash.put(key, results);
						
						if(rpConfigDetails!=null)
						rpConfigDetailsHash.put(key, rpConfigDetails);
						
						if(ht_PrevVmNames != null)
						ht_PrevVmNamesHash.put(key,ht_PrevVmNames);
						
						RpGetInfo.processingRPs.remove(key);
						 
					}
					}else{
						if(results != null)
						resultsHash.put(key, results);
						
						if(rpConfigDetails!=null)
						rpConfigDetailsHash.put(key, rpConfigDetails);
						
						if(ht_PrevVmNames != null)
						ht_PrevVmNamesHash.put(key,ht_PrevVmNames);
						
						RpGetInfo.processingRPs.remove(key);
					}
				
					finish();
					
					// Returns this instance's Vectors, the same objects just placed in the cache.
					if(type ==1)
			        return results;
					else if(type ==2){
					return rpConfigDetails;	
					}
					return null;
				}else
				{
					// Failure path: release the key and return null, keeping the earlier cache for
					// the next caller.
					if(syncFlag!=null){
						synchronized (syncFlag) {
							if(key != null && key.length() > 0)
							RpGetInfo.processingRPs.remove(key);
						}
					}else{
						if(key != null && key.length() > 0)
						RpGetInfo.processingRPs.remove(key);
					}
					finish();
					return null;
				}
			} 
		}catch(Exception ex)
		{
			// Any exception in the inline path also releases the key so the target is not left
			// marked as in flight, then returns null.
			if(syncFlag!=null){
				synchronized (syncFlag) {
				if(key != null && key.length() > 0)
				RpGetInfo.processingRPs.remove(key);
					return null; 
			        }
			}else{
				if(key != null && key.length() > 0)
				RpGetInfo.processingRPs.remove(key);
				return null;
			}
		} 
	} 

    /**
     * Prepares a collection run: fresh tables, the Virtual Center version, then getRPDetails,
     * whose results stay in the results and rpConfigDetails fields.
     */
    public void toSetRpDetails()
    {
		// New tables for every run, so entries for pools or hosts that have gone do not carry over
		// from the previous run.
		ht_AllRpsAndChildRps = new Hashtable();
		ht_AllRpReference = new Hashtable();
		ht_AllHostAndResPoolDts = new Hashtable();
		ht_AllRpsAndChildVms = new Hashtable();
    	ht_AllRpsAndPoweredOnVms = new Hashtable();
    	ht_AllHostAndCpuCoreDetails=new Hashtable();
    	ht_AllRpsAndPerformanceData = new Hashtable();
        ht_AllHostVmState = new Hashtable();
        ht_HostSystemDetails = new Hashtable();
    	ht_ResourcePoolDetails = new Hashtable();
		ht_AllRpsAndConfigData = new Hashtable();
		   
		String vcVerInfo ="";
		if(vcHelper!=null){
		vcVerInfo= vcHelper.getVersion();
		}
		if(vcVerInfo!=null && vcVerInfo.length()>0){
		// Only the first three characters are parsed, e.g. "6.7.0" gives "6.7" and 6.7f; a parse
		// failure keeps the previous vcVersion.
		vcVerInfo=vcVerInfo.substring(0,3);
		try{
		vcVersion=Float.parseFloat(vcVerInfo.trim());
		}catch(Exception ee){
			    	 
		}
		}
		getRPDetails();
    }
	
	public boolean getEsxConnection(URL up,String userName, String password) {
		this.up = up;
		this.userName = userName;
		this.password = password;
		// Takes a pooled connection for the URL and credentials; on null it returns false without
		// creating a helper, otherwise it builds a new VCHelper and refreshes the heartbeat.
		vc = Vm25ConnectionPool.getConnection(up, userName, password);
		if(vc == null)
			return false;
        vcHelper = new VCHelper(vc);
		lastRunTime = System.currentTimeMillis();
		
		return true;
	}

	public void disconnectEsx() {
		
		// Returns the connection to the pool under the same URL it was taken with, then clears
		// both references.
		Vm25ConnectionPool.freeConnection(up, vc);
		vc = null;
        vcHelper = null;
	}
	
	/**
	 * Polls every 50 ms and returns true once the connection thread reports done, or false after
	 * interrupting it when the heartbeat has gone stale.
	 */
	public boolean checkForTimeout(RpGetInfoConnectionThread conThread)
	{
		long waitTime=50;
		long timeOut = EgMainAgent.TIME_OUT_VmAPI*1000L;  
	                       
		// A zero TIME_OUT_VmAPI falls back to five EgConfigInfo.msecPerMin.
		if(timeOut==0)
		timeOut =  EgConfigInfo.msecPerMin*5;         


		long timeOutTime = lastRunTime + timeOut; 
		long fieldTime;
		long diff;
		while(true)
		{
			long now = System.currentTimeMillis();    
			if(waitTime > 0){
				suspendForPeriod(waitTime);
			}
			if(conThread.done) //when the connection is over return  
			{
				return true;
			}

			// A heartbeat of -1 means an external call is in progress, so the loop keeps polling
			// without measuring.
			if(lastRunTime<0){
				waitTime=50;
				continue;
			}
			fieldTime = 10;
			now = System.currentTimeMillis();    
			// The deadline moves with lastRunTime, and the loop ends once diff reaches timeOut,
			// that is two timeOut periods after the last heartbeat; with TIME_OUT_VmAPI = 120 that
			// is 240000 ms without a refresh.
			diff = now - (lastRunTime + timeOut);
			if(waitTime > 0 && diff< timeOut && fieldTime >= 0)
			{
				// diff stays negative until lastRunTime + timeOut has passed, so waitTime is
				// clamped to 50 ms and polling continues.
				waitTime = diff;
				if(waitTime > 50 || waitTime < 0)
				waitTime = 50;
				continue;
			}
			break;  
		}
		System.err.println("RpGetInfo timeout happened ... "+waitTime+" diff = "+diff+ " timeout = "+timeOut + " Actual " + fieldTime);
		// Interrupts the connection thread, yields and sleeps 50 ms to give it a moment to react,
		// then sets isAnyTimeout so getInfo treats the connection as timed out.
		conThread.interrupt(); 
		Thread.currentThread();
		Thread.yield();
		try
		{
			Thread.currentThread();
			Thread.sleep(50);
		}catch(Exception e){
		}
		if(vc != null)
			vc.isAnyTimeout = true;
		return false;
	}

	private void suspendForPeriod(long milliSeconds)
	{
		// Sleeps until an absolute end time rather than for a fixed span, so an interrupted sleep
		// is printed and the remainder slept again; each sleep lasts at least
		// EgAgentCommon.minimumSleep, so a 50 ms request runs longer when that minimum is larger.
		long now = System.currentTimeMillis();
		long timeThen = now + milliSeconds;

		while(milliSeconds > 0)
		{
			// Need to wait a minimum amount of time
			if(milliSeconds < EgAgentCommon.minimumSleep){
				milliSeconds = EgAgentCommon.minimumSleep;
			}
			try
			{
				Thread.sleep(milliSeconds);
			}catch(Exception e){
				System.out.println(e);
			}
			now = System.currentTimeMillis();
			milliSeconds = timeThen - now;
		}
	}
	
  /**
   * Reads one property of one managed object through vcHelper and returns its value, unwrapping
   * ArrayOf holder types; any failure prints the stack trace and yields null.
   */
  public Object getDynamicProperty(ManagedObjectReference target, String propertyName){
		
		try{
			ObjectContent[] objectContent = null;
            
			// Returns null without a query when the target, the name or vcHelper is missing.
			if(target!=null && propertyName!=null && vcHelper != null){
				objectContent = vcHelper.getObjectContentForSpecifiedMorefs(target.getType(),new ManagedObjectReference[]{target}, new String[]{propertyName});
			}
           
			Object propertyValue = null;
			if (objectContent != null) {
                // Only the first returned object and its first property are read; an empty
                // property set raises an index error that the catch turns into null.
                List dynamicPropertyValues = objectContent[0].getPropSet();
                DynamicProperty[] dynamicPropertyArray = (DynamicProperty[]) dynamicPropertyValues.toArray(new DynamicProperty[dynamicPropertyValues.size()]);

                if (dynamicPropertyArray != null) {
					propertyValue = dynamicPropertyArray[0].getVal();
						if(propertyValue !=  null){
							Class cls = propertyValue.getClass();
							String className = cls.getName();
							
							// unwrap ArrayOf* holder types through their getter
							if(className.indexOf("ArrayOf") != -1){
								// For a class name ending in ArrayOfManagedObjectReference, temp
								// is "ManagedObjectReference" and getManagedObjectReference() is
								// invoked, so the caller receives the List inside rather than the
								// holder; without a public getter of that name, get_ plus the
								// lowercased suffix is tried.
								String temp = className.substring(className.indexOf("ArrayOf") + "ArrayOf".length(),  className.length());
								
								Method method = null;
								String methodName = "";
								if(methodExists(propertyValue, "get" + temp, null)){
									methodName = "get" + temp;
								} else{
									methodName = "get_" + temp.toLowerCase();
								}
								// getDeclaredMethod looks only at the holder's own class and
								// throws when the name is not declared there, which ends in the
								// catch and a null result.
								method = propertyValue.getClass().getDeclaredMethod(methodName, (Class[]) null);
								if(method != null){
									propertyValue = method.invoke(propertyValue, (Object[]) null);
								}
							} else {
								if(propertyValue.getClass().isArray() ){
									propertyValue = (Object[]) propertyValue;
								} else {                                                   
								    propertyValue = propertyValue;
								}
							}
						}
                    }
                }
				
                return propertyValue;

        }catch(Exception e){
		   e.printStackTrace();
			return null;
        }
	}

	boolean methodExists(Object obj, String name, Class[] paramClassArray) {
			boolean status = false;
			Method method = null; 
			try {
				// getMethod finds public methods, inherited ones included; any lookup failure,
				// such as NoSuchMethodException, yields false.
				method = obj.getClass().getMethod(name, paramClassArray);
				if(method != null){
					status = true;
				}
			} catch (Exception e) {
			}
			return status;

	}
	
	//Bulk fetch implementation
	public Hashtable getAllResourcePoolMoRefs(ArrayList resourcePoolRefs){

		// Cleared on entry so the flag reflects only this call.
		rpFetchFailed = false;
		try{
			// Property paths fetched for all pools in one query; "resourcePool" and "vm" come back
			// as ArrayOfManagedObjectReference and "parent" as a ManagedObjectReference, the types
			// toGetAllRpDetails casts them to.
			String[] properties = {"name", "resourcePool", "vm", "config.memoryAllocation.limit",
					"config.memoryAllocation.reservation", "config.memoryAllocation.expandableReservation",
					"config.memoryAllocation.shares.shares", "config.memoryAllocation.shares.level", "config.cpuAllocation.limit",
					"config.cpuAllocation.reservation", "config.cpuAllocation.expandableReservation",
					"config.cpuAllocation.shares.shares",  "config.cpuAllocation.shares.level",
					"summary.runtime.cpu.unreservedForVm", "summary.runtime.cpu.overallUsage",
					"summary.runtime.cpu.reservationUsed", "summary.runtime.memory.unreservedForVm",
					"summary.runtime.memory.overallUsage", "summary.runtime.memory.reservationUsed", "parent"
			};
			
			String type = "ResourcePool";
			ObjectContent[] oContAry = null;
            
			// A null or empty reference list, a missing helper and an empty answer all return null
			// with rpFetchFailed still false.
			if(resourcePoolRefs!=null && resourcePoolRefs.size()>0){
				ManagedObjectReference [] objects = (ManagedObjectReference[]) resourcePoolRefs.toArray(new ManagedObjectReference[resourcePoolRefs.size()]);
				if(objects!=null && vcHelper != null){
					oContAry = vcHelper.getObjectContentForSpecifiedMorefs(type,objects, properties);
				}
			}
                
			if (oContAry==null || oContAry.length==0) {
				return null;
			}
            
			ObjectContent oCont = null;
			DynamicProperty[] dProperties = null;
			ManagedObjectReference moRef = null;

			List dynamicPropertyValues = null;
			ArrayList dynamicPropertyArray = null;
			Object unknownType = null;
			Hashtable retValHash = new Hashtable();
		
			for (int ii=0; ii<oContAry.length; ii++) {
				// Refreshed per pool and per property so a long answer keeps the watchdog from
				// firing.
				lastRunTime = System.currentTimeMillis();
				oCont = oContAry[ii];
				dynamicPropertyValues = oCont.getPropSet();
                
				if (dynamicPropertyValues != null){
					dProperties = (DynamicProperty[]) dynamicPropertyValues.toArray(new DynamicProperty[dynamicPropertyValues.size()]);
				}
				if (dProperties != null) {
					moRef = oCont.getObj();
					String resName = null; 
					Object eachPropertyValue = "";
					dynamicPropertyArray = new ArrayList();
                    
					int sz = dProperties.length;
					// Per-pool table of property path to ArrayList of values; consumers read index
					// 0 of each list.
					Hashtable htoPerMOR = new Hashtable();
					for (int i = 0; i < sz; i++)
					{
						lastRunTime = System.currentTimeMillis();
						if (dProperties[i].getName().equals("name")) {
							resName = (String) dProperties[i].getVal();                    
						}else{
                        
							String keyFromHashtable = dProperties[i].getName();
							// Each path's list is created on first sight and reused if the same
							// path appears again.
							dynamicPropertyArray = (ArrayList)htoPerMOR.get(keyFromHashtable);
							if(dynamicPropertyArray == null){
								dynamicPropertyArray = new ArrayList();
							}
							unknownType = dProperties[i].getVal();
                        
							//null values are not stored
							if(unknownType != null)
							{
								dynamicPropertyArray.add(unknownType);
								htoPerMOR.put(keyFromHashtable, dynamicPropertyArray);
							}
						}
					}

					// When "name" was missing from the bulk answer it is fetched once more on its
					// own; pools still without a name are left out of the result.
					if(resName == null || resName.length() == 0) {
						resName = (String)getDynamicProperty(moRef,"name");
					}
					if(resName != null && resName.length() != 0){
						htoPerMOR.put("name", resName);
						retValHash.put(moRef, htoPerMOR);
					}
				}//end of if
			}//end of for loop
			return retValHash;
		}catch(Exception ie){
			System.out.println("Exception occured in RpGetInfo while collecting ResourcePool references");
			// Marks the failure before returning null so getRPDetails throws and switches the key
			// to runner mode.
			rpFetchFailed = true;
			ie.printStackTrace();
			return null;
		}
	}
    
	/**
	 * Runs one full collection for this target and returns the performance Vector, or null on
	 * failure; it also decides the run mode for the next getInfo.
	 */
	public Vector getRPDetails()
	{
		String key = "";
		if(this.host == null || this.host.length() == 0 || this.host.equalsIgnoreCase("none"))
		key = this.strVirtualCenterIp;
		else
		key = this.host;
        
		try
		{  
			// Restores the name memo an earlier successful fetch stored for this key, so getVmName
			// can reuse decoded names; it is null until such a fetch has happened.
			ht_PrevVmNames = (Hashtable) ht_PrevVmNamesHash.get(key);
			System.out.println( key + " [RpGetInfo] getRPDetails start  at " + new Date());
			
			ht_VirtualMachineDetails = new Hashtable();
            
			// Heartbeat paused while VmGetInfoReal gathers the VM and pool references, which may
			// take longer than the watchdog allows.
			lastRunTime =-1;
			VmGetInfoReal thisVmReal = new VmGetInfoReal(this.host,userName, password, isSsl,strVirtualCenterIp,strWebPort);
			// Keyed by VM moRef value; getVmProperties prefers these fields over live per-VM
			// lookups.
			ht_VirtualMachineDetails =  thisVmReal.getAllVmRefs();
			
			ArrayList al_ResourcePoolRefs = thisVmReal.getResourcePoolRefs();
			lastRunTime = System.currentTimeMillis();
			
			if(isDebugEnabled)
			System.out.println(" [RpGetInfo] al_ResourcePoolRefs =" + al_ResourcePoolRefs);
			
				// Timing for the run-mode choice starts here, after the VM references, so it
				// covers the pool query and toGetAllRpDetails.
				long tt = System.currentTimeMillis();
				ht_ResourcePoolDetails = getAllResourcePoolMoRefs(al_ResourcePoolRefs);
				// Turns a failed pool query into the catch branch below, which forces runner mode;
				// a successful but empty query continues with empty tables.
				if(rpFetchFailed)
					throw new Exception("ResourcePool details could not be collected");
				lastRunTime = System.currentTimeMillis();
			if(isDebugEnabled)
			System.out.println(" [RpGetInfo]  HT RESOURCE POOL DETAILS "+ ht_ResourcePoolDetails);
			if(isDebugEnabled)
			System.out.println(" [RpGetInfo]  HT VIRTUAL MACHINE DETAILS "+ ht_VirtualMachineDetails );
			
			toGetAllRpDetails();
			
			lastRunTime = System.currentTimeMillis();
			results =  new Vector();
			
			Vector vResults= new Vector();
			
			
			// Fixed positions: 0 pool to child pool entries, 1 host to pool keys, 2 pool to VM
			// names, 3 pool to powered-on VM names, 4 host to [CPU MHz, cores], 5 pool to
			// performance values, 6 host to VM names, 7 pool key to its moRef.
			vResults.add(ht_AllRpsAndChildRps); // RPs and Child Rps
			vResults.add(ht_AllHostAndResPoolDts); // host and resource pools
			vResults.add(ht_AllRpsAndChildVms);
			vResults.add(ht_AllRpsAndPoweredOnVms);
    	    vResults.add(ht_AllHostAndCpuCoreDetails);
    	    vResults.add(ht_AllRpsAndPerformanceData);
            vResults.add(ht_AllHostVmState);
			vResults.add(ht_AllRpReference);
			
			results = vResults;
			if(isDebugEnabled)
			 System.out.println("In RpGetInfo performance Results = " + results);
        
        // Rebuilt only when manager configuration is on: 0 pool to config strings, 1 host to pool
        // keys, 2 host to VM names; tables 1 and 2 are the same objects as in results.
        if(EgMainAgent.isManagerConfigEnabled){
		Vector configResult = new Vector();
		configResult.add(ht_AllRpsAndConfigData);
		configResult.add(ht_AllHostAndResPoolDts); 
		configResult.add(ht_AllHostVmState);
		rpConfigDetails = configResult;
		}
		
		if(isDebugEnabled)
		System.out.println("In RpGetInfo Config Results = " + rpConfigDetails);
			
			long endTime = System.currentTimeMillis();
            
            long renderTime = endTime - tt;
           
		 // Run mode for the next call: a collection faster than one EgConfigInfo.msecPerMin keeps
		 // running inline, a slower one goes to the runner, e.g. 45000 ms inline and 90000 ms
		 // runner when that constant is 60000.
		 if(renderTime < EgConfigInfo.msecPerMin ){
				useRunner = false;
			}else {
				useRunner = true;
			}
		 useRunnerHash.put(key, new Boolean(useRunner));
			
		System.out.println( key + " [RpGetInfo] getRPDetails ends at " + new Date());
		System.err.println( key + " RpGetInfo ends here it takes "+(endTime-tt));
			
		return results;
		} 
		catch (Exception exception)
		{
			exception.printStackTrace();
			// Any failure forces runner mode for the key, so later calls that find a cache take
			// the runner branch in getInfo.
			useRunner = true;
			useRunnerHash.put(key, new Boolean(useRunner));
			return null;		
		}
	}
	
	/**
	 * Turns the bulk pool properties into the per-pool tables, then adds host relations and
	 * per-pool CPU totals.
	 */
	public void toGetAllRpDetails()
	{
		// Host-name keyed lookups filled by toGetEsxHostDetails and read by getVmProperties for
		// each pool's VMs.
		Hashtable htHostHardwareDt = new Hashtable();
		Hashtable htHostDnsNameDt = new Hashtable();
		Hashtable htHostIpDetails = new Hashtable();
		
		lastRunTime = System.currentTimeMillis();
        System.out.println( "In [RpGetInfo]  toGetAllRpDetails  starts at " + new Date() );
		
		
		lastRunTime = System.currentTimeMillis();
		
		// With no pool data the host lookups are skipped and every table stays empty.
		if(ht_ResourcePoolDetails == null || ht_ResourcePoolDetails.size() == 0){
			results =  new Vector();
			rpConfigDetails = new Vector();
		}else{
			
			toGetEsxHostDetails(htHostHardwareDt, htHostDnsNameDt, htHostIpDetails);
		 
			if(isDebugEnabled)
			System.out.println("In [RpGetInfo]  toGetAllRpDetails  after get host details "+ new Date());
			
			if(isDebugEnabled)
			System.out.println("In [RpGetInfo] htHostHardwareDt ="+htHostHardwareDt);
			
			if(isDebugEnabled)
			System.out.println("In [RpGetInfo] htHostDnsNameDt ="+htHostDnsNameDt);
			
			if(isDebugEnabled)
			System.out.println("In [RpGetInfo] htHostIpDetails ="+htHostIpDetails);
			
			Enumeration eKey = ht_ResourcePoolDetails.keys();
			while(eKey.hasMoreElements()){
				lastRunTime = System.currentTimeMillis();
                
				// -5 marks a value the server did not report; share counts default to 0.
				double dCpuReservationUsed1 = -5;
				double dCpuReserved1 = -5;
				double dCpuUsage1 = -5;
				double dCpuUnreservedForPool1  = -5;
				boolean boCpuExpandReservation1 = false;
				double dCpuLimit1 = -5;
				double dMemLimit1= -5;
				boolean boMemExpandReservation1 = false;
				
                double dMemoryReservationUsed1 = -5;
				double dMemoryReserved1 = -5;
				double dMemoryUsage1 = -5;
				double dMemoryUnreservedForPool1  = -5;
				
                int iCpuShares1 = 0;
				int iMemShares1 =0;
				int iVmNum = 0;
				
				Object obj = eKey.nextElement();
				// Only ResourcePool and VirtualApp keys are processed; any other type is skipped.
				if(obj == null || (!((ManagedObjectReference)obj).getType().equals("ResourcePool") && !((ManagedObjectReference)obj).getType().equals("VirtualApp")) ){
					continue;
				}
				ManagedObjectReference moRef = (ManagedObjectReference)obj;
				
				Hashtable vmvt = (Hashtable)ht_ResourcePoolDetails.get(moRef);
				
				if(vmvt!= null && vmvt.size() != 0){
					Hashtable htRpPerformance =  new Hashtable();
					List configValueList = new ArrayList();
					
					String rpName = (String)vmvt.get("name");
					if(rpName!=null){
					// Virtual apps get a "[vApp]" suffix, and the same suffix is applied to child
					// names below, so pool keys and child entries match.
					if(((ManagedObjectReference)obj).getType().equals("VirtualApp")){
					 rpName = rpName + "[vApp]";
					}
					
					ArrayList alRPValues =null;
						
							lastRunTime = System.currentTimeMillis();
						 alRPValues = (ArrayList)vmvt.get("resourcePool");
						lastRunTime = System.currentTimeMillis();
					
						Vector vResourcePoolChildRP =  new Vector();
						String rpChildName = "-";
						String rpNum = "0";
						// rpNum stays "0" unless a child array exists, in which case it becomes
						// the number of children added below.
						rpNum = ""+vResourcePoolChildRP.size();
						if(alRPValues != null && alRPValues.size()>0)
						{
							rpChildName = "-";
							// The "resourcePool" list holds one ArrayOfManagedObjectReference with
							// the direct children, which may mix pools, virtual apps and other
							// types.
							ArrayOfManagedObjectReference alObjectList = (ArrayOfManagedObjectReference)alRPValues.get(0);
							if(alObjectList != null){
								List alObjectValues = alObjectList.getManagedObjectReference();
								ManagedObjectReference[] childRPArray  = (ManagedObjectReference[]) alObjectValues.toArray(new ManagedObjectReference[alObjectValues.size()]);
								
								if(childRPArray != null)
								{
									int childRPLength = childRPArray.length;
									for(int i = 0;i < childRPArray.length;i++)
									{
										lastRunTime = System.currentTimeMillis();
										if(childRPArray[i].getType().equalsIgnoreCase("ResourcePool") || childRPArray[i].getType().equalsIgnoreCase("VirtualApp"))
										{
										String childRpName= null;
										Object obj1 = null;
										String pName = null;
										// A child found in the bulk result takes its name from
										// there and its parent's name from a live lookup;
										// otherwise both come from live lookups.
										if(ht_ResourcePoolDetails.containsKey(childRPArray[i]) ){
									
												Hashtable value = (Hashtable) ht_ResourcePoolDetails.get(childRPArray[i]);
										
											if(value != null) {
												if(value.containsKey("name")){
													childRpName = (String) value.get("name");	
												}
												
												if(value.containsKey("parent"))
												{
													ArrayList parentList = (ArrayList) value.get("parent");
													
										    		if(parentList !=null)
													{
														if(parentList.size()>=1)
														{
															ManagedObjectReference parentRef = (ManagedObjectReference)parentList.get(0);
												    		if(parentRef != null){
												    		pName = (String) getDynamicProperty(parentRef,"name");
												    		}
														}
													}
										    	}
												
											}else{
												
												childRpName = (String) getDynamicProperty(childRPArray[i],"name");
												
												obj1 = getDynamicProperty(childRPArray[i],"parent");
												
										    	if((ManagedObjectReference)obj1 != null){
										    		pName = (String) getDynamicProperty((ManagedObjectReference)obj1,"name");
										    	}
											}
								    	
								    	}
								    	else
								    	{
								    		childRpName = (String) getDynamicProperty(childRPArray[i],"name");
								    		
								    		obj1 = getDynamicProperty(childRPArray[i],"parent");
								    		
								    		if((ManagedObjectReference)obj1 != null){
								    		pName = (String) getDynamicProperty((ManagedObjectReference)obj1,"name");
								    		}
								    		
								    	}
								    	
										if(childRpName != null){
										    	if(childRPArray[i].getType().equalsIgnoreCase("VirtualApp"))
								   	        	childRpName = childRpName + "[vApp]";
								   	        	
												if(pName == null)
												{
													pName = "";
												}
												String fullChildRpName = childRpName;
												if(pName != null && pName.length() > 0)
												{
													// Child entries use the pool key form, e.g. child
													// "Dev" under "Prod" becomes moRef + ":Prod#*#Dev",
													// so setHostAndResPoolRelation can match them
													// against keys of ht_AllRpsAndChildRps.
													fullChildRpName = pName+"#*#"+childRpName;
												}
												vResourcePoolChildRP.add(childRPArray[i] + ":" + fullChildRpName);
											    
												if(rpChildName.length() <=1)
												{
													rpChildName =childRpName;
												}else
												{
													rpChildName =rpChildName + "," + childRpName;
												}
											}
										}
									}
									if(vResourcePoolChildRP !=null){
										rpNum = ""+vResourcePoolChildRP.size();
									}
									lastRunTime = System.currentTimeMillis();
								}
							}
						}
						
						configValueList.add("child pool name : "+rpChildName);
						configValueList.add("child pool number : "+rpNum);
						
						ArrayList alCpuLimitValues = (ArrayList)vmvt.get("config.cpuAllocation.limit");
                        lastRunTime = System.currentTimeMillis();
                        
						if(alCpuLimitValues!=null && alCpuLimitValues.size()>0)
						{
							// Each value is the first element of its list, a Long widened to
							// double; a missing entry keeps -5.
							Long longValue = (Long)alCpuLimitValues.get(0);
							if(longValue!=null)
							{
								dCpuLimit1=longValue.longValue(); 
							}
						}
						
						ArrayList alCpuReservation = (ArrayList)vmvt.get("config.cpuAllocation.reservation");
                        lastRunTime = System.currentTimeMillis();
                        
						if(alCpuReservation!=null && alCpuReservation.size()>0)
						{
							Long longValue = (Long)alCpuReservation.get(0);
							if(longValue!=null)
							{	
								dCpuReserved1 =longValue.longValue();
							}
						}
						
						ArrayList alCpuExpandReservation = (ArrayList)vmvt.get("config.cpuAllocation.expandableReservation");
                        lastRunTime = System.currentTimeMillis();
                        
						if(alCpuExpandReservation!=null && alCpuExpandReservation.size()>0)
						{
							Boolean boolValue = (Boolean)alCpuExpandReservation.get(0);
							if(boolValue!=null)
							{
								boCpuExpandReservation1 =boolValue.booleanValue();	
							}
						}
						
						ArrayList alCpuShares = (ArrayList)vmvt.get("config.cpuAllocation.shares.shares");
                        lastRunTime = System.currentTimeMillis();
                        
						if(alCpuShares!=null && alCpuShares.size()>0)
						{
							Integer intValue = (Integer)alCpuShares.get(0);
							if(intValue!=null)
							{
								iCpuShares1 =intValue.intValue();	
							}
						}
						
						ArrayList alCpuShareLevel = (ArrayList)vmvt.get("config.cpuAllocation.shares.level");
                        lastRunTime = System.currentTimeMillis();
                        
						String sCpuShareLevel11 = "";
						if(alCpuShareLevel!=null && alCpuShareLevel.size()>0)
						{
							SharesLevel shLevel = (SharesLevel)alCpuShareLevel.get(0);
							if(shLevel!=null)
							{
								// The level is shown with the share count in parentheses, e.g. a
								// count of 4000 gives level + "(4000)"; empty when no level was
								// reported.
								sCpuShareLevel11 =""+shLevel+"("+iCpuShares1+")";
							}
						}
						
						
						htRpPerformance.put("RPCpuLimit",new Double(dCpuLimit1));
						htRpPerformance.put("RPCpuReservation",new Double(dCpuReserved1));
						
						configValueList.add("dCpuLimit : "+dCpuLimit1);
						configValueList.add("CPU reserved : "+dCpuReserved1);
						configValueList.add("cpuExpandable Reservation : "+boCpuExpandReservation1);
						configValueList.add("cpuShares :"+sCpuShareLevel11);
						
						/*****************************Memory Values*******************************************/
						
						ArrayList alMemLimitValues = (ArrayList)vmvt.get("config.memoryAllocation.limit");
                        lastRunTime = System.currentTimeMillis();
                        
						if(alMemLimitValues!=null && alMemLimitValues.size()>0)
						{
							Long longValue = (Long)alMemLimitValues.get(0);
							if(longValue!=null)
							{
								dMemLimit1=longValue.longValue();
							}
						}
						ArrayList alMemReservation = (ArrayList)vmvt.get("config.memoryAllocation.reservation");
                        lastRunTime = System.currentTimeMillis();
                        
						if(alMemReservation!=null && alMemReservation.size()>0)
						{
							Long longValue = (Long)alMemReservation.get(0);
							if(longValue!=null)
							{
								dMemoryReserved1=longValue.longValue();
							}
						}
						
						ArrayList alMemExpandReservation = (ArrayList)vmvt.get("config.memoryAllocation.expandableReservation");
                        lastRunTime = System.currentTimeMillis();
                        
						if(alMemExpandReservation!=null && alMemExpandReservation.size()>0)
						{
							Boolean boolValue = (Boolean)alMemExpandReservation.get(0);
							if(boolValue!=null)
							{
								boMemExpandReservation1=boolValue.booleanValue();
							}
						}
						
						ArrayList alMemoryShares = (ArrayList)vmvt.get("config.memoryAllocation.shares.shares");
                        lastRunTime = System.currentTimeMillis();
                        
						if(alMemoryShares!=null && alMemoryShares.size()>0)
						{
							Integer intValue = (Integer)alMemoryShares.get(0);
							if(intValue!=null)
							{
								iMemShares1=intValue.intValue();
							}
						}
						
						ArrayList alMemoryShareLevel = (ArrayList)vmvt.get("config.memoryAllocation.shares.level");
                        lastRunTime = System.currentTimeMillis();
                        
						String sMemShareLevel11 = "";
						if(alMemoryShareLevel!=null && alMemoryShareLevel.size()>0)
						{
							SharesLevel shLevel = (SharesLevel)alMemoryShareLevel.get(0);
							if(shLevel!=null)
							{
								sMemShareLevel11 =""+shLevel+"("+iMemShares1+")";
							}
						}
						
						htRpPerformance.put("RPMemoryLimit",new Double(dMemLimit1));
						htRpPerformance.put("RPMemoryReservation",new Double(dMemoryReserved1));
						configValueList.add("Memory Limit :"+dMemLimit1);
						configValueList.add("Memory reserved :"+dMemoryReserved1);
						configValueList.add("memExpandable Reservation : "+boMemExpandReservation1);
						configValueList.add("memoryShares : "+sMemShareLevel11);
						
						ArrayList alCpuUnreservedForVm = (ArrayList)vmvt.get("summary.runtime.cpu.unreservedForVm");
                        lastRunTime = System.currentTimeMillis();
                        
						// Divisor for the three memory usage figures below, e.g. 2147483648 /
						// 1048576 = 2048.0; values of 0 or less, including the -5 marker, are kept
						// as is.
						double fByteToMB = 1048576F;
						if(alCpuUnreservedForVm!=null && alCpuUnreservedForVm.size()>0)
						{
							Long longValue = (Long)alCpuUnreservedForVm.get(0);
							if(longValue!=null)
							{
								dCpuUnreservedForPool1=longValue.longValue();
							}
						}
						
						ArrayList alCpuOverallUsage = (ArrayList)vmvt.get("summary.runtime.cpu.overallUsage");
                        lastRunTime = System.currentTimeMillis();
                        
						if(alCpuOverallUsage!=null && alCpuOverallUsage.size()>0)
						{
							Long longValue = (Long)alCpuOverallUsage.get(0);
							if(longValue!=null)
							{
								dCpuUsage1=longValue.longValue();
							}
						}
						ArrayList alCpuReservationUsed = (ArrayList)vmvt.get("summary.runtime.cpu.reservationUsed");
                        lastRunTime = System.currentTimeMillis();
                        
						if(alCpuReservationUsed!=null && alCpuReservationUsed.size()>0)
						{
							Long longValue = (Long)alCpuReservationUsed.get(0);
							if(longValue!=null)
							{
								dCpuReservationUsed1=longValue.longValue();
							}
						}
						
						
						htRpPerformance.put("RPCpuReservationUsed",new Double(dCpuReservationUsed1 ));
						htRpPerformance.put("RPCpuUnreservedForPool", new Double(dCpuUnreservedForPool1));
						htRpPerformance.put("RPCpuUsageMhz", new Double(dCpuUsage1));
						configValueList.add("CpuUnreservedForPool : "+dCpuUnreservedForPool1);
						
						ArrayList alMemoryUnreservedForVm = (ArrayList)vmvt.get("summary.runtime.memory.unreservedForVm");
                        lastRunTime = System.currentTimeMillis();
                        
                        if(alMemoryUnreservedForVm!=null && alMemoryUnreservedForVm.size()>0)
                        {
                            Long longValue = (Long)alMemoryUnreservedForVm.get(0);
                            if(longValue!=null)
                            {
                                dMemoryUnreservedForPool1=longValue.longValue();
                            }
                            
                            // The config string records the undivided value, while the performance
                            // table below receives it divided by 1048576.
                            configValueList.add("MemoryUnreservedForPool : "+dMemoryUnreservedForPool1);
                            
                            if(dMemoryUnreservedForPool1 > 0){
                            	dMemoryUnreservedForPool1 = dMemoryUnreservedForPool1/fByteToMB;
                        	}
                        }
						
						ArrayList alMemoryOverallUsage = (ArrayList)vmvt.get("summary.runtime.memory.overallUsage");
                        lastRunTime = System.currentTimeMillis();
                        
						if(alMemoryOverallUsage!=null && alMemoryOverallUsage.size()>0)
						{
							Long longValue = (Long)alMemoryOverallUsage.get(0);
							if(longValue!=null)
							{
								dMemoryUsage1=longValue.longValue();
							}
							
							if(dMemoryUsage1 > 0){
		                    	dMemoryUsage1 = dMemoryUsage1/fByteToMB;
		                	}
							
						}
						ArrayList alMemoryReservationUsed = (ArrayList)vmvt.get("summary.runtime.memory.reservationUsed");
                        lastRunTime = System.currentTimeMillis();
                        
						if(alMemoryReservationUsed!=null && alMemoryReservationUsed.size()>0)
						{
							Long longValue = (Long)alMemoryReservationUsed.get(0);
							if(longValue!=null)
							{
								dMemoryReservationUsed1=longValue.longValue();
							}
							
							if(dMemoryReservationUsed1 > 0){
		                    	dMemoryReservationUsed1 = dMemoryReservationUsed1/fByteToMB;
		                	}
						}
                      
						
						htRpPerformance.put("RPMemoryReservationUsed",new Double(dMemoryReservationUsed1 ));
						
						htRpPerformance.put("RPMemoryUnreservedForPool", new Double(dMemoryUnreservedForPool1));
					
						htRpPerformance.put("RPMemoryUsed", new Double(dMemoryUsage1));
						
						
						  ArrayList parent = (ArrayList)vmvt.get("parent");
						  lastRunTime = System.currentTimeMillis();
						  
						   String pName = null;
						   if(parent!=null && parent.size()>0){
						   ManagedObjectReference pRef = (ManagedObjectReference)parent.get(0);
						   if(pRef != null){
							   pName = (String) getDynamicProperty(pRef,"name");
						   }
						   }
						  
						   configValueList.add("Parent pool : "+pName);
						   String newRPName = rpName;
						   // The parent's name is looked up live for every pool and becomes part
						   // of the key, e.g. "Prod" under "Resources" gives moRef +
						   // ":Resources#*#Prod"; without a parent name it is moRef + ":Prod".
						   if(pName != null && pName.length() > 0){
							  newRPName = pName + "#*#" + rpName; 
						   }
						   String key = moRef + ":" +newRPName;
						
							ArrayList vValues = (ArrayList)vmvt.get("vm");
						
						 String rpChildVmName = "";
						 lastRunTime = System.currentTimeMillis();
						
						// The "vm" list holds one ArrayOfManagedObjectReference; getVmProperties
						// turns it into name lists stored under this pool's key.
						if(vValues!=null && vValues.size()>0)
						{
							lastRunTime = System.currentTimeMillis();
							ArrayOfManagedObjectReference alObjectList = (ArrayOfManagedObjectReference)vValues.get(0);
							if(alObjectList != null){
								List objects = alObjectList.getManagedObjectReference();
								ManagedObjectReference[] childVmArray  = (ManagedObjectReference[]) objects.toArray(new ManagedObjectReference[objects.size()]);
								if(childVmArray != null){
                        			getVmProperties(key,childVmArray, htHostDnsNameDt, htHostIpDetails, htHostHardwareDt);
								}
							}
						}
									
						// Reads back the names getVmProperties stored under the key; a pool
						// without a VM array has no entry and reports "-" and 0.
						Vector childVmList = (Vector) ht_AllRpsAndChildVms.get(key);
						if(childVmList != null){
							for(int i = 0;i < childVmList.size();i++){
								String childVmName = (String) childVmList.get(i);
								if(rpChildVmName.length() == 0){
									rpChildVmName = childVmName;
								}else{
									rpChildVmName = rpChildVmName + "," + childVmName;
								}
							 }
							
							iVmNum = childVmList.size();
						}
						
						if(rpChildVmName == null || rpChildVmName.length() == 0){
							rpChildVmName = "-";
						}
                           
						configValueList.add("Child Vm Name :"+rpChildVmName);
						configValueList.add("vm no :"+iVmNum);
                   
								if(isDebugEnabled)
						System.out.println( " [RpGetInfo] key ="+key +"\tvResourcePoolChildRP =" + vResourcePoolChildRP);
						
						if(isDebugEnabled)
						System.out.println( " [RpGetInfo] key ="+key +"\thtRpPerformance =" + htRpPerformance);
						
						lastRunTime = System.currentTimeMillis();
                        
						// All four per-pool tables use the same key, and only pools that have a
						// name reach this point.
						ht_AllRpReference.put(key,moRef);
						ht_AllRpsAndChildRps.put(key,vResourcePoolChildRP);
						ht_AllRpsAndPerformanceData.put(key,htRpPerformance);
						
						ht_AllRpsAndConfigData.put(key,configValueList);
				}
				}
			}
			
			lastRunTime = System.currentTimeMillis();
            
			// Extends each host's pool list with related pools before the CPU totals are summed.
			ht_AllHostAndResPoolDts = setHostAndResPoolRelation(ht_AllHostAndResPoolDts, ht_AllRpsAndChildRps);
            
			lastRunTime = System.currentTimeMillis();
            
			// total cpu cycles (mhz * cores) of the hosts per resource pool
			Hashtable htrpCpuCoreDetails = new Hashtable();
				
			if(ht_AllHostAndResPoolDts!=null)
			{
				Enumeration esAllHostAndResPoolDts = ht_AllHostAndResPoolDts.keys();
				while(esAllHostAndResPoolDts.hasMoreElements())
				{
					String key = (String)esAllHostAndResPoolDts.nextElement();
					
					Vector values = (Vector)ht_AllHostAndResPoolDts.get(key);
					
					if (values == null)
					{
						continue;
					}
					Vector hCpuCoreDt = (Vector)ht_AllHostAndCpuCoreDetails.get(key);

					// Hosts without exactly two CPU values are left out of the totals.
					if (hCpuCoreDt == null || hCpuCoreDt.size() != 2)
						continue;

					// For example a host at 2400 MHz with 8 cores adds 19200 to every pool listed
					// for it, so a pool on two such hosts totals 38400.
					double dCpuCoreDt = ((Double)hCpuCoreDt.get(0)).doubleValue() * ((Double)hCpuCoreDt.get(1)).doubleValue();

					for (int i = 0; i < values.size(); i++)
					{
						String rpname = (String)values.get(i);
						if (rpname == null || rpname.length() == 0)
							continue;

						
						double cpuCores = 0;
						Double dcpuCores = (Double)htrpCpuCoreDetails.get(rpname);
						if(dcpuCores != null){
							cpuCores = dcpuCores.doubleValue();
						}

						htrpCpuCoreDetails.put(rpname, new Double(dCpuCoreDt + cpuCores));
					
					}

			
				}

			

				Enumeration es_htrpCpuCoreDetails = htrpCpuCoreDetails.keys();
		       
				while(es_htrpCpuCoreDetails.hasMoreElements())
				{
					String rpname = (String) es_htrpCpuCoreDetails.nextElement();
					
					Hashtable htperData = (Hashtable) ht_AllRpsAndPerformanceData.get(rpname);
					
					if(htperData == null || htperData.size() == 0){
						continue;
					}
					
					// Stored as RPCpuCycles in the pool's performance table; a pool missing from
					// that table gets no total.
					htperData.put("RPCpuCycles",(Double) htrpCpuCoreDetails.get(rpname));
				}  
			
			}
			
			System.out.println("toGetAllRpDetails Ends here");
		}
	}
	
	/**
	 * Copies host references, DNS lines, hardware figures and IP lists for this target from
	 * EsxHostMap into the given tables and ht_HostSystemDetails.
	 */
	public void toGetEsxHostDetails(Hashtable htHostHardwareDt, Hashtable htHostDnsNameDt,Hashtable htHostIpDetails){
		int count = 0;
		String key = "";
		if(this.host == null || this.host.length() == 0 || this.host.equalsIgnoreCase("none"))
		key = this.strVirtualCenterIp;
		else
		key = this.host;
		
		// The host map refresh runs with the heartbeat paused; if it yields no host references for
		// the key, a second refresh passing true is tried once.
		lastRunTime = -1;
			
		EsxHostMap hostmap = new EsxHostMap();
		hostmap.updateEsxMap(esx,false);
		lastRunTime = System.currentTimeMillis();
        
		Hashtable htHostMor = hostmap.getHostRefs(key); 
        
		if(htHostMor == null || htHostMor.size() == 0)
		{
		lastRunTime = -1;
		hostmap.updateEsxMap(esx,true);
        lastRunTime = System.currentTimeMillis();
        
		count ++;
		htHostMor = hostmap.getHostRefs(key); 
		}
		  
		lastRunTime = System.currentTimeMillis();
		if(htHostMor != null && htHostMor.size()>0 )
		{
		   Enumeration es = htHostMor.keys();
		while(es.hasMoreElements())
	       {  
			String ipName = (String) es.nextElement();
			ManagedObjectReference moRef = (ManagedObjectReference) htHostMor.get(ipName);
			// Inverted to host moRef to name for getVmProperties.
			ht_HostSystemDetails.put(moRef,ipName);
			  }
		}
		
		// DNS lines are copied per host name only when a target table is given; getVmProperties
		// later reads its "domainName :" and "hostName :" entries.
		Hashtable htmap = hostmap.getHostDnsConfigInfo(key);
		if(htHostDnsNameDt!= null)
		{
			 	if(htmap != null)
			 	{
			 		Enumeration es = htmap.keys();
			 		while(es.hasMoreElements())
			 		{
			 			String key1 = (String) es.nextElement();
			 			ArrayList values = (ArrayList) htmap.get(key1);
			 			if(values != null)
			 				htHostDnsNameDt.put(key1,values);
			 		}
			 	}
		}
               
		// Hardware entries per host name; getVmProperties reads index 0 and 1 as Integer MHz and
		// core count.
		Hashtable nameHwMap = hostmap.getNameHwMap(key);
		if(htHostHardwareDt!= null && nameHwMap != null){
			Enumeration es1 = nameHwMap.keys();
			while(es1.hasMoreElements()){
				String key1 = (String)es1.nextElement();
				ArrayList values = (ArrayList)nameHwMap.get(key1);
				if(values != null)
					htHostHardwareDt.put(key1, values);
			}
		}
		
		// Each host's addresses are filtered through isIpAddress and comma-joined; a host with
		// none that pass gets no entry.
		Hashtable nameIpMap = hostmap.getNameIpMap(key);
        if(nameIpMap != null && nameIpMap.size() > 0){
			Enumeration es1 = nameIpMap.keys();
			while(es1.hasMoreElements()){
				String key1 = (String)es1.nextElement();
				String ip_Str = "";
				ArrayList temp = (ArrayList)nameIpMap.get(key1);
				if(temp != null && temp.size() > 0){
					for(int i = 0;i < temp.size();i++){
						String tempIp = (String)temp.get(i);
						//lets check the tempIp whether it is a type of ipaddress.
						if(isIpAddress(tempIp)){ 
							if(ip_Str.length() > 0)
								ip_Str = ip_Str + "," + tempIp;
							else
								ip_Str = tempIp;
						}
					}
				}
                
				if(ip_Str != null && ip_Str.length() > 0)
					htHostIpDetails.put(key1, ip_Str);
            }
        }
	      lastRunTime = System.currentTimeMillis();
		  }
	
	 public boolean isIpAddress(String ipName)
	 {
		 boolean isIp = false;

		 // Accepts exactly four dot-separated tokens that each parse as an integer from 0 to 255;
		 // other token counts and non-numeric tokens return false.
		 StringTokenizer st = new StringTokenizer(ipName,".");
		 if(st.countTokens() != 4)
			 return isIp;

		 int max = st.countTokens();
		 for(int i = 0;i < max;i++){
			 try{
				 int temp = Integer.parseInt(st.nextToken());
				 if(temp > 255 || temp < 0)
					 return isIp;
			 }catch(Exception ex){
				 return isIp;
			 }
		 }

		 isIp = true;

		 return isIp;
	 }
  
   /**
    * Adds related pools to each host's pool list. When a listed pool has children, they are added.
    * When it does not, the first pool that lists it as a child is added. Each addition removes
    * duplicates while keeping the order of the list.
    */
   public Hashtable setHostAndResPoolRelation(Hashtable hostAndResPoolDt, Hashtable rpAndChildRps)
   {
		// An empty relation table returns the host table unchanged, and a null host table returns
		// null.
		if(rpAndChildRps == null || rpAndChildRps.size() == 0){
			return hostAndResPoolDt;
		}

		if(hostAndResPoolDt == null)
		{
			return null;
		}

		Enumeration es = hostAndResPoolDt.keys();

		while(es.hasMoreElements())
		{
		    lastRunTime = System.currentTimeMillis();

			String hostName = (String) es.nextElement();
				
			Vector rpLst = (Vector)hostAndResPoolDt.get(hostName);

			if(rpLst == null || rpLst.size() == 0)
					continue;

			// The bound re-reads rpLst.size() and rpLst is replaced by the grown copy, so pools
			// added here are expanded later in the same loop, pulling in children at any depth;
			// LinkedHashSet keeps first-seen order, so entries before index i stay where they are.
			for(int i = 0; i < rpLst.size(); i++)
			{
				lastRunTime = System.currentTimeMillis();

				String rpName = (String) rpLst.get(i);

				if(!rpAndChildRps.containsKey(rpName))
				{
                    lastRunTime = System.currentTimeMillis();

					Enumeration es_rpAndChildRps = rpAndChildRps.keys();

					while(es_rpAndChildRps.hasMoreElements())
					{
						String tempRpName = (String) es_rpAndChildRps.nextElement();
						
						Vector chRpList = (Vector)rpAndChildRps.get(tempRpName);

						if(chRpList == null)
									continue;

						boolean ifFound = false;

						for(int j = 0; j < chRpList.size(); j++)
						{
							lastRunTime = System.currentTimeMillis();

							String chRpName = (String) chRpList.get(j);

							if(chRpName != null && chRpName.equalsIgnoreCase(rpName))
							{

								rpLst.add(tempRpName);

								// To remove duplicates in the rplist..
							 
								Set setRpLst = new LinkedHashSet(rpLst);
								rpLst = new Vector(setRpLst);
								
								hostAndResPoolDt.put(hostName,rpLst);

								ifFound = true;
								break;
							}
						}
						if(ifFound)
							break;
					}
				}else{
					Vector childRpList = (Vector)rpAndChildRps.get(rpName);
					for(int index = 0; index < childRpList.size(); index++)
					{
					    lastRunTime = System.currentTimeMillis();

						String chRpName = (String) childRpList.get(index);
						if(chRpName == null)
						{
							continue;
						}else{
							rpLst.add(chRpName);
							
							// To remove duplicates in the rplist..
						 
							Set setRpLst = new LinkedHashSet(rpLst);
							rpLst = new Vector(setRpLst);
							
							hostAndResPoolDt.put(hostName,rpLst);
							
						}

					}
				}//else()
			}//for()
		}//while()

		lastRunTime = System.currentTimeMillis();
        
		return hostAndResPoolDt;

	}

	/**
	 * Fills, for one pool key rpid, its VM name list and powered-on list, plus the per-host VM
	 * lists, CPU figures and host-to-pool lists shared across pools.
	 */
	private void getVmProperties(String rpid,ManagedObjectReference[] vmMorList,Hashtable htHostDnsNameDt,Hashtable htHostIpDetails,Hashtable htHostHardwareDt)
	{
		
		// A null array leaves the pool without name lists.
		if(vmMorList == null)
		{
		    return;
		}

        lastRunTime = System.currentTimeMillis();

		Vector vmRunningList = new Vector();
		Vector vmNamesList= new Vector();
		// vm names already seen, used to make duplicate names unique
		Hashtable vmNameToMORHt = new Hashtable();
  
		for( int i = 0; i < vmMorList.length; i++)
		{    
		    lastRunTime = System.currentTimeMillis();
            		
			// Entries that are not VirtualMachine are skipped; -5 again marks unknown CPU figures.
			if(vmMorList[i].getType().equalsIgnoreCase("VirtualMachine") )
			{
				String vmName = null, connectionState = null, status = "";
				String hostName = "";
				ManagedObjectReference host = null;
				boolean templateVm = false;
				boolean orphanVm = false;
				double hostCpuCoreMhz = -5;
				double hostNumCpuCores = -5;
                String vmId = vmMorList[i].getValue();
            
			// Fast path: VMs already returned by VmGetInfoReal use its fields, and the host id is
			// resolved through a map from host moRef value to name rebuilt from
			// ht_HostSystemDetails for each such VM.
			if(ht_VirtualMachineDetails != null && ht_VirtualMachineDetails.containsKey(vmId)){
				
				Hashtable vmDet = (Hashtable) ht_VirtualMachineDetails.get(vmId);
                
				lastRunTime = System.currentTimeMillis();
                    
				if(vmDet != null)
				{
					if(vmDet.containsKey("vmname")){
						vmName = (String) vmDet.get("vmname");
					}
					if(vmDet.containsKey("state")){
						status = (String) vmDet.get("state");
					}
					if(vmDet.containsKey("TemplateVm")){
						Boolean tempBoolean = (Boolean) vmDet.get("TemplateVm");
						if(tempBoolean != null)
						templateVm = tempBoolean.booleanValue();
					}
					if(vmDet.containsKey("OrphanedVm")){
						Boolean tempBoolean = (Boolean) vmDet.get("OrphanedVm");
						if(tempBoolean != null){	
							orphanVm = tempBoolean.booleanValue();
						}
					}
					if(vmDet.containsKey("VmConnectionState")){
						connectionState = (String) vmDet.get("VmConnectionState");
					}
					if(vmDet.containsKey("host")){
						String hostId = (String) vmDet.get("host");
						Hashtable htHostIdNameDt = new Hashtable();
						
						if(ht_HostSystemDetails!=null && ht_HostSystemDetails.size()>0){
							Enumeration es = ht_HostSystemDetails.keys();
							
							while(es.hasMoreElements()){
								ManagedObjectReference hostRef = (ManagedObjectReference)es.nextElement();
								String value = (String) ht_HostSystemDetails.get(hostRef);
								
								htHostIdNameDt.put(hostRef.getValue(),value);
							}
						}
						
						if(hostId != null && htHostIdNameDt != null && htHostIdNameDt.containsKey(hostId))
						{
							hostName = (String) htHostIdNameDt.get(hostId);
						}
					}
				}
			 }else{
				
				 lastRunTime = System.currentTimeMillis();
	                String orphanedVmPrefix = "";
	                String vmPathName = "";
	  	  
					// Slow path: name, runtime and config are fetched one property at a time, with
					// the name passed through getVmName.
					vmName = getVmName( (String)getDynamicProperty(vmMorList[i],"name") );
	            
					String vName = vmMorList[i].getValue();
	            
					VirtualMachineRuntimeInfo vmRunTimeInfo = (VirtualMachineRuntimeInfo)getDynamicProperty(vmMorList[i], "runtime");
					if(vmRunTimeInfo != null )
					{
						host = vmRunTimeInfo.getHost();
						VirtualMachinePowerState state = vmRunTimeInfo.getPowerState();
						status =""+state;
                
						VirtualMachineConnectionState connection = vmRunTimeInfo.getConnectionState();
						if(connection != null)
						{
							connectionState = ""+connection;
							String temp1 = connectionState;
                        
							if(temp1!=null && temp1.toLowerCase().trim().equalsIgnoreCase("orphaned")){
							orphanVm = true;
							}
						}
					}
	      
					VirtualMachineConfigInfo vmConfigInfo = (VirtualMachineConfigInfo)getDynamicProperty(vmMorList[i], "config");
					lastRunTime = System.currentTimeMillis();
                
					if(vmConfigInfo != null)
					{
						boolean isTemplate = vmConfigInfo.isTemplate();
						VirtualMachineFileInfo fileInfo = vmConfigInfo.getFiles();

                    
						if(fileInfo!=null){
							 vmPathName = fileInfo.getVmPathName();
						}
                    
						// take the name from the datastore path when it looks like "<name>_..."
						if(!isTemplate && vmPathName!=null && vmPathName.indexOf(vmName+"_") >= 0 && vmPathName.indexOf("/")> 0)
						{
							// For name "web" and path "[ds1] web_2/web.vmx", the part before "/"
							// is "[ds1] web_2", the part after "]" is "web_2", and that decoded
							// text becomes the name; templates are excluded.
							orphanedVmPrefix = vmPathName.substring(0,vmPathName.indexOf("/")).trim();
                        
							if(orphanedVmPrefix!=null && orphanedVmPrefix.indexOf("[")>= 0 && orphanedVmPrefix.indexOf("]")> 0)
							{
								int orphanedVmHintBufIndex = orphanedVmPrefix.indexOf("]");
								int orphanedVmPrefixLen = orphanedVmPrefix.length(); 
									
								if(orphanedVmPrefixLen+1 > orphanedVmHintBufIndex){
								orphanedVmPrefix  = orphanedVmPrefix.substring(orphanedVmHintBufIndex+1, orphanedVmPrefixLen).trim();	
								}
						 
								orphanedVmPrefix = getVmName(orphanedVmPrefix);
								vmName = orphanedVmPrefix;
							}
						}
					}
                
					boolean toUpdateVMName = false;
                Enumeration enum1 = null;
                
					// A name already used in this pool by a different VM (case-insensitive) is
					// made distinct: the path-derived name is used when it differs, otherwise the
					// moRef value is appended, e.g. "web[vm-42]". Only slow-path VMs are checked.
					if(vmNameToMORHt != null && vmNameToMORHt.size() > 0){
						enum1 = vmNameToMORHt.keys();
                    
						while(enum1 != null && enum1.hasMoreElements())
						{
							String key = (String)enum1.nextElement();
							if(key.equalsIgnoreCase(vmName))
							{
								ManagedObjectReference valVmMor = (ManagedObjectReference)vmNameToMORHt.get(key);
								
								String tempStr1 = null;
                            
								if(valVmMor != null){
								tempStr1 = valVmMor.getValue();
								}
                            
								if(tempStr1 != null && !vName.equalsIgnoreCase(tempStr1))
								{
									if(orphanedVmPrefix != null  && orphanedVmPrefix.length() > 0){
									
										if(!orphanedVmPrefix.equalsIgnoreCase(vmName)){
										vmName = orphanedVmPrefix;
										
										}
									
									}else{
									vmName = vmName +"["+vName+"]";	
										
									}
									
								}
								vmNameToMORHt.put(vmName, vmMorList[i]);
								toUpdateVMName = true;
								break;
							}       
						}
					}
				
					if(!toUpdateVMName){
						vmNameToMORHt.put(vmName, vmMorList[i]);
					}
                
					if(host != null)
					{
						// The host name comes from the host map when known, otherwise from a live
						// lookup.
						if( ht_HostSystemDetails != null && ht_HostSystemDetails.containsKey(host))
						{
							hostName = (String)ht_HostSystemDetails.get(host);	
						}else{
                        
							if(host!=null){
							hostName = (String)getDynamicProperty(host,"name");
							}
						}
					}

					// CPU figures from the live host summary are a fallback; a matching entry in
					// htHostHardwareDt below overrides them.
					HostListSummary hostSummary = (HostListSummary)getDynamicProperty(host,"summary");
					lastRunTime = System.currentTimeMillis();
                
					if(hostSummary != null)
					{
						HostHardwareSummary hostHardwareSummary =  hostSummary.getHardware();
						if(hostHardwareSummary!=null){ 
						hostCpuCoreMhz = hostHardwareSummary.getCpuMhz();
						hostNumCpuCores = hostHardwareSummary.getNumCpuCores();
						}
					}
				}

		if(hostName != null && hostName.length() > 0)
		{
	
			if(htHostHardwareDt != null && htHostHardwareDt.size() > 0)
			{
				Enumeration escHostHardwareDt = htHostHardwareDt.keys();
				
				while(escHostHardwareDt.hasMoreElements())
				{
                    lastRunTime = System.currentTimeMillis();

					String key = (String)escHostHardwareDt.nextElement();
					// Host names are matched case-insensitively, taking MHz and cores as Integers
					// at index 0 and 1.
					if(key.equalsIgnoreCase(hostName))
					{
						ArrayList vObtainValues = (ArrayList)htHostHardwareDt.get(key);
						
						if (vObtainValues != null && vObtainValues.size() >= 2)
						{
							hostCpuCoreMhz = (((Integer)vObtainValues.get(0)).intValue());
							hostNumCpuCores = (((Integer)vObtainValues.get(1)).intValue());
						}
						break;
					}       
				}
			}
			
			if(htHostDnsNameDt != null && htHostDnsNameDt.size()>0)
			{
				Enumeration esHostDnsName = htHostDnsNameDt.keys();
				while(esHostDnsName.hasMoreElements()){
                    lastRunTime = System.currentTimeMillis();

					String key = (String)esHostDnsName.nextElement();
					if(key.equalsIgnoreCase(hostName))
					{
						ArrayList vObtainValues = (ArrayList)htHostDnsNameDt.get(key);
						if (vObtainValues != null)
						{
							String domainName = null;
							String hostDnsName = null;
							for(int index =0; index <vObtainValues.size();index++){
								String tempStr = (String)vObtainValues.get(index);
								if(tempStr.startsWith("domainName :")){
									int indexOfColon = tempStr.indexOf(":");
									if(indexOfColon >=0)
									domainName = tempStr.substring(indexOfColon+1).trim();
								}else if(tempStr.startsWith("hostName :")){
									int indexOfColon = tempStr.indexOf(":");
									if(indexOfColon >=0)
									hostDnsName = tempStr.substring(indexOfColon+1).trim();
								}
							}
							
							if(domainName != null && hostDnsName != null){
								hostDnsName = hostDnsName+"."+domainName;
							}
						}
						break;
					}       
				}
			}
			if(htHostIpDetails != null && htHostIpDetails.size()> 0)
			{
				Enumeration esHostIpDetails = htHostIpDetails.keys();
				while(esHostIpDetails.hasMoreElements())
				{
			        lastRunTime = System.currentTimeMillis();

					String key = (String)esHostIpDetails.nextElement();
					if(key.equalsIgnoreCase(hostName))
					{
						String vObtainValues = (String)htHostIpDetails.get(hostName);
						break;
					}       
				}
			} 
		}
				lastRunTime = System.currentTimeMillis();
				if(vmName != null)
				{
					if(connectionState == null)
					connectionState ="";
                
            		// A VM counts as running when its state equals "poweredOn" or
            		// "VM_EXECUTION_STATE_ON" ignoring case; every named VM goes into the name
            		// list.
            		if ( status != null && (status.equalsIgnoreCase("poweredOn") || status.equalsIgnoreCase("VM_EXECUTION_STATE_ON")) ) vmRunningList.add(vmName);

                            vmNamesList.add(vmName);
                
                if(ht_AllHostVmState == null)
                ht_AllHostVmState = new Hashtable();      
                
                
                if(hostName != null && hostName.length() > 0 ){
                    
				// Per-host VM list shared across pools and deduplicated through a HashSet, which
				// does not keep order.
				if(ht_AllHostVmState.containsKey(hostName)){
                
					Vector vmsList = (Vector)ht_AllHostVmState.get(hostName);
					if(vmsList != null){
						vmsList.add(vmName);
					}else{
						vmsList = new Vector();
						vmsList.add(vmName);
					}
                    
					Set setRpLst = new HashSet(vmsList);
					vmsList = new Vector(setRpLst);    
				
					ht_AllHostVmState.put(hostName, vmsList);
				}else{
                    
					Vector vmsList = new Vector();
					vmsList.add(vmName);
					ht_AllHostVmState.put(hostName, vmsList);
				}           
				
				// Only the first VM seen on a host sets that host's CPU figures.
				if(!ht_AllHostAndCpuCoreDetails.containsKey(hostName)){
					Vector cpuCoreDt = new Vector();
					cpuCoreDt.add(new Double(hostCpuCoreMhz));
					cpuCoreDt.add(new Double(hostNumCpuCores));
					ht_AllHostAndCpuCoreDetails.put(hostName, cpuCoreDt);
				}
                }
                
                lastRunTime = System.currentTimeMillis();
                
                if(hostName != null && hostName.length() > 0 ){
				// Host to pool keys, deduplicated the same way; setHostAndResPoolRelation later
				// extends these lists.
				if(ht_AllHostAndResPoolDts.containsKey(hostName)){
					Vector rpList = (Vector)ht_AllHostAndResPoolDts.get(hostName);
					if(rpList != null){
						rpList.add(rpid);
					}else{
						rpList = new Vector();
						rpList.add(rpid);
					}
					
					Set setRpLst = new HashSet(rpList);
					rpList = new Vector(setRpLst);
					
					ht_AllHostAndResPoolDts.put(hostName, rpList);
				}else{
					Vector rpList = new Vector();
					rpList.add(rpid);
					ht_AllHostAndResPoolDts.put(hostName, rpList);
				}
                }
                
                lastRunTime = System.currentTimeMillis();
				}
			}
		}
		
		// Stored even when empty, so each pool that had a VM array gets both lists; a later call
		// with the same rpid replaces them.
		ht_AllRpsAndChildVms.put(rpid, vmNamesList);
		ht_AllRpsAndPoweredOnVms.put(rpid, vmRunningList);
	} // end of function()
	
	/**
	 * Decodes percent-encoded VM names using the paired arrays, memoized in ht_PrevVmNames.
	 */
	public String getVmName(String vmName)
	{
	    // Empty for null or empty input; a name without "%" is returned as is.
	    if(vmName == null || vmName.length() == 0){
	        return "";
	    }else if(vmName.indexOf("%") < 0){
	        return vmName;
	    }else{
	
		String temp = "";
		// Reuses a decoding cached in this or an earlier run for the key.
		if(ht_PrevVmNames != null)
		temp = (String)ht_PrevVmNames.get(vmName);

		if(temp != null && temp.length() > 0){
		    return temp;
		}	
		
		if(ht_PrevVmNames == null){
		    ht_PrevVmNames = new Hashtable();
		}
        
		String tempStr = vmName;
		//Replacing all ascii charaters to reserved character
		int asciArrLen = asciiArray.length;
		// Each token is looked for in the original name, first in upper case and else in lower
		// case, and replaced in the working copy by the character at the same index, e.g. "a%2Fb"
		// or "a%2fb" becomes "a/b"; a token present in both cases has only its upper-case form
		// replaced.
		for(int i =0;i < asciArrLen;i++){
		    String cc = asciiArray[i];
			    if(vmName.indexOf(cc) >= 0){
			        tempStr = findAndReplaceInfoString(tempStr,cc,reserverCharArray[i]);
			    }else if(vmName.indexOf(cc.toLowerCase()) >= 0){
			        tempStr = findAndReplaceInfoString(tempStr,cc.toLowerCase(),reserverCharArray[i]);
			    }
		}
		
		// Cached under the encoded name so later lookups skip the replacement.
		ht_PrevVmNames.put(vmName,tempStr);
        
		return tempStr;
	    }
	    
	}

	/**
	 * Replaces every non-overlapping occurrence from left to right: each pass copies the text
	 * before the match plus the replacement and continues after the match, e.g. ("a%2Fb%2F",
	 * "%2F", "/") gives "a/b/".
	 */
	public String findAndReplaceInfoString(String strFind, String pcFind, String pcReplace)
	{

		int iLastPos = -1;
		int iFindLen;
		int iReplaceLen;
		String pcTemp;
		StringBuffer pcLocal = new StringBuffer(); 
		int iTemp;

		int iStart = 0;
		int iFindPos;

		iFindLen = pcFind.length();
		iReplaceLen = (pcReplace == null) ? 0 : pcReplace.length();
		pcTemp = strFind;
		// Now loop forever
		for (;;) {

			// Locate first occurence of find pattern
			iFindPos = pcTemp.indexOf(pcFind);

			// If none found, append the rest of the string and return
			if (iFindPos == -1) {
				if (pcTemp.length() > 0) {
					pcLocal.append(pcTemp);
				}
				break;
			}
			// Otherwise, copy data from character after last find, to
			// end of found string, plus replacement text
			iTemp = (iFindPos - iLastPos);
			String sData = pcTemp.substring(0, iFindPos);

			pcLocal.append(sData);
			pcLocal.append(pcReplace);

			// Increment writing position
			iStart = iStart + iTemp + iReplaceLen;

			// Remember last find pattern position
			iLastPos = iFindPos + iFindLen - 1;
			int pcTempLength = pcTemp.length();
			// When the match ends the string the remainder becomes empty, and the next indexOf
			// ends the loop.
			if (pcTempLength >= (iFindPos + iFindLen)) {
				pcTemp = pcTemp.substring(iFindPos + iFindLen, pcTempLength);
			}
		}

		return String.valueOf(pcLocal);
} // end of findNreplacestring

/**
 * Command-line check that builds one instance from the flags and prints the performance and
 * configuration Vectors with the time taken.
 */
public static void main(String args[]) {
        String host ="";
        String userName = "" ;
        String password = "";
        boolean isSsl = false;
        String strVirtualCenterIp="";
    	String strWebPort="";
        Vector vinfo = null;

        try {
    	    // Each flag takes the next argument as its value: -host, -user, -pass (passed through
    	    // EgCrypt.decrypt), -ssl, -vc and -webPort; with no arguments only the usage line is
    	    // printed.
    	    if(args != null && args.length > 0)
			{      
				for(int i=0;i < args.length;i++){

					if(args[i].trim().equals("-host")){
						i++;
						if(i < args.length){
							host = args[i] ;
							continue;
						}
					}
					if(args[i].trim().equals("-user")){
						i++;
						if(i < args.length){
							userName = args[i];
							continue;
						}
					}
					if(args[i].trim().equals("-pass")){
						i++;
						if(i < args.length){
							password =  EgCrypt.decrypt(args[i]);
							continue;
						}
					}
					if(args[i].trim().equals("-ssl")){
						i++;
						if(i < args.length){
							isSsl =  (new Boolean(args[i])).booleanValue();
							continue;
						}
					}
					if(args[i].trim().equals("-vc")){
						i++;
						if(i < args.length){
					    		strVirtualCenterIp =  args[i];
							continue;
						}
					}
					if(args[i].trim().equals("-webPort")){
						i++;
						if(i < args.length){
							strWebPort =  args[i];
						}
					}
		    	}

            	} else {
                	System.out.println("Format should be : java RpGetInfo -host <EsxHostIp> -user <rootUser> -pass <rootPass> -ssl <true> -vc <Virtual center Ip> -webPort <default>");
					return;
            	}

           	RpGetInfo ht = new RpGetInfo(host,userName,password,isSsl,strVirtualCenterIp,strWebPort);
			// Debug output on, so each stage prints its tables.
			ht.isDebugEnabled =true;
		for(int ii=0; ii < 1; ii++){

			long time1 = System.currentTimeMillis();        

            System.out.println("====================================================================================" );        
            // The first call fetches inline because nothing is cached for the key; the second,
            // made within the cache period, is served from rpConfigDetailsHash instead of fetching
            // again.
            vinfo = ht.getRpInfo();
            System.out.println("RpGetInfo final  o/p : "+vinfo);
		    vinfo = ht.getRpConfigInfo();
			System.out.println("RpGetInfo Config  o/p :" +vinfo);
			System.out.println("====================================================================================" );  
            long time2 = System.currentTimeMillis(); 

            System.out.println("getRpInfo takes "+(time2 - time1));           
		}
		// Exits explicitly, which also ends any threads still running.
		System.exit(0);
        } catch (Exception e) {
           System.out.println("Format should be : java RpGetInfo -host <EsxHostIp> -user <rootUser> -pass <rootPass> -ssl <true> -vc <Virtual center Ip> -webPort <default>");
        }

}

}
