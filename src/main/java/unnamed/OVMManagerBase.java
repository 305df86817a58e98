/*
 * Collects server pool, server, VM, storage array and file system data from an OVM manager through
 * an OvmWsClient and keeps the results per reporting name in static hashtables, so every instance
 * with the same reportingName shares one ESX3iInfo, one lock object, one last-collection time and
 * one set of detail tables. The constructor registers a reporting name once and applies the
 * connection parameters. collectMeasures loads the shared state into instance fields with
 * getObjects, refreshes it through setOVMManagerDetails only when enough time has passed, then
 * stores it back with fillObjects. The detail getters hand out shallow clones. Server names and
 * IPs gathered during collection go to setDiscoveryDetails, which adds new servers to a mapping
 * ini file and moves mapped servers that are no longer reported to an auto-delete ini file.
 */
package unnamed;

import com.eg.IniFile;
import com.oracle.ovm.mgr.ws.client.OvmWsClient;
import com.oracle.ovm.mgr.ws.model.FileSystem;
import com.oracle.ovm.mgr.ws.model.IPAddress;
import com.oracle.ovm.mgr.ws.model.Id;
import com.oracle.ovm.mgr.ws.model.Server;
import com.oracle.ovm.mgr.ws.model.ServerPool;
import com.oracle.ovm.mgr.ws.model.StorageArray;
import com.oracle.ovm.mgr.ws.model.VirtualNic;
import com.oracle.ovm.mgr.ws.model.Vm;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * 
 * 	This is the Main Class which does the data collection from OVM Manager and provides data
 *  required for discovery and performance monitoring. It fills VM's, Servers Details, Storage Relation Details 
 *  Measure Calculated Numbers and this data is used in discovery and performance measures
 *   	
 *
 */
public class OVMManagerBase extends GenericTest{

	public boolean isDebugEnabled= false;
	/**
	 * Divisor for bytes to GB, 1073741824; for example 2147483648 bytes becomes 2.0 GB.
	 */
	private long convertBytoToGB = 1024L * 1024L * 1024L; // It Converts From Byte to GB

   	/**
   	 * One static lock shared by all instances, guarding the first-time registration of a reporting
   	 * name in the static tables below.
   	 */
   	private static String sync= new String ("jk");
   	/**
   	 * ovmHash, lastTimeHash, syncStringHash and vmHash are all keyed by reportingName; they hold
   	 * the shared ESX3iInfo, the Long last-collection time, the per-name lock String and the
   	 * "OVM_manager_N" name.
   	 */
   	public static Hashtable ovmHash=new Hashtable();
   	private static Hashtable lastTimeHash=new Hashtable();
   	public static Hashtable syncStringHash=new Hashtable();
   	public String syncString=new String ("ovmmgr");
   	public static Hashtable vmHash = new Hashtable(); 
	/**
	 * Maps reportingName to a Hashtable of server name to IP that discovery has already handled;
	 * it is read and updated by setDiscoveryDetails.
	 */
	public static Hashtable prevdiscoverydetails = new Hashtable();	
    /**
     * Replaced at the end of the constructor by the shared vmHash entry, so all instances of one
     * reporting name lock the same String object in collectMeasures.
     */
    private String vm = new String("OVM_MGR");
	/**
	 * Numbers each newly registered reporting name, so the first gets "OVM_manager_0" and the next
	 * "OVM_manager_1".
	 */
	public static int ovmCount=0;  
   	ESX3iInfo ovmInfo=null;	
    /**
     * Starts at 0, so the first time check in collectMeasures always passes.
     */
    private long lastTime = 0;
    
    /**
     * Pool name mapped to a Vector of three hashtables: servers, assigned VMs and unassigned VMs,
     * each keyed by id string; it mirrors the per-name entry in ht_ServerPoolDtHash.
     */
    public Hashtable ht_ServerPoolDt = new Hashtable();
	public static Hashtable ht_ServerPoolDtHash= new Hashtable();
	/**
	 * Storage array name mapped to Totalsize, Freesize, Usedsize and Allocatedsize as Double GB,
	 * plus Status when known.
	 */
	public Hashtable ht_storageArrayDetails = new Hashtable();
	public static Hashtable ht_storageArrayDetailsHash= new Hashtable();

	/**
	 * Keyed by the FileSystem object's toString, with filesystemsize, filesystemused and
	 * filesystemfree as Double and isshared when known.
	 */
	public Hashtable ht_FileSystemDetails = new Hashtable();
	public static Hashtable ht_FileSystemDetailsHash= new Hashtable();
	

	/**
	 * OVM Manager Base constructor takes all the required details from the test parameters to initialize  
	 * the connection details shared by all tests of the same reporting name.
	 *  @param args test arguments
	 */
	public OVMManagerBase(String[] args){
		super(args);
		this.needAgentlessDD=true;
		
		// Values equal to "none" or "null" (case-insensitive), or empty, are treated as absent by
		// the checks below.
		String  user= getValueForParam("Oracle_vm_mgr_user");
		String pass= getValueForParam("Oracle_vm_mgr_pass");
		String ssl=  getValueForParam("ssl");
		String webPort=  getValueForParam("webPort");
		
		synchronized (sync) {  // It will take synch object as same object for all monitor so synchronization will effect
			// Only the first instance for a reportingName creates the shared entries, so ovmCount
			// rises once per name and not once per instance.
			if (syncStringHash.get(reportingName)==null){
				// A new String object gives each name its own lock, distinct from any equal string
				// literal.
				String syncString1= new String (reportingName);
				syncStringHash.put(reportingName, syncString1);
					
				String name= new String ("OVM_manager_" + ovmCount);
				ovmCount++;
				
				vmHash.put(reportingName , name);
				ovmHash.put(reportingName,new ESX3iInfo(reportingName));
				lastTimeHash.put(reportingName,(new Long(lastTime)));
			}
			// Every instance, new or repeat, picks up the shared per-name lock here.
			syncString= (String) syncStringHash.get(reportingName);
		}
    
		synchronized (syncString) {
			ovmInfo = (ESX3iInfo)ovmHash.get(reportingName);
		}
        
		// Settings go onto the shared ESX3iInfo, so a later instance for the same name overwrites
		// any value it supplies.
		ovmInfo.isOVMServer= true;
		if(targetHost != null && targetHost.length() > 0 && !targetHost.equalsIgnoreCase("none") && !targetHost.equalsIgnoreCase("null"))
			ovmInfo.setOVMMgrHostIP(targetHost);
		
		// A usable user turns the ESX3i flag on and sets AgentDiscovery.isToRunDiscovery to true;
		// without one, setESX3i(false) is called.
		if(user != null && user.length() != 0 && !user.equalsIgnoreCase("none") && !user.equalsIgnoreCase("null")) {
			ovmInfo.setRootUser(user);
			ovmInfo.setEsx3i(true);
			AgentDiscovery.isToRunDiscovery = true;
		} else
			ovmInfo.setESX3i(false);

		if(pass != null && pass.length() != 0 && !pass.equalsIgnoreCase("none") && !pass.equalsIgnoreCase("null")){
			// The parameter is passed through EgCrypt.decrypt and the result is stored as the root
			// password.
			String passWD = EgCrypt.decrypt(pass);
			ovmInfo.setRootPassword(passWD);				
		}
		// Unlike the checks above, ssl and webPort reject only empty values and "none".
		if(ssl != null && ssl.length() != 0 && !ssl.equalsIgnoreCase("none"))
			ovmInfo.setSsl(ssl);
		if(webPort != null && webPort.length() != 0 && !webPort.equalsIgnoreCase("none"))
			ovmInfo.setWebPort(webPort);
		// This instance's lastTime is still 0, so this resets the shared last-collection time to 0
		// and the next collectMeasures for the name collects at once; the empty detail tables
		// created with the fields also replace any stored ones.
		fillObjects();
		vm = (String)vmHash.get(reportingName);
	}

	/**
	 *  It retrives all the objects from the Hashtables
	 */
	private void getObjects(){
			// Unboxes the stored Long; it depends on the constructor having registered
			// reportingName first.
			lastTime= ((Long)lastTimeHash.get(reportingName)).longValue();
			ovmInfo = (ESX3iInfo)ovmHash.get(reportingName);
			syncString= (String) syncStringHash.get(reportingName);
			// The fields become the same table objects held in the static maps, not copies.
			ht_ServerPoolDt = (Hashtable) ht_ServerPoolDtHash.get(reportingName);
			ht_storageArrayDetails =(Hashtable) ht_storageArrayDetailsHash.get(reportingName);
			ht_FileSystemDetails=(Hashtable) ht_FileSystemDetailsHash.get(reportingName);
	}

	/**
	 *  It fills all the objects into the Hashtables
	 */
	private void fillObjects(){
			lastTimeHash.put(reportingName, new Long(lastTime));
			ovmHash.put(reportingName, ovmInfo);
			// Null tables are skipped, so when getStorageDetails returns null the table stored
			// from an earlier cycle stays in ht_storageArrayDetailsHash.
			if(ht_ServerPoolDt != null)
				ht_ServerPoolDtHash.put(reportingName, ht_ServerPoolDt);
			if(ht_storageArrayDetails != null)
				ht_storageArrayDetailsHash.put(reportingName,ht_storageArrayDetails);
			if(ht_FileSystemDetails != null)
				ht_FileSystemDetailsHash.put(reportingName,ht_FileSystemDetails);
	}
	/**
	 *  It retrives hashtable which contains Server pool and server details
	 */
	public Hashtable getServerPoolDetails(){
		if(ht_ServerPoolDt != null)
			return (Hashtable)ht_ServerPoolDt.clone();
		return null;
	}

	public Hashtable getStorageArrayDetails(){
		// Returns null when the last getStorageDetails found no array.
		if(ht_storageArrayDetails != null)
			return (Hashtable)ht_storageArrayDetails.clone();
		return null;
	}
	public Hashtable getFileSystemDetails(){
		if(ht_FileSystemDetails != null)
			return (Hashtable)ht_FileSystemDetails.clone();
		return null;
	}
	
	/**
	 * It calls the Method Which Collects the Data Based on the Time and synchronizes data collection
	 */
	public void collectMeasures(){
		// All instances of one reporting name hold the same vm String, so only one of them
		// collects at a time.
		synchronized(vm){
			try{
				// Reloads lastTime and the tables, because another instance may have collected
				// since this one last ran.
				getObjects();
				long currentTime = System.currentTimeMillis();
				// Collects only when at least 90% of measurePeriod has passed; with a
				// measurePeriod of 300000 and a lastTime of 1000000, a call at 1270000 collects
				// while one at 1200000 does nothing. Several tests therefore share one collection.
				if ((currentTime-lastTime) >= measurePeriod * 0.9) {
					if(isDebugEnabled)
					System.out.println("[OVMManagerBase] setOVMManagerDetails ["+reportingName+"] start time ->"+new Date());
					
					setOVMManagerDetails();
					
					if(isDebugEnabled) 
					System.out.println("[OVMManagerBase] setOVMManagerDetails ["+reportingName+"] end time ->"+new Date());
					// Updated only after a successful run; an exception skips it, so the next call
					// tries again.
					lastTime = currentTime;
					fillObjects();
				}
			}catch (Exception e){
				logToErrorFile ("ERROR" ,"OVMManagerBase", EgInstallInfo.getStackTraceAsString(e));
				// Stores the fields even after a failure; ht_ServerPoolDt has already been
				// restored from the static table by setOVMManagerDetails.
				fillObjects();
			}
		}
	}
	
	/**
	 * Connection will be established for each host seperately and same connection will be used by all monitors of the corresponding host
	 * @return true if the connection was successfull otherwise false
	 */
	
	private OVMServerConnection ovmConnection = null;
	/**
	 * Returns true only when the pool returns a connection and its isServerConnected flag is set.
	 */
	public boolean getOVMConnection() {
		ovmConnection = OVMConnectionPool.getConnection(ovmInfo);
		if(ovmConnection == null)
			return false;			
		else if(ovmConnection.isServerConnected)
			return true;		
		else
			return false;
	}
	
	public void disconnectOVM() {
		// Hands ovmConnection back to OVMConnectionPool together with ovmInfo; it is called after
		// a collection and on its exception path.
		OVMConnectionPool.freeConnection(ovmInfo, ovmConnection);
	}
	
	/**
	 * This method collects all the required data from OVM manager using OVM SDK.
	 * Fills the obejct serverDetails,VM Details,Storage Details as a hash tables.
	 * Also Fills the object Discovery Details.
	 */
	public void setOVMManagerDetails(){
		try {
			boolean isConnected = getOVMConnection();
			// Returning here leaves this instance's tables as they were loaded, so the stored data
			// stays unchanged.
			if (isConnected == false) {
				System.out.println(reportingName+" [OVMManagerBase] isConnected is "+isConnected+" so return");
				return;
			}
			
			OvmWsClient client = ovmConnection.getOvmWsClient();
			
			if(client == null) {
				System.out.println(reportingName+" [OVMManagerBase] OvmWsClient is "+client+" so return");
				return;
			}
			
			// One call fetches all pools; servers, VMs and NICs are then fetched per pool in
			// batches by id.
			List serverPoolL = client.serverPoolGetAll();
			// A fresh table replaces this instance's reference, and the stored copy changes only
			// when fillObjects runs.
			ht_ServerPoolDt =new Hashtable();
			// Server name to IP across all pools, used only for discovery; a name repeated in
			// another pool keeps the later IP.
			Hashtable ht_ServerIP= new Hashtable();
			
			if(serverPoolL != null && serverPoolL.size() > 0) {
				int serverPoolLSize = serverPoolL.size();				
				for(int i = 0 ;i<serverPoolLSize; i++) {
					ServerPool sp = (ServerPool) serverPoolL.get(i);
					if(sp != null) {
						String name = sp.getName();
						Vector V_servVmData= new Vector();
						List serveIDList = sp.getServerIds();
						List vmIDList = sp.getVmIds();
						List unassignedvmIDList = sp.getUnassignedVmIds();

						List serverList = null;
						// The web service is not called for an empty id list.
						if(serveIDList != null && serveIDList.size() > 0)
							serverList = client.serverGetListById(serveIDList);
						
						Hashtable ht_ServerDetails = new Hashtable();
						if(serverList != null && serverList.size() > 0) {
							int serverListSize = serverList.size();
							for(int j=0; j<serverListSize; j++) {
								Server server = (Server)serverList.get(j);
								if(server != null) {
									String serverName=	server.getName();
									Server.ServerRunState  state=server.getServerRunState();
									String ip= server.getIpAddress();
									Boolean maintenanceMode = server.getMaintenanceMode();
									
									Hashtable serverDataHT = new Hashtable();
									if(serverName != null) serverDataHT.put("Name", serverName);
									if(state != null) serverDataHT.put("State", state.toString());
									if(ip != null) serverDataHT.put("Ip", ip);								
									if(maintenanceMode != null) serverDataHT.put("MaintenanceMode",maintenanceMode);

									// Only non-null attributes are stored, so readers must allow
									// for missing keys; MaintenanceMode is a Boolean and the rest
									// are Strings.
									ht_ServerDetails.put(server.getId().toString(), serverDataHT);
									if(serverName != null && ip != null)
										ht_ServerIP.put(serverName.trim(), ip.trim());
								}
							}
						}
						if(isDebugEnabled) 
						System.out.println(reportingName+" [OVMManagerBase] ht_ServerDetails =" +ht_ServerDetails);

						List vmList = null;
						if(vmIDList != null && vmIDList.size() > 0)
						{
							vmList = client.vmGetListById(vmIDList);
						}
						Hashtable ht_VMDetails = new Hashtable();
						if(vmList != null && vmList.size() > 0) {
							int vmListSize = vmList.size();
							for(int k=0; k<vmListSize; k++) {
								Vm vm = (Vm)vmList.get(k);
								String vmName=	vm.getName();
								Vm.VmRunState vmState =vm.getVmRunState();
								vm.getOsVersion();
								Id serverID=vm.getServerId();
								// Starts as empty and stays empty when no NIC address is found, so
								// "Ip" below is always stored, possibly as "".
								String vmIP= "";
								List virtualNicIds=vm.getVirtualNicIds();
								if(virtualNicIds != null) {
									List lVirtualNic= client.virtualNicGetListById(virtualNicIds);
									if(lVirtualNic != null) {
										int lVirtualNicSize = lVirtualNic.size();
										for (int l = 0; l < lVirtualNicSize; l++) {
											VirtualNic vNic=(VirtualNic)lVirtualNic.get(l);
											if(vNic != null) {
												List lIP=vNic.getIpAddresses();
												if(lIP != null) {
													int ipSize = lIP.size();
													for (int m = 0; m < ipSize; m++) {
														IPAddress ip=(IPAddress)lIP.get(m);
														String ipAddr=ip.getAddress();													
														if(ipAddr != null) {
															// Cuts the text from the last '%', so "fe80::1%eth0"
															// becomes "fe80::1"; a '%' at position 0 is kept
															// because the position must be above 0.
															int stringPos= ipAddr.lastIndexOf("%");
															if(stringPos > 0)
																ipAddr=ipAddr.substring(0, stringPos);
															if(vmIP.length() == 0)
																vmIP = ipAddr;
															else 
																vmIP = vmIP + "," +ipAddr;
														}
													}
												}
											}
										}
									}
								}

								Hashtable vmDataHT = new Hashtable();
								if(vmName != null) 	vmDataHT.put("Name", vmName);
								if(vmState != null) vmDataHT.put("State", vmState.toString());
								if(vmIP != null) vmDataHT.put("Ip", vmIP);
								if(serverID != null) vmDataHT.put("ServerId", serverID.toString());

								ht_VMDetails.put(vm.getId().toString(), vmDataHT);	
							}
						}
						if(isDebugEnabled) 
						System.out.println(reportingName+" [OVMManagerBase] ht_VMDetails =" +ht_VMDetails);

						List unassignedvmList = null;
						// Unassigned VMs are read and shaped exactly like the assigned VMs above,
						// but kept in their own table.
						if(unassignedvmIDList != null && unassignedvmIDList.size() > 0)
							unassignedvmList = client.vmGetListById(unassignedvmIDList);
						Hashtable ht_UnassignedVMDetails = new Hashtable();
						if(unassignedvmList != null && unassignedvmList.size() > 0) {
							int unassignedvmListSize = unassignedvmList.size();
							for(int k=0; k<unassignedvmListSize; k++) {
								Vm vm = (Vm)unassignedvmList.get(k);
								String vmName=	vm.getName();
								Vm.VmRunState vmState =vm.getVmRunState();
								vm.getOsVersion();
								Id serverID=vm.getServerId();
								String vmIP= "";
								List virtualNicIds=vm.getVirtualNicIds();
								if(virtualNicIds != null) {
									List lVirtualNic= client.virtualNicGetListById(virtualNicIds);
									if(lVirtualNic != null) {
										int lVirtualNicSize = lVirtualNic.size();
										for (int l = 0; l < lVirtualNicSize; l++) {
											VirtualNic vNic=(VirtualNic)lVirtualNic.get(l);
											if(vNic != null) {
												List lIP=vNic.getIpAddresses();
												if(lIP != null) {
													int ipSize = lIP.size();
													for (int m = 0; m < ipSize; m++) {
														IPAddress ip=(IPAddress)lIP.get(m);
														String ipAddr=ip.getAddress();													
														if(ipAddr != null) {
															int stringPos= ipAddr.lastIndexOf("%");
															if(stringPos > 0)
																ipAddr=ipAddr.substring(0, stringPos);
															if(vmIP.length() == 0)
																vmIP = ipAddr;
															else 
																vmIP = vmIP + "," +ipAddr;
														}
													}
												}
											}
										}
									}
								}

								Hashtable vmDataHT = new Hashtable();
								if(vmName != null) 	vmDataHT.put("Name", vmName);
								if(vmState != null) vmDataHT.put("State", vmState.toString());
								if(vmIP != null) vmDataHT.put("Ip", vmIP);
								if(serverID != null) vmDataHT.put("ServerId", serverID.toString());


								ht_UnassignedVMDetails.put(vm.getId().toString(), vmDataHT);	
							}
						}
						if(isDebugEnabled) 
						System.out.println(reportingName+" [OVMManagerBase] ht_UnassignedVMDetails =" +ht_UnassignedVMDetails);

						// Readers depend on these positions: index 0 servers, 1 assigned VMs, 2
						// unassigned VMs.
						V_servVmData.add(ht_ServerDetails);
						V_servVmData.add(ht_VMDetails);
						V_servVmData.add(ht_UnassignedVMDetails);

						// Keyed by pool name, so two pools with the same name leave only the later
						// one.
						ht_ServerPoolDt.put(name, V_servVmData);
					}
				}				
			}
			// May set the field to null when no storage array is returned.
			ht_storageArrayDetails = getStorageDetails(client);
			
			// Fills ht_FileSystemDetails as a side effect; there is no return value.
			getFileSystemDetails(client);
			disconnectOVM();
			// Discovery runs only when at least one server had both a name and an IP.
			if(ht_ServerIP != null && ht_ServerIP.size()>0)
				setDiscoveryDetails(ht_ServerIP);
					
		} catch (Exception e) {
			System.out.println(reportingName+" [OVMManagerBase] exception occured in setOVMManagerDetails ");
			e.printStackTrace();
			disconnectOVM();
			// Puts back the stored pool table so the fillObjects in collectMeasures does not save
			// a partly built one.
			ht_ServerPoolDt = (Hashtable) ht_ServerPoolDtHash.get(reportingName);
			// Rethrown so collectMeasures logs it and leaves lastTime unchanged.
			throw new RuntimeException(e);
		}
	}
						
	/**
	 * Collects the size and status of each storage array, sizes in GB (-5 when unknown).
	 * @return the storage array details, or null when no array was found
	 */
	public Hashtable getStorageDetails(OvmWsClient client) {
		// Assigns the field as well as returning it; the caller assigns the same table again.
		ht_storageArrayDetails = new Hashtable();
		List storageArrayL=null;
		try{
			storageArrayL = client.storageArrayGetAll();
		}catch (Exception e){
			e.printStackTrace();
		}
		if(storageArrayL == null || storageArrayL.size()==0)
			return null;
		int storageArrayLSize = storageArrayL.size();
		for (int i = 0; i < storageArrayLSize; i++) {
			StorageArray storageArray=(StorageArray)storageArrayL.get(i);
			if(storageArray != null) {
				String name=storageArray.getName();																
				Long allocatedSize=storageArray.getAllocatedSize();
				Long freeSize=storageArray.getFreeSize();
				String status=storageArray.getStatus();
				storageArray.getStorageName();
				Long usedSpace=storageArray.getUsedSize();
				Long totalsize=storageArray.getTotalSize();

				// -5.0 marks an attribute the array did not report; a total of 536870912000 bytes
				// becomes 500.0 GB.
				double TotalSize = -5.0;
				double FreeSize = -5.0;
				double usedSize = -5.0;
				double allocateSize=-5.0;
				if(totalsize != null) TotalSize  = ((double)totalsize)/convertBytoToGB;				
				if(freeSize!= null)	FreeSize = ((double)freeSize)/convertBytoToGB;
				if(usedSpace != null) usedSize = ((double)usedSpace) / convertBytoToGB;
				if(allocatedSize != null) allocateSize = ((double)allocatedSize) / convertBytoToGB;
				
				Hashtable ht_storageArrayData = new Hashtable();
				ht_storageArrayData.put("Totalsize",new Double(TotalSize));
				ht_storageArrayData.put("Freesize",new Double(FreeSize));
				ht_storageArrayData.put("Usedsize",new Double(usedSize));
				ht_storageArrayData.put("Allocatedsize",new Double(allocateSize));								
				if(status != null) ht_storageArrayData.put("Status", status);								
				if(isDebugEnabled) 
				System.out.println(reportingName+" [OVMManagerBase] storageArrayName ="+name+"\t"+"ht_storageArrayData = " +ht_storageArrayData);				
				// Keyed by array name, so duplicate names keep only the last array.
				ht_storageArrayDetails.put(name,ht_storageArrayData);
			}
		}
		return ht_storageArrayDetails;
	}
	public void getFileSystemDetails(OvmWsClient client) {
		// Rebuilt on every call; unlike the storage table, it is left empty rather than null when
		// nothing is found.
		ht_FileSystemDetails = new Hashtable();
		List fileSystemL=null;
		try {
			
			fileSystemL = client.fileSystemGetAll();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(fileSystemL == null || fileSystemL.size()==0)
			return;
		int fileSystemLSize = fileSystemL.size();
		for (int i = 0; i < fileSystemLSize; i++) {
			FileSystem fileSystem1=(FileSystem)fileSystemL.get(i);
			if(fileSystem1 != null) {
				Hashtable ht_FileSystemData = new Hashtable();
				fileSystem1.getName();
				Long size=fileSystem1.getSize();
				Long FreeSize=fileSystem1.getFreeSize();
				fileSystem1.getStorageElementId();
				double itotalSize = -5.0;
				double ifreeSize = -5.0;
				double iusedSize = -5.0;
				// Kept in bytes at first so the used figure is computed before conversion.
				if(size != null)
					itotalSize=size.longValue();
				if(FreeSize != null)
					ifreeSize=FreeSize.longValue();
				// Converts only when both values are known; a total of 107374182400 and a free
				// size of 32212254720 give 100.0, 30.0 and used 70.0 GB. If either is missing, the
				// other keeps its byte count and used stays -5.0.
				if(itotalSize >= 0 && ifreeSize >= 0)
				{
					iusedSize=(itotalSize-ifreeSize)/convertBytoToGB;	
					ifreeSize=ifreeSize/convertBytoToGB;
					itotalSize=itotalSize/convertBytoToGB;
				}
				Boolean isshared=fileSystem1.getShared();
				fileSystem1.getDescription();
				fileSystem1.getPath();
				
				// The key is whatever the FileSystem object's toString returns.
				String id=fileSystem1.toString();
				
				ht_FileSystemData.put("filesystemsize",new Double(itotalSize));
				ht_FileSystemData.put("filesystemused",new Double(iusedSize));
				ht_FileSystemData.put("filesystemfree",new Double(ifreeSize));
				
				
				if(isshared != null)
					ht_FileSystemData.put("isshared",isshared);
				
				ht_FileSystemDetails.put(id,ht_FileSystemData);	
			}
			
		}
		if(isDebugEnabled) 
		System.out.println(reportingName+" [OVMManagerBase] ht_FileSystemDetails =" +ht_FileSystemDetails);
		return;		
	}
	/**
	 * Adds newly discovered OVM servers to the mapping ini file and moves mapped servers
	 * that are no longer reported to the auto delete ini file.
	 * @param serverDetails server name to IP address of all the servers of the OVM manager
	 */
	
   public void setDiscoveryDetails(Hashtable serverDetails){
        Hashtable currentObjectProperties = null;
        
        // Names already handled for this reporting name; null before the first discovery.
        if(prevdiscoverydetails != null && prevdiscoverydetails.containsKey(reportingName))
        	currentObjectProperties = (Hashtable) prevdiscoverydetails.get(reportingName);
       
        if(serverDetails != null && serverDetails.size() > 0){
        	
        	Hashtable ht_manualAddition = new Hashtable();
        	boolean preModifiedDetail = false;
        	// The mapping ini is read under the section named by targetHost.
        	IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir() + "/agent/logs/eg_oraclevmmapping.ini", true);
        	ArrayList al = new ArrayList();
        	// Every value in the section becomes a deletion candidate; each reported server then
        	// removes its own matching values from al.
        	String variables[] = iniFile.getVariables(targetHost);        	
        	if(variables != null && variables.length > 0){
        		 for (int i = 0; i < variables.length; i++) {
                     String variable = variables[i];
                     if (variable != null && variable.length() > 0) {
                     	String value = iniFile.getValue(targetHost, variable);
                     	al.add(value);
                     }
        		 }
        	}
            String ovmManagerName = "";
            
            /* OVM Objects Discovered Details */
            Set hlst = serverDetails.keySet();
            Iterator al_Iterator = hlst.iterator();
            while(al_Iterator.hasNext()) {
            		String name = (String)al_Iterator.next();
            		String ipAddress = (String)serverDetails.get(name);
            		
            		// Known names are skipped; new ones are collected for addition further below.
            		if(currentObjectProperties != null && currentObjectProperties.containsKey(name.trim())){
            			System.out.println("[OVMManagerBase] "+name+" is already discovered...");
            		} else {
            			ht_manualAddition.put(name.trim(), ipAddress.trim());
            			preModifiedDetail = true;
            		}
            		/* OVM Objects Deleted Details*/	
            		if(al != null && al.size() > 0){
            			String matchText = "Oracle_vm_server";
            			
            			Iterator itr = al.iterator();
            			while(itr.hasNext()){
            				String tmpstr = (String)itr.next();
            				if(tmpstr.toLowerCase().indexOf(matchText.toLowerCase()) >= 0){
	                			if(tmpstr.toLowerCase().indexOf(new StringBuffer().append(",").append(ipAddress.toLowerCase()).append(",").toString()) > 0 ||
	                					tmpstr.toLowerCase().indexOf(new StringBuffer().append(",").append(name.toLowerCase()).append(",").toString()) > 0) {
	                				itr.remove();
	                			}
            				}
                    	}
            		}            		
            }
		// Whatever remains in al was not matched by any reported server and is treated as removed.
		if(al != null && al.size() > 0) {
            	IniFile iniFileRemoved = new IniFile(EgInstallInfo.getInstallDir() + "/agent/logs/eg_agentAutoDelete.ini", true);
            	//Delete
            	for(int i = 0; i < al.size(); i++){
            		String tmpstr = (String)al.get(i);
                		StringTokenizer tokens = new StringTokenizer(tmpstr,",");
                		String objectName = "";
                		String objectType = "";
                		String objectKey = "";
                		String IP = "";
                		if(tokens != null && tokens.countTokens() == 5){
                		    objectName = tokens.nextToken();
                		    objectType = tokens.nextToken();
                		    ovmManagerName = tokens.nextToken();
                		    IP = tokens.nextToken();
                		    objectKey = objectName+":"+objectType+":"+IP;
                    		// The value is copied to the Removed_Servers section of the
                    		// auto-delete ini before it is deleted from the mapping ini, and the
                    		// mapping file is saved after each entry.
                    		iniFileRemoved.setValue("Removed_Servers", objectKey, tmpstr);
                    		iniFile.deleteValue(targetHost, objectKey);
                    		iniFile.saveFile();
                    		// Forgets the server name, so if it is reported again later it is
                    		// added once more.
                    		if(currentObjectProperties != null && currentObjectProperties.containsKey(ovmManagerName.trim())){
                    			currentObjectProperties.remove(ovmManagerName.trim());
                    			prevdiscoverydetails.put(reportingName, currentObjectProperties);
                    		}
                		}                		              		
            	}
            	iniFileRemoved.saveFile();
            }
            
            // With no new servers, only the deletions above take effect.
            if(!preModifiedDetail)
            	return;
            
            if(ht_manualAddition != null && ht_manualAddition.size() > 0) {
                Vector newobject = new Vector();
                Vector newobjectToInifile = new Vector();
                
                if(currentObjectProperties == null) 
        				currentObjectProperties = new Hashtable();
        			// New names are recorded as handled before the ini file is written, so later
        			// cycles skip them.
        			currentObjectProperties.putAll(ht_manualAddition);
        			prevdiscoverydetails.put(reportingName, currentObjectProperties);
                Set keySet = ht_manualAddition.keySet();
                Iterator ite = keySet.iterator(); 
                   while (ite.hasNext()) {
                	   String vmName = (String)ite.next();
                	   String vmIP = (String)ht_manualAddition.get(vmName);
                	   // The key and value formats here are the ones the five-token parse above
                	   // reads back when a server disappears.
                	   String rep="Oracle_vm_server:"+vmIP+":NULL";                    	
                		String add="Oracle_vm_server,"+ vmIP + "," + vmName + ",NULL,false";
	                		newobject.add(rep);
	                		newobjectToInifile.add(add);
                	}                    
                iniFile.setValues(targetHost, newobject, newobjectToInifile,false);
                iniFile.saveFile();
            }

	}

   }
	/**
	 * Runs a single collection with debug output enabled.
	 * @param args test arguments
	 */
	public static void  main(String[] args) {
		// Construction resets the shared last-collection time to 0, so this single collectMeasures
		// call always collects.
		OVMManagerBase ovm = new OVMManagerBase(args);
		ovm.isDebugEnabled= true;
		ovm.collectMeasures();
	}
}
