/*
 * Collects host, guest, storage and network measurements from a local KVM hypervisor through
 * libvirt and publishes them into the static measureHashTable under keys of the form
 * "Category:reportingName". Instances that share a reportingName share one ESX3iInfo, one last-run
 * time and one lock string through static tables. The constructor registers these once, and
 * fillObjects and getObjects copy them out and back around each run. collectMeasures throttles
 * runs, waits for a KVMConnThread within a timeout, picks a connection and hands it to
 * collectMeasureValues, which calls the per-area collect methods. Each area either replaces its
 * entry with freshly built tables, removes it when nothing was found, or, after a timeout, resets
 * it to empty values through clearData.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.libvirt.Connect;
import org.libvirt.Domain;
import org.libvirt.DomainBlockInfo;
import org.libvirt.DomainBlockStats;
import org.libvirt.DomainInfo;
import org.libvirt.DomainInterfaceStats;
import org.libvirt.DomainJobInfo;
import org.libvirt.LibvirtException;
import org.libvirt.MemoryStatistic;
import org.libvirt.Network;
import org.libvirt.StoragePool;
import org.libvirt.StoragePoolInfo;
import org.libvirt.StorageVol;
import org.libvirt.StorageVolInfo;
import org.libvirt.VcpuInfo;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Extends GenericTest, from which it uses reportingName, measurePeriod, timeSinceLastTest,
 * meAgentless, isPerfmon, needAgentlessDD, getValueForParam and logToErrorFile.
 */
public class KVMTestBase extends GenericTest {
	
	/**
	 * Lock for first-time registration in the constructor; as a single static object it serializes
	 * every instance while the per-name entries are created.
	 */
	private static String globalSync = new String("KVM_server");
	/**
	 * Maps reportingName to a String created for that name, used as the per-name lock object in
	 * the constructor; getObjects also reloads sync from it.
	 */
	public static Hashtable syncHash = new Hashtable();
	/**
	 * Maps reportingName to the ESX3iInfo shared by every instance with that name; fillObjects
	 * writes the instance's reference back after each run.
	 */
	public static Hashtable esxHash = new Hashtable();
	/**
	 * Maps reportingName to a lock string "KVM_server_N", with N taken from kvmcount, so each name
	 * gets its own lock object for collectMeasures.
	 */
	public static Hashtable vmHash= new Hashtable();
	/**
	 * Read and incremented only inside the globalSync block, so two names never get the same
	 * number.
	 */
	public static int kvmcount = 0;
	public String sync = new String("kvm");
	/**
	 * Output table read by consumers of this class; every key is a category name, a colon and the
	 * reportingName, so one table holds the results of all hosts.
	 */
	public static Hashtable measureHashTable = new  Hashtable();
	/**
	 * Holds the last collection time per reportingName so that instances with the same name share
	 * the throttle in collectMeasures.
	 */
	private static Hashtable lastTimeHash = new Hashtable();
	/**
	 * The constructor replaces this with the shared vmHash string for reportingName, which
	 * collectMeasures then locks on.
	 */
	private String vm = new String("RHEV_Server"); 
	/**
	 * Millisecond timestamp of the last completed run; getObjects reloads it from lastTimeHash at
	 * the start of each run.
	 */
	private long lastTime = 0;
	public boolean reportbyuser=false;
	public ESX3iInfo esx = null;
	/**
	 * Timeout in milliseconds, recomputed on every checkForTimeout call from
	 * EgMainAgent.TIME_OUT_VmAPI.
	 */
	private long timeOut = 0 ;
	/**
	 * Previous cumulative vCPU time, in whole seconds, per domain name; getDifference uses it to
	 * turn counters into per-interval deltas.
	 */
	private static Hashtable prevVirCPUTimeTable=new Hashtable(); 
	public static Hashtable vmgAppHash=new Hashtable();
	public boolean isDebugOn = false; 
	public KVMTestBase(String[] cmd_args_  ) {
	
		super(cmd_args_);
		needAgentlessDD = true;
		
		// The check-then-put sequence runs under the static lock, so two instances built at the
		// same moment for one name cannot both register and end up with different lock strings or
		// ESX3iInfo objects.
		synchronized(globalSync){
			
			String syncValue ;
			
			// Registration happens only for the first instance of a reportingName; later instances
			// reuse the syncHash, vmHash and esxHash entries made here.
			if( ( (String)syncHash.get(reportingName)) == null) {
				syncValue = new String(reportingName);
				syncHash.put(reportingName, syncValue);
				
				syncValue = new String("KVM_server_"+kvmcount);
				kvmcount++;
				vmHash.put(reportingName, syncValue);
				esxHash.put(reportingName , new ESX3iInfo(reportingName));
				
			}				
			sync = (String)syncHash.get(reportingName);
		}

		// Reads the shared ESX3iInfo under the per-name lock taken from syncHash.
		synchronized(sync){
			esx = (ESX3iInfo) esxHash.get(reportingName);
		}
		
		esx.isKVM = true;
		
		String paramValue =  null;
		// Each optional parameter below is trimmed and ignored when it is empty or equals "none"
		// or "null" in any case, so the shared ESX3iInfo keeps whatever value it already had.
		paramValue = getValueForParam("ssl");
		if(  paramValue != null ){
			String tmp = paramValue.trim();
			if(tmp != null && tmp.length() > 0 
					&& !tmp.equalsIgnoreCase("none") && !tmp.equalsIgnoreCase("null")) {
				esx.setSsl(tmp);
			}			
		}
		
		paramValue =  null;
		// Unlike the other parameters, any non-empty domain value, including "none", is passed on
		// after trimming.
		paramValue = getValueForParam("domain");
		if(  paramValue != null ) {
			if( paramValue.length() > 0) {
				paramValue = paramValue.trim();
				esx.setAdminDomain(paramValue);
			}
		}
		
		paramValue =  null;
		paramValue = getValueForParam("admin_user");
		if(  paramValue != null ) {
			String tmp = paramValue.trim();
			if(tmp != null && tmp.length() > 0
					&& !tmp.equalsIgnoreCase("none") && !tmp.equalsIgnoreCase("null")) {
				esx.setAdminUser(tmp);
			}			
		}
		
		paramValue =  null;
		paramValue = getValueForParam("admin_password");
		if(  paramValue != null ) {
			String tmp = paramValue.trim();
			if( tmp !=null && tmp.length() != 0
					&& !tmp.equalsIgnoreCase("none")  && !tmp.equalsIgnoreCase("null")) {
				esx.setAdminPassword(tmp);
			}
			
		}
		
		paramValue =  null;
		paramValue = getValueForParam("ignore_vms_inside_view");
		if(  paramValue != null ){
			String tmp = paramValue.trim();
			if(tmp != null && tmp.length() > 0
					&& !tmp.equalsIgnoreCase("none") && !tmp.equalsIgnoreCase("null")) {
				esx.setIgnoreVms(tmp);
			}
		}	
		
		paramValue =  null;
		paramValue = getValueForParam("ignore_winNT");
		if(  paramValue != null ){
			String tmp = paramValue.trim();
			if(tmp != null && tmp.length() > 0
					&& !tmp.equalsIgnoreCase("none") && !tmp.equalsIgnoreCase("null")) {
				esx.setToIgnoreWindowsNt(tmp);
			}
		}
		
		paramValue =  null;
		// exclude_vms is a comma-separated list; every token except empty ones and "none" is
		// lower-cased and trimmed, e.g. "VM1, Web2" becomes [vm1, web2]. The new list replaces the
		// earlier one even when no token survives.
		paramValue = getValueForParam("exclude_vms");
		if(  paramValue != null 
				&& paramValue.length() > 0
				&& !paramValue.equalsIgnoreCase("none")) {
			
			ArrayList list = new ArrayList();
			StringTokenizer str = new StringTokenizer(paramValue,",");
			
			if(  str.countTokens() > 0) {
				
				while(str.hasMoreTokens()){
					String temp = str.nextToken();
					if (temp != null && temp.length() > 0
							&& !temp.equalsIgnoreCase("none")){
						list.add(temp.toLowerCase().trim());
					}
				}
			}
			esx.setExcludeVms(list);
		}
	
		// Only exe, wmi and tcp, compared without case, change the inside-view mode; any other
		// value leaves it as it was.
		paramValue =  getValueForParam("Inside_view_using");
		if( paramValue != null && paramValue.length() > 0 ) {
			paramValue = paramValue.trim();
			
			if( paramValue.equalsIgnoreCase("exe") ) {
				esx.setInsideView("exe");
			} else if( paramValue.equalsIgnoreCase("wmi") ) {
				esx.setInsideView("wmi");
			} else if( paramValue.equalsIgnoreCase("tcp") ) {
				esx.setInsideView("tcp");
			}
		}	
		
		
		// The flag is set on every construction: yes or true turns it on, anything else, including
		// a missing parameter, turns it off.
		paramValue = getValueForParam("KVM");
		if( paramValue != null && (paramValue.equalsIgnoreCase("yes") || paramValue.equalsIgnoreCase("true")) ) {
			esx.setESX3i(true);
		}else{
			esx.setESX3i(false);
		}
	
		// Every construction turns inside-view testing off on the shared object.
		esx.isItInsideViewTest = false;
		
		paramValue = getValueForParam("Report_By_User");
		if( paramValue != null && (paramValue.equalsIgnoreCase("yes")|| paramValue.equalsIgnoreCase("true"))) {
			reportbyuser = true;
		}
		
		// fillObjects must run here because getObjects, at the start of collectMeasures, unboxes
		// the lastTimeHash entry and fails without one; it also publishes lastTime 0, so the first
		// run passes the throttle.
		fillObjects();
		// vm becomes the per-name lock string from vmHash, shared by all instances with this
		// reportingName.
		vm=(String) vmHash.get(reportingName);
		if( isDebugOn )
			System.out.println("[Testing] vm sync ->"+vm +" for reportingName ->"+reportingName);
	
	}
	
	
	/**
	 * Runs one collection cycle; all instances with the same reportingName synchronize on the
	 * shared vm string, so their cycles do not overlap.
	 */
	public void collectMeasures(){
		
		synchronized(vm){
			
			try{
				// Reloads lastTime and esx from the shared tables, because another instance with
				// the same name may have run since this one last did.
				getObjects();
				long currentTime = System.currentTimeMillis();

				// Skips the cycle when less than 90% of measurePeriod has passed since the last
				// run; e.g. with measurePeriod 300000, any call within 270000 ms of the last one
				// returns early, while a call that is slightly early still runs.
				if(currentTime - lastTime < (long)(0.9*measurePeriod)){
					return;
				}
					
				String connectionURI = "";
				// Only an agent-based setup gets a URI; an agentless one leaves it empty or sets
				// "none", and the check below rejects both cases.
				if( !meAgentless) {
					connectionURI = "qemu:///system";
				}else if( isPerfmon ) {
					connectionURI = "none";
				}
				
				if( connectionURI == null || connectionURI.length() == 0
						|| connectionURI.equalsIgnoreCase("none") || connectionURI.equalsIgnoreCase("null")) {
					
					logToErrorFile("KVMTestBase", "ERROR", "Connection URI is invalid. This component is supported only with agentbased");
					return; 
				}
				
				// checkForTimeout only reads isConnDone, so a thread that ended without setting it
				// is handled the same way as a timeout.
				KVMConnThread thread = new KVMConnThread(reportingName, connectionURI);
				boolean flag = checkForTimeout(thread);
				boolean isTimeOut = false;
				Connect connect = null;
				
				if(!flag || !thread.isConnDone ) {
					isTimeOut = true;
				}
				
				// On timeout every table for this name is reset to empty, so consumers see no data
				// rather than the previous cycle's values.
				if(isTimeOut) {
					
					String msg = "Connection timedout with the KVM [" + esx.getEsxHostIp() + "] " + (new Date());
					logToErrorFile("ERROR", "KVMTestBase", msg);
					clearData();

				} else {
					
					// A connection stored in KVMConnThread.connHash for this name is preferred;
					// otherwise a fresh read-only connection is opened.
					if( KVMConnThread.connHash != null
							&& KVMConnThread.connHash.size() > 0
							&& KVMConnThread.connHash.containsKey(reportingName)) {
						if( isDebugOn )
							System.out.println("[KVMTestBase] for reportingName ["+reportingName+"] connection object from connection hash");
						connect=(Connect)KVMConnThread.connHash.get(reportingName);
					}else {
						if( isDebugOn )
							System.out.println("[KVMTestBase] for reportingName ["+reportingName+"] get object from external connection");
						connect = getConnectionObject();
					}
						
					if( connect != null ) {
						collectMeasureValues(connect);
					
						try{
							if(connect != null) {
								// The connection is closed after use whichever source it came
								// from, including one taken from connHash.
								connect.close();
							}
						}catch (Exception e){}
						
					}
				}
				
				// lastTime advances even after a timeout or when no connection was obtained, so
				// the next attempt waits another throttle interval; fillObjects then shares
				// lastTime and esx with the other instances.
				lastTime = currentTime;
				fillObjects();

			}catch(Exception e){
				String error = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("ERROR", "KVMTestBase",error);
			}
		}
	}
	
	/**
	 * Writes this instance's lastTime and esx back to the shared tables; getObjects is its
	 * counterpart.
	 */
	private void fillObjects(){
		
		lastTimeHash.put(reportingName, new Long(lastTime));
		esxHash.put(reportingName, esx);
	}
	

	
	/**
	 * Expects fillObjects to have stored an entry for reportingName; without one, longValue()
	 * throws a NullPointerException, which collectMeasures catches and logs.
	 */
	private void getObjects(){
		
		Object objtmp = lastTimeHash.get(reportingName);
		lastTime = ((Long)objtmp).longValue();
		objtmp = esxHash.get(reportingName);
		esx = (ESX3iInfo)objtmp;
		sync= (String)syncHash.get(reportingName);
		
	}
	
	/**
	 * Each key matches one written by collectMeasureValues or collectDomainInformations;
	 * NodeInformations gets an empty string because that entry holds a String, and the others get
	 * empty Hashtables.
	 */
	private void clearData() {
		
		measureHashTable.put("NodeInformations:"+reportingName, new String());
		
		measureHashTable.put("DomainInterfaceStats:"+reportingName, new Hashtable());
		measureHashTable.put("DomainDiskSpace:"+reportingName, new Hashtable());
		measureHashTable.put("DomainDiskStats:"+reportingName, new Hashtable());
		measureHashTable.put("ActiveDomainInfos:"+reportingName, new Hashtable());
		measureHashTable.put("DomainBasicDetails:"+reportingName, new Hashtable());
		measureHashTable.put("DomainJobInfoDetails:"+reportingName, new Hashtable());
		measureHashTable.put("DomainVirtualCPUDetails:"+reportingName, new Hashtable());
		measureHashTable.put("DomainMemoryStatsDetails:"+reportingName, new Hashtable());
		
		measureHashTable.put("ActiveStoragePoolInformations:"+reportingName, new Hashtable());
		measureHashTable.put("ActiveStorageVolInformations:"+reportingName, new Hashtable());
		measureHashTable.put("InActiveStoragePoolInformations:"+reportingName, new Hashtable());
		measureHashTable.put("InActiveStorageVolInformations:"+reportingName, new Hashtable());
		
		measureHashTable.put("NetworkInformations:"+reportingName, new Hashtable());
		measureHashTable.put("InActiveStorageVolInformations:"+reportingName, new Hashtable());
		
	}
	
	/**
	 * The second constructor argument asks libvirt for a read-only connection to the local system
	 * QEMU driver; on failure the error is logged and null is returned, which collectMeasures
	 * treats as no data.
	 */
	public Connect getConnectionObject(){
		
		Connect conn= null;
		
		try {
			conn = new Connect("qemu:///system", true);	
		} catch (LibvirtException e) {
			String error = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", "KVMTestBase",error);
			try{
				if(conn != null) {
					conn.close();
				}
			}catch(LibvirtException ex){
				
			}
		}
		return conn;
		
	}
	
	// Polls the connection thread until it is done or the VM API timeout expires
	private boolean checkForTimeout(KVMConnThread thread){
		long timeElapsed = 0;
		long pollSleep = 500;

        boolean isPollCompleted = false;
        
		// TIME_OUT_VmAPI is multiplied by 1000, so it is read as seconds; e.g. 3 gives 3000 ms,
		// checked after sleeps ending at 500, 1000 and so on up to 3000 ms elapsed.
		timeOut = 1000L * EgMainAgent.TIME_OUT_VmAPI;

		while(true){
			 suspendForPeriod(pollSleep);
			 // isConnDone is checked right after each sleep, so the method returns true only when
			 // the thread finished within the allowed time.
			 if(thread.isConnDone){
				 isPollCompleted = true;
				 break;
			 }

			 timeElapsed += pollSleep;
			 // When the time budget is used up, the thread is interrupted and then stopped, and
			 // false is returned.
			 if(timeElapsed >= timeOut){
				 thread.interrupt();
				 Thread.currentThread().yield();
				 thread.stop();					 
				 break;
			 }
			 
			 // Shortens the last sleep so that the total does not overshoot the timeout; e.g. a
			 // 1200 ms timeout sleeps 500, 500 and then 200 ms.
			 if((timeOut - timeElapsed) < pollSleep){
				 pollSleep = timeOut - timeElapsed;
			 }
			 if(pollSleep <= 0){
				 thread.interrupt();
				 Thread.currentThread().yield();
				 thread.stop();	
				 break;
			 }
		}

		return isPollCompleted;
	}
	
	private void suspendForPeriod(long mSecs){
		
		// Sleeps until a fixed end time, sleeping again for the remainder after an early wake-up
		// or an exception from sleep; it never requests less than EgAgentCommon.minimumSleep, so
		// it can run past the end time when the remainder is smaller than that minimum.
		long endtime = System.currentTimeMillis() + mSecs;

        while(mSecs > 0){
        	if(mSecs < EgAgentCommon.minimumSleep)
        		mSecs = EgAgentCommon.minimumSleep;

        	try{
        		Thread.sleep(mSecs);
        	}catch(Exception e){
        		System.out.println(e);
        	}
            mSecs = endtime - System.currentTimeMillis() ;
        }
	}
	
	/**
	 * Node and domain collection have their own try blocks, so a failure there does not stop the
	 * storage and network sections; those sections share the outer try, so a failure while listing
	 * storage pools also skips networks.
	 */
	private void collectMeasureValues(Connect connect) {
		
		try {
			
			try{
				
				if( isDebugOn )
					System.out.println("[KVMTestBase] for reportingName ["+reportingName+"] going to collectMeasureValues"+(new Date()));
				// A non-empty node string replaces the entry; an empty one, as returned after a
				// libvirt error, removes it so that no stale values remain.
				String nodeMsg = collectNodeInformations(connect);
				
				if( nodeMsg != null && nodeMsg.length() > 0 )
					measureHashTable.put("NodeInformations:"+reportingName, nodeMsg);
				else if( measureHashTable.containsKey("NodeInformations:"+reportingName))
					measureHashTable.remove("NodeInformations:"+reportingName);
				
			}catch(Exception e){
				if( measureHashTable.containsKey("NodeInformations:"+reportingName))
					measureHashTable.remove("NodeInformations:"+reportingName);
			}
			
			try{
				collectDomainInformations(connect);
			}catch(Exception e){
				
			}
			
			if( isDebugOn )
				System.out.println("[KVMTestBase] for reportingName ["+reportingName+"] after collection domain informations "+(new Date()));
			// listStoragePools gives active pools and listDefinedStoragePools below gives inactive
			// ones; each set is published under its own Active or InActive keys, and an empty set
			// removes them.
			String[] storagePools = connect.listStoragePools();
			
			if( storagePools != null && storagePools.length > 0 ) {
				
				Hashtable activeStoragePoolHash = collectStoragePoolInfos(storagePools, connect);
				if( activeStoragePoolHash != null && activeStoragePoolHash.size() > 0 )
					measureHashTable.put("ActiveStoragePoolInformations:"+reportingName, activeStoragePoolHash);
				else if( measureHashTable.containsKey("ActiveStoragePoolInformations:"+reportingName))
					measureHashTable.remove("ActiveStoragePoolInformations:"+reportingName);
				
				Hashtable activeStorageVols = collectStorageVolInfos(storagePools, connect);
				if( activeStorageVols != null && activeStorageVols.size() > 0 )
					measureHashTable.put("ActiveStorageVolInformations:"+reportingName, activeStorageVols);
				else if( measureHashTable.containsKey("ActiveStorageVolInformations:"+reportingName))
					measureHashTable.remove("ActiveStorageVolInformations:"+reportingName);
					
			}else {
				if( measureHashTable.containsKey("ActiveStoragePoolInformations:"+reportingName))
					measureHashTable.remove("ActiveStoragePoolInformations:"+reportingName);
				if( measureHashTable.containsKey("ActiveStorageVolInformations:"+reportingName))
					measureHashTable.remove("ActiveStorageVolInformations:"+reportingName);
			}
			
			String[] inActiveStoragePools = connect.listDefinedStoragePools();
			
			if( inActiveStoragePools != null && inActiveStoragePools.length > 0 ) {
				
				Hashtable inActiveStoragePoolHash = collectStoragePoolInfos(inActiveStoragePools, connect);
				if( inActiveStoragePoolHash != null && inActiveStoragePoolHash.size() > 0 )
					measureHashTable.put("InActiveStoragePoolInformations:"+reportingName, inActiveStoragePoolHash);
				else if( measureHashTable.containsKey("InActiveStoragePoolInformations:"+reportingName))
					measureHashTable.remove("InActiveStoragePoolInformations:"+reportingName);
				
				Hashtable inActiveStorageVols = collectStorageVolInfos(inActiveStoragePools, connect);
				if( inActiveStorageVols != null && inActiveStorageVols.size() > 0 )
					measureHashTable.put("InActiveStorageVolInformations:"+reportingName, inActiveStorageVols);
				else if( measureHashTable.containsKey("InActiveStorageVolInformations:"+reportingName))
					measureHashTable.remove("InActiveStorageVolInformations:"+reportingName);
					
			}else {
				if( measureHashTable.containsKey("InActiveStoragePoolInformations:"+reportingName))
					measureHashTable.remove("InActiveStoragePoolInformations:"+reportingName);
				if( measureHashTable.containsKey("InActiveStorageVolInformations:"+reportingName))
					measureHashTable.remove("InActiveStorageVolInformations:"+reportingName);
			}
			
			if( isDebugOn )
				System.out.println("[KVMTestBase] for reportingName ["+reportingName+"] after collecting storage informations "+(new Date()));
			// Running networks come from listNetworks and defined but inactive ones from
			// listDefinedNetworks; an empty result removes the matching key.
			String[] runningNetworks = connect.listNetworks();
			
			if( runningNetworks != null && runningNetworks.length > 0 ) {
				
				Hashtable runningNWHash = collectNetworkInfos(runningNetworks, connect);
				if( runningNWHash != null && runningNWHash.size() > 0 )
					measureHashTable.put("NetworkInformations:"+reportingName, runningNWHash);
				else if( measureHashTable.containsKey("NetworkInformations:"+reportingName))
					measureHashTable.remove("NetworkInformations:"+reportingName);
			}else if( measureHashTable.containsKey("NetworkInformations:"+reportingName))
				measureHashTable.remove("NetworkInformations:"+reportingName);
			
			String[] inActiveNetworks = connect.listDefinedNetworks();
			
			if( inActiveNetworks != null && inActiveNetworks.length > 0 ) {
				
				Hashtable inactiveNWHash = collectNetworkInfos(inActiveNetworks, connect);
				if( inactiveNWHash != null && inactiveNWHash.size() > 0 )
					measureHashTable.put("InActiveNetworkInformations:"+reportingName, inactiveNWHash);
				else if( measureHashTable.containsKey("InActiveNetworkInformations:"+reportingName))
					measureHashTable.remove("InActiveNetworkInformations:"+reportingName);
				
			} else if( measureHashTable.containsKey("InActiveNetworkInformations:"+reportingName))
				measureHashTable.remove("InActiveNetworkInformations:"+reportingName);
			
			if( isDebugOn )
				System.out.println("[KVMTestBase] for reportingName ["+reportingName+"] after collecting network informations "+(new Date()));
			
		} catch(Exception e) {
			String error = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("KVMTestBase", "Error", error);
			
		}
		
	}
	
	/**
	 * Builds "sockets#totalCores#cpus#memory#mhz#model#numaNodes#threads" from the libvirt node
	 * info; total cores is sockets times cores per socket, e.g. 2 sockets of 8 cores gives 16.
	 * Returns an empty string when libvirt fails.
	 */
	private String collectNodeInformations(Connect connect){
		
		String nodeInformation="";
		
		try{
			
			org.libvirt.NodeInfo nodeObj =  connect.nodeInfo();
			if(nodeObj != null ){
				
				int sockets = nodeObj.sockets;
				int cores_per_socket = nodeObj.cores;
				int cpus = nodeObj.cpus;			
				long memory = nodeObj.memory;
				int cpu_frequency = nodeObj.mhz;
				int total_cores = sockets * cores_per_socket;
				
				String model = nodeObj.model;
				int numa_nodes = nodeObj.nodes;
				int threadsPerCore = nodeObj.threads;
				
				nodeInformation = sockets + "#" + total_cores+ "#" + cpus + "#" + 
							memory + "#" + cpu_frequency + "#" + model+"#"+numa_nodes+"#"+threadsPerCore ;
			}
		}catch(Exception e){
			String error = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("KVMTestBase", "Error", error);
		}
		if( isDebugOn )
			System.out.println("[KVMTestBase] ["+reportingName+"] node information ->"+nodeInformation+" time ->"+(new Date()));
		
		return nodeInformation;
	}
	
	/**
	 * Maps "pool:volume" to five Doubles: type code, capacity in MiB, allocation in MiB, free MiB
	 * and percent used, with -5 left where a value is not computed. One exception ends the walk
	 * but keeps the volumes already added.
	 */
	private Hashtable collectStorageVolInfos(String[] storagePools, Connect connect){
		
		Hashtable volHash = new Hashtable();
		
		try {
		
			String[] pools = connect.listStoragePools();
			
			for( int index = 0; index < pools.length; index++) {
				
				StoragePool pool = connect.storagePoolLookupByName(pools[index]);
				if( pool != null ) {
					
					String temppoolname = pool.getName();
					if(temppoolname != null && temppoolname.trim().length() != 0){
						
						temppoolname = temppoolname.trim();
						
						String[] vols = pool.listVolumes();
						if( vols != null && vols.length != 0) {
											
							for( String volname : vols ) {
								
								StorageVol vol = pool.storageVolLookupByName(volname);
								
								if( vol != null ) {
									
									String tempname = vol.getName();
									
									if( tempname != null && tempname.trim().length() != 0){
										
										tempname = tempname.trim();
										StorageVolInfo volInfo  = vol.getInfo();
										if( volInfo != null ){
											
											double allocatedVal=-5;
											double typeVal=-5;
											double availableVal=-5;
											double percentageVal=-5;
											double overVal=-5;
											
											long allocation = volInfo.capacity;
											
											// Capacity and allocation arrive in bytes and are cut
											// to whole MiB by integer division, e.g. 10737418240
											// bytes becomes 10240.
											if( allocation > 0 )
												allocation /= (1024*1024);
											
											long allocated = volInfo.allocation;
											if( allocated > 0)
												allocated /=(1024*1024);
											
											long available = 0;
											// Free space and percentage are computed only for a
											// positive capacity; e.g. 10240 MiB capacity with 2560
											// MiB allocated gives 7680 free and 25 percent. The
											// long division truncates, so 3 of 7 MiB gives 42, not
											// 42.86.
											if( allocation > 0 && allocated >= 0 ){
												
												if( allocated > allocation ){
													available = allocated - allocation;
													overVal=available;
												}
												
												available = allocation - allocated;											
												
												availableVal = available;
												percentageVal = (allocated * 100) / allocation;
												
											}
											
											// Block volumes are coded 1, file volumes 2, and any
											// other type stays -5.
											StorageVolInfo.VirStorageVolType type = volInfo.type;
											if( type != null ){
												if( type.equals(StorageVolInfo.VirStorageVolType.VIR_STORAGE_VOL_BLOCK) ){
													typeVal=1;
												}else if( type.equals(StorageVolInfo.VirStorageVolType.VIR_STORAGE_VOL_FILE) ){
													typeVal=2;
												}
											}
												
											System.out.println("[KVMTestBase] type ---> "+typeVal);
											ArrayList list = new ArrayList();
											list.add(new Double(typeVal));
											list.add(new Double(allocation));
											list.add(new Double(allocated));
											list.add(new Double(availableVal));
											list.add(new Double(percentageVal));
											
											volHash.put(temppoolname+":"+tempname,list);
											
										}
									}
									
								}
								
							}
						}
					}
				}
			}
			
		}catch(Exception e){
			String error = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("KVMTestBase", "Error", error);
		}
		return volHash;
	}
	
	/**
	 * Maps pool name to five Doubles: state code, then capacity, allocation and available space in
	 * MiB, then percent used. The loop shares one try, so an error stops at that pool but returns
	 * the pools already added.
	 */
	private Hashtable collectStoragePoolInfos(String[] storagePools, Connect connect) {
		
		Hashtable storagePoolInfo =  new Hashtable();
		
		try{
			
			for( String poolname : storagePools ) {
					
				StoragePool pool = connect.storagePoolLookupByName(poolname);
				if( pool != null ) {
					
					String temppoolname = pool.getName();
					if(temppoolname != null && temppoolname.length() != 0){
						temppoolname = temppoolname.trim();
						
						StoragePoolInfo poolInfo  = pool.getInfo();
						if( poolInfo != null ){
							
							long allocation = poolInfo.capacity;
							
							if( allocation > 0 )
								allocation /= (1024*1024);
							
							long allocated = poolInfo.allocation;
							
							if( allocated > 0)
								allocated /=(1024*1024);
							
							long available = poolInfo.available;
							
							if( available > 0)
								available /=(1024*1024);
							
							double percentage = -5 ;
							double state = -5;
							
							// Percent used needs both capacity and allocation above zero, so an
							// empty pool reports -5 rather than 0; e.g. 1000 MiB used of 4000
							// gives 25.
							if( allocation > 0 && allocated > 0){
								percentage  = (allocated * 100) / allocation;
							}
							
							// State codes: running 1, inactive 0, degraded 2, building 3; any
							// other state keeps -5.
							StoragePoolInfo.StoragePoolState pool_state = poolInfo.state;
							if( pool_state.equals(StoragePoolInfo.StoragePoolState.VIR_STORAGE_POOL_RUNNING) ) {
								state = 1;								
							}else if( pool_state.equals(StoragePoolInfo.StoragePoolState.VIR_STORAGE_POOL_INACTIVE) ) {
								state = 0;
							}else if( pool_state .equals(StoragePoolInfo.StoragePoolState.VIR_STORAGE_POOL_DEGRADED) ) {
								state = 2;
							}else if( pool_state .equals(StoragePoolInfo.StoragePoolState.VIR_STORAGE_POOL_BUILDING) ) {
								state = 3;
							}
							
							ArrayList temppoolList = new ArrayList();
							temppoolList.add(new Double(state));
							temppoolList.add(new Double(allocation));
							temppoolList.add(new Double(allocated));
							temppoolList.add(new Double(available));
							temppoolList.add(new Double(percentage));
							
							storagePoolInfo.put(temppoolname, temppoolList);
						}
					}
				}
				
			} 
			
		}catch(Exception e){
			
			String error = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("KVMTestBase", "Error", error);
			
		}
		
		return storagePoolInfo;
		
	}
	
	/**
	 * Builds eight per-domain tables keyed by domain name for running domains and publishes them
	 * together after the loop, so an exception part-way leaves the previous cycle's tables in
	 * place. Names of defined but inactive domains go to InactiveDomainInfos as a list.
	 */
	private void collectDomainInformations(Connect connect){
		
		Hashtable domainInterfaceDetails = new Hashtable();
		Hashtable domainDiskStatsDetails = new Hashtable();
		Hashtable domainDiskSpaceDetails = new Hashtable();
		Hashtable activeDomainInfos = new Hashtable();
		Hashtable domainBasicDetails = new Hashtable();
		Hashtable domainJobInfoDetails = new Hashtable();
		Hashtable domainVirtualCPUDetails = new Hashtable();
		Hashtable domainMemStatsDetails = new Hashtable();
		
		try {
			
			Domain domain = null;
			// listDomains returns the IDs of running domains, each resolved to a Domain with
			// domainLookupByID.
			int[] domains = connect.listDomains();
			
			if(domains != null && domains.length > 0) {

				for( int index  : domains ) {
					
					domain = connect.domainLookupByID(index);
					
					if( domain != null ) {
						
						String domainName = domain.getName();
						if(domainName != null && domainName.length() != 0) {
							
							domainName = domainName.trim();
							
							long maxMemory = domain.getMaxMemory();
							int maxVCpu = domain.getMaxVcpus();
							int isPersistent = 0;
							isPersistent = domain.isPersistent();
							
							// isPersistent reports -1 on error, which is recorded as 2 in
							// "maxMemory#maxVcpus#persistent" so that the field stays
							// non-negative.
							if(isPersistent == -1 ) {
								isPersistent = 2;
							}
							
							String basicDetailsTemp = maxMemory+"#"+maxVCpu+"#"+isPersistent;
							domainBasicDetails.put(domainName, basicDetailsTemp);
							
							DomainInfo domaininfo = domain.getInfo();
							if( domaininfo != null ) {
								
								String details = collectDomainInfoDetails(domaininfo);
								if( details != null )
									activeDomainInfos.put(domainName, details);
							}
							
							// The XML description is parsed twice: once for interface target
							// devices, whose names feed interfaceStats, and once for disk target
							// devices, which feed both blockInfo and blockStats.
							String xmlDescription = domain.getXMLDesc(0);
							
							if( xmlDescription != null && xmlDescription.length() > 0 ) {

								ArrayList virtualNICs = getXMLParsing(xmlDescription, "interface");
								
								Hashtable netStatsDetails =  collectDomainInterfaceDetails(virtualNICs, domain);
								if( netStatsDetails != null ) {
									domainInterfaceDetails.put(domainName, netStatsDetails);
								}

								ArrayList disks = getXMLParsing(xmlDescription, "disk");
								
								Hashtable diskDetails = collectDomainDiskSpaceDetails(disks, domain);
								if( diskDetails != null ) {
									domainDiskSpaceDetails.put(domainName, diskDetails);
								}
								
								Hashtable diskinfoDetails = collectDomainDiskStatsDetails(disks, domain);
								if( diskinfoDetails != null ) {
									domainDiskStatsDetails.put(domainName, diskinfoDetails);
								}
							}
							
							DomainJobInfo domic = domain.getJobInfo();
							
							if( domic != null ) {
								
								ArrayList details = collectDomainJobInfoDetails(domic);
								if( details != null )
									domainJobInfoDetails.put(domainName, details);
								
							}
							
							VcpuInfo[] vcpuinfo = domain.getVcpusInfo();
							
							if( vcpuinfo != null && vcpuinfo.length > 0 ) {
								
								ArrayList list = new ArrayList();
								
								for( int loop = 0; loop < vcpuinfo.length; loop++) {
									double currCpuUtil=-5;
									
									VcpuInfo vcpuInf = vcpuinfo[loop];
									
									if( vcpuInf != null ) {
										
										long cpuTime  = vcpuInf.cpuTime;
										
										// Cumulative vCPU time arrives in nanoseconds and is
										// reduced to whole seconds before differencing.
										if(  cpuTime > 0 )
											cpuTime /= 1000000000;
										
										// A negative timeSinceLastTest marks a run with no
										// previous interval, so the current value is stored as the
										// baseline and -1 is reported.
										if( timeSinceLastTest < 0 ){
											prevVirCPUTimeTable.put(domainName, new Long(cpuTime));
											currCpuUtil=-1;
										} else {
											
											// Utilization is the seconds of vCPU time gained,
											// times 100, divided by timeSinceLastTest; e.g. 30
											// seconds gained with timeSinceLastTest 60 gives 50.
											currCpuUtil = getDifference(domainName, prevVirCPUTimeTable, cpuTime);
											currCpuUtil =(currCpuUtil*100)/timeSinceLastTest ;

										}
										
										long cpuid = vcpuInf.cpu; 
										int state = vcpuInf.number;
										
										// Each vCPU contributes "utilization#cpu#number", where
										// the middle field is vcpuInf.cpu and the last is
										// vcpuInf.number.
										String temptemplist =currCpuUtil+"#"+cpuid+"#"+state;
										list.add(temptemplist);
										
									}
									
								}
								domainVirtualCPUDetails.put(domainName, list);
							}
							// The argument is the number of statistics requested, matching the
							// eight tags, 0 to 7, that findMemStats reads.
							MemoryStatistic[] memStats = domain.memoryStats(8);
									
							if( memStats != null && memStats.length > 0 ) {
								
								String finalStats = findMemStats(memStats);
								if( finalStats != null ) {
									domainMemStatsDetails.put(domainName, finalStats);
								}
								
							}
	
						}
					}

				}

				measureHashTable.put("DomainInterfaceStats:"+reportingName, domainInterfaceDetails);
				measureHashTable.put("DomainDiskSpace:"+reportingName, domainDiskSpaceDetails);
				measureHashTable.put("DomainDiskStats:"+reportingName, domainDiskStatsDetails);
				measureHashTable.put("ActiveDomainInfos:"+reportingName, activeDomainInfos);
				measureHashTable.put("DomainBasicDetails:"+reportingName, domainBasicDetails);
				measureHashTable.put("DomainJobInfoDetails:"+reportingName, domainJobInfoDetails);
				measureHashTable.put("DomainVirtualCPUDetails:"+reportingName, domainVirtualCPUDetails);
				measureHashTable.put("DomainMemoryStatsDetails:"+reportingName, domainMemStatsDetails);
				
			}else {
				
				if( measureHashTable.containsKey("DomainInterfaceStats:"+reportingName))
					measureHashTable.remove("DomainInterfaceStats:"+reportingName);
				if( measureHashTable.containsKey("DomainDiskSpace:"+reportingName))
					measureHashTable.remove("DomainDiskSpace:"+reportingName);
				if( measureHashTable.containsKey("DomainDiskStats:"+reportingName))
					measureHashTable.remove("DomainDiskStats:"+reportingName);
				if( measureHashTable.containsKey("ActiveDomainInfos:"+reportingName))
					measureHashTable.remove("ActiveDomainInfos:"+reportingName);
				if( measureHashTable.containsKey("DomainBasicDetails:"+reportingName))
					measureHashTable.remove("DomainBasicDetails:"+reportingName);
				if( measureHashTable.containsKey("DomainJobInfoDetails:"+reportingName))
					measureHashTable.remove("DomainJobInfoDetails:"+reportingName);
				if( measureHashTable.containsKey("DomainVirtualCPUDetails:"+reportingName))
					measureHashTable.remove("DomainVirtualCPUDetails:"+reportingName);
				if( measureHashTable.containsKey("DomainMemoryStatsDetails:"+reportingName))
					measureHashTable.remove("DomainMemoryStatsDetails:"+reportingName);
			}
			
			// listDefinedDomains returns the names of domains that are defined but not running;
			// blank names are dropped and the list is published only when something remains.
			String[] definedDomains = connect.listDefinedDomains();
			
			if( definedDomains != null && definedDomains.length > 0 ) {
				
				int length = definedDomains.length;
				String temp = "";
				ArrayList defList = new ArrayList();
				
				for( int loop = 0; loop < length; loop++) {
					temp = definedDomains[loop];
					if( temp != null && temp.length() !=0 ) {
						temp = temp.trim();
						defList.add(temp);
					}
				}
				
				if( defList != null && defList.size() > 0 ) {
					measureHashTable.put("InactiveDomainInfos:"+reportingName, defList);
				}
			}
			
		}catch(Exception e){
			
			String error = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("KVMTestBase", "Error", error);
		}
		
	}
	
	/**
	 * Joins eight memory values with "#" in a fixed order chosen by tag number 0 to 7; an absent
	 * tag keeps -5, unknown tags are ignored and a repeated tag keeps its last value. The values
	 * are doubles, so the string shows forms such as 1024.0.
	 */
	private String findMemStats(MemoryStatistic[] memStats) {
		
		String finalStats = "";
		
		try {
			
			double major_fault = -5;
			double minor_fault = -5;
			double unused = -5;
			double available = -5;
			double actual = -5;
			double rss = -5;
			double usable = -5;
			double last_update = -5;
			
			for( int loop = 0; loop < memStats.length; loop++) {
				
				int tag = memStats[loop].getTag();
				long val = memStats[loop].getValue();
				
				if( tag == 0 )
					major_fault = val;
				else if( tag == 1)
					minor_fault = val;
				else if( tag == 2)
					unused = val;
				else if( tag == 3)
					available= val;
				else if( tag == 4)
					actual= val;
				else if( tag == 5)
					rss= val;
				else if( tag == 6)
					usable= val;
				else if( tag == 7)
					last_update= val;
				
				
			}
			
			finalStats = major_fault+"#"+minor_fault+"#"+unused+"#"+available+"#"+actual+"#"+rss+"#"+usable+"#"+last_update;
			
		}catch(Exception e) {
			String error = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("KVMTestBase", "Error", error);

		}
		return finalStats;
	}

	
	
	// Returns the increase since the previous value stored for the domain, or -1 when there is no usable previous value
	private double getDifference(String domainName, Hashtable prevTimeTable, long newTime) {
		
		// -5 is returned only if the lookup or cast throws; e.g. with 100 stored, a new value of
		// 130 returns 30, while a new value of 90 returns -1 and stores 90 as the next baseline.
		double currCpuUtil=-5;
		
		try {
			
			if( !prevTimeTable.containsKey(domainName) ){
				prevTimeTable.put(domainName, new Long(newTime) );
				currCpuUtil=-1;
			} else {
			
				long oldValue = ((Long)prevTimeTable.get(domainName)).longValue();

				if( oldValue > newTime) {
					prevTimeTable.put(domainName, new Long(newTime) );
					currCpuUtil=-1;
				}else{
					currCpuUtil = newTime - oldValue;
					prevTimeTable.put(domainName, new Long(newTime) );
				}
			}
			
		}catch(Exception e){
			String error = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("KVMTestBase", "Error", error);
		}
		
		return currCpuUtil;
	}
	

	
	/**
	 * Copies eleven libvirt job counters into Doubles in a fixed order: data total, processed and
	 * remaining; file total, processed and remaining; memory total, processed and remaining; then
	 * time elapsed and remaining. A failure part-way returns the counters added so far.
	 */
	private ArrayList collectDomainJobInfoDetails(DomainJobInfo domic) {
		
		ArrayList list = new ArrayList();
		
		try{
			
			long data_total = domic.getDataTotal(); 
			long data_processed = domic.getDataProcessed();
			long data_remaining = domic.getDataRemaining();
			long file_total = domic.getFileTotal();
			long file_processed  =domic.getFileProcessed();
			long file_remaining = domic.getFileRemaining();
			long mem_total = domic.getMemTotal(); 
			long mem_processed = domic.getMemProcessed();
			long mem_remaining = domic.getMemRemaining();
			long time_elapsed = domic.getTimeElapsed();
			long time_remaining = domic.getTimeRemaining();
			
			list.add(new Double(data_total));
			list.add(new Double(data_processed));
			list.add(new Double(data_remaining));
			list.add(new Double(file_total));
			list.add(new Double(file_processed));
			list.add(new Double(file_remaining));
			list.add(new Double(mem_total));
			list.add(new Double(mem_processed));
			list.add(new Double(mem_remaining));
			list.add(new Double(time_elapsed));
			list.add(new Double(time_remaining));
			

		}catch(Exception e){
			String error = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("KVMTestBase", "Error", error);
		}
		
		return list;
		
	}
	
	/**
	 * Produces "cpuTime#vcpus#maxMem#memory#state"; cpuTime is passed through unscaled, while both
	 * memory figures are divided by 1024, e.g. 4194304 becomes 4096. Returns an empty string if
	 * reading the info fails, and the caller still stores it.
	 */
	private String collectDomainInfoDetails(DomainInfo domaininfo) {
		
		String details = "";
		double domainState = -5;
		
		try {
			
			long cpuTime = domaininfo.cpuTime;
			long maxMem = domaininfo.maxMem;
			long memory = domaininfo.memory;
			int numVCpu = domaininfo.nrVirtCpu;
			
			DomainInfo.DomainState state = domaininfo.state;
			// State codes: running 1, blocked 0, crashed 2, no state 3, paused 4, shutdown 5,
			// shutoff 6; any other state keeps -5.
			if( state.equals(DomainInfo.DomainState.VIR_DOMAIN_RUNNING) ) {
				domainState=1 ;
			} else if( state.equals(DomainInfo.DomainState.VIR_DOMAIN_BLOCKED)) {
				domainState =0;
			} else if( state.equals(DomainInfo.DomainState.VIR_DOMAIN_CRASHED) ) {
				domainState =2;
			} else if( state.equals(DomainInfo.DomainState.VIR_DOMAIN_NOSTATE)) {
				domainState=3;
			} else if( state.equals(DomainInfo.DomainState.VIR_DOMAIN_PAUSED)) {
				domainState=4;
			} else if( state.equals(DomainInfo.DomainState.VIR_DOMAIN_SHUTDOWN)) {
				domainState =5;
			} else if( state.equals(DomainInfo.DomainState.VIR_DOMAIN_SHUTOFF)) {
				domainState=6;
			}
				
			
		
			if( maxMem > 0 )
				maxMem /= 1024;
			
			if( memory > 0 )
				memory /= 1024;
			
			details = cpuTime+"#"+numVCpu+"#"+maxMem+"#"+memory+"#"+domainState;
			
		}catch(Exception e) {
			String error = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("KVMTestBase", "Error", error);
		}

		return details ;
	}
	/**
	 * Maps each disk device except hdc to "allocation#physical#capacity#available#percent" in MiB.
	 * Available and percent are computed only when physical is positive and at least the capacity,
	 * with percent capped at 100; e.g. capacity 20480 and allocation 5120 give 15360 and 25.
	 */
	private Hashtable collectDomainDiskSpaceDetails(ArrayList disks, Domain domain) {
		
		Hashtable detailsTable = new Hashtable();
		
		try {
			
			if( disks == null || disks.size() == 0 ) {
				return detailsTable;
			}
			DomainBlockInfo domaininfo = null;
			int size = disks.size();
			String temp = "";
			
			for( int loop = 0; loop < size; loop++) {
				
				temp = (String)disks.get(loop);
				if( temp != null && temp.length() != 0) {
					
					temp = temp.trim();
					// Repeats the hdc exclusion from getXMLParsing, so a device list built
					// elsewhere also skips it.
					if( !temp.equalsIgnoreCase("hdc")) {
						
						domaininfo = domain.blockInfo(temp);
						
						if( domaininfo != null ) {
							
							long allocation = domaininfo.getAllocation();
							if( allocation > 0 )
								allocation /= (1024*1024);
							
							long physical= domaininfo.getPhysical();
							if( physical > 0 )
								physical /= (1024*1024);
							
							long capacity= domaininfo.getCapacity();
							if( capacity > 0 )
								capacity /= (1024*1024);
							
							double available = -5;
							double percentage= -5;
							
							if( physical > 0 && capacity >= 0){
								
								if( physical >= capacity){
									available = capacity- allocation ;
									percentage = (allocation * 100) / capacity;
									if( percentage > 100 )
										percentage=100;
								}
									
							}
							String tempList = allocation+"#"+physical+"#"+capacity+"#"+available+"#"+percentage;
							detailsTable.put(temp, tempList);
						}
					}
				}
				
			}
			
		}catch(Exception e){
			String error = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("KVMTestBase", "Error", error);
	
		}
		
		return detailsTable;
	}
	
	/**
	 * Maps each disk device except hdc to five Longs from blockStats: errors, bytes read, read
	 * requests, bytes written and write requests. An exception stops the loop and returns the
	 * devices already added.
	 */
	private Hashtable collectDomainDiskStatsDetails(ArrayList disks, Domain domain){
		
		Hashtable detailsTable = new Hashtable();
		
		try {
			
			if( disks == null || disks.size() == 0 ) {
				return detailsTable;
			}
			
			DomainBlockStats domainstats = null;
			int size = disks.size();
			String temp = "";
			
			for( int loop = 0; loop < size; loop++) {
				
				temp = (String)disks.get(loop);
				
				if( temp != null && temp.length() != 0) {
					
					temp = temp.trim();
					
					if( !temp.equalsIgnoreCase("hdc")) {
						
						domainstats = domain.blockStats(temp);
						if( domainstats != null ) {
							
							long errs = domainstats.errs;
							long rd_bytes = domainstats.rd_bytes;
							long rd_req = domainstats.rd_req;
							long wr_bytes = domainstats.wr_bytes;
							long wr_req = domainstats.wr_req;
						
							ArrayList list = new ArrayList();
							list.add(new Long(errs));
							list.add(new Long(rd_bytes));
							list.add(new Long(rd_req));
							list.add(new Long(wr_bytes));
							list.add(new Long(wr_req));
							detailsTable.put(temp, list);
							
						}
					}
				}
				
			}
			
		}catch(Exception e){
			String error = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("KVMTestBase", "Error", error);
	
		}
		
		return detailsTable;
	}

	/**
	 * Maps each interface target device to eight Longs from interfaceStats: transmit bytes,
	 * packets, drops and errors, then the same four for receive. An exception stops the loop and
	 * returns the devices already added.
	 */
	private Hashtable collectDomainInterfaceDetails(ArrayList interfaces,Domain domain){
		
		Hashtable detailsTable = new Hashtable();
		
		try {
			
			if( interfaces == null || interfaces.size() == 0 ) {
				return detailsTable;
			}
			
			DomainInterfaceStats domainstats = null;
			int size = interfaces.size();
			String temp = "";
			
			for( int loop = 0; loop < size; loop++) {
				
				temp = (String)interfaces.get(loop);
				
				if( temp != null && temp.length() != 0) {
					
					temp = temp.trim();
					domainstats = domain.interfaceStats(temp);
					
					if( domainstats != null ) {
						
						long txBytes = domainstats.tx_bytes;
						long txPackets = domainstats.tx_packets;
						long txDropped = domainstats.tx_drop;
						long txError = domainstats.tx_errs;
						
						long rxBytes = domainstats.rx_bytes;
						long rxPackets = domainstats.rx_packets;
						long rxDropped = domainstats.rx_drop;
						long rxErrors = domainstats.rx_errs;
					
						ArrayList list = new ArrayList();
						list.add(new Long(txBytes));
						list.add(new Long(txPackets));
						list.add(new Long(txDropped));
						list.add(new Long(txError));
						
						list.add(new Long(rxBytes));
						list.add(new Long(rxPackets));
						list.add(new Long(rxDropped));
						list.add(new Long(rxErrors));
						
						detailsTable.put(temp, list);
						
					}
				}
				
			}
			
		}catch(Exception e){
			String error = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("KVMTestBase", "Error", error);
	
		}
		
		return detailsTable;
	}
	
	// Returns the "dev" attribute of the target element of every node of the given type, skipping the hdc disk
	private ArrayList getXMLParsing(String xmlContent, String nodeType ) {
		
		ArrayList valueList = new ArrayList();

		try {
			
			byte[] ipStr = xmlContent.getBytes();
			
			ByteArrayInputStream inputStream = new ByteArrayInputStream(ipStr );
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// The parser rejects any document that carries a DOCTYPE declaration; such a
			// description fails to parse, is logged, and yields an empty list.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document xmlDocument = builder.parse(inputStream);
			
			NodeList nodeList = xmlDocument.getElementsByTagName(nodeType);
			NodeList temp_nodeList = null;
			
			Element ele = null;
			
			for (int i = 0; i < nodeList.getLength(); i++) {
				
				ele = (Element)nodeList.item(i);
				// Only the first target child of each node is read; a node with no target makes
				// the cast yield null and getAttribute throw, which ends the loop with the names
				// found so far.
				temp_nodeList = ele.getElementsByTagName("target");
				ele = (Element)temp_nodeList.item(0);
				String deviceName = ele.getAttribute("dev");
				
				if( nodeType.equalsIgnoreCase("disk") && deviceName.equalsIgnoreCase("hdc")) {
					continue;
				}
				valueList.add(deviceName);
			}
		}catch(Exception e) {
			String error = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("KVMTestBase", "Error", error);
		}
		
		
		return valueList;

	}
	/**
	 * Maps "network:bridge" to a one-element list holding the activity code: active 1, inactive 2,
	 * error 3, otherwise -5. Networks with an empty name are skipped, and an exception returns the
	 * networks already added.
	 */
	private Hashtable collectNetworkInfos(String[] runningNWs, Connect conn){
		
		Hashtable nwHash = new Hashtable();
		
		try{
			
			for( String nw : runningNWs ) {
				
				Network network = conn.networkLookupByName(nw);
				
				if( network != null ) {
					
					String networkName = "";
					String bridgeName = "";
					double isActive = -5;
					
					networkName = network.getName();
					bridgeName = network.getBridgeName();
					int active = network.isActive();
					
					if( active == 1 ) {
						isActive = 1;
					}else if( active == 0 )
						isActive = 2;
					else if( active == -1 )
						isActive = 3;
					
					if(networkName != null && networkName.length() > 0) {
						
						ArrayList list = new ArrayList();
						list.add(new Double(isActive));
						nwHash.put(networkName+":"+bridgeName, list);
					}
				}
				
				
			}
			
		}catch(Exception e) {
			String error = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("KVMTestBase", "Error", error);
		}
		
		return nwHash;
		
	}
	

	
}
