/*
 * Computes four counts for the guests registered on one server: registered, powered on, added and
 * removed since the previous run. Each run fetches the guest list through EsxHelper, reduces it to
 * distinct names with getVMNames, and then fills the public tables that OVMGuestStatusTest_DD
 * reads to write per-guest detail lines. prevVmNames, prevPoweredGuestOsDt and firstTime carry the
 * last run's snapshot into the next one, so the added and removed counts depend on computeMeasures
 * being called once per cycle on the same instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class OVMGuestStatusTest extends OVMServerBase {
	
	/**
	 * Guest name to [IP, OS name] for guests in state VM_EXECUTION_STATE_ON; rebuilt only when the
	 * guest list is non-empty.
	 */
	public Hashtable poweredGuestOsDt = null;
	/**
	 * Guest name to [IP, OS name, state], or to [N/A, N/A] as a placeholder; rebuilt on every run.
	 */
	public Hashtable registeredGuestOsDt = null;
	/**
	 * Guest name to a single IP string (or N/A), filled only when the name set changed since the
	 * last run.
	 */
	public Hashtable addedGuests = null;
	public Hashtable removedGuests = null;
	
	/**
	 * Distinct guest names from the previous run; compared case-sensitively against the current
	 * names to find added and removed guests.
	 */
	private Vector prevVmNames = null;
	
	/**
	 * Copy of the previous run's poweredGuestOsDt, used to look up the IPs of guests that have
	 * since disappeared.
	 */
	public Hashtable prevPoweredGuestOsDt = null;
	private boolean firstTime = true;
	private long nextWriteTime = 0l;
	/**
	 * An Exclude_IP value that is empty or "none" (in any case) clears the exclusion list instead
	 * of setting it.
	 */
	public OVMGuestStatusTest(String[] argus) {
		super(argus);
		this.isNewDynamicInfoTest = true;
		this.ovmInfo.fromInsideView = true;
		String excludeIps = getValueForParam("Exclude_IP");
		if (excludeIps != null && excludeIps.length() > 0 && !excludeIps.equalsIgnoreCase("none")) {
			this.ovmInfo.setExcludeIps(excludeIps);
		} else {
			this.ovmInfo.setExcludeIps(null);
		}
		this.prevVmNames = new Vector();
		this.setMeasureCount( measureCount);
	}
	@Override
	public void freeTest(){		
		poweredGuestOsDt = new Hashtable();
		addedGuests = new Hashtable();
		removedGuests = new Hashtable();
		registeredGuestOsDt = new Hashtable();
	}
	/**
	 * Returns null when the list is null, and an empty vector when the list is empty; the caller
	 * treats these two results differently. Otherwise it keeps each non-empty name once, in order
	 * of first appearance, so guests [a, b, a] give [a, b].
	 */
	public Vector getVMNames(ArrayList guestdt) {
		Vector rc = new Vector();
		if (guestdt == null) {
			return null;
		}
		if (guestdt.size() == 0) {
			return rc;
		}
		int size = guestdt.size();
		for (int i = 0; i < size; i++) {
			VmGuest vmGuest = (VmGuest)guestdt.get(i);
			String vmName = vmGuest.getVmName();
			if (vmName == null || vmName.length() <= 0) {
				continue;
			}
			if (!rc.contains(vmName)) {
				rc.add(vmName);
			}
		}
		return rc;
	}

	@Override
	public void computeMeasures(Hashtable ht) {
		// -5.0 is kept as the value for a measure that has no result; it is replaced by real
		// counts below.
		double registeredGuests = -5.0; 
		double poweredGuests = -5.0;
		double addedVms = -5.0;
		double removedVms = -5.0;
		
		ArrayList multipleGuestVmCounts = new ArrayList(measureCount);
		
		addedGuests = new Hashtable();
		removedGuests = new Hashtable();
		registeredGuestOsDt = new Hashtable();
		// Marks the cache for this reporting name for refresh before the guest list is fetched.
		VmInfo.isToRefreshEsxCache.put(reportingName, new Boolean(true));
		Hashtable hArraylist = new Hashtable();
		ArrayList guestdt = EsxHelper.getEsxHelper().getRegisteredVmGuests(ovmInfo);
		if (isDebugEnabled) {
			System.out.println(reportingName +" [OVMGuestStatusTest] guestdt =" + guestdt);
		}	
		Vector vmNames = getVMNames(guestdt);
		if (isDebugEnabled) {
			System.out.println(reportingName + " [OVMGuestStatusTest] vmNames =" + vmNames);
		}
		
		// A null list means the fetch failed; no measure is added and the previous snapshot is
		// left unchanged.
		if ( vmNames == null) {
			System.out.println(reportingName + " [OVMGuestStatusTest] vmNames is null so continue ");
			return;
		}
		
		long currentTime = System.currentTimeMillis();
		
		if (vmNames.size() == 0) {
			// On the first run with no guests there is no earlier state to compare, so all four
			// measures are reported as -5.
			if (firstTime) {
				multipleGuestVmCounts.add(new Double(registeredGuests));
				multipleGuestVmCounts.add(new Double(poweredGuests));
				multipleGuestVmCounts.add(new Double(addedVms));
				multipleGuestVmCounts.add(new Double(removedVms));
				this.addNewMeasure(multipleGuestVmCounts);
				firstTime = false;
				return;
			}
			// Later runs with no guests report 0 registered, 0 powered and 0 added, and count
			// every name from the last run as removed. For example, three names last time gives
			// removed = 3.
			registeredGuests = 0;
			poweredGuests = 0.0;
			addedVms = 0;
			setVmInfo("Physical_server_VMs_poweredOn", "OVM_server#~#" + reportingName, "" + (int)poweredGuests);
			multipleGuestVmCounts.add(new Double(registeredGuests));
			multipleGuestVmCounts.add(new Double(poweredGuests));
			multipleGuestVmCounts.add(new Double(addedVms));
			if (prevVmNames == null) {
				multipleGuestVmCounts.add(new Double(-5));
			}
			else {
				multipleGuestVmCounts.add(new Double(prevVmNames.size()));
			}
			this.addNewMeasure(multipleGuestVmCounts);
			
			// every previously known guest is now reported as removed
			if (prevVmNames != null) {
				
				for (int i =0; i < prevVmNames.size(); i++) {
					String vmName = (String)prevVmNames.get(i);
					boolean isFound = false;
					if (prevPoweredGuestOsDt != null) {
						Enumeration prevpGuests = prevPoweredGuestOsDt.keys();
						
						while (prevpGuests.hasMoreElements()) {
							String key = (String)prevpGuests.nextElement();
							if (key.equalsIgnoreCase(vmName)) {
								isFound = true;
								// The lookup uses vmName rather than the matched key, so an entry
								// whose key differs only in case returns null and the guest is
								// recorded with N/A.
								ArrayList arl = (ArrayList)prevPoweredGuestOsDt.get(vmName);
								String ipAddressP = null;
								if (arl != null && arl.size() > 0) {
									ipAddressP = (String)arl.get(0);
									removedGuests.put(vmName, ipAddressP);
								}
								else {
									removedGuests.put(vmName, "N/A");
								}
								break;
							}
						}
						if (!isFound) {
							removedGuests.put(vmName, "N/A");
						}
					}
					else {
						removedGuests.put(vmName, "N/A");
					}
				}
			}
			// Clears the snapshot so the next non-empty run counts every guest it sees as added.
			prevVmNames = new Vector();
			prevPoweredGuestOsDt = new Hashtable();
			return;
		}
		if ((vmNames != null && vmNames.size() != 0) ||
			( prevVmNames != null && prevVmNames.size() != 0)) {}
		else {
			return;
		}
		if (guestdt != null && guestdt.size() > 0) {
			poweredGuestOsDt = new Hashtable();
			poweredGuests = 0.0;
			registeredGuests = 0.0;
			
			// A guest whose name appears more than once overwrites its earlier entries in both
			// tables, but it is counted once for each occurrence in poweredGuests.
			for (int i = 0; i < guestdt.size(); i++) {
				VmGuest vmGuest = (VmGuest)guestdt.get(i);
				String state = vmGuest.getState();
				String vmName = vmGuest.getVmName();
				String ipAddress = vmGuest.getIpAddresses();
				String osName = "";
				VmGuestOsInfo vgi =  vmGuest.getOsInfo();
				if (vgi == null) {
					osName ="N/A";
				}
				else {
					osName = vgi.getOsName(); 
					if (osName == null || osName.length() <= 0) {
						osName = "N/A";
					}
				}
				if (ipAddress == null || ipAddress.length() <= 0) {
					ipAddress ="N/A";
				}
				// Only named guests match here, because getVMNames dropped null and empty names;
				// the state is appended after the put, and the stored list object is the same one,
				// so the entry still ends with three elements.
				for (int x=0; x < vmNames.size(); x++) {
					String vm = (String)vmNames.get(x);
					if ( vm != null && vm.equalsIgnoreCase(vmName))  {
						ArrayList arl = new ArrayList();
						arl.add(ipAddress);
						arl.add(osName);
						registeredGuestOsDt.put(vmName, arl);
						arl.add(state);
						break;
					}
				}
				if (state.equals("VM_EXECUTION_STATE_ON")) {
					poweredGuests = poweredGuests + 1.0;
					ArrayList arl = new ArrayList();
					arl.add(ipAddress);
					arl.add(osName);
					if (vmName != null) {
						poweredGuestOsDt.put(vmName, arl);
					}
				}
			}
		}
		if (vmNames != null) {
			// The registered count is the number of distinct names, not the raw guest count.
			registeredGuests = vmNames.size();
			
			int size = vmNames.size();
			int i=0;
			for (i =0; i < registeredGuests; i++) {
				String vmName = (String)vmNames.get(i);
				// Any name without a detail entry gets a placeholder, so each registered name has
				// at least two elements for the detail writer.
				if (!registeredGuestOsDt.containsKey(vmName)) {
					ArrayList arl= new ArrayList();
					arl.add("N/A");
					arl.add("N/A");
					registeredGuestOsDt.put(vmName, arl);
				}
			}

			if (!firstTime) {
				addedVms = 0.0;
				removedVms = 0.0;
			}
			if (isDebugEnabled) {
				System.out.println("OVMGuestStatusTest for " + reportingName + " prevVmNames " + prevVmNames);
			}
			// prevVmNames is set in the constructor and reassigned only to vectors, so this branch
			// runs on every non-empty call. On the first run, added and removed therefore become 0
			// rather than -5.
			if (prevVmNames != null) {
				double prevSize = prevVmNames.size();
				if (isDebugEnabled) {
					System.out.println("OVMGuestStatusTest for " + reportingName + " prevSize " + prevSize);
				}
				addedVms = 0.0;
				removedVms = 0.0;
				if (!firstTime) {
				
					// Two-way containment tests whether the current and previous name sets are
					// equal, ignoring order; both checks are case-sensitive.
					boolean bCheck = vmNames.containsAll(prevVmNames);
					boolean aCheck = prevVmNames.containsAll(vmNames);
					if (isDebugEnabled) {
						System.out.println("OVMGuestStatusTest for " + reportingName + " check " + bCheck + " " + aCheck + " " 
								+  size + " " + poweredGuests);
					}
					// The name lists are compared only when the sets differ and the distinct name
					// count is at least the powered count. For example, previous {a, b} and
					// current {b, c} give added = 1 (c) and removed = 1 (a).
					if (!( bCheck && aCheck) && size >= poweredGuests) {
						addedVms = 0.0;
						for (i = 0; i < size; i++) {
							String vmName = (String)vmNames.get(i);
							if (!prevVmNames.contains(vmName)) {
								addedVms = addedVms + 1.0;
								if (poweredGuestOsDt != null) {
									// The IP lookup ignores case and uses the matched key, so the
									// stored value is found even when only the case differs.
									Enumeration pGuests = poweredGuestOsDt.keys();
									boolean isFound = false;
									while (pGuests.hasMoreElements()) {
										String key = (String)pGuests.nextElement();
										if (key.equalsIgnoreCase(vmName)) {
											ArrayList arl = (ArrayList)poweredGuestOsDt.get(key);
											String ipAddressP = null;
											if (arl != null && arl.size() > 0) {
												ipAddressP = (String)arl.get(0);
												isFound = true;
												addedGuests.put(vmName, ipAddressP);
											}
											else {
												addedGuests.put(vmName, "N/A");
												isFound =true;
											}
											break;
										}
									}
									if (!isFound) {
										addedGuests.put(vmName, "N/A");
									}
								}
								else {
									addedGuests.put(vmName, "N/A");
								}
							}
						}
					}
					if (!( bCheck && aCheck) && size >= poweredGuests) { 
						removedVms = 0.0;
						
						// Same matching as for added guests, but against the previous run's names
						// and powered table, because removed guests are no longer in the current
						// data.
						for (i = 0; i < prevSize; i++) {
							String vmName = (String)prevVmNames.get(i);
							if (!vmNames.contains(vmName)) {
								removedVms = removedVms + 1.0;
								if (prevPoweredGuestOsDt != null) {
								
								Enumeration prevpGuests = prevPoweredGuestOsDt.keys();
								boolean isFound = false;
								while (prevpGuests.hasMoreElements()) {
									String key = (String)prevpGuests.nextElement();
									if (key.equalsIgnoreCase(vmName)) {
										ArrayList arl = (ArrayList)prevPoweredGuestOsDt.get(key);
										String ipAddressP = null;
										if (arl != null && arl.size() > 0) {
											ipAddressP = (String)arl.get(0);
											isFound = true;
											removedGuests.put(vmName, ipAddressP);
										}
										else {
											removedGuests.put(vmName, "N/A");
											isFound = true;
										}
										break;
									}
								}
								if (!isFound) {
									removedGuests.put(vmName, "N/A");
								}
								}
								else {
									removedGuests.put(vmName, "N/A");
								}
							}
						}
					}
				}
			}
		}
		// The powered-on count is published as an integer string under the OVM_server key for this
		// reporting name, and the four measures are added in the order registered, powered, added,
		// removed.
		setVmInfo("Physical_server_VMs_poweredOn", "OVM_server#~#" + reportingName, "" + (int)poweredGuests);
		multipleGuestVmCounts.add(new Double(registeredGuests));
		multipleGuestVmCounts.add(new Double(poweredGuests));
		multipleGuestVmCounts.add(new Double(addedVms));
		multipleGuestVmCounts.add(new Double(removedVms));
		if (isDebugEnabled) {
			System.out.println(reportingName +" [OVMGuestStatusTest] measureList = " + multipleGuestVmCounts);
		}	
		this.addNewMeasure( multipleGuestVmCounts);
		// Clones the current names and the powered table so that changes on the next run cannot
		// alter this run's snapshot.
		prevVmNames = (Vector)vmNames.clone();
		firstTime = false;
		if (poweredGuestOsDt!= null) { 
			prevPoweredGuestOsDt = (Hashtable)poweredGuestOsDt.clone();
		}
	}

	/**
	 * Debug entry point that runs one collection with an empty parameter table.
	 */
	public static void main(String[] args) {
		OVMGuestStatusTest em = new OVMGuestStatusTest(args);
		em.isDebugEnabled = true;
		Hashtable ht = new Hashtable();
		em.computeMeasures(ht);
	}
}
