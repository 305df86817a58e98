/*
 * Turns the machine records gathered by the base class into per-key and overall desktop measures.
 * computeMeasures first calls collectMetrics. It then walks the reportingName + ":Machines" table
 * and gathers, for each key, the single-session records whose fault state reads "Unregistered".
 * Next it walks the reportingName + ":Desktop Machines" table, sorting each record by its state
 * code and flags into per-key counters and lists kept in the public hashtables. Finally it reports
 * one list of Double values per key, plus an "All" list built from totals across keys. freeTest
 * and each computeMeasures run replace the hashtables with empty ones.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Each public hashtable maps a key of the desktop-machines table to the raw machine records that
 * fell into one bucket during the last computeMeasures run.
 */
public class CtxCdDesktopsTest extends CtxCdODataBase {

	//-- Machines
	public Hashtable totalMachHash      = new Hashtable();
	/**
	 * Filled only when isShowPoweredOffMachinesDD is set; otherwise every reported key maps to an
	 * empty list.
	 */
	public Hashtable poweredOffMachHash = new Hashtable();
	
	
	/**
	 * Holds records whose state code is 4 or 7.
	 */
	public Hashtable suspendedMachHash         = new Hashtable();
	/**
	 * Holds records whose state code is 8.
	 */
	public Hashtable resumingMachHash          = new Hashtable();
	/**
	 * Holds records whose state code matched none of the other state branches, 0, 1 and 9
	 * included.
	 */
	public Hashtable UnavailableMachHash       = new Hashtable();
	/**
	 * Holds records whose Boolean at index 5 is true.
	 */
	public Hashtable maintenanceMachHash       = new Hashtable();
	/**
	 * Holds records whose Boolean at index 6 is true.
	 */
	public Hashtable pendingUpdateMachHash     = new Hashtable();
	/**
	 * Holds records whose Boolean at index 21 is true.
	 */
	public Hashtable preparingMachHash         = new Hashtable();

	/**
	 * Both flags start true, but the constructor always overwrites them, so each ends false unless
	 * its parameter enables it.
	 */
	private boolean isShowTotalMachinesDD = true, isShowPoweredOffMachinesDD = true ;

	public CtxCdDesktopsTest(String[] params) {
		super(params);

		// The same inherited measureCount later decides how many percentage entries each summary
		// list carries.
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD      = true;
		
		
		// Only "true" or "yes", in any letter case and with surrounding spaces trimmed, turn the
		// option on; a missing parameter or any other text, such as "1", leaves it off.
		String temp = getValueForParam("Show_total_machines_dd");
		if(temp!=null && ( temp.trim().equalsIgnoreCase("true") || temp.trim().equalsIgnoreCase("yes") )) {
			isShowTotalMachinesDD = true;
		}
		else {
			isShowTotalMachinesDD = false;
		}
		
		
		// Same rule as above, applied to the powered-off list.
		temp = getValueForParam("Show_poweredoff_machines_dd");
		if(temp!=null && ( temp.trim().equalsIgnoreCase("true") || temp.trim().equalsIgnoreCase("yes") )) {
			isShowPoweredOffMachinesDD = true;
		}
		else {
			isShowPoweredOffMachinesDD = false;
		}
		
	}
	
	/**
	 * Replaces every bucket hashtable with an empty one, dropping references to the previous run's
	 * machine records.
	 */
	@Override
	public void freeTest() {
		
		totalMachHash       = new Hashtable();
		poweredOffMachHash  = new Hashtable();
		
		suspendedMachHash         = new Hashtable();
		resumingMachHash          = new Hashtable();
		UnavailableMachHash       = new Hashtable();
		maintenanceMachHash       = new Hashtable();
		pendingUpdateMachHash     = new Hashtable();
		preparingMachHash         = new Hashtable();
	}
	
	/**
	 * cArgs is not read here; all input comes from siteOutputHash once collectMetrics has run. Any
	 * exception is caught and logged, so a failure part way through leaves the buckets partly
	 * filled and later measures unreported.
	 */
	@Override
	public void computeMeasures(Hashtable cArgs){  
	try {  
		
		    // Fresh tables at the start of each run, so keys absent from this run's data keep none
		    // of the last run's lists.
		    totalMachHash      = new Hashtable();
		    poweredOffMachHash = new Hashtable();
		    
		    suspendedMachHash         = new Hashtable();
		    resumingMachHash          = new Hashtable();
			UnavailableMachHash       = new Hashtable();
			maintenanceMachHash       = new Hashtable();
			pendingUpdateMachHash     = new Hashtable();
			preparingMachHash         = new Hashtable();
				    
			
			// Totals across all keys, held as doubles so the percentage divisions below need no
			// cast.
			double poweredOffMachineCount  = 0 , totalMachinesCount = 0 , poweredOnMachineCount = 0 ;
			double numberOfOnlineMachines = 0 , numberOfOfflineMachines = 0;
			double maintenanceMachinesCount = 0 ;
				
			double onlineMachinesPercentage = 0 , allocatedNotInUseMachinesPercentage = 0, numberOfAllocatedNotInUseMachines = 0 ;
			double totalLoadIndex = 0;
			
			double totalActiveMachinesCount = 0 ;
			
			double machineSuspended  = 0 , machineResuming   = 0 , machineOtherState  = 0;
			double machinePendingUpdate = 0 , machinePreparing = 0;
			
			double unregisteredMachinesCount = 0;														// to calculate for no. of Unregistered Machines
			// Maps each key of the machines table to its list of unregistered single-session
			// records; the desktop-machines loop reads it back by the same key.
			Hashtable machinesByDSHash = new Hashtable();
			
		
			collectMetrics();							//! Call the base class method
			
			// With no collected site output there is nothing to report, so no measures are added,
			// not even "All".
			if ((siteOutputHash == null)|| (siteOutputHash.size() ==0))
				return;

			// Each value is a list of machine records, and each record is itself a list read by
			// position.
			Hashtable machinesHash = (Hashtable) siteOutputHash.get(reportingName + ":Machines");
			if(machinesHash != null && machinesHash.size()>0) {
				
				Enumeration keys = machinesHash.keys();
				String cKey;
				while(keys.hasMoreElements()) {
					cKey = (String) keys.nextElement();
					
					ArrayList machList = (ArrayList)machinesHash.get(cKey);
					
					if(machList==null)
						continue;
					
				    int size = machList.size();
				    ArrayList unregMachineList = new ArrayList();
				    
				    for(int i=0;i<size;i++) {						// iterate through each dd and list of machines

						ArrayList machineDetails =(ArrayList)machList.get(i);
						
						if(machineDetails == null) {
							continue;
						}

						//Accounts for changes in length of each array list -- varies by version
						if(machineDetails.size() < 31)	{
							continue;	
						}
						
						// Index 25 feeds getFaultState and index 30 feeds getSessionSupport;
						// records shorter than 31 entries were skipped above, so both reads are in
						// range.
						Integer cValue = (Integer) machineDetails.get(25);
						
						String sessionSupport =  getSessionSupport((Integer)machineDetails.get(30)); 
						
						if(!(sessionSupport.equalsIgnoreCase("SingleSession"))) {		// stop at the first machine that is not single-session
							break;
						}
						
						String faultState = getFaultState(cValue);
						
						if(faultState.equalsIgnoreCase("Unregistered")){
							unregMachineList.add(machineDetails);			//used to get unregistered machines count
						}
						
					}
				    // Keys without unregistered machines get no entry, so the lookup in the second
				    // loop returns null for them.
				    if(unregMachineList!=null && unregMachineList.size()>0){
				    	machinesByDSHash.put(cKey,unregMachineList);		// unregistered machines per key
					}
				}	
			}
			
			
			
			// Only this second table produces measures; if it is missing or empty the method
			// returns before any addNewMeasure call, even though the unregistered lists were
			// already built.
			Hashtable agentlessHash = (Hashtable) siteOutputHash.get(reportingName + ":Desktop Machines");

			if(agentlessHash == null || agentlessHash.size() ==0) {					
				return ;
			}
			
		    // true only if some machines are added to the total list
			boolean hasMachines = false ;
			
			Enumeration keys = agentlessHash.keys();
			String cKey;
			
			while(keys.hasMoreElements()) {
				cKey = (String) keys.nextElement();

				ArrayList machList = (ArrayList)agentlessHash.get(cKey);

				if(machList==null)
					continue;
				
				// Per-key counters, reset for every key before its records are read.
				double currentDsPoweredOffMachineCount  = 0 , currentDsTotalMachinesCount = 0 , currentDsPoweredOnMachineCount = 0 ; 		// DS level facts counts
				double currentDsNumberOfOnlineMachines = 0 , currentDsNumberOfOfflineMachines = 0 ;
				double currentDsMaintenanceMachinesCount = 0 , currentDsNumberOfAllocatedNotInUseMachines = 0 ;
				double currentDsOnlineMachinesPercentage = 0 , currentDsAllocatedNotInUseMachinesPercentage = 0 ;
				double currentDsTotalLoadIndex = 0 ;
				
				double currentDsMachineSuspended = 0 , currentDsMachineResuming =0;
				double currentDsMachineOtherState=0 ;
				
				double currentDsMachinePendingUpdate =0 , currentDsMachinePreparing=0 ;
				
				double currentDstotalActiveMachinesCount =0 ;
				
				double currentDsUnregMachinesCount = 0 ;							//! Current DS Count of 'Unregistered' Machines
				
				ArrayList currDsTotalMachs = new ArrayList();
				ArrayList currDsPoweredOfMachs = new ArrayList();
				
				ArrayList currDsSuspendedMachs = new ArrayList();
				ArrayList currDsResumeMachs = new ArrayList();
				ArrayList currDsUnavailableMachs = new ArrayList();
				ArrayList currDsMaintenanceMachs = new ArrayList();
				ArrayList currDsPendingUpdateMachs = new ArrayList();
				ArrayList currDsPreparingMachs = new ArrayList();				

				int size = machList.size();
				
				
				for(int i=0;i<size;i++){
					
					ArrayList machinesDetails =(ArrayList)machList.get(i);
					
					if(machinesDetails == null) {				
						continue;
					}
					
					if(machinesDetails.size() < 30)	{			//! Accounts for changes in length of each array list -- varies by version
						continue;
					}
					
					// Set once any key has at least one usable record; it decides whether the
					// "All" list is reported.
					hasMachines=true;
															
					currentDsTotalMachinesCount++;									//! Tracking the total number of machines in this datastore
					
					//-- add all machines to the current total list
					if(isShowTotalMachinesDD) {
						currDsTotalMachs.add(machinesDetails);
					}
					
					// Index 4 drives the online and offline counts, 5 the maintenance flag, 6
					// pending update, 15 the state code, 16 the load value and 21 preparing; a
					// null Boolean counts on neither side of its split.
					Boolean cValue1  = (Boolean) machinesDetails.get(4);
					Boolean cValue2 = (Boolean) machinesDetails.get(5);
					Boolean cValue3 = (Boolean) machinesDetails.get(6);
					
					Integer faultState  = (Integer) machinesDetails.get(15);
					Integer cValue5  = (Integer) machinesDetails.get(16);
					
					Boolean cValue7  = (Boolean) machinesDetails.get(21);
					
					
					// getIntValue turns the Integer state code into the int compared below.
					int machineState = getIntValue(faultState);
					
					
					// Each record lands in exactly one state bucket: 3 or 5 as powered on, 2 or 6
					// as powered off, 4 or 7 as suspended, 8 as resuming, and any other code as
					// other state. Powered-on records are counted but get no list.
					if(machineState == 3 || machineState == 5) {
						currentDsPoweredOnMachineCount++;
					}
						
					else if(machineState == 2 || machineState == 6){
						currentDsPoweredOffMachineCount++;
						if(isShowPoweredOffMachinesDD)
							currDsPoweredOfMachs.add(machinesDetails);
					}
					else if(machineState == 4 || machineState == 7){
						currentDsMachineSuspended++;
						currDsSuspendedMachs.add(machinesDetails);
					}
					else if(machineState == 8){
						currentDsMachineResuming++;
						currDsResumeMachs.add(machinesDetails);
					}
					else if(machineState == 0 || machineState == 1 || machineState == 9){
						currentDsMachineOtherState++;
						currDsUnavailableMachs.add(machinesDetails);
					}
					else {
						currentDsMachineOtherState++;
						currDsUnavailableMachs.add(machinesDetails);
					}
						
					// Active means neither powered off nor suspended, so states 3, 5, 8 and all
					// other codes count; for example states 3, 2, 7 and 9 over four records give 2
					// active.
					if((machineState != 2) && (machineState != 6) && (machineState != 4) && (machineState != 7)){
						currentDstotalActiveMachinesCount++;
					}
					
					
					
					if(cValue1 != null) {
						if(cValue1) { 
							currentDsNumberOfOnlineMachines++;
						}
						else {
							currentDsNumberOfOfflineMachines++;
						}
					}	
					
					if(cValue2 != null) {
						boolean isMaintenance = cValue2;
						if(isMaintenance) {
							currentDsMaintenanceMachinesCount++;
							currDsMaintenanceMachs.add(machinesDetails);
						}
						// machines in state 3, 5 or 9 that are not in maintenance
						if((machineState == 3 || machineState == 5 || machineState == 9) && !isMaintenance) {
							currentDsNumberOfAllocatedNotInUseMachines++;
						}
					}
					
					if (cValue3 != null && cValue3) {
						currentDsMachinePendingUpdate++;
						currDsPendingUpdateMachs.add(machinesDetails);
					}
					
					if(cValue7 != null && cValue7) {
						currentDsMachinePreparing++;
						currDsPreparingMachs.add(machinesDetails);
					}
					
					// Only positive load values add to the key's load total; zero or negative
					// values are ignored.
					int loadIndexMap = getIntValue(cValue5);

					if( loadIndexMap >0 )
					{
						currentDsTotalLoadIndex += loadIndexMap;
					}
					
					// The key's unregistered count is the size of the list built in the first
					// pass. Because that size is the same for every record of the key, reassigning
					// it on each record leaves it at that size, or at 0 when the key had no entry
					// or no usable records.
					ArrayList list = (ArrayList)machinesByDSHash.get(cKey);
					 
				    if(list == null) {
				    	list = new ArrayList();
				    }
				   
			    	currentDsUnregMachinesCount = list.size();
				}
				
				
				
								
				// Every key whose list is not null gets an entry in each bucket table, even when
				// the list is empty, so any key reported below can be looked up in all of them.
				totalMachHash.put(cKey, currDsTotalMachs );
				poweredOffMachHash.put(cKey, currDsPoweredOfMachs );
				
				suspendedMachHash.put(cKey, currDsSuspendedMachs );
				resumingMachHash.put(cKey, currDsResumeMachs );
				UnavailableMachHash.put(cKey, currDsUnavailableMachs );
				maintenanceMachHash.put(cKey, currDsMaintenanceMachs );
				pendingUpdateMachHash.put(cKey, currDsPendingUpdateMachs );
				preparingMachHash.put(cKey, currDsPreparingMachs );
				
				
				//! Roll up the variables for overall output
				
				totalMachinesCount  			+=currentDsTotalMachinesCount;
				poweredOnMachineCount			+=currentDsPoweredOnMachineCount;
				poweredOffMachineCount			+=currentDsPoweredOffMachineCount;
			
				machineSuspended 				+=currentDsMachineSuspended;
				machineResuming					+=currentDsMachineResuming;
				machineOtherState				+=currentDsMachineOtherState;
				
				numberOfOnlineMachines  		+=currentDsNumberOfOnlineMachines;
				numberOfOfflineMachines  		+=currentDsNumberOfOfflineMachines;
				maintenanceMachinesCount  		+=currentDsMaintenanceMachinesCount;
				
				machinePendingUpdate 			+=currentDsMachinePendingUpdate;
				machinePreparing 				+=currentDsMachinePreparing;
				totalLoadIndex					+=currentDsTotalLoadIndex;
				
				numberOfAllocatedNotInUseMachines +=currentDsNumberOfAllocatedNotInUseMachines;
				
				unregisteredMachinesCount		+=currentDsUnregMachinesCount;
				totalActiveMachinesCount  		+=currentDstotalActiveMachinesCount;
				
				
				
				//! Percentage data for the online/offline machines
				if( (currentDsTotalMachinesCount > 0 ) && (currentDsNumberOfOnlineMachines > 0) ) {
					// For example 3 online of 4 machines gives 75.0; the result is capped at 100.
					currentDsOnlineMachinesPercentage = (currentDsNumberOfOnlineMachines/currentDsTotalMachinesCount) * 100.0 ;
					
					if(currentDsOnlineMachinesPercentage > 100) {
						currentDsOnlineMachinesPercentage = 100;
					}
				}
				
				//! Load index relative to the non-maintenance machines in state 3, 5 or 9
				if( (currentDsTotalLoadIndex > 0) && (currentDsNumberOfAllocatedNotInUseMachines>0) ) {
					// Load total divided by the count of non-maintenance machines in states 3, 5
					// or 9, times 100, then capped; for example a load total of 150 over 2 such
					// machines gives 7500, reported as 100.
					currentDsAllocatedNotInUseMachinesPercentage = (currentDsTotalLoadIndex/currentDsNumberOfAllocatedNotInUseMachines) * 100.0;
					
					if(currentDsAllocatedNotInUseMachinesPercentage > 100) {
						currentDsAllocatedNotInUseMachinesPercentage = 100;
					}
				}
				
				
				//! Percentage data for active/unregistered machines
				double currentDsUnregisteredMachinesPercentage = 0;
				if((currentDsUnregMachinesCount > 0) && (currentDstotalActiveMachinesCount > 0)) {
					// Unregistered count over active machines; for example 1 unregistered of 4
					// active gives 25.0.
					currentDsUnregisteredMachinesPercentage = (currentDsUnregMachinesCount/currentDstotalActiveMachinesCount)*100 ;
					
					if(currentDsUnregisteredMachinesPercentage > 100 ) {
						currentDsUnregisteredMachinesPercentage = 100 ;
					}
				}
				
				//! Percentage data for active/maintenance machines
				double currentDsMaintenanceMachinePercentage = 0 ;
				if( (currentDsMaintenanceMachinesCount > 0)  && (currentDstotalActiveMachinesCount > 0)) {
					// Maintenance count over active machines. A machine in maintenance that is
					// powered off or suspended adds to the numerator but not to the denominator,
					// and the cap keeps the result at most 100.
					currentDsMaintenanceMachinePercentage = (currentDsMaintenanceMachinesCount/currentDstotalActiveMachinesCount)*100 ;
					
					if(currentDsMaintenanceMachinePercentage > 100 ) {
						currentDsMaintenanceMachinePercentage = 100 ;
					}
					
				}
				
				
				// Order matters. The first 12 entries are always present in this order.
				// measureCount above 12, above 13 and above 14 appends 1, 1 and then 3 more
				// values, so a measureCount of 15 or more yields 17 values.
				ArrayList dsSummaryList = new ArrayList();
				
				dsSummaryList.add(new Double(currentDsTotalMachinesCount));
				dsSummaryList.add(new Double(currentDsPoweredOnMachineCount));
				dsSummaryList.add(new Double(currentDsPoweredOffMachineCount));
				dsSummaryList.add(new Double(currentDsMachineSuspended));
				dsSummaryList.add(new Double(currentDsMachineResuming));
				dsSummaryList.add(new Double(currentDsMachineOtherState));
				dsSummaryList.add(new Double(currentDsNumberOfOnlineMachines));
				dsSummaryList.add(new Double(currentDsNumberOfOfflineMachines));
				dsSummaryList.add(new Double(currentDsMaintenanceMachinesCount));
				dsSummaryList.add(new Double(currentDsMachinePendingUpdate));
				dsSummaryList.add(new Double(currentDsMachinePreparing));
				dsSummaryList.add(new Double(currentDsTotalLoadIndex));

				
				if(measureCount > 12)
					dsSummaryList.add(new Double(currentDsOnlineMachinesPercentage));
				
				if(measureCount > 13)
					dsSummaryList.add(new Double(currentDsAllocatedNotInUseMachinesPercentage));
				
				if(measureCount > 14) {
					dsSummaryList.add(new Double(currentDsUnregMachinesCount));
					dsSummaryList.add(new Double(currentDsUnregisteredMachinesPercentage));
					dsSummaryList.add(new Double(currentDsMaintenanceMachinePercentage));
				}
				
				// Each key is reported under its own name, with the list built above.
				addNewMeasure(cKey, dsSummaryList);
				
			}
			
			
			// Overall percentages are recomputed from the summed counts, not averaged from the
			// per-key ones; keys with 1 of 2 and 3 of 3 online give 4 of 5, or 80.0, not the 75.0
			// average of 50.0 and 100.0.
			if( (totalMachinesCount > 0 ) && (numberOfOnlineMachines > 0) ) {
				onlineMachinesPercentage = (numberOfOnlineMachines/totalMachinesCount) * 100.0 ;
				if(onlineMachinesPercentage > 100) {
					onlineMachinesPercentage = 100;
				}
			}
			
			//! Load index relative to the non-maintenance machines in state 3, 5 or 9
			if( (totalLoadIndex > 0) && (numberOfAllocatedNotInUseMachines>0) ) {
				allocatedNotInUseMachinesPercentage = (totalLoadIndex/numberOfAllocatedNotInUseMachines) * 100.0;
				if(allocatedNotInUseMachinesPercentage > 100 ) {
					allocatedNotInUseMachinesPercentage  = 100 ;
				}
			}
			
			
			// Uses the same active-machine denominator as the per-key figure, summed over all
			// keys.
			double maintenanceMachinePercentage = 0 ;
			if( (maintenanceMachinesCount > 0)  && (totalActiveMachinesCount > 0)) {
				maintenanceMachinePercentage = (maintenanceMachinesCount/totalActiveMachinesCount)*100 ;
				if(maintenanceMachinePercentage > 100 ) {
					maintenanceMachinePercentage = 100 ;
				}
			}
			
			//! Percentage data for active/unregistered machines
			double unregisteredMachinesPercentage = 0;
			if((unregisteredMachinesCount > 0) && (totalActiveMachinesCount > 0)) {
				unregisteredMachinesPercentage = (unregisteredMachinesCount/totalActiveMachinesCount)*100 ;
				if(unregisteredMachinesPercentage > 100 ) {
					unregisteredMachinesPercentage = 100 ;
				}
			}
			
			
			
	  		// Reported only when at least one key had a usable record; the entries follow the
	  		// per-key layout and measureCount rules exactly.
	  		if(hasMachines) {
	  			ArrayList summaryList = new ArrayList();
	  			summaryList.add(new Double(totalMachinesCount));
	  			summaryList.add(new Double(poweredOnMachineCount));
				summaryList.add(new Double(poweredOffMachineCount));
				summaryList.add(new Double(machineSuspended));
				summaryList.add(new Double(machineResuming));
				summaryList.add(new Double(machineOtherState));
				
				summaryList.add(new Double(numberOfOnlineMachines));
				summaryList.add(new Double(numberOfOfflineMachines));
			  
				summaryList.add(new Double(maintenanceMachinesCount));
				summaryList.add(new Double(machinePendingUpdate));
				summaryList.add(new Double(machinePreparing));
				summaryList.add(new Double(totalLoadIndex));
				
				if(measureCount > 12)															
					summaryList.add(new Double(onlineMachinesPercentage));
				
				if(measureCount > 13)
					summaryList.add(new Double(allocatedNotInUseMachinesPercentage));
				
				if(measureCount > 14) {
					summaryList.add(new Double(unregisteredMachinesCount));
					summaryList.add(new Double(unregisteredMachinesPercentage));
					summaryList.add(new Double(maintenanceMachinePercentage));
				}
					
				addNewMeasure("All", summaryList);
			
			}
		}
  catch(Exception e){
	  // The error is logged with its stack trace and not rethrown, so the caller sees a normal
	  // return.
	  String estr = EgInstallInfo.getStackTraceAsString(e);
	  logToErrorFile("ERROR",entity,estr);
  }
 } 
	
	
	
	
	
	
	/**
	 * Prints a fixed greeting and ignores args; it does not construct or run the test.
	 */
	public  static void main(String args[]) {
		System.out.println("Hello World!");
		return;
	}
}
