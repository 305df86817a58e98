/*
 * Turns each poll of a KVM host's registered guests into up to eleven numeric measures: counts per
 * execution state, guests added and removed since the previous poll, and, on a VDI server, guests
 * with and without logged-on users. computeMeasures gets the guest names through getVMNames,
 * fetches the guest list again for states, and fills public tables that map each guest name to its
 * IP string and OS name. The previous-poll state (prevVmNames, prevPoweredGuestOsDt, firstTime)
 * makes the added and removed counts possible and is updated only at the end of a full poll.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class KVMGuestStatusTest extends KVMTestBase{


	/**
	 * Maps each powered-on guest name to a two-element list of IP string and OS name, with "N/A"
	 * for either when missing; the other per-state tables use the same shape.
	 */
	public Hashtable poweredGuestOsDt = null;
	public Hashtable poweredOffGuestOsDt = null;
	
	
	
	public Hashtable blockedOnResourceVmDt = null;
	public Hashtable crashedVmDt           = null;  
	public Hashtable noStateVmDt           = null;  
	public Hashtable pausedVmDt            = null;
	
	/**
	 * Holds every current registered name, with IP and OS when the guest list matched it and "N/A"
	 * for both otherwise.
	 */
	public Hashtable registeredGuestOsDt   = null;
	
	/**
	 * Names from the last full poll, compared with the current names to find added and removed
	 * guests.
	 */
	private Vector prevVmNames = null;
	public Hashtable addedGuests = null;
	public Hashtable removedGuests = null;
    /**
     * Copy of the powered-on table from the last full poll, used to look up the IP of a guest that
     * has since been removed.
     */
    public Hashtable prevPoweredGuestOsDt = null;

	/**
	 * Cleared after the first poll that reports measures; until then the empty-name case reports
	 * -5 values instead of zeros.
	 */
	private boolean firstTime = true;
	private String server     = null;
	public boolean isVdiServer = false;
	/**
	 * Maps a guest name to a list of comma-joined users, IP and OS; replaced only when the
	 * logged-on query returns at least one guest, so an empty result leaves the previous contents.
	 */
	public Hashtable userLoginGuestOsDt = null;

	public KVMGuestStatusTest (String[] argArray) {
		super(argArray);
		prevVmNames = new Vector();
		prevPoweredGuestOsDt = new Hashtable();
		esx.fromInsideView = true;
		server = getValueForParam("Is_vdi_server");
		// Only "yes" or "true", in any letter case, enables the login measures; a missing
		// parameter or any other value leaves them off.
		if(server != null && (server.equalsIgnoreCase("yes") || server.equalsIgnoreCase("true"))){
			isVdiServer = true;
		}
		else
			isVdiServer = false;
		
		

		// An empty value or "none" in any case clears the excluded IPs instead of passing the text
		// on.
		String exlucde = getValueForParam("Exclude_IP");
		if(exlucde != null && exlucde.length() > 0 && !exlucde.equalsIgnoreCase("none"))
			esx.setExcludeIps(exlucde);
		else
			esx.setExcludeIps(null);

		setMeasureCount(measureCount);
	}

	/**
	 * Points every detail table at a new empty Hashtable; prevVmNames, prevPoweredGuestOsDt and
	 * firstTime are kept, so change detection still compares against the last poll.
	 */
	public void freeTest () {

		poweredGuestOsDt = new Hashtable();
		poweredOffGuestOsDt = new Hashtable();
		blockedOnResourceVmDt = new Hashtable();
		crashedVmDt = new Hashtable();
		noStateVmDt = new Hashtable();
		pausedVmDt = new Hashtable();

		addedGuests = new Hashtable();
		removedGuests = new Hashtable();
		registeredGuestOsDt = new Hashtable();
		userLoginGuestOsDt = new  Hashtable();
	}


	/**
	 * Returns null for no guest list, an unwrapped empty Vector for an empty list, and otherwise a
	 * one-element Vector holding the Vector of distinct, non-empty names in list order. Because
	 * the empty case is not wrapped, computeMeasures treats it like a null list.
	 */
	public Vector getVMNames () {

		Vector vmNames = new Vector ();
		ArrayList vmGuests = EsxHelper.getEsxHelper().getRegisteredVmGuests(esx);

		//no guest list available
		if (vmGuests == null) return null;

		//check for zero object
		int i = 0;
		if (vmGuests.size() == 0) return vmNames;


		//return the vector of vm names
		int size = vmGuests.size();
		for (i = 0; i < size; i++) {
			VmGuest vmg = (VmGuest)vmGuests.get(i);
			String vmName = vmg.getVmName();
			// Duplicates are dropped by exact match, so names differing only in case are both
			// kept.
			if(vmName != null && vmName.length() > 0 && !vmNames.contains(vmName))
				vmNames.add(vmName);
		}


		Vector v = new Vector ();
		v.add (vmNames);
		return v;
	}




	public void computeMeasures (Hashtable params) {

		// Each measure is reported as -5 when no branch below assigns it, for example the two
		// login measures on a non-VDI server.
		double addedVms = -5;
		double removedVms = -5;
		double currentRegisteredVMs = -5;
		double currentPoweredOnVMs = -5;

		double currentPoweredOffVms = -5;
		double currentBlockedOnResVMs = -5;
		double currentCrashedVms      = -5;
		double currentNoStateVms      = -5;
		double currentPausedVms       = -5;
		double loggedOnVms = -5; 
		double notLoggedOnVms = -5;

		ArrayList l = new ArrayList (measureCount);

		//reinitialize all values at the begining of this measure	
		addedGuests = new Hashtable();
		removedGuests = new Hashtable();
		registeredGuestOsDt = new Hashtable();

		Vector retValues = getVMNames ();

		Vector allVmNames = null;
		if (retValues != null && retValues.size() > 0) {
			allVmNames = (Vector)retValues.get(0);
		}


		// A null or empty guest list ends the poll with no measure added and previous-poll state
		// untouched.
		if (allVmNames == null) {
			//nan, so return.
			return;
		}


		
		// Reached when guests exist but none has a usable name. The first such poll reports nine
		// -5 values; later ones report nine zeros. Neither reports the login measures or updates
		// prevVmNames.
		if (allVmNames.size() == 0) {
			if(firstTime){
				l.add (new Double (currentRegisteredVMs));
				l.add (new Double (currentPoweredOnVMs));
				l.add (new Double (currentPoweredOffVms));
				l.add (new Double (currentBlockedOnResVMs));
				l.add (new Double (currentCrashedVms));
				l.add (new Double (currentNoStateVms));
				l.add (new Double (currentPausedVms));
				l.add (new Double (addedVms));
				l.add (new Double (removedVms));

				addNewMeasure (l);
				firstTime = false;
				return;
			}
			l.add (new Double (0));
			l.add (new Double (0));
			l.add (new Double (0));
			l.add (new Double (0));
			l.add (new Double (0));
			l.add (new Double (0));
			l.add (new Double (0));
			l.add (new Double (0));
			l.add (new Double (0));

			addNewMeasure (l);
			return;
		}

		EsxHelper esxHelper = EsxHelper.getEsxHelper();
		// The list is fetched a second time, so it can differ from the one the names came from;
		// registeredGuestOsDt keeps only guests whose names, ignoring case, appear in the first
		// fetch.
		ArrayList vmGuests = esxHelper.getRegisteredVmGuests(esx);
		//parse the array of VMGuest objects and get the vms per state and their os info
		int i = 0;
		// With an empty second fetch only the powered-on and powered-off counts become 0; the
		// other state counts stay -5 and the state tables keep their old contents.
		if (vmGuests != null && vmGuests.size() == 0) {
			currentPoweredOnVMs = 0;
			currentPoweredOffVms = 0;
		}


		if (vmGuests != null && vmGuests.size() > 0) {

			poweredGuestOsDt  = new Hashtable();
			poweredOffGuestOsDt = new Hashtable();

			blockedOnResourceVmDt = new Hashtable();
			crashedVmDt = new Hashtable();
			noStateVmDt = new Hashtable();
			pausedVmDt = new Hashtable();

			// States are matched exactly with equals; a guest whose state matches none of the six
			// strings below lands in no table, so the counts can sum to less than the number of
			// guests.
			currentPoweredOnVMs = 0;
			currentPoweredOffVms = 0;
			currentBlockedOnResVMs = 0;
			currentCrashedVms      = 0;
			currentNoStateVms      = 0;
			currentPausedVms       = 0;

			for (i = 0 ; i < vmGuests.size(); i++) {
				VmGuest vmg = (VmGuest)vmGuests.get(i);
				String vmState = vmg.getState();
				String vmName = vmg.getVmName();
				String ips = vmg.getIpAddresses();
				String osName = "";
				VmGuestOsInfo vmos = vmg.getOsInfo();

				if (vmos == null)
					osName = "N/A";
				else {
					osName = vmos.getOsName();
					if (osName == null || osName.length() <= 0)
						osName = "N/A";
				}

				if (ips == null || ips.length() <= 0)
					ips = "N/A";



				boolean found = false;
				for (int cnt = 0; cnt < allVmNames.size(); cnt++) {
					String name = (String)allVmNames.get(cnt);
					if (name != null) {
						if (name.equalsIgnoreCase(vmName)) {
							found = true; break;
						}
					}
				}

				if (found) {
					ArrayList almos = new ArrayList();
					almos.add (ips);
					almos.add (osName);
					registeredGuestOsDt.put (vmName, almos);
				}


				if (vmState.equals("VM_EXECUTION_STATE_ON")) {
					currentPoweredOnVMs++;
					//calculate powered on vms guest os distribution.
					ArrayList aloses = new ArrayList();
					aloses.add (ips);
					aloses.add (osName);
					poweredGuestOsDt.put (vmName, aloses);
				}
				else if (vmState.equals("VM_EXECUTION_STATE_OFF")) {
					currentPoweredOffVms++;
					//calculate powered off vms guest os distribution.
					ArrayList aloses = new ArrayList();
					aloses.add (ips);
					aloses.add (osName);
					poweredOffGuestOsDt.put (vmName, aloses);
				}
				else if (vmState.equals("VM_EXECUTION_STATE_BLOCKED")) {
					currentBlockedOnResVMs++;
					ArrayList aloses = new ArrayList();
					aloses.add (ips);
					aloses.add (osName);
					blockedOnResourceVmDt.put (vmName, aloses);
				}
				else if (vmState.equals("VM_EXECUTION_STATE_CRASHED")) {
					currentCrashedVms++;
					ArrayList aloses = new ArrayList();
					aloses.add (ips);
					aloses.add (osName);
					crashedVmDt.put (vmName, aloses);
				}
				else if (vmState.equals("VM_EXECUTION_STATE_NOSTATE")) {
					currentNoStateVms++;
					ArrayList aloses = new ArrayList();
					aloses.add (ips);
					aloses.add (osName);
					noStateVmDt.put (vmName, aloses);
				}
				else if (vmState.equals("VM_EXECUTION_STATE_PAUSED")) {
					currentPausedVms++;
					ArrayList aloses = new ArrayList();
					aloses.add (ips);
					aloses.add (osName);
					pausedVmDt.put (vmName, aloses);
				}
			}
		}


		
		if((isVdiServer)){
			//get logged on users
			Hashtable osAndUsers = esxHelper.getLoggedOnUsers(vmGuests, this.reportingName);
			System.out.println ("KVMGuestStatusTest Os And Users :" + osAndUsers);


			loggedOnVms = 0;
			notLoggedOnVms = 0;
			if (osAndUsers != null && osAndUsers.size() > 0) {
				userLoginGuestOsDt = new Hashtable();
				Enumeration tk = osAndUsers.keys();
				while (tk.hasMoreElements()) {
					String vm = (String)tk.nextElement();
					ArrayList al = (ArrayList)osAndUsers.get(vm);
					// Each guest with users adds one to loggedOnVms, however many users it has.
					if (al != null && al.size() > 0 && al.get(0).equals("No one is") == false) {
						loggedOnVms += 1.;
						for (int m = 0; m < al.size(); m++) {
							String usr1 = (String)al.get(m);


							//loop and get already registered vm name.
							boolean found = false; String vmKey = null;
							Enumeration tk1 = userLoginGuestOsDt.keys();
							while (tk1.hasMoreElements()) {
								String vmKey1 = (String)tk1.nextElement();
								if (vmKey1.equalsIgnoreCase(vm)){
									found = true; vmKey = vmKey1;
									break;
								}
							}



							// A first user creates [user, IP, OS], taking IP and OS from the
							// powered-on table by case-insensitive name, or "N/A" when the guest
							// is absent there.
							if (found == false) {
								ArrayList al1 = new ArrayList();
								al1.add (usr1);   



								if (poweredGuestOsDt != null && poweredGuestOsDt.size() > 0) {
									Enumeration enumer2 = poweredGuestOsDt.keys();
									boolean found2 = false;
									while (enumer2.hasMoreElements()){
										String name = (String)enumer2.nextElement();
										if (name.equalsIgnoreCase(vm)){
											found2 = true;
											ArrayList al44 = (ArrayList)poweredGuestOsDt.get(name);
											if (al44 != null && al44.size() > 0) {
												String ips = (String)al44.get(0);
												String os = (String)al44.get(1);
												al1.add (ips);
												al1.add (os);
											} else {
												al1.add ("N/A");
												al1.add ("N/A");
											}

											break;
										}
									}

									if (found2 == false) {
										al1.add ("N/A");
										al1.add ("N/A");
									}
								} else {
									al1.add ("N/A");
									al1.add ("N/A");
								}
								System.out.println ("al val -->" + al1);
								userLoginGuestOsDt.put (vm, al1);
							} else {
								
								ArrayList vmDetails = (ArrayList)userLoginGuestOsDt.get(vmKey);
								String usr11 = (String)vmDetails.get(0);    
								// Later users are appended: for users u1 then u2 the first element
								// becomes "u1", then "u1, u2"; a user equal to the whole stored
								// string is not repeated.
								if (usr11.length() > 0 && !usr11.equals(usr1)) {
									usr1 = usr11 + ", " + usr1;
								}




								ArrayList al2 = new ArrayList();
								al2.add (usr1);  
								if (poweredGuestOsDt != null && poweredGuestOsDt.size() > 0) {
									Enumeration enumer2 = poweredGuestOsDt.keys();
									boolean found2 = false;
									while (enumer2.hasMoreElements()){
										String name = (String)enumer2.nextElement();
										if (name.equalsIgnoreCase(vm)){
											found2 = true;
											ArrayList al10 = (ArrayList)poweredGuestOsDt.get(name);
											System.out.println ("all   ->" + al10);
											if (al10 != null && al10.size() > 0) {
												String ips = (String)al10.get(0);
												String os  = (String)al10.get(1);
												al2.add (ips);
												al2.add (os);
											} else {
												al2.add ("N/A");
												al2.add ("N/A");
											}
											break;
										}
									}	

									if (found2 == false) {
										al2.add ("N/A");
										al2.add ("N/A");
									}
								}	else {
									al2.add ("N/A");
									al2.add ("N/A");
								}
								userLoginGuestOsDt.put (vmKey, al2);
							}
						}
					}
				}
			}

			// Example: 5 powered-on guests and 2 with users give 3 not logged on; if more guests
			// have users than are powered on, the value stays 0.
			if (currentPoweredOnVMs >= loggedOnVms && currentPoweredOnVMs >= 0 && loggedOnVms >= 0)
				notLoggedOnVms   = currentPoweredOnVMs - loggedOnVms;
		}


		//vm names and details retrieved successfully
		//calculate vm addition and removal
		if (allVmNames != null) {
			currentRegisteredVMs = allVmNames.size();
			int total = allVmNames.size();
			//For every total register vms got previously, check wether 
			//a registered vm does not have any os ip dt correspond, add na values
			for (i = 0; i < currentRegisteredVMs; i++) {
				String vm = (String)allVmNames.get(i);
				if (registeredGuestOsDt.containsKey(vm) == false) {
					ArrayList al = new ArrayList();
					al.add ("N/A"); al.add ("N/A");
					registeredGuestOsDt.put (vm, al);
				}
			}



			if (firstTime == false) {
				addedVms = 0; removedVms = 0;
			}

			//First time, dont get measures for added  and removed vms
			if (prevVmNames != null) {
				// prevVmNames is set in the constructor and after each full poll, so both change
				// counts start at 0 on every full poll, including the first, where the comparison
				// below is skipped.
				int prevTotal = prevVmNames.size();
				addedVms = 0; removedVms = 0;
				if (firstTime == false) {
					boolean flag1 = allVmNames.containsAll (prevVmNames);
					boolean flag2 = prevVmNames.containsAll (allVmNames);

					//if all current vm names does not contain all previous vm names, then we found some vms have been added.
					//Also need to consider that  new vm was powered on and added recently.
					if ((flag1 == false || flag2 == false) && total >= currentPoweredOnVMs) {
						addedVms = 0;
						// Example: previous [a, b, c] and current [b, c, d] give addedVms 1 for d
						// and, below, removedVms 1 for a.
						for (i = 0; i < total; i++) {
							String vm = (String)allVmNames.get(i);	 
							boolean found  = prevVmNames.contains(vm);
							if (found == false) {
								addedVms += 1.;
								if (poweredGuestOsDt != null) {
									Enumeration enumer = poweredGuestOsDt.keys();
									boolean found2 = false;
									while (enumer.hasMoreElements()){
										String name = (String)enumer.nextElement();
										if (name.equalsIgnoreCase(vm)){
											found2 = true;
											ArrayList al = (ArrayList)poweredGuestOsDt.get(name);
											if (al != null && al.size() > 0) {
												String ips = (String)al.get(0);
												addedGuests.put (vm, ips );												
											} else {
												addedGuests.put (vm, "N/A");
											}
											break;
										}
									}	

									if (found2 == false) {
										addedGuests.put (vm, "N/A");
									}
								}	else {
									addedGuests.put (vm, "N/A");
								}//end if
							}
						} //end for
					}




					//if all previous vm names are not in the current vm names, then we found some vms have been removed.
					if ((flag1 == false || flag2 == false) && total >= currentPoweredOnVMs) {
						removedVms = 0;
						for (i = 0; i < prevTotal; i++) {
							String vm = (String)prevVmNames.get(i);	 
							boolean found  = allVmNames.contains(vm);
							if (found == false) {
								removedVms += 1.;
								// A removed guest's IP comes from the previous poll's powered-on
								// copy, since it is no longer in this poll's list.
								if (prevPoweredGuestOsDt != null) {
									Enumeration enumer = prevPoweredGuestOsDt.keys();
									boolean found2 = false;
									while (enumer.hasMoreElements()){
										String name = (String)enumer.nextElement();
										if (name.equalsIgnoreCase(vm)){
											found2 = true;
											ArrayList al = (ArrayList)prevPoweredGuestOsDt.get(name);

											if (al != null && al.size() > 0) {
												String ips = (String)al.get(0);
												removedGuests.put (vm, ips);	
											} else {
												removedGuests.put (vm, "N/A");
											}
											break;
										}
									}	

									if (found2 == false) {
										removedGuests.put (vm, "N/A");
									}
								}	else {
									removedGuests.put (vm, "N/A");
								}//end if
							}
						} //end for
					}
				}
			}
		}


		// The order of these eleven values is the order of the measures; the empty-name path
		// reports only the first nine.
		l.add (new Double (currentRegisteredVMs));
		l.add (new Double (currentPoweredOnVMs));
		l.add (new Double (currentPoweredOffVms));
		l.add (new Double (currentBlockedOnResVMs));
		l.add (new Double (currentCrashedVms));
		l.add (new Double (currentNoStateVms));
		l.add (new Double (currentPausedVms));
		l.add (new Double (addedVms));
		l.add (new Double (removedVms));

		l.add (new Double (loggedOnVms));
		l.add (new Double (notLoggedOnVms));

		addNewMeasure (l);
		// Saved only after a full measure, so the next poll compares against this one; Vector and
		// Hashtable clones are shallow copies.
		prevVmNames = (Vector)allVmNames.clone();
		firstTime   = false;
        // When the guest list was empty, poweredGuestOsDt still holds the last filled table, and
        // that is what gets saved.
        if (poweredGuestOsDt != null)
          prevPoweredGuestOsDt = (Hashtable)poweredGuestOsDt.clone();
	}

}
