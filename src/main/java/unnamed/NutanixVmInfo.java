/*
 * Fetches VM, virtual disk and vdisk records through NutanixHelper, turns their JSON into
 * NutanixVms and NutanixExternalServer objects, and answers per-host queries over them.
 * updateNutanixVmInfo is the entry point. Under a per-index lock it decides whether to refetch or
 * reload. A fetch runs setNutanixVmInfo, which passes each page through parseData to getVmDetails,
 * getVirtualDiskDetails or parseVDiskData, and then setHash publishes the results into static
 * tables keyed by the controller IP held in index. The query methods read the instance lists and
 * find their host through getHypervisorUuid, so they give null or empty results until an update or
 * getHash has filled those lists. Guest OS values the API leaves empty come from a shared IP-to-OS
 * cache or are guessed from the TTL of a ping, with failed pings held off for 30 minutes.
 */
package unnamed;

import com.eg.IPV6Helper;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class NutanixVmInfo {

	/**
	 * Set to true by main to print fetch start and end times in updateNutanixVmInfo and the raw
	 * fetched pages in setNutanixVmInfo; when false those prints are skipped.
	 */
	public boolean isDebugEnabled				= false;
	
	//for hashmap calls
	private String index = "";	//this will be CVM Ip address...
	
	//acr acropolis properties
	private ESX3iInfo acrInfo							= null;
	public static String sync 							= new String("jk-nutanix");
	//sync Hash need stored per acropolis server as accounts can be use by multiple acropis servers
	public static Hashtable syncHash 					= new Hashtable();		
	/**
	 * Maps index to the millisecond time of the last fetch. updateNutanixVmInfo stamps it when a
	 * fetch starts and setHash stamps it again on success. A missing entry counts as time 0, so
	 * the first call for an index is treated as stale.
	 */
	public static Hashtable lastUpdateHash				= new Hashtable();
	/**
	 * Twice EgConfigInfo.msecPerMin; within this age of the last fetch even a forced update reads
	 * the cache instead of fetching.
	 */
	public static long miniTimeOut						= EgConfigInfo.msecPerMin * 2;
	
	//clusters currently being updated
	//<ip address>
	public static Vector processingNutanixCluster	= new Vector();
	
	//new hash variables for maps....
	public String strAcrploisServer						= "";
	/**
	 * The controller IP taken from acrInfo; the constructor copies it into index, the key for the
	 * lock and for most shared tables.
	 */
	public String strControllerServer					= "";	
	/**
	 * The stored value is the very Vector an updating instance filled, so getHash hands every
	 * instance for that IP the same list object.
	 */
	public static Hashtable ht_VmDetailsHash			= new Hashtable();	//ip --> vmdetail list
	public static Hashtable ht_vdiskHash				= new Hashtable ();	// ip --> vdisk details
	/**
	 * Filled by parseVDiskData with each record's name as the key. vDiskForAHVHost resolves a VM's
	 * vdiskNames through it, so a vdisk whose name is absent here is not reported.
	 */
	public Hashtable ht_VDiskDetails					= new Hashtable ();	//vdisk name --> vdisk details	
	public  Vector v_VmDetails							= new Vector();		//list of vmdetails
	public static Hashtable ht_virDiskDetailHash		= new Hashtable();	// ip --> virtual disk details
	public  Vector vec_virDisk							= new Vector ();  	//virDisk List
	/**
	 * Keyed by strAcrploisServer rather than index; getHypervisorUuid adds an entry only when its
	 * lookup succeeds, and this class never removes one.
	 */
	public static Hashtable ht_VmHostUuidHash 			= new Hashtable(); //ip --> vmhosthash..
	/**
	 * Filled by getVirDiskForAHVHost; the inner table lists attached disks by VM name and includes
	 * VMs on other hosts as well.
	 */
	public static Hashtable ht_vmvirDiskDD				= new Hashtable (); // reporting name --> (vm name --> virtual disk list)
	/**
	 * setNutanixVmInfo adopts the stored table as its own ht_VmIPAndOSMapping, so OS values found
	 * by findOSOfCommand land in this shared entry directly.
	 */
	public static Hashtable ht_VmIPAndOSMappingHash     = new Hashtable();  //ip --> IP and OS mapping
	//key => IP, value => Guest OS
	public Hashtable ht_VmIPAndOSMapping				= new Hashtable();
	/**
	 * Holds, per index, IP to the time of its last failed ping; getVmDetails does not ping that IP
	 * again until 30 minutes have passed since that time.
	 */
	public static Hashtable ht_PingFailedIPListHash		= new Hashtable();  //contains the list of ips that doens't have guest os info and response from ping command
	//key => IP, value => time of the failed ping
	public Hashtable ht_PingFailedIPList				= new Hashtable();
	//Array list for all ip address
	public ArrayList al_currentVmIpList					= new ArrayList();
	/**
	 * Stays null when the constructor gets a null acrInfo; getHypervisorUuid needs it to refresh
	 * host data.
	 */
	NutanixAHVInfo ahvInfo									= null ;
	/**
	 * Created anew by each setNutanixVmInfo; parseVmData calls its stringToJSON, so parseVmData
	 * depends on a prior setNutanixVmInfo.
	 */
	NutanixHelper nutHelper									= null ;
	/**
	 * Key of this instance's entry in ht_vmvirDiskDD, and the prefix of its log lines.
	 */
	private String reportingName 							= "";
	/**
	 * Chooses the Windows or Unix ping flags in findOSOfCommand; it reflects the machine running
	 * this code, not the monitored VM.
	 */
	private boolean isWindows							= false;
	//*****************************************************************
	//Constructor
	//*****************************************************************		
	public NutanixVmInfo(ESX3iInfo acrInfo) {
		super();
		this.acrInfo 	= acrInfo;
		// With a null acrInfo the server fields and index keep their initial values and ahvInfo
		// stays null.
		if (acrInfo != null) {
			strAcrploisServer 				= acrInfo.getEsxHostIp();
			strControllerServer 			= acrInfo.getNutanixCVMIP();
			// Using the controller IP as index makes all instances pointed at one controller share
			// one lock, one timestamp and one set of cache entries.
			index							= strControllerServer;
			this.reportingName 				= acrInfo.reportingName ;
			ahvInfo								= new NutanixAHVInfo (acrInfo);
		}
		String osName = System.getProperty("os.name").toLowerCase();	  
		if(osName != null && osName.indexOf("win") >= 0){
			isWindows = true;
		}
	}
		
	//**
	//Method for getting Vm inside data
	//**
	public ArrayList getVmDataForInsideView() {			
		ArrayList returnList = null;
		try {
			// Null when there is no VM data or the host is unknown; a host with no VMs also gives
			// null here rather than an empty list.
			Vector vec_ah 							= getVmsForAHVHost();
			if (vec_ah == null || vec_ah.size() == 0) {
				return null;
			}					
			returnList							= new ArrayList();			
			int vec_size 						= vec_ah.size();
			for(int i = 0;i < vec_size;i++) {
				NutanixVms nutanixVms 			= (NutanixVms)vec_ah.get(i);
				String vmName 					= nutanixVms.getVmName()		;
				String ipAdress 				= nutanixVms.getIpAddress()		;
				String OS 						= nutanixVms.getOS()			;
				String state 					= nutanixVms.getPowerState();
				String machineState				= "";
				// Maps powerState ignoring case: "on" gives VM_EXECUTION_STATE_ON, "suspended"
				// gives VM_EXECUTION_STATE_SUSPENDED, "off" and any other value give
				// VM_EXECUTION_STATE_OFF, and a null state leaves it empty.
				if(state != null) {
					if (state.equalsIgnoreCase("on")) machineState		= "VM_EXECUTION_STATE_ON";
					else if (state.equalsIgnoreCase("off"))	machineState	= "VM_EXECUTION_STATE_OFF";
					else if (state.equalsIgnoreCase("suspended"))	 machineState	= "VM_EXECUTION_STATE_SUSPENDED";
					else										machineState	= "VM_EXECUTION_STATE_OFF";
				}
				String DNSName					= "";
				String InsideViewData = "Machine Name:"+vmName+"~!~IP Address:"+ipAdress+"~!~OS:"+OS+"~!~State:"+machineState+"~!~DNSname:"+DNSName;				
				returnList.add(InsideViewData);
			}	
		} 
		catch(Exception e) {
			// An exception part way through returns the records built so far.
			e.printStackTrace();
		}		
		return returnList;
	}		

	//**
	//Method for getting the Hypervisor Info Server based on AHVServer Info from acrinfo 
	//**
	public NutanixAHVServer getHypervisorUuid () {
		// Looks up the host for strAcrploisServer in the shared table first. Only on a miss does
		// it refresh ahvInfo through updateNutanixAHVInfo(false) and ask it for the server.
		// Returns null when the host cannot be found or an exception occurs.
		NutanixAHVServer nutanixAHVServer			= null;
		try {
			//cached per acropolis server
			nutanixAHVServer							= ((NutanixAHVServer)ht_VmHostUuidHash.get((strAcrploisServer)));
			//for checking null...
			if (nutanixAHVServer==null) {
				//Refresh Hypervisor Info
				ahvInfo.updateNutanixAHVInfo (false);
				//get value from hypervisor...
				nutanixAHVServer							= ahvInfo.getNutanixAHVServerUuid(strAcrploisServer);
				// Only a found host is cached, so a failed lookup is retried, with a refresh, on
				// the next call; once cached, the entry is used without further refresh.
				if (nutanixAHVServer!=null) {
					//porting object to static variable for reference...
					ht_VmHostUuidHash.put((strAcrploisServer),nutanixAHVServer);					
				}
			}
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return nutanixAHVServer;
	}
	
	/**
	 * Returns the VMs of v_VmDetails whose clusterUuid equals targetClusterUuid ignoring case.
	 * Gives null when there are no VMs, and an empty Vector when none match or the target is null.
	 */
	public Vector getVMsForCluster (String targetClusterUuid) {
		Vector vec_VmDetails				= null;
		if (v_VmDetails == null || v_VmDetails.size() == 0) return null;
		vec_VmDetails						= new Vector ();
		try {
			int vdSize						= v_VmDetails.size();
			for( int i = 0 ; i < vdSize ; i++) {
				NutanixVms nutVmInfo		= (NutanixVms)v_VmDetails.get(i);
				if (nutVmInfo == null)  {
					continue;
				}
				String clusterUuid			= nutVmInfo.getClusterUuid();
				if (clusterUuid == null)	continue;
				if (clusterUuid.equalsIgnoreCase(targetClusterUuid)) {
					vec_VmDetails.add(nutVmInfo);
				}
			}												
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return vec_VmDetails;
	}
	
	//**
	//Method for getting controller vm name for given hyperviosr info object
	//**
	public String getCVMForHypervisor (String hostIPAdress) {
		// Three outcomes: null when there is no VM data or no host, an empty string when no
		// controller VM matches, otherwise the matching VM's IP string, which may hold several
		// comma-separated addresses.
		String controllerVMIP		= "";
		try {
			if (v_VmDetails == null || v_VmDetails.size() == 0) {
				System.err.println(new Date() + reportingName + ":NutanixVmInfo: getCVMForHypervisor: v_VmDetails is null ");
				return null;
			}			
			NutanixAHVServer hostServer		= getHypervisorUuid ();
			if (hostServer == null) {
				System.err.println(new Date() + reportingName + ":NutanixVmInfo:getCVMForHypervisor: hostServer is null ");
				return null;				
			}
			String hostName = hostServer.getHostName();
			String serviceVMId = hostServer.getServiceVMId();
			String uuid = hostServer.getUuid();
			int vdSize						= v_VmDetails.size();
			for( int i = 0 ; i < vdSize ; i++) {
				NutanixVms nutVmInfo		= (NutanixVms)v_VmDetails.get(i);
				// Only VMs flagged as controller VMs by getVmDetails are considered.
				if (nutVmInfo == null || nutVmInfo.getControllerVm() == false)  {
					continue;
				}
				String ipAdress 			= nutVmInfo.getIpAddress();
				String hostUuid 			= nutVmInfo.getHostUuid();
				String hostNameVm 			= nutVmInfo.getHostName();
				String hostIdVm 			= nutVmInfo.getHostId();
				// A VM belongs to the host when any one of three pairs matches ignoring case: the
				// host name with the VM's hostName, the host's serviceVMId with the VM's hostId,
				// or the host uuid with the VM's hostUuid. The first such controller VM in list
				// order wins.
				if((hostName != null && hostName.equalsIgnoreCase(hostNameVm))|| (serviceVMId != null && serviceVMId.equalsIgnoreCase(hostIdVm))
						|| (uuid != null && uuid.equalsIgnoreCase(hostUuid))) {
					controllerVMIP = ipAdress;
					break;
				}				
			}			
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return controllerVMIP ;				
	}
	
	//**
	//Method for getting the VMS based on Ips from V_VmDetails List
	//**
	public Vector getVmsForAHVHost () {
		// Returns null when there is no VM data or no host; otherwise it returns the VMs matching
		// the host by the same three-way rule as getCVMForHypervisor, possibly an empty Vector.
		Vector vec_VmDetails				= new Vector ();		
		try {
			if (v_VmDetails == null || v_VmDetails.size() == 0) {
				System.out.println(reportingName + " NutanixVmInfo getVmsForAHVHost: v_VmDetails is null ");
				return null;
			}			
			NutanixAHVServer hostServer		= getHypervisorUuid ();
			if (hostServer == null) {
				System.out.println(reportingName + " NutanixVmInfo getVmsForAHVHost: hostServer is null ");
				return null;				
			}
			String hostName = hostServer.getHostName();
			String serviceVMId = hostServer.getServiceVMId();
			String uuid = hostServer.getUuid();
			double numCpuCores = hostServer.getNumCpuCores();
			int vdSize						= v_VmDetails.size();
			for( int i = 0 ; i < vdSize ; i++) {
				NutanixVms nutVmInfo		= (NutanixVms)v_VmDetails.get(i);
				if (nutVmInfo == null) continue;
				String hostUuid 			= nutVmInfo.getHostUuid();
				String hostNameVm 			= nutVmInfo.getHostName();
				String hostIdVm 			= nutVmInfo.getHostId();
				if((hostName != null && hostName.equalsIgnoreCase(hostNameVm))|| (serviceVMId != null && serviceVMId.equalsIgnoreCase(hostIdVm))
						|| (uuid != null && uuid.equalsIgnoreCase(hostUuid))) {
					// Writes the host's core count into each matched VM. After setHash these
					// objects are also the ones held in the shared table, so the value is seen by
					// every reader of that list.
					nutVmInfo.setNumCpuCores(numCpuCores)  ;
					vec_VmDetails.add(nutVmInfo);					
				}								
			}			
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return vec_VmDetails;				
	}
	
	//**
	//Method for getting the virtual disks on the basis of VM details
	//**	
	public Hashtable getVMsVirDisk (){
		//need to generate the hash automatically...
		getVirDiskForAHVHost() ;
		// getVirDiskForAHVHost is called first only for its side effect of rebuilding this
		// reportingName's entry. The result is that entry, a table of VM name to list of disks, or
		// null when it was never filled.
		if (ht_vmvirDiskDD == null) {
			System.out.println(reportingName + " NutanixVmInfo getVMsVirDisk vm virutal disk is null");
			return null;	
		}
		return (Hashtable)ht_vmvirDiskDD.get(reportingName);
	}
	
	//*
	//Method for getting the VM names of the acropolis host
	//*
	public Vector getVmForVirtualDisk() {
		 // Never returns null: with no host VMs, or on an exception, the result is an empty
		 // Vector. VMs with a null or empty name are left out.
		 Vector vmNames = new Vector();
		 try {
			 Vector toReturnVec = getVmsForAHVHost();
			 if (toReturnVec != null){
				 for (int nIdx=0; nIdx < toReturnVec.size(); nIdx++) {   
					   NutanixVms nutanixVms = (NutanixVms)toReturnVec.get(nIdx);
					   if (nutanixVms == null) continue;
						String vmName = nutanixVms.getVmName();
						if(vmName != null && vmName.length() != 0 ) {
							vmNames.add(vmName);
						}
				 }
			 }
		 }catch(Exception ex){
			 ex.printStackTrace();
		 }
		 return vmNames;
	}		
	//*
	//Method for getting the Vritual disk for given host
	//*
	@SuppressWarnings("unchecked")
	public Vector getVirDiskForAHVHost() {
		Vector vec_vdTemp				= new Vector ();
		try {
				//no virtual disk data
				if (vec_virDisk == null || vec_virDisk.size() == 0) {
					// Null when there is no virtual disk data; the per-VM table in ht_vmvirDiskDD
					// is then left as it was.
					return null;
				}				
				
					// Names of the VMs on this host, used to filter the returned disks.
					Vector nutanixVms = getVmForVirtualDisk();
					Hashtable tempht = new Hashtable ();
					if(vec_virDisk != null) {
						for (int nIdx=0; nIdx < vec_virDisk.size(); nIdx++) {
							NutanixExternalServer nutanixVirtualDisk = (NutanixExternalServer)vec_virDisk.get(nIdx);
							if (nutanixVirtualDisk == null) continue;
							String vmAtibutedName = nutanixVirtualDisk.getAttachedVMName();
		
		                    // The returned Vector keeps only disks attached to a VM on this host,
		                    // matched by exact, case-sensitive VM name.
		                    if(vmAtibutedName != null && nutanixVms.contains(vmAtibutedName)){
								vec_vdTemp.add(nutanixVirtualDisk);
							}
		                    // The per-VM table, by contrast, gets every disk that has an attached
		                    // VM name, whatever its host; several disks of one VM are collected in
		                    // one ArrayList.
		                    if (vmAtibutedName != null) {
					             if (!tempht.containsKey(vmAtibutedName)) {
							         ArrayList toReturnList = new ArrayList();
							         toReturnList.add(nutanixVirtualDisk);
							         tempht.put(vmAtibutedName, toReturnList);
					            }
					            else if (tempht.containsKey(vmAtibutedName)) {
							         ArrayList toReturnList = (ArrayList)tempht.get(vmAtibutedName);
							        toReturnList.add(nutanixVirtualDisk);
							        tempht.put(vmAtibutedName, toReturnList);
					            }	
		                    }
						}
					}
					// An empty table does not replace the stored one, so a run with no attached
					// disks keeps the earlier entry for this reportingName.
					if (tempht != null && tempht.size() > 0) ht_vmvirDiskDD.put(reportingName,tempht);
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		return vec_vdTemp;
	}
	
	/**
	 * update the Nutanix VmInfo
	 */
	public boolean updateNutanixVmInfo (boolean forceUpdate) {
		// Staleness window in units of EgConfigInfo.msecPerMin: data younger than 4 units is
		// reused, unless a forced call finds it older than miniTimeOut.
		long connectingTime				= 4;
		//We need to sync based on ip..
		String localSync 						= (String)syncHash.get(index);
		int currentUpdatingNumber 				= 0;		
		// Gets or creates one lock object per index. The second lookup inside the syncHash lock
		// keeps two racing threads from installing different lock objects for the same index.
		if (localSync == null) {
			synchronized (syncHash) {	
				//non blocking to check again in sync block
				localSync 					= (String)syncHash.get(index);
				if (localSync == null) {
					// new String gives a lock object held by this table rather than the index
					// string itself.
					syncHash.put(index, new String(index));
					localSync				= (String)syncHash.get(index);
				}
			}
		}
		boolean doUpdate 								= false;
		// Only the decision whether to fetch runs under the per-index lock. The fetch itself runs
		// after the lock is released, with processingNutanixCluster marking it as in progress.
		synchronized (localSync) {
			Long ll_Time 								= (Long)lastUpdateHash.get(index);					
			long llTime 								= 0;
			if(ll_Time != null)
				llTime									= ll_Time;
			long timeSinceLastUpdate					= (System.currentTimeMillis () - llTime);			
			// With an elapsed time of three msecPerMin units, the data is inside the 4-unit
			// window, so an unforced call loads the cache and returns. A forced call is past
			// miniTimeOut (2 units) and goes on to fetch. At 1 unit both callers read the cache,
			// and past 4 units both fetch.
			if (timeSinceLastUpdate <= connectingTime * EgConfigInfo.msecPerMin) {
				if (!forceUpdate || timeSinceLastUpdate <= NutanixVmInfo.miniTimeOut) {
					doUpdate 							= false;
					currentUpdatingNumber 				= 0;
					//recent data is cached, load it
					getHash(); 
					return true;
				}
			}
			//another thread is already updating this cluster
			if (NutanixVmInfo.processingNutanixCluster.contains(index)) {
				System.out.println(new StringBuilder("[NutanixVmInfo] ").append(index).append(" is already in processing so return at ").append(new Date()));
				//since processing already so return..
				getHash();
				doUpdate 									= true;
				currentUpdatingNumber 						= 0;
				return doUpdate;
			}
			
			//we added in this
			if (!NutanixVmInfo.processingNutanixCluster.contains(index)) {
				NutanixVmInfo.processingNutanixCluster.add(index);
			}
			//setting lastUpdateHash
			doUpdate 							= true;
			currentUpdatingNumber 				= 1;								
			lastUpdateHash.put(index,new Long(System.currentTimeMillis ()));
		}

		// The fetch runs outside the lock. If it throws, the exception is swallowed and setHash is
		// skipped, so the shared tables keep their previous data. The in-progress mark is removed
		// after the try block, so a thrown exception does not leave the index marked.
		if (doUpdate) {
			try{
				if(isDebugEnabled)
					System.out.println(new StringBuilder(index).append(" [NutanixVmInfo] calling setNutanixVmInfo at ").append(new Date()));
				setNutanixVmInfo();
				if(isDebugEnabled)
					System.out.println(new StringBuilder(index).append(" [NutanixVmInfo] setNutanixVmInfo end at ").append(new Date()));
				setHash();	
			}catch(Exception ex) {
				//errors are ignored, cached data is used below
			}
			//process done
			NutanixVmInfo.processingNutanixCluster.remove(index);
			currentUpdatingNumber = 0 ;
		}
			
		//fall back to the shared cache if this update found nothing
		if (v_VmDetails == null || v_VmDetails.size() == 0) {
			// A fetch that produced no VMs, virtual disks or vdisks falls back to the shared
			// entries for index, so an empty or failed fetch leaves the last good data in use.
			// Each return path of this method returns true.
			v_VmDetails	= (Vector)ht_VmDetailsHash.get(index); 
		}			
		if (vec_virDisk == null || vec_virDisk.size() == 0) {
			vec_virDisk	= (Vector)ht_virDiskDetailHash.get(index); 
		}
		if (ht_VDiskDetails == null || ht_VDiskDetails.size() == 0) {
			ht_VDiskDetails=  (Hashtable)ht_vdiskHash.get(index);   
		}
		return true;							
	}
	
	//*****************************************************************************
	//Method for setting all values for hashtable based on index
	//*****************************************************************************	
	public void setHash() {
		//need to check existing index...
		if (v_VmDetails != null && v_VmDetails.size() > 0) ht_VmDetailsHash.put(index,v_VmDetails);
		// Each table is written only when its list or map is non-empty, so an empty result never
		// wipes a cached entry; the timestamp below is refreshed regardless.
		if (vec_virDisk != null && vec_virDisk.size() > 0) ht_virDiskDetailHash.put(index,vec_virDisk);
		if (ht_VDiskDetails != null && ht_VDiskDetails.size() > 0) ht_vdiskHash.put(index,ht_VDiskDetails);
		if (ht_VmIPAndOSMapping != null && ht_VmIPAndOSMapping.size() > 0) ht_VmIPAndOSMappingHash.put(index,ht_VmIPAndOSMapping);
		if (ht_PingFailedIPList != null && ht_PingFailedIPList.size() > 0) ht_PingFailedIPListHash.put(index,ht_PingFailedIPList);
		//lastupdate hash put
		
		lastUpdateHash.put(index,new Long(System.currentTimeMillis ()));
	}
	
	//*****************************************************************************
	//Method for getting all values for hashtable based on index
	//*****************************************************************************	
	public void getHash() {
		// Replaces the instance fields with the shared entries for index. An index with no entry
		// sets the field to null, which the query methods treat as no data.
		v_VmDetails						= (Vector)ht_VmDetailsHash.get(index);
		vec_virDisk						= (Vector)ht_virDiskDetailHash.get(index);
		ht_VDiskDetails					= (Hashtable)ht_vdiskHash.get(index);
		ht_VmIPAndOSMapping				= (Hashtable)ht_VmIPAndOSMappingHash.get(index);
		ht_PingFailedIPList				= (Hashtable)ht_PingFailedIPListHash.get(index);
	}
	
	//**
	//Method for getting the vdisks of the VMs on this host
	//**
	public Vector vDiskForAHVHost() {
		// Resolves each host VM's vdiskNames through ht_VDiskDetails and returns the matching
		// vdisk objects. Null when ht_VDiskDetails is null or empty; an empty Vector when the host
		// is unknown.
		Vector vec_vdTemp				= new Vector ();
		try {	
			
			if (ht_VDiskDetails == null || ht_VDiskDetails.size() == 0) {
				return null;
			}
			//Vm Object...
			Vector vec_virDisk = getVmsForAHVHost();
			// The local vec_virDisk above hides the field of the same name and holds the host's
			// NutanixVms.
			if (vec_virDisk != null ) {
				for (int nIdx=0; nIdx < vec_virDisk.size(); nIdx++) {
					NutanixVms nutanixVirtualDisk 		= (NutanixVms)vec_virDisk.get(nIdx);
				    if (nutanixVirtualDisk == null) continue;
					String vmName 						= (nutanixVirtualDisk).getVmName();			
					ArrayList al_vDiskNamesInVm			= nutanixVirtualDisk.getVdiskNames();
					if (al_vDiskNamesInVm == null || al_vDiskNamesInVm.size() <= 0) continue;
					for (int Idx=0; Idx< al_vDiskNamesInVm.size();Idx++) {
						String vDiskNameInVm				= (String)al_vDiskNamesInVm.get(Idx);
						if (ht_VDiskDetails != null && ht_VDiskDetails.containsKey(vDiskNameInVm)) { 
							NutanixExternalServer vDiskDetailsInfo				= (NutanixExternalServer)ht_VDiskDetails.get(vDiskNameInVm);
							// Sets the attached VM name on the vdisk object stored in
							// ht_VDiskDetails itself, so later callers see it. A vdisk named by
							// two VMs is added once per VM, and both entries are that one object
							// carrying the last VM's name.
							if (vmName != null) vDiskDetailsInfo.setAttachedVMName(vmName);
							vec_vdTemp.add(vDiskDetailsInfo);
						}
					}																		
				}
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return vec_vdTemp;
	}
	
	//Method for getting the vDisk from Json format
    @SuppressWarnings("unchecked")
    private NutanixExternalServer setVDiskDetails(Map data){
        // Copies the known keys of one vdisk record into a new NutanixExternalServer, matching
        // keys ignoring case and skipping unknown ones. Returns null for a null or empty map.
        try{
        	if (data == null || data.size() == 0 ) { 
        		return null;
        	}
        	Set set = data.keySet();
        	if(set == null) {
        		return null;
        	}
        	Iterator itr = set.iterator();
        	// The Long and Boolean casts below rely on json-simple parsing whole numbers as Long
        	// and true/false as Boolean. A value in another form throws, and the whole record is
        	// dropped as null.
        	NutanixExternalServer nutanixVDiskDet = new NutanixExternalServer();
        	while(itr.hasNext()) {

        		String infoKey = (String)itr.next();
        		if(infoKey == null) continue;
        	        	
        		/*The information which has key and respective values is collected in if-else block*/
        		if (infoKey.equalsIgnoreCase("clusterUuid")) nutanixVDiskDet.setClusterUuid((String)data.get("clusterUuid"));
        		else if (infoKey.equalsIgnoreCase("name")) nutanixVDiskDet.setName((String)data.get("name"));
        		else if (infoKey.equalsIgnoreCase("containerUuid")) nutanixVDiskDet.setContainerUuid((String)data.get("containerUuid"));
        		else if (infoKey.equalsIgnoreCase("containerId")) nutanixVDiskDet.setContainerId((String)data.get("containerId"));
        		else if (infoKey.equalsIgnoreCase("containerName")) nutanixVDiskDet.setContainerName((String)data.get("containerName"));
        		else if (infoKey.equalsIgnoreCase("storagePoolId")) nutanixVDiskDet.setStoragePoolId((String)data.get("storagePoolId"));
        		else if (infoKey.equalsIgnoreCase("storagePoolUuid")) nutanixVDiskDet.setStoragePoolUuid((String)data.get("storagePoolUuid"));
        		else if (infoKey.equalsIgnoreCase("storagePoolName")) nutanixVDiskDet.setStoragePoolName((String)data.get("storagePoolName"));        		
        		else if (infoKey.equalsIgnoreCase("onDiskDedup")&& data.get("onDiskDedup") != null) nutanixVDiskDet.setOnDiskDedup((String)data.get("onDiskDedup"));
        		else if (infoKey.equalsIgnoreCase("fingerPrintOnWrite")  && data.get("fingerPrintOnWrite") != null) nutanixVDiskDet.setFingerPrintOnWrite((String)data.get("fingerPrintOnWrite"));
        		else if (infoKey.equalsIgnoreCase("nfsFileName")&& data.get("nfsFileName") != null) nutanixVDiskDet.setNFSFileName((String)data.get("nfsFileName"));        		
        		else if (infoKey.equalsIgnoreCase("parentNfsFileName") && data.get("parentNfsFileName") != null) nutanixVDiskDet.setParentNfsFileName((String)data.get("parentNfsFileName"));
        		else if (infoKey.equalsIgnoreCase("vdiskUuid") && data.get("vdiskUuid") != null) nutanixVDiskDet.setVDiskUuid((String)data.get("vdiskUuid"));
        		else if (infoKey.equalsIgnoreCase("iscsiTargetName") && data.get("iscsiTargetName") != null) nutanixVDiskDet.setISCSITargetName((String)data.get("iscsiTargetName"));
        		else if (infoKey.equalsIgnoreCase("qosPriority") && data.get("qosPriority") != null) nutanixVDiskDet.setQOSPriority((String)data.get("qosPriority"));
        		else if (infoKey.equalsIgnoreCase("qosFairshare") && data.get("qosFairshare") != null) nutanixVDiskDet.setQOSFairshare((String)data.get("qosFairshare"));
        		else if (infoKey.equalsIgnoreCase("erasureCode")  && data.get("erasureCode") != null) nutanixVDiskDet.setErasureCode((String)data.get("erasureCode"));
        		else if (infoKey.equalsIgnoreCase("shared")) nutanixVDiskDet.setShared((Boolean)data.get("shared"));
        		else if (infoKey.equalsIgnoreCase("nfsFile")) nutanixVDiskDet.setNFSFile((Boolean)data.get("nfsFile"));
        		else if (infoKey.equalsIgnoreCase("immutable")) nutanixVDiskDet.setImmutable((Boolean)data.get("immutable"));
        		else if (infoKey.equalsIgnoreCase("snapshot")) nutanixVDiskDet.setSnapshot((Boolean)data.get("snapshot"));
        		else if (infoKey.equalsIgnoreCase("markedForRemoval")) nutanixVDiskDet.setMarkedForRemoval((Boolean)data.get("markedForRemoval"));        		
        		else if (infoKey.equalsIgnoreCase("disabled")) nutanixVDiskDet.setDisabled((Boolean)data.get("disabled"));
        		else if (infoKey.equalsIgnoreCase("creationTimeInMicrosSinceEpoch")  && data.get("creationTimeInMicrosSinceEpoch") != null) nutanixVDiskDet.setCreationTimeInMicrosSinceEpoch((Long)data.get("creationTimeInMicrosSinceEpoch"));        		
        		else if (infoKey.equalsIgnoreCase("erasureCodeDelaySecs")  && data.get("erasureCodeDelaySecs") != null) nutanixVDiskDet.setErasureCodeDelaySecs((Long)data.get("erasureCodeDelaySecs"));        		
        		else if (infoKey.equalsIgnoreCase("maxCapacityBytes")  && data.get("maxCapacityBytes") != null) nutanixVDiskDet.setMaxCapacityBytes((Long)data.get("maxCapacityBytes"));     
        		else if (infoKey.equalsIgnoreCase("totalReservedCapacityBytes") && data.get("totalReservedCapacityBytes") != null) nutanixVDiskDet.setTotalReservedCapacityBytes((Long)data.get("totalReservedCapacityBytes"));
        		else if (infoKey.equalsIgnoreCase("iscsiLun")  && data.get("iscsiLun") != null) nutanixVDiskDet.setISCSILun((Long)data.get("iscsiLun"));        		
        	}        	
        	return nutanixVDiskDet;
        }
        catch(Exception e){
           e.printStackTrace();
           return null;
        }   
    }	
	
	/**
	 * Parses one page of the vdisks response, a top-level JSON array, and stores each record in
	 * ht_VDiskDetails under its name; a later record with the same name replaces the earlier one.
	 * Any exception, such as a page that is not an array, silently ends that page, keeping the
	 * records already stored.
	 */
	@SuppressWarnings("unchecked")
	private void parseVDiskData (String details) {		
		JSONParser parser 						= new JSONParser();
        try{
        	Object obj 							= parser.parse(details);
                JSONArray array 					= (JSONArray)obj;
                Iterator iter 						= array.iterator();
                JSONObject obj2								= null;
                Vector vm_details 					= new Vector();
		 		Hashtable ipAndOS			  		= new Hashtable();
                 
                while(iter.hasNext()){
                	Map nextjsonObj = (Map)iter.next();
                	NutanixExternalServer nutanixVdiskDetails = setVDiskDetails(nextjsonObj);
                	if (nutanixVdiskDetails != null) {
                		String vmName = nutanixVdiskDetails.getName();
                		ht_VDiskDetails.put(vmName,nutanixVdiskDetails);                		
                	}                	
                }
          }catch (Exception e) {
          }
	}
				
	//**
	//Method for setting the virtual disk and vm Details from the JSon Format
	//**
	public void setNutanixVmInfo() {
		// Reuses the shared OS and ping-failure tables for index when present, so OS results and
		// failure times build up across updates. A new table is made only when neither the cache
		// nor this instance has one.
		if (ht_VmIPAndOSMappingHash.containsKey(index)) ht_VmIPAndOSMapping = (Hashtable)ht_VmIPAndOSMappingHash.get(index);
		else if (ht_VmIPAndOSMapping == null) ht_VmIPAndOSMapping = new Hashtable();
		if (ht_PingFailedIPListHash.containsKey(index)) ht_PingFailedIPList = (Hashtable)ht_PingFailedIPListHash.get(index);
		else if (ht_PingFailedIPList == null) ht_PingFailedIPList = new Hashtable();
		
		// The VM, disk and vdisk containers are replaced with empty ones before fetching, so a
		// failed fetch leaves them empty and updateNutanixVmInfo falls back to the cache.
		v_VmDetails				= new Vector(); 
		vec_virDisk				= new Vector (); 
		ht_VDiskDetails			= new Hashtable ();
		al_currentVmIpList		= new ArrayList ();
		if (acrInfo == null) {
			System.out.println(reportingName + " NutanixVmInfo acrInfo null so return");
			return;
		}
		try {		
			nutHelper				= new NutanixHelper(acrInfo);
			// VMs are parsed before virtual disks and vdisks. The IP-to-OS pruning in parseVmData
			// uses al_currentVmIpList, which only the vms pages fill.
			ArrayList VMData 		= nutHelper.getData("vms");
			parseData(VMData, "vms");			
			ArrayList virtualDiskData = nutHelper.getData("virtual_disks");
			parseData(virtualDiskData, "virtual_disks");  
			ArrayList vDiskData		= nutHelper.getData("vdisks");
			parseData(vDiskData, "vdisks");
			if(isDebugEnabled) {
				System.out.println(new StringBuilder(index) + " [NutanixVmInfo] setNutanixVmInfo VMData = " + VMData) ;
				System.out.println(new StringBuilder(index) +  " [NutanixVmInfo] setNutanixVmInfo VirtualDiskData = " + virtualDiskData);
				System.out.println(new StringBuilder(index) +  " [NutanixVmInfo] setNutanixVmInfo vDiskData = " + vDiskData);
			} 			
		}
		catch(Exception e) {
			// A failure in any fetch skips the later ones, leaving those lists empty.
			e.printStackTrace();
		}		
	}
	
	/**
	 * Feeds each fetched page string to the parser for its kind: vdisks pages go to
	 * parseVDiskData, and all others go to parseVmData with the kind passed through. A null or
	 * empty page list does nothing.
	 */
	private void parseData (ArrayList data, String parseFor) {
		if (data != null && data.size() > 0) {
			 int totalSize = data.size();
			 for (int i = 0; i < totalSize; i++) {
				 String eventsBaseInfo = (String)data.get(i);
				 if(parseFor.equalsIgnoreCase("vdisks")) parseVDiskData(eventsBaseInfo);
				 else parseVmData(eventsBaseInfo, parseFor);				  
			 }
		 }
	}
	
	/**
	 * Parses one page shaped as an object with an entities array. For virtual_disks each entity
	 * becomes a NutanixExternalServer in vec_virDisk; for any other kind each becomes a NutanixVms
	 * in v_VmDetails. After the loop, the IP-to-OS table is cut down to the IPs in
	 * al_currentVmIpList, dropping OS values for addresses not seen. An exception is logged and
	 * ends this page only.
	 */
	@SuppressWarnings("unchecked")
	public void parseVmData (String virtualDiskDetails, String parseFor) {
		try {
			Map jsonObj1 = nutHelper.stringToJSON(virtualDiskDetails);
			JSONObject obj						= null;
			// A page without an entities array gives null here, and the iterator call then throws
			// into the catch below.
			JSONArray array 					= (JSONArray)(jsonObj1.get("entities"));
			Iterator iter 						= array.iterator();
			JSONObject obj2						= null;
			Vector virtualDisk_details 			= new Vector();
			Vector vm_details 					= new Vector();
			Hashtable vmDetailsInfos            = new Hashtable();
			 
			while(iter.hasNext()){
				Map nextjsonObj = (Map)iter.next();
				if (parseFor.equalsIgnoreCase("virtual_disks")) {
					NutanixExternalServer virtualDiskDetailsInfo	= getVirtualDiskDetails (nextjsonObj);
					if (virtualDiskDetailsInfo != null) vec_virDisk.add(virtualDiskDetailsInfo);
				} else {
					NutanixVms nutanixVmsInfo         = getVmDetails(nextjsonObj);
					if (nutanixVmsInfo != null) v_VmDetails.add(nutanixVmsInfo);
				}
			}					
			//To remove unused IP address in ht_vmIPAndOSMapping
			ht_VmIPAndOSMapping.keySet().retainAll(al_currentVmIpList);	
		}
		catch (Exception e) {
			e.printStackTrace();
			System.out.println(reportingName + " NutanixVmInfo Exception while parse vm data...."+e);
		}		
	}
	
	//**
	//Method for setting the VM Details from the JSON Information
	//**
	@SuppressWarnings("unchecked")
	public NutanixVms getVmDetails(Map data){
		// Builds one NutanixVms from a VM record and returns null only for a null or empty map. On
		// an exception the catch logs it, and the partly filled object is still returned.
		if (data == null || data.size() == 0 ) { 
	        return null;
	    }
	    Set set 			= data.keySet();
	    if(set == null) {
	        return null;
	    }
	    Iterator itr = set.iterator();
	    NutanixVms nutanixVmDet = null;
	    try {
	    	nutanixVmDet = new NutanixVms();
	    	boolean isControllerVm = false;
	    	// controllerVm is read before everything else because the OS fallback below needs it.
	    	if (data.containsKey("controllerVm")) {
	    		isControllerVm = (Boolean)data.get("controllerVm");
	    		nutanixVmDet.setControllerVm(isControllerVm);
	    	}
	    	
	    	// IP parsing also comes before the OS step, which pings these addresses.
	    	String IPAdress = "";
			if(data.containsKey("ipAddresses")) {
				JSONArray ipAddresses = (JSONArray)data.get("ipAddresses");
				if(ipAddresses != null) {
					ArrayList ipAdressTemp = new ArrayList();
					String ipaddsV4 = "";
					String ipaddsV6 = "";
					
					for (int temp = 0;temp < ipAddresses.size(); temp++) {
						String eachIp = (String)ipAddresses.get(temp) ;
						if (eachIp == null || eachIp.length() == 0) continue;

						if (eachIp.indexOf("/") > -1) {
							eachIp = eachIp.substring(0, eachIp.indexOf("/")); 
						}						
						try {							
							boolean isValidIPV4				= IPV6Helper.validateIPV4(eachIp);
							boolean isValidIPV6				= IPV6Helper.validateIPV6(eachIp);
							// Each non-empty address whose validation did not throw is recorded in
							// al_currentVmIpList, whether or not it passed a check; this list
							// decides which OS cache entries survive the page.
							al_currentVmIpList.add(eachIp);
							if (isValidIPV4) {
								if (ipaddsV4.length() <= 0) {
									ipaddsV4			= eachIp;
								} else {
									ipaddsV4			= ipaddsV4 + "," + eachIp;
								}
							} else if (isValidIPV6) {
								if (ipaddsV6.length() <= 0) {
									ipaddsV6			= eachIp;
								} else {
									ipaddsV6			= ipaddsV6 + "," + eachIp;
								}
							}							
						}
						catch (Exception exIp) {							
						}
					}				
					if (ipaddsV4 != null && ipaddsV4.length() > 0) {
						IPAdress 				= ipaddsV4.trim();
					}
					if (ipaddsV6 != null && ipaddsV6.length() > 0) {
						if (IPAdress != null && IPAdress.length() > 0) {
							IPAdress				= IPAdress + "," + ipaddsV6.trim();
						} else {
							IPAdress				= ipaddsV6.trim();
						}
					}
					IPAdress				= IPAdress.trim();
					
				}
				// A record with an ipAddresses key gets an IP string, possibly empty; without the
				// key no IP is set.
				nutanixVmDet.setIpAddress(IPAdress);
			} 
			// guest OS from the API, else from the cache or the TTL of a ping
			if(data.containsKey("guestOperatingSystem")) {
			 	// The OS is set only when the record has a guestOperatingSystem key; otherwise it
			 	// is left unset.
			 	String os = (String)data.get("guestOperatingSystem");
			 	// An empty OS on a controller VM gets a fixed label without any ping.
			 	if ( (os == null || os.length() == 0) && isControllerVm ) { 
			 		os = "CentOS 4/5/6/7 (64-bit)" ;
			 	}
			 	else if (os == null || os.length() == 0) {
					// Without any IP, the OS defaults to "windows"; otherwise each address is
					// tried in order until one yields an OS.
					if (IPAdress != null && IPAdress.length() > 0) {
				 		StringTokenizer stkout = new StringTokenizer(IPAdress,",");
				 		while (stkout.hasMoreTokens()) {
							String eachOut = stkout.nextToken();
							if (eachOut == null) continue;
							try {
								// An OS cached for this IP by an earlier ping avoids pinging
								// again.
								os = (String) ht_VmIPAndOSMapping.get(eachOut);
							}catch(Exception ex_os){
							}
							if (os == null || os.length() == 0) {
								//a failed ip is pinged again only after 30 minutes
								if(ht_PingFailedIPList.containsKey(eachOut)) {
									// An IP that failed before is pinged again only when its
									// failure time is more than 1800000 ms old. A null time counts
									// as 0, so that IP is pinged at once.
									Long value = (Long)ht_PingFailedIPList.get(eachOut);
									if(value == null)
										value = (long)0;
									if(System.currentTimeMillis()-value > 1800000L){	//30minutes
										os = findOSOfCommand(eachOut);											
									}
								}
								else {
									os = findOSOfCommand(eachOut);
								}
							}
							// The first address that yields an OS ends the search; if none does,
							// the OS stays empty or null.
							if(os != null && os.length() > 0) {
								break;
							}
						}
					} else os = "windows";
			 	}
			 	nutanixVmDet.setOS(os);
		    } 

		    // Copies the remaining known keys, matching them ignoring case. Numeric fields are
		    // cast to Long and flags to Boolean, as json-simple supplies them, and several guarded
		    // fields are skipped when their value is null.
		    while(itr.hasNext()) {
		    	String infoKey = (String)itr.next();
		    	if (infoKey == null) continue;

		    	if (infoKey.equalsIgnoreCase("vmName")) nutanixVmDet.setVmName((String)data.get("vmName"));
		    	else if (infoKey.equalsIgnoreCase("powerState")) nutanixVmDet.setPowerState((String)data.get("powerState"));
		    	else if (infoKey.equalsIgnoreCase("vmId")) nutanixVmDet.setVmId((String)data.get("vmId"));
		    	else if (infoKey.equalsIgnoreCase("hostName")) nutanixVmDet.setHostName((String)data.get("hostName"));
		    	else if (infoKey.equalsIgnoreCase("hostId"))  nutanixVmDet.setHostId((String)data.get("hostId"));
		    	else if (infoKey.equalsIgnoreCase("hostUuid"))  nutanixVmDet.setHostUuid((String)data.get("hostUuid"));
		    	else if (infoKey.equalsIgnoreCase("clusterUuid")) nutanixVmDet.setClusterUuid((String)data.get("clusterUuid"));
		    	else if (infoKey.equalsIgnoreCase("acropolisVm")) nutanixVmDet.setAcropolisVm((Boolean)data.get("acropolisVm"));
		    	else if (infoKey.equalsIgnoreCase("runningOnNdfs")) nutanixVmDet.setRunningOnNdfs((Boolean)data.get("runningOnNdfs"));
		    	else if (infoKey.equalsIgnoreCase("numVCpus") && data.get("numVCpus") != null) nutanixVmDet.setNumVCpus((Long)data.get("numVCpus"));
		    	else if (infoKey.equalsIgnoreCase("cpuReservedInHz") && data.get("cpuReservedInHz") != null) nutanixVmDet.setCpuReservedInHz((Long)data.get("cpuReservedInHz"));
		    	else if (infoKey.equalsIgnoreCase("memoryCapacityInBytes") && data.get("memoryCapacityInBytes") != null) nutanixVmDet.setMemoryCapacityInBytes((Long)data.get("memoryCapacityInBytes"));
		    	else if (infoKey.equalsIgnoreCase("memoryReservedCapacityInBytes") &&  data.get("memoryReservedCapacityInBytes") != null) nutanixVmDet.setMemoryReservedCapacityInBytes((Long)data.get("memoryReservedCapacityInBytes"));
		    	else if (infoKey.equalsIgnoreCase("numNetworkAdapters") && data.get("numNetworkAdapters") != null) nutanixVmDet.setNumNetworkAdapters((Long)data.get("numNetworkAdapters"));
		    	else if (infoKey.equalsIgnoreCase("diskCapacityInBytes") && data.get("diskCapacityInBytes") != null) nutanixVmDet.setDiskCapacityInBytes((Long)data.get("diskCapacityInBytes"));
		    	else if (infoKey.equalsIgnoreCase("stats"))  nutanixVmDet.setStats(NutanixAHVInfo.getKeyValuePair(((JSONObject)data.get("stats"))));
		    	else if (infoKey.equalsIgnoreCase("nutanixVirtualDisks") && data.get("nutanixVirtualDisks") != null) {
		    		// Array fields are copied element by element into an ArrayList of Strings, and
		    		// an empty array leaves the field unset. A non-string entry throws, and the
		    		// catch returns the VM filled so far.
		    		JSONArray toFormJsonArray = (JSONArray)data.get(infoKey);		            	
	        		if (toFormJsonArray != null && toFormJsonArray.size() > 0) {
	        			ArrayList jsonArrayList = new ArrayList();
	        			for (int temp = 0; temp < toFormJsonArray.size();temp++) {
	        				String strTemp = (String)toFormJsonArray.get(temp);
	        				jsonArrayList.add(strTemp);
	        			}
	        			nutanixVmDet.setNutanixVirtualDisks(jsonArrayList);
		            }
		    	} else if (infoKey.equalsIgnoreCase("containerIds")&& data.get("containerIds") != null) {
	        		JSONArray toFormJsonArray = (JSONArray)data.get(infoKey);		            	
	        		if (toFormJsonArray != null && toFormJsonArray.size() > 0) {
	        			ArrayList jsonArrayList = new ArrayList();
	        			for (int temp = 0; temp < toFormJsonArray.size();temp++) {
	        				String strTemp = (String)toFormJsonArray.get(temp);
	        				jsonArrayList.add(strTemp);
	        			}
	        			nutanixVmDet.setContainerIds(jsonArrayList);
		            }
				} else if (infoKey.equalsIgnoreCase("nutanixVirtualDiskUuids")&& data.get("nutanixVirtualDiskUuids") != null) {
	        		JSONArray toFormJsonArray = (JSONArray)data.get(infoKey);		            	
	        		if (toFormJsonArray != null && toFormJsonArray.size() > 0) {
	        			ArrayList jsonArrayList = new ArrayList();
	        			for (int temp = 0; temp < toFormJsonArray.size();temp++) {
	        				String strTemp = (String)toFormJsonArray.get(temp);
	        				jsonArrayList.add(strTemp);
	        			}
	        			nutanixVmDet.setNutanixVirtualDiskUuids(jsonArrayList);
		            }
		    	} else if (infoKey.equalsIgnoreCase("vdiskNames") && data.get("vdiskNames") != null) {
	        		JSONArray toFormJsonArray = (JSONArray)data.get(infoKey);		            	
	        		if (toFormJsonArray != null && toFormJsonArray.size() > 0) {
	        			ArrayList jsonArrayList = new ArrayList();
	        			for (int temp = 0; temp < toFormJsonArray.size();temp++) {
	        				String strTemp = (String)toFormJsonArray.get(temp);
	        				jsonArrayList.add(strTemp);
	        			}
	        			nutanixVmDet.setVdiskNames(jsonArrayList);
		            }
		    	} else if  (infoKey.equalsIgnoreCase("nonNdfsDetails")) nutanixVmDet.setNonNdfsDetails((String)data.get("nonNdfsDetails"));
		    	else if  (infoKey.equalsIgnoreCase("fingerPrintOnWrite")) nutanixVmDet.setFingerPrintOnWrite((String)data.get("fingerPrintOnWrite"));
		    	else if  (infoKey.equalsIgnoreCase("onDiskDedup")) nutanixVmDet.setOnDiskDedup((String)data.get("onDiskDedup"));
		    	else if  (infoKey.equalsIgnoreCase("protectionDomainName")) nutanixVmDet.setProtectionDomainName((String)data.get("protectionDomainName"));
		    	else if  (infoKey.equalsIgnoreCase("consistencyGroupName")) nutanixVmDet.setConsistencyGroupName((String)data.get("consistencyGroupName"));
		    	else if (infoKey.equalsIgnoreCase("vdiskFilePaths") && data.get("vdiskFilePaths") != null) {
		    		JSONArray toFormJsonArray = (JSONArray)data.get(infoKey);		            	
	        		if (toFormJsonArray != null && toFormJsonArray.size() > 0) {
	        			ArrayList jsonArrayList = new ArrayList();
	        			for (int temp = 0; temp < toFormJsonArray.size();temp++) {
	        				String strTemp = (String)toFormJsonArray.get(temp);
	        				jsonArrayList.add(strTemp);
	        			}
	        			nutanixVmDet.setVDiskFilePaths(jsonArrayList);
		            }
		    	} 
		    	else if (infoKey.equalsIgnoreCase("vmUuid")) nutanixVmDet.setVmUuid((String)data.get("vmUuid"));
		    	else if (infoKey.equalsIgnoreCase("nutanixGuestTools")) {		    		
		    		nutanixVmDet.setNutanixGuestTools (NutanixAHVInfo.getKeyValuePair(((JSONObject)data.get("nutanixGuestTools"))));
		    	}
		    	else if (infoKey.equalsIgnoreCase("virtualNicIds") && data.get("virtualNicIds") != null) {
		    		JSONArray toFormJsonArray = (JSONArray)data.get(infoKey);		            	
	        		if (toFormJsonArray != null && toFormJsonArray.size() > 0) {
	        			ArrayList jsonArrayList = new ArrayList();
	        			for (int temp = 0; temp < toFormJsonArray.size();temp++) {
	        				String strTemp = (String)toFormJsonArray.get(temp);
	        				jsonArrayList.add(strTemp);
	        			}
	        			nutanixVmDet.setVirtualNicIds (jsonArrayList);
		            }
		    	}
		    	
		    }
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }	  
	    return nutanixVmDet;
	}
	
	/**
	 * Guesses an OS family from the TTL in a ping reply and records the outcome. A found OS goes
	 * into ht_VmIPAndOSMapping; any failure stores the current time in ht_PingFailedIPList for the
	 * 30-minute hold-off. Returns the OS, or null or an empty string when none was found.
	 */
	private String findOSOfCommand(String eachOut) {
		String command			= "";
		String osInfo 			= "";
		//for win machine..
		if(isWindows){
			// Two echo requests either way; -w 250 on Windows waits 250 ms per reply, and -W 1
			// elsewhere waits 1 second.
			command				= "ping -n 2 -w 250 "+eachOut;
		} else {
			command				= "ping -c 2 -W 1 "+eachOut;
		}

		ArrayList al_commandOutPut	= new ArrayList();
		EgUtilities utl				= EgUtilities.createInstance();
		if (command != null && command.length() > 0) {
			ArrayList execOutPut = utl.getExecOutputLines(command);
			// The runner's result must hold at least two entries, each an ArrayList of lines;
			// fewer counts as a failed ping.
			if (execOutPut == null || execOutPut.size() < 2) {
				System.out.println("NutanixVmInfo  " + command + "command failed to execute");
				long currentTime = System.currentTimeMillis();
				ht_PingFailedIPList.put(eachOut, new Long(currentTime));
				return null;
			}
			//Sometiems 0th position won't have any value consider that also..
			al_commandOutPut				= (ArrayList)execOutPut.get(0);
			if (al_commandOutPut == null || al_commandOutPut.size() <= 0) {
				al_commandOutPut = (ArrayList)execOutPut.get(1);
				if (al_commandOutPut == null || al_commandOutPut.size() <= 0) {
					System.out.println("In NutanixVmInfo the command  " + command + " is not in expected format");
					long currentTime = System.currentTimeMillis();
					ht_PingFailedIPList.put(eachOut, new Long(currentTime));
					return null;
				}
			}			
		}

		if(al_commandOutPut != null && al_commandOutPut.size() > 0) {
			boolean checkVersion = false;
			for(int i = 0;i < al_commandOutPut.size();i++) {
				String output = (String)al_commandOutPut.get(i);
				if(output == null || output.length() == 0) continue;
				//the TTL of the reply tells the OS family
				if (output != null && output.toLowerCase().indexOf("ttl=") != -1) {
					// Reads the number after "ttl=" up to the next space. The search runs on a
					// lower-cased copy so both "TTL=" and "ttl=" match, and the offset is equally
					// valid in the original line.
					String subStr  = output.substring(output.toLowerCase().indexOf("ttl=") + 4);
					StringTokenizer stk = new StringTokenizer (subStr," ");
					double version = Double.parseDouble(stk.nextToken());
					// TTL bands: up to 64 gives linux, above 64 up to 128 gives windows, and above
					// 128 up to 255 gives AIX. For example, a reply with TTL=117 gives windows. A
					// value above 255 sets nothing, and the search goes on to the next line.
					if(version > 64 && version <= 128) {
						osInfo		= "windows";
						checkVersion = true;
					} else if(version <= 64) {
						osInfo		= "linux" ;
						checkVersion = true;
					} else if(version > 128 && version <= 255) {
						osInfo		= "AIX" ;
						checkVersion = true;
					}
					if (checkVersion) break;
				}
			}//end of For Loop
		}
		
		// Only a non-empty result is cached; no ttl line, or a value outside the bands, is
		// recorded as a failed ping.
		if (osInfo != null && osInfo.length() > 0) {
			ht_VmIPAndOSMapping.put(eachOut,osInfo);
		} else {
			long currentTime = System.currentTimeMillis();
			ht_PingFailedIPList.put(eachOut, new Long(currentTime));
		}
		return osInfo;		
	}	

	//**
	//Method for the Virtual DiskDetails from the JSON information.
	//**
	public NutanixExternalServer getVirtualDiskDetails  (Map data) {
		// Copies the known keys of one virtual disk record into a new NutanixExternalServer,
		// matching keys ignoring case. Returns null for a null or empty map, and returns null
		// without logging when any cast throws.
		try {
			if (data == null || data.size() == 0 ) { 
	            return null;
	        }
	        Set set 			= data.keySet();
	        if(set == null) {
	            return null;
	        }
	        Iterator itr = set.iterator();
	        NutanixExternalServer nutanixVDiskDet = new NutanixExternalServer();	        
	        while(itr.hasNext()) {
				String infoKey = (String)itr.next();
				if (infoKey == null) continue;
	        	
            	if (infoKey.equalsIgnoreCase("uuid")) nutanixVDiskDet.setUuid( (String)data.get("uuid"));
            	else if (infoKey.equalsIgnoreCase("attachedVmUuid")) nutanixVDiskDet.setAttachedVmUuid( (String)data.get("attachedVmUuid"));
            	else if (infoKey.equalsIgnoreCase("diskAddress")) nutanixVDiskDet.setDiskAddress( (String)data.get("diskAddress"));
            	else if (infoKey.equalsIgnoreCase("virtualDiskId")) nutanixVDiskDet.setVirtualDiskId( (String)data.get("virtualDiskId"));
            	else if (infoKey.equalsIgnoreCase("attachedVMName")) nutanixVDiskDet.setAttachedVMName( (String)data.get("attachedVMName"));
            	else if (infoKey.equalsIgnoreCase("diskCapacityInBytes") && data.get("diskCapacityInBytes") != null) nutanixVDiskDet.setDiskCapacityInBytes( (Long)data.get("diskCapacityInBytes"));
            	else if (infoKey.equalsIgnoreCase("clusterUuid")) nutanixVDiskDet.setClusterUuid( (String)data.get("clusterUuid"));
            	else if (infoKey.equalsIgnoreCase("containerUuid")) nutanixVDiskDet.setContainerUuid( (String)data.get("containerUuid"));
            	else if (infoKey.equalsIgnoreCase("containerId")) nutanixVDiskDet.setContainerId((String)data.get("containerId"));
	            //stats
            	else if (infoKey.equalsIgnoreCase("stats"))  nutanixVDiskDet.setStats(NutanixAHVInfo.getKeyValuePair(((JSONObject)data.get("stats"))));
            	else if (infoKey.equalsIgnoreCase("nutanixNFSFilePath")) nutanixVDiskDet.setNutanixNFSFilePath((String)data.get("nutanixNFSFilePath"));
            	//virtualDiskTierParams
            	else if (infoKey.equalsIgnoreCase("virtualDiskTierParams") && data.get("virtualDiskTierParams") != null) {
            		// Tier parameters are copied element by element as Strings; an empty array
            		// leaves them unset.
            		JSONArray toFormJsonArray = (JSONArray)data.get(infoKey);		            	
            		if (toFormJsonArray != null && toFormJsonArray.size() > 0) {
            			ArrayList jsonArrayList = new ArrayList();
            			for (int temp = 0; temp < toFormJsonArray.size();temp++) {
            				String strTemp = (String)toFormJsonArray.get(temp);
            				jsonArrayList.add(strTemp);
            			}
            			nutanixVDiskDet.setVirtualDiskTierParams(jsonArrayList);
		            }
				} else if (infoKey.equalsIgnoreCase("attachedVolumeGroupId")) nutanixVDiskDet.setAttachedVolumeGroupId((String)data.get("attachedVolumeGroupId"));
	        }	        
	        return  nutanixVDiskDet;			
		} catch(Exception ex) {
			return null;
		}	
	}

	
	/**
	 * Command-line harness: reads flags, builds an ESX3iInfo named Test, forces one update and
	 * prints the inside-view records.
	 */
	public static void main(String args[]) {
		try {		
			String acropolisIp							= "";
			String rootUser								= "";
			String rootPass								= "";
			// either the CVM IP or the Prism IP
			String nvctrlPrismIp								= "";
			String sslAllowed					= "";
			String webPort						= "";
			int webPortInt							= 0;
		
			// With no arguments, only the usage line is printed.
			if(args == null || args.length<=0){
				System.out.println("Format should be : java NutanixVmInfo -host <acropolisIp> -user <rootUser> -pass <rootPass> -ssl <true> -cvm <controlvmIP/PrismIP> -webPort <9440>");						
				return;
			}
			
			// Each recognised flag takes the following argument as its value; unknown arguments
			// are passed over one at a time.
			for(int i=0;i<args.length;i++){
				
				if(args[i].trim().equals("-host")){
					i++;
					if(i<args.length) {
						acropolisIp = args[i];
						continue;
					}
				}
				if(args[i].trim().equals("-user")){
					i++;
					if(i<args.length) {
						rootUser = args[i];
						continue;
					}
				}
				if(args[i].trim().equals("-pass")){
					i++;
					if(i<args.length) {
						// The -pass value goes through EgCrypt.decrypt before use, so it must be
						// given in the form that method accepts.
						rootPass = EgCrypt.decrypt(args[i]);
						continue;
					}
				}
				if(args[i].trim().equals("-ssl")){
					i++;
					if(i<args.length){
						sslAllowed = args[i];
						boolean ssl = Boolean.valueOf(sslAllowed).booleanValue();
						continue;
					}
				}
				if(args[i].trim().equals("-cvm")){
					i++;
					if(i<args.length){
						// -cvm none clears the controller IP.
						if(args[i]==null || args[i].equalsIgnoreCase("none")){
							nvctrlPrismIp	="";
						}else{
							nvctrlPrismIp	=	args[i];
						}
						continue;
					}
				}
				if(args[i].trim().equals("-webPort")){
					i++;
					if(i<args.length)
						webPort = args[i];								
				}
			}
			ESX3iInfo acrInfos 				= new ESX3iInfo("Test");
			acrInfos.setWebPort(webPort);
			acrInfos.setEsxHostIp(acropolisIp);
			acrInfos.setNutanixCVMIP(nvctrlPrismIp);
			acrInfos.setRootUser(rootUser);
			acrInfos.setRootPassword(rootPass);
			acrInfos.setSsl(sslAllowed);		
					
			NutanixVmInfo vmInfo	= new NutanixVmInfo (acrInfos);
			vmInfo.isDebugEnabled	= true ; 
			// In a fresh process lastUpdateHash is empty, so this forced call fetches instead of
			// reading the cache.
			vmInfo.updateNutanixVmInfo (true);
			ArrayList vmArrayList = vmInfo.getVmDataForInsideView ();

			System.out.println(" out ===" +vmArrayList); 
			
		}
		catch(Exception e) {
		}
	}
}
