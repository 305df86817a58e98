/*
 * Turns collected broker output into per-catalog measures. computeMeasures runs collectMetrics,
 * groups broker machines by catalog and virtual desktops by catalog and session state, and then
 * works through each catalog row. For each row it derives the OS and session type, the machine
 * counts and a utilization percentage, then emits a descriptive row into ddHash and a numeric
 * measure list. The public hashtables are rebuilt on each run and read afterwards through the
 * public fields by CtxXcXDCatalogTest_DD, so computeMeasures must finish before those diagnosis
 * methods run. The constructor flags decide whether keys include the OS type and which
 * machine-state lists the diagnosis shows.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxXcXDCatalogTest extends CtxXcXDTestBase { 
	/**
	 * Ten descriptive strings per catalog, keyed by the reported key: the catalog name, or
	 * "osType:catalogName" when reporting by machine type.
	 */
	public Hashtable ddHash = new Hashtable () ; 
	
	/**
	 * Raw Available virtual-desktop rows re-keyed by the reported key; filled only for
	 * single-session catalogs, as are the used and disconnected counterparts below.
	 */
	public Hashtable ddAvailableDesktopHash = new Hashtable () ;
	
	public Hashtable ddDisConnectedDesktopHash = new Hashtable () ;
	
	public Hashtable ddUsedDesktopsHash = new Hashtable () ;
	
	/**
	 * Working map from bare catalog name to the Available virtual-desktop rows, filled by
	 * setDDInformation; the two maps below do the same for the Disconnected and InUse states.
	 */
	public Hashtable availableDesktopHash = new Hashtable () ;
	
	public Hashtable disConnectedDesktopHash = new Hashtable () ;
	
	public Hashtable usedDesktopsHash = new Hashtable () ;
	
	/**
	 * The constructor always overwrites this, so the initializer matters only before that.
	 */
	private boolean isReportByMachineType = true ;  // true - for machine type 
	
	/**
	 * Read by the diagnosis class; when a flag is false, that state's machine list is never
	 * written out.
	 */
	public boolean isAvailabeMachineDD = false ;
	public boolean isUsedMachineDD = false ;
	public boolean isDisconnectedMachineDD = false ;
	
	/** 
	 * Constructor for CtxXcXDCatalogTest
	 * @param EgParams
	 */ 
	public CtxXcXDCatalogTest ( String [] EgParams ) {
		super(EgParams) ; 
		
		setMeasureCount (measureCount)  ;
		isNewDynamicInfoTest = true ;	
		
		// Each flag becomes true only when its parameter is present and equals "true" or "yes",
		// ignoring case and surrounding spaces; absence or any other text gives false.
		String cfgInfo = getValueForParam ("Report_by_machine_type");

		if(	cfgInfo != null &&
				( cfgInfo.trim().equalsIgnoreCase("true")
				 || cfgInfo.trim().equalsIgnoreCase("yes")
				)
			){
				isReportByMachineType = true ; 
			} else {
				isReportByMachineType = false ; 
			}
		
		
		cfgInfo = getValueForParam ("Show_available_machines_dd");

		if(	cfgInfo != null &&
				( cfgInfo.trim().equalsIgnoreCase("true")
				 || cfgInfo.trim().equalsIgnoreCase("yes")
				)
			){
			isAvailabeMachineDD = true ; 
			} else {
				isAvailabeMachineDD = false ; 
			}
		
		
		cfgInfo = getValueForParam ("Show_used_machines_dd");

		if(	cfgInfo != null &&
				( cfgInfo.trim().equalsIgnoreCase("true")
				 || cfgInfo.trim().equalsIgnoreCase("yes")
				)
			){
			isUsedMachineDD = true ; 
			} else {
				isUsedMachineDD = false ; 
			}
		
		cfgInfo = getValueForParam ("Show_disconnected_machines_dd");

		if(	cfgInfo != null &&
				( cfgInfo.trim().equalsIgnoreCase("true")
				 || cfgInfo.trim().equalsIgnoreCase("yes")
				)
			){
			isDisconnectedMachineDD = true ; 
			} else {
				isDisconnectedMachineDD = false ; 
			}
		
		
	}
	
	/**
	 * Drops the rows of the last run by replacing every map with a new empty table.
	 */
	public void freeTest () {
		ddHash = new Hashtable () ; 
		ddAvailableDesktopHash = new Hashtable () ;
		ddUsedDesktopsHash = new Hashtable () ;
		ddDisConnectedDesktopHash = new Hashtable () ;
		
		availableDesktopHash = new Hashtable () ;
		usedDesktopsHash = new Hashtable () ;
		disConnectedDesktopHash = new Hashtable () ;
		
	}
	
	/**
	 * Run Test
	 * Implements GenericTest.computeMeasures () 
	 */
	public void computeMeasures(Hashtable egTestInfoHash) {
		// The maps are replaced before collecting, so an early return below leaves empty tables
		// rather than the previous run's rows.
		try {
			// we should reset this always
			   ddHash = new Hashtable () ; 
				
				ddAvailableDesktopHash = new Hashtable () ;
				
				ddDisConnectedDesktopHash = new Hashtable () ;
				
				ddUsedDesktopsHash = new Hashtable () ;
				
				availableDesktopHash = new Hashtable () ;
				
				disConnectedDesktopHash = new Hashtable () ;
				
				usedDesktopsHash = new Hashtable () ;
			
			collectMetrics () ; 
			
			// Nothing is emitted when outputHash is null or empty or has no ":Catalogs" list.
			if ( outputHash == null || outputHash.size() == 0) {
				return ; 
			}
			
			String key = reportingName + ":Catalogs" ; 
			
			ArrayList cdList = (ArrayList ) 
				outputHash.get(key) ; 
			
			if ( cdList == null || cdList.size() == 0) {
				return ; 
			}
			
			// Both the machine map and the state maps must be built before the loop, because each
			// catalog row reads counts from them.
			Hashtable catalogMachineHash = getBrokerMachineDetails () ; 
			
			setDDInformation () ; 
			
			ArrayList list = null ; 
			
			int count = cdList.size() ; 
			
			for ( int i = 0;i < count; i++) {
				list = (ArrayList ) cdList.get(i) ; 
				
				// Columns 0 to 16 are read by position, so shorter rows are skipped.
				if ( list  == null || list.size() < 17) {
					continue ; 
				}
				
				String catalogName = (String) list.get(0);
				String allocationType = (String) list.get(1);
				String desktopKind = (String) list.get(2);
				String totalDesktopCount = (String) list.get(3);	
				String totalDesktopSessions = (String) list.get(4);	
				String desktopSessionCount = (String) list.get(5);	
				String desktopSessionCountV0 = (String) list.get(6);	
				String desktopSessionCountV1 = (String) list.get(7);	
				String desktopSessionCountV2 = (String) list.get(8);	
				String desktopSessionCountV3 = (String) list.get(9);	
				String minimumShellThreads = (String) list.get(10);	
				String persistDiskAsString = (String) list.get(11);	
				String provisioningType = (String) list.get(12);	
				String sessionSupport = (String) list.get(13);	
				String isDesktopOSVal = (String) list.get(14);	
				String brokeredDesktopsCount = (String) list.get(15);	
				String advertisedDesktopsCount = (String) list.get(16);	
				
				
				String osType = "-" ; 
				String sessionType = "-" ;
				// Any value other than "SingleSession" (ignoring case) counts as multi-session
				// server OS; the OS label also depends on isReportByNewDescriptor. A null value
				// throws, and the empty catch below then ends processing of the remaining
				// catalogs.
				if ( sessionSupport.equalsIgnoreCase("SingleSession")) {
					if ( isReportByNewDescriptor )
						osType = "Desktop OS Machines";
					else
						osType = "Windows Client OS";
					
					sessionType = "Single Session" ; 
				} else {
					if ( isReportByNewDescriptor )
						osType = "Server OS Machines";
					else
						osType = "Windows Server OS" ;
					
					sessionType = "Multiple Sessions" ; 
				}
				
				// Known codes become display text; unknown values pass through unchanged. The same
				// rule applies to provisioningType below.
				if ( persistDiskAsString.equalsIgnoreCase("OnLocal")) {
					persistDiskAsString = "On local disk" ; 
				} else if ( persistDiskAsString.equalsIgnoreCase("OnPvd")) {
					persistDiskAsString = "Personal vDisk" ; 
				} else if ( persistDiskAsString.equalsIgnoreCase("Discard")) {
					persistDiskAsString = "Discard" ; 
				}
				
				if ( provisioningType.equalsIgnoreCase("PVS")) {
					provisioningType = "Provisioning Services" ; 
				} else if ( provisioningType.equalsIgnoreCase("MCS")) {
					provisioningType = "Machine Creation Services" ; 
				} else if ( provisioningType.equalsIgnoreCase("Manual")) {
					provisioningType = "Manual" ; 
				} 
				
				
				
				double double_allocationType = getAllocationType (allocationType) ; 
				
				double double_desktopKind = getDoubleValueOfString(desktopKind);
				
				double double_totalDesktopCount = getDoubleValueOfString(totalDesktopCount);
				
				double double_totalDesktopSessions = getDoubleValueOfString(totalDesktopSessions);
				
				double double_desktopSessionCount = getDoubleValueOfString(desktopSessionCount) ;
				
				double double_desktopSessionCountV0 = getDoubleValueOfString(desktopSessionCountV0) ;
				
				
				double double_desktopSessionCountV1 = getDoubleValueOfString(desktopSessionCountV1) ;
				
				// Unlike the neighbouring columns, this one is parsed with
				// getBooleanValueOfString.
				double double_desktopSessionCountV2 = getBooleanValueOfString(desktopSessionCountV2) ;
				
				double double_machineCount = 0 ;
				
				// Multi-session catalogs skip the state block below and keep -5 for these four
				// values.
				double double_Available_Desktops = -5 ;
				
				double double_Connected_Desktops = -5 ;
				
				double double_Disconnected_Desktops = -5 ;
				
				double double_Utilization_per = -5 ;
				
				String keyStr = catalogName ; 
				
				// Example: with machine-type reporting and the new descriptor, single-session
				// catalog "Pool" is keyed "Desktop OS Machines:Pool"; lookups in the machine and
				// state maps still use the bare name.
				if ( isReportByMachineType ) {
					keyStr = osType + ":" + catalogName ;
				}
				
				
				ArrayList catalogMcList = (ArrayList ) 
				catalogMachineHash.get(catalogName)	 ;
				
				if ( catalogMcList != null ) {
					// Counts every broker machine row for the catalog, duplicates included.
					double_machineCount =  catalogMcList.size() ; 
					
				}
				
				// machine state counts are only reported for single session catalogs
				if ( sessionType.equalsIgnoreCase("Single Session")) {
					
					double_Available_Desktops = 0 ; 
					
					double_Connected_Desktops = 0 ; 
				
					double_Disconnected_Desktops = 0 ; 
					
					double_Utilization_per = 0 ;
					
					ArrayList ddlist = (ArrayList) 
						availableDesktopHash.get(catalogName) ; 
					
					if ( ddlist != null ) {
						double_Available_Desktops = ddlist.size() ;
						
						// The same list object is stored under the reported key so the diagnosis
						// can find it by the measure's info.
						ddAvailableDesktopHash.put(keyStr, ddlist) ;
						
					}
					
					 
					ddlist = (ArrayList) 
					usedDesktopsHash.get(catalogName)	 ; 
					
					
					if ( ddlist != null ) {
						double_Connected_Desktops = ddlist.size() ;
						
						ddUsedDesktopsHash.put(keyStr, ddlist) ;
					}
					
					ddlist = (ArrayList ) 
					disConnectedDesktopHash.get(catalogName)	 ;
					
					if ( ddlist != null ) {
						double_Disconnected_Desktops = ddlist.size() ;
						
						ddDisConnectedDesktopHash.put(keyStr, ddlist) ;
						
					}
					
					// Example: 3 in use, 1 disconnected and 8 machines gives (4 / 8) * 100 = 50.0.
					// The value stays 0 with no machines or no sessions, and it is capped at 100
					// because the counts come from different sources.
					double connDisconn = double_Connected_Desktops + double_Disconnected_Desktops ; 
					if ( double_machineCount > 0 ) {
						if ( connDisconn > 0 ) {
							double_Utilization_per = ( connDisconn / 
									double_machineCount ) * 100.0;
						}
					}
					
					if(double_Utilization_per > 100.0 ) {
						double_Utilization_per = 100.0 ;
					}
					
					
				}
				
				
				// Descriptive list in display order; Allocation_type_dd needs all ten entries.
				ArrayList measureList = new ArrayList () ;	
				// object data
				measureList.add(catalogName);
				measureList.add(isDesktopOSVal);
				measureList.add(osType);
				measureList.add(sessionType);
				measureList.add(persistDiskAsString);
				measureList.add(provisioningType);
				measureList.add(desktopSessionCountV3);
				measureList.add(minimumShellThreads);
				measureList.add(brokeredDesktopsCount);
				measureList.add(advertisedDesktopsCount);
				
				ddHash.put(keyStr, measureList) ;
				
				// Numeric measures in fixed order, starting with the allocation code, then the
				// boolean-parsed column, then the other counts.
				measureList = new ArrayList () ;
				
				//Allocation_type_dd
				measureList.add(new Double(double_allocationType));
				
				measureList.add(new Double(double_desktopSessionCountV2));
				
				measureList.add(new Double(double_desktopKind));
				
				measureList.add(new Double(double_totalDesktopCount));
				
				measureList.add(new Double(double_totalDesktopSessions));
				
				measureList.add(new Double(double_desktopSessionCount));
				
				measureList.add(new Double(double_desktopSessionCountV0));
				
				measureList.add(new Double(double_desktopSessionCountV1));
				
				// machines of the catalog
				measureList.add(new Double(double_machineCount));
					
				// The four state values are appended only when more than nine measures are
				// configured, so the list holds either 9 or 13 entries.
				if ( measureCount > 9 ) {
					// Available_machines
					measureList.add(new Double(double_Available_Desktops));
					
					// Used_machines
					measureList.add(new Double(double_Connected_Desktops));
					
					// utilization percentage
					measureList.add(new Double(double_Utilization_per));				
					
					// Disconnected_machines
					measureList.add(new Double(double_Disconnected_Desktops));
				}
				
				// keyStr becomes the info that the diagnosis methods receive for this catalog.
				addNewMeasure(keyStr, measureList ) ; 
				
			}
				
		} catch (Exception pe) {
			 
		}
	}
	
	/**
	 * Maps Static to 1, Permanent to 2 and Random to 3, ignoring case; null, empty or any other
	 * text gives 0. The caller widens the result to double.
	 */
	private  int  getAllocationType ( String alloc ) {
		int allocRet = 0;
		
		if (alloc == null || alloc.length() == 0 ) {
			return allocRet ; 
		}
		
		if ( alloc.equalsIgnoreCase("Static")) 
			 allocRet = 1 ;
		else if ( alloc.equalsIgnoreCase("Permanent")) 
			allocRet = 2 ;
		else if ( alloc.equalsIgnoreCase("Random")) 
			allocRet = 3 ;
		
		return allocRet ; 
	}
	
	/**
	 * Groups ":BrokerMachines" rows by catalog name (column 0) into lists of DNS names (column 3).
	 * Rows with fewer than 4 columns are skipped, and an empty table is returned when there are no
	 * rows.
	 */
	private Hashtable getBrokerMachineDetails () {
		
		Hashtable hash = new Hashtable () ; 
		
		ArrayList list = null ; 
		
		String key = null ; 
		key = reportingName + ":BrokerMachines" ;
		list = (ArrayList ) 
		outputHash.get(key)	 ;
		
		if ( list == null || list.size() == 0) {
			return hash ; 
		}
		
		ArrayList innerArray = null ; 
		
		int count = list.size() ; 
		
		ArrayList machineList = null ; 
		
		for ( int i = 0 ; i< count; i++) {
			
			innerArray = (ArrayList ) 
			list.get(i)	 ; 
			
			if ( innerArray == null || innerArray.size() < 4 ) {
				continue ; 
			}
			
			String theCatalogName = (String) innerArray.get(0);
			String theDesktopGroupName = (String) innerArray.get(1);
			String theWindowsServerName = (String) innerArray.get(2);
			String theMachineDNSName = (String) innerArray.get(3);			
			
			
			machineList = (ArrayList) 
			hash.get(theCatalogName);
			
			if ( machineList == null ) {				
				machineList = new ArrayList () ;
				machineList.add(theMachineDNSName) ;
			} else {
				machineList.add(theMachineDNSName);
			}
			
			// The put matters only for a catalog's first machine; later machines are appended to
			// the stored list.
			hash.put(theCatalogName, machineList);
		}
			
			
		
		return hash ; 
	}
	
	/**
	 * Groups the virtual desktops by catalog name (column 15)
	 * according to their session state (column 7).
	 */
	
	private void setDDInformation () {
		
		// Reads controllerOutputHash rather than outputHash. Column 7 is dereferenced, so a null
		// state throws to the caller's catch.
		ArrayList list = (ArrayList) controllerOutputHash
		.get(reportingName + ":VirtualDesktops");
		
		if ( list == null || list.size() == 0) {
			return ; 
		}
		
		int count = list.size() ; 
		
		ArrayList cdList = null ;
		String desktopState = null ; 
		String catalogName = null ; 
		
		ArrayList ddlist = null ; 
		
		for ( int i  = 0; i < count; i++) {
			cdList = (ArrayList) list.get(i) ; 
			
			if ( cdList == null || cdList.size() < 36 ) {
				continue ; 
			}
			
			desktopState = (String ) cdList.get(7);
			catalogName = (String ) cdList.get(15);
			
			ddlist = null ; 
			
			// Only Available, Disconnected and InUse rows are kept, ignoring case; any other state
			// is dropped. The maps are not cleared here, so the reset in computeMeasures is what
			// stops rows from piling up across runs.
			if ( desktopState.equalsIgnoreCase("Available")) {
				ddlist = (ArrayList ) 
				availableDesktopHash.get(catalogName)	 ;
				
				if ( ddlist == null ) {
					ddlist = new ArrayList () ;
				} 
				
				ddlist.add(cdList) ;
				
				availableDesktopHash.put(catalogName, ddlist);
				
			} else if ( desktopState.equalsIgnoreCase("Disconnected")) {
				ddlist = (ArrayList ) 
				disConnectedDesktopHash.get(catalogName)	 ;
				
				if ( ddlist == null ) {
					ddlist = new ArrayList () ;
				} 
				
				ddlist.add(cdList) ;
				
				disConnectedDesktopHash.put(catalogName, ddlist);
				
			} else if ( desktopState.equalsIgnoreCase("InUse")) {
				ddlist = (ArrayList ) 
				usedDesktopsHash.get(catalogName)	 ;
				
				if ( ddlist == null ) {
					ddlist = new ArrayList () ;
				} 
				
				ddlist.add(cdList) ;
				
				usedDesktopsHash.put(catalogName, ddlist);
				
			}
			
		}
		
		
	}
}
