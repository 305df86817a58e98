/*
 * Counts Oracle VirtualBox guests on each run and emits five values in this order: total
 * registered VM names, powered-on count, powered-off count, and the number of names added and
 * removed since the previous run. computeMeasures gets the registered guests from EsxHelper,
 * builds per-VM tables of IP and guest OS keyed by VM name, and compares the current name list
 * with the copy kept from the last call. The public tables are left filled after computeMeasures
 * returns, and the detailed-diagnosis class reads them from there. At intervals it also writes the
 * powered-on count and a per-VM IP/OS/state listing through setVmInfo.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class OraVBoxStatusTest extends OraVdiVMBoxTestBase {
	
	/**
	 * Maps VM name to a list of [IP, guest OS] for guests in state VM_EXECUTION_STATE_ON. It is
	 * replaced only when the guest list is non-empty, so an empty or null list leaves the previous
	 * run's entries in place.
	 */
	public Hashtable poweredGuestOsDt = null;
	/**
	 * Same shape as poweredGuestOsDt, for guests in state VM_EXECUTION_STATE_OFF.
	 */
	public Hashtable poweredOffGuestOsDt = null;
	/**
	 * Holds every registered name. Matched guests map to [IP, OS, state]; names with no matching
	 * guest map to [N/A, N/A].
	 */
	public Hashtable registeredGuestOsDt = null;
	/**
	 * Copy of the last run's name list, used to work out which names were added and removed. It
	 * stays null until a call with a non-empty name list completes.
	 */
	private Vector prevVmNames = null;
	/**
	 * Name of each newly seen VM mapped to its IP, or "N/A" when it is not powered on.
	 */
	public Hashtable addedGuests = null;
	public Hashtable removedGuests = null;
	/**
	 * The powered-on table from the previous run; removed VMs are looked up here because they are
	 * gone from the current table.
	 */
	public Hashtable prevPoweredGuestOsDt = null;
	/**
	 * While true, added and removed stay at -5, so the first run reports no change counts.
	 */
	private boolean firstTime = true;
	private String server = null;
	boolean available = false;
	/**
	 * Starts at 0 so the first run writes the powered-on count; after each write it moves 15
	 * minutes ahead.
	 */
	private long nextWriteTime = 0;

	/**
	 * Builds the exclusion list from exclude_vms, split on commas and lowercased, skipping empty
	 * tokens and "none"; for example "Web1, DB2" gives ["web1", "db2"].
	 */
	public OraVBoxStatusTest(String[] paramValues) {
		super(paramValues);

		String exclude_vms = getValueForParam("exclude_vms");
		if ((exclude_vms != null) && (exclude_vms.length() > 0)
				&& (!exclude_vms.equalsIgnoreCase("none"))) {
			ArrayList exlude = new ArrayList();
			StringTokenizer st1 = new StringTokenizer(exclude_vms, ",");
			if (st1.countTokens() > 0) {
				while (st1.hasMoreTokens()) {
					String exVm = st1.nextToken();
					if ((exVm != null) && (exVm.length() > 0)
							&& (!exVm.equalsIgnoreCase("none"))) {
						exlude.add(exVm.toLowerCase().trim());
					}
				}
			}
			esx.setExcludeVms(exlude);
		}
		isNewDynamicInfoTest = true;
		esx.fromInsideView = true;
		// A null, empty or "none" Exclude_IP clears the IP exclusion by passing null.
		String exIp = getValueForParam("Exclude_IP");

		if ((exIp != null) && (exIp.length() > 0)
				&& (!exIp.equalsIgnoreCase("none"))) {
			esx.setExcludeIps(exIp);
		} else {
			esx.setExcludeIps(null);
		}

		// Matches the five values computeMeasures adds to RRD on each run.
		setMeasureCount(5);
	}

	/**
	 * Empties the five current-run tables but keeps prevVmNames and prevPoweredGuestOsDt, so the
	 * next added/removed comparison still has its baseline.
	 */
	public void freeTest() {
		poweredGuestOsDt = new Hashtable();
		poweredOffGuestOsDt = new Hashtable();
		addedGuests = new Hashtable();
		removedGuests = new Hashtable();
		registeredGuestOsDt = new Hashtable();
	}

	// Returns a vector whose only element is the vector of distinct VM names
	public Vector getVMNames() {
		Vector tvt = new Vector();
		// A null from the helper is passed on as null, and computeMeasures reads that as no data.
		ArrayList vmInfo = EsxHelper.getEsxHelper().getRegisteredVmGuests(esx);
		if (vmInfo == null)
			return null;
		if (vmInfo.size() == 0) {
			tvt.add(new Vector());
			return tvt;
		}

		int sz = vmInfo.size();
		for (int i = 0; i < sz; i++) {
			String name = ((VmGuest) vmInfo.get(i)).getVmName();
			if ((name != null) && name.length() > 0) {
				// Vector.contains compares with equals, so names that differ only in case are both
				// kept.
				if (!tvt.contains(name)) {
					tvt.add(name);
				}
			}
		}

		Vector rvt = new Vector();

		rvt.add(tvt);

		return rvt;
	}

	public void computeMeasures(Hashtable result) {

		// -5 marks a value that was not computed; a value that is never assigned is emitted as -5.
		double totalVMs = -5.0D;
		double powerOnVMs = -5.0D;
		double powerOffVMs = -5.0D;
		double addedVMs = -5.0D;
		double removedVMs = -5.0D;
		double vmSize = -5.0D;
		double temp_vmSize = -5.0D;

		// Values are added in the fixed order total, powered-on, powered-off, added, removed.
		ArrayList RRD = new ArrayList(
				this.measureCount);

		addedGuests = new Hashtable();
		removedGuests = new Hashtable();
		registeredGuestOsDt = new Hashtable();

		Hashtable allVMs = new Hashtable();

		Vector totalVms = getVMNames();
		Vector VmNames = null;

		if ((totalVms != null) && (totalVms.size() > 0))
			VmNames = (Vector) totalVms.get(0);

		// With no name list, the stored VM listing is deleted and no measure is emitted for this
		// run.
		if (VmNames == null) {
			deleteVmInfo("VMs", "OracleVirtualbox#~#" + this.reportingName
					+ "#~#", false);
			return;
		}

		long currentTime = System.currentTimeMillis();

		// With no VMs, the first run emits five -5 values and returns before prevVmNames is set.
		// Later runs emit five zeros and write a powered-on count of "0", at most once every 15
		// minutes.
		if (VmNames.size() == 0) {

			if (this.firstTime) {
				RRD.add(new Double(-5.0D));
				RRD.add(new Double(-5.0D));
				RRD.add(new Double(-5.0D));
				RRD.add(new Double(-5.0D));
				RRD.add(new Double(-5.0D));

				addNewMeasure(RRD);
				this.firstTime = false;
				return;
			}

			RRD.add(new Double(0.0D));

			if (currentTime >= this.nextWriteTime) {
				setVmInfo("Physical_server_VMs_poweredOn",
						"OracleVirtualbox#~#" + this.reportingName, "0", false);
				this.nextWriteTime = currentTime
						+ 15L * EgConfigInfo.msecPerMin;
			}

			RRD.add(new Double(0.0D));
			RRD.add(new Double(0.0D));
			RRD.add(new Double(0.0D));
			RRD.add(new Double(0.0D));

			addNewMeasure(RRD);
			return;
		}

		// The guests are fetched again in a separate call, so a guest may be present here and
		// absent from VmNames, or the other way round.
		ArrayList vmInfo = EsxHelper.getEsxHelper().getRegisteredVmGuests(esx);

		// If this call returns null, the powered-on and powered-off counts stay at -5.
		if ((vmInfo != null) && (vmInfo.size() == 0)) {
			powerOnVMs = 0.0D;
			powerOffVMs = 0.0D;
		}

		if ((vmInfo != null) && (vmInfo.size() > 0)) {
			this.poweredGuestOsDt = new Hashtable();
			this.poweredOffGuestOsDt = new Hashtable();
			powerOnVMs = 0.0D;
			powerOffVMs = 0.0D;
			for (int i = 0; i < vmInfo.size(); i++) {
				VmGuest obj = (VmGuest) vmInfo.get(i);

				String status_str = obj.getState();
				String vm_name = obj.getVmName();
				String IPADDRESS = obj.getIpAddresses();
				String VMWARE_TOOLS_STATUS = "";
				VmGuestOsInfo guestOsInfo = obj.getOsInfo();
				String guestOS = null;
				if (guestOsInfo == null)
					guestOS = "N/A";
				else {
					guestOS = guestOsInfo.getOsName();
					if ((guestOS == null) || (guestOS.length() <= 0)) {
						guestOS = "N/A";
					}
				}
				if ((IPADDRESS == null) || (IPADDRESS.length() <= 0)) {
					IPADDRESS = "N/A";
				}
				boolean found = false;
				for (int pt = 0; pt < VmNames.size(); pt++) {
					String name = (String) VmNames.get(pt);

					// The name match ignores case, but the containsKey check below is
					// case-sensitive.
					if ((name != null) && (name.equalsIgnoreCase(vm_name))) {
						found = true;
						break;
					}
				}

				if (found) {
					ArrayList temp_result = new ArrayList();

					temp_result.add(IPADDRESS);
					temp_result.add(guestOS);

					// The same list object goes into both tables, so the state added next also
					// ends up in the registeredGuestOsDt entry.
					this.registeredGuestOsDt.put(vm_name, temp_result);
					temp_result.add(status_str);
					allVMs.put(vm_name, temp_result);
				}

				// Only these two exact states are counted; a guest in any other state adds to the
				// total only.
				if (status_str.equals("VM_EXECUTION_STATE_ON")) {
					powerOnVMs += 1.0D;

					ArrayList temp_result = new ArrayList();

					temp_result.add(IPADDRESS);
					temp_result.add(guestOS);

					this.poweredGuestOsDt.put(vm_name, temp_result);
				} else if (status_str.equals("VM_EXECUTION_STATE_OFF")) {
					powerOffVMs += 1.0D;

					ArrayList temp_result = new ArrayList();

					temp_result.add(IPADDRESS);
					temp_result.add(guestOS);

					this.poweredOffGuestOsDt.put(vm_name, temp_result);
				}
			}

			// setVMInfomation runs only when isItVmInfoTime allows it.
			if (isItVmInfoTime()) {
				setVMInfomation(allVMs);
			}
		}

		if (VmNames != null) {
			totalVMs = VmNames.size();
			temp_vmSize = VmNames.size();

			for (int v = 0; v < totalVMs; v++) {
				String vmNm = (String) VmNames.get(v);

				// Registered names without a guest entry get [N/A, N/A], so the detailed diagnosis
				// still lists them.
				if (!this.registeredGuestOsDt.containsKey(vmNm)) {
					ArrayList temp_result = new ArrayList();

					temp_result.add("N/A");
					temp_result.add("N/A");

					this.registeredGuestOsDt.put(vmNm, temp_result);
				}
			}

			// From the second run on, added and removed default to 0 instead of -5.
			if (!this.firstTime) {
				addedVMs = 0.0D;
				removedVMs = 0.0D;
			}

			if (this.prevVmNames != null) {
				vmSize = this.prevVmNames.size();
				addedVMs = 0.0D;
				removedVMs = 0.0D;

				if (!this.firstTime) {
					// Containment holds both ways only when the two name sets are equal; then both
					// diff loops are skipped and the counts stay 0. For example, previous [a, b]
					// and current [a, c] fail both checks, giving added 1 (c) and removed 1 (b).
					boolean addedAlreadyExists = VmNames
							.containsAll(this.prevVmNames);
					boolean removedAlreadyExists = this.prevVmNames
							.containsAll(VmNames);
					// The diff also needs the name count to be at least the powered-on count; when
					// it is lower, both counts stay 0.
					if (((!addedAlreadyExists) || (!removedAlreadyExists))
							&& (temp_vmSize >= powerOnVMs)) {
						addedVMs = 0.0D;
						for (int i = 0; i < temp_vmSize; i++) {
							String nm = (String) VmNames.get(i);
							if (!this.prevVmNames.contains(nm)) {
								addedVMs += 1.0D;

								// The IP is found by a case-insensitive key scan of the current
								// powered-on table. A VM that is not powered on gets "N/A".
								if (this.poweredGuestOsDt != null) {
									Enumeration eros1 = this.poweredGuestOsDt
											.keys();
									boolean found1 = false;
									while (eros1.hasMoreElements()) {
										String rk = (String) eros1
												.nextElement();
										if (rk.equalsIgnoreCase(nm)) {
											ArrayList al1 = (ArrayList) this.poweredGuestOsDt
													.get(rk);
											if ((al1 != null)
													&& (al1.size() > 0)) {
												String ip = (String) al1.get(0);
												found1 = true;
												this.addedGuests.put(nm, ip);
											} else {
												this.addedGuests.put(nm, "N/A");
												found1 = true;
											}
											break;
										}
									}
									if (!found1)
										this.addedGuests.put(nm, "N/A");
								} else {
									this.addedGuests.put(nm, "N/A");
								}
							}
						}
					}
					if (((!addedAlreadyExists) || (!removedAlreadyExists))
							&& (temp_vmSize >= powerOnVMs)) {
						removedVMs = 0.0D;
						for (int i = 0; i < vmSize; i++) {
							String nm = (String) this.prevVmNames.get(i);
							if (!VmNames.contains(nm)) {
								removedVMs += 1.0D;

								// A removed VM no longer appears in the current tables, so its IP
								// comes from the previous run's powered-on table.
								if (this.prevPoweredGuestOsDt != null) {
									Enumeration eros1 = this.prevPoweredGuestOsDt
											.keys();
									boolean found1 = false;
									while (eros1.hasMoreElements()) {
										String rk = (String) eros1
												.nextElement();
										if (rk.equalsIgnoreCase(nm)) {
											ArrayList al1 = (ArrayList) this.prevPoweredGuestOsDt
													.get(rk);
											if ((al1 != null)
													&& (al1.size() > 0)) {
												String ip = (String) al1.get(0);
												found1 = true;
												this.removedGuests.put(nm, ip);
											} else {
												this.removedGuests.put(nm,
														"N/A");
												found1 = true;
											}
											break;
										}
									}
									if (!found1)
										this.removedGuests.put(nm, "N/A");
								} else {
									this.removedGuests.put(nm, "N/A");
								}
							}
						}
					}
				}
			}

		}

		RRD.add(new Double(totalVMs));

		long cur_time = System.currentTimeMillis();

		// Same 15-minute limit as the empty-list branch; a powered-on count left at -5 is written
		// as "-5".
		if (cur_time >= this.nextWriteTime) {
			setVmInfo("Physical_server_VMs_poweredOn", "OracleVirtualbox#~#"
					+ this.reportingName, (int) powerOnVMs + "", false);

			this.nextWriteTime = cur_time + 15L * EgConfigInfo.msecPerMin;
		}
		RRD.add(new Double(powerOnVMs));

		RRD.add(new Double(powerOffVMs));
		RRD.add(new Double(addedVMs));
		RRD.add(new Double(removedVMs));
		addNewMeasure(RRD);

		// The copy becomes the baseline that the next call compares against for added and removed
		// names.
		this.prevVmNames = ((Vector) VmNames.clone());

		this.firstTime = false;

		if (this.poweredGuestOsDt != null)
			this.prevPoweredGuestOsDt = ((Hashtable) this.poweredGuestOsDt
					.clone());
	}

	/**
	 * Deletes the stored VM listing for this reportingName, then writes one entry per VM. Each key
	 * is "OracleVirtualbox#~#<reportingName>#~#<vm>" and each value is "IP#~#OS#~#state". A list
	 * with fewer than three elements becomes "N/A#~#N/A#~#N/A".
	 */
	public void setVMInfomation(Hashtable allVMs) {
		deleteVmInfo("VMs", "OracleVirtualbox#~#" + this.reportingName + "#~#",
				false);

		Hashtable allVMwithIp = new Hashtable();

		if ((allVMs != null) && (allVMs.size() > 0)) {
			Enumeration eros = allVMs.keys();

			while (eros.hasMoreElements()) {
				String tempVMname = (String) eros.nextElement();

				ArrayList tempResults = (ArrayList) allVMs.get(tempVMname);

				String IPADDRESS = "N/A";
				String tempVMOS = "N/A";
				String tempPowerStatus = "N/A";

				if ((tempResults != null) && (tempResults.size() >= 3)) {
					IPADDRESS = (String) tempResults.get(0);
					tempVMOS = (String) tempResults.get(1);
					tempPowerStatus = (String) tempResults.get(2);
				}

				allVMwithIp.put("OracleVirtualbox#~#" + this.reportingName
						+ "#~#" + tempVMname, IPADDRESS + "#~#" + tempVMOS
						+ "#~#" + tempPowerStatus);
			}
		}

		Vector names = new Vector();
		Vector values = new Vector();

		Enumeration eros = allVMwithIp.keys();

		while (eros.hasMoreElements()) {
			String name = (String) eros.nextElement();
			String value = (String) allVMwithIp.get(name);

			if ((name != null) && (value != null)) {
				names.add(name);
				values.add(value);
			}
		}

		// setVmInfo is skipped when there are no entries, but the deletion above has already
		// happened, so the listing ends up empty.
		if (names.size() > 0) {
			setVmInfo("VMs", names, values);
		}

		// Runs even when nothing was written.
		setVmInfoTime();
	}
}
