/*
 * Collects per-guest measures for one Xen host. getInitialMeasures first builds a guest for each
 * VM resident on the host whose address matches the requested IP. It then adds every VM whose
 * power state is not RUNNING, taken from a pool-wide VM record fetch, and rebuilds that pool-wide
 * list under a per-pool lock string when its copy in masterVMsMap is older than maxTime. Static
 * per-VM details are kept in static Hashtables keyed by "hostIp:vmName", reused for a jittered
 * multiple of maxTime, and pruned by clearHashValues. getVMInfo only returns data after
 * getInitialMeasures has stored a list for that host, and checkForTimeout with suspendForPeriod
 * polls a worker thread until it finishes or exceeds the API timeout.
 */
package unnamed;

import com.xensource.xenapi.Connection;
import com.xensource.xenapi.Host;
import com.xensource.xenapi.VBD;
import com.xensource.xenapi.VDI;
import com.xensource.xenapi.VM;
import com.xensource.xenapi.VMGuestMetrics;
import com.xensource.xenapi.VMMetrics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class XenGuestInfo{

	/**
	 * Age limit for the VM.getAllRecords map cached in allRecords. Within this window a new pass
	 * reuses the map instead of fetching every VM record of the pool again.
	 */
	public static long allRecordsTimeOut=EgConfigInfo.msecPerMin;//1 min
	/**
	 * Maps a pool's connectedTo value to the time, as a Long in ms, of its last VM.getAllRecords
	 * fetch. It is read together with allRecords to decide whether the cached map is still fresh.
	 */
	public static Hashtable lastAllVMs=new Hashtable();
	/**
	 * Maps a pool's connectedTo value to the Map returned by its last VM.getAllRecords call. The
	 * map is shared by every caller that uses the same pool.
	 */
	public static Hashtable allRecords=new Hashtable();
	
	/**
	 * Instance field that is reassigned to a new Xenguests for each VM handled in
	 * getInitialMeasures. Each object is added to a list before the next one is created.
	 */
	private  Xenguests xen=null;
	/**
	 * Holds the list most recently returned by getInitialMeasures. The same object is also stored
	 * in vmHash under the host IP.
	 */
	private ArrayList arrayobj= new ArrayList();
	/**
	 * Maps connectedTo to the String object used as the monitor for that pool's slow path. The
	 * entry is created once, under gsync, so every thread that uses the pool locks the same
	 * object.
	 */
	public static Hashtable masterSyncMap =new Hashtable() ;
	/**
	 * Monitor that guards creation of entries in masterSyncMap. new String gives a separate object
	 * rather than the interned literal.
	 */
	public static String gsync=new String("gn");
	/**
	 * Maps connectedTo to a clone of the full not-running guest list from the last slow-path pass,
	 * covering every host of the pool. Callers filter it by their own host IP.
	 */
	private static Hashtable masterVMsMap=new Hashtable() ;
	/**
	 * Maps connectedTo to the time the masterVMsMap entry was written. Entries younger than
	 * pool.maxTime are reused without rebuilding the list.
	 */
	private static Hashtable masterVMsMapTime=new Hashtable() ;
	/**
	 * Maps a host IP to the VM.Record of its control domain, seen while scanning that host's
	 * resident VMs. A later scan overwrites the entry.
	 */
	public static Hashtable hostControlDomainMap=new Hashtable() ;

	/**
	 * 1024^3. Virtual disk sizes in bytes are divided by this value to give GB for the guest disk
	 * capacity.
	 */
	private static double maxVal = (1024 * 1024 * 1024);
	/**
	 * 1024^2. Memory and snapshot disk sizes in bytes are divided by this value to give MB.
	 */
	private static double bytesToMB = 1024 * 1024;

	/**
	 * Maps a host IP to the guest list from that host's last successful getInitialMeasures run.
	 * getVMInfo reads it.
	 */
	public static Hashtable vmHash = new Hashtable();
	/**
	 * Maps a host IP to the time its vmHash entry was written. getVMInfo compares it with
	 * vmHashCacheTime.
	 */
	public static Hashtable vmHashLastRunTime = new Hashtable();
	/**
	 * Maps a host IP to the freshness window getVMInfo uses for it. The window is set to
	 * runningVmLastRunTime at the start of each getInitialMeasures call.
	 */
	private static Hashtable vmHashCacheTime = new Hashtable();
	private  long cacheRefreshTime = 0; // will be pool.maxTime

	// For running VMs
    private static Hashtable runningVmHash = new Hashtable();
    /**
     * Together with runningVmHash, caches the 14-entry static-detail list for each resident VM and
     * the time it was read, keyed by "hostIp:vmName". Entries older than a jittered
     * runningVmLastRunTime are ignored and replaced.
     */
    private static Hashtable runningVmLastTimeHash = new Hashtable();
    private  long runningVmLastRunTime = 3; // will be 3*pool.maxTime

    // For running VM's disk info
    private static Hashtable runningVmDiskHash = new Hashtable();
    /**
     * Cache of total disk capacity in GB for resident VMs, and the time each value was read. It is
     * only used when EgMainAgent.isMoreInfoForXen is true.
     */
    private static Hashtable runningVmDiskLastTimeHash = new Hashtable();
    private  long runningVmDiskRunTime = 6; // will be 6*pool.maxTime

    // For not running VMs
    private static Hashtable notRunningVmHash = new Hashtable();
    /**
     * Cache of the 14-entry detail list for VMs that are not RUNNING, and the time each list was
     * read. The layout differs from the running cache, so the two caches are never read with each
     * other's indices.
     */
    private static Hashtable notRunningVmLastTimeHash = new Hashtable();
    private  long notRunningVmLastRunTime = 6; // will be 6*pool.maxTime

    // For not running VM's disk info
    private static Hashtable notRunningVmDiskHash = new Hashtable();
    /**
     * Cache of disk capacity for not-running VMs, and the time each value was stored. Some of
     * these times are backdated on purpose so that the entries expire sooner.
     */
    private static Hashtable notRunningVmDiskLastTimeHash = new Hashtable();
    private  long notRunningVmDiskRunTime = 6; // will be 6*pool.maxTime

    // For clearing values
    private static long lastClearHashTime = 0;
    /**
     * Both the minimum interval between clearHashValues runs and the age beyond which cache
     * entries are dropped. lastClearHashTime, the static beside it, stays 0 until the first full
     * slow-path pass sets it.
     */
    private static long clearHashTime = 2*EgConfigInfo.msecPerHour;

	/**
	 * Time budget in ms for remote disk queries in one slow-path pass over not-running VMs. It is
	 * recomputed from pool.maxTime before the loop starts.
	 */
	private long diskCapacitySmart = EgConfigInfo.msecPerMin;
	public String[] getIpaddress(){
		return null;
	}
	/**
	 * Collects guest information for the VMs of the given Xen host.
	 * @return list of Xenguests, or null on error
	 */
	public ArrayList getInitialMeasures(XenConnectionPool pool,ESX3iInfo info,long timings[],ArrayList vmRecordList){
		// Stays null. It is returned on the early exit for a missing pool or info and from the
		// catch block, while a normal run returns arrayobj.
		ArrayList retList=null;
		try {
			// timings[0] is overwritten with the current time before many steps, so it holds when
			// the latest step began. A null or empty timings array throws here, and the catch
			// below then returns null.
			timings[0] = System.currentTimeMillis();
			if (pool == null || info == null) {
				return retList;
			}
			String hostIp = info.getEsxHostIp();
			cacheRefreshTime = pool.maxTime;
			// These periods are set from maxTime on every call, so with maxTime 60000 the
			// running-VM period is 3*60000. Every call yields the 3x/6x value named in the
			// field comments.
			runningVmLastRunTime = 3 * pool.maxTime;
			runningVmDiskRunTime = 6 * pool.maxTime;

			notRunningVmLastRunTime = 6 * pool.maxTime;
			notRunningVmDiskRunTime = 6 * pool.maxTime;
			
			// getVMInfo treats this host's vmHash entry as fresh for runningVmLastRunTime ms. The
			// window is stored before any remote call, so it is in place even if this run fails.
			vmHashCacheTime.put(hostIp, new Long(runningVmLastRunTime));
			
			Connection connObj = pool.getConnectionObj();
			ArrayList tempArrayobj = new ArrayList();
			HashSet vmNamesSet = new HashSet();
			// A single remote call returns every host record of the pool. The matching host is
			// found locally from these records.
			Map hosts = Host.getAllRecords(connObj);
			if (vmRecordList != null && hosts != null) {
				// Hands the host map to the caller through vmRecordList, when one is supplied.
				vmRecordList.add(hosts);
			}
			timings[0] = System.currentTimeMillis();
			// first collect the VMs resident on this host
			if (hosts != null) {
				Hashtable hashtable = new Hashtable();

				for (Iterator ihosts = hosts.values().iterator(); ihosts
				.hasNext();) {
					Host.Record record_Host = (Host.Record) ihosts.next();
					if (record_Host == null) {
						continue;
					}

					String hostName = record_Host.nameLabel;
					String hostAddress = record_Host.address;
					System.out.println("[XenGuestInfo] XenServer HostName: " + hostName + " HostIpAddress: " + hostAddress);
					// The address comparison ignores case. The break after this block means only
					// the first host with a matching address is scanned. For that host telnetIp
					// ends up equal to its address.
					if (hostAddress != null && hostAddress.equalsIgnoreCase(hostIp)) {
						String telnetIp =  (String)hashtable.get(hostName);
						if (telnetIp == null) {
							hashtable.put(hostName, hostAddress);
							telnetIp = hostAddress;
						}
						// residentVMs holds VM references only. Each getRecord below is a separate
						// remote call, so the cost of this loop grows with the number of resident
						// VMs.
						Set section = record_Host.residentVMs;
						if (section != null) {
							for (Iterator vmsIterator = section.iterator(); vmsIterator.hasNext();) {
								VM virtualAppliance = (VM) vmsIterator.next();
								if (virtualAppliance == null) {
									continue;
								}
								VM.Record vmImageRecord = virtualAppliance.getRecord(connObj);
								// Templates and snapshot VMs are not reported as guests. Snapshots
								// are collected below from their parent VM's snapshot set instead.
								if (vmImageRecord == null || vmImageRecord.isATemplate || vmImageRecord.isASnapshot ) {
									continue;
								}
								// The control domain is recorded per host IP for other code and is
								// left out of the guest list.
								if (vmImageRecord.isControlDomain) {
									// control VM -> Domain 0
									hostControlDomainMap.put(hostIp, vmImageRecord);
									continue;
								}
								xen = new Xenguests();
								xen.setHostIp(telnetIp);
								// The trimmed name serves as the display name, forms part of the
								// cache key, and goes into vmNamesSet. Through vmNamesSet, the
								// not-running pass later skips any VM with a name already reported
								// here.
								String vmName = vmImageRecord.nameLabel.trim();
				 				vmNamesSet.add(vmName);
				 				
								String vmState = vmImageRecord.powerState.toString();
								xen.setVmName(vmName);
								xen.setVmStatus(vmState);
								timings[0] = System.currentTimeMillis();
								// Each snapshot adds an 8-entry list: name, description, snapshot
								// time, VMPP flag, tags, subtype, parent name, and disk size in
								// MB.
								ArrayList snapshotsTempList = new ArrayList();
								Set vmSnapshots = vmImageRecord.snapshots;
								timings[0] = System.currentTimeMillis();
								if (vmSnapshots != null && vmSnapshots.size() > 0) {
									for (Iterator itrvmSnapshots = vmSnapshots.iterator(); itrvmSnapshots.hasNext();) {
										VM vmSnapShot = (VM) itrvmSnapshots.next();
										if (vmSnapShot == null) {
											continue;
										}                                
										VM.Record snapRecord = vmSnapShot.getRecord(connObj);
										if (snapRecord == null) {
											continue;
										}
										String snapShotName = snapRecord.nameLabel.trim();
										String snapshotDescription = snapRecord.nameDescription.trim();
										Date snapshotTime = snapRecord.snapshotTime;
										Boolean snapshotFromVMPP = snapRecord.isSnapshotFromVmpp;
										String  snapshotTags = snapRecord.tags.toString();//List<String>						            
										String snapShotTags = "None";
										// List.toString gives "[a, b]", so any string longer than
										// "[]" has tags. The brackets are cut off, giving "a, b".
										// An empty tag list leaves "None".
										if (snapshotTags != null && snapshotTags.length() > 2) {
											snapShotTags = snapshotTags.substring(snapshotTags.indexOf("[") + 1, snapshotTags.lastIndexOf("]")).trim();
										}
										String snapshotSubType = "-";
										Map snapshotInfo = snapRecord.snapshotInfo;//Map<String,String>  
										String subType = null;
										// Subtype rules: a null info map gives "-"; no
										// "disk-snapshot-type" key gives "Disk and Memory";
										// "crash_consistent" (any case) gives "Disks only"; any
										// other non-null value gives "Quiesced".
										if (snapshotInfo != null) {
											if (snapshotInfo.containsKey("disk-snapshot-type")) {
												subType = (String) snapshotInfo.get("disk-snapshot-type");
												if (subType != null) {
													if (subType.equalsIgnoreCase("crash_consistent")) {
														snapshotSubType = "Disks only";
													} else {
														snapshotSubType = "Quiesced";
													}
												}
											} else {
												snapshotSubType = "Disk and Memory"; 
											}
										}
										// Falls back to the owning VM's name. A failed parent
										// lookup is ignored.
										String parentNameLabel = vmName;
										try {
											VM parentVM = snapRecord.parent;
											if (parentVM != null) {
												parentNameLabel = parentVM.getNameLabel(connObj);
											} 
										} catch (Exception e) {
										}

										// Adds up, in MB, the virtual size of each VBD whose type
										// is "disk", so other device types are skipped. Two 10 GiB
										// disks give 10240 + 10240 = 20480.0. An exception partway
										// through keeps the sum reached so far.
										double diskSize = 0;
										try {                                          
											Set vbdSet = snapRecord.VBDs;
											for (Iterator itrVBDDisk = vbdSet.iterator(); itrVBDDisk.hasNext();) {
												VBD virtualBlockDevice = (VBD) itrVBDDisk.next();
												String sizeString = virtualBlockDevice.getRecord(connObj).toMap().get("type").toString();
												VDI virtualDiskImage = null;
												if (sizeString != null && sizeString.equalsIgnoreCase("disk")) {
													virtualDiskImage = virtualBlockDevice.getVDI(connObj);
													diskSize += virtualDiskImage.getVirtualSize(connObj).longValue() / bytesToMB;
												}
											}
										} catch (Exception ex) {                                           
										}

										ArrayList tempList = new ArrayList();
										tempList.add(snapShotName);
										tempList.add(snapshotDescription);
										tempList.add(snapshotTime);
										tempList.add(snapshotFromVMPP);
										tempList.add(snapShotTags);
										tempList.add(snapshotSubType);
										tempList.add(parentNameLabel);
										tempList.add(new Double(diskSize));
										snapshotsTempList.add(tempList);
									}
								}
								xen.setSnapshotInfo(snapshotsTempList);
								
								boolean notRunningIpFoundFromHashMap =  false;
								// Cache key shared by the running and not-running caches, for
								// example "hostIp:vmName". Using one key format lets each pass
								// evict the other's entry when a VM changes state.
								String key = hostIp + ":" + vmName;
								
								// A missing time becomes 0. The elapsed time is then the whole
								// epoch time and always exceeds the window, so the VM is read
								// fresh.
								Long lastRunTimeObj = (Long) runningVmLastTimeHash.get(key);
								long lastRunTime = 0;
								if (lastRunTimeObj != null) {
									lastRunTime = lastRunTimeObj.longValue();
								}
								Long diskLastRunTimeObj = (Long) runningVmDiskLastTimeHash.get(key);
								long diskLastRunTime = 0;
								if (diskLastRunTimeObj != null) {
									diskLastRunTime = diskLastRunTimeObj.longValue();
								}
								// Compares against a jittered window of 0.84 to about 1.2 times
								// runningVmLastRunTime. A hit needs a stored list of at least 14
								// entries, and an expired window drops the list so that the fresh
								// read below replaces it.
								if ((System.currentTimeMillis() - lastRunTime) < getRandomPeriod(runningVmLastRunTime)) {
									if (runningVmHash.containsKey(key)) {
										ArrayList list = (ArrayList) runningVmHash.get(key);
										if (list != null && list.size() >= 14) {
											// Indices 0 to 13 follow the order in which tempList
											// is filled further down. Both places must change
											// together.
											String xenTools = (String) list.get(0);
											String uuid = (String) list.get(1);
											Double memStaticMax = (Double) list.get(2);
											Integer vCPUs = (Integer) list.get(3);
											String hostname = (String) list.get(4);
											String osName = (String) list.get(5);
											xen.setXenTools(xenTools);
											xen.setUuid(uuid);
											xen.setMemoryStaticMax(memStaticMax);
											xen.setVCPUs(vCPUs);
											xen.setHostName(hostname);
											xen.setOsName(osName);
											
											Double vmActualMem = (Double) list.get(6);
											String vmDescription = (String) list.get(7);
											String HVMBootPolicy = (String) list.get(8);
											String vmInstallDate = (String) list.get(9);
											String actionsAfterShutdown = (String) list.get(10);
											String actionsAfterReboot = (String) list.get(11);
											String actionsAfterCrash = (String) list.get(12);
											Long  domId = (Long) list.get(13);
											
											xen.setVmActualMemory(vmActualMem);
											xen.setVmDesc(vmDescription);
											xen.setHvmBootPolicy(HVMBootPolicy);
											xen.setVmInstallDate(vmInstallDate);
											xen.setShutdown(actionsAfterShutdown);
											xen.setReboot(actionsAfterReboot);
											xen.setCrash(actionsAfterCrash);
											xen.setDomainId(domId);
											
											// Marks a cache hit, so the remote reads of static
											// fields below are skipped. The Xen tools string, IP
											// addresses and disk size are still set on their own
											// paths.
											notRunningIpFoundFromHashMap = true;
										}
									}
								} else {
									runningVmHash.remove(key);

								}
								
								// Any failure fetching guest metrics leaves guestRecord null. The
								// driver, OS and network fields that come from it are then left
								// unset.
								VMGuestMetrics guestMetrics = vmImageRecord.guestMetrics;//VMGuestMetricsRef 
								VMGuestMetrics.Record guestRecord = null;
								try {                                    
									guestRecord =  guestMetrics.getRecord(connObj);
								} catch (Exception exception) {
								}
								Map hostosName = null;
								try {
									if(guestRecord!=null){
										hostosName = guestRecord.PVDriversVersion;
										Boolean pvDriverUpToDate =  guestRecord.PVDriversUpToDate;
										if (pvDriverUpToDate != null) {
											xen.setXenToolsUptoDate(pvDriverUpToDate);
										}
									}
								} catch (Exception exception) {
								}
								String xenTools = "";
								// The tools string is the marker "xenTools exists~!~" plus the
								// driver version map's toString. It stays empty when no version
								// map is present, and it overwrites the value taken from the
								// cache.
								if ((hostosName != null) && (hostosName.size() > 0)) {
									xenTools = "xenTools exists~!~" + hostosName.toString();
								}
								xen.setXenTools(xenTools);
								timings[0] = System.currentTimeMillis();
								// Cache miss: each static field is read from the VM record and the
								// metrics record, then stored in runningVmHash together with the
								// current time.
								if (!notRunningIpFoundFromHashMap) {
									String uuid = vmImageRecord.uuid.trim();
									xen.setUuid(uuid);
									
									// The record holds bytes, and the result is in MB. For
									// example, 2147483648 / 1048576 = 2048.0.
									double memoryStaticMax = vmImageRecord.memoryStaticMax / bytesToMB;
									xen.setMemoryStaticMax(memoryStaticMax);
									
									long vcpusAtStartUp = vmImageRecord.VCPUsAtStartup;
									// VCPUsAtStartup is a long. It is narrowed to int for the
									// setter and for the cache entry.
									int vCPUs = (int) vcpusAtStartUp;
									xen.setVCPUs(vCPUs);
									
									String guestHostName = null;
									if (guestHostName == null) {
										guestHostName = "";
									}
									xen.setHostName(guestHostName);
									
									hostosName = null;
									try {
										if(guestRecord!=null){
											hostosName = guestRecord.osVersion;
										}
									} catch (Exception exception) {
									}
									String osName = "";
									if(hostosName!=null){
										// osVersion is a map, and only its "name" entry becomes
										// the OS name. When the map is missing, the OS name is not
										// set and "" is cached.
										osName =(String)hostosName.get("name");
										xen.setOsName(osName);
									}
									
									Long domid = vmImageRecord.domid;
									xen.setDomainId(domid);			
									
									
									timings[0] = System.currentTimeMillis();
									long memoryActualLongValue = 0;
									String vmInstallDate = "";
														
									String temp = "";
									
									String vmDescription = "";
									if (vmImageRecord != null) {
										vmDescription = vmImageRecord.nameDescription;
									}
									xen.setVmDesc(vmDescription);
									
									
									String hvmBootPolicy = vmImageRecord.HVMBootPolicy;
									xen.setHvmBootPolicy(hvmBootPolicy);
									
									VMMetrics metrics = vmImageRecord.metrics;
									// Another remote call per VM, for actual memory and install
									// time. installTime is turned into a trimmed string for
									// display and caching.
									VMMetrics.Record vmMetricsRecord = metrics.getRecord(connObj);
									Long memoryActual= vmMetricsRecord.memoryActual;
									if(memoryActual!=null)
										memoryActualLongValue = memoryActual.longValue();
									if (vmMetricsRecord != null) {
										vmInstallDate = vmMetricsRecord.installTime.toString().trim();
									}
									xen.setVmInstallDate(vmInstallDate);	
									timings[0] = System.currentTimeMillis();
									
									// actions after shutdown / reboot / crash ( 3 )
									String actionsAfterShutdown = vmImageRecord.actionsAfterShutdown + "";
									xen.setShutdown(actionsAfterShutdown);

									String actionsAfterReboot = vmImageRecord.actionsAfterReboot + "";
									xen.setReboot(actionsAfterReboot);

									String actionsAfterCrash = vmImageRecord.actionsAfterCrash + "";
									xen.setCrash(actionsAfterCrash);

									// Actual memory in MB. It stays 0.0 when memoryActual is null.
									double memoryActualDoubleValue = (double)memoryActualLongValue / (1024 * 1024);
									xen.setVmActualMemory(memoryActualDoubleValue);
									
									// The order here sets the indices read at the cache hit above:
									// tools, uuid, static max MB, vCPUs, guest host name, OS,
									// actual MB, description, boot policy, install date, shutdown,
									// reboot and crash actions, domain id.
									ArrayList tempList = new ArrayList();
									tempList.add(xenTools);
									tempList.add(uuid);
									tempList.add(new Double(memoryStaticMax));
									tempList.add(new Integer(vCPUs));
									tempList.add(guestHostName);
									tempList.add(osName);
									tempList.add(new Double(memoryActualDoubleValue));
									tempList.add(vmDescription);
									tempList.add(hvmBootPolicy);
									tempList.add(vmInstallDate);
									tempList.add(actionsAfterShutdown);
									tempList.add(actionsAfterReboot);
									tempList.add(actionsAfterCrash);
									tempList.add(domid);
									
									runningVmHash.put(key, tempList);
									runningVmLastTimeHash.put(key, new Long(System.currentTimeMillis()));
									
	                                // Drops any not-running entries under the same key. A VM that
	                                // has gone back to running therefore cannot later be served
	                                // stale stopped-state data.
	                                notRunningVmHash.remove(key);
	                                notRunningVmDiskHash.remove(key);
	                                notRunningVmLastTimeHash.remove(key);
	                                notRunningVmDiskLastTimeHash.remove(key);
								}
								// get the IP address and set it
								timings[0] = System.currentTimeMillis();
								//Map<String,String>
								try {
									// IP addresses come from the guest networks map on every call
									// and are never cached for resident VMs.
									if(guestRecord!=null)
										xen.setIpAddress(guestRecord.networks);
								} catch (Exception exception) {
									System.out.println("[XenGuestInfo] Exception occured to get ip :" + exception);
								}
								
								boolean runningDiskFromHashMap =  false;
								// Disk capacity is gathered only in the extended mode. Its cache
								// has its own, longer window, 6 * maxTime, with jitter.
								if (true==EgMainAgent.isMoreInfoForXen) {
										if ((System.currentTimeMillis() - diskLastRunTime) < getRandomPeriod(runningVmDiskRunTime)) {
											if (runningVmDiskHash.containsKey(key)) {
												Double diskSpaceTest = (Double) runningVmDiskHash.get(key);
												if (diskSpaceTest != null) {
													double diskSpace = diskSpaceTest.doubleValue();
													xen.setDiskCapacity(diskSpace);
													runningDiskFromHashMap =  true;
												}
											}
										}
									timings[0] = System.currentTimeMillis();
									if (!runningDiskFromHashMap) {
										try {
											// Sums the "disk" VBD virtual sizes in GB. For
											// example, 21474836480 / 1073741824 = 20.0. On an
											// exception nothing is set or cached, so the next call
											// tries again.
											Iterator vbdItr = vmImageRecord.VBDs.iterator();
											double totDiskSize = 0;
											while (vbdItr.hasNext()) {
												VBD vbd = (VBD) vbdItr.next();
												String sizeString = vbd.getRecord(connObj).toMap().get("type").toString();
												VDI vdi = null;
												if(sizeString!=null && sizeString.equalsIgnoreCase("disk")){
													vdi = vbd.getVDI(connObj);
													totDiskSize += (vdi.getVirtualSize(connObj).longValue() / maxVal);
												}
											}// while ends

											xen.setDiskCapacity(totDiskSize);
											runningVmDiskHash.put(key, new Double(totDiskSize));
											runningVmDiskLastTimeHash.put(key, new Long(System.currentTimeMillis()));
										} catch (Exception ec) {
											System.out.println("[XenGuestInfo] Exception occured to get Disk size :" + ec);
										}
									}
								}
								timings[0] = System.currentTimeMillis();
								XenHelper.getInstance().getMeasureFor(xen,connObj,info,vmImageRecord);
								timings[0] = System.currentTimeMillis();
								tempArrayobj.add(xen);
							}
						}
						// Stops after the first host whose address matches. No other host record
						// is scanned.
						break;
					}
				}
			}

			timings[0] = System.currentTimeMillis();

			String allRecordsLock = "";
			// Looks up the pool's lock without holding gsync. It is checked again inside gsync, so
			// two threads that both miss still end up sharing one lock object.
			if (pool.connectedTo != null) {
				allRecordsLock = (String)masterSyncMap.get(pool.connectedTo);
				if (allRecordsLock == null) {
					synchronized (gsync) {
						allRecordsLock = (String)masterSyncMap.get(pool.connectedTo);
						if (allRecordsLock == null) {
							allRecordsLock = new String(pool.connectedTo);
							masterSyncMap.put(pool.connectedTo, allRecordsLock);
						}
					}
				}
			}
			// if this is MASTER server then don't wait to get lock
			ArrayList mServer = null;
			// Fast path for a master connection: if the pool-wide not-running list is younger than
			// maxTime, for example written 20 s ago with maxTime 60000, it is reused without
			// taking the lock.
			if (pool.isMaster && pool.connectedTo != null) {
				Long serverTimeObj = (Long)masterVMsMapTime.get(pool.connectedTo);
				long serverTime = 0;
				if (serverTimeObj != null) {
					serverTime = serverTimeObj.longValue();
				}
				// A missing time becomes 0, which fails this test and sends the call to the slow
				// path.
				if ((System.currentTimeMillis() - serverTime) < pool.maxTime ) {
					ArrayList masterArr = (ArrayList)masterVMsMap.get(pool.connectedTo);
					mServer = new ArrayList();
					if (masterArr != null) {
						for (int i = 0; i < masterArr.size(); i++) {
							Xenguests xenGuestsInfo = (Xenguests)masterArr.get(i);
							// Keeps only the cached guests whose resolved host address equals this
							// call's host IP. This host's freshly built resident guests are then
							// appended.
							if (xenGuestsInfo.getHostIp().equalsIgnoreCase(hostIp)) {
								mServer.add(xenGuestsInfo);
							}
						}
					}
					if (tempArrayobj != null && tempArrayobj.size() > 0) {
						mServer.addAll(tempArrayobj);
					}
				}
			}
			if (mServer != null) {
				// ArrayList.clone is shallow. The Xenguests objects stay shared with masterVMsMap,
				// and only the list itself is separate.
				arrayobj = (ArrayList)mServer.clone();
				vmHash.put(hostIp, arrayobj);
				vmHashLastRunTime.put(hostIp, new Long(System.currentTimeMillis()));
				return arrayobj;
			}
			else {
				// Slow path under the per-pool lock. The master cache is checked again because
				// another thread may have rebuilt it while this one waited for the lock.
				synchronized (allRecordsLock) {
					ArrayList al = null;
					if (pool.isMaster && pool.connectedTo != null) {
						Long serverTimeObj = (Long)masterVMsMapTime.get(pool.connectedTo);
						long serverTime = 0;
						if (serverTimeObj != null) {
							serverTime = serverTimeObj.longValue();
						}
						if ((System.currentTimeMillis() - serverTime) < pool.maxTime ) {
							ArrayList masterArr = (ArrayList)masterVMsMap.get(pool.connectedTo);
							al = new ArrayList();
							if (masterArr != null) {
								for (int i = 0; i < masterArr.size(); i++) {
									Xenguests xenGuestsInfo = (Xenguests)masterArr.get(i);
									if (xenGuestsInfo.getHostIp().equalsIgnoreCase(hostIp)) {
										al.add(xenGuestsInfo);
									}
								}
							}
							if (tempArrayobj != null && tempArrayobj.size() > 0) {
								al.addAll(tempArrayobj);
							}
						}
					}
					timings[0] = System.currentTimeMillis();
					if (al != null) {
						arrayobj = (ArrayList)al.clone();
						vmHash.put(hostIp, arrayobj);
						vmHashLastRunTime.put(hostIp, new Long(System.currentTimeMillis()));
						return arrayobj;
					}
					// Reached only when there is no fresh master list. The full not-running list
					// for the pool is rebuilt from here on.
					if (al == null) {
						al = new ArrayList();
					}
					// get from master cache
					Map vmMap = null;
					boolean getAllVms = true;
					long getAllVmTime = System.currentTimeMillis();
					Long vmFromOtherServerTime = pool.connectedTo == null ? null : (Long)lastAllVMs.get(pool.connectedTo);
					long vmFromOtherServer = 0;
					if (vmFromOtherServerTime != null) {
						vmFromOtherServer = vmFromOtherServerTime.longValue();
					}
					// Reuses the pool's VM.getAllRecords map while it is younger than
					// allRecordsTimeOut. When connectedTo is null, the stored time is 0, so the
					// map is always fetched and never cached.
					if ((getAllVmTime - vmFromOtherServer) < allRecordsTimeOut) {
						vmMap = (Map)allRecords.get(pool.connectedTo);
						getAllVms = false;
					}
					if (getAllVms) {                        
						vmMap = VM.getAllRecords(connObj);
						// A null result becomes an empty map. The loop below then yields no
						// not-running guests, and an empty list is cached.
						if (vmMap == null) {
							vmMap = new HashMap();
						}
						if (pool.connectedTo != null) {
							allRecords.put(pool.connectedTo, vmMap);
							lastAllVMs.put(pool.connectedTo, new Long(System.currentTimeMillis()));
						}
					}

					ArrayList vmList = new ArrayList();
					Hashtable hostNames = new Hashtable();
					timings[0] = System.currentTimeMillis();
					if (vmMap != null) {
						for (Iterator ivirtualAppliances = vmMap.values().iterator(); ivirtualAppliances.hasNext();) {
							VM.Record vmImageRecord = (VM.Record) ivirtualAppliances.next();
							if (vmImageRecord == null) {
								continue;
							}
							vmList.add(vmImageRecord);
						}
						Hashtable hashtable = new Hashtable();
						// Two per-pass lookups: hostNames maps a Host reference to its name label,
						// and hostAddress maps that name label to the host's address. They avoid
						// repeating remote calls for VMs on the same host.
						Hashtable hostAddress = new Hashtable(); 
						long loopTime = System.currentTimeMillis();
						// Disk query budget: a maxTime of 60000 ms or less gives one minute
						// (msecPerMin), and larger values give half. maxTime 300000 therefore
						// gives 150000 ms.
						diskCapacitySmart = pool.maxTime;
						if (diskCapacitySmart <= EgConfigInfo.msecPerMin) {
							diskCapacitySmart = EgConfigInfo.msecPerMin;
						}
						else {
							diskCapacitySmart = (long)(pool.maxTime * 0.5);
						}
						for (int i = 0, size = vmList.size(); i < size; i++) {
							timings[0] = System.currentTimeMillis();
							xen = new Xenguests();
							VM.Record vmImageRecord = (VM.Record) vmList.get(i);
							if (vmImageRecord == null) {
								continue;
							}
							String vmState = vmImageRecord.powerState.toString();
							// RUNNING VMs, in any case, are left out here. A null state is left
							// out too.
							if ((vmState == null) || ("RUNNING").equalsIgnoreCase(vmState)) {
								continue;
							}
							if (vmImageRecord.isATemplate ||  vmImageRecord.isASnapshot || vmImageRecord.isControlDomain) {
								// do nothing
							}
							else {
								String vmName = vmImageRecord.nameLabel.trim();
								// A VM already reported from the resident scan is skipped. A
								// stopped VM that shares its name with a resident VM is skipped as
								// well.
								if (vmNamesSet.contains(vmName)) {
									continue;
								}
								xen.setVmName(vmName);
								xen.setVmStatus(vmState);
									// Snapshots use the same 8-entry format and rules as in the
									// resident scan above.
									ArrayList snapshotsTempList = new ArrayList();
									Set vmSnapshots = vmImageRecord.snapshots;
									if (vmSnapshots != null && vmSnapshots.size() > 0)
									{
										for (Iterator itrvmSnapshots = vmSnapshots.iterator(); itrvmSnapshots.hasNext();)
										{
											VM vmSnapShot = (VM) itrvmSnapshots.next();
											if (vmSnapShot == null) {
												continue;
											}
			
											VM.Record snapRecord = vmSnapShot.getRecord(connObj);
											if (snapRecord == null) {
												continue;
											}
											String snapShotName = snapRecord.nameLabel.trim();
											String snapshotDescription = snapRecord.nameDescription.trim();
											Date snapshotTime = snapRecord.snapshotTime;
											Boolean snapshotFromVMPP = snapRecord.isSnapshotFromVmpp;
											String  snapshotTags = snapRecord.tags.toString();//List<String>
											String snapShotTags = "None";
											if (snapshotTags != null && snapshotTags.length() > 2) {
												snapShotTags = snapshotTags.substring(snapshotTags.indexOf("[") + 1, snapshotTags.lastIndexOf("]")).trim();
											}
			
											String snapshotSubType = "-";
											Map snapshotInfo = snapRecord.snapshotInfo;//Map<String,String>
											String subType = null;
											if (snapshotInfo != null) {
												if (snapshotInfo.containsKey("disk-snapshot-type")) {
													subType = (String) snapshotInfo.get("disk-snapshot-type");
													if (subType != null) {
														if (subType.equalsIgnoreCase("crash_consistent")) {
															snapshotSubType = "Disks only";
														} else {
															snapshotSubType = "Quiesced";
														}
													}
												} else {
													snapshotSubType = "Disk and Memory";
												}
											}
											String parentNameLabel = vmName;
											try {
												VM parentVM = snapRecord.parent;
												if (parentVM != null) {
													parentNameLabel = parentVM.getNameLabel(connObj);
												}
											} catch (Exception e) {
											}
											double diskSize = 0;
											try {
												Set vbdSet = snapRecord.VBDs; 
												for (Iterator itrVBDDisk = vbdSet.iterator(); itrVBDDisk.hasNext();) {
													VBD virtualBlockDevice = (VBD) itrVBDDisk.next();
													String sizeString = virtualBlockDevice.getRecord(connObj).toMap().get("type").toString();
													VDI virtualDiskImage = null;
													if (sizeString != null && sizeString.equalsIgnoreCase("disk")) {
														virtualDiskImage = virtualBlockDevice.getVDI(connObj);
														diskSize += virtualDiskImage.getVirtualSize(connObj).longValue() / bytesToMB;
													}
												}
											} catch (Exception ex) {
											}
											ArrayList tempList = new ArrayList();
											tempList.add(snapShotName);
											tempList.add(snapshotDescription);
											tempList.add(snapshotTime);
											tempList.add(snapshotFromVMPP);
											tempList.add(snapShotTags);
											tempList.add(snapshotSubType);
											tempList.add(parentNameLabel);
											tempList.add(new Double(diskSize));
											snapshotsTempList.add(tempList);
										}
									}
									xen.setSnapshotInfo(snapshotsTempList);
								boolean notRunningIpFoundFromHashMap =  false;
								// The key uses this call's host IP, not the VM's own host. The
								// same stopped VM is therefore cached once for each host IP that
								// runs the slow path.
								String key = hostIp + ":" + vmName;
								
								Long lastRunTimeObj = (Long) notRunningVmLastTimeHash.get(key);
								long lastRunTime = 0;
								if (lastRunTimeObj != null) {
									lastRunTime = lastRunTimeObj.longValue();
								}
								Long diskLastRunTimeObj = (Long) notRunningVmDiskLastTimeHash.get(key);
								long diskLastRunTime = 0;
								if (diskLastRunTimeObj != null) {
									diskLastRunTime = diskLastRunTimeObj.longValue();
								}
								
								timings[0] = System.currentTimeMillis();
								// The not-running detail cache uses a jittered window of 6 *
								// maxTime. An expired entry is removed before the fresh read
								// below.
								if ((System.currentTimeMillis() - lastRunTime) < getRandomPeriod(notRunningVmLastRunTime)) {
									if (notRunningVmHash.containsKey(key)) {
										ArrayList list = (ArrayList) notRunningVmHash.get(key);
										if (list != null && list.size() >= 14) {
											// Layout written further down: OS name, networks map,
											// guest host name, host address, tools string, static
											// max MB, actual MB, description, boot policy, install
											// date, shutdown, reboot and crash actions, domain id.
											String hostname = (String) list.get(0);
											Map imagesMap = (Map) list.get(1);
											String HostName  = (String) list.get(2);
											String hostIP = (String) list.get(3);
											if(imagesMap == null) {
												imagesMap = new HashMap();
											}
											xen.setOsName(hostname);
											xen.setIpAddress(imagesMap);
											xen.setHostName(HostName);
											// Host IP comes from the cached host address, since
											// this path skips host resolution.
											xen.setHostIp(hostIP);
											
											String xenTools = (String) list.get(4);
											Double memStaticMax = (Double) list.get(5);
											Double vmActualMem = (Double) list.get(6);
											String vmDescription = (String) list.get(7);
											String HVMBootPolicy = (String) list.get(8);
											String vmInstallDate = (String) list.get(9);
											String actionsAfterShutdown = (String) list.get(10);
											String actionsAfterReboot = (String) list.get(11);
											String actionsAfterCrash = (String) list.get(12);
											Long domid = (Long) list.get(13);
											
											xen.setXenTools(xenTools);
											xen.setMemoryStaticMax(memStaticMax);
											xen.setVmActualMemory(vmActualMem);
											xen.setVmDesc(vmDescription);
											xen.setHvmBootPolicy(HVMBootPolicy);
											xen.setVmInstallDate(vmInstallDate);
											xen.setShutdown(actionsAfterShutdown);
											xen.setReboot(actionsAfterReboot);
											xen.setCrash(actionsAfterCrash);
											xen.setDomainId(domid);
										
											notRunningIpFoundFromHashMap = true;
										}
									}
								} else {
									notRunningVmHash.remove(key);
								}
								
								// set the xenTools information
								
								Map hostosName = null;
								Object domId = null;
								VMGuestMetrics guestMetrics=null;
								VMGuestMetrics.Record guestRecord=null;
								// Without extended mode no guest metrics are read: the tools are
								// reported as up to date, and the tools string stays empty.
								if(true==EgMainAgent.isMoreInfoForXen){									
									guestMetrics = vmImageRecord.guestMetrics;//VMGuestMetricsRef 
									try {
								       guestRecord =  guestMetrics.getRecord(connObj);
									} catch (Exception exception) {
									}
									 try {
										 if(guestRecord!=null){
											 hostosName = guestRecord.PVDriversVersion;
											 // Unlike in the resident scan, the up-to-date flag is
											 // set only when a non-empty driver version map
											 // exists.
											 if (hostosName != null && (hostosName.size() > 0)) {
												 Boolean pvDriverUpToDate =  guestRecord.PVDriversUpToDate;
												 if (pvDriverUpToDate != null) {
													 xen.setXenToolsUptoDate(pvDriverUpToDate);
												 }
											 }
										 }
									  } catch (Exception exception) {
									  }
								}
								else{
									xen.setXenToolsUptoDate(true);
								}
								String xenTools = "";
								if (true==EgMainAgent.isMoreInfoForXen) {
									if ((hostosName != null) && (hostosName.size() > 0)) {
										xenTools = "xenTools exists~!~" + hostosName.toString();
									}
									xen.setXenTools(xenTools);
								}
								else
									xen.setXenTools(xenTools);
								
								if (!notRunningIpFoundFromHashMap) {
									String hostIP = "";
									String hostName = "";
									try {
										
										Host host = null;
										try {
											// Prefers the host the VM is resident on. A name label
											// that cannot be read is stored as "", so the same
											// Host is not queried again during this pass.
											host = vmImageRecord.residentOn;
											hostIP = (String) hostNames.get(host);
											if(hostIP == null) {
												try {
													hostIP = host.getNameLabel(connObj);
												} catch (Exception e) {
												}
												if(hostIP != null) {
													hostNames.put(host, hostIP);
												}else {
													hostNames.put(host, "");
												}
											}
										} catch (Exception e) {
										}
										
										// Falls back to the VM's affinity host when there is no
										// resident host or its name label is empty.
										if (host == null || hostIP == null || hostIP.length() == 0) {
											host = vmImageRecord.affinity;
											if(host!= null) {
												hostIP = (String) hostNames.get(host);
												if(hostIP == null) {
													try {
														hostIP = host.getNameLabel(connObj);
													} catch (Exception e) {
													}
													if(hostIP != null) {
														hostNames.put(host, hostIP);
													}else {
														hostNames.put(host, "");
													}
												}
											}
										}
										// Turns the name label into the host's address, using
										// hostAddress so each host is asked only once per pass.
										if (host != null &&  hostIP != null && hostIP.length() > 0){
											hostName = (String) hostAddress.get(hostIP);
											if (hostName == null) {
												hostName = host.getAddress(connObj).trim();
												if (hostName != null) {
													hostAddress.put(hostIP, hostName);
												}
											}
										}										
										// Host IP is set only when an address was found. Without
										// one, the guest has no host IP from this step.
										if (hostName != null && hostName.length() > 0) {
											xen.setHostIp(hostName);
										}

									} catch (Exception h) { 
										// Any exception left over from host resolution drops the
										// VM from this pass completely: it is neither added to the
										// list nor cached.
										continue;
									}
									
									String guestHostName = null;
									if(guestHostName==null)
										guestHostName="";
									xen.setHostName(guestHostName);
									String osName="";
									if(true==EgMainAgent.isMoreInfoForXen){			
										 hostosName =null;
										 try {
											 if(guestRecord!=null){
												 hostosName = guestRecord.osVersion;
											 }
										 }catch(Exception e){}
										 osName = "";
										 if(hostosName!=null){
										 osName =(String)hostosName.get("name");
										 xen.setOsName(osName);
										 }
									}
									else{
										xen.setOsName(osName);
									}
									Map imagesMap = null;
									
									if(true==EgMainAgent.isMoreInfoForXen){
										try {
											 if(guestRecord!=null){
												imagesMap = guestRecord.networks;//Map<String,String>
											 }
											if(imagesMap == null) {
												imagesMap = new HashMap();
											}
											xen.setIpAddress(imagesMap);
										} catch (Exception exception) {
										}
									}
									else{
										xen.setIpAddress(new HashMap());
									}
									
									Long domid = vmImageRecord.domid;
									xen.setDomainId(domid);
									
									long memoryActualLongValue = 0;
									String vmInstallDate = "";
									String temp = "";
									String vmDescription = "";
									if (vmImageRecord != null) {
										vmDescription = vmImageRecord.nameDescription;
									}
									xen.setVmDesc(vmDescription);
									
									
									String hvmBootPolicy = vmImageRecord.HVMBootPolicy;
									xen.setHvmBootPolicy(hvmBootPolicy);
									
									double memoryStaticMax = 0;
									long memoryStaticMaxLongValue = -1;
									// A missing static max leaves 0 MB. Otherwise bytes are
									// converted to MB, for example 1073741824 becomes 1024.0.
									if (vmImageRecord.memoryStaticMax != null) {
										memoryStaticMaxLongValue = vmImageRecord.memoryStaticMax;
										memoryStaticMax = (double)memoryStaticMaxLongValue / (1024 * 1024);
									}
									xen.setMemoryStaticMax(memoryStaticMax);
									
									// Actual memory and install date need the extra metrics call,
									// so they are only read in extended mode. Otherwise they stay
									// 0.0 and "".
									if(true==EgMainAgent.isMoreInfoForXen){
										VMMetrics metrics = vmImageRecord.metrics;
										VMMetrics.Record vmMetricsRecord = metrics.getRecord(connObj);
										Long memoryActual= vmMetricsRecord.memoryActual;
										if(memoryActual!=null)
											memoryActualLongValue = memoryActual.longValue();
										if (vmMetricsRecord != null) {
											vmInstallDate = vmMetricsRecord.installTime.toString().trim();
										}
										xen.setVmInstallDate(vmInstallDate);
									}
									else{
										xen.setVmInstallDate("");
									}
									String actionsAfterShutdown = "";
									if (vmImageRecord != null) {
										actionsAfterShutdown = vmImageRecord.actionsAfterShutdown + "";
										xen.setShutdown(actionsAfterShutdown);
									}
									String actionsAfterReboot = "";
									if (vmImageRecord != null) {
										actionsAfterReboot = vmImageRecord.actionsAfterReboot + "";
										xen.setReboot(actionsAfterReboot);
									}
									String actionsAfterCrash = "";
									if (vmImageRecord != null) {
										actionsAfterCrash = vmImageRecord.actionsAfterCrash + "";
										xen.setCrash(actionsAfterCrash);
									}
									double memoryActualDoubleValue = (double)memoryActualLongValue / (1024 * 1024);
									xen.setVmActualMemory(memoryActualDoubleValue);
									
									// The order here must match the indices read at the
									// not-running cache hit above. A change in either place
									// requires the same change in the other.
									ArrayList tempList = new ArrayList();
									tempList.add(osName);
									tempList.add(imagesMap);
									tempList.add(guestHostName);
									tempList.add(hostName);
									tempList.add(xenTools);
									tempList.add(new Double(memoryStaticMax));
									tempList.add(new Double(memoryActualDoubleValue));
									tempList.add(vmDescription);
									tempList.add(hvmBootPolicy);
									tempList.add(vmInstallDate);
									tempList.add(actionsAfterShutdown);
									tempList.add(actionsAfterReboot);
									tempList.add(actionsAfterCrash);
									if(domId!=null)
										tempList.add(domId);
									else
										tempList.add(domid);
									
									notRunningVmHash.put(key, tempList);
									notRunningVmLastTimeHash.put(key, new Long(System.currentTimeMillis()));
									
	                                // Drops the running-state entries under this key. A VM that
	                                // was seen resident earlier then gets fresh data when it runs
	                                // again.
	                                runningVmHash.remove(key);
	                                runningVmDiskHash.remove(key);
	                                runningVmLastTimeHash.remove(key);
	                                runningVmDiskLastTimeHash.remove(key);
								}
								timings[0] = System.currentTimeMillis();
								// Once this pass has spent more than diskCapacitySmart since the
								// loop began, no more remote disk queries are made. A cached value
								// is reused, or -5 is stored for VMs that have no value yet.
								if ((System.currentTimeMillis() - loopTime) > diskCapacitySmart) {
									if (notRunningVmDiskHash.containsKey(key)) {
										Double diskSpaceTest = (Double)notRunningVmDiskHash.get(key);
										if (diskSpaceTest != null) {
											double diskSpace = diskSpaceTest.doubleValue();
											xen.setDiskCapacity(diskSpace);
											notRunningVmDiskHash.put(key, new Double(diskSpace));
											if (diskCapacitySmart <= EgConfigInfo.msecPerMin) {
												// With a one-minute budget, the stored time is
												// backdated by half the disk window. For a 360000 ms
												// window it is stamped 180000 ms in the past, so the
												// value expires about twice as soon.
												notRunningVmDiskLastTimeHash.put(key, new Long(System.currentTimeMillis()-(notRunningVmDiskRunTime/2)));
											}
											else {
												notRunningVmDiskLastTimeHash.put(key, new Long(System.currentTimeMillis()));
											}
										}
									}
									else {
										double diskSpace = -5;
										xen.setDiskCapacity(diskSpace);
										notRunningVmDiskHash.put(key, new Double(diskSpace));
										notRunningVmDiskLastTimeHash.put(key, new Long(System.currentTimeMillis()-(notRunningVmDiskRunTime/2)));
									}
								}
								else {
									boolean diskInfoFound = false;
									
									// Within the budget, a cached capacity is used while it is
									// inside the jittered 6 * maxTime window. Otherwise the
									// capacity is read from the VM's disks.
									if ((System.currentTimeMillis() - diskLastRunTime) < getRandomPeriod(notRunningVmDiskRunTime)) {
										if (notRunningVmDiskHash.containsKey(key)) {
											Double diskSpaceTest = (Double) notRunningVmDiskHash.get(key);
											if (diskSpaceTest != null) {
												double diskSpace = diskSpaceTest.doubleValue();
												xen.setDiskCapacity(diskSpace);
												diskInfoFound = true;
											}
										}
									}
									
									// if disk info not found from hash map the get from remote machine
									if (!diskInfoFound) {
										try {
											double totDiskSize = 0;
											// In extended mode the "disk" VBD sizes are added up
											// in GB. Otherwise -5 is stored without any remote
											// call.
											if(true==EgMainAgent.isMoreInfoForXen){	
												Iterator vbdItr = vmImageRecord.VBDs.iterator();
												while (vbdItr.hasNext()) {
													VBD vbd = (VBD) vbdItr.next();
													String sizeString = vbd.getRecord(connObj).toMap().get("type").toString();
													VDI vdi = null;
													if(sizeString!=null && sizeString.equalsIgnoreCase("disk")){
														vdi = vbd.getVDI(connObj);
														totDiskSize += (vdi.getVirtualSize(connObj).longValue() / maxVal);
													}
												}// while ends
											}
											else
											{
												totDiskSize=-5;
											}
											
											xen.setDiskCapacity(totDiskSize);
											notRunningVmDiskHash.put(key, new Double(totDiskSize));
											notRunningVmDiskLastTimeHash.put(key, new Long(System.currentTimeMillis()));
										} catch (Exception ec) {
											System.out.println("[XenGuestInfo] Exception occured to get Disk size :" + ec);
										}
									}
								}
								al.add(xen);
							}
						}
					}
					timings[0] = System.currentTimeMillis();
					if (pool.connectedTo != null) {
						// The unfiltered list covering every host is cached per pool. Later calls
						// for other hosts on the same pool filter it by their own IP on the fast
						// path.
						masterVMsMap.put(pool.connectedTo, (ArrayList)al.clone());
						masterVMsMapTime.put(pool.connectedTo, new Long(System.currentTimeMillis()));
					}
					
					ArrayList arr = new ArrayList();
					for (int i = 0; i < al.size(); i++) {
						Xenguests xenGuestsInfo = (Xenguests)al.get(i);
						// Keeps only the not-running guests whose resolved host address equals
						// this call's host IP.
						if (xenGuestsInfo.getHostIp().equalsIgnoreCase(hostIp)) {
							arr.add(xenGuestsInfo);
						}
					}
					
					// The result is this host's not-running guests followed by its resident
					// guests, and it is also published to vmHash for getVMInfo.
					arrayobj = (ArrayList)arr.clone();
					arrayobj.addAll(tempArrayobj);
					vmHash.put(hostIp, arrayobj);
					vmHashLastRunTime.put(hostIp, new Long(System.currentTimeMillis()));
					
					// The first slow-path pass only records the time. The first clearHashValues
					// run therefore happens at least clearHashTime later.
					if (lastClearHashTime == 0) {
						lastClearHashTime = System.currentTimeMillis();
					}
					
					if ((System.currentTimeMillis() - lastClearHashTime) > clearHashTime) {
						clearHashValues();
						lastClearHashTime = System.currentTimeMillis();
					}
				}
			}		
		} catch (Exception exc) {
			exc.printStackTrace(System.out);
			System.out.println("[ "+getClass()+" ] Exception raised in XenGuestInfo ==>" +exc);
			return retList;
		}  
		return arrayobj;
	}
	
	/**
	 * Returns the list last stored for this host by getInitialMeasures while it is younger than
	 * the host's vmHashCacheTime window. Otherwise it returns a new empty list, and a host with no
	 * stored window also gets an empty list. A hit returns the same list object held in vmHash,
	 * not a copy.
	 */
	public ArrayList getVMInfo(ESX3iInfo info) {
		ArrayList retList = new ArrayList();
		String hostIp = info.getEsxHostIp();
		if (vmHash != null && vmHash.size() > 0) {
			if (vmHash.containsKey(hostIp) && vmHashLastRunTime.containsKey(hostIp)) {
				Long lastRunTimeObj = (Long)vmHashLastRunTime.get(hostIp);
				long lastRunTime = 0;
				if (lastRunTimeObj != null) {
					lastRunTime = lastRunTimeObj.longValue();
				}
				long currentTime = System.currentTimeMillis();
				long diff = currentTime - lastRunTime;
				
				long cacheTimeLong = 0;
				Long cacheTimeObj = (Long)vmHashCacheTime.get(hostIp);
				if (cacheTimeObj != null) {
					cacheTimeLong = cacheTimeObj.longValue();
				}
				if (diff < cacheTimeLong) {
					retList = (ArrayList)vmHash.get(hostIp);
				}
			}
		}
		return retList;
	}
	
	/**
	 * Drops running and not-running cache entries whose main timestamp is older than
	 * clearHashTime, together with their detail and disk entries. Disk entries are only reached
	 * through the main timestamp tables.
	 */
	private void clearHashValues() {
		
        long currentTime = System.currentTimeMillis();
        
        // Removing through the key-set iterator deletes the key from the Hashtable itself, so no
        // separate remove is needed for runningVmLastTimeHash.
        Iterator iterator = runningVmLastTimeHash.keySet().iterator();
        while(iterator.hasNext()) {
            String key = (String)iterator.next();
            Long obj = (Long)runningVmLastTimeHash.get(key);
            long lastRunTime = 0;
            if (obj != null) {
                lastRunTime = obj.longValue();
            }
            if ((currentTime - lastRunTime) > clearHashTime) {
                iterator.remove();
                runningVmHash.remove(key);
                runningVmDiskHash.remove(key);
                runningVmDiskLastTimeHash.remove(key);
            }
        }
        
        currentTime = System.currentTimeMillis();
        iterator = notRunningVmLastTimeHash.keySet().iterator();
        while(iterator.hasNext()) {
        	String key = (String)iterator.next();
            Long obj = (Long)notRunningVmLastTimeHash.get(key);
            long lastRunTime = 0;
            if (obj != null) {
                lastRunTime = obj.longValue();
            }
            if ((currentTime - lastRunTime) > clearHashTime) {
                iterator.remove();
                notRunningVmHash.remove(key);
                notRunningVmDiskHash.remove(key);
                notRunningVmDiskLastTimeHash.remove(key);
            }
        }
        
    }
	
	/**
	 * Builds a factor from the last two digits of the current time in ms: 0.00 to 0.99, raised to
	 * at least 0.1. For example, time ...37 gives 0.37, and ...05 gives 0.1.
	 */
	public static double getRandom() {
		double rand = 0;
		long curTime = System.currentTimeMillis();
		long val = curTime % 100;
		rand = ((double)val) * 0.01;
		if (rand < 0.1) {
			rand = 0.1;
		}
		return rand;
	}

	/**
	 * Spreads a period over plus or minus 20%: min 0.8p, plus factor times 0.4p. For p = 180000
	 * and factor 0.5, the result is 144000 + 0.5 * 72000 = 180000. Because of the 0.1 floor, the
	 * result ranges from 0.84p to 1.196p.
	 */
	public static long getRandomPeriod(long timePeriod) {
		double toAdd = 0.20; 
		long period = 0;
		double maxTimePeriod = (timePeriod * (1 + toAdd));
		double minTimePeriod = (timePeriod * (1 - toAdd));
		double addTime = minTimePeriod + getRandom() * (maxTimePeriod - minTimePeriod);
		period = (long)addTime;
		return period;
	}
	
	/**
	 * Polls a worker thread in 200 ms steps. It returns true as soon as the worker sets done. It
	 * returns false after interrupting and stopping the worker once TIME_OUT_VmAPI seconds have
	 * accumulated and the worker's last run time is at least one minute old.
	 */
	private boolean checkForTimeout(XenConnectionThread xt) {
		long startTime;
		long endTime;
		long timeInThread = 0;
		long waitTime = 200;
		// The configured timeout is in seconds, and the multiplication by 1000L keeps the result a
		// long in ms.
		long timeOutVal = EgMainAgent.TIME_OUT_VmAPI * 1000L;
		while(true) {
			startTime = System.currentTimeMillis();
			suspendForPeriod(waitTime);
			// if xThread has completed it task ... exit
			if (xt.done) {
				return true;
			}
			// check if time out has happend
			endTime = System.currentTimeMillis();
			long timeDiff = endTime - startTime;
			timeInThread += timeDiff;
			// A negative step, with the clock moved backwards, is handled like a timeout so the
			// loop cannot run forever. The worker is still only ended when its last run time is a
			// minute old. Otherwise polling continues every 500 ms.
			if ((timeInThread >= timeOutVal) || timeDiff < 0) {
				if ((endTime - xt.getLastRunTime()) >= EgConfigInfo.msecPerMin) {
					System.out.println("[" + getClass().getName() + "] timeout happeneded inside if condition ... " + timeInThread);
					xt.interrupt();
					Thread.currentThread().yield();
					try {
						Thread.currentThread().sleep(50);
						} catch (Exception exc) {
					}
					xt.stop();
					return false;
				}
				waitTime = 500;
			}
			else {
				// Shortens the last wait to the time remaining. With a 5000 ms timeout and 4900 ms
				// used, the next wait is 100 ms.
				if (timeOutVal - timeInThread < waitTime && (timeOutVal - timeInThread) > 0) {
					waitTime = (timeOutVal - timeInThread);
				}
				if (waitTime <= 0) {
					// after 1 min if thread have not completed its task then time out happened
					if ((endTime - xt.getLastRunTime()) >= EgConfigInfo.msecPerMin) {
						xt.interrupt();
						Thread.currentThread().yield();
						try {
							Thread.currentThread().sleep(50);
						} catch (Exception exc) {
						}
						xt.stop();
						System.out.println("[" + getClass().getName() + "] timeout happeneded ... " + timeInThread);
						return false;
					}
					waitTime = 500;
				}
			}
		}
	}
	
	/**
	 * Sleeps until suspendPeriod ms have passed since entry, in one or more sleeps. A non-positive
	 * period returns at once.
	 */
	private void suspendForPeriod(long suspendPeriod) {

			if (suspendPeriod <= 0) return;

			long startTime = System.currentTimeMillis();
			long sleepTime = suspendPeriod;
			do {
				// Each sleep lasts at least EgAgentCommon.minimumSleep, so the total can exceed
				// suspendPeriod by up to that amount.
				if (sleepTime < EgAgentCommon.minimumSleep) {
					sleepTime = EgAgentCommon.minimumSleep;
				}

				try {
					Thread.sleep(sleepTime);
				} catch (Exception exc) {
					System.out.println(exc);
				}

				// Recomputes the remaining time from the start. An early wake-up or an interrupted
				// sleep therefore goes back to sleep for the rest of the period.
				sleepTime = (startTime + suspendPeriod) - System.currentTimeMillis();

			}
			while ( sleepTime > 0 );

	}

}
