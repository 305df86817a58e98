package unnamed;

import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;
import java.util.Enumeration;
import com.vmware.vim25.DynamicProperty;
import com.vmware.vim25.ManagedObjectReference;
import com.vmware.vim25.ObjectContent;
import com.vmware.vim25.VirtualMachineRuntimeInfo;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import com.vmware.vim25.ArrayOfManagedObjectReference;
import com.eg.IPV6Helper;
import com.vmware.vim25.ArrayOfGuestDiskInfo;
import com.vmware.vim25.ArrayOfGuestNicInfo;
import com.vmware.vim25.ArrayOfVirtualMachineFileLayoutExFileInfo;
import com.vmware.vim25.ArrayOfVirtualMachineUsageOnDatastore;
import com.vmware.vim25.DatastoreCapability;
import com.vmware.vim25.DatastoreInfo;
import com.vmware.vim25.DatastoreSummary;
import com.vmware.vim25.Description;
import com.vmware.vim25.GuestDiskInfo;
import com.vmware.vim25.GuestInfo;
import com.vmware.vim25.GuestNicInfo;
import com.vmware.vim25.HostScsiDiskPartition;
import com.vmware.vim25.HostVmfsVolume;
import com.vmware.vim25.NetIpConfigInfo;
import com.vmware.vim25.NetIpConfigInfoIpAddress;
import com.vmware.vim25.ResourceAllocationInfo;
import com.vmware.vim25.ResourceConfigSpec;
import com.vmware.vim25.SharesInfo;
import com.vmware.vim25.SharesLevel;
import com.vmware.vim25.ToolsConfigInfo;
import com.vmware.vim25.VirtualController;
import com.vmware.vim25.VirtualDevice;
import com.vmware.vim25.VirtualDeviceConnectInfo;
import com.vmware.vim25.VirtualDisk;
import com.vmware.vim25.VirtualEthernetCard;
import com.vmware.vim25.VirtualHardware;
import com.vmware.vim25.VirtualMachineAffinityInfo;
import com.vmware.vim25.VirtualMachineConfigInfo;
import com.vmware.vim25.VirtualMachineConfigSummary;
import com.vmware.vim25.VirtualMachineConnectionState;
import com.vmware.vim25.VirtualMachineFileInfo;
import com.vmware.vim25.VirtualMachineFileLayout;
import com.vmware.vim25.VirtualMachineFileLayoutDiskLayout;
import com.vmware.vim25.VirtualMachineFileLayoutExFileInfo;
import com.vmware.vim25.VirtualMachineFlagInfo;
import com.vmware.vim25.VirtualMachinePowerState;
import com.vmware.vim25.VirtualMachineQuickStats;
import com.vmware.vim25.VirtualMachineSnapshotInfo;
import com.vmware.vim25.VirtualMachineSnapshotTree;
import com.vmware.vim25.VirtualMachineSummary;
import com.vmware.vim25.VirtualMachineToolsStatus;
import com.vmware.vim25.VirtualMachineUsageOnDatastore;
import com.vmware.vim25.VirtualSCSIController;
import com.vmware.vim25.VmfsDatastoreInfo;
import com.vmware.vim25.HostSystemConnectionState;
import java.net.InetAddress;
import java.util.StringTokenizer;
import javax.xml.datatype.XMLGregorianCalendar;

class VmGetInfoReal
{
	//flag for checking operating system is windows or not
    private boolean isWindows = false;
    private static double divisor = 1024 * 1024;
    // data members
  	private boolean isDebugEnabled = false;
    /**
     * getVmName replaces entry i of this array with the character at the same position in
     * reserverCharArray. For example, "%21" at position 0 is paired with "!" at position 0. Both
     * arrays must therefore keep the same length and the same order.
     */
    String[] asciiArray = {"%21","%23","%24","%26","%27","%28","%29","%2A","%2B","%2C","%2F","%3A","%3B","%3D","%3F","%40","%5B","%5D"};
    String[] reserverCharArray = {"!","#","$","&","'","(",")","*","+",",","/",":",";","=","?","@","[","]"};

    /**
     * ESX host address. When it is empty or "none", the instance works through the virtual center,
     * and strVirtualCenterIp becomes the key (called index in getInfo) for every static table and
     * lock.
     */
    protected String host = "";
    protected String userName = "";
    protected String password = "";
    /**
     * Passed to ESX3iInfo as the string "true" or "false" in the constructors.
     */
    protected boolean isSsl = false;
    protected String strVirtualCenterIp = "";
    /**
     * The value "default" means no explicit web port is given to ESX3iInfo. Both constructors turn
     * a null or empty port into "default".
     */
    protected String strWebPort = "default";
    /**
     * Stays -5 until a server version string parses. It is set from the first three characters of
     * the version, so "5.1.0" gives 5.1. getVmDetailsOfEsxServer compares it with 4.0 for guest IP
     * configuration and with 4.1 for the extra quick-stat counters.
     */
    private float apiVersion = -5.0f;

    /**
     * Overwritten from EgMainAgent.bRefreshEsxDatastore at the start of every getInfo call. When
     * true, performAction records a datastore test run and getVmDetailsOfEsxServer registers the
     * connection with RefreshDataStore before reading datastores.
     */
    private boolean isToRefreshDatastore = true;
	/**
	 * Replaced by EgMainAgent.al_VMDiskSizeNames on every getInfo call. A device whose label
	 * contains any of these strings has the number in its summary added to the VM's hard disk
	 * capacity.
	 */
	private ArrayList al_HarddiskNames=new ArrayList();//array list for Hard Disk Names of VM

    // sync flag
    public static String syncFlag = new String( "VmGetInfo" );
    /**
     * Maps each server key to a Vector that is used only as a monitor. getInfo and
     * getAllvAppVmRefs create missing entries inside synchronized(syncFlag) and look the key up a
     * second time, so two threads can never install different vectors for the same key.
     */
    private static Hashtable syncVecs = new Hashtable();

    /**
     * The instance tables below are working copies for one server, each keyed by ESX host name. A
     * refresh fills them, performAction publishes the non-null ones into the matching static
     * tables, and on a cache read getInfo points them back at the static table for the key.
     */
    public Hashtable ht_HostVmDetails = new Hashtable();

		public Hashtable ht_VmDataStoreDetails = new Hashtable();

    public Hashtable ht_VmDiskSizeDetails = new Hashtable();
    public Hashtable ht_VmSystemDetails = new Hashtable();
    /**
     * Host name to a table of VM display name and VM reference (slot 3). getInfo also checks
     * whether its static counterpart has an entry, to decide whether a background runner may be
     * used.
     */
    public Hashtable htHostVmRefs = new Hashtable();
    public Hashtable htVCAllVmRefs = new Hashtable();
    /**
     * VM reference to its monitoring map for every host of the server (slot 12 merged), returned
     * to callers as a copy.
     */
    public Hashtable htVCAllVmDs = new Hashtable();
    /**
     * Host name to a Vector of VM reference values, built in toSetVmDetailsOfEsxServer from the
     * deduplicated VM list of each host.
     */
    public Hashtable htVCHostsAndVms = new Hashtable();

    /**
     * Host name to VM display name and that VM's list of "label :value" detail lines for
     * non-templates (slot 5). Templates go to ht_htTempVmDetails (slot 6).
     */
    public Hashtable ht_htVmDetails = new Hashtable();

    public Hashtable ht_htTempVmDetails = new Hashtable();
    public Hashtable ht_htVmHardwareDetails = new Hashtable();
    public Hashtable ht_htVmSnapShotDetails = new Hashtable();

    /**
     * Host name to VM display name and a table of NIC device config id to network name (slot 10).
     */
    public Hashtable htVmNetIDDetails = new Hashtable();
    public Hashtable ht_htVmToolsDetails = new Hashtable();

    public Hashtable htVmNetDetails = new Hashtable();

    // variables for Vm Tracking
	//maps the MOID of a VM to the name it got in the previous run
    public Hashtable ht_PrevVmRefs = new Hashtable();
    /**
     * Host name to the list of resource pool references met while reading that host's VMs (slot
     * 15).
     */
    public Hashtable ht_ResourcePoolRefs =new Hashtable();
    // cache of already decoded VM names, keyed by the encoded name
		public Hashtable ht_PrevVmNames = new Hashtable();
    /**
     * Host name to a table of VM display name and its list of "controller:unit" strings for hard
     * disks (slot 16).
     */
    public Hashtable ht_VmVirtualDiskIds = new Hashtable();

    /**
     * Host name to a table of VM display name and guest disk path mapped to [capacity, free space]
     * (slot 17).
     */
    public Hashtable ht_VmDiskSpace = new Hashtable();

    // static variables
     public static Hashtable ht_lastUpdateHash = new Hashtable();
     /**
      * The static tables each map a server key to the last published instance table of the same
      * kind. They are shared by every instance in the JVM, and performAction replaces whole
      * entries.
      */
     public static Hashtable ht_VCDetails = new Hashtable();
    public static Hashtable ht_VCDiskSizeDetails = new Hashtable();
    public static Hashtable ht_VCSystemDetails = new Hashtable();
    public static Hashtable ht_VCDataStoreDetails = new Hashtable();

    /**
     * Also serves as the marker that a server has published data at least once: getInfo uses a
     * runner only when this table already has the key.
     */
    public static Hashtable ht_htHostVmRefs = new Hashtable();
    public static Hashtable ht_htVCAllVmRefs = new Hashtable();
    public static Hashtable ht_htVCAllVmDs = new Hashtable();
    public static Hashtable ht_htVCHostsAndVms = new Hashtable();
    public static Hashtable ht_htVcDetails = new Hashtable();

    public static Hashtable ht_htTempVcDetails = new Hashtable();

    public static Hashtable ht_htVcHardwareDetails = new Hashtable();

    public static Hashtable ht_htVcConfigParam = new Hashtable();
     public static Hashtable ht_htVcSnapShotDetails = new Hashtable();
    public static Hashtable htAllVmNetIDDetails = new Hashtable();
    public static Hashtable ht_htVcToolsDetails = new Hashtable();

    public static Hashtable htAllVmNetDetails = new Hashtable();
    // variables for Vm Tracking
    public static Hashtable ht_PrevVmRefsHash = new Hashtable();
    public static Hashtable ht_ResourcePoolRefsHash = new Hashtable();
    /**
     * Server key to the encoded-name cache of getVmName, so decoded names survive across runs of
     * toSetVmDetailsOfEsxServer for the same server.
     */
    public static Hashtable ht_PrevVmNamesHash = new Hashtable();
     public static Hashtable ht_VmVirtualDiskIdsHash = new Hashtable();
     public static Hashtable ht_VCVmDiskSpace = new Hashtable();
    /**
     * Timed controlled lazy update for vApp cache
     */
    public static Hashtable lastvAppVmUpdate = new Hashtable();
    /**
     * Server key to the table built by getAllvAppVmRefs: each vApp reference maps to a table with
     * "name" and a "vm" reference array. An entry counts as valid while its lastvAppVmUpdate
     * timestamp is younger than vAppCacheTime.
     */
    public static Hashtable vAppVmCache = new Hashtable();
    /**
     * Age limit for vAppVmCache entries, compared with the time since lastvAppVmUpdate in
     * getAllvAppVmRefs.
     */
    public long vAppCacheTime = EgConfigInfo.msecPerMin * 5L; //5 minutes
    /**
     * Server key to the runner decision made by the last run of toSetVmDetailsOfEsxServer. getInfo
     * copies this value into useRunner before picking the cache period.
     */
    public static Hashtable useRunnerHash = new Hashtable();
  
    /**
     * True means the next fetch may answer from existing data and hand the refresh to a
     * VmGetInfoRunner. It also lengthens the virtual center cache period in getInfo from a third
     * to a half of the configured period.
     */
    public boolean useRunner = true;
    /**
     * When true, getInfo serves the cache even when it is older than localCacheTime. A fetch is
     * still started if another refresh mark for the key is older than 30 minutes.
     */
    private boolean sendFromCache = false;
    /**
     * Cache period in milliseconds. It is recomputed in the constructors and again on each getInfo
     * call that finds no refresh in progress, and is never below one minute.
     */
    private long localCacheTime = EgConfigInfo.msecPerMin;	
    /**
     * Worker wait limit in milliseconds, set in checkForTimeout from EgMainAgent.TIME_OUT_VmAPI
     * seconds, with a default of five minutes when that value is zero.
     */
    private long timeout;
    /**
     * URL of the last getEsxConnection call. disconnectEsx uses it to return the pooled
     * connection, and the RefreshDataStore calls use it as well.
     */
    URL up;
    /**
     * Pooled connection taken by getEsxConnection. checkForTimeout sets its isAnyTimeout flag when
     * the worker overruns.
     */
    Vm25Connection vc;
    /**
     * Helper used to retrieve properties of a Virtual Center or Esx Host.
     */
	// Class to make all property related calls to VC API
    VCHelper vcHelper = null;
    /**
     * Target descriptor built in the constructor. getList, getAllvAppVmRefs, getDecendentMoRef and
     * getvSphereHostMoRef read the ESX address and virtual center address back from it.
     */
    private ESX3iInfo esx;
    /**
     * Server keys whose refresh is in progress. The overridden methods synchronize on the list
     * itself, so calls for different keys, made under different lock vectors, cannot interleave
     * inside the ArrayList.
     */
    public static ArrayList processingVCs = new ArrayList() {
        public synchronized boolean contains(Object o) { return super.contains(o); }
        public synchronized int indexOf(Object o) { return super.indexOf(o); }
        public synchronized boolean add(Object o) { return super.add(o); }
        public synchronized boolean remove(Object o) { return super.remove(o); }
    };
    /**
     * Server key to the time a refresh was marked as started. getInfo treats a mark older than
     * 1800000 ms as abandoned, and a mark with no time at all counts as time 0, which is always
     * older.
     */
    public static Hashtable processingVCsHash = new Hashtable();
    private static String sync = new String("12");
    private static boolean isSslDone = false;
    /**
     * The instrumented thread will update its value to the current time while it is running
     */
	public long lastRunTime = System.currentTimeMillis();//variable to update the last run time of method
    /**
     * Cache of host references found through the search index, keyed by "host address:virtual
     * center address". Each entry is valid for three hours according to ht_HostMOBUpdatedTime.
     */
    public static Hashtable ht_HostMOBReference = new Hashtable();
    /**
     * Time each ht_HostMOBReference entry was stored. It is written only together with a non-null
     * reference.
     */
    public static Hashtable ht_HostMOBUpdatedTime = new Hashtable();

    /**
     * Stores the connection settings, derives the first cache period and registers the server key.
     * Example: with a configured period of 15, a virtual center target gets 5 × msecPerMin and a
     * direct host 3 × msecPerMin. Any result below one minute is raised to msecPerMin.
     */
    public VmGetInfoReal(String ip, String myuser, String mypw,
                         boolean sslval, String strIp, String webPort)
    {
        // A null address becomes empty so that later length checks and setEsxHostIp never receive
        // null. An empty address then means the virtual center address is used as the key.
        if ( (ip == null) || (ip.length() == 0))
        {
            ip = "";
        } //if

        // The result decides whether IPv6 addresses are included in a VM's address list in
        // getVmDetailsOfEsxServer.
        String strChkOSName = System.getProperty("os.name").toLowerCase();
        if ((strChkOSName != null) && (strChkOSName.indexOf("win") >= 0))
        {
            isWindows = true;
        } //if

        // The key rule used everywhere: host when it is a real address, otherwise
        // strVirtualCenterIp.
        host = ip;
        userName = myuser;
        password = mypw;
        isSsl = sslval;
        strVirtualCenterIp = strIp;
        strWebPort = webPort;
        // An empty port is normalised so the "default" check further down is the only test needed.
        if((strWebPort == null) ||  strWebPort.length() == 0)
        {
            strWebPort = "default";
        } //if


				// cache time.
        if ((strVirtualCenterIp != null) && (strVirtualCenterIp.length() != 0))
        {
            // For a virtual center target a third of the period is used, for a direct host a
            // fifth, computed in floating point and truncated to whole milliseconds.
            localCacheTime = ((VmInfo.CACHE_PERIOD_getVmGuestsInfo / 3) *
                      EgConfigInfo.msecPerMin);
        } //if
        else
        {
				    // get from ip. so the cache is shorter.
            localCacheTime = (long) (VmInfo.CACHE_PERIOD_getVmGuestsInfo / 5.0 *
                      EgConfigInfo.msecPerMin);
        } //if

        // Floor of one minute, so a very short configured period cannot cause a fetch on almost
        // every call.
        if (localCacheTime < EgConfigInfo.msecPerMin)
        {
            localCacheTime = EgConfigInfo.msecPerMin;
        } //if

        String vCHosting = "";
        String tempHost = "";
        // Same key rule as getInfo: the ESX address unless it is empty or "none", then the virtual
        // center address.
        if ( (host == null) || (host.length() == 0) || (host.equalsIgnoreCase("none")) )
        {
            tempHost = strVirtualCenterIp;
        } //if
        else
        {
            tempHost = host;
        } //if

        // This constructor seeds the tables only when a virtual center is configured. A
        // last-update time of 0 makes the first getInfo for the key fetch, because the current
        // time minus 0 always exceeds the cache period.
        if (strVirtualCenterIp != null && strVirtualCenterIp.length() > 0)
        {
            // The check-then-put runs under syncFlag so that two instances built at the same time
            // cannot both seed the key, and a later instance cannot reset an existing timestamp or
            // detail table.
            synchronized (syncFlag)
            {
                Object objTempRet = null;
                objTempRet = ht_lastUpdateHash.get(tempHost);
                if (objTempRet == null)
                {
                    ht_lastUpdateHash.put(tempHost, new Long(0));
                    ht_VCDetails.put(tempHost, new Hashtable());
                } //if
            } //synchronized
        } //if

			  // construct ESX3iInfo object.
        esx = new ESX3iInfo("test");
        // The descriptor carries the address, credentials, port and SSL flag, and the virtual
        // center address when there is one. EsxHostMap and getDecendentMoRef read it later.
        esx.setEsxHostIp(ip);
        esx.setEsx3i(true);
        esx.setRootUser(myuser);
        esx.setRootPassword(mypw);
        // A "default" port is not passed, leaving ESX3iInfo with its own port setting.
        if (strWebPort.equalsIgnoreCase("default") == false)
        {
            esx.setWebPort(strWebPort);
        }
        // The boolean is passed as the text "true" or "false".
        esx.setSsl(sslval + "");
        // The virtual center address is stored only when it is non-empty and not "none". Otherwise
        // getVirtualCenterHostIp later returns whatever ESX3iInfo holds by itself.
        if (strIp != null && strIp.equalsIgnoreCase("none") == false &&
            strIp.length() > 0)
        {
            esx.setVirtualCenterHostIp(strIp);
        } //if
    }

    /**
     * Same setup as the other constructor, plus the sendFromCache switch. Here the static tables
     * are seeded whenever the resolved key is non-empty, which includes a direct host with no
     * virtual center.
     */
    public VmGetInfoReal(String ip, String myuser, String mypw,
                         boolean sslval, String strIp, boolean sendFromCache,
                         String webport_number)
    {

			// Set first so that even a partly built instance serves only from the cache.
			this.sendFromCache = sendFromCache;

        if ( (ip == null) || (ip.length() == 0))
        {
            ip = "";
        } //if

        host = ip;
        userName = myuser;
        password = mypw;
        isSsl = sslval;
        strVirtualCenterIp = strIp;
        strWebPort = webport_number;
        if((strWebPort == null) || strWebPort.length() == 0)
        {
            strWebPort = "default";
        } //if

        // Same cache period rule as the other constructor: a third of the period for a virtual
        // center, a fifth for a direct host, and never below one minute.
        if ((strVirtualCenterIp != null) && (strVirtualCenterIp.length() != 0))
        {
            localCacheTime = ((VmInfo.CACHE_PERIOD_getVmGuestsInfo / 3) *
                      EgConfigInfo.msecPerMin);
        } //if
        else
        {
            localCacheTime = (long) (VmInfo.CACHE_PERIOD_getVmGuestsInfo / 5.0 *
                      EgConfigInfo.msecPerMin);
        } //if

        if (localCacheTime < EgConfigInfo.msecPerMin)
        {
            localCacheTime = EgConfigInfo.msecPerMin;
        } //if

        String vCHosting = "";
        String tempHost = "";
        if ( (host == null) || (host.length() == 0) || (host.equalsIgnoreCase("none")) )
        {
            tempHost = strVirtualCenterIp;
        } //if
        else
        {
            tempHost = host;
        } //if

        // Seeds a zero last-update time and an empty detail table under syncFlag, so the first
        // getInfo for the key fetches.
        if ( (tempHost != null) && (tempHost.length() > 0))
        {
            synchronized (syncFlag)
            {
                Object objTempRet = null;
                objTempRet = ht_lastUpdateHash.get(tempHost);
                if (objTempRet == null)
                {
                    ht_lastUpdateHash.put(tempHost, new Long(0));
                    ht_VCDetails.put(tempHost, new Hashtable());
                } //if
            } //synchronized
        } //if

        // Same descriptor setup as the other constructor: the port is passed only when it is not
        // "default", and the virtual center address only when it is real.
        esx = new ESX3iInfo("test");
        esx.setEsxHostIp(ip);
        esx.setEsx3i(true);
        esx.setRootUser(myuser);
        esx.setRootPassword(mypw);
        if (strWebPort.equalsIgnoreCase("default") == false)
            esx.setWebPort(strWebPort);
        esx.setSsl(sslval + "");
        if (strIp != null && strIp.equalsIgnoreCase("none") == false &&
            strIp.length() > 0)
            esx.setVirtualCenterHostIp(strIp);
    }
		
    /**
     * Drops the property helper after a refresh. The pooled connection itself is returned only by
     * disconnectEsx.
     */
    private void finish()
    {
        vcHelper = null;
    }

    // each accessor asks getInfo for one kind of data by its selector number
    public ArrayList getGuestInfo()
    {
        // Selector 1 gives the guest data lines ("Machine Name:...~!~IP Address:...") for this
        // instance's ESX host. It returns null when no entry matches.
        return (ArrayList) getInfo(1);
    }

    public Hashtable getDiskInfo()
    {
        return (Hashtable) getInfo(2);
    }

    public Hashtable getDataStoreInfo()
    {
        return (Hashtable) getInfo(3);
    }

    public Hashtable getVmRefs()
    {
        return (Hashtable) getInfo(4);
    }

    public Hashtable getAllVmRefs()
    {
        // Selector 5 gives a copy of the monitoring table for every VM of the server, keyed by VM
        // reference value and not narrowed to one host.
        return (Hashtable) getInfo(5);
    }

    public Hashtable getHostAndVmDetails()
    {
        // Selector 6 gives a copy of the host name to VM reference value table for the whole
        // server.
        return (Hashtable) getInfo(6);
    }

    public Hashtable getVmConfig()
    {
        return (Hashtable) getInfo(7);
    }

    public Hashtable getVmTempConfig()
    {
        return (Hashtable) getInfo(8);
    }

    public Hashtable getVmHardware()
    {
        return (Hashtable) getInfo(9);
    }

    public Hashtable getVmConfigParam()
    {
        // Selector 10 is always answered with null, and on the fetch path it only clears the
        // in-progress mark.
        return (Hashtable) getInfo(10);
    }

    public Hashtable getVmSnapShot()
    {
        return (Hashtable) getInfo(11);
    }

    public Hashtable getVmNetworkDetails()
    {
        return (Hashtable) getInfo(12);
    }

    public Hashtable getVmNetDetails()
    {
        return (Hashtable) getInfo(13);
    }

    public Hashtable getVcDataStoreInfo()
    {
        // Selector 14 gives a copy of the VM reference to datastore details table for the whole
        // server.
        return (Hashtable) getInfo(14);
    }

    public Hashtable getVmToolsDetails()
    {
        return (Hashtable) getInfo(15);
    }

    public Hashtable getVCVmHardware()
    {
        // Unlike selector 9, this returns the whole per-host hardware table directly, neither
        // narrowed to this host nor copied.
        return (Hashtable) getInfo(16);
    }

    public Hashtable getVmSystemDetails()
    {
        return (Hashtable) getInfo(17);
    }

    public  ArrayList getResourcePoolRefs()
    {
        // Selector 18 gives the resource pool reference list of this instance's host.
        return (ArrayList) getInfo(18);
    }

    public Hashtable getVmVirtualDiskIds()
    {
        return (Hashtable) getInfo(19);
    }

     public Hashtable getVmDiskSpaceDetails()
    {
        return (Hashtable) getInfo(20);
    }


	/**
	 * Serves one kind of data per selector and decides whether this call must refresh. Under the
	 * key's lock vector it either finds a refresh already running, and serves the cache unless
	 * that mark is older than 30 minutes, or compares the time since the last update with the
	 * cache period. A fetch marks the key in processingVCs, then either answers from the current
	 * tables and hands the refresh to a VmGetInfoRunner, or runs performAction inline and answers
	 * from the fresh tables. It returns null for selector 10, unknown selectors, missing data and
	 * failures.
	 */
	public Object getInfo(int val) {

		// Both agent-wide settings are read again on every call, so a change takes effect on the
		// next request without building a new instance.
		isToRefreshDatastore = EgMainAgent.bRefreshEsxDatastore;
		al_HarddiskNames = EgMainAgent.al_VMDiskSizeNames;
		int fetchData = 0;
		long time = System.currentTimeMillis();

		Object object = null;
		// Resetting the heartbeat here means checkForTimeout, called later by performAction,
		// measures the worker's idle time from this call.
		lastRunTime = System.currentTimeMillis();

		String index = "";
		String Key = "";
		// The key is the same for every instance aimed at the same server, so caches, locks and
		// in-progress marks are shared between them.
		if (this.host == null || this.host.length() == 0 || this.host.equalsIgnoreCase("none"))
			index = strVirtualCenterIp;
		else
			index = this.host;

		if (isDebugEnabled) {
			System.out.println("VmGetInfoReal host =" + this.host + "\tstrVirtualCenterIp ="
					+ this.strVirtualCenterIp + "\tindex =" + index);
		}

		// Double-checked creation: the first lookup avoids taking syncFlag on the common path, and
		// the second lookup inside it keeps two threads from each storing their own vector.
		Vector vec = (Vector) syncVecs.get(index);

		if (vec == null) {
			synchronized (syncFlag) {
				vec = (Vector) syncVecs.get(index);
				if (vec == null) {
					vec = new Vector();
					syncVecs.put(index, vec);
				}
			}
		}

		// Everything that reads or sets the in-progress mark and the cache timestamps happens
		// under this per-key monitor. The long refresh itself runs after the block ends.
		synchronized (vec) {
			if (processingVCs.contains(index)) {

				// a refresh marked as running for more than 30 minutes is treated as stale
				long dateInMilliSec = 0;
				// A mark without a recorded start time counts as started at time 0, so it is
				// treated as stale at once and this caller takes over the refresh.
				Long longtime = (Long) processingVCsHash.get(index);
				if (longtime != null) {
					dateInMilliSec = longtime.longValue();
				}
				// After dropping the stale mark this thread fetches, and re-marks the key further
				// down. A live mark leaves fetchData at 0, so the caller gets cached data.
				if (System.currentTimeMillis() - dateInMilliSec > 1800000) {
					processingVCs.remove(index);
					processingVCsHash.remove(index);
					fetchData = 1;

				} else {
					// do nothing
				}

			} else {

				// The last collection run decided whether a runner is worth using, and that
				// decision is shared per key through useRunnerHash.
				Boolean ib = (Boolean) useRunnerHash.get(index);
				if (ib != null) {
					useRunner = ib.booleanValue();
				}

				// Example with a configured period of 15: a virtual center with a runner waits 7.5
				// × msecPerMin, a virtual center without a runner 5 × msecPerMin, and a direct
				// host 3 × msecPerMin, in both runner cases.
				if (useRunner) {
					if (strVirtualCenterIp == null || strVirtualCenterIp.length() == 0) {
						localCacheTime = (long) (VmInfo.CACHE_PERIOD_getVmGuestsInfo / 5.0 * EgConfigInfo.msecPerMin);
					} else {
						localCacheTime = (long) (VmInfo.CACHE_PERIOD_getVmGuestsInfo / 2.0 * EgConfigInfo.msecPerMin);
					}
				} else {
					if (strVirtualCenterIp == null || strVirtualCenterIp.length() == 0) {
						localCacheTime = (long) (VmInfo.CACHE_PERIOD_getVmGuestsInfo / 5.0 * EgConfigInfo.msecPerMin);
					} else {
						localCacheTime = (long) (VmInfo.CACHE_PERIOD_getVmGuestsInfo / 3.0 * EgConfigInfo.msecPerMin);

					}

				}
				// Same one-minute floor as in the constructors.
				if (localCacheTime < EgConfigInfo.msecPerMin)
					localCacheTime = EgConfigInfo.msecPerMin;

				// A key that was never seeded reads as time 0, which forces a fetch.
				Long lastUpdate = (Long) ht_lastUpdateHash.get(index);
				if (lastUpdate == null)
					lastUpdate = 0l;
				time = System.currentTimeMillis();

				// Example: last update at 10:00 with a 5-minute period. A call at 10:04 serves the
				// cache, and a call at 10:06 fetches unless sendFromCache is set.
				if (sendFromCache || (time - lastUpdate) <= localCacheTime)
					fetchData = 0;
				else {
					fetchData = 1;
				}
			}

			// request types 1..20 each select one of the cached tables
			if (fetchData == 0) {
				if (isDebugEnabled) {
					System.out.println(index + " [VmGetInfoReal] Get from cache - for VmGetInfo " + val);
				}

				// Each branch points the instance field at the static table for the key and passes
				// it to getList, which returns only the entry for this instance's ESX host. A
				// missing or empty static table gives null.
				if (val == 1) {

					ht_HostVmDetails = (Hashtable) ht_VCDetails.get(index);
					return (ArrayList) getList(ht_HostVmDetails);

				} else if (val == 2) {

					ht_VmDiskSizeDetails = (Hashtable) ht_VCDiskSizeDetails.get(index);
					return (Hashtable) getList(ht_VmDiskSizeDetails);

				}

				else if (val == 3) {

					ht_VmDataStoreDetails = (Hashtable) ht_VCDataStoreDetails.get(index);
					return (Hashtable) getList(ht_VmDataStoreDetails);

				}

				else if (val == 4) {

					htHostVmRefs = (Hashtable) ht_htHostVmRefs.get(index);
					return (Hashtable) getList(htHostVmRefs);

				}

				else if (val == 5) {

					// Selectors 5, 6 and 14 return a shallow Hashtable clone, so a caller that
					// adds or removes entries does not change the shared static table.
					htVCAllVmRefs = (Hashtable) ht_htVCAllVmRefs.get(index);
					if (htVCAllVmRefs != null) {
						return (Hashtable) htVCAllVmRefs.clone();

					} else
						return null;
				}

				else if (val == 6) {

					htVCHostsAndVms = (Hashtable) ht_htVCHostsAndVms.get(index);
					if (htVCHostsAndVms != null) {
						return (Hashtable) htVCHostsAndVms.clone();

					} else
						return null;
				}

				else if (val == 7) {

					ht_htVmDetails = (Hashtable) ht_htVcDetails.get(index);
					return (Hashtable) getList(ht_htVmDetails);

				}

				else if (val == 8) {

					ht_htTempVmDetails = (Hashtable) ht_htTempVcDetails.get(index);
					return (Hashtable) getList(ht_htTempVmDetails);

				}

				else if (val == 9) {

					ht_htVmHardwareDetails = (Hashtable) ht_htVcHardwareDetails.get(index);
					return (Hashtable) getList(ht_htVmHardwareDetails);

				}

				else if (val == 10) {

					// Selector 10 has no backing table.
					return null;

				}

				else if (val == 11) {

					ht_htVmSnapShotDetails = (Hashtable) ht_htVcSnapShotDetails.get(index);
					return (Hashtable) getList(ht_htVmSnapShotDetails);

				}

				else if (val == 12) {

					htVmNetIDDetails = (Hashtable) htAllVmNetIDDetails.get(index);
					return (Hashtable) getList(htVmNetIDDetails);

				}

				else if (val == 13) {

					htVmNetDetails = (Hashtable) htAllVmNetDetails.get(index);
					return (Hashtable) getList(htVmNetDetails);

				}

				else if (val == 14) {

					htVCAllVmDs = (Hashtable) ht_htVCAllVmDs.get(index);
					if (htVCAllVmDs != null) {
						return (Hashtable) htVCAllVmDs.clone();

					} else
						return null;

				}

				else if (val == 15) {

					ht_htVmToolsDetails = (Hashtable) ht_htVcToolsDetails.get(index);
					return (Hashtable) getList(ht_htVmToolsDetails);

				}

				else if (val == 16) {

					// Returned as is, without getList and without copying.
					ht_htVmHardwareDetails = (Hashtable) ht_htVcHardwareDetails.get(index);
					return ht_htVmHardwareDetails;

				}

				else if (val == 17) {

					ht_VmSystemDetails = (Hashtable) ht_VCSystemDetails.get(index);
					return (Hashtable) getList(ht_VmSystemDetails);

				}

				else if (val == 18) {

					ht_ResourcePoolRefs = (Hashtable) ht_ResourcePoolRefsHash.get(index);
					return (ArrayList) getList(ht_ResourcePoolRefs);
				}

				else if (val == 19) {

					ht_VmVirtualDiskIds = (Hashtable) ht_VmVirtualDiskIdsHash.get(index);
					return (Hashtable) getList(ht_VmVirtualDiskIds);
				}

				else if (val == 20) {

					ht_VmDiskSpace = (Hashtable) ht_VCVmDiskSpace.get(index);
					return (Hashtable) getList(ht_VmDiskSpace);
				}

			}

			// Marks the key as being refreshed, with a start time for the 30-minute stale check.
			// The indexOf test avoids a second entry when the mark is already there.
			if (fetchData == 1 && processingVCs.indexOf(index) < 0) {
				long tm = System.currentTimeMillis();
				processingVCs.add(index);
				processingVCsHash.put(index, new Long(tm));
			}

		}
		// The refresh runs outside the per-key lock. Meanwhile other callers for the same key see
		// the mark and are served from the cache.
		if (fetchData == 1) {

			try {
				boolean isRunner = true;
				boolean doPerformAction = true;

				// The runner path answers with existing data, so it is allowed only after a
				// refresh has already published ht_htHostVmRefs for this key. The first fetch for
				// a key therefore always runs inline.
				isRunner = useRunner;
				if (isRunner == true) {
					if (ht_htHostVmRefs.containsKey(index) == false) {
						isRunner = false;
					}
				}
				if (isDebugEnabled) {
					System.out.println(index + " [VmGetInfoReal] isRunner =" + isRunner);
				}

				if (isRunner) {
					// Loads every static table for the key into the instance fields. getList then
					// answers this request from them, and the runner receives this object with
					// those tables in place.
					ht_HostVmDetails = (Hashtable) ht_VCDetails.get(index);
					ht_VmDiskSizeDetails = (Hashtable) ht_VCDiskSizeDetails.get(index);
					ht_VmSystemDetails = (Hashtable) ht_VCSystemDetails.get(index);
					ht_VmDataStoreDetails = (Hashtable) ht_VCDataStoreDetails.get(index);
					htHostVmRefs = (Hashtable) ht_htHostVmRefs.get(index);
					htVCAllVmRefs = (Hashtable) ht_htVCAllVmRefs.get(index);
					htVCAllVmDs = (Hashtable) ht_htVCAllVmDs.get(index);
					htVCHostsAndVms = (Hashtable) ht_htVCHostsAndVms.get(index);
					ht_htVmDetails = (Hashtable) ht_htVcDetails.get(index);
					ht_htTempVmDetails = (Hashtable) ht_htTempVcDetails.get(index);
					ht_htVmHardwareDetails = (Hashtable) ht_htVcHardwareDetails.get(index);
					ht_htVmSnapShotDetails = (Hashtable) ht_htVcSnapShotDetails.get(index);
					htVmNetIDDetails = (Hashtable) htAllVmNetIDDetails.get(index);
					ht_htVmToolsDetails = (Hashtable) ht_htVcToolsDetails.get(index);
					htVmNetDetails = (Hashtable) htAllVmNetDetails.get(index);
					ht_PrevVmRefs = (Hashtable) ht_PrevVmRefsHash.get(index);
					ht_ResourcePoolRefs = (Hashtable) ht_ResourcePoolRefsHash.get(index);
					ht_PrevVmNames = (Hashtable) ht_PrevVmNamesHash.get(index);
					ht_VmVirtualDiskIds = (Hashtable) ht_VmVirtualDiskIdsHash.get(index);
					ht_VmDiskSpace = (Hashtable) ht_VCVmDiskSpace.get(index);
				} else {

					// Inline refresh: performAction waits for the worker and, on success,
					// publishes fresh tables into the static ones. A false result means nothing
					// new can be served.
					doPerformAction = performAction(vec, index);

				}

				if (doPerformAction) {

					// Each selector follows the same pattern. The inline path reloads the instance
					// field from the now-fresh static table and clears the mark. The runner path
					// answers from the tables loaded above and constructs a VmGetInfoRunner,
					// leaving the processingVCs mark in place.
					if (val == 1) {

						if (!isRunner)
							ht_HostVmDetails = (Hashtable) ht_VCDetails.get(index);
						object = (ArrayList) getList(ht_HostVmDetails);
						// The runner receives the lock vector, the key and this instance, so the
						// background refresh uses the same monitor and tables as getInfo.
						if (isRunner)
							new VmGetInfoRunner(vec, index, this, strVirtualCenterIp);
						else {
							processingVCs.remove(index);
							processingVCsHash.remove(index);
						}
						return object;
					} else if (val == 2) {

						if (!isRunner)
							ht_VmDiskSizeDetails = (Hashtable) ht_VCDiskSizeDetails.get(index);
						object = (Hashtable) getList(ht_VmDiskSizeDetails);
						if (isRunner)
							new VmGetInfoRunner(vec, index, this, strVirtualCenterIp);
						else {
							processingVCs.remove(index);
							processingVCsHash.remove(index);
						}
						return object;

					}

					else if (val == 3) {

						if (!isRunner)
							ht_VmDataStoreDetails = (Hashtable) ht_VCDataStoreDetails.get(index);
						object = (Hashtable) getList(ht_VmDataStoreDetails);
						if (isRunner)
							new VmGetInfoRunner(vec, index, this, strVirtualCenterIp);
						else {
							processingVCs.remove(index);
							processingVCsHash.remove(index);
						}
						return object;

					}

					else if (val == 4) {

						if (!isRunner)
							htHostVmRefs = (Hashtable) ht_htHostVmRefs.get(index);
						object = (Hashtable) getList(htHostVmRefs);
						if (isRunner)
							new VmGetInfoRunner(vec, index, this, strVirtualCenterIp);
						else {
							processingVCs.remove(index);
							processingVCsHash.remove(index);
						}
						return object;

					}

					else if (val == 5) {

						// The runner is started, or the mark cleared, whether or not a table
						// exists, so a missing table does not leave the key marked as processing
						// forever.
						if (!isRunner)
							htVCAllVmRefs = (Hashtable) ht_htVCAllVmRefs.get(index);
						if (htVCAllVmRefs != null) {
							Hashtable htTemp = (Hashtable) htVCAllVmRefs.clone();
							if (isRunner)
								new VmGetInfoRunner(vec, index, this, strVirtualCenterIp);
							else {
								processingVCs.remove(index);
								processingVCsHash.remove(index);
							}
							return htTemp;

						} else {
							if (isRunner)
								new VmGetInfoRunner(vec, index, this, strVirtualCenterIp);
							else {
								processingVCs.remove(index);
								processingVCsHash.remove(index);
							}
							return null;
						}
					}

					else if (val == 6) {

						if (!isRunner)
							htVCHostsAndVms = (Hashtable) ht_htVCHostsAndVms.get(index);
						if (htVCHostsAndVms != null) {
							Hashtable htTemp = (Hashtable) htVCHostsAndVms.clone();
							if (isRunner)
								new VmGetInfoRunner(vec, index, this, strVirtualCenterIp);
							else {
								processingVCs.remove(index);
								processingVCsHash.remove(index);
							}

							return htTemp;

						} else {
							if (isRunner)
								new VmGetInfoRunner(vec, index, this, strVirtualCenterIp);
							else {
								processingVCs.remove(index);
								processingVCsHash.remove(index);
							}
							return null;
						}
					}

					else if (val == 7) {

						if (!isRunner)
							ht_htVmDetails = (Hashtable) ht_htVcDetails.get(index);
						object = (Hashtable) getList(ht_htVmDetails);
						if (isRunner)
							new VmGetInfoRunner(vec, index, this, strVirtualCenterIp);
						else {
							processingVCs.remove(index);
							processingVCsHash.remove(index);
						}
						return object;

					}

					else if (val == 8) {

						if (!isRunner)
							ht_htTempVmDetails = (Hashtable) ht_htTempVcDetails.get(index);
						object = (Hashtable) getList(ht_htTempVmDetails);
						if (isRunner)
							new VmGetInfoRunner(vec, index, this, strVirtualCenterIp);
						else {
							processingVCs.remove(index);
							processingVCsHash.remove(index);
						}
						return object;

					}

					else if (val == 9) {

						if (!isRunner)
							ht_htVmHardwareDetails = (Hashtable) ht_htVcHardwareDetails.get(index);
						object = (Hashtable) getList(ht_htVmHardwareDetails);
						if (isRunner)
							new VmGetInfoRunner(vec, index, this, strVirtualCenterIp);
						else {
							processingVCs.remove(index);
							processingVCsHash.remove(index);
						}
						return object;

					}

					else if (val == 10) {

						// Selector 10 never starts a runner. It only releases the mark set above.
						processingVCs.remove(index);
						processingVCsHash.remove(index);
						return null;

					}

					else if (val == 11) {

						if (!isRunner)
							ht_htVmSnapShotDetails = (Hashtable) ht_htVcSnapShotDetails.get(index);
						object = (Hashtable) getList(ht_htVmSnapShotDetails);
						if (isRunner)
							new VmGetInfoRunner(vec, index, this, strVirtualCenterIp);
						else {
							processingVCs.remove(index);
							processingVCsHash.remove(index);
						}
						return object;

					}

					else if (val == 12) {

						if (!isRunner)
							htVmNetIDDetails = (Hashtable) htAllVmNetIDDetails.get(index);
						object = (Hashtable) getList(htVmNetIDDetails);
						if (isRunner)
							new VmGetInfoRunner(vec, index, this, strVirtualCenterIp);
						else {
							processingVCs.remove(index);
							processingVCsHash.remove(index);
						}
						return object;

					}

					else if (val == 13) {

						if (!isRunner)
							htVmNetDetails = (Hashtable) htAllVmNetDetails.get(index);
						object = (Hashtable) getList(htVmNetDetails);
						if (isRunner)
							new VmGetInfoRunner(vec, index, this, strVirtualCenterIp);
						else {
							processingVCs.remove(index);
							processingVCsHash.remove(index);
						}
						return object;

					}

					else if (val == 14) {

						if (!isRunner)
							htVCAllVmDs = (Hashtable) ht_htVCAllVmDs.get(index);
						if (htVCAllVmDs != null) {
							Hashtable htTemp = (Hashtable) htVCAllVmDs.clone();
							if (isRunner)
								new VmGetInfoRunner(vec, index, this, strVirtualCenterIp);
							else {
								processingVCs.remove(index);
								processingVCsHash.remove(index);

							}
							return htTemp;

						} else {
							if (isRunner)
								new VmGetInfoRunner(vec, index, this, strVirtualCenterIp);
							else {
								processingVCs.remove(index);
								processingVCsHash.remove(index);
							}
							return null;
						}

					}

					else if (val == 15) {

						if (!isRunner)
							ht_htVmToolsDetails = (Hashtable) ht_htVcToolsDetails.get(index);
						object = (Hashtable) getList(ht_htVmToolsDetails);
						if (isRunner)
							new VmGetInfoRunner(vec, index, this, strVirtualCenterIp);
						else {
							processingVCs.remove(index);
							processingVCsHash.remove(index);
						}
						return object;

					}

					else if (val == 16) {

						// Same handling as selector 9, but the whole table is returned instead of
						// one host's entry.
						if (!isRunner)
							ht_htVmHardwareDetails = (Hashtable) ht_htVcHardwareDetails.get(index);
						if (isRunner)
							new VmGetInfoRunner(vec, index, this, strVirtualCenterIp);
						else {
							processingVCs.remove(index);
							processingVCsHash.remove(index);
						}
						return ht_htVmHardwareDetails;

					} else if (val == 17) {

						if (!isRunner)
							ht_VmSystemDetails = (Hashtable) ht_VCSystemDetails.get(index);
						object = (Hashtable) getList(ht_VmSystemDetails);
						if (isRunner)
							new VmGetInfoRunner(vec, index, this, strVirtualCenterIp);
						else {
							processingVCs.remove(index);
							processingVCsHash.remove(index);
						}
						return object;

					} else if (val == 18) {

						if (!isRunner)
							ht_ResourcePoolRefs = (Hashtable) ht_ResourcePoolRefsHash.get(index);
						object = (ArrayList) getList(ht_ResourcePoolRefs);
						if (isRunner)
							new VmGetInfoRunner(vec, index, this, strVirtualCenterIp);
						else {
							processingVCs.remove(index);
							processingVCsHash.remove(index);
						}
						return object;

					} else if (val == 19) {

						if (!isRunner)
							ht_VmVirtualDiskIds = (Hashtable) ht_VmVirtualDiskIdsHash.get(index);
						object = (Hashtable) getList(ht_VmVirtualDiskIds);
						if (isRunner)
							new VmGetInfoRunner(vec, index, this, strVirtualCenterIp);
						else {
							processingVCs.remove(index);
							processingVCsHash.remove(index);
						}
						return object;

					}

					else if (val == 20) {

						if (!isRunner)
							ht_VmDiskSpace = (Hashtable) ht_VCVmDiskSpace.get(index);
						object = (Hashtable) getList(ht_VmDiskSpace);
						if (isRunner)
							new VmGetInfoRunner(vec, index, this, strVirtualCenterIp);
						else {
							processingVCs.remove(index);
							processingVCsHash.remove(index);
						}
						return object;

					}

					else {
						// For an unknown selector nothing is fetched or served, and the mark is
						// released so the next caller can refresh.
						processingVCs.remove(index);
						processingVCsHash.remove(index);
						return null;
					}
				} else {

					// performAction returned false, so there is no fresh data to serve. Its
					// failure paths have already taken the key out of processingVCs.
					if (isRunner)
						new VmGetInfoRunner(vec, index, this, strVirtualCenterIp);
					if (isDebugEnabled) {
						System.out.println("Perform action in GetInfo is false!");
					}
					return null;

				}
			} catch (Exception e) {
				// Any exception during selection or refresh releases both the mark and its start
				// time, so the next call can fetch again at once.
				processingVCs.remove(index);
				processingVCsHash.remove(index);
			}

			return null;

		} else {
			// Reached on a cache read whose selector is not in 1..20.
			return null;
		}
	}

    /**
     * Runs one synchronous refresh through a VmGetInfoConnectionThread built around this instance
     * and waits for it with checkForTimeout. Only when the thread is done and reports success are
     * the non-null instance tables published into their static tables under index, and true is
     * returned. On timeout, failure or exception it only removes the key from processingVCs and
     * returns false, leaving the previously published data in place.
     */
    private boolean performAction(  Vector cachedVector, String index) {
    	// Resets the heartbeat so that the wait in checkForTimeout starts counting from now, not
    	// from an earlier call.
    	lastRunTime=System.currentTimeMillis();
        try {

			 // The connection thread receives this object. Its done and status flags are what the
			 // checks below read.
			 VmGetInfoConnectionThread getConnection = new VmGetInfoConnectionThread(this);
            // True only when the thread set done before the idle limit passed. On false the thread
            // has already been interrupted.
            boolean connected = checkForTimeout(getConnection);

            // Tells the datastore refresher a test run happened, whatever the outcome of this
            // refresh.
            if (isToRefreshDatastore)
                RefreshDataStore.updateLastTestRuntime(up);

            long currentSysTime = System.currentTimeMillis();
           
            // The timestamp is written before the outcome is known, so a failed or timed-out
            // refresh also holds off the next fetch for one cache period and callers keep getting
            // the older data.
            if (index != null && index.length() > 0) 
            	ht_lastUpdateHash.put(index, new Long(currentSysTime));
            
            
            // Three outcomes are handled separately: worker done and successful, worker done but
            // failed, and timeout. Every path clears the in-progress mark and calls finish, except
            // the exception path, which does not call finish.
            if (connected) {

                if (getConnection.done) 
                {
                    if (getConnection.status) 
                    {

                        if (cachedVector != null) 
                        {
                            // Publishing under the key's lock vector means getInfo's cache reads,
                            // which take the same monitor, see either the old set of tables or the
                            // new set, never a mix.
                            synchronized (cachedVector) 
                            {
                                if (index != null && index.length() > 0) 
                                {                                		
                                    // Each table is published only when the refresh built it. A
                                    // null table leaves the previous published value for that kind
                                    // in place.
                                    if (ht_HostVmDetails != null) 
                                    	ht_VCDetails.put(index, ht_HostVmDetails);
                                    
                                    if (ht_VmDiskSizeDetails != null) 
                                    	ht_VCDiskSizeDetails.put(index, ht_VmDiskSizeDetails);
                                    
                                    if (ht_VmSystemDetails != null) 
                                    	ht_VCSystemDetails.put(index, ht_VmSystemDetails);
                                    
                                    if (ht_VmDataStoreDetails != null) 
                                    	ht_VCDataStoreDetails.put(index, ht_VmDataStoreDetails);                                    

                                    if (htHostVmRefs != null) 
                                    	ht_htHostVmRefs.put(index, htHostVmRefs);
                                    
                                    if (htVCAllVmRefs != null) 
                                    	ht_htVCAllVmRefs.put(index, htVCAllVmRefs);
                                    
                                    if (htVCAllVmDs != null) 
                                    	ht_htVCAllVmDs.put(index, htVCAllVmDs);
                                    
                                    if (htVCHostsAndVms != null) 
                                    	ht_htVCHostsAndVms.put(index, htVCHostsAndVms);
                                    
                                    if (ht_htVmDetails != null) 
                                    	ht_htVcDetails.put(index, ht_htVmDetails);
                                    
                                    if (ht_htTempVmDetails != null) 
                                    	ht_htTempVcDetails.put(index, ht_htTempVmDetails);
                                    
                                    if (ht_htVmHardwareDetails != null) 
                                    	ht_htVcHardwareDetails.put(index,
                                                ht_htVmHardwareDetails);
                                    
                                    if (ht_htVmSnapShotDetails != null) 
                                    	ht_htVcSnapShotDetails.put(index,
                                                ht_htVmSnapShotDetails);
                                    
                                    if (htVmNetIDDetails != null) 
                                    	htAllVmNetIDDetails.put(index, htVmNetIDDetails);
                                    
                                    if (ht_htVmToolsDetails != null) 
                                    	ht_htVcToolsDetails.put(index,ht_htVmToolsDetails);
                                    
                                    if (htVmNetDetails != null) 
                                    	htAllVmNetDetails.put(index, htVmNetDetails);
                                    
                                    if (ht_PrevVmRefs != null) 
                                    	ht_PrevVmRefsHash.put(index, ht_PrevVmRefs);
                                    
                                    if (ht_ResourcePoolRefs != null) 
                                    	ht_ResourcePoolRefsHash.put(index, ht_ResourcePoolRefs);
                                    
                                    if (ht_PrevVmNames != null) 
                                    	ht_PrevVmNamesHash.put(index, ht_PrevVmNames);
                                    
                                    if (ht_VmVirtualDiskIds != null) 
                                    	ht_VmVirtualDiskIdsHash.put(index,
                                                ht_VmVirtualDiskIds);
                                    
                                    if (ht_VmDiskSpace != null) 
                                    	ht_VCVmDiskSpace.put(index, ht_VmDiskSpace);
                                    
                                    processingVCs.remove(index);
                                    

                                }
                            }
                        } // end if cachedVector
                        else 
                        {                        	
                            // Same publishing without a lock vector, for callers that pass none.
                            if (index != null && index.length() > 0) 
                            {                                
                                if (ht_HostVmDetails != null) 
                                	ht_VCDetails.put(index, ht_HostVmDetails);
                                
                                if (ht_VmDiskSizeDetails != null) 
                                	ht_VCDiskSizeDetails.put(index, ht_VmDiskSizeDetails);
                                
                                if (ht_VmSystemDetails != null) 
                                	ht_VCSystemDetails.put(index, ht_VmSystemDetails);
                                
                                if (ht_VmDataStoreDetails != null) 
                                	ht_VCDataStoreDetails.put(index, ht_VmDataStoreDetails);
                                
                                if (htHostVmRefs != null) 
                                	ht_htHostVmRefs.put(index, htHostVmRefs);
                                
                                if (htVCAllVmRefs != null) 
                                	ht_htVCAllVmRefs.put(index, htVCAllVmRefs);
                                
                                if (htVCAllVmDs != null) 
                                	ht_htVCAllVmDs.put(index, htVCAllVmDs);
                                
                                if (htVCHostsAndVms != null) 
                                	ht_htVCHostsAndVms.put(index, htVCHostsAndVms);
                                
                                if (ht_htVmDetails != null) 
                                	ht_htVcDetails.put(index, ht_htVmDetails);
                                
                                if (ht_htTempVmDetails != null) 
                                	ht_htTempVcDetails.put(index, ht_htTempVmDetails);
                                
                                if (ht_htVmHardwareDetails != null) 
                                	ht_htVcHardwareDetails.put(index, ht_htVmHardwareDetails);
                                
                                if (ht_htVmSnapShotDetails != null) 
                                	ht_htVcSnapShotDetails.put(index, ht_htVmSnapShotDetails);
                                
                                if (htVmNetIDDetails != null) 
                                	htAllVmNetIDDetails.put(index, htVmNetIDDetails);
                                
                                if (ht_htVmToolsDetails != null) 
                                	ht_htVcToolsDetails.put(index,ht_htVmToolsDetails);
                                
                                if (htVmNetDetails != null) 
                                	htAllVmNetDetails.put(index, htVmNetDetails);
                                
                                if (ht_PrevVmRefs != null) 
                                	ht_PrevVmRefsHash.put(index, ht_PrevVmRefs);
                                
                                if (ht_ResourcePoolRefs != null) 
                                	ht_ResourcePoolRefsHash.put(index, ht_ResourcePoolRefs);
                                
                                if (ht_PrevVmNames != null) 
                                	ht_PrevVmNamesHash.put(index, ht_PrevVmNames);
                                
                                if (ht_VmVirtualDiskIds != null) 
                                	ht_VmVirtualDiskIdsHash.put(index,ht_VmVirtualDiskIds);
                                
                                if (ht_VmDiskSpace != null) 
                                	ht_VCVmDiskSpace.put(index, ht_VmDiskSpace);
                                
                                processingVCs.remove(index);                                
                            }
                        } // end else cachedVector

                        // The helper is dropped after every outcome, so the next refresh must
                        // connect again through getEsxConnection.
                        finish();
                        return true;
                    } // end if getConnection.status
                    else 
                    {
                    	
                    	
                        // The worker finished but reported failure. Only the in-progress mark is
                        // cleared, and the old static tables stay valid.
                        if (cachedVector != null) 
                        {
                            synchronized (cachedVector) 
                            {
                                if (index != null && index.length() > 0) 
                                {                                	
                                    processingVCs.remove(index);
                                    
                                }
                            }
                        } else {
                           
                            if (index != null && index.length() > 0) {                                
                                processingVCs.remove(index);
                               
                            }
                        }
                    	

                        finish();
                       
                        return false;
                    } // end else if getConnection.status

                } // end if getConnection.done
                else 
                {

                    if (cachedVector != null) 
                    {
                        synchronized (cachedVector) 
                        {

                            if (index != null && index.length() > 0) 
                            {                               
                                processingVCs.remove(index);
                                
                            }
                        }
                    } else {

                        if (index != null && index.length() > 0) {                            
                            processingVCs.remove(index);
                            
                        }
                    }
                	

                    finish();
                   
                    return false;
                } // end else if getConnection.done

            } // end if getConnection
            else 
            {
                // Timeout path: checkForTimeout has already interrupted the worker and flagged the
                // connection. Here only the mark is released.
                System.out.println("[" + this.getClass().getName()
                        + "] Connection timedout with the Esxserver [" + host+ "] ");

                if (cachedVector != null) 
                {
                    synchronized (cachedVector) 
                    {
                        if (index != null && index.length() > 0) 
                        {
                            processingVCs.remove(index);
                            
                        }
                    }
                } else {
                  
                    if (index != null && index.length() > 0) 
                    {
                          
                        processingVCs.remove(index);
                       
                    }
                }
            	
            	
                finish();
               
                return false;
            }
        } catch (Exception exp) 
        {
            // An exception anywhere in the wait or the publishing ends the refresh with false. The
            // mark is cleared the same way as on the other failure paths.
            exp.printStackTrace();
            
            if (cachedVector != null) 
            {
                synchronized (cachedVector) 
                {
                    if (index != null && index.length() > 0) 
                    {
                        
                        processingVCs.remove(index);
                        
                    }
                }
            } else {
                
                if (index != null && index.length() > 0) {
                    
                    processingVCs.remove(index);
                    
                }
            }
            
            return false;
        }
    }

    public Object getList(Hashtable table_Noc) {
        if (table_Noc == null || table_Noc.size() == 0)
            return null;
        
    	lastRunTime=System.currentTimeMillis();
        // Both addresses come from the descriptor. The local strVirtualCenterIp hides the field of
        // the same name for the rest of the method.
        String esxHost = esx.getEsxHostIp();
        String strVirtualCenterIp = esx.getVirtualCenterHostIp();


        Object object = null;

        String index = "";

        // Same key rule as getInfo, so the name-to-address map is taken for the same server as the
        // cached tables.
        if (this.host== null || this.host.length() == 0 || this.host.equalsIgnoreCase("none")) 
            index = strVirtualCenterIp;
         else 
            index = this.host;
        
        if (isDebugEnabled)
        System.out.println(" [VmGetInfoReal] esxHost =" + esxHost + "\tstrVirtualCenterIp =" + 
       		 strVirtualCenterIp + "\tindex ="+ index);
        
        
        boolean isExistEsxHost = false;
        boolean isDSUpdated = false;
        // A negative lastRunTime makes checkForTimeout keep waiting without counting, so a slow
        // map update here cannot end the refresh as a timeout. It is set back to the current time
        // afterwards.
        lastRunTime=-1;
        EsxHostMap objEsxHostMap = new EsxHostMap();
        objEsxHostMap.updateEsxMap(esx,false);
        Hashtable map = objEsxHostMap.getNameIpMap(index);

        if (isDebugEnabled)
        System.out.println(index +" [VmGetInfoReal] map ="+ map);
        
        // An empty map gets one forced update (second argument true). isDSUpdated remembers this,
        // so the method does not force a second update after a failed match.
        if (map == null || map.size() == 0 ) 
        {            
            objEsxHostMap.updateEsxMap(esx,true);
            isDSUpdated = true;
            map = objEsxHostMap.getNameIpMap(index);
		    lastRunTime=System.currentTimeMillis();

            if (map == null || map.size() == 0) 
                return null;            

        }
	    lastRunTime=System.currentTimeMillis();
	    
        // Hashtable enumeration order is unspecified, so when several keys could match, which one
        // is returned is not fixed. In practice only the entry for this host should match.
        Enumeration enumNocNames = table_Noc.keys();

        while (enumNocNames.hasMoreElements())
        {
            String nocName = (String) enumNocNames.nextElement();
            if(nocName == null)
            	continue;
            ArrayList alHost = (ArrayList) map.get(nocName);

            if(alHost == null)
            	continue;
            	
            // The name itself is compared first, then each address listed for it, both ignoring
            // case.
            if (nocName.equalsIgnoreCase(esxHost))
                isExistEsxHost = true;           
            

            if (isExistEsxHost == false) {

                for (int i = 0; i < alHost.size(); i++) {

                    String strHostIp = (String) alHost.get(i);

                    if (strHostIp != null && strHostIp.equalsIgnoreCase(esxHost)) {

                        isExistEsxHost = true;

                        break;
                    }
                }
            }
            // The first matching key ends the search, and its value is the result.
            if(isExistEsxHost)
            {
                object = table_Noc.get(nocName);
                break;
            }
        }
	    lastRunTime=System.currentTimeMillis();
        // No match and no forced update yet: the map is refreshed so that a host added or renamed
        // since the last update can be found on the next call. This call still returns null.
        if(isExistEsxHost == false && isDSUpdated == false)
        {
            lastRunTime=-1;
            objEsxHostMap.updateEsxMap(esx,true);
		    lastRunTime=System.currentTimeMillis();
	    
        }

       
        return object;
    }

	
	/**
	 * Gathers every VM of the target host, or of every connected host behind the virtual center,
	 * and fills the instance tables keyed by host name. VM lists come from getDecendentMoRef plus
	 * the vApp members placed on each host, properties are read in batches by getAllVmMoRefs, and
	 * each host's VMs go through getVmDetailsOfEsxServer. The run time decides useRunner for the
	 * next fetch: under one minute means inline, one minute or more (or any failure) means runner.
	 */
	public void toSetVmDetailsOfEsxServer( )
    {
		String strHostName	= "";
		int hc				= 0;
		String hostKey		= "";
		boolean isConnectedUsingVC = false;
		
    	// A real ESX address means a direct host: only that host's VMs are queried. Otherwise all
    	// hosts of the virtual center are walked.
    	if(host != null && host.length() != 0 && !host.equalsIgnoreCase("none"))
    	{
    		strHostName = host;
    		isConnectedUsingVC	= false;
    	}
    	else
    	{
    		strHostName = strVirtualCenterIp;
    		isConnectedUsingVC	= true;
    	}
        try
        {
        	System.out.println( strHostName + " [VmGetInfoReal] starts at "+ (new Date()));
            long start = System.currentTimeMillis();
            // The previous run's reference-to-name map and decoded-name cache are restored per
            // key, so display names given to duplicate VMs stay the same from run to run.
            ht_PrevVmRefs = (Hashtable)ht_PrevVmRefsHash.get(strHostName);
            ht_PrevVmNames = (Hashtable)ht_PrevVmNamesHash.get(strHostName);
            if(ht_PrevVmRefs == null){
            	ht_PrevVmRefs = new Hashtable();
            }
            if(ht_PrevVmNames == null){
            	ht_PrevVmNames = new Hashtable();
            }
            //for capturing MO Refs
            Hashtable htHostMoRefs = new Hashtable();

            //get api version
            String strAPIVersion 		= "";
            // Example: a server version "6.7.0" is cut to "6.7" and gives apiVersion 6.7. A value
            // that does not parse leaves -5.
            if(vcHelper != null)
            {
            	strAPIVersion = vcHelper.getVersion();
            }
            if(strAPIVersion != null && strAPIVersion.length() > 0)
            {
            	// The same first-three-characters parse is repeated in getAllVmMoRefs, which also
            	// sets apiVersion.
            	strAPIVersion = strAPIVersion.substring(0,3);
            	float api_version=-5;
            	try
            	{
            		api_version=Float.parseFloat(strAPIVersion);
            	}
            	catch(Exception e){}
            	apiVersion = api_version;
            }
            if(isDebugEnabled)
            	System.out.println( strHostName + " VmGetInfoReal - isConnectedUsingVC ="+isConnectedUsingVC+"\tversion ="+strAPIVersion);
        	//get all VMs
            Hashtable ht_AllVmRefs = getDecendentMoRef(null,"HostSystem", htHostMoRefs, host, isConnectedUsingVC);
            if(isDebugEnabled)
            	System.out.println( strHostName + " VmGetInfoReal - tempHostVmRefs ="+ht_AllVmRefs);
            
            // ht_AllVmRefs, filled just above by getDecendentMoRef, maps host name to the list of
            // that host's VM references, and htHostMoRefs is filled with host reference to name.
            // getAllvAppVmRefs then lists every vApp with its member VMs, taken from a five-minute
            // cache when possible.
            Hashtable htAllvAppVMs = getAllvAppVmRefs( );
            if(isDebugEnabled)
            	System.out.println( strHostName + " VmGetInfoReal - allvAppVMs ="+htAllvAppVMs);
            // Places each vApp member VM on the host it runs on, reusing the host names just
            // collected.
            Hashtable htvAppHostVmRefs = getvAppHostVmRefs(htAllvAppVMs, htHostMoRefs);
            if(isDebugEnabled)
            	System.out.println( strHostName + " VmGetInfoReal - vAppHostVmRefs ="+htvAppHostVmRefs);
            // With neither host lists nor vApp lists there is nothing to rebuild. The old instance
            // tables stay as they are and useRunner is not updated.
            if(ht_AllVmRefs == null && htvAppHostVmRefs == null)
            {
            	return;
            }
            
            // Heartbeat before the per-host loops, which can take long on a large inventory.
            lastRunTime	= System.currentTimeMillis();
            int len = 0;
            // These two tables are shared across all hosts of this run: datastore summaries and
            // network names read once are reused for every later VM.
            Hashtable htVmDiskInfo = new Hashtable();
            Hashtable htVmNetInfo = new Hashtable();
            if(ht_AllVmRefs != null)
            {
            	ManagedObjectReference arrOfVmMob[] = null;
            	// For a direct host, the batch read is limited to that host's VMs. Through a
            	// virtual center arrOfVmMob stays null, so getAllVmMoRefs reads every VM in one
            	// query per property group.
            	if(isConnectedUsingVC == false)
            	{
	            	Enumeration enum_AllVmRefs	= ht_AllVmRefs.keys();
	            	while(enum_AllVmRefs.hasMoreElements())
	            	{
	            		lastRunTime	= System.currentTimeMillis();
		            	hostKey			= (String)enum_AllVmRefs.nextElement();
		            	if(hostKey == null)
		            		continue;
		            	
		            	ArrayList ar_Vms		= (ArrayList)ht_AllVmRefs.get(hostKey);
		            	if(ar_Vms == null)
		            		continue;
		            	
		            	ArrayList htVCVApphostVmRef  = null;

		            	// A host without vApp members has no entry in htvAppHostVmRefs.
		            	if(htvAppHostVmRefs != null && htvAppHostVmRefs.size() > 0)
		            	{
		            		htVCVApphostVmRef	= (ArrayList)htvAppHostVmRefs.get(hostKey);
		            	}

		            	// add the vApp VMs running on this host
		            	if(htVCVApphostVmRef != null && htVCVApphostVmRef.size() > 0 )
		            	{
		            		int vCVSize = htVCVApphostVmRef.size();
		            		for(int tmpVC = 0; tmpVC < vCVSize; tmpVC = tmpVC + 1){
		            			ManagedObjectReference tmpVCMob = (ManagedObjectReference)htVCVApphostVmRef.get(tmpVC);
		            			if(tmpVCMob != null){
		            				ar_Vms.add(tmpVCMob);
		            			}
		            		}
		            	}
		            	
		            	// The HashSet removes duplicates, such as a VM listed both by the host and
		            	// by a vApp. Its order is unspecified.
		            	HashSet setAllVMs = new HashSet(ar_Vms);
		            	ArrayList hostVms = new ArrayList(setAllVMs);
		            	arrOfVmMob = (ManagedObjectReference[])hostVms.toArray(new ManagedObjectReference[hostVms.size()]);
	            	}
            	}
            	if(isDebugEnabled)
            		System.out.println( strHostName + " VmGetInfoReal - arrOfVmMob ="+arrOfVmMob);
            	
            	// Properties for the VMs, keyed by reference value. On a failed batch this is
            	// null, and getVmDetailsOfEsxServer then reads each VM's properties one by one.
            	Hashtable allVMs = getAllVmMoRefs(strAPIVersion, arrOfVmMob, isConnectedUsingVC);
            	if(isDebugEnabled)
            		System.out.println( strHostName + " VmGetInfoReal allVMs="+allVMs);
            	
            	
            	// Every run starts with fresh tables, so hosts and VMs that have disappeared are
            	// dropped from the next publication. ht_PrevVmRefs and ht_PrevVmNames are kept on
            	// purpose for name stability.
            	ht_HostVmDetails = new Hashtable();
            	ht_VmDiskSizeDetails = new Hashtable();
            	ht_VmSystemDetails = new Hashtable();
            	
            	ht_VmDataStoreDetails = new Hashtable();
            	htHostVmRefs = new Hashtable();
            	htVCAllVmRefs = new Hashtable();
            	htVCAllVmDs = new Hashtable();
            	htVmNetDetails = new Hashtable();
            	htVCHostsAndVms = new Hashtable();
            	ht_htVmDetails = new Hashtable();
            	ht_htTempVmDetails = new Hashtable();
            	ht_htVmHardwareDetails = new Hashtable();
            	ht_htVmSnapShotDetails = new Hashtable();
            	ht_htVmToolsDetails    = new Hashtable();
            	htVmNetIDDetails       = new Hashtable();
            	ht_ResourcePoolRefs = new Hashtable();
            	ht_VmDiskSpace = new Hashtable();
            	
            	// This loop appends the vApp members to the same host lists again. In direct mode
            	// the first loop already appended them, and the HashSet below removes the repeats.
            	Enumeration enum_AllVmRefs = ht_AllVmRefs.keys();
            	while(enum_AllVmRefs.hasMoreElements())
            	{
            		lastRunTime	= System.currentTimeMillis();
	            	hostKey			= (String)enum_AllVmRefs.nextElement();
	            	if(hostKey == null)
	            		continue;
	            	
	            	ArrayList ar_Vms		= (ArrayList)ht_AllVmRefs.get(hostKey);
	            	if(ar_Vms == null)
	            		continue;
	            	
	            	ArrayList htVCVApphostVmRef  = null;

	            	if(htvAppHostVmRefs != null && htvAppHostVmRefs.size() > 0)
	            	{
	            		htVCVApphostVmRef	= (ArrayList)htvAppHostVmRefs.get(hostKey);
	            	}

	            	if(htVCVApphostVmRef != null && htVCVApphostVmRef.size() > 0 )
	            	{
	            		int vCVSize = htVCVApphostVmRef.size();
	            		for(int tmpVC = 0; tmpVC < vCVSize; tmpVC = tmpVC + 1){
	            			ManagedObjectReference tmpVCMob = (ManagedObjectReference)htVCVApphostVmRef.get(tmpVC);
	            			if(tmpVCMob != null){
	            				ar_Vms.add(tmpVCMob);
	            			}
	            		}
	            	}
	            	
	            	// Same deduplication as above. hostVms is also used at the end to build the
	            	// host-to-VM table.
	            	HashSet setAllVMs = new HashSet(ar_Vms);
	            	ArrayList hostVms = new ArrayList(setAllVMs);
	            	if(isDebugEnabled)
	            		System.out.println( strHostName + " VmGetInfoReal - VMs for " + hostKey+ " are "+hostVms.size());
	            	// Returns an 18-slot list for the host. Null on failure means the host is
	            	// simply skipped.
	            	ArrayList vmDetails = getVmDetailsOfEsxServer(hostVms, allVMs, htVmDiskInfo, htVmNetInfo);
	            	if(isDebugEnabled)
	            		System.out.println( strHostName + " VmGetInfoReal results ="+vmDetails);
	            	// At least 17 slots are needed to unpack the fixed positions. Slot 17 is read
	            	// further down only when present.
	            	if(vmDetails != null && vmDetails.size() >= 17)
	            	{
		            	//VM Details 0th pos
		            	ArrayList arr_VmHostVmDetails = (ArrayList)vmDetails.get(0);
		            	if(arr_VmHostVmDetails != null)
		            		ht_HostVmDetails.put(hostKey, arr_VmHostVmDetails);
		            	//VM Disk Size Details 1st pos
		            	Hashtable ht_TempVmDiskSize = (Hashtable)vmDetails.get(1);
		            	if(ht_TempVmDiskSize != null)
		            		ht_VmDiskSizeDetails.put(hostKey, ht_TempVmDiskSize);
		            	//VM Datastore details 2nd pos
		            	Hashtable tempVmAndDatastoreRef = (Hashtable)vmDetails.get(2);
		            	if(tempVmAndDatastoreRef != null)
		            		ht_VmDataStoreDetails.put(hostKey, tempVmAndDatastoreRef);
		            	// Vm Refs and their names 3rd pos
		            	Hashtable ht_VmRefNames = (Hashtable)vmDetails.get(3);
		            	// Also records, for VM tracking, the first name each reference value got.
		            	// containsKey keeps a name from an earlier run instead of overwriting it.
		            	if(ht_VmRefNames != null)
		            	{
		            		htHostVmRefs.put(hostKey, ht_VmRefNames);
		                	Enumeration enumTmpVmNames = ht_VmRefNames.keys();
		    				while(enumTmpVmNames.hasMoreElements())
		    				{
		    					String tmpVMNm 				= (String)enumTmpVmNames.nextElement();
		    					if(tmpVMNm == null)
		    						continue;
		    					ManagedObjectReference tmpVMMob = (ManagedObjectReference)ht_VmRefNames.get(tmpVMNm);
		    					if(tmpVMMob != null)
		    					{
			    					// Example: a VM first seen as "web[vm-42]" keeps that entry
			    					// even if its plain name is "web" this run.
			    					// getVmDetailsOfEsxServer may reuse it when naming the VM.
			    					if(!ht_PrevVmRefs.containsKey(tmpVMMob.getValue()))
			    						ht_PrevVmRefs.put(tmpVMMob.getValue(), tmpVMNm);
		    					}
		    				} 
		            	}
		            	//All VM Refs and their names 4th pos
		            	Hashtable ht_AllVmRefNames = (Hashtable)vmDetails.get(4);
		            	// Monitoring info is keyed by reference value, so the tables of all hosts
		            	// merge into one server-wide table.
		            	if(ht_AllVmRefNames != null && ht_AllVmRefNames.size() > 0)
		            		htVCAllVmRefs.putAll(ht_AllVmRefNames);
		            	Hashtable tempHtForVmDetails = (Hashtable)vmDetails.get(5);
		            	if(ht_htVmDetails != null && tempHtForVmDetails != null)
		            	{
		            		ht_htVmDetails.put(hostKey,tempHtForVmDetails);
		            	}
		    			Hashtable tempHtForTempVmDetails = (Hashtable)vmDetails.get(6);
		            	if(ht_htTempVmDetails != null && tempHtForTempVmDetails != null)
		            	{
		            		ht_htTempVmDetails.put(hostKey,tempHtForTempVmDetails);
		            	}
		    			Hashtable tempData = (Hashtable)vmDetails.get(7);
		    			if(ht_htVmHardwareDetails != null && tempData != null)
		            	{
		    				ht_htVmHardwareDetails.put(hostKey,tempData);
		            	}
		    			// Slots 8 to 17 follow the order set at the end of
		    			// getVmDetailsOfEsxServer. A change to that order must be mirrored here.
		    			Hashtable htTemp_pos8 = (Hashtable)vmDetails.get(8);
		    			Hashtable htTemp_htVmSnapShotDetails = (Hashtable)vmDetails.get(9);
		    			if(ht_htVmSnapShotDetails != null && htTemp_htVmSnapShotDetails != null)
		    			{
		    				ht_htVmSnapShotDetails.put(hostKey, htTemp_htVmSnapShotDetails);
		    			}
		    			Hashtable data = (Hashtable)vmDetails.get(10);
		    			if(htVmNetIDDetails != null && data != null)
		    			{
		    				htVmNetIDDetails.put(hostKey,data);
		    			}
		    			
		    			Hashtable htTemp_vmNetDetails = (Hashtable)vmDetails.get(11);
		    			if(htVmNetDetails != null && htTemp_vmNetDetails!= null)
		    			{
		    				htVmNetDetails.put(hostKey,htTemp_vmNetDetails);
		    			}
		    					
		    			// Datastore details keyed by VM reference also merge across hosts into one
		    			// server-wide table.
		    			Hashtable tmpHtVCAllVmDs = (Hashtable)vmDetails.get(12);
		    			if(htVCAllVmDs != null && tmpHtVCAllVmDs != null){
		    				htVCAllVmDs.putAll(tmpHtVCAllVmDs);
		    			}
		    			
		    			data = (Hashtable)vmDetails.get(13);
		    			if(ht_htVmToolsDetails != null && data != null)
		            	{
		    				ht_htVmToolsDetails.put(hostKey,data);
		            	}
		    			
		    			Hashtable tmpHTSystemDetails = (Hashtable)vmDetails.get(14);
		    			if(tmpHTSystemDetails != null)
		    			{
		    				ht_VmSystemDetails.put(hostKey, tmpHTSystemDetails);
		    			}
		    			ArrayList tmpResourceRefs = (ArrayList)vmDetails.get(15);
		    			if(tmpResourceRefs != null)
		    			{
		    				ht_ResourcePoolRefs.put(hostKey, tmpResourceRefs);
		    			}
		    			Hashtable htVirtualDiskIds = (Hashtable)vmDetails.get(16);
		    			if(ht_VmVirtualDiskIds != null && htVirtualDiskIds!=null)
		            	{
		    				ht_VmVirtualDiskIds.put(hostKey, htVirtualDiskIds);
		            	}
		    			
		    			// Slot 17, guest disk space, is optional in the size check above.
		    			if(vmDetails != null && vmDetails.size() >= 18)
		    			{
			    			Hashtable tmpVmDiskSpace = (Hashtable)vmDetails.get(17);
			    			if(ht_VmDiskSpace != null && tmpVmDiskSpace != null)
			    			{
			    				ht_VmDiskSpace.put(hostKey,tmpVmDiskSpace);
			    			}
		    			}
		            	// Host name to the reference values of its deduplicated VMs, including
		            	// vApp members.
		            	Vector vctHostVMs = new Vector();
		    			if(hostVms != null && hostVms.size() > 0)
		    			{
		    				int hostVmSize = hostVms.size();
		    				for(int vmList = 0; vmList < hostVmSize; vmList = vmList + 1)
		    				{
		    					ManagedObjectReference vmMb = (ManagedObjectReference)hostVms.get(vmList);
		    					if(vmMb != null)
		    					{
		    						vctHostVMs.add(vmMb.getValue());
		    					}
		    					
		    				}
		    			}
		            	htVCHostsAndVms.put(hostKey, vctHostVMs);
	            	}
            	}
            }
            // Elapsed time of the whole collection. It decides the runner flag stored below.
            long end = System.currentTimeMillis();
            if(isDebugEnabled)
            	System.out.println( strHostName + " [VmGetInfoReal](end-start) "+(end-start) + "\tEgConfigInfo.msecPerMin ="+EgConfigInfo.msecPerMin);
            // a collection that takes a minute or more is run through the runner next time
            if( (end-start) < EgConfigInfo.msecPerMin ){
        		useRunner = false;
        	}
            else{
        		useRunner = true;
        	}
            // Shared per key through useRunnerHash, so other instances for the same server follow
            // the same decision on their next fetch.
            useRunnerHash.put(strHostName, new Boolean(useRunner));
        	System.out.println( strHostName + " [VmGetInfoReal] ends at "+ (new Date()));
        }
        catch(Exception e)
        {
        	// On any failure, later fetches use the runner whenever cached data exists, so callers
        	// are not held up by a retry.
        	System.out.println(" Failed during GetInfo1!");
        	e.printStackTrace();
            useRunner = true;
            useRunnerHash.put(strHostName, new Boolean(useRunner));
        }
    }
	
	/**
	 * Maps ESX host name to the list of vApp member VM references running on that host. For each
	 * vApp the member VMs' runtime info gives the host reference. The host name comes from
	 * vCHostObjs (reference to name, filled by getDecendentMoRef) or, when absent, from a single
	 * name read. It returns an empty table when there are no vApps and whatever it has gathered
	 * when an exception occurs.
	 */
	public Hashtable getvAppHostVmRefs(Hashtable allvAppVMs, Hashtable vCHostObjs)
	{
		if(isDebugEnabled)
			System.out.println( " VmGetInfoReal getvAppHostVmRefs starts at "+new Date());
		// Created before the try, so the caller always receives a table, never null.
		Hashtable vAppHostVmRefs = new Hashtable();
		try{
			
			String strHostName="";
			ManagedObjectReference vAppMob = null;
			Hashtable vAppDetails = null;
			if(allvAppVMs != null && allvAppVMs.size() > 0)
    		{
				Enumeration enumVApps = allvAppVMs.keys();
		    	while(enumVApps.hasMoreElements())
		    	{
		    		lastRunTime	= System.currentTimeMillis();
		    		vAppMob = (ManagedObjectReference)enumVApps.nextElement();
		    		if(vAppMob == null)
		    			continue;
		    		vAppDetails = (Hashtable)allvAppVMs.get(vAppMob);
		    		// A vApp whose properties could not be read has no details and is skipped.
		    		if(vAppDetails == null || vAppDetails.size()==0)
		    		{
		    			continue;
		    		}
		    	
		    		// getAllvAppVmRefs stores "vm" only when the vApp listed members, so this may
		    		// be null for an empty vApp.
		    		ManagedObjectReference vms[] = (ManagedObjectReference[])vAppDetails.get("vm");
		    		
		    		Hashtable vAppVMRuntime = new Hashtable();
					if(vms != null && vms.length != 0)
			    	{
						String morefName = "VirtualMachine";
						String arrOfProps[] = {"runtime"};
						ObjectContent[] objList = null;
						// The helper may be absent when no connection is open. Then objList stays
						// null and each VM falls back to the single reads below, which also need
						// the helper.
						if(vcHelper != null)
						{
							objList = vcHelper.getObjectContentForSpecifiedMorefs(morefName, vms, arrOfProps);
						}
						
						if(objList != null && objList.length == 0)
						{
							Object value = null;
							String propName = null;
							ManagedObjectReference keyMob = null;
							for(int i = 0 ; i < objList.length; i++)
							{
								lastRunTime	= System.currentTimeMillis();
								ObjectContent oc = objList[i];
								List listDps = oc.getPropSet();
								DynamicProperty[] arrayOfProps = (DynamicProperty[])listDps.toArray(new DynamicProperty[listDps.size()]);
								if(arrayOfProps != null)
								{
									value = null;
									keyMob = oc.getObj();
									int countProp = arrayOfProps.length;
									for(int j = 0 ; j < countProp; j++)
									{
										lastRunTime	= System.currentTimeMillis();
										DynamicProperty dp = arrayOfProps[j];
										propName = dp.getName();
										if(propName.equals("runtime"))
										{
											value = dp.getVal();
										}
								    }
									if(keyMob != null && value != null)
									{
										vAppVMRuntime.put(keyMob, value);
									}
								}
							}
						}
						
						// Each member VM gets its runtime either from vAppVMRuntime or from a
						// single "runtime" property read. Read errors are swallowed, and such a VM
						// is left out.
						for(int i = 0; i < vms.length;i++)
						{
							ManagedObjectReference vmMob = vms[i];
							if(vmMob != null)
							{
								VirtualMachineRuntimeInfo vmRunTime = null;
								try
								{
									// A reference found in the batch table avoids one more round
									// trip to the server.
									if(vAppVMRuntime != null && vAppVMRuntime.containsKey(vmMob))
									{
										vmRunTime = (VirtualMachineRuntimeInfo)vAppVMRuntime.get(vmMob);
									}
									else if(vcHelper != null)
									{
										vmRunTime = (VirtualMachineRuntimeInfo)vcHelper.getDynamicProperty( vmMob, "runtime" );
									}
								}
								catch(Exception e){}
								if(vmRunTime != null)
								{	
									// vCHostObjs is keyed by host reference, as filled by
									// getDecendentMoRef, so the same host object gives the same
									// name as in ht_AllVmRefs and the lists line up by key.
									ManagedObjectReference hostMob = vmRunTime.getHost();
									if(vCHostObjs != null && vCHostObjs.containsKey(hostMob))
									{
										strHostName = (String)vCHostObjs.get(hostMob);
									}
									else
									{
										try
										{
											if(vcHelper != null)
											{
												strHostName = (String)vcHelper.getDynamicProperty(hostMob, "name");
											}
										}
										catch(Exception e){}
									}
									
									// The list for a host is created on the first VM and grows
									// with each later one. Entries are stored only under a
									// non-null host name.
									ArrayList ar_VMs=null;
					            	if(strHostName != null && vAppHostVmRefs != null)
					            	{
					            		ar_VMs	= (ArrayList)vAppHostVmRefs.get(strHostName);
					            	}
					            	if(ar_VMs==null)
					            	{
					            		ar_VMs=new ArrayList();
					            	}
					            	ar_VMs.add(vmMob);
					            	if(strHostName != null)
					            	{
					            		vAppHostVmRefs.put(strHostName, ar_VMs);
					            	}								
								}
							}
						}
			    	}
		    	}
    		}
		}
		catch(Exception e){
			// A failure ends the scan, and the partly filled table is still returned below.
			e.printStackTrace();
		}
		if(isDebugEnabled)
			System.out.println( " VmGetInfoReal getvAppHostVmRefs ends at "+new Date());
		return vAppHostVmRefs;	
	}

/**
 * Collects VM and vApp references and their properties from the virtual center.
 */

   /**
     * Collects the properties of the virtual machines, merged per VM reference value.
     *
     * @param APIVersion - API version of the server, the property set depends on it
     * @param vmList - VM references to query when not all VMs are wanted
     * @param getAllvms - whether to query all VMs
     * @return compiled info hashtable
     */

    public Hashtable getAllVmMoRefs(String APIVersion,
                                    ManagedObjectReference[] vmList,boolean
                                    getAllvms) {
        // Reads VM properties in up to four batched queries (general, config, runtime and resource
        // groups) and merges them into one table per VM, keyed by reference value. The property
        // paths depend on the API version and on EgMainAgent.isManagerConfigEnabled. Each value is
        // stored as an ArrayList under its property path, with the value at index 0, which is how
        // getVmDetailsOfEsxServer reads it. It returns null on an exception.
        try {
            if(isDebugEnabled) System.out.println(" VmGetInfoReal getAllVmMoRefs starts at "+new Date());
            // Base sets, used below API 4.0 without manager config. The runtime and summary paths
            // ride in the config group here, so runtimeProperties and resourceProperties stay null
            // and those queries are skipped.
            String[] vmproperties = {
                "network", "name", "datastore", "guest.toolsStatus",
                "guest.disk", "guest.guestId", "guest.ipAddress",
                "guest.net", "guest.guestFullName", "guest.hostName","resourceConfig.memoryAllocation.limit","network"
               ,"resourcePool"};
            String[] configproperties = {
                "config.name", "config.guestFullName", "config.template",
                "config.version",
                "config.hardware",
                "config.files.vmPathName",
                "runtime.connectionState", "runtime.host", "runtime.powerState",
                "summary.config.memorySizeMB", "summary.quickStats",
                "summary.config.numCpu",
                "layout", "snapshot"};

            String[] runtimeProperties = null;
            String[] resourceProperties = null;
            if(isDebugEnabled) System.out.println(" VmGetInfoReal isManagerConfigEnabled = "+EgMainAgent.isManagerConfigEnabled);
            // With manager configuration on, the extra configuration paths, the runtime group and
            // the full resource allocation group are requested as well.
            if(EgMainAgent.isManagerConfigEnabled) {
                vmproperties = new String[] {"network", "name", "datastore", "guest.toolsStatus",
                    "guest.disk", "guest.guestId", "guest.ipAddress",
                    "guest.net", "guest.toolsVersion", "guest.guestFullName", "guest.hostName",
                    "resourcePool"};
                configproperties = new String[] {
                    "config.name", "config.guestFullName", "config.template",
                    "config.version",
                    "config.hardware",
                    "config.annotation", "config.files.logDirectory",
                    "config.files.vmPathName", "config.flags.htSharing", "config.cpuAffinity",
                    "config.tools.afterPowerOn", "config.tools.afterResume",
                    "config.tools.beforeGuestReboot", "config.tools.beforeGuestStandby",
                    "config.tools.beforeGuestShutdown"};
                runtimeProperties = new String[] {
                    "runtime.connectionState", "runtime.host", "runtime.powerState",
                    "runtime.memoryOverhead",
                    "summary.quickStats", "summary.config.memorySizeMB", "summary.config.numVirtualDisks",
                    "summary.config.numEthernetCards", "summary.config.numCpu",
                    "network","layout","snapshot"};
                resourceProperties = new String[] {
                    "resourceConfig.cpuAllocation.limit",
                    "resourceConfig.cpuAllocation.reservation",
                    "resourceConfig.cpuAllocation.expandableReservation",
                    "resourceConfig.cpuAllocation.shares.shares",
                    "resourceConfig.cpuAllocation.shares.level",
                    "resourceConfig.memoryAllocation.limit",
                    "resourceConfig.memoryAllocation.reservation",
                    "resourceConfig.memoryAllocation.expandableReservation",
                    "resourceConfig.memoryAllocation.shares.shares",
                    "resourceConfig.memoryAllocation.shares.level"               };

            }

            // The flag comes from the caller: toSetVmDetailsOfEsxServer passes true for a virtual
            // center, asking for every VM.
            boolean getAllVMs = getAllvms;
            // Example: "5.5.0" gives "5.5" and 5.5, so the 4.0-and-later sets below are used. A
            // string shorter than three characters would make substring throw, which the outer
            // catch turns into a null result.
            if (APIVersion != null && APIVersion.length() >0) {
                String strVer  =APIVersion.substring(0,3);
                float APIVersionFloat  = -5.0f;
                    try{
                    APIVersionFloat = Float.parseFloat(strVer);
                    }
                    catch(Exception ex){

                    }
                apiVersion = APIVersionFloat;
                // From API 4.0 on, toolsRunningStatus, per-datastore storage usage, extended file
                // layout and the reservation summaries are added. The resource group is requested
                // only under manager configuration.
                if(APIVersionFloat >= 4.0f){ // property set for API 4.0 and later
                    vmproperties = new String[] {
                    "network", "name", "datastore", "guest.toolsStatus",
                    "guest.disk", "guest.guestId", "guest.ipAddress",
                    "guest.net", "guest.guestFullName", "guest.hostName",
                    "guest.toolsRunningStatus", "storage.perDatastoreUsage","layoutEx.file"
                    ,"resourcePool"};
                    configproperties = new String[] {
                    "config.name", "config.guestFullName", "config.template",
                    "config.version",
                    "config.hardware",
                    "resourceConfig.memoryAllocation.limit"};
                    runtimeProperties = new String[] {
                            "runtime.connectionState", "runtime.host", "runtime.powerState",
                            "summary.quickStats", "summary.config.memorySizeMB",
                            "summary.config.numCpu", "summary.config.cpuReservation",
                            "summary.config.memoryReservation","network", "layout",
                            "snapshot"};
                    resourceProperties = null;
                    // The resource group is set only in this case. Without manager configuration
                    // it stays null and its query is skipped.
                    if(EgMainAgent.isManagerConfigEnabled) { //When manager config is enabled, collect more configuration data
                        vmproperties = new String[] {"network", "name", "datastore", "guest.toolsStatus",
                        "guest.disk", "guest.guestId", "guest.ipAddress",
                        "guest.net", "guest.toolsVersion", "guest.guestFullName", "guest.hostName",
                         "guest.toolsRunningStatus", "storage.perDatastoreUsage", "layoutEx.file",
                        "resourcePool"};
                        configproperties = new String[] {
                       "config.name", "config.guestFullName", "config.template",
                       "config.version",
                       "config.hardware",
                       "config.annotation", "config.files.logDirectory",
                       "config.files.vmPathName", "config.flags.htSharing", "config.cpuAffinity",
                       "config.tools.afterPowerOn", "config.tools.afterResume",
                       "config.tools.beforeGuestReboot", "config.tools.beforeGuestStandby",
                       "config.tools.beforeGuestShutdown"};
                        runtimeProperties = new String[] {"runtime.connectionState",
                            "runtime.host",
                            "runtime.powerState",
                            "runtime.memoryOverhead",
                            "summary.quickStats",
                            "summary.config.memorySizeMB",
                            "summary.config.numVirtualDisks",
                            "summary.config.numEthernetCards",
                            "summary.config.numCpu",
                            "summary.config.cpuReservation",
                            "summary.config.memoryReservation",
                            "network",
                            "layout","snapshot"};
                        resourceProperties = new String[] {
                            "resourceConfig.cpuAllocation.limit",
                            "resourceConfig.cpuAllocation.reservation",
                            "resourceConfig.cpuAllocation.expandableReservation",
                            "resourceConfig.cpuAllocation.shares.shares",
                            "resourceConfig.cpuAllocation.shares.level",
                            "resourceConfig.memoryAllocation.limit",
                            "resourceConfig.memoryAllocation.reservation",
                            "resourceConfig.memoryAllocation.expandableReservation",
                            "resourceConfig.memoryAllocation.shares.shares",
                            "resourceConfig.memoryAllocation.shares.level"        };

                    }
                }
            }

            String mobRefName = "VirtualMachine";
            ObjectContent[] vmoc = null;
            ObjectContent[] configoc = null;
            ObjectContent[] runtimeoc = null;
            ObjectContent[] resourceoc = null;

            // A null list also means all VMs, so a virtual center run with no host list still gets
            // data.
            if (getAllVMs || vmList == null) {
                if(vcHelper != null){
                    if (vmproperties!=null)
                        vmoc = vcHelper.getObjectContent(mobRefName, vmproperties);
                    if (configproperties!=null)
                        configoc = vcHelper.getObjectContent(mobRefName, configproperties);
                    if (runtimeProperties!=null)
                        runtimeoc = vcHelper.getObjectContent(mobRefName,
                            runtimeProperties);
                    if (resourceProperties!=null)
                        resourceoc = vcHelper.getObjectContent(mobRefName,
                            resourceProperties);
                }
            } else {
                // Only the listed references are queried, which keeps a direct host run limited to
                // its own VMs.
                if(vcHelper != null){
                    if (vmproperties!=null)
                        vmoc = vcHelper.getObjectContentForSpecifiedMorefs(mobRefName, vmList, vmproperties);
                    if (configproperties!=null)
                        configoc = vcHelper.getObjectContentForSpecifiedMorefs(mobRefName, vmList, configproperties);
                    if (runtimeProperties!=null)
                        runtimeoc = vcHelper.getObjectContentForSpecifiedMorefs(mobRefName,
                            vmList, runtimeProperties);
                    if (resourceProperties!=null)
                        resourceoc = vcHelper.getObjectContentForSpecifiedMorefs(mobRefName,
                            vmList, resourceProperties);
                }
            }

            //Hashtable storing the guest VM properties
            Hashtable vmpropertiesTable = new Hashtable();
            // Start as empty tables, so a group whose query was skipped merges as "no properties"
            // instead of stopping the merge.
            Hashtable configpropertiesTable = new Hashtable();
            Hashtable runtimeproperties = new Hashtable();
            Hashtable resourceproperties = new Hashtable();
            // Shared name cache filled by the first group, whose property set includes "name". The
            // later groups do not request "name" and rely on it, so the general group must be
            // converted first.
            Hashtable names = new Hashtable();

            //Collecting the VM Properties
            if(vmoc != null)vmpropertiesTable = getTypeInfoRefs(vmoc,names);
            // getTypeInfoRefs returns null for an empty result array. Any null table here empties
            // the merged result through the check below.
            if(configoc != null)configpropertiesTable = getTypeInfoRefs(configoc,names);
            if(runtimeoc != null)runtimeproperties = getTypeInfoRefs(runtimeoc,names);
            if(resourceoc != null)resourceproperties = getTypeInfoRefs(resourceoc,names);

            //merge them.
            Hashtable mergedproperties = new Hashtable();
             int vmPropCnt = 0;
             int configPropCnt = 0;
             int runtimePropCnt = 0;
             int resPropCnt = 0;
            // The general group drives the merge: a VM appears only if it is in vmpropertiesTable.
            // A property path present in several groups, such as "network", ends up with the value
            // of the last group merged.
            if (vmpropertiesTable != null && configpropertiesTable != null &&
                runtimeproperties != null && resourceproperties != null) {
                vmPropCnt = vmpropertiesTable.size();
                configPropCnt = configpropertiesTable.size();
                runtimePropCnt = runtimeproperties.size();
                resPropCnt = resourceproperties.size();
                for (Enumeration vme = vmpropertiesTable.keys(); vme.hasMoreElements(); ) {
                    String vmname = (String) vme.nextElement();
                    if (vmname == null) {
                        continue;
                    }
                    Hashtable vmprops = (Hashtable) vmpropertiesTable.get(vmname);
                    if (vmprops == null) {
                        vmprops = new Hashtable();
                    }
                    Hashtable cfgprops = (Hashtable) configpropertiesTable.get(
                            vmname);
                    if (cfgprops != null && cfgprops.size() > 0) {
                        vmprops.putAll(cfgprops);
                    }
                    // Merged entries are removed from the other tables, so each group's data is
                    // used once.
                    configpropertiesTable.remove(vmname);
                    cfgprops = (Hashtable) runtimeproperties.get(vmname);
                    if (cfgprops != null && cfgprops.size() > 0) {
                        vmprops.putAll(cfgprops);
                    }
                    runtimeproperties.remove(vmname);
                    cfgprops = (Hashtable) resourceproperties.get(vmname);
                    if (cfgprops != null && cfgprops.size() > 0) {
                        vmprops.putAll(cfgprops);
                    }
                    resourceproperties.remove(vmname);
                    mergedproperties.put(vmname, vmprops);

                }
            }
            if(isDebugEnabled) System.out.println(" VmGetInfoReal getAllVmMoRefs ends at "+new Date());
            return mergedproperties;
        } catch (Exception e) {
            System.out.println("Exception occured in VmGetInfoReal while collecting VM references");
            e.printStackTrace();
            // A null result makes getVmDetailsOfEsxServer read every property of each VM singly.
            return null;

        }



    }

     /**
      * Turns a property query result into a table: reference value mapped to a table of property
      * path and ArrayList of values, plus a "name" entry. The name comes from the "name" property,
      * then from the shared names cache, then from a single read. An object without any name is
      * dropped. It returns null for an empty array or an exception.
      */
     public Hashtable getTypeInfoRefs(ObjectContent[] output,Hashtable names){
         try{
             // An empty array is treated like a failure: null lets the caller's merge check see
             // that the group is missing.
             if(output == null
                   || output.length == 0 ) {
                   System.out.println("VmGetInfoReal ObjectContent array is null");
                   return null;
                 }


               ManagedObjectReference obj = null;
               String name = null;
                DynamicProperty[] dprops = null;
                DynamicProperty dp = null;
               Hashtable vmproperties = null;
               ArrayList values = null;
               // properties of each object, keyed by its reference value
               Hashtable refProperties = new Hashtable();
                 for (int i=0; i < output.length; i++) {
                   lastRunTime = System.currentTimeMillis();
                   ObjectContent objContent = output[i];
                   if (objContent == null) continue;
                   java.util.List dyanmicProperty = (java.util.List)
                       objContent.getPropSet();
                   dprops = (DynamicProperty[])
                       dyanmicProperty.toArray(new DynamicProperty[dyanmicProperty.size()]);
                   if (dprops == null) continue;
                   // Objects without a reference cannot be keyed and are skipped.
                   obj = objContent.getObj();

                   if (obj == null) {
                       continue;
                   }

                   int lengthProps = dprops.length;
                    name = null;
                    vmproperties = new Hashtable();
                   for (int k = 0; k < lengthProps; k++) {
                     lastRunTime = System.currentTimeMillis();
                     dp = dprops[k];
                       if (dp == null) continue;
                       String propName = null;

                       // "name" is kept apart from the other properties and added once, as a plain
                       // String, after the loop.
                       if (dp.getName().equals("name")) {
                         name = (String) dp.getVal();
                       } else {
                         propName = dp.getName();
                         // Each path holds a list, so a path reported twice for the same object
                         // keeps both values, in arrival order.
                         values = (ArrayList) vmproperties.get(propName);

                         if (values == null)
                           values = new ArrayList();
                         Object val = dp.getVal();
                         // Null values are not stored, so an absent key means the server gave no
                         // value. Callers never see an empty list.
                         if (val != null) {
                           values.add(val);
                           if (propName != null) {
                             vmproperties.put(propName, values);
                           }
                         }
                       }

                   }
                  // Example: the config group carries no "name", so its VMs take their names from
                  // entries the general group left in names, with no extra round trip.
                  if (name == null || name.length() == 0) {
                     name = (String) names.get(obj.getValue());
                   }
                   if ((name == null || name.length() == 0) && vcHelper != null) {
                     name = (String) vcHelper.getDynamicProperty(obj,"name");
                   }
                    if (name == null || name.length() == 0)
                        continue;
                    else {
                      // The first name recorded for a reference wins, so all groups file a VM
                      // under the same name.
                      if (!names.containsKey(obj.getValue())) names.put(obj.getValue(), name);
                    }
                  vmproperties.put("name",name);
                  // Keyed by reference value, which is what getAllVmMoRefs merges on and what
                  // getVmDetailsOfEsxServer looks up.
                  refProperties.put(obj.getValue(), vmproperties);
                }

                return refProperties;
         }
         catch(Exception ex){
             // An error anywhere drops the whole group, as the null result shows.
             System.out.println("Exception occured in VmGetInfoReal while collecting getTypeInfoRefs");
            ex.printStackTrace();
            return null;

         }




     }

    /**
     * Collects the name and VMs of every virtual app, cached per virtual center for vAppCacheTime.
     *
     * @return compiled info Hashtable
     */
     public Hashtable getAllvAppVmRefs() {
         // The cache and lock key is the virtual center address, or the ESX address for a direct
         // host.
         String vcIp=null;
         if(strVirtualCenterIp != null && strVirtualCenterIp.length() > 0) {
             vcIp = strVirtualCenterIp;
         }else{
            vcIp = esx.getEsxHostIp();
         }
        ObjectContent[] vappoc = null;
        // This is the same vector getInfo locks for the key, created with the same double check
        // under syncFlag.
        Vector syncVec = (Vector)syncVecs.get(vcIp);
        if(syncVec == null) {
            synchronized(syncFlag) {
                syncVec = (Vector)syncVecs.get(vcIp);
                if(syncVec == null) {
                    syncVec = new Vector();
                    syncVecs.put(vcIp,syncVec);
                }
            }
        }
        // Example: cached at 10:00 with a five-minute limit. Calls until 10:05 return the cached
        // table without a server query.
        Long lastvAppVmVmCacheUpdateTimeLong = (Long)lastvAppVmUpdate.get(vcIp);
        if(lastvAppVmVmCacheUpdateTimeLong != null) {
            lastRunTime = System.currentTimeMillis();
            long lastvAppVmVmCacheUpdateTime = lastRunTime -  lastvAppVmVmCacheUpdateTimeLong.longValue();
            // The check happens outside the lock, so two callers that both find an expired entry
            // will each query the server in turn.
            if (lastvAppVmVmCacheUpdateTime < vAppCacheTime) {
                if(isDebugEnabled) System.out.println(vcIp+" [VmGetInfoReal]  getAllvAppVmRefs returns from cache "+vAppVmCache.get(vcIp));
                return (Hashtable)vAppVmCache.get(vcIp);
            }
        }
        //Synchronized the block in order to prevent concurrent threads executing into the block.
        synchronized(syncVec) {

            try {
                String mobRefName = "VirtualApp";
                //Properties to retrieve for each virtual app
                final String[] vappPropertyNames = { "vm","name" };

                // t1 and t2 time only the server call, for the debug print.
                long t1 = System.currentTimeMillis();
                if(vcHelper != null)
                    vappoc = vcHelper.getObjectContent(
                        mobRefName, vappPropertyNames);
                long t2 = System.currentTimeMillis();
                if(isDebugEnabled) System.out.println(vcIp+" VmGetInfoReal getAllvAppVmRefs getObjectContent takes  "+(t2 - t1));

                // "No vApps" is returned as null and not cached, so the next call queries the
                // server again.
                if(vappoc == null
                   || vappoc.length == 0 ){
                     return null;
                 }

                DynamicProperty[] dprops = null;
                DynamicProperty dp = null;

                String name = null;


                //Hashtable storing the vApp properties
                Hashtable vappproperties = null;

                ManagedObjectReference obj = null;
                Hashtable vappInfoProperties = new Hashtable();
                //Iterate through the ObjectContent array

                 for (int i=0; i < vappoc.length; i++) {
                   lastRunTime = System.currentTimeMillis();
                   ObjectContent objContent = vappoc[i];
                   if (objContent == null) continue;
                   java.util.List dyanmicProperty = (java.util.List)
                       objContent.getPropSet();
                   dprops = (DynamicProperty[])
                       dyanmicProperty.toArray(new DynamicProperty[dyanmicProperty.size()]);

                   if (dprops == null) continue;


                   obj = objContent.getObj();

                   if (obj == null) continue;

                     int lengthProps = dprops.length;
                     name = null;
                     ManagedObjectReference[] vmsarray = null;
                     vappproperties = new Hashtable();

                 //Traverse through the dynamic properties
                 for (int k = 0; k < lengthProps; k++) {
                   if (dprops[k] == null) continue;
                   lastRunTime = System.currentTimeMillis();

                   //Check for datatype, if the data type is ArrayOfManagedObjectReference then
                   //typecast to ArrayOfManagedObjectReference.
                   if (dprops[k].getVal() instanceof
                       ArrayOfManagedObjectReference) {

                     // The member list is recognized by the value's type, not by the property
                     // name. "name" is matched by name.
                     ArrayOfManagedObjectReference at = (
                         ArrayOfManagedObjectReference) dprops[k].getVal();
                     if (at != null) {
                       java.util.List vmList  = at.getManagedObjectReference();
                        vmsarray = (ManagedObjectReference[]) vmList.toArray(
                            new ManagedObjectReference[vmList.size()]);


                     }
                   } else {
                     // Any other property is ignored.
                     if (dprops[k].getName().equals("name")) {
                       name = (String) dprops[k].getVal();
                     }
                   }
                 }
                 if(name != null){
                    vappproperties.put("name",name);
                 }
                 if(vmsarray != null){
                   vappproperties.put("vm",vmsarray);
                 }
                 // A vApp is recorded even with no name and no members. getvAppHostVmRefs skips
                 // such entries.
                 vappInfoProperties.put(obj ,vappproperties);



                }

                // Timestamp and table are stored together, so a fresh timestamp always comes with
                // the matching table.
                lastvAppVmUpdate.put(vcIp,new Long(System.currentTimeMillis()));
                vAppVmCache.put(vcIp,vappInfoProperties);
                 if(isDebugEnabled) System.out.println(vcIp+" VmGetInfoReal getAllvAppVmRefs ends at "+new Date());
                return vappInfoProperties;

            } catch (Exception e) {
                System.out.println("Exception occured in VmGetInfoReal while collecting vApp VM references");
                e.printStackTrace();
                // An error returns null and leaves any earlier cache entry and timestamp in place.
                return null;

            }

        }




    }

/**
 * Vm inventory info for Esx server
 */

	/**
	 * this method will get VM inventory info for Esx server
	 * @param vms -> list of VM refs
	 * @param vmPropsHashtable -> hashtable having VM ref value as key and its properties as value
	 * @param datastoreNetworkSummariesCacheRef -> cached datastore summaries
	 * @param networkSummariesCacheRef -> cached network names
	 * @return ArrayList having Vm details, null on failure
	 */
	public ArrayList getVmDetailsOfEsxServer(ArrayList vms, Hashtable vmPropsHashtable, Hashtable datastoreNetworkSummariesCacheRef, Hashtable networkSummariesCacheRef)
	{
		// Builds all per-VM data for one host's VM list. Each VM's properties come from the
		// batched table when it has an entry for the reference value, otherwise from single
		// property reads. The result is then assembled into display-name-keyed tables and one
		// guest data line per VM. The two caches passed in (datastore summaries, network names)
		// are shared across hosts and filled here. The result is a list with fixed positions 0 to
		// 17, or null on any exception.
		try
		{
			System.out.println(" VmGetInfoReal getVmDetailsOfEsxServer starts at "+new Date());

			ArrayList al_VmGuestData=new ArrayList();//list holding the guest data line of every VM
			Hashtable ht_VmDiskCapacity = new Hashtable();//hashtable holding disk capacity of VM
			Hashtable ht_Vmdatastores = new Hashtable();//hashtable for holding datastore details of VM by name
			Hashtable ht_VmRefDatastores = new Hashtable();//hashtable for holding datastore details of VM by ref
			Hashtable vmNamesHashtbl = new Hashtable();//hashtable for holding vm refs and their name as key
			Hashtable vmMonInfoHashtbl = new Hashtable();//hashtable for holding monitoring info of vm refs
			Hashtable vmRepHashtbl = new Hashtable();//hashtable for holding info of vms
			Hashtable vmTemplateRepHashtbl = new Hashtable();//hashtable for holding info of templates
			Hashtable vmDeviceInfoGpHashtbl = new Hashtable();//hashtable of Grouping Device on VM
			Hashtable vmDeviceInfoRepHashtbl = new Hashtable();
			Hashtable vmSnapshotRepHashtbl = new Hashtable();//hashtable for holding info of snapshots
			Hashtable vmNetworkNameHashtbl = new Hashtable();//hashtable for holding info of Vms network
			Hashtable toolsStatusRep = new Hashtable();//hashtable for holding info of Vm Tools status
			Hashtable vmAttrsRepHashtbl = new Hashtable();
			Hashtable vmNetworkRefsHashtbl = new Hashtable();//hashtable for holding the network refs of Vms
			ArrayList rpRefsList = new ArrayList();//list for the retrieved resource pool refs
			Hashtable rpNamesHashtbl = new Hashtable();//hashtable for holding names of ResourcePool refs
			Hashtable vmHardDiskControllerHashtbl = new Hashtable();//hashtable for holding controller:unit of hard disks of VM
			Hashtable datastoreDiskNames = new Hashtable();//hashtable for holding datastore name and its disks
			Hashtable vmGuestDiskInfoRepHashtbl = new Hashtable();//hashtable for holding guest disk info of VM

			//if there is a vms and vms size is greater than 0
			if(vms!=null && vms.size() > 0)
			{
				// The heartbeat is refreshed throughout, because reading one VM can mean many
				// server calls while checkForTimeout is watching.
				lastRunTime = System.currentTimeMillis();
				int vmsSize = vms.size();
				for(int j = 0 ; j < vmsSize ; j++)
				{
					lastRunTime = System.currentTimeMillis();
					ManagedObjectReference vmMor = (ManagedObjectReference)vms.get(j);
					if(vmMor == null)
						continue;

					String vMorValue = vmMor.getValue();
					Hashtable vmAttrs = new Hashtable();

					// Only VirtualMachine references are processed. Anything else in the list is
					// skipped before any reads.
					if(!vmMor.getType().equals("VirtualMachine"))
						continue;

					String powerState = "";
					String dnsName = "";
					String guestOsName = "";
					String ipAddressList = "";
					String guestId = "";
					String logDirectory = "";
					String vmPathName = "";
					String networkAdapterList = "";
					double datastoreCapacity = 0.0;
					double hardDiskCapacity = 0.0;
					double isConfiguredCorrect = 0.0;
					// -5 marks a counter that was not reported. These values reach vmAttrs
					// unchanged when the API is 4.1 or older or the stats are missing.
					double compressedMemory = -5;
					double consumedOverheadMemory = -5;
					double distributedCpuEntitlement = -5;
					double distributedMemoryEntitlement = -5;
					double overallCpuDemand = -5;
					double privateMemory = -5;
					double staticCpuEntitlement = -5;
					double staticMemoryEntitlement = -5;
					Integer memUsg = null;
					Integer vmCpuRes = null;
					Integer vmMemRes = null;
					int memVmConfig = 0;
					int numCPU = 0;
					int numVirtualDisks = 0;
					int numEthernetCards = 0;
					ManagedObjectReference hostMor = null;
					boolean isTemplate = false;
					boolean isOrphaned = false;
					String connectionState = null;
					// -5 is the default tools code. It changes only when a known status or
					// running-status text is matched below.
					double toolsStatusCode = -5;
					double cpuLimit = 0;
					double cpuReservation = 0;
					// -5 means the limit was never read. The configuration check at the end then
					// reports -5 as well.
					double memLimit = -5;
					double memReservation = 0;
					boolean isCpuReservationExpandable = false;
					boolean isMemReservationExpandable = false;
					int cpuShares = 0;
					int memShares = 0;
					long memoryOverHead = 0;
					// "-" stays when no share level is read. Otherwise it becomes the level
					// followed by the share count in parentheses.
					String cpuShareLevel = "-";
					String memShareLevel = "-";
					String vmConfigName = "-";
					String guestFullName = "-";
					String macAddressList = "";
					String toolsStatus = "-";
					String vmVersion = "-";
					Hashtable vmDatastoreDetails = new Hashtable();
					ArrayList al_GuestDetails = new ArrayList();//list holding VM specific info
					Hashtable vmDeviceLists = new Hashtable();
					Hashtable vmDeviceDiskFiles = new Hashtable();
					ArrayList al_ipv4Address = new ArrayList();
					ArrayList al_ipv6Address = new ArrayList();
					Hashtable scsiControllerHashtable = new Hashtable();
					Hashtable nicInfoHashtable = new Hashtable();
					Hashtable hdInfoHashtable = new Hashtable();
					Hashtable fdInfoHashtable = new Hashtable();
					Hashtable cdInfoHashtable = new Hashtable();
					Hashtable macAddressListForDevice = new Hashtable();
					Hashtable controllerInfoHashtable = new Hashtable();
					ArrayList al_vmNicMacList = new ArrayList();
					Vector snapshotRepVector = new Vector();
					Hashtable vmNetworkNamesList = new Hashtable();
					ArrayList al_VMNetAdaptersMOB = new ArrayList();
					Hashtable vSphereDiskFiles = new Hashtable();
					String vmDatastoreList = "";
					Hashtable hdUnitNumberHashtable = new Hashtable();
					Hashtable vmGuestDiskInfoAggHashtable = new Hashtable();
					long guestDiskInfoCapacityTotal = 0;
					String[] diskFiles = null;
					GuestNicInfo[] nicArr = null;
					String resPoolName = "";
					String vmDisplayName;

					// Batched branch: every value is taken from index 0 of an ArrayList under its
					// property path in vmProps.
					if(vmPropsHashtable != null && vmPropsHashtable.containsKey(vMorValue))
					{
						lastRunTime = System.currentTimeMillis();
						// get the VM Props from STRUCTURE
						Hashtable vmProps = (Hashtable)vmPropsHashtable.get(vMorValue);
						if(vmProps == null || vmProps.size() == 0)
							continue;

						String vmName = (String)vmProps.get("name");
						if(vmName == null || vmName.length() == 0)
							continue;

						// The display name is the decoded name. It may still be changed further
						// down to keep names unique per host.
						vmDisplayName = getVmName(vmName);

						//get the vSphere disk file info
						ArrayList vmPropsObj = (ArrayList)vmProps.get("layoutEx.file");
						// Extended layout files: file name mapped to [type, size], kept under
						// "vSphereDiskFiles".
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							// Each property list holds one value, the vim25 array wrapper, which
							// is unwrapped into its typed list.
							ArrayOfVirtualMachineFileLayoutExFileInfo fileInfoArray = (ArrayOfVirtualMachineFileLayoutExFileInfo)vmPropsObj.get(0);
							if(fileInfoArray != null)
							{
								List fileInfoList = fileInfoArray.getVirtualMachineFileLayoutExFileInfo();
								VirtualMachineFileLayoutExFileInfo[] vmFileInfoArr = (VirtualMachineFileLayoutExFileInfo[])fileInfoList.toArray(new VirtualMachineFileLayoutExFileInfo[fileInfoList.size()]);
								if(vmFileInfoArr != null)
									for(int i1=0; i1 < vmFileInfoArr.length; i1++)
									{
										if(vmFileInfoArr[i1] == null)
											continue;

										String fileType = vmFileInfoArr[i1].getType();
										if(fileType == null)
											fileType = "";
										String fileName = vmFileInfoArr[i1].getName();
										ArrayList fileInfo = new ArrayList();
										fileInfo.add(fileType);
										fileInfo.add(new Long(vmFileInfoArr[i1].getSize()));

										if(fileName != null)
											vSphereDiskFiles.put(fileName, fileInfo);
									}
							}
						}

						vmPropsObj = (ArrayList)vmProps.get("summary.quickStats");
						// The quick-stats counters are read only for an API above 4.1. For
						// example, 5.0 passes and 4.1 does not. Host memory usage is read for
						// every version.
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							VirtualMachineQuickStats vmQuickStats = (VirtualMachineQuickStats)vmPropsObj.get(0);
							if(vmQuickStats != null)
							{
								// Each counter keeps -5 when the server leaves it null.
								if(apiVersion > 4.1)
								{
									Long compressedMemoryVal = vmQuickStats.getCompressedMemory();
									if(compressedMemoryVal != null)
										compressedMemory = compressedMemoryVal.longValue();

									Integer consumedOverheadMemoryVal = vmQuickStats.getConsumedOverheadMemory();
									if(consumedOverheadMemoryVal != null)
										consumedOverheadMemory = consumedOverheadMemoryVal.intValue();

									Integer distributedCpuEntitlementVal = vmQuickStats.getDistributedCpuEntitlement();
									if(distributedCpuEntitlementVal != null)
										distributedCpuEntitlement = distributedCpuEntitlementVal.intValue();

									Integer distributedMemoryEntitlementVal = vmQuickStats.getDistributedMemoryEntitlement();
									if(distributedMemoryEntitlementVal != null)
										distributedMemoryEntitlement = distributedMemoryEntitlementVal.intValue();

									Integer overallCpuDemandVal = vmQuickStats.getOverallCpuDemand();
									if(overallCpuDemandVal != null)
										overallCpuDemand = overallCpuDemandVal.intValue();

									Integer privateMemoryVal = vmQuickStats.getPrivateMemory();
									if(privateMemoryVal != null)
										privateMemory = privateMemoryVal.intValue();

									Integer staticCpuEntitlementVal = vmQuickStats.getStaticCpuEntitlement();
									if(staticCpuEntitlementVal != null)
										staticCpuEntitlement = staticCpuEntitlementVal.intValue();

									Integer staticMemoryEntitlementVal = vmQuickStats.getStaticMemoryEntitlement();
									if(staticMemoryEntitlementVal != null)
										staticMemoryEntitlement = staticMemoryEntitlementVal.intValue();
								}

								//get hostMemUsage
								memUsg = vmQuickStats.getHostMemoryUsage();
							}
						}

						// The network reference values are stored per VM in slot 11, keyed by the
						// VM reference value.
						vmPropsObj = (ArrayList)vmProps.get("network");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							ArrayOfManagedObjectReference networkRefArray = (ArrayOfManagedObjectReference)vmPropsObj.get(0);
							if(networkRefArray != null)
							{
								List networkRefList = networkRefArray.getManagedObjectReference();
								ManagedObjectReference[] networkRefs = (ManagedObjectReference[])networkRefList.toArray(new ManagedObjectReference[networkRefList.size()]);
								if(networkRefs != null)
									for(int i1=0; i1 < networkRefs.length; i1++)
									{
										if(networkRefs[i1] != null)
											al_VMNetAdaptersMOB.add(networkRefs[i1].getValue());
									}
							}
						}

						//get memory size
						vmPropsObj = (ArrayList)vmProps.get("summary.config.memorySizeMB");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							Integer memIntObj = (Integer)vmPropsObj.get(0);
							if(memIntObj != null)
								memVmConfig = memIntObj;

							// Detail lines are plain "label :value" strings, and their order here
							// is the order in the configuration table.
							al_GuestDetails.add("memorySizeMB :" + memVmConfig);
						}

						//get CPU
						vmPropsObj = (ArrayList)vmProps.get("summary.config.numCpu");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							Integer numCpuIntObj = (Integer)vmPropsObj.get(0);
							if(numCpuIntObj != null)
								numCPU = numCpuIntObj;

							al_GuestDetails.add("numCpu :" + numCPU);
						}

						//get no.of disks
						vmPropsObj = (ArrayList)vmProps.get("summary.config.numVirtualDisks");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							Integer numVirtualDisksIntObj = (Integer)vmPropsObj.get(0);
							if(numVirtualDisksIntObj != null)
								numVirtualDisks = numVirtualDisksIntObj;

							al_GuestDetails.add("numVirtualDisks :" + numVirtualDisks);
						}

						//get no.of virtual network adapters
						vmPropsObj = (ArrayList)vmProps.get("summary.config.numEthernetCards");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							Integer numEthernetCardsIntObj = (Integer)vmPropsObj.get(0);
							if(numEthernetCardsIntObj != null)
								numEthernetCards = numEthernetCardsIntObj;

							// The adapter count line is left out when the count is zero.
							if(numEthernetCards != 0)
								al_GuestDetails.add("Virtual network adapters : " + numEthernetCards);
						}

						//vmCpuRes
						vmPropsObj = (ArrayList)vmProps.get("summary.config.cpuReservation");
						// The reservations are passed on unchanged as Integers and reach the
						// monitoring map only when non-null.
						if(vmPropsObj != null && vmPropsObj.size() > 0)
							vmCpuRes = (Integer)vmPropsObj.get(0);

						//vmMemRes
						vmPropsObj = (ArrayList)vmProps.get("summary.config.memoryReservation");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
							vmMemRes = (Integer)vmPropsObj.get(0);

						//vmState
						vmPropsObj = (ArrayList)vmProps.get("runtime.powerState");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							VirtualMachinePowerState vmStateIntObj = (VirtualMachinePowerState)vmPropsObj.get(0);
							if(vmStateIntObj != null)
								powerState = "" + vmStateIntObj;

							al_GuestDetails.add("Power State : " + powerState);
						}

						lastRunTime = System.currentTimeMillis();

						//get ESX server
						vmPropsObj = (ArrayList)vmProps.get("runtime.host");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
							hostMor = (ManagedObjectReference)vmPropsObj.get(0);

						vmPropsObj = (ArrayList)vmProps.get("runtime.connectionState");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							VirtualMachineConnectionState vmConnectionStateIntObj = (VirtualMachineConnectionState)vmPropsObj.get(0);
							if(vmConnectionStateIntObj != null)
							{
								// The state text is kept for the guest line prefix and the
								// monitoring map. An "orphaned" state also sets the orphaned flag.
								String connState = "" + vmConnectionStateIntObj;
								connectionState = connState;
								al_GuestDetails.add("Connection State :" + connState);

								//if vm state is orphaned, it needs to be identified as well
								if(connState.toLowerCase().trim().equalsIgnoreCase("orphaned"))
									isOrphaned = true;
							}
						}

						//get Memory OverHead
						vmPropsObj = (ArrayList)vmProps.get("runtime.memoryOverhead");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							Long memoryOverHeadLong = (Long)vmPropsObj.get(0);
							if(memoryOverHeadLong != null)
								memoryOverHead = memoryOverHeadLong;

							al_GuestDetails.add("Memory Overhead :" + memoryOverHead);
						}

						//get the disk files of the virtual disks
						vmPropsObj = (ArrayList)vmProps.get("layout");
						// The disk layout maps each virtual disk's device key to the last file of
						// its disk file list. The "DiskFile" table therefore holds one path per
						// disk.
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							VirtualMachineFileLayout vmFileLayout = (VirtualMachineFileLayout)vmPropsObj.get(0);
							if(vmFileLayout != null)
							{
								List diskLayoutList = vmFileLayout.getDisk();
								VirtualMachineFileLayoutDiskLayout[] vmDiskLayoutArr = (VirtualMachineFileLayoutDiskLayout[])diskLayoutList.toArray(new VirtualMachineFileLayoutDiskLayout[diskLayoutList.size()]);
								if(vmDiskLayoutArr != null)
								{
									int vmDiskLayoutArrSize = vmDiskLayoutArr.length;
									for(int i1 = 0 ; i1 < vmDiskLayoutArrSize ; i1++)
									{
										if(vmDiskLayoutArr[i1] == null)
											continue;

										lastRunTime = System.currentTimeMillis();
										List diskFileList = vmDiskLayoutArr[i1].getDiskFile();
										if(diskFileList != null)
											diskFiles = (String[])diskFileList.toArray(new String[diskFileList.size()]);

										// diskFiles is declared outside the loop, so a disk whose
										// file list is null reuses the previous disk's files.
										String vmDeviceKey = String.valueOf(vmDiskLayoutArr[i1].getKey());
										String diskFilePathName = "";
										// Example: files ["[ds1] vm/vm.vmdk", "[ds1]
										// vm/vm-000001.vmdk"] give "[ds1] vm/vm-000001.vmdk".
										if(diskFiles != null && diskFiles.length > 0)
											diskFilePathName = diskFiles[diskFiles.length - 1];

										if(vmDeviceKey != null && diskFilePathName != null)
											vmDeviceDiskFiles.put(vmDeviceKey, diskFilePathName);
									}
								}
							}
						}

						vmPropsObj = (ArrayList)vmProps.get("guest.toolsStatus");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							VirtualMachineToolsStatus vmToolsStatus = (VirtualMachineToolsStatus)vmPropsObj.get(0);
							if(vmToolsStatus != null)
								toolsStatus = vmToolsStatus.toString();
						}

						// toolsStatus starts as "-", so this line is added even when the property
						// is absent.
						if(toolsStatus != null)
							al_GuestDetails.add("toolsStatus :" + toolsStatus);

						// Tools code: OK gives 1, not running 0, not installed 3, old 4. Both the
						// camel-case and the underscore spellings are accepted, and any other text
						// keeps -5.
						if(toolsStatus != null && toolsStatus.length() > 0)
						{
							//tool status code
							if(toolsStatus.equalsIgnoreCase("toolsOk") || toolsStatus.equalsIgnoreCase("tools_Ok"))
							{
								toolsStatusCode = 1;
							} else if(toolsStatus.equalsIgnoreCase("toolsNotRunning") || toolsStatus.equalsIgnoreCase("tools_Not_Running")){
								toolsStatusCode = 0;
							} else if(toolsStatus.equalsIgnoreCase("toolsNotInstalled") || toolsStatus.equalsIgnoreCase("tools_Not_Installed")){
								toolsStatusCode = 3;
							} else if(toolsStatus.equalsIgnoreCase("toolsOld") || toolsStatus.equalsIgnoreCase("tools_Old")){
								toolsStatusCode = 4;
							}
						} else {
							//fall back to the tools running status
							vmPropsObj = (ArrayList)vmProps.get("guest.toolsRunningStatus");
							// Used only when toolsStatus is empty. Running gives 1, not running 0
							// and executing scripts 2.
							if(vmPropsObj != null && vmPropsObj.size() > 0)
							{
								String toolsRunningStatus = (String)vmPropsObj.get(0);
								if(toolsRunningStatus != null)
								{
									if(toolsRunningStatus.equalsIgnoreCase("guestToolsRunning") || toolsRunningStatus.equalsIgnoreCase("guest_Tools_Running"))
									{
										toolsStatusCode = 1;
									} else if(toolsRunningStatus.equalsIgnoreCase("guestToolsNotRunning") || toolsRunningStatus.equalsIgnoreCase("guest_Tools_Not_Running")){
										toolsStatusCode = 0;
									} else if(toolsRunningStatus.equalsIgnoreCase("guestToolsExecutingScripts") || toolsRunningStatus.equalsIgnoreCase("guest_Tools_ExecutingScripts")){
										toolsStatusCode = 2;
									}
								}
							}
						}

						//get disk capacity
						vmPropsObj = (ArrayList)vmProps.get("guest.disk");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							ArrayOfGuestDiskInfo guestDiskInfoArray = (ArrayOfGuestDiskInfo)vmPropsObj.get(0);
							if(guestDiskInfoArray != null)
							{
								List guestDiskInfoList = guestDiskInfoArray.getGuestDiskInfo();
								GuestDiskInfo[] vmGuestDiskInfo = (GuestDiskInfo[])guestDiskInfoList.toArray(new GuestDiskInfo[guestDiskInfoList.size()]);
								if(vmGuestDiskInfo != null)
								{
									for(int i1=0; i1 < vmGuestDiskInfo.length; i1++)
									{
										if(vmGuestDiskInfo[i1] == null)
											continue;

										lastRunTime = System.currentTimeMillis();
										// The guest capacity is summed over all guest disks, while
										// each disk path keeps its own [capacity, free space] pair
										// for slot 17.
										Long capacityLong = vmGuestDiskInfo[i1].getCapacity();
										if(capacityLong != null)
											guestDiskInfoCapacityTotal += capacityLong;

										Long freeSpaceLong = vmGuestDiskInfo[i1].getFreeSpace();
										String diskPath = vmGuestDiskInfo[i1].getDiskPath();
										ArrayList vmGuestDiskInfoAgg = new ArrayList();
										// Capacity or free space may be null inside the pair when
										// the guest did not report them.
										vmGuestDiskInfoAgg.add(capacityLong);
										vmGuestDiskInfoAgg.add(freeSpaceLong);

										if(diskPath != null && vmGuestDiskInfoAgg != null && vmGuestDiskInfoAgg.size() > 0)
											vmGuestDiskInfoAggHashtable.put(diskPath, vmGuestDiskInfoAgg);
									}
								}
							}
						}

						//get VM Tools Version
						vmPropsObj = (ArrayList)vmProps.get("guest.toolsVersion");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							String toolsVersion = (String)vmPropsObj.get(0);
							if(toolsVersion != null)
								al_GuestDetails.add("toolsVersion : " + toolsVersion);
						}

						lastRunTime = System.currentTimeMillis();

						//get Host Name
						vmPropsObj = (ArrayList)vmProps.get("guest.hostName");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							dnsName = (String)vmPropsObj.get(0);
							if(dnsName != null)
								al_GuestDetails.add("dnsName :" + dnsName);
						}

						//get guest OS Full Name
						vmPropsObj = (ArrayList)vmProps.get("guest.guestFullName");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							String guestFullNameVal = (String)vmPropsObj.get(0);
							if(guestFullNameVal != null)
								guestOsName = guestFullNameVal;
							else
								guestOsName = "-";

							al_GuestDetails.add("Guest os name :" + guestOsName);
						}

						//get guest id
						vmPropsObj = (ArrayList)vmProps.get("guest.guestId");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
							guestId = (String)vmPropsObj.get(0);

						//get ipAddress
						vmPropsObj = (ArrayList)vmProps.get("guest.ipAddress");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							String guestIpAddress = (String)vmPropsObj.get(0);
							if(guestIpAddress != null && guestIpAddress.length() > 0)
							{
								// IPv4 is tested first. Text that is neither a dotted quad nor a
								// valid IPv6 address is dropped.
								if(isIpAddress(guestIpAddress))
									al_ipv4Address.add(guestIpAddress);
								else if(IPV6Helper.validateIPV6(guestIpAddress))
									al_ipv6Address.add(guestIpAddress);
							}
						}

						//get mac details
						vmPropsObj = (ArrayList)vmProps.get("guest.net");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							ArrayOfGuestNicInfo guestNicInfoArray = (ArrayOfGuestNicInfo)vmPropsObj.get(0);
							if(guestNicInfoArray != null)
							{
								List guestNicInfoList = guestNicInfoArray.getGuestNicInfo();
								if(guestNicInfoList != null)
									nicArr = (GuestNicInfo[])guestNicInfoList.toArray(new GuestNicInfo[guestNicInfoList.size()]);

								if(nicArr != null)
								{
									for(int i1=0; i1 < nicArr.length; i1++)
									{
										lastRunTime = System.currentTimeMillis();
										List nicIpList = nicArr[i1].getIpAddress();
										String[] nicIps = (String[])nicIpList.toArray(new String[nicIpList.size()]);
										if(nicIps != null)
										{
											for(int i2=0; i2 < nicIps.length; i2++)
											{
												lastRunTime = System.currentTimeMillis();
												if(isIpAddress(nicIps[i2]))//function called to check IPV4 address
													al_ipv4Address.add(nicIps[i2]);
												else if(IPV6Helper.validateIPV6(nicIps[i2]))//function called to check IPV6 address
													al_ipv6Address.add(nicIps[i2]);
											}
										}

										// The per-NIC IP configuration is read only for API 4.0
										// and above, adding any extra addresses it lists.
										if(apiVersion >= 4.0)
										{
											NetIpConfigInfo ipConfig = nicArr[i1].getIpConfig();
											if(ipConfig != null)
											{
												List ipConfigAddressList = ipConfig.getIpAddress();
												NetIpConfigInfoIpAddress[] ipAddressInfoArr = null;
												if(ipConfigAddressList != null)
													ipAddressInfoArr = (NetIpConfigInfoIpAddress[])ipConfigAddressList.toArray(new NetIpConfigInfoIpAddress[ipConfigAddressList.size()]);

												lastRunTime = System.currentTimeMillis();
												if(ipAddressInfoArr != null)
												{
													for(int ipCount=0; ipCount<ipAddressInfoArr.length; ipCount++)
													{
														if(ipAddressInfoArr[ipCount] == null)
															continue;

														String configIpAddress = ipAddressInfoArr[ipCount].getIpAddress();
														if(configIpAddress != null)
														{
															if(isIpAddress(configIpAddress))
																al_ipv4Address.add(configIpAddress);
															else if(IPV6Helper.validateIPV6(configIpAddress))
																al_ipv6Address.add(configIpAddress);
														}
													}
												}
											}
										}

										// One "connected" line is added per guest NIC, in NIC
										// order.
										boolean isVmConn = nicArr[i1].isConnected();
										al_GuestDetails.add("connected : " + isVmConn);

										//mac address
										String macAddress = nicArr[i1].getMacAddress();
										// MAC addresses of all NICs are joined with commas, for
										// example "00:50:56:aa:bb:01,00:50:56:aa:bb:02".
										if(macAddress != null && macAddress.length() > 0)
										{
											if(macAddressList.length() <= 0)
												macAddressList = macAddress;
											else
												macAddressList = macAddressList + "," + macAddress;
										}

										//network name
										String networkAdapterName = nicArr[i1].getNetwork();
										// A NIC's device config id ties it to a virtual device, so
										// network names can later be matched to adapters by id.
										int devConfigId = nicArr[i1].getDeviceConfigId();
										if(networkAdapterName == null)
											networkAdapterName = "";

										String devConfigIdStr = "" + devConfigId;

										//store the config id of vDevice and network names
										if(devConfigIdStr != null && networkAdapterName != null)
											vmNetworkNamesList.put(devConfigIdStr, networkAdapterName);

										if(networkAdapterName != null)
										{
											if(networkAdapterList.length() <= 0)
												networkAdapterList = networkAdapterName;
											else
												networkAdapterList = networkAdapterList + "," + networkAdapterName;
										}
									}

									al_GuestDetails.add("macAddress : " + macAddressList);
									al_GuestDetails.add("Network Adapter : " + networkAdapterList);

									// The joined MAC list is stored under the joined adapter
									// names, as a one-element list, in "MACADD".
									if(macAddressList != null)
										al_vmNicMacList.add(macAddressList);
									//add to Hashtable for Network Name and MAC Address
									if(networkAdapterList != null && al_vmNicMacList != null)
										macAddressListForDevice.put(networkAdapterList, al_vmNicMacList);
								}
							}
						}

						//filter off all the redundant IP's
						HashSet ipv4Set = new HashSet(al_ipv4Address);
						// The HashSet removes repeated addresses reported by several sources. The
						// joined order below is therefore unspecified.
						ArrayList ipv4Address = new ArrayList(ipv4Set);
						int v4Addresscnt = ipv4Address.size();
						String ipAddressText = "-";
						HashSet ipv6Set = new HashSet(al_ipv6Address);
						ArrayList ipv6Address = new ArrayList(ipv6Set);

						if(v4Addresscnt == 0)
						{
							if(ipv6Address.size() == 0)
								ipAddressList = dnsName;
							else if(isWindows)
							{
								for(int i2 = 0; i2 < ipv6Address.size(); i2++)
								{
									if(ipAddressList.length() == 0)
										ipAddressList = (String)ipv6Address.get(i2);
									else
										ipAddressList = ipAddressList + "," + (String)ipv6Address.get(i2);
								}
							}
							else
								ipAddressList = dnsName;
						}
						else if(v4Addresscnt == 1)
						{
							// ipAddressText is taken before IPv6 addresses are appended, so the
							// detail line shows only the IPv4 address.
							ipAddressList = (String)ipv4Address.get(0);
							ipAddressText = ipAddressList;
							if(isWindows)
							{
								for(int i2 = 0; i2 < ipv6Address.size(); i2++)
								{
									if(ipAddressList.length() == 0)
										ipAddressList = (String)ipv6Address.get(i2);
									else
										ipAddressList = ipAddressList + "," + (String)ipv6Address.get(i2);
								}
							}
						}
						else
						{
							// Several IPv4 addresses are joined with commas, followed by IPv6
							// addresses on Windows, and both the line and the list get the full
							// text.
							String ipAddressList4 = "";
							for(int i2 = 0; i2 < ipv4Address.size(); i2++)
							{
								if(ipAddressList4.length() == 0)
									ipAddressList4 = (String)ipv4Address.get(i2);
								else
									ipAddressList4 = ipAddressList4 + "," + (String)ipv4Address.get(i2);
							}
							if(isWindows)
							{
								for(int i2 = 0; i2 < ipv6Address.size(); i2++)
								{
									if(ipAddressList4.length() == 0)
										ipAddressList4 = (String)ipv6Address.get(i2);
									else
										ipAddressList4 = ipAddressList4 + "," + (String)ipv6Address.get(i2);
								}
							}
							ipAddressList = ipAddressList4;
							ipAddressText = ipAddressList;
						}

						al_GuestDetails.add("ipAddress : " + ipAddressText);

						// With the DNS switch on, the guest line carries the DNS name in place of
						// addresses. The detail line keeps the addresses.
						if(VmInfo.bUseDnsNameForVmGetInfo)
							ipAddressList = dnsName;

						lastRunTime = System.currentTimeMillis();

						//get the network names
						vmPropsObj = (ArrayList)vmProps.get("network");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							ArrayOfManagedObjectReference networkRefArray = (ArrayOfManagedObjectReference)vmPropsObj.get(0);
							if(networkRefArray != null)
							{
								List networkRefList = networkRefArray.getManagedObjectReference();
								ManagedObjectReference[] networkRefs = null;
								if(networkRefList != null)
									networkRefs = (ManagedObjectReference[])networkRefList.toArray(new ManagedObjectReference[networkRefList.size()]);

								if(networkRefs != null)
								{
									String networkNames = "";
									for(int i1=0; i1 < networkRefs.length; i1++)
									{
										if(networkRefs[i1] == null)
											continue;

										lastRunTime = System.currentTimeMillis();
										// Network names are cached by reference across VMs and
										// hosts. Only a cache miss costs a single name read.
										String cachedNetworkName = (String)networkSummariesCacheRef.get(networkRefs[i1]);
										if(cachedNetworkName == null)
										{
											String networkName = (String)vcHelper.getDynamicProperty(networkRefs[i1], "name");
											// Names are joined with commas. A name that cannot be
											// read is left out and not cached, so the next VM
											// tries again.
											if(networkNames != null && (networkNames.length() != 0 || networkName == null))
											{
												if(networkName != null)
													networkNames = networkNames + "," + networkName;
											}
											else
												networkNames = networkName;

											if(networkName != null)
												networkSummariesCacheRef.put(networkRefs[i1], networkName);
										}
										else
										{
											if(networkNames != null && networkNames.length() != 0)
												networkNames = networkNames + "," + cachedNetworkName;
											else
												networkNames = cachedNetworkName;
										}
									}
									al_GuestDetails.add("Network Name :" + networkNames);
								}
							}
						}

						vmPropsObj = (ArrayList)vmProps.get("resourceConfig.cpuAllocation.limit");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							// The allocation values come only from the resource group, which is
							// requested under manager configuration.
							Long cpuLimitLong = (Long)vmPropsObj.get(0);
							if(cpuLimitLong != null)
								cpuLimit = cpuLimitLong.longValue();

							al_GuestDetails.add("dCpuLimit :" + cpuLimit);
						}

						//get cpu reserved
						vmPropsObj = (ArrayList)vmProps.get("resourceConfig.cpuAllocation.reservation");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							Long cpuReservationLong = (Long)vmPropsObj.get(0);
							if(cpuReservationLong != null)
								cpuReservation = cpuReservationLong.longValue();

							al_GuestDetails.add("CPU reserved :" + cpuReservation);
						}

						//get cpu reserved is expandable
						vmPropsObj = (ArrayList)vmProps.get("resourceConfig.cpuAllocation.expandableReservation");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							Boolean expandable = (Boolean)vmPropsObj.get(0);
							if(expandable != null)
								isCpuReservationExpandable = expandable;

							al_GuestDetails.add("cpuExpandable Reservation :" + isCpuReservationExpandable);
						}

						vmPropsObj = (ArrayList)vmProps.get("resourceConfig.cpuAllocation.shares.shares");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							Integer cpuSharesInt = (Integer)vmPropsObj.get(0);
							if(cpuSharesInt != null)
								cpuShares = cpuSharesInt;
						}

						vmPropsObj = (ArrayList)vmProps.get("resourceConfig.cpuAllocation.shares.level");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							SharesLevel sharesLevel = (SharesLevel)vmPropsObj.get(0);
							if(sharesLevel != null)
							{
								// Example: a level shown as "<level>" with 2000 shares gives
								// "<level>(2000)". The bare level also goes to vmAttrs.
								cpuShareLevel = sharesLevel + "(" + cpuShares + ")";
								vmAttrs.put("CPU_Share_level", sharesLevel.toString());
							}

							if(cpuShareLevel != null)
								al_GuestDetails.add("cpuShares :" + cpuShareLevel);
						}

						// This path sits in the config group for API 4.0 and later, so the memory
						// limit is read even without manager configuration.
						vmPropsObj = (ArrayList)vmProps.get("resourceConfig.memoryAllocation.limit");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							Long memLimitLong = (Long)vmPropsObj.get(0);
							if(memLimitLong != null)
								memLimit = memLimitLong.longValue();

							al_GuestDetails.add("Memory Limit :" + memLimit);
						}

						lastRunTime = System.currentTimeMillis();

						vmPropsObj = (ArrayList)vmProps.get("resourceConfig.memoryAllocation.reservation");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							Long memReservationLong = (Long)vmPropsObj.get(0);
							if(memReservationLong != null)
								memReservation = memReservationLong.longValue();

							al_GuestDetails.add("Memory reserved :" + memReservation);
						}

						vmPropsObj = (ArrayList)vmProps.get("resourceConfig.memoryAllocation.expandableReservation");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							Boolean memReservationExpandable = (Boolean)vmPropsObj.get(0);
							if(memReservationExpandable != null)
								isMemReservationExpandable = memReservationExpandable;

							al_GuestDetails.add("memExpandable Reservation :" + isMemReservationExpandable);
						}

						vmPropsObj = (ArrayList)vmProps.get("resourceConfig.memoryAllocation.shares.shares");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							Integer memSharesInt = (Integer)vmPropsObj.get(0);
							if(memSharesInt != null)
								memShares = memSharesInt;
						}

						vmPropsObj = (ArrayList)vmProps.get("resourceConfig.memoryAllocation.shares.level");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							SharesLevel sharesLevel = (SharesLevel)vmPropsObj.get(0);
							if(sharesLevel != null)
							{
								memShareLevel = sharesLevel + "(" + memShares + ")";
								vmAttrs.put("Mem_Share_level", sharesLevel.toString());
							}

							if(memShareLevel != null)
								al_GuestDetails.add("memoryShares :" + memShareLevel);
						}

						// The config values replace the "-" defaults only when present.
						vmPropsObj = (ArrayList)vmProps.get("config.name");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
							vmConfigName = (String)vmPropsObj.get(0);

						vmPropsObj = (ArrayList)vmProps.get("config.guestFullName");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
							guestFullName = (String)vmPropsObj.get(0);

						vmPropsObj = (ArrayList)vmProps.get("config.template");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
							isTemplate = (Boolean)vmPropsObj.get(0);

						vmPropsObj = (ArrayList)vmProps.get("config.version");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
							vmVersion = (String)vmPropsObj.get(0);

						lastRunTime = System.currentTimeMillis();

						// These four lines are added for every VM in this branch, with "-" or
						// false where the property was absent.
						al_GuestDetails.add("Virtual Machine Version :" + vmVersion);
						al_GuestDetails.add("vm_name : " + vmConfigName);
						al_GuestDetails.add("Guest_os_name : " + guestFullName);
						al_GuestDetails.add("isTemplate :" + isTemplate);

						vmPropsObj = (ArrayList)vmProps.get("config.hardware");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							VirtualHardware vmHard = (VirtualHardware)vmPropsObj.get(0);
							if(vmHard != null)
							{
								// Each device gives a detail list that starts with its summary and
								// gets more fields below according to its type.
								List deviceList = vmHard.getDevice();
								VirtualDevice[] devices = null;
								if(deviceList != null)
									devices = (VirtualDevice[])deviceList.toArray(new VirtualDevice[deviceList.size()]);

								if(devices != null)
								{
									int devicesSize = devices.length;
									for(int j1 = 0 ; j1 < devicesSize ; j1++)
									{
										lastRunTime = System.currentTimeMillis();
										Description vmDevInfo = devices[j1].getDeviceInfo();
										ArrayList regList = new ArrayList();
										regList.add(vmDevInfo.getSummary());
										String vmDev = vmDevInfo.getLabel();
										boolean isHardDisk = false;

										// A device counts as a hard disk when its label contains
										// any configured name, as a plain substring match.
										if(al_HarddiskNames != null && al_HarddiskNames.size() > 0)
										{
											int size = al_HarddiskNames.size();
											for(int i1=0 ; i1 < size ; i1++)
											{
												String vmHDName = (String)al_HarddiskNames.get(i1);
												if(vmHDName != null && vmDev.indexOf(vmHDName) >= 0)
													isHardDisk = true;
											}
										}

										if(isHardDisk)
										{
											//get the Hard disk capacity from the device summary
											String hdSummary = vmDevInfo.getSummary().trim();
											// Example: the summary "20,971,520 KB" is cut at "KB".
											// Its digits "20971520" are summed into
											// hardDiskCapacity, and the division by 1024 below
											// gives 20480.0.
											if(hdSummary != null && hdSummary.indexOf("KB") > 0)
												hdSummary = hdSummary.substring(0, hdSummary.indexOf("KB"));

											// Only digit characters are kept, so separators are
											// ignored. A summary with no digits parses as 0.
											String hdDigits = "";
											if(hdSummary != null && hdSummary.length() > 0)
											{
												String hdSummaryTrimmed = hdSummary.trim();
												for(int i2 = 0 ; i2 < hdSummaryTrimmed.length(); i2++)
												{
													lastRunTime = System.currentTimeMillis();
													if(Character.isDigit(hdSummaryTrimmed.charAt(i2)))
														hdDigits = hdDigits + hdSummaryTrimmed.charAt(i2);
												}

												double hdsize;
												try{
													hdsize = Double.parseDouble(hdDigits);
												}catch(Exception we){
													hdsize = 0.0;
												}

												// Capacities of all matching disks are added
												// together.
												if(hardDiskCapacity >= 0)
													hardDiskCapacity += hdsize;
												else
													hardDiskCapacity = hdsize;
											}
										}

										//get Virtual device information on Vm
										VirtualDeviceConnectInfo vmDevConInfo = devices[j1].getConnectable();
										if(vmDevConInfo != null)
										{
											// The connect state is added as "Enabled" or
											// "Disabled", first the current state, then the
											// start-up state.
											boolean vmDevIsConnected = vmDevConInfo.isConnected();
											boolean vmDevIsStartConnected = vmDevConInfo.isStartConnected();
											String connectedText;
											if(vmDevIsConnected)
												connectedText = "Enabled";
											else
												connectedText = "Disabled";

											String startConnectedText;
											if(vmDevIsStartConnected)
												startConnectedText = "Enabled";
											else
												startConnectedText = "Disabled";

											regList.add(connectedText);
											regList.add(startConnectedText);
										}

										// For every controller, each child device key is mapped to
										// the compacted controller label, so a disk can later be
										// tied to its controller.
										if(devices[j1] instanceof VirtualController)
										{
											VirtualController mbRefStorageController = (VirtualController)devices[j1];
											if(mbRefStorageController != null)
											{
												List controllerDeviceList = mbRefStorageController.getDevice();
												Integer[] scsiVmDevIdArr = (Integer[])controllerDeviceList.toArray(new Integer[controllerDeviceList.size()]);
												if(scsiVmDevIdArr != null)
												{
													int vmsize = scsiVmDevIdArr.length;
													for(int k1 = 0 ; k1 < vmsize; k1++)
													{
														if(vmDev != null && vmDev.length() > 0)
														{
															// SCSI labels lose " controller ", so "SCSI
															// controller 0" becomes "SCSI0". Other controllers
															// lose all spaces, so "IDE 1" becomes "IDE1".
															if(devices[j1] instanceof VirtualSCSIController)
																vmDev = vmDev.replace(" controller ", "");
															else
																vmDev = vmDev.replace(" ", "");
														}
														// The label is compacted again for each child, but a
														// compacted label stays the same on later passes.
														controllerInfoHashtable.put(String.valueOf(scsiVmDevIdArr[k1]), vmDev);
													}
												}
											}
										}

										if(devices[j1] instanceof VirtualDisk)
										{
											// Disks are keyed by device key. The unit number is
											// recorded separately for the "controller:unit" list.
											String vmDevKey = String.valueOf(devices[j1].getKey());
											String vmUnitNo = String.valueOf(devices[j1].getUnitNumber());

											regList.add(vmDev);
											regList.add(vmUnitNo);

											hdInfoHashtable.put(vmDevKey, regList);
											hdUnitNumberHashtable.put(vmDevKey, vmUnitNo);
										}
										else if(devices[j1] instanceof VirtualEthernetCard)
										{
											// A NIC adds its configured MAC, or "-" when none is
											// set.
											VirtualEthernetCard ethernetCard = (VirtualEthernetCard)devices[j1];
											String cardMacAddress = null;
											if(ethernetCard != null)
												cardMacAddress = ethernetCard.getMacAddress();

											if(cardMacAddress != null && cardMacAddress.length() > 0)
												regList.add(cardMacAddress);
											else
												regList.add("-");
										}

										// Devices are grouped by label prefix. The group tables
										// are keyed by label, so devices with the same label keep
										// only the last one.
										String vmDevLower = vmDev.toLowerCase();
										if(vmDevLower.startsWith("scsi"))
											scsiControllerHashtable.put(vmDev, regList);
										else if(vmDevLower.startsWith("network"))
											nicInfoHashtable.put(vmDev, regList);
										else if(vmDevLower.startsWith("floppy"))
											fdInfoHashtable.put(vmDev, regList);
										else if(vmDevLower.startsWith("cd/dvd drive"))
											cdInfoHashtable.put(vmDev, regList);
									}

									//store all device information into vmDeviceLists
									vmDeviceLists.put("SCSI", scsiControllerHashtable);
									// The device groups are stored only when a device array was
									// read. The three tables below are stored whenever hardware
									// data exists.
									vmDeviceLists.put("Network", nicInfoHashtable);
									vmDeviceLists.put("CDDrive", cdInfoHashtable);
									vmDeviceLists.put("FDrive", fdInfoHashtable);
									vmDeviceLists.put("HardDisk", hdInfoHashtable);
									vmDeviceLists.put("VirtualController", controllerInfoHashtable);
								}

								// "MACADD", "DiskFile" and "vSphereDiskFiles" come from other
								// properties but are stored with the device groups.
								vmDeviceLists.put("MACADD", macAddressListForDevice);//add the mac details to vmDeviceLists
								vmDeviceLists.put("DiskFile", vmDeviceDiskFiles);//add the vm disk file info to vmDeviceLists
								vmDeviceLists.put("vSphereDiskFiles", vSphereDiskFiles);

								// Example: a summed capacity of 20971520 becomes 20480.0 after the
								// division.
								if(hardDiskCapacity >= 0)
									hardDiskCapacity /= 1024.0;

								al_GuestDetails.add("diskcapacity :" + hardDiskCapacity);
								lastRunTime = System.currentTimeMillis();
							}
						}

						//get Annotation
						vmPropsObj = (ArrayList)vmProps.get("config.annotation");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							String annotation = (String)vmPropsObj.get(0);
							if(annotation != null)
							{
								// Multi-line annotations are flattened to one line by getNewLine.
								String annotationText = getNewLine(annotation);
								al_GuestDetails.add("annotation : " + annotationText);
							}
							else
								al_GuestDetails.add("annotation : " + "-");
						}

						//add log directory
						vmPropsObj = (ArrayList)vmProps.get("config.files.logDirectory");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							String logDirectoryVal = (String)vmPropsObj.get(0);
							if(logDirectoryVal != null)
								al_GuestDetails.add("vm WorkingLocation : " + logDirectoryVal);
						}

						//add vm path name
						vmPropsObj = (ArrayList)vmProps.get("config.files.vmPathName");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							// vmPathName is kept for the folder-name rule used when naming
							// duplicate VMs.
							vmPathName = (String)vmPropsObj.get(0);
							if(vmPathName != null)
								al_GuestDetails.add("vm Configuration File : " + vmPathName);
						}

						vmPropsObj = (ArrayList)vmProps.get("config.flags.htSharing");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							String htSharing = (String)vmPropsObj.get(0);
							if(htSharing != null)
								al_GuestDetails.add("Hyperthreaded Core Sharing : " + htSharing);
						}

						// get VM cpu affinity
						vmPropsObj = (ArrayList)vmProps.get("config.cpuAffinity");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							VirtualMachineAffinityInfo vmCpuAffInfo = (VirtualMachineAffinityInfo)vmPropsObj.get(0);
							if(vmCpuAffInfo != null)
							{
								// One "cpu(Affinity)" line is added per CPU in the affinity set.
								List affinitySetList = vmCpuAffInfo.getAffinitySet();
								Integer[] vmCpuAffSet = (Integer[])affinitySetList.toArray(new Integer[affinitySetList.size()]);
								if(vmCpuAffSet != null)
									for(int i1=0; i1 < vmCpuAffSet.length; i1++)
										al_GuestDetails.add("cpu(Affinity) : " + vmCpuAffSet[i1]);
							}
						}

						// get vm tools configuration details
						vmPropsObj = (ArrayList)vmProps.get("config.tools.afterPowerOn");
						// Each tools option is reported only when present, with false when its
						// value is null.
						boolean vmToolpowerOn = false;
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							Boolean vmToolpowerOnBoolean = (Boolean)vmPropsObj.get(0);
							if(vmToolpowerOnBoolean != null)
								vmToolpowerOn = vmToolpowerOnBoolean;

							al_GuestDetails.add("After Powering On : " + vmToolpowerOn);
						}

						vmPropsObj = (ArrayList)vmProps.get("config.tools.afterResume");
						boolean vmToolresume = false;
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							Boolean vmToolresumeBoolean = (Boolean)vmPropsObj.get(0);
							if(vmToolresumeBoolean != null)
								vmToolresume = vmToolresumeBoolean;

							al_GuestDetails.add("After Resuming : " + vmToolresume);
						}

						lastRunTime = System.currentTimeMillis();

						vmPropsObj = (ArrayList)vmProps.get("config.tools.beforeGuestReboot");
						boolean vmToolGuestReboot = false;
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							Boolean vmToolGuestRebootBoolean = (Boolean)vmPropsObj.get(0);
							if(vmToolGuestRebootBoolean != null)
								vmToolGuestReboot = vmToolGuestRebootBoolean;

							al_GuestDetails.add("beforeGuestReboot : " + vmToolGuestReboot);
						}

						vmPropsObj = (ArrayList)vmProps.get("config.tools.beforeGuestStandby");
						boolean vmToolStandby = false;
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							Boolean vmToolStandbyBoolean = (Boolean)vmPropsObj.get(0);
							if(vmToolStandbyBoolean != null)
								vmToolStandby = vmToolStandbyBoolean;

							al_GuestDetails.add("Before suspending : " + vmToolStandby);
						}

						vmPropsObj = (ArrayList)vmProps.get("config.tools.beforeGuestShutdown");
						boolean vmToolGuestShutdown = false;
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							Boolean vmToolGuestShutdownBoolean = (Boolean)vmPropsObj.get(0);
							if(vmToolGuestShutdownBoolean != null)
								vmToolGuestShutdown = vmToolGuestShutdownBoolean;

							al_GuestDetails.add("Before Shutting down Guest : " + vmToolGuestShutdown);
						}

						lastRunTime = System.currentTimeMillis();

						//datastore
						vmPropsObj = (ArrayList)vmProps.get("datastore");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							// Datastores give the per-VM name list, availability, capacity and
							// thin-provisioning flag, keyed by datastore name.
							ArrayOfManagedObjectReference datastoreRefArray = (ArrayOfManagedObjectReference)vmPropsObj.get(0);
							if(datastoreRefArray != null)
							{
								List datastoreRefList = datastoreRefArray.getManagedObjectReference();
								ManagedObjectReference[] datastoreRefs = (ManagedObjectReference[])datastoreRefList.toArray(new ManagedObjectReference[datastoreRefList.size()]);
								if(datastoreRefs != null)
								{
									// refresh the datastores
									if(isToRefreshDatastore)
									{
										// Registers the connection with the datastore refresher
										// before reading datastores, once per VM that has
										// datastores.
										RefreshDataStore.addDataStore(up, userName, password);
										RefreshDataStore.getInstance();
									}

									// Each datastore is read from the shared summary cache or, on
									// a miss, from three single property reads.
									for(int i1=0; i1 < datastoreRefs.length; i1++)
									{
										Hashtable datastoreDetails = new Hashtable();
										lastRunTime = System.currentTimeMillis();

										//get the datastore name, availability, capacity from cache
										ArrayList cachedSummary = (ArrayList)datastoreNetworkSummariesCacheRef.get(datastoreRefs[i1]);
										// The cached entry is [name, availability, capacity, thin
										// flag], in that order. Both branches read and write this
										// shape.
										boolean isThinProvisioning = false;
										String datastoreName;
										double capacity;
										Double availability;

										// On a miss, summary, capability and info are read. For a
										// VMFS datastore the disk names of its extents are
										// collected too. Read errors are swallowed.
										if(cachedSummary == null)
										{
											DatastoreSummary datastoreSummary = null;
											DatastoreCapability datastoreCapability = null;
											ArrayList disknameArrayList = new ArrayList();
											try
											{
												if(vcHelper != null)
												{
													datastoreSummary = (DatastoreSummary)vcHelper.getDynamicProperty(datastoreRefs[i1], "summary");
													datastoreCapability = (DatastoreCapability)vcHelper.getDynamicProperty(datastoreRefs[i1], "capability");
													DatastoreInfo datastoreInfo = (DatastoreInfo)vcHelper.getDynamicProperty(datastoreRefs[i1], "info");
													VmfsDatastoreInfo vmfsDatastoreInfo = null;
													// Only VMFS datastores carry extents, so other types
													// keep an empty disk list.
													if(datastoreInfo != null && datastoreInfo instanceof VmfsDatastoreInfo)
														vmfsDatastoreInfo = (VmfsDatastoreInfo)datastoreInfo;

													//get disk info of datastore
													if(vmfsDatastoreInfo != null)
													{
														HostVmfsVolume hostVmfsVolume = vmfsDatastoreInfo.getVmfs();
														if(hostVmfsVolume != null)
														{
															// The disk names are later matched to a snapshot's
															// datastore and attached as "SnapShot_Lun".
															List extentList = hostVmfsVolume.getExtent();
															HostScsiDiskPartition[] extents = (HostScsiDiskPartition[])extentList.toArray(new HostScsiDiskPartition[extentList.size()]);
															if(extents != null)
															{
																for(HostScsiDiskPartition extent : extents)
																{
																	String diskName = extent.getDiskName();
																	if(diskName != null && diskName.length() > 0)
																		disknameArrayList.add(diskName);
																}
															}
														}
													}
												}
											}catch(Exception e){}

											lastRunTime = System.currentTimeMillis();

											// Without a summary or a name the datastore is
											// skipped, and nothing is cached for it.
											if(datastoreSummary == null)
												continue;

											datastoreName = datastoreSummary.getName();
											if(datastoreName == null)
												continue;

											//holds the name of datastore and its disks
											datastoreDiskNames.put(datastoreName, disknameArrayList);

											// Datastore names are joined with commas in reference
											// order, for example "ds1,ds2".
											if(vmDatastoreList.length() <= 0)
												vmDatastoreList = datastoreName;
											else
												vmDatastoreList = vmDatastoreList + "," + datastoreName;

											if(datastoreCapability != null)
												isThinProvisioning = datastoreCapability.isPerFileThinProvisioningSupported();

											boolean accessible = datastoreSummary.isAccessible();
											capacity = datastoreSummary.getCapacity();
											double availabilityVal;
											// Availability is 100.0 for an accessible datastore
											// and 0.0 otherwise.
											if(accessible)
												availabilityVal = 100.0;
											else
												availabilityVal = 0.0;
											availability = new Double(availabilityVal);

											//put objects into a cache for later use
											ArrayList summaryEntry = new ArrayList();
											summaryEntry.add(datastoreName);
											summaryEntry.add(availability);
											summaryEntry.add(new Double(capacity));
											summaryEntry.add(new Boolean(isThinProvisioning));
											// Later VMs on the same datastore take these values
											// from the cache without server calls.
											datastoreNetworkSummariesCacheRef.put(datastoreRefs[i1], summaryEntry);
										}
										else
										{
											// A cache hit does not fill datastoreDiskNames, so
											// snapshot LUN lookups rely on a VM where the
											// datastore was read for the first time in this call.
											datastoreName = (String)cachedSummary.get(0);
											if(vmDatastoreList.length() <= 0)
												vmDatastoreList = datastoreName;
											else
												vmDatastoreList = vmDatastoreList + "," + datastoreName;

											availability = (Double)cachedSummary.get(1);
											capacity = (Double)cachedSummary.get(2);
											isThinProvisioning = (Boolean)cachedSummary.get(3);
										}

										if(availability != null)
											datastoreDetails.put("Availability", availability);

										datastoreDetails.put("Capacity", new Double(capacity));
										datastoreDetails.put("isThinProvisioning", new Boolean(isThinProvisioning));

										if(datastoreName != null && datastoreDetails != null)
											vmDatastoreDetails.put(datastoreName, datastoreDetails);
									}

									al_GuestDetails.add("datastore_name :" + vmDatastoreList);
								}
							}
						}

						//get the disk usage per datastore
						vmPropsObj = (ArrayList)vmProps.get("storage.perDatastoreUsage");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							ArrayOfVirtualMachineUsageOnDatastore usageArray = (ArrayOfVirtualMachineUsageOnDatastore)vmPropsObj.get(0);
							if(usageArray != null)
							{
								List usageList = usageArray.getVirtualMachineUsageOnDatastore();
								VirtualMachineUsageOnDatastore[] vmVirtualDiskDetailsArr = (VirtualMachineUsageOnDatastore[])usageList.toArray(new VirtualMachineUsageOnDatastore[usageList.size()]);
								if(vmVirtualDiskDetailsArr != null)
								{
									for(int i1 = 0 ; i1 < vmVirtualDiskDetailsArr.length ; i1++)
									{
										if(vmVirtualDiskDetailsArr[i1] == null)
											continue;

										// Usage is matched to a datastore by the name in the
										// cache, so datastores skipped above get no usage figures.
										double committedVal = vmVirtualDiskDetailsArr[i1].getCommitted();
										double uncommittedVal = vmVirtualDiskDetailsArr[i1].getUncommitted();
										double unSharedVal = vmVirtualDiskDetailsArr[i1].getUnshared();
										ManagedObjectReference datastoreMobref = vmVirtualDiskDetailsArr[i1].getDatastore();

										// The cache lookup turns the usage entry's datastore
										// reference into the name that vmDatastoreDetails is keyed
										// by.
										if(datastoreNetworkSummariesCacheRef != null && datastoreNetworkSummariesCacheRef.size() > 0
												&& datastoreNetworkSummariesCacheRef.containsKey(datastoreMobref))
										{
											ArrayList cachedSummary = (ArrayList)datastoreNetworkSummariesCacheRef.get(datastoreMobref);
											if(cachedSummary != null && cachedSummary.size() > 0)
											{
												String datastoreRuntime = (String)cachedSummary.get(0);
												if(datastoreRuntime != null && vmDatastoreDetails != null && vmDatastoreDetails.size() > 0
														&& vmDatastoreDetails.containsKey(datastoreRuntime))
												{
													Hashtable datastoreDetails = (Hashtable)vmDatastoreDetails.get(datastoreRuntime);
													if(datastoreDetails != null)
													{
														// A copy with Committed, Uncommitted and Unshared
														// added replaces the entry, keyed by the datastore
														// name.
														Hashtable addStore = (Hashtable)datastoreDetails.clone();
														addStore.put("Committed", new Double(committedVal));
														addStore.put("Uncommitted", new Double(uncommittedVal));
														addStore.put("Unshared", new Double(unSharedVal));
														Hashtable put = (Hashtable)addStore.clone();

														if(datastoreRuntime != null && put != null)
															vmDatastoreDetails.put(datastoreRuntime, put);
													}
												}
											}
										}
									}
								}
							}
						}

						vmPropsObj = (ArrayList)vmProps.get("snapshot");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							VirtualMachineSnapshotInfo vmSnapshot = (VirtualMachineSnapshotInfo)vmPropsObj.get(0);
							if(vmSnapshot != null)
							{
								List rootSnapshotList = vmSnapshot.getRootSnapshotList();
								VirtualMachineSnapshotTree[] snapshotTrees = (VirtualMachineSnapshotTree[])rootSnapshotList.toArray(new VirtualMachineSnapshotTree[rootSnapshotList.size()]);
								if(snapshotTrees != null)
								{
									for(int i1 = 0; i1 < snapshotTrees.length; i1++)
									{
										lastRunTime = System.currentTimeMillis();
										// Each root snapshot and its subtree are walked
										// depth-first, with numbering from 1 and the datastore
										// disk names for LUN lookup.
										snapshotRepVector = getAllSnapShotDetails(snapshotRepVector, snapshotTrees[i1], vMorValue, vmDisplayName, null, 1, datastoreDiskNames);
									}
								}
							}
						}

						//get mapped Resource pool name
						vmPropsObj = (ArrayList)vmProps.get("resourcePool");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							ManagedObjectReference resPoolMor = (ManagedObjectReference)vmPropsObj.get(0);
							if(resPoolMor != null)
							{
								// Resource pool names are read once per pool in this call. Later
								// VMs in the same pool get the name from rpNamesHashtbl.
								if(!rpRefsList.contains(resPoolMor))
								{
									rpRefsList.add(resPoolMor);
									resPoolName = (String)vcHelper.getDynamicProperty(resPoolMor, "name");
									if(resPoolName != null)
										rpNamesHashtbl.put(resPoolMor, resPoolName);
								}
								else
									resPoolName = (String)rpNamesHashtbl.get(resPoolMor);
							}
						}
					}
					else
					{
						//the properties are not in the structure yet, obtain them directly
						if(isDebugEnabled)
							System.out.println(" VmGetInfoReal getVmDetailsOfEsxServer  else block starts at " + new Date());

						// Direct branch: the batch had no entry for this VM, so each property is
						// read with its own server call through the helper.
						String vmName = null;
						if(vcHelper != null)
							vmName = (String)vcHelper.getDynamicProperty(vmMor, "name");

						if(vmName == null || vmName.length() == 0)
							continue;

						vmDisplayName = getVmName(vmName);

						// The helper returns extended layout files as an ArrayList, converted here
						// to the typed array.
						ArrayList layoutExFiles = (ArrayList)vcHelper.getDynamicProperty(vmMor, "layoutEx.file");
						VirtualMachineFileLayoutExFileInfo[] vmFileInfoArr = (VirtualMachineFileLayoutExFileInfo[])layoutExFiles.toArray(new VirtualMachineFileLayoutExFileInfo[layoutExFiles.size()]);
						if(vmFileInfoArr != null)
						{
							for(int i1=0; i1 < vmFileInfoArr.length; i1++)
							{
								if(vmFileInfoArr[i1] == null)
									continue;

								String fileType = vmFileInfoArr[i1].getType();
								if(fileType == null)
									fileType = "";
								String fileName = vmFileInfoArr[i1].getName();
								ArrayList fileInfo = new ArrayList();
								fileInfo.add(fileType);
								fileInfo.add(new Long(vmFileInfoArr[i1].getSize()));
								if(fileName != null)
									vSphereDiskFiles.put(fileName, fileInfo);
							}
						}

						// Network references come back as a list. Their values go to slot 11 as in
						// the batched branch.
						List networkRefList = (ArrayList)vcHelper.getDynamicProperty(vmMor, "network");
						ManagedObjectReference[] networkRefs = (ManagedObjectReference[])networkRefList.toArray(new ManagedObjectReference[networkRefList.size()]);
						if(networkRefs != null)
						{
							for(int i1=0; i1 < networkRefs.length; i1++)
							{
								if(networkRefs[i1] != null)
									al_VMNetAdaptersMOB.add(networkRefs[i1].getValue());
							}
						}

						// The summary gives quick stats, under the same API rule as above, and the
						// configuration counts.
						VirtualMachineSummary vmSummary = (VirtualMachineSummary)vcHelper.getDynamicProperty(vmMor, "summary");
						if(vmSummary != null)
						{
							VirtualMachineQuickStats vmQuickStats = vmSummary.getQuickStats();
							if(vmQuickStats != null)
							{
								if(apiVersion > 4.1)
								{
									Long compressedMemoryVal = vmQuickStats.getCompressedMemory();
									if(compressedMemoryVal != null)
										compressedMemory = compressedMemoryVal.longValue();

									Integer consumedOverheadMemoryVal = vmQuickStats.getConsumedOverheadMemory();
									if(consumedOverheadMemoryVal != null)
										consumedOverheadMemory = consumedOverheadMemoryVal.intValue();

									Integer distributedCpuEntitlementVal = vmQuickStats.getDistributedCpuEntitlement();
									if(distributedCpuEntitlementVal != null)
										distributedCpuEntitlement = distributedCpuEntitlementVal.intValue();

									Integer distributedMemoryEntitlementVal = vmQuickStats.getDistributedMemoryEntitlement();
									if(distributedMemoryEntitlementVal != null)
										distributedMemoryEntitlement = distributedMemoryEntitlementVal.intValue();

									Integer overallCpuDemandVal = vmQuickStats.getOverallCpuDemand();
									if(overallCpuDemandVal != null)
										overallCpuDemand = overallCpuDemandVal.intValue();

									Integer privateMemoryVal = vmQuickStats.getPrivateMemory();
									if(privateMemoryVal != null)
										privateMemory = privateMemoryVal.intValue();

									Integer staticCpuEntitlementVal = vmQuickStats.getStaticCpuEntitlement();
									if(staticCpuEntitlementVal != null)
										staticCpuEntitlement = staticCpuEntitlementVal.intValue();

									Integer staticMemoryEntitlementVal = vmQuickStats.getStaticMemoryEntitlement();
									if(staticMemoryEntitlementVal != null)
										staticMemoryEntitlement = staticMemoryEntitlementVal.intValue();
								}

								//get hostMemUsage
								memUsg = vmQuickStats.getHostMemoryUsage();
							}

							VirtualMachineConfigSummary vmConfigSummary = vmSummary.getConfig();
							if(vmConfigSummary != null)
							{
								// Configuration summary errors are printed and the values already
								// read are kept.
								try{
									//get memory size
									Integer memorySizeMB = vmConfigSummary.getMemorySizeMB();
									if(memorySizeMB != null)
										memVmConfig = memorySizeMB;
									al_GuestDetails.add("memorySizeMB :" + memVmConfig);

									//get CPU
									Integer numCpuVal = vmConfigSummary.getNumCpu();
									if(numCpuVal != null)
										numCPU = numCpuVal;
									al_GuestDetails.add("numCpu :" + numCPU);

									// In this branch disk and adapter counts are added only under
									// manager configuration.
									if(EgMainAgent.isManagerConfigEnabled)//if manager configuration is enabled
									{
										//get no.of disks
										Integer numVirtualDisksVal = vmConfigSummary.getNumVirtualDisks();
										if(numVirtualDisksVal != null)
											numVirtualDisks = numVirtualDisksVal;
										al_GuestDetails.add("numVirtualDisks :" + numVirtualDisks);

										//get no.of virtual network adapters
										Integer numEthernetCardsVal = vmConfigSummary.getNumEthernetCards();
										if(numEthernetCardsVal != null)
											numEthernetCards = numEthernetCardsVal;
										if(numEthernetCards != 0)
											al_GuestDetails.add("Virtual network adapters : " + numEthernetCards);
									}

									// The reservations come from the summary in this branch and
									// may be null.
									vmCpuRes = vmConfigSummary.getCpuReservation();
									vmMemRes = vmConfigSummary.getMemoryReservation();
								}
								catch(Exception er){
									System.out.println("memorySizeMB : Exception");
								}
							}
						}

						lastRunTime = System.currentTimeMillis();

						// Runtime gives power state, host reference, connection state and, under
						// manager configuration, the memory overhead.
						VirtualMachineRuntimeInfo runTimeInfoVal = (VirtualMachineRuntimeInfo)vcHelper.getDynamicProperty(vmMor, "runtime");
						if(runTimeInfoVal != null)
						{
							VirtualMachinePowerState vmStateIntObj = runTimeInfoVal.getPowerState();
							if(vmStateIntObj != null)
								powerState = "" + vmStateIntObj;

							hostMor = runTimeInfoVal.getHost();
							VirtualMachineConnectionState vmConnectionStateIntObj = runTimeInfoVal.getConnectionState();

							// The overhead line, like the other manager-only lines, depends on the
							// global switch.
							if(EgMainAgent.isManagerConfigEnabled)//if manager configuration is enabled
							{
								Long memoryOverHeadLong = runTimeInfoVal.getMemoryOverhead();
								if(memoryOverHeadLong != null)
									memoryOverHead = memoryOverHeadLong;
								al_GuestDetails.add("Memory Overhead :" + memoryOverHead);
							}

							al_GuestDetails.add("Power State : " + powerState);

							if(vmConnectionStateIntObj != null)
							{
								String connState = "" + vmConnectionStateIntObj;
								connectionState = connState;
								al_GuestDetails.add("Connection State :" + connState);

								//if vm state is orphaned, it needs to be identified as well
								if(connState.toLowerCase().trim().equalsIgnoreCase("orphaned"))
									isOrphaned = true;
							}
						}

						lastRunTime = System.currentTimeMillis();

						// Same layout rule as the batched branch: each disk's device key maps to
						// the last file of its list.
						VirtualMachineFileLayout vmFileLayout = (VirtualMachineFileLayout)vcHelper.getDynamicProperty(vmMor, "layout");
						if(vmFileLayout != null)
						{
							List diskLayoutList = vmFileLayout.getDisk();
							VirtualMachineFileLayoutDiskLayout[] vmDiskLayoutArr = (VirtualMachineFileLayoutDiskLayout[])diskLayoutList.toArray(new VirtualMachineFileLayoutDiskLayout[diskLayoutList.size()]);
							if(vmDiskLayoutArr != null)
							{
								for(int i1 = 0 ; i1 < vmDiskLayoutArr.length ; i1++)
								{
									if(vmDiskLayoutArr[i1] == null)
										continue;

									lastRunTime = System.currentTimeMillis();
									List diskFileList = vmDiskLayoutArr[i1].getDiskFile();
									String[] layoutDiskFiles = (String[])diskFileList.toArray(new String[diskFileList.size()]);
									String vmDeviceKey = String.valueOf(vmDiskLayoutArr[i1].getKey());
									String diskFilePathName = "";
									if(layoutDiskFiles != null && layoutDiskFiles.length > 0)
										diskFilePathName = layoutDiskFiles[layoutDiskFiles.length - 1];

									if(vmDeviceKey != null && diskFilePathName != null)
										vmDeviceDiskFiles.put(vmDeviceKey, diskFilePathName);
								}
							}
						}

						// Guest info gives the tools status, guest disks, host name, OS name,
						// guest id, addresses and NICs in one read.
						GuestInfo guestInfoValue = (GuestInfo)vcHelper.getDynamicProperty(vmMor, "guest");
						if(guestInfoValue != null)
						{
							VirtualMachineToolsStatus vmToolsStatusIntObj = guestInfoValue.getToolsStatus();
							if(vmToolsStatusIntObj != null)
								toolsStatus = vmToolsStatusIntObj.toString();

							if(toolsStatus != null)
								al_GuestDetails.add("toolsStatus :" + toolsStatus);

							//get disk capacity
							List guestDiskList = guestInfoValue.getDisk();
							GuestDiskInfo[] vmGuestDiskInfo = (GuestDiskInfo[])guestDiskList.toArray(new GuestDiskInfo[guestDiskList.size()]);
							if(vmGuestDiskInfo != null)
							{
								for(int i1=0; i1 < vmGuestDiskInfo.length; i1++)
								{
									if(vmGuestDiskInfo[i1] == null)
										continue;

									Long capacityLong = vmGuestDiskInfo[i1].getCapacity();
									if(capacityLong != null)
										guestDiskInfoCapacityTotal += capacityLong;

									//get freespace
									Long freeSpaceAvailable = vmGuestDiskInfo[i1].getFreeSpace();
									String diskPath = vmGuestDiskInfo[i1].getDiskPath();
									ArrayList vmGuestDiskInfoAgg = new ArrayList();
									vmGuestDiskInfoAgg.add(capacityLong);
									vmGuestDiskInfoAgg.add(freeSpaceAvailable);

									if(diskPath != null && vmGuestDiskInfoAgg != null && vmGuestDiskInfoAgg.size() > 0)
										vmGuestDiskInfoAggHashtable.put(diskPath, vmGuestDiskInfoAgg);
								}
							}

							// Same tools code mapping as the batched branch. Here the
							// running-status fallback is used when toolsStatus is empty.
							if(toolsStatus != null && toolsStatus.length() > 0)
							{
								//tool status code
								if(toolsStatus.equalsIgnoreCase("toolsOk") || toolsStatus.equalsIgnoreCase("tools_Ok"))
								{
									toolsStatusCode = 1;
								} else if(toolsStatus.equalsIgnoreCase("toolsNotRunning") || toolsStatus.equalsIgnoreCase("tools_Not_Running")){
									toolsStatusCode = 0;
								} else if(toolsStatus.equalsIgnoreCase("toolsNotInstalled") || toolsStatus.equalsIgnoreCase("tools_Not_Installed")){
									toolsStatusCode = 3;
								} else if(toolsStatus.equalsIgnoreCase("toolsOld") || toolsStatus.equalsIgnoreCase("tools_Old")){
									toolsStatusCode = 4;
								}
							} else {
								//fall back to the tools running status
								String toolsRunningStatus = guestInfoValue.getToolsRunningStatus();
								if(toolsRunningStatus != null)
								{
									if(toolsRunningStatus.equalsIgnoreCase("guestToolsRunning") || toolsRunningStatus.equalsIgnoreCase("guest_Tools_Running"))
									{
										toolsStatusCode = 1;
									} else if(toolsRunningStatus.equalsIgnoreCase("guestToolsNotRunning") || toolsRunningStatus.equalsIgnoreCase("guest_Tools_Not_Running")){
										toolsStatusCode = 0;
									} else if(toolsRunningStatus.equalsIgnoreCase("guestToolsExecutingScripts") || toolsRunningStatus.equalsIgnoreCase("guest_Tools_ExecutingScripts")){
										toolsStatusCode = 2;
									}
								}
							}

							if(EgMainAgent.isManagerConfigEnabled)//if manager configuration is enabled
							{
								String toolsVersion = guestInfoValue.getToolsVersion();
								if(toolsVersion != null)
									al_GuestDetails.add("toolsVersion : " + toolsVersion);
							}

							//get Host Name
							String hostName = guestInfoValue.getHostName();
							if(hostName != null)
								al_GuestDetails.add("dnsName :" + hostName);

							//get guest OS Full Name
							String guestFullNameVal = guestInfoValue.getGuestFullName();
							String guestOsNameText;
							if(guestFullNameVal != null)
								guestOsNameText = guestFullNameVal;
							else
								guestOsNameText = "-";
							al_GuestDetails.add("Guest os name :" + guestOsNameText);

							// The raw guest values replace the locals here and may be null. They
							// are replaced with empty strings before the guest line is built.
							dnsName = guestInfoValue.getHostName();
							guestOsName = guestInfoValue.getGuestFullName();
							guestId = guestInfoValue.getGuestId();

							//get ipAddress
							String guestIpAddress = guestInfoValue.getIpAddress();
							// The same IPv4-then-IPv6 rule as the batched branch.
							if(guestIpAddress != null && guestIpAddress.length() > 0)
							{
								if(isIpAddress(guestIpAddress))//function called to check IPV4 address
									al_ipv4Address.add(guestIpAddress);
								else if(IPV6Helper.validateIPV6(guestIpAddress))//function called to check IPV6 address
									al_ipv6Address.add(guestIpAddress);
							}

							//get mac details
							List guestNicList = guestInfoValue.getNet();
							GuestNicInfo[] guestNics = (GuestNicInfo[])guestNicList.toArray(new GuestNicInfo[guestNicList.size()]);
							if(guestNics != null)
							{
								for(int i1=0; i1 < guestNics.length; i1++)
								{
									if(guestNics[i1] == null)
										continue;

									lastRunTime = System.currentTimeMillis();
									List nicIpList = guestNics[i1].getIpAddress();
									String[] nicIps = (String[])nicIpList.toArray(new String[nicIpList.size()]);
									if(nicIps != null)
									{
										for(int i2=0; i2 < nicIps.length; i2++)
										{
											lastRunTime = System.currentTimeMillis();
											if(isIpAddress(nicIps[i2]))
												al_ipv4Address.add(nicIps[i2]);
											else if(IPV6Helper.validateIPV6(nicIps[i2]))
												al_ipv6Address.add(nicIps[i2]);
										}
									}

									// The IP configuration is read only for API 4.0 and above.
									if(apiVersion >= 4.0)
									{
										NetIpConfigInfo ipConfig = guestNics[i1].getIpConfig();
										if(ipConfig != null)
										{
											List ipConfigAddressList = ipConfig.getIpAddress();
											NetIpConfigInfoIpAddress[] ipAddressInfoArr = (NetIpConfigInfoIpAddress[])ipConfigAddressList.toArray(new NetIpConfigInfoIpAddress[ipConfigAddressList.size()]);
											lastRunTime = System.currentTimeMillis();
											if(ipAddressInfoArr != null)
											{
												for(int ipCount=0; ipCount<ipAddressInfoArr.length; ipCount++)
												{
													if(ipAddressInfoArr[ipCount] == null)
														continue;

													String configIpAddress = ipAddressInfoArr[ipCount].getIpAddress();
													if(configIpAddress != null)
													{
														if(isIpAddress(configIpAddress))
															al_ipv4Address.add(configIpAddress);
														else if(IPV6Helper.validateIPV6(configIpAddress))
															al_ipv6Address.add(configIpAddress);
													}
												}
											}
										}
									}

									boolean isVmConn = guestNics[i1].isConnected();
									al_GuestDetails.add("connected : " + isVmConn);

									//mac address
									String macAddress = guestNics[i1].getMacAddress();
									if(macAddress != null && macAddress.length() > 0)
									{
										if(macAddressList.length() <= 0)
											macAddressList = macAddress;
										else
											macAddressList = macAddressList + "," + macAddress;
									}

									//network name
									String networkAdapterName = guestNics[i1].getNetwork();
									int devConfigId = guestNics[i1].getDeviceConfigId();
									String devConfigIdStr = "" + devConfigId;

									//store the config id of vDevice and network names
									if(devConfigIdStr != null && networkAdapterName != null)
										vmNetworkNamesList.put(devConfigIdStr, networkAdapterName);

									if(networkAdapterName != null)
									{
										if(networkAdapterList.length() <= 0)
											networkAdapterList = networkAdapterName;
										else
											networkAdapterList = networkAdapterList + "," + networkAdapterName;
									}
								}

								al_GuestDetails.add("macAddress :" + macAddressList);
								al_GuestDetails.add("Network Adapter : " + networkAdapterList);

								// The MAC list is added to al_vmNicMacList even when it is empty.
								al_vmNicMacList.add(macAddressList);
								//add to Hashtable for Network Name and MAC Address
								if(networkAdapterList != null && al_vmNicMacList != null)
									macAddressListForDevice.put(networkAdapterList, al_vmNicMacList);
							}

							//filter off all the redundant IP's
							HashSet ipv4Set = new HashSet(al_ipv4Address);
							// Deduplication as in the batched branch. Order in the joined list is
							// unspecified.
							ArrayList ipv4Address = new ArrayList(ipv4Set);
							int v4Addresscnt = ipv4Address.size();
							String ipAddressText = "-";
							HashSet ipv6Set = new HashSet(al_ipv6Address);
							ArrayList ipv6Address = new ArrayList(ipv6Set);

							// Same address rule as the batched branch, except that the shown
							// ipAddress line is set after IPv6 addresses are appended.
							if(v4Addresscnt == 0)
							{
								if(ipv6Address.size() == 0)
									ipAddressList = dnsName;
								else if(isWindows)
								{
									for(int i2 = 0; i2 < ipv6Address.size(); i2++)
									{
										if(ipAddressList.length() == 0)
											ipAddressList = (String)ipv6Address.get(i2);
										else
											ipAddressList = ipAddressList + "," + (String)ipv6Address.get(i2);
									}
								}
								else
									ipAddressList = dnsName;
							}
							else if(v4Addresscnt == 1)
							{
								ipAddressList = (String)ipv4Address.get(0);
								if(isWindows)
								{
									for(int i2 = 0; i2 < ipv6Address.size(); i2++)
									{
										if(ipAddressList.length() == 0)
											ipAddressList = (String)ipv6Address.get(i2);
										else
											ipAddressList = ipAddressList + "," + (String)ipv6Address.get(i2);
									}
								}
								ipAddressText = ipAddressList;
							}
							else
							{
								ipAddressList = "";
								for(int i2 = 0; i2 < ipv4Address.size(); i2++)
								{
									if(ipAddressList.length() == 0)
										ipAddressList = (String)ipv4Address.get(i2);
									else
										ipAddressList = ipAddressList + "," + (String)ipv4Address.get(i2);
								}
								if(isWindows)
								{
									for(int i2 = 0; i2 < ipv6Address.size(); i2++)
									{
										if(ipAddressList.length() == 0)
											ipAddressList = (String)ipv6Address.get(i2);
										else
											ipAddressList = ipAddressList + "," + (String)ipv6Address.get(i2);
									}
								}
								ipAddressText = ipAddressList;
							}

							al_GuestDetails.add("ipAddress :" + ipAddressText);

							// As in the batched branch, the DNS switch replaces only the list used
							// in the guest line.
							if(VmInfo.bUseDnsNameForVmGetInfo)
								ipAddressList = dnsName;
						}

						lastRunTime = System.currentTimeMillis();

						//get the network names
						List networkNameRefList = (List)vcHelper.getDynamicProperty(vmMor, "network");
						// The helper returns network references as a list. Names go through the
						// same shared cache as the batched branch.
						ManagedObjectReference[] networkNameRefs = (ManagedObjectReference[])networkNameRefList.toArray(new ManagedObjectReference[networkNameRefList.size()]);
						if(networkNameRefs != null)
						{
							String networkNames = "";
							for(int i1=0; i1 < networkNameRefs.length; i1++)
							{
								lastRunTime = System.currentTimeMillis();
								String cachedNetworkName = (String)networkSummariesCacheRef.get(networkNameRefs[i1]);
								if(cachedNetworkName == null)
								{
									String networkName = (String)vcHelper.getDynamicProperty(networkNameRefs[i1], "name");
									if(networkNames != null && (networkNames.length() != 0 || networkName == null))
									{
										if(networkName != null)
											networkNames = networkNames + "," + networkName;
									}
									else
										networkNames = networkName;

									if(networkName != null)
										networkSummariesCacheRef.put(networkNameRefs[i1], networkName);
								}
								else
								{
									if(networkNames != null && networkNames.length() != 0)
										networkNames = networkNames + "," + cachedNetworkName;
									else
										networkNames = cachedNetworkName;
								}
								al_GuestDetails.add("Network Name :" + networkNames);
							}
						}

						lastRunTime = System.currentTimeMillis();

						// The resource configuration gives CPU values under manager configuration
						// and the memory limit always.
						ResourceConfigSpec resourceConfig = (ResourceConfigSpec)vcHelper.getDynamicProperty(vmMor, "resourceConfig");
						if(resourceConfig != null)
						{
							// The CPU allocation is read only under manager configuration,
							// matching the batched branch, where those paths exist only in the
							// resource group.
							if(EgMainAgent.isManagerConfigEnabled)//if manager configuration is enabled
							{
								ResourceAllocationInfo resourceAllocInfo = resourceConfig.getCpuAllocation();
								if(resourceAllocInfo != null)
								{
									try{
										Long cpuLimitLong = resourceAllocInfo.getLimit();
										if(cpuLimitLong != null)
											cpuLimit = cpuLimitLong.longValue();
										al_GuestDetails.add("dCpuLimit :" + cpuLimit);

										//get cpuReservation
										Long cpuReservationLong = resourceAllocInfo.getReservation();
										if(cpuReservationLong != null)
											cpuReservation = cpuReservationLong.longValue();
										al_GuestDetails.add("CPU reserved :" + cpuReservation);

										//get isCpuReservationExpandable
										Boolean isCpuResExpandable = resourceAllocInfo.isExpandableReservation();
										if(isCpuResExpandable != null)
											isCpuReservationExpandable = isCpuResExpandable;
										al_GuestDetails.add("cpuExpandable Reservation :" + isCpuReservationExpandable);

										SharesInfo resourceSharesInfo = resourceAllocInfo.getShares();
										int cpusharestmp = 0;
										SharesLevel shareslev = null;
										if(resourceSharesInfo != null)
										{
											cpusharestmp = resourceSharesInfo.getShares();
											shareslev = resourceSharesInfo.getLevel();
										}

										// A share count of zero leaves cpuShares unchanged from 0.
										if(cpusharestmp != 0)
											cpuShares = cpusharestmp;

										if(shareslev != null)
										{
											vmAttrs.put("CPU_Share_level", shareslev.toString());
											cpuShareLevel = shareslev + "(" + cpuShares + ")";
										}

										if(cpuShareLevel != null)
											al_GuestDetails.add("cpuShares :" + cpuShareLevel);
									}catch(Exception er){
										System.out.println("Exception(ResourceAllocationInfo) : " + er);
									}
								}
							}

							lastRunTime = System.currentTimeMillis();

							// The memory limit is read whenever the allocation exists. The other
							// memory values need manager configuration.
							ResourceAllocationInfo memResourceAllocInfo = resourceConfig.getMemoryAllocation();
							if(memResourceAllocInfo != null)
							{
								try{
									Long memLimitLong = memResourceAllocInfo.getLimit();
									if(memLimitLong != null)
										memLimit = memLimitLong.longValue();
									al_GuestDetails.add("Memory Limit :" + memLimit);

									// Reservation, expandability and shares are read under the
									// global switch. Any error is printed and the values read so
									// far are kept.
									if(EgMainAgent.isManagerConfigEnabled)//if manager configuration is enabled
									{
										Long memReservationLong = memResourceAllocInfo.getReservation();
										if(memReservationLong != null)
											memReservation = memReservationLong.longValue();
										al_GuestDetails.add("Memory reserved :" + memReservation);

										Boolean mreservationExpandable = memResourceAllocInfo.isExpandableReservation();
										if(mreservationExpandable != null)
											isMemReservationExpandable = mreservationExpandable;
										al_GuestDetails.add("memExpandable Reservation :" + isMemReservationExpandable);

										SharesInfo memResourceSharesInfo = memResourceAllocInfo.getShares();
										int memsharestmp = memResourceSharesInfo.getShares();
										if(memsharestmp != 0)
											memShares = memsharestmp;

										SharesLevel lev = memResourceSharesInfo.getLevel();
										if(lev != null)
										{
											memShareLevel = lev + "(" + memShares + ")";
											vmAttrs.put("Mem_Share_level", lev.toString());
										}

										if(memShareLevel != null)
											al_GuestDetails.add("memoryShares :" + memShareLevel);
									}
								}catch(Exception er){
									System.out.println("Exception(ResourceAllocationInfo) : " + er);
								}
							}
						}

						lastRunTime = System.currentTimeMillis();

						//get VM configuration details
						VirtualMachineConfigInfo vmConfigData = (VirtualMachineConfigInfo)vcHelper.getDynamicProperty(vmMor, "config");
						if(vmConfigData != null)
						{
							// The file paths are kept for the folder-name rule even when they are
							// not printed.
							VirtualMachineFileInfo vmFilesInfo = vmConfigData.getFiles();
							if(vmFilesInfo != null)
							{
								logDirectory = vmFilesInfo.getLogDirectory();
								vmPathName = vmFilesInfo.getVmPathName();
							}

							if(EgMainAgent.isManagerConfigEnabled)//if manager configuration is enabled
							{
								//get Annotation
								String annotation = vmConfigData.getAnnotation();
								if(annotation != null)
								{
									String annotationText = getNewLine(annotation);
									if(annotationText != null)
										al_GuestDetails.add("annotation : " + annotationText);
								}
								else
									al_GuestDetails.add("annotation : " + "-");

								if(logDirectory != null)
									al_GuestDetails.add("vm WorkingLocation : " + logDirectory);

								if(vmPathName != null)
									al_GuestDetails.add("vm Configuration File : " + vmPathName);

								VirtualMachineFlagInfo machineFlagInfo = vmConfigData.getFlags();
								if(machineFlagInfo != null)
								{
									String htsharingtmp = machineFlagInfo.getHtSharing();
									al_GuestDetails.add("Hyperthreaded Core Sharing : " + htsharingtmp);
								}

								//get cpuset
								VirtualMachineAffinityInfo affInfo = vmConfigData.getCpuAffinity();
								if(affInfo != null)
								{
									List affinitySetList = affInfo.getAffinitySet();
									Integer[] vmMobRefAffinitySetArr = (Integer[])affinitySetList.toArray(new Integer[affinitySetList.size()]);
									if(vmMobRefAffinitySetArr != null)
										for(int i1=0; i1 < vmMobRefAffinitySetArr.length; i1++)
											al_GuestDetails.add("cpu(Affinity) : " + vmMobRefAffinitySetArr[i1]);
								}

								ToolsConfigInfo toolsConfigInfo = vmConfigData.getTools();
								if(toolsConfigInfo != null)
								{
									al_GuestDetails.add("After Powering On : " + toolsConfigInfo.isAfterPowerOn());
									al_GuestDetails.add("After Resuming : " + toolsConfigInfo.isAfterResume());
									al_GuestDetails.add("beforeGuestReboot : " + toolsConfigInfo.isBeforeGuestReboot());
									al_GuestDetails.add("Before suspending : " + toolsConfigInfo.isBeforeGuestStandby());
									al_GuestDetails.add("Before Shutting down Guest : " + toolsConfigInfo.isBeforeGuestShutdown());
								}
							}

							// Name, guest OS, template flag and version are read for every VM in
							// this branch.
							String configName = vmConfigData.getName();
							guestFullName = vmConfigData.getGuestFullName();
							al_GuestDetails.add("vm_name : " + configName);
							al_GuestDetails.add("Guest_os_name : " + guestFullName);
							isTemplate = vmConfigData.isTemplate();
							String configVersion = vmConfigData.getVersion();
							al_GuestDetails.add("Virtual Machine Version :" + configVersion);
							al_GuestDetails.add("isTemplate :" + isTemplate);

							// The device walk is the same as in the batched branch, except that
							// null devices are skipped here.
							VirtualHardware vmHardwareData = vmConfigData.getHardware();
							if(vmHardwareData != null)
							{
								//get the VmDevices on VM
								List deviceList = vmHardwareData.getDevice();
								VirtualDevice[] devices = (VirtualDevice[])deviceList.toArray(new VirtualDevice[deviceList.size()]);
								if(devices != null)
								{
									int devicesSize = devices.length;
									for(int j1 = 0 ; j1 < devicesSize ; j1++)
									{
										// A null entry in the device list is skipped instead of
										// failing the VM.
										if(devices[j1] == null)
											continue;

										lastRunTime = System.currentTimeMillis();
										Description vmDevInfo = devices[j1].getDeviceInfo();
										ArrayList regList = new ArrayList();
										regList.add(vmDevInfo.getSummary());
										String vmDev = vmDevInfo.getLabel();
										boolean isHardDisk = false;

										// Same label-contains rule for counting hard disk
										// capacity.
										if(al_HarddiskNames != null && al_HarddiskNames.size() > 0)
										{
											int size = al_HarddiskNames.size();
											for(int i1=0 ; i1 < size ; i1++)
											{
												String vmHDName = (String)al_HarddiskNames.get(i1);
												if(vmHDName != null && vmDev.indexOf(vmHDName) >= 0)
													isHardDisk = true;
											}
										}

										//get the Hard disk info like size
										if(isHardDisk)
										{
											String hdSummary = vmDevInfo.getSummary().trim();
											if(hdSummary.indexOf("KB") > 0)
												hdSummary = hdSummary.substring(0, hdSummary.indexOf("KB"));

											String hdSummaryTrimmed = hdSummary.trim();
											String hdDigits = "";
											if(hdSummaryTrimmed != null && hdSummaryTrimmed.length() > 0)
											{
												for(int i2 = 0 ; i2 < hdSummaryTrimmed.length(); i2++)
												{
													lastRunTime = System.currentTimeMillis();
													if(Character.isDigit(hdSummaryTrimmed.charAt(i2)))
														hdDigits = hdDigits + hdSummaryTrimmed.charAt(i2);
												}

												double hdsize;
												try{
													hdsize = Double.parseDouble(hdDigits);
												}catch(Exception we){
													hdsize = 0.0;
												}

												if(hardDiskCapacity >= 0)
													hardDiskCapacity += hdsize;
												else
													hardDiskCapacity = hdsize;
											}
										}

										//get Virtual device information
										VirtualDeviceConnectInfo vmDevConInfo = devices[j1].getConnectable();
										if(vmDevConInfo != null)
										{
											boolean vmDevIsConnected = vmDevConInfo.isConnected();
											boolean vmDevIsStartConnected = vmDevConInfo.isStartConnected();
											String connectedText;
											if(vmDevIsConnected)
												connectedText = "Enabled";
											else
												connectedText = "Disabled";

											String startConnectedText;
											if(vmDevIsStartConnected)
												startConnectedText = "Enabled";
											else
												startConnectedText = "Disabled";

											regList.add(connectedText);
											regList.add(startConnectedText);
										}

										if(devices[j1] instanceof VirtualController)
										{
											VirtualController mbRefStorageController = (VirtualController)devices[j1];
											if(mbRefStorageController != null)
											{
												List controllerDeviceList = mbRefStorageController.getDevice();
												Integer[] scsiVmDevIdArr = (Integer[])controllerDeviceList.toArray(new Integer[controllerDeviceList.size()]);
												if(scsiVmDevIdArr != null)
												{
													int vmsize = scsiVmDevIdArr.length;
													for(int k1 = 0 ; k1 < vmsize ; k1++)
													{
														if(vmDev != null && vmDev.length() > 0)
														{
															if(devices[j1] instanceof VirtualSCSIController)
																vmDev = vmDev.replace(" controller ", "");
															else
																vmDev = vmDev.replace(" ", "");
														}
														// The label is put into the controller map only when
														// it is non-null.
														if(vmDev != null)
															controllerInfoHashtable.put(String.valueOf(scsiVmDevIdArr[k1]), vmDev);
													}
												}
											}
										}

										if(devices[j1] instanceof VirtualDisk)
										{
											String vmDevKey = String.valueOf(devices[j1].getKey());
											String vmUnitNo = String.valueOf(devices[j1].getUnitNumber());

											regList.add(vmDev);
											regList.add(vmUnitNo);

											hdInfoHashtable.put(vmDevKey, regList);
											hdUnitNumberHashtable.put(vmDevKey, vmUnitNo);
										}
										else if(devices[j1] instanceof VirtualEthernetCard)
										{
											String cardMacAddress = ((VirtualEthernetCard)devices[j1]).getMacAddress();
											if(cardMacAddress != null && cardMacAddress.length() > 0)
												regList.add(cardMacAddress);
											else
												regList.add("-");
										}

										String vmDevLower = vmDev.toLowerCase();
										if(vmDevLower.startsWith("scsi"))
											scsiControllerHashtable.put(vmDev, regList);
										else if(vmDevLower.startsWith("network"))
											nicInfoHashtable.put(vmDev, regList);
										else if(vmDevLower.startsWith("floppy"))
											fdInfoHashtable.put(vmDev, regList);
										else if(vmDevLower.startsWith("cd/dvd drive"))
											cdInfoHashtable.put(vmDev, regList);
									}

									//store all device information into vmDeviceLists
									vmDeviceLists.put("SCSI", scsiControllerHashtable);
									vmDeviceLists.put("Network", nicInfoHashtable);
									vmDeviceLists.put("CDDrive", cdInfoHashtable);
									vmDeviceLists.put("FDrive", fdInfoHashtable);
									vmDeviceLists.put("HardDisk", hdInfoHashtable);
									vmDeviceLists.put("VirtualController", controllerInfoHashtable);
								}

								vmDeviceLists.put("MACADD", macAddressListForDevice);
								vmDeviceLists.put("DiskFile", vmDeviceDiskFiles);
								vmDeviceLists.put("vSphereDiskFiles", vSphereDiskFiles);

								if(hardDiskCapacity >= 0)
									hardDiskCapacity /= 1024.0;

								al_GuestDetails.add("diskcapacity :" + hardDiskCapacity);
							}
						}

						//get datastore
						List datastoreRefList = (List)vcHelper.getDynamicProperty(vmMor, "datastore");
						// The helper returns datastore references as a list. Each goes through the
						// shared summary cache.
						ManagedObjectReference[] datastoreRefs = (ManagedObjectReference[])datastoreRefList.toArray(new ManagedObjectReference[datastoreRefList.size()]);
						if(datastoreRefs != null)
						{
							// Same registration with the datastore refresher as the batched
							// branch.
							if(isToRefreshDatastore)
							{
								RefreshDataStore.addDataStore(up, userName, password);
								RefreshDataStore.getInstance();
							}

							for(int i1=0; i1 < datastoreRefs.length; i1++)
							{
								if(datastoreRefs[i1] == null)
									continue;

								lastRunTime = System.currentTimeMillis();
								Hashtable datastoreDetails = new Hashtable();
								// A cache hit gives the same [name, availability, capacity, thin
								// flag] entry as above.
								ArrayList cachedSummary = (ArrayList)datastoreNetworkSummariesCacheRef.get(datastoreRefs[i1]);
								String datastoreName = "";
								double availabilityVal = 0.0;
								boolean isThinProvisioning = false;
								Double availability;

								// Here a datastore whose summary cannot be read is still recorded
								// and cached, with an empty name and availability 0.
								if(cachedSummary == null)
								{
									DatastoreSummary dsSumry = null;
									DatastoreCapability dsCapability = null;
									ArrayList disknameArrayList = new ArrayList();
									try{
										if(vcHelper != null)
										{
											dsSumry = (DatastoreSummary)vcHelper.getDynamicProperty(datastoreRefs[i1], "summary");
											dsCapability = (DatastoreCapability)vcHelper.getDynamicProperty(datastoreRefs[i1], "capability");
											DatastoreInfo datastoreInfo = (DatastoreInfo)vcHelper.getDynamicProperty(datastoreRefs[i1], "info");
											VmfsDatastoreInfo vmfsDatastoreInfo = null;
											if(datastoreInfo != null && datastoreInfo instanceof VmfsDatastoreInfo)
												vmfsDatastoreInfo = (VmfsDatastoreInfo)datastoreInfo;

											//get disk info of datastore
											if(vmfsDatastoreInfo != null)
											{
												HostVmfsVolume hostVmfsVolume = vmfsDatastoreInfo.getVmfs();
												if(hostVmfsVolume != null)
												{
													List extentList = hostVmfsVolume.getExtent();
													HostScsiDiskPartition[] extents = (HostScsiDiskPartition[])extentList.toArray(new HostScsiDiskPartition[extentList.size()]);
													if(extents != null)
													{
														for(HostScsiDiskPartition extent : extents)
														{
															String diskName = extent.getDiskName();
															if(diskName != null && diskName.length() > 0)
																disknameArrayList.add(diskName);
														}
													}
												}
											}
										}
									}catch(Exception e){}

									lastRunTime = System.currentTimeMillis();

									// Only a read summary gives a name, disk list, list entry and
									// capacity.
									if(dsSumry != null)
									{
										datastoreName = dsSumry.getName();
										datastoreDiskNames.put(datastoreName, disknameArrayList);

										if(vmDatastoreList.length() <= 0)
											vmDatastoreList = datastoreName;
										else
											vmDatastoreList = vmDatastoreList + "," + datastoreName;

										boolean accessible = dsSumry.isAccessible();
										datastoreCapacity = dsSumry.getCapacity();
										if(accessible)
											availabilityVal = 100.0;
										else
											availabilityVal = 0.0;
									}

									if(dsCapability != null)
										isThinProvisioning = dsCapability.isPerFileThinProvisioningSupported();

									// The cache entry is built from whatever was read, so later
									// VMs reuse it without another read.
									availability = new Double(availabilityVal);

									//put objects into a cache for later use
									ArrayList summaryEntry = new ArrayList();
									summaryEntry.add(datastoreName);
									summaryEntry.add(availability);
									summaryEntry.add(new Double(datastoreCapacity));
									summaryEntry.add(new Boolean(isThinProvisioning));
									datastoreNetworkSummariesCacheRef.put(datastoreRefs[i1], summaryEntry);
								}
								else
								{
									// A cached name is added to the VM's datastore list as in the
									// batched branch.
									datastoreName = (String)cachedSummary.get(0);
									if(vmDatastoreList.length() <= 0)
										vmDatastoreList = datastoreName;
									else
										vmDatastoreList = vmDatastoreList + "," + datastoreName;

									availability = (Double)cachedSummary.get(1);
									datastoreCapacity = (Double)cachedSummary.get(2);
									isThinProvisioning = (Boolean)cachedSummary.get(3);
								}

								// Availability, capacity and thin flag are stored per datastore
								// name for this VM.
								datastoreDetails.put("Availability", availability);
								datastoreDetails.put("Capacity", new Double(datastoreCapacity));
								datastoreDetails.put("isThinProvisioning", new Boolean(isThinProvisioning));

								if(datastoreName != null && datastoreDetails != null)
									vmDatastoreDetails.put(datastoreName, datastoreDetails);
							}

							al_GuestDetails.add("datastore_name :" + vmDatastoreList);
						}

						lastRunTime = System.currentTimeMillis();

						//get the disk usage per datastore
						List usageList = (List)vcHelper.getDynamicProperty(vmMor, "storage.perDatastoreUsage");
						// Usage figures are attached by datastore name through the cache, the same
						// way as in the batched branch.
						VirtualMachineUsageOnDatastore[] vmVirtualDiskDetailsArr = (VirtualMachineUsageOnDatastore[])usageList.toArray(new VirtualMachineUsageOnDatastore[usageList.size()]);
						if(vmVirtualDiskDetailsArr != null)
						{
							for(int i1 = 0 ; i1 < vmVirtualDiskDetailsArr.length ; i1++)
							{
								if(vmVirtualDiskDetailsArr[i1] == null)
									continue;

								double committedVal = vmVirtualDiskDetailsArr[i1].getCommitted();
								double uncommittedVal = vmVirtualDiskDetailsArr[i1].getUncommitted();
								double unSharedVal = vmVirtualDiskDetailsArr[i1].getUnshared();
								ManagedObjectReference datastoreMobref = vmVirtualDiskDetailsArr[i1].getDatastore();

								if(datastoreNetworkSummariesCacheRef != null && datastoreNetworkSummariesCacheRef.size() > 0
										&& datastoreNetworkSummariesCacheRef.containsKey(datastoreMobref))
								{
									ArrayList cachedSummary = (ArrayList)datastoreNetworkSummariesCacheRef.get(datastoreMobref);
									if(cachedSummary != null && cachedSummary.size() > 0)
									{
										String datastoreRuntime = (String)cachedSummary.get(0);
										// Only datastores already recorded for this VM receive
										// usage figures.
										if(vmDatastoreDetails != null && vmDatastoreDetails.size() > 0
												&& vmDatastoreDetails.containsKey(datastoreRuntime))
										{
											Hashtable datastoreDetails = (Hashtable)vmDatastoreDetails.get(datastoreRuntime);
											if(datastoreDetails != null)
											{
												Hashtable addStore = (Hashtable)datastoreDetails.clone();
												addStore.put("Committed", new Double(committedVal));
												addStore.put("Uncommitted", new Double(uncommittedVal));
												addStore.put("Unshared", new Double(unSharedVal));
												vmDatastoreDetails.put(datastoreRuntime, (Hashtable)addStore.clone());
											}
										}
									}
								}
							}
						}

						// The snapshot tree is walked depth-first, with numbering from 1.
						VirtualMachineSnapshotInfo vmSnapshotInfo = (VirtualMachineSnapshotInfo)vcHelper.getDynamicProperty(vmMor, "snapshot");
						if(vmSnapshotInfo != null)
						{
							List rootSnapshotList = vmSnapshotInfo.getRootSnapshotList();
							VirtualMachineSnapshotTree[] snapshotTrees = (VirtualMachineSnapshotTree[])rootSnapshotList.toArray(new VirtualMachineSnapshotTree[rootSnapshotList.size()]);
							if(snapshotTrees != null)
							{
								for(int i1 = 0; i1 < snapshotTrees.length; i1++)
								{
									lastRunTime = System.currentTimeMillis();
									snapshotRepVector = getAllSnapShotDetails(snapshotRepVector, snapshotTrees[i1], vMorValue, vmDisplayName, null, 1, datastoreDiskNames);
								}
							}
						}

						//get mapped Resource pool name
						ManagedObjectReference vmResPoolMob = (ManagedObjectReference)vcHelper.getDynamicProperty(vmMor, "resourcePool");
						// Same per-call resource pool name cache as the batched branch.
						if(vmResPoolMob != null)
						{
							if(!rpRefsList.contains(vmResPoolMob))
							{
								rpRefsList.add(vmResPoolMob);
								resPoolName = (String)vcHelper.getDynamicProperty(vmResPoolMob, "name");
								if(resPoolName != null)
									rpNamesHashtbl.put(vmResPoolMob, resPoolName);
							}
							else
								resPoolName = (String)rpNamesHashtbl.get(vmResPoolMob);
						}

						lastRunTime = System.currentTimeMillis();
						if(isDebugEnabled)
							System.out.println(" VmGetInfoReal getVmDetailsOfEsxServer  else block ends at " + new Date());
					}

					//Store All Vm Details in Map
					vmAttrs.put("compressedMemory", new Double(compressedMemory));
					// Stored whichever branch filled them, with -5 where no value was read.
					vmAttrs.put("consumedOverheadMemory", new Double(consumedOverheadMemory));
					vmAttrs.put("distributedCpuEntitlement", new Double(distributedCpuEntitlement));
					vmAttrs.put("distributedMemoryEntitlement", new Double(distributedMemoryEntitlement));
					vmAttrs.put("overallCpuDemand", new Double(overallCpuDemand));
					vmAttrs.put("privateMemory", new Double(privateMemory));
					vmAttrs.put("staticCpuEntitlement", new Double(staticCpuEntitlement));
					vmAttrs.put("staticMemoryEntitlement", new Double(staticMemoryEntitlement));

					//state
					String execState;
					// Power state to execution state: "poweredOff" and "powered_off" give OFF,
					// "poweredOn" and "powered_on" give ON, "suspended" gives SUSPENDED, and
					// anything else, including an empty state, gives OFF.
					if(powerState != null)
					{
						vmAttrs.put("Powerstate", powerState);
						if(powerState.equalsIgnoreCase("poweredOff") || powerState.equalsIgnoreCase("powered_off"))
						{
							execState = "VM_EXECUTION_STATE_OFF";
						}else if(powerState.equalsIgnoreCase("poweredOn") || powerState.equalsIgnoreCase("powered_on")){
							execState = "VM_EXECUTION_STATE_ON";
						}else if(powerState.equalsIgnoreCase("suspended")){
							execState = "VM_EXECUTION_STATE_SUSPENDED";
						}else{
							execState = "VM_EXECUTION_STATE_OFF";
						}
					}
					else
						execState = "VM_EXECUTION_STATE_OFF";

					lastRunTime = System.currentTimeMillis();

					// Nulls become empty strings so the guest line below never contains the text
					// "null".
					if(ipAddressList == null)
						ipAddressList = "";

					if(guestOsName == null)
						guestOsName = "";

					if(execState == null)
						execState = "";

					if(dnsName == null)
						dnsName = "";

					if(guestId == null)
						guestId = "";

					// The reference value is the stable identity used to tell apart VMs that share
					// a display name.
					String vmMobRefVal = vmMor.getValue();

					//folder name of the vm path, used to tell apart VMs with the same name
					String perFolderName = "";
					if(!isTemplate && vmPathName != null && vmPathName.indexOf(vmDisplayName + "_") >= 0 && vmPathName.indexOf("/") > 0)
					{
						// Example: a path "[ds1] web_2/web.vmx" with the name "web" contains
						// "web_", so the part before "/" is taken: "[ds1] web_2".
						int index = vmPathName.indexOf("/");
						if(index > 0)
							perFolderName = vmPathName.substring(0, index).trim();

						// The bracketed datastore is dropped and the rest trimmed and decoded, so
						// "[ds1] web_2" becomes "web_2".
						if(perFolderName != null && perFolderName.indexOf("[") >= 0 && perFolderName.indexOf("]") > 0)
						{
							int endIndex = perFolderName.indexOf("]");
							int length = perFolderName.length();
							// Cuts only when text follows the closing bracket, so "[ds1]" on its
							// own stays as it is.
							if((length + 1) > endIndex && (endIndex + 1) < length)
								perFolderName = perFolderName.substring(endIndex + 1, length).trim();
							perFolderName = getVmName(perFolderName);
						}
					}

					// A VM already entered under the same name on this host is handled first.
					// Otherwise the previous-run name may be reused.
					boolean isEntryDone = false;
					// Names are compared ignoring case, so "Web" and "web" count as the same
					// display name.
					if(vmNamesHashtbl != null && vmNamesHashtbl.size() > 0)
					{
						Enumeration vmElements = vmNamesHashtbl.keys();
						String matchedVmKey = null;
						while(vmElements.hasMoreElements())
						{
							String vmKey = (String)vmElements.nextElement();
							if(vmKey.equalsIgnoreCase(vmDisplayName))
							{
								matchedVmKey = vmKey;
								break;
							}
						}

						//VM already entered with the same display name
						if(matchedVmKey != null)
						{
							// The reference of the VM first entered under the clashing name.
							ManagedObjectReference mobrefTmp = (ManagedObjectReference)vmNamesHashtbl.get(matchedVmKey);
							String mobRefTmp = null;
							if(mobrefTmp != null)
								mobRefTmp = mobrefTmp.getValue();

							// Example: a second "web" with folder name "web_2" is renamed "web_2".
							// With a folder name equal to "web" it becomes "web[vm-57]", using its
							// reference value.
							if(mobRefTmp != null && !vmMobRefVal.equalsIgnoreCase(mobRefTmp) && perFolderName != null && perFolderName.length() > 0)
							{
								if(!perFolderName.equalsIgnoreCase(vmDisplayName))
									vmDisplayName = perFolderName;
								else
									vmDisplayName = vmDisplayName + "[" + vmMobRefVal + "]";
							}
							// After a clash without a folder name the name stays the same, and the
							// table entry now points at this VM.
							vmNamesHashtbl.put(vmDisplayName, vmMor);
							isEntryDone = true;
						}
					}

					if(!isEntryDone)
					{
						// Example: last run named this reference "app_x[vm-17]", and its name now
						// starts with "app_x". The old bracketed name is kept so monitoring
						// history stays with the same name.
						String prevVMName = (String)ht_PrevVmRefs.get(vmMobRefVal);
						if(prevVMName != null && prevVMName.startsWith(vmDisplayName) && prevVMName.indexOf("_") > 0 && prevVMName.indexOf("]") > 0)
							vmDisplayName = prevVMName;
						vmNamesHashtbl.put(vmDisplayName, vmMor);
					}

					// Templates are reported in slot 6 only under manager configuration. Other VMs
					// always go to slot 5.
					if(isTemplate)
					{
						if(EgMainAgent.isManagerConfigEnabled)//if manager configuration is enabled
							vmTemplateRepHashtbl.put(vmDisplayName, al_GuestDetails);
					}
					else
						vmRepHashtbl.put(vmDisplayName, al_GuestDetails);

					// The monitoring map is keyed by reference value in slot 4 and merged
					// server-wide by the caller.
					Hashtable moninfoMap = new Hashtable();
					moninfoMap.put("vmname", vmDisplayName);
					moninfoMap.put("state", execState);

					// The host appears as its reference value, which matches the references held
					// in the host tables.
					if(hostMor != null)
						moninfoMap.put("host", hostMor.getValue());

					moninfoMap.put("TemplateVm", new Boolean(isTemplate));
					moninfoMap.put("OrphanedVm", new Boolean(isOrphaned));

					if(connectionState != null)
						moninfoMap.put("VmConnectionState", connectionState);

					if(memUsg != null)
						moninfoMap.put("memoryusage", memUsg);

					if(vmCpuRes != null)
						moninfoMap.put("VmCpuReserved", vmCpuRes);

					if(vmMemRes != null)
						moninfoMap.put("VmMemReserved", vmMemRes);

					if(vmDatastoreList != null)
						moninfoMap.put("DatastoreName", vmDatastoreList);

					if(resPoolName != null)
						moninfoMap.put("RPName", resPoolName);

					// Configured memory, CPU count and disk capacity are stored as Doubles for the
					// callers.
					moninfoMap.put("ConfiguredMemory", new Double(memVmConfig));
					moninfoMap.put("VMMOB", vmMor);
					moninfoMap.put("NumCpu", new Double(numCPU));
					moninfoMap.put("HardDiskSize", new Double(hardDiskCapacity));

					// Keyed by reference value, so two VMs with the same display name on different
					// hosts do not collide after the merge.
					vmMonInfoHashtbl.put(vmMor.getValue(), moninfoMap);

					//list of "controller:unitnumber" of the hard disks
					ArrayList hdCountList = new ArrayList();
					// Example: disk key 2000 on "SCSI controller 0" with unit 1 gives "scsi0:1".
					// Only keys present in both tables give an entry.
					if(hdUnitNumberHashtable != null && hdUnitNumberHashtable.size() > 0 && controllerInfoHashtable != null && controllerInfoHashtable.size() > 0)
					{
						Enumeration controllerEnum = controllerInfoHashtable.keys();
						while(controllerEnum.hasMoreElements())
						{
							String controller = (String)controllerEnum.nextElement();
							if(controller == null)
								continue;

							String controllerValue = (String)controllerInfoHashtable.get(controller);
							// The controller map is keyed by child device key, the same key the
							// unit table uses for disks.
							String hdUnitNumber = (String)hdUnitNumberHashtable.get(controller);
							if(controllerValue != null && controllerValue.length() > 0 && hdUnitNumber != null && hdUnitNumber.length() > 0)
								hdCountList.add((controllerValue + ":" + hdUnitNumber).toLowerCase());
						}
					}
					// The list is stored even when empty, so every VM on the host has an entry in
					// slot 16.
					vmHardDiskControllerHashtbl.put(vmDisplayName, hdCountList);

					// When the guest id is empty or "otherguest", the configured guest OS name is
					// used instead, unless that is "-" or empty.
					if((guestId.equalsIgnoreCase("") || guestId.length() == 0 || guestId.trim().equalsIgnoreCase("otherguest"))
							&& guestFullName != null && !guestFullName.equals("-") && guestFullName.length() > 0)
						guestId = guestFullName;

					String guestData;
					// Guest lines are "~!~"-separated fields. Templates get the prefix
					// "TemplateVm:", orphaned VMs "OrphanedVm:", and other non-connected VMs
					// "VmConnState:<state>:" before the name.
					if(isTemplate)
					{
						guestData = "Machine Name:TemplateVm:" + vmDisplayName + "~!~IP Address:" + ipAddressList + "~!~OS:" + guestId + "~!~State:" + execState + "~!~DNSname:" + dnsName;
						al_VmGuestData.add(guestData);
					}
					else if(isOrphaned)
					{
						guestData = "Machine Name:OrphanedVm:" + vmDisplayName + "~!~IP Address:" + ipAddressList + "~!~OS:" + guestId + "~!~State:" + execState + "~!~DNSname:" + dnsName;
						al_VmGuestData.add(guestData);
					}
					else if(connectionState != null && !connectionState.equalsIgnoreCase("connected") && !connectionState.equalsIgnoreCase("orphaned"))
					{
						// Example: a disconnected VM "db" gives "Machine
						// Name:VmConnState:disconnected:db~!~IP Address:...".
						guestData = "Machine Name:VmConnState:" + connectionState + ":" + vmDisplayName + "~!~IP Address:" + ipAddressList + "~!~OS:" + guestId + "~!~State:" + execState + "~!~DNSname:" + dnsName;
						al_VmGuestData.add(guestData);
					}
					else
					{
						guestData = "Machine Name:" + vmDisplayName + "~!~IP Address:" + ipAddressList + "~!~OS:" + guestId + "~!~State:" + execState + "~!~DNSname:" + dnsName;
						al_VmGuestData.add(guestData);
					}

					// Each guest line is printed to standard output whether debug mode is on or
					// not.
					System.out.println(" [VmGetInfoReal] guestDt = " + guestData);

					// Example: configured 4096 with limit 2048 gives 1.0. A limit of 4096 gives
					// 0.0. A limit of -1 becomes -2 with 0.0. A limit still at -5 gives -5.
					if(memVmConfig > memLimit && memLimit != -1.0)
						isConfiguredCorrect = 1.0;// as Over Configured
					if(memVmConfig == memLimit)
						isConfiguredCorrect = 0.0;// as Right Configured
					if(memLimit == -1.0)
					{
						// -1 is passed on as -2 in "MemoryLimited".
						memLimit = -2.0;
						isConfiguredCorrect = 0.0;
					}
					// This test comes last, so an unread limit always yields -5 whatever the
					// configured memory.
					if(memLimit == -5.0)
						isConfiguredCorrect = -5.0;

					vmAttrs.put("MemoryLimited", new Double(memLimit));
					vmAttrs.put("ConfiguredMemory", new Double(memVmConfig));
					vmAttrs.put("Is_configured_correct", new Double(isConfiguredCorrect));
					vmAttrs.put("CPULimited", new Double(cpuLimit));
					vmAttrs.put("CPU_Shares", new Double(cpuShares));
					vmAttrs.put("CPU_Reservation", new Double(cpuReservation));
					vmAttrs.put("Memory_Shares", new Double(memShares));
					vmAttrs.put("Memory_Reservation", new Double(memReservation));

					// The per-VM tables below are keyed by the final display name. Renames above
					// therefore carry through to every slot.
					ht_VmDiskCapacity.put(vmDisplayName, new Double(hardDiskCapacity));
					ht_Vmdatastores.put(vmDisplayName, vmDatastoreDetails);
					// Slot 12 is keyed by the reference object and shares the same details table
					// as slot 2.
					ht_VmRefDatastores.put(vmMor, vmDatastoreDetails);
					vmNetworkNameHashtbl.put(vmDisplayName, vmNetworkNamesList);
					// Slot 11 is keyed by reference value, like the monitoring map.
					vmNetworkRefsHashtbl.put(vMorValue, al_VMNetAdaptersMOB);
					vmDeviceInfoGpHashtbl.put(vmDisplayName, vmDeviceLists);

					if(snapshotRepVector != null)
						vmSnapshotRepHashtbl.put(vmDisplayName, snapshotRepVector);

					// The tools code is stored as a Double: 1, 0, 2, 3, 4 or -5.
					toolsStatusRep.put(vmDisplayName, new Double(toolsStatusCode));
					vmAttrsRepHashtbl.put(vmDisplayName, vmAttrs);

					if(vmGuestDiskInfoAggHashtable != null)
						vmGuestDiskInfoRepHashtbl.put(vmDisplayName, vmGuestDiskInfoAggHashtable);

					lastRunTime = System.currentTimeMillis();
				}
			}

			//collect all the required information into a single list, each at a fixed position
			ArrayList al_HostDetails = new ArrayList();
			// Callers unpack slots by position, so this order must match toSetVmDetailsOfEsxServer
			// exactly.
			al_HostDetails.add(al_VmGuestData);            // Position 0
			al_HostDetails.add(ht_VmDiskCapacity);         // Position 1
			al_HostDetails.add(ht_Vmdatastores);           // Position 2
			al_HostDetails.add(vmNamesHashtbl);            // Position 3
			al_HostDetails.add(vmMonInfoHashtbl);          // Position 4
			al_HostDetails.add(vmRepHashtbl);              // Position 5
			al_HostDetails.add(vmTemplateRepHashtbl);      // Position 6
			al_HostDetails.add(vmDeviceInfoGpHashtbl);     // Position 7
			al_HostDetails.add(vmDeviceInfoRepHashtbl);    // Position 8
			al_HostDetails.add(vmSnapshotRepHashtbl);      // Position 9
			al_HostDetails.add(vmNetworkNameHashtbl);      // Position 10
			al_HostDetails.add(vmNetworkRefsHashtbl);      // Position 11
			al_HostDetails.add(ht_VmRefDatastores);        // Position 12
			al_HostDetails.add(toolsStatusRep);            // Position 13
			al_HostDetails.add(vmAttrsRepHashtbl);         // Position 14
			al_HostDetails.add(rpRefsList);                // Position 15
			al_HostDetails.add(vmHardDiskControllerHashtbl); // Position 16
			al_HostDetails.add(vmGuestDiskInfoRepHashtbl); // Position 17
			lastRunTime = System.currentTimeMillis();

			System.out.println(" VmGetInfoReal getVmDetailsOfEsxServer ends at " + new Date());

			return al_HostDetails;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// Any exception drops the whole host, and the caller skips it because the result is
			// null.
			return null;
		}
	}

	/**
	 * Adds one table per snapshot to SnapshotDetails, depth-first and in pre-order, and recurses
	 * into the children with this snapshot's name as their parent name. Each table holds the id
	 * (or a fallback number), name, quiesced flag, creation time, power state, VM and parent
	 * names, snapshot directory, datastore and, when known, the datastore's disk list. An
	 * exception returns what has been collected so far.
	 */
	public Vector getAllSnapShotDetails(Vector SnapshotDetails, VirtualMachineSnapshotTree snapTree,
			String mobRef, String vmName, String parentName, int snapshotCount, Hashtable lunByDatastore) {

		try {
			String parentSSName = "-";
			String ssVMName = "-";
			String ssParentName = "-";
			String snapshotDirectory = "-";
			String Datastore = "-";

			lastRunTime = System.currentTimeMillis();

			VirtualMachineConfigInfo vmConfigInfo = null;
			VirtualMachineFileInfo vmFileInfo = null;
			Integer id = null;

			// A null vector is replaced, so a first call may pass null and use the returned
			// vector.
			if (SnapshotDetails == null) {
				SnapshotDetails = new Vector();
			}

			// A null tree adds nothing and is returned unchanged.
			if (snapTree == null) {
				return SnapshotDetails;
			}

			Hashtable SnapshotInfo = new Hashtable();

			// The server id is preferred. snapshotCount is used only when no id is given.
			id = snapTree.getId();
			String strID = "";
			ManagedObjectReference ssManagedObject = null;
			ssManagedObject = snapTree.getSnapshot();

			String ssName = snapTree.getName();
			boolean quiesced = snapTree.isQuiesced();
			XMLGregorianCalendar createTime = snapTree.getCreateTime();
			VirtualMachinePowerState vmPowerState = snapTree.getState();
			String strState = "";

			if (vmPowerState != null) {
				strState = vmPowerState.toString();
			}

			ManagedObjectReference ssVMMOB = snapTree.getVm();

			String mobRefSnapshot = "";

			if (ssVMMOB != null) {
				mobRefSnapshot = ssVMMOB.toString();
			}

			// The VM name is filled only when the string form of the snapshot's VM reference
			// equals mobRef. Otherwise "-" is kept.
			if (mobRefSnapshot != null && mobRefSnapshot.equalsIgnoreCase(mobRef)) {
				ssVMName = vmName;
			}

			// Root snapshots get "-". Children get their parent's name through the recursive call.
			if (parentName != null) {
				ssParentName = parentName;
			}

			lastRunTime = System.currentTimeMillis();
			ManagedObjectReference sSnapShotMOB = snapTree.getSnapshot();

			String VMH = "";
			String LUN = "";

			// Reading the snapshot's config costs one server call per snapshot. A failed read
			// leaves the directory and datastore as "-".
			if (sSnapShotMOB != null) {
				try {
					vmConfigInfo = (VirtualMachineConfigInfo) vcHelper.getDynamicProperty(
							sSnapShotMOB, "config");
				} catch (Exception e) {
					vmConfigInfo = null;
				}

				if (vmConfigInfo != null) {
					vmFileInfo = vmConfigInfo.getFiles();

					if (vmFileInfo != null) {
						// The datastore name is taken from the bracketed prefix of the snapshot
						// directory.
						snapshotDirectory = vmFileInfo.getSnapshotDirectory();

						// The datastore name is the part inside the brackets
						if (snapshotDirectory != null) {
							// Example: "[ds1] vm1/" gives "ds1". It uses the first "[" and the
							// last "]".
							int indexOfStart = snapshotDirectory.indexOf('[');
							int indexOfEnd = snapshotDirectory.lastIndexOf(']');

							if (indexOfStart + 1 > 0 && indexOfEnd > 0) {
								Datastore = snapshotDirectory
										.substring(indexOfStart + 1, indexOfEnd);
							}
						}
					}
				}
			}

			if (id != null) {
				strID = id + "";
			}

			// Fallback numbering: each child gets the parent's count plus its position among the
			// children, starting from one.
			if (strID == null || strID.length() == 0) {
				strID = snapshotCount + "";
			}

			if (snapshotDirectory == null) {
				snapshotDirectory = "-";
			}

			if (Datastore == null) {
				Datastore = "-";
			}

			if (ssName == null) {
				ssName = "";
			}

			// The key "SnapShot ssName" contains a space, unlike the other keys. Readers must use
			// it exactly as written.
			SnapshotInfo.put("SnapShot_id", strID);
			SnapshotInfo.put("SnapShot ssName", ssName);
			SnapshotInfo.put("SnapShot_quiesced", new Boolean(quiesced));

			// The creation time is stored only when present, so readers must allow the key to be
			// missing.
			if (createTime != null) {
				SnapshotInfo.put("SnapShot_createTime", createTime);
			}

			SnapshotInfo.put("SnapShot_vmPowerState", strState);
			SnapshotInfo.put("SnapShot_ssVMName", ssVMName);
			SnapshotInfo.put("SnapShot_ssParentName", ssParentName);
			SnapshotInfo.put("snapshotDirectory", snapshotDirectory);
			SnapshotInfo.put("SnapShot_Datastore", Datastore);

			// The disk list comes from datastoreDiskNames in getVmDetailsOfEsxServer and is filled
			// only for datastores read in this call.
			if (lunByDatastore != null && Datastore != null) {
				if (lunByDatastore.containsKey(Datastore)) {
					ArrayList lunList = (ArrayList) lunByDatastore.get(Datastore);

					if (lunList != null) {
						SnapshotInfo.put("SnapShot_Lun", lunList);
					}
				}
			}

			SnapshotDetails.add(SnapshotInfo);

			// Children are added after their parent, so each parent table comes before its subtree
			// in the vector.
			List childSnapShotList = snapTree.getChildSnapshotList();
			VirtualMachineSnapshotTree[] arrayChildSnapShotList = (VirtualMachineSnapshotTree[]) childSnapShotList
					.toArray(new VirtualMachineSnapshotTree[childSnapShotList.size()]);

			if (arrayChildSnapShotList != null) {
				for (int i = 0; i < arrayChildSnapShotList.length; i++) {
					lastRunTime = System.currentTimeMillis();
					// The count grows per child within this call only. It is not shared between
					// sibling subtrees.
					snapshotCount += 1;
					SnapshotDetails = getAllSnapShotDetails(SnapshotDetails,
							arrayChildSnapShotList[i], mobRef, vmName, ssName,
							snapshotCount, lunByDatastore);
				}
			}

			lastRunTime = System.currentTimeMillis();

		} catch (Exception e) {
			// Partial results survive: tables already added stay in the vector.
			return SnapshotDetails;
		}
		return SnapshotDetails;
	}

	/**
	 * Joins the lines of a multi-line text with single spaces and drops empty lines. Example:
	 * "line one\nline two" gives "line one line two". Text with at most one token is returned
	 * unchanged, and null or empty gives "-".
	 */
	public String getNewLine(String phrase) {
		String returnValue = "-";

		if (phrase != null && phrase.length() > 0) {
			StringTokenizer stnew = new StringTokenizer(phrase, "\n");
			String ctDocDetails = "";

			// One token covers both a single line and a line with only a trailing newline. Such
			// text keeps its newline.
			if (stnew.countTokens() <= 1) {
				returnValue = phrase;
			} else {
				while (stnew.hasMoreTokens()) {
					String eachInt = stnew.nextToken();

					if (ctDocDetails.length() == 0) {
						ctDocDetails = eachInt;
					} else {
						ctDocDetails += " " + eachInt;
					}
				}
				returnValue = ctDocDetails;
			}
		}
		return returnValue;

	}

	/**
	 * Takes a pooled connection for the URL and credentials, builds the property helper on it and
	 * stores all three for later use. It returns false, leaving the helper unchanged, when the
	 * pool gives no connection.
	 */
	public boolean getEsxConnection(URL up, String userName, String password) {
		this.up = up;
		this.userName = userName;
		this.password = password;
		// The URL and credentials are stored before the call, so disconnectEsx and
		// RefreshDataStore use the values from the latest attempt.
		vc = Vm25ConnectionPool.getConnection(up, userName, password);

		if (vc == null) {
			return false;
		}

		// Initialize property related class
		vcHelper = new VCHelper(vc);
		// Heartbeat after a possibly slow connect, so the wait in checkForTimeout counts from
		// here.
		lastRunTime = System.currentTimeMillis();
		return true;
	}

	/**
	 * Returns the connection to the pool under its URL and drops the references. The helper cannot
	 * be used until getEsxConnection runs again.
	 */
	public void disconnectEsx() {
		Vm25ConnectionPool.freeConnection(up, vc);
		vc = null;
		vcHelper = null;
	}

	/**
	 * Lists, for each connected host, its name and VM references. Through a virtual center every
	 * object of the given type is queried. For a direct host only that host is queried, after
	 * finding its reference through the search index. MobHosts receives host reference to name.
	 * The result maps host name to a VM reference list: null when the query failed or the host was
	 * not found, empty when the server returned no objects.
	 */
	public Hashtable getDecendentMoRef(ManagedObjectReference rootFolder,
			String type, Hashtable MobHosts, String EsxHostIp, boolean isConnectedUsingVC) {

		try {
			if (isDebugEnabled) {
				System.out.println("VmGetInfoReal getDecendentMoRef starts at "
						+ new Date());
				System.out.println("VmGetInfoReal isConnectedUsingVC ="
						+ isConnectedUsingVC + "\tesxHostIp =" + EsxHostIp);
			}

			ObjectContent[] ocs = null;

			// Three properties per host: its name, its VMs and its connection state.
			String[] str = new String[3];
			str[0] = "name";
			str[1] = "vm";
			str[2] = "runtime.connectionState";

			// A virtual center query covers all hosts it manages in one call.
			if (isConnectedUsingVC) {
				long time = System.currentTimeMillis();

				if (vcHelper != null) {
					ocs = vcHelper.getObjectContent(type, str);
				}

				long time2 = System.currentTimeMillis();

				if (isDebugEnabled) {
					System.out
							.println("VmGetInfoReal "
									+ "in getDecendentMoRef "
									+ "getObjectContent takes "
									+ (time2 - time));
				}
			} else {
				long time = System.currentTimeMillis();
				// The virtual center address is part of the cache key for the host reference
				// lookup.
				String EsxHostIndex = esx.getVirtualCenterHostIp();

				if (isDebugEnabled) {
					System.out.println("[VmGetInfoReal] EsxHostIndex is "
							+ EsxHostIndex);
				}

				// Finds the host through the search index by IP address or DNS name, with a
				// three-hour cache.
				ManagedObjectReference HostMob = getvSphereHostMoRef(EsxHostIp,
						EsxHostIndex);
				long time2 = System.currentTimeMillis();

				if (isDebugEnabled) {
					System.out.println("VmGetInfoReal " + "in getDecendentMoRef "
							+ "getvSphereHostMoRef takes " + (time2 - time));
				}

				// A host that cannot be found leaves ocs null, and the method returns null.
				if (HostMob != null) {
					ManagedObjectReference[] HostMobNew = new ManagedObjectReference[1];
					HostMobNew[0] = HostMob;

					if (vcHelper != null) {
						ocs = vcHelper.getObjectContentForSpecifiedMorefs(type,
								HostMobNew, str);
					}
				}

				long time3 = System.currentTimeMillis();

				if (isDebugEnabled) {
					System.out
							.println("VmGetInfoReal "
									+ "in getDecendentMoRef "
									+ "getObjectContentForSpecifiedMorefs takes "
									+ (time3 - time2));
				}
			}

			// Null means the query failed or was skipped, which the caller treats as nothing to
			// collect.
			if (ocs == null) {
				System.out
						.println(new Date()
								+ "VmGetInfoReal getDecendentMoRef Returning NULL HERE!!! ______");

				return null;
			}

			// An empty result is not a failure: it yields an empty table.
			if (ocs.length == 0) {
				return new Hashtable();
			}

			ObjectContent oc = null;
			ManagedObjectReference hostMoR = null;
			DynamicProperty[] dps = null;

			// Host name to its VM list. A repeated host name keeps the last host's list.
			Hashtable hostVmMap = new Hashtable();
			// Loop on all the entries value (hosts of this machine)
			for (int i = 0; i < ocs.length; i++) {
				lastRunTime = System.currentTimeMillis();
				oc = ocs[i];

				// A whole host object.
				// Construct its properties that will be perhaps used in the structure.
				List dps1 = oc.getPropSet();
				dps = null;

				if (dps1 != null) {
					dps = (DynamicProperty[]) dps1.toArray(new DynamicProperty[dps1.size()]);
				}

				System.out.println("DynamicProperty===>  " + dps);

				if (dps != null) {
					hostMoR = oc.getObj();
					String hostName = null;
					String Enternamename = "";
					String Domainname = "";
					ArrayList vmMObAArrayList = new ArrayList();
					int dpsLength = dps.length;
					// Each host gets its own list, which toSetVmDetailsOfEsxServer later extends
					// with vApp members.
					ArrayList vmMObrefArrayList = new ArrayList();

					// Collect the VMs of the host into the list
					for (int j = 0; j < dpsLength; j++) {
						lastRunTime = System.currentTimeMillis();

						// The VM references come wrapped in the vim25 array type and are unwrapped
						// into the list.
						if (dps[j].getName().equals("vm")) {
							ArrayOfManagedObjectReference ArrayVm = (ArrayOfManagedObjectReference) dps[j].getVal();

							if (ArrayVm != null) {
								List arraValMoB = ArrayVm.getManagedObjectReference();
								ManagedObjectReference[] ArrayMoBVM = (ManagedObjectReference[]) arraValMoB
										.toArray(new ManagedObjectReference[arraValMoB.size()]);

								if (ArrayMoBVM != null) {
									for (ManagedObjectReference vm : ArrayMoBVM) {
										vmMObrefArrayList.add(vm);
									}
								}
							}
						} else if (dps[j].getName().equals("name")) {
							hostName = (String) dps[j].getVal();
						} else if (dps[j].getName().equals("runtime.connectionState")) {
							// The state is kept as text for the connected-only filter below.
							HostSystemConnectionState tmpConState = (HostSystemConnectionState) dps[j]
									.getVal();

							if (tmpConState != null) {
								Enternamename = tmpConState + "";
							}
						}
					}

					// A missing or empty name is read again as a single property through the
					// helper.
					if (hostName == null || hostName.length() == 0 && vcHelper != null) {
						hostName = (String) vcHelper.getDynamicProperty(hostMoR, "name");
					}

					// A host whose connection state property is absent keeps the empty string and
					// is left out, like a disconnected one.
					if (hostName != null && hostName.length() != 0) {
						// Return only those hosts which are in connected state
						if (Enternamename == null
								|| Enternamename.equalsIgnoreCase("connected")) {
							MobHosts.put(hostMoR, hostName);
							hostVmMap.put(hostName, vmMObrefArrayList);
						}
					}
				}
			}

			if (isDebugEnabled) {
				System.out.println("VmGetInfoReal getDecendentMoRef ends at "
						+ new Date());
			}

			// Exceptions fall through to the null return below, the same as a failed query.
			return hostVmMap;
		} catch (Exception e) {
			System.out
					.println("Exception occured in VmGetInfoReal while collecting VM references");
			e.printStackTrace();
		}

		// Reached only after an exception.
		return null;
	}

	public boolean isIpAddress(String name) {
		StringTokenizer st = new StringTokenizer(name, ".");

		// Anything other than exactly four tokens, such as an IPv6 address or a host name, is
		// rejected before any parsing.
		if (st.countTokens() != 4) {
			return false;
		}

		int length = st.countTokens();

		for (int i = 0; i < length; i++) {
			try {
				// A non-numeric part makes parseInt throw, which is caught and gives false.
				int Y = Integer.parseInt(st.nextToken());

				if (Y > 255 || Y < 0) {
					return false;
				}
			} catch (Exception e) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Waits for the worker in steps of at most 50 ms and returns true once it sets done. The idle
	 * limit is measured from lastRunTime, which the worker keeps refreshing, not from the start. A
	 * negative lastRunTime pauses the count. When the limit passes, the worker is interrupted, the
	 * connection flagged and false returned.
	 */
	public boolean checkForTimeout(VmGetInfoConnectionThread thread) {
		long sleepTime = 50; // Initial delay time

		// The configured timeout is in seconds
		timeout = (EgMainAgent.TIME_OUT_VmAPI * 1000L);

		// Example: a configured value of 300 gives 300000 ms. Zero gives 5 × msecPerMin.
		if (timeout == 0) {
			timeout = (EgConfigInfo.msecPerMin * 5L);
		}

		long TotalTimeout = lastRunTime + timeout;
		long actualTimeout;
		long diff;

		while (true) {
			long currentTime = System.currentTimeMillis();

			if (sleepTime > 0) {
				suspendForPeriod(sleepTime);
			}

			// Checked after each pause, so a finished worker is noticed within one step.
			if (thread.done) {
				return true;
			}

			// getList sets lastRunTime to -1 around map updates. The wait then keeps polling
			// without counting time against the worker.
			if (lastRunTime < 0) {
				sleepTime = 50;
				continue;
			}

			currentTime = System.currentTimeMillis();
			actualTimeout = 10;
			// diff is the time already past lastRunTime + timeout. The test below compares it with
			// timeout again, so with a 300-second limit the loop normally ends about 600 seconds
			// after the last heartbeat.
			diff = currentTime - (lastRunTime + timeout);

			// actualTimeout is fixed at 10, so that part of the test never ends the loop.
			if (sleepTime <= 0 || diff >= timeout || actualTimeout < 0) {
				break;
			}

			// Before the deadline diff is negative and the step is 50 ms. Just after the deadline
			// the step is diff itself, but no more than 50 ms.
			sleepTime = diff;

			if (sleepTime > 50 || sleepTime < 0) {
				sleepTime = 50;
			}
		}

		System.err
				.println("VmGetInfoReal timeout happeneded ... "
						+ sleepTime + " diff = " + (diff)
						+ " timeout = " + timeout + " Actual "
						+ actualTimeout);

		// Interrupt the worker thread
		thread.interrupt();
		// Gives the interrupted worker a short chance to react before the connection is flagged.
		Thread.currentThread().yield();

		try {
			Thread.currentThread().sleep(50);
		} catch (Exception e) {
		}

		// Marks the pooled connection as having timed out. What the flag changes is decided by the
		// connection code.
		if (vc != null) {
			vc.isAnyTimeout = true;
		}

		return false;
	}

	/**
	 * Sleeps until period milliseconds have passed, retrying when a sleep ends early and sleeping
	 * at least EgAgentCommon.minimumSleep each time. An interrupt is printed and the wait goes on.
	 */
	private void suspendForPeriod(long period) {
		long endTime = System.currentTimeMillis() + period;
		long delay = period;

		while (delay > 0) {
			// Raising a short remainder to the minimum means the total wait can slightly exceed
			// the requested period.
			if (delay < EgAgentCommon.minimumSleep) {
				delay = EgAgentCommon.minimumSleep;
			}

			try {
				Thread.sleep(delay);
			} catch (Exception e) {
				System.out.println(e);
			}

			// The remaining time is recomputed from the fixed end time, so an early wake-up only
			// shortens the next sleep.
			delay = endTime - System.currentTimeMillis();
		}
	}

	/**
	 * Finds the reference of the host with the given address through the server's search index,
	 * caching hits for three hours per "address:virtual center" key. IPv4 addresses are searched
	 * by IP. IPv6 addresses are turned into a host name and searched by DNS name. Names are
	 * resolved to an address first and searched by IP when they resolve to IPv4, else by name, and
	 * a name search that fails is retried by IP. It returns null for an empty address or when
	 * nothing is found.
	 */
	public ManagedObjectReference getvSphereHostMoRef(String esxHostIp,
			String EsxHostIndex) {
		// An empty address cannot be searched. Null is returned without touching the cache.
		if (esxHostIp == null || esxHostIp.length() == 0) {
			System.out
					.println(" VmGetInfoReal esxHostIp is "
							+ esxHostIp
							+ "\tnull/empty getvSphereHostMoRef returns  null");

			return null;
		}

		String originalHost = esxHostIp;
		String keyHost = esxHostIp + ":" + EsxHostIndex;
		Long lastUpdated = (Long) ht_HostMOBUpdatedTime.get(keyHost);
		long updateTime = 0;
		if (lastUpdated != null){
			updateTime = lastUpdated.longValue();
		}

		long currentTime = System.currentTimeMillis();
		long diff = currentTime - updateTime;

		// Reuse the cached reference for up to 3 hours
		if (diff < 3L * EgConfigInfo.msecPerHour){
			// A hit may return a reference up to three hours old. A key never stored has time 0
			// and always falls through to a fresh search.
			return (ManagedObjectReference) ht_HostMOBReference.get(keyHost);
		}

		// Check whether esxHostIp is an IPv4 address
		boolean isIPAddress = isIpAddress(esxHostIp);

		// Exactly one of the three cases applies: IPv4, IPv6 or a name to resolve.
		boolean isIPv6=false;
		boolean isHostname = false;

		if(!isIPAddress){
			isIPv6 = IPV6Helper.validateIPV6(esxHostIp);
			if(!isIPv6){
				try{
					isHostname = true;
					// A failed resolution keeps the original name in esxHostIp, and it is then
					// searched by DNS name below.
					esxHostIp = InetAddress.getByName(esxHostIp).getHostAddress();
				} catch (Exception e){
					System.out.println(" VmGetInfoReal exception in getvSphereHostMoRef ");
					e.printStackTrace();
				}
			}
		}

		String HostNameToSearch = null;

		// An IPv6 target is searched by the host name IPV6Helper finds for it. Without a name
		// nothing can be searched.
		if(isIPv6){
			HostNameToSearch = IPV6Helper.getHostnameForIPV6(esxHostIp);

			if(HostNameToSearch == null){
				System.out
						.println(" VmGetInfoReal cant able to find Hostname for " + esxHostIp +
								"\tso getvSphereHostMoRef method returns  null");

				return null;
			}
		} else if (isHostname){
			// A name that resolved to IPv4 is searched by IP. Otherwise the resolved or original
			// text becomes the DNS name to search for.
			isIPAddress = isIpAddress(esxHostIp);

			if (!isIPAddress){
				HostNameToSearch = esxHostIp;
			}
		}

		ManagedObjectReference searchIndexMob = null;

		// Access to the service content and to each search call is bracketed by the helper's lock,
		// labelled with this host.
		vcHelper.lock(host + " : VmGetInfoReal ");

		try {
			if (vcHelper != null && vcHelper.getServiceContent() != null) {
				searchIndexMob = vcHelper.getServiceContent().getSearchIndex();
			}
		} catch (Exception e) {
			searchIndexMob = null;
		}

		vcHelper.unlock(host + " : VmGetInfoReal ");

		ManagedObjectReference hostMoRefer = null;

		// Without a search index no lookup is tried and the result is null.
		if (searchIndexMob != null) {
			try {
				// Search by IP address
				if (isIPAddress) {
					// findByIp searches host objects, since the last argument is false, and no
					// datacenter is given (null), so the whole inventory is searched.
					if (vcHelper != null && vcHelper.getService() != null) {
						vcHelper.lock(host + " : VmGetInfoReal ");

						try {
							hostMoRefer = vcHelper.getService().findByIp(searchIndexMob, null, esxHostIp, false);
						} catch (Exception e) {
							hostMoRefer = null;
						}

						vcHelper.unlock(host + " : VmGetInfoReal ");
					}
				} else if (HostNameToSearch != null) {
					// A trailing dot is removed and the name lowercased before the DNS search, so
					// "ESX01.lab." is searched as "esx01.lab".
					if (HostNameToSearch.endsWith("."))
						HostNameToSearch = HostNameToSearch.substring(0, HostNameToSearch.length() - 1);

					if (vcHelper != null && vcHelper.getService() != null) {
						vcHelper.lock(host + " : VmGetInfoReal ");

						try {
							hostMoRefer = vcHelper.getService().findByDnsName(searchIndexMob, null, HostNameToSearch.toLowerCase(), false);
						} catch (Exception e) {
							hostMoRefer = null;
						}

						vcHelper.unlock(host + " : VmGetInfoReal ");
					}

					// When the name search finds nothing, an address from IPV6Helper for the name
					// gets one more search by IP.
					if (hostMoRefer == null) {
						String IP = IPV6Helper.getValidIPForHostName(HostNameToSearch);

						if (IP != null && IP.length() > 0) {
							if (vcHelper != null && vcHelper.getService() != null) {
								vcHelper.lock(host + " : VmGetInfoReal ");

								try {
									hostMoRefer = vcHelper.getService().findByIp(searchIndexMob, null, IP, false);
								} catch (Exception e) {
									hostMoRefer = null;
								}

								vcHelper.unlock(host + " : VmGetInfoReal ");
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Store if not null
		if (hostMoRefer != null) {
			// Stored under the original address, not the resolved one, so the next call with the
			// same input hits the cache.
			ht_HostMOBUpdatedTime.put(originalHost + ":" + EsxHostIndex, new Long(currentTime));
			ht_HostMOBReference.put(originalHost + ":" + EsxHostIndex, hostMoRefer);
		}

		System.out.println("VmGetInfoReal EsxHostIp = " + originalHost + "\thostRef = " + hostMoRefer);
		if(hostMoRefer != null){
			System.out.println("VmGetInfoReal EsxHostIp = " + originalHost + "\thost mob = " + hostMoRefer.getValue());
		}

		// Null results are never cached, so a host not found is searched again on the next call.
		return hostMoRefer;
	}

/**
 * Converts percent-encoded VM names back to readable form and provides a
 * command-line entry point that prints the gathered VM information.
 */

    public String getVmName(String inputString) {
        // Decodes the percent escapes listed in asciiArray in a VM name, caching each result in
        // ht_PrevVmNames by encoded name. Example: "a%2Fb" gives "a/b", because "%2F" and "/"
        // share position 10 of the two arrays. Null or empty gives "", and a name without "%" is
        // returned unchanged without touching the cache.
        String vmNameWithNewChar = "";
        if (inputString == null || inputString.length() == 0) {
            return "";
        }
        // Fast path: most names contain no escape, and they skip both the cache and the
        // replacement loop.
        if (inputString.indexOf("%") < 0) {
            return inputString;
        }
        // Cached per server through ht_PrevVmNamesHash, so a name is decoded at most once per
        // server across runs.
        String existingvmNameWithRealChar = (String) ht_PrevVmNames.get(inputString);
        if (existingvmNameWithRealChar != null && existingvmNameWithRealChar.length() > 0) {
            return existingvmNameWithRealChar;
        }

        long gives = System.currentTimeMillis();
        vmNameWithNewChar = inputString;
        int iLen = asciiArray.length;
        for (int ia = 0; ia < iLen; ia++) {
            String serchedString = asciiArray[ia];
            int indexOf = inputString.indexOf(serchedString);
            // When the upper-case escape is not in the original name, the lower-case form such as
            // "%2f" is searched instead.
            if (indexOf < 0)
                serchedString = serchedString.toLowerCase();

            // Each escape is replaced in the result of the previous replacement, in array order.
            vmNameWithNewChar = findAndReplaceInfoString(vmNameWithNewChar, serchedString, reserverCharArray[ia]);
        }
        // The result is cached even when no escape matched, so a name like "100%" is stored
        // unchanged.
        ht_PrevVmNames.put(inputString, vmNameWithNewChar);

        long ends = System.currentTimeMillis();
        if (isDebugEnabled)
            System.out.println("  [VCVmGetInfoReal] getVmName takes " + (ends - gives) + "\tfor vm =" + vmNameWithNewChar);
        return vmNameWithNewChar;
    }

    /**
     * Command-line test: parses -host, -user, -pass, -ssl, -vc and -webPort, builds an instance
     * with debug output, prints the results of several getters once, then exits. Any exception
     * prints the usage line.
     */
    public static void main(String args[]) {
        String host = "";
        String userName = "";
        String password = "";
        boolean isSsl = false;
        String strVirtualCenterIp = "";
        String strDatacenterName = "";
        String strWebPort = "";

        try {
            // Each flag consumes the next argument. An unknown argument is skipped.
            if ((args != null) && (args.length > 0)) {
                for (int ii = 0; ii < args.length; ii++) {
                    if (args[ii].trim().equals("-host")) {
                        ii++;
                        if (ii < args.length) {
                            host = args[ii];
                            continue;
                        }
                    }
                    if (args[ii].trim().equals("-user")) {
                        ii++;
                        if (ii < args.length) {
                            userName = args[ii];
                            continue;
                        }
                    }
                    if (args[ii].trim().equals("-pass")) {
                        ii++;
                        if (ii < args.length) {
                            password = args[ii];
                            // The password argument is expected in encrypted form and is passed
                            // through EgCrypt.decrypt before use.
                            password = EgCrypt.decrypt(password);
                            continue;
                        }
                    }
                    if (args[ii].trim().equals("-ssl")) {
                        ii++;
                        if (ii < args.length) {
                            isSsl = (new Boolean(args[ii])).booleanValue();
                            continue;
                        }
                    }
                    // "none" for the virtual center means a direct host, the same as giving no
                    // virtual center.
                    if (args[ii].trim().equals("-vc")) {
                        ii++;
                        if (ii < args.length) {
                            if (args[ii] != null && !args[ii].equalsIgnoreCase("none"))
                                strVirtualCenterIp = args[ii];
                            else
                                strVirtualCenterIp = "";
                            continue;
                        }
                    }
                    // No continue here, so the loop's own increment moves past the port value.
                    if (args[ii].trim().equals("-webPort")) {
                        ii++;
                        if (ii < args.length) {
                            strWebPort = args[ii];
                        }
                    }
                }
            }

            System.out.println("Time to start" + (new Date()));
            // This constructor seeds the static tables only when a virtual center is given.
            // Without one, the first getInfo still fetches, because a missing timestamp reads as
            // 0.
            VmGetInfoReal linuxPro = new VmGetInfoReal(host, userName, password, isSsl, strVirtualCenterIp,
                    strWebPort);
            // Debug mode prints the key, the cache decisions and the per-step timings of the
            // collection.
            linuxPro.isDebugEnabled = true;
            int looptimes = 1;
            for (int i = 0; i < looptimes; i++) {
                System.out.println("VmGetInfoReal final  o/p:" + linuxPro.getGuestInfo());
                System.out.println("VmGetInfoReal final  o/p for datastore :" + linuxPro.getDataStoreInfo());
                System.out.println("VmGetInfoReal final  o/p for getDiskInfo :" + linuxPro.getDiskInfo());
                System.out.println("VmGetInfoReal final  o/p for vm refs :" + linuxPro.getVmRefs());
                System.out.println("VmGetInfoReal final  o/p for vm All refs :" + linuxPro.getAllVmRefs());
                System.out.println("VmGetInfoReal final  o/p for vm confDetails :" + linuxPro.getVmConfig());
                System.out.println("VmGetInfoReal final  o/p for vmTemp confDetails :" + linuxPro.getVmTempConfig());

                System.out.println("VmGetInfoReal final  o/p for HostAndVmDetails :" + linuxPro.getHostAndVmDetails());

                System.out.println("VmgetInfoReal final  o/p for Vm Hardware :" + linuxPro.getVmHardware());
                System.out.println("VmGetInfoReal final\t o/p for VmConfigparam :" + linuxPro.getVmConfigParam());
                System.out.println("VmGetInfoReal final\t o/p for VmNetworkDetails :" + linuxPro.getVmNetworkDetails());
                System.out.println("VmGetInfoReal final\t o/p for VmNetDetails :" + linuxPro.getVmNetDetails());

            }
            System.out.println("Time to Finish" + (new Date()));
            // Exits explicitly so that threads started while collecting cannot keep the JVM alive.
            System.exit(0);
        } catch (Exception ee) {
            ee.printStackTrace();
            // The usage text names the expected flags.
            System.out
                    .println("Format should be : java VmGetInfoReal -host <EsxHostIp> -user <rootUser> -pass <rootPass> -ssl <true> -vc <Virtual center Ip> -webPort <default>");
        }
    }

    /**
     * Replaces every occurrence of serchedString in stringdata with replacingString, scanning left
     * to right without rescanning replaced text. Example: ("x-y-z", "-", "+") gives "x+y+z". Text
     * with no occurrence comes back unchanged.
     */
    public String findAndReplaceInfoString(String stringdata, String serchedString, String replacingString) {
        String listString = null;
        StringBuffer modstringdata = new StringBuffer();
        // Each pass copies the text before the first match plus the replacement, then keeps only
        // the rest after the match.
        while (stringdata.indexOf(serchedString) > -1) {
            listString = stringdata.substring(0, stringdata.indexOf(serchedString));
            listString += replacingString;
            modstringdata.append(listString);
            stringdata = stringdata.substring((stringdata.indexOf(serchedString) + serchedString.length()),
                    stringdata.length());
        }
        // Appends the tail after the last match. An empty tail adds nothing.
        if (stringdata.length() > 0)
            modstringdata.append(stringdata);
        return modstringdata.toString();
    }
}
