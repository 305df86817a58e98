/*
 * Builds one measure row per virtual desktop from the list stored in controllerOutputHash under
 * reportingName + ":VirtualDesktops", which is read only after collectMetrics() has run. Each row
 * is filtered and given a descriptor key, and its text states are mapped to numeric codes by the
 * private get* helpers before addNewMeasure receives it. The same pass refills the public
 * desktopHash and userHash maps, which XDCtrlVDTest_DD reads to write detail lines, so they hold
 * data only after computeMeasures. Three yes/true parameters read by the constructor control
 * filtering and key shape.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class XDCtrlVDTest extends XDTestBase {

  /**
   * Maps each descriptor key to a seven-entry list: machine, DNS, IP, group, session support, OS
   * type, desktop type. Power_state_dd reads these entries by position, so the order matters.
   */
  public Hashtable desktopHash 	= new Hashtable();	// All desktop properties
  /**
   * Holds a user name only for desktops whose summary code is 1 or 2, keyed the same way as
   * desktopHash.
   */
  public Hashtable userHash	 	= new Hashtable();	// All users for connected desktop 
  
  private boolean reportByGroupName			= false;
  private boolean onlyPoweredOnVMs			= false;
  private boolean reportByControllerName	= false;
  
  public XDCtrlVDTest(String[] configInstance) {
    super(configInstance);
    setMeasureCount(measureCount);
    isNewDynamicInfoTest = true;
    // Each flag is on only for "yes" or "true" in any case; a missing parameter or a value such as
    // "1" leaves it false.
    String rptByGrpName = getValueForParam("Report_by_groupname");
    if(rptByGrpName != null && (rptByGrpName.equalsIgnoreCase("yes") || rptByGrpName.equalsIgnoreCase("true"))) {
    	reportByGroupName = true;	
    }
    else {
    	reportByGroupName = false;
    }
    
    String onPoweredOnVM = getValueForParam("Only_PoweredOn_VMs");
    if(onPoweredOnVM != null && (onPoweredOnVM.equalsIgnoreCase("yes") || onPoweredOnVM.equalsIgnoreCase("true"))) {
    	onlyPoweredOnVMs = true;	
    }
    else {
    	onlyPoweredOnVMs = false;
    }
    
    String rptByCtrName = getValueForParam("Report_by_controllername");
    if(rptByCtrName != null && (rptByCtrName.equalsIgnoreCase("yes") || rptByCtrName.equalsIgnoreCase("true"))) {
    	reportByControllerName = true;	
    }
    else {
    	reportByControllerName = false;
    }
  }
  
  /**
   * Empty maps make both detail methods in XDCtrlVDTest_DD return at their size() == 0 check.
   */
  public void freeTest() {
  	desktopHash 		= new Hashtable();
  	userHash 			= new Hashtable();
  }
  
  
  public void computeMeasures(Hashtable topHash) {
    
    ArrayList eachDesktop	= null; 
  	ArrayList dtInfoArr		= null; 
    String key				= null;
    String machineName		= null;
    String dnsName			= null;
    String ipAddress		= null;
    String osType			= null;
    String powerState		= null;
    String summaryState		= null;
    String registeredState	= null;
    String groupName		= null;
    String desktopKind		= null;
    String sessionSupport	= null;
    String desktopType		= null;
    String maintenanceMode	= null;
    String userName			= null;
    String controllerName	= null;
    double d_powerState	    = 0;
  	double d_registeredState= 0;
  	double d_summaryState	= 0;
  	double d_desktopKind	= 0;
  	double d_inUse 			= 0;
  	double d_maintenance	= 0;
  	double d_inMaintenance	= 0;
  	
  	// Rebuilt on every run so desktops missing from this poll leave no stale entries.
  	desktopHash 				= new Hashtable();
  	userHash				= new Hashtable(); 
  	
  	try {
  		
  		collectMetrics();
  		  
  	    if (controllerOutputHash == null || controllerOutputHash.size() == 0)
	      return;
	    
	    // Each element is itself an ArrayList of strings, one per desktop.
	    eachDesktop = (ArrayList) controllerOutputHash.get(reportingName + ":VirtualDesktops");

	    if(eachDesktop == null || eachDesktop.size() == 0)
	      return;
	    
	    int desktopCount = eachDesktop.size();
	    
	    for(int i=0; i<desktopCount; i++) {
	    	dtInfoArr = (ArrayList)eachDesktop.get(i);
	    	// Rows with fewer than 16 entries are skipped; index 14 is never read and index 15 is
	    	// the controller name.
	    	if(dtInfoArr == null || dtInfoArr.size() < 16)
	    	  continue;
	    	key 				= (String)dtInfoArr.get(0);
	    	machineName 		= (String)dtInfoArr.get(1);
	    	dnsName 			= (String)dtInfoArr.get(2);
	    	ipAddress 			= (String)dtInfoArr.get(3);
	    	powerState 			= (String)dtInfoArr.get(4);
	    	registeredState 	= (String)dtInfoArr.get(5);
	    	summaryState 		= (String)dtInfoArr.get(6);
	    	groupName 			= (String)dtInfoArr.get(7);
	    	desktopKind 		= (String)dtInfoArr.get(8);
	    	sessionSupport 		= (String)dtInfoArr.get(9);
	    	osType 				= (String)dtInfoArr.get(10);
	    	desktopType 		= (String)dtInfoArr.get(11);
	    	maintenanceMode		= (String)dtInfoArr.get(12);
	    	userName			= (String)dtInfoArr.get(13);	
	    	controllerName 		= (String)dtInfoArr.get(15);
	    	// A desktop with a blank controller name produces neither map entries nor a measure.
	    	if(controllerName == null || controllerName.trim().length() == 0)
	    	  continue;
	    	if(onlyPoweredOnVMs) {
	    		// Case-insensitive, so "ON" passes; any other power state skips the desktop when
	    		// the filter is on.
	    		if(!powerState.equalsIgnoreCase("on")) {
	    			continue;
	    		}
	    	}
	    	// Prefixes stack in this order: group "Pool1", key "VM01", controller "DDC1" gives
	    	// "DDC1->Pool1:VM01".
	    	if(reportByGroupName) {
	    		key = groupName + ":" + key;
	    	}
	    	if(reportByControllerName)
	    	  key = controllerName + "->" + key;
	    	
	    	// converting properties to property group
	    	dtInfoArr = new ArrayList();
	    	// These seven adds fix the positions 0 to 6 that Power_state_dd reads, and it needs at
	    	// least seven entries.
	    	dtInfoArr.add(machineName);
	    	dtInfoArr.add(dnsName);
	    	dtInfoArr.add(ipAddress);
	    	dtInfoArr.add(groupName);
	    	dtInfoArr.add(sessionSupport);
	    	dtInfoArr.add(osType);
	    	dtInfoArr.add(desktopType);
	    	// A later row with the same key replaces the earlier entry.
	    	desktopHash.put(key, dtInfoArr);
	    	
	    	d_powerState 		= getPowerstate(powerState);
	    	d_registeredState   = getRegState(registeredState);
	    	d_summaryState		= getSummaryState(summaryState);
	    	d_inUse = 0;
		    // InUse (1) and Disconnected (2) both count as in use and record the user; Available
		    // (0) records none.
		    if((d_summaryState == 1) || (d_summaryState == 2)) {
		    	d_inUse = 1;
		    	userHash.put(key, userName);
		    }
	    	d_desktopKind	 	= getDesktopKind(desktopKind);
	    	d_maintenance		= getMaintenanceMode(maintenanceMode);
	    	d_inMaintenance		= 0;
	    	// Set only when the power code is 6 (Off) or 7 (TurningOff) and the maintenance code
	    	// is 1: "TurningOff" with "true" gives 1, while "On" with "True" gives 0.
	    	if((d_powerState==6||d_powerState==7)&&d_maintenance==1) {
	    		d_inMaintenance = 1;
	    	}
	    	dtInfoArr = new ArrayList();
	    	// Row order: power, registration, summary, in use, kind, maintenance, then in
	    	// maintenance when added.
	    	dtInfoArr.add(new Double(d_powerState));		// Added to measures
	    	dtInfoArr.add(new Double(d_registeredState)); 
	    	dtInfoArr.add(new Double(d_summaryState));		// Added to measures
	    	dtInfoArr.add(new Double(d_inUse));
	    	dtInfoArr.add(new Double(d_desktopKind));		// Added to measures
	    	dtInfoArr.add(new Double(d_maintenance));		// Added to measures
	    	// The seventh value is sent only when measureCount exceeds 6, so the row length
	    	// follows the configured measure count.
	    	if(measureCount > 6) {
	    		dtInfoArr.add(new Double(d_inMaintenance)); // Added to measures
	    	}
	    	addNewMeasure(key, dtInfoArr);
	    }    
  	} catch (Exception ex) {
		// Any exception ends the loop; measures already added for earlier desktops stay.
		String stackTrace = EgInstallInfo.getStackTraceAsString(ex);
		logToErrorFile("ERROR", entity, stackTrace);
    }
  }

  /**
   * The value is trimmed and compared case-insensitively: Private 1, Shared 2, PrivateApp 3,
   * SharedApp 4; null, empty or any other value gives 0.
   */
  private int getDesktopKind(String desktopKind) {
	  int retval=0;
	  if(desktopKind == null || desktopKind.length() == 0)
	      return retval;
	    
	  desktopKind = desktopKind.trim();
	  if(desktopKind.equalsIgnoreCase("Private")) 			
		retval=1;
	  else if(desktopKind.equalsIgnoreCase("Shared")) 		
		retval=2;
	  else if(desktopKind.equalsIgnoreCase("PrivateApp")) 	
		retval=3;
	  else if(desktopKind.equalsIgnoreCase("SharedApp")) 	
		retval=4;
	  return retval;	    
  }
  
  /**
   * Available 0, InUse 1, Disconnected 2, Unregistered 3, Off 4; null, empty or unrecognised gives
   * 5.
   */
  private int getSummaryState(String sumState) {
	  int retval=5;
	  if(sumState == null || sumState.length() == 0)
	      return retval;
	    
	  sumState = sumState.trim();
	  if(sumState.equalsIgnoreCase("Available")) 			
		retval=0;
	  else if(sumState.equalsIgnoreCase("InUse")) 			
		retval=1;
	  else if(sumState.equalsIgnoreCase("Disconnected")) 	
		retval=2;
	  else if(sumState.equalsIgnoreCase("Unregistered")) 	
		retval=3;
	  else if(sumState.equalsIgnoreCase("Off")) 			
		retval=4;
	  else 													
		retval=5;
	  return retval;	   
  }
  
  
  /**
   * Only "True" after trimming, in any case, gives 1; "yes", null or empty give 0.
   */
  private int getMaintenanceMode(String mntMode) {
	  int retval=0;
	  if(mntMode == null || mntMode.length() == 0)
	      return retval;
	    
	  mntMode = mntMode.trim();
	  if(mntMode.equalsIgnoreCase("True")) 			
		retval=1;
	  return retval;	    
  }
  
  /**
   * Codes run from On 1 to Unknown 10; null, empty and unrecognised values also give 10.
   */
  private int getPowerstate(String powerState){
	  int retval=10;
	  if(powerState == null || powerState.length() == 0)
		return retval;
	    
	  powerState = powerState.trim();
	  if(powerState.equalsIgnoreCase("On")) 				
		retval=1;
	  else if(powerState.equalsIgnoreCase("TurningOn")) 	
		retval=2;
	  else if(powerState.equalsIgnoreCase("Resuming")) 		
		retval=3;
	  else if(powerState.equalsIgnoreCase("Suspending")) 	
		retval=4;
	  else if(powerState.equalsIgnoreCase("Suspended")) 	
		retval=5;
	  else if(powerState.equalsIgnoreCase("Off")) 			
		retval=6;
	  else if(powerState.equalsIgnoreCase("TurningOff")) 	
		retval=7;
	  else if(powerState.equalsIgnoreCase("Unmanaged")) 	
		retval=8;
	  else if(powerState.equalsIgnoreCase("Unavailable")) 	
		retval=9;
	  else if(powerState.equalsIgnoreCase("Unknown")) 		
		retval=10;
	  else 													
		retval=10;
	  return retval;
  }

  /**
   * Registered 1, Unregistered 2; AgentError, null, empty and anything else give 3.
   */
  private int getRegState(String regState){
	  int retval=3;
	  if(regState == null || regState.length() == 0)
	    return retval;
	    
	  regState = regState.trim();
	  if(regState.equalsIgnoreCase("Registered")) 			
	    retval=1;
	  else if(regState.equalsIgnoreCase("Unregistered")) 	
	    retval=2;
	  else if(regState.equalsIgnoreCase("AgentError")) 	
	    retval=3;
	  else 													
	    retval=3;
	  return retval;
  }
}
