/*
 * Collects per-VM details for one virtual machine server from a VM manager web service and caches
 * them in static tables keyed by that server's IP, so every instance built for the same server
 * sees the same results. updateOVmGuestInfo is the entry point: under a per-IP lock it decides
 * whether the cache is stale, then setOVMGuestInfo resolves the server's Id through OVMServerInfo,
 * borrows a pooled connection and passes the server's VM ids to getAndSetGuestDetails, which fills
 * the three instance collections. setHash then publishes those collections to the static tables,
 * and the getters hand out copies of them. main drives one refresh from the command line.
 */
package unnamed;

import com.oracle.ovm.mgr.ws.client.OvmWsClient;
import com.oracle.ovm.mgr.ws.model.IPAddress;
import com.oracle.ovm.mgr.ws.model.Id;
import com.oracle.ovm.mgr.ws.model.VirtualDisk;
import com.oracle.ovm.mgr.ws.model.VirtualNic;
import com.oracle.ovm.mgr.ws.model.Vm;
import com.oracle.ovm.mgr.ws.model.VmDiskMapping;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class OVMGuestInfo {
	public boolean isDebugEnabled = false;
	/**
	 * Key into every static table below; it stays the empty string when the constructor gets a
	 * null ovmInfo, so all such instances share one cache slot.
	 */
	private String index = "";
	private ESX3iInfo ovmInfo = null;
	public static String sync = new String("jk-ovm");	
	/**
	 * Holds one lock object per index, so refreshes of different servers do not block each other.
	 */
	public static Hashtable syncHash = new Hashtable();	
	/**
	 * Time in milliseconds of the last refresh started per index; a missing entry counts as 0,
	 * which makes the first call always stale.
	 */
	public static Hashtable lastUpdateHash = new Hashtable();	
	/**
	 * Minimum cache age that a forced refresh still has to wait for, twice
	 * EgConfigInfo.msecPerMin.
	 */
	public static long miniTimeOut = EgConfigInfo.msecPerMin*2L;
	/**
	 * Indexes whose refresh is running right now, checked so that a second caller does not start a
	 * parallel fetch for the same server.
	 */
	public static Vector processingOVMMgr = new Vector();
	/**
	 * The non-static collections are rebuilt by each refresh, and their static counterparts hold
	 * the last published set per index.
	 */
	public ArrayList al_HostVmDetails = new ArrayList();
	public static Hashtable Hash_al_HostVmDetails = new Hashtable();
	public Hashtable ht_VmDataDetails = new Hashtable();
	public static Hashtable Hash_ht_VmDataDetails = new Hashtable();
	public Hashtable ht_VmIdDetails = new Hashtable();
	public static Hashtable Hash_ht_VmIdDetails = new Hashtable();
	private OVMServerConnection ovmConnection = null;
	
	public OVMGuestInfo(ESX3iInfo ovmInfo) {
		this.ovmInfo = ovmInfo;
		if(ovmInfo != null) {
			index = ovmInfo.getEsxHostIp();
		}
	}
	
	/**
	 * Publishes this instance's collections under index, replacing what earlier refreshes stored;
	 * because setOVMGuestInfo resets them first, an early return there still publishes empty
	 * collections.
	 */
	public void setHash() {
		if(al_HostVmDetails != null) {
			Hash_al_HostVmDetails.put(index, al_HostVmDetails);
		}
		if(ht_VmDataDetails != null) {
			Hash_ht_VmDataDetails.put(index, ht_VmDataDetails);
		}
		if(ht_VmIdDetails != null) {
			Hash_ht_VmIdDetails.put(index, ht_VmIdDetails);
		}
	}
	
	/**
	 * Returns a shallow copy so callers can add or remove entries without changing the shared
	 * cached list; null means no refresh has been published for this index yet.
	 */
	public ArrayList getVmDetails() {
		ArrayList al = (ArrayList) Hash_al_HostVmDetails.get(index);
		if(al == null) {
			return null;
		}
		return (ArrayList) al.clone();
	}
	
	public Hashtable getVmData() {
		Hashtable ht = (Hashtable) Hash_ht_VmDataDetails.get(index);
		if(ht == null) {
			return null;
		}
		return (Hashtable) ht.clone();
	}
	
	public Hashtable getVmIdDetails() {
		Hashtable ht = (Hashtable) Hash_ht_VmIdDetails.get(index);
		if(ht == null) {
			return null;
		}
		return (Hashtable) ht.clone();
	}
	
	/**
	 * Always returns true, whether it refreshed, skipped a fresh cache or found another refresh
	 * already running.
	 */
	public boolean updateOVmGuestInfo(boolean forceUpdate) {
		String syObject = (String) syncHash.get(index);
		if(syObject == null) {
			// Double-checked creation: the second lookup inside the lock stops two threads from
			// installing different lock objects for the same index.
			synchronized (syncHash) {
				syObject = (String) syncHash.get(index);
				if(syObject == null) {
					// new String gives a distinct object, so this lock is not the same object as
					// any other equal string.
					syncHash.put(index, new String(index));
					syObject = (String) syncHash.get(index);
				}
			}
		}
		boolean isNeedUpdate = false;
		synchronized (syObject) {
			Long lastUpTime = (Long) lastUpdateHash.get(index);
			long lastUpdate = 0;
			if(lastUpTime != null) {
				lastUpdate = lastUpTime.longValue();
			}
			long dt = System.currentTimeMillis() - lastUpdate;
			// A plain call refreshes once the cache is older than four msecPerMin intervals, a
			// forced one after two; for example, at three intervals only forceUpdate triggers a
			// fetch.
			if(dt > 4L*EgConfigInfo.msecPerMin || (forceUpdate && dt > miniTimeOut)) {
				if(processingOVMMgr.contains(index)) {
					System.out.println("OVMGuestInfo "+index+" is already in processing so return at "+new Date());
					return true;
				}
				processingOVMMgr.add(index);
				isNeedUpdate = true;
				// The timestamp is written before the slow fetch starts, so callers arriving
				// during the fetch see a fresh cache and return at once.
				lastUpdateHash.put(index, new Long(System.currentTimeMillis()));
			}
		}
		if(isNeedUpdate) {
			if(isDebugEnabled) {
				System.out.println(index+" OVMGuestInfo calling setOVMGuestInfo at "+new Date());
			}
			setOVMGuestInfo();
			if(isDebugEnabled) {
				System.out.println(index+" OVMGuestInfo setOVMGuestInfo end at "+new Date());
			}
			setHash();
			// setOVMGuestInfo catches its own exceptions, so this removal is reached after every
			// started refresh and the index is never left marked busy.
			processingOVMMgr.remove(index);
		}
		return true;
	}
	
	public boolean getOVMConnection() {
		// The connection is kept in a field because disconnectOVM must hand this same object back
		// to the pool.
		ovmConnection = OVMConnectionPool.getConnection(ovmInfo);
		if(ovmConnection == null) {
			return false;
		}
		if(ovmConnection.isServerConnected)
			return true;
		else
			return false;
	}
	
	public void disconnectOVM() {
		OVMConnectionPool.freeConnection(ovmInfo, ovmConnection);
	}

	public void setOVMGuestInfo() {
		try {
			if(isDebugEnabled) {
				System.out.println("OVMGuestInfo setOVMGuestInfo starts at ="+new Date());
			}
			OVMServerInfo ovmServerInfo = new OVMServerInfo(ovmInfo);
			// Tries the cached server list first and forces a reload below only when it has no Id
			// for this IP.
			ovmServerInfo.updateOVmServerInfo(false);
			// Fresh collections per refresh, so VMs that vanished from the server do not linger in
			// the published data.
			al_HostVmDetails = new ArrayList();
			ht_VmDataDetails = new Hashtable();
			ht_VmIdDetails = new Hashtable();
			String servIp = ovmInfo.getEsxHostIp();
			OVMServers oServer = ovmServerInfo.getOvmServerDetails(servIp);
			Id serverId = null;
			if(oServer != null) {
				serverId = oServer.getOVMServerId();
			}
			if(serverId == null) {
				ovmServerInfo.updateOVmServerInfo(true);
				oServer = ovmServerInfo.getOvmServerDetails(servIp);
				if(oServer != null) {
					serverId = oServer.getOVMServerId();
				}
			}
			if(serverId == null) {
				System.out.println(index+" [OVMGuestInfo] serverId is "+serverId+"\tso return");
				return;
			}
			boolean isConnected = getOVMConnection();
			if(!isConnected) {
				System.out.println(index+" [OVMGuestInfo] isConnected is "+isConnected+" so return");
				return;
			}
			OvmWsClient ovmClient = ovmConnection.getOvmWsClient();
			if(ovmClient == null) {
				System.out.println(index+" [OVMGuestInfo] OvmWsClient is "+ovmClient+" so return");
				return;
			}
			// Asks the manager for the server object and takes its VM id list;
			// getAndSetGuestDetails returns at once if that list is null.
			List vmIdList = ovmClient.serverGetById(serverId).getVmIds();
			getAndSetGuestDetails(servIp, vmIdList, ovmClient);
			disconnectOVM();
			if(isDebugEnabled) {
				System.out.println("OVMGuestInfo setOVMGuestInfo ends at ="+new Date());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			disconnectOVM();
		}
	}

	/**
	 * Fetches all VMs in one call, then per VM fetches its NICs and disk mappings, and writes one
	 * summary string, one metrics table and one Id under the VM's name; VMs with a null name are
	 * skipped, and a later VM with the same name overwrites the earlier entries.
	 */
	public void getAndSetGuestDetails(String servIp, List vmIdList, OvmWsClient ovmClient) {
		try {
			if(vmIdList == null) {
				return;
			}		
			List vmList = ovmClient.vmGetListById(vmIdList);
			if(vmList == null) {
				return;
			}
			int vmSize = vmList.size();
			for(int i = 0; i < vmSize; i++) {
				Vm vmObj = (Vm) vmList.get(i);
				if(vmObj == null) {
					continue;
				}
				Hashtable ht_Details = new Hashtable();
				String vmName = vmObj.getName();
				if(vmName == null) {
					continue;
				}
				Id vmId = vmObj.getId();
				Integer cpuCount = vmObj.getCpuCount();
				Integer cpuCountLimit = vmObj.getCpuCountLimit();
				Integer cpuPriority = vmObj.getCpuPriority();
				Integer cpuUtilizationCap = vmObj.getCpuUtilizationCap();
				Integer currentCpuCount = vmObj.getCurrentCpuCount();
				vmObj.getCurrentDomainId();
				Long currentMem = vmObj.getCurrentMemory();
				Integer diskLimit = vmObj.getDiskLimit();
				Integer memory = vmObj.getMemory();
				Integer memoryLimit = vmObj.getMemoryLimit();
				Vm.VmRunState runState = vmObj.getVmRunState();
				Boolean hugePageEnabled = vmObj.getHugePagesEnabled();
				Boolean haEnabled = vmObj.getHighAvailability();
				
				String os = vmObj.getOsType();
				
				if(runState != null) {
					ht_Details.put("Runstate", runState.toString());	
				}
				
				// -5 marks a value the manager did not report
				double tCpuCount = -5;
				if(cpuCount != null) {
					tCpuCount = cpuCount.intValue();
				}
				double tCpuCountLimit = -5;
				if(cpuCountLimit != null) {
					tCpuCountLimit = cpuCountLimit.intValue();
				}
				double tCpuPriority = -5;
				if(cpuPriority != null) {
					tCpuPriority = cpuPriority.intValue();
				}
				double tCpuUtilizationCap = -5;
				if(cpuUtilizationCap != null) {
					tCpuUtilizationCap = cpuUtilizationCap.intValue();
				}
				double tCurrentCpuCount = -5;
				if(currentCpuCount != null) {
					tCurrentCpuCount = currentCpuCount.intValue();
				}
				double tCurrentMem = -5;
				if(currentMem != null) {
					tCurrentMem = currentMem.longValue();
				}
				double tDiskLimit = -5;
				if(diskLimit != null) {
					tDiskLimit = diskLimit.intValue();
				}
				double tMemory = -5;
				if(memory != null) {
					tMemory = memory.intValue();
				}
				double tMemoryLimit = -5;
				if(memoryLimit != null) {
					tMemoryLimit = memoryLimit.intValue();
				}
				// Booleans are stored as 1 or 0 so every metric in ht_Details is a Double, with -5
				// when unreported.
				double tHugePageEnable = -5;
				if(hugePageEnabled != null) {
					if(hugePageEnabled) {
						tHugePageEnable = 1;
					} else {
						tHugePageEnable = 0;
					}
				}
				double tHaEnable = -5;
				if(haEnabled != null) {
					if(haEnabled) {
						tHaEnable = 1;
					} else {
						tHaEnable = 0;
					}
				}
				
				ht_Details.put("Cpucount", new Double(tCpuCount));
				ht_Details.put("Cpucountlimit", new Double(tCpuCountLimit));
				ht_Details.put("Cpuperiority", new Double(tCpuPriority));
				ht_Details.put("Cpuutilcap", new Double(tCpuUtilizationCap));
				ht_Details.put("Currentcpucount", new Double(tCurrentCpuCount));
				ht_Details.put("Currentmemory", new Double(tCurrentMem));
				ht_Details.put("Disklimit", new Double(tDiskLimit));
				ht_Details.put("Memory", new Double(tMemory));
				ht_Details.put("Memorylimit", new Double(tMemoryLimit));
				ht_Details.put("Hugepage", new Double(tHugePageEnable));
				ht_Details.put("Highavailability", new Double(tHaEnable));
				
				ArrayList ipList = new ArrayList();
				List viNicList = vmObj.getVirtualNicIds();
				if(viNicList != null) {
					List vNicList = ovmClient.virtualNicGetListById(viNicList);
					if(vNicList != null) {
						int aSize = vNicList.size();
						for(int j = 0; j < aSize; j++) {
							VirtualNic vNicObj = (VirtualNic) vNicList.get(j);
							if(vNicObj == null) {
								continue;
							}
							List ipObjList = vNicObj.getIpAddresses();
							if(ipObjList != null) {
								int bSize = ipObjList.size();
								for(int k = 0; k < bSize; k++) {
									IPAddress ipObj = (IPAddress) ipObjList.get(k);
									String ipAddr = ipObj.getAddress();
									if(ipAddr != null) {
										// strip the interface scope suffix
										int pos = ipAddr.lastIndexOf("%");
										// For "fe80::1%eth0" pos is 7 and the address becomes
										// "fe80::1"; a "%" at position 0 is left in place.
										if(pos > 0) {
											ipAddr = ipAddr.substring(0, pos);
										}
										ipList.add(ipAddr);
									}
								}
							}
						}
					}
				}
				
				List virDiskMapIds = vmObj.getVmDiskMappingIds();
				double diskSize = -5;
				double isDiskSize = -5;
				if(virDiskMapIds != null) {
					List vmDiskList = ovmClient.vmDiskMappingGetListById(virDiskMapIds);
					if(vmDiskList != null) {
						int aSize = vmDiskList.size();
						for(int j = 0; j < aSize; j++) {
							VmDiskMapping vmDiskObj = (VmDiskMapping) vmDiskList.get(j);
							// Each mapping costs a separate call to fetch its virtual disk.
							VirtualDisk virObj = ovmClient.virtualDiskGetById(vmDiskObj.getVirtualDiskId());
							String vName = virObj.getName();
							Long vdSize = virObj.getSize();
							double tDiskSize = 0;
							if(vdSize != null) {
								tDiskSize = vdSize.longValue();
							}
							// bytes to MB
							if(tDiskSize > 0) {
								// For example, 10737418240 bytes divide to 10240.0.
								tDiskSize /= 1.048576E06;
							}
							// ISO images are summed apart from the real disks
							if(vName.indexOf(".iso") >= 0) {
								if(isDiskSize < 0) {
									isDiskSize = tDiskSize;
								}
								else {
									isDiskSize += tDiskSize;
								}
							}
							else {
								// The first disk replaces the -5 marker and later ones add to it:
								// disks of 10240 and 5120 give 15360, and a VM with no mapped
								// disks keeps -5.
								if(diskSize < 0) {
									diskSize = tDiskSize;
								}
								else {
									diskSize += tDiskSize;
								}
							}
						}
					}
				}
				// Only the non-ISO total is stored.
				ht_Details.put("Diskcapacity", new Double(diskSize));
				
				System.out.println();
				
				String state = "";
				// A run state outside the six listed leaves state empty, while a missing run state
				// counts as off.
				if(runState != null) {
					String runStat = runState.toString();
					if(runStat.equalsIgnoreCase("running")) {
						state = "VM_EXECUTION_STATE_ON";
					}
					else if(runStat.equalsIgnoreCase("starting")) {
						state = "VM_EXECUTION_STATE_STARTING";
					}
					else if(runStat.equalsIgnoreCase("stopped")) {
						state = "VM_EXECUTION_STATE_OFF";
					}
					else if(runStat.equalsIgnoreCase("stopping")) {
						state = "VM_EXECUTION_STATE_STOPPING";
					}
					else if(runStat.equalsIgnoreCase("suspended")) {
						state = "VM_EXECUTION_STATE_SUSPENDED";
					}
					else if(runStat.equalsIgnoreCase("template")) {
						state = "VM_EXECUTION_STATE_TEMPLATE";
					}
				}
				else {
					state = "VM_EXECUTION_STATE_OFF";
				}
				String ipAddrCall = "";
				int lSize = ipList.size();
				if(lSize == 1) {
					ipAddrCall = (String) ipList.get(0);
				}
				else {
					for(int l = 0; l < ipList.size(); l++) {
						if(ipAddrCall.length() == 0) {
							ipAddrCall = (String) ipList.get(l);
						}
						else {
							ipAddrCall += ","+(String) ipList.get(l);
						}
					}
				}
				// Fields are separated by "~!~" as label:value pairs, and DNSname always carries a
				// single blank.
				String tempDetails = "Machine Name:"+vmName+"~!~IP Address:"+ipAddrCall+"~!~OS:"+os+"~!~State:"+state+"~!~DNSname: ";
				
				if(isDebugEnabled) {
					System.out.println(tempDetails);
				}
				
				al_HostVmDetails.add(tempDetails);
				
				if(isDebugEnabled) {
					System.out.println("[OVMGuestInfo] vmName ="+vmName+"\tht_Details ="+ht_Details);
				}
				
				ht_VmDataDetails.put(vmName, ht_Details);
				// A VM without an Id still gets its summary and metrics, but no entry here.
				if(vmId != null) {
					ht_VmIdDetails.put(vmName, vmId);
				}
			}
		} catch (Exception ex) {
		}
	}
	
	
	public static void main(String [] args) {
		// At least six arguments are required, which three flag and value pairs already satisfy,
		// so the other flags keep their defaults.
		if(args == null || args.length < 6) {
			System.out.println("Format should be :java OVMGuestInfo -host <OVM_SERVER_IP>" +
				" -ovmmgrip <OVM_MGR_IP> -user <OVM_MGR_USER> -pass <OVM_MGR_PASS> -webPort <7002>" +
				" -ssl <TRUE/FALSE>");
			return;
		}			
		String host = "";
		String ovmMgrIp = "";
		String webPort = "7002";
		String user = "";
		String pass = "";
		String ssl = "";
		// Flags match case-insensitively in any order; a flag given as the last argument has no
		// value and leaves its default, and unknown arguments are skipped.
		for(int i = 0; i < args.length; i++) {
			if(args[i].trim().equalsIgnoreCase("-host")) {
				i++;
				if(i < args.length) {
					host = args[i];
				}
			}
			else if(args[i].trim().equalsIgnoreCase("-ovmmgrip")) {
				i++;
				if(i < args.length) {
					ovmMgrIp = args[i];
				}
			}
			else if(args[i].trim().equalsIgnoreCase("-user")) {
				i++;
				if(i < args.length) {
					user = args[i];
				}
			}
			else if(args[i].trim().equalsIgnoreCase("-pass")) {
				i++;
				if(i < args.length) {
					pass = args[i];
				}
			}
			else if(args[i].trim().equalsIgnoreCase("-webPort")) {
				i++;
				if(i < args.length) {
					webPort = args[i];
				}
			}
			else if(args[i].trim().equalsIgnoreCase("-ssl")) {
				i++;
				if(i < args.length) {
					ssl = args[i];
				}
			}
		}
				
		ESX3iInfo esxInfo = new ESX3iInfo("test");
		
		System.out.println("OvmMgrIp = "+ovmMgrIp);
		esxInfo.setEsxHostIp(host);
		esxInfo.setOVMMgrHostIP(ovmMgrIp);
		esxInfo.setRootUser(user);
		esxInfo.setRootPassword(pass);
		esxInfo.setWebPort(webPort);
		esxInfo.setSsl(ssl);
		
		OVMGuestInfo ovm = new OVMGuestInfo(esxInfo);
		ovm.isDebugEnabled = true;

		// A new process has no timestamps in lastUpdateHash, so this unforced call still performs
		// a full fetch.
		boolean isUp = ovm.updateOVmGuestInfo(false);
		
		System.out.println("Is Updated ="+isUp);
		
		ArrayList vmDetails = ovm.getVmDetails();
		
		System.out.println("vmDetails = "+vmDetails);
	}
}
