package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Computes per published application measures and keeps drilldown data in public hashes that
 * CtxXcXDAppTest_DD reads after the measures are computed.
 */
public class CtxXcXDAppTest extends CtxXcXDTestBase {

	// hash to save the dynamic info for the enabled published apps
	// as well as published desktop details
	public Hashtable enabledAppDDHash = new Hashtable();
	
	// hash to save the dynamic info for the instances
	public Hashtable runningAppDDHash = new Hashtable();
	
	// config info
	// flags
	private boolean isShowSiteWideInfo = true;
	private boolean isShowHideApps = true;
	
	// catalog zone hash	
	public Hashtable catalogZoneHashMap = new Hashtable();
	/**
	 * The constructor. Initialize local variables and read the config parameters.
	 */
	public CtxXcXDAppTest(String paramsFile[]){
		super(paramsFile);
		
		this.setMeasureCount(measureCount);

		isNewDynamicInfoTest = true;
		
		// Read the config parameters
		String tmp = getValueForParam("Show_site_wide_information");
		// Only "true" or "yes" in any case turns the flag on; a missing or other value turns it
		// off. The "yes" check does not trim, so " yes" counts as false.
		if( (tmp!=null) && (tmp.trim().equalsIgnoreCase("true") || tmp.equalsIgnoreCase("yes")))
			isShowSiteWideInfo = true;
		else
			isShowSiteWideInfo = false;
		
		tmp = getValueForParam("Show_hidden_apps");
		// Same rule as the site wide flag: only "true" or "yes" show hidden disabled apps.
		if( (tmp!=null) && (tmp.trim().equalsIgnoreCase("true") || tmp.equalsIgnoreCase("yes")))
			isShowHideApps = true;
		else
			isShowHideApps = false;
		
	}// end of constructor
		
	/**
	 * New empty hashes rather than clear(), so a drilldown still holding the old hash object keeps
	 * its own data.
	 */
	public void freeTest() {

		// free the hashes
		enabledAppDDHash= new Hashtable();
		runningAppDDHash = new Hashtable();
		catalogZoneHashMap = new Hashtable();

	}
		
	/**
	 * Test specific method that computes the enabled, pinned, instance count
	 * and CPU priority measures of each published application.
	 * 
	 * @param reportingNameVsMarkerHashNew
	 */
	public void computeMeasures(Hashtable reportingNameVsMarkerHashNew) {
		
		// Any exception is logged and stops the pass, so measures added before the failure stay
		// and the rest are skipped.
		try{
			// hash to save the dynamic info for the enabled apps
			// as well as published desktop details
			enabledAppDDHash = new Hashtable();
			// Rebuilt on every pass so drilldowns see only the apps and instances of the latest
			// collection.
			runningAppDDHash = new Hashtable();
			
			// collect the metrics
			collectMetrics();
						
			// No collected output means no measures and leaves the drilldown hashes empty for this
			// pass.
			if(outputHash == null || outputHash.size() == 0) 
				return;
			
			// The zone hash for this reporting name, used by the instances drilldown to map a
			// value to a zone name; an empty hash stands in when none exists.
			catalogZoneHashMap = (Hashtable) catalogZoneHash.get(reportingName);
			if(catalogZoneHashMap == null)
				catalogZoneHashMap = new Hashtable();

			// prepare the hash with key as application ID 
			// value is the arraylist with details of running instances
			ArrayList instanceList = null;

			ArrayList appList = (ArrayList)outputHash.get(reportingName + ":PublishedApps");			

			// if no apps are exist, no need to iterate
			if(appList==null || appList.size()==0 )return;
			
			// prepare a hash with key as applicationID value is the arraylist with instance details of that particular application 
			Hashtable instancesHash = new Hashtable();
			ArrayList details = null;
			ArrayList detailsToAdd = null;
			// Groups instance rows by application ID so each app can find all its instances in one
			// lookup below. Rows with fewer than 17 fields are dropped here, since fields up to 16
			// are read later.
			instanceList = (ArrayList)outputHash.get(reportingName + ":ApplicationInstances");
			if(instanceList!=null && instanceList.size()>0){
				int instancesSize = instanceList.size();
				for(int i=0; i<instancesSize; i++){
					// ArrayList content is the instance details of one application instance
					details = (ArrayList)instanceList.get(i);
					if(details!=null && details.size()>=17){
						// 0 ApplicationID,
						String appID = (String)details.get(0);
						if(instancesHash.containsKey(appID))
							detailsToAdd = (ArrayList)instancesHash.get(appID);
						else
							detailsToAdd = new ArrayList();
						
						// Rows keep their input order within an application.
						detailsToAdd.add(details);
						// add the details into the hash
						instancesHash.put(appID, detailsToAdd);
					}
				}
			}
			
			int appsSize = appList.size();
			
			// observables
			double isEnabledConst = 0;
			double isPinnedConst = 0;
			double no_of_instances_apps = 0;
			double currentWeight = 0;
			double cpuPriorityLevel = 0;

			boolean isValidAppDetails = true;
			// values to get from the app details
			String appID = null;
			String publishedName= null;
			String adminFolderName = null;
			String adminName = null;
			String publisherName = null;
			String cpuPriority = null;
			String appEnabledValue = null;
			String pinStatusValue = null;
			String keywords = null;
			String version = null;
			String currentLoadEvaluator = null;
			String desktopDisplayName = null;
			
			int appIndex = -1;
			
			for(int i=0; i<appsSize; i++){
				// check for null and size of the published apps arraylist
				details = (ArrayList)appList.get(i);
				// Rows with fewer than 12 fields are skipped, since field 11 is the last one read.
				if(details==null || details.size() <12) continue;
					
				isValidAppDetails = true;
				// get the information of the application
				// 0 Application ID
				// 1 PublishedName
				// 2 PublisherName
				// 3 KEYWORDS: prefix in this field. if exists keywords is 'hidden'
				// 4 administration folder
				// 5 CPU Priority level
				// 6 Application enabled value
				// 7 Pin status 
				// 8 Administration folder name
				// 9 Application version 							
				// 11 Desktop display name

				appID = (String)details.get(0);
				publishedName = (String)details.get(1);
				publisherName = (String)details.get(2);
				keywords = (String)details.get(3);
				adminFolderName = (String)details.get(4);
				cpuPriority = (String)details.get(5);
				appEnabledValue = (String)details.get(6);
				pinStatusValue = (String)details.get(7);
				adminName = (String)details.get(8);
				version = (String)details.get(9);		
				desktopDisplayName = (String)details.get(11);
				
				// get numeric values for the values
				isEnabledConst =  getBooleanValueOfString(appEnabledValue);
				// The enabled and pinned strings are turned into numbers here; the hidden check
				// below compares enabled with 0.
				isPinnedConst =  getBooleanValueOfString(pinStatusValue);
				
				// Reset per app, as these hold values from the previous app otherwise.
				no_of_instances_apps = 0;
				currentWeight = 0;				
				cpuPriorityLevel = getCpuPriority(cpuPriority);
																														
				// if this is not configured to show all apps, then discard the disabled hidden apps entries
				if(!isShowHideApps){					
					// Only an exact "KEYWORDS:hidden" keyword (any case) on a disabled app is
					// dropped; hidden but enabled apps are still reported.
					if(keywords!=null && keywords.equalsIgnoreCase("KEYWORDS:hidden") && isEnabledConst==0)	
						isValidAppDetails = false;							
				}

				// prepare the details to add to hash
				if(isValidAppDetails){
					// remove the (Published on xxx) suffix if exists from the published name
					appIndex = publishedName.indexOf("(");
					// Cuts at the first "(" only when it is not the first character, e.g. "Notepad
					// (Published on X)" becomes "Notepad " with the trailing space kept. Two apps
					// that trim to the same name overwrite each other in the hashes below.
					if(appIndex > 0)
						publishedName = publishedName.substring(0,appIndex);

					// Order here is the field order the 'Is enabled' drilldown reads by index;
					// keep both in step.
					details = new ArrayList();
					details.add(publishedName);
					details.add(publisherName);
					details.add(keywords);				
					details.add(adminFolderName);
					details.add(adminName);
					details.add(version);
					details.add(desktopDisplayName);
					
					enabledAppDDHash.put(publishedName, details);
					
					// prepare instance dd
					detailsToAdd = (ArrayList)instancesHash.get(appID);
					if(detailsToAdd!=null && detailsToAdd.size()>0){
						instanceList = new ArrayList();
						
						int instanceSize = detailsToAdd.size();
						for(int j=0; j<instanceSize; j++){
							// get the values from details
							details = (ArrayList)detailsToAdd.get(j);
							if(details==null || details.size() < 17) continue;
							// 2 current load
							currentLoadEvaluator = (String)details.get(2);
							currentWeight = getDoubleValueOfString(currentLoadEvaluator);
							// Only positive load values are summed, so the 'instances' measure is
							// the total current load of the app's instances, not a row count. For
							// loads "2", "0", "-1" it is 2.
							if(currentWeight > 0)
								no_of_instances_apps += currentWeight;

							String account = (String)details.get(3);
							String launchMachine = (String)details.get(4);
							String launchMachineUID = (String)details.get(5);
							String processID = (String)details.get(6);
							String sessionKey = (String)details.get(7);
							String startTime = (String)details.get(8);
							String launchMachineUser = (String)details.get(9);
							String launchMachineUserSID = (String)details.get(10);
							String sessionKey2 = (String)details.get(11);
							String sessionProtocol = (String)details.get(12);
							String mobileDeviceAddress = (String)details.get(13);
							String totalClientLaunches = (String)details.get(14);
							String totalOtherLoads = (String)details.get(15);
							String launchMachineName = (String)details.get(16);
							
							// Twenty fields in this order; the instances drilldown needs at least
							// 20 and reads them by index.
							ArrayList instanceDetails = new ArrayList();
							instanceDetails.add(publishedName);
							instanceDetails.add(publisherName);
							instanceDetails.add(currentWeight + "");
							instanceDetails.add(adminFolderName);
							instanceDetails.add(adminName);
							instanceDetails.add(version);
							instanceDetails.add(account);
							instanceDetails.add(launchMachine);
							instanceDetails.add(launchMachineUID);
							instanceDetails.add(processID);
							instanceDetails.add(sessionKey);
							instanceDetails.add(startTime);
							instanceDetails.add(launchMachineUser);
							instanceDetails.add(launchMachineUserSID);
							instanceDetails.add(sessionKey2);
							instanceDetails.add(sessionProtocol);
							instanceDetails.add(mobileDeviceAddress);
							instanceDetails.add(totalClientLaunches);
							instanceDetails.add(totalOtherLoads);
							instanceDetails.add(launchMachineName);
							
							instanceList.add(instanceDetails);

						}//end of instance loop
						
						// Only apps with running instances get an entry, so the instances
						// drilldown finds nothing for the others.
						runningAppDDHash.put(publishedName, instanceList);
					}

					// include the summary information
					details = new ArrayList();
					
					// Measure order: enabled, pinned, instances, CPU priority.
					details.add(new Double(isEnabledConst));
					details.add(new Double(isPinnedConst));
					details.add(new Double(no_of_instances_apps));	
					details.add(new Double(cpuPriorityLevel));
					addNewMeasure(publishedName, details);
					
				}// end of valid app check
			}// end of for apps
					
		}catch(Exception ex){			
			String s = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("ERROR", entity, s);			
		}
	}	
		
	// map the CPU priority level name to a numeric value
	private double getCpuPriority(String cpuPriority) {
		
		// -5 marks a missing, "-" or unknown priority, set apart from the 0..4 scale.
		String defValue = "-5";
		
		if(cpuPriority == null || cpuPriority.length()==0 || cpuPriority.equals("-"))
			return Double.valueOf(defValue).doubleValue();
			
		// Known levels map in rising order: Low 0, BelowNormal 1, Normal 2, AboveNormal 3, High 4,
		// matched in any case.
		if(cpuPriority.equalsIgnoreCase("Low")) return 0;
		if(cpuPriority.equalsIgnoreCase("BelowNormal")) return 1;

		if(cpuPriority.equalsIgnoreCase("Normal")) return 2;

		if(cpuPriority.equalsIgnoreCase("AboveNormal")) return 3;

		if(cpuPriority.equalsIgnoreCase("High")) return 4;
				
		return Double.valueOf(defValue).doubleValue();

	}
		
}// end of class
