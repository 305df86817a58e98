/*
 * Each measurement cycle, computeMeasures takes the guests registered on the hypervisor from
 * EsxHelper and sorts them by execution state into tables keyed by VM name, each holding [IP, OS
 * name]. It then emits six measures in order: VM count, running, stopped, paused, added and
 * removed. Added and removed come from comparing the current name list with the one saved at the
 * end of the previous cycle (prevVmNames and prevPoweredGuestOsDt). Logged-on users are merged per
 * VM into userLoginGuestOsDt. ProxHypGuestStatusTest_DD reads the public tables after a cycle to
 * build its detail lines, and freeTest resets them all to empty.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ProxHypGuestStatusTest extends ProxmoxTestBase {

	/**
	 * Each table maps a VM name to an ArrayList of [IP, OS name], with "N/A" standing in for a
	 * missing value; computeMeasures rebuilds the state tables only when the helper returns at
	 * least one guest.
	 */
	public Hashtable poweredGuestOsDt = null, poweredOffGuestOsDt = null, pausedVmDt = null;
	public Hashtable registeredGuestOsDt = null;
	/**
	 * Names from the last cycle that reached the end of computeMeasures; it starts empty and is
	 * never null, so the added/removed block always runs.
	 */
	private Vector prevVmNames = null;
	public Hashtable addedGuests = null, removedGuests = null, prevPoweredGuestOsDt = null;
	/**
	 * Stays true until a cycle emits measures, and selects -5.0 rather than 0.0 in the no-VM path.
	 */
	private boolean firstTime = true;
	/**
	 * Maps a VM name to [comma-joined users, IP, OS name], or just [users] when the VM is not in
	 * the running table.
	 */
	public Hashtable userLoginGuestOsDt = null;

	public ProxHypGuestStatusTest(final String[] param) {
		super(param);

		prevVmNames = new Vector();
		prevPoweredGuestOsDt = new Hashtable();

		esx.fromInsideView = true;
		// An empty value, or "none" in any case, clears the exclusion list instead of setting one.
		final String excludeIps = this.getValueForParam("Exclude_IP");
		if (excludeIps != null && excludeIps.length() > 0
				&& !excludeIps.equalsIgnoreCase("none")) {
			esx.setExcludeIps(excludeIps);
		} else {
			esx.setExcludeIps(null);
		}

		super.setMeasureCount(measureCount);
	}// end of constructor

	/**
	 * Only the public tables are replaced; firstTime, prevVmNames and prevPoweredGuestOsDt carry
	 * over, so change detection keeps working across resets.
	 */
	public void freeTest() {
		poweredGuestOsDt = new Hashtable();
		poweredOffGuestOsDt = new Hashtable();
		pausedVmDt = new Hashtable();
		addedGuests = new Hashtable();
		removedGuests = new Hashtable();
		registeredGuestOsDt = new Hashtable();
		userLoginGuestOsDt = new Hashtable();
		
	}// end freeTest

	/**
	 * Returns null when the helper returns null, the bare empty vector when there are no guests,
	 * and otherwise a one-element vector wrapping the list of distinct non-empty names in helper
	 * order; computeMeasures relies on these three shapes to tell them apart.
	 */
	public Vector getVMNames() {
		Vector vmNames = new Vector();
		Vector finalVTmp = new Vector();

		ArrayList allRegisteredGuests = EsxHelper.getEsxHelper()
				.getRegisteredVmGuests(esx);
		if(allRegisteredGuests == null){
			return null;
		}
		if(allRegisteredGuests.size()==0){
			return vmNames;
		}
		int rgLen = allRegisteredGuests.size(), i = 0;

		VmGuest vmGuest = null;
		String vmName = "";
		for (i = 0; i < rgLen; i++) {
			vmGuest = (VmGuest) allRegisteredGuests.get(i);
			vmName = vmGuest.getVmName();

			// Duplicates are dropped by exact, case-sensitive equality.
			if (vmName != null && vmName.length() > 0
					&& !vmNames.contains(vmName)) {
				vmNames.add(vmName);
			}
		}// end of for loop

		finalVTmp.add(vmNames);

		return finalVTmp;
	}// end of method

	/**
	 * Measures are added in a fixed order of six values that both emitting paths keep.
	 */
	public void computeMeasures(Hashtable inValues) {

		// -5.0 marks a value this cycle could not compute; for example, if the second helper call
		// returns null, the four state counts stay at -5.0.
		double vmCount = -5.0, poweredVms = -5.0, notPoweredVms = -5.0, pausedVms = -5.0, added = -5.0, removed = -5.0;
		ArrayList ifc = new ArrayList(measureCount);
		
		addedGuests = new Hashtable();
		removedGuests = new Hashtable();
		registeredGuestOsDt = new Hashtable();
		Vector actVms = getVMNames();
		// A null guest list ends the cycle without emitting anything and without touching the
		// saved previous state.
		if(actVms == null){
			return;
		}
		Vector actualVms = actVms;
		// Unwraps the inner name list; in the empty case the outer vector is itself empty and is
		// used as is.
		if (actVms != null && actVms.size() > 0) {
			actualVms = (Vector) actVms.get(0);
		}
		
		
		if (actualVms == null) {
			return;
		}
		// With no VMs, the same six values as the normal path are emitted: -5.0 on
		// the very first cycle and 0.0 after that.
		if (actualVms.size() == 0) {
			// This path leaves prevVmNames unchanged, so the next non-empty cycle compares against
			// the last list seen before the hypervisor went empty.
			if (firstTime) {
				ifc.add(new Double(-5.0));
				ifc.add(new Double(-5.0));
				ifc.add(new Double(-5.0));
				ifc.add(new Double(-5.0));
				ifc.add(new Double(-5.0));
				ifc.add(new Double(-5.0));

				addNewMeasure(ifc);
				firstTime = false;
			} else {
				ifc.add(new Double(0.0));
				ifc.add(new Double(0.0));
				ifc.add(new Double(0.0));
				ifc.add(new Double(0.0));
				ifc.add(new Double(0.0));
				ifc.add(new Double(0.0));

				addNewMeasure(ifc);
			}//end of else
			return;
		}//end of 'if' - size of actualVms = 0

		/**
		 * Phase 1. Running, Stopped, Paused and Registered VMs
		 **/
		EsxHelper esxHelper = EsxHelper.getEsxHelper();
		// The guests are fetched a second time, so this list can differ from the one the names
		// came from.
		ArrayList allRegisteredGuests = esxHelper.getRegisteredVmGuests(esx);
		// With an empty list, pausedVms keeps -5.0 while running and stopped become 0.0.
		if (allRegisteredGuests != null && allRegisteredGuests.size() == 0) {
			poweredVms = 0.0;
			notPoweredVms = 0.0;
		}
		if (allRegisteredGuests != null && allRegisteredGuests.size() > 0) {

			// The state tables are replaced only on this branch; when the second fetch is null,
			// the previous cycle's tables stay in place.
			poweredGuestOsDt = new Hashtable();
			poweredOffGuestOsDt = new Hashtable();
			pausedVmDt = new Hashtable();
			poweredVms = 0.0;
			notPoweredVms = 0.0;
			pausedVms =0.0;
			int rgLen = allRegisteredGuests.size(), i = 0;

			
			String state = "";
			VmGuest guest = null;
			String vmName = "";
			String ipAddr = "", osName = "";
			ArrayList guestInfo = null;
			VmGuestOsInfo gInfo = null;
			String actVM = "";

			for (i = 0; i < rgLen; i++) {
				guest = (VmGuest) allRegisteredGuests.get(i);

				state = guest.getState();
				vmName = guest.getVmName();
				ipAddr = guest.getIpAddresses();
				osName = "";
				gInfo = guest.getOsInfo();
				if (gInfo == null) {
					osName = "N/A";
				} else {
					osName = gInfo.getOsName();
					if (osName == null || osName.length() <= 0) {
						osName = "N/A";
					}

				}
				if (ipAddr == null || ipAddr.length() <= 0) {
					ipAddr = "N/A";
				}

				// finding registered vms
				for (int r = 0; r < actualVms.size(); r++) {
					actVM = (String) actualVms.get(r);
					if (actVM != null && actVM.equalsIgnoreCase(vmName)) {
						guestInfo = new ArrayList();
						guestInfo.add(ipAddr);
						guestInfo.add(osName);
						registeredGuestOsDt.put(vmName, guestInfo);
						break;
					}
				}// end of 2nd loop

				// finding powered on vms
				if (state.equals("VM_EXECUTION_STATE_ON")) {
					poweredVms++;

					guestInfo = new ArrayList();
					guestInfo.add(ipAddr);
					guestInfo.add(osName);

					poweredGuestOsDt.put(vmName, guestInfo);
				} else if (state.equals("VM_EXECUTION_STATE_OFF")) {// finding powered off vms

					notPoweredVms++;

					guestInfo = new ArrayList();
					guestInfo.add(ipAddr);
					guestInfo.add(osName);

					poweredOffGuestOsDt.put(vmName, guestInfo);
				} else if (state.equals("VM_EXECUTION_STATE_PAUSED")) {// finding paused vms
					pausedVms++;
					
					guestInfo = new ArrayList();
					guestInfo.add(ipAddr);
					guestInfo.add(osName);
					
					pausedVmDt.put(vmName, guestInfo);

				}

			}// end of for loop

		}// end of outer 'if'

		/**
		 * Phase2. Operating Systems and Users *
		 */
		Hashtable osAndUsers = esxHelper.getLoggedOnUsers(allRegisteredGuests,
				reportingName);
		System.out.println("ProxHypGuestStatusTest Os And Users :"
				+ osAndUsers);
		// osAndUsers maps a VM name to a list of user strings; an entry that is empty or whose
		// first element equals "No one is" is skipped.
		if (osAndUsers != null && osAndUsers.size() > 0) {

			userLoginGuestOsDt = new Hashtable();

			Enumeration uKeys = osAndUsers.keys();
			String uName = "";
			ArrayList serValues = null;
			while (uKeys.hasMoreElements()) {
				uName = (String) uKeys.nextElement();
				serValues = (ArrayList) osAndUsers.get(uName);
				if (serValues == null || serValues.size() <= 0
					|| serValues.get(0).equals("No one is")) {
					continue;
				}// end of 'if'

				String cres = "";
				// Users accumulate into one entry per VM: for users [u1, u2], the first pass
				// stores [u1, IP, OS] and the second finds that key and stores ["u1, u2", IP, OS].
				for (int k = 0; k < serValues.size(); k++) {
					cres = (String) serValues.get(k);

					ArrayList al = null;

					// existing entry for this VM, matched case-insensitively
					String key = null;
					// The key is looked up case-insensitively so that names differing only in case
					// merge into one entry.
					Enumeration keys = userLoginGuestOsDt.keys();
					while (keys.hasMoreElements()) {
						String candidate = (String) keys.nextElement();
						if (candidate.equalsIgnoreCase(uName)) {
							key = candidate;
							break;
						}
					}

					if (key == null) {
						al = new ArrayList();
						al.add(cres);

						// If no running VM's name matches, the loop adds nothing, and the entry
						// holds only the user string.
						if (poweredGuestOsDt != null
							&& poweredGuestOsDt.size() > 0) {
							Enumeration wKeys = poweredGuestOsDt.keys();
							String wKey = null;
							while (wKeys.hasMoreElements()) {
								wKey = (String) wKeys.nextElement();
								if (wKey.equalsIgnoreCase(uName)) {
									ArrayList psValues = (ArrayList) poweredGuestOsDt
											.get(wKey);
									if (psValues != null) {
										if (psValues.size() > 0) {
											al.add(psValues.get(0));
											al.add(psValues.get(1));
										} else {
											al.add("N/A");
											al.add("N/A");
										}
									} else {
										al.add("N/A");
										al.add("N/A");
									}
									break;
								}
							}
						} else {
							al.add("N/A");
							al.add("N/A");
						}
						System.out.println("al val -->" + al);
						userLoginGuestOsDt.put(uName, al);

					}//end of 'if' Key == null
					else {// if key!= null
						String logdUsers = (String) (((ArrayList) userLoginGuestOsDt
								.get(key)).get(0));
						// Only the whole joined string is compared, so a repeat is skipped only
						// when it equals everything gathered so far.
						if (logdUsers.length() > 0 && !logdUsers.equals(cres)) {
							cres = logdUsers + ", " + cres;
						}
						al = new ArrayList();
						al.add(cres);

						if (poweredGuestOsDt != null
							&& poweredGuestOsDt.size() > 0) {
							Enumeration wKeys = poweredGuestOsDt.keys();
							String wKey = null;
							while (wKeys.hasMoreElements()) {
								wKey = (String) wKeys.nextElement();
								if (wKey.equalsIgnoreCase(uName)) {
									ArrayList psValues = (ArrayList) poweredGuestOsDt
											.get(wKey);
									System.out.println("all   ->" + psValues);
									if (psValues != null) {
										if (psValues.size() > 0) {
											al.add(psValues.get(0));
											al.add(psValues.get(1));
										} else {
											al.add("N/A");
											al.add("N/A");
										}
									} else {
										al.add("N/A");
										al.add("N/A");
									}
									break;
								}
							}
						} else {
							al.add("N/A");
							al.add("N/A");
						}
						userLoginGuestOsDt.put(key, al);
					}// end of else

					
				}// for loop
				
			}
		}
		/**
		 * Phase-III : Added and Removed VMs
		 */
		// get the actual vms
		if (actualVms != null) {
			vmCount = (double) actualVms.size();

			int registeredVMsCount = actualVms.size();
			

			// Pads the registered table with ["N/A", "N/A"] for any name phase 1 did not add,
			// which can happen when the two helper calls return different lists.
			for (int k = 0; k < vmCount; k++) {
				String regVmName = (String) actualVms.get(k);
				if (!registeredGuestOsDt.containsKey(regVmName)) {

					ArrayList presentInPowRegNot = new ArrayList();
					presentInPowRegNot.add("N/A");
					presentInPowRegNot.add("N/A");

					registeredGuestOsDt.put(regVmName, presentInPowRegNot);
				}
			}

			if (!firstTime) {
				added = 0.0;
				removed = 0.0;
			}
			// added vms
			if (prevVmNames != null) {
				double prevCount = (double) prevVmNames.size();
				// Because prevVmNames is never null, added and removed become 0.0 on every cycle
				// that gets here, the first one included.
				added = 0.0;
				removed = 0.0;
				if (!firstTime) {// if added or removed VMs happend

					boolean isVmsAddedOrRemoved = false;

					// Both containsAll calls together test set equality with exact string
					// matching, ignoring order.
					boolean currInPrev = actualVms.containsAll(prevVmNames);
					boolean prevInCurrent = prevVmNames.containsAll(actualVms);

					boolean areSame = currInPrev && prevInCurrent;
					if (!areSame) {
						// Detection runs only when the VM count is at least the running count; for
						// example, 4 names and 3 running gives true, and a running count left at
						// -5.0 also passes.
						if (registeredVMsCount >= poweredVms) {
							isVmsAddedOrRemoved = true;
						} else {// else nothing is done
							isVmsAddedOrRemoved = false;
						}
					} else {// areSame - if VMs are same
						isVmsAddedOrRemoved = false;
					}

					if (isVmsAddedOrRemoved) {
						
						added = 0.0;

						String currVm = "", addedVmOsName = "";
						// A current name missing from the previous list counts as added, and its
						// value is the first element of its running entry, its IP. With previous
						// [a, b] and current [a, b, c], added is 1 and c maps to its IP, or "N/A"
						// if c is not running.
						for (int k = 0; k < registeredVMsCount; k++) {
							currVm = (String) actualVms.get(k);
							if (prevVmNames.contains(currVm)) {// the CVM is present in prevVMNmaes
								// do nothing
							} else {
								// current vm not present in prev vm names
								added++;
								if (poweredGuestOsDt != null) {

									Enumeration wKeys = poweredGuestOsDt.keys();
									String wKey = null;
									boolean presentInPowerGtHt = false;
									while (wKeys.hasMoreElements()) {
										wKey = (String) wKeys.nextElement();
										if (wKey.equalsIgnoreCase(currVm)) {
											ArrayList psValues = (ArrayList) poweredGuestOsDt
													.get(wKey);
											if (psValues != null
												&& psValues.size() > 0) {
												addedVmOsName = (String) psValues
														.get(0);
												presentInPowerGtHt = true;
												addedGuests.put(currVm,
														addedVmOsName);
												
											} else {
												addedGuests.put(currVm, "N/A");
												presentInPowerGtHt = true;
											}
											break;
										}
									}// end of wKeys - while
									if (!presentInPowerGtHt) {
										addedGuests.put(currVm, "N/A");
									}

								} else {
									addedGuests.put(currVm, "N/A");
								}
							}
						}
					} // end of 'if' isVmsAddedOrRemoved

					// removed vms
					if (!areSame) {
						// The same test is repeated so that removal detection does not depend on
						// how the added block ended.
						if (registeredVMsCount >= poweredVms) {
							isVmsAddedOrRemoved = true;
						} else {// else nothing is done
							isVmsAddedOrRemoved = false;
						}
					} else {
						isVmsAddedOrRemoved = false;
					}
					if (isVmsAddedOrRemoved) {
						removed = 0.0;
						String prevVm = "", removedVmOsName = "";
						// A previous name missing now is looked up in last cycle's running
						// snapshot, since it is absent from this cycle's tables; previous [a, b]
						// and current [a] gives removed = 1.
						for (int k = 0; k < prevCount; k++) {
							prevVm = (String) prevVmNames.get(k);
							if (!actualVms.contains(prevVm)) {
								removed++;
								if (prevPoweredGuestOsDt != null) {
									Enumeration wKeys = prevPoweredGuestOsDt
											.keys();
									String wKey = null;
									boolean presentInPowerGtHt = false;
									while (wKeys.hasMoreElements()) {
										wKey = (String) wKeys.nextElement();
										if (wKey.equalsIgnoreCase(prevVm)) {
											ArrayList psValues = (ArrayList) prevPoweredGuestOsDt
													.get(wKey);
											if (psValues != null
												&& psValues.size() > 0) {
												removedVmOsName = (String) psValues
														.get(0);
												presentInPowerGtHt = true;
												removedGuests.put(prevVm,
														removedVmOsName);
											} else {
												removedGuests.put(prevVm,
														"N/A");
												presentInPowerGtHt = true;
											}
											break;
										}
									}// end of innner - while
									if (!presentInPowerGtHt) {
										removedGuests.put(prevVm, "N/A");
									}
								} else {
									removedGuests.put(prevVm, "N/A");
								}
							}
						}
					}// end of 'if' isVmsAddedOrRemoved
				}// end of 'if' - not firstTime

			}// end of 'if' prevVmNames != null
		}// end of 'if' actualVms

		ifc.add(new Double(vmCount));
		ifc.add(new Double(poweredVms));
		ifc.add(new Double(notPoweredVms));
		ifc.add(new Double(pausedVms));
		ifc.add(new Double(added));
		ifc.add(new Double(removed));

		addNewMeasure(ifc);
		// The snapshots are taken only after the measures are added, so the next cycle compares
		// against exactly what this cycle reported; a Hashtable clone is shallow, but the tables
		// are replaced each cycle rather than changed in place.
		prevVmNames = (Vector) actualVms.clone();
		firstTime = false;
		if (poweredGuestOsDt != null) {
			prevPoweredGuestOsDt = (Hashtable) poweredGuestOsDt.clone();
		}
	}// end of method

	/* for manual tests */
	public static void main(String args[]) {
		// Runs a single cycle with the command-line arguments as the test parameters and an empty
		// input table.
		ProxHypGuestStatusTest dt = new ProxHypGuestStatusTest(args);
		Hashtable ss = new Hashtable();
		dt.computeMeasures(ss);
	}
}// end of class
