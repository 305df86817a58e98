/*
 * Collects resource pool data from a vim25 inventory, groups it by cluster and by standalone
 * compute resource, and caches the results per server key in static maps shared by all instances.
 * getClusterRpDetails guards each server with its own lock vector. It either returns the cache,
 * starts ClusterRpGetInfoRunner, or starts an RpGetInfoConnectionThread and waits in
 * checkForTimeout, which watches the lastRunTime heartbeat. The query methods call vcHelper, which
 * only getEsxConnection sets, so a connection must exist before toSetRpDetails. toSetRpDetails
 * resets every table and runs getClusterRPData, which loads inventory tables, fills per-pool
 * tables in toGetAllRpDetails, then groups pools through the recursive getResourcePoolMetrics.
 */
package unnamed;

import com.vmware.vim25.ArrayOfManagedObjectReference;
import com.vmware.vim25.DynamicProperty;
import com.vmware.vim25.HostHardwareSummary;
import com.vmware.vim25.HostListSummary;
import com.vmware.vim25.ManagedEntityStatus;
import com.vmware.vim25.ManagedObjectReference;
import com.vmware.vim25.ObjectContent;
import com.vmware.vim25.ResourceAllocationInfo;
import com.vmware.vim25.ResourceConfigSpec;
import com.vmware.vim25.ResourcePoolResourceUsage;
import com.vmware.vim25.ResourcePoolRuntimeInfo;
import com.vmware.vim25.ResourcePoolSummary;
import com.vmware.vim25.SharesInfo;
import com.vmware.vim25.SharesLevel;
import com.vmware.vim25.VirtualMachineConfigInfo;
import com.vmware.vim25.VirtualMachineConnectionState;
import com.vmware.vim25.VirtualMachineFileInfo;
import com.vmware.vim25.VirtualMachinePowerState;
import com.vmware.vim25.VirtualMachineRuntimeInfo;

import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Instance tables are rebuilt on every fetch by toSetRpDetails. Static tables keep the last
 * published result per server key, which is the VC address, or the ESX host IP from ESX3iInfo when
 * no VC address is given.
 */
class ClusterRpGetInfo
{
    /**
     * Float parsed from the first three characters of the server version, e.g. "6.7.0" gives 6.7;
     * it stays -5 until a version parses.
     */
    private float vcVersion = -5;
    protected String host = "";
    protected String userName = "";
    protected String password = "";
    protected boolean isSsl = false;
    protected String strVirtualCenterIp = "";
    protected Hashtable htVCVmDetails = null;
    protected Hashtable htVCEsxHostDetails = null;
    protected String strWebPort = "";
    
    /**
     * Minimum age in milliseconds the cached result must reach before a new fetch;
     * getClusterRpDetails recomputes it on every call and floors it at one msecPerMin unit.
     */
    private long localCacheTime = EgConfigInfo.msecPerMin;
    
    /**
     * Escapes decoded by getVmName: entry i is replaced by reserverCharArray[i], so both arrays
     * must keep the same length (18) and order.
     */
    String[] asciiArray = { "%21", "%23", "%24", "%26", "%27", "%28", "%29", "%2A", "%2B", "%2C", "%2F", "%3A", "%3B", "%3D", "%3F", "%40", "%5B", "%5D" };
    String[] reserverCharArray = {"!","#","$","&","'","(",")","*","+",",","/",":",";","=","?","@","[","]"};
	/**
	 * Maps each server key to a Vector used only as that server's lock; an entry is created once
	 * under newRpSyncFlag, so all instances for one server lock the same object.
	 */
	private static Hashtable newSyncVecs = new Hashtable();
	
    /**
     * Global lock taken only while creating a missing entry in newSyncVecs.
     */
    public static String newRpSyncFlag = new String("ClusterRpGetInfo");
    
    private static boolean isSslDone = false;
    
	/**
	 * Allowed silence in milliseconds for checkForTimeout, set there on each call.
	 */
	private long timeout;
	URL up;
	/**
	 * Pooled connection from getEsxConnection; checkForTimeout sets its isAnyTimeout flag and
	 * getClusterRpDetails reads it.
	 */
	Vm25Connection vc;
	/**
	 * Every inventory query goes through this helper; finish and disconnectEsx set it back to
	 * null.
	 */
	VCHelper vcHelper=null;
	private ESX3iInfo esx;

    /**
     * Per-pool tables filled by toGetAllRpDetails, keyed by the pool's moref value: child labels,
     * display name ("parent#~#name"), own moref, child morefs, performance data and config data.
     */
    public Hashtable ht_AllRpsAndChildRps=null;
    public Hashtable ht_AllRpsNameMap=null;
    public Hashtable ht_AllRpReference=null;
    public Hashtable ht_AllRpsAndChildRpsReference=null;
    /**
     * Host name to the distinct pool moref values that have at least one VM on that host; used to
     * sum CPU capacity per pool.
     */
    public Hashtable ht_AllHostAndResPoolDts=null;
    public Hashtable ht_AllRpsAndChildVms=null;
    public Hashtable ht_AllRpsAndPoweredOnVms=null;
    /**
     * Host name to a two-element Vector [CPU MHz, core count] as Doubles, -5 when unknown; the
     * first entry stored for a host is kept.
     */
    public Hashtable ht_AllHostAndCpuCoreDetails=null;
    public Hashtable ht_AllRpsAndPerformanceData=null;
    public Hashtable ht_AllRpsAndConfigData=null;
    /**
     * Host name to the distinct VM names seen on that host.
     */
    public Hashtable ht_AllHostVmState=null;
    /**
     * Pools not yet claimed by a cluster walk: starts as a clone of ht_ResourcePoolDetails and
     * shrinks in getResourcePoolMetrics, so standalone compute resources report only what clusters
     * left.
     */
    private Hashtable ht_NonClusterRPs = null;
    
    /**
     * Lock for the constructor's first-time entries in ht_lastUpdateHash and useRunnerHash.
     */
    private static String sync = new String("12");

    /**
     * Progress heartbeat. Loops refresh it so checkForTimeout measures time since the last step,
     * not since the start. A value of -1 makes checkForTimeout keep waiting while a long external
     * call runs.
     */
    public long lastRunTime = System.currentTimeMillis();
    
    /**
     * Server keys with a fetch in progress. It is checked and filled only while holding that
     * server's newSyncVec lock, so a second caller gets the cache instead of starting another
     * fetch.
     */
    public static Vector processingRPs = new Vector();
	/**
	 * Last published results per server key: the five-element cluster data Vector and the config
	 * Vector.
	 */
	public static Hashtable ClusterRpDataHash = new Hashtable();
	public static Hashtable ClusterRpConfigDataHash = new Hashtable();
	
	/**
	 * Results of this instance's latest fetch, published to the static maps only when the fetch
	 * succeeds.
	 */
	public Vector ClusterRpData = new Vector();
	public Vector ClusterRpConfigData = new Vector();
	
    /**
     * Decoded VM names per server, carried from one successful run to the next so getVmName need
     * not decode again.
     */
    public static Hashtable ht_PrevVmNamesHash = new Hashtable();
    public Hashtable ht_PrevVmNames = new Hashtable();
	
	/**
	 * Time of the last fetch attempt per server; 0 before the first one.
	 */
	public static Hashtable ht_lastUpdateHash = new Hashtable();
	
	
	/**
	 * Name lookup tables for getManagedEntityName and the datacenter lookups, rebuilt in
	 * toSetRpDetails.
	 */
	public Hashtable ht_ComputeResourceDetails	= null;
	public Hashtable ht_DataCenterDetails		= null;
	public Hashtable ht_FolderDetails			= null;
	public Hashtable ht_HostSystemDetails		= null;
	public Hashtable ht_ResourcePoolDetails		= null;
	public Hashtable ht_VirtualMachineDetails 	= null;
	/**
	 * Names fetched directly from the server by getManagedEntityName, so the same moref is fetched
	 * once per run.
	 */
	public Hashtable ht_ParentMobWithName       =null;
	/**
	 * Child moref to parent moref, cached by the path walks so shared folders are read from the
	 * server once.
	 */
	public Hashtable ht_ParentMobWithParentName = null;
	
	/**
	 * Per server, whether the last fetch took at least one msecPerMin unit; when true and cached
	 * data exists, calls return the cache and start ClusterRpGetInfoRunner.
	 */
	public static Hashtable useRunnerHash = new Hashtable();
	public boolean useRunner = true;
    
    	/**
    	 * Set when the fetch thread reports failure, or when the connection timed out while a
    	 * cache existed.
    	 */
    	public boolean configError = false;
	
	/**
	 * Stores the credentials, builds an ESX3iInfo for them, registers it with EsxHostMap, and
	 * creates the shared per-server entries the first time a server key is seen.
	 */
	public ClusterRpGetInfo(String vc, String user, String pass, boolean isSsl, String webPort)
	{
	    this.userName      = user; 
	    this.password      = pass;
	    this.isSsl         = isSsl;
	    this.strVirtualCenterIp = vc;
	    this.strWebPort    = webPort;
	    // An empty or null port becomes "default" before it reaches ESX3iInfo and the other
	    // collectors that take strWebPort.
	    if ((strWebPort==null)||(strWebPort.length()==0))
	    	strWebPort = "default";
	   
		esx = new ESX3iInfo("test1");
		esx.setEsx3i(true);
		esx.setRootUser(user);
		esx.setRootPassword(pass);
		esx.setSsl(""+isSsl);
		// A VC value of "none" or an empty one is not set as the VC host on ESX3iInfo.
		if ((vc!=null)&&(!vc.equalsIgnoreCase("none")) && (vc.length()>0)) {
			esx.setVirtualCenterHostIp(vc);
		}
		esx.setWebPort(strWebPort);
		
		String vcServer = "";
		if ((vc!=null) && (vc.length()>0)) {
			vcServer = vc;
		} else {
			vcServer = esx.getEsxHostIp();
		}
		
		
		// lastRunTime is -1 while updateEsxMap runs; checkForTimeout reads that value as "still
		// working".
		lastRunTime = -1;
		
		EsxHostMap hostMap = new EsxHostMap();
		hostMap.updateEsxMap(esx, false);
		
		lastRunTime = System.currentTimeMillis();
		
		// Initial cache age in msecPerMin units: the guest-info cache period divided by 3 with a
		// VC address, by 5 without. For example, a period of 6 gives 2 units with a VC and 1.2
		// without.
		if ((vc!=null) && (vc.length()!=0)) {
			localCacheTime = (long)((EgConfigInfo.msecPerMin) * (VmInfo.CACHE_PERIOD_getVmGuestsInfo/3.0));
		} else {
			localCacheTime = (long)((EgConfigInfo.msecPerMin) * (VmInfo.CACHE_PERIOD_getVmGuestsInfo/5.0));
		}
		
		// Floor of one msecPerMin unit: a period of 3 without a VC gives 0.6 units, which is
		// raised to 1.
		if (localCacheTime<EgConfigInfo.msecPerMin) {
			localCacheTime = EgConfigInfo.msecPerMin;
		}
		
		// For a new server, a last update of 0 forces a fetch on the first call. The runner flag
		// starts true, but the runner is not used until cached data exists.
		synchronized(sync) {
			Long lupdate = (Long)ht_lastUpdateHash.get(vcServer);
			
			if (lupdate==null) {
				ht_lastUpdateHash.put(vcServer,new Long(0));
				useRunnerHash.put(vcServer,new Boolean(true));
			}
		}
	}
	
    /**
     * Drops the helper after a fetch; the pooled connection in vc is returned only by
     * disconnectEsx.
     */
    private void finish()
    {
		vcHelper=null;
	}
	
	/**
	 * Cluster data Vector: [refs, performance data, child pools, child VMs, powered-on VMs], each
	 * keyed by cluster path.
	 */
	public Vector getClusterRpInfo() {
       return getClusterRpDetails(1);
	}
	
	/**
	 * Config Vector: six tables when manager configuration is enabled, otherwise empty; null when
	 * no data is available.
	 */
	public Vector getClusterRpConfigInfo() {
       return getClusterRpDetails(2);
	}
	/**
	 * Cache gate and fetch driver for one server key. infoType 1 selects the cluster data, 2 the
	 * config data, and any other value yields null. Cached data is returned when a fetch is
	 * already running or the cache is younger than localCacheTime. Otherwise the method either
	 * starts the runner and returns the cache, or fetches synchronously and publishes the result.
	 * Failed fetches return null.
	 */
	public Vector getClusterRpDetails(int infoType)
	{
	    
	    int countAllRP=0;
    	long begin = System.currentTimeMillis();
        Vector RpMetricsDetails = null;
		lastRunTime = System.currentTimeMillis();
		
		String vcServer = "";
		if ((strVirtualCenterIp!=null) && (strVirtualCenterIp.length()>0)) {
			vcServer = strVirtualCenterIp;
		} else {
			vcServer = esx.getEsxHostIp();
		}
		
		// Double-checked creation: the unlocked read is repeated under newRpSyncFlag, so two first
		// callers for the same server end up locking the same Vector.
		Vector newSyncVec = (Vector)newSyncVecs.get(vcServer);
		
		if (newSyncVec==null) {
			synchronized (ClusterRpGetInfo.newRpSyncFlag) {
				newSyncVec = (Vector)newSyncVecs.get(vcServer);
				if (newSyncVec==null) {
					newSyncVec = new Vector();
					newSyncVecs.put(vcServer,newSyncVec);
				}
			}
		}
		
		// Every check and update of processingRPs and this server's cache happens under this lock.
		synchronized (newSyncVec)
		{
			boolean doGetData = false;
			
			// A fetch for this server is already running, so the caller gets the cached vectors.
			if (processingRPs.contains(vcServer)) {
				doGetData = false;
			} else {
				// The runner flag saved by the last fetch for this server overrides this
				// instance's value.
				Boolean lboolean = (Boolean)useRunnerHash.get(vcServer);
				
				if (lboolean!=null) {
					useRunner = lboolean.booleanValue();
				}
				
				// With the runner on, a VC server waits half the cache period instead of a third:
				// a period of 6 gives 3 units instead of 2. A lone host waits a fifth either way.
				if (useRunner) {
					if ((strVirtualCenterIp!=null) && (strVirtualCenterIp.length()!=0)) {
						localCacheTime = (long)(EgConfigInfo.msecPerMin * (VmInfo.CACHE_PERIOD_getVmGuestsInfo/2.0));
					} else {
						localCacheTime = (long)(EgConfigInfo.msecPerMin * (VmInfo.CACHE_PERIOD_getVmGuestsInfo/5.0));
					}
				} else {
					if ((strVirtualCenterIp!=null) && (strVirtualCenterIp.length()!=0)) {
						localCacheTime = (long)(EgConfigInfo.msecPerMin * (VmInfo.CACHE_PERIOD_getVmGuestsInfo/3.0));
					} else {
						localCacheTime = (long)(EgConfigInfo.msecPerMin * (VmInfo.CACHE_PERIOD_getVmGuestsInfo/5.0));
					}
				}
				
				if (localCacheTime<EgConfigInfo.msecPerMin) {
					localCacheTime = EgConfigInfo.msecPerMin;
				}
				
				Long lupdate = (Long)ht_lastUpdateHash.get(vcServer);
				
				long last = 0;
				
				if (lupdate==null) {
					last = 0;
				} else {
					last = lupdate.longValue();
				}
				
				// Example with a cache time of 60000 ms and the last fetch at 1000 ms: a call at
				// 50000 ms reuses the cache, and a call at 62000 ms fetches.
				if ((System.currentTimeMillis() - last) > localCacheTime) {
					doGetData = true;
				} else {
					doGetData = false;
				}
			}
			
			if (!doGetData) {
                // Copies the shared cache into this instance; before any successful fetch both
                // entries are missing, so the caller receives null.
                ClusterRpData = (Vector)ClusterRpDataHash.get(vcServer);
                ClusterRpConfigData = (Vector)ClusterRpConfigDataHash.get(vcServer);
				
				if (infoType==1) {
					return ClusterRpData;
				} else if (infoType==2) {
					return ClusterRpConfigData;
				}
				return null;
			} else {
				// The server is marked before the lock is released, so no other caller starts a
				// second fetch. Every exit of the synchronous branch below removes the mark.
				if (!processingRPs.contains(vcServer)) {
					processingRPs.add(vcServer);
				}
			}
		}
		
		lastRunTime = System.currentTimeMillis();
		
		
		boolean fetchVcData = true;
		
		configError = false;
		
		// the background runner is only used once cached data exists for this server
		boolean useRunner = this.useRunner;
		if (useRunner) {
			if (!ClusterRpDataHash.containsKey(vcServer)) {
				useRunner = false;
			}
		}
		
		// Runner path: returns the cache at once and hands the server lock, the key and this
		// object to ClusterRpGetInfoRunner. The processing mark is not cleared here.
		if (useRunner) {
			Vector tmpData = (Vector)ClusterRpDataHash.get(vcServer);
			Vector tmpConfigData = (Vector)ClusterRpConfigDataHash.get(vcServer);
			
			new ClusterRpGetInfoRunner(newSyncVec,vcServer,this);
			
			if (infoType==1) {
				return tmpData;
			} else if (infoType==2) {
				return tmpConfigData;
			}
			
			return null;
		} else {
			int loopCount = 0;
			
			try {
				Vector vtemp = null;
				lastRunTime = System.currentTimeMillis();
				
				// The thread is built on this object. Its done and status fields report completion
				// and success, and checkForTimeout waits on done while watching lastRunTime.
				RpGetInfoConnectionThread vgt = new RpGetInfoConnectionThread(this);

				boolean opbeforetimeout = checkForTimeout(vgt);
				
				// The attempt time is stored whether or not the fetch worked, so a failing server
				// is retried only after another cache period.
				long lu   = System.currentTimeMillis();
				ht_lastUpdateHash.put(vcServer,new Long(lu));
				Vector tmpData = (Vector)ClusterRpDataHash.get(vcServer);
				
				boolean partialResponseOfFetchVmEvents = false;
				
				// A connection timeout while a cache exists counts as a partial response:
				// configError is set and the old cache is kept.
				if ((tmpData!=null) && (tmpData.size()>0) && (vc!=null) && vc.isAnyTimeout) {
					partialResponseOfFetchVmEvents = true;
    				configError = true;
				} else {
					if (!vgt.status) {
        				configError = true;
					}
				}
				
				if ((opbeforetimeout) && (!partialResponseOfFetchVmEvents)) {
					if (vgt.done) {
						if (vgt.status) {
						    // ClusterRpData and ClusterRpConfigData hold what this instance's
						    // fetch left in them. toSetClusterResourcePoolDetailsForVC and
						    // getClusterRPData set them.
						    vtemp = ClusterRpData;
							
 							if (newSyncVec!=null) {
								// New results and the removal of the processing mark are published
								// together under the server lock. A caller in the gate sees either
								// the old cache with the mark or the new cache without it.
								synchronized(newSyncVec)
								{
									if (vtemp!=null) {
										ClusterRpDataHash.put(vcServer,vtemp);
									}
									
									Vector tempVec = ClusterRpConfigData;
									
									if (tempVec!=null) {
										ClusterRpConfigDataHash.put(vcServer,tempVec);
									}
									
									// The decoded-name cache is saved per server, so the next
									// run's getVmName can reuse it.
									if(ht_PrevVmNames!=null){
									   ht_PrevVmNamesHash.put(vcServer,ht_PrevVmNames);	
									}
									
									processingRPs.remove(vcServer);
								}
							} else {
								if (vtemp!=null) {
									ClusterRpDataHash.put(vcServer,vtemp);
								}
								
								Vector tempVec = ClusterRpConfigData;
								
								if (tempVec!=null) {
									ClusterRpConfigDataHash.put(vcServer,tempVec);
								}
								
								if(ht_PrevVmNames!=null){
								   ht_PrevVmNamesHash.put(vcServer,ht_PrevVmNames); 	
								}
								
								processingRPs.remove(vcServer);
							}
							
							// Drops the helper before returning. For infoType 1 a null vtemp is
							// returned as it is.
							finish();
							
							if (infoType==1) {
								return vtemp;
							} else if (infoType==2) {
								return ClusterRpConfigData;
							}
							
							return null;
							
						} else {
    						// The thread finished but reported failure: the mark is cleared and
    						// the previous cache stays in place.
    						if (newSyncVec!=null) {
    							synchronized(newSyncVec)
    							{
    								if (vcServer!=null && vcServer.length()>0) {
    									processingRPs.remove(vcServer);
    								}
    							}
    						} else {
							   if (vcServer!=null && vcServer.length()>0) {
								processingRPs.remove(vcServer);
							   }
    						}
							
    						finish();
    						
    						return null;
						}
					} else {
    						// The thread is not marked done: same cleanup, same null result.
    						if (newSyncVec!=null) {
    							synchronized(newSyncVec)
    							{
    								if (vcServer!=null && vcServer.length()>0) {
    									processingRPs.remove(vcServer);
    								}
    							}
    						} else {
							   if (vcServer!=null && vcServer.length()>0) {
								processingRPs.remove(vcServer);
							   }
    						}
							
						finish();
						return null;
					}
				} else {
					// Timeout or partial response: the mark is cleared, so a later call can retry
					// once the cache period has passed.
					if (newSyncVec!=null) {
						synchronized(newSyncVec) {
							if (vcServer!=null && vcServer.length()>0) {
								processingRPs.remove(vcServer);
							}
						}
					} else {
						if (vcServer!=null && vcServer.length()>0) {
							processingRPs.remove(vcServer);
						}
					}
					
					finish();
        			return null;
				}
			} catch (Exception ex) {
				// Without this cleanup the server would stay marked, and every later call would
				// only return the cache.
				if (newSyncVec!=null) {
					synchronized(newSyncVec)
					{
						if (vcServer!=null && vcServer.length()>0) {
							processingRPs.remove(vcServer);
						}
					}
				} else {
					if (vcServer!=null && vcServer.length()>0) {
						processingRPs.remove(vcServer);
					}
				}
				
    			return null;
			}
		}
	}
	
	
    // initializing the Resource pool Details
    public void toSetRpDetails()
    {
		// Every table is replaced before each fetch, so nothing from an earlier run leaks in.
		// Several helpers write into these tables without null checks.
		ht_AllRpsAndChildRps = new Hashtable();
        ht_AllRpReference = new Hashtable();
        ht_AllRpsNameMap = new Hashtable();
        ht_AllRpsAndChildRpsReference = new Hashtable();
        ht_AllHostAndResPoolDts = new Hashtable();
        ht_AllRpsAndChildVms = new Hashtable();
        ht_AllRpsAndPoweredOnVms = new Hashtable();
        ht_AllHostAndCpuCoreDetails = new Hashtable();
        ht_AllRpsAndPerformanceData = new Hashtable();
        ht_AllRpsAndConfigData = new Hashtable();
		ht_AllHostVmState = new Hashtable();
		
		ht_ComputeResourceDetails	= new Hashtable();
		ht_DataCenterDetails		= new Hashtable();
		ht_FolderDetails			= new Hashtable();
		ht_HostSystemDetails		= new Hashtable();
		ht_ResourcePoolDetails		= new Hashtable();
		ht_VirtualMachineDetails 	= new Hashtable();
		ht_ParentMobWithName        = new Hashtable();
		ht_ParentMobWithParentName  = new Hashtable();
        
        
    	String ver = "";

		if (vcHelper!=null) {
        	ver  = vcHelper.getVersion();
		}

 	
    	// Only the first three characters are parsed: "6.7.0" becomes "6.7", then 6.7. A parse
    	// failure leaves vcVersion as it was.
    	if ((ver!=null) && (ver.length()>0)) {
			ver = ver.substring(0,3);
			try
			{
				vcVersion =  Float.parseFloat(ver.trim()); 
			} catch (Exception ex) {
			}
    	}
		
		// Runs the collection only after every table above exists.
		getClusterRPData();
    }

    /**
     * Maps each pool's moref to a Hashtable holding the name under "name" and each other property
     * as an ArrayList of its non-null values. For example, details.get("parent").get(0) is the
     * parent moref. Returns null when the query yields nothing or fails.
     */
    public Hashtable getAllResourcePoolMoRefs() {
		try {	
			// These property names are the keys that toGetAllRpDetails reads from each pool's
			// table.
			String[] atypes = {"name","resourcePool","vm","config","summary","parent"};
    	    ObjectContent[] ocary= vcHelper.getObjectContent("ResourcePool",atypes);
			
				if(ocary == null||ocary.length == 0){
					return null;
				}
				
				ObjectContent oc = null;
				ManagedObjectReference mor = null;
				DynamicProperty[] dps = null;
				Hashtable returnHash = new Hashtable();
				for(int i = 0 ;i<ocary.length;i++){
					// lastRunTime is refreshed for each object and property, so a long inventory
					// does not trip checkForTimeout.
					lastRunTime = System.currentTimeMillis();
					oc = ocary[i];
					
					List dynamicPropertyArrayList = oc.getPropSet();
					
					if(dynamicPropertyArrayList!=null){
					    dps = (DynamicProperty[]) dynamicPropertyArrayList.toArray(new DynamicProperty[dynamicPropertyArrayList.size()]);
					}
					
					if(dps!=null){
					
					mor = oc.getObj();
					
					
					String name = null;
					String clusterRp= "";
					ArrayList rootRpChildArr = new ArrayList();
					
					int propSize  = dps.length;
					Hashtable otherDetails = new Hashtable();

					for(int index = 0;index<propSize;index++){
						lastRunTime = System.currentTimeMillis();
						if(dps[index].getName().equals("name")){
							name = (String)dps[index].getVal();
						}else {
							String dpName = dps[index].getName();
							// Values are grouped per property name. A null value adds nothing, so
							// a property can be absent from the table.
							ArrayList pdArr = (ArrayList)otherDetails.get(dpName);
							if(pdArr ==null){
								pdArr = new ArrayList();
							}
							Object dpVal =dps[index].getVal();
							if(dpVal!=null){
								pdArr.add(dpVal);
								otherDetails.put(dpName,pdArr);
								}
						}
					}
					
					// A missing name gets one direct read from the server.
					if((name==null)||(name.length()==0)){
						name = (String)getDynamicProperty(mor,"name");
					}
					
					// Pools still without a name are left out, so no later step sees them.
					if((name!=null)&&(name.length()!=0)){
					   otherDetails.put("name",name);
					   returnHash.put(mor,otherDetails);
					}
					}//end of If dps
					
				}
				return returnHash;
			}catch(Exception e){	
					System.out.println("Exception occured in " +
							"ClusterRpGetInfo while collecting " +
							"ResourcePool references");
					e.printStackTrace();
			return null;
			}
		
	}

	/**
	 * Runs one full collection and records its duration. toGetAllRpDetails must fill the per-pool
	 * tables before the two grouping passes read them. The cluster pass must run before the
	 * non-cluster pass, because it removes cluster pools from ht_NonClusterRPs.
	 */
	public void getClusterRPData()
	{
        String vcServer = "";

		if ((strVirtualCenterIp!=null) && (strVirtualCenterIp.length()>0)) {
			vcServer = strVirtualCenterIp;
		} else {
			vcServer = esx.getEsxHostIp();
		}
		
        try
		{
			long startTime = System.currentTimeMillis();
            
            // Starts from the names decoded by the last successful run for this server.
            ht_PrevVmNames = (Hashtable)ht_PrevVmNamesHash.get(vcServer);
            if (ht_PrevVmNames==null) {
            	ht_PrevVmNames = new Hashtable();
            }
            // collecting the ResourcePool references from the inventory
            ht_ResourcePoolDetails = getAllResourcePoolMoRefs();
            
			lastRunTime = System.currentTimeMillis();
			// lastRunTime stays -1 while VCVmGetInfoReal and VCDatacenterInfo run, so
			// checkForTimeout keeps waiting. Both collectors are built from the stored
			// credentials, not from vcHelper.
			lastRunTime = -1;
    		
            VCVmGetInfoReal vmget = new VCVmGetInfoReal(strVirtualCenterIp,userName,password, isSsl,strWebPort);
            ht_VirtualMachineDetails= vmget.getAllVmRefs();
			lastRunTime = System.currentTimeMillis();
			lastRunTime = -1;
    		
    		//collecting the dc , folder name
    		VCDatacenterInfo dcinfo = new VCDatacenterInfo(strVirtualCenterIp,userName,password, isSsl,strWebPort);

    		// Folder and datacenter names keyed by moref value; they feed getManagedEntityName and
    		// the datacenter lookups in both grouping passes.
    		ht_FolderDetails= dcinfo.getVCFolderRefs();
    		ht_DataCenterDetails = dcinfo.getVCDCRefs();
    		
			lastRunTime = System.currentTimeMillis();
    		
            // Compute resources keyed by moref value; also the input list of the non-cluster pass.
            ht_ComputeResourceDetails=getComputeResourceNames();
            
            toGetAllRpDetails();
   			lastRunTime = System.currentTimeMillis();		
    		
			if (ht_ResourcePoolDetails!=null) {
				// The clone gives the grouping passes a set they can shrink while
				// ht_ResourcePoolDetails stays whole for getManagedEntityName.
				ht_NonClusterRPs = (Hashtable)ht_ResourcePoolDetails.clone();
			}
			
			if (ht_NonClusterRPs==null) {
				ht_NonClusterRPs=new Hashtable();
			}
			
			// Returns [config, child pools, child VMs] keyed by cluster path and sets
			// ClusterRpData. On null (no clusters or failure), the empty tables below are used.
			Vector tempVc = toSetClusterResourcePoolDetailsForVC();
			
			lastRunTime = System.currentTimeMillis();
			
			Hashtable getClmap = null;
			Hashtable getClChildRp = null;
			Hashtable getClChildVms = null;
			
			Hashtable getNCmap = null;
			Hashtable getNCChildRp = null;
			Hashtable getNCChildVms = null;
			
			if ((tempVc!=null) && (tempVc.size()>=3)) {
				getClmap   = (Hashtable) tempVc.get(0);
				getClChildRp = (Hashtable)tempVc.get(1);
				getClChildVms = (Hashtable)tempVc.get(2);
			}
			
			if (getClmap==null) {
				getClmap = new Hashtable();
			}
			
			if (getClChildRp==null) {
				getClChildRp = new Hashtable();
			}
			
			if (getClChildVms==null) {
				getClChildVms = new Hashtable();
			}
			
			// Standalone pass; pools already claimed by clusters are skipped inside
			// getResourcePoolMetrics.
			Vector VcData = toSetNonClusterRPDetailsForVC(ht_ComputeResourceDetails);
			lastRunTime = System.currentTimeMillis();
			
			if ((VcData!=null) && (VcData.size()>=3)) {
				getNCmap   = (Hashtable) VcData.get(0);
				getNCChildRp = (Hashtable)VcData.get(1);
				getNCChildVms = (Hashtable)VcData.get(2);
			}
			
			if (getNCmap==null) {
				getNCmap =new Hashtable();
			}
			
			if (getNCChildRp==null) {
				getNCChildRp = new Hashtable();
			}	
			
			if (getNCChildVms==null) {
				getNCChildVms = new Hashtable();
			}
			
			// When manager configuration is disabled, the config result stays an empty Vector.
			ClusterRpConfigData = new Vector();
			
    		if(EgMainAgent.isManagerConfigEnabled)	{
        		Vector rpDataSet = new Vector();
                // Order: cluster config, cluster child pools, cluster child VMs, then the same
                // three tables for standalone compute resources.
                rpDataSet.add(getClmap);
                rpDataSet.add(getClChildRp);
                rpDataSet.add(getClChildVms);
                rpDataSet.add(getNCmap);
                rpDataSet.add(getNCChildRp);
                rpDataSet.add(getNCChildVms);
                ClusterRpConfigData = rpDataSet;
    		}
    		
			long endTime = System.currentTimeMillis();
			long timeFetch = endTime - startTime;
			
			// A run under one msecPerMin unit keeps later calls synchronous. A slower run, e.g.
			// 1.5 units, switches this server to the background runner.
			if (timeFetch< ( EgConfigInfo.msecPerMin) ) {
				useRunner = false;
			} else {
				useRunner = true;
			}
				
    		useRunnerHash.put(vcServer,new Boolean(useRunner));
			
			System.err.println("ClusterRpGetInfo takes " + (timeFetch) );
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// After a failure, both result vectors are empty and the runner flag is turned on for
			// this server.
			ClusterRpData = new Vector();
			ClusterRpConfigData = new Vector();
			useRunner = true;
			useRunnerHash.put(vcServer,new Boolean(useRunner));
		}
	}


	/**
	 * Groups pool data by cluster. Each cluster's root pool tree is walked with
	 * getResourcePoolMetrics, and the walk's tables are stored under a key built from datacenter
	 * name, folder path and cluster name. ClusterRpData becomes [refs, performance data, child
	 * pools, child VMs, powered-on VMs]. The return value is [config data, child pools, child
	 * VMs], or null when there are no clusters or an error occurs.
	 */
	public Vector toSetClusterResourcePoolDetailsForVC()
	{
   		try
    		{
			lastRunTime = System.currentTimeMillis();
    			Hashtable RpDetails = new Hashtable();
    			
    			Hashtable getClmap = new  Hashtable();
    			Hashtable getClChildRp = new Hashtable();
    			Hashtable getClChildVms = new Hashtable();
    			Hashtable getClPVms = new Hashtable();				
    			Hashtable getClConfigmap = new  Hashtable();
				
				// True marks these as cluster walks, so every pool they reach is removed from
				// ht_NonClusterRPs.
				boolean isTopLevelRP = true;

				String atypes[] = {"name","resourcePool","parent"};
            	ObjectContent[] ocary = vcHelper.getObjectContent("ClusterComputeResource",atypes);
							
				// No clusters: ClusterRpData is emptied and the caller falls back to empty tables.
				if(ocary == null||ocary.length == 0)
				{
    					System.out.println("ClusterRpGetInfo toSetClusterResourcePoolDetailsForVC return null" );
    					ClusterRpData = new Vector();
    					return null;
				}

		    	String RpGrpName = "";
				
				DynamicProperty dps[] = null;
				
			   	for(int i = 0 ;i<ocary.length;i++)
				{
					lastRunTime = System.currentTimeMillis();
					ObjectContent oc =ocary[i];
					List myPropSetVCCluster = oc.getPropSet();
					
					if(myPropSetVCCluster!=null){
					dps = (DynamicProperty[]) myPropSetVCCluster.toArray(new DynamicProperty[myPropSetVCCluster.size()]);
					}
					
					if(dps!=null){
					
					// Per-cluster values are reset here, so nothing carries over into the next
					// cluster.
					RpGrpName = "";
					String DataCenterName = "";
					String DataCenterRef = "";
					
					int dpsLength = dps.length;
					
    					// These start empty, so a cluster without a resourcePool property still
    					// gets entries, all with empty tables.
    					Hashtable getchildRps = new Hashtable();
                    Hashtable getchildVms = new Hashtable();
                    Hashtable getPVms = new Hashtable();
					Hashtable getRpDetailsPerRp = new Hashtable();
                    Hashtable getRefPerRp = new Hashtable();
    					Hashtable getConfigDetails = new Hashtable();
                    
					for(int j = 0; j< dpsLength;j++)
	    			{
						lastRunTime = System.currentTimeMillis();
	    			   if(dps[j].getName().equalsIgnoreCase("resourcePool"))
	    			   {
							// collect all the resourcePools in a cluster.
							ManagedObjectReference mo = (ManagedObjectReference)dps[j].getVal();
	    			   		lastRunTime = System.currentTimeMillis();
		   		   			// A fresh accumulator keeps each cluster's tables limited to its own
		   		   			// pool tree.
		   		   			Hashtable allRpDetails = getResourcePoolMetrics(mo,new Hashtable(),isTopLevelRP);
							
							if ((allRpDetails!=null) && (allRpDetails.size()>0)) {			
								if ( allRpDetails.containsKey("ChildRp") ) {
									getchildRps =(Hashtable)allRpDetails.get("ChildRp");
								}
									
								if ( allRpDetails.containsKey("ChildVm") ) {
									getchildVms =(Hashtable) allRpDetails.get("ChildVm");
								}
								    
								if ( allRpDetails.containsKey("ChildPoweredOnVm") ) {
									getPVms =(Hashtable)allRpDetails.get("ChildPoweredOnVm");
								}									
									
								if ( allRpDetails.containsKey("Refs") ) {
									getRefPerRp = (Hashtable) allRpDetails.get("Refs");
								}
									
								if ( allRpDetails.containsKey("Data") ) {
									getRpDetailsPerRp = (Hashtable)allRpDetails.get("Data");
								}
								
								if ( allRpDetails.containsKey("configData") ) {
									getConfigDetails = (Hashtable)allRpDetails.get("configData");
								}
							}
	    			   } else if(dps[j].getName().equalsIgnoreCase("parent")) {
							lastRunTime = System.currentTimeMillis();
							ManagedObjectReference parentMo = (ManagedObjectReference)dps[j].getVal();
	    					String parentRef = parentMo.getValue();
	    					Vector clusterDCRefVec=null;
	    					// A cluster directly under a datacenter. The name comes from
	    					// ht_DataCenterDetails. When that table is missing, the name is the
	    					// parent path from getClusterDataCenterRef1. When the entry alone is
	    					// missing, it comes from a name lookup.
	    					if(parentMo.getType().equals("Datacenter")) {
								lastRunTime = System.currentTimeMillis();
	    						String clusterDCNameRetVal = "";
                        		if((ht_DataCenterDetails!=null)&&(ht_DataCenterDetails.containsKey(parentRef)))
                        		{
                        			clusterDCNameRetVal = (String)ht_DataCenterDetails.get(parentRef);
                        		}
                        		else if( ht_DataCenterDetails ==null)
                        		{	
                        			clusterDCNameRetVal=getClusterDataCenterRef1(parentMo,DataCenterRef);
                        		}else
                        		{
                         			clusterDCNameRetVal = getManagedEntityName(parentMo);
                       	 		}
	    						DataCenterName = clusterDCNameRetVal;						
	    					} else {
								lastRunTime = System.currentTimeMillis();
								ManagedObjectReference clusterDCname =null;
								// Under folders: getClusterDataCenterRef climbs to the datacenter
								// and returns it with the folder path, which becomes
								// DataCenterRef.
								clusterDCRefVec = getClusterDataCenterRef(parentMo,DataCenterRef);
								if((clusterDCRefVec!=null)&&(clusterDCRefVec.size()>=2))
	    						{
									clusterDCname = (ManagedObjectReference)clusterDCRefVec.get(0);
									DataCenterRef = (String)clusterDCRefVec.get(1);
	    						}
	    						
								if(clusterDCname!=null)
								{   
									String clusterDCNameRetVal = "";
	                        		String dcRef  = clusterDCname.getValue();
	                        		
	                        		if((ht_DataCenterDetails!=null)&&(ht_DataCenterDetails.containsKey(dcRef)))
	                        		{
	                        			clusterDCNameRetVal = (String)ht_DataCenterDetails.get(dcRef);
	                        		}
	                        		else if( ht_DataCenterDetails ==null)
	                        		{	
	                            		clusterDCNameRetVal=getClusterDataCenterRef1(parentMo,DataCenterRef);
	                        		}else
	                        		{
	                             		clusterDCNameRetVal = getManagedEntityName(clusterDCname);
	                           	 	}
									DataCenterName = clusterDCNameRetVal;
	                        		
								}
								
								
	    					}
	    				} else if(dps[j].getName().equalsIgnoreCase("name")) {
	    						RpGrpName = (String)dps[j].getVal();
						}
						
	    			}// for looping DynamicProperty Values 
	    			
	    			if(RpGrpName!=null)
		    		{
						String actualClusterRP=RpGrpName;
		    		 	
		    		 	// Example key: cluster C1 in folder F2 inside folder F1 of datacenter DC
		    		 	// gives "DC::F1\F2->C1". A cluster whose only parent folder is DC's host
		    		 	// folder gives "DC::C1".
		    		 	if( ( DataCenterRef != null ) && ( DataCenterRef.length() > 0 ) )
						{				
							RpGrpName = DataCenterRef + "->" + RpGrpName; 
						}
						
		    		 	if(DataCenterName!=null  && DataCenterName.length()>0)
						{
							RpGrpName     = DataCenterName + "::" +  RpGrpName;
						}
						
						lastRunTime = System.currentTimeMillis();
		    			// All six tables share the key, so consumers can join them per cluster.
		    			getClmap.put(RpGrpName,getRefPerRp);
		    			RpDetails.put(RpGrpName, getRpDetailsPerRp);
		    			getClChildRp.put(RpGrpName, getchildRps);
						getClChildVms.put(RpGrpName,getchildVms);
						getClPVms.put(RpGrpName,getPVms);
                    getClConfigmap.put(RpGrpName,getConfigDetails);
		    		 }
	    		}// end of DynamicPropertyArr
    		
				}// end of for loop for objectContent
				
	    		Vector listvec = new Vector();
				
				ClusterRpData  = new Vector();
				listvec.add(getClmap);
				listvec.add(RpDetails);
				listvec.add(getClChildRp);
				listvec.add(getClChildVms);
				listvec.add(getClPVms);
				ClusterRpData = listvec;
				lastRunTime = System.currentTimeMillis();
				// This Vector becomes the cluster half of the config data assembled in
				// getClusterRPData.
				Vector listRpconfig  = new Vector();
				listRpconfig.add(getClConfigmap);
				listRpconfig.add(getClChildRp);
				listRpconfig.add(getClChildVms);
				return listRpconfig;
			
		}catch (Exception e) 
		{
				System.out.println("Exception occured in "+" toSetClusterResourcePoolDetailsForVC in ClusterRpGetInfo ");
			e.printStackTrace();
		}
		return null;
	
	}
	


    /**
     * Get host and VM details under each resource pool
     */
    public void toGetAllRpDetails()
    {
    	 // Fills the per-pool tables for every pool and vApp in ht_ResourcePoolDetails: child
    	 // labels and morefs, config and usage figures, and VM lists from getVmProperties. At the
    	 // end it adds RPCpuCycles summed from the hosts that run each pool's VMs. Host details
    	 // load first because getVmProperties needs them to build VM keys.
    	 long startTime = System.currentTimeMillis();
    	 Hashtable allHostDns = new Hashtable();
         Hashtable allHostIp = new Hashtable();
         Hashtable allHostHw = new Hashtable();
		lastRunTime = System.currentTimeMillis();
         toGetEsxHostDetails(allHostHw,allHostDns,allHostIp);
		lastRunTime = System.currentTimeMillis();
		if ((ht_ResourcePoolDetails!=null) && (ht_ResourcePoolDetails.size()!=0)) {
			Enumeration enu = ht_ResourcePoolDetails.keys();
			
			for (;enu.hasMoreElements();) {
				lastRunTime = System.currentTimeMillis();
				ManagedObjectReference mo = (ManagedObjectReference)enu.nextElement();
				
				if(mo == null){
				    continue;
				}
				// Only ResourcePool and VirtualApp morefs are processed.
				if(!mo.getType().equals("ResourcePool")&&!mo.getType().equals("VirtualApp")){
				    continue;
				}
				
				Hashtable dAryArrayHash = (Hashtable)ht_ResourcePoolDetails.get(mo);
				if ((dAryArrayHash==null)||(dAryArrayHash.size()==0)) {
					continue;
				}
				Hashtable rpGroupPerformanceData = new Hashtable();
				Hashtable rpGroupConfigData = new Hashtable();
				ResourcePoolRuntimeInfo impl = null;
				String rpName = (String)dAryArrayHash.get("name");
				// vApps get the "[vApp]" suffix, which keeps them apart from pools with the same
				// name.
				if(mo.getType().equals("VirtualApp")){
				    rpName = rpName+"[vApp]";
				}
				
				lastRunTime = System.currentTimeMillis();
				
				// The resourcePool property holds one ArrayOfManagedObjectReference listing the
				// direct children.
				ArrayList childRpDynProp = (ArrayList)dAryArrayHash.get("resourcePool");
				
				lastRunTime = System.currentTimeMillis();
					
				Vector childRpRefAndNamesForACluster = new Vector();	
				Vector childRpRefs = new Vector();
				
				if ((childRpDynProp!=null) && (childRpDynProp.size()>0)) {
					String dcRefParent = "-";
					ArrayOfManagedObjectReference aOfMo  = (ArrayOfManagedObjectReference)childRpDynProp.get(0);
					if(aOfMo!=null) {
						List mos = aOfMo.getManagedObjectReference();
						if(mos!=null) {
							int mosLength = mos.size();
							ArrayList rpRefs = new ArrayList();
							ArrayList vappRefs = new ArrayList();
							// Children found in the inventory table are labelled at once as
							// "parent#~#child": child A under pool R gives "R#~#A". Children
							// missing from the table are set aside by type for one batched lookup
							// in setChildRpDetails.
							for(int j = 0;j<mos.size();j++) {
								ManagedObjectReference mor = (ManagedObjectReference)mos.get(j);
								lastRunTime = System.currentTimeMillis();
								if(mor.getType().equalsIgnoreCase("ResourcePool")||mor.getType().equalsIgnoreCase("VirtualApp")){
								    String rpName1 = null;
									ArrayList dAryArrayList = null;
									String parentRpName = null;
									if(ht_ResourcePoolDetails.containsKey(mor)){
										Hashtable poolDetails = (Hashtable)ht_ResourcePoolDetails.get(mor);
										if(poolDetails!=null)
										{
											if(poolDetails.containsKey("name"))
    											rpName1 = (String)poolDetails.get("name");
    									
											if(poolDetails.containsKey("parent"))
											{
												dAryArrayList = (ArrayList)poolDetails.get("parent");
												if(dAryArrayList!=null && dAryArrayList.size()>=1){
													ManagedObjectReference moParent = (ManagedObjectReference)dAryArrayList.get(0);
													if(moParent!=null)
													{
														parentRpName =  getManagedEntityName(moParent);
													}
												}
											}
										}else {
											if(mor.getType().equalsIgnoreCase("ResourcePool")){
											    rpRefs.add(mor);
											}
											if(mor.getType().equalsIgnoreCase("VirtualApp")){
											    vappRefs.add(mor);
											}
										}
									}else{
										if(mor.getType().equalsIgnoreCase("ResourcePool")){
										    rpRefs.add(mor);
										}
										if(mor.getType().equalsIgnoreCase("VirtualApp")){
										    vappRefs.add(mor);
										}
									}
									if(rpName1!=null){
									    if(mor.getType().equalsIgnoreCase("VirtualApp")){
											rpName1 =rpName1 +"[vApp]";
									    }
										// Without a parent name, the child is listed under its
										// bare name.
										if(parentRpName==null)
										{
										    parentRpName="";
										}
										childRpRefs.add(mor);
										String rpNameForChild = rpName1;
										if( ( parentRpName != null ) && ( parentRpName.length ( ) > 0 ) )
											rpNameForChild = parentRpName + "#~#" + rpName1;
										childRpRefAndNamesForACluster.add(rpNameForChild);
									}
								}
							}
							if((rpRefs!=null)&&(rpRefs.size()>0)){
								setChildRpDetails(rpRefs,"ResourcePool",childRpRefs,childRpRefAndNamesForACluster);
							}
							if((vappRefs!=null)&&(vappRefs.size()>0)){
								setChildRpDetails(vappRefs,"VirtualApp",childRpRefs,childRpRefAndNamesForACluster);
							}
							lastRunTime = System.currentTimeMillis();
						}
					}
				}
				
                // The config property carries a ResourceConfigSpec. Limits and reservations start
                // at -5 and keep that value when the server omits them.
                ArrayList rpConfigDynProp = (ArrayList)dAryArrayHash.get("config");
				lastRunTime = System.currentTimeMillis();
                    
                if((rpConfigDynProp!=null)&&(rpConfigDynProp.size()>0))
                {
						lastRunTime = System.currentTimeMillis();
						double cpuLimit = -5;
						double cpuReservation = -5;
						double memorylimit = -5;
						double memoryReservation = -5;
						boolean isCpuExpandable = false;
						boolean isMemoryExpandable = false;
						int cpuShare = 0;
						int memoryShare = 0;
						String memoryLimitString  = "";
						String cpuLimitString  = "";
						String cpuTypeString = "";
						String memoryTypeString = "";
						String cpuShareString = ""; 
		    	        String memShareString = "";

						ResourceConfigSpec info = (ResourceConfigSpec)rpConfigDynProp.get(0);
						if(info!=null)
						{
							ResourceAllocationInfo cpuallocationInfo = info.getCpuAllocation(); 
							
							if(cpuallocationInfo!=null)
			    	        {
								lastRunTime = System.currentTimeMillis();
			    	        	 
								Long lLimit = cpuallocationInfo.getLimit();
				    	         
								if(lLimit!=null)
				    	         {
				    	        	 cpuLimit = (double)lLimit.longValue();
				    	         }
				    	         
				    	       
				    	         Long lReservation = cpuallocationInfo.getReservation(); 
				    	         
				    	         if(lReservation!=null)
				    	         {
				    	        	 cpuReservation = (double)lReservation.longValue();
				    	         }
				    	         Boolean bIsExpandableReservation = cpuallocationInfo.isExpandableReservation();
				    	         
				    	         if(bIsExpandableReservation!=null)
				    	         {
				    	        	 isCpuExpandable = bIsExpandableReservation.booleanValue();
				    	         }
				    	         
				    	         if(isCpuExpandable)
				    	         {
				    	        	 cpuTypeString = "Expandable";
				    	         }
				    	         else
				    	         {
				    	        	 cpuTypeString = "Fixed";
				    	         }
				    	         // A CPU limit of -1 is reported as "Unlimited". Other limits are
				    	         // the double's text, e.g. 2000 becomes "2000.0".
				    	         if(cpuLimit == -1){
				    	             cpuLimitString = "Unlimited";
				    	         }else{
				    	         cpuLimitString = new Double(cpuLimit).toString();
				    	         }
					    	      // Shares are reported as the level text followed by the share
					    	      // count in parentheses.
					    	      SharesInfo si =      cpuallocationInfo.getShares();
					    	         cpuShare = si.getShares();
					    	       SharesLevel level = si.getLevel();
					    	         
					    	          cpuShareString =  level+"("+cpuShare+")";
			    	        }
			    	        
			    	        ResourceAllocationInfo memoryAllocation = info.getMemoryAllocation(); 
			    	     
			    	        if(memoryAllocation!=null)
			    	        {
								lastRunTime = System.currentTimeMillis();
			    	        	memorylimit = (double)memoryAllocation.getLimit().longValue();
			    	         	memoryReservation =  (double)memoryAllocation.getReservation().longValue();
			    	        	 
			    	        	 Boolean bIsMemoryExpandableReservation = memoryAllocation.isExpandableReservation();
			    	         
			    	        	 if(bIsMemoryExpandableReservation!=null){
			    	        		 isMemoryExpandable = bIsMemoryExpandableReservation.booleanValue();
			    	        	 } 
			    	        	 SharesInfo si =  memoryAllocation.getShares();
			    	        	 
			    	        	 memoryShare =  si.getShares();
			    	        	 
			    	        	 SharesLevel level = si.getLevel();
			    	         
			    	        	 memShareString = level+"("+memoryShare+")";
			    	        	 
								// Memory follows the CPU rules: Expandable or Fixed from the
								// expandable flag, and -1 shown as "Unlimited".
								if (isMemoryExpandable) {
									memoryTypeString = "Expandable";
								} else {
									memoryTypeString = "Fixed";
								}
								
								if(memorylimit == -1) {
									memoryLimitString = "Unlimited";
								} else {
									memoryLimitString = new Double(memorylimit).toString();
								}
			    	        }
			    	        // The performance table gets Doubles. The config table gets text, with
			    	        // reservations rounded: 512.0 becomes "512", and an absent -5 becomes
			    	        // "-5".
			    	        rpGroupPerformanceData.put("RPCpuLimit",new Double(cpuLimit));
	                         rpGroupPerformanceData.put("RPCpuReservation",new Double(cpuReservation));
	                         rpGroupPerformanceData.put("RPMemoryLimit",new Double(memorylimit));
	                         rpGroupPerformanceData.put("RPMemoryReservation",new Double(memoryReservation));
	                         rpGroupConfigData.put("CpuShares",cpuShareString);
	                         rpGroupConfigData.put("CpuReservation",String.valueOf(Math.round(cpuReservation)));
	                         rpGroupConfigData.put("CpuReservationType",cpuTypeString);
	                         rpGroupConfigData.put("CpuLimit",cpuLimitString);
	                         rpGroupConfigData.put("MemoryShares",memShareString);
	                         rpGroupConfigData.put("MemoryReservation",String.valueOf(Math.round(memoryReservation)));
	                         rpGroupConfigData.put("MemoryReservationType",memoryTypeString);
	                         rpGroupConfigData.put("MemoryLimit",memoryLimitString);
						}
                         
                }
                    
                ArrayList summaryDynPropArr = (ArrayList)dAryArrayHash.get("summary");
                    
				lastRunTime = System.currentTimeMillis();
				// Memory figures are divided by 1024*1024 only when positive, so -5 and 0 stay as
				// they are; 536870912 becomes 512.0. CPU figures are taken without conversion.
				double bytesToMBFactor = 1024d*1024d;
				if((summaryDynPropArr!=null)&&(summaryDynPropArr.size()>0)){
                    ResourcePoolSummary resPoolSummary  = (ResourcePoolSummary)summaryDynPropArr.get(0);

					lastRunTime = System.currentTimeMillis();
					if(resPoolSummary !=null){
					
					double cupUnreservedforVm = -5;
					double cpuOverallUsage = -5;
					double cpuReservationUsed = -5;
					double memoryUnreservedforVm = -5;
					double memoryOverallUsage = -5;
					double memoryReservationUsed = -5;
					
                    impl = resPoolSummary.getRuntime();
                   
					if(impl!=null){
					lastRunTime = System.currentTimeMillis();
					ResourcePoolResourceUsage cpuResourceUsage = impl.getCpu();
					if(cpuResourceUsage!=null){
					
					cupUnreservedforVm = (double)cpuResourceUsage.getUnreservedForVm();
					cpuOverallUsage = (double)cpuResourceUsage.getOverallUsage();
					cpuReservationUsed = (double)cpuResourceUsage.getReservationUsed();
					
					}
					
					ResourcePoolResourceUsage memoryResourceUsage =impl.getMemory(); 
					if(memoryResourceUsage!=null){
					
					    lastRunTime = System.currentTimeMillis();
					    memoryUnreservedforVm = (double)memoryResourceUsage.getUnreservedForVm();
						if(memoryUnreservedforVm>0){
						    memoryUnreservedforVm = memoryUnreservedforVm/bytesToMBFactor;	
						}
						
						memoryOverallUsage = (double)memoryResourceUsage.getOverallUsage();
						if (memoryOverallUsage>0){
						    memoryOverallUsage = memoryOverallUsage/bytesToMBFactor;	
						}
						
						memoryReservationUsed = (double)memoryResourceUsage.getReservationUsed();
						
						if (memoryReservationUsed>0) {
						memoryReservationUsed = memoryReservationUsed/bytesToMBFactor;	
						}
					}
					// Overall status maps gray to 0, green to 1, yellow to 2 and red to 3. No
					// status, or any other value, leaves -5.
					ManagedEntityStatus status  =impl.getOverallStatus();
						double numericalVal = -5;
				        if(status!=null){
				           String statusStr = status+"";
				           if(statusStr!=null){
				               if(statusStr.equalsIgnoreCase("gray")){
								numericalVal = 0;				               
				               }else if(statusStr.equalsIgnoreCase("green")){
				                   numericalVal = 1;
				               }
				               else if(statusStr.equalsIgnoreCase("yellow")){
				                   numericalVal = 2;
				               }
				               else if(statusStr.equalsIgnoreCase("red")){
				                   numericalVal = 3;
				               }
				           }
				        }
						rpGroupPerformanceData.put("RPCpuReservationUsed",new Double(cpuReservationUsed));
                            rpGroupPerformanceData.put("RPCpuUnreservedForPool",new Double(cupUnreservedforVm));
                            rpGroupPerformanceData.put("RPCpuUsageMhz",new Double(cpuOverallUsage));
                            rpGroupPerformanceData.put("RPMemoryReservationUsed",new Double(memoryReservationUsed));
                            rpGroupPerformanceData.put("RPMemoryUnreservedForPool",new Double(memoryUnreservedforVm));
                            rpGroupPerformanceData.put("RPMemoryUsed",new Double(memoryOverallUsage));
                            rpGroupPerformanceData.put("RPStatus",new Double(numericalVal));
						rpGroupConfigData.put("CpuUnreserved",String.valueOf(Math.round(cupUnreservedforVm)));
						rpGroupConfigData.put("CpuReservationUsed",String.valueOf(Math.round(cpuReservationUsed)));
						rpGroupConfigData.put("CpuUsageMhz",String.valueOf(Math.round(cpuOverallUsage)));
						rpGroupConfigData.put("MemoryUnreserved",String.valueOf(Math.round(memoryUnreservedforVm)));
						rpGroupConfigData.put("MemoryReservationUsed",String.valueOf(Math.round(memoryReservationUsed)));
						rpGroupConfigData.put("MemoryUsed",String.valueOf(Math.round(memoryOverallUsage)));
					}
					lastRunTime = System.currentTimeMillis();
					
					}
					
				}
                // The parent's name prefixes this pool's display name ("parent#~#name"), matching
                // the label its parent recorded for it; getResourcePoolMetrics keys its tables by
                // this name.
                String parent_resource_pool = null;
                ArrayList parentDynPropArr = (ArrayList)dAryArrayHash.get("parent");
                    
				lastRunTime = System.currentTimeMillis();
				if((parentDynPropArr!=null)&&(parentDynPropArr.size()>0))
                {
                    ManagedObjectReference moParent = (ManagedObjectReference)parentDynPropArr.get(0);
                    if(moParent!=null)
                    {
                        parent_resource_pool =  getManagedEntityName(moParent);
                    }
                }
                    
                ArrayList vm_list = (ArrayList)dAryArrayHash.get("vm");
					
				lastRunTime = System.currentTimeMillis();
				if ((vm_list!=null)&&(vm_list.size()>0)) {
					
					lastRunTime = System.currentTimeMillis();
	    			ArrayOfManagedObjectReference array =  (ArrayOfManagedObjectReference)vm_list.get(0);
	    				
	    			if(array!=null){
	    				ManagedObjectReference vmArray[] = null;
	    				List tempList = array.getManagedObjectReference();
    					if(tempList!=null){
    						vmArray = (ManagedObjectReference[])tempList.toArray(new ManagedObjectReference[tempList.size()]);
    					}
    					if(vmArray!=null){
    					    // VM lists and host links for this pool are recorded by
    					    // getVmProperties under the pool's moref value.
    					    getVmProperties(mo,vmArray,allHostDns,allHostIp,allHostHw);
    					}
    				}
   			   	}
				
				String rpNameNew =rpName;
				if( ( parent_resource_pool != null ) && ( parent_resource_pool.length ( ) > 0 ) )
					rpNameNew = parent_resource_pool + "#~#" + rpName;
	    		 
				// Sets remove duplicates from both child lists; their order is not kept.
				HashSet hs = new HashSet ( childRpRefAndNamesForACluster );
				Vector vc = new Vector ( hs );
				HashSet hsVM = new HashSet (childRpRefs);
				Vector vcVms = new Vector ( hsVM );
		       
				lastRunTime = System.currentTimeMillis();
				// Every per-pool table is keyed by the moref value string.
				String val = mo.getValue();
				ht_AllRpReference.put (val,mo);
				ht_AllRpsAndChildRps.put (val,vc );
				ht_AllRpsNameMap.put (val,rpNameNew);
				ht_AllRpsAndChildRpsReference.put (val,vcVms);
				ht_AllRpsAndPerformanceData.put(val,rpGroupPerformanceData);
				ht_AllRpsAndConfigData.put(val,rpGroupConfigData);
			}
        
			// CPU capacity per pool: each host with a VM in a pool adds MHz times cores to that
			// pool. Two hosts of 2000 MHz and 8 cores running VMs of pool P give 16000 + 16000 =
			// 32000 for P.
			Hashtable computeCapacityResource = new Hashtable();
			if (ht_AllHostAndResPoolDts!=null) {
				Enumeration rpHostEnu = ht_AllHostAndResPoolDts.keys();
				
				for (;rpHostEnu.hasMoreElements();) {
					String hostRef = (String)rpHostEnu.nextElement();
					Vector rcsVec = (Vector)ht_AllHostAndResPoolDts.get(hostRef);
					if (rcsVec==null) {
						continue;
					}
					Vector vecCapa =(Vector)ht_AllHostAndCpuCoreDetails.get(hostRef);
					
					// Hosts without a two-element [MHz, cores] entry are skipped.
					if ((vecCapa==null)||(vecCapa.size()!=2)) {
						continue;
					}
					
					double totalCpu = ((Double)vecCapa.get(0)).doubleValue();
					double cpuPerCore = ((Double)vecCapa.get(1)).doubleValue();
					
					double individualHostCapacity = 0;
					// Unknown (-5) or zero figures add 0 instead of a negative product.
					if(totalCpu>0&&cpuPerCore>0){
					    individualHostCapacity = totalCpu*cpuPerCore;
					}
    					
					for (int i=0; i<rcsVec.size(); i++) {
						String rcsRefs = (String)rcsVec.get(i);
						
						if ((rcsRefs==null)||(rcsRefs.length()==0)){
    						    continue;
						}
						
						double totalCapacity = 0;
						Double dblObj = (Double)computeCapacityResource.get(rcsRefs);
						if(dblObj!=null){
						 totalCapacity =   dblObj.doubleValue();
						}
						
						totalCapacity  = totalCapacity+individualHostCapacity;
						computeCapacityResource.put(rcsRefs,new Double(totalCapacity));			
					}
				}
				
				// Only pools that already have performance data get RPCpuCycles.
				Enumeration cpuEnu = computeCapacityResource.keys();
				
				for (;cpuEnu.hasMoreElements();) {
					String rpRef = (String)cpuEnu.nextElement();
					Hashtable rpPerformanceData = (Hashtable)ht_AllRpsAndPerformanceData.get(rpRef);
					if ((rpPerformanceData==null)||(rpPerformanceData.size()==0)) {
						continue;
					}
					
					rpPerformanceData.put("RPCpuCycles",(Double)computeCapacityResource.get(rpRef));
				}
			}
			lastRunTime = System.currentTimeMillis();
		} else {
			// No pools at all: this instance's ClusterRpData is emptied.
			ClusterRpData = new Vector();
		}
	}
    
    
    
	/**
	 * Copies host names, DNS entries, hardware lists and filtered IP lists from EsxHostMap into
	 * the caller's tables, keyed by host name, and fills ht_HostSystemDetails with moref value to
	 * host name.
	 */
	public void toGetEsxHostDetails(Hashtable allHostHw ,Hashtable allHostDns,Hashtable allHostIp)
	{
		int hostIndex = 0;
		
		// The lookup key is the VC address when one is set, otherwise the host field.
		String strHost = host;
		if ((strVirtualCenterIp!=null) && (strVirtualCenterIp.length()>0)) {
			strHost = strVirtualCenterIp;
		}
		
		// -1 keeps checkForTimeout waiting while updateEsxMap runs.
		lastRunTime = -1;
		
		EsxHostMap hostMap = new EsxHostMap();
		hostMap.updateEsxMap(esx, false);
		
		lastRunTime = System.currentTimeMillis();
		
		Hashtable htNameHostMoid = hostMap.getHostRefs(strHost);
		
		// No hosts known: updateEsxMap is run again with true, and the lookup is retried once.
		if ((htNameHostMoid==null) || (htNameHostMoid.size()==0)) {
			lastRunTime = -1;
			
			hostMap.updateEsxMap(esx, true);
			lastRunTime = System.currentTimeMillis();
			hostIndex = 1;

			htNameHostMoid = hostMap.getHostRefs(strHost);
		}
		
		lastRunTime = System.currentTimeMillis();
		
		if ((htNameHostMoid!=null) && (htNameHostMoid.size()>0)) {			
			Enumeration enu = htNameHostMoid.keys();
			
			for (;enu.hasMoreElements();) {
				String tmpName = (String)enu.nextElement();
				ManagedObjectReference hmo = (ManagedObjectReference)htNameHostMoid.get(tmpName);
				
				if (hmo!=null) {
					// The key is the moref value, the form that getVmProperties looks up.
					ht_HostSystemDetails.put(hmo.getValue(),tmpName);
				}
			}
		}
		
		Hashtable allHostDnsHash = hostMap.getHostDnsConfigInfo(strHost);
		// Copying needs both tables to exist; null entries are skipped.
		if ((allHostDns!=null) && (allHostDnsHash!=null)) {
			Enumeration dnsEnu = allHostDnsHash.keys();
			
			for (;dnsEnu.hasMoreElements();) {
				String hostName = (String)dnsEnu.nextElement();
				ArrayList adnsdetails = (ArrayList)allHostDnsHash.get(hostName);
				
				if (adnsdetails!=null) {
					allHostDns.put(hostName,adnsdetails);
				}
			}
		}
		
		Hashtable allHostHwHash = hostMap.getNameHwMap(strHost);
		if ((allHostHw!=null) && (allHostHwHash!=null)) {
			Enumeration hwEnu = allHostHwHash.keys();
			
			for (;hwEnu.hasMoreElements();) {
				String hostName = (String)hwEnu.nextElement();
				ArrayList ahwdetails = (ArrayList)allHostHwHash.get(hostName);
				if (ahwdetails!=null) {
					allHostHw.put(hostName,ahwdetails);
				}
			}
		}

		Hashtable allHostIpHash = hostMap.getNameIpMap(strHost);
		// Each host's address list is filtered through isIpAddress, and the matches are joined
		// with commas. A host with no valid address gets no entry.
		if ((allHostIpHash!=null) && (allHostIpHash.size()>0)) {
			Enumeration ipInfo = allHostIpHash.keys();
			
			for (;ipInfo.hasMoreElements();) {
				String hostName = (String)ipInfo.nextElement();
				String ipAddress = "";
				
				ArrayList ipDetails = (ArrayList)allHostIpHash.get(hostName);
				if ((ipDetails!=null) && (ipDetails.size()>0)) {
					for (int k=0; k<ipDetails.size(); k++) {
						String ipAddr = (String)ipDetails.get(k);
						if (isIpAddress(ipAddr)) {
							if (ipAddress.length()>0) {
								ipAddress +=","+ipAddr;
							} else {
								ipAddress = ipAddr;
							}
						}
					}
				}
				if ((ipAddress!=null) && (ipAddress.length()>0)) {
					allHostIp.put(hostName,ipAddress);
				}
			}
		}
		
		lastRunTime = System.currentTimeMillis();
		
		lastRunTime = System.currentTimeMillis();
	}


	/**
	 * Resolves a display name from the local tables. The first table containing the entity
	 * decides, checked in this order: compute resources, datacenters, folders, hosts, pools, VMs,
	 * then earlier direct reads. If that yields no name, the name property is fetched and cached
	 * in ht_ParentMobWithName. Returns null for a null moref or when nothing is found.
	 */
	public String getManagedEntityName(ManagedObjectReference mo)
	{
		lastRunTime = System.currentTimeMillis();
		if (mo == null)
			return null;
		
		String entityName = null;
		String entityMoid = mo.getValue();
		
		if ((ht_ComputeResourceDetails!=null) && (ht_ComputeResourceDetails.containsKey(entityMoid))) {
			Hashtable crec = (Hashtable)ht_ComputeResourceDetails.get(entityMoid);
			
			if (crec!=null) {
				entityName = (String)crec.get("name");
			}
		} else if ((ht_DataCenterDetails!=null) && (ht_DataCenterDetails.containsKey(entityMoid))) {
			entityName = (String)ht_DataCenterDetails.get(entityMoid);
		} else if ((ht_FolderDetails!=null) && (ht_FolderDetails.containsKey(entityMoid))) {
			entityName = (String)ht_FolderDetails.get(entityMoid);
		} else if ((ht_HostSystemDetails!=null) && (ht_HostSystemDetails.containsKey(mo))) {
			entityName = (String)ht_HostSystemDetails.get(mo);
		} else if ((ht_ResourcePoolDetails!=null) && (ht_ResourcePoolDetails.containsKey(mo))) {
			Hashtable rprec = (Hashtable)ht_ResourcePoolDetails.get(mo);
			
			if (rprec!=null) {
				entityName = (String)rprec.get("name");
			}
		} else if ((ht_VirtualMachineDetails!=null) && (ht_VirtualMachineDetails.containsKey(mo))) {
			Hashtable vmrec = (Hashtable)ht_VirtualMachineDetails.get(mo);
			
			if (vmrec!=null) {
				entityName = (String)vmrec.get("vmname");
			}
		} else if ((ht_ParentMobWithName!=null)&&(ht_ParentMobWithName.containsKey(mo))) {
			entityName = (String)ht_ParentMobWithName.get(mo);
		}
		
		
		
		// Only an empty result reaches the server; a found name is cached so the next lookup of
		// this moref stays local.
		if((entityName==null)||(entityName.length()==0)){
    		entityName = (String)getDynamicProperty(mo,"name");

			if ((entityName!=null) && (entityName.length()>0)) {
				ht_ParentMobWithName.put(mo,entityName);
			}
		}
		lastRunTime = System.currentTimeMillis();
		return entityName;
	}
    
	/**
	 * Records which VMs one pool holds and which hosts run them. VMs found in
	 * ht_VirtualMachineDetails come from that cache; the rest are fetched in one batch of name,
	 * runtime and config. Each VM becomes the key "name#~#host FQDN#~#host IPs" in the child list,
	 * and also in the powered-on list when its state is on. The host tables are updated along the
	 * way.
	 */
	private void getVmProperties(ManagedObjectReference mo,ManagedObjectReference vmArray[],Hashtable allHostDns,Hashtable allHostIp,Hashtable allHostHw)
	{
    	long startTime = System.currentTimeMillis();
		
		if(vmArray == null){
			return;
		}
		
		lastRunTime = System.currentTimeMillis();
		
		Vector poweredOnVms = new Vector();
		Vector childVms = new Vector();

		// val, the pool's moref value, keys both result lists and is added to each host's pool
		// list.
		String val = mo.getValue();

    	// Maps each name already used in this batch to its moref, to detect duplicate names.
    	Hashtable missedCahceHash = new Hashtable();
    	ArrayList missedCahceAr = new ArrayList();
		
		for (int i=0; i<vmArray.length; i++) {
		    lastRunTime = System.currentTimeMillis();
			// Entries of any other type are ignored.
			if(vmArray[i].getType().equalsIgnoreCase("VirtualMachine"))
			{
				String vmname = null;
				String hostName = "";
				String vmPowerState = "";
				String hostip = "";
				String hostfqdn = "";
				boolean isTemplate = false;
				boolean isOrphaned = false;
				String vmConnectionState = null;
				ManagedObjectReference hostRef = null;
				double cpuHz =-5;
				double cpuCores = -5;
				String vmRef = vmArray[i].getValue();
				
				if((ht_VirtualMachineDetails!=null)&&(ht_VirtualMachineDetails.containsKey(vmRef))){
	 			    Hashtable vmMap = (Hashtable)ht_VirtualMachineDetails.get(vmRef);
	 			         
	 			    lastRunTime = System.currentTimeMillis();
	 			    if(vmMap!=null){
	 			      if(vmMap.containsKey("vmname")){
	 			      vmname = (String)vmMap.get("vmname");
	 			      }
	 			      
	 			      if(vmMap.containsKey("state")){
	 			        vmPowerState = (String)vmMap.get("state");
	 			      }
	 	     	  
	 			      if(vmMap.containsKey("TemplateVm")){
					           Boolean templateVal =(Boolean)vmMap.get("TemplateVm"); 
					           if(templateVal!=null){
					           isTemplate = templateVal.booleanValue();
					           }
					       }
	 			      if(vmMap.containsKey("OrphanedVm")){
					           Boolean orphanedVal =(Boolean)vmMap.get("OrphanedVm"); 
					           if(orphanedVal!=null){
					           isOrphaned = orphanedVal.booleanValue();
					           }
					       }
	 			     
	 			     if(vmMap.containsKey("VmConnectionState")){
	 			       vmConnectionState = (String)vmMap.get("VmConnectionState");
	 			     }
	 			     if(vmMap.containsKey("host")){
	 			        // The cached host is a moref value, turned into a name through
	 			        // ht_HostSystemDetails. An unknown host leaves hostName empty and skips
	 			        // all host details.
	 			        String hostMoid = (String)vmMap.get("host");
	 			        if((hostMoid!=null)&&(ht_HostSystemDetails!=null)&&(ht_HostSystemDetails.containsKey(hostMoid))){
	 			            hostName = (String)ht_HostSystemDetails.get(hostMoid);
	 			        }
	 			     }
	 			    }
	 			    if((hostName!=null)&&(hostName.length()>0)){
	 			                  
	 			        // Host tables are matched by name ignoring case. Hardware lists hold [MHz,
	 			        // cores] as Integers.
	 			        if((allHostHw!=null)&&(allHostHw.size()>0)){
							Enumeration allHostHwdEnum = allHostHw.keys();
							for(;allHostHwdEnum.hasMoreElements();){
								lastRunTime = System.currentTimeMillis();
							    String tmpHost = (String)allHostHwdEnum.nextElement();
	                              if(tmpHost.equalsIgnoreCase(hostName)){
	                                  ArrayList allHostHwdDetails = (ArrayList)allHostHw.get(tmpHost);
							    
	                                  if((allHostHwdDetails!=null)&&(allHostHwdDetails.size()>=2))
	                                  {
	                                      cpuHz = ((Integer)allHostHwdDetails.get(0)).intValue();
	                                      cpuCores = ((Integer)allHostHwdDetails.get(1)).intValue();
	                                  }
	                                  break;
	                              }
							}
	                    }
	 			                
	 			        if((allHostDns!=null)&&(allHostDns.size()>0)){
							Enumeration allHostDnsdEnum = allHostDns.keys();
							for(;allHostDnsdEnum.hasMoreElements();){
								lastRunTime = System.currentTimeMillis();
							    String tmpHost = (String)allHostDnsdEnum.nextElement();
	                              if(tmpHost.equalsIgnoreCase(hostName)){
	                                  ArrayList allHostDnsdDetails = (ArrayList)allHostDns.get(tmpHost);
	                                 
	                                  if(allHostDnsdDetails!=null){
	                                      String domainName = null;
	                                      String hostNameDns = null;
						        	
	                                      for(int arSize = 0;arSize<allHostDnsdDetails.size();arSize++){
	                                          String tmp = (String)allHostDnsdDetails.get(arSize);
	                                          // DNS entries look like "hostName : h1" and
	                                          // "domainName : lab". Together they give "h1.lab",
	                                          // or "h1" when the domain is empty. Both entries
	                                          // must be present.
	                                          if(tmp.startsWith("domainName :")){
	                                              int dnsIndex = tmp.indexOf(":");
	                                              if(dnsIndex>=0){
	                                                  domainName = tmp.substring(dnsIndex+1).trim();
	                                              }
	                                          }else if(tmp.startsWith("hostName :")){
	                                           int hostIndex =tmp.indexOf(":");
	                                           if(hostIndex>=0){
	                                            hostNameDns =  tmp.substring(hostIndex+1).trim();
	                                           }   
	                                          }
	                                      }
	                                      if((domainName!=null)&&(hostNameDns!=null)){
	                                          if(domainName.length()>0){
	                                              hostfqdn = hostNameDns +"." +domainName;
	                                          }else{
	                                              hostfqdn = hostNameDns;
	                                          }
	                                      }
	                                  }
	                                  
	                                  break;
	                              }
							}
	                    }
	 			        if((allHostIp!=null)&&(allHostIp.size()>0)){
							Enumeration allHostIpdEnum = allHostIp.keys();
							for(;allHostIpdEnum.hasMoreElements();){
								lastRunTime = System.currentTimeMillis();
							    String tmpHost = (String)allHostIpdEnum.nextElement();
	                              if(tmpHost.equalsIgnoreCase(hostName)){
	                                  hostip = (String)allHostIp.get(hostName);
	                                  break;
	                              }
	 					    }
	 			        }
	 			    }
	 			                  
	 		        lastRunTime = System.currentTimeMillis();
    			    // VMs without a name are not listed.
    			    if(vmname!=null){
	 			        if(vmConnectionState== null){
	 			            vmConnectionState = "";
	        		    }
	         		
	         		    // A VM vm1 on a host with no DNS or IP data gets the key "vm1#~##~#".
	         		    String key = vmname+"#~#"+hostfqdn+"#~#"+hostip;
	         		    // The state counts as on when it equals poweredOn or
	         		    // VM_EXECUTION_STATE_ON, ignoring case.
	         		    if((vmPowerState!=null)&&((vmPowerState.equalsIgnoreCase("poweredOn"))||vmPowerState.equalsIgnoreCase("VM_EXECUTION_STATE_ON")))
	         		    {
	         		        poweredOnVms.add(key);
	         		    }
	         			
	         		    childVms.add(key);
	         		
	         		    if(ht_AllHostVmState ==null){
	         			    ht_AllHostVmState = new Hashtable();
	         		    }
	         		
	         		    if((hostName!=null)&&(hostName.length()>0)){
	         			
	         			    // Merging through a HashSet keeps each VM name once per host.
	         			    HashSet hs = new HashSet();
	         			    if(ht_AllHostVmState.containsKey(hostName)){
	         				    Vector tmp = (Vector)ht_AllHostVmState.get(hostName);
	         				 
	         				    if(tmp !=null){
	         					    hs.addAll(tmp);
	         					    hs.add(vmname);
	         				    }else{
	         					    tmp = new Vector();
	         					    hs.add(vmname);
	         				    }
	         				    tmp.clear();
	         				    tmp.addAll(hs);
	         				
	         				    ht_AllHostVmState.put(hostName,tmp);	         				
	         			    }else{
	         				    Vector tmp = new Vector();
	         				    tmp.add(vmname);
	         				    ht_AllHostVmState.put(hostName,tmp);
	         			    }
	         			    // Host CPU figures are stored once per host; later VMs on the same
	         			    // host do not change them.
	         			    if(!ht_AllHostAndCpuCoreDetails.containsKey(hostName)) {
	         				    Vector anAryDetails = new Vector();
	         				    anAryDetails.add(new Double(cpuHz));
	         				    anAryDetails.add(new Double(cpuCores));
	         				    ht_AllHostAndCpuCoreDetails.put(hostName ,anAryDetails);
	         			    }
	         		    }
	         		    lastRunTime = System.currentTimeMillis();
    		         	// The host's pool list is rebuilt through a HashSet, so a pool appears
    		         	// once however many of its VMs run there.
    		         	if((hostName!=null)&&(hostName.length()>0)){
    						Vector rps = null;
    						if (ht_AllHostAndResPoolDts.containsKey(hostName))
    						{
    					 		rps = (Vector) ht_AllHostAndResPoolDts.get(hostName);
    							
    					 		if (rps!=null) {
    								rps.add(val);
    							} else {
    								rps = new Vector();
    								rps.add(val);
    							}
				
    							HashSet tempHs = new HashSet(rps);
    							Vector vtemp = new Vector(tempHs);
    							ht_AllHostAndResPoolDts.put(hostName,vtemp);
    						} else {
    							rps = new Vector();
    							rps.add(val);
    							ht_AllHostAndResPoolDts.put(hostName,rps);
    						}
	         		    }
	         		    lastRunTime = System.currentTimeMillis();
	         		}
	 			}else{
					// A VM missing from the cached table is queued for the batch fetch below.
					missedCahceAr.add(vmArray[i]);
			    }
			}
		}
		
		if (missedCahceAr!=null && missedCahceAr.size()>0) {
    		ManagedObjectReference[] morArray = (ManagedObjectReference[])missedCahceAr.toArray(new ManagedObjectReference[missedCahceAr.size()]);    	
    		
    		String nameObj1 = "VirtualMachine";
    		
    		// Only these three properties are fetched. getObjectContentProperty turns the result
    		// into moref, then property name, then an ArrayList of values.
    		String[] wantedProps = {"name","runtime","config"};
    		
    		ObjectContent[] retVal = vcHelper.getObjectContentForSpecifiedMorefs(nameObj1, morArray, wantedProps);
    			
    		Hashtable missedCahceTable = new Hashtable();
    		if (retVal!=null) {
    			missedCahceTable = vcHelper.getObjectContentProperty(retVal);
    		}
    		
    		if (missedCahceTable!=null && missedCahceTable.size()>0) {
    			Enumeration missedCachePropElt = missedCahceTable.keys();
    			for ( ; missedCachePropElt.hasMoreElements(); ) {
	    			String vmname = null;
    				String hostName = "";
    				String vmPowerState = "";
    				String hostip = "";
    				String hostfqdn = "";
    				boolean isTemplate = false;
    				boolean isOrphaned = false;
    				String vmConnectionState = null;
    				ManagedObjectReference hostRef = null;
    				double cpuHz =-5;
    				double cpuCores = -5;
    				
    				ManagedObjectReference mor = (ManagedObjectReference)missedCachePropElt.nextElement();
    				if(mor == null){
    				    continue;
    				}
    				
    				String vmRef = mor.getValue();
    				
    				Hashtable vmProps = (Hashtable)missedCahceTable.get(mor);
    				
    				if ((vmProps!=null) && (vmProps.size()!=0)) {
        			  if(vmProps.containsKey("name")){
        	   		    ArrayList dpAr = (ArrayList) vmProps.get("name");   		
             		    vmname = (String)dpAr.get(0);
        			  }
        	 			      
        	 		  if(vmProps.containsKey("runtime"))
        	 		  {
	           		       // Runtime gives the host moref, power state and connection state. A
	           		       // connection state of orphaned sets isOrphaned.
	           		       ArrayList dpAr = (ArrayList) vmProps.get("runtime");
	        	  		   VirtualMachineRuntimeInfo vminfo = (VirtualMachineRuntimeInfo)dpAr.get(0);
	        		   
	        		   if(vminfo!=null)
	        		   {
	        		       hostRef = vminfo.getHost();
	        		       VirtualMachinePowerState state = vminfo.getPowerState();
	        		       vmPowerState = state+"";
	        		       
	        		       VirtualMachineConnectionState con = vminfo.getConnectionState();
	        		       if(con!=null)
	        		       {
	        		         vmConnectionState= con+"";
	        		         if(vmConnectionState.toLowerCase().trim().equalsIgnoreCase("orphaned"))
	        		         {
	        		           isOrphaned = true;
	        		         }
	        		       }
	        		   }
        	 		  }
                      String nonChangedorArchivedvmName="";
                      if(vmProps.containsKey("config")){
                          ArrayList configMOArAy  = (ArrayList) vmProps.get("config");
                            
							VirtualMachineConfigInfo vmConfigInfo = (VirtualMachineConfigInfo)configMOArAy.get(0);
							lastRunTime = System.currentTimeMillis();
								
                            if(vmConfigInfo !=null){
                                boolean isVMTemplate = vmConfigInfo.isTemplate();
                                VirtualMachineFileInfo vmFileInfo =   vmConfigInfo.getFiles();
                                if(vmFileInfo!=null){
                                    String vmPathName = vmFileInfo.getVmPathName(); 
                                    String getVmName = new StringBuffer().append(vmname).append("_").toString();
                                    if(!isVMTemplate){
									// For a non-template VM whose path contains "name_" and a
									// slash, the folder before the first slash replaces the name,
									// after dropping the datastore part up to "]" and decoding.
									// Name app with path "[ds] app%2B1/app_1.vmx" gives "app%2B1",
									// decoded to "app+1".
									if(vmPathName!=null&&vmPathName.indexOf(getVmName)>=0&& vmPathName.indexOf("/")>0)
                                    	{
                                        	nonChangedorArchivedvmName = vmPathName.substring(0,vmPathName.indexOf("/")).trim();
                                     	    if(nonChangedorArchivedvmName!=null&&nonChangedorArchivedvmName.indexOf("[")>=0&&nonChangedorArchivedvmName.indexOf("]")>0){
                                     	        int index = nonChangedorArchivedvmName.indexOf("]");
                                     	        int vmNamelengtth = nonChangedorArchivedvmName.length() ;
                                     	         if(vmNamelengtth+1>index){
                                     	         nonChangedorArchivedvmName = nonChangedorArchivedvmName.substring(index+1,vmNamelengtth).trim();
                                     	         }
                                     	       
											nonChangedorArchivedvmName = getVmName(nonChangedorArchivedvmName);
                                     	         vmname = nonChangedorArchivedvmName;
                                     	    }	
                                        } 
                                    }
                                }
                            }
                      }
                      
                      // a name already used by another VM gets its moref appended
                      boolean nameMatched = false;
                      if((missedCahceHash!=null)&&(missedCahceHash.size()>0)){
                          Enumeration cachedNames = missedCahceHash.keys();
                          for(;cachedNames.hasMoreElements();){
                              String cachedName = (String)cachedNames.nextElement();
                              if(cachedName.equalsIgnoreCase(vmname)){
                                  ManagedObjectReference cachedMor = (ManagedObjectReference)missedCahceHash.get(cachedName);
                                  String cachedRef = null;
                                  if(cachedMor!=null){
                                      cachedRef = cachedMor.getValue();
                                  }
                                  // When a different VM already took the name, a differing
                                  // folder-derived name is used. Without a folder-derived name,
                                  // the moref is appended: a second vm1 with moref value vm-11
                                  // becomes "vm1[vm-11]".
                                  if((cachedRef!=null)&&(!vmRef.equalsIgnoreCase(cachedRef))){
                                      if((nonChangedorArchivedvmName!=null)&&(nonChangedorArchivedvmName.length()>0)){
                                          if(!nonChangedorArchivedvmName.equalsIgnoreCase(vmname)){
                                              vmname = nonChangedorArchivedvmName;
                                          }
                                      }else{
                                          vmname = vmname+"["+vmRef+"]";
                                      }
                                  }
                                  // The resulting name is recorded, so later VMs are compared
                                  // against it as well.
                                  missedCahceHash.put(vmname,mor);
                                  nameMatched = true;
                                  break;
                              }
                          }
                      }
                      if(!nameMatched){
                          missedCahceHash.put(vmname,mor);
                      }
        	 		    
        	 		  if((hostRef!=null) ){
							String hostRefValue = hostRef.getValue();
        	 				if((ht_HostSystemDetails!=null)&&(ht_HostSystemDetails.containsKey(hostRefValue))) {
        	 					hostName = (String)ht_HostSystemDetails.get(hostRefValue);
        	 				} else {
        	    				// Hosts not yet known are looked up once and stored when found, so later VMs
        	    				// on the same host skip the call.
        	    				hostName = (String)getDynamicProperty(hostRef,"name");
        	    				if (hostName!=null) {
        	    					ht_HostSystemDetails.put(hostRefValue,hostName);
        	    				}
							}
        	 		  }
    						
        	 		  if((hostName!=null)&&(hostName.length()>0)){
	        	                  
	        	          // Hardware comes from the host table when it has entries. Only when that
	        	          // table is empty is the host summary read from the server.
	        	          if((allHostHw!=null)&&(allHostHw.size()>0)){
	  							Enumeration allHostHwdEnum = allHostHw.keys();
								for(;allHostHwdEnum.hasMoreElements();){
									lastRunTime = System.currentTimeMillis();
								    String tmpHost = (String)allHostHwdEnum.nextElement();
        	                              if(tmpHost.equalsIgnoreCase(hostName)){
        	                                  ArrayList allHostHwdDetails = (ArrayList)allHostHw.get(tmpHost);
	    							    
        	                                  if((allHostHwdDetails!=null)&&(allHostHwdDetails.size()>=2))
        	                                  {
        	                                      cpuHz = ((Integer)allHostHwdDetails.get(0)).intValue();
        	                                      cpuCores = ((Integer)allHostHwdDetails.get(1)).intValue();
        	                                  }
        	                                  break;
        	                              }
	    						}
        	              }else {
								HostListSummary hsummary = (HostListSummary)getDynamicProperty(hostRef, "summary");
								lastRunTime = System.currentTimeMillis();
								if (hsummary!=null) {
									HostHardwareSummary hhardwaresummary = hsummary.getHardware();
									
									if (hhardwaresummary!=null) {
										cpuHz = hhardwaresummary.getCpuMhz();
										cpuCores = hhardwaresummary.getNumCpuCores();
    								}
                    			}
        	              }
        	
        	              if((allHostDns!=null)&&(allHostDns.size()>0)){
	  							Enumeration allHostDnsdEnum = allHostDns.keys();
								for(;allHostDnsdEnum.hasMoreElements();){
									lastRunTime = System.currentTimeMillis();
								    String tmpHost = (String)allHostDnsdEnum.nextElement();
        	                              if(tmpHost.equalsIgnoreCase(hostName)){
        	                                  ArrayList allHostDnsdDetails = (ArrayList)allHostDns.get(tmpHost);
        	                                 
        	                                  if(allHostDnsdDetails!=null){
        	                                      String domainName = null;
        	                                      String hostNameDns = null;
								        	
        	                                      for(int arSize = 0;arSize<allHostDnsdDetails.size();arSize++){
        	                                          String tmp = (String)allHostDnsdDetails.get(arSize);
        	                                          if(tmp.startsWith("domainName :")){
        	                                              int dnsIndex = tmp.indexOf(":");
        	                                              if(dnsIndex>=0){
        	                                                  domainName = tmp.substring(dnsIndex+1).trim();
        	                                              }
        	                                          }else if(tmp.startsWith("hostName :")){
        	                                           int hostIndex =tmp.indexOf(":");
        	                                           if(hostIndex>=0){
        	                                            hostNameDns =  tmp.substring(hostIndex+1).trim();
        	                                           }   
        	                                          }
        	                                      }
        	                                      if((domainName!=null)&&(hostNameDns!=null)){
        	                                          if(domainName.length()>0){
        	                                              hostfqdn = hostNameDns +"." +domainName;
        	                                          }else{
        	                                              hostfqdn = hostNameDns;
        	                                          }
        	                                      }
        	                                  }
        	                                  
        	                                  break;
        	                              }
	    						}
        	              }

        	 			  if((allHostIp!=null)&&(allHostIp.size()>0)){
							Enumeration allHostIpdEnum = allHostIp.keys();
							for(;allHostIpdEnum.hasMoreElements();){
								lastRunTime = System.currentTimeMillis();
							    String tmpHost = (String)allHostIpdEnum.nextElement();
        	                              if(tmpHost.equalsIgnoreCase(hostName)){
        	                                  hostip = (String)allHostIp.get(hostName);
        	                                  break;
        	                              }
							}
        	              }
        	          }
        
						lastRunTime = System.currentTimeMillis();
						// Entries without a name are dropped only here, after the host lookups.
						if(vmname==null){
							continue;
						}
				
						if(vmConnectionState== null){
						    vmConnectionState = "";
						}
        	         		
        	         	String key = vmname+"#~#"+hostfqdn+"#~#"+hostip;
        	         	if((vmPowerState!=null)&&((vmPowerState.equalsIgnoreCase("poweredOn"))||vmPowerState.equalsIgnoreCase("VM_EXECUTION_STATE_ON")))
        	         	{
        	         	    poweredOnVms.add(key);
        	         	}
        	         			
        	         	childVms.add(key);
        	         		
        	         	if(ht_AllHostVmState ==null){
        	         		ht_AllHostVmState = new Hashtable();
        	         	}
        	         		
        	         	if((hostName!=null)&&(hostName.length()>0)){
        	         			
        	         		if(ht_AllHostVmState.containsKey(hostName)){
        	         			Vector tmp = (Vector)ht_AllHostVmState.get(hostName);
        	         			HashSet hs = new HashSet();
        	         				 
        	         			if(tmp !=null){
        	         				hs.addAll(tmp);
        	         				hs.add(vmname);
        	         			}else{
        	         				tmp = new Vector();
        	         				hs.add(vmname);
        	         			}
        	         			tmp.clear();
        	         			tmp.addAll(hs);
        	         				
        	         			ht_AllHostVmState.put(hostName,tmp);	         				
        	         		}else{
        	         			Vector tmp = new Vector();
        	         			tmp.add(vmname);
        	         			ht_AllHostVmState.put(hostName,tmp);
        	         		}
    	         			if(!ht_AllHostAndCpuCoreDetails.containsKey(hostName)) {
        	         			Vector anAryDetails = new Vector();
        	         			anAryDetails.add(new Double(cpuHz));
        	         			anAryDetails.add(new Double(cpuCores));
        	         			ht_AllHostAndCpuCoreDetails.put(hostName ,anAryDetails);
        	         		}
        	         	}
        	         	lastRunTime = System.currentTimeMillis();
        		        if((hostName!=null)&&(hostName.length()>0)){
        					Vector rps = null;
        					if (ht_AllHostAndResPoolDts.containsKey(hostName))
							{
								rps = (Vector) ht_AllHostAndResPoolDts.get(hostName);
        							
								if (rps!=null) {
									rps.add(val);
        						} else {
									rps = new Vector();
									rps.add(val);
    							}
								
								HashSet tempHs = new HashSet(rps);
								Vector vtemp = new Vector(tempHs);
								ht_AllHostAndResPoolDts.put(hostName,vtemp);
							} else {
								rps = new Vector();
								rps.add(val);
								ht_AllHostAndResPoolDts.put(hostName,rps);
							}
				        }	
        	         	lastRunTime = System.currentTimeMillis();
    				}
    			}
    		}
		}
		// These lists replace any stored earlier for this pool.
		ht_AllRpsAndChildVms.put(val,childVms);
		ht_AllRpsAndPoweredOnVms.put(val,poweredOnVms);
    }


	/**
	 * Groups pool data by standalone compute resource. Each root pool is walked with isTopLevelRP
	 * false, so only pools still in ht_NonClusterRPs are reported. A resource whose root pool a
	 * cluster walk claimed gets back the empty table passed in and is skipped. Returns [config
	 * data, child pools, child VMs], or null on empty input or failure.
	 */
	public Vector toSetNonClusterRPDetailsForVC(Hashtable rpCompMapAllWcluster)
	{
   	long rpSubModStartTime = System.currentTimeMillis();
		if ((rpCompMapAllWcluster==null)||(rpCompMapAllWcluster.size()==0)) {
			return null;
		}
   		try
    		{
				lastRunTime = System.currentTimeMillis();
    			Hashtable getNonClusterConfigMap = new  Hashtable();
    			
				Hashtable getNonClusterChildRp = new Hashtable();
				Hashtable getNonClusterChildVms = new Hashtable();
				
				Enumeration crEnu = rpCompMapAllWcluster.keys();
				for (;crEnu.hasMoreElements();)
				{
					lastRunTime = System.currentTimeMillis();
					String crName1 = (String)crEnu.nextElement();
					Hashtable curCrHash = (Hashtable)rpCompMapAllWcluster.get(crName1);
					if ((curCrHash==null)||(curCrHash.size()==0)) {
						continue;
					}
					boolean isTopLevelRP = false;
					String rootRpCr = "";
					String rootRpCrDCName = "";
					
					String rootRpPath = "";
					Hashtable getConfigDetailsNcluster = new Hashtable();
					Hashtable getchildRpsCr = new Hashtable();
					Hashtable getchildVmsCr = new Hashtable();

					String crName = (String)curCrHash.get("name");
					
					// Compute resources without a name are skipped.
					if (crName==null) {
						continue;
					}
					
					ArrayList resPoolDyn = (ArrayList)curCrHash.get("resourcePool");
					if ((resPoolDyn!=null)&&(resPoolDyn.size()>0)) {
						// The single root pool moref that getComputeResourceNames stored as the
						// first value of resourcePool.
						ManagedObjectReference mor = (ManagedObjectReference)resPoolDyn.get(0);
						lastRunTime = System.currentTimeMillis();
						Hashtable allRpDetailsNcluster  = getResourcePoolMetrics(mor,new Hashtable(),isTopLevelRP);
						if ((allRpDetailsNcluster==null)||(allRpDetailsNcluster.size()==0)) {
							continue;
						}
						
						if (allRpDetailsNcluster.containsKey("ChildRp")) {
							getchildRpsCr =(Hashtable)allRpDetailsNcluster.get("ChildRp");
						}
								    
						if (allRpDetailsNcluster.containsKey("ChildVm")) {
							getchildVmsCr =(Hashtable) allRpDetailsNcluster.get("ChildVm");
						}
							
						if (allRpDetailsNcluster.containsKey("configData")) {
							getConfigDetailsNcluster =(Hashtable)allRpDetailsNcluster.get("configData");
						}
					}
					
					
					ArrayList parents = (ArrayList)curCrHash.get("parent");
					if ((parents!=null)&&(parents.size()>0)) {
						ManagedObjectReference parentMo = (ManagedObjectReference)parents.get(0);
						lastRunTime = System.currentTimeMillis();
						String parentRef = parentMo.getValue();
										
						Vector clusterDCRefVec=null;
						// Datacenter name and folder path are resolved exactly as in the cluster
						// pass.
						if(parentMo.getType().equals("Datacenter")) {
							lastRunTime = System.currentTimeMillis();
    						String clusterDCNameRetVal = "";
                    		if((ht_DataCenterDetails!=null)&&(ht_DataCenterDetails.containsKey(parentRef)))
                    		{
								clusterDCNameRetVal = (String)ht_DataCenterDetails.get(parentRef);
                    		}
                    		else if( ht_DataCenterDetails ==null)
                    		{	
								clusterDCNameRetVal=getClusterDataCenterRef1(parentMo,rootRpPath);
                    		}else
                    		{
								clusterDCNameRetVal = getManagedEntityName(parentMo);
                   	 		}
    						rootRpCrDCName = clusterDCNameRetVal;
								
						}
						else
						{
							lastRunTime = System.currentTimeMillis();
							ManagedObjectReference clusterDCname =null;
							clusterDCRefVec = getClusterDataCenterRef(parentMo,rootRpPath);
							if((clusterDCRefVec!=null)&&(clusterDCRefVec.size()>=2))
							{
								clusterDCname = (ManagedObjectReference)clusterDCRefVec.get(0);
								rootRpPath = (String)clusterDCRefVec.get(1);
							}
								
							if(clusterDCname!=null)
							{   
								String clusterDCNameRetVal = "";
                        		String dcRefName  = clusterDCname.getValue();
                        		
                        		if((ht_DataCenterDetails!=null)&&(ht_DataCenterDetails.containsKey(dcRefName)))
                        		{
    								clusterDCNameRetVal = (String)ht_DataCenterDetails.get(dcRefName);
                        		}
                        		else if( ht_DataCenterDetails ==null)
                        		{	
									clusterDCNameRetVal=getClusterDataCenterRef1(parentMo,rootRpPath);
                        		}
								else
                        		{
									clusterDCNameRetVal = getManagedEntityName(clusterDCname);
                       	 		}
								rootRpCrDCName = clusterDCNameRetVal;
							}
						}
    				}
					
					String RpGrpName = crName;
					String rpGroupKey = crName;
					
					// The folder path enters the key only together with a datacenter name.
					// Resource H in folder F of datacenter DC gives "DC::F->H"; with no datacenter
					// name the key is just "H".
					if( ( rootRpPath != null ) && ( rootRpPath.length() > 0 ) )
					{				
						RpGrpName = rootRpPath + "->" + RpGrpName; 
					}
						
					if( rootRpCrDCName!=null  && rootRpCrDCName.length()>0)
					{
						rpGroupKey     = rootRpCrDCName + "::" +  RpGrpName;					
					}
					
					lastRunTime = System.currentTimeMillis();
					getNonClusterConfigMap.put(rpGroupKey,getConfigDetailsNcluster);
		    		getNonClusterChildRp.put(rpGroupKey,getchildRpsCr);
					getNonClusterChildVms.put(rpGroupKey,getchildVmsCr);
					
				}
				lastRunTime = System.currentTimeMillis();
	    		Vector listVec= new Vector();
	    		listVec.add(getNonClusterConfigMap);
	    		listVec.add(getNonClusterChildRp);
	    		listVec.add(getNonClusterChildVms);
	    		return listVec;
	    }catch (Exception e) 
		{
			System.out.println("Exception occured in "+" toSetNonClusterRPDetailsForVC in ClusterRpGetInfo ");
			e.printStackTrace();
		}
	return null;
	
	}
	
	
	// Walks up the parent chain to the datacenter, collecting the folder path on the way

   public Vector getClusterDataCenterRef(ManagedObjectReference mor,String dcName)
    {
		// Returns [datacenter moref, path], with the folder names top first, joined by
		// backslashes. Names host, Datacenters and Discovered Virtual Machine are left out.
		// Reaching a null moref before a datacenter returns an empty Vector, which callers treat
		// as no datacenter.
		long startTime = System.currentTimeMillis();
        ManagedObjectReference moRef = null;
        String name = "";
        ArrayList arVals = null;
		Vector returnVal = new Vector();
		
		lastRunTime = System.currentTimeMillis();
		
        if(mor != null)
        {
            String type = mor.getType();
            if(type.equalsIgnoreCase("Datacenter"))
            {
				Vector retVec = new Vector();
				retVec.add(mor);
				retVec.add(dcName);
				return retVec;
            }
            else
            {
                name = getManagedEntityName(mor);
                // Walking up from F2 to F1, then to the host folder and DC, builds "F2", then
                // "F1\F2". The host folder adds nothing, and DC ends the walk with [DC, "F1\F2"].
                if((name!=null)&&(!name.equalsIgnoreCase("host"))&&(!name.equalsIgnoreCase("Datacenters"))&&!name.equalsIgnoreCase("Discovered Virtual Machine"))
                {
					if( ( dcName == null ) || ( dcName.length ( ) == 0 ) )
					{
						dcName  = name+"";
					} else 
	                {
						dcName = name+"" +"\\" + dcName;
	                }
				}
					
				// Parent links are cached, so later walks through the same folders need no server
				// call.
				moRef = (ManagedObjectReference)ht_ParentMobWithParentName.get(mor);
				
				if (moRef==null) {
					moRef =  (ManagedObjectReference)getDynamicProperty(mor,"parent");
					
					if (moRef!=null){
						ht_ParentMobWithParentName.put(mor,moRef);
					}

				}
				
				return getClusterDataCenterRef(moRef,dcName);
            }
        }

		lastRunTime = System.currentTimeMillis();
        return returnVal;
	}
	
	/**
	 * Walks up from mor without stopping at a datacenter, until no parent is found. Returns the
	 * names joined with "->", top first, skipping the same three names. From folder F under
	 * datacenter DC under the root Datacenters folder, the result is "DC->F".
	 */
	public String getClusterDataCenterRef1(ManagedObjectReference mor,String dcName)
    {
		long startTime = System.currentTimeMillis();
        ManagedObjectReference moRef = null;
        String name = "";
        ArrayList arVals = null;
		
		lastRunTime = System.currentTimeMillis();
		
        if(mor != null)
        {
            String type = mor.getType();
         
                name = getManagedEntityName(mor);
            
                if((name!=null)&&(!name.equalsIgnoreCase("host"))&&(!name.equalsIgnoreCase("Datacenters"))&&!name.equalsIgnoreCase("Discovered Virtual Machine"))
                {
					if( ( dcName == null ) || ( dcName.length ( ) == 0 ) )
					{
						dcName  = name+"";
					} else 
	                {
						dcName = name+"" +"->" + dcName;
	                }
				}
					
				moRef = (ManagedObjectReference)ht_ParentMobWithParentName.get(mor);
				
				if (moRef==null) {
					moRef =  (ManagedObjectReference)getDynamicProperty(mor,"parent");
					
					if (moRef!=null) {
						ht_ParentMobWithParentName.put(mor,moRef);
					}
				}
				
				// The top of the tree ends the walk with the path built so far.
				if(moRef == null){
				    return dcName;
				}
				
				dcName = getClusterDataCenterRef1(moRef,dcName);
            }

		lastRunTime = System.currentTimeMillis();
        return dcName;
	}
	
	/**
	 * Walks a pool tree depth first and adds each pool's data to the accumulator under its display
	 * name from ht_AllRpsNameMap. The data goes into six tables: ChildRp, ChildVm,
	 * ChildPoweredOnVm, Refs, Data and configData. Root R under cluster C with child A gives
	 * entries keyed "C#~#R" and "R#~#A". The same accumulator is passed down and returned.
	 */
	public Hashtable getResourcePoolMetrics ( ManagedObjectReference mor ,Hashtable allRpDetails,boolean isTopLevelRP )
    {
    	 long startTime = System.currentTimeMillis();
	    	ArrayList cmData = null;
	    	
	    	// A cluster walk claims each pool by removing it from ht_NonClusterRPs. A non-cluster
	    	// walk stops at any pool already claimed and returns the accumulator unchanged.
	    	if ( isTopLevelRP )
	    	{
	    		if ((ht_NonClusterRPs!=null)&&(ht_NonClusterRPs.containsKey ( mor )))
	    			ht_NonClusterRPs.remove (mor);
	    	}
	    	else if((ht_NonClusterRPs==null)||!(ht_NonClusterRPs.containsKey(mor)))
	    	{
	    		return allRpDetails;
	    	}
			
			lastRunTime = System.currentTimeMillis();
	    
		Hashtable childRpDetailsPerCluster = null;
			Hashtable RpConfigDetailsPerCluster = null;
		Hashtable childVmPerCluster = null;
			Hashtable childPoweredOnVmPerCluster = null;
			Hashtable RpDetailsPerCluster = null;
			Hashtable RpRefPerCluster = null;
			
    	Vector childRps = null;
    	Vector childVms = null;
    	Vector childPoweredOnVms = null;
    	Hashtable rpPerformanceData = null;
		ManagedObjectReference rpRef = null;
			String clusterRp = null;
			Hashtable rpGroupConfigData = null;
		
		// Tables from earlier levels of the walk are reused, so the whole tree lands in one set.
		childRpDetailsPerCluster = (Hashtable) allRpDetails.get("ChildRp");
		childVmPerCluster = (Hashtable) allRpDetails.get("ChildVm");
		childPoweredOnVmPerCluster = (Hashtable) allRpDetails.get("ChildPoweredOnVm");
		RpDetailsPerCluster = (Hashtable) allRpDetails.get("Data");
		RpRefPerCluster = (Hashtable) allRpDetails.get("Refs");
		RpConfigDetailsPerCluster = (Hashtable) allRpDetails.get("configData");

    	if ( childRpDetailsPerCluster == null )
    		childRpDetailsPerCluster = new Hashtable ( );
    	if ( childVmPerCluster == null )
    		childVmPerCluster = new Hashtable ( );
    	if ( childPoweredOnVmPerCluster == null )
    		childPoweredOnVmPerCluster = new Hashtable ( );
    	if ( RpDetailsPerCluster == null )
    		RpDetailsPerCluster = new Hashtable ( );
    	if ( RpRefPerCluster == null )
    		RpRefPerCluster = new Hashtable ( );
			if(RpConfigDetailsPerCluster == null )
				RpConfigDetailsPerCluster = new Hashtable ( );

		String val = mor.getValue();

		lastRunTime = System.currentTimeMillis();

		if((ht_AllRpsNameMap!=null))
		{
					clusterRp = (String)ht_AllRpsNameMap.get(val);
		}

		if((ht_AllRpsAndPerformanceData!=null))
			{
			rpPerformanceData = (Hashtable)ht_AllRpsAndPerformanceData.get(val);
		}

		if((ht_AllRpsAndChildRps!=null))
		{
				childRps = (Vector)ht_AllRpsAndChildRps.get(val);
		}

		if((ht_AllRpsAndChildVms!=null))
		{
				childVms = (Vector)ht_AllRpsAndChildVms.get(val);
		}

		if((ht_AllRpsAndPoweredOnVms!=null))
			{
				childPoweredOnVms = (Vector)ht_AllRpsAndPoweredOnVms.get(val);
		}

		if((ht_AllRpReference !=null))
		{  
    rpRef = (ManagedObjectReference)ht_AllRpReference.get(val);
		}

		if(ht_AllRpsAndConfigData!=null)
		{
				rpGroupConfigData =(Hashtable)ht_AllRpsAndConfigData.get(val);
		}
		lastRunTime = System.currentTimeMillis();
		
		// A pool without a display name adds nothing itself, but its children are still walked.
		if (clusterRp!=null && clusterRp.length()>0){
			
			if (childRps !=null) {
				childRpDetailsPerCluster.put(clusterRp,childRps);
			}
			
			if (childVms !=null) {
			childVmPerCluster.put(clusterRp,childVms);
			}
		
			if (childPoweredOnVms !=null) {
				childPoweredOnVmPerCluster.put(clusterRp,childPoweredOnVms);
			}
		
			if (rpPerformanceData !=null) {
				RpDetailsPerCluster.put(clusterRp,rpPerformanceData);
			}
			
			if (rpRef !=null) {
				RpRefPerCluster.put(clusterRp,rpRef);
			}
			
			if(rpGroupConfigData !=null)
			{
				RpConfigDetailsPerCluster.put(clusterRp,rpGroupConfigData);
			}
		}
		lastRunTime = System.currentTimeMillis();
		allRpDetails.put("ChildRp",childRpDetailsPerCluster);
			allRpDetails.put("ChildVm",childVmPerCluster);
			allRpDetails.put("ChildPoweredOnVm",childPoweredOnVmPerCluster);
			allRpDetails.put("Refs",RpRefPerCluster);
			allRpDetails.put("Data",RpDetailsPerCluster);
			allRpDetails.put("configData",RpConfigDetailsPerCluster);

		// Children come from the moref lists built in toGetAllRpDetails and inherit this walk's
		// isTopLevelRP.
		Vector childRpRefVecs = (Vector) ht_AllRpsAndChildRpsReference.get ( val );
		if((childRpRefVecs!=null)&&(childRpRefVecs.size()>0))
		{	
			int rpRefVecsSize = childRpRefVecs.size ( );
			for (int i=0; i<rpRefVecsSize; i++)
			{	
						lastRunTime = System.currentTimeMillis();
				 allRpDetails = getResourcePoolMetrics((ManagedObjectReference)childRpRefVecs.get(i),allRpDetails,isTopLevelRP);
			}
		}

		lastRunTime = System.currentTimeMillis();
    return allRpDetails;
    }
		
	
	 /**
	  * Accepts text with exactly four dot-separated parts, each an integer from 0 to 255. A part
	  * like 256, or any letter, gives false. StringTokenizer skips empty tokens, so doubled dots
	  * count as one separator.
	  */
	 public   boolean isIpAddress(String str)
    {
		StringTokenizer st  = new StringTokenizer(str,".");
		
		if((st.countTokens())!=4)
		{
		return false;
		}
		else
		{
			int tokenSize = st.countTokens();
			for(int i=0;i<tokenSize;i++)
			{
				try{
				int dgt = Integer.parseInt(st.nextToken());
				if(dgt>255||dgt<0)
				{
					return false;
				}
				}
				catch(Exception e)
				{
					return false;
				}
			}
		return true;
		}
		
    }
	 
    /**
     * Takes a pooled connection for the endpoint and credentials and wraps it in a VCHelper. When
     * the pool returns null, the result is false and vcHelper is left as it was.
     */
    public boolean getEsxConnection(URL endpoint,String strUserName,String Strpasswd)
	{
		up = endpoint;
        userName = strUserName;
		password = Strpasswd;
		
		vc =Vm25ConnectionPool.getConnection(up,userName,password);
		if(vc == null){
            return false;
		}
		vcHelper = new VCHelper(vc);
		lastRunTime = System.currentTimeMillis();
		return true;
	}
	
	/**
	 * Returns the connection to the pool. The queries cannot run again until getEsxConnection
	 * succeeds.
	 */
	public void disconnectEsx(){
        Vm25ConnectionPool.freeConnection(up,vc);
		vc = null;
		vcHelper = null;
	}
	
	/**
	 * Polls the worker in steps of about 50 ms. Returns true once its done flag is set, and false
	 * when progress stalls. The deadline is measured from lastRunTime, so each heartbeat pushes it
	 * back, and no deadline applies while lastRunTime is -1.
	 */
	public boolean checkForTimeout( RpGetInfoConnectionThread vmt ) 
    {
		long startTime = 0;
		long sleepingPeriod = 50;
		// TIME_OUT_VmAPI is scaled by 1000. A zero value falls back to five msecPerMin units.
		long vctimeout = (EgMainAgent.TIME_OUT_VmAPI)*1000L;
		
		timeout = vctimeout;
		
		if (timeout==0) {
			timeout = EgConfigInfo.msecPerMin*5;
		}
		
		long timeoutAt = lastRunTime + timeout;
		
		long diff = 0;
		long actual = 0;
		
		for (;;)
		{	
			long cTime = System.currentTimeMillis();
			
			if (sleepingPeriod > 0) 
			{
				suspendForPeriod(sleepingPeriod);
			}
		
			if (vmt.done) {
				return true;
			}        
			
			if (lastRunTime<0) {
				sleepingPeriod =50;
				continue;
			}
			
			cTime = System.currentTimeMillis();
			actual = 10;
			// The loop ends when diff, the time past lastRunTime + timeout, reaches timeout
			// itself. With timeout 300000 ms and the last heartbeat at t, it stops once the clock
			// reaches t + 600000.
			diff = cTime - (lastRunTime + timeout);
			
			if ((sleepingPeriod <= 0) || (diff >= timeout) || (actual < 0)) {
				break;
			}
			
			// Before that point diff is negative, so the sleep is clamped to 50 ms.
			sleepingPeriod = diff;
			if (sleepingPeriod > 50 || sleepingPeriod < 0) 
				sleepingPeriod = 50;
		}
		
		System. out. println( " [ClusterRpGetInfo] - RpGetInfoConnectionThread timeout happened ... " + sleepingPeriod + " diff = " + diff + " timeout = " + timeout + " Actual " + actual ) ;
		// On timeout the worker is interrupted, and vc.isAnyTimeout tells getClusterRpDetails that
		// the connection timed out.
		vmt.interrupt();
		Thread.currentThread().yield();
	
		try {
			Thread.currentThread().sleep( 50 );
		}
		catch ( Exception ex ) {}
		
		if ( vc != null ) {
			vc.isAnyTimeout = true;
		}
		return false;
    }
	
	/**
	 * Sleeps until the requested time has passed, sleeping again for the remainder after early
	 * wake-ups. Each sleep lasts at least EgAgentCommon.minimumSleep, so the total can exceed the
	 * request.
	 */
	private void suspendForPeriod ( long pStartPeriod ) 
	{
		long start = pStartPeriod;
		long time = System.currentTimeMillis() + start;
		long leftTime = start;
	
		while ( leftTime > 0 ) 
		{
			if ( leftTime < EgAgentCommon.minimumSleep )
				leftTime = EgAgentCommon.minimumSleep;
			
			try {
					Thread.sleep( leftTime );
			} catch ( Exception ex ) {
					System. err. println ( "Exception in suspend - ClusterRpGetInfo " + ex );
			}
	 
			leftTime = time - System.currentTimeMillis();
		}
	}
	 /**
	  * Reads one property of one managed object directly from the server. Wrappers whose class
	  * name contains ArrayOf are unwrapped by calling their getter reflectively:
	  * ArrayOfManagedObjectReference calls getManagedObjectReference() and returns its List. Other
	  * values come back as they are. Any failure prints the trace and returns null.
	  */
	 public Object getDynamicProperty(ManagedObjectReference mor,String methodname){
	        
	        try{
	            
	           ObjectContent[] ocary = null;
	           if(mor!=null && methodname !=null){
	              ocary =  vcHelper.getObjectContentForSpecifiedMorefs(mor.getType(),new ManagedObjectReference[]{mor},new String []{methodname});
	           }
	           
	           Object rval =null;
	           if(ocary!=null)
	           {
	        	   List dynamicPropertyArrayList = ocary[0].getPropSet();
	        	   if(dynamicPropertyArrayList!=null){
	        		   Object val = ((DynamicProperty)dynamicPropertyArrayList.get(0)).getVal();
	        		   if(val !=null){
	        			   Class cAry = val.getClass();
	        			   String classNameaRRAi = cAry.getName();
	        			   if(classNameaRRAi.indexOf("ArrayOf")!=-1 )
	        			   {
	        				   int clNlm =   classNameaRRAi.indexOf("ArrayOf")+"ArrayOf".length();
	        				   String classNameaRRAiSTR =  classNameaRRAi.substring(clNlm,classNameaRRAi.length());
	        				   
	        				   if(methodExists(val,"get"+classNameaRRAiSTR,null))
	        				   {
	        					   // If no public getX method exists, a lower-case get_x name is
	        					   // tried instead.
	        					   methodname = "get"+classNameaRRAiSTR;
	        				   }else
	        				   {
	        					   methodname = "get_"+classNameaRRAiSTR.toLowerCase();
	        				   }
	        				   
	        				   // getDeclaredMethod finds only methods declared on the value's own
	        				   // class.
	        				   Method method =    val.getClass().getDeclaredMethod(methodname,(Class[])null);
	        				   
	        				   if(method!=null){
	        					   rval = method.invoke(val,(Object[])null);  
	        				   }
	        			   }
	        			   else if(val.getClass().isArray())
	        			   {
	        				   rval = val;
	        			   }else
	        			   {
	        				   rval =val;
	        			   }
						}
					}
				}
				
				return rval;
				
			}catch(Exception e){
				e.printStackTrace();
			}
		   return null;
	   }

    /**
     * True when the object's class has a public method with this name and parameter types,
     * inherited ones included; any lookup failure counts as false.
     */
    boolean methodExists ( Object clazz, String name, Class arr[] )
	{ 
		 boolean found = false;
		 try
		 {
			 Method m = clazz.getClass().getMethod (name, arr );
			 
			 if(m!=null)
				 found = true;
		 } catch (Exception e ) {}
		 
		 return found;
	} 
   
    // compute resources with their root resource pool and parent, keyed by moref value
    public Hashtable getComputeResourceNames(){
		// Returns null when there are no compute resources or the query fails. Entries without a
		// name are left out.
		try{
            String[] atypes = {"name","resourcePool","parent"};
        ObjectContent[] ocary=vcHelper.getObjectContent("ComputeResource",atypes);
		if(ocary == null||ocary.length == 0 ){
    		    return null;
		}
		
		ObjectContent oc = null;
		ManagedObjectReference mor = null;
		ArrayList moArray= null;
		Hashtable returnHash = new Hashtable();
		for(int i = 0 ;i<ocary.length;i++){
			lastRunTime = System.currentTimeMillis();
			oc = ocary[i];
			
			List dynamicPropertyArrayList=oc.getPropSet();
			
			if(dynamicPropertyArrayList ==null    ){
			    continue;
			}
			
			mor = oc.getObj();
			
			
			String ComputeResourceName =  null;
			
			int propSize= dynamicPropertyArrayList.size();
			Hashtable rpGroupVmDetails = new Hashtable();
			
			for(int index = 0;index<propSize;index++){
				lastRunTime = System.currentTimeMillis();
				if(((DynamicProperty)dynamicPropertyArrayList.get(index)).getName().equals("name")){
				    ComputeResourceName = (String)((DynamicProperty)dynamicPropertyArrayList.get(index)).getVal();
				}else {
					
					
					String dpName = ((DynamicProperty)dynamicPropertyArrayList.get(index)).getName();
					ArrayList dpArr = (ArrayList)rpGroupVmDetails.get(dpName);
					if(dpArr ==null){
						 dpArr = new  ArrayList();
					}
					DynamicProperty dp = ((DynamicProperty)dynamicPropertyArrayList.get(index));
					Object dpVal =dp.getVal();
					if(dpVal!=null){
						dpArr.add(dpVal);
						rpGroupVmDetails.put(dpName,dpArr);
					}
				}
			}
			if(ComputeResourceName==null||ComputeResourceName.length()==0){
			    ComputeResourceName = (String)getDynamicProperty(mor,"name");
			}
			if((ComputeResourceName!=null)&&(ComputeResourceName.length()!=0)){
                rpGroupVmDetails.put("name",ComputeResourceName);
				// Keyed by moref value, unlike getAllResourcePoolMoRefs, which keys by moref;
				// getManagedEntityName looks compute resources up by value.
				returnHash.put(mor.getValue(),rpGroupVmDetails);
    				    }
		}
		return returnHash;
	}catch(Exception e)
	{
	
	e.printStackTrace();
	System.out.println("Exception occured in NewClusterRpGetInfo while collecting computeresource references");
	}
    
    return null;
    }

    /**
     * Decodes the escapes listed in asciiArray and caches each result in ht_PrevVmNames. Null or
     * empty input gives "", and text without "%" comes back unchanged.
     */
    public String getVmName(String vmName){
    	if((vmName==null)||(vmName.length()==0))
    	{
    		return "";
    	}

    	if(vmName.indexOf("%")<0){
    		return vmName;
    	}
    	// A name decoded earlier, in this run or a previous successful one, is returned from the
    	// cache.
    	String changedName = (String)ht_PrevVmNames.get(vmName);

    	if(changedName!=null&&changedName.length()>0){
    		return changedName;
    	}

		long time = System.currentTimeMillis();
    	changedName = vmName;

    for (int i = 0; i < asciiArray.length; i++)
    {
    	String stringHex= asciiArray[i];

    	int stringHexInstanceCount = 0;

    	// the escape may appear in upper or lower case
    	if(vmName.indexOf(stringHex)<0)
    		stringHex = stringHex.toLowerCase();

    	// Escapes are replaced one kind at a time, in array order: "web%40x" becomes "web@x".
    	// Sequences not in the list, such as %25, stay as they are.
    	changedName = findAndReplaceInfoString(changedName, stringHex, reserverCharArray[i]);			
    } 
    ht_PrevVmNames.put(vmName, changedName);	
	time = System.currentTimeMillis();
    return changedName;
    }


    /**
     * Replaces each occurrence of findStr with replaceStr, left to right, without rescanning
     * inserted text. ("a%2Bb%2B", "%2B", "+") gives "a+", then "b+" from the loop, with nothing
     * left: "a+b+". Input without findStr is returned unchanged.
     */
    public String findAndReplaceInfoString(String vmName, String findStr, String replaceStr)
    {

    	int stringHexInstanceCount = 0;

    	stringHexInstanceCount = vmName.indexOf(findStr);			
    	if(stringHexInstanceCount> -1)
    	{
    		StringBuffer updatedVMName = new StringBuffer();
    		String baseVMName = vmName.substring(0, stringHexInstanceCount);
    		vmName = vmName.substring(vmName.indexOf(findStr) + findStr.length(), vmName.length());

    		updatedVMName.append(new StringBuffer().append(baseVMName).append(replaceStr).toString());	

    		while ((vmName.indexOf(findStr)> -1 ))
    		{
    			updatedVMName.append(new StringBuffer().append(vmName.substring(0, vmName.indexOf(findStr))).append(replaceStr).toString());		
    			vmName = vmName.substring(vmName.indexOf(findStr) + findStr.length(), vmName.length());

    		}

    		if (vmName.length()>0)						
    			updatedVMName.append(vmName);

    		return updatedVMName.toString();
    	}

    	return vmName;

    }
    
    /**
     * Resolves, in one query, child pools or vApps that were missing from ht_ResourcePoolDetails.
     * Each child with both a name and a parent name has its moref appended to childRpRefs and its
     * "parent#~#name" label, with "[vApp]" for vApps, appended to the name list. Errors are
     * printed and leave the lists as far as they got.
     */
    public void setChildRpDetails(ArrayList mos,String type,Vector childRpRefs, Vector allchildRpRefVecForACluster)
    {
    	
        try{
			ManagedObjectReference[] morArray = (ManagedObjectReference[])mos.toArray(new ManagedObjectReference[mos.size()]);		
			
			if(morArray!=null){
    		String nameObj3 = type;
    		
    		// Name and parent are the only properties the labels need.
    		String[] wantedProps3 = {"name","parent"};
    		
    		ObjectContent[] retVal3 =null;
    		if(vcHelper!=null){
    		      retVal3 = vcHelper.getObjectContentForSpecifiedMorefs(nameObj3, morArray, wantedProps3); 
    		}
    		
    		if(retVal3!=null){
    		    Hashtable disturbedVMTable = getChildRPNameAndParent(retVal3);
    		    
    		    if(disturbedVMTable!=null&&disturbedVMTable.size()>0){
    			Enumeration disturbedEnu = disturbedVMTable.keys();
    			for(;disturbedEnu.hasMoreElements();){
									ManagedObjectReference disturbedMo = (ManagedObjectReference)disturbedEnu.nextElement();
                            		    if(disturbedMo==null){
                            		        continue;
                            		    }
                            		    
                            		   Hashtable details = (Hashtable)disturbedVMTable.get(disturbedMo);
                            		   
                            		   if(details==null||details.size()==0){
                            		       continue;
                            		   }
                            		   ManagedObjectReference disturbedMoParent =null;
                            		   String nonChangedorArchivedvmName =null;
                            		   String disturbedmoParentName=null;
                            		   if(details.containsKey("name")){
                            		        nonChangedorArchivedvmName = (String)details.get("name");
                            		   }
                            		   if(details.containsKey("parent")){
                            		         disturbedMoParent =  (ManagedObjectReference)details.get("parent");
                            		   }
                            		   if(disturbedMoParent!=null){
                            		       disturbedmoParentName = getManagedEntityName(disturbedMoParent);
                            		   }
                            		   if(nonChangedorArchivedvmName==null){
                            		       continue;
                            		   }
										if(type.equalsIgnoreCase("VirtualApp")){											   
											nonChangedorArchivedvmName =nonChangedorArchivedvmName+"[vApp]";
										}
										
                            		   // Children whose parent name cannot be resolved are
                            		   // skipped, so both output lists stay the same length.
                            		   if(disturbedmoParentName==null){
                            		       continue;
										}
										
										childRpRefs.add(disturbedMo);
							String newName = nonChangedorArchivedvmName;
							if( ( disturbedmoParentName != null ) && ( disturbedmoParentName.length ( ) > 0 ) )
								newName = disturbedmoParentName + "#~#" + nonChangedorArchivedvmName;
							allchildRpRefVecForACluster.add ( newName );
					}
				}
			}
        		}
		}catch(Exception e){
			e.printStackTrace();
		}
		}

    /**
     * Reduces the query result to moref mapped to {name, parent}, using the first value of each
     * property. An empty name is left out, so callers check for "name". Returns null when there is
     * no helper or no data.
     */
    public Hashtable getChildRPNameAndParent(ObjectContent[] ocAry){

       long time = System.currentTimeMillis();
       if(ocAry == null){
           return null;
       }
       Hashtable retrieveObjects =null;
       if(vcHelper!=null){
          retrieveObjects = vcHelper.getObjectContentProperty(ocAry); 
       }
       if((retrieveObjects==null)||(retrieveObjects.size()==0)){
           return null;
       }
       
       Hashtable mapRetrievedObjectVm = new Hashtable();
       
       Enumeration vmElts = retrieveObjects.keys();
       for(;vmElts.hasMoreElements();)
       {
           ManagedObjectReference vmMor = (ManagedObjectReference)vmElts.nextElement();
           
           if(vmMor==null){
               continue;
           }
           
           Hashtable properties = (Hashtable)retrieveObjects.get(vmMor);
           if(properties ==null ){
               continue;
           }
           
           String nonChangedorArchivedName="";
           ManagedObjectReference parent = null;
           
           if(properties.containsKey("name")){
               ArrayList nameList = (ArrayList)properties.get("name");
  
               nonChangedorArchivedName =   (String)nameList.get(0);
           }
           if(properties.containsKey("parent")){
               ArrayList parentList = (ArrayList)properties.get("parent");
               parent =   (ManagedObjectReference)parentList.get(0);
           }
           
           Hashtable details = new Hashtable();
           
           if(nonChangedorArchivedName!=null&&nonChangedorArchivedName.length()>0){
               details.put("name",nonChangedorArchivedName);
           }
              
           if(parent!=null){
               details.put("parent",parent);
              }
           
           mapRetrievedObjectVm.put(vmMor,details);
       }
       time = System.currentTimeMillis();
       return mapRetrievedObjectVm;
    }

	/**
	 * Command-line test: parses -vc, -user, -pass, -ssl and -webPort, fetches both result kinds
	 * once, prints them, waits 60 seconds and exits with status 1.
	 */
	public static void main(String[] args)
	{
		String vcServer = "";
		String user = "";
		String pass = "";
		boolean isSsl = false;
		String vcIp = "";
		String dataPathPrefix = "";
		String strWebPort = "";
		
		try {
			
			if((args!=null)&&(args.length>0))
			{
				for(int i=0;i<args.length;i++)
				{
					if(args[i].trim().equals("-vc"))
					{
						i++;
						if(i<args.length)
						{
							vcIp = args[i];
							continue;
						}
					}
					if(args[i].trim().equals("-user"))
					{
						i++;
						if(i<args.length)
						{
							user = args[i];
							continue;
						}
					}
					if(args[i].trim().equals("-pass"))
					{
						i++;
						if(i<args.length)
						{
							// The -pass value goes through EgCrypt.decrypt before use.
							pass =  EgCrypt.decrypt(args[i]);
							continue;
						}
					}
					if(args[i].trim().equals("-ssl"))
					{
						i++;
						if(i<args.length)
						{
							// -ssl is true only for the text true, in any letter case.
							isSsl = new Boolean(args[i]).booleanValue();
							continue;
						}
					}
					if(args[i].trim().equals("-webPort"))
					{
					      i++;
					      if(i<args.length)
						  strWebPort= args[i];
					}
				}
			}
			 
			
			ClusterRpGetInfo crGetInfo = new ClusterRpGetInfo(vcIp,user,pass,isSsl,strWebPort);			
			for(int j = 0;j<1;j++)
			{
				
				Vector v = crGetInfo.getClusterRpInfo();
				System.out.println("ClusterRpGetInfo final  o/p:"+v);
				Vector configVc = crGetInfo.getClusterRpConfigInfo();
				System.out.println("ClusterRpGetInfo final Config o/p:"+configVc);
				try {
				Thread.sleep(60000);
				System.out.println("============================================================");
				}catch (Exception e) {
					e.printStackTrace();
				}
		     }
			System.exit(1);

		}
		catch( Exception ee ) {
			// Any exception, including a failed decrypt, prints the usage line instead.
			System.out.println("Format should be : java ClusterRpGetInfo -vc <Virtual center Ip> -user <rootUser> -pass <rootPass> -ssl <true>  -webPort <default>");
		}
	}

}
