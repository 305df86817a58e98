/*
 * Turns per-guest KVM statistics, read from measureHashTable after collectMeasures runs, into
 * measure lists passed to addNewMeasure, and fills detail tables for disks, disk space and network
 * interfaces. computeMeasures picks a reporting path: one row per logged-on user summed over that
 * user's VMs, one row per user session on a VM, or one row per VM through
 * getNoUserLoginGuestDetails; inactive domains then get a placeholder row. Cumulative counters for
 * CPU time, disk I/O and network traffic become per-interval values through getDifference, which
 * compares each reading with the last one kept in static tables keyed by VM, device and
 * reportingName. A run with negative timeSinceLastTest only seeds those baselines. Throughout, -5
 * marks a value as unavailable, and most sums treat any negative value as that marker.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Test for KVM guests built on KVMTestBase; the constructor reads the reporting flags once, and
 * computeMeasures is the per-run entry point that the other private methods serve.
 */
public class KVMGuestTest extends KVMTestBase {
	/**
	 * Previous cumulative network counters, one table per counter, keyed by
	 * vname:device:reportingName. They are static, so every instance shares them, and the
	 * reportingName part of the key keeps different tests apart.
	 */
	private static Hashtable prevTransByteTable = new Hashtable();
	private static Hashtable prevTransPktsTable = new Hashtable();
	private static Hashtable prevTransErrTable = new Hashtable();
	private static Hashtable prevTransDropTable = new Hashtable();
	private static Hashtable prevRecByteTable = new Hashtable();
	private static Hashtable prevRecPktsTable = new Hashtable();
	private static Hashtable prevRecErrTable = new Hashtable();
	private static Hashtable prevRecDropTable = new Hashtable();

	/**
	 * Previous cumulative disk I/O counters, keyed by vname:device:reportingName in the same way
	 * as the network tables, and shared across instances because they are static.
	 */
	private static Hashtable prevErrTable = new Hashtable();
	private static Hashtable prevRdByteTable = new Hashtable();
	private static Hashtable prevRdReqTable = new Hashtable();
	private static Hashtable prevWrByteTable = new Hashtable();
	private static Hashtable prevWrReqTable = new Hashtable();

	/**
	 * Previous CPU time of each guest in whole seconds, keyed by vname:reportingName;
	 * getDifference reads and replaces each entry on every run.
	 */
	private static Hashtable prevCPUTimeTable = new Hashtable();

	/**
	 * Per-device disk activity details for the current run, keyed by label:device and filled by
	 * getDiskDetails with the positive rates only.
	 */
	public Hashtable diskActivityDD = new Hashtable();
	/**
	 * Per-device network details for the current run, keyed by label:device and filled by
	 * getInterfaceDetails with the positive values only.
	 */
	public Hashtable networkInterfaceDD = new Hashtable();
	/**
	 * Per-disk space details for the current run, keyed by label:disk, where the label is a user
	 * name, a session label or a VM name depending on the path that filled it.
	 */
	public Hashtable DiskDetailsDD = new Hashtable();

	/**
	 * Set from Report_Powered_On; when false, getNoUserLoginGuestDetails replaces the availability
	 * value of each per-VM row with -5.
	 */
	private boolean reportAvailability = false;
	/**
	 * Set from Aggregate_user_sessions; chooses one summed row per user over one row per user
	 * session on a VM.
	 */
	private boolean aggregateUserSession = false;
	/**
	 * Trimmed, de-duplicated names of registered VMs, rebuilt on each run. A name is removed once
	 * a row has been added for it, so getNoUserLoginGuestDetails, which reports only names still
	 * present, does not report the same VM twice in a run.
	 */
	private Vector registeredVm = new Vector();

	/**
	 * Maps each reported label to a table of VM name to guest OS name; null until a user path runs
	 * and replaced by a new table on each of those runs.
	 */
	public Hashtable noOfSessionDt = null;

	/**
	 * Set from Report_Powered_Os; when user reporting is on, also runs the per-VM path afterwards
	 * for registered VMs that got no user row.
	 */
	private boolean reportPoweredOs = false;
	/**
	 * Set from Report_only_poweredOn_Vms; drops rows whose fifth domain field is not 1 and
	 * suppresses the placeholder rows for inactive domains.
	 */
	private boolean reportOnlyPoweredOnVm = false;

	/**
	 * Passes the raw test settings to the base class, then reads each flag through
	 * getValueForParam. A flag is on only when its value is yes or true in any case; a missing
	 * value leaves it off.
	 */
	public KVMGuestTest(String[] testRepresentation) {
	    super(testRepresentation);
		setMeasureCount(this.measureCount);
		isNewDynamicInfoTest = true;
		
		// Each of the flag checks below tests for null first, so a parameter absent from the
		// settings is treated as off rather than raising an error.
		String reportPoweredOsFlag = getValueForParam("Report_Powered_Os");
		if (reportPoweredOsFlag != null
				&& (reportPoweredOsFlag.equalsIgnoreCase("yes") || reportPoweredOsFlag
						.equalsIgnoreCase("true"))) {
			this.reportPoweredOs = true;
		}
		
		String reportAvailabilityFlag = getValueForParam("Report_Powered_On");
		if (reportAvailabilityFlag != null
				&& (reportAvailabilityFlag.equalsIgnoreCase("yes") || reportAvailabilityFlag
						.equalsIgnoreCase("true")))
			this.reportAvailability = true;
		String aggregateSessionFlag = getValueForParam("Aggregate_user_sessions");
		if (aggregateSessionFlag != null
				&& (aggregateSessionFlag.equalsIgnoreCase("yes") || aggregateSessionFlag
						.equalsIgnoreCase("true"))) {
			this.aggregateUserSession = true;
		}

		// An empty Exclude_IP value or the word none clears the exclusion list on esx by passing
		// null; any other value is handed over unchanged.
		String ipList = getValueForParam("Exclude_IP");
		if (ipList != null && ipList.length() > 0 && !ipList.equalsIgnoreCase("none")) {
			esx.setExcludeIps(ipList);
		} else {
			esx.setExcludeIps(null);
		}
		String poweredOnOnly = getValueForParam("Report_only_poweredOn_Vms");
		if (poweredOnOnly != null
				&& (poweredOnOnly.equalsIgnoreCase("yes") || poweredOnOnly.equalsIgnoreCase("true"))) {
			this.reportOnlyPoweredOnVm = true;
		} else {
			this.reportOnlyPoweredOnVm = false;
		}
		this.esx.fromInsideView = true;
		
	}
	
	/**
	 * This method cleanup and free the memory allocated by this object.
	 */

	@Override
	public void freeTest() {
		// Replaces the detail tables with empty ones; noOfSessionDt becomes an empty table rather
		// than null, so readers after this call find no entries instead of a null.
		diskActivityDD = new Hashtable();
		networkInterfaceDD = new Hashtable();
		DiskDetailsDD = new Hashtable();
		noOfSessionDt = new Hashtable();
	}

	/**
	 * Reads the collected tables from measureHashTable, picks a reporting path and adds rows. Any
	 * exception raised along the way is caught at the end and written to the error file, so a
	 * failure part way through leaves the rows already added for this run in place.
	 */
	@Override
	public void computeMeasures(Hashtable testRepresentation) {

		// The detail tables start empty on every run, so they hold only the devices and disks seen
		// in this run.
		diskActivityDD = new Hashtable();
		networkInterfaceDD = new Hashtable();
		DiskDetailsDD = new Hashtable();

		try {

			collectMeasures();
			// Stops the run when neither ActiveDomainInfos nor InactiveDomainInfos exists for this
			// reportingName, because neither the active-guest part nor the inactive placeholder
			// part would have anything to report.
			if (measureHashTable == null || measureHashTable.size() == 0
					|| (!this.measureHashTable.containsKey("ActiveDomainInfos:" + this.reportingName)
							&& !this.measureHashTable.containsKey("InactiveDomainInfos:" + this.reportingName))) {
				System.out.println("[" + this.reportingName + "] [" + this.entity
						+ "]  measureHashTable is null or empty so return");
				return;
			}
			// Maps each active VM name to a '#'-separated record; the code reads its first five
			// fields as CPU time in nanoseconds, three further values, and a powered state where 1
			// counts as powered on.
			Hashtable ActiveDomainTable = (Hashtable) this.measureHashTable.get("ActiveDomainInfos:" + this.reportingName);
			if (ActiveDomainTable != null && ActiveDomainTable.size() > 0) {

				// The optional per-VM tables below are each looked up only if their key exists; a
				// null table makes every later step that needs it leave its values at the
				// defaults.
				Hashtable basicDetailsTable = null;
				if (this.measureHashTable.containsKey("DomainBasicDetails:" + this.reportingName)) {
					basicDetailsTable = (Hashtable) this.measureHashTable.get("DomainBasicDetails:" + this.reportingName);
				}
				Hashtable diskStatTable = null;
				if (this.measureHashTable.containsKey("DomainDiskStats:" + this.reportingName)) {
					diskStatTable = (Hashtable) this.measureHashTable.get("DomainDiskStats:" + this.reportingName);
				}
				Hashtable interfaceStatTable = null;
				if (this.measureHashTable.containsKey("DomainInterfaceStats:" + this.reportingName)) {
					interfaceStatTable = (Hashtable) this.measureHashTable.get("DomainInterfaceStats:" + this.reportingName);
				}
				Hashtable diskSpaceTable = null;
				if (this.measureHashTable.containsKey("DomainDiskSpace:" + this.reportingName)) {
					diskSpaceTable = (Hashtable) this.measureHashTable.get("DomainDiskSpace:" + this.reportingName);
				}
				Hashtable domainMemoryStatsTable = null;
				if (this.measureHashTable.containsKey("DomainMemoryStatsDetails:" + this.reportingName)) {
					domainMemoryStatsTable = (Hashtable) this.measureHashTable.get("DomainMemoryStatsDetails:" + this.reportingName);
				}
				// Core count used as the divisor for CPU percentage. It stays -5 when
				// NodeInformations is missing or has four or fewer fields; then the quotient is
				// negative and getRoundDoubleValue turns it into 0.
				double noOfCpuCores = -5.0;
				if (this.measureHashTable.containsKey("NodeInformations:" + this.reportingName)) {
					String nodeInfos = (String) this.measureHashTable.get("NodeInformations:" + this.reportingName);
					if (nodeInfos != null && nodeInfos.length() > 0) {
						// The second '#'-separated field of the node record is the core count; for
						// example "x#8#y#z#w" gives 8.0, while a record of only four fields leaves
						// the default.
						StringTokenizer stk = new StringTokenizer(nodeInfos, "#");
						if (stk.countTokens() > 4) {
							stk.nextToken();
							noOfCpuCores = EgLangInfo.getDoubleValue(stk
									.nextToken());
						}
					}
				}

				EsxHelper eshelper = EsxHelper.getEsxHelper();
				// The guest list feeds the logged-on-user lookup and the OS names; with no guests
				// at all the run returns before any row, including the inactive placeholders, is
				// added.
				ArrayList guestdt = eshelper.getAllVmGuests(esx);

				if (guestdt == null || guestdt.size() == 0) {
					System.out.println("[" + this.reportingName + "] [" + this.entity
							+ "]  guestdt is null or empty so return");
					return;
				}

				// Filled below from the logged-on users; each key is read later as the outer name
				// of a row and each list element as the inner name.
				Hashtable usersDT = new Hashtable();
				// Rebuilt from the registered guests on every run, so names removed after
				// reporting in an earlier run return here.
				this.registeredVm = new Vector();

				ArrayList regVmGuests = eshelper.getRegisteredVmGuests(esx);
				if (regVmGuests != null && regVmGuests.size() != 0) {
					int rSize = regVmGuests.size();
					for (int i = 0; i < rSize; i++) {
						VmGuest vmgst = (VmGuest) regVmGuests.get(i);
						String vmName = vmgst.getVmName();
						if (vmName != null && vmName.length() > 0) {
							vmName = vmName.trim();
						}
						if (!this.registeredVm.contains(vmName)) {
							this.registeredVm.add(vmName);
						}
					}
				} else {
					this.registeredVm = new Vector();
				}

				if (this.isDebugOn) {
					System.out.println("[" + this.entity + "] [" + this.reportingName + "] registeredVm ->"
							+ this.registeredVm);
				}
				Hashtable acthashTable = new Hashtable();
				// reportbyuser is inherited from the base class; when off, only the per-VM path
				// runs for active guests.
				if (this.reportbyuser) {

					// The result maps each logged-on user name to an ArrayList of VM names, which
					// the loop below reshapes into usersDT.
					Hashtable usardt = eshelper.getLoggedOnUsers(guestdt, this.reportingName);
					if (this.isDebugOn) {
						System.out.println("[" + this.entity + "] [" + this.reportingName + "] logged on users ->"
								+ usardt);
					}
					if (usardt != null && usardt.size() > 0) {
						// Users whose VM list is null or empty are skipped and get no entry at
						// all.
						Enumeration enum1 = usardt.keys();
						String uname = "";
						while (enum1.hasMoreElements()) {
							uname = (String) enum1.nextElement();

							ArrayList vnames = (ArrayList) usardt.get(uname);
							if (vnames == null || vnames.size() == 0) {
								continue;
							}
							// A user on exactly one VM is filed under that VM's name, and a second
							// user on the same VM is appended to that VM's list unless already
							// present. For example, users a and b each on only vm1 give vm1 -> [a,
							// b].
							if (vnames.size() == 1) {
								for (int j = 0; j < vnames.size(); j++) {
									String vname = (String) vnames.get(j);
									if (!usersDT.containsKey(vname)) {
										ArrayList vms = new ArrayList();
										vms.add(uname);
										usersDT.put(vname, vms);
									} else {
										ArrayList vnvn = (ArrayList) usersDT.get(vname);
										if (!vnvn.contains(uname)) {
											vnvn.add(uname);
										}
										usersDT.put(vname, vnvn);
									}
								}

							} else {
								// A user on two or more VMs gets an entry under the user name
								// holding only that name, so the later loops find the key equal to
								// the element and treat it as a single combined row.
								ArrayList vmvm = new ArrayList();
								vmvm.add(uname);
								usersDT.put(uname, vmvm);
							}
						}
					}

					// Aggregate mode: for each usersDT key, values from all listed names are
					// folded into one row labelled by the key.
					if (this.aggregateUserSession) {
						// One measure set per user, summed over that user's VMs

						if (usersDT != null && usersDT.size() > 0) {
							Enumeration enum1 = usersDT.keys();
							this.noOfSessionDt = new Hashtable();

							while (enum1.hasMoreElements()) {
								String uname = (String) enum1.nextElement();
								// Accumulators start at -5 so that a key with no usable data still
								// reports the unavailable marker.
								double cpupct = -5;
								double vcpu = -5;
								double cpuready = -5;
								double cpuidle = -5;
								double cpuintr = -5;
								double cpuallocated = -5;
								double cpuoverlap = -5;
								double cpuswait = -5;
								double cpushare = -5;
								double err = -5;
								double rdbyte = -5;
								double rdreq = -5;
								double wrbyte = -5;
								double wrreq = -5;
								double txbyte = -5;
								double txpkt = -5;
								double txdrop = -5;
								double txerr = -5;
								double rxbyte = -5;
								double rxpkt = -5;
								double rxdrop = -5;
								double rxerr = -5;
								// Disk-space totals start at 0 rather than -5, so these sums stay
								// non-negative unless a per-VM total itself comes out negative.
								double diskAllocation = 0;
								double diskPhysical = 0;
								double diskCapacity = 0;
								double diskFree = 0;
								double diskUtil = 0;
								double memallocated = 5;
								double memswap = -5;
								double memconsumed = -5;
								double memvmmmem = -5;
								double memoverhead = -5;
								double memshared = -5;
								double memack = -5;
								ArrayList vnames = (ArrayList) usersDT.get(uname);
								// The row's user count is the size of the key's list, but becomes
								// -5 if any element equals the key, as in the single-entry lists
								// built for users on several VMs.
								double userCount = vnames.size();
								for (int j = 0; j < vnames.size(); j++) {

									String vname = (String) vnames.get(j);
									if (vname == null) {
										continue;
									}
									// Excluded names are skipped before any lookup, so they add
									// nothing to the sums or to noOfSessionDt.
									if(isVmInExcludeList(vname)) {
										System.out.println("KVMGuestTest " + this.reportingName + " vmName  " + vname + "\tin exclude list so continue ");	
										continue;
									}
									if (uname.equalsIgnoreCase(vname)) {
										userCount = -5;
									}

									// Records the guest OS name of each guest whose name matches,
									// in any case, under the key, building noOfSessionDt as key ->
									// (vname -> OS name).
									if (guestdt != null && guestdt.size() > 0) {
										for (int k = 0; k < guestdt.size(); k++) {
											VmGuest vmgst = (VmGuest) guestdt.get(k);
											String ostype1 = "";
											VmGuestOsInfo guestOsInfo = vmgst.getOsInfo();
											if (guestOsInfo != null) {
												ostype1 = guestOsInfo.getOsName();
											}
											if (vmgst.getVmName().equalsIgnoreCase(vname)) {
												if (ostype1.length() < 0) {
													ostype1 = "N/A";
												}
												if (!this.noOfSessionDt.containsKey(uname)) {
													Hashtable nsDet = new Hashtable();
													nsDet.put(vname, ostype1);
													this.noOfSessionDt.put(uname, nsDet);
												} else {
													Hashtable nsDet = (Hashtable) this.noOfSessionDt.get(uname);
													nsDet.put(vname, ostype1);
													this.noOfSessionDt.put(uname, nsDet);

												}
											}
										}
									}

									// A name with no active-domain record contributes nothing and
									// is skipped before any CPU, disk or network value is read.
									String instance = (String) ActiveDomainTable.get(vname);
									if (instance == null || instance.length() == 0) {
										continue;
									}
									instance = instance.trim();
									{
										// Per-VM values for this name start as -5 (or 0 for disk
										// space) and are folded into the key's accumulators after
										// parsing.
										double prevcpu = -5;
										double steal = -5;
										double delay = -5;
										double in = -5;
										double diskerr = -5;
										double diskrb = -5;
										double diskrr = -5;
										double diskbw = -5;
										double diskwr = -5;
										double txb = -5;
										double txp = -5;
										double txd = -5;
										double txe = -5;
										double rxb = -5;
										double rxp = -5;
										double rxd = -5;
										double rxe = -5;
										double disk_allocation = 0;
										double disk_physical = 0;
										double disk_capacity = 0;
										double disk_free = 0;
										double disk_util = 0;
										double ma = 5;
										double ms = -5;
										double mu = -5;
										double fu = -5;
										double ov = -5;
										double gr = -5;
										double th = -5;
										// Each pass consumes five fields; with exactly five, the
										// loop runs once. A record with fewer than five fields
										// makes nextToken throw, which ends the whole run through
										// the outer catch.
										StringTokenizer stk = new StringTokenizer(instance, "#");
										while (stk.hasMoreTokens()) {
											// CPU time arrives in nanoseconds and is turned into
											// whole seconds; for example 12,500,000,000 becomes
											// 12.5 and then 12 after the long conversion.
											double cputime = EgLangInfo.getDoubleValue(stk.nextToken());
											if (cputime > 0) {
												cputime = cputime / 1000000000;
											}
											long value = new Double(cputime).longValue();

											// A negative timeSinceLastTest means there is no
											// previous interval, so the reading is only stored as
											// the baseline and the percentage stays -5.
											if (this.timeSinceLastTest < 0) {
												prevCPUTimeTable.put(vname + ":"
														+ this.reportingName, new Long(value));
												prevcpu = -5;
											} else {
												// Percentage equals seconds used divided by interval
												// seconds times cores. Example: 30 s used over a 60
												// s interval on 4 cores gives 30*100/(60*4) = 12.5.
												// A first sighting or a counter that went backwards
												// makes getDifference return -5, which rounds to 0.
												double time = getDifference(vname + ":"
														+ this.reportingName, prevCPUTimeTable, value);

												prevcpu = getRoundDoubleValue(( time * 100.0) / ( this.timeSinceLastTest * noOfCpuCores ),
														2);
												// The percentage is capped at 100, which can be
												// exceeded when the core count is smaller than the
												// guest actually uses.
												if (prevcpu > 100) {
													prevcpu = 100.0;
												}
											}
											// The next three fields are stored in the ready, idle
											// and interrupt sums respectively; the fifth field is
											// consumed only to keep the tokenizer aligned.
											steal = EgLangInfo.getDoubleValue(stk.nextToken());

											delay = EgLangInfo.getDoubleValue(stk.nextToken());
											in = EgLangInfo.getDoubleValue(stk.nextToken());
											// fifth field is read but not used for the aggregate
											EgLangInfo.getDoubleValue(stk.nextToken());
											// The per-VM entry for vmgAppHash holds the CPU
											// percentage followed by a fixed -5.
											ArrayList values = new ArrayList();
											values.add(new Double(prevcpu));
											values.add(new Double(-5));

											acthashTable.put(vname, values);
										}
										// Fold rule used for every sum here: if the sum or the new
										// value is negative, the sum is replaced by the new value,
										// else the two are added. Values 3, -5, 4 therefore give
										// 3, then -5, then 4, so the result counts only the values
										// after the last unavailable one.
										if (cpupct < 0 || prevcpu < 0) {
											cpupct = prevcpu;
										} else {
											cpupct += prevcpu;
										}
										if (cpuready < 0 || steal < 0) {
											cpuready = steal;
										} else {
											cpuready += steal;
										}
										if (cpuidle < 0 || delay < 0) {
											cpuidle = delay;
										} else {
											cpuidle += delay;
										}
										if (cpuintr < 0 || in < 0) {
											cpuintr = in;
										} else {
											cpuintr += in;
										}
										// The third field of the basic record is taken as the vCPU
										// count; in aggregate mode each VM overwrites it, so the
										// row carries the count of the last VM that has a basic
										// record.
										if (basicDetailsTable != null && basicDetailsTable.size() > 0) {
											String basicInfo = (String) basicDetailsTable.get(vname);
											if (basicInfo != null && basicInfo.length() > 0) {
												StringTokenizer nctk = new StringTokenizer(basicInfo, "#");
												if (nctk.countTokens() >= 3) {
													nctk.nextToken();
													nctk.nextToken();
													vcpu = EgLangInfo.getDoubleValue(nctk.nextToken());
												}
											}
										}
										if (diskStatTable != null && diskStatTable.size() > 0) {
											Hashtable devices = (Hashtable) diskStatTable.get(vname);
											if (devices != null && devices.size() > 0) {
												// Disk activity details for this VM are filed in
												// diskActivityDD under the inherited info value
												// rather than the user or VM name.
												String disks = getDiskDetails(devices, vname, this.info);
												if (disks != null && disks.length() > 0) {
													StringTokenizer dtk = new StringTokenizer(disks, "#");
													// getDiskDetails returns five '#'-separated values
													// in the order error, read bytes, read requests,
													// write bytes, write requests; an empty result
													// leaves the -5 defaults.
													if (dtk.countTokens() >= 5) {
														diskerr = EgLangInfo
																.getDoubleValue(dtk.nextToken());
														diskrb = EgLangInfo
																.getDoubleValue(dtk.nextToken());
														diskrr = EgLangInfo
																.getDoubleValue(dtk.nextToken());
														diskbw = EgLangInfo
																.getDoubleValue(dtk.nextToken());
														diskwr = EgLangInfo
																.getDoubleValue(dtk.nextToken());
													}
												}
											}
										}
										// The disk I/O sums for the key use the same fold rule as
										// the CPU values, so one VM without disk data resets them
										// to -5.
										if (err < 0 || diskerr < 0) {
											err = diskerr;
										} else {
											err += diskerr;
										}
										if (rdbyte < 0 || diskrb < 0) {
											rdbyte = diskrb;
										} else {
											rdbyte += diskrb;
										}
										if (rdreq < 0 || diskrr < 0) {
											rdreq = diskrr;
										} else {
											rdreq += diskrr;
										}
										if (wrbyte < 0 || diskbw < 0) {
											wrbyte = diskbw;
										} else {
											wrbyte += diskbw;
										}
										if (wrreq < 0 || diskwr < 0) {
											wrreq = diskwr;
										} else {
											wrreq += diskwr;
										}

										// InterfaceStats

										if (interfaceStatTable != null && interfaceStatTable.size() > 0) {
											Hashtable devices = (Hashtable) interfaceStatTable.get(vname);
											if (devices != null && devices.size() > 0) {
												// Per-interface details are filed under the key, so
												// VMs of the same key that share device names
												// overwrite one another's entries in
												// networkInterfaceDD.
												String ifs = getInterfaceDetails(devices, vname, uname);
												if (ifs != null && ifs.length() > 0) {
													StringTokenizer itk = new StringTokenizer(ifs, "#");
													// getInterfaceDetails returns eight values:
													// transmitted bytes, packets, drops, errors, then
													// received bytes, packets, drops, errors.
													if (itk.countTokens() >= 8) {
														txb = EgLangInfo.getDoubleValue(itk
																.nextToken());
														txp = EgLangInfo.getDoubleValue(itk
																.nextToken());
														txd = EgLangInfo.getDoubleValue(itk
																.nextToken());
														txe = EgLangInfo.getDoubleValue(itk
																.nextToken());
														rxb = EgLangInfo.getDoubleValue(itk
																.nextToken());
														rxp = EgLangInfo.getDoubleValue(itk
																.nextToken());
														rxd = EgLangInfo.getDoubleValue(itk
																.nextToken());
														rxe = EgLangInfo.getDoubleValue(itk
																.nextToken());
													}
												}
											}
										}
										// Network sums for the key use the same fold rule, so a VM
										// still on its first interval sets them back to -5.
										if (txbyte < 0 || txb < 0) {
											txbyte = txb;
										} else {
											txbyte += txb;
										}
										if (txpkt < 0 || txp < 0) {
											txpkt = txp;
										} else {
											txpkt += txp;
										}
										if (txdrop < 0 || txd < 0) {
											txdrop = txd;
										} else {
											txdrop += txd;
										}
										if (txerr < 0 || txe < 0) {
											txerr = txe;
										} else {
											txerr += txe;
										}
										if (rxbyte < 0 || rxb < 0) {
											rxbyte = rxb;
										} else {
											rxbyte += rxb;
										}
										if (rxpkt < 0 || rxp < 0) {
											rxpkt = rxp;
										} else {
											rxpkt += rxp;
										}
										if (rxdrop < 0 || rxd < 0) {
											rxdrop = rxd;
										} else {
											rxdrop += rxd;
										}
										if (rxerr < 0 || rxe < 0) {
											rxerr = rxe;
										} else {
											rxerr += rxe;
										}
										// ////////////DISKSPACE/////////////////////////////
										if (diskSpaceTable != null && diskSpaceTable.size() > 0) {
											// Per-disk space records for this VM map each disk
											// name to a '#'-separated record whose first five
											// fields are allocation, physical, capacity, free and
											// utilisation.
											Hashtable devices = (Hashtable) diskSpaceTable.get(vname);
											if (devices != null && devices.size() > 0) {
												Enumeration depth = devices.keys();
												while (depth.hasMoreElements()) {
													String disk_name = (String) depth.nextElement();
													if (disk_name == null || disk_name.length() == 0) {
														continue;
													}
													disk_name = disk_name.trim();
													String disk_instance = (String) devices.get(disk_name);
													if (disk_instance == null
															|| disk_instance.length() == 0) {
														continue;
													}
													disk_instance = disk_instance.trim();
													StringTokenizer stk1 = new StringTokenizer(
															disk_instance, "#");
													// Records with four or fewer fields are skipped, but
													// they still count in devices.size(), the divisor of
													// the utilisation average below.
													if (stk1.countTokens() > 4) {
														double allocation = EgLangInfo
																.getDoubleValue(stk1.nextToken());
														double physical = EgLangInfo
																.getDoubleValue(stk1.nextToken());
														double capacity = EgLangInfo
																.getDoubleValue(stk1.nextToken());
														double free = EgLangInfo
																.getDoubleValue(stk1.nextToken());
														double util = EgLangInfo
																.getDoubleValue(stk1.nextToken());
														Hashtable diskDetails = new Hashtable();
														// Only positive values go into the per-disk detail
														// table, so a zero or negative value is simply
														// absent there rather than stored.
														if (allocation > 0) {
															diskDetails.put("Disk Allocation",
																	new Double(allocation));
														}
														if (physical > 0) {
															diskDetails.put("Disk Physical",
																	new Double(physical));
														}
														if (capacity > 0) {
															diskDetails.put("Disk Capacity",
																	new Double(capacity));
														}
														if (free > 0) {
															diskDetails.put("Disk Free", new Double(
																	free));
														}
														if (util > 0) {
															diskDetails.put("Disk Util", new Double(
																	util));
														}
														// Per-disk details are keyed by the user key and
														// disk name, so two VMs of the same key with the
														// same disk name leave only the later entry.
														this.DiskDetailsDD.put(
																uname + ":" + disk_name, diskDetails);

														// The per-VM totals add every parsed value,
														// including zero or negative ones that were left out
														// of the detail table.
														disk_allocation += allocation;
														disk_physical += physical;
														disk_capacity += capacity;
														disk_free += free;
														disk_util += util;
													}
												}
												// Utilisation is averaged over all disk entries; for
												// example disks at 40 and 60 give (40+60)/2 = 50.
												if (disk_util > 0) {
													disk_util = disk_util / devices.size();
												}
											}
										}
										// Because these totals start at 0, the fold rule adds each
										// VM's disk-space total for the key.
										if (diskAllocation < 0 || disk_allocation < 0) {
											diskAllocation = disk_allocation;
										} else {
											diskAllocation += disk_allocation;
										}
										if (diskPhysical < 0 || disk_physical < 0) {
											diskPhysical = disk_physical;
										} else {
											diskPhysical += disk_physical;
										}
										if (diskCapacity < 0 || disk_capacity < 0) {
											diskCapacity = disk_capacity;
										} else {
											diskCapacity += disk_capacity;
										}
										if (diskFree < 0 || disk_free < 0) {
											diskFree = disk_free;
										} else {
											diskFree += disk_free;
										}
										if (diskUtil < 0 || disk_util < 0) {
											diskUtil = disk_util;
										} else {
											diskUtil += disk_util;
										}

										// MEMORY DETAILS

										if (domainMemoryStatsTable != null && domainMemoryStatsTable.size() > 0) {
											// With a non-empty memory table, a VM that has no
											// memory record triggers continue, which moves to the
											// next name before its memory values or the row are
											// reached.
											String memStats = (String) domainMemoryStatsTable.get(vname);
											if (memStats == null || memStats.length() == 0) {
												continue;
											}
											memStats = memStats.trim();
											StringTokenizer nctk = new StringTokenizer(memStats, "#");
											// Eight fields are read in order although only more
											// than four are checked; each positive value is
											// divided by 1024 and negative ones are left as they
											// are.
											if (nctk.countTokens() > 4) {
												ma = EgLangInfo.getDoubleValue(nctk.nextToken());
												if (ma > 0) {
													ma = ma / (1024);
												}
												ms = EgLangInfo.getDoubleValue(nctk.nextToken());
												if (ms > 0) {
													ms = ms / (1024);
												}
												double mu1 = EgLangInfo.getDoubleValue(nctk
														.nextToken());
												double mu2 = EgLangInfo.getDoubleValue(nctk
														.nextToken());
												// The third and fourth fields are added after
												// negatives are clamped to 0; for example 2048 and
												// 1024 give 3072/1024 = 3.0, while two non-positive
												// fields give -5.
												if (mu1 < 0) {
													mu1 = 0;
												}
												if (mu2 < 0) {
													mu2 = 0;
												}
												double muSum = mu1 + mu2;
												if (muSum <= 0) {
													mu = -5;
												} else {
													mu = muSum / (1024);
												}
												fu = EgLangInfo.getDoubleValue(nctk.nextToken());
												if (fu > 0) {
													fu = fu / (1024);
												}
												ov = EgLangInfo.getDoubleValue(nctk.nextToken());
												if (ov > 0) {
													ov = ov / (1024);
												}
												gr = EgLangInfo.getDoubleValue(nctk.nextToken());
												if (gr > 0) {
													gr = gr / (1024);
												}
												th = EgLangInfo.getDoubleValue(nctk.nextToken());
												if (th > 0) {
													th = th / (1024);
												}

											}
										}
										// Memory sums for the key follow the same fold rule as the
										// other measures.
										if (memallocated < 0 || ma < 0) {
											memallocated = ma;
										} else {
											memallocated += ma;
										}
										if (memswap < 0 || ms < 0) {
											memswap = ms;
										} else {
											memswap += ms;
										}
										if (memconsumed < 0 || mu < 0) {
											memconsumed = mu;
										} else {
											memconsumed += mu;
										}
										if (memvmmmem < 0 || fu < 0) {
											memvmmmem = fu;
										} else {
											memvmmmem += fu;
										}
										if (memoverhead < 0 || ov < 0) {
											memoverhead = ov;
										} else {
											memoverhead += ov;
										}
										if (memshared < 0 || gr < 0) {
											memshared = gr;
										} else {
											memshared += gr;
										}
										if (memack < 0 || th < 0) {
											memack = th;
										} else {
											memack += th;
										}

									}
								}
								// The per-VM CPU entries collected so far are published under
								// reportingName; the same table is put again for each key.
								this.vmgAppHash.put(this.reportingName, acthashTable);
								// Row layout, shared with the other paths: availability, user
								// count, vCPUs, CPU percentage, ready, idle, interrupt, allocated,
								// overlap, a fixed -5, six memory values, five disk I/O values,
								// eight network values, and five disk-space values.
								ArrayList infos = new ArrayList();
								// Aggregate rows carry no availability, so this slot is always -5
								// here.
								infos.add(new Double(-5)); // Availability
								infos.add(new Double(userCount)); // userCount
								infos.add(new Double(vcpu)); // Virtual Cpus
								infos.add(new Double(cpupct)); // Cpu Utilization
								infos.add(new Double(cpuready));
								infos.add(new Double(cpuidle));
								infos.add(new Double(cpuintr));
								infos.add(new Double(cpuallocated));
								infos.add(new Double(cpuoverlap));
								// This slot is filled with -5 in every path; the memory values
								// follow from the next slot on.
								infos.add(new Double(-5));
								infos.add(new Double(memswap));
								infos.add(new Double(memconsumed));
								infos.add(new Double(memvmmmem));
								infos.add(new Double(memoverhead));
								infos.add(new Double(memshared));
								infos.add(new Double(memack));
								infos.add(new Double(err)); // Errors
								infos.add(new Double(rdbyte)); // Read Byte
								infos.add(new Double(rdreq)); // Read Request
								infos.add(new Double(wrbyte)); // Write Byte
								infos.add(new Double(wrreq)); // Write Request
								infos.add(new Double(txbyte)); // Transmitted Bytes/sec
								infos.add(new Double(txpkt)); // Transmitted Packets/sec
								infos.add(new Double(txdrop)); // Transmitted Dropped Packets
								infos.add(new Double(txerr)); // Transmitted Errors
								infos.add(new Double(rxbyte)); // Received Bytes/sec
								infos.add(new Double(rxpkt)); // Received Packets/sec
								infos.add(new Double(rxdrop)); // Received Dropped Packets
								infos.add(new Double(rxerr)); // Received Errors
								infos.add(new Double(diskAllocation));
								infos.add(new Double(diskPhysical));
								infos.add(new Double(diskCapacity));
								infos.add(new Double(diskFree));
								infos.add(new Double(diskUtil));
								if (this.isDebugOn) {
									System.out
											.println("[" + this.entity + "] [" + this.reportingName
													+ "] info at aggregation ->" + uname + " and the measureList ->"
													+ infos);
								}
								// The row is added under the usersDT key; registeredVm is not
								// changed here, so VMs in aggregate rows can still get a per-VM
								// row when reportPoweredOs is on.
								addNewMeasure(uname, infos);
							}
						}
					} else {
						// One measure set per user session on a VM

						if (usersDT != null && usersDT.size() > 0) {
							if (this.isDebugOn) {
								System.out
										.println("[" + this.entity + "] reporting name [" + this.reportingName
												+ "] users " + usersDT);
							}
							// Session mode: one row per name pair from usersDT, with its own
							// values and no summing across VMs.
							Enumeration enum1 = usersDT.keys();
							this.noOfSessionDt = new Hashtable();
							while (enum1.hasMoreElements()) {
								String uname = (String) enum1.nextElement();
								ArrayList vnames = (ArrayList) usersDT.get(uname);

								for (int j = 0; j < vnames.size(); j++) {

									String vname = (String) vnames.get(j);
									// Null or excluded names are skipped without logging, unlike
									// the aggregate path.
									if (vname == null || isVmInExcludeList(vname)) {
										continue;
									}
									String reportingname = "";
									double userCount;

									// When the key equals the element, as in the single-entry
									// lists for users on several VMs, the label is that name and
									// the count -5; otherwise the label is key_on_element and the
									// count is 1.
									if (uname.equalsIgnoreCase(vname)) {
										reportingname = uname;
										userCount = -5;

									} else {
										reportingname = uname + "_on_" + vname;
										userCount = 1;
									}
									// OS names are recorded under the row label, so noOfSessionDt
									// keys match the labels passed to addNewMeasure.
									if (guestdt != null && guestdt.size() > 0) {
										for (int k = 0; k < guestdt.size(); k++) {
											VmGuest vmgst = (VmGuest) guestdt.get(k);
											String ostype1 = "";
											VmGuestOsInfo guestOsInfo = vmgst.getOsInfo();
											if (guestOsInfo != null) {
												ostype1 = guestOsInfo.getOsName();
											}
											if (vmgst.getVmName().equalsIgnoreCase(vname)) {
												if (ostype1.length() < 0) {
													ostype1 = "N/A";
												}
												if (!this.noOfSessionDt.containsKey(reportingname)) {
													Hashtable nsDet = new Hashtable();
													nsDet.put(vname, ostype1);
													this.noOfSessionDt.put(reportingname, nsDet);
												} else {
													Hashtable nsDet = (Hashtable) this.noOfSessionDt
															.get(reportingname);
													nsDet.put(vname, ostype1);
													this.noOfSessionDt.put(reportingname, nsDet);

												}
											}
										}
									}

									// Without an active-domain record the pair is skipped and no
									// row or OS entry beyond the one just stored is lost, since
									// the OS lookup above already ran.
									String instance = (String) ActiveDomainTable.get(vname);
									if (instance == null || instance.length() == 0) {
										continue;
									}
									instance = instance.trim();
									double prevcpu = -5;
									double vcpu = -5;
									double steal = -5;
									double delay = -5;
									double in = -5;
									double cpuallocated = -5;
									double cpuoverlap = -5;
									double poweredValue = -5;
									double diskerr = -5;
									double diskrb = -5;
									double diskrr = -5;
									double diskbw = -5;
									double diskwr = -5;
									double txb = -5;
									double txp = -5;
									double txd = -5;
									double txe = -5;
									double rxb = -5;
									double rxp = -5;
									double rxd = -5;
									double rxe = -5;
									double disk_allocation = 0;
									double disk_physical = 0;
									double disk_capacity = 0;
									double disk_free = 0;
									double disk_util = 0;
									double ma = 5;
									double ms = -5;
									double mu = -5;
									double fu = -5;
									double ov = -5;
									double gr = -5;
									double th = -5;
									// Same five-field parse as the aggregate path; CPU baselines
									// are keyed by VM name, so several labels on the same VM
									// update the same baseline in one run.
									StringTokenizer stk = new StringTokenizer(instance, "#");
									while (stk.hasMoreTokens()) {
										double cputime = EgLangInfo.getDoubleValue(stk.nextToken());
										if (cputime > 0) {
											cputime = cputime / 1000000000;
										}
										long value = new Double(cputime).longValue();

										if (this.timeSinceLastTest < 0) {
											prevCPUTimeTable.put(vname + ":" + this.reportingName,
													new Long(value));
											prevcpu = -5;
										} else {
											double time = getDifference(vname + ":"
													+ this.reportingName, prevCPUTimeTable, value);

											prevcpu = getRoundDoubleValue(
													(time * 100.0) / ( this.timeSinceLastTest * noOfCpuCores ), 2);
											if (prevcpu > 100) {
												prevcpu = 100.0;
											}
										}

										steal = EgLangInfo.getDoubleValue(stk.nextToken());

										delay = EgLangInfo.getDoubleValue(stk.nextToken());
										in = EgLangInfo.getDoubleValue(stk.nextToken());

										// The fifth field is kept as the row's availability, and
										// the powered-on filter below compares it with 1.
										poweredValue = EgLangInfo.getDoubleValue(stk.nextToken());
										ArrayList values = new ArrayList();
										values.add(new Double(prevcpu));
										values.add(new Double(-5));

										acthashTable.put(vname, values);
									}

									if (basicDetailsTable != null && basicDetailsTable.size() > 0) {
										String basicInfo = (String) basicDetailsTable.get(vname);
										if (basicInfo != null && basicInfo.length() > 0) {
											StringTokenizer nctk = new StringTokenizer(basicInfo, "#");
											if (nctk.countTokens() >= 3) {
												nctk.nextToken();
												nctk.nextToken();
												vcpu = EgLangInfo.getDoubleValue(nctk.nextToken());
											}
										}
									}

									// DiskStats

									if (diskStatTable != null && diskStatTable.size() > 0) {
										Hashtable devices = (Hashtable) diskStatTable.get(vname);
										if (devices != null && devices.size() > 0) {
											// Disk activity details for this pair are filed under
											// the row label.
											String disks = getDiskDetails(devices, vname, reportingname);
											if (disks != null && disks.length() > 0) {
												StringTokenizer dtk = new StringTokenizer(disks, "#");
												if (dtk.countTokens() >= 5) {
													diskerr = EgLangInfo.getDoubleValue(dtk.nextToken());
													diskrb = EgLangInfo.getDoubleValue(dtk.nextToken());
													diskrr = EgLangInfo.getDoubleValue(dtk.nextToken());
													diskbw = EgLangInfo.getDoubleValue(dtk.nextToken());
													diskwr = EgLangInfo.getDoubleValue(dtk.nextToken());
												}
											}
										}
									}

									// InterfaceStats

									if (interfaceStatTable != null && interfaceStatTable.size() > 0) {
										Hashtable devices = (Hashtable) interfaceStatTable.get(vname);
										if (devices != null && devices.size() > 0) {
											String ifs = getInterfaceDetails(devices, vname,
													reportingname);
											if (ifs != null && ifs.length() > 0) {
												StringTokenizer itk = new StringTokenizer(ifs, "#");
												if (itk.countTokens() >= 8) {
													txb = EgLangInfo.getDoubleValue(itk.nextToken());
													txp = EgLangInfo.getDoubleValue(itk.nextToken());
													txd = EgLangInfo.getDoubleValue(itk.nextToken());
													txe = EgLangInfo.getDoubleValue(itk.nextToken());
													rxb = EgLangInfo.getDoubleValue(itk.nextToken());
													rxp = EgLangInfo.getDoubleValue(itk.nextToken());
													rxd = EgLangInfo.getDoubleValue(itk.nextToken());
													rxe = EgLangInfo.getDoubleValue(itk.nextToken());
												}
											}
										}
									}

									// ////////////DISKSPACE//////////////////////////////

									if (diskSpaceTable != null && diskSpaceTable.size() > 0) {
										Hashtable devices = (Hashtable) diskSpaceTable.get(vname);
										if (devices != null && devices.size() > 0) {
											Enumeration depth = devices.keys();
											while (depth.hasMoreElements()) {
												String disk_name = (String) depth.nextElement();
												if (disk_name == null || disk_name.length() == 0) {
													continue;
												}
												disk_name = disk_name.trim();
												String disk_instance = (String) devices.get(disk_name);
												if (disk_instance == null || disk_instance.length() == 0) {
													continue;
												}
												disk_instance = disk_instance.trim();
												StringTokenizer stk1 = new StringTokenizer(disk_instance,
														"#");
												if (stk1.countTokens() > 4) {
													double allocation = EgLangInfo.getDoubleValue(stk1
															.nextToken());
													double physical = EgLangInfo.getDoubleValue(stk1
															.nextToken());
													double capacity = EgLangInfo.getDoubleValue(stk1
															.nextToken());
													double free = EgLangInfo.getDoubleValue(stk1.nextToken());
													double util = EgLangInfo.getDoubleValue(stk1.nextToken());
													Hashtable diskDetails = new Hashtable();
													if (allocation > 0) {
														diskDetails.put("Disk Allocation", new Double(
																allocation));
													}
													if (physical > 0) {
														diskDetails.put("Disk Physical", new Double(
																physical));
													}
													if (capacity > 0) {
														diskDetails.put("Disk Capacity", new Double(
																capacity));
													}
													if (free > 0) {
														diskDetails.put("Disk Free", new Double(free));
													}
													if (util > 0) {
														diskDetails.put("Disk Util", new Double(util));
													}
													// Per-disk space details are keyed by the row label
													// and disk name.
													this.DiskDetailsDD.put(reportingname + ":"
															+ disk_name, diskDetails);

													disk_allocation += allocation;
													disk_physical += physical;
													disk_capacity += capacity;
													disk_free += free;
													disk_util += util;
												}
											}
											if (disk_util > 0) {
												disk_util = disk_util / devices.size();
											}
										}
									}

									// / MEMORY DETAILS

									if (domainMemoryStatsTable != null && domainMemoryStatsTable.size() > 0) {
										String memStats = (String) domainMemoryStatsTable.get(vname);
										if (memStats == null || memStats.length() == 0) {
											continue;
										}
										memStats = memStats.trim();
										StringTokenizer nctk = new StringTokenizer(memStats, "#");
										if (nctk.countTokens() > 4) {
											ma = EgLangInfo.getDoubleValue(nctk.nextToken());
											if (ma > 0) {
												ma = ma / (1024);
											}
											ms = EgLangInfo.getDoubleValue(nctk.nextToken());
											if (ms > 0) {
												ms = ms / (1024);
											}
											double mu1 = EgLangInfo.getDoubleValue(nctk.nextToken());
											double mu2 = EgLangInfo.getDoubleValue(nctk.nextToken());
											if (mu1 < 0) {
												mu1 = 0;
											}
											if (mu2 < 0) {
												mu2 = 0;
											}
											double muSum = mu1 + mu2;
											if (muSum <= 0) {
												mu = -5;
											} else {
												mu = muSum / (1024);
											}
											fu = EgLangInfo.getDoubleValue(nctk.nextToken());
											if (fu > 0) {
												fu = fu / (1024);
											}
											ov = EgLangInfo.getDoubleValue(nctk.nextToken());
											if (ov > 0) {
												ov = ov / (1024);
											}
											gr = EgLangInfo.getDoubleValue(nctk.nextToken());
											if (gr > 0) {
												gr = gr / (1024);
											}
											th = EgLangInfo.getDoubleValue(nctk.nextToken());
											if (th > 0) {
												th = th / (1024);
											}

										}
									}

									// Publishes the per-VM CPU entries collected so far; the table
									// grows as more VMs are parsed in this run.
									this.vmgAppHash.put(this.reportingName, acthashTable);

									ArrayList infos = new ArrayList();
									// Session rows report the raw fifth domain field as
									// availability whatever reportAvailability is set to.
									infos.add(new Double(poweredValue)); // Availability
									infos.add(new Double(userCount)); // userCount
									infos.add(new Double(vcpu)); // Virtual Cpus
									infos.add(new Double(prevcpu)); // Cpu Utilization
									infos.add(new Double(steal));
									infos.add(new Double(delay));
									infos.add(new Double(in));
									infos.add(new Double(cpuallocated));
									infos.add(new Double(cpuoverlap));
									infos.add(new Double(-5));
									infos.add(new Double(ms));
									infos.add(new Double(mu));
									infos.add(new Double(fu));
									infos.add(new Double(ov));
									infos.add(new Double(gr));
									infos.add(new Double(th));
									infos.add(new Double(diskerr)); // Errors
									infos.add(new Double(diskrb)); // Read Byte
									infos.add(new Double(diskrr)); // Read Request
									infos.add(new Double(diskbw)); // Write Byte
									infos.add(new Double(diskwr)); // Write Request
									infos.add(new Double(txb)); // Transmitted Bytes/sec
									infos.add(new Double(txp)); // Transmitted Packets/sec
									infos.add(new Double(txd)); // Transmitted Dropped Packets
									infos.add(new Double(txe)); // Transmitted Errors
									infos.add(new Double(rxb)); // Received Bytes/sec
									infos.add(new Double(rxp)); // Received Packets/sec
									infos.add(new Double(rxd)); // Received Dropped Packets
									infos.add(new Double(rxe)); // Received Errors
									infos.add(new Double(disk_allocation));
									infos.add(new Double(disk_physical));
									infos.add(new Double(disk_capacity));
									infos.add(new Double(disk_free));
									infos.add(new Double(disk_util));
									if (this.isDebugOn) {
										System.out.println("[" + this.entity + "] [" + this.reportingName
												+ "] when report by user info->" + reportingname
												+ " and the measureList ->" + infos);
									}
									// With Report_only_poweredOn_Vms set, a row is added only when
									// the fifth domain field is exactly 1.
									if (!this.reportOnlyPoweredOnVm || poweredValue == 1) {
										addNewMeasure(reportingname, infos);

										// The first registered name equal to this VM in any case
										// is removed, so the per-VM path that may follow skips a
										// VM that already has a session row.
										if (this.registeredVm != null
												&& this.registeredVm.size() > 0) {
											for (int i = 0; i < this.registeredVm.size(); i++) {
												String vmn = (String) this.registeredVm.get(i);
												if (vmn.equalsIgnoreCase(vname)) {
													this.registeredVm.removeElement(vmn);
													break;
												}
											}
										}
									}
								}
							}
						}
					}

					// Runs the per-VM path after the user rows; only registered VMs left in
					// registeredVm are reported there.
					if (this.reportPoweredOs) {

						this.getNoUserLoginGuestDetails(noOfCpuCores, 
								ActiveDomainTable, basicDetailsTable, diskStatTable,
								interfaceStatTable, diskSpaceTable, 
								domainMemoryStatsTable);
					}
				}  else {
					// Without user reporting, every active, registered, non-excluded VM gets a
					// per-VM row.
					this.getNoUserLoginGuestDetails(noOfCpuCores, 
							ActiveDomainTable, basicDetailsTable, diskStatTable,
							interfaceStatTable, diskSpaceTable, 
							domainMemoryStatsTable);

				}
			}

			// Inactive domains get a placeholder row unless only powered-on VMs are wanted.
			if (this.measureHashTable.containsKey("InactiveDomainInfos:" + this.reportingName)) {
				ArrayList inactiveVms = (ArrayList) this.measureHashTable.get("InactiveDomainInfos:"
						+ this.reportingName);
				if (inactiveVms != null && inactiveVms.size() > 0 && !this.reportOnlyPoweredOnVm) {
					int sz = inactiveVms.size();
					String nam = "";
					for (int i = 0; i < sz; i++) {
						nam = (String) inactiveVms.get(i);
						if (nam == null || nam.length() == 0) {
							continue;
						}
						nam = nam.trim();
						ArrayList measureList = new ArrayList();
						// The availability slot is 6 and every other slot is -5; the list length
						// is measureCount minus 1, so changing measureCount changes it.
						measureList.add(new Double(6));
						int countVal = (measureCount - 2);
						for (int j = 0; j < countVal; j++) {
							measureList.add(new Double(-5));
						}
						if (this.isDebugOn) {
							System.out.println(" [" + this.entity + "] [" + this.reportingName
									+ " ] inactive domain names ->" + nam);
						}
						this.addNewMeasure(nam, measureList);
					}

				}
			}
		} catch (Exception ex) {
			// Any exception in the run, including a short domain record or a wrong cast, ends up
			// here and is logged against the entity.
			String reason = EgInstallInfo.getStackTraceAsString(ex);
			this.logToErrorFile(this.entity, "Error", reason);
		}
	}

	/**
	 * Reports one row per active VM labelled by the VM name, for VMs that are not excluded and are
	 * still in registeredVm. Parsing matches the session path, except that only the first five
	 * fields of the domain record are read and the fifth field becomes availability subject to the
	 * flags.
	 */
	private void getNoUserLoginGuestDetails(double noOfCpuCores,
			Hashtable ActiveDomainTable, Hashtable basicDetailsTable, Hashtable diskStatTable,
			Hashtable interfaceStatTable, Hashtable diskSpaceTable, Hashtable domainMemoryStatsTable) {
		
		try {
			
			Hashtable acthashTable = new Hashtable();
			String vname = "";
			// Names are trimmed before use, but the record is fetched by the trimmed name, so a
			// key stored with surrounding spaces finds no record and is skipped.
			Enumeration depth = ActiveDomainTable.keys();
			while (depth.hasMoreElements()) {
				vname = (String) depth.nextElement();
				if (vname == null || vname.length() == 0) {
					continue;
				}
				vname = vname.trim();
				if(isVmInExcludeList(vname)) {
					System.out.println("KVMGuestTest " + this.reportingName + " vmName  " + vname + "\tin exclude list so continue ");	
					continue;
				}
				// An empty or null registeredVm makes this method report nothing, since every name
				// fails this check.
				if (this.registeredVm == null || this.registeredVm.size() == 0
						|| (!this.registeredVm.contains(vname))) {
					continue;
				}
				
					String instance = (String) ActiveDomainTable.get(vname);
					if (instance == null || instance.length() == 0) {
						continue;
					}
					instance = instance.trim();
					
					double prevcpu = -5;
					double steal = -5;
					double delay = -5;
					double in = -5;
					double diskerr = -5;
					double diskrb = -5;
					double diskrr = -5;
					double diskbw = -5;
					double diskwr = -5;
					double txb = -5;
					double txp = -5;
					double txd = -5;
					double txe = -5;
					double rxb = -5;
					double rxp = -5;
					double rxd = -5;
					double rxe = -5;
					double disk_allocation = 0;
					double disk_physical = 0;
					double disk_capacity = 0;
					double disk_free = 0;
					double disk_util = 0;
					double ma = 5;
					double ms = -5;
					double mu = -5;
					double fu = -5;
					double ov = -5;
					double gr = -5;
					double th = -5;
					double vcpu=-5, cpuallocated=-5, cpuoverlap=-5;
					double memavailability =-5;
					StringTokenizer stk = new StringTokenizer(instance, "#");
					// Unlike the user paths this reads a single record of five fields; extra
					// fields are ignored.
					if (stk.hasMoreTokens()) {
						double cputime = EgLangInfo.getDoubleValue(stk.nextToken());
						if (cputime > 0) {
							cputime = cputime / 1000000000;
						}
						long value = new Double(cputime).longValue();

						if (this.timeSinceLastTest < 0) {
							prevCPUTimeTable.put(vname + ":" +this.reportingName, new Long(value));
							prevcpu = -5;
						} else {
							double time = getDifference(vname + ":" + this.reportingName,
									prevCPUTimeTable, value);

							prevcpu = getRoundDoubleValue((time * 100.0) / (this.timeSinceLastTest * noOfCpuCores ),
									2);
							if (prevcpu > 100) {
								prevcpu = 100.0;
							}
						}

						steal = EgLangInfo.getDoubleValue(stk.nextToken());

						delay = EgLangInfo.getDoubleValue(stk.nextToken());
						in = EgLangInfo.getDoubleValue(stk.nextToken());

						// The fifth field doubles as the powered state for the filter and as the
						// reported availability.
						memavailability = EgLangInfo.getDoubleValue(stk.nextToken());
						ArrayList values = new ArrayList();
						values.add(new Double(prevcpu));
						values.add(new Double(-5));

						acthashTable.put(vname, values);
					}
					
					if (basicDetailsTable != null && basicDetailsTable.size() > 0) {
						String basicInfo = (String) basicDetailsTable.get(vname);
						if (basicInfo != null && basicInfo.length() > 0) {
							StringTokenizer nctk = new StringTokenizer(basicInfo, "#");
							if (nctk.countTokens() >= 3) {
								nctk.nextToken();
								nctk.nextToken();
								vcpu = EgLangInfo.getDoubleValue(nctk.nextToken());
							}
						}
					}

					// DiskStats

					if (diskStatTable != null && diskStatTable.size() > 0) {
						Hashtable devices = (Hashtable) diskStatTable.get(vname);
						if (devices != null && devices.size() > 0) {
							// Disk activity and interface details from this path are filed under
							// the VM name.
							String disks = getDiskDetails(devices, vname, vname);
							if (disks != null && disks.length() > 0) {
								StringTokenizer dtk = new StringTokenizer(disks, "#");
								if (dtk.countTokens() >= 5) {
									diskerr = EgLangInfo.getDoubleValue(dtk.nextToken());
									diskrb = EgLangInfo.getDoubleValue(dtk.nextToken());
									diskrr = EgLangInfo.getDoubleValue(dtk.nextToken());
									diskbw = EgLangInfo.getDoubleValue(dtk.nextToken());
									diskwr = EgLangInfo.getDoubleValue(dtk.nextToken());
								}
							}
						}
					}

					// InterfaceStats

					if (interfaceStatTable != null && interfaceStatTable.size() > 0) {
						Hashtable devices = (Hashtable) interfaceStatTable.get(vname);
						if (devices != null && devices.size() > 0) {
							String ifs = getInterfaceDetails(devices, vname, vname);
							if (ifs != null && ifs.length() > 0) {
								StringTokenizer itk = new StringTokenizer(ifs, "#");
								if (itk.countTokens() >= 8) {
									txb = EgLangInfo.getDoubleValue(itk.nextToken());
									txp = EgLangInfo.getDoubleValue(itk.nextToken());
									txd = EgLangInfo.getDoubleValue(itk.nextToken());
									txe = EgLangInfo.getDoubleValue(itk.nextToken());
									rxb = EgLangInfo.getDoubleValue(itk.nextToken());
									rxp = EgLangInfo.getDoubleValue(itk.nextToken());
									rxd = EgLangInfo.getDoubleValue(itk.nextToken());
									rxe = EgLangInfo.getDoubleValue(itk.nextToken());
								}
							}
						}
					}

					// DISKSPACE

					if (diskSpaceTable != null && diskSpaceTable.size() > 0) {
						Hashtable devices = (Hashtable) diskSpaceTable.get(vname);
						if (devices != null && devices.size() > 0) {
							Enumeration depth1 = devices.keys();
							while (depth1.hasMoreElements()) {
								String disk_name = (String) depth1.nextElement();
								if (disk_name == null || disk_name.length() == 0) {
									continue;
								}
								disk_name = disk_name.trim();
								String disk_instance = (String) devices.get(disk_name);
								if (disk_instance == null || disk_instance.length() == 0) {
									continue;
								}
								disk_instance = disk_instance.trim();
								StringTokenizer stk1 = new StringTokenizer(disk_instance, "#");
								if (stk1.countTokens() > 4) {
									double allocation = EgLangInfo.getDoubleValue(stk1.nextToken());
									double physical = EgLangInfo.getDoubleValue(stk1.nextToken());
									double capacity = EgLangInfo.getDoubleValue(stk1.nextToken());
									double free = EgLangInfo.getDoubleValue(stk1.nextToken());
									double util = EgLangInfo.getDoubleValue(stk1.nextToken());
									Hashtable diskDetails = new Hashtable();
									if (allocation > 0) {
										diskDetails.put("Disk Allocation",
												new Double(allocation));
									}
									if (physical > 0) {
										diskDetails.put("Disk Physical", new Double(physical));
									}
									if (capacity > 0) {
										diskDetails.put("Disk Capacity", new Double(capacity));
									}
									if (free > 0) {
										diskDetails.put("Disk Free", new Double(free));
									}
									if (util > 0) {
										diskDetails.put("Disk Util", new Double(util));
									}
									// Per-disk space details are keyed by VM name and disk name.
									this.DiskDetailsDD
											.put(vname + ":" + disk_name, diskDetails);

									disk_allocation += allocation;
									disk_physical += physical;
									disk_capacity += capacity;
									disk_free += free;
									disk_util += util;
								}
							}

							if (disk_util > 0) {
								disk_util = disk_util / devices.size();
							}
						}
					}

					// MEMORY DETAILS

					if (domainMemoryStatsTable != null && domainMemoryStatsTable.size() > 0) {
						String memStats = (String) domainMemoryStatsTable.get(vname);
						if (memStats == null || memStats.length() == 0) {
							continue;
						}
						memStats = memStats.trim();
						StringTokenizer nctk = new StringTokenizer(memStats, "#");
						if (nctk.countTokens() > 4) {
							ma = EgLangInfo.getDoubleValue(nctk.nextToken());
							if (ma > 0) {
								ma = ma / (1024);
							}
							ms = EgLangInfo.getDoubleValue(nctk.nextToken());
							if (ms > 0) {
								ms = ms / (1024);
							}
							double mu1 = EgLangInfo.getDoubleValue(nctk.nextToken());
							double mu2 = EgLangInfo.getDoubleValue(nctk.nextToken());
							if (mu1 < 0) {
								mu1 = 0;
							}
							if (mu2 < 0) {
								mu2 = 0;
							}
							double muSum = mu1 + mu2;
							if (muSum <= 0) {
								mu = -5;
							} else {
								mu = muSum / (1024);
							}
							fu = EgLangInfo.getDoubleValue(nctk.nextToken());
							if (fu > 0) {
								fu = fu / (1024);
							}
							ov = EgLangInfo.getDoubleValue(nctk.nextToken());
							if (ov > 0) {
								ov = ov / (1024);
							}
							gr = EgLangInfo.getDoubleValue(nctk.nextToken());
							if (gr > 0) {
								gr = gr / (1024);
							}
							th = EgLangInfo.getDoubleValue(nctk.nextToken());
							if (th > 0) {
								th = th / (1024);
							}
							
						}
					}

					this.vmgAppHash.put(this.reportingName, acthashTable);
					
					// A VM whose fifth field is not 1 gets no row and stays in registeredVm when
					// only powered-on VMs are wanted.
					if(this.reportOnlyPoweredOnVm) {
						if(memavailability != 1){
							continue;
						}
					} 
					// The powered state was needed for the filter above, so it is masked only
					// after that check.
					if(!this.reportAvailability) {
						memavailability = -5;
					}
					
					ArrayList infos = new ArrayList();
					infos.add(new Double(memavailability)); // Availability
					// Per-VM rows have no user count, so this slot is always -5.
					infos.add(new Double(-5)); // userCount
					infos.add(new Double(vcpu)); // Virtual Cpus
					infos.add(new Double(prevcpu)); // Cpu Utilization
					infos.add(new Double(steal));
					infos.add(new Double(delay));
					infos.add(new Double(in));
					infos.add(new Double(cpuallocated));
					infos.add(new Double(cpuoverlap));
					infos.add(new Double(-5));
					infos.add(new Double(ms));
					infos.add(new Double(mu));
					infos.add(new Double(fu));
					infos.add(new Double(ov));
					infos.add(new Double(gr));
					infos.add(new Double(th));
					infos.add(new Double(diskerr)); // Errors
					infos.add(new Double(diskrb)); // Read Byte
					infos.add(new Double(diskrr)); // Read Request
					infos.add(new Double(diskbw)); // Write Byte
					infos.add(new Double(diskwr)); // Write Request
					infos.add(new Double(txb)); // Transmitted Bytes/sec
					infos.add(new Double(txp)); // Transmitted Packets/sec
					infos.add(new Double(txd)); // Transmitted Dropped Packets
					infos.add(new Double(txe)); // Transmitted Errors
					infos.add(new Double(rxb)); // Received Bytes/sec
					infos.add(new Double(rxp)); // Received Packets/sec
					infos.add(new Double(rxd)); // Received Dropped Packets
					infos.add(new Double(rxe)); // Received Errors
					infos.add(new Double(disk_allocation));
					infos.add(new Double(disk_physical));
					infos.add(new Double(disk_capacity));
					infos.add(new Double(disk_free));
					infos.add(new Double(disk_util));
					if (this.isDebugOn) {
						System.out.println("[" + this.entity + "] [" + this.reportingName
								+ "] not reported by user info ->" + vname + " and the measureList ->"
								+ infos);
					}
					addNewMeasure(vname, infos);
					
					// Removing the name means a later call in the same run would not report this
					// VM again.
					if (this.registeredVm != null
							&& this.registeredVm.size() > 0) {
						for (int i = 0; i < this.registeredVm.size(); i++) {
							String vmn = (String) this.registeredVm.get(i);
							if (vmn.equalsIgnoreCase(vname)) {
								this.registeredVm.removeElement(vmn);
								break;
							}
						}
					}
				}
		} catch (Exception ex) {
			// An exception while handling one VM stops this method for all remaining VMs; the rows
			// added before it stay.
			String reason = EgInstallInfo.getStackTraceAsString(ex);
			this.logToErrorFile(this.entity, "Error", reason);
		}
	}

	
	/**
	 * Sums per-interval network values over the interfaces of one VM and returns them as eight
	 * '#'-separated numbers, also storing per-interface details under the given label. Returns an
	 * empty string for null or empty input or when an exception is caught before the result is
	 * built.
	 */
	private String getInterfaceDetails(Hashtable stats, String vname, String uname) {
		String result = "";
		try {
			if (stats == null || stats.size() == 0) {
				return result;
			}
			double trans_bytes_sum = 0;
			double trans_pkts_sum = 0;
			double trans_drop_sum = 0;
			double trans_err_sum = 0;
			double rec_bytes_sum = 0;
			double rec_pkts_sum = 0;
			double rec_drop_sum = 0;
			double rec_err_sum = 0;
			Enumeration depth = stats.keys();
			while (depth.hasMoreElements()) {
				String dev_name = (String) depth.nextElement();
				if (dev_name == null || dev_name.length() == 0) {
					continue;
				}
				dev_name = dev_name.trim();
				// Each interface maps to an ArrayList of eight Long counters in the order
				// transmitted bytes, packets, drops, errors, then received bytes, packets, drops,
				// errors.
				ArrayList metrics = (ArrayList) stats.get(dev_name);

				if (metrics == null || metrics.size() == 0) {
					continue;
				}
				long trby = ((Long) metrics.get(0)).longValue();
				long trpk = ((Long) metrics.get(1)).longValue();
				long trdr = ((Long) metrics.get(2)).longValue();
				long trer = ((Long) metrics.get(3)).longValue();
				long reby = ((Long) metrics.get(4)).longValue();
				long repk = ((Long) metrics.get(5)).longValue();
				long redr = ((Long) metrics.get(6)).longValue();
				long reer = ((Long) metrics.get(7)).longValue();

				// With no previous interval, every counter is stored as the baseline and all sums
				// become -5; continue skips the rate work for this interface.
				if (this.timeSinceLastTest < 0) {
					prevTransByteTable.put(vname + ":" + dev_name + ":" + this.reportingName,
							new Long(trby));
					prevTransPktsTable.put(vname + ":" + dev_name + ":" + this.reportingName,
							new Long(trpk));
					prevTransDropTable.put(vname + ":" + dev_name + ":" + this.reportingName,
							new Long(trdr));
					prevTransErrTable.put(vname + ":" + dev_name + ":" + this.reportingName,
							new Long(trer));
					prevRecByteTable.put(vname + ":" + dev_name + ":" + this.reportingName,
							new Long(reby));
					prevRecPktsTable.put(vname + ":" + dev_name + ":" + this.reportingName,
							new Long(repk));
					prevRecDropTable.put(vname + ":" + dev_name + ":" + this.reportingName,
							new Long(redr));
					prevRecErrTable.put(vname + ":" + dev_name + ":" + this.reportingName,
							new Long(reer));

					trans_bytes_sum = -5;
					trans_pkts_sum = -5;
					trans_drop_sum = -5;
					trans_err_sum = -5;
					rec_bytes_sum = -5;
					rec_pkts_sum = -5;
					rec_drop_sum = -5;
					rec_err_sum = -5;
					continue;
				}

				// Each difference is current minus previous for the same VM, device and
				// reportingName; a first sighting or a counter that went backwards yields -5.
				double trans_bytes = getDifference(vname + ":" + dev_name + ":" + this.reportingName,
						prevTransByteTable, trby);
				double trans_pkts = getDifference(vname + ":" + dev_name + ":" + this.reportingName,
						prevTransPktsTable, trpk);
				double trans_drop = getDifference(vname + ":" + dev_name + ":" + this.reportingName,
						prevTransDropTable, trdr);
				double trans_err = getDifference(vname + ":" + dev_name + ":" + this.reportingName,
						prevTransErrTable, trer);
				double rec_bytes = getDifference(vname + ":" + dev_name + ":" + this.reportingName,
						prevRecByteTable, reby);
				double rec_pkts = getDifference(vname + ":" + dev_name + ":" + this.reportingName,
						prevRecPktsTable, repk);
				double rec_drop = getDifference(vname + ":" + dev_name + ":" + this.reportingName,
						prevRecDropTable, redr);
				double rec_err = getDifference(vname + ":" + dev_name + ":" + this.reportingName,
						prevRecErrTable, reer);

				// bytes to megabits per second
				if (trans_bytes > 0) {
					// For example 7,864,320 bytes over a 60 s interval give
					// 7,864,320*8/(1,048,576*60) = 1.0 megabits per second.
					trans_bytes = (trans_bytes * 8)
							/(1048576.0 * this.timeSinceLastTest);
				}
				if (rec_bytes > 0) {
					rec_bytes = (rec_bytes * 8)
							/ (1048576.0 * this.timeSinceLastTest);
				}
				// Packets become per-second rates; -5 markers are divided too, so a missing value
				// comes out as a small negative number, which the fold rule still treats as
				// unavailable.
				trans_pkts = trans_pkts / this.timeSinceLastTest;
				rec_pkts = rec_pkts / this.timeSinceLastTest;
				// Only positive values enter the detail table, so an idle interface gets an empty
				// table rather than zeros.
				Hashtable devinfo = new Hashtable();
				if (trans_bytes > 0) {
					devinfo.put("Trans_bytes", new Double(trans_bytes));
				}
				if (trans_pkts > 0) {
					devinfo.put("Trans_pkts", new Double(trans_pkts));
				}
				if (trans_drop > 0) {
					devinfo.put("Trans_drops", new Double(trans_drop));
				}
				if (trans_err > 0) {
					devinfo.put("Trans_errors", new Double(trans_err));
				}
				if (rec_bytes > 0) {
					devinfo.put("Rec_bytes", new Double(rec_bytes));
				}
				if (rec_pkts > 0) {
					devinfo.put("Rec_pkts", new Double(rec_pkts));
				}
				if (rec_drop > 0) {
					devinfo.put("Rec_drops", new Double(rec_drop));
				}
				if (rec_err > 0) {
					devinfo.put("Rec_errs", new Double(rec_err));
				}
				// Details are keyed by label and device name; a later VM with the same label and
				// device name replaces the entry.
				this.networkInterfaceDD.put(uname + ":" + dev_name, devinfo);

				// Same fold rule as the callers: any negative value resets the sum, so the result
				// counts only interfaces after the last unavailable one.
				if (trans_bytes_sum < 0 || trans_bytes < 0) {
					trans_bytes_sum = trans_bytes;
				} else {
					trans_bytes_sum += trans_bytes;
				}

				if (trans_pkts_sum < 0 || trans_pkts < 0) {
					trans_pkts_sum = trans_pkts;
				} else {
					trans_pkts_sum += trans_pkts;
				}

				if (trans_drop_sum < 0 || trans_drop < 0) {
					trans_drop_sum = trans_drop;
				} else {
					trans_drop_sum += trans_drop;
				}

				if (trans_err_sum < 0 || trans_err < 0) {
					trans_err_sum = trans_err;
				} else {
					trans_err_sum += trans_err;
				}

				if (rec_bytes_sum < 0 || rec_bytes < 0) {
					rec_bytes_sum = rec_bytes;
				} else {
					rec_bytes_sum += rec_bytes;
				}

				if (rec_pkts_sum < 0 || rec_pkts < 0) {
					rec_pkts_sum = rec_pkts;
				} else {
					rec_pkts_sum += rec_pkts;
				}

				if (rec_drop_sum < 0 || rec_drop < 0) {
					rec_drop_sum = rec_drop;
				} else {
					rec_drop_sum += rec_drop;
				}

				if (rec_err_sum < 0 || rec_err < 0) {
					rec_err_sum = rec_err;
				} else {
					rec_err_sum += rec_err;
				}

			}
			// The order here must match the eight reads in the callers, which take the fields
			// positionally.
			result = trans_bytes_sum + "#" + trans_pkts_sum + "#" + trans_drop_sum + "#"
					+ trans_err_sum + "#" + rec_bytes_sum + "#" + rec_pkts_sum + "#" + rec_drop_sum
					+ "#" + rec_err_sum;

		} catch (Exception ex) {
			String reason = EgInstallInfo.getStackTraceAsString(ex);
			this.logToErrorFile(this.entity, "Error", reason);
		}
		return result;
	}


	
	/**
	 * Sums per-interval disk I/O values over the devices of one VM and returns five '#'-separated
	 * numbers, storing per-device details in diskActivityDD under the given label; returns an
	 * empty string on null or empty input or when an exception is caught before the result is
	 * built.
	 */
	private String getDiskDetails(Hashtable stats, String vname, String uname) {
		String result = "";
		try {
			if (stats == null || stats.size() == 0) {
				return result;
			}
			double err_sum = 0.0;
			double rdbyte_sum = 0.0;
			double rdreq_sum = 0.0;
			double wrbyte_sum = 0.0;
			double wrreq_sum = 0.0;
			Enumeration depth = stats.keys();
			while (depth.hasMoreElements()) {
				String dev_name = (String) depth.nextElement();
				if (dev_name == null || dev_name.length() == 0) {
					continue;
				}
				dev_name = dev_name.trim();
				ArrayList metrics = (ArrayList) stats.get(dev_name);

				if (metrics == null || metrics.size() == 0) {
					continue;
				}
				// Each device maps to an ArrayList of five Long counters: errors, read bytes, read
				// requests, write bytes, write requests.
				long erv = ((Long) metrics.get(0)).longValue();
				long rdb = ((Long) metrics.get(1)).longValue();
				long rdr = ((Long) metrics.get(2)).longValue();
				long wrb = ((Long) metrics.get(3)).longValue();
				long wrr = ((Long) metrics.get(4)).longValue();

				// With no previous interval, the counters are stored as baselines and all sums
				// become -5.
				if (this.timeSinceLastTest < 0) {
					prevErrTable.put(vname + ":" + dev_name + ":" + this.reportingName, new Long(
							erv));
					prevRdByteTable.put(vname + ":" + dev_name + ":" + this.reportingName, new Long(
							rdb));
					prevRdReqTable.put(vname + ":" + dev_name + ":" + this.reportingName, new Long(
							rdr));
					prevWrByteTable.put(vname + ":" + dev_name + ":" + this.reportingName, new Long(
							wrb));
					prevWrReqTable.put(vname + ":" + dev_name + ":" + this.reportingName, new Long(
							wrr));

					err_sum = -5;
					rdbyte_sum = -5;
					rdreq_sum = -5;
					wrbyte_sum = -5;
					wrreq_sum = -5;
					continue;
				}

				double err = getDifference(vname + ":" + dev_name + ":" + this.reportingName,
						prevErrTable, erv);
				double rdbyte = getDifference(vname + ":" + dev_name + ":" + this.reportingName,
						prevRdByteTable, rdb);
				double rdreq = getDifference(vname + ":" + dev_name + ":" + this.reportingName,
						prevRdReqTable, rdr);
				double wrbyte = getDifference(vname + ":" + dev_name + ":" + this.reportingName,
						prevWrByteTable, wrb);
				double wrreq = getDifference(vname + ":" + dev_name + ":" + this.reportingName,
						prevWrReqTable, wrr);

				// bytes to megabytes per second
				if (rdbyte > 0) {
					// Bytes become megabytes per second; for example 125,829,120 bytes over 60 s
					// give 125,829,120/(1,048,576*60) = 2.0. Error and request counts stay as raw
					// per-interval differences.
					rdbyte = rdbyte / (1048576.0 * this.timeSinceLastTest);
				}
				if (wrbyte > 0) {
					wrbyte = wrbyte / (1048576.0 * this.timeSinceLastTest);
				}

				// Only positive values are recorded, so a device with no activity gets an empty
				// detail table.
				Hashtable diskdt = new Hashtable();
				if (err > 0) {
					diskdt.put("Error", new Double(err));
				}
				if (rdbyte > 0) {
					diskdt.put("Read_bytes", new Double(rdbyte));
				}
				if (rdreq > 0) {
					diskdt.put("Read_requests", new Double(rdreq));
				}
				if (wrbyte > 0) {
					diskdt.put("Write_bytes", new Double(wrbyte));
				}
				if (wrreq > 0) {
					diskdt.put("Write_requests", new Double(wrreq));
				}
				// Details are keyed by label and device name, so the same device under the same
				// label keeps only the last VM's entry.
				this.diskActivityDD.put(uname + ":" + dev_name, diskdt);

				if (err_sum < 0 || err < 0) {
					err_sum = err;
				} else {
					err_sum += err;
				}
				if (rdbyte_sum < 0 || rdbyte < 0) {
					rdbyte_sum = rdbyte;
				} else {
					rdbyte_sum += rdbyte;
				}
				if (rdreq_sum < 0 || rdreq < 0) {
					rdreq_sum = rdreq;
				} else {
					rdreq_sum += rdreq;
				}
				if (wrbyte_sum < 0 || wrbyte < 0) {
					wrbyte_sum = wrbyte;
				} else {
					wrbyte_sum += wrbyte;
				}
				if (wrreq_sum < 0 || wrreq < 0) {
					wrreq_sum = wrreq;
				} else {
					wrreq_sum += wrreq;
				}

			}
			// Field order must match the five positional reads in the callers.
			result = err_sum + "#" + rdbyte_sum + "#" + rdreq_sum + "#" + wrbyte_sum + "#"
					+ wrreq_sum;

		} catch (Exception ex) {
			String reason = EgInstallInfo.getStackTraceAsString(ex);
			this.logToErrorFile(this.entity, "Error", reason);
		}
		return result;
	}

	/**
	 * Returns the increase of a cumulative counter since the last call with the same key and
	 * stores the new value. A key seen for the first time, or a value below the stored one, as
	 * after a counter reset, stores the value and returns -5; for example stored 100 and new 160
	 * return 60.
	 */
	private double getDifference(String key, Hashtable ht, long value) {
		double diff = 0.0;
		try {
			if (!ht.containsKey(key)) {
				ht.put(key, new Long(value));
				diff = -5;
			} else {
				long prevValue = ((Long) ht.get(key)).longValue();
				// Storing the lower value here makes the next call measure from the reset point
				// instead of reporting -5 again.
				if (prevValue > value) {
					ht.put(key, new Long(value));
					diff = -5;
				} else {
					diff = (value - prevValue);
					ht.put(key, new Long(value));
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return diff;
	}

	/**
	 * Returns true for a null list or one with fewer than two elements, and otherwise when the
	 * trimmed non-empty names include at most one distinct value; for example [a, a, " a"] is
	 * unique while [a, b] is not.
	 */
	private boolean isUniqueUser(ArrayList metrics) {
		if (metrics != null && metrics.size() > 1) {
			ArrayList userlist = new ArrayList();

			for (int i = 0; i < metrics.size(); i++) {
				String uname = (String) metrics.get(i);
				if (uname != null && uname.length() > 0) {
					uname = uname.trim();
					if (!userlist.contains(uname)) {
						userlist.add(uname);
					}
				}
			}
			if (userlist.size() <= 1) {
				return true;
			} else {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Lowercases the VM name and tests it against each exclusion entry from esx with
	 * isPatternMatch, returning true on the first match; a null or empty exclusion list gives
	 * false. Entries are passed as stored, without lowercasing.
	 */
	public boolean isVmInExcludeList(String vm) {
		boolean isPresentInExcludeList = false;
		ArrayList excludevms = esx.getExcludeVms();
		if(excludevms != null && excludevms.size() > 0) {
			int size = excludevms.size();
			for(int i = 0; i < size; i++) {
				String exclude = (String)excludevms.get(i);
				if(exclude != null && this.isPatternMatch(vm.toLowerCase(), exclude)) {
					isPresentInExcludeList = true;
					return isPresentInExcludeList;
				}
			}
		}
		return isPresentInExcludeList;
	}
	/**
	 * Non-positive inputs give 0, so negative CPU quotients from -5 markers or a missing core
	 * count report 0 rather than -5; a rounding string that fails to parse also gives 0.
	 */
	private double getRoundDoubleValue(double value, int precision) {
		double val = 0.0;
		if (value > 0) {
			String roundStr = this.round(value, precision);
			try {
				val = Double.parseDouble(roundStr);
			} catch (Exception ex) {
				val = 0.0;
			}
		}
		return val;
	}

	/**
	 * Builds the test from the command-line arguments and runs a single computeMeasures pass with
	 * an empty table.
	 */
	public static void main(String[] args) {
		KVMGuestTest test = new KVMGuestTest(args);
		test.computeMeasures(new Hashtable());
	}

}
