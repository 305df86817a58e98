/*
 * Builds and caches an inventory of ESX hosts read through the vSphere API: addresses, hardware,
 * NICs, standard and distributed switches, datastores, LUN paths, HBAs, clock skew, vSAN and GPU
 * data. Results are served from static Hashtables keyed by the ESX address or, when none is set,
 * the vCenter address. updateEsxMap throttles refreshes per key and marks the key as in progress.
 * It then either hands the work to an EsxHostMapRunner or starts an EsxMapConnThread and polls it
 * with checkForTimeout, which treats a stalled lastRunTime as a hang. toMonitorVmPerformance
 * rebuilds every per-instance table and advances lastRunTime as it goes; on success those tables
 * are copied into the shared static maps that the get* methods read. getEsxConnection must succeed
 * first, since the gathering code uses the VCHelper it creates.
 */
package unnamed;

import com.eg.IPV6Helper;
import com.vmware.vim25.ArrayOfHostAuthenticationStoreInfo;
import com.vmware.vim25.ArrayOfHostFileSystemMountInfo;
import com.vmware.vim25.ArrayOfHostGraphicsInfo;
import com.vmware.vim25.ArrayOfHostHostBusAdapter;
import com.vmware.vim25.ArrayOfHostMultipathInfoLogicalUnit;
import com.vmware.vim25.ArrayOfHostMultipathStateInfoPath;
import com.vmware.vim25.ArrayOfHostPlugStoreTopologyPath;
import com.vmware.vim25.ArrayOfHostPortGroup;
import com.vmware.vim25.ArrayOfHostProxySwitch;
import com.vmware.vim25.ArrayOfHostVirtualNic;
import com.vmware.vim25.ArrayOfHostVirtualSwitch;
import com.vmware.vim25.ArrayOfManagedObjectReference;
import com.vmware.vim25.ArrayOfPhysicalNic;
import com.vmware.vim25.ArrayOfScsiLun;
import com.vmware.vim25.ArrayOfString;
import com.vmware.vim25.DVPortgroupConfigInfo;
import com.vmware.vim25.DynamicProperty;
import com.vmware.vim25.HostActiveDirectoryInfo;
import com.vmware.vim25.HostDirectoryStoreInfo;
import com.vmware.vim25.HostFibreChannelHba;
import com.vmware.vim25.HostFileSystemMountInfo;
import com.vmware.vim25.HostFileSystemVolume;
import com.vmware.vim25.HostGraphicsInfo;
import com.vmware.vim25.HostHostBusAdapter;
import com.vmware.vim25.HostIpConfig;
import com.vmware.vim25.HostIpConfigIpV6Address;
import com.vmware.vim25.HostIpConfigIpV6AddressConfiguration;
import com.vmware.vim25.HostMountInfo;
import com.vmware.vim25.HostMultipathInfoLogicalUnit;
import com.vmware.vim25.HostMultipathInfoPath;
import com.vmware.vim25.HostMultipathStateInfoPath;
import com.vmware.vim25.HostPlugStoreTopologyPath;
import com.vmware.vim25.HostPortGroup;
import com.vmware.vim25.HostPortGroupPort;
import com.vmware.vim25.HostPortGroupSpec;
import com.vmware.vim25.HostProxySwitch;
import com.vmware.vim25.HostSerialAttachedHba;
import com.vmware.vim25.HostSystemConnectionState;
import com.vmware.vim25.HostVirtualNic;
import com.vmware.vim25.HostVirtualNicSpec;
import com.vmware.vim25.HostVirtualSwitch;
import com.vmware.vim25.ManagedObjectReference;
import com.vmware.vim25.ObjectContent;
import com.vmware.vim25.PhysicalNic;
import com.vmware.vim25.PhysicalNicLinkInfo;
import com.vmware.vim25.ScsiLun;
import com.vmware.vim25.VsanHostClusterStatus;
import com.vmware.vim25.VsanHostConfigInfo;
import com.vmware.vim25.VsanHostDiskResult;

import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

class EsxHostMap {
	/**
	 * Static maps below all use the same index key (ESX address or vCenter address) and hold the
	 * per-instance table last published for it. This one maps host name to the hostDetails list
	 * (cpu MHz, memory size, cores, admin state).
	 */
	public static Hashtable nameHostMap = new Hashtable();
	/**
	 * Index to (host name to address list with the vmk0 address first). updateEsxMap only takes
	 * the runner path once this map already holds the index, so the first load for a key is always
	 * synchronous.
	 */
	public static Hashtable nameIpMap = new Hashtable();
	/**
	 * Index to (host name to hwValues list: cpu MHz, cores, console reserved memory, cpu threads),
	 * with -5 left in any slot whose property was not returned.
	 */
	public static Hashtable nameHwMap = new Hashtable();
	/**
	 * Index to (host name to physical NIC device name to link speed in Mb as a Double, -5 when the
	 * NIC reports no link info).
	 */
	public static Hashtable nameNetworkMap = new Hashtable();
	/**
	 * Index to (host name to standard vswitch name to a list of port group keys, pnic keys and, at
	 * position 2, the port group keys carrying virtual machine ports).
	 */
	public static Hashtable nameSwitchMap = new Hashtable();
	/**
	 * Index to (host name to distributed switch name to a list of distinct port group names and
	 * pnic keys).
	 */
	public static Hashtable nameDistributedSwitchMap = new Hashtable();
	/**
	 * Index to (distributed switch name to switch UUID), merged over every host of one refresh.
	 */
	public static Hashtable nameDvsPortMap = new Hashtable();
	/**
	 * Index to (host name to file system volume name to the last path segment of its mount point).
	 */
	public static Hashtable nameStorageMap = new Hashtable();
	/**
	 * Index to (host name to host ManagedObjectReference) for connected hosts only;
	 * nameHostAllRefs below also keeps hosts in any other reported connection state.
	 */
	public static Hashtable nameHostRefs = new Hashtable();
	public static Hashtable nameHostAllRefs = new Hashtable();

	/**
	 * Index to (host name to network moref value to network name), used to translate a host's
	 * network references into names.
	 */
	public static Hashtable hostNetworkRefs = new Hashtable();
	/**
	 * Index to (host ManagedObjectReference to distinct datastore references); keyed by the
	 * reference object, not the host name.
	 */
	public static Hashtable hostDSRefs = new Hashtable();
	/**
	 * Index to (host name to HBA table: device to status code 0 to 4, plus device+"NodeWWN" and
	 * device+"PortWWN" colon-separated strings).
	 */
	public static Hashtable hostHbas = new Hashtable();
	/**
	 * Index to (host name to storage path key to a table of LunNumber, RuntimeName, State,
	 * LunName, Target and WWNs).
	 */
	public static Hashtable hostMultiPathInfo = new Hashtable();
	/**
	 * Index to (host name to list of "label :value" DNS strings).
	 */
	public static Hashtable vcHostDnsConfigInfoHash = new Hashtable();
	/**
	 * Index to (host moref value to canonical LUN name to state, queue depth, display name, type,
	 * acceleration and any vSAN health and capacity figures).
	 */
	public static Hashtable ht_EsxLunDetailsHash = new Hashtable();
	/**
	 * hostCurrentTimeHash holds each host's clock as an XMLGregorianCalendar;
	 * vcAndHostCurrentTimeHash holds a [Duration, "positive"/"negative"] pair giving the vCenter
	 * to host offset.
	 */
	public static Hashtable hostCurrentTimeHash = new Hashtable();
	public static Hashtable vcAndHostCurrentTimeHash = new Hashtable();
	/**
	 * Index to (host name to vSanHealth and vSanNodeState strings), only for hosts with vSAN
	 * enabled and a status returned.
	 */
	public static Hashtable VCvSanHostStatusHash = new Hashtable();
	/**
	 * Index to (host name to joined Active Directory domain), an empty string when no enabled
	 * directory store was found.
	 */
	public static Hashtable hostActiveDirectory = new Hashtable();
	/**
	 * Index to (GPU key "[model]:pciId" to Type and Vms), only for NVIDIA devices.
	 */
	public static Hashtable hostGPUDetailsHash = new Hashtable();

	/**
	 * Cache of host references from getvSphereHostMoRef, keyed "hostAddress:vcIndex" as given by
	 * the caller; the companion table holds when each entry was stored, and an entry is reused for
	 * three hours.
	 */
	public static Hashtable ht_HostMOBReference = new Hashtable();
    public static Hashtable ht_HostMOBUpdatedTime = new Hashtable();
    /**
     * Index to (host name to connection state string) for every named host, connected or not.
     */
    public static Hashtable ht_EsxHostConnectionStatus = new Hashtable();
    /**
     * Index to (LUN name to list of path tables with RuntimeName, Target, HostName, Adapter and
     * WWNs), gathered over all hosts of one refresh.
     */
    public static Hashtable ht_VCLunsData = new Hashtable();
    /**
     * vCenter address to (vSAN disk UUID to owner, isSsd and capacity figures); written directly
     * during gathering, and each host of a refresh overwrites the previous host's map.
     */
    public static Hashtable ht_PhysicalDisk = new Hashtable();
    
    /**
     * Shortest gap between refreshes when updateEsxMap is called with isRPT true: two minutes.
     */
    public static long miniTimeOut = EgConfigInfo.msecPerMin*2L;

	/**
	 * Inactivity limit used by checkForTimeout; the wait ends when lastRunTime is about twice this
	 * old, 60 minutes at the 30 minute default.
	 */
	public static long maxTimeOut = EgConfigInfo.msecPerMin * 30L;
	/**
	 * Indexes whose refresh has started and not yet been published or abandoned; a second caller
	 * for the same index returns true without doing any work.
	 */
	public static Vector processingRPs = new Vector();

	/**
	 * Global monitor used to create per-index lock objects exactly once and, in doTheWork, to
	 * publish results.
	 */
	public static Vector syncFlag2 = new Vector();
	/**
	 * Index to a Vector used only as the monitor that serialises the throttle check and
	 * publication for that index.
	 */
	private static Hashtable syncVecs = new Hashtable();
	/**
	 * Index to the time the last refresh began or finished, as a Long; drives the one-hour and
	 * two-minute throttle in updateEsxMap.
	 */
	public static Hashtable ht_lastUpdateHash = new Hashtable();
	/**
	 * Host description for the current refresh, stored by updateEsxMap and read by the gathering
	 * methods.
	 */
	private ESX3iInfo esx;
	/**
	 * Default for choosing the background runner; updateEsxMap still falls back to the synchronous
	 * path for an index that was never loaded.
	 */
	public static boolean useRunner = true;

	/**
	 * Per-instance working tables: toMonitorVmPerformance fills them and updateEsxMap or doTheWork
	 * copy them into the static maps of the same meaning once the worker finishes.
	 */
	public Hashtable thisVcHostInfo = new Hashtable();
	public Hashtable thisVcInfo = new Hashtable();

	public Hashtable thisVcHwInfo = new Hashtable();
	public Hashtable thisVcNetworkInfo = new Hashtable();
	public Hashtable thisVcHostDSRefs = new Hashtable();

	public Hashtable thisVcSwitchInfo = new Hashtable();
	public Hashtable thisVcDistributedSwitchInfo = new Hashtable();
	public Hashtable thisVcStorageInfo = new Hashtable();
	public Hashtable thisVcHostRefs = new Hashtable();
	public Hashtable thisVcAllHostRefs = new Hashtable();

	public Hashtable thisVchostNetworkRefs = new Hashtable();
	public Hashtable thisVcHostDnsConfigInfo = new Hashtable();

	public Hashtable thisVCEsxLunDetails = new Hashtable();
	public Hashtable thisVcHostHbas = new Hashtable();
	public Hashtable thisVcHostMultiPathInfo = new Hashtable();
	public Hashtable thisVChostCurrentTimeHash = new Hashtable();
	public Hashtable thisVCAndHostTimeHash = new Hashtable();
	public Hashtable thisVCvSanHostStatus = new Hashtable();
	public Hashtable thisVCHostActiveDirectory = new Hashtable();

	public Hashtable thisVCHostGPUDetails = new Hashtable();
	public Hashtable thisEsxHostConnectionStatus = new Hashtable();
	/**
	 * Distributed switch name to UUID, shared by all hosts of one refresh, so a switch seen on
	 * several hosts keeps one entry.
	 */
	public Hashtable hostDvsPortInfo = new Hashtable();
	
	/**
	 * LUN name to list of path tables; accumulated across hosts, so one LUN lists the paths from
	 * every host that sees it.
	 */
	public Hashtable hostVCLunsDetails = new Hashtable();

	/**
	 * Heartbeat read by checkForTimeout; the gathering loops refresh it so long runs that are
	 * still progressing are not treated as hung.
	 */
	public long lastRunTime = System.currentTimeMillis(); // timestamp
	private boolean isDebugEnabled = false;
	/**
	 * Tag passed to every vcHelper.lock/unlock call so lock holders can be identified.
	 */
	public String reportingName="";

	/**
	 * Connection URL and credentials saved by getEsxConnection; disconnectEsx needs the URL to
	 * return the pooled connection.
	 */
	URL up;
	String username, password;
	boolean isSslDone = false;
	/**
	 * First three characters of the server version parsed as a float (for example "6.7.0" gives
	 * 6.7); selects property lists and version-gated sections.
	 */
	private float vcVersion = 0f;

	/**
	 * Pooled connection; its isAnyTimeout flag, set by checkForTimeout, makes updateEsxMap treat
	 * an index that already has data as timed out.
	 */
	Vm25Connection vc;
	VCHelper vcHelper=null;
	/**
	 * Set by updateEsxMap when the worker timed out with earlier data present or reported a failed
	 * status.
	 */
	public boolean configError=false;
	/**
	 * Drops the helper after each refresh; the pooled connection in vc stays until disconnectEsx,
	 * and a new getEsxConnection is needed before gathering again.
	 */
	private void finish(){
		 vcHelper=null;
	  }
	/**
	 * Returns the vSAN disk map stored under the given vCenter address, or null when no vSAN
	 * physical disk query has succeeded for it.
	 */
	public HashMap getVsanPhysicalDisk(String strIndex){
		return (HashMap) EsxHostMap.ht_PhysicalDisk.get(strIndex);
	}
	/**
	 * The single-key getters return the shared table stored for the index, or null when it was
	 * never published; callers see the same object the next publish replaces.
	 */
	public Hashtable getNameIpMap(String key) {
		return (Hashtable)nameIpMap.get(key);
	}
	public Hashtable getNameHostMap(String key) {
		return (Hashtable)nameHostMap.get(key);
	}
	public Hashtable getNameHwMap(String key) {
		return (Hashtable)nameHwMap.get(key);
	}
	public Hashtable getNameNetworkMap(String key) {
		return (Hashtable)nameNetworkMap.get(key);
	}
	public Hashtable getSwitchInfo(String key) {
		return (Hashtable)nameSwitchMap.get(key);
	}
	public Hashtable getDistributedSwitchInfo(String key) {
		return (Hashtable)nameDistributedSwitchMap.get(key);
	}
	
	public Hashtable getDVSPortInfo(String key) {
		return (Hashtable)nameDvsPortMap.get(key);
	}
	
	public Hashtable getStorageInfo(String key) {
		return (Hashtable)nameStorageMap.get(key);
	}
	/**
	 * Merges every host's volume-to-mount table into one table; for example {esx1: {vol1: a},
	 * esx2: {vol2: b}} gives {vol1: a, vol2: b}. A volume name present on two hosts keeps
	 * whichever host is enumerated last, and an unknown key gives an empty table.
	 */
	public Hashtable getStorageInfo(String key, boolean isExtended) {
		Hashtable storageDetails=(Hashtable)nameStorageMap.get(key);
		Hashtable finalSTDetails = new Hashtable();
		if(storageDetails!=null && storageDetails.size()>0){
			Enumeration stKeyEnum = storageDetails.keys();
			while(stKeyEnum.hasMoreElements()){
				String strKey = (String) stKeyEnum.nextElement();
				if(strKey==null){
					continue;
				}
				Hashtable tempHash =(Hashtable)storageDetails.get(strKey);
				if(tempHash!=null){
					finalSTDetails.putAll(tempHash);
				}
			}
		}
		return finalSTDetails;
	}
	public Hashtable getvSanHostStatusDetails(String key){
		return (Hashtable)VCvSanHostStatusHash.get(key);
	}
	public Hashtable getHostGpuDetails(String key){
		return (Hashtable)hostGPUDetailsHash.get(key);
	}
	
	public Hashtable getHostRefs(String key) {
		return (Hashtable)nameHostRefs.get(key);
	}
	
	public Hashtable getNetworkRefs(String key) {
		return (Hashtable)hostNetworkRefs.get(key);
	}
	public Hashtable getDataStoreRefs(String key) {
		return (Hashtable)hostDSRefs.get(key);
	}
	/**
	 * Returns host name to moref value string, for example {esx1: host-12 reference} becomes
	 * {esx1: "host-12"}; entries with a null reference are skipped, and an unknown key returns
	 * null.
	 */
	public Hashtable getHostRefs(String key, boolean onlyValues) {
		Hashtable key_mv =(Hashtable)nameHostRefs.get(key);
		Hashtable key_mv_only=new Hashtable();
		if(key_mv!=null){
			Enumeration keyEnum = key_mv.keys();
			while(keyEnum.hasMoreElements()){
				String strName = (String) keyEnum.nextElement();
					if(strName==null)
						continue;
					ManagedObjectReference mobj = (ManagedObjectReference)key_mv.get(strName); 
					if(mobj==null)
						continue;
					key_mv_only.put(strName,mobj.getValue());
				
			}
			return key_mv_only;
		}
		return key_mv;
	}
	public Hashtable getHostAllRefs(String key) {
		return (Hashtable)nameHostAllRefs.get(key);
	}
	/**
	 * Same conversion as getHostRefs(key, onlyValues), applied to the table that also includes
	 * hosts that are not connected.
	 */
	public Hashtable getHostAllRefs(String key, boolean onlyValues) {
		Hashtable key_mv =(Hashtable)nameHostAllRefs.get(key);
		Hashtable key_mv_only=new Hashtable();
		if(key_mv!=null){
			Enumeration keyEnum = key_mv.keys();
			while(keyEnum.hasMoreElements()){
				String strName = (String) keyEnum.nextElement();
					if(strName==null)
						continue;
					ManagedObjectReference mobj = (ManagedObjectReference)key_mv.get(strName); 
					if(mobj==null)
						continue;
					key_mv_only.put(strName,mobj.getValue());
				
			}
			return key_mv_only;
		}
		return key_mv;
	}
	/**
	 * Maps null to "-" so DNS strings always carry a value after the label.
	 */
	private String checkVal(String strValue){
		if(strValue==null){
			strValue="-";
		}
		return strValue;
	}
	public Hashtable getHostDnsConfigInfo(String key){
		return (Hashtable) vcHostDnsConfigInfoHash.get(key);
	}
	public Hashtable getHostLunDetails(String key){
		return (Hashtable)ht_EsxLunDetailsHash.get(key);
	}
	public Hashtable getHostCurrentTime(String key){
		return (Hashtable)hostCurrentTimeHash.get(key);
	}
	public Hashtable getVCAndHostTimeDiff(String key){
		return (Hashtable)vcAndHostCurrentTimeHash.get(key);
	}
	public Hashtable getHostActiveDirectoryDetails(String key){
		return (Hashtable)hostActiveDirectory.get(key);
	}
	public Hashtable getHostHbas(String key){
		return (Hashtable)hostHbas.get(key);
	}
	public Hashtable getHostMultiPaths(String key){
		return (Hashtable)hostMultiPathInfo.get(key);
	}
	public Hashtable getEsxConnectionStatus(String key){
		return (Hashtable)ht_EsxHostConnectionStatus.get(key);
	}
	public Hashtable getVCLunsData(String key){
		return (Hashtable)ht_VCLunsData.get(key);
	}
	/**
	 * Reinitialises every per-instance table and stamps lastRunTime so a timeout check that starts
	 * right away measures from construction.
	 */
	public EsxHostMap() {
		thisVcHostInfo = new Hashtable();

		thisVcInfo = new Hashtable();

		thisVcHwInfo = new Hashtable();

		thisVcNetworkInfo = new Hashtable();

		thisVcSwitchInfo = new Hashtable();
		thisVcDistributedSwitchInfo = new Hashtable();

		thisVcStorageInfo = new Hashtable();

		thisVcHostRefs = new Hashtable();
		thisVcAllHostRefs=new Hashtable();
		thisVcHostDnsConfigInfo = new Hashtable();

		thisVchostNetworkRefs = new Hashtable();
		
		thisVcHostDSRefs = new Hashtable();
		thisVCEsxLunDetails =  new Hashtable();
		thisVChostCurrentTimeHash = new Hashtable();
		thisVCAndHostTimeHash = new Hashtable();
		thisVCvSanHostStatus = new Hashtable();
		thisVCHostActiveDirectory = new Hashtable();
		thisVcHostMultiPathInfo = new Hashtable();
		thisVcHostHbas = new Hashtable();
		thisVCHostGPUDetails = new Hashtable();
		lastRunTime = System.currentTimeMillis();
		thisEsxHostConnectionStatus = new Hashtable();
		hostDvsPortInfo = new Hashtable();
		hostVCLunsDetails = new Hashtable();
	}

	/**
	 * Returns true when the refresh ran and published, was throttled, or was skipped because the
	 * index is already being processed or was handed to the runner; returns false on timeout or a
	 * failed run. The caller's ESX3iInfo decides both the key and what is gathered.
	 */
	public boolean updateEsxMap(ESX3iInfo esx, boolean isRPT) {

		this.esx = esx;
		this.reportingName=esx.reportingName;
		lastRunTime = System.currentTimeMillis();

		long currentTime = System.currentTimeMillis();

		String strVirtualCenterHostIp = esx.getVirtualCenterHostIp();

		Vector syncObj = null;

		String strEsxHostIp = esx.getEsxHostIp();

		String index = "";

		if (strEsxHostIp == null || strEsxHostIp.length() == 0
				|| strEsxHostIp.equalsIgnoreCase("none")) {
			index = strVirtualCenterHostIp;
		} else {
			index = strEsxHostIp;
		}

		if (isDebugEnabled) {
			System.out.println(" EsxHostMap updateEsxMap esxHost ="
					+ strEsxHostIp + "\tstrVirtualCenterIp ="
					+ strVirtualCenterHostIp + "\tindex =" + index);
		}

		boolean calculate = true;

		// Double-checked creation under syncFlag2 gives each index exactly one lock object, even
		// when two threads ask for a new index at once.
		syncObj = (Vector) syncVecs.get(index);
		if (syncObj == null) {
			synchronized (syncFlag2) {
				syncObj = (Vector) syncVecs.get(index);
				if (syncObj == null) {
					syncObj = new Vector();
					syncVecs.put(index, syncObj);
				}
			}
		}
		// synchronize the current VC
		synchronized (syncObj) {

			// check last update for the VC
			long lastUpdateTime = 0L;
			// A missing entry leaves lastUpdateTime at 0, so the difference is large and the first
			// call for an index always refreshes.
			Long lastUpdateObj = (Long) ht_lastUpdateHash.get(index);
			if (lastUpdateObj != null) {
				lastUpdateTime = lastUpdateObj.longValue();
			}

			// determine if its within the last hour (do not calculate again)
			long diff = System.currentTimeMillis() - lastUpdateTime;

			// Within an hour of the last update, only isRPT calls refresh, and only after
			// miniTimeOut; for example 5 minutes since the last update refreshes with isRPT true
			// and returns at once with isRPT false.
			if (diff <= EgConfigInfo.msecPerHour) {
				if(isRPT){
					if(diff>miniTimeOut){
						calculate=true;
					}else {
						calculate=false;
					}
				}else {
					calculate = false;
				}
			}
			if (!calculate) {
				return true;
			}
			// Checked under the index lock so only one caller at a time can claim the index; later
			// callers return true and rely on the run already in progress.
			if (processingRPs.contains(index)) {
				// VC is yet to be completed in the calculation
				System.out.println("EsxHostMap " + index
						+ " is already in processing so return at "
						+ new Date());
				return true;
			}
			if (!processingRPs.contains(index)) {
				processingRPs.add(index);
			}

			// Stamped before gathering so callers arriving during a long run fall into the
			// throttle instead of queueing behind the lock.
			ht_lastUpdateHash.put(index, new Long(System
					.currentTimeMillis()));

		} // end of synchronized vec
		if (!calculate) {
			thisVcHostInfo = new Hashtable();

			thisVcInfo = new Hashtable();

			thisVcHwInfo = new Hashtable();

			thisVcNetworkInfo = new Hashtable();

			thisVcHostRefs = new Hashtable();
			thisVcAllHostRefs=new Hashtable();

			thisVcHostDnsConfigInfo = new Hashtable();

			thisVchostNetworkRefs = new Hashtable();

			thisVcHostDSRefs = new Hashtable();

			thisVCEsxLunDetails = new Hashtable();
			thisVChostCurrentTimeHash = new Hashtable();
			thisVCAndHostTimeHash = new Hashtable();

			thisVCvSanHostStatus = new Hashtable();
			thisVCHostActiveDirectory = new Hashtable();
			thisVcHostMultiPathInfo = new Hashtable();
			thisVcHostHbas = new Hashtable();

			thisVcStorageInfo = new Hashtable();
			thisVCHostGPUDetails = new Hashtable();
			thisEsxHostConnectionStatus = new Hashtable();
			hostDvsPortInfo = new Hashtable();
			hostVCLunsDetails = new Hashtable();
			return true;
		}

		configError = false;
		boolean useRunner = EsxHostMap.useRunner;
		
		// The runner path is used only for an index already present in nameIpMap, so a first load
		// always waits for data here.
		if (useRunner&&!nameIpMap.containsKey(index)) {
			useRunner =false;
		}
		if (useRunner) {
			// The runner receives the index and its lock object and this method returns
			// immediately without waiting for its result.
			EsxHostMapRunner worker = new EsxHostMapRunner(esx, this, false, index, syncObj);
			return true;
		}

		EsxMapConnThread con = new EsxMapConnThread(esx, this, false);
		// Blocks until the connection thread reports done or lastRunTime stops advancing for the
		// timeout window; false means the thread was interrupted.
		boolean flag = checkForTimeout(con);

				currentTime = System.currentTimeMillis();
				
				// Restamped on completion so the one-hour throttle counts from the end of the run,
				// whether it succeeded or not.
				ht_lastUpdateHash.put(index, new Long(currentTime));
				
				boolean vcTimeOut = false;
				Hashtable hostInfo = (Hashtable)nameIpMap.get(index);
				// A connection already flagged as timed out, while earlier data exists for the
				// index, is handled as a timeout so the earlier data is kept rather than replaced.
				if(hostInfo!=null && hostInfo.size()>0 && vc!=null && vc.isAnyTimeout){
					vcTimeOut = true;
					configError =true;
				}else if(!con.status){
					configError =true;
				}
				// Results are published only when the wait ended normally, the connection is not
				// flagged and the thread reports both done and success.
				if (flag && !vcTimeOut) {
		               if(con.done && con.status){	
					if(syncObj!=null){
                          synchronized (syncObj) {
                        	  // Releasing the index and swapping in the new tables under the same
                        	  // monitor means a caller that sees the index as free also sees the
                        	  // new data.
                        	  processingRPs.remove(index);

                				if (thisVcHostInfo != null) {
                					nameHostMap.put(index, thisVcHostInfo);
                				}
                				if (thisVcInfo != null) {
                					nameIpMap.put(index, thisVcInfo);
                				}
                				if (thisVcHwInfo != null) {
                					nameHwMap.put(index, thisVcHwInfo);
                				}
                				if (thisVcNetworkInfo != null) {
                					nameNetworkMap.put(index, thisVcNetworkInfo);
                				}
                				if (thisVcSwitchInfo != null) {
                					nameSwitchMap.put(index, thisVcSwitchInfo);
                				}

                				if (thisVcDistributedSwitchInfo != null) {
                					nameDistributedSwitchMap.put(index, thisVcDistributedSwitchInfo);              					
                				}
                				
                				if (hostDvsPortInfo != null) {
                					nameDvsPortMap.put(index, hostDvsPortInfo);
                				}
                				
                				if (thisVcStorageInfo != null) {
                					nameStorageMap.put(index, thisVcStorageInfo);
                				}
                				if (thisVcHostRefs != null) {
                					nameHostRefs.put(index, thisVcHostRefs);
                				}
                				if (thisVcAllHostRefs != null) {
                					nameHostAllRefs.put(index, thisVcAllHostRefs);
                				}
                				if (thisVchostNetworkRefs != null) {
                					hostNetworkRefs.put(index, thisVchostNetworkRefs);
                				}
                				if(thisVcHostDnsConfigInfo!=null){
                					vcHostDnsConfigInfoHash.put(index, thisVcHostDnsConfigInfo);
                				}
                				if(thisVCEsxLunDetails!=null){
                					ht_EsxLunDetailsHash.put(index, thisVCEsxLunDetails);
                				}
                				if (thisVcHostDSRefs != null) {
                					hostDSRefs.put(index, thisVcHostDSRefs);
                				}
                				if(thisVChostCurrentTimeHash!=null){
                					hostCurrentTimeHash.put(index, thisVChostCurrentTimeHash);
                				}
                				if(thisVCAndHostTimeHash!=null){
                					vcAndHostCurrentTimeHash.put(index, thisVCAndHostTimeHash);
                				}
                				if(thisVCvSanHostStatus!=null){
                					VCvSanHostStatusHash.put(index, thisVCvSanHostStatus);
                				}
                				if(thisVCHostActiveDirectory!=null){
                					hostActiveDirectory.put(index, thisVCHostActiveDirectory);
                				}
                				if(thisVcHostMultiPathInfo!=null){
                					hostMultiPathInfo.put(index, thisVcHostMultiPathInfo);
                				}
                				if(thisVcHostHbas!=null){
                					hostHbas.put(index, thisVcHostHbas);
                				}
                				if(thisVCHostGPUDetails!=null){
                					hostGPUDetailsHash.put(index, thisVCHostGPUDetails);
                				}
                				if(thisEsxHostConnectionStatus!=null){
                					ht_EsxHostConnectionStatus.put(index, thisEsxHostConnectionStatus);
                				}
                				if(hostVCLunsDetails!=null){
                					ht_VCLunsData.put(index, hostVCLunsDetails);
                				}
                				// Refreshing the heartbeat here records when publication finished.
                				lastRunTime = System.currentTimeMillis();

                		}// end of sync
					}else {
						// Same publication as above, done without taking the index lock.
						processingRPs.remove(index);

						if (thisVcHostInfo != null) {
        					nameHostMap.put(index, thisVcHostInfo);
        				}
        				if (thisVcInfo != null) {
        					nameIpMap.put(index, thisVcInfo);
        				}
        				if (thisVcHwInfo != null) {
        					nameHwMap.put(index, thisVcHwInfo);
        				}
        				if (thisVcNetworkInfo != null) {
        					nameNetworkMap.put(index, thisVcNetworkInfo);
        				}
        				if (thisVcSwitchInfo != null) {
        					nameSwitchMap.put(index, thisVcSwitchInfo);
        				}

        				if (thisVcDistributedSwitchInfo != null) {
        					nameDistributedSwitchMap.put(index, thisVcDistributedSwitchInfo);
        				}
        				
        				if (hostDvsPortInfo != null) {
        					nameDvsPortMap.put(index, hostDvsPortInfo);
        				}

        				if (thisVcStorageInfo != null) {
        					nameStorageMap.put(index, thisVcStorageInfo);
        				}
        				if (thisVcHostRefs != null) {
        					nameHostRefs.put(index, thisVcHostRefs);
        				}
        				if (thisVcAllHostRefs != null) {
        					nameHostAllRefs.put(index, thisVcAllHostRefs);
        				}
        				if (thisVchostNetworkRefs != null) {
        					hostNetworkRefs.put(index, thisVchostNetworkRefs);
        				}
        				if(thisVcHostDnsConfigInfo!=null){
        					vcHostDnsConfigInfoHash.put(index, thisVcHostDnsConfigInfo);
        				}
        				if(thisVCEsxLunDetails!=null){
        					ht_EsxLunDetailsHash.put(index, thisVCEsxLunDetails);
        				}
        				if (thisVcHostDSRefs != null) {
        					hostDSRefs.put(index, thisVcHostDSRefs);
        				}
        				if(thisVChostCurrentTimeHash!=null){
        					hostCurrentTimeHash.put(index, thisVChostCurrentTimeHash);
        				}
        				if(thisVCAndHostTimeHash!=null){
        					vcAndHostCurrentTimeHash.put(index, thisVCAndHostTimeHash);
        				}
        				if(thisVCvSanHostStatus!=null){
        					VCvSanHostStatusHash.put(index, thisVCvSanHostStatus);
        				}
        				if(thisVCHostActiveDirectory!=null){
        					hostActiveDirectory.put(index, thisVCHostActiveDirectory);
        				}
        				if(thisVcHostMultiPathInfo!=null){
        					hostMultiPathInfo.put(index, thisVcHostMultiPathInfo);
        				}
        				if(thisVcHostHbas!=null){
        					hostHbas.put(index, thisVcHostHbas);
        				}
        				if(thisVCHostGPUDetails!=null){
        					hostGPUDetailsHash.put(index, thisVCHostGPUDetails);
        				}
        				if(thisEsxHostConnectionStatus!=null){
        					ht_EsxHostConnectionStatus.put(index, thisEsxHostConnectionStatus);
        				}
        				if(hostVCLunsDetails!=null){
        					ht_VCLunsData.put(index, hostVCLunsDetails);
        				}
        				lastRunTime = System.currentTimeMillis();
					}
               		// Clears the helper so the next refresh must reconnect through
               		// getEsxConnection.
               		finish();       
		         	return true;
			}else {
				// Done-but-failed path: the index is released so a later call may retry, and the
				// old published data is left in place.
				if(syncObj!=null){
	                 synchronized (syncObj) {
	                	 processingRPs.remove(index);   
	                 }}else {
	                	 processingRPs.remove(index);
	                	 lastRunTime = System.currentTimeMillis();        
					}
				 finish();    
                	 return false;
				}	
				
			} else {
				// Reached on a wait timeout and also when the pooled connection was already
				// flagged as timed out; the index is released and false returned.
				System.out.println("[" + this.getClass().getName()
						+ "] Connection timedout with the Esxserver [" + index
						+ "] ");
				if(syncObj!=null){
					synchronized (syncObj) {
						processingRPs.remove(index);
						lastRunTime = System.currentTimeMillis();
					}
				}else {
					processingRPs.remove(index);
					lastRunTime = System.currentTimeMillis();
				}
				finish();
				return false;
			}
	}

	/**
	 * Runs one gathering pass for the current esx with a connection thread created with a true
	 * flag, then publishes all tables under the global syncFlag2 lock. It does not consult the
	 * throttle or processingRPs and publishes whenever the thread is done, without checking its
	 * status.
	 */
	public void doTheWork() {
		
		boolean isLocked = true;

		if (isLocked) {

			long currentTime = System.currentTimeMillis();

			String strVirtualCenterHostIp = esx.getVirtualCenterHostIp();

			String strEsxHostIp = esx.getEsxHostIp();

			esx.getWebPort();

			String index = "";

			if (strEsxHostIp == null || strEsxHostIp.length() == 0
					|| strEsxHostIp.equalsIgnoreCase("none")) {
				index = strVirtualCenterHostIp;
			} else {
				index = strEsxHostIp;
			}

			EsxMapConnThread con = new EsxMapConnThread(esx, this, true);
			boolean flag = checkForTimeout(con);

			currentTime = System.currentTimeMillis();

			ht_lastUpdateHash.put(index, new Long(currentTime));

			if (flag) {
				if(con.done){
				// Every static map is replaced at once under the global lock, so readers
				// synchronising on syncFlag2 never see a mix of old and new tables for an index.
				synchronized (EsxHostMap.syncFlag2) {
					nameHostMap.put(index, thisVcHostInfo);
					nameIpMap.put(index, thisVcInfo);
					nameHwMap.put(index, thisVcHwInfo);
					nameNetworkMap.put(index, thisVcNetworkInfo);
					nameSwitchMap.put(index, thisVcSwitchInfo);
					nameDistributedSwitchMap.put(index, thisVcDistributedSwitchInfo);
					nameDvsPortMap.put(index, hostDvsPortInfo);
					nameStorageMap.put(index, thisVcStorageInfo);
					nameHostRefs.put(index, thisVcHostRefs);
					nameHostAllRefs.put(index, thisVcAllHostRefs);
					vcHostDnsConfigInfoHash.put(index, thisVcHostDnsConfigInfo);
					hostNetworkRefs.put(index, thisVchostNetworkRefs);

					hostDSRefs.put(index, thisVcHostDSRefs);
					ht_EsxLunDetailsHash.put(index,thisVCEsxLunDetails);
					hostMultiPathInfo.put(index, thisVcHostMultiPathInfo);
					hostHbas.put(index, thisVcHostHbas);

					hostCurrentTimeHash.put(index, thisVChostCurrentTimeHash);
					vcAndHostCurrentTimeHash.put(index, thisVCAndHostTimeHash);

					VCvSanHostStatusHash.put(index,thisVCvSanHostStatus);
					hostActiveDirectory.put(index, thisVCHostActiveDirectory);
					hostGPUDetailsHash.put(index, thisVCHostGPUDetails);
					ht_EsxHostConnectionStatus.put(index, thisEsxHostConnectionStatus);
					ht_VCLunsData.put(index, hostVCLunsDetails);

				}// end of sync
					finish();

				} else {
					synchronized (EsxHostMap.syncFlag2) {
						finish();
					}
				}

			} else {
				synchronized (EsxHostMap.syncFlag2) {
				}
				finish();

			}

		}
	}

	/**
	 * Rebuilds all per-instance tables from the server: selects a property list by version,
	 * fetches host objects, then derives each host's tables. Any exception is caught at the end,
	 * leaving the tables as far as they got. The isVmDetails argument does not change what is
	 * gathered.
	 */
	public void toMonitorVmPerformance(boolean isVmDetails) {
	try {
		
		String strVirtualCenterHostIp = esx.getVirtualCenterHostIp();

		String strEsxHostIp = esx.getEsxHostIp();

		System.out.println(new Date() + " [EsxHostMap]"
						+ " starts " + " for esxhost ="
						+ strEsxHostIp + "\tvc="
						+ strVirtualCenterHostIp);
		boolean isVC = false;
		boolean isEsxTag = false;

		// isVC is true when no vCenter address is configured; later it causes the configured ESX
		// address to be placed first in that host's address list.
		if (strVirtualCenterHostIp == null
				|| strVirtualCenterHostIp.length() == 0
				|| strVirtualCenterHostIp.equalsIgnoreCase("none")) {
			isVC = true;

		}

		// With no ESX address the component stands for the whole vCenter, so every HostSystem is
		// fetched; otherwise only the host matching the ESX address.
		if (strEsxHostIp == null || strEsxHostIp.length() == 0
				|| strEsxHostIp.equalsIgnoreCase("none")) {
			isEsxTag = true;

		}

		if (isDebugEnabled) {
			System.out.println(new Date() + " [EsxHostMap] starts "
					+ " for esxhost =" + strEsxHostIp + "\tvc="
					+ strVirtualCenterHostIp + "\tisitVCComponent =" + isEsxTag);

		}

		// Fresh tables each run, so hosts that disappeared since the last run do not linger once
		// these are published.
		thisVcInfo = new Hashtable();
		thisVcHostInfo = new Hashtable();
		thisVcHwInfo = new Hashtable();
		thisVcNetworkInfo = new Hashtable();
		thisVcHostRefs = new Hashtable();
		thisVcAllHostRefs=new Hashtable();

		thisVcHostDnsConfigInfo = new Hashtable();

		thisVcSwitchInfo = new Hashtable();
		thisVcDistributedSwitchInfo = new Hashtable();
		thisVcStorageInfo = new Hashtable();

		thisVchostNetworkRefs = new Hashtable();
		
		thisVcHostDSRefs = new Hashtable();
		thisVCEsxLunDetails =  new Hashtable();
		thisVChostCurrentTimeHash = new Hashtable();
		thisVCAndHostTimeHash = new Hashtable();
		thisVCvSanHostStatus = new Hashtable();
		thisVCHostActiveDirectory = new Hashtable();
		thisVcHostMultiPathInfo = new Hashtable();
		thisVcHostHbas = new Hashtable();
		thisVCHostGPUDetails = new Hashtable();
		thisEsxHostConnectionStatus = new Hashtable();
		hostDvsPortInfo = new Hashtable();
		hostVCLunsDetails = new Hashtable();
		
		lastRunTime = System.currentTimeMillis();
	
		// Requires a helper from getEsxConnection; finish clears it, so a reconnect must come
		// between runs.
		String version = vcHelper.getVersion();
		String className = "HostSystem";
		// Fallback list used when the version is empty, and for a single-host component whose
		// version is below 4.0; it has standard switch and port group properties but no
		// distributed switch data.
		String[] propertiesList={"network", "name", "runtime.connectionState",
				"config.consoleReservation.serviceConsoleReserved",
				"config.network.dnsConfig.domainName",
				"config.network.dnsConfig.address",
				"config.fileSystemVolume.mountInfo",
				"config.network.dnsConfig.searchDomain",
				"config.network.dnsConfig.virtualNicDevice",
				"config.network.consoleVnic", "config.network.vnic",
				"config.network.pnic", "config.network.portgroup",
				"config.network.vswitch", "config.network.dnsConfig.hostName",
				"config.storageDevice.multipathInfo.lun",
				"config.multipathState.path",
				"config.storageDevice.plugStoreTopology.path",
				"config.storageDevice.hostBusAdapter",
				"config.adminDisabled", "hardware.memorySize",
				"summary.hardware.cpuMhz", "summary.hardware.numCpuThreads",
				"summary.hardware.numCpuCores", "config.storageDevice.scsiLun",
				"datastore","configManager.dateTimeSystem"};
		if (version != null && version.length() > 0) {
			
			// Keeps only the leading three characters, for example "5.5.0" gives 5.5; a parse
			// failure leaves vcVersion at its previous value, 0 on a new instance.
			version = version.substring(0, 3);

			try {
				vcVersion=Float.parseFloat(version);
			}catch(Exception e){
				System.out.println("EsxHostMap - Exception in parsing the version");
				e.printStackTrace();
			}
			// Lists for a whole-vCenter component: the base list, then scsiLun from 4.0, then the
			// vSAN properties from 5.5; each later list replaces the earlier one.
			if (isEsxTag) {
				propertiesList = new String[] {
						"name", "network", "runtime.connectionState","config.network.dnsConfig.domainName",
						"config.network.dnsConfig.address",
						"config.fileSystemVolume.mountInfo",
						"config.multipathState.path",
						"config.storageDevice.plugStoreTopology.path",
						"config.storageDevice.hostBusAdapter",
						"config.storageDevice.multipathInfo.lun",
						"config.network.dnsConfig.searchDomain",
						"config.network.proxySwitch",
						"config.network.consoleVnic", "config.network.vnic",
						"config.network.pnic",
						"config.network.dnsConfig.hostName",
						"config.adminDisabled", "hardware.memorySize",
						"summary.hardware.cpuMhz", 
						"summary.hardware.numCpuCores", "datastore","configManager.dateTimeSystem"};
				if(vcVersion>=4.0){
					propertiesList = new String[] {
							"name", "network", "runtime.connectionState","config.network.dnsConfig.domainName",
							"config.network.dnsConfig.address",
							"config.fileSystemVolume.mountInfo",
							"config.multipathState.path",
							"config.storageDevice.plugStoreTopology.path",
							"config.storageDevice.hostBusAdapter",
							"config.storageDevice.multipathInfo.lun",
							"config.network.dnsConfig.searchDomain",
							"config.network.proxySwitch",
							"config.network.consoleVnic", "config.network.vnic",
							"config.network.pnic",
							"config.network.dnsConfig.hostName",
							"config.adminDisabled", "hardware.memorySize",
							"summary.hardware.cpuMhz", 
							"summary.hardware.numCpuCores", "datastore","config.storageDevice.scsiLun","configManager.dateTimeSystem"};
				}
				if(vcVersion>=5.5){
					propertiesList = new String[] {
							"name", "network", "runtime.connectionState","config.network.dnsConfig.domainName",
							"config.network.dnsConfig.address",
							"config.fileSystemVolume.mountInfo",
							"config.multipathState.path",
							"config.storageDevice.plugStoreTopology.path",
							"config.storageDevice.hostBusAdapter",
							"config.storageDevice.multipathInfo.lun",
							"config.network.dnsConfig.searchDomain",
							"config.network.proxySwitch",
							"config.network.consoleVnic", "config.network.vnic",
							"config.network.pnic",
							"config.network.dnsConfig.hostName",
							"config.adminDisabled", "hardware.memorySize",
							"summary.hardware.cpuMhz", 
							"summary.hardware.numCpuCores", "datastore","config.storageDevice.scsiLun",
							"configManager.vsanSystem","config.vsanHostConfig","configManager.vsanInternalSystem","configManager.dateTimeSystem"};
				}
			}else {
				// Lists for a single-host component: distributed switches from 4.0, Active
				// Directory configuration added at 4.1, and vSAN plus graphics added at 5.5; each
				// later list replaces the earlier one.
				if(vcVersion>=4.0){
					propertiesList=new String[]{
							"network","name","runtime.connectionState","config.consoleReservation.serviceConsoleReserved", 
							"config.network.dnsConfig.domainName",
							"config.network.dnsConfig.address", "config.fileSystemVolume.mountInfo",
							"config.network.dnsConfig.searchDomain", "config.network.dnsConfig.virtualNicDevice",
							"config.network.consoleVnic","config.network.vnic","config.network.pnic",
							"config.network.portgroup","config.network.vswitch","config.network.proxySwitch",
							"config.network.dnsConfig.hostName","config.storageDevice.multipathInfo.lun",
							"config.adminDisabled","hardware.memorySize","summary.hardware.cpuMhz",
							"summary.hardware.numCpuThreads","summary.hardware.numCpuCores","config.storageDevice.scsiLun",
							"config.multipathState.path","config.storageDevice.hostBusAdapter","config.storageDevice.plugStoreTopology.path",
							"datastore","configManager.dateTimeSystem"};
				}
				if(vcVersion>=4.1){
					propertiesList=new String[]{
							"network","name","runtime.connectionState","config.consoleReservation.serviceConsoleReserved", 
							"config.network.dnsConfig.domainName",
							"config.network.dnsConfig.address", "config.fileSystemVolume.mountInfo",
							"config.network.dnsConfig.searchDomain", "config.network.dnsConfig.virtualNicDevice",
							"config.network.consoleVnic","config.network.vnic","config.network.pnic",
							"config.network.portgroup","config.network.vswitch","config.network.proxySwitch",
							"config.network.dnsConfig.hostName","config.storageDevice.multipathInfo.lun",
							"config.adminDisabled","hardware.memorySize","summary.hardware.cpuMhz",
							"summary.hardware.numCpuThreads","summary.hardware.numCpuCores","config.storageDevice.scsiLun",
							"config.multipathState.path","config.storageDevice.hostBusAdapter","config.storageDevice.plugStoreTopology.path",
							"datastore","configManager.dateTimeSystem","config.authenticationManagerInfo.authConfig"};
				}
				if(vcVersion>=5.5){
					propertiesList=new String[]{
							"network","name","runtime.connectionState","config.consoleReservation.serviceConsoleReserved", 
							"config.network.dnsConfig.domainName",
							"config.network.dnsConfig.address", "config.fileSystemVolume.mountInfo",
							"config.network.dnsConfig.searchDomain", "config.network.dnsConfig.virtualNicDevice",
							"config.network.consoleVnic","config.network.vnic","config.network.pnic",
							"config.network.portgroup","config.network.vswitch","config.network.proxySwitch",
							"config.network.dnsConfig.hostName","config.storageDevice.multipathInfo.lun",
							"config.adminDisabled","hardware.memorySize","summary.hardware.cpuMhz",
							"summary.hardware.numCpuThreads","summary.hardware.numCpuCores","config.storageDevice.scsiLun",
							"config.multipathState.path","config.storageDevice.hostBusAdapter","config.storageDevice.plugStoreTopology.path",
							"datastore","configManager.dateTimeSystem","config.authenticationManagerInfo.authConfig",
							"config.vsanHostConfig","configManager.vsanInternalSystem","configManager.vsanSystem","config.graphicsInfo",
							};
				}
			}

		}

		if (isDebugEnabled) {
			System.out
					.println(" [EsxHostMap] esxhost =" + strEsxHostIp + "\tvc="
							+ strVirtualCenterHostIp + "\tisConnectedUsingVC ="
							+ isEsxTag + "\tversion =" + version);

		}
		
		ObjectContent[] ocary = null;
		// retrieve host managed references
		if (isEsxTag) {
			// One property collector query for every HostSystem the connection can see.
			if(vcHelper!=null){
				ocary = vcHelper.getObjectContent(className,propertiesList);
			}
		} else {
			
            if(isDebugEnabled){
             System.out.println(" [EsxHostMap] calling getvSphereHostMoRef for "+ strEsxHostIp+"  at"+new Date());	
            }
            String strIndex = esx.getVirtualCenterHostIp();
            
            if(isDebugEnabled){
                System.out.println("[EsxHostMap] EsxHostIndex is "+strIndex); 
            }
            
            // Resolves the one host by address within the vCenter's cache scope; a null reference
            // leaves ocary null and the run ends with only the log line.
            ManagedObjectReference hostRef = getvSphereHostMoRef(strEsxHostIp, strIndex);
            if(isDebugEnabled){
        	System.out.println(" [EsxHostMap] hostRef ="+ hostRef);
            }
            if (hostRef != null) {

				ManagedObjectReference[] morefs = new ManagedObjectReference[1];
				morefs[0] = hostRef;
				if(vcHelper!=null){
					ocary=vcHelper.getObjectContentForSpecifiedMorefs(className, morefs, propertiesList);
				}
            }

		}

		if (isDebugEnabled ) {
			System.out
					.println(" [EsxHostMap] esxhost =" + strEsxHostIp + "\tvc="
							+ strVirtualCenterHostIp + "\tocary =" + ocary+"\tat "+new Date());

		}

		lastRunTime = System.currentTimeMillis();
		// Each ObjectContent is one host; all per-host tables are built locally and only written
		// into the instance tables after the properties are processed.
		if (ocary != null && ocary.length > 0) {
			System.out.println(new Date() + " [EsxHostMap] esxhost =" + strEsxHostIp + "\tvc="
					+ strVirtualCenterHostIp+ " total hosts ="+ocary.length);
			for (int hosti = 0; hosti < ocary.length; hosti++) {
			
				lastRunTime = System.currentTimeMillis();
				List list7 = ocary[hosti].getPropSet();
				ManagedObjectReference hostRef = ocary[hosti].getObj();

				lastRunTime = System.currentTimeMillis();

				String esxHostName = null;
				String hostConnectState = null;
				String esxHostIp = "";
				String localHostName = "";
				String vmk0EsxHostIp = "";
				Hashtable networkRefs = new Hashtable();
				ArrayList dnsConfigInfo = new ArrayList();
				Hashtable lunsDt = new Hashtable();
				ArrayList<ManagedObjectReference> dsRefsList = new ArrayList<ManagedObjectReference>();
				XMLGregorianCalendar vcDateTime = null;
				XMLGregorianCalendar hostDateTime = null;
				Hashtable vSanHostStatus = null;
				boolean vSANEnabled = false;
				Hashtable gpuHash = null;

				if (list7 != null) {
				ArrayList vecSerParams = new ArrayList();
				// cpu MHz, cpu cores, console reserved memory, cpu threads
				ArrayList hwValues = new ArrayList(3);
				// cpu MHz, memory size, cpu cores, admin state
				ArrayList hostDetails = new ArrayList(4);
				hostDetails.add(new Long(-5L));
				hostDetails.add(new Long(-5L));
				hostDetails.add(new Integer(-5));
				hostDetails.add(new String("-5"));
				hwValues.add(new Integer(-5));
				hwValues.add(new Integer(-5));
				hwValues.add(new Long(-5L));
				hwValues.add(new Integer(-5));
				String virtualNicName = "-";
				Hashtable nicDetailNames = new Hashtable();
				Hashtable switchNames = new Hashtable();
				Hashtable distributedSwitchNames = new Hashtable();
				Hashtable portgroupList = new Hashtable();
				Hashtable portGrpNames = new Hashtable();
				Hashtable esxFsVolumesInfo = new Hashtable();
				Hashtable hbaHt = new Hashtable();
				Hashtable vecSerParams11 = new Hashtable();
				Hashtable multiPathDetails = new Hashtable();
				Hashtable hostValues = new Hashtable();
				Hashtable vsanHostScsiDiskName = new Hashtable();
				String domainName = "";
				Hashtable multipathLuns = new Hashtable();
				// ScsiDisk key suffix -> canonical name
				Hashtable vsanScsiDiskUuidName = new Hashtable();

				// Groups property values by property name; every later step reads only element 0
				// of each list, and a null value is not added, leaving an empty list for that
				// name.
				for (int j = 0; j < list7.size(); j++) {

					lastRunTime = System.currentTimeMillis();

					String ocValName = ((DynamicProperty) list7.get(j)).getName();
					if(ocValName!=null){
						ArrayList tempList=(ArrayList)hostValues.get(ocValName);
						if(tempList==null){
							tempList=new ArrayList();
						}
						Object objValue = ((DynamicProperty) list7.get(j)).getVal();
						if(objValue!=null)
							tempList.add(objValue);

						hostValues.put(ocValName,tempList);
					}
					
		        }
				if(hostValues!=null && hostValues.size()>0){
					// The enum is converted with string concatenation, so later comparisons
					// against "connected" are case-insensitive string checks.
					if(hostValues.containsKey("runtime.connectionState")){
						HostSystemConnectionState conState = (HostSystemConnectionState)((ArrayList)hostValues.get("runtime.connectionState")).get(0);
						if(conState!=null){
							hostConnectState = conState+"";
						}
					}
					// A null name in the bulk result is fetched again with a separate property
					// read, and errors from that read are ignored.
					if(hostValues.containsKey("name")){
						ArrayList tempList=(ArrayList)hostValues.get("name");
						
							if(tempList!=null)
								esxHostName=(String)tempList.get(0);
							try{
								if(esxHostName==null&&vcHelper!=null){
									esxHostName=(String)vcHelper.getDynamicProperty(hostRef, "name");
								}
							}catch(Exception e){}
						
					}
					// Each network reference costs one extra name lookup; references whose name
					// cannot be read are left out of networkRefs.
					if(hostValues.containsKey("network")){
						ArrayList tempList=(ArrayList)hostValues.get("network");
						if(tempList!=null){
							ArrayOfManagedObjectReference aomo=(ArrayOfManagedObjectReference)tempList.get(0);
							if(aomo!=null){						
								List mrefs = aomo.getManagedObjectReference();
								if(mrefs!=null){
									int mrefSize=mrefs.size();
									
									for(int mrefPos=0;mrefPos<mrefSize;mrefPos++){
										ManagedObjectReference mor=(ManagedObjectReference)mrefs.get(mrefPos);
										if(mor!=null){
											String strNWName = null;
											
												try{
													if(vcHelper!=null)
														strNWName=(String)vcHelper.getDynamicProperty(mor, "name");
												}catch(Exception e){
													strNWName=null;
												}
											
											if(strNWName!=null){
												networkRefs.put(mor.getValue(), strNWName);
											}
										}
										
									}
									
								}
							}
						}
					}
					// Datastore references are collected in order and deduplicated after the loop
					// before being stored under the host reference.
					if(hostValues.containsKey("datastore")){
						ArrayList tempList=(ArrayList)hostValues.get("datastore");
						if(tempList!=null){
							ArrayOfManagedObjectReference aomo=(ArrayOfManagedObjectReference)tempList.get(0);
							if(aomo!=null){
								List mrefs = aomo.getManagedObjectReference();
								if(mrefs!=null){
									int mrefSize=mrefs.size();
									
									for(int mrefPos=0;mrefPos<mrefSize;mrefPos++){
										ManagedObjectReference mor=(ManagedObjectReference)mrefs.get(mrefPos);
										if(mor!=null){
											dsRefsList.add(mor);
										}
										
									}
									
								}
							}
						}
					}
					// The DNS host name becomes both an identifier for the address list and the
					// first DNS string; it is also preferred over the inventory name when naming
					// storage paths.
					if(hostValues.containsKey("config.network.dnsConfig.hostName")){
						localHostName=(String)((ArrayList)hostValues.get("config.network.dnsConfig.hostName")).get(0);
						try{
							if(localHostName==null&&vcHelper!=null){
								localHostName=(String)vcHelper.getDynamicProperty(hostRef, "config.network.dnsConfig.hostName");
							}
						}catch(Exception e){}
						if(localHostName!=null){
							vecSerParams.add(localHostName);
						}
						dnsConfigInfo.add("hostName :" + checkVal(localHostName));
					}
					if(isDebugEnabled){
						System.out.println(" [EsxHostMap] esxHostName ="+ localHostName);
					}
					
					if(hostValues.containsKey("config.network.dnsConfig.address")){
						
						ArrayOfString arrOfstring=(ArrayOfString)((ArrayList)hostValues.get("config.network.dnsConfig.address")).get(0);
						List stringArr = null;
						if(arrOfstring!=null){
						 stringArr = arrOfstring.getString();
						}
						if(stringArr != null) { 
							
							int num = stringArr.size();
							String addresses = "";
							for(int i=0;i<num;i++) {
								lastRunTime = System.currentTimeMillis();
										if(addresses.length()==0){
											addresses=(String)stringArr.get(i);
										}else {
											addresses+=","+(String)stringArr.get(i);
										}
								
							}
							 dnsConfigInfo.add("address :" + checkVal(addresses));
						}
					}
					
					// Maps each volume name to the last segment of its mount path, for example
					// "/vmfs/volumes/abc" gives "abc"; a path with no "/" after position 0, or one
					// ending in "/", maps to "".
					if(hostValues.containsKey("config.fileSystemVolume.mountInfo")){
					 ArrayList tempList=(ArrayList)hostValues.get("config.fileSystemVolume.mountInfo");
					if(tempList!=null&&tempList.size()>0){
						 ArrayOfHostFileSystemMountInfo arrayOfstring =(ArrayOfHostFileSystemMountInfo)tempList.get(0);
					
					if(arrayOfstring!=null){
					List fsMntInfoArr = arrayOfstring.getHostFileSystemMountInfo();
					if(fsMntInfoArr != null) { 
						
						int num = fsMntInfoArr.size();
						for(int i=0;i<num;i++) {
								String mntInfo = "";
								String volName="";
								HostMountInfo mntInfoObj = ((HostFileSystemMountInfo)fsMntInfoArr.get(i)).getMountInfo();
								if(mntInfoObj != null) {
									String mount = mntInfoObj.getPath();
									if(mount!=null){
										int index=mount.lastIndexOf("/");
										if(index>0&&mount.length()>0&&index+1<mount.length()){
											mntInfo =mount.substring(index+1,mount.length());
										}
									}
								}
								HostFileSystemVolume  fsVolObj = ((HostFileSystemMountInfo)fsMntInfoArr.get(i)).getVolume();
									if(fsVolObj != null) {
											volName=fsVolObj.getName();
									}
									if(volName!=null&&mntInfo!=null){
										esxFsVolumesInfo.put(volName,mntInfo);
									}
								}
						}
					}
					}
					}
					
				// When both host name and domain are non-empty the fully qualified name, for
				// example "esx1.lab.local", is added as another identifier.
				if(hostValues.containsKey("config.network.dnsConfig.domainName")){
					
					String strDnsDomain=(String)((ArrayList)hostValues.get("config.network.dnsConfig.domainName")).get(0);
					dnsConfigInfo.add("domainName :" + checkVal(strDnsDomain));
					if(localHostName!=null&&localHostName.length()>0&&strDnsDomain!=null&&strDnsDomain.length()>0){
						vecSerParams.add(localHostName+"."+strDnsDomain);
					}
				}
				
				// Each search domain is followed by a comma, so ["a.com", "b.com"] gives
				// "a.com,b.com,"; an empty or absent list gives "-".
				if(hostValues.containsKey("config.network.dnsConfig.searchDomain")){
					
					ArrayOfString arrOfstring1=(ArrayOfString)((ArrayList)hostValues.get("config.network.dnsConfig.searchDomain")).get(0);
					List stringArr1 = null;
					if(arrOfstring1!=null)
					 stringArr1 = (List)arrOfstring1.getString();
					
					String addresses = "";
					if(stringArr1!=null&&stringArr1.size()!=0){
						for(int i = 0; i < stringArr1.size(); i++)
							addresses+=(String)stringArr1.get(i)+",";
					}else {
						addresses="-";
					}
					dnsConfigInfo.add("searchDomain :" + addresses);
					
				}
				
				if(hostValues.containsKey("config.network.dnsConfig.virtualNicDevice")){

					ArrayList tempList=(ArrayList)hostValues.get("config.network.dnsConfig.virtualNicDevice");
					
					if(tempList!=null&&tempList.size()>=1){
						virtualNicName=(String)tempList.get(0);
					}
				}
				
				// Service console NICs contribute addresses: the vmk0 address is held apart so it
				// can be placed first later, and other addresses go into the identifier list.
				if(hostValues.containsKey("config.network.consoleVnic")){
					
					ArrayList tempList=(ArrayList)hostValues.get("config.network.consoleVnic");
					List hvnicHash=null;
					ArrayOfHostVirtualNic vnic=(ArrayOfHostVirtualNic)tempList.get(0);
					if(vnic!=null){
						hvnicHash = vnic.getHostVirtualNic();
					}
					if(hvnicHash!=null){
						for(int i=0;i<hvnicHash.size();i++){
							
							String vnicDevice = ((HostVirtualNic)hvnicHash.get(i)).getDevice();
							
					    	HostVirtualNicSpec spec = ((HostVirtualNic)hvnicHash.get(i)).getSpec();
					    	
							if(spec != null){
							
								HostIpConfig ipConfig=spec.getIp();
							
							if(ipConfig!=null){
							esxHostIp = ipConfig.getIpAddress(); 
							// link-local addresses are ignored
							if(esxHostIp!=null&&!esxHostIp.startsWith("169.254")){
								if(vnicDevice.equalsIgnoreCase("vmk0")){
									vmk0EsxHostIp=esxHostIp.trim();
								}else {
									vecSerParams.add(esxHostIp.trim());
								}
							}
						  }
						}
						}
					}
					
				}
				
						if(isDebugEnabled){
							System.out.println(" [EsxHostMap] esxHostIp 1 ="+ esxHostIp);
						}
					
						// Each standard vswitch gets a list of its port group keys then its pnic
						// keys, with an empty list standing in for either when absent, so position
						// 2 stays free for the VM port groups added later.
						if(hostValues.containsKey("config.network.vswitch")){
						
						ArrayOfHostVirtualSwitch aohvs=(ArrayOfHostVirtualSwitch)((ArrayList)hostValues.get("config.network.vswitch")).get(0);
						List vswitchArr=null;
						if(aohvs!=null){
							vswitchArr = aohvs.getHostVirtualSwitch();
						}
						if(vswitchArr!=null){
						for(int vswitchLoop=0;vswitchLoop<vswitchArr.size();vswitchLoop++){
							if(vswitchArr.get(vswitchLoop)!=null){
								String virtualSwitchName = ((HostVirtualSwitch)vswitchArr.get(vswitchLoop)).getName();
								
								List portgroup = ((HostVirtualSwitch)vswitchArr.get(vswitchLoop)).getPortgroup();
								List pnicList = ((HostVirtualSwitch)vswitchArr.get(vswitchLoop)).getPnic();
								ArrayList vSwitchDetailsList=new ArrayList();
								
								if(portgroup!=null&&portgroup.size()>0){
									vSwitchDetailsList.add(portgroup);
								}else {
									vSwitchDetailsList.add(new ArrayList());
								}
								if(pnicList!=null&&pnicList.size()>0){
									vSwitchDetailsList.add(pnicList);
								}else {
									vSwitchDetailsList.add(new ArrayList());
								}
								
								if(virtualSwitchName!=null&&vSwitchDetailsList!=null){
									switchNames.put(virtualSwitchName, vSwitchDetailsList);
								}
							}
					  }
					}
						
				}
						
						// Distributed switches are matched through the DvSwitchManager by UUID,
						// then each of the switch's port groups is read for its configured name.
						if(hostValues.containsKey("config.network.proxySwitch")){
							ArrayOfHostProxySwitch aohps=(ArrayOfHostProxySwitch)((ArrayList)hostValues.get("config.network.proxySwitch")).get(0);
							List hpsArr=null;
							if(aohps!=null){
								hpsArr = aohps.getHostProxySwitch();
							}
							if(hpsArr!=null){
							for(int vswitchLoop=0;vswitchLoop<hpsArr.size();vswitchLoop++){
								if(hpsArr.get(vswitchLoop)!=null){
									String dvsName = ((HostProxySwitch)hpsArr.get(vswitchLoop)).getDvsName();
									List pnicList = ((HostProxySwitch)hpsArr.get(vswitchLoop)).getPnic();
									String  dvsUUID = ((HostProxySwitch)hpsArr.get(vswitchLoop)).getDvsUuid();
									ManagedObjectReference dvsmanager=null;
									
										// Every service call is bracketed by lock and unlock on
										// the shared helper, with the call in its own try so a
										// failing call still reaches unlock.
										if(vcHelper!=null&&vcHelper.getServiceContent()!=null){
											vcHelper.lock(this.reportingName+" : EsxHostMap ");
											try {
											dvsmanager=vcHelper.getServiceContent().getDvSwitchManager();
											}catch(Exception e){}
											vcHelper.unlock(this.reportingName+" : EsxHostMap ");
										}
									
									 ManagedObjectReference dvsMoref=null;
									 if(dvsmanager!=null&&dvsUUID!=null&&vcHelper!=null&&vcHelper.getService()!=null){
											vcHelper.lock(this.reportingName+" : EsxHostMap ");
											try {
												dvsMoref=vcHelper.getService().queryDvsByUuid(dvsmanager,dvsUUID);
											}catch(Exception e){}
											vcHelper.unlock(this.reportingName+" : EsxHostMap ");
										}
									
									ArrayList dvswitchDetailsList=new ArrayList();

										List dvsportgroupList = null;
										
										ArrayList internalDvsportgroupList = new ArrayList();
										
										// Two property reads per port group (the list, then each
										// config), so hosts on large distributed switches add many
										// round trips.
										if(dvsMoref!=null){
												if(vcHelper!=null){
													dvsportgroupList =(List)vcHelper.getDynamicProperty(dvsMoref,"portgroup");
												}
											if(dvsportgroupList!=null){
												for(int dvPortgrpLoop=0;dvPortgrpLoop<dvsportgroupList.size();dvPortgrpLoop++){
													ManagedObjectReference dvsPortGrpMograf = (ManagedObjectReference)dvsportgroupList.get(dvPortgrpLoop);
													if(dvsPortGrpMograf == null){
														System.out.println(" EsxHostMap managed port grp null so continue..");
														continue;
													}

													DVPortgroupConfigInfo portgrpConfigInfo=null;
													if(vcHelper!=null){
														portgrpConfigInfo =(DVPortgroupConfigInfo)vcHelper.getDynamicProperty(dvsPortGrpMograf,"config");
													}
													
													if(portgrpConfigInfo!=null){
														
														String portGrpName = portgrpConfigInfo.getName();
														if(portGrpName!=null){
															internalDvsportgroupList.add(portGrpName);
														}
													}
												}
												
											}
										}
										
										// Port group names are deduplicated through a HashSet, so
										// their order in the stored list is not defined.
										if(internalDvsportgroupList!=null){
											
											HashSet hs = new HashSet(internalDvsportgroupList);
											 List pgrps = new ArrayList(hs);
											
											dvswitchDetailsList.add(pgrps);
										}else {
											dvswitchDetailsList.add(new ArrayList());
										}
										if(pnicList!=null&&pnicList.size()>0){
											dvswitchDetailsList.add(pnicList);
										}else {
											dvswitchDetailsList.add(new ArrayList());
										}
									
									if(dvsName!=null&&dvswitchDetailsList!=null){
										distributedSwitchNames.put(dvsName, dvswitchDetailsList);
									}
									
									// The UUID is kept in the instance-wide table rather than per
									// host, so the last host seen with a given switch name sets
									// its entry.
									if(dvsName!=null&&dvsUUID!=null){
										
										hostDvsPortInfo.put(dvsName, dvsUUID);
										
									}
								}
						    }
						}
							
					}
				
							// Collects, per standard vswitch name, the keys of port groups that
							// carry virtual machines.
							if(hostValues.containsKey("config.network.portgroup")){
								ArrayOfHostPortGroup aohpg=(ArrayOfHostPortGroup)((ArrayList)hostValues.get("config.network.portgroup")).get(0);
								List portgroupArr = null;
								String vswitchname="";
								if(aohpg!=null){
								 portgroupArr = aohpg.getHostPortGroup();
								}
								if(portgroupArr!=null){
								for(int portgroupLoop=0;portgroupLoop<portgroupArr.size();portgroupLoop++){
									
									lastRunTime = System.currentTimeMillis();
									
									String key = ((HostPortGroup)portgroupArr.get(portgroupLoop)).getKey();
									ArrayList vmPortGroups=new ArrayList();
									HostPortGroupSpec spec = ((HostPortGroup)portgroupArr.get(portgroupLoop)).getSpec();
									
									if (spec != null) {
										vswitchname=spec.getVswitchName();
									}
									List portList = ((HostPortGroup)portgroupArr.get(portgroupLoop)).getPort();
									
									// A port group with ports is kept only if at least one port
									// has type "virtualMachine"; a port group with no ports is
									// always kept.
									if (portList != null && portList.size() > 0) {
										for (int k1 = 0; k1 < portList.size(); k1++) {
											String type = ((HostPortGroupPort)portList.get(k1)).getType();
											if(key!=null&&type.equalsIgnoreCase("virtualMachine")){
												vmPortGroups.add(key);
											}
										    
										}
									}else  {
										if(key!=null)
											vmPortGroups.add(key);
									}
									if(vmPortGroups!=null){
										HashSet hs = new HashSet(vmPortGroups);
										vmPortGroups = new ArrayList(hs);
									}
									
									// Merges with keys already gathered for the same vswitch and
									// deduplicates, so two port groups on one switch give one
									// combined list.
									if(portgroupList!=null&&vswitchname!=null&& portgroupList.containsKey(vswitchname)){
										ArrayList tempList = (ArrayList)portgroupList.get(vswitchname);
										if(tempList==null){
											tempList = new ArrayList();
										}
										if(vmPortGroups!=null){
											tempList.addAll(vmPortGroups);
										}
										 HashSet hs = new HashSet(tempList);
										 tempList = new ArrayList(hs);
										
										portgroupList.put(vswitchname, tempList);
									}else if(vmPortGroups!=null&&vswitchname!=null) {
										portgroupList.put(vswitchname, vmPortGroups);
									}
									
								}
								
							}
							
					}
							
							// VMkernel NIC addresses are added the same way as console NICs.
							if(hostValues.containsKey("config.network.vnic")){
								
								ArrayOfHostVirtualNic aohvn=(ArrayOfHostVirtualNic)((ArrayList)hostValues.get("config.network.vnic")).get(0);
								List hvnicHash=null;
								if(aohvn!=null){
									hvnicHash = aohvn.getHostVirtualNic();
								}
								if(hvnicHash!=null){
									
									for(int i=0;i<hvnicHash.size();i++){
										
										String vnicDevice = ((HostVirtualNic)hvnicHash.get(i)).getDevice();
										
								    	HostVirtualNicSpec spec = ((HostVirtualNic)hvnicHash.get(i)).getSpec();
								    	
								    	String portgroupName = ((HostVirtualNic)hvnicHash.get(i)).getPortgroup();
										
										// only named port groups other than vMotion and vSAN are considered
										if(portgroupName!=null&&portgroupName.length()>0
												&&portgroupName.toLowerCase().indexOf("vmotion")<0
												&&portgroupName.toLowerCase().indexOf("vsan")<0
												&&spec != null){
										
											HostIpConfig ipConfig=spec.getIp();
										
										if(ipConfig!=null){
										esxHostIp = ipConfig.getIpAddress(); 
										
										if(esxHostIp!=null&&!esxHostIp.startsWith("169.254")){
											if(vnicDevice.equalsIgnoreCase("vmk0")){
												vmk0EsxHostIp=esxHostIp.trim();
											}else {
												vecSerParams.add(esxHostIp.trim());
											}
										}
										// From version 4.0 the IPv6 addresses of the same NIC are
										// added too, but only those whose
										// duplicate-address-detection state is "preferred".
										if(vcVersion>=4.0){
										HostIpConfigIpV6AddressConfiguration ipV6AddrConfig=ipConfig.getIpV6Config();
										if(ipV6AddrConfig!=null){
													List ipV6AddrList=ipV6AddrConfig.getIpV6Address();
													if(ipV6AddrList!=null){
													for(int l=0;l<ipV6AddrList.size();l++){
														String ipValue=((HostIpConfigIpV6Address)ipV6AddrList.get(l)).getIpAddress();
														String dadState=((HostIpConfigIpV6Address)ipV6AddrList.get(l)).getDadState();
														if(ipValue!=null&&dadState!=null&&dadState.equalsIgnoreCase("preferred")){
															vecSerParams.add(ipValue.trim());
														}
														
													}
													
													}
										}
										
										}
									  }
									}
									}
								}
								
							}
							
							if(isDebugEnabled){
								System.out.println(" [EsxHostMap] esxHostIp 2 ="+ esxHostIp);
							}
							
							// Speeds come from the negotiated link; a NIC with no link info or a
							// negative speed is stored as -5.
							if(hostValues.containsKey("config.network.pnic")){
								
								ArrayOfPhysicalNic aopn=(ArrayOfPhysicalNic)((ArrayList)hostValues.get("config.network.pnic")).get(0);
								List pnics=null;
								if(aopn!=null){
									pnics = aopn.getPhysicalNic();
								}
								if(pnics!=null){
								
								for (int nicLoop = 0; nicLoop < pnics.size(); nicLoop++) {

									lastRunTime = System.currentTimeMillis();
									
									String strdevice = ((PhysicalNic)pnics.get(nicLoop)).getDevice();
									PhysicalNicLinkInfo linkSpeed = ((PhysicalNic)pnics.get(nicLoop)).getLinkSpeed();
									double nicSpeed = -5D;
									if (linkSpeed == null) {
										nicSpeed = -5;
									} else {
										if (linkSpeed.getSpeedMb() >= 0) {
											nicSpeed = linkSpeed.getSpeedMb();
										}
									}
									if(strdevice!=null)
										nicDetailNames.put(strdevice,new Double(nicSpeed));
									
							}
						}
			    }
						
			// Path name to state string, consulted when each plug-store path is turned into a
			// numeric state.
			if(hostValues.containsKey("config.multipathState.path")){
				
				ArrayOfHostMultipathStateInfoPath aohmspi=((ArrayOfHostMultipathStateInfoPath)((ArrayList)hostValues.get("config.multipathState.path")).get(0));
				List pathArr = null;
				if(aohmspi!=null){
					pathArr=aohmspi.getHostMultipathStateInfoPath();
				}
				if(pathArr!=null){
				for(int pathLoop=0;pathLoop<pathArr.size();pathLoop++){
					
					if(pathArr.get(pathLoop)!=null){
					
						String multiPathSt= ((HostMultipathStateInfoPath)pathArr.get(pathLoop)).getName();
						String multiPathState= ((HostMultipathStateInfoPath)pathArr.get(pathLoop)).getPathState();
				         if(multiPathSt!=null&&multiPathState!=null){
				        	 vecSerParams11.put(multiPathSt, multiPathState);
				         }
				}
                     }
				}
			}
			
			// Maps each path name to the ScsiDisk key suffix of its logical unit, linking version
			// 6 runtime path names to canonical disk names through vsanScsiDiskUuidName.
			if(hostValues.containsKey("config.storageDevice.multipathInfo.lun")){
				
				ArrayOfHostMultipathInfoLogicalUnit aohi=((ArrayOfHostMultipathInfoLogicalUnit)((ArrayList)hostValues.get("config.storageDevice.multipathInfo.lun")).get(0));
				List logicalUnit = null;
				if(aohi!=null){
					logicalUnit=aohi.getHostMultipathInfoLogicalUnit();
				}
				if(logicalUnit!=null){
				for(int pathLoop=0;pathLoop<logicalUnit.size();pathLoop++){
					
					if(logicalUnit.get(pathLoop)!=null){
						
						List localPaths= ((HostMultipathInfoLogicalUnit)logicalUnit.get(pathLoop)).getPath();
				          	
						if(localPaths!=null){
							for(int pathLoop1=0;pathLoop1<localPaths.size();pathLoop1++){
								String lunName=((HostMultipathInfoPath)localPaths.get(pathLoop1)).getName();
								String lunNumberInfo= ((HostMultipathInfoPath)localPaths.get(pathLoop1)).getLun();
								// strip the logical unit key prefix
								int uidLen=("key-vim.host.MultipathInfo.LogicalUnit-").length();
								if(lunNumberInfo!=null&&lunNumberInfo.length()>0&&uidLen<lunNumberInfo.length()){
									lunNumberInfo=lunNumberInfo.substring(uidLen,lunNumberInfo.length());
					         
									if(lunNumberInfo!=null&&lunNumberInfo.length()>0){
										multipathLuns.put(lunName, lunNumberInfo);
									}
								}
							}
						}
				       
				}
                  }
				}
			}
				
				// Builds lunsDt keyed by canonical name and records the ScsiDisk key suffix to
				// canonical name mapping used by the path and vSAN steps.
				if(hostValues.containsKey("config.storageDevice.scsiLun")){
					
					ArrayOfScsiLun aohps=(ArrayOfScsiLun)((ArrayList)hostValues.get("config.storageDevice.scsiLun")).get(0);
					List scsiHostArr = null;
					if(aohps!=null){
						scsiHostArr = aohps.getScsiLun();
					}
					if(scsiHostArr!=null){
					for(int scsiLoop=0;scsiLoop<scsiHostArr.size();scsiLoop++){
						
						if(scsiHostArr.get(scsiLoop)!=null){

							lastRunTime = System.currentTimeMillis();
							String cannonicalName = ((ScsiLun)scsiHostArr.get(scsiLoop)).getCanonicalName();
							List operState = ((ScsiLun)scsiHostArr.get(scsiLoop)).getOperationalState();
							Integer queueDepth = ((ScsiLun)scsiHostArr.get(scsiLoop)).getQueueDepth();
							String diskName = ((ScsiLun)scsiHostArr.get(scsiLoop)).getDisplayName();
							String lunName = ((ScsiLun)scsiHostArr.get(scsiLoop)).getLunType();
							String hwraccelarion = ((ScsiLun)scsiHostArr.get(scsiLoop)).getVStorageSupport();
							String scsiDiskKey=((ScsiLun)scsiHostArr.get(scsiLoop)).getKey();
							int deptHval = -5;
							 if (queueDepth != null) {
								 deptHval = queueDepth.intValue();
							 }
							// strip the ScsiDisk key prefix
							int uidLen=("key-vim.host.ScsiDisk-").length();
							if(scsiDiskKey!=null&&scsiDiskKey.length()>0&&uidLen<scsiDiskKey.length()){
								scsiDiskKey=scsiDiskKey.substring(uidLen,scsiDiskKey.length());
								vsanScsiDiskUuidName.put(scsiDiskKey, cannonicalName);
							}
							// Only LUNs reporting at least one operational state get an entry, and
							// the first state is the one stored; queueDepth is -5 when the device
							// gives none.
							if(operState!=null&&operState.size()>0){
								String opeRtionalState =(String)operState.get(0);
								if(opeRtionalState!=null){
									if(cannonicalName!=null&&lunsDt.containsKey(cannonicalName)){
										Hashtable lunsTemp = (Hashtable)lunsDt.get(cannonicalName);
										if(lunsTemp==null){
											lunsTemp = new Hashtable();
										}
										lunsTemp.put("state", opeRtionalState);
										lunsTemp.put("queueDepth", new Integer(deptHval));
										lunsTemp.put("displayName", diskName);
										lunsTemp.put("LunType", lunName);
										lunsTemp.put("HwrAcceleration", hwraccelarion);
										lunsDt.put(cannonicalName, lunsTemp);
									}else if(cannonicalName!=null) {
										Hashtable lunsTemp = new Hashtable();
										lunsTemp.put("state", opeRtionalState);
										lunsTemp.put("queueDepth", new Integer(deptHval));
										lunsTemp.put("displayName", diskName);
										lunsTemp.put("LunType", lunName);
										lunsTemp.put("HwrAcceleration", hwraccelarion);
										lunsDt.put(cannonicalName, lunsTemp);
									}
									
								}
							}
							
				}
			}
						}
					}
				
				// Builds hbaHt per host; the WWN entries are read back when plug-store paths are
				// processed, so this section must run before that one.
				if(hostValues.containsKey("config.storageDevice.hostBusAdapter")){
					
					ArrayOfHostHostBusAdapter aohhba = (ArrayOfHostHostBusAdapter)((ArrayList)hostValues.get("config.storageDevice.hostBusAdapter")).get(0);
					List list12vec = null;
					if(aohhba!=null){
						list12vec = aohhba.getHostHostBusAdapter();
					}
					if(list12vec!=null){
						double adapterStatus=-5;
						
				for(int scsiLoop=0;scsiLoop<list12vec.size();scsiLoop++){
					
					if((list12vec.get(scsiLoop))!=null){
					
					String scsiStorageKey = ((HostHostBusAdapter)list12vec.get(scsiLoop)).getDevice();
					
					// Fibre Channel WWN details
					if (list12vec.get(scsiLoop) instanceof HostFibreChannelHba) {
                        HostFibreChannelHba tempObject =  (HostFibreChannelHba)list12vec.get(scsiLoop);
                        long nodeWWN = tempObject.getNodeWorldWideName();
                        long portWWN = tempObject.getPortWorldWideName();
                        
                        String hexaNodeNName = Long.toHexString(nodeWWN);
                        String hexaPortNName = Long.toHexString(portWWN);
                        
                        String processedNodeName = toHexaColon(hexaNodeNName);
                        String processedPortName = toHexaColon(hexaPortNName);
                        
                        hbaHt.put(scsiStorageKey+"NodeWWN", processedNodeName);
                        hbaHt.put(scsiStorageKey+"PortWWN", processedPortName);
					}
					try{
			         // From version 6.0, SAS adapters also get a NodeWWN entry, taken from the
			         // string the API returns; errors here are ignored so the status below is
			         // still recorded.
			         if(vcVersion>=6 && list12vec.get(scsiLoop) instanceof HostSerialAttachedHba){
						        HostSerialAttachedHba tempObject =  (HostSerialAttachedHba)list12vec.get(scsiLoop);
		                        String processedNodeName = toHexaColon(tempObject.getNodeWorldWideName());
		                        hbaHt.put(scsiStorageKey+"NodeWWN",processedNodeName);
	                 }
	         }catch(Exception e){}
						// Status codes: online 0, offline 1, fault 2, unknown 3, unbound 4; any
						// other text leaves the current value of adapterStatus.
						String status = ((HostHostBusAdapter)list12vec.get(scsiLoop)).getStatus();
						if(status!=null){
							if(status.equalsIgnoreCase("online")){
								adapterStatus=0;
							}else if(status.equalsIgnoreCase("offline")){
								adapterStatus=1;
							}else if(status.equalsIgnoreCase("fault")){
								adapterStatus=2;
							}else if(status.equalsIgnoreCase("unknown")){
								adapterStatus=3;
							}else if(status.equalsIgnoreCase("unbound")){
								adapterStatus=4;
							}
						}
						
						if(scsiStorageKey!=null){
							hbaHt.put(scsiStorageKey, new Double(adapterStatus));
						}
						
					 }
				    }
					}
				
				}
				
				// Turns each plug-store path into a multipath entry and a LUN-to-paths entry;
				// relies on hbaHt, multipathLuns, vecSerParams11 and vsanScsiDiskUuidName built
				// above.
				if(hostValues.containsKey("config.storageDevice.plugStoreTopology.path")){
					
					ArrayOfHostPlugStoreTopologyPath aopstp=	(ArrayOfHostPlugStoreTopologyPath)((ArrayList)hostValues.get("config.storageDevice.plugStoreTopology.path")).get(0);
					List scsiStoragesList = null;
					double pathState=-5;
					if(aopstp!=null){
						scsiStoragesList = aopstp.getHostPlugStoreTopologyPath();
					}
					if(scsiStoragesList!=null){
					
			for(int pathLoop=0;pathLoop<scsiStoragesList.size();pathLoop++){
				
				if((scsiStoragesList.get(pathLoop))!=null){
					String runtimeName = "";
					String lunName = "";
					String target = "";
					Hashtable pathValues = new Hashtable();
					Hashtable hbaDetails = new Hashtable();

					String scsiLocalStorageKey = ((HostPlugStoreTopologyPath)scsiStoragesList.get(pathLoop)).getName();
					
					// Splits the path name at its first and last "-": for "p-t-l" the LUN name is
					// "l" and the target "t"; with no "-" the whole name becomes the LUN name and
					// the target stays "".
					if(scsiLocalStorageKey!=null&&scsiLocalStorageKey.length()>0){
						int name1=scsiLocalStorageKey.lastIndexOf("-");
						int nameIndex=scsiLocalStorageKey.indexOf("-");
						int nameLength=scsiLocalStorageKey.length();
						if(name1+1<nameLength){
							lunName = scsiLocalStorageKey.substring(name1+1,nameLength);
							if(nameIndex+1<name1){
								target = scsiLocalStorageKey.substring(nameIndex+1, name1);	
							}
						}
						
					}
					
					String adapter = ((HostPlugStoreTopologyPath)scsiStoragesList.get(pathLoop)).getAdapter();
					
					Integer channel = ((HostPlugStoreTopologyPath)scsiStoragesList.get(pathLoop)).getChannelNumber();
					
					Integer targetNumber = ((HostPlugStoreTopologyPath)scsiStoragesList.get(pathLoop)).getTargetNumber();
					
					Integer lun = ((HostPlugStoreTopologyPath)scsiStoragesList.get(pathLoop)).getLunNumber();

					String targetVal = ((HostPlugStoreTopologyPath)scsiStoragesList.get(pathLoop)).getTarget();
					
					// strip the adapter key prefix
					int uidLen=("key-vim.host.PlugStoreTopology.Adapter").length();
					
					String HNodeName ="";
					String HPortName ="";
					
					// Strips the adapter key prefix plus the following separator, then builds the
					// runtime name; for adapter "vmhba2", channel 0, target 1 and LUN 4 it is
					// "vmhba2:C0:T1:L4".
					if(adapter!=null&&adapter.length()>0&&uidLen+1<adapter.length()){
						adapter=adapter.substring(uidLen+1,adapter.length());
						
						if(hbaHt!=null&&hbaHt.size()>0){
						if(hbaHt.containsKey(adapter+"NodeWWN")){
							HNodeName = findAndReplaceInfoString((String)hbaHt.get(adapter+"NodeWWN"),":","");
							pathValues.put("NodeWWN", hbaHt.get(adapter+"NodeWWN"));
							hbaDetails.put("NodeWWN", hbaHt.get(adapter+"NodeWWN"));
						}
						if(hbaHt.containsKey(adapter+"PortWWN")){
							HPortName = findAndReplaceInfoString((String)hbaHt.get(adapter+"PortWWN"),":","");
							pathValues.put("PortWWN", hbaHt.get(adapter+"PortWWN"));
							hbaDetails.put("PortWWN", hbaHt.get(adapter+"PortWWN"));
						}
						}
						
						runtimeName = adapter +":C"+channel+":T"+targetNumber+":L"+lun;
					}
					
					String uiduniqueName = "";
					// From 6.0, paths named by their runtime name are renamed to
					// "targetPrefix.node:port-target-canonicalName", where the canonical name
					// comes from path name to ScsiDisk key (multipathLuns) to canonical name
					// (vsanScsiDiskUuidName).
					if(vcVersion>=6.0&&scsiLocalStorageKey.equalsIgnoreCase(runtimeName)){
						
						String lunNoVal="";
						if(multipathLuns!=null&&multipathLuns.containsKey(runtimeName)){
							 String lunIdName = (String)multipathLuns.get(runtimeName);
							if(lunIdName!=null&&vsanScsiDiskUuidName!=null&&vsanScsiDiskUuidName.containsKey(lunIdName)){
								lunNoVal= (String)vsanScsiDiskUuidName.get(lunIdName);
							}
						}
						// strip the target key prefix
						int ll =("key-vim.host.PlugStoreTopology.Target-").length();
						if(targetVal!=null&&targetVal.length()>0&&ll<targetVal.length()){
							targetVal=targetVal.substring(ll,targetVal.length());
						}
						String lunval1name="";
						if(targetVal!=null&&targetVal.indexOf(".")>0){
							String targetPrefix=targetVal.substring(0,targetVal.indexOf("."));
							if(HNodeName!=null&&HNodeName.length()>0&&HPortName!=null&&HPortName.length()>0){
								lunval1name=targetPrefix+"."+HNodeName+":"+HPortName;
							}else if(HNodeName!=null&&HNodeName.length()>0) {
								lunval1name=targetPrefix+"."+HNodeName;
							}
						}
						target=targetVal;
						uiduniqueName=lunval1name+"-"+targetVal+"-"+lunNoVal;
						lunName=lunNoVal;
					}
					
					// The raw LUN number is stored even when the path had no adapter and so no
					// runtime name.
					pathValues.put("LunNumber", lun);
					
					// Path states map to active 0, dead 1, disabled 2, standby 3, unknown 4; a
					// path missing from the state table keeps the current pathState value.
					if(vecSerParams11!=null&&vecSerParams11.containsKey(scsiLocalStorageKey)){
							String statusVal= (String)vecSerParams11.get(scsiLocalStorageKey);
							if(statusVal!=null){
					if(statusVal.equalsIgnoreCase("active")){
						pathState=0;
					}
					else if(statusVal.equalsIgnoreCase("dead")){
						pathState=1;
					}
					else if(statusVal.equalsIgnoreCase("disabled")){
						pathState=2;
					}
					else if(statusVal.equalsIgnoreCase("standby")){
						pathState=3;
					}
					else if(statusVal.equalsIgnoreCase("unknown")){
						pathState=4;
					}
				 }
					     if(runtimeName!=null){
					    	   pathValues.put("RuntimeName",runtimeName);
					     }
					     
					     pathValues.put("State", new Double(pathState));	     
						
					if(lunName!=null){
						pathValues.put("LunName", lunName);
					}
					if(target!=null){
						pathValues.put("Target", target);
					}
				
					// When the path name equals the runtime name, the multipath entry is stored
					// under the unique name built above instead.
					if(scsiLocalStorageKey.equalsIgnoreCase(runtimeName)){
						scsiLocalStorageKey=uiduniqueName;
					}
					if(scsiLocalStorageKey!=null&&pathValues!=null)
						multiPathDetails.put(scsiLocalStorageKey, pathValues);
					// Storage paths name their host by DNS host name when that is set and not "-",
					// otherwise by inventory name, otherwise "-".
					String hostName = "-";
					if(localHostName!=null&&localHostName.length()>0&&!localHostName.equalsIgnoreCase("-")){
						hostName = localHostName;
					}else if(esxHostName!=null&&esxHostName.length()>0){
						hostName=esxHostName;
					}
						hbaDetails.put("RuntimeName", runtimeName);
				        hbaDetails.put("Target", target);
				        hbaDetails.put("HostName", hostName);
				        hbaDetails.put("Adapter", adapter);
						// Each path is appended to the LUN's list, so a LUN seen through several
						// paths or hosts ends up with one table per path.
						if(hostVCLunsDetails!=null&&hostVCLunsDetails.containsKey(lunName)){
							
						ArrayList multipathList = (ArrayList)hostVCLunsDetails.get(lunName);
						multipathList.add(hbaDetails);
						hostVCLunsDetails.put(lunName, multipathList);
						
						}else {
						ArrayList multipathList = new ArrayList();
						multipathList.add(hbaDetails);
						hostVCLunsDetails.put(lunName, multipathList);
						}
					}
						
					}
			  }
				}
			}
				
				// Console reserved memory fills hwValues slot 2; the Long cast matches the API's
				// numeric type for this property.
				if(hostValues.containsKey("config.consoleReservation.serviceConsoleReserved")){
					
					ArrayList tempList = (ArrayList)hostValues.get("config.consoleReservation.serviceConsoleReserved");
					
					if(tempList!=null){
						Long consoleReservedMemory = (Long)tempList.get(0);
						if(consoleReservedMemory != null) {
							hwValues.set(2,consoleReservedMemory);
						}
					}
				}
				
				// CPU speed is written to both lists; hostDetails slot 0 starts as a Long -5 but
				// holds an Integer once set, so readers must accept either.
				if(hostValues.containsKey("summary.hardware.cpuMhz")){
					
					ArrayList tempList = (ArrayList)hostValues.get("summary.hardware.cpuMhz");
					
					if(tempList!=null){
						Integer cpuMHz=(Integer)tempList.get(0);
						if(cpuMHz != null) {
							hwValues.set(0,cpuMHz);
							hostDetails.set(0,cpuMHz);
						}
					}
				}
				
				if(hostValues.containsKey("summary.hardware.numCpuThreads")){
					
					ArrayList tempList = (ArrayList)hostValues.get("summary.hardware.numCpuThreads");
					
					if(tempList!=null){
						Short val=(Short)tempList.get(0);
						if(val != null) {
							hwValues.set(3, new Integer(val.shortValue()));
						}
					}
				}
				if(hostValues.containsKey("hardware.memorySize")){
					
					ArrayList tempList = (ArrayList)hostValues.get("hardware.memorySize");
					
					if(tempList!=null){
						Long totalPhysicalMemory=(Long)tempList.get(0);
						if(totalPhysicalMemory != null) {
							hostDetails.set(1, totalPhysicalMemory);
						}
					}
				}
				// A true value is stored as "Enabled" and false as "Disabled" in hostDetails slot
				// 3.
				if(hostValues.containsKey("config.adminDisabled")){
					
					ArrayList tempList = (ArrayList)hostValues.get("config.adminDisabled");
					String status = "";
					if(tempList!=null){
						boolean val=(Boolean)tempList.get(0);
						if(val) {
							status="Enabled";
						}else {
							status="Disabled";
						}
						hostDetails.set(3, status);
					}
				}
				if(hostValues.containsKey("summary.hardware.numCpuCores")){
					
					ArrayList tempList = (ArrayList)hostValues.get("summary.hardware.numCpuCores");
					
					if(tempList!=null){
						Short val=(Short)tempList.get(0);
						if(val != null) {
							hwValues.set(1, new Integer(val.shortValue()));
							hostDetails.set(2, new Integer(val.shortValue()));
						}
					}
				}

				// Clock readings are taken only for connected hosts: the vCenter time first, then
				// the host's dateTimeSystem, so the offset includes the gap between the two calls.
				if(hostValues.containsKey("configManager.dateTimeSystem")){
					
					ArrayList tempList = (ArrayList)hostValues.get("configManager.dateTimeSystem");
					if(hostConnectState!=null&&hostConnectState.equalsIgnoreCase("connected")){
						try{
						if(tempList!=null){
							ManagedObjectReference dateTimesystem = (ManagedObjectReference)tempList.get(0);
							if(dateTimesystem!=null){
								if(vcHelper!=null&&vcHelper.getService()!=null){
									lastRunTime = System.currentTimeMillis();
									vcDateTime = vcHelper.getCurrentVCTime(true);
									vcHelper.lock(this.reportingName+" : EsxHostMap ");
									try {
										hostDateTime=vcHelper.getService().queryDateTime(dateTimesystem);
									}catch(Exception e){}
									vcHelper.unlock(this.reportingName+" : EsxHostMap ");
									lastRunTime = System.currentTimeMillis();
								}
							}
						}
					}catch(Exception e){
						System.out.println("EsxHostMap exception in calling queryDateTime method.... ");
					}
					}
				}
				
				// vSAN data is gathered only from 5.5, for connected hosts whose vSAN config
				// reports enabled.
				if(vcVersion>=5.5&&hostValues.containsKey("config.vsanHostConfig")&&hostConnectState!=null&&hostConnectState.equalsIgnoreCase("connected")){
					
					ArrayList tempList = (ArrayList)hostValues.get("config.vsanHostConfig");
					if(tempList!=null){
						VsanHostConfigInfo vSanHostConfigInfo = (VsanHostConfigInfo)tempList.get(0);
						if(vSanHostConfigInfo!=null){
							Boolean ff =	vSanHostConfigInfo.isEnabled();
							if(ff!=null){
								boolean flg =ff;
								vSANEnabled = flg;
							}
						}
					}
				}
				// Collects vSAN health and node state, and maps each vSAN disk UUID to its SCSI
				// canonical name so physical disk data can be attached to lunsDt.
				if(vSANEnabled){
				if(vcVersion>=5.5&&hostValues.containsKey("configManager.vsanSystem")&&hostConnectState!=null&&hostConnectState.equalsIgnoreCase("connected")){
					
					ArrayList tempList = (ArrayList)hostValues.get("configManager.vsanSystem");
					if(tempList!=null){
						vSanHostStatus = new Hashtable();
						ManagedObjectReference vSANExts = (ManagedObjectReference)tempList.get(0);
						VsanHostClusterStatus status = null;
						try{
						if(vcHelper!=null&&vcHelper.getService()!=null){
							vcHelper.lock(this.reportingName+" : EsxHostMap ");
							try {
								status=vcHelper.getService().queryHostStatus(vSANExts);
							}catch(Exception e){}
							vcHelper.unlock(this.reportingName+" : EsxHostMap ");
						}
						}catch(Exception e){
							System.out.println("EsxHostMap exception in calling queryHostStatus method.... ");
						}
						if(status!=null){
							String health = status.getHealth();
							String state = status.getNodeState().getState();
							if(health!=null){
								vSanHostStatus.put("vSanHealth", health);
							}
							if(state!=null){
								vSanHostStatus.put("vSanNodeState", state);
							}

						}
						
						List objAyy = null;
					try{
					if(vcHelper!=null&&vcHelper.getService()!=null){
						vcHelper.lock(this.reportingName+" : EsxHostMap ");
						try {
							objAyy=vcHelper.getService().queryDisksForVsan(vSANExts,null);
						}catch(Exception e){}
						vcHelper.unlock(this.reportingName+" : EsxHostMap ");
					}
					}catch(Exception e){
						System.out.println("EsxHostMap exception in calling queryDisksForVsan method.... ");
					}
					if(objAyy!=null&&objAyy.size()>0){
					for (int i = 0; i < objAyy.size(); i++) {
						VsanHostDiskResult result = (VsanHostDiskResult)objAyy.get(i);
						if(result!=null){
							String vSanUUID =result.getVsanUuid();
							String scsiDiskCanonicalName = result.getDisk().getCanonicalName();
							if(vSanUUID!=null&&scsiDiskCanonicalName!=null){
								vsanHostScsiDiskName.put(vSanUUID, scsiDiskCanonicalName);
							}
						}
					}
					}
					}
				}
				}
				
				if(isDebugEnabled){
					System.out.println(" [EsxHostMap]  ht_vSanHostScsiDiskName  = "+vsanHostScsiDiskName);
				}
				// Asks the vSAN internal system for physical disks as JSON with the listed fields;
				// runs whenever the property is present and the host is connected, even if vSAN
				// was not found enabled.
				if(vcVersion>=5.5&&hostValues.containsKey("configManager.vsanInternalSystem")&&hostConnectState!=null&&hostConnectState.equalsIgnoreCase("connected")){
				
				ArrayList tempList = (ArrayList)hostValues.get("configManager.vsanInternalSystem");
				
					try{
					if(tempList!=null){
						String physicalDisksObj = null;
						List<String> includedProperties=new ArrayList<String>();
						includedProperties.add("owner");
						includedProperties.add("uuid");
						includedProperties.add("isSsd");
						includedProperties.add("capacity");
						includedProperties.add("capacityUsed");
						includedProperties.add("capacityReserved");
						includedProperties.add("disk_health");
						
						ManagedObjectReference vSanExSystem = (ManagedObjectReference)tempList.get(0);
						try{
						if(vcHelper!=null&&vcHelper.getService() !=null&&vSanExSystem!=null){
							vcHelper.lock(this.reportingName+" : EsxHostMap ");
							try {
								physicalDisksObj = vcHelper.getService().queryPhysicalVsanDisks(vSanExSystem,includedProperties);
							}catch(Exception e){}
							vcHelper.unlock(this.reportingName+" : EsxHostMap ");
						}
						}catch(Exception e){
							
						}
						if (isDebugEnabled) {
							System.out.println(esx.getEsxHostIp()+" [EsxHostMap] queryPhysicalVsanDisks  output =" + physicalDisksObj);
						}
						if(physicalDisksObj!=null){
							// The result is parsed with json-simple, which gives JSONObject for
							// nested objects and Long for integers, hence the Long casts; a parse
							// failure leaves diskObject null and skips the disks.
							JSONParser jparser = new JSONParser();
							JSONObject diskObject = null;
							try{
							diskObject= (JSONObject)jparser.parse(physicalDisksObj);
							}catch(Exception e){}
							if(diskObject!=null){
								HashMap vSanDisks = new HashMap();
								Iterator<Map.Entry> phyDisksIterator = diskObject.entrySet().iterator();
								while (phyDisksIterator.hasNext()) {
									HashMap diskObjHash = new HashMap();
								    Map.Entry keyVal = phyDisksIterator.next();
								    String vSanPhyInfo = (String)keyVal.getKey();
								    JSONObject physicalDiskmapPer = (JSONObject)keyVal.getValue();
								    if(physicalDiskmapPer==null){
								    	continue;
								    }
								    String owner = (String)physicalDiskmapPer.get("owner");
								    String uuid = (String)physicalDiskmapPer.get("uuid");
								   
								    String scsiDiskCanonicalName = null;
								    if(uuid!=null){
								    	scsiDiskCanonicalName = (String)vsanHostScsiDiskName.get(uuid);
								    }
								    Long isSsd  = (Long)physicalDiskmapPer.get("isSsd");
								    Long capacity  = (Long)physicalDiskmapPer.get("capacity");
								    Long capUsed  = (Long)physicalDiskmapPer.get("capacityUsed");
								    Long capReserved  = (Long)physicalDiskmapPer.get("capacityReserved");
								    diskObjHash.put("isSsd", isSsd);
								    diskObjHash.put("capacity", capacity);
								    diskObjHash.put("capacityUsed", capUsed);
								    diskObjHash.put("capacityReserved", capReserved);
								    diskObjHash.put("owner", owner);
								    // vSanDisks is keyed by vSAN UUID, so a disk whose JSON has no
								    // uuid is stored under a null key in the HashMap.
								    vSanDisks.put(uuid, diskObjHash);
								    JSONObject diskHealh = (JSONObject)physicalDiskmapPer.get("disk_health");
								    Long healthInfo = null;
								    if(diskHealh!=null){
								    	healthInfo=(Long)diskHealh.get("healthFlags");
								    }
								    // Health and capacity figures go into the lunsDt entry of the
								    // disk's canonical name, creating it if scsiLun gave none;
								    // disks whose UUID was not mapped above are skipped.
								    if(scsiDiskCanonicalName!=null){
										if(lunsDt!=null&&lunsDt.containsKey(scsiDiskCanonicalName)){
											Hashtable lunsTemp = (Hashtable)lunsDt.get(scsiDiskCanonicalName);
											if(lunsTemp==null){
												lunsTemp = new Hashtable();
											}
											if(healthInfo!=null){
											lunsTemp.put("health", healthInfo);
											}
											if(isSsd!=null){
												lunsTemp.put("isSsd", isSsd);
											}
											if(capacity!=null){
												lunsTemp.put("capacity", capacity);
											}
											if(capUsed!=null){
												lunsTemp.put("capacityUsed", capUsed);
											}
											if(capReserved!=null){
												lunsTemp.put("capacityReserved", capReserved);
											}
											lunsDt.put(scsiDiskCanonicalName, lunsTemp);
										}else  {
											Hashtable lunsTemp = new Hashtable();
											if(healthInfo!=null){
											lunsTemp.put("health", healthInfo);
											}
											if(isSsd!=null){
												lunsTemp.put("isSsd", isSsd);
											}
											if(capacity!=null){
												lunsTemp.put("capacity", capacity);
											}
											if(capUsed!=null){
												lunsTemp.put("capacityUsed", capUsed);
											}
											if(capReserved!=null){
												lunsTemp.put("capacityReserved", capReserved);
											}
											lunsDt.put(scsiDiskCanonicalName, lunsTemp);
										}
									}
								}
								// Stored under the vCenter address, so in a whole-vCenter run each
								// vSAN host replaces the previous host's disk map.
								if(strVirtualCenterHostIp!=null){
									EsxHostMap.ht_PhysicalDisk.put(strVirtualCenterHostIp, vSanDisks);
								}
							}
						}                
					}
					}catch(Exception e){
						System.out.println("EsxHostMap exception in calling queryPhysicalVsanDisks method.... ");
						e.printStackTrace();
					}
				}
				
				// Takes the joined domain of an enabled directory store; if several match, the
				// last one wins.
				if(hostValues.containsKey("config.authenticationManagerInfo.authConfig")){
					ArrayOfHostAuthenticationStoreInfo aohasi=(ArrayOfHostAuthenticationStoreInfo)((ArrayList)hostValues.get("config.authenticationManagerInfo.authConfig")).get(0);
					List hostAuthStoreInfo = null;
					if(aohasi!=null){
						hostAuthStoreInfo = aohasi.getHostAuthenticationStoreInfo();
					}
					if(hostAuthStoreInfo!=null){
					for(int authLoop=0;authLoop<hostAuthStoreInfo.size();authLoop++){
						
						if(hostAuthStoreInfo.get(authLoop) instanceof HostDirectoryStoreInfo){
						HostActiveDirectoryInfo activeDirInfo=(HostActiveDirectoryInfo)hostAuthStoreInfo.get(authLoop);
						if(activeDirInfo!=null&&activeDirInfo.isEnabled()){
							 domainName= activeDirInfo.getJoinedDomain();
						}
						}
					}
					}
				}
				
				// Keeps NVIDIA devices only, keyed by model and PCI id; for device "NVIDIA GRID
				// K2" at "0000:05:00.0" the key is "[ GRID K2]:0000:05:00.0", and a name not
				// starting with NVIDIA gives the PCI id alone.
				if(vcVersion>=5.5&&hostValues.containsKey("config.graphicsInfo")){
					
					ArrayList tempList = (ArrayList)hostValues.get("config.graphicsInfo");
					gpuHash =new Hashtable();
					ArrayOfHostGraphicsInfo aohgi = (ArrayOfHostGraphicsInfo)tempList.get(0);
					List hostGraphicsInfoList = null;
					if(aohgi!=null){
						hostGraphicsInfoList = aohgi.getHostGraphicsInfo();
					}
					if(hostGraphicsInfoList!=null){
						
						for(int gpuLoop=0;gpuLoop<hostGraphicsInfoList.size();gpuLoop++){
							HostGraphicsInfo graphicsInfoObj = (HostGraphicsInfo)hostGraphicsInfoList.get(gpuLoop);
							if(graphicsInfoObj!=null){
							String deviceName = graphicsInfoObj.getDeviceName();
							String graphicsType = graphicsInfoObj.getGraphicsType();
							String pciId = graphicsInfoObj.getPciId();
							String vendorName = graphicsInfoObj.getVendorName();
							List vmIds = graphicsInfoObj.getVm();
							if(vendorName!=null&&vendorName.toUpperCase().indexOf("NVIDIA")>=0){
								String gpuname = "";
								if(deviceName!=null&&deviceName.toUpperCase().startsWith("NVIDIA")){
									String othername = deviceName.substring("NVIDIA".length());
									gpuname ="["+othername+"]:";
								}
								if(pciId!=null){
									gpuname+=pciId;
								}
								Hashtable gpuTempHash = new Hashtable();
								if(graphicsType!=null){
									gpuTempHash.put("Type", graphicsType);
								}
								if(vmIds!=null){
									gpuTempHash.put("Vms", vmIds);
								}
								gpuHash.put(gpuname, gpuTempHash);
							}
							}
						}
					}
				}
				      				 
	        		}
					// Added after the property loop, so the virtual NIC entry is always the last
					// DNS string, "-" when the property is absent.
					dnsConfigInfo.add("virtualNicDevice :" + checkVal(virtualNicName));
					
					// Everything below, including recording the host at all, happens only for
					// hosts with a non-empty inventory name.
					if(! ((esxHostName == null) || (esxHostName.length() == 0))){
						vecSerParams.add(esxHostName);

					if(isDebugEnabled){
						System.out.println(" [EsxHostMap] myName = "+ esxHostName+ "\tEsxLunsDt= "+ lunsDt);
					}
					
					// attach the port groups of each standard switch as the third element
					if(portgroupList!=null&&switchNames!=null){
						
						// Inserts each switch's VM port group list at position 2 of its
						// [portgroups, pnics] list; switches without VM port groups are left out
						// of portGrpNames entirely.
						Enumeration switchNamesEnumrator = switchNames.keys();
						
						while(switchNamesEnumrator.hasMoreElements()){
							
							String switchName = (String)switchNamesEnumrator.nextElement();
							
							if(switchName==null){
								continue;
							}
							
							ArrayList vSwitchDetailsList = (ArrayList)switchNames.get(switchName);
							
							if(vSwitchDetailsList!=null&&portgroupList.containsKey(switchName)){
								
								ArrayList vSwitchportgrpList = (ArrayList)portgroupList.get(switchName);
								
								if(vSwitchportgrpList!=null){
									
									if(vSwitchDetailsList.size()>=2){
										vSwitchDetailsList.add(2, vSwitchportgrpList);
									}
									
									if(portGrpNames!=null&&!portGrpNames.containsKey(switchName)){
										portGrpNames.put(switchName, vSwitchDetailsList);
									}
								}
							}
						}
					}
					
					HashSet uniqueIps = new HashSet(vecSerParams);
					 List modifiedIPs = new ArrayList(uniqueIps);
					 
					 // the vmk0 address is always listed first
					 if(vmk0EsxHostIp!=null&&vmk0EsxHostIp.length()>0){
						 if(modifiedIPs.contains(vmk0EsxHostIp)){
							 modifiedIPs.remove(vmk0EsxHostIp);
						 }
						 modifiedIPs.add(0, vmk0EsxHostIp);
					 }
					 if(isDebugEnabled){
					 System.out.println(" [EsxHostMap] myName ="+esxHostName+"\tvmk0EsxHostIp = "+vmk0EsxHostIp+"\tal="+modifiedIPs);
					 }
					 
					 // With no vCenter configured, the configured ESX address is placed ahead of
					 // everything, including vmk0, when the host does not already list it.
					 if(isVC&&!modifiedIPs.contains(strEsxHostIp)){
						 modifiedIPs.add(0, strEsxHostIp);
					 }
					 
					 System.out.println(" [EsxHostMap] myName ="+esxHostName+"\thost = "+strEsxHostIp+"\tal="+modifiedIPs);

					// Deduplication follows ManagedObjectReference equality and gives an undefined
					// order.
					HashSet hs = new HashSet(dsRefsList);
					 List dsrefArr = new ArrayList(hs);
					 if(isDebugEnabled){
						 System.out.println(" [EsxHostMap] myName ="+ esxHostName+ "\tallSwitchData="+ portGrpNames);
					 }
					// Addresses and connection state are recorded for every named host, connected
					// or not.
					if(esxHostName!=null&&esxHostName.length()>0){
						thisVcInfo.put(esxHostName,modifiedIPs);
						thisEsxHostConnectionStatus.put(esxHostName, hostConnectState);
					}
					// Detail tables are filled only for connected hosts, so disconnected hosts
					// appear in thisVcInfo but not in the hardware, network or storage tables.
					if(hostConnectState!=null&&hostConnectState.equalsIgnoreCase("connected")){
						thisVcHostInfo.put(esxHostName,hostDetails);	
					thisVcHwInfo.put(esxHostName,hwValues);
	    			thisVcNetworkInfo.put(esxHostName,nicDetailNames);
	    			thisVcSwitchInfo.put(esxHostName,portGrpNames);
	    			thisVcDistributedSwitchInfo.put(esxHostName,distributedSwitchNames);
	    			thisVcStorageInfo.put(esxHostName,esxFsVolumesInfo);
	    			thisVchostNetworkRefs.put(esxHostName, networkRefs);
	    			thisVcHostDSRefs.put(hostRef,dsrefArr);
	    			thisVCEsxLunDetails.put(hostRef.getValue(),lunsDt);
	    			thisVcHostMultiPathInfo.put(esxHostName, multiPathDetails);
	    			thisVcHostHbas.put(esxHostName, hbaHt);
	    			 thisVcHostRefs.put(esxHostName,hostRef);
					}
	    			// Any host with a reported state, connected or not, is kept in the
	    			// all-references table.
	    			if(hostConnectState!=null){
	    				thisVcAllHostRefs.put(esxHostName,hostRef);
	    			}
	    			 thisVcHostDnsConfigInfo.put(esxHostName,dnsConfigInfo);
	    			 // Offset is vCenter time minus host time: vCenter at 10:00:05 and host at
	    			 // 10:00:00 gives a 5 second Duration marked "negative"; a host ahead gives a
	    			 // negative Duration marked "positive".
	    			 if(hostDateTime!=null){
	    			 thisVChostCurrentTimeHash.put(esxHostName, hostDateTime);
	    			 if(vcDateTime!=null){
	    				 try{
		    				long d = vcDateTime.toGregorianCalendar().getTimeInMillis();
		    				long d1 = hostDateTime.toGregorianCalendar().getTimeInMillis();
		    				String statusSt = "positive";
		    				if(d>d1){
		    					statusSt ="negative";
		    				}
		    				ArrayList diffValue = new ArrayList();
		    				 diffValue.add(DatatypeFactory.newInstance().newDuration(d-d1));
		    				 diffValue.add(statusSt);
		    				 thisVCAndHostTimeHash.put(esxHostName, diffValue);
	    			 }catch(Exception e){
	    				 e.printStackTrace();
	    			 }
	    		 }
	    			 }
	    		 if(vSanHostStatus!=null&&vSanHostStatus.size()>0){
	    			 thisVCvSanHostStatus.put(esxHostName, vSanHostStatus);
	    		 }
	    		 if(gpuHash!=null&&gpuHash.size()>0){
	    			 thisVCHostGPUDetails.put(esxHostName, gpuHash);
	    		 }
	    		 // Every named host gets an Active Directory entry, "" when none was found, so
	    		 // readers can tell "checked, none" from a missing host.
	    		 if(domainName==null){
	    			 domainName="";
	    		 }
	    		 thisVCHostActiveDirectory.put(esxHostName, domainName);
	    		 lastRunTime = System.currentTimeMillis();
					}
				}
				}
				
			}else {
				System.out.println(new Date() + " [EsxHostMap]"
								+ " ObjectContent is "+ocary+" for  esxhost ="
								+ strEsxHostIp + "\tvc="
								+ strVirtualCenterHostIp);
			}
			System.out.println(new Date() + " [EsxHostMap] ends "
					+ " for esxhost =" + strEsxHostIp + "\tvc="
					+ strVirtualCenterHostIp);

		} catch (Exception e) {
			System.out.println("Exception in EsxHostMap");
			e.printStackTrace();
		}

	}
	
	/**
	 * Joins characters into colon-separated pairs: each piece from split("") is appended and a
	 * colon follows every second piece except the last, so "20000025b5" gives "20:00:00:25:b5" and
	 * "abc" gives "ab:c".
	 */
	public String toHexaColon(String str) {
	    StringBuilder sb = new StringBuilder();
	    try {
	      String[] splittedValues = str.split("");
	      int count = 0;
	      for (int i = 0; i < splittedValues.length; i++) {
	        count += 1;
	        sb.append(splittedValues[i]);
	        if (count % 2 == 0) {
	          if (i != splittedValues.length - 1) {
	            sb.append(":");
	          }
	        }
	      }
	    } catch (Exception e) {
	      System.out.println("Exception in toHexaColon conversion method in ESXHostMap");
	      e.printStackTrace();
	    }
	    return sb.toString();
	  }

	/**
	 * Borrows a connection from the pool for the URL and credentials and wraps it in a new
	 * VCHelper; returns false, leaving the helper as it was, when the pool gives none.
	 */
	public boolean getEsxConnection(URL up,String username,String password) {

		this.up=up;
		this.username=username;
		this.password=password;
			vc =  Vm25ConnectionPool.getConnection(up,username,password);	
	
		if (vc == null) {
			return false;
		}
		vcHelper=new VCHelper(vc);
		lastRunTime = System.currentTimeMillis();
		return true;
	}

	/**
	 * Returns the connection to the pool under the saved URL and clears both references; call it
	 * after the last refresh.
	 */
	public void disconnectEsx(){
		Vm25ConnectionPool.freeConnection(up, vc);
		vc=null;
		vcHelper=null;
	}

	public boolean isIpAddress(String ip){
		StringTokenizer stringTokenizer = new StringTokenizer(ip,".");
		if(stringTokenizer.countTokens()!=4)
			return false;
		int tokenCount = stringTokenizer.countTokens();
		for(int i=0;i<tokenCount;i++){
			try{
				int octcode = Integer.parseInt(stringTokenizer.nextToken());
				if(octcode>255 || octcode<0)
					return false;
			} catch(Exception e){
				return false;
			}
		}
		return true; 
	}
	/**
	 * Polls every 50 ms until the worker reports done (returns true) or lastRunTime has not
	 * advanced for about twice maxTimeOut (interrupts the worker and returns false). A quiet phase
	 * of the worker longer than that is treated as a hang even if it would have finished.
	 */
	public boolean checkForTimeout(EsxMapConnThread con) {

		long msecToWait = 50;

		long maxTimeOut = this.maxTimeOut;
		if (maxTimeOut <= 0) {
			maxTimeOut = EgConfigInfo.msecPerMin * 15;
		}
		long currentTime = System.currentTimeMillis();
		long timeLeft = 0;
		long diff = 0;

		while (true) {

			try {
				suspendForPeriod(msecToWait);
			} catch (Exception ie) {
			}
            if(con.done){
			return true;
           }
			// lastRunTime is re-read on every pass as the worker keeps updating it
			if (lastRunTime < 0) {
				msecToWait = 50;
				continue;
			} else {

				currentTime = System.currentTimeMillis();
				timeLeft = (10L);// in msec

				// For maxTimeOut 1,800,000 ms and a heartbeat 10 minutes old, diff is 600,000 -
				// 1,800,000 = -1,200,000, so the poll continues at 50 ms; at 60 minutes old diff
				// reaches 1,800,000 and the wait ends. timeLeft is fixed at 10, so only the other
				// two tests can end it, and diff landing exactly on 0 ends it one pass later.
				diff = currentTime - (lastRunTime + maxTimeOut);

				if ((msecToWait <= 0) || (diff >= maxTimeOut) || (timeLeft < 0)) {
					
					break;
				}
				msecToWait = diff;

				if ((msecToWait <= 50) && (msecToWait >= 0))
					continue;
				else
					msecToWait = 50;

			}

		}

		EgDateInfo dt = new EgDateInfo();
		System.err.println(dt.egetDate() + " "
				+ "EsxHostMap - VmEsxConnectionThread timeout happeneded ... "
				+ msecToWait + " diff = " + diff + " timeout = "
				+ maxTimeOut + " Actual " + timeLeft);

		// Interrupting the worker ends a thread blocked on the connection so it does not run on
		// after this method gives up.
		con.interrupt(); // This is important -- in case the connection is
		// locked, it needs to be interrupted !

		Thread.currentThread().yield();

		try {
			Thread.currentThread().sleep(50);
		} catch (Exception e) {
		}

		// Marks the pooled connection as timed out; updateEsxMap then keeps the earlier data for
		// an index that already has some.
		if(vc!=null){
			vc.isAnyTimeout=true;
		}
		
		return false; // not possible to gather from esx within the time
		// available ...

	}
	/*
	 * Suspends for the given period; every individual sleep lasts at least
	 * EgAgentCommon.minimumSleep msec.
	 */
	private void suspendForPeriod(long sleepTime) {
		long endTime = System.currentTimeMillis() + sleepTime;
		// A zero or negative period returns at once without sleeping; an interrupted sleep is
		// retried for the remaining time.
		while (sleepTime > 0) {

			if (sleepTime < EgAgentCommon.minimumSleep)
				sleepTime = EgAgentCommon.minimumSleep;

			try {
				Thread.sleep(sleepTime);
			} catch (Exception e) {
				System.out.println(e);
			}

			sleepTime = endTime - System.currentTimeMillis();
		} // while

	} 
	/**
	 * Finds the host reference for an address or host name within a vCenter, using a three-hour
	 * cache keyed by the caller's string and index. Returns null for an empty input, an
	 * unresolvable IPv6 host name or a failed search.
	 */
	public ManagedObjectReference getvSphereHostMoRef(String esxHostIp, String strVCIndex) {
		    if (esxHostIp == null || esxHostIp.length() == 0) {
		    	System.out.println(" EsxHostMap esxHostIp is "+ esxHostIp+"\tnull/empty getvSphereHostMoRef returns  null");
		    	return null;
		    }
		    // host references are cached for three hours per host and VC
			String orgIP = esxHostIp;
			Long longTime=(Long)ht_HostMOBUpdatedTime.get(esxHostIp+":"+strVCIndex);
		
			long diff = 0;
	        if(longTime!=null){
	        	diff= longTime.longValue();
	        }
			long currentTime = System.currentTimeMillis();
			
			// A missing timestamp leaves diff at 0, so the age is the whole epoch time and a
			// lookup is made.
			if ((currentTime - diff) < (3 * (EgConfigInfo.msecPerHour))){
				return (ManagedObjectReference)ht_HostMOBReference.get(esxHostIp+":"+strVCIndex);
			}
			// Input is classified as IPv4, IPv6 or name; only a name is resolved through DNS
			// before searching.
			boolean IPV4Check=isIpAddress(esxHostIp);
			boolean IPV6Check=false;
			boolean ConvertIPToHostName=false;
			if(!IPV4Check){
				IPV6Check=IPV6Helper.validateIPV6(esxHostIp);
				if(!IPV6Check){
					 try {
							ConvertIPToHostName=true;
						// A name is replaced by its resolved address; if resolution fails the name
						// is kept and later searched as a DNS name.
						esxHostIp = InetAddress.getByName(esxHostIp).getHostAddress();
					} catch (Exception e) {
						System.out.println(" EsxHostMap exception in getvSphereHostMoRef ");
						e.printStackTrace();
						
					}
					
				}
			}
			String callHostName=null;
			// IPv6 addresses are searched by the host name they map to, because only IPv4
			// addresses go to findByIp here.
			if(IPV6Check){
				 callHostName = IPV6Helper.getHostnameForIPV6(esxHostIp);
				 if(callHostName==null){
					 System.out.println(" EsxHostMap cant able to find Hostname for "+esxHostIp +"\tso getvSphereHostMoRef method returns  null");
					 
					 return null;
				 }
			}else if(ConvertIPToHostName){
				IPV4Check =isIpAddress(esxHostIp);
				 if(!IPV4Check){
					 callHostName= esxHostIp;
				 }
				
			}
			 ManagedObjectReference searchIndexRef =null;
			// The search index reference is read from the service content under the helper lock.
			vcHelper.lock(this.reportingName+" : EsxHostMap ");
			try {
				if (vcHelper!=null&&vcHelper.getServiceContent() != null) {
					searchIndexRef = vcHelper.getServiceContent().getSearchIndex();
				}
			}catch(Exception e){}
			vcHelper.unlock(this.reportingName+" : EsxHostMap ");
			
			ManagedObjectReference hostRefObj=null;
			if(searchIndexRef!=null){
				try{
				// Search covers all datacenters (null) and matches hosts, not virtual machines
				// (false).
				if(IPV4Check){
					if (vcHelper!=null&&vcHelper.getService() != null) {
						vcHelper.lock(this.reportingName+" : EsxHostMap ");
						try {
					hostRefObj = vcHelper.getService().findByIp(searchIndexRef, null,esxHostIp, false);
						}catch(Exception e){}
						vcHelper.unlock(this.reportingName+" : EsxHostMap ");
					}
				}else{
					if (callHostName != null) {
						// A trailing dot from a fully qualified name is removed and the name
						// lowercased before the DNS-name search.
						if(callHostName.endsWith(".")){
							callHostName=callHostName.substring(0, callHostName.length()-1);
						}
						if (vcHelper!=null&&vcHelper.getService() != null) {
							vcHelper.lock(this.reportingName+" : EsxHostMap ");
							try {
						hostRefObj = vcHelper.getService().findByDnsName(searchIndexRef,null,callHostName.toLowerCase(), false);
							}catch(Exception e){}
							vcHelper.unlock(this.reportingName+" : EsxHostMap ");
						}
						if(hostRefObj==null){
							// fall back to a lookup by the resolved IP address
							String actualIp = IPV6Helper.getValidIPForHostName(callHostName);
							if(actualIp!=null&&actualIp.length()>0){
								if (vcHelper!=null&&vcHelper.getService() != null) {
									vcHelper.lock(this.reportingName+" : EsxHostMap ");
									try {
								hostRefObj = vcHelper.getService().findByIp(searchIndexRef, null,actualIp, false);
									}catch(Exception e){}
									vcHelper.unlock(this.reportingName+" : EsxHostMap ");
								}
							}
						}
					}
				}
				}catch(Exception e){e.printStackTrace();}
			}
			// Only successful lookups are cached, and under the caller's original string, so later
			// calls with the same input hit the cache without resolving again.
			if(hostRefObj!=null){
				ht_HostMOBUpdatedTime.put(orgIP+":"+strVCIndex, new Long(currentTime));
				ht_HostMOBReference.put(orgIP+":"+strVCIndex, hostRefObj);
			}
			System.out.println("EsxHostMap esxHostIp =" + orgIP +"\thostRef ="+hostRefObj);
			
			return hostRefObj;
		} 
	
	// replaces all occurrences of matchStr with rplStr
	public String findAndReplaceInfoString(String str, String matchStr,String rplStr) {
		// Removes or replaces every occurrence in order, for example ("20:00:ab", ":", "") gives
		// "2000ab"; used to strip colons from WWNs for the version 6 path names.
		StringBuffer stringBuf = new StringBuffer();
		while (str.indexOf(matchStr) > -1) {
			stringBuf
					.append(str.substring(0, str.indexOf(matchStr)) + rplStr);

			str = str.substring(str.indexOf(matchStr) + matchStr.length(), str.length());

		} // end of while

		if (str.length() > 0) {
			stringBuf.append(str);
			
		}
		return stringBuf.toString();
	
	} 
	/**
	 * Command-line check: fills an ESX3iInfo from the flags, runs one refresh with debug output
	 * and prints the published tables for the chosen index.
	 */
	public static void main(String[] args) {
		ESX3iInfo esx = new ESX3iInfo("HostMap");

		String esxHostIp = "";
		String esxHostIp_user = "";
		String esxHostIp_pwd = "";
		String ssl = "";
		String virtualCenterIp = "";
		
		String webPort = "";


		try {
			if (args == null || args.length <= 0) {
				System.out
						.println("Format should be : java EsxHostMap -EsxIp <Esx server ip> -user <rootUser> -pass <rootPass> -ssl <SSl> -vc <Virtual center Ip>");
				return;
			}
			for (int i = 0; i < args.length; i++) {
				if (args[i].trim().equals("-user")) {
					if (++i < args.length) {
						esxHostIp_user = args[i];
						continue;
					}

				}
				if (args[i].trim().equals("-pass")) {
					if (++i < args.length) {
						esxHostIp_pwd = args[i];
						// The password flag is passed through EgCrypt.decrypt before use.
						esxHostIp_pwd = EgCrypt.decrypt(esxHostIp_pwd);
						continue;
					}

				}
				if (args[i].trim().equals("-ssl")) {
					if (++i < args.length) { 
						ssl = args[i];
						continue;
					}

				}
				if (args[i].trim().equals("-vc")) {
					if (++i < args.length) { 
						if(args[i]==null||args[i].equalsIgnoreCase("none")){
							args[i]="";
						}
						virtualCenterIp = args[i];
						continue;
					}

				}
              if (args[i].trim().equals("-webPort")) {
					if (++i < args.length) { 
						if(args[i]==null||args[i].equalsIgnoreCase("none")){
							args[i]="";
						}
						webPort = args[i];
						continue;
					}

				}
              if (args[i].trim().equals("-EsxIp")) {
					if (++i < args.length) { 
						if(args[i]==null||args[i].equalsIgnoreCase("none")){
							args[i]="";
						}
						esxHostIp = args[i];
					}

				}

			}
			if (!((esxHostIp == null) || (esxHostIp.length() == 0))&&!esxHostIp.equalsIgnoreCase("none")){
				esx.setEsxHostIp(esxHostIp);
			}
			esx.setEsx3i(true);
			if (!((esxHostIp_user == null) || (esxHostIp_user.length() == 0))&&!esxHostIp_user.equalsIgnoreCase("none")) {
				esx.setRootUser(esxHostIp_user);
			}
			if (!((esxHostIp_pwd == null) || (esxHostIp_pwd.length() == 0))&&!esxHostIp_pwd.equalsIgnoreCase("none")) {
				esx.setRootPassword(esxHostIp_pwd);
			}
			if (!((ssl == null) || (ssl.length() == 0))&&!ssl.equalsIgnoreCase("none")) {
				esx.setSsl(ssl);
			}
			if (!((virtualCenterIp == null) 
					|| (virtualCenterIp.equalsIgnoreCase("none"))
					|| (virtualCenterIp.length() == 0))){
				esx.setVirtualCenterHostIp(virtualCenterIp);
			}
            if (!((webPort == null) 
					|| (webPort.equalsIgnoreCase("none"))
					|| (webPort.length() == 0))){
				esx.setWebPort(webPort);
			}
            String index ="";
    		
    		// Recomputes the same key updateEsxMap uses, so the printed tables are those just
    		// published.
    		if(esxHostIp == null || esxHostIp.length() ==0 || esxHostIp.equalsIgnoreCase("none")){
    			index = virtualCenterIp;
    		}else {
    			index = esxHostIp;
    		}
			EsxHostMap fromEsx = new EsxHostMap();

			fromEsx.isDebugEnabled=true;

			for (int i = 0; i < 1; i++) {
				// Clears the throttle timestamp stored under the vCenter address so a run keyed by
				// that address is not skipped.
				ht_lastUpdateHash.remove(virtualCenterIp);
				boolean status = fromEsx.updateEsxMap(esx,false);
				System.out.println("EsxHostMap4 flag ="+ status);
				if (status){
					System.out.println("EsxHostMap final  o/p: for EsxHostNames :"
							+ fromEsx.getNameIpMap(index));
					System.out.println("EsxHostMap final  o/p: for EsxHostNames :"
							+ fromEsx.getNameHostMap(index));
					System.out
							.println("EsxHostMap final  o/p: for Esx Hardware dt :"
									+ fromEsx.getNameHwMap(index));
					System.out
					.println("EsxHostMap final  o/p for Host network dt :"
							+ fromEsx.getNameNetworkMap(index));
					System.out.println("EsxHostMap final  o/p: for host refs :"
									+ fromEsx.getHostRefs(index));
					System.out.println("EsxHostMap final  o/p: for host refs2 :"
							+ fromEsx.getHostRefs(index,true));
					System.out.println("EsxHostMap final  o/p: for host dns details :"
							+ fromEsx.getHostDnsConfigInfo(index));
					System.out.println("EsxHostMap final  o/p: for N/W refs  : "
							+ fromEsx.getNetworkRefs(index));
					System.out.println("======================================================================================");
				
				 try{
				    	Thread.sleep(5000);
				    }catch(Exception e){
				    	e.printStackTrace();
				    }
				}
			}
		
		// Exits with status 1 even after a successful run.
		System.exit(1);
		} catch (Exception ie) {
			ie.printStackTrace();
			System.out
					.println("Format should be : java EsxHostMap -user <rootUser> -pass <rootPass> -ssl <SSl> -vc <Virtual center Ip> -webPort <portNo>");
		}
	}
}
