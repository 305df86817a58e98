/*
 * Reports five guest-count measures per run from the registered guests that EsxHelper returns for
 * esx: total, powered on, powered off, added and removed. getVMNames builds the distinct name
 * list. computeMeasures counts guests by execution state and records IP and OS name per guest in
 * public maps, then compares the names with those from the previous run. firstTime, prevVmNames
 * and prevPoweredGuestOsDt carry state between calls, so the counts rely on repeated calls on one
 * instance; freeTest resets the public maps to empty ones.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class LparStatusTest extends LparTestBase
{
	/**
	 * Maps a guest name to a two-item list of IP and OS name, with "N/A" for an unknown item; the
	 * powered-off and registered maps use the same layout.
	 */
	public Hashtable poweredGuestOsDt = null;
	public Hashtable poweredOffGuestOsDt = null;
	public Hashtable registeredGuestOsDt = null;
    /**
     * Names from the last reported run; it stays empty until then, so the first comparison has
     * nothing to compare against.
     */
    private Vector prevVmNames = null;
     /**
      * Maps each added guest to its IP from this run's powered-on map, or "N/A"; removedGuests
      * takes the IP from the previous run's map instead.
      */
     public Hashtable addedGuests = null;
    public Hashtable removedGuests = null;
       public Hashtable prevPoweredGuestOsDt = null;
    /**
     * Separates the first report, which gives -5 for an empty guest list, from later ones, which
     * report zeros.
     */
    private boolean firstTime = true;
    private String server = null;
    boolean available = false;
    
    public LparStatusTest(String[] vmgTestAtrbutes)
    {
        super(vmgTestAtrbutes);
        prevVmNames = new Vector();
        prevPoweredGuestOsDt = new Hashtable();
	// Exclude_IP is passed on unless it is empty or "none" in any case; then the exclusion is
	// cleared with null.
	esx.fromInsideView = true;
	String excludeIpStr = getValueForParam ("Exclude_IP");
	if (excludeIpStr!=null && excludeIpStr.length()>0 && !excludeIpStr.equalsIgnoreCase("none")){
	   esx.setExcludeIps (excludeIpStr);
	} else {
	   esx.setExcludeIps (null);
	}
	// The five measures are total, powered on, powered off, added and removed, in that order.
	setMeasureCount(5);
    }
    
    
    public void freeTest() {
        poweredGuestOsDt = new Hashtable();
	poweredOffGuestOsDt = new Hashtable();
	addedGuests = new Hashtable();
	removedGuests = new Hashtable();
	registeredGuestOsDt = new Hashtable();
    }

   /**
    * Returns null when the helper returns null and an empty Vector when there are no guests.
    * Otherwise it returns a one-element Vector whose element is the Vector of distinct non-empty
    * names, so callers must unwrap element 0. Duplicates are dropped by exact, case-sensitive
    * comparison.
    */
   public Vector getVMNames() {
	Vector tempVMs = new Vector();
	ArrayList vms = null;
	EsxHelper esxHelper = EsxHelper.getEsxHelper();
	vms = esxHelper.getRegisteredVmGuests(esx);

	if (vms == null) { 
		return null;
	} else if (vms.size() == 0) {
		return tempVMs;
	} else {
		int vmSize = vms.size();
		for (int i = 0; i < vmSize; i++) {
			VmGuest vmg = ((VmGuest)vms.get(i));
			String vmName =  vmg.getVmName();
			if (vmName != null && vmName.length() > 0 && !tempVMs.contains(vmName)) {
				tempVMs.add(vmName);
			}
		}
	  }
	Vector finalVM = new Vector()	;
	finalVM.add(tempVMs);
        return  finalVM;
    }
    public void computeMeasures(Hashtable getPreviousRunTimeInfo){
	  double addedVMs = -5;
	  double removedVMs = -5;
   	  double totalVMs = -5;
   	  double poweredVMs = -5;
	  double poweredOff = -5;
	  double unregisteredVMs = -5; 
	  double reachableVMs = -5;

          ArrayList tempArray = new ArrayList(measureCount) ;
	
	  addedGuests = new Hashtable();
	  removedGuests = new Hashtable();
	  registeredGuestOsDt = new Hashtable();
	  // An empty result is not wrapped, so temp_vmNm stays that empty Vector and takes the
	  // size-zero branch; a null result returns without a measure and without touching firstTime
	  // or prevVmNames.
	  Vector vmNames = getVMNames();
	  Vector temp_vmNm = vmNames;
	  if (vmNames != null && vmNames.size() > 0) {
	  	temp_vmNm = (Vector)vmNames.get(0);
	  }
	  if (temp_vmNm == null) {
	  	return;
	  } else if (temp_vmNm.size() == 0) {
		// Neither the -5 report nor the zero report updates prevVmNames.
		if (firstTime) {
				tempArray.add(new Double(-5));
				tempArray.add(new Double(-5));
				tempArray.add(new Double(-5));
				tempArray.add(new Double(-5));
				tempArray.add(new Double(-5));
				addNewMeasure(tempArray); 
				firstTime = false;
				return;
		}
	  	tempArray.add(new Double(0));
		tempArray.add(new Double(0));
		tempArray.add(new Double(0));
		tempArray.add(new Double(0));
		tempArray.add(new Double(0));				
		addNewMeasure(tempArray); 
		return;
	  } else {	  	
  		ArrayList guests = null;
  		ArrayList tempInnerV = null;
  		EsxHelper esxHelper = EsxHelper.getEsxHelper();
  		// The list is fetched a second time for state, IP and OS details; if it is null, the
  		// powered counts stay -5.
  		guests = esxHelper.getRegisteredVmGuests(esx);
		if (guests != null && guests.size() == 0) {
			poweredVMs = 0;
			poweredOff = 0;
		}
 		if (guests != null && guests.size() > 0) {
			poweredGuestOsDt = new Hashtable();
			poweredOffGuestOsDt = new Hashtable();
			
			poweredVMs = 0;
			poweredOff = 0;
			
			for( int i = 0; i < guests.size(); i++) {
				VmGuest vmg = (VmGuest)guests.get(i);
				String state = vmg.getState();
				String vmName =  vmg.getVmName();
				String ip = vmg.getIpAddresses();
				String nullStr = "";
				VmGuestOsInfo osInfo =  vmg.getOsInfo();
				if (osInfo == null) {
					nullStr = "N/A";
				} else {
					String osName = osInfo.getOsName();
					if (osName != null && osName.length() > 0) {
						nullStr = osName;
					} else {
						nullStr = "N/A";
					}
				}
				if (ip == null || ip.length() <= 0) {
					ip = "N/A";
				}

				// A guest enters registeredGuestOsDt when its name matches a listed name, ignoring
				// case.
				for(int j = 0; j < temp_vmNm.size(); j++) {
					String vmNm = (String)temp_vmNm.get(j);
					if( vmNm != null && vmNm.equalsIgnoreCase(vmName) ) {
						ArrayList tempInnerV1 = new ArrayList();
						tempInnerV1.add( ip );
						tempInnerV1.add( nullStr );
						registeredGuestOsDt.put( vmName,tempInnerV1 );	
						break;
					}
				}
				// Only these exact state strings are counted; a guest in any other state is in
				// neither count.
				if( state.equals("VM_EXECUTION_STATE_ON") ) {
					poweredVMs += 1; 
					tempInnerV = new ArrayList();
					tempInnerV.add(ip);
					tempInnerV.add( nullStr );
					poweredGuestOsDt.put(vmName,tempInnerV);

					
				} else if( state.equals("VM_EXECUTION_STATE_OFF") ) {
				
					poweredOff += 1; 
					tempInnerV = new ArrayList();
					tempInnerV.add(ip);
					tempInnerV.add( nullStr );
					poweredOffGuestOsDt.put(vmName,tempInnerV);

				}
			}//for 
		 }//if guests != null
		if (vmNames != null ) {  
			// Listed names not matched above still get an entry, with "N/A" for both IP and OS.
			totalVMs = temp_vmNm.size();			
			for(int i=0;i < totalVMs; i++) {
				String vmName =(String) temp_vmNm.get(i) ;
				if(! registeredGuestOsDt.containsKey(vmName)) {
					tempInnerV = new ArrayList();
					tempInnerV.add("N/A");
					tempInnerV.add("N/A");
					registeredGuestOsDt.put(vmName,tempInnerV);
				}
			}
			if (firstTime == false) {
				addedVMs = 0;
				removedVMs = 0;
			}

			// The constructor and each full report set prevVmNames, so it is not null here; added
			// and removed start at 0, and on the first call they stay 0 because no comparison is
			// made.
			if (prevVmNames != null) {
				int prevVmSize = prevVmNames.size();
				addedVMs = 0;
				removedVMs = 0;
				if(firstTime == false) { 
					boolean vmContainsAllPrevVm =temp_vmNm.containsAll(prevVmNames) ;
					boolean prevSubList =prevVmNames.containsAll(temp_vmNm) ;
					// Matching name sets, checked both ways with containsAll, mean nothing was
					// added or removed. Example: previous [a, b] and current [b, c] give one added
					// (c) and one removed (a).
					if((vmContainsAllPrevVm == true) && (prevSubList == true)) {
						// guest list unchanged: nothing added
					} else if(totalVMs>=poweredVMs) {				
					// Reached only when the name total is at least the powered-on count; otherwise
					// added stays 0.
					addedVMs = 0;
					for(int outer = 0; outer < totalVMs; outer++) {
						String value = (String)temp_vmNm.get(outer);
						// Membership uses case-sensitive contains, while the IP lookup below
						// matches names ignoring case.
						if( !prevVmNames.contains(value) ) {
							addedVMs = addedVMs + 1;
							if (poweredGuestOsDt != null) {
								int newadd = 0;
								Enumeration enm = poweredGuestOsDt.keys();
								while (enm.hasMoreElements())  {
									String vmNm = (String)enm.nextElement();
									if (vmNm.equalsIgnoreCase(value) ) {
										ArrayList tempList1 = (ArrayList)poweredGuestOsDt.get(vmNm);
										if (tempList1 != null && tempList1.size() > 0) {
											String nm = (String)tempList1.get(0);
											addedGuests.put(value,nm);
											newadd = 1;
										} else { 
											addedGuests.put(value,"N/A");
											newadd = 1;
										}		
										break;																			

									} // add guest
								} // while poweredguestOs
								if (newadd == 0) {
									addedGuests.put(value,"N/A");
								}
							} else {
									addedGuests.put(value,"N/A");
							} // poweredGuestOsDt != null 
						}
					}// for totalVMs
				
				}//if totalVMs >= PoweredVMs
				
				if((vmContainsAllPrevVm == true) && (prevSubList == true)) {
					// guest list unchanged: nothing removed
				} else if(totalVMs>=poweredVMs) {
				// Same condition as for added guests: without it, removed stays 0.
				removedVMs = 0;
					for(int outer = 0; outer < prevVmSize; outer++) {
						String value = (String)prevVmNames.get(outer);
						if(!temp_vmNm.contains(value)) { 
							removedVMs = removedVMs + 1;
	
							// Removed guests are gone from the current maps, so their IP comes
							// from the previous run's powered-on map.
							if ( prevPoweredGuestOsDt != null) {
									Enumeration enm = prevPoweredGuestOsDt.keys();
									boolean newadd = false;
									while (enm.hasMoreElements())  {
										String vmNm = (String)enm.nextElement();
										if (vmNm.equalsIgnoreCase(value) ) {
											ArrayList tempList1 = (ArrayList)prevPoweredGuestOsDt.get(vmNm);
											if (tempList1 != null && tempList1.size() > 0) {
												String nm = (String)tempList1.get(0);
												newadd = true;
												removedGuests.put(value,nm);
											} else {
												removedGuests.put(value,"N/A");
												newadd =true;
											}
											break;
										}
									}
									if (newadd == false) {
										removedGuests.put(value,"N/A");
									}								
							} else {
								removedGuests.put(value,"N/A");
							}
											
					}// remove value
				}//for	
				}
				}
			}
		}
	  }//main else

		
		tempArray.add( new Double ( totalVMs ));
		tempArray.add( new Double ( poweredVMs ));
		tempArray.add( new Double ( poweredOff ));
		tempArray.add(new Double(addedVMs));
		tempArray.add(new Double(removedVMs));
		addNewMeasure(tempArray); 
		// These snapshots for the next comparison are taken only after a report from a non-empty
		// list; the powered-on map is copied with Hashtable's shallow clone.
		prevVmNames = (Vector)temp_vmNm.clone();
		firstTime = false;
		if (poweredGuestOsDt != null)
		prevPoweredGuestOsDt = (Hashtable)poweredGuestOsDt.clone();
	}
}
