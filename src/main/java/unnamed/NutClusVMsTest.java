/*
 * Runs one polling cycle of per-VM metrics for a Nutanix cluster and stores the results in
 * inherited tables. computeMeasures loads VMs, their virtual disks and guest details, and records
 * which guest VMs are registered. It can also invert the logged-on user map into vm_user_hash.
 * getUserSessionDetails then reports the user-matched entries, and getNoUserLoginGuestDetails
 * reports each registered VM in the VM vector that is still left. Both report paths turn the same
 * raw fields and stats into one 29-value row per entity through addNewMeasure, plus per-disk "~!~"
 * records in ht_vDiskDD. The session pass removes the names it reports from registeredVm, so it
 * must run before the no-user pass.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Works on state from NutanixAcropolisBase: acrInfo, reportingName, isConnected, reportbyuser,
 * reportbypoweredOs and vmgAppHash. Every table below is rebuilt at the start of each
 * computeMeasures call, so a cycle never sees the previous cycle's rows.
 */
public class NutClusVMsTest extends NutanixAcropolisBase {
	/**
	 * Built from acrInfo on each cycle. It supplies the VM vector and the VM-to-disk table that
	 * both report passes read.
	 */
	NutanixVmInfo vmInfo = null;
	/**
	 * Rebuilt in getUserSessionDetails. Each value is a table that maps a matched name to the OS
	 * name reported by the guest list, or "" when the guest has no OS info.
	 */
	public Hashtable noOfSessionDt = null;
	/**
	 * Holds the trimmed names of registered guests, with no duplicates. The session pass removes
	 * each name it reports, and the no-user pass reports only names still in the vector.
	 */
	Vector registeredVm = new Vector();
	/**
	 * Maps a VM name to a list of NutanixExternalServer disk objects. It is taken from
	 * vmInfo.getVMsVirDisk each cycle and read by both passes to build the per-disk records.
	 */
	public Hashtable ht_vDisk = new Hashtable();
	/**
	 * Maps an entity or VM name to a list of per-disk strings, each with twelve fields joined by
	 * "~!~". The session pass keys it by entity name and the no-user pass by VM name.
	 */
	public Hashtable ht_vDiskDD = new Hashtable();
	/**
	 * Names of registered guests for which isOperatingSystem(0) holds. In the session pass, an
	 * entry missing from this list is reported under its own name instead of a combined name.
	 */
	ArrayList al_windows_vm = null;
	/**
	 * Registered guest name mapped to its OS name. Only non-empty OS names are stored, so a lookup
	 * for any other guest falls back to "".
	 */
	Hashtable vm_os_hash = null;
	/**
	 * Every registered guest gets an entry here. The value is false when the guest has no OS info.
	 * The session pass reads it only when the global report-without-user-name flag is set.
	 */
	private Hashtable serverOSWithDesktopExpHash = null;
	/**
	 * VM name mapped to a two-element list: the CPU usage capped at 100, then a fixed -5.0. The
	 * whole table is published to vmgAppHash under reportingName at the end of computeMeasures.
	 */
	Hashtable measureHash = new Hashtable();

	/**
	 * When true, both passes skip any VM whose power state is not "on", so suspended and off VMs
	 * produce no row and no disk records.
	 */
	private boolean reportOnlyPoweredOnVm = false;

	/**
	 * Reads the option after the base constructor has processed args. "yes" or "true" in any case
	 * turns it on. Any other value, or a missing parameter, leaves it off.
	 */
	public NutClusVMsTest(String[] args) {
		super(args);
		String str1 = getValueForParam("Report_only_poweredOn_Vms");
		if (str1 != null
				&& (str1.equalsIgnoreCase("yes") || str1.equalsIgnoreCase("true")))
			reportOnlyPoweredOnVm = true;
		else
			reportOnlyPoweredOnVm = false;
	}

	/**
	 * Clears only the per-disk records. The other tables stay until the next computeMeasures
	 * replaces them.
	 */
	public void freeTest() {
		ht_vDiskDD.clear();
	}

	@Override
	public void computeMeasures(Hashtable lashups) {

		// Any exception in the cycle, including a NumberFormatException from a non-numeric stat
		// string in either pass, ends up in the catch below. measureHash is then not published for
		// that cycle.
		try {
			collectMeasures();
			
			// isConnected is checked only after collectMeasures returns. When it is false, the
			// cycle ends before any table is rebuilt or published.
			if (!isConnected) {
				System.err.println(new Date() + ":" + reportingName + ":"
						+ "NutClusVMsTest: Connection with nutanix fails hence returning");
				return;
			}

			vmInfo = new NutanixVmInfo(acrInfo);
			if (vmInfo == null) {
				return;
			}

			// Fresh tables are created here so rows from the previous cycle never mix with this
			// one. ht_vDisk is replaced again once vmInfo has been updated.
			ht_vDisk = new Hashtable();
			al_windows_vm = new ArrayList();
			// keep vmname and user list
			Hashtable vm_user_hash = new Hashtable();
			ht_vDiskDD     = new Hashtable();

			noOfSessionDt = new Hashtable();
			measureHash = new Hashtable();

			// collect the data from sources
			vmInfo.updateNutanixVmInfo(false);

			// Both the VM vector and the disk table are fetched after updateNutanixVmInfo(false)
			// has run. Each element of vdb is cast to NutanixVms by the report passes.
			Vector vdb = vmInfo.getVmsForAHVHost();
			ht_vDisk = vmInfo.getVMsVirDisk();

			if (vdb == null || vdb.size() < 0) {
				return;
			}

			vm_os_hash = new Hashtable();
			serverOSWithDesktopExpHash = new Hashtable();
			// check here for windows details
			ArrayList guests = null;

			// One helper supplies two lists. The full guest list is used for OS names in the
			// session pass and for the logged-on user lookup. The registered guest list drives
			// registeredVm, al_windows_vm and both OS tables.
			EsxHelper vctrObj = EsxHelper.getEsxHelper();
			guests = vctrObj.getAllVmGuests(acrInfo);//get all Vms
			VmGuest vm_guest = null;
			registeredVm = new Vector();
            ArrayList registeredVMGuests=vctrObj.getRegisteredVmGuests(acrInfo);//get registered vms
			// Without registered guests, all three tables are left empty. The no-user pass then
			// reports nothing, and every session entry misses al_windows_vm, so it gets its own
			// name as entity name.
			if (registeredVMGuests != null && registeredVMGuests.size() != 0) {

				int registeredSize = registeredVMGuests.size();
				for (int r = 0; r < registeredSize; r++) {
					vm_guest = (VmGuest) registeredVMGuests.get(r);
					// Names are trimmed once here, and every later lookup in registeredVm,
					// al_windows_vm and the OS tables uses the trimmed form.
					String Vm_name = vm_guest.getVmName().trim();
					if (!registeredVm.contains(Vm_name))
						registeredVm.add(Vm_name);
					if (vm_guest.isOperatingSystem(0)) {
						al_windows_vm.add(Vm_name);
					}

					// Get OS info and store in hash
					VmGuestOsInfo osInfo = vm_guest.getOsInfo();
					String osInfoPresent = "";
					boolean desktopExp = false;
					// A guest without OS info gets "" as OS name and false as desktop flag. The
					// empty name is not stored, but the false flag is.
					if (osInfo != null) {
						osInfoPresent = osInfo.getOsName();
						desktopExp = osInfo.getDesktopExperienceEnabled();
					}
					if (osInfoPresent != null && osInfoPresent.length() > 0) {
						vm_os_hash.put(Vm_name, osInfoPresent);
					}
					serverOSWithDesktopExpHash
							.put(Vm_name, new Boolean(desktopExp));
				}

			} else {
				registeredVm = new Vector();
				vm_os_hash = new Hashtable();
				serverOSWithDesktopExpHash = new Hashtable();
				System.out.println(reportingName
						+ " [NutClusVMsTest] registered vm is null ...");
			}
			// With per-user reporting on, sessions are reported first. The no-user pass follows
			// only when reportbypoweredOs is also set. Without it, registered VMs that had no
			// session produce no row in this cycle.
			if (reportbyuser == true) {
				Hashtable userSessionHash =
						vctrObj.getLoggedOnUsers(guests, reportingName);

				// Inverts the logged-on map. Each name in a value list becomes a key of
				// vm_user_hash, and its list collects the keys it was listed under, without
				// duplicates. For example, {u1:[vmA], u2:[vmA]} becomes {vmA:[u1, u2]}.
				if (userSessionHash != null && userSessionHash.size() > 0) {
					ArrayList vmName = null;
					Enumeration userIds = userSessionHash.keys();
					while (userIds.hasMoreElements()) {
						String userId = (String) userIds.nextElement();
						vmName = (ArrayList) userSessionHash.get(userId);
						if (vmName != null && vmName.size() > 0) {
							// A single-entry list takes this branch, so the inner loop runs
							// exactly once and adds the key to that entry's list.
							if (vmName != null && vmName.size() == 1) {
								for (int i = 0; i < vmName.size(); i++) {
									String machinesName = (String) vmName.get(i);
									if (!vm_user_hash.containsKey(machinesName)) {
										ArrayList uList = new ArrayList();
										uList.add(userId);
										vm_user_hash.put(machinesName, uList);
									} else {
										ArrayList uList =
												(ArrayList) vm_user_hash.get(machinesName);
										if (!uList.contains(userId)) {
											uList.add(userId);
										}
										vm_user_hash.put(machinesName, uList);
									}
								}
							} else {
								// A user seen on more than one distinct vm is
								// reported by its user id only
								if (isUniqueUser(vmName)) {
									for (int i = 0; i < vmName.size(); i++) {
										String machinesName = (String) vmName.get(i);
										if (!vm_user_hash.containsKey(machinesName)) {
											ArrayList uList = new ArrayList();
											uList.add(userId);
											vm_user_hash.put(machinesName, uList);
										} else {
											ArrayList uList =
													(ArrayList) vm_user_hash.get(machinesName);
											if (!uList.contains(userId)) {
												uList.add(userId);
											}
											vm_user_hash.put(machinesName, uList);
										}
									}
								} else {
									// The self-mapping, for example u3:[u3], makes
									// getUserSessionDetails see an entry equal to its key. That
									// sets esx_avail to -5.0 and keeps the id as the entity name.
									ArrayList uList = new ArrayList();
									uList.add(userId);
									vm_user_hash.put(userId, uList);
								}
							}
						}
					}
				}
				// Must run before getNoUserLoginGuestDetails. It removes each reported name from
				// registeredVm, which keeps the no-user pass from reporting the same VM a second
				// time.
				getUserSessionDetails(vm_user_hash, guests, vdb);
				if (reportbypoweredOs) {
					getNoUserLoginGuestDetails(vdb);
				}
			} else {
				// Without per-user reporting, each registered VM found in vdb is reported under
				// its own name with esx_avail -5.0.
				getNoUserLoginGuestDetails(vdb);
			}

			// Publishes the per-VM CPU pairs built by both passes. This line is reached only when
			// neither pass threw an exception.
			vmgAppHash.put(reportingName, measureHash);
		} catch (Exception eIO) {
			eIO.printStackTrace();
		}
	}

	/**
	 * Counts the distinct strings in the list using equals, so case matters. It returns false only
	 * when two or more distinct names appear: [vmA, vmA] gives true, [vmA, vmB] gives false. A
	 * null, empty or one-entry list gives true.
	 */
	private boolean isUniqueUser(ArrayList vmName) {
		if (vmName != null && vmName.size() > 1) {
			ArrayList uList = new ArrayList();
			for (int i = 0; i < vmName.size(); i++) {
				String machinesName = (String) vmName.get(i);
				if (!uList.contains(machinesName)) {
					uList.add(machinesName);
				}
			}
			if (uList.size() > 1) {
				return false;
			} else {
				return true;
			}
		} else {
			return true;
		}
	}

	/**
	 * The vmInfo parameter here is the VM vector vdb, not the NutanixVmInfo field of the same
	 * name. For each key of vm_user_hash and each entry in its list, it picks an entity name,
	 * records guest OS names in noOfSessionDt, and emits one metric row for each VM whose name
	 * matches the entry.
	 */
	private void getUserSessionDetails(Hashtable vm_user_hash, ArrayList guests,
			Vector vmInfo) {
		if (vm_user_hash != null && vm_user_hash.size() > 0) {
			ArrayList vmName = null;
			Enumeration userIds = vm_user_hash.keys();
			noOfSessionDt = new Hashtable();
			while (userIds.hasMoreElements()) {
				String userId = (String) userIds.nextElement();
				vmName = (ArrayList) vm_user_hash.get(userId);
				double logonSess = -5.0;
				double esx_avail = -5.0;

				// esx_avail starts at 1.0 for every entry and is lowered to -5.0 only by the
				// self-mapped case or the desktop check below. Every VM row built for this entry
				// carries that value.
				for (int i = 0; i < vmName.size(); i++) {

					String osName = "";
					esx_avail = 1.0;
					String machinesName = (String) vmName.get(i);

					if (machinesName == null) {
						continue;
					}
					String entityName;
					// An entry that differs from its key, ignoring case, gets the combined entity
					// name key + "_on_" + entry. For example, key "K" and entry "E" give "K_on_E".
					if (machinesName.equalsIgnoreCase(userId)) {
						esx_avail = -5.0;
						entityName = machinesName;
					} else {
						entityName = userId + "_on_" + machinesName;
					}

					// This override runs after the combined name is built. An entry missing from
					// al_windows_vm is always reported under its own name.
					if (!al_windows_vm.contains(machinesName)) {
						entityName = machinesName;
					}
					// With the global flag set, an entry is reported under its own name with
					// esx_avail -5.0 in two cases: when isDesktopOperatingSystem rejects its
					// stored OS name (or "" when none is stored) and its desktop-experience flag
					// is false, or when it has no flag stored.
					if (EgMainAgent.isReportVmWithoutUserName) {
						String osInfoPresent = "";
						if (vm_os_hash != null
								&& vm_os_hash.containsKey(machinesName))
							osInfoPresent = (String) vm_os_hash.get(machinesName);

						if (!isDesktopOperatingSystem(osInfoPresent)) {
							boolean obj_desktopExp = false;
							Boolean objectForDesktopExp = (Boolean) serverOSWithDesktopExpHash.get(machinesName);
							if (objectForDesktopExp != null)
								obj_desktopExp = objectForDesktopExp.booleanValue();
							if (obj_desktopExp == false) {
								esx_avail = -5.0;
								entityName = machinesName;
							}
						}
					}
					// Scans the full guest list, not only registered guests. Names are matched
					// ignoring case, and the guest's OS name, or "", is stored against the entity
					// in noOfSessionDt.
					if (guests != null && guests.size() > 0) {
						for (int j = 0; j < guests.size(); j++) {
							VmGuest guestDetails = (VmGuest) guests.get(j);
							osName = "";
							VmGuestOsInfo osInfo =
									guestDetails.getOsInfo();
							if (osInfo != null && osInfo.getOsName() != null) {
								osName = osInfo.getOsName();
							}
							if (guestDetails.getVmName().equalsIgnoreCase(machinesName)) {
								if (osName.length() < 0) {
									osName = "N/A";
								}

								if (!noOfSessionDt.containsKey(userId)) {
									Hashtable hash = new Hashtable();
									hash.put(machinesName, osName);
									noOfSessionDt.put(entityName, hash);
								} else {
									Hashtable hash = (Hashtable) noOfSessionDt.get(userId);
									hash.put(machinesName, osName);
									noOfSessionDt.put(entityName, hash);
								}
							}
						}
					}
					// Every metric below starts at -5.0 for each VM. Any value the VM or its stats
					// do not supply reaches the row as -5.0.
					if (vmInfo != null) {
						for (int j = 0; j < vmInfo.size(); j++) {
							double numVCpus = -5;
							double numNetworkAdapters = -5;
							double containedIn = -5;
							double numCoresPerCpu = -5.0;
							double numMemory = -5.0;
							double numCpuCores = -5.0;
							double vcpuUsageInPercent = -5.0;
							double numCpuReservedInHz = -5.0;
							double numMemoryReservedInBytes = -5.0;
							double vDiskCount = -5.0;
							double numHostCpuCores = -5.0;
							double iops = -5.0;
							double usedMemoryBytes = -5.0;
							double controller_num_write_iops = -5.0;
							double controller_num_read_iops = -5.0;
							double controller_avg_io_latency_usecs = -5.0;
							double controller_avg_read_io_latency_usecs = -5.0;
							double controller_avg_write_iolatency_usecs = -5.0;
							double io_bandwidth_kBps = -5.0;
							double read_io_bandwidth_kBps = -5.0;
							double write_io_bandwidth_kBps = -5.0;
							double diskCapacityInBytes = -5.0;
							double percpuusage = -5.0;
							double hypervisor_num_received_bytes = -5.0;
							double hypervisor_num_transmitted_bytes = -5.0;
							double max_limit = -5.0;
							double free_memory_bytes = -5.0;
							double free_memory = -5.0;
							double memory_free_percent = -5.0;
							double controller_user_bytes = -5.0;
							double total_disk_used = -5.0;
							double disk_usage_percent = -5.0;

							NutanixVms vm = (NutanixVms) vmInfo.get(j);
							if (vm == null) {
								continue;
							}
							String vmNameFromInfo = vm.getVmName();
							String operatingSystem = vm.getOS();
							
							// Only VMs whose name equals the current entry, ignoring case, produce
							// a row. Several matching VMs each produce one, all under the same
							// entity name.
							if (vmNameFromInfo.equalsIgnoreCase(machinesName)) {
								
								// "on" maps to 1 and "Suspended" to 2, both ignoring case. Any
								// other state maps to 0.
								String strPowerState = vm.getPowerState();
								double isPowerOn = 0;
								ArrayList entityStats = new ArrayList();
								if (strPowerState.equalsIgnoreCase("on")) {
									isPowerOn = 1;
								} else if (strPowerState
										.equalsIgnoreCase("Suspended")) {
									isPowerOn = 2;
								}
								
								// The skipped VM produces no row and no disk records, and its name
								// stays in registeredVm. The no-user pass applies the same check,
								// so it skips the VM as well.
								if (reportOnlyPoweredOnVm && isPowerOn != 1)
									continue;
								 
								double isControllerVM = 0;
								if(vm.getControllerVm()){
									isControllerVM = 1;
								}
								
								// Divides by 1,000,000,000, so 2,400,000,000 becomes 2.4. A
								// negative value from the getter is kept unchanged.
								numCpuReservedInHz = vm.getCpuReservedInHz();
								
								if(numCpuReservedInHz>=0){
									numCpuReservedInHz = numCpuReservedInHz / (1000*1000*1000);
								}
								
								// Despite its name, this holds the vCPU count from getNumVCpus. It
								// later scales the per-core CPU share into percpuusage.
								vcpuUsageInPercent = vm.getNumVCpus();
								// Bytes are divided by 2^30, so 17,179,869,184 becomes 16.0. Both
								// the usage and free-memory figures below are in these units.
								usedMemoryBytes = vm.getMemoryCapacityInBytes();
								
								if(usedMemoryBytes>=0){
									usedMemoryBytes = usedMemoryBytes / (1024* 1024* 1024);
								}
								numMemoryReservedInBytes = vm.getMemoryReservedCapacityInBytes();
								
								if(numMemoryReservedInBytes>=0){
									numMemoryReservedInBytes = numMemoryReservedInBytes / (1024 * 1024 * 1024);
								}
								
								numNetworkAdapters = vm.getNumNetworkAdapters();
								// A null list leaves the count at -5.0, and an empty list gives 0.
								ArrayList<String> vdis = vm.getVdiskNames();
								if (vdis != null) {
									vDiskCount = vdis.size();
								}
								diskCapacityInBytes = vm.getDiskCapacityInBytes();
								
								if(diskCapacityInBytes>=0){
										diskCapacityInBytes = diskCapacityInBytes / (1024 * 1024 * 1024);
								}
								
								// Each recognised key is parsed as a double and unknown keys are
								// ignored. A missing value leaves -5.0, and every branch turns a
								// negative parsed value back into -5.0.
								Hashtable stats = vm.getStats();
								
								if (stats != null) {
									Enumeration metricNames = stats.keys();
									while (metricNames.hasMoreElements()) {
										String metricName =
												(String) metricNames.nextElement();

										if (metricName == null) {
											return;
										}
										if (metricName
												.equalsIgnoreCase("controller_num_iops")) {
											if ((String) stats.get(metricName) != null) {

												iops =
														Double.parseDouble((String) stats
																.get(metricName));
												if (iops < 0)
													iops = -5.0;
											}
										} else if (metricName
												.equalsIgnoreCase("hypervisor_cpu_usage_ppm")) {
											if ((String) stats.get(metricName) != null) {
												max_limit =
														Double.parseDouble((String) stats
																.get(metricName));
												if(max_limit>=0){
													max_limit = max_limit/ 10000 ;
												}
												if (max_limit < 0)
													max_limit = -5.0;
											}
										} else if (metricName
												.equalsIgnoreCase("memory_usage_ppm")) {
											if ((String) stats.get(metricName) != null) {
												free_memory_bytes =
														Double.parseDouble((String) stats
																.get(metricName));
												
												if(free_memory_bytes>=0){
													free_memory_bytes = free_memory_bytes/ 10000 ;
												}
												if (free_memory_bytes < 0)
													free_memory_bytes = -5.0;

											}
										} else if (metricName
												.equalsIgnoreCase("controller_num_write_iops")) {
											if ((String) stats.get(metricName) != null) {
												controller_num_write_iops =
														Double.parseDouble((String) stats
																.get(metricName));

												if (controller_num_write_iops < 0)
													controller_num_write_iops = -5.0;
											}
										} else if (metricName
												.equalsIgnoreCase("controller_num_read_iops")) {
											if ((String) stats.get(metricName) != null) {
												controller_num_read_iops =
														Double.parseDouble((String) stats
																.get(metricName));

												if (controller_num_read_iops < 0)
													controller_num_read_iops = -5.0;
											}
										} else if (metricName
												.equalsIgnoreCase("controller_avg_io_latency_usecs")) {
											if ((String) stats.get(metricName) != null) {
												controller_avg_io_latency_usecs =
														Double.parseDouble((String) stats
																.get(metricName));
												
												if(controller_avg_io_latency_usecs>=0){
														controller_avg_io_latency_usecs = controller_avg_io_latency_usecs / (1000 * 1000) ;
												}
												if (controller_avg_io_latency_usecs < 0)
													controller_avg_io_latency_usecs = -5.0;
											}
										} else if (metricName
												.equalsIgnoreCase("controller_avg_read_io_latency_usecs")) {
											if ((String) stats.get(metricName) != null) {
												controller_avg_read_io_latency_usecs =
														Double.parseDouble((String) stats
																.get(metricName));
												if(controller_avg_read_io_latency_usecs>=0){
													controller_avg_read_io_latency_usecs = controller_avg_read_io_latency_usecs / (1000 * 1000) ;
												}
												if (controller_avg_read_io_latency_usecs < 0)
													controller_avg_read_io_latency_usecs = -5.0;
											}
										} else if (metricName
												.equalsIgnoreCase("controller_avg_write_io_latency_usecs")) {
											if ((String) stats.get(metricName) != null) {
												controller_avg_write_iolatency_usecs =
														Double.parseDouble((String) stats
																.get(metricName));
												if(controller_avg_write_iolatency_usecs>=0){
													controller_avg_write_iolatency_usecs = controller_avg_write_iolatency_usecs / (1000 * 1000) ;
												}
												if (controller_avg_write_iolatency_usecs < 0)
													controller_avg_write_iolatency_usecs = -5.0;
											}
										} else if (metricName
												.equalsIgnoreCase("controller_io_bandwidth_kBps")) {
											if ((String) stats.get(metricName) != null) {
												io_bandwidth_kBps =
														Double.parseDouble((String) stats
																.get(metricName));

												if (io_bandwidth_kBps < 0)
													io_bandwidth_kBps = -5.0;
											}
										} else if (metricName
												.equalsIgnoreCase("controller_read_io_bandwidth_kBps")) {
											if ((String) stats.get(metricName) != null) {
												read_io_bandwidth_kBps =
														Double.parseDouble((String) stats
																.get(metricName));
												
												if (read_io_bandwidth_kBps < 0)
													read_io_bandwidth_kBps = -5.0;
											}
										} else if (metricName
												.equalsIgnoreCase("controller_write_io_bandwidth_kBps")) {
											if ((String) stats.get(metricName) != null) {
												write_io_bandwidth_kBps =
														Double.parseDouble((String) stats
																.get(metricName));

												if (write_io_bandwidth_kBps < 0)
													write_io_bandwidth_kBps = -5.0;
											}
										} else if (metricName
												.equalsIgnoreCase("hypervisor_num_received_bytes")) {
											if ((String) stats.get(metricName) != null) {
												hypervisor_num_received_bytes =
														Double.parseDouble((String) stats
																.get(metricName));
												
												if(hypervisor_num_received_bytes >=0){
													hypervisor_num_received_bytes = hypervisor_num_received_bytes / (1024 * 1024 * 1024);
												}
												
												if (hypervisor_num_received_bytes < 0)
													hypervisor_num_received_bytes = -5.0;
											}
										} else if (metricName
												.equalsIgnoreCase("hypervisor_num_transmitted_bytes")) {
											if ((String) stats.get(metricName) != null) {
												hypervisor_num_transmitted_bytes =
														Double.parseDouble((String) stats
																.get(metricName));
												
												if(hypervisor_num_transmitted_bytes >=0){
													hypervisor_num_transmitted_bytes = hypervisor_num_transmitted_bytes / (1024 * 1024 * 1024);
												}
												
												if (hypervisor_num_transmitted_bytes < 0)
													hypervisor_num_transmitted_bytes = -5.0;
											}
										}

									}
								}
								
								// The CPU percentage is split across host cores, then multiplied
								// by the vCPU count. For example, 25.0 on 8 cores is 3.125, and
								// with 4 vCPUs it becomes 12.5. If either input is missing, the
								// value stays -5.0.
								numHostCpuCores = vm.getNumCpuCores();
								if (numHostCpuCores > 0 && max_limit >= 0) {
									percpuusage = max_limit / numHostCpuCores;
								}
								if (percpuusage >= 0 && vcpuUsageInPercent > 0) {
									percpuusage = percpuusage * vcpuUsageInPercent;
								}
								
								// Usage percent times capacity gives used memory, and the rest is
								// free. For example, 40.0 of 16.0 gives 6.4 used, 9.6 free, and a
								// free percentage of 60.0.
								if(free_memory_bytes >=0 &&  usedMemoryBytes >= 0){
									controller_user_bytes = (free_memory_bytes * usedMemoryBytes)/100;
									
								}
								
								if(usedMemoryBytes > 0 && controller_user_bytes >= 0){
									free_memory = usedMemoryBytes - controller_user_bytes ;
									
								}
								
								
								if(free_memory >= 0 && usedMemoryBytes > 0 ){
									memory_free_percent = (free_memory / usedMemoryBytes) * 100 ;
									
								}
								
							
								// Disk records and totals come only from ht_vDisk entries stored
								// under the matched name. A VM without disks keeps total_disk_used
								// and disk_usage_percent at -5.0.
								ArrayList diskResult = null;
								if (ht_vDisk != null && ht_vDisk.size() > 0) {
									diskResult = (ArrayList) ht_vDisk.get(machinesName);
									ArrayList diskDD = new ArrayList();

									if (diskResult != null && diskResult.size() > 0) {

										int diskTotalsize = diskResult.size();
										double diskSize;
										for (int disk_count = 0; disk_count < diskTotalsize; disk_count++) {

											String diskName = "";

											NutanixExternalServer diskObtained =
													(NutanixExternalServer) diskResult.get(disk_count);
											if (diskObtained == null) {
												continue;
											}

											// A disk with a null or empty address is skipped
											// completely. It adds no record and nothing to
											// total_disk_used.
											diskName = diskObtained.getDiskAddress();
											if (diskName != null
													&& !diskName.equalsIgnoreCase("")) {
												String diskCapacityInBytes1 = "";
												// The capacity field is the disk size divided by
												// 2^30 and then converted with Double.toString. A
												// negative size is kept as it is.
												diskSize = diskObtained.getDiskCapacityInBytes();
												if(diskSize>= 0){
													diskSize = diskSize / (1024*1024*1024);
												}
												diskCapacityInBytes1 = new Double(diskSize).toString();
		
												String diskUsage = "";
		
												double controller_user_bytes1 = -5.0;
												double controller_num_read_iops1 = -5.0;
												double controller_num_write_iops1 = -5.0;
												double controller_num_iops1 = -5.0;
												double controller_avg_read_io_latency = -5.0;
												double controller_avg_write_io_latency = -5.0;
												double controller_avg_io_latency = -5.0;
												double controller_read_io_bandwidth = -5.0;
												double controller_write_io_bandwidth = -5.0;
												double controller_io_bandwidth = -5.0;
												String controller_avg_read_io_latencyString =
														"-5";
												String controller_avg_write_io_latencyString =
														"-5";
												String controller_avg_io_latencyString = "-5";
												 
												// Every per-disk value starts at -5.0. Its latency
												// strings start at "-5" and are replaced only when a
												// non-negative value is parsed.
												Hashtable nstats = diskObtained.getStats();
		
												if (nstats != null) {
		
													Enumeration metricNames =
															nstats.keys();
		
													while (metricNames.hasMoreElements()) {
		
														String metricName =
																(String) metricNames
																		.nextElement();
		
														if (metricName == null) {
															return;
														}
		
														// Negative IOPS values are reset to -5.0. Bandwidth
														// values below are reset only when they were parsed
														// from a present value.
														if (metricName.equalsIgnoreCase("controller_num_read_iops")) {
		
															if ((String) nstats.get(metricName) != null) {
		
																controller_num_read_iops1 = Double
																		.parseDouble((String) nstats
																				.get("controller_num_read_iops"));
															}
															if (controller_num_read_iops1 < 0)
																controller_num_read_iops1 = -5.0;
															
														} else if (metricName
																.equalsIgnoreCase("controller_num_write_iops")) {
															if ((String) nstats
																	.get(metricName) != null) {
																controller_num_write_iops1 = Double
																		.parseDouble((String) nstats
																				.get("controller_num_write_iops"));
															}
															if (controller_num_write_iops1 < 0)
																controller_num_write_iops1 = -5.0;
														} else if (metricName
																.equalsIgnoreCase("controller_num_iops")) {
															if ((String) nstats
																	.get(metricName) != null) {
																controller_num_iops1 = Double
																		.parseDouble((String) nstats
																				.get("controller_num_iops"));
															}
															if (controller_num_iops1 < 0)
																controller_num_iops1 = -5.0;
															
														} else if (metricName
																.equalsIgnoreCase("controller_avg_read_io_latency_usecs")) {
															if ((String) nstats
																	.get(metricName) != null) {
																controller_avg_read_io_latency = Double
																		.parseDouble((String) nstats
																				.get("controller_avg_read_io_latency_usecs"));
															}
															// The latency is scaled to seconds and rounded
															// half-up to four places with BigDecimal. For
															// example, 12,345 microseconds becomes "0.0123".
															if (controller_avg_read_io_latency >= 0) {
																
																controller_avg_read_io_latency =  (controller_avg_read_io_latency / (1000 * 1000));
																controller_avg_read_io_latencyString =
																		new BigDecimal(
																				controller_avg_read_io_latency)
																				.setScale(
																						4,
																						BigDecimal.ROUND_HALF_UP)
																				.toString();
															}
															
														} else if (metricName
																.equalsIgnoreCase("controller_avg_write_io_latency_usecs")) {
															if ((String) nstats
																	.get(metricName) != null) {
																controller_avg_write_io_latency = Double
																		.parseDouble((String) nstats
																				.get("controller_avg_write_io_latency_usecs"));
															}
															if (controller_avg_write_io_latency >= 0) {
																controller_avg_write_io_latency =  (controller_avg_write_io_latency / (1000 * 1000));
																controller_avg_write_io_latencyString =
																		new BigDecimal(
																				controller_avg_write_io_latency)
																				.setScale(
																						4,
																						BigDecimal.ROUND_HALF_UP)
																				.toString();
															}
															
														} else if (metricName
																.equalsIgnoreCase("controller_avg_io_latency_usecs")) {
															if ((String) nstats
																	.get(metricName) != null) {
																controller_avg_io_latency = Double
																		.parseDouble((String) nstats
																				.get("controller_avg_io_latency_usecs"));
															}
															if (controller_avg_io_latency >= 0) {
																controller_avg_io_latency =  (controller_avg_io_latency / (1000 * 1000));
																
																controller_avg_io_latencyString =
																		new BigDecimal(
																				controller_avg_io_latency)
																				.setScale(
																						4,
																						BigDecimal.ROUND_HALF_UP)
																				.toString();
															}
															
														} else if (metricName
																.equalsIgnoreCase("controller_read_io_bandwidth_kBps")) {
															if ((String) nstats
																	.get(metricName) != null) {
																controller_read_io_bandwidth = Double
																		.parseDouble((String) nstats
																				.get("controller_read_io_bandwidth_kBps"));
																if (controller_read_io_bandwidth < 0)
																	controller_read_io_bandwidth = -5.0;
															}
															
														} else if (metricName
																.equalsIgnoreCase("controller_write_io_bandwidth_kBps")) {
															if ((String) nstats
																	.get(metricName) != null) {
																controller_write_io_bandwidth = Double
																		.parseDouble((String) nstats
																				.get("controller_write_io_bandwidth_kBps"));
																if (controller_write_io_bandwidth < 0)
																	controller_write_io_bandwidth = -5.0;
															}
													
														} else if (metricName
																.equalsIgnoreCase("controller_io_bandwidth_kBps")) {
															if ((String) nstats
																	.get(metricName) != null) {
																controller_io_bandwidth = Double
																		.parseDouble((String) nstats
																				.get("controller_io_bandwidth_kBps"));
																if (controller_io_bandwidth < 0)
																	controller_io_bandwidth = -5.0;
															}
															
														} else if (metricName
																.equalsIgnoreCase("controller_user_bytes")) {
															if ((String) nstats
																	.get("controller_user_bytes") != null) {
																controller_user_bytes1 = Double
																		.parseDouble((String) nstats
																				.get("controller_user_bytes"));
																if(controller_user_bytes1 >= 0){
																	controller_user_bytes1 =  controller_user_bytes1/ (1024 * 1024 * 1024);
																}
																if (controller_user_bytes1 < 0)
																	controller_user_bytes1 = -5.0;
															}
															
														}
													}
												}
		
												// The first valid disk value replaces the -5.0
												// starting value, and later ones add to it. So 10.0
												// and 20.0 give 30.0, and disks reporting -5.0 are
												// left out of the sum.
												if (controller_user_bytes1 != -5.0) {
													if (total_disk_used < 0) {
														total_disk_used = controller_user_bytes1;
													} else {
														total_disk_used = total_disk_used
																+ controller_user_bytes1;
													}
												}
												diskUsage = new Double(controller_user_bytes1)
														.toString();
		
												if (diskCapacityInBytes1 == null
														|| diskCapacityInBytes1
														.equalsIgnoreCase("")) {
													diskCapacityInBytes1 = "-";
												}
		
												// Field order is address, capacity, used, read IOPS,
												// write IOPS, total IOPS, read latency, write
												// latency, average latency, read bandwidth, write
												// bandwidth, total bandwidth. Any reader of
												// ht_vDiskDD depends on this order.
												diskDD.add(diskName
														+ "~!~"
														+ diskCapacityInBytes1
														+ "~!~"
														+ diskUsage
														+ "~!~"
														+ Double.toString(controller_num_read_iops1)
														+ "~!~"
														+ Double.toString(controller_num_write_iops1)
														+ "~!~"
														+ Double.toString(controller_num_iops1)
														+ "~!~"
														+ controller_avg_read_io_latencyString
														+ "~!~"
														+ controller_avg_write_io_latencyString
														+ "~!~"
														+ controller_avg_io_latencyString
														+ "~!~"
														+ Double.toString(controller_read_io_bandwidth)
														+ "~!~"
														+ Double.toString(controller_write_io_bandwidth)
														+ "~!~"
														+ Double.toString(controller_io_bandwidth));
														
											}
		
										}
		
										// Records are stored under the entity name chosen for this
										// entry. A later VM that maps to the same entity
										// overwrites the earlier list.
										if (diskDD != null && diskDD.size() > 0) {
											ht_vDiskDD.put(entityName, diskDD);
										}
									}
								}
								// Uses the summed used space over the VM's capacity, for example
								// 30.0 over 120.0 gives 25.0. It stays -5.0 when no disk reported
								// usage or the capacity is not positive.
								if(total_disk_used >= 0 && diskCapacityInBytes > 0){
									disk_usage_percent = (total_disk_used / diskCapacityInBytes) * 100;
									
								}
								

								ArrayList al = new ArrayList();

								// The cap applies only to the measureHash copy. The row passed to
								// addNewMeasure keeps the uncapped percpuusage.
								double cappedCpuUsage = percpuusage;
								if (cappedCpuUsage > 100) {
									cappedCpuUsage = 100;
								}
								al.add(new Double(cappedCpuUsage));
								al.add(new Double(-5.0));
								measureHash.put(vmNameFromInfo, al);

								ArrayList al_sub = new ArrayList();

								// Both passes emit the same 29 values in the same order. A change
								// to either list must be mirrored in the other, or the two row
								// types will disagree.
								al_sub.add(new Double(isPowerOn));
								al_sub.add(new Double(isControllerVM));
								al_sub.add(new Double(numCpuReservedInHz));
								al_sub.add(new Double(max_limit));
								al_sub.add(new Double(vcpuUsageInPercent));
								al_sub.add(new Double(numMemoryReservedInBytes));
								al_sub.add(new Double(usedMemoryBytes));
								al_sub.add(new Double(controller_user_bytes));
								al_sub.add(new Double(free_memory));
								al_sub.add(new Double(free_memory_bytes));
								al_sub.add(new Double(memory_free_percent));
								al_sub.add(new Double(numNetworkAdapters));
								al_sub.add(new Double(vDiskCount));
								al_sub.add(new Double(iops));
								al_sub.add(new Double(controller_num_read_iops));
								al_sub.add(new Double(controller_num_write_iops));
								al_sub.add(new Double(controller_avg_io_latency_usecs));
								al_sub.add(new Double(controller_avg_read_io_latency_usecs));
								al_sub.add(new Double(controller_avg_write_iolatency_usecs));
								al_sub.add(new Double(io_bandwidth_kBps));
								al_sub.add(new Double(read_io_bandwidth_kBps));
								al_sub.add(new Double(write_io_bandwidth_kBps));
								al_sub.add(new Double(diskCapacityInBytes));
								al_sub.add(new Double(percpuusage));
								al_sub.add(new Double(hypervisor_num_received_bytes));
								al_sub.add(new Double(hypervisor_num_transmitted_bytes));
								// 1.0 marks a combined user-on-machine entity. The self-mapped and
								// desktop-check cases set -5.0.
								al_sub.add(new Double(esx_avail));
								al_sub.add(new Double(total_disk_used));
								al_sub.add(new Double(disk_usage_percent));
								
								addNewMeasure(entityName, al_sub);
								// The name is removed by exact match, so the no-user pass will not
								// report this VM again in the same cycle. A name that matches only
								// when case is ignored stays in the vector.
								if (registeredVm != null && registeredVm.size() > 0) {
									if (registeredVm.contains(machinesName)) {
										registeredVm.removeElement(machinesName);
									}
								}
							}
						}
					}
				}

			}

		}
	}

	/**
	 * Reports each VM in vdb whose name is still in registeredVm, using the VM name as entity name
	 * and esx_avail -5.0. The same conversions as the session pass apply, except that the CPU
	 * percentage is held in hypervisor_cpu_usage.
	 */
	private void getNoUserLoginGuestDetails(Vector vdb) {

		if (vdb != null) {
			for (int i = 0; i < vdb.size(); i++) {
				double logonSess = -5.0;

				double esx_avail = -5.0;
				double numVCpus = -5;
				double numNetworkAdapters = -5;
				double containedIn = -5;
				double numCoresPerCpu = -5.0;
				double numMemory = -5.0;
				double numCpuCores = -5.0;
				double vcpuUsageInPercent = -5.0;
				double numCpuReservedInHz = -5.0;
				double numMemoryReservedInBytes = -5.0;
				double vDiskCount = -5.0;
				double numHostCpuCores = -5.0;
				double iops = -5.0;
				double usedMemoryBytes = -5.0;
				double controller_num_write_iops = -5.0;
				double controller_num_read_iops = -5.0;
				double controller_avg_io_latency_usecs = -5.0;
				double controller_avg_read_io_latency_usecs = -5.0;
				double controller_avg_write_iolatency_usecs = -5.0;
				double io_bandwidth_kBps = -5.0;
				double read_io_bandwidth_kBps = -5.0;
				double write_io_bandwidth_kBps = -5.0;
				double diskCapacityInBytes = -5.0;
				double percpuusage = -5.0;
				double hypervisor_num_received_bytes = -5.0;
				double hypervisor_num_transmitted_bytes = -5.0;
				double hypervisor_cpu_usage = -5.0;
				double free_memory_bytes = -5.0;
				double free_memory = -5.0;
				double memory_free_percent = -5.0;
				double controller_user_bytes = -5.0;
				double total_disk_used = -5.0;
				double disk_usage_percent = -5.0;

				
				NutanixVms vm_read_non_user =  (NutanixVms) vdb.get(i);

				if (vm_read_non_user == null) {
					continue;
				}

				String vm_name = vm_read_non_user.getVmName();
				 
				// The registration check ignores case. When registeredVm is empty, every VM is
				// skipped and a message is printed for each one.
				boolean is_present = false;
				if (registeredVm != null && registeredVm.size() > 0) {
					for (int remove_logged = 0; remove_logged < registeredVm
							.size(); remove_logged++) {
						if (((String) registeredVm.get(remove_logged))
								.equalsIgnoreCase(vm_name)) {
							is_present = true;
							break;
						}
					}
				} else {
					System.out.println("NutClusVMsTest " + reportingName
							+ " in else registered vm does not have " + vm_name
							+ " so dont report");
					continue;
				}
				if (!is_present)
					continue;

				// Same power mapping as the session pass: "on" gives 1, "Suspended" gives 2,
				// anything else 0.
				String strPowerState = vm_read_non_user.getPowerState();
				double isPowerOn = 0;
				ArrayList entityStats = new ArrayList();
				
				if (strPowerState.equalsIgnoreCase("on")) {
					isPowerOn = 1;
				} else if (strPowerState.equalsIgnoreCase("Suspended")) {
					isPowerOn = 2;
				}
				
				if (reportOnlyPoweredOnVm && isPowerOn != 1)
					continue;
				
				double isControllerVM = 0;
				if(vm_read_non_user.getControllerVm()){
					isControllerVM = 1;
				}
				
				// Reservation and capacity conversions match the session pass: Hz are divided by
				// 1,000,000,000, and byte sizes by 2^30.
				numCpuReservedInHz = vm_read_non_user.getCpuReservedInHz();
				
				if(numCpuReservedInHz>=0){
					numCpuReservedInHz = numCpuReservedInHz / (1000*1000*1000);
				}
				
				vcpuUsageInPercent = vm_read_non_user.getNumVCpus();
				usedMemoryBytes = vm_read_non_user.getMemoryCapacityInBytes();
				
				if(usedMemoryBytes>=0){
					usedMemoryBytes = usedMemoryBytes / (1024* 1024* 1024);
				}
				
				numMemoryReservedInBytes = vm_read_non_user.getMemoryReservedCapacityInBytes();
				
				if(numMemoryReservedInBytes>=0){
					numMemoryReservedInBytes = numMemoryReservedInBytes / (1024 * 1024 * 1024);
				}
				
				numNetworkAdapters = vm_read_non_user.getNumNetworkAdapters();
				ArrayList<String> vdis = vm_read_non_user.getVdiskNames();
				if (vdis != null) {
					vDiskCount = vdis.size();
				}
				diskCapacityInBytes = vm_read_non_user.getDiskCapacityInBytes();
				
				if(diskCapacityInBytes>=0){
						diskCapacityInBytes = diskCapacityInBytes / (1024 * 1024 * 1024) ;
				}
				
				Hashtable stats = vm_read_non_user.getStats();
				
				if (stats != null) {
					Enumeration metricNames = stats.keys();
					while (metricNames.hasMoreElements()) {
						String metricName =
								(String) metricNames.nextElement();

						if (metricName == null) {
							return;
						}
						if (metricName
								.equalsIgnoreCase("controller_num_iops")) {
							if ((String) stats.get(metricName) != null) {

								iops =
										Double.parseDouble((String) stats
												.get(metricName));
								if (iops < 0)
									iops = -5.0;
							}
						}
						else if
							(metricName
								.equalsIgnoreCase("hypervisor_cpu_usage_ppm")) {
							if ((String) stats.get(metricName) != null) {
								hypervisor_cpu_usage =
										Double.parseDouble((String) stats
												.get(metricName));
								if(hypervisor_cpu_usage>=0){
									hypervisor_cpu_usage = hypervisor_cpu_usage/ 10000 ;
								}
								if (hypervisor_cpu_usage < 0)
									hypervisor_cpu_usage = -5.0;
							}
						} else if (metricName
								.equalsIgnoreCase("memory_usage_ppm")) {
							if ((String) stats.get(metricName) != null) {
								
								free_memory_bytes =
										Double.parseDouble((String) stats
												.get(metricName));
								
								if(free_memory_bytes>=0){
									free_memory_bytes = free_memory_bytes/ 10000 ;
								}
								
								if (free_memory_bytes < 0) {
									free_memory_bytes = -5.0;
								}

							}
						} else if (metricName
								.equalsIgnoreCase("controller_num_write_iops")) {
							if ((String) stats.get(metricName) != null) {
								controller_num_write_iops =
										Double.parseDouble((String) stats
												.get(metricName));

								if (controller_num_write_iops < 0)
									controller_num_write_iops = -5.0;
							}
						} else if (metricName
								.equalsIgnoreCase("controller_num_read_iops")) {
							if ((String) stats.get(metricName) != null) {
								controller_num_read_iops =
										Double.parseDouble((String) stats
												.get(metricName));

								if (controller_num_read_iops < 0)
									controller_num_read_iops = -5.0;
							}
						} else if (metricName
								.equalsIgnoreCase("controller_avg_io_latency_usecs")) {
							if ((String) stats.get(metricName) != null) {
								controller_avg_io_latency_usecs =
										Double.parseDouble((String) stats
												.get(metricName));
								
								if(controller_avg_io_latency_usecs>=0){
										controller_avg_io_latency_usecs = controller_avg_io_latency_usecs / (1000 * 1000) ;
								}
								if (controller_avg_io_latency_usecs < 0)
									controller_avg_io_latency_usecs = -5.0;
							}
						} else if (metricName
								.equalsIgnoreCase("controller_avg_read_io_latency_usecs")) {
							if ((String) stats.get(metricName) != null) {
								controller_avg_read_io_latency_usecs =
										Double.parseDouble((String) stats
												.get(metricName));
								if(controller_avg_read_io_latency_usecs>=0){
									controller_avg_read_io_latency_usecs = controller_avg_read_io_latency_usecs / (1000 * 1000) ;
								}
								if (controller_avg_read_io_latency_usecs < 0)
									controller_avg_read_io_latency_usecs = -5.0;
							}
						} else if (metricName
								.equalsIgnoreCase("controller_avg_write_io_latency_usecs")) {
							if ((String) stats.get(metricName) != null) {
								controller_avg_write_iolatency_usecs =
										Double.parseDouble((String) stats
												.get(metricName));
								if(controller_avg_write_iolatency_usecs>=0){
									controller_avg_write_iolatency_usecs = controller_avg_write_iolatency_usecs / (1000 * 1000) ;
								}
								if (controller_avg_write_iolatency_usecs < 0)
									controller_avg_write_iolatency_usecs = -5.0;
							}
						} else if (metricName
								.equalsIgnoreCase("controller_io_bandwidth_kBps")) {
							if ((String) stats.get(metricName) != null) {
								io_bandwidth_kBps =
										Double.parseDouble((String) stats
												.get(metricName));

								if (io_bandwidth_kBps < 0)
									io_bandwidth_kBps = -5.0;
							}
						} else if (metricName
								.equalsIgnoreCase("controller_read_io_bandwidth_kBps")) {
							if ((String) stats.get(metricName) != null) {
								read_io_bandwidth_kBps =
										Double.parseDouble((String) stats
												.get(metricName));
								
								if (read_io_bandwidth_kBps < 0)
									read_io_bandwidth_kBps = -5.0;
							}
						} else if (metricName
								.equalsIgnoreCase("controller_write_io_bandwidth_kBps")) {
							if ((String) stats.get(metricName) != null) {
								write_io_bandwidth_kBps =
										Double.parseDouble((String) stats
												.get(metricName));

								if (write_io_bandwidth_kBps < 0)
									write_io_bandwidth_kBps = -5.0;
							}
						} else if (metricName
								.equalsIgnoreCase("hypervisor_num_received_bytes")) {
							if ((String) stats.get(metricName) != null) {
								hypervisor_num_received_bytes =
										Double.parseDouble((String) stats
												.get(metricName));
								
								if(hypervisor_num_received_bytes >=0){
									hypervisor_num_received_bytes = hypervisor_num_received_bytes / (1024 * 1024 * 1024);
								}
								
								if (hypervisor_num_received_bytes < 0)
									hypervisor_num_received_bytes = -5.0;
							}
						} else if (metricName
								.equalsIgnoreCase("hypervisor_num_transmitted_bytes")) {
							if ((String) stats.get(metricName) != null) {
								hypervisor_num_transmitted_bytes =
										Double.parseDouble((String) stats
												.get(metricName));
								
								if(hypervisor_num_transmitted_bytes >=0){
									hypervisor_num_transmitted_bytes = hypervisor_num_transmitted_bytes / (1024 * 1024 * 1024);
								}
								
								if (hypervisor_num_transmitted_bytes < 0)
									hypervisor_num_transmitted_bytes = -5.0;
							}
						}

					}
				}
				
				// Same derivation as the session pass: the percentage is divided by host cores and
				// then multiplied by the vCPU count. If either input is missing, the value stays
				// -5.0.
				numHostCpuCores = vm_read_non_user.getNumCpuCores();
				if (numHostCpuCores > 0 && hypervisor_cpu_usage >= 0) {
					percpuusage = hypervisor_cpu_usage / numHostCpuCores;
				}
				if (percpuusage >= 0 && vcpuUsageInPercent > 0) {
					percpuusage = percpuusage * vcpuUsageInPercent;
				}
				

				if(free_memory_bytes >=0 &&  usedMemoryBytes >= 0){
					controller_user_bytes = (free_memory_bytes * usedMemoryBytes)/100;
				}
				
				if(usedMemoryBytes > 0 && controller_user_bytes >= 0){
					free_memory = usedMemoryBytes - controller_user_bytes ;
				}
				
				
				if(free_memory >= 0 && usedMemoryBytes > 0 ){
					memory_free_percent = (free_memory / usedMemoryBytes) * 100 ;
				}
				
				// Disks are looked up by the VM's own name. Their records are stored under that
				// name in ht_vDiskDD.
				ArrayList diskResult = null;
				if (ht_vDisk != null && ht_vDisk.size() > 0) {
					diskResult = (ArrayList) ht_vDisk.get(vm_name);
					ArrayList diskDD = new ArrayList();

					if (diskResult != null && diskResult.size() > 0) {

						int diskTotalsize = diskResult.size();
						double diskSize;
						for (int disk_count = 0; disk_count < diskTotalsize; disk_count++) {

							String diskName = "";

							NutanixExternalServer diskObtained =
									(NutanixExternalServer) diskResult.get(disk_count);
							if (diskObtained == null) {
								continue;
							}

							diskName = diskObtained.getDiskAddress();
							if (diskName != null
									&& !diskName.equalsIgnoreCase("")) {
								String diskCapacityInBytes1 = "";
								diskSize = diskObtained.getDiskCapacityInBytes();
								if(diskSize>= 0){
									diskSize = diskSize / (1024*1024*1024);
								}
								diskCapacityInBytes1 = new Double(diskSize).toString();

								String diskUsage = "";

								double controller_user_bytes1 = -5.0;
								double controller_num_read_iops1 = -5.0;
								double controller_num_write_iops1 = -5.0;
								double controller_num_iops1 = -5.0;
								double controller_avg_read_io_latency = -5.0;
								double controller_avg_write_io_latency = -5.0;
								double controller_avg_io_latency = -5.0;
								double controller_read_io_bandwidth = -5.0;
								double controller_write_io_bandwidth = -5.0;
								double controller_io_bandwidth = -5.0;
								String controller_avg_read_io_latencyString =
										"-5";
								String controller_avg_write_io_latencyString =
										"-5";
								String controller_avg_io_latencyString = "-5";
								 
								Hashtable nstats = diskObtained.getStats();

								if (nstats != null) {

									Enumeration metricNames =
											nstats.keys();

									while (metricNames.hasMoreElements()) {

										String metricName =
												(String) metricNames
														.nextElement();

										if (metricName == null) {
											return;
										}

										if (metricName.equalsIgnoreCase("controller_num_read_iops")) {

											if ((String) nstats.get(metricName) != null) {

												controller_num_read_iops1 = Double
														.parseDouble((String) nstats
																.get("controller_num_read_iops"));
											}
											if (controller_num_read_iops1 < 0)
												controller_num_read_iops1 = -5.0;
											
										} else if (metricName
												.equalsIgnoreCase("controller_num_write_iops")) {
											if ((String) nstats
													.get(metricName) != null) {
												controller_num_write_iops1 = Double
														.parseDouble((String) nstats
																.get("controller_num_write_iops"));
											}
											if (controller_num_write_iops1 < 0)
												controller_num_write_iops1 = -5.0;
										} else if (metricName
												.equalsIgnoreCase("controller_num_iops")) {
											if ((String) nstats
													.get(metricName) != null) {
												controller_num_iops1 = Double
														.parseDouble((String) nstats
																.get("controller_num_iops"));
											}
											if (controller_num_iops1 < 0)
												controller_num_iops1 = -5.0;
											
										} else if (metricName
												.equalsIgnoreCase("controller_avg_read_io_latency_usecs")) {
											if ((String) nstats
													.get(metricName) != null) {
												controller_avg_read_io_latency = Double
														.parseDouble((String) nstats
																.get("controller_avg_read_io_latency_usecs"));
											}
											if (controller_avg_read_io_latency >= 0) {
												
												controller_avg_read_io_latency =  (controller_avg_read_io_latency / (1000 * 1000));
												controller_avg_read_io_latencyString =
														new BigDecimal(
																controller_avg_read_io_latency)
																.setScale(
																		4,
																		BigDecimal.ROUND_HALF_UP)
																.toString();
											}
											
										} else if (metricName
												.equalsIgnoreCase("controller_avg_write_io_latency_usecs")) {
											if ((String) nstats
													.get(metricName) != null) {
												controller_avg_write_io_latency = Double
														.parseDouble((String) nstats
																.get("controller_avg_write_io_latency_usecs"));
											}
											if (controller_avg_write_io_latency >= 0) {
												controller_avg_write_io_latency =  (controller_avg_write_io_latency / (1000 * 1000));
												controller_avg_write_io_latencyString =
														new BigDecimal(
																controller_avg_write_io_latency)
																.setScale(
																		4,
																		BigDecimal.ROUND_HALF_UP)
																.toString();
											}
											
										} else if (metricName
												.equalsIgnoreCase("controller_avg_io_latency_usecs")) {
											if ((String) nstats
													.get(metricName) != null) {
												controller_avg_io_latency = Double
														.parseDouble((String) nstats
																.get("controller_avg_io_latency_usecs"));
											}
											if (controller_avg_io_latency >= 0) {
												controller_avg_io_latency =  (controller_avg_io_latency / (1000 * 1000));
												
												controller_avg_io_latencyString =
														new BigDecimal(
																controller_avg_io_latency)
																.setScale(
																		4,
																		BigDecimal.ROUND_HALF_UP)
																.toString();
											}
											
										} else if (metricName
												.equalsIgnoreCase("controller_read_io_bandwidth_kBps")) {
											if ((String) nstats
													.get(metricName) != null) {
												controller_read_io_bandwidth = Double
														.parseDouble((String) nstats
																.get("controller_read_io_bandwidth_kBps"));
												if (controller_read_io_bandwidth < 0)
													controller_read_io_bandwidth = -5.0;
											}
											
										} else if (metricName
												.equalsIgnoreCase("controller_write_io_bandwidth_kBps")) {
											if ((String) nstats
													.get(metricName) != null) {
												controller_write_io_bandwidth = Double
														.parseDouble((String) nstats
																.get("controller_write_io_bandwidth_kBps"));
												if (controller_write_io_bandwidth < 0)
													controller_write_io_bandwidth = -5.0;
											}
									
										} else if (metricName
												.equalsIgnoreCase("controller_io_bandwidth_kBps")) {
											if ((String) nstats
													.get(metricName) != null) {
												controller_io_bandwidth = Double
														.parseDouble((String) nstats
																.get("controller_io_bandwidth_kBps"));
												if (controller_io_bandwidth < 0)
													controller_io_bandwidth = -5.0;
											}
											
										} else if (metricName
												.equalsIgnoreCase("controller_user_bytes")) {
											if ((String) nstats
													.get("controller_user_bytes") != null) {
												controller_user_bytes1 = Double
														.parseDouble((String) nstats
																.get("controller_user_bytes"));
												if(controller_user_bytes1 >= 0){
													controller_user_bytes1 =  controller_user_bytes1/ (1024 * 1024 * 1024);
												}
												if (controller_user_bytes1 < 0)
													controller_user_bytes1 = -5.0;
											}
											
										}
									}
								}

								// Sums the per-disk used space the same way as the session pass:
								// the first valid value replaces -5.0.
								if (controller_user_bytes1 != -5.0) {
									if (total_disk_used < 0) {
										total_disk_used = controller_user_bytes1;
									} else {
										total_disk_used = total_disk_used
												+ controller_user_bytes1;
									}
								}
								diskUsage = new Double(controller_user_bytes1)
										.toString();

								if (diskCapacityInBytes1 == null
										|| diskCapacityInBytes1
										.equalsIgnoreCase("")) {
									diskCapacityInBytes1 = "-";
								}

								diskDD.add(diskName
										+ "~!~"
										+ diskCapacityInBytes1
										+ "~!~"
										+ diskUsage
										+ "~!~"
										+ Double.toString(controller_num_read_iops1)
										+ "~!~"
										+ Double.toString(controller_num_write_iops1)
										+ "~!~"
										+ Double.toString(controller_num_iops1)
										+ "~!~"
										+ controller_avg_read_io_latencyString
										+ "~!~"
										+ controller_avg_write_io_latencyString
										+ "~!~"
										+ controller_avg_io_latencyString
										+ "~!~"
										+ Double.toString(controller_read_io_bandwidth)
										+ "~!~"
										+ Double.toString(controller_write_io_bandwidth)
										+ "~!~"
										+ Double.toString(controller_io_bandwidth));
										
							}

						}

						if (diskDD != null && diskDD.size() > 0) {
							ht_vDiskDD.put(vm_name, diskDD);
						}
					}
				}
				// The percentage is computed only when some disk reported usage and the VM
				// capacity is positive.
				if(total_disk_used >= 0 && diskCapacityInBytes > 0){
					disk_usage_percent = (total_disk_used / diskCapacityInBytes) * 100;
					
				}
				

				ArrayList al = new ArrayList();

				// Only the measureHash pair is capped at 100. The row keeps the raw value.
				double cappedCpuUsage = percpuusage;
				if (cappedCpuUsage > 100) {
					cappedCpuUsage = 100;
				}
				al.add(new Double(cappedCpuUsage));
				al.add(new Double(-5.0));
				measureHash.put(vm_name, al);

				ArrayList al_sub = new ArrayList();

				// Same 29-value layout as the session pass, with hypervisor_cpu_usage in the
				// fourth slot. esx_avail is always -5.0 in this pass.
				al_sub.add(new Double(isPowerOn));
				al_sub.add(new Double(isControllerVM));
				al_sub.add(new Double(numCpuReservedInHz));
				al_sub.add(new Double(hypervisor_cpu_usage));
				al_sub.add(new Double(vcpuUsageInPercent));
				al_sub.add(new Double(numMemoryReservedInBytes));
				al_sub.add(new Double(usedMemoryBytes));
				al_sub.add(new Double(controller_user_bytes));
				al_sub.add(new Double(free_memory));
				al_sub.add(new Double(free_memory_bytes));
				al_sub.add(new Double(memory_free_percent));
				al_sub.add(new Double(numNetworkAdapters));
				al_sub.add(new Double(vDiskCount));
				al_sub.add(new Double(iops));
				al_sub.add(new Double(controller_num_read_iops));
				al_sub.add(new Double(controller_num_write_iops));
				al_sub.add(new Double(controller_avg_io_latency_usecs));
				al_sub.add(new Double(controller_avg_read_io_latency_usecs));
				al_sub.add(new Double(controller_avg_write_iolatency_usecs));
				al_sub.add(new Double(io_bandwidth_kBps));
				al_sub.add(new Double(read_io_bandwidth_kBps));
				al_sub.add(new Double(write_io_bandwidth_kBps));
				al_sub.add(new Double(diskCapacityInBytes));
				al_sub.add(new Double(percpuusage));
				al_sub.add(new Double(hypervisor_num_received_bytes));
				al_sub.add(new Double(hypervisor_num_transmitted_bytes));
				al_sub.add(new Double(esx_avail));
				al_sub.add(new Double(total_disk_used));
				al_sub.add(new Double(disk_usage_percent));
				
				addNewMeasure(vm_name, al_sub);
				// Removing the exact name stops a later vdb entry with the same name from being
				// reported again in this cycle.
				if (registeredVm.size() > 0) {
					if (registeredVm.contains(vm_name)) {
						registeredVm.removeElement(vm_name);
					}
				}
				
			}
		}

	}

	/**
	 * Runs one cycle with the given arguments and an empty table. Results stay in the inherited
	 * stores, and only error or status messages are printed.
	 */
	public static void main(String args[]) {
		NutClusVMsTest obj = new NutClusVMsTest(args);
		Hashtable lashups = new Hashtable();
		obj.computeMeasures(lashups);
	}

}
