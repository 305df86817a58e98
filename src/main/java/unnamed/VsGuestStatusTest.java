/*
 * Each call to computeMeasures takes the guest list from VsGuestMonitor and rebuilds per-name
 * tables of IP and OS for all guests and for those in state "5". It then compares this call's
 * distinct display names with the previous call's to count created and deleted guests, and to fill
 * addedGuests and removedGuests. Six values are published through addNewMeasure. The public tables
 * are then read by VsGuestStatusTest_DD to build detail lines. The first call only records a
 * baseline, so the created and deleted counts stay at -5 until a later call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class VsGuestStatusTest extends GenericTest {
	/**
	 * Maps display name to a two-element list of IP and OS for guests in state "5"; replaced with
	 * a new table on every call.
	 */
	public Hashtable poweredGuestOsDD = null; 
	public Hashtable registeredGuestOsDt = null;
	public Hashtable userLoginGuestOsDt  = null;
	private Vector prevVsNames = null;

	/**
	 * Both map a display name to an IP string, or to "N/A" when no powered-on entry holds one.
	 */
	public Hashtable addedGuests = null;
	public Hashtable removedGuests = null;
	/**
	 * Copy of the previous call's powered table, needed because a deleted guest's IP is no longer
	 * in the current data.
	 */
	public Hashtable prevPoweredGuestOsDD = null; 
	private boolean firstTime = true;

	private VsGuestMonitor vsGuestsMonitor = null;

	public VsGuestStatusTest(String args[])
	{
		super(args);
		// Vs Guest measures
		setMeasureCount(6);
		prevPoweredGuestOsDD = new Hashtable(); 
		prevVsNames = new Vector();
	}

	public void freeTest(){

	    registeredGuestOsDt = new Hashtable();
	    poweredGuestOsDD    = new Hashtable();
	    addedGuests   = new Hashtable();
	    removedGuests = new Hashtable();
	}

	/**
	 * Keeps the first occurrence of each display name in list order, so two guests sharing a name
	 * yield one entry.
	 */
	private Vector getGuestNames(ArrayList guests) {
		int len = guests.size();
		Vector vsNames = new Vector();
		for (int i = 0; i < len; i++) {
			VsGuest guest = (VsGuest) guests.get(i);
			String name = guest.getDisplayName();
			if (!vsNames.contains(name)) {
				vsNames.add(name);
			}
		}
		return vsNames;
	}
 
	public void computeMeasures(Hashtable extraArgs) {

		// initialize all measure to -5
		double numVsCreated = -5;
		double numVsDeleted = -5;
		double numVsPoweredOn = -5;
		double numVsPoweredOff = -5;

		// Fresh tables each call mean readers see only this call's results and never stale
		// entries.
		addedGuests = new Hashtable();
		removedGuests = new Hashtable();
		poweredGuestOsDD = new Hashtable();
		registeredGuestOsDt = new Hashtable();
		Vector vsNames = new Vector();

		vsGuestsMonitor = VsGuestMonitor.getVsGuestsMonitor();
		ArrayList guestdt = vsGuestsMonitor.getVsGuests();

		// A null list returns before any measure is added and leaves the previous names and flags
		// unchanged.
		if(guestdt == null){
			return;
		}
        if(VsConstants.isDebugEnabled())   
            System.out.println("VsGuestStatusTest [computeMeasures] guestdt ==>" + guestdt);
		int len = guestdt.size();
		// Counts list entries, so guests with duplicate names are each counted.
		double numRegisteredGuests = len;

		if (guestdt == null && len == 0)
			numRegisteredGuests = 0;

		if (len < 0)
			return;

		double numVmPoweredOn = 0;
		vsNames = getGuestNames(guestdt);

		for (int i = 0; i < len; i++) {
			VsGuest guest = (VsGuest) guestdt.get(i);
			String state = guest.getState();
			if(VsConstants.isDebugEnabled())   
			System.out.println("VsGuestStatusTest [computeMeasures] state ==>" + state);
			String name = guest.getDisplayName();
			String ip = guest.getIpAddress();
			String os = guest.getOSName();

			// booked vs names
			if(vsNames != null){
				if (vsNames.contains(name)) {
					ArrayList iplst = new ArrayList();
					iplst.add(ip);
					iplst.add(os);
					registeredGuestOsDt.put(name, iplst);
				}
			}

			// Every guest in state "5" adds one to the count, but a repeated name overwrites its
			// earlier table entry, so the last guest with that name wins.
			if (state.equals("5")) {
				numVmPoweredOn += 1;
				if (poweredGuestOsDD.containsKey(name) == false) {
					ArrayList iplst = new ArrayList();
					iplst.add(ip);
					iplst.add(os);
					poweredGuestOsDD.put(name, iplst);
				} else {
					ArrayList site = (ArrayList) poweredGuestOsDD.get(name);
					ArrayList iplst = new ArrayList();
					iplst.add(ip);
					iplst.add(os);
					poweredGuestOsDD.put(name, iplst);
				}
			}
		}

		if(VsConstants.isDebugEnabled())   
		System.out.println("VsGuestStatusTest [computeMeasures] poweredGuestOsDD ==>" + poweredGuestOsDD);

        if (vsNames == null)
            return;
        
		// vsNames are supposed to be the same
		if (prevVsNames != null && prevVsNames.size() != 0) {
			if (!firstTime) {

				numVsCreated = 0;
				numVsDeleted = 0;

				System.out.println("[VsGuestStatusTest]prevVsNames=" + prevVsNames);
				System.out.println("[VsGuestStatusTest]vsNames=" + vsNames);

				// Example: previous [a, b] and current [b, c] give one created (c) and, below, one
				// deleted (a).
				if (!prevVsNames.containsAll(vsNames)) {
					numVsCreated = 0;
					int size = vsNames.size();

					for (int i = 0; i < size; i++) {
						String vs = (String) vsNames.get(i);
						if (!prevVsNames.contains(vs)) {
							numVsCreated += 1;
							if (poweredGuestOsDD.containsKey(vs)) {
								ArrayList lst = (ArrayList) poweredGuestOsDD.get(vs);
								String ip = (String) lst.get(0);
								addedGuests.put(vs, ip);
							} else
								addedGuests.put(vs, "N/A");
							System.out.println("****************** addedGuests ************************" + addedGuests);
						}
					}

				}

				if (!vsNames.containsAll(prevVsNames)) {
					numVsDeleted = 0;
					int size = prevVsNames.size();

					for (int i = 0; i < size; i++) {
						String vs = (String) prevVsNames.get(i);
						if (!vsNames.contains(vs)) {
							numVsDeleted += 1;
							// Uses the previous call's powered table, so a deleted guest that was
							// not powered on last time gets "N/A".
							if (prevPoweredGuestOsDD.containsKey(vs)) {
								ArrayList lst = (ArrayList) prevPoweredGuestOsDD.get(vs);
								String ip = (String) lst.get(0);
								removedGuests.put(vs, ip);
							} else
								removedGuests.put(vs, "N/A");
						}
					}
				}
			}
		} else if (!firstTime){

			numVsCreated = 0;
			numVsDeleted = 0;
		}

		// Order is registered count, powered-on count, created, deleted, then two fixed -5 values,
		// six in all to match setMeasureCount(6).
		ArrayList measureList = new ArrayList();
		measureList.add(new Double(numRegisteredGuests));
		measureList.add(new Double(numVmPoweredOn));
		measureList.add(new Double(numVsCreated));
		measureList.add(new Double(numVsDeleted));
		measureList.add(new Double(-5.0));
		measureList.add(new Double(-5.0));
		if(VsConstants.isDebugEnabled())    
			System.out.println("VsGuestStatusTest [computeMeasuresFor] measureList ==>" + measureList);
		addNewMeasure(measureList);

		// The baseline is saved only after publishing, so the next call compares against exactly
		// this call's names.
		prevVsNames = (Vector) vsNames.clone();
		firstTime = false;
        
        if(poweredGuestOsDD != null) {
			prevPoweredGuestOsDD = (Hashtable) poweredGuestOsDD.clone();
        }
	}

	public boolean parse(ArrayList list, Hashtable extraArgs) {
		return true;
	}
	
	/**
	 * Polls without any delay, calling computeMeasures repeatedly with an empty argument table.
	 */
	public static void main(String[] args) {
		VsGuestStatusTest obj = new VsGuestStatusTest(args);
		while (true) {
			Hashtable temp = new Hashtable();
			obj.computeMeasures(temp);
		}
	}
}
