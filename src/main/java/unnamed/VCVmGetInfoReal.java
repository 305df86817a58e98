/*
 * Collects an inventory of virtual machines from a vSphere server through the vim25 API and caches
 * it in static tables keyed by server address, so instances for one server share one collection.
 * getInfo serves a copy of the cached table while the last collection is younger than the cache
 * period; otherwise performAction waits on a VmGetInfoConnectionThread through checkForTimeout and
 * then publishes the instance tables that toSetVmDetailsOfEsxServer fills. That method lists hosts
 * and their VMs, bulk-reads VM properties and builds one record per VM. A per-server Vector in
 * syncVecs is the lock, processingVCs marks servers being collected, and lastRunTime serves as a
 * progress mark for the timeout watchdog.
 */
package unnamed;

import com.eg.IPV6Helper;
import com.vmware.vim25.ArrayOfManagedObjectReference;
import com.vmware.vim25.ArrayOfVirtualMachineFileLayoutExFileInfo;
import com.vmware.vim25.DatastoreSummary;
import com.vmware.vim25.Description;
import com.vmware.vim25.DynamicProperty;
import com.vmware.vim25.ManagedObjectReference;
import com.vmware.vim25.ObjectContent;
import com.vmware.vim25.VirtualDevice;
import com.vmware.vim25.VirtualHardware;
import com.vmware.vim25.VirtualMachineConfigInfo;
import com.vmware.vim25.VirtualMachineConfigSummary;
import com.vmware.vim25.VirtualMachineConnectionState;
import com.vmware.vim25.VirtualMachineFileInfo;
import com.vmware.vim25.VirtualMachineFileLayoutExFileInfo;
import com.vmware.vim25.VirtualMachinePowerState;
import com.vmware.vim25.VirtualMachineQuickStats;
import com.vmware.vim25.VirtualMachineRuntimeInfo;
import com.vmware.vim25.VirtualMachineSummary;

import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

class VCVmGetInfoReal 
{
	private static double divisor = 1.048576E06;

	//URL-encoded reserved characters and their decoded forms
	String[] asciiArray = {"%21","%23","%24","%26","%27","%28","%29","%2A","%2B","%2C","%2F","%3A","%3B","%3D","%3F","%40","%5B","%5D"};
	/**
	 * Parallel to asciiArray: entry i is the character that getVmName substitutes for code i, so
	 * the two arrays must keep the same length and order.
	 */
	String[] reserverCharArray ={"!","#","$","&","'","(",")","*","+",",","/",":",";","=","?","@","[","]"};



	/**
	 * Credentials and SSL flag from the constructor; getEsxConnection overwrites userName and
	 * password with the values it is called with, and the RefreshDataStore calls pass these on.
	 */
	protected String userName = "";
	protected String password = "";
	protected boolean isSsl = false;


	/**
	 * Server address; it is the key into every static per-server table below and into syncVecs,
	 * processingVCs and useRunnerHash.
	 */
	protected String strVirtualCenterIp = "";
	/**
	 * Both constructors replace a null or empty port with "default".
	 */
	protected String strWebPort = "default";

	/**
	 * Device label fragments that mark a virtual disk; getInfo reloads the list from EgMainAgent
	 * on every call, and getVmDetailsOfEsxServer sums the size of each device whose label contains
	 * any of them.
	 */
	private ArrayList al_HarddiskNames = new ArrayList();

	/**
	 * Tag passed to the VCHelper lock and unlock calls in getvSphereHostMoRef.
	 */
	String reportingName ="";
	/**
	 * Class-wide monitor guarding creation of per-server lock Vectors and the first seeding of
	 * ht_lastUpdateHash; built with new String, so it is a distinct object and not the interned
	 * literal.
	 */
	public static String syncFlag = new String("VmGetInfo");
	/**
	 * Server address to a Vector whose monitor serialises the cache check, the claim in
	 * processingVCs and the publication of results for that one server.
	 */
	private static Hashtable syncVecs = new Hashtable();

	/**
	 * Working tables of one collection run: toSetVmDetailsOfEsxServer replaces them with fresh
	 * tables, performAction copies the non-null ones into the matching static tables, and getInfo
	 * repoints them at the static ones when reading the cache.
	 */
	public Hashtable htVCAllVmRefs = new Hashtable();
	/**
	 * VM reference to a table of that VM's datastores, each datastore ref value mapped to its Name
	 * and Availability.
	 */
	public Hashtable htVCAllVmDs = new Hashtable();
	/**
	 * Host name to a Vector of the ref values of the VMs on that host.
	 */
	public Hashtable htVCHostsAndVms = new Hashtable();
	/**
	 * Host name to a table of VM name to that VM's disk files and datastore ids.
	 */
	public Hashtable ht_htVmHardwareDetails = new Hashtable();
	/**
	 * VM ref value to the first name recorded for that VM, carried across runs so a name decorated
	 * to resolve a clash stays the same.
	 */
	public Hashtable ht_PrevVmRefs = new Hashtable();
	/**
	 * Percent-encoded VM name to its decoded form; the memo used by getVmName.
	 */
	public Hashtable ht_PrevVmNames = new Hashtable();
	/**
	 * Host name to a table of VM ref value to a list of network ref values.
	 */
	public Hashtable htVmNetDetails = new Hashtable();


	/**
	 * Server address to the time of its last collection attempt in milliseconds; constructors seed
	 * 0, so the age check in getInfo treats the cache as expired until a collection has been
	 * tried.
	 */
	public static Hashtable ht_lastUpdateHash = new Hashtable();
	/**
	 * Published results per server address, filled by performAction; getInfo hands out clones of
	 * the first three kinds and the table itself for hardware and network details.
	 */
	public static Hashtable ht_htVCAllVmRefs = new Hashtable();
	public static Hashtable ht_htVCAllVmDs = new Hashtable();
	public static Hashtable ht_htVCHostsAndVms = new Hashtable();
	public static Hashtable ht_htVcHardwareDetails = new Hashtable();
	/**
	 * Carried between runs so getVmDetailsOfEsxServer can reuse earlier names and getVmName its
	 * earlier decodings.
	 */
	public static Hashtable ht_PrevVmRefsHash = new Hashtable();
	public static Hashtable ht_PrevVmNamesHash = new Hashtable();

	/**
	 * Time of the last vApp listing and the listing itself, per server address; getAllvAppVmRefs
	 * reuses the listing while it is younger than vAppCacheTime.
	 */
	public static Hashtable lastvAppVmUpdate =  new Hashtable();
	public static Hashtable vAppVmCache = new Hashtable();

	/**
	 * Published network details per server address, shaped like htVmNetDetails.
	 */
	public static Hashtable htAllVmNetDetails = new Hashtable();

	//5min
	public long vAppCacheTime = EgConfigInfo.msecPerMin * 5;

	private boolean isDebugEnabled = false;

	/**
	 * Per-server choice made at the end of each collection: true when the last run took at least
	 * one msecPerMin or threw. getInfo copies it into useRunner before deciding how to collect.
	 */
	public static Hashtable useRunnerHash = new Hashtable();
	/**
	 * Starts true, yet without a cached result getInfo still collects inline, because it falls
	 * back when ht_htVCAllVmRefs has no entry for the server.
	 */
	public boolean useRunner = true;

	/**
	 * Set by the second constructor; when true, getInfo never starts a collection and only reads
	 * the static tables.
	 */
	private boolean sendFromCache = false;

	/**
	 * Cache period in milliseconds: the configured period in minutes times
	 * EgConfigInfo.msecPerMin, raised to one msecPerMin when lower.
	 */
	private long localCacheTime = EgConfigInfo.msecPerMin;
	/**
	 * Set by checkForTimeout from EgMainAgent.TIME_OUT_VmAPI, which is read as seconds.
	 */
	private long timeout;
	/**
	 * Server URL stored by getEsxConnection; it keys the connection pool and is handed to the
	 * RefreshDataStore calls.
	 */
	URL up;
	/**
	 * Pooled connection and the helper built on it; both stay null until getEsxConnection
	 * succeeds, and finish and disconnectEsx clear the helper.
	 */
	Vm25Connection vc;
	VCHelper vcHelper = null;
	/**
	 * Addresses of servers with a collection underway. add, remove and contains are synchronized
	 * on the list, so callers holding different per-server locks still see consistent membership;
	 * other ArrayList methods keep their unsynchronized behaviour.
	 */
	public static ArrayList processingVCs = new ArrayList()
	{
		public synchronized boolean add(Object o) { return super.add(o); }
		public synchronized boolean remove(Object o) { return super.remove(o); }
		public synchronized boolean contains(Object o) { return super.contains(o); }
	};

	private static String sync = new String("12");
	/**
	 * First three characters of the server version parsed as a number, for example 6.7 from
	 * "6.7.0"; -5 when unknown or unparsable.
	 */
	private float apiVersion= -5;
	private static boolean isSslDone = false;

	/**
	 * Progress mark: the collection methods store the current time here as they work, and
	 * checkForTimeout measures its deadline from it.
	 */
	public long lastRunTime = System.currentTimeMillis();
	/**
	 * Host address plus ":" plus port, mapped to the host reference found by getvSphereHostMoRef
	 * and to the time it was found; entries are reused for three msecPerHour.
	 */
	public static Hashtable ht_HostMOBReference = new Hashtable();
	public static Hashtable ht_HostMOBUpdatedTime = new Hashtable();

	/**
	 * Copied from EgMainAgent.bRefreshEsxDatastore on each getInfo call; gates the
	 * RefreshDataStore calls during collection.
	 */
	private boolean isToRefreshDatastore = true;

	/**
	 * Stores the connection settings and derives the cache period. Example: with a configured
	 * period of 0 minutes, localCacheTime is computed as 0 and then raised to one msecPerMin.
	 */
	public VCVmGetInfoReal(String strVirtualCenterIp, String userName, String password, boolean isSsl, String strWebPort )
	{
		this.userName = userName;
		this.password = password;
		this.isSsl = isSsl;


		this.strVirtualCenterIp = strVirtualCenterIp;
		this.strWebPort = strWebPort;
		if(strWebPort == null || strWebPort.length()==0)
		{
			this.strWebPort = "default";
		}
		localCacheTime = VmInfo.CACHE_PERIOD_getVCVmGuestsInfo*EgConfigInfo.msecPerMin;
		if( localCacheTime < EgConfigInfo.msecPerMin)
		{
			localCacheTime = EgConfigInfo.msecPerMin;
		}

		// Seeds the last-update time with 0 only when the server has none yet, under syncFlag so
		// two instances created together for one server agree; an existing time is kept.
		if(this.strVirtualCenterIp!=null && this.strVirtualCenterIp.length()>0)
		{
			synchronized (VCVmGetInfoReal.syncFlag)
			{
				Long lastUpdateTimeForVc = (Long)VCVmGetInfoReal.ht_lastUpdateHash.get(this.strVirtualCenterIp);
				if(lastUpdateTimeForVc == null)
				{
					VCVmGetInfoReal.ht_lastUpdateHash.put(this.strVirtualCenterIp,new Long(0));
				}
			}
		}
	}


	/**
	 * Same setup as the other constructor, except isfromRunner sets sendFromCache, making this
	 * instance a reader of the static tables that never starts a collection.
	 */
	public VCVmGetInfoReal(String strVirtualCenterIp, String userName, String password, boolean isSsl, boolean isfromRunner, String strWebPort )
	{
		sendFromCache = isfromRunner;

		this.userName = userName;
		this.password = password;
		this.isSsl = isSsl;


		this.strVirtualCenterIp = strVirtualCenterIp;
		this.strWebPort = strWebPort;
		if(strWebPort == null || strWebPort.length()==0)
		{
			this.strWebPort = "default";
		}
		localCacheTime = VmInfo.CACHE_PERIOD_getVCVmGuestsInfo*EgConfigInfo.msecPerMin;
		if( localCacheTime < EgConfigInfo.msecPerMin)
		{
			localCacheTime = EgConfigInfo.msecPerMin;
		}
		if(this.strVirtualCenterIp!=null && this.strVirtualCenterIp.length()>0)
		{
			synchronized (VCVmGetInfoReal.syncFlag)
			{
				Long lastUpdateTimeForVc = (Long)VCVmGetInfoReal.ht_lastUpdateHash.get(this.strVirtualCenterIp);
				if(lastUpdateTimeForVc == null)
				{
					VCVmGetInfoReal.ht_lastUpdateHash.put(this.strVirtualCenterIp,new Long(0));
				}
			}
		}
	}
	/**
	 * Drops the helper after a collection; the connection held in vc is left as it is.
	 */
	private void finish()
	{
		vcHelper = null;
	}
	/**
	 * Type 1: VM ref value to the per-VM record built by getVmDetailsOfEsxServer, or null when
	 * nothing has been collected.
	 */
	public Hashtable getAllVmRefs()
	{
		return (Hashtable)getInfo(1);
	}
	/**
	 * Type 2: host name to a Vector of the ref values of its VMs.
	 */
	public Hashtable getHostAndVmDetails()
	{
		return (Hashtable)getInfo(2);
	}
	/**
	 * Type 3: VM reference to a table of its datastores with their names and availability.
	 */
	public Hashtable getVcDataStoreInfo()
	{
		return (Hashtable)getInfo(3);
	}
	/**
	 * Type 4: host name to per-VM disk file and datastore details; the shared table itself, not a
	 * copy.
	 */
	public Hashtable getVCVmHardware()
	{
		return (Hashtable)getInfo(4);
	}
	/**
	 * Type 5: host name to per-VM network ref values; the shared table itself, not a copy.
	 */
	public Hashtable getVmNetDetails()
	{
		return (Hashtable)getInfo(5);
	}
	/**
	 * Returns the table selected by getInfoType, 1 to 5, either from the cache or after a
	 * collection; a failed collection gives null. The choice between cache, inline collection and
	 * runner mode is made per server under its lock.
	 */
	public Object getInfo(int getInfoType)
	{

		// Reloaded on each call so settings changed in EgMainAgent take effect at the next
		// collection.
		isToRefreshDatastore = EgMainAgent.bRefreshEsxDatastore;
		al_HarddiskNames = EgMainAgent.al_VMDiskSizeNames;


		Object obReturn = null;
		boolean isToPerformAction = false;
		long currentTime = System.currentTimeMillis();
		lastRunTime = System.currentTimeMillis();
		String vcIp = this.strVirtualCenterIp;
		if(isDebugEnabled)
		{
			System.out.println("VCVmGetInfoReal index ="+vcIp);
		}
		// Double-checked creation of the per-server lock: the first lookup avoids syncFlag in the
		// common case, and the second, inside syncFlag, stops two threads from installing
		// different Vectors for the same server.
		Vector syncVec = (Vector)syncVecs.get(vcIp);
		if(syncVec ==null)
		{
			synchronized (syncFlag)
			{
				syncVec = (Vector)syncVecs.get(vcIp);
				if(syncVec==null)
				{
					syncVec = new Vector();
					syncVecs.put(vcIp,syncVec);
				}
			}		
		}
		// The age check, the cache read and the claim in processingVCs all happen under the
		// per-server lock, so two callers cannot both decide to collect.
		synchronized(syncVec)
		{
			// While another caller is collecting for this server, isToPerformAction stays false
			// and this caller reads whatever the static tables hold.
			if(!processingVCs.contains(vcIp))
			{
				Boolean isExit = (Boolean)VCVmGetInfoReal.useRunnerHash.get(vcIp);
				if(isExit!=null)
				{
					useRunner = isExit.booleanValue(); 
				}
				if(useRunner)
				{
					localCacheTime = VmInfo.CACHE_PERIOD_getVCVmGuestsInfo*EgConfigInfo.msecPerMin;	
				}else
				{
					localCacheTime = VmInfo.CACHE_PERIOD_getVCVmGuestsInfo*EgConfigInfo.msecPerMin;
				}
				// Floors the period at one msecPerMin so a zero or negative configuration cannot
				// make every call collect.
				if( localCacheTime < EgConfigInfo.msecPerMin)
				{
					localCacheTime = EgConfigInfo.msecPerMin;
				}
				Long lastUpdateTimeForVc = (Long)VCVmGetInfoReal.ht_lastUpdateHash.get(vcIp);
				long lastUpdateTime = 0;
				if(lastUpdateTimeForVc == null)
				{
					lastUpdateTime = 0;
				}else
				{
					lastUpdateTime = lastUpdateTimeForVc.longValue();
				}
				currentTime = System.currentTimeMillis();
				if(isDebugEnabled)
				{
					System.out.println("[VCVmGetInfoReal]\tcurrentTime  : "+currentTime+"\t\tlastUpdateTime  : "+lastUpdateTime+"\tlocalCacheTime : "+localCacheTime);
				}
				// Example: with localCacheTime 300000 and the last update 200000 ms ago the cache
				// is served, while 400000 ms ago starts a collection. sendFromCache serves the
				// cache whatever its age.
				if(sendFromCache ||( currentTime - lastUpdateTime)<=localCacheTime)
				{
					isToPerformAction = false;
				}else
				{
					isToPerformAction = true;
				}
			}
			if(!isToPerformAction)
			{
				if(isDebugEnabled)
				{
					System.out.println(vcIp + " [VCVmGetInfoReal] Get from cache - for VmGetInfo "+getInfoType);
				}
				// Types 1 to 3 return clones, so callers can change their copy without touching
				// the shared table; a server with no published table gives null.
				if(getInfoType == 1)
				{
					htVCAllVmRefs = (Hashtable)ht_htVCAllVmRefs.get(vcIp);
					if(htVCAllVmRefs == null)
					{
						return null;
					}
					return ((Hashtable)htVCAllVmRefs.clone());
				}
				else if(getInfoType == 2)
				{
					htVCHostsAndVms = (Hashtable)ht_htVCHostsAndVms.get(vcIp);
					if(htVCHostsAndVms == null)
					{
						return null;
					}
					return ((Hashtable)htVCHostsAndVms.clone());
				}
				else if(getInfoType == 3)
				{
					htVCAllVmDs = (Hashtable)ht_htVCAllVmDs.get(vcIp);		
					if(htVCAllVmDs == null)
					{
						return null;
					}
					return((Hashtable)htVCAllVmDs.clone());
				}
				else if(getInfoType == 4)
				{
					ht_htVmHardwareDetails = (Hashtable)ht_htVcHardwareDetails.get(vcIp);
					return ht_htVmHardwareDetails;
				}
				else if(getInfoType == 5)
				{
					htVmNetDetails = (Hashtable)VCVmGetInfoReal.htAllVmNetDetails.get(vcIp);
					return htVmNetDetails; 
				}
			}
			// Claims the server before the lock is released, so concurrent callers see it as busy
			// and read the cache instead.
			if(!processingVCs.contains(vcIp))
			{
				processingVCs.add(vcIp);
			}
		}
		if(isToPerformAction)
		{
			boolean isOK = false;
			// Runner mode needs a previous result to hand out: without an entry in
			// ht_htVCAllVmRefs there is nothing to serve, so the call falls back to collecting
			// inline.
			boolean isRunner = useRunner;
			if(isDebugEnabled)
			{
				System.out.println(vcIp + " [VCVmGetInfoReal] isRunner 1 ="+isRunner);
				System.out.println(vcIp + " [VCVmGetInfoReal] ht_htVCAllVmRefs ="+ht_htVCAllVmRefs);
			}
			if(isRunner)
			{
				if(isDebugEnabled)
				{
					System.out.println(vcIp + " [VCVmGetInfoReal] ht_htVCAllVmRefs ="+ht_htVCAllVmRefs);
				}	
				if(!ht_htVCAllVmRefs.containsKey(vcIp))
				{
					isRunner = false;
				}
			}
			System.out.println(vcIp + " [VCVmGetInfoReal] going to collect data isRunner ="+isRunner);
			// In runner mode the caller gets the last published tables at once, and a
			// VCVmGetInfoRunner is constructed with the lock, the address and this object after
			// the requested table has been read.
			if(isRunner)
			{
				isOK = true;
				htVCAllVmRefs = (Hashtable)ht_htVCAllVmRefs.get(vcIp);
				htVCAllVmDs = (Hashtable)VCVmGetInfoReal.ht_htVCAllVmDs.get(vcIp);
				htVCHostsAndVms = (Hashtable)VCVmGetInfoReal.ht_htVCHostsAndVms.get(vcIp);
				ht_htVmHardwareDetails = (Hashtable)VCVmGetInfoReal.ht_htVcHardwareDetails.get(vcIp);
				ht_PrevVmRefs = (Hashtable)ht_PrevVmRefsHash.get(vcIp);
				ht_PrevVmNames = (Hashtable)ht_PrevVmNamesHash.get(vcIp);
				htVmNetDetails = (Hashtable)VCVmGetInfoReal.htAllVmNetDetails.get(vcIp);
			}else
			{
				// Inline mode blocks this caller until performAction completes or times out.
				isOK = performAction(syncVec,vcIp);
			}
			if(isOK)
			{		if(getInfoType == 1)
			{
				// Inline mode rereads the static table because performAction publishes there; if
				// this run published nothing, that is the previous result or null.
				if(!isRunner)
				{
					htVCAllVmRefs = (Hashtable)VCVmGetInfoReal.ht_htVCAllVmRefs.get(vcIp);
				}
				// Even for a null table, the inline claim is released or the runner constructed
				// before returning, so this path does not leave the server marked busy by itself.
				if(htVCAllVmRefs == null)
				{
					if(isRunner)
					{
						new VCVmGetInfoRunner(syncVec,vcIp,this,this.strVirtualCenterIp);
					}else
					{
						processingVCs.remove(vcIp);
					}
					return null;
				}
				// Cloned before the runner is constructed, so the copy reflects the table as read
				// here.
				Hashtable htTemp =  ((Hashtable)htVCAllVmRefs.clone());
				if(isRunner)
				{
					new VCVmGetInfoRunner(syncVec,vcIp,this,this.strVirtualCenterIp);
				}else
				{
					processingVCs.remove(vcIp);
				}
				return htTemp;
			}
			else if(getInfoType == 2)
			{
				if(!isRunner)
				{
					htVCHostsAndVms = (Hashtable)VCVmGetInfoReal.ht_htVCHostsAndVms.get(vcIp);
				}
				if(htVCHostsAndVms == null)
				{
					if(isRunner)
					{
						new VCVmGetInfoRunner(syncVec,vcIp,this,this.strVirtualCenterIp);
					}else
					{
						processingVCs.remove(vcIp);
					}
					return null;
				}
				Hashtable htTemp =  ((Hashtable)htVCHostsAndVms.clone());
				if(isRunner)
				{
					new VCVmGetInfoRunner(syncVec,vcIp,this,this.strVirtualCenterIp);
				}else
				{
					processingVCs.remove(vcIp);
				}

				return htTemp;
			}
			else if(getInfoType == 3)
			{
				if(!isRunner)
				{
					htVCAllVmDs = (Hashtable)VCVmGetInfoReal.ht_htVCAllVmDs.get(vcIp);		
				}
				if(htVCAllVmDs == null)
				{
					if(isRunner)
					{
						new VCVmGetInfoRunner(syncVec,vcIp,this,this.strVirtualCenterIp);
					}else
					{
						processingVCs.remove(vcIp);
					}
					return null;
				}
				Hashtable htTemp =  ((Hashtable)htVCAllVmDs.clone());
				if(isRunner)
				{
					new VCVmGetInfoRunner(syncVec,vcIp,this,this.strVirtualCenterIp);
				}else
				{
					processingVCs.remove(vcIp);
				}
				return htTemp;
			}
			else if(getInfoType == 4)
			{
				// Types 4 and 5 skip the null check and return the shared table, which may be
				// null.
				if(!isRunner)
				{
					ht_htVmHardwareDetails = (Hashtable)VCVmGetInfoReal.ht_htVcHardwareDetails.get(vcIp);
				}
				if(isRunner)
				{
					new VCVmGetInfoRunner(syncVec,vcIp,this,this.strVirtualCenterIp);
				}else
				{
					processingVCs.remove(vcIp);
				}
				return ht_htVmHardwareDetails;
			}
			else if(getInfoType == 5)
			{
				if(!isRunner)
				{
					htVmNetDetails = (Hashtable)VCVmGetInfoReal.htAllVmNetDetails.get(vcIp);
				}
				if(isRunner)
				{
					new VCVmGetInfoRunner(syncVec,vcIp,this,this.strVirtualCenterIp);
				}else
				{
					processingVCs.remove(vcIp);
				}
				return htVmNetDetails; 
			}
			}else
			{
				// performAction reported failure: the inline claim is released, or the runner
				// constructed, and null is returned through obReturn.
				if(isRunner)
				{
					new VCVmGetInfoRunner(syncVec,vcIp,this,this.strVirtualCenterIp);
				}else
				{
					processingVCs.remove(vcIp);
				}
				if(isDebugEnabled)
				{
					System.out.println("Perform action in GetInfo is false!");
				}
			}
		}

		return obReturn;
	}
	/**
	 * Runs one collection for vcIp and reports whether it finished with a good status. The attempt
	 * time is recorded before the outcome is examined, so a failed or timed-out run also restarts
	 * the cache period and the next attempt waits for localCacheTime. Each exit path, including
	 * the exception path, removes vcIp from processingVCs, under syc when it is given.
	 */
	private boolean performAction(Vector syc,String vcIp)
	{

		boolean isDone = false;
		lastRunTime = System.currentTimeMillis();
		try
		{	
			// The thread receives this object; checkForTimeout then polls its done flag until it
			// is set or the deadline passes.
			VmGetInfoConnectionThread vcThread = new VmGetInfoConnectionThread(this);

			boolean isValid = checkForTimeout(vcThread);

			if(isDebugEnabled)
			{
				System.out.println(vcIp + " [VCVmGetInfoReal]performAction  htVCAllVmRefs ="+htVCAllVmRefs);
			}
			// Registers this run's URL with RefreshDataStore only when datastore refresh is
			// enabled.
			if(isToRefreshDatastore){
			RefreshDataStore.updateLastTestRuntime(up);
			}
			long lastUpdateTime = System.currentTimeMillis();
			if(vcIp!=null && vcIp.length()>0)
			{
				VCVmGetInfoReal.ht_lastUpdateHash.put(vcIp,new Long(lastUpdateTime));
			}
			if(isValid)
			{
				if(vcThread.done)
				{
					if(vcThread.status)
					{

						// Publishes only the non-null working tables, so a table this run did not
						// produce keeps its previously published value.
						if(syc!=null)
						{
							synchronized (syc)
							{
								if(vcIp!=null && vcIp.length()>0)
								{
									if(htVCAllVmRefs!=null)
									{
										VCVmGetInfoReal.ht_htVCAllVmRefs.put(vcIp,htVCAllVmRefs);
									}
									if(htVCAllVmDs!=null)
									{
										VCVmGetInfoReal.ht_htVCAllVmDs.put(vcIp,htVCAllVmDs);
									}

									if(htVCHostsAndVms!=null)
									{
										VCVmGetInfoReal.ht_htVCHostsAndVms.put(vcIp,htVCHostsAndVms);
									}
									if(ht_htVmHardwareDetails!=null)
									{
										VCVmGetInfoReal.ht_htVcHardwareDetails.put(vcIp,ht_htVmHardwareDetails);
									}
									if(ht_PrevVmRefs!=null)
									{
										VCVmGetInfoReal.ht_PrevVmRefsHash.put(vcIp,ht_PrevVmRefs);
									}
									if(ht_PrevVmNames!=null)
									{
										VCVmGetInfoReal.ht_PrevVmNamesHash.put(vcIp,ht_PrevVmNames);
									}
									if(htVmNetDetails!=null)
									{
										VCVmGetInfoReal.htAllVmNetDetails.put(vcIp, htVmNetDetails);
									}
									processingVCs.remove(vcIp);
								}
							}
						}else if(vcIp!=null && vcIp.length()>0)
						{
							if(htVCAllVmRefs!=null)
							{
								VCVmGetInfoReal.ht_htVCAllVmRefs.put(vcIp,htVCAllVmRefs);
							}
							
							if(htVCAllVmDs!=null)
							{
								VCVmGetInfoReal.ht_htVCAllVmDs.put(vcIp,htVCAllVmDs);
							}

							if(htVCHostsAndVms!=null)
							{
								VCVmGetInfoReal.ht_htVCHostsAndVms.put(vcIp,htVCHostsAndVms);
							}
							if(ht_htVmHardwareDetails!=null)
							{
								VCVmGetInfoReal.ht_htVcHardwareDetails.put(vcIp,ht_htVmHardwareDetails);
							}
							if(ht_PrevVmRefs!=null)
							{
								VCVmGetInfoReal.ht_PrevVmRefsHash.put(vcIp,ht_PrevVmRefs);
							}
							if(ht_PrevVmNames!=null)
							{
								VCVmGetInfoReal.ht_PrevVmNamesHash.put(vcIp,ht_PrevVmNames);
							}
							if(htVmNetDetails!=null)
							{
								VCVmGetInfoReal.htAllVmNetDetails.put(vcIp, htVmNetDetails);
							}
							processingVCs.remove(vcIp);
						}
						isDone = true;

					}else
					{
						// The worker finished with a bad status: nothing is published and only the
						// claim is released.
						if(syc!=null)
						{
							synchronized (syc)
							{
								if(vcIp!=null && vcIp.length()>0)
								{
									processingVCs.remove(vcIp);
								}			
							}
						}else if(vcIp!=null && vcIp.length()>0)
						{
							processingVCs.remove(vcIp);		
						}
					}
				} else
				{
					// The wait ended while done was still false; nothing is published.
					if(syc!=null)
					{
						synchronized (syc)
						{
							if(vcIp!=null && vcIp.length()>0)
							{
								processingVCs.remove(vcIp);
							}			
						}
					}else if(vcIp!=null && vcIp.length()>0)
					{
						processingVCs.remove(vcIp);		
					}
				}
			} else
			{
				// checkForTimeout gave up; it has already interrupted the worker and flagged the
				// connection.
				if(isDebugEnabled)
				{
					System.out.println("["+this.getClass().getName()+"] Connection timedout with the vc ["+vcIp+"] ");
				}
				if(syc!=null)
				{
					synchronized (syc)
					{
						if(vcIp!=null && vcIp.length()>0)
						{
							processingVCs.remove(vcIp);
						}			
					}
				}else if(vcIp!=null && vcIp.length()>0)
				{
					processingVCs.remove(vcIp);		
				}
			}
			// The helper is dropped on each path that reaches here; the exception path leaves it
			// set.
			finish();

		} catch (Exception ex)
		{
			ex.printStackTrace();

			if(syc!=null)
			{
				synchronized (syc)
				{
					if(vcIp!=null && vcIp.length()>0)
					{
						processingVCs.remove(vcIp);
					}			
				}
			}else if(vcIp!=null && vcIp.length()>0)
			{
				processingVCs.remove(vcIp);		
			}
		}
		return isDone;
	}
	/**
	 * Builds fresh working tables for all hosts of the server. It reads the server version, lists
	 * hosts with their VMs, adds vApp VMs to their hosts, bulk-reads the properties of all VMs
	 * once, then builds per-host results with getVmDetailsOfEsxServer and merges them into the
	 * instance tables. At the end it records in useRunnerHash whether the run was slow, which
	 * getInfo reads next time.
	 */
	public void toSetVmDetailsOfEsxServer()
	{
		String vcIp = this.strVirtualCenterIp;
		boolean isVCConned = true;
		try
		{
			System.out.println(vcIp + " [VCVmGetInfoReal] toSetVmDetailsOfEsxServer starts at "+new Date());
			long tempTime = System.currentTimeMillis();
			// Starts from the names kept from earlier runs, or from empty tables on the first run,
			// so decorated names and decodings carry over.
			ht_PrevVmRefs = (Hashtable)ht_PrevVmRefsHash.get(vcIp);
			ht_PrevVmNames = (Hashtable)ht_PrevVmNamesHash.get(vcIp);
			if(ht_PrevVmRefs == null)
			{
				ht_PrevVmRefs = new Hashtable();
			}
			if(ht_PrevVmNames == null)
			{
				ht_PrevVmNames = new Hashtable();
			}

			Hashtable hostVmRefs = new Hashtable();
			String temp = "";
			
			if(vcHelper != null)
			{
				temp = vcHelper.getVersion();
			}

			// Example: "6.7.0" gives "6.7" and apiVersion 6.7. A version string shorter than three
			// characters makes substring throw, which ends the run in the outer catch.
			if(temp!=null && temp.length()>0)
			{
				temp = temp.substring(0, 3);
				float fl = -5;
				try{
					fl = Float.parseFloat(temp);
				}catch(Exception ex)
				{
					
				}
				apiVersion= fl;
			}

			System.out.println(vcIp + " VCVmGetInfoReal - isConnectedUsingVC ="+isVCConned+"\tversion ="+temp);

			// hostVmRefs is filled here with host ref value to host name and is read by
			// getvAppHostVmRefs, so this call has to come first. The result maps host name to the
			// list of VM references on that host.
			Hashtable tempHostVmRefs = getDecendentMoRef(null, "HostSystem",hostVmRefs);
			if(isDebugEnabled)
			{
				System.out.println(vcIp +" VCVmGetInfoReal - tempHostVmRefs =" + tempHostVmRefs);
			}
			// Served from the per-server vApp cache while it is younger than vAppCacheTime.
			Hashtable allvAppVMs = getAllvAppVmRefs();
			if(isDebugEnabled)
			{
				System.out.println(vcIp +" VCVmGetInfoReal - allvAppVMs =" + allvAppVMs);
			}
			//Add vApp VMs ref to hosts
			Hashtable vAppHostVmRefs = getvAppHostVmRefs(allvAppVMs,hostVmRefs);
			if(isDebugEnabled)
			{
				System.out.println(vcIp +" VCVmGetInfoReal - vAppHostVmRefs =" + vAppHostVmRefs);
			}
			if(tempHostVmRefs == null && vAppHostVmRefs == null)
			{
				System.out.println(vcIp +" VCVmGetInfoReal  no vms found so return");
				return;
			}

			lastRunTime = System.currentTimeMillis();

			int k = 0;
			
			Hashtable vmsHash = new Hashtable();
			Hashtable allDataStore = new Hashtable();

			if(tempHostVmRefs != null)
			{
				System.out.println(vcIp +" VCVmGetInfoReal Number of hosts "+tempHostVmRefs.size());
				ArrayList al_ALLVMRefs = new ArrayList();
				// Collects the refs of all hosts in one set so each VM's properties are requested
				// once, even when a VM appears under more than one host.
				HashSet h_AllVmRefs_HS = new HashSet();
				
				Enumeration enHostKeys = tempHostVmRefs.keys();
				while(enHostKeys.hasMoreElements())
				{
					lastRunTime = System.currentTimeMillis();
					String hostName = (String)enHostKeys.nextElement();
					if(hostName == null)
					{
						continue;
					}
					ArrayList al_VmRefs = (ArrayList)tempHostVmRefs.get(hostName);
					if(al_VmRefs == null)
					{
						continue;
					}
					System.out.println(vcIp +" VCVmGetInfoReal HostName ="+hostName+"\tVm count ="+al_VmRefs.size());

					ArrayList al_vAppVmRefs = null;
					if(vAppHostVmRefs!=null && vAppHostVmRefs.size()>0)
					{
						al_vAppVmRefs=(ArrayList)vAppHostVmRefs.get(hostName);
					}
					h_AllVmRefs_HS.addAll(al_VmRefs);
					//Merge the host's vApp VMs into its VM list without duplicates
					if(al_vAppVmRefs!=null && al_vAppVmRefs.size()>0)
					{
						// Example: host list [vm-1, vm-2] and vApp list [vm-2, vm-3] become vm-1,
						// vm-2 and vm-3, in HashSet order rather than the original order, written
						// back into the same list object.
						int size =al_vAppVmRefs.size();
						HashSet tempHashSet = new HashSet();
						tempHashSet.addAll(al_VmRefs);
						for(int l=0;l<size;l++)
						{
							ManagedObjectReference moref = (ManagedObjectReference)al_vAppVmRefs.get(l);
							if(moref!=null)
							{
								tempHashSet.add(moref);
								h_AllVmRefs_HS.add(moref);
							}
						}
						al_VmRefs.clear();
						al_VmRefs.addAll(tempHashSet);
						tempHashSet = null;
						tempHostVmRefs.put(hostName, al_VmRefs);
					}

				}
				if(isDebugEnabled)
				{
					System.out.println(vcIp +" VCVmGetInfoReal h_AllVmRefs ="+h_AllVmRefs_HS);
				}
				al_ALLVMRefs.clear();
				al_ALLVMRefs.addAll(h_AllVmRefs_HS);
				h_AllVmRefs_HS = null;

				Hashtable vmRef_to_Name = new Hashtable();
				if(isDebugEnabled)
				{
					System.out.println(vcIp +" VCVmGetInfoReal - al_ALLVMRefs ="+al_ALLVMRefs);
				}
				if(al_ALLVMRefs != null && al_ALLVMRefs.size()>0)
				{
					System.out.println(vcIp +" VCVmGetInfoReal totala vm references ="+al_ALLVMRefs.size());
					if(isDebugEnabled)
					{
						System.out.println(vcIp +" VCVmGetInfoReal - al_ALLVMRefs size "+al_ALLVMRefs.size());
					}
					try {
						
						// The bulk fetch takes an array; any failure here is swallowed and leaves
						// vmRef_to_Name empty or null, in which case getVmDetailsOfEsxServer reads
						// each VM property from the server one by one.
						ManagedObjectReference[] al_ALLVMRefs_values = (ManagedObjectReference[])al_ALLVMRefs.
						toArray(new ManagedObjectReference[al_ALLVMRefs.size()]);
						
						if(al_ALLVMRefs_values!=null)
						{
							vmRef_to_Name = getAllVmMoRefs(temp,al_ALLVMRefs_values);
							al_ALLVMRefs_values = null;
						}
					} catch(Exception e){}
				}
				al_ALLVMRefs = null;

				if(isDebugEnabled)
				{
					System.out.println(vcIp +" VCVmGetInfoReal allVMs= " + vmRef_to_Name);
				}
				ArrayList al_VmDetails;
				// Fresh tables replace the working tables before per-host results are merged in;
				// performAction later publishes them.
				htVCAllVmRefs = new Hashtable();
				htVCAllVmDs = new Hashtable();
				htVCHostsAndVms = new Hashtable();
				ht_htVmHardwareDetails = new Hashtable();
				htVmNetDetails = new Hashtable();
				
				Enumeration enHostKeys1 = tempHostVmRefs.keys();
				while(enHostKeys1.hasMoreElements())
				{
					lastRunTime = System.currentTimeMillis();
					String hostName = (String)enHostKeys1.nextElement();
					if(hostName == null)
					{
						continue;
					}
					ArrayList al_VmRefs = (ArrayList)tempHostVmRefs.get(hostName);
					if(al_VmRefs == null)
					{
						continue;
					}
					if(isDebugEnabled)
					{
						System.out.println(vcIp +" VCVmGetInfoReal - VMs for "+hostName+" are "+al_VmRefs.size());
					}
					// vmsHash is passed as the datastore cache, so a datastore's summary is
					// fetched once per run even when several hosts share it.
					al_VmDetails = getVmDetailsOfEsxServer(al_VmRefs,vmRef_to_Name,vmsHash,allDataStore);
					if(isDebugEnabled)
					{
						System.out.println(vcIp +" VCVmGetInfoReal results ="+al_VmDetails);
					}
					System.out.println();
					if(al_VmDetails!=null)
					{
						// getVmDetailsOfEsxServer returns five tables in a fixed order: names
						// found, VM records, hardware details, datastores and network details; a
						// null or shorter list skips this host.
						if(al_VmDetails.size() >= 5)
						{
							Hashtable vmsFound=null;
							Hashtable vmReferances=null;
							Hashtable vmHardwareDetails=null;
							Hashtable allDataStoreHash=null;
							Hashtable htVmNetDetails_New = null;
							
							vmsFound 		  = (Hashtable)al_VmDetails.get(0);
							if(vmsFound != null)
							{
								Enumeration htVmNameKeys = vmsFound.keys();
								while(htVmNameKeys.hasMoreElements())
								{
									String vmName = (String)htVmNameKeys.nextElement();
									if(vmName == null)
									{
										continue;
									}
									ManagedObjectReference vmRef = (ManagedObjectReference)vmsFound.get(vmName);
									if(vmRef == null)
									{
										continue;
									}
									// Records only refs seen for the first time, so a name stored
									// in an earlier run is kept.
									if(!ht_PrevVmRefs.containsKey(vmRef.getValue()))
									{
										ht_PrevVmRefs.put(vmRef.getValue(),vmName);
									}

								}
							}
							vmReferances = (Hashtable)al_VmDetails.get(1);
							if(vmReferances!=null && vmReferances.size()>0)
							{	
								// Keyed by VM ref value, so entries from different hosts merge
								// without clashing; a VM listed under two hosts ends up with the
								// record of whichever host comes later.
								htVCAllVmRefs.putAll(vmReferances);
							}
							vmHardwareDetails = (Hashtable)al_VmDetails.get(2);
							if(vmHardwareDetails!=null && ht_htVmHardwareDetails!=null)
							{
								ht_htVmHardwareDetails.put(hostName,vmHardwareDetails);
							}

							allDataStoreHash = (Hashtable)al_VmDetails.get(3);
							if(allDataStoreHash!=null && htVCAllVmDs!=null)
							{
								htVCAllVmDs.putAll(allDataStoreHash);
							}
							htVmNetDetails_New = (Hashtable)al_VmDetails.get(4);
							if(htVmNetDetails_New!=null && htVmNetDetails!=null)
							{
								htVmNetDetails.put(hostName,htVmNetDetails_New);
							}
							
							
							// Ref values of all VMs on the host, vApp VMs included, even those for
							// which getVmDetailsOfEsxServer built no record.
							Vector alHostVms = new Vector();
							if(al_VmRefs!=null && al_VmRefs.size()>0)
							{
								int vmCount = al_VmRefs.size();
								
								for(int vmIndex=0;vmIndex<vmCount;vmIndex++)
								{
									ManagedObjectReference vmRef = (ManagedObjectReference)al_VmRefs.get(vmIndex);
									
									if(vmRef!=null)
									{
										alHostVms.add(vmRef.getValue());
									}
								}
							}
							
							
							htVCHostsAndVms.put(hostName,alHostVms);
						}
					}
				}
			}

			long endTime = System.currentTimeMillis();
			
			if(isDebugEnabled)
			{
					System.out.println(vcIp +" [VCVmGetInfoReal](end-start) "+((endTime - tempTime))+"\tEgConfigInfo.msecPerMin ="+EgConfigInfo.msecPerMin);
			}
			// Example: if msecPerMin is 60000, a run of 30000 ms sets useRunner false, so the next
			// stale getInfo collects inline, and a run of 90000 ms sets it true.
			if((endTime - tempTime) < EgConfigInfo.msecPerMin  )
			{
				useRunner = false;	
			}else
			{
				useRunner = true;
			}		
			VCVmGetInfoReal.useRunnerHash.put(vcIp,new Boolean(useRunner));

			System.out.println(vcIp +" [VCVmGetInfoReal] toSetVmDetailsOfEsxServer ends at "+new Date());
		} catch(Exception ecx)
		{
			System.out.println(" Failed during GetInfo1!");	
			ecx.printStackTrace();
			// Any exception switches this server to runner mode for the next getInfo.
			useRunner = true;
			VCVmGetInfoReal.useRunnerHash.put(vcIp,new Boolean(useRunner));
		}
	}
	
	
	/**
	 * Groups vApp VMs by host name: for each vApp's VM array it reads each VM's runtime info,
	 * finds the host's name through hostRefs or by asking the server, and appends the VM to that
	 * host's list. An exception ends the loop and returns what has been grouped so far; the result
	 * is never null.
	 */
	public Hashtable getvAppHostVmRefs(Hashtable allvAppVMs,Hashtable hostRefs)
	{
		//Groups the vApp VM refs by the name of the host they run on
		if(isDebugEnabled)
		{
			System.out.println(" VCVmGetInfoReal getvAppHostVmRefs starts at "+new Date());	
		}
		Hashtable vAppHostVMs = new Hashtable();
		
		try{
			String hostName ="";
			if(allvAppVMs!=null && allvAppVMs.size()>0)
			{
				Enumeration enKeys = allvAppVMs.keys();
				while(enKeys.hasMoreElements())
				{
					lastRunTime = System.currentTimeMillis();
					ManagedObjectReference vAppVMRef = (ManagedObjectReference)enKeys.nextElement();
					if(vAppVMRef == null)
					{
						continue;
					}
					Hashtable htVms = (Hashtable)allvAppVMs.get(vAppVMRef);
					if(htVms!=null && htVms.size()!=0)
					{
						// The "vm" entry is the reference array stored by getAllvAppVmRefs.
						ManagedObjectReference[] vms  = (ManagedObjectReference[])htVms.get("vm");
						Hashtable runtimeHash = new Hashtable();
						if(vms!=null && vms.length!=0)
						{
							String typeName = "VirtualMachine";
							String[] props = new String[]{ "runtime" };
							ObjectContent[] objContent = null;
							if(vcHelper != null)
							{
								// Bulk read of the runtime property for all VMs of this vApp;
								// results go into runtimeHash keyed by VM reference.
								objContent = vcHelper.getObjectContentForSpecifiedMorefs(typeName, vms, props);
							}
							
							if(objContent!=null && objContent.length==0)
							{
								for(int i=0;i< objContent.length;i++)
								{
									lastRunTime = System.currentTimeMillis();
									ObjectContent objcnt = objContent[i];
									
									List alDynProps = objcnt.getPropSet();
									
									if( alDynProps != null ) 
									{
										ManagedObjectReference obj  = objcnt.getObj();
										int size = alDynProps.size();
										Object val = null;
										for(int indx = 0;indx<size;indx++)
										{
											lastRunTime = System.currentTimeMillis();
											String tagName = ((DynamicProperty)alDynProps.get(indx)).getName();
											if(tagName.equals("runtime"))
											{
												val = ((DynamicProperty)alDynProps.get(indx)).getVal();
											}			
										}
										if(obj != null && val != null)
										{
											runtimeHash.put(obj,val);
										}
									}
								}
								
							}
							
							for(int i =0;i<vms.length;i++)
							{
								ManagedObjectReference vmRef = vms[i];
								if(vmRef != null)
								{
									VirtualMachineRuntimeInfo vmRuntimeInfo = null;
									try{
										// VMs absent from runtimeHash are read one at a time; a
										// failed read leaves the VM out.
										if(runtimeHash!=null && runtimeHash.containsKey(vmRef))
										{
											vmRuntimeInfo = (VirtualMachineRuntimeInfo)runtimeHash.get(vmRef);
										}else
										{
											if(vcHelper != null)
											{
												vmRuntimeInfo = (VirtualMachineRuntimeInfo)vcHelper.getDynamicProperty( vmRef, "runtime");
											}
										}
									}catch(Exception ex)
									{
									}
									if(vmRuntimeInfo!=null)
									{
										ManagedObjectReference hostMORefForEachVm = vmRuntimeInfo.getHost();
										
										String hostMOBRef = hostMORefForEachVm.getValue();
										// hostRefs keys are host ref values, as stored by
										// getDecendentMoRef, so a known host needs no server call.
										if(hostRefs!=null && hostRefs.containsKey(hostMOBRef))
										{
											hostName = (String)hostRefs.get(hostMOBRef);
										}else
										{
											try{
												if(vcHelper != null)
												{
													hostName = (String)vcHelper.getDynamicProperty( hostMORefForEachVm, "name");
												}
											}catch(Exception ex)
											{
											}
										}
										ArrayList al_VmRefs = null;
										if(hostName!=null && vAppHostVMs!=null)
										{
											al_VmRefs = (ArrayList)vAppHostVMs.get(hostName);
										}
										if(al_VmRefs==null)
										{
											al_VmRefs = new ArrayList();
										}
										al_VmRefs.add(vmRef);
										if(hostName!=null)
										{
											vAppHostVMs.put(hostName, al_VmRefs);
										}
									}
								}
									
							}
						}
					}
				}
			}
		} catch(Exception ex)
		{
			ex.printStackTrace();
		}
		if(isDebugEnabled)
		{
			System.out.println(" VCVmGetInfoReal getvAppHostVmRefs ends at "+new Date());
		}
		
		return vAppHostVMs;
	}
	/**
	 * Fetches VM properties for all given refs in two bulk calls and merges them per VM ref value.
	 * From version 4 on, the first set reads layoutEx.file and the reservations and the second
	 * reads datastore; before that, datastore is in the first set. Returns ref value to a table of
	 * property name to value list plus "name"; an empty table for a null array and null on
	 * exception.
	 */
	public Hashtable getAllVmMoRefs(String temp,ManagedObjectReference[] arr)
    {
		if(arr == null)
		{
			return new Hashtable();
		}
	    try{
				if(isDebugEnabled)
				{
					System.out.println(" VCVmGetInfoReal getAllVmMoRefs starts at "+new Date());
				}
			//The VM properties are fetched in two separate calls
			String[] allPropNamesMinusHardwareProperty = new String[]{"network","name","datastore","resourcePool","summary.config.memorySizeMB","summary.config.numCpu","summary.quickStats.hostMemoryUsage"};
			
			String[] allPropNamesOfHardware = new String[]{"config.guestFullName","config.template","config.hardware","config.files.vmPathName","runtime.connectionState","runtime.host","runtime.powerState"};

			// Same version parse as in toSetVmDetailsOfEsxServer; a parse failure leaves -5, which
			// keeps the older property sets.
			if(temp!=null && temp.length()>0)
			{
				String version = temp.substring(0, 3);
				float fl = -5;
				try{
				fl = Float.parseFloat(version);
				}catch(Exception ex)
				{
					
				}
				apiVersion= fl;
				if(fl >= 4)
				{
					allPropNamesMinusHardwareProperty = new String[]{"network","name","layoutEx.file","resourcePool","summary.quickStats.hostMemoryUsage","summary.config.memorySizeMB","summary.config.numCpu","summary.config.cpuReservation","summary.config.memoryReservation"};
					allPropNamesOfHardware = new String[]{"runtime.connectionState","runtime.host","runtime.powerState","config.guestFullName","config.template","config.hardware","config.files.vmPathName","datastore"};
				}
			}
			
			String typeName = "VirtualMachine";
			ObjectContent[] allVmsObjectContentsMinusHardwareDetails = null;
			ObjectContent[] allVmsObjectContentsOfHardwareDetails = null;

			if(isDebugEnabled)
			{
				System.out.println(" [VCVmGetInfoReal]  getObjectContentForSpecifiedMorefs starts at "+new Date());	
			}
			
			if(allPropNamesMinusHardwareProperty!=null && vcHelper!=null)
			{
				allVmsObjectContentsMinusHardwareDetails = vcHelper.getObjectContentForSpecifiedMorefs(typeName, arr,allPropNamesMinusHardwareProperty);
			}
			
			if(allPropNamesOfHardware!=null && vcHelper!=null)
			{
				allVmsObjectContentsOfHardwareDetails = vcHelper.getObjectContentForSpecifiedMorefs(typeName, arr,allPropNamesOfHardware);
			}
			if(isDebugEnabled)
			{
				System.out.println(" [VCVmGetInfoReal]  getObjectContentForSpecifiedMorefs ends at "+new Date());
			}
			
			// nameToRefHash is shared by both calls: only the first property set includes "name",
			// so the second call takes each VM's name from what the first recorded, which is why
			// the calls must stay in this order.
			Hashtable vmsInfo1 = new Hashtable();
			Hashtable vmsInfo2 = new Hashtable();
			Hashtable nameToRefHash = new Hashtable();
			if(allVmsObjectContentsMinusHardwareDetails!=null)
			{
				vmsInfo1 = getTypeInfoRefs(allVmsObjectContentsMinusHardwareDetails,nameToRefHash);
			}
			if(allVmsObjectContentsOfHardwareDetails!=null)
			{
				vmsInfo2 = getTypeInfoRefs(allVmsObjectContentsOfHardwareDetails,nameToRefHash);
			}
			if(isDebugEnabled)
			{
				System.out.println(" [VCVmGetInfoReal] before loop "+new Date());
			}
			long time1 =  System.currentTimeMillis();
			Hashtable vmsInfoHash = new Hashtable();
			// Only VMs present in the first result survive; a VM found only in the second is
			// dropped, and when the first call gave nothing the result is empty.
			if(vmsInfo1!=null && vmsInfo2!=null)
			{
				int size1 = vmsInfo1.size();
				int size2 = vmsInfo2.size();
				Enumeration enKeys = vmsInfo1.keys();
				while(enKeys.hasMoreElements())
				{
					// Despite the variable name, the keys are VM ref values, as written by
					// getTypeInfoRefs.
					String vmName = (String)enKeys.nextElement();
					if(vmName==null)
					{
						continue;
					}
					Hashtable htInfo = (Hashtable)vmsInfo1.get(vmName);
					
					Hashtable htHardWareInfo = (Hashtable)vmsInfo2.get(vmName);
					if(htHardWareInfo!=null && htHardWareInfo.size()>0)
					{
						// Hardware properties are added to the first table in place; both tables
						// carry the same "name" entry.
						htInfo.putAll(htHardWareInfo);
					}					
					vmsInfo2.remove(vmName);
					vmsInfoHash.put(vmName, htInfo);
				}
			}
			
			long time3 =  System.currentTimeMillis();
			if(isDebugEnabled)
			{
				System.out.println(" [VCVmGetInfoReal] after loop "+new Date());
				System.out.println(" [VCVmGetInfoReal] "+(time3 - time1));
			}
			if(isDebugEnabled)
			{
				System.out.println(" VCVmGetInfoReal getAllVmMoRefs ends at "+new Date());
			}
			
			return vmsInfoHash;
		}catch(Exception ex)
		{
			 System.out.println("Exception occured in VCVmGetInfoReal while collecting VM references");
			 ex.printStackTrace();
			 return null;	
		}
    }
	/**
	 * Turns property results into ref value to property table. Each property except name becomes a
	 * list of its values, so readers take element 0; name is stored as a plain string. The name
	 * comes from the name property, else from refToNamesHash, else from a live query, and objects
	 * left without a name are skipped. Returns null for a null or empty array or on exception.
	 */
	public Hashtable getTypeInfoRefs(ObjectContent[] pcs,Hashtable refToNamesHash)
	 {	 	 
 		try{
			if(pcs==null || pcs.length==0)
	     	 {
	     		System.out.println("VCVmGetInfoReal ObjectContent array is null");
	     		return null;
	     	 }
			long startTime = System.currentTimeMillis();
	     	 Hashtable prop_Name = new Hashtable();
	     	 
	     	 
	     	 for (int ii = 0; ii < pcs.length; ++ ii) 
	     	 {
	     		lastRunTime = System.currentTimeMillis();
	     		ObjectContent oc = pcs[ii];
	     		
	     		if(oc == null)
	     		{
	     			continue;
	     		}
				List counters = oc.getPropSet();
				if(counters == null)
				{
					continue;
				}
				DynamicProperty dps[] = (DynamicProperty[]) counters.toArray( new DynamicProperty[counters.size()]);

				ManagedObjectReference mor = oc.getObj();
				if(mor == null)
				{
					continue;
				}
				String vmName = null;

				ArrayList tempValsArrList = null;
				int size = dps.length;

				String propName = null;
				
				Hashtable htTemp = new Hashtable();

				for(int k = 0 ; k < size; k++)
				{		
					lastRunTime = System.currentTimeMillis();
					if(dps[k]==null)
					{
						continue;
					}
					if(dps[k].getName().equals("name"))
					{
						vmName = (String)dps[k].getVal();
					}
					else
					{
						propName = dps[k].getName();
						// A property repeated in the set appends to the same list; null values are
						// left out, and a property whose values are all null is absent from the
						// table.
						tempValsArrList = (ArrayList)htTemp.get(propName);
						if(tempValsArrList == null)
						{
							tempValsArrList = new ArrayList();
						}
						Object obj = dps[k].getVal();
						if(obj!=null)
						{
							tempValsArrList.add(obj);
							if(propName!=null)
							{
								htTemp.put(propName,tempValsArrList);
							}
						}
					}
				}
				
				if(vmName == null || vmName.length()==0)
				{
					vmName = (String)refToNamesHash.get(mor.getValue());
				}
				if(vmName == null || vmName.length()==0 && vcHelper != null)
				{
					vmName = (String)vcHelper.getDynamicProperty( mor, "name");
				}
				if(vmName == null || vmName.length()==0)
				{
					continue;
				}
				// Only the first name recorded for a ref is kept, so a later call cannot rename
				// it.
				if(!refToNamesHash.containsKey(mor.getValue()))
				{
					refToNamesHash.put(mor.getValue(), vmName);
				}
				htTemp.put("name", vmName);
				prop_Name.put(mor.getValue(), htTemp);
			}
			long endTime = System.currentTimeMillis();
			if(isDebugEnabled){
				System.out.println("VCVmGetInfoReal getTypeInfoRefs  takes ="+(endTime-startTime));
			}	
			return prop_Name;
 		}catch(Exception ex)
 		{
 			System.out.println("Exception occured in VCVmGetInfoReal while collecting getTypeInfoRefs");
 			ex.printStackTrace();
 			return null;
 		}
	 }
	/**
	 * Lists every VirtualApp with its name and VM refs: vApp reference to a table holding "name"
	 * and "vm", the latter a reference array. A listing younger than vAppCacheTime comes from
	 * vAppVmCache without a server call; otherwise the listing runs under the per-server lock and
	 * is cached with its time. An empty or failed listing returns null and is not cached, so the
	 * next call asks again.
	 */
	public Hashtable getAllvAppVmRefs()
	{
			String vcIp = this.strVirtualCenterIp;
			// Same double-checked lock creation as in getInfo, sharing the same per-server Vector.
			Vector syncVec = (Vector)syncVecs.get(vcIp);
			if(syncVec ==null)
			{
				synchronized (syncFlag)
				{
					syncVec = (Vector)syncVecs.get(vcIp);
					if(syncVec==null)
					{
						syncVec = new Vector();
						syncVecs.put(vcIp,syncVec);
					}
				}		
			}
			// The age check runs before the lock is taken, so two callers that both find the cache
			// stale each fetch the listing.
			Long lastUpdate = (Long)lastvAppVmUpdate.get(vcIp);
			
			if(lastUpdate!=null)
			{
				lastRunTime = System.currentTimeMillis();
				long dur = lastRunTime  - lastUpdate;
				if( dur < vAppCacheTime )
				{
					if(isDebugEnabled)
					{
						System.out.println(vcIp +" [VCVmGetInfoReal]  getAllvAppVmRefs returns from cache");
					}
					return (Hashtable)vAppVmCache.get(vcIp);
				}
			}
			synchronized(syncVec)
			{
				try{
					if(isDebugEnabled)
					{
						System.out.println(vcIp +" VCVmGetInfoReal getAllvAppVmRefs starts at "+new Date());
					}			
					long start = System.currentTimeMillis();
					ObjectContent[] objContents = null;
					if(vcHelper!=null)
					{
						 objContents = vcHelper.getObjectContent("VirtualApp", new String[]{ "vm","name"});
					}
					long end = System.currentTimeMillis();
					if(isDebugEnabled)
					{
						System.out.println(vcIp +" VCVmGetInfoReal getAllvAppVmRefs getObjectContent takes  "+(end-start));
					}
				     
				     if(objContents==null || objContents.length == 0)
				     {
				    	 return null;
				     }	
				     Hashtable prop_Name = new Hashtable();
				     
				     
				     for (int ii = 0; ii < objContents.length; ++ ii) {
				    	 lastRunTime = System.currentTimeMillis();
				      ObjectContent oc = objContents[ii];
				      if(oc == null)
				      {
				    	  continue;
				      }
				      List counters = oc.getPropSet();
				      if(counters == null)
				      {
				    	  continue;
				      }
				      DynamicProperty dps[] = (DynamicProperty[])counters.toArray(new DynamicProperty[counters.size()]);

				      ManagedObjectReference mor = oc.getObj();
				      if(mor == null)
				      {
				    	  continue;
				      }
				      
				      String vAppName = null;
				      int size = dps.length;
				      ManagedObjectReference[] multiVMs = null;
				      Hashtable vAppVmHash = new Hashtable();
				      
				      for(int k = 0 ; k < size; k++)
				      {	
				    	  if(dps[k] == null)
				    	  {
				    		  continue;
				    	  }
				    	  lastRunTime = System.currentTimeMillis();
				    	  // Any property holding a reference array is taken as the VM list; of the
				    	  // two properties requested, only "vm" has that type.
				    	  if(dps[k].getVal() instanceof ArrayOfManagedObjectReference )
				    	  {
				    		  	ArrayOfManagedObjectReference aomo = (ArrayOfManagedObjectReference)dps[k].getVal();
				    		  	if(aomo!=null)
					    		{
				    		  		List<ManagedObjectReference>  tempMOR = aomo.getManagedObjectReference();
				    		  		if(tempMOR!=null)
				    		  		{
				    		  			  multiVMs = tempMOR.toArray(new ManagedObjectReference[tempMOR.size()]);
				    		  		}
					    		}
				    	  }else if(dps[k].getName().equals("name"))
				    	  {
				    		  vAppName = (String)dps[k].getVal();
				    	  }	    	 
				      }
				      
				      if(vAppName!=null)
			    	  {
			    		  vAppVmHash.put("name", vAppName);
			    	  }
				      if(multiVMs!=null)
			    	  {
			    	  	vAppVmHash.put("vm", multiVMs);
			    	  }
			    	  // A vApp with neither property still gets an entry with an empty table.
			    	  prop_Name.put(mor,vAppVmHash);
				     }
				     lastvAppVmUpdate.put(vcIp,new Long(System.currentTimeMillis()));
				     vAppVmCache.put(vcIp, prop_Name);
				     if(isDebugEnabled)
				     {
				    	 System.out.println(vcIp +" VCVmGetInfoReal getAllvAppVmRefs ends at "+new Date());
				     }		     
				     return prop_Name;	

					}catch(Exception ex)
					{
						 System.out.println("Exception occured in VCVmGetInfoReal while collecting vApp VM references");
						 ex.printStackTrace();
						 return null;	
					}
			}
	}	
	
	/**
	 * Builds a record for each VirtualMachine ref in vmRefs. Properties come from refToPropsHash
	 * when it holds the ref value, each as a value list, and otherwise from one server query per
	 * property. dataStoreDetails caches datastore reference to [name, availability] across calls.
	 * Returns five tables: name to ref, ref value to record, name to disk and datastore details,
	 * ref to datastore table, ref value to network ref values; null on exception.
	 */
	public ArrayList getVmDetailsOfEsxServer(ArrayList vmRefs, Hashtable refToPropsHash,
			Hashtable dataStoreDetails, Hashtable allDataStore) 
	{
		try 
		{
			if(isDebugEnabled)
			{
				System.out.println(" VCVmGetInfoReal getVmDetailsOfEsxServer starts at "+new Date());
			}

			Hashtable vmDataStores = new Hashtable();
			Hashtable vmsFound = new Hashtable();
			Hashtable vmReferances = new Hashtable();
			Hashtable htVmNetDetails = new Hashtable();
			Hashtable vmHardwareDetails = new Hashtable();
			
			ArrayList al_rps_RefsList = new ArrayList();
			Hashtable rps_NamesHash = new Hashtable();
			
			if(vmRefs!=null && vmRefs.size()>0)
			{
				lastRunTime = System.currentTimeMillis();
				int size = vmRefs.size();
				for (int i = 0; i < size; i++) 
				{
					lastRunTime = System.currentTimeMillis();
					ManagedObjectReference mor = (ManagedObjectReference)vmRefs.get(i);
					if (mor == null) 
					{
						continue;
					}
					String morVal = mor.getValue();
					// Refs of other types, and VMs without a name, are skipped and get no record
					// in any of the five tables.
					if(!mor.getType().equals("VirtualMachine"))
					{
						continue;
					}
					String vmname = "";
					String powerState = "";
					String cfgFileName = "";
					double hardDiskSize = 0;
					Integer hostMemoryUsed = null;
					Integer cpuReservationused = null;
					Integer memoryReservationused = null;
					int vmConfigSize = 0;
					int vmNumCpu = 0;
					ManagedObjectReference host = null;
					boolean isTemplate = false;
					boolean isOrphanedVm = false;
					String connStateStr = null;
					Hashtable dsRefToName = new Hashtable();
					Hashtable dataStorehash = new Hashtable();
					ArrayList networkRefs = new ArrayList();
					Hashtable vmDiskFilesHash = new Hashtable();
					String datastoreNames = "";
					String vmOSType = "";
					String rpName = "";
					if(isDebugEnabled)
					{
						System.out.println(" VCVmGetInfoReal vm ="+mor+"\tstarts at "+new Date());
					}
					String vmName;
					if(refToPropsHash!=null && refToPropsHash.containsKey(mor.getValue()))
					{
						lastRunTime = System.currentTimeMillis();
						Hashtable vmProps = (Hashtable)refToPropsHash.get(mor.getValue());
						if(vmProps == null || vmProps.size()==0)
						{
							continue;
						}
						String propVmName = (String)vmProps.get("name");
						if(propVmName == null || propVmName.length()==0)
						{
							continue;
						}
						if(isDebugEnabled)
						{
							System.out.println(" VCVmGetInfoReal vmName ="+propVmName+"\t at "+new Date());
						}
						// The name is percent-decoded through getVmName before any clash handling.
						vmName = getVmName(propVmName);
						ArrayList layoutVals = (ArrayList)vmProps.get("layoutEx.file");
						if(layoutVals!=null && layoutVals.size()>0)
						{
							// layoutEx.file is requested only from API version 4 on, so for older
							// servers vSphereDiskFiles stays an empty table.
							ArrayOfVirtualMachineFileLayoutExFileInfo aovdli = (ArrayOfVirtualMachineFileLayoutExFileInfo)layoutVals.get(0);
							if(aovdli!=null)
							{
								List vmdiskFiles = aovdli.getVirtualMachineFileLayoutExFileInfo();
								if(vmdiskFiles!=null)
								{
									for(int j=0;j<vmdiskFiles.size();j++)
									{
										VirtualMachineFileLayoutExFileInfo vf = (VirtualMachineFileLayoutExFileInfo)vmdiskFiles.get(j);
										if(vf!=null)
										{
											String type = vf.getType();
											if(type==null)
											{
												type="";
											}
											String name = vf.getName();
											ArrayList al_string = new ArrayList();
											al_string.add(type);
											// Each disk file maps its file name to [type, size],
											// with a null type stored as an empty string.
											al_string.add(new Long(vf.getSize()));
											if(name!=null)
											{
												vmDiskFilesHash.put(name,al_string);
											}
										}
									}
								}
							}
						}
						if(vmDiskFilesHash != null)
						{
							dataStorehash.put("vSphereDiskFiles",vmDiskFilesHash);
						}
						ArrayList networkVals = (ArrayList)vmProps.get("network");
						if(networkVals!=null && networkVals.size()>0)
						{
							ArrayOfManagedObjectReference aomor = (ArrayOfManagedObjectReference)networkVals.get(0);
							if(aomor!=null)
							{
								List objectReference = aomor.getManagedObjectReference();
								ManagedObjectReference[] netRefs = (ManagedObjectReference[])objectReference.toArray(new ManagedObjectReference[objectReference.size()]);
								if(netRefs!=null)
								{
									for(int x=0;x<netRefs.length;x++)
									{
										ManagedObjectReference mo_Refe = netRefs[x];
										if(mo_Refe!=null)
										{
											networkRefs.add(mo_Refe.getValue());
										}
									}
								}
							}
						}
						ArrayList hostMemVals = (ArrayList)vmProps.get("summary.quickStats.hostMemoryUsage");
						if(hostMemVals!=null && hostMemVals.size()>0)
						{
							hostMemoryUsed = (Integer)hostMemVals.get(0);
						}
						ArrayList memSizeVals = (ArrayList)vmProps.get("summary.config.memorySizeMB");
						if(memSizeVals!=null && memSizeVals.size()>0)
						{
							Integer memSize = (Integer)memSizeVals.get(0);
							if(memSize!=null)
							{
								vmConfigSize = memSize;
							}
						}
						ArrayList numCpuVals = (ArrayList)vmProps.get("summary.config.numCpu");
						if(numCpuVals!=null && numCpuVals.size()>0)
						{
							Integer numCpu = (Integer)numCpuVals.get(0);
							if(numCpu!=null)
							{
								vmNumCpu = numCpu;
							}
						}
						ArrayList cpuResVals = (ArrayList)vmProps.get("summary.config.cpuReservation");
						if(cpuResVals!=null && cpuResVals.size()>0)
						{
							cpuReservationused = (Integer)cpuResVals.get(0);
						}
						ArrayList memResVals = (ArrayList)vmProps.get("summary.config.memoryReservation");
						if(memResVals!=null && memResVals.size()>0)
						{
							memoryReservationused = (Integer)memResVals.get(0);
						}
						ArrayList powerStateVals = (ArrayList)vmProps.get("runtime.powerState");
						if(powerStateVals!=null && powerStateVals.size()>0)
						{
							VirtualMachinePowerState vmPowerState = (VirtualMachinePowerState)powerStateVals.get(0);
							if(vmPowerState!=null)
							{
								powerState = "" + vmPowerState;
							}
						}
						lastRunTime = System.currentTimeMillis();
						ArrayList hostVals = (ArrayList)vmProps.get("runtime.host");
						if(hostVals!=null && hostVals.size()>0)
						{
							host = (ManagedObjectReference)hostVals.get(0);
						}
						ArrayList connStateVals = (ArrayList)vmProps.get("runtime.connectionState");
						if(connStateVals!=null && connStateVals.size()>0)
						{
							VirtualMachineConnectionState vmState_conState = (VirtualMachineConnectionState)connStateVals.get(0);
							if(vmState_conState!=null)
							{
								String stateStr = "" + vmState_conState;
								connStateStr = stateStr;
								if(stateStr.toLowerCase().trim().equalsIgnoreCase("orphaned"))
								{
									isOrphanedVm = true;
								}
							}
						}
						ArrayList guestVals = (ArrayList)vmProps.get("config.guestFullName");
						if(guestVals!=null && guestVals.size()>0)
						{
							vmOSType = (String)guestVals.get(0);
						}
						ArrayList templateVals = (ArrayList)vmProps.get("config.template");
						if(templateVals!=null && templateVals.size()>0)
						{
							isTemplate = (Boolean)templateVals.get(0);
						}
						ArrayList hardwareVals = (ArrayList)vmProps.get("config.hardware");
						if(hardwareVals!=null && hardwareVals.size()>0)
						{
							VirtualHardware vh = (VirtualHardware)hardwareVals.get(0);
							if(vh!=null)
							{
								List vd = vh.getDevice();
								if(vd!=null)
								{
									int size4 = vd.size();
									for(int l=0;l<size4;l++)
									{
										lastRunTime = System.currentTimeMillis();
										Description description = ((VirtualDevice)vd.get(l)).getDeviceInfo();
										String desLabel = description.getLabel();
										int isContains = 0;
										if(al_HarddiskNames!=null && al_HarddiskNames.size() > 0)
										{
											int diskNameCount = al_HarddiskNames.size();
											for(int e=0;e<diskNameCount;e++)
											{
												String tempName = (String)al_HarddiskNames.get(e);
												if(tempName!=null && desLabel.indexOf(tempName) >=0)
												{
													isContains = 1;
												}
											}
										}
										if(isContains!=0)
										{
											// Example: a summary of "20,971,520 KB" is cut before
											// KB to "20,971,520", its digits give 20971520, and
											// that many KB are added to hardDiskSize; the division
											// by 1024 further down turns it into 20480. A summary
											// without digits adds 0.
											String summaryString = description.getSummary().trim();
											if(summaryString!=null && summaryString.indexOf("KB")>0)
											{
												summaryString = summaryString.substring(0, summaryString.indexOf("KB"));
											}
											String Str = "";
											if(summaryString!=null && summaryString.length()>0)
											{
												String trimmedSummary = summaryString.trim();
												for(int k=0;k<trimmedSummary.length();k++)
												{
													lastRunTime = System.currentTimeMillis();
													if(Character.isDigit(trimmedSummary.charAt(k)))
													{
														Str = Str + trimmedSummary.charAt(k);
													}
												}
												double size1Double;
												try{
													size1Double = Double.parseDouble(Str);
												}catch(Exception ex)
												{
													size1Double = 0;
												}
												if(hardDiskSize>=0)
												{
													hardDiskSize+=size1Double;
												}else
												{
													hardDiskSize = size1Double;
												}
											}
										}
									}
									lastRunTime = System.currentTimeMillis();
								}
							}
						}
						ArrayList pathVals = (ArrayList)vmProps.get("config.files.vmPathName");
						if(pathVals!=null && pathVals.size()>0)
						{
							cfgFileName = (String)pathVals.get(0);
						}
						lastRunTime = System.currentTimeMillis();
						ArrayList datastoreVals = (ArrayList)vmProps.get("datastore");
						if(datastoreVals!=null && datastoreVals.size()>0)
						{
							Hashtable ds_refs = new Hashtable();
							ArrayOfManagedObjectReference aomor = (ArrayOfManagedObjectReference)datastoreVals.get(0);
							if(aomor!=null)
							{
								List objectReference = aomor.getManagedObjectReference();
								if(objectReference!=null)
								{
									// Registers the server with RefreshDataStore before its
									// datastores are read, once for each VM that lists any.
									if(isToRefreshDatastore)
									{
										RefreshDataStore.addDataStore(up,userName,password);
										RefreshDataStore.getInstance();
									}
									for(int i10 = 0;i10<objectReference.size();i10++)
									{
										Hashtable valDetailsHash = new Hashtable();
										lastRunTime = System.currentTimeMillis();
										ManagedObjectReference mo_Refe = (ManagedObjectReference)objectReference.get(i10);
										// dataStoreDetails caches [name, availability] per
										// datastore reference so each summary is queried once per
										// collection; availability is 100 when the datastore is
										// accessible and 0 otherwise.
										ArrayList dsDetail = (ArrayList)dataStoreDetails.get(mo_Refe);
										double availability = 0;
										String name;
										Double dataAva;
										if(dsDetail==null)
										{
											DatastoreSummary dsObj = null;
											try{
												if(vcHelper!=null)
												{
													dsObj = (DatastoreSummary)vcHelper.getDynamicProperty(mo_Refe, "summary");
												}
											}catch(Exception ex){}
											lastRunTime = System.currentTimeMillis();
											if(dsObj == null)
											{
												// In this path a datastore without a summary or name
												// is skipped and not cached.
												continue;
											}
											name = dsObj.getName();
											if(name == null)
											{
												continue;
											}
											if(datastoreNames.length()<=0)
											{
												datastoreNames = name;
											}else
											{
												// datastoreNames becomes a comma-joined list, for
												// example "ds1,ds2", in the order the VM lists its
												// datastores.
												datastoreNames = datastoreNames + "," + name;
											}
											if(dsObj.isAccessible())
											{
												availability = 100;
											}
											dataAva = new Double(availability);
											ArrayList newDetail = new ArrayList();
											newDetail.add(name);
											newDetail.add(dataAva);
											dataStoreDetails.put(mo_Refe,newDetail);
										}else
										{
											name = (String)dsDetail.get(0);
											if(datastoreNames.length()<=0)
											{
												datastoreNames = name;
											}else
											{
												datastoreNames = datastoreNames + "," + name;
											}
											dataAva = (Double)dsDetail.get(1);
										}
										String datastoreMOB = mo_Refe.getValue();
										if(datastoreMOB!=null)
										{
											// ds_refs maps the lower-cased datastore name to its
											// ref value.
											ds_refs.put(name.toLowerCase(),datastoreMOB);
										}
										if(dataAva!=null)
										{
											valDetailsHash.put("Availability", dataAva);
										}
										if(name!=null && valDetailsHash!=null)
										{
											valDetailsHash.put("Name", name);
											dsRefToName.put(datastoreMOB, valDetailsHash);
										}
									}
								}
							}
							if(ds_refs != null && ds_refs.size()>0)
							{
								dataStorehash.put("DataStoreMob",ds_refs);
							}
						}
						ArrayList rpVals = (ArrayList)vmProps.get("resourcePool");
						if(rpVals!=null && rpVals.size()>0)
						{
							ManagedObjectReference mor1 = (ManagedObjectReference)rpVals.get(0);
							if(mor1!=null)
							{
								// Resource pool names are queried once per pool within one call
								// and then reused from rps_NamesHash.
								if(!al_rps_RefsList.contains(mor1))
								{
									al_rps_RefsList.add(mor1);
									if(vcHelper!=null)
									{
										rpName = (String)vcHelper.getDynamicProperty( mor1, "name");
									}
									if(rpName!=null)
									{
										rps_NamesHash.put(mor1, rpName);
									}
								}else
								{
									rpName = (String)rps_NamesHash.get(mor1);
								}
							}
						}
					}else
					{
						if(isDebugEnabled)
						{
							System.out.println(" VCVmGetInfoReal getVmDetailsOfEsxServer  else block starts at "+new Date());
						}
						// Fallback path: the VM has no prefetched properties, so each one is read
						// from the server with a separate call.
						if(vcHelper!=null)
						{
							vmname = (String)vcHelper.getDynamicProperty(mor, "name");
						}
						if(isDebugEnabled)
						{
							System.out.println(" VCVmGetInfoReal  1 vmName ="+vmname+" at "+new Date());
						}
						if(vmname == null || vmname.length()==0)
						{
							continue;
						}
						vmName = getVmName(vmname);
						List vmdiskFiles = (List)vcHelper.getDynamicProperty(mor, "layoutEx.file");
						if(vmdiskFiles!=null)
						{
							for(int j=0;j<vmdiskFiles.size();j++)
							{
								VirtualMachineFileLayoutExFileInfo vf = (VirtualMachineFileLayoutExFileInfo)vmdiskFiles.get(j);
								if(vf!=null)
								{
									String type = vf.getType();
									if(type==null)
									{
										type="";
									}
									String name = vf.getName();
									ArrayList al_string = new ArrayList();
									al_string.add(type);
									al_string.add(new Long(vf.getSize()));
									if(name!=null)
									{
										vmDiskFilesHash.put(name,al_string);
									}
								}
							}
						}
						List networkList = (ArrayList)vcHelper.getDynamicProperty(mor, "network");
						ManagedObjectReference[] netRefs = (ManagedObjectReference[])networkList.toArray(new ManagedObjectReference[networkList.size()]);
						if(netRefs!=null)
						{
							for(int x=0;x<netRefs.length;x++)
							{
								ManagedObjectReference mo_Refe = netRefs[x];
								if(mo_Refe!=null)
								{
									networkRefs.add(mo_Refe.getValue());
								}
							}
						}
						if(vmDiskFilesHash != null)
						{
							dataStorehash.put("vSphereDiskFiles",vmDiskFilesHash);
						}
						// The summary supplies host memory usage, configured memory, CPU count and
						// both reservations in one read.
						VirtualMachineSummary vmSummary = (VirtualMachineSummary)vcHelper.getDynamicProperty(mor, "summary");
						if(vmSummary!=null)
						{
							VirtualMachineQuickStats quickStats = vmSummary.getQuickStats();
							if(quickStats!=null)
							{
								hostMemoryUsed = quickStats.getHostMemoryUsage();
							}
							VirtualMachineConfigSummary configSummary = vmSummary.getConfig();
							if(configSummary!=null)
							{
								try{
									Integer memSize = configSummary.getMemorySizeMB();
									if(memSize!=null)
									{
										vmConfigSize = memSize;
									}
									Integer numCpu = configSummary.getNumCpu();
									if(numCpu!=null)
									{
										vmNumCpu = numCpu;
									}
									cpuReservationused = configSummary.getCpuReservation();
									memoryReservationused = configSummary.getMemoryReservation();
								}catch(Exception ex){
									System.out.println("memorySizeMB : Exception");
								}
							}
						}
						lastRunTime = System.currentTimeMillis();
						VirtualMachineRuntimeInfo vmRuntimeInfo = (VirtualMachineRuntimeInfo)vcHelper.getDynamicProperty(mor, "runtime");
						if(vmRuntimeInfo!=null)
						{
							VirtualMachinePowerState vmPowerState = vmRuntimeInfo.getPowerState();
							if(vmPowerState!=null)
							{
								powerState = "" + vmPowerState;
							}
							host = vmRuntimeInfo.getHost();
							VirtualMachineConnectionState vmState_conState = vmRuntimeInfo.getConnectionState();
							if(vmState_conState!=null)
							{
								String stateStr = "" + vmState_conState;
								connStateStr = stateStr;
								if(stateStr.toLowerCase().trim().equalsIgnoreCase("orphaned"))
								{
									isOrphanedVm = true;
								}
							}
						}
						lastRunTime = System.currentTimeMillis();
						VirtualMachineConfigInfo vmConfig = (VirtualMachineConfigInfo)vcHelper.getDynamicProperty(mor, "config");
						if(vmConfig!=null)
						{
							vmOSType = vmConfig.getGuestFullName();
							VirtualMachineFileInfo files = vmConfig.getFiles();
							if(files!=null)
							{
								cfgFileName = files.getVmPathName();
							}
							isTemplate = vmConfig.isTemplate();
							VirtualHardware vh = vmConfig.getHardware();
							if(vh!=null)
							{
								List vd = vh.getDevice();
								if(vd!=null)
								{
									int size4 = vd.size();
									for(int l=0;l<size4;l++)
									{
										VirtualDevice vdice = (VirtualDevice)vd.get(l);
										if(vdice == null)
										{
											continue;
										}
										lastRunTime = System.currentTimeMillis();
										Description description = vdice.getDeviceInfo();
										String desLabel = description.getLabel();
										int isContains = 0;
										if(al_HarddiskNames!=null && al_HarddiskNames.size() > 0)
										{
											int diskNameCount = al_HarddiskNames.size();
											for(int e=0;e<diskNameCount;e++)
											{
												String tempName = (String)al_HarddiskNames.get(e);
												if(tempName!=null && desLabel.indexOf(tempName) >=0)
												{
													isContains = 1;
												}
											}
										}
										if(isContains!=0)
										{
											String summaryString = description.getSummary().trim();
											if(summaryString.indexOf("KB")>0)
											{
												summaryString = summaryString.substring(0, summaryString.indexOf("KB"));
											}
											summaryString = summaryString.trim();
											String Str = "";
											if(summaryString!=null && summaryString.length()>0)
											{
												for(int k=0;k<summaryString.length();k++)
												{
													lastRunTime = System.currentTimeMillis();
													if(Character.isDigit(summaryString.charAt(k)))
													{
														Str = Str + summaryString.charAt(k);
													}
												}
												double size1Double;
												try{
													size1Double = Double.parseDouble(Str);
												}catch(Exception ex)
												{
													size1Double = 0;
												}
												if(hardDiskSize>=0)
												{
													hardDiskSize+=size1Double;
												}else
												{
													hardDiskSize = size1Double;
												}
											}
										}
									}
								}
							}
						}
						List objectReference = (List)vcHelper.getDynamicProperty(mor, "datastore");
						if(objectReference!=null)
						{
							if(isToRefreshDatastore)
							{
								RefreshDataStore.addDataStore(up,userName,password);
								RefreshDataStore.getInstance();
							}
							Hashtable ds_refs = new Hashtable();
							for(int i10 = 0;i10<objectReference.size();i10++)
							{
								ManagedObjectReference mo_Refe = (ManagedObjectReference)objectReference.get(i10);
								if(mo_Refe==null)
								{
									continue;
								}
								lastRunTime = System.currentTimeMillis();
								Hashtable valDetailsHash = new Hashtable();
								ArrayList dsDetail = (ArrayList)dataStoreDetails.get(mo_Refe);
								String name = "";
								double availability = 0;
								Double dataAva;
								// In this path a datastore without a summary is still cached, with
								// an empty name and availability 0.
								if(dsDetail==null)
								{
									DatastoreSummary dsObj = null;
									try{
										dsObj = (DatastoreSummary)vcHelper.getDynamicProperty(mo_Refe, "summary");
									}catch(Exception ex){}
									lastRunTime = System.currentTimeMillis();
									if(dsObj!=null)
									{
										name = dsObj.getName();
										if(datastoreNames.length()<=0)
										{
											datastoreNames = name;
										}else
										{
											datastoreNames = datastoreNames + "," + name;
										}
										if(dsObj.isAccessible())
										{
											availability = 100;
										}else
										{
											availability = 0;
										}
									}
									dataAva = new Double(availability);
									ArrayList newDetail = new ArrayList();
									newDetail.add(name);
									newDetail.add(dataAva);
									dataStoreDetails.put(mo_Refe,newDetail);
								}else
								{
									name = (String)dsDetail.get(0);
									if(datastoreNames.length()<=0)
									{
										datastoreNames = name;
									}else
									{
										datastoreNames = datastoreNames + "," + name;
									}
									dataAva = (Double)dsDetail.get(1);
								}
								String datastoreMOB = mo_Refe.getValue();
								if(datastoreMOB!=null)
								{
									ds_refs.put(name.toLowerCase(),datastoreMOB);
								}
								valDetailsHash.put("Availability", dataAva);
								if(name!=null && valDetailsHash!=null)
								{
									valDetailsHash.put("Name", name);
									dsRefToName.put(datastoreMOB, valDetailsHash);
								}
							}
							if(ds_refs != null && ds_refs.size()>0)
							{
								dataStorehash.put("DataStoreMob",ds_refs);
							}
						}
						lastRunTime = System.currentTimeMillis();
						ManagedObjectReference mor1 = (ManagedObjectReference)vcHelper.getDynamicProperty(mor, "resourcePool");
						if(mor1!=null)
						{
							if(!al_rps_RefsList.contains(mor1))
							{
								al_rps_RefsList.add(mor1);
								rpName = (String)vcHelper.getDynamicProperty( mor1, "name");
								if(rpName!=null)
								{
									rps_NamesHash.put(mor1, rpName);
								}
							}else
							{
								rpName = (String)rps_NamesHash.get(mor1);
							}
						}
						lastRunTime = System.currentTimeMillis();
						if(isDebugEnabled)
						{
							System.out.println(" VCVmGetInfoReal getVmDetailsOfEsxServer  else block ends at "+new Date());
						}
					}
					String powerStateKey;
					if(powerState!=null)
					{
						// Matching ignores case and accepts both the camel-case and the underscore
						// spelling, so either string form of the state matches; any other value,
						// including the empty string when no state was read, counts as off.
						if( powerState.equalsIgnoreCase("poweredOff") || powerState.equalsIgnoreCase("powered_off")) 
						{
							powerStateKey = "VM_EXECUTION_STATE_OFF";
						}
						else if( powerState.equalsIgnoreCase("poweredOn") || powerState.equalsIgnoreCase("powered_on")) 
						{
							powerStateKey = "VM_EXECUTION_STATE_ON";
						}
						else if(powerState.equalsIgnoreCase("suspended")) 
						{
							powerStateKey = "VM_EXECUTION_STATE_SUSPENDED";
						}else
						{
							powerStateKey = "VM_EXECUTION_STATE_OFF";
						}
					}else
					{
						powerStateKey = "VM_EXECUTION_STATE_OFF";
					}
					lastRunTime = System.currentTimeMillis();
					String vmMob = mor.getValue();
					//Name taken from the folder of the configuration file, used to tell apart VMs with the same name
					String vmNameTemp ="";
					// Example: vmName "web" and cfgFileName "[ds1] web_2/web.vmx": the part before
					// the slash is "[ds1] web_2", the text after the bracket is "web_2", and that
					// is decoded into vmNameTemp. Templates and paths without "web_" leave
					// vmNameTemp empty.
					if(!isTemplate && cfgFileName!=null && cfgFileName.indexOf(vmName+"_")>=0 && cfgFileName.indexOf("/")>0)
					{
						int slashIndex = cfgFileName.indexOf("/");
						if(slashIndex>0)
						{
							vmNameTemp = cfgFileName.substring(0,slashIndex).trim();
						}
						if(vmNameTemp!=null && vmNameTemp.indexOf("[") >=0 && vmNameTemp.indexOf("]")>0)
						{
							int closeIndex = vmNameTemp.indexOf("]");
							int length = vmNameTemp.length();
							if(length+1 > closeIndex && closeIndex+1 < length)
							{
								vmNameTemp = vmNameTemp.substring(closeIndex+1,length).trim();
							}
							vmNameTemp = getVmName(vmNameTemp);
						}
					}
					boolean isNameFound = false;
					// Clash handling: when a name already in vmsFound matches case-insensitively
					// and belongs to another ref, this VM is renamed to vmNameTemp, or, when that
					// equals the name, gets its ref value appended, as in "web[vm-57]". With an
					// empty vmNameTemp it is stored under its own name without renaming.
					if(vmsFound!=null && vmsFound.size()>0)
					{
						Enumeration enVmNames = vmsFound.keys();
						while(enVmNames.hasMoreElements())
						{
							String existingName = (String)enVmNames.nextElement();
							if(!existingName.equalsIgnoreCase(vmName))
							{
								continue;
							}
							ManagedObjectReference existingVMRef = (ManagedObjectReference)vmsFound.get(existingName);
							String existingRef = null;
							if(existingVMRef!=null)
							{
								existingRef =  existingVMRef.getValue();
							}
							if( existingRef!=null && !vmMob.equalsIgnoreCase(existingRef) && vmNameTemp != null && vmNameTemp.length()>0)
							{
								if(!vmNameTemp.equalsIgnoreCase(vmName))
								{
									vmName=vmNameTemp;
								}else
								{
									vmName = vmName + "["+vmMob+"]";
								}
							}
							vmsFound.put(vmName,mor);
							isNameFound = true;
							break;
						}
					}
					if(!isNameFound)
					{
						// No clash this run: a name given to this ref earlier is reused when it
						// begins with the current name and contains "_" and "]", so decorated
						// names stay stable between runs.
						String previousvmName = (String)ht_PrevVmRefs.get(vmMob);
						if(previousvmName!=null && previousvmName.startsWith(vmName) && previousvmName.indexOf("_")>0 && previousvmName.indexOf("]")>0)
						{
							vmName =  previousvmName;
						}
						vmsFound.put(vmName,mor);
					}
					//Disk size is summed in KB and stored in MB
					if(hardDiskSize >=0)
					{
						hardDiskSize = hardDiskSize/1024.0;
					}
					// The state is one of the VM_EXECUTION_STATE_ keys; configured memory, CPU
					// count and disk size are stored as Double, while memory usage and
					// reservations keep the Integer read.
					Hashtable vmDetails = new Hashtable();
					vmDetails.put("vmname", vmName);
					vmDetails.put("state", powerStateKey);
					if(host!=null)
					{
						vmDetails.put("host", host.getValue());
					}
					if(vmOSType!=null)
					{
						vmDetails.put("vmos", vmOSType);
					}
					vmDetails.put("TemplateVm", new Boolean(isTemplate));
					vmDetails.put("OrphanedVm", new Boolean(isOrphanedVm));
					if(connStateStr!=null)
					{
						vmDetails.put("VmConnectionState", connStateStr);
					}
					if(hostMemoryUsed!=null)
					{
						vmDetails.put("memoryusage", hostMemoryUsed);
					}
					if(cpuReservationused!=null)
					{
						vmDetails.put("VmCpuReserved", cpuReservationused);
					}
					if(memoryReservationused!=null)
					{
						vmDetails.put("VmMemReserved", memoryReservationused);
					}
					if(datastoreNames!=null)
					{
						vmDetails.put("DatastoreName", datastoreNames);
					}
					if(rpName!=null)
					{
						vmDetails.put("RPName", rpName);
					}
					vmDetails.put("ConfiguredMemory", new Double(vmConfigSize));
					vmDetails.put("VMMOB", mor);
					vmDetails.put("NumCpu", new Double(vmNumCpu));
					vmDetails.put("HardDiskSize", new Double(hardDiskSize));
					// The five result tables use different keys: records and network lists by ref
					// value, datastores by the reference itself, hardware details by the possibly
					// renamed VM name.
					vmReferances.put(mor.getValue(), vmDetails);
					vmDataStores.put(mor, dsRefToName);
					vmHardwareDetails.put(vmName, dataStorehash);
					htVmNetDetails.put(morVal, networkRefs);
					lastRunTime = System.currentTimeMillis();
					if(isDebugEnabled)
					{
						System.out.println("------------------------------------------------");
					}
				}
			}

			ArrayList al_result = new ArrayList();
			al_result.add(vmsFound);
			al_result.add(vmReferances);
			al_result.add(vmHardwareDetails);
			al_result.add(vmDataStores);
			al_result.add(htVmNetDetails);
			lastRunTime = System.currentTimeMillis();
			System.out.println(" VCVmGetInfoReal getVmDetailsOfEsxServer ends at "+new Date());
			return al_result;
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return null;
	
	}
	
	/**
	 * Takes a pooled connection for the URL and credentials and wraps it in a VCHelper; returns
	 * false when the pool gives none. The URL and credentials are kept for disconnectEsx and the
	 * RefreshDataStore calls.
	 */
	public boolean getEsxConnection(URL url, String _username, String _password) 
	{
		up = url;
		userName = _username;
		password = _password;
		vc = Vm25ConnectionPool.getConnection(up, userName, password );
		if (vc == null)
		{
			return false;
		} else
		{
			vcHelper = new VCHelper(vc);
			lastRunTime = System.currentTimeMillis();
			return true;
		}
		
	}
	/**
	 * Returns the connection to the pool under the URL it was taken with and clears both
	 * references.
	 */
	public void disconnectEsx() 
	{
		Vm25ConnectionPool.freeConnection(up, vc);
		vc = null;
		vcHelper = null;
	}
	/**
	 * Reads name and vm of every object of type hostType and returns host name to an ArrayList of
	 * VM references, also filling hostNames with host ref value to name. Returns null when there
	 * is no helper or no content and on exception, and an empty table for zero objects.
	 */
	public Hashtable getDecendentMoRef(ManagedObjectReference mor,String hostType,Hashtable hostNames)
    {
		try{
				if(isDebugEnabled)
				{
					System.out.println("VCVmGetInfoReal getDecendentMoRef starts at "+new Date());	
				}
				
				ObjectContent[] vec = null;
				
				String[] props = new String[]{ "name","vm"};
				
				long start = System.currentTimeMillis();
				if(vcHelper != null)
				{
					vec =	vcHelper.getObjectContent(hostType, props );
				}
				long end = System.currentTimeMillis();
				
				if(isDebugEnabled)
				{
						System.out.println("VCVmGetInfoReal in getDecendentMoRef getObjectContent takes "+(end - start));
				}
				
				if(vec == null)
				{
					System.out.println(new Date() +"VCVmGetInfoReal getDecendentMoRef Returning NULL HERE!!! ______");
					return null;
				}
				if(vec.length == 0)
				{
					return new Hashtable();
				}
				
				Hashtable hostMoRefs = new Hashtable();
				String hostName = "";
				for(int i = 0;i< vec.length;i++)
				{
					lastRunTime = System.currentTimeMillis();
					ObjectContent objcnt = vec[i];

					List alDynProps = objcnt.getPropSet();
					if( alDynProps != null ) 
					{
						ManagedObjectReference obj  = objcnt.getObj();
						int size = alDynProps.size();
						hostName = null;
						ArrayList vmsVal = new ArrayList();
						for(int indx = 0;indx<size;indx++)
						{
							lastRunTime = System.currentTimeMillis();
							String tagName = ((DynamicProperty)alDynProps.get(indx)).getName();
							if(tagName.equals("vm"))
							{
								ArrayOfManagedObjectReference alofDynProps = (ArrayOfManagedObjectReference)((DynamicProperty)alDynProps.get(indx)).getVal();
								if(alofDynProps!=null)
								{
									List alvm = alofDynProps.getManagedObjectReference();
									if(alvm!=null)
									{
										vmsVal.addAll(alvm);
									}
								}
							}else if(tagName.equals("name"))
							{
								hostName = (String)((DynamicProperty)alDynProps.get(indx)).getVal();
							}			
						}
						if(hostName == null || hostName.length()==0 && vcHelper != null)
						{
							hostName = (String)vcHelper.getDynamicProperty( obj, "name");
						}
						// Hosts left without a name appear in neither table, so their VMs are not
						// collected.
						if(hostName!=null && hostName.length()!=0)
						{
							hostNames.put(obj.getValue(),hostName);
							hostMoRefs.put(hostName,vmsVal);
						}
					}
				}
				if(isDebugEnabled)
				{
						System.out.println("VCVmGetInfoReal getDecendentMoRef ends at "+new Date());
				}
				
				return hostMoRefs;
			}catch(Exception ex)
			{
				 System.out.println("Exception occured in VCVmGetInfoReal while collecting VM references");
				 ex.printStackTrace();
				 return null;	
			}
    }
	
	// Checks whether the given string is a dotted IPv4 address
	public boolean isIpAddress(String str) 
	{
		int parts[] = new int[4];

		StringTokenizer tokenizer = new StringTokenizer(str, ".");
		// Check whether there are four tokens separated by .
		if (tokenizer.countTokens() != 4) {
			return false;
		} else {
			// Check whether all tokens are numeric and of permissible range 0-255
			for (int i = 0, n = tokenizer.countTokens(); i < n; i++) {
				try {
					parts[i] = Integer.parseInt(tokenizer.nextToken());
					if (parts[i] > 255 || parts[i] < 0) {
						return false;
					}
				} catch (Exception exp) {
					return false;
				}

			}
		}
		return true;
	}
	
	/**
	 * Polls the worker's done flag at most every 50 ms or so and returns true once it is set. The
	 * limit is measured from lastRunTime, which the collection methods keep refreshing, so a
	 * collection that keeps progressing is not cut off. The wait ends once the current time is two
	 * timeouts past lastRunTime; the thread is then interrupted, vc.isAnyTimeout set and false
	 * returned. Example: timeout 300000 ms and no progress for 600000 ms ends the wait.
	 */
	public boolean checkForTimeout(VmGetInfoConnectionThread thread)
	{
		long wait = 0;
		long elapsedTime = 50;
		// A configured value of 0 means five msecPerMin.
		timeout = EgMainAgent.TIME_OUT_VmAPI*1000L;
		if(timeout == 0)
		{
			timeout = 5* EgConfigInfo.msecPerMin;
		}
		long deadLine = lastRunTime + timeout ;
		while(true)
		{
			long current = System.currentTimeMillis();
			if (elapsedTime > 0)
			{
				suspendForPeriod(elapsedTime);
			}
			
			if(thread.done)
			{
				return true;
			}
		
			// A negative lastRunTime suspends the deadline check and keeps polling.
			if(lastRunTime < 0)
			{
				elapsedTime = 50;
				continue;
			}
			current = System.currentTimeMillis();
			wait = 10;
			
			long diff = current - (lastRunTime+timeout);
			if (elapsedTime > 0 && diff < timeout && wait >= 0) 
			{
				// Before lastRunTime plus timeout, diff is negative and the sleep falls back to 50
				// ms; after it, sleeps are diff capped at 50 ms.
				elapsedTime = diff;
				if (elapsedTime > 50 || elapsedTime < 0) 
				{
					elapsedTime = 50;

				}
			} 
			else
			{
				System.err.println("VCVmGetInfoReal timeout happeneded ... "+ elapsedTime+" diff = "+diff+" timeout = "+timeout+" Actual "+wait);
				thread.interrupt();
				Thread.currentThread().yield();
				try 
				{
					Thread.currentThread().sleep(50);
				}catch(Exception ex)
				{
				}
				if (this.vc != null)
				{
					vc.isAnyTimeout = true;
				}
				return false;
			}
		}
	}
	
	 private void suspendForPeriod(long period) 
	 {
	        //Sleeps until the whole period has passed, sleeping again after an early wake-up
	        long sleepUntil = System.currentTimeMillis() + period;
	        // Example: period 120 with minimumSleep 10 sleeps 120 ms; if woken 30 ms early it
	        // sleeps again for 30. Any remainder below minimumSleep is raised to it, so the total
	        // can slightly exceed the period.
	        while (period > 0) 
	        {
	            if (period < EgAgentCommon.minimumSleep) {
	                period = EgAgentCommon.minimumSleep;
	            }
	            try {
	                 Thread.sleep(period);
	            } catch (Exception _ex) {
	            	System.out.println(_ex);
	            }
	            period = sleepUntil - System.currentTimeMillis();
	        }
     }
	
	 
	 
		/**
		 * Finds the host reference for a host given by IPv4 address, IPv6 address or name, through
		 * the server's SearchIndex. IPv4 is searched by IP; IPv6 is turned into a host name and
		 * searched by DNS name; other names are resolved and searched by IP when they resolve to
		 * IPv4, otherwise by DNS name with a second try by the IP from IPV6Helper. Found
		 * references are cached under "address:port" for three msecPerHour; a miss is not cached.
		 */
		public ManagedObjectReference getvSphereHostMoRef(String _esxHostIp,String strWebPort)
		{
			if(_esxHostIp == null || _esxHostIp.length()==0)
			{
				System.out.println(" VCVmGetInfoReal esxHostIp is "+_esxHostIp +"\tnull/empty getvSphereHostMoRef returns  null");
				return null;
			}
			Long cacheTimeObj = (Long)ht_HostMOBUpdatedTime.get(_esxHostIp+":"+strWebPort);
			
			long cache_heldTime = 0;
			if(cacheTimeObj != null)
			{
				cache_heldTime = cacheTimeObj.longValue();
			}
			long currentTime = System.currentTimeMillis();
			// A missing time counts as 0, making the difference large, so the cache is skipped.
			if(currentTime - cache_heldTime < 3*EgConfigInfo.msecPerHour )
			{
				return (ManagedObjectReference)ht_HostMOBReference.get(_esxHostIp+":"+strWebPort);
			}
			String ip = _esxHostIp;
			boolean isIPAdrs = isIpAddress(_esxHostIp);
			
			boolean isValidIP = false;
			
			boolean isDone = false;
			
			if(isIPAdrs == false)
			{
				isValidIP = IPV6Helper.validateIPV6(_esxHostIp);
				if(!isValidIP)
				{
					try 
					{
						isDone = true;
						ip = InetAddress.getByName(_esxHostIp).getHostAddress();
					} catch (Exception x)
					{
						System.out.println(" VCVmGetInfoReal exception in getvSphereHostMoRef ");
						x.printStackTrace();
						ip = _esxHostIp;
					}
				}
			}
			String hostName= null;

			//IPV6 Handling
			if(isValidIP)
			{
				hostName = IPV6Helper.getHostnameForIPV6(_esxHostIp);
				if(hostName == null)
				{
					System.out.println(" VCVmGetInfoReal cant able to find Hostname for "+_esxHostIp+"\tso getvSphereHostMoRef method returns  null");
					return null;
				}
			}
			else if(isDone)
			{
				isIPAdrs = isIpAddress(ip);
				if(!isIPAdrs)
				{
					hostName = ip;
				}
			}
			ManagedObjectReference searchIndex=null;
			// Each server call is wrapped in the helper's lock and unlock, tagged with
			// reportingName.
			vcHelper.lock(reportingName+" : VCVmGetInfoReal ");
			try {
				if(vcHelper!=null && vcHelper.getServiceContent()!=null)
				{
					searchIndex =	vcHelper.getServiceContent().getSearchIndex();
				}
				
			}
			catch(Exception e) {
			}
			vcHelper.unlock(reportingName+" : VCVmGetInfoReal ");
			ManagedObjectReference ref= null;
			if(searchIndex!=null)
			{
				try {
					if(isIPAdrs)
					{
						if(vcHelper!=null && vcHelper.getService()!=null)
						{
							vcHelper.lock(reportingName+" : VCVmGetInfoReal ");
							try{
									ref =	vcHelper.getService().findByIp(searchIndex, null,ip, false);
							}catch(Exception ex)
							{}
							vcHelper.unlock(reportingName+" : VCVmGetInfoReal ");
						}
					}else
					{
						if(hostName !=null)
						{
							// A trailing dot of a fully qualified name is removed and the name
							// lower-cased before the DNS search.
							if(hostName.endsWith("."))
							{
								hostName = hostName.substring(0,hostName.length()-1);
							}
							if(vcHelper!=null && vcHelper.getService()!=null)
							{
								vcHelper.lock(reportingName+" : VCVmGetInfoReal ");
								try{
									ref = vcHelper.getService().findByDnsName(searchIndex, null,hostName.toLowerCase(), false);
								}catch(Exception ex)
								{}
								vcHelper.unlock(reportingName+" : VCVmGetInfoReal ");
							}
							if(ref == null)
							{
								String hostIp = IPV6Helper.getValidIPForHostName(hostName);
								if(hostIp!=null && hostIp.length()>0)
								{
									
									if(vcHelper!=null && vcHelper.getService()!=null)
									{
										vcHelper.lock(reportingName+" : VCVmGetInfoReal ");
										try{
										ref = vcHelper.getService().findByIp(searchIndex, null,hostIp, false);
										}catch(Exception ex){}
										vcHelper.unlock(reportingName+" : VCVmGetInfoReal ");
									}
								}
							}
						}
					}
				}catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
			if(ref != null)
			{
				ht_HostMOBUpdatedTime.put(_esxHostIp+":"+strWebPort,new Long(currentTime));
				ht_HostMOBReference.put(_esxHostIp+":"+strWebPort,ref);
			}
			return ref;
		}

		/**
		 * Decodes the percent-encoded reserved characters in a VM name with the parallel
		 * asciiArray and reserverCharArray and remembers the result in ht_PrevVmNames. Names
		 * without "%" come back unchanged, and null or empty give "". Example: "db%2Fprod%28a%29"
		 * becomes "db/prod(a)".
		 */
		public String getVmName(String vmName)
		{
			if(vmName==null || vmName.length()==0)
			{
				return "";
			}
			if(vmName.indexOf("%")<0)
			{
				return vmName;
			}
			
			String orgName = (String)ht_PrevVmNames.get(vmName);
			if(orgName!=null && orgName.length()>0 )
			{
				return orgName;
			}
			long start= System.currentTimeMillis();
			orgName = vmName;
			String temp = "";
			for(int i=0;i<asciiArray.length;i++)
			{
				temp = asciiArray[i];
				// For each code the upper-case form is used when it appears in the original name,
				// else the lower-case form, so "%2f" decodes too; a name holding both forms of one
				// code decodes only the upper-case one.
				int index = vmName.indexOf(temp);
				if(index < 0)
				{
					temp = temp.toLowerCase();
				}
				orgName = findAndReplaceInfoString( orgName, temp, reserverCharArray[i]);	
			}
			
			// The memo lives in the instance table that toSetVmDetailsOfEsxServer loads from the
			// static per-server table and performAction publishes back, so decodings persist
			// across runs.
			ht_PrevVmNames.put(vmName, orgName);
			
			long endTime = System.currentTimeMillis();
			if(isDebugEnabled)
			{
				System.out.println("  [VCVmGetInfoReal] getVmName takes "+ (endTime - start)+"\tfor vm ="+orgName);
			}
			return orgName;
		}
		
		/**
		 * Replaces every occurrence of s1 in s with s2, scanning left to right without overlaps.
		 * Example: ("a%21b%21", "%21", "!") gives "a!b!".
		 */
		public String findAndReplaceInfoString(String s, String s1,String s2)
		{
			StringBuffer stringbuffer = new StringBuffer();
			for(; s.indexOf(s1) > -1; s = s.substring(s.indexOf(s1) + s1.length(), s.length()))
			{
				stringbuffer.append(s.substring(0, s.indexOf(s1)) + s2);
			}

				if(s.length() > 0)
				{
				    stringbuffer.append(s);
				}

				String tempS = stringbuffer.toString();
				stringbuffer=null;
				return tempS;
		}		
	/**
	 * Command-line check: parses -host, -user, -pass, -ssl and -webPort, turns on debug output,
	 * prints the first four tables once and exits. The -pass value goes through EgCrypt.decrypt
	 * before use, and a flag given without a following value is ignored.
	 */
	public static void main(String[] args) {
VCVmGetInfoReal realObj = null;

String userName = "";

String password =  "";
boolean isSsl= false;
String essIp = "";
String strWebPort = "";
String strWebPortNumber = "";

try{

	if(args!=null && args.length>0)
	{
		for(int i=0;i<args.length;i++)
		{
			if(args[i].trim().equals("-host"))
			{
			i = i+1;	
			if(i<args.length)
			{
			essIp = args[i];
			continue;
			}
			}
			if(args[i].trim().equals("-user"))
			{
			i = i+1;	
			if(i<args.length)
			{
			userName = args[i];
			continue;
			}
			}
			if(args[i].trim().equals("-pass"))
			{
			i = i+1;	
			if(i<args.length)
			{
			password = EgCrypt.decrypt(args[i]);
			continue;
			}
			}
			if(args[i].trim().equals("-ssl"))
			{
			i = i+1;	
			if(i<args.length)
			{
				isSsl = new Boolean(args[i]);
			continue;
			}
			}
			if(args[i].trim().equals("-webPort"))
			{
			i = i+1;	
			if(i<args.length)
			{
			strWebPort = args[i];
			}
			}
		}
	}
	System.out.println("Time to start"+ new Date());
	// The five-argument constructor seeds the last-update time with 0, so the first getter finds
	// the cache stale and collects.
	realObj = new VCVmGetInfoReal(essIp,userName,password,isSsl,strWebPort );
	realObj.isDebugEnabled = true;
for(int i=0;i<1;i++)
{
	
	
	System.out.println("VCVmGetInfoReal final  o/p for vm All refs :"+realObj.getAllVmRefs());
	System.out.println("VCVmGetInfoReal final  o/p for HostAndVmDetails :"+realObj.getHostAndVmDetails());
	System.out.println("VCVmGetInfoReal final  o/p for Vm datastore info :"+realObj.getVcDataStoreInfo());
	System.out.println("VCVmGetInfoReal final\t o/p for VmHardware :"+realObj.getVCVmHardware());
}
	System.out.println("Time to Finish"+ new Date());
	System.exit(0);
}catch(Exception ex)
{
ex.printStackTrace();
System.out.println("Format should be : java VCVmGetInfoReal -host <Virtual center Ip> -user <vcUser> -pass <vcPass> -ssl <true> -webPort <default>");
}

	}		
}
